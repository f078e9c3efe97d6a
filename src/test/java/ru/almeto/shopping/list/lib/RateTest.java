/*
 * Tests the rate prompt. Six normal starts show no dialog, and a start opened to import a file is
 * not counted. The seventh counted start shows the dialog, whose Rate button opens the store Uri
 * from c_app_path. Once rated, no new dialog appears on a later start. restart destroys the
 * previous activity before AppHarness.start, so each call is a separate start.
 */
package ru.almeto.shopping.list.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

	/** Closes the running activity and starts the app anew. */
	private static ActivityController<ShoppingList> restart(ActivityController<ShoppingList> c, Intent intent)
			throws Exception {
		// On the first call there is no running activity to close.
		if (c != null) {
			c.pause().stop().destroy();
		}
		return AppHarness.start(intent);
	}

	@Test
	public void rateDialogOnTheSeventhStartNotCountingImportsAndRateOpensTheStore() throws Exception {
		ActivityController<ShoppingList> c = null;
		for (int i = 1; i <= 6; i++) {
			c = restart(c, new Intent(Intent.ACTION_MAIN));
			assertNull("start " + i, ShadowAlertDialog.getLatestAlertDialog());
		}
		// Opened to import a file: no prompt, and the start is not counted.
		c = restart(c, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("/nonexistent/list.sle"))));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		c = restart(c, new Intent(Intent.ACTION_MAIN));
		ShoppingList a = c.get();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dlg.isShowing());
		assertEquals(a.getString(R.string.rate_title), shadowOf(dlg).getTitle().toString());
		assertEquals(a.getString(R.string.rate_text), ((TextView) dlg.findViewById(R.id.tv_Text)).getText().toString());

		// The positive button is Rate; it starts a VIEW intent for the store Uri and dismisses the
		// dialog.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse(a.getString(R.string.c_app_path)), market.getData());
		assertFalse(dlg.isShowing());

		restart(c, new Intent(Intent.ACTION_MAIN));
		// The latest dialog is still the same one, so the start after rating showed no new prompt.
		assertSame(dlg, ShadowAlertDialog.getLatestAlertDialog());
	}
}
