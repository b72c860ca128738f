/*
 * Pages through a chapter whose page image URLs arrive in the intent. It loads each image with
 * AQuery and hands it to ImageViewPro, sized to the screen. The first display and both buttons go
 * through mostrar, which keeps page inside the chapter and starts the download.
 */
package com.dravivio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

/**
 * Shows a chapter's pages one at a time. MangaListActivity passes the page URLs under "chapter".
 */
public class Viewer extends Activity {
	String[] chapter;
	/**
	 * Index of the page last requested; it changes before that page's image arrives.
	 */
	int page;
	ImageViewPro ivp;
	Display display;
	AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewer_layout);
		chapter = getIntent().getStringArrayExtra("chapter");
		display = getWindowManager().getDefaultDisplay();
		ivp = (ImageViewPro) findViewById(R.id.ivp_page);
		aq = new AQuery(this);
		findViewById(R.id.bt_previous).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mostrar(page - 1);
			}
		});
		findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mostrar(page + 1);
			}
		});
		mostrar(0);
	}

	/**
	 * Loads page p; outside the chapter nothing changes.
	 */
	void mostrar(int p) {
		if (p < 0 || p >= chapter.length)
			return;
		page = p;
		aq.ajax(chapter[p], Bitmap.class, new AjaxCallback<Bitmap>() {
			@Override
			public void callback(String url, Bitmap bm, AjaxStatus status) {
				// A failed download yields no bitmap, so the page shown before stays on screen.
				if (bm != null)
					ivp.Init(display.getWidth(), display.getHeight(), bm);
			}
		});
	}
}
