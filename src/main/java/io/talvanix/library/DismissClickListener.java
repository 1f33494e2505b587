package io.talvanix.library;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final Talvanix talvanix;
    DismissClickListener(Talvanix talvanix){
        this.talvanix = talvanix;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the dialog and clears the dialog reference held by talvanix.
        dialog.dismiss();
        talvanix.geofenceDialog = null;
    }
}
