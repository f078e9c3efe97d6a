/*
 * A title row that opens the TransCommu SDK activity and passes the supplied key as the
 * ApplicationCode extra. The short form shows a shorter title with a pencil glyph; the long form
 * adds a summary description.
 */
package ru.almeto.components.lib.settings;

import android.content.Context;
import android.content.Intent;

import com.yasesprox.android.transcommusdk.TransCommuActivity;

import ru.almeto.components.lib.FAIcons;
import ru.almeto.components.lib.OnEventListener;
import ru.almeto.components.lib.R;

public class TranscommuSetting extends TitleSetting implements OnEventListener {

	private String transcommuKey;

	public TranscommuSetting(String transcommuKey, Context ctx) {
		this(transcommuKey, ctx, false);
	}

	public TranscommuSetting(String transcommuKey, Context ctx, boolean isShort) {
		super(null, null, ctx, isShort);
		this.transcommuKey = transcommuKey;

		if (isShort) {
			setTitle(R.string.s_translate_short);
			setFAIcon(FAIcons.fa_pencil);
		} else {
			setTitle(R.string.s_translate);
			setDescription(R.string.s_translate_summary);
		}

		// Set in the constructor so it comes before createView, which makes the row clickable.
		setOnClickListener(this);
	}

	@Override
	public void OnEvent() {
		Intent intent = new Intent(context, TransCommuActivity.class);
		intent.putExtra("ApplicationCode", transcommuKey);
		context.startActivity(intent);
	}

}
