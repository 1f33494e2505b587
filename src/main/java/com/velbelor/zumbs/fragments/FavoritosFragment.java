/*
 * Lists the user's favourite places, loaded from SesionManager, or shows a message when there are
 * none. A long press on a row sends a favourite update for that place to ServerController. The
 * reply replaces the session's favourites, refills the same list and sets a new adapter. A tap on
 * a row asks the host activity, through FragmentInteraction, to open that place's details.
 */
package com.velbelor.zumbs.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.groupedlist.AdapterFavoritos;
import com.velbelor.zumbs.modelos.Favorito;
import com.velbelor.zumbs.utilidades.ServerController;
import com.velbelor.zumbs.utilidades.SesionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritosFragment extends ListFragment implements ServerController.ServerClient{

    private SesionManager sesion;
    /**
     * The same list object is cleared and refilled after each update, so the long-click handler
     * and onListItemClick index the rows that are currently shown.
     */
    private ArrayList<Favorito> favoritos; 
    private AdapterFavoritos mAdapterFavoritos;
    private TextView textview;
    private ListView listview;
    private FragmentInteraction listener;
    private ServerController servicio;
    
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
 
    public static FavoritosFragment newInstance(String param1, String param2) {
        FavoritosFragment fragment = new FavoritosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    
    public FavoritosFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session, the server controller and the favourites list are built only when arguments
        // were set, as newInstance always does.
        if (getArguments() != null) {            
            
            sesion = new SesionManager(getActivity());
            servicio = new ServerController(this, getActivity());                             
            favoritos = sesion.getFavoritosUser();
            
        }   
       
    }
    
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {        
       
        View myview = inflater.inflate(R.layout.fragment_favoritos, container, false);
        listview = (ListView)myview.findViewById(android.R.id.list);
        textview = (TextView)myview.findViewById(R.id.mensajeListaF);
        // Both views start hidden; onActivityCreated shows exactly one of them depending on
        // whether favourites exist.
        listview.setVisibility(View.GONE);
        textview.setVisibility(View.GONE);
        
        return myview;        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        
        
        // A non-empty list is shown with its adapter and gets the long-press handler; an empty
        // list shows the message instead.
        if(favoritos.size() > 0){
            listview.setVisibility(View.VISIBLE);
            textview.setVisibility(View.GONE);
            mAdapterFavoritos= new AdapterFavoritos(getActivity(), R.layout.fav_layout, favoritos);
            setListAdapter(mAdapterFavoritos);            
            
            //Para elminar el favorito al hacer clic largo sobre el
            getListView().setLongClickable(true); 
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                        View view, int pos, long id) {
                    
                    // Sends the favourite update request for the pressed row's local id; the reply
                    // arrives in onLlamadaExitosa. Returning true consumes the long press, so no
                    // normal click follows.
                    servicio.actualizarFavorito(""+sesion.getIdUser(), 
                            favoritos.get(pos).getIdLocal());
                    
                    return true;
                }
            });
        }else{
            
            listview.setVisibility(View.GONE);
            textview.setVisibility(View.VISIBLE);
        }
        
   }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (FragmentInteraction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " debe implementar el FragmentInteraction interface");
        }
         
    }

    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    
        super.onListItemClick(l, v, position, id);
        
        // The position indexes favoritos directly, because the adapter is built on that same list.
        Favorito local = favoritos.get(position);        
        listener.onMostrarDetallesLocal(
                local.getSeo(), local.getMunicipioseo(), 
                local.getTipo());             
    }

    @Override
    public void onLlamadaExitosa(int llamadaServer, Object respuesta) {
        
        JSONObject masFav;
        
        try {
            
            // Every successful call is treated the same, whatever llamadaServer is. The reply must
            // be a JSON string with "favoritos", which is stored in the session before the list is
            // refilled from it. A JSON error is printed and leaves the list unchanged.
            masFav = new JSONObject((String)respuesta);            
            sesion.actulizarFav(masFav.getString("favoritos"));           
            favoritos.clear();
            favoritos.addAll(sesion.getFavoritosUser());
            
            mAdapterFavoritos = new AdapterFavoritos(getActivity(), R.layout.fav_layout, favoritos);
            setListAdapter(mAdapterFavoritos);   
            // The last favourite removed, the message shows as on an empty start.
            if (favoritos.isEmpty()) {
                listview.setVisibility(View.GONE);
                textview.setVisibility(View.VISIBLE);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void onErrorEnLlamada(int llamadaServer) {
        
    }

 

}
