import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Applet front end that lists hosts found on the subnet, keeps the five encryption settings for
 * new sessions, and opens one main frame per connected session.
 */
public class JAWRem extends pcAnywhere
	implements IEncryptionSettings, IAppletControl
{
	public JAWHostNamePane m_paneHostName;

	/**
	 * Holds every main frame opened by connect; showDisplay titles the last one and
	 * clearAppletComponents disposes all of them.
	 */
	private Vector m_MainFrameListVector = new Vector();
	private Manifest m_Manifest;
	private String m_szAppletURL;

	private String m_Version;
	private String m_EncryptionType = Messages.getString("JAWRem.0_39"); //$NON-NLS-1$
	private String m_EncryptionDenyLower = Messages.getString("JAWRem.0_40"); //$NON-NLS-1$
	private String m_SymmetricType = Messages.getString("JAWRem.0_41"); //$NON-NLS-1$
	private String m_SymmetricLength = Messages.getString("JAWRem.40_42"); //$NON-NLS-1$
	private String m_SymmetricDenyAlgorithm = Messages.getString("JAWRem.0_43"); //$NON-NLS-1$
	public String m_OSName;

	public volatile boolean m_InitialHostSearch = true;
	public volatile boolean m_fOnWindows = false;
	public volatile boolean m_InstalledJava = true;

	public boolean isUpdating() {
		return m_Updating;
	}

	public void setHostListItem(HostListItem m_HostListItem) {
		this.m_HostListItem = m_HostListItem;
	}

	public JPanelKeyListener getHostNamePane() {
		return m_paneHostName;
	}

	public Vector getHostListVector() {
		return m_HostListVector;
	}

	public Manifest getManifest() {
		return m_Manifest;
	}

	/**
	 * True on any Windows OS, whichever browser runs the applet; the browser flags themselves are
	 * set in init from java.vendor.
	 */
	public boolean isOnIE() {
		try {
			if (!System.getProperty("os.name").startsWith("Windows")) //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			return true;
		} catch (Exception e) {
			System.out.println("Unable to find the browser name: " + e); //$NON-NLS-1$
			return false;
		}
	}

	public String getVersion() {
		return m_Version;
	}

	public String getNewSubnetString() {
		return m_NewSubnet;
	}

	public String getLocalSubnetString() {
		return m_szLocalSubnet;
	}

	public int getEncryptionType() {
		return m_RemoteSession.getCryptoLevel();
	}

	/**
	 * Sends the browser to an error page under the code base. Failures are swallowed, so init
	 * carries on after calling this.
	 */
	public void initialAppletError() {
		try {
			String codeBase = getCodeBase().getPath();
			String appendFile = Messages.getString("JAWRem.file_//_4") + codeBase; //$NON-NLS-1$
			String appendString = appendFile
					+ Messages.getString("JAWRem./jvm_version_error.html_54"); //$NON-NLS-1$

			try {
				URL errorPageURL = new URL(appendString);
				AppletContext appletContext = getAppletContext();
				try {
					appletContext.showDocument(errorPageURL,
							Messages.getString("JAWRem._parent_55")); //$NON-NLS-1$
				} catch (Exception em) {
					// the error page could not be shown; nothing more to do
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// security errors will be caught here.
		}
	}

	/**
	 * Sizes the applet from message resources, builds the three-column host table and derives the
	 * local subnet string.
	 */
	public void initialAppletPaneLayout() {

		setSize(Integer.parseInt(Messages.getString("JAWRem.width")), //$NON-NLS-1$
				Integer.parseInt(Messages.getString("JAWRem.height"))); //$NON-NLS-1$

		Vector listVector = new Vector();
		listVector.add(
				0,
				Messages.getString("JAWRem.__58") + JAWDefines.NAMES); //$NON-NLS-1$
		listVector.add(1, Messages.getString("JAWRem.__59") //$NON-NLS-1$
				+ JAWDefines.IPADDRESS);
		listVector.add(2, Messages.getString("JAWRem.__60") + JAWDefines.STATUS); //$NON-NLS-1$
		m_HostTable = new HostTable(null, listVector, this);

		((DefaultTableCellRenderer) m_HostTable.getTableHeader()
				.getDefaultRenderer())
				.setHorizontalAlignment(SwingConstants.LEFT);

		JPanel outerPanel = new JPanel();

		outerPanel.setLayout(new BorderLayout());

		outerPanel.setPreferredSize(new Dimension(500, 600));
		outerPanel.setMinimumSize(new Dimension(500, 600));

		getContentPane().add(outerPanel);

		m_paneHostName = new JAWHostNamePane(this);

		createPaneHostList();

		JAWJPanelAppletUI paneUI = new JAWJPanelAppletUI(this);

		outerPanel.add(m_paneHostList, BorderLayout.CENTER);
		outerPanel.add(paneUI, BorderLayout.SOUTH);

		if (m_LocalIPAddress != null && m_LocalIPAddress.length() > 0) {
			//find the subnet of the running IP address here.
			int ldex = m_LocalIPAddress.lastIndexOf('.');
			m_szLocalSubnet = m_LocalIPAddress.substring(0, ldex + 1)
					+ Messages.getString("JAWRem.255_61"); //$NON-NLS-1$
			m_SubnetVector.add(m_szLocalSubnet);
		}
		else
			m_szLocalSubnet = null;

		outerPanel.setBorder(rootPane.getBorder());
		m_paneHostName.setBorder(rootPane.getBorder());
		m_paneHostList.setBorder(rootPane.getBorder());
	}

	/**
	 * Adds a host in name order and ignores any address already listed, so each address appears at
	 * most once.
	 */
	public void addHost(String name, String address, int type, int status,
			int bits) {
		// The selected row is read before the insert because a new row at or above it shifts the
		// selection down by one.
		int leadingIndex = m_HostTable.getSelectedRow();
		for (int i = 0; i < m_HostListVector.size(); i++) {
			if (address.equals(((HostListItem) m_HostListVector.elementAt(i))
					.getHostAddress())) {
				return;
			}
		}

		// Finds the slot after every name that sorts at or before the new one, so equal names keep
		// their arrival order. Example: names A, C and new B give slot 1.
		int insertIndex = 0;
		for (int j = 0; j < m_HostListVector.size()
				&& (name.compareTo(((HostListItem) m_HostListVector
						.elementAt(j)).getHostName()) >= 0); ++j) {
			insertIndex = j + 1;
		}

		HostListItem item = new HostListItem(name, address, getGraphics());
		item.setStatus(status);
		item.setType(type);
		item.setBits(bits);
		m_HostListVector.add(insertIndex, item);

		m_HostTable.addRow(item, insertIndex);

		// deal with selection column
		if (!(leadingIndex == -1) && insertIndex <= leadingIndex) {
			leadingIndex++;
		}
		if (!(insertIndex == leadingIndex)) {
			m_HostTable.getSelectionModel().setLeadSelectionIndex(
					leadingIndex);
		}
	}

	/**
	 * The manifest is built in memory rather than read from the jar; its version attribute becomes
	 * the value returned by getVersion.
	 */
	private Manifest createManifest() throws IOException {
		Manifest manifest = new Manifest();
		Attributes mainAttributes = manifest.getMainAttributes();
		mainAttributes.put(Attributes.Name.MANIFEST_VERSION,
				"1.0.0.174");
		mainAttributes.put(Attributes.Name.MAIN_CLASS,
				Messages.getString("JAWRem.JAWREM.class_64")); //$NON-NLS-1$
		return manifest;
	}

	public void init() {
		// Initialize any internal variables here
		Font newFont = new Font("SansSerif", Font.PLAIN, 12); //$NON-NLS-1$
		setFont(newFont);

		// Get version of Java in VM
		String vmVersion = System
				.getProperty("java.version"); //$NON-NLS-1$
		if (null == vmVersion) {
			System.out
					.println(Messages.getString("JAWRem.Java_1.4_VM_support_required_!__System.getProperty(String)_not_supported_70")); //$NON-NLS-1$
			initialAppletError();
		}
		// The first two numbers are read, so "1.4.2" gives major 1 and minor 4 and "17.0.15" major
		// 17. Any major above 1 passes whatever the minor is.
		String versionParts[] = vmVersion.split("[^0-9]+");
		Integer major = new Integer(Integer.parseInt(versionParts[0]));
		Integer minor = new Integer(versionParts.length > 1 ? Integer.parseInt(versionParts[1]) : 0);
		boolean java14 = major.intValue() > 1 || minor.intValue() >= 4;

		if (!java14) {
			// The classes in this applet need at least a Java 1.4 JVM,
			// so display an error message
			System.out
					.println(Messages.getString("JAWRem.Java_1.4_VM_support_required_!_71")); //$NON-NLS-1$
			initialAppletError();
		}

		m_OSName = System.getProperty(Messages.getString("JAWRem.os.name_92"));
		// Windows versions other than NT are checked by joining the digit before the dot and the
		// digits after it, e.g. "4.10" gives 40 + 10 = 50 and "4.0" gives 40, which is below 41.
		if (m_OSName.indexOf("Windows") >= 0 && m_OSName.indexOf("NT") < 0) {
			String osver = System.getProperty("os.version");
			if (Integer.parseInt(osver.substring(0, 1)) * 10
					+ Integer.parseInt(osver.substring(2)) < 41) {
				//if we are on windows here and the os version is less than 4.1, pop up an
				//error message.
				initialAppletError();
			}

		}
		try {
			m_Manifest = createManifest();
			m_Version = m_Manifest.getMainAttributes().getValue(
					Attributes.Name.MANIFEST_VERSION);
		} catch (IOException e) {
		}

		//get the local ip address
		m_LocalIPAddress = null;
		try {
			m_LocalIPAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e3) {
		}

		//we got it, make sure it's not on the loopback; if it is, use the
		//	address of eth0 instead
		if (m_LocalIPAddress != null
				&& m_LocalIPAddress.startsWith(Messages
						.getString("JAWRem.127.0.0_74"))) { //$NON-NLS-1$
			//bad address!!
			m_LocalIPAddress = null; // abandon old

			//search for eth0
			try {
				Enumeration nicsList = NetworkInterface
						.getNetworkInterfaces();
				while (nicsList.hasMoreElements()) {
					NetworkInterface nic = (NetworkInterface) nicsList
							.nextElement();

					String nicName = nic.getName();
					Enumeration iplist = nic.getInetAddresses();

					while (iplist.hasMoreElements()) {
						InetAddress addr = (InetAddress) iplist.nextElement();

						if (nicName
								.compareTo(Messages.getString("JAWRem.eth0_78")) == 0 //$NON-NLS-1$
								&& addr instanceof Inet4Address)
							m_LocalIPAddress = addr.getHostAddress();
					} // end while for IP addresses
				} // end while for nic list
			} catch (SocketException e1) {
			} // end try
		}

		// Each image is read to its end. A missing resource is reported and its slot left as it was.
		// An IOException ends the rest of this loop.
		try {
			for (int index = 0; index < JAWDefines.statusBar.length; index++) {
				InputStream imHandle;
				imHandle = getClass().getResourceAsStream(
						JAWDefines.statusImageName[index]
								+ Messages.getString("JAWRem..gif_80")); //$NON-NLS-1$
				if (null == imHandle) {
					System.out.println(Messages
							.getString("JAWRem.Image_not_found___81") //$NON-NLS-1$
							+ JAWDefines.statusImageName[index]
							+ Messages.getString("JAWRem..gif_82")); //$NON-NLS-1$
				} else {
					byte bytes[] = JAWUtil.readAll(imHandle);
					JAWDefines.statusBar[index] = Toolkit.getDefaultToolkit()
							.createImage(bytes);
				}
			}
		} catch (IOException e) {
		}

		try {
			for (int index = 0; index < 3; index++) {
				InputStream imHandle;
				imHandle = getClass().getResourceAsStream(
						JAWDefines.encryptionImageName[index]
								+ Messages.getString("JAWRem..gif_83")); //$NON-NLS-1$
				if (null == imHandle) {
					System.out.println(Messages
							.getString("JAWRem.Image_not_found___84") //$NON-NLS-1$
							+ JAWDefines.encryptionImageName[index]
							+ Messages.getString("JAWRem..gif_85")); //$NON-NLS-1$
				} else {
					byte bytes[] = JAWUtil.readAll(imHandle);
					JAWDefines.encryptionImageBar[index] = Toolkit
							.getDefaultToolkit().createImage(bytes);
				}
			}
		} catch (IOException e) {
		}

		// Determine the browser
		String javaVendor = System
				.getProperty(Messages.getString("JAWRem.java.vendor_86"));
		// Both Mac vendors set the same flag. The flags only get set to true here, never back to
		// false.
		if (null != javaVendor) {
			if (Messages.getString("JAWRem.Microsoft_Corp._88").equals( //$NON-NLS-1$
					javaVendor)) {
				// Internet Explorer
				m_fOnIE = true;
			} else // Netscape Navigator/Communicator
			if (Messages.getString("JAWRem.Netscape_Communications_Corporation_89").equals( //$NON-NLS-1$
					javaVendor)) {
				m_fOnNetscape = true;
			} else // Metrowerks Java (Mac)
			if (Messages.getString("JAWRem.Metrowerks_Corp._90").equals( //$NON-NLS-1$
					javaVendor)) {
				m_fOnMacIE = true;
			} else // MBJ Java (Mac)
			if (Messages.getString("JAWRem.Apple_Computer,_Inc._91").equals( //$NON-NLS-1$
					javaVendor)) {
				m_fOnMacIE = true;
			}
		}

		// Determine the OS
		if (null != m_OSName) {
			if (Messages.getString("JAWRem.Solaris_93").equals(m_OSName) //$NON-NLS-1$
					|| Messages.getString("JAWRem.SunOS_94").equals(m_OSName)) { //$NON-NLS-1$
				m_fOnSolaris = true;
			} else if (m_OSName.indexOf(Messages
					.getString("JAWRem.Windows_95")) >= 0) { //$NON-NLS-1$
				m_fOnWindows = true;
			}
		}

		initialAppletPaneLayout();

		//1.3 runtime detection.
		try {
			getSize();
		} catch (NoSuchMethodError appt) {
			Label errorLabel = new Label(
					Messages.getString("JAWRem.This_applet_requires_Java_1.4.2_JRE_!_97")); //$NON-NLS-1$
			add(JAWDefines.CENTER, errorLabel);

			return;
		}

		// Parameters are read before the toolbar images load; connect reads them again, so applet
		// parameters are re-applied for each session.
		initAppletParameters();
		// Reset threading flags
		m_fThruCS = false;
		m_iCSret = 0;
		m_szCSaddr = new String();
		m_szCSpw = new String();
		m_szCSgroup = new String();
		m_szCSgpw = new String();

		// Load host/client images
		try {
			// Loads all JAWDefines.MAX_IMAGE toolbar images, so JAWDefines.imageName must hold at
			// least that many entries.
			for (int index = 0; index < JAWDefines.MAX_IMAGE; index++) {
				InputStream imHandle;
				imHandle = getClass().getResourceAsStream(
						JAWDefines.imageName[index]
								+ Messages.getString("JAWRem..gif_98")); //$NON-NLS-1$
				if (null == imHandle) {
					System.out.println(Messages
							.getString("JAWRem.Image_not_found___99") //$NON-NLS-1$
							+ JAWDefines.imageName[index]
							+ Messages.getString("JAWRem..gif_100")); //$NON-NLS-1$
				} else {
					byte bytes[] = JAWUtil.readAll(imHandle);
					JAWDefines.toolbarImage[index] = Toolkit
							.getDefaultToolkit().createImage(bytes);
				}
			}
		} catch (IOException e) {

		}

		// The boxing rectangle around the pcAW applet
		Border lineBorder = BorderFactory.createLineBorder(Color.BLACK, 1);
		rootPane.setBorder(lineBorder);

		rootPane.setOpaque(true);
	}

	public void start() {
		try {
			// If the socket cannot be created, the receive thread still starts, with whatever
			// m_Socket holds.
			m_Socket = new DatagramSocket();
		} catch (SocketException e) {
			System.out
					.println(Messages
							.getString("JAWRem.EXCEPTION_-->_Socket_Not_Created_102")); //$NON-NLS-1$
		}
		// Start receiver thread
		m_ReceiveThread = new HostSearchReceiveThread(this, m_Socket);
		m_ReceiveThread.start();

		// The subnet display is refreshed on the Swing event thread, after this method has
		// returned.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refreshSubnetDisplay(m_szLocalSubnet);
			}
		});
		startSearching();
		setFocusToWebPage();
	}

	public void transmitDone() {
		m_TransmitThread = null;
	}

	public void stop() {
		// The search, its receive thread and socket end here; start opens them again
		stopSearching();
		m_ReceiveThread.MyStop();
		if (null != m_Socket)
			m_Socket.close();
	}

	public void destroy() {
		// Disconnect session and clean up
		disconnect();
	}

	//
	//		ACP and Session Disconnection Notification Methods
	//

	public void disconnect() {
		// The session reference is cleared after end(), so a second disconnect only clears
		// components.
		if (null != m_RemoteSession) {
			m_RemoteSession.end();
			m_RemoteSession = null;
		}
		clearAppletComponents();
	}

	public void refresh() {
		if (null != m_RemoteSession) {
			if (null != m_RemoteSession.getSequenceProcessor()) {
				m_RemoteSession.getSequenceProcessor().refreshDisplay();
			}
		}
	}

	private static void displayUsage() {
		System.out.println();

		System.out.println(JAWDefines.FULL_PRODUCT_NAME);
		System.out.println();
		System.out
				.println(Messages
						.getString("JAWRem.Usage__jvm_JAWRem_[host]_106")); //$NON-NLS-1$
		System.out.println();
		System.out
				.println(Messages
						.getString("JAWRem.__jvm___is_the_Java_Virtual_Machine_executable_107")); //$NON-NLS-1$
		System.out
				.println(Messages
						.getString("JAWRem.__host___is_either_the_IP_address_or_a_resolvable_host_name_of_a_pcAW_host_108")); //$NON-NLS-1$
	}

	public void toggleAttachDetach() {

	} // Do nothing for now

	public void toggleFullScreen() {
	} // Do nothing for now

	public void displayHelpURL() {
		String codeBase = getCodeBase().getPath();
		String appendString = Messages.getString("JAWRem.file_//_12") //$NON-NLS-1$
				+ codeBase
				+ Messages.getString("JAWRem./help/webremote.htm_113"); //$NON-NLS-1$
		JAWUtil.openURL(appendString);

	}

	/**
	 * Arrays of any length other than five are ignored. The index order must match
	 * getEncryptionSettings.
	 */
	public void setAdvancedEncryptionSettings(String values[]) {
		if (values.length != 5) {
			return;
		}
		m_EncryptionType = values[0];
		m_SymmetricType = values[1];
		m_SymmetricLength = values[2];
		m_SymmetricDenyAlgorithm = values[3];
		m_EncryptionDenyLower = values[4];
	}

	public String[] getEncryptionSettings() {
		String values[] = new String[5];
		values[0] = m_EncryptionType;
		values[1] = m_SymmetricType;
		values[2] = m_SymmetricLength;
		values[3] = m_SymmetricDenyAlgorithm;
		values[4] = m_EncryptionDenyLower;
		return values;
	}

	/**
	 * Stops the host search and re-reads the applet parameters before building a new session and
	 * its own main frame.
	 */
	public boolean connect(String connectAddress, String connectHostName) {
		stopSearching();

		initAppletParameters();

		JAWMainFrame mainFrm = new JAWMainFrame(this);

		Frame appletContextFrame = getWebpageFrame();

		JAWConnectionUI connUI = new JAWConnectionUI(mainFrm, appletContextFrame);
		String hostName = null;

		// Use the address passed in by the applet method
		if (m_fOnMacIE || (m_fOnIE && m_fOnSolaris)) {
			hostName = connectAddress;
		}
		// All other OS/browsers will use the hostkeyword, if supplied
		else {
			if (null != m_ConnectToHost) {
				hostName = m_ConnectToHost;
			} else if ((null != connectAddress) &&
					(!Messages.getString("JAWRem._122").equals(connectAddress))) //$NON-NLS-1$
			{
				hostName = connectAddress;
			}
		}
		// no Host parameter and no address: there is nothing to connect to
		if (null == hostName)
			return false;

		// Determine if a port number has been specified; without one the registered port is used
		m_iDataPort = 0;
		int portIndex = hostName.indexOf(':');
		if (portIndex > 0) {
			try {
				m_iDataPort = Integer
						.parseInt(hostName.substring(portIndex + 1));
			} catch (NumberFormatException e) {
			}
			if (m_iDataPort > 0 && m_iDataPort <= 65535) {
				;
			} else {
				m_iDataPort = 0;
			}
			hostName = hostName.substring(0, portIndex);
		}

		m_RemoteSession = new JAWRemoteSession(hostName, connectHostName,
				null, connUI, mainFrm, this, m_EncryptionType,
				m_EncryptionDenyLower, m_SymmetricType, m_SymmetricLength,
				m_SymmetricDenyAlgorithm);

		if (null == m_RemoteSession) {
			// could not start session, do nothing
			return false;
		}

		// Create display canvas
		m_HostCanvas = new HostCanvas(m_RemoteSession
				.getSequenceProcessor());
		// The canvas must be the display component before the session thread starts at the end of
		// this method.
		m_RemoteSession.getSequenceProcessor().setDisplayComponent(
				m_HostCanvas);

		// Create and add main panel to frame
		JAWMainPanel mainJP = new JAWMainPanel(mainFrm, m_RemoteSession, this,
				m_HostCanvas);

		// Add components to host canvas to properly draw spawned windows
		mainFrm.setScrollPaneView(mainJP.getScrollPaneView());
		m_HostCanvas.setToolbar(mainJP.getToolbar());

		// Add main panel to content pane
		mainFrm.getContentPane().add(JAWDefines.CENTER, mainJP);

		// Add main frame to components list
		m_MainFrameListVector.add(mainFrm);

		// Start session thread
		m_RemoteSession.start();

		return true;
	}

	/**
	 * Titles the most recently opened main frame with the current session's host name.
	 */
	public void showDisplay() {
		// Update title of mainframe to reflect current host name
		((JAWMainFrame) m_MainFrameListVector.get(m_MainFrameListVector.size() - 1)).setTitle(m_RemoteSession
				.getHostName().toUpperCase()
				+ Messages.getString("JAWRem._-__131") + JAWDefines.FULL_PRODUCT_NAME); //$NON-NLS-1$
	}

	public void clearAppletComponents() {
		if (!m_MainFrameListVector.isEmpty()) { // Dispose of all main frames
			// Frames are removed from the end so that removing one does not shift the indexes
			// still to be visited.
			for (int index = m_MainFrameListVector.size(); index > 0; index--) {
				((JAWMainFrame) m_MainFrameListVector.get(index - 1))
						.dispose();
				m_MainFrameListVector.remove(index - 1);
			}
		}

		if (null != m_FullScreenWindow) { // Dispose of the full screen window
			m_FullScreenWindow.dispose();
			m_FullScreenWindow = null;
		}

		removeAll();

		doLayout();
	}

	/**
	 * Resets every session option to its default and then applies the applet parameters that are
	 * present. Unknown values keep the default.
	 */
	private void initAppletParameters() {
		// Set the default parameter values

		m_fDetached = false; // Always connect attached
		m_fEnableDetach = false; // Detaching not supported
		m_fFullScreen = false; // Full screen not supported
		m_CompressionParameter = null; // Default is determined by the RAC
		m_fTrackHostMouse = false;
		m_fConnectOnStartup = true; // Always true
		m_iColorScaling = 0; // Default means at sender-determined level
		m_fLockHostKeyboard = false;
		m_fBlankHostScreen = false;
		m_fReduceDesktop = false;
		// Both inputs were just set to false, so this is false until something else recomputes it.
		m_fActiveWindowTrack = m_fTrackHostMouse | m_fReduceDesktop;
		m_iCacheSize = 0;
		m_fShowToolBar = true;
		m_fShowScrollbars = true; // Always use scrollbars
		m_fEzZoom = false;
		m_iHotKey = 0; // Defaults to no hotkey
		m_iInterPacketDelay = 25;
		m_fLicenceAccepted = false;

		// Set Compression parameter for the displayed value in advance settings
		String compressionStr = getParameter(Messages.getString("JAWRem.Compression_134")); //$NON-NLS-1$
		if (null != compressionStr) {
			m_CompressionParameter = compressionStr.toUpperCase();
		}

		// Firewall specific ports (not used)
		String portRanges = getParameter(Messages.getString("JAWRem.Ports_135")); //$NON-NLS-1$
		if (null != portRanges) {
			;
		}

		// Set the desired color scaling level
		String colorScaleStr = getParameter(Messages.getString("JAWRem.ColorScale_136")); //$NON-NLS-1$
		if (null != colorScaleStr) {
			// Parameter values map to levels 1, 2 and 3; any other value keeps 0, the sender's
			// level.
			if (Messages.getString("JAWRem.2_137").equals(colorScaleStr)) { //$NON-NLS-1$
				m_iColorScaling = 1;
			} else if (Messages.getString("JAWRem.4_138").equals(colorScaleStr)) { //$NON-NLS-1$
				m_iColorScaling = 2;
			} else if (Messages.getString("JAWRem.16_139").equals(colorScaleStr)) { //$NON-NLS-1$
				m_iColorScaling = 3;
			}
		}

		// Set if the host's mouse and keyboard should be locked during viewing
		String parameterStr = getParameter(Messages.getString("JAWRem.LockHostKeyboard_140")); //$NON-NLS-1$
		if (null != parameterStr) {
			String desiredValue = parameterStr.toUpperCase();
			if (Messages.getString("JAWRem.YES_141").equals(desiredValue)) { //$NON-NLS-1$
				m_fLockHostKeyboard = true;
			}
		}

		// Set if the host's screen should be blanked during viewing
		parameterStr = getParameter(Messages.getString("JAWRem.BlankHostScreen_142")); //$NON-NLS-1$
		if (null != parameterStr) {
			String desiredValue = parameterStr.toUpperCase();
			if (Messages.getString("JAWRem.YES_143").equals(desiredValue)) { //$NON-NLS-1$
				m_fBlankHostScreen = true;
				// Blanking the screen always locks the keyboard as well, whatever the
				// LockHostKeyboard parameter says.
				m_fLockHostKeyboard = true; // Supercedes lock keyboard
			}
		}

		// Set the desired cache file size in MB
		parameterStr = getParameter(Messages.getString("JAWRem.CacheFileSize_144")); //$NON-NLS-1$
		if (null != parameterStr) {
			int cacheFileSize = 0;
			try {
				cacheFileSize = Integer.parseInt(parameterStr);
			} catch (NumberFormatException e) {
			}

			// Only sizes from 2 to 16 are accepted; anything else, including text that does not
			// parse, leaves 0.
			if (cacheFileSize >= 2 && cacheFileSize <= 16) {
				m_iCacheSize = cacheFileSize;
			}
		}

		// Set the host name to connect to
		parameterStr = getParameter(Messages.getString("JAWRem.Host_145")); //$NON-NLS-1$
		if (null != parameterStr
				&& !Messages.getString("JAWRem._146").equals(parameterStr)) { //$NON-NLS-1$
			m_ConnectToHost = parameterStr;
		}

		// Set the EZ scroll hot key
		parameterStr = getParameter(Messages.getString("JAWRem.EZScrollHotKey_147")); //$NON-NLS-1$
		if (null != parameterStr) {
			String desiredValue = parameterStr.toUpperCase();
			if (Messages.getString("JAWRem.SHIFT_148").equals(desiredValue)) { //$NON-NLS-1$
				m_iHotKey = 1;
			} else if (Messages.getString("JAWRem.CTRL_149").equals(desiredValue)) { //$NON-NLS-1$
				m_iHotKey = 2;
			} else if (Messages.getString("JAWRem.CTRL+ALT_150").equals( //$NON-NLS-1$
					desiredValue)) {
				m_iHotKey = 3;
			}
		}

		//Set the sender packet delay
		parameterStr = getParameter(Messages.getString("JAWRem.InterPacketDelay_151")); //$NON-NLS-1$
		if (null != parameterStr) {
			try {
				// There is no range check here, so a negative or zero delay is accepted as given.
				m_iInterPacketDelay = Integer.parseInt(parameterStr);
			} catch (NumberFormatException e2) {
			}
		}
	}

	/**
	 * Connects to the name typed in the pane. Returns true only when connect started a session;
	 * choosing a server or group just changes the list view and returns false.
	 */
	public boolean handleConnect() {
		boolean fConnectionStarted = false;

		boolean fFromCS = false;

		String hostname = m_paneHostName.getText();

		// If the name field is empty, do nothing
		if (hostname.length() == 0) {
			return false;
		}

		// Check the list of HostListItems to determine if the name exists in the list 

		//Do we have the form ACCESSSERVERNAME\[GROUP\]PCWNAME?

		int serverEnd = hostname.indexOf("\\"); //$NON-NLS-1$
		if (serverEnd != -1) {
			fFromCS = true;

			m_szCShost = new String();
			m_szCSgroup = new String();

			String serverName = hostname.substring(0, serverEnd);
			String rest = hostname.substring(serverEnd + 1);

			String group = rest;
			int groupEnd = rest.indexOf("\\"); //$NON-NLS-1$
			if (groupEnd != -1) {
				group = rest.substring(0, groupEnd);
				rest = rest.substring(groupEnd + 1);
				m_szCShost = new String(rest);
			}
			m_szCSgroup = new String(group);
			hostname = new String(serverName.toUpperCase());
		}
		// A name match is tried first, then the text is taken as an address.
		int hostIndex = lookupIndexByHostName(hostname, false);
		if (hostIndex < 0) // consider the host name to be an address, look now
			hostIndex = lookupIndexByHostName(hostname, true);
		if (hostIndex >= 0) // Host found in list, connect (if appropriate)
		{
			// Get HostListItem from Vector
			m_HostListItem = (HostListItem) m_HostListVector
					.elementAt(hostIndex);

			// Check if we are connecting to a host
			if (m_HostListItem.IsCallableHost()) {
				m_szCShost = new String();
				m_szCSgroup = new String();
				m_szCSaddr = new String();

				fConnectionStarted = connect(m_HostListItem.getHostAddress(), m_HostListItem
						.getHostName());
			}
			// ...Or an access server or group
			else if (m_HostListItem.IsServer()) {
				pcAnywhere.m_szCSgpw = new String();
				pcAnywhere.m_szCSpw = new String();

				m_szCSaddr = new String(m_HostListItem.getHostAddress());
				// a server chosen from the list starts at its own list, not an earlier group
				if (!fFromCS)
					m_szCSgroup = "";

				// The typed form SERVER\GROUP\HOST names the host to call through the server.
				if (fFromCS && m_szCShost.length() > 0) {
					return connect(m_szCSaddr, ((m_HostListItem.getType() == 3) ? JAWDefines.GATEWAY
							: JAWDefines.ACCESS_SERVER) + "->" + m_szCShost); //$NON-NLS-1$
				}
				m_fThruCS = true;

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						refreshSubnetDisplay(null);

						if (m_HostListItem.getType() == 4) {
							JAWRem.this.hideIPAddressColumn();
						}
					}
				});

			} else if (m_HostListItem.IsGroup()) {
				m_szCShost = new String();
				m_szCSgroup = new String(m_HostListItem
						.getHostName());
				m_fThruCS = true;

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						refreshSubnetDisplay(null);

						JAWRem.this.hideIPAddressColumn();
					}
				});
			} else if (m_HostListItem.IsConnectThru()) {
				m_szCShost = new String(m_HostListItem.getHostName());
				String host = new String();

				if (m_HostListItem.IsConnectThruGateway()) {
					host = new String(JAWDefines.GATEWAY);
				} else {
					host = new String(JAWDefines.ACCESS_SERVER);
				}
				fConnectionStarted = connect(m_szCSaddr, host
						+ "->" + m_szCShost); //$NON-NLS-1$
			}

			// This is set on every path where the host is found, whether or not a connection
			// started.
			m_fDetached = true;
			return fConnectionStarted;
		} else
		// Host not in list, create new HostListItem and add to list
		{
			pcAnywhere.m_szCSgpw = new String();
			pcAnywhere.m_szCSpw = new String();
			m_HostListItem = new HostListItem(hostname, hostname,
					getGraphics());
			m_HostListItem.setStatus(0);
			if (fFromCS)
				m_HostListItem.setType(4);
			else
				m_HostListItem.setType(1);
			m_HostListItem.setBits(0);

			// The new item goes at index 0 with its table row. The recursive call then finds it
			// by name or address, so the recursion happens only once.
			m_HostListVector.add(0, m_HostListItem);
			m_HostTable.addRow(m_HostListItem, 0);
			return handleConnect();
		}
	}

	public void setFocusToWebPage() {
		requestFocus();
	}

	/**
	 * Walks up the parents to the nearest enclosing Frame, which owns the connection dialog.
	 */
	private Frame getWebpageFrame() {
		Component c = this;
		for (; !(c instanceof Frame); c = c.getParent())
			;
		return (Frame) c;
	}

	public boolean getInstalled() {
		return true;
	}
}
