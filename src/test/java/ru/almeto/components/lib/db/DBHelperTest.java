/*
 * Checks DBHelper's where-clause builders, its cursor getters for null and non-null columns on a
 * MatrixCursor, and putting a null String into ContentValues.
 */
package ru.almeto.components.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void whereClausesAndNullableValues() {
		// Values are pasted as given, so quoting strings is up to the caller; pairs are joined
		// with AND.
		assertEquals("A = 1 AND B = 'x'", DBHelper.getWhereClause(new String[] { "A", "B" }, new String[] { "1", "'x'" }));
		// Empty arrays give an empty clause.
		assertEquals("", DBHelper.getWhereClause(new String[0], new String[0]));
		assertEquals("Id = 42", DBHelper.getIdClause(42));
		assertEquals("ShopId = 3", DBHelper.getIdClause("ShopId", 3));

		MatrixCursor c = new MatrixCursor(new String[] { "Id", "Name", "Price", "Done" });
		c.addRow(new Object[] { 7L, null, 2.5, 2 });
		c.addRow(new Object[] { null, "Milk", null, 0 });
		c.moveToFirst();
		assertEquals(Long.valueOf(7), DBHelper.getLongOrNull(c, "Id"));
		assertNull(DBHelper.getString(c, "Name"));
		assertEquals(2.5, DBHelper.getDoubleOrNull(c, "Price"), 0);
		// The stored 2 reads as true.
		assertTrue(DBHelper.getBoolean(c, "Done"));
		c.moveToNext();
		assertNull(DBHelper.getLongOrNull(c, "Id"));
		// A null column gives null rather than 0.
		assertNull(DBHelper.getIntOrNull(c, "Price"));
		assertEquals("Milk", DBHelper.getString(c, "Name"));

		ContentValues v = new ContentValues();
		// The cast picks the String overload; the key is kept with a null value.
		DBHelper.put(v, "Name", (String) null);
		DBHelper.put(v, "Count", 3);
		assertTrue(v.containsKey("Name"));
		assertNull(v.get("Name"));
		assertEquals(3, v.get("Count"));
	}
}
