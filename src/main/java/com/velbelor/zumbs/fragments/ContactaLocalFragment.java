/*
 * Lets the user send a phone number and a message to one Local through the server, then closes on
 * success. newInstance stores the Local in the arguments and onCreate reads it back to build the
 * session and server helpers. onCreateView inflates the form and picks the button background from
 * the Local's type. onActivityCreated wires the button to the send call. The server answers
 * through the ServerClient callbacks, which show a toast and, on success, ask the host activity to
 * close the fragment.
 */
package com.velbelor.zumbs.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.modelos.Local;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.ServerController;
import com.velbelor.zumbs.utilidades.SesionManager;



public class ContactaLocalFragment extends Fragment implements ServerController.ServerClient {

    private View myView;
    private FragmentInteraction listener;
    private Local local;
    private TextView nombreLocalTv;
    private EditText telefonoTF;
    private EditText mensajeTF;
    private Button enviarMensajeBt;
    private ServerController servicio;
    private SesionManager sesion;
    /**
     * Key shared by newInstance, which stores the Local, and onCreate, which reads it.
     */
    private static final String LOCAL = "local";

    public static ContactaLocalFragment newInstance(Local localContactar) {
        ContactaLocalFragment fragment = new ContactaLocalFragment();
        // The Local goes into the arguments Bundle, so a fragment the system recreates has it too.
        Bundle args = new Bundle();
        args.putSerializable(LOCAL, localContactar);
        fragment.setArguments(args);
        return fragment;
    }

    public ContactaLocalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            local = (Local) getArguments().getSerializable(LOCAL);
        }
        // The session and server helpers are built only when a Local arrived in the arguments; the
        // send button uses both, together with the Local.
        if (local != null) {
            sesion = new SesionManager(getActivity());
            // The fragment passes itself as the ServerClient, so the controller's reply comes back
            // through onLlamadaExitosa or onErrorEnLlamada.
            servicio = new ServerController(this,getActivity());
        }
        setHasOptionsMenu(true);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so this screen shows an empty options menu.
        menu.clear();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The click listener is set here because onCreateView has already run and assigned
        // enviarMensajeBt and the text fields.
        enviarMensajeBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The user id becomes a String by concatenation with ""; the phone and message go
                // out exactly as typed, with no checks here.
                servicio.enviarMensajeLocal(local.getIdLocal(),sesion.getIdUser()+"",telefonoTF.getText().toString(),mensajeTF.getText().toString());
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_contacta_local, container, false);
        nombreLocalTv = (TextView)myView.findViewById(R.id.nombreLocalTV);
        telefonoTF = (EditText)myView.findViewById(R.id.telefonoMensajeTF);
        mensajeTF = (EditText)myView.findViewById(R.id.mensajeEditText);
        enviarMensajeBt = (Button)myView.findViewById(R.id.enviarMensajeBt);
        // Fondo del botón según el tipo de local
        switch (new Integer(local.getTipo())) {
            case Constantes.RESTAURANTE:
                enviarMensajeBt.setBackgroundResource(R.drawable.bt_reserva_background_rest);
                break;
            case Constantes.PUBSDISCO:
                enviarMensajeBt.setBackgroundResource(R.drawable.bt_reserva_background_pub);
                break;
            case Constantes.HOTEL:
                enviarMensajeBt.setBackgroundResource(R.drawable.bt_reserva_background_hotel);
                break;
            case Constantes.GASTRO:
                enviarMensajeBt.setBackgroundResource(R.drawable.bt_reserva_background_gastros);
                break;
            case Constantes.SELECTED:
                enviarMensajeBt.setBackgroundResource(R.drawable.bt_reserva_background_selected);
                break;
        }
        return myView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentInteraction; if it does not, attaching
            // fails with a ClassCastException that names the activity.
            listener = (FragmentInteraction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " debe implementar el FragmentInteraction interface");
        }
    }


    @Override
    public void onLlamadaExitosa(int llamadaServer, Object respuesta) {

        // The reply may come after the fragment has left its activity, when getActivity would
        // return null; isAdded skips the toast and close in that case.
        if(isAdded()) {
            Toast.makeText(getActivity(),"Gracias por contactarnos, pronto te llamaremos",Toast.LENGTH_LONG).show();
            listener.onCloseFragment();
        }
    }

    @Override
    public void onErrorEnLlamada(int llamadaServer) {
        if(isAdded()) {
            // On failure the fragment stays open with the fields as typed, so the user can press
            // send again.
            Toast.makeText(getActivity(), R.string.msj_error, Toast.LENGTH_SHORT).show();
        }
    }



}
