import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/*

This class is an extension to the standard JAWDialog, and implementes a YesNo dialog
box to allow users to specify whether or not an action is provided.

*/
class JAWYesNoDlg extends JAWDialog 
    implements WindowListener, ActionListener
{
    /**
     * Store the button pointers off for later querying...
     */
    private JAWJButton m_YesButton = null;
    private JAWJButton m_NoButton = null;
    private JAWMainFrame m_ParentFrame;
    private WR_FT_JTree m_Tree = null;
		
    /**
     * JAWYesNoDlg constructor
     * 
     * @param ParentFrame pointer to the mainframe for centering
     * @param Tree tree component that receives the answer
     * @param szPrompt prompt shown in the dialog box
     */
    JAWYesNoDlg(
		JFrame ParentFrame,
		WR_FT_JTree Tree,
        String szPrompt
    )
    {
        super( ParentFrame, JAWDefines.MESSAGE, /* modal */ true );

		/*
		Save the pointer to the Tree Component
		*/
		m_Tree = Tree;
        
        /*
        Set up a layout for the contents pane
        */
        getContentPane().setLayout( new BorderLayout( ) );

        /*
        The label holding the prompt
        */
        JLabel promptLabel = new JLabel( szPrompt, SwingConstants.CENTER );
        
        /*
        Set its preferred size
        */
        promptLabel.setPreferredSize( 
            new Dimension( 
                Integer.parseInt(Messages.getString("JAWYesNoDlg.labelMessageWidth")), //$NON-NLS-1$
                Integer.parseInt(Messages.getString("JAWYesNoDlg.labelMessageHeight")) //$NON-NLS-1$
                )
            );

        getContentPane().add( "Center", promptLabel ); //$NON-NLS-1$
        
		     
        /*
        get a button bar
        */
        MultiButtonPanel pnlDialogButtons = new MultiButtonPanel( MultiButtonPanel.YES_NO );
        
        /*
        Hang it off
        */
        m_YesButton = pnlDialogButtons.getLeftButton( );
               
        m_NoButton = pnlDialogButtons.getCenterButton( );

        getContentPane().add( "South", pnlDialogButtons ); //$NON-NLS-1$

        
        /*
        This window is not resizeable
        */
        setResizable( false );
        
        /*
        Set up some default colors
        */
        setBackground( SystemColor.control );
        
        pnlDialogButtons.setBackground( getBackground() );
        
        promptLabel.setBackground( getBackground() );
        
        setForeground( SystemColor.textText);
        
        pnlDialogButtons.setForeground( getForeground( ) ); 
        
        promptLabel.setForeground( getForeground( ) ); 

        /*
        Get the widths setup properly
        */
        setSize(Integer.parseInt(Messages.getString("JAWYesNoDlg.width")), Integer.parseInt(Messages.getString("JAWYesNoDlg.height"))); //$NON-NLS-1$ //$NON-NLS-2$

		/*
		center this window
		*/
		centerDialog( JAWDialog.CENTER_PARENT );
		
		/*
			Set the YesNo flag of the tree to false.
		*/
		m_Tree.setYesNoFlag( false );

		/*
		We want to hear about events
		*/

		addWindowListener( this );

        /*
        Set up events for buttons
        */
        m_YesButton.addActionListener( this );
        m_NoButton.addActionListener( this );
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowClosing(WindowEvent e)
    {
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
    }

	public void actionPerformed( ActionEvent e )
	{
     	if ( e.getSource( ) == m_NoButton )
		{
			dismissDialog( false );
		}
		else if ( e.getSource( ) == m_YesButton )
		{
			m_Tree.setYesNoFlag( true );
			dismissDialog( true );
		}
	}
	
	private void dismissDialog( boolean fYesNo )
	{
		// Hide it
		
		setVisible( false ); 
            
		// Report the answer to the tree
		m_Tree.setYesNoFlag( fYesNo );

		// Toss it per JDK spec
	    dispose();
	} 

}
