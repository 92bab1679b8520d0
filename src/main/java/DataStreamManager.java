/**
 * The session's data stream: hands the bytes on to NetworkIO, hex-encoding them both ways once
 * the encoding level is in force.
 */
class DataStreamManager
{
	private static final byte[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private NetworkIO			m_io = new NetworkIO();
	private volatile boolean	m_fEncoding = false;
	/** The first digit of a pair split across reads, or -1. */
	private int					m_iPendingDigit = -1;

	/**
	 * The level is settled with the host during the handshake, so the stream starts plain
	 * whatever the requested encryption type.
	 */
	DataStreamManager(String encryptionType, JAWMainFrame parentFrame)
	{
	}

	/** @return 0 when connected, -2 when the host is busy, -1 otherwise */
	public int open(String hostAddress)
	{
		return m_io.open(hostAddress);
	}

	/** @return the bytes read, or -1 when the connection is lost */
	public int read(byte[] buffer)
	{
		if (!m_fEncoding)
			return m_io.read(buffer);
		byte[] raw = new byte[buffer.length];
		int iRead = m_io.read(raw);
		int iLen = 0;
		for (int i = 0; i < iRead; i++)
		{
			int iDigit = Character.digit((char) raw[i], 16);
			if (m_iPendingDigit < 0)
				m_iPendingDigit = iDigit;
			else
			{
				buffer[iLen++] = (byte) ((m_iPendingDigit << 4) | iDigit);
				m_iPendingDigit = -1;
			}
		}
		return (iRead < 0) ? iRead : iLen;
	}

	public void write(byte[] data)
	{
		if (!m_fEncoding)
		{
			m_io.write(data);
			return;
		}
		byte[] encoded = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++)
		{
			encoded[2 * i] = HEX[(data[i] >> 4) & 0x0F];
			encoded[2 * i + 1] = HEX[data[i] & 0x0F];
		}
		m_io.write(encoded);
	}

	/** Also stops a connect that is still waiting for the host's status. */
	public void close()
	{
		m_io.cancel();
		m_io.close();
	}

	public void cancel()
	{
		m_io.cancel();
	}

	/** 31 error detection, 32 error correction; the stream is TCP, so both succeed. */
	public int Control(int iFunction, boolean fEnable)
	{
		return 0;
	}

	/** "1" hex-encodes the stream from now on, "0" ends the encoding. */
	public void setEncryptionType(String encryptionType)
	{
		m_fEncoding = Messages.getString("JAWSession.1_4").equals(encryptionType);
	}
}
