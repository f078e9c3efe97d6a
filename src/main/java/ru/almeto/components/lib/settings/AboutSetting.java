/*
 * A title row showing the app name and the version name read from PackageManager. The short form
 * puts both in the title; the long form puts the name in the title and the s_version string plus
 * the version in the description.
 */
package ru.almeto.components.lib.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ru.almeto.components.lib.R;

public class AboutSetting extends TitleSetting {

	public AboutSetting(Context ctx) {
		this(ctx, false);
	}

	public AboutSetting(Context ctx, boolean isShort) {
		super(null, null, ctx, isShort);

		String versionString = null;

		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			if (this.isShort) {
				versionString = pInfo.versionName;
			} else {
				versionString = (ctx.getResources().getString(
						R.string.s_version) + " " + pInfo.versionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, versionString stays null and the title and description are left
			// unset.
			e.printStackTrace();
		}

		if (versionString != null) {
			if (this.isShort) {
				setTitle(ctx.getString(R.string.app_name) + " "
						+ versionString);
			} else {
				setTitle(R.string.app_name);
				setDescription(versionString);
			}
		}
	}
}
