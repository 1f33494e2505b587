/*
 * Builds one discount or promo record from a server JSON object, copying 21 values into string
 * fields. Several keys are renamed on the way in: "id_promo" goes to id, "foto_android" to foto
 * and "local" to nombreLocal. The no-argument constructor leaves every field null so a caller can
 * fill it through setters. AdapterPromos reads tipo to choose between promo and descuento layouts,
 * reads porcentaje to build its percentage text and passes foto to the image loader.
 */
package com.velbelor.zumbs.modelos;

import org.json.JSONException;
import org.json.JSONObject;

public class Descuento {

	private String id;
	private String seo;
	/**
	 * Kept as text; AdapterPromos appends "%" to it for display.
	 */
	private String porcentaje;
	private String precioSin;
	private String foto;
	private String idLocal;
	private String tipo;
	private String tipoLocal;
	private String producto;
	private String promocion;
	private String condicion;
	private String nombreLocal;
	private String precio;
	private String terraza;
	private String subTipo;
	private String bufet;
	private String cocina;
	private String cocinaOtra;
	private String municipio;
	private String municipioSeo;
	private String url;
	

	/**
	 * Keys are read in order, and getString throws on the first missing key. Fields read before
	 * that point keep their values and the rest stay null, because the exception is caught here
	 * and never leaves the constructor. Non-string JSON values are coerced to text, so a number 30
	 * becomes "30".
	 */
	public Descuento(JSONObject tempJSON) {

		try {
			// The JSON key is "id_promo", not "id" as in the other models.
			id = tempJSON.getString("id_promo");
			seo = tempJSON.getString("seo");
			porcentaje = tempJSON.getString("porcentaje");
			precioSin = tempJSON.getString("precio_sin");
			// The "foto_android" value is the URI AdapterPromos hands to the image loader.
			foto = tempJSON.getString("foto_android");
			idLocal = tempJSON.getString("id_local");
			tipo = tempJSON.getString("tipo");
			tipoLocal = tempJSON.getString("tipolocal");
			producto = tempJSON.getString("producto");
			promocion = tempJSON.getString("promocion");
			condicion = tempJSON.getString("condicion");
			// The place name arrives under the key "local" and is stored as nombreLocal.
			nombreLocal = tempJSON.getString("local");
			precio = tempJSON.getString("precio");
			terraza = tempJSON.getString("terraza");
			subTipo = tempJSON.getString("sub_tipo");
			bufet = tempJSON.getString("bufet");
			cocina = tempJSON.getString("cocina");
			cocinaOtra = tempJSON.getString("cocina_otra");
			municipio = tempJSON.getString("municipio");
			municipioSeo = tempJSON.getString("municipioseo");
			url = tempJSON.getString("url");
			
		} catch (JSONException e) {
			// The error is only printed, so callers receive a partially filled object and no
			// signal that parsing failed.
			e.printStackTrace();
		}

		
	}

	public Descuento() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSeo() {
		return seo;
	}

	public void setSeo(String seo) {
		this.seo = seo;
	}

	public String getPorcentaje() {
		return porcentaje;
	}

	public void setPorcentaje(String porcentaje) {
		this.porcentaje = porcentaje;
	}

	public String getPrecioSin() {
		return precioSin;
	}

	public void setPrecioSin(String precioSin) {
		this.precioSin = precioSin;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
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

	public String getTipoLocal() {
		return tipoLocal;
	}

	public void setTipoLocal(String tipoLocal) {
		this.tipoLocal = tipoLocal;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public String getPromocion() {
		return promocion;
	}

	public void setPromocion(String promocion) {
		this.promocion = promocion;
	}

	public String getCondicion() {
		return condicion;
	}

	public void setCondicion(String condicion) {
		this.condicion = condicion;
	}

	public String getNombreLocal() {
		return nombreLocal;
	}

	public void setNombreLocal(String nombreLocal) {
		this.nombreLocal = nombreLocal;
	}

	public String getPrecio() {
		return precio;
	}

	public void setPrecio(String precio) {
		this.precio = precio;
	}

	public String getTerraza() {
		return terraza;
	}

	public void setTerraza(String terraza) {
		this.terraza = terraza;
	}

	public String getSubTipo() {
		return subTipo;
	}

	public void setSubTipo(String subTipo) {
		this.subTipo = subTipo;
	}

	public String getBufet() {
		return bufet;
	}

	public void setBufet(String bufet) {
		this.bufet = bufet;
	}

	public String getCocina() {
		return cocina;
	}

	public void setCocina(String cocina) {
		this.cocina = cocina;
	}

	public String getCocinaOtra() {
		return cocinaOtra;
	}

	public void setCocinaOtra(String cocinaOtra) {
		this.cocinaOtra = cocinaOtra;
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
