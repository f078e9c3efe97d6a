/*
 * Checks that HashtableAdapter built from parallel key and value lists, or from a Hashtable, maps
 * positions to keys and values.
 */
package ru.almeto.components.lib.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HashtableAdapterTest {

	@Test
	public void mapsPositionsToKeysAndValues() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Keys and values pair up by index: 5 with kg, 9 with pcs.
		HashtableAdapter<Long> ad = new HashtableAdapter<Long>(a, android.R.layout.simple_spinner_item,
				new ArrayList<Long>(Arrays.asList(5L, 9L)), new ArrayList<String>(Arrays.asList("kg", "pcs")));
		Spinner s = new Spinner(a);
		s.setAdapter(ad);
		s.setSelection(ad.getIndexOfKey(9L));
		assertEquals("pcs", s.getSelectedItem());
		assertEquals(Long.valueOf(9), ad.getKey(s.getSelectedItemPosition()));
		assertEquals("kg", ad.getValueByKey(5L));
		// A key not in the adapter gives -1.
		assertEquals(-1, ad.getIndexOfKey(7L));

		Hashtable<String, String> t = new Hashtable<String, String>();
		t.put("x", "X");
		// With a single entry, the Hashtable's position order is fixed.
		HashtableAdapter<String> ad2 = new HashtableAdapter<String>(a, android.R.layout.simple_spinner_item, t);
		assertEquals("X", ad2.getItem(0));
		assertEquals("x", ad2.getKey(0));
	}
}
