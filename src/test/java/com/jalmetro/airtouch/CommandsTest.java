/*
 * Taps the main screen's controls over a link to a Peer and checks the exact frame each tap sends.
 * It also covers a tap with no link, the menu before any frame, and the key sound when ring.txt
 * says "true". sent takes the peer's next frame and renders it as spaced hex.
 */
package com.jalmetro.airtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommandsTest extends AppTestBase {

	String sent() throws Exception {
		return Peer.hex(peer.next());
	}

	@Test
	public void tappingAGroupTogglesItAndClearsTheLastCommand() throws Exception {
		connect();
		view(R.id.imageMaster).performClick();
		// The last byte is the low byte of the sum of the others: 0x55 + 0x01 + 0x0C + 0x80 =
		// 0xE2.
		assertEquals("55 01 0C 80 00 00 00 00 00 00 00 00 E2", sent());
		view(R.id.imageBedroom12Status).performClick();
		// Only the second tap's byte is set, so the first tap's 0x80 is not carried into the next
		// command.
		assertEquals("55 01 0C 00 00 00 00 00 00 00 08 00 6A", sent());
	}

	@Test
	public void arrowsStepAGroupUpAndDown() throws Exception {
		connect();
		view(R.id.imageLivingUp).performClick();
		assertEquals("55 01 0C 00 10 00 00 00 00 00 00 00 72", sent());
		view(R.id.imageBedroom3Down).performClick();
		assertEquals("55 01 0C 00 00 00 20 00 00 00 00 00 82", sent());
	}

	@Test
	public void longPressOnAGroupSendsTurbo() throws Exception {
		connect();
		// A five-group frame is shown first; the long press must then be consumed, because
		// performLongClick's result is asserted.
		show(Peer.frame(5));
		assertTrue(view(R.id.imageDining).performLongClick());
		assertEquals("55 01 0C 04 00 00 00 00 00 00 00 00 66", sent());
	}

	@Test
	public void acButtonSwitchesTheAc() throws Exception {
		connect();
		view(R.id.imageTheatre).performClick();
		// Drains the Theatre frame so that the next sent() reads the AC button's frame.
		sent();
		view(R.id.acstatus).performClick();
		assertEquals("55 01 0C 00 00 00 00 00 00 00 00 80 E2", sent());
	}

	@Test
	public void withoutALinkATapOnlyTellsSo() throws Exception {
		startAtSavedAddress();
		assertEquals("false", read("ring.txt"));
		view(R.id.imageMaster).performClick();
		assertEquals("NO Connect...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuBeforeAnyFrameRefusesProgramAndSystemParameters() throws Exception {
		startAtSavedAddress();
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(activity.pop.isShowing());
		activity.pop.getContentView().findViewById(R.id.obssysparameters).performClick();
		assertEquals("No datas received,Please restart the application", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void ringTrueMakesTapsSound() throws Exception {
		save("ring.txt", "true");
		connect();
		view(R.id.imageMaster).performClick();
		// soundPool is private, so it is fetched by reflection to ask its shadow which sound was
		// played.
		java.lang.reflect.Field f = WifiMainActivity.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		assertTrue(shadowOf((SoundPool) f.get(activity)).wasResourcePlayed(R.raw.keypressstandard));
	}
}
