import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Handles the session's protocol messages, input events and display updates.
 */
interface ISequenceControl
{
	public void hostRebootHandler();
	/** call to over ride close action for host */
	public void endSessionHandler( boolean fPrompt);
	/** return TRUE if it is ok to close the host end of the connection */
	public boolean okToCancelHost();
	public void mouseHandler( MouseEvent e, Point ScaledPoint);
	public void mouseWheelHandler( MouseWheelEvent e);
	public void keyboardHandler( KeyEvent e);
	public void shutdown();

	/**
	 * Parses the received bytes from iOffset to iEnd, handles a message that ends among them and
	 * returns the offset of the first byte not yet parsed.
	 */
	public int processSequence( byte[] seqBuffer, int iOffset, int iEnd);
	public void setDisplayComponent(IRemoteDisplay remoteDisplay);
	public void setToolbar( IToolbarControl toolbar);
	/** refresh the display */
	public void refreshDisplay();
	/** set the cancelled-initial flag */
	public void setFileTransferCancelledInitial( boolean fCancelledInitial);
	/** set cancel flag */
	public void setFileTransferCancel( boolean fCancel);
	/** get the fixed data */
	public HostFixedData getHostFixedData();
}
