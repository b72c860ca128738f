/*
 * Holds one chapter row for the list: title, detail text, an image resource id, a read/new/normal
 * state, text colour and background colour. Only the two colours have setters, so they are the
 * only fields that change after construction.
 */
package com.dravivio;

public class MangaListRow {
    String Titulo, detalle;
    /**
     * bm is the drawable resource id that getImagen returns.
     */
    int bm, color, backgroundColor;
    Capitulo cap;

    public enum Capitulo {Leido, Nuevo, Normal}

    public MangaListRow(String titulo, String detalle, int bm, Capitulo cap, int color, int backgroundColor) {
        this.Titulo = titulo;
        this.detalle = detalle;
        this.bm = bm;
        this.cap = cap;
        this.color = color;
        this.backgroundColor = backgroundColor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Capitulo getCapitulo() {
        return cap;
    }

    public String getTitulo() {
        return Titulo;
    }

    public String getDetalle() {
        return detalle;
    }

    public int getImagen() {
        return bm;
    }
}
