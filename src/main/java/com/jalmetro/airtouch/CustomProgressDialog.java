package com.jalmetro.airtouch;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * The wait dialog shown while the unit is searched for: a spinning circle only.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progressdialoglayout);
	}
}
