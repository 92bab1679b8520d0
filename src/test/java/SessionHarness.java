import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Opens sessions the way the applet does, JAWRem.connect, against a stand-in host on loopback,
 * and works the session window's buttons, menus and dialogs.
 */
class SessionHarness
{
	final AppletHarness harness = new AppletHarness("InterPacketDelay", "1");
	JAWRem applet;
	StandInHost host;

	StandInHost host(String name, String level) throws Exception
	{
		host = new StandInHost();
		host.m_szName = name;
		host.m_szBind = "127.0.0.1";
		host.m_szLevel = level;
		return host;
	}

	JAWRem applet() throws Exception
	{
		if (applet == null)
			applet = harness.start(new JAWRem());
		return applet;
	}

	/** Connects as the host list does, on the event thread. */
	void connect(final String address, final String name) throws Exception
	{
		final JAWRem applet = applet();
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() { return applet.connect(address, name); }
		});
	}

	/** The session window once it shows the host's screen. */
	JAWMainFrame window() throws Exception
	{
		final JAWMainFrame[] found = new JAWMainFrame[1];
		assertTrue("session window", AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				found[0] = showing(JAWMainFrame.class);
				return found[0] != null && hostScreenShown();
			}
		}));
		return found[0];
	}

	/** True once a tile of the host's screen has been drawn. */
	boolean hostScreenShown() throws Exception
	{
		for (byte b : screen())
			if (b != 0)
				return true;
		return false;
	}

	byte[] screen() throws Exception
	{
		byte[] data = (byte[]) field(applet.m_HostCanvas, "m_abHostScreenData");
		return (data == null) ? new byte[0] : data.clone();
	}

	static Object field(Object o, String name) throws Exception
	{
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	static <T extends Window> T showing(Class<T> type)
	{
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	static <T extends Window> T waitForWindow(final Class<T> type) throws Exception
	{
		assertTrue(type.getName(), AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return showing(type) != null; }
		}));
		return showing(type);
	}

	/** Waits for a message box whose text contains the words, and closes it with OK as the user does. */
	static void waitForMessage(final String text) throws Exception
	{
		assertTrue(text, AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof MessageBox && contains(w, text))
					{
						((MessageBox) w).m_OkButton.doClick();
						return true;
					}
				return false;
			}
		}));
	}

	static boolean contains(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			String s = null;
			if (child instanceof JLabel)
				s = ((JLabel) child).getText();
			else if (child instanceof JTextComponent)
				s = ((JTextComponent) child).getText();
			else if (child instanceof java.awt.Label)
				s = ((java.awt.Label) child).getText();
			else if (child instanceof java.awt.TextArea)
				s = ((java.awt.TextArea) child).getText();
			if (s != null && s.contains(text))
				return true;
			if (child instanceof Container && contains((Container) child, text))
				return true;
		}
		return false;
	}

	static int countMessages()
	{
		int n = 0;
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof MessageBox)
				n++;
		return n;
	}

	/** Clicks the button with this text in the window, on the event thread, without waiting. */
	static void click(final Container c, final String text) throws Exception
	{
		final AbstractButton b = AppletHarness.onEdt(new Callable<AbstractButton>() {
			public AbstractButton call() { return button(c, text); }
		});
		assertNotNull(text, b);
		SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
	}

	static AbstractButton button(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container)
			{
				AbstractButton b = button((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Presses and releases a toolbar button, as the mouse does. */
	static void press(final ImageButton b) throws Exception
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
				b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	Toolbar toolbar() throws Exception
	{
		return (Toolbar) ((JAWMainPanel) AppletHarness.find(window().getContentPane(), JAWMainPanel.class)).getToolbar();
	}

	/** Chooses a menu item of the session window, as the user does. */
	static void menu(final Frame frame, final String item) throws Exception
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (int m = 0; m < frame.getMenuBar().getMenuCount(); m++)
				{
					Menu menu = frame.getMenuBar().getMenu(m);
					for (int i = 0; i < menu.getItemCount(); i++)
					{
						MenuItem mi = menu.getItem(i);
						if (item.equals(mi.getLabel()))
						{
							mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
							return;
						}
					}
				}
				fail(item);
			}
		});
	}

	/** Waits for the host to report an input line that starts with the prefix. */
	void waitForHost(final String prefix) throws Exception
	{
		assertTrue(prefix + " in " + host.m_Received, AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return host.lastReceived(prefix) != null; }
		}));
	}

	/** Waits until the host's screen on the client differs from the one given. */
	void waitForScreenChange(final byte[] before) throws Exception
	{
		assertTrue("screen update", AppletHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception { return !java.util.Arrays.equals(before, screen()); }
		}));
	}

	boolean sessionActive()
	{
		return applet.m_RemoteSession != null && applet.m_RemoteSession.isActive();
	}

	/** Ends the session and disposes its windows, as the applet's destroy does. */
	void disconnect() throws Exception
	{
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() { applet.disconnect(); return null; }
		});
	}

	void close() throws Exception
	{
		if (applet != null)
		{
			disconnect();
			applet.stopSearching();
			applet.m_ReceiveThread.MyStop();
			applet.m_Socket.close();
		}
		if (host != null)
			host.stop();
		if (applet != null)
			harness.close();
		// a message box left open is closed with OK, as the user does, so it frees its one-at-a-time slot
		AppletHarness.onEdt(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof MessageBox)
						((MessageBox) w).m_OkButton.doClick();
				return null;
			}
		});
		for (Window w : Window.getWindows())
			w.dispose();
		pcAnywhere.m_iDataPort = 0;
	}
}
