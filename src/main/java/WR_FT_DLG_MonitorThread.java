/**
 * This object does nothing but wait a certain amount of time and then complete the file transfer operation
 * on the source and destination panels, unless it has been aborted.
 */
class WR_FT_DLG_MonitorThread extends Thread 
{
	WR_FT_FileTransferringDlg	m_ParentDlg 	= null;
	WR_FT_JPanel				m_SourcePanel	= null;
	WR_FT_JPanel				m_DestinPanel	= null;
	WR_FT_OP_INFO				m_Data			= null;
	volatile boolean 			m_Abort			= false;
	

	/**
	 * Constructor of the monitor thread class.  We must get the source and destination panels for resetting parameters.
	 * @param Parent The dialog that holds the file transfer panels.
	 * @param SourcePanel The source file pane
	 * @param DestinPanel The destination file pane
	 * @param Data file info to be copied and updated
	 */
	WR_FT_DLG_MonitorThread (WR_FT_FileTransferringDlg Parent, WR_FT_JPanel SourcePanel, WR_FT_JPanel DestinPanel, WR_FT_OP_INFO Data)
	{
		m_ParentDlg = Parent;
		m_SourcePanel = SourcePanel;
		m_DestinPanel = DestinPanel;
		// The thread works on its own copy, so changing m_iOperationType below does not change the
		// caller's object.
		m_Data = new WR_FT_OP_INFO(Data);
	}
	
	
	/**
	 * The run thread of this object.  Waits for a specific amount of time and then, unless aborted, cancels and closes
	 * the transfer and lets both panels process the completed operation.
	 */
	public synchronized void run()
	{
		try
		{
			// Because run is synchronized, a notify on this thread object ends the wait early. The
			// code still runs unless m_Abort was set.
			wait(2000);											// wait two seconds before completing the operation
			// An abort is only noticed if it happens before the wait ends; after that, the
			// completion steps always run.
			if (!m_Abort)
			{

				// mark the main frame's current operation as complete
				if (null != m_SourcePanel)
					m_SourcePanel.getSessionControl().getMainFrame().getOPINFO().m_iOperationType = WR_FT_OP_INFO.HOSTTOREMOTE;
				
				if (null != m_SourcePanel)
				{
					// Both panels receive the same m_Data object, with the type changed to 2 for
					// the source and then to 4 for the destination before each call.
					m_Data.m_iOperationType = WR_FT_OP_INFO.HOSTTOREMOTE;
					// Only the source side sends the cancel. Both sides close the transfer and
					// complete the operation.
					m_SourcePanel.getSessionControl().getFileTransferEngine().SendCancel(WR_FT_Engine.X_CANCEL, 1);
					m_SourcePanel.getSessionControl().getFileTransferEngine().SendClose(false);
					m_SourcePanel.getSessionControl().getFileTransferEngine().OperationComplete();
					m_SourcePanel.processFileTransferAction(m_Data);								// lets the panel process the completed operation
					System.out.println("monitor source");

				}
				
				if (null != m_DestinPanel)
				{
					m_Data.m_iOperationType = WR_FT_OP_INFO.REMOTETOHOST;
					m_DestinPanel.getSessionControl().getFileTransferEngine().SendClose(false);
					m_DestinPanel.getSessionControl().getFileTransferEngine().OperationComplete();
					m_DestinPanel.processFileTransferAction(m_Data);
				}
				
			}								
		}
		catch(InterruptedException e)
		{

		}
	}

	
	/*
	 * Call this routine to safely abort the thread from within another
	 */
	public void abortMonitorThread()
	{
		m_Abort = true;
	}
	
}
