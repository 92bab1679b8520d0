import java.util.LinkedList;

/**
 * Synchronized first-in first-out queue of objects.
 */
class Queue
{
	/** Queued objects, the oldest first */
	private LinkedList<Object> m_List = new LinkedList<Object>();

	/**
	 * Adds an object at the end of the queue.
	 */
	public synchronized void enqueue(Object obj)
	{
		m_List.addLast(obj);
	}

	/**
	 * Removes and returns the oldest object. Does not wait: an empty queue returns null, so
	 * callers check isEmpty first.
	 */
	public synchronized Object dequeue()
	{
		if (m_List.isEmpty())
			return null;
		return m_List.removeFirst();
	}

	/**
	 * Returns true if the queue holds no objects.
	 */
	public synchronized boolean isEmpty()
	{
		return m_List.isEmpty();
	}
}
