import java.applet.Applet;
import java.applet.AppletContext;
import java.net.MalformedURLException;
import java.net.URL;

/** 
 * Code to detect features specific to specific JVM versions
*/
public class JvmTester extends Applet {

	public String m_sVersion;
	public boolean m_bValidJvmVersion = false;

	public void init() {
		// The status line shows the version before any check, so it appears even when the JVM is
		// rejected.
		String version = System.getProperty("java.version"); //$NON-NLS-1$
		getAppletContext().showStatus(Messages.getString("JvmTester.JVM_Version_Detected_is__2") + version); //$NON-NLS-1$

		if (version == null)
		{
			try
			{
				System.out.println(Messages.getString("JAWRem.Java_1.4_VM_support_required_!__System.getProperty(String)_not_supported_70")); //$NON-NLS-1$
			}
			catch (Exception e)
			{}

			m_bValidJvmVersion = false;
		}
		else
			m_bValidJvmVersion = true;

		System.out.println("<p>Test"); //$NON-NLS-1$
		// The first two numbers are read, so "1.3.1" gives major 1, minor 3 and "17.0.15" major 17;
		// a null version fails here with NullPointerException even after the null branch above.
		String versionParts[] = version.split("[^0-9]+");
		Integer majorVersion = new Integer(Integer.parseInt(versionParts[0]));
		Integer minorVersion = new Integer(versionParts.length > 1 ? Integer.parseInt(versionParts[1]) : 0);

		// This verdict replaces the one from the null check, so the last passing test decides
		// unless getSize fails below.
		if (majorVersion.intValue() <= 1 && minorVersion.intValue() < 4)
		{
			try
			{
				System.out.println(Messages.getString("JAWRem.Java_1.4_VM_support_required_!_71")); //$NON-NLS-1$
			}
			catch (Exception e)
			{}

			m_bValidJvmVersion = false;
		}
		else
			m_bValidJvmVersion = true;

		// A JVM lacking getSize throws NoSuchMethodError, which marks the version as unusable.
		try {
			getSize();
		}
		catch (NoSuchMethodError nse) { m_bValidJvmVersion = false; }

		// An unsupported JVM gets the error page instead of continuing
		if (m_bValidJvmVersion == false)
			displayErrorPage();
	}

	/**
	* Shows the JVM version error page located at the code base.
	*/
	public void displayErrorPage() {
		try {
			URL url;
			URL pageBaseURL = getCodeBase();

			String filePath = pageBaseURL.getPath();

			// The page address is built from message strings around the code base path, so a
			// missing key yields a "!key!" text and a malformed URL.
			String pageURLText = Messages.getString("JvmTester.file_//_4") + filePath; //$NON-NLS-1$

			pageURLText = pageURLText + Messages.getString("JAWRem./jvm_version_error.html_54"); //$NON-NLS-1$

			try {
				url = new URL(pageURLText);
				AppletContext appletContext = getAppletContext();

				try {
					appletContext.showDocument(url, Messages.getString("JAWRem._parent_55")); // show error page //$NON-NLS-1$
				}
				catch(Exception e) {}
			} catch (MalformedURLException e)  {
				e.printStackTrace();
			}
		} catch (Exception e) {}
	}

}
