/*
 * Adds two helpers to a standard tree model: one clears a node's children and one inserts a node
 * in sorted order. Folders, meaning nodes that allow children, go ahead of leaves, and each group
 * is ordered by toString ignoring case. Both helpers go through the model's own insert and remove
 * calls, so listeners are told of each change.
 */
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

	class WR_FT_JTreeModel extends DefaultTreeModel
	{

		WR_FT_JTreeModel(TreeNode treenode)
		{
			super(treenode);
		}


		public void removeAllChildren(DefaultMutableTreeNode node)
		{
			// Removes the first child repeatedly; each removal fires its own event and shrinks the
			// count, so the loop ends.
			while(node.getChildCount()>0)
				super.removeNodeFromParent((DefaultMutableTreeNode)node.getChildAt(0));
		}


		public void insertNodeSorted(MutableTreeNode node, MutableTreeNode parent)
		{
			boolean fInserted=false;
			if(parent.getChildCount()==0)
            {
                insertNodeInto(node, parent, 0);
                return;
            }
			// A folder goes before the first leaf or before the first folder whose name sorts
			// after it. With folders Docs and src and a file a.txt, folder lib lands at index 1. A
			// folder whose name equals an existing folder's, ignoring case, is not inserted at
			// all.
			if(node.getAllowsChildren())
            {
	            for(int i=0;i<parent.getChildCount();i++)
	            {
	                if(!parent.getChildAt(i).getAllowsChildren())
	                {
	                    insertNodeInto(node, parent, i);
						fInserted = true;
	                    break;
	                }
	                else
	                {
	                    if(node.toString().compareToIgnoreCase(parent.getChildAt(i).toString())==0)
	                        return;
	                    if(node.toString().compareToIgnoreCase(parent.getChildAt(i).toString())<0)
	                    {
	                    	insertNodeInto(node, parent, i);
							fInserted = true;
	                    	break;
	                    }
	                }
	            }
            }
			else
            {
	            // A leaf skips past all folders and is compared only with leaves, so a file may
	            // share a name with a folder.
	            for(int i=0;i<parent.getChildCount();i++)
	            {
	                if(!parent.getChildAt(i).getAllowsChildren())
	                {
	                    if(node.toString().compareToIgnoreCase(parent.getChildAt(i).toString())==0)
	                        return;

	                    if(node.toString().compareToIgnoreCase(parent.getChildAt(i).toString())<0)
	                    {
		                    insertNodeInto(node, parent, i);
							fInserted = true;
		                    break;
	                    }
	                }
	            }
            }
			// No child sorted after the node, so it is appended as the last child.
			if(!fInserted)
				insertNodeInto(node, parent, parent.getChildCount());
		}


		public void valueForPathChanged(TreePath path, Object newValue)
		{
			super.valueForPathChanged(path,newValue);
		}
	}
