/*
 * Serializable place record used both for list data built from JSON and for map markers. The JSON
 * constructor reads seven keys and parses distance from its text form. Every other field,
 * including lat, lon, posicion and marker, is only set through setters. distance is held as a
 * primitive double, returned boxed as a Double and set from a String.
 */
package com.velbelor.zumbs.modelos;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class Local implements Serializable {
	
	double distance;
	private String nombreLocal;
	private String seo;
	private String tipo;
	private String municipio;
	private String municipioseo;
	private String precio;
	private String idLocal;
	private String foto;
	private String url;
	//PARA MARKERS DEL MAPA
	private String lat;
	/**
	 * lat and lon are kept as text separately from posicion, and nothing here derives one from the
	 * other.
	 */
	private String lon;
	private LatLng posicion;
	private Marker marker;
	
	private String monto;
	private String idMonedero;
	
	/**
	 * Fields with no key here, such as precio, idLocal and url, stay null, and distance stays 0.0
	 * if a key before it is missing. The JSONException is printed, not rethrown.
	 */
	public Local(JSONObject localJson) {

		try {
			// The name key here is "nombreLocal", unlike "local" in Descuento.
			nombreLocal = localJson.getString("nombreLocal");
			seo = localJson.getString("seo");

			tipo = localJson.getString("tipo");

			municipio = localJson.getString("municipio");
			municipioseo = localJson.getString("municipioseo");

			foto = localJson.getString("foto");
			// parseDouble failures are NumberFormatException, not JSONException, so they escape
			// this constructor. "1.25" gives 1.25, but "1,25" throws.
			distance = Double.parseDouble(localJson.getString("distance"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Local () {

	}

	/**
	 * The primitive is boxed, so the result is never null; an unset distance reads as 0.0.
	 */
	public Double getDistance() {
		return distance;
	}
	
	public void setIdMonedero(String idMonedero) {
		this.idMonedero = idMonedero;
	}

	public String getIdMonedero() {
		return idMonedero;
	}

	public void setMonto(String monto) {
		this.monto = monto;
	}

	public String getMonto() {
		return monto;
	}

	public void setDistance(String distance) {
		// Throws NumberFormatException for non-numeric text and NullPointerException for null.
		this.distance = Double.parseDouble(distance);
	}


	public LatLng getPosicion() {
		return posicion;
	}

	public void setPosicion(LatLng posicion) {
		this.posicion = posicion;
	}

	public String getNombreLocal() {
		return nombreLocal;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getMunicipioseo() {
		return municipioseo;
	}

	public void setMunicipioseo(String municipioseo) {
		this.municipioseo = municipioseo;
	}

	public String getSeo() {
		return seo;
	}

	public void setSeo(String seo) {
		this.seo = seo;
	}

	public String getPrecio() {
		return precio;
	}

	public void setPrecio(String precio) {
		this.precio = precio;
	}

	public String getIdLocal() {
		return idLocal;
	}

	public void setIdLocal(String idLocal) {
		this.idLocal = idLocal;
	}
	
	/*MARKERS DEL MAPA*/
	
	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
	
	

	//FIN MARKERS MAPA
}
