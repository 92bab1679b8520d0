/** Used to place a JAWDialog on a separate thread */
class DialogThread extends Thread
{
	/** The constructor for this object allows for setting
	 * the member variables. */
	DialogThread( String i_Title, JAWDialog i_JAWDialog )
	{
		// call the super class constructor
		super( i_Title );
		
		// set the member variables
		m_JAWDialog = i_JAWDialog;
			
	} // end DialogThread( String, JAWDialog )
		
	DialogThread( String i_Title, JAWDialog i_JAWDialog, boolean sleep )
	{
		// call the super class constructor
		super( i_Title );
		
		// set the member variables
		m_JAWDialog = i_JAWDialog;
		
		m_Sleep = sleep;
			
	} // end DialogThread( String, JAWDialog, boolean )
	
	public void dialogToFront()
	{
		m_JAWDialog.toFront();
		m_JAWDialog.requestFocus();
		m_JAWDialog.requestFocusInWindow();
	}

	/** Override the run method for this thread */
	public void run()
	{	
		if( m_Sleep )
		{
    		boolean waitState = true;

    		// animate the file transfer dialog until stopped
    		while( waitState && !m_Stop )
    		{
    			try
    			{
				((WR_FT_FileTransferringDlg)m_JAWDialog).m_AnimationPanel.changeImage();
    
    			// put this thread to sleep for the specified time
    			Thread.sleep( 250 );
    			} 
    			catch( Exception 
    			e )
    			{
    			}
    			catch( ThreadDeath je )
    			{
    				waitState = false;
    			}
    		} // end while( waitState )
		} // end if( m_Sleep )

		else
		{

			// show the dialog	
			m_JAWDialog.show();
		
			// wait for the user to dismiss the dialog
			m_JAWDialog.waitForUser();
		
    	} // end else
	} // end public void run()
	/** The JAWDialog to place on this thread */
	private JAWDialog m_JAWDialog = null;
	// sleep the thread
	private boolean m_Sleep = false;
	public volatile boolean m_Stop = false;
} // end class DialogThread
