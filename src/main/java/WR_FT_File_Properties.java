/**
 * This class is NOT a dialog.
 * This class is used to contain the properties of a file/folder/drive or tree node row.
 */
class WR_FT_File_Properties
{
  /**
   * Drive type codes compared by the is* helpers; a drive type of zero, the default, matches none
   * of them.
   */
  public static final byte DRIVE_REMOVABLE  = 2;
  public static final byte DRIVE_FIXED      = 3;
  public static final byte DRIVE_REMOTE     = 4;
  public static final byte DRIVE_CDROM      = 5;
  
  public  String m_Name     = null;
  public  String m_Path     = null;
  /**
   * Stays zero for folders and drives, since only file entries have their length filled in.
   */
  public  long   m_Size     = 0;
  public  long   m_Modified = 0;

  public  String m_Created  = null;
  public  String m_Accessed = null;

  private boolean m_ReadOnly = false;
  private boolean m_Hidden   = false;
  private boolean m_Archived = false;
  private boolean m_Folder   = false;

  private int     m_nDriveType = 0;

  /**
   * Create this object.
   */
  WR_FT_File_Properties()
  {
  } // WR_FT_File_Properties

  /**
   * Create this object.
   * @param strName String Name of the folder
   * @param strPath String Path to the folder
   * @param bFolder boolean True is this is a folder, False for a file
   */
  WR_FT_File_Properties(String strName, String strPath, boolean bFolder) 
  {
    m_Name   = strName;
    m_Path   = strPath;
    m_Folder = bFolder;
  } // WR_FT_File_Properties

  /**
   * Create this object.
   * @param strName String Name of the folder
   * @param strPath String Path to the folder
   * @param bFolder boolean True is this is a folder, False for a file
   * @param size long Size of the file
   */
  WR_FT_File_Properties(String strName, String strPath, boolean bFolder, long size)
  {
    m_Name   = strName;
    m_Path   = strPath;
    m_Folder = bFolder;
    m_Size   = size;
  } // WR_FT_File_Properties

  /**
   * Create this object.
   * @param properties WR_FT_File_Properties containing information to create this object
   */
  WR_FT_File_Properties(WR_FT_File_Properties properties)
  {
    if (properties == null) return;
    // Strings are duplicated so the copy shares no references with the source object.
    m_Name     = (properties.m_Name == null) ? null : new String(properties.m_Name);
    m_Path     = (properties.m_Path == null) ? null : new String(properties.m_Path);
    m_Size     = properties.m_Size;
    m_Modified = properties.m_Modified;
    m_Created  = (properties.m_Created  == null) ? null : new String(properties.m_Created );
    m_Accessed = (properties.m_Accessed == null) ? null : new String(properties.m_Accessed);

    m_ReadOnly = properties.isReadOnly();
    m_Hidden   = properties.isHidden();
    m_Archived = properties.isArchived();
    m_Folder   = properties.m_Folder;
    m_nDriveType = properties.getDriveType();
  } // WR_FT_File_Properties

  /**
   * Update the read-only flag of this file/folder/drive
   * @param bReadOnly boolean True if this file/folder/drive is read-only
   */
  public void setReadOnly(boolean bReadOnly)
  {
    m_ReadOnly = bReadOnly;
  } // setReadOnly

  /**
   * Update the hidden flag of this file/folder/drive
   * @param bHidden boolean True if this file/folder/drive is Hidden
   */
  public void setHidden(boolean bHidden)
  {
    m_Hidden = bHidden;
  } // setHidden

  /**
   * Update the archived flag of this file/folder/drive
   * @param bArchived boolean True if this file/folder/drive is archived
   */
  public void setArchived(boolean bArchived)
  {
    m_Archived = bArchived;
  } // setArchived

  /**
   * Update the folder flag of this file/folder/drive
   * @param bFolder boolean True if this file/folder/drive is a folder
   */
  public void setFolder(boolean bFolder)
  {
    m_Folder = bFolder;
  } // setFolder

  /**
   * Indicate what type of drive this object describes.
   * @param nType int Drive type
   */
  public void setDriveType(int nType)
  {
    m_nDriveType = nType;
  } // setDriveType

  /**
   * Get the drive type this object describes.
   */
  public int getDriveType()
  {
    return m_nDriveType;
  } // getDriveType

  /**
   * Get the read-only flag of this file/folder/drive
   * @return boolean True if this object is a read-only file/folder/drive
   */
  public boolean isReadOnly()
  {
    return m_ReadOnly;
  } // isReadOnly
  /**
   * Get the hidden flag of this file/folder/drive
   * @return boolean True if this object is a hidden file/folder/drive
   */
  public boolean isHidden()
  {
    return m_Hidden;
  } // isHidden
  /**
   * Get the archived flag of this file/folder/drive
   * @return boolean True if this object is a archived file/folder/drive
   */
  public boolean isArchived()
  {
    return m_Archived;
  } // isArchived
  /**
   * Get the folder flag of this file/folder/drive
   * @return boolean True if this object is a folder
   */
  public boolean isFolder()
  {
    return m_Folder;
  } // isFolder

  /**
   * Get the private flag that tells us this describes a floppy
   * @return boolean True if this object is a floppy
   */
  public boolean isFloppy()
  {
    // Removable drives of any kind are reported as floppies, because only the drive type code is
    // checked.
    return (m_nDriveType == DRIVE_REMOVABLE);
  } // isFloppy

  /**
   * Get the private flag that tells us this describes a hard drive
   * @return boolean True if this object is a hard drive
   */
  public boolean isHardDrive()
  {
    return (m_nDriveType == DRIVE_FIXED);
  } // isHardDrive

  /**
   * Get the private flag that tells us this describes a CDRom
   * @return boolean True if this object is a CDRom
   */
  public boolean isCDRom()
  {
    return (m_nDriveType == DRIVE_CDROM);
  } // isCDRom

  /**
   * Get the private flag that tells us this describes a network drive
   * @return boolean True if this object is a network share
   */
  public boolean isNetworkDrive()
  {
    return (m_nDriveType == DRIVE_REMOTE);
  } // isNetworkDrive
} // WR_FT_File_Properties
