/**
 * Toolbar updates the session makes in response to the host.
 */
interface IToolbarControl
{
	/** host said not to allow reboot host */
	public void disableRebootHost();
	/** host said not to allow CAD */
	public void disableCAD();
	/** disable the clipboard */
	public void disableClipBoard();
	/** disable the online options */
	public void disableOnlineOptions();
	/** update the cursor shape */
	public void updateCursorShape( int iX, int iY, byte[] pcAmap, int iPackedLength);
	/** pop out the EZ zoom button */
	public void popEzZoomButton();
	/** pop out the screen scaling button */
	public void popScreenScalingButton();
	/** enabled the screen scaling button */
	public void enableScreenScalingButton();
	/**
	 * Turns on the matching toolbar buttons.
	 */
	public void enableEzScrollButton();
	public void enableToggleScrollbarsButton();
	/** set the encryption icon for the given level */
	public void setEncryptionIcon( int iLevel);
	/** enable or disable a file transfer toolbar button */
	public void enableFileTransferToolbarButton( int iIndex, boolean fEnable);
}
