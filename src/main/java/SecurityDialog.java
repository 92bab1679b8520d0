/*
 * Shows a login prompt with a name field, a password field and, in NT login mode, a domain field,
 * and writes what the user enters into the SecurityData passed in. Each constructor stores its
 * arguments, then calls createDlg, which builds the layout from sizes read through Messages, sizes
 * and centers the dialog, and registers this object as listener. Pressing Enter in any text field
 * works like OK. If a JAWSequenceProcessor was given, OK calls securityConnect(false) after
 * storing the data, and Cancel or connectionLost call securityConnect(true); closing the window
 * only dismisses the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Security dialog prompts the user for login information for server
 * authentication.
 */
public class SecurityDialog
    extends JAWDialog
    implements WindowListener, ActionListener, FocusListener, KeyListener
{
    private JAWJButton m_OkButton;
    private JAWJButton m_CancelButton;
    private JTextField m_LoginNameTextField;
    private JPasswordField m_PasswordTextField;
    private JTextField m_DomainTextField;
    private SecurityData m_sd;
    /**
     * When true, the domain row is shown and a domain entry can be prefixed to the stored login
     * name.
     */
    private boolean m_fNTLogin = false;
    /**
     * Only the six-argument constructor sets this; it adds the prompt panel at the top and,
     * together with NT login, selects the larger dialog size.
     */
    private boolean m_authFlag = false;
    /**
     * Stays null unless the constructor that takes the sequence logic was used; every call through
     * it is guarded by a null check.
     */
    private JAWSequenceProcessor m_SequenceProcessor = null;

    /**
     * Creates a Security data collection modal dialog.
     */
    public SecurityDialog(JAWMainFrame parent, SecurityData sd, String host, boolean fNTLogin)
    {
        // The title is the authentication label, " - ", then the host name.
        super(parent, JAWDefines.AUTHENTICATION + " - " + host, true); //$NON-NLS-1$
        m_sd = sd;
        m_fNTLogin = fNTLogin;
        createDlg(parent);
    }


    /**
     * Creates a Security data collection modal dialog.
     */
    public SecurityDialog(JAWMainFrame parent, SecurityData sd, String host, boolean fNTLogin, boolean authFlag, ISequenceControl logic)
    {
        super(parent, JAWDefines.AUTHENTICATION + " - " + host, true); //$NON-NLS-1$
        // The cast requires logic to be a JAWSequenceProcessor; any other ISequenceControl throws
        // ClassCastException here.
        m_SequenceProcessor = (JAWSequenceProcessor)logic;
        m_sd = sd;
        m_fNTLogin = fNTLogin;
        m_authFlag = authFlag;
        createDlg(parent);
    }

    /**
     * Creates a Security data collection modal dialog.
     */
    public SecurityDialog(JAWMainFrame parent, SecurityData sd, boolean fNTLogin)
    {
        // This form puts no host in the title and leaves m_authFlag false, so no prompt panel is
        // shown.
        super(parent, JAWDefines.AUTHENTICATION, true);
        m_sd = sd;
        m_fNTLogin = fNTLogin;
        createDlg(parent);
    }

    /**
     * Must run after the constructor has stored m_authFlag and m_fNTLogin, because the layout and
     * the dialog size depend on both.
     */
    private void createDlg(JAWMainFrame parent)
    {
        JLabel loginNameLabel = null;
        JLabel passwordLabel  = null;
        JLabel domainLabel    = null;
        // Every size is a message string parsed as an int, so a non-numeric entry throws
        // NumberFormatException while the dialog is being built.
        int maxLabelHeight = Integer.parseInt(Messages.getString("SecurityDialog.dimAuthHeight")); //$NON-NLS-1$
        Integer.parseInt(Messages.getString("SecurityDialog.dimNonAHeight")); //$NON-NLS-1$
        int labelWidth = Integer.parseInt(Messages.getString("SecurityDialog.labelWidth")); //$NON-NLS-1$
        int textFieldWidth = Integer.parseInt(Messages.getString("SecurityDialog.textWidth")); //$NON-NLS-1$
        int labelWidthPrompt = Integer.parseInt(Messages.getString("SecurityDialog.messageWidth")); //$NON-NLS-1$

        // Labels, text fields and the prompt share one height and differ only in width.
        Dimension maxLabelDimension = new Dimension(labelWidth, maxLabelHeight);
        Dimension maxTFDimension = new Dimension(textFieldWidth, maxLabelHeight);
        Dimension maxLabelDimensionPrompt = new Dimension(labelWidthPrompt, maxLabelHeight);

        // Layout the dialog.
        getContentPane().setLayout(new BorderLayout());
        // The true argument makes each row panel double-buffered.
        JPanel promptPanel = new JPanel(new FlowLayout(), true);
        JPanel loginNamePanel = new JPanel(new FlowLayout(), true);
        JPanel passwordFieldPanel = new JPanel(new FlowLayout(), true);
        JPanel domainFieldPanel = new JPanel(new FlowLayout(), true);

		// Prompt panel.
        JLabel promptLabel = new JLabel(JAWDefines.AUTHMESSAGE, JLabel.CENTER);
        promptLabel.setPreferredSize(maxLabelDimensionPrompt);

        promptPanel.add(promptLabel);

        // Username: panel.
        loginNameLabel = new JLabel(JAWDefines.LOGINNAME, JLabel.LEFT);
        loginNameLabel.setPreferredSize(maxLabelDimension);
        m_LoginNameTextField = new JTextField();
        m_LoginNameTextField.setPreferredSize(maxTFDimension);

        loginNamePanel.add(loginNameLabel);
        loginNamePanel.add(m_LoginNameTextField);

        // Password: panel.
        passwordLabel = new JLabel(JAWDefines.PASSWORD, JLabel.LEFT);
        passwordLabel.setPreferredSize(maxLabelDimension);
        m_PasswordTextField = new JPasswordField();
        m_PasswordTextField.setPreferredSize(maxTFDimension);

        passwordFieldPanel.add(passwordLabel);
        passwordFieldPanel.add(m_PasswordTextField);

        // Domain: panel.
        domainLabel = new JLabel(JAWDefines.DOMAIN, JLabel.LEFT);
        domainLabel.setPreferredSize(maxLabelDimension);
        m_DomainTextField= new JTextField();
        m_DomainTextField.setPreferredSize(maxTFDimension);

        domainFieldPanel.add(domainLabel);
        domainFieldPanel.add(m_DomainTextField);

        JPanel innerCenterPanel = new JPanel(new FlowLayout());
        // The center panel's size is fixed here, before the auth branch below runs.
        int innerCenterPanelWidth = Integer.parseInt(Messages.getString("SecurityDialog.informationPanelWidth")); //$NON-NLS-1$
        int innerCenterPanelHeight = Integer.parseInt(Messages.getString("SecurityDialog.informationPanelHeight")); //$NON-NLS-1$
        Dimension innerCenterPanelDimension = new Dimension(innerCenterPanelWidth, innerCenterPanelHeight);
        innerCenterPanel.setPreferredSize(innerCenterPanelDimension);

        // Reassigning innerCenterPanelHeight in this branch only sizes the auth panel; the center
        // panel keeps the Dimension already set on it.
        if (m_authFlag)
        {
        	JPanel authPanel = new JPanel(new FlowLayout());
        	innerCenterPanelHeight= Integer.parseInt(Messages.getString("SecurityDialog.informationPanelAuthHeight")); //$NON-NLS-1$
        	authPanel.setPreferredSize(new Dimension(innerCenterPanelWidth, innerCenterPanelHeight));
        	authPanel.setBackground(SystemColor.control);
            authPanel.setForeground(SystemColor.textText);
            authPanel.add(promptPanel);
           	getContentPane().add(authPanel, BorderLayout.NORTH);
        }
        innerCenterPanel.add(loginNamePanel);
        innerCenterPanel.add(passwordFieldPanel);
        // The domain field is created and given listeners in both modes; it is only placed on
        // screen in NT login mode.
        if (m_fNTLogin)
        {
            innerCenterPanel.add(domainFieldPanel);
        }

        // Create the buttons.
        MultiButtonPanel bp =  new MultiButtonPanel(MultiButtonPanel.OK_CANCEL);
        // In the OK_CANCEL button panel, OK is the left button and Cancel the center button.
        m_OkButton = bp.getLeftButton();
        m_CancelButton = bp.getCenterButton();

        // Populate the dialog.
        getContentPane().add(innerCenterPanel, BorderLayout.CENTER);
        getContentPane().add(bp, BorderLayout.SOUTH);

        // Set colors.
        this.setBackground(SystemColor.control);
        bp.setBackground(getBackground());
        loginNamePanel.setBackground(getBackground());
        passwordFieldPanel.setBackground(getBackground());
        domainFieldPanel.setBackground(getBackground());

        this.setForeground(SystemColor.textText);
        bp.setForeground(getForeground());
        loginNamePanel.setForeground(getForeground());
        passwordFieldPanel.setForeground(getForeground());
        domainFieldPanel.setForeground(getForeground());
        loginNameLabel.setForeground(getForeground());
        passwordLabel.setForeground(getForeground());
        domainLabel.setForeground(getForeground());

        setResizable(false);

        // Positioning the dialog
        int ntLoginAuthWidth = Integer.parseInt(Messages.getString("SecurityDialog.ntLoginAuthWidth")); //$NON-NLS-1$
        int ntLoginAuthHeight = Integer.parseInt(Messages.getString("SecurityDialog.ntLoginAuthHeight")); //$NON-NLS-1$
        int nonAuthWidth = Integer.parseInt(Messages.getString("SecurityDialog.nonAuthWidth")); //$NON-NLS-1$
        int nonAuthHeight = Integer.parseInt(Messages.getString("SecurityDialog.nonAuthHeight")); //$NON-NLS-1$

        // Only when both flags are true is the NT login size used; the other three combinations
        // all use the non-auth size.
        if (m_fNTLogin && m_authFlag)
            setSize(ntLoginAuthWidth, ntLoginAuthHeight);
        else
        	setSize(nonAuthWidth, nonAuthHeight);


        // The font comes from the applet held by the parent frame, so parent must not be null.
        setFont(parent.getApplet().getFont());
        // Center the dialog on the host screen size.
        centerDialog(JAWDialog.CENTER_GLOBAL);

        // Key listeners are attached to the login and domain fields, but all three key handlers
        // below do nothing.
        addWindowListener(this);
        addFocusListener(this);
        m_OkButton.addActionListener(this);
        m_CancelButton.addActionListener(this);
        m_LoginNameTextField.addActionListener(this);
        m_PasswordTextField.addActionListener(this);
        m_DomainTextField.addActionListener(this);
        m_LoginNameTextField.addKeyListener(this);
        m_DomainTextField.addKeyListener(this);
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowClosing(WindowEvent e)
    {
        // Closing the window only dismisses the dialog; unlike Cancel, it does not call
        // securityConnect on the processor.
        dismissDialog();
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
        // Puts the caret in the login name field as soon as the dialog opens.
        m_LoginNameTextField.requestFocus();
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == m_CancelButton)
        {
            // Cancel first tells the processor, if any, to abandon the connection, then closes the
            // dialog.
            if (null != m_SequenceProcessor)
                m_SequenceProcessor.securityConnect(true);
            dismissDialog();
        }
        else if ((event.getSource() == m_OkButton)
        		|| (event.getSource() == m_LoginNameTextField)
        		|| (event.getSource() == m_PasswordTextField)
        		|| (event.getSource() == m_DomainTextField))
        {
            // JPasswordField returns a char array, which is copied into a String so it can be
            // checked and stored.
            String password = new String(m_PasswordTextField.getPassword());

            // The login name is checked before the password, so when both are empty only the login
            // field gets focus; the dialog stays open until both have text.
            if ( (0 == m_LoginNameTextField.getText().length())
                  || (0 == password.length()))
            {
                if (0 == m_LoginNameTextField.getText().length())
                {
                    Toolkit.getDefaultToolkit().beep();
                    m_LoginNameTextField.requestFocusInWindow();
                }
                else if (0 == password.length())
                {
                	Toolkit.getDefaultToolkit().beep();
                    m_PasswordTextField.requestFocusInWindow();
                }
            }
            else
            {
                // A domain is used only in NT login mode and only when its text differs from the
                // message string it is compared with; otherwise the login name is stored alone.
                if ((! Messages.getString("SecurityDialog._2").equals(m_DomainTextField.getText())) && m_fNTLogin) //$NON-NLS-1$
                {
                    // The separator between domain and login name comes from a message string, not
                    // from a literal.
                    m_sd.setLoginName(m_DomainTextField.getText() + Messages.getString("SecurityDialog.___3") + m_LoginNameTextField.getText()); //$NON-NLS-1$
                }
                else
                {
                    m_sd.setLoginName(m_LoginNameTextField.getText());
                }

                // The password is stored in the SecurityData as a String.
                m_sd.setPassword(password);
                // The collected data is stored and the flags are set before the processor, if any, is
                // told to connect, so they are ready when it reacts.
                m_fDataCollected = true;
                m_fDialogDismissed = true;

                // The dialog is hidden before the processor is told to connect and is disposed
                // only after that call returns.
                setVisible(false);
                if (null != m_SequenceProcessor)
                    m_SequenceProcessor.securityConnect(false);
                dispose();
            }
        }
    }

    /**
     * Dismiss the dialog.
     */
    private void dismissDialog()
    {
        // Only the dismissed flag is set here, not the data-collected flag, so a closed or
        // cancelled dialog can be told apart from one confirmed with OK.
        m_fDialogDismissed = true;
        setVisible(false);
        dispose();
    }

    /**
     * In the process of showing the dialog, the connection was lost.
     */
    public void connectionLost()
    {
        // The processor, if any, is told to abandon the connection before the dialog closes, as on
        // Cancel.
        if (null != m_SequenceProcessor)
            m_SequenceProcessor.securityConnect(true);
        dismissDialog();
    }

    /**
     * Brings the dialog to the front and gives the login name field the
     * keyboard focus.
     */
    public void focusGained(FocusEvent e)
    {
        // On any focus gain the dialog is raised and the focus is handed to the login name field,
        // whatever had it before.
        toFront();
        m_LoginNameTextField.requestFocus();
    }

    public void focusLost(FocusEvent e)
    {
    }

    /**
     * Key events from the login and domain fields are received but ignored.
     */
    public void keyTyped(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
    }
}
