import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modeless dialog shown while the connection to the host is being made. Its Stop button (or
 * closing the window) cancels the connection through the session. The connection UI closes it
 * by dispatching a CustomEvent with id 2000 to it.
 *
@see	   JAWDialog
*/
class WaitForHostDialog extends JAWDialog implements WindowListener, ActionListener
{
	private JAWJButton              m_StopButton = null;
	private ISessionControl         m_SessionControl;

	/** Set up the dialog; the caller shows it.
        @param Owner Frame to use as owner of this dialog.
        @param SessionControl session whose connection Stop cancels; may be null, then Stop
                              only closes the dialog.
	*/
	WaitForHostDialog(JAWMainFrame Owner, ISessionControl SessionControl)
	{
		super(Owner, JAWDefines.CONNECTIONSTATUS, false);

		m_SessionControl = SessionControl;

		getContentPane().setLayout(new BorderLayout());

		JLabel messageLabel = new JLabel(JAWDefines.CONNECTINGTOHOST, SwingConstants.CENTER);
		messageLabel.setBorder(BorderFactory.createEmptyBorder(15, 25, 10, 25));
		getContentPane().add(messageLabel, BorderLayout.CENTER);

		m_StopButton = new JAWJButton("Stop"); //$NON-NLS-1$
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(m_StopButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Set up some default colors
		setBackground(SystemColor.control);
		setForeground(SystemColor.textText);
		messageLabel.setForeground(getForeground());
		buttonPanel.setBackground(getBackground());

		setResizable(false);
		pack();
		// the owner frame is usually not shown yet, so center on the screen
		centerDialog(JAWDialog.CENTER_GLOBAL);

		addWindowListener(this);
		m_StopButton.addActionListener(this);
	}

	/**
	 * Closes the dialog when the connection UI sends CustomEvent 2000.
	 */
	public void processEvent(AWTEvent e)
	{
		super.processEvent(e);

		if (e.getID() == 2000)
			dismissDialog();
	}

	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowClosing(WindowEvent e)
	{
		// closing the window counts as Stop
		stopConnecting();
	}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_StopButton)
			stopConnecting();
	}

	/** Closes the dialog and cancels the connection attempt. */
	private void stopConnecting()
	{
		// nothing to cancel if the dialog was closed already
		if (dismissDialog() && null != m_SessionControl)
			m_SessionControl.cancelConnection();
	}

	/**
	 * Hides and disposes the dialog; later calls do nothing. Only the flag is set under the lock,
	 * since dispose may wait for the event thread when called from the session's thread.
	 * @return true if this call closed the dialog, false if it was closed already
	 */
	private boolean dismissDialog()
	{
		synchronized (this)
		{
			if (m_fDialogDismissed)
				return false;

			m_fDialogDismissed = true;
			// let waitForUser return at once
			notifyAll();
		}

		setVisible(false);
		dispose();
		return true;
	}
}
