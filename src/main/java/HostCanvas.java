/*
 * Shows a remote host's 8-bit indexed screen inside a Swing panel and passes local mouse, wheel
 * and keyboard input on to an ISequenceControl target. Incoming bitmaps are copied into a
 * full-size byte shadow of the host screen. In scaling mode they are also sampled into a smaller
 * shadow the size of the viewport, and paint builds images from whichever shadow is active, using
 * the current IndexColorModel. Mouse input goes through mouseEvent, which a state field routes to
 * plain forwarding, drag-scrolling or the zoom-frame picker. The host cursor and the XOR frames
 * are drawn straight onto the screen and erased by repainting from the shadow. setHostResolution
 * must run before drawBitmap stores any pixels, and setScrollPaneParent before the view-related
 * methods do anything.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

/**
 * The canvas registers itself as its own mouse, motion, wheel, key and component listener in the
 * constructor, so every input callback below runs on this one object.
 */
class HostCanvas extends JPanel 
	implements MouseListener, MouseMotionListener, KeyListener, IRemoteDisplay, ComponentListener, MouseWheelListener {
		
	/**
	 * Sets the length of each colour channel array and the entry count of the IndexColorModel, so
	 * any pixel byte from 0 to 255 has a palette entry.
	 */
	private static final int MAX_PALETTE = 256;
	private static final boolean m_fPerformanceDebug = false;
	private static final boolean m_fPaintDebug = false;
	
	/**
	 * Row-major, index y * m_HostScreen.width + x, with length width * height. It stays null until
	 * setHostResolution allocates it, and drawBitmap ignores input until then.
	 */
	private byte[]      m_abHostScreenData          = null; // Shadow image of host display
	/**
	 * Uses m_ScaledScreenSize.width as its row stride. It is allocated when scaling is turned on
	 * or the view is resized while scaling, and set to null when scaling is turned off.
	 */
	private byte[]      m_abScaledHostScreenData    = null; // Shadow image of EZZoom view  
    /**
     * Width and height of the host screen in pixels. They bound drawBitmap and give the row stride
     * of m_abHostScreenData.
     */
    private Dimension   m_HostScreen                = new Dimension( 0, 0 );
    /**
     * Last valid host coordinate on each axis, width - 1 and height - 1. The scaling maps divide
     * by or multiply with it so that both edge pixels map exactly; a 1024 by 768 host gives 1023
     * by 767.
     */
    private Dimension   m_HostScreenMax             = new Dimension( 0, 0 );
    /**
     * Returned by getPreferredSize. It is the host size when unscaled and the viewport size when
     * scaling, and may share its object with the resolution argument or with m_HostScreen.
     */
    private Dimension   m_PreferredSize             = new Dimension( 0, 0 );  // Size of display area
    /**
     * Scroll offset saved when scaling or zoom is turned on, and restored when scaling is turned
     * off.
     */
    private Point       m_ScrollPosition            = new Point( 0, 0 ); 
    /**
     * Size of the scaled shadow and of the canvas while scaling. Its width minus one is the
     * divisor in mapToHost.
     */
    private Dimension   m_ScaledScreenSize          = new Dimension( 0, 0 );

    /**
     * Host-space frame drawn in XOR during a fast border move. It is non-null only between the two
     * drawFastBorder calls that draw and erase it.
     */
    private Rectangle   m_FastBorderRect            = null;
    /**
     * Optional host-space clip for the fast border. fastBorderFrame scales it down when scaling is
     * on.
     */
    private Rectangle   m_FastBorderClipRect        = null;
    private ISequenceControl  m_InputTarget         = null;
    private ScrollPaneView m_ScrollPaneView          = null;
    private IToolbarControl m_ToolbarControl         = null;
    
    /**
     * Stays null until setColorModel succeeds; paint draws no host pixels while it is null.
     */
    private IndexColorModel m_ColorModel            = null;
	/**
	 * When set, the host cursor image is drawn at the host mouse position and host mouse moves can
	 * scroll the view.
	 */
	private boolean     m_fTrackHostMouse           = false;
	private boolean     m_fEZScrollMode             = false;
	private boolean     m_fEZZoomMode               = false;
	private boolean     m_fScreenScaling            = false;
	/**
	 * Cleared by showDisplay after its first run, so the one-time zoom setup and relayout happen
	 * only once.
	 */
	private boolean     m_fInitialDisplay           = true;
	
	/**
	 * Host-space position of the cursor, mapped through mapFromHost whenever it is drawn or
	 * erased.
	 */
	private Point       m_CursorPosition            = new Point( 0, 0 );
	/**
	 * Offset of the cursor's click point inside its image. It is subtracted from the mapped
	 * position so the image is drawn with that point on the mouse position.
	 */
	private Point       m_CursorHotSpot             = new Point( 0, 0 );
	/**
	 * Image built by updateCursorShape. drawCursor does nothing while it is null.
	 */
	private Image       m_CursorImage               = null;
	/**
	 * Side in pixels of the square that paint and removeCursor treat as the cursor's area.
	 */
	private final static int CURSORIMAGESIZE        = 32;
	/**
	 * Number of coming mouse events to drop without handling. Scroll changes made by this class
	 * generate mouse events that must not reach the host as user input.
	 */
	private int         m_iIgnoreMouseEventCount    = 0;
	/**
	 * Read by paint to decide whether a repaint must redraw the cursor. removeCursor clears it so
	 * the erasing repaint does not draw the cursor again.
	 */
	private boolean		m_fCursorVisible            = true;
	/**
	 * Set while a fast border is being moved. The cursor is neither drawn nor erased in that
	 * state, and the next drawBitmap clears it.
	 */
	private boolean		m_fMovingFastBorder         = false;
	/**
	 * Set by mouseEntered and cleared by mouseExited. mouseEvent ignores all input and drawCursor
	 * draws nothing while it is false.
	 */
	private boolean     m_fMouseInside              = false;

	// Mouse event dispatch states
	private static final int MOUSEEVENTSTATE_MOUSE    = 1;
	/**
	 * Feed state that makes mouseEvent send events to ezScrollHandler.
	 */
	private static final int MOUSEEVENTSTATE_EZSCROLL = 2;
	/**
	 * Feed state that makes mouseEvent send events to ezZoomHandler. drawCursor and removeCursor
	 * only act in the plain mouse state.
	 */
	private static final int MOUSEEVENTSTATE_EZZOOM   = 3;
	
    // Handling of the window system key (Alt+F4)
    public static final int WINDOWSYSTEMKEYACTION_TOREMOTE = 0;
    /**
     * Alt+F4 choice under which keyPressed consumes the AWT event and still forwards it to the
     * input target.
     */
    public static final int WINDOWSYSTEMKEYACTION_TOHOST   = 1;
    /**
     * Alt+F4 choice under which keyPressed consumes the event and does not forward it.
     */
    public static final int WINDOWSYSTEMKEYACTION_IGNORE   = 2;
	
	/**
	 * Fields are initialised in order and m_fEZZoomMode is still false here, so the canvas always
	 * starts in the plain mouse state.
	 */
	private int         m_iMouseEventFeedState      =  (m_fEZZoomMode) ?
														  MOUSEEVENTSTATE_EZZOOM :
														  MOUSEEVENTSTATE_MOUSE;   // Current state dispatching mouse events
	
	// For EZZoom
    private Dimension   m_FrameSize                 = new Dimension( 0, 0 );
    /**
     * Centre of the zoom frame in scaled canvas coordinates. ezZoomHandler moves it and paint
     * redraws the frame around it.
     */
    private Point       m_FrameCenter               = new Point( 0, 0 );
                    
    // For hot keys                                 
    private boolean     m_fShiftKeyDown             = false;
    /**
     * The Shift, Ctrl and Alt flags are set and cleared by keyPressed and keyReleased. mouseEvent
     * reads them to detect the hot key.
     */
    private boolean     m_fCtrlKeyDown              = false;
    private boolean     m_fAltKeyDown               = false;
	/**
	 * Copied from a shared static setting. mouseEvent reads 1 as Shift, 2 as Ctrl, 3 as Ctrl plus
	 * Alt, and 0 as no hot key.
	 */
	private int         m_iHotKey				    = pcAnywhere.m_iHotKey;
	private boolean     m_fInKeyPressed             = false;
    
	/**
	 * keyPressed reads this value after the Alt+F4 dialog returns, so whatever setWindowF4Key
	 * stored during the dialog decides how the key is routed.
	 */
	private int          m_WindowSystemKey           = WINDOWSYSTEMKEYACTION_IGNORE;
	
	
	/**
	 * The target receives every forwarded mouse, wheel and key event, so it must not be null.
	 */
	HostCanvas( ISequenceControl inputtarget ){        

    	m_InputTarget    = inputtarget; 
	    // The tracking flag starts from a shared static setting and can later be changed with
	    // setTrackingState.
	    m_fTrackHostMouse = pcAnywhere.m_fTrackHostMouse;
		// Listening handlers
	    addMouseListener( this );
    	addMouseMotionListener( this );
    	addMouseWheelListener( this );
    	addKeyListener( this );
    	addComponentListener(this);
    	setBackground( Color.black );
	    // Turns off input method support for this component.
	    enableInputMethods(false);
	}
	
    /**
     * Until this is called, paint, resized, scaling, zoom, drag-scrolling and window tracking
     * return early or do nothing.
     */
    public void setScrollPaneParent( ScrollPaneView scrpane )
    {
    	m_ScrollPaneView = scrpane;
    }
    
	/**
	 * Expects one of the WINDOWSYSTEMKEYACTION constants. Any other value makes keyPressed forward
	 * Alt+F4 without consuming it.
	 */
	public void setWindowF4Key(int windowSystemKey)
	{
		m_WindowSystemKey = windowSystemKey;
	}
	
    
	/**
	 * Display an array of pixels
	 * 
	 * @param width width of bitmap.
	 * @param height height of bitmap
	 * @param data the pixel array itself
	 * @param x coordinate in the screen
	 * @param y coordinate in the screen
	 */
    public synchronized void drawBitmap( int width, int height, byte [] data, int x, int y )
    {
    	// Drops the update when a buffer is missing or the rectangle leaves the host screen. The
    	// test x > width - w avoids the overflow that x + w could cause, and the long product
    	// keeps width * height from wrapping before it is compared with data.length.
    	if( null == data || null == m_abHostScreenData ||
    		width < 0 || height < 0 || x < 0 || y < 0 ||
    		x > m_HostScreen.width - width || y > m_HostScreen.height - height ||
    		(long) width * height > data.length )
    	{
    		return;
    	}
    	// A new bitmap ends any fast border move state, so the cursor can be drawn again.
    	m_fMovingFastBorder = false;
		int nOffset = 0;

        // Each source row starts at idy * width and lands at (y + idy) * hostWidth + x. For an
        // 800-wide host and a 10x2 bitmap at (5,3), row 0 goes to index 2405 and row 1 to index
        // 3205.
        for( int idy = 0; idy < height; idy++ ) {
            nOffset = idy * width;
            System.arraycopy( data, nOffset, m_abHostScreenData, (y + idy) * m_HostScreen.width + x, width );
		}


		// Unscaled, the changed host rectangle is repainted directly. Scaled, it is mapped down,
		// those scaled pixels are sampled again from the updated host shadow, and only the scaled
		// area is repainted.
		if( !m_fScreenScaling ) {
			validRepaint( x, y, width, height );        	
		} else {
			// Scaling down the new [x, y, width height]
			Rectangle rect = new Rectangle( x, y, width, height );
			Rectangle scaledRect = scaleRectDown( rect );
			scaleHostData( rect, scaledRect );
			repaint( scaledRect.x, scaledRect.y, scaledRect.width, scaledRect.height );
		}
    }

    
    /** 
     * Disable default update implementation
     * 
     * @param g graphic context
     */
	public void update ( Graphics g ) 
	{
		// Sends update straight to paint.
		paint( g );
	}
	/** 
	 * Paint the canvas, for the rectangle in clipping region
	 * 
	 * @param g graphic context
	 */
    public synchronized void paint( Graphics g )
    {
    	// Without a scroll pane the sizes used below cannot be worked out, so nothing is painted.
    	if ( null == m_ScrollPaneView ) {
    		return;
    	}
    	Rectangle clipRect = g.getClipBounds();

    	// Painting the screen image covers the cursor. The cursor is redrawn afterwards only if
    	// its 32x32 box, shifted by the hot spot, overlaps this clip.
    	boolean repaintCursor = false;
    	if (m_fTrackHostMouse && !m_fMovingFastBorder && m_fMouseInside && m_fCursorVisible) {
	    	Point cursorPoint = mapFromHost( m_CursorPosition.x, m_CursorPosition.y );
	    	if (clipRect.intersects( new Rectangle(   cursorPoint.x - m_CursorHotSpot.x
					                                , cursorPoint.y - m_CursorHotSpot.y
					                                , CURSORIMAGESIZE 
					                                , CURSORIMAGESIZE ) ))
				repaintCursor = true;
    	}
		
		
    	try
    	{
	  		if( null != m_ColorModel )
	        {
	      		if ( !m_fScreenScaling ) 
	      		{ 
			        // Avoid painting information out of the range of host screen
			        if( clipRect.x + clipRect.width > m_HostScreen.width )
			        {
			        	// Parts of the clip beyond the host screen are filled with the current
			        	// colour, and the clip is trimmed so the image source never reads past a
			        	// shadow row. With a host width of 800 and clip x=700, w=200, the fill
			        	// starts at 800 and is 100 wide, and the clip width becomes 100.
			        	g.fillRect( m_HostScreen.width, clipRect.y, clipRect.x + clipRect.width - m_HostScreen.width, clipRect.height );
			        	clipRect.width = m_HostScreen.width - clipRect.x;
			        }
			        // The same trimming as above, applied to the bottom edge and the host height.
			        if( clipRect.y + clipRect.height > m_HostScreen.height )
			        {
			        	g.fillRect( clipRect.x, m_HostScreen.height, clipRect.width, clipRect.y + clipRect.height - m_HostScreen.height );
			        	clipRect.height = m_HostScreen.height - clipRect.y;
			        }
        
			        // The image source reads the clip window straight out of the shadow: it starts
			        // at offset y * hostWidth + x and steps by the full host width per row, so
			        // nothing is copied first.
			        Image image = createImage( new MemoryImageSource( 
			        			  					  clipRect.width
				        						    , clipRect.height
						              				, m_ColorModel
				                    				, m_abHostScreenData // Shadow of host display
				                    				, clipRect.y * m_HostScreen.width + clipRect.x
				                            		, m_HostScreen.width) );
			        g.drawImage( image, clipRect.x, clipRect.y, null );
			        // Frees the image's resources right away, since a new image is built on every
			        // paint.
			        image.flush();
	        	} 
	       		else 
	       		{

	       			// Map to end coordinate for validation
		    		Dimension correctedViewport = getCorrectedViewportSize();
		    		// In scaling mode the clip is capped to the corrected viewport size, which is
		    		// also the scaled shadow's area, before the shadow is read with the scaled
		    		// width as its stride.
		    		if( clipRect.width > correctedViewport.width )
		    		{
		    			clipRect.width = correctedViewport.width;
		    		}
		    		if( clipRect.height > correctedViewport.height )
		    		{
		    			clipRect.height = correctedViewport.height;
		    		}
		    	
		    		Image image = createImage( new MemoryImageSource( 
		    				 clipRect.width
		    			   , clipRect.height
		    			   , m_ColorModel
		    			   , m_abScaledHostScreenData // Scaled shadow of host display
		    			   , clipRect.y * m_ScaledScreenSize.width + clipRect.x
		    			   , m_ScaledScreenSize.width  
		    			) );		
				
					g.drawImage( image, clipRect.x, clipRect.y, null );
		    		image.flush();
		    		// The zoom frame is XOR-drawn again, clipped to this paint region, because the
		    		// image just drawn covered its pixels there.
		    		if( m_fEZZoomMode ) 
		    		{
		    			drawViewPortFrame( m_FrameCenter.x, m_FrameCenter.y, clipRect );
		    		}
	       		} // m_fScreenScaling
	       	  
	       		// The fast border is also XOR-drawn again over the new pixels, so it stays visible
	       		// while the frame is being moved.
	       		if( null != m_FastBorderRect )
	       		{
	       			// Redraw the frame flashing when moving the smart frame
	       			fastBorderFrame( g );
	     		}
	        }
		} catch ( ArrayIndexOutOfBoundsException ae ) {
			// ignored
		}

		if ( repaintCursor ) {
			drawCursor();
		}
    }
    
    /**
     * Adapts the canvas to the current viewport size.
     */
    public synchronized void resized()
    {
		// Called when the viewport size changes; it rebuilds the scaled view or adjusts the frame,
		// then repaints.
		if( null == m_ScrollPaneView )
		{
			return;
		}

    	Dimension correctedViewport = getCorrectedViewportSize();
    	
    	// A collapsed or not yet sized viewport gives zero or negative sizes, which would produce
    	// an empty or invalid scaled buffer, so the call is skipped.
    	if( correctedViewport.width <= 0 || correctedViewport.height <= 0 )
    	{
    		return;
    	}
    	
    	if( m_fScreenScaling )
    	{
    		// The preferred size is set to the viewport and laid out twice. The viewport is then
    		// read again after layout and used as both the preferred and the scaled size, followed
    		// by another layout pass.
    		m_PreferredSize = correctedViewport;
	    	doubleLayout();
	    	m_ScaledScreenSize = m_PreferredSize =  getCorrectedViewportSize();
	    	doubleLayout();
    		// The frame size, scaled shadow and its content are then rebuilt for the final scaled
    		// size.
    		computeFrameSize();
    		
    		m_abScaledHostScreenData = new byte[ m_ScaledScreenSize.width * m_ScaledScreenSize.height ];
    		scaleFullScreen();
    	} 
    	else
    	{
			// When unscaled and the viewport is larger than the host screen on either axis, the
			// enclosing frame is asked to repack.
			if( correctedViewport.width  > m_HostScreen.width || 
				correctedViewport.height > m_HostScreen.height )
			{
				m_ScrollPaneView.packFrame();
	    	}
    	}
    	repaint();
    }

    /**
     * Sets the host screen resolution and allocates the shadow image.
     */
    public synchronized void setHostResolution( Dimension resolution )
    {
    	// Rejects non-positive sizes and sizes whose pixel count cannot be an array length; the
    	// earlier shadow and sizes are then kept.
    	if( resolution.width <= 0 || resolution.height <= 0 ||
    		(long) resolution.width * resolution.height > Integer.MAX_VALUE )
    	{
    		return;
    	}
    	// For 1024x768 this stores max coordinates 1023x767 and allocates a 786432-byte shadow
    	// with old content discarded.
    	m_HostScreen.width     = resolution.width;
    	m_HostScreenMax.width  = resolution.width - 1;
    	m_HostScreen.height    = resolution.height;
    	m_HostScreenMax.height = resolution.height - 1;
    	m_abHostScreenData = new byte[ m_HostScreen.width * m_HostScreen.height ];
    	// In scaling mode the canvas keeps its viewport-sized preferred size, unless that size has
    	// never been set.
    	if( !m_fScreenScaling || 0 == m_PreferredSize.width || 0 == m_PreferredSize.height )
    	{
    		m_PreferredSize = resolution;
    	}
    }

    /**
     * Fixed table of 256 red, green and blue byte triples. setColorModel reads entry i at offsets
     * i*3 to i*3+2 when the average palette is requested.
     */
    private static final byte abAvgColorPal[] = { 
        0x00,0x00,0x00, 
        0x20,0x00,0x00, 
        0x40,0x00,0x00, 
        0x60,0x00,0x00, 
        (byte)0x80,0x00,0x00, 
        (byte)0xA0,0x00,0x00, 
        (byte)0xC0,0x00,0x00, 
        (byte)0xFF,0x00,0x00, 
        0x00,0x40,0x00, 
        0x20,0x40,0x00, 
        0x40,0x40,0x00, 
        0x60,0x40,0x00, 
        (byte)0x80,0x40,0x00, 
        (byte)0xA0,0x40,0x00, 
        (byte)0xC0,0x40,0x00, 
        (byte)0xFF,0x40,0x00, 
        0x00,(byte)0x80,0x00, 
        0x20,(byte)0x80,0x00, 
        0x40,(byte)0x80,0x00, 
        0x60,(byte)0x80,0x00, 
        (byte)0x80,(byte)0x80,0x00, 
        (byte)0xA0,(byte)0x80,0x00, 
        (byte)0xC0,(byte)0x80,0x00, 
        (byte)0xFF,(byte)0x80,0x00, 
        0x00,(byte)0xFF,0x00, 
        0x20,(byte)0xFF,0x00, 
        0x40,(byte)0xFF,0x00, 
        0x60,(byte)0xFF,0x00, 
        (byte)0x80,(byte)0xFF,0x00, 
        (byte)0xA0,(byte)0xFF,0x00, 
        (byte)0xC0,(byte)0xFF,0x00, 
        (byte)0xFF,(byte)0xFF,0x00, 
        0x00,0x00,0x20, 
        0x20,0x00,0x20, 
        0x40,0x00,0x20, 
        0x60,0x00,0x20, 
        (byte)0x80,0x00,0x20, 
        (byte)0xA0,0x00,0x20, 
        (byte)0xC0,0x00,0x20, 
        (byte)0xFF,0x00,0x20, 
        0x00,0x40,0x20, 
        0x20,0x40,0x20, 
        0x40,0x40,0x20, 
        0x60,0x40,0x20, 
        (byte)0x80,0x40,0x20, 
        (byte)0xA0,0x40,0x20, 
        (byte)0xC0,0x40,0x20, 
        (byte)0xFF,0x40,0x20, 
        0x00,(byte)0x80,0x20, 
        0x20,(byte)0x80,0x20, 
        0x40,(byte)0x80,0x20, 
        0x60,(byte)0x80,0x20, 
        (byte)0x80,(byte)0x80,0x20, 
        (byte)0xA0,(byte)0x80,0x20, 
        (byte)0xC0,(byte)0x80,0x20, 
        (byte)0xFF,(byte)0x80,0x20, 
        0x00,(byte)0xFF,0x20, 
        0x20,(byte)0xFF,0x20, 
        0x40,(byte)0xFF,0x20, 
        0x60,(byte)0xFF,0x20, 
        (byte)0x80,(byte)0xFF,0x20, 
        (byte)0xA0,(byte)0xFF,0x20, 
        (byte)0xC0,(byte)0xFF,0x20, 
        (byte)0xFF,(byte)0xFF,0x20, 
        0x00,0x00,0x40, 
        0x20,0x00,0x40, 
        0x40,0x00,0x40, 
        0x60,0x00,0x40, 
        (byte)0x80,0x00,0x40, 
        (byte)0xA0,0x00,0x40, 
        (byte)0xC0,0x00,0x40, 
        (byte)0xFF,0x00,0x40, 
        0x00,0x40,0x40, 
        0x20,0x40,0x40, 
        0x40,0x40,0x40, 
        0x60,0x40,0x40, 
        (byte)0x80,0x40,0x40, 
        (byte)0xA0,0x40,0x40, 
        (byte)0xC0,0x40,0x40, 
        (byte)0xFF,0x40,0x40, 
        0x00,(byte)0x80,0x40, 
        0x20,(byte)0x80,0x40, 
        0x40,(byte)0x80,0x40, 
        0x60,(byte)0x80,0x40, 
        (byte)0x80,(byte)0x80,0x40, 
        (byte)0xA0,(byte)0x80,0x40, 
        (byte)0xC0,(byte)0x80,0x40, 
        (byte)0xFF,(byte)0x80,0x40, 
        0x00,(byte)0xFF,0x40, 
        0x20,(byte)0xFF,0x40, 
        0x40,(byte)0xFF,0x40, 
        0x60,(byte)0xFF,0x40, 
        (byte)0x80,(byte)0xFF,0x40, 
        (byte)0xA0,(byte)0xFF,0x40, 
        (byte)0xC0,(byte)0xFF,0x40, 
        (byte)0xFF,(byte)0xFF,0x40, 
        0x00,0x00,0x60, 
        0x20,0x00,0x60, 
        0x40,0x00,0x60, 
        0x60,0x00,0x60, 
        (byte)0x80,0x00,0x60, 
        (byte)0xA0,0x00,0x60, 
        (byte)0xC0,0x00,0x60, 
        (byte)0xFF,0x00,0x60, 
        0x00,0x40,0x60, 
        0x20,0x40,0x60, 
        0x40,0x40,0x60, 
        0x60,0x40,0x60, 
        (byte)0x80,0x40,0x60, 
        (byte)0xA0,0x40,0x60, 
        (byte)0xC0,0x40,0x60, 
        (byte)0xFF,0x40,0x60, 
        0x00,(byte)0x80,0x60, 
        0x20,(byte)0x80,0x60, 
        0x40,(byte)0x80,0x60, 
        0x60,(byte)0x80,0x60, 
        (byte)0x80,(byte)0x80,0x60, 
        (byte)0xA0,(byte)0x80,0x60, 
        (byte)0xC0,(byte)0x80,0x60, 
        (byte)0xFF,(byte)0x80,0x60, 
        0x00,(byte)0xFF,0x60, 
        0x20,(byte)0xFF,0x60, 
        0x40,(byte)0xFF,0x60, 
        0x60,(byte)0xFF,0x60, 
        (byte)0x80,(byte)0xFF,0x60, 
        (byte)0xA0,(byte)0xFF,0x60, 
        (byte)0xC0,(byte)0xFF,0x60, 
        (byte)0xFF,(byte)0xFF,0x60, 
        0x00,0x00,(byte)0x80, 
        0x20,0x00,(byte)0x80, 
        0x40,0x00,(byte)0x80, 
        0x60,0x00,(byte)0x80, 
        (byte)0x80,0x00,(byte)0x80, 
        (byte)0xA0,0x00,(byte)0x80, 
        (byte)0xC0,0x00,(byte)0x80, 
        (byte)0xFF,0x00,(byte)0x80, 
        0x00,0x40,(byte)0x80, 
        0x20,0x40,(byte)0x80, 
        0x40,0x40,(byte)0x80, 
        0x60,0x40,(byte)0x80, 
        (byte)0x80,0x40,(byte)0x80, 
        (byte)0xA0,0x40,(byte)0x80, 
        (byte)0xC0,0x40,(byte)0x80, 
        (byte)0xFF,0x40,(byte)0x80, 
        0x00,(byte)0x80,(byte)0x80, 
        0x20,(byte)0x80,(byte)0x80, 
        0x40,(byte)0x80,(byte)0x80, 
        0x60,(byte)0x80,(byte)0x80, 
        (byte)0x80,(byte)0x80,(byte)0x80, 
        (byte)0xA0,(byte)0x80,(byte)0x80, 
        (byte)0xC0,(byte)0x80,(byte)0x80, 
        (byte)0xFF,(byte)0x80,(byte)0x80, 
        0x00,(byte)0xFF,(byte)0x80, 
        0x20,(byte)0xFF,(byte)0x80, 
        0x40,(byte)0xFF,(byte)0x80, 
        0x60,(byte)0xFF,(byte)0x80, 
        (byte)0x80,(byte)0xFF,(byte)0x80, 
        (byte)0xA0,(byte)0xFF,(byte)0x80, 
        (byte)0xC0,(byte)0xFF,(byte)0x80, 
        (byte)0xFF,(byte)0xFF,(byte)0x80, 
        0x00,0x00,(byte)0xA0, 
        0x20,0x00,(byte)0xA0, 
        0x40,0x00,(byte)0xA0, 
        0x60,0x00,(byte)0xA0, 
        (byte)0x80,0x00,(byte)0xA0, 
        (byte)0xA0,0x00,(byte)0xA0, 
        (byte)0xC0,0x00,(byte)0xA0, 
        (byte)0xFF,0x00,(byte)0xA0, 
        0x00,0x40,(byte)0xA0, 
        0x20,0x40,(byte)0xA0, 
        0x40,0x40,(byte)0xA0, 
        0x60,0x40,(byte)0xA0, 
        (byte)0x80,0x40,(byte)0xA0, 
        (byte)0xA0,0x40,(byte)0xA0, 
        (byte)0xC0,0x40,(byte)0xA0, 
        (byte)0xFF,0x40,(byte)0xA0, 
        0x00,(byte)0x80,(byte)0xA0, 
        0x20,(byte)0x80,(byte)0xA0, 
        0x40,(byte)0x80,(byte)0xA0, 
        0x60,(byte)0x80,(byte)0xA0, 
        (byte)0x80,(byte)0x80,(byte)0xA0, 
        (byte)0xA0,(byte)0x80,(byte)0xA0, 
        (byte)0xC0,(byte)0x80,(byte)0xA0, 
        (byte)0xFF,(byte)0x80,(byte)0xA0, 
        0x00,(byte)0xFF,(byte)0xA0, 
        0x20,(byte)0xFF,(byte)0xA0, 
        0x40,(byte)0xFF,(byte)0xA0, 
        0x60,(byte)0xFF,(byte)0xA0, 
        (byte)0x80,(byte)0xFF,(byte)0xA0, 
        (byte)0xA0,(byte)0xFF,(byte)0xA0, 
        (byte)0xC0,(byte)0xFF,(byte)0xA0, 
        (byte)0xFF,(byte)0xFF,(byte)0xA0, 
        0x00,0x00,(byte)0xC0, 
        0x20,0x00,(byte)0xC0, 
        0x40,0x00,(byte)0xC0, 
        0x60,0x00,(byte)0xC0, 
        (byte)0x80,0x00,(byte)0xC0, 
        (byte)0xA0,0x00,(byte)0xC0, 
        (byte)0xC0,0x00,(byte)0xC0, 
        (byte)0xFF,0x00,(byte)0xC0, 
        0x00,0x40,(byte)0xC0, 
        0x20,0x40,(byte)0xC0, 
        0x40,0x40,(byte)0xC0, 
        0x60,0x40,(byte)0xC0, 
        (byte)0x80,0x40,(byte)0xC0, 
        (byte)0xA0,0x40,(byte)0xC0, 
        (byte)0xC0,0x40,(byte)0xC0, 
        (byte)0xFF,0x40,(byte)0xC0, 
        0x00,(byte)0x80,(byte)0xC0, 
        0x20,(byte)0x80,(byte)0xC0, 
        0x40,(byte)0x80,(byte)0xC0, 
        0x60,(byte)0x80,(byte)0xC0, 
        (byte)0x80,(byte)0x80,(byte)0xC0, 
        (byte)0xA0,(byte)0x80,(byte)0xC0, 
        (byte)0xC0,(byte)0x80,(byte)0xC0, 
        (byte)0xFF,(byte)0x80,(byte)0xC0, 
        0x00,(byte)0xFF,(byte)0xC0, 
        0x20,(byte)0xFF,(byte)0xC0, 
        0x40,(byte)0xFF,(byte)0xC0, 
        0x60,(byte)0xFF,(byte)0xC0, 
        (byte)0x80,(byte)0xFF,(byte)0xC0, 
        (byte)0xA0,(byte)0xFF,(byte)0xC0, 
        (byte)0xC0,(byte)0xC0,(byte)0xC0, // gray
        (byte)0xFF,(byte)0xFF,(byte)0xC0, 
        0x00,0x00,(byte)0xFF, 
        0x20,0x00,(byte)0xFF, 
        0x40,0x00,(byte)0xFF, 
        0x60,0x00,(byte)0xFF, 
        (byte)0x80,0x00,(byte)0xFF, 
        (byte)0xA0,0x00,(byte)0xFF, 
        (byte)0xC0,0x00,(byte)0xFF, 
        (byte)0xFF,0x00,(byte)0xFF, 
        0x00,0x40,(byte)0xFF, 
        0x20,0x40,(byte)0xFF, 
        0x40,0x40,(byte)0xFF, 
        0x60,0x40,(byte)0xFF, 
        (byte)0x80,0x40,(byte)0xFF, 
        (byte)0xA0,0x40,(byte)0xFF, 
        (byte)0xC0,0x40,(byte)0xFF, 
        (byte)0xFF,0x40,(byte)0xFF, 
        0x00,(byte)0x80,(byte)0xFF, 
        0x20,(byte)0x80,(byte)0xFF, 
        0x40,(byte)0x80,(byte)0xFF, 
        0x60,(byte)0x80,(byte)0xFF, 
        (byte)0x80,(byte)0x80,(byte)0xFF, 
        (byte)0xA0,(byte)0x80,(byte)0xFF, 
        (byte)0xC0,(byte)0x80,(byte)0xFF, 
        (byte)0xFF,(byte)0x80,(byte)0xFF, 
        0x00,(byte)0xFF,(byte)0xFF, 
        0x20,(byte)0xFF,(byte)0xFF, 
        0x40,(byte)0xFF,(byte)0xFF, 
        0x60,(byte)0xFF,(byte)0xFF, 
        (byte)0x80,(byte)0xFF,(byte)0xFF, 
        (byte)0xA0,(byte)0xFF,(byte)0xFF, 
        (byte)0xC0,(byte)0xFF,(byte)0xFF, 
        (byte)0xFF,(byte)0xFF,(byte)0xFF, 
    };    
    
	/**
	 * Installs a new colormodel for the host video pixels.
	 */
    public void setColorModel( byte[] pixPalette
            , boolean useAvgPalette
            , int  bitsPerPixel
            , int  displayType
            , boolean reversePixelOrder )
    {
        // Channel arrays not written below stay zero, so the small fixed palettes leave every
        // higher index black.
        byte reds[]   = new byte[MAX_PALETTE];
        byte greens[] = new byte[MAX_PALETTE];
        byte blues[]  = new byte[MAX_PALETTE];
        boolean isValidColorModel = true;

        // The checks run in order and the first match wins. Display type 1 or 2 bits per pixel
        // gives a two-entry palette.
        if( 1 == displayType ||
            2 == bitsPerPixel )
        {
            blues[0] = (byte)0; greens[0] = (byte)0; reds[0] = (byte)0;
            blues[1] = (byte)255; greens[1] = (byte)255; reds[1] = (byte)255;
        }
        else if( 2 == displayType ||
                 4 == bitsPerPixel)
        {
            // Display type 2 or 4 bits per pixel gives a four-entry grey ramp.
            blues[0] = (byte)0; greens[0] = (byte)0; reds[0] = (byte)0;
            blues[1] = (byte)192; greens[1] = (byte)192; reds[1] = (byte)192;
            blues[2] = (byte)128; greens[2] = (byte)128; reds[2] = (byte)128;
            blues[3] = (byte)255; greens[3] = (byte)255; reds[3] = (byte)255;
        }
        else if( 0 == displayType && 16 == bitsPerPixel )
        {
            // A fixed 16-entry palette, used only for display type 0 at 16 bits per pixel.
            reds[0] = (byte)0; greens[0] = 0; blues[0] = 0;
            reds[1] = (byte)128; greens[1] = 0; blues[1] = 0;
            reds[2] = 0; greens[2] = (byte)128; blues[2] = 0;
            reds[3] = (byte)128; greens[3] = (byte)128; blues[3] = 0;
            reds[4] = 0; greens[4] = 0; blues[4] = (byte)128;
            reds[5] = (byte)128; greens[5] = 0; blues[5] = (byte)128;
            reds[6] = 0; greens[6] = (byte)128; blues[6] = (byte)128;
            reds[7] = (byte)128; greens[7] = (byte)128; blues[7] = (byte)128;

            reds[8] = (byte)192; greens[8] = (byte)192; blues[8] = (byte)192;
            reds[9] = (byte)255; greens[9] = 0; blues[9] = 0;
            reds[10] = 0; greens[10] = (byte)255; blues[10] = 0;
            reds[11] = (byte)255; greens[11] = (byte)255; blues[11] = 0;
            reds[12] = 0; greens[12] = 0; blues[12] = (byte)255;
            reds[13] = (byte)255; greens[13] = 0; blues[13] = (byte)255;
            reds[14] = 0; greens[14] = (byte)255; blues[14] = (byte)255;
            reds[15] = (byte)255; greens[15] = (byte)255; blues[15] = (byte)255;
        }
        else if( 3 == displayType )
        {
            // Display type 3 uses the same 16 entries as the table above, except that entries 7
            // and 8 are swapped.
            reds[0] = (byte)0; greens[0] = 0; blues[0] = 0;
            reds[1] = (byte)128; greens[1] = 0; blues[1] = 0;
            reds[2] = 0; greens[2] = (byte)128; blues[2] = 0;
            reds[3] = (byte)128; greens[3] = (byte)128; blues[3] = 0;
            reds[4] = 0; greens[4] = 0; blues[4] = (byte)128;
            reds[5] = (byte)128; greens[5] = 0; blues[5] = (byte)128;
            reds[6] = 0; greens[6] = (byte)128; blues[6] = (byte)128;
            reds[7] = (byte)192; greens[7] = (byte)192; blues[7] = (byte)192;

            reds[8] = (byte)128; greens[8] = (byte)128; blues[8] = (byte)128;
            reds[9] = (byte)255; greens[9] = 0; blues[9] = 0;
            reds[10] = 0; greens[10] = (byte)255; blues[10] = 0;
            reds[11] = (byte)255; greens[11] = (byte)255; blues[11] = 0;
            reds[12] = 0; greens[12] = 0; blues[12] = (byte)255;
            reds[13] = (byte)255; greens[13] = 0; blues[13] = (byte)255;
            reds[14] = 0; greens[14] = (byte)255; blues[14] = (byte)255;
            reds[15] = (byte)255; greens[15] = (byte)255; blues[15] = (byte)255;
        }
        else
        {
            // When no fixed case matches, the average palette table is used if requested;
            // otherwise the host palette is used.
            if( useAvgPalette )
            {
                for( int idx = 0; idx < MAX_PALETTE; idx++ )
                {
                    reds[idx]   = abAvgColorPal[idx * 3 + 0];
                    greens[idx] = abAvgColorPal[idx * 3 + 1];
                    blues[idx]  = abAvgColorPal[idx * 3 + 2];
                }
            }
            else if( null != pixPalette && pixPalette.length >= MAX_PALETTE * 4 )
            {
                // The host palette needs at least 1024 bytes, four per entry; the fourth byte of
                // each entry is skipped.
                for( int idx = 0; idx < MAX_PALETTE; idx++ )
                {
                    // Without reversePixelOrder each host entry is stored 10 slots higher,
                    // wrapping at 256. Entry 0 goes to 10 and entry 250 goes to 4; with the flag
                    // set, entries keep their index.
                    int realIdx = (reversePixelOrder) ? idx: (idx + 10) % MAX_PALETTE;
                    reds[realIdx]   = pixPalette[idx * 4 + 0];
                    greens[realIdx] = pixPalette[idx * 4 + 1];
                    blues[realIdx]  = pixPalette[idx * 4 + 2];
                }
            }
            else
            {
                // With no usable palette the colour model already in use is kept unchanged.
                isValidColorModel = false;
            }
        }

        if( isValidColorModel )
        {
            // An 8-bit model with 256 entries, so every shadow byte indexes it. A full repaint
            // applies the new colours.
            m_ColorModel = new IndexColorModel( 8, MAX_PALETTE, reds, greens, blues );
            repaint();
        }
    }


    /**
     * Handles the move of the fast host frame.
     */
    public synchronized void drawFastBorder( Rectangle framerect, int a, int b, Rectangle cliprect )
    {
        // The first call of a move hides the cursor and sets the moving flag, which blocks cursor
        // drawing until drawBitmap clears it.
        if( !m_fMovingFastBorder )
        {
            m_fMovingFastBorder = true;
            removeCursor();
        }
        // Calls alternate. The first stores the rectangles and XOR-draws the frame; the next
        // XOR-draws the same frame again, which restores the pixels, and then clears it. The next
        // call after that starts a new frame.
        if( null == this.m_FastBorderRect )
        {
            this.m_FastBorderRect = framerect;
            this.m_FastBorderClipRect = cliprect;
            fastBorderFrame( getGraphics() );
        }
        else
        {
            fastBorderFrame( getGraphics() );
            this.m_FastBorderRect = null;
            this.m_FastBorderClipRect = null;
        }
    }
    

    /**
     * Draw the border of fast mode
     * 
     * @param g graphic context
     */
    private void fastBorderFrame( Graphics g )
    {
    	// White in XOR mode against black inverts the pixels under each line, so drawing the same
    	// shape twice leaves the screen unchanged.
    	g.setColor( Color.white );
    	g.setXORMode( Color.black );

    	if (!m_fScreenScaling){
	    	if ( null != m_FastBorderClipRect ) {
	    		g.clipRect( m_FastBorderClipRect.x, m_FastBorderClipRect.y, 
							m_FastBorderClipRect.width, m_FastBorderClipRect.height );
	    	}

	    	// Unscaled, four rectangles each inset one more pixel make a 4-pixel border. For
	    	// (10,10,100,50) the last one is (13,13,94,44).
	    	for( int idx = 0; idx < 4; idx ++ )
	    	{
	    		g.drawRect( m_FastBorderRect.x + idx
	    				  , m_FastBorderRect.y + idx
	    				  , m_FastBorderRect.width - idx * 2
	    				  , m_FastBorderRect.height - idx * 2 );
	    	}
    	} else {
	    	// Scaled, the clip and frame are mapped down with scaleRectDown and only a 1-pixel
	    	// rectangle is drawn.
	    	if ( null != m_FastBorderClipRect ) {
	    		Rectangle scaled = scaleRectDown( m_FastBorderClipRect );
	    		g.clipRect( scaled.x, scaled.y, scaled.width , scaled.height );
	    	}

	    	Rectangle scaled = scaleRectDown( m_FastBorderRect );
    		g.drawRect( scaled.x 
    				  , scaled.y 
    				  , scaled.width 
    				  , scaled.height  );
    	}
    	// Restores normal painting, because paint passes its own graphics context here and keeps
    	// drawing with it.
    	g.setPaintMode();
    }

    /**
     * Install screen scaling mode where the host screen
     * is scaled down to the client viewport size.
     * <p>
     * The canvas size will be changed to the viewport size of
     * the ScrollPane and the screen data will be filtered down
     * to the scaled dimension.
     */
	public void enableScreenScaling( boolean fEnable )
	{
		// Repeated calls with the current state, or calls made before a scroll pane is set, change
		// nothing.
		if( m_fScreenScaling == fEnable )
		{
			return;
		}
		if( null == m_ScrollPaneView )
		{
			return;
		}

		m_fScreenScaling = fEnable;

		if( m_fScreenScaling )
		{
			// Save current scroll position
			m_ScrollPosition = m_ScrollPaneView.getScrollPosition();

			// The scaled size includes the space scrollbars took, since both scrollbars are turned
			// off just below and the canvas then fills that space.
			m_ScaledScreenSize = availableToScreenScalingSize();
			m_PreferredSize    = m_ScaledScreenSize;
			m_abScaledHostScreenData  = new byte[ m_ScaledScreenSize.width * m_ScaledScreenSize.height ];
        	m_ScrollPaneView.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER );
	        m_ScrollPaneView.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
	        // The scaled shadow is filled from the host shadow before the view is reset, so the
	        // first scaled paint has content.
	        scaleFullScreen();        

	        m_ScrollPaneView.setScrollPosition( 0, 0 );
	        Dimension size = m_ScrollPaneView.getSize();
	        // After scrolling to the origin, the scroll pane is shrunk by one pixel in each
	        // direction.
	        m_ScrollPaneView.setSize( size.width - 1, size.height - 1 );
		}
		else
		{
			// Unscaled, the preferred size is the host screen again and scrollbars return as
			// needed. The saved offset is restored before the scaled shadow is dropped.
			m_PreferredSize = m_HostScreen;
        	m_ScrollPaneView.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
	        m_ScrollPaneView.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
			// Restore last scroll position
        	m_ScrollPaneView.setScrollPosition( m_ScrollPosition.x, m_ScrollPosition.y );
        	m_abScaledHostScreenData  = null;
		}
		repaint();
	}


    public void mouseClicked( MouseEvent evt )
    {

    }

    /**
     * Mouse input and cursor drawing are enabled only while the pointer is over the canvas.
     */
    public void mouseEntered( MouseEvent evt )
    {
    	m_fMouseInside = true;
    }

    public void mouseExited( MouseEvent evt )
    {
    	// The drawn cursor is erased before the inside flag is cleared, so no host cursor image is
    	// left behind outside the pointer area.
    	removeCursor();
    	m_fMouseInside = false;
    }
    
    public void mousePressed( MouseEvent evt )
    {
    	// Takes keyboard focus on press so later key events reach keyPressed.
    	requestFocus();
    	mouseEvent( evt );
    }

    public void mouseReleased( MouseEvent evt )
    {
    	mouseEvent( evt );
    }
    public void mouseWheelMoved(MouseWheelEvent evt) {
        mouseWheelEvent(evt);
    }

    /**
     * Wheel events skip the inside, ignore-count and hot-key checks in mouseEvent. They go
     * straight to the target and are then consumed.
     */
    public void mouseWheelEvent(MouseWheelEvent evt){
        m_InputTarget.mouseWheelHandler( evt );
        evt.consume();
    }

    public void mouseDragged( MouseEvent evt )
    {
    	mouseEvent( evt );
    }

    public void mouseMoved( MouseEvent evt )
    {
    	mouseEvent( evt );  
    }

    public void keyPressed( KeyEvent evt )
    {
       // keyPressed tracks modifier keys for the mouse hot key, handles Alt+F4 through a dialog,
       // forwards the rest to the target and consumes arrow keys.
       int vKey         = evt.getKeyCode();  
       // m_fInKeyPressed is true only while the key press is being handled.
       m_fInKeyPressed = true;
       boolean consumed = false;
       switch( vKey )
       {
       case KeyEvent.VK_SHIFT:   m_fShiftKeyDown = true; break;
       case KeyEvent.VK_CONTROL: m_fCtrlKeyDown  = true; break;
       case KeyEvent.VK_ALT:     m_fAltKeyDown   = true; break;
       // The exact equality with ALT_DOWN_MASK means F4 counts only with Alt alone; any other held
       // modifier or mouse button skips the dialog.
       case KeyEvent.VK_F4:
           // Ask the user where Alt+F4 should go
           if( evt.getModifiersEx() == KeyEvent.ALT_DOWN_MASK)
           {
              KeyResponseDialog keyResponseDialog = new KeyResponseDialog(JAWUtil.getParentFrame(this), this);
        	  keyResponseDialog.show();
        	  // Waits until the user answers, then reads m_WindowSystemKey, which may have been
        	  // set during the dialog.
        	  keyResponseDialog.waitForUser();
              switch(m_WindowSystemKey)
              {
                // Not forwarded to the target and not consumed, so other listeners and the window
                // still see the key.
                case WINDOWSYSTEMKEYACTION_TOREMOTE:
            	  consumed = true;
            	  break;
              // Consumed for AWT but still forwarded to the target.
              case WINDOWSYSTEMKEYACTION_TOHOST:
            	  evt.consume();
            	  break;
              // Consumed and not forwarded.
              case WINDOWSYSTEMKEYACTION_IGNORE:
            	  evt.consume();
            	  consumed = true;
            	  break;
              }
    	   }
           break;
       }
       // Every key except a handled Alt+F4 is sent to the target, modifiers included.
       if ( !consumed )
           m_InputTarget.keyboardHandler( evt );
       
       // Arrow keys are consumed after forwarding, so Swing does not process them further, for
       // example through the scroll pane's key bindings.
       switch(vKey)
       {
       // Suppress arrow keys
       case KeyEvent.VK_LEFT:
       case KeyEvent.VK_RIGHT:
       case KeyEvent.VK_UP:
       case KeyEvent.VK_DOWN:
    	   evt.consume();
       	break;
       }
       m_fInKeyPressed = false;
    }

    public void keyReleased( KeyEvent evt )
    {
        int vKey = evt.getKeyCode();
        // consumed is never set here, so every key release reaches the target.
        boolean consumed = false;
        switch( vKey )
        {
        case KeyEvent.VK_SHIFT:   m_fShiftKeyDown = false; break;
        case KeyEvent.VK_CONTROL: m_fCtrlKeyDown  = false; break;
        case KeyEvent.VK_ALT:     m_fAltKeyDown   = false; break;
        }
        if ( !consumed )
            m_InputTarget.keyboardHandler( evt );
    }


    public void keyTyped( KeyEvent evt){}
    
    /** 
     * All mouse events flow into this handler, being distributed
     * to each mouse mode.
     */
    private void mouseEvent( MouseEvent evt )
    {
    	// Order matters: events outside the canvas are dropped first, then pending synthetic
    	// events, then the hot key is checked, and only then is the event dispatched.
    	if ( !m_fMouseInside )
    		return;
    	
    	// Each pending count swallows exactly one event of any type, including presses.
    	if( m_iIgnoreMouseEventCount > 0 )
    	{
    		// Mouse Event caused by host mouse tracking, skipping.
    		m_iIgnoreMouseEventCount--;
    		return;
    	}
    	if( 0 != m_iHotKey )
    	{
    		boolean hotkeyPressed = false;
    		// Case 3 needs Ctrl and Alt both held; codes other than 1 to 3 never match.
    		switch( m_iHotKey )
    		{
    		case 1: hotkeyPressed = ( m_fShiftKeyDown ); break;
    		case 2: hotkeyPressed = ( m_fCtrlKeyDown );  break;
    		case 3: hotkeyPressed = ( m_fCtrlKeyDown && m_fAltKeyDown ); break;
    		}
    		// Temporary switch to EZ scroll mode when screen scaling mode is off
    		if( hotkeyPressed && !m_fScreenScaling )
    		{
    			// While the hot key is held, dragging scrolls the view whatever the feed state is.
    			// Scaling mode is excluded because it has no scrollbars.
    			ezScrollHandler( evt );
    			return;
    		}
    	}
    	// Update the cursor display position
    	if( m_fTrackHostMouse )
    	{
    		// Local moves update the cursor with scrolling off, so the user's own pointer never
    		// makes the view jump.
    		updateCursorPosition( mapToHost( evt.getX()
    				                       , evt.getY() ), false );
    	}
    
    
    	// Only the plain mouse state sends events to the target, with canvas coordinates mapped to
    	// host pixels.
    	switch( m_iMouseEventFeedState )
    	{
    	case MOUSEEVENTSTATE_MOUSE: 
    	    m_InputTarget.mouseHandler( evt, mapToHost( evt.getX(), evt.getY() ) ); 
    		break;
    	case MOUSEEVENTSTATE_EZSCROLL: 
    		ezScrollHandler( evt ); 
    		break;
    	case MOUSEEVENTSTATE_EZZOOM: 
    		ezZoomHandler( evt ); 
    		break;
    	}
    }
    
    private Point       m_ScrollAnchor              = new Point( 0, 0 );
    /**
     * EZ scroll dragging handler.
     */
    private void ezScrollHandler( MouseEvent evt )
    {
		// A press records the anchor; a drag shifts the scroll by anchor minus pointer, so the
		// content follows the pointer.
		Point mouseXY = evt.getPoint();
		switch( evt.getID() )
		{
		case MouseEvent.MOUSE_PRESSED:
			m_ScrollAnchor.x = mouseXY.x;   m_ScrollAnchor.y = mouseXY.y;
		break;
		case MouseEvent.MOUSE_DRAGGED:
			if( null != m_ScrollPaneView )
			{
				Point currentScroll = m_ScrollPaneView.getScrollPosition();
				Point lastScroll = new Point( 0, 0 );
				lastScroll.x = currentScroll.x;   lastScroll.y = currentScroll.y;
				// Calculate the new scroll proportionally with the mouse dragging
				currentScroll.x += m_ScrollAnchor.x - mouseXY.x;
				currentScroll.y += m_ScrollAnchor.y - mouseXY.y; 
				Dimension viewportSize = getCorrectedViewportSize();
				// Validate the new scroll position
				if( currentScroll.x < 0 || currentScroll.x > m_HostScreen.width - viewportSize.width )
				{
					// On an axis that would leave the range 0 to host size minus viewport, the old
					// scroll is kept and the anchor resets to the pointer, so later drags count
					// from there.
					m_ScrollAnchor.x = mouseXY.x;
					currentScroll.x = lastScroll.x;
				}
				if( currentScroll.y < 0 || currentScroll.y > m_HostScreen.height - viewportSize.height )
				{
					m_ScrollAnchor.y = mouseXY.y;
					currentScroll.y = lastScroll.y;
				}
				
				m_ScrollPaneView.setScrollPosition( currentScroll );
			}
		break;
		}
	    
    }
    
    /**
     * EZ zoom mouse event handler.
     */
    private void ezZoomHandler( MouseEvent event )
    {
		switch( event.getID() )
		{
		case MouseEvent.MOUSE_PRESSED:
		case MouseEvent.MOUSE_DRAGGED:
			// The old frame is XOR-erased at its previous centre before the centre moves, then
			// drawn at the new one.
			drawViewPortFrame( m_FrameCenter.x, m_FrameCenter.y, null );
			m_FrameCenter.x = event.getX();
			m_FrameCenter.y = event.getY();
			drawViewPortFrame( m_FrameCenter.x, m_FrameCenter.y, null );
			break;
		case MouseEvent.MOUSE_RELEASED:
			// The frame's top-left corner in scaled coordinates is mapped to host pixels while
			// scaling is still on, because mapToHost changes meaning once zoom turns scaling off.
			Point framePost = getFrameOrigin( m_FrameCenter );
			Point originPost = mapToHost( framePost.x, framePost.y );
			// Zoom is turned off before scrolling. Turning scaling off restores the old offset,
			// and the setScrollPosition below then overrides it with the chosen frame position.
			enableEzZoom( false ); // Turn off EZ zoom mode
			if( null != m_ScrollPaneView )
			{
				// Move view to the SmartFrame
				m_ScrollPaneView.setScrollPosition( originPost.x, originPost.y );
			}
			if( null != m_ToolbarControl )
			{
				// Toolbar buttons for scaling and scrolling are re-enabled once the zoom choice is
				// made.
				m_ToolbarControl.enableScreenScalingButton();
				m_ToolbarControl.popScreenScalingButton();
				m_ToolbarControl.enableEzScrollButton();
			}
			// Reset cached frame origin
			m_FrameCenter.x = 0; m_FrameCenter.y = 0;
			break;
		}
    }
    
    /**
     * Converts a point from screen scaling or
     * smart scroll client to host coordinates.
     * 
     * @param px x coordinate in client screen scaling coordinates
     * @param py y coordinate
     * @return Point
     */
    private Point mapToHost( int px, int py )
    {
    	// Scaling up uses the last-index ratio with integer division. For a 1024-wide host and a
    	// 512-wide view, 511 maps to 1023 and 256 maps to 512.
    	Point convPoint = new Point(0, 0);
    	if( m_fScreenScaling )
    	{
    		// Scaling up to host coordinate
        	convPoint.x = px * m_HostScreenMax.width  / ( m_ScaledScreenSize.width  - 1 );
        	convPoint.y = py * m_HostScreenMax.height / ( m_ScaledScreenSize.height - 1 );
    	}
    	else
    	{
    		// Unscaled, canvas and host coordinates are the same.
    		convPoint.x = px;
    		convPoint.y = py;
    	}
    	return convPoint;
    }
    
    /**
     * The reverse of mapToHost, but truncation makes the round trip inexact: host 512 maps to 255,
     * while view 256 maps to host 512.
     */
    private Point mapFromHost( int px, int py )
    {
    	Point convPoint = new Point(0, 0);
    	if( m_fScreenScaling )
    	{
    		convPoint.x = px * ( m_ScaledScreenSize.width  - 1 ) / m_HostScreenMax.width;
    		convPoint.y = py * ( m_ScaledScreenSize.height - 1 ) / m_HostScreenMax.height;
    	}
    	else
    	{
    		convPoint.x = px;
    		convPoint.y = py;
    	}
    	return convPoint;
    }

    /**
     * Builds the cursor from the host's mask and image bitmaps.
	 */
	public synchronized void updateCursorShape( 
	                                int cursorWidth
                                  , int cursorHeight
                                  , byte image[]
                                  , int offset
                                  , Point hotspot)
	{
		// The image holds a mask plane followed by an image plane, each packed one bit per pixel
		// at pixelCount / 8 bytes. For 32x32 the check needs offset + 127 + 128 < image.length.
		long pixelCount = (long) cursorWidth * cursorHeight;
		if( null == image || cursorWidth < 0 || cursorHeight < 0 || offset < 0 ||
			pixelCount > Integer.MAX_VALUE ||
			( pixelCount > 0 && (long) offset + ( pixelCount - 1 ) / 8 + pixelCount / 8 >= image.length ) )
		{
			return;
		}
		// The old cursor is erased before its image and hot spot change, so it is erased at the
		// old size and place.
		removeCursor();
		// Change the system cursor
		int colorcount = 4;
		// The 2-bit model has four entries: 0 is opaque black, 1 is opaque white, and 2 and 3 are
		// fully transparent.
		byte [] red   = new byte[colorcount];
		byte [] green = new byte[colorcount];
		byte [] blue  = new byte[colorcount];
		byte [] alpha = new byte[colorcount];

		red[0]   = 0;
		green[0] = 0;
		blue[0]  = 0;
		alpha[0] = (byte)255;

		red[1]   = (byte)255;
		green[1] = (byte)255;
		blue[1]  = (byte)255;
		alpha[1] = (byte)255;

		// Sets up the color as transparent color
		red[2]   = 0;
		green[2] = 0;
		blue[2]  = 0;
		alpha[2] = 0;

		red[3]   = (byte)255;
		green[3] = (byte)255;
		blue[3]  = (byte)255;
		alpha[3] = 0;

		byte [] cursor = new byte[cursorWidth * cursorHeight];

		// Pixel i uses bit 7 - i % 8 of byte offset + i / 8 for the mask, and the same bit one
		// plane further on for the image. For i=10 that is byte offset+1, bit 5.
		for( int i = 0; i < cursorWidth * cursorHeight; i++ )
		{
			int dataposition = offset + i / 8;
			int bnumber      = 7 - ( i % 8 );

			cursor[i] = (byte)( ( image[ dataposition + ( cursorWidth * cursorHeight ) / 8 ] >> bnumber ) & 0x1 );

			int maskbit = ( image[ dataposition ] >> bnumber ) & 0x1;

			// Mask 0 keeps the image bit, giving index 0 or 1. Mask 1 turns image bit 1 into index
			// 0 and image bit 0 into transparent index 2.
			if( 1 == maskbit )
			{
				if( 1 == cursor[i] )
				{
					// Use the inverted color that equal to black
					cursor[i] = 0x0;
				}
				else
				{
					// Use the transparent color
					cursor[i] = 0x2;
				}
			}
		}
		
		// Set the new cursor
		m_CursorImage = createImage( new MemoryImageSource( 
		        cursorWidth 
	        , cursorHeight
	        , new IndexColorModel( 2, colorcount, red, green, blue, alpha )	
	        , cursor, 0, cursorWidth ) );
		
		// The hot spot object is stored as given and is also used as the click point of the system
		// custom cursor.
		m_CursorHotSpot = hotspot;

	    Toolkit tk = Toolkit.getDefaultToolkit();
	    java.awt.Cursor c = tk.createCustomCursor( m_CursorImage
	                                             , m_CursorHotSpot
	                                             , Messages.getString("HostCanvas.MyCustomeCursor_12") );
	    boolean fSetCursor = true;
	    // The custom cursor is not installed on Mac OS X 10.3
	    if( JAWUtil.getOSType() == JAWDefines.OS_MAC &&
	        System.getProperty("os.version").startsWith("10.3"))
	    {
	        fSetCursor = false;
	    }
	    if( fSetCursor )
	    {
	        this.setCursor( c );
	    }	    
	}
	/**
	 * Places client cursor at the corresponding position.
	 * 
	 * @param point cursor coordinate scaled to full screen
	 * 
	 */
	public void hostMouseMove( Point point )
	{
		if( !m_fTrackHostMouse )
		{
			// Host input ignored
			return;
		}
		// Host moves pass true, so the view may scroll to keep the cursor visible.
		updateCursorPosition( point, true ); 
	}
	/**
	 * Updates the cursor paint position and scrolling window accordingly
	 */
	private void updateCursorPosition( Point hostMouseCoord, boolean fScrollWindow )
	{
		// Positions at or past the host width or height are dropped, and the old cursor stays
		// where it was.
		if( hostMouseCoord.x >= m_HostScreen.width || 
			hostMouseCoord.y >= m_HostScreen.height )
		{
			// Cursor coordinate is way out of the boundary
			return;
		}
		// During a fast border move the cursor was already erased when the move began, so it is
		// not erased again.
		if( !m_fMovingFastBorder )
		{
			// Remove cursor and repaint
			removeCursor();
		}
		
		// Update the cursor position and the clicking anchor point
		m_CursorPosition = hostMouseCoord;

		// Locate cursor on the screen for normal mode and EZ scroll mode
		if( !m_fScreenScaling && fScrollWindow && 
			null != m_ScrollPaneView )
		{
			// Only in unscaled mode with scrolling requested, the view scrolls just far enough to
			// show the cursor. With viewport x=0, width 600 and cursor x=700, the new scroll x
			// becomes 100.
			Point dispPort = m_ScrollPaneView.getScrollPosition();
			Point newPosition = new Point( dispPort );
			Dimension viewportSize = getCorrectedViewportSize();
			
			if( m_CursorPosition.x < dispPort.x )
			{
				newPosition.x = m_CursorPosition.x;
			}
			else if( m_CursorPosition.x > ( dispPort.x + viewportSize.width ) )
			{
				newPosition.x = m_CursorPosition.x - viewportSize.width;
			}
			// Move the viewport y
			if( m_CursorPosition.y < dispPort.y )
			{
				newPosition.y = m_CursorPosition.y;
			}
			else if( m_CursorPosition.y > ( dispPort.y + viewportSize.height ) )
			{
				newPosition.y = m_CursorPosition.y - viewportSize.height;
			}
			if( newPosition.x != dispPort.x || newPosition.y != dispPort.y )
			{
				// Each scroll made here counts one mouse event to be ignored, so the event the
				// scroll produces does not reach the host.
				m_iIgnoreMouseEventCount++;
				m_ScrollPaneView.setScrollPosition( newPosition );
			}			
		}
		drawCursor();		
	}
	/**
	 * Displays the host mouse pointer onto the client screen
	 */
	private synchronized void drawCursor()
	{
		// The cursor is drawn only in plain mouse mode, with the pointer inside and no fast border
		// move in progress.
		if( !m_fMovingFastBorder && m_fMouseInside && m_iMouseEventFeedState == MOUSEEVENTSTATE_MOUSE )
		{
			if( null != m_CursorImage )
			{
				Point scale = mapFromHost( m_CursorPosition.x, m_CursorPosition.y );
				// The cursor is drawn straight to the screen and not into the shadow, so any
				// repaint of that area removes it. The graphics context is disposed after use.
				Graphics g = getGraphics();
				if ( null != g ) {
					g.drawImage( m_CursorImage
						, scale.x - m_CursorHotSpot.x
						, scale.y - m_CursorHotSpot.y
						, null );
					g.dispose();
				}
				m_fCursorVisible = true;
			}
		}
	}
	
	private synchronized void removeCursor()
	{
		// In scroll or zoom modes no cursor was drawn, so there is nothing to erase.
		if( m_iMouseEventFeedState != MOUSEEVENTSTATE_MOUSE )
		{
			return;
		}
		Point scale = mapFromHost( m_CursorPosition.x, m_CursorPosition.y );
		
		// Clearing the flag before repainting stops paint from drawing the cursor again. The
		// repaint of its 32x32 box then restores the shadow pixels.
		m_fCursorVisible = false;
		// Remove cursor from display
		validRepaint( scale.x - m_CursorHotSpot.x
					, scale.y - m_CursorHotSpot.y
					, CURSORIMAGESIZE
					, CURSORIMAGESIZE );
		
		
	}
	
	/**
	 * Returns the current mouse tracking state.
	 */
	public boolean getTrackingState()
	{
		// Returns the flag that controls host cursor drawing and auto-scrolling.
		return m_fTrackHostMouse;
	}
	
	/**
	 * Sets the cursor tracking state.
	 */
	public void setTrackingState( boolean fTrackingState )
	{
		// Only changes the flag; a cursor already drawn stays until the next repaint or move.
		m_fTrackHostMouse = fTrackingState;
	}
	/**
	 * Copies data from host screen to ZZoom for a rectangle area.
	 * 
	 * @param hostrc region on the host screen to be scaled into the client screen.
	 * @param clientrc region on the client screen
	 */
	private void scaleHostData( Rectangle hostrc, Rectangle clientrc )
	{
		// Fills the client rectangle of the scaled shadow by sampling one host pixel for each
		// scaled pixel.
		if( null == m_ScrollPaneView )
		{
			return;
		}
		
        try 
        {
			Point scale = new Point( 0, 0 );
			int yend    = clientrc.y + clientrc.height;
			int xend    = clientrc.x + clientrc.width;
			int scaledwidth  = m_ScaledScreenSize.width - 1;
			int scaledheight = m_ScaledScreenSize.height- 1;
			for( int y = clientrc.y; y < yend; y++ )
			{
				// dpos starts at the row's first client pixel and advances by one per column.
				int dpos = y * m_ScaledScreenSize.width + clientrc.x;
				for( int x = clientrc.x; x < xend; x++ )
				{
					
					// Nearest-sample mapping with the last-index ratio. For a 512-wide view of a
					// 1024-wide host, x=100 reads host column 102300 / 511 = 200.
					scale.x = x * m_HostScreenMax.width / ( scaledwidth );
					scale.y = y * m_HostScreenMax.height /( scaledheight);
					
					int spos = scale.x + scale.y * m_HostScreen.width; 
					
					if(m_abScaledHostScreenData.length < dpos)
						System.out.println("out of bounds");
					
					// A write happens only when both indexes are inside their buffers; any other
					// pixel is skipped.
					if( m_abScaledHostScreenData.length > dpos && 
						m_abHostScreenData.length > spos ) 
						m_abScaledHostScreenData[dpos++]
						               = m_abHostScreenData[spos];
					else
						System.out.println("scaleHostData buffer exceeded");
					
				}
			}		
        }
        catch (Exception e)
        {
        	// do nothing
        }
	}

	/**
	 * Scale a rectangle from host to client screen.
	 * 
	 * @param rect among which width and height refer to the lower
	 * right corner of the rectangle
	 * @return Rectangle with width, height of the edges.
	 */

	private Rectangle scaleRectDown( Rectangle rect )
	{
		// The top-left corner is mapped directly. The bottom-right is the exclusive edge x + w,
		// clamped to the last host pixel and then mapped.
		Point lefttop = mapFromHost( rect.x, rect.y );
		Point rightbottom = new Point( rect.x + rect.width, rect.y + rect.height );
		
		if( rightbottom.x > m_HostScreenMax.width )
		{
			rightbottom.x = m_HostScreenMax.width;
		}
		if( rightbottom.y > m_HostScreenMax.height )
		{
			rightbottom.y = m_HostScreenMax.height;
		}
		
		rightbottom = mapFromHost( rightbottom.x, rightbottom.y );
		
		// Adding 1 covers every partly touched scaled pixel. Host (100, w=10) on 1024 to 512 gives
		// left 49 and right 54, so the width is 6.
		return new Rectangle( lefttop.x
		                    , lefttop.y
		                    , rightbottom.x - lefttop.x + 1
		                    , rightbottom.y - lefttop.y + 1 );
	}
	
	/**
	 * Copies host screen to client screen for smart scaling mode.
	 */
	private void scaleFullScreen()
	{
		if( null == m_ScrollPaneView )
		{
			return;
		}
	    
	    // Resamples a viewport-sized area from the origin, refreshing the whole scaled shadow
	    // after it is allocated or resized.
	    Rectangle hostrc   = new Rectangle( 0, 0, m_HostScreen.width, m_HostScreen.height );
	    Dimension viewportSize = getCorrectedViewportSize();
	    Rectangle clientrc = new Rectangle(0, 0, viewportSize.width, viewportSize.height );
	    scaleHostData( hostrc, clientrc );
	}

	/* 
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize()
	{
		// The scroll pane lays the canvas out at this size: the host size when unscaled and the
		// viewport size when scaling.
		return this.m_PreferredSize;
	}
	/**
	 * Scrolls the view to a host window that lies outside the viewport.
	 */
	public void windowTracking( Rectangle window )
	{
		// Disabled when scaling mode is on
		if( m_fScreenScaling  )
		{
			// In scaling mode the whole host screen is already visible, so there is nothing to
			// scroll to.
			return;
		}
		
		if( window.isEmpty() )
		{
			return;
		}
		if( null == m_ScrollPaneView )
		{
			return;
		}

		
		Point currentScroll = m_ScrollPaneView.getScrollPosition();
		Dimension viewportSize = getCorrectedViewportSize();
		// The viewport rectangle is in host coordinates, starting at the scroll offset. A window
		// that overlaps it at all leaves the view unchanged.
		Rectangle viewport = new Rectangle( currentScroll.x, currentScroll.y, viewportSize.width, viewportSize.height );
		// Check for If the host window window overlapped for the current viewport area.
		if( viewport.intersects( window ) )
		{
			// Overlapped, no need to change the window
			return;
		}
		// No overlapping, move the window to the center
		Point windowpost = new Point( 0, 0 );

		// Set x of window for the host window
		if( window.width > viewport.width )
		{
			// A window wider than the viewport is left-aligned; otherwise it is centred.
			windowpost.x = window.x;
		}
		else
		{
			// Centring example: with a viewport 800 wide and a window at x=1200, w=200, the scroll
			// x becomes 1200 - (400 - 100) = 900.
			windowpost.x = window.x - ( (viewport.width / 2 ) - ( window.width / 2 ) );
		}
		// Set y of window for the host window
		if( window.height > viewport.height )
		{
			// The window is larger than the window scroll view
			windowpost.y = window.y;
		}
		else
		{
			// Center the window in the view port scroll
			windowpost.y = window.y - ( (viewport.height / 2 ) - ( window.height / 2 ) );
		}
		
   
		// Scrolling only when the position changes keeps the ignore count from counting events
		// that never come.
		if( !currentScroll.equals( windowpost ) )
		{
			// setScrollPosition will produce two mouse movement event. So ignore these events here.
			m_iIgnoreMouseEventCount += 2;
			m_ScrollPaneView.setScrollPosition( windowpost );
		}
	}

	/**
	 * Enable/Disable EZ Scroll mode when clicking on the EZ Scroll button.
	 */
	public void enableEzScroll( boolean fEnable ) 
	{
		// The feed state is set directly from the flag, and the pointer changes to a move cursor
		// while scrolling is on.
		m_fEZScrollMode = fEnable;
		// Patch the mouse event redirector
		m_iMouseEventFeedState  = (m_fEZScrollMode) ?
									MOUSEEVENTSTATE_EZSCROLL :
									MOUSEEVENTSTATE_MOUSE;

	    if( m_fEZScrollMode ) 
	    {
	        setCursor( new Cursor( Cursor.MOVE_CURSOR ) );	    	    
	    } 
	    else 
	    {
	        setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
	    }
	}

	/**
	 * Enable/Disable EZ Zoom mode when clicking on EZZoom button.
	 * @param fEnable
	 */
	public void enableEzZoom( boolean fEnable ) 
	{
		// The flag is updated before the scroll pane check, so with no pane the flag changes but
		// the mode does not.
		if( m_fEZZoomMode == fEnable )
		{
			return;
		}
		m_fEZZoomMode = fEnable;
		if( null == m_ScrollPaneView )
		{
			return;
		}
		if( m_fEZZoomMode )
		{
			// The frame size is worked out from the available space before scaling is turned on.
			computeFrameSize();
			
			m_ScrollPosition = m_ScrollPaneView.getScrollPosition();

			// The feed state is switched before scaling is enabled, so cursor drawing and erasing
			// are already turned off.
			m_iMouseEventFeedState = MOUSEEVENTSTATE_EZZOOM;
			// Show the whole host screen scaled down
			enableScreenScaling( true );
			
			// The scroll offset is mapped only after scaling is on, since mapFromHost returns
			// unscaled coordinates before that. The frame then starts where the old viewport was.
			m_FrameCenter = getFrameCenter( mapFromHost( m_ScrollPosition.x, m_ScrollPosition.y ) );
		}
		else
		{
			enableScreenScaling( false );
			// Turning zoom off returns mouse input to drag-scrolling if that mode is still on, and
			// to plain forwarding otherwise.
			m_iMouseEventFeedState = ( m_fEZScrollMode )  ?
					   				   MOUSEEVENTSTATE_EZSCROLL :
					   				   MOUSEEVENTSTATE_MOUSE;
		}
		repaint();
	}
	
	/**
	 * Draws the frame of EZ zoom feature.
	 */
	private void drawViewPortFrame( int x, int y, Rectangle clip )
	{
		// The frame is centred on (x, y) and then clamped to the scaled area. On a 600-wide area
		// with a 200-wide frame, x=50 gives 0 and x=580 gives 400.
		if( null == m_ScrollPaneView )
		{
			return;
		}
		
		Rectangle framerect = new Rectangle();
		Dimension screenSize = availableToScreenScalingSize();

		// Refine the position of smart frame for host
		framerect.x = x - m_FrameSize.width  / 2;
		framerect.y = y - m_FrameSize.height / 2;
		// Adjust the frame position if it out of the valid region
		if( framerect.x < 0 )
		{
			framerect.x = 0;
		}
		else if( framerect.x + m_FrameSize.width > screenSize.width )
		{
			framerect.x = screenSize.width  - m_FrameSize.width;
		}
		if( framerect.y < 0 )
		{ 
			framerect.y = 0;
		}
		else if( framerect.y + m_FrameSize.height > screenSize.height )
		{
			framerect.y = screenSize.height - m_FrameSize.height;
		}
		// Assign the width and height of frame rectangle
		framerect.width  = m_FrameSize.width;
		framerect.height = m_FrameSize.height;
		
		// XOR drawing means that calling this twice with the same centre removes the frame again.
		// ezZoomHandler relies on this to erase it.
		Graphics g = getGraphics();
		g.setColor( Color.white );
		g.setXORMode( Color.black );

        if( null != clip )
        {
            // paint passes its clip so the frame is redrawn only where the image was just painted;
            // mouse handling passes null.
            g.clipRect( clip.x, clip.y, clip.width, clip.height );
        }
        // Four nested rectangles, each inset by one pixel, make a frame 4 pixels thick.
        for( int idx = 0; idx < 4; idx ++ )
        {
            g.drawRect( framerect.x + idx
                      , framerect.y + idx
                      , framerect.width  - idx * 2
                      , framerect.height - idx * 2 );
        }
        g.setPaintMode();
	}

	/**
	 * getFrameOrigin and getFrameCenter convert between a frame's top-left and its centre using
	 * half the frame size.
	 */
	private Point getFrameOrigin( Point center )
	{
		return new Point( center.x - m_FrameSize.width / 2, 
						  center.y - m_FrameSize.height / 2 );
	}
	
	private Point getFrameCenter( Point origin )
	{
		return new Point( origin.x + m_FrameSize.width / 2,
				          origin.y + m_FrameSize.height / 2 );
	}

	/**
	 * Stores the toolbar used to re-enable buttons after a zoom choice. It may stay null, in which
	 * case that step is skipped.
	 */
	public void setToolbar(IToolbarControl bartool)
	{
		m_ToolbarControl = bartool;
	}
    
	public void computeFrameSize()
	{
		if( null == m_ScrollPaneView )
		{
			return;
		}
		// Compute the relative proportion size of smart frame
        Dimension size = availableToScreenScalingSize();

        // The frame covers the scaled screen in the same ratio as the viewport covers the host.
        // With 512 available and a 1024 host, the frame is 512*512/1024 = 256 wide.
        m_FrameSize.width  = ( size.width  * size.width  ) / m_HostScreen.width;
        m_FrameSize.height = ( size.height * size.height ) / m_HostScreen.height;
	}

	/**
	 * clearDisplayPanel, closeFrame and centerFrame pass the request to the scroll pane when one
	 * is set.
	 */
	public void clearDisplayPanel()
	{
		if( null != m_ScrollPaneView )
		{
			m_ScrollPaneView.clearDisplayPanel();
		}
	}

	public void showDisplay()
	{
		if( null != m_ScrollPaneView )
		{
			m_ScrollPaneView.showDisplay();
		}
		// Only on the first call: zoom starts from a shared static setting, then after a short
		// pause the layout is run twice so the frame settles.
		if( m_fInitialDisplay )
		{
			// Enabling EZ zoom for initial display
		    enableEzZoom( pcAnywhere.m_fEzZoom );
		    // Repack the frame layout if needed
		    try 
		    {
		        Thread.sleep( 100 ); 
		    } 
		    catch( InterruptedException e ) { /* do nothing */ }
		    doubleLayout();
		    m_fInitialDisplay = false;
		}
		// Focus goes to the canvas so keyboard input reaches the host right away.
		requestFocus();
		
	}

	public void closeFrame()
	{
		if( null != m_ScrollPaneView )
		{
			m_ScrollPaneView.closeFrame();
		}
		
	}
    
    public void centerFrame()
    {
        if( null != m_ScrollPaneView )
        {
            // Centres the frame only when the scroll pane reports that initial centring is wanted.
            if( m_ScrollPaneView.getFrameInitialDisplayCenter() )
            {
                m_ScrollPaneView.centerFrame();
            }
        }
        
    }

	public int getHotKey()
	{
		return m_iHotKey;
	}

	/**
	 * Expects 0 to 3 as read in mouseEvent; other values never match the hot-key test.
	 */
	public void setHotKey( int iHotKey )
	{
		m_iHotKey = iHotKey;
		
	}

	/**
	 * Requires a scroll pane; it is called only after a null check or from paths that have one.
	 */
	private Dimension getCorrectedViewportSize()
	{
        // Recalculate the preferred size
        Dimension viewportSize = m_ScrollPaneView.getViewportSize();
        Dimension scrollPaneSize = m_ScrollPaneView.getSize();
        // When the viewport reports the full pane size, 4 pixels are taken off each axis for the
        // border, so 800x600 becomes 796x596.
        if( scrollPaneSize.width  == viewportSize.width &&
            scrollPaneSize.height == viewportSize.height )
        {
            viewportSize.width  -= 4; // Leave room for the scroll pane border
            viewportSize.height -= 4;
        }
        return viewportSize;
	}
	
	// Viewport size including the space taken by any scrollbar
	private Dimension availableToScreenScalingSize()
	{
        // Adds scrollbar space back to the corrected viewport. A scrollbar counts as present when
        // the pane inset on its side is at least the bar's size.
        Dimension viewportSize = getCorrectedViewportSize();
        // Do some checking whether there's any scrollbar involved
        Insets viewInsets = m_ScrollPaneView.getInsets();
        boolean fVScrollbar = ( viewInsets.right >= m_ScrollPaneView.getVScrollbarWidth() );
        boolean fHScrollbar = ( viewInsets.bottom >= m_ScrollPaneView.getHScrollbarHeight() );
        // Add the scrollbar size if any
        if( fVScrollbar )
        {
            viewportSize.width += m_ScrollPaneView.getVScrollbarWidth();
        }
        if( fHScrollbar )
        {
            viewportSize.height += m_ScrollPaneView.getHScrollbarHeight();
        }
		return viewportSize;
	}
	
	/**
	 * Passes straight to repaint for the given rectangle.
	 */
	private void validRepaint( int x, int y, int w, int h ) 
	{
		   repaint( x, y, w, h);
		 }
	public void componentHidden(ComponentEvent e) 
    {
    }
    /**
     * When the shared static flag tested here is set, a moved canvas location is turned into the
     * matching scroll position, the negative of its origin.
     */
    public void componentMoved(ComponentEvent e) 
    {
    	// Scroll to the specified point
    	if( pcAnywhere.m_fOnIE )
    	{
	    	Point movedOrigin = getLocation();
	    	m_ScrollPaneView.setScrollPosition( -movedOrigin.x, -movedOrigin.y );
    	}
    }
    public void componentResized(ComponentEvent e) 
    {
    }
    public void componentShown(ComponentEvent e) 
    {
    }

    private void doubleLayout()
    {
        // Lays out, pauses 20 ms on the calling thread, then lays out again so sizes computed in
        // the first pass are used in the second. An interrupt during the pause is ignored.
        m_ScrollPaneView.doLayout();
        try {
            Thread.sleep( 20 ); 
        } catch( InterruptedException e ) { /* do nothing */ }
        m_ScrollPaneView.doLayout();
    }
}
