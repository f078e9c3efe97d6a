/*
 * A settings row that lets the user pick one of a list of string values and stores the pick under
 * key in default SharedPreferences. The long form embeds a Spinner showing displayValues; the
 * short form is a clickable row that opens a SimpleChoiceDlg. Both paths lead to itemChanged,
 * which maps the position to the parallel values list and commits only if onChanged allows.
 * values, displayValues and title must be set before createView.
 */
package ru.almeto.components.lib.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import ru.almeto.components.lib.FAIcons;
import ru.almeto.components.lib.R;
import ru.almeto.components.lib.dialogs.OnSimpleChoiceDlgListener;
import ru.almeto.components.lib.dialogs.SimpleChoiceDlg;

public class ListSetting extends Setting implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, OnSimpleChoiceDlgListener {

	private TextView tv_Title;
	private TextView tv_FIcon;
	private Spinner s_Values;
	private ImageView iv_Icon;

	private String title;

	/**
	 * The stored values; displayValues holds the labels shown, matched to values by index.
	 */
	private List<String> values;
	private List<String> displayValues;

	/**
	 * -1 means no image icon.
	 */
	private int iconId = -1;
	private String faIcon = null;
	private boolean isShort = false;

	public ListSetting(String key, String defaultValue, Context ctx,
			boolean isShort) {
		super(key, defaultValue, ctx);

		this.isShort = isShort;

	}

	public ListSetting(String key, String defaultValue, Context ctx) {
		this(key, defaultValue, ctx, false);
	}

	@Override
	protected View getView(Context ctx) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v;

		if (isShort) {
			v = inflater.inflate(R.layout.setting_list_short, null);
		} else {
			v = inflater.inflate(R.layout.setting_list, null);
		}

		tv_Title = (TextView) v.findViewById(R.id.sl_tv_Title);
		// The short layout has no spinner and the long layout has no icon views, so those fields
		// stay null and the update methods skip them.
		if (!isShort) {
			s_Values = (Spinner) v.findViewById(R.id.sl_s_Values);
		}

		if (isShort) {
			tv_FIcon = (TextView) v.findViewById(R.id.sl_tv_FIcon);
			iv_Icon = (ImageView) v.findViewById(R.id.sl_iv_Icon);
		}
		tv_Title.setText(title);

		// Applies icons that were set before the view existed.
		updateFAIcon();
		updateIcon();

		if (!isShort) {

			v.setClickable(false);

			ArrayAdapter<String> valAdapter = new ArrayAdapter<String>(ctx,
					R.layout.setting_spinner_item, displayValues);
			s_Values.setAdapter(valAdapter);

			SharedPreferences sPref = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			String val = sPref.getString(key, defaultValue);

			// Looks up the stored value, or defaultValue when nothing is stored, in values rather
			// than in the labels to get the spinner position.
			int index = values.indexOf(val);
			s_Values.setSelection(index);
			s_Values.setOnItemSelectedListener(this);
		} else {
			v.setClickable(true);
			v.setOnClickListener(this);
		}

		return v;
	}

	public void setTitle(int resId) {
		title = context.getString(resId);
	}

	public void setTitle(String ttl) {
		title = ttl;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	public void setDisplayValues(List<String> values) {
		this.displayValues = values;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		itemChanged(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Passes -1 so that itemChanged stores null.
		itemChanged(-1);
	}

	public void setFAIcon(String icon) {
		faIcon = icon;
		updateFAIcon();
	}

	public void setIcon(int resId) {
		iconId = resId;
		updateIcon();
	}

	/**
	 * Does nothing until a short view exists; getView calls it again, so an icon set earlier still
	 * appears.
	 */
	private void updateFAIcon() {
		if (tv_FIcon != null && faIcon != null) {
			FAIcons.upgradeTextView(tv_FIcon);
			tv_FIcon.setText(faIcon);
			tv_FIcon.setVisibility(View.VISIBLE);
		}
	}

	private void updateIcon() {
		if (iv_Icon != null && iconId != -1) {
			iv_Icon.setImageResource(iconId);
			iv_Icon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Copies the labels into an array because SimpleChoiceDlg takes CharSequence[].
		CharSequence[] cSeq = new CharSequence[displayValues.size()];
		for (int i = 0; i < cSeq.length; i++) {
			cSeq[i] = displayValues.get(i);
		}
		// Creates a new dialog on each click; the choice comes back through onChoice with a null
		// object.
		new SimpleChoiceDlg<Object>(context, title, cSeq).show(this, null);
	}

	@Override
	public void onChoice(int which, Object obj) {
		itemChanged(which);
	}

	private void itemChanged(int position) {
		String val = null;
		if (position != -1) {
			val = values.get(position);
		}
		// Example: with values ["a","b"], position 1 gives "b". If a callback returns false,
		// nothing is written; with no callback, the value is committed synchronously.
		if (onChanged(val)) {
			SharedPreferences sPref = PreferenceManager
					.getDefaultSharedPreferences(context
							.getApplicationContext());
			SharedPreferences.Editor e = sPref.edit();
			e.putString(key, val);
			e.commit();
		}
	}

}
