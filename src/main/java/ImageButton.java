import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.GrayFilter;
import javax.swing.JComponent;

/**
 * A toolbar button that shows an image inside a raised edge, and a lowered edge while it is down.
 * <p>
 * The button state is 0 when the button is up and 1 when it is down. A latching button (one
 * that toggles, such as the screen scaling and scrolling buttons) also keeps a latch: each click
 * flips it, and the button stays down while it is set. The state is brought up to date in
 * processMouseEvent before the mouse listeners run, so a listener's mouseReleased already reads
 * the new state.
 * <p>
 * Any image may be given, including null or one that has not finished loading. The size comes
 * from the image once it is known; until then the image area is taken as 16x16 (the size of the
 * toolbar images), which makes a 20x20 button, the spacing the toolbar places its buttons at.
 */
class ImageButton extends JComponent
{
	/** Image area assumed while the image's size is not known. */
	private static final int DEFAULT_IMAGE_SIZE = 16;

	private Image   m_UnarmedImage;             // shown while the button is up
	private Image   m_ArmedImage;               // shown while the button is down
	private Image   m_DisabledImage = null;     // grey copy of the image shown when disabled
	private Image   m_DisabledSource = null;    // the image m_DisabledImage was made from
	private String  m_Text;                     // tooltip text
	private boolean m_fLatching;                // true: each click toggles the latch
	private boolean m_fCurrentlyOn = false;     // the latch
	private boolean m_fPressed = false;         // a mouse button went down on this button
	private int     m_iButtonState = 0;         // 0 up, 1 down
	private Border  m_Border = new Border();

	/**
	 * @param image     image for both the up and the down state; may be null
	 * @param fLatching true for a button that toggles on each click
	 * @param text      text for the tooltip, returned by getText
	 */
	ImageButton(Image image, boolean fLatching, String text)
	{
		m_UnarmedImage = image;
		m_ArmedImage = image;
		m_fLatching = fLatching;
		m_Text = text;

		m_Border.setBorderThickness(2);
		m_Border.setMargins(0);

		setOpaque(true);

		// handle presses even when nobody listens to this button
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/** The tooltip text given to the constructor. */
	public String getText()
	{
		return m_Text;
	}

	/** @return 1 while the button is down, 0 while it is up */
	public int getButtonState()
	{
		return m_iButtonState;
	}

	/** Shows the button down (1) or up (0); the latch is left as it is. */
	public void setButtonState(int iState)
	{
		m_iButtonState = iState;
		repaint();
	}

	/** Sets the latch; the shown state is left as it is. */
	public void setLatchState(boolean fOn)
	{
		m_fCurrentlyOn = fOn;
	}

	/** Toggles the latch, for callers that change the shown state themselves. */
	public void flipCurrentlyOn()
	{
		m_fCurrentlyOn = !m_fCurrentlyOn;
	}

	/** Replaces the image shown while the button is up; may be null. */
	public void setUnarmedImage(Image image)
	{
		m_UnarmedImage = image;
		repaint();
	}

	/** Replaces the image shown while the button is down; may be null. */
	public void setArmedImage(Image image)
	{
		m_ArmedImage = image;
		repaint();
	}

	/** The image size (or the default while it is not known) plus the edge on each side. */
	public Dimension getPreferredSize()
	{
		Insets insets = m_Border.getInsets();
		Dimension size = getImageSize(m_UnarmedImage);

		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		return size;
	}

	/**
	 * Updates the state before the listeners hear of the event. A press shows the button down.
	 * The release that ends it flips the latch of a latching button and shows the button down
	 * when the latch is set, up otherwise. The release counts wherever the pointer is, because
	 * the toolbar acts on every release. A disabled button does not change, except that a press
	 * interrupted by disabling is undone.
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			if (isEnabled())
			{
				m_fPressed = true;
				m_iButtonState = 1;
				repaint();
			}
		}
		else if (e.getID() == MouseEvent.MOUSE_RELEASED)
		{
			if (m_fPressed)
			{
				m_fPressed = false;

				if (isEnabled() && m_fLatching)
					m_fCurrentlyOn = !m_fCurrentlyOn;

				m_iButtonState = m_fCurrentlyOn ? 1 : 0;
				repaint();
			}
		}

		super.processMouseEvent(e);
	}

	protected void paintComponent(Graphics g)
	{
		int width = getWidth();
		int height = getHeight();
		boolean fDown = (m_iButtonState == 1);

		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);

		m_Border.setType(fDown ? Border.LOWERED : Border.RAISED);
		m_Border.paint(g, 0, 0, width, height);

		Image image = fDown ? m_ArmedImage : m_UnarmedImage;
		if (null == image)
			return;

		if (!isEnabled())
			image = getDisabledImage(image);

		// center the image inside the edge, one pixel down and right while pressed
		Insets insets = m_Border.getInsets();
		Dimension imageSize = getImageSize(image);
		int x = insets.left + (width - insets.left - insets.right - imageSize.width) / 2;
		int y = insets.top + (height - insets.top - insets.bottom - imageSize.height) / 2;
		if (fDown)
		{
			x++;
			y++;
		}

		// with this as observer, the button repaints when a loading image arrives
		g.drawImage(image, x, y, this);
	}

	/** The size of the image, or the default size while it is null or not loaded. */
	private Dimension getImageSize(Image image)
	{
		int width = -1, height = -1;

		if (null != image)
		{
			width = image.getWidth(this);
			height = image.getHeight(this);
		}

		if (width <= 0 || height <= 0)
		{
			width = DEFAULT_IMAGE_SIZE;
			height = DEFAULT_IMAGE_SIZE;
		}

		return new Dimension(width, height);
	}

	/** A grey copy of the image, made once per image. */
	private Image getDisabledImage(Image image)
	{
		if (image != m_DisabledSource)
		{
			m_DisabledImage = GrayFilter.createDisabledImage(image);
			m_DisabledSource = image;
		}
		return m_DisabledImage;
	}
}
