import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.swing.JOptionPane;


class WR_FT_Engine {
    // Packet header
    private static final byte LEADIN_REMOTE = 0x6f;
    private static final byte ID_FILEXFER = 0x46;
    private static final byte DEFDISMODE = (byte) 0xf0;

    private static final short VERSION_DOS_45	= 0x040A;
	private static final short VERSION_DOS_50	= 0x050B;
    private static final short VERSION_WIN_10	= 0x0500;
    private static final short VERSION_WIN_101	= 0x050A;

    private static final short VERSION_WIN_750	= 0x0732;
    private static final short VERSION_WIN_753	= 0x0735;
    private static final short VERSION_WIN_801	= 0x0801;
    private static final short VERSION_WIN_900	= 0x0900;



    // File transfer packet types
    public static final byte PKT_STATUS = (byte)0x81;
    public static final byte PKT_CREATE  = 0x01;
    public static final byte PKT_OPEN = 0x02;
    public static final byte PKT_CLOSE = 0x06;
    public static final byte PKT_RECEIVE = 0x07;
    public static final byte PKT_SEND = 0x08;
    public static final byte PKT_MD = 0x09;
    public static final byte PKT_DRIVES  = 0x0b;
    public static final byte PKT_DIRCOUNT = 0x0f;
    public static final byte PKT_FILECOUNT = 0x10;
    public static final byte PKT_DELETE = 0x11;
    public static final byte PKT_RENAME = 0x12;
    public static final byte PKT_COPY = 0x13;
    public static final byte PKT_REMDIR = 0x15;
    public static final byte PKT_FILESTAT = 0x17;
    public static final byte PKT_INITXFER = 0x18;
    public static final byte PKT_ENDXFER = 0x19;
    public static final byte PKT_FILESLONG = 0x20;
    public static final byte PKT_DIRSLONG = 0x21;
    public static final byte PKT_FILEINFO = 0x2c;
    public static final byte PKT_MOVE = 0x2e;
    public static final byte PKT_SETATTR = 0x2f;
    public static final byte PKT_DRIVETYPES = 0x30;

    public static final byte PKT_CANCEL = (byte)0x80;
    public static final byte PKT_AUTHENTICATE = (byte)0x82;
    public static final byte PKT_ERROR = (byte)0xfe;



    // Bitmasks for PKT_STATUS packet
    private static final int XFERCAP_TIMESTAMP = 0x1;
    private static final int XFERCAP_SIMULTANEOUS = 0x2;
    private static final int XFERCAP_DISCONNECT_MODE = 0x4;
    private static final int XFERCAP_ERRORLEVEL = 0x8;
    private static final int XFERCAP_COMPRESS = 0x10;
    private static final int XFERCAP_LZW = 0x20;
    private static final int XFERCAP_COMPRESS_COMPAT = 0x40;
    private static final int XFERCAP_DIRCHANGE = 0x80;
    private static final int XFERCAP_CRASH_RECOVERY = 0x100;
    private static final int XFERCAP_OPTIONS = 0x200;
    private static final int XFERCAP_BIG_PACKETS = 0x400;
    private static final int XFERCAP_SYNCCRC = 0x800;
    private static final int XFERCAP_USECAPFLAGS = 0x1000;
    private static final int XFERCAP_WIN32SHELL = 0x80000000;
    private static final int XFERCAP_UNICODE = 0x40000000;
    private static final int XFERCAP_NEW_FILEOPS = 0x20000000;
    private static final int XFERCAP_ERRORS = 0x10000000;
    private static final int XFERCAP_AUTHENTICATE = 0x08000000;
    private static final int XFERCAP_CREATEOPTS = 0x04000000;
    private static final int XFERCAP_GOTO = 0x02000000;
    private static final int XFERCAP_DRIVETYPES = 0x01000000;

    // Bitmask for the options field in PKT_STATUS
    private static final int AWOPT_CR = 1;				//Send chars with <LF> synch char
    private static final int AWOPT_LFN = 2; 			//Supports long file names
    private static final int AWOPT_DENY_UPLOAD = 4;	//Deny uploading
    private static final int AWOPT_DENY_DNLOAD = 8;	//Deny downloading
    private static final int AWOPT_SYMSYNC = 16;		//Support symmetric synch char
    private static final int AWOPT_AUTOXFERSUBDIRS = 32;//Enable auto transfer of sub-dirs
    private static final int AWOPT_SS_ANYCOMPRESSION = 64;//Support for any compression
    private static final int AWOPT_LOGONREQD = 32768;	//Logon required


    // Bitmasks for m_wFindDataMask in PKT_DIRSLONG and PKT_FILESLONG 
    private static final int FD_ATTRIBUTES = 0x1;
    private static final int FD_CREATETIME = 0x2;
    private static final int FD_ACCESSTIME = 0x4;
    private static final int FD_WRITETIME = 0x8;
    private static final int FD_SIZEHIGH = 0x10;
    private static final int FD_SIZELOW = 0x20;
    private static final int FD_RESERVE0 = 0x40;
    private static final int FD_RESERVE1 = 0x80;
    private static final int FD_FILENAME = 0x100;
    private static final int FD_ALTFILENAME = 0x200;
    private static final int FD_DOSDATE = 0x400;
    private static final int FD_DOSTIME = 0x800;
    private static final int FD_SHELLIDL = 0x1000;
    private static final int FD_VOLUMEFREE = 0x2000;
    private static final int FD_FOLDERSIZE = 0x4000;
    private static final int FD_SUPPORTED = 0x7FFF;
    private static final int FD_NOSHELL = 0x0FFF;
    private static final int FD_REQUESTED = 0x333F;
    private static final int FD_REQ_NOSHELL	= 0x033F;

    // Transfer Error, or "Xfer Error"
    private static final byte X_OK = 0;
    public static final byte X_CANCEL = -6;
    private static final byte X_WRITERR = -7;
    private static final byte X_CREATE = -9;
    public static final byte X_FEXISTS = -19;
    private static final byte X_INVPATH = -20;
    private static final byte X_OPENERR = -22;
    private static final byte X_NO_ACCESS = -33;
    private static final byte X_FILENOTFOUND = -46;


    // Compression
    public static final byte COMP_NONE = 0;
    private static final byte COMP_RPTCHAR = 1;
    private static final byte COMP_LZW = 2;
    private static final byte COMP_DEFLATE = 3;
    private static final byte COMP_CP = 4;
    private static final byte COMP_CPCOMPAT = 5;



    private static final int RENAMEOPT_RETURNNAME = 1;

    //Fields for operation types
    public static final byte RECEIVE_FROM_HOST = 1;
    public static final byte SEND_TO_HOST = 2;

    private static final byte HOST_TO_SELF = 3;
    private static final byte REMOTE_TO_REMOTE = 4;

    //Bitmasks for PKT_CREATE
    private static final byte CREATEOPT_CREATEDIR = 1;
    private static final byte CREATEOPT_CRASHRECOVERY = 2;


    //Options flags in file data packets to indicate what parameters are there
    private static final byte FILEDATAOPT_CRASHRECOVERY = 2;
    private static final byte FILEDATAOPT_COMPRESSION = 4;

    
    private static final byte SENDOPT_CRASHRECOVERY = 2;

    //Windows file attributes
    private static final int FILE_ATTRIBUTE_READONLY = 0x00000001;
    private static final int FILE_ATTRIBUTE_HIDDEN = 0x00000002;
    private static final int FILE_ATTRIBUTE_SYSTEM = 0x00000004;
    private static final int FILE_ATTRIBUTE_DIRECTORY = 0x00000010;	
    private static final int FILE_ATTRIBUTE_ARCHIVE	= 0x00000020;



    // Values reported by the host in PKT_STATUS
    private int m_wRemoteOptions;
    private boolean m_fBackground;
    private int m_wRemoteVersion;
    private int m_dwRemoteCaps;
    private short m_wCompression;

    // Filexfer engine parameters
    private String m_strSource;
    private String m_strExpandingDir;
    public short m_iRemoteFileNo; 
    public short m_wMaxChunkSize;
    private boolean m_fCancelTransfer;

    // Data chunk and decompression parameters
    private boolean m_fChunkEmpty;
    private short m_wRecChunkSize, m_wChunkOffset;
    private byte m_pFirstChunk[];
    private byte m_decompressed[];
    private byte m_pSecondChunk[];
    private FileOutputStream m_fsRecvFile;


    // Status reporting parameters
    private long m_lTotalFileOpProcessed = 0;
    private long m_lTotalFileOpSize = 0;
    private long m_lLastUpdateTime = 0;
    private long m_lStartFTTime = 0;
    private boolean m_fOperationHasBeenCanceled = false;
    private boolean m_fXferInitialized = false;



    // Error handling
    private boolean m_fWaitingForNames;
    private boolean m_fErrorIsDestination;
    private boolean m_fErrorDuringTransfer = false;
    private boolean m_fClosedWhole = false;     // the last PKT_CLOSE sent told the host the file went whole
    private boolean m_fDeleteForced = false;    // the last delete sent to the host was forced

    // File/directory enumeration parameters
    private int m_iNumRemoteDirs;
    private int m_iNumRemoteFiles;
    private int m_iTotalEntries;
    private int m_iRemoteEntriesReceived;
    private short m_wFindDataMask;

    //Tell the UI what to do after the next operation
    private WR_FT_OP_INFO m_ftOPInfo = null;

    //Reused to send progress updates to the UI
    private WR_FT_OP_INFO m_ftOPUpdate = null;

    // File list storage data structures
    private Vector m_FileVector;
    private Queue m_FileOpsList;
    private LinkedList m_FileInfoList;
    private boolean m_fNewItemsAdded = false;   // a listing came in that WaitForNewItems has not taken yet
    private FileOp m_currentFileOp;

    // String expressing the current file transfer operation (for error messages).
    public String m_strCurrentOpText;

    // The exception message when an I/O error occurs
    private String m_strJavaExceptionText;


    // zip based compression
    private Inflater m_unzip;
    private CZipExpand m_ZipExpander;

    // The session used to talk to the host and the UI
    JAWRemoteSession m_RemoteSession = null;

	// Used to start a transfer on the host
	private IHostControl m_SeqProcessor = null;

	private boolean m_isXferFileInfo = false;
    // Constructor for instantiating the engine.
    public WR_FT_Engine(JAWRemoteSession session) {

        m_FileVector = new Vector();
        m_FileOpsList = new Queue();

        m_unzip = new Inflater(true);

        m_wRemoteOptions = 0;
        m_fBackground = false;
        m_wRemoteVersion = 0;
        m_dwRemoteCaps = 0;
        m_wCompression = 0;
        m_strSource = "";
        m_strExpandingDir = "";
        m_iRemoteFileNo = 0;
        m_wMaxChunkSize = 0;
        m_fCancelTransfer = false;
        m_fChunkEmpty = true;
        m_wRecChunkSize = 0;
        m_wChunkOffset = 0;
        m_pFirstChunk = null;

        m_decompressed = null;
        m_pSecondChunk = null;
        m_fsRecvFile = null;

        m_currentFileOp = null;
        m_ZipExpander = null;

        m_RemoteSession = session;
		m_SeqProcessor = (IHostControl)m_RemoteSession.getSequenceProcessor();
        m_FileInfoList = null;
        m_ftOPUpdate = new WR_FT_OP_INFO();
        m_ftOPUpdate.m_FileList = new WR_FT_File_Properties[1];
        m_ftOPUpdate.m_FileList[0] = new WR_FT_File_Properties();
    }


    // GetLocalFileList
    // Enumerates a single path and returns the list of files found in the supplied directory
    public static WR_FT_File_Properties[] GetLocalFileList(WR_FT_OP_INFO opinfo) {
        return WR_FT_File_IO.GetFileList(opinfo.m_FileList[0].m_Path);
    }


    // GetLocalDriveList
    // Enumerates the list of local Win32 drives
    public static  WR_FT_File_Properties[] GetLocalDriveList() {
		return WR_FT_File_IO.GetDriveList();
	}


    // Clear the current queue of file operations from previous file transfer actions
    private void ClearFileOpList() {
        try{
            while(!m_FileOpsList.isEmpty()) {
                m_FileOpsList.dequeue();
            }
        } catch (Exception e) {
        }
    }


    // performFileTransferAction
    // Dispatches a file transfer request to the handler for its operation type
    public void performFileTransferAction(WR_FT_OP_INFO opInfo) {
        // A cancel request keeps the state of the running operation
        if (opInfo.m_iAction != WR_FT_OP_INFO.CANCEL_TRANSFER)
        {
            ClearFileOpList();

            m_fErrorDuringTransfer = false;
            m_strCurrentOpText = "";
            m_lTotalFileOpSize = 0;
            m_lTotalFileOpProcessed = 0;
            m_lLastUpdateTime = 0;

            m_ftOPInfo = new WR_FT_OP_INFO(opInfo);
        }

        switch(opInfo.m_iOperationType) {
            case WR_FT_OP_INFO.HOSTTOREMOTE:
                    hostToRemoteFileXfer(opInfo);
                break;
            case WR_FT_OP_INFO.HOSTTOSELF:
                    hostToSelfFileXfer(opInfo);
                break;
            case WR_FT_OP_INFO.REMOTETOHOST:
                    remoteToHostFileXfer(opInfo);
                break;
            case WR_FT_OP_INFO.REMOTETOSELF:
                    remoteToSelfFileXfer(opInfo);
                break;
            default:
                break;
        }


    }

    // hostToSelfFileXfer
    // Perform a file operation on the host
    public void hostToSelfFileXfer(WR_FT_OP_INFO opInfo) {
        FileOp op;

        switch(opInfo.m_iAction) {
            case WR_FT_OP_INFO.COPY:
            case WR_FT_OP_INFO.MOVE:
                CreateFileOpsList(opInfo, HOST_TO_SELF);
                DoNextOperation();
                break;
            case WR_FT_OP_INFO.DELETE:
                for (int iCounter = 0; iCounter < opInfo.m_FileList.length; iCounter++) {
                    op = new FileOp();
                    op.Source = new WR_FT_File_Properties(opInfo.m_FileList[iCounter]);
                    op.operationType = 3;
                    op.direction = HOST_TO_SELF;
                    m_FileOpsList.enqueue(op);
                }
                DoNextOperation();
                break;
            case WR_FT_OP_INFO.FILE_ATTRIBUTES: // file properties
                m_strSource = opInfo.m_FileList[0].m_Path;
                GetHostFileProperties();
				break;
            case WR_FT_OP_INFO.EXPAND_FOLDER: // list a directory
                    EnumerateDirContents(opInfo.m_FileList[0].m_Path);
                break;
            case WR_FT_OP_INFO.GET_DRIVE_LIST: // let the host start the transfer
                m_ftOPInfo.m_iAction = WR_FT_OP_INFO.EXPAND_FOLDER;
                m_SeqProcessor.StartFileTransferOnHost();

                break;
            case WR_FT_OP_INFO.CANCEL_TRANSFER:
                Trace("User wants to cancel the local host file operation.");
                m_fCancelTransfer = true;
                return;
            case WR_FT_OP_INFO.RENAME:   //Perform the rename
                RenameFile(opInfo);
                break;
            case WR_FT_OP_INFO.NEW_FOLDER: //Create host directory
                CreateNewDirectory(opInfo.m_FileList[0]);
                break;
            default:
                Trace("hostToSelfFileXfer() received an unknown request " + opInfo.m_iAction);
                break;
        }
    }


    // hostToRemoteFileXfer
    // Start the transfer of files from the host to this remote unit.
    // This can be interrupted by the user to stop the transfer

    public void hostToRemoteFileXfer(WR_FT_OP_INFO opInfo) {
        switch(opInfo.m_iAction) {
            case WR_FT_OP_INFO.COPY:
            case WR_FT_OP_INFO.MOVE:
                //Craft a list of things to do
                CreateFileOpsList(opInfo, RECEIVE_FROM_HOST);

                //Transfer the files
                DoNextOperation();
                break;
            case WR_FT_OP_INFO.CANCEL_TRANSFER:
                Trace("HOST TO REMOTE ----- User wants to cancel the receive file operation.");
                m_fCancelTransfer = true;
                return;
            default:
                Trace("hostToRemoteFileXfer() received an unknown request " + opInfo.m_iAction);
                break;
        }
    }


    // remoteToHostFileXfer
    // Start the transfer of files from this remote unit to the host.
    // This can be interrupted by the user to stop the transfer

    public void remoteToHostFileXfer(WR_FT_OP_INFO opInfo) {
        switch(opInfo.m_iAction) {
            case WR_FT_OP_INFO.COPY:
            case WR_FT_OP_INFO.MOVE:
                //Craft a list of things to do
                CreateFileOpsList(opInfo, SEND_TO_HOST);

                //Transfer the files
                DoNextOperation();
                break;
            case WR_FT_OP_INFO.CANCEL_TRANSFER:
                Trace("REMOTE TO HOST ---- User wants to cancel the send file operation.");
                m_fCancelTransfer = true;
                break;
            default:
                Trace("Unexpected action request (" + opInfo.m_iAction + ") for a remote to host file transfer.");
                break;
        }
    }

    private synchronized void FinishedAddingNewItems() {
        m_fNewItemsAdded = true;
        notifyAll();
    }


    private synchronized void WaitForNewItems() {
        try {
            while (!m_fNewItemsAdded) {
                wait();
            }
        } catch (Exception e) {
            Trace("Exception '" + e.toString() + "'");
        }
        m_fNewItemsAdded = false;
    }



    private void GetRemoteFolderList(String strOriginalFolder, String strDestinFolder, byte Direction) {
        // create a file operation for this folder
        FileOp opFolder = null;

        // Collect the host's listing of this folder, waiting until it has arrived
        LinkedList rList = new LinkedList();
        m_FileInfoList = rList;
        EnumerateDirContents(strOriginalFolder);
        WaitForNewItems();
        
        while (rList.size() > 0) {
            opFolder = null;
            WR_FT_File_Properties Source = (WR_FT_File_Properties)rList.removeFirst();

            // Only names of single entries inside the listed folder are mapped to the destination
            if (!isPlainFileName(Source.m_Name)) {
                Trace("Skipping host entry with an unusable name '" + Source.m_Name + "'");
                continue;
            }

            String strOriginalDirPath = new File(Source.m_Path, Source.m_Name).getPath();
            Source.m_Path = strOriginalDirPath;

            // create dest path
            String strDestFile = new File(strDestinFolder, Source.m_Name).getPath();

            opFolder = MakeNewFileOp(Source, strDestFile, Direction);
            m_FileOpsList.enqueue(opFolder);

            if (opFolder.Source.isFolder()) {
                GetRemoteFolderList(opFolder.Source.m_Path, opFolder.Dest.m_Path, Direction);
            }
        }

        m_FileInfoList = null;
    }


    // A host entry name must be one path component: no separators, drive prefix or dot entries
    private static boolean isPlainFileName(String strName) {
        if (strName == null || strName.length() == 0 || strName.equals(".") || strName.equals("..")) {
            return false;
        }
        if (strName.indexOf('/') >= 0 || strName.indexOf('\\') >= 0) {
            return false;
        }
        return new File(strName).getName().equals(strName);
    }


    private void GetLocalFolderList(String strOriginalFolder, String strDestinFolder, byte Direction){
        // create a file operation for this folder
        FileOp opFolder = null;


        File fOriginalFolder = new File(strOriginalFolder);


        File[] flist = fOriginalFolder.listFiles();
        if (flist == null) {	// Not a readable directory
            return;
        }

        for(int iFile = 0; iFile < flist.length; iFile++) {
            File f = flist[iFile];

            File fDestFile = new File(strDestinFolder, f.getName());
            WR_FT_File_Properties Source = new WR_FT_File_Properties();
            Source.m_Name = f.getName();
            Source.m_Path = f.getPath();
            Source.m_Size = 0;
            Source.setFolder(f.isDirectory());


            opFolder = MakeNewFileOp(Source, fDestFile.getPath(), Direction);
            m_FileOpsList.enqueue(opFolder);
    
            if (opFolder.Source.isFolder()) {
                GetLocalFolderList(opFolder.Source.m_Path, opFolder.Dest.m_Path, Direction);
            }
        }
    }

    private FileOp MakeNewFileOp(WR_FT_File_Properties sourceInfo, String strDestFile, byte Direction) {
        FileOp file = new FileOp();

        // add to end of list
        WR_FT_File_Properties Source = new WR_FT_File_Properties(sourceInfo);

        WR_FT_File_Properties Destin = new WR_FT_File_Properties();

        File fDestFile = new File(strDestFile);
        Destin.m_Name = fDestFile.getName();
        Destin.m_Path = fDestFile.getPath();
        Destin.setFolder(sourceInfo.isFolder());
        Destin.m_Size = 0;

        file.Source = Source;
        file.Dest = Destin;
        file.direction = Direction;

        //Determine the operation type: folder, copy or move
        if(file.Source.isFolder()) {
            file.operationType = 5;
        } else {
            if (m_ftOPInfo.m_iAction == WR_FT_OP_INFO.COPY) {
                file.operationType = 1;
            } else {
                file.operationType = 2;
            }
        }


        if (!file.Source.isFolder()) {
            // add up the amount of bytes to be transferred
            if (Direction == SEND_TO_HOST || Direction == REMOTE_TO_REMOTE) {	// if source is local, we need the file size
                File f = new File(file.Source.m_Path);
                file.Source.m_Size = f.length();
    
                // Save the file properties for later
                file.Source.setReadOnly(!f.canWrite());
                file.Source.setHidden(f.isHidden());
            }
            m_lTotalFileOpSize += file.Source.m_Size;
        }
        return file;
    }

    private void CreateFileOpsList(WR_FT_OP_INFO opInfo, byte Direction) {
        ClearFileOpList();

        m_lTotalFileOpSize = 0;
        m_lTotalFileOpProcessed = 0;

        for (int iCounter = 0; iCounter < opInfo.m_FileList.length; iCounter++) {   //Walk through the file list in the transfer data

            File fSourceFile = new File(opInfo.m_FileList[iCounter].m_Path);

            String strDestFile = new File(opInfo.m_szDestinationPath, fSourceFile.getName()).getPath();
            FileOp file = MakeNewFileOp(opInfo.m_FileList[iCounter], strDestFile, Direction);
            m_FileOpsList.enqueue(file);

            // If we find a folder, chances are that we will need to get a list of the 
            // contents of that folder
            if (file.Source.isFolder()) {
                if(Direction == SEND_TO_HOST || Direction == REMOTE_TO_REMOTE){
                    GetLocalFolderList(file.Source.m_Path, file.Dest.m_Path, Direction);
                } else {
                    GetRemoteFolderList(file.Source.m_Path, file.Dest.m_Path, Direction);
                }

                // When moving, delete the source folder after its contents
                if(m_ftOPInfo.m_iAction == WR_FT_OP_INFO.MOVE){
                    FileOp fileDel = MakeNewFileOp(opInfo.m_FileList[iCounter], strDestFile, Direction);

                    fileDel.operationType = 3;
                    m_FileOpsList.enqueue(fileDel); 
                }
            }
        }
    }


    // remoteToSelfFileXfer
    // Perform a file operation on this machine
    public void remoteToSelfFileXfer(WR_FT_OP_INFO opInfo) {
        int Index  = 0;
        String fullPath = "";
        String fileName = "";
        boolean success = false;
        
        switch(opInfo.m_iAction) {
            case WR_FT_OP_INFO.COPY:
            case WR_FT_OP_INFO.MOVE:

                //Initialize the operation list
                CreateFileOpsList(opInfo, REMOTE_TO_REMOTE);

                //Transfer the files
                DoNextOperation();
                break;
            case WR_FT_OP_INFO.DELETE:
                boolean bSuccess = true;
                for(Index = 0; Index < opInfo.m_FileList.length; Index++) {
                    WR_FT_File_IO file = new WR_FT_File_IO(opInfo.m_FileList[Index].m_Path);
                    if(!file.delete()) {
                        bSuccess = false;
						Trace("Failed to delete file '" + file.getPath() + "'");
                        break;
                    }
                }
                if(bSuccess) {
                    updateFileTransferUI(opInfo);
                }

                break;
            case WR_FT_OP_INFO.FILE_ATTRIBUTES: // Get the properties of a local file

                fullPath = opInfo.m_FileList[0].m_Path;
                fileName = fullPath.substring(fullPath.lastIndexOf(File.separatorChar));
                
                WR_FT_File_IO file = new WR_FT_File_IO(fileName);

                opInfo.m_FileList[0] = new WR_FT_File_Properties(file.getFileProperties(opInfo.m_FileList[0]));
                updateFileTransferUI(opInfo);

                break;
            case WR_FT_OP_INFO.EXPAND_FOLDER: // List a local directory
                opInfo.m_FileList = GetLocalFileList(opInfo);
                updateFileTransferUI(opInfo);

                break;
            case WR_FT_OP_INFO.GET_DRIVE_LIST: // List the local drives
                opInfo.m_FileList = GetLocalDriveList();
                opInfo.m_iAction = WR_FT_OP_INFO.EXPAND_FOLDER;
                updateFileTransferUI(opInfo);
                break;
            case WR_FT_OP_INFO.CANCEL_TRANSFER:
                Trace("User wants to cancel the Local file copy operation.");
                m_fCancelTransfer = true;
                return;
            case WR_FT_OP_INFO.CHANGE_ATTRIBUTES:
                //Apply the edited properties to a local file
                fullPath = opInfo.m_FileList[0].m_Path;
                fileName = fullPath.substring(fullPath.lastIndexOf(File.separatorChar));
                WR_FT_File_IO nativFile = new WR_FT_File_IO(fileName);
                nativFile.setFileProperties(opInfo.m_FileList[0]);
                break;
            case WR_FT_OP_INFO.RENAME:
                success = LocalRenameFile(opInfo);
                if(!success)
                    ReportError(5);

                updateFileTransferUI(opInfo);
                break;
            case WR_FT_OP_INFO.NEW_FOLDER:
                WR_FT_File_Properties newDir = opInfo.m_FileList[0];
                success = LocalCreateNewDirectory(new File(newDir.m_Path, newDir.m_Name).getPath());
                if(success) {
                    updateFileTransferUI(opInfo);
                } else {
                    opInfo.m_FileList[0].m_Size = -1;       //Indicate there was an error
                    updateFileTransferUI(opInfo);
                }
                break;
            default:
                Trace("remoteToSelfFileXfer() received an unknown command " + opInfo.m_iAction);
                break;
        }
    }


    // GetHostFileProperties
    // Retrieves the file information from host for the most recently selected file
    private void GetHostFileProperties() {
        GetHostFileProperties(m_strSource);
    }

    public void GetHostFileProperties(String strPath) {
        byte pkt[] = null;
        int iOffset = 0;
        int wFlags = FD_ATTRIBUTES | FD_WRITETIME | FD_SIZEHIGH | FD_SIZELOW;        // request flags

	// always use display path
        String strDisplayPath = JAWUtil.getDisplayPath(strPath);

        Trace("Attempting to retrieve host file properties for '" + strDisplayPath + "'.");
        
        //Allocate variable packet
        pkt = new byte[2 + strDisplayPath.getBytes().length + 1];

        //Build the request packet to send to the host.

        JAWUtil.putWord(pkt, iOffset, wFlags);
        iOffset += 2;

        JAWUtil.putString(pkt, iOffset, strDisplayPath);

        SendPacket(PKT_FILEINFO, pkt, pkt.length);
    }

    
    // RenameFile
    // Performs a rename on the host file from the supplied operation context
    private void RenameFile(WR_FT_OP_INFO opInfo) {
        String strSource, strDestin;
        File fSource, fDestin;
        strSource = opInfo.m_FileList[0].m_Path;
        strDestin = opInfo.m_szDestinationPath;

        fSource = new File(strSource);
        fDestin = new File(strDestin);

        // Queue a rename on the host
        FileOp file = new FileOp();

        WR_FT_File_Properties Source = new WR_FT_File_Properties(fSource.getName(), fSource.getPath(), false, 0);
        WR_FT_File_Properties Destin = new WR_FT_File_Properties(fDestin.getName(), fDestin.getPath(), false, 0);

		file.Source = Source;
        file.Dest = Destin;
        file.operationType = 4;
        file.direction = HOST_TO_SELF;

        m_FileOpsList.enqueue(file);

        DoNextOperation();
    }

    // LocalRenameFile
    // Renames a file on local machine from the supplied operation context
    private boolean LocalRenameFile(WR_FT_OP_INFO opinfo) {

        String strFrom = opinfo.m_FileList[0].m_Path;
        String strTo = opinfo.m_szDestinationPath;

        File f = new File(strFrom);
        File fnew = new File(strTo);


        Trace("Attempting to rename '" + f + "' on the local machine to '" + fnew + "'");

        // set status text - if fail, we will display status text to user
        m_strCurrentOpText = Messages.getString("WR_FT_Engine.rename_file____16") + f + Messages.getString("WR_FT_Engine.___r_non_the_local_machine_to____17") + fnew + Messages.getString("WR_FT_Engine.__._18");

        boolean bSuccess = f.renameTo(fnew);

        if (bSuccess) {
        
            Trace("Rename was successful.");
        } else {
            Trace("Rename failed.");
        }

        // Done
        return bSuccess;
    }

    // CreateNewDirectory
    // Queue the creation of a new directory on the host
    private void CreateNewDirectory(String strDirName) {
        File f = new File(strDirName);

        FileOp file = new FileOp();

        file.Source = null;
        file.Dest = new WR_FT_File_Properties(f.getName(), f.getPath(), true, 0);
        file.operationType = 5;
        file.direction = HOST_TO_SELF;

        m_FileOpsList.enqueue(file);

        DoNextOperation();
    }

    private void CreateNewDirectory(WR_FT_File_Properties Dir){

        CreateNewDirectory(new File(Dir.m_Path, Dir.m_Name).getPath());

    }


    // LocalCreateNewDirectory
    // Create a new directory on the local file system
    private boolean LocalCreateNewDirectory(String strNewDirectory) {

        File f = new File(strNewDirectory);
        if (f.exists() && f.isDirectory()) {
            Trace("Directory '" + f + "' already exists.");
            return false;
        }

        Trace("Attempting to create new local directory '" + f + "'.");

        boolean bSuccess = false;

		// For an operation of type 1 the directory is created by the engine of the destination view's session;
		// otherwise it is created on this machine.

        if(m_RemoteSession.getMainFrame().getOPINFO().m_iOperationType == WR_FT_OP_INFO.HOSTTOHOST){
            m_RemoteSession.getMainFrame().getOPINFO().m_DestinTree.getParentPanel().getSessionControl().getFileTransferEngine().SendCreateDirectoryPacket(strNewDirectory);
            Trace("Trying to set up a Host to Host new local directory '" + f + "'.");
            bSuccess = true;
        }else{
            // use mkdirs() instead of mkdir() because it will also create any needed parent dirs
            bSuccess = f.mkdirs();
        }

        if (bSuccess) {
            Trace("Successfully created new local directory '" + f + "'.");
        } else {
            Trace("Failed to create new local directory '" + f + "'.");
        }


        // Done
        return bSuccess;
    }


    // updateFileTransferUI(opinfo)
    // Tell the file transfer dialog to update itself using the following operation info.
    private void updateFileTransferUI(WR_FT_OP_INFO opinfo) {

		// communicate with JAWRemoteSession to tell it do UI stuff.
		m_RemoteSession.getFileXferPanel().processFileTransferAction(opinfo);

    }


    // Trace output is currently discarded
    private void Trace(String text) {
    }

    // SendPacket
    // Build the final packet and send it out.
    // Does not get a checksum done or encryption done
    public void SendPacket(byte bPktType) {
        SendPacket(bPktType, null, 0);
    }
    private void SendPacket(byte bPktType, String strData) {
        byte byDataBuf[] = new byte[strData.getBytes().length + 1];
        int iOffset = 0;

        JAWUtil.putString(byDataBuf, iOffset, strData);
        SendPacket(bPktType, byDataBuf, byDataBuf.length);
    }
    public void SendPacket(byte bPktType,byte byDataBuf[], int iDataLen) {
        int pktSize = 0;
        int iIndex = 0;
        byte byTxBuf[] = null;

        //Get the actual packet size: packet size must account for the size,lead-in, ID and packet type bytes
        pktSize = 6 + iDataLen;

        byTxBuf = new byte[pktSize];

        byTxBuf[iIndex++] = LEADIN_REMOTE;
        byTxBuf[iIndex++] = ID_FILEXFER;
        byTxBuf[iIndex++] = 1;
        JAWUtil.putWord(byTxBuf, iIndex, iDataLen + 1);
        iIndex += 2;
        byTxBuf[iIndex++] = bPktType;

        if(byDataBuf != null) {
            System.arraycopy(byDataBuf, 0,byTxBuf, iIndex, iDataLen);
        }

        m_RemoteSession.transmit(byTxBuf);
    }


    // SendStatusPacket
    // Create the status packet to tell host what we want to send/receive
    public void SendStatusPacket() {
        byte byPayload[] = new byte[12];
        int iIndex = 0;
        int flags = AWOPT_LFN | AWOPT_SYMSYNC | AWOPT_SS_ANYCOMPRESSION;
        int version = 0x0131;
        int dwCapabs = XFERCAP_NEW_FILEOPS | XFERCAP_ERRORS | XFERCAP_AUTHENTICATE | XFERCAP_CREATEOPTS;

        byPayload[iIndex++] = 0;
        byPayload[iIndex++] = DEFDISMODE;
        byPayload[iIndex++] = 11;
        byPayload[iIndex++] = 0x3d;

        JAWUtil.putWord(byPayload, iIndex, flags);
        iIndex += 2;
        JAWUtil.putWord(byPayload, iIndex, version);
        iIndex += 2;
        JAWUtil.putDWord(byPayload, iIndex, dwCapabs);
        iIndex += 4;

        // The host's drive list answers this exchange, and goes to the host tree even when no
        // request has set the operation info yet.
        if (null == m_ftOPInfo) {
            m_ftOPInfo = new WR_FT_OP_INFO();
            m_ftOPInfo.m_iAction = WR_FT_OP_INFO.EXPAND_FOLDER;
            m_ftOPInfo.m_iOperationType = WR_FT_OP_INFO.HOSTTOSELF;
        }

        Trace("WR_FT_Engine: Sending PKT_STATUS to host");
        SendPacket(PKT_STATUS, byPayload, 12);
    }


    // TransferData
    // Process the incoming data and reply to the host whatever it wants us to do
    public void TransferData(byte[] pkt) {
        MasterProcessPacket(pkt);
    }



    // MasterProcessPacket
    // Process an incoming packet for file transfer
    private void MasterProcessPacket(byte[] data) {
        // The first byte is the packet type

        switch (data[0]){
            case PKT_STATUS:
                MProcessStatus(data);
                break;
            case PKT_ERROR:
                MProcessError(data);
                break;
            case PKT_OPEN:
                MProcessOpen(data);
                break;
            case PKT_CREATE:
                MProcessCreate(data);
                break;
            case PKT_CLOSE:
                MProcessClose(data);
                break;
            case PKT_INITXFER:
                MProcessInitXfer(data);
                break;
            case PKT_ENDXFER:
                MProcessEndXfer(data);
                break;
            case PKT_DIRSLONG:
            case PKT_FILESLONG:
                MProcessNames(data);
                break;
            case PKT_DIRCOUNT:
            case PKT_FILECOUNT:
                MProcessCount(data);
                break;

            case PKT_MD:
                MProcessMD(data);
                break;
            case PKT_DRIVES:
                MProcessSlaveDrives(data);
                break;
            case PKT_DRIVETYPES:
                MProcessSlaveDriveTypes(data);
                break;
            case PKT_REMDIR:
            case PKT_DELETE:
                MProcessRemoveDir(data);
                break;
            case PKT_RENAME:
                MProcessRename(data);
                break;
            case PKT_FILESTAT:
                MProcessFileStat(data);
                break;
            case PKT_SEND:
                ReceiveFileData(data);
                break;
            case PKT_COPY:
            case PKT_MOVE:
                MProcessCopyMove(data);
                break;
            case PKT_FILEINFO:
                MProcessFileInfo(data);
                break;
            default:
                Trace("Unknown packet type! " + data[0]);
                break;
        }
    }

    private int SetCapabilities(int wVersion) {

        int caps = 0;

        if (wVersion >= VERSION_DOS_45) {
            caps |= (XFERCAP_ERRORLEVEL | XFERCAP_COMPRESS | XFERCAP_CRASH_RECOVERY | XFERCAP_OPTIONS);
        }

        if (wVersion >= VERSION_WIN_10) {
            caps |= (XFERCAP_TIMESTAMP | XFERCAP_DIRCHANGE);
        }

        if (wVersion >= VERSION_WIN_101) {
            caps |= XFERCAP_LZW;
        }

        if (wVersion >= VERSION_DOS_50) {
            caps |= XFERCAP_DISCONNECT_MODE;
        }

        if (wVersion >= VERSION_WIN_750) {
            caps |= (XFERCAP_SYNCCRC | XFERCAP_SIMULTANEOUS);
        }

        if (wVersion >= VERSION_WIN_753) {
            caps |= (XFERCAP_COMPRESS_COMPAT);
        }

        if (wVersion >= VERSION_WIN_801) {
            caps |= XFERCAP_BIG_PACKETS;
        }

        if (wVersion >= VERSION_WIN_900) {
            caps |= XFERCAP_USECAPFLAGS;
        }

        return caps;
    }

    // MProcessStatus
    // Process the status packet from the host and request its drive list
    private void MProcessStatus(byte[] data) {
        int offset = 0; // move past command
        int options, capabs;
        byte major, minor;
        boolean background;

        Trace("Received a PKT_STATUS packet");

        // extract fields from packet
        offset++;
        options = JAWUtil.pullWord(data , offset);
        offset += 2;
        background = (JAWUtil.pullByte(data , offset) != 0);
        offset++;
        major = (byte )JAWUtil.pullByte(data , offset);
        offset++;
        minor = (byte )JAWUtil.pullByte(data , offset);
        offset++;
        capabs = JAWUtil.pullDWord(data , offset);
        offset += 4;

        m_wRemoteOptions = options;
        m_wRemoteVersion = ((int) major << 8) | minor;
        m_fBackground = background;

        // versions between 4.5 and 9.0 are reported 10 higher
        if (m_wRemoteVersion > VERSION_DOS_45 && m_wRemoteVersion < VERSION_WIN_900) {
            m_wRemoteVersion -= 10;
        }

        // Derive the capabilities from the host version
        m_dwRemoteCaps = SetCapabilities(m_wRemoteVersion);

        if (TestCapabilities(XFERCAP_USECAPFLAGS)) {
            m_dwRemoteCaps = m_dwRemoteCaps | capabs;
        }

        // no compression by default
        m_wCompression = COMP_NONE;

        // a required logon is not acted on
        if ((m_wRemoteOptions & AWOPT_LOGONREQD) == AWOPT_LOGONREQD) {
        }

        EnumerateDrives();

    }



    // EnumerateDrives
    // Request the host's drive list in the form its version supports
    private void EnumerateDrives() {
        if (TestCapabilities(XFERCAP_DRIVETYPES)) {
            Trace("WR_FT_Engine: Sending PKT_DRIVETYPES to 12.0 or later hosts");
            SendPacket(PKT_DRIVETYPES);
        } else {
            Trace("WR_FT_Engine: Sending PKT_DRIVES to pre-12.0 hosts");
            SendPacket(PKT_DRIVES);  // request drive list
        }
    }



    // EnumerateDirContents
    // Requests the counts and listings of a host directory
    private void EnumerateDirContents(String strDirPath) {

        Trace("Got a request to enumerate the directory contents of " + strDirPath + " on host...");

        m_strExpandingDir = strDirPath;

        // drives have already been sent.  clear list.
        m_FileVector.clear();

        Trace("Sending a PKT_DIRCOUNT packet");
        SendPacket(PKT_DIRCOUNT, JAWUtil.getDisplayPath(strDirPath));

        Trace("Sending a PKT_FILECOUNT packet");
        SendPacket(PKT_FILECOUNT, JAWUtil.getDisplayPath(strDirPath));

        Trace("Sending a PKT_DIRSLONG packet");
        EnumerateDirsOrFiles(true);

        Trace("Sending a PKT_FILESLONG packet");
        EnumerateDirsOrFiles(false);
    }


    // EnumerateDirsOrFiles
    private void EnumerateDirsOrFiles(boolean bDirs) {
        byte byCmd;
        int flags = 0;
        int dwMask = 0x01;

        m_strExpandingDir = JAWUtil.getDisplayPath(m_strExpandingDir);

        if (bDirs) {
            Trace("Enumerating all directories in " + m_strExpandingDir + " on host...");
        } else {
            Trace("Enumerating all files in " + m_strExpandingDir + " on host...");
        }

        byte[] byPayload = new byte[3 + m_strExpandingDir.getBytes().length + 1];

        int iIndex = 0;

        byPayload[iIndex++] = (byte)flags;
        JAWUtil.putWord(byPayload, iIndex, dwMask);
        iIndex += 2;
        JAWUtil.putString(byPayload, iIndex, m_strExpandingDir);

        byCmd = (bDirs) ? PKT_DIRSLONG : PKT_FILESLONG;
        SendPacket(byCmd, byPayload, byPayload.length);
    }


    // MProcessCount
    // Process the number of items in a packet the the host sent.
    // The packet type field determines if we got number of directories or number of files
    private void MProcessCount(byte[] data) {

        int offset = 0;

        // packet type, then the count as a word
        byte bType = (byte )JAWUtil.pullByte(data , offset);
        offset++;
        int wCount = JAWUtil.pullWord(data , offset);
        offset += 2;

        if (bType == PKT_DIRCOUNT) {
            Trace("Received a PKT_DIRCOUNT packet");
            Trace(m_strExpandingDir + " contains " + wCount + " subdirectories.");
            m_iNumRemoteDirs = wCount;
            m_iTotalEntries = wCount;
        } else {
            Trace("Received a PKT_FILECOUNT packet");
            Trace(m_strExpandingDir + " contains " + wCount + " files.");
            m_iNumRemoteFiles = wCount;
            m_iTotalEntries += wCount;
        }
    }

	private void MProcessSlaveDriveTypes(byte[] data) {
		int offset = 0;

		int wDriveCount=0;
		byte byDriveType;
		
		Trace("Received a PKT_DRIVETYPES packet");
		// skip the packet type; the next byte is the drive count
		offset++;

		wDriveCount=(byte)JAWUtil.pullByte(data, offset);
		offset++;

		if(wDriveCount != 0)
		{
			WR_FT_File_Properties[] paFT_File_Properties = new WR_FT_File_Properties[wDriveCount];
			for (int counter = 0; counter < wDriveCount; counter++) 
			{
				byDriveType = (byte)JAWUtil.pullByte(data, offset);

				offset++;
				int iFnameLen = JAWUtil.getStringLength(data, offset);
				//Stringify filename
				String strTemp = new String(data, offset, iFnameLen );
				offset += iFnameLen+1;
				Trace(strTemp);

				paFT_File_Properties[counter] = new WR_FT_File_Properties(strTemp , null, true);

				paFT_File_Properties[counter].setDriveType(byDriveType);    //Save the drive type in a new member variable    
			}
			m_ftOPInfo.m_FileList = paFT_File_Properties;
		}
		updateFileTransferUI(m_ftOPInfo);
	}

    private void MProcessSlaveDrives(byte[] data) {


        int offset = 0;

	// packet type
        byte bType = (byte )JAWUtil.pullByte(data, offset);
        offset++;

	// number of drive letters that follow
        short wLen = JAWUtil.pullWord(data, offset);
        offset+=2;

        String strTemp = new String(data, offset, (byte) wLen);
        Trace("MProcessSlaveDrives: Host reports " + (byte)wLen + " drives: " + strTemp);


        WR_FT_File_Properties[] paFT_File_Properties = new WR_FT_File_Properties[strTemp.length()];
        for (int counter = 0; counter < strTemp.length(); counter++) {

	String strDrive = strTemp.substring(counter,counter+1) + ":\\";
        paFT_File_Properties[counter] = new WR_FT_File_Properties(strDrive , null, true);
        }

        m_ftOPInfo.m_FileList = paFT_File_Properties;

        updateFileTransferUI(m_ftOPInfo);
    }


    // MProcessNames
    // Process the filenames (files/directories) sent from the host
    // Packet type of either PKT_FILESLONG or PKT_DIRSLONG is used depending on what
    // is being expected by the client application.

    private void MProcessNames(byte[] data) {
        byte byType;
        int offset = 0;
        boolean bFolder = false;
        int iNameLen = 0;
        WR_FT_File_Properties newFile = null;
        // type is first byte
        byType = (byte )JAWUtil.pullByte(data, offset);
        offset++;

        if (byType == PKT_DIRSLONG) {
            Trace("Received a PKT_DIRSLONG");
            bFolder = true;
        } else if (byType == PKT_FILESLONG) {
            Trace("Received a PKT_FILESLONG");
            bFolder = false;
        }

        //The first packet of a listing carries the find data mask
        if (!m_fWaitingForNames) {
            //skip the reserved word
            offset += 2;

            if (offset < data.length) {
                m_wFindDataMask = JAWUtil.pullWord(data, offset);
            }
            offset += 2;

            m_iRemoteEntriesReceived = 0;
            m_fWaitingForNames = true;
        }

        int wExpected = (bFolder) ? m_iNumRemoteDirs : m_iNumRemoteFiles;

        //Each entry starts with its length, followed by the fields selected by the mask
        while (wExpected != 0 && offset < data.length) {
            iNameLen = JAWUtil.pullWord(data, offset);
            offset = offset + 2;

            int fnameoffset = offset;

            if (m_wFindDataMask != 0) {
                newFile = new WR_FT_File_Properties();
            }

            if ((m_wFindDataMask & FD_ATTRIBUTES) == FD_ATTRIBUTES) {
                int dwFAttr = JAWUtil.pullDWord(data, fnameoffset);
                fnameoffset += 4;
                newFile.setReadOnly((dwFAttr & FILE_ATTRIBUTE_READONLY) == FILE_ATTRIBUTE_READONLY);
                newFile.setHidden((dwFAttr & FILE_ATTRIBUTE_HIDDEN) == FILE_ATTRIBUTE_HIDDEN);
            }

            if ((m_wFindDataMask & FD_SIZEHIGH) == FD_SIZEHIGH) {
                long dwHighSize = JAWUtil.pullDWord(data, fnameoffset);
                fnameoffset += 4;
                newFile.m_Size = (dwHighSize & 0xFFFFFFFFL) << 32;
            }

            if ((m_wFindDataMask & FD_SIZELOW) == FD_SIZELOW) {
                long dwLowSize = JAWUtil.pullDWord(data, fnameoffset);
                fnameoffset += 4;

                newFile.m_Size |= dwLowSize & 0xFFFFFFFFL;
            }

            if ((m_wFindDataMask & FD_FILENAME) == FD_FILENAME) {
                int iFnameLen = JAWUtil.getStringLength(data, fnameoffset);
                //Stringify filename
                String strFileName = JAWUtil.CreateStringFromByteArray(data, fnameoffset, iFnameLen );

                newFile.m_Name = strFileName;
                newFile.m_Path = m_strExpandingDir;
                newFile.setFolder(bFolder);
            }

            if (newFile != null) {
                m_FileVector.addElement(newFile);

                //files and folders get dealt with in an identical fashion once they arrive 
                m_iRemoteEntriesReceived++;
                m_iTotalEntries--;
            }

            offset = offset + iNameLen;

        }


        if (m_iRemoteEntriesReceived >= wExpected) {
            m_fWaitingForNames = false;
            if (!bFolder && m_iTotalEntries <= 0) {
                //The file list is fully returned and can be processed for display
            	ProcessReturnedFileFolderList();
            }
        }
    }
 

    // ProcessReturnedFileFolderList
    // Hands a complete host listing either to a waiting folder enumeration
    // or to the file transfer dialog for display
    private void ProcessReturnedFileFolderList() {
                
        if(m_FileInfoList != null) {
            int iLen  = m_FileVector.size();


            for(int iCount = 0; iCount < iLen; iCount++) {
                m_FileInfoList.add(m_FileVector.elementAt(iCount));
            }

            // allow waiting thread to pick up these items
            FinishedAddingNewItems();
        } else{
                
            int iNumItems = m_FileVector.size();
            WR_FT_File_Properties[] paFT_File_Properties = new WR_FT_File_Properties[iNumItems];
            for (int iCounter = 0; iCounter < iNumItems; iCounter++) {
                paFT_File_Properties[iCounter] = (WR_FT_File_Properties) m_FileVector.elementAt(iCounter);
            }

            m_ftOPInfo.m_FileList = paFT_File_Properties;   

            updateFileTransferUI(m_ftOPInfo);
        }
    }



    // MProcessMD
    // Process the host's reply to a make directory request
    private void MProcessMD(byte[] data) {
            boolean bSuccess = false;
            int offset = 0;
            boolean bSource = false;
            boolean bValidDest = false;

            Trace("Received a PKT_MD packet");

            offset++;   //Skip the packet type
            int wResult = JAWUtil.pullWord(data , offset);
            offset += 2;

            if (m_currentFileOp != null && m_currentFileOp.direction == HOST_TO_SELF) {
                bSource = true;
            }

            bValidDest = (m_currentFileOp != null && m_currentFileOp.Dest != null && m_currentFileOp.Dest.m_Path != null);

            if (wResult == 0 || wResult == X_FEXISTS) {
                if (bValidDest) {
                    if (wResult == X_FEXISTS) {
                        Trace("Directory '" + m_currentFileOp.Dest.m_Path + "' already exists on the host.");
                    } else {
                        Trace("Directory '" + m_currentFileOp.Dest.m_Path + "' was created successfully on the host.");
                    }
                }

                bSuccess = true;

                // a directory requested on the host that already exists is reported as an error
                if (bSource && wResult == X_FEXISTS) {
                    ProcessSlaveError(PKT_MD, (short) wResult, true);
                    return;
                }

            } else {

                if (wResult == X_INVPATH && bValidDest) {
                    Trace("Directory '" + m_currentFileOp.Dest.m_Path + "' could not be created on the host.");
                }

                ProcessSlaveError(PKT_MD, (short) wResult, true);
            }

            if (bSuccess) {
                if (bSource) {
                    updateFileTransferUI(m_ftOPInfo);
                }

                if (m_RemoteSession.getMainFrame().getOPINFO().m_iOperationType != WR_FT_OP_INFO.HOSTTOHOST){
                    DoNextOperation();
                }
            }	
    }

    
    // SendCreateDirectoryPacket
    // Asks the host to create a directory
    public void SendCreateDirectoryPacket(String strDirPath) {
        strDirPath = JAWUtil.getDisplayPath(strDirPath);
        
        Trace("Attempting to create directory '" + strDirPath + "' on the host.");
        // set status text - if fail, we will display status text to user
        m_strCurrentOpText = Messages.getString("WR_FT_Engine.create_directory____42") + strDirPath + Messages.getString("WR_FT_Engine.___on_the_host._43");

        boolean bVarData = TestCapabilities(XFERCAP_NEW_FILEOPS);
        byte[] byPayload = new byte[strDirPath.getBytes().length + 1 + ((bVarData) ? 4 : 0)];
        int offset = 0, dwAttributes = FILE_ATTRIBUTE_DIRECTORY;

        JAWUtil.putString(byPayload, offset, strDirPath);
        offset += strDirPath.getBytes().length + 1;
        
        if (bVarData) {
            JAWUtil.putDWord(byPayload, offset, dwAttributes);
        }

        Trace("Sending PKT_MD to the host.");
        SendPacket(PKT_MD, byPayload, byPayload.length);
    }

    
    // SendDeletePacket
    // Asks the host to delete a file or directory
    private void SendDeletePacket(String strPath, boolean bFolder, boolean bForce) {
        boolean bVarData;
        int iOffset = 0;
        Trace("Attempting to delete '" + strPath + "' on the host.");

        String strDisPath = JAWUtil.getDisplayPath(strPath);

        bVarData = TestCapabilities(XFERCAP_NEW_FILEOPS);
        byte[] byPayload = new byte[strDisPath.getBytes().length + 1 + ((bVarData) ? 1 : 0)];

        JAWUtil.putString(byPayload, iOffset, strDisPath);
        iOffset += strDisPath.getBytes().length + 1;
      
        if (bVarData) {
            //force flag
            byPayload[iOffset++] = (bForce) ? (byte)1 : (byte)0;
        }
        m_fDeleteForced = bForce;

        if (bFolder) {
            m_strCurrentOpText = Messages.getString("WR_FT_Engine.delete_directory____45") + strDisPath + Messages.getString("WR_FT_Engine.___on_the_host._46");
            SendPacket(PKT_REMDIR, byPayload, byPayload.length);
        } else {
            m_strCurrentOpText = Messages.getString("WR_FT_Engine.delete_file____47") + strDisPath + Messages.getString("WR_FT_Engine.___on_the_host._48");
            SendPacket(PKT_DELETE, byPayload, byPayload.length);
        }
    }

    
    // MProcessRemoveDir
    // Process the host's reply to a delete file or remove directory request
    private void MProcessRemoveDir(byte[] data){

        boolean bVarData = TestCapabilities(XFERCAP_NEW_FILEOPS);
        int offset = 0;

        //Retrieve the packet type for verification
        byte bPktType = (byte)JAWUtil.pullByte(data , offset);
        offset++;
        
        //Check the first byte of returned data to determine success or failure
        short wResult = JAWUtil.pullWord(data , offset);
        offset += 2;

        if (bVarData && offset < data.length) {
            // extended information followed by a file name, currently unused
            JAWUtil.pullDWord(data , offset);
            offset += 4;
            int iFNameLen = JAWUtil.getStringLength(data, offset);
            String strFName = new String(data, offset, iFNameLen);
        }

        if (bPktType == PKT_REMDIR) {
            Trace("Received a PKT_REMDIR packet");
        }

        if (bPktType == PKT_DELETE) {
            Trace("Received a PKT_DELETE packet");
        }

        if (wResult == X_OK) {
            Trace("File or directory was deleted successfully on the host.");
            // update status text and do next operation
            updateFileTransferUI(m_ftOPInfo);
            DoNextOperation();

        } else {
            WR_FT_File_Properties pSource = m_currentFileOp.Source;
            Trace("File or directory '" + pSource.m_Path + "' could not be deleted on the host. Xfer Error " + wResult);
             // retry with force once if file not accessible and cap bits set properly
            if (TestCapabilities(XFERCAP_NEW_FILEOPS) && wResult == X_NO_ACCESS && !m_fDeleteForced) {
                boolean bRetry = true;
                boolean bCancel = false;
                if(bRetry) {
                    SendDeletePacket(pSource.m_Path, pSource.isFolder(), true);
                } else {
                    if(bCancel) {
                        TerminateOperation();
                    } else {
                        DoNextOperation();
                    }
                }

            } else {
                ProcessSlaveError(bPktType, wResult, false);
            }
        }
    }

    
    // SendRenameFile
    // Renames a file on the host
    private void SendRenameFile(String strOldPath, String strnewFullPath)
    {
        // Format
        // String CurPath
        // String NewPath
        // WORD Options

        int iOffset = 0;

        strOldPath = JAWUtil.getDisplayPath(strOldPath);
        strnewFullPath = JAWUtil.getDisplayPath(strnewFullPath);
        Trace("Attempting to rename file '" + strOldPath + "' on the host to '" + strnewFullPath + "'.");

        // set status text - if fail, we will display status text to user
        m_strCurrentOpText = Messages.getString("WR_FT_Engine.rename_file____52") + strOldPath + Messages.getString("WR_FT_Engine.___r_non_the_host_to____53") + strnewFullPath + Messages.getString("WR_FT_Engine.__._54");

        // calculate size of buffer needed and allocate
        byte[] byPayload = new byte[strOldPath.getBytes().length + 1 + strnewFullPath.getBytes().length + 1 + 2];

        //Build command packet with data equal to the source and destination strings for the rename operation
        JAWUtil.putString(byPayload, iOffset, strOldPath);
        iOffset += strOldPath.getBytes().length + 1;
        JAWUtil.putString(byPayload, iOffset, strnewFullPath);
        iOffset += strnewFullPath.getBytes().length + 1;

        JAWUtil.putWord(byPayload, iOffset, RENAMEOPT_RETURNNAME);

        SendPacket(PKT_RENAME, byPayload, byPayload.length);
    }

    
    
    // MProcessRename(data)
    // Process the host's reply to a rename request
    private void MProcessRename(byte[] data) {

            int offset = 0;

            Trace("Received a PKT_RENAME packet");

            byte bPktType = (byte)JAWUtil.pullByte(data , offset);
            offset++;

            short wResult = JAWUtil.pullWord(data , offset);
            offset += 2;

            if (wResult == X_OK) {
                Trace("Successfully renamed the file.");
                DoNextOperation();
            } else {
                Trace("Failed to rename the file.");
                ProcessSlaveError(bPktType, wResult, true);
            }

    }

    
    // MProcessError
    // The host's reply to a PKT_ERROR request, carrying its last Win32 error code
    private void MProcessError(byte[] data){

        int dwNTError;
        int offset = 0;
        byte byPktType;

        Trace("Received a PKT_ERROR packet");

        byPktType = (byte)JAWUtil.pullByte(data , offset);
        offset++;

        dwNTError = JAWUtil.pullDWord(data , offset);
        offset += 4;

        Trace("The host experienced this GetLastError() " + dwNTError + "."); 
        m_fErrorDuringTransfer = true;

        ProcessError(dwNTError, true);
    }

    
    private boolean CanOpenSourceFile(String strSource) {
        boolean bSuccess;
        
        // test if we can open file on source site - if not, then can't copy
        try {
            FileInputStream fp = new FileInputStream(strSource);
            fp.close();
            bSuccess = true;
        } catch (Exception e) {
            m_strCurrentOpText = Messages.getString("WR_FT_Engine.open_file____59") + strSource + Messages.getString("WR_FT_Engine.___on_remote._60");
            ReportError(e);
            // skip this file
            SkipFile(false);
            bSuccess = false;
        }
        return bSuccess;
    }
    
    
    // TransferFile (strSourcePath, strDestinPath, direction)
    // Transfer a file between the host and the remote
    // Open the source file or create the destination file
    private boolean TransferFile(String strSourcePath, String strDestinPath, byte direction) {

        String strXferType;

        strXferType = (direction == SEND_TO_HOST) ? "send" : "receive";
        Trace("Got a request to " + strXferType + " " + strSourcePath + " to " + strDestinPath);


        // The first transfer initializes the session; later ones go straight to create/open
        if (!m_fXferInitialized) {
            SendInitXferPacket(strSourcePath, strDestinPath, direction);

        } else if (m_currentFileOp.direction == SEND_TO_HOST) {
            SendCreatePacket(false);
        } else {
            SendOpenPacket();
        }
        // the transfer continues as the host's replies arrive
        return false;
    }

    
    // SendInitXferPacket
    // Starts a transfer session with the host
    private void SendInitXferPacket(String strSource, String strDestin, byte direction) {
        
        strSource = JAWUtil.getDisplayPath(strSource);
        strDestin = JAWUtil.getDisplayPath(strDestin);

        Trace("Sending PKT_INITXFER to host...");  
        int offset = 0;

        byte[] byPayload = new byte[6];    

        m_fChunkEmpty = true;
        m_fXferInitialized = true;

        m_wCompression = COMP_NONE;

        boolean bCompress = (m_wCompression != COMP_NONE);
        short compressType = m_wCompression;
        short longType = (short) direction;

        JAWUtil.putWord(byPayload, offset, (bCompress) ? 1 : 0);
        offset += 2;
        JAWUtil.putWord(byPayload, offset, compressType);
        offset += 2;
        JAWUtil.putWord(byPayload, offset, longType);
        offset += 2;

        SendPacket(PKT_INITXFER, byPayload, byPayload.length);
    }

    
    // MProcessInitXfer
    private void MProcessInitXfer(byte[] data){

        int offset = 0;

        Trace("Received a PKT_INITXFER packet");

        // skip the packet type
        offset++;

        m_wMaxChunkSize = JAWUtil.pullWord(data , offset);
        offset += 2;

        short wCompress = JAWUtil.pullWord(data , offset);
        offset += 2;
        
        String strCompress = (wCompress != 0) ? "ON" : "OFF";
        Trace("The host wants Packet Size to be " + m_wMaxChunkSize + " and compression to be " + strCompress);

        if (wCompress == 1) {    //If the server acknowledges the compression parameter
            // setup expander
            m_ZipExpander = new CZipExpand();
            m_ZipExpander.Initialize(true);
        } else {
            // just set to No compression
            m_wCompression = COMP_NONE;
        }

        // alloc room
        m_decompressed = new byte[m_wMaxChunkSize * 2];	// buffer expands from chunk size
        m_pFirstChunk = new byte[m_wMaxChunkSize * 2];
        m_pSecondChunk = null;

        if (m_currentFileOp.direction == SEND_TO_HOST) {
            SendCreatePacket(false);
        } else {
            SendOpenPacket();
        }
    }


    
    // SendOpenPacket
    // Asks the host to open the source file of a receive
    private void SendOpenPacket() { 

        String strForDisPlay = JAWUtil.getDisplayPath(m_currentFileOp.Source.m_Path);

        Trace("Sending PKT_OPEN to host to open file '" + strForDisPlay + "'");

        m_strCurrentOpText = Messages.getString("WR_FT_Engine.open_file____69") + strForDisPlay + Messages.getString("WR_FT_Engine.___on_host._70");

        SendPacket(PKT_OPEN, strForDisPlay);
    }

    public FileOp getCurrentFileOp() {
        return m_currentFileOp;
    }
    
    public void setCurrentFileOp(FileOp op) {
        m_currentFileOp = op;
    }

    public void setOperationCancel() {
        m_fOperationHasBeenCanceled = true;
    }

    
    // SendCreatePacket
    // Asks the host to create the destination file of a send
    public void SendCreatePacket(boolean bOverWrite) {
        int dwAttributes;

        String strForDisPlay = JAWUtil.getDisplayPath(m_currentFileOp.Dest.m_Path);
        m_strCurrentOpText = Messages.getString("WR_FT_Engine.create_file____71") + strForDisPlay + Messages.getString("WR_FT_Engine.___on_host._72");

        if (!TestCapabilities(XFERCAP_NEW_FILEOPS)){
            return;
        }
        // calculate size of buffer needed and allocate
        byte[] byPayload = new byte[((strForDisPlay.getBytes().length + 1) + 34)];
        File f = new File(m_currentFileOp.Source.m_Path);
        int dwSize = (int) f.length();


        // Method to fill in attributes passed as flags
        dwAttributes = FILE_ATTRIBUTE_ARCHIVE;
        if (m_currentFileOp.Source.isReadOnly()) {
            dwAttributes |= FILE_ATTRIBUTE_READONLY;
        }

        if (m_currentFileOp.Source.isHidden()) {
            dwAttributes |= FILE_ATTRIBUTE_HIDDEN;
        }

        int bFileExistsOverwrite = (bOverWrite) ? 1 : 0;
        int bUseCrashRecovery = 1;


        //Build command packet with data equal to the destination strings for the create operation
        int iOffset = 0;
        JAWUtil.putString(byPayload, iOffset, strForDisPlay);
        iOffset += strForDisPlay.getBytes().length + 1;

        JAWUtil.putDWord(byPayload, iOffset, dwSize);
        iOffset += 4;
        JAWUtil.putDWord(byPayload, iOffset, 0);
        iOffset += 4;
        JAWUtil.putDWord(byPayload, iOffset, 0);
        iOffset += 4;
        JAWUtil.putDWord(byPayload, iOffset, 0);
        iOffset += 4;
        JAWUtil.putDWord(byPayload, iOffset, 0);
        iOffset += 4;
        JAWUtil.putDWord(byPayload, iOffset, 0);
        iOffset += 4;
        JAWUtil.putDWord(byPayload, iOffset, 0);
        iOffset += 4;
        JAWUtil.putDWord(byPayload, iOffset, dwAttributes);
        iOffset += 4;
        byPayload[iOffset++] = (byte) bFileExistsOverwrite;   //Allows overwriting of an existing host file
        byPayload[iOffset++] = (byte) bUseCrashRecovery;

        Trace("Sending a PKT_CREATE to the host.");
        SendPacket(PKT_CREATE, byPayload, byPayload.length);
    }

    private boolean TestCapabilities(int dwCaps) {
        return (m_dwRemoteCaps & dwCaps) != 0;
    }

    
    // ProcessSlaveError
    // Hosts that report errors are asked for their last Win32 error code
    public void ProcessSlaveError(byte cmd, short wError, boolean bDest) {
        m_fErrorIsDestination = bDest;

        if (TestCapabilities(XFERCAP_ERRORS)) {
            switch (cmd) {
                case PKT_AUTHENTICATE:
                    break;

		default:
                    Trace("Sending PKT_ERROR to host to get last Win32 error code.");
		    SendPacket(PKT_ERROR);
                    break;
            }
        } else {
            ProcessError(wError, true);
        }
    }

    
    // MProcessOpen
    // The result of opening the source file on the host for a receive
    //
    private void MProcessOpen(byte[] data) {
        int offset = 0;
        byte bCmd;
        short wFileNo;

        Trace("Received a PKT_OPEN packet"); 

        bCmd = (byte)JAWUtil.pullByte(data , offset);
        offset++;

        // file handle should be returned
        wFileNo = JAWUtil.pullWord(data , offset);
        offset += 2;

        if (wFileNo < 0) {
            Trace("PKT_OPEN returned error code " + wFileNo);
            ProcessSlaveError(bCmd, wFileNo, false);
        } else {
            m_iRemoteFileNo = wFileNo;

            File f = new File(m_currentFileOp.Dest.m_Path);

            // see if the file already exists
            if (f.exists())  {
                Trace("Local file '" + f + "' already exists. For now, let's just skip this file.");
                if (!FileExistsHandler()) {
                    return;
                }
            }
            
            try {
                // open file
                m_strCurrentOpText = "create file '" + f.getPath() + Messages.getString("WR_FT_Engine.___on_local_machine_75");
                    m_fsRecvFile = new FileOutputStream(f);

                RequestFileDataFromHost();
            } catch (Exception e) {
                ProcessError(e, true);
            }
        }
    }


    private void ProcessError(Exception e, boolean bSkipFile) {
        m_fErrorDuringTransfer = true;
        m_strJavaExceptionText = e.getMessage();
        ProcessError(-1, bSkipFile);
    }

    private void ProcessError(int iWin32ErrorCode, boolean bSkipFile ) {
        boolean bAllowError = true;
        if(bAllowError) {
            if (ReportError(iWin32ErrorCode) == -1) {
                CancelTransfer();
            } else {
                SkipFile(bSkipFile);
            }
        }
        
    }


    private void SkipFile(boolean bSendDone) {
        try {
            m_fsRecvFile.close();
        } catch (Exception e) {
        }
        m_fsRecvFile = null;

        if (bSendDone) {
            DoNextOperation();
        }
    }

    public void CancelTransfer() {

        m_fCancelTransfer = true;
        SkipFile(false);
        SendCancel(X_CANCEL, 1);
        if (m_iRemoteFileNo != 0) {
            SendClose(false);
        } else {
            TerminateOperation();
        }
    }

    private String GetWin32ErrorText(int iWin32ErrorCode) {

        String strErrorText;
        switch (iWin32ErrorCode) {
            case 2:
                strErrorText = Messages.getString("WR_FT_Engine.The_system_cannot_find_the_file_specified._76");
                break;
            case 3:
                strErrorText = Messages.getString("WR_FT_Engine.The_system_cannot_find_the_path_specified._77");
                break;
            case 5:
                strErrorText = Messages.getString("WR_FT_Engine.Access_is_denied._78");
                break;
            case 21:
                strErrorText = Messages.getString("WR_FT_Engine.The_device_is_not_ready._79");
                break;
            case 31:
                strErrorText = Messages.getString("WR_FT_Engine.A_device_attached_to_the_system_is_not_functioning._80");
                break;
            case 32:
                strErrorText = Messages.getString("WR_FT_Engine.The_process_cannot_access_the_file_because_it_is_being_used_by_another_process._81");
                break;
            case 80:
                strErrorText = Messages.getString("WR_FT_Engine.The_file_exists._82");
                break;
            case 112:
                strErrorText = Messages.getString("WR_FT_Engine.There_is_not_enough_space_on_the_disk._83");
                break;
            case 123:
                strErrorText = Messages.getString("WR_FT_Engine.The_filename,_directory_name,_or_volume_label_syntax_is_incorrect._84");
                break;

            // a Java exception
            case -1:
                strErrorText = m_strJavaExceptionText;
                break;
            default:
                strErrorText = Messages.getString("WR_FT_Engine.Error_code___85") + iWin32ErrorCode;
                break;
        }

        return strErrorText;
    }



    private int ReportError(Exception e) {
        m_strJavaExceptionText = e.getMessage();
        return ReportError(-1);
    }


    // ReportError
    // This method uses the global m_strCurrentOpText

    private int ReportError(int iWin32ErrorCode) {
        String strTitle; 
        int iResponse = 0;

        // set description of what we were doing
        if (m_strCurrentOpText != "") {
            strTitle = Messages.getString("WR_FT_Engine.Failed_to__87") + m_strCurrentOpText;
        }
        else
            strTitle =  Messages.getString("WR_FT_Engine.An_error_occurred_while_processing_the_most_recent_command_88");

        strTitle += Messages.getString("WR_FT_Engine._r_n_r_nPossible_cause__r_n_89");

        strTitle += GetWin32ErrorText(iWin32ErrorCode);
        
        WR_FT_FileTransferringDlg xferUI = m_RemoteSession.getFileXferPanel().getFileTransferDlg();
		if (xferUI == null) {
			m_RemoteSession.getFileXferPanel();
		}
		
        iResponse = JOptionPane.showConfirmDialog(xferUI, strTitle, Messages.getString("WR_FT_Engine.Error_Message_90"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
        if(iResponse == JOptionPane.CANCEL_OPTION) {
            Trace("User has chosen to cancel the entire operation.");
            iResponse = -1;
        }else{
            Trace("User has chosen to skip this operation and go on to the next one.");
        }

        return iResponse;
    }


    
    // RequestFileDataFromHost
    // Asks the host to send the data of the opened file
    public void RequestFileDataFromHost() { 

        Trace("Sending PKT_SEND to host.");   
        int offset = 0; 
        // allocate variable length packet
        byte[] byPayload = new byte[8 + 2];


        JAWUtil.putWord(byPayload, offset, m_iRemoteFileNo);
        offset += 2;

        //Put the word for the chunk size and compression type
        JAWUtil.putWord(byPayload, offset, m_wMaxChunkSize);
        offset += 2;
        byPayload[offset++] = (m_wCompression != COMP_NONE) ? (byte)1 : (byte)0;
        byPayload[offset++] = 0;  //Compression reserved byte

        //Start offset
        JAWUtil.putDWord(byPayload, offset, 0);
        offset += 4;

        SendPacket(PKT_SEND, byPayload, byPayload.length);
    }


    private int CheckOverwrite() {
        int iAnswer = 0;

        String strOverWrite = Messages.getString("WR_FT_Engine.This_folder_already_contains_a_file_named__93");
        strOverWrite += Messages.getString("WR_FT_Engine.___94") + m_currentFileOp.Dest.m_Name + Messages.getString("WR_FT_Engine.__._95");
        strOverWrite += Messages.getString("WR_FT_Engine._r_n_r_n_96");
        strOverWrite += Messages.getString("WR_FT_Engine.Would_you_like_to_replace_the_existing_file__97");

        WR_FT_FileTransferringDlg xferUI = m_RemoteSession.getFileXferPanel().getFileTransferDlg();
		if (xferUI == null) {
			m_RemoteSession.getFileXferPanel();
		}
        
        iAnswer = JOptionPane.showConfirmDialog(xferUI, strOverWrite, Messages.getString("WR_FT_Engine.Confirm_File_Replace_98"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if(iAnswer == JOptionPane.YES_OPTION) {
            Trace("User chose 'Yes'");
            
        }else if(iAnswer == JOptionPane.NO_OPTION) {
            Trace("User chose 'Skip'");
        }else if(iAnswer == JOptionPane.CANCEL_OPTION) {
            Trace("User chose 'Cancel'");
        }

        return iAnswer;
    }
    // FileExistsHandler
    // Asks the user whether to replace an existing destination file.
    // Unless the answer is yes the file is skipped; cancel also stops the transfer.

    public boolean FileExistsHandler() {
        boolean bOverWrite = true;
        int iResponse = CheckOverwrite();
        if(iResponse != JOptionPane.YES_OPTION) {
            if(iResponse == JOptionPane.CANCEL_OPTION) {
                m_fCancelTransfer = true;
            }

            bOverWrite = false;
            SkipFile(false);
            SendClose(false);
        }

        return bOverWrite;
    }




    // MProcessCreate
    // The result of creating the destination file on the host for a send
    private void MProcessCreate(byte[] data) {
        int iTypeSize = 1;
        int iCommandSize = 2;
        int iStartReadPoint = 0;
        short wCrFNo = 0;
        byte bCmd = 0;

        Trace("Received a PKT_CREATE packet");
        
        bCmd = (byte)JAWUtil.pullByte(data, iStartReadPoint);
        iStartReadPoint += iTypeSize;
                
        // The host's file number, or an error
        wCrFNo = JAWUtil.pullWord(data, iStartReadPoint);
        iStartReadPoint += iCommandSize;

        
        if (wCrFNo >= 0) {
            m_iRemoteFileNo = wCrFNo;
           
            SendFileData();
        }
        else if ( wCrFNo == X_FEXISTS ) {
            Trace(m_currentFileOp.Dest.m_Path + " exists on the host already.");

            if (FileExistsHandler()) {
                m_iRemoteFileNo = 1;
                if(TestCapabilities(XFERCAP_NEW_FILEOPS)) {
                    m_iRemoteFileNo = 0;
                    SendCreatePacket(true);
                    return;
                }
                SendFileData();
                return;
            }
        }
        else
        {
            Trace("PKT_CREATE returned error code " + wCrFNo);
            m_iRemoteFileNo = -1;        //We are going to be skipping this file
            ProcessSlaveError(bCmd, wCrFNo, false);
            return;
        }
    }


    // SendFileData
    // Send the binary data for the file to the host - handle compression, offsets and sending the file
    // to the host
    
    private void SendFileData() { 

        String strSource     	= m_currentFileOp.Source.m_Path;
        String strDestin     	= m_currentFileOp.Dest.m_Path;
        boolean bSuccess    	= false;


        Trace("Sending (Remote)" + strSource + " to (Host)" + strDestin + " ...");

        int lFileSize, lBytesRead, lBytesToRead;


        FileInputStream fsSourceFile = null;
        try {
            m_strCurrentOpText = Messages.getString("WR_FT_Engine.open_file____105") + strSource + Messages.getString("WR_FT_Engine.___locally._106");

            int lTotalBytesRead = 0;
		
            fsSourceFile = new FileInputStream(strSource);

            lFileSize = (int)(new File(strSource)).length();

            lBytesToRead = m_wMaxChunkSize - 6;	// subtract packet overhead

            byte byPacket[] = new byte[lBytesToRead];
            byte bCompressed[] = new byte[lBytesToRead];
            bCompressed[0] = 0x00;
            bCompressed[1] = (byte) 0xEC;


            int lEachBlockLen = 0;
            int iOffset = 0;

            JAWUtil.putWord(byPacket, iOffset, m_iRemoteFileNo);
            iOffset += 2;

            //Options byte, only for hosts that support it
            if (TestCapabilities(XFERCAP_OPTIONS)) {
                byte byOptions = 0;
                if (m_wCompression != COMP_NONE) {
                    byOptions |= FILEDATAOPT_COMPRESSION;
                }
                byPacket[iOffset++] = byOptions;
            }

            int iBufferOffset = 0;

            while (lTotalBytesRead < lFileSize)	//Read the file until there are no more bytes to read
            {
                if (m_fCancelTransfer) {
                    Trace("The engine has been notified of a cancel command.");
                    break;
                }

                lEachBlockLen = 0;

                int lRemain = (lFileSize - lTotalBytesRead);

                //The first packet also carries the file number and options
                lBytesToRead -= (lTotalBytesRead == 0) ? 7 : 4;

                lEachBlockLen = (lRemain > lBytesToRead) ? lBytesToRead : lRemain;

                byte byReadData[] = new byte[lEachBlockLen];

                lBytesRead = fsSourceFile.read(byReadData, 0, lEachBlockLen);
                // compress now if desired
                int lPacketLen = 0;



                if (m_wCompression != COMP_NONE) {

                    Deflater compresser = new Deflater( Deflater.DEFAULT_COMPRESSION, true);
        
                    compresser.setInput( byReadData, 0, lBytesRead );
                    // ... and signal their end-of-stream ...
                    compresser.finish();


                    lPacketLen = (compresser.deflate( bCompressed, 2, bCompressed.length-2 )+2);
                }else{
                    lPacketLen = lEachBlockLen;	// size of this chunk
                }

                JAWUtil.putWord(byPacket, iOffset, lPacketLen);
                iOffset += 2;
                byPacket[iOffset++] = (m_wCompression != COMP_NONE) ? (byte)1 : (byte)0;
                byPacket[iOffset++] = 0;     // Reserved Byte

                if(m_wCompression != COMP_NONE){
                    System.arraycopy(bCompressed, 0,byPacket, iOffset, lPacketLen);
                }else{
                    System.arraycopy(byReadData, 0,byPacket,  iOffset, lPacketLen);
                }

                iOffset += lPacketLen;

                String strPath = m_currentFileOp.Dest.m_Path;

                m_strCurrentOpText = Messages.getString("WR_FT_Engine.write_file____108") + strPath + Messages.getString("WR_FT_Engine.___on_host._109");

                SendPacket(PKT_RECEIVE, byPacket, iOffset);	// send chunk

                lTotalBytesRead += lBytesRead;		// add the amount read
                m_lTotalFileOpProcessed += lPacketLen;
                // update status
                UpdateFTStatus("Sent");
                //later packets start at the chunk header
                iOffset = iBufferOffset;
                lBytesToRead = (m_wMaxChunkSize - 6);       
            }

            fsSourceFile.close();
	
            bSuccess = true;
        } catch (Exception e) {
            Trace("File error. " + e.getMessage());
            try {
                fsSourceFile.close();
            } catch (Exception x) {
            }
            ProcessError(e, false);
        }

        if (m_fCancelTransfer) {
            SendCancel(X_CANCEL, 1);
            SendClose(false);
        }else{
            if (!bSuccess) {
                SendClose(false);
            }else{
                Trace("Done sending file " + strSource + " to host.");
                SendClose(true);
            }
        }
    }


    // SendCancel
    // Tells the host to cancel the transfer
    public void SendCancel(int dwErrorCode, int wFlags) {
        byte[] byPayload = null;

        Trace("Sending PKT_CANCEL to the host ...");

        //Allocate the packet data to be sent out
        int iOffset = 0;
        byPayload = new byte[4];
        JAWUtil.putWord(byPayload, iOffset, dwErrorCode);
        iOffset += 2;
        JAWUtil.putWord(byPayload, iOffset, wFlags);
        iOffset += 2;


        SendPacket(PKT_CANCEL, byPayload, byPayload.length);
    }




    // SendClose
    //sends a close packet to the host to let it know we are not writing data any
    //longer and it should release the file handle
    
    public void SendClose(boolean bSuccess) {

        Trace("Sending PKT_CLOSE (" + (bSuccess ? "success" : "fail") + ") to host ...");
        byte[] byPayload = null;

        //Allocate the packet data to be sent out
        int iOffset = 0;
        byPayload = new byte[3];

        JAWUtil.putWord(byPayload, iOffset, m_iRemoteFileNo);
        iOffset += 2;
        byPayload[iOffset++] = (bSuccess) ? (byte)1 : (byte)0;
        m_fClosedWhole = bSuccess;

        SendPacket(PKT_CLOSE, byPayload, byPayload.length);
    }



    // CopyMoveSlaveFile
    // Asks the host to copy or move a file on the host
    private void CopyMoveSlaveFile(String strSource, String strDestin, boolean bMove) {

        byte[] byPayload;
        String strCopyMove = "";

        strSource = JAWUtil.getDisplayPath(strSource);
        strDestin = JAWUtil.getDisplayPath(strDestin);

        strCopyMove = (bMove == false) ? Messages.getString("WR_FT_Engine.copy_116") : Messages.getString("WR_FT_Engine.move_117");
        Trace("Got a request to " + strCopyMove + " local host file '" + strSource + "' to '" + strDestin + "'");

        m_strCurrentOpText = strCopyMove + Messages.getString("WR_FT_Engine._local_host_file____121") + strSource + Messages.getString("WR_FT_Engine.___r_nto____122") + strDestin + Messages.getString("WR_FT_Engine.___123");

        boolean bVarData = TestCapabilities(XFERCAP_NEW_FILEOPS);

        // default to using PKT_COPY
        byte bPktType = PKT_COPY;

        if (bMove && bVarData) {
            bPktType = PKT_MOVE;
        }

        byPayload = new byte[(strSource.getBytes().length + 1) + (strDestin.getBytes().length + 1)];

        int iOffset = 0;

        //Load the payload with a copy/move file string
        JAWUtil.putString(byPayload, iOffset, strSource);
        iOffset += strSource.getBytes().length + 1;
        JAWUtil.putString(byPayload, iOffset, strDestin);

        SendPacket(bPktType, byPayload, byPayload.length);
    }






    // CopyMoveMasterFile
    // Copies or moves a file on this machine
    
    private void CopyMoveMasterFile(String strSource, String strDestin, boolean bMove)
    {
        boolean bCopied = false;
        boolean bCancel = false;
        int lBytesRead;

        String strCopyMove = "";

        strCopyMove = (!bMove) ? "copy" : "move";
        Trace("Got a request to " + strCopyMove + " local remote file '" + strSource + "' to '" + strDestin + "'");

        if (m_fCancelTransfer) {
            return;
        }

        try (FileInputStream fsFromSourceFile = new FileInputStream(strSource);
             FileOutputStream fsToDestinationFile = new FileOutputStream(strDestin)) {

            int iBufferSize = 10 * 1024;	// 10K of memory
            byte byBuf[] = new byte[iBufferSize];

            // Copy until there's nothing left to copy
            while (true) {
                if (m_fCancelTransfer) {
                    bCancel = true;
                    break;
                }

                // read chunk of file
                lBytesRead = fsFromSourceFile.read(byBuf, 0, iBufferSize);

                if (lBytesRead == -1)
                {
                    bCopied = true;
                    break;
                }

                // write chunk of file
                fsToDestinationFile.write(byBuf, 0, lBytesRead);

                m_lTotalFileOpProcessed += lBytesRead;
                String strOp = "Moved";
                // update status and dialog
                if (!bMove) {
                    strOp = "Copied";
                }
                UpdateFTStatus(strOp);
            }
        } catch (IOException e) {
            System.out.println("IOException = " + e);
            // the user is told, and may cancel the rest
            m_fErrorDuringTransfer = true;
            m_fCancelTransfer |= (ReportError(e) == -1);
        }

        // if we cancelled... delete destination file
        if (bCancel) {
            File f = new File(strDestin);
            f.delete();
        }

        // delete the source after a completed move
        if (bMove && bCopied) {
            WR_FT_File_IO file = new WR_FT_File_IO(strSource);
            file.delete();
        }
    }



    // ExecuteOperation
    // Do the actual file operation based on the current operation type
    // returns true if the next operation can start at once, false if a host reply is awaited
    private boolean ExecuteOperation(){
        boolean done = false;

        String strSource = "", strDestination = "";
        if(m_currentFileOp.Source != null) {
            strSource =m_currentFileOp.Source.m_Path;
        }
        if(m_currentFileOp.Dest != null) {
            strDestination = m_currentFileOp.Dest.m_Path;
        }

        switch(m_currentFileOp.operationType){
            case 1: // copy
            case 2: // move
                switch(m_currentFileOp.direction) {
                    case RECEIVE_FROM_HOST:
                    case SEND_TO_HOST:
                        done = TransferFile(strSource, strDestination, m_currentFileOp.direction);
                        break;
                    case HOST_TO_SELF:
                        CopyMoveSlaveFile(strSource, strDestination, m_currentFileOp.operationType == 2);
                        break;
                    case REMOTE_TO_REMOTE:
                        CopyMoveMasterFile(strSource, strDestination, m_currentFileOp.operationType == 2);
                        done = true;
                        break;	
                    default:
                        break;
                }
                break;
            case 3: // delete
                done = DeleteFileOrDirectory();
                break;
            case 4: // rename on the host
                SendRenameFile(strSource, strDestination);

                break;
            case 5: // create folder
                switch (m_currentFileOp.direction) {
                    case RECEIVE_FROM_HOST:
                    case REMOTE_TO_REMOTE:
                        LocalCreateNewDirectory(m_currentFileOp.Dest.m_Path);
                        done = true;
                        break;
                    case SEND_TO_HOST:
                    case HOST_TO_SELF:
                        SendCreateDirectoryPacket(m_currentFileOp.Dest.m_Path);
                        break;
                    default:
                        break;
                }
                break;
            default:
                Trace("Unknown File Operation on the queue. Skip over it");
                //skip over unrecognized queue commands
                done = true;
                break;
        }
        return done;
    }
   
    private boolean DeleteFileOrDirectory() {
        boolean done = true;
        switch(m_currentFileOp.direction) {
            case RECEIVE_FROM_HOST:
            case HOST_TO_SELF:
                //Delete on the host
                SendDeletePacket(m_currentFileOp.Source.m_Path, m_currentFileOp.Source.isFolder(), false);
                done = false;
                break;
            case SEND_TO_HOST:
            case REMOTE_TO_REMOTE:
                new WR_FT_File_IO(m_currentFileOp.Source.m_Path).delete();
                done = true;
                break;
            default:
                break;
        }
        return done;
    }

    
    // DoNextOperation
    // Runs queued operations until one has to wait for the host,
    // the queue is empty or the transfer is cancelled

    private void DoNextOperation() {

        boolean done = false;
        do {
            if(m_fCancelTransfer) { //If it has been cancelled, finish operation
                TerminateOperation();
                return;
            }

            if(m_FileOpsList.isEmpty()) {
                OperationComplete();
                return;
            }

            Trace("============================================");

            try{
                m_currentFileOp = (FileOp) m_FileOpsList.dequeue();
            }catch (Exception e) {
            }

            done= ExecuteOperation();
        } while(done);

    }



    // TerminateOperation
    // Used for aborting file transfer operations
    
    private void TerminateOperation() {
        OperationComplete();
    }


    
    // OperationComplete
    public void OperationComplete() { //Signal the end of the operation to the host
        m_pFirstChunk = null;
        m_fXferInitialized = false;

        Trace("Sending PKT_ENDXFER to host...");

        SendPacket(PKT_ENDXFER);
    }


    
    // MProcessClose
    private void MProcessClose(byte[] data){

        int offset = 0;
        short wResult = 0;

        Trace("Received a PKT_CLOSE packet");

        // skip the packet type
        offset++;

        wResult = JAWUtil.pullWord(data, offset);
        offset += 2;


        // the file is closed on the host
        m_iRemoteFileNo = 0;

        //A read-only source of a move to the host is not deleted
        if (m_currentFileOp.direction == SEND_TO_HOST && m_currentFileOp.operationType == 2 && m_currentFileOp.Source.isReadOnly()) {
            int iAnswer = 0;
            if (iAnswer  ==  JOptionPane.CANCEL_OPTION) {
                TerminateOperation();
                return;
            }
            else{
                DoNextOperation();
                return;
            }

        }

        // after a successful move, delete the source
        if (wResult == X_OK && m_fClosedWhole && m_currentFileOp.operationType == 2) {
            if (!DeleteFileOrDirectory()) {
                  return;
            }
        }

	// update status text and do next operation
        DoNextOperation();
    }

    
    // MProcessEndXfer
    private void MProcessEndXfer(byte[]data){

        int offset = 0;

        Trace("Received a PKT_ENDXFER packet");

        byte bCmd = (byte)JAWUtil.pullByte(data, offset);
        offset++;
        int wResult = JAWUtil.pullWord(data, offset);
        offset += 2;

        Trace("The operation is now complete.");

        int wAction = m_ftOPInfo.m_iAction;

        if (!m_fCancelTransfer && !m_fErrorDuringTransfer){
            m_ftOPInfo.m_iAction = WR_FT_OP_INFO.END_FILE_XFER;
        }else{
            m_ftOPInfo.m_iAction = WR_FT_OP_INFO.CANCEL_TRANSFER;

            if (m_fErrorDuringTransfer) {
            }
        }
        updateFileTransferUI(m_ftOPInfo);

	// after a move, let the UI remove the moved items
        if (wAction == WR_FT_OP_INFO.MOVE) {
            m_ftOPInfo.m_iAction = WR_FT_OP_INFO.DELETE;
            updateFileTransferUI(m_ftOPInfo);
        }

        m_decompressed = null;
        m_ZipExpander = null;

        m_fCancelTransfer = false;
        m_fOperationHasBeenCanceled = false;
    }



    // MProcessFileStat
    // Process a file stat packet from the host
    private void MProcessFileStat(byte[] data){

        int offset = 0;
        boolean bResult, bHidden, bReadOnly;
        int iFileSize;
        short wDate, wTime;

        Trace("Received a PKT_FILESTAT packet");  

        // increment past command byte
        offset++;
        bResult = JAWUtil.pullByte(data, offset) != 0;
        offset++;

        if (!bResult) {
            Trace("Could not obtain host file attributes for '" + m_strSource + "'");
            return;
        }


        byte byteAttrib = (byte)JAWUtil.pullByte(data, offset);
        offset++;
        wDate = JAWUtil.pullWord(data, offset);
        offset += 2;
        wTime = JAWUtil.pullWord(data, offset);
        offset += 2;
        iFileSize = JAWUtil.pullDWord(data, offset);
        offset += 4;

        // determine attributes
        bHidden = ((byteAttrib & FILE_ATTRIBUTE_HIDDEN) > 0);
        bReadOnly = ((byteAttrib & FILE_ATTRIBUTE_READONLY) > 0);

        String strFileName = m_strSource;
        File fFileName = new File(strFileName);
        strFileName = fFileName.getName();

        m_ftOPInfo.m_FileList[0].m_Name = strFileName;
        m_ftOPInfo.m_FileList[0].m_Path = m_strSource;
        m_ftOPInfo.m_FileList[0].m_Size = iFileSize;
        m_ftOPInfo.m_FileList[0].m_Modified = 0;
        m_ftOPInfo.m_FileList[0].setReadOnly(bReadOnly);
        m_ftOPInfo.m_FileList[0].setHidden(bHidden);
        updateFileTransferUI(m_ftOPInfo);
    }


    // MProcessCopyMove (byte[] data)
    // Process the host's reply to a copy or move request
    private void MProcessCopyMove(byte[] data){

        int offset = 0;
        boolean bCancel, bDone;
        boolean bMove;
        int wResult;
        byte cPktType;

        cPktType = (byte)JAWUtil.pullByte(data, offset);
        offset++;

        wResult = JAWUtil.pullWord(data, offset);
        offset += 4;
        // a move the host did itself needs no delete; one sent as a copy does
        bMove = (cPktType == PKT_COPY) && (m_currentFileOp.operationType == 2);

        bCancel = false;
        bDone = false;

        Trace("Received a " + ((cPktType == PKT_COPY) ? "PKT_COPY" : "PKT_MOVE") + " packet.");

        switch (wResult) {
            case X_FEXISTS:  // file exists: the copy or move is refused
                ProcessSlaveError(cPktType, (short) wResult, false);
                break;

            case X_OK:
                m_lTotalFileOpProcessed += m_currentFileOp.Source.m_Size;

                // update status and dialog
                UpdateFTStatus("Copied");

                if (bMove) {
                    SendDeletePacket(m_currentFileOp.Source.m_Path, m_currentFileOp.Source.isFolder(), true);

                    // hold off on doing the next operation until the delete finishes
                    break;
                }
                bDone = true;
                break;
            default:
                ProcessSlaveError(cPktType, (short) wResult, false);
                break;
        }

        if (bCancel) {
            TerminateOperation();
        }
        else if (bDone) {
            DoNextOperation();
        }	
    }


    private void MProcessFileInfo(byte[] data) {

        int offset = 0;
        
        long wSize = 0;
        int lAttributes = 0;
        long lDateWritten = 0;
        int cResult;

        Trace("Received a PKT_FILEINFO packet");

        // skip the packet type
        offset++;
        cResult = JAWUtil.pullByte(data, offset);
        offset += 4;

        int wMask1 = 0;
        int wMask2 = 0;

        try {
            wMask1 = JAWUtil.pullByte(data, offset);
            offset += 2;
            wMask2 = JAWUtil.pullByte(data, offset);
            offset += 2;

            if ((wMask1 & FD_ATTRIBUTES) == FD_ATTRIBUTES) {
                lAttributes = JAWUtil.pullDWord(data, offset);
                offset += 4;
            }

            if ((wMask1 & FD_WRITETIME) == FD_WRITETIME) {
                int dwLoTime = JAWUtil.pullDWord(data, offset);
                offset += 4;
                int dwHiTime = JAWUtil.pullDWord(data, offset);
                offset += 4;

                //Convert the Windows file time (100 ns since 1601) to Java milliseconds
                lDateWritten = ((long) dwHiTime << 32) + (dwLoTime & 0xFFFFFFFFL);
                lDateWritten = lDateWritten / 10000L - 11644473600000L;
            }

            if ((wMask1 & FD_SIZEHIGH) == FD_SIZEHIGH) {
                long dwHighSize = JAWUtil.pullDWord(data, offset);
                offset += 4;
                wSize = (dwHighSize & 0xFFFFFFFFL) << 32;
            }

            if ((wMask1 & FD_SIZELOW) == FD_SIZELOW) {
                long dwLowSize = JAWUtil.pullDWord(data, offset);
                offset += 4;
                wSize |= dwLowSize & 0xFFFFFFFFL;
            }
        
        }catch(Exception e) {
        }


        if (cResult == 0) {
            boolean bHidden, bReadOnly;
            bHidden = ((lAttributes & FILE_ATTRIBUTE_HIDDEN) == FILE_ATTRIBUTE_HIDDEN);
            bReadOnly = ((lAttributes & FILE_ATTRIBUTE_READONLY) == FILE_ATTRIBUTE_READONLY);

            m_ftOPInfo.m_FileList[0].setHidden(bHidden);
            m_ftOPInfo.m_FileList[0].setReadOnly(bReadOnly);
            m_ftOPInfo.m_FileList[0].setArchived(true);
            m_ftOPInfo.m_FileList[0].m_Modified = lDateWritten;

            File fFileName = new File(m_strSource);
            String strFileName = fFileName.getName();

            m_ftOPInfo.m_FileList[0].m_Name = strFileName;
            m_ftOPInfo.m_FileList[0].m_Size = wSize;      //File size

            if(!m_isXferFileInfo) {
                updateFileTransferUI(m_ftOPInfo);
            }else{  //A waiting transfer asked for this information
                FinishedAddingNewItems();
                m_isXferFileInfo = false;
            }
        }else{
            m_ftOPInfo.m_FileList[0] = null;
            updateFileTransferUI(m_ftOPInfo);
        }
    }

    public void CancelHostToRemoteTransfer() {

        //Cancel the file transfer from host to remote
        SendCancel(X_CANCEL, 1);

        SendClose(false);

        try{
            //close the file stream
            m_fsRecvFile.close();
            //Delete the partially received file
            File f = new File(m_currentFileOp.Dest.m_Path);
            f.delete();
        } catch(Exception e) {
            Trace(e.toString());
        }
    }


    // ReceiveFileData
    // Writes the file data chunks sent by the host; a chunk may span several packets
    
    public void ReceiveFileData(byte[] data) {

        Trace("Received a PKT_SEND packet");  
        boolean bSetAttributes = TestCapabilities(XFERCAP_NEW_FILEOPS);
        boolean bUseCompression = TestCapabilities(XFERCAP_COMPRESS);		


        if (m_fCancelTransfer) {
            Trace("Transfer has been cancelled. Discarding received data.");
                        
            if (!m_fOperationHasBeenCanceled)
            {
                CancelHostToRemoteTransfer();

                m_fOperationHasBeenCanceled = true;
            }
            return;
        }

        try{
            int iDataLen = data.length - 1;	//-1 for the packet type byte

            int iDataIndex = 0;     // position of the chunk data
            int wBytesIndex=0;      // position of the chunk header
            byte byDataChunk[] = data;

            while (iDataLen != 0){

		        if (wBytesIndex == 0) {
                    wBytesIndex = 1;
		        }

                if (m_fChunkEmpty) {
                    m_wRecChunkSize = JAWUtil.pullWord(byDataChunk, 0 + wBytesIndex);
                    m_fChunkEmpty = false;
                    m_wChunkOffset = 0;

                    // an empty chunk marks the end of the file
                    if (m_wRecChunkSize == 0) {
                        m_fChunkEmpty = true;

                        // a write failed: the partial file goes, the user is told and the host learns it failed
                        if (m_fsRecvFile == null) {
                            new File(m_currentFileOp.Dest.m_Path).delete();
                            m_fErrorDuringTransfer = true;
                            m_fCancelTransfer |= (ReportError(-1) == -1);
                            SendClose(false);
                            return;
                        }

                        if (bSetAttributes) {
                            if (m_currentFileOp.Source.isReadOnly()) {
                                File f = new File(m_currentFileOp.Dest.m_Path);
                                f.setReadOnly();
                            }

                            // hidden can only be set with attrib, on Windows paths
                            if (m_currentFileOp.Source.isHidden() && m_currentFileOp.Dest.m_Path.indexOf(':') == 1) {
                                try {
                                    Runtime runtime = Runtime.getRuntime();
                                    runtime.exec(new String[] { "attrib", "+H", m_currentFileOp.Dest.m_Path });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        m_fsRecvFile.close();

                        // notify host of done status
                        SendClose(true);

                        return;
                    }

                    byte cBytesTransferFlags = (byte)JAWUtil.pullByte(byDataChunk, 0 + wBytesIndex + 2);
                    
                    if (bUseCompression && cBytesTransferFlags == 0) {
                        // data not compressed
                        m_wCompression = COMP_NONE;
                    }

                    iDataLen = iDataLen - 3;
                    iDataIndex = wBytesIndex + 3;
                }
                else {
                    int iBytesLeftToRead = 0;

                    if (iDataIndex == 0) {
                        iDataIndex = 1;
                    }

                    iBytesLeftToRead = m_wRecChunkSize - m_wChunkOffset;

                    int wWritten = (iDataLen > iBytesLeftToRead) ? iBytesLeftToRead: iDataLen;

                    boolean bWholeBlock = true;

                    //A partial chunk is accumulated in the first chunk buffer
                    if (((wWritten < iBytesLeftToRead) || (m_wChunkOffset != 0))) {
                        System.arraycopy(byDataChunk, iDataIndex, m_pFirstChunk, m_wChunkOffset, wWritten); 
                        bWholeBlock = false;
                        m_wChunkOffset += wWritten;
                    }

                    iDataLen -= wWritten;

                    if (!bWholeBlock) {
                        iDataIndex += wWritten;
                    }

                    if (iBytesLeftToRead == wWritten) { //The chunk is complete
                        int iWritten;

                        if (bWholeBlock == true) {
                            // can write straight from the packet
                            iWritten = WriteReceivedDataToDisk(byDataChunk, iDataIndex, m_wRecChunkSize);
                            iDataIndex += wWritten;
                        } else {
                            iWritten = WriteReceivedDataToDisk(m_pFirstChunk,0, m_wRecChunkSize);
                        }

                        m_lTotalFileOpProcessed += iWritten;

                        // update status and dialog
                        UpdateFTStatus("Received");

                        // reset for next chunk
                        m_wChunkOffset = 0;
                        m_fChunkEmpty = true;
                        wBytesIndex = iDataIndex;
                    }
                }

            }
        } catch (Exception e) {
            Trace(e.toString());
        }
    }


    private int WriteReceivedDataToDisk(byte byData[], int dwOffset, int wLength) {
        int wWritten = 0;

        try {
            if (m_wCompression == COMP_DEFLATE) {
                // decompress data and save
                byte byDecompressTemp[] = new byte[wLength];
                System.arraycopy(byData, dwOffset, byDecompressTemp, 0, wLength);

                wWritten = m_ZipExpander.Expand(byDecompressTemp, m_decompressed);
            }
            else {
                System.arraycopy(byData, dwOffset, m_decompressed, 0, wLength);
                wWritten = wLength;
            }

            // write decompressed data
            m_fsRecvFile.write(m_decompressed, 0, wWritten);
         
        } catch (Exception e) {
            Trace(e.toString());
            // the first failed write closes the file; the rest of it is dropped and its end reports the error
            if (m_fsRecvFile != null) {
                m_strJavaExceptionText = e.getMessage();
                SkipFile(false);
            }
        }
        return wWritten;
    }


    // UpdateFTStatus
    // Update the status of the File Transfer dialog while doing matters of the file transfer.
    public void UpdateFTStatus(String strTextMsg) {
        float fPercent = 0;
        long tRemainTime = 0;

        if (m_lStartFTTime == 0) {
            m_lStartFTTime = System.currentTimeMillis();
        }

        if ((System.currentTimeMillis() - m_lLastUpdateTime) > 100) {
            fPercent = (float)m_lTotalFileOpProcessed / m_lTotalFileOpSize * 100 + 0.5f;
            Trace((int)fPercent + "% - " + strTextMsg + " " + m_lTotalFileOpProcessed + " bytes of " + m_lTotalFileOpSize + ".");

            m_ftOPUpdate.m_iAction = WR_FT_OP_INFO.UPDATE_PROGRESS;
            m_ftOPUpdate.m_iNumber = (int)fPercent;
            updateFileTransferUI(m_ftOPUpdate);

            m_ftOPUpdate.m_iAction = WR_FT_OP_INFO.UPDATE_FT_DATA;
            m_ftOPUpdate.m_FileList[0].m_Path = m_currentFileOp.Source.m_Path;
            m_ftOPUpdate.m_FileList[0].m_Name = (new File(m_currentFileOp.Source.m_Path)).getName();
            m_ftOPUpdate.m_FileList[0].m_Size = 0;
            m_ftOPUpdate.m_szDestinationPath= m_currentFileOp.Dest.m_Path;
            updateFileTransferUI(m_ftOPUpdate);


            m_lLastUpdateTime = System.currentTimeMillis();
            long tCurrTime = System.currentTimeMillis();
            long tDiff = tCurrTime - m_lStartFTTime;


            if((float)m_lTotalFileOpProcessed / m_lTotalFileOpSize > 0) {
                long tTotalTimeEstimate = (long)(tDiff / ((float) m_lTotalFileOpProcessed / m_lTotalFileOpSize));
                tRemainTime = tTotalTimeEstimate - tDiff;
            }
        }
    }







    ///////////////////////////////////////////////////////////////////////////
    //Getters and setters 
    public void setStartFtTime(long lTime) {
        m_lStartFTTime = lTime;
    }

    public long getTotalFileOpProcessed() {
       return m_lTotalFileOpProcessed;
    }
    public void setTotalFileOpProcessed(long lProcessedAmt) {
        m_lTotalFileOpProcessed = lProcessedAmt;
    }
}
