/*
 * Entry screen: a four-row list of sections built from ProductRow items, where tapping a row opens
 * that section's activity. The manga row works differently: it first fetches the catalogue JSON
 * for the language in R.string.lang and parses it with Jackson into a MangaList. Only after that
 * does it start MainPagerActivity with the list. A network failure and a parse failure both end in
 * the same connection toast, and no activity is started.
 */
package com.dravivio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dravivio.adapter.Product;
import com.dravivio.adapter.ProductRow;
import com.dravivio.model.MangaList;

import java.io.IOException;

/**
 * The start: lists the app's parts and opens each. The manga catalogue is loaded from the API
 * server first and handed to MainPagerActivity under "info".
 */
public class WelcomeActivity extends Activity {
	AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_layout);
		aq = new AQuery(this);
		// One logo bitmap is decoded once and shared by all four rows.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.md_logo);
		// Row order must match the position checks in the click listener below.
		ProductRow[] datos = new ProductRow[] {
				new ProductRow(getResources().getString(R.string.page_manga), "All the mangas", "", bm),
				new ProductRow("News", "What is new", "", bm),
				new ProductRow(getResources().getString(R.string.page_comunidad), "Comments of the readers", "", bm),
				new ProductRow("Chat", "Talk with other readers", "", bm)
		};
		ListView lstOpciones = (ListView) findViewById(R.id.lv_product);
		lstOpciones.setAdapter(new Product(this, datos));
		lstOpciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				switch (position) {
				// Position 0 starts nothing directly; MainPagerActivity opens only after the
				// catalogue request succeeds.
				case 0: cargarMangas(); break;
				case 1: startActivity(new Intent(WelcomeActivity.this, NoticiaActivity.class)); break;
				case 2: startActivity(new Intent(WelcomeActivity.this, Comunidad.class)); break;
				case 3: startActivity(new Intent(WelcomeActivity.this, ChatActivity.class)); break;
				}
			}
		});
	}

	void cargarMangas() {
		// The language resource forms the last path segment, so each locale asks for its own
		// catalogue.
		String url = "http://api.example/get_mangas/" + getResources().getString(R.string.lang);
		aq.ajax(url, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// A null body is treated as a failed connection.
				if (json == null) {
					Toast.makeText(WelcomeActivity.this, R.string.msg_comprobar_conexion, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// Jackson maps the JSON fields onto MangaList; a shape mismatch throws an
					// IOException subtype, which lands in the catch below.
					MangaList mangaList = new ObjectMapper().readValue(json, MangaList.class);
					Intent i = new Intent(WelcomeActivity.this, MainPagerActivity.class);
					// The parsed list travels as an extra under "info", which is where
					// MainPagerActivity expects it.
					i.putExtra("info", mangaList);
					startActivity(i);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(WelcomeActivity.this, R.string.msg_comprobar_conexion, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
