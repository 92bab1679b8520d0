public class WR_FT_LINUX_Properties extends WR_FT_OS_Properties
	{
		public WR_FT_LINUX_Properties()
			{
				// Separator text comes from the message bundle, while the char form is fixed at
				// '/'.
				m_separator     = Messages.getString("WR_FT_LINUX_Properties./_1");     //$NON-NLS-1$
				m_separatorChar = '/';
				// 0 here is the same number as WR_FT_OS_Factory.WINDOWS_OS, so
				// getOSProperties(this) builds Windows properties.
				m_OS            = 0;
			}
	}
