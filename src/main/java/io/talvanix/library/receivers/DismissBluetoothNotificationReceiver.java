/*
 * This broadcast receiver dismisses the Bluetooth notification through the Talvanix singleton.
 * When no singleton exists, the broadcast is ignored.
 */
package io.talvanix.library.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.talvanix.library.Talvanix;

public class DismissBluetoothNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Talvanix talvanix = Talvanix.getInstance();
        if (talvanix == null) return;
        talvanix.dismissBtNotification();

    }
}
