/*
 * Shows a detail screen for a nearby place, built from a map of string values passed in at
 * creation. newInstance stores the whole map in the arguments, and onCreate reads it back and
 * records the screen width. onCreateView inflates fragment_ibeacon1, and onActivityCreated, which
 * needs both the map and that view, fills placeholders such as {local} and {horario} in the layout
 * text and starts an image load. The host activity has to be an ActionBarActivity that implements
 * FragmentInteraction, because onAttach and onActivityCreated cast it to both.
 */
package com.velbelor.zumbs.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.LoadingFragment;
import com.velbelor.zumbs.utilidades.ObtenerImagen;
import com.velbelor.zumbs.utilidades.ServerController;
import com.velbelor.zumbs.utilidades.SesionManager;

import java.util.HashMap;

public class IBeaconFragment extends Fragment implements View.OnClickListener {
	private static final String LOCAL = "LOCAL";
	private static final String LINK_IMG = "LINK_IMG";
	private static final String LINK_FACEBOOK = "LINK_FACEBOOK";
	private static final String HORARIO = "HORARIO";
	private static final String ESPECIAL = "ESPECIAL";
	private static final String LINK_VIDEO = "LINK_VIDEO";
	private static final String VALORES = "VALORES";
	private DisplayMetrics displayMetrics;
	private int anchoPantalla;
	private View myView;
	private Button btFavorito;
	private ServerController servicio;
	private LoadingFragment loadingDialog;
	private SesionManager sesion;
	private ActionBar actionBar;
	private ImageView imgLocal;
	private TextView txtAbansIbeacon1;
	private TextView txtIbeacon1;
	private String local;
	private FragmentInteraction listener;
	HashMap<String, String> valores;

	/**
	 * The whole map goes in as one Serializable entry, so every key is kept with the arguments
	 * when the fragment is recreated, not only the keys read later.
	 */
	public static IBeaconFragment newInstance(HashMap<String, String> valores) {
		IBeaconFragment fragment = new IBeaconFragment();
		Bundle args = new Bundle();
		args.putSerializable(VALORES, valores);
		fragment.setArguments(args);
		return fragment;
	}

	public IBeaconFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// valores is set only here, when arguments exist, so onActivityCreated depends on the
			// fragment having been built through newInstance.
			valores = (HashMap<String, String>) getArguments()
					.getSerializable(VALORES);
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			// This is the width in pixels of the default display at this moment, so it differs
			// between portrait and landscape.
			anchoPantalla = displayMetrics.widthPixels;
		}

		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		// Clears any tabs left on the shared action bar and switches it to standard mode, so this
		// screen shows a plain bar.
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		String numMsg = valores.get("numMsg");
		if (numMsg.equals("1")) {

		} else if (numMsg.equals("2")) {

		}
		// Obtener el textview que mostrara el local al que estoy cerca
		txtAbansIbeacon1 = (TextView) myView.findViewById(R.id.txtAbansIbeacon1);
		// These ids must exist in fragment_ibeacon1, which onCreateView inflated into myView
		// before this callback runs.
		txtIbeacon1 = (TextView) myView.findViewById(R.id.lblPromo1);
		imgLocal = (ImageView) myView.findViewById(R.id.imgPromo1);

		// Each missing key becomes "" so the String.replace calls below never get a null
		// replacement, which would throw NullPointerException.
		String linkImg = quitarValorNulo(valores.get("linkImg"));
		String local = quitarValorNulo(valores.get("local"));
		String linkVideo = quitarValorNulo(valores.get("linkVideo"));
		String linkFacebook = quitarValorNulo(valores.get("linkFacebook"));
		String horario = quitarValorNulo(valores.get("horario"));
		Log.d("LOG: ", "INFO: " + local + " " + horario);
		String especial = quitarValorNulo(valores.get("especial"));
		String dj1 = quitarValorNulo(valores.get("dj1"));
		String dj2 = quitarValorNulo(valores.get("dj2"));
		String horaAnimacion = quitarValorNulo(valores.get("horaAnimacion"));
		String animacion = quitarValorNulo(valores.get("animacion"));
		String animador = quitarValorNulo(valores.get("animador"));
		String dia = quitarValorNulo(valores.get("dia"));
		String descuento = quitarValorNulo(valores.get("descuento"));
		String fiesta = quitarValorNulo(valores.get("fiesta"));
		String actuacion = quitarValorNulo(valores.get("actuacion"));
		// Each replacement works on the text left by the one before, so a value holding a later
		// placeholder is also filled: horario "{local}" would end up showing the place name.
		reemplazarTextoTextView(txtAbansIbeacon1, "{horario}", horario);
		reemplazarTextoTextView(txtAbansIbeacon1, "{local}", local);

		SesionManager session = new SesionManager(getActivity());
		reemplazarTextoTextView(txtAbansIbeacon1, "{usuario}", session.getUsuario());

		// The two HTML entities are decoded after the values are inserted, so entities inside a
		// value are decoded too: local "Joe&#039;s" is shown as "Joe's".
		reemplazarTextoTextView(txtAbansIbeacon1, "&#039;", "\'");
		reemplazarTextoTextView(txtAbansIbeacon1, "&quot;", "\"");
		// A failure while tagging the view or starting the image task is only printed, so the
		// Facebook placeholder below is still filled.
		try {
			imgLocal.setTag(linkImg);
			new ObtenerImagen().execute(imgLocal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		reemplazarTextoTextView(txtIbeacon1, "{linkFacebook}", linkFacebook);

	}

	private String quitarValorNulo(String string) {
		String valorRetorno="";
		if(string!=null)
		valorRetorno = string;
		else
			valorRetorno="";
		return valorRetorno;
	}

	/**
	 * Permite reemplazar un texto por otro en el un textView
	 * @param valorAnterior
	 * @param valornuevo
	 */
	private void reemplazarTextoTextView(TextView textView,String valorAnterior, String valornuevo) {
		// Replaces every literal occurrence, not a pattern, and writes the result back as a plain
		// String, so any styling the TextView held is dropped.
		String valor = textView.getText().toString()
				.replace(valorAnterior, valornuevo);
		textView.setText(valor);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		myView = inflater.inflate(R.layout.fragment_ibeacon1, container, false);
		return myView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Doing the cast here makes a host without FragmentInteraction fail at attach time, with a
		// message naming the activity.
		try {
			listener = (FragmentInteraction) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " debe implementar el FragmentInteraction interface");
		}
	}

	/**
	 * Metodo que se encarga de pintar la actionbar segun el tipo de local donde
	 * nos encontremos
	 */
	private void definirActionBar() {
		int color = 0;
		// local is parsed as a decimal type code; new Integer throws NumberFormatException for
		// null or non-numeric text.
		int tipoLocal = new Integer(local);
		// Each Constantes type code maps to one action-bar colour resource; a code that matches no
		// case leaves color at 0.
		switch (tipoLocal) {
		case Constantes.TODOS:
			// Home
			color = R.color.ab_bg_home;
			break;
		case Constantes.RESTAURANTE:
			// Rest
			color = R.color.ab_bg_rest;
			break;
		case Constantes.PUBSDISCO:
			// Pubs
			color = R.color.ab_bg_pubs;
			break;
		case Constantes.HOTEL:
			// Hotel
			color = R.color.ab_bg_hotel;
			break;
		case Constantes.GASTRO:
			// Gastros
			color = R.color.ab_bg_gastros;
			break;
		case Constantes.SELECTED:
			// Selected
			color = R.color.ab_bg_selected;
			break;
		}
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("");
		((ActionBarActivity) getActivity()).getSupportActionBar()
				.setBackgroundDrawable(
						new ColorDrawable(getResources().getColor(color)));
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view id; the R.id.btFavorito case and the default case both
		// only break.
		int idBoton = v.getId();
		switch (idBoton) {
		case R.id.btFavorito:
			break;

		default:
			break;
		}
	}
}
