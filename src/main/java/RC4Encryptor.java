/*
 * Handles session keys and bulk data for one algorithm through the JSAFE library. It keeps
 * separate send and receive keys, each as raw bytes in m_sendKey or m_receiveKey and as a JSAFE
 * secret key in the CryptoPrivate object. exportSessionKey makes a random key for one direction if
 * none exists, encrypts it with the host's public exchange key and appends a framed message.
 * importSessionKey unwraps such a message with the local key pair's private key and installs the
 * result. encryptInternal and decryptInternal build their symmetric ciphers on first use from the
 * keys in CryptoPrivate, so the keys must be set before the first data call.
 */
import com.rsa.jsafe.JSAFE_AsymmetricCipher;
import com.rsa.jsafe.JSAFE_KeyPair;
import com.rsa.jsafe.JSAFE_PublicKey;
import com.rsa.jsafe.JSAFE_SecretKey;
import com.rsa.jsafe.JSAFE_SecureRandom;
import com.rsa.jsafe.JSAFE_SymmetricCipher;

import java.security.SecureRandom;

class RC4Encryptor implements IEncryptionHandler
{
	/**
	 * 40 bits gives a 5-byte key when divided by 8.
	 */
	private final static int   s_DEFAULT_KEY_LENGTH  = 40; //Bits
	
	/**
	 * Raw key bytes for each direction, shared by export, import, derive and hash.
	 */
	private byte[]                     m_sendKey;
	private byte[]                     m_receiveKey;
	/**
	 * Each cipher is created and keyed on first use and then reused, so its state carries over
	 * from one call to the next.
	 */
	private JSAFE_SymmetricCipher      m_encryptor;
	private JSAFE_SymmetricCipher      m_decryptor;
	
	/*
	 * Sets the default key length (in bits) in the crypto data.
	 */
	public int    initialize(CryptoPrivate lcp)
	{
		// Always returns 0.
		lcp.m_dwKeyLength = s_DEFAULT_KEY_LENGTH;
		return 0;
	}

	/**
	 * The range is inclusive: 40 and 128 pass, 256 fails. A length that is not a multiple of 8,
	 * such as 44, passes here but later becomes 44/8 = 5 key bytes.
	 */
	public boolean    supportsKeyLength(int keyLength)
	{
		boolean		fSupported = false;
		
		if (keyLength >= 40 && keyLength <= 128)
		{			
			fSupported = true;
		}
		
		return fSupported;
	}
	
	public boolean exportSessionKey(ByteArray sessionKeyMsg, CryptoPrivate lcp, int dir)
	{
		byte[]                sessionExchange;
		int                   length;
		JSAFE_SecretKey       sessionKey;
		boolean               fRC = false;
		
		// Any other requested algorithm returns false and appends nothing.
		switch (lcp.m_requestedAlg)
		{
			case JAWCrypto.CRYPT_ALG_RC4:
            {
            // If no session key length was requested, use the default
	    		if (lcp.m_requestedKeyLen == 0)
	    		{ 
	    			// The default is written back into lcp, so the length field of the message
	    			// also says 40.
	    			lcp.m_requestedKeyLen = s_DEFAULT_KEY_LENGTH;
	    		}
	    		
            	try 
            	{
            		// For incoming, we generate the receive key here and export it to the host.
            		if (dir == JAWCrypto.CRYPT_KEY_RECEIVE)
            		{
	            		// A key is generated only when this direction has none, so repeated
	            		// exports, or an export after an import, send the existing key again.
	            		if (m_receiveKey == null)
	            		{
		            		// Bits become bytes, for example 128 gives 16 bytes.
		            		m_receiveKey = new byte[lcp.m_requestedKeyLen/8];
		            		SecureRandom.getInstance(Messages.getString("RC4Encryptor.SHA1PRNG_1")).nextBytes(m_receiveKey);
		            		
		            		// Set up JSAFE object for the session key
		            		sessionKey = JSAFE_SecretKey.getInstance(Messages.getString("RC4Encryptor.RC4_2"), Messages.getString("RC4Encryptor.Java_3"));
		            		sessionKey.setSecretKeyData(m_receiveKey, 0, m_receiveKey.length);
		            		// decryptInternal later keys its cipher from this object.
		            		lcp.m_hkeyReceive = sessionKey;
	            		}
            		}
            		else
            		{
            			// Otherwise, we generate the send key here and export it to the host.
            			if (m_sendKey == null)
	            		{		            		
		            		m_sendKey = new byte[lcp.m_requestedKeyLen/8];
		            		SecureRandom.getInstance(Messages.getString("RC4Encryptor.SHA1PRNG_4")).nextBytes(m_sendKey);
		            		
		            		// Set up JSAFE object for the session key
		            		sessionKey = JSAFE_SecretKey.getInstance(Messages.getString("RC4Encryptor.RC4_5"), Messages.getString("RC4Encryptor.Java_6"));
		            		sessionKey.setSecretKeyData(m_sendKey, 0, m_sendKey.length);
		            		lcp.m_hkeySend = sessionKey;
	            		}
            		}
            		
            		// Now we use our JSAFE rsa encryptor to encrypt the session key  
            		// with the public key we received from the host. 
            		JSAFE_AsymmetricCipher encryptor     = JSAFE_AsymmetricCipher.getInstance(
            				Messages.getString("RC4Encryptor.RSA/PKCS1Block02Pad_7"), Messages.getString("RC4Encryptor.Java_8"));
            		// The autoseeded random source feeds the padding of the public-key encryption.
            		JSAFE_SecureRandom randomizer   = (JSAFE_SecureRandom)JSAFE_SecureRandom.getInstance(Messages.getString("RC4Encryptor.SHA1Random_9"), Messages.getString("RC4Encryptor.Java_10"));
            		randomizer.autoseed();
            		// lcp.m_hkeyHisExchange must be a JSAFE_PublicKey; anything else throws
            		// ClassCastException and the method returns false.
            		encryptor.encryptInit((JSAFE_PublicKey)(lcp.m_hkeyHisExchange), randomizer);
            		// The buffer is sized to one output block of the public-key cipher, and all of
            		// it is sent.
            		sessionExchange = new byte[encryptor.getOutputBlockSize()];
            		int len1;
            		// Encrypt whichever key was generated for this direction.
            		if (dir == JAWCrypto.CRYPT_KEY_RECEIVE)
            		{	 
            			len1 = encryptor.encryptUpdate(m_receiveKey,0,m_receiveKey.length,sessionExchange,0);
            		}
            		else
            		{
            			len1 = encryptor.encryptUpdate(m_sendKey,0,m_sendKey.length,sessionExchange,0);
            		}
            		// The final step writes after the len1 bytes that encryptUpdate produced.
            		encryptor.encryptFinal(sessionExchange, len1);
            		encryptor.clearSensitiveData(); 
            		
            		// Build the message: fixed fields followed by the encrypted session key.
            		// First is session key length.
            		sessionKeyMsg.append(lcp.m_requestedKeyLen);
            		// The length covers the 12 fixed bytes plus the encrypted key, for example 64
            		// + 12 = 76.
            		length = sessionExchange.length + 12;
            		// Length of the rest of the message
            		sessionKeyMsg.append(length);
            		// Fixed header fields
            		sessionKeyMsg.append((byte)0x01);
            		sessionKeyMsg.append((byte)0x02);
            		sessionKeyMsg.append((byte)0x00);
            		sessionKeyMsg.append((byte)0x00);
            		sessionKeyMsg.append((byte)0x01);
            		sessionKeyMsg.append((byte)0x68);
            		sessionKeyMsg.append((byte)0x00);
            		sessionKeyMsg.append((byte)0x00);
            		sessionKeyMsg.append((byte)0x00);
            		sessionKeyMsg.append((byte)0xA4);
            		sessionKeyMsg.append((byte)0x00);
            		sessionKeyMsg.append((byte)0x00);
            		// The encrypted session key is sent in reverse byte order.
            		for (int i = sessionExchange.length-1; i >= 0; i--) 
            		{
            			sessionKeyMsg.append(sessionExchange[i]);
            		}
            		
            		// Keep a copy of the encrypted session key if requested.
            		if (lcp.m_Phase1SessionKey != null)
            			lcp.m_Phase1SessionKey.set(sessionExchange);

            		// Reached only after the whole message has been appended.
            		fRC = true;
            	}
            	catch (Exception e)
            	{
            		fRC = false;
            	}
			}
			break;

			default:
			break;
		}
		
		return fRC;
	}

	public int importSessionKey(ByteArray data, CryptoPrivate lcp, int dir)
	{
		JSAFE_AsymmetricCipher      decryptor;
		int                         len1, len2;
		int                         length;
		byte[]                      exchangeArray;
		
		int                         RC = 0;
		
		// Returns 1 on success and 0 on any exception, unlike exportSessionKey's boolean and the
		// data methods' 0 or -1.
		try		
		{
			// Extract msg length and session key exchange
			byte[] messageBytes = data.bytes();
			
			// Bytes 4 to 7 hold the length in little-endian order, and masking stops sign
			// extension. For example 4C 00 00 00 gives 76. Bytes 0 to 3 are not read.
			length = messageBytes[4] & 0xFF;
			length |= messageBytes[5] << 8  & 0xFF00;
			length |= messageBytes[6] << 16 & 0xFF0000;
			length |= messageBytes[7] << 24 & 0xFF000000;
			
			// Set up the rsa decryptor and decrypt the session key
			decryptor = JSAFE_AsymmetricCipher.getInstance(Messages.getString("RC4Encryptor.RSA/PKCS1Block02Pad_11"), Messages.getString("RC4Encryptor.Java_12"));
			// lcp.m_hkeyMyExchange must be a JSAFE_KeyPair; its private key undoes
			// exportSessionKey's encryption.
			decryptor.decryptInit(((JSAFE_KeyPair)(lcp.m_hkeyMyExchange)).getPrivateKey());
			
			// Copy the session key exchange in reverse byte order.
			exchangeArray = new byte[length-12];
			
			for (int i = 0; i<exchangeArray.length; i++)
			{
				// The encrypted key starts at offset 20, after the 8 length bytes and the 12 fixed
				// bytes. With length 76 it has 64 bytes, and index 0 takes messageBytes[83] while
				// index 63 takes messageBytes[20].
				exchangeArray[i] = messageBytes[20 + exchangeArray.length - i - 1];
			}
			
			// decrypt the session key from the exchange and store the decrypted key.
			byte[] decryptedKey = new byte[16];
			// The 16-byte output holds up to 128 bits, the largest length supportsKeyLength
			// accepts.
			len1 = decryptor.decryptUpdate(exchangeArray, 0, length-12, decryptedKey, 0);
			// len1 + len2 is the recovered key length.
			len2 = decryptor.decryptFinal(decryptedKey, len1);
			decryptor.clearSensitiveData();
			
			// Removes this message, 8 + 76 = 84 bytes in the example, so any data that follows
			// starts at the front.
			data.behead(8 + length);
		   
			// A sender-direction key becomes the send key; any other direction installs the
			// receive key and also records the peer algorithm.
			if (dir == JAWCrypto.CRYPT_KEY_SENDER)
			{
		    	m_sendKey = new byte[len1 + len2];  
		    	System.arraycopy(decryptedKey, 0, m_sendKey, 0, len1+len2);
		    	JSAFE_SecretKey sessionKey = JSAFE_SecretKey.getInstance(Messages.getString("RC4Encryptor.RC4_13"), Messages.getString("RC4Encryptor.Java_14"));
		    	sessionKey.setSecretKeyData(m_sendKey, 0, len1+len2);
		    	lcp.m_hkeySend = sessionKey;
			}
		    else
		   	{
		    	m_receiveKey = new byte[len1 + len2];    
		    	System.arraycopy(decryptedKey, 0, m_receiveKey, 0, len1+len2);	    
		    	JSAFE_SecretKey sessionKey = JSAFE_SecretKey.getInstance(Messages.getString("RC4Encryptor.RC4_15"), Messages.getString("RC4Encryptor.Java_16"));
		    	sessionKey.setSecretKeyData(m_receiveKey, 0, len1+len2);	    	
		    	lcp.m_hkeyReceive = sessionKey;
		    	lcp.m_hisAlg = JAWCrypto.CRYPT_ALG_RC4;
		   }
		    
		   RC = 1;
		}
		catch (Exception e)
		{
			RC = 0;
		}
		
		return RC;
	}
	
	/**
	 * Ignores both arguments, replaces m_sendKey with 5 random bytes without updating
	 * lcp.m_hkeySend, and returns 0 in every case.
	 */
	public int deriveSessionKey(ByteArray exchange, CryptoPrivate lcp)
	{
		// Generate a random send key of the default length.
		try
		{
			m_sendKey = new byte[s_DEFAULT_KEY_LENGTH / 8];
			SecureRandom.getInstance(Messages.getString("RC4Encryptor.SHA1PRNG_17")).nextBytes(m_sendKey);
		}
		catch (Exception e) {}
		
		return 0;
	}

	/**
	 * The key for the given direction must already exist. Its bytes go into the digest in reverse,
	 * so 01 02 03 04 05 is hashed as 05 04 03 02 01.
	 */
	public int hashSessionKey(java.security.MessageDigest digestHandle, int dir)
	{
		byte[]        bytes = null;

		if (dir == JAWCrypto.CRYPT_KEY_SENDER)
		{
			bytes = m_sendKey;
		}
		else
		{
			bytes = m_receiveKey;
		}

		byte[] temp = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
		{
			temp[i] = bytes[(bytes.length - i) - 1];
		}

		digestHandle.update(temp);
		
		return 0;
	}
    
	/**
	 * Returns 0 on success and -1 on any exception. The cipher is keyed from lcp.m_hkeySend only
	 * on the first call, and later changes to that field do not reach it.
	 */
	public int encryptInternal(ByteArray inBuf, ByteArray outBuf, CryptoPrivate lcp)
	{
		byte[]            data;
		int         	  RC = -1;
		
		try
	    {
			data = inBuf.bytes();
			
			if (m_encryptor == null)
			{
				m_encryptor = JSAFE_SymmetricCipher.getInstance(Messages.getString("RC4Encryptor.RC4_18"), Messages.getString("RC4Encryptor.Java_19"));
				m_encryptor.encryptInit((JSAFE_SecretKey)lcp.m_hkeySend);
			}
			
	        // All maxOut bytes of segBuf are appended, whatever count encryptUpdate reports.
	        int maxOut = m_encryptor.getOutputBufferSize(data.length);
	        byte[] segBuf = new byte[maxOut];
	        m_encryptor.encryptUpdate(data, 0, data.length, segBuf, 0);
	        outBuf.append(segBuf);
	        RC = 0;
	    }
	    catch (Exception e)	
	    {
	    	RC = -1;
	    }
		
		return RC;
	}

	/**
	 * Mirrors encryptInternal, keyed once from lcp.m_hkeyReceive, with the same 0 or -1 results
	 * and the same appending of the whole buffer.
	 */
	public int decryptInternal(ByteArray inBuf, ByteArray outBuf, CryptoPrivate lcp)
	{
        byte[] data;
        int     RC = -1;
                  
	    try
	    {
	    	data = inBuf.bytes();
	    	
	    	if (m_decryptor == null)
	    	{
	    		m_decryptor = JSAFE_SymmetricCipher.getInstance(Messages.getString("RC4Encryptor.RC4_20"), Messages.getString("RC4Encryptor.Java_21"));
	    		m_decryptor.decryptInit((JSAFE_SecretKey)lcp.m_hkeyReceive);
	    	}
	    	
	    	int maxOut = m_decryptor.getOutputBufferSize(data.length);
	        byte[] segBuf = new byte[maxOut];
	        m_decryptor.decryptUpdate(data, 0, data.length, segBuf, 0);
            outBuf.append(segBuf);
            RC = 0;
	    }
	    catch (Exception e)	
	    {
	    	RC = -1;
	    }
	    
		return RC;
	}
}
