/** Inflates deflate compressed data */

public class CZipExpand
{
	public void Initialize(boolean fCompatible)
	{
		m_fCompatible = fCompatible;
		m_abyLookBack = new byte[WINDOW_SIZE];
		m_nToPtr = 0;
		m_fFixed = false;
		m_codedescBits = new CCodeDescriptor( 19 );
		m_codedescLiteral = new CCodeDescriptor( 288 );
		m_codedescDistance = new CCodeDescriptor( 32 );
		m_codetreeLiteral = new CCodeTree( 288 * 2 );
		m_codetreeDistance = new CCodeTree( 32 * 2 );
		m_codetreeBits = new CCodeTree( 0 ); // 0 means it's used only in tree building process
	}

	public int Expand( byte[] inBuffer, byte[] outBuffer)
	{
		return Expand(new CBitBuffer(inBuffer), new CByteBuffer(outBuffer));
	}

	public int Expand( IBitBuffer inBuffer, IByteBuffer outBuffer)
	{
		int nLen = 0;
		int nLenExtra = 0;
		int nDistExtra = 0;
		int nCode = 0, nBlockType = 0;
		int nDist;
		int lDist;
		int nBlock;
		if( m_fCompatible )
		{
			inBuffer.Skip( 16 );
		}
		do
		{
			// block header: bit 0 marks the last block, the upper bits give the type
			nBlock = (int) inBuffer.Get( 3 );
			nBlockType = nBlock >>> 1;
			switch ( nBlockType )
			{
				case 3:
				{
					return -1;
				}
				case 0:
				{
					// block stored
					// seek to byte boundary
					inBuffer.SkipToByte();
					int nCode32 = (int) inBuffer.Get( 32 );
					nCode = nCode32 & 0xffff;
					if( ( nCode ^ ( (~nCode32) >>> 16 ) ) != 0)
					{
						// Read complement is wrong
						return -1;
					}
					// write the blocks
					while( nCode != 0 )
					{
						// limit to the space left in the lookback buffer
						nLenExtra = WINDOW_SIZE -  m_nToPtr;
						nLen = nCode;
						if( nLen > nLenExtra )
							nLen = nLenExtra;
						// handle odd case
						if( 0 == nLen )
						{
							return -1;
						}
					    inBuffer.GetBytes( m_abyLookBack, m_nToPtr, nLen );
						// copy to output
						outBuffer.Put( m_abyLookBack, m_nToPtr, nLen);
						// skip to new pointer
						m_nToPtr += nLen;
						nCode = nCode - nLen;
						// fix if we overflow
						if( m_nToPtr >= WINDOW_SIZE )
							m_nToPtr = 0;
					} // while
					break;
				}
				case 2: // dynamic trees
				case 1: // fixed trees
				{
				// build literal and distance tree
				if( 2 == nBlockType )
					{BuildDynamicTree(inBuffer); }
				else
					{BuildFixedTree(inBuffer); }
				// walk the tree, and break when nCode == 256
				while( true )
				{
					int nIndex = (int) inBuffer.Peek(8);
					nCode = m_codetreeLiteral.Value( nIndex );
					if( (nCode & 32768) != 0)
					{
						inBuffer.Skip(8);
						nCode = Decode(inBuffer, m_codetreeLiteral, nCode);
					}
					else
					{
						// consume the bits of the code
						inBuffer.Skip( m_codetreeLiteral.Length(nIndex) );
					}
					if( 256 == nCode )
						break;                             
					if ( nCode > 256 )
					{
						//recalculate values
						nCode -= 257;
						if( nCode >= CZip.nLengthBase.length ||
							nCode >= CZip.byLengthExtraBits.length )
						{
							return -1;
						}
						nLen = CZip.nLengthBase[nCode];
						nLenExtra = CZip.byLengthExtraBits[nCode];
						if ( 0 != nLenExtra )
						{
							nLen += inBuffer.Get( nLenExtra );
						}
						// walk the distance tree
						nIndex = (int) inBuffer.Peek(8);
						nCode = m_codetreeDistance.Value(nIndex);
						if( (nCode & 32768) != 0)
						{
							inBuffer.Skip(8);
							nCode = Decode(inBuffer, m_codetreeDistance, nCode);
						}
						else
						{
							// consume the bits of the code
							inBuffer.Skip( m_codetreeDistance.Length(nIndex) );
						}
						if( nCode >= CZip.nDistanceBase.length ||
							nCode >= CZip.byDistanceExtraBits.length )
						{
							return -1;
						}
						lDist = CZip.nDistanceBase[nCode];
						nDistExtra = CZip.byDistanceExtraBits[nCode];
						if( 0 != nDistExtra )
						{
							lDist += inBuffer.Get( nDistExtra );
						}
						// compute our pointer, and check for underflow
						nDist = m_nToPtr - lDist;
						if ( m_nToPtr < lDist )
							nDist += WINDOW_SIZE;
						// handle overlapping data, or the easy way
						if ( nDist < m_nToPtr ? 
							(WINDOW_SIZE - m_nToPtr >  nLen) && 
							(nDist + nLen <= m_nToPtr) :
							(WINDOW_SIZE - nDist >=  nLen) && (m_nToPtr + nLen <= nDist) )
						{
							outBuffer.Put( m_abyLookBack, nDist, nLen);
							System.arraycopy(m_abyLookBack, nDist, m_abyLookBack, m_nToPtr, nLen);
							m_nToPtr += nLen;
						}
						else
						{
						// more complicated, check for limits
						do
						{
						// do a byte copy instead of short copy
							outBuffer.Put( m_abyLookBack, nDist, 1);
							m_abyLookBack[m_nToPtr] = m_abyLookBack[nDist];
							m_nToPtr++;
							if( WINDOW_SIZE == m_nToPtr )
							{
								m_nToPtr = 0;
							}
							nDist++;
							if( WINDOW_SIZE == nDist )
							{
								nDist = 0;
							}
							nLen--;
						} while ( 0 != nLen );
					} // handle overlap case
					} // if
					else
					{
						// literal byte
					    m_abyLookBack[ m_nToPtr++ ] = (byte)nCode;
						outBuffer.Put( m_abyLookBack, m_nToPtr-1,1);
						if( m_nToPtr >= WINDOW_SIZE )
							m_nToPtr = 0;
                    } 
				} // break
				break;
			} // case 1, 2
			} // switch
		} while( 0 == ( nBlock & 1 ) );
		return outBuffer.Used();
	}
	/** Build dynamic Huffman trees */
	private void BuildDynamicTree( IBitBuffer inBuffer )
	{ 
		// remove fixed tree optimization
		m_fFixed = false;
		// read in the counts
		int nCodes; int nDistances;
		int nCodec;
		{
			int i = (int) inBuffer.Get(14);
		    nCodes = (i & 31) + 257; //257 (5 bits)
			nDistances = ((i >>>= 5) & 31) + 1; //1 (5 bits)
			nCodec = (i >>> 5 & 15) + 4; // 4 4 bits
		}
		// read in the code descriptors for the bit code
		m_codedescBits.Clear();
		int nCode, nMax, nIndex, nIndex2;
		nCode = nIndex = nIndex2 = 0;
		while( nIndex < nCodec )
		{   
			nCode = (int) inBuffer.Get(3);
			if( 0 != nCode )
			{
				nIndex2 = CZip.byBitLengthValues[ nIndex ];
				m_codedescBits.Set( nIndex2, (byte)nCode );
			}
			nIndex++;
		}
		m_codetreeBits.Build( m_codedescBits, 19);
		// read in counts for literal and distance codes
		m_codedescLiteral.Clear();
		m_codedescDistance.Clear();
		// lengths fill the literal descriptor first, then the distance descriptor
		CCodeDescriptor codeDesc = m_codedescLiteral;
		int nIndexNext;
		int nLen;
		nMax = nCodes + nDistances;
		// last code length read
		int nIndexLast = 0;
		// total number of lengths read
		int nCount = 0;
		nIndex = 0;
		do
		{
			nIndexNext = (int) inBuffer.Peek( 7 );
			inBuffer.Skip(m_codetreeBits.Length( nIndexNext ));
			nCode = m_codetreeBits.Value( nIndexNext );
			if( nCode < 16 )
			{
				nLen = 1;
				nIndexLast = nCode;
			}
			else
			{
				// recalculate
				nCode = ( nCode - 16 ) * 2;
				// get repeat count
				nLen = (int) inBuffer.Get(sm_abyLenTable[nCode]);
				nLen += sm_abyLenTable[nCode + 1];
				// code 16 repeats the last length, the others repeat zero
				if( 0 != nCode )
				nIndexLast = 0;
			}
			// a repeat never runs past the declared number of lengths
			if( nLen > nMax - nCount )
				nLen = nMax - nCount;
			if( 0 == nIndexLast ) 
			{
				nIndex += nLen;
				nCount += nLen;
				if (codeDesc != m_codedescDistance)
					if (nCount >= nCodes)
					{
						codeDesc = m_codedescDistance;
						nIndex -= nCodes;
					}
			}
			else
			do
			{
				codeDesc.Set(nIndex, (byte)nIndexLast);
				nIndex++;
				nCount++;
				if (codeDesc != m_codedescDistance)
					if (nCount == nCodes)
					{
						codeDesc = m_codedescDistance;
						nIndex = 0;
					}
			}while (--nLen != 0);
		} while (nCount < nMax);
		// build literal/length tree
		m_codetreeLiteral.Build( m_codedescLiteral, nCodes );
		// build distance tree
		m_codetreeDistance.Build( m_codedescDistance, nDistances );
	}
	/** Build fixed Huffman trees */
	private void BuildFixedTree( IBitBuffer inBuffer )
	{ 
		// check if we already have the fixed tree
		if( m_fFixed )
			return;
		m_fFixed = true;
		// clear and reset
		m_codedescLiteral.Clear();
		// initialize
		int i = 288, j = 8;
		// skip through the literal codes
		while( i != 0 )
		{
			if( 280 == i )
				j = 7;
			else if( 256 == i )
				j = 9;
			else if( 144 == i )
				j = 8;
			i--;
			m_codedescLiteral.Set( i, (byte) j );
		}
		// build the literal code tree
		m_codetreeLiteral.Build( m_codedescLiteral, 288 );
		i = 32; // initialize
		m_codedescDistance.Clear();
		// 5 for all codes
		while( i != 0 )
		{
			i--;
			m_codedescDistance.Set( i, (byte)5);
		}
		// build the distance code tree
		m_codetreeDistance.Build( m_codedescDistance, 32 );
	}
	/** Walks the part of a Huffman tree beyond the first 8 bits
	 * @param rcodetree CCodeTree to walk */
	private int Decode( IBitBuffer inBuffer, CCodeTree rcodetree, int nCode)
	{
		int nCodeTree = nCode;
		// peek the bit buffer
		int nCode2 = (int) inBuffer.Peek( 7 );
		int i = 0;
		// marker bit above the peeked bits ends the walk
		int nCode3 = ( nCode2 | 128 ) << 1;
		while( ( nCode3 >>>= 1 ) != 1 )
		{
			i++;
			nCodeTree = rcodetree.GetTree( nCodeTree, nCode3 );
			if( 0 == ( nCodeTree & 32768 ) )
			{
				inBuffer.Skip( i );
				break;
			}
		}
		return nCodeTree;
	}
	/** Fixed trees are already built */
	private boolean m_fFixed;
	/** Huffman bit descriptor */
	private CCodeDescriptor m_codedescBits;
	/** Huffman literal descriptor */
	private CCodeDescriptor m_codedescLiteral;
	/** Huffman distance descriptor */
	private CCodeDescriptor m_codedescDistance;
	/** Huffman bit tree */
	private CCodeTree m_codetreeBits;
	/** Huffman literal tree */
	private CCodeTree m_codetreeLiteral;
	/** Huffman distance tree */
	private CCodeTree m_codetreeDistance;
	/** When set, 16 leading bits are skipped before the first block */
	private boolean m_fCompatible;
	/** Extra bits and base values for repeat counts */
	private final static byte[] sm_abyLenTable = { 2,3,3,3,7,11 };
	/** Size of lookback buffer */
	private static final int WINDOW_SIZE = 32768;
	/** Lookback buffer */
	private byte [] m_abyLookBack;
	/** Pointer to lookback buffer */
	private int m_nToPtr;
}
