import java.io.File;

/**
 * This class is NOT a dialog.
 * Within this class the java.io.File class is extended, which allows us to make preprocessing
 * calls before and after java.io.File package calls.
 */
class WR_FT_File_IO extends File
{
	private static final long serialVersionUID = 1623358303361686196L;

/**
   * This creates this instance of the WR_FT_File_IO object
   * Setup the correct path for this instance.
   */
  WR_FT_File_IO(String strPath)
  {
    super(strPath);
  } // WR_FT_File_IO

  /**
   * Tracing hook; currently does nothing.
   */
  private void Trace(String strName)
  {
	  return;
  } // Trace

  /**
   * Retrieve the list of folders/files on the supplied path.
   * @param String strPath The path
   * @return WR_FT_File_Properties[] array of folders/files
   */
  static WR_FT_File_Properties[] GetFileList(String strPath)
  {
    // A null return means the path is not a readable directory or an I/O error occurred; an empty
    // directory yields an empty array instead, so callers must check for null separately.
    File     file = new File(strPath);
    File[]   list = file.listFiles();
    if (list == null) 
      return null;

    WR_FT_File_Properties[] retVal = new WR_FT_File_Properties[list.length];
    for (int i = 0; i < list.length; ++i)
    {
      boolean bFolder = list[i].isDirectory();
      retVal[i] = new WR_FT_File_Properties(list[i].getName(), list[i].getPath(), bFolder); // Setup describer of this file/folder.
      // Folders keep a size of zero; only plain files get their byte length copied.
      if (!bFolder) // Is it a file and not a folder?
        retVal[i].m_Size = list[i].length(); // Yes.
    }
    return retVal;
  } // GetFileList

  /**
   * Retrieve the standard drive list.
   * @return WR_FT_File_Properties[] Array of drives
   */
  static WR_FT_File_Properties[] GetDriveList()
  {
    // Each root becomes a folder entry whose name is the root path and whose path stays null, so
    // callers must not dereference m_Path on drive entries.
    File[] roots = File.listRoots();
    WR_FT_File_Properties[] retval = new WR_FT_File_Properties[roots.length];
    for (int i = 0; i < roots.length; ++i)
      retval[i] = new WR_FT_File_Properties(roots[i].getPath(), null, true);
    return retval;
  } // GetDriveList

  /**
   * Get the Properties of the supplied file if possible.
   * @param fileInfo WR_FT_File_Properties - Copied; the copy is filled in and returned.
   * @return WR_FT_File_Properties
   */
  public WR_FT_File_Properties getFileProperties(WR_FT_File_Properties fileInfo)
  {
    // The caller's object is left untouched; all updates go to this copy, which inherits any
    // fields not refreshed below, such as the created and accessed strings.
    WR_FT_File_Properties properties = new WR_FT_File_Properties(fileInfo);
    File file = new File(fileInfo.m_Path); // Get java.io.File for the file path
    // new File never yields null, so this branch is never taken; a missing file instead yields
    // zero for both the date and the size.
    if (file == null) 
      return null;

    properties.m_Name     = file.getName();        // Get the name
    properties.m_Modified = file.lastModified(); // Get the date last modified
    properties.m_Size     = file.length();         // Get the size
    // The archived flag is filled from whether the path is absolute, not from any archive
    // attribute of the file.
    properties.setArchived(file.isAbsolute());     // Update flag
    properties.setReadOnly(!file.canWrite());      // Update flag
    properties.setHidden(file.isHidden());         // Update flag
    return properties;
  } // getFileProperties

  /**
   * Update the properties of the supplied file.
   * @param properties WR_FT_File_Properties Contains the file properties that need to be changed.
   */
  public void setFileProperties(WR_FT_File_Properties properties)
  {
    File file = new File(properties.m_Path); // Get java.io.File for the file path
    // Only the read-only flag is applied, and only in one direction; a false flag does not make
    // the file writable again, and the other flags are ignored.
    if (properties.isReadOnly())          // Is the read-only attribute being set?
      file.setReadOnly(); // Yes
  } // setFileProperties

  public boolean delete()
  {
    boolean result = false;

    // Directories are detected by the current on-disk state of this path, so a path that no longer
    // exists falls through to the plain file delete.
    File file = new File(this.getPath());
    
    // If this is a directory, just call deleteDir.
    // Otherwise, delete the file.
    if (file.isDirectory())
    	result = deleteDir(file);
    else
    {
      Trace("Deleting file '" + file + "'");
   	  result = super.delete();
   	  
      if (result)
      	Trace("Successfully deleted file '" + this.getPath() + "'");
      else
      	Trace("Failed to delete file '" + this.getPath() + "'");
    }
   
    return result;
  }

  /**
   * Recursion stops at the first subdirectory that fails to delete, but a failed file delete does
   * not stop it; the final directory delete then reports that failure because the directory is not
   * empty.
   */
  private boolean deleteDir(File dir)
  {
    if (dir.isDirectory())
    {
      // list() returns null if the directory cannot be read; then it cannot be emptied either.
      String[] children = dir.list();
      if (children == null)
        return false;
      for (int i=0; i<children.length; i++)
      {
        File file = new File(dir, children[i]);
        if (file.isDirectory())
        {
          boolean success = deleteDir(file);
          if (!success)
          	return false;
        }
        else
        {
	      Trace("Deleting file '" + file + "'");
          if (file.delete())
          	Trace("Successfully deleted file '" + file.getPath() + "'");
          else
          	Trace("Failed to delete file '" + file.getPath() + "'");
        }
      }
    }

    // The directory is now empty so delete it
    Trace("Deleting directory '" + dir + "'");
    
    boolean success = dir.delete();
    // The success message omits the directory path, unlike the failure message.
    Trace(success ? "Successfully deleted" : "Failed to delete directory '" + dir.getPath() + "'");
    return success;
  }

}
