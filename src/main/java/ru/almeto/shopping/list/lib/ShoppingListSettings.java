/*
 * Settings screen built from R.xml.settings that keeps preference summaries in step with stored
 * values and runs the backup, about, translation and language actions. onCreate wires the click
 * and change listeners, fills the default-shop list from the Shops table, then sets the summaries.
 * While resumed, it listens for shared-preference changes to refresh the currency, font and
 * font-size summaries. Saving a backup exports here through DataStorage, while loading hands off
 * to ShoppingList. A language change is stored, then a yes/no dialog asks about updating
 * dictionaries, and any answer restarts the app.
 */
package ru.almeto.shopping.list.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.yasesprox.android.transcommusdk.TransCommuActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import ru.almeto.components.lib.Util;
import ru.almeto.components.lib.dialogs.OnSimpleYesNoDlgListener;
import ru.almeto.components.lib.dialogs.SimpleYesNoDlg;
import ru.almeto.shopping.list.lib.data.DataStorage;

/**
 * Acts as its own listener for preference changes, preference clicks and the dialog result, so
 * each handler tells its sources apart by comparing preference references.
 */
public class ShoppingListSettings extends PreferenceActivity
	implements 	SharedPreferences.OnSharedPreferenceChangeListener, 
							Preference.OnPreferenceClickListener,
							Preference.OnPreferenceChangeListener,
							OnSimpleYesNoDlgListener<Object>
							{

	/**
	 * Lives as long as the activity: onCreate reads shops through it, and backup saving opens a
	 * writable database through it and then closes it.
	 */
	private ShoppingListDBHelper dbHelper;
	
	/**
	 * Each preference field is resolved by key in onCreate and later compared by identity in the
	 * click and change handlers.
	 */
	ListPreference p_Currency;
	EditTextPreference p_CurrencySymbol;
	Preference p_About;
	Preference p_SaveBackup, p_LoadBackup;
	Preference p_Translate;
	Preference p_Language;
	ListPreference p_CurrencyPosition,
								 p_Font,
								 p_FontSize;
	ListPreference p_DefaultShop;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	
		// Keys come from string resources, so each one must match a key declared in R.xml.settings
		// for the lookup to find it.
		p_Currency = (ListPreference) findPreference(getResources().getString(R.string.key_cur_symbol));
		p_CurrencySymbol = (EditTextPreference) findPreference(getResources().getString(R.string.key_cur_custom_symbol));
		p_CurrencyPosition = (ListPreference) findPreference(getResources().getString(R.string.key_cur_symbol_position));
		p_Font = (ListPreference) findPreference(getResources().getString(R.string.key_font_type));
		p_FontSize = (ListPreference) findPreference(getResources().getString(R.string.key_font_size));
		p_DefaultShop = (ListPreference) findPreference(getResources().getString(R.string.key_cslb)); 
		p_SaveBackup = findPreference(getResources().getString(R.string.key_save));
		p_LoadBackup = findPreference(getResources().getString(R.string.key_load));
		p_About = findPreference(getResources().getString(R.string.key_about));
		p_Translate = findPreference(getResources().getString(R.string.key_translate));
		p_Language = findPreference(getResources().getString(R.string.key_language));
		
		// Only these four preferences get click handling and only the language gets change
		// handling; the rest update their summaries through the shared-preference listener.
		p_SaveBackup.setOnPreferenceClickListener(this);
		p_LoadBackup.setOnPreferenceClickListener(this);
		p_About.setOnPreferenceClickListener(this);
		p_Translate.setOnPreferenceClickListener(this);
		p_Language.setOnPreferenceChangeListener(this);
		
		// Shows the installed version name in the About summary; if the lookup fails, it is logged
		// and the summary stays as defined in the XML.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			p_About.setSummary(getResources().getString(R.string.p_version) + " "+pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}
		
		dbHelper = new ShoppingListDBHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Reads ID and Name of every shop in ascending Timestamp order; names and ids go into
		// parallel lists so entry i pairs with value i.
		Cursor c = db.query("Shops", 
		    new String[]{"ID", "Name"}, 
		    null, null, null, null, "Timestamp ASC");
		ArrayList<CharSequence> names = new ArrayList<CharSequence>();
		ArrayList<CharSequence> ids = new ArrayList<CharSequence>();
		if (c.moveToFirst()) {
			do {
				String name = c.getString(c.getColumnIndex("Name"));
				// A shop with an empty name is shown with the localized default-shop label, while
				// its id is still stored as the matching value.
				if ("".equalsIgnoreCase(name)) {
					name = getResources().getString(R.string.si_default_shop);
				}
				names.add(name);
				long id = c.getLong(c.getColumnIndex("ID"));
				// Entry values are strings, so the long id is stored as decimal text; for example,
				// id 42 becomes "42".
				ids.add(Long.toString(id));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		
		// With no shops, both arrays are empty and the list offers no choices.
		p_DefaultShop.setEntries(names.toArray(new CharSequence[]{}));
		p_DefaultShop.setEntryValues(ids.toArray(new CharSequence[]{}));
		
		// Summaries are set once here from the current values, then kept current by
		// onSharedPreferenceChanged.
		updateCurrencies();
		updateFont();
		updateFontSize();
	
	}

	/**
	 * A custom currency enables the symbol and position fields and shows their own values. Any
	 * other currency disables them and shows the chosen currency's label as the symbol. Its
	 * position shows as after the sum only for the rouble key and before the sum otherwise, with
	 * keys compared ignoring case.
	 */
	private void updateCurrencies() {
		String customKey = getResources().getString(R.string.vk_c_custom);
		String curKey = p_Currency.getValue();
		String beforeSum = getResources().getString(R.string.p_csp_before);
		String afterSum = getResources().getString(R.string.p_csp_after);
		String roubleKey = getResources().getString(R.string.c_c_rouble);
		
		if (curKey.equalsIgnoreCase(customKey)) {
			p_CurrencySymbol.setEnabled(true);
			p_CurrencyPosition.setEnabled(true);
			p_CurrencySymbol.setSummary(p_CurrencySymbol.getText());
			p_CurrencyPosition.setSummary(p_CurrencyPosition.getEntry());
		} else {
	 	  p_CurrencySymbol.setEnabled(false);
			p_CurrencyPosition.setEnabled(false);
			p_CurrencySymbol.setSummary(p_Currency.getEntry());
			if (roubleKey.equalsIgnoreCase(p_Currency.getValue())) {
				p_CurrencyPosition.setSummary(afterSum);
			} else {
				p_CurrencyPosition.setSummary(beforeSum);
			}
		}
	}

	private void updateFont() {
		p_Font.setSummary(p_Font.getEntry());
	}

	/**
	 * Shows the stored value itself rather than an entry label, unlike updateFont.
	 */
	private void updateFontSize() {
		p_FontSize.setSummary(p_FontSize.getValue());
	}

	/**
	 * The listener is registered here and removed in onPause, so summaries refresh only for
	 * changes made while this screen is in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		sPref.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		sPref.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A null key names no preference, so nothing is refreshed.
		if (key == null) {
			return;
		}
		
		// Any of the three currency keys refreshes all currency summaries, because the symbol and
		// position summaries depend on the chosen currency.
		if (Util.OneOf(false, key, p_Currency.getKey(), p_CurrencySymbol.getKey(), p_CurrencyPosition.getKey())) {
			updateCurrencies();
		}
		
		if (key.equalsIgnoreCase(p_Font.getKey())) {
			updateFont();
		}
		
		if (key.equalsIgnoreCase(p_FontSize.getKey())) {
			updateFontSize();
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == p_SaveBackup) {
			// On success the export returns a path, which is put into the toast. An IOException
			// shows a short toast and leaves file null, which then also gives the generic error
			// toast and a Crashlytics log entry.
			DataStorage dStorage = new DataStorage(getApplicationContext());
		  String file = null;
			try {
				file = dStorage.exportAll(dbHelper.getWritableDatabase());
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(), "Error saving file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// Closing the helper also closes the writable database opened for the export.
			dbHelper.close();
			String msg;
			if (file == null || file == "") {
				msg = "Error saving file";
				Crashlytics.log(msg);
			} else {
				msg = String.format(getResources().getString(R.string.g_backup_saved), file);
			}
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		} else if (preference == p_LoadBackup) {
			// Nothing is imported here: it only checks that the backup file exists, then starts
			// ShoppingList with CLEAR_TOP and IMPORT_ALL_DATA set to true.
			String backupFile = DataStorage.getBackupFile();
			if (new File(backupFile).exists()) {
	      Intent intent = new Intent(this, ShoppingList.class);
	      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      intent.putExtra(ShoppingList.IMPORT_ALL_DATA, true);
	      startActivity(intent);				
			} else {
				Toast.makeText(this, "Backup is not found", Toast.LENGTH_SHORT).show();
			}
		} else if (preference == p_About) {
			// Builds the About dialog from R.layout.about; the icons credit text gets
			// LinkMovementMethod so links in it respond to taps.
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
			aBuilder.setTitle(R.string.p_about);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.about, null);
			TextView tv_IconsBy = (TextView) v.findViewById(R.id.a_tv_IconsBy);
			aBuilder.setView(v);
			tv_IconsBy.setMovementMethod(LinkMovementMethod.getInstance());
			aBuilder.setPositiveButton(android.R.string.ok, null);
			aBuilder.create().show();
		} else if (preference == p_Translate) {
	    Intent intent = new Intent(this, TransCommuActivity.class);
	    intent.putExtra("ApplicationCode", "YOUR_APPLICATION_CODE");
	    startActivity(intent);
		}
		// Returning false for every click leaves any default click handling to the framework.
		return false;
	}

	/**
	 * Only the language preference is handled: it shows the question, commits the new value itself
	 * and returns true. Any other preference returns false, so its change is refused.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean result = false;

		if (preference == p_Language) {
			String engQ, natQ, resQ;
			engQ = "Do you want to update dictionaries (departments, units and items)?";
			natQ = getApplicationContext().getResources().getString(R.string.p_q_rename_dicts);
			// If the localized question equals the English one, English is shown alone. Otherwise
			// an English locale gets English and other locales get both, as "native/English".
			if (engQ.equalsIgnoreCase(natQ)) {
				resQ = engQ;
			} else {
				if (getApplicationContext().getResources().getConfiguration().locale.getLanguage() == Locale.ENGLISH.getLanguage()) {
					resQ = engQ;
				} else {
					resQ = natQ + "/" + engQ;
				}
			}
			(new SimpleYesNoDlg<Object>(this, android.R.string.dialog_alert_title, resQ)).show(this, null);
			// The new language is committed right after the dialog is shown, whatever the answer
			// turns out to be.
			SharedPreferences.Editor e = preference.getEditor();
			e.putString(preference.getKey(), (String) newValue);
			e.commit();
			result = true;
		}
		
		return result;
	}

	@Override
	public void onClick(int result, Object tag) {
		// Only YES sets RENAME_DICTS. Either answer then restarts the app from its launch
		// intent with CLEAR_TOP.
		if (result == SimpleYesNoDlg.YES) {
			SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor e = sPref.edit();
			e.putBoolean(ShoppingList.RENAME_DICTS, true);
			e.commit();
		}
		Intent i = getBaseContext().getPackageManager()
    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

}
