/*
 * Controls in-place renaming of tree nodes. Editing stays off until setEditable(true), empty names
 * are refused, and a committed new name becomes a RENAME request sent to the tree's parent panel.
 * The editor registers itself as its own listener so that editingStopped receives each committed
 * edit.
 */
import java.io.File;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

class WR_FT_JTreeCellEditor extends DefaultTreeCellEditor implements CellEditorListener
	{
		/**
		 * Both isCellEditable overloads return this flag regardless of the event, so clicks never
		 * start editing on their own.
		 */
		private boolean               cellEditable   = false;
		DefaultMutableTreeNode        m_Node         = null;
		WR_FT_JTree                         m_Tree         = null;

		WR_FT_JTreeCellEditor(JTree jTree, WR_FT_TreeCellRenderer wr_ft_TreeCellRenderer)
			{
				super(jTree, wr_ft_TreeCellRenderer);
				m_Tree  = (WR_FT_JTree)jTree;

				this.addCellEditorListener(this);
			}


		public boolean
		isCellEditable()
			{
				return cellEditable;
			}


		public boolean
		isCellEditable(EventObject eventobject)
			{
				return cellEditable;
			}


		public void
		setEditable(boolean canEdit)
			{
				cellEditable  = canEdit;
			}

		public void
		cancelCellEditing()
			{
				super.cancelCellEditing();
			}


		/**
		 * An empty name cancels the edit and returns false. Needs at least one selected path: a
		 * null or empty selection throws here.
		 */
		public boolean
		stopCellEditing()
			{
				TreePath[]      selectedPaths = m_Tree.getSelectionPaths();

				String          sSelNode = m_Tree.getPathStringFromTreePath(selectedPaths[0], selectedPaths[0].getPathCount());

				if(((String)(this.getCellEditorValue())).length() == 0)
					{
						this.cancelCellEditing();
						return false;
					}
				else
					{
						return super.stopCellEditing();
					}
			}


		public void
		editingCanceled(ChangeEvent changeevent)
			{
				TreePath            currPath = m_Tree.getSelectionPath();

				String              sCurr    = m_Tree.getPathStringFromTreePath(currPath, currPath.getPathCount());

			}


		public void
		editingStopped(ChangeEvent changeevent)
			{
				TreePath[]          selectedPaths = m_Tree.getSelectionPaths();

				String              sSelNode = m_Tree.getPathStringFromTreePath(selectedPaths[0], selectedPaths[0].getPathCount());
				// Drops everything up to and including the first separator. With '/' as the
				// separator, "root/dir/new.txt" gives "dir/new.txt". With no separator, indexOf
				// gives -1, so the whole string is kept.
				String              sTarget  = sSelNode.substring(sSelNode.indexOf(File.separatorChar) + 1);

				if(((String)(this.getCellEditorValue())).length() == 0)
					{
						// On an empty name, editing is briefly re-enabled and restarted on the
						// node. The node's label is reset to the last segment of the unedited name
						// ("dir/old.txt" with '/' gives "old.txt"), and then editing is disabled
						// again.
						this.setEditable(true);
						m_Tree.startEditingAtPath(selectedPaths[0]);
						String name = m_Tree.getUneditedName();
						int ind = name.lastIndexOf(File.separatorChar);
						name = name.substring(ind+1);
						WR_FT_DefaultMutableTreeNode node = (WR_FT_DefaultMutableTreeNode)selectedPaths[0].getLastPathComponent();
						node.setUserObject(name);
						this.setEditable(false);
					}
				else if(sTarget.compareTo(m_Tree.getUneditedName())==0)
					{
						return;
					}
				else
					{
						// The request uses the same tree as source and destination, with one file
						// entry holding the old name and the new path as its destination.
						WR_FT_OP_INFO       OP_Info        = new WR_FT_OP_INFO();
						OP_Info.m_FileList     = new WR_FT_File_Properties[1];
						OP_Info.m_FileList[0]  = new WR_FT_File_Properties();
						OP_Info.m_DestinTree   = m_Tree;
						OP_Info.m_SourceTree   = m_Tree;
						OP_Info.m_iAction      = WR_FT_OP_INFO.RENAME;
						OP_Info.m_FileList[0].m_Path = m_Tree.getUneditedName();
						OP_Info.m_szDestinationPath  = sTarget;

						m_Tree.getParentPanel().performFileTransferAction(OP_Info);

						// Stores the new name as the baseline, so a later commit of the same name
						// is recognised as unchanged.
						m_Tree.setUneditedName(sTarget);
					}
			}
	}
