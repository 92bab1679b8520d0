/**
 * Controls of the host screen view used by the toolbar and the option dialogs.
 */
interface IDisplayControl
{
	/** give the keyboard focus to the host screen view */
	public void setViewFocus();
	/** scale the host screen to the view [flag==true] or show it at full size */
	public void enableScreenScaling( boolean flag);
	/** turn dragging the host screen around on [inFlag==true] or off */
	public void enableEzScroll( boolean inFlag);
	/** return TRUE if it is ok to close the host end of the connection */
	public boolean okToCancelHost();
	/** get the hot key code */
	public int getHotKey();
	/** set the hot key code */
	public void setHotKey( int code);
}
