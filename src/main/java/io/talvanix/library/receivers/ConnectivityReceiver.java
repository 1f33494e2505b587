/*
 * On each broadcast it receives, this receiver asks the Talvanix singleton's connectivity object
 * to refresh. It returns quietly when no singleton exists yet.
 */
package io.talvanix.library.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.talvanix.library.Talvanix;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Talvanix talvanix = Talvanix.getInstance();
        if (talvanix == null) return;
        talvanix.getConnectivity().refresh();
    }
}
