import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class asks the user whether the session should be ended, and tells the event target the
 * answer with a CustomEvent:
 * <ul>
 * <li>2001 Yes: end the session, the host does its own close action</li>
 * <li>2003 Yes, with "host accepts another call" cleared: end the session and override the
 *     host's close action, closing the host end too</li>
 * <li>2002 No, or the window was closed: the session goes on</li>
 * </ul>
 * The checkbox is only offered when it is ok to cancel the host; otherwise Yes always sends 2001.
 *
@see	   JAWDialog
*/
class EndSessionDialog extends JAWDialog implements WindowListener, ActionListener
{
	private JAWJButton              m_YesButton = null, m_NoButton = null;
	private JCheckBox               m_HostAcceptsCheckbox = null;
	private Component               m_EventTarget;

	/** Set up the dialog; the caller shows it.
        @param Owner Frame to use as owner of this dialog; the host's id for the prompt comes
                     from its main panel's session.
        @param EventTarget Component that receives the answer.
        @param fOkToCancelHost true if the host end of the connection may be closed, which
                               offers the "host accepts another call" checkbox.
	*/
	EndSessionDialog(JAWMainFrame Owner, Component EventTarget, boolean fOkToCancelHost)
	{
		super(Owner, JAWDefines.ENDSESSION, true);

		m_EventTarget = EventTarget;

		getContentPane().setLayout(new BorderLayout());

		// the prompt, naming the host when it is known
		String hostId = null;
		if (null != Owner && null != Owner.getMainPanel()
		        && null != Owner.getMainPanel().getSessionControl())
			hostId = Owner.getMainPanel().getSessionControl().getHostId();

		String prompt;
		if (null != hostId && hostId.length() > 0)
			prompt = JAWDefines.ENDSESSIONQ + hostId + "?"; //$NON-NLS-1$
		else
			prompt = JAWDefines.ENDSESSION + "?"; //$NON-NLS-1$

		JLabel promptLabel = new JLabel(prompt, SwingConstants.CENTER);
		promptLabel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
		getContentPane().add(promptLabel, BorderLayout.NORTH);

		// the choice to close the host end, only when that is allowed
		JPanel checkboxPanel = new JPanel(new FlowLayout());
		if (fOkToCancelHost)
		{
			m_HostAcceptsCheckbox = new JCheckBox(JAWDefines.HOSTACCEPTS, true);
			checkboxPanel.add(m_HostAcceptsCheckbox);
		}
		getContentPane().add(checkboxPanel, BorderLayout.CENTER);

		MultiButtonPanel pnlDialogButtons = new MultiButtonPanel(MultiButtonPanel.YES_NO);
		m_YesButton = pnlDialogButtons.getLeftButton();
		m_NoButton = pnlDialogButtons.getCenterButton();
		getContentPane().add(pnlDialogButtons, BorderLayout.SOUTH);

		// Set up some default colors
		setBackground(SystemColor.control);
		setForeground(SystemColor.textText);
		promptLabel.setForeground(getForeground());
		checkboxPanel.setBackground(getBackground());
		pnlDialogButtons.setBackground(getBackground());
		if (null != m_HostAcceptsCheckbox)
		{
			m_HostAcceptsCheckbox.setBackground(getBackground());
			m_HostAcceptsCheckbox.setForeground(getForeground());
		}

		setResizable(false);
		pack();
		centerDialog(JAWDialog.CENTER_PARENT);

		addWindowListener(this);
		m_YesButton.addActionListener(this);
		m_NoButton.addActionListener(this);
	}

	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowClosing(WindowEvent e)
	{
		// closing the window counts as No
		dismissDialog(false);
	}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_YesButton)
			dismissDialog(true);
		else if (e.getSource() == m_NoButton)
			dismissDialog(false);
	}

	/**
	 * Closes the dialog once, then tells the event target the answer; the target may end the
	 * session and close the frame, so the dialog is gone first.
	 */
	private void dismissDialog(boolean fEndSession)
	{
		synchronized (this)
		{
			if (m_fDialogDismissed)
				return;

			m_fDialogDismissed = true;
			m_fDataCollected = fEndSession;
			// let waitForUser return at once
			notifyAll();
		}

		setVisible(false);
		dispose();

		int iEventId;
		if (!fEndSession)
			iEventId = 2002;
		else if (null != m_HostAcceptsCheckbox && !m_HostAcceptsCheckbox.isSelected())
			iEventId = 2003;
		else
			iEventId = 2001;

		if (null != m_EventTarget)
		{
			CustomEvent ce = new CustomEvent(this, iEventId);
			m_EventTarget.dispatchEvent(ce);
		}
	}
}
