/*
 * Gson type token carrying the full SparseArray<Point> type, so point maps serialize with their
 * element type.
 */
package io.talvanix.library;

import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;

import io.talvanix.library.model.Point;

class PointListType extends TypeToken<SparseArray<Point>> {
    final Preferences preferences;
    PointListType(Preferences preferences){
        super();
        this.preferences = preferences;
    }
}
