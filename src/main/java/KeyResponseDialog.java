/*
 * Builds a fixed-size 300x200 dialog asking what to do with a window system key: execute locally,
 * send to host, or ignore. The three choices are radio buttons in one ButtonGroup, stacked above
 * OK and Cancel. OK maps the selected button to one of three HostCanvas WINDOWSYSTEMKEYACTION
 * constants and passes it to setWindowF4Key. Cancel and closing the window change nothing. Every
 * way out ends in dismissDialog, which sets the inherited m_fDialogDismissed flag, hides the
 * dialog and disposes it.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Responsible for displaying the Key Response Dialog.
*/
class KeyResponseDialog extends JAWDialog implements WindowListener,ActionListener
{
	// The members that implement this Dialog
	private HostCanvas m_HostCanvas;
	/**
	 * Only the selected state of these three buttons is read, and only when OK is pressed.
	 */
	private JRadioButton m_ToRemoteCheckbox = null;
	private JRadioButton m_ToHostCheckbox = null;
	private JRadioButton m_Ignore = null;

	// Command Buttons
	private JAWJButton m_OkButton = null;
	private JAWJButton m_CancelButton = null;


	KeyResponseDialog( Frame parent, HostCanvas oHostCanvas )
	{
		// The title comes from JAWDefines.WINDOWSYSTEMKEYPRESSED, and true is passed as the third
		// JAWDialog argument.
		super(parent, JAWDefines.WINDOWSYSTEMKEYPRESSED, true );
		m_HostCanvas = oHostCanvas;

		setFont(new Font("SansSerif",Font.PLAIN,12));//$NON-NLS-1$

		// The layout everything will be placed in
		getContentPane().setLayout( new BorderLayout() );

		JLabel lblAction = new JLabel( JAWDefines.ACTION );
		lblAction.setPreferredSize( new Dimension(300,25) );

		// Executing locally (TOREMOTE) is preselected, so OK with no change sets that action.
		m_ToRemoteCheckbox = new JRadioButton( JAWDefines.EXECUTELOCALLY, true );
		m_ToHostCheckbox = new JRadioButton( JAWDefines.SENDTOHOST, false );
		m_Ignore = new JRadioButton( JAWDefines.IGNORE, false );

		m_ToRemoteCheckbox.setHorizontalAlignment(SwingConstants.LEFT);
		m_ToHostCheckbox.setHorizontalAlignment(SwingConstants.LEFT);
		m_Ignore.setHorizontalAlignment(SwingConstants.LEFT);

		JPanel RadioPanel = new JPanel( new BorderLayout() );
			RadioPanel.setMinimumSize( new Dimension(280,75) );
			RadioPanel.setMaximumSize( new Dimension(280,75) );
			RadioPanel.setPreferredSize( new Dimension(280,75) );
		// The group lets only one button be selected at a time, so when OK is pressed and neither
		// of the first two is selected, Ignore must be.
		ButtonGroup radioGroup = new ButtonGroup();

		radioGroup.add( m_ToRemoteCheckbox );
		radioGroup.add( m_ToHostCheckbox );
		radioGroup.add( m_Ignore );

		// NORTH, CENTER and SOUTH of a BorderLayout stack the three options vertically in that
		// order.
		RadioPanel.add( m_ToRemoteCheckbox, BorderLayout.NORTH );
		RadioPanel.add( m_ToHostCheckbox, BorderLayout.CENTER );
		RadioPanel.add( m_Ignore, BorderLayout.SOUTH );

		// Wrapping in a FlowLayout keeps RadioPanel at its preferred 280x75, centred, instead of
		// being stretched to fill the content pane's CENTER region.
		JPanel radioWrapperPanel = new JPanel( new FlowLayout() );
		radioWrapperPanel.add( RadioPanel );

		m_OkButton = new JAWJButton( JAWDefines.OK );
		m_CancelButton = new JAWJButton( JAWDefines.CANCEL );

		JPanel buttonPanel = new JPanel( new FlowLayout() );
			buttonPanel.setMinimumSize( new Dimension(190,50) );
			buttonPanel.setPreferredSize( new Dimension(190,50) );
			buttonPanel.setMaximumSize( new Dimension(190,50) );
		buttonPanel.add(m_OkButton);
		buttonPanel.add(m_CancelButton);

		setResizable(false);

		// The dialog's colours are set first because every later line copies them with
		// getBackground() or getForeground().
		super.setBackground(SystemColor.control);
		lblAction.setBackground(getBackground());
		buttonPanel.setBackground(getBackground());

        RadioPanel.setBackground(getBackground());
        radioWrapperPanel.setBackground(getBackground());
		m_ToRemoteCheckbox.setBackground(getBackground());
		m_ToHostCheckbox.setBackground(getBackground());
		m_Ignore.setBackground(getBackground());

        // A JLabel is not opaque by default, so without this its background colour would not be
        // painted.
        lblAction.setOpaque(true);
		super.setForeground(SystemColor.textText);
		lblAction.setForeground(getForeground());
		buttonPanel.setForeground(getForeground());
        RadioPanel.setForeground(getForeground());
        radioWrapperPanel.setForeground(getForeground());
        m_ToRemoteCheckbox.setForeground(getForeground());
        m_ToHostCheckbox.setForeground(getForeground());
        m_Ignore.setForeground(getForeground());

		// The size is set before centerDialog is called, so centring is done with the 300x200 size
		// already in place.
		setSize( 300, 200 );
		centerDialog(JAWDialog.CENTER_PARENT);

		getContentPane().add(lblAction, BorderLayout.NORTH );
		getContentPane().add(radioWrapperPanel, BorderLayout.CENTER );
		getContentPane().add(buttonPanel, BorderLayout.SOUTH );

		// Listeners are added only after every component exists, so no event reaches a field that
		// is still null.
		this.addWindowListener(this);
		m_OkButton.addActionListener(this);
		m_CancelButton.addActionListener(this);
    }

	public void windowActivated (WindowEvent e) {}
	public void windowClosed (WindowEvent e) {}
	/**
	 * Closing the window is treated like Cancel: the dialog goes away and the key action setting
	 * is left unchanged.
	 */
	public void windowClosing (WindowEvent e) {
		dismissDialog();

	}
	public void windowDeactivated (WindowEvent e) {}
	public void windowDeiconified (WindowEvent e) {}
	public void windowIconified (WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

	public void actionPerformed(ActionEvent e) {
		// Cancel returns early; every other source, OK included, falls through to the single
		// dismissDialog call at the end.
		if(  e.getSource() == m_CancelButton )
		{
			dismissDialog();
			return;
		}
        else if(  e.getSource() == m_OkButton )
        {
        	// Executing locally is the TOREMOTE action; only OK changes the setting.
        	if( m_ToRemoteCheckbox.isSelected() )
         	    m_HostCanvas.setWindowF4Key( HostCanvas.WINDOWSYSTEMKEYACTION_TOREMOTE );
            else if( m_ToHostCheckbox.isSelected() )
            	m_HostCanvas.setWindowF4Key( HostCanvas.WINDOWSYSTEMKEYACTION_TOHOST );
            else
            	m_HostCanvas.setWindowF4Key( HostCanvas.WINDOWSYSTEMKEYACTION_IGNORE );
        }

		dismissDialog();
	}

	// cleanup after Dialog Closes
	private void dismissDialog()
	{
		// This flag is inherited from JAWDialog and is set before the dialog is hidden and
		// disposed.
		m_fDialogDismissed = true;

		setVisible(false);
		dispose();
	}

}
