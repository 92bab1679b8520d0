/*
 * Drives the host-list window of a RecordingApplet framed by AppletHarness against StandInHost
 * instances answering on STATUS_PORT in 10.77.0.x. Each test starts ALPHA idle and BRAVO busy,
 * then the applet, and stopAll tears them all down. Table reads and clicks run on the event thread
 * through onEdt. Asserts poll with waitFor, since rows arrive from the search over time. Connect
 * requests are only recorded in connects.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The host-list window's jobs, with JAWRem in a frame and stand-in hosts answering its search.
 * Runs inside netns-run, where the local subnet is 10.77.0.x.
 */
public class HostListTest
{
	static final int STATUS_PORT = 5632;
	AppletHarness harness;
	RecordingApplet applet;
	StandInHost hostA, hostB;

	/** Records the connect requests instead of opening a session. */
	static class RecordingApplet extends JAWRem
	{
		/**
		 * A Vector, whose methods are synchronized, as connect is called from event-thread
		 * handlers while waitForConnects reads its size from the test thread.
		 */
		final Vector<String> connects = new Vector<String>();
		public boolean connect(String address, String name)
		{
			connects.add(address + " " + name);
			return true;
		}
	}

	/**
	 * Runs once per class; waitFor blocks until each ip command exits, but its exit status is not
	 * checked. The /24 prefix puts both addresses in the 10.77.0.x subnet.
	 */
	@BeforeClass
	public static void addLocalAddresses() throws Exception
	{
		// stand-in hosts beside the applet on its local subnet
		for (String address : new String[] { "10.77.0.2", "10.77.0.3" })
			new ProcessBuilder("ip", "addr", "add", address + "/24", "dev", "eth0").start().waitFor();
	}

	@Before
	public void startApplet() throws Exception
	{
		// Hosts start before the applet so they already listen when its start sweep runs.
		hostA = standIn("ALPHA", "10.77.0.2", false);
		hostB = standIn("BRAVO", "10.77.0.1", true);
		harness = new AppletHarness("InterPacketDelay", "1");
		applet = harness.start(new RecordingApplet());
	}

	/**
	 * m_NewSubnet is static, so it is cleared here or one test's subnet would steer the next
	 * test's search. Disposing every window keeps a leftover dialog from being found by
	 * clickForDialogShown later.
	 */
	@After
	public void stopAll() throws Exception
	{
		applet.stopSearching();
		applet.m_ReceiveThread.MyStop();
		applet.m_Socket.close();
		harness.close();
		hostA.stop();
		hostB.stop();
		pcAnywhere.m_NewSubnet = null;
		for (Window w : Window.getWindows())
			w.dispose();
	}

	static StandInHost standIn(String name, String address, boolean busy) throws Exception
	{
		StandInHost host = new StandInHost();
		host.m_szName = name;
		host.m_szBind = address;
		host.m_iStatusPort = STATUS_PORT;
		host.m_fBusy = busy;
		host.start();
		return host;
	}

	/** Names, addresses and statuses of the table rows, one "name address status" line each. */
	String rows() throws Exception
	{
		return AppletHarness.onEdt(new Callable<String>() {
			public String call() {
				StringBuilder sb = new StringBuilder();
				for (int r = 0; r < applet.m_HostTable.getRowCount(); r++)
					sb.append(applet.m_HostTable.getValueAt(r, 0)).append(' ')
					  .append(applet.m_HostTable.getValueAt(r, 1)).append(' ')
					  .append(applet.m_HostTable.getValueAt(r, 2)).append('\n');
				return sb.toString();
			}
		});
	}

	/**
	 * Compares the whole text, so an extra, missing or reordered row keeps it false; callers pass
	 * rows() as the message to show the actual table.
	 */
	boolean waitForRows(final String expected) throws Exception
	{
		return AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception { return expected.equals(rows()); }
		});
	}

	JButton button(final String text) throws Exception
	{
		return AppletHarness.onEdt(new Callable<JButton>() {
			public JButton call() { return findButton(applet, text); }
		});
	}

	static JButton findButton(java.awt.Container c, String text)
	{
		for (java.awt.Component child : c.getComponents())
		{
			if (child instanceof JButton && text.equals(((JButton) child).getText()))
				return (JButton) child;
			if (child instanceof java.awt.Container)
			{
				JButton b = findButton((java.awt.Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Clicks a button whose handler opens a modal dialog, and returns that dialog once shown. */
	static <T extends Window> T clickForDialog(final JButton b, final Class<T> type) throws Exception
	{
		// Uses invokeLater because a modal dialog blocks the code that shows it; the test thread
		// stays free to poll for the dialog.
		javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
		return clickForDialogShown(type);
	}

	void configureSubnet(final String text) throws Exception
	{
		// Types text into the dialog's first JTextField and presses OK, without waiting for the
		// search that follows.
		final JAWConfigureTCPIPDlg dlg = clickForDialog(button(JAWDefines.CONFIGURETCPIP), JAWConfigureTCPIPDlg.class);
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() {
				AppletHarness.find(dlg.getContentPane(), JTextField.class).setText(text);
				findButton(dlg, JAWDefines.OK).doClick();
				return null;
			}
		});
	}

	@Test
	public void theWindowShowsColumnsNameFieldAndButtons() throws Exception
	{
		assertEquals(3, applet.m_HostTable.getColumnCount());
		assertTrue(applet.m_HostTable.getColumnName(0).contains(JAWDefines.NAMES));
		assertTrue(applet.m_HostTable.getColumnName(1).contains(JAWDefines.IPADDRESS));
		assertTrue(applet.m_HostTable.getColumnName(2).contains(JAWDefines.STATUS));
		assertTrue(applet.m_HostTable.isShowing());
		// this JVM's version passes the start's check, so no error page
		assertTrue(harness.shownDocuments.isEmpty());
		assertNotNull(AppletHarness.find(applet.m_paneHostName, JTextField.class));
		for (String text : new String[] { JAWDefines.CONNECT, JAWDefines.REFRESH, JAWDefines.ADVANCEDOPTIONS, JAWDefines.CONFIGURETCPIP })
			assertTrue(text, button(text).isShowing());
	}

	@Test
	public void theStartSweepListsTheLocalHostsInNameOrderWithTheirStatus() throws Exception
	{
		assertEquals("10.77.0.255", pcAnywhere.m_szLocalSubnet);
		assertTrue(rows(), waitForRows("ALPHA 10.77.0.2 " + JAWDefines.IDLE + "\nBRAVO 10.77.0.1 " + JAWDefines.BUSY + "\n"));
	}

	@Test
	public void configureTcpIpSearchesAnotherSubnetOrAddressAndEmptyGoesBack() throws Exception
	{
		// LOOP is outside the 10.77.0.x sweep, so it shows only when the configured subnet or
		// address reaches it.
		StandInHost loop = standIn("LOOP", "127.0.0.3", false);
		try
		{
			configureSubnet("127.0.0.255");
			assertTrue(rows(), waitForRows("ALPHA 10.77.0.2 " + JAWDefines.IDLE + "\nBRAVO 10.77.0.1 " + JAWDefines.BUSY
					+ "\nLOOP 127.0.0.3 " + JAWDefines.IDLE + "\n"));
			// A single address is kept as typed in m_NewSubnet and still finds LOOP.
			configureSubnet("127.0.0.3");
			assertEquals("127.0.0.3", pcAnywhere.m_NewSubnet);
			assertTrue(rows(), waitForRows("ALPHA 10.77.0.2 " + JAWDefines.IDLE + "\nBRAVO 10.77.0.1 " + JAWDefines.BUSY
					+ "\nLOOP 127.0.0.3 " + JAWDefines.IDLE + "\n"));
			configureSubnet("");
			assertNull(pcAnywhere.m_NewSubnet);
			assertTrue(rows(), waitForRows("ALPHA 10.77.0.2 " + JAWDefines.IDLE + "\nBRAVO 10.77.0.1 " + JAWDefines.BUSY + "\n"));

			// Three parts are no address: a MessageBox shows and m_NewSubnet stays null.
			configureSubnet("127.0.0");
			MessageBox box = clickForDialogShown(MessageBox.class);
			assertTrue(box.isShowing());
			assertNull(pcAnywhere.m_NewSubnet);
		}
		finally
		{
			loop.stop();
		}
	}

	/**
	 * Keeps the last showing window of type. The one-element array lets the anonymous Callable
	 * hand it out, and assertTrue fails the test if waitFor gives up.
	 */
	static <T extends Window> T clickForDialogShown(final Class<T> type) throws Exception
	{
		final Object[] found = new Object[1];
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows())
					if (type.isInstance(w) && w.isShowing())
						found[0] = w;
				return found[0] != null;
			}
		}));
		return type.cast(found[0]);
	}

	@Test
	public void refreshDropsAHostThatWentAwayAndAddsANewOne() throws Exception
	{
		assertTrue(rows(), waitForRows("ALPHA 10.77.0.2 " + JAWDefines.IDLE + "\nBRAVO 10.77.0.1 " + JAWDefines.BUSY + "\n"));
		hostA.stop();
		StandInHost charlie = standIn("CHARLIE", "10.77.0.3", false);
		try
		{
			AppletHarness.onEdt(new Callable<Object>() {
				public Object call() throws Exception { button(JAWDefines.REFRESH).doClick(); return null; }
			});
			assertTrue(rows(), waitForRows("BRAVO 10.77.0.1 " + JAWDefines.BUSY + "\nCHARLIE 10.77.0.3 " + JAWDefines.IDLE + "\n"));
		}
		finally
		{
			charlie.stop();
		}
	}

	@Test
	public void enterConnectAndDoubleClickReachConnect() throws Exception
	{
		assertTrue(rows(), waitForRows("ALPHA 10.77.0.2 " + JAWDefines.IDLE + "\nBRAVO 10.77.0.1 " + JAWDefines.BUSY + "\n"));
		final JTextField field = AppletHarness.find(applet.m_paneHostName, JTextField.class);
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() {
				field.setText("ALPHA");
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
				return null;
			}
		});
		// Each route waits for its record before the next, so the order in connects is fixed.
		waitForConnects(1);
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				field.setText("127.0.0.9:5700");
				button(JAWDefines.CONNECT).doClick();
				return null;
			}
		});
		waitForConnects(2);
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() {
				int row = applet.lookupIndexByHostName("BRAVO", false);
				applet.m_HostTable.setRowSelectionInterval(row, row);
				// A y of 5 plus row times row height lands inside the row; for example, row 2 at
				// height 16 gives y 37. The click count of 2 makes it a double-click.
				applet.m_HostTable.dispatchEvent(new MouseEvent(applet.m_HostTable, MouseEvent.MOUSE_CLICKED, 0, 0,
						5, 5 + row * applet.m_HostTable.getRowHeight(), 2, false, MouseEvent.BUTTON1));
				return null;
			}
		});
		waitForConnects(3);
		assertEquals("10.77.0.2 ALPHA", applet.connects.get(0));
		// An address not in the list is passed as both address and name.
		assertEquals("127.0.0.9:5700 127.0.0.9:5700", applet.connects.get(1));
		assertEquals("10.77.0.1 BRAVO", applet.connects.get(2));
		// the typed host got its own row, so rows and entries still agree
		assertEquals("127.0.0.9:5700", applet.m_HostTable.getValueAt(0, 0));
		assertEquals(applet.m_HostListVector.size(), applet.m_HostTable.getRowCount());
	}

	void waitForConnects(final int n) throws Exception
	{
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return applet.connects.size() == n; }
		}));
	}
}
