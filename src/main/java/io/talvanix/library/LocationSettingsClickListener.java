/*
 * Dialog button handler that opens the system location settings screen from the Talvanix object's
 * current activity, then dismisses the dialog and clears the stored dialog reference.
 */
package io.talvanix.library;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    final Talvanix talvanix;
    LocationSettingsClickListener(Talvanix talvanix){
        this.talvanix = talvanix;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent gpsOptionsIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The new-task flag lets the settings screen start as its own task.
        gpsOptionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Requires talvanix.currentActivity to be set when the button is clicked.
        talvanix.currentActivity.startActivity(gpsOptionsIntent);
        dialog.dismiss();
        talvanix.geofenceDialog = null;
    }
}
