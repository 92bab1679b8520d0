// Stand-in for the outside crypto toolkit's public-key class, which no package registry serves;
// hands the work to the JDK.
package com.rsa.jsafe;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

public class JSAFE_PublicKey {

	private RSAPublicKey m_key;

	JSAFE_PublicKey(RSAPublicKey key) {
		m_key = key;
	}

	/** Only "RSA" is known; the device name is not used. The key data is set afterwards. */
	public static JSAFE_PublicKey getInstance(String algorithm, String device) throws NoSuchAlgorithmException {
		if (!"RSA".equals(algorithm))
			throw new NoSuchAlgorithmException(algorithm);
		return new JSAFE_PublicKey(null);
	}

	/** keyData holds the modulus and the public exponent, each unsigned and big-endian. */
	public void setKeyData(byte[][] keyData) throws NoSuchAlgorithmException, InvalidKeySpecException {
		RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(1, keyData[0]), new BigInteger(1, keyData[1]));
		m_key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
	}

	/**
	 * Only the format "RSAPublicKeyBER" is known: one array holding the DER encoding of
	 * SEQUENCE { INTEGER modulus, INTEGER publicExponent }.
	 */
	public byte[][] getKeyData(String format) {
		if (!"RSAPublicKeyBER".equals(format))
			throw new IllegalArgumentException(format);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeDer(body, 0x02, m_key.getModulus().toByteArray());
		writeDer(body, 0x02, m_key.getPublicExponent().toByteArray());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeDer(out, 0x30, body.toByteArray());
		return new byte[][] { out.toByteArray() };
	}

	RSAPublicKey getKey() {
		return m_key;
	}

	// writes tag, length and content of one DER element
	private static void writeDer(ByteArrayOutputStream out, int tag, byte[] content) {
		int len = content.length;
		out.write(tag);
		if (len < 0x80) {
			out.write(len);
		} else if (len < 0x100) {
			out.write(0x81);
			out.write(len);
		} else {
			out.write(0x82);
			out.write(len >> 8);
			out.write(len);
		}
		out.write(content, 0, len);
	}
}
