/*
 * Drives the System Parameters tabs from one status frame. open() edits a Peer.frame(5) frame with
 * a unit name, limits, bypass, turbo group, a zone step, two multi-zone groups and installer data,
 * shows it, and opens the tab host from the menu. Each test must call open() first, since tab()
 * and fromSystemInfo() read the tabs field it sets. Each test then builds a tab's activity, or the
 * screen a System Info label starts, from the intent Robolectric recorded.
 */
package com.jalmetro.airtouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class SystemParametersTest extends AppTestBase {
	SysParametersActivity tabs;

	/** The main screen gets a frame, then MENU, System Parameters. */
	void open() throws Exception {
		connect();
		byte[] f = Peer.frame(5);
		System.arraycopy("Home Unit       ".getBytes(), 0, f, 326, 16);
		// Bytes 281 and 282 are the low and high limits, expected back as 18°C and 26°C.
		f[281] = 18;
		f[282] = 26;
		f[283] = (byte) 0x85; // bypass, 50%
		f[284] = 3; // turbo group Living
		f[263] = 5; // zone 1 at 50%
		f[248] = 0x32; // Dining on zones 4 and 5
		f[251] = (byte) 0x93; // Bedroom1 on zones 10 to 12
		// Ten installer bytes, then a twelve-byte phone field; the Service tab is expected to show
		// the x as a space.
		System.arraycopy("Fixit     0401 234x567".getBytes(), 0, f, 286, 22);
		f[308] = 2;
		show(f);
		tabs = Robolectric.buildActivity(SysParametersActivity.class, menu(R.id.obssysparameters)).setup().get();
	}

	Intent tab(String tag) {
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	@Test
	public void systemInfoShowsTheUnitsSettings() throws Exception {
		open();
		ArrayList<View> title = new ArrayList<View>();
		tabs.getWindow().getDecorView().findViewsWithText(title, "System Parameters", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, title.size());
		Intent intent = tab("System");
		Activity s = Robolectric.buildActivity(SystemActivity.class, intent).setup().get();
		assertEquals("Home Unit       ", text(s, R.id.name));
		assertEquals("127.0.0.1", text(s, R.id.ipaddr));
		assertEquals("AC:CF:23:A1:B2:C5", text(s, R.id.macaddr));
		assertEquals("5", text(s, R.id.groupnumber));
		assertEquals("18\u00B0C", text(s, R.id.lowlimit));
		assertEquals("26\u00B0C", text(s, R.id.highlimit));
		assertEquals("Safety bypass", text(s, R.id.lzone5));
		assertEquals("50%", text(s, R.id.bypassorspill));
		assertEquals("Living  ", text(s, R.id.turbozone));

		// Editing the array and putting it back changes the intent that every later activity in
		// this test is built from.
		String[] p = intent.getStringArrayExtra("systemParameters");
		p[3] = "10011010"; // limits disabled
		p[4] = "00000011"; // spill, 30%
		p[5] = "00000000"; // no turbo group
		intent.putExtra("systemParameters", p);
		// Each pair is the MAC sent and the one expected on screen: an even last byte is shown one
		// higher (C8 becomes C9), and an odd one as it is (CB stays CB).
		String[][] macs = {{"ACCF23A1B2CC", "AC:CF:23:A1:B2:CD"}, {"ACCF23A1B2C8", "AC:CF:23:A1:B2:C9"},
				{"ACCF23A1B2C0", "AC:CF:23:A1:B2:C1"}, {"ACCF23A1B2CB", "AC:CF:23:A1:B2:CB"}};
		for (String[] mac : macs) {
			intent.putExtra("serverMACAddress", mac[0]);
			s = Robolectric.buildActivity(SystemActivity.class, intent).setup().get();
			assertEquals(mac[1], text(s, R.id.macaddr));
		}
		// These checks use the activity from the last loop pass, which was built with the edited
		// parameters.
		assertEquals("Disable", text(s, R.id.lowlimit));
		assertEquals("Disable", text(s, R.id.highlimit));
		assertEquals("Safety spill", text(s, R.id.lzone5));
		assertEquals("30%", text(s, R.id.bypassorspill));
		assertEquals("None", text(s, R.id.turbozone));
	}

	/** Taps a label of System Info and starts the screen it asks for. */
	Activity fromSystemInfo(int label, Class<? extends Activity> screen) {
		Activity s = Robolectric.buildActivity(SystemActivity.class, tab("System")).setup().get();
		s.findViewById(label).performClick();
		return Robolectric.buildActivity(screen, shadowOf(s).getNextStartedActivity()).setup().get();
	}

	@Test
	public void zoneBalancingShowsEachZoneInUse() throws Exception {
		open();
		Activity b = fromSystemInfo(R.id.balancing, BalanceActivity.class);
		// Zone steps are in tenths: zone 1 was set to 5 and shows 50%, and zone 5 keeps
		// Peer.frame's 10 and shows 100%.
		assertEquals("50%", text(b, R.id.zone1));
		assertEquals("100%", text(b, R.id.zone5));
		assertEquals("N/A", text(b, R.id.zone6));
	}

	@Test
	public void groupingShowsEachGroupsZones() throws Exception {
		open();
		Activity g = fromSystemInfo(R.id.grouping, GroupingActivity.class);
		assertEquals("Master  ", text(g, R.id.lgroup1));
		assertEquals("Z1", text(g, R.id.group1));
		// Each group byte holds the zero-based first zone in its high nibble and the zone count in
		// its low nibble: 0x32 gives Z4-Z5, and 0x93 gives zones 10 to 12, shown as ZA-ZC.
		assertEquals("Z4-Z5", text(g, R.id.group2));
		assertEquals("ZA-ZC", text(g, R.id.group5));
		assertEquals(View.VISIBLE, g.findViewById(R.id.r5).getVisibility());
		assertEquals(View.GONE, g.findViewById(R.id.r6).getVisibility());
	}

	@Test
	public void namingShowsTheGroupsInUse() throws Exception {
		open();
		Activity n = Robolectric.buildActivity(NamingActivity.class, tab("Naming")).setup().get();
		assertEquals("Master  ", text(n, R.id.grouptext1));
		assertEquals("Bed1    ", text(n, R.id.grouptext5));
		assertEquals(View.GONE, n.findViewById(R.id.grouptext6).getVisibility());
	}

	@Test
	public void serviceShowsInstallerPhoneAndReminder() throws Exception {
		open();
		Activity s = Robolectric.buildActivity(ServiceActivity.class, tab("Service")).setup().get();
		assertEquals("Fixit     ", text(s, R.id.installer));
		assertEquals("0401 234 567", text(s, R.id.telnumber));
		assertEquals(R.id.oneyear, ((RadioGroup) s.findViewById(R.id.reminder)).getCheckedRadioButtonId());
	}
}
