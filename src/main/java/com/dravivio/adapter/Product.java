/*
 * Adapter that shows an array of ProductRow items in a list, each one drawn with the welcome_row
 * layout.
 */
package com.dravivio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivio.R;

public class Product extends ArrayAdapter {
	
	Activity context;
	ProductRow[] datos;

	public Product(Activity context, ProductRow[] datos) {
		super(context, R.layout.welcome_row, datos);
		this.context = context;
		this.datos = datos;
	}
	
	/**
	 * Inflates a fresh row on every call, ignoring convertView, then fills the image, title,
	 * subtitle and content views from the ProductRow at this position; position indexes datos, the
	 * same array given to the superclass.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = context.getLayoutInflater().inflate(R.layout.welcome_row, null);
		ImageView iv = (ImageView) item.findViewById(R.id.iv_imagen);
		iv.setImageBitmap(datos[position].getImagen());
		
		TextView lblTitulo =(TextView) item.findViewById(R.id.tv_titulo);
		lblTitulo.setText(datos[position].getTitulo());
		TextView lblSubtitulo = (TextView) item.findViewById(R.id.tv_subtitulo);
		lblSubtitulo.setText(datos[position].getSubTitulo());
		TextView lblContenido = (TextView) item.findViewById(R.id.tv_contenido);
		lblContenido.setText(datos[position].getContenido());
		
		return(item);
	}

}
