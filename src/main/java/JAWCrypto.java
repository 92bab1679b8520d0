import com.rsa.jsafe.JSAFE_KeyPair;
import com.rsa.jsafe.JSAFE_PublicKey;
import com.rsa.jsafe.JSAFE_SecureRandom;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.util.Arrays;

class JAWCrypto {
    public int m_rcMessage; // result code of the last key-exchange step
    private static final int CRYPT_RSA_KEY_LENGTH = 1024;

    /** CONSTANTS */
    public static final int CRYPT_AUTHCAP_CAN_HANDLE_AES = 0x00020000;
    public static final int CRYPT_AUTHCAP_WILL_USE_AES = 0x00040000;
    
    public static final int CRYPT_LEVEL_INVALID = -2;
    public static final int CRYPT_LEVEL_NONE = -1;
    public static final int CRYPT_LEVEL_PCANYWHERE = 0;
    public static final int CRYPT_LEVEL_SYMMETRIC = 1;
    public static final int CRYPT_FLAG_NOENCRYPT = 0;
    public static final int CRYPT_FLAG_ENCRYPT = 1;
    public static final int CRYPT_FLAG_NOEXPAND = 2;
    public static final int CRYPT_ALG_RC4 = 0;
    public static final int CRYPT_ALG_AES = 1;
    public static final int CRYPT_KEY_SENDER = 0;
    public static final int CRYPT_KEY_RECEIVE = 1;
    public static final int CRYPT_PROTOCOL_NORMAL = 0;
    public static final int CRYPT_PROTOCOL_KEYLENGTH_MISMATCH = 1;
    public static final int CRYPT_ERR_FALLBACKREQUEST = 63226;
    public static final int CRYPT_ERR_PROTOCOL = 63232;
    public static final int CRYPT_ERR_UNINIT = 63233;

    public static final int CRYPT_STATE_STARTUP = 0;
    public static final int CRYPT_STATE_PHASE1 = 1;
    public static final int CRYPT_STATE_PHASE2 = 2;
    public static final int CRYPT_STATE_PHASE3 = 3;
    public static final int CRYPT_STATE_ENDGAME = 4;
    public static final int CRYPT_STATE_DONE = 5;
    
    // private data
    private boolean m_fEncrypting;
    private boolean m_fDecrypting;
    private boolean m_fDecryptSawEscape;
    private boolean m_fFollowHost;
    private CryptoPrivate m_prv;
    private ByteArray m_Phase1SessionKey;
    
    private static final byte escape = 'x';
    private static final byte encrypted = 1;
    private static final byte unencrypted = 0;
    private static final byte unexpanded = 2;

    /** Constructor() */
    public JAWCrypto()
    {
        m_fEncrypting = false;
        m_fDecrypting = false;
        m_fDecryptSawEscape = false;
        m_prv = new CryptoPrivate();
        m_Phase1SessionKey = new ByteArray();
    }

    /** initialize() **/
    public int initialize(int levelPrevious,
    					  String strMyName,
    					  int requestedAlg,
    					  int requestedKeyLen,
    					  boolean fFollowHost)
    {
    	int dwErr = 0;
    	
        m_fFollowHost = fFollowHost;
        
        // store settings
        m_prv.m_strMyName = strMyName;
        m_prv.m_levelPrevious = levelPrevious;
        m_prv.m_requestedAlg = requestedAlg;
        m_prv.m_requestedKeyLen = requestedKeyLen;

        if (levelPrevious < CRYPT_LEVEL_SYMMETRIC) {
            m_prv.m_levelOriginal = levelPrevious;
        } else {
            // allocate the send encryption object
            int dwErrorReturned = 0;


            switch (m_prv.m_requestedAlg) {
                case CRYPT_ALG_AES:
                    m_prv.m_encryptor = new AESEncryptor();
                    break;
                case CRYPT_ALG_RC4:
                default:
                    m_prv.m_encryptor = new RC4Encryptor();
            }

            m_prv.m_encryptor.initialize(m_prv);

            // allocate the receive decryption object
            m_prv.m_decryptor = new AESEncryptor();
            dwErrorReturned = m_prv.m_decryptor.initialize(m_prv);
            if (dwErr == 0) {
                dwErr = dwErrorReturned;
            }

            m_prv.m_levelOriginal = CRYPT_LEVEL_SYMMETRIC;
        }

        m_prv.m_levelCurrent = m_prv.m_levelOriginal;
        m_prv.m_state = CRYPT_STATE_STARTUP;

        return dwErr;
    }

    /** startExpanding() */
    public void startExpanding()
    {
        m_prv.m_fExpanding = true;
    }

    /** matchLevel() */
    public int matchLevel(int levelToMatch)
    {
    	int dwErr = CRYPT_LEVEL_INVALID;
    	
        m_prv.m_state = CRYPT_STATE_STARTUP;

        if (levelToMatch == m_prv.m_levelCurrent) {
            dwErr = 0;
        } else if (levelToMatch < m_prv.m_levelCurrent) {
            m_prv.m_levelPrevious = m_prv.m_levelCurrent;
            m_prv.m_levelCurrent = levelToMatch;
            // level has dropped.  If we're a fallback-follower then we just return. Otherwise we
            // return a message to say yes, we changed levels, now please contact the receiver and
            // tell them to do likewise.
            if (m_fFollowHost) {
                dwErr = 0;
            } else {
                dwErr = CRYPT_ERR_FALLBACKREQUEST;
            }
        } else { // levelToMatch > m_prv.m_levelCurrent
            if (m_fFollowHost) { // follow the caller
                m_prv.m_levelPrevious = m_prv.m_levelCurrent;
                m_prv.m_levelCurrent = levelToMatch;
                // just send the request back unaltered
                dwErr = 0;
            } else {
                dwErr = -1;
            }
        }

        return dwErr;
    }

    /** restoreLevel() */
    public void restoreLevel()
    {
        m_prv.m_levelCurrent = m_prv.m_levelOriginal;
        m_prv.m_state = CRYPT_STATE_STARTUP;
        m_fEncrypting = false;
        m_fDecrypting = false;
        m_prv.m_fExpanding = false;

        if (m_prv.m_levelCurrent >= CRYPT_LEVEL_SYMMETRIC) {
            destroySessionData();
        }
    }

     /** fallback() */
     public int fallback(int lastError) 
    {
          int level = CRYPT_LEVEL_INVALID;

        switch (Math.abs(lastError)) {
            case CRYPT_ERR_PROTOCOL:
                level = m_prv.m_levelCurrent - 1;
                break;
            default:
                level = CRYPT_LEVEL_PCANYWHERE;
                break;
        }
        this.matchLevel(level);
        return m_prv.m_levelCurrent;
    }

    public int getLevel()
     {
         return m_prv.m_levelCurrent;
     }

     public int getAlgorithm()
     {
         return m_prv.m_requestedAlg;
     }

    /** getMyName() */ 
    public String getMyName()
    {
        return m_prv.m_strMyName;
    }

    /** setHisName() */
    public int setHisName(String strHisName)
    {
    	int dwErr = 0;
        m_prv.m_strHisName = strHisName;
        return dwErr;
    }

    /** setHisCapabilities() */
    public int setHisCapabilities(int dwHisAuthCaps)
    {
    	int dwErr = 0;

        m_prv.m_dwHisAuthCaps = dwHisAuthCaps;

        if (m_prv.m_levelCurrent < CRYPT_LEVEL_SYMMETRIC) {
            return 0;
        }

        // check what we need to have
        if ((dwHisAuthCaps & CRYPT_AUTHCAP_WILL_USE_AES) > 0) {
            setDecryptionAlgorithm(CRYPT_ALG_AES);
        } else {
            setDecryptionAlgorithm(CRYPT_ALG_RC4);
        }

        // check what we can have
        if ((dwHisAuthCaps & CRYPT_AUTHCAP_CAN_HANDLE_AES) == 0) {
            if (m_prv.m_requestedAlg == CRYPT_ALG_AES) {
                dwErr = CRYPT_ERR_FALLBACKREQUEST;
            }
            setEncryptionAlgorithm(CRYPT_ALG_RC4);
        }

        return dwErr;
    }

    private boolean setEncryptionAlgorithm(int alg)
    {
        m_prv.m_encryptor = null;

        switch (alg) {
            case CRYPT_ALG_AES:
                m_prv.m_encryptor = new AESEncryptor();
                break;
            case CRYPT_ALG_RC4:
            default:
                m_prv.m_encryptor = new RC4Encryptor();
                break;
        }

        if (m_prv.m_encryptor != null) {
            m_prv.m_encryptor.initialize(m_prv);
        }

        return m_prv.m_encryptor == null;
    }

    private boolean setDecryptionAlgorithm(int alg)
    {
        m_prv.m_decryptor = null;

        switch (alg) {
            case CRYPT_ALG_AES:
                m_prv.m_decryptor = new AESEncryptor();
                break;
            case CRYPT_ALG_RC4:
            default:
                m_prv.m_decryptor = new RC4Encryptor();
                break;
        }

        if (m_prv.m_decryptor != null) {
            m_prv.m_decryptor.initialize(m_prv);
        }

        return m_prv.m_decryptor == null;
    }

    /** keyExchange() */
    public int keyExchange(ByteArray baInput, ByteArray baOutput)
    {
    	int dwRet = 0;

        m_rcMessage = 0;

        if (m_prv.m_levelCurrent < CRYPT_LEVEL_SYMMETRIC) {
            // No encryption required, so vacuously done without sending anything, and no error
            m_prv.m_state = CRYPT_STATE_DONE;
            dwRet = 0;
        } else {
            // Encryption required.  If message went to sender of level-none, the state will already
            // be correct.  If it went to somebody else then it might not be.
            if (m_prv.m_state == CRYPT_STATE_STARTUP) {
                destroySessionData();

                // If the level that we're going to is symmetric, then we use a normal handshaking.
                // If it's not, then we have to wing it here.
                if (m_prv.m_levelCurrent == CRYPT_LEVEL_SYMMETRIC) {
                    if (baInput.length() > 0) {
                        m_prv.m_state = CRYPT_STATE_PHASE1;
                    } else {
                        m_prv.m_state = CRYPT_STATE_STARTUP;
                    }
                } else {
                    if (baInput.length() > 0) {
                        m_prv.m_state = CRYPT_STATE_PHASE2;
                    } else {
                        // other states generated upon receipt.
                        m_prv.m_state = CRYPT_STATE_PHASE1;
                    }
                }
            }

            // run the state engine.  Each state takes the input data, does its stuff, and sets
            // the output data (if any)
            switch (m_prv.m_state) {
                case CRYPT_STATE_STARTUP:
                    m_rcMessage = this.startup(baOutput);
                    break;
                case CRYPT_STATE_PHASE1:
                    m_rcMessage = this.phase1(baInput, baOutput);
                    break;
                case CRYPT_STATE_PHASE2:
                    m_rcMessage = this.phase2(baInput, baOutput);
                    break;
                case CRYPT_STATE_PHASE3:
                    m_rcMessage = this.phase3(baInput, baOutput);
                    break;
                case CRYPT_STATE_ENDGAME:
                    m_rcMessage = this.endgame(baInput, baOutput);
                    break;
                default:
                    	m_rcMessage = -CRYPT_ERR_PROTOCOL;
                    break;
            }

            // parse out the return code
            if (m_rcMessage < 0) {
                dwRet = -1;
                m_rcMessage = Math.abs(m_rcMessage);
            } else if (m_prv.m_state == CRYPT_STATE_DONE) {
                dwRet = 0;
            } else {
                dwRet = 1;
            }

        }

        return dwRet;
    }

    /** startup() */
    private int startup(ByteArray baOutput)
    {
    	int dwRet = 0;

        // zero out the last error code
        m_prv.m_dwLastError = 0;

        // send our public key
        dwRet = exportPublicKey(baOutput);

        // Advance our state
        m_prv.m_state = CRYPT_STATE_PHASE2;

        return dwRet;
    }

    /** phase1() */
    private int phase1(ByteArray baInput, ByteArray baOutput)
    {
    	int dwRet = -1;    
    	boolean fSuccess = true;

        // zero out the last error code
        m_prv.m_dwLastError = 0;

        // Save the public key that they sent
        if (baInput.length() > 0) {
            if (m_prv.m_levelCurrent != CRYPT_LEVEL_SYMMETRIC) {
                return -CRYPT_ERR_PROTOCOL;
            }
            if (this.importPublicKey(baInput) != 0) {
                return dwRet;
            }
        }

        // If we're going to a level other than one that uses symmetric keys, we don't have to do
        // anything from here on out.
        if (m_prv.m_levelCurrent == CRYPT_LEVEL_SYMMETRIC) {

            // send our public key
            if (this.exportPublicKey(baOutput) != 0) {
                return dwRet;
            }
        } else {
            // vacuously succeeded
            fSuccess = true;
        }

        if (fSuccess) {
            // now send our session key encrypted with this public key
            int dwBytesSaved = baOutput.length();

            fSuccess = m_prv.m_encryptor.exportSessionKey(baOutput, m_prv, CRYPT_KEY_SENDER);

            if (fSuccess) {
                // Extract just the random key and save it in the connection class
                int dwKeyLen = baOutput.length() - dwBytesSaved - 8;
                byte[] baKey = new byte[dwKeyLen];
                byte[] baOut = baOutput.bytes();
                System.arraycopy(baOut, 0 + dwBytesSaved + 8, baKey, 0, baKey.length);
                m_Phase1SessionKey.set(baKey);
            }
        }

        // Advance our state
        if (fSuccess) {
            dwRet = 0;
            m_prv.m_state = CRYPT_STATE_PHASE3;
        }

        return dwRet;
    }

    /** phase2() */
    private int phase2(ByteArray baInput, ByteArray baOutput)
    {
    	int dwRet = -1;    
    	boolean fSuccess = true;
    	int dwKeyLengthStatus = 0;

        // zero out the last error code
        m_prv.m_dwLastError = 0;

        // If this level uses public key exchange... parse the first part of the input
        // as a public key
        if (m_prv.m_levelCurrent == CRYPT_LEVEL_SYMMETRIC) {
            fSuccess = this.importPublicKey(baInput) == 0;
        }

        // Now parse the first session key. Whatever it is, it's now the DECRYPTION session
        // key. If it failed to decrypt, return an error.
        if (fSuccess) {
            int rcOfImportSession = m_prv.m_decryptor.importSessionKey(baInput, m_prv, CRYPT_KEY_RECEIVE);
            if (rcOfImportSession == 2) {
                dwKeyLengthStatus = CRYPT_PROTOCOL_KEYLENGTH_MISMATCH;
            }
            fSuccess = rcOfImportSession == 1;
        }

        // generate and send the second session key.
        if (fSuccess) {
            fSuccess = sendPhase2(baOutput, dwKeyLengthStatus);
        }

        dwRet = (fSuccess) ? 0 : -1;

        // Advance our state
        m_prv.m_state = CRYPT_STATE_ENDGAME;

        return dwRet;
    }

    private boolean sendPhase2(ByteArray baOutput, int dwKeyLengthStatus)
    {
    	boolean fSuccess = true;
        baOutput.append(dwKeyLengthStatus);
        baOutput.append((byte)2);

        if (dwKeyLengthStatus == CRYPT_PROTOCOL_KEYLENGTH_MISMATCH) {
            // key length mismatch: derive a new decryption key and send it back
            m_prv.m_decryptor.deriveSessionKey(baOutput, m_prv);
            m_prv.m_decryptor.exportSessionKey(baOutput, m_prv, CRYPT_KEY_RECEIVE);
        }

        m_prv.m_encryptor.exportSessionKey(baOutput, m_prv, CRYPT_KEY_SENDER);

        try {
            MessageDigest crypt = MessageDigest.getInstance(Messages.getString("JAWCrypto.MD5_1")); //$NON-NLS-1$

            m_prv.m_decryptor.hashSessionKey(crypt, CRYPT_KEY_RECEIVE);
            crypt.update(m_prv.m_strHisName.getBytes()); 
            m_prv.m_encryptor.hashSessionKey(crypt, CRYPT_KEY_SENDER);
            crypt.update(m_prv.m_strMyName.getBytes());
 		
            crypt.update(new String(Messages.getString("JAWCrypto.phase_2_2")).getBytes()); //$NON-NLS-1$

            baOutput.append(16);
            baOutput.append(crypt.digest());
        } catch (Exception e) {
            fSuccess = false;
        }
        
        return fSuccess;
    }

    /** phase3() */
    private int phase3(ByteArray baInput, ByteArray baOutput)
    {
        int dwRet = -1;        
        boolean fSuccess = true;
        boolean fPeerUsesEncryption = false;

        // zero out the last error code
        m_prv.m_dwLastError = 0;

        // extract a few things out of the input data.
        byte[] baData = baInput.bytes();
        byte bPeerFlag = baData[0];
        fPeerUsesEncryption = bPeerFlag == 1;

        int dwProtocolVersion = baData[4];

        baInput.behead(4 + 1);

        if (dwProtocolVersion != 2) {
            return -1;
        }

        try {
            // session key handling
            if (fPeerUsesEncryption) {
                m_prv.m_encryptor.importSessionKey(baInput, m_prv, CRYPT_KEY_SENDER);
            }

            fSuccess = 1 == m_prv.m_decryptor.importSessionKey(baInput, m_prv, CRYPT_KEY_RECEIVE);
            if (!fSuccess) {
                return -1;
            }

            MessageDigest crypt = MessageDigest.getInstance(Messages.getString("JAWCrypto.MD5_3")); //$NON-NLS-1$
			// MD5 it together
            if (fPeerUsesEncryption) {
				crypt.update(m_Phase1SessionKey.bytes());
            }
            m_prv.m_encryptor.hashSessionKey(crypt, CRYPT_KEY_SENDER);

            crypt.update(m_prv.m_strMyName.getBytes());
            m_prv.m_decryptor.hashSessionKey(crypt, CRYPT_KEY_RECEIVE);
            
            crypt.update(m_prv.m_strHisName.getBytes());            
            crypt.update(new String(Messages.getString("JAWCrypto.phase_2_4")).getBytes()); //$NON-NLS-1$
            byte[] hashResult = crypt.digest();

            // now compare this with the hash we were sent
            baInput.behead(4); // skip the hash length
            byte[] testBytes = baInput.behead(16);
            if (!Arrays.equals(testBytes,hashResult)) {
                return -1;
            }

            if (fPeerUsesEncryption) {
                baInput.behead(4);
            }

            baOutput.append((int) bPeerFlag);
            baOutput.append((byte)3); // protocol version

            // Last act. Hash again, using the new session key (and take the new session key).
            // This is used to send to the other side to see if he derived the same key. Reverse
            // roles to check our technology.
            crypt = MessageDigest.getInstance(Messages.getString("JAWCrypto.MD5_5")); //$NON-NLS-1$

            if (fPeerUsesEncryption) {
                m_prv.m_encryptor.hashSessionKey(crypt, CRYPT_KEY_SENDER);
            }
            m_prv.m_decryptor.hashSessionKey(crypt, CRYPT_KEY_RECEIVE);
            crypt.update(m_prv.m_strMyName.getBytes());
            crypt.update(m_prv.m_strHisName.getBytes());
            crypt.update(new String(Messages.getString("JAWCrypto.phase_3_6")).getBytes()); //$NON-NLS-1$

            // Save the result after the end of the latest thing
            baOutput.append(16);
            baOutput.append(crypt.digest());

            // nuke our public/private keys before proceeding
            this.destroyExchangeData();
            dwRet = 0;

            // advance our state
            m_prv.m_state = CRYPT_STATE_DONE;
        } catch(Exception e) {
            dwRet = -1;
        }

        return dwRet;
    }

    /** endgame() */
    private int endgame(ByteArray baInput, ByteArray baOutput)
    {
    	int dwRet = 0;        

        // zero out the last error code
        m_prv.m_dwLastError = 0;

        // extract a few things out of the input data.
        boolean fPeerUsesEncryption = false;  
        
        byte[] baData = baInput.bytes();
        fPeerUsesEncryption = baData[0] != 0;
        
        int dwProtocolVersion = baData[4];
        baInput.behead(4 + 1); // get rid of the first five bytes.

        switch (dwProtocolVersion) {
            case 2:
                dwRet = this.phase3(new ByteArray(baData), baOutput); // phase3 reads the header itself
                break;
            case 3:
                // We've returned a second hash after the first one. This is for checking
                // that it decrypts on both sides. Reverse roles and code this here, and
                // create another hash to compare.

                MessageDigest crypt;
                try {
                    crypt = MessageDigest.getInstance(Messages.getString("JAWCrypto.MD5_7")); //$NON-NLS-1$
                    // the peer hashed our receive key only when it flagged its own encryption
                    if (fPeerUsesEncryption) {
                        m_prv.m_decryptor.hashSessionKey(crypt, CRYPT_KEY_RECEIVE);
                    }
                    m_prv.m_encryptor.hashSessionKey(crypt, CRYPT_KEY_SENDER);
                    crypt.update(m_prv.m_strHisName.getBytes()); 
                    crypt.update(m_prv.m_strMyName.getBytes());
                    crypt.update(new String(Messages.getString("JAWCrypto.phase_3_8")).getBytes()); //$NON-NLS-1$

                    byte[] baHash = crypt.digest();

                    // make sure ours is the same
                    // baInput is at our return hash
                    baInput.behead(4);
                    if (!Arrays.equals(baInput.bytes(),baHash)) {
                        return -1;
                    }
                 
                    // Okay. We're cool. Advance our state
                    this.destroyExchangeData();
                    dwRet = 0; // done.
                    m_prv.m_state = CRYPT_STATE_DONE;
                } catch(Exception e) {
                    dwRet = -1;
                }

                break;
            default:
                dwRet = -1;
                break;
        }

        return dwRet;
    }

    /** exportPublicKey() */
    public int exportPublicKey(ByteArray baKey)
    {
    	int dwRet = -1;
        try {
            // The constructors for JSafe random object takes the type of random number generator algorithm as its first argument. JSafe_SHA1Random uses a SHA1 pseudorandom numbers from the JSAFE Java implementation.
            JSAFE_SecureRandom jsafeRandom =
                 (JSAFE_SecureRandom) JSAFE_SecureRandom
                    .getInstance(Messages.getString("JAWCrypto.SHA1Random_9"), Messages.getString("JAWCrypto.Java_10")); //$NON-NLS-1$ //$NON-NLS-2$

            // Create a new RSA key pair object with Java implementation

            JSAFE_KeyPair keyPair = JSAFE_KeyPair.getInstance(Messages.getString("JAWCrypto.RSA_11"), Messages.getString("JAWCrypto.Java_12")); //$NON-NLS-1$ //$NON-NLS-2$

            // generateInit() sets up the public key generation operation.

            keyPair.generateInit(null, new int[] { CRYPT_RSA_KEY_LENGTH, 65537 }, jsafeRandom);

            // generate() generates the public key - private key pair.
            keyPair.generate();
            m_prv.m_hkeyMyExchange = keyPair;

            byte[] bpub = new byte[152];

            bpub[0] = -108;
            bpub[1] = 0;
            bpub[2] = 0;
            bpub[3] = 0;

            bpub[4] = 6;
            bpub[5] = 2;
            bpub[6] = 0;
            bpub[7] = 0;
            bpub[8] = 0;
            bpub[9] = -92;
            bpub[10] = 0;
            bpub[11] = 0;
            bpub[12] = 82;
            bpub[13] = 83;
            bpub[14] = 65;
            bpub[15] = 49;
            bpub[16] = 0;
            bpub[17] = 4;
            bpub[18] = 0;
            bpub[19] = 0;
            bpub[20] = 1;
            bpub[21] = 0;
            bpub[22] = 1;
            bpub[23] = 0;

            JSAFE_PublicKey publicKey =
                    ((JSAFE_KeyPair) m_prv.m_hkeyMyExchange).getPublicKey();
            byte[] b = null;
            byte[][] bpkData;

            if (publicKey != null) {
                bpkData = publicKey.getKeyData(Messages.getString("JAWCrypto.RSAPublicKeyBER_13"));//$NON-NLS-1$
                b = bpkData[0];
                if (b != null) {
                    int i, j;
                    for (j = 0, i = 0; i < b.length - 4; i++) {
                        if (b[i] == 2 && b[i + 1] == -127
                                && b[i + 2] == -127 && b[i + 3] == 0) {
                            j = i + 3;
                            break;
                        }
                    }
                    if (i < b.length - 4) {
                        //  j is where the modulus starts.

                        int length = 128;

                        // copy the modulus in reversed byte order
                        for (int elLoop = 0; elLoop < length; elLoop++) {
                            bpub[24 + elLoop] = b[j + length - elLoop];
                        }

                        baKey.append(bpub);

                        dwRet = 0;

                    } else {
                        throw new Exception(Messages
                        .getString("JAWCrypto.could_not_find_modulus_14")); //$NON-NLS-1$
                    }
                }
            } 
        } catch (Exception e) {
            dwRet = -1;
        }

        return dwRet;
    }

    /** importPublicKey() */
    public int importPublicKey(ByteArray ba)
    {
    	int dwRet = -1;

            try {
                KeyFactory factory = KeyFactory.getInstance(Messages.getString("JAWCrypto.RSA_15")); //$NON-NLS-1$
				
				int keyStart = 24;

                byte[] pbKey = ba.bytes();

                if (pbKey.length < 1) {
                      return -1;
                }

                int keyLength = 128;

                if (pbKey[17] == 2) {
                   keyLength = 64;
                }
                else if(pbKey[17] == 8) {
                	keyLength = 256;
                }

                // the modulus is stored in reversed byte order
                byte[] modulus = new byte [keyLength];
                for(int elLoop = 0 ; elLoop < keyLength ; elLoop++) {
                    modulus[elLoop] = pbKey[keyStart + keyLength - elLoop -1 ];
                }

                byte[] exponent = new byte[]{1,0,1};

			
                byte [][] keyData = new byte[][]{modulus,exponent};

                JSAFE_PublicKey pk =
                        JSAFE_PublicKey
                                .getInstance(Messages.getString("JAWCrypto.RSA_16"), Messages.getString("JAWCrypto.Java_17")); //$NON-NLS-1$ //$NON-NLS-2$
                pk.setKeyData(keyData);

                m_prv.m_hkeyHisExchange = pk;

                ba.behead(24 + keyLength);

                dwRet = 0;
            } catch (Exception e) {
                dwRet = -1;
            }
     
        return dwRet;
    }

    /** encrypt() */
    public int encrypt(ByteArray baInput, ByteArray baEncrypted, int dwEncryptionType)
    {
        int dwRet = 0;        
        int dwNewEncryptionType = dwEncryptionType;

        if (!m_prv.m_fExpanding) {
            baEncrypted.set(baInput.bytes());
        } else {
            if (m_prv.m_levelCurrent < CRYPT_LEVEL_SYMMETRIC) {
                dwNewEncryptionType = CRYPT_FLAG_NOEXPAND;
            } else if (m_prv.m_state != CRYPT_STATE_DONE) {
                dwNewEncryptionType = CRYPT_FLAG_NOENCRYPT;
            }

            // do the encryption
            ByteArray baEncryptedText = new ByteArray();

            if (dwNewEncryptionType == CRYPT_FLAG_ENCRYPT) {
                switch (m_prv.m_levelCurrent) {
                    case CRYPT_LEVEL_SYMMETRIC:
                        dwRet = m_prv.m_encryptor.encryptInternal(baInput, baEncryptedText, m_prv);
                        break;
                    default:
                        dwRet = CRYPT_ERR_UNINIT;
                        break;
                }
            } else {
                baEncryptedText.set(baInput.bytes());
            }

			// logic for insertion of escape characters for the delimiter
            if (dwNewEncryptionType == CRYPT_FLAG_ENCRYPT != m_fEncrypting) {
                baEncrypted.append(escape);

                m_fEncrypting = dwNewEncryptionType == CRYPT_FLAG_ENCRYPT;

                if (dwNewEncryptionType == CRYPT_FLAG_ENCRYPT) {
                    baEncrypted.append(encrypted);
                } else {
                    baEncrypted.append(unencrypted);
                }
            }

            if (dwNewEncryptionType == CRYPT_FLAG_NOEXPAND) {
                baEncrypted.append(escape);
                baEncrypted.append(unexpanded);
                m_prv.m_fExpanding = false;
                baEncrypted.append(baEncryptedText.bytes());
            } else {
            	   byte[] baTxt = baEncryptedText.bytes();
                   
                for (int elLoop = 0; elLoop < baEncryptedText.length(); elLoop++) {
                    if (baTxt[elLoop] == escape) {
                        baEncrypted.append(escape);
                        baEncrypted.append(escape);
                    } else {
                        baEncrypted.append(baTxt[elLoop]);
                    }
                }
            }
        }

        return dwRet;
    }

        public int decrypt(ByteArray input,
        				   ByteArray output)
        {
          int dwRet = 0;          
          int start = 0 ;
        
              if (!m_prv.m_fExpanding) {
                  output.set(input.bytes());
              } else {
                byte[] baTxt = input.bytes();


                int iSkipFactor = 0;
                int next = -2;

                
                int iLastLoop = baTxt.length;

                while (dwRet == 0 && start < iLastLoop) {
                    int len = 0;

                    if (m_fDecryptSawEscape) {
                        // the escape ended the previous buffer; its control character starts this one
                        next = start - 1;
                        m_fDecryptSawEscape = false;
                    } else if (m_prv.m_fExpanding) {
                        next = -2;
                        
                        for (int elLoop = start + iSkipFactor; elLoop < baTxt.length;
                             elLoop++) {
                            if (baTxt[elLoop] == escape) {
                                  next = elLoop;
                                break;
                            }
                        }

                        iSkipFactor = 0;

                        if (next != -2) {
                             len = next - start ;
                        } else {
                             len = iLastLoop - start ;
                        }

                        if (len != 0) {
                            
                            byte[] dData = new byte[len];
                            
                            System.arraycopy(baTxt, start, dData ,0, len) ;
                                
                            if (m_fDecrypting) {                            	
                                dwRet = m_prv.m_decryptor.decryptInternal(new ByteArray(dData),
                                                                      output,
                                                                      m_prv);
                            } else {
                                output.append(dData);
                            }
                        }
                    } else  {
                        // not expanding (second auth phase only)
                        next = -2; // not expanding, only go to the end of the pending data.

                        // grab this pending data.
                        len = iLastLoop - start;
                        byte[] dData = new byte[len];
                        System.arraycopy(baTxt, start, dData ,0, len);
                       	                           
                       	output.append(dData);
                    }

                    iSkipFactor = 0;

                    if (next != -2) {
                        // we stopped reading because we hit a 'x'. Decide if we need
                        // to start or stop local encryption. After this is done, skip
                        // the starting toggle character and go to the next loop.
                        if (++next < iLastLoop) {
                            switch (baTxt[next]) {
                                case unencrypted:
                                    next++;
                                    m_fDecrypting = false;
                                    break;
                                case encrypted:
                                    next++;
                                    m_fDecrypting = true;
                                    break;
                                case unexpanded:
                                    next++;
                                    m_prv.m_fExpanding = false;
                                    break;
                                case escape:
                                    // doubled escape: keep the second one as data
                                    iSkipFactor = 1;
                                    break;
                                default: // unexpected escape
                                    break;
                            }
                        }
                        else {
                            m_fDecryptSawEscape = true;
                        }
                    }

                    
                    if (next != -2) {
                        start = next ;
                    } else {
                    	start =  start + len ;                    	
                        if (start < iLastLoop) {
                              iLastLoop = start;
                        }
                    }
                }

            }
            
            return dwRet;
        }

    
    /** destroySessionData() */
    private void destroySessionData()
    {
        if (m_prv.m_hkeySend != null) {
            m_prv.m_hkeySend = null;
        }
        if (m_prv.m_hkeyReceive != null) {
            m_prv.m_hkeyReceive = null;
        }
    }

    /** destroyExchangeData() */
    private void destroyExchangeData()
    {
        if (m_prv.m_hkeyMyExchange != null) {
            m_prv.m_hkeyMyExchange = null;
        }
        if (m_prv.m_hkeyHisExchange != null) {
            m_prv.m_hkeyHisExchange = null;
        }
        m_prv.m_Phase1SessionKey = null;
    }


    /** cryptoPrivateDestroy() */
    private void cryptoPrivateDestroy()
    {
       
        this.destroyExchangeData();
        this.destroySessionData();
        m_prv.m_encryptor = null;
        m_prv.m_decryptor = null;
    }
}
