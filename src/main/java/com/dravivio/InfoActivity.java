/*
 * Displays the catalogue's info text in a plain TextView built in code, taking the MangaList from
 * the launching intent.
 */
package com.dravivio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dravivio.model.MangaList;

/**
 * Shows the catalogue's info text. MainPagerActivity passes the whole MangaList under "text".
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a "text" extra, because getInfo is called on whatever this lookup
		// returns.
		MangaList mangaList = (MangaList) getIntent().getSerializableExtra("text");
		TextView tv = new TextView(this);
		tv.setText(mangaList.getInfo());
		setContentView(tv);
	}
}
