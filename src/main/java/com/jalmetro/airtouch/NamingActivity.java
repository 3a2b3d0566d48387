package com.jalmetro.airtouch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The Naming tab: the names of the groups in use. grouping[16] holds the group count as a binary
 * string, and proActivityButtonName the names in group order.
 */
public class NamingActivity extends Activity {
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intent = getIntent();
		String[] grouping = intent.getStringArrayExtra("grouping");
		String[] names = intent.getStringArrayExtra("proActivityButtonName");
		int groupNumber = Integer.parseInt(grouping[16], 2);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.naming_layout);

		for (int i = 0; i < 16; i++) {
			int id = getResources().getIdentifier("grouptext" + (i + 1), "id", "com.jalmetro.airtouch");
			TextView tv = (TextView) findViewById(id);
			if (i < groupNumber) {
				tv.setText(names[i]);
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
		}
	}
}
