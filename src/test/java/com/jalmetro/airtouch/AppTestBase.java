package com.jalmetro.airtouch;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.jalmetro.airtouch.data.ExchData;
import com.jalmetro.airtouch.service.DataRecvService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts WifiMainActivity as the device would and undoes what outlives it: the static link, the
 * search socket and the retry timers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	ActivityController<WifiMainActivity> controller;
	WifiMainActivity activity;
	Peer peer;

	@Before
	public void clean() {
		WifiMainActivity.mSocketClient = null;
		WifiMainActivity.playSound = false;
		DataRecvService.isRecv = false;
		ExchData.setAllData(null);
	}

	@After
	public void tearDown() throws Exception {
		if (activity != null) {
			controller.pause().stop();
			if (activity.connTimer != null) {
				activity.connTimer.cancel();
			}
			if (activity.broadTimer != null) {
				activity.broadTimer.cancel();
			}
			if (activity.dsr != null) {
				activity.dsr.close();
			}
		}
		Host.stopServices();
		if (WifiMainActivity.mSocketClient != null) {
			WifiMainActivity.mSocketClient.close();
		}
		if (peer != null) {
			peer.close();
		}
		WifiMainActivity.mSocketClient = null;
		DataRecvService.isRecv = false;
	}

	static File file(String name) {
		return new File(Environment.getExternalStorageDirectory(), "AirTouch/" + name);
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()));
	}

	static void save(String name, String text) throws Exception {
		file(name).getParentFile().mkdirs();
		Files.write(file(name).toPath(), text.getBytes());
	}

	void start() {
		controller = Robolectric.buildActivity(WifiMainActivity.class).setup();
		activity = controller.get();
	}

	/** Starts the app at a saved address, 127.0.0.1. */
	void startAtSavedAddress() throws Exception {
		save("ip.txt", "127.0.0.1");
		save("mac.txt", "ACCF23A1B2C4");
		start();
	}

	/** Starts the app at a saved address with a peer there, and waits for its poll. */
	void connect() throws Exception {
		peer = new Peer();
		startAtSavedAddress();
		assertTrue(peer.next() != null);
		// onResume polls too when the link came up before it ran
		Thread.sleep(300);
		peer.received.clear();
	}

	/** Sends a status frame and waits until the main screen shows it. */
	void show(byte[] frame) throws Exception {
		peer.send(Peer.seal(frame));
		assertTrue(Host.waitForRedraw(activity, ExchData.getAllData(), 5000));
		Host.step();
	}

	/** Opens the menu, taps one of its items and gives the intent of the screen it starts. */
	Intent menu(int item) {
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.pop.getContentView().findViewById(item).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	String text(int id) {
		return Host.text(view(id));
	}

	static String text(Activity a, int id) {
		return Host.text(a.findViewById(id));
	}
}
