import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class is NOT a dialog.
 * Panel holding the split file trees and the status bar of the file transfer view.
 */ 
class WR_FT_JPanel extends JPanel
{
    private boolean m_fRemote                     = false;
    private WR_FT_FileTransferringDlg m_FileXferringDlg = null;
    private WR_FT_ProgressBar m_ProgressBar            = null;
    private WR_FT_JSplitPane  m_SplitPane              = null;
    private WR_FT_StatusBar   m_StatusBar              = null;

    private WR_FT_JTree       m_LocalTree              = null;
    private WR_FT_JTree       m_HostTree               = null;
    private ImageIcon         m_Icon                   = null;

    private JPanel            m_HostPanel              = null;
    private JPanel            m_RemotePanel            = null;

    private ISessionControl   m_RemoteSession          = null;

    private boolean           m_fYesNo                 = false;
    /**
     * Public so other classes can read the current operation record directly.
     */
    public WR_FT_OP_INFO      m_OP_Info              = null;
    /**
     * Set from outside through setTransferCancelled; once true, later drop node updates are
     * skipped but the transferring dialog is still told to finish.
     */
    private boolean 		  transferCancelled		   = false;
    

    /**
     * Create this object.
     * @param remSession ISessionControl Specifies the parent remote session object for this object.
     * @param dimension Dimension Preferred size of this panel.
     */
    WR_FT_JPanel(ISessionControl remSession, Dimension dimension)
    {
      m_RemoteSession = remSession; // Store this instance of the remote session
      m_fRemote       = true;       // Indicate that this panel is part of a remote session
      
      setLayout(new BorderLayout());      // Create a new BorderLayout for this panel
      setPreferredSize(dimension);        // Set the best size for this panel

      m_SplitPane = new WR_FT_JSplitPane(remSession, this);
      m_SplitPane.setSize(dimension.width, dimension.height);
      m_SplitPane.setDividerLocation(0.5);

      m_StatusBar       = new WR_FT_StatusBar(300, 20);
      JPanel statusPanel = new JPanel();
      statusPanel.setLayout(new BorderLayout());
      statusPanel.setSize(dimension.width, 50);
      statusPanel.add(m_StatusBar, BorderLayout.WEST);

      add(m_SplitPane, BorderLayout.CENTER);  // Put this component in the center of the panel
      add(statusPanel, BorderLayout.SOUTH );  // Put this component in the south of the panel
      
      // The trees are taken from the split pane only after it is laid out, so m_LocalTree and
      // m_HostTree are null until construction ends.
      doLayout();

      m_LocalTree = m_SplitPane.getLeftTree(); // From here on 'm_LocalTree' will point to the local tree
      m_HostTree = m_SplitPane.getRightTree();    // From here on 'm_HostTree'  will point to the remote host tree    
    } // WR_FT_JPanel
    
    WR_FT_JPanel(ISessionControl remSession, Dimension dimension, boolean view) 
	{
  	      m_RemoteSession = remSession; // Store this instance of the remote session
  	      
  	      setLayout(new BorderLayout());      // Create a new BorderLayout for this panel
  	      setPreferredSize(dimension);        // Set the best size for this panel

  	      m_SplitPane = new WR_FT_JSplitPane(remSession, this);
  	      m_SplitPane.setSize(dimension.width, dimension.height);
  	      m_SplitPane.setDividerLocation(0.5);
  	      m_LocalTree = m_SplitPane.getLeftTree(); // From here on 'm_LocalTree' will point to the local tree
  	      m_HostTree = m_SplitPane.getRightTree();    // From here on 'm_HostTree'  will point to the remote host tree    
  	      
  	      m_StatusBar       = new WR_FT_StatusBar(300, 20);
  	      JPanel statusPanel = new JPanel();
  	      statusPanel.setLayout(new BorderLayout());
  	      statusPanel.setSize(dimension.width, 50);
  	      statusPanel.add(m_StatusBar, BorderLayout.WEST);
  	      //get the pane's host and the remote 
  	      m_HostPanel = (JPanel) m_SplitPane.getRightComponent();
  	      m_RemotePanel = (JPanel) m_SplitPane.getLeftComponent();
  	      //add the split file explorer, or only the host panel
  	      if(view)        
  	        add(m_SplitPane, BorderLayout.CENTER);  // Put this component in the center of the panel
  	      else 
  	    	add(m_HostPanel, BorderLayout.CENTER);  // Put this component in the center of the panel
  	      add(statusPanel, BorderLayout.SOUTH );  // Put this component in the south of the panel
  	      
  	      doLayout();
  	     
  	    } // WR_FT_JPanel

    /**
     * Get all the files and folders within the supplied path.
     * @param opInfo WR_FT_OP_INFO Path and associated information.
     */
    public void getFileList(WR_FT_OP_INFO opInfo)
    {
      // Action 5 requests a file list; the reply comes back through processFileTransferAction,
      // which expands the source tree with it.
      opInfo.m_iAction = WR_FT_OP_INFO.EXPAND_FOLDER;
      performFileTransferAction(opInfo);
    } // getFileList

    /**
     * This method will collect the drive list for the host tree.
     * The results of this method will be stored in 'WR_FT_Tree' instances.
     */
    public void initDriveList()
    {
      WR_FT_OP_INFO opInfo = new WR_FT_OP_INFO(); // Create an instance to hold information about this file access event
      // Source and destination are the same tree, so performFileTransferAction classes this
      // request as host to host, type 3.
      opInfo.m_iAction = WR_FT_OP_INFO.GET_DRIVE_LIST;
      opInfo.m_SourceTree = m_HostTree; opInfo.m_DestinTree = m_HostTree;
      performFileTransferAction(opInfo);
    } // initDriveList
    
    public void initDriveListRemote() 
    {
      WR_FT_OP_INFO opInfo = new WR_FT_OP_INFO(); // Create an instance to hold information about this file access event
      // The local tree is flagged before the request so the reply is shown as local drives.
      m_LocalTree.setLocalTree(true);
      opInfo.m_iAction = WR_FT_OP_INFO.GET_DRIVE_LIST;
      opInfo.m_SourceTree = m_LocalTree; opInfo.m_DestinTree = m_LocalTree;
      performFileTransferAction(opInfo);
    } // initDriveListRemote

    /**
     * Handle the result of a file transfer engine action.
     */
    public void processFileTransferAction(WR_FT_OP_INFO opInfo)
    {
    	//redirect between the menubar file selection and FileTransferDialog file selection 
    	int iOpType;
    	// While the main operation record is of type 1, which is transfer between two panels, its
    	// trees override those on the incoming record so the reply reaches the panel that started
    	// it.
    	if(getMainFrame().getOPINFO().m_iOperationType == WR_FT_OP_INFO.HOSTTOHOST){
        	iOpType = WR_FT_OP_INFO.HOSTTOHOST;
        }else{
        	iOpType = opInfo.m_iOperationType;        	
        }
      switch (iOpType)
      {
         // Each case restores the tree pair matching the direction chosen in
         // performFileTransferAction; an unknown type keeps the trees already in the record.
         case WR_FT_OP_INFO.HOSTTOHOST :
            opInfo.m_DestinTree = getMainFrame().getOPINFO().m_DestinTree;
    	    opInfo.m_SourceTree = getMainFrame().getOPINFO().m_SourceTree;    
          break;
        case WR_FT_OP_INFO.HOSTTOREMOTE :
            opInfo.m_DestinTree = m_LocalTree;
            opInfo.m_SourceTree = m_HostTree;
          break;
        case WR_FT_OP_INFO.HOSTTOSELF :
          opInfo.m_DestinTree = m_HostTree;
    	  opInfo.m_SourceTree = m_HostTree;
      	  break;
        case WR_FT_OP_INFO.REMOTETOHOST :
            opInfo.m_DestinTree = m_HostTree;
            opInfo.m_SourceTree = m_LocalTree;
          break;
        case WR_FT_OP_INFO.REMOTETOSELF :
            opInfo.m_DestinTree = m_LocalTree;
    	    opInfo.m_SourceTree = m_LocalTree;
          break;
      } // switch

      switch (opInfo.m_iAction)
      {
         case WR_FT_OP_INFO.EXPAND_FOLDER : // File list received
             opInfo.m_SourceTree.expandTreeWithList(opInfo.m_FileList);
             break;
        case WR_FT_OP_INFO.FILE_ATTRIBUTES : // Edit properties
               // Only the first entry is checked, so the list must hold at least one element or
               // this throws.
               if (opInfo.m_FileList[0] == null) {
            	   JOptionPane.showConfirmDialog(this, JAWDefines.FILENOTFOUND, JAWDefines.FTERROR, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
               } else {

                 WR_FT_FilePropertiesDlg dlg = new WR_FT_FilePropertiesDlg(getMainFrame(), Messages.getString("WR_FT_JPanel.File_Properties_1"), opInfo, this);//$NON-NLS-1$
                 new DialogThread(Messages.getString("File transferring"), dlg).start();
               }break;
            case WR_FT_OP_INFO.UPDATE_STATUS : // Update progress bar
              // Assumes the parent component is itself a WR_FT_JPanel; any other parent makes this
              // cast throw.
              WR_FT_JPanel srcPnl = (WR_FT_JPanel)this.getParent();
              if (getMainFrame().getOPINFO().m_iOperationType == WR_FT_OP_INFO.HOSTTOHOST)
              {
                srcPnl = m_RemoteSession.getMainFrame().getOPINFO().m_SourceTree.getParentPanel();
              } 
              WR_FT_StatusBar sb = srcPnl.getStatusBar();
              if (sb != null)
              {
                // The status text shows the path of the first file entry, so a progress update
                // needs a non-empty list.
                sb.updateText(opInfo.m_FileList[0].m_Path);
                WR_FT_ProgressBar wrFTPB = null;
                
                if (m_FileXferringDlg != null) {
                    wrFTPB = m_FileXferringDlg.getProgressBar();	  
                }
                if (wrFTPB != null) {
                    wrFTPB.setValue(opInfo.m_iNumber);//update the bar
                }
              }
              break;
        case WR_FT_OP_INFO.UPDATE_PROGRESS : // Update directory progress bar
              WR_FT_ProgressBar wrFTPB = null;
              if (m_FileXferringDlg != null)
              {
            	  wrFTPB = m_FileXferringDlg.getProgressBar();
              }
              if (wrFTPB != null)
              {
                  wrFTPB.setValue(opInfo.m_iNumber);
              }
              break;
        case WR_FT_OP_INFO.END_FILE_XFER : // Update drop node
             if (m_FileXferringDlg != null)
		 	  {
       		  // A cancelled transfer skips the tree refresh, but the dialog is closed in either
       		  // case.
       		  if(!transferCancelled) opInfo.m_DestinTree.upDateDropNode(opInfo);
       		  m_FileXferringDlg.transferCancelled();
		 	  }
		  break;
        case WR_FT_OP_INFO.CANCEL_TRANSFER : // Cancel operation
        		if (m_FileXferringDlg != null)
      		    {
        			m_FileXferringDlg.transferCancelled();
      		    }
        		break;
        case WR_FT_OP_INFO.UPDATE_FT_DATA : // Update displayed transfer info
        	//redirect between the menubar file selection and FileTransferDialog file selection
        	if (getMainFrame().getOPINFO().m_iOperationType == WR_FT_OP_INFO.HOSTTOHOST){        	
        		// For a type 1 operation the progress dialog lives on the source panel, so the
        		// update goes to that panel's dialog using the shared record; that dialog must
        		// exist or this throws.
        		m_RemoteSession.getMainFrame().getOPINFO().m_SourceTree.getParentPanel().m_FileXferringDlg.updateDisplayedFTInfo(getMainFrame().getOPINFO());
        	}else if (m_FileXferringDlg != null)
      		 {
      		    m_FileXferringDlg.updateDisplayedFTInfo(opInfo);	 
      		 } break;
        case WR_FT_OP_INFO.DELETE : // File delete completed
        	{
        		opInfo.m_SourceTree.removeDeletedNodes(opInfo);     		
        	} break;
        case WR_FT_OP_INFO.NEW_FOLDER : opInfo.m_SourceTree.addNewFolder(opInfo); break; // Add folder
      } // switch
       // Every reply restores the normal cursor, undoing the wait cursor set when the request was
       // sent.
       setCursor(Cursor.getDefaultCursor());
      return;
    } // processFileTransferAction
    
    /**
     * Apply the cursor to this panel, both trees and the toolbar.
     */
    @Override
	public void setCursor(Cursor cursor)
    {
      // If the toolbar or a tree is not reachable yet, only this panel gets the default cursor, so
      // the requested cursor is lost everywhere.
      try 
      {
        super.setCursor(cursor); m_HostTree.setCursor(cursor);
        m_LocalTree.setCursor(cursor);
        ((Toolbar)getMainFrame().getMainPanel().getToolbar()).setCursor(cursor);
      } catch (Exception e)
      {
        super.setCursor(Cursor.getDefaultCursor());
      } // try
    } // setCursor

    /**
     * Actually perform 'drag & drop'
     * @param opInfo WR_FT_OP_INFO
     */
    public void performFileTransferAction(WR_FT_OP_INFO opInfo)
    {
      /////////////////////////////////////////////////////////////////////////// 
      // Define the direction of the file transfer.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // Direction is found by comparing tree identity: local to local is 5, local to host 4, host
      // to local 2, within the host tree 3, and any other pair, such as two different panels, 1.
      if (opInfo.m_SourceTree == m_LocalTree) // Is the sending end local?
      {
        if (opInfo.m_SourceTree == opInfo.m_DestinTree) // Is the receiving end also local?
          opInfo.m_iOperationType = WR_FT_OP_INFO.REMOTETOSELF;  // Yes: local to local
        else
          opInfo.m_iOperationType = WR_FT_OP_INFO.REMOTETOHOST; // No: local to host
      } else if (opInfo.m_DestinTree == m_LocalTree) // Is the receiving end local?
        opInfo.m_iOperationType = WR_FT_OP_INFO.HOSTTOREMOTE; // Yes: host to local
      else if (opInfo.m_DestinTree == opInfo.m_SourceTree)
      {
        opInfo.m_iOperationType = WR_FT_OP_INFO.HOSTTOSELF; // Host to host within the same tree
      } else
        opInfo.m_iOperationType = WR_FT_OP_INFO.HOSTTOHOST;

      // The engine works on the copy while the original goes to the main frame, so later changes
      // to the copy do not alter the shared record.
      WR_FT_OP_INFO opInfo2 = new WR_FT_OP_INFO(opInfo); // Make a copy of what you are copying
      
      if (opInfo2.m_iAction == WR_FT_OP_INFO.MOVE) // Cut operation
      {
        enableFileMenuItem(JAWDefines.FILE_PASTE, false);
        // A cut empties the clipboard and disables its menu item before starting, so the same
        // items cannot be pasted twice.
        getMainFrame().setClipBoard(null);      // Replace clipboard with nothing
      } // if
      setMainOPINFO(opInfo);
         //redirect between menubar file selection and FileTransferDialog file selection
  	   if (opInfo2.m_iOperationType == WR_FT_OP_INFO.HOSTTOHOST) 
  	        opInfo2.m_iOperationType = WR_FT_OP_INFO.HOSTTOREMOTE;
	  
      // Only actions 1 and 2 open a progress dialog; the first file entry must exist because its
      // path forms the dialog title.
      if (opInfo2.m_iAction == WR_FT_OP_INFO.COPY || opInfo2.m_iAction == WR_FT_OP_INFO.MOVE)
      {
        String strPath = Messages.getString("WR_FT_JPanel.File_transfer___2") + opInfo.m_FileList[0].m_Path; //$NON-NLS-1$
        m_FileXferringDlg = new WR_FT_FileTransferringDlg(getMainFrame(), this, strPath, opInfo2); // Create a progress bar to indicate that the operation is in progress
        transferringFilesDlg(m_FileXferringDlg, opInfo2);
        // Local to local transfers run on their own thread here instead of going through the
        // session's engine.
        if (opInfo2.m_iOperationType == WR_FT_OP_INFO.REMOTETOSELF)
        {
        	WR_FT_EngineThread engineThread = new WR_FT_EngineThread(m_RemoteSession, opInfo2, m_FileXferringDlg);
        	engineThread.start();
        }else {
        	m_RemoteSession.getFileTransferEngine().performFileTransferAction(opInfo2);
        }       	
      } else m_RemoteSession.getFileTransferEngine().performFileTransferAction(opInfo2);
    } // performFileTransferAction

    /**
     * This method is used to switch between the single view and the double view
     * @param view true for the double view, false for the single view
     */
    public void switchView(boolean view){
    	// The host panel must be put back into the split pane before the pane is added again,
    	// because a Swing component can have only one parent.
    	if(view){
    		m_SplitPane.setRightComponent(m_HostPanel);
    		remove(m_HostPanel);
    		add(m_SplitPane, BorderLayout.CENTER);
    	}
    	else{
    	    remove(m_SplitPane);
    	    add(m_HostPanel, BorderLayout.CENTER);
    	}
    }
    /**
    * This method is called to display the file transfer dialog
    * @param WR_FT_FileTransferringDlg dlg
    * @param WR_FT_OP_INFO opInfoCopy
    */
    public void transferringFilesDlg(WR_FT_FileTransferringDlg dlg, WR_FT_OP_INFO opInfoCopy) {
         new DialogThread(Messages.getString("WR_FT_JPanel.File_Transferring_Dialog_3"), dlg).start(); //$NON-NLS-1$		
    }
    
    /**
     * Indicate that this process needs to be cancelled.
     */
    public void cancelFileXferringDlg()
    {
      if (m_FileXferringDlg != null) m_FileXferringDlg.cancelFileXfer();
    } // cancelFileXferringDlg

    /**
     * Enable a specific Menubar item and the associated buttons in the toolbar.
     * @param nItem int Menu item to enable
     * @param fEnable boolean True to enable the Menu item and accompaning buttons, False to disable them
     */
    public void enableFileMenuItem(int nItem, boolean fEnable)
    {
      getMainFrame().enableFileMenuItem(nItem, fEnable);
      getMainFrame().getMainPanel().getToolbar().enableFileTransferToolbarButton(nItem, fEnable);
      m_LocalTree.getPopupMenu().enableMenuItem(nItem, fEnable);
      m_HostTree.getPopupMenu().enableMenuItem (nItem, fEnable);
    } // enableFileMenuItem

    /**
     * Return the instance of the JTree that has the focus.
     */
    public WR_FT_JTree getTreeWithFocus()
    {
      // Returns null when neither tree has keyboard focus, so callers must check for null.
      if (m_LocalTree.hasFocus())
      		return m_LocalTree;
      else if (m_HostTree.hasFocus())
      		return m_HostTree;
      else 
    	  return null;
    } // getTreeWithFocus
    
    /**
     * Update the main OP_INFO instance with the supplied one (this starts you current operation).
     * @param opInfo WR_FT_OP_INFO
     */
    public void setMainOPINFO(WR_FT_OP_INFO opInfo)
    {
      getMainFrame().setOPINFO(opInfo);
    } // setMainOPINFO
    
    public WR_FT_OP_INFO getMainOPINFO()
    {
      return getMainFrame().getOPINFO();
    } // getMainOPINFO

    /**
     * Return the related statusbar connected to this panel.
     */
    public WR_FT_StatusBar getStatusBar()
    {
      return m_StatusBar;
    } // getStatusBar

    /**
     * Return the related JSplitPane connected to this panel.
     */
    public WR_FT_JSplitPane getJSplitPane()
    {
      return m_SplitPane;
    } // getJSplitPane

    /**
     * Return the related session control connected to this panel.
     */
    public ISessionControl getSessionControl()
    {
      return m_RemoteSession;
    } // getSessionControl

    /**
     * Return the related main frame connected to this panel.
     */
    public JAWMainFrame getMainFrame()
  {
    return m_RemoteSession.getMainFrame();
  } // getMainFrame

  public WR_FT_FileTransferringDlg getFileTransferDlg()
  {
      return m_FileXferringDlg;
  } // getFileTransferDlg

  public boolean isRemote()
  {
    return m_fRemote;
  } // isRemote
    
    public boolean getYesNoFlag() { return m_fYesNo; }
    public void setYesNoFlag(boolean fYesNo) { m_fYesNo = fYesNo; }
    public void setTransferCancelled(boolean value)
	{
		this.transferCancelled = value;
		
	}
} // WR_FT_JPanel
