/**
 * Fills the inherited fields with '/' as the separator character, a separator string from the
 * message bundle, and the LINUX_OS code.
 */
public class WR_FT_LINUX_Properties extends WR_FT_OS_Properties
	{
		public WR_FT_LINUX_Properties()
			{
				m_separator     = Messages.getString("WR_FT_LINUX_Properties./_1");     //$NON-NLS-1$
				m_separatorChar = '/';
				m_OS            = WR_FT_OS_Factory.LINUX_OS;
			}
	}
