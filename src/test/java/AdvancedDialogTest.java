/*
 * Starts JAWRem in an AppletHarness, opens the Advanced options dialog from its button, and edits
 * the encryption combo boxes and the first check box on the event thread before pressing OK. It
 * then checks the stored values through getEncryptionSettings and through the session that connect
 * creates. The @After method disconnects, stops the receive thread, closes the socket and the
 * frame, and disposes every window, so the next test starts with no dialog left open.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

/** Advanced: the five encryption settings, shown, edited, stored and handed to the next session. */
public class AdvancedDialogTest
{
	AppletHarness harness = new AppletHarness("InterPacketDelay", "1");
	JAWRem applet;

	@After
	public void stopApplet() throws Exception
	{
		applet.disconnect();
		applet.m_ReceiveThread.MyStop();
		applet.m_Socket.close();
		harness.close();
		for (Window w : Window.getWindows())
			w.dispose();
	}

	@Test
	public void okStoresTheSettingsAndTheNextConnectUsesThem() throws Exception
	{
		applet = harness.start(new JAWRem());
		// Defaults before any edit: type 0, algorithm 0, key length "40", and both deny flags 0.
		assertArrayEquals(new String[] { "0", "0", "40", "0", "0" }, applet.getEncryptionSettings());
		final JAWAdvancedDlg dlg = HostListTest.clickForDialog(HostListTest.findButton(applet, JAWDefines.ADVANCEDOPTIONS), JAWAdvancedDlg.class);
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() {
				java.util.List<JComboBox> boxes = new java.util.ArrayList<JComboBox>();
				java.util.List<JCheckBox> checks = new java.util.ArrayList<JCheckBox>();
				// collect walks the content pane depth first in component order, so the indexes
				// below follow the dialog's layout order.
				collect(dlg.getContentPane(), boxes, checks);
				// encryption type, algorithm, key length; deny lower, deny other
				assertFalse(boxes.get(1).isEnabled());
				// Choosing type index 2 is what enables the algorithm box; at the default type it
				// stays disabled, as asserted above.
				boxes.get(0).setSelectedIndex(2);
				assertTrue(boxes.get(1).isEnabled());
				boxes.get(1).setSelectedIndex(1);
				boxes.get(2).setSelectedItem(JAWDefines.szAESValues[JAWDefines.szAESValues.length - 1]);
				checks.get(0).setSelected(true);
				HostListTest.findButton(dlg, JAWDefines.OK).doClick();
				return null;
			}
		});
		String[] settings = applet.getEncryptionSettings();
		// The first check box ends up in the fifth slot, and in the session's
		// m_EncryptionDenyLower below, while the fourth slot stays "0".
		assertArrayEquals(new String[] { "2", "1", JAWDefines.szAESValues[JAWDefines.szAESValues.length - 1], "0", "1" }, settings);

		// The session fields are read straight from the object that connect stores in
		// m_RemoteSession, with no wait for a host reply.
		assertTrue(applet.connect("127.0.0.1:1", "NOBODY"));
		JAWRemoteSession session = applet.m_RemoteSession;
		assertEquals("2", session.m_EncryptionType);
		assertEquals("1", session.m_SymmetricType);
		assertEquals(settings[2], session.m_SymmetricLength);
		assertEquals("0", session.m_SymmetricDenyAlgorithm);
		assertEquals("1", session.m_EncryptionDenyLower);
	}

	/**
	 * Appends every combo box and check box in container order and does not descend into a combo
	 * box's own children.
	 */
	static void collect(java.awt.Container c, java.util.List<JComboBox> boxes, java.util.List<JCheckBox> checks)
	{
		for (java.awt.Component child : c.getComponents())
		{
			if (child instanceof JComboBox)
				boxes.add((JComboBox) child);
			else if (child instanceof JCheckBox)
				checks.add((JCheckBox) child);
			else if (child instanceof java.awt.Container)
				collect((java.awt.Container) child, boxes, checks);
		}
	}
}
