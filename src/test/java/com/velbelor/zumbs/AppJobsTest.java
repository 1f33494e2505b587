package com.velbelor.zumbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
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

    private static String screen(Zumbs zumbs) {
        return Host.texts(zumbs);
    }

    private static void menu(Zumbs zumbs, int item) {
        zumbs.findViewById(item).performClick();
        Host.idle();
    }

    @Test
    public void categoryShowsItsOwnPlacesInItsTabs() throws Exception {
        Zumbs zumbs = Host.start();
        menu(zumbs, R.id.menuItemRestaurantes);
        Host.await(() -> screen(zumbs).contains("Sa Cuina"));
        assertEquals("Destacados", zumbs.getSupportActionBar().getTabAt(0).getText().toString());
        assertEquals(4, zumbs.getSupportActionBar().getTabCount());
        assertFalse(screen(zumbs).contains("Blue Bar"));
    }

    private static Zumbs detalle(String lugar) throws Exception {
        Zumbs zumbs = Host.start();
        menu(zumbs, R.id.menuItemRestaurantes);
        Host.await(() -> screen(zumbs).contains(lugar));
        Host.tap(zumbs, lugar);
        Host.await(() -> screen(zumbs).contains("Cocina"));
        return zumbs;
    }

    @Test
    public void placeDetailShowsItsMoreInfoRows() throws Exception {
        Zumbs zumbs = detalle("Can Pep");
        String shown = screen(zumbs);
        assertTrue(shown, shown.contains("Can Pep") && shown.contains("Mallorquina") && shown.contains("13:00-23:30"));
    }

    @Test
    public void menuOfAPlaceListsItsCategories() throws Exception {
        Zumbs zumbs = detalle("Can Pep");
        shadowOf(zumbs).clickMenuItem(R.id.action_carta);
        Host.await(() -> screen(zumbs).contains("Entrantes"));
        String shown = screen(zumbs);
        assertTrue(shown, shown.contains("Frit mallorquí\nArròs brut"));
    }

    private static void entrar(Zumbs zumbs, String usuario, String clave) {
        menu(zumbs, R.id.menuItemPerfil);
        ((EditText) zumbs.findViewById(R.id.usuarioTF)).setText(usuario);
        ((EditText) zumbs.findViewById(R.id.passwordTF)).setText(clave);
        zumbs.findViewById(R.id.btiniciarSesion).performClick();
        Host.idle();
    }

    private static Zumbs sesion() throws Exception {
        Zumbs zumbs = Host.start();
        entrar(zumbs, "ana", "ana123");
        Host.await(() -> screen(zumbs).contains("ana@example.com"));
        return zumbs;
    }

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

    @Test
    public void bookingIsSentAndTheFormCloses() throws Exception {
        Zumbs zumbs = sesion();
        menu(zumbs, R.id.menuItemRestaurantes);
        Host.await(() -> screen(zumbs).contains("Can Pep"));
        Host.tap(zumbs, "Can Pep");
        Host.await(() -> screen(zumbs).contains("Reservar"));
        zumbs.findViewById(R.id.bt_reserva).performClick();
        Host.idle();
        ((EditText) zumbs.findViewById(R.id.telefonoCont)).setText("971000000");
        zumbs.findViewById(R.id.fechaReserva).performClick();
        Host.idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 24);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        ((Spinner) zumbs.findViewById(R.id.personas)).setSelection(3);
        ((TimePicker) zumbs.findViewById(R.id.horaReserva)).setCurrentHour(21);
        zumbs.findViewById(R.id.botonReserva).performClick();
        Host.await(() -> "Reserva enviada...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("24-12-2026", Host.backend().reservas.get(0).get("fecha"));
        assertEquals("4", Host.backend().reservas.get(0).get("personas"));
        assertEquals("21", Host.backend().reservas.get(0).get("hora"));
        Host.await(() -> zumbs.findViewById(R.id.botonReserva) == null);
    }

    @Test
    public void contactMessageIsSentAndTheFormCloses() throws Exception {
        Zumbs zumbs = sesion();
        menu(zumbs, R.id.menuItemPubs);
        Host.await(() -> screen(zumbs).contains("Blue Bar"));
        Host.tap(zumbs, "Blue Bar");
        Host.await(() -> screen(zumbs).contains("Pop y rock"));
        shadowOf(zumbs).clickMenuItem(R.id.action_contacta);
        Host.idle();
        ((EditText) zumbs.findViewById(R.id.telefonoMensajeTF)).setText("600000000");
        ((EditText) zumbs.findViewById(R.id.mensajeEditText)).setText("¿Hay mesa el viernes?");
        zumbs.findViewById(R.id.enviarMensajeBt).performClick();
        Host.await(() -> "Gracias por contactarnos, pronto te llamaremos".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("¿Hay mesa el viernes?", Host.backend().mensajes.get(0).get("mensaje"));
        assertEquals("3", Host.backend().mensajes.get(0).get("idLocal"));
    }

    @Test
    public void nearbyMapMarksThePlacesAndAMarkerOpensItsDetail() throws Exception {
        Zumbs zumbs = Host.start();
        Host.position(39.5696, 2.6502);
        menu(zumbs, R.id.menuItemCercanos);
        Host.await(() -> screen(zumbs).contains("Forn de la Seu"));
        assertFalse(screen(zumbs).contains("Sa Cuina"));
        Host.tap(zumbs, "Hotel Mar");
        Host.await(() -> screen(zumbs).contains("Spa, gimnasio"));
    }

    @Test
    public void searchGroupsByTypeAndFiltersByTheLastSearchsMunicipality() throws Exception {
        Zumbs zumbs = Host.start();
        menu(zumbs, R.id.menuItemBusca);
        Host.await(() -> screen(zumbs).contains("Pubs, Discos & Salas"));
        assertTrue(screen(zumbs).contains("Blue Bar"));
        Host.view(zumbs, android.support.v7.widget.SearchView.class).setQuery("Sóller", true);
        Host.await(() -> screen(zumbs).contains("Olivos de Sóller"));
        assertFalse(screen(zumbs).contains("Blue Bar"));
        shadowOf(zumbs).clickMenuItem(R.id.action_filter_search);
        Host.idle();
        android.app.AlertDialog filtro = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Sóller", filtro.getListView().getAdapter().getItem(1).toString());
    }

    @Test
    public void photosOpenInTheWebView() throws Exception {
        Zumbs zumbs = Host.start();
        menu(zumbs, R.id.menuItemFotos);
        android.webkit.WebView web = Host.view(zumbs, android.webkit.WebView.class);
        assertEquals("http://m.flickr.com/#/photos/example-user/sets/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backgroundLocationFollowsTheDeviceIntoTheCalls() throws Exception {
        Zumbs zumbs = Host.start();
        Host.position(39.8527, 3.1217);
        menu(zumbs, R.id.menuItemCercanos);
        Host.await(() -> screen(zumbs).contains("Sala Lluna"));
        Host.position(39.7665, 2.7151);
        menu(zumbs, R.id.menuItemHotels);
        menu(zumbs, R.id.menuItemCercanos);
        Host.await(() -> screen(zumbs).contains("Sa Cuina"));
    }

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
    }
}
