/*
 * Lays out one to three JAWJButtons, left to right, in a fixed-size FlowLayout panel. Labels come
 * either from a mode constant resolved through Messages or from an array the caller passes in.
 * Getters return null for any button that was not created.
 */
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * A custom panel that can be used to hold one to three buttons intended for use as
 * OK, Yes, No, Apply and Cancel type link buttons.
*/
class MultiButtonPanel extends JPanel
{
	// The members that implement this Dialog
	private JAWJButton m_LeftButton = null;
	private JAWJButton m_CenterButton = null;
	private JAWJButton m_RightButton = null;

	static final int OK_CANCEL = 1;
	static final int YES_NO = 2;
	static final int OK_CANCEL_APPLY = 3;

	MultiButtonPanel( int mode )
	{
		String L = null, C = null, R = null;

		switch( mode )
		{
			case MultiButtonPanel.YES_NO:
			{
				L = Messages.getString("MultiButtonPanel.Yes_1");
				C = Messages.getString("MultiButtonPanel.No_2");
				break;
			}
			case MultiButtonPanel.OK_CANCEL_APPLY:
			{
				L = Messages.getString("MultiButtonPanel.OK_3");
				C = Messages.getString("MultiButtonPanel.Cancel_4");
				R = Messages.getString("MultiButtonPanel.Apply_5");
				break;
			}
			// Any unknown mode value also ends up here, giving OK and Cancel.
			case MultiButtonPanel.OK_CANCEL:
			default:
			{
				L = Messages.getString("MultiButtonPanel.OK_6");
				C = Messages.getString("MultiButtonPanel.Cancel_7");
				break;
			}
		}

		// The layout everything will be placed in
		this.setLayout( new FlowLayout() );

		this.setMinimumSize( new Dimension(190,50) );
		this.setPreferredSize( new Dimension(190,50) );
		this.setMaximumSize( new Dimension(190,50) );

		if( L != null )
		{
			m_LeftButton = new JAWJButton( L );
			this.add( m_LeftButton );
		}

		if( L != null )
		{
			m_CenterButton = new JAWJButton( C );
			this.add( m_CenterButton );
		}

		if( R != null )
		{
			m_RightButton = new JAWJButton( R );
			this.add( m_RightButton );
		}
	}

	MultiButtonPanel( String[] sButtons )
	{
		// The cases fall through. Length 3 creates right, centre and left; length 2 creates centre
		// and left; length 1, or more than 3, creates only left. An empty array throws
		// ArrayIndexOutOfBoundsException.
		switch( sButtons.length )
		{
			case 3:
				m_RightButton = new JAWJButton( sButtons[2] );
			case 2:
				m_CenterButton = new JAWJButton( sButtons[1] );
			case 1:
			default:
				m_LeftButton = new JAWJButton( sButtons[0] );
		}

		// The layout everything will be placed in
		this.setLayout( new FlowLayout() );

		// This panel is 35 pixels high, where the mode constructor uses 50.
		this.setMinimumSize( new Dimension(190,35) );
		this.setPreferredSize( new Dimension(190,35) );
		this.setMaximumSize( new Dimension(190,35) );

		// The null checks skip buttons the array did not supply, so a shorter array leaves no
		// gaps.
		if( m_LeftButton != null )
			this.add( m_LeftButton );

		if( m_CenterButton != null )
			this.add( m_CenterButton );

		if( m_RightButton != null )
			this.add( m_RightButton );
	}

	/**
	 * Each getter returns null when that button was not built, for example the right button for
	 * YES_NO or for a two-element array.
	 */
	public JAWJButton getLeftButton()
	{
		return m_LeftButton;
	}

	public JAWJButton getRightButton()
	{
		return m_RightButton;
	}

	public JAWJButton getCenterButton()
	{
		return m_CenterButton;
	}

}
