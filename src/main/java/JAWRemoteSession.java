/*
Class that handles the remote session.
All data processing logic is contained in
this object. I.e., the sequence processor
and the file transfer engine reside here.
*/
class JAWRemoteSession extends JAWSession implements ISessionControl
{
	private static final int BUFFER_SIZE = 9216;

	// buffer for coming data
	private byte [] m_pbBuffer = new byte[ BUFFER_SIZE ];
	
	private volatile boolean m_fOneTime = false;
	private volatile boolean m_fActive = false;
	private ISequenceControl m_SequenceProcessor = null;
	private String m_HostId = null;  
	private IAppletControl m_Applet = null;
	
	/**
	 *  flag set to true if we lose connection
	 */
	private volatile boolean m_fConnectionLost = false;
	
	/**
	 * flag set to true until the first valid data is received
	 * used for determining if host is busy
	 */
	private volatile boolean m_fInitialRead = true;

	/**
	 * Just the name of the host we're connected to
	 */
	private String m_csHostName = null;

	private volatile boolean m_fConnectionCancelled = false;

	// File Transfer related stuff
	private WR_FT_Engine m_FileXferEngine = null;
	private WR_FT_JSplitPane m_FileXferSplitPane = null;
	private WR_FT_JPanel m_FileXferPanel = null;

	/**
	 * all  stuff for the constructor...
	 * @param szHostId Host ID to connect to
	 * @param host_name Host Name to connect to
	 * @param HostAddress Host Address to connect to
	 * @param v_ui UI Control object
	 * @param ParentFrame MainFrame control object
	 * @param Applet Applet control object
	 * @param csEncryptionLevel Requested encryption level
	 * @param csDenyLower Whether lower encryption levels are denied
	 * @param csSymmetricType Requested symmetric algorithm
	 * @param csSymmetricLength Requested symmetric key length
	 * @param csSymmetricDenyAlgor Whether the other symmetric algorithm is denied
	 */
	public JAWRemoteSession(
		String szHostId,
		String host_name,
        String HostAddress,
		IUIControl v_ui,
		JAWMainFrame ParentFrame,
		IAppletControl Applet,
		String csEncryptionLevel,
		String csDenyLower,
		String csSymmetricType,
		String csSymmetricLength,
		String csSymmetricDenyAlgor
		)
	{
		super( v_ui );

		/*
		Save off the HostID for the UI later
		*/
		m_HostId = szHostId;

		/*
		Set the name of the computer we're connected to
		*/
		m_csHostName = host_name;

		m_ui = v_ui;

		m_ParentFrame = ParentFrame;

		m_Applet = Applet;

        /**
         * Handle Encryption Levels and symmetic stuff
         */
        m_EncryptionType = csEncryptionLevel;
        m_EncryptionDenyLower = csDenyLower;
        m_SymmetricType = csSymmetricType;
        m_SymmetricLength = csSymmetricLength;
        m_SymmetricDenyAlgorithm = csSymmetricDenyAlgor;

		m_ui.setSession( this );

		m_SequenceProcessor = new JAWSequenceProcessor(
			this,
			m_ui
			);
		
	}

	/**
	 * Start up the Session - Call this from within a thread object in the instance containing 
	 * the Session object
	 */
	public void run()
	{
        run(m_HostId);
	}
	
    public void run(String szHostId)
    {
        m_HostAddress = szHostId;
        
        m_fActive = true;
        for ( ; m_fActive; )
        {
            Slice();
            Thread.yield();
        }
    }
    
	/**
	 * Cancel the session. Call this when some side requests that
	 * it close down.
	 *
	 */
	public void end()
	{
		if ( isActive() )
		{
			m_fActive = false;
			disconnect();
		}
	}

	public void end( byte lastRequest[] )
	{
		if ( isActive() )
		{
			m_fActive = false;
			transmit( lastRequest );
			disconnect();
		}
	}

	/**
	 * Cancel the session and the connection attempt. Use when the user prompts Stop
	 * in the Connect dialog
	 *
	 */
	public void cancelConnection()
	{
		m_fConnectionCancelled = true;
		end();
	}

	/**
	 * This method does the real work of processing the recv'd data.
	 * @return false if not connected or the data could not be processed
	 */
	public boolean Slice()
	{
		/*
		Attempt to get connected. Return if the connection
		could not be made
		*/
		if ( !GetConnected() )
		{
			return false;
		}

		/*
		Don't do work if not connected
		*/
		if ( !isConnected() )
		{
			return true;
		}
		/*
		Evaluate msg tags and process msgs
		*/
		if ( !ProcessData() )
		{
			return false;
		}

		return true;
	}

	public boolean GetConnected()
	{
		/*
		Don't do work if not connected
		*/
		if ( !isConnected() )
		{
			m_fConnectionCancelled = false;

			/*
			This is a one-shot
			*/
			if ( m_fOneTime )
			{
				return false;
			}
			/*
			otherwise attempt to connect to host
			*/
			if ( !connect() )
			{
				end();
				return false;
			}
            /*
            now that the connection is open, create the
            filetransfer engine
            */
            m_FileXferEngine = new WR_FT_Engine( this );

			setConnected( true );

			m_fOneTime = true;

		}
		
		/*
		connected, go on to process raw data
		*/			
		return true;
	}

	public boolean ProcessData()
	{
		int nLen = receive( m_pbBuffer );

		/*
		if there's an error, get out.
		*/
		if ( -1 ==  nLen )
		{
			/*
			since this is a remote connection, signal the UI that its
			got trouble.
			*/
			if ( m_fActive )
			{
				/*
				Set the flag
				*/
				m_fConnectionLost = true;

                /*
                 * if we just lost it on the first try, then the host is probably busy
                 *
                 * if it's not the first try, and we didn't cancel it, then we just lost the connection
                 */
                if ( m_fInitialRead && !m_fConnectionCancelled)
                {
					m_ui.hostBusy();
                }
				else if ( !m_fConnectionCancelled )
				{
					/*
					Report the lost connection
					*/
					m_ui.connectionLost();
				}
			}

			/*
			block gets executed just prior to leaving service, since
			end() now does a disconnect and the sequence processor is
			dependent on that, it must be nuked here.
			*/
			m_SequenceProcessor.shutdown();

			/*
			stop the world now. In case its not already stopped
			*/
			end();

			/*
			Now get out
			*/
			return false;
		}
		
		/*
		If the initial read has processed, then change the
		flag.
		*/
		m_fInitialRead = false;
		
		/*
		process the sequence. The sequence engine works with
		a const pointer, but locally the offset changes per
		message processed.
		*/
		for 
		(
			int i = 0; 
			i < nLen; 
			i = m_SequenceProcessor.processSequence(
				m_pbBuffer, 
				i, 
				nLen 
				)
		)
		{
			;
		}

		return true;
	}
    
	/**
	 * Get the named SequenceProcessor object
	 * @return
	 */
	public ISequenceControl getSequenceProcessor()
	{
		return m_SequenceProcessor;
	}

	public WR_FT_Engine getFileTransferEngine()
	{
		return m_FileXferEngine;
	}
	
	public String getHostId()
	{
		return m_HostAddress;
	}
	
	/***
	 * Get the Name of the host this connection is to
	 */
	public String getHostName()
	{
		return m_csHostName;
	}
	/**
	 * Answer the current Crypto level
	 * @return
	 */
	public int getCryptoLevel()
	{
		return getCrypto().getLevel();
	}
	
	/**
	 * flag indicating whether or not the object is active
	 * @return
	 */
	public boolean isActive()
	{
		return m_fActive;
	}
	
	/**
	 * is the connection lost...
	 * @return
	 */
	public boolean isConnectionLost()
	{
		return m_fConnectionLost;
	}

	/**
	 * Set the file xfer panel to a particular instance
	 * @param FileXferPanel The Instantiated panel
	 */
	public void setFileXferPanel(WR_FT_JPanel FileXferPanel)
	{
		m_FileXferPanel = FileXferPanel;
	}
	
	/**
	 * Get the current file xfer panel reference
	 * @return The current file xfer panel reference
	 */
	public WR_FT_JPanel getFileXferPanel()
	{
		return m_FileXferPanel;
	}
	
	/**
	 * Get the main frame control object for this session
	 * @return The mainframe control object
	 */
	public JAWMainFrame getMainFrame()
	{
		return m_ParentFrame;
	}
}
