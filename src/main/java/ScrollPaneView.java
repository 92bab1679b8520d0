import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;

/**
 * Main screen containing the host screen image display with scroll bars. Also
 * passes window based events to the sequence control for processing.
 */
class ScrollPaneView extends JScrollPane implements IDisplayControl, ComponentListener, MouseWheelListener
{
	/**
	 * The host screen canvas.
	 */
	protected HostCanvas m_HostCanvas = null;

	/** Containment for the scroll pane view. */
	private JAWMainPanel m_MainPanel = null;

	/** Class to notify of windows based events. */
	private ISequenceControl m_SequenceControl = null;

	/** This Applet. */
	private JAWRem m_Applet = null;

	/** File Transfer panel. */
	private WR_FT_JPanel m_FileXferUI = null;

	/**
	 * Constructor.
	 * 
	 * @param initialTab
	 *            Not used.
	 * @param SequenceController
	 *            The application logic object.
	 * @param inMainPanel
	 *            The main panel containing this view.
	 * @param hostCanvas
	 *            The host screen canvas.
	 * @param inApplet
	 *            The Applet.
	 */
	ScrollPaneView(int initialTab, ISequenceControl SequenceController, JAWMainPanel inMainPanel, HostCanvas hostCanvas,
			JAWRem inApplet)
	{
		// The canvas is the viewport's view; scroll bars appear only when it is larger than the
		// viewport.
		super(hostCanvas, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Set speed scroll wheel for horizontal and vertical scroll bars.
		this.getHorizontalScrollBar().setUnitIncrement(30);
		this.getVerticalScrollBar().setUnitIncrement(30);

		m_HostCanvas = hostCanvas;
		m_MainPanel = inMainPanel;
		m_Applet = inApplet;
		m_SequenceControl = SequenceController;

		// Request the focus for the keystrokes.
		m_HostCanvas.requestFocus();

		// Listen for component events to handle resizing.
		addComponentListener(this);

		setWheelScrollingEnabled(true);
	}

	/**
	 * Gets the main panel which contains this view.
	 * 
	 * @return The main panel.
	 */
	public JAWMainPanel getMainPanel()
	{
		return (m_MainPanel);
	}

	/**
	 * Intercepts the session events and passes them on to the sequence
	 * control.
	 * 
	 * @param e
	 *            The AWT event.
	 */
	public void processEvent(AWTEvent e)
	{
		// Let super do it's job.
		super.processEvent(e);

		// IDs 2001 and 2003 both end the session, tear down the display and close the frame,
		// differing only in the flag passed to endSessionHandler.
		if (e.getID() == 2001)
		{
			// End the session and close the display.
			m_HostCanvas.requestFocus();
			// The session ends before the components are removed, so the handler still runs while
			// the display exists.
			m_SequenceControl.endSessionHandler(false);
			clearDisplayPanel();
			closeFrame();
		}
		else if (e.getID() == 2002)
		{
			// The innermost Component (the Canvas) gets the mouse messages
			// and the keyboard messages.
			m_HostCanvas.requestFocus();
		}
		else if (e.getID() == 2003)
		{
			m_HostCanvas.requestFocus();
			m_SequenceControl.endSessionHandler(true);
			clearDisplayPanel();
			closeFrame();
		}
		else if (e.getID() == 2004)
		{
			// 2004 only notifies the handler; the display is left as it is.
			m_SequenceControl.hostRebootHandler();
		}
	}

	/**
	 * Center the main frame.
	 */
	public void centerFrame()
	{
		m_MainPanel.centerFrame();
	}

	/**
	 * Request mouse focus for the host canvas view.
	 */
	public void setViewFocus()
	{
		m_HostCanvas.requestFocus();
	}

	/**
	 * Enable or disable scaling of the host screen.
	 * 
	 * @param flag
	 *            True=Yes ok to scale image.
	 */
	public void enableScreenScaling(boolean flag)
	{
		m_HostCanvas.enableScreenScaling(flag);
	}

	/**
	 * Clear the data panel of Swing components.
	 */
	public void clearDisplayPanel()
	{
		// This removes the canvas from the viewport, which stays in the pane with the scroll bars;
		// addScrollViewPaneChild puts the canvas back.
		getViewport().removeAll();
	}

	/**
	 * Remove the frame used.
	 */
	public void closeFrame()
	{
		m_MainPanel.closeFrame();
	}

	/**
	 * Variant request focus method to enable cascading focus requests.
	 */
	public void requestFocus()
	{
		// Focus goes to the pane first, then on to the canvas, so the canvas ends up holding it.
		super.requestFocus();
		m_HostCanvas.requestFocus();
	}

	/**
	 * Pack the main frame.
	 */
	public void packFrame()
	{
		m_MainPanel.packFrame();
	}

	/**
	 * Check if host screen is being centered after first display.
	 */
	public boolean getFrameInitialDisplayCenter()
	{
		return (m_MainPanel.getFrameInitialDisplayCenter());
	}

	/**
	 * Show the main frame.
	 */
	public void showDisplay()
	{
		m_MainPanel.showDisplay();
	}

	/**
	 * Check if the current state of the host is ok to disconnect or must an
	 * additional confirmation dialog be displayed.
	 * 
	 * @return True The session is basically idle and more such as menu commands
	 *         are unlikely.
	 */
	public boolean okToCancelHost()
	{
		return (m_SequenceControl.okToCancelHost());
	}

	/**
	 * Gets the event tracking state field.
	 * 
	 * @return True (Yes, send the event) message. False (No, do not send the
	 *         event) message.
	 */
	public boolean getTrackingState()
	{
		return (m_HostCanvas.getTrackingState());
	}

	/**
	 * Sets the event tracking state field.
	 * 
	 * @param flag
	 *            True (Yes, send the event) message. False (No, do not send the
	 *            event) message.
	 */
	public void setTrackingState(boolean flag)
	{
		m_HostCanvas.setTrackingState(flag);
	}

	/**
	 * Host screen moved. Not handled.
	 * 
	 * @param e
	 *            The AWT event.
	 */
	public void componentMoved(ComponentEvent e)
	{
	}

	/**
	 * Host screen hidden. Not handled.
	 * 
	 * @param e
	 *            The AWT event.
	 */
	public void componentHidden(ComponentEvent e)
	{
	}

	/**
	 * Host screen shown. Not handled.
	 * 
	 * @param e
	 *            The AWT event.
	 */
	public void componentShown(ComponentEvent e)
	{
	}

	/**
	 * Host screen resized. Passes the resize on to the host canvas.
	 * 
	 * @param e
	 *            The AWT event.
	 */
	public void componentResized(ComponentEvent e)
	{
		// Repaint the screen.
		m_HostCanvas.resized();

		// Main Swing layout manager to work on the reconfigured layout.
		doLayout();
	}

	/**
	 * Enable ease of use scrolling of the host view.
	 * 
	 * @param inFlag
	 *            True = drag the host screen around.
	 */
	public void enableEzScroll(boolean inFlag)
	{
		m_HostCanvas.enableEzScroll(inFlag);
	}

	/**
	 * Enable ease of use zooming of the host view.
	 * 
	 * @param inFlag
	 *            True = drag the mouse to zoom.
	 */
	public void enableEzZoom(boolean inFlag)
	{
		m_HostCanvas.enableEzZoom(inFlag);
	}

	/**
	 * Enable the host screen to be added as a contained component.
	 */
	public void addScrollViewPaneChild()
	{
		// set the scrollpane parent of the HostCanvas to null
		m_HostCanvas.setScrollPaneParent(null);
		getViewport().add(m_HostCanvas);
		// reset the scrollpane parent of the HostCanvas
		m_HostCanvas.setScrollPaneParent(this);
		doLayout();
	}

	/**
	 * Ezzoom redirect method: Passes on the scroll wheel message.
	 * 
	 * @param evt
	 *            Scroll wheel (DELTA) event.
	 */
	public void mouseWheelMoved(MouseWheelEvent evt)
	{
		// Wheel input goes to the canvas rather than to the pane's own wheel scrolling.
		mouseWheelEvent(evt);
	}

	public void mouseWheelEvent(MouseWheelEvent evt)
	{
		m_HostCanvas.mouseWheelMoved(evt);
		// Consume this event so that the scroll pane does not process it
		evt.consume();
	}

	/**
	 * Enables the toolbar. Does nothing.
	 * 
	 * @param enabled
	 *            Switch to show or dispose of the toolbar.
	 */
	public void enableToolbar(boolean enabled)
	{
	}

	/**
	 * Enables the scroll bars.
	 * 
	 * @param enabled
	 *            Switch to show or hide the scroll bars.
	 */
	public void enableScrollbars(boolean enabled)
	{
		m_MainPanel.enableScrollbars(enabled);
	}

	/**
	 * Gets the hot key code.
	 * 
	 * @return the hot key.
	 */
	public int getHotKey()
	{
		return m_HostCanvas.getHotKey();
	}

	/**
	 * Sets the hot key code.
	 * 
	 * @param code
	 *            the new hot key keyboard code.
	 */
	public void setHotKey(int code)
	{
		m_HostCanvas.setHotKey(code);
	}

	/**
	 * Access to the host session object return the host canvas object.
	 * 
	 * @return the host canvas object.
	 */
	public HostCanvas getHostCanvas()
	{
		return m_HostCanvas;
	}

	/**
	 * Gets the current scroll pane view location.
	 */
	public Point getScrollPosition()
	{
		int vScrollValue = getVerticalScrollBar().getValue();
		int hScrollValue = getHorizontalScrollBar().getValue();
		return new Point(hScrollValue, vScrollValue);
	}

	/**
	 * Sets the current scroll pane view location.
	 */
	public void setScrollPosition(Point newpt)
	{
		// This moves the scroll bars. The (int, int) overload moves the viewport directly.
		getVerticalScrollBar().setValue(newpt.y);
		getHorizontalScrollBar().setValue(newpt.x);
	}

	/**
	 * Sets the current scroll pane view location.
	 */
	public void setScrollPosition(int newx, int newy)
	{
		getViewport().setViewPosition(new Point(newx, newy));
	}

	/**
	 * Gets the vertical scroll bar width.
	 */
	public int getVScrollbarWidth()
	{
		return getVerticalScrollBar().getSize().width;
	}

	/**
	 * Gets the vertical scroll bar height.
	 */
	public int getVScrollbarHeight()
	{
		return getVerticalScrollBar().getSize().height;
	}

	/**
	 * Gets the horizontal scroll bar width.
	 */
	public int getHScrollbarWidth()
	{
		return getHorizontalScrollBar().getSize().width;
	}

	/**
	 * Gets the horizontal scroll bar height.
	 */
	public int getHScrollbarHeight()
	{
		return getHorizontalScrollBar().getSize().height;
	}

	/**
	 * Gets the viewport size.
	 */
	public Dimension getViewportSize()
	{
		return getViewport().getSize();
	}

	/**
	 * Gets the sequence control object.
	 */
	public ISequenceControl getSequenceControl()
	{
		return m_SequenceControl;
	}
}
