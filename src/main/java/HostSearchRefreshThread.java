/*
 * Every minute, until interrupted, queues a refresh of the subnet display onto the Swing event
 * thread, so the display is touched only from that thread while this thread just sleeps.
 */
import java.net.DatagramSocket;

import javax.swing.SwingUtilities;

class HostSearchRefreshThread extends Thread
{
	protected HostSearchReceiveThread	m_ReceiveThread = null;
	protected HostSearchTransmitThread	m_TransmitThread = null;
	protected DatagramSocket			m_Socket = null;
	protected pcAnywhere				m_App = null;
	
	HostSearchRefreshThread(pcAnywhere				App,
							HostSearchReceiveThread	rt,
							HostSearchTransmitThread tt,
							DatagramSocket			s)
	{
		super();
		m_App = App;
		m_ReceiveThread = rt;
		m_TransmitThread = tt;
		m_Socket = s;
	}
	public void run()
	{
		try	{
			do {
				sleep(60000);	// wait a minute between refreshes
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						// Index 1 is used only when the vector holds at least two entries; with
						// one or none, null is passed.
						if (m_App.getSubnetVector().size() > 1)
						{	m_App.refreshSubnetDisplay((String)m_App.getSubnetVector().get(1));	}
						else
						{	m_App.refreshSubnetDisplay(null);	}
					}
				});
			} while (true);
		}
		catch (Exception e)
		{
			// An interrupt during the sleep throws InterruptedException, which lands here and ends
			// the refresh loop.
			System.out.println("Exception in HostSearchRefreshThread -" + e);
		}
	}
}
