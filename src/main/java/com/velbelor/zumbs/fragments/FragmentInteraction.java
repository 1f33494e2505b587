/*
 * Callbacks that a host activity implements so that the detail and favourites fragments can hand
 * off navigation, login checks, booking and menu displays; both fragments cast their activity to
 * this type in onAttach.
 */
package com.velbelor.zumbs.fragments;

import com.velbelor.zumbs.modelos.Local;

public interface FragmentInteraction {
    
    public void onMostrarDetallesLocal(String seo, String municipioSeo, String tipo);
    public void escaner();
    public void onMostrarPerfilUsuario(int idusuario);
    public void onCloseFragment();
    public void onReservar(int idlocal,String nombreLocal, int tipoLocal);
    public void onLoginRequerido();
    public boolean sesionIniciada();
    public void onOpcionesMonedero();
    public void onContactarLocal(Local local);
    public void onMostrarCartaLocal(
            String carta, String nombreLocal, int tipoLocal);    
    public void onMostrarCarteleraPub(String cartaArchivo);
        
}
