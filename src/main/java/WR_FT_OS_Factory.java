// class for creating OS specific objects
public class WR_FT_OS_Factory
   {
      public static final int WINDOWS_OS = 0;
      public static final int LINUX_OS = 1;
      public static final int MAC_OS = 2;




      // constructor
      private WR_FT_OS_Factory() { }

         // returns OS specific properties object depending on local OS.
      public static WR_FT_OS_Properties getLocalOSProperties()
         {
            String         os      = System.getProperty("os.name");
            WR_FT_OS_Properties      prop    = null;

            os = os.toLowerCase();
            // Matches substrings of the lowercased name, checking Windows first. "nt" matches any
            // name containing those two letters. "Mac OS X" becomes "mac os x" and gets the Linux
            // properties.
            if(os.indexOf("windows") > -1 || os.indexOf("nt") > -1)
               {
                  prop = new WR_FT_WINDOWS_Properties();
               }

            else if(os.indexOf("linux") > -1 || os.indexOf("mac") > -1)
               {
                  prop = new WR_FT_LINUX_Properties();
               }

            // Returns null when nothing matches, for example "sunos", so callers must handle null.
            return prop;
         }

      public static WR_FT_OS_Properties getOSProperties(int OS)
         {
            WR_FT_OS_Properties      prop    = null;

            // Mac shares the Linux properties; any other code returns null.
            switch(OS)
               {
                  case WINDOWS_OS:
                     prop = new WR_FT_WINDOWS_Properties();
                     break;

                  case LINUX_OS:
                  case MAC_OS:
                     prop = new WR_FT_LINUX_Properties();
                     break;
               }

            return prop;
         }

      public static WR_FT_OS_Properties getOSProperties(WR_FT_OS_Properties properties)
         {
            // Returns a fresh object for the same OS code; a null argument throws.
            return getOSProperties(properties.m_OS);
         }
   }
