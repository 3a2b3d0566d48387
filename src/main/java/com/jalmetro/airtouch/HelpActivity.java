package com.jalmetro.airtouch;

import android.app.Activity;
import android.os.Bundle;

/**
 * How to use the main screen, as plain text.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
