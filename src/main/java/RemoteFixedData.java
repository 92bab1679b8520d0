/**
 * The RemoteFixedData is the data structure sent from the client to the host
 * to provide information about the client machine. The data also tells the
 * host what options the client supports or if any features should be requested
 * or locked down.
 */
class RemoteFixedData
{
	// size of the Licensee Name in characters
	private static final int LICENSEE_SIZE = 30;

	// size of the computer name in bytes
	private static final int COMPUTER_NAME_SIZE = 24;

	// options for the options1 bits
	private static final int RFOPT_XFER = 1;
	private static final int RFOPT_DSPSW = 2;
	private static final int RFOPT_FULLGRAPHICS = 4;
	private static final int RFOPT_SYNCH = 8;
	private static final int RFOPT_ALLOWDLFONT = 16;
	private static final int RFOPT_LOGCOLORS = 32;
	private static final int RFOPT_LOGFONTS = 64;
	private static final int RFOPT_NOWRAP = 128;

	// options for the options2 bits
	private static final int RFOPT_DRIVEMAPPING = 1;
	private static final int RFOPT_ENCRYPTION = 2;
	private static final int RFOPT_VARDATAREQUEST = 4;
	private static final int RFOPT_COLORSCALE0 = 8;
	private static final int RFOPT_COLORSCALE1 = 16;
	private static final int RFOPT_COLORSCALE2 = 32;
	private static final int RFOPT_COLORSCALE3 = 64;
	private static final int RFOPT_NOCLEANUPDESKTOP = 128;

	// options for the options3 bits
	private static final int RFOPT_XFERONLY = 1;
	private static final int RFOPT_FULLSCREENDOS = 2;
	private static final int RFOPT_HINVOKEDXFER = 4;

	// options for the options5 bits
	// mouse button sync
	private static final int RFOPT_MOUSEBUTTONSYNC = 1;
	// host resolution sync
	private static final int RFOPT_HOSTRESSYNC = 2;
	// tracking of the client's foreground window
	private static final int RFOPT_WINDOWTRACK = 4;
	// request receive window
	private static final int RFOPT_RWINDOW = 8;


	private static final int RFOPT_REQMOUSEBUTTONSYNC = 1;
	private static final int RFOPT_REQHOSTRESSYNC = 2;
	private static final int RFOPT_REQWINDOWTRACK = 4;
	private static final int RFOPT_LEFTPRIMARYMOUSEBUTTON = 8;

	// constants for the client version/revision number
	public static final byte AW_PROGRAM_VERSION = 8;
	public static final byte AW_PROGRAM_REVISION = 100;

	private int m_iColorScaling = 0;

	// constants for possible video bitmap error correction types
	public static final byte ERR_NONE = 0;
	public static final byte ERR_KEY = 1;
	public static final byte ERR_FULL = 2;

	// the licensee name of the product
	private byte[] m_Licensee = new byte[LICENSEE_SIZE];

	// Options bits
	private int m_Options4;
	private int m_Options5;
	private byte m_PrimaryVideoType = 9;
	private byte m_SecondaryVideoType = -1;
	private byte m_KeyboardType = 5;
	private byte m_KeyboardState = 0;
	private byte m_PrintDestination = 0;
	private byte m_errCorrect = ERR_NONE;
	private byte m_Options1 = 0;
	private byte m_Options2 = 0;
	private byte m_productRevision = AW_PROGRAM_REVISION;
	private byte m_productVersion = AW_PROGRAM_VERSION;
	private short m_OEM_ID = 0;
	private byte m_skhLevel = 0;
	private byte m_Options3 = 0;
	private byte[] m_computerName = new byte[COMPUTER_NAME_SIZE];

	/**
	 * pre-initialization of the RemoteFixedData structure
	 */
	RemoteFixedData()
	{
		// set the default option bits
		m_Options4 |= RFOPT_XFER;
		m_Options4 |= RFOPT_DSPSW;
		m_Options4 |= RFOPT_FULLGRAPHICS;

		// cap the computer IP address to the computer name
		if (null != pcAnywhere.m_LocalIPAddress)
		{
			// Copies at most 24 characters, one byte per char; any high byte of a char is dropped.
			// A shorter address leaves the rest of the field zero.
			for (int i = 0; (i < pcAnywhere.m_LocalIPAddress.length()) && (i < COMPUTER_NAME_SIZE); i++)
			{
				m_computerName[i] = (byte) pcAnywhere.m_LocalIPAddress.charAt(i);
			}
		}

		// Convert the string based OEM_ID to a short int.
		m_OEM_ID = (pcAnywhere.m_SerialID == null) ? (short) 0 : (short) Integer.parseInt(pcAnywhere.m_SerialID);
	}

	/**
	 * sets the licensee name of the product
	 * 
	 * @param licensee
	 *            the name to use in the licensee field
	 */
	public void setLicensee(String licensee)
	{
		// Stores at most LICENSEE_SIZE characters, one byte per char, with any high byte dropped.
		for (int i = 0; (i < licensee.length()) && (i < LICENSEE_SIZE); i++)
		{
			m_Licensee[i] = (byte) licensee.charAt(i);
		}
	}

	/**
	 * adds a request to receive variable data to the fixed data structure
	 */
	public void requestVariableData()
	{
		// Sets bit 4 of the second option byte; other bits are left as they are.
		m_Options2 |= RFOPT_VARDATAREQUEST;
	}

	/**
	 * sets the color scaling in the client version
	 * 
	 * @param iColorScaling
	 *            the scaling value
	 */
	public void setColorScaling(int iColorScaling)
	{
		// first clear out existing flags
		m_Options2 &= ~(RFOPT_COLORSCALE0 | RFOPT_COLORSCALE1 | RFOPT_COLORSCALE2 | RFOPT_COLORSCALE3);

		// now check color scaling value
		switch (iColorScaling)
		{
		// Only 1, 2 and 3 map to scale bits (1 -> bit 8, 2 -> bit 16, 3 -> both). Any other value
		// leaves all four scale bits cleared.
		case 1:
			m_Options2 |= RFOPT_COLORSCALE0;
			break;
		case 2:
			m_Options2 |= RFOPT_COLORSCALE1;
			break;
		case 3:
			m_Options2 |= RFOPT_COLORSCALE0 | RFOPT_COLORSCALE1;
			break;
		}

		// The raw value is kept even when it set no bits, so getColorScaling can return a value
		// the wire byte doesn't show.
		m_iColorScaling = iColorScaling;
	}

	/**
	 * gets the color scaling in the client version
	 * 
	 * @return the scaling value
	 */
	public int getColorScaling()
	{
		return (m_iColorScaling);
	}

	/**
	 * gets the size of the remote fixed data message
	 * 
	 * @return the size of the remote fixed data message
	 */
	public byte getSize()
	{
		// licensee, two dword options, 14 single byte fields, computer name
		return ((byte) (LICENSEE_SIZE + 4 + 4 + 14 + COMPUTER_NAME_SIZE));
	}

	/**
	 * gets the byte array for the remote fixed data structure for the data in
	 * this object
	 * 
	 * @return the remote fixed data structure byte array
	 */
	public byte[] getBytes()
	{
		// allocate memory for the bytes in the structure
		byte[] bytes = new byte[getSize()];
		// The write order below is the wire layout. Moving or adding a field changes every offset
		// after it and must also be counted in getSize.
		int i;
		int j;

		// initialize iterator
		i = 0;

		// copy the licensee field
		for (j = 0; j < LICENSEE_SIZE; j++)
		{
			bytes[i + j] = m_Licensee[j];
		}
		// increment the iterator
		i += LICENSEE_SIZE;

		// copy options
		JAWUtil.putDWord(bytes, i, m_Options4);
		i += 4;

		JAWUtil.putDWord(bytes, i, m_Options5);
		i += 4;

		// copy video types and keyboard settings
		bytes[i++] = m_PrimaryVideoType;
		bytes[i++] = m_SecondaryVideoType;
		bytes[i++] = m_KeyboardType;
		bytes[i++] = m_KeyboardState;
		// copy rest of options
		bytes[i++] = m_PrintDestination;
		bytes[i++] = m_errCorrect;
		bytes[i++] = m_Options1;
		bytes[i++] = m_Options2;

		// copy the client version/revision
		bytes[i++] = m_productRevision;
		bytes[i++] = m_productVersion;

		// copy the OEM_ID (backwards byte order)
		bytes[i++] = (byte) (m_OEM_ID & 0xFF);
		bytes[i++] = (byte) ((m_OEM_ID >> 8) & 0xFF);

		// The 14 single-byte fields end here: 10 bytes, 2 for the OEM ID, then these 2.
		bytes[i++] = m_skhLevel;
		bytes[i++] = m_Options3;

		// copy the computer name field
		for (j = 0; j < COMPUTER_NAME_SIZE; j++)
		{
			// The name is always written as the full 24 bytes, zero-padded.
			bytes[i + j] = m_computerName[j];
		}

		return (bytes);
	}

	/**
	 * set the type of error correction type to be used
	 * 
	 * @param errCorrect
	 *            the error correction type
	 */
	public void setErrorCorrect(byte errCorrect)
	{
		m_errCorrect = errCorrect;
	}

	/**
	 * enables encryption mode in the remote fixed data structure for the client
	 */
	public void enableEncryption()
	{
		m_Options2 |= RFOPT_ENCRYPTION;
	}

	/**
	 * enables mouse sync mode in the remote fixed data structure for the client
	 */
	public void enableMouseSync()
	{
		// The sync and tracking flags go into the second dword, not the byte-wide option fields.
		m_Options5 |= RFOPT_MOUSEBUTTONSYNC;
	}

	/**
	 * enables host resolution sync mode in the remote fixed data structure for
	 * the client
	 */
	public void enableHostResSync()
	{
		m_Options5 |= RFOPT_HOSTRESSYNC;
	}

	/**
	 * enables foreground window tracking in the remote fixed data structure for
	 * the client
	 */
	public void enableForegroundWindowTracking()
	{
		m_Options5 |= RFOPT_WINDOWTRACK;
	}
}
