/**
 * The connection to a host: sending and receiving data, encoding and encryption settings, and
 * session state.
 */
interface ISessionControl
{
	/** set the comm lights control */
	public void setCommLights( ICommLightsControl commLightsControl);
	/** end the session this should be the last method called */
	public void end();
	/** sends a last request and ends the session, so the host hanging up after it is no lost connection */
	public void end( byte lastRequest[]);
	/** stop remoting session, host is told to disconnect */
	public void cancelConnection();
	/**
	 * send the entire array
	 * @param data byte[] to send
	 */
	public void transmit( byte data[]);
	/**
	 * send the array, encrypted or not as the flag says
	 * @param data byte[] The byte array to transmit.
	 * @param encryptionType int the JAWCrypto.CRYPT_FLAG_* value to send the array with.
	 */
	public void transmit( byte data[], int encryptionType);
	/**
	 * send a single byte
	 * @param data byte data to send
	 */
	public void transmit( byte data);
	/**
	 * receive data from the socket
	 *
	 * @param buffer byte[] - the buffer to write to
	 */
	public int receive( byte[] buffer);
	/**
	 * call to enable or disable error detection
	 *
	 * @param   fEnable   boolean to enable or disable
	 */
	public boolean enableErrorDetection( boolean fEnable);
	/**
	 * call to disable Error Correction
	 */
	public boolean disableErrorCorrection();
	/**
	 * enable or disable pcA encoding
	 * @param   fEnable   boolean to enable or disable
	 */
	public void	 enablePcAEncoding( boolean fEnable);
	/** return the host id */
	public String getHostId();
	/** return the host name */
	public String getHostName();
	/** return sequence processor */
	public ISequenceControl getSequenceProcessor();
	/** return the crypto */
	public JAWCrypto getCrypto();
	/** return the prompted crypto level */
	public String getRequestedEncryptionLevel();
	/** get the deny lower flag */
	public boolean denyLower();
	/** get the deny other flag */
	public boolean denyOther();
	/** start communicating with the remote end */
	public void start();
	/** return TRUE if connection is dead */
	public boolean isConnectionLost();
	/** getter for encryption level */
	public int getCryptoLevel();
	/** setter for the file xfer panel */
	public void setFileXferPanel( WR_FT_JPanel fileTransferPanel);
	/** getter for the file xfer panel */
	public WR_FT_JPanel getFileXferPanel();
	/** retrieve the file transfer engine */
	public WR_FT_Engine getFileTransferEngine();
	/** return the main frame */
	public JAWMainFrame getMainFrame();
}
