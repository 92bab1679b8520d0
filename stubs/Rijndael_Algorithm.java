// Stand-in for the outside block cipher class, which no package registry serves; hands the
// work to the JDK.
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Rijndael_Algorithm {

	private static final int BLOCK_SIZE = 16;

	// A session key: one JDK cipher for each direction.
	private static final class SessionKey {
		final Cipher m_encryptor;
		final Cipher m_decryptor;

		SessionKey(Cipher encryptor, Cipher decryptor) {
			m_encryptor = encryptor;
			m_decryptor = decryptor;
		}
	}

	private Rijndael_Algorithm() {
	}

	/** Makes a session key from 16, 24 or 32 bytes of key data. */
	public static Object makeKey(byte[] k) throws InvalidKeyException {
		if (k == null || k.length == 0)
			throw new InvalidKeyException("empty key");
		SecretKeySpec key = new SecretKeySpec(k, "AES");
		return new SessionKey(cipher(Cipher.ENCRYPT_MODE, key), cipher(Cipher.DECRYPT_MODE, key));
	}

	/** Encrypts the 16-byte block at inOffset. */
	public static byte[] blockEncrypt(byte[] in, int inOffset, Object sessionKey) {
		return crypt(((SessionKey) sessionKey).m_encryptor, in, inOffset);
	}

	/** Decrypts the 16-byte block at inOffset. */
	public static byte[] blockDecrypt(byte[] in, int inOffset, Object sessionKey) {
		return crypt(((SessionKey) sessionKey).m_decryptor, in, inOffset);
	}

	/** Decrypts the block at inOffset; only the block size 16 is supported. */
	public static byte[] blockDecrypt(byte[] in, int inOffset, Object sessionKey, int blockSize) {
		if (blockSize != BLOCK_SIZE)
			throw new IllegalArgumentException("block size " + blockSize);
		return blockDecrypt(in, inOffset, sessionKey);
	}

	private static Cipher cipher(int mode, SecretKeySpec key) throws InvalidKeyException {
		Cipher c;
		try {
			c = Cipher.getInstance("AES/ECB/NoPadding");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		c.init(mode, key);
		return c;
	}

	private static byte[] crypt(Cipher c, byte[] in, int inOffset) {
		synchronized (c) {
			try {
				return c.doFinal(in, inOffset, BLOCK_SIZE);
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
