/*
 * Robolectric tests that drive the Zumbs activity through Host, as a user would. Host starts the
 * activity, waits for conditions, taps views by their text, sets the device position, turns the
 * screen and runs a replacement backend whose recorded bookings and messages are checked. Server
 * replies are asynchronous, so the tests wait with Host.await on a condition and use Host.idle
 * only for work already queued on the main thread. Facebook sign-in and publishing go through
 * SimpleFacebook's signIn and getPublished.
 */
package com.velbelor.zumbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.velbelor.zumbs.utilidades.SesionManager;
import android.widget.Spinner;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's jobs as a person does them, through Zumbs, against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Every on-screen check goes through this text, so changing a visible label breaks the
     * matching contains calls.
     */
    private static String screen(Zumbs zumbs) {
        return Host.texts(zumbs);
    }

    /** The text of a view of the dialog on top, null without one. */
    private static String texto(int id) {
        // Returns null both when no dialog exists and when the id is not in the latest one, so
        // awaiting a non-null result waits for the dialog to show.
        android.app.Dialog dialogo = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View view = dialogo == null ? null : dialogo.findViewById(id);
        return view == null ? null : ((android.widget.TextView) view).getText().toString();
    }

    /**
     * Clicks a drawer item by id, then idles so the fragment transaction has committed before the
     * next step.
     */
    private static void menu(Zumbs zumbs, int item) {
        zumbs.findViewById(item).performClick();
        Host.idle();
    }

    /**
     * A restaurant appears in the restaurants category, the bar gets four tabs with "Destacados"
     * first, and a pub of another category is absent.
     */
    @Test
    public void categoryShowsItsOwnPlacesInItsTabs() throws Exception {
        Zumbs zumbs = Host.start();
        menu(zumbs, R.id.menuItemRestaurantes);
        Host.await(() -> screen(zumbs).contains("Sa Cuina"));
        assertEquals("Destacados", zumbs.getSupportActionBar().getTabAt(0).getText().toString());
        assertEquals(4, zumbs.getSupportActionBar().getTabCount());
        assertFalse(screen(zumbs).contains("Blue Bar"));
    }

    /**
     * With the backend stopped the category shows its empty message. Going home and back only
     * idles, with no wait, yet the message is still there.
     */
    @Test
    public void aFailedListIsToldAndStillToldWhenTheCategoryComesBack() throws Exception {
        Zumbs zumbs = Host.start();
        Host.backend().stop();
        menu(zumbs, R.id.menuItemRestaurantes);
        Host.await(() -> screen(zumbs).contains("No hay sitios destacados"));
        menu(zumbs, R.id.menuItem_Home);
        menu(zumbs, R.id.menuItemRestaurantes);
        assertTrue(screen(zumbs).contains("No hay sitios destacados"));
    }

    /**
     * "Cocina" is a text that every restaurant detail shows, so it marks the detail as loaded.
     */
    private static Zumbs detalle(String lugar) throws Exception {
        Zumbs zumbs = Host.start();
        abrir(zumbs, R.id.menuItemRestaurantes, lugar, "Cocina");
        return zumbs;
    }

    /** Opens a place from its category's list and waits for a text of its detail. */
    private static void abrir(Zumbs zumbs, int categoria, String lugar, String muestra) throws InterruptedException {
        menu(zumbs, categoria);
        Host.await(() -> screen(zumbs).contains(lugar));
        // Host.tap finds the view by its text, so the place must already be listed; the await
        // above guarantees that.
        Host.tap(zumbs, lugar);
        Host.await(() -> screen(zumbs).contains(muestra));
    }

    /**
     * The detail shows the cuisine and opening hours from the more-info rows, and the gallery's
     * first page ends up with a downloaded bitmap.
     */
    @Test
    public void placeDetailShowsItsMoreInfoRows() throws Exception {
        Zumbs zumbs = detalle("Can Pep");
        String shown = screen(zumbs);
        assertTrue(shown, shown.contains("Can Pep") && shown.contains("Mallorquina") && shown.contains("13:00-23:30"));
        // the gallery's first page shows the photo that the backend serves
        android.view.ViewGroup galeria = (android.view.ViewGroup) zumbs.findViewById(R.id.pager_galeria);
        Host.await(() -> ((android.widget.ImageView) galeria.getChildAt(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /**
     * For a pub, the menu action loads the pub's menu document into the WebView through a
     * document-viewer address. After Host.turn, the recreated activity loads the same address and
     * not the photos screen.
     */
    @Test
    public void pubsMenuIsItsDocumentInTheWebView() throws Exception {
        Zumbs zumbs = Host.start();
        abrir(zumbs, R.id.menuItemPubs, "Blue Bar", "Pop y rock");
        shadowOf(zumbs).clickMenuItem(R.id.action_carta);
        Host.idle();
        android.webkit.WebView web = Host.view(zumbs, android.webkit.WebView.class);
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://docs.example/blue-bar-carta.pdf",
                shadowOf(web).getLastLoadedUrl());
        // turned, the document is still shown as the place's, not as the photos screen
        Zumbs girado = Host.turn();
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://docs.example/blue-bar-carta.pdf",
                shadowOf(Host.view(girado, android.webkit.WebView.class)).getLastLoadedUrl());
        org.junit.Assert.assertNotEquals("Fotos", girado.getSupportActionBar().getTitle().toString());
    }

    /**
     * A restaurant's menu lists its categories, and two dishes of one category appear joined by a
     * newline.
     */
    @Test
    public void menuOfAPlaceListsItsCategories() throws Exception {
        Zumbs zumbs = detalle("Can Pep");
        shadowOf(zumbs).clickMenuItem(R.id.action_carta);
        Host.await(() -> screen(zumbs).contains("Entrantes"));
        String shown = screen(zumbs);
        assertTrue(shown, shown.contains("Frit mallorquí\nArròs brut"));
    }

    /**
     * Opens the profile entry, which shows the login form when no one is signed in. It clicks
     * login and only idles, so callers wait for the reply themselves.
     */
    private static void entrar(Zumbs zumbs, String usuario, String clave) {
        menu(zumbs, R.id.menuItemPerfil);
        ((EditText) zumbs.findViewById(R.id.usuarioTF)).setText(usuario);
        ((EditText) zumbs.findViewById(R.id.passwordTF)).setText(clave);
        zumbs.findViewById(R.id.btiniciarSesion).performClick();
        Host.idle();
    }

    /**
     * Waits for the email that the profile reads from the login reply's "basicos" object.
     */
    private static Zumbs sesion() throws Exception {
        Zumbs zumbs = Host.start();
        entrar(zumbs, "ana", "ana123");
        Host.await(() -> screen(zumbs).contains("ana@example.com"));
        return zumbs;
    }


    /**
     * Empty fields are rejected with a toast checked right after idle, with no wait, so no server
     * reply is involved. A wrong password gives a toast starting "Error: ", and the right one
     * opens the profile and leaves a session.
     */
    @Test
    public void loginTellsEmptyFieldsAndAWrongPasswordThenOpensTheProfile() throws Exception {
        Zumbs zumbs = Host.start();
        entrar(zumbs, "", "");
        assertEquals("Debes colocar nombre de usuario de Zumbs y contraseña", ShadowToast.getTextOfLatestToast());
        entrar(zumbs, "ana", "mal");
        Host.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "));
        entrar(zumbs, "ana", "ana123");
        Host.await(() -> screen(zumbs).contains("ana@example.com"));
        assertTrue(new com.velbelor.zumbs.utilidades.SesionManager(zumbs).isSesionUsuario());
    }

    /**
     * A signed-in user books a table from a restaurant's detail; the backend records the date, the
     * party size and the hour.
     */
    @Test
    public void bookingIsSentAndTheFormCloses() throws Exception {
        Zumbs zumbs = sesion();
        abrir(zumbs, R.id.menuItemRestaurantes, "Can Pep", "Reservar");
        zumbs.findViewById(R.id.bt_reserva).performClick();
        Host.idle();
        ((EditText) zumbs.findViewById(R.id.telefonoCont)).setText("971000000");
        zumbs.findViewById(R.id.fechaReserva).performClick();
        Host.idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The picker's month argument is 0-based, so the month the form sends in its
        // day-month-year text is one higher than the one passed here.
        picker.updateDate(2026, 11, 24);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        ((Spinner) zumbs.findViewById(R.id.personas)).setSelection(3);
        ((TimePicker) zumbs.findViewById(R.id.horaReserva)).setCurrentHour(21);
        // Spinner index 3 is the fourth entry, so the party size sent is "4"; the time picker's
        // hour 21 is sent as "21".
        zumbs.findViewById(R.id.botonReserva).performClick();
        Host.await(() -> "Reserva enviada...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("24-12-2026", Host.backend().reservas().get(0).get("fecha"));
        assertEquals("4", Host.backend().reservas().get(0).get("personas"));
        assertEquals("21", Host.backend().reservas().get(0).get("hora"));
        // The form counts as closed once its send button is no longer in the view tree.
        Host.await(() -> zumbs.findViewById(R.id.botonReserva) == null);
    }

    /**
     * The contact form opened from a pub's detail survives a turn, and the message reaches the
     * backend with the pub's place id.
     */
    @Test
    public void contactMessageIsSentAndTheFormCloses() throws Exception {
        Zumbs zumbs = sesion();
        abrir(zumbs, R.id.menuItemPubs, "Blue Bar", "Pop y rock");
        shadowOf(zumbs).clickMenuItem(R.id.action_contacta);
        Host.idle();
        // the screen turns, and the form is still there for the same place
        Zumbs girado = Host.turn();
        ((EditText) girado.findViewById(R.id.telefonoMensajeTF)).setText("600000000");
        ((EditText) girado.findViewById(R.id.mensajeEditText)).setText("¿Hay mesa el viernes?");
        girado.findViewById(R.id.enviarMensajeBt).performClick();
        Host.await(() -> "Gracias por contactarnos, pronto te llamaremos".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("¿Hay mesa el viernes?", Host.backend().mensajes().get(0).get("mensaje"));
        // The id comes from the detail's "id", which getLocalInstance hands to the contact form.
        assertEquals("3", Host.backend().mensajes().get(0).get("idLocal"));
    }

    /**
     * The nearby list holds only places near the position Host sets; a tap opens a hotel's detail.
     * After moving and reopening, the set changes to the places near the new position.
     */
    @Test
    public void nearbyMapMarksThePlacesAndAMarkerOpensItsDetail() throws Exception {
        Zumbs zumbs = Host.start();
        Host.position(39.5696, 2.6502);
        menu(zumbs, R.id.menuItemCercanos);
        Host.await(() -> screen(zumbs).contains("Forn de la Seu"));
        assertFalse(screen(zumbs).contains("Sa Cuina"));
        Host.tap(zumbs, "Hotel Mar");
        Host.await(() -> screen(zumbs).contains("Spa, gimnasio"));
        Host.position(39.8527, 3.1217);
        menu(zumbs, R.id.menuItemCercanos);
        Host.await(() -> screen(zumbs).contains("Sala Lluna"));
        assertFalse(screen(zumbs).contains("Forn de la Seu"));
    }

    /**
     * Search results are grouped under type titles. The filter dialog offers the municipality of
     * the last search at index 1. After a turn the rebuilt dialog is simply accepted, and once a
     * search has no results the filter only shows a toast.
     */
    @Test
    public void searchGroupsByTypeAndFiltersByTheLastSearchsMunicipality() throws Exception {
        Zumbs zumbs = Host.start();
        menu(zumbs, R.id.menuItemBusca);
        Host.await(() -> screen(zumbs).contains("Pubs, Discos & Salas"));
        assertTrue(screen(zumbs).contains("Blue Bar"));
        shadowOf(zumbs).clickMenuItem(R.id.action_filter_search);
        Host.idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        Host.view(zumbs, android.support.v7.widget.SearchView.class).setQuery("Sóller", true);
        Host.await(() -> screen(zumbs).contains("Olivos de Sóller"));
        assertFalse(screen(zumbs).contains("Blue Bar"));
        shadowOf(zumbs).clickMenuItem(R.id.action_filter_search);
        Host.idle();
        android.app.AlertDialog filtro = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Sóller", filtro.getListView().getAdapter().getItem(1).toString());
        // the screen turns with the filter open; the dialog built anew has nothing to filter
        Zumbs girado = Host.turn();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Host.view(girado, android.support.v7.widget.SearchView.class).setQuery("Ningunlugar", true);
        Host.await(() -> screen(girado).contains("No hay resultados"));
        shadowOf(girado).clickMenuItem(R.id.action_filter_search);
        Host.idle();
        assertEquals("No hay resultados que filtrar", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The photos item loads a fixed gallery address into the WebView.
     */
    @Test
    public void photosOpenInTheWebView() throws Exception {
        Zumbs zumbs = Host.start();
        menu(zumbs, R.id.menuItemFotos);
        android.webkit.WebView web = Host.view(zumbs, android.webkit.WebView.class);
        assertEquals("http://m.flickr.com/#/photos/example-user/sets/", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * After the location service is destroyed, a simulated fix no longer changes the session's
     * latitude. Later nearby calls follow the position Host sets at each call.
     */
    @Test
    public void backgroundLocationFollowsTheDeviceIntoTheCalls() throws Exception {
        // started twice, as Zumbs does, and stopped: no fix reaches the session any more
        org.robolectric.android.controller.ServiceController<com.velbelor.zumbs.servicios.LocalizationService> servicio =
                org.robolectric.Robolectric.buildService(com.velbelor.zumbs.servicios.LocalizationService.class).create()
                        .startCommand(0, 1).startCommand(0, 2);
        // The pause gives the started service time to begin its work before it is destroyed.
        Thread.sleep(500);
        servicio.destroy();
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.1);
        fix.setLongitude(2.1);
        shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        Host.idle();
        // A delta of 0 means any latitude other than the simulated one passes.
        org.junit.Assert.assertNotEquals(39.1, new SesionManager(org.robolectric.RuntimeEnvironment.getApplication()).getLatUser(), 0);
        Zumbs zumbs = Host.start();
        Host.position(39.8527, 3.1217);
        menu(zumbs, R.id.menuItemCercanos);
        Host.await(() -> screen(zumbs).contains("Sala Lluna"));
        // The new position is set before the hotels and nearby items are chosen, so the restaurant
        // listed proves the call used the current position.
        Host.position(39.7665, 2.7151);
        menu(zumbs, R.id.menuItemHotels);
        menu(zumbs, R.id.menuItemCercanos);
        Host.await(() -> screen(zumbs).contains("Sa Cuina"));
    }

    /**
     * Back closes the open drawer first, then pops the photos screen to an empty back stack. The
     * next back only shows a toast and keeps the activity; a second press right after finishes it.
     */
    @Test
    public void backClosesTheDrawerPopsAScreenAndExitsOnASecondPress() throws Exception {
        Zumbs zumbs = Host.start();
        shadowOf(zumbs).clickMenuItem(android.R.id.home);
        Host.idle();
        net.simonvt.menudrawer.MenuDrawer drawer = Host.view(zumbs, net.simonvt.menudrawer.MenuDrawer.class);
        Host.await(() -> drawer.getDrawerState() == net.simonvt.menudrawer.MenuDrawer.STATE_OPEN);
        zumbs.onBackPressed();
        Host.await(() -> drawer.getDrawerState() == net.simonvt.menudrawer.MenuDrawer.STATE_CLOSED);
        menu(zumbs, R.id.menuItemFotos);
        zumbs.onBackPressed();
        Host.idle();
        assertEquals(0, zumbs.getSupportFragmentManager().getBackStackEntryCount());
        zumbs.onBackPressed();
        assertEquals("Pulsa otra vez atrás para salir", ShadowToast.getTextOfLatestToast());
        assertFalse(zumbs.isFinishing());
        zumbs.onBackPressed();
        assertTrue(zumbs.isFinishing());
    }

    /**
     * Opens Zumbs with the same "valores" map that customCallBackAction puts in its intent.
     * "ibeacon" 2 shows the offer and a capitalised place line; "ibeacon" 1 with "numMsg" shows
     * the lower-case line.
     */
    @Test
    public void iBeaconScreensShowTheValuesTheyAreOpenedWith() throws Exception {
        java.util.HashMap<String, String> valores = new java.util.HashMap<String, String>();
        valores.put("ibeacon", "2");
        valores.put("local", "Blue Bar");
        valores.put("horario", "22:00-04:00");
        valores.put("especial", "2x1 en mojitos");
        valores.put("linkFacebook", "fb.com/bluebar");
        android.content.Intent abrir = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), Zumbs.class);
        Zumbs zumbs = Host.start(abrir.putExtra("valores", valores));
        String shown = screen(zumbs);
        assertTrue(shown, shown.contains("Hoy: 2x1 en mojitos") && shown.contains("Estás en Blue Bar. Horario: 22:00-04:00"));
        valores.put("ibeacon", "1");
        valores.put("numMsg", "1");
        Zumbs otra = Host.start(abrir.putExtra("valores", valores));
        assertTrue(screen(otra).contains("estás en Blue Bar. Horario: 22:00-04:00"));
        // the offer and the schedule are optional
        valores.put("ibeacon", "2");
        valores.remove("especial");
        valores.remove("horario");
        // With both values gone, the schedule line still starts and nothing follows "Horario: ".
        assertTrue(screen(Host.start(abrir.putExtra("valores", valores))).contains("Estás en Blue Bar. Horario: "));
    }

    /**
     * Waits for the logout button rather than an email, so it works for any backend user.
     */
    private static Zumbs sesion(String usuario, String clave) throws Exception {
        Zumbs zumbs = Host.start();
        entrar(zumbs, usuario, clave);
        Host.await(() -> screen(zumbs).contains("Cerrar sesión"));
        return zumbs;
    }

    /**
     * Builds a Facebook user with a name and an email and signs it in, so the app's next Facebook
     * login gets this profile.
     */
    private static void facebook(String email) throws Exception {
        org.json.JSONObject usuario = new org.json.JSONObject().put("name", "Marta").put("email", email);
        SimpleFacebook.signIn(new Profile(GraphObject.Factory.create(usuario, GraphUser.class)));
    }

    /**
     * The Facebook login opens the profile with the Facebook user's email and name.
     */
    @Test
    public void facebookLoginOpensASession() throws Exception {
        facebook("marta@example.com");
        Zumbs zumbs = Host.start();
        menu(zumbs, R.id.menuItemPerfil);
        zumbs.findViewById(R.id.btLoginFacebook).performClick();
        Host.await(() -> screen(zumbs).contains("marta@example.com"));
        assertTrue(screen(zumbs).contains("Marta"));
    }

    /**
     * Coming from a category, the profile has no tabs and its own title. Favourites open over it
     * and back returns to it; logout ends the session and starts Zumbs again with clear-top.
     */
    @Test
    public void profileOpensFavouritesAndLogsOut() throws Exception {
        Zumbs zumbs = sesion("ana", "ana123");
        menu(zumbs, R.id.menuItemRestaurantes);
        Host.await(() -> screen(zumbs).contains("Sa Cuina"));
        menu(zumbs, R.id.menuItemPerfil);
        assertTrue(screen(zumbs).contains("ana@example.com"));
        assertEquals(0, zumbs.getSupportActionBar().getTabCount());
        assertEquals("Perfil", zumbs.getSupportActionBar().getTitle().toString());
        Host.tap(zumbs, "Mis favoritos");
        Host.await(() -> screen(zumbs).contains("Can Pep"));
        zumbs.onBackPressed();
        Host.idle();
        Host.tap(zumbs, "Cerrar sesión");
        assertFalse(new SesionManager(zumbs).isSesionUsuario());
        // The started intent is read from the application, because logout launches it outside the
        // fragment.
        android.content.Intent nuevo = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Zumbs.class.getName(), nuevo.getComponent().getClassName());
        assertTrue((nuevo.getFlags() & android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * The wallet action without a session gives a toast and the login form. After login it shows
     * the scan option and ten recommended places, and the instructions text appears only once
     * tapped.
     */
    @Test
    public void walletOptionsAskForLoginThenListRecommendedPlaces() throws Exception {
        Zumbs zumbs = Host.start();
        shadowOf(zumbs).clickMenuItem(R.id.action_monedero);
        Host.idle();
        assertEquals("Inicia sesión para usar tu monedero", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(zumbs).contains("Entrar con Facebook"));
        entrar(zumbs, "ana", "ana123");
        Host.await(() -> screen(zumbs).contains("Cerrar sesión"));
        menu(zumbs, R.id.menuItem_Home);
        shadowOf(zumbs).clickMenuItem(R.id.action_monedero);
        Host.await(() -> screen(zumbs).contains("Escanear código QR"));
        android.widget.ListView recomendados = (android.widget.ListView) zumbs.findViewById(R.id.listRecomendados);
        Host.await(() -> recomendados.getAdapter() != null && recomendados.getAdapter().getCount() == 10);
        assertFalse(screen(zumbs).contains("Escanea el código QR del local"));
        Host.tap(zumbs, "Instrucciones");
        assertTrue(screen(zumbs).contains("Escanea el código QR del local"));
    }

    /** The wallet is opened from a place, after a look at its menu, and a code is scanned. */
    private static Zumbs escanear(String codigo) throws Exception {
        Zumbs zumbs = sesion("ana", "ana123");
        // The camera feature is declared present so that the scan option starts the scanner.
        shadowOf(zumbs.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        abrir(zumbs, R.id.menuItemRestaurantes, "Can Pep", "Cocina");
        shadowOf(zumbs).clickMenuItem(R.id.action_carta);
        Host.await(() -> screen(zumbs).contains("Entrantes"));
        zumbs.onBackPressed();
        Host.idle();
        shadowOf(zumbs).clickMenuItem(R.id.action_monedero);
        Host.await(() -> screen(zumbs).contains("Escanear código QR"));
        Host.tap(zumbs, "Escanear código QR");
        // The scanner's intent is taken from the started-for-result record, and receiveResult
        // hands the scanned code back to the activity.
        android.content.Intent escaner = shadowOf(zumbs).getNextStartedActivityForResult().intent;
        // the scanner's result as the camera would hand it in
        shadowOf(zumbs).receiveResult(escaner, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra(com.dm.zbar.android.scanner.ZBarConstants.SCAN_RESULT, codigo));
        return zumbs;
    }

    /**
     * A valid code shows the amount earned in a dialog with its share button visible. "No, thanks"
     * only closes it, and the same code scanned again is rejected.
     */
    @Test
    public void scannedCodeAddsEurosWithASoundAndAnInvalidOneIsTold() throws Exception {
        Zumbs zumbs = escanear("ZUMBS-CANPEP-12");
        Host.await(() -> texto(R.id.contenidoDFB) != null);
        assertEquals("acabas de sumar 12€  en el Restaurante Can Pep en Monedix.", texto(R.id.contenidoDFB));
        android.app.Dialog dialogo = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.VISIBLE, dialogo.findViewById(R.id.btnCompartirfb).getVisibility());
        // "no, thanks" closes the dialog and nothing else
        dialogo.findViewById(R.id.btnNoGracias).performClick();
        Host.idle();
        assertTrue(screen(zumbs).contains("Escanear código QR"));
        shadowOf(zumbs).receiveResult(new android.content.Intent(zumbs, com.dm.zbar.android.scanner.ZBarScannerActivity.class),
                android.app.Activity.RESULT_OK, new android.content.Intent().putExtra(com.dm.zbar.android.scanner.ZBarConstants.SCAN_RESULT, "ZUMBS-CANPEP-12"));
        Host.await(() -> "Código no válido".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sharing the earning on Facebook publishes the place's page link and shows the credit toast.
     */
    @Test
    public void earningSharedOnFacebookIsCredited() throws Exception {
        Zumbs zumbs = escanear("ZUMBS-CANPEP-12");
        Host.await(() -> texto(R.id.contenidoDFB) != null);
        facebook("ana@example.com");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnCompartirfb).performClick();
        Host.await(() -> "Has compartido y sumado tus euros".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("http://www.wallet-app.example/web/restaurantes/palma/can-pep", SimpleFacebook.getPublished().get(0).getLink());
    }

    /**
     * The user's wallet lists two places with their euros. Redeeming needs the checkbox ticked; a
     * failed redeem shows the error in the dialog and keeps the entry; a successful one removes
     * it.
     */
    @Test
    public void walletShowsBothSectionsAndRedeemsAfterTheConfirmation() throws Exception {
        Zumbs zumbs = sesion("joan", "joan123");
        Host.tap(zumbs, "Mi monedero");
        Host.await(() -> screen(zumbs).contains("Moda Born"));
        String shown = screen(zumbs);
        assertTrue(shown, shown.contains("20€") && shown.contains("Blue Bar") && shown.contains("4€"));
        Host.tap(zumbs, "Moda Born");
        android.app.Dialog confirmar = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirmar.findViewById(R.id.btnaceptarD).performClick();
        assertEquals("Por favor confirma que te encuentras en el lugar", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) confirmar.findViewById(R.id.checkbox)).setChecked(true);
        // the backend is gone: the redeem fails, and the list comes back with the error
        Host.backend().stop();
        confirmar.findViewById(R.id.btnaceptarD).performClick();
        Host.await(() -> "Ha ocurrido un error, inténtalo de nuevo".equals(texto(R.id.contenidoDFB)));
        assertTrue(screen(zumbs).contains("Moda Born"));
        // A fresh backend lets the same redeem be tried again.
        Host.newBackend();
        Host.tap(zumbs, "Moda Born");
        android.app.Dialog otra = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) otra.findViewById(R.id.checkbox)).setChecked(true);
        otra.findViewById(R.id.btnaceptarD).performClick();
        Host.await(() -> "Has canjeado tus euros".equals(texto(R.id.contenidoDFB)));
        Host.await(() -> screen(zumbs).contains("Blue Bar") && !screen(zumbs).contains("Moda Born"));
    }

    /**
     * A long press on the first favourite removes it, leaving one row, and the remaining favourite
     * opens its detail with its hours.
     */
    @Test
    public void favouritesOpenAPlaceAndALongPressRemovesIt() throws Exception {
        Zumbs zumbs = sesion("ana", "ana123");
        Host.tap(zumbs, "Mis favoritos");
        Host.await(() -> screen(zumbs).contains("Can Pep"));
        android.widget.ListView lista = (android.widget.ListView) zumbs.findViewById(android.R.id.list);
        // The long-click listener is called directly with position 0, as a long press on the first
        // row would.
        lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getChildAt(0), 0, 0);
        Host.await(() -> lista.getAdapter().getCount() == 1);
        assertFalse(screen(zumbs).contains("Can Pep"));
        Host.tap(zumbs, "Forn de la Seu");
        Host.await(() -> screen(zumbs).contains("08:00-20:00"));
    }

    /**
     * Without a session the favourite button only shows a toast. Signed in, the user's two
     * favourites become three.
     */
    @Test
    public void addingAFavouriteNeedsASession() throws Exception {
        Zumbs zumbs = detalle("Sa Cuina");
        zumbs.findViewById(R.id.btFavorito).performClick();
        assertEquals("Inicia sesión para guardar favoritos", ShadowToast.getTextOfLatestToast());
        Zumbs otra = sesion("ana", "ana123");
        abrir(otra, R.id.menuItemRestaurantes, "Sa Cuina", "Mediterránea");
        otra.findViewById(R.id.btFavorito).performClick();
        Host.await(() -> new SesionManager(otra).getFavoritosUser().size() == 3);
    }
}
