/*
 * Builds a small panel holding one 80x25 button that either starts a connection or refreshes the
 * subnet host list, depending on the flag given at construction. A click defers the work onto the
 * Swing event queue: connect mode calls the applet's handleConnect, refresh mode redisplays the
 * subnet stored in pcAnywhere.m_NewSubnet. Releasing Ctrl+F1 while the button has focus hands
 * focus back to the web page through the applet. The button field is static, so every panel
 * instance shares it and each new panel replaces it.
 */
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

//**************************************************************************************************
/**
 *
 * This is the class that handles the button
 *
 */

//**************************************************************************************************
class JAWButtonPanel extends JPanel implements ActionListener, KeyListener {

    //**********************************************************************************************
    ///
    /// Member vars
    ///
    //**********************************************************************************************

    pcAnywhere m_Applet;

    /**
     * Static, so getButton returns the button of whichever panel was constructed last, not
     * necessarily this panel's own.
     */
    private static JAWJButton m_jButton;
    boolean m_fConnect;

    //**********************************************************************************************
    ///
    /// Constructor
    ///
    //**********************************************************************************************

    public JAWButtonPanel(pcAnywhere applet, boolean fConnect) {

        // Save creation vars
        m_Applet = applet;
        // Kept because actionPerformed checks it on every click to pick connect or refresh.
        m_fConnect = fConnect;

        // Set layout
        setLayout(new FlowLayout());

        // Set max size
        setMaximumSize(new Dimension(80, 25));

        //******************************************************************************************

        m_jButton = new JAWJButton();
        m_jButton.setPreferredSize(new Dimension(80, 25));
        // Connect mode gets the connect label and tooltip; any other mode gets the
        // refresh-host-list wording.
        if (m_fConnect) {
            m_jButton.setText(JAWDefines.CONNECT);
            m_jButton.setToolTipText(JAWDefines.CLICKTOCONNECT);
        } else {
            m_jButton.setText(JAWDefines.REFRESH);
            m_jButton.setToolTipText(JAWDefines.REFRESHHOSTLIST);
        }
        // The panel handles both the click and the key events of its own button.
        m_jButton.addActionListener(this);
        m_jButton.addKeyListener(this);
        add(m_jButton);

        // Grab focus
        m_jButton.grabFocus();

    }

    //**********************************************************************************************
    ///
    /// Handle button actions
    ///
    //**********************************************************************************************

    public void actionPerformed(ActionEvent e) {

        // Deferred so the click handler returns at once and the applet call runs in a later
        // event-queue turn.
        SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {

                                            if (m_fConnect) {

                                                // Connect is posted a second time, so handleConnect
                                                // runs only after events queued during the first
                                                // deferred turn.
                                                SwingUtilities.invokeLater(new Runnable() {
                                                                                public void run() {
                                                                                    m_Applet.handleConnect();
                                                                                }
                                                                            }
                                                                        );
                                            }
                                            else {

                                                // Refresh the subnet display
                                                m_Applet.refreshSubnetDisplay(pcAnywhere.m_NewSubnet);

                                            }

                                        }
                                    }
                                );
    }

    public JAWJButton getButton() {
        return m_jButton;
    }

    /**
     * Only the release of F1 with Control held acts; every other key is ignored.
     */
    public void keyReleased(KeyEvent evt) {

        switch (evt.getKeyCode()) {

            case KeyEvent.VK_F1:
                if (evt.isControlDown()) {
                    m_Applet.setFocusToWebPage();
                }
                break;

        }

    }

    /**
     * Empty; present only to satisfy KeyListener.
     */
    public void keyTyped(KeyEvent ke) {}

    public void keyPressed(KeyEvent ke){}

}
