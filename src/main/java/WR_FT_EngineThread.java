/**
 * This object performs a file transfer action asynchronously, so the calling code can continue to run.
 * When the action returns, the file transfer dialog (if any) is notified.
 */
class WR_FT_EngineThread extends Thread
{
	ISessionControl m_RemoteSession = null;
	WR_FT_OP_INFO m_Data = null;
	WR_FT_FileTransferringDlg m_FileXferDlg = null;

	WR_FT_EngineThread (ISessionControl RemoteSession, WR_FT_OP_INFO Data, WR_FT_FileTransferringDlg FileXferDlg)
	{
		m_RemoteSession = RemoteSession;
		m_Data = Data;
		m_FileXferDlg = FileXferDlg;
	}
	
	public void run()
	{
		// This call blocks this worker thread, not the caller. The dialog is told about it
		// afterwards, even when the action finishes normally.
		m_RemoteSession.getFileTransferEngine().performFileTransferAction(m_Data);
		if (null != m_FileXferDlg)
			m_FileXferDlg.transferCancelled();
	}
}
