/*
 * Holds one news item read from a JSON object. The constructor reads all nine keys with getString,
 * so any missing key throws JSONException and no item is made. The place name comes from the
 * "local" key. The fields are package-private and set only in the constructor, so the getters give
 * the values as read.
 */
package com.velbelor.zumbs.modelos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news item of a place, read from the "news" reply with the same keys as an event.
 */
public class Noticia {

	String nombre;
	String descripcion;
	String nombreLocal;
	String municipio;
	String fecha;
	String foto;
	String tipo;
	String seo;
	String municipioseo;

	public Noticia(JSONObject tempJSON) throws JSONException {
		nombre = tempJSON.getString("nombre");
		descripcion = tempJSON.getString("descripcion");
		nombreLocal = tempJSON.getString("local");
		municipio = tempJSON.getString("municipio");
		fecha = tempJSON.getString("fecha");
		foto = tempJSON.getString("foto");
		tipo = tempJSON.getString("tipo");
		seo = tempJSON.getString("seo");
		municipioseo = tempJSON.getString("municipioseo");
	}

	public String getNombre() {
		return nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getNombreLocal() {
		return nombreLocal;
	}

	public String getMunicipio() {
		return municipio;
	}

	public String getFecha() {
		return fecha;
	}

	public String getFoto() {
		return foto;
	}

	public String getTipo() {
		return tipo;
	}

	public String getSeo() {
		return seo;
	}

	public String getMunicipioseo() {
		return municipioseo;
	}
}
