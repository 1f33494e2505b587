/*
 * setAdapter for a SectionAdapter also makes the adapter the click listener. The overload is
 * picked by the static type, so a SectionAdapter passed as a plain ListAdapter gets no click
 * listener.
 */
package com.velbelor.zumbs.utilidades;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of a SectionAdapter's sections: the adapter draws the header rows and receives the row
 * clicks.
 */
public class HeaderListView extends ListView {

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(SectionAdapter adapter) {
		super.setAdapter(adapter);
		setOnItemClickListener(adapter);
	}
}
