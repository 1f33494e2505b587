/*
 * Shows one establishment's details: its name, photo gallery, favourite state, booking button and
 * a per-type list of extra info rows. onCreate reads the type and the two seo strings from the
 * arguments and measures the screen width. onCreateView sizes the gallery and styles the booking
 * button. onActivityCreated colours the action bar, then either requests the details from
 * ServerController behind a loading dialog or refills the views from an establecimiento already
 * held. Server replies arrive through onLlamadaExitosa, which fills the views or updates the
 * favourite icon. Clicks and menu items pass navigation, login and booking to the host activity
 * through FragmentInteraction.
 */
package com.velbelor.zumbs.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.groupedlist.AdapterGaleria;
import com.velbelor.zumbs.modelos.Establecimiento;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.Fuentes;
import com.velbelor.zumbs.utilidades.LoadingFragment;
import com.velbelor.zumbs.utilidades.ServerController;
import com.velbelor.zumbs.utilidades.SesionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetalleLocalFragment extends Fragment implements ServerController.ServerClient, View.OnClickListener {

    
    /**
     * Bundle keys that newInstance writes and onCreate reads back, one per argument.
     */
    private static final String TIPO_LOCAL = "TIPO";
    private static final String SEO_LOCAL = "SEO";
    private static final String MUNICIPIOSEO_LOCAL = "MUNICIPIOSEO";
    /**
     * Host activity, cast in onAttach; every click and menu action that leaves this screen goes
     * through it.
     */
    private FragmentInteraction listener;
    private SesionManager sesion;
    private ServerController servicio;
    private Button btFavorito;  
    /**
     * Screen width in pixels, taken in onCreate and used only to derive the gallery height in
     * onCreateView.
     */
    private int anchoPantalla;
    private DisplayMetrics displayMetrics;
    private TextView nombreLocalTextView;
    ViewPager pagerGaleria;    
    private View myView;         
    private Button reservaButton;             
    /**
     * Shown only while the detail request runs; onLlamadaExitosa dismisses it when DETALLE_LOCAL
     * answers.
     */
    private LoadingFragment loadingDialog;
    
    private String tipo;
    /**
     * Numeric form of tipo; it selects the button style, the info rows and the options menu.
     */
    private int tipoLocal;
    private String seo;
    private String municipioSeo;
    /**
     * Null until the detail reply arrives. Once set, a later onActivityCreated on the same
     * instance refills the views from it instead of calling the server again.
     */
    private Establecimiento establecimiento;
    private ActionBar actionBar;

    /**
     * tipo must be a decimal integer string, because onCreate and definirActionBar parse it with
     * new Integer. Only 0 to 4 get a booking style, menu and info rows, and -1 gets only a colour.
     */
    public static DetalleLocalFragment newInstance(String tipo,
            String seo, String municipioSeo) {
        DetalleLocalFragment fragment = new DetalleLocalFragment();
        Bundle args = new Bundle();
        args.putString(TIPO_LOCAL, tipo);
        args.putString(SEO_LOCAL, seo);
        args.putString(MUNICIPIOSEO_LOCAL, municipioSeo);
        fragment.setArguments(args);
        return fragment;
    }

    public DetalleLocalFragment() {
        // Required empty public constructor
    }
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getArguments() != null) {            
            
            tipo = getArguments().getString(TIPO_LOCAL);
            // new Integer parses the decimal string, so "2" gives 2; the switches in onCreateView,
            // llenarDatos and onCreateOptionsMenu all read this value.
            tipoLocal = new Integer(tipo);
            seo = getArguments().getString(SEO_LOCAL);
            municipioSeo = getArguments().getString(MUNICIPIOSEO_LOCAL);
            
            
            //Obtener el ancho de la pantalla
            WindowManager windowManager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);           
            Display display = windowManager.getDefaultDisplay();            
            displayMetrics = new DisplayMetrics();
            // getMetrics fills displayMetrics in place; widthPixels is then the full display
            // width, for example 1080.
            display.getMetrics(displayMetrics);
            anchoPantalla = displayMetrics.widthPixels;
            
            
        }
        
        // Without this call the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);        
        
        //Acceso a la ActionBar
        actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        // The action bar belongs to the activity, so tabs and tab navigation are cleared here
        // while this detail is on screen.
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        definirActionBar();
        
        // Both are built from the application context; ServerController reports back to this
        // fragment through the ServerClient callbacks.
        sesion = new SesionManager(getActivity().getApplicationContext());        
        servicio = new ServerController(this, getActivity().getApplicationContext());
        
        if(establecimiento == null){
            loadingDialog = LoadingFragment.newInstance("Obteniendo detallles del sitio", getActivity());
            // The dialog is tied to this fragment through the child fragment manager; the reply
            // comes back as DETALLE_LOCAL in onLlamadaExitosa.
            loadingDialog.show(getChildFragmentManager(), null);
            servicio.getDetalleLocal(seo, municipioSeo, tipo, sesion.getIdUser());
        }else{
            llenarDatos();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
     
        
        myView = inflater.inflate(R.layout.fragment_detalle_local, container, false);
        btFavorito = (Button)myView.findViewById(R.id.btFavorito);
        pagerGaleria = (ViewPager)myView.findViewById(R.id.pager_galeria);        
        ViewGroup.LayoutParams params = pagerGaleria.getLayoutParams();
        // The integer division runs first, then the result is scaled: a width of 1000 gives 333,
        // then 832.5, then 832. The LayoutParams object is changed in place before the view is
        // first laid out.
        params.height = (int) ((anchoPantalla / 3) * 2.5);     
        
        nombreLocalTextView = (TextView)myView.findViewById(R.id.nombreLocalDetalle);
        reservaButton = (Button)myView.findViewById(R.id.bt_reserva);
                
        // Restaurants, pubs and hotels get the booking text, while gastro and selected get the
        // order text, each with its own background. Any other type keeps the layout's default
        // button.
        switch (tipoLocal) {
            case Constantes.RESTAURANTE:
                reservaButton.setBackgroundResource(R.drawable.bt_reserva_background_rest);
                reservaButton.setText(R.string.text_bt_reserva);     
                break;
            
            case Constantes.PUBSDISCO:
                reservaButton.setBackgroundResource(R.drawable.bt_reserva_background_pub);   
                reservaButton.setText(R.string.text_bt_reserva);      
                break;
        
            case Constantes.HOTEL:
                reservaButton.setBackgroundResource(R.drawable.bt_reserva_background_hotel);
                reservaButton.setText(R.string.text_bt_reserva);           
                break;
            
            case Constantes.GASTRO:
                reservaButton.setBackgroundResource(R.drawable.bt_reserva_background_gastros);
                reservaButton.setText(R.string.text_bt_encargo);  
                 break;
                
            case Constantes.SELECTED:
                reservaButton.setBackgroundResource(R.drawable.bt_reserva_background_selected);     
                reservaButton.setText(R.string.text_bt_encargo);  
                break;
        
            default:
                break;
        }        
        
       
        
        return myView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (FragmentInteraction) activity;
        } catch (ClassCastException e) {
            // The exception is rethrown with a message that names the activity lacking the
            // interface.
            throw new ClassCastException(activity.toString() + " debe implementar el FragmentInteraction interface");
        }
        
        
    }

    

    /**
     * Maps the type to an action bar colour resource, clears the title and sets a solid background
     * of that colour.
     */
    private void definirActionBar() {
        
        int colorTipo = 0;
        
        switch (new Integer(tipo)) {
            case Constantes.TODOS:
                colorTipo = R.color.ab_bg_home;                
                break;
                
            case Constantes.RESTAURANTE:
                colorTipo = R.color.ab_bg_rest;                
                break;
                
            case Constantes.PUBSDISCO:
                colorTipo = R.color.ab_bg_pubs;                
                break;
                
            case Constantes.HOTEL:
                colorTipo = R.color.ab_bg_hotel;                
                break;
                
            case Constantes.GASTRO:
                colorTipo = R.color.ab_bg_gastros;                
                break;
                
            case Constantes.SELECTED:
                colorTipo = R.color.ab_bg_selected;                
                break;

            default:
                break;
        } 
        
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("");
        ((ActionBarActivity)getActivity()).getSupportActionBar().
        setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(colorTipo))); 
    }

    @Override
    public void onLlamadaExitosa(int llamadaServer, Object respuesta) {
        
        // A reply can arrive after the fragment was detached, when getActivity and getResources
        // can no longer be used, so it is ignored then.
        if (isAdded()) {
            switch (llamadaServer) {

                case ServerController.DETALLE_LOCAL:
                    
                    // The dialog is dismissed before the visibility check, so it closes even when
                    // the data are not shown; in that case establecimiento stays null.
                    loadingDialog.dismiss();   
                    
                    if(isVisible()){
                        
                        establecimiento = (Establecimiento)respuesta;                    
                        llenarDatos();
                    }
                    
                    break;
                    
                case ServerController.ACTUALIZAR_FAVORITO:
                    // The favourite reply is a JSON string, parsed by actualizarFav.
                    actualizarFav((String)respuesta);
                    break;

                default:
                    break;
            }
        }
        
        
    }
    /**
     * Needs establecimiento set and the views from onCreateView. The favourite icon is only
     * changed when a user session exists; otherwise it keeps the layout default. The click
     * listeners are attached only here, so onClick, which reads establecimiento, cannot run before
     * the data are present.
     */
    private void llenarDatos(){
        
        pagerGaleria.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        
        if(sesion.isSesionUsuario()){            
            if(establecimiento.isEsFav()){
                btFavorito.setBackgroundResource(R.drawable.icon_favorito_on);
            }else{
                btFavorito.setBackgroundResource(R.drawable.icon_favorito_off);
            }
        }
        
        
        
        btFavorito.setOnClickListener(this); 
        reservaButton.setOnClickListener(this);
       
        nombreLocalTextView.setTypeface(Fuentes.robotoCondensed(getActivity()));
        nombreLocalTextView.setText(establecimiento.getNombreLocal());        
        pagerGaleria.setAdapter(new AdapterGaleria(getActivity().getApplicationContext(), establecimiento.getGaleria()));  
        
        //Actualizar mas info
        
        LinearLayout masInfo = (LinearLayout)myView.findViewById(R.id.layoutMasinfo);
        
        String[] nombresCat ;
        ArrayList<String> values;
        
        // Picks the row labels from a string array and the matching values from the establishment
        // by type. Other types get empty arrays and so add no rows.
        switch (tipoLocal) {
            case Constantes.RESTAURANTE:                             
                nombresCat = getResources().getStringArray(R.array.mas_info_rest);
                values = establecimiento.getMasInfoRest();      
                break;
        
            case Constantes.PUBSDISCO:                
                nombresCat = getResources().getStringArray(R.array.mas_info_pub);
                values = establecimiento.getMasInfoPub();             
                break;
            case Constantes.HOTEL:
                nombresCat = getResources().getStringArray(R.array.mas_info_hotel);
                values = establecimiento.getMasInfoHotel();      
                break;                       
            case Constantes.GASTRO:
                nombresCat = getResources().getStringArray(R.array.mas_info_gastro);
                values = establecimiento.getMasInfoGastro();                                  
                break;
            case Constantes.SELECTED:
                nombresCat = getResources().getStringArray(R.array.mas_info_selected);
                values = establecimiento.getMasInfoSelected();                          
                break;
        
            default:                
                    nombresCat = new String[0];
                    values = new ArrayList<String>();                
                break;
        }            
        
        // The ArrayAdapter is used only to inflate item_mas_info rows with the label already
        // bound. getView with a null convertView inflates a fresh row for each index.
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(), R.layout.item_mas_info, R.id.nombreCategoriaItemMasInfo, nombresCat);
        
        for (int j = 0; j < nombresCat.length; j++) { 
            View vista = adapter.getView(j, null, null);
            TextView categoria = (TextView)vista.findViewById(R.id.nombreCategoriaItemMasInfo);
            categoria.setTypeface(Fuentes.robotoBold(getActivity()));
            TextView valor = (TextView)vista.findViewById(R.id.valorCategoriaItemMasInfo);
            valor.setTypeface(Fuentes.robotoLight(getActivity()));
            // Values are matched to labels by index, so the third label gets values.get(2); values
            // must hold at least as many entries as nombresCat.
            valor.setText(values.get(j));
            // Each row is appended to the layoutMasinfo container in label order.
            masInfo.addView(vista);
        }
        
    }
    
    /**
     * Handles the favourite reply, a JSON object with "op" and "favoritos". For a non-empty object
     * the session's favourites are replaced, and "add" in any letter case turns the icon on and
     * marks the establishment as favourite. Any other op turns the icon off. Because "op" is read
     * first, a missing "op" skips the session update as well. JSON errors are printed and leave
     * the icon unchanged.
     */
    public void actualizarFav(String resp) {
        JSONObject masFav;
        
        try {
            
            masFav = new JSONObject(resp);
            if (masFav.length() > 0) {

                JSONObject jsonFav;
                try {
                    
                    jsonFav = new JSONObject(resp);
                    String op = jsonFav.getString("op");
                    
                    sesion.actulizarFav(masFav.getString("favoritos")); 
                    
                    if(op.equalsIgnoreCase("add")){
                        btFavorito.setBackgroundResource(R.drawable.icon_favorito_on);
                        establecimiento.setEsFav(true);
                    }else{
                        btFavorito.setBackgroundResource(R.drawable.icon_favorito_off);
                    }
                    
                } catch (JSONException e) {                    
                    e.printStackTrace();
                }                           
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        
    }

    
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items added earlier by the activity or by other fragments before inflating the
        // menu for this type; other types end with an empty menu.
        menu.clear();
        switch (tipoLocal) {
            case Constantes.RESTAURANTE:
                inflater.inflate(R.menu.detalle_local_rest, menu);   
                break;
            
            case Constantes.PUBSDISCO:
                inflater.inflate(R.menu.detalle_local_pub, menu);
                break;
            
            case Constantes.HOTEL:
                inflater.inflate(R.menu.detalle_local_hotel, menu);
                break;
                
            case Constantes.GASTRO:
                inflater.inflate(R.menu.detalle_local_gastro, menu);      
                break;
                
            case Constantes.SELECTED:
                inflater.inflate(R.menu.detalle_local_selected, menu); 
                break;
        
            default:
                break;
        }        
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean handled = false;
        // Items are acted on only once the details have loaded; the value returned is whatever
        // super reports.
        if(establecimiento != null){
          
            switch (item.getItemId()) {
              
                case R.id.action_monedero:
                                             
                    // The wallet needs a session; without one, a toast is shown and the host is
                    // asked to start the login.
                    if(listener.sesionIniciada()){
                        listener.onOpcionesMonedero();
                    }else{
                        Toast.makeText(getActivity(), R.string.msj_ses_no, Toast.LENGTH_SHORT).show();
                        listener.onLoginRequerido();                        
                    }       
                    break;
                    
                case R.id.action_contacta:
                    
                    listener.onContactarLocal(establecimiento.getLocalInstance());                   
                    break;  
                    
                case R.id.action_carta:
                    
                    // The tipo string from the server decides this: "1" shows a file through
                    // onMostrarCarteleraPub unless cartaArchivo is "NO" in any case, which gives a
                    // toast instead. Other types pass the carta text, the name and tipoLocal.
                    if(establecimiento.getTipo().equalsIgnoreCase("1")){
                        if(!establecimiento.getCartaArchivo().equalsIgnoreCase("NO")){
                            listener.onMostrarCarteleraPub(establecimiento.getCartaArchivo());
                        }else{                        
                            Toast.makeText(getActivity(), R.string.msj_sin_cat, Toast.LENGTH_SHORT).show();
                        }
                        
                    }else{
                        
                        listener.onMostrarCartaLocal(establecimiento.
                                getCarta(), 
                                establecimiento.getNombreLocal(), tipoLocal);
                    }
                    break;

                default:
                    break;
            }       
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onErrorEnLlamada(int llamadaServer) {
        
        
    }

    @Override
    public void onClick(View btn) {
             
        
        // Both buttons get this listener only in llenarDatos, so establecimiento is set whenever
        // this runs.
        switch (btn.getId()) {
        
            case R.id.bt_reserva:
                
                if(sesion.isSesionUsuario()){
                    // The id and type strings are parsed with new Integer; a logged-out user gets
                    // a toast and a login request instead.
                    listener.onReservar(new Integer(establecimiento.getId()),
                            establecimiento.getNombreLocal(), 
                            new Integer(establecimiento.getTipo()));           
                }else{
                    Toast.makeText(getActivity(), R.string.msj_sin_se_re, Toast.LENGTH_SHORT).show();
                    listener.onLoginRequerido();                    
                }
                break;
                
            case R.id.btFavorito:                
                // A request is sent only when the place is not already a favourite and a user
                // session exists. The reply returns as ACTUALIZAR_FAVORITO and goes to
                // actualizarFav.
                if(!establecimiento.isEsFav()){
                    if(sesion.isSesionUsuario()){
                        servicio.actualizarFavorito(""+sesion.getIdUser(),
                                establecimiento.getId());                    
                    }else{
                        Toast.makeText(getActivity(), R.string.msj_sin_se, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        
       
    }

   
   
}
