import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer for the nodes of the file transfer trees; the cell editor draws its icons from it.
 */
class WR_FT_TreeCellRenderer extends DefaultTreeCellRenderer
	{
		WR_FT_TreeCellRenderer()
			{
				super();
			}
	}
