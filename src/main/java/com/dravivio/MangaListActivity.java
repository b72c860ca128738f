/*
 * Lists every chapter of one manga, newest first, and opens a tapped chapter in the viewer.
 * onCreate takes the Manga from the intent and reads two things from preferences: the chapter
 * count seen on the previous visit and the JSON list of chapters already read. llenar_lista then
 * builds one MangaListRow per chapter, saves the current count and attaches the adapter and click
 * listener. A row is marked read when its number is in the read list, new when it is above the
 * previously seen count, and plain otherwise. A tap asks the chapter web service for the page
 * image URLs, records the chapter as read and starts Viewer with them.
 */
package com.dravivio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.dravivio.model.Manga;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MangaListActivity extends Activity {

    /**
     * Rows shared with MangaListAdapter, which is built on this same list; index 0 holds the
     * highest chapter.
     */
    ArrayList<MangaListRow> items = new ArrayList<MangaListRow>();
    Bundle extras;
    Manga manga;
    /**
     * Chapter count stored on the previous visit; chapters above it are shown as new.
     */
    int current_chapter;
    Display display;
    AQuery aq;
    String lang_cap;
    String lang;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Holds {"readed": [...]}; ja_readed is the array inside it, so appending to ja_readed changes
     * what jobj_list_readed.toString() saves.
     */
    JSONObject jobj_list_readed;
    JSONArray ja_readed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Quitar titulo
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Seteando full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.manga_list_layout);

        display = getWindowManager().getDefaultDisplay();
        lang_cap = getResources().getString(R.string.chapter);
        lang = getResources().getString(R.string.lang);
        aq = new AQuery(this);
        aq.id(android.R.id.list).itemClicked(this, "itemClicked");

        preferences = getSharedPreferences(getResources().getString(R.string.database), Context.MODE_PRIVATE);
        editor = preferences.edit();

        extras = this.getIntent().getExtras();
        manga = (Manga) extras.getSerializable("manga");

        // Defaults to the total, so on a manga's first visit no chapter is marked new.
        current_chapter = preferences.getInt(manga.getId()+"_current_chapter", manga.getTotalChapters());
        try {
            // The default holds an empty read list for a manga never opened.
            jobj_list_readed = new JSONObject(preferences.getString(manga.getId()+"_readed", "{\"readed\":[]}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        llenar_lista();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        // EasyTracker's activityStart and activityStop pair up in onStart and onStop to time this
        // screen for Google Analytics.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Linear search of ja for n. getInt also reads numeric strings, so chapters stored as strings
     * when tapped still match, and a repeated entry does no harm. It throws JSONException when an
     * element is not a number.
     */
    public boolean exist(int n, JSONArray ja) throws JSONException {
        boolean existe = false;
        for (int i = 0; i < ja.length(); i++) {
            if (n == ja.getInt(i)) {
                existe = true;
                break;
            }
        }
        return existe;
    }

    private void llenar_lista() {
        try {
            ja_readed = jobj_list_readed.getJSONArray("readed");
            Log.i("INFO", "leidos: "+jobj_list_readed.toString() + "|" + manga.getTotalChapters() + "|" + current_chapter);
            // Counts down, so position p holds chapter total minus p; with 50 chapters, position 0
            // is chapter 50 and position 49 is chapter 1.
            for (int i = manga.getTotalChapters(); i > 0; i--) {
                String cap = manga.getTitle() + " " + i;

                // Read beats new: a chapter above the old count that was already read still shows
                // the read text on yellow.
                if (i > current_chapter) {
                    if (exist(i, ja_readed)) {
                        items.add(
                                new MangaListRow(cap,
                                        getResources().getString(R.string.cap_leido),
                                        R.drawable.md_logo,
                                        MangaListRow.Capitulo.Leido,
                                        getResources().getColor(R.color.yellow),
                                        getResources().getColor(R.color.yellow)
                                )
                        );
                    } else {
                        items.add(
                                new MangaListRow(cap,
                                        getResources().getString(R.string.cap_nuevo),
                                        R.drawable.md_logo,
                                        MangaListRow.Capitulo.Nuevo,
                                        getResources().getColor(R.color.red),
                                        getResources().getColor(R.color.white)
                                )
                        );
                    }
                } else {
                    if (exist(i, ja_readed)) {
                        items.add(
                                new MangaListRow(cap,
                                        getResources().getString(R.string.cap_leido),
                                        R.drawable.md_logo,
                                        MangaListRow.Capitulo.Leido,
                                        getResources().getColor(R.color.yellow),
                                        getResources().getColor(R.color.yellow)
                                )
                        );
                    } else {
                        // Plain rows get an empty detail and white text on a white background.
                        items.add(
                                new MangaListRow(cap,
                                        "",
                                        R.drawable.md_logo,
                                        MangaListRow.Capitulo.Normal,
                                        getResources().getColor(R.color.white),
                                        getResources().getColor(R.color.white)
                                )
                        );
                    }

                }
            }
            // Saving the total now means chapters shown as new this time are plain on the next
            // visit: a stored 10 and a total of 12 mark chapters 11 and 12 new only once.
            editor.putInt(manga.getId()+"_current_chapter", manga.getTotalChapters());
            editor.commit();
            MangaListAdapter adaptador = new MangaListAdapter(this);
            ListView lstOpciones = (ListView) findViewById(R.id.lv_product);
            lstOpciones.setFastScrollEnabled(true);
            lstOpciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, final View view, final int position, long id) {
                    // The chapter number is taken from the row position, matching the descending
                    // build order above.
                    final String number_chapter = String.valueOf(manga.getTotalChapters() - position);
                    int width = display.getWidth();
                    int height = display.getHeight();
                    // The requested page size depends on the display width only, and the height
                    // shifts by the same amount: 480x800 asks for 680x1000, 600x1024 for 700x1124,
                    // and 1080x1920 for 880x1720.
                    if (width <= 480) {
                        width += 200;
                        height += 200;
                    } else if (width < 720) {
                        width += 100;
                        height += 100;
                    } else {
                        width -= 200;
                        height -= 200;
                    }
                    // The path carries language, manga id, chapter number, width and height; the
                    // reply is read as a JSON array of image URLs.
                    String ajax_url = "http://api.example/get_chapter/" + lang + "/" + manga.getId() + "/" + number_chapter + "/" + width + "/" + height;
                    Log.i("INFO", ajax_url);
                    ProgressDialog progreso = new ProgressDialog(MangaListActivity.this);
                    progreso.setIndeterminate(true);
                    progreso.setCancelable(true);
                    progreso.setInverseBackgroundForced(false);
                    progreso.setCanceledOnTouchOutside(true);
                    progreso.setTitle(getResources().getString(R.string.msg_cargando));
                    // aq.progress shows the cancelable dialog while the request runs; the callback
                    // gets a null array when the request or parsing fails.
                    aq.progress(progreso).ajax(ajax_url, JSONArray.class, new AjaxCallback<JSONArray>() {
                        @Override
                        public void callback(String url, JSONArray ja_chapter, AjaxStatus status) {
                            try {
                                if (ja_chapter == null) {
                                    Toast.makeText(aq.getContext(), R.string.msg_comprobar_conexion, Toast.LENGTH_SHORT).show();
                                } else {
                                    // An empty array means the service has no pages for this
                                    // chapter.
                                    if (ja_chapter.length() == 0) {
                                        Toast.makeText(aq.getContext(), R.string.msg_cap_no_disponible, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The tapped chapter's row turns yellow right away, and
                                        // stays so when the list redraws its rows.
                                        items.get(position).setBackgroundColor(getResources().getColor(R.color.yellow));
                                        adaptador.notifyDataSetChanged();
                                        // Appending changes jobj_list_readed too, so the whole
                                        // read list is saved; tapping the same chapter again
                                        // appends it again.
                                        ja_readed.put(number_chapter);
                                        editor.putString(manga.getId() + "_readed", jobj_list_readed.toString());
                                        editor.commit();
                                        // The URLs are copied into a String[] for the chapter
                                        // extra.
                                        String[] imagenes_capitulo = new String[ja_chapter.length()];
                                        for (int i = 0; i < ja_chapter.length(); i++) {
                                            imagenes_capitulo[i] = ja_chapter.getString(i);
                                            Log.i("INFO", ja_chapter.getString(i));
                                        }
                                        Toast.makeText(aq.getContext(), getResources().getString(R.string.msg_cargando) + number_chapter, Toast.LENGTH_SHORT).show();
                                        Intent myIntent = new Intent(getApplicationContext(), Viewer.class);
                                        myIntent.putExtra("chapter", imagenes_capitulo);
                                        myIntent.putExtra("total_chapters", manga.getTotalChapters());
                                        myIntent.putExtra("current_chapter", Integer.parseInt(number_chapter));
                                        myIntent.putExtra("id", manga.getId());
                                        EasyTracker easyTracker = EasyTracker.getInstance(getApplicationContext());
                                        // Analytics event with category "list", the language code
                                        // as action, and manga id and chapter as label.
                                        easyTracker.send(MapBuilder
                                                .createEvent("list",     // Event category (required)
                                                        getResources().getString(R.string.lang),  // Event action (required)
                                                        manga.getId() + "/" + number_chapter,   // Event label
                                                        null)            // Event value
                                                .build());
                                        startActivity(myIntent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });

            lstOpciones.setAdapter(adaptador);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches a row's three views in its tag, so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        public TextView title;
        public TextView detail;
        public LinearLayout ll;
    }


    // ****************************************************
    // ADAPTDAOR PERSONALIZADO
    // ****************************************************
    public class MangaListAdapter extends ArrayAdapter {

        Activity context;

        public MangaListAdapter(Activity context) {
            super(context, R.layout.manga_list_item, items);
            this.context = context;
        }

        /**
         * Every field, background included, is set on each call, since a recycled view still
         * carries the look of the row it showed before.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View item = convertView;
            if (item == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                item = inflater.inflate(R.layout.manga_list_item, null);

                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) item.findViewById(R.id.tv_manga_titulo);
                holder.detail = (TextView) item.findViewById(R.id.tv_manga_detalle);
                holder.ll = (LinearLayout) item.findViewById(R.id.fila);

                item.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) item.getTag();

            holder.title.setText(items.get(position).getTitulo());
            holder.detail.setText(items.get(position).getDetalle());
            holder.detail.setTextColor(items.get(position).getColor());
            holder.ll.setBackgroundColor(items.get(position).getBackgroundColor());

            return (item);

        }

    }

}
