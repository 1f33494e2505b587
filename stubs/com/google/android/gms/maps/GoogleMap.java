/*
 * Stand-in for Google Maps Android API v2 (Play services, which no registry serves). The map is a
 * renderer and is not rebuilt: it keeps the markers and lists them in the view of its
 * SupportMapFragment, one row each with its icon and title.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private OnInfoWindowClickListener infoWindowClickListener;
    private LinearLayout list;

    /**
     * Ignored in this stub; the real map switches its tile type.
     */
    public void setMapType(int type) {
    }

    /**
     * Does nothing in this stub, where the real map moves its camera.
     */
    public void moveCamera(CameraUpdate update) {
    }

    public void clear() {
        markers.clear();
        render();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        render();
        return marker;
    }

    void show(LinearLayout view) {
        list = view;
        render();
    }

    private void render() {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        for (final Marker marker : markers) {
            TextView row = new TextView(list.getContext());
            row.setText(marker.getTitle());
            row.setPadding(16, 16, 16, 16);
            row.setCompoundDrawablesWithIntrinsicBounds(marker.getIconResource(), 0, 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindowClickListener != null) {
                        infoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            list.addView(row);
        }
    }
}
