/*
 * Contract for one cipher: initialize with a CryptoPrivate, report key-length support, export,
 * import, derive and hash session keys, and encrypt or decrypt between ByteArray buffers.
 */
import java.security.MessageDigest;

interface IEncryptionHandler
{
		public int initialize(CryptoPrivate crypto);
		public boolean supportsKeyLength(int keylen);
		public boolean exportSessionKey(ByteArray outbuf, CryptoPrivate crypto, int dir);
		public int importSessionKey(ByteArray inbuf, CryptoPrivate crypto, int dir);
		public int deriveSessionKey(ByteArray keysrc, CryptoPrivate crypto);
		public int hashSessionKey(MessageDigest hashObj, int dir);
		public int encryptInternal(ByteArray inbuf, ByteArray outbuf, CryptoPrivate crypto);
		public int decryptInternal(ByteArray buffin, ByteArray buffout, CryptoPrivate crypto);
}
