import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * Listens on the shared UDP socket for host discovery replies and hands each one to processPacket;
 * DoGWclient also runs the TCP gateway/CServer dialogue and feeds its list entries through the
 * same parser.
 */
class HostSearchReceiveThread extends Thread
{
	private static final boolean	m_fReceivePacketDebug = false;	// True if debug messages are desired regarding broadcasts
	private static final boolean	m_fGWdebug = false;				// True if debug messages are desired regarding the Gateway
	private pcAnywhere				m_pcATarget = null;
	private DatagramSocket			m_Socket = null;
	private static final int		RETRIES_MAX = 10;
	private volatile boolean		fStop = false;
	
	HostSearchReceiveThread(	pcAnywhere		pcA,
								DatagramSocket	ds)
	{
		super(Messages.getString("HostSearchReceiveThread.HostSearchReceiveThread_1"));	//$NON-NLS-1$
		m_pcATarget = pcA;
		m_Socket = ds;
	}
	/**
	 * Loops until a receive fails after MyStop has set fStop; every exception ends the thread
	 * without a message.
	 */
	public void run()
	{
		try
		{
			if (null == m_Socket)
				throw new SocketException(Messages.getString("HostSearchReceiveThread.Socket_is_not_yet_defined_1"));	//$NON-NLS-1$

			// Receive the next response from the host
			final int	iSOCKET_TIMEOUT = 8000;	// wait up to 8 seconds for an answer and then try again
			m_Socket.setSoTimeout(iSOCKET_TIMEOUT);
			byte[]			abyRxBuff = new byte[1024];
			// The buffer is reused for every packet, so processPacket must finish with its
			// contents before the next receive overwrites them.
			while (true)
			{
				DatagramPacket	dp = new DatagramPacket(abyRxBuff, abyRxBuff.length);
				int				iRetries = RETRIES_MAX;
				while (true)
				{
					try
					{
						// A timeout after 8 seconds lands in the catch below, which retries
						// forever while fStop is false; RETRIES_MAX is not consulted.
						m_Socket.receive(dp);
						break;			// got it!
					}
					catch (Exception e)
					{
						// fStop is only checked after a receive fails, so a stop request takes
						// effect at the next timeout, up to 8 seconds later, or when the socket is
						// closed.
						if (fStop)
							throw (e);	// terminate the thread
						Thread.yield();	// allow some other thread to run and then try again
					}
				}
				// Type 0 and flags 0 let processPacket work out the device type from the packet
				// itself.
				processPacket(abyRxBuff, dp.getLength(), dp.getAddress().getHostAddress(), 0, 0);
			}
		}
		catch (Exception e)
		{
		}
		return;
	}
	
	/**
	 * Parses an 'NR' name reply or a 5-byte 'ST' status reply. A nonzero iType skips device type
	 * detection. Flag bit 1 or 2 marks an entry from a gateway or CServer list, 4 marks a remote
	 * or online file transfer, 0x10 marks a valid quick status, and 0x20 marks a group. Bytes 0
	 * and 1 are read before iCount is checked, so the buffer must hold at least two bytes.
	 */
	private void processPacket( byte	abyRxBuff[],
								int		iCount,
								String	szHostAddr,
								int		iType,		// >0 means to force the value
								int		iFlags)
	{
		if (null == m_pcATarget)
			return;
		// Test unique sequences to determine the type of host response
		final byte	bNR_seq1 = (byte)'N';
		final byte	bNR_seq2 = (byte)'R';
		final byte	bST_seq1 = (byte)'S';
		final byte	bST_seq2 = (byte)'T';
		// Process the response from the host
		if ((bNR_seq1 != abyRxBuff[0]) || (bNR_seq2 != abyRxBuff[1]) || (2 > iCount))
		{
			// ST reply layout: byte 3 holds gateway id bits and byte 4 holds channel bits.
			if ((bST_seq1 == abyRxBuff[0]) &&	// check the first two bytes in the buffer for the 'ST' sequence
				(bST_seq2 == abyRxBuff[1]) &&
				(5 == iCount))
			{
				// status response: 2 = busy, 1 = idle
				boolean	fBusy = ((0 != (ST_MASK & abyRxBuff[4])) ||
								 ((0 != (GWID_FUBIT & abyRxBuff[3])) &&
								  (0 == (CH_2ND_WAITCONNECT & abyRxBuff[4]))))
								? true : false;
				// Busy is reported as 2 and idle as 1, the same codes addHost receives as
				// iHostDiscovery.
				m_pcATarget.updateStatus( szHostAddr,
										  fBusy ? 2 : 1);
			}
			return;
		}
		// get the name of the host
		String szHost = JAWUtil.CreateStringFromByteArray(abyRxBuff, 2, (iCount < ciPCA_NAME_SIZE) ? iCount : ciPCA_NAME_SIZE).trim();
		// Strips trailing '_' padding but always keeps the first character; for example "PC1___"
		// becomes "PC1" and "_" stays "_".
		int iIndex;
		for (iIndex = szHost.length() - 1;
			 (iIndex > 0) && ('_' == szHost.charAt(iIndex));
			 iIndex--)
			;
		szHost = (szHost.substring(0, iIndex + 1));
		// determine the data type from the device type byte that follows the name
		int	iDataType = iType;
		if (0 == iDataType)
		{
			// The device type byte is at PCA_DGID_INDEX + 2 = 27, the +2 skipping the 'NR' prefix.
			// The packet must be at least 28 bytes long or this throws, and in run() that ends the
			// thread.
			byte	bDeviceType = abyRxBuff[PCA_DGID_INDEX + 2];
			if ((PCA_DGID_HOST == bDeviceType) || ('M' == bDeviceType))
				iDataType = PCA_DISCOVERY_HOST;
			else if (PCA_DGID_GATEWAY == bDeviceType)
			{
				iDataType = PCA_DISCOVERY_GATEWAY;
				// A gateway or CServer that shows up inside a gateway/CServer list is dropped
				// instead of added.
				if (0 != (iFlags & 3))
					return;
			}
			else if (PCA_DGID_CSERVER == bDeviceType)
			{
				iDataType = PCA_DISCOVERY_CSERVER;
				if (0 != (iFlags & 3))
					return;
			}
			else	// assume PCA_DGID_REMOTE
				iFlags |= 4;
		}
		// determine basic STATUS of host/remote
		int	iHostDiscovery = 0;
		// The quick status byte is at 28 + 2 = 30, so the packet must be at least 31 bytes long.
		byte	bStatus = abyRxBuff[QUICKSTAT_INDEX + 2];
		// Both ID bits (0x30) must be set before the low nibble counts as status; for example 0x33
		// is read as idle and 0x35 as online file transfer.
		if ((bStatus & QUICKSTAT_ID) == QUICKSTAT_ID)
		{
			bStatus &= QUICKSTAT_MASK;
			if (QUICKSTAT_UNKNOWN != bStatus)	// after removing the identification bits make sure that the result is not QUICKSTAT_UNKNOWN
			{
				iFlags |= 0x10;
				if (QUICKSTAT_IDLE == bStatus)
					iHostDiscovery = 1;
				else if (QUICKSTAT_BUSY == bStatus)
					iHostDiscovery = 2;
				else if (QUICKSTAT_CONF == bStatus)
				{
					iHostDiscovery = 2;
					iFlags |= 4;
				}
			}
		}
		// A gateway always reports discovery 3, whatever the quick status said.
		if (PCA_DISCOVERY_GATEWAY == iDataType)
			iHostDiscovery = 3;
		// A group entry also gets the valid-status (0x10) and remote (4) bits.
		if (0 != (iFlags & 0x20))
			iFlags |= 0x14;
		// Entries from a CServer list (flag 2) use the host name as the address.
		if (0 == (iFlags & 2))
			m_pcATarget.addHost(szHost, szHostAddr, iDataType, iHostDiscovery, iFlags);
		else
			m_pcATarget.addHost(szHost, szHost, iDataType, iHostDiscovery, iFlags);
	}
	/**
	 * Only raises a flag; run() notices it at the next failed receive.
	 */
	public void MyStop()
	{	fStop = true;	}

	public DatagramSocket getSocket()
	{	return m_Socket;	}

	private final int ciPCA_NAME_SIZE = 24;			// size of the basic Host Name of the NETNAME structure
	private final int ciPCA_NETNAME_SIZE = 32;		// size of the NETNAME structure
	private final int ciPCA_NETNAME_DEVTYPE = 26;	// offset to the Device Type byte in the NETNAME structure
	private final int ciPCA_TS_SIZE = 4;			// true size of the trailing TIMESTAMP structure of the NETNAME structure
	private final int ciIPv4_ADDRESS_SIZE = 32;		// size of the ANSI String representation of an IPv4 address in the NETNAME structure
	/**
	 * PCA_DGID_INDEX and QUICKSTAT_INDEX are offsets into the reply body; processPacket adds 2 for
	 * the 'NR' prefix.
	 */
	private final byte PCA_DGID_INDEX = 25;			// index of the PCA_DGID_* in the basic Host Name of the UDP response for the BroadcastType field
	private final byte PCA_DGID_HOST = 0x48;		// Host data type
	private final byte PCA_DGID_CONF = 0x43;		// Host data type that is in online file transfer mode
	private final byte PCA_DGID_GATEWAY = 0x47;		// Gateway data type
	private final byte PCA_DGID_CSERVER = 0x58;		// CServer data type
	private final byte PCA_DGID_REMOTE = 0x52;		// Remote data type
	private final int QUICKSTAT_INDEX = 28;			// expect to find the quickstat data this far into a NR UDPResponse
	private final byte QUICKSTAT_ID = 0x30;			// the only valid bits in a quick stat response are those of the FDATAPUB_MSG_* sequence and not actual questats
	private final byte QUICKSTAT_MASK = 0x0f;		// this is the mask for removing the byte identification bits that are unique to each FDATPUB_MSG* sequence from the actual data 
	private final byte QUICKSTAT_UNKNOWN = 0x0;		// this is the quick stat value that is supposed to be the result of removing the FDATAPUB_MSG bits
	private final byte QUICKSTAT_BUSY = 0x2;		// this is the basic quick stat that is "Remote is connected to a Host"
	private final byte QUICKSTAT_IDLE = 0x3;		// this is the basic quick stat that is "Remote is doing nothing"
	private final byte QUICKSTAT_CONF = 0x5;		// this is the basic quick stat that is reported by the Host when it is in online file transfer mode
	private final int PCA_DISCOVERY_HOST = 1;		// the host	is reporting responsiveness status
	private final int PCA_DISCOVERY_REMOTE = 2;		// the remote is reporting responsiveness status - this is common for both Gateway and CServer modes
	private final int PCA_DISCOVERY_GATEWAY = 3;	// the host	is reporting that it is a Gateway
	private final int PCA_DISCOVERY_CSERVER = 4;	// the host	is reporting that it is a CServer
	private final int PCA_DISCOVERY_GROUP = 0xf;	// the host is reporting that it is a Group
	private final int PCA_DISCOVERY_DOCKEDBIT = 0x10; // the host is reporting that it is in a group
	private final int CH_WAITTIMESTAMP = 4;	// this bit is set if the remote has received an invalid timestamp
	private final int CH_INSESSION = 8;		// this bit indicates that this channel is already connected to a host
	private final int CH_2ND_WAITCONNECT = 0x10;	// this bit indicates that the host is waiting for incomming connections
	private final int CH_LOGIN = 0x8000;	// this bit indicates that the LIE function is running
	private final int ST_MASK = 0xc;		// This is the mask for removing the byte identification bits that are unique to each FDATPUB_MSG_* sequence CHPUB from the actual data, which in this case is the type of the Group
	// definitions for calling the Gateway directly
	// Where the call is originating from
	private final byte LEADIN_HOST = 0x1b;		// Host leadin character
	private final byte LEADIN_REMOTE = 0x6f;	// Remote leadin character
	// ID Byte for responding entity
	private final byte ID_GW = 0x59;	// Host GW ID
	private final byte ID_CS = 0x59;	// Host CServer ID
	// Sequence length constants
	private final int GWPW_USER_MAX = 64;				// Maximum bytes in the user password
	private final int GWPW_BYTES = 20;					// Bytes in a gateway/CServer password (randbytes value/result)
	private final int GWNAME_BYTES = 32;				// Bytes in a remote or host name (padded with zeroes)
	private final int GWRX_MAX = 1024;					// Bytes to allow in net buffer
	private final int CSGROUPS_MAX = 200;				// Maximum CServer groups per stream
	private final int CSGROUPNAME_MAX = 24;				//Maximum bytes in a CSGROUP name
	private final int GWPW_TIMEOUT = 30000;				// Full timeout for gway/CServer password in millisecs
	private final int GWPW_RETRYS = 3;					// Number of retrys
	// Indices with the sequence
	private final int bseqLeadin = 0;
	private final int bseqType = 1;
	private final int bCount = 2;
	private final int bZero = 3;
	private final int bCmd = 4;
	private final int bBits = 5;
	private final int bGWID = 6;
	private final int bSpare2 = 7;
	private final int bSpare3 = 8;
	private final int bVer = 9;
	private final int bRev = 10;
	private final int bNonceLen = 11;
	private final int bPW = 12;
	private final int bGroupPW = 32;
	private final int bVL0 = 52;
	// Size limits of the Sequences
	private final byte SIZEOF_SEQ_SERVER = (byte) (bVL0 + 1);
	private final byte SEQ_SERVER_MIN = 8;
	private final byte BCOUNT_SSMIN = 5;
	private final byte SEQ_SERVER_MAX = (byte) 202;
	// CMD Values
	private final byte GWCMD_LOGON = 1;
	private final byte GWCMD_OK = 2;
	private final byte GWCMD_START = 3;
	private final byte GWCMD_END = 4;
	private final byte GWCMD_BUSY = 5;
	private final byte GWCMD_CREDS = 65;
	private final byte GWCMD_CALL = 66;
	private final byte GWCMD_CBYE = 67;
	// Byte Bit Fields
	private final byte GWBIT_RSP = 1;
	private final byte GWBIT_PW = 2;
	private final byte GWBIT_GPW = 4;
	private final byte GWBIT_PWREJECT = (byte) (0x80);
	// Gateway ID
	private final byte GWID_HOSTBIT = (byte) (0x10);
	private final byte GWID_REMBIT = 0x20;
	private final byte GWID_SVRBIT = 0X40;
	/**
	 * A char rather than a byte, so 0x80 stays positive when it is used as a mask.
	 */
	private final char GWID_FUBIT = (char) (0x80);
	private final byte GWID_REMDISCBIT = (byte) (0x01);
	private final byte GWID_REM_WEB = GWID_REMBIT + 4;
	private final byte GWID_REM_CPR = GWID_REMBIT + 8;
	private final byte GWID_SVR_GW = GWID_SVRBIT + 1;
	private final byte GWID_SVR_CS = GWID_SVRBIT + 2;
	// Thrown Error Codes list
	//	will be returned (negated) if within sequence
	public final int THROW_ERR = -2000;
	public final int THERR_RTIMEOUT = THROW_ERR + 0;
	public final int THERR_READ1 = THROW_ERR + 1;
	public final int THERR_READ2 = THROW_ERR + 2;
	public final int THERR_READ3 = THROW_ERR + 3;
	public final int THERR_WRITE = THROW_ERR + 4;
	public final int THERR_GROUP = THROW_ERR + 10;
	public final int THERR_AUTH = THROW_ERR + 11;
	public final int THERR_NULL = THROW_ERR + 12;
	public final int THERR_PARMS = THROW_ERR + 13;
	public final int THERR_HS = THROW_ERR + 14;
	public final int THERR_CMD = THROW_ERR + 15;
	public final int THERR_CALL = THROW_ERR + 16;
	public final int THERR_CALLNOW = THROW_ERR + 17;
	public final int THERR_PASSTHRU = THROW_ERR + 18;
	public final int THERR_UNK = THROW_ERR + 19;
	public final int THERR_END = THROW_ERR + 20;
	public final int THERR_BUSY = THROW_ERR + 21;
	public final int THERR_CANCEL = THROW_ERR + 22;
	private final int GTO = 4*1000;		// generic timeout for I/O requests

	private final byte GWPREFIX = 1;	// GateWay Prefix Byte ...
	private final byte GW_ACK = 0;		// Generic Acknowledgement
	private final byte GW_CALL = 1;
	private final byte GW_CALL_INIT = 0;
	private final byte GW_CALL_CONNECT = 1;
	private final byte GW_CALL_FAIL = 2;
	private final byte GW_CALL_FAIL_CANCEL = 0;
	private final byte GW_CALL_FAIL_INIT = 2;
	private final byte GW_CALL_FAIL_TONE = 3;
	private final byte GW_CALL_FAIL_BUSY = 4;
	private final byte GW_CALL_FAIL_NOCON = 5;
	private final byte GW_CALL_INC = 3;
	private final byte GW_CALL_INC_NEEDNUM = 0;
	private final byte GW_CALL_INC_NEEDNAME = 1;
	private final byte GW_CALL_DISC = 4;
	private final byte GW_CALL_GROUP = 16;
	private final byte GW_CALL_TEXT = 17;
	private final byte GW_CALL_GROUPPW = 18;
	private final byte GW_ANSWER = 2;	// Incoming Answered Call
	private final byte GW_DISC = 3;		// Caller Disconnected
	private final byte GW_SFIRST = 4;	// FIRST Server List Item Request
	private final byte GW_SNEXT = 5;	// NEXT Server List Item Request
	private final byte GW_HSTAT = 6;	// Get Host Status
	private final byte GW_HSTAT_AVAIL = 0;
	private final byte GW_HSTAT_BUSY = 1;
	private final byte GW_HSTAT_SUSP = 2;
	private final byte GW_HSTAT_NORSP = 3;
	private final byte GW_CANCEL = 7;	// Cancel Operation
	private final byte GW_TTYPE = 8;	// TerminalType Specification
	private final byte GW_SFIRST2 = 20;
	private final byte GW_SNEXT2 = 21;
	private final byte GW_SNONE2 = 22;

	private final byte bGW_cSFirst2[] = new byte[]
	{
		GWPREFIX, GW_SFIRST2, 0x0, 0x0, 0x0, 0x0, 0x0,
	};
	/**
	 * Room for the 7 header bytes plus a group name that starts at GWSF2_NAME_INDEX (6).
	 */
	private final int SIZEOF_bGW_cSFIRST2 = 38;		// gw prefix, 20, cLen, cHex, Cmdbyte, OptFlag byte; name

	private final byte bGW_cSNext2[] = new byte[]
	{ GWPREFIX, GW_SNEXT2, };

	private final byte bGW_Ecc[] = new byte[]
	{
		LEADIN_HOST,	// bLeadin
		ID_GW,			// bID
		0x05,			// bCount
		0x0,			// bZero
		0x1,			// bCmd
		0x0,			// bBits
		0x41,			// 'A'
		0x0,			// ?
	};
	private final byte bGW_OK[] = new byte[]
	{
		LEADIN_HOST,	// bLeadin
		ID_GW,			// bID
		0x05,			// bCount
		0x0,			// bZero
		0x2,			// bCmd
		0x0,			// bBits
		0x41,			// 'A'
		0x0,			// ?
	};
	private final byte bGW_END[] = new byte[]
	{
		LEADIN_HOST,	// bLeadin
		ID_GW,			// bID
		0x05,			// bCount
		0x0,			// bZero
		0x4,			// bCmd
		0x0,			// bBits
		0x41,			// 'A'
		0x0,			// ?
	};

	private final byte bGW_SFirst2[] = new byte[]
	{
		GWPREFIX,		// bLeadin
		GW_SFIRST2,
		0x01,			// bCount
		0x0,			// bZero
		0x0,			// cLen
		0x0,			// cHex
		// GWNAME_BYTES .. GWNAME_BYTES
	};
	private final int GWSF2_NAME_INDEX = 6;
	private final int GWSF2_ADDR_INDEX = GWSF2_NAME_INDEX + GWNAME_BYTES;
	private final int SIZEOF_bGW_SFIRST2 = GWSF2_ADDR_INDEX + GWNAME_BYTES;
	private final byte[] bGW_SNone2 = new byte[]
	{
		GWPREFIX, GW_SNONE2, 0x0,
	};

	/**
	 * Runs the gateway/CServer dialogue over NetworkIO on the calling thread: log on with
	 * passwords, then pull server list entries until none are left. The result is left in
	 * pcAnywhere.m_iCSret, m_fThruCS is cleared, and any error is shown in a blocking message box.
	 */
	public void DoGWclient(boolean	fServer)
	{
		pcAnywhere.m_iCSret = -1;	// no result yet
		NetworkIO io = new NetworkIO();
		// A server that can't be reached fails the first read below, which ends gateway mode and
		// reports the error like any other.
		if (io.open(pcAnywhere.m_szCSaddr) != 0)
			pcAnywhere.m_iCSret = THERR_UNK;
		// Wait for request
		int iRead = 0;
		boolean fCServer = false;
		while (true)
		{
			byte abyRd1[] = new byte[2];
			if (io.read(abyRd1) != 2)
				break;
			if (abyRd1[0] == LEADIN_HOST)
			{
				// Sequences from any other entity are skipped; the count and body that follow are
				// then read as the next two-byte header.
				if (	(abyRd1[1] != ID_GW)
					&&	(abyRd1[1] != ID_CS))
					continue;
				byte	abyRd2[] = new byte[1];
				if (io.read(abyRd2) != 1)
					break;
				int		iSeqLen = abyRd2[0] & 0xff;	// the count byte is unsigned
				byte abyRd3[] = new byte[iSeqLen];
				if (io.read(abyRd3) != iSeqLen)
					break;
				// The buffer is rebuilt at header offsets with at least 53 bytes, so the fixed
				// indices such as bPW and bGroupPW can be read even after a short sequence.
				byte	abyEcc[] = new byte[Math.max(iSeqLen + 3, SIZEOF_SEQ_SERVER)];
				System.arraycopy(abyRd3, 0, abyEcc, 3, iSeqLen);
				
				boolean	fDoGroupPW = (0 == (abyEcc[bBits] & GWBIT_GPW))
								   ? false : true;
				if (abyEcc[bCmd] == GWCMD_LOGON)
				{
					fCServer = (abyEcc[bGWID] == GWID_SVR_CS) ? true : false;
					// The gateway rejected the password, so the user is asked again. The new entry
					// replaces the group password when the gateway asked for one, otherwise the
					// user password.
					if (0 != (abyEcc[bBits] & GWBIT_PWREJECT))
					{
						// ask the user for the password again
						int		iTargetType = m_pcATarget.m_HostListItem.getType();
						String	szPrompt;
						if (PCA_DISCOVERY_CSERVER == iTargetType)
						{	szPrompt = JAWDefines.ENTERGACCESSSERVERPASSWORD;	}
						else if (PCA_DISCOVERY_GATEWAY == iTargetType)
						{	szPrompt = JAWDefines.ENTERGATEWAYPASSWORD;			}
						else
						{	szPrompt = JAWDefines.ENTERPASSWORD;				}
						// Blocks this thread until the dialog closes.
						JAWGatewayPasswordDlg	dlg = new JAWGatewayPasswordDlg(null, szPrompt, (true));
						dlg.centerDialog(JAWDialog.CENTER_GLOBAL);
						dlg.show();
						dlg.waitForUser();
						String	szUserpw = dlg.getPassword();
						// An empty entry counts as a cancel and ends the dialogue.
						if ((szUserpw == null) || szUserpw.equals(""))
						{
							pcAnywhere.m_iCSret = THERR_CANCEL;	// the user cancelled the password entry
							break;
						}
						if (fDoGroupPW)
						{
							pcAnywhere.m_szCSgpw = szUserpw;
						}
						else
						{
							pcAnywhere.m_szCSpw = szUserpw;
						}
					}
					// Without the response bit there is nothing to answer, so the loop waits for
					// the next sequence.
					if (0 == (abyEcc[bBits] & GWBIT_RSP))
						continue;
					
					byte abySendEcc[] = new byte[SIZEOF_SEQ_SERVER];
					abySendEcc[bseqLeadin] = LEADIN_REMOTE;
					abySendEcc[bseqType] = ID_GW;
					abySendEcc[bCmd] = GWCMD_CREDS;
					abySendEcc[bCount] = SIZEOF_SEQ_SERVER - 3;	// bytes that follow the header
					abySendEcc[bGWID] = 0x25;
					abySendEcc[bRev] = 'd';
					abySendEcc[bVer] = 0x8;

					// The 20 bytes at bPW serve as the challenge that both passwords are encrypted
					// against.
					byte	abyTemp[] = new byte[GWPW_BYTES];
					int		i;
					for (i = 0; i < GWPW_BYTES; i++)
						abyTemp[i] = abyEcc[bPW + i];
					
					byte	abyEncryptedPassword[] = GWPassword.encryptText(pcAnywhere.m_szCSpw, abyTemp);
					// If encryption fails the loop ends and m_iCSret stays -1, so no error box is
					// shown.
					if (abyEncryptedPassword == null)
						break;
					System.arraycopy(abyEncryptedPassword, 0, abySendEcc, bPW, abyEncryptedPassword.length);
					if (fDoGroupPW)
					{
						abyEncryptedPassword = GWPassword.encryptText(pcAnywhere.m_szCSgpw, abyTemp);
						if (abyEncryptedPassword == null)
							break;
						System.arraycopy(abyEncryptedPassword, 0, abySendEcc, bGroupPW, abyEncryptedPassword.length);								
					}

					// And send the Response ...
					io.write(abySendEcc);
				}
				else if (abyEcc[bCmd] == GWCMD_OK)
				{
					// request the first entry of the server list
					byte	abyFirst[] = new byte[SIZEOF_bGW_cSFIRST2];
					// Copies the 7-byte template; the rest of the 38-byte request stays zero.
					System.arraycopy(bGW_cSFirst2, 0, abyFirst, 0, bGW_cSFirst2.length);
					abyFirst[bCount] = 1;			// Length of Information

					if (abyEcc[bGWID] == GWID_SVR_CS)
					{
						abyFirst[bCount] = 15;			// Length of Information
						// This compares references, so only the same " " string object is cleared,
						// not an equal string built elsewhere.
						if (pcAnywhere.m_szCSgroup == " ")
							pcAnywhere.m_szCSgroup = "";
						JAWUtil.putString(abyFirst, GWSF2_NAME_INDEX, pcAnywhere.m_szCSgroup);
					}
					io.write(abyFirst);
				}
				else if (abyEcc[bCmd] == GWCMD_END)
				{
					pcAnywhere.m_iCSret = THERR_END;
					break;
				}
				else if (abyEcc[bCmd] == GWCMD_BUSY)
				{
					pcAnywhere.m_iCSret = THERR_BUSY;
					break;
				}
			}
			else if (abyRd1[0] == GWPREFIX)
			{
				if (	(abyRd1[1] == GW_SFIRST2)
					||	(abyRd1[1] == GW_SNEXT2))
				{
					// Entry layout: 4 bytes whose first byte is the type, then a 32-byte name and
					// a 32-byte zero-terminated address.
					byte	abyOneName[] = new byte[4 + GWNAME_BYTES + GWNAME_BYTES];
					iRead = io.read(abyOneName);
					if (iRead != abyOneName.length)
						break;

					int		iFlags = fCServer ? 2 : 1;
					// Translate the entry into an NR response for subsequent processing
					byte	abyHostInformation[] = new byte[2 + iRead];
					abyHostInformation[0] = (byte)'N';
					abyHostInformation[1] = (byte)'R';
					final int	ciNameOffset = 4;	// the name follows the first four bytes of the entry
					System.arraycopy(abyOneName, ciNameOffset, abyHostInformation, 2, iRead - ciNameOffset);
					// the zero terminated address follows the name
					final int	ciAddrOffset = ciNameOffset + GWNAME_BYTES;
					int		iEnd = ciAddrOffset;
					// Without a terminator the address runs to the end of the entry.
					while ((iEnd < abyOneName.length) && (abyOneName[iEnd] != 0))
						iEnd++;
					String	szAddress = new String(abyOneName, ciAddrOffset, iEnd - ciAddrOffset);
					int		iType = 0;
					// Type 15 marks a group, shown as a labelled name with the address column
					// hidden; type 19 is forced to gateway.
					if (abyOneName[0] == PCA_DISCOVERY_GROUP)		// group entry
					{
						iType = 128;
						iFlags = 32;
						szAddress = Messages.getString("HostSearchReceiveThread.<GROUP__19") + szAddress	//$NON-NLS-1$
									+ Messages.getString("HostSearchReceiveThread.>_20");	//$NON-NLS-1$
						m_pcATarget.hideIPAddressColumn();
					}
					else if (abyOneName[0] == 19)
					{
						iType = PCA_DISCOVERY_GATEWAY;
					}
					processPacket(abyHostInformation, iRead - ciNameOffset + 2, szAddress, iType, iFlags);
					// request the next entry
					io.write(bGW_cSNext2);
				}
				else if (abyRd1[1] == GW_SNONE2)
				{
					// end of the server list
					pcAnywhere.m_iCSret = 0;
					break;
				}
				else	// unknown ...
				{
					pcAnywhere.m_iCSret = THERR_CMD;
					break;
				}
			}
			else // Must be bGW_cAck
			{
				pcAnywhere.m_iCSret = THERR_UNK;
				break;
			}
		}	// End While ...
		io.close();
		//	If we get here, Gateway/CServer mode is no longer needed. Clean up State
		pcAnywhere.m_fThruCS = false;
		// report any errors
		String	sz = "";
		// Only these results produce a message box; -1, 0 and cancel pass silently.
		switch (pcAnywhere.m_iCSret)
		{
		case THERR_END:
			if (fCServer)
			{
				sz = Messages.getString("HostSearchReceiveThread.Access_server_authentication_failed_29");	//$NON-NLS-1$
			}
			else
			{
				sz = Messages.getString("HostSearchReceiveThread.Gateway_authentication_failed_28");	//$NON-NLS-1$
			}
			break;
		case THERR_BUSY:
			sz = Messages.getString("HostSearchReceiveThread.The_Gateway_is_at_maximum_and_cannot_accept_connections_26");	//$NON-NLS-1$
			break;
		case THERR_UNK:
		case THERR_CMD:
			sz = Messages.getString("HostSearchReceiveThread.Gateway_communication_error_27");	//$NON-NLS-1$
			break;
		default:
			break;
		}
		if (0 < sz.length())
		{
			MessageBox	mb = new MessageBox(null, Messages.getString("HostSearchReceiveThread.Gateway_Error_30"), sz);	//$NON-NLS-1$
			mb.show();
			mb.waitForUser();
		}
		return;
	}
}
