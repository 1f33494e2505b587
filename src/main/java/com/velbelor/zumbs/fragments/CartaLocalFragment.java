/*
 * Shows a place's menu as labelled rows. The carta string holds entries separated by ";", and each
 * entry holds lines separated by "|". Entry j is paired by position with label j from a string
 * array chosen by tipoLocal. onCreateView finds the name and container views, and
 * onActivityCreated fills them, so it relies on onCreateView having run first.
 */
package com.velbelor.zumbs.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.Fuentes;

public class CartaLocalFragment extends Fragment {
    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String CARTA = "carta";
    private static final String NOMBRE_LOCAL = "nombreLocal";
    private static final String TIPO_LOCAL = "tipoLocal";

    private String carta,nombreLocal;
    /**
     * Compared against the Constantes type codes to pick the label array.
     */
    private int tipoLocal;
    private View myView;
    private TextView nombreLocalTag;
    private LinearLayout masInfo;
    private ArrayAdapter<Object> adapterCarta;
    private String[] cartaLocal,categoriasCarta;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param carta Parameter 1.
     * @return A new instance of fragment CartaLocalFragment.
     */
    public static CartaLocalFragment newInstance(String carta, String nombreLocal,int tipoLocal) {
        CartaLocalFragment fragment = new CartaLocalFragment();
        Bundle args = new Bundle();
        args.putString(CARTA, carta);
        args.putString(NOMBRE_LOCAL,nombreLocal);
        args.putInt(TIPO_LOCAL,tipoLocal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the whole menu, so no option items show while this fragment is active.
        menu.clear();
    }
    
    public CartaLocalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, carta stays null, which onActivityCreated would fail on when it
        // splits it.
        if (getArguments() != null) {
            carta = getArguments().getString(CARTA);
            nombreLocal=getArguments().getString(NOMBRE_LOCAL);
            tipoLocal = getArguments().getInt(TIPO_LOCAL);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// nombreLocalTag and masInfo are set in onCreateView, which runs before this method.
    	nombreLocalTag.setText(nombreLocal);

        // Categorías de la carta según el tipo de local
        switch (tipoLocal){
            case Constantes.RESTAURANTE:
                categoriasCarta=getActivity().getResources().getStringArray(R.array.array_carta_rest);
                break;
            case Constantes.PUBSDISCO:
                categoriasCarta=getActivity().getResources().getStringArray(R.array.array_carta_pubs);
                break;
            case Constantes.HOTEL:
                categoriasCarta=getActivity().getResources().getStringArray(R.array.array_carta_hotel);
                break;
            case Constantes.GASTRO:
                categoriasCarta=getActivity().getResources().getStringArray(R.array.array_carta_gastro);
                break;
            case Constantes.SELECTED:
                categoriasCarta=getActivity().getResources().getStringArray(R.array.array_carta_selected);
                break;
            // An unknown type gets no labels.
            default:
                categoriasCarta=new String[0];
        }

        // The adapter is used only to create labelled row views, one per label, not to back a
        // list.
        adapterCarta=new ArrayAdapter<Object>(getActivity(), R.layout.item_mas_info,
                R.id.nombreCategoriaItemMasInfo, categoriasCarta);
        // Each ";" entry needs a label at the same index in categoriasCarta, since index j is read
        // from it both for logging and for getView.
        cartaLocal=carta.split(";");

        for (int j = 0; j < cartaLocal.length; j++) {
            // Split with limit 0 drops trailing empty lines; for example, "a|b||c|" gives
            // ["a","b","","c"], which vaciarData turns into "a\nb\nc".
            String[] valuesArray=cartaLocal[j].split("\\|", 0);
            Log.i(Constantes.APPTAG, categoriasCarta[j]);
                // getView with a null convertView creates a fresh row whose label text is
                // categoriasCarta[j].
                View v = adapterCarta.getView(j, null, null);
                //Cargando en cada tag el string correspondiente
                TextView nombreCat=((TextView) v.findViewById(R.id.nombreCategoriaItemMasInfo));
                nombreCat.setTypeface(Fuentes.robotoBold(getActivity()));
                TextView valor=((TextView) v.findViewById(R.id.valorCategoriaItemMasInfo));
                valor.setTypeface(Fuentes.robotoLight(getActivity()));
                valor.setText(vaciarData(valuesArray));
                // Rows are appended straight into the LinearLayout in entry order.
                masInfo.addView(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.fragment_carta_local, container, false);
        nombreLocalTag=((TextView) myView.findViewById(R.id.nombreLocalTextViewCarta));
        masInfo=((LinearLayout) myView.findViewById(R.id.layoutCartaLocal));
        return myView;
    }

    /**
     * Joins the lines with newlines. The first element is always kept even if empty, later empty
     * ones are skipped, and an empty array gives "".
     */
    public String vaciarData(String[] data){
        String res="";
        if(data.length>0){
            res=data[0];
            for (int i = 1; i < data.length; i++) {
                if(!data[i].equalsIgnoreCase("")) {
                    res += "\n" + data[i];
                }
            }
        }
        return  res;
    }
}
