package com.jalmetro.airtouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class MainScreenTest extends AppTestBase {
	static final byte[] POLL = {0x55, 0, 0x0C, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x61};

	@Test
	public void searchReplyIsSavedAndConnects() throws Exception {
		Host.setWifiIp("127.0.0.1");
		peer = new Peer();
		start();
		byte[] reply = "127.0.0.1,ACCF23A1B2C3,AirTouch".getBytes();
		try (DatagramSocket unit = new DatagramSocket()) {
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
	public void savedAddressPollsAndShowsTheFrame() throws Exception {
		connect();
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
	public void wifiOffShowsTheErrorLayout() throws Exception {
		((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		start();
		Host.step();
		assertEquals(View.VISIBLE, view(R.id.errorlayout).getVisibility());
		assertEquals(View.GONE, view(R.id.scrollview).getVisibility());
	}
}
