/*
 * Collects the program's shared constants as static fields of one class: integer codes for toolbar
 * images, menu items, authentication kinds and host operating systems, plus display strings that
 * are almost all fetched through Messages.getString when the class is initialized. Several groups
 * are parallel tables, where one integer code indexes both an Image array and a name array of the
 * same length. The ThinHost encryption-level lists follow the order of the algorithm and
 * key-length arrays. The image arrays start with null entries and, with the name arrays and
 * AUTHFLAG, are non-final, so other code can write to them. Reading an int, boolean or literal
 * String constant does not initialize the class, but the first read of any other field runs every
 * Messages lookup once, in textual order.
 */
import java.awt.Image;
import java.util.GregorianCalendar;

/*
 *
 * JAWDefines can be used to contain most defines
 * 
 */ 
class JAWDefines 
{
	// Image defines 
	protected static final int IMAGE_CLIPBOARD      = 0;
	/**
	 * Toolbar image codes run from 0 upward with no gaps. Each one is an index into both
	 * toolbarImage and imageName, so the order of these codes must stay in step with the order of
	 * the entries in imageName.
	 */
	protected static final int IMAGE_EZZOOM         = 1;
	protected static final int IMAGE_EZSCROLL       = 2;
	protected static final int IMAGE_FULLSCREEN     = 3;
	protected static final int IMAGE_HELP           = 4;
	protected static final int IMAGE_ONLINEOPTIONS  = 5;
	protected static final int IMAGE_CAD            = 6;
	protected static final int IMAGE_SCREENSCALING  = 7;
	protected static final int IMAGE_REBOOTHOST     = 8;
	protected static final int IMAGE_ENDSESSION     = 9;
	protected static final int IMAGE_FILEXFER       = 10;
	protected static final int IMAGE_NODATAFLOW     = 11;
	protected static final int IMAGE_DATAFLOW       = 12;
	protected static final int IMAGE_VIRTUAL        = 13;
	protected static final int IMAGE_COPY           = 14;
	protected static final int IMAGE_PASTE          = 15;
	protected static final int IMAGE_DELETE         = 16;
	protected static final int IMAGE_RENAME         = 17;
	protected static final int IMAGE_NEWFOLDER      = 18;
	protected static final int IMAGE_PROPERTIES     = 19;
	protected static final int IMAGE_CUT            = 20;
	/**
	 * One past the last image code and used as the length of toolbarImage. With the 21 codes from
	 * 0 to 20 it equals their count, so adding a code means raising this value and adding a name
	 * to imageName at that same index.
	 */
	protected static final int MAX_IMAGE            = 21;
	
	/**
	 * Symmetric algorithm names, each with a key-length list below it: RC4 has two sizes and AES
	 * has three. The ThinHost encryption-level lists show these five pairs in the same order,
	 * after their first two entries.
	 */
	public static final String[] szSymetricTypes = { "RC4", "AES" };
	/**
	 * RC4 key sizes in bits, held as strings. Index 0 and index 1 match entries 2 and 3 of the
	 * ThinHost encryption-level lists.
	 */
	public static final String[] szRC4Values = { "40", "128" };
	/**
	 * AES key sizes in bits, held as strings. Index i matches entry 4 + i of the ThinHost
	 * encryption-level lists, so 256 at index 2 goes with entry 6.
	 */
	public static final String[] szAESValues = { "128", "192", "256" };
	
	// Arrays to hold Toolbar images
	public static Image toolbarImage[]     = new Image[MAX_IMAGE];
	/**
	 * Name for each toolbar image, indexed by the IMAGE_ codes: entry 0 goes with IMAGE_CLIPBOARD
	 * and entry 20, "cut", goes with IMAGE_CUT, so the array holds exactly MAX_IMAGE entries. The
	 * first thirteen names come from Messages lookups and the last eight are fixed literals.
	 */
	public static String imageName[]       = {
		Messages.getString("JAWRem.Clipboard_22"), 
		Messages.getString("JAWRem.ezZOOM_23"),
		Messages.getString("JAWRem.ezSCROLL_24"),
		Messages.getString("JAWRem.FullScreen_25"),
		Messages.getString("JAWRem.Help_21"),
		Messages.getString("JAWRem.OnlineOptions_12"),
		Messages.getString("JAWRem.CtrlAltDel_13"),
		Messages.getString("JAWRem.ScreenScaling_14"),
		Messages.getString("JAWRem.RebootHost_15"),
		Messages.getString("JAWRem.EndSession_16"),
		Messages.getString("JAWDefines.FileXfer_8"),
		Messages.getString("JAWRem.nodata_31"),
        Messages.getString("JAWRem.datatransferred_32"),
		"virt", "copy", "paste", "delete", "rename", "newfolder", "property", "cut" };

	// Arrays for bottom status bar
	protected static Image[]  statusBar          = new Image[5];
	/**
	 * Five names parallel to the five statusBar slots. The first three come from lookups and the
	 * last two are literals, so only those three change with the message source.
	 */
	public static String statusImageName[]       = { Messages.getString("JAWRem.unknown_33"), Messages.getString("JAWRem.Busy_34"), 
		Messages.getString("JAWRem.Idle_35"), "Gateway", "Folder" };

	/**
	 * Three slots for the encryption indicator, indexed in step with encryptionImageName. Every
	 * entry is null until an image is stored in it.
	 */
	protected static Image[]  encryptionImageBar = new Image[3];
	/**
	 * Names for the three encryption indicator states, in the same index order as
	 * encryptionImageBar.
	 */
	public static String encryptionImageName[] = { Messages.getString("JAWRem.noencrypt_36"), 
		Messages.getString("JAWRem.pcaencrypt_37"), Messages.getString("JAWRem.symencrypt_38") };
  
	// objectNames
	public static final String HELP             = Messages.getString("JAWDefines.Help_1");
	/**
	 * These names are read from Messages during class initialization, so unlike the int and
	 * literal String constants they are not compile-time constants and are not copied into the
	 * classes that use them. Changing the text or the key therefore takes effect without
	 * recompiling those callers.
	 */
	public static final String ENDSESSION       = Messages.getString("JAWDefines.End_session_2");
	public static final String EZSCROLL         = Messages.getString("JAWDefines.ezScroll_3");
	public static final String SCALE            = Messages.getString("JAWDefines.Screen_Scale_4");
	public static final String REBOOT           = Messages.getString("JAWDefines.Reboot_5");
	public static final String CTRLALTDEL       = Messages.getString("JAWDefines.Ctrl+Alt+Delete_6");
	public static final String ONLINEOPTIONS    = Messages.getString("JAWDefines.Online_Options_7");
	public static final String ENCRYPTION       = Messages.getString("JAWDefines.Encryption_8");
	public static final String ACTIVITYINDICATOR  = Messages.getString("JAWDefines.Activity_indicator_9");

	public static final String ENDSESSIONS      = Messages.getString("JAWDefines.End_Sessions_19");
	public static final String UNKNOWN          = Messages.getString("JAWDefines.Unknown_15");
	public static final String BUSY             = Messages.getString("JAWDefines.Busy_16");
	public static final String IDLE             = Messages.getString("JAWDefines.Idle_17");
	public static final String WAITING          = Messages.getString("JAWDefines.Waiting_18");
	
	public static final String GATEWAY          = Messages.getString("JAWDefines.Gateway_20");
	public static final String FOLDER           = Messages.getString("JAWDefines.Folder_21");
	
	public static final String ACCESS_SERVER     = Messages.getString("JAWDefines.Access_Server_102");
	public static final String STATUS           = Messages.getString("JAWDefines.Status_19");
	
	public static final String WHITE            = Messages.getString("JAWDefines.White_20");
	public static final String VERSION          = Messages.getString("JAWDefines.Version_21");
	
	// Dialog message files
	public static final String WARNING          = Messages.getString("JAWDefines.Warning_22");
	/**
	 * Dialog button labels are fetched at class initialization like the others. If any lookup in
	 * this class throws, initialization fails with ExceptionInInitializerError, and every later
	 * use of the class fails with NoClassDefFoundError, whichever field is being read.
	 */
	public static final String ERROR            = Messages.getString("JAWDefines.Error_22");
	public static final String YES              = Messages.getString("JAWDefines.Yes_23");
	public static final String NO               = Messages.getString("JAWDefines.No_24");
	public static final String OK               = Messages.getString("JAWDefines.OK_25");
	public static final String CANCEL           = Messages.getString("JAWDefines.Cancel_26");
	
	public static final String RESTARTHOST      = Messages.getString("JAWDefines.Restart_host_computer_23");
	public static final String RESTARTHOSTQ     = Messages.getString("JAWDefines.Are_you_sure_you_want_to_restart_the_host_computer____24");

	public static final String SKIP             = Messages.getString("JAWDefines.Skip_25");
	public static final String DEFAULT          = Messages.getString("JAWDefines.Default_26");
	
	public static final String DISCONNECT_SURE  = Messages.getString("JAWDefines.Are_you_sure_you_want_to_close_all_open_connections__27");
	public static final String ENTER_SUBNET     = Messages.getString("JAWDefines.Enter_subnet_to_search__28");
	
	// dialog names
	public static final String TABBED           = Messages.getString("JAWDefines.Tabbed_29");
	public static final String TILED            = Messages.getString("JAWDefines.Tiled_30");
	public static final String PREFERENCES      = Messages.getString("JAWDefines.Preferences_31");
	public static final String ENTERGATEWAYPASSWORD =  Messages.getString("JAWDefines.Enter_Gateway_Password_32");
	public static final String ENTERGACCESSSERVERPASSWORD =  Messages.getString("JAWDefines.Enter_Access_Server_Password_33");
	public static final String CONTINUEWITHNOPASSWORD =  Messages.getString("JAWDefines.If_you_do_not_want_to_enter_a_password,__nleave_both_fields_blank._34");
	public static final String PROTECTFILEWITHPASSWORD =  Messages.getString("JAWDefines.Protect_File_With_Password_35");
	public static final String ENTERPASSWORD =  Messages.getString("JAWDefines.Enter_Password_36");
	public static final String FILEPASSWORD =  Messages.getString("JAWDefines.File_Password_Protected_37");
	/**
	 * A plain literal rather than a lookup, so this file name is the same in every locale. As a
	 * compile-time constant it is copied into each class that reads it, so changing it requires
	 * recompiling those classes.
	 */
	public static final String CROSSPLATFORMPDF =  "CrossPlatform.pdf";
	
	public static final String HOSTNAMES          = Messages.getString("JAWDefines.Host_Names_39");
	public static final String NAMES              = Messages.getString("JAWDefines.Names_29");
	public static final String IPADDRESS          = Messages.getString("JAWDefines.IP_Address_30");
	
	/**
	 * Both expiry strings come from the message source and are not derived from m_dTimebombDate.
	 * The text they show and the calendar value can differ if only one of them is changed.
	 */
	public static final String EXPIRETITLE          = Messages.getString("JAWDefines.pcAnywhere_WebRemote_v1.0_External_Test_Release_Build_31");
	public static final String EXPIREMESSAGE        = Messages.getString("JAWDefines.This_prerelease_will_expire_on_December_15,_2004._32");
	
	// Menu choices
	public static final String FILE             = Messages.getString("JAWDefines.File_40");
	public static final String EDIT             = Messages.getString("JAWDefines.Edit_41");
	public static final String VIEW             = Messages.getString("JAWDefines.View_10");
	public static final String ABOUT            = Messages.getString("JAWDefines.About_11");

	public static final String COMMAND          = Messages.getString("JAWDefines.Command_42");
	
	public static final String SWITCH          = Messages.getString("JAWDefines.Switch_43");
	public static final String THINHOST        = Messages.getString("JAWDefines.Thin_Host_44");
	
	public static final String HOST             = Messages.getString("JAWDefines.Host_12");

//	File menu properties
	public static final String SHOW_CONN_DLG    = Messages.getString("JAWDefines.Connect..._45");
	/**
	 * These are only the File menu labels. Their order here does not set the FILE_ index codes
	 * below, which are separate numbers.
	 */
	public static final String OPEN_FILE        = Messages.getString("JAWDefines.Open_Connection_File..._46");
	public static final String SAVE_FILE        = Messages.getString("JAWDefines.Save_Connection_File..._47");
	public static final String DISCONNECT_ALL   = Messages.getString("JAWDefines.Close_All_Connections_48");
	public static final String EXIT_APP         = Messages.getString("JAWDefines.Exit_49");
//	Help menu properties
	public static final String LAUNCH_HELP      = Messages.getString("JAWDefines.Launch_Help_13");
	public static final String CLIPBOARD        = Messages.getString("JAWDefines.Clipboard_14");

//	File Menu choices
	public static final int FILE_CONNECT        = 0;
	/**
	 * File menu codes skip 1, 4 and 6, so they are not a consecutive count. Any code that compares
	 * a selected index with them must use these exact values.
	 */
	public static final int FILE_OPEN           = 2;
	public static final int FILE_SAVE           = 3;
	public static final int FILE_DISCONNECT     = 5;
	public static final int FILE_EXIT           = 7;
	
//	Edit Menu choices
	public static final int FILE_CUT            = 0;
	/**
	 * Edit menu codes reuse the FILE_ prefix and start again at 0, so FILE_CUT equals FILE_CONNECT
	 * and FILE_PASTE equals FILE_OPEN. A value only has meaning together with the menu it came
	 * from.
	 */
	public static final int FILE_COPY           = 1;
	public static final int FILE_PASTE          = 2;
	public static final int FILE_DELETE         = 3;
	public static final int FILE_RENAME         = 4;
	public static final int FILE_PROPERTIES     = 5;
	public static final int FILE_NEWFOLDER      = 6;
	

//	View Menu choices
	public static final int VIEW_CLIPBOARD      = 0;
	public static final int VIEW_ONLINE_OPTIONS = 1;
	public static final int VIEW_SCREEN_SCALING = 2;
	/**
	 * View codes skip 3 between VIEW_SCREEN_SCALING and VIEW_TABBED, so the tabbed and tiled
	 * entries are at 4 and 5.
	 */
	public static final int VIEW_TABBED         = 4;
	public static final int VIEW_TILED          = 5;
	
//	Command Menu choices
	public static final int COMMAND_END_SESSION     = 0;
	public static final int COMMAND_RESTART         = 1;
	public static final int COMMAND_CTRL_ALT_DEL    = 2;
	
//	Switch Menu choices
	public static final int SWITCH_SWITCH     = 0;
	
//	ThinHost Menu choices
	public static final int THINHOST_CONFIGURE      = 0;
	public static final int THINHOST_LAUNCH         = 1;
	
//	Help Menu choices
	public static final int HELP_ABOUT          = 0;
	public static final int HELP_LAUNCH         = 1;
	
//	Drop-down menu names
	public static final String CUT              = Messages.getString("JAWDefines.Cut_50");
	public static final String COPY             = Messages.getString("JAWDefines.Copy_51");
	public static final String PASTE            = Messages.getString("JAWDefines.Paste_52");
	public static final String DELETE           = Messages.getString("JAWDefines.Delete_53");
	public static final String RENAME           = Messages.getString("JAWDefines.Rename_54");
	public static final String NEWFOLDER        = Messages.getString("JAWDefines.New_Folder_55");
	public static final String PROPERTIES       = Messages.getString("JAWDefines.Properties_56");
	
	public static final String FTERROR              = Messages.getString("JAWDefines.File_Transfer_Error_57");
	public static final String FTFOLDERALREADYEXISTS = Messages.getString("JAWDefines.Failed_to_create_directory._nFolder_already_exists._58");
	public static final String OVERWRITETEXT1     = Messages.getString("JAWDefines._file_already_exists._59");
	public static final String OVERWRITETEXT2     = Messages.getString("JAWDefines._nDo_you_want_to_replace_it___60");
	
	/**
	 * The Linux and Mac file names differ only in letter case, which matters on case-sensitive
	 * file systems. THINHOST_FOLDER has the same text as the Mac file name.
	 */
	public static final String THINHOSTFILE_LINUX          = "thinhost";
	public static final String THINHOSTFILE_MAC          = "ThinHost";
	public static final String THINHOST_FOLDER             = "ThinHost";
	public static final String THINHOSTERROR              = Messages.getString("JAWDefines.ThinHost_Configuration_Error_64");
	public static final String THINHHOSTCFGNOPWORD			= Messages.getString("JAWDefines.Password_field_is_blank._nCannot_save_thinhost_configuration_without_password._65");
	public static final String THINHHOSTCFGNOUNAME			= Messages.getString("JAWDefines.Username_field_is_blank._nCannot_save_thinhost_configuration_without_username._66");
	public static final String FILENOTFOUND                 = Messages.getString("JAWDefines.File_not_found._67");
	public static final String THINHOSTCFGTOOLTITLE        = Messages.getString("JAWDefines.ThinHost_Configuration_and_Launch_Tool_68");
	public static final String THINHOSTCFGDLGTITLE         = Messages.getString("JAWDefines.pcAnywhere_ThinHost_Configuration_Tool_69");
	
	/**
	 * Seven Linux encryption choices. Index 0 is none, index 1 is the encoding level, indexes 2
	 * and 3 are the RC4 sizes from szRC4Values, and indexes 4 to 6 are the AES sizes from
	 * szAESValues. For example, index 5 is AES at szAESValues[5 - 4], which is 192 bits. The
	 * trailing comma before the brace is legal Java and adds no eighth entry. Only the first two
	 * entries are lookups.
	 */
	public static final String THINHOSTLINUXENCRYPTIONLEVEL[] = {	
														Messages.getString("JAWDefines.<none>_70"),
														Messages.getString("JAWDefines.pcAnywhere_encoding_71"),
														"Symmetric, RC4, 40 bit",
														"Symmetric, RC4, 128 bit",
														"Symmetric, AES, 128 bit",
														"Symmetric, AES, 192 bit",
														"Symmetric, AES, 256 bit" ,};
	
	/**
	 * The same seven levels in the same order as the Linux list, but every entry here is a
	 * literal, so this list does not change with the message source. An index chosen in either
	 * list selects the matching level in the other.
	 */
	public static final String THINHOSTMACOSXENCRYPTIONLEVEL[] = {	
														"<none>",
														"pcAnywhere encoding",
														"Symmetric, RC4, 40 bit",
														"Symmetric, RC4, 128 bit",
														"Symmetric, AES, 128 bit",
														"Symmetric, AES, 192 bit",
														"Symmetric, AES, 256 bit" ,};
	       
	/**
	 * Two authentication names for each platform, and both platforms share the same first entry.
	 * Their indexes are 0 and 1 and do not match the AUTH_ codes below, where AUTH_UNIX is 3 and
	 * AUTH_MAC_DO is 4, so converting between the two needs an explicit mapping.
	 */
	public static final String THINHOSTLINUXAUTHTYPE[] = { "pcAnywhere",
													"Unix (PAM Authentication)" };
	
	public static final String THINHOSTMACOSXAUTHTYPE[] = { "pcAnywhere",
													"Mac (Open Directory)" };

	/**
	 * Authentication kind codes run from 0 to 4 with no gaps.
	 */
	public static final int AUTH_PW                           = 0;
	public static final int AUTH_NT                           = 1;
	public static final int AUTH_LDAP                         = 2;
	public static final int AUTH_UNIX                         = 3;
	public static final int AUTH_MAC_DO                       = 4;

	// Online options dialog text
	public static final String CONFIGURETCPIP             = Messages.getString("JAWDefines.Configure_TCP/IP_88");
	public static final String ADVANCEDOPTIONS            = Messages.getString("JAWDefines.Advanced_89");
	public static final String ENDSESSIONQ                = Messages.getString("JAWDefines.Do_you_want_to_end_the_session_for__90");

	// Miscellaneous errors and messages
	public static final String HOSTACCEPTS                = Messages.getString("JAWDefines.Host_accepts_another_call_34");
	public static final String CERTIFICATENOTACCEPTED     = Messages.getString("JAWDefines.Certificate_not_accepted,_applet_disabled_35");

	public static final String MESSAGE                    = Messages.getString("JAWDefines.Message_36");
	public static final String ENTERNAME                  = Messages.getString("JAWDefines.Enter_IP_address_or_Subnet_to_search._37");
	public static final String SUBNETSELECTION            = Messages.getString("JAWDefines.Subnet_selection_38");
	public static final String SUBNETTOSEARCHTIP          = Messages.getString("JAWDefines.Enter_the_subnet_you_wish_to_search._39");
	public static final String INVALID_SUBNET             = Messages.getString("JAWDefines.Please_supply_a_valid_subnet_mask_91");
	
	public static final String WINDOWSYSTEMKEYPRESSED    = Messages.getString("JAWDefines.Window_System_Key_Pressed_40");

	public static final String IGNORE                    = Messages.getString("JAWDefines.Ignore_41");
	public static final String EXECUTELOCALLY            = Messages.getString("JAWDefines.Execute_locally_42");
	public static final String SENDTOHOST                = Messages.getString("JAWDefines.Send_to_host_43");
	public static final String ACTION                    = Messages.getString("JAWDefines.Action_44");

	public static final String ENTERHOSTMACHINENAME      = Messages.getString("JAWDefines.Enter_Host_machine_name_or_IP_address._45");
	public static final String MANUALENTRY               = Messages.getString("JAWDefines.Manual_entry_46");
	public static final String MANUALDESCRIPTION         = Messages.getString("JAWDefines.Type_a_computer_name_or_TCP/IP_address,_and_then_click_Connect._47");

	public static final String TRANSFERCLIPBOARD         = Messages.getString("JAWDefines.Transfer_Clipboard_48");
	public static final String TRANSFERTOHOSTCLIPBOARD   = Messages.getString("JAWDefines.Transfer_your_clipboard_to_the_host__s_clipboard_49");
	public static final String TRANSFERFROMHOSTCLIPBOARD = Messages.getString("JAWDefines.Transfer_the_host__s_clipboard_to_your_clipboard_50");
	public static final String DIRECTION                 = Messages.getString("JAWDefines.__Direction_51");
	
	public static final String AUTHENTICATION            = Messages.getString("JAWDefines.Authentication_52");
	public static final String DOMAIN                    = Messages.getString("JAWDefines.Domain_53");
	public static final String PASSWORD                  = Messages.getString("JAWDefines.Password_54");
	public static final String CONFIRMPASSWORD           = Messages.getString("JAWDefines.Confirm_Password_92");
	public static final String LOGINNAME                 = Messages.getString("JAWDefines.Login_Name_55");
	public static final String PASSWORD_MISMATCH         = Messages.getString("JAWDefines.Supplied_passwords_don__t_match._93");
	public static final String MUST_ENTER_PASSWORD       = Messages.getString("JAWDefines.Please_supply_a_password._94");
	
	public static final String OLDHOSTWARNING            = Messages.getString("JAWDefines.pcAnywhere_10.5_or_higher_host_required_56");

	public static final String UNABLETOCONNECT           = Messages.getString("JAWDefines.Unable_to_connect._57");
	public static final String NOFILETRANSFER            = Messages.getString("JAWDefines.File_transfer_is_not_supported_58");
	public static final String HOSTISBUSY                = Messages.getString("JAWDefines.Host_is_busy._59");
	public static final String CONNECTIONLOST            = Messages.getString("JAWDefines.Connection_lost._60");

	public static final String PERFORMANCE               = Messages.getString("JAWDefines.__Performance_61");
	public static final String COLORSCALE                = Messages.getString("JAWDefines.ColorScale_(tm)_62");
	public static final String DISABLED                  = Messages.getString("JAWDefines.Disabled_63");
	public static final String TWOCOLORS                 = Messages.getString("JAWDefines.2_colors_64");
	public static final String FOURCOLORS                = Messages.getString("JAWDefines.4_colors_65");
	public static final String SIXTEENCOLORS             = Messages.getString("JAWDefines.16_colors_66");

	public static final String NAVIGATION                = Messages.getString("JAWDefines.__Navigation_67");
	public static final String SHIFT                     = Messages.getString("JAWDefines.Shift_68");
	public static final String CTRL                      = Messages.getString("JAWDefines.Ctrl_69");
	public static final String CTRLALT                   = Messages.getString("JAWDefines.Ctrl+Alt_70");
	public static final String EZSCROLLHOTKEY            = Messages.getString("JAWDefines.ezScroll(tm)_hot_key_71");
	public static final String REDUCEHOSTDESKTOP         = Messages.getString("JAWDefines.Reduce_host_desktop_to_match_remote_72");

	public static final String CONNECTINGTOHOST          = Messages.getString("JAWDefines.Connecting_to_host..._73");
	public static final String CONNECTIONSTATUS          = Messages.getString("JAWDefines.Connection_Status_74");

	public static final String CONNECT                   = Messages.getString("JAWDefines.Connect_75");
	public static final String CLICKTOCONNECT            = Messages.getString("JAWDefines.Click_to_connect_to_selected_Host_76");
	public static final String REFRESHHOSTLIST           = Messages.getString("JAWDefines.Click_to_refresh_host_list_77");
	public static final String REFRESH                   = Messages.getString("JAWDefines.Refresh_78");
	
	public static final String CANNOTCONNECTLEVELSYMMETRIC = Messages.getString("JAWDefines.Cannot_connect_at_level__Symmetric.___79");
	public static final String CANNOTCONNECTLEVELPCA  = Messages.getString("JAWDefines.Cannot_connect_at_level__pcAnywhere.___80");
	public static final String LOWERENCRYPTIONLEVEL  = Messages.getString("JAWDefines.The_host_is_set_at_a_lower_encryption_level._81");
	public static final String DIFFERENTENCRYPTIONALGORITHM  = Messages.getString("JAWDefines.The_host_is_set_to_use_a_different_encryption_algorithm._82");
	public static final String ENCRYPTIONRAISED  = Messages.getString("JAWDefines.The_encryption_level_for_this_connection_has_been_raised._nHost_has_requested_the_encryption_level___83");
	public static final String ENCRYPTIONLOWERED  = Messages.getString("JAWDefines.Could_not_complete_connection._nThe_Host_is_set_at_a_weaker_encryption_level._84");
	public static final String PCAENCODING = Messages.getString("JAWDefines.pcAnywhere_encoding_85");
	public static final String SYMMETRIC = Messages.getString("JAWDefines.Symmetric_86");

	// authentication flag
	public static boolean AUTHFLAG = false;
	
	/**
	 * AUTHFLAG just above is the only plain field of this class that is not final. It starts
	 * false, any code can set it, and one copy is shared by everything that loads this class.
	 */
	public static final String AUTHMESSAGE	  = Messages.getString("JAWDefines.Invalid_credentials._Try_again._95");
	
	public static final String FILESIZEUNKNOWN = Messages.getString("JAWDefines.(unknown)_96");
	
	/**
	 * A literal rather than a lookup, so this text stays the same in every locale and is copied
	 * into the classes that read it.
	 */
	public static final String JAVAEXTDIRS     = "java.CPR.dirs";
	
	// preferences file name
	public static final String PREF_FILE_NAME = Messages.getString("JAWDefines.vprcd.preferences_97");
	
	// operating systems for ThinHost
	public static final int OS_UNKNOWN = 0;
	/**
	 * Host operating system codes. OS_UNKNOWN is 0, so an int field that is never assigned, and so
	 * defaults to zero, reads as unknown.
	 */
	public static final int OS_WINDOWS = 1;
	public static final int OS_LINUX   = 2;
	public static final int OS_MAC     = 3;
	
	// debug flag
	public static final boolean m_fDebug = false;
	
	// timebomb
	public static final boolean m_fTimebomb = true;
	/**
	 * The month comes from the GregorianCalendar constant because Calendar months are numbered
	 * from zero, so writing the month number directly would shift the date by one month. The final
	 * keyword fixes only the reference: any code that reads this field can still change the
	 * calendar object through its setters.
	 */
	public static final GregorianCalendar m_dTimebombDate = new GregorianCalendar(2006, GregorianCalendar.APRIL, 15);
	
	// Versioning for the applet
	public static final String MAJOR_VERSION = "1.";
	/**
	 * Each version part except the last keeps its own trailing dot. Joining MAJOR_VERSION,
	 * MINOR_VERSION, TEENY_VERSION and BUILD_VERSION in that order gives a four-part dotted string
	 * with no separators to add. BUILD_VERSION has no dot because it comes last.
	 */
	public static final String MINOR_VERSION = "0.";
	
	public static final String TEENY_VERSION = "0.";
	public static final String BUILD_VERSION = "174";
	
	// AboutDialog
	public static final String CENTER               = Messages.getString("JAWDefines.Center_91");
	public static final String LEFT                 = Messages.getString("JAWDefines.LEFT_92");
	public static final String RIGHT                = Messages.getString("JAWDefines.Right_93");

//	company, application and version Information
	public static final String SYMANTEC             = Messages.getString("JAWDefines.Symantec_94");
	public static final String SYMANTECCORPORATION  = Messages.getString("JAWDefines.Symantec_Corporation_95");
	public static final String PRODUCT_NAME         = Messages.getString("JAWDefines.pcAnywhere_96");
	public static final String JAVAREMOTE           = Messages.getString("JAWDefines.Java_Remote_97");
	public static final String FULL_PRODUCT_NAME    = Messages.getString("JAWDefines.pcAnywhere_Web_Remote_98");
	public static final String APPLICATION_NAME     = "pcAnywhere CrossPlatform"; // VISIBLE PRODUCT NAME (window titles, etc.)
	/**
	 * Looked up by key and not assembled from MAJOR_VERSION and the other parts above, so changing
	 * those parts does not change this text.
	 */
	public static final String PRODUCT_VERSION      = Messages.getString("JAWDefines.Version_1.0_99");
	public static final String PRODUCT_COPYRIGHT    = Messages.getString("JAWDefines.Copyright_(c)_2004_Symantec_Corporation_100");
	
//	placeholder text
	public static final String PLACEHOLDERTEXT      = "PlaceHolderExample8574698574213";
								
}
