/*
 * Shows a multi-choice dialog with a fixed "Sitios Cercanos" entry followed by every municipio of
 * a Filtro, all unchecked at first. Each tap writes straight into the seleccionados array.
 * Pressing "Listo" hands that array to the client and then closes the dialog, whose title is the
 * fragment's tag.
 */
package com.velbelor.zumbs.utilidades;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velbelor.zumbs.modelos.Filtro;

/**
 * When the system recreates this dialog it uses the empty constructor, which leaves municipios,
 * seleccionados and cliente null: such a dialog offers nothing and filters nothing.
 */
@SuppressLint("ValidFragment")
public class FiltroBusqueda extends DialogFragment{


	FiltroInterface cliente;
	private CharSequence[] municipios;
	private boolean[] seleccionados;
	
	public interface FiltroInterface{
		
		void onFiltrarResultados(boolean[] lugares);
	}
	
	public FiltroBusqueda() {
		 
	}
	
	
	public FiltroBusqueda(Filtro listaMun, Object clienteInterfaz) {
		
		// Both arrays are one longer than the municipio list: index 0 is the nearby entry and
		// index i holds municipio i-1, so three municipios give four entries, 0 to 3.
		municipios = new CharSequence[listaMun.getMunicipios().size()+1];
		seleccionados = new boolean[listaMun.getMunicipios().size()+1];
		
		municipios[0]= "Sitios Cercanos";
		seleccionados[0]=false;
		
		for (int i = 1; i < municipios.length; i++) {
			municipios[i] = listaMun.getMunicipios().get(i-1);
			seleccionados[i] = false;
		}
		
		// The client must implement FiltroInterface, or this cast throws ClassCastException while
		// the dialog is being constructed.
		cliente = (FiltroInterface) clienteInterfaz;
		
	}
	
	
	  @Override
	  public Dialog onCreateDialog(Bundle savedInstanceState) {
	     
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 
	    builder.setMultiChoiceItems(municipios, seleccionados, new DialogInterface.OnMultiChoiceClickListener() {
	            public void onClick(DialogInterface dialog, int item, boolean isChecked) {
	            	
	            	seleccionados[item] = isChecked;
	            	
	            }
	        });

	    builder.setPositiveButton("Listo", new DialogInterface.OnClickListener() {

	        @Override

	        public void onClick(DialogInterface dialog, int which) {

	        	if (cliente != null) {
	        		// The client gets the same array the dialog edits, so index 0 tells it whether
	        		// nearby places were ticked and index i matches municipio i-1.
	        		cliente.onFiltrarResultados(seleccionados);
	        	}
	            dismiss();
	        }

	    });   
	    
	     
	    builder.setTitle(this.getTag());
	 
	    return builder.create();
	  }
}
