/**
 * A simple thread that presents dialog the user must deal with on screen to
 * continue, separate from the main AWT thread. Make the dialog class derive
 * from JAWDialog.
 */
class SimpleDialogThread
    extends Thread
{
    private JAWDialog m_JAWDialog = null;
    private boolean m_Sleep = false;

    /**
     * Constructor
     *
     * @param threadName  The thread's name.
     * @param d       The dialog to enforce order against.
     */
    SimpleDialogThread(String threadName, JAWDialog d)
    {
        // The thread only shows the dialog; starting it is up to the caller.
        super(threadName);
        m_JAWDialog= d;
    }

    /**
     * Brings the utility dialog to the front and requests the focus for it.
     */
    public void dialogToFront()
    {
        m_JAWDialog.toFront();
        m_JAWDialog.requestFocus();
        m_JAWDialog.requestFocusInWindow();
    }


    // Shows the dialog and waits for the user.
    public void run()
    {
        // Blocks this thread, not the AWT event thread, until waitForUser returns.
        m_JAWDialog.show();
        m_JAWDialog.waitForUser();
    }

}
