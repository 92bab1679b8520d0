import java.security.MessageDigest;

/**
 * The password answer of the gateway and access server logon.
 */
class GWPassword
{
	/**
	 * Hashes the password with the server's 20-byte challenge, so the password itself never
	 * travels. @return 20 bytes, or null on failure
	 */
	static byte[] encryptText(String szPassword, byte[] abyChallenge)
	{
		if (null == szPassword)
			return null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(abyChallenge);
			md.update(szPassword.getBytes("UTF-8"));
			return md.digest();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
