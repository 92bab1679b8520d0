import java.security.MessageDigest;

/**
 * One implementation per cipher; handles key setup and block encryption through the crypto state.
 */
interface IEncryptionHandler
{
		public int initialize(CryptoPrivate crypto);
		public boolean supportsKeyLength(int keylen);
		public boolean exportSessionKey(ByteArray outbuf, CryptoPrivate crypto, int length);
		public int importSessionKey(ByteArray outbuf, CryptoPrivate crypto, int length);
		public int deriveSessionKey(ByteArray keysrc, CryptoPrivate crypto);
		public int hashSessionKey(MessageDigest hashObj, int length);
		public int encryptInternal(ByteArray inbuf, ByteArray outbuf, CryptoPrivate crypto);
		public int decryptInternal(ByteArray buffin, ByteArray buffout, CryptoPrivate crypto);
}
