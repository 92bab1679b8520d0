import com.rsa.jsafe.JSAFE_AsymmetricCipher;
import com.rsa.jsafe.JSAFE_KeyPair;
import com.rsa.jsafe.JSAFE_PublicKey;
import com.rsa.jsafe.JSAFE_SecureRandom;

import java.security.MessageDigest;
import java.security.SecureRandom;

class AESEncryptor implements IEncryptionHandler {

	private static final int s_BLOCKSIZE = 16;
	private static final int s_DEFAULT_KEY_LENGTH = 128;
	private static final int s_DEFAULT_KEY_BYTES  = 16;

	// Number of ciphertext bytes held back until a full block arrives.
	private	int m_iCiphertextBufferLen = 0;
	private	byte[] m_baCiphertextBuffer = new byte[s_BLOCKSIZE];
	
	// The key to send with.
	private	byte[] m_sendKey;

	// The key to receive with.
	private	byte[] m_receiveKey;

	public int initialize(CryptoPrivate lcp) {
		lcp.m_dwKeyLength = s_DEFAULT_KEY_LENGTH;
		return 0x0;
	}

	public boolean supportsKeyLength(int keyLength) {
		boolean supported = false;
		if (keyLength >= 128 && keyLength <= 256)
			supported = true;
		return supported;
	}

	public boolean exportSessionKey(ByteArray pch, CryptoPrivate lcp, int dir) {
		boolean ok = false;
		switch (lcp.m_requestedAlg) {
			case JAWCrypto.CRYPT_ALG_AES:
				try {
					// pick the send key
					if (lcp.m_requestedKeyLen == 0)
						lcp.m_requestedKeyLen = s_DEFAULT_KEY_LENGTH;
					
					m_sendKey = new byte[lcp.m_requestedKeyLen / 8];
					SecureRandom rand = SecureRandom.getInstance(Messages.getString("AESEncryptor.SHA1PRNG_1"));
					rand.nextBytes(m_sendKey);

					lcp.m_hkeySend = Rijndael_Algorithm.makeKey(m_sendKey);

					// encrypt the key with his public key
					JSAFE_AsymmetricCipher cipher = JSAFE_AsymmetricCipher.getInstance(Messages.getString("AESEncryptor.RSA/PKCS1Block02Pad_2"),
						Messages.getString("AESEncryptor.Java_3"));
					
					JSAFE_SecureRandom random = (JSAFE_SecureRandom) JSAFE_SecureRandom.getInstance(Messages.getString("AESEncryptor.SHA1Random_4"),
						Messages.getString("AESEncryptor.Java_5"));
					random.autoseed();
					cipher.encryptInit((JSAFE_PublicKey) lcp.m_hkeyHisExchange, random);

					byte[] outBuffer = new byte[cipher.getOutputBlockSize()];
					int nOut = cipher.encryptUpdate(m_sendKey, 0, m_sendKey.length, outBuffer, 0);
					cipher.encryptFinal(outBuffer, nOut);
					cipher.clearSensitiveData();
					
					// Write the key length, the encrypted key length and the encrypted key.
					pch.append(lcp.m_requestedKeyLen);
					pch.append(outBuffer.length);
					pch.append(outBuffer);
					
					if (lcp.m_Phase1SessionKey != null)
						lcp.m_Phase1SessionKey.set(outBuffer);
					ok = true;
				}
				catch (Exception e) { }
		}
		return ok;
	}

	public int importSessionKey(ByteArray pch, CryptoPrivate lcp, int dir) {
		int ok = 0;
		
		try {
			
			// read the length of the encrypted key
			// the key is encrypted with our public key
			byte[] buffer = pch.bytes();
			int lenRead = 0;
			lenRead |= 0x000000FF & buffer[4];
			lenRead |= (0x000000FF & buffer[5]) << 8;
			lenRead |= (0x000000FF & buffer[6]) << 16;
			lenRead |= (0x000000FF & buffer[7]) << 24;
			
			// decrypt it so we can get the key
			JSAFE_AsymmetricCipher cipher = JSAFE_AsymmetricCipher.getInstance(Messages.getString("AESEncryptor.RSA/PKCS1Block02Pad_6"),
				Messages.getString("AESEncryptor.Java_7"));
			cipher.decryptInit(((JSAFE_KeyPair) lcp.m_hkeyMyExchange).getPrivateKey());
			byte[] outBuffer = new byte[s_DEFAULT_KEY_BYTES * 2];
			int decOut = cipher.decryptUpdate(buffer, 8, lenRead, outBuffer, 0);
			int decOutFinal = decOut + cipher.decryptFinal(outBuffer, decOut);
			cipher.clearSensitiveData();
			
			pch.behead(8 + lenRead);
			
			// Set up the receive key.
			m_receiveKey = new byte[decOutFinal];
			System.arraycopy(outBuffer, 0, m_receiveKey, 0, decOutFinal);
			lcp.m_hkeyReceive = Rijndael_Algorithm.makeKey(m_receiveKey);
			lcp.m_hisAlg = JAWCrypto.CRYPT_ALG_AES;
			ok = 1;
		}
		catch (Exception e) { }
		
		return ok;
	}

	public int deriveSessionKey(ByteArray pExtInfo, CryptoPrivate lcp) {
		return 0;	// Normal exit
	}

	public int hashSessionKey(MessageDigest mde, int dir) {
		if (dir == JAWCrypto.CRYPT_KEY_SENDER)
			mde.update(m_sendKey);
		else
			mde.update(m_receiveKey);
		return 0;	// Normal exit
	}
	
	/**
	 * Encrypts the data block by block with lcp's send key. Each block holds a length
	 * byte followed by up to 15 data bytes, the rest is filled with random padding.
	 * 
	 * @param pchData		The data to encrypt.
	 * @param pchOut		Receives the encrypted blocks.
	 * @param lcp			The local cryptographic parameters for this message.
	 * @return				Always 0.
	 */
	public int encryptInternal(ByteArray pchData, ByteArray pchOut, CryptoPrivate lcp) {
		
		byte[] buffer = pchData.bytes();

		int lenRead = 0;
		int dataLen = pchData.length();

		//every block carries at most s_BLOCKSIZE - 1 data bytes
		int nBlocks = (dataLen / (s_BLOCKSIZE - 1));
		if(((dataLen ) % (s_BLOCKSIZE - 1)) > 0) nBlocks++;		
		
		//buffer used during encryption
		byte[] blockInBuffer = new byte[s_BLOCKSIZE];
		
		lenRead = 0;
		int iCurrBlock = 0;
		int nBytesLeft = dataLen;
		while(iCurrBlock < nBlocks && nBytesLeft >= 1) {
			int nBytesInThisBlock = Math.min(nBytesLeft, s_BLOCKSIZE - 1);
			
			//the first byte of the block stores the number of data bytes in it
			blockInBuffer[0] = (byte)nBytesInThisBlock;
			System.arraycopy(buffer, lenRead, blockInBuffer, 1, nBytesInThisBlock);
								
			if(nBytesInThisBlock < s_BLOCKSIZE - 1)
			{
				//if we didn't fill up the block with data, pad remaining bytes with random data
				try{
					byte[] padding = new byte[(s_BLOCKSIZE - 1) - nBytesInThisBlock];
					SecureRandom rand = SecureRandom.getInstance(Messages.getString("AESEncryptor.SHA1PRNG_8"));
					rand.nextBytes(padding);
					System.arraycopy(padding, 0, blockInBuffer, nBytesInThisBlock + 1, padding.length);
				}
				catch (Exception e) { }
			}
			
			//encrypt the block and append it to the output
			byte[] result = Rijndael_Algorithm.blockEncrypt(blockInBuffer, 0, lcp.m_hkeySend);
			pchOut.append(result);
			//advance in the input buffer
			lenRead += nBytesInThisBlock;
			//update local remaining bytes
			nBytesLeft -= nBytesInThisBlock;
			iCurrBlock++;
		}

		return 0x0;
	}
	
	//collect the data bytes of each decrypted block, skipping the length byte and the padding
	private static byte[] undoSplitting(byte[] inBuffer)
	{
		//resultBuffer is variable-length
		ByteArray resultBuffer = new ByteArray();	

		int nCurrByte = 0;
		int nBytesLeft = inBuffer.length;
		
		int nBlocks =  nBytesLeft / s_BLOCKSIZE;
		
		for(int nBlock = 0; nBlock < nBlocks; nBlock++)
		{
			//first byte is the number of data bytes in the block
			byte markedBytesInBlock = inBuffer[nCurrByte];
			//more than a block can hold means the data is not valid
			if(markedBytesInBlock > s_BLOCKSIZE - 1) break;
			else //copy the data bytes of the block into our return buffer
				for(int i = 0; i < markedBytesInBlock; i++)
					//data starts at nCurrByte+1, as place [nCurrByte] is the
			    	  //number of bytes in the block
			    	  resultBuffer.append(inBuffer[nCurrByte+i+1]);
				nCurrByte += s_BLOCKSIZE; //advance our block pointer
	  }
		
		return resultBuffer.bytes();
	}
	
	/**
	 * Decrypts the whole blocks in pIn and appends their data bytes to pchOut. Bytes at
	 * the end that do not fill a block are kept and completed by the next call.
	 * 
	 * @param pIn		Data to decode.
	 * @param pchOut		Buffer of decoded data (may only be a part of the decoded
	 * 						data, if decoding is not finished).
	 * @param lcp			The local cryptographic parameters for this message.
	 * @return				Always 0.
	 */
	public int decryptInternal(ByteArray pIn, ByteArray pchOut, CryptoPrivate lcp) {
		int lenRead = 0;
		
		byte[] buffer = pIn.bytes();
		int dataLen = pIn.length();
		int inputIndex = 0;

		if(m_iCiphertextBufferLen > 0 && dataLen > 0)
		{
			//first count how much to add to the existing buffered bytes
			int nMoreExpectedBytesInBlock = (s_BLOCKSIZE - m_iCiphertextBufferLen);
			if(m_iCiphertextBufferLen + buffer.length < s_BLOCKSIZE)
			{
				//we haven't even added enough bytes to equal one block, add what we have, and leave
				System.arraycopy(buffer, 0, m_baCiphertextBuffer, m_iCiphertextBufferLen, buffer.length);
				m_iCiphertextBufferLen += buffer.length;
				return 0x0;
			}
			else
			{
				//complete the remaining bytes in this block
				System.arraycopy(buffer, 0, m_baCiphertextBuffer, m_iCiphertextBufferLen, nMoreExpectedBytesInBlock);
				inputIndex = nMoreExpectedBytesInBlock;	//the rest of the input starts after the bytes used here
				dataLen -= nMoreExpectedBytesInBlock;
				//get the block
				byte[] result = Rijndael_Algorithm.blockDecrypt(m_baCiphertextBuffer, 0, lcp.m_hkeyReceive, s_BLOCKSIZE);
				byte[] finalBlock = undoSplitting(result);
				pchOut.append(finalBlock);
				m_iCiphertextBufferLen = 0;
			}
		}
		
		//pull off remaining bytes, and save for next full block if needed
		if(dataLen % s_BLOCKSIZE != 0 )
		{
			int nExtraBytes = (dataLen % s_BLOCKSIZE);
			
			System.arraycopy(buffer, (inputIndex + dataLen-nExtraBytes), m_baCiphertextBuffer, 0, nExtraBytes);
			m_iCiphertextBufferLen = nExtraBytes;
			dataLen -= nExtraBytes;
		}
		
		if(dataLen < 1) return 0x0;
		//handle full blocks
		byte[] blockInBuffer = new byte[s_BLOCKSIZE];
		int nNumBlocks = dataLen / s_BLOCKSIZE;
		for(int i = 0; i < nNumBlocks; i++)
		{			
			 System.arraycopy(buffer, inputIndex + (i* s_BLOCKSIZE), blockInBuffer, 0, s_BLOCKSIZE);
			 
			  byte[] result = Rijndael_Algorithm.blockDecrypt(blockInBuffer, 0, lcp.m_hkeyReceive);
			  byte[] finalBlock = undoSplitting(result);
			  pchOut.append(finalBlock);
		}
		
		return 0x0;
	}
}
