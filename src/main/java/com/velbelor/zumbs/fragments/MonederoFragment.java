/*
 * Shows the user's wallet as a grouped list with groups keyed 0 and 1, and lets the user empty an
 * entry. Each resume asks ServicioMone for the wallet, and cargarElementos then fills the
 * HeaderListView through AdapterMonedero or shows the empty message. Emptying an entry goes
 * through ServerController, whose callbacks reload the wallet and show a result dialog. The
 * dialog's button closes it through onClick. cargando and Cargado switch between the progress view
 * and the list.
 */
package com.velbelor.zumbs.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.Zumbs;
import com.velbelor.zumbs.groupedlist.AdapterMonedero;
import com.velbelor.zumbs.modelos.Acumular;
import com.velbelor.zumbs.modelos.Local;
import com.velbelor.zumbs.utilidades.Fuentes;
import com.velbelor.zumbs.utilidades.HeaderListView;
import com.velbelor.zumbs.utilidades.ServerController;
import com.velbelor.zumbs.utilidades.ServicioMone;
import com.velbelor.zumbs.utilidades.SesionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MonederoFragment extends Fragment implements ServerController.ServerClient, View.OnClickListener{

    private View myView;
    private AdapterMonedero adapter;
    /**
     * Must hold both keys 0 and 1, since cargarElementos reads both.
     */
    private HashMap<Integer, ArrayList<Local>> listaElementos;
    private HeaderListView list;
    /**
     * Replaced on every mostrarDialogo call; onClick dismisses the most recent one.
     */
    private  Dialog DialogResul = null;
    private SesionManager sesion;
    private ServicioMone servicio;
    /**
     * Handles the empty-entry call, whose result comes back in the int-keyed ServerClient
     * callbacks.
     */
    private ServerController servicioOn;

    public MonederoFragment() {}

    public static MonederoFragment newInstance() {
        MonederoFragment fragment = new MonederoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        this.sesion=new SesionManager(this.getActivity());
        this.servicio=new ServicioMone(this, this.getActivity());
        this.servicioOn=new ServerController(this, this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       myView =  inflater.inflate(R.layout.fragment_monedero, container, false);
        return myView;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        ((TextView)this.myView.findViewById(R.id.tvNoHayElem)).setVisibility(View.GONE);
        // The user id becomes a string through concatenation.
        this.servicio.ActualizarMonedero(""+ this.sesion.getIdUser());
    } 

    /**
     * Loading state: the progress bar and its message are shown, and the empty message and the
     * list are hidden.
     */
    private void cargando(){
        ProgressBar progreso=(ProgressBar) myView.findViewById(R.id.progressBarListaMonedero);
        TextView tvmen =(TextView) myView.findViewById(R.id.mensajeListaMon);
        progreso.setVisibility(View.VISIBLE);
        tvmen.setVisibility(View.VISIBLE);
        ((TextView)this.myView.findViewById(R.id.tvNoHayElem)).setVisibility(View.GONE);
        list=(HeaderListView) this.myView.findViewById(R.id.listMonedero);
        list.setVisibility(View.GONE);
    }
    
    /**
     * Loaded state: progress is hidden and the list is shown, and the empty message is left as it
     * is.
     */
    private void Cargado(){
        ProgressBar progreso=(ProgressBar) myView.findViewById(R.id.progressBarListaMonedero);
        TextView tvmen =(TextView) myView.findViewById(R.id.mensajeListaMon);
        progreso.setVisibility(View.GONE);
        tvmen.setVisibility(View.GONE);
        list=(HeaderListView) this.myView.findViewById(R.id.listMonedero);
        list.setVisibility(View.VISIBLE);
    }

    public void cargarElementos(HashMap<Integer, ArrayList<Local>> repuesta, String totaldi, String totalca){
    // Results can arrive after the fragment is detached, when getActivity would be null.
    if(isAdded()){ 
        Cargado();
         listaElementos = repuesta;
         // The adapter is built if either group has items; the totals get a "€" suffix, so "12.50"
         // shows as "12.50€".
         if(listaElementos.get(0).size()>0 || listaElementos.get(1).size()>0){
             list=(HeaderListView) this.myView.findViewById(R.id.listMonedero);
             LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);                            
             adapter = new AdapterMonedero((Zumbs) getActivity(), listaElementos, totaldi+ "€", totalca+ "€", inflater, this);
             list.setAdapter(adapter);
         }else{
     
         this.sinElementos();
         }
    }
}
    /**
     * Calls Cargado for its progress hiding, then hides the list it just showed and shows the
     * empty message.
     */
    public void sinElementos(){
        Cargado();
        list.setVisibility(View.GONE);
        ((TextView)this.myView.findViewById(R.id.tvNoHayElem)).setVisibility(View.VISIBLE);
    }

	/**
	 * Empties wallet entry id_monedero for the current user. The loading view stays until the
	 * reloaded list arrives, or until a failed call brings the list back with the error dialog.
	 */
	public void Onclic(String id_monedero) {
		this.cargando();
		this.servicioOn.vaciar(id_monedero, ""+ this.sesion.getIdUser());
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    /**
     * Reuses the dialog_compartefb layout, hides its Facebook share parts, shows the success or
     * error text and relabels the decline button as OK.
     */
    public void mostrarDialogo(boolean status) {
        DialogResul = new Dialog(getActivity());
        DialogResul.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogResul.setContentView(R.layout.dialog_compartefb);
        
        TextView titulo =(TextView) DialogResul.findViewById(R.id.title_compartido);
        titulo.setTypeface(Fuentes.robotoLight(getActivity()), Typeface.NORMAL);
        
        TextView tvFb =(TextView) DialogResul.findViewById(R.id.comp_pub);
        tvFb.setTypeface(Fuentes.robotoLight(getActivity()), Typeface.NORMAL);
        tvFb.setVisibility(View.GONE);
        
        TextView contenido =(TextView) DialogResul.findViewById(R.id.contenidoDFB);
        contenido.setTypeface(Fuentes.robotoLight(getActivity()), Typeface.NORMAL);
        
        if(status){
            contenido.setText(R.string.exito);
        }else{
            contenido.setText(R.string.msj_error);
        }
        
        TextView nogracias =(TextView) DialogResul.findViewById(R.id.btnNoGracias);
        nogracias.setOnClickListener(this);
        nogracias.setTypeface(Fuentes.robotoThin(getActivity()), Typeface.BOLD);
        
        TextView textdicompinicial =(TextView) DialogResul.findViewById(R.id.tvDiCom);
        textdicompinicial.setTypeface(Fuentes.robotoLight(getActivity()), Typeface.NORMAL);
        
        LinearLayout compsiempre=(LinearLayout) DialogResul.findViewById(R.id.btnCompartirfb);
        compsiempre.setVisibility(View.GONE);
        
        TextView cb=(TextView) DialogResul.findViewById(R.id.comp_pub);
        cb.setVisibility(View.GONE);
        
        nogracias.setText(R.string.btn_ok);  
        DialogResul.show();
    } 

    
	/**
	 * Entry point for the wallet data, passed straight to cargarElementos.
	 */
	public void onLlamadaExitosa(
			HashMap<Integer, ArrayList<Local>> respuesta, String totaldi,
			String totalca) {
		this.cargarElementos(respuesta, totaldi, totalca);
	}

	public void onErrorEnLlamada() {
		
	}

	@Override
	public void onLlamadaExitosa(int llamadaServer, Object respuesta) {
		// After an empty call, shows loading and reloads the wallet before the dialog opens.
		if(isAdded()){
			this.cargando();
			this.servicio.ActualizarMonedero(""+ this.sesion.getIdUser());
	        Acumular res=(Acumular)respuesta;
	        // matches needs the whole string to be "true", so "True" counts as failure.
	        if(res.getEstado().matches("true")){
	        	this.mostrarDialogo(true);
	        }else{
	        	this.mostrarDialogo(false);
	        }
		}
	}

	@Override
	public void onErrorEnLlamada(int llamadaServer) {
		// On failure the current list comes back with the error dialog, and there is no reload.
		if(isAdded()){
			this.Cargado();
			this.mostrarDialogo(false);
		}
	}

	@Override
	public void onClick(View v) {
		
        switch (v.getId()) {
		// The dialog's OK button is the only view with a click action.
		case R.id.btnNoGracias:
			this.DialogResul.dismiss();
			break;
		}
	}
}
