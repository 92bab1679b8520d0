import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * decide the Host Status
 * status can be Unknown, Busy, or ready
 */
class HostStatusThread extends Thread
{
    private volatile boolean m_fStatusAquired = false;
    private volatile boolean m_fHostBusy = false;
    private volatile boolean m_fUnknownHost = false;
    private String m_HostAddress = null;
    private int m_iStatusPort;

    private final byte    READY_MASK = 0x40;
    private volatile DatagramSocket m_UDPsocket = null;
    private DatagramPacket m_QueryPacket = null;
    /** stop flag */
    private volatile boolean   fStop = false;

    HostStatusThread( String strHostAddress, int iStatusPort)
    {
        super( Messages.getString( "HostStatusThread.HostStatusThread_1")); //$NON-NLS-1$
        m_HostAddress = strHostAddress;
        m_iStatusPort = iStatusPort;
        try
        {
            InetAddress queryAddr = InetAddress.getByName( m_HostAddress);
            byte btQueryStr[] = new byte[2];
            btQueryStr[0]=(byte)'S';
            btQueryStr[1]=(byte)'T';

            m_QueryPacket =
              new DatagramPacket( btQueryStr, btQueryStr.length, queryAddr, m_iStatusPort);
        }
        catch( UnknownHostException e)
        {
            // An unresolved host counts as a final status, so callers polling statusAquired() stop
            // waiting at once.
            m_fUnknownHost = true;
            m_fStatusAquired = true;
        }
    }


    /**
     * Listens until a receive fails; with the 2000 ms timeout the loop ends about two seconds
     * after the last reply, and the socket is closed.
     */
    public void run()
    {
        /** if we didn't resolve the host then don't query host */
        if( null == m_QueryPacket)
        {
            return;
        }

        try
        {
            /** get our socket */
            m_UDPsocket = new DatagramSocket();
            // Without this timeout receive() would block forever when the host never replies.
            m_UDPsocket.setSoTimeout( 2000);
            m_UDPsocket.send( m_QueryPacket);
        }
        catch( UnknownHostException e)
        {}
        catch( SocketException e)
        {
            // without a socket no answer can come, so the query ends with no status
            if( null == m_UDPsocket)
            {
                return;
            }
        }
        catch( IOException e)
        {}

        // Sixteen bytes is enough for the reply, since only bytes 0, 1 and 4 are read.
        byte btDiagInfo[] = new byte[16];
        DatagramPacket queryResponse = null;

        queryResponse = new DatagramPacket( btDiagInfo, btDiagInfo.length);

        try
        {
            // Short pause between sending and listening; an interrupt only cuts it short.
            Thread.sleep( 100);
        }
        catch( InterruptedException  e)
        {}

        while( true)
        {
            try
            {
                m_UDPsocket.receive( queryResponse);
                // Only replies that echo the 'S','T' query prefix count as a status answer; others
                // are ignored.
                if( 'S' == btDiagInfo[0] && 'T' == btDiagInfo[1])
                {
                    m_fStatusAquired = true;
                    // Bit 0x40 of byte 4 clear means the host is busy; set leaves the host ready.
                    if( 0 == (btDiagInfo[4] & READY_MASK))
                    {
                     m_fHostBusy = true;
                    }
                }
            }
            catch( SocketException e)
            {
                /** leave only when asked to stop, otherwise keep listening */
                if( fStop)
                {
                    break;
                }
            }
            catch( IOException e)
            {
                /** timeout or other read error ends the query */
                break;
            }
        }
        m_UDPsocket.close();
    }

    /**
     * Only sets the flag; it is checked when a socket error reaches the receive loop.
     */
    public void MyStop()
    {
        fStop = true;
    }

    /** set the status port we will query on */
    public void setStatusPort( int iStatusPort)
    {
        m_iStatusPort = iStatusPort;
        // Throws NullPointerException when the host name did not resolve, since no packet exists
        // then.
        m_QueryPacket.setPort( m_iStatusPort);
    }

    public boolean statusAquired()
    {
        return m_fStatusAquired;
    }

    /**
     * Busy (-2) wins over unknown host (-1); 0 means ready or no answer yet.
     */
    public int getHostStatus()
    {
        if( m_fHostBusy)
        {
            return -2;
        }
        if( m_fUnknownHost)
        {
            return -1;
        }
        return 0;
    }

    public boolean unknownHost()
    {
        return m_fUnknownHost;
    }

    /** resend the packet */
    public void reSendPacket()
    {
        if( null == m_QueryPacket || null == m_UDPsocket)
        {
            return;
        }
        try
        {
            // Does nothing before run() has opened the socket or once it is closed.
            m_UDPsocket.send( m_QueryPacket);
        }
        catch( IOException e)
        {}
    }
}
