// Stand-in for the outside crypto toolkit's secret-key class, which no package registry serves;
// hands the work to the JDK.
package com.rsa.jsafe;

import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class JSAFE_SecretKey {

	private SecretKey m_key;

	private JSAFE_SecretKey() {
	}

	/** Only "RC4" is known; the device name is not used. The key data is set afterwards. */
	public static JSAFE_SecretKey getInstance(String algorithm, String device) throws NoSuchAlgorithmException {
		if (!"RC4".equals(algorithm))
			throw new NoSuchAlgorithmException(algorithm);
		return new JSAFE_SecretKey();
	}

	/** Takes a copy of len bytes of key data starting at offset. */
	public void setSecretKeyData(byte[] data, int offset, int len) {
		m_key = new SecretKeySpec(data, offset, len, "ARCFOUR");
	}

	SecretKey getKey() {
		return m_key;
	}
}
