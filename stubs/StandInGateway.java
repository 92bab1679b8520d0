import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the gateway and the access server that the applet browses and calls through,
 * which can't be had here. serve speaks the server's side of one TCP connection on the data port,
 * the dialogue of HostSearchReceiveThread.DoGWclient (bytes in hex):
 *
 * - Logon: 1B 59 32 00 LOGON(01) RSP|PW(03) GWID ... with a fresh 20-byte challenge at [12..31].
 *   The client answers 6F 59 count 00 CREDS(41) ... with GWPassword.encryptText(password,
 *   challenge) at [12..31]. A right answer gets OK (1B 59 05 00 02 00 GWID 00). A wrong one gets
 *   LOGON again with PWREJECT(80) and a new challenge, the MAX_REJECTS-th wrong one gets END
 *   (1B 59 05 00 04 00 GWID 00); with m_fEnd set the first wrong one gets END. With m_fBusy set
 *   the connection gets BUSY (1B 59 05 00 05 00 GWID 00) at once.
 * - Browse: SFIRST2 (01 14, 38 bytes, the group name at 6) and SNEXT2 (01 15) are each answered
 *   with 01 14 or 01 15 and one 68-byte entry, and with 01 16 when none is left. An empty group
 *   name lists the named groups, then the hosts outside any group; a group name lists its hosts.
 * - Call: 6F 59 46 00 CALL(42) 00 25 00 00, the host name in 32 bytes, the group name in 32. The
 *   connection is joined to that host's data port (after the four zero bytes a client sends) and
 *   bytes are relayed both ways until one side closes. An unknown or unreachable host gets END.
 *
 * Anything else from the client gets END. What happens is printed on stdout and kept in
 * m_Received.
 */
public class StandInGateway
{
	static final byte LEADIN_HOST = 0x1B;
	static final byte LEADIN_REMOTE = 0x6F;
	static final byte ID_GW = 0x59;
	static final byte GWID_GATEWAY = 0x41;
	static final byte GWID_ACCESS_SERVER = 0x42;
	static final byte CMD_LOGON = 1;
	static final byte CMD_OK = 2;
	static final byte CMD_END = 4;
	static final byte CMD_BUSY = 5;
	static final byte CMD_CREDS = 65;
	static final byte CMD_CALL = 66;
	static final byte BIT_RSP = 1;
	static final byte BIT_PW = 2;
	static final byte BIT_PWREJECT = (byte) 0x80;
	static final byte GWPREFIX = 1;
	static final byte GW_SFIRST2 = 20;
	static final byte GW_SNEXT2 = 21;
	static final byte GW_SNONE2 = 22;
	static final int PW_INDEX = 12;
	static final int PW_BYTES = 20;
	static final int NAME_BYTES = 32;
	/** SFIRST2 is always 38 bytes, whatever its count byte says; the group name starts at 6. */
	static final int SFIRST2_BYTES = 38;
	static final int ENTRY_TYPE_GROUP = 15;
	static final int ENTRY_TYPE_HOST = 0;
	/** Wrong answers that are asked again before the logon ends with END. */
	static final int MAX_REJECTS = 3;
	/** Milliseconds to wait for the client before the relay (the password dialog waits 30 s). */
	static final int TIMEOUT = 60000;
	static final SecureRandom RANDOM = new SecureRandom();

	/** GWID_GATEWAY or GWID_ACCESS_SERVER */
	byte			m_bGWID;
	String			m_szPassword;
	/** The data port of the hosts the server calls. */
	int				m_iHostPort = 5631;
	/** Answer every connection with BUSY: the server is at its maximum. */
	volatile boolean	m_fBusy = false;
	/** Answer a wrong password with END at once instead of asking again. */
	volatile boolean	m_fEnd = false;
	/** Group name ("" for the hosts outside any group) to host name to address, in the order added. */
	final Map<String, Map<String, String>> m_Groups = new LinkedHashMap<String, Map<String, String>>();
	/** The lines printed for what happened, oldest first (the last StandInHost.MAX_RECEIVED). */
	public final List<String> m_Received = Collections.synchronizedList(new ArrayList<String>());

	public StandInGateway(boolean fAccessServer, String szPassword)
	{
		m_bGWID = fAccessServer ? GWID_ACCESS_SERVER : GWID_GATEWAY;
		m_szPassword = (null == szPassword) ? "" : szPassword;
	}

	/** The device type of the server's 'NR' name reply: 'G' gateway, 'X' access server. */
	public byte deviceType()
	{
		return (byte) ((GWID_ACCESS_SERVER == m_bGWID) ? 'X' : 'G');
	}

	/** Adds a host given as NAME=ADDRESS to a group; "" or null is the list outside any group. */
	public void addHost(String szGroup, String szNameAddress)
	{
		int i = szNameAddress.indexOf('=');
		if (i <= 0)
			throw new IllegalArgumentException("host not NAME=ADDRESS: " + szNameAddress);
		addHost(szGroup, szNameAddress.substring(0, i), szNameAddress.substring(i + 1));
	}

	public synchronized void addHost(String szGroup, String szName, String szAddress)
	{
		addGroup(szGroup).put(szName, szAddress);
	}

	/** Adds a group (for an access server) if it is not there yet. */
	public synchronized Map<String, String> addGroup(String szGroup)
	{
		if (null == szGroup)
			szGroup = "";
		Map<String, String> hosts = m_Groups.get(szGroup);
		if (null == hosts)
		{
			hosts = new LinkedHashMap<String, String>();
			m_Groups.put(szGroup, hosts);
		}
		return hosts;
	}

	void received(String line)
	{
		StandInHost.record(m_Received, line);
	}

	/** Speaks the server's side of one connection and closes it; returns when the connection ends. */
	public void serve(Socket client)
	{
		String szFrom = client.getInetAddress().getHostAddress();
		try
		{
			client.setTcpNoDelay(true);
			client.setSoTimeout(TIMEOUT);
			OutputStream out = client.getOutputStream();
			DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
			received("gateway connect " + szFrom);
			if (m_fBusy)
			{
				send(out, reply(CMD_BUSY));
				received("gateway busy");
				return;
			}
			byte[] challenge = logon(out, 0);
			int iRejects = 0;
			boolean fLoggedOn = false;
			List<byte[]> entries = new ArrayList<byte[]>();
			int iNext = 0;
			while (true)
			{
				int b = in.read();
				if (b < 0)
					break;
				// the four zero bytes a client sends when it has connected
				if (0 == b)
					continue;
				int t = in.readUnsignedByte();
				if ((LEADIN_REMOTE == b) && (ID_GW == t))
				{
					byte[] frame = new byte[3 + in.readUnsignedByte()];
					frame[0] = (byte) b;
					frame[1] = (byte) t;
					frame[2] = (byte) (frame.length - 3);
					in.readFully(frame, 3, frame.length - 3);
					int iCmd = (frame.length > 4) ? frame[4] : -1;
					if ((CMD_CREDS == iCmd) && !fLoggedOn)
					{
						if (passwordMatches(frame, challenge))
						{
							fLoggedOn = true;
							received("gateway logon ok");
							send(out, reply(CMD_OK));
						}
						else if (m_fEnd || (++iRejects >= MAX_REJECTS))
						{
							received("gateway logon failed, END");
							send(out, reply(CMD_END));
							return;
						}
						else
						{
							received("gateway logon rejected");
							challenge = logon(out, BIT_PWREJECT);
						}
						continue;
					}
					if ((CMD_CALL == iCmd) && fLoggedOn && (frame.length >= 9 + 2 * NAME_BYTES))
					{
						call(client, in, out, name(frame, 9 + NAME_BYTES, NAME_BYTES), name(frame, 9, NAME_BYTES));
						return;
					}
				}
				else if ((GWPREFIX == b) && (GW_SFIRST2 == t) && fLoggedOn)
				{
					byte[] request = new byte[SFIRST2_BYTES];
					request[0] = (byte) b;
					request[1] = (byte) t;
					in.readFully(request, 2, request.length - 2);
					String szGroup = name(request, 6, NAME_BYTES);
					entries = entries(szGroup);
					iNext = 0;
					received("gateway list \"" + szGroup + "\": " + entries.size() + " entries");
					iNext = sendEntry(out, GW_SFIRST2, entries, iNext);
					continue;
				}
				else if ((GWPREFIX == b) && (GW_SNEXT2 == t) && fLoggedOn)
				{
					iNext = sendEntry(out, GW_SNEXT2, entries, iNext);
					continue;
				}
				received("gateway unexpected " + Integer.toHexString(b) + " " + Integer.toHexString(t)
						+ ", END");
				send(out, reply(CMD_END));
				return;
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			close(client);
			received("gateway disconnected " + szFrom);
		}
	}

	/** Sends LOGON with a fresh challenge, which it returns. */
	byte[] logon(OutputStream out, int iBits) throws IOException
	{
		byte[] frame = reply(CMD_LOGON);
		frame[5] = (byte) (iBits | BIT_RSP | BIT_PW);
		byte[] challenge = new byte[PW_BYTES];
		RANDOM.nextBytes(challenge);
		frame[11] = PW_BYTES;
		System.arraycopy(challenge, 0, frame, PW_INDEX, PW_BYTES);
		send(out, frame);
		return challenge;
	}

	/** 1B 59 count 00 cmd 00 GWID 00: 8 bytes, LOGON 53 (room for the challenge, as CREDS has). */
	byte[] reply(byte bCmd)
	{
		byte[] frame = new byte[(CMD_LOGON == bCmd) ? 53 : 8];
		frame[0] = LEADIN_HOST;
		frame[1] = ID_GW;
		frame[2] = (byte) (frame.length - 3);
		frame[4] = bCmd;
		frame[6] = m_bGWID;
		return frame;
	}

	boolean passwordMatches(byte[] frame, byte[] challenge)
	{
		byte[] expected = GWPassword.encryptText(m_szPassword, challenge);
		return (null != expected) && (frame.length >= PW_INDEX + PW_BYTES)
				&& Arrays.equals(expected, Arrays.copyOfRange(frame, PW_INDEX, PW_INDEX + PW_BYTES));
	}

	/** The list for a group name: with none, the named groups then the hosts outside any group. */
	synchronized List<byte[]> entries(String szGroup)
	{
		List<byte[]> list = new ArrayList<byte[]>();
		for (Map.Entry<String, Map<String, String>> group : m_Groups.entrySet())
		{
			if ((0 == szGroup.length()) && (0 < group.getKey().length()))
				list.add(entry(ENTRY_TYPE_GROUP, group.getKey(), group.getKey()));
			else if (group.getKey().equalsIgnoreCase(szGroup))
				for (Map.Entry<String, String> host : group.getValue().entrySet())
					list.add(entry(ENTRY_TYPE_HOST, host.getKey(), host.getValue()));
		}
		return list;
	}

	/**
	 * One entry: the type, three zero bytes, the name laid out like the 'NR' name record (24 bytes
	 * padded with '_', device type 'H' at 25, quick status idle 0x33 at 28), then the address
	 * zero-terminated in 32 bytes. A group carries its name as its address.
	 */
	static byte[] entry(int iType, String szName, String szAddress)
	{
		byte[] entry = new byte[4 + 2 * NAME_BYTES];
		entry[0] = (byte) iType;
		for (int i = 0; i < 24; i++)
			entry[4 + i] = (byte) ((i < szName.length()) ? szName.charAt(i) : '_');
		entry[4 + 25] = 'H';
		entry[4 + 28] = 0x30 | 3;
		for (int i = 0; (i < szAddress.length()) && (i < NAME_BYTES - 1); i++)
			entry[4 + NAME_BYTES + i] = (byte) szAddress.charAt(i);
		return entry;
	}

	/** Sends 01 cmd and entry iNext, or 01 16 when none is left; returns the next index. */
	static int sendEntry(OutputStream out, byte bCmd, List<byte[]> entries, int iNext)
			throws IOException
	{
		if (iNext >= entries.size())
		{
			send(out, new byte[] { GWPREFIX, GW_SNONE2 });
			return iNext;
		}
		byte[] entry = entries.get(iNext);
		byte[] frame = new byte[2 + entry.length];
		frame[0] = GWPREFIX;
		frame[1] = bCmd;
		System.arraycopy(entry, 0, frame, 2, entry.length);
		send(out, frame);
		return iNext + 1;
	}

	/** The host's address, looked up in the group named, or with no group in all of them. */
	synchronized String findHost(String szGroup, String szName)
	{
		for (Map.Entry<String, Map<String, String>> group : m_Groups.entrySet())
			if ((0 == szGroup.length()) || group.getKey().equalsIgnoreCase(szGroup))
				for (Map.Entry<String, String> host : group.getValue().entrySet())
					if (host.getKey().equalsIgnoreCase(szName))
						return host.getValue();
		return null;
	}

	/** Joins the client to the host it called and relays until one side closes; END if it can't. */
	void call(Socket client, InputStream in, OutputStream out, String szGroup, String szName)
			throws IOException
	{
		String szAddress = findHost(szGroup, szName);
		final Socket host = new Socket();
		try
		{
			if (null == szAddress)
				throw new IOException("unknown host");
			host.connect(new InetSocketAddress(szAddress, m_iHostPort), TIMEOUT);
			host.setTcpNoDelay(true);
			host.getOutputStream().write(new byte[4]);
		}
		catch (IOException e)
		{
			close(host);
			received("gateway call \"" + szGroup + "\" \"" + szName + "\" failed (" + e.getMessage()
					+ "), END");
			send(out, reply(CMD_END));
			return;
		}
		received("gateway call \"" + szGroup + "\" \"" + szName + "\" at " + szAddress + ":"
				+ m_iHostPort);
		client.setSoTimeout(0);
		Thread back = relay(host.getInputStream(), out, host, client);
		back.start();
		relay(in, host.getOutputStream(), client, host).run();
		try
		{
			back.join(5000);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		received("gateway relay to " + szAddress + " ended");
	}

	/** A thread, not started, that copies in to out and then closes both sockets. */
	static Thread relay(final InputStream in, final OutputStream out, final Socket a, final Socket b)
	{
		Thread t = new Thread("StandInGateway relay")
		{
			public void run()
			{
				byte[] buffer = new byte[16384];
				try
				{
					int n;
					while ((n = in.read(buffer)) >= 0)
					{
						out.write(buffer, 0, n);
						out.flush();
					}
				}
				catch (IOException e)
				{
				}
				close(a);
				close(b);
			}
		};
		t.setDaemon(true);
		return t;
	}

	static void send(OutputStream out, byte[] frame) throws IOException
	{
		// one write for each frame: the client reads a header and its body with single reads
		out.write(frame);
		out.flush();
	}

	/** The text up to the first zero byte of a zero-padded field. */
	static String name(byte[] b, int iOffset, int iLength)
	{
		int iEnd = iOffset;
		while ((iEnd < iOffset + iLength) && (iEnd < b.length) && (0 != b[iEnd]))
			iEnd++;
		StringBuilder sb = new StringBuilder();
		for (int i = iOffset; i < iEnd; i++)
			sb.append((char) (b[i] & 0xFF));
		return sb.toString().trim();
	}

	static void close(Socket socket)
	{
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
		}
	}
}
