/*
 * Subclasses describe their sections through numberOfSections, numberOfRows and the row and header
 * methods. This class maps a list position to a section and a row with ubicar, walking from the
 * first section on every call. Headers are disabled and their clicks never reach onRowItemClick. A
 * section whose hasSectionHeaderView returns true needs getSectionHeaderView overridden, because
 * the default returns null as the header's view.
 */
package com.velbelor.zumbs.utilidades;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * List adapter made of sections, each an optional header row followed by its rows. Subclasses
 * give the sections; positions in the list are mapped back to a section and a row (-1 for the
 * header).
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract Object getRowItem(int section, int row);

	public boolean hasSectionHeaderView(int section) {
		return false;
	}

	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		return null;
	}

	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
	}

	@Override
	public final int getCount() {
		int count = 0;
		for (int s = 0; s < numberOfSections(); s++) {
			count += numberOfRows(s) + (hasSectionHeaderView(s) ? 1 : 0);
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int[] lugar = ubicar(position);
		return lugar[1] < 0 ? null : getRowItem(lugar[0], lugar[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int[] lugar = ubicar(position);
		if (lugar[1] < 0) {
			return getSectionHeaderView(lugar[0], convertView, parent);
		}
		return getRowView(lugar[0], lugar[1], convertView, parent);
	}

	@Override
	public boolean isEnabled(int position) {
		// A position past the end throws from ubicar instead of returning false.
		return ubicar(position)[1] >= 0;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int[] lugar = ubicar(position);
		if (lugar[1] >= 0) {
			onRowItemClick(parent, view, lugar[0], lugar[1], id);
		}
	}

	/**
	 * The section and the row at a list position; the row is -1 for a section's header.
	 */
	private int[] ubicar(int position) {
		// Example: section 0 has a header and 2 rows, and section 1 has 3 rows and no header, so
		// getCount is 6. Position 0 gives {0,-1} and position 2 gives {0,1}. Position 3 drops to 2
		// after the header, is not below 2, drops to 0 and gives {1,0}.
		for (int s = 0; s < numberOfSections(); s++) {
			if (hasSectionHeaderView(s)) {
				if (position == 0) {
					return new int[] { s, -1 };
				}
				position--;
			}
			if (position < numberOfRows(s)) {
				return new int[] { s, position };
			}
			position -= numberOfRows(s);
		}
		throw new IndexOutOfBoundsException();
	}
}
