/**
 * Handles the security Interface to determine if certain feature sets
 * are applicable to the authority of the running applet.
*/
class NetscapeSecurity
{
	/**
	 * These privilege names come from the message bundle, so a missing key gives a "!key!" string.
	 */
	protected static final String UNIVERSAL_CONNECT = Messages.getString("NetscapeSecurity.UniversalConnect_1");
	protected static final String UNIVERSAL_SYSTEM_CLIPBOARD_ACCESS = Messages.getString("NetscapeSecurity.UniversalSystemClipboardAccess_2");
	protected static final String UNIVERSAL_TOP_LEVEL_WINDOW = Messages.getString("NetscapeSecurity.UniversalTopLevelWindow_3");

	// Cache file access is always allowed
	public static boolean enableCacheFileAccess() { return true; }
}
