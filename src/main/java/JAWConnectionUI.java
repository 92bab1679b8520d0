/*
 * Shows on screen the connection events a session reports through IUIControl: a wait-for-host
 * dialog, one message box per failure or warning, and the security prompt. The wait dialog is
 * shared state. waitForHost(START_WAIT) creates it only when none is open, and
 * waitForHost(END_WAIT) sends it an event with id 2000 and drops the reference. Most failure
 * handlers end the wait before showing their message. setSession must be called before starting a
 * wait or asking for security data, since both use the session control.
 */
import java.awt.Frame;

class JAWConnectionUI implements IUIControl {
	
	private ISessionControl m_SessionControl = null;
    private JAWMainFrame m_ParentFrame;
    private Frame m_AppletFrame;
    private static final int SOCKET_QUERY_TIMEOUT = 5000;   
    private static final int SOCKET_QUERY_INTERVAL = 100;
    private WaitForHostDialog m_wfhd = null;
    public static final int START_WAIT = 0;
    public static final int END_WAIT = 1;
    SecurityDialog m_Sec_dialog = null;
	
	/**
	 * The parent frame must be a JAWMainFrame, or the cast throws ClassCastException.
	 */
	JAWConnectionUI(Frame parent, Frame applFrame) {
		m_ParentFrame = (JAWMainFrame) parent;
        m_AppletFrame = applFrame;
        
	}

	/**
	 * Any flag other than START_WAIT or END_WAIT does nothing.
	 */
	public void waitForHost(int flag) {
		if (START_WAIT == flag) {
			if (null == m_wfhd) {
				m_wfhd = new WaitForHostDialog(m_ParentFrame, m_SessionControl);
				m_wfhd.setVisible(true);
				m_wfhd.toFront();
			}
		} 
		else if (END_WAIT == flag) {
			if (null != m_wfhd) {
				CustomEvent ce = new CustomEvent(this, 2000);
				m_wfhd.dispatchEvent(ce);
				m_wfhd = null;
			}
		}
	}
	
	/**
	 * When fWaitForUser is set, the caller blocks in waitForUser after the box is shown.
	 */
	public void remoteMsgBox(String msg, boolean fWaitForUser){
		// Put up message dialog
		MessageBox dlg = new MessageBox(m_ParentFrame, msg);

		// Open it
		if (dlg != null) {				
			dlg.setVisible(true);
			dlg.toFront();
			if(fWaitForUser)
				dlg.waitForUser();
		}
	}

	public void hostBusy() {
		waitForHost(END_WAIT);  // close the modeless WaitDialog window
		//		 Put up dialog stating that host was busy
		MessageBox dlg = new MessageBox(m_AppletFrame, JAWDefines.HOSTISBUSY);
		dlg.setVisible(true);
		dlg.toFront();
	}
	
	/**
	 * Always returns true; the security dialog runs on its own thread, so the caller does not wait
	 * for the user's answer.
	 */
	public boolean getUserSecurityData(SecurityData secInfo,
									   boolean renter) {
		waitForHost(END_WAIT);
		m_Sec_dialog = new SecurityDialog(m_ParentFrame, secInfo, "", renter, JAWDefines.AUTHFLAG, 
				m_SessionControl.getSequenceProcessor());
		new SimpleDialogThread(JAWDefines.AUTHENTICATION, m_Sec_dialog).start();
		return true;
	}
	
	public void oldHost() {
		waitForHost(END_WAIT);  // close the modeless WaitDialog window
		MessageBox dlg = new MessageBox(m_AppletFrame, JAWDefines.OLDHOSTWARNING);
		dlg.setVisible(true);
		dlg.toFront();
	}
	
	public void unableToConnect() {
		waitForHost(END_WAIT);
		MessageBox dlg = new MessageBox(m_AppletFrame, JAWDefines.UNABLETOCONNECT);
		dlg.setVisible(true);
		dlg.toFront();
	}

	public void setSession(ISessionControl session) {
		m_SessionControl = session;
	}

	/**
	 * Returns false without showing anything when MessageBox.addInstance returns false.
	 */
	public boolean noFileTransfer() {
		// To avoid two message boxes
		if (!MessageBox.addInstance())
		{
			 return false;
		}

	    MessageBox dlg = new MessageBox(m_AppletFrame, JAWDefines.NOFILETRANSFER);
	    DialogThread requestDT = new DialogThread(Messages.getString("JAWConnectionUI.No_File_Transfer_Thread_6"), dlg);
	    requestDT.start();
	    return true;
	}

	/**
	 * The open security dialog is told first, then the wait dialog is closed, then at most one
	 * lost-connection box is shown.
	 */
	public void connectionLost() {
		if (m_Sec_dialog != null)
		{ 
			m_Sec_dialog.connectionLost();
		}
		waitForHost(this.END_WAIT);
		// To avoid two simultaneous disconnected messages
		if (!MessageBox.addInstance())
		{
			 return;
		}
		MessageBox mb = new MessageBox(m_AppletFrame, JAWDefines.CONNECTIONLOST);
		mb.setVisible(true);
		mb.toFront();
	}
}
