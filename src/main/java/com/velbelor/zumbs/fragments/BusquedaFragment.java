/*
 * Searches places through ServerController and lists them in sections by category, with a dialog
 * to narrow them by distance or municipio. A search first runs in onActivityCreated with a fixed
 * query, and again each time the search view submits. onLlamadaExitosa passes the JSON reply to
 * procesarResultados, which rebuilds resultados and the municipio Filtro, drops the old dialog,
 * and has PopulateHomePageItemList set a new sectioned adapter. Filter choices come back through
 * onFiltrarResultados and are applied to the full resultados, never to an earlier filtered list.
 * Tapping a row hands the chosen place to the host, which must implement FragmentInteraction.
 */
package com.velbelor.zumbs.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.groupedlist.AdapterListaBusqueda;
import com.velbelor.zumbs.groupedlist.SeparatedListAdapter;
import com.velbelor.zumbs.modelos.Filtro;
import com.velbelor.zumbs.modelos.Local;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.FiltroBusqueda;
import com.velbelor.zumbs.utilidades.ServerController;
import com.velbelor.zumbs.utilidades.SesionManager;
import com.velbelor.zumbs.utilidades.TypefaceSpan;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link ListFragment} subclass.
 * Use the {@link BusquedaFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
@SuppressLint("NewApi")
public class BusquedaFragment extends ListFragment implements ServerController.ServerClient,FiltroBusqueda.FiltroInterface{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Upper bound for the distance filter, in whatever unit Local.getDistance returns; the test is
     * strict, so a place at exactly 7.0 is left out while one at 6.9 is kept.
     */
    private static final Double distanciaMax=7.0;
    private SesionManager sesion;
    private FiltroBusqueda dialogFiltro;

    private View myView,listaVaciaView;
    private ActionBar actionBar;
    private FragmentInteraction listener; 
	private AdapterListaBusqueda adapterLocales;

    //Servicio
    private ServerController servicio;
    private SearchView searchView;
	private SeparatedListAdapter separatedListAdapter;
	/**
	 * resultados holds the current search as five lists in fixed category order; resultadosTemp
	 * keeps the previous set while a reply is parsed so it can be put back on failure; filtrados
	 * is rebuilt on every filter that has a choice checked.
	 */
	private ArrayList<Object> resultados,resultadosTemp,filtrados;
	/**
	 * Municipio options of the current search; it stays null until a reply parses, and a failed
	 * first parse leaves it null.
	 */
	private Filtro filtro;

	
	//QUERY DEL BUSCADOR
	private String grid_currentQuery=null;

	//Reflexión para limpiar mChildFragmentManager al desacoplar el fragmento
	private static final Field sChildFragmentManagerField;
	static {
		// The field is looked up once per class load; if the lookup fails, the failure is only
		// logged and the static field stays null, so onDetach skips its reset.
		Field f = null;
		try {
			f = Fragment.class.getDeclaredField("mChildFragmentManager");
			f.setAccessible(true);
		} catch (NoSuchFieldException e) {
			Log.e(Constantes.APPTAG, "Error getting mChildFragmentManager field", e);
		}
		sChildFragmentManagerField = f;
	}

	/**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BusquedaFragment.
     */
	public static BusquedaFragment newInstance(String param1, String param2) {
    	// Both strings are stored in the argument bundle under ARG_PARAM1 and ARG_PARAM2.
    	BusquedaFragment fragment = new BusquedaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Each row view must carry its Local as a tag under the BUSQUEDAKEYONCLICK key; all three
        // reads fetch the same object.
        String tipo=((Local) v.getTag(R.string.BUSQUEDAKEYONCLICK)).getTipo(),
                seo=((Local) v.getTag(R.string.BUSQUEDAKEYONCLICK)).getSeo(),
                municipioSeo=((Local) v.getTag(R.string.BUSQUEDAKEYONCLICK)).getMunicipioseo();

        listener.onMostrarDetallesLocal(seo, municipioSeo, tipo);
	}

	public BusquedaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        setHasOptionsMenu(true);
        // The fragment registers itself as the client, so server replies come back through
        // onLlamadaExitosa and onErrorEnLlamada.
        servicio=new ServerController(this, getActivity());
        sesion=new SesionManager(getActivity());
    }

    // Este fragmento no expone ningún LoaderManager
    @Override
    public LoaderManager getLoaderManager() {
        return null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	myView=inflater.inflate(R.layout.fragment_busqueda, container, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The host must be an ActionBarActivity; any tabs are removed and standard navigation is
    	// set before the title and color are restyled.
    	actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        definirActionBar(R.string.title_fragment_buscar, R.color.ab_bg_buscar);
        // The empty view is kept so PopulateHomePageItemList can show the no-results message. The
        // first search then runs with the fixed query "palma" and the session's coordinates,
        // turned into strings by concatenation.
        listaVaciaView=getListView().getEmptyView(); 
        //Buscar Local
    	servicio.buscarSitios("palma", ""+sesion.getLatUser(), ""+sesion.getLonUser());
        separatedListAdapter=new SeparatedListAdapter(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a ClassCastException if the host does not implement
            // FragmentInteraction, because row clicks are sent to that listener.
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
				// Runs after super.onDetach and nulls the support Fragment's private child manager
				// through the reflected field; any exception is only logged.
				sChildFragmentManagerField.set(this, null);
			} catch (Exception e) {
				Log.e(Constantes.APPTAG, "Error setting mChildFragmentManager field", e);
			}
		}
    }

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Items already in the menu are removed before this fragment's search menu is inflated.
        menu.clear();

		inflater.inflate(R.menu.menu_buscar, menu);
		
		// Get the search menu action item.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Get the SearchView.
        searchView = (SearchView) searchItem.getActionView();
        // searchView is kept in a field because the submit handler calls clearFocus on it.
        searchView.setOnQueryTextListener(queryListener);
    }

	/**
	 * El listener de la barra de búsqueda.
	 */
	private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextChange(String newText) {
			// Empty or null text clears the stored query to null instead of keeping an empty
			// string.
			if (TextUtils.isEmpty(newText)) {
				grid_currentQuery = null;
			} else {
				grid_currentQuery = newText;
			}
			// Returning false lets the SearchView run its default handling as well.
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			Toast.makeText(getActivity(),"Buscando: "+query+"...", Toast.LENGTH_SHORT).show();
			// A submitted query starts a new search with the stored user coordinates; its reply
			// replaces resultados and the filter options.
			servicio.buscarSitios(query, ""+sesion.getLatUser(), ""+sesion.getLonUser());
			searchView.clearFocus();
			return false;
		}

	};
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
	        case R.id.action_filter_search:
                // filtro is rebuilt with each search and only gets a municipio from a place that
                // search found, so without one there is nothing to filter.
                if(filtro!=null && filtro.getMunicipios()!=null) {
                    mostrarFiltro(filtro);
                }else{
                    Toast.makeText(getActivity(), "No hay resultados que filtrar", Toast.LENGTH_SHORT).show();
                }
	            break;
		}
        // The superclass is called for every item, including the filter item.
        return super.onOptionsItemSelected(item);
    }
    
    //Fuentes
  	private void definirActionBar(int resourceTitle, int resourceColor){
  		SpannableString s = new SpannableString(getResources().getString(resourceTitle));
          // The custom font from REZ.ttf covers the whole title; the next span sets 45 pixels,
          // since AbsoluteSizeSpan with one int argument is not in dip.
          s.setSpan(new TypefaceSpan(getActivity(), "REZ.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          s.setSpan(new AbsoluteSizeSpan(45), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          // Update the action bar title with the TypefaceSpan instance
          ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(s);
          ((ActionBarActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(resourceColor)));
  	}
  	
  	@Override
  	public void onLlamadaExitosa(int llamadaServer, Object respuesta) {
  		// Replies that arrive while the fragment is not added are dropped, because processing
  		// needs getActivity and the list view.
  		if(isAdded()){
  			//Procesar resultados
            procesarResultados(respuesta);
  		}
  	}
  	
  	/**
  	 * Replaces the result set with five lists always added in this order: restaurantes, pubs,
  	 * gastros, selected, hotels. Both the section building and the filter read them by index 0 to
  	 * 4. A missing key or bad field throws JSONException, which is only logged, and the list on
  	 * screen is left as it was, with the results and municipios it was built from.
  	 */
  	private void procesarResultados(Object respuesta){
  		// The current results, filter and dialog are saved so the catch block can restore all
  		// three together.
  		resultadosTemp=resultados;
  		Filtro filtroTemp=filtro;
  		FiltroBusqueda dialogTemp=dialogFiltro;
  		try {
            resultados= new ArrayList<Object>();
            // All five category arrays and the metadata object are read before filtro is replaced,
            // so a missing key fails before the old filter options are lost.
            JSONObject resJSON=new JSONObject((String) respuesta);
            JSONArray restArray=resJSON.getJSONArray("restaurantes");
            JSONArray pubsArray=resJSON.getJSONArray("pubs");
            JSONArray gastroArray=resJSON.getJSONArray("gastros");
            JSONArray selectedArray=resJSON.getJSONArray("selected");
            JSONArray hotelArray=resJSON.getJSONArray("hotels");
            JSONObject metaDatosResJSON=resJSON.getJSONObject("datos de busqueda");

            // The municipio options are rebuilt from every local in every category. Their order is
            // what the filter checkboxes index into, so the dialog is built anew for them.
            filtro=new Filtro();
            dialogFiltro=null;
            //Restaurantes
            ArrayList<Local> arrayListTemp=new ArrayList<Local>();
            if(restArray.length()>0) {
                for (int i = 0; i < restArray.length(); i++) {
                    Local temp=new Local();
                    JSONObject e = restArray.getJSONObject(i);
                    temp.setNombreLocal(e.getString("local"));
                    temp.setSeo(e.getString("seo"));
                    temp.setTipo(e.getString("tipo"));
                    temp.setMunicipio(e.getString("municipio"));
                    // Each local's municipio is registered in filtro in the order met, across the
                    // categories in order; that order is what the dialog's checkbox indexes map
                    // back to in onFiltrarResultados.
                    filtro.addMunicipio(temp.getMunicipio());
                    temp.setMunicipioseo(e.getString("municipioseo"));
                    temp.setFoto(e.getString("fotocuadrada"));
                    temp.setDistance(e.getString("distance"));
                    arrayListTemp.add(temp);
                }
            }
            // Each category list is added even when empty, so the indexes 0 to 4 stay fixed.
            resultados.add(arrayListTemp);
            //Pubs
            ArrayList<Local> arrayListTemp1=new ArrayList<Local>();
            if(pubsArray.length()>0) {
                for (int i = 0; i < pubsArray.length(); i++) {
                    Local temp=new Local();
                    JSONObject e = pubsArray.getJSONObject(i);
                    temp.setNombreLocal(e.getString("local"));
                    temp.setSeo(e.getString("seo"));
                    temp.setTipo(e.getString("tipo"));
                    temp.setMunicipio(e.getString("municipio"));
                    filtro.addMunicipio(temp.getMunicipio());
                    temp.setMunicipioseo(e.getString("municipioseo"));
                    temp.setFoto(e.getString("fotocuadrada"));
                    temp.setDistance(e.getString("distance"));
                    arrayListTemp1.add(temp);
                }
            }
            resultados.add(arrayListTemp1);
            //Gastro
            ArrayList<Local> arrayListTemp2=new ArrayList<Local>();
            if(gastroArray.length()>0) {
                for (int i = 0; i < gastroArray.length(); i++) {
                    Local temp=new Local();
                    JSONObject e = gastroArray.getJSONObject(i);
                    temp.setNombreLocal(e.getString("local"));
                    temp.setSeo(e.getString("seo"));
                    temp.setTipo(e.getString("tipo"));
                    temp.setMunicipio(e.getString("municipio"));
                    filtro.addMunicipio(temp.getMunicipio());
                    temp.setMunicipioseo(e.getString("municipioseo"));
                    temp.setFoto(e.getString("fotocuadrada"));
                    temp.setDistance(e.getString("distance"));
                    arrayListTemp2.add(temp);
                }
            }
            resultados.add(arrayListTemp2);
            //Selected
            ArrayList<Local> arrayListTemp3=new ArrayList<Local>();
            if(selectedArray.length()>0) {
                for (int i = 0; i < selectedArray.length(); i++) {
                    Local temp=new Local();
                    JSONObject e = selectedArray.getJSONObject(i);
                    temp.setNombreLocal(e.getString("local"));
                    temp.setSeo(e.getString("seo"));
                    temp.setTipo(e.getString("tipo"));
                    temp.setMunicipio(e.getString("municipio"));
                    filtro.addMunicipio(temp.getMunicipio());
                    temp.setMunicipioseo(e.getString("municipioseo"));
                    temp.setFoto(e.getString("fotocuadrada"));
                    temp.setDistance(e.getString("distance"));
                    arrayListTemp3.add(temp);
                }
            }
            resultados.add(arrayListTemp3);
            //Hoteles
            ArrayList<Local> arrayListTemp4=new ArrayList<Local>();
            if(hotelArray.length()>0) {
                for (int i = 0; i < hotelArray.length(); i++) {
                    Local temp=new Local();
                    JSONObject e = hotelArray.getJSONObject(i);
                    temp.setNombreLocal(e.getString("local"));
                    temp.setSeo(e.getString("seo"));
                    temp.setTipo(e.getString("tipo"));
                    temp.setMunicipio(e.getString("municipio"));
                    filtro.addMunicipio(temp.getMunicipio());
                    temp.setMunicipioseo(e.getString("municipioseo"));
                    temp.setFoto(e.getString("fotocuadrada"));
                    temp.setDistance(e.getString("distance"));
                    arrayListTemp4.add(temp);
                }
            }
            resultados.add(arrayListTemp4);
            
            // This point is only reached if every local in every array parsed.
            PopulateHomePageItemList(resultados);

        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure puts back the previous results, filter and dialog, so the filter
            // keeps matching what is on screen.
            resultados=resultadosTemp;
            filtro=filtroTemp;
            dialogFiltro=dialogTemp;

        }
  	}
  	
  	private void PopulateHomePageItemList(ArrayList<Object> resultados) {
  		// A fresh adapter is built on every call, with one section per non-empty list, in fixed
  		// order and titles; for example, if only pubs and hotels have places, the list shows
  		// "Pubs, Discos & Salas" and then "Hotels, Spa, Gym & Academy".
  		separatedListAdapter=new SeparatedListAdapter(getActivity());
      	// The list must hold five lists of Local in category order, as procesarResultados and
      	// onFiltrarResultados build them.
      	if(((ArrayList<Local>)resultados.get(0)).size()>0) {
                adapterLocales = new AdapterListaBusqueda(getActivity(),
                        R.layout.fav_layout, (List<Local>) resultados.get(0));
                separatedListAdapter.addSection("Restaurantes", adapterLocales);
        }
		    if(((ArrayList<Local>)resultados.get(1)).size()>0) {
                adapterLocales = new AdapterListaBusqueda(getActivity(),
                        R.layout.fav_layout, (List<Local>) resultados.get(1));
                separatedListAdapter.addSection("Pubs, Discos & Salas", adapterLocales);
        }
		    if(((ArrayList<Local>)resultados.get(2)).size()>0) {
                adapterLocales = new AdapterListaBusqueda(getActivity(),
                        R.layout.fav_layout, (List<Local>) resultados.get(2));
                separatedListAdapter.addSection("Gastro Shops", adapterLocales);
        }
            if(((ArrayList<Local>)resultados.get(3)).size()>0) {
                adapterLocales = new AdapterListaBusqueda(getActivity(),
                        R.layout.fav_layout, (List<Local>) resultados.get(3));
                separatedListAdapter.addSection("Selected Shops", adapterLocales);
        }
            if(((ArrayList<Local>)resultados.get(4)).size()>0) {
                adapterLocales = new AdapterListaBusqueda(getActivity(),
                        R.layout.fav_layout, (List<Local>) resultados.get(4));
                separatedListAdapter.addSection("Hotels, Spa, Gym & Academy", adapterLocales);
        }
		    // The previous adapter is replaced outright; its sections are discarded.
		    setListAdapter(separatedListAdapter);
			//Vaciar lista
	    	if(separatedListAdapter.isEmpty()){
	    		((TextView) listaVaciaView.findViewById(R.id.mensajeLista)).setText("No hay resultados");
                // With no sections, the empty view shows the message and its progress bar is
                // hidden; a non-empty result leaves the empty view unchanged.
                listaVaciaView.findViewById(R.id.progressBarListaLocales).setVisibility(View.GONE);
	    	}
	}

	@Override
  	public void onErrorEnLlamada(int llamadaServer) {
  	}
  	
  	public void mostrarFiltro(Filtro filtro){
		// The dialog is built once per search, with that search's filtro. Later calls show that
		// same instance again.
		if(dialogFiltro==null){
            // The parameter, not the field, is passed to the dialog; the only caller passes the
            // field.
            dialogFiltro=new FiltroBusqueda(filtro,this);
		}
        // The dialog is shown through the child fragment manager, under the title string as its
        // tag.
        dialogFiltro.show(getChildFragmentManager(), "Selecciona la(s) localidad(es)");
	}

	@Override
	public void onFiltrarResultados(boolean[] seleccionados) {
		// If no option is checked, the full result set is shown again.
		if(seFiltro(seleccionados)){
            filtrados=new ArrayList<Object>();
            ArrayList<Local> rest=new ArrayList<Local>();
            ArrayList<Local> pubs=new ArrayList<Local>();
            ArrayList<Local> gastro=new ArrayList<Local>();
            ArrayList<Local> selected=new ArrayList<Local>();
            ArrayList<Local> hotel=new ArrayList<Local>();
			//Pos 0 - distancia menor a distanciaMax
			if(seleccionados[0]) {
                for (Local local : (ArrayList<Local>) resultados.get(0)) {
                    if (local.getDistance() < distanciaMax) {
                        rest.add(local);
                    }
                }
                for (Local local : (ArrayList<Local>) resultados.get(1)) {
                    if (local.getDistance() < distanciaMax) {
                        pubs.add(local);
                    }
                }
                for (Local local : (ArrayList<Local>) resultados.get(2)) {
                    if (local.getDistance() < distanciaMax) {
                        gastro.add(local);
                    }
                }
                for (Local local : (ArrayList<Local>) resultados.get(3)) {
                    if (local.getDistance() < distanciaMax) {
                        selected.add(local);
                    }
                }
                for (Local local : (ArrayList<Local>) resultados.get(4)) {
                    if (local.getDistance() < distanciaMax) {
                        hotel.add(local);
                    }
                }
                filtrados.add(rest);
                filtrados.add(pubs);
                filtrados.add(gastro);
                filtrados.add(selected);
                filtrados.add(hotel);
            }
			else{
                //Anyadir Ciudades seleccionadas a la Lista
                for (int i = 0; i < seleccionados.length; i++) {
                    if(seleccionados[i]) {
                        // Checkbox i maps to municipio i-1, because index 0 is the distance
                        // option. For example, {false, true, false, true} selects municipios 0 and
                        // 2, and their places are appended in that order.
                        String mun=filtro.getMunicipios().get(i-1);

                        for (Local local : (ArrayList<Local>) resultados.get(0)) {
                            // Municipios are matched case-insensitively against the name each
                            // local was parsed with.
                            if (local.getMunicipio().equalsIgnoreCase(mun)) {
                                rest.add(local);
                            }
                        }
                        for (Local local : (ArrayList<Local>) resultados.get(1)) {
                            if (local.getMunicipio().equalsIgnoreCase(mun)){
                                pubs.add(local);
                            }
                        }
                        for (Local local : (ArrayList<Local>) resultados.get(2)) {
                            if (local.getMunicipio().equalsIgnoreCase(mun)) {
                                gastro.add(local);
                            }
                        }
                        for (Local local : (ArrayList<Local>) resultados.get(3)) {
                            if (local.getMunicipio().equalsIgnoreCase(mun)) {
                                selected.add(local);
                            }
                        }
                        for (Local local : (ArrayList<Local>) resultados.get(4)) {
                            if (local.getMunicipio().equalsIgnoreCase(mun)) {
                                hotel.add(local);
                            }
                        }
                    }
                }
                // The five lists are added in the same category order that
                // PopulateHomePageItemList reads.
                filtrados.add(rest);
                filtrados.add(pubs);
                filtrados.add(gastro);
                filtrados.add(selected);
                filtrados.add(hotel);
            }
			//Poblar lista con los filtrados
			PopulateHomePageItemList(filtrados);
		}else{
			//Poblar lista con todos los solicitados nuevamente
			PopulateHomePageItemList(resultados);
		}
	}
	
	/**
	 * True as soon as any entry is checked; an empty array returns false.
	 */
	public boolean seFiltro(boolean[] seleccionados){
		for (int i = 0; i < seleccionados.length; i++) {
			if(seleccionados[i])
				return true;
		}
		return false;
	}
}
