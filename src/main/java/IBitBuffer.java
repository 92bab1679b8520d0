/** Bit level reading of a byte stream, least significant bit first */

interface IBitBuffer
{
	/** Bypass bits in the buffer
	 * @param nBits Number of bits to skip */
	public void Skip( int nBits );
	/** Bypass the rest of the byte being read */
	public void SkipToByte();
	/** Return bits from the buffer without taking them
	 * @param nBits Number of bits to look at
	 * @return The bits, the first one in the lowest position */
	public long Peek( int nBits );
	/** Take bits from the buffer
	 * @param nBits Number of bits to take
	 * @return The bits, the first one in the lowest position */
	public long Get( int nBits );
	/** Retrieve a series of whole bytes from the buffer
	 * @param pchDest Byte array to receive the data
	 * @param nOffset Start point in the destination array
	 * @param nCount Number of bytes to read
	 * @return The number of bytes read */
	public int GetBytes( byte[] pchDest, int nOffset, int nCount );
}
