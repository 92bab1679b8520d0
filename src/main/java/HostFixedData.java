/**
 * What the host tells the client about itself when a session starts, the host-to-client
 * counterpart of RemoteFixedData. Layout (words and dwords little-endian):
 * <pre>
 *  0  name, 24 bytes, zero padded
 * 24  version, revision (12, 5 for 12.5)
 * 26  encryption level: -1 none, 0 encoding, 1 symmetric
 * 27  JAWCrypto.CRYPT_AUTHCAP_* capabilities, dword
 * 31  number of colours of the host's screen, word
 * 33  flags: NO_RESTART, NO_CTRLALTDEL, NO_ONLINEOPTIONS, NO_FILETRANSFER
 * 34  thin host (1 or 0)
 * 35  virtual machine (1 or 0)
 * </pre>
 */
class HostFixedData
{
	public static final int SIZE = 36;
	public static final int NO_RESTART = 1;
	public static final int NO_CTRLALTDEL = 2;
	public static final int NO_ONLINEOPTIONS = 4;
	public static final int NO_FILETRANSFER = 8;

	private byte[] m_Data = new byte[SIZE];

	HostFixedData(byte[] data)
	{
		System.arraycopy(data, 0, m_Data, 0, Math.min(data.length, SIZE));
	}

	public String getName()
	{
		int iEnd = 0;
		while ((iEnd < 24) && (0 != m_Data[iEnd]))
			iEnd++;
		return JAWUtil.CreateStringFromByteArray(m_Data, 0, iEnd);
	}

	public boolean isOlderThan(int iVersion, int iRevision)
	{
		return (m_Data[24] < iVersion) || ((m_Data[24] == iVersion) && (m_Data[25] < iRevision));
	}

	public int getEncryptionLevel()		{	return m_Data[26];	}
	public int getCapabilities()		{	return JAWUtil.pullDWord(m_Data, 27);	}
	public int getNumColors()			{	return JAWUtil.pullInt(m_Data, 31);	}
	public int getFlags()				{	return m_Data[33];	}
	public boolean isThinHost()			{	return 0 != m_Data[34];	}
	public boolean isVirtualMachine()	{	return 0 != m_Data[35];	}
}
