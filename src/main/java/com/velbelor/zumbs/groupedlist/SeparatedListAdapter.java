/*
 * Joins titled sections into one list: each section is one title row followed by its adapter's
 * rows, in the order addSection was first called for that title, because the LinkedHashMap keeps
 * insertion order. Every lookup walks the sections and subtracts each section's size until the
 * position falls inside one. A second addSection with the same title replaces that section's
 * adapter but keeps its first place.
 */
package com.velbelor.zumbs.groupedlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One list of titled sections, each section an adapter of its own. The title rows can't be
 * clicked.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TIPO_TITULO = 0;

	private final Context context;
	private final LinkedHashMap<String, Adapter> sections = new LinkedHashMap<String, Adapter>();

	public SeparatedListAdapter(Context context) {
		this.context = context;
	}

	public void addSection(String section, Adapter adapter) {
		sections.put(section, adapter);
	}

	@Override
	public Object getItem(int position) {
		for (Map.Entry<String, Adapter> section : sections.entrySet()) {
			// Each section's size counts its title row. With sections of 2 and 3 rows the sizes
			// are 3 and 4, so position 3 is the second section's title.
			int size = section.getValue().getCount() + 1;
			if (position == 0) {
				return section.getKey();
			}
			if (position < size) {
				return section.getValue().getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections.values()) {
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : sections.values()) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// View types start at 1 because 0 is the title type, and each section's own types are
		// shifted by the type counts of the sections before it. If the first section has 1 type it
		// uses 1; a second section with 2 types then uses 2 and 3.
		int type = 1;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TIPO_TITULO;
			}
			if (position < size) {
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TIPO_TITULO;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (Map.Entry<String, Adapter> section : sections.entrySet()) {
			int size = section.getValue().getCount() + 1;
			if (position == 0) {
				TextView titulo = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
				titulo.setText(section.getKey());
				titulo.setPadding(16, 16, 16, 8);
				return titulo;
			}
			if (position < size) {
				return section.getValue().getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
