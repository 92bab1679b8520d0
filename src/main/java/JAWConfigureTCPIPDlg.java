import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Configure TCP/IP dialog box
 *
 */
class JAWConfigureTCPIPDlg extends JAWDialog implements WindowListener,
														ActionListener,
														KeyListener {

	//*****************************************************************
	///
	/// Member vars
	///
	//*****************************************************************

	// Member variables
	volatile pcAnywhere m_Applet = null;
	/**
	 * Both buttons are taken from the MultiButtonPanel in createMultiButtonPanel, and
	 * actionPerformed tells them apart by identity.
	 */
	private JAWJButton m_OkayButton = null;
	private JAWJButton m_CancelButton = null;
	private volatile JTextField m_TCPIP = null;

	/** Initialize from superclass and save creation vars */
	JAWConfigureTCPIPDlg(pcAnywhere applet, Dialog parent) {

		// Initialize from superclass and save creation vars
		super(parent, Messages.getString("JAWConfigureTCPIPDlg.Configure_TCP/IP_1"), true); //$NON-NLS-1$
		// Both constructors share initDlg so the Dialog and Frame owners get the same layout.
		initDlg(applet);

	}

	/** Initialize from superclass and save creation vars */
   JAWConfigureTCPIPDlg(pcAnywhere applet, Frame parent) {

	   // Initialize from superclass and save creation vars
	   super(parent, Messages.getString("JAWConfigureTCPIPDlg.Configure_TCP/IP_2"), true); //$NON-NLS-1$
   		initDlg(applet);

   	}

	/** Create and display the dialog box */
	private void initDlg(pcAnywhere applet) {

		// Set border layout
		getContentPane().setLayout(new BorderLayout());

		// Get displayed size
		setSize(Integer.parseInt(Messages.getString("JAWConfigureTCPIPDlg.width")), Integer.parseInt(Messages.getString("JAWConfigureTCPIPDlg.height"))); //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-1$
		setResizable(false);

		// Save creation vars
		m_Applet = applet;

		// Create panel for text
		JPanelKeyListener jtcpip = new JPanelKeyListener(new FlowLayout());
		jtcpip.setBorder(new TitledBorder(JAWDefines.ENTER_SUBNET));

		// Create tcpip text object
		m_TCPIP = new JTextField();
		m_TCPIP.setPreferredSize(new Dimension(200,25));
		jtcpip.add(m_TCPIP);

		// The buttons must exist before the Enter key can fire the OK path, which uses
		// m_OkayButton as its source.
		getContentPane().add(createMultiButtonPanel(), BorderLayout.SOUTH);
		getContentPane().add(jtcpip, BorderLayout.CENTER);

		// Add tcpip key listener
		m_TCPIP.addKeyListener(this);

		// Set last entry
		if (null != pcAnywhere.m_NewSubnet) {
			// Shows the last accepted subnet, so reopening the dialog keeps the previous entry.
			m_TCPIP.setText(pcAnywhere.m_NewSubnet);
		}

		// Center dialog
		this.centerDialog(JAWDialog.CENTER_GLOBAL);
		 
		// Add listener
		addWindowListener(this);

		// Give initial focus
		m_TCPIP.requestFocusInWindow();

	}

	public MultiButtonPanel createMultiButtonPanel() {

		MultiButtonPanel buttons = new MultiButtonPanel(MultiButtonPanel.OK_CANCEL);

		m_OkayButton = buttons.getLeftButton();
		m_CancelButton = buttons.getCenterButton();


		m_OkayButton.addActionListener(this);
		m_CancelButton.addActionListener(this);

		return (buttons);
	}

    //////////////////////////////////////
    ///
    /// WindowListener methods
    ///
    //////////////////////////////////////

    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowClosing(WindowEvent e) {
        dismissDialog();
    }
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}


	//////////////////////////////////////
	///
	/// ActionListener methods
	///
	//////////////////////////////////////

	/** Handle listener events */
	public void actionPerformed(ActionEvent e) {

		// Cancel button?
		if (e.getSource() == m_CancelButton) {

			// Dismiss dialog
			dismissDialog();

		}

		// OK Button?
		if (e.getSource() == m_OkayButton) {

			// Get tcpip
			String newTCPIP = m_TCPIP.getText();

			// Is this a valid tcpip?
			if (IsValidSubNetMask(newTCPIP)) {

				// Save new subnet
				pcAnywhere.m_NewSubnet = newTCPIP;

				// The refresh runs after this handler returns, on a later pass of the event queue.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {



						m_Applet.refreshSubnetDisplay(pcAnywhere.m_NewSubnet);

					}

				});

			}
			else {

				// Display message
				if (newTCPIP.length() != 0) {

					// Fork this event
					new Thread() {

						// The message box runs from its own thread through invokeAndWait, so this
						// handler returns and the dialog stays open while the message shows.
						public void run() {

							try {

								// invokeAndWait blocks this worker thread, not the event thread,
								// until the message box code has run.
								SwingUtilities.invokeAndWait(new Runnable() {

									public void run() {

										// Display message, owned by the owner frame or, under a Dialog
										// owner, by the frame that dialog belongs to
										MessageBox mb = new MessageBox(JOptionPane.getFrameForComponent(getOwner()),
																	   getTitle(),
																	   JAWDefines.INVALID_SUBNET,
																	   true);

										mb.setVisible(true);
										mb.toFront();
									}
								});

							}
							catch (Exception e) {
								e.printStackTrace();
								synchronized (e) {
									e.notify();
								}
							}

							System.out.println("Finished on " + Thread.currentThread()); //$NON-NLS-1$
						}

					}.start();

					// Keep the dialog open
					return;

				}
				else {

					// An empty field clears the saved subnet and falls back to the local subnet.
					pcAnywhere.m_NewSubnet = null;

					SwingUtilities.invokeLater(new Runnable() {

						public void run() {

							// Locks on the local-subnet string object while the display is
							// refreshed from it.
							synchronized(pcAnywhere.m_szLocalSubnet) {

								m_Applet.refreshSubnetDisplay(pcAnywhere.m_szLocalSubnet);

							}

						}

					});

				}

			}

			// Dismiss dialog
			dismissDialog();
		}

	}

	// *******************************************************
	///
	/// Validate IP subnet mask
	///
	// *******************************************************

	private boolean IsValidSubNetMask(String szIn) {

		// Returns true only for text split by dots into exactly four parts, each non-empty and
		// between 0 and 255.
		boolean bRet = true;

		// Does string have sz
		if (szIn.length() > 0) {

			int nNext = 0;
			int nStart = 0;

			// Create list and fill
			ArrayList l = new ArrayList();
			nNext = szIn.indexOf('.', nStart);
			while (nNext != -1) {

				l.add(szIn.substring(nStart, nNext));

				nNext++;
				nStart = nNext;

				nNext = szIn.indexOf('.', nStart);

			}

			// Issue last one
			if (nStart > 0) {

				// The part after the last dot is added only if a dot was found.
				l.add(szIn.substring(nStart));

			}

			// Now process list
			int nSize = l.size();
			// Exactly four parts are required; "10.1.2" gives 3 and is rejected.
			if (nSize == 4) {

				// Walk the nodes
				for (int i = 0; i < nSize; i++) {

					// Get node
					String n = (String)l.get(i);

					// Does node exist
					if (n.length() > 0) {

						// See if integer
						try {
							Integer nIP = new Integer(n);

							// Validate IP number
							if (nIP.intValue() < 0 || nIP.intValue() > 255) {
								bRet = false;
							}
						}
						catch (NumberFormatException e) {
							bRet = false;
						}

					}
					else {

						bRet = false;

					}

				}

			}
			else {

				bRet = false;

			}

		}
		else {

			bRet = false;

		}

		return (bRet);
	}

	// *******************************************************
	///
	/// dismissDialog
	///
	// *******************************************************

	private void dismissDialog() {
		dispose();
	}

	//////////////////////////////////////
	///
	/// KeyListener methods
	///
	//////////////////////////////////////

	public void keyPressed(KeyEvent ke){}

	/** Only allow digits, '.', and <backspace> */
	public void keyTyped(KeyEvent ke) {

		// Only text entry field
		if (ke.getSource() == m_TCPIP) {

			// Validate key
			switch(ke.getKeyChar()) {

				// Digits, dots and backspace pass through to the field unchanged.
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case '.':
				case KeyEvent.VK_BACK_SPACE:
					break;

				case KeyEvent.VK_ENTER:
					// Enter acts exactly as a click on OK: the text is validated, then saved and
					// the dialog closed, or the error is shown.
					actionPerformed(new ActionEvent(m_OkayButton, ActionEvent.ACTION_PERFORMED, JAWDefines.OK));
					break;

				default:
					// Any other key is rejected with a beep.
					Toolkit.getDefaultToolkit().beep();
					// Swallow the rejected key
					ke.setKeyCode(0);
					// The key char is replaced so the rejected key is not inserted into the field.
					ke.setKeyChar('\uffff');
					break;

			}

		}

	}

	public void keyReleased(KeyEvent ke){}

}
