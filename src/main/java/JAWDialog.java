import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * The dialog class
 * 
 * 
 */
abstract class JAWDialog extends JDialog
{
	/**
	 * Values for centerDialog; any value other than CENTER_GLOBAL centers the dialog on the
	 * parent.
	 */
	public static final int CENTER_PARENT      = 0x01;   // center the dialog on the parent
	public static final int CENTER_GLOBAL      = 0x02;   // center the dialog on the screen
	
	/**
	 * Set when the dialog closes; waitForUser checks it so it can return at once without waiting.
	 */
	protected boolean     m_fDialogDismissed   = false;
	/**
	 * The value waitForUser returns; it stays false unless something sets it before the wait ends.
	 */
	protected boolean     m_fDataCollected     = false;
	
    /** 
     * Constructor
     * @param parentFrame	We're a subwindow of this 
     * @param sTitle		The dialog's title that will appear on the window bar
     * @param fModal		true:  wait for user interaction
     * 						false: exit immediately
     */
	JAWDialog(Frame parentFrame, String sTitle, boolean fModal)
	{
		// Every dialog gets a 12-point plain SansSerif font by default.
		super(parentFrame, sTitle, fModal);
		setFont(new Font("SansSerif", Font.PLAIN, 12)); //$NON-NLS-1$
	}

	// overloaded constructor
	JAWDialog(Dialog parentDialog, String sTitle, boolean fModal)
	{
		super(parentDialog, sTitle, fModal);
		setFont(new Font("SansSerif", Font.PLAIN, 12)); //$NON-NLS-1$
	}

	/**
	 * If the dialog is modal, we must wait for the user's OK or Cancel button click
	 * @return boolean		true:	our data has been collected (well, maybe)
	 * 						false:	the user Cancelled the operation
	 * 							or an error occurred here
	 */
	public synchronized boolean waitForUser()
	{
		// return immediately if the dialog was dismissed already
		// (not likely, but possible)
		if(m_fDialogDismissed)
			return m_fDataCollected;

		// wait() needs the monitor, which the synchronized method holds. The wait ends on notify
		// or after 5000 ms, whichever comes first, so a timeout returns whatever m_fDataCollected
		// holds at that moment.
		try
		{
			// wait for 5 seconds for m_fDialogDismissed
			wait(5000);
		}

		catch(InterruptedException ie)
		{
			// An interrupt counts as a cancel.
			return false;
		}
		
		return m_fDataCollected;
	}

	/**
	 * Centers the dialog on the screen (global) or the parent (local)
	 * 
	 * @param nHowToCenter JAWDialog.CENTER_PARENT or JAWDialog.CENTER_GLOBAL
	 */
	public void centerDialog(int nHowToCenter)
	{
		Dimension dDialogSize = getSize();
		Dimension dScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Frame     frmParent;
		Point     pLocation = new Point(0, 0);

		if(nHowToCenter == CENTER_GLOBAL)
		{
			// easy, find the location of the center of the screen for a centered dialog
			pLocation.x = (dScreenSize.width - dDialogSize.width) / 2;
			pLocation.y = (dScreenSize.height - dDialogSize.height) / 2;
		}
		
		else
		{
			// Any value other than CENTER_GLOBAL ends up here; the code uses the returned frame
			// with no null check.
			frmParent = JAWUtil.getParentFrame(this);
			
			Point pParentLocation = frmParent.getLocation();
			Dimension dParentSize = frmParent.getSize();
			
			// Example: a parent at x=100 that is 800 wide and a 200-wide dialog give
			// 100+(800-200)/2 = 400.
			pLocation.x = pParentLocation.x + (dParentSize.width - dDialogSize.width) / 2;
			pLocation.y = pParentLocation.y + (dParentSize.height - dDialogSize.height) / 2;
			
			// keep the dialog from starting off the top or left edge of the screen
			pLocation.x = Math.max(pLocation.x, 0);
	        // These clamps come before the right and bottom checks, so a dialog larger than the
	        // screen can still end up at a negative position.
	        pLocation.y = Math.max(pLocation.y, 0);

	        // if we DON'T end up entirely within the screen, go back
	        if ((pLocation.x + dDialogSize.width) > dScreenSize.width)
	            pLocation.x = dScreenSize.width - dDialogSize.width;

	        if ((pLocation.y + dDialogSize.height) > dScreenSize.height)
	            pLocation.y = dScreenSize.height - dDialogSize.height;
		}
		
		// The global branch does no clamping, so a dialog larger than the screen gets a negative
		// origin there.
		setLocation(pLocation.x, pLocation.y);
	}
	

}
