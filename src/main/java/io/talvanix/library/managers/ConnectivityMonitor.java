/*
 * Keeps a cached snapshot of whether the device has an active network and whether that network is
 * Wi-Fi, filled by refresh() from the system ConnectivityManager. The getters return that snapshot
 * until refresh() is called again.
 */
package io.talvanix.library.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.talvanix.library.util.Logger;

/**
 * Checks and handles the device's network connectivity status.
 */
public class ConnectivityMonitor 
{
	private Context context;
	private boolean connected;
	private boolean wifi;
	private String tag = "Connectivity";
	
	public ConnectivityMonitor(Context context)
	{
		this.context = context;
		this.connected = false;
		this.wifi = false;
		// Fills the flags at construction so the getters hold real values straight away.
		refresh();
	}
	
	public boolean isConnected()
	{
		return connected;
	}
	
	public boolean isWifi()
	{
		return wifi;
	}
	
	/**
	 * Refresh the network connectivity status.
	 */
	public void refresh()
	{
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		
		// A connecting network counts as connected; with no active network, both flags become
		// false.
		connected = info != null && info.isConnectedOrConnecting();
        wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        
        if (!connected)
        {
        	Logger.debug(tag, "Disabled connection");
        }
        else if (wifi)
        {
        	Logger.debug(tag, "WIFI connection enabled");
        }
        else
        {
        	Logger.debug(tag, "3G conecction enabled");
        }
	}
}
