import javax.swing.JOptionPane;

/** 
     This class asks the user whether the host should be restarted.
     
@see	   JAWDialog
*/
class RebootHostDialog
{
	private JAWJButton              m_YesButton = null, m_NoButton = null;
	private java.awt.Component      m_EventTarget;
	
	/** Set up the dialog and display it.
        @param Owner Frame to use as inherited owner of this dialog.
        @param EventTarget Component to use as event target for dialog
                           dismission event.
        @param hostName name of the host, shown in the prompt.
	*/ 
	RebootHostDialog(JAWMainFrame Owner, java.awt.Component EventTarget, 
	                 String hostName)
	{
		m_EventTarget = EventTarget;
		
		if ( JOptionPane.showConfirmDialog( Owner, JAWDefines.RESTARTHOSTQ + 
		                          hostName + Messages.getString("RebootHostDialog.____1"),
		                          JAWDefines.RESTARTHOST,
		                          JOptionPane.YES_NO_OPTION,
		                          JOptionPane.QUESTION_MESSAGE ) 
		        == JOptionPane.YES_OPTION )
            dismissDialog(true);
		else
		    dismissDialog(false);
	}
	
	public void dismissDialog(boolean bRestart)
	{
		// if the user selected restart, send a reboot request to the
		// event target, otherwise send a dismiss dialog request
		
		if (bRestart == true)
	    {
	        CustomEvent ce = 
	               new CustomEvent(this,2004);
	        m_EventTarget.dispatchEvent(ce);
	    }
	    else
	    {
	        CustomEvent ce = 
	               new CustomEvent(this,2002);
	        m_EventTarget.dispatchEvent(ce);
        }
    }
}
