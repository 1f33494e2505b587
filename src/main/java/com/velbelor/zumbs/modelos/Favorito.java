/*
 * Holds a favourite or recommended place built from one of two sources with different key sets.
 * The String constructor parses JSON text and fills eight fields, including fotoLocal from
 * "archivo", and always sets urlFoto to the same fixed address whatever the data holds. The
 * JSONObject constructor reads "nombre" into nombreLocal and "foto" into fotoLocal, leaving
 * idLocal, cocina and urlFoto null. In both constructors any JSONException is only printed,
 * leaving later fields null. fotoLocal can be read but has no setter.
 */
package com.velbelor.zumbs.modelos;

import org.json.JSONException;
import org.json.JSONObject;

public class Favorito {

	String id;
	String idLocal;
	String nombreLocal;
	String cocina;
	String seo;
	String municipioseo;
	String tipo;
	
	String fotoLocal;
	String urlFoto;
	
	public Favorito() {
		
	}
	
	/**
	 * The data must be the text of one JSON object; text that fails to parse leaves every field
	 * null.
	 */
	public Favorito(String data){
		
		
		try {
			JSONObject fav = new JSONObject(data);
			
			this.id = fav.getString("id");
			
			this.idLocal = fav.getString("id_local");
			
			this.nombreLocal = fav.getString("local");
			
			this.cocina = fav.getString("cocina");
			
			this.seo = fav.getString("seo");
			
			this.municipioseo = fav.getString("municipioseo");
			
			this.tipo = fav.getString("tipo");
			
			this.fotoLocal = fav.getString("archivo");
			
			// The value does not depend on "archivo" or any other input, so every instance built
			// this way shares the same image address.
			this.urlFoto = "http://www.app.example/resize/w75-h75-c1x1/galerias/perfil/logofotosapp_1368200321.png";
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
	}
	
	/**
	 * Keys differ from the String form: the name comes from "nombre" rather than "local", and
	 * there is no "id_local", "cocina" or "archivo".
	 */
	public Favorito(JSONObject recomendado){
		
		try {
			
			this.id = recomendado.getString("id");
			
			this.nombreLocal = recomendado.getString("nombre");
			
			this.seo = recomendado.getString("seo");
			
			this.municipioseo = recomendado.getString("municipioseo");
			
			this.tipo = recomendado.getString("tipo");
			
			this.fotoLocal = recomendado.getString("foto");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUrlFoto() {
		return urlFoto;
	}

	public void setUrlFoto(String urlFoto) {
		this.urlFoto = urlFoto;
	}
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdLocal() {
		return idLocal;
	}

	public void setIdLocal(String idLocal) {
		this.idLocal = idLocal;
	}

	public String getNombreLocal() {
		return nombreLocal;
	}

	public void setNombreLocal(String nombreLocal) {
		this.nombreLocal = nombreLocal;
	}

	public String getCocina() {
		return cocina;
	}

	public void setCocina(String cocina) {
		this.cocina = cocina;
	}

	public String getSeo() {
		return seo;
	}

	public void setSeo(String seo) {
		this.seo = seo;
	}

	public String getMunicipioseo() {
		return municipioseo;
	}

	public void setMunicipioseo(String municipioseo) {
		this.municipioseo = municipioseo;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getFotoLocal() {
		return fotoLocal;
	}
	
	
}
