import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * This object is used to draw the tooltip box.
 */
class Tooltip extends Canvas implements ITimerHandler, MouseMotionListener
{
	private String						m_Text			= null;							// The string to display
	private Dimension					m_Size			= new Dimension(0, 16);			// Size of this object (not including the border)
	private static final int			SIDE_GAP		= 3;							// The number of pixels to display to the left and right of string(tip) in the tooltip
	private Timer						m_ShowTooltipTimer			= null;				// If not null, the timer waiting to display the tooltip
	private Timer						m_HideTooltipTimer			= null;				// If not null, the timer waiting to hide the tooltip
	private static final int			PRESHOW_TOOLTIP_DELAY		= 1000;				// The amount of time the mouse must hover over the control before the tooltip is displayed
	private static final int			DISPLAY_TOOLTIP_TIME		= 5000;				// The amount of time to display the tooltip before automatically removing it


	
	Tooltip()
	{
		setBackground(Color.yellow);											// set the background color
		addMouseMotionListener(this);											// Listen for the mouse moving across the form
	}
	
	
	/**
	 * Repaints without erasing the background first; just calls paint.
	 * @param g Graphics object that 'points' to the graphics context for the form
	 */
	public void update(Graphics g)
	{
		// Skipping the default clear avoids flicker; paint draws only the border and the text over
		// the yellow background.
		paint(g);
	}
	
	
	/**
	 * Paints the rectangle and string over the control
	 * @param g Graphics object that 'points' to the graphics context for the form
	 */
	public void paint(Graphics g)
	{
		// Width and height are reduced by one because drawRect covers width+1 by height+1 pixels,
		// so this keeps the border inside the component.
		g.drawRect(0, 0, m_Size.width-1, m_Size.height-1);						// draw the border
		// The baseline of 12 is fixed, so the text is placed for the fixed 16-pixel height and not
		// from the font's metrics.
		g.drawString(m_Text, SIDE_GAP, 12);										// draw the text
	}
	
	
	/**
	 * Called by the owning control to change the text contained in the tooltip
	 * @param NewToolTip - A string containing the new text.
	 */
	public void setText(String NewToolTip)
	{
		m_Text = NewToolTip;																// store the new text
		Graphics g = getGraphics();															// get the graphics context of this control
		if (null != g)																		// see if we got a valid object back
		{
			// The 6 matches SIDE_GAP on both sides (3 + 3); a 40-pixel string gives a width of 46.
			// When the component has no graphics context yet, only the text is stored and the size
			// stays as it was.
			m_Size.width =  6 + g.getFontMetrics().stringWidth(m_Text);						// resize the control to fit the new text
			setSize(m_Size);																// set the new size of the control
			repaint();																		// repaint the new text
		}
	}
	
	
	/**
	 * Called by the layout manager when trying to layout the components in the dialog
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(m_Size.width, m_Size.height);
	}
	
	
	/**
	 * Starts the timer that when expired will display the infotip
	 */
	public void startShowTooltipTimer()
	{
		// Stopping both timers first means only one timer is ever live, and a new hover restarts
		// the full delay.
		stopTooltipTimers();
		m_ShowTooltipTimer = new Timer(this);
		m_ShowTooltipTimer.setPulse(PRESHOW_TOOLTIP_DELAY);
		m_ShowTooltipTimer.start();
	}
	
	
	/**
	 * Starts the timer that when expired will hide the infotip.
	 */
	public void startHideTooltipTimer()
	{
		stopTooltipTimers();
		m_HideTooltipTimer = new Timer(this);
		m_HideTooltipTimer.setPulse(DISPLAY_TOOLTIP_TIME);
		m_HideTooltipTimer.start();
	}
	
	
	/**
	 * Stops both timers if they are running.
	 */
	public void stopTooltipTimers()
	{
		if (null != m_ShowTooltipTimer)						// only stop a timer thats was started
		{
			m_ShowTooltipTimer.stop();
			m_ShowTooltipTimer = null;
		}
		if (null != m_HideTooltipTimer)						// only stop a timer thats was started
		{
			m_HideTooltipTimer.stop();
			m_HideTooltipTimer = null;
		}
	}

	
	/**
	 * The timer pulsed and we need to either show the tooltip or hide it
	 * @param obj - The timer that pulsed.
	 */
	public void timerPulse(Timer obj)
	{
		// Locking on the timer itself makes this handler wait for any other code holding that
		// timer's monitor. It does not protect the fields of this Tooltip.
		synchronized (obj)
		{
			// A pulse from a timer that was already stopped and replaced matches neither field, so
			// it is ignored.
			if (obj == m_ShowTooltipTimer)					// the tooltip timer?
			{
				setVisible(true);								// show the tooltip
				// This replaces the show timer with a hide timer, so the tooltip goes away by
				// itself after DISPLAY_TOOLTIP_TIME.
				startHideTooltipTimer();						// and prepare for the hide
			}
			else if (obj == m_HideTooltipTimer)				// the hide tooltip timer?
			{
				setVisible(false);								// hide the infotip
				stopTooltipTimers();
			}

		}
	}
	
	public void timerStarted(Timer obj) {}
	public void timerStopped(Timer obj) {}
	public void timerExpired(Timer obj) {}

	/**
	 * Any mouse movement over the tooltip hides it. The timers keep running.
	 */
	public void mouseDragged(MouseEvent e)  {  setVisible(false); }
	public void mouseMoved(MouseEvent e)    {  setVisible(false); }
	
}
