/*
 * Shows the applet's host list as a read-only three-column table (name, address, status) whose
 * rows follow the order of the applet's shared host vector. A header click sorts that vector in
 * place by the clicked column and rebuilds every row from it, so table row indexes match vector
 * indexes; the selection handler and the cell renderer both depend on this. Selecting a row passes
 * the matching item to the applet and puts its address in the host name pane. Enter or a double
 * click on a row asks the applet to connect.
 */
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * table listing the hosts, sorted by a column when its header is clicked
 */
class HostTable extends JTable implements MouseListener, ListSelectionListener,
  MouseWheelListener, KeyListener
{
    private pcAnywhere m_Applet = null;
    /**
     * Flipped each time the same column is sorted again, and reset to ascending when a different
     * column is chosen.
     */
    private boolean m_fSortDescending = false;
    /**
     * Starts at 0, so the very first sort on column 0 toggles straight to descending, while a
     * first sort on column 1 or 2 is ascending.
     */
    private int m_iLastColumnSorter = 0;
    private Vector m_HostListVector = null;

    /**
     * The code below sets renderers on columns 0 to 2, so the column name vector must hold at
     * least three names.
     */
    HostTable( Vector vItems, Vector vColumnNames, pcAnywhere Applet)
    {
        super( vItems, vColumnNames);
        m_Applet = Applet;

        // Column 0 draws the status icon beside the name; columns 1 and 2 use plain text
        // renderers.
        getColumnModel().getColumn( 0).setCellRenderer( new HostTableCellRenderer());
        getColumnModel().getColumn( 1).setCellRenderer( new DefaultTableCellRenderer());
        getColumnModel().getColumn( 2).setCellRenderer( new DefaultTableCellRenderer());

        /** make the first column a bit bigger */
        getColumnModel().getColumn( 0).setPreferredWidth( getColumnModel().getColumn( 0).getWidth() * 3);
        // Preferred widths are multiples of the current widths: for example, columns that start 75
        // pixels wide become 225 and 150, and column 2 stays at 75.
        getColumnModel().getColumn( 1).setPreferredWidth( getColumnModel().getColumn( 1).getWidth() * 2);

        /** prevent the user from trying to select multiple columns */
        getColumnModel().setColumnSelectionAllowed( false);

        /** prevent user from rearrage columns */
        getTableHeader().setReorderingAllowed( false);

        /** make the rows a little taller */
        setRowHeight( ( int)(getRowHeight() * 1.2));

        /** add listeners */
        addMouseListener( this);
        // The header shares this listener, so mouseClicked tells a header click (sort) from a row
        // click by the event source.
        getTableHeader().addMouseListener( this);
        addKeyListener( this);
        setFont( Applet.getFont());

        /** make the tab key traverse keys */
        Set s = getFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        // The current traversal set is copied into a new HashSet, the extra key stroke from the
        // message resource is added, and the copy is installed in place of the original.
        Set newSet = new HashSet( s);
        newSet.add( KeyStroke.getKeyStroke( Messages.getString( "HostTable.TAB_1"))); //$NON-NLS-1$
        setFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newSet);

        /** make the shift-tab key traverse keys backward */
        s = getFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        // The same copy-and-add is done for backward traversal.
        newSet = new HashSet( s);
        newSet.add( KeyStroke.getKeyStroke( Messages.getString( "HostTable.shift_TAB_2"))); //$NON-NLS-1$
        setFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newSet);
    }

    /**
     * mutex the sort so we don't go thread happy when building the list and
     * user tries to sort from the GUI
     */
    public synchronized void sortColumn( DefaultTableModel model, int iColumnIndex)
    {
        /** don't waste time trying to sort a table with only one entry */
        if( getRowCount() <= 1)
        {
            return;
        }
        HostListItem swap = null;

        // The applet's vector is reordered in place, so anyone else reading it sees the new order;
        // the table rows are rebuilt from it at the end.
        Vector vHostListItems = m_Applet.getHostListVector();

        /** sorting the same column again reverses the order */
        if( m_iLastColumnSorter == iColumnIndex)
        {
            m_fSortDescending = m_fSortDescending ? false:true;
        }
        else
        {
            m_fSortDescending = false;
        }
        m_iLastColumnSorter = iColumnIndex;

        // Exchange sort: for each position i, every later position j in the walk direction is
        // compared with the item now at i, and j's item is swapped in when i's key is greater, so
        // i ends up holding the smallest remaining key. Ascending walks from 0 upward; descending
        // walks down from the end, so the smallest key lands last. Example, ascending names [c, a,
        // b]: at i=0 the swap with a gives [a, c, b]; at i=1 the swap with b gives [a, b, c].
        for(
            int i = m_fSortDescending ? vHostListItems.size() -1:0,
            increment = m_fSortDescending ? -1:1;
            i < vHostListItems.size() &&  i >= 0;
            i += increment)
        {
            String strTmp = null;
            // Any column index other than 1 or 2 sorts by host name, including -1, which
            // getColumnIndexAtX returns for a click beyond the last column.
            switch( iColumnIndex)
            {
                case 0:
                    strTmp=((HostListItem)vHostListItems.get( i)).getHostName();
                    break;
                case 1:
                    strTmp=((HostListItem)vHostListItems.get( i)).getHostAddress();
                    break;
                case 2:
                    strTmp=((HostListItem)vHostListItems.get( i)).getStatusString();
                    break;
                default:
                    strTmp=((HostListItem)vHostListItems.get( i)).getHostName();
                    break;
            }
            for(
                int j = i + increment;
                j < vHostListItems.size() &&  j >= 0;
                j += increment)
            {
                boolean fSwap = false;
                String strTmp2 = null;
                switch( iColumnIndex)
                {
                    case 0:
                        strTmp2=((HostListItem)vHostListItems.get( j)).getHostName();
                        fSwap = strTmp.compareTo( strTmp2) > 0;
                        break;
                    case 1:
                        strTmp2=((HostListItem)vHostListItems.get( j)).getHostAddress();
                        fSwap = compareIPAddress( strTmp, strTmp2);
                        break;
                    case 2:
                        strTmp2=((HostListItem)vHostListItems.get( j)).getStatusString();
                        fSwap =strTmp.compareTo( strTmp2) > 0;
                        break;
                    default:
                        strTmp2=((HostListItem)vHostListItems.get( j)).getHostName();
                        fSwap =strTmp.compareTo( strTmp2) > 0;
                        break;
                }
                if( fSwap)
                {
                    swap = ((HostListItem)vHostListItems.get( i));
                    vHostListItems.set( i, vHostListItems.get( j));
                    vHostListItems.set( j, swap);
                    // After a swap the key at i is the one just moved in, so later j values are
                    // compared against it.
                    strTmp = strTmp2;
                }
            }
        }

        /** clear the list */
        for( int iCount = getRowCount(); iCount > 0; iCount--)
        {
            // Removing index 0 once per row empties the model; each item is then inserted at its
            // own vector index.
            model.removeRow( 0);
        }
        for( int i = 0; i < vHostListItems.size(); i++)
        {
            addRow( ((HostListItem)vHostListItems.get( i)), i);
        }
    }

    boolean compareIPAddress( String strTmp, String strTmp2)
    {
        String strTmp1Octet = null;
        String strTmp2Octet = null;

        // Handle the first octet
        strTmp1Octet = strTmp.substring( 0, strTmp.indexOf( '.'));
        strTmp2Octet = strTmp2.substring( 0, strTmp2.indexOf( '.'));

        // return if diffrent
        if( Integer.parseInt( strTmp1Octet) != Integer.parseInt( strTmp2Octet))
        {
            return Integer.parseInt( strTmp1Octet) > Integer.parseInt( strTmp2Octet);
        }

        // 'cut' first octets
        strTmp = removeOctet( strTmp);
        strTmp2= removeOctet( strTmp2);;

        // Handle the second octet
        strTmp1Octet = strTmp.substring( 0, strTmp.indexOf( '.'));
        strTmp2Octet = strTmp2.substring( 0, strTmp2.indexOf( '.'));
        
        // return if diffrent
        if( Integer.parseInt( strTmp1Octet) != Integer.parseInt( strTmp2Octet))
        {
            return Integer.parseInt( strTmp1Octet) > Integer.parseInt( strTmp2Octet);
        }
        
        // 'cut' second octets
        strTmp = removeOctet( strTmp);
        strTmp2= removeOctet( strTmp2);;

        // Handle the third octet
        strTmp1Octet = strTmp.substring( 0, strTmp.indexOf( '.'));
        strTmp2Octet = strTmp2.substring( 0, strTmp2.indexOf( '.'));
        
        // return if diffrent
        if( Integer.parseInt( strTmp1Octet) != Integer.parseInt( strTmp2Octet))
        {
            return Integer.parseInt( strTmp1Octet) > Integer.parseInt( strTmp2Octet);
        }
        
        // 'cut' third octets
        strTmp = removeOctet( strTmp);
        strTmp2= removeOctet( strTmp2);;


        // Handle the fourth octet
        strTmp1Octet = strTmp.substring( 0, strTmp.length());
        strTmp2Octet = strTmp2.substring( 0, strTmp2.length());
        
        // return if diffrent
        if( Integer.parseInt( strTmp1Octet) != Integer.parseInt( strTmp2Octet))
        {
            return Integer.parseInt( strTmp1Octet) > Integer.parseInt( strTmp2Octet);
        }

        return false;
    }

    /**
     * Returns the text after the first dot, for example 168.1.20 from 192.168.1.20. With no dot,
     * indexOf gives -1, the index becomes 0, and the whole string comes back.
     */
    String removeOctet( String str)
    {
        int iIndex = str.indexOf( '.') + 1;
        try
        {
            return str.substring( iIndex);
        }
        catch( IndexOutOfBoundsException e)
        {
            System.out.println( e);
        }
        return Messages.getString( "HostTable._3"); //$NON-NLS-1$
    }

    /**
     * Inserts into the table's own model at iLocation and shifts later rows down.
     */
    void addRow( HostListItem modifiedHostListItem, int iLocation)
    {
        ((DefaultTableModel)getModel()).insertRow(
          iLocation, newRowData( modifiedHostListItem));
    }

    /** returns Vector which is the items in the table */
    public Vector getHostItemVector()
    {
        return m_Applet.getHostListVector();
    }

    /**
     * Replaces one row by removing it and reinserting at the same index, so the row count is
     * unchanged.
     */
    void setModifyRow( HostListItem modifiedHostListItem, int iLocation)
    {
        DefaultTableModel model = (DefaultTableModel)getModel();
        model.removeRow( iLocation);
        model.insertRow( iLocation, newRowData( modifiedHostListItem));
    }

    /**
     * The column order here (name, address, status) must match the header columns and the case
     * numbers in sortColumn.
     */
    Vector newRowData( HostListItem mod)
    {
        int iColumnPosition = 0;
        Vector vRowData = new Vector();
        vRowData.add( iColumnPosition++, mod.getHostName());
        vRowData.add( iColumnPosition++, mod.getHostAddress());
        vRowData.add( iColumnPosition++, mod.getStatusString());
        return vRowData;
    }

    /** cells are read only */
    public boolean isCellEditable( int row, int column)
    {
        return false;
    }

    /** columns are never shown as selected */
    public boolean isColumnSelected( int iColumnIndex)
    {
        // Together with column selection turned off in the constructor, this keeps column
        // selection from ever showing in renderers.
        return false;
    }

    public void keyReleased( KeyEvent e)
    {
        // Enter acts here on release because keyPressed consumes the press; Ctrl+F1 asks the
        // applet to move focus to the web page.
        switch( e.getKeyCode())
        {
            case KeyEvent.VK_ENTER:
                m_Applet.handleConnect();
                break;
            case KeyEvent.VK_F1:
            {
                /** if ctrl - f1 is pressed then they want help on applet */
                if( e.isControlDown())
                {
                    m_Applet.setFocusToWebPage();
                }
                break;
            }
        }
    }

    public void keyTyped( KeyEvent e){}
    /** Enter connects on release, so the table's own Enter does not move the selection first */
    public void keyPressed( KeyEvent e)
    {
        if( KeyEvent.VK_ENTER == e.getKeyCode())
        {
            e.consume();
        }
    }

    public void mouseClicked( MouseEvent e)
    {
        int iButton = e.getButton();

        /** check to see if header has been clicked to perform sort */
        if( e.getSource() == getTableHeader())
        {
             /** sort */
            sortColumn( (DefaultTableModel)getModel(),
              getColumnModel().getColumnIndexAtX( e.getX()));
        }
        // Any button after the first stops here with the event consumed; a header sort above has
        // already run by this point.
        if( iButton > MouseEvent.BUTTON1)
        {
           /** consume the event when right clicking */
            e.consume();
            return;
        }
        if( 2 == e.getClickCount() && e.getSource() == this)
        {
            // The connect is queued on the event thread and runs after the current mouse event has
            // finished processing.
            SwingUtilities.invokeLater(
                new Runnable()
                {
                public void run()
                    {
                    m_Applet.handleConnect();
                    }
               });
        }
    }
    public void mouseEntered( MouseEvent e){}
    public void mouseExited( MouseEvent e){}
    public void mousePressed( MouseEvent e){}
    public void mouseReleased( MouseEvent e){}
    public void mouseWheelMoved(MouseWheelEvent e)
    {}

    /**
     * Passing the event to JTable first keeps the table's own selection handling. The selected
     * row's item is then fetched by the same index from the applet's vector, which holds while
     * rows are built from that vector in order, as sortColumn does.
     */
    public synchronized void valueChanged( ListSelectionEvent e)
    {
        super.valueChanged( e);
        HostListItem hostListItem = null;
        int iSelectedRow = 0;
        // Selection changes made while the applet reports that it is updating are ignored.
        if( e.getSource() == getSelectionModel() &&
            getRowSelectionAllowed() && !m_Applet.isUpdating())
        {
            try
            {
                Vector vHostListItems = m_Applet.getHostListVector();
                if( 0 == vHostListItems.size())
                {
                    return;
                }
                /** don't barf if user clicks on header */
                iSelectedRow = getSelectedRow();
                // getSelectedRow gives -1 when no row is selected.
                if( 0 > iSelectedRow)
                {
                    return;
                }
                getSelectionModel().setLeadSelectionIndex( iSelectedRow);
                hostListItem = (HostListItem)vHostListItems.get( iSelectedRow);
                m_Applet.setHostListItem( hostListItem);
                /** nothing to show without an item */
                if( null == hostListItem)
                {
                    return;
                }
                // The address, not the name, goes into the host name pane.
                m_Applet.getHostNamePane().setText(( hostListItem).getHostAddress());
            }
            catch( NullPointerException ex)
            {}
        }
        if( e.getValueIsAdjusting())
        {
            return;
        }
    }

}
