/*
 * Drives the app by hand and asserts nothing. It starts the main screen, waits up to 20 seconds
 * for the first frame, then runs each step of the taps property and prints the top screen after
 * it. screens is a stack whose top receives each step: open pushes the screens a tap starts, and
 * back pops them. print describes the main screen's banner, AC button and visible group rows, and
 * dump walks any other screen's views.
 */
package com.jalmetro.airtouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalmetro.airtouch.data.ExchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: Robolectric's host part and no more. Wi-Fi's address is the setting wifi.ip; the
 * app searches, connects and shows the first frame, then each step of the setting taps runs and
 * the screen is printed: a view id to tap, long:ID for a long press, menu for the MENU key,
 * programno=N to choose program N, back to leave a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	WifiMainActivity main;
	/**
	 * main is pushed first and stays at the bottom; back pops without finishing the popped
	 * activity.
	 */
	Deque<Activity> screens = new ArrayDeque<Activity>();

	@Test
	public void run() throws Exception {
		Host.setWifiIp(System.getProperty("wifi.ip", "127.0.0.1"));
		main = Robolectric.buildActivity(WifiMainActivity.class).setup().get();
		screens.push(main);
		// main.allData becomes non-null once a frame has been drawn; on timeout, no step runs.
		if (!Host.waitFor(() -> main.allData != null, 20000)) {
			System.out.println("No frame from the unit; error layout shown: "
					+ (main.findViewById(R.id.errorlayout).getVisibility() == View.VISIBLE));
			return;
		}
		print("start");
		// Steps split on runs of spaces or commas, so "menu, back" gives two steps; an unset
		// property splits to one empty string, which is skipped.
		for (String step : System.getProperty("taps", "").trim().split("[ ,]+")) {
			if (!step.isEmpty()) {
				run(step);
			}
		}
	}

	void run(String step) throws Exception {
		Activity top = screens.peek();
		// Kept so that waitForRedraw can tell when a newer frame has arrived after this step.
		String[] sent = ExchData.getAllData();
		if (step.equals("menu")) {
			main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		} else if (step.equals("back")) {
			screens.pop();
		} else if (step.startsWith("programno=")) {
			((Spinner) top.findViewById(R.id.programno)).setSelection(Integer.parseInt(step.substring(10)) - 1);
		} else {
			boolean longPress = step.startsWith("long:");
			String name = longPress ? step.substring(5) : step;
			int id = main.getResources().getIdentifier(name, "id", main.getPackageName());
			// While main's popup menu shows, its items live in the popup's own view tree, so they
			// are looked for there first. A name that matches no view leaves v null, and the click
			// then throws.
			View v = top == main && main.pop.isShowing() ? main.pop.getContentView().findViewById(id) : null;
			if (v == null) {
				v = top.findViewById(id);
			}
			if (longPress) {
				v.performLongClick();
			} else {
				v.performClick();
			}
			// Only the top screen's started activities are checked; a tap that opens nothing
			// leaves the stack as it was.
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next != null) {
				main.pop.dismiss();
				open(next);
			}
		}
		// A tap on main may send a command and bring a new frame; the wait's result is ignored, so
		// a tap with no reply only costs up to 3 seconds.
		if (screens.peek() == main && !step.equals("menu") && !step.equals("back")) {
			Host.waitForRedraw(main, sent, 3000);
		}
		Host.step();
		print(step);
	}

	@SuppressWarnings("unchecked")
	void open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		if (screen instanceof SysParametersActivity) {
			// the tabs are recorded, not started: start each from its intent, System Info last
			for (String tag : new String[] {"Service", "Naming", "System"}) {
				Intent tab = shadowOf(shadowOf(((SysParametersActivity) screen).getTabHost()).getSpecByTag(tag)).getContentAsIntent();
				open(tab);
				// Service and Naming are printed and popped at once; System stays pushed, so the
				// print after this step shows it, and back returns to main.
				if (!tag.equals("System")) {
					print(tag + " tab");
					screens.pop();
				}
			}
			return;
		}
		screens.push(screen);
	}

	void print(String step) {
		Activity top = screens.peek();
		System.out.println("== " + step + ": " + top.getClass().getSimpleName());
		if (top != main) {
			dump(top.findViewById(android.R.id.content));
			return;
		}
		if (main.pop.isShowing()) {
			System.out.println("Menu: Program | System Parameters | Help");
		}
		Button banner = (Button) main.findViewById(R.id.topspill);
		System.out.println("Banner: " + banner.getText() + "  [" + Host.name(banner.getBackground()) + "]");
		System.out.println("AC: " + Host.name(main.findViewById(R.id.acstatus).getBackground()));
		// tableRow2 to tableRow17 are the sixteen group rows; each visible row prints as its name,
		// status drawable, value text and name background.
		for (int row = 2; row <= 17; row++) {
			ViewGroup r = (ViewGroup) main.findViewById(main.getResources().getIdentifier("tableRow" + row, "id", main.getPackageName()));
			if (r.getVisibility() == View.VISIBLE) {
				Button name = (Button) r.getChildAt(0);
				System.out.println(String.format("  %-8s %-3s %4s  [%s]", name.getText(),
						Host.name(((ImageView) r.getChildAt(1)).getDrawable()), Host.text(r.getChildAt(3)),
						Host.name(name.getBackground())));
			}
		}
	}

	void dump(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// A table row prints on one line with " | " after each cell; every cell must be a
		// TextView, or the cast in Host.text throws.
		if (v instanceof TableRow) {
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < ((TableRow) v).getChildCount(); i++) {
				line.append(Host.text(((TableRow) v).getChildAt(i))).append(" | ");
			}
			System.out.println("  " + line);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i));
			}
		} else if (v instanceof CompoundButton) {
			System.out.println("  (" + (((CompoundButton) v).isChecked() ? "x" : " ") + ") " + Host.text(v));
		} else if (v instanceof TextView) {
			System.out.println("  " + Host.text(v));
		}
	}
}
