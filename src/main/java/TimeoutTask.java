/*
 * Runs when its timer fires: disposes the gateway password dialog, marks it timed out, then shows
 * a warning box owned by that dialog's parent frame.
 */
import java.awt.Frame;
import java.util.TimerTask;

/**
 * The Timer called by the JAWGatewayPasswordDlg object.
 */
class TimeoutTask extends TimerTask
{
	private JAWGatewayPasswordDlg m_dlg;

	TimeoutTask(JAWGatewayPasswordDlg dialog)
	{
		m_dlg = dialog;
	}

	public void run()
	{
		m_dlg.dispose();
		m_dlg.setTimedOut();
		MessageBox msg = new MessageBox((Frame)m_dlg.getParent(),
										JAWDefines.WARNING,
										Messages.getString("JAWGatewayPasswordDlg.Password_Timeout_3"),
										true);
		msg.show();
	}
}
