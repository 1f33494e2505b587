/*
 * Checks, under Robolectric, how the app's two sectioned list adapters turn flat list positions
 * into headers and rows. The first test builds a SectionAdapter with a header on its second
 * section only, then checks the count, the items, which positions are enabled and which taps reach
 * the row callback. The second test adds two titled sections to a SeparatedListAdapter and checks
 * that each title takes one position of its own.
 */
package com.velbelor.zumbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.velbelor.zumbs.groupedlist.SeparatedListAdapter;
import com.velbelor.zumbs.utilidades.SectionAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the app's sectioned lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    @Test
    public void sectionAdapterMapsPositionsToHeadersAndRows() {
        // Records each section/row pair that onRowItemClick receives, so the last assertion shows
        // which taps got through.
        final List<String> clicks = new ArrayList<String>();
        SectionAdapter adapter = new SectionAdapter() {
            @Override
            public int numberOfSections() {
                return 2;
            }

            @Override
            public int numberOfRows(int section) {
                // Section 0 has two rows and no header, and section 1 has a header and one row.
                return section == 0 ? 2 : 1;
            }

            @Override
            public boolean hasSectionHeaderView(int section) {
                return section == 1;
            }

            @Override
            public View getRowView(int section, int row, View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public Object getRowItem(int section, int row) {
                return section + "/" + row;
            }

            @Override
            public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
                clicks.add(section + "/" + row);
            }
        };
        // The expected layout is: position 0 is 0/0, 1 is 0/1, 2 is the header of section 1, and 3
        // is 1/0. That gives a count of 4. The header has a null item and is disabled, and a tap
        // on it does not reach onRowItemClick.
        assertEquals(4, adapter.getCount());
        assertEquals("0/1", adapter.getItem(1));
        assertNull(adapter.getItem(2));
        assertFalse(adapter.isEnabled(2));
        adapter.onItemClick(null, null, 2, 2);
        adapter.onItemClick(null, null, 3, 3);
        assertEquals("[1/0]", clicks.toString());
    }

    @Test
    public void separatedListTitlesItsSectionsAndTheirTitlesTakeNoTaps() {
        SeparatedListAdapter adapter = new SeparatedListAdapter(RuntimeEnvironment.getApplication());
        // Before any section is added, the adapter is expected to report itself empty.
        assertTrue(adapter.isEmpty());
        adapter.addSection("Restaurantes", new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, new String[] { "Can Pep", "Sa Cuina" }));
        adapter.addSection("Pubs", new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, new String[] { "Blue Bar" }));
        // Two titles plus three items give 5 positions: 0 Restaurantes, 1 Can Pep, 2 Sa Cuina, 3
        // Pubs, 4 Blue Bar.
        assertEquals(5, adapter.getCount());
        assertEquals("Pubs", adapter.getItem(3));
        assertEquals("Blue Bar", adapter.getItem(4));
        assertFalse(adapter.isEnabled(3));
        assertTrue(adapter.isEnabled(4));
    }
}
