/*
 * Shows a per-zone balance screen from data passed in by the launching intent. onCreate reads the
 * "zoneBalance" string array and takes the number of zones in use from ExchData.getSysPara()[1],
 * parsed as a binary string. It fills the first that many zone views with percentages and marks
 * the rest, up to sixteen, "N/A".
 */
package com.jalmetro.airtouch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalmetro.airtouch.data.ExchData;

public class BalanceActivity extends Activity {
	/**
	 * Bound in onCreate, but both fill loops look up the same views again by resource name.
	 */
	TextView zone1;
	TextView zone2;
	TextView zone3;
	TextView zone4;
	TextView zone5;
	TextView zone6;
	TextView zone7;
	TextView zone8;
	TextView zone9;
	TextView zone10;
	TextView zone11;
	TextView zone12;
	TextView zone13;
	TextView zone14;
	TextView zone15;
	TextView zone16;

	Intent intent;

	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		intent = getIntent();
		String[] balance = intent.getStringArrayExtra("zoneBalance");
			super.onCreate(savedInstanceState);
			setContentView(R.layout.balance_layout);
		
		zone1 = (TextView) findViewById(R.id.zone1);
		zone2 = (TextView) findViewById(R.id.zone2);
		zone3 = (TextView) findViewById(R.id.zone3);
		zone4 = (TextView) findViewById(R.id.zone4);
		zone5 = (TextView) findViewById(R.id.zone5);
		zone6 = (TextView) findViewById(R.id.zone6);
		zone7 = (TextView) findViewById(R.id.zone7);
		zone8 = (TextView) findViewById(R.id.zone8);
		zone9 = (TextView) findViewById(R.id.zone9);
		zone10 = (TextView) findViewById(R.id.zone10);
		zone11 = (TextView) findViewById(R.id.zone11);
		zone12 = (TextView) findViewById(R.id.zone12);
		zone13 = (TextView) findViewById(R.id.zone13);
		zone14 = (TextView) findViewById(R.id.zone14);
		zone15 = (TextView) findViewById(R.id.zone15);
		zone16 = (TextView) findViewById(R.id.zone16);
		// The zone count arrives as base-2 text, so "101" gives 5; balance must then hold at least
		// that many entries or the first loop throws.
		int zone_Num = Integer.parseInt(ExchData.getSysPara()[1], 2);
		System.out.println("zone_Num--->"+zone_Num);
		
		// Zones in use show their balance; the remaining ones are marked unavailable
		for (int i = 0; i < zone_Num; i++) {
			// Builds the id name from the loop index, so i = 0 resolves "zone1".
			int ti = getResources().getIdentifier("zone" + String.valueOf(i + 1), "id", "com.jalmetro.airtouch");
			((TextView) findViewById(ti))
					.setText(convertIntToString(Integer.parseInt(balance[i],
							2)));
		}
		// Starts where the first loop stopped, so only zones beyond the count get "N/A".
		for (int i = zone_Num; i < 16; i++) {
			int ti = getResources().getIdentifier("zone" + String.valueOf(i + 1), "id", "com.jalmetro.airtouch");
			((TextView) findViewById(ti))
					.setText("N/A");
		}

	}



	/**
	 * Maps 1 through 10 to tenths of a percent, so "0111" from the intent parses to 7 and shows
	 * "70%"; any other value, including 0, shows "00%".
	 */
	private String convertIntToString(int value) {
		if (value == 1)
			return "10%";
		else if (value == 2)
			return "20%";
		else if (value == 3)
			return "30%";
		else if (value == 4)
			return "40%";
		else if (value == 5)
			return "50%";
		else if (value == 6)
			return "60%";
		else if (value == 7)
			return "70%";
		else if (value == 8)
			return "80%";
		else if (value == 9)
			return "90%";
		else if (value == 10)
			return "100%";
			else 
			return "00%";
	}

}
