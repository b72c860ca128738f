/*
 * Full-screen page without a title bar that shows the community comments web page for the app's
 * language, with JavaScript enabled.
 */
package com.dravivio;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.androidquery.AQuery;

public class Comunidad extends Activity {
	
	AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_comunidad);
		WebView myWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The R.string.lang value picks the page: "zh-rCN" and "de" both load the English page,
		// and any other value goes into the file name, e.g. "es" loads es.comments.html.
		if(getResources().getString(R.string.lang).equals("zh-rCN"))
			myWebView.loadUrl("https://reader-site.example/resources/en.comments.html");
		else if(getResources().getString(R.string.lang).equals("de"))
			myWebView.loadUrl("https://reader-site.example/resources/en.comments.html");
		else
			myWebView.loadUrl("https://reader-site.example/resources/"+getResources().getString(R.string.lang)+".comments.html");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);

	}

}
