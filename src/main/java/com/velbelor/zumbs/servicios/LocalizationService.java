/*
 * Keeps a location controller alive in the background. The first start command launches a thread
 * whose run builds a LocationHelperController from the application context, with the thread itself
 * as the listener. Each location change then only logs. Destroying the service interrupts that
 * thread, which stops the controller's updates first.
 */
package com.velbelor.zumbs.servicios;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.velbelor.zumbs.utilidades.LocationHelperController;

@SuppressWarnings("deprecation")
public class LocalizationService extends Service {

	private ThreadLocalizacion hilo;
	private static final String LOG_TAG = LocalizationService.class.getSimpleName();

	@Override
	public int onStartCommand(Intent intent, int flags, int idArranque) {

		Log.d(LOG_TAG, "Inicio el servicio de Loc");
		// A later start of the running service keeps the thread and controller it has.
		if (hilo == null) {
			hilo = new ThreadLocalizacion();
			hilo.start();
		}

		// START_STICKY asks the system to recreate the service after killing it.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}
	@Override
	public void onDestroy() {
		hilo.interrupt();
		super.onDestroy();
	}

	private class ThreadLocalizacion extends Thread implements LocationHelperController.LocationHListener {


		LocationHelperController mLocationController;
		@Override
		public void onCambioLoc() {
			Log.d(this.getClass().getSimpleName(), "Cambio la localizacion");
		}

		@Override
		public void run() {
			// run only builds the controller and returns; after that, locations arrive through the
			// controller's own callbacks.
			if(mLocationController==null)
				mLocationController = new LocationHelperController(getApplicationContext(), this);
			else
				mLocationController.iniciarUpdates();
		}

		@Override
		public void interrupt() {
			Log.e(LOG_TAG, "Interrupt");
			if(mLocationController!=null)
				mLocationController.stopUpdates();
			mLocationController = null;
			super.interrupt();
		}



	}

}
