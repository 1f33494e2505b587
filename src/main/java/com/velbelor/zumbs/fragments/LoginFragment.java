/*
 * Signs a user in either with a typed username and password or through Facebook, then stores the
 * session and asks the host activity to show the profile. The button handler checks the form,
 * shows a loading dialog and calls ServerController. The Facebook path goes through the
 * SimpleFacebook login listener and then a profile request, whose result sends the email and the
 * Base64 profile JSON to the server. Both server calls come back in onLlamadaExitosa, which closes
 * the dialog, reads the "basicos" object, and either shows the server error in a toast or creates
 * the session. The host must implement FragmentInteraction.
 */
package com.velbelor.zumbs.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.LoadingFragment;
import com.velbelor.zumbs.utilidades.ServerController;
import com.velbelor.zumbs.utilidades.SesionManager;
import com.velbelor.zumbs.utilidades.TypefaceSpan;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements ServerController.ServerClient, View.OnClickListener {

	/**
	 * Created anew for each attempt in onClick or in the profile callback, and dismissed in
	 * onLlamadaExitosa; it is null until the first attempt.
	 */
	LoadingFragment loadingDialog;
	SesionManager sesion;
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Holds the raw response string of the last login response that parsed as JSON with a
	 * "basicos" object.
	 */
	private Object datosUsuario;
	private Button btLogin;
	private Button btLoginFacebook;
	private ServerController servicio;
	private EditText usuario;
	private EditText clave;
	private View myView;
	private ActionBar actionBar;
	private FragmentInteraction listener;
	/**
	 * Assigned in onResume, so it stays null before the first resume; onActivityResult checks for
	 * that.
	 */
	private SimpleFacebook mSimpleFacebook;

	public LoginFragment() {}

	public static LoginFragment newInstance(String param1, String param2) {
		LoginFragment fragment = new LoginFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casting to ActionBarActivity throws ClassCastException for any other host, and the
		// action bar may be null, which onActivityCreated checks for.
		actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		// Both helpers get the application context rather than the activity.
		this.servicio = new ServerController(this, getActivity()
				.getApplicationContext());
		this.sesion = new SesionManager(getActivity().getApplicationContext());
		// Needed so onCreateOptionsMenu is called, where the menu is cleared and the activity's
		// items are hidden while login shows.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		mSimpleFacebook = SimpleFacebook.getInstance(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards activity results so the result of the Facebook login screen reaches
		// SimpleFacebook.
		if (mSimpleFacebook != null) {
			mSimpleFacebook.onActivityResult(getActivity(), requestCode,
					resultCode, data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_login, container, false);
		btLogin = (Button) myView.findViewById(R.id.btiniciarSesion);
		btLoginFacebook = (Button) myView.findViewById(R.id.btLoginFacebook);
		usuario = (EditText) myView.findViewById(R.id.usuarioTF);
		// The fields are emptied each time the view is rebuilt.
		usuario.setText("");
		clave = (EditText) myView.findViewById(R.id.passwordTF);
		clave.setText("");
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (actionBar != null) {
			// Drops any tabs and tab navigation left by a previous screen before the title and
			// colour are set.
			actionBar.removeAllTabs();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			definirActionBar(R.string.title_fragment_login,
					R.color.ab_bg_perfil);
		}
		// Both buttons share the single onClick handler, which branches on the view id.
		btLogin.setOnClickListener(this);
		btLoginFacebook.setOnClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (FragmentInteraction) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " debe implementar el FragmentInteraction interface");
		}
	}

	@Override
	public void onDetach() {
		// Runs before super.onDetach while getActivity is still set, so the keyboard opened by a
		// focused field can be hidden.
		View v = getActivity().getCurrentFocus();
		if (v != null && (v instanceof EditText)) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		super.onDetach();
	}

	@Override
	public void onLlamadaExitosa(int llamadaServer, Object respuesta) {
		// Assumes loadingDialog was shown; every call started from this fragment shows it first.
		loadingDialog.dismiss();
		switch (llamadaServer) {
		case ServerController.INICIAR_SESION:
			// An empty response is ignored, with no toast and no navigation.
			if (!((String) respuesta).equalsIgnoreCase("")) {
				try {

					// An empty "error" string means success; for example
					// {"basicos":{"error":"","ID_User":7,...}} stores a session for user 7. A
					// missing key throws JSONException, which is only printed.
					JSONObject resul = new JSONObject((String) respuesta)
							.getJSONObject("basicos");
					this.datosUsuario = respuesta;
					String error = resul.getString("error");
					if (error.equalsIgnoreCase("")) {
						int idusuario = resul.getInt("ID_User");
						String nombreUsuario = resul.getString("nombreUsuario");
						String email = resul.getString("email");
						// The whole response string is stored along with id, name and email; the
						// empty strings and three true flags are passed as they stand.
						sesion.crearSesionUsuario(idusuario, nombreUsuario,
								(String) respuesta, email, "", "", "", true,
								true, true);
					}
					if (!error.equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "Error: " + error,
								Toast.LENGTH_SHORT).show();
					} else {
						// mostrar perfil
						listener.onMostrarPerfilUsuario(232323);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		// Facebook login responses have the same shape and are handled the same way as the
		// password login.
		case ServerController.INICIAR_SESION_FACEBOOK:
			if (!((String) respuesta).equalsIgnoreCase("")) {
				try {

					JSONObject resul = new JSONObject((String) respuesta)
							.getJSONObject("basicos");
					this.datosUsuario = respuesta;
					String error = resul.getString("error");
					if (error.equalsIgnoreCase("")) {
						int idusuario = resul.getInt("ID_User");
						String nombreUsuario = resul.getString("nombreUsuario");
						String email = resul.getString("email");
						sesion.crearSesionUsuario(idusuario, nombreUsuario,
								(String) respuesta, email, "", "", "", true,
								true, true);
					}
					if (!error.equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "Error: " + error,
								Toast.LENGTH_SHORT).show();
					} else {
						// mostrar perfil
						listener.onMostrarPerfilUsuario(232323);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Nothing happens here on failure.
	 */
	@Override
	public void onErrorEnLlamada(int llamadaServer) {

	}

	/**
	 * Fields are tested before trimming, so "  " passes this check but is sent to the server as
	 * "".
	 */
	private boolean verificarForm() {
		if (usuario.getText().toString().equalsIgnoreCase("")
				|| clave.getText().toString().equalsIgnoreCase("")) {
			return false;
		} else {
			return true;
		}
	}

	private void definirActionBar(int strindtit, int colorfondo) {
		SpannableString titulo1 = new SpannableString(getResources().getString(
				strindtit));
		// Sets the title in the REZ.ttf font at an absolute size of 45 px; both spans cover the
		// whole title.
		TypefaceSpan tipodeFuente = new TypefaceSpan(getActivity(), "REZ.ttf");
		titulo1.setSpan(tipodeFuente, 0, titulo1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titulo1.setSpan(new AbsoluteSizeSpan(45), 0, titulo1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				titulo1);
		((ActionBarActivity) getActivity()).getSupportActionBar()
				.setBackgroundDrawable(
						new ColorDrawable(getResources().getColor(colorfondo)));
	}
	
	private void ocultarTeclado(){
	   	 // Uses the password field's window token, which is the same window as the username field.
	   	 InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
	        inputMethodManager.hideSoftInputFromWindow(clave.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btiniciarSesion:
			if (verificarForm()) {
				ocultarTeclado();
				loadingDialog = LoadingFragment.newInstance(
						"Iniciando Sesion", getActivity());
				loadingDialog.show(getChildFragmentManager(), null);
				servicio.iniciarSesion(usuario.getText().toString().trim(),
						clave.getText().toString().trim());
			} else {
				Toast.makeText(getActivity(),
						"Debes colocar nombre de usuario de Zumbs y contraseña",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btLoginFacebook:
			// Relies on mSimpleFacebook having been set in onResume.
			mSimpleFacebook.login(onLoginListener);
			break;
		}
	}

	/**
	 * Only onLogin moves the flow on, by requesting the profile; the other callbacks just log.
	 */
	SimpleFacebook.OnLoginListener onLoginListener = new SimpleFacebook.OnLoginListener() {

		@Override
		public void onFail(String reason) {
			Log.w(Constantes.APPTAG, reason);
		}

		@Override
		public void onException(Throwable throwable) {
			Log.e(Constantes.APPTAG, "Bad thing happened", throwable);
		}

		@Override
		public void onThinking() {
			Log.i(Constantes.APPTAG, "In progress");
		}

		@Override
		public void onLogin() {
			Log.i(Constantes.APPTAG, "Logged in");
			mSimpleFacebook.getProfile(onProfileRequestListener);
		}

		@Override
		public void onNotAcceptingPermissions() {
			Log.w(Constantes.APPTAG, "User didn't accept read permissions");
		}

	};

	/**
	 * Failures here do nothing, so no loading dialog appears and no server call is made.
	 */
	SimpleFacebook.OnProfileRequestListener onProfileRequestListener = new SimpleFacebook.OnProfileRequestListener() {

		@Override
		public void onFail(String reason) {
		}

		@Override
		public void onException(Throwable throwable) {
		}

		@Override
		public void onThinking() {

		}

		@Override
		public void onComplete(Profile profile) {
			// The loading dialog appears only once the profile has arrived.
			loadingDialog = LoadingFragment.newInstance(
					"Iniciando Sesion",
					getActivity());
			loadingDialog.show(getChildFragmentManager(), null);
			String datosFB = profile.getGraphUser().getInnerJSONObject().toString();
			Log.i(Constantes.APPTAG, profile.getGraphUser().getInnerJSONObject().toString());
			// Encodes the profile JSON bytes in the platform default charset; flag 0 is
			// Base64.DEFAULT.
			servicio.iniciarSesionFacebook(profile.getEmail(), new String ( Base64.encode(datosFB.getBytes(), 0)));
		}

	};

}
