/*
 * Checks two menu screens: Program must show the times of whichever program its spinner picks,
 * taken from a hand-edited status frame, and Help must open from the menu with its key hint.
 */
package com.jalmetro.airtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProgramHelpTest extends AppTestBase {

	@Test
	public void programShowsTheChosenProgramsTimes() throws Exception {
		connect();
		byte[] f = Peer.frame(5);
		f[7] = 6; // program 1, Mon-Fri slot 1 starts 06:30
		f[8] = 30;
		f[9] = (byte) 0x88; // and its end is disabled
		f[7 + 48 + 16] = 21; // program 3, Sun slot 1 starts 21:15
		f[7 + 48 + 17] = 15;
		show(f);
		Activity p = Robolectric.buildActivity(ProgramActivity.class, menu(R.id.program)).setup().get();
		assertEquals("Mon-Fri", text(p, R.id.montofri));
		assertEquals("06:30", text(p, R.id.mtftime1onstatus));
		assertEquals("Off", text(p, R.id.mtftime1offstatus));
		((Spinner) p.findViewById(R.id.programno)).setSelection(2);
		// Spinner index 2 is program 3, whose Sun slot 1 start was set to 21:15 above.
		Host.step();
		assertEquals("21:15", text(p, R.id.suntime1onstatus));
		// Program 3's Mon-Fri bytes stay zero from Peer.frame, so the same end view now reads
		// 00:00 rather than Off.
		assertEquals("00:00", text(p, R.id.mtftime1offstatus));
	}

	@Test
	public void helpOpensFromTheMenu() throws Exception {
		startAtSavedAddress();
		Intent intent = menu(R.id.help);
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
		Activity h = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		// The hint is read from the first child of the content root's first child.
		ViewGroup help = (ViewGroup) ((ViewGroup) h.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(Host.text(help.getChildAt(0)).contains("MENU key opens Program, System Parameters and Help"));
	}
}
