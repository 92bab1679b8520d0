/*
 * Exercises the session window through SessionHarness. Each test starts a StandInHost on loopback
 * at some encryption level, connects as the host list does, and waits for the window to show the
 * host's screen. Input and clicks are posted to the event thread. Checks poll the host's
 * m_Received lines, the canvas's private fields read by reflection, or the showing windows.
 * close() stops the applet, the host and every window, so no session, message box or data port
 * carries over to the next test.
 */
import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.awt.image.IndexColorModel;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.zip.Deflater;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The session window's jobs, through JAWRem.connect, against the stand-in host on loopback. */
public class SessionTest
{
	/**
	 * JUnit builds a new instance per test, so each test gets its own harness.
	 */
	SessionHarness s = new SessionHarness();

	@After
	public void close() throws Exception
	{
		s.close();
	}

	void open(String level) throws Exception
	{
		s.host("HOSTA", level).start();
		s.connect("127.0.0.1", "HOSTA");
		s.window();
	}

	@Test
	public void connectsByNameAddressAndPortAndShowsTheHostsScreen() throws Exception
	{
		s.host("HOSTA", "none");
		// The data port is set before start, so the host listens on 5700 and the address suffix
		// must match it.
		s.host.m_iDataPort = 5700;
		s.host.start();
		// Both a host name and a dotted address with a port must reach the same host; replace lets
		// a host id of localhost compare equal to 127.0.0.1.
		for (String address : new String[] { "localhost:5700", "127.0.0.1:5700" })
		{
			s.connect(address, "HOSTA");
			JAWMainFrame frame = s.window();
			assertTrue(frame.getTitle(), frame.getTitle().startsWith("HOSTA"));
			assertEquals(5700, pcAnywhere.m_iDataPort);
			assertEquals("127.0.0.1", s.applet.m_RemoteSession.getHostId().replace("localhost", "127.0.0.1"));
			s.disconnect();
			// Waiting for the host's disconnected line and then clearing m_Received keeps the
			// second round from matching the first round's lines.
			s.waitForHost("disconnected");
			s.host.m_Received.clear();
		}
		s.host.stop();
		// without a port the registered one is used again
		s.host("HOSTA", "none").start();
		s.connect("127.0.0.1", "HOSTA");
		assertTrue(s.window().getTitle().startsWith("HOSTA"));
		// with no Host parameter an empty address connects to nothing
		assertFalse(AppletHarness.onEdt(new Callable<Boolean>() {
			public Boolean call() { return s.applet.connect("", "HOSTA"); }
		}));
	}

	@Test
	public void stopInTheWaitDialogEndsTheConnect() throws Exception
	{
		// a host that takes the connection and never speaks
		final DatagramSocket status = new DatagramSocket(5632, InetAddress.getByName("127.0.0.9"));
		ServerSocket data = new ServerSocket(5631, 5, InetAddress.getByName("127.0.0.9"));
		new Thread() {
			public void run() {
				try {
					byte[] b = new byte[16];
					DatagramPacket p = new DatagramPacket(b, b.length);
					status.receive(p);
					byte[] idle = { 'S', 'T', 0, 0, 0x40 };
					status.send(new DatagramPacket(idle, idle.length, p.getSocketAddress()));
				} catch (Exception e) {
					// closed
				}
			}
		}.start();
		try
		{
			s.connect("127.0.0.9", "SILENT");
			WaitForHostDialog wait = SessionHarness.waitForWindow(WaitForHostDialog.class);
			// The data connection is accepted but never written to, so the wait dialog stays up;
			// the sleep gives the session time to become active before Stop is clicked.
			data.accept();
			Thread.sleep(300);
			assertTrue(s.sessionActive());
			SessionHarness.click(wait, "Stop");
			assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
				public Boolean call() { return !s.sessionActive(); }
			}));
			assertNull(SessionHarness.showing(JAWMainFrame.class));
		}
		finally
		{
			status.close();
			data.close();
		}
	}

	@Test
	public void everyEncryptionLevelConnectsWithItsIcon() throws Exception
	{
		// Each row holds the host level, the first three encryption settings and the expected
		// getEncryptionType; the last two settings stay 0 here.
		String[][] cases = {
			{ "none", "0", "0", "40", "-1" }, { "encoding", "1", "0", "40", "0" },
			{ "rc4", "2", "0", "40", "1" }, { "rc4", "2", "0", "128", "1" },
			{ "aes", "2", "1", "128", "1" }, { "aes", "2", "1", "192", "1" }, { "aes", "2", "1", "256", "1" } };
		for (String[] c : cases)
		{
			s.host("HOSTA", c[0]).start();
			s.applet().setAdvancedEncryptionSettings(new String[] { c[1], c[2], c[3], "0", "0" });
			s.connect("127.0.0.1", "HOSTA");
			s.window();
			int level = Integer.parseInt(c[4]);
			assertEquals(c[0] + " " + c[3], level, s.applet.getEncryptionType());
			Object icon = SessionHarness.field(SessionHarness.field(s.toolbar(), "m_EncryptButton"), "m_UnarmedImage");
			// The icon index is the type plus one, so none's -1 picks encryptionImageBar[0], and
			// the type 1 of every rc4 or aes case picks entry 2.
			assertSame(JAWDefines.encryptionImageBar[level + 1], icon);
			// Disconnecting and stopping the host each round lets the next case start a fresh host
			// on the same address.
			s.disconnect();
			s.host.stop();
		}
	}

	@Test
	public void denyLowerAndDenyOtherRefuseWithTheirMessages() throws Exception
	{
		s.host("HOSTA", "encoding").start();
		// With the last setting 1 against an encoding host, the connect ends with
		// ENCRYPTIONLOWERED. With the fourth setting 1 against an rc4 host, it ends with
		// DIFFERENTENCRYPTIONALGORITHM. Neither leaves a session active.
		s.applet().setAdvancedEncryptionSettings(new String[] { "2", "1", "128", "0", "1" });
		s.connect("127.0.0.1", "HOSTA");
		SessionHarness.waitForMessage(firstLine(JAWDefines.ENCRYPTIONLOWERED));
		assertFalse(s.sessionActive());
		s.host.stop();

		s.host("HOSTA", "rc4").start();
		s.applet.setAdvancedEncryptionSettings(new String[] { "2", "1", "128", "1", "0" });
		s.connect("127.0.0.1", "HOSTA");
		SessionHarness.waitForMessage(JAWDefines.DIFFERENTENCRYPTIONALGORITHM);
		assertFalse(s.sessionActive());
	}

	/**
	 * Returns the text before the first newline; text without a newline comes back whole.
	 */
	static String firstLine(String text)
	{
		return text.split("\n")[0];
	}

	@Test
	public void loginPromptsAgainAfterAWrongPasswordAndCancelEnds() throws Exception
	{
		s.host("HOSTA", "none");
		s.host.m_szUser = "user";
		s.host.m_szPassword = "secret";
		s.host.start();
		s.connect("127.0.0.1", "HOSTA");
		// A wrong password brings the dialog back carrying AUTHMESSAGE, and the right one opens
		// the window and leaves AUTHFLAG false. The second connect's dialog has no AUTHMESSAGE,
		// and Cancel there ends the session.
		login("user", "wrong");
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				SecurityDialog d = SessionHarness.showing(SecurityDialog.class);
				return d != null && SessionHarness.contains(d, JAWDefines.AUTHMESSAGE);
			}
		}));
		login("user", "secret");
		s.window();
		assertFalse(JAWDefines.AUTHFLAG);
		s.disconnect();

		s.connect("127.0.0.1", "HOSTA");
		SecurityDialog d = SessionHarness.waitForWindow(SecurityDialog.class);
		assertFalse(SessionHarness.contains(d, JAWDefines.AUTHMESSAGE));
		SessionHarness.click(d, JAWDefines.CANCEL);
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return !s.sessionActive(); }
		}));
	}

	/**
	 * Fills and submits the dialog inside the poll, so it acts once, as soon as the dialog and its
	 * name field exist; returning true stops the polling.
	 */
	void login(final String name, final String password) throws Exception
	{
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				SecurityDialog d = SessionHarness.showing(SecurityDialog.class);
				if (d == null || AppletHarness.find(d.getContentPane(), JTextField.class) == null)
					return false;
				AppletHarness.find(d.getContentPane(), JTextField.class).setText(name);
				AppletHarness.find(d.getContentPane(), JPasswordField.class).setText(password);
				SessionHarness.button(d, JAWDefines.OK).doClick();
				return true;
			}
		}));
	}

	@Test
	public void keysAndMouseReachTheHostAndItsScreenShowsThem() throws Exception
	{
		open("none");
		final HostCanvas canvas = s.applet.m_HostCanvas;
		byte[] before = s.screen();
		// All events go in one event-thread task in this order, and the wait below is for the
		// wheel line, the last event sent.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_ENTERED, 0, 0, 10, 10, 0, false));
				for (int code : new int[] { KeyEvent.VK_A, KeyEvent.VK_TAB })
				{
					char c = (code == KeyEvent.VK_A) ? 'a' : '\t';
					canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, code, c));
					canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, code, c));
				}
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, 30, 40, 0, false));
				// Host lines read "mouse x y buttons": the press at 30,40 gives "mouse 30 40 1",
				// the drag "mouse 50 60 1" and the release "mouse 50 60 0".
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 30, 40, 1, false, MouseEvent.BUTTON1));
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 50, 60, 1, false, MouseEvent.BUTTON1));
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 50, 60, 1, false, MouseEvent.BUTTON1));
				// Scroll amount 3 and wheel rotation 2; the host line "wheel 2" carries the
				// rotation.
				canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 50, 60, 0, false,
						MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2));
			}
		});
		s.waitForHost("wheel 2");
		assertNotNull(s.host.lastReceived("key " + KeyEvent.VK_A));
		assertNotNull(s.host.lastReceived("key " + KeyEvent.VK_TAB));
		assertNotNull(s.host.lastReceived("mouse 30 40 1"));
		assertNotNull(s.host.lastReceived("mouse 50 60 1"));
		assertNotNull(s.host.lastReceived("mouse 50 60 0"));
		s.waitForScreenChange(before);
		assertTrue(canvas.getMouseWheelListeners().length > 0);
	}

	@Test
	public void aScreenTileWithNoiseAfterPlainRowsExpandsWhole() throws Exception
	{
		// the deflater stores the noise's last part as it is, after a coded block ending mid-byte
		byte[] tile = new byte[640 * 40];
		byte[] noise = new byte[tile.length * 3 / 4];
		new Random(1).nextBytes(noise);
		System.arraycopy(noise, 0, tile, tile.length - noise.length, noise.length);
		Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
		deflater.setInput(tile);
		deflater.finish();
		byte[] compressed = new byte[tile.length * 2];
		compressed = Arrays.copyOf(compressed, deflater.deflate(compressed));
		CZipExpand unzip = new CZipExpand();
		unzip.Initialize(false);
		byte[] pixels = new byte[tile.length];
		assertEquals(tile.length, unzip.Expand(compressed, pixels));
		assertArrayEquals(tile, pixels);
	}

	@Test
	public void altF4AsksWhereItGoes() throws Exception
	{
		open("none");
		final HostCanvas canvas = s.applet.m_HostCanvas;
		// Alt+F4 opens the key response dialog each round, and after the choice and OK, F4 reaches
		// the host only for SENDTOHOST. The reference comparison works because choice is the
		// constant itself. The IGNORE round goes first, so no earlier F4 line can satisfy the
		// check.
		for (String choice : new String[] { JAWDefines.IGNORE, JAWDefines.SENDTOHOST })
		{
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, KeyEvent.ALT_DOWN_MASK, KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED));
				}
			});
			KeyResponseDialog d = SessionHarness.waitForWindow(KeyResponseDialog.class);
			SessionHarness.click(d, choice);
			SessionHarness.click(d, JAWDefines.OK);
			assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
				public Boolean call() { return SessionHarness.showing(KeyResponseDialog.class) == null; }
			}));
			Thread.sleep(500);
			assertEquals(choice, choice == JAWDefines.SENDTOHOST, s.host.lastReceived("key " + KeyEvent.VK_F4) != null);
		}
	}

	@Test
	public void screenScalingAndEzScrollFromToolbarMenuAndHotKey() throws Exception
	{
		open("none");
		final Toolbar tb = s.toolbar();
		final HostCanvas canvas = s.applet.m_HostCanvas;
		// The toolbar button turns scaling on, and the Scale menu item turns it off again.
		SessionHarness.press(tb.m_ScreenScalingButton);
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception { return (Boolean) SessionHarness.field(canvas, "m_fScreenScaling"); }
		}));
		SessionHarness.menu(s.window(), JAWDefines.SCALE);
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception { return !(Boolean) SessionHarness.field(canvas, "m_fScreenScaling"); }
		}));
		SessionHarness.press(tb.m_ezSCROLLButton);
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception { return 1 == tb.m_ezSCROLLButton.getButtonState(); }
		}));
		SessionHarness.press(tb.m_ezSCROLLButton);
		canvas.setHotKey(2);
		int sent = s.host.m_Received.size();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_ENTERED, 0, 0, 10, 10, 0, false));
				canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, KeyEvent.CTRL_DOWN_MASK, 70, 80, 0, false));
			}
		});
		// The pause after the Ctrl line gives a mouse line at 70,80 time to arrive, so its absence
		// means it was not sent.
		s.waitForHost("key " + KeyEvent.VK_CONTROL);
		Thread.sleep(300);
		// with the hot key down the mouse scrolls the view and goes to the host no more
		assertNull(s.host.lastReceived("mouse 70 80"));
	}

	@Test
	public void onlineOptionsSendTheVariableDataAndTheHostAnswers() throws Exception
	{
		open("none");
		// Choosing colour scale 1 with the reduce box ticked sends "options scale=1 reduce=true".
		// The test then waits for palette entries 1 and 2 to be opaque white and opaque black, and
		// for the sequence processor to report scaling 1.
		SessionHarness.press(s.toolbar().m_OnlineOptionsButton);
		final OnlineOptionsDialog d = SessionHarness.waitForWindow(OnlineOptionsDialog.class);
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				((javax.swing.JComboBox) SessionHarness.field(d, "m_colorScaleChoice")).setSelectedIndex(1);
				((javax.swing.JCheckBox) SessionHarness.field(d, "m_ReduceHostDesktopCheckbox")).setSelected(true);
				return null;
			}
		});
		SessionHarness.click(d, JAWDefines.OK);
		s.waitForHost("options scale=1 reduce=true");
		final HostCanvas canvas = s.applet.m_HostCanvas;
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				IndexColorModel cm = (IndexColorModel) SessionHarness.field(canvas, "m_ColorModel");
				return cm.getRGB(1) == 0xFFFFFFFF && cm.getRGB(2) == 0xFF000000;
			}
		}));
		assertEquals(1, ((IHostControl) s.applet.m_RemoteSession.getSequenceProcessor()).getColorScaling());
	}

	@Test
	public void clipboardGoesBothWays() throws Exception
	{
		open("none");
		// the toolbar button is for Windows clients; the View menu opens the same dialog
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("from the client"), null);
		SessionHarness.menu(s.window(), JAWDefines.CLIPBOARD);
		ClipboardDialog d = SessionHarness.waitForWindow(ClipboardDialog.class);
		SessionHarness.click(d, JAWDefines.OK);
		s.waitForHost("clipboard from the client");

		// The second opening asks for the host's m_szClipboard and must place it on the system
		// clipboard.
		s.host.m_szClipboard = "from the host";
		SessionHarness.menu(s.window(), JAWDefines.CLIPBOARD);
		d = SessionHarness.waitForWindow(ClipboardDialog.class);
		SessionHarness.click(d, JAWDefines.TRANSFERFROMHOSTCLIPBOARD);
		SessionHarness.click(d, JAWDefines.OK);
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "from the host".equals(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
			}
		}));
		assertFalse(s.toolbar().m_ClipboardButton.isEnabled());
	}

	@Test
	public void ctrlAltDelFromToolbarAndHostMenu() throws Exception
	{
		open("none");
		// The toolbar and the menu each send one "cad" line, so exactly two are expected.
		SessionHarness.press(s.toolbar().m_CADButton);
		SessionHarness.menu(s.window(), JAWDefines.CTRLALTDEL);
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return count("cad") == 2; }
		}));
	}

	/**
	 * Counts lines equal to line rather than matching by prefix as lastReceived does, holding
	 * m_Received's lock while iterating it.
	 */
	int count(String line)
	{
		int n = 0;
		synchronized (s.host.m_Received)
		{
			for (String r : s.host.m_Received)
				if (r.equals(line))
					n++;
		}
		return n;
	}

	@Test
	public void restartAsksFirst() throws Exception
	{
		open("none");
		SessionHarness.press(s.toolbar().m_RebootHostButton);
		javax.swing.JDialog d = SessionHarness.waitForWindow(javax.swing.JDialog.class);
		assertEquals(JAWDefines.RESTARTHOST, d.getTitle());
		// No leaves the session up and sends nothing; Yes from the menu sends restart, then the
		// session and window end without any message box.
		SessionHarness.click(d, "No");
		Thread.sleep(500);
		assertTrue(s.sessionActive());
		assertNull(s.host.lastReceived("restart"));
		SessionHarness.menu(s.window(), JAWDefines.RESTARTHOST);
		d = SessionHarness.waitForWindow(javax.swing.JDialog.class);
		SessionHarness.click(d, "Yes");
		s.waitForHost("restart");
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return !s.sessionActive() && SessionHarness.showing(JAWMainFrame.class) == null; }
		}));
		assertEquals(0, SessionHarness.countMessages());
	}

	@Test
	public void endSessionAsksFirstFromEveryPlace() throws Exception
	{
		open("none");
		final JAWMainFrame frame = s.window();
		// The toolbar, the End Session menu item and the Exit menu item each ask first, and No
		// keeps the session. The window's close event asks too, and Yes ends the session with an
		// end session line and no message box.
		SessionHarness.press(s.toolbar().m_EndSessionButton);
		EndSessionDialog d = SessionHarness.waitForWindow(EndSessionDialog.class);
		SessionHarness.click(d, JAWDefines.NO);
		SessionHarness.menu(frame, JAWDefines.ENDSESSION);
		d = SessionHarness.waitForWindow(EndSessionDialog.class);
		SessionHarness.click(d, JAWDefines.NO);
		SessionHarness.menu(frame, JAWDefines.EXIT_APP);
		d = SessionHarness.waitForWindow(EndSessionDialog.class);
		SessionHarness.click(d, JAWDefines.NO);
		Thread.sleep(300);
		assertTrue(s.sessionActive());
		assertTrue(frame.isShowing());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)); }
		});
		d = SessionHarness.waitForWindow(EndSessionDialog.class);
		SessionHarness.click(d, JAWDefines.YES);
		s.waitForHost("end session");
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return !s.sessionActive() && !frame.isShowing(); }
		}));
		assertEquals(0, SessionHarness.countMessages());
	}

	@Test
	public void busyUnableAndLostEachShowTheirMessageOnce() throws Exception
	{
		// Three failures in turn: a busy host, a stopped host, and a host stopped mid-session.
		// Each must give exactly its own message and leave no session.
		s.host("HOSTA", "none");
		s.host.m_fBusy = true;
		s.host.start();
		s.connect("127.0.0.1", "HOSTA");
		onlyMessage(JAWDefines.HOSTISBUSY);
		s.host.stop();

		s.connect("127.0.0.1", "HOSTA");
		onlyMessage(JAWDefines.UNABLETOCONNECT);

		open("none");
		s.host.stop();
		onlyMessage(JAWDefines.CONNECTIONLOST);
		assertNull(SessionHarness.showing(JAWMainFrame.class));
	}

	void onlyMessage(String text) throws Exception
	{
		assertTrue(text, AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return SessionHarness.countMessages() > 0; }
		}));
		// The pause lets a second box appear if one would, so a count of 1 proves the message
		// shows only once; waitForMessage then checks its text and closes it.
		Thread.sleep(500);
		assertEquals(text, 1, SessionHarness.countMessages());
		SessionHarness.waitForMessage(text);
		assertFalse(s.sessionActive());
	}

	@Test
	public void aboutShowsTheAboutBox() throws Exception
	{
		open("none");
		SessionHarness.menu(s.window(), JAWDefines.ABOUT);
		SessionHarness.waitForMessage(JAWDefines.FULL_PRODUCT_NAME);
	}

	@Test
	public void commLightsFlashAndTooltipsShow() throws Exception
	{
		open("none");
		final CommLightsCanvas lights = AppletHarness.find(s.window().getContentPane(), CommLightsCanvas.class);
		assertNotNull(lights);
		// The lights in the window are the same object the session holds as m_CommLights.
		assertSame(lights, SessionHarness.field(s.applet.m_RemoteSession, "m_CommLights"));
		final java.util.Set<Object> seen = new java.util.HashSet<Object>();
		// For up to five seconds, refresh and sample m_fReceive; seeing two distinct values means
		// the receive light changed.
		long end = System.currentTimeMillis() + 5000;
		while (seen.size() < 2 && System.currentTimeMillis() < end)
		{
			s.applet.refresh();
			seen.add(SessionHarness.field(lights, "m_fReceive"));
		}
		assertEquals(2, seen.size());

		final Toolbar tb = s.toolbar();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Moving the mouse over the CAD button must make the toolbar's Tooltip visible.
				tb.m_CADButton.dispatchEvent(new MouseEvent(tb.m_CADButton, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
			}
		});
		final Tooltip tip = (Tooltip) SessionHarness.field(tb, "m_Tooltip");
		assertTrue(AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return tip.isVisible(); }
		}));
	}
}
