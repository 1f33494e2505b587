/*
 * Stand-in for Google Maps Android API v2 (Play services, which no registry serves). The map is a
 * renderer and is not rebuilt: this fragment shows a plain list of its markers, and tapping one
 * calls the map's info-window listener.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    /**
     * Never null here; the real fragment gives null before its map is ready.
     */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        map.show(list);
        return list;
    }
}
