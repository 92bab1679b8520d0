import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JFrame;

/**
 * Carries the session's conversation with the host: the handshake (fixed data, encryption level,
 * key exchange, login), the host's screen, and the user's input and requests.
 *
 * Host to client, parsed by EmulationTree (ESC is 0x1B, words are little-endian, n is a count):
 * <pre>
 *  fn  sequence                          meaning
 *  34  ESC I 'H' n data 0                the host's fixed data (HostFixedData); the host's first words
 *  84  ESC S 'K' n data                  key exchange: the host's public key blob, then its phase-2 answer
 *  84  ESC S 'L' 1 reprompt              the host asks for login name and password
 *  84  ESC S 'A' 1 result                login result: 1 accepted, 0 refused
 *  149 ESC Q w w h h                     the host's screen size
 *  82  ESC Z                             handshake done: the session window opens
 *  29  ESC D c n n palette               colour model: c = 2, 4 or 16 colours, or 8 for the 256 RGBx
 *                                        entries of palette
 *  32  ESC G n n x x y y w w h h deflate a screen tile: w*h palette indices, raw DEFLATE
 *  153 ESC L 0 n n w w h h x x y y bits  cursor shape: hot spot x, y, then the mask and image bits
 *  39  ESC R 'M' 4 x x y y               the host's mouse position
 *  154 ESC m f n n text                  a message from the host (f: wait for OK)
 *  155 ESC a 0 n n text                  the host's clipboard text (UTF-8)
 *  160 ESC f 1 n n type payload          a file-transfer packet
 *  165 ESC e                             the host refuses file transfer
 *  83  ESC X                             the host ends the session
 *  48  ESC Y n data                      a gateway or access server frame, answered as DoGWclient does
 * </pre>
 * Through a gateway or access server, the server speaks first with its ESC Y frames: the client
 * logs on as DoGWclient does, then calls the chosen host with
 * 6F 59 70 00 66 00 25 00 00 host(32 bytes) group(32 bytes); the server then joins the client to
 * that host, which speaks first as on a direct connection.
 * Client to host: 6F id sub n n payload, as WR_FT_Engine.SendPacket writes its packets:
 * <pre>
 *  'E' level+1  capabilities dword       the encryption level the client takes (0 none, 1 encoding,
 *                                        2 symmetric) and its JAWCrypto.CRYPT_AUTHCAP_* bits
 *  'K' 0        data                     key exchange answer
 *  'L' 0        name 0 password 0        login
 *  'R' 0        RemoteFixedData          sent when the host's ESC Z arrives
 *  'V' 0        VariableData, checksum   the online options
 *  'k' 0        id keycode char modifiers  a key pressed (id 1) or released (id 2); words
 *  'm' 0        x y buttons id           the mouse: words x, y; buttons bits 1 left, 2 middle, 4 right;
 *                                        id 1 moved, 2 pressed, 3 released, 4 dragged
 *  'w' 0        x y rotation             the mouse wheel: words x, y and the signed rotation
 *  'C' 0                                 Ctrl+Alt+Del
 *  'B' 0                                 restart the host
 *  'X' cancel                            end the session (cancel 1: the host takes no further call)
 *  'c' 0        text                     clipboard text to the host (UTF-8)
 *  'g' 0                                 ask for the host's clipboard
 *  'P' pause                             1 stops the screen updates, 0 resumes them
 *  'T' 0                                 start file transfer
 *  'D' 0                                 send the whole screen again
 *  'F' 1        type payload             a file-transfer packet (WR_FT_Engine)
 * </pre>
 * At the encoding level both sides switch DataStreamManager's encoding on right after 'E'; at the
 * symmetric level JAWCrypto's escape layer starts after the key exchange. The client sends nothing
 * after either switch until the host has spoken again.
 */
class JAWSequenceProcessor implements ISequenceControl, IHostControl
{
	private static final byte LEADIN_REMOTE = 0x6F;
	private static final byte ESC = 0x1B;

	private ISessionControl		m_Session;
	private IUIControl			m_ui;
	private IRemoteDisplay		m_Display = null;
	private IToolbarControl		m_Toolbar = null;
	private EmulationTree		m_Tree = new EmulationTree();
	private HostFixedData		m_HostFixedData = null;
	private RemoteFixedData		m_RemoteFixedData = new RemoteFixedData();
	private VariableData		m_VariableData = new VariableData();
	private SecurityData		m_SecurityData = new SecurityData();
	private int					m_iColorScaling = pcAnywhere.m_iColorScaling;
	private volatile boolean	m_fSessionOpen = false;

	JAWSequenceProcessor(ISessionControl session, IUIControl ui)
	{
		m_Session = session;
		m_ui = ui;
		JAWDefines.AUTHFLAG = false;
		m_RemoteFixedData.setErrorCorrect(RemoteFixedData.ERR_NONE);
		m_RemoteFixedData.setColorScaling(m_iColorScaling);
		m_RemoteFixedData.requestVariableData();
		if (pcAnywhere.m_fActiveWindowTrack)
			m_RemoteFixedData.enableForegroundWindowTracking();
		m_VariableData.setColorScaling(m_iColorScaling);
		m_VariableData.setLockHostKeyboard(pcAnywhere.m_fLockHostKeyboard);
		m_VariableData.setBlankHostScreen(pcAnywhere.m_fBlankHostScreen);
		m_VariableData.setReduceDesktopState(pcAnywhere.m_fReduceDesktop);
		m_VariableData.setActiveWindowTrackState(pcAnywhere.m_fActiveWindowTrack);
	}

	public void setDisplayComponent(IRemoteDisplay remoteDisplay)
	{
		m_Display = remoteDisplay;
	}

	public void setToolbar(IToolbarControl toolbar)
	{
		m_Toolbar = toolbar;
	}

	public HostFixedData getHostFixedData()
	{
		return m_HostFixedData;
	}

	/**
	 * Parses the bytes from iOffset to iEnd through the emulation tree and acts on the sequence
	 * that ends among them. @return the offset of the first byte not yet parsed
	 */
	public int processSequence(byte[] seqBuffer, int iOffset, int iEnd)
	{
		boolean fMatched = m_Tree.processSequence(seqBuffer, iOffset, iEnd);
		int iNext = iOffset + m_Tree.getBytesProcessed();
		if (fMatched)
			processFunction(m_Tree.getFunctionToProcess(), m_Tree.getArgs(), m_Tree.getDataBuffer());
		return iNext;
	}

	private void processFunction(int iFunction, byte[] args, byte[] data)
	{
		if (null == data)
			data = new byte[0];
		switch (iFunction)
		{
		case 34:
			if ('H' == args[0])
				hostFixedData(data);
			break;
		case 84:
			security(args[0], data);
			break;
		case 149:
			m_Display.setHostResolution(new Dimension(JAWUtil.pullInt(args, 0), JAWUtil.pullInt(args, 2)));
			break;
		case 82:
			sessionOpen();
			break;
		case 29:
			m_Display.setColorModel(data, false, args[0], 0, true);
			break;
		case 32:
			drawTile(data);
			break;
		case 153:
			if (data.length >= 8)
				m_Display.updateCursorShape(JAWUtil.pullInt(data, 0), JAWUtil.pullInt(data, 2), data, 8, new Point(JAWUtil.pullInt(data, 4), JAWUtil.pullInt(data, 6)));
			break;
		case 39:
			if (('M' == args[0]) && (data.length >= 4))
				m_Display.hostMouseMove(new Point(JAWUtil.pullInt(data, 0), JAWUtil.pullInt(data, 2)));
			break;
		case 154:
			m_ui.remoteMsgBox(utf8(data), 0 != args[0]);
			break;
		case 155:
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(utf8(data)), null);
			break;
		case 160:
			if ((data.length > 0) && (null != m_Session.getFileTransferEngine()))
				m_Session.getFileTransferEngine().TransferData(data);
			break;
		case 165:
			m_ui.noFileTransfer();
			// the refusal answers the pending request, so the wait cursor it put on goes
			m_Session.getFileXferPanel().setCursor(Cursor.getDefaultCursor());
			break;
		case 83:
			m_Session.end();
			closeDisplay();
			break;
		case 48:
			gatewaySequence(data);
			break;
		default:
			// plain text and sequences this client does not use
			break;
		}
	}

	/**
	 * The host's fixed data: checks its version, settles the encryption level with the user's
	 * settings and tells the host the level.
	 */
	private void hostFixedData(byte[] data)
	{
		m_HostFixedData = new HostFixedData(data);
		if (m_HostFixedData.isOlderThan(10, 5))
		{
			m_ui.oldHost();
			endQuietly();
			return;
		}
		if (0 != (m_HostFixedData.getFlags() & HostFixedData.NO_RESTART))
			m_Toolbar.disableRebootHost();
		if (0 != (m_HostFixedData.getFlags() & HostFixedData.NO_CTRLALTDEL))
			m_Toolbar.disableCAD();
		if (0 != (m_HostFixedData.getFlags() & HostFixedData.NO_ONLINEOPTIONS))
			m_Toolbar.disableOnlineOptions();

		JAWCrypto crypto = m_Session.getCrypto();
		int iRequested = Integer.parseInt(m_Session.getRequestedEncryptionLevel()) - 1;
		int iHostLevel = m_HostFixedData.getEncryptionLevel();
		int iCapabilities = m_HostFixedData.getCapabilities();
		int iLevel = iHostLevel;
		if (iHostLevel < iRequested)
		{
			if (m_Session.denyLower())
			{
				refuse(JAWDefines.ENCRYPTIONLOWERED);
				return;
			}
			m_ui.remoteMsgBox(JAWDefines.LOWERENCRYPTIONLEVEL, false);
		}
		else if (iHostLevel > iRequested)
		{
			m_ui.remoteMsgBox(JAWDefines.ENCRYPTIONRAISED + levelName(iHostLevel), false);
		}
		if (JAWCrypto.CRYPT_LEVEL_SYMMETRIC == iLevel)
		{
			boolean fHostAES = 0 != (iCapabilities & JAWCrypto.CRYPT_AUTHCAP_WILL_USE_AES);
			if (fHostAES != (JAWCrypto.CRYPT_ALG_AES == crypto.getAlgorithm()) && m_Session.denyOther())
			{
				refuse(JAWDefines.DIFFERENTENCRYPTIONALGORITHM);
				return;
			}
		}
		crypto.setHisName(m_HostFixedData.getName());
		crypto.setHisCapabilities(iCapabilities);
		int iMatch = crypto.matchLevel(iLevel);
		if ((0 != iMatch) && (JAWCrypto.CRYPT_ERR_FALLBACKREQUEST != iMatch))
		{
			refuse((JAWCrypto.CRYPT_LEVEL_SYMMETRIC == iLevel) ? JAWDefines.CANNOTCONNECTLEVELSYMMETRIC : JAWDefines.CANNOTCONNECTLEVELPCA);
			return;
		}
		if (JAWCrypto.CRYPT_LEVEL_NONE != iLevel)
			m_RemoteFixedData.enableEncryption();
		m_Session.enableErrorDetection(false);
		m_Session.disableErrorCorrection();

		byte[] caps = new byte[4];
		int iMyCaps = JAWCrypto.CRYPT_AUTHCAP_CAN_HANDLE_AES;
		if (JAWCrypto.CRYPT_ALG_AES == crypto.getAlgorithm())
			iMyCaps |= JAWCrypto.CRYPT_AUTHCAP_WILL_USE_AES;
		JAWUtil.putDWord(caps, 0, iMyCaps);
		send('E', iLevel + 1, caps);
		if (JAWCrypto.CRYPT_LEVEL_PCANYWHERE == iLevel)
			m_Session.enablePcAEncoding(true);
	}

	private static String levelName(int iLevel)
	{
		switch (iLevel)
		{
		case JAWCrypto.CRYPT_LEVEL_SYMMETRIC:	return JAWDefines.SYMMETRIC;
		case JAWCrypto.CRYPT_LEVEL_PCANYWHERE:	return JAWDefines.PCAENCODING;
		default:								return JAWDefines.THINHOSTLINUXENCRYPTIONLEVEL[0];
		}
	}

	/**
	 * Shows why the connection can't go on and ends it. The message belongs to the session's
	 * frame, which is not shown yet, so the frame is left for the applet to dispose.
	 */
	private void refuse(String szMessage)
	{
		m_ui.waitForHost(JAWConnectionUI.END_WAIT);
		m_ui.remoteMsgBox(szMessage, false);
		m_Session.end();
	}

	/** Key exchange and login. */
	private void security(byte bId, byte[] data)
	{
		if ('K' == bId)
		{
			JAWCrypto crypto = m_Session.getCrypto();
			ByteArray output = new ByteArray();
			int iResult = crypto.keyExchange(new ByteArray(data), output);
			if (iResult < 0)
			{
				refuse(JAWDefines.CANNOTCONNECTLEVELSYMMETRIC);
				return;
			}
			if (output.length() > 0)
				send('K', 0, output.bytes());
			if (0 == iResult)
				crypto.startExpanding();
		}
		else if ('L' == bId)
		{
			m_ui.getUserSecurityData(m_SecurityData, (data.length > 0) && (0 != data[0]));
		}
		else if ('A' == bId)
		{
			JAWDefines.AUTHFLAG = (data.length > 0) && (0 == data[0]);
			if (JAWDefines.AUTHFLAG)
				m_ui.getUserSecurityData(m_SecurityData, true);
		}
	}

	/**
	 * The security dialog's answer: true on Cancel or a lost connection, false once the
	 * SecurityData holds the login name and password.
	 */
	public void securityConnect(boolean fCancel)
	{
		if (fCancel)
		{
			JAWDefines.AUTHFLAG = false;
			endQuietly();
			return;
		}
		byte[] name = m_SecurityData.getLoginName();
		byte[] password = m_SecurityData.getPassword();
		byte[] login = new byte[name.length + password.length + 2];
		System.arraycopy(name, 0, login, 0, name.length);
		System.arraycopy(password, 0, login, name.length + 1, password.length);
		send('L', 0, login);
	}

	/** The host has finished the handshake: the window opens and the host learns our options. */
	private void sessionOpen()
	{
		JAWDefines.AUTHFLAG = false;
		m_fSessionOpen = true;
		m_ui.waitForHost(JAWConnectionUI.END_WAIT);
		m_Display.centerFrame();
		m_Display.showDisplay();
		send('R', 0, m_RemoteFixedData.getBytes());
		sendVarData();
	}

	/** Expands a DEFLATE tile and draws it. */
	private void drawTile(byte[] data)
	{
		if (data.length < 8)
			return;
		int iWidth = JAWUtil.pullInt(data, 4);
		int iHeight = JAWUtil.pullInt(data, 6);
		byte[] compressed = new byte[data.length - 8];
		System.arraycopy(data, 8, compressed, 0, compressed.length);
		byte[] pixels = new byte[iWidth * iHeight];
		CZipExpand unzip = new CZipExpand();
		unzip.Initialize(false);
		if (unzip.Expand(compressed, pixels) < 0)
			return;
		m_Display.drawBitmap(iWidth, iHeight, pixels, JAWUtil.pullInt(data, 0), JAWUtil.pullInt(data, 2));
	}

	/**
	 * A gateway or access server frame, its bytes placed at the header offsets DoGWclient uses:
	 * [4] command, [5] bits, [6] server id, the challenge at [12].
	 */
	private void gatewaySequence(byte[] data)
	{
		byte[] seq = new byte[Math.max(data.length + 3, 53)];
		System.arraycopy(data, 0, seq, 3, data.length);
		if (1 == seq[4])		// logon
		{
			boolean fGroupPassword = 0 != (seq[5] & 4);
			if (0 != (seq[5] & 0x80))
			{
				// the server rejected the password: ask the user again; no entry ends the call
				JAWGatewayPasswordDlg dlg = new JAWGatewayPasswordDlg(new JFrame(),
						(0x42 == seq[6]) ? JAWDefines.ENTERGACCESSSERVERPASSWORD : JAWDefines.ENTERGATEWAYPASSWORD, true);
				dlg.centerDialog(JAWDialog.CENTER_GLOBAL);
				dlg.show();
				dlg.waitForUser();
				String szPassword = dlg.getPassword();
				if ((null == szPassword) || (0 == szPassword.length()))
				{
					endQuietly();
					return;
				}
				if (fGroupPassword)
					pcAnywhere.m_szCSgpw = szPassword;
				else
					pcAnywhere.m_szCSpw = szPassword;
			}
			if (0 == (seq[5] & 1))
				return;
			byte[] challenge = new byte[20];
			System.arraycopy(seq, 12, challenge, 0, 20);
			byte[] reply = new byte[53];
			reply[0] = LEADIN_REMOTE;
			reply[1] = 0x59;
			reply[2] = 50;
			reply[4] = 65;		// credentials
			reply[6] = 0x25;
			reply[9] = 8;
			reply[10] = 'd';
			byte[] password = GWPassword.encryptText(pcAnywhere.m_szCSpw, challenge);
			byte[] groupPassword = GWPassword.encryptText(pcAnywhere.m_szCSgpw, challenge);
			if ((null == password) || (null == groupPassword))
			{
				endQuietly();
				return;
			}
			System.arraycopy(password, 0, reply, 12, password.length);
			if (fGroupPassword)
				System.arraycopy(groupPassword, 0, reply, 32, groupPassword.length);
			m_Session.transmit(reply);
		}
		else if (2 == seq[4])	// logged on: call the chosen host
		{
			byte[] call = new byte[73];
			call[0] = LEADIN_REMOTE;
			call[1] = 0x59;
			call[2] = 70;
			call[4] = 66;
			call[6] = 0x25;
			JAWUtil.putString(call, 9, pcAnywhere.m_szCShost);
			JAWUtil.putString(call, 41, pcAnywhere.m_szCSgroup);
			m_Session.transmit(call);
		}
		else if ((4 == seq[4]) || (5 == seq[4]))	// the server ended the logon, or is at its maximum
		{
			refuse((5 == seq[4])
					? Messages.getString("HostSearchReceiveThread.The_Gateway_is_at_maximum_and_cannot_accept_connections_26")
					: (0x42 == seq[6])
						? Messages.getString("HostSearchReceiveThread.Access_server_authentication_failed_29")
						: Messages.getString("HostSearchReceiveThread.Gateway_authentication_failed_28"));
		}
	}

	/** Sends 6F id sub n n payload. */
	private void send(int iId, int iSub, byte[] payload)
	{
		m_Session.transmit(frame(iId, iSub, payload));
	}

	private static byte[] frame(int iId, int iSub, byte[] payload)
	{
		if (null == payload)
			payload = new byte[0];
		byte[] frame = new byte[5 + payload.length];
		frame[0] = LEADIN_REMOTE;
		frame[1] = (byte) iId;
		frame[2] = (byte) iSub;
		JAWUtil.putWord(frame, 3, payload.length);
		System.arraycopy(payload, 0, frame, 5, payload.length);
		return frame;
	}

	private static String utf8(byte[] data)
	{
		try
		{
			return new String(data, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			return new String(data);
		}
	}

	private static byte[] utf8(String text)
	{
		try
		{
			return text.getBytes("UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			return text.getBytes();
		}
	}

	/** Ends the session without a lost-connection message and closes its window. */
	private void endQuietly()
	{
		m_Session.end();
		closeDisplay();
	}

	private void closeDisplay()
	{
		if (null != m_Display)
		{
			m_Display.clearDisplayPanel();
			m_Display.closeFrame();
		}
	}

	//
	// The user's requests
	//

	public void endSessionHandler(boolean fPrompt)
	{
		m_Session.end(frame('X', fPrompt ? 1 : 0, null));
	}

	/** The host can be told to take no further call when the session ends. */
	public boolean okToCancelHost()
	{
		return m_fSessionOpen;
	}

	public void hostRebootHandler()
	{
		m_Session.end(frame('B', 0, null));
		closeDisplay();
	}

	public void hostCADHandler()
	{
		send('C', 0, null);
	}

	public void mouseHandler(MouseEvent e, Point ScaledPoint)
	{
		int iId;
		switch (e.getID())
		{
		case MouseEvent.MOUSE_PRESSED:	iId = 2; break;
		case MouseEvent.MOUSE_RELEASED:	iId = 3; break;
		case MouseEvent.MOUSE_DRAGGED:	iId = 4; break;
		case MouseEvent.MOUSE_MOVED:	iId = 1; break;
		default:						return;
		}
		int iButtons = 0;
		int iModifiers = e.getModifiersEx();
		if (0 != (iModifiers & InputEvent.BUTTON1_DOWN_MASK))
			iButtons |= 1;
		if (0 != (iModifiers & InputEvent.BUTTON2_DOWN_MASK))
			iButtons |= 2;
		if (0 != (iModifiers & InputEvent.BUTTON3_DOWN_MASK))
			iButtons |= 4;
		byte[] payload = new byte[6];
		JAWUtil.putWord(payload, 0, ScaledPoint.x);
		JAWUtil.putWord(payload, 2, ScaledPoint.y);
		payload[4] = (byte) iButtons;
		payload[5] = (byte) iId;
		send('m', 0, payload);
	}

	public void mouseWheelHandler(MouseWheelEvent e)
	{
		byte[] payload = new byte[5];
		JAWUtil.putWord(payload, 0, e.getX());
		JAWUtil.putWord(payload, 2, e.getY());
		payload[4] = (byte) e.getWheelRotation();
		send('w', 0, payload);
	}

	public void keyboardHandler(KeyEvent e)
	{
		int iId;
		if (KeyEvent.KEY_PRESSED == e.getID())
			iId = 1;
		else if (KeyEvent.KEY_RELEASED == e.getID())
			iId = 2;
		else
			return;
		char cKey = e.getKeyChar();
		sendKey(iId, e.getKeyCode(), (KeyEvent.CHAR_UNDEFINED == cKey) ? 0 : cKey, e.getModifiersEx());
		e.consume();
	}

	private void sendKey(int iId, int iKeyCode, int iChar, int iModifiers)
	{
		byte[] payload = new byte[7];
		payload[0] = (byte) iId;
		JAWUtil.putWord(payload, 1, iKeyCode);
		JAWUtil.putWord(payload, 3, iChar);
		JAWUtil.putWord(payload, 5, iModifiers);
		send('k', 0, payload);
	}

	/** A key pressed and released. */
	private void sendKeyStroke(int iKeyCode)
	{
		sendKey(1, iKeyCode, 0, 0);
		sendKey(2, iKeyCode, 0, 0);
	}

	public void altKeyHandler(boolean pressed)
	{
		sendKey(pressed ? 1 : 2, KeyEvent.VK_ALT, 0, pressed ? InputEvent.ALT_DOWN_MASK : 0);
	}

	public void insertKeyHandler()		{	sendKeyStroke(KeyEvent.VK_INSERT);	}
	public void printScreenHandler()	{	sendKeyStroke(KeyEvent.VK_PRINTSCREEN);	}
	public void scrollLockHandler()		{	sendKeyStroke(KeyEvent.VK_SCROLL_LOCK);	}
	public void pauseHandler()			{	sendKeyStroke(KeyEvent.VK_PAUSE);	}
	public void capsLockHandler()		{	sendKeyStroke(KeyEvent.VK_CAPS_LOCK);	}
	public void numLockHandler()		{	sendKeyStroke(KeyEvent.VK_NUM_LOCK);	}

	public void refreshDisplay()
	{
		send('D', 0, null);
	}

	/** 0 as the host sends, 1 two colours, 2 four, 3 sixteen. */
	public int getColorScaling()
	{
		return m_iColorScaling;
	}

	public void setColorScaling(int iColorVal)
	{
		m_iColorScaling = iColorVal;
		m_RemoteFixedData.setColorScaling(iColorVal);
		m_VariableData.setColorScaling(iColorVal);
	}

	public int getHostNumColors()
	{
		return (null == m_HostFixedData) ? 256 : m_HostFixedData.getNumColors();
	}

	public boolean getReduceDesktopState()				{	return m_VariableData.getReduceDesktopState();	}
	public void setReduceDesktopState(boolean fReduce)	{	m_VariableData.setReduceDesktopState(fReduce);	}
	public boolean getActiveWindowTrackState()			{	return m_VariableData.getActiveWindowTrackState();	}
	public void setActiveWindowTrackState(boolean fTrack)	{	m_VariableData.setActiveWindowTrackState(fTrack);	}
	public boolean getHostKeyboardLock()				{	return m_VariableData.getLockHostKeyboard();	}
	public void setHostKeyboardLock(boolean fLock)		{	m_VariableData.setLockHostKeyboard(fLock);	}
	public boolean getHostScreenBlank()					{	return m_VariableData.getBlankHostScreen();	}
	public void setHostScreenBlank(boolean fBlank)		{	m_VariableData.setBlankHostScreen(fBlank);	}
	public boolean okToBlankHostScreen()				{	return true;	}

	/** Sends the online options: the variable data and its checksum. */
	public void sendVarData()
	{
		byte[] data = m_VariableData.getData();
		byte[] payload = new byte[data.length + 1];
		System.arraycopy(data, 0, payload, 0, data.length);
		payload[data.length] = m_VariableData.getChecksum();
		send('V', 0, payload);
	}

	public void sendClipboardDataToHost()
	{
		try
		{
			Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if ((null != contents) && contents.isDataFlavorSupported(DataFlavor.stringFlavor))
				send('c', 0, utf8((String) contents.getTransferData(DataFlavor.stringFlavor)));
		}
		catch (Exception e)
		{
			// nothing on the clipboard to send
		}
	}

	public void getClipboardFromHost()
	{
		send('g', 0, null);
	}

	public void PauseRemoteControl(boolean fPause)
	{
		send('P', fPause ? 1 : 0, null);
	}

	public void StartFileTransferOnHost()
	{
		PauseRemoteControl(true);
		send('T', 0, null);
		m_Session.getFileTransferEngine().SendStatusPacket();
	}

	/** The engine cancels a transfer itself (its action 11), so the session keeps no flag. */
	public void setFileTransferCancelledInitial(boolean fCancelledInitial)
	{
	}

	public void setFileTransferCancel(boolean fCancel)
	{
	}

	public boolean isVirtualMachine()
	{
		return (null != m_HostFixedData) && m_HostFixedData.isVirtualMachine();
	}

	public boolean isThinHost()
	{
		return (null != m_HostFixedData) && m_HostFixedData.isThinHost();
	}

	/** The connection is gone: the window closes. */
	public void shutdown()
	{
		m_fSessionOpen = false;
		closeDisplay();
	}
}
