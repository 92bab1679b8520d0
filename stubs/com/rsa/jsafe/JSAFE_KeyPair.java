// Stand-in for the outside crypto toolkit's key pair class, which no package registry serves;
// hands the work to the JDK.
package com.rsa.jsafe;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;

public class JSAFE_KeyPair {

	private final KeyPairGenerator m_generator;
	private KeyPair m_pair;

	private JSAFE_KeyPair(KeyPairGenerator generator) {
		m_generator = generator;
	}

	/** Only "RSA" is known; the device name is not used. */
	public static JSAFE_KeyPair getInstance(String algorithm, String device) throws NoSuchAlgorithmException {
		if (!"RSA".equals(algorithm))
			throw new NoSuchAlgorithmException(algorithm);
		return new JSAFE_KeyPair(KeyPairGenerator.getInstance("RSA"));
	}

	/**
	 * Sets up the generation. params holds the modulus size in bits and the public exponent;
	 * algParams is not used.
	 */
	public void generateInit(Object algParams, int[] params, JSAFE_SecureRandom random)
			throws InvalidAlgorithmParameterException {
		RSAKeyGenParameterSpec spec = new RSAKeyGenParameterSpec(params[0], BigInteger.valueOf(params[1]));
		m_generator.initialize(spec, random.getRandom());
	}

	public void generate() {
		m_pair = m_generator.generateKeyPair();
	}

	/** The public half, or null before generate(). */
	public JSAFE_PublicKey getPublicKey() {
		if (m_pair == null)
			return null;
		return new JSAFE_PublicKey((RSAPublicKey) m_pair.getPublic());
	}

	/** The private half, or null before generate(). */
	public PrivateKey getPrivateKey() {
		if (m_pair == null)
			return null;
		return m_pair.getPrivate();
	}
}
