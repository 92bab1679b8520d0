import java.awt.Graphics;

/**
 * One entry of the host list. Type: 1 host, 3 gateway, 4 access server, 128 group. Status:
 * 0 unknown, 1 idle, 2 busy, 3 gateway. Bits: 1 from a gateway list, 2 from an access server
 * list, 4 remote or in online file transfer, 0x10 quick status valid, 0x20 group.
 */
class HostListItem
{
	private String	m_szName;
	private String	m_szAddress;
	private int		m_iStatus = 0;
	private int		m_iType = 0;
	private int		m_iBits = 0;

	/** The Graphics, which may be null, is not needed to hold the entry. */
	HostListItem(String szName, String szAddress, Graphics g)
	{
		m_szName = szName;
		m_szAddress = szAddress;
	}

	public String getHostName()				{	return m_szName;	}
	public void setHostName(String szName)	{	m_szName = szName;	}
	public String getHostAddress()			{	return m_szAddress;	}
	public void setHostAddress(String sz)	{	m_szAddress = sz;	}
	public int getStatus()					{	return m_iStatus;	}
	public void setStatus(int iStatus)		{	m_iStatus = iStatus;	}
	public int getType()					{	return m_iType;	}
	public void setType(int iType)			{	m_iType = iType;	}
	public int getBits()					{	return m_iBits;	}
	public void setBits(int iBits)			{	m_iBits = iBits;	}

	public String getStatusString()
	{
		if (IsGroup())
			return JAWDefines.FOLDER;
		if (4 == m_iType)
			return JAWDefines.ACCESS_SERVER;
		switch (m_iStatus)
		{
		case 1:		return JAWDefines.IDLE;
		case 2:		return JAWDefines.BUSY;
		case 3:		return JAWDefines.GATEWAY;
		default:	return JAWDefines.UNKNOWN;
		}
	}

	/** A host found directly, not through a gateway or access server list. */
	public boolean IsCallableHost()
	{	return (1 == m_iType) && (0 == (m_iBits & 3));	}

	/** A gateway or access server, whose own list can be browsed. */
	public boolean IsServer()
	{	return (3 == m_iType) || (4 == m_iType);	}

	public boolean IsGroup()
	{	return (128 == m_iType) || (0 != (m_iBits & 0x20));	}

	/** A host listed by a gateway or an access server, called through that server. */
	public boolean IsConnectThru()
	{	return (0 != (m_iBits & 3)) && !IsGroup() && !IsServer();	}

	public boolean IsConnectThruGateway()
	{	return 0 != (m_iBits & 1);	}

	/** A direct host whose name reply carried no valid quick status is asked with 'ST'. */
	public boolean IsPollNeeded()
	{	return IsCallableHost() && (0 == (m_iBits & 0x14));	}
}
