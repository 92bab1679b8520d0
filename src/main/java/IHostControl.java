/**
 * Controls and settings that act on the remote host during a session.
 */
interface IHostControl
{
	/** return the number of colors the host is currently running at */
	public int getHostNumColors();
	/** return true/false based on the Host keyboad lock state */
	public boolean getHostKeyboardLock();
	/** set the host keyboard Lock */
	public void setHostKeyboardLock( boolean fLock);
	/** return true/false based on the Host screen blank value treats a
	 * blanked Host screen as screen blank. */
	public boolean getHostScreenBlank();
	/** set the host screen blank [fBlank==true] or turn it off */
	public void setHostScreenBlank( boolean fBlank);
	/** check to see if the user cancels the blanking Host screen ret TRUE if
	 * ok FALSE if not ok */
	public boolean okToBlankHostScreen();
	/** get the current color scaling value */
	public int getColorScaling();
	/** set the current color scaling value */
	public void setColorScaling( int iColorVal);
	/** send var options message encoded data */
	public void sendVarData();
	/** get the current reduce desktop state */
	public boolean getReduceDesktopState();
	/** set the current value of reduce desktop */
	public void setReduceDesktopState( boolean fReduce);
	/** get the current state of track active window */
	public boolean getActiveWindowTrackState();
	/** set the current state of track active window */
	public void setActiveWindowTrackState( boolean fTrack);
	/** user event occurred */
	public void altKeyHandler( boolean pressed);
	/**
	 * Handlers for special keys that are forwarded to the host.
	 */
	public void insertKeyHandler();
	public void printScreenHandler();
	public void scrollLockHandler();
	public void pauseHandler();
	public void capsLockHandler();
	public void numLockHandler();
	/** called when something has happened to invoke the cad sequence */
	public void hostCADHandler();
	public void hostRebootHandler();
	public void StartFileTransferOnHost();
	/**
	 * True pauses remote control, false resumes it.
	 */
	public void PauseRemoteControl(boolean fPause);
	/** nuke data strucutures and stop all threads/sockets */
	public void shutdown();
	/** send the clipboard data to the host */
	public void sendClipboardDataToHost();
	/** get the host clipboard */
	public void getClipboardFromHost();

	/**
	 * Properties of the connected host.
	 */
	public boolean isVirtualMachine();
	
	public boolean isThinHost();

}
