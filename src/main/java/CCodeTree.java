/** Huffman implementor */

class CCodeTree
{
        /** Constructor
         * @param nMax Number of total codes */
        public CCodeTree( int nMax )
        {
				m_anValues = new int[256];
				m_abyLengths = new byte[256];
				if (nMax > 0)
					m_anTree = new int[nMax];
				m_anNextCode = new int[16];
				m_anTempCodes = new int[288];
        }
		/** Get value for a given positive index into values table */
        public int Value( int nValuesIndex )
        {
                return m_anValues[nValuesIndex];
        }
        /** Get length for a given positive index into values table */
        public byte Length( int nValuesIndex )
        {
                return m_abyLengths[nValuesIndex];
        }
        /** Build tree
         * @param codeDesc Code descriptor
         * @param nCodes Number of codes */            
        public void Build( CCodeDescriptor codeDesc, int nCodes ) // Filters out invalid tree as well.
        {
                if ( 0 == nCodes )
                {
                    return;
                }
                nCodes--;
                int nCode, i;
                int nLen, byLen;
                int nTree = 0;
				// Generate the Huffman codes
				m_anNextCode[0] = 0;
				for (byLen = 0; byLen < 15; byLen++)
				{
					m_anNextCode[byLen + 1] = ((m_anNextCode[byLen] + codeDesc.Counts(byLen)) << 1)&0xffff;
				}
                // lengths don't form a complete code: only a single code is tolerated
                if( 0 != m_anNextCode[byLen] ) 
                {
                        int nSum = 0;
                        for (byLen = 0; byLen < 15; byLen++)
                                nSum += codeDesc.Counts(byLen);
                        if( nSum > 1 )
                        {
                                return; // ERROR
                        }
                }
                // lengths must not use more codes than are available
                int nLeft = 1;
                for (byLen = 0; byLen < 15; byLen++)
                {
                        nLeft <<= 1;
                        nLeft -= codeDesc.Counts(byLen);
                        if( nLeft < 0 )
                        {
                                return; // ERROR
                        }
                }
                CZip.ClearArray(m_anValues, 0, m_anValues.length);
                CZip.ClearArray(m_abyLengths, 0, m_abyLengths.length);
                CZip.ClearArray(m_anTempCodes, 0, nCodes+1);
				for( nLen=0, nCode=nCodes, i=0; 0 <= nCode; nCode-- )
                {
                        byLen = codeDesc.Length( i );
                        i++;
                        if( 0 != byLen ) // 0 means the code is unused
                        {
							--byLen;
							int nCodeLocal = m_anNextCode[byLen];
                            m_anNextCode[byLen]++;
							int nReverseCode = 0;
                            for( int nReverseIndex = byLen; 0 <= nReverseIndex ; nReverseIndex-- )
                            {
                                nReverseCode <<= 1;
                                // get rightmost (LSB) and then shift right
                                nReverseCode = nReverseCode | (nCodeLocal & 1);
                                nCodeLocal >>>= 1;
                            }
							m_anTempCodes[nLen] = nReverseCode;
							nLen++;
                        }
                }
                // fill the tables walking the codes backwards
                int nNextArray = 0;
                do
                {
                        i--;
                        byLen = codeDesc.Length( i );
                        if( 0 != byLen )
                        {
                            nLen--;
                            nCode = m_anTempCodes[nLen];
                            nTree = nCode & 255;
                            if( byLen < 9 )
                            {
								int nFill = 1 << byLen;
                                do
                                {
                                        m_abyLengths[nTree] = (byte)byLen;
                                        m_anValues[nTree] = nCodes;
                                        nTree += nFill;
                                } while( nTree < 256 );
                            }
                            else
                            {
                                if( 0 != m_anValues[nTree] )
                                {
									nTree = ((~m_anValues[nTree]) & 0xffff);
                                }
                                else
                                {
                                        // alloc new entry
									m_anValues[nTree] = (~nNextArray) & 0xffff;
                                        nTree = nNextArray;
                                        m_anTree[nNextArray++] = 0;
                                        m_anTree[nNextArray++] = 0;
                                }
                                nCode >>>= 1;
                                if( 0 != ( nCode & 128 ) )
                                        nTree++;
                                for( byLen -= 9; 0 < byLen ; byLen-- )
                                {
                                        if( 0 != m_anTree[nTree] )
                                        {
											nTree = ((~(m_anTree[nTree])) & 0xffff);
                                        }
                                        else
                                        {
                                                m_anTree[nTree] = (~nNextArray) & 0xffff;
                                                nTree = nNextArray;
                                                m_anTree[nNextArray++] = 0;
                                                m_anTree[nNextArray++] = 0;
                                        }
										nCode >>>= 1;
                                        if( 0 != ( nCode & 128 ) )
                                                nTree++;
                                }
                                m_anTree[nTree] = nCodes;
                            }
                        }
                } while( --nCodes >= 0 );
        }
        /** Follow a tree link, the low bit of nCode selects the child */
        public int GetTree( int nTree, int nCode )
        {
			return m_anTree[(~(nTree | 0xFFFF0001) | (nCode & 1)) & 0xffff];
        }
        /** Code values, indexed by the low 8 bits of a code */
        private int [] m_anValues = null;
        /** Code lengths, indexed by the low 8 bits of a code */
        private byte [] m_abyLengths = null;
        /** Code tree for codes longer than 8 bits */
        private int [] m_anTree = null;
        /** Next code for each code length */
        private int [] m_anNextCode = null;
        /** Temp codes */
        private int [] m_anTempCodes = null;
}
