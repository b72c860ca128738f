/*
 * Loads the news for the app's language and shows them as a vertical stack inside a scroll view.
 * The request runs through AQuery, and the callback builds one NoticiaItem from the titulo, fecha
 * and contenido of each entry in the "noticias" array. It then adds the filled scroll view to the
 * layout's ll, or shows a toast with the status code when no JSON came back.
 */
package com.dravivio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticiaActivity extends Activity {
    AQuery aq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticia_layout);
        final LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        // Built on the application context, which the toast below also uses through
        // aq.getContext().
        aq = new AQuery(getApplicationContext());
        String ajax_url = "http://news.example/app/anuncios.php?lang=" + getResources().getString(R.string.lang);
        aq.ajax(ajax_url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // json is null when the request or its parsing failed.
                if (json != null) {
                    try {
                        ScrollView sv = new ScrollView(getApplicationContext());
                        LinearLayout ll2 = new LinearLayout(getApplicationContext());
                        ll2.setOrientation(LinearLayout.VERTICAL);
                        sv.addView(ll2);
                        // A missing key or field throws JSONException before ll.addView runs, so
                        // nothing is shown at all rather than a partial list.
                        for (int i = 0; i < json.getJSONArray("noticias").length(); i++) {
                            NoticiaItem ni = new NoticiaItem(getApplicationContext(),
                                    json.getJSONArray("noticias").getJSONObject(i).getString("titulo"),
                                    json.getJSONArray("noticias").getJSONObject(i).getString("fecha"),
                                    json.getJSONArray("noticias").getJSONObject(i).getString("contenido"));
                            ll2.addView(ni);
                        }

                        ll.addView(sv);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error:" + status.getCode(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
