/*
 * Builds a reservation form for one place, whose id, name and type come from the arguments set by
 * newInstance. The form collects a phone number, a date chosen in a DatePickerFragment, a party
 * size from a spinner and a 24-hour time. The reserve button sends these, with the session's user
 * id, through ServerController.reservarLocal. When the server answers with resultado equal to
 * listo, a toast confirms the reservation and the activity is asked to close the fragment.
 * Arguments and the spinner adapter are set up in onCreate, views in onCreateView, and click
 * listeners in onActivityCreated, once the views exist.
 */
package com.velbelor.zumbs.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.DatePickerFragment;
import com.velbelor.zumbs.utilidades.ServerController;
import com.velbelor.zumbs.utilidades.SesionManager;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservaLocalFragment extends Fragment implements ServerController.ServerClient{

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String ID_LOCAL = "ID_LOCAL";
    private static final String TIPO_LOCAL = "TIPO_LOCAL";
    private static final String NOMBRE_LOCAL = "NOMBRE_LOCAL";

    private int idLocal;
    private String nombreLocal;
    private int tipoLocal;

    private ServerController servicio;
    private View myView;
    private FragmentInteraction listener;

    EditText fecha, telefono;
    Spinner spinPersonas;
    TextView tagLocalReserva;
    TimePicker hora;
    SesionManager sesion;
    Button btReservar;

    private ArrayAdapter<String> adapterPer;
    private ArrayList<String> cantPersonas;

    /**
     * The values go into the arguments Bundle, so they can be read again when the fragment is
     * recreated from saved state.
     */
    public static ReservaLocalFragment newInstance(int idLocal, String nombreLocal, int tipoLocal) {
        ReservaLocalFragment fragment = new ReservaLocalFragment();
        Bundle args = new Bundle();
        args.putInt(ID_LOCAL, idLocal);
        args.putInt(TIPO_LOCAL, tipoLocal);
        args.putString(NOMBRE_LOCAL, nombreLocal);
        fragment.setArguments(args);
        return fragment;
    }

    public ReservaLocalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent id or type reads as 0.
            idLocal = getArguments().getInt(ID_LOCAL);
            nombreLocal= getArguments().getString(NOMBRE_LOCAL);
            tipoLocal= getArguments().getInt(TIPO_LOCAL);
        }
        sesion = new SesionManager(getActivity());

        servicio = new ServerController(this, getActivity());

        /** Spinner para Personas**/

        cantPersonas = new ArrayList<String>();

        // Party sizes run from "1" to "16", then "+16" for larger groups, 17 entries in all. The
        // reservation sends the selected string itself.
        for (int x=1;x<=16;x++) {
            cantPersonas.add(""+x);
        }
        cantPersonas.add("+16");

        // Built here and attached to the spinner in onCreateView.
        adapterPer = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, cantPersonas);

        // Makes onCreateOptionsMenu below run, and that method empties the menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity must implement FragmentInteraction, or attaching fails with a
            // ClassCastException.
            listener = (FragmentInteraction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " debe implementar el FragmentInteraction interface");
        }
    }


    /**
     * Writes the chosen date as day-month-year without zero padding. monthOfYear is zero-based, so
     * day 5 with monthOfYear 2 becomes "5-3-" followed by the year.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            fecha.setText(String.valueOf(dayOfMonth)
                    + "-" + String.valueOf(monthOfYear+1)
                    + "-" + String.valueOf(year));

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tapping the date field opens the date picker.
        fecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        btReservar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Llamo al servicio de reserva
                servicio.reservarLocal(String.valueOf(telefono.getText()),
                                        String.valueOf(fecha.getText()),
                                        String.valueOf(spinPersonas.getSelectedItem()),
                                        String.valueOf(hora.getCurrentHour()),
                                        String.valueOf(hora.getCurrentMinute()),
                                        sesion.getIdUser(),
                                        ""+idLocal);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myView = inflater.inflate(R.layout.fragment_reserva_local, container, false);
        telefono = (EditText) myView.findViewById(R.id.telefonoCont);
        fecha=(EditText)myView.findViewById(R.id.fechaReserva);
        tagLocalReserva = (TextView) myView.findViewById(R.id.tagLocalReserva);
        tagLocalReserva.setText("Realizar reserva en "+nombreLocal);

        btReservar = (Button) myView.findViewById(R.id.botonReserva);

        // The button background matches the place type. A type outside these five cases keeps the
        // background from the layout.
        switch (tipoLocal){
            case Constantes.RESTAURANTE:
                btReservar.setBackgroundResource(R.drawable.bt_reserva_background_rest);
                break;
            case Constantes.PUBSDISCO:
                btReservar.setBackgroundResource(R.drawable.bt_reserva_background_pub);
                break;
            case Constantes.HOTEL:
                btReservar.setBackgroundResource(R.drawable.bt_reserva_background_hotel);
                break;
            case Constantes.GASTRO:
                btReservar.setBackgroundResource(R.drawable.bt_reserva_background_gastros);
                break;
            case Constantes.SELECTED:
                btReservar.setBackgroundResource(R.drawable.bt_reserva_background_selected);
                break;
        }

        spinPersonas=(Spinner)myView.findViewById(R.id.personas);
        hora = (TimePicker)myView.findViewById(R.id.horaReserva);
        // Keeps focus from going to the picker's inner fields.
        hora.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        hora.setIs24HourView(true);

        spinPersonas.setAdapter(adapterPer);

        return myView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is emptied after super, so no options-menu items show on this screen.
        menu.clear();
    }

    private void showDatePicker(){
        DatePickerFragment date = new DatePickerFragment();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        // Passes today's date to DatePickerFragment. Calendar.MONTH is zero-based, the same
        // convention that ondate receives.
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);

        // ondate receives the picked date. Showing the dialog through the child manager ties it to
        // this fragment.
        date.setCallBack(ondate);
        date.show(getChildFragmentManager(), "Date Picker");

    }

    @Override
    public void onLlamadaExitosa(int llamadaServer, Object respuesta) {
        JSONObject resp;
        String res;

        try {
            // The response must be a String holding a JSON object. A missing resultado key throws
            // JSONException, which is only printed.
            resp = new JSONObject((String) respuesta);
            res = resp.getString("resultado");
            // The match ignores case. Any other value leaves the form open and shows no message.
            if (res.equalsIgnoreCase("listo")) {
                Toast.makeText(getActivity(), "Reserva enviada...", Toast.LENGTH_LONG).show();
                listener.onCloseFragment();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorEnLlamada(int llamadaServer) {

    }
}
