import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Display updates the session makes in response to the host.
 */
interface IRemoteDisplay
{
	/** set the host screen resolution and allocate the shadow image */
	public void setHostResolution( Dimension resolution);
	/** install a new color model for the host pixels */
	public void setColorModel( byte[] pixPalette, boolean useAvgPalette, int bitsPerPixel,
			int displayType, boolean reversePixelOrder);
	/** draw a bitmap of width*height pixels at x, y of the host screen */
	public void drawBitmap( int width, int height, byte [] data, int x, int y);
	/** move the fast host frame */
	public void drawFastBorder( Rectangle framerect, int a, int b, Rectangle cliprect);
	/** scroll the view to a host window that lies outside the viewport */
	public void windowTracking( Rectangle window);
	/** build the cursor from the host's mask and image bitmaps */
	public void updateCursorShape( int cursorWidth, int cursorHeight, byte image[], int offset,
			Point hotspot);
	/** place the client cursor at the host cursor position */
	public void hostMouseMove( Point point);
	/** center the frame, if it is centered on first display */
	public void centerFrame();
	/** show the frame */
	public void showDisplay();
	/** clear the display panel */
	public void clearDisplayPanel();
	/** close the frame */
	public void closeFrame();
}
