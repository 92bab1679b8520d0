import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Hosts an applet in a frame, as its applet host would, and records what it asks of the page. */
class AppletHarness implements AppletStub, AppletContext
{
	final Map<String, String> params = new HashMap<String, String>();
	final List<URL> shownDocuments = new ArrayList<URL>();
	String status;
	JFrame frame;

	AppletHarness(String... nameValues)
	{
		for (int i = 0; i < nameValues.length; i += 2)
			params.put(nameValues[i], nameValues[i + 1]);
	}

	/** Runs init and start on the event thread, in a shown frame. */
	<T extends Applet> T start(final T applet) throws Exception
	{
		onEdt(new Callable<Object>() {
			public Object call() {
				applet.setStub(AppletHarness.this);
				frame = new JFrame();
				frame.add(applet);
				applet.init();
				frame.pack();
				frame.setVisible(true);
				applet.start();
				return null;
			}
		});
		// let what start queued on the event thread run first
		onEdt(new Callable<Object>() {
			public Object call() { return null; }
		});
		return applet;
	}

	void close() throws Exception
	{
		onEdt(new Callable<Object>() {
			public Object call() {
				frame.dispose();
				return null;
			}
		});
	}

	static <T> T onEdt(final Callable<T> c) throws Exception
	{
		if (SwingUtilities.isEventDispatchThread())
			return c.call();
		final Object[] result = new Object[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try { result[0] = c.call(); } catch (Throwable t) { result[1] = t; }
			}
		});
		if (result[1] != null)
			throw new RuntimeException((Throwable) result[1]);
		return (T) result[0];
	}

	/** Waits up to ten seconds for the condition. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			// a row the search threads are replacing may be missing for a moment
			try
			{
				if (onEdt(condition))
					return true;
			}
			catch (RuntimeException e)
			{
				if (!(e.getCause() instanceof IndexOutOfBoundsException))
					throw e;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** The first component of the class under the container, or null. */
	static <T extends Component> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return getCodeBase(); }
	public URL getCodeBase()
	{
		try { return new File("target").getAbsoluteFile().toURI().toURL(); }
		catch (Exception e) { throw new RuntimeException(e); }
	}
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return null; }
	public void showDocument(URL url) { shownDocuments.add(url); }
	public void showDocument(URL url, String target) { shownDocuments.add(url); }
	public void showStatus(String s) { status = s; }
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}
