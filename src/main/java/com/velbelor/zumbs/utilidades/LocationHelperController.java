/*
 * Tracks the device location with a Google Play services LocationClient: the constructor connects
 * it, and onConnected then asks for high-accuracy updates. Each fix is written as latitude and
 * longitude into the session before the listener is told. stopUpdates disconnects the client, and
 * iniciarUpdates connects it again, which passes through onConnected and requests updates anew.
 * Connection failures and disconnections are only logged.
 */
package com.velbelor.zumbs.utilidades;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

public class LocationHelperController implements
GooglePlayServicesClient.ConnectionCallbacks,
GooglePlayServicesClient.OnConnectionFailedListener,
LocationListener
{
	
	
	public interface LocationHListener{
		public void onCambioLoc();
	}
	
	Context myContext;
	SesionManager sesion;
	
	private LocationClient mLocationClient;
	private LocationRequest mLocationRequest;
	LocationHListener listener;
	
	
	
	public LocationHelperController(Context mContext, Object mListener) {
		sesion = new SesionManager(mContext);
		myContext = mContext;
		mLocationRequest = LocationRequest.create();
		// The listener is set before connect, so it is in place before any fix can arrive.
		setListener(mListener);
		
		mLocationRequest.setInterval(1000 * 60); // Hace el update cada 60 segundos 
		// Besides the 60 s interval, a new fix needs a move of at least 20 metres, and the fastest
		// interval below lets fixes come every 30 s when they are available.
		mLocationRequest.setSmallestDisplacement(20);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setFastestInterval(1000 * 30);
		
		mLocationClient = new LocationClient(mContext, this, this);
		
		mLocationClient.connect();
	}
	
	public void setListener(Object listenerObject){
		
		try {
			// A failed cast is rethrown with a message naming the object that does not implement
			// LocationHListener.
			listener = (LocationHListener) listenerObject;
		} catch (ClassCastException e) {
			 throw new ClassCastException("" +
		     		" La clase: "+listenerObject.toString() +
		     		" Debe implementar LocationHListener");
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		
		sesion.setLatitudUser(location.getLatitude());
		sesion.setLongitudUser(location.getLongitude());
		listener.onCambioLoc();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(Constantes.APPTAG, "Error de conexion: "+result);
		
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(Constantes.APPTAG, "Conectado al servicio de geolocalizacion");
		iniciarActLocal();
	}

	@Override
	public void onDisconnected() {
		Log.d(Constantes.APPTAG, "Desconectado del servicio de localizacion");
	}
	
	private void iniciarActLocal(){
		
		mLocationClient.requestLocationUpdates(mLocationRequest, this);
	}
	
	
	public void stopUpdates(){
		mLocationClient.disconnect();
	}
	public void iniciarUpdates(){
		mLocationClient.connect();
	}
}
