/*
 * Lays out the applet's main panel, with Refresh on top, the applet's host name pane in the center
 * and Advanced and Configure TCP/IP buttons along the bottom. One actionPerformed serves all three
 * buttons and picks the action by comparing the event source. Refresh is deferred to the event
 * queue, while the two dialog buttons each build and show a fresh dialog straight away.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class JAWJPanelAppletUI extends JPanelKeyListener implements ActionListener {

    JAWRem m_Applet = null;
    JAWJButton m_jButton;
    /**
     * Static, so all instances share it, and each construction replaces it; actionPerformed
     * compares against the latest one.
     */
    private static JAWJButton m_Refresh = null;
    JAWJButton m_AdvancedDlgBtn = null;
    JAWJButton m_OptionsDlgBtn = null;

    JAWJPanelAppletUI(JAWRem Applet)
    {
        m_Applet = Applet;

        // Each size comes from a message string and Integer.parseInt throws NumberFormatException
        // on a non-integer value.
        int refreshButtonWidth = Integer.parseInt(Messages.getString("JAWJPanelAppletUI_RefreshBtn.width"));
        int refreshButtonHeight = Integer.parseInt(Messages.getString("JAWJPanelAppletUI_RefreshBtn.height"));
        int advancedButtonWidth = Integer.parseInt(Messages.getString("JAWJPanelAppletUI_AdvancedBtn.width"));
        int advancedButtonHeight = Integer.parseInt(Messages.getString("JAWJPanelAppletUI_AdvancedBtn.height"));
        int optionsButtonWidth = Integer.parseInt(Messages.getString("JAWJPanelAppletUI_OptionsBtn.width"));
        int optionsButtonHeight = Integer.parseInt(Messages.getString("JAWJPanelAppletUI_OptionsBtn.height"));
        setLayout(new BorderLayout());

        m_Refresh = new JAWJButton(JAWDefines.REFRESH, new Dimension(refreshButtonWidth, refreshButtonHeight));
        m_AdvancedDlgBtn = new JAWJButton(JAWDefines.ADVANCEDOPTIONS, new Dimension(advancedButtonWidth, advancedButtonHeight));
        m_OptionsDlgBtn = new JAWJButton(JAWDefines.CONFIGURETCPIP, new Dimension(optionsButtonWidth, optionsButtonHeight));

        JPanel jPanelRefresh = new JPanel(new FlowLayout());
        jPanelRefresh.add(m_Refresh);

        JPanel jPanelOptions  = new JPanel(new FlowLayout());
        jPanelOptions.add(m_AdvancedDlgBtn);
        jPanelOptions.add(m_OptionsDlgBtn);

        // The center holds the pane the applet supplies, not one built here.
        add(m_Applet.getHostNamePane(),BorderLayout.CENTER);

        add(jPanelOptions,BorderLayout.SOUTH);
        add(jPanelRefresh,BorderLayout.NORTH);

        m_Refresh.addActionListener(this);
        m_AdvancedDlgBtn.addActionListener(this);
        m_OptionsDlgBtn.addActionListener(this);

        // add full complement of keyboard listener
        addKeyListener(this);


    }
    public void actionPerformed(ActionEvent ae) {

        if (ae.getSource() == m_Refresh)
        {

            // Deferred so the subnet work runs after this click finishes dispatching.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Get the new Subnet ...
                    String newSubnet = m_Applet.getNewSubnetString();

                    // clear previous boxes
                    pcAnywhere.m_szCSgroup = "";
                    // Both selections are cleared before refreshSubnetDisplay runs, so the refresh
                    // starts with empty group and host.
                    pcAnywhere.m_szCShost = "";

                    m_Applet.refreshSubnetDisplay(newSubnet);
                }
            });
        }
        else if(ae.getSource() == m_AdvancedDlgBtn)
        {
            // Each click makes a new owner frame and dialog, and no reference is kept once this
            // method returns.
            JAWAdvancedDlg jawAdvancedDlg = new JAWAdvancedDlg(m_Applet,
                new JAWMainFrame(m_Applet));

            jawAdvancedDlg.setVisible(true);
            jawAdvancedDlg.toFront();
        }
        else if(ae.getSource() == m_OptionsDlgBtn)
        {
            JAWConfigureTCPIPDlg jawConfigureTCPIPDialog = new
                JAWConfigureTCPIPDlg(m_Applet, new JAWMainFrame(m_Applet));
            // Same pattern as Advanced, with a new frame and dialog every click, shown and brought
            // to front.
            jawConfigureTCPIPDialog.setVisible(true);
            jawConfigureTCPIPDialog.toFront();
        }
    }

}
