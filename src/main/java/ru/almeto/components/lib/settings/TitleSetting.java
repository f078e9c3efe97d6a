/*
 * A row with a title, an optional description and, in short form, an optional font glyph or image
 * icon; a click is forwarded to an OnEventListener. Values are held in fields and copied into the
 * views when getView builds them, so setters called before createView take effect then, while
 * setTitle or setDescription called later leave an existing view unchanged. The about, rate,
 * other-apps and translation rows build on it.
 */
package ru.almeto.components.lib.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.almeto.components.lib.FAIcons;
import ru.almeto.components.lib.OnEventListener;
import ru.almeto.components.lib.R;

public class TitleSetting extends Setting implements View.OnClickListener {

	TextView tv_Title;
	TextView tv_Description;
	TextView tv_FIcon;
	ImageView iv_Icon;

	String title;
	String description;
	String faIcon = null;
	/**
	 * -1 means no image icon.
	 */
	int iconId = -1;
	boolean isShort = false;

	OnEventListener listener;

	/**
	 * Uses a null key and default value, since the row stores no preference.
	 */
	public TitleSetting(int titleId, Context ctx, boolean isShort) {
		this(ctx, isShort);
		setTitle(titleId);
	}

	public TitleSetting(Context ctx, boolean isShort) {
		this(null, null, ctx, isShort);

	}

	public TitleSetting(String key, String defaultValue, Context ctx,
			boolean isShort) {
		super(key, defaultValue, ctx);
		this.isShort = isShort;
	}

	public void setOnClickListener(OnEventListener clickListener) {
		this.listener = clickListener;
	}

	@Override
	protected View getView(Context ctx) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v;

		if (isShort) {
			v = inflater.inflate(R.layout.setting_title_short, null);
		} else {
			v = inflater.inflate(R.layout.setting_title, null);
		}

		// Clickability is decided here, so setOnClickListener must be called before createView.
		if (listener != null) {
			v.setClickable(true);
			v.setOnClickListener(this);
		} else {
			v.setClickable(false);
		}

		tv_Title = (TextView) v.findViewById(R.id.tv_Title);
		tv_Description = (TextView) v.findViewById(R.id.tv_Description);

		// Icon views exist only in the short layout; in the long layout they stay null and icons
		// are ignored.
		if (isShort) {
			tv_FIcon = (TextView) v.findViewById(R.id.st_tv_FIcon);
			iv_Icon = (ImageView) v.findViewById(R.id.st_iv_Icon);
		}

		tv_Title.setText(title);
		// Without a description, the description view is left as inflated.
		if (description != null) {
			tv_Description.setText(description);
		}

		updateFAIcon();
		updateIcon();
		return v;
	}

	public void setTitle(int resId) {
		title = context.getResources().getString(resId);
	}

	public void setTitle(String ttl) {
		title = ttl;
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
	 * Runs both when the icon is set and in getView, so the glyph appears whichever happens first.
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

	public void setDescription(int resId) {
		description = context.getResources().getString(resId);
	}

	public void setDescription(String descr) {
		description = descr;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.OnEvent();
		}

	}
}
