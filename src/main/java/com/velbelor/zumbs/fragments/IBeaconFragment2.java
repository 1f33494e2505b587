/*
 * Shows a detail screen for a nearby place from five string values. newInstance copies local,
 * linkImg, linkFacebook, horario and especial into the arguments, and onCreate reads them into
 * fields and records the screen width. onCreateView inflates fragment_ibeacon2, and
 * onActivityCreated then fills the text placeholders of that view and starts an image load. The
 * host activity must be an ActionBarActivity that implements FragmentInteraction, because onAttach
 * and onActivityCreated cast it to both.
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

public class IBeaconFragment2 extends Fragment implements View.OnClickListener {
	private static final String LOCAL = "LOCAL";
	private static final String LINK_IMG = "LINK_IMG";
	private static final String LINK_FACEBOOK = "LINK_FACEBOOK";
	private static final String HORARIO = "HORARIO";
	private static final String ESPECIAL = "ESPECIAL";
	private String local;
	private String linkImg;
	private String linkFacebook;
	private String horario;
	private DisplayMetrics displayMetrics;
	private int anchoPantalla;
	private View myView;
	private Button btFavorito;
	private String especial;
	private ServerController servicio;
	private LoadingFragment loadingDialog;
	private SesionManager sesion;
	private ActionBar actionBar;
	private ImageView imgLocal;
	private TextView tvPar0;
	private TextView tvPar1;
	private TextView tvPar2;
	private TextView tvPar3;
	private TextView tvPar4;
	private TextView tvPar5;
	private TextView txtAbansIbeacon1;
	private TextView txtIbeacon1;
	private FragmentInteraction listener;

	public static IBeaconFragment2 newInstance(HashMap<String, String> valores) {
		IBeaconFragment2 fragment = new IBeaconFragment2();
		Bundle args = new Bundle();
		// Only these five keys are copied, each as its own string entry; any other map entry is
		// dropped, and a missing key is stored as null.
		args.putString(LOCAL, valores.get("local"));
		args.putString(LINK_IMG, valores.get("linkImg"));
		args.putString(LINK_FACEBOOK, valores.get("linkFacebook"));
		args.putString(HORARIO, valores.get("horario"));
		args.putString(ESPECIAL, valores.get("especial"));
		fragment.setArguments(args);
		return fragment;
	}

	public IBeaconFragment2() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments all five string fields stay null, and the text calls below then show
		// nothing in their place.
		if (getArguments() != null) {
			local = getArguments().getString(LOCAL);
			linkImg = getArguments().getString(LINK_IMG);
			linkFacebook = getArguments().getString(LINK_FACEBOOK);
			horario = getArguments().getString(HORARIO);
			especial  =getArguments().getString(ESPECIAL);
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			// This is the width in pixels of the default display when the fragment is created, so
			// it differs between portrait and landscape.
			anchoPantalla = displayMetrics.widthPixels;
		}

		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		// Clears any tabs a previous screen left on the shared action bar and returns it to
		// standard mode.
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// These ids, and the three looked up further down, must exist in fragment_ibeacon2;
		// onCreateView inflated it into myView before this callback runs.
		tvPar0 = (TextView) myView.findViewById(R.id.lblPromo2_0);
		tvPar1 = (TextView) myView.findViewById(R.id.lblPromo2_1);
		tvPar2 = (TextView) myView.findViewById(R.id.lblPromo2_2);
		tvPar3 = (TextView) myView.findViewById(R.id.lblPromo2_3);
		tvPar4 = (TextView) myView.findViewById(R.id.lblPromo2_4);
		tvPar5= (TextView) myView.findViewById(R.id.lblPromo2_5);
		SesionManager session = new SesionManager(getActivity());
		// A missing key reaches reemplazarTextoTextView as null and removes the placeholder.
		reemplazarTextoTextView(tvPar1, "{usuario}", session.getUsuario());

		reemplazarTextoTextView(tvPar2, "{especial}", especial);
		// setText replaces the whole text of tvPar5 rather than a placeholder, and a null link
		// leaves it empty.
		tvPar5.setText(linkFacebook);

		// Obtener el textview que mostrara el local al que estoy cerca
		txtAbansIbeacon1 = (TextView) myView.findViewById(R.id.txtAbansIbeacon1);
		txtIbeacon1 = (TextView) myView.findViewById(R.id.lblPromo1);
		imgLocal = (ImageView) myView.findViewById(R.id.imgPromo1);
		// Each replacement works on the text left by the one before, so a value holding a later
		// placeholder is filled as well.
		reemplazarTextoTextView(txtAbansIbeacon1, "{horario}", horario);
		reemplazarTextoTextView(txtAbansIbeacon1, "{local}", local);
		reemplazarTextoTextView(txtAbansIbeacon1, "{usuario}", session.getUsuario());
		// The two HTML entities are decoded after the values are inserted, so entities inside a
		// value are decoded too: local "Joe&#039;s" shows as "Joe's".
		reemplazarTextoTextView(txtAbansIbeacon1, "&#039;", "\'");
		reemplazarTextoTextView(txtAbansIbeacon1, "&quot;", "\"");
		// A failure while tagging the view or starting the image task is only printed, so the
		// Facebook placeholder below is still filled.
		try {
			// The link is put in the view's tag before the task starts, so the task is handed a
			// view that already carries it.
			imgLocal.setTag(linkImg);
			new ObtenerImagen().execute(imgLocal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		reemplazarTextoTextView(txtIbeacon1, "{linkFacebook}", linkFacebook);


	}

	/**
	 * Permite reemplazar un texto por otro en el un textView
	 * @param valorAnterior
	 * @param valornuevo
	 */
	private void reemplazarTextoTextView(TextView textView,String valorAnterior, String valornuevo) {
		// Replaces every occurrence, not only the first. A null new value counts as "", as in
		// IBeaconFragment.
		String valor = textView.getText().toString()
				.replace(valorAnterior, valornuevo == null ? "" : valornuevo);
		// The result is written back as a plain String, so any styling the TextView held is
		// dropped.
		textView.setText(valor);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		myView = inflater.inflate(R.layout.fragment_ibeacon2, container, false);
		// The view is kept in myView because onActivityCreated looks up its children later.
		return myView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Doing the cast here makes a host without FragmentInteraction fail at attach time,
			// with a message naming the activity.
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
