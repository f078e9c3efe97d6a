package ru.almeto.shopping.list.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yasesprox.android.transcommusdk.TransCommuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private ActivityController<ShoppingList> app;

	/** Starts the app, opens Settings from the menu and leaves the app stopped behind it. */
	private ShoppingListSettings openSettings() throws Exception {
		if (app == null) {
			app = AppHarness.start(new Intent(Intent.ACTION_MAIN));
		}
		shadowOf(app.get()).clickMenuItem(R.id.s_i_Settings);
		Intent i = shadowOf(app.get()).getNextStartedActivity();
		assertEquals(ShoppingListSettings.class.getName(), i.getComponent().getClassName());
		app.pause().stop();
		return Robolectric.buildActivity(ShoppingListSettings.class, i).setup().get();
	}

	private static Preference pref(ShoppingListSettings s, int key) {
		return s.findPreference(s.getString(key));
	}

	/** Taps the preference's row in the settings list. */
	private static void tap(ShoppingListSettings s, int key) {
		Preference p = pref(s, key);
		ListView lv = s.getListView();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) == p) {
				lv.performItemClick(null, i, a.getItemId(i));
				AppHarness.idle();
				return;
			}
		}
		throw new AssertionError("no row for " + p.getKey());
	}

	/** Taps a list preference and picks the entry with the given value in its dialog. */
	private static void choose(ShoppingListSettings s, int key, String value) {
		ListPreference p = (ListPreference) pref(s, key);
		tap(s, key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(p.findIndexOfValue(value));
		AppHarness.idle();
	}

	@Test
	public void settingsOpensFromTheMenuWithAboutAndTranslate() throws Exception {
		ShoppingListSettings s = openSettings();
		assertEquals("Version 1.0", pref(s, R.string.key_about).getSummary());
		tap(s, R.string.key_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		TextView icons = (TextView) about.findViewById(R.id.a_tv_IconsBy);
		assertEquals(1, ((Spanned) icons.getText()).getSpans(0, icons.length(), URLSpan.class).length);
		tap(s, R.string.key_translate);
		assertEquals(TransCommuActivity.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}
}
