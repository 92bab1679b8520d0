import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This object is a MutableTree node representing each item in the Source and Destination trees.
 */
class WR_FT_DefaultMutableTreeNode extends DefaultMutableTreeNode
{

	private long 		m_FileSize		= 0;									// if this is a file, the size of the file in bytes
	private boolean		m_isHidden		= false;								// true if the item is hidden
	private boolean		m_isReadOnly	= false;								// true if the item is read-only

	WR_FT_DefaultMutableTreeNode ()
	{
	}
	
	
	WR_FT_DefaultMutableTreeNode (Object userObject)
	{
		super(userObject);
	}
	
	
	WR_FT_DefaultMutableTreeNode (Object userObject, boolean allowsChildren)
	{
		super(userObject, allowsChildren);
	}
	
	
	/**
	 * The size parameter is ignored for folders and drives, so callers can pass any value for
	 * them.
	 */
	WR_FT_DefaultMutableTreeNode (Object userObject, long pFileSize, boolean pAllowsChildren)
	{
		super(userObject, pAllowsChildren);

		// The file size is stored only for leaf nodes; a node that can have children keeps a size
		// of 0.
		if (!pAllowsChildren)
			m_FileSize = pFileSize;
	}

	WR_FT_DefaultMutableTreeNode (Object userObject, long pFileSize, boolean pAllowsChildren, boolean isHidden, boolean isReadOnly)
	{
		super(userObject, pAllowsChildren);

		// The hidden and read-only flags passed in here are dropped for nodes that can have
		// children. The setters still change them afterwards.
		if (!pAllowsChildren)
		{
			m_FileSize = pFileSize;
			m_isHidden = isHidden;
			m_isReadOnly = isReadOnly;
		}
	}

	
	
	/**
	 * Set the hidden attribute for a file or path.
	 * @param Hidden - true of this object is hidden, otherwise false.
	 */
	public void setHidden(boolean Hidden)
	{
		m_isHidden = Hidden;
	}
	
	
	/**
	 * Set the Readonly attribute for a file or path.
	 * @param ReadOnly - true of this object is Readonly, otherwise false.
	 */
	public void setReadOnly(boolean ReadOnly)
	{
		m_isReadOnly = ReadOnly;
	}
	
	
	/**
	 * Updates the file size associated with this node
	 * @param FileSize - Size of the associated file
	 */
	public void setFileSize (long FileSize) 
	{
		m_FileSize = FileSize;
	}
	
	
	public long getFileSize ()
	{
		return m_FileSize;
	}
	
	
	/**
	 * Retrieves the hidden state of this item
	 * @return - true if this item is hidden, otherwise false
	 */
	public boolean isHidden()
	{
		return m_isHidden;
	}
	
	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	
	/**
	 * This stays 0 unless setDriveType is called. Nothing ties it to allowsChildren.
	 */
	private int		m_DriveType	= 0;																// if this object represents a drive, the type of drive it represents
	/**
	 * Set the drive type for this node
	 * @param DriveType - Windows based drive type for the drive represented by this node.
	 */
	public void setDriveType(int DriveType)
	{
		m_DriveType = DriveType;
	}
	
	
	/**
	 * Retrieve the type of drive this node represents.  Valid only if this node is a drive item.
	 * @return - Windows based drive type for the drive represented by this node.
	 */
	public int getDriveType()
	{
		return m_DriveType;
	}

	
}
