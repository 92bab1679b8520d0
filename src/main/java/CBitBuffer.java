public class CBitBuffer implements IBitBuffer {

  /**
   * Creates a new buffer of the given size for writing.
   */
	public CBitBuffer(int nBuffer) {

		Create(nBuffer);
	}
	
	public CBitBuffer(byte[] byBuffer) {
		
		Load(byBuffer);
	}
	
	 /**
	   * Initialized from a buffer that we are reading from. 
	   */
	public CBitBuffer(CByteBuffer bbBuffer) {
		
		m_bytebuffer = bbBuffer;
		m_nBitPtr = 0;
		m_fWrite = false;
	}
	
	/**
	   * Use an existing buffer that comes as a byte array.
	   */
	public void Load(byte[] byBuffer) {
		
		m_bytebuffer = new CByteBuffer(byBuffer);
		m_nBitPtr = 0;
		m_fWrite = false;
	}
	
	/**
	   * Replace the existing buffer with a new one of the given size for writing.
	   */
	public void Create(int nBuffer) {
		
		m_bytebuffer = new CByteBuffer(nBuffer);
		m_nBitPtr = 0;
		m_fWrite = true;
	}
	
	/**
	   * Bypass bits in the buffer.
	   */
	public void Skip(int nBits) {
		
		if (nBits == 0) 
			return;
		
		if ( m_nBitPtr <= nBits) {
			nBits -= m_nBitPtr;
			m_nBitPtr = 0;
			LoadBytes();
		}
		if (nBits != 0) {
			m_bits = m_bits >>> nBits;
			m_nBitPtr -= nBits;
		}
	}
	
	/**
	   * Return bits from the buffer without taking them, 
	   * only going that far into the buffer.
	   */
	public long Peek(int nBits) {
		
		if (nBits == 0) 
			return 0;

		if (m_nBitPtr < nBits) 
			LoadBytes();
	
		return (m_bits & BIT_MASKS[nBits - 1]);
	}
	
	public long Get(int nBits) {
		
		long l = Peek(nBits);
		
		if (nBits == 0) 
			return l;
		
		m_bits = m_bits >>>  nBits;
		m_nBitPtr -= nBits;

		return l;
	}

	public void Put(long ldData, int nBits) {

		//if the bit buffer can't take all the bits, write out its whole bytes first
		if (nBits > (BIT_BUFFER_SIZE - m_nBitPtr))
			StoreBits(false);
		//buffer the bits or if bit-pointer equals 0, save the new data
		UpdateBits(ldData, nBits);
	}
	
	public void Flush() {
		// write out the pending bits, padded to a whole byte
		if (m_fWrite && m_nBitPtr != 0) 
			StoreBits(true);
	}
	
	/**
	   * Retrieve a series of whole bytes from the buffer.
	   */
	public int GetBytes(byte[] pchDest, int nOffset, int nCount) {
		
		int nGrabBits = 0;
		
		// whole bytes already taken into the bit buffer come first
		while (nGrabBits < nCount && m_nBitPtr >= BYTE_SIZE) {
			pchDest[nOffset + nGrabBits++] = (byte) (m_bits & BYTE_MASK);
			m_bits >>>= BYTE_SIZE;
			m_nBitPtr -= BYTE_SIZE;
		}
		
		int nBytesRead;
		
		if (nCount > nGrabBits)
			nBytesRead = m_bytebuffer.Get(pchDest, nOffset + nGrabBits, nCount - nGrabBits);
		else
			nBytesRead = 0;
		
		return (nGrabBits + nBytesRead);
	}
	
	/**
	   * Bypass the rest of the byte being read.
	   */
	public void SkipToByte() {
		
		Skip(m_nBitPtr & 0x07);
	}
	
	public void PutBytes(byte[] pchData, int nOffset, int nCount) {
		
		Flush();
		m_bytebuffer.Put(pchData, nOffset, nCount);
	}
	
	/**
	   * How many bytes were read from the buffer.
	   */
	public int UsedBytes() {
		
		Flush();
		return m_bytebuffer.Used();
	}
	
	/**
	   * How many bytes are left in the buffer.
	   */
	public int AvailableBytes() {
		
		Flush();
		return m_bytebuffer.Available();
	}

	private void LoadBytes() {
		
		if (m_nBitPtr > MAX_BITS)
			return;
		
		//turn the bytes into bits
		byte[] current = m_bytebuffer.Get((BIT_BUFFER_SIZE - m_nBitPtr) / BYTE_SIZE);
				
		long tempdata = 0;
		
		for (int i = 0; i < current.length; i++)
			tempdata = tempdata | ((current[i] & BYTE_MASK) << (i * BYTE_SIZE));
		
		UpdateBits(tempdata, current.length * BYTE_SIZE);
	}
	
	private int BufferBits(byte[] pchDest, boolean fAllowLeftover) {
		
		//round the bit pointer up to a whole byte
		if (fAllowLeftover && (m_nBitPtr & 0x07) != 0) 
			m_nBitPtr = m_nBitPtr + (BYTE_SIZE - (m_nBitPtr & 0x07));
		
		//number of whole bytes that fit into the destination
		int nBytes = m_nBitPtr / BYTE_SIZE;
		if (nBytes > pchDest.length) 
			nBytes = pchDest.length;
		
		//and place the bits in the byte array
		for (int i = 0; i < nBytes; i++) {
			pchDest[i] = (byte) (m_bits & BYTE_MASK);
			m_bits >>>= BYTE_SIZE;
			m_nBitPtr -= BYTE_SIZE;
		}
		
		return nBytes;
	}
	
	/**
	   * Store the contents of the buffer into a byte buffer.
	   */
	private void StoreBits(boolean fAllowLeftover) {
		
		byte[] buff = new byte[BIT_BUFFER_BYTES];
		
		int nBytes = BufferBits(buff, fAllowLeftover);
		m_bytebuffer.Put(buff, 0, nBytes);
	}
	
	/**
	   * Adds bits above the bits already held in the buffer.
	   */
	private void UpdateBits(long ldData, int nBits) {
		
		long tmpwrd = 0;
		
		if (m_nBitPtr != 0) 
			tmpwrd = BIT_MASKS[m_nBitPtr - 1];
		if (m_nBitPtr != 0) {
			m_bits = m_bits & tmpwrd;
			m_bits = m_bits | (ldData << (m_nBitPtr));
		} else {
			m_bits = 0l;
			m_bits = m_bits | ldData;
		}
		m_nBitPtr += nBits;
	}
	
	//constants
	private static final int BIT_BUFFER_SIZE = 64;
	private static final int MAX_BITS        = 56;
	private static final int BIT_BUFFER_BYTES= 8;
	private static final long BYTE_MASK      = 0xFFL;
	private static final int BYTE_SIZE       = 8;
	
	//masks for the lowest 1 to 64 bits
  private static final long [] BIT_MASKS = {	0x0000000000000001l, 0x0000000000000003l, 0x0000000000000007l, 0x000000000000000fl, 
													0x000000000000001fl, 0x000000000000003fl, 0x000000000000007fl, 0x00000000000000ffl,
													0x00000000000001ffl, 0x00000000000003ffl, 0x00000000000007ffl, 0x0000000000000fffl,  
													0x0000000000001fffl, 0x0000000000003fffl, 0x0000000000007fffl, 0x000000000000ffffl,
													0x000000000001ffffl, 0x000000000003ffffl, 0x000000000007ffffl, 0x00000000000fffffl,  
													0x00000000001fffffl, 0x00000000003fffffl, 0x00000000007fffffl, 0x0000000000ffffffl,
													0x0000000001ffffffl, 0x0000000003ffffffl, 0x0000000007ffffffl, 0x000000000fffffffl,
													0x000000001fffffffl, 0x000000003fffffffl, 0x000000007fffffffl, 0x00000000ffffffffl,
													0x00000001ffffffffl, 0x00000003ffffffffl, 0x00000007ffffffffl, 0x0000000fffffffffl,
													0x0000001fffffffffl, 0x0000003fffffffffl, 0x0000007fffffffffl, 0x000000ffffffffffl,
													0x000001ffffffffffl, 0x000003ffffffffffl, 0x000007ffffffffffl, 0x00000fffffffffffl,
													0x00001fffffffffffl, 0x00003fffffffffffl, 0x00007fffffffffffl, 0x0000ffffffffffffl,
													0x0001ffffffffffffl, 0x0003ffffffffffffl, 0x0007ffffffffffffl, 0x000fffffffffffffl,	
													0x001fffffffffffffl, 0x003fffffffffffffl, 0x007fffffffffffffl, 0x00ffffffffffffffl,
													0x01ffffffffffffffl, 0x03ffffffffffffffl, 0x07ffffffffffffffl, 0x0fffffffffffffffl,	
													0x1fffffffffffffffl, 0x3fffffffffffffffl, 0x7fffffffffffffffl, 0xffffffffffffffffl };

  //internal data variables
	private IByteBuffer m_bytebuffer = null;
	private long m_bits = 0;
	private int m_nBitPtr = 0;
	private boolean m_fWrite;
}
