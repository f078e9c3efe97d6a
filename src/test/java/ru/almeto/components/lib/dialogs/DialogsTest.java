/*
 * Exercises the library's dialogs under Robolectric. Each test builds a dialog on a freshly set-up
 * Activity and drives it through shadows: button clicks, list item clicks or a back key. It then
 * checks what the callbacks wrote into the shared `got` list. Alert-based dialogs are reached
 * through ShadowAlertDialog's latest dialog. CustomDialog-based ones are reached as the last view
 * the window manager holds. The main looper is idled after each interaction so that work the
 * dialog posts has run before anything is asserted.
 */
package ru.almeto.components.lib.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import ru.almeto.components.lib.R;
import ru.almeto.components.lib.settings.Setting;
import ru.almeto.components.lib.settings.TitleSetting;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private Activity activity;
	/**
	 * Collects what each callback reports, in order; assertions compare it against the whole
	 * expected sequence, and JUnit builds a new test instance per test method so it starts empty
	 * each time.
	 */
	private final List<Object> got = new ArrayList<Object>();

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so dialogs have a window to
		// attach to.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so listener calls a dialog posts after a click
		// have happened before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes a DialogInterface.BUTTON_* constant, clicks that button on the newest AlertDialog and
	 * idles; the dialog is returned for callers that want to inspect it afterwards.
	 */
	private static AlertDialog click(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		idle();
		return d;
	}

	@Test
	public void yesNoDlgReportsEachButton() {
		SimpleYesNoDlg<String> dlg = new SimpleYesNoDlg<String>(activity, R.string.s_title, "Delete?");
		// The listener receives the result code and the object given to show; concatenating them
		// turns a positive click with "a" into "1a", and the expected list shows negative gives 2
		// and neutral 3.
		dlg.show((res, obj) -> got.add(res + obj), "a");
		// With only a title and message the neutral button exists but is hidden.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		click(DialogInterface.BUTTON_POSITIVE);
		// The same dialog object is shown again with a new listener and object.
		dlg.show((res, obj) -> got.add(res + obj), "b");
		click(DialogInterface.BUTTON_NEGATIVE);
		// This constructor takes the message and three button labels as string resources, and here
		// the neutral button is visible and clickable.
		new SimpleYesNoDlg<String>(activity, R.string.s_title, R.string.rate_text, R.string.s_rate, R.string.s_version, android.R.string.cancel)
				.show((res, obj) -> got.add(res + obj), "c");
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(Arrays.asList("1a", "2b", "3c"), got);
	}

	@Test
	public void editDlgReportsTypedTextOnOkOnly() {
		SimpleEditDlg<Integer> dlg = new SimpleEditDlg<Integer>(activity, R.string.s_title, R.string.s_title);
		dlg.show((text, obj) -> got.add(text + obj), 7);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText et = (EditText) d.findViewById(R.id.csef_et_Text);
		// Title and hint are both R.string.s_title, which resolves to "Settings".
		assertEquals("Settings", et.getHint().toString());
		et.setText("Milk");
		// Cancel reports nothing, so typed text is dropped rather than delivered.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(got.isEmpty());
		// Shown again with object 8, the field still holds "Milk" typed before the cancel, so OK
		// alone yields "Milk8".
		dlg.show((text, obj) -> got.add(text + obj), 8);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Milk8"), got);
	}

	@Test
	public void choiceDlgsReportChosenItems() {
		CharSequence[] items = { "A", "B", "C" };
		// The cast selects the single-choice overload of show; `which` is the clicked row index.
		new SimpleChoiceDlg<String>(activity, R.string.s_title, items).show((OnSimpleChoiceDlgListener<String>) (which, obj) -> got.add(which + obj), "x");
		// A single-choice pick reports at once, with no button press: row 2 with object "x" gives
		// "2x".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		assertEquals(Arrays.asList("2x"), got);

		// Multiple choice: the initially checked items count, unchecking one removes it.
		new SimpleChoiceDlg<String>(activity, "T", items, true, new boolean[] { true, false, true })
				.show((SimpleChoiceDlg.OnSimpleMultiChoiceListener<String>) (which, obj) -> got.add(Arrays.toString(which) + obj), "y");
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Rows 0 and 2 start checked; clicking row 1 checks it and clicking row 0 unchecks it,
		// leaving rows 1 and 2, which OK reports as "[2, 1]".
		shadowOf(d).clickOnItem(1);
		shadowOf(d).clickOnItem(0);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[2, 1]y", got.get(1));

		// SimpleMultiChoiceDlg maps the rows back to the objects.
		Integer[] objects = { 10, 20, 30 };
		// Row 1 (object 20) starts checked and row 2 (object 30) is clicked, so OK reports [20,
		// 30]; `all` is the very array passed in, so the identity check adds "true".
		new SimpleMultiChoiceDlg<String, Integer>(activity, R.string.s_title, items, objects, new boolean[] { false, true, false })
				.show((OnSimpleMultipleChoiceDlgListener) (sel, all, obj) -> got.add(sel + "" + (all == objects) + obj), "z");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[20, 30]truez", got.get(2));
	}

	@Test
	public void datePickerReportsPickedDate() {
		Calendar start = Calendar.getInstance();
		start.set(2021, Calendar.MARCH, 5);
		new SimpleDatePickerDlg<String>(activity, R.string.s_title, start).show((date, obj) -> got.add(date), "d");
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2021, d.getDatePicker().getYear());
		// February 29 exists in 2020; Calendar months count from zero, so the expected month below
		// is 1.
		d.updateDate(2020, Calendar.FEBRUARY, 29);
		click(DialogInterface.BUTTON_POSITIVE);
		// The listener records the Calendar itself, and its fields are read back.
		Calendar c = (Calendar) got.get(0);
		assertEquals(Arrays.asList(2020, 1, 29), Arrays.asList(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
	}

	@Test
	public void progressHelperShowsProgressAndHides() {
		// ProgressHelper is driven only through static calls, so show, postProgress and hide all
		// act on one dialog; 10 is passed as the maximum progress.
		ProgressHelper.show(activity, false, 10, "Loading");
		ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The dialog's progress is read only after idling.
		ProgressHelper.postProgress(4);
		idle();
		assertEquals(4, d.getProgress());
		ProgressHelper.hide();
		idle();
		assertFalse(d.isShowing());
	}

	/** The window a CustomDialog added last, as the window manager holds it. */
	private View top() {
		// CustomDialog windows are not AlertDialogs, so the newest one is found as the last view
		// in ShadowWindowManagerImpl's list.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		return views.get(views.size() - 1);
	}

	private void back() {
		View root = top();
		root.requestFocus();
		// Only an ACTION_UP back key is sent, to the focused root, and that alone is expected to
		// close a closable dialog.
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private <D extends CustomDialog> D show(D dlg) {
		// Every dialog shown through this helper records "closed" when it closes, so tests can see
		// whether and when a close happened.
		dlg.setOnCloseListener(() -> got.add("closed"));
		dlg.show();
		idle();
		assertTrue(dlg.isDlgShown());
		return dlg;
	}

	@Test
	public void customDialogShowsAndBackClosesIt() {
		CustomDialog dlg = show(new CustomDialog(activity, R.layout.setting_title));
		// The root is kept so it can be seen leaving the window on close and coming back on
		// re-show; the final check shows the same root view is reused.
		View w = top();
		assertTrue(w.findViewById(R.id.tv_Title).isAttachedToWindow());
		back();
		assertFalse(dlg.isDlgShown());
		assertFalse(w.isAttachedToWindow());
		assertEquals(Arrays.asList("closed"), got);
		// It can be shown again.
		dlg.show();
		idle();
		assertTrue(w.isAttachedToWindow());
	}

	@Test
	public void rateDlgOpensMarketAndCountsCalls() {
		RateDlg dlg = show(new RateDlg(activity));
		top().findViewById(R.id.bt_Rate).performClick();
		Intent i = shadowOf(activity).getNextStartedActivity();
		// The Rate button starts an activity whose data is the R.string.c_app_path string, and it
		// closes the dialog, which adds "closed".
		assertEquals(activity.getString(R.string.c_app_path), i.getDataString());
		assertFalse(dlg.isDlgShown());

		// The dialog comes on the counter-th call only; the count stops at counter + 9.
		for (int n = 1; n <= 15; n++) {
			// A new top view after a call means a rate dialog appeared; the call number is
			// recorded.
			View before = top();
			RateDlg.CheckAndShowRateDlg(activity, 3);
			idle();
			if (top() != before) {
				got.add(n);
				// These dialogs were not shown through show(), so they have no close listener and
				// add no "closed" entry.
				top().findViewById(R.id.bt_Cancel).performClick();
			}
		}
		assertEquals(Arrays.asList("closed", 3), got);
		// Fifteen calls were made, yet the stored counter is 12, so the last three calls left it
		// unchanged.
		assertEquals(12, PreferenceManager.getDefaultSharedPreferences(activity).getInt("PrefRateCounter", 0));
	}

	@Test
	public void waitDlgCancelsOnBackOnlyWhenCancelable() {
		WaitDlg stay = show(new WaitDlg(activity, false));
		stay.setOnCancelListener(() -> got.add("cancel"));
		back();
		// With cancelable false, back leaves the dialog open and reports nothing.
		assertTrue(stay.isDlgShown());
		// hide() closes it and fires the close listener but not the cancel listener, giving the
		// first "closed".
		stay.hide();

		WaitDlg dlg = show(new WaitDlg(activity, true));
		dlg.setOnCancelListener(() -> got.add("cancel"));
		// With cancelable true, back fires the cancel listener and then the close listener, hence
		// "cancel" before the second "closed".
		back();
		assertFalse(dlg.isDlgShown());
		assertEquals(Arrays.asList("closed", "cancel", "closed"), got);
	}

	@Test
	public void settingsDlgShowsSettingsAndOkCloses() {
		TitleSetting t = new TitleSetting(activity, false);
		t.setTitle("Sound");
		SettingsDlg dlg = show(new SettingsDlg(activity, Arrays.<Setting>asList(t)));
		View w = top();
		// sf_tv_Title is the dialog's own heading; tv_Title belongs to the TitleSetting row inside
		// it.
		assertEquals("Settings", ((TextView) w.findViewById(R.id.sf_tv_Title)).getText().toString());
		assertEquals("Sound", ((TextView) w.findViewById(R.id.tv_Title)).getText().toString());
		w.findViewById(R.id.sf_bt_OK).performClick();
		assertFalse(dlg.isDlgShown());
		assertEquals(Arrays.asList("closed"), got);
		// Shown again, it lists the setting once.
		show(dlg);
		assertEquals(1, ((android.view.ViewGroup) top().findViewById(R.id.sf_sv_Settings)).getChildCount());
	}
}
