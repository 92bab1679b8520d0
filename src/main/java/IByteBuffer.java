/** Byte buffer with a single read/write position */

interface IByteBuffer
{
	/** Returns the number of bytes left after the current position */
	public int Available();
	/** Returns the number of bytes used (read or written) so far */
	public int Used();
	/** Reads the given number of bytes into a new array
	 * @param nCount Number of bytes to read
	 * @return The bytes read */
	public byte [] Get( int nCount );
	/** Reads bytes into the supplied array
	 * @param byBuffer Byte array to receive the data
	 * @param nDestination Start point in the destination array
	 * @param nCount Number of bytes to read
	 * @return The number of bytes copied */
	public int Get( byte byBuffer [], int nDestination, int nCount );
	/** Writes bytes from the supplied array
	 * @param byBuffer Byte array to take the data from
	 * @param nSource Start point in the source array
	 * @param nCount Number of bytes to write
	 * @return The number of bytes written */
	public int Put( byte byBuffer [], int nSource, int nCount );
}
