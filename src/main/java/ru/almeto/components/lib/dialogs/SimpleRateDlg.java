/*
 * Shows a prompt with an image and text asking the user to rate the app, and passes a package path
 * to Util.GoToMarketIntent when the positive button is pressed. CheckAndShowRateDlg counts calls
 * in default SharedPreferences and shows the prompt once the count reaches a given value.
 */
package ru.almeto.components.lib.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.almeto.components.lib.R;
import ru.almeto.components.lib.Util;

public class SimpleRateDlg implements DialogInterface.OnClickListener {

	private Context context;
	private String path;
	private AlertDialog dlg;

	/**
	 * Takes the image, text, title and package path from the library's own resources.
	 */
	public SimpleRateDlg(Context ctx) {
		this(ctx, R.drawable.ic_launcher, ctx.getResources().getString(
				R.string.rate_text), ctx.getResources().getString(
				R.string.rate_title), ctx.getResources().getString(
				R.string.c_app_path));
	}

	public SimpleRateDlg(Context ctx, int imgID, String text, String caption,
			String packageLink) {
		context = ctx;

		AlertDialog.Builder aBuilder = new AlertDialog.Builder(ctx);
		aBuilder.setTitle(caption);

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.simple_rate_form, null);
		ImageView iv_Image = (ImageView) v.findViewById(R.id.iv_Image);
		TextView tv_Text = (TextView) v.findViewById(R.id.tv_Text);

		iv_Image.setImageResource(imgID);
		tv_Text.setText(text);

		aBuilder.setView(v);
		// Cancel has no listener, so onClick only runs for the rate button.
		aBuilder.setPositiveButton(R.string.rate_title, this);
		aBuilder.setNegativeButton(android.R.string.cancel, null);
		path = packageLink;
		dlg = aBuilder.create();

	}

	public void show() {
		if (dlg != null) {
			dlg.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Util.GoToMarketIntent(context, path);
	}

	
	/**
	 * Each call adds one to the stored counter and shows the dialog when the result equals
	 * counter. The counter is written only while count - 10 < counter, so it stops growing at
	 * counter + 9. Example with counter 5: calls 1 to 4 store 1 to 4, call 5 stores 5 and shows
	 * the dialog, later calls store up to 14, and after that count is 15 on every call, so nothing
	 * is written or shown again.
	 */
	public static void CheckAndShowRateDlg(Context ctx, int counter) {
		SharedPreferences sPref = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		int count = sPref.getInt(Util.PREF_RATE_COUNTER, 0);
		count++;
		if (count - 10 < counter) {
			SharedPreferences.Editor e = sPref.edit();
			e.putInt(Util.PREF_RATE_COUNTER, count);
			e.commit();
			if (count == counter) {
				SimpleRateDlg srDlg = new SimpleRateDlg(ctx);
				srDlg.show();
			}
		}
	}
}
