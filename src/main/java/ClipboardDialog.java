import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Dialog that lets the user choose the direction of a clipboard transfer
 * to or from the host, with OK and CANCEL buttons.
 */
class ClipboardDialog extends JAWDialog
	implements WindowListener, ActionListener
{
	/** Creates the direction choice and a JPanel at the bottom of the dialog
		holding the ok and cancel buttons */
	ClipboardDialog( Frame i_parent, IHostControl i_hostControl)
	{
		// create a non-modal dialog
		super( i_parent, JAWDefines.TRANSFERCLIPBOARD, false);
		
		// remember the host control
		m_HostControl = i_hostControl;
		
        // set layout
		getContentPane().setLayout( new BorderLayout() );
		
        
        // create the checkboxes
       	m_ToRemoteCheckbox =
        	new JRadioButton( JAWDefines.TRANSFERFROMHOSTCLIPBOARD, false); 
		m_ToHostCheckbox =
			new JRadioButton( JAWDefines.TRANSFERTOHOSTCLIPBOARD, true );	   

		m_ToRemoteCheckbox.setHorizontalAlignment( SwingConstants.CENTER );
        m_ToHostCheckbox.setHorizontalAlignment( SwingConstants.CENTER );
		    	
       	// add checkbox to a panel
        JPanel toRemotePanel	= new JPanel( new BorderLayout() );
        toRemotePanel.setBorder( new TitledBorder( JAWDefines.DIRECTION )); 
        ButtonGroup group = new ButtonGroup();
        group.add(m_ToRemoteCheckbox);
		group.add(m_ToHostCheckbox);
		
        toRemotePanel.add( m_ToRemoteCheckbox, BorderLayout.NORTH );
        toRemotePanel.add( m_ToHostCheckbox, BorderLayout.CENTER );

        
        // Create a panel to add the checkbox panel to
        JPanel mainPanel = new JPanel( new BorderLayout() );
        mainPanel.add( toRemotePanel, BorderLayout.CENTER );
       
		// create the okbutton
		 m_OkButton = 
			new JAWJButton( JAWDefines.OK );
			
		// create the cancel button
		m_CancelButton = 
			new JAWJButton( JAWDefines.CANCEL );
	
		// create a JPanel to hold the buttons
         JPanel bottomPanel = new JPanel( new FlowLayout() );
        
		// add ok button to the panel
		bottomPanel.add( m_OkButton);
		
		 // add cancel button to the panel
		 bottomPanel.add( m_CancelButton);
		
		// set the dialog not resizable
		setResizable( false );
		
		// set the colors used on the new dialog
		setBackground( SystemColor.control );
		bottomPanel.setBackground( getBackground() );
		toRemotePanel.setBackground( getBackground() );
		mainPanel.setBackground( getBackground() );
		m_ToRemoteCheckbox.setBackground( getBackground() );
		m_ToHostCheckbox.setBackground( getBackground() );
		
		setForeground( SystemColor.textText);
		bottomPanel.setForeground( getForeground() );
		toRemotePanel.setForeground( getForeground() );
		mainPanel.setForeground( getForeground() );
		m_ToRemoteCheckbox.setForeground( getForeground() );
		m_ToHostCheckbox.setForeground( getForeground() );
			
		// set the dialog size
		int dialogW = Integer.parseInt(
			Messages.getString( "ClipboardDialog.width" ));
		int dialogH = Integer.parseInt(
			Messages.getString( "ClipboardDialog.height" ));
		setSize( dialogW, dialogH );	
		
		// center the dialog
		centerDialog( JAWDialog.CENTER_PARENT );
		
		// add the main panel to the dialog above the bottom panel
		getContentPane().add ( mainPanel, BorderLayout.CENTER );
		
		// add the bottom panel to the dialog
		getContentPane().add( bottomPanel, BorderLayout.SOUTH );
		
		// listen for the window events
		addWindowListener( this );
		
		// add action listener
		m_OkButton.addActionListener( this );
		m_CancelButton.addActionListener( this );

	} // end ClipboardDialog( Frame, IHostControl )
	
	//////////////////////////////////////////////////////////////////////////
	// STUBBED WINDOW EVENTS
	//
	
	 public void windowActivated( WindowEvent e ) { }
	 public void windowClosed( WindowEvent e ) { }
	 public void windowDeactivated( WindowEvent e ) { }
	 public void windowDeiconified( WindowEvent e ) { }
	 public void windowIconified( WindowEvent e ) { }
	 public void windowOpened( WindowEvent e ) { }

	/////////////////////////////////////////////////////////////////////////////
	// actionPerformed( ActionEvent )
	// 
	// handle action events
	/////////////////////////////////////////////////////////////////////////////
	public void actionPerformed( ActionEvent event )
	{						 
		if ( event.getSource() == m_CancelButton )
		{
			dismissDialog();
		}
		else if ( event.getSource() == m_OkButton )
		{
			if( m_ToRemoteCheckbox.isSelected() )
			{
				m_HostControl.getClipboardFromHost();
			}
			else
			{
				m_HostControl.sendClipboardDataToHost();
			}
		}
		
		dismissDialog();
				
	} // end public void actionPerformed( ActionEvent )

	/////////////////////////////////////////////////////////////////////////////
	// windowClosing( WindowEvent )
	// 
	// handle the window closing event
	/////////////////////////////////////////////////////////////////////////////
	public void windowClosing( WindowEvent event )
	{
		dismissDialog();
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// dismissDialog()
	// 
	// make the dialog hidden, dispose of it, and set the flag that it was dismissed
	/////////////////////////////////////////////////////////////////////////////

	private void dismissDialog()
	{
		// mark the dialog as dismissed
		m_fDialogDismissed = true;
		
		// make the dialog hidden
		setVisible( false );
		
		// get rid of the dialog
		dispose();
		
	} // void dismissDialog()
	
	private JRadioButton 			m_ToRemoteCheckbox = null;
	private JRadioButton 			m_ToHostCheckbox = null;
	private JAWJButton 				m_OkButton	= null;
	private JAWJButton 				m_CancelButton = null;
	private IHostControl			m_HostControl = null;
	
} // end class ClipboardDialog
