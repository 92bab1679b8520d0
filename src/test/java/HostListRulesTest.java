/*
 * Checks the rules the host list depends on, using HostListItem values built directly and a live
 * JAWRem. Tests that need the applet call applet(), which builds a new harness and applet each
 * time. Name and status replies are sent as UDP packets to the applet's own socket, and the source
 * address of each packet becomes the entry's address. The @After method tears the applet down, and
 * the subnet test calls the TCP/IP dialog's private validator through reflection.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** The rules the host list rests on: entry predicates, list order, reply parsing, subnet entry. */
public class HostListRulesTest
{
	/**
	 * Set only by applet(), so they stay null in tests that never start the applet.
	 */
	AppletHarness harness;
	JAWRem applet;

	JAWRem applet() throws Exception
	{
		harness = new AppletHarness("InterPacketDelay", "1");
		return applet = harness.start(new JAWRem());
	}

	@After
	public void stopApplet() throws Exception
	{
		// entryPredicatesAndStatusText builds items only, so there is nothing to stop.
		if (applet == null)
			return;
		// The searching and the receive thread are stopped before the socket is closed and the
		// harness is shut.
		applet.stopSearching();
		applet.m_ReceiveThread.MyStop();
		applet.m_Socket.close();
		harness.close();
		// Disposes every window, including message boxes a test leaves open, so none is still
		// showing when the next test looks for a window.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/**
	 * The name and address are fixed placeholders, so the predicates and the status text can
	 * depend only on type, status and bits.
	 */
	static HostListItem item(int type, int status, int bits)
	{
		HostListItem item = new HostListItem("N", "A", null);
		item.setType(type);
		item.setStatus(status);
		item.setBits(bits);
		return item;
	}

	@Test
	public void entryPredicatesAndStatusText()
	{
		HostListItem host = item(1, 1, 0x10);
		assertTrue(host.IsCallableHost());
		assertFalse(host.IsServer() || host.IsGroup() || host.IsConnectThru() || host.IsPollNeeded());
		assertEquals(JAWDefines.IDLE, host.getStatusString());

		// Status 0 asks for a poll and reads as unknown; busy (status 2) does not ask for one.
		assertTrue(item(1, 0, 0).IsPollNeeded());
		assertEquals(JAWDefines.UNKNOWN, item(1, 0, 0).getStatusString());
		assertEquals(JAWDefines.BUSY, item(1, 2, 0x14).getStatusString());
		assertFalse(item(1, 2, 0x14).IsPollNeeded());

		HostListItem gateway = item(3, 3, 0);
		assertTrue(gateway.IsServer());
		assertFalse(gateway.IsCallableHost());
		assertEquals(JAWDefines.GATEWAY, gateway.getStatusString());
		assertEquals(JAWDefines.ACCESS_SERVER, item(4, 0, 0).getStatusString());

		// Bits 0x11 mark a host reached through a gateway, while bits 2 mark one reached through a
		// server that is not a gateway.
		HostListItem behindGateway = item(1, 1, 0x11);
		assertTrue(behindGateway.IsConnectThru() && behindGateway.IsConnectThruGateway());
		assertFalse(behindGateway.IsCallableHost() || behindGateway.IsPollNeeded());
		HostListItem behindServer = item(1, 0, 2);
		assertTrue(behindServer.IsConnectThru());
		assertFalse(behindServer.IsConnectThruGateway());

		// Type 128 with bits 0x34 is a folder: not callable, not a server and not connect-through.
		HostListItem group = item(128, 0, 0x34);
		assertTrue(group.IsGroup());
		assertFalse(group.IsConnectThru() || group.IsCallableHost() || group.IsServer());
		assertEquals(JAWDefines.FOLDER, group.getStatusString());
	}

	@Test
	public void addHostKeepsNameOrderAndEachAddressOnce() throws Exception
	{
		final JAWRem applet = applet();
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() {
				applet.addHost("CHARLIE", "127.0.0.13", 1, 1, 0x10);
				applet.addHost("ALPHA", "127.0.0.11", 1, 2, 0x10);
				applet.addHost("BRAVO", "127.0.0.12", 1, 0, 0);
				applet.addHost("ALPHA", "127.0.0.14", 1, 1, 0x10);
				applet.addHost("OTHER", "127.0.0.12", 1, 1, 0x10);
				return null;
			}
		});
		String[] names = { "ALPHA", "ALPHA", "BRAVO", "CHARLIE" };
		String[] addresses = { "127.0.0.11", "127.0.0.14", "127.0.0.12", "127.0.0.13" };
		assertEquals(4, applet.m_HostListVector.size());
		assertEquals(4, applet.m_HostTable.getRowCount());
		for (int i = 0; i < 4; i++)
		{
			assertEquals(names[i], applet.m_HostTable.getValueAt(i, 0));
			assertEquals(addresses[i], applet.m_HostTable.getValueAt(i, 1));
			assertEquals(addresses[i], ((HostListItem) applet.m_HostListVector.get(i)).getHostAddress());
		}
	}

	void reply(byte[] data) throws Exception
	{
		reply(data, "127.0.0.1");
	}

	void reply(byte[] data, String from) throws Exception
	{
		// Binding the sender to from makes that address the source of the packet, so each reply
		// can create a distinct entry.
		DatagramSocket s = new DatagramSocket(0, InetAddress.getByName(from));
		s.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), applet.m_Socket.getLocalPort()));
		s.close();
	}

	/**
	 * Layout: "NR" at bytes 0-1, a 24-byte name padded with spaces from byte 2, the device letter
	 * at 27 and the quick status at 30. The rest of the 34 bytes are zero.
	 */
	static byte[] nameReply(String name, char device, int quickStatus)
	{
		byte[] r = new byte[34];
		r[0] = 'N';
		r[1] = 'R';
		for (int i = 0; i < 24; i++)
			r[2 + i] = (byte) (i < name.length() ? name.charAt(i) : ' ');
		r[27] = (byte) device;
		r[30] = (byte) quickStatus;
		return r;
	}

	HostListItem waitForEntry(final String name) throws Exception
	{
		assertTrue(name, AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Also waits until the table has as many rows as the vector, so that the entry and
				// its row are both in place.
				return applet.lookupIndexByHostName(name, false) >= 0
					&& applet.m_HostTable.getRowCount() == applet.m_HostListVector.size();
			}
		}));
		return (HostListItem) applet.m_HostListVector.get(applet.lookupIndexByHostName(name, false));
	}

	@Test
	public void nameAndStatusRepliesBecomeEntries() throws Exception
	{
		applet();
		// The "___" padding is not part of the listed name, which is looked up as PC1.
		reply(nameReply("PC1___", 'H', 0x30));
		HostListItem pc1 = waitForEntry("PC1");
		assertEquals(1, pc1.getType());
		assertEquals(0, pc1.getStatus());
		assertEquals("127.0.0.1", pc1.getHostAddress());
		assertTrue(pc1.IsPollNeeded());

		// A status reply has no name and changes row 0, the only entry: 0x0c shows busy and 0x40
		// shows idle (status 1).
		reply(new byte[] { 'S', 'T', 0, 0, 0x0c });
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return JAWDefines.BUSY.equals(applet.m_HostTable.getValueAt(0, 2)); }
		}));
		reply(new byte[] { 'S', 'T', 0, 0, 0x40 });
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return JAWDefines.IDLE.equals(applet.m_HostTable.getValueAt(0, 2)); }
		}));
		assertEquals(1, pc1.getStatus());

		// A new source address, because a reply from an address already listed would not add a
		// second entry.
		reply(nameReply("GW", 'G', 0x33), "127.0.0.2");
		HostListItem gw = waitForEntry("GW");
		assertEquals(3, gw.getType());
		assertEquals(3, gw.getStatus());
		assertTrue(gw.IsServer());
	}

	@Test
	public void quickStatusAndDeviceTypeRules() throws Exception
	{
		applet();
		// Quick status 0x35 gives status 2 with bits 0x14. Device 'X' gives type 4, and 'M' with
		// 0x33 gives an idle host of type 1, whereas 'G' with 0x33 gave type 3.
		reply(nameReply("FT", 'H', 0x35));
		HostListItem inFileTransfer = waitForEntry("FT");
		assertEquals(2, inFileTransfer.getStatus());
		assertEquals(0x14, inFileTransfer.getBits());
		reply(nameReply("AS", 'X', 0x30), "127.0.0.2");
		assertEquals(4, waitForEntry("AS").getType());
		reply(nameReply("IDLE", 'M', 0x33), "127.0.0.3");
		HostListItem idle = waitForEntry("IDLE");
		assertEquals(1, idle.getStatus());
		assertEquals(1, idle.getType());
	}

	@Test
	public void aSimplifiedChineseNameIsReadInItsOwnCharset() throws Exception
	{
		Locale locale = Locale.getDefault();
		// Set before applet() so the applet starts under this locale; the finally block restores
		// it for the tests that follow.
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		try
		{
			applet();
			byte[] r = nameReply("", 'H', 0x30);
			byte[] name = "\u4e3b\u673a".getBytes("GB18030");
			// Overwrites the start of the space padding, so the rest of the name field stays
			// blank.
			System.arraycopy(name, 0, r, 2, name.length);
			reply(r);
			waitForEntry("\u4e3b\u673a");
		}
		finally
		{
			Locale.setDefault(locale);
		}
	}

	@Test
	public void subnetEntryMustBeFourNumbersUpTo255() throws Exception
	{
		Method valid = JAWConfigureTCPIPDlg.class.getDeclaredMethod("IsValidSubNetMask", String.class);
		valid.setAccessible(true);
		final JAWRem applet = applet();
		JAWConfigureTCPIPDlg dlg = AppletHarness.onEdt(new Callable<JAWConfigureTCPIPDlg>() {
			public JAWConfigureTCPIPDlg call() { return new JAWConfigureTCPIPDlg(applet, new JDialog(new JAWMainFrame(applet))); }
		});
		// A valid entry is exactly four dot-separated decimal numbers, each from 0 to 255; empty
		// fields, a fifth part, letters and 256 are all rejected.
		for (String ok : new String[] { "127.0.0.255", "10.77.0.1", "192.168.0.0" })
			assertTrue(ok, (Boolean) valid.invoke(dlg, ok));
		for (String bad : new String[] { "", "10.77.0", "10.77.0.1.2", "10.77..1", "10.77.0.256", "256.77.0.1", "10.a.0.1", "localhost" })
			assertFalse(bad, (Boolean) valid.invoke(dlg, bad));
		// under a Dialog owner too, OK on a bad entry shows the message
		AppletHarness.find(dlg.getContentPane(), JTextField.class).setText("10.77.0");
		HostListTest.clickForDialog(HostListTest.findButton(dlg, JAWDefines.OK), MessageBox.class);
	}
}
