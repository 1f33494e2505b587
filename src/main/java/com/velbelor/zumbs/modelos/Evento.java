/*
 * Builds an event from a JSON object. It re-encodes nombre and descripcion from ISO-8859-1 bytes
 * to UTF-8, converts fecha from yyyy-MM-dd into a day and short month name, and copies the
 * remaining keys as strings. Each conversion sits in its own try, so a failed encoding or date
 * parse leaves only that field null and reading continues. A missing key throws JSONException,
 * which stops all remaining reads, and the exception is printed rather than rethrown.
 */
package com.velbelor.zumbs.modelos;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Evento {

	String id;
	String nombre;
	String seo;
	String fecha;
	String descripcion;
	String foto;
	String fotoCuadrada;
	String idLocal;
	String tipo;
	String nombreLocal;
	String municipio;
	String municipioSeo;
	String url;

	public Evento(JSONObject tempJSON) {

		try {
			// If this or any later getString fails, every field after it stays null.
			id = tempJSON.getString("id");
			try {
				// Recodifica el texto recibido como ISO-8859-1 a UTF-8
				nombre = new String(tempJSON.getString("nombre").getBytes("ISO-8859-1"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			seo = tempJSON.getString("seo");
			try {
				// Both formats use the device's default locale, so the month abbreviation in fecha
				// follows the device language.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
				// over into the next month instead of failing.
				Date datefecha = format.parse(tempJSON.getString("fecha"));
				fecha = new SimpleDateFormat("dd MMM").format(datefecha);
				
			} catch (ParseException e) {
				// On a parse failure fecha stays null, while the fields after it are still read.
				e.printStackTrace();
			}

			try {
				descripcion = new String(tempJSON.getString("descripcion").getBytes("ISO-8859-1"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			foto = tempJSON.getString("foto");
			fotoCuadrada = tempJSON.getString("foto_cuadrada");
			idLocal = tempJSON.getString("id_local");
			tipo = tempJSON.getString("tipo");
			nombreLocal = tempJSON.getString("local");
			municipio = tempJSON.getString("municipio");
			municipioSeo = tempJSON.getString("municipioseo");
			url = tempJSON.getString("url");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public Evento() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getSeo() {
		return seo;
	}

	public void setSeo(String seo) {
		this.seo = seo;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public String getFotoCuadrada() {
		return fotoCuadrada;
	}

	public void setFotoCuadrada(String fotoCuadrada) {
		this.fotoCuadrada = fotoCuadrada;
	}

	public String getIdLocal() {
		return idLocal;
	}

	public void setIdLocal(String idLocal) {
		this.idLocal = idLocal;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNombreLocal() {
		return nombreLocal;
	}

	public void setNombreLocal(String nombreLocal) {
		this.nombreLocal = nombreLocal;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getMunicipioSeo() {
		return municipioSeo;
	}

	public void setMunicipioSeo(String municipioSeo) {
		this.municipioSeo = municipioSeo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
