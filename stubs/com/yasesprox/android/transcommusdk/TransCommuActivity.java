/*
 * Stand-in for the translation service's activity (TransCommu SDK), which no registry here
 * serves. It is a plain activity that shows which application code it was opened for.
 */
package com.yasesprox.android.transcommusdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TransCommuActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("Translation service is not available here. Application code: "
				+ getIntent().getStringExtra("ApplicationCode"));
		setContentView(tv);
	}
}
