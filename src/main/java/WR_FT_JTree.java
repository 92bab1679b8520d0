import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * One side's file tree in the file-transfer view: the local file system on the left, the host's on
 * the right.
 *
 * The invisible root holds the drives (or file system roots); below them every node is a file or
 * a folder named by its last path segment, so a node's full path is its drive followed by the
 * labels on the way down. Folders are listed when they are expanded (host folders the first time
 * only); the reply comes back through the panel as expandTreeWithList. File operations are built here as WR_FT_OP_INFO
 * requests and handed to the parent panel, whose replies update the nodes through upDateDropNode,
 * removeDeletedNodes and addNewFolder.
 *
 * The replies for the host side arrive on the session's thread; every change to the nodes is made
 * on the event thread.
 */
class WR_FT_JTree extends JTree
{
	/**
	 * Label of the invisible root. getPathStringFromTreePath puts it before the first separator,
	 * so it must not contain one.
	 */
	private static final String	ROOT_NAME				= "Root";		//$NON-NLS-1$

	/**
	 * Delay before a host folder is listed again after an operation ended. The engine is still
	 * finishing the reply that reported the end when the tree hears of it; a new request sent at
	 * once would replace the operation record it is about to use.
	 */
	private static final int	HOST_REFRESH_DELAY		= 250;

	private WR_FT_JPanel			m_ParentPanel		= null;
	private WR_FT_JPopupMenu		m_PopupMenu			= null;
	private FolderModel				m_Model				= null;
	private WR_FT_DefaultMutableTreeNode	m_RootNode	= null;
	private WR_FT_TreeCellRenderer	m_Renderer			= null;
	private WR_FT_JTreeCellEditor	m_CellEditor		= null;

	/** Full path of the node being renamed, as it was before the edit. */
	private String					m_UneditedName		= null;
	/** True for the tree showing this machine's files. */
	private boolean					m_fLocal			= false;
	/** Answer of the last yes/no dialog, reported by JAWYesNoDlg. */
	private volatile boolean		m_fYesNo			= false;

	/** The folder whose listing was asked for last; a reply that does not name its folder goes here. */
	private WR_FT_DefaultMutableTreeNode	m_ExpandingNode	= null;
	/** True when the node being listed should be expanded once its listing arrives. */
	private boolean					m_fExpandWhenListed	= false;
	/** True while a listing is asked for from inside treeWillExpand. */
	private boolean					m_fInWillExpand		= false;
	/** Folders whose children have been listed at least once. */
	private Set<TreeNode>			m_ListedNodes		= Collections.newSetFromMap(new WeakHashMap<TreeNode, Boolean>());


	WR_FT_JTree(WR_FT_JPanel parentPanel)
	{
		super((TreeModel)null);

		m_ParentPanel = parentPanel;

		m_RootNode = new WR_FT_DefaultMutableTreeNode(ROOT_NAME, true);
		m_Model = new FolderModel(m_RootNode);
		setModel(m_Model);
		setRootVisible(false);
		setShowsRootHandles(true);

		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		m_Renderer = new WR_FT_TreeCellRenderer();
		setCellRenderer(m_Renderer);

		// Editing is only started by the tree itself, for a rename or a new folder; the editor
		// refuses every other start.
		m_CellEditor = new WR_FT_JTreeCellEditor(this, m_Renderer);
		setCellEditor(m_CellEditor);
		setEditable(true);
		// Clicking elsewhere during a rename commits the new name instead of dropping it.
		setInvokesStopCellEditing(true);

		m_PopupMenu = new WR_FT_JPopupMenu(this);

		TreeListener listener = new TreeListener();
		addTreeWillExpandListener(listener);
		addTreeSelectionListener(listener);
		addMouseListener(listener);
		addFocusListener(listener);
	} // WR_FT_JTree


	/**
	 * Mark this tree as the one showing this machine's files. Local listings give each entry's
	 * full path; host listings give the listed folder.
	 */
	public void setLocalTree(boolean fLocal)
	{
		m_fLocal = fLocal;
	} // setLocalTree

	public WR_FT_JPanel getParentPanel()
	{
		return m_ParentPanel;
	} // getParentPanel

	public WR_FT_JPopupMenu getPopupMenu()
	{
		return m_PopupMenu;
	} // getPopupMenu

	/**
	 * Full path of the node being renamed, as it was before the edit; its last segment is the old
	 * label.
	 */
	public String getUneditedName()
	{
		return m_UneditedName;
	} // getUneditedName

	public void setUneditedName(String name)
	{
		m_UneditedName = name;
	} // setUneditedName

	/**
	 * Receives the answer of the yes/no dialog asking whether to delete.
	 */
	public void setYesNoFlag(boolean fYesNo)
	{
		m_fYesNo = fYesNo;
	} // setYesNoFlag


	/**
	 * Show a listing. Entries with no path are drives, which go below the root. Otherwise the
	 * listed folder is found from the entries (the parent of each full path on the local side,
	 * the path itself on the host side); an empty or missing list goes to the folder asked for
	 * last. A folder's children are made to match the list: nodes of entries that are gone are
	 * removed, new entries are added, and nodes that stay keep their own subtrees.
	 * @param list WR_FT_File_Properties[] The listing, or null for an unreadable folder or no drives.
	 */
	public void expandTreeWithList(final WR_FT_File_Properties[] list)
	{
		runOnEventThread(new Runnable()
		{
			public void run()
			{
				showListing(list);
			}
		});
	} // expandTreeWithList


	/**
	 * A transfer into this tree has ended: list the destination folder again so the new items
	 * show. The destination may also be a renamed item, whose folder is then listed again.
	 * @param opInfo WR_FT_OP_INFO The finished operation; m_szDestinationPath names the destination.
	 */
	public void upDateDropNode(WR_FT_OP_INFO opInfo)
	{
		if (opInfo == null)
			return;

		final String strDestin = opInfo.m_szDestinationPath;
		runOnEventThread(new Runnable()
		{
			public void run()
			{
				refreshPath(strDestin);
			}
		});
	} // upDateDropNode


	/**
	 * Items of this tree have been deleted, or moved away: remove their nodes. On the local side
	 * a node is only removed when its file is really gone.
	 * @param opInfo WR_FT_OP_INFO m_FileList holds the full paths of the items.
	 */
	public void removeDeletedNodes(WR_FT_OP_INFO opInfo)
	{
		if ((opInfo == null) || (opInfo.m_FileList == null))
			return;

		final String[] paths = new String[opInfo.m_FileList.length];
		for (int i = 0; i < paths.length; i++)
			paths[i] = (opInfo.m_FileList[i] == null) ? null : opInfo.m_FileList[i].m_Path;

		runOnEventThread(new Runnable()
		{
			public void run()
			{
				removeNodes(paths);
			}
		});
	} // removeDeletedNodes


	/**
	 * A folder has been created: add its node, select it and start renaming it. A size of -1
	 * reports that it could not be created.
	 * @param opInfo WR_FT_OP_INFO m_FileList[0] holds the parent folder in m_Path and the name in m_Name.
	 */
	public void addNewFolder(WR_FT_OP_INFO opInfo)
	{
		if ((opInfo == null) || (opInfo.m_FileList == null) || (opInfo.m_FileList.length == 0) || (opInfo.m_FileList[0] == null))
			return;

		final WR_FT_File_Properties folder = new WR_FT_File_Properties(opInfo.m_FileList[0]);
		runOnEventThread(new Runnable()
		{
			public void run()
			{
				showNewFolder(folder);
			}
		});
	} // addNewFolder


	/**
	 * Carry out the popup menu item chosen.
	 * @param iItem int One of the item codes of WR_FT_JPopupMenu.
	 * @param e MouseEvent The release on the item.
	 */
	public void popupMenuAction(int iItem, MouseEvent e)
	{
		m_PopupMenu.setVisible(false);

		switch (iItem)
		{
			case WR_FT_JPopupMenu.iCUT:			selectedNodeCut();					break;
			case WR_FT_JPopupMenu.iCOPY:		selectedNodeCopy();					break;
			case WR_FT_JPopupMenu.iPASTE:		selectedNodePaste();				break;
			case WR_FT_JPopupMenu.iDELETE:		selectedNodeDelete();				break;
			case WR_FT_JPopupMenu.iPROPERTY:	selectedNodePropertiesDisplay();	break;
			case WR_FT_JPopupMenu.iRENAME:		selectedNodeRename();				break;
			case WR_FT_JPopupMenu.iNEWFOLDER:	createNewFolder();					break;
			default:															break;
		}
	} // popupMenuAction


	/**
	 * Path string of the first iCount components of a path: the root's label, a separator
	 * (File.separatorChar) and the full path of the last of those components. The text after the
	 * first separator is therefore the node's full path, "/tmp/a.txt" for "Root/" + "/tmp/a.txt".
	 * With only the root it is the root's label.
	 * @param path TreePath A path from the root.
	 * @param iCount int Number of components to use.
	 */
	public String getPathStringFromTreePath(TreePath path, int iCount)
	{
		if ((path == null) || (iCount < 1))
			return "";	//$NON-NLS-1$

		int		nCount	= Math.min(iCount, path.getPathCount());
		String	strFull	= null;
		for (int i = 1; i < nCount; i++)
			strFull = appendToPath(strFull, path.getPathComponent(i).toString());

		String	strRoot	= path.getPathComponent(0).toString();
		return (strFull == null) ? strRoot : strRoot + File.separatorChar + strFull;
	} // getPathStringFromTreePath


	/**
	 * Put the selected items on the clipboard to be moved by the next paste.
	 */
	public void selectedNodeCut()
	{
		putSelectionOnClipBoard(WR_FT_OP_INFO.MOVE);
	} // selectedNodeCut

	/**
	 * Put the selected items on the clipboard to be copied by each paste.
	 */
	public void selectedNodeCopy()
	{
		putSelectionOnClipBoard(WR_FT_OP_INFO.COPY);
	} // selectedNodeCopy


	/**
	 * Copy or move the clipboard's items into this tree: into the selected folder, or into the
	 * folder of the selected file. Pasting items into their own folder, or a folder into itself,
	 * is refused within one tree.
	 */
	public void selectedNodePaste()
	{
		JAWMainFrame	frame	= getMainFrame();
		WR_FT_OP_INFO	clip	= (frame == null) ? null : frame.getClipBoard();
		WR_FT_DefaultMutableTreeNode	folder	= getSelectedFolder();
		if ((clip == null) || (clip.m_FileList == null) || (clip.m_FileList.length == 0) || (folder == null))
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		String strDestin = getNodePath(folder);
		if ((clip.m_SourceTree == this) && !isPasteAllowed(clip.m_FileList, strDestin))
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		WR_FT_OP_INFO opInfo = new WR_FT_OP_INFO(clip);
		opInfo.m_DestinTree			= this;
		opInfo.m_szDestinationPath	= strDestin;
		m_ParentPanel.performFileTransferAction(opInfo);

		// A paste of cut items empties the clipboard.
		updateFileControls();
	} // selectedNodePaste


	/**
	 * Ask whether to delete the selected items and, on yes, delete them.
	 */
	public void selectedNodeDelete()
	{
		WR_FT_File_Properties[] list = getSelectedItems();
		if (list == null)
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		// The dialog is modal: setVisible returns once it has reported the answer through
		// setYesNoFlag.
		JAWYesNoDlg dlg = new JAWYesNoDlg(getMainFrame(), this,
			Messages.getString("WR_FT_JTree.Are_you_sure_you_want_to_delete_the_selected_items__1")); //$NON-NLS-1$
		dlg.setVisible(true);
		if (!m_fYesNo)
			return;

		WR_FT_OP_INFO opInfo = new WR_FT_OP_INFO();
		opInfo.m_iAction	= WR_FT_OP_INFO.DELETE;
		opInfo.m_FileList	= list;
		opInfo.m_SourceTree	= this;
		opInfo.m_DestinTree	= this;
		m_ParentPanel.performFileTransferAction(opInfo);

		// Local deletes are done by now. If one failed, the engine reports none of them, so the
		// nodes of the items that did go are removed here.
		if (m_fLocal)
		{
			String[] paths = new String[list.length];
			for (int i = 0; i < list.length; i++)
				paths[i] = list[i].m_Path;
			removeNodes(paths);
		}
	} // selectedNodeDelete


	/**
	 * Start editing the label of the selected file or folder. The editor sends the rename when the
	 * edit is committed.
	 */
	public void selectedNodeRename()
	{
		TreePath path = getSelectionPath();
		if ((getSelectionCount() != 1) || !isItemNode(path.getLastPathComponent()))
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		startRename(path);
	} // selectedNodeRename


	/**
	 * Create a folder named after the New Folder command, made unique, in the selected folder or
	 * in the folder of the selected file.
	 */
	public void createNewFolder()
	{
		WR_FT_DefaultMutableTreeNode folder = getSelectedFolder();
		if (folder == null)
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		// Expanding lists the folder, so the name can be checked against what is there; a local
		// folder is listed at once.
		TreePath folderPath = new TreePath(folder.getPath());
		if (!isExpanded(folderPath))
			expandPath(folderPath);

		String strParent = getNodePath(folder);
		WR_FT_File_Properties newFolder = new WR_FT_File_Properties(getUnusedName(folder, JAWDefines.NEWFOLDER), strParent, true);

		WR_FT_OP_INFO opInfo = new WR_FT_OP_INFO();
		opInfo.m_iAction			= WR_FT_OP_INFO.NEW_FOLDER;
		opInfo.m_FileList			= new WR_FT_File_Properties[] { newFolder };
		opInfo.m_szDestinationPath	= strParent;
		opInfo.m_SourceTree			= this;
		opInfo.m_DestinTree			= this;
		m_ParentPanel.performFileTransferAction(opInfo);
	} // createNewFolder


	/**
	 * Ask for the properties of the selected item; the panel shows them in a dialog when they
	 * arrive.
	 */
	public void selectedNodePropertiesDisplay()
	{
		TreePath path = getSelectionPath();
		if ((getSelectionCount() != 1) || (path.getLastPathComponent() == m_RootNode))
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		WR_FT_OP_INFO opInfo = new WR_FT_OP_INFO();
		opInfo.m_iAction	= WR_FT_OP_INFO.FILE_ATTRIBUTES;
		opInfo.m_FileList	= new WR_FT_File_Properties[] { getNodeProperties((WR_FT_DefaultMutableTreeNode)path.getLastPathComponent()) };
		opInfo.m_SourceTree	= this;
		opInfo.m_DestinTree	= this;
		m_ParentPanel.performFileTransferAction(opInfo);
	} // selectedNodePropertiesDisplay



	/***************************************************************************
	                              LISTINGS
	***************************************************************************/

	/**
	 * Ask the panel for the listing of a folder. A local folder's listing arrives before this
	 * returns; a host folder's arrives later.
	 */
	private void requestListing(WR_FT_DefaultMutableTreeNode folder, boolean fExpand)
	{
		m_ExpandingNode		= folder;
		m_fExpandWhenListed	= fExpand;

		WR_FT_OP_INFO opInfo = new WR_FT_OP_INFO();
		opInfo.m_FileList	= new WR_FT_File_Properties[] { getNodeProperties(folder) };
		opInfo.m_SourceTree	= this;
		opInfo.m_DestinTree	= this;
		m_ParentPanel.getFileList(opInfo);
	} // requestListing


	private void showListing(WR_FT_File_Properties[] list)
	{
		WR_FT_DefaultMutableTreeNode folder = getListedFolder(list);
		if (folder == null)
			return;

		boolean fExpand = false;
		if (folder == m_ExpandingNode)
		{
			fExpand				= m_fExpandWhenListed;
			m_ExpandingNode		= null;
			m_fExpandWhenListed	= false;
		}

		fillFolder(folder, list);

		// The root is never shown, so it is kept open; a host folder opened before its listing
		// came is opened again now that it has children. Inside treeWillExpand the expansion is
		// already under way.
		TreePath path = new TreePath(folder.getPath());
		if ((folder == m_RootNode) || (fExpand && !m_fInWillExpand && !isExpanded(path)))
			expandPath(path);
	} // showListing


	/**
	 * The folder a listing belongs to.
	 */
	private WR_FT_DefaultMutableTreeNode getListedFolder(WR_FT_File_Properties[] list)
	{
		String strFolder = null;
		boolean fDrives = true;
		for (int i = 0; (list != null) && (i < list.length); i++)
		{
			if ((list[i] == null) || (list[i].m_Name == null))
				continue;
			if (list[i].m_Path != null)
			{
				strFolder = m_fLocal ? getParentPath(list[i].m_Path) : list[i].m_Path;
				fDrives = false;
				break;
			}
		}

		if ((list == null) || (list.length == 0))
			return m_ExpandingNode;
		if (fDrives)
			return m_RootNode;
		if ((m_ExpandingNode != null) && isSamePath(getNodePath(m_ExpandingNode), strFolder))
			return m_ExpandingNode;

		WR_FT_DefaultMutableTreeNode folder = findNode(strFolder);
		return (folder != null) ? folder : m_ExpandingNode;
	} // getListedFolder


	/**
	 * Make a folder's children match a listing.
	 */
	private void fillFolder(WR_FT_DefaultMutableTreeNode folder, WR_FT_File_Properties[] list)
	{
		// Children by kind and name
		Map<String, WR_FT_DefaultMutableTreeNode>	existing	= new HashMap<String, WR_FT_DefaultMutableTreeNode>();
		for (int i = 0; i < folder.getChildCount(); i++)
		{
			WR_FT_DefaultMutableTreeNode child = (WR_FT_DefaultMutableTreeNode)folder.getChildAt(i);
			existing.put(getNodeKey(child.toString(), child.getAllowsChildren()), child);
		}

		Set<TreeNode>					kept		= new HashSet<TreeNode>();
		Vector<WR_FT_File_Properties>	added		= new Vector<WR_FT_File_Properties>();
		for (int i = 0; (list != null) && (i < list.length); i++)
		{
			// Drive names such as "/" or "C:\" hold separators; names below them may not.
			WR_FT_File_Properties entry = list[i];
			if ((entry == null) || (entry.m_Name == null) || (entry.m_Name.length() == 0)
				|| ((folder != m_RootNode) && !isUsableName(entry.m_Name)))
				continue;

			WR_FT_DefaultMutableTreeNode child = existing.get(getNodeKey(entry.m_Name, entry.isFolder()));
			if (child == null)
				added.addElement(entry);
			else
			{
				child.setFileSize(entry.m_Size);
				child.setHidden(entry.isHidden());
				child.setReadOnly(entry.isReadOnly());
				child.setDriveType(entry.getDriveType());
				kept.add(child);
			}
		}

		// Stale nodes go first, so a name that only changed case is not taken for one still there.
		for (int i = folder.getChildCount() - 1; i >= 0; i--)
		{
			if (!kept.contains(folder.getChildAt(i)))
				removeNode((WR_FT_DefaultMutableTreeNode)folder.getChildAt(i));
		}

		for (int i = 0; i < added.size(); i++)
			m_Model.insertNodeSorted(createNode(added.elementAt(i)), folder);

		m_ListedNodes.add(folder);
	} // fillFolder


	private WR_FT_DefaultMutableTreeNode createNode(WR_FT_File_Properties entry)
	{
		WR_FT_DefaultMutableTreeNode node = new WR_FT_DefaultMutableTreeNode(entry.m_Name, entry.m_Size, entry.isFolder());
		// Folders keep their attributes too, for a later properties or transfer request.
		node.setHidden(entry.isHidden());
		node.setReadOnly(entry.isReadOnly());
		node.setDriveType(entry.getDriveType());
		return node;
	} // createNode


	/**
	 * List the folder at a path again, or the folder of the item at the path, if it has been
	 * listed before. A local folder is read here directly; a host folder is asked for a little
	 * later.
	 */
	private void refreshPath(String strPath)
	{
		WR_FT_DefaultMutableTreeNode node = findNode(strPath);
		if (node == null)
			node = findNode(getParentPath(strPath));
		else if (!node.getAllowsChildren())
			node = (WR_FT_DefaultMutableTreeNode)node.getParent();

		if ((node == null) || (node == m_RootNode) || !m_ListedNodes.contains(node))
			return;

		if (m_fLocal)
		{
			// Read directly: a request through the panel would go to the engine while it is still
			// finishing the operation that ended.
			String strFolder = getNodePath(node);
			WR_FT_File_Properties[] list = WR_FT_File_IO.GetFileList(strFolder);
			if ((list == null) && !new File(strFolder).exists())
				removeNode(node);
			else
				fillFolder(node, list);
			return;
		}

		final WR_FT_DefaultMutableTreeNode folder = node;
		Timer timer = new Timer(HOST_REFRESH_DELAY, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (folder.getRoot() == m_RootNode)
					requestListing(folder, false);
			}
		});
		timer.setRepeats(false);
		timer.start();
	} // refreshPath


	private void removeNodes(String[] paths)
	{
		for (int i = 0; i < paths.length; i++)
		{
			if (paths[i] == null)
				continue;
			// A local item that is still there was not deleted.
			if (m_fLocal && new File(paths[i]).exists())
				continue;

			WR_FT_DefaultMutableTreeNode node = findNode(paths[i]);
			if ((node != null) && (node != m_RootNode))
				removeNode(node);
		}
		updateFileControls();
	} // removeNodes


	private void removeNode(WR_FT_DefaultMutableTreeNode node)
	{
		if ((m_ExpandingNode != null) && ((m_ExpandingNode == node) || m_ExpandingNode.isNodeAncestor(node)))
			m_ExpandingNode = null;
		if (isEditing() && (getEditingPath() != null) && node.isNodeDescendant((WR_FT_DefaultMutableTreeNode)getEditingPath().getLastPathComponent()))
			cancelEditing();
		m_Model.removeNodeFromParent(node);
	} // removeNode


	private void showNewFolder(WR_FT_File_Properties newFolder)
	{
		if (newFolder.m_Size == -1)
		{
			JOptionPane.showMessageDialog(m_ParentPanel, JAWDefines.FTFOLDERALREADYEXISTS, JAWDefines.FTERROR, JOptionPane.ERROR_MESSAGE);
			return;
		}

		WR_FT_DefaultMutableTreeNode parent = findNode(newFolder.m_Path);
		if ((parent == null) || !isUsableName(newFolder.m_Name))
			return;

		if (!m_ListedNodes.contains(parent))
		{
			// Listing the parent brings the new folder along; a host listing comes later, so the
			// new folder is not selected then.
			requestListing(parent, true);
			if (!m_ListedNodes.contains(parent))
				return;
		}

		WR_FT_DefaultMutableTreeNode child = findChild(parent, newFolder.m_Name);
		if (child == null)
		{
			child = createNode(newFolder);
			m_Model.insertNodeSorted(child, parent);
			child = findChild(parent, newFolder.m_Name);
			if (child == null)
				return;
		}

		expandPath(new TreePath(parent.getPath()));
		startRename(new TreePath(child.getPath()));
	} // showNewFolder


	/**
	 * After a local rename has been sent: if the item is still under its old name the rename
	 * failed and the old label comes back; if it is under neither name its folder is read again.
	 */
	private void checkLocalRename(WR_FT_DefaultMutableTreeNode node, String strOldName, String strOldPath, String strNewPath)
	{
		if (node.getRoot() != m_RootNode)
			return;

		// A change of case only may name the same file twice.
		if (!strOldPath.equalsIgnoreCase(strNewPath) && new File(strOldPath).exists())
		{
			if (isEditing() && (getEditingPath() != null) && (getEditingPath().getLastPathComponent() == node))
				cancelEditing();
			node.setUserObject(strOldName);
			m_Model.nodeChanged(node);
		} else if (!new File(strNewPath).exists())
			refreshPath(getParentPath(strNewPath));
	} // checkLocalRename



	/***************************************************************************
	                           SELECTION AND OPERATIONS
	***************************************************************************/

	/**
	 * Select a node and open its editor. The editor compares the committed name with the unedited
	 * name, the node's full path, and sends the rename when they differ.
	 */
	private void startRename(TreePath path)
	{
		if (isEditing())
			stopEditing();

		WR_FT_DefaultMutableTreeNode node = (WR_FT_DefaultMutableTreeNode)path.getLastPathComponent();
		setSelectionPath(path);
		scrollPathToVisible(path);
		setUneditedName(getNodePath(node));

		m_CellEditor.setEditable(true);
		startEditingAtPath(path);
		m_CellEditor.setEditable(false);
	} // startRename


	private void putSelectionOnClipBoard(int iAction)
	{
		WR_FT_File_Properties[] list = getSelectedItems();
		JAWMainFrame frame = getMainFrame();
		if ((list == null) || (frame == null))
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		WR_FT_OP_INFO clip = new WR_FT_OP_INFO();
		clip.m_iAction		= iAction;
		clip.m_FileList		= list;
		clip.m_SourceTree	= this;
		frame.setClipBoard(clip);

		updateFileControls();
	} // putSelectionOnClipBoard


	/**
	 * The selected files and folders, leaving out any whose folder is selected too; null when
	 * nothing is selected or a drive is.
	 */
	private WR_FT_File_Properties[] getSelectedItems()
	{
		TreePath[] paths = getSelectionPaths();
		if ((paths == null) || (paths.length == 0))
			return null;

		Vector<WR_FT_File_Properties> items = new Vector<WR_FT_File_Properties>();
		for (int i = 0; i < paths.length; i++)
		{
			if (!isItemNode(paths[i].getLastPathComponent()))
				return null;

			boolean fInSelectedFolder = false;
			for (int j = 0; j < paths.length; j++)
			{
				if ((i != j) && paths[j].isDescendant(paths[i]) && !paths[j].equals(paths[i]))
					fInSelectedFolder = true;
			}
			if (!fInSelectedFolder)
				items.addElement(getNodeProperties((WR_FT_DefaultMutableTreeNode)paths[i].getLastPathComponent()));
		}

		WR_FT_File_Properties[] list = new WR_FT_File_Properties[items.size()];
		items.copyInto(list);
		return list;
	} // getSelectedItems


	/**
	 * The selected folder or drive, or the folder of the selected file; null unless exactly one
	 * node is selected.
	 */
	private WR_FT_DefaultMutableTreeNode getSelectedFolder()
	{
		TreePath path = getSelectionPath();
		if ((path == null) || (getSelectionCount() != 1))
			return null;

		WR_FT_DefaultMutableTreeNode node = (WR_FT_DefaultMutableTreeNode)path.getLastPathComponent();
		if (!node.getAllowsChildren())
			node = (WR_FT_DefaultMutableTreeNode)node.getParent();
		return ((node == null) || (node == m_RootNode)) ? null : node;
	} // getSelectedFolder


	/**
	 * Within one tree, items cannot be pasted into their own folder (a copy would overwrite
	 * itself) and a folder cannot be pasted into itself or below itself.
	 */
	private boolean isPasteAllowed(WR_FT_File_Properties[] list, String strDestin)
	{
		for (int i = 0; i < list.length; i++)
		{
			if ((list[i] == null) || (list[i].m_Path == null))
				continue;
			if (isSamePath(getParentPath(list[i].m_Path), strDestin))
				return false;
			if (list[i].isFolder() && (isSamePath(list[i].m_Path, strDestin) || isAncestorPath(list[i].m_Path, strDestin)))
				return false;
		}
		return true;
	} // isPasteAllowed


	/**
	 * Enable the toolbar's file-transfer buttons and this tree's popup items for the selection.
	 * The toolbar follows the tree that has the focus.
	 */
	private void updateFileControls()
	{
		TreePath[]	paths		= getSelectionPaths();
		int			nSelected	= (paths == null) ? 0 : paths.length;
		boolean		fItems		= (nSelected > 0);
		for (int i = 0; i < nSelected; i++)
		{
			if (!isItemNode(paths[i].getLastPathComponent()))
				fItems = false;
		}
		boolean		fOne		= (nSelected == 1);
		JAWMainFrame frame		= getMainFrame();
		boolean		fClipBoard	= (frame != null) && (frame.getClipBoard() != null);

		IToolbarControl toolbar = null;
		if (isFocusTree() && (frame != null) && (frame.getMainPanel() != null))
			toolbar = frame.getMainPanel().getToolbar();

		enableFileControl(toolbar, JAWDefines.FILE_CUT,			fItems);
		enableFileControl(toolbar, JAWDefines.FILE_COPY,		fItems);
		enableFileControl(toolbar, JAWDefines.FILE_PASTE,		fOne && fClipBoard);
		enableFileControl(toolbar, JAWDefines.FILE_DELETE,		fItems);
		enableFileControl(toolbar, JAWDefines.FILE_RENAME,		fItems && fOne);
		enableFileControl(toolbar, JAWDefines.FILE_PROPERTIES,	fOne);
		enableFileControl(toolbar, JAWDefines.FILE_NEWFOLDER,	fOne);
	} // updateFileControls


	private void enableFileControl(IToolbarControl toolbar, int nItem, boolean fEnable)
	{
		if (toolbar != null)
			toolbar.enableFileTransferToolbarButton(nItem, fEnable);
		m_PopupMenu.enableMenuItem(nItem, fEnable);
	} // enableFileControl


	private boolean isFocusTree()
	{
		if (hasFocus() || (m_ParentPanel == null) || (m_ParentPanel.getJSplitPane() == null))
			return true;
		WR_FT_JTree focusTree = m_ParentPanel.getJSplitPane().getTreeWithFocus();
		return (focusTree == null) || (focusTree == this);
	} // isFocusTree


	private void showPopupMenu(MouseEvent e)
	{
		if (isEditing())
			stopEditing();

		updateFileControls();
		m_PopupMenu.resetMenuItemsBackground();
		m_PopupMenu.show(this, e.getX(), e.getY());
	} // showPopupMenu


	private JAWMainFrame getMainFrame()
	{
		return (m_ParentPanel == null) ? null : m_ParentPanel.getMainFrame();
	} // getMainFrame



	/***************************************************************************
	                                NODES AND PATHS
	***************************************************************************/

	/** True for a file or folder, false for the root and the drives. */
	private boolean isItemNode(Object node)
	{
		return (node != m_RootNode) && (((TreeNode)node).getParent() != m_RootNode);
	} // isItemNode


	/**
	 * Full path of a node: its drive followed by the labels below it; null for the root.
	 */
	private String getNodePath(TreeNode node)
	{
		TreeNode[]	nodes	= ((WR_FT_DefaultMutableTreeNode)node).getPath();
		String		strPath	= null;
		for (int i = 1; i < nodes.length; i++)
			strPath = appendToPath(strPath, nodes[i].toString());
		return strPath;
	} // getNodePath


	private WR_FT_File_Properties getNodeProperties(WR_FT_DefaultMutableTreeNode node)
	{
		WR_FT_File_Properties properties = new WR_FT_File_Properties(node.toString(), getNodePath(node), node.getAllowsChildren(), node.getFileSize());
		properties.setHidden(node.isHidden());
		properties.setReadOnly(node.isReadOnly());
		properties.setDriveType(node.getDriveType());
		return properties;
	} // getNodeProperties


	/**
	 * The node with a full path, or null if it is not in the tree. Separators of either kind
	 * match, and paths with a drive letter match ignoring case.
	 */
	private WR_FT_DefaultMutableTreeNode findNode(String strPath)
	{
		if (strPath == null)
			return null;

		WR_FT_DefaultMutableTreeNode node = m_RootNode;
		while (node != null)
		{
			WR_FT_DefaultMutableTreeNode next = null;
			for (int i = 0; (next == null) && (i < node.getChildCount()); i++)
			{
				WR_FT_DefaultMutableTreeNode child = (WR_FT_DefaultMutableTreeNode)node.getChildAt(i);
				String strChild = getNodePath(child);
				if (isSamePath(strChild, strPath))
					return child;
				if (isAncestorPath(strChild, strPath))
					next = child;
			}
			node = next;
		}
		return null;
	} // findNode


	private WR_FT_DefaultMutableTreeNode findChild(WR_FT_DefaultMutableTreeNode folder, String strName)
	{
		for (int i = 0; i < folder.getChildCount(); i++)
		{
			if (folder.getChildAt(i).toString().equals(strName))
				return (WR_FT_DefaultMutableTreeNode)folder.getChildAt(i);
		}
		return null;
	} // findChild


	/**
	 * The name, or the name followed by " (2)", " (3)" ..., that no child of the folder has.
	 */
	private static String getUnusedName(WR_FT_DefaultMutableTreeNode folder, String strName)
	{
		String strUnused = strName;
		for (int n = 2; hasChildNamed(folder, strUnused, null); n++)
			strUnused = strName + " (" + n + ")";	//$NON-NLS-1$ //$NON-NLS-2$
		return strUnused;
	} // getUnusedName


	/**
	 * True when a child of the folder other than the one given is named so, ignoring case as
	 * the model does when it inserts.
	 */
	private static boolean hasChildNamed(TreeNode folder, String strName, TreeNode except)
	{
		for (int i = 0; i < folder.getChildCount(); i++)
		{
			TreeNode child = folder.getChildAt(i);
			if ((child != except) && child.toString().equalsIgnoreCase(strName))
				return true;
		}
		return false;
	} // hasChildNamed


	/** A name that is a single path segment. */
	private static boolean isUsableName(String strName)
	{
		return (strName != null) && (strName.length() > 0) && !strName.equals(".") && !strName.equals("..")	//$NON-NLS-1$ //$NON-NLS-2$
			&& (strName.indexOf('/') < 0) && (strName.indexOf('\\') < 0) && (strName.indexOf(File.separatorChar) < 0);
	} // isUsableName


	private static String getNodeKey(String strName, boolean fFolder)
	{
		return (fFolder ? "D" : "F") + strName;	//$NON-NLS-1$ //$NON-NLS-2$
	} // getNodeKey


	/**
	 * Add a segment to a path. Paths are joined with this machine's separator, as the engine's
	 * java.io.File calls expect; a host path is converted to the host's form when it is sent.
	 */
	private static String appendToPath(String strPath, String strName)
	{
		if (strPath == null)
			return strName;

		char cLast = (strPath.length() == 0) ? 0 : strPath.charAt(strPath.length() - 1);
		if ((cLast == '/') || (cLast == '\\') || (cLast == File.separatorChar))
			return strPath + strName;
		return strPath + File.separatorChar + strName;
	} // appendToPath


	/**
	 * The folder part of a path, separators of either kind counting; "/" for "/tmp" and "C:\" for
	 * "C:\dir". Null when there is none.
	 */
	private static String getParentPath(String strPath)
	{
		if (strPath == null)
			return null;

		int iEnd = strPath.length();
		while ((iEnd > 1) && isSeparator(strPath.charAt(iEnd - 1)))
			iEnd--;
		int iLast = iEnd - 1;
		while ((iLast >= 0) && !isSeparator(strPath.charAt(iLast)))
			iLast--;
		if (iLast < 0)
			return null;
		// Keep the separator of a root such as "/" or "C:\".
		if ((iLast == 0) || ((iLast == 2) && (strPath.charAt(1) == ':')))
			return strPath.substring(0, iLast + 1);
		return strPath.substring(0, iLast);
	} // getParentPath


	private static boolean isSeparator(char c)
	{
		return (c == '/') || (c == '\\') || (c == File.separatorChar);
	} // isSeparator


	/**
	 * A path with '/' separators and no trailing separator, so "C:\dir\" and "C:/dir" compare
	 * equal and "/" becomes "".
	 */
	private static String normalizePath(String strPath)
	{
		String strNormal = strPath.replace('\\', '/').replace(File.separatorChar, '/');
		while (strNormal.endsWith("/"))	//$NON-NLS-1$
			strNormal = strNormal.substring(0, strNormal.length() - 1);
		return strNormal;
	} // normalizePath


	private static boolean isDrivePath(String strPath)
	{
		return (strPath.length() > 1) && (strPath.charAt(1) == ':');
	} // isDrivePath


	private static boolean isSamePath(String strPath1, String strPath2)
	{
		if ((strPath1 == null) || (strPath2 == null))
			return false;

		String strNormal1 = normalizePath(strPath1);
		String strNormal2 = normalizePath(strPath2);
		return isDrivePath(strNormal1) ? strNormal1.equalsIgnoreCase(strNormal2) : strNormal1.equals(strNormal2);
	} // isSamePath


	/** True when the second path lies below the first. */
	private static boolean isAncestorPath(String strFolder, String strPath)
	{
		if ((strFolder == null) || (strPath == null))
			return false;

		String strNormalFolder	= normalizePath(strFolder);
		String strNormalPath	= normalizePath(strPath);
		int nLength = strNormalFolder.length();
		return (strNormalPath.length() > nLength)
			&& strNormalPath.regionMatches(isDrivePath(strNormalFolder), 0, strNormalFolder, 0, nLength)
			&& (strNormalPath.charAt(nLength) == '/');
	} // isAncestorPath


	private static void runOnEventThread(Runnable runnable)
	{
		if (EventQueue.isDispatchThread())
			runnable.run();
		else
			EventQueue.invokeLater(runnable);
	} // runOnEventThread



	/***************************************************************************
	                                 HELPER CLASSES
	***************************************************************************/

	/**
	 * The tree's model. An edited label is only taken when it is a usable name that no other item
	 * of the folder has; otherwise the old label stays, and the editor, finding the name
	 * unchanged, sends no rename. On the local side the rename is checked once the editor has
	 * sent it.
	 */
	private class FolderModel extends WR_FT_JTreeModel
	{
		FolderModel(TreeNode root)
		{
			super(root);
			// Folders show as folders before their children are known.
			setAsksAllowsChildren(true);
		}

		public void valueForPathChanged(TreePath path, Object newValue)
		{
			final WR_FT_DefaultMutableTreeNode node = (WR_FT_DefaultMutableTreeNode)path.getLastPathComponent();
			String strName = (newValue == null) ? null : newValue.toString();
			if (!isItemNode(node) || !isUsableName(strName) || hasChildNamed(node.getParent(), strName, node))
			{
				if ((strName != null) && !strName.equals(node.toString()))
					Toolkit.getDefaultToolkit().beep();
				return;
			}

			final String strOldName = node.toString();
			final String strOldPath = getNodePath(node);
			super.valueForPathChanged(path, strName);

			if (m_fLocal)
			{
				final String strNewPath = getNodePath(node);
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						checkLocalRename(node, strOldName, strOldPath, strNewPath);
					}
				});
			}
		}
	} // FolderModel


	/**
	 * Lists folders as they are expanded, keeps the toolbar and popup in step with the selection,
	 * and opens the popup menu on the right button.
	 */
	private class TreeListener implements TreeWillExpandListener, TreeSelectionListener, MouseListener, FocusListener
	{
		public void treeWillExpand(TreeExpansionEvent event)
		{
			WR_FT_DefaultMutableTreeNode node = (WR_FT_DefaultMutableTreeNode)event.getPath().getLastPathComponent();
			if (node == m_RootNode)
				return;

			// A local folder is read again on every expansion; a host folder only the first time,
			// after that when an operation changes it.
			if (m_fLocal || !m_ListedNodes.contains(node))
			{
				m_fInWillExpand = true;
				try
				{
					requestListing(node, true);
				} finally
				{
					m_fInWillExpand = false;
				}
			}
		}

		public void treeWillCollapse(TreeExpansionEvent event)
		{
		}

		public void valueChanged(TreeSelectionEvent e)
		{
			updateFileControls();
		}

		public void mousePressed(MouseEvent e)
		{
			if (SwingUtilities.isRightMouseButton(e))
			{
				// The right button selects the item under it, unless it is part of the selection.
				requestFocusInWindow();
				TreePath path = getPathForLocation(e.getX(), e.getY());
				if ((path != null) && !isPathSelected(path))
					setSelectionPath(path);
			}
			if (e.isPopupTrigger())
				showPopupMenu(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			if (e.isPopupTrigger())
				showPopupMenu(e);
		}

		public void mouseClicked(MouseEvent e)
		{
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseExited(MouseEvent e)
		{
		}

		public void focusGained(FocusEvent e)
		{
			updateFileControls();
		}

		public void focusLost(FocusEvent e)
		{
		}
	} // TreeListener
}
