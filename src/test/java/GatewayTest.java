import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JPasswordField;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Browsing and calling through a gateway or access server. JAWRem in a frame finds the stand-in
 * server on its local subnet (10.77.0.x inside netns-run); the stand-in hosts behind it are on
 * loopback. The rule tests run the list dialogue (DoGWclient) and the session against servers on
 * loopback that the search does not reach.
 */
public class GatewayTest
{
	static final String IDLE = " " + JAWDefines.IDLE + "\n";
	static final String GW_ROW = "GW 10.77.0.1 " + JAWDefines.GATEWAY + "\n";
	SessionHarness s = new SessionHarness();
	List<StandInHost> standIns = new ArrayList<StandInHost>();

	@BeforeClass
	public static void addLocalAddress() throws Exception
	{
		for (String address : new String[] { "10.77.0.2", "10.77.0.100" })
			new ProcessBuilder("ip", "addr", "add", address + "/24", "dev", "eth0").start().waitFor();
	}

	@Before
	public void registeredPorts()
	{
		// a connect to ADDRESS:PORT before leaves its port for every later connection
		pcAnywhere.m_iDataPort = 0;
	}

	@After
	public void stopAll() throws Exception
	{
		s.close();
		for (StandInHost h : standIns)
			h.stop();
	}

	/** A stand-in host; with a password a gateway or access server listing [GROUP/]NAME=ADDRESS entries. */
	StandInHost standIn(String name, String address, String password, boolean accessServer, String... entries)
			throws Exception
	{
		StandInHost h = new StandInHost();
		h.m_szName = name;
		h.m_szBind = address;
		if (password != null)
		{
			h.m_Gateway = new StandInGateway(accessServer, password);
			for (String e : entries)
			{
				int i = e.indexOf('/');
				h.m_Gateway.addHost(i < 0 ? null : e.substring(0, i), e.substring(i + 1));
			}
		}
		h.start();
		standIns.add(h);
		return h;
	}

	String rows() throws Exception
	{
		return AppletHarness.onEdt(new Callable<String>() {
			public String call() {
				StringBuilder sb = new StringBuilder();
				HostTable t = s.applet.m_HostTable;
				for (int r = 0; r < t.getRowCount(); r++)
					sb.append(t.getValueAt(r, 0)).append(' ').append(t.getValueAt(r, 1)).append(' ')
					  .append(t.getValueAt(r, 2)).append('\n');
				return sb.toString();
			}
		});
	}

	void waitForRows(final String expected) throws Exception
	{
		AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception { return expected.equals(rows()); }
		});
		assertEquals(expected, rows());
	}

	boolean addressHidden() throws Exception
	{
		return AppletHarness.onEdt(new Callable<Boolean>() {
			public Boolean call() { return 0 == s.applet.m_HostTable.getColumnModel().getColumn(1).getWidth(); }
		});
	}

	/** Double-clicks the row with this name once it is listed, as the user chooses an entry. */
	void choose(final String name) throws Exception
	{
		assertTrue(name, AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return s.applet.lookupIndexByHostName(name, false) >= 0; }
		}));
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() {
				HostTable t = s.applet.m_HostTable;
				int row = s.applet.lookupIndexByHostName(name, false);
				t.setRowSelectionInterval(row, row);
				t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5 + row * t.getRowHeight(), 2,
						false, MouseEvent.BUTTON1));
				return null;
			}
		});
	}

	void refreshTo(String expected) throws Exception
	{
		SessionHarness.click(s.applet, JAWDefines.REFRESH);
		waitForRows(expected);
	}

	/** Answers the password dialog (empty: nothing entered) and returns its title. */
	String answerPassword(final String password) throws Exception
	{
		final JAWGatewayPasswordDlg dlg = SessionHarness.waitForWindow(JAWGatewayPasswordDlg.class);
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() {
				AppletHarness.find(dlg.getContentPane(), JPasswordField.class).setText(password);
				return null;
			}
		});
		SessionHarness.click(dlg, JAWDefines.OK);
		return dlg.getTitle();
	}

	/** The session window once it shows the host's screen, and the host's log of the session. */
	void assertSession(String title, StandInHost host) throws Exception
	{
		assertTrue(s.window().getTitle().startsWith(title));
		assertNotNull(host.lastReceived("session open"));
	}

	@Test
	public void choosingAServerListsItsHostsOrGroupsAndAGroupItsHosts() throws Exception
	{
		String servers = "AS 10.77.0.2 " + JAWDefines.ACCESS_SERVER + "\n" + GW_ROW;
		standIn("GW", "10.77.0.1", "", false, "HOSTB=127.0.0.3", "HOSTA=127.0.0.2");
		standIn("AS", "10.77.0.2", "", true, "SALES/HOSTC=127.0.0.4", "LAB/HOSTD=127.0.0.5", "HOSTE=127.0.0.6");
		s.applet();
		waitForRows(servers);
		choose("GW");
		waitForRows("HOSTA 127.0.0.2" + IDLE + "HOSTB 127.0.0.3" + IDLE);
		assertFalse(addressHidden());

		refreshTo(servers);
		choose("AS");
		waitForRows("HOSTE HOSTE" + IDLE + "LAB <GROUP LAB> " + JAWDefines.FOLDER + "\nSALES <GROUP SALES> "
				+ JAWDefines.FOLDER + "\n");
		assertTrue(addressHidden());
		choose("SALES");
		waitForRows("HOSTC HOSTC" + IDLE);
		assertTrue(addressHidden());
		refreshTo(servers);
		assertFalse(addressHidden());
	}

	@Test
	public void aRejectedPasswordAsksAgainAndBusyOrEndedLogonsShowTheirMessage() throws Exception
	{
		StandInHost gw = standIn("GW", "10.77.0.1", "pw", false, "HOSTA=127.0.0.2");
		s.applet();
		waitForRows(GW_ROW);
		choose("GW");
		assertEquals(JAWDefines.ENTERGATEWAYPASSWORD, answerPassword("pw"));
		waitForRows("HOSTA 127.0.0.2" + IDLE);

		// nothing entered: the list stays empty and no message shows
		refreshTo(GW_ROW);
		choose("GW");
		SessionHarness.waitForWindow(JAWGatewayPasswordDlg.class);
		Thread search = s.applet.m_TransmitThread;
		answerPassword("");
		search.join(15000);
		assertEquals(s.applet.m_ReceiveThread.THERR_CANCEL, pcAnywhere.m_iCSret);
		assertEquals(0, SessionHarness.countMessages());
		assertEquals("", rows());

		gw.m_Gateway.m_fBusy = true;
		refreshTo(GW_ROW);
		choose("GW");
		SessionHarness.waitForMessage("The Gateway is at maximum");
		gw.m_Gateway.m_fBusy = false;
		gw.m_Gateway.m_fEnd = true;
		refreshTo(GW_ROW);
		choose("GW");
		SessionHarness.waitForMessage("Gateway authentication failed");
	}

	@Test
	public void choosingAListedHostOpensASessionThroughTheServer() throws Exception
	{
		StandInHost gw = standIn("GW", "10.77.0.1", "", false, "HOSTA=127.0.0.2");
		StandInHost host = standIn("HOSTA", "127.0.0.2", null, false);
		s.applet();
		waitForRows(GW_ROW);
		choose("GW");
		waitForRows("HOSTA 127.0.0.2" + IDLE);
		choose("HOSTA");
		assertSession("GATEWAY->HOSTA", host);
		assertTrue(gw.m_Gateway.m_Received.toString(),
				gw.m_Gateway.m_Received.contains("gateway call \"\" \"HOSTA\" at 127.0.0.2:5631"));
	}

	@Test
	public void typingServerGroupHostOpensASessionThroughTheServer() throws Exception
	{
		standIn("AS", "10.77.0.1", "pw", true, "LAB/HOSTC=127.0.0.5", "SALES/HOSTC=127.0.0.4");
		StandInHost host = standIn("HOSTC", "127.0.0.4", null, false);
		s.applet();
		waitForRows("AS 10.77.0.1 " + JAWDefines.ACCESS_SERVER + "\n");
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() { s.applet.m_paneHostName.setText("as\\SALES\\HOSTC"); return null; }
		});
		SessionHarness.click(s.applet, JAWDefines.CONNECT);
		// the session's logon is refused with no password yet and asks for it
		assertEquals(JAWDefines.ENTERGACCESSSERVERPASSWORD, answerPassword("pw"));
		assertSession("ACCESS SERVER->HOSTC", host);
	}

	//
	// The rules: the list dialogue with the applet's settings as the host list leaves them.
	//

	/** Runs the list dialogue with the server of this type (3 gateway, 4 access server) and returns. */
	void browse(String address, String password, String group, int type) throws Exception
	{
		Thread t = browseThread(address, password, group, type);
		t.join(20000);
		assertFalse(t.isAlive());
	}

	Thread browseThread(String address, String password, String group, final int type) throws Exception
	{
		s.applet();
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() {
				s.applet.m_HostListVector.clear();
				((DefaultTableModel) s.applet.m_HostTable.getModel()).setRowCount(0);
				return null;
			}
		});
		pcAnywhere.m_szCSaddr = address;
		pcAnywhere.m_szCSpw = password;
		pcAnywhere.m_szCSgroup = group;
		pcAnywhere.m_fThruCS = true;
		s.applet.m_HostListItem = new HostListItem("SERVER", address, null);
		s.applet.m_HostListItem.setType(type);
		Thread t = new Thread() {
			public void run() { s.applet.m_ReceiveThread.DoGWclient(4 == type); }
		};
		t.start();
		return t;
	}

	/** The list entries, "name address type status bits" each. */
	String items()
	{
		StringBuilder sb = new StringBuilder();
		for (Object o : s.applet.m_HostListVector)
		{
			HostListItem i = (HostListItem) o;
			sb.append(i.getHostName() + " " + i.getHostAddress() + " " + i.getType() + " " + i.getStatus() + " "
					+ Integer.toHexString(i.getBits()) + "\n");
		}
		return sb.toString();
	}

	@Test
	public void serverEntriesBecomeHostsAndGroups() throws Exception
	{
		standIn("GW", "127.0.0.20", "", false, "HOST_A=127.0.0.2", "B=127.0.0.3");
		standIn("AS", "127.0.0.21", "", true, "SALES/HOSTC=127.0.0.4", "HOSTE=127.0.0.6", "SALES/HOSTF=127.0.0.7");
		// a gateway's hosts keep their addresses and are called through the gateway
		browse("127.0.0.20", "", "", 3);
		assertEquals("B 127.0.0.3 1 1 11\nHOST_A 127.0.0.2 1 1 11\n", items());
		assertTrue(((HostListItem) s.applet.m_HostListVector.get(0)).IsConnectThruGateway());
		assertEquals(0, pcAnywhere.m_iCSret);
		assertFalse(pcAnywhere.m_fThruCS);
		assertFalse(addressHidden());
		// an access server's hosts go by name; its groups are folders that hide the address column
		browse("127.0.0.21", "", "", 4);
		assertEquals("HOSTE HOSTE 1 1 12\nSALES <GROUP SALES> 128 1 34\n", items());
		assertTrue(addressHidden());
		HostListItem group = (HostListItem) s.applet.m_HostListVector.get(1);
		assertTrue(group.IsGroup() && !group.IsConnectThru());
		browse("127.0.0.21", "", "SALES", 128);
		assertEquals("HOSTC HOSTC 1 1 12\nHOSTF HOSTF 1 1 12\n", items());
		assertTrue(((HostListItem) s.applet.m_HostListVector.get(0)).IsConnectThru());
	}

	@Test
	public void aRejectedPasswordIsAskedAgainAndTheAnswerIsUsedFromThenOn() throws Exception
	{
		StandInHost gw = standIn("GW", "127.0.0.20", "pw", false, "HOSTA=127.0.0.2");
		StandInHost host = standIn("HOSTA", "127.0.0.2", null, false);
		Thread t = browseThread("127.0.0.20", "wrong", "", 3);
		assertEquals(JAWDefines.ENTERGATEWAYPASSWORD, answerPassword("pw"));
		t.join(20000);
		assertEquals("HOSTA 127.0.0.2 1 1 11\n", items());
		assertEquals("pw", pcAnywhere.m_szCSpw);
		// the call logs on with it at once
		gw.m_Gateway.m_Received.clear();
		pcAnywhere.m_szCShost = "HOSTA";
		s.connect("127.0.0.20", "Gateway->HOSTA");
		assertSession("GATEWAY->HOSTA", host);
		List<String> log = gw.m_Gateway.m_Received;
		assertTrue(log.toString(), log.contains("gateway logon ok") && !log.contains("gateway logon rejected"));
	}

	@Test
	public void busyEndAndUnreachableServersEndTheDialogue() throws Exception
	{
		StandInHost gw = standIn("GW", "127.0.0.20", "pw", false, "HOSTA=127.0.0.2");
		StandInHost as = standIn("AS", "127.0.0.21", "pw", true, "SALES/HOSTC=127.0.0.4");
		standIn("HOSTA", "127.0.0.2", null, false);
		standIn("HOSTC", "127.0.0.4", null, false);
		gw.m_Gateway.m_fBusy = true;
		as.m_Gateway.m_fEnd = true;
		// a server that can't be reached leaves the next search to the subnet, and says so
		browse("127.0.0.29", "", "", 3);
		assertFalse(pcAnywhere.m_fThruCS);
		assertEquals(s.applet.m_ReceiveThread.THERR_UNK, pcAnywhere.m_iCSret);
		SessionHarness.waitForMessage("Gateway communication error");
		browse("127.0.0.21", "wrong", "", 4);
		assertEquals(s.applet.m_ReceiveThread.THERR_END, pcAnywhere.m_iCSret);
		SessionHarness.waitForMessage("Access server authentication failed");
		browse("127.0.0.20", "pw", "", 3);
		assertEquals(s.applet.m_ReceiveThread.THERR_BUSY, pcAnywhere.m_iCSret);
		SessionHarness.waitForMessage("The Gateway is at maximum");

		// the session shows the same messages and ends without a window
		pcAnywhere.m_szCShost = "HOSTA";
		s.connect("127.0.0.20", "Gateway->HOSTA");
		SessionHarness.waitForMessage("The Gateway is at maximum");
		pcAnywhere.m_szCShost = "HOSTC";
		pcAnywhere.m_szCSgroup = "SALES";
		pcAnywhere.m_szCSpw = "wrong";
		s.connect("127.0.0.21", "Access Server->HOSTC");
		SessionHarness.waitForMessage("Access server authentication failed");
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return !s.sessionActive(); }
		}));
		assertNull(SessionHarness.showing(JAWMainFrame.class));
	}

	@Test
	public void choosingAServerStopsTheSubnetSearch() throws Exception
	{
		// without the stop a host late in the sweep, and then a second logon for the second
		// subnet, would come into the server's list
		StandInHost gw = standIn("GW", "10.77.0.1", "", false, "HOSTA=127.0.0.2");
		standIn("LOCAL", "10.77.0.100", null, false);
		s.harness.params.put("InterPacketDelay", "10");
		s.applet();
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() { s.applet.refreshSubnetDisplay("127.0.0.255"); return null; }
		});
		choose("GW");
		waitForRows("HOSTA 127.0.0.2" + IDLE);
		Thread.sleep(3500);
		assertEquals("HOSTA 127.0.0.2" + IDLE, rows());
		assertEquals(1, java.util.Collections.frequency(gw.m_Gateway.m_Received, "gateway connect 10.77.0.1"));
	}
}
