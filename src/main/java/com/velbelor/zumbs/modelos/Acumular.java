/*
 * Plain data holder whose fields are all strings stored exactly as they are set, with no parsing
 * or validation. There is no explicit constructor, so every field stays null until its setter is
 * called.
 */
package com.velbelor.zumbs.modelos;

public class Acumular {

	private String tipo;
	private String id_historial;
	private String id_monedero;
	/**
	 * importe and monto are kept as text. Nothing here does arithmetic on them, so a caller that
	 * needs numbers must parse them itself.
	 */
	private String importe;
	private String monto;
	private String local;
	private String seo_local;
	private String seo_municipio;
	private String estado;
	/**
	 * Stored as a string, not a boolean, so its meaning depends on whatever value the caller sets.
	 */
	private String compartir;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getSeo_local() {
		return seo_local;
	}

	public void setSeo_local(String seo_local) {
		this.seo_local = seo_local;
	}

	public String getSeo_municipio() {
		return seo_municipio;
	}

	public void setSeo_municipio(String seo_municipio) {
		this.seo_municipio = seo_municipio;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getId_historial() {
		return id_historial;
	}

	public void setId_historial(String id_historial) {
		this.id_historial = id_historial;
	}

	public String getId_monedero() {
		return id_monedero;
	}

	public void setId_monedero(String id_monedero) {
		this.id_monedero = id_monedero;
	}

	public String getMonto() {
		return monto;
	}

	public void setMonto(String monto) {
		this.monto = monto;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getImporte() {
		return importe;
	}

	public void setImporte(String importe) {
		this.importe = importe;
	}

	public String getCompartir() {
		return compartir;
	}

	public void setCompartir(String compartir) {
		this.compartir = compartir;
	}

}
