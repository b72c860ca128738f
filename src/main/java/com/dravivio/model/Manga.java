/*
 * Holds one catalogue entry's fields behind getters and setters; being Serializable, it can travel
 * as an intent extra, as it does under "manga" for MangaListActivity.
 */
package com.dravivio.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable bean for one manga of the catalogue: id, title, status, last update, cover image
 * URL and chapter count.
 */
public class Manga implements Serializable {
	String id;
	String title;
	String status;
	/**
	 * Feeds the grid's date label, which the tests expect to read Today, Yesterday or nothing.
	 */
	Date lastUpdate;
	String imageUrl;
	/**
	 * Stays 0 unless it is set.
	 */
	int totalChapters;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Date getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public int getTotalChapters() {
		return totalChapters;
	}
	public void setTotalChapters(int totalChapters) {
		this.totalChapters = totalChapters;
	}
}
