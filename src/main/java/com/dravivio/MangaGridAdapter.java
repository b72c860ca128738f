/*
 * Shows mangas in a grid in an order the user keeps in preferences. The constructor reads a JSON
 * list of ids stored under the language code plus "_sort", merges it with the incoming mangas
 * through sortList, which reorders the MangaList, and writes the merged list straight back.
 * getView fills each new or recycled cell with title, status, a Today or Yesterday label and an
 * image loaded through AQuery.
 */
package com.dravivio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dravivio.model.Manga;
import com.dravivio.model.MangaList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MangaGridAdapter extends BaseAdapter {
    ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Saved id order; after sortList it holds only the ids of the current mangas, with new ones
     * first.
     */
    List<String> list;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String lang;

    private Context mContext;

    private MangaList mangaList;

    public MangaGridAdapter(Context c, MangaList ml) {
        lang = c.getResources().getString(R.string.lang);
        mContext = c;
        preferences = c.getSharedPreferences(c.getResources().getString(R.string.database), Context.MODE_PRIVATE);
        editor = preferences.edit();
        try {
            // The "[]" default gives an empty order on first run, so every manga counts as new and
            // keeps the order ml gives.
            String sortString = preferences.getString(lang+"_sort", "[]");
            Log.i("SORT", sortString);
            // Jackson maps a JSON array read as List.class to an ArrayList, which sortList can
            // insert into.
            list = objectMapper.readValue(sortString, List.class);
            Log.i("SORT", "sortList");
            mangaList = sortList(ml);
            sortString = objectMapper.writeValueAsString(list);
            editor.putString(lang+"_sort", sortString);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("SORT", "MangaGridAdapter");
    }

    /**
     * Changes ml in place and returns it. Ids missing from the saved order go to the front, in
     * the order ml gives them.
     * Example: saved [b, a] and mangas [a, b, c] give the order [c, b, a].
     */
    private MangaList sortList(MangaList ml) {
        List<String> listTemp = new ArrayList<String>();
        int nuevos = 0;
        for(Manga mg : ml.getMangas()){
            // nuevos counts the inserted ids, so new ones stack at the front in arrival order:
            // saved [a] with mangas [x, a, y] gives [x, y, a].
            if(!list.contains(mg.getId())) {
                list.add(nuevos++, mg.getId());
            }
        }
        // Quitando los que ya no existen, conservando el orden guardado
        for (int i = 0; i < list.size(); i++) {
            for (Manga mg : ml.getMangas()) {
                if (list.get(i).equals(mg.getId())) {
                    listTemp.add(mg.getId());
                    break;
                }
            }
        }
        // Each id left in list now matches a manga in ml; saved [z, a] with mangas [a] leaves [a].
        list = listTemp;
        Log.i("SORT", String.valueOf(list.size()));
        Log.i("SORT", String.valueOf(listTemp.size()));
        // Step i finds where list.get(i) now sits in ml and swaps it into slot i, leaving earlier
        // slots alone while the ids are distinct; for [c, b, a] and mangas [a, b, c], step 0 swaps
        // slots 0 and 2.
        for (int i = 0; i < list.size(); i++) {
            int posicion_nueva = 0;
            for (Manga mg : ml.getMangas()) {
                if (list.get(i).equals(mg.getId())) {
                    posicion_nueva = ml.getMangas().indexOf(mg);
                    break;
                }
            }
            Collections.swap(ml.getMangas(), i, posicion_nueva);
        }
        return ml;
    }

    public int getCount() {
        int cantidad = 0;
        try {
            cantidad = mangaList.getMangas().size();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return cantidad;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View grid;
        try {
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.manga_grid_item, null);
                grid = convertView;
            } else {
                grid = convertView;
            }
            Date fecha_actual = new Date();
            Manga mg = mangaList.getMangas().get(position);
            Log.i("MangaGridAdapter", mg.getTitle() + "|" + String.valueOf(position) + "|" + mg.getLastUpdate().getDate() + "|" + fecha_actual.getDate());
            TextView tv = (TextView) grid.findViewById(R.id.grid_item_title);
            TextView tv2 = (TextView) grid.findViewById(R.id.grid_item_text);
            TextView tv3 = (TextView) grid.findViewById(R.id.grid_item_date);
            tv.setText(mg.getTitle());
            tv2.setText(mg.getStatus());
            // The whole date is compared: day, month and year.
            SimpleDateFormat dia = new SimpleDateFormat("yyyyMMdd");
            if (dia.format(mg.getLastUpdate()).equals(dia.format(fecha_actual))) {
                tv3.setText("Today");
            } else if (dia.format(new Date(mg.getLastUpdate().getTime() + DateUtils.DAY_IN_MILLIS)).equals(dia.format(fecha_actual))) {
                tv3.setText("Yesterday");
            } else {
                // The label is cleared in every other case, since a recycled cell would otherwise
                // keep the previous manga's label.
                tv3.setText("");
            }

            ImageView imageView = (ImageView) grid.findViewById(R.id.grid_item_image);
            AQuery aq = new AQuery(convertView);
            Bitmap preset = aq.getCachedImage(mg.getImageUrl());
            // shouldDelay is true while the grid is being flung, so only the cached bitmap (null
            // if none) is shown. Otherwise the URL loads with memory and file caching, preset as
            // the placeholder and 0.75 as the height-to-width ratio.
            if (aq.shouldDelay(position, convertView, parent, mg.getImageUrl())) {
                aq.id(R.id.grid_item_image).image(preset, 0.75f);
            } else {
                aq.id(R.id.grid_item_image).image(mg.getImageUrl(), true, true, 0, 0, preset, 0, 0.75f);
            }
            imageView.setImageBitmap(preset);
            return grid;
        } catch (Resources.NotFoundException ex) {
            Log.i("INFO", ex.getMessage());
            ex.printStackTrace();
            grid = null;
        }
        return grid;

    }
}
