/*
 * Draws column 0 of the host table as a label with a status icon beside the name text. The icon
 * comes from the host item at the same row index in the applet's host vector. Items of type 4 get
 * the gateway icon and groups get the folder icon. The text turns white or black depending on the
 * background's blue component.
 */
import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** renders a host entry with an icon for its status */
class HostTableCellRenderer extends JLabel implements TableCellRenderer
{
    /**
     * Slots are 0 unknown, 1 busy, 2 idle, 3 gateway and 4 folder; slot 1 loads statusBar entry 2
     * and slot 2 loads entry 1.
     */
    private ImageIcon[] m_StatusImages = new ImageIcon[5];
    private ImageIcon m_Icon;

    public HostTableCellRenderer()
    {
        m_StatusImages[0] =
          new ImageIcon( JAWDefines.statusBar[ 0], JAWDefines.UNKNOWN);
        m_StatusImages[1] =
          new ImageIcon( JAWDefines.statusBar[ 2], JAWDefines.BUSY);
        m_StatusImages[2] =
          new ImageIcon( JAWDefines.statusBar[ 1], JAWDefines.IDLE);
        m_StatusImages[3] =
          new ImageIcon( JAWDefines.statusBar[ 3], JAWDefines.GATEWAY);
        m_StatusImages[4] =
          new ImageIcon( JAWDefines.statusBar[ 4], JAWDefines.FOLDER);

    }

    public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Vector vHostItemVector = ((HostTable)table).getHostItemVector();
        if( null == vHostItemVector || vHostItemVector.size() == 0)
        {
            return this;
        }
        // The row index is used directly on the vector, so table rows must be in vector order.
        HostListItem hostListItem = (HostListItem)vHostItemVector.get( row);
        int iStatus = hostListItem.getStatus();
        // Type 4 replaces the status with 4, which setNewIcon maps to the gateway image, the same
        // image as status 3.
        if( hostListItem.getType() == 4)
        {
            iStatus = 4;
        }
        if( hostListItem.IsGroup())
        {
            setNewIcon( 5);
        }
        else
        {
            setNewIcon( iStatus);
        }
        setFont( table.getFont());
        setText( (String)value);
        setBackground( table.getBackground());
        // A JLabel paints no background unless it is opaque, so the selection color would not show
        // without this.
        setOpaque( true);

        if( isSelected)
        {
            Color colorTmp = table.getSelectionBackground();
            setSelectedBackground( colorTmp);
            // Only the blue component decides the contrast: a selection color with blue 100 gets
            // white text, one with blue 200 gets black.
            if( colorTmp.getBlue() <= 128)
            {
                setForeground( Color.WHITE);
            }
            else
            {
                setForeground( Color.BLACK);
            }
        }
        else
        {
            Color colorTmp = table.getBackground();
            setSelectedBackground( colorTmp);
            if( colorTmp.getBlue() <= 128)
            {
                setForeground( Color.WHITE);
            }
            else
            {
                setForeground( Color.BLACK);
            }
        }
        return this;
    }

   public void setNewIcon( int iIconIndex)
   {
      // Index 5 is used for groups; any value outside 0 to 5 falls back to the unknown icon.
      switch( iIconIndex)
      {
         case 0:
            m_Icon = m_StatusImages[0];
            break;
          case 1:
            m_Icon = m_StatusImages[1];
             break;
         case 2:
             m_Icon = m_StatusImages[2];
             break;
         case 3:
            m_Icon = m_StatusImages[3];
            break;
         case 4:
             m_Icon = m_StatusImages[3];
             break;
         case 5:
             m_Icon = m_StatusImages[4];
             break;
         default:
            m_Icon = m_StatusImages[0];
            break;
      }
      setIcon( m_Icon);
   }

    public void setSelectedBackground(Color color)
    {
        super.setBackground( color);
        setBackground( color);
    }
}
