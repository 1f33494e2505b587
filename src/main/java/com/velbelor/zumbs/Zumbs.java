/*
 * Runs the app's single content area, swapping fragments into android.R.id.content from a left
 * sliding drawer and from the callbacks that fragments make through FragmentInteraction. Section
 * screens are built once in onCreate and reused, while detail screens are built per call; four of
 * them are tracked in fields so deleteFragments can clear them before the next drawer navigation.
 * The location service runs only while the activity is in the foreground. A reward flow runs
 * escaner, then onActivityResult, then ServerController, then onLlamadaExitosa, which fills
 * auxiliar and opens mostrarDialogo; the dialog's share button may log in to Facebook first, and
 * Compartir publishes the post and reports the share back through the server.
 */
package com.velbelor.zumbs;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.zbar.android.scanner.ZBarConstants;
import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.facebook.UiLifecycleHelper;
import com.velbelor.zumbs.fragments.BusquedaFragment;
import com.velbelor.zumbs.fragments.CartaLocalFragment;
import com.velbelor.zumbs.fragments.ContactaLocalFragment;
import com.velbelor.zumbs.fragments.ContainerFragment;
import com.velbelor.zumbs.fragments.DetalleLocalFragment;
import com.velbelor.zumbs.fragments.FragmentInteraction;
import com.velbelor.zumbs.fragments.IBeaconFragment;
import com.velbelor.zumbs.fragments.IBeaconFragment2;
import com.velbelor.zumbs.fragments.LoginFragment;
import com.velbelor.zumbs.fragments.OpcionMonFragment;
import com.velbelor.zumbs.fragments.PerfilFragment;
import com.velbelor.zumbs.fragments.ReservaLocalFragment;
import com.velbelor.zumbs.fragments.SitiosCercanosFragment;
import com.velbelor.zumbs.fragments.WebViewFragment;
import com.velbelor.zumbs.modelos.Acumular;
import com.velbelor.zumbs.modelos.Local;
import com.velbelor.zumbs.servicios.LocalizationService;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.Fuentes;
import com.velbelor.zumbs.utilidades.ServerController;
import com.velbelor.zumbs.utilidades.SesionManager;
import com.velbelor.zumbs.utilidades.TypefaceSpan;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;

import java.util.ArrayList;
import java.util.HashMap;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;
import net.sourceforge.zbar.Symbol;

/**
 * Acts as the drawer's click listener, the host for fragment callbacks, and the client that
 * receives ServerController replies.
 */
public class Zumbs extends ActionBarActivity implements
		View.OnClickListener, FragmentInteraction,
		ServerController.ServerClient {

	/**
	 * The two request codes tell scanner results from Facebook results in onActivityResult;
	 * ACUMULAR and COMPARTIR are compared against the call id that onLlamadaExitosa receives.
	 */
	private static final int REQUEST_FB = 64206;
	private static final int ZBAR_QR_SCANNER_REQUEST = 555;
	private static final int ACUMULAR = 17;
        private static final int COMPARTIR = 18;
	
	/**
	 * The drawer wraps the whole window, and its state decides whether onClick,
	 * onOptionsItemSelected and onBackPressed act.
	 */
	private MenuDrawer menuLateral;
	private ActionBar actionBar;
	/**
	 * Section screens are created once in onCreate and replaced back in on each drawer tap, so
	 * each keeps its own instance for the activity's lifetime.
	 */
	private ContainerFragment homeFragment;
	private ContainerFragment restaurantesFragment;
	private ContainerFragment pubsFragment;
	private ContainerFragment selectedFragment;
	private ContainerFragment gastrosFragment;
	private ContainerFragment hotelsFragment;
	private SitiosCercanosFragment sitiosCercanos;
	private BusquedaFragment busquedaFragment;
	/**
	 * Set when its screen is shown and set back to null by deleteFragments; a non-null value means
	 * that screen was pushed since the last drawer navigation.
	 */
	private WebViewFragment carteleraPub;
	private WebViewFragment fotosFragment;
	private PerfilFragment perfilFragment;
	/**
	 * Same tracking rule as carteleraPub; DetalleLocalFragment and the iBeacon screens are not
	 * tracked this way.
	 */
	private CartaLocalFragment cartaLocalFragment;
	private LoginFragment loginFragment;
	private ReservaLocalFragment reservaLocalFragment;
	private ContactaLocalFragment contactaLocalFragment;
        private OpcionMonFragment OpcionMon;
	
	
	/**
	 * True for 2000 ms after a back press with an empty back stack; a second press in that window
	 * exits.
	 */
	private boolean doubleBackToExitPressedOnce;

	/**
	 * Built with this activity as both context and client, so its replies arrive in
	 * onLlamadaExitosa or onErrorEnLlamada.
	 */
	private ServerController servicio;

	/**
	 * One intent is reused, so every startService and stopService call refers to the same
	 * LocalizationService.
	 */
	private Intent servicioLocalizacionIntent;

	private SesionManager sesion;
	// 1 while a Facebook login started for sharing is pending
	private int sesionCFB = 0;

	private SimpleFacebook mSimpleFacebook;
	/**
	 * Rebuilt on every mostrarDialogo call; onClick dismisses it for the two buttons that exist
	 * only inside this dialog.
	 */
	private Dialog DialogComFB = null;
	private SimpleFacebook.OnLoginListener onLoginListener;
	private SimpleFacebook.OnPublishListener onPublishListener;
	/**
	 * Written by mostrarDialogo and read by Compartir, so a share always uses the text and link of
	 * the latest dialog.
	 */
	private String url, textCom;
	/**
	 * Filled in onLlamadaExitosa in a fixed order that mostrarDialogo and Compartir read by index:
	 * 0 local name, 1 amount, 2 history id, 3 type, 4 local seo, 5 municipality seo.
	 */
	private ArrayList<String> auxiliar;

	/**
	 * fragmentTransaction is reassigned for each navigation and only ever holds the latest
	 * transaction.
	 */
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	/**
	 * Receives the activity lifecycle calls from onCreate, onResume, onPause, onSaveInstanceState,
	 * onActivityResult and onDestroy.
	 */
	private UiLifecycleHelper fbUiLifecycleHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The session manager must exist before the screen width is stored in it a few lines
		// below.
		if(sesion == null){
			sesion = new SesionManager(getApplicationContext());
		}
		// The drawer sits behind the content and can be dragged from anywhere on the window. The
		// content layout is set through the drawer, not the activity, so it is placed inside the
		// drawer.
		menuLateral = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
		menuLateral.setContentView(R.layout.activity_zumbs);
		menuLateral.setMenuView(R.layout.menu_slide);
		menuLateral.setSlideDrawable(R.drawable.ic_drawer_black);
		menuLateral.setDropShadowEnabled(false);
		menuLateral.setDrawerIndicatorEnabled(true);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width in pixels is stored in the session for other code to read. It also picks the
		// drawer width: a 720 px screen gets 560, and a 480 px screen gets 440.
		double anchoPantalla = dm.widthPixels;
		sesion.setAnchoPantalla(anchoPantalla);

		if (anchoPantalla >= 640) {
			menuLateral.setMenuSize(560);
		} else if (anchoPantalla < 640) {
			menuLateral.setMenuSize(440);
		}

        actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(android.R.color.transparent);
		configurarMenu();

		// Replaces the home entry's text with a span in the bundled REZ.ttf font, on top of the
		// typeface configurarMenu set.
		TextView mallorca = (TextView) findViewById(R.id.menuItem_Home);
		SpannableString m = new SpannableString("Mallorca");
				m.setSpan(new TypefaceSpan(this, "REZ.ttf"), 0, m.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mallorca.setText(m);

		fragmentManager = getSupportFragmentManager();

		// The title and colour start at home because home is the first screen shown.
		definirActionBar(R.string.title_fragment_home, R.color.ab_bg_home);

		// Each ContainerFragment is the same class with a different category constant.
		homeFragment = ContainerFragment.newInstance(Constantes.TODOS);
		restaurantesFragment = ContainerFragment.newInstance(Constantes.RESTAURANTE);
		pubsFragment = ContainerFragment.newInstance(Constantes.PUBSDISCO);
		selectedFragment = ContainerFragment.newInstance(Constantes.SELECTED);
		gastrosFragment = ContainerFragment.newInstance(Constantes.GASTRO);
		hotelsFragment = ContainerFragment.newInstance(Constantes.HOTEL);
		sitiosCercanos = SitiosCercanosFragment.newInstance();
		busquedaFragment = BusquedaFragment.newInstance("", "");
		perfilFragment = PerfilFragment.newInstance(32323);
		loginFragment = LoginFragment.newInstance("", "");
                OpcionMon = OpcionMonFragment.newInstance();
		fotosFragment = WebViewFragment.newInstance(
				"http://m.flickr.com/#/photos/example-user/sets/", false);

		// The home screen is added without a back stack entry. Back from home therefore reaches
		// the double-press exit logic instead of popping. A screen the system restores, with its
		// back stack, stays.
		if (savedInstanceState == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(android.R.id.content, homeFragment)
					.commit();
		}

		// The image loader singleton is set up here. Fragment commits run later, so it is ready
		// before any screen loads images.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.build();
		ImageLoader.getInstance().init(config);

		// The service is started here and again in onResume, and stopped in onPause, onStop and
		// onDestroy.
		servicio = new ServerController(this, this);
		servicioLocalizacionIntent = new Intent(this, LocalizationService.class);
		getApplicationContext().startService(servicioLocalizacionIntent);

		// The extra may be absent. ibeacon "1" opens IBeaconFragment and "2" opens
		// IBeaconFragment2, both stacked above home. Any other value leaves home showing. A
		// restored activity has them in its restored back stack already.
		HashMap<String, String> valores = (HashMap<String, String>) getIntent()
				.getSerializableExtra("valores");
		
		if (savedInstanceState == null && valores != null && valores.containsKey("ibeacon")) {
			if (valores.get("ibeacon").equals("1")) {
				onMostrarPantallaIBeacons(valores);
			} else if (valores.get("ibeacon").equals("2")) {
				onMostrarPantallaIBeacons2(valores);
			}
		}
		
		
		// The helper is given no session callback; it restores its state from the saved bundle.
		fbUiLifecycleHelper = new UiLifecycleHelper(this, null);
		fbUiLifecycleHelper.onCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
            // onPause has already stopped the service by this point; this repeats the stop when
            // the activity is no longer visible.
            if (servicioLocalizacionIntent != null) {
                getApplicationContext().stopService(servicioLocalizacionIntent);
            }
            super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
            // The service is stopped once more before the Facebook helper is torn down.
            if (servicioLocalizacionIntent != null) {
                getApplicationContext().stopService(servicioLocalizacionIntent);
            }
            fbUiLifecycleHelper.onDestroy();
            super.onDestroy();
	}

	@Override
	protected void onPause() {
            // Stopping here and restarting in onResume ties location updates to the foreground.
            if (servicioLocalizacionIntent != null) {
                getApplicationContext().stopService(servicioLocalizacionIntent);
            }
            fbUiLifecycleHelper.onPause();
            super.onPause();
	}

	@Override
	protected void onResume() {
            // Recreates the intent only if it is missing, then restarts the service each time the
            // activity resumes.
            if (servicioLocalizacionIntent == null) {
                servicioLocalizacionIntent = new Intent(this,
				LocalizationService.class);
            }
            getApplicationContext().startService(servicioLocalizacionIntent);

            super.onResume();
            // Fetched on every resume; onClick and onActivityResult use mSimpleFacebook and rely
            // on this having run.
            mSimpleFacebook = SimpleFacebook.getInstance(this);

            fbUiLifecycleHelper.onResume();
            fbUiLifecycleHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The helper writes its state into the bundle before the framework saves the rest.
		fbUiLifecycleHelper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook helper and Talvanix first, whatever its request
        // code.
        fbUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        ZumbsApp.getTalvanix().onActivityResult(requestCode, resultCode, data);
        // On a successful scan, the user id (turned into a string) and the scanned text are sent
        // to the server. Result codes other than OK or CANCELED do nothing.
        if (requestCode == ZBAR_QR_SCANNER_REQUEST) {
            if (resultCode == RESULT_OK) {
                servicio.acumularEuros(sesion.getIdUser() + "",
                                data.getStringExtra(ZBarConstants.SCAN_RESULT));
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, R.string.msj_cancelada, Toast.LENGTH_SHORT)
                                .show();
            } 
        } else if (REQUEST_FB == requestCode ) {
        	// With sesionCFB at 0, the result belongs to the login screen's own Facebook login.
        	// The second check cannot also pass, because nothing in the first branch changes
        	// sesionCFB.
        	if (sesionCFB == 0){
        		loginFragment.onActivityResult(requestCode, resultCode, data);
        	}if (sesionCFB == 1) {
                // While not yet logged in, the result only finishes the login. The early return
                // leaves sesionCFB at 1 and skips the publish step and the final super call below.
                if (!mSimpleFacebook.isLogin()) {
                    mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                // OK publishes straight away. Either way sesionCFB goes back to 0 afterwards.
                if (resultCode == RESULT_CANCELED) {
                    Log.e("zumbs", "Operacion cancelada");
                    Toast.makeText(this, R.string.msj_nec_fb, Toast.LENGTH_SHORT).show();
                } else if (resultCode == RESULT_OK) {
                    Compartir();
                }
        		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        		sesionCFB = 0;
        	}
        }
        super.onActivityResult(requestCode, resultCode, data);

    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the action bar items.
		getMenuInflater().inflate(R.menu.zumbs, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean resultado;

		switch (item.getItemId()) {
		// The drawer indicator counts an opening drawer as open, so a tap during the animation
		// closes it again.
		case android.R.id.home:
			int drawerState = menuLateral.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN
					|| drawerState == MenuDrawer.STATE_OPENING) {
				menuLateral.closeMenu();
			} else {
				menuLateral.openMenu();
			}

			resultado = true;
			break;
		default:
			resultado = super.onOptionsItemSelected(item);
			break;
		}

		return resultado;
	}

	/**
	 * Builds the title from a string resource, colours it with ab_bg_selected in the bundled font,
	 * and paints the bar with the given colour resource.
	 */
	private void definirActionBar(int titulo, int color) {
		SpannableString s = new SpannableString(getResources().getString(
				titulo));
		s.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.ab_bg_selected)), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new TypefaceSpan(this, "REZ.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar.setTitle(s);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(color)));

	}

	@Override
	public void onClick(View v) {
		// The state is read before closeMenu changes it. A tap while the drawer is opening or
		// being dragged only closes the menu and does not navigate.
		int drawerState = menuLateral.getDrawerState();
		menuLateral.closeMenu();
		if (drawerState != MenuDrawer.STATE_OPENING
				&& drawerState != MenuDrawer.STATE_DRAGGING) {
			// Detail screens are cleared before any navigation so they don't stay stacked under
			// the new screen. The reward dialog's buttons navigate nowhere.
			if (v.getId() != R.id.btnCompartirfb && v.getId() != R.id.btnNoGracias) {
				deleteFragments();
			}
			switch (v.getId()) {
			case R.id.btnCompartirfb:
				DialogComFB.dismiss();
				if (mSimpleFacebook.isLogin()) {
					Compartir();
				} else {
					LoginComFB();
				}
				break;
			case R.id.btnNoGracias:
				DialogComFB.dismiss();
				break;
			case R.id.menuItem_Home:
				// setActiveView marks the tapped entry as the current one in the drawer.
				menuLateral.setActiveView(v);

				fragmentTransaction = fragmentManager.beginTransaction();
				// Unlike the first home shown in onCreate, this home is pushed onto the back stack
				// under "home".
				fragmentTransaction.replace(android.R.id.content, homeFragment)
						.addToBackStack("home").commit();
				break;
			case R.id.menuItemBusca:
				menuLateral.setActiveView(v);
				// Search and profile clear any tabs on the action bar and use standard navigation;
				// the other entries leave the bar as it is.
				actionBar.removeAllTabs();
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(android.R.id.content, busquedaFragment)
						.addToBackStack("busqueda").commit();

				break;
			case R.id.menuItemPerfil:
				menuLateral.setActiveView(v);
				actionBar.removeAllTabs();
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

				fragmentTransaction = fragmentManager.beginTransaction();
				// With no user session, the profile entry shows the shared loginFragment instead.
				if (sesion.isSesionUsuario()) {
					fragmentTransaction.replace(android.R.id.content, perfilFragment)
							.addToBackStack("perfil").commit();
				} else {
					fragmentTransaction.replace(android.R.id.content,
							loginFragment).addToBackStack("login").commit();
				}
				break;
			case R.id.menuItemCercanos:
				menuLateral.setActiveView(v);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(android.R.id.content, sitiosCercanos)
						.addToBackStack("cercanos").commit();
				break;
			case R.id.menuItemRestaurantes:
				menuLateral.setActiveView(v);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction
						.replace(android.R.id.content, restaurantesFragment)
						.addToBackStack("restaurants").commit();
				break;
			case R.id.menuItemPubs:
				menuLateral.setActiveView(v);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(android.R.id.content, pubsFragment)
						.addToBackStack("pubs").commit();
				break;

			case R.id.menuItemGastros:
				menuLateral.setActiveView(v);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(android.R.id.content, gastrosFragment)
						.addToBackStack("gatros").commit();

				break;

			case R.id.menuItemSelected:
				menuLateral.setActiveView(v);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(android.R.id.content, selectedFragment)
						.addToBackStack("selected").commit();
				break;
			case R.id.menuItemHotels:
				menuLateral.setActiveView(v);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(android.R.id.content, hotelsFragment)
						.addToBackStack("holtes").commit();
				break;
			case R.id.menuItemFotos:
				menuLateral.setActiveView(v);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(android.R.id.content, fotosFragment)
						.addToBackStack("fotos").commit();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * For each tracked screen, removes the fragment, pops one back stack entry and nulls the field
	 * so later calls skip it. With carta and reserva both set, two entries are popped. Both steps
	 * are queued, not run at once.
	 */
	private void deleteFragments() {

		if (cartaLocalFragment != null) {
			fragmentManager.beginTransaction().remove(cartaLocalFragment).commit();
			fragmentManager.popBackStack();
			cartaLocalFragment = null;
		}
		if (reservaLocalFragment != null) {
			fragmentManager.beginTransaction().remove(reservaLocalFragment).commit();
			fragmentManager.popBackStack();
			reservaLocalFragment = null;
		}
		if (contactaLocalFragment != null) {
			fragmentManager.beginTransaction().remove(contactaLocalFragment).commit();
			fragmentManager.popBackStack();
			contactaLocalFragment = null;
		}
		if (carteleraPub != null) {
			fragmentManager.beginTransaction().remove(carteleraPub).commit();
			fragmentManager.popBackStack();
			carteleraPub = null;
		}

	}

	/**
	 * Gives each of the ten drawer entries this activity as click listener plus the light font. It
	 * needs the menu layout already attached by setMenuView, because findViewById searches it.
	 */
	private void configurarMenu() {

		Typeface typeface = Fuentes.robotoLight(this
				.getApplicationContext());

		TextView textMenulateralView;
		textMenulateralView = (TextView) findViewById(R.id.menuItem_Home);
		textMenulateralView.setOnClickListener(this);
		textMenulateralView.setTypeface(typeface);

		textMenulateralView = (TextView) findViewById(R.id.menuItemPerfil);
		textMenulateralView.setOnClickListener(this);
		textMenulateralView.setTypeface(typeface);

		textMenulateralView = (TextView) findViewById(R.id.menuItemCercanos);
		textMenulateralView.setOnClickListener(this);
		textMenulateralView.setTypeface(typeface);

		textMenulateralView = (TextView) findViewById(R.id.menuItemRestaurantes);
		textMenulateralView.setOnClickListener(this);
		textMenulateralView.setTypeface(typeface);

		textMenulateralView = (TextView) findViewById(R.id.menuItemPubs);
		textMenulateralView.setOnClickListener(this);
		textMenulateralView.setTypeface(typeface);

		textMenulateralView = (TextView) findViewById(R.id.menuItemGastros);
		textMenulateralView.setOnClickListener(this);
		textMenulateralView.setTypeface(typeface);

		textMenulateralView = (TextView) findViewById(R.id.menuItemSelected);
		textMenulateralView.setOnClickListener(this);
		textMenulateralView.setTypeface(typeface);

		textMenulateralView = (TextView) findViewById(R.id.menuItemHotels);
		textMenulateralView.setOnClickListener(this);
		textMenulateralView.setTypeface(typeface);

		textMenulateralView = (TextView) findViewById(R.id.menuItemBusca);
		textMenulateralView.setOnClickListener(this);
		textMenulateralView.setTypeface(typeface);

		textMenulateralView = (TextView) findViewById(R.id.menuItemFotos);
		textMenulateralView.setOnClickListener(this);
		textMenulateralView.setTypeface(typeface);

	}

	@Override
	public void onBackPressed() {

		// Back goes through three cases in order: close the drawer, else pop a screen, else handle
		// exit. At the root, the first press shows a toast and sets the flag. A second press
		// within 2000 ms finishes the activity, and after that the posted runnable clears the
		// flag. Any exception is only logged.
		int drawerState = menuLateral.getDrawerState();
		try {
			if (drawerState == MenuDrawer.STATE_OPEN
					|| drawerState == MenuDrawer.STATE_OPENING) {
				menuLateral.closeMenu();
			} else {
				if (fragmentManager.getBackStackEntryCount() > 0) {
					// The pop runs at once, so the screen changes before this method returns.
					fragmentManager.popBackStackImmediate();
				} else if (doubleBackToExitPressedOnce) {
					super.onBackPressed();
				} else {
					this.doubleBackToExitPressedOnce = true;
					Toast.makeText(this, R.string.msj_salir,
							Toast.LENGTH_SHORT).show();

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							doubleBackToExitPressedOnce = false;

						}
					}, 2000);
				}
			}
		} catch (Exception e) {
			Log.e("Error", "ONBACK");
			Log.e("ERROR", e.getMessage());
		}
	}


	@Override
	public void onMostrarDetallesLocal(String seo, String municipioSeo, String tipo) {
		// A new detail instance is made on each call and is not tracked, so deleteFragments leaves
		// it in place.
		DetalleLocalFragment detalle = DetalleLocalFragment.newInstance(tipo, seo, municipioSeo);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(android.R.id.content, detalle)
				.addToBackStack("Detalle-Local").commit();

	}

	public void onMostrarPantallaIBeacons(HashMap<String, String> valores) {

		// Both iBeacon screens reuse the back stack name "Detalle-Local" used by the local detail
		// screen.
		IBeaconFragment detalle = IBeaconFragment.newInstance(valores);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(android.R.id.content, detalle)
				.addToBackStack("Detalle-Local").commit();

	}
	
	public void onMostrarPantallaIBeacons2(HashMap<String, String> valores) {

		IBeaconFragment2 detalle = IBeaconFragment2.newInstance(valores);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(android.R.id.content, detalle)
				.addToBackStack("Detalle-Local").commit();

	}

	@Override
	public void onMostrarPerfilUsuario(int idUsuario) {
		// Acts only with a user session. It builds a new profile fragment, removes the login
		// screen and pops the top entry, then pushes the profile, so back from the profile does
		// not return to login.
		if (sesion.isSesionUsuario()) {
			perfilFragment = PerfilFragment.newInstance(2323);
			fragmentManager.beginTransaction().remove(loginFragment).commit();
			fragmentManager.popBackStack();

			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(android.R.id.content, perfilFragment)
					.addToBackStack("perfil").commit();
		}
	}

	@Override
	public void onMostrarCartaLocal(String carta, String nombreLocal, int tipoLocal) {
		// Tracked with tag and back stack name "carta" so the next drawer navigation clears it.
		cartaLocalFragment = CartaLocalFragment.newInstance(carta,
				nombreLocal, tipoLocal);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(android.R.id.content, cartaLocalFragment,
				"carta").addToBackStack("carta").commit();
	}

	@Override
	public void onMostrarCarteleraPub(String urlCartelera) {
		// The pub's URL is appended as-is to a document viewer address, and the WebViewFragment
		// loads the combined address.
		carteleraPub = WebViewFragment.newInstance("http://docs.google.com/gview?embedded=true&url="
				+ urlCartelera,true);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(android.R.id.content, carteleraPub,
				"cartelera").addToBackStack("cartelera").commit();

	}

	@Override
	public void onReservar(int idLocal, String nombreLocal, int tipo) {

		// Tracked in reservaLocalFragment; a new instance is made for each local.
		reservaLocalFragment = ReservaLocalFragment.newInstance(idLocal,
				nombreLocal, tipo);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(android.R.id.content,
				reservaLocalFragment, "reserva").addToBackStack("reserva")
				.commit();

	}

	@Override
	public void onLoginRequerido() {
		// Reuses the single loginFragment made in onCreate, the same one the profile entry shows.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(android.R.id.content, loginFragment)
				.addToBackStack("login").commit();

	}

	@Override
	public void onContactarLocal(Local local) {
		// Tracked in contactaLocalFragment so the next drawer navigation clears it.
		contactaLocalFragment = ContactaLocalFragment
				.newInstance(local);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(android.R.id.content,
				contactaLocalFragment, "contacta").addToBackStack("contacta")
				.commit();

	}

    @Override
    public void onOpcionesMonedero() {
        // The wallet options screen is one instance from onCreate, pushed under "OpcionMon".
        fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(android.R.id.content, OpcionMon)
                                .addToBackStack("OpcionMon").commit();
    }

    @Override
    public void escaner() {
        // Scanning only starts if the device reports a camera, and only QR codes are accepted. The
        // code comes back in onActivityResult under ZBAR_QR_SCANNER_REQUEST.
        if (isCameraAvailable()) {
            Intent intent = new Intent(this, ZBarScannerActivity.class);
            intent.putExtra(ZBarConstants.SCAN_MODES,
                            new int[] { Symbol.QRCODE });
            startActivityForResult(intent, ZBAR_QR_SCANNER_REQUEST);
        } else {
            Toast.makeText(this, R.string.cam_no_dis, Toast.LENGTH_SHORT)
                            .show();
        }
    }

    private boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void onCloseFragment() {

        // Pops the top entry; the pop is queued rather than run at once.
        fragmentManager.popBackStack();
    }

    @Override
    public boolean sesionIniciada() {

        // Creates the session manager if it is missing, so a fragment can ask before it exists.
        if (sesion == null) {
            sesion = new SesionManager(getApplicationContext());
        }
        return sesion.isSesionUsuario();
    }

    @Override
    public void onLlamadaExitosa(int llamadaServer, Object respuesta) {

        // The reply is cast to Acumular, and getEstado must be exactly "true". The values go into
        // auxiliar before mostrarDialogo reads them by index. getCompartir "2" shows the share
        // button and "0" shows only OK; a non-numeric value throws NumberFormatException here.
        if (llamadaServer == ACUMULAR) {

            Acumular resulAcumu;
            resulAcumu = (Acumular) respuesta;

            if (resulAcumu.getEstado().matches("true")) {
                // The coin sound is played from a resource each time a code is accepted.
                MediaPlayer reproSonido = MediaPlayer.create(this,
                                R.drawable.monedero);
                reproSonido.start();

                auxiliar = new ArrayList<String>();
                auxiliar.add(resulAcumu.getLocal());
                auxiliar.add(resulAcumu.getMonto());
                auxiliar.add(resulAcumu.getId_historial());
                auxiliar.add(resulAcumu.getTipo());
                auxiliar.add(resulAcumu.getSeo_local());
                auxiliar.add(resulAcumu.getSeo_municipio());

                if (Integer.valueOf(resulAcumu.getCompartir()) > 0) {
                    mostrarDialogo(true);
                } else {
                    mostrarDialogo(false);
                }

            } else {
                Toast.makeText(this, R.string.cod_inv, Toast.LENGTH_SHORT)
                                .show();
            }

        } else if (llamadaServer == COMPARTIR) {
            // The share reply only picks the toast text: success when getEstado is "true",
            // otherwise the incomplete message. Other call ids do nothing.
            Acumular resulAcumu;
            resulAcumu = (Acumular) respuesta;
            if (resulAcumu.getEstado().matches("true")) {

                Toast.makeText(this, R.string.msj_mon_sat, Toast.LENGTH_SHORT)
                                .show();
            } else {
                Toast.makeText(this, R.string.msj_mon_inc, Toast.LENGTH_SHORT)
                                .show();
            }
        }

    }

    @Override
    public void onErrorEnLlamada(int llamadaServer) {
        // Every failed call shows the same toast, whatever its call id.
        Toast.makeText(this, R.string.msj_error, Toast.LENGTH_SHORT).show();
    }

	/**
	 * Builds a new dialog from auxiliar, so it must run after onLlamadaExitosa has filled the
	 * list. Index 3 picks the venue word and URL path: "0" restaurant, "1" pub, "2" hotel, "3"
	 * gastro, and anything else shops. For amount "5", type "2", local "X", municipality "palma"
	 * and seo "x-hotel", msj is "acabas de sumar 5€  en el Hotel X en …" and url ends in
	 * "hotel-spa-gym/palma/x-hotel".
	 */
	public void mostrarDialogo(boolean compartir) {
	
		DialogComFB = new Dialog(this);
		DialogComFB.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DialogComFB.setContentView(R.layout.dialog_compartefb);
	
	
		TextView tvDiCom = (TextView) DialogComFB
				.findViewById(R.id.title_compartido);
		tvDiCom.setTypeface(Fuentes.robotoLight(this), Typeface.NORMAL);
	
		tvDiCom = (TextView) DialogComFB.findViewById(R.id.comp_pub);
		tvDiCom.setTypeface(Fuentes.robotoLight(this), Typeface.NORMAL);
	
		tvDiCom = (TextView) DialogComFB.findViewById(R.id.contenidoDFB);
	
		tvDiCom.setTypeface(Fuentes.robotoLight(this), Typeface.NORMAL);
	
	
		url = "http://www.wallet-app.example/web/";
		textCom = "Wow! Acabo de sumar euros en ";
	
	
		String msj = "acabas de sumar ";
	
		msj = msj + auxiliar.get(1) + "€ ";
	
		if (auxiliar.get(3).matches("0")) {
			msj = msj + " en el Restaurante ";
			url = url + "restaurantes/";
		} else if (auxiliar.get(3).matches("1")) {
			msj = msj + " en el Comercio ";
			url = url + "pub-discos/";
		} else if (auxiliar.get(3).matches("2")) {
			msj = msj + " en el Hotel ";
			url = url + "hotel-spa-gym/";
		} else if (auxiliar.get(3).matches("3")) {
			msj = msj + " en el Local ";
			url = url + "gastro/";
		} else {

			msj = msj + " en la Tienda ";
			url = url + "selected-shops/";
		}
		textCom = textCom + auxiliar.get(0)
				+ ". Me encanta mi monedero Monedix Mallorca.";
		url = url + auxiliar.get(5) + "/"
				+ auxiliar.get(4);
		msj = msj + auxiliar.get(0) + " en Monedix.";
	
		// The message goes into contenidoDFB, before tvDiCom is reused for other views below.
		tvDiCom.setText(msj);
	
		TextView nogracias = (TextView) DialogComFB.findViewById(R.id.btnNoGracias);
		nogracias.setOnClickListener(this);
		nogracias.setTypeface(Fuentes.robotoThin(this), Typeface.BOLD);
	
		tvDiCom = (TextView) DialogComFB.findViewById(R.id.tvDiCom);
		tvDiCom.setTypeface(Fuentes.robotoLight(this), Typeface.NORMAL);
	
		// The share button gets its listener only when it is shown. Without sharing, the comp_pub
		// text is hidden too and the button is relabelled OK.
		if (compartir) {
			((LinearLayout) DialogComFB.findViewById(R.id.btnCompartirfb))
					.setVisibility(View.VISIBLE);
			((LinearLayout) DialogComFB.findViewById(R.id.btnCompartirfb))
					.setOnClickListener(this);
			nogracias.setText(R.string.btn_no_gracias);
		} else {
			((LinearLayout) DialogComFB.findViewById(R.id.btnCompartirfb))
					.setVisibility(View.GONE);
			tvDiCom = (TextView) DialogComFB.findViewById(R.id.comp_pub);
			tvDiCom.setVisibility(View.GONE);
	
			nogracias.setText(R.string.btn_ok);
		}
	
		DialogComFB.show();
	}

	/**
	 * onThinking sets sesionCFB to 1, so onActivityResult sends the coming login result to the
	 * share branch and not to loginFragment. onLogin only logs; the publish happens in
	 * onActivityResult once the login returns RESULT_OK.
	 */
	public void LoginComFB() {
		onLoginListener = new SimpleFacebook.OnLoginListener() {

			@Override
			public void onFail(String reason) {
				Toast.makeText(Zumbs.this, R.string.msj_error,
						Toast.LENGTH_SHORT).show();
				Toast.makeText(Zumbs.this, reason, Toast.LENGTH_SHORT).show();
				Log.w(Constantes.APPTAG, reason);
			}
			@Override
			public void onException(Throwable throwable) {
				Log.e(Constantes.APPTAG, "Bad thing happened", throwable);
			}
			@Override
			public void onThinking() {
				sesionCFB = 1;
				Log.i(Constantes.APPTAG, "In progress");
			}
			@Override
			public void onLogin() {
				Log.i(Constantes.APPTAG, "Logged in");
			}
			@Override
			public void onNotAcceptingPermissions() {
				Toast.makeText(Zumbs.this, R.string.msj_perm,
						Toast.LENGTH_SHORT).show();
				Log.w(Constantes.APPTAG,
						"User didn't accept read permissions");
			}

		};

		mSimpleFacebook.login(onLoginListener);
	}
	/**
	 * Publishes a feed built from textCom and url of the latest dialog. On success it reports the
	 * share to the server with history id auxiliar.get(2) and the user id, then resets sesionCFB.
	 * Failures only show a toast.
	 */
	public void Compartir() {
		onPublishListener = new SimpleFacebook.OnPublishListener() {

			@Override
			public void onComplete(String postId) {
					servicio.compartirFB(auxiliar.get(2), sesion
							.getIdUser()
							+ "");

					sesionCFB = 0;

			}

			@Override
			public void onThinking() {
				Log.i(Constantes.APPTAG, "In progress");
			}

			@Override
			public void onException(Throwable throwable) {
				Toast.makeText(Zumbs.this, R.string.msj_error,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(String reason) {
				Toast.makeText(Zumbs.this, R.string.msj_error,
						Toast.LENGTH_SHORT).show();
				Log.e("Zumbs", reason);
			}

		};

		Feed feed = new Feed.Builder()
				.setMessage(textCom)
				.setName("Monedero Monedix")

				.setDescription(
						"Descárgate la app gratuita y suma euros en tus compras. Ocio, gastronomía y comercios recomendados")
				.setPicture(
						"http://www.wallet-app.example/uploads/banners/banner_home_mon_1415392458.png")
						.setLink(url).build();

		mSimpleFacebook.publish(feed, onPublishListener);

	}
	
	
}
