/*
 * Builds one news entry as a LinearLayout: the constructor inflates noticia_item into this view
 * and writes the title, date and content into its three text views.
 */
package com.dravivio;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NoticiaItem extends LinearLayout {
    public NoticiaItem(Context context, String titulo, String fecha, String contenido) {
        super(context);
        inicializar(titulo, fecha, contenido);
    }

    /**
     * Infla el layout, y carga los componentes internos
     */
    private void inicializar(String titulo, String fecha, String contenido) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) getContext().getSystemService(infService);
        // Attaching to this view makes the inflated widgets its children, so the findViewById
        // calls below search them.
        li.inflate(R.layout.noticia_item, this, true);
        TextView tv_titulo = (TextView) findViewById(R.id.titulo);
        tv_titulo.setText(titulo);
        TextView tv_fecha = (TextView) findViewById(R.id.fecha);
        tv_fecha.setText(fecha);
        TextView tv_contenido = (TextView) findViewById(R.id.contenido);
        tv_contenido.setText(contenido);
    }
}
