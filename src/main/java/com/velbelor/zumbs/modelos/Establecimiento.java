/*
 * Builds one place's detail from a JSON object and keeps the values for the detail screens. Every
 * key is required: a missing or mistyped one makes the constructor throw JSONException, and no
 * object is made. The two lists are returned as the same objects that were read, so callers share
 * them. setEsFav changes only this object's flag.
 */
package com.velbelor.zumbs.modelos;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place's detail from the "iosdetallesLocal" reply: its gallery, the "más info" values of its
 * type, its menu ("carta", categories split by ";" and lines by "|") or the pub's menu document
 * ("NO" when it has none), and whether it is a favourite of the user asked for.
 */
public class Establecimiento {

	private String id;
	private String tipo;
	private String nombreLocal;
	private boolean esFav;
	private ArrayList<String> galeria;
	private ArrayList<String> masInfo;
	private String carta;
	private String cartaArchivo;

	public Establecimiento(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		id = obj.getString("id");
		tipo = obj.getString("tipo");
		nombreLocal = obj.getString("local");
		esFav = obj.getBoolean("favorito");
		galeria = lista(obj.getJSONArray("galeria"));
		masInfo = lista(obj.getJSONArray("masInfo"));
		// The menu is kept as the single text the reply gives; no splitting into categories or
		// lines happens here.
		carta = obj.getString("carta");
		cartaArchivo = obj.getString("cartaArchivo");
	}

	private static ArrayList<String> lista(JSONArray array) throws JSONException {
		ArrayList<String> valores = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			valores.add(array.getString(i));
		}
		return valores;
	}

	public String getId() {
		return id;
	}

	public String getTipo() {
		return tipo;
	}

	public String getNombreLocal() {
		return nombreLocal;
	}

	public boolean isEsFav() {
		return esFav;
	}

	public void setEsFav(boolean esFav) {
		this.esFav = esFav;
	}

	public ArrayList<String> getGaleria() {
		return galeria;
	}

	/**
	 * The five getMasInfo methods all return the same list, whatever the place's type.
	 */
	public ArrayList<String> getMasInfoRest() {
		return masInfo;
	}

	public ArrayList<String> getMasInfoPub() {
		return masInfo;
	}

	public ArrayList<String> getMasInfoHotel() {
		return masInfo;
	}

	public ArrayList<String> getMasInfoGastro() {
		return masInfo;
	}

	public ArrayList<String> getMasInfoSelected() {
		return masInfo;
	}

	public String getCarta() {
		return carta;
	}

	public String getCartaArchivo() {
		return cartaArchivo;
	}

	/**
	 * The place as the contact form needs it: its id, name and type.
	 */
	public Local getLocalInstance() {
		// A new Local is made on each call, carrying only the id, the name and the type.
		Local local = new Local();
		local.setIdLocal(id);
		local.setNombreLocal(nombreLocal);
		local.setTipo(tipo);
		return local;
	}
}
