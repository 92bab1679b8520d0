import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.Deflater;

/**
 * Stand-in for the remote-control host that the applet talks to, which can't be had here. It
 * answers the applet's UDP queries on the status port: 'NQ' with an 'NR' name reply, 'ST' with
 * a status reply. On the data port it takes one session at a time and speaks the host's side of
 * the protocol in JAWSequenceProcessor's table: its fixed data, the encryption level (hex
 * encoding, or JAWCrypto's key exchange and escape layer), the login, and a 640x480 screen of
 * 256 colours that shows what the client last sent (keys, mouse, wheel, clipboard,
 * Ctrl+Alt+Del, online options). Each input is also printed as a line on stdout and kept in
 * m_Received.
 *
 * In gateway mode (--gateway or --access-server with the server's password) it is a stand-in
 * gateway or access server instead: its name reply says so, and StandInGateway serves the data
 * port, listing the --entry hosts ([GROUP/]NAME=ADDRESS) and joining a caller to one of them.
 *
 * Usage: java -cp target/webremote.jar StandInHost [--name NAME] [--bind ADDRESS]
 *        [--status-port N] [--data-port N] [--busy] [--level none|encoding|rc4|aes]
 *        [--user NAME --password PW] [--version 12.5] [--clipboard TEXT] [--files FOLDER]
 *        [--gateway PW | --access-server PW] [--entry [GROUP/]NAME=ADDRESS]... [--server-busy]
 *        [--server-end]
 */
public class StandInHost
{
	static final byte ESC = 0x1B;
	static final byte LEADIN_REMOTE = 0x6F;
	static final int WIDTH = 640;
	static final int HEIGHT = 480;
	/** Rows per screen tile: 640 x 40 bytes keep a tile's DATA count below 32767 even unpacked. */
	static final int TILE_ROWS = 40;
	static final int MAX_DATA = 32767;
	static final int MAX_RECEIVED = 1000;

	String			m_szName = "STANDIN";
	String			m_szBind = "127.0.0.1";
	int				m_iStatusPort = 5632;
	int				m_iDataPort = 5631;
	volatile boolean	m_fBusy = false;
	/** none, encoding, rc4 or aes */
	String			m_szLevel = "none";
	/** Login name and password; the login is asked for when either is set. */
	String			m_szUser = null;
	String			m_szPassword = null;
	String			m_szVersion = "12.5";
	/** The host's clipboard: what 'g' answers, replaced by the client's 'c'. */
	volatile String	m_szClipboard = "host clipboard";
	/** The lines printed for what arrived, oldest first (the last MAX_RECEIVED). */
	public final List<String> m_Received = Collections.synchronizedList(new ArrayList<String>());

	/** The folder served to file transfer, or null to refuse file transfer. */
	StandInFiles	m_Files = null;
	/** Set in gateway mode: the server that takes the data port's connections. */
	StandInGateway	m_Gateway = null;
	DatagramSocket	m_StatusSocket;
	ServerSocket	m_DataSocket;
	Thread			m_StatusThread;
	Thread			m_AcceptThread;
	volatile Session	m_Session;

	public static void main(String[] args) throws Exception
	{
		StandInHost host = new StandInHost();
		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];
			if (arg.equals("--busy"))
				host.m_fBusy = true;
			else if (arg.equals("--name"))
				host.m_szName = args[++i];
			else if (arg.equals("--bind"))
				host.m_szBind = args[++i];
			else if (arg.equals("--status-port"))
				host.m_iStatusPort = Integer.parseInt(args[++i]);
			else if (arg.equals("--data-port"))
				host.m_iDataPort = Integer.parseInt(args[++i]);
			else if (arg.equals("--level"))
				host.m_szLevel = args[++i];
			else if (arg.equals("--user"))
				host.m_szUser = args[++i];
			else if (arg.equals("--password"))
				host.m_szPassword = args[++i];
			else if (arg.equals("--version"))
				host.m_szVersion = args[++i];
			else if (arg.equals("--clipboard"))
				host.m_szClipboard = args[++i];
			else if (arg.equals("--files"))
				host.m_Files = new StandInFiles(new java.io.File(args[++i]));
			else if (arg.equals("--gateway") || arg.equals("--access-server"))
				host.m_Gateway = new StandInGateway(arg.equals("--access-server"), args[++i]);
			else if (arg.equals("--entry"))
			{
				String entry = args[++i];
				int iSlash = entry.indexOf('/');
				host.m_Gateway.addHost((iSlash < 0) ? null : entry.substring(0, iSlash), entry.substring(iSlash + 1));
			}
			else if (arg.equals("--server-busy"))
				host.m_Gateway.m_fBusy = true;
			else if (arg.equals("--server-end"))
				host.m_Gateway.m_fEnd = true;
			else
				throw new IllegalArgumentException("unknown argument " + arg);
		}
		host.start();
		System.out.println("StandInHost " + host.m_szName + " on " + host.m_szBind + " status port " + host.m_iStatusPort
				+ " data port " + host.m_iDataPort + " level " + host.m_szLevel);
		// the answering threads are daemons: the program runs until it is stopped
		while (!host.m_DataSocket.isClosed())
			Thread.sleep(1000);
	}

	/** Binds the status and data ports and answers on daemon threads. */
	public void start() throws Exception
	{
		levelByte();
		versionBytes();
		m_StatusSocket = new DatagramSocket(m_iStatusPort, InetAddress.getByName(m_szBind));
		try
		{
			m_DataSocket = new ServerSocket();
			m_DataSocket.setReuseAddress(true);
			m_DataSocket.bind(new InetSocketAddress(InetAddress.getByName(m_szBind), m_iDataPort), 5);
		}
		catch (IOException e)
		{
			m_StatusSocket.close();
			throw e;
		}
		m_StatusThread = new Thread("StandInHost status")
		{
			public void run()
			{
				answerStatus();
			}
		};
		m_StatusThread.setDaemon(true);
		m_StatusThread.start();
		m_AcceptThread = new Thread("StandInHost data")
		{
			public void run()
			{
				acceptSessions();
			}
		};
		m_AcceptThread.setDaemon(true);
		m_AcceptThread.start();
	}

	/** Closes both ports and ends a running session, so its client sees the connection lost. */
	public void stop()
	{
		m_StatusSocket.close();
		try
		{
			m_DataSocket.close();
		}
		catch (IOException e)
		{
		}
		Session session = m_Session;
		if (null != session)
			session.close();
		// A port is free again only once the thread blocked on it has left, so that a host started
		// right after on the same ports can bind them.
		join(m_StatusThread);
		join(m_AcceptThread);
		if (null != session)
			join(session.m_Thread);
	}

	static void join(Thread t)
	{
		try
		{
			if ((null != t) && (Thread.currentThread() != t))
				t.join(5000);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** The newest line of m_Received that starts with prefix, or null. */
	public String lastReceived(String prefix)
	{
		synchronized (m_Received)
		{
			for (int i = m_Received.size() - 1; i >= 0; i--)
				if (m_Received.get(i).startsWith(prefix))
					return m_Received.get(i);
		}
		return null;
	}

	void answerStatus()
	{
		byte[] query = new byte[64];
		while (!m_StatusSocket.isClosed())
		{
			try
			{
				DatagramPacket dp = new DatagramPacket(query, query.length);
				m_StatusSocket.receive(dp);
				byte[] reply;
				if ((dp.getLength() == 2) && (query[0] == 'N') && (query[1] == 'Q'))
					reply = nameReply();
				else if ((dp.getLength() == 2) && (query[0] == 'S') && (query[1] == 'T'))
					reply = statusReply();
				else
					continue;
				m_StatusSocket.send(new DatagramPacket(reply, reply.length, dp.getSocketAddress()));
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 'NR' and a 32-byte name record: the name in 24 bytes padded with '_', the device type 'H'
	 * at 25 and the quick status at 28 (0x30 | 3 idle, 0x30 | 2 busy).
	 */
	byte[] nameReply()
	{
		byte[] reply = new byte[2 + 32];
		reply[0] = 'N';
		reply[1] = 'R';
		for (int i = 0; i < 24; i++)
			reply[2 + i] = (byte) ((i < m_szName.length()) ? m_szName.charAt(i) : '_');
		reply[2 + 25] = (null == m_Gateway) ? (byte) 'H' : m_Gateway.deviceType();
		reply[2 + 28] = (byte) (0x30 | (m_fBusy ? 2 : 3));
		return reply;
	}

	/** 'ST' and three bytes; the last holds the ready bit 0x40 when idle, the busy bits 0x0c when busy. */
	byte[] statusReply()
	{
		return new byte[] { 'S', 'T', 0, 0, (byte) (m_fBusy ? 0x0c : 0x40) };
	}

	/**
	 * Takes one session at a time on the data port. A connection while the host is busy or while
	 * a session runs is closed at once.
	 */
	void acceptSessions()
	{
		while (!m_DataSocket.isClosed())
		{
			Socket socket;
			try
			{
				socket = m_DataSocket.accept();
			}
			catch (IOException e)
			{
				continue;
			}
			if (null != m_Gateway)
			{
				final Socket client = socket;
				new Thread("StandInHost gateway")
				{
					public void run()
					{
						m_Gateway.serve(client);
					}
				}.start();
				continue;
			}
			if (m_fBusy || (null != m_Session))
			{
				try
				{
					socket.close();
				}
				catch (IOException e)
				{
				}
				continue;
			}
			final Session session = new Session(socket);
			m_Session = session;
			session.m_Thread = new Thread("StandInHost session")
			{
				public void run()
				{
					try
					{
						session.run();
					}
					finally
					{
						session.close();
						m_Session = null;
					}
				}
			};
			session.m_Thread.setDaemon(true);
			session.m_Thread.start();
		}
	}

	/** Prints what arrived and keeps it in m_Received. */
	void received(String line)
	{
		record(m_Received, line);
	}

	/** Prints a line and keeps it in the log, which holds the last MAX_RECEIVED lines. */
	static void record(List<String> log, String line)
	{
		synchronized (log)
		{
			if (log.size() >= MAX_RECEIVED)
				log.remove(0);
			log.add(line);
		}
		System.out.println(line);
	}

	/** The name as the fixed data carries it: at most 24 bytes. */
	String fixedName()
	{
		return (m_szName.length() > 24) ? m_szName.substring(0, 24) : m_szName;
	}

	/** The encryption level of the fixed data: -1 none, 0 encoding, 1 symmetric. */
	int levelByte()
	{
		if (m_szLevel.equals("none"))
			return -1;
		if (m_szLevel.equals("encoding"))
			return 0;
		if (m_szLevel.equals("rc4") || m_szLevel.equals("aes"))
			return 1;
		throw new IllegalArgumentException("unknown level " + m_szLevel);
	}

	/** The version and revision of the fixed data, from "12.5". */
	int[] versionBytes()
	{
		String[] parts = m_szVersion.split("\\.");
		return new int[] { Integer.parseInt(parts[0]), (parts.length > 1) ? Integer.parseInt(parts[1]) : 0 };
	}

	/** The host's fixed data, laid out as HostFixedData reads it. */
	byte[] hostFixedData()
	{
		byte[] data = new byte[36];
		String name = fixedName();
		for (int i = 0; i < name.length(); i++)
			data[i] = (byte) name.charAt(i);
		int[] version = versionBytes();
		data[24] = (byte) version[0];
		data[25] = (byte) version[1];
		data[26] = (byte) levelByte();
		int iCaps = JAWCrypto.CRYPT_AUTHCAP_CAN_HANDLE_AES;
		if (m_szLevel.equals("aes"))
			iCaps |= JAWCrypto.CRYPT_AUTHCAP_WILL_USE_AES;
		putDWord(data, 27, iCaps);
		putWord(data, 31, 256);
		data[33] = 0;		// flags: restart, Ctrl+Alt+Del, online options and file transfer allowed
		data[34] = 0;		// not a thin host
		data[35] = 0;		// not a virtual machine
		return data;
	}

	static void putWord(byte[] b, int i, int v)
	{
		b[i] = (byte) v;
		b[i + 1] = (byte) (v >> 8);
	}

	static void putDWord(byte[] b, int i, int v)
	{
		putWord(b, i, v);
		putWord(b, i + 2, v >> 16);
	}

	static int word(byte[] b, int i)
	{
		return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8);
	}

	static int dword(byte[] b, int i)
	{
		return word(b, i) | (word(b, i + 2) << 16);
	}

	static String utf8(byte[] b, int off, int len)
	{
		try
		{
			return new String(b, off, len, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			return new String(b, off, len);
		}
	}

	static byte[] utf8(String s)
	{
		try
		{
			return s.getBytes("UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			return s.getBytes();
		}
	}

	/** One client frame: 6F id sub n n payload. */
	static class ClientFrame
	{
		int		m_iId;
		int		m_iSub;
		byte[]	m_Payload;
	}

	/**
	 * One connection: the handshake, then the client's frames, each answered at once on the
	 * session's own thread.
	 */
	class Session
	{
		static final int PLAIN = 0;
		static final int HEX = 1;
		static final int CRYPT = 2;

		// handshake steps
		static final int WAIT_LEVEL = 0;
		static final int KEY_EXCHANGE = 1;
		static final int LOGIN = 2;
		static final int OPEN = 3;

		final Socket	m_Socket;
		Thread			m_Thread;
		OutputStream	m_Out;
		/** How the bytes after the switch travel, both ways. */
		volatile int	m_iMode = PLAIN;
		int				m_iStep = WAIT_LEVEL;
		int				m_iLevel = -1;
		JAWCrypto		m_Crypto = null;
		/** The first digit of a hex pair split across reads, or -1. */
		int				m_iPendingDigit = -1;

		// the frame being collected
		byte[]			m_Header = new byte[5];
		int				m_iHeader = 0;
		byte[]			m_Payload;
		int				m_iPayload;

		// the screen
		BufferedImage	m_Image;
		byte[]			m_Pixels;
		/** The indices last sent, after colour scaling; null sends the whole screen. */
		byte[]			m_Sent = null;
		boolean			m_fScreenWanted = false;
		boolean			m_fPaused = false;
		/** 0 as the host sends, 1 two colours, 2 four, 3 sixteen */
		int				m_iColorScaling = 0;
		int				m_iSentScaling = -1;

		// what the client last sent, as the screen shows it
		StringBuilder	m_Typed = new StringBuilder();
		String			m_szKey = "-";
		String			m_szMouse = "-";
		String			m_szWheel = "-";
		String			m_szClientClipboard = "-";
		int				m_iCAD = 0;
		String			m_szOptions = "-";
		String			m_szOptions2 = "";
		String			m_szFixed = "-";
		String			m_szLogin = "-";
		String			m_szLast = "-";
		String			m_szPending = null;
		int				m_iRefreshes = 0;

		Session(Socket socket)
		{
			m_Socket = socket;
		}

		void close()
		{
			try
			{
				m_Socket.close();
			}
			catch (IOException e)
			{
			}
		}

		void run()
		{
			try
			{
				m_Socket.setTcpNoDelay(true);
				m_Out = m_Socket.getOutputStream();
				InputStream in = m_Socket.getInputStream();
				received("connect " + m_Socket.getInetAddress().getHostAddress());

				// The host speaks first: its fixed data.
				byte[] fixed = hostFixedData();
				ByteArrayOutputStream seq = new ByteArrayOutputStream();
				seq.write(new byte[] { ESC, 'I', 'H', (byte) fixed.length });
				seq.write(fixed);
				seq.write(0);
				send(seq.toByteArray());

				// The client's four zero bytes come before its frames.
				for (int i = 0; i < 4; i++)
					if (in.read() < 0)
						throw new IOException("closed");

				byte[] buffer = new byte[16384];
				while (!m_Socket.isClosed())
				{
					int n = in.read(buffer);
					if (n < 0)
						break;
					if (!feed(buffer, 0, n))
						break;
				}
			}
			catch (IOException e)
			{
			}
			received("disconnected");
		}

		/**
		 * Takes raw bytes from the connection. Up to a switch they are read plainly, byte by byte,
		 * so the switch falls exactly on a frame's end; the bytes after it go through the hex
		 * decoding or JAWCrypto.decrypt. @return false when the session is over
		 */
		boolean feed(byte[] raw, int iOffset, int iEnd) throws IOException
		{
			int i = iOffset;
			while ((i < iEnd) && (PLAIN == m_iMode))
			{
				ClientFrame frame = collect(raw[i++]);
				if ((null != frame) && !handle(frame))
					return false;
			}
			if (i >= iEnd)
				return true;
			byte[] clear;
			if (HEX == m_iMode)
			{
				ByteArrayOutputStream decoded = new ByteArrayOutputStream();
				for (; i < iEnd; i++)
				{
					int iDigit = Character.digit((char) (raw[i] & 0xFF), 16);
					if (iDigit < 0)
						continue;
					if (m_iPendingDigit < 0)
						m_iPendingDigit = iDigit;
					else
					{
						decoded.write((m_iPendingDigit << 4) | iDigit);
						m_iPendingDigit = -1;
					}
				}
				clear = decoded.toByteArray();
			}
			else
			{
				ByteArray output = new ByteArray();
				if (0 != m_Crypto.decrypt(new ByteArray(Arrays.copyOfRange(raw, i, iEnd)), output))
				{
					received("decrypt failed");
					return false;
				}
				clear = (output.length() > 0) ? output.bytes() : new byte[0];
			}
			for (int j = 0; j < clear.length; j++)
			{
				ClientFrame frame = collect(clear[j]);
				if ((null != frame) && !handle(frame))
					return false;
			}
			return true;
		}

		/** Adds a clear byte to the frame being collected. @return the frame it completes, or null */
		ClientFrame collect(byte b)
		{
			if (m_iHeader < 5)
			{
				if ((0 == m_iHeader) && (LEADIN_REMOTE != b))
					return null;		// not a frame start: skipped
				m_Header[m_iHeader++] = b;
				if (m_iHeader < 5)
					return null;
				m_Payload = new byte[word(m_Header, 3)];
				m_iPayload = 0;
			}
			else
				m_Payload[m_iPayload++] = b;
			if (m_iPayload < m_Payload.length)
				return null;
			ClientFrame frame = new ClientFrame();
			frame.m_iId = m_Header[1] & 0xFF;
			frame.m_iSub = m_Header[2] & 0xFF;
			frame.m_Payload = m_Payload;
			m_iHeader = 0;
			return frame;
		}

		/** Sends clear bytes, encoded or encrypted as the current mode wants. */
		synchronized void send(byte[] clear) throws IOException
		{
			byte[] wire;
			if (HEX == m_iMode)
			{
				final byte[] hex = "0123456789ABCDEF".getBytes();
				wire = new byte[clear.length * 2];
				for (int i = 0; i < clear.length; i++)
				{
					wire[2 * i] = hex[(clear[i] >> 4) & 0x0F];
					wire[2 * i + 1] = hex[clear[i] & 0x0F];
				}
			}
			else if (CRYPT == m_iMode)
			{
				ByteArray output = new ByteArray();
				if (0 != m_Crypto.encrypt(new ByteArray(clear), output, JAWCrypto.CRYPT_FLAG_ENCRYPT))
					throw new IOException("encrypt failed");
				wire = output.bytes();
			}
			else
				wire = clear;
			m_Out.write(wire);
			m_Out.flush();
		}

		/** ESC S id n data, with a one-byte count. */
		void sendSecurity(char cId, byte[] data) throws IOException
		{
			if (data.length > 255)
				throw new IOException("security data too long");
			byte[] seq = new byte[4 + data.length];
			seq[0] = ESC;
			seq[1] = 'S';
			seq[2] = (byte) cId;
			seq[3] = (byte) data.length;
			System.arraycopy(data, 0, seq, 4, data.length);
			send(seq);
		}

		/** ESC c [arg] n n data, with a two-byte count. */
		byte[] counted(char c, int iArg, byte[] data)
		{
			int iHead = (iArg < 0) ? 4 : 5;
			byte[] seq = new byte[iHead + data.length];
			seq[0] = ESC;
			seq[1] = (byte) c;
			if (iArg >= 0)
				seq[2] = (byte) iArg;
			putWord(seq, iHead - 2, data.length);
			System.arraycopy(data, 0, seq, iHead, data.length);
			return seq;
		}

		/** Acts on one client frame. @return false when the session ends */
		boolean handle(ClientFrame frame) throws IOException
		{
			byte[] p = frame.m_Payload;
			switch (frame.m_iId)
			{
			case 'E':
				return level(frame.m_iSub - 1, (p.length >= 4) ? dword(p, 0) : 0);
			case 'K':
				return keyExchange(p);
			case 'L':
				login(p);
				return true;
			case 'R':
				if (p.length > 45)
				{
					int iScale = (p[45] >> 3) & 3;
					m_szFixed = "colour scaling " + iScale + " (" + SCALING_NAMES[iScale] + ")";
					input("fixed scale=" + iScale);
					setScaling(iScale);
				}
				m_fScreenWanted = true;
				break;
			case 'V':
				if (p.length >= 8)
				{
					int iScale = (p[6] >> 1) & 0x0F;
					boolean fReduce = 0 != (p[1] & 0x04);
					boolean fTrack = 0 != (p[1] & 0x08);
					boolean fLock = 0 == (p[5] & 0x08);
					boolean fBlank = 0 == (p[5] & 0x04);
					int iSum = 0;
					for (int i = 0; i < 8; i++)
						iSum += p[i];
					boolean fChecksum = (p.length > 8) && (p[8] == (byte) iSum);
					m_szOptions = "colour scaling " + iScale + " (" + ((iScale <= 3) ? SCALING_NAMES[iScale] : "?")
							+ "), reduce desktop " + yesNo(fReduce);
					m_szOptions2 = "lock keyboard " + yesNo(fLock) + ", blank screen " + yesNo(fBlank) + ", window tracking "
							+ yesNo(fTrack) + (fChecksum ? "" : ", bad checksum");
					input("options scale=" + iScale + " reduce=" + fReduce + " lock=" + fLock + " blank=" + fBlank
							+ " track=" + fTrack + (fChecksum ? "" : " checksum=bad"));
					setScaling(iScale);
				}
				m_fScreenWanted = true;
				break;
			case 'k':
				if (p.length >= 7)
				{
					int iCode = word(p, 1);
					int iChar = word(p, 3);
					int iModifiers = word(p, 5);
					boolean fPress = 1 == p[0];
					String szChar = (iChar >= 32) && (iChar != 127) ? " " + (char) iChar : "";
					if (fPress)
					{
						if (8 == iChar)
						{
							if (m_Typed.length() > 0)
								m_Typed.setLength(m_Typed.length() - 1);
						}
						else if (szChar.length() > 0)
							m_Typed.append((char) iChar);
					}
					m_szKey = (fPress ? "pressed " : "released ") + iCode + szChar + " modifiers 0x" + Integer.toHexString(iModifiers);
					input((fPress ? "key " : "keyup ") + iCode + szChar);
				}
				break;
			case 'm':
				if (p.length >= 6)
				{
					String[] ids = { "?", "moved", "pressed", "released", "dragged" };
					int iId = p[5] & 0xFF;
					m_szMouse = "x " + word(p, 0) + " y " + word(p, 2) + " buttons " + (p[4] & 0xFF) + " "
							+ ((iId < ids.length) ? ids[iId] : "?");
					input("mouse " + word(p, 0) + " " + word(p, 2) + " " + (p[4] & 0xFF));
				}
				break;
			case 'w':
				if (p.length >= 5)
				{
					m_szWheel = "rotation " + p[4] + " at x " + word(p, 0) + " y " + word(p, 2);
					input("wheel " + p[4]);
				}
				break;
			case 'c':
				m_szClientClipboard = utf8(p, 0, p.length);
				m_szClipboard = m_szClientClipboard;
				input("clipboard " + m_szClientClipboard);
				break;
			case 'g':
			{
				byte[] text = utf8(m_szClipboard);
				if (text.length > MAX_DATA)
					text = Arrays.copyOf(text, MAX_DATA);
				send(counted('a', 0, text));
				input("clipboard request");
				break;
			}
			case 'C':
				m_iCAD++;
				input("cad");
				break;
			case 'B':
				received("restart");
				return false;
			case 'X':
				received((1 == frame.m_iSub) ? "end session, no further call" : "end session");
				return false;
			case 'P':
				m_fPaused = 1 == frame.m_iSub;
				input(m_fPaused ? "pause" : "resume");
				if (!m_fPaused)
					m_Sent = null;		// the whole screen again
				break;
			case 'D':
				m_iRefreshes++;
				input("refresh");
				m_Sent = null;
				break;
			case 'T':
				// Without a folder to serve, the host refuses file transfer.
				if (null == m_Files)
				{
					send(new byte[] { ESC, 'e' });
					input("file transfer refused");
				}
				else
					input("file transfer");
				break;
			case 'F':
				if (null != m_Files)
					for (byte[] reply : m_Files.handle(p))
						send(counted('f', 1, reply));
				break;
			default:
				input("frame " + (char) frame.m_iId + " " + frame.m_iSub + " " + p.length);
				break;
			}
			updateScreen();
			if (null != m_szPending)
				received(m_szPending);
			m_szPending = null;
			return true;
		}

		/**
		 * Notes an input for the screen; it goes to stdout and m_Received once the screen showing
		 * it has been sent, so a test that sees the line can wait for the client's screen to match.
		 */
		void input(String line)
		{
			m_szLast = line;
			m_szPending = line;
		}

		/** The client's 'E': the level it takes and its capabilities. */
		boolean level(int iLevel, int iCaps) throws IOException
		{
			if (WAIT_LEVEL != m_iStep)
				return true;
			m_iLevel = iLevel;
			received("level " + ((iLevel < 0) ? "none" : (0 == iLevel) ? "encoding" : "symmetric") + " caps 0x" + Integer.toHexString(iCaps));
			if (JAWCrypto.CRYPT_LEVEL_PCANYWHERE == iLevel)
			{
				m_iMode = HEX;
				return afterLevel();
			}
			if (JAWCrypto.CRYPT_LEVEL_SYMMETRIC == iLevel)
			{
				boolean fAES = m_szLevel.equals("aes");
				m_Crypto = new JAWCrypto();
				m_Crypto.initialize(JAWCrypto.CRYPT_LEVEL_SYMMETRIC, fixedName(), fAES ? JAWCrypto.CRYPT_ALG_AES : JAWCrypto.CRYPT_ALG_RC4,
						fAES ? 256 : 128, false);
				m_Crypto.setHisName("");
				m_Crypto.setHisCapabilities(iCaps);
				m_Crypto.matchLevel(JAWCrypto.CRYPT_LEVEL_SYMMETRIC);
				ByteArray output = new ByteArray();
				if ((m_Crypto.keyExchange(new ByteArray(), output) < 0) || (0 == output.length()))
				{
					received("key exchange failed");
					return false;
				}
				m_iStep = KEY_EXCHANGE;
				sendSecurity('K', output.bytes());
				return true;
			}
			return afterLevel();
		}

		/** A client 'K': the next step of the host's side of the exchange. */
		boolean keyExchange(byte[] data) throws IOException
		{
			if ((KEY_EXCHANGE != m_iStep) || (0 == data.length))
				return true;
			ByteArray output = new ByteArray();
			int iResult = m_Crypto.keyExchange(new ByteArray(data), output);
			if (iResult < 0)
			{
				received("key exchange failed");
				return false;
			}
			if (output.length() > 0)
				sendSecurity('K', output.bytes());
			if (0 != iResult)
				return true;
			received("key exchange done");
			m_Crypto.startExpanding();
			m_iMode = CRYPT;
			return afterLevel();
		}

		/** Once the level is in force: the login, or straight to the screen. */
		boolean afterLevel() throws IOException
		{
			if ((null != m_szUser) || (null != m_szPassword))
			{
				m_iStep = LOGIN;
				sendSecurity('L', new byte[] { 0 });
				return true;
			}
			return open();
		}

		/** A client 'L': name 0 password 0. */
		void login(byte[] data) throws IOException
		{
			if (LOGIN != m_iStep)
				return;
			int iName = 0;
			while ((iName < data.length) && (0 != data[iName]))
				iName++;
			int iPassword = iName + 1;
			int iEnd = iPassword;
			while ((iEnd < data.length) && (0 != data[iEnd]))
				iEnd++;
			String szName = utf8(data, 0, iName);
			String szPassword = (iPassword <= data.length) ? utf8(data, iPassword, iEnd - iPassword) : "";
			boolean fOK = szName.equals((null == m_szUser) ? "" : m_szUser)
					&& szPassword.equals((null == m_szPassword) ? "" : m_szPassword);
			m_szLogin = szName + (fOK ? " accepted" : " refused");
			received("login " + m_szLogin);
			sendSecurity('A', new byte[] { (byte) (fOK ? 1 : 0) });
			if (fOK)
				open();
		}

		/** The screen size and the end of the handshake. */
		boolean open() throws IOException
		{
			m_iStep = OPEN;
			byte[] seq = { ESC, 'Q', 0, 0, 0, 0, ESC, 'Z' };
			putWord(seq, 2, WIDTH);
			putWord(seq, 4, HEIGHT);
			send(seq);
			received("session open");
			return true;
		}

		void setScaling(int iScale)
		{
			m_iColorScaling = ((iScale >= 0) && (iScale <= 3)) ? iScale : 0;
		}

		/** Redraws the screen and sends the tiles that changed, unless paused or not yet wanted. */
		void updateScreen() throws IOException
		{
			if (!m_fScreenWanted)
				return;
			draw();
			if (m_fPaused)
				return;
			if (m_iSentScaling != m_iColorScaling)
				m_Sent = null;
			byte[] map = colourMap(m_iColorScaling);
			byte[] pixels = new byte[m_Pixels.length];
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = map[m_Pixels[i] & 0xFF];
			if (null == m_Sent)
				sendColourModel();
			for (int y = 0; y < HEIGHT; y += TILE_ROWS)
			{
				int h = Math.min(TILE_ROWS, HEIGHT - y);
				if ((null != m_Sent) && sameRows(pixels, m_Sent, y, h))
					continue;
				sendTile(pixels, 0, y, WIDTH, h);
			}
			m_Sent = pixels;
			m_iSentScaling = m_iColorScaling;
		}

		boolean sameRows(byte[] a, byte[] b, int y, int h)
		{
			for (int i = y * WIDTH; i < (y + h) * WIDTH; i++)
				if (a[i] != b[i])
					return false;
			return true;
		}

		/** ESC D 8 n n palette for 256 colours, or ESC D 2|4|16 0 0 when scaled. */
		void sendColourModel() throws IOException
		{
			if (0 == m_iColorScaling)
			{
				byte[] palette = new byte[256 * 4];
				for (int i = 0; i < 256; i++)
				{
					palette[4 * i] = (byte) (PALETTE[i] >> 16);
					palette[4 * i + 1] = (byte) (PALETTE[i] >> 8);
					palette[4 * i + 2] = (byte) PALETTE[i];
				}
				send(counted('D', 8, palette));
			}
			else
				send(counted('D', new int[] { 0, 2, 4, 16 }[m_iColorScaling], new byte[0]));
		}

		/** ESC G n n x x y y w w h h and the tile's pixels in raw DEFLATE; halved if too big. */
		void sendTile(byte[] pixels, int x, int y, int w, int h) throws IOException
		{
			byte[] tile = new byte[w * h];
			for (int row = 0; row < h; row++)
				System.arraycopy(pixels, (y + row) * WIDTH + x, tile, row * w, w);
			Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
			deflater.setInput(tile);
			deflater.finish();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] head = new byte[8];
			putWord(head, 0, x);
			putWord(head, 2, y);
			putWord(head, 4, w);
			putWord(head, 6, h);
			data.write(head);
			byte[] buffer = new byte[8192];
			while (!deflater.finished())
				data.write(buffer, 0, deflater.deflate(buffer));
			deflater.end();
			if ((data.size() > MAX_DATA) && (h > 1))
			{
				sendTile(pixels, x, y, w, h / 2);
				sendTile(pixels, x, y + h / 2, w, h - h / 2);
				return;
			}
			send(counted('G', -1, data.toByteArray()));
		}

		/** Draws the screen: a title bar, the colours, and what the client last sent. */
		void draw()
		{
			if (null == m_Image)
			{
				m_Image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_BYTE_INDEXED, COLOR_MODEL);
				m_Pixels = ((DataBufferByte) m_Image.getRaster().getDataBuffer()).getData();
			}
			Graphics2D g = m_Image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
			// background: navy; title bar: silver with black text
			g.setColor(colour(4));
			g.fillRect(0, 0, WIDTH, HEIGHT);
			g.setColor(colour(8));
			g.fillRect(0, 0, WIDTH, 32);
			g.setColor(colour(0));
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
			g.drawString("StandInHost " + fixedName() + "   " + WIDTH + "x" + HEIGHT + "   level " + m_szLevel, 10, 22);
			// the 256 colours: the sixteen VGA colours, then the other 240
			for (int i = 0; i < 16; i++)
			{
				g.setColor(colour(i));
				g.fillRect(i * 10, 40, 10, 32);
			}
			for (int i = 16; i < 256; i++)
			{
				g.setColor(colour(i));
				g.fillRect(160 + (i - 16) * 2, 40, 2, 32);
			}
			// what the client last sent
			String typed = m_Typed.toString();
			if (typed.length() > 48)
				typed = typed.substring(typed.length() - 48);
			String[] lines = {
				"Encryption: " + ((m_iLevel < 0) ? "none" : (0 == m_iLevel) ? "encoding" : "symmetric (" + m_szLevel + ")")
						+ "   Login: " + m_szLogin,
				"Keys typed: " + typed,
				"Last key: " + m_szKey,
				"Mouse: " + m_szMouse,
				"Wheel: " + m_szWheel,
				"Clipboard from client: " + m_szClientClipboard,
				"Host clipboard: " + m_szClipboard,
				"Ctrl+Alt+Del: " + ((0 == m_iCAD) ? "-" : "Ctrl+Alt+Del received " + m_iCAD + "x"),
				"Options: " + m_szOptions,
				"         " + m_szOptions2,
				"Remote fixed data: " + m_szFixed,
				"Refreshes: " + m_iRefreshes,
				"Last: " + m_szLast,
			};
			g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
			g.setColor(colour(15));
			for (int i = 0; i < lines.length; i++)
			{
				String line = lines[i];
				if (line.length() > 76)
					line = line.substring(0, 76);
				g.drawString(line, 10, 98 + i * 28);
			}
			g.dispose();
		}
	}

	/**
	 * The host's 256 colours, 0xRRGGBB: the sixteen VGA colours in HostCanvas's order for 16
	 * colours, a 6x6x6 colour cube and a grey ramp.
	 */
	static final int[] PALETTE = new int[256];
	static final IndexColorModel COLOR_MODEL;
	static
	{
		int[] vga = { 0x000000, 0x800000, 0x008000, 0x808000, 0x000080, 0x800080, 0x008080, 0x808080,
			0xC0C0C0, 0xFF0000, 0x00FF00, 0xFFFF00, 0x0000FF, 0xFF00FF, 0x00FFFF, 0xFFFFFF };
		System.arraycopy(vga, 0, PALETTE, 0, 16);
		int[] steps = { 0x00, 0x33, 0x66, 0x99, 0xCC, 0xFF };
		for (int i = 0; i < 216; i++)
			PALETTE[16 + i] = (steps[i / 36] << 16) | (steps[(i / 6) % 6] << 8) | steps[i % 6];
		for (int i = 0; i < 24; i++)
		{
			int v = 8 + i * 10;
			PALETTE[232 + i] = (v << 16) | (v << 8) | v;
		}
		byte[] r = new byte[256];
		byte[] g = new byte[256];
		byte[] b = new byte[256];
		for (int i = 0; i < 256; i++)
		{
			r[i] = (byte) (PALETTE[i] >> 16);
			g[i] = (byte) (PALETTE[i] >> 8);
			b[i] = (byte) PALETTE[i];
		}
		COLOR_MODEL = new IndexColorModel(8, 256, r, g, b);
	}

	static final String[] SCALING_NAMES = { "as sent", "2 colours", "4 greys", "16 colours" };

	static String yesNo(boolean f)
	{
		return f ? "yes" : "no";
	}

	static Color colour(int i)
	{
		return new Color(PALETTE[i]);
	}

	/**
	 * Maps the host's indices to the ones sent with colour scaling s: 0 unchanged, 1 black and
	 * white (0, 1), 2 four greys (0 black, 1 silver, 2 grey, 3 white), 3 the sixteen VGA colours.
	 */
	static byte[] colourMap(int s)
	{
		byte[] map = new byte[256];
		for (int i = 0; i < 256; i++)
		{
			int c = PALETTE[i];
			int red = (c >> 16) & 0xFF, green = (c >> 8) & 0xFF, blue = c & 0xFF;
			int luma = (299 * red + 587 * green + 114 * blue) / 1000;
			switch (s)
			{
			case 1:
				map[i] = (byte) ((luma < 128) ? 0 : 1);
				break;
			case 2:
			{
				int[] greys = { 0, 192, 128, 255 };
				int best = 0;
				for (int j = 1; j < 4; j++)
					if (Math.abs(greys[j] - luma) < Math.abs(greys[best] - luma))
						best = j;
				map[i] = (byte) best;
				break;
			}
			case 3:
			{
				int best = 0;
				long bestDistance = Long.MAX_VALUE;
				for (int j = 0; j < 16; j++)
				{
					int dr = red - ((PALETTE[j] >> 16) & 0xFF), dg = green - ((PALETTE[j] >> 8) & 0xFF), db = blue - (PALETTE[j] & 0xFF);
					long distance = dr * dr + dg * dg + db * db;
					if (distance < bestDistance)
					{
						bestDistance = distance;
						best = j;
					}
				}
				map[i] = (byte) best;
				break;
			}
			default:
				map[i] = (byte) i;
				break;
			}
		}
		return map;
	}
}
