public class WR_FT_WINDOWS_Properties extends WR_FT_OS_Properties
	{
		public WR_FT_WINDOWS_Properties()
			{
				// Windows paths use the backslash.
				m_separator     = "\\";
				m_separatorChar = '\\';
				m_OS            = WR_FT_OS_Factory.WINDOWS_OS;
			}
	}
