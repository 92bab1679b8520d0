// Stand-in for the outside crypto toolkit's public-key cipher class, which no package registry
// serves; hands the work to the JDK.
package com.rsa.jsafe;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;

public class JSAFE_AsymmetricCipher {

	private final Cipher m_cipher;
	private int m_outputBlockSize;

	private JSAFE_AsymmetricCipher(Cipher cipher) {
		m_cipher = cipher;
	}

	/** Only "RSA/PKCS1Block02Pad" is known; the device name is not used. */
	public static JSAFE_AsymmetricCipher getInstance(String transformation, String device)
			throws GeneralSecurityException {
		if (!"RSA/PKCS1Block02Pad".equals(transformation))
			throw new NoSuchAlgorithmException(transformation);
		return new JSAFE_AsymmetricCipher(Cipher.getInstance("RSA/ECB/PKCS1Padding"));
	}

	public void encryptInit(JSAFE_PublicKey key, JSAFE_SecureRandom random) throws InvalidKeyException {
		RSAPublicKey rsaKey = key.getKey();
		m_cipher.init(Cipher.ENCRYPT_MODE, rsaKey, random.getRandom());
		m_outputBlockSize = (rsaKey.getModulus().bitLength() + 7) / 8;
	}

	/** The size of one encrypted block: the modulus length in bytes. */
	public int getOutputBlockSize() {
		return m_outputBlockSize;
	}

	public int encryptUpdate(byte[] in, int inOffset, int inLen, byte[] out, int outOffset)
			throws ShortBufferException {
		return copyOut(m_cipher.update(in, inOffset, inLen), out, outOffset);
	}

	public int encryptFinal(byte[] out, int outOffset) throws GeneralSecurityException {
		return copyOut(m_cipher.doFinal(), out, outOffset);
	}

	public void decryptInit(PrivateKey key) throws InvalidKeyException {
		m_cipher.init(Cipher.DECRYPT_MODE, key);
	}

	public int decryptUpdate(byte[] in, int inOffset, int inLen, byte[] out, int outOffset)
			throws ShortBufferException {
		return copyOut(m_cipher.update(in, inOffset, inLen), out, outOffset);
	}

	public int decryptFinal(byte[] out, int outOffset) throws GeneralSecurityException {
		return copyOut(m_cipher.doFinal(), out, outOffset);
	}

	/** The JDK cipher keeps its key to itself; there is nothing of ours to wipe. */
	public void clearSensitiveData() {
		m_outputBlockSize = 0;
	}

	// the JDK would want room for a whole block; copy only what came out
	private static int copyOut(byte[] result, byte[] out, int outOffset) throws ShortBufferException {
		if (result == null)
			return 0;
		if (result.length > out.length - outOffset)
			throw new ShortBufferException();
		System.arraycopy(result, 0, out, outOffset, result.length);
		return result.length;
	}
}
