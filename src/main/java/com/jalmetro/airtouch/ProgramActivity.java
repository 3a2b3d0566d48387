/*
 * Unpacks the program bytes held in ExchData into four Program objects once, in onCreate, then
 * draws whichever one the spinner picks. Each 24-entry slice becomes twelve times: three days, two
 * slots each, and a start and an end per slot. status and time each read one (hour, minute) pair
 * and store their result on the Program as strings. show copies a Program's day labels and twelve
 * times into fixed views, and setTime writes "Off" in place of each disabled time.
 */
package com.jalmetro.airtouch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalmetro.airtouch.data.ExchData;

/**
 * Shows the four AC programs. Each program takes 24 bytes: (hour, minute) pairs for Mon-Fri, Sat
 * and Sun, two slots each, a slot being a start and an end time. An hour byte with its top bit set
 * marks that time as disabled.
 */
public class ProgramActivity extends Activity {
	/**
	 * Indexed by spinner position, so position 0 holds program 1.
	 */
	Program[] programs = new Program[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prog);

		// A null result, or one shorter than 96 entries, makes the copy below throw, so a frame
		// must have been stored before this screen opens.
		String[] programTime = ExchData.getProgramTime();
		for (int i = 0; i < 4; i++) {
			String[] t = new String[24];
			// Program i starts at entry i * 24, so program 3 takes entries 48..71.
			System.arraycopy(programTime, i * 24, t, 0, 24);
			Program p = new Program(String.valueOf(i + 1));
			p.setDay("Mon-Fri");
			// Offsets step by two because each time is an hour entry followed by a minute entry:
			// 0..6 are Mon-Fri, 8..14 Saturday and 16..22 Sunday.
			p.setTime1Onstatus(status(t, 0));
			p.setTime1startTime(time(t, 0));
			p.setTime1Offstatus(status(t, 2));
			p.setTime1endTime(time(t, 2));
			p.setTime2Onstatus(status(t, 4));
			p.setTime2startTime(time(t, 4));
			p.setTime2Offstatus(status(t, 6));
			p.setTime2endTime(time(t, 6));
			p.setSatDay("Sat");
			p.setSatTime1OnStatus(status(t, 8));
			p.setSatTime1StartTime(time(t, 8));
			p.setSatTime1OffStatus(status(t, 10));
			p.setSatTime1EndTime(time(t, 10));
			p.setSatTime2OnStatus(status(t, 12));
			p.setSatTime2StartTime(time(t, 12));
			p.setSatTime2OffStatus(status(t, 14));
			p.setSatTime2EndTime(time(t, 14));
			p.setSunDay("Sun");
			p.setSunTime1OnStatus(status(t, 16));
			p.setSunTime1StartTime(time(t, 16));
			p.setSunTime1OffStatus(status(t, 18));
			p.setSunTime1EndTime(time(t, 18));
			p.setSunTime2OnStatus(status(t, 20));
			p.setSunTime2StartTime(time(t, 20));
			p.setSunTime2OffStatus(status(t, 22));
			p.setSunTime2EndTime(time(t, 22));
			programs[i] = p;
		}

		Spinner programNo = (Spinner) findViewById(R.id.programno);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.progarray,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		programNo.setAdapter(adapter);
		programNo.setOnItemSelectedListener(new OnItemSelectedListener() {
			// The position indexes programs directly, so the spinner's list must hold no more than
			// four entries.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				show(programs[position]);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Draws program 1 at once rather than waiting for a selection callback.
		show(programs[0]);
	}

	// "true" when the hour byte's top bit is clear, so the time is in use
	private String status(String[] t, int i) {
		return String.valueOf(t[i].charAt(0) == '0');
	}

	private String time(String[] t, int i) {
		// substring(1) drops the disable bit before the hour is parsed: hour "00001000" and minute
		// "00011110" give "08:30", and "10001000" still gives hour 8, which setTime then shows as
		// "Off".
		return String.format("%02d:%02d", Integer.parseInt(t[i].substring(1), 2), Integer.parseInt(t[i + 1], 2));
	}

	private void show(Program p) {
		((TextView) findViewById(R.id.montofri)).setText(p.getDay());
		((TextView) findViewById(R.id.sat1)).setText(p.getSatDay());
		((TextView) findViewById(R.id.sun)).setText(p.getSunDay());
		setTime(R.id.mtftime1onstatus, p.getTime1Onstatus(), p.getTime1startTime());
		setTime(R.id.mtftime1offstatus, p.getTime1Offstatus(), p.getTime1endTime());
		setTime(R.id.mtftime2onstatus, p.getTime2Onstatus(), p.getTime2startTime());
		setTime(R.id.mtftime2offstatus, p.getTime2Offstatus(), p.getTime2endTime());
		setTime(R.id.sattime1onstatus, p.getSatTime1OnStatus(), p.getSatTime1StartTime());
		setTime(R.id.sattime1offstatus, p.getSatTime1OffStatus(), p.getSatTime1EndTime());
		setTime(R.id.sattime2onstatus, p.getSatTime2OnStatus(), p.getSatTime2StartTime());
		setTime(R.id.sattime2offstatus, p.getSatTime2OffStatus(), p.getSatTime2EndTime());
		setTime(R.id.suntime1onstatus, p.getSunTime1OnStatus(), p.getSunTime1StartTime());
		setTime(R.id.suntime1offstatus, p.getSunTime1OffStatus(), p.getSunTime1EndTime());
		setTime(R.id.suntime2onstatus, p.getSunTime2OnStatus(), p.getSunTime2StartTime());
		setTime(R.id.suntime2offstatus, p.getSunTime2OffStatus(), p.getSunTime2EndTime());
	}

	/**
	 * status is the "true" or "false" text that status() produced; any other text parses as false
	 * and also shows "Off".
	 */
	private void setTime(int id, String status, String time) {
		((TextView) findViewById(id)).setText(Boolean.parseBoolean(status) ? time : "Off");
	}
}
