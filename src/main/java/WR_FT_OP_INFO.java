/**
 * Describes one file operation as a set of public fields. m_iAction holds one of the first group
 * of codes and m_iOperationType one of the direction codes. The remaining fields name the source
 * and destination trees, a count, a destination path and the files involved. Fields start at 0 or
 * null, and 0 matches none of the constants. The copying constructor shares the tree references
 * and the destination string with the original. It gives the copy its own array, each element
 * built from the matching original element, so replacing entries in one list leaves the other
 * untouched; a null list stays null. The rename editor, for example, fills in a RENAME with one
 * file entry.
 */
class WR_FT_OP_INFO
   {
         // constants for m_iAction
      public final static int COPY              = 1;
      public final static int MOVE              = 2;
      public final static int DELETE            = 3;
      public final static int FILE_ATTRIBUTES   = 4;
      public final static int EXPAND_FOLDER     = 5;
      public final static int UPDATE_STATUS     = 6;
      public final static int UPDATE_PROGRESS   = 7;
      public final static int GET_DRIVE_LIST    = 8;
      public final static int END_FILE_XFER     = 9;
      public final static int HOST_FILE_LIST     = 10;
      public final static int CANCEL_TRANSFER   = 11;
      public final static int CHANGE_ATTRIBUTES = 12;
      public final static int RENAME            = 13;
      public final static int NEW_FOLDER        = 14;
      public final static int UPDATE_FT_DATA    = 15;

         // constants for m_iOperationType
      public final static int HOSTTOHOST        = 1;
      public final static int HOSTTOREMOTE      = 2;
      public final static int HOSTTOSELF        = 3;
      public final static int REMOTETOHOST      = 4;
      public final static int REMOTETOSELF      = 5;

      public int                   m_iAction            = 0;
      public int                   m_iOperationType     = 0;
      public WR_FT_JTree           m_SourceTree         = null;
      public WR_FT_JTree           m_DestinTree         = null;
      public int                   m_iNumber            = 0;
      public String                m_szDestinationPath  = null;
      public WR_FT_File_Properties m_FileList[]         = null;

      // constructor
      WR_FT_OP_INFO() { }

      WR_FT_OP_INFO(WR_FT_OP_INFO RHS)
         {
            this.m_iAction          = RHS.m_iAction;
            this.m_iOperationType   = RHS.m_iOperationType;
            this.m_SourceTree       = RHS.m_SourceTree;
            this.m_DestinTree       = RHS.m_DestinTree;
            this.m_FileList         = RHS.m_FileList;
            this.m_iNumber          = RHS.m_iNumber;
            this.m_szDestinationPath= RHS.m_szDestinationPath;

            if(RHS.m_FileList != null)
               {
                  m_FileList = new WR_FT_File_Properties[RHS.m_FileList.length];
                  for(int a = 0; a < RHS.m_FileList.length; a++)
                     {
                        m_FileList[a] = new WR_FT_File_Properties(RHS.m_FileList[a]);
                     }
               }
         }
   }
