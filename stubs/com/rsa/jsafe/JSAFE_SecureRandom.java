// Stand-in for the outside crypto toolkit's secure random class, which no package registry
// serves; hands the work to the JDK.
package com.rsa.jsafe;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class JSAFE_SecureRandom {

	private final SecureRandom m_random;

	private JSAFE_SecureRandom(SecureRandom random) {
		m_random = random;
	}

	/** Only "SHA1Random" is known; the device name is not used. */
	public static JSAFE_SecureRandom getInstance(String algorithm, String device) throws NoSuchAlgorithmException {
		if (!"SHA1Random".equals(algorithm))
			throw new NoSuchAlgorithmException(algorithm);
		return new JSAFE_SecureRandom(SecureRandom.getInstance("SHA1PRNG"));
	}

	/** Seeds the generator from the system: the first draw makes it seed itself. */
	public void autoseed() {
		m_random.nextBytes(new byte[1]);
	}

	SecureRandom getRandom() {
		return m_random;
	}
}
