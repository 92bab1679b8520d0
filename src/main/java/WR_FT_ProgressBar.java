/*
 * A progress bar fixed to a 0 to 100 range and given a size when built.
 */
import javax.swing.JProgressBar;

	class WR_FT_ProgressBar extends JProgressBar
	{
		WR_FT_ProgressBar(int width, int height)
		{
			super(0,100);
			this.setSize(width, height);

		}


	}
