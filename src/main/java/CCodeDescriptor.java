class CCodeDescriptor
{
	/** Constructor
	 * @param nMax Number of total codes */
	public CCodeDescriptor( int nMax )
	{
		m_anLengthCounts = new int[15];
		m_abyLengths = new byte[nMax];
		fCleared = true;
	}
	/** Set value
	 * @param nIndex Code index
	 * @param byValue Length for code */
	public void Set( int nIndex, byte byValue )
	{
		fCleared = false;
		m_abyLengths[ nIndex ] = byValue;
		m_anLengthCounts[ byValue - 1 ]++;
	}
	/** Return number of counts at index
	 * @param nIndex Index to counts
	 * @return Integer specifying number of counts */    
	public int Counts( int nIndex )
	{
		return m_anLengthCounts[ nIndex ];
	}
	/** Return length at nIndex
	 * @param nIndex Index in m_abyLengths
	 * @return Integer specifying length */    
	public byte Length( int nIndex )
	{
		return m_abyLengths[ nIndex ];
	}
	/** Initialize data by clearing buffers */    
	public void Clear()
	{
		if (fCleared)
			return;
		CZip.ClearArray(m_anLengthCounts, 0, m_anLengthCounts.length);
		CZip.ClearArray(m_abyLengths, 0, m_abyLengths.length);
		fCleared = true;
	}
	/** Number of code length values [ maximum is 15 ] */
	private int [] m_anLengthCounts = null;
	/** Code length values [ maximum is 19 for bit, 288 for literal, and 32 for distance ] */
	private byte [] m_abyLengths = null;
	// for optimized re-use
	private boolean fCleared;

}
