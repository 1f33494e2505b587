/*
 * Gson type token carrying the full SparseArray<Zone> type, so zone maps serialize with their
 * element type.
 */
package io.talvanix.library;

import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;

import io.talvanix.library.model.Zone;

class ZoneListType extends TypeToken<SparseArray<Zone>> {
    final Preferences preferences;
    ZoneListType(Preferences preferences){
        super();
        this.preferences = preferences;
    }
}
