class CryptoPrivate
{
	// @field public | CryptoPrivate | m_fExpanding | True when we are decompressing/decrypting
	public boolean m_fExpanding = false;

	// @field public | CryptoPrivate | m_levelOriginal | The level passed in from the user
	// (CRYPT_LEVEL_INVALID while unknown)
	public int m_levelOriginal = JAWCrypto.CRYPT_LEVEL_INVALID;

	// @field public | CryptoPrivate | m_levelCurrent | The current level
	public int m_levelCurrent = JAWCrypto.CRYPT_LEVEL_INVALID;

	// @field public | CryptoPrivate | m_levelPrevious | the last state we are leaving
	public int m_levelPrevious;

	// @field public | CryptoPrivate | m_state | The current state of the algorithm
	public int m_state = JAWCrypto.CRYPT_STATE_STARTUP;

	// @field public | CryptoPrivate | m_dwHisAuthCaps | His Authentication caps
	public int m_dwHisAuthCaps;

	// @field public | CryptoPrivate | m_hisAlg | His requested Algorithm
	public int m_hisAlg;

	// @field public | CryptoPrivate | m_requestedAlg | My requested Algorithm
	public int m_requestedAlg;

	// @field public | CryptoPrivate | m_requestedKeyLen | The KeyLength in bits
	public int m_requestedKeyLen;

	// @field public | CryptoPrivate | m_dwKeyLength | The KeyLength in bits
	public int m_dwKeyLength;

	// @field public | CryptoPrivate | m_Phase1SessionKey | The Phase 1 Session key, if needed
	public ByteArray m_Phase1SessionKey;

	// @field public | CryptoPrivate | m_dwLastError | non-zero if an error occurred
	public int m_dwLastError = 0;

	// @field public | CryptoPrivate | m_strMyName | local string name
	public String m_strMyName;

	// @field public | CryptoPrivate | m_strHisName | remote string name
	public String m_strHisName;

	// @field public | CryptoPrivate | m_encryptor | Used to encrypt send data
	public IEncryptionHandler m_encryptor;

	// @field public | CryptoPrivate | m_decryptor | Used to decrypt received data
	public IEncryptionHandler m_decryptor;

	// @object Exchange | The handle to the exchange algorithm
	public Object m_hkeyMyExchange;

	// @object Exchange | The handle to the exchange algorithm
	public Object m_hkeyHisExchange;

	// @object Session | The session key
	public Object m_hkeySend;
	public Object m_hkeyReceive = null;

	// @cmember 
	// Constructor zeros out members
	CryptoPrivate()
	{
		m_hkeySend = null;
		m_hkeyMyExchange = null;
		m_hkeyHisExchange = null;

		m_encryptor = null;
		m_decryptor = null;

		m_dwKeyLength = 0;
		m_dwHisAuthCaps = 0;

	    m_Phase1SessionKey = new ByteArray(0x100); // larger than enough
	}
}
