/*
 * A label that starts with a localized default text and gets a size when built; updateText
 * replaces its text.
 */
import javax.swing.JLabel;

	class WR_FT_StatusBar extends JLabel
	{
		final static String   m_DefaultText = Messages.getString("WR_FT_StatusBar.File_Transfer_1"); //$NON-NLS-1$

		WR_FT_StatusBar()
		{
			super(m_DefaultText);
			// The default size is 25 wide by 100 tall.
			this.setSize(25,100);
		}

		WR_FT_StatusBar(int width, int height)
		{
			super(m_DefaultText);
			this.setSize(width, height);
		}


		public void updateText(String text)
		{
			this.setText(text);

		}
	}
