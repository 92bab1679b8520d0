import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class NetworkIO
{
	public static final int NETIO_ERROR_NONE = 0;
	public static final int NETIO_ERROR_NOCONNECTION = -1;
	public static final int NETIO_ERROR_HOSTBUSY = -2;

	// The REGISTERED PORT assigned to pcANYWHERE
	public static final int REGISTERED_DATA_PORT = 5631;
	public static final int REGISTERED_STATUS_PORT = 5632;

	// The retired PORT assigned to pcANYWHERE
	private static final int OLD_DATA_PORT = 65301;
	private static final int OLD_STATUS_PORT = 22;

	private Socket m_DataSocket = null;
	private DataInputStream m_SocketInput = null;
    private DataOutputStream m_SocketOutput = null;

	private String m_HostAddress;

	// This is the Port pcANYWHERE connections come in on
	private int iDataPort;
	private int iStatusPort;

	// Keep trying to connect to the host
	private boolean m_fContinueWaitingToConnect = true;

	NetworkIO()
	{
		// Ports configured as zero or negative fall back to the registered ports 5631 and 5632.
		iDataPort = (pcAnywhere.m_iDataPort > 0) ? pcAnywhere.m_iDataPort : REGISTERED_DATA_PORT;
		iStatusPort = (pcAnywhere.m_iStatusPort > 0) ? pcAnywhere.m_iStatusPort : REGISTERED_STATUS_PORT;
	}

	/*
		Connects to the host's data port and sends four zero bytes.
	*/

	public int open(String hostAddress)
	{
		boolean isConnected = false;
		m_HostAddress = hostAddress;

		try
		{
			m_DataSocket = new Socket( m_HostAddress, iDataPort );
			if(m_DataSocket == null)
				throw new IOException();

			// Nagle's algorithm is off so small interactive packets go out at once.
			m_DataSocket.setTcpNoDelay( true );

			InputStream sis = m_DataSocket.getInputStream();
			m_SocketInput = new DataInputStream( sis );

			if( null == m_SocketInput )
				{}

			OutputStream sos = m_DataSocket.getOutputStream();
			m_SocketOutput = new DataOutputStream( sos );

			if( null == m_SocketOutput )
				{}

			// sis and sos are not closed here as we need them outside of this method
			// .. they are closed in close()

			if ( ( null != m_SocketInput) && ( null != m_SocketOutput ) )
				isConnected = true;

		}
		catch( IOException x )
		{}

		// A host that answers its status port as busy is left at once.
		if ( isConnected && NETIO_ERROR_HOSTBUSY == hostStatus() )
		{
			close();
			return NETIO_ERROR_HOSTBUSY;
		}

		// The four zero bytes are written only after both streams exist; a failed connection
		// closes whatever was opened.
		if ( isConnected )
			write( new byte[] { 0, 0, 0, 0 } );			// Write this 4 zero bytes to the Socket
		else
			close();

		if (isConnected)
		    return NetworkIO.NETIO_ERROR_NONE;
		else
			return NetworkIO.NETIO_ERROR_NOCONNECTION;
	}

	public void write( byte pBuf[] )
	{
		int size = pBuf.length;

		// An empty buffer sends nothing; a null buffer throws NullPointerException.
		if( size <= 0 )
			return;

		try
		{
			// read once, since a reader that meets the end of the stream may close it meanwhile
			DataOutputStream output = m_SocketOutput;
			if ( null != output )
			{
				output.write( pBuf, 0, size );
				output.flush();
			}

		}
		catch( IOException iox )
		{
		}
	}

   public int read( byte pBuf[] )
   {
		int i = 0;

		try
		{
			if ( null == m_SocketInput )
				i = -1;
			else
				i = m_SocketInput.read( pBuf );
		}
		catch( IOException x )
		{
			i = -1;
		}

		// End of stream or an error closes the connection, so later reads return -1 at once.
		if( -1 == i )
			close();

		return i;
	}

	public void close()
	{
		// Streams close before the socket and each reference is cleared, so calling close twice
		// does nothing.
		try
		{
			if ( null != m_SocketInput )
			{
				m_SocketInput.close();
				m_SocketInput = null;
			}

			if ( null != m_SocketOutput )
			{
				m_SocketOutput.close();
				m_SocketOutput = null;
			}

			if ( null != m_DataSocket )
			{
				m_DataSocket.close();
				m_DataSocket = null;
			}

		}
		catch( IOException iox ) {}
	}

	/*
		Return the status reported by the host status thread
	*/
	private int hostStatus()
	{
		// The thread waits 1 second to see if it gets a response
		int iSleep = 1000;
		int iWaitTries = 0;
		int iMaxWaitTries = 10;

		HostStatusThread HostStatus = new HostStatusThread( m_HostAddress, iStatusPort );
		HostStatus.start();

		try
		{
			// Our Host Scanner looks to see if it's s been waiting too long, and then
			// sends out another packet to try again.  The default is to wait 10 seconds
			// for the status response
			while(!HostStatus.statusAquired() && m_fContinueWaitingToConnect &&
				iWaitTries++ < iMaxWaitTries)
			{
				Thread.sleep( iSleep );
				HostStatus.reSendPacket();
			}
		}
		catch (InterruptedException ie) {}

		// Make sure the thread doesn't hang around if it hasn't found the host
		HostStatus.MyStop();

		return HostStatus.getHostStatus();
	}

	public void cancel()
	{
		// This only stops the status wait loop; an open socket stays open.
		m_fContinueWaitingToConnect = false;
	}

}
