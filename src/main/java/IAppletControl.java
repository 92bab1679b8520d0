/**
 * Applet-level actions: help page, full screen, attach or detach, display, cleanup, encryption
 * type.
 */
interface IAppletControl
{
	public void displayHelpURL();
	public void toggleFullScreen();
	public void toggleAttachDetach();
	public void showDisplay();
	public void clearAppletComponents();
	public int getEncryptionType();
}
