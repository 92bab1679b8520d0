import java.util.Arrays;

/** Tables of the deflate format and helpers shared by the inflate classes */

class CZip
{
	/** Base lengths for length codes 257..285 (index 0 is code 257) */
	public static final int [] nLengthBase =
	{
		3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
		35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258
	};

	/** Extra bits for length codes 257..285 (index 0 is code 257) */
	public static final byte [] byLengthExtraBits =
	{
		0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
		3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0
	};

	/** Base distances for distance codes 0..29 */
	public static final int [] nDistanceBase =
	{
		1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
		257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145,
		8193, 12289, 16385, 24577
	};

	/** Extra bits for distance codes 0..29 */
	public static final byte [] byDistanceExtraBits =
	{
		0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6,
		7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13
	};

	/** Order in which the code length code lengths are stored in a dynamic block header */
	public static final byte [] byBitLengthValues =
	{
		16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15
	};

	/** Sets nCount entries of an array to zero
	 * @param anArray Array to clear
	 * @param nStart First entry to clear
	 * @param nCount Number of entries to clear */
	public static void ClearArray( int [] anArray, int nStart, int nCount )
	{
		Arrays.fill( anArray, nStart, nStart + nCount, 0 );
	}

	/** Sets nCount entries of an array to zero
	 * @param abyArray Array to clear
	 * @param nStart First entry to clear
	 * @param nCount Number of entries to clear */
	public static void ClearArray( byte [] abyArray, int nStart, int nCount )
	{
		Arrays.fill( abyArray, nStart, nStart + nCount, (byte)0 );
	}
}
