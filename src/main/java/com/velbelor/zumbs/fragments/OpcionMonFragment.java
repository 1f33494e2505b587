/*
 * Shows a screen with collapsible instructions, a scan button and a list of recommended places
 * near the user, and fetches that list from the server on every resume. onResume asks
 * ServerController for recommendations using the latitude and longitude stored in SesionManager.
 * The answer arrives in onLlamadaExitosa as a JSON array string, is turned into Favorito objects
 * and is shown through AdapterOpMon. Taps on the scan button or on a list row go to the hosting
 * activity through FragmentInteraction. Views are found in onCreateView and wired in
 * onActivityCreated, and both run before the onResume request is sent.
 */
package com.velbelor.zumbs.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.groupedlist.AdapterOpMon;
import com.velbelor.zumbs.modelos.Favorito;
import com.velbelor.zumbs.utilidades.Fuentes;
import com.velbelor.zumbs.utilidades.ServerController;
import com.velbelor.zumbs.utilidades.SesionManager;
import com.velbelor.zumbs.utilidades.TypefaceSpan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class OpcionMonFragment extends Fragment implements View.OnClickListener, ServerController.ServerClient, AdapterView.OnItemClickListener {

    private FragmentInteraction listener;

    private ActionBar actionBar;
    private ServerController servicio;
    private SesionManager sesion;

    /**
     * Filled only by onLlamadaExitosa. The adapter is built over this same list, so a row position
     * from onItemClick indexes it directly.
     */
    private ArrayList<Favorito> recomendados;
    private AdapterOpMon mAdapterRecomendados;
    private ListView listRecomendados;
    private ProgressBar progressBarListaRecomen;
    private TextView mensajeListaRec;

    // UI
    private View myView;

    private ScrollView ScrolInstruciones;
    private Button btnescanear;
    private ImageView btnInstrucciones;

    /**
     * @return a new instance of {@code OpcionMonFragment}.
     */
    public static OpcionMonFragment newInstance() {

        OpcionMonFragment fragment = new OpcionMonFragment();

        return fragment;
    }

    public OpcionMonFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Supplies the stored user coordinates that onResume sends with the request.
        sesion = new SesionManager(getActivity());

        // Answers to requests made through servicio come back to this fragment's onLlamadaExitosa
        // or onErrorEnLlamada.
        servicio = new ServerController(this, getActivity());


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing before calling super drops items already in the menu, so this screen shows no
        // options-menu entries.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myView = inflater.inflate(R.layout.fragment_op_mon, container, false);

        btnescanear = (Button) myView.findViewById(R.id.btnescanear);
        btnInstrucciones = (ImageView) myView.findViewById(R.id.btnInstrucciones);
        ScrolInstruciones = (ScrollView) myView.findViewById(R.id.ScrolInstruciones);

        listRecomendados = (ListView) myView.findViewById(R.id.listRecomendados);
        progressBarListaRecomen = (ProgressBar) myView.findViewById(R.id.progressBarListaRecomen);
        mensajeListaRec = (TextView) myView.findViewById(R.id.mensajeListaRec);
        // The screen starts in its loading state: the list is hidden, and the progress bar and
        // message show until Cargado or onErrorEnLlamada changes them.
        listRecomendados.setVisibility(View.GONE);
        progressBarListaRecomen.setVisibility(View.VISIBLE);
        mensajeListaRec.setVisibility(View.VISIBLE);
        TextView tvtitulo = (TextView) myView.findViewById(R.id.tvTituloInstrucciones);
        TextView tvInstrucciones = (TextView) myView.findViewById(R.id.tvInstrucciones);
        TextView tvTituloListaR = (TextView) myView.findViewById(R.id.tvTituloListaR);

        tvtitulo.setTypeface(Fuentes.robotoLight(getActivity()),Typeface.BOLD);
        tvInstrucciones.setTypeface(Fuentes.robotoLight(getActivity()));
        btnescanear.setTypeface(Fuentes.robotoLight(getActivity()));
        tvTituloListaR.setTypeface(Fuentes.robotoLight(getActivity()),Typeface.BOLD);

        return myView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity must implement FragmentInteraction, or attaching fails with a
            // ClassCastException that names the activity.
            listener = (FragmentInteraction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " debe implementar el FragmentInteraction interface");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen refetches the recommendations. The
        // coordinates become strings by concatenation with an empty string.
        servicio.recomendadosMonedero("" + sesion.getLatUser(), "" + sesion.getLonUser());

        setHasOptionsMenu(true);
        actionBar.getTitle();

    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, which is before onResume sends the request whose answer fills it.
        recomendados = new ArrayList<>();

        actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        definirActionBar(R.string.title_fragment_opciones,R.color.ab_bg_opciones);

        // mAdapterRecomendados is only assigned in onLlamadaExitosa, so on first creation no
        // adapter has been built at this point.
        listRecomendados.setAdapter(mAdapterRecomendados);


        // Taps anywhere on the RelatiOp layout toggle the instructions in onClick.
        RelativeLayout container = (RelativeLayout)myView.findViewById(R.id.RelatiOp);
        container.setOnClickListener(this);
        btnescanear.setOnClickListener(this);



    }

    /**
     * Switches from the loading state to the list. It hides the message as well, so an empty
     * result shows an empty list with no text.
     */
    public void Cargado() {

        progressBarListaRecomen.setVisibility(View.GONE);

        mensajeListaRec.setVisibility(View.GONE);
        listRecomendados.setVisibility(View.VISIBLE);

    }


    @Override
    public void onLlamadaExitosa(int llamadaServer, Object respuesta) {

        // The answer can arrive after the fragment has left its activity. Skipping it then avoids
        // calling getActivity() or touching views while the fragment is not added.
        if (isAdded()) {
            // Called before parsing, so the list is shown even when the response cannot be parsed.
            Cargado();
            Favorito recomendado;
            JSONArray resp;
            try {
                recomendados.clear();
                // The response must be a String holding a JSON array. Each element is an object
                // passed to the Favorito constructor.
                resp = new JSONArray((String) respuesta);

                for (int i = 0; i < resp.length(); i++) {

                    recomendado = new Favorito(resp.getJSONObject(i));
                    recomendados.add(recomendado);
                }
                //se llena el adaptador con los resultados
                mAdapterRecomendados = new AdapterOpMon(getActivity(), R.layout.fav_layout, recomendados);
                // Each response gets a new adapter, which replaces the previous one and its data.
                listRecomendados.setAdapter(mAdapterRecomendados);
                listRecomendados.setOnItemClickListener(this);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorEnLlamada(int llamadaServer) {
        // Only the progress bar is hidden. The message stays visible and now shows the error text,
        // and the list stays hidden.
        progressBarListaRecomen.setVisibility(View.GONE);

        mensajeListaRec.setText(R.string.msj_error);
    }

    @Override
    public void onClick(View btn) {
        switch (btn.getId()) {
            case R.id.RelatiOp:

                // A visible panel becomes gone and shows ic_arrow. Any other state becomes visible
                // and shows ic_arrow_down.
                if (ScrolInstruciones.getVisibility()== View.VISIBLE)
                {
                    ScrolInstruciones.setVisibility(View.GONE);
                    btnInstrucciones.setImageResource(R.drawable.ic_arrow);

                }else {
                    ScrolInstruciones.setVisibility(View.VISIBLE);
                    btnInstrucciones.setImageResource(R.drawable.ic_arrow_down);
                }
                break;
            case R.id.btnescanear:
                listener.escaner();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The activity opens the place's details, which it identifies by seo, municipality seo and
        // type.
        Favorito fav=recomendados.get(position);

        listener.onMostrarDetallesLocal(fav.getSeo(), fav.getMunicipioseo(), fav.getTipo());
    }


    private void definirActionBar(int resourceTitle, int resourceColor) {
        SpannableString spannableString = new SpannableString(getResources().getString(resourceTitle));
        // The title gets a TypefaceSpan built from the REZ.ttf font name and a 45-pixel
        // AbsoluteSizeSpan, both covering the whole string.
        spannableString.setSpan(new TypefaceSpan(getActivity(), "REZ.ttf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(45), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(spannableString);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(resourceColor)));
    }




}
