/*
 * Runs the main screen against loopback peers. It checks the search-and-connect path, how socket
 * failures and Wi-Fi being off are reported, and how received frames become row labels, values,
 * banner text and button backgrounds. Frames come from Peer.frame and are patched byte by byte,
 * then drawn through show, which waits for the redraw.
 */
package com.jalmetro.airtouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainScreenTest extends AppTestBase {
	/**
	 * The last byte is the low byte of the sum of the bytes before it: 0x55 + 0x0C = 0x61.
	 */
	static final byte[] POLL = {0x55, 0, 0x0C, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x61};

	@Test
	public void searchReplyIsSavedAndConnects() throws Exception {
		Host.setWifiIp("127.0.0.1");
		peer = new Peer();
		start();
		// The test expects the first two comma-separated parts to be saved to ip.txt and mac.txt.
		byte[] reply = "127.0.0.1,ACCF23A1B2C3,AirTouch".getBytes();
		try (DatagramSocket unit = new DatagramSocket()) {
			// The reply is resent every 50 ms, up to 100 times, because the app's listener on port
			// 48899 may not be bound yet; the loop stops once the peer has received anything.
			for (int i = 0; i < 100 && peer.received.isEmpty(); i++) {
				unit.send(new DatagramPacket(reply, reply.length, InetAddress.getLoopbackAddress(), 48899));
				Thread.sleep(50);
			}
		}
		assertArrayEquals(POLL, peer.next());
		assertEquals("127.0.0.1", read("ip.txt"));
		assertEquals("ACCF23A1B2C3", read("mac.txt"));
	}

	@Test
	public void searchWhosePortIsTakenShowsTheErrorAndEnds() throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Records exceptions from threads that have no handler; the list must end empty, so the
		// failed bind has to be handled rather than crash a thread.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try (DatagramSocket taken = new DatagramSocket(48899)) {
			start();
			assertTrue(Host.waitFor(() -> view(R.id.errorlayout).getVisibility() == View.VISIBLE, 5000));
			// Gives background threads time to fail after the error layout appears, before the old
			// handler is restored.
			Thread.sleep(200);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals("[]", crashes.toString());
	}

	@Test
	public void searchWhoseSocketFailsEndsAndClosesBoth() throws Exception {
		Host.setWifiIp("127.0.0.1");
		start();
		// A non-null broadTimerTask shows the search has started; closing dsr from outside must
		// then close dss too within 2 seconds.
		assertTrue(Host.waitFor(() -> activity.broadTimerTask != null, 5000));
		activity.dsr.close();
		assertTrue(Host.waitFor(() -> activity.dss.isClosed(), 2000));
	}

	@Test
	public void savedAddressPollsAndShowsTheFrame() throws Exception {
		connect();
		// Sixteen groups come first, so the later five-group frame must hide rows: groups fill
		// rows from tableRow2, so five reach tableRow6 and tableRow7 is gone.
		show(Peer.frame(16));
		assertEquals(View.VISIBLE, view(R.id.tableRow17).getVisibility());
		show(Peer.frame(5));
		assertEquals("Master  ", text(R.id.imageMaster));
		assertEquals("Bed1    ", text(R.id.imageBedroom1));
		assertEquals("10%", text(R.id.masterValue));
		assertEquals("0%", text(R.id.diningValue));
		assertEquals("50%", text(R.id.bedroom1Value));
		assertEquals(View.VISIBLE, view(R.id.tableRow6).getVisibility());
		assertEquals(View.GONE, view(R.id.tableRow7).getVisibility());
		assertEquals(View.GONE, view(R.id.tableRow17).getVisibility());
		assertEquals("3 GROUPS ON,  22 \u2103", text(R.id.topspill));
		assertEquals("on", Host.name(((android.widget.ImageView) view(R.id.imageMasterStatus)).getDrawable()));
	}

	@Test
	public void aFailedFirstPollIsTold() throws Exception {
		peer = new Peer();
		// A link whose output is shut down makes every poll write fail; it is installed as the
		// shared link before the app starts.
		Socket link = new Socket("127.0.0.1", 8899);
		link.shutdownOutput();
		WifiMainActivity.mSocketClient = link;
		startAtSavedAddress();
		// onResume's poll fails first, then the connect thread's
		assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() == 2, 5000));
		assertEquals("Please close the APP and restart again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReceiveErrorIsToldAndReceivingGoesOn() throws Exception {
		connect();
		// Closing the link under the receiving service makes its reads fail; more toasts may
		// follow, but the latest must be the receive error.
		WifiMainActivity.mSocketClient.close();
		assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() >= 2, 5000));
		assertEquals("Receive Error...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wifiOffShowsTheErrorLayout() throws Exception {
		((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		start();
		Host.step();
		assertEquals(View.VISIBLE, view(R.id.errorlayout).getVisibility());
		assertEquals(View.GONE, view(R.id.scrollview).getVisibility());
	}

	@Test
	public void groupBackgroundsFollowTurboSpillAndPrograms() throws Exception {
		connect();
		byte[] f = Peer.frame(5);
		f[285] = 0x30; // turbo and spill
		f[284] = 2; // Dining is the turbo group
		f[231] = (byte) 0x90; // Master on, program 2
		f[233] = (byte) 0x98; // Living on, program 3, whose times are all disabled
		// Program 3's entries start at 7 + 48, since each program takes 24; setting only the top
		// bit of all twelve hour bytes disables every time.
		for (int i = 0; i < 24; i += 2) {
			f[7 + 48 + i] = (byte) 0x80;
		}
		f[234] = (byte) 0x40; // Theatre spills
		show(f);
		assertEquals("prog2_style", Host.name(view(R.id.imageMaster).getBackground()));
		assertEquals("turbo", Host.name(view(R.id.imageDining).getBackground()));
		assertEquals("100%", text(R.id.diningValue));
		// Living is on and assigned program 3, yet keeps the plain style, because that program has
		// no enabled time.
		assertEquals("button_style", Host.name(view(R.id.imageLiving).getBackground()));
		assertEquals("spill", Host.name(view(R.id.imageTheatre).getBackground()));
		f[285] = 0; // turbo and spill over
		show(f);
		assertEquals("turbogrey", Host.name(view(R.id.imageDining).getBackground()));
		assertEquals("0%", text(R.id.diningValue));
		assertEquals("button_style", Host.name(view(R.id.imageTheatre).getBackground()));
	}

	@Test
	public void bannerShowsTheMostUrgentState() throws Exception {
		connect();
		byte[] f = Peer.frame(5);
		// The 22 bytes at 286 are the installer's name (10) and phone (12); the x and the space in
		// the phone both show as spaces.
		System.arraycopy("Fixit     0401 234x567".getBytes(), 0, f, 286, 22);
		f[285] = 0x40; // service due
		show(f);
		assertEquals("AC SERVICE DUE, Please call: Fixit       0401 234 567", text(R.id.topspill));
		f[285] = 0x50; // and spill, with a bypass
		f[283] = (byte) 0x85;
		show(f);
		assertEquals("Bypass. Turn on more zones.", text(R.id.topspill));
		f[285] = 0x58; // and safety
		show(f);
		assertEquals("Safety. Check AC Unit", text(R.id.topspill));
		f[2] = (byte) 0xC0; // and an AC error
		show(f);
		assertEquals("AC ERROR. Check AC Unit.", text(R.id.topspill));
		assertEquals("acerr_style", Host.name(view(R.id.acstatus).getBackground()));
	}

	@Test
	public void acButtonShowsTimerProgramAndMissingUnit() throws Exception {
		connect();
		byte[] f = Peer.frame(5);
		show(f);
		assertEquals("acon_style", Host.name(view(R.id.acstatus).getBackground()));
		f[2] = 0x01; // off, program 1
		show(f);
		assertEquals("acp1off_style", Host.name(view(R.id.acstatus).getBackground()));
		f[350] = (byte) 0x80; // a timer is set
		show(f);
		assertEquals("acp1offtime_style", Host.name(view(R.id.acstatus).getBackground()));
		f[2] = (byte) 0x80;
		f[3] = 0; // no AC unit
		show(f);
		assertEquals("acna_style", Host.name(view(R.id.acstatus).getBackground()));
	}

	@Test
	public void returningWithALiveLinkPollsAgain() throws Exception {
		connect();
		show(Peer.frame(5));
		java.lang.reflect.Field poll = WifiMainActivity.class.getDeclaredField("mTimer");
		poll.setAccessible(true);
		controller.pause().stop();
		// Pausing and stopping clears the private poll timer; restarting and resuming makes a new
		// one, and POLL is sent again.
		assertEquals(null, poll.get(activity));
		controller.restart().resume();
		assertTrue(poll.get(activity) != null);
		assertArrayEquals(POLL, peer.next());
		byte[] f = Peer.frame(5);
		// With Master cleared, "0%" proves the screen redrew from the frame sent after the return.
		f[231] = 0;
		show(f);
		assertEquals("0%", text(R.id.masterValue));
	}
}
