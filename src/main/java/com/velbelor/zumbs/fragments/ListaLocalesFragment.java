package com.velbelor.zumbs.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.groupedlist.AdapterDestacados;
import com.velbelor.zumbs.groupedlist.AdapterEventos;
import com.velbelor.zumbs.groupedlist.AdapterNews;
import com.velbelor.zumbs.groupedlist.AdapterPromos;
import com.velbelor.zumbs.modelos.Descuento;
import com.velbelor.zumbs.modelos.Evento;
import com.velbelor.zumbs.modelos.Local;
import com.velbelor.zumbs.modelos.Noticia;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.ServerController;
import com.velbelor.zumbs.utilidades.SesionManager;

import java.util.ArrayList;

/**
 * List of destacados, eventos, promos or news for one category. Data is requested asynchronously
 * and arrives through the ServerClient callbacks.
 */
public class ListaLocalesFragment extends ListFragment implements
		ServerController.ServerClient {
	private static final String CATEGORIA_LOCALES = "categoriaLocales";
	private static final String TIPO_LISTA = "tipoLista";
	private static final String TAG = ListaLocalesFragment.class.getName();
	private int categoriaLocales;
	private int tipoLista;
	private ArrayList<Object> listaElementos;
	private View mView;
	private int nohayElementosTag;
	FragmentInteraction listener;
	private SesionManager sesion;
	private ServerController serverController = new ServerController(this,
			getActivity());
	private FragmentActivity mActivity;
	private Context mContext;
	private View listaVaciaView;
	private TextView listVaciaTextView;
	
	/**
	 * tipoLista codes are 0 destacados, 1 eventos, 2 promos, 3 news. Any other value sends no
	 * request and sets no adapter.
	 */
	public static ListaLocalesFragment newInstance(int categoria,
			int tipoListaRecibida) {
		ListaLocalesFragment fragment = new ListaLocalesFragment();
		Bundle args = new Bundle();
		args.putInt(CATEGORIA_LOCALES, categoria);
		args.putInt(TIPO_LISTA, tipoListaRecibida);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			categoriaLocales = getArguments()
					.getInt(CATEGORIA_LOCALES);
			tipoLista = getArguments().getInt(TIPO_LISTA);
		}
		// The application context feeds SesionManager, and the activity is kept for resource
		// lookups.
		mContext = getActivity().getApplicationContext();
		mActivity = getActivity();
		sesion = new SesionManager(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_lista_locales, container,
				false);
		return mView;
	}

	/**
	 * Permite instanciar el adapter segun la opcion de lista que querramos
	 * pintar
	 */
	private void InstanciarAdapter() {
		// The list's empty view must contain mensajeLista and progressBarListaLocales. It shows
		// the loading text until the response arrives. It is taken from the view shown now, as
		// the view is built anew when the fragment comes back.
		listaVaciaView = getListView().getEmptyView();
		listVaciaTextView = (TextView) listaVaciaView
				.findViewById(R.id.mensajeLista);
		// Obtenemos los elementos de la lista mediante una llamada asincrona al servidor
		if (listaElementos == null) {
			listaElementos = new ArrayList<Object>();

			// Each case also stores the "nothing found" text, so the response handler can show it
			// later.
			switch (tipoLista) {
			// Destacados
			case Constantes.DESTACADOS:
				nohayElementosTag = R.string.no_sitios;
				serverController.getDestacados(categoriaLocales,sesion.getLatUser(), sesion.getLonUser());
				listVaciaTextView.setText(mActivity.getResources().getString(
						R.string.string_cargando_destacados));
				break;
				// Eventos
			case Constantes.EVENTOS:
				nohayElementosTag = R.string.no_eventos;
				serverController.getEventos(categoriaLocales,sesion.getLatUser(), sesion.getLonUser());
				listVaciaTextView.setText(mActivity.getResources().getString(
						R.string.string_cargando_eventos));
				break;
				// Promos
			case Constantes.PROMOS:
				nohayElementosTag = R.string.no_promos;
				serverController.getDescuentos(categoriaLocales,sesion.getLatUser(), sesion.getLonUser());
				listVaciaTextView.setText(mActivity.getResources().getString(
						R.string.string_cargando_promos));;
				break;
				// News
			case Constantes.NEWS:
				nohayElementosTag = R.string.no_news;
				serverController.getNoticias(categoriaLocales, sesion.getLatUser(),sesion.getLonUser());
				listVaciaTextView.setText(mActivity.getResources().getString(
						R.string.string_cargando_news));
				break;
			}
		} else {
			// A non-null list means a response or an error has already arrived. Later resumes
			// rebuild the adapter from it without asking the server again.
			if (listaElementos.size() == 0) {
				listVaciaTextView.setText(nohayElementosTag);
				listaVaciaView.findViewById(R.id.progressBarListaLocales).setVisibility(View.GONE);;
			} else {
				// Creamos el adapter segun el tipo de lista que se muestra.
				switch (tipoLista) {
				// Destacados
				case Constantes.DESTACADOS:
					AdapterDestacados mAdapterDestacados = new AdapterDestacados(
							getActivity().getApplicationContext(),
							R.layout.item_descuento, listaElementos);
					setListAdapter(mAdapterDestacados);
					break;
				case Constantes.EVENTOS:
					AdapterEventos mAdapterEventos = new AdapterEventos(
							getActivity().getApplicationContext(),
							R.layout.item_descuento, listaElementos);
					setListAdapter(mAdapterEventos);
					break;
				case Constantes.PROMOS:
					AdapterPromos mAdapterPromos = new AdapterPromos(
							getActivity().getApplicationContext(),
							R.layout.item_descuento, listaElementos);
					setListAdapter(mAdapterPromos);
					break;
				case Constantes.NEWS:
					AdapterNews mAdapterNews = new AdapterNews(
							getActivity().getApplicationContext(),
							R.layout.item_descuento, listaElementos);
					setListAdapter(mAdapterNews);
					break;
				}
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Running on every resume lets a response that arrived while the fragment was detached be
		// shown when the fragment comes back.
		InstanciarAdapter();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String tipo = "";
		String seo = "";
		String municipioSeo = "";
		switch (tipoLista) {
		// Destacados
		case Constantes.DESTACADOS:
			// Each adapter must tag its rows with the model under the matching key. The cast type
			// has to agree with tipoLista.
			tipo = ((Local) v.getTag(R.string.DESTACADOSKEYONCLICK)).getTipo();
			seo = ((Local) v.getTag(R.string.DESTACADOSKEYONCLICK)).getSeo();
			municipioSeo = ((Local) v.getTag(R.string.DESTACADOSKEYONCLICK)).getMunicipioseo();
			break;
		// Eventos
		case Constantes.EVENTOS:
			tipo = ((Evento) v.getTag(R.string.EVENTOSKEYONCLICK)).getTipo();
			seo = ((Evento) v.getTag(R.string.EVENTOSKEYONCLICK)).getSeo();
			municipioSeo = ((Evento) v.getTag(R.string.EVENTOSKEYONCLICK)).getMunicipioSeo();
			break;
		// Promos
		case Constantes.PROMOS:
			tipo = ((Descuento) v.getTag(R.string.PROMOSKEYONCLICK))
					.getTipoLocal();
			seo = ((Descuento) v.getTag(R.string.PROMOSKEYONCLICK)).getSeo();
			municipioSeo = ((Descuento) v.getTag(R.string.PROMOSKEYONCLICK)).getMunicipioSeo();
			Log.d("LOG: ", "ListaLocalesFragment-> tipo: "+tipo+", municipioSeo: "+municipioSeo+", seo: "+seo);
			break;
		// News
		case Constantes.NEWS:
			tipo = ((Noticia) v.getTag(R.string.NEWSKEYONCLICK)).getTipo();
			seo = ((Noticia) v.getTag(R.string.NEWSKEYONCLICK)).getSeo();
			municipioSeo = ((Noticia) v.getTag(R.string.NEWSKEYONCLICK)).getMunicipioseo();
			break;
		}
		listener.onMostrarDetallesLocal(seo, municipioSeo, tipo);
	}
	
	/**
	 * The response is stored even when the fragment is not added, so onResume can build the list
	 * later. A null response resets listaElementos, and the next resume requests again.
	 * llamadaServer codes differ from tipoLista: 0 promos, 1 eventos, 2 news, 3 destacados.
	 */
	@Override
	public void onLlamadaExitosa(int llamadaServer, Object respuesta) {
		// Una vez el servidor nos ha respondido hacemos un cast con los datos
		// que hemos recibido para almacenarlo y poder crear correctamente los
		// datos almacenados en la lista con el adapter
		listaElementos = (ArrayList<Object>) respuesta;
		// getActivity would be null outside this check.
		if(isAdded()){
			// Comprobamos si la respuesta no es null (que significaria que se
			// daneo algo)
			if (respuesta != null) {
				// Generamos la lista con el adapter que corresponde a la llamada
				switch (llamadaServer) {
				case ServerController.DESCUENTOS:
					AdapterPromos mAdapterPromos = new AdapterPromos(
							getActivity().getApplicationContext(),
							R.layout.item_descuento, listaElementos);
					setListAdapter(mAdapterPromos);
					break;
				case ServerController.EVENTOS:
					AdapterEventos mAdapterEventos = new AdapterEventos(
							getActivity().getApplicationContext(),
							R.layout.item_descuento, listaElementos);
					setListAdapter(mAdapterEventos);
					break;
				case ServerController.NEWS:
					AdapterNews mAdapterNews = new AdapterNews(
							getActivity().getApplicationContext(),
							R.layout.item_descuento, listaElementos);
					setListAdapter(mAdapterNews);
					break;
				case ServerController.DESTACADOS:
					AdapterDestacados mAdapterDestacados = new AdapterDestacados(
							getActivity().getApplicationContext(),
							R.layout.item_descuento, listaElementos);
					setListAdapter(mAdapterDestacados);
					break;

				}
				// En caso de que la lista este vacia notificaremos al usuario
				// con el texto del listener
				if (listaElementos.size()==0) { 
					// An empty result swaps the loading text for the message chosen when the
					// request was sent, and hides the progress bar.
					listVaciaTextView.setText(nohayElementosTag);
					listaVaciaView.findViewById(R.id.progressBarListaLocales).setVisibility(View.GONE);;
				}
			}
		}
	}

	@Override
	public void onErrorEnLlamada(int llamadaServer) {
		// Only while visible does an error store an empty list and show the "nothing found" text,
		// as the next resume does. Otherwise the list keeps its previous value, and if that is
		// null the next resume asks the server again.
		if (isVisible()) {
			listaElementos=new ArrayList<Object>();
			listVaciaTextView.setText(nohayElementosTag);
			listaVaciaView.findViewById(R.id.progressBarListaLocales).setVisibility(View.GONE);
		}
	}

}
