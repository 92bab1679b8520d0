/** Used for buttons with default set, but that aren't selected */

class DefaultImageButtonBorder extends Border
{
	/** Used to create custom button
	 * @param isFocusRing True if border is a focus ring instead of default image button border */
	public DefaultImageButtonBorder( boolean isFocusRing )
	{
		// border thickness
		setBorderThickness( 2 );
		
		setMargins( 0 );
		
		// Set border type based on focus ring or not
		if( isFocusRing )
		{
			setType( FLAT );
		}
		else
		{
			setType( RAISED );
		}

	} // end DefaultImageButtonBorder( boolean isFocusRing )

} // end class DefaultImageButtonBorder
