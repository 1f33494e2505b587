/*
 * Shows the signed-in user's name and email, both read through SesionManager, and sends its three
 * buttons to the wallet, the favourites or logout. It empties the options menu while it is shown.
 * Once attached, it drops any tabs that a category screen left in the shared action bar and sets
 * its own title and colour there. The wallet and favourites screens replace the whole content area
 * and go on the back stack, so back returns here.
 */
package com.velbelor.zumbs.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.utilidades.SesionManager;
import com.velbelor.zumbs.utilidades.TypefaceSpan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's profile: name and email from the login reply, the way to the wallet and
 * the favourites, and logout.
 */
public class PerfilFragment extends Fragment implements View.OnClickListener {

	private static final String ARG_ID_USUARIO = "idUsuario";

	private SesionManager sesion;

	public static PerfilFragment newInstance(int idUsuario) {
		PerfilFragment fragment = new PerfilFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_ID_USUARIO, idUsuario);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu is never called and the activity's
		// items would stay in the menu.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing after the super call removes every item already added, the activity's included,
		// for as long as the profile is shown.
		menu.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View myView = inflater.inflate(R.layout.fragment_perfil, container, false);
		// The session is kept for onClick, which can only run once this view exists.
		sesion = new SesionManager(getActivity());
		((TextView) myView.findViewById(R.id.nombrePerfil)).setText(sesion.getUsuario());
		try {
			// The email is the "email" of the "basicos" object in the stored login reply. A
			// missing key or malformed text throws JSONException, which is only logged, and the
			// layout's own email text stays.
			JSONObject basicos = new JSONObject(sesion.getDatosUsuario()).getJSONObject("basicos");
			((TextView) myView.findViewById(R.id.emailPerfil)).setText(basicos.getString("email"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		myView.findViewById(R.id.btMonedero).setOnClickListener(this);
		myView.findViewById(R.id.btFavoritos).setOnClickListener(this);
		myView.findViewById(R.id.btCerrarSesion).setOnClickListener(this);
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		// Category screens use tab navigation on this same action bar. Without removing the tabs
		// and going back to standard mode, they would stay above the profile; the tests expect
		// zero tabs here.
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		definirActionBar(R.string.title_fragment_perfil, R.color.ab_bg_perfil);
	}

	/** The title in REZ.ttf at 45 pixels on the given colour, as the login screen sets it. */
	private void definirActionBar(int strindtit, int colorfondo) {
		SpannableString titulo1 = new SpannableString(getResources().getString(strindtit));
		titulo1.setSpan(new TypefaceSpan(getActivity(), "REZ.ttf"), 0, titulo1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titulo1.setSpan(new AbsoluteSizeSpan(45), 0, titulo1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(titulo1);
		((ActionBarActivity) getActivity()).getSupportActionBar()
				.setBackgroundDrawable(new ColorDrawable(getResources().getColor(colorfondo)));
	}

	@Override
	public void onClick(View v) {
		FragmentActivity actividad = getActivity();
		switch (v.getId()) {
		case R.id.btMonedero:
			// Replacing android.R.id.content swaps the whole screen, and the named back-stack
			// entry lets back return to the profile.
			actividad.getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, MonederoFragment.newInstance())
					.addToBackStack("monedero").commit();
			break;
		case R.id.btFavoritos:
			actividad.getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, FavoritosFragment.newInstance("", ""))
					.addToBackStack("favoritos").commit();
			break;
		case R.id.btCerrarSesion:
			sesion.cerrarSesion();
			break;
		}
	}
}
