/*
 * A clickable title row that passes the c_my_apps string to Util.GoToMarketIntent when tapped. The
 * short form uses a shorter title and an Android glyph.
 */
package ru.almeto.components.lib.settings;

import android.content.Context;

import ru.almeto.components.lib.FAIcons;
import ru.almeto.components.lib.OnEventListener;
import ru.almeto.components.lib.R;
import ru.almeto.components.lib.Util;

public class MyOtherAppsSetting extends TitleSetting implements OnEventListener {

	public MyOtherAppsSetting(Context ctx) {
		this(ctx, false);

	}

	public MyOtherAppsSetting(Context ctx, boolean isShort) {
		super(null, null, ctx, isShort);
		// Must be set before createView, because TitleSetting makes the row clickable only if a
		// listener exists at that point.
		setOnClickListener(this);

		if (isShort) {
			setTitle(R.string.s_myapps_short);
			setFAIcon(FAIcons.fa_android);
		} else {
			setTitle(R.string.s_myapps);
		}
	}

	@Override
	public void OnEvent() {
		Util.GoToMarketIntent(context,
				context.getString(R.string.c_my_apps));
	}

}
