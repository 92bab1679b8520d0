// Stand-in for the outside crypto toolkit's secret-key cipher class, which no package registry
// serves; hands the work to the JDK.
package com.rsa.jsafe;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;

public class JSAFE_SymmetricCipher {

	private final Cipher m_cipher;

	private JSAFE_SymmetricCipher(Cipher cipher) {
		m_cipher = cipher;
	}

	/** Only the stream cipher "RC4" is known; the device name is not used. */
	public static JSAFE_SymmetricCipher getInstance(String algorithm, String device)
			throws GeneralSecurityException {
		if (!"RC4".equals(algorithm))
			throw new NoSuchAlgorithmException(algorithm);
		return new JSAFE_SymmetricCipher(Cipher.getInstance("ARCFOUR"));
	}

	public void encryptInit(JSAFE_SecretKey key) throws InvalidKeyException {
		m_cipher.init(Cipher.ENCRYPT_MODE, key.getKey());
	}

	public void decryptInit(JSAFE_SecretKey key) throws InvalidKeyException {
		m_cipher.init(Cipher.DECRYPT_MODE, key.getKey());
	}

	/** A stream cipher gives out exactly as many bytes as it takes in. */
	public int getOutputBufferSize(int inputLen) {
		return inputLen;
	}

	/** Encrypts the next part of the stream; the cipher state carries over between calls. */
	public int encryptUpdate(byte[] in, int inOffset, int inLen, byte[] out, int outOffset)
			throws ShortBufferException {
		return m_cipher.update(in, inOffset, inLen, out, outOffset);
	}

	/** Decrypts the next part of the stream; the cipher state carries over between calls. */
	public int decryptUpdate(byte[] in, int inOffset, int inLen, byte[] out, int outOffset)
			throws ShortBufferException {
		return m_cipher.update(in, inOffset, inLen, out, outOffset);
	}
}
