/*
 * Serializable holder for several descriptive texts, version data and a list of Manga entries,
 * with a plain getter and setter for each field.
 */
package com.dravivio.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also writes the mangas list, so the list and each Manga in it
 * must be serializable too.
 */
public class MangaList implements Serializable {
	String overview;
	String lead;
	String info;
	String loginInfo;
	String infoVersion;
	String urlVersion;
	int version;
	
	public String getUrlVersion() {
		return urlVersion;
	}
	public void setUrlVersion(String urlVersion) {
		this.urlVersion = urlVersion;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getInfoVersion() {
		return infoVersion;
	}
	public void setInfoVersion(String infoVersion) {
		this.infoVersion = infoVersion;
	}
	public String getLoginInfo() {
		return loginInfo;
	}
	public void setLoginInfo(String loginInfo) {
		this.loginInfo = loginInfo;
	}
	
	public List<Manga> getMangas() {
		return mangas;
	}
	public void setMangas(List<Manga> mangas) {
		this.mangas = mangas;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getOverview() {
		return overview;
	}
	public void setOverview(String overview) {
		this.overview = overview;
	}
	public String getLead() {
		return lead;
	}
	public void setLead(String lead) {
		this.lead = lead;
	}
	/**
	 * Declared last but serialized like the other fields; it stays null until setMangas is called.
	 */
	List<Manga> mangas;

}
