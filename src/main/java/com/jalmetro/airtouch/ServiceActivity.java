package com.jalmetro.airtouch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * The Service tab. The extra "service" holds frame bytes 286..308 as binary strings: the
 * installer's name (0..9), phone (10..21, ASCII digits) and the service reminder (22).
 */
public class ServiceActivity extends Activity {
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intent = getIntent();
		String[] service = intent.getStringArrayExtra("service");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_layout);

		StringBuilder installer = new StringBuilder();
		for (int i = 0; i <= 9; i++) {
			installer.append((char) Integer.parseInt(service[i], 2));
		}
		// Digits as the main screen's banner shows them: any byte outside '0'..'9' is a space.
		StringBuilder number = new StringBuilder();
		for (int i = 10; i <= 21; i++) {
			int c = Integer.parseInt(service[i], 2);
			number.append(c > 57 || c < 48 ? " " : String.valueOf(c - 48));
		}
		((TextView) findViewById(R.id.installer)).setText(installer.toString());
		((TextView) findViewById(R.id.telnumber)).setText(number.toString());

		RadioGroup reminder = (RadioGroup) findViewById(R.id.reminder);
		int remind = Integer.parseInt(service[22], 2);
		if (remind == 1) {
			reminder.check(R.id.halfyear);
		} else if (remind == 2) {
			reminder.check(R.id.oneyear);
		} else if (remind == 3) {
			reminder.check(R.id.twoyear);
		} else {
			reminder.clearCheck();
		}
	}
}
