package com.jalmetro.airtouch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalmetro.airtouch.data.ExchData;
import com.jalmetro.airtouch.service.DataRecvService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/**
 * Robolectric's host part, what the device does for the app: Wi-Fi's address, starting the
 * service the app asks for and running the main looper.
 */
class Host {
	static final List<DataRecvService> services = new ArrayList<DataRecvService>();

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void setWifiIp(String ip) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** Starts each service the app asked for, then runs what waits on the main looper. */
	static void step() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (DataRecvService.class.getName().equals(intent.getComponent().getClassName())) {
				services.add(Robolectric.buildService(DataRecvService.class, intent).create().startCommand(0, 1).get());
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ends the services' receive timers, which would otherwise go on reading the next test's link. */
	static void stopServices() throws Exception {
		Field timer = DataRecvService.class.getDeclaredField("mTimer");
		timer.setAccessible(true);
		for (DataRecvService service : services) {
			((Timer) timer.get(service)).cancel();
		}
		services.clear();
	}

	static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Waits until the main screen has redrawn from a frame other than the one held before. */
	static boolean waitForRedraw(WifiMainActivity main, String[] before, long millis) throws InterruptedException {
		return waitFor(() -> ExchData.getAllData() != before && main.allData == ExchData.getAllData()
				&& main.postHandler.getLooper().getQueue().isIdle(), millis);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The name of the resource a drawable was loaded from, e.g. "acon_style". */
	static String name(Drawable d) {
		int id = shadowOf(d).getCreatedFromResId();
		return id <= 0 ? "none" : app().getResources().getResourceEntryName(id);
	}
}
