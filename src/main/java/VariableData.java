/**
 * This class is used for managing attribute data that is packaged to travel between viewer and host.
 */
class VariableData 
{

	// The following byte variables are used for "locking out" the host system
	private byte m_PrintDestination				= (byte)0x00;				// Indicates host access options
    private byte m_Options3						= (byte)0x00;				// Indicates host access options
    private byte m_Options4						= (byte)0x00;				// Indicates host access options
    private byte m_spcKbdStatus					= (byte)0x00;				// Indicates if special keys should be 'locked out' of the user
    private byte m_errCorrect					= (byte)0x00;				// Indicates level of error correction
    private byte m_Options1						= (byte)0x00;				// General options
    private byte m_Options2						= (byte)0x00;				// General options
    private byte m_action						= (byte)0x00;				// What action should the host perform after receiving this data?
    private static final int HOSTVARDATASIZE 	= 8;
    

    private static final byte HVOPT_SYNC                 			= (byte)0x01;  				// Enable host/viewer synchronization.
    private static final byte HVOPT_FULLGRAPH            			= (byte)0x02;  				// Enable full graphics (not region tracking).
    private static final byte HVOPT_SCREENABLE           			= (byte)0x04;  				// Host screen enabled (not blanked).
    private static final byte HVOPT_HOSTKBD              			= (byte)0x08;  				// Host keyboard enabled (not locked).
    private static final byte HVOPT_REMOTEKBD            			= (byte)0x10;
    private static final byte HVOPT_BGXFER               			= (byte)0x20;
    private static final byte HVOPT_ALLOWDLFONT          			= (byte)0x40;
    
    
    /**
     * Parse this object's data from a given array of data
     * @param data - An array containing the new data
     */
    public void setData(byte[] data)
    {
		int DataLen = data.length;								// get the number of bytes in the array
	    // Input shorter than 8 bytes leaves every field unchanged. Any bytes past the eighth are
	    // ignored.
	    if (DataLen < HOSTVARDATASIZE)							// enough bytes to parse all data?
	    	return;												// nope, nothing we can do
	    
	    
	    
	    // The field order here has to match getData exactly, because the host reads the bytes by
	    // position.
	    int CurPos = 0;
	    m_PrintDestination 	= data[CurPos++];
		m_Options3			= data[CurPos++];
		m_Options4			= data[CurPos++];
		m_spcKbdStatus	 	= data[CurPos++];
		m_errCorrect		= data[CurPos++];
	    m_Options1			= data[CurPos++];
	    m_Options2			= data[CurPos++];
	    m_action			= data[CurPos++];
	    
    }
    
    
    public void clearData()
    {
        m_PrintDestination	= (byte)0x00;				// Indicates host access options
	    m_Options3			= (byte)0x00;				// Indicates host access options
	    m_Options4			= (byte)0x00;				// Indicates host access options
	    m_spcKbdStatus	 	= (byte)0x00;				// Indicates if special keys should be 'locked out' of the user
	    m_errCorrect		= (byte)0x00;				// Indicates level of error correction
	    m_Options1			= (byte)0x00;				// General options
	    m_Options2			= (byte)0x00;				// General options
	    m_action			= (byte)0x00;				// What action should the host perform after receiving this data?
    }
    
    
    public byte getChecksum()
    {
    	// The eight bytes are added as ints and then cut back to the low 8 bits. For example, 0x80
    	// + 0x90 = 0x110, which becomes 0x10.
    	return (byte) (m_PrintDestination + m_Options3 + m_Options4 + m_spcKbdStatus + m_errCorrect + m_Options1 + m_Options2 + m_action);
    }
    
    
	public void setAction(byte NewAction)
	{
		m_action = NewAction;
	}
	

	public byte getSize()
	{
		return HOSTVARDATASIZE;
	}
	

	public byte[] getData()
	{
		// Every field except m_action goes out as it is; setAction is the only way to change the
		// action byte on its own.
		byte[] data = new byte[HOSTVARDATASIZE];			// allocate the array
		int CurPos = 0;										// setup index into the buffer

		data[CurPos++]	= m_PrintDestination;
		data[CurPos++]	= m_Options3;
		data[CurPos++]	= m_Options4;
		data[CurPos++]	= m_spcKbdStatus;
		data[CurPos++]	= m_errCorrect;
		data[CurPos++]	= m_Options1;
		data[CurPos++]	= m_Options2;
		data[CurPos++]	= m_action;

	    
		return data;
	}
	

    private static final byte HVOPT_NO_BGXFER            			= (byte)0x80;  				// Direct graph updates to front buffer


	// Drive mapping and color scaling defines
    private static final byte HVOPT_DRIVEMAPPING         = (byte) 0x01;  	// Enable drive mapping.
    private static final byte HVOPT_COLORSCALING0        = (byte) 0x02;  	// Enable port color scaling (bit 0).
    private static final byte HVOPT_COLORSCALING1        = (byte) 0x04;  	// Enable port color scaling (bit 1).
    private static final byte HVOPT_COLORSCALING2        = (byte) 0x08;  	// Enable port color scaling (bit 2).
    private static final byte HVOPT_COLORSCALING3        = (byte) 0x10;  	// Enable port color scaling (bit 3).
    

	// Options3 defines
	private static final byte HVOPT_MOUSEBUTTONSYNC_ENABLED	= (byte)0x01;	// should we enable mouse button sync?
	private static final byte HVOPT_LEFTPRIMARYMOUSEBUTTON	= (byte)0x02;	// should the left mouse button be the primary mouse button?
	private static final byte HVOPT_HOSTRESSYNC_ENABLED		= (byte)0x04;	// should the remote host sync up it's resolution to the viewer screen size?
	private static final byte HVOPT_WINDOWTRACKING_ENABLED	= (byte)0x08;	// should the remote host update our viewer when the active window changes?
	
	private static final byte HVOPT_VIDEO_REFRESH_RATE		= (byte)0x10;	// range is 0 to 15. this variable keeps track of bit 0 (the ones place)
	private static final byte HVOPT_VIDEO_REFRESH_RATE2		= (byte)0x20;	// this variable keeps track of bit 1 (the 2-digit of binary, the twos place)
	private static final byte HVOPT_VIDEO_REFRESH_RATE3		= (byte)0x40;	// this variable keeps track of bit 2 (the 4-digit of binary, the fours place)
	private static final byte HVOPT_VIDEO_REFRESH_RATE4		= (byte)0x80;	// this variable keeps track of bit 3 (the 8-digit of binary, the eights place)


	// JPEG quality defines
	private static final byte HVOPT_JPEG_QUALITY				= (byte)0x01;	// low, the lowest jpeg compression - best quality - minimum image compression
	private static final byte HVOPT_JPEG_QUALITY2			= (byte)0x02;	// medium
	private static final byte HVOPT_JPEG_QUALITY3			= (byte)0x04;	// high
	private static final byte HVOPT_JPEG_QUALITY4			= (byte)0x08;	// best compression - lowest quality

	
	public void setColorScaling(int ColorLevel)	
	{
		// clear the current setting out before setting the new color scaling
		m_Options2 &= ~HVOPT_COLORSCALING0;
		m_Options2 &= ~HVOPT_COLORSCALING1;
		m_Options2 &= ~HVOPT_COLORSCALING2;
		m_Options2 &= ~HVOPT_COLORSCALING3;
		
		// and now set the color bits (the level is stored starting at bit 1)
		
		m_Options2 |= (byte)(ColorLevel*2);
	}
	

    public boolean getBlankHostScreen()
    {
    	// Blanking is reported as true when the screen-enable bit is clear, so this flag works in
    	// reverse.
    	return (0 == (HVOPT_SCREENABLE & m_Options1));
    }


    // Blanking the host screen clears the screen-enable bit
	public void setBlankHostScreen(boolean IsOn)	
	{
		if (IsOn)
			m_Options1 &= ~HVOPT_SCREENABLE;
		else
			m_Options1 |= HVOPT_SCREENABLE;	
	}

	
    public boolean getLockHostKeyboard()
    {
    	// Locking is reported as true when the host-keyboard bit is clear, which is inverted in
    	// the same way.
    	return (0 == (HVOPT_HOSTKBD & m_Options1));
    }
    
	    
    public void setLockHostKeyboard(boolean IsOn)	
    {
		if (IsOn)
			m_Options1 &= ~HVOPT_HOSTKBD;
		else
			m_Options1 |= HVOPT_HOSTKBD;	
    }

    
    public boolean isMouseButtonSync()
    {
    	return (0 != (m_Options3 & HVOPT_MOUSEBUTTONSYNC_ENABLED));
    }
    

	public void setMouseButtonSync(boolean IsOn)
	{
		if (IsOn)
			m_Options3 |= HVOPT_MOUSEBUTTONSYNC_ENABLED;
		else
			m_Options3 &= ~ HVOPT_MOUSEBUTTONSYNC_ENABLED;
	}


	public boolean getReduceDesktopState()
	{
		return (0 != (m_Options3 & HVOPT_HOSTRESSYNC_ENABLED));
	}


	public void setReduceDesktopState(boolean IsOn)
	{
		if (IsOn)
			m_Options3 |= HVOPT_HOSTRESSYNC_ENABLED;
		else
			m_Options3 &= ~ HVOPT_HOSTRESSYNC_ENABLED;
	}


	public boolean getActiveWindowTrackState()
	{
		return (0 != (m_Options3 & HVOPT_WINDOWTRACKING_ENABLED));
	}
	
	
	public void setActiveWindowTrackState(boolean IsOn)
	{
		if (IsOn)
			m_Options3 |= HVOPT_WINDOWTRACKING_ENABLED;
		else
			m_Options3 &= ~ HVOPT_WINDOWTRACKING_ENABLED;
	}

	
	public void setVideoRefreshRate(int Scalar)
	{
		// After the offset the value is clamped to 1 to 100 and then scaled down to 0 to 15. For
		// example, an input of 45 gives 50, and 50*15/100 = 7, which is stored as 0x70 in the top
		// four bits.
		Scalar += 5;									// offset the value by 5

		// make sure we don't go out of bounds
		if (Scalar < 1)
			Scalar = 1;
		else if (Scalar > 100)
			Scalar = 100;
		
		// scale it to be within 0 to 15
		Scalar = (Scalar*15)/100;
		
		// The mask keeps the low four option bits (mouse sync, primary button, resolution sync and
		// window tracking) and clears only the rate bits.
		m_Options3 &= 0x0F;								// clear the previous refresh rate bits
		m_Options3 |= Scalar << 4;
	}

    
}
