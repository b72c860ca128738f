/*
 * Holds the title, subtitle, content text and bitmap of one row, set once in the constructor and
 * read through getters; its fields and accessors match ProductRow's.
 */
package com.dravivio.lib;

import android.graphics.Bitmap;

public class WelcomeRow {
	
	String Titulo;
	String SubTitulo;
	String Contenido;
	Bitmap bm;
	
	public WelcomeRow(String pTitulo, String pSubTitulo, String pContenido, Bitmap pImagen) {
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
