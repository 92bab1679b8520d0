/*
 * Builds the panel where the user types a host name and connects, with a label, a read-only
 * description, the text field and a connect button. The button is enabled only while the field
 * holds text; document events and key releases both apply that rule. Enter asks the applet to
 * connect and Ctrl+F1 hands focus back to the web page, both via keyReleased, which listens on the
 * field and on the panel itself.
 */
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

class JAWHostNamePane extends JPanelKeyListener implements DocumentListener{

    JAWRem m_Applet = null;
    JAWButtonPanel m_paneButton = null;
    /**
     * The field's document, kept so the listener callbacks can ignore events from any other
     * document.
     */
    Document m_document;

    public JAWHostNamePane(JAWRem applet)
    {
        m_Applet = applet;

        setFont(m_Applet.getFont());
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3,0,3,0);
        gbc.gridheight = 1;

        // m_TextField and m_Label are inherited, and 32 columns sets the field's preferred width.
        m_TextField = new JTextField(32);
        JTextArea jTextArea = new JTextArea();
        m_Label = new JLabel(Messages.getString("JAWHostNamePane.__1") + JAWDefines.MANUALENTRY);
        jTextArea.setText(Messages.getString("JAWHostNamePane.__2") + JAWDefines.MANUALDESCRIPTION);
        jTextArea.setEditable(false);
        // Borrowing the label's background and turning off focus later makes the text area read as
        // static text that Tab skips.
        jTextArea.setBackground(m_Label.getBackground());
        m_TextField.setToolTipText(JAWDefines.ENTERHOSTMACHINENAME);

        JPanel panelTextField = new JPanel(new FlowLayout());
        panelTextField.add(m_TextField);

        m_TextField.addKeyListener(this);

        m_paneButton = new JAWButtonPanel(m_Applet, true);
        int width = Integer.parseInt(Messages.getString("JAWHostNamePane_ConnectBtn.width"));
        int height = Integer.parseInt(Messages.getString("JAWHostNamePane_ConnectBtn.height"));
        m_paneButton.getButton().setPreferredSize(new Dimension(width, height));
        addKeyListener(this);

        // Grid: label in row 0 and description in row 1, both spanning two columns; row 2 puts the
        // field in column 0 and the button in column 1.
        gbc.gridwidth = 2;
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(m_Label,gbc);

        gbc.gridwidth = 2;
        gbc.gridx = 0;
        gbc.gridy = 1;

        add(jTextArea,gbc);

        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 2;
        add(panelTextField,gbc);

        gbc.gridwidth = 1;
        gbc.gridx = 1;
        gbc.gridy = 2;
        add(m_paneButton,gbc);

        // Disabled at start because the field starts empty.
        m_paneButton.getButton().setEnabled(false);

        // Register DocumentListener
        m_document = m_TextField.getDocument();


       	// Document events catch every change, including paste and programmatic setText, which key
       	// events alone would miss.
       	m_document.addDocumentListener(this);

        jTextArea.setFocusable(false);

    }
    public void keyReleased(KeyEvent e)
    {


        switch (e.getKeyCode())
        {
            //
            // ENTER invokes the "Connect" action
            //
            case KeyEvent.VK_ENTER:
            {
                // Deferred so handleConnect runs after this key event finishes dispatching.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        m_Applet.handleConnect();
                    }
                });

                }break;

            // Plain F1 does nothing; either way control falls into default.
            case KeyEvent.VK_F1:
                // Ctrl+F1 returns focus to the web page
                if(e.isControlDown())
                    m_Applet.setFocusToWebPage();
            default:
                break;
        }

        // Re-applies the enable rule after every key, matching disableIfEmpty.
        String strTextEntered = m_TextField.getText();

        if(strTextEntered.length()  == 0)
            m_paneButton.getButton().setEnabled(false);
        else
            m_paneButton.getButton().setEnabled(true);

    }

    // Enable the button only when there is text.
    public void disableIfEmpty(Document document)
    {
        // Typing "a" gives length 1 and enables the button; deleting it gives 0 and disables it
        // again.
        int length = document.getLength();
        if(length > 0)
            m_paneButton.getButton().setEnabled(true);
        else
            m_paneButton.getButton().setEnabled(false);
    }
    //DocumentListener interface implementation
    public void changedUpdate(DocumentEvent e)
    {
        if (e.getDocument() == m_document)
        {
            disableIfEmpty(m_document);
        }
    }

    public void insertUpdate(DocumentEvent e)
    {
        if (e.getDocument() == m_document)
        {
            disableIfEmpty(m_document);
        }
    }

    public void removeUpdate(DocumentEvent e)
    {
        if (e.getDocument() == m_document)
        {
            disableIfEmpty(m_document);
        }
    }
}
