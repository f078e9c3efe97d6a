/*
 * A clickable title row that passes the c_app_path string to Util.GoToMarketIntent, the same path
 * SimpleRateDlg uses by default. The short form shows a shorter title with a star glyph.
 */
package ru.almeto.components.lib.settings;

import android.content.Context;

import ru.almeto.components.lib.FAIcons;
import ru.almeto.components.lib.OnEventListener;
import ru.almeto.components.lib.R;
import ru.almeto.components.lib.Util;

public class RateSetting extends TitleSetting implements OnEventListener {

	public RateSetting(Context ctx) {
		this(ctx, false);
	}

	public RateSetting(Context ctx, boolean isShort) {
		super(null, null, ctx, isShort);
		setOnClickListener(this);

		if (isShort) {
			setTitle(R.string.s_rate_short);
			setFAIcon(FAIcons.fa_star);
		} else {
			setTitle(R.string.s_rate);
		}
	}

	@Override
	public void OnEvent() {
		Util.GoToMarketIntent(context,
				context.getString(R.string.c_app_path));
	}

}
