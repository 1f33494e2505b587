/*
 * Shows places near the user on a Google map held in a child SupportMapFragment. onActivityCreated
 * styles the action bar and asks ServerController for nearby sites at the coordinates stored in
 * SesionManager. onLlamadaExitosa receives them as a list of Local, recenters the map on the user
 * and adds one marker per site, with an icon chosen by type. Each Local keeps its Marker, so
 * tapping a marker's info window finds the site again and asks the activity to show its details. A
 * reflective handle on the support Fragment's mChildFragmentManager field lets onDetach reset it.
 */
package com.velbelor.zumbs.fragments;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbelor.zumbs.R;
import com.velbelor.zumbs.modelos.Local;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.ServerController;
import com.velbelor.zumbs.utilidades.SesionManager;
import com.velbelor.zumbs.utilidades.TypefaceSpan;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SitiosCercanosFragment extends Fragment implements ServerController.ServerClient {

    /**
     * Looked up once, when the class loads. If the field does not exist it stays null, and
     * onDetach then skips the reset.
     */
    private static final Field sChildFragmentManagerField;
    static {
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            // The field is not public, so it must be made accessible before set can write it.
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.e(Constantes.APPTAG, "Error getting mChildFragmentManager field", e);
        }
        sChildFragmentManagerField = f;
    }


    private GoogleMap mapa;
    private ServerController servicio;
    private FragmentInteraction listener;
    private ArrayList<Local> sitiosCercanos;
    /**
     * The child manager, saved in onCreate. It keeps the map fragment across repeated onCreateView
     * calls.
     */
    private FragmentManager mFragmentManager;
    private SupportMapFragment mapFragment;

    private ActionBar actionBar;

    SesionManager sesion;

    public static SitiosCercanosFragment newInstance() {
        SitiosCercanosFragment fragment = new SitiosCercanosFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public SitiosCercanosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        mFragmentManager=getChildFragmentManager();
        servicio=new ServerController(this, getActivity().getApplicationContext());
        sesion = new SesionManager(getActivity().getApplicationContext());

        // Makes onCreateOptionsMenu below run.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Clearing before inflating leaves only the items of the zumbs menu.
        menu.clear();
        inflater.inflate(R.menu.zumbs, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_monedero:
                // Without a session, the user is told so and the activity is asked for a login
                // instead of opening the wallet.
                if (listener.sesionIniciada()) {
                    listener.onOpcionesMonedero();
                } else {
                    Toast.makeText(getActivity(), R.string.msj_ses_no, Toast.LENGTH_SHORT).show();
                    listener.onLoginRequerido();
                }
                break;

        }

        // Every selection still goes to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        definirActionBar(R.string.title_fragment_cercanos, R.color.ab_bg_cercanos);

        // getMap can return null while the map fragment's view does not exist yet, because its add
        // was only committed in onCreateView. actualizarMapa fetches the map again in that case.
        mapa = mapFragment.getMap();
        if (mapa != null) {
            mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        // The sites arrive in onLlamadaExitosa.
        servicio.getSitiosCercanos(-1, sesion.getLatUser(), sesion.getLonUser());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_sittios_cercanos, container, false);

        // The child manager keeps the map of an earlier visit and puts its view back in map_root;
        // a SupportMapFragment is only added when it holds none.
        mapFragment = (SupportMapFragment) mFragmentManager.findFragmentById(R.id.map_root);
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            FragmentTransaction fragmentTransaction =
                    mFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.map_root, mapFragment);
            fragmentTransaction.commit();
        }
        return  view;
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
        super.onDetach();
        if (sChildFragmentManagerField != null) {
            try {
                // Setting the field to null discards this fragment's child manager, so a later
                // getChildFragmentManager call builds a new one.
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e) {
                Log.e(Constantes.APPTAG, "Error setting mChildFragmentManager field", e);
            }
        }
        // Dropped so that no calls reach the detached activity through this reference.
        listener =null;
    }


    private void actualizarMapa(double lat, double lon){


        // Clearing removes the markers of an earlier answer, so each answer replaces the markers
        // instead of adding to them.
        if (mapa==null){
            // The map fragment's view, and with it the map, may still wait in the child
            // manager's pending add.
            mFragmentManager.executePendingTransactions();
            mapa = mapFragment.getMap();
            mapa.clear();
        }else{
            mapa.clear();
        }

        LatLng l = new LatLng(lat, lon);
        // Centers on the given point at zoom level 10. moveCamera jumps there without animation.
        CameraPosition posCamara = new CameraPosition.Builder()
                .target(l)
                .zoom(10)
                .build();

        CameraUpdate moverCamara = CameraUpdateFactory.newCameraPosition(posCamara);

        mapa.moveCamera(moverCamara);
    }


    private void colocarMarcadores(){

        // Set on every call, replacing the previous listener.
        mapa.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                llamarDetalles(marker);
            }
        });

        if (sitiosCercanos!=null && sitiosCercanos.size()>0) {
            // One MarkerOptions is reused for all sites. addMarker reads its current position,
            // title and icon for each site.
            MarkerOptions marker= new MarkerOptions();
            for (Local temp : sitiosCercanos) {

                marker.position(temp.getPosicion());
                marker.title(temp.getNombreLocal());

                int tipo= new Integer(temp.getTipo());
                switch (tipo){

                    case Constantes.RESTAURANTE:
                        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_restaurantes));

                        break;
                    case Constantes.PUBSDISCO:
                        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_discotecas));
                        break;
                    case Constantes.HOTEL:
                        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hotel_spa));
                        break;
                    case Constantes.SELECTED:
                        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_selectedshops));
                        break;
                    case Constantes.GASTRO:
                        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gastros));
                        break;
                }

                Marker tMarker = mapa.addMarker(marker);

                // Stored so that llamarDetalles can map a tapped marker back to its site.
                temp.setMarker(tMarker);

            }
        }else{
            // A null or empty list only shows this toast. The map stays cleared and centered on
            // the user.
            Toast.makeText(getActivity(),"No hay sitios cerca de ti",Toast.LENGTH_SHORT).show();
        }

    }

    public void llamarDetalles(Marker m){

        Local temp=new Local();

        // Linear search that compares markers with equals. The markers on the map are exactly
        // those that colocarMarcadores stored after the clear in actualizarMapa.
        for (int i=0; i<sitiosCercanos.size() ;i++){

            temp=sitiosCercanos.get(i);

            if(temp.getMarker().equals(m))
                break;

        }
        int tipo= new Integer(temp.getTipo());

        // The activity opens the site's details, which it identifies by seo, municipality seo and
        // type.
        listener.onMostrarDetallesLocal(temp.getSeo(), temp.getMunicipioseo(), temp.getTipo());

    }

    private void definirActionBar(int resourceTitle, int resourceColor) {

        SpannableString spannableString = new SpannableString(getResources().getString(resourceTitle));
        // Both spans cover the whole title: a TypefaceSpan built from the REZ.ttf font name and a
        // 45-pixel AbsoluteSizeSpan.
        spannableString.setSpan(new TypefaceSpan(getActivity(), "REZ.ttf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(45), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        // Removes any tabs and returns to standard navigation before the title and color are set.
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        actionBar.setTitle(spannableString);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(resourceColor)));
    }


    @Override
    public void onLlamadaExitosa(int llamadaServer, Object respuesta) {
        // The answer is skipped when it arrives after the fragment has left its activity.
        if (isAdded()) {
            // For this call the response must already be a list of Local, not a JSON string.
            sitiosCercanos = (ArrayList<Local>) respuesta;
            // actualizarMapa runs first. It makes sure mapa is set and cleared before
            // colocarMarcadores adds to it.
            actualizarMapa(sesion.getLatUser(), sesion.getLonUser());
            colocarMarcadores();
        }
    }

    @Override
    public void onErrorEnLlamada(int llamadaServer) {

    }
}
