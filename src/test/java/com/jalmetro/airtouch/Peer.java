package com.jalmetro.airtouch;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The tests' own unit on loopback TCP 8899: it records each 13-byte frame the app sends and sends
 * the status frames a test gives it.
 */
class Peer implements Closeable {
	final ServerSocket server = new ServerSocket();
	final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();
	volatile Socket client;

	Peer() throws IOException {
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", 8899));
		new Thread(() -> {
			try {
				client = server.accept();
				DataInputStream in = new DataInputStream(client.getInputStream());
				while (true) {
					byte[] f = new byte[13];
					in.readFully(f);
					received.add(f);
				}
			} catch (IOException e) {
				// closed
			}
		}).start();
	}

	byte[] next() throws InterruptedException {
		return received.poll(5, TimeUnit.SECONDS);
	}

	void send(byte[] frame) throws IOException {
		OutputStream out = client.getOutputStream();
		out.write(frame);
		out.flush();
	}

	public void close() throws IOException {
		server.close();
		if (client != null) {
			client.close();
		}
	}

	static final String[] NAMES = {"Master", "Dining", "Living", "Theatre", "Bed1", "Bed2", "Bed3", "Bed4",
			"Bed5", "Bed6", "Bed7", "Bed8", "Bed9", "Bed10", "Bed11", "Bed12"};

	/**
	 * A status frame: the AC on, the given number of groups with one zone each (group g on zone g),
	 * zone g on when g is even, each zone at step g % 10 + 1, 22 degrees, every program time enabled.
	 */
	static byte[] frame(int groups) {
		byte[] f = new byte[353];
		f[0] = 0x55;
		f[2] = (byte) 0x80;
		f[3] = 1;
		for (int g = 0; g < 16; g++) {
			byte[] name = String.format("%-8s", NAMES[g]).getBytes();
			System.arraycopy(name, 0, f, 103 + g * 8, 8);
			f[231 + g] = (byte) (g % 2 == 0 ? 0x80 : 0);
			f[247 + g] = (byte) (g << 4 | 1);
			f[263 + g] = 10;
			f[309 + g] = (byte) (g % 10 + 1);
		}
		f[279] = (byte) groups;
		f[280] = (byte) groups;
		f[325] = 22;
		return f;
	}

	static byte[] seal(byte[] f) {
		int sum = 0;
		for (int i = 0; i < 352; i++) {
			sum += f[i] & 0xff;
		}
		f[352] = (byte) sum;
		return f;
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X ", x));
		}
		return sb.toString().trim();
	}
}
