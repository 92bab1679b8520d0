/*
 * Shows a modal progress dialog during a file transfer, with an animation strip, the file name,
 * the from and to folders, a progress bar and a Cancel button. The constructor clears the
 * cancelled flag on both the target panel and the destination tree's panel, then starts an
 * animation thread. show runs on the event thread and is skipped once that thread has been told to
 * stop. Cancel, from the button or from closing the window while the button is enabled, sends a
 * cancel action and starts a monitor thread. transferCancelled stops both threads, resets the
 * status bar and disposes the dialog on the event thread.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class WR_FT_FileTransferringDlg extends JAWDialog implements WindowListener,
ActionListener {

  /**
   * Its enabled state records whether a cancel has been sent yet, and windowClosing reads it.
   */
  private JAWJButton                    m_CancelBtn           = null;
  private Checkbox m_AnotherCallCheckbox = null;

  /**
   * Cast to WR_FT_JPanel wherever it is used, so it must be one.
   */
  private Component                     m_TargetComponent;
  private JFrame                        m_ParentFrame;

  private String                        m_HostName;

  private JLabel labelFileName;
  private JLabel                        labelTimeRemaining    = new JLabel();
  private JLabel                        labelSourceDestinFolders = new JLabel();

  WR_FT_FileTransferringPanel           m_AnimationPanel      = null;

  private WR_FT_ProgressBar m_ProgressBar = null;

  private WR_FT_StatusBar m_StatusBar   = null;

  /**
   * Its m_Stop flag is read by show and set by transferCancelled.
   */
  DialogThread                          m_Thread              = null;
  /**
   * Stays null until cancelFileXfer runs.
   */
  WR_FT_DLG_MonitorThread               m_MonitorThread       = null;

  WR_FT_OP_INFO                         m_Data                = null;


  WR_FT_FileTransferringDlg(final JFrame parent, final Component p_oTargetComponent,
    final String fileName, final WR_FT_OP_INFO data) {

    super(parent, fileName, true);

    m_ParentFrame = parent;
    m_TargetComponent = p_oTargetComponent;
    m_Data = data;

    getContentPane().setLayout(new BorderLayout());

    // The dialog has a fixed size of 290 by 180 and cannot be resized.
    final int dialogHeight = 180;
    final int dialogWidth = 290;

    m_AnimationPanel = new WR_FT_FileTransferringPanel();
    m_AnimationPanel.setPreferredSize(new Dimension(200, 40));

    JPanel secondPanel = new JPanel();

    secondPanel.setLayout(new BorderLayout());
    secondPanel.setPreferredSize(new Dimension(200, 30));

    JPanel lablesPanel = new JPanel(new BorderLayout());
    labelFileName = new JLabel(Messages.getString("WR_FT_FileTransferringDlg.File_Name_1")); //$NON-NLS-1$
    labelTimeRemaining = new JLabel();
    labelSourceDestinFolders = new JLabel(Messages.getString("WR_FT_FileTransferringDlg.From___To__2")); //$NON-NLS-1$
    labelFileName.setBorder(new EmptyBorder(0, 5, 0 , 5));
    labelTimeRemaining.setBorder(new EmptyBorder(5, 5, 0 , 5));
    labelSourceDestinFolders.setBorder(new EmptyBorder(0, 5, 0 , 5));
    lablesPanel.add(labelFileName, BorderLayout.NORTH);
    lablesPanel.add(labelSourceDestinFolders, BorderLayout.SOUTH);
    
    lablesPanel.setBorder(new EmptyBorder(5, 0, 0 , 5));
    
    
    JPanel progressBarPanel = new JPanel(new BorderLayout());
    // The bar sits above the time-remaining label in its own panel.
    m_ProgressBar = new WR_FT_ProgressBar(210, 25);
    progressBarPanel.add(m_ProgressBar, BorderLayout.NORTH);
    progressBarPanel.add(labelTimeRemaining, BorderLayout.SOUTH);
    
    
    progressBarPanel.setBorder(new EmptyBorder(5, 0, 0 , 5));
    
    secondPanel.add(lablesPanel, BorderLayout.NORTH);
    secondPanel.add(progressBarPanel, BorderLayout.CENTER);

    // Third panel - contains the cancel button.
    JPanel thirdPanel = new JPanel(new FlowLayout());
    thirdPanel.setMinimumSize(new Dimension(190, 50));
    thirdPanel.setPreferredSize(new Dimension(190, 40));
    thirdPanel.setMaximumSize(new Dimension(190, 50));

    m_CancelBtn = new JAWJButton(JAWDefines.CANCEL);
    m_CancelBtn.setPreferredSize(new Dimension(80, 25));
    thirdPanel.add(m_CancelBtn);

    getContentPane().add(m_AnimationPanel, BorderLayout.NORTH);
    getContentPane().add(secondPanel, BorderLayout.CENTER);
    getContentPane().add(thirdPanel, BorderLayout.SOUTH);

    setResizable(false);

    setBackground(SystemColor.control);
    thirdPanel.setBackground(getBackground());
    m_AnimationPanel.setBackground(getBackground());
    setForeground(SystemColor.textText);
    thirdPanel.setForeground(getForeground());
    m_AnimationPanel.setForeground(getForeground());
    
    setSize(dialogWidth, dialogHeight);
    // Centering comes after setSize, so it uses the final dimensions.
    centerDialog(CENTER_PARENT);

    m_CancelBtn.requestFocus();
    addWindowListener(this);

    m_CancelBtn.addActionListener(this);

    // The destination panel is reached through the main frame's operation record and its
    // destination tree.
    WR_FT_JPanel target = (WR_FT_JPanel)m_TargetComponent;
    WR_FT_JPanel targetDestin = target.getMainFrame().getOPINFO().m_DestinTree.getParentPanel();
    // Both panels are cleared of any earlier cancel before the animation thread starts.
    targetDestin.setTransferCancelled(false);
    target.setTransferCancelled(false);

    // Create the animation thread
    m_Thread = new DialogThread(Messages.getString("WR_FT_FileTransferringDlg.File_Transferring_Animation_3"), this, true); //$NON-NLS-1$
    // Started here, before show is called, so show can check m_Stop.
    m_Thread.start();

  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
   */
  @Override
  public void windowActivated(final WindowEvent e) {

  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
   */
  @Override
  public void windowClosed(final WindowEvent e) {

  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
   */
  @Override
  public void windowClosing(final WindowEvent e) {

    // If Cancel is still enabled, no cancel has been sent yet, so one is sent now. Otherwise a
    // cancel is already in progress and the dialog is torn down directly.
    if (m_CancelBtn.isEnabled() == true) {
      cancelFileXfer ();
    } else {
      transferCancelled ();
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
   */
  @Override
  public void windowDeactivated(final WindowEvent e) {

  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
   */
  @Override
  public void windowDeiconified(final WindowEvent e) {

  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
   */
  @Override
  public void windowIconified(final WindowEvent e) {

  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
   */
  @Override
  public void windowOpened(final WindowEvent e) {

  }

  public void actionPerformed(final ActionEvent event) {
    if (event.getSource() == m_CancelBtn) {
      cancelFileXfer ();
    }
  }

  /**
   * Takes the source path from the first file entry and the destination path, and shows their
   * folder parts; a path with no separator has an empty folder part.
   */
  public void updateDisplayedFTInfo (WR_FT_OP_INFO p_Data) {

    // Only the first entry is read. With '/' as the separator, "/data/in/f.txt" has its last
    // separator at index 8, so the source folder is "/data/in".
    String strFilePath = p_Data.m_FileList[0].m_Path;
    String strDestinFilePath = p_Data.m_szDestinationPath;

    int iLastDelimiter = Math.max(strFilePath.lastIndexOf(File.separatorChar), 0);
    String strSourceFileName = strFilePath.substring(iLastDelimiter, strFilePath.length() - 1);

    String strSourceFolder = strFilePath.substring(0, iLastDelimiter);
    String strDestinFolder = strDestinFilePath.substring(0, Math.max(strDestinFilePath.lastIndexOf(File.separatorChar), 0));

    // The label shows the entry's m_Name, not a name taken from its path.
    labelFileName.setText(p_Data.m_FileList[0].m_Name);
    labelSourceDestinFolders.setText(Messages.getString("WR_FT_FileTransferringDlg.From___4") + strSourceFolder //$NON-NLS-1$
                                          + Messages.getString("WR_FT_FileTransferringDlg.__To___5") //$NON-NLS-1$
                                          + strDestinFolder);
  }
  

  /**
   * Callers drive transfer progress through this bar.
   */
  WR_FT_ProgressBar getProgressBar() {

    return (m_ProgressBar);
  }
  
  /**
   * Shown on the event thread, behind any close already queued there, so a transfer that ended
   * before the dialog came up leaves it closed.
   */
  @Override
  public void show() {
    java.awt.EventQueue.invokeLater(() -> { if (!m_Thread.m_Stop) super.show(); });
  }

  /**
   * The stop flag is set first, so a show still queued on the event thread is skipped.
   */
  public void transferCancelled() {
    m_Thread.m_Stop = true;
    // Null when no cancel was sent, for example when the transfer ends on its own.
    if (m_MonitorThread != null)
      m_MonitorThread.abortMonitorThread();
    ((WR_FT_JPanel)m_TargetComponent).getStatusBar().
   		updateText(WR_FT_StatusBar.m_DefaultText);
      // Disposed on the event thread: the engine thread and the session thread may both close the
      // dialog at once, and a dispose from another thread waits forever once the first drops it.
      java.awt.EventQueue.invokeLater(this::dispose);
  }
  
  /**
   * Does nothing when the dialog has no parent frame; in that case Cancel also stays enabled.
   */
  public void cancelFileXfer () {
    if (m_ParentFrame != null) {

      WR_FT_JPanel target = (WR_FT_JPanel)m_TargetComponent;

      // For a host-to-host transfer, a cancel goes to each session. The shared m_Data is retyped
      // as HOSTTOREMOTE for the source engine and then as REMOTETOHOST for the destination engine,
      // and each sequence processor gets both cancel flags.
      if (target.getMainFrame().getOPINFO().m_iOperationType == WR_FT_OP_INFO.HOSTTOHOST) {

        WR_FT_JPanel targetDestin = target.getMainFrame().getOPINFO().m_DestinTree.getParentPanel();

        m_Data.m_iAction = WR_FT_OP_INFO.CANCEL_TRANSFER;
        m_Data.m_iOperationType = WR_FT_OP_INFO.HOSTTOREMOTE;
        target.getSessionControl().getFileTransferEngine().performFileTransferAction(m_Data);
        target.getSessionControl().getSequenceProcessor().setFileTransferCancelledInitial(true);
        target.getSessionControl().getSequenceProcessor().setFileTransferCancel(true);

        m_Data.m_iOperationType = WR_FT_OP_INFO.REMOTETOHOST;
        targetDestin.getSessionControl().getFileTransferEngine().performFileTransferAction(m_Data);
        targetDestin.getSessionControl().getSequenceProcessor().setFileTransferCancelledInitial(true);
        targetDestin.getSessionControl().getSequenceProcessor().setFileTransferCancel(true);

        // The monitor is given both panels so it can watch both sides of the cancel.
        m_MonitorThread = new WR_FT_DLG_MonitorThread(this, target, targetDestin, m_Data);

        m_MonitorThread.start();

      } else {

        // For any other operation type, the cancel goes through the target panel alone, and the
        // monitor gets no destination panel.
        m_Data.m_iAction = WR_FT_OP_INFO.CANCEL_TRANSFER;
        target.performFileTransferAction(m_Data);
        m_MonitorThread = new WR_FT_DLG_MonitorThread(this, target, null, m_Data);

        m_MonitorThread.start();

      }

      // Once disabled, a later window close goes to transferCancelled and does not send a second
      // cancel.
      m_CancelBtn.setEnabled(false);
    }
  }


}
