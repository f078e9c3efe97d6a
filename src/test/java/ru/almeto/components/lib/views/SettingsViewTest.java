/*
 * Checks SettingsView as a whole screen. The first test builds an activity with a category, a list
 * setting, a clickable title row and the "About" category. It then reads the rows back as direct
 * children of the view in the order they were added. A list choice is written to the default
 * SharedPreferences, the reset row clears them through a yes/no dialog, and each about row starts
 * its own intent. The second test builds a list setting that chooses through a dialog and shows
 * icons, and checks that its change listener can refuse a value.
 */
package ru.almeto.components.lib.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.yasesprox.android.transcommusdk.TransCommuActivity;

import ru.almeto.components.lib.FAIcons;
import ru.almeto.components.lib.OnEventListener;
import ru.almeto.components.lib.R;
import ru.almeto.components.lib.dialogs.OnSimpleYesNoDlgListener;
import ru.almeto.components.lib.dialogs.SimpleYesNoDlg;
import ru.almeto.components.lib.settings.AboutSetting;
import ru.almeto.components.lib.settings.ListSetting;
import ru.almeto.components.lib.settings.SettingCategory;
import ru.almeto.components.lib.settings.TitleSetting;

@RunWith(RobolectricTestRunner.class)
public class SettingsViewTest {

	/** The README's example, word for word but for the R import. */
	public static class MySettings extends Activity implements OnSimpleYesNoDlgListener<Void> {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Rows are appended in the order of the addSetting calls, and the test reads them back
			// by child index.
			SettingsView view = new SettingsView(this);
			view.setOrientation(LinearLayout.VERTICAL);

			view.addSetting(new SettingCategory(this, "Lists"));
			// Keeps the chosen value under "sort" in the default SharedPreferences.
			ListSetting sort = new ListSetting("sort", "name", this);
			sort.setTitle("Sort by");
			sort.setValues(Arrays.asList("name", "date"));
			// Values and display values are parallel lists: the spinner shows "Name" and "Date",
			// while "name" or "date" is what gets stored.
			sort.setDisplayValues(Arrays.asList("Name", "Date"));
			view.addSetting(sort);

			TitleSetting reset = new TitleSetting(this, false);
			reset.setTitle("Reset settings");
			// A click opens a yes/no dialog with this activity as its listener and null as the
			// object passed back.
			reset.setOnClickListener(new OnEventListener() {
				@Override
				public void OnEvent() {
					new SimpleYesNoDlg<Void>(MySettings.this, R.string.app_name, "Reset all settings?")
							.show(MySettings.this, null);
				}
			});
			view.addSetting(reset);

			// "About": version, rate, other apps and help with translation.
			view.addAboutCategory("TRANSCOMMU_KEY", R.drawable.ic_launcher, false);
			// The view now holds eight rows: the category, the list, the reset row and five rows
			// from addAboutCategory, namely the "About" header, the app title, rate, other apps
			// and translation help.
			setContentView(view);
		}

		@Override
		public void onClick(int res, Void obj) {
			// Only YES clears the preferences, and clear() removes every key, not just "sort".
			if (res == SimpleYesNoDlg.YES)
				PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void readmeExampleStoresChoiceResetsAndStartsAboutIntents() {
		MySettings a = Robolectric.buildActivity(MySettings.class).setup().get();
		idle();
		ViewGroup v = (ViewGroup) a.findViewById(android.R.id.content);
		// android.R.id.content wraps what setContentView received, so its first child is the
		// SettingsView.
		v = (ViewGroup) v.getChildAt(0);
		assertEquals(8, v.getChildCount());
		assertEquals("Lists", text(v.getChildAt(0), R.id.ss_tv_Title));
		assertEquals("About", text(v.getChildAt(3), R.id.ss_tv_Title));
		assertEquals("Shopping List", text(v.getChildAt(4), R.id.tv_Title));
		// With the last addAboutCategory argument false, the app name and version sit in separate
		// text views.
		assertEquals("Version 1.0", text(v.getChildAt(4), R.id.tv_Description));

		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(a);
		Spinner s = (Spinner) v.getChildAt(1).findViewById(R.id.sl_s_Values);
		// The stored default "name" is matched to its display value, so index 0 is selected.
		assertEquals("Name", s.getSelectedItem());
		// The selection listener runs only after idling, and it stores "date", the value at index
		// 1.
		s.setSelection(1);
		idle();
		assertEquals("date", p.getString("sort", null));

		v.getChildAt(2).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After the reset the key is absent and reads as null, not as the "name" default.
		assertNull(p.getString("sort", null));

		v.getChildAt(5).performClick();
		assertEquals(a.getString(R.string.c_app_path), shadowOf(a).getNextStartedActivity().getDataString());
		v.getChildAt(6).performClick();
		assertEquals(a.getString(R.string.c_my_apps), shadowOf(a).getNextStartedActivity().getDataString());
		v.getChildAt(7).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(TransCommuActivity.class.getName(), i.getComponent().getClassName());
		// The intent targets TransCommuActivity and carries the key given to addAboutCategory
		// under "ApplicationCode".
		assertEquals("TRANSCOMMU_KEY", i.getStringExtra("ApplicationCode"));
	}

	@Test
	public void shortFormsChooseByDialogShowIconsAndListenerCanVeto() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FAIcons.Initialize(a);
		SettingsView view = new SettingsView(a);
		// With the extra true argument a click on the row opens a choice dialog instead of using a
		// spinner, as the loop below shows.
		ListSetting l = new ListSetting("unit", "kg", a, true);
		l.setTitle("Unit");
		l.setFAIcon(FAIcons.fa_cog);
		l.setValues(Arrays.asList("kg", "lb"));
		l.setDisplayValues(Arrays.asList("Kilogram", "Pound"));
		view.addSetting(l);
		view.addAboutCategory("K", R.drawable.ic_launcher, true);
		a.setContentView(view);
		idle();
		View row = view.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.sl_tv_FIcon).getVisibility());
		// With the last addAboutCategory argument true, name and version are joined in one title,
		// the app icon is shown, and rows shift so that Rate is child 3.
		assertEquals("Shopping List 1.0", text(view.getChildAt(2), R.id.tv_Title));
		assertEquals(View.VISIBLE, view.getChildAt(2).findViewById(R.id.st_iv_Icon).getVisibility());
		assertEquals("Rate", text(view.getChildAt(3), R.id.tv_Title));

		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(a);
		final List<Object> asked = new ArrayList<Object>();
		// The first change is refused, the second taken.
		l.setOnSettingChanged((setting, value) -> asked.add(value) && asked.size() > 1);
		for (int n = 0; n < 2; n++) {
			row.performClick();
			idle();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			idle();
			// After the refusal nothing is stored, not even the "kg" default; after the accepted
			// choice the stored value is "lb", not "Pound".
			assertEquals(n == 0 ? null : "lb", p.getString("unit", null));
		}
		// The listener sees the stored value "lb" both times, not the display text.
		assertEquals(Arrays.asList("lb", "lb"), asked);
		// After the accepted choice the dialog is no longer showing.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
