/*
 * A non-clickable header row that shows a category title between settings; it has no key or value
 * and stores nothing.
 */
package ru.almeto.components.lib.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.almeto.components.lib.R;

public class SettingCategory extends Setting {

	TextView tv_Title;
	String catTitle;

	public SettingCategory(Context ctx, int titleId) {
		this(ctx, ctx.getString(titleId));
	}

	public SettingCategory(Context ctx, String title) {
		super(null, null, ctx);

		catTitle = title;
	}

	@Override
	protected View getView(Context ctx) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.setting_splitter, null);
		v.setClickable(false);
		tv_Title = (TextView) v.findViewById(R.id.ss_tv_Title);
		tv_Title.setText(catTitle);

		return v;
	}

}
