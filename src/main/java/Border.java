import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

/**
 * Draws the edge of a button: rings of the given thickness in one of the types below, with an
 * empty margin inside them. Subclasses choose the type, thickness and margin in their
 * constructor; ImageButton switches its own border between raised and lowered.
 */
class Border
{
	/** Pressed in: dark top and left edges, light bottom and right edges. */
	public static final int LOWERED = 1;
	/** One flat dark line all round, as for a focus ring. */
	public static final int FLAT    = 2;
	/** Standing out: light top and left edges, dark bottom and right edges. */
	public static final int RAISED  = 3;

	// Any other type draws no edge; the space is still kept.
	private int m_iType       = RAISED;
	private int m_iThickness  = 1;
	private int m_iMargins    = 0;

	/** @param iType LOWERED, FLAT or RAISED */
	public void setType(int iType)
	{
		m_iType = iType;
	}

	/** @param iThickness width of the edge in pixels; negative values count as 0 */
	public void setBorderThickness(int iThickness)
	{
		m_iThickness = Math.max(iThickness, 0);
	}

	/** @param iMargins empty space in pixels between the edge and the content, on every side */
	public void setMargins(int iMargins)
	{
		m_iMargins = Math.max(iMargins, 0);
	}

	/** The space the edge and margin take on each side. */
	public Insets getInsets()
	{
		int iSpace = m_iThickness + m_iMargins;
		return new Insets(iSpace, iSpace, iSpace, iSpace);
	}

	/**
	 * Draws the edge inside the given rectangle; the margin and the content area are left alone.
	 * Raised and lowered edges use the system control colours, outer ring darkest, so a 2 pixel
	 * edge looks like a standard button.
	 */
	public void paint(Graphics g, int x, int y, int width, int height)
	{
		Color saved = g.getColor();

		for (int i = 0; i < m_iThickness; i++)
		{
			// ring i sits i pixels in from the outside
			int left = x + i;
			int top = y + i;
			int right = x + width - 1 - i;
			int bottom = y + height - 1 - i;

			// stop when the rings meet in the middle
			if (right < left || bottom < top)
				break;

			boolean fOuter = (i == 0);
			Color topLeft, bottomRight;

			if (m_iType == RAISED)
			{
				topLeft = fOuter ? SystemColor.controlLtHighlight : SystemColor.controlHighlight;
				bottomRight = fOuter ? SystemColor.controlDkShadow : SystemColor.controlShadow;
			}
			else if (m_iType == LOWERED)
			{
				topLeft = fOuter ? SystemColor.controlDkShadow : SystemColor.controlShadow;
				bottomRight = fOuter ? SystemColor.controlLtHighlight : SystemColor.controlHighlight;
			}
			else if (m_iType == FLAT)
			{
				topLeft = SystemColor.controlDkShadow;
				bottomRight = SystemColor.controlDkShadow;
			}
			else
			{
				break;
			}

			g.setColor(topLeft);
			g.drawLine(left, top, right, top);
			g.drawLine(left, top, left, bottom);

			g.setColor(bottomRight);
			g.drawLine(left, bottom, right, bottom);
			g.drawLine(right, top, right, bottom);
		}

		g.setColor(saved);
	}
}
