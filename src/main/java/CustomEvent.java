import java.awt.AWTEvent;

/**
 * An event that dialogs and the connection UI send to a component with dispatchEvent to tell it
 * what happened. The receiver reads the id in its processEvent:
 * <ul>
 * <li>2000 close the wait-for-host dialog</li>
 * <li>2001 end the session</li>
 * <li>2002 dialog dismissed, nothing to do but give the focus back</li>
 * <li>2003 end the session and override the host's close action</li>
 * <li>2004 restart the host</li>
 * </ul>
 * The ids lie above AWTEvent.RESERVED_ID_MAX, so dispatchEvent passes them on to processEvent
 * with no mask of their own, as long as the receiver has some listener or enabled event mask
 * (every dialog and the scroll pane view do).
 */
class CustomEvent extends AWTEvent
{
	/**
	 * @param source the object sending the event
	 * @param id     one of the ids listed above
	 */
	CustomEvent(Object source, int id)
	{
		super(source, id);
	}
}
