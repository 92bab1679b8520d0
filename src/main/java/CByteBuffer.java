/** Buffer implementor */

public class CByteBuffer implements IByteBuffer
{


	/** Returns integer specifying number of bytes available in data buffer */
	public  int Available()
	{    
		return m_byBase.length - m_nOffset;
	}
	/////////////////////////////////////////////////////////////////////////////////
	// Used
	/** Returns integer specifying number of bytes used in data buffer */
	public  int Used()
	{
		return m_nOffset;
	}
	/////////////////////////////////////////////////////////////////////////////////
	// Reset
	/** Resets data buffer used counter*/  
	public  void Reset()
	{
		m_nOffset = 0;
	}
	/////////////////////////////////////////////////////////////////////////////////
	// Increment
	/** Increases number of bytes used in data buffer */
	public int Increment( int nOffset )
	{
		m_nOffset += nOffset;
		return m_nOffset;
	}
	/////////////////////////////////////////////////////////////////////////////////
	// Decrement
	/** Decreases number of bytes used in data buffer */                    
	public int Decrement( int nOffset )
	{
		m_nOffset -= nOffset;
		return m_nOffset;
	}
	/////////////////////////////////////////////////////////////////////////////////
	// Get
	/** Reads specified number of bytes into a new buffer and returns the
	 * buffer */                    
	public byte [] Get( int nCount )
	{
		byte [] byBuffer = new byte [nCount];
		Get( byBuffer, 0, nCount );                 
		return byBuffer;
	}
	/////////////////////////////////////////////////////////////////////////////////
	// Get
	/** Reads specified number of bytes into the supplied buffer
	 * @param byBuffer This is the byte array to receive the data
	 * @param nDestination This is the start point of the destination byte array
	 * @param nCount This is the number of bytes to copy
	 * @return The number of bytes copied */                    
	public int Get( byte byBuffer [], int nDestination, int nCount )
	{
		if( ( m_nOffset + nCount ) > m_byBase.length )
		{                       
			nCount = m_byBase.length - m_nOffset;
		}
		System.arraycopy( m_byBase, m_nOffset, byBuffer, nDestination, nCount );        
		m_nOffset += nCount;    
		return nCount;
	}
	/////////////////////////////////////////////////////////////////////////////////
	// Put
	/** Writes specified number of bytes from supplied buffer
	 * @param byBuffer This is the byte array to read the data from
	 * @param nSource The starting position at which to begin the copy
	 * @param nCount The number of bytes to write
	 * @return A integer representing the number of bytes written */                    
	public int Put( byte byBuffer [], int nSource, int nCount )
	{               
		System.arraycopy( byBuffer, nSource, m_byBase, m_nOffset, nCount );     
		m_nOffset += nCount;    
		return nCount;
	}
	/////////////////////////////////////////////////////////////////////////////////
	// Load
	/** Sets the buffer to be used
	 * @param byBuffer Specifies the byte array to be used */                    
	public void Load( byte byBuffer [] )
	{
		m_byBase = byBuffer;
		m_nOffset = 0;
	}
	/////////////////////////////////////////////////////////////////////////////////
	// CByteBuffer
	/** Constructor
	 * @param byBuffer Specifies the byte array to use */                        
	public CByteBuffer( byte byBuffer[] )
	{
		Load( byBuffer );
	}
	/////////////////////////////////////////////////////////////////////////////////
	// CByteBuffer
	/** Constructor
	 * @param nSize This is Integer specifying the size of the byte array to use */                        
	public CByteBuffer( int nSize )
	{
		Load( new byte[nSize] );
	}
	/** Contains byte array */
	private byte [] m_byBase = null;
	/** Buffer Offset */
	private int m_nOffset = 0;              
}
