/**
 * This is the parent class of all session objects. A session
 * object handles the data transfer part of running a session.
 * Each data transfer session, whether Remote, Remote File Transfer,
 * or Awake session, requires Data Streams and Crypto, tasks
 * which are handled here.
 */
abstract class JAWSession extends Thread
{
	/**
	* flag indicating whether or not connection is formed
	*/
	private boolean m_fConnected = false;

	/**
	 * Pointer to the UI object
	 */
	protected IUIControl m_ui;

	/**
	 * Pointer to the data stream manager
	 */
	private DataStreamManager m_DS = null;
	
	/**
	 * Encryption and security libraries
	 */
	private JAWCrypto m_crypto = null;
	
	/**
	 * HostId has the ID of the host to connect to
	 */
	protected String m_HostAddress= null;
	
	/**
	 * FlashLight Pointer
	 */
	private ICommLightsControl m_CommLights = null;
	
	/*
	 *
	 * Encryption Level string 
	 */
    protected String m_EncryptionType;

	/*
	 *
	 * Do we deny connection to 'Deny Lower' encryption levels
	 */
    protected String m_EncryptionDenyLower;
    
	/*
	 *
	 * Symmetric Encryption stuff
	 */
    protected String m_SymmetricType;
    protected String m_SymmetricLength;
    protected String m_SymmetricDenyAlgorithm;
    
    /**
	 * Backward linkage for use in intiating the Preferences dialog...
	 */
	protected JAWMainFrame m_ParentFrame = null;

    
	/**
	 * Dummy Constructor - Instantiate this object
	 * @param puiControl US_UIControl interface pointer
	 */
	public JAWSession(
		IUIControl puiControl
	)
	{
		m_ui = puiControl;
	}
	
	/**
	 * Send bytes to the foreign peer. This does the dirty work
	 * for the Sequence Processor or File Transfer engine
	 * @param pbData Pointer to the byte data to send
	 */
	public void transmit( byte [] pbData )
	{
		transmit( pbData, JAWCrypto.CRYPT_FLAG_ENCRYPT );
	}
	
	/**
	 * Send bytes to the foreign peer. This does the dirty work
	 * for the Sequence Processor or File Transfer engine
	 * @param pbData Pointer to the byte data to send
	 * @param nEncryptionType JAWCrypto.CRYPT_FLAG_* value to encrypt with
	 */
	public void transmit( byte [] pbData, int nEncryptionType)
	{
		/*
		guard against being called without a data stream
		*/
		if (null == m_DS)
		{
			return;	
		}

		if ( null != m_CommLights )
		{
			m_CommLights.transmitLight( true );
		}

		/*
		encrypt. This may be a do nothing operation
		*/
		ByteArray ciphertext = new ByteArray();

		/*
		get the clear text
		*/
		ByteArray cleartext = new ByteArray( pbData );

		/*
		Attempt to encrypt it. If the encrypt doesn't work, then
		just get out of here 
		*/
		if ( 0 != m_crypto.encrypt( cleartext, ciphertext, nEncryptionType ) )
		{
			return;
		}
		
		/*
		send it to the foreign peer
		*/
		m_DS.write( ciphertext.bytes() );

		if ( null != m_CommLights )
		{
			m_CommLights.transmitLight( false );
		}
	}

	/**
	 * Send a single byte to the foreign peer. This does the dirty work
	 * for the Sequence Processor or File Transfer engine
	 * @param byValue Byte value to send
	 */
	public void transmit( byte byValue )
	{
		byte [] 
		byTemp = new byte[ 1 ];

		byTemp[ 0 ] = byValue;

		transmit( byTemp );
	}

	/**
	 * receive exactly (including none) a message. This may get spanned over several calls
	 * to the data streams.
	 * NB. this method isn't entirely robust if the length of the incomming data
	 * is greater than 9K, so that will have to change.
	 * @param pbData Reference to a ref to the block of data indicating the length of the
	 * received message and the pointer to the message.
	 * @return The Length of the recv'd message
	 */
	public int receive( byte [] pbData )
	{
		/*
		guard against being called without a data stream
		*/
		if (null == m_DS)
		{
			return 0;	
		}

		if ( null != m_CommLights )
		{
			m_CommLights.receiveLight( false );
		}

		int 
		nLen = 0;

		byte [] 
		buffer = new byte[ 9216 ];

		/*
		read from socket
		*/
		nLen = m_DS.read( buffer );

		/*
		if something came in, indicate that, too
		*/
		if ( nLen > 0 )
		{
			/*
			copy the buffer
			*/
			byte [] pbTemp = new byte[ nLen ];

			System.arraycopy( buffer, 0, pbTemp, 0, nLen );

			/*
			get the ciphertext
			*/
			ByteArray ciphertext = new ByteArray( pbTemp );
		
			/*
			storage area
			*/
			ByteArray cleartext = new ByteArray();

			/*
			Attempt to decrypt it. If the decrypt doesn't work, then
			just get out of here 
			*/
			if ( 0 != m_crypto.decrypt( ciphertext, cleartext ) )
			{
				return 0;
			}

			// A read that held only an escape pair decrypts to nothing.
			if ( cleartext.length() > 0 )
			{
				System.arraycopy(cleartext.bytes(), 0, pbData, 0, cleartext.length());
			}
			
			nLen = cleartext.length();
		}

		if ( null != m_CommLights )
		{
			m_CommLights.receiveLight( true );
		}

		return nLen;
	}

	/**
	 * Connect - attempt to open up and connect to the remote host.
	 */
	public boolean connect()
	{
		/*
		Make sure that something's here
		*/
		if ( null != m_DS )
		{
			return true;
		}

		/*
		Instantiate the datastream manager.
		*/
		m_DS = new DataStreamManager( m_EncryptionType, m_ParentFrame );

		/*
			No, this is not a gateway connection
		*/
		boolean fGateway = false;
		
		/*
			Symmetric Information
		*/
		int iSymmetricAlgorithm = JAWCrypto.CRYPT_ALG_AES;
		int iSymmetricLength = 128;

        if ( 0 ==m_EncryptionType.compareTo(Messages.getString("JAWSession.2_1")) ) //$NON-NLS-1$
        {
            if ( 0 == m_SymmetricType.compareTo(Messages.getString("JAWSession.1_2")) ) //$NON-NLS-1$
            {
    			iSymmetricAlgorithm = JAWCrypto.CRYPT_ALG_AES;
            }
            else
            {
    			iSymmetricAlgorithm = JAWCrypto.CRYPT_ALG_RC4;
            }
			iSymmetricLength = Integer.parseInt(m_SymmetricLength);
        }

		/*
		Crypto *needs* initialization
		*/
    	int iCryptoLevel = JAWCrypto.CRYPT_LEVEL_SYMMETRIC;
    	
		/*
		instantiate the JAWCrypto object
		*/
		m_crypto = new JAWCrypto();

		/*
			Get crypto ready
		*/
        m_crypto.initialize( iCryptoLevel, new String( Messages.getString("JAWSession._3") ), iSymmetricAlgorithm, iSymmetricLength, fGateway ); //$NON-NLS-1$
		
		m_ui.waitForHost(0);

		/*
		attempt commo establishment
		*/
		int nRetCode = m_DS.open( m_HostAddress );
		
		if ( 0 != nRetCode)
		{
			if (NetworkIO.NETIO_ERROR_HOSTBUSY == nRetCode)
			{
				m_ui.hostBusy();
			}
			else
			{
				m_ui.unableToConnect();
			}
		}

		/*
		is it open?
		*/
		return ( 0 == nRetCode );
	}
	
	/**
	 * Disconnect - Close the foreign peer
	 *
	 */
	public void disconnect()
	{
		/*
		Don't close a null DS :/
		*/
		if ( null == m_DS )
		{
			return;
		}

		m_DS.close();

		m_DS = null;
	}
	
	/**
	 * Query for connection state
	 * @return
	 */
	public boolean isConnected()
	{
	    return m_fConnected;
	}
	
	/**
	 * set the connected flag
	 * @param fConnected is connected
	 */
	public void setConnected( boolean fConnected )
	{
		m_fConnected = fConnected;
	}
    
    /**
     * cancel the current Open() from the DateStream manager
     */
    public void cancel()
    {
        m_DS.cancel();
    }

    /**
     * Turn on error detection - Can fail if there is no connection
     * @param fEnable enable
     * @return true if successful
     */
    public boolean enableErrorDetection(boolean fEnable)
    {
		if (null == m_DS)
		{
			return false;
		}
	
		if (0 != m_DS.Control(31, fEnable))
		{
			return false;
		}
	
		return true;
    }

    /**
     * Turns off Error Correction - can fail if there is no connection.
     * @return true if successful
     */
    public boolean disableErrorCorrection()
    {
		if (null == m_DS)
		{
			return false;
		}
	
		if (0 != m_DS.Control(32, false))
		{
			return false;
		}

		return true;
    }

    /**
     * enable or disable PCA (hex) encoding
     * @param fEnable
     */
    public void enablePcAEncoding(boolean fEnable)
    {
    	m_DS.setEncryptionType( fEnable?Messages.getString("JAWSession.1_4"):Messages.getString("JAWSession.0_5")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * set the flashlights object
     * @param CommLights The control
     */
    public void setCommLights( ICommLightsControl CommLights )
    {
    	m_CommLights = CommLights;
    }
    
    /**
     * direct access to the Crypto object
     * @return JAWCrypto instance for this session
     */
    public JAWCrypto getCrypto()
    {
        return m_crypto;
    }

	/**
	 * Get the main frame control object for this session
	 * @return The mainframe control object
	 */
	public JAWMainFrame getMainFrame()
	{
		return m_ParentFrame;
	}

    /**
     * Call this to get the requested Encryption Level
     * @return Requested Encryption Level
     */
    public String getRequestedEncryptionLevel()
    {
        return m_EncryptionType;
    }

    /**
     * Query for whether or not to deny lower Encryption Levels
     * @return true if true
     */
    public boolean denyLower()
    {
        return m_EncryptionDenyLower.compareTo(Messages.getString("JAWSession.1_6")) == 0?true:false; //$NON-NLS-1$
    }

    /**
     * Query for whether or not to deny the other Symmetric Algorithm
     * @return true if true
     */
    public boolean denyOther()
    {
        return m_SymmetricDenyAlgorithm.compareTo(Messages.getString("JAWSession.1_7")) == 0?true:false; //$NON-NLS-1$
    }
    
}
