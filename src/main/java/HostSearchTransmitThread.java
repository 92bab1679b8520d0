import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Vector;

/**
 * Sends 'NQ' name queries to each subnet entry and 'ST' status requests to hosts that need
 * polling, or, in gateway/CServer mode, runs DoGWclient once instead.
 */
class HostSearchTransmitThread extends Thread
{
	private static final boolean		m_fTransmitPacketDebug = false;		// True if debug messages are desired regarding packet transmissions 
	private static final int			REGISTERED_STATUS_PORT = 5632;		// default status port
	private Vector				m_SubnetVector = null;
	private DatagramSocket				m_Socket = null;
	private pcAnywhere					m_pcAnywhere = null;
	private Vector					m_HostListVector = new Vector();
	private volatile boolean			fStop = false;
	private boolean						m_fServer = false;
	
	HostSearchTransmitThread(	pcAnywhere		pca,
								Vector	v,
								DatagramSocket	s,
								Vector	HLV,
								boolean			fServer)
	{
		super(Messages.getString("HostSearchTransmitThread.HostSearchTransmitThread_1"));	//$NON-NLS-1$
		m_pcAnywhere = pca;
		m_SubnetVector = v;
		m_Socket = s;
		m_HostListVector = HLV;
		m_fServer = fServer;
	}
	public void run()
	{
		int	iGoodCount = 0;
		int	iBadCount = 0;
		for (int iIndex = 0; (iIndex < m_SubnetVector.size()) && !fStop; iIndex++)
		{
			// A direct broadcast happens unless gateway mode is on and an address and receive
			// thread are both available. The "" test compares references, not contents.
			if (	(!pcAnywhere.m_fThruCS)
				||	(pcAnywhere.m_szCSaddr == "")
				|| (m_pcAnywhere == null)
				|| (m_pcAnywhere.m_ReceiveThread == null))
			{
				String szHostSubnet = (String)m_SubnetVector.elementAt(iIndex);
				String szBroadcastAddress = szHostSubnet;

				int	iIndex0 = szBroadcastAddress.lastIndexOf('.')+1;	// Format hostname as required
				int	iLength = szBroadcastAddress.length();
				if (0 == iLength)
					continue;
				if (iLength > iIndex0)
					szBroadcastAddress = szHostSubnet.substring(iIndex0, iLength);

				int	 iPort = pcAnywhere.m_iStatusPort;					// use the configured status port if one is set
				if (iPort <= 0)
					iPort = REGISTERED_STATUS_PORT;

				// Send a query to the address, or to every host of the subnet if it ends in 0 or 255
				try
				{
					byte[] abyTxBuff = { 'N', 'Q' };
					// A last part of 0 or 255 means a unicast 'NQ' to each of .1 through .254,
					// with a delay between packets.
					if ((0 == szBroadcastAddress.compareTo(Messages.getString("HostSearchTransmitThread.0_5")))	//$NON-NLS-1$
					 || (0 == szBroadcastAddress.compareTo(Messages.getString("HostSearchTransmitThread.255_6"))))	//$NON-NLS-1$
					{
						String	szSubnet = szHostSubnet.substring(0, iIndex0);
						for (int iHost = 1; iHost < 255; iHost++)
						{
							InetAddress dest = InetAddress.getByName(szSubnet + Integer.toString(iHost));
							DatagramPacket	dp = new DatagramPacket(abyTxBuff, abyTxBuff.length, dest, iPort);
							try
							{
								// The count goes up before the send, so iGoodCount counts attempts
								// and equals iBadCount only when every send failed.
								iGoodCount++;
								m_Socket.send(dp);
							}
							catch (Exception e)
							{
								iBadCount++;
							}
							if (fStop)
								throw new SocketException();
							Thread.sleep(pcAnywhere.m_iInterPacketDelay);
						}
					}
					else
					{
						// counted as an attempt, and as failed unless the lookup and send both return
						iGoodCount++;
						iBadCount++;
						InetAddress dest = InetAddress.getByName((String)m_SubnetVector.elementAt(iIndex));
						DatagramPacket dp = new DatagramPacket(abyTxBuff, abyTxBuff.length, dest, iPort);
						m_Socket.send(dp);
						iBadCount--;
						if (fStop)
							throw new SocketException();
					}

					for (int iIndexHL = 0; iIndexHL < m_HostListVector.size(); iIndexHL++)
					{
						HostListItem	hli = (HostListItem)m_HostListVector.elementAt(iIndexHL);
						if (hli.IsPollNeeded())
						{
							InetAddress	hla = InetAddress.getByName(hli.getHostAddress());
							byte[]		abyHLtxBuff = { 'S', 'T' };	// Status Request packet
							DatagramPacket	pck = new DatagramPacket(abyHLtxBuff, abyHLtxBuff.length, hla, iPort);
							m_Socket.send(pck);
							if (fStop)
								throw new SocketException();
							Thread.sleep(pcAnywhere.m_iInterPacketDelay);
						}
					}
				}
				catch (Exception e)
				{
					// skip the rest of this subnet
				}
			}	// if !m_fThruCS
			else
			{
				// Blocks until the gateway dialogue ends, and only the first subnet entry triggers
				// it.
				m_pcAnywhere.m_ReceiveThread.DoGWclient(m_fServer);
				if (0 == pcAnywhere.m_iCSret) // Indicates the server list was completed
					iGoodCount++;
				break;
			}
		}
		// a stopped search leaves the reference to the one that replaced it
		if ((null != m_pcAnywhere) && (this == m_pcAnywhere.m_TransmitThread))
			m_pcAnywhere.transmitDone();
		// if this is the first pass of the initial host search then check to see if there was an error
		if (	(m_pcAnywhere.m_InitialHostSearch)
			&&	(iBadCount > 0)
			&&	(iGoodCount == iBadCount))
		{
			m_pcAnywhere.setEnabled(false);		// disable the form
		}
		m_pcAnywhere.m_InitialHostSearch = false;
		return;
	}
	public void	MyStop()
	{	fStop = true;	}
}
