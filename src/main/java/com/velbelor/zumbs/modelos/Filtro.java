/*
 * Filter state: a flag for whether a filter is active, a list of municipalities without
 * duplicates, and a boolean selection array. addMunicipio creates the list on first use. No code
 * here ties the length of seleccionados to the size of municipios.
 */
package com.velbelor.zumbs.modelos;

import java.util.ArrayList;

public class Filtro {

	boolean hayFiltro = false;
	
	ArrayList<String> municipios;
	
	boolean [] seleccionados;

	public boolean isHayFiltro() {
		return hayFiltro;
	}

	public boolean[] getSeleccionados() {
		return seleccionados;
	}

	public void setSeleccionados(boolean[] seleccionados) {
		this.seleccionados = seleccionados;
	}

	public void setHayFiltro(boolean hayFiltro) {
		this.hayFiltro = hayFiltro;
	}

	public ArrayList<String> getMunicipios() {
		return municipios;
	}

	public void setMunicipios(ArrayList<String> municipios) {
		this.municipios = municipios;
	}
	
	public void addMunicipio(String element){
		if(municipios == null){
			municipios =  new ArrayList<String>();
		}
		
		// contains uses equals, so matching is case-sensitive: "A" and "a" are both kept.
		if(!municipios.contains(element))
		municipios.add(element);
	}
	
	
}
