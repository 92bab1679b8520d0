import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * This class is used to create a panel, that can 
 * contain the two green lights that will be used
 * to indicate send and/or receive from/to the host
 * 
 */
class CommLightsCanvas
	extends JPanel
	implements ICommLightsControl
{
	/** Constructor for a new panel */
	CommLightsCanvas( ISessionControl i_SessionControl,
					  String i_Description)
	{
		// set the label
		m_Description = i_Description;
		
	} // end CommLightsCanvas( ISessionControl, String )
	
	/** This method overrides javax.swing.getPreferredSize() */
	public Dimension getPreferredSize()
	{
		return new Dimension( ( LIGHT_WIDTH * 2 ), ( LIGHT_HEIGHT * 2 ) );
		
	} // end public Dimension getPreferredSize() 
	
	/** Called when update is called, it just calls paint(...) */
	public void update( Graphics i_g )
	{
		paint( i_g );
		
	} // end public void update( Graphics )
		
	
	/** This method overrides java.awt.paint( Graphics ) */
	public void paint( Graphics i_g )
	{
		// clear the area
		i_g.clearRect( 0, 0,
					   ( ( LIGHT_WIDTH * 2 ) ),
					   LIGHT_HEIGHT );
					   
		// should the receive light be lit
		if( m_fReceive )
		{
			i_g.drawImage( JAWDefines.toolbarImage[JAWDefines.IMAGE_DATAFLOW], 
						   0, 0, Color.WHITE, this);
		}
		else
		{
			i_g.drawImage( JAWDefines.toolbarImage[JAWDefines.IMAGE_NODATAFLOW], 
						   0, 0, Color.WHITE, this);
		}
		
		// should the transmit light be lit
		//
		if( m_fTransmit )
		{
			i_g.drawImage( JAWDefines.toolbarImage[JAWDefines.IMAGE_DATAFLOW], 
						   LIGHT_WIDTH, 0, Color.WHITE, this);
		}
		else
		{
			i_g.drawImage( JAWDefines.toolbarImage[JAWDefines.IMAGE_NODATAFLOW], 
						   LIGHT_WIDTH, 0, Color.WHITE, this);
		}
		
		// paint a border around the panel
		i_g.setColor( Color.BLACK );
		i_g.drawRect( 0, 0, ( ( LIGHT_WIDTH * 2 ) - 1 ),
					  ( LIGHT_HEIGHT - 1 ) );
		
	} // end public void paint( Graphics )
	
	
	/** Turn the Transmit light on and off. When it is
		on, i_fTransmit is true, and when it is off, i_fTransmit is false. */
	public void transmitLight( boolean i_fTransmit )
	{
		m_fTransmit = i_fTransmit;
		
		repaint();
		
	} // end void transmitLight( boolean )
	
	
	/** Turn the Receive light on and off. When it is
		on, i_fReceive is true, and when it is off, i_fReceive is false. */
	public void receiveLight( boolean i_fReceive )
	{
		m_fReceive = i_fReceive;
		
		repaint();
		
	} // end void receiveLight( boolean )
	
	
	/** Returns the text string for this component */	
	public String getText()
	{
		return m_Description;
		
	} // end public String getText()							   
							   
	
	/** The transmit flag. If it is true, the transmit
		light is ON, and when it is false, the transmit
		light is OFF. */
	private boolean m_fTransmit = false;
	
	/** The receive flag. If it is true, the receive
		light is ON, and when it is false, the receive
		light is OFF. */
	private boolean m_fReceive = false;
	
	/** The description associated with this canvas */
	private String m_Description = null;
	
	/** The width of a light element */
	private static final int LIGHT_WIDTH = 16;
	
	/** The height of a light element */
	private static final int LIGHT_HEIGHT = 16;
	
} // end class CommLightsCanvas
