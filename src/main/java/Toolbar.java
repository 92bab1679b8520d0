/*
 * Builds the toolbar strip above a remote session and routes its button clicks. Two button sets
 * share one null-layout panel: the remote control set is shown at first, and the file transfer set
 * replaces it when the latched switch button is pressed. The switch and end session buttons, the
 * encryption indicator and the activity lights stay in both modes. mouseReleased reads
 * m_RemoteControlMode, which only switchControlModes changes, to pick which handler gets the
 * click. componentResized moves the two indicators to the right edge, or hides them when the panel
 * is narrow.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * The panel listens to its own events and to those of every button, so one set of mouse handlers
 * serves the whole toolbar.
 */
class Toolbar extends JPanel implements MouseListener, FocusListener,
    ComponentListener, IToolbarControl
{
  
  /**
   * Used for host commands such as Ctrl+Alt+Del and passed on to the option and clipboard dialogs.
   */
  public IHostControl         m_HostControl             = null;

  /**
   * Passed to the reboot, options and end session dialogs.
   */
  public Component            m_DisplayComponent        = null;

  /**
   * Receives the scaling and scrolling changes and gets focus back after most toolbar actions.
   */
  public IDisplayControl      m_DisplayObject           = null;

  private IAppletControl      m_Applet                  = null;

  private Tooltip             m_Tooltip                 = null;

  /**
   * Starts true because the constructor adds the remote control set; only switchControlModes
   * changes it.
   */
  private boolean             m_RemoteControlMode       = true;

  private ISessionControl     m_SessionControl;

  // Remote Control Buttons
  public ImageButton          m_ScreenScalingButton, m_ezSCROLLButton,
      m_OnlineOptionsButton, m_ClipboardButton, m_CADButton, m_RebootHostButton,
      m_FileXferButton, m_EndSessionButton, m_HelpButton;

  // File Transfer Buttons
  public ImageButton          m_CutButton, m_CopyButton, m_PasteButton,
      m_DeleteButton, m_RenameButton, m_NewFolderButton,
      m_PropertiesButton;

  // Common Buttons
  private CommLightsCanvas    m_CommLights;
  /**
   * Only shows the level passed to setEncryptionIcon; it starts hidden until the panel is wide
   * enough.
   */
  private ImageButton         m_EncryptButton;

  /**
   * Both button sets must be created before addRemoteControlButtons runs, because that method
   * removes the file transfer buttons. Every button, including ones not yet on the panel, gets
   * this panel as mouse listener and the shared tooltips listener for motion.
   */
  Toolbar(IHostControl hostControl, Component displayComponent,
      IDisplayControl displayObject, ISessionControl sessionControl,
      IAppletControl pcAnywhere, Tooltip tooltip,
      MouseMotionListener tooltips)
  {
    super();
    m_SessionControl = sessionControl;
    m_HostControl = hostControl;
    m_DisplayComponent = displayComponent;
    m_DisplayObject = displayObject;
    m_Applet = pcAnywhere;
    m_Tooltip = tooltip;
    // With no layout manager, every child keeps only the bounds set here and in the create
    // methods, and nothing resizes them.
    setLayout(null);
    setBackground(SystemColor.control);

    // initialize file transfer buttons
    createFileTransferButtons();

    // initialize remote control buttons
    createRemoteControlButtons();

    // crypt indicator
    m_EncryptButton = new ImageButton(JAWDefines.encryptionImageBar[0], false,
        JAWDefines.ENCRYPTION);
    // With a null layout a child has no size until one is set, so its preferred size is applied by
    // hand.
    Dimension butsize = m_EncryptButton.getPreferredSize();
    m_EncryptButton.setSize(butsize.width, butsize.height);
    m_EncryptButton.setVisible(false);

    // transmission light
    m_CommLights = new CommLightsCanvas(m_SessionControl,
        JAWDefines.ACTIVITYINDICATOR);
    Dimension pcsize = m_CommLights.getPreferredSize();
    // Only half the preferred height is used; for example, a preferred height of 20 gives lights
    // 10 pixels tall.
    m_CommLights.setSize(pcsize.width, pcsize.height / 2);
    m_CommLights.setVisible(false);

    //Set the comm lights 
    if (m_SessionControl instanceof JAWRemoteSession)
        ((JAWRemoteSession)m_SessionControl).setCommLights(m_CommLights);

    addMouseListener(this);
    addComponentListener(this);
    addFocusListener(this);

    // Removing components that were never added has no effect, so this call just adds the remote
    // control set.
    addRemoteControlButtons();
    // These four are outside both button sets, so switching modes never removes them.
    add(m_FileXferButton);
    add(m_EndSessionButton);
    add(m_EncryptButton);
    add(m_CommLights);

    //Mouse listerners
    m_ScreenScalingButton.addMouseListener(this);
    m_ezSCROLLButton.addMouseListener(this);
    m_OnlineOptionsButton.addMouseListener(this);
    m_ClipboardButton.addMouseListener(this);
    m_CADButton.addMouseListener(this);
    m_RebootHostButton.addMouseListener(this);
    m_FileXferButton.addMouseListener(this);
    m_EndSessionButton.addMouseListener(this);
    m_CommLights.addMouseListener(this);
    m_HelpButton.addMouseListener(this);

    // added for file transfer tool bar buttons
    m_CutButton.addMouseListener(this);
    m_CopyButton.addMouseListener(this);
    m_PasteButton.addMouseListener(this);
    m_DeleteButton.addMouseListener(this);
    m_RenameButton.addMouseListener(this);
    m_NewFolderButton.addMouseListener(this);
    m_PropertiesButton.addMouseListener(this);

    //Remote Control button listeners
    m_ScreenScalingButton.addMouseMotionListener(tooltips);
    m_ezSCROLLButton.addMouseMotionListener(tooltips);
    m_OnlineOptionsButton.addMouseMotionListener(tooltips);
    m_ClipboardButton.addMouseMotionListener(tooltips);
    m_CADButton.addMouseMotionListener(tooltips);
    m_RebootHostButton.addMouseMotionListener(tooltips);
    m_FileXferButton.addMouseMotionListener(tooltips);
    m_EndSessionButton.addMouseMotionListener(tooltips);
    m_CommLights.addMouseMotionListener(tooltips);
    m_HelpButton.addMouseMotionListener(tooltips);

    //File transfer button listeners
    m_CutButton.addMouseMotionListener(tooltips);
    m_CopyButton.addMouseMotionListener(tooltips);
    m_PasteButton.addMouseMotionListener(tooltips);
    m_DeleteButton.addMouseMotionListener(tooltips);
    m_RenameButton.addMouseMotionListener(tooltips);
    m_NewFolderButton.addMouseMotionListener(tooltips);
    m_PropertiesButton.addMouseMotionListener(tooltips);

  }

  /**
   * Nothing happens while the panel shows the wait cursor; otherwise any click hides the tooltip
   * and stops its timers.
   */
  public synchronized void mouseClicked(MouseEvent e)
  {
    /*
     * Return if the system busy cursor is on.
     */
    if (getCursor() == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) return;

    // kill tooltip...
    m_Tooltip.setVisible(false);
    m_Tooltip.stopTooltipTimers();
  }

  /**
   * Unlike click and release, a press hides the tooltip even while the wait cursor is shown.
   */
  public synchronized void mousePressed(MouseEvent e)
  {
    // kill tooltip...
    m_Tooltip.setVisible(false);
    m_Tooltip.stopTooltipTimers();
  }

  /**
   * Only image buttons and the activity lights supply tooltip text; entering any other component,
   * such as the panel itself, hides the tooltip.
   */
  public synchronized void mouseEntered(MouseEvent e)
  {
    Component c = e.getComponent();

    if (c instanceof ImageButton)
    {
      m_Tooltip.setText(((ImageButton) c).getText());
    } else if (c instanceof CommLightsCanvas)
      m_Tooltip.setText(((CommLightsCanvas) c).getText());
    else
      m_Tooltip.setVisible(false);
  }

  public synchronized void mouseExited(MouseEvent e)
  {
    m_Tooltip.stopTooltipTimers();
  }

  /**
   * Positions are not recomputed because each button keeps the bounds it got when created. The
   * caller must validate and repaint when the panel is already visible.
   */
  private void addRemoteControlButtons()
  {
    remove(m_CutButton);
    remove(m_CopyButton);
    remove(m_PasteButton);
    remove(m_DeleteButton);
    remove(m_RenameButton);
    remove(m_NewFolderButton);
    remove(m_PropertiesButton);

    add(m_ScreenScalingButton);
    add(m_ezSCROLLButton);
    add(m_OnlineOptionsButton);
    add(m_ClipboardButton);
    add(m_CADButton);
    add(m_RebootHostButton);
    add(m_HelpButton);
  }

  /**
   * The mirror of addRemoteControlButtons; the shared switch and end session buttons are neither
   * removed nor added.
   */
  private void addFileTransferButtons()
  {
    remove(m_ScreenScalingButton);
    remove(m_ezSCROLLButton);
    remove(m_OnlineOptionsButton);
    remove(m_ClipboardButton);
    remove(m_CADButton);
    remove(m_RebootHostButton);
    remove(m_HelpButton);

    add(m_CutButton);
    add(m_CopyButton);
    add(m_PasteButton);
    add(m_DeleteButton);
    add(m_RenameButton);
    add(m_NewFolderButton);
    add(m_PropertiesButton);
  }

  /**
   * @goal create the remote control buttons
   */
  public void createRemoteControlButtons()
  {
    // Steps are fixed at 20 or 40 pixels, not taken from button widths. Traced, the x positions
    // are 5, 25, 65, 85, 125, 145, 185, then 225 for the switch and 245 for end session; the last
    // step to 270 is never used.
    int xPos = 5;

    // Set up the scaling button...
    m_ScreenScalingButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_SCREENSCALING], true,
        JAWDefines.SCALE);
    // When the flag tested here is set, both scaling and ezSCROLL start disabled.
    if (pcAnywhere.m_fEzZoom) m_ScreenScalingButton.setEnabled(false);
    Dimension butsize = m_ScreenScalingButton.getPreferredSize();
    m_ScreenScalingButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += 20;

    // Set up the ezSCROLL button...
    m_ezSCROLLButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_EZSCROLL], true,
        JAWDefines.EZSCROLL);
    if (pcAnywhere.m_fEzZoom) m_ezSCROLLButton.setEnabled(false);
    butsize = m_ezSCROLLButton.getPreferredSize();
    m_ezSCROLLButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += 40;

    // Set up the Online Options button...
    m_OnlineOptionsButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_ONLINEOPTIONS], false,
        JAWDefines.PREFERENCES);
    butsize = m_OnlineOptionsButton.getPreferredSize();
    m_OnlineOptionsButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += 20;

    // Set up the Clip Board button...
    m_ClipboardButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_CLIPBOARD], false,
        JAWDefines.TRANSFERCLIPBOARD);
    butsize = m_ClipboardButton.getPreferredSize();
    m_ClipboardButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += 40;

    // Set up the Ctrl->Alt->Del button...
    m_CADButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_CAD], false,
        JAWDefines.CTRLALTDEL);
    butsize = m_CADButton.getPreferredSize();
    m_CADButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += 20;

    // Set up the Reboot button...
    m_RebootHostButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_REBOOTHOST], false,
        JAWDefines.RESTARTHOST);
    butsize = m_RebootHostButton.getPreferredSize();
    m_RebootHostButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += 40;

    // Set up the Help button...
    m_HelpButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_HELP], false,
        JAWDefines.HELP);
    butsize = m_HelpButton.getPreferredSize();
    m_HelpButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += 40;

    // Set up the Switch button...
    m_FileXferButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_FILEXFER], true,
        JAWDefines.SWITCH);
    butsize = m_FileXferButton.getPreferredSize();
    m_FileXferButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += 20;

    // Set up the End Session button...
    m_EndSessionButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_ENDSESSION], false,
        JAWDefines.ENDSESSION);
    butsize = m_EndSessionButton.getPreferredSize();
    m_EndSessionButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += 25;

  }

  /**
   * @goal create the file transfer buttons
   */
  public void createFileTransferButtons()
  {
    // Here each step is the real button width, with 20 extra pixels after delete, new folder and
    // properties. With 24-pixel buttons the x positions are 5, 29, 53, 77, 121, 145 and 189. The
    // row ends at 213, left of the switch button at 225. Wider buttons would overlap it.
    int xPos = 5;

    // Set up the cut button
    m_CutButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_CUT], false,
        JAWDefines.CUT);
    Dimension butsize = m_CutButton.getPreferredSize();
    m_CutButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += butsize.width;

    // Set up the copy button
    m_CopyButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_COPY], false,
        JAWDefines.COPY);
    butsize = m_CopyButton.getPreferredSize();
    m_CopyButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += butsize.width;

    // Set up the paste button...
    m_PasteButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_PASTE], false,
        JAWDefines.PASTE);
    butsize = m_PasteButton.getPreferredSize();
    m_PasteButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += butsize.width;

    // Set up the delete button...
    m_DeleteButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_DELETE], false,
        JAWDefines.DELETE);
    butsize = m_DeleteButton.getPreferredSize();
    m_DeleteButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += butsize.width + 20;

    // Set up the rename button...
    m_RenameButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_RENAME], false,
        JAWDefines.RENAME);
    butsize = m_RenameButton.getPreferredSize();
    m_RenameButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += butsize.width;

    // Set up the create new folder button...
    m_NewFolderButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_NEWFOLDER], false,
        JAWDefines.NEWFOLDER);
    butsize = m_NewFolderButton.getPreferredSize();
    m_NewFolderButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += butsize.width + 20;

    // Set up the property button button...
    m_PropertiesButton = new ImageButton(JAWDefines.toolbarImage[JAWDefines.IMAGE_PROPERTIES], false,
        JAWDefines.PROPERTIES);
    butsize = m_PropertiesButton.getPreferredSize();
    m_PropertiesButton.setBounds(xPos, 5, butsize.width, butsize.height);
    xPos += butsize.width + 20;

  }

  /**
   * A release on any disabled component of the same class as the end session button only repaints.
   * All other releases go to the handler for the current mode, unless the wait cursor is shown.
   */
  public synchronized void mouseReleased(MouseEvent e)
  {
    if (getCursor() == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) return;
    Component c = e.getComponent();

    if (e.getSource().getClass() == m_EndSessionButton.getClass()
        && !(((ImageButton) e.getSource()).isEnabled()))
    {
      repaint();
      return;
    }

    if (isRemoteControlMode())
      remoteControlMouseButtonAction(c);
    else
      fileTransferMouseButtonAction(c);
  }

  /**
   * Compares by identity with the stored buttons, so components from the other set match nothing
   * here.
   */
  private void remoteControlMouseButtonAction(Component c)
  {
    if (c == m_OnlineOptionsButton)
    {
      displayOnLineOptionsDlg();
    } else if (c == m_CADButton)
    {
      m_HostControl.hostCADHandler();
      m_DisplayObject.setViewFocus();
    } else if (c == m_ScreenScalingButton)
    {

      // Scaling and ezSCROLL are kept exclusive. Latching scaling turns ezSCROLL off, pops and
      // unlatches its button and disables it. Releasing scaling only re-enables ezSCROLL and does
      // not turn it back on.
      boolean bEnable = false;

      // button state 1 means the button is latched down
      if (m_ScreenScalingButton.getButtonState() == 1)
      {
        bEnable = true;
      }

      m_DisplayObject.enableScreenScaling(bEnable);
      m_DisplayObject.setViewFocus();

      if (bEnable)
      {
        m_DisplayObject.enableEzScroll(false);
        m_ezSCROLLButton.setButtonState(0);
        m_ezSCROLLButton.setLatchState(false);
        m_ezSCROLLButton.setEnabled(false);
      } else
      {
        m_ezSCROLLButton.setEnabled(true);
      }

    } else if (c == m_RebootHostButton)
    {
      displayRebootHostDlg();
    } else if (c == m_EndSessionButton)
    {
      displayEndSessionDlg();
    } else if (c == m_HelpButton)
    {
      m_Applet.displayHelpURL();
    } else if (c == m_FileXferButton)
    {
      switchControlModes();
    } else if (c == m_ClipboardButton)
    {
      displayClipboardDlg();
    } else if (c == m_ezSCROLLButton)
    {
      // Toggling ezSCROLL leaves the scaling button and its state untouched.
      boolean bEnable = false;

      if (m_ezSCROLLButton.getButtonState() == 1)
      {
        bEnable = true;
      }

      m_DisplayObject.enableEzScroll(bEnable);
      m_DisplayObject.setViewFocus();
    }

  }

  private void fileTransferMouseButtonAction(Component c)
  {
    // The tree is looked up before the button is checked, so even switch and end session clicks
    // need the parent to be a JAWMainPanel with a file transfer pane. The action applies to
    // whichever tree has focus.
    WR_FT_JTree tree = ((JAWMainPanel) getParent()).getFileXferPanel().getJSplitPane().getTreeWithFocus();
    if (c == m_CutButton)
      tree.selectedNodeCut();
    else if (c == m_CopyButton)
      tree.selectedNodeCopy();
    else if (c == m_PasteButton)
      tree.selectedNodePaste();
    else if (c == m_DeleteButton)
      tree.selectedNodeDelete();
    else if (c == m_RenameButton)
      tree.selectedNodeRename();
    else if (c == m_NewFolderButton)
      tree.createNewFolder();
    else if (c == m_PropertiesButton)
      tree.selectedNodePropertiesDisplay();
    else if (c == m_FileXferButton)
      switchControlModes();
    else if (c == m_EndSessionButton)
      displayEndSessionDlg();
  }

  private void displayOnLineOptionsDlg()
  {
    OnlineOptionsDialog Dlg;
    // The dialog is run through a DialogThread started here, so the mouse handler returns without
    // waiting for it.
    Dlg = new OnlineOptionsDialog(JAWUtil.getParentFrame(this),
        m_HostControl, m_DisplayComponent, m_DisplayObject);
    new DialogThread(Messages.getString("Toolbar.Online_Options_Thread_1"), Dlg).start(); //$NON-NLS-1$
  }

  private void displayRebootHostDlg()
  {
    // Unlike the other dialogs, this one is only constructed, with no DialogThread.
    new RebootHostDialog(m_SessionControl
        .getMainFrame(), m_DisplayComponent, m_SessionControl.getHostId());
  }

  private void displayClipboardDlg()
  {
    ClipboardDialog clipboardDlg = new ClipboardDialog(JAWUtil
        .getParentFrame(this), m_HostControl);
    new DialogThread(Messages.getString("Toolbar.Clipboard_Dialog_Thread_4"), clipboardDlg).start(); //$NON-NLS-1$    
  }

  private void displayEndSessionDlg()
  {
    // okToCancelHost is read once, when the dialog is built.
    EndSessionDialog endSessionDlg = new EndSessionDialog(
        (JAWMainFrame) JAWUtil.getParentFrame(this), m_DisplayComponent,
        m_DisplayObject.okToCancelHost());
    new DialogThread(Messages.getString("Toolbar.End_Session_Thread_3"), endSessionDlg).start(); //$NON-NLS-1$ 
  }

  private void switchControlModes()
  {
    JAWMainFrame parentFrame = (JAWMainFrame) JAWUtil.getParentFrame(this);
    boolean remoteControlMode = true;
    JAWMainPanel parent = (JAWMainPanel) getParent();
    // A latched switch button (state 1) means file transfer mode; any other state returns to
    // remote control. In each branch the parent panel changes first, then the buttons are swapped,
    // the flag is set and the frame is told.
    if (m_FileXferButton.getButtonState() == 1)
    {
      parent.changeToFileXfer();
      addFileTransferButtons();
      remoteControlMode = false;
      m_RemoteControlMode = remoteControlMode;
      parentFrame.switchControlModes(remoteControlMode);
    } else
    {
      parent.changeToRemoteControl();
      addRemoteControlButtons();
      remoteControlMode = true;
      m_RemoteControlMode = remoteControlMode;
      parentFrame.switchControlModes(remoteControlMode);
    }
    // Children were added and removed, so the panel must be validated and repainted before they
    // show correctly.
    validate();
    repaint();
  }

  /**
   * Focus on the toolbar is always passed straight to the display object.
   */
  public void focusGained(FocusEvent e)
  {
    // give focus back to the display...
    m_DisplayObject.setViewFocus();
  }

  public void focusLost(FocusEvent e)
  {

  }

  /**
   * Each disable method turns off both the toolbar button and the matching menu item. View items
   * are in menu 1 and command items in menu 2, found through the parent panel's frame.
   */
  public void disableClipBoard()
  {
    m_ClipboardButton.setEnabled(false);
    ((JAWMainPanel) getParent()).getParentFrame().getMenuBar().getMenu(1).getItem(JAWDefines.VIEW_CLIPBOARD).setEnabled(false);
  }

  public void disableOnlineOptions()
  {
    m_OnlineOptionsButton.setEnabled(false);
    ((JAWMainPanel) getParent()).getParentFrame().getMenuBar().getMenu(1).getItem(JAWDefines.VIEW_ONLINE_OPTIONS).setEnabled(false);
  }

  public void disableRebootHost()
  {
    m_RebootHostButton.setEnabled(false);
    ((JAWMainPanel) getParent()).getParentFrame().getMenuBar().getMenu(2).getItem(JAWDefines.COMMAND_RESTART).setEnabled(false);
  }

  public void disableCAD()
  {
    m_CADButton.setEnabled(false);
    ((JAWMainPanel) getParent()).getParentFrame().getMenuBar().getMenu(2).getItem(JAWDefines.COMMAND_CTRL_ALT_DEL).setEnabled(false);

  }

  /**
   * Present only to meet the interface; this toolbar has nothing to update.
   */
  public void updateCursorShape(int hotX, int hotY, byte[] mask, int ct)
  {
  }

  /**
   * The toolbar's preferred size is the activity lights' full preferred size, not the halved size
   * they are drawn at, so their height sets the toolbar height.
   */
  public Dimension getPreferredSize()
  {

    return m_CommLights.getPreferredSize();

  }

  public boolean isRemoteControlMode()
  {
    return m_RemoteControlMode;
  }

  public void setEncryptionIcon(int Level)
  {
    int Index;

    // map the encryption level to its image index
    switch (Level)
    {
    case -1:
      Index = 0;
      break;
    case 0:
      Index = 1;
      break;
    case 1:
      Index = 2;
      break;
    default:
      Index = 0;
      break;
    }

    // The armed and unarmed images are the same, so pressing the indicator does not change how it
    // looks.
    m_EncryptButton.setUnarmedImage(JAWDefines.encryptionImageBar[Index]);
    m_EncryptButton.setArmedImage(JAWDefines.encryptionImageBar[Index]);
  }

  public void enableFileTransferToolbarButton(int buttonID, boolean enable)
  {
    // Unknown IDs change nothing, but the panel is still validated and repainted.
    switch (buttonID)
    {
    case JAWDefines.FILE_CUT:
      m_CutButton.setEnabled(enable);
      break;
    case JAWDefines.FILE_COPY:
      m_CopyButton.setEnabled(enable);
      break;
    case JAWDefines.FILE_PASTE:
      m_PasteButton.setEnabled(enable);
      break;
    case JAWDefines.FILE_DELETE:
      m_DeleteButton.setEnabled(enable);
      break;
    case JAWDefines.FILE_RENAME:
      m_RenameButton.setEnabled(enable);
      break;
    case JAWDefines.FILE_PROPERTIES:
      m_PropertiesButton.setEnabled(enable);
      break;
    case JAWDefines.FILE_NEWFOLDER:
      m_NewFolderButton.setEnabled(enable);
      break;
    default:
      break;
    }
    validate();
    repaint();
  }

  public void popEzZoomButton()
  {
  }

  public void enableToggleScrollbarsButton()
  {
  }

  public void enableScreenScalingButton()
  {
    m_ScreenScalingButton.setEnabled(true);
  }

  public void enableEzScrollButton()
  {
    m_ezSCROLLButton.setEnabled(true);
  }
  /**
   * Only resets the button to up and unlatched; the display's scaling is not changed here.
   */
  public void popScreenScalingButton()
  {
    m_ScreenScalingButton.setButtonState(0);
    m_ScreenScalingButton.setLatchState(false);
  }
  
  public void componentShown(ComponentEvent e)
  {

  }

  public void componentHidden(ComponentEvent e)
  {

  }

  public void componentMoved(ComponentEvent e)
  {

  }

  public void componentResized(ComponentEvent e)
  {
    int Width = getSize().width;

    // At 440 pixels or less both indicators are hidden. At 600 pixels, with 60-pixel lights and a
    // 20-pixel encryption button, the lights go to x 537 and the button to x 515. The 5-pixel
    // margin leaves a 2-pixel gap between them.
    if (Width > 440)
    {
      int CommLightsWidth = m_CommLights.getSize().width;

      m_CommLights.setLocation((Width - CommLightsWidth - 3), 5);
      m_CommLights.setVisible(true);

      m_EncryptButton
          .setLocation((Width - CommLightsWidth - m_EncryptButton.getWidth() - 5),
              4);
      m_EncryptButton.setVisible(true);
    } else
    {
      m_CommLights.setVisible(false);
      m_EncryptButton.setVisible(false);
    }

  }
}
