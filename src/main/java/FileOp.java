/**
 * One queued file operation of the file transfer engine.
 */
class FileOp
{
	/** File or folder the operation works on; null when creating a folder */
	public WR_FT_File_Properties Source;
	/** Target of the operation */
	public WR_FT_File_Properties Dest;
	/** 1 copy, 2 move, 3 delete, 4 rename on the host, 5 create folder */
	public int operationType;
	/** Transfer direction, one of the direction constants of WR_FT_Engine */
	public byte direction;
}
