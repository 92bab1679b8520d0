/*
 * Builds a popup menu of seven file actions for a tree: cut, copy, paste, delete, rename, new
 * folder and properties. A left-button release on an enabled item becomes a call to the owning
 * tree's popupMenuAction with an action code. The popup listens to its own items for both mouse
 * and action events. Entering an item stores its code in the popup's selection model and paints
 * the item blue on white. Leaving it clears the code to -1 and restores the popup's colors, and
 * the release handler reads whatever code is stored. enableMenuItem lets the tree grey out items.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

// Popup Menu Class
class  WR_FT_JPopupMenu extends JPopupMenu implements MouseListener, ActionListener
   {
      /**
       * Receives every dispatched action; it must be non-null by the time an item is released,
       * because mouseReleased calls it without a check.
       */
      WR_FT_JTree         m_Parent        = null;
      /**
       * Item labels come from the message bundle by key. The items are held as fields so that
       * handlers can match event sources by identity.
       */
      JMenuItem           m_CutMenu       = new JMenuItem(Messages.getString("WR_FT_JPopupMenu.Cut_1"));      //$NON-NLS-1$
      JMenuItem           m_CopyMenu      = new JMenuItem(Messages.getString("WR_FT_JPopupMenu.Copy_2"));     //$NON-NLS-1$
      JMenuItem           m_PasteMenu     = new JMenuItem(Messages.getString("WR_FT_JPopupMenu.Paste_3"));     //$NON-NLS-1$
      JMenuItem           m_DeleteMenu    = new JMenuItem(Messages.getString("WR_FT_JPopupMenu.Delete_4"));     //$NON-NLS-1$
      JMenuItem           m_PropertyMenu  = new JMenuItem(Messages.getString("WR_FT_JPopupMenu.Properties_5"));      //$NON-NLS-1$
      JMenuItem           m_RenameMenu    = new JMenuItem(Messages.getString("WR_FT_JPopupMenu.Rename_6"));      //$NON-NLS-1$
      JMenuItem           m_NewFolderMenu = new JMenuItem(Messages.getString("WR_FT_JPopupMenu.New_Folder_7"));     //$NON-NLS-1$

      /**
       * Action codes stored in the selection model and passed to popupMenuAction. They are not the
       * items' child positions, because separators also take child slots: Rename is child 5, New
       * Folder child 7 and Properties child 9. iUNKNOWN equals the -1 used for nothing selected.
       */
      static final int        iUNKNOWN       = -1;
      static final int        iCUT           = 0;
      static final int        iCOPY          = 1;
      static final int        iPASTE         = 2;
      static final int        iDELETE        = 3;
      static final int        iPROPERTY      = 4;
      static final int        iRENAME        = 5;
      static final int        iNEWFOLDER     = 6;

      WR_FT_JPopupMenu(WR_FT_JTree Parent)
         {
            m_Parent    = Parent;
            // The popup listens to itself as well as to each item, so every mouse handler must
            // check the source; events from the popup body match no item.
            this.addMouseListener(this);

            // Each item gets both listeners: mouse events drive the highlight and the dispatch,
            // while action events also record the item's code.
            m_CutMenu.addActionListener(this);
            m_CutMenu.addMouseListener(this);
            this.add(m_CutMenu);

            m_CopyMenu.addActionListener(this);
            m_CopyMenu.addMouseListener(this);
            this.add(m_CopyMenu);

            m_PasteMenu.addActionListener(this);
            m_PasteMenu.addMouseListener(this);
            this.add(m_PasteMenu);

            m_DeleteMenu.addActionListener(this);
            m_DeleteMenu.addMouseListener(this);
            this.add(m_DeleteMenu);

            this.add(new JPopupMenu.Separator());

            m_RenameMenu.addActionListener(this);
            m_RenameMenu.addMouseListener(this);
            this.add(m_RenameMenu);

            this.add(new JPopupMenu.Separator());

            m_NewFolderMenu.addActionListener(this);
            m_NewFolderMenu.addMouseListener(this);
            this.add(m_NewFolderMenu);

            this.add(new JPopupMenu.Separator());

            m_PropertyMenu.addActionListener(this);
            m_PropertyMenu.addMouseListener(this);
            this.add(m_PropertyMenu);

            // This is a static Swing setting. Every popup created afterwards in the application
            // uses heavyweight windows, so menus can draw over heavyweight components; the effect
            // is not limited to this menu.
            javax.swing.JPopupMenu.setDefaultLightWeightPopupEnabled(false);
         }


      /**
       * Clears the stored code and gives every item the popup's own colors again, undoing any
       * highlight that mouseEntered left in place.
       */
      public void resetMenuItemsBackground()
         {
            this.getSelectionModel().setSelectedIndex(-1);

            m_CutMenu.setBackground(this.getBackground());
            m_CutMenu.setForeground(this.getForeground());

            m_CopyMenu.setBackground(this.getBackground());
            m_CopyMenu.setForeground(this.getForeground());

            m_PasteMenu.setBackground(this.getBackground());
            m_PasteMenu.setForeground(this.getForeground());

            m_DeleteMenu.setBackground(this.getBackground());
            m_DeleteMenu.setForeground(this.getForeground());

            m_RenameMenu.setBackground(this.getBackground());
            m_RenameMenu.setForeground(this.getForeground());

            m_NewFolderMenu.setBackground(this.getBackground());
            m_NewFolderMenu.setForeground(this.getForeground());

            m_PropertyMenu.setBackground(this.getBackground());
            m_PropertyMenu.setForeground(this.getForeground());
         }


      /**
       * Press and click are ignored; dispatch happens only on release.
       */
      public void mousePressed(MouseEvent event) { }
      public void mouseClicked(MouseEvent event) { }

      /**
       * The handler paints the entered item itself and stores its code. Entering the popup body
       * matches no branch and leaves the previous code. For example, entering Delete sets the code
       * to 3, which mouseReleased later passes on.
       */
      public void mouseEntered(MouseEvent event)
         {
            if(event.getSource() == m_CutMenu)
               {
                  getSelectionModel().setSelectedIndex(iCUT);
                  m_CutMenu.setBackground(Color.BLUE);
                  m_CutMenu.setForeground(Color.WHITE);
               }
            else if(event.getSource() == m_CopyMenu)
               {
                  getSelectionModel().setSelectedIndex(iCOPY);
                  m_CopyMenu.setBackground(Color.BLUE);
                  m_CopyMenu.setForeground(Color.WHITE);
               }
            else if(event.getSource() == m_PasteMenu)
               {
                  getSelectionModel().setSelectedIndex(iPASTE);
                  m_PasteMenu.setBackground(Color.BLUE);
                  m_PasteMenu.setForeground(Color.WHITE);
               }
            else if(event.getSource() == m_DeleteMenu)
               {
                  getSelectionModel().setSelectedIndex(iDELETE);
                  m_DeleteMenu.setBackground(Color.BLUE);
                  m_DeleteMenu.setForeground(Color.WHITE);
               }
            else if(event.getSource() == m_RenameMenu)
               {
                  getSelectionModel().setSelectedIndex(iRENAME);
                  m_RenameMenu.setBackground(Color.BLUE);
                  m_RenameMenu.setForeground(Color.WHITE);
               }
            else if(event.getSource() == m_NewFolderMenu)
               {
                  getSelectionModel().setSelectedIndex(iNEWFOLDER);
                  m_NewFolderMenu.setBackground(Color.BLUE);
                  m_NewFolderMenu.setForeground(Color.WHITE);
               }
            else if(event.getSource() == m_PropertyMenu)
               {
                  getSelectionModel().setSelectedIndex(iPROPERTY);
                  m_PropertyMenu.setBackground(Color.BLUE);
                  m_PropertyMenu.setForeground(Color.WHITE);
               }
         }

      /**
       * These are independent ifs rather than else-if, but the source is a single object, so at
       * most one branch runs. Each branch resets the code to -1 and restores the popup's own
       * colors.
       */
      public void mouseExited(MouseEvent event)
         {
            if(event.getSource() == m_CutMenu)
               {
                  getSelectionModel().setSelectedIndex(-1);
                  m_CutMenu.setBackground(this.getBackground());
                  m_CutMenu.setForeground(this.getForeground());
               }

            if(event.getSource() == m_CopyMenu)
               {
                  getSelectionModel().setSelectedIndex(-1);
                  m_CopyMenu.setBackground(this.getBackground());
                  m_CopyMenu.setForeground(this.getForeground());
               }

            if(event.getSource() == m_PasteMenu)
               {
                  getSelectionModel().setSelectedIndex(-1);
                  m_PasteMenu.setBackground(this.getBackground());
                  m_PasteMenu.setForeground(this.getForeground());
               }

            if(event.getSource() == m_DeleteMenu)
               {
                  getSelectionModel().setSelectedIndex(-1);
                  m_DeleteMenu.setBackground(this.getBackground());
                  m_DeleteMenu.setForeground(this.getForeground());
               }

            if(event.getSource() == m_RenameMenu)
               {
                  getSelectionModel().setSelectedIndex(-1);
                  m_RenameMenu.setBackground(this.getBackground());
                  m_RenameMenu.setForeground(this.getForeground());
               }

            if(event.getSource() == m_NewFolderMenu)
               {
                  getSelectionModel().setSelectedIndex(-1);
                  m_NewFolderMenu.setBackground(this.getBackground());
                  m_NewFolderMenu.setForeground(this.getForeground());
               }

            if(event.getSource() == m_PropertyMenu)
               {
                  getSelectionModel().setSelectedIndex(-1);
                  m_PropertyMenu.setBackground(this.getBackground());
                  m_PropertyMenu.setForeground(this.getForeground());
               }
         }

      /**
       * The popup itself also has this listener; a release on the popup surface, off the items,
       * dispatches nothing.
       */
      public void mouseReleased(MouseEvent event)
         {
            // Disabled items are dropped here, before any dispatch, so a greyed-out item never
            // reaches the tree even though its mouse listener still fires.
            if(!(event.getSource() instanceof JMenuItem) || ((JMenuItem)event.getSource()).isEnabled() == false)
               {
                  return;
               }

            // Only the left button dispatches; right or middle releases on an item do nothing. The
            // code sent is whatever the selection model holds, normally set by mouseEntered for
            // this item.
            switch(event.getButton())
               {
                  case MouseEvent.BUTTON1:   // Left button.
                     m_Parent.popupMenuAction(getSelectionModel().getSelectedIndex(), event);
                     break;
               }
         }

      /**
       * Records the activated item's code in the selection model without dispatching anything; the
       * tree is called only from mouseReleased.
       */
      public void actionPerformed(ActionEvent event)
         {
            if(event.getSource() == m_CutMenu)
               {
                  getSelectionModel().setSelectedIndex(iCUT);
               }
            else if(event.getSource() == m_CopyMenu)
               {
                  getSelectionModel().setSelectedIndex(iCOPY);
               }
            else if(event.getSource() == m_PasteMenu)
               {
                  getSelectionModel().setSelectedIndex(iPASTE);
               }
            else if(event.getSource() == m_DeleteMenu)
               {
                  getSelectionModel().setSelectedIndex(iDELETE);
               }
            else if(event.getSource() == m_RenameMenu)
               {
                  getSelectionModel().setSelectedIndex(iRENAME);
               }
            else if(event.getSource() == m_NewFolderMenu)
               {
                  getSelectionModel().setSelectedIndex(iNEWFOLDER);
               }
            else if(event.getSource() == m_PropertyMenu)
               {
                  getSelectionModel().setSelectedIndex(iPROPERTY);
               }
         }

      /**
       * Takes one of the i constants. Any other value, including iUNKNOWN, matches no case and
       * only revalidates and repaints.
       */
      public void enableMenuItem(int iMenuItem, boolean bEnable)
         {
            switch(iMenuItem)
               {
                  case iCUT:
                     m_CutMenu.setEnabled(bEnable);
                     break;

                  case iCOPY:
                     m_CopyMenu.setEnabled(bEnable);
                     break;

                  case iPASTE:
                     m_PasteMenu.setEnabled(bEnable);
                     break;

                  case iDELETE:
                     m_DeleteMenu.setEnabled(bEnable);
                     break;

                  case iRENAME:
                     m_PropertyMenu.setEnabled(bEnable);
                     break;

                  case iNEWFOLDER:
                     m_NewFolderMenu.setEnabled(bEnable);
                     break;

                  case iPROPERTY:
                     m_RenameMenu.setEnabled(bEnable);
                     break;
               }

            // Revalidating and repainting makes a change in enabled state show even while the
            // popup is visible.
            this.validate();
            this.repaint();
         }
   }
