/*
 * Holds the title, subtitle, content text and bitmap of one list row; Product's getView reads each
 * value through these getters, which return the stored references unchanged.
 */
package com.dravivio.adapter;

import android.graphics.Bitmap;

public class ProductRow {
	
	String Titulo;
	String SubTitulo;
	String Contenido;
	Bitmap bm;
	
	public ProductRow(String pTitulo, String pSubTitulo, String pContenido, Bitmap pImagen) {
		this.Titulo = pTitulo;
		this.SubTitulo = pSubTitulo;
		this.Contenido = pContenido;
		this.bm = pImagen;
	}
	
	public String getTitulo() {
		return Titulo;
	}
	public String getSubTitulo() {
		return SubTitulo;
	}
	public String getContenido() {
		return Contenido;
	}
	public Bitmap getImagen() {
		return bm;
	}
}
