import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;

class JAWUtil
{
	/** Reads the stream to its end, however few bytes it says are available, and closes it. */
	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte buffer[] = new byte[4096];
		for (int count; (count = in.read(buffer)) > 0;)
			out.write(buffer, 0, count);
		in.close();
		return out.toByteArray();
	}

	/**
	 * Get the JFrame parent of a child component. This is necessary since some
	 * objects such as dialog boxes have only a Frame (not JFrame) parent, but
	 * unse a JFrame internally. 
	 * @param component any component as a base
	 * @return the parent frame of the particular object
	 */
	public static Frame getParentFrame( Container component )
	{
		/*
		Frame pointer
		*/
		Frame 
		pFrame = null;

		/*
		loop and set
		*/
		while ( null != component )
		{
			if ( component instanceof Frame )
			{
				pFrame = (Frame) component;
			}

			/*
			up the hierarchy
			*/
			component = component.getParent();
		}

		/*
		Niente? ok... but we really need one
		*/
		if ( null == pFrame )
		{
			pFrame = new Frame();
		}

		return pFrame;

	}
	
	/**
	 * Pull an INTEL "integer" from a byte array
	 * @param pbBuffer Pointer to buffer
	 * @param nOffset Offset into buffer
	 * @return Two byte Value returned as an integer
	 *
	 */
	public static int pullInt( 
		byte [ ] pbBuffer,
		int nOffset
		)
	{
		int 
		nLeft	= pullByte( pbBuffer, nOffset );

		nLeft  += pullByte( pbBuffer, nOffset + 1 ) << 8;

		return nLeft;
	}

	/**
	 * Get an unsigned byte from a position within an array. This method fixes an Java oversight
	 * @param pbBuffer Pointer to buffer
	 * @param nOffset Offset into array
	 * @return Byte Value as an integer
	 */
	public static int pullByte( byte [] pbBuffer, int nOffset )
	{
		int
		nTemp = pbBuffer[ nOffset ];

		nTemp &= 0xff;

		return nTemp;
	}

	/**
	 * Pull an INTEL "dword" from a byte array
	 * @param pbBuffer Pointer to buffer
	 * @param nOffset Offset into buffer
	 * @return four byte Value returned as an integer
	 *
	 */
	public static int pullDWord( 
		byte [ ] pbBuffer,
		int nOffset
		)
	{
		int 
		nLeft	= pullInt( pbBuffer, nOffset );

		nLeft  += pullInt( pbBuffer, nOffset + 2 ) << 16;

		return nLeft;
	}
	
	/**
	 * Get the length of a null terminated string within a byte buffer
	 * @param pbBuffer
	 * @param nOffset
	 * @return
	 */
	public static int getStringLength( byte [] pbBuffer, int nOffset )
	{
		int
		nLen = 0,
		nSoFar = 0;
		
		for (
			nSoFar = 0;
			0 != pbBuffer[ nSoFar + nOffset ];
			nSoFar++
			)
		{
			nLen++;
		}

		return nLen;
	}
	
	/**
	 * Pull an INTEL "short int" from a byte array
	 * @param pbBuffer Pointer to buffer
	 * @param nOffset Offset into buffer
	 * @return two byte Value returned as an short int
	 *
	 */
	public static short pullWord( 
		byte [ ] pbBuffer,
		int nOffset
		)
	{
		short
		nWord = (short) pullByte( pbBuffer, nOffset );

		nWord += (short) (pullByte( pbBuffer, nOffset + 1) << 8 );

		return nWord;
	}
	
	/*
	*
	* Put a four byte long value into a buffer at offset
	*/
	public static void putDWord( 
        byte [] pbPut,
        int iOffset,
        int nVal
    )
	{
		pbPut[iOffset + 0] = (byte)( nVal & 0xff );
		pbPut[iOffset + 1] = (byte)( (nVal >> 8 ) & 0xff );
		pbPut[iOffset + 2] = (byte)( (nVal >> 16 ) & 0xff );
		pbPut[iOffset + 3] = (byte)( (nVal >> 24 ) & 0xff );
	}

	/*
	Put a 2 byte integer into the byte array at the proper spot
	*/
	public static void putWord( 
        byte [] pbPut,
        int iOffset,
        int nVal
    )
	{
		pbPut[iOffset + 0] = (byte)( nVal & 0xff );
		pbPut[iOffset + 1] = (byte)( (nVal >> 8 ) & 0xff );
	}

	/**
	 * Put a String into a byte array
	 * @param pbPut
	 * @param iOffset
	 * @param sValue
	 */
	public static void putString( 
        byte [] pbPut,
        int iOffset,
        String sValue
    )
	{
		byte []
		byData;

		String charset = GetProperCharsetForConversion();

		// if we couldn't get a proper charset for conversion, use the default charset
		try
		{
			if (charset != null)
				byData = sValue.getBytes(charset);
			else
				byData = sValue.getBytes();
		}
		catch(Exception e)
		{
			byData = sValue.getBytes();
			System.out.println("Could not convert \"" + sValue + "\" to MBCS format using " + charset + " : " + e.getMessage());
		}

		System.arraycopy(
			byData, 
			0, 
			pbPut, 
			iOffset, 
			byData.length 
			);
	}

	private static String GetProperCharsetForConversion()
	{
		String charset;
		String lang = Locale.getDefault().getLanguage();
		// Simplified (CN) and traditional (TW) Chinese share the language code "zh", so the first
		// check leaves them to their own charsets below by country.
		String country = Locale.getDefault().getCountry();
		if (Locale.CHINA.getLanguage().compareTo(lang) == 0
				&& !Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)
				&& !Locale.TRADITIONAL_CHINESE.getCountry().equals(country))
			charset = Messages.getString("HostSearchReceiveThread.Cp950_6"); //$NON-NLS-1$
		else if (Locale.JAPANESE.getLanguage().compareTo(lang) == 0)
			charset = Messages.getString("HostSearchReceiveThread.SJIS_8"); //$NON-NLS-1$
		else if (Locale.KOREAN.getLanguage().compareTo(lang) == 0)
			charset = Messages.getString("HostSearchReceiveThread.ISO2022KR_9"); //$NON-NLS-1$
		else if (Locale.SIMPLIFIED_CHINESE.getLanguage().compareTo(lang) == 0
				&& Locale.SIMPLIFIED_CHINESE.getCountry().equals(country))
			charset = Messages.getString("HostSearchReceiveThread.GB18030_10"); //$NON-NLS-1$
		else if (Locale.TRADITIONAL_CHINESE.getLanguage().compareTo(lang) == 0)
			charset = Messages.getString("HostSearchReceiveThread.MS950_HKSCS_11"); //$NON-NLS-1$
		else
			charset = Messages.getString("HostSearchReceiveThread.Cp850_12"); //$NON-NLS-1$
		return charset;
	}

	/**
	 * Creates a unicode string from a given byte array
	 * @param pbString
	 * @param offset
	 * @param length
	 * @return unicode string with the specified MBCS charset
	 */
	public static String CreateStringFromByteArray(byte[] pbString, int offset, int length)
	{
		String charset = GetProperCharsetForConversion();

		if (charset == null)
			return new String(pbString, offset, length);

		String theString;
		try
		{
			theString = new String(pbString, offset, length, charset);
		}
		catch(Exception e)
		{
			theString = new String(pbString, offset, length);
			System.out.println("Exception happened while converting byte array to string: " + e.getMessage());
		}

		return theString;
	}
	
	/**
	 * Set all of the values of the specified byte array to the value passed in
	 * @param pbPut
	 * @param iOffset
	 * @param byValue
	 * @param nLen
	 */
	public static void arraySet( 
        byte [] pbPut,
        int iOffset,
        byte byValue, 
        int nLen
    )
	{
		for ( 
			int i = iOffset;
			i < iOffset + nLen;
			i++  
			)
		{
			pbPut[i] = byValue;
		}
	}
	
	/**
	 * tests the contents of a byte array to see if it
	 * all of the bytes in the array are equal to a value.
	 * returns true if all testValue's
	 * @param pbBuffer
	 * @param nOffset
	 * @param testByte refernce to the test byte
	 * @param nLen
	 * @return
	 */
	public static boolean arrayConst( 
		byte [] pbBuffer, 
		int nOffset, 
		byte testByte, 
		int nLen
		)
	{
		for ( 
			int i = nOffset;
			i < nOffset + nLen;
			i++  
			)
		{
			if ( pbBuffer[ i ] != testByte )
			{
				/*
				not for us then
				*/
				return false;
			}
		}
		
		return true;
	}

	/*
	 * returns true if the byte array passed in contains the
	 * byte value passed in.
	 */
	public static boolean arrayContains(byte [] pbArray, byte v)
	{
		for (int i = 0; i < pbArray.length; i++)
		{
			if (pbArray[i] == v)
			{
				return true;
			}
		}
		return false;
	}

	/*
	 * returns true if the int array passed in contains the
	 * value passed in.
	 */
	public static boolean arrayContains(int [] pbArray, int v)
	{
		for (int i = 0; i < pbArray.length; i++)
		{
			if (pbArray[i] == v)
			{
				return true;
			}
		}
		return false;
	}

	/*
	 * Massage a given directory path name for display purposes.
	 */
		public static String getDisplayPath(String csDir) 
		{
			String csStrip;
			String csNewDir;
			if (csDir == null)
				return csDir;

			int i = csDir.indexOf(':');
			if (i != -1 && i == 1) // We're processing a Windows machine.
			{
				csNewDir = csDir.replace('/', '\\');
				
				csStrip = Messages.getString("JAWUtil._____3");
				for (i = csNewDir.indexOf(csStrip);
					 i != -1; 
					 i = csNewDir.indexOf(Messages.getString("JAWUtil._____4"))) //$NON-NLS-1$
				{
					csNewDir = 
					csNewDir.substring(0, i) + csNewDir.substring(i +1);
				}

			}
			else // We're processing a REMOTE machine (UNIX)
			{
				csNewDir = csDir.replace('\\', '/');

				csStrip = Messages.getString("JAWUtil.//_1");

				for (i = csNewDir.indexOf(csStrip);
					 i != -1; 
					 i = csNewDir.indexOf(Messages.getString("JAWUtil.//_2"))) //$NON-NLS-1$
				{
					csNewDir = csNewDir.substring(0, i) + csNewDir.substring(i +1);
				}
			}

			return csNewDir;
		}
		
	/*
	* Opens the default web browser to the URL specified.
    * Handles Mac OS, Windows, and Unix/Linux with one of several known browsers.
	* 
	*/
	public static void openURL(String url) 
	{
	    String errorMessage = Messages.getString("JAWUtil.Error_attempting_to_launch_web_browser_5");
	    String osName = System.getProperty("os.name");
	   	
	   	try 
	   	{
	   		if (osName.startsWith("Mac OS"))
	   		{
	   			Class fileMgr = Class.forName("com.apple.eio.FileManager");
	   			Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] {String.class});
	   			String osxURL = new File(url).toURL().toString();
	   			openURL.invoke(null, new Object[] {osxURL});
	   		}
	   		else if (osName.startsWith("Windows"))
	   		{
	   			// to call FileProtocolHandler, which will default to a browser such as IE for a complete URL.
	   			String windowsURL = url.replaceAll("%20", " ");
	   			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + windowsURL);
	   		}
	   		else 
	   		{ 
	   			// assume Unix or Linux
	   			String[] browsers = { Messages.getString("JAWUtil.firefox_14"), Messages.getString("JAWUtil.opera_15"), Messages.getString("JAWUtil.konqueror_16"), //$NON-NLS-1$ //$NON-NLS-2$
	   					Messages.getString("JAWUtil.epiphany_17"), Messages.getString("JAWUtil.mozilla_18"), Messages.getString("JAWUtil.netscape_19") }; //$NON-NLS-1$ //$NON-NLS-2$
	   	        	
	   	        String browser = null;
	   	        for (int count = 0; count < browsers.length && browser == null; count++)
	   	           if (Runtime.getRuntime().exec(	new String[] {"which", browsers[count]}).waitFor() == 0) //$NON-NLS-1$
	   	              browser = browsers[count];
	   	        if (browser == null)
	   	           throw new Exception(Messages.getString("JAWUtil.Could_not_find_web_browser._21")); //$NON-NLS-1$
	   	        else
	   	           Runtime.getRuntime().exec(new String[] {browser, url});
	   	 	}
	   	}
	   	catch (Exception e) 
	   	{
	   		JOptionPane.showMessageDialog(null, errorMessage + 
	   				Messages.getString("JAWUtil.__n_22") + e.getLocalizedMessage()); //$NON-NLS-1$
	   	}
	}

	/*
	 * Goes through the os.name system variable and returns an integer
	 * signifying what OS AW/Remote is running on. Note: windows is 1,
	 * Linux is 2, Mac OS X is 3. Unknown or other is 0
	 */
	public static int getOSType()
	{
		String OS = System.getProperty(Messages.getString("JAWRem.os.name_92")).toLowerCase();
		if (OS.indexOf("windows") >= 0)
			return 1;
		if ((OS.indexOf("Linux") >= 0) || (OS.indexOf("linux") >= 0))
			return 2;
		if (OS.indexOf("mac os x") >= 0)
			return 3;
		return 0;
	}

	private static long getTodaysDateFormatted()
	{
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyDDDMM");
		return Integer.parseInt(sdf.format(d));
	}

	public static long obscuredDate(long lDate)
	{
		return ( (25759 * lDate) + 65881);	
	}
	
	public static long getTodaysObscuredDate()
	{
		return obscuredDate( getTodaysDateFormatted() );	
	}
	
	private static long unobscuredDate(long obscured)
	{
		if ( ((obscured - 65881) % 25759) != 0)
			return 0;

		return (obscured - 65881)/25759;	
	}
	
	public static int daysRemaining()
	{
		String key;
		if (getOSType() == 1)
			key = Messages.getString("VPRCD.C_Windows_mysacprpc_lib");
		else
			key = Messages.getString("VPRCD.USR_LIB_MYSACPRPC_LIB");

		String buffer = getObscuredDateFromFile(key);
		if (buffer == null)
			return -1;
		
		long lDateFromFile = unobscuredDate( Long.parseLong(buffer) );
		if (0 == lDateFromFile)
			return -1;

		int nCurrentDate2 = (int) (lDateFromFile / 100000);
		int nCurrentDate3 = ((int) lDateFromFile) % 100;
		int nCurrentDate6 = ((int)(lDateFromFile % 10000)) / 100;
		
		lDateFromFile = getTodaysDateFormatted();
		
		int nCurrentDate1 = (int) (lDateFromFile / 100000);
		int nCurrentDate4 = ((int) lDateFromFile) % 100;
		int nCurrentDate5 = ((int)(lDateFromFile % 10000)) / 100;
					
		//same year and no more than 30 days since the stored date
		if (nCurrentDate1 == nCurrentDate2 && nCurrentDate5 <= nCurrentDate6+30)
		{
			return nCurrentDate5 - nCurrentDate6;
		}
	
		// Crossed a year border.
		if (nCurrentDate1 == (nCurrentDate2 +1)) 
		{
			int nLimit=335+nCurrentDate5;
			if (nLimit <= nCurrentDate6)
			{
				return nLimit - nCurrentDate6;	
			}
		}
		return -1;
	}
	
	/** 
	 * writes the given obscured date to a file
	 * @param file
	 * @param date
	 */
	public static void writeObscuredDateToFile(String file, long date)
	{
		try {
			File key = new File(file);
			FileOutputStream foutstream = new FileOutputStream(key);
		
			byte[] buffer = Long.toString(date).getBytes();
			try {
				foutstream.write(buffer);
			} finally {
				foutstream.close();
			}
		
		} catch (FileNotFoundException e) {
			System.out.println("FUNCTION:writeObscuredDateToFile" + e);
		} catch (IOException e) {
			System.out.println("FUNCTION:writeObscuredDateToFile" + e);
		}
	}
	
	/** 
	 * returns the obscured date as a string from file
	 * @param file
	 */
	public static String getObscuredDateFromFile(String file)
	{

		FileInputStream finstream;
		String temp = null;

		File dtkey = new File(file);

		try {
			finstream = new FileInputStream(dtkey);
			byte[] buffer2 = new byte[(int)dtkey.length()];
			finstream.read(buffer2, 0, buffer2.length);
			temp = new String(buffer2);
			finstream.close();
		} catch (FileNotFoundException e) {
			System.out.println("FUNCTION:writeObscuredDateToFile " + e);
		} catch (IOException e) {
			System.out.println("FUNCTION:writeObscuredDateToFile " + e);
		} catch (Throwable e) {
			// any other failure yields whatever was read so far
		}
		return temp;
	}

}
