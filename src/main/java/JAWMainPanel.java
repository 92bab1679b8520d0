import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

class JAWMainPanel extends JPanel implements MouseListener, MouseMotionListener {
    // scroll pane views used to determine type of scrollbar
    private ScrollPaneView m_ScrollPaneViewSB = null;
    private ScrollPaneView m_ScrollPaneViewNSB = null;

    // scroll pane which can contain either an scrollbar or noscrollbar version
    private ScrollPaneView m_ScrollPaneView = null;

    private ImageButton m_ToggleToolbarButton = null;
    private HostCanvas m_HostCanvas = null;  // host screen capture
    private Tooltip m_Tooltip = null;  // tooltips
    private Toolbar m_Toolbar = null;  // main toolbar with navigation buttons (plus pause)

    private JAWMainFrame m_ParentFrame = null;
    private JAWRem m_Applet = null;

    private boolean m_fToolbarVisible = false;

    private HostFixedData m_HostFixedData;

    private ISequenceControl m_SequenceProcessor;  // connection to host
    private ISessionControl m_RemoteSession;  // links to HostSession object for File Transfer

    private WR_FT_JPanel m_FileXferUI = null;

    JAWMainPanel(JAWMainFrame parentFrame, ISessionControl remoteSession, JAWRem applet, HostCanvas hostCanvas) {
        m_ParentFrame = parentFrame;
        m_Applet = applet;
        m_RemoteSession = remoteSession;
        m_HostCanvas = hostCanvas;

	    setFont(parentFrame.getFont());

        // The sequence processor comes from the session and is shared by both scroll pane views
        // and the toolbar.
        m_SequenceProcessor = remoteSession.getSequenceProcessor();

        // create the scrollbar scroll pane child first, followed by the noscrollbar one
        m_ScrollPaneViewSB = new ScrollPaneView(1, m_SequenceProcessor, this, m_HostCanvas, m_Applet);
        // Both views are created up front so that enableScrollbars can switch between them without
        // building a new one.
        m_ScrollPaneViewNSB = new ScrollPaneView(2, m_SequenceProcessor, this, m_HostCanvas, m_Applet);

        // default scroll pane view follows the scrollbar setting
        m_ScrollPaneView = pcAnywhere.m_fShowScrollbars ? m_ScrollPaneViewSB : m_ScrollPaneViewNSB;
        addScrollViewPaneChild();

        m_Tooltip = new Tooltip();
		// The sequence processor is cast to IHostControl, so it must implement that interface as
		// well as ISequenceControl.
		m_Toolbar = new Toolbar((IHostControl)m_SequenceProcessor, m_ScrollPaneView, m_ScrollPaneView, remoteSession, m_Applet, m_Tooltip, this);

        // The processor is given the toolbar only after the toolbar has been built.
        m_SequenceProcessor.setToolbar(m_Toolbar);

        setLayout(new JAWBorderLayout());

        add(m_Tooltip, null);
        m_Tooltip.setVisible(false);

        // only display the navigation/actions toolbar when enabled and not in full screen
        if (pcAnywhere.m_fShowToolBar && !pcAnywhere.m_fFullScreen) {
            add(m_Toolbar, BorderLayout.NORTH);
            m_fToolbarVisible = true;
        }
		
		// suppress the special treatment of focus traversal keys by AWT so that they can be passed on to the host
        m_HostCanvas.setFocusTraversalKeysEnabled(false);

        // switch to the default scroll pane view (enabled or suppressed
        // scrollbars)
        enableScrollbars(pcAnywhere.m_fShowScrollbars);

        // The frame is given this panel only once construction is complete; menu actions are
        // ignored until then.
        m_ParentFrame.setMainPanel(this);

        if (!m_Applet.m_fOnWindows)
        	m_Toolbar.disableClipBoard(); 
    }  // JAWMainPanel()

    /**
     * Only the dialog's visibility is set here; there is no separate thread.
     */
    public void userClosingWindow() {
        // present a dialog to confirm the disconnection from the session
        EndSessionDialog ESDialog = new EndSessionDialog(
			m_ParentFrame, m_ScrollPaneView, m_ScrollPaneView.okToCancelHost());
		ESDialog.setVisible(true);

		// bring the dialog in front of other windows
		ESDialog.toFront();
    }  // userClosingWindow()

    /**
     * Timers stop before the frame is disposed; fields are set to null so a second call does
     * nothing.
     */
    public void closeFrame() {
        // stop the mouse position timer so that screen tips don't get displayed after the connection is closed
        if (m_Tooltip != null) {
            m_Tooltip.stopTooltipTimers();
            m_Tooltip = null;
        }

        if (m_ParentFrame != null) {
            m_ParentFrame.dispose();
            m_ParentFrame = null;
        }
    }  // closeFrame()

    public boolean getFrameInitialDisplayCenter() {
        return m_ParentFrame.getFrameInitialDisplayCenter();
    }

    public void showDisplay() {
		m_Applet.showDisplay();
        m_Toolbar.setEncryptionIcon(m_Applet.getEncryptionType());
    }  // showDisplay()

    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {
        // Assumes closeFrame has not run yet, because synchronizing on a null tooltip throws.
        synchronized (m_Tooltip) {
            m_Tooltip.stopTooltipTimers();
        }
    }  // mouseExited()
    public void mouseDragged(MouseEvent e) { updatePosition(e.getPoint(), e.getComponent()); }
    public void mouseMoved(MouseEvent e) { updatePosition(e.getPoint(), e.getComponent()); }

    public void mouseClicked(MouseEvent e) {
        synchronized (m_Tooltip) {
            m_Tooltip.setVisible(false);
            m_Tooltip.stopTooltipTimers();
        }
    }  // mouseClicked()

    public void mousePressed(MouseEvent e) {
        synchronized (m_Tooltip) {
            m_Tooltip.setVisible(false);
            m_Tooltip.stopTooltipTimers();
        }
    }  // mousePressed()

    public void centerFrame() {
        if (null != m_ParentFrame)
            m_ParentFrame.centerFrame();
    }

    public void packFrame() {
        m_ParentFrame.pack();
    }

    public void addScrollViewPaneChild() {
        m_ScrollPaneView.addScrollViewPaneChild();
    }  // addScrollViewPaneChild()

    public JAWMainFrame getParentFrame() {
        return m_ParentFrame;
    }

    public WR_FT_JPanel getFileXferPanel() {
        return m_FileXferUI;
    }

    public ISessionControl getSessionControl() {
        return m_RemoteSession;
    }

    public ScrollPaneView getScrollPaneView() {
        return m_ScrollPaneView;
    }

	public IToolbarControl getToolbar() {
		return m_Toolbar;
	}

    public Dimension getPreferredSize() {
        // A copy of the canvas's preferred size is made, so adding to it leaves the canvas's own
        // value untouched.
        Dimension dim = new Dimension(m_HostCanvas.getPreferredSize());  // from DisplayImage
        if (m_fToolbarVisible) {
            dim.height += (m_Toolbar.getPreferredSize().height);  // from Toolbar
        }
        // account for a 2 pixel border on each side
        dim.width += 4;
        // A 2 pixel border on each side adds 4 in both width and height; for example, a 640x480
        // canvas with a 30 pixel toolbar gives 644x514.
        dim.height += 4;

        return dim;
    }

	public void enableScrollbars(boolean fEnableScrollbars) {
        // track away from the old scrollpane view
        Point ptOldScrollPosition = new Point(0, 0);
        if (null != m_ScrollPaneView) {
            // get the scroll position of the current scroll pane view object
            ptOldScrollPosition = m_ScrollPaneView.getScrollPosition();
            // remove the old scrollpane view object
            remove(m_ScrollPaneView);
        }

        // assign the new view, add it to the main panel
        m_ScrollPaneView = fEnableScrollbars ? m_ScrollPaneViewSB : m_ScrollPaneViewNSB;
        // addScrollViewPaneChild is called both before and after the layout pass, so the view's
        // child is attached again once the sizes are known.
        addScrollViewPaneChild();
        add(m_ScrollPaneView, BorderLayout.CENTER);

        doLayout();
        // The new view is laid out first, so the restored scroll position is checked against its
        // real size.
        m_ScrollPaneView.doLayout();

        // have the new scroll view go to the last position
        m_ScrollPaneView.setScrollPosition(ptOldScrollPosition);
        addScrollViewPaneChild();
        m_HostCanvas.repaint();
    }  // enableScrollbars()

    private void updatePosition(Point pt, Component component) {
        synchronized(m_Tooltip) {
            Point loc = component.getLocation();
            // The tooltip is placed 23 pixels below the pointer, in the panel's coordinates.
            Point newPt = new Point(loc.x + pt.x, loc.y + pt.y + 23);
            Dimension tooltipSize = m_Tooltip.getSize();
            Dimension AppDimension = getSize();
            if ((newPt.x + tooltipSize.width) > AppDimension.width) {
                // A tooltip that would run past the right edge is moved left, leaving a 15 pixel
                // margin.
                newPt.x = AppDimension.width - tooltipSize.width - 15;
            }
            if ((newPt.y + tooltipSize.height) > AppDimension.height) {
                newPt.y = AppDimension.height - tooltipSize.height - 1;
            }
            m_Tooltip.setLocation(newPt);
            m_Tooltip.setVisible(false);  // hide the tooltip

            // always start a new timer for this event since adjacent buttons should always behave the same way
            m_Tooltip.startShowTooltipTimer();
        }
    }  // updatePosition()

    public void changeToFileXfer() {
        if (m_FileXferUI == null) {
            // The file transfer panel and its drive lists are built once, on the first switch, and
            // reused afterwards.
            m_FileXferUI = new WR_FT_JPanel(getSessionControl(), getSize(), true);
            m_RemoteSession.setFileXferPanel(m_FileXferUI);

            m_FileXferUI.initDriveListRemote(); 
	        m_FileXferUI.initDriveList(); 

	        // show the warning to the user that this feature is a prototype
            String strWarning = Messages.getString("JAWMainPanel.ProtoType__Use_only_on_test_machines.__n_May_cause_UNRECOVERABLE_DAMAGE_to_file_systems._1"); //$NON-NLS-1$
	        MessageBox warning = new MessageBox( m_ParentFrame, Messages.getString("JAWMainPanel.WARNING_2"), strWarning ); //$NON-NLS-1$
	        warning.show();
        }

        remove(m_ScrollPaneView);
        m_ScrollPaneView.setVisible(false);

        add(m_FileXferUI, BorderLayout.CENTER);
        m_FileXferUI.setVisible(true);
        doLayout();

        m_FileXferUI.revalidate();
        m_FileXferUI.repaint();
    }  // changeToFileXfer()

    public void changeToRemoteControl() {
        // Assumes changeToFileXfer has run at least once; otherwise m_FileXferUI is still null.
        remove(m_FileXferUI);
        m_FileXferUI.setVisible(false);

        add(m_ScrollPaneView, BorderLayout.CENTER);
        m_ScrollPaneView.setVisible(true);
        doLayout();

		// resume requesting host screen updates
        ((IHostControl)m_SequenceProcessor).PauseRemoteControl(false);
    }  // changeToRemoteControl()
}  // JAWMainPanel
