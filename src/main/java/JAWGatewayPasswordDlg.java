/*
 * Shows a fixed-size password prompt and keeps whatever the user submits until the caller reads it
 * with getPassword. OK, Enter in the field, Cancel and the window's close box all end in
 * dismissDialog, which stops the timer and disposes the dialog. A java.util.Timer started in the
 * constructor runs a TimeoutTask once after 30 seconds unless the dialog is dismissed first.
 * Callers read the outcome afterwards through getPassword and timedOut.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Gateway password dialog.
 */
class JAWGatewayPasswordDlg extends JAWDialog implements WindowListener, ActionListener, KeyListener
{
    /**
     * Starts as "" and changes only on OK or Enter, so Cancel, closing the window or submitting an
     * empty field all leave getPassword returning "".
     */
    private String        m_sPassword;
    private JTextField    m_PasswordField;
    private JAWJButton    m_OkayButton;
    private JAWJButton    m_CancelButton;
    /**
     * Created and scheduled in the constructor, cancelled only in dismissDialog.
     */
    private java.util.Timer m_timer;
    /**
     * Only setTimedOut changes this, and nothing here resets it to false.
     */
    private boolean       m_fTimedOut;

    JAWGatewayPasswordDlg(Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);

        m_sPassword = "";
        m_PasswordField = null;
        m_OkayButton = null;
        m_CancelButton = null;
        m_timer = null;

        // Lay out the content pane
        getContentPane().setLayout(new BorderLayout());

        // Set the size of the containing dialog
        setSize(Integer.parseInt(Messages.getString("JAWGatewayPasswordDlg.width")),
            Integer.parseInt(Messages.getString("JAWGatewayPasswordDlg.height")));

        setResizable(false);

        m_fTimedOut = false;

        JPanel paneTextFields = new JPanel(new BorderLayout());
        paneTextFields.add(createTextPanel(),BorderLayout.CENTER);

        getContentPane().add(paneTextFields, BorderLayout.NORTH);

        getContentPane().add(createMultiButtonPanel(), BorderLayout.SOUTH);
        addWindowListener(this);

        // Start timer
        m_timer = new java.util.Timer();
        // The countdown starts at construction, not when the dialog is shown, and the task fires
        // once, receiving this dialog as its argument.
        m_timer.schedule(new TimeoutTask(this), 30000); // 30 seconds
    }

    public MultiButtonPanel createMultiButtonPanel()
    {
        // OK is the left button and Cancel the center one, and both report to actionPerformed,
        // which tells them apart by object identity.
        MultiButtonPanel multiButtonPanel= new MultiButtonPanel(MultiButtonPanel.OK_CANCEL);

        m_OkayButton = multiButtonPanel.getLeftButton();
        m_CancelButton = multiButtonPanel.getCenterButton();

        m_OkayButton.addActionListener(this);
        m_CancelButton.addActionListener(this);

        return multiButtonPanel;
    }

    private JPanel createTextPanel()
    {
        JPanel  panelText = new JPanel(new FlowLayout());

        JLabel  passwordText =
            new JLabel(Messages.getString("JAWGatewayPasswordDlg.__Password__2"));
        // Held through the JTextField type, so the masked text is read with getText.
        m_PasswordField = new JPasswordField();

        // Integer.parseInt throws NumberFormatException if either message value is not a plain
        // integer.
        int width = Integer.parseInt(Messages.getString("JAWGatewayPasswordDlg.PasswordFieldWidth"));
        int height = Integer.parseInt(Messages.getString("JAWGatewayPasswordDlg.PasswordFieldHeight"));
        m_PasswordField.setPreferredSize(new Dimension(width, height));

        panelText.add(passwordText);
        panelText.add(m_PasswordField);

        // Lets Enter in the field submit through keyReleased without touching the OK button.
        m_PasswordField.addKeyListener(this);

        return panelText;
    }

    public void actionPerformed( ActionEvent e )
    {
        if(e.getSource() == m_CancelButton)
        {
            // Cancel skips reading the field, so the password stays as it was.
            dismissDialog();
        }
        else if(e.getSource() == m_OkayButton)
        {
            m_sPassword = m_PasswordField.getText();

            dismissDialog();
        }
    }

    /**
     * Shared exit for every close path; cancelling first discards the pending timeout task, and
     * Timer.cancel ignores repeat calls.
     */
    private void dismissDialog()
    {
        // Cancel timer
        m_timer.cancel();

        dispose();
    }

    // WindowListener interface implementation

    public void windowClosing(WindowEvent evt)
    {
        // The close box behaves exactly like Cancel.
        dismissDialog();
    }

    public void windowClosed(WindowEvent evt) {}

    public void windowActivated(WindowEvent evt) {}

    public void windowDeactivated(WindowEvent evt) {}

    public void windowDeiconified(WindowEvent evt) {}

    public void windowIconified(WindowEvent evt) {}

    public void windowOpened(WindowEvent evt)
    {
    }

    // KeyListener interface implementation

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
        // Submits on key release, not press; every other key is ignored here.
        if(e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            m_sPassword = m_PasswordField.getText();

            dismissDialog();
        }
    }

    public void keyTyped(KeyEvent e)
    {
    }


    public String getPassword()
    {
        return m_sPassword;
    }


    public void setTimedOut()
    {
        m_fTimedOut = true;
    }


    public boolean timedOut()
    {
        return m_fTimedOut;
    }
}
