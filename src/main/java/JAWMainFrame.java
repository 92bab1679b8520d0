import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.UIManager;

class JAWMainFrame extends JFrame implements WindowListener, ActionListener {
    private static final long serialVersionUID = 8954887323351497615L;
    public static final boolean m_fDebug = false;

    // used to store information about the fileTransfer window state
    private WR_FT_OP_INFO m_OP_INFO = null;
    private WR_FT_OP_INFO m_ClipBoard = null;

    private ScrollPaneView m_ScrollPaneView = null;
    private JAWMainPanel m_MainPanel = null;
    private JAWRem m_applet = null;
    private boolean m_fInitialCenter = true;

    /**
     * This constructor prevents the windows close button from closing the frame but rather it calls the
     * windowClosing() method.  The windowClosing() method instead asks the user through a dialog box to confirm
     * a disconnection from the session.
     *
     * @param applet Applet that the JAWMainFrame is being called by
     */
    JAWMainFrame(JAWRem applet) {
        super();

        m_applet = applet;

        // replace the content pane layout with a new border layout
        getContentPane().setLayout(new BorderLayout(0, 0));
        
        addWindowListener(this);
        setMenuBar(createMenu());
        // Closing through the window button runs windowClosing instead of hiding the frame, so the
        // session is only ended after the user confirms.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        m_fInitialCenter = true;

        // use the applet's font for the frame
	    setFont(applet.getFont());

        // on Linux the system look and feel is only set for Java versions before 1.5
        try {
            if (JAWUtil.getOSType() == JAWDefines.OS_LINUX) {
                // get the major and minor digits of the JAVA.VERSION property
                String strJAVAVersion = System.getProperty("java.version"); //$NON-NLS-1$
                if (strJAVAVersion != null) {
                    // The first two numbers are read, so "1.4.2" gives 1 and 4 and qualifies,
                    // while "1.5.0", "9" or "17.0.15" does not.
                    String versionParts[] = strJAVAVersion.split("[^0-9]+");
                    int majorVersion = Integer.parseInt(versionParts[0]);
                    int minorVersion = versionParts.length > 1 ? Integer.parseInt(versionParts[1]) : 0;
                    if ((majorVersion <= 1) && (minorVersion < 5))
                        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }
            } else {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
        } catch (Exception e) {
            // Any failure while picking the look and feel is only logged, so the frame keeps the
            // default look and construction continues.
            System.out.println("Look and Feel Exception = " + e); //$NON-NLS-1$
        }
    }  // JAWMainFrame()

    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}

    /**
     * Assumes setScrollPaneView has already been called; with no view set, okToCancelHost throws a
     * NullPointerException here.
     */
    public void windowClosing(WindowEvent e) {
        // present a dialog to confirm the disconnection from the session
        EndSessionDialog ESDialog = new EndSessionDialog(this, m_ScrollPaneView, m_ScrollPaneView.okToCancelHost());
        DialogThread ESDialogThread = new DialogThread( Messages.getString("JAWMainFrame.End_Session_Thread_1"), ESDialog ); //$NON-NLS-1$
        // The confirmation dialog runs on its own thread, so this listener returns without waiting
        // for the user's answer.
        ESDialogThread.start();
    }  // windowClosing()

    public void setFrameSize(Dimension size) {
        setSize(size);
        doLayout();
    }  // setFrameSize()

    public JAWRem getApplet() {
        return m_applet;
    }

    public void setMainPanel(JAWMainPanel MainPanel) {
        m_MainPanel = MainPanel;
    }

    /**
     * This method sizes the JFrame to the bounds of the first screen device and maximizes it
     * when the full size was applied.
     */
    public void centerFrame() {
        // Indicate that the frame is no longer waiting for its initial centering
        m_fInitialCenter = false;

        // The frame is hidden while its size and location change and is shown again afterwards.
        this.setVisible(false);
        // Always uses the first screen device and its first configuration, whichever screen the
        // frame is on.
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getConfigurations()[0];

        Rectangle gcBounds = gc.getBounds();
        this.setSize(gcBounds.width, gcBounds.height);
        this.setLocation(gcBounds.x, gcBounds.y);
        this.setVisible(true);

        // maximize only when the frame actually received the full screen size
        Dimension size = this.getSize();
        // Maximizing is skipped when the frame ended up with a size other than the full screen
        // bounds, so the explicit size stays in effect.
        if ((size.height == gcBounds.height) && (size.width == gcBounds.width)) {
            this.setExtendedState(Frame.MAXIMIZED_BOTH);
        }
    }  // centerFrame()

    public JAWMainPanel getMainPanel() {
        return m_MainPanel;
    }

    public boolean getFrameInitialDisplayCenter() {
        return m_fInitialCenter;
    }

    public void setScrollPaneView(ScrollPaneView scrollPaneView) {
        m_ScrollPaneView = scrollPaneView;
    }  // setScrollPaneView()

    public MenuBar createMenu() {
        MenuBar Menu = new MenuBar();
        int currentMenuItem = 0;
        // create the file group
        Menu.add(new Menu(Messages.getString("JAWMainFrame.File_3")));  //$NON-NLS-1$
        // Items are wired by index right after being added, so the getItem indices below must
        // follow the order of the add calls.
        Menu.getMenu(currentMenuItem).add(new MenuItem(JAWDefines.EXIT_APP));
        Menu.getMenu(currentMenuItem).getItem(0).addActionListener(this);
        currentMenuItem++;

        // create the view group
        Menu.add(new Menu(JAWDefines.VIEW));
        Menu.getMenu(currentMenuItem).add(new MenuItem(JAWDefines.CLIPBOARD));
        Menu.getMenu(currentMenuItem).getItem(JAWDefines.VIEW_CLIPBOARD).addActionListener(this);
        Menu.getMenu(currentMenuItem).add(new MenuItem(JAWDefines.PREFERENCES));
        Menu.getMenu(currentMenuItem).getItem(JAWDefines.VIEW_ONLINE_OPTIONS).addActionListener(this);
        Menu.getMenu(currentMenuItem).add(new MenuItem(JAWDefines.SCALE));
        Menu.getMenu(currentMenuItem).getItem(JAWDefines.VIEW_SCREEN_SCALING).addActionListener(this);
        currentMenuItem++;

        // create the host group
        Menu.add(new Menu(JAWDefines.HOST));
        Menu.getMenu(currentMenuItem).add(new MenuItem(JAWDefines.ENDSESSION));
        Menu.getMenu(currentMenuItem).getItem(JAWDefines.COMMAND_END_SESSION).addActionListener(this);
        Menu.getMenu(currentMenuItem).add(new MenuItem(JAWDefines.RESTARTHOST));
        Menu.getMenu(currentMenuItem).getItem(JAWDefines.COMMAND_RESTART).addActionListener(this);
        // The result of toUpperCase is discarded, so the menu label is CTRLALTDEL exactly as
        // defined.
        JAWDefines.CTRLALTDEL.toUpperCase();
        Menu.getMenu(currentMenuItem).add(new MenuItem(JAWDefines.CTRLALTDEL));
        Menu.getMenu(currentMenuItem).getItem(JAWDefines.COMMAND_CTRL_ALT_DEL).addActionListener(this);
        currentMenuItem++;

        // create the help group
        Menu.add(new Menu(JAWDefines.HELP));
        Menu.getMenu(currentMenuItem).add(new MenuItem(JAWDefines.ABOUT));
        Menu.getMenu(currentMenuItem).getItem(JAWDefines.HELP_ABOUT).addActionListener(this);
        Menu.getMenu(currentMenuItem).add(new MenuItem(JAWDefines.LAUNCH_HELP));
        Menu.getMenu(currentMenuItem).getItem(JAWDefines.HELP_LAUNCH).addActionListener(this);

        return Menu;
    }  // createMenu()

    /**
     * Assumes the menu bar built by createMenu is installed: index 0 is the File group and index 1
     * is the View group.
     */
    public void switchControlModes(boolean getControl) {
        // enable/disable the proper menu bar groupings when needed
        MenuBar activeMenu = this.getMenuBar();
        if (getControl) {
            // With control taken, the File group is disabled and the View group enabled; without
            // control, the reverse.
            activeMenu.getMenu(0).enable(false);
            activeMenu.getMenu(1).enable(true);
        } else {
            activeMenu.getMenu(0).enable(true);
            activeMenu.getMenu(1).enable(false);
        }
    }  // switchControlModes()

    public void actionPerformed(ActionEvent ae) {
        // Menu actions are ignored until setMainPanel has been called.
        if (null == m_MainPanel)
             return;
             
        Toolbar tb = (Toolbar)m_MainPanel.getToolbar();
        MenuItem mi = ((MenuItem)ae.getSource());
        // Commands are compared by reference, which only matches because the items were created
        // from these same JAWDefines constants.
        if (ae.getActionCommand() == JAWDefines.EXIT_APP) {  // exit application
            // present a dialog to confirm the disconnection from the session
            EndSessionDialog ESDialog = new EndSessionDialog(this, m_ScrollPaneView, m_ScrollPaneView.okToCancelHost());
            DialogThread ESDialogThread = new DialogThread( Messages.getString("JAWMainFrame.End_Session_Thread_2"), ESDialog); //$NON-NLS-1$
            ESDialogThread.start();
        } else if (mi.getParent() == this.getMenuBar().getMenu(1)) {
            remoteControlActions(tb, ae);
        } else if (ae.getActionCommand() == JAWDefines.ENDSESSION) {  // disconnect
            // present a dialog to confirm the disconnection from the session
            EndSessionDialog ESDialog = new EndSessionDialog(this, m_ScrollPaneView, m_ScrollPaneView.okToCancelHost());
            DialogThread ESDialogThread = new DialogThread( Messages.getString("JAWMainFrame.End_Session_Thread_2"), ESDialog); //$NON-NLS-1$
            ESDialogThread.start();
        } else if (ae.getActionCommand() == JAWDefines.RESTARTHOST) {  // restart host
            new RebootHostDialog(this, m_ScrollPaneView, m_MainPanel.getSessionControl().getHostId());
        } else if (ae.getActionCommand() == JAWDefines.CTRLALTDEL) {  // send ctrl alt del
            tb.m_HostControl.hostCADHandler();
            tb.m_DisplayObject.setViewFocus();
        } else if (ae.getActionCommand() == JAWDefines.ABOUT) {  // about
            // The about box blocks in waitForUser until the user dismisses it, unlike the end
            // session dialogs, which run on their own threads.
            MessageBox about = new MessageBox( this, JAWDefines.ABOUT + Messages.getString("JAWMainFrame.__6") + JAWDefines.SYMANTEC + Messages.getString("JAWMainFrame.__7") + JAWDefines.FULL_PRODUCT_NAME, //$NON-NLS-2$ //$NON-NLS-1$
                                               JAWDefines.FULL_PRODUCT_NAME + Messages.getString("JAWMainFrame.__8") + JAWDefines.VERSION + Messages.getString("JAWMainFrame.__9") + "1.0.0.174" //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
                                                          + Messages.getString("JAWMainFrame._n_10") + Messages.getString("JAWMainFrame._n_11") + JAWDefines.PRODUCT_COPYRIGHT); //$NON-NLS-2$ //$NON-NLS-1$
            // display the dialog
            about.show();
            // wait for user interaction with the dialog
            about.waitForUser();
        } else if (ae.getActionCommand() == JAWDefines.LAUNCH_HELP) {  // Online Documentation
            m_applet.displayHelpURL();
        }
    }  // actionPerformed()

    private void remoteControlActions(Toolbar tb, ActionEvent ae) {
        if (null == m_MainPanel)
            return;
            
        if (ae.getActionCommand() == JAWDefines.CLIPBOARD) {  // clipboard
            // bring up the clipboard dialog box for setting clipboard options
            ClipboardDialog Clipboard = new ClipboardDialog(this, tb.m_HostControl);
            DialogThread ClipboardThread = new DialogThread(Messages.getString("JAWMainFrame.Clipboard_Dialog_Thread_4"), Clipboard); //$NON-NLS-1$
            ClipboardThread.start();
        } else if (ae.getActionCommand() == JAWDefines.PREFERENCES) {  // preferences
            // bring up the online options dialog box for setting display options
            OnlineOptionsDialog OnlineOptions = new OnlineOptionsDialog(this, tb.m_HostControl, tb.m_DisplayComponent, tb.m_DisplayObject);
            DialogThread OnlineOptionsThread = new DialogThread(Messages.getString("JAWMainFrame.Online_Options_Thread_5"), OnlineOptions); //$NON-NLS-1$
            OnlineOptionsThread.start();
        } else if (ae.getActionCommand() == JAWDefines.SCALE) {  // Screen Scaling
            boolean fScaleSet = false;
            // Button state 1 means scaling is currently on, so selecting the item turns scaling
            // off; any other state turns it on.
            if (tb.m_ScreenScalingButton.getButtonState() == 1) {
                fScaleSet = false;
            } else {
                fScaleSet = true;
            }
            tb.m_DisplayObject.enableScreenScaling(fScaleSet);
            tb.m_DisplayObject.setViewFocus();
            // ezSCROLL cannot be used on a scaled view, so turning scaling on also switches
            // ezSCROLL off and disables its button.
            if (fScaleSet) {
                // ScrollPaneView is scaled now, so disable ezSCROLL
                tb.m_ScreenScalingButton.setButtonState(1);
                tb.m_ScreenScalingButton.flipCurrentlyOn();
                tb.m_DisplayObject.enableEzScroll(false);
                tb.m_ezSCROLLButton.setButtonState(0);
                tb.m_ezSCROLLButton.setLatchState(false);
                tb.m_ezSCROLLButton.setEnabled(false);
            } else {
                // ScrollPaneView is unscaled now, so re-enable ezSCROLL
                tb.m_ezSCROLLButton.setEnabled(true);
                tb.m_ScreenScalingButton.setButtonState(0);
                tb.m_ScreenScalingButton.flipCurrentlyOn();
            }
        }
    }  // remoteControlActions()

    private void fileTransferActions(Toolbar tb, ActionEvent ae) {
        if (null == m_MainPanel)
            return;
        // Every command acts on the tree that currently has focus in the file transfer split pane.
        WR_FT_JTree TreeWithFocus = m_MainPanel.getFileXferPanel().getJSplitPane().getTreeWithFocus();
        if (ae.getActionCommand() == JAWDefines.CUT) {  // cut
            TreeWithFocus.selectedNodeCut();
        } else if (ae.getActionCommand() == JAWDefines.COPY) {  // copy
            TreeWithFocus.selectedNodeCopy();
        } else if (ae.getActionCommand() == JAWDefines.PASTE) {  // paste
            TreeWithFocus.selectedNodePaste();
        } else if (ae.getActionCommand() == JAWDefines.DELETE) {  // delete
            TreeWithFocus.selectedNodeDelete();
        } else if (ae.getActionCommand() == JAWDefines.RENAME) {  // rename
            TreeWithFocus.selectedNodeRename();
        } else if (ae.getActionCommand() == JAWDefines.NEWFOLDER) {  // new folder
            TreeWithFocus.createNewFolder();
        } else if (ae.getActionCommand() == JAWDefines.PROPERTIES) {  // properties
            TreeWithFocus.selectedNodePropertiesDisplay();
        }
    }  // fileTransferActions()

    public void enableFileMenuItem(int menuItem, boolean enabled) {
        // file transfer menu items
        Menu fileMenu = this.getMenuBar().getMenu(0);
        int newMenuItem = menuItem; 
        // indices 4 to 6 are shifted further through the fall-through below
        switch (newMenuItem) {
            case 6:
                newMenuItem++;
            case 5:
                newMenuItem++;
            case 4:
                newMenuItem++;
            default:
                break;
        }
        // the File menu now holds only Exit, so items it no longer has are skipped
        if (newMenuItem < fileMenu.getItemCount())
            fileMenu.getItem(newMenuItem).enable(enabled);
    }  // enableFileMenuItem()

    public ScrollPaneView GetScrollPaneView() {
        return m_ScrollPaneView;
    }

    public void setOPINFO(WR_FT_OP_INFO opinfo) {
        // A copy of the argument is stored, so later changes the caller makes to the object do not
        // affect the saved state.
        m_OP_INFO = new WR_FT_OP_INFO(opinfo);
    }

    public void setClipBoard(WR_FT_OP_INFO clip) {
        // A null argument clears the clipboard; anything else is stored as a copy.
        if (clip == null)
            m_ClipBoard = null;
        else 
            m_ClipBoard = new WR_FT_OP_INFO(clip);
    }

    public WR_FT_OP_INFO getOPINFO() {
        return m_OP_INFO;
    }
    
    public WR_FT_OP_INFO getClipBoard() {
        return m_ClipBoard;
    }
}  // JAWMainFrame
