import java.awt.Window;
import java.net.DatagramSocket;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Applet base class: the settings and state that the host list, the search threads and the
 * session read through the class name, and the host list's search and display. JAWRem fills in
 * the abstract part.
 */
public abstract class pcAnywhere extends JApplet
{
	// Session options, set by JAWRem.initAppletParameters from the applet parameters
	public static int		m_iHotKey = 0;
	public static boolean	m_fTrackHostMouse = false;
	public static boolean	m_fEzZoom = false;
	public static boolean	m_fShowScrollbars = true;
	public static boolean	m_fShowToolBar = true;
	public static boolean	m_fFullScreen = false;
	public static boolean	m_fDetached = false;
	public static boolean	m_fEnableDetach = false;
	public static boolean	m_fConnectOnStartup = true;
	public static boolean	m_fLockHostKeyboard = false;
	public static boolean	m_fBlankHostScreen = false;
	public static boolean	m_fReduceDesktop = false;
	public static boolean	m_fActiveWindowTrack = false;
	public static boolean	m_fLicenceAccepted = false;
	public static int		m_iColorScaling = 0;
	public static int		m_iCacheSize = 0;
	public static int		m_iInterPacketDelay = 25;
	public static String	m_CompressionParameter = null;
	public static String	m_ConnectToHost = null;

	// Browser and OS, set by JAWRem.init
	public static boolean	m_fOnIE = false;
	public static boolean	m_fOnNetscape = false;
	public static boolean	m_fOnMacIE = false;
	public static boolean	m_fOnSolaris = false;

	// Network: 0 means the registered port
	public static int		m_iDataPort = 0;
	public static int		m_iStatusPort = 0;
	public static String	m_LocalIPAddress = null;
	public static String	m_SerialID = null;
	public static String	m_NewSubnet = null;
	public static String	m_szLocalSubnet = null;

	// Gateway and access server browsing
	public static boolean	m_fThruCS = false;
	public static int		m_iCSret = 0;
	public static String	m_szCSaddr = "";
	public static String	m_szCSpw = "";
	public static String	m_szCSgpw = "";
	public static String	m_szCSgroup = "";
	public static String	m_szCShost = "";

	/** Host list entries, in the same order as the rows of m_HostTable. */
	public Vector						m_HostListVector = new Vector();
	public HostListItem					m_HostListItem = null;
	public HostTable					m_HostTable = null;
	public JScrollPane					m_paneHostList = null;
	public HostSearchReceiveThread		m_ReceiveThread = null;
	public HostSearchTransmitThread		m_TransmitThread = null;
	protected HostSearchRefreshThread	m_RefreshThread = null;
	public DatagramSocket				m_Socket = null;
	/** Subnets to search: the local subnet first, then the one the user entered. */
	public Vector						m_SubnetVector = new Vector();
	/** True while the list and table are being cleared, so selection events are ignored. */
	public volatile boolean				m_Updating = false;
	public volatile boolean				m_InitialHostSearch = true;
	public JAWRemoteSession				m_RemoteSession = null;
	public HostCanvas					m_HostCanvas = null;
	public Window						m_FullScreenWindow = null;

	private int							m_iAddressColumnWidth = -1;

	public abstract void addHost(String name, String address, int type, int status, int bits);
	public abstract boolean handleConnect();
	public abstract void setFocusToWebPage();
	public abstract boolean isUpdating();
	public abstract void setHostListItem(HostListItem item);
	public abstract JPanelKeyListener getHostNamePane();
	public abstract Vector getHostListVector();
	public abstract void transmitDone();

	protected void createPaneHostList()
	{
		m_paneHostList = new JScrollPane(m_HostTable);
	}

	public Vector getSubnetVector()
	{
		return m_SubnetVector;
	}

	/**
	 * Stops the search, empties the list and the table, and searches the local subnet and the
	 * given one (null for the local subnet alone) again.
	 */
	public synchronized void refreshSubnetDisplay(String szSubnet)
	{
		stopSearching();
		m_Updating = true;
		m_HostListVector.removeAllElements();
		((DefaultTableModel) m_HostTable.getModel()).setRowCount(0);
		m_Updating = false;
		showIPAddressColumn();
		m_SubnetVector.removeAllElements();
		if (null != m_szLocalSubnet)
			m_SubnetVector.add(m_szLocalSubnet);
		if ((null != szSubnet) && !szSubnet.equals(m_szLocalSubnet))
			m_SubnetVector.add(szSubnet);
		startSearching();
	}

	/** Gateway groups and access servers list names only. */
	public void hideIPAddressColumn()
	{
		TableColumn column = m_HostTable.getColumnModel().getColumn(1);
		if (column.getMaxWidth() == 0)
			return;
		m_iAddressColumnWidth = column.getPreferredWidth();
		column.setMinWidth(0);
		column.setMaxWidth(0);
		column.setPreferredWidth(0);
	}

	private void showIPAddressColumn()
	{
		if (m_iAddressColumnWidth < 0)
			return;
		TableColumn column = m_HostTable.getColumnModel().getColumn(1);
		column.setMaxWidth(Integer.MAX_VALUE);
		column.setPreferredWidth(m_iAddressColumnWidth);
		m_iAddressColumnWidth = -1;
	}

	/**
	 * Index of the first list entry whose name (ignoring case) or address equals the text, or -1.
	 */
	public int lookupIndexByHostName(String szName, boolean fByAddress)
	{
		for (int i = 0; i < m_HostListVector.size(); i++)
		{
			HostListItem item = (HostListItem) m_HostListVector.elementAt(i);
			if (fByAddress ? szName.equals(item.getHostAddress()) : szName.equalsIgnoreCase(item.getHostName()))
				return i;
		}
		return -1;
	}

	/** Status reply for an address in the list: 1 idle, 2 busy. */
	public synchronized void updateStatus(String szAddress, int iStatus)
	{
		int iIndex = lookupIndexByHostName(szAddress, true);
		if (iIndex < 0)
			return;
		HostListItem item = (HostListItem) m_HostListVector.elementAt(iIndex);
		item.setStatus(iStatus);
		m_HostTable.setModifyRow(item, iIndex);
	}

	/**
	 * Sends one search over the subnets, and starts the periodic refresh if it is not running.
	 */
	public synchronized void startSearching()
	{
		m_TransmitThread = new HostSearchTransmitThread(this, new Vector(m_SubnetVector), m_Socket,
				m_HostListVector, (null != m_HostListItem) && (4 == m_HostListItem.getType()));
		m_TransmitThread.start();
		if (null == m_RefreshThread)
		{
			m_RefreshThread = new HostSearchRefreshThread(this, m_ReceiveThread, m_TransmitThread, m_Socket);
			m_RefreshThread.start();
		}
	}

	public synchronized void stopSearching()
	{
		if (null != m_TransmitThread)
		{
			m_TransmitThread.MyStop();
			m_TransmitThread = null;
		}
		if (null != m_RefreshThread)
		{
			m_RefreshThread.interrupt();
			m_RefreshThread = null;
		}
	}
}
