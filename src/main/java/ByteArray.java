/**
 * A growable byte buffer in which m_appendPos counts the valid bytes, while m_array may be null
 * (empty) or sized exactly to fit. Appends extend it at the end, behead cuts bytes off the front,
 * and bytes returns a trimmed copy of the content.
 */
class ByteArray {
	private byte[] m_array;
	private int m_appendPos;
	
	ByteArray() {
		m_array = null;
		m_appendPos = 0;
	}
	
	ByteArray(int size) {
		m_array = new byte[size];
		m_appendPos = 0;
	}
	
	ByteArray(byte[] data) {
		set(data);
	}
	
	public int length() {
		if (m_array == null)
			return 0;
		else
			return m_appendPos;
	}
	
	private void realloc(int growto) {
		byte[] grown = new byte[growto];
		System.arraycopy(m_array, 0, grown, 0, m_array.length);
		m_array = grown;
	}
	
	/**
	 * Removes the first pos bytes and returns them. With 10 bytes held, behead(8) returns 8 bytes
	 * and keeps 2; pos below 1 returns null and changes nothing.
	 */
	public byte[] behead(int pos) {
	  byte[] head = null;
	  if(pos < 1) return head;
	  //If there aren't more bytes than requested, send them all and clear ourself.
	  if(m_appendPos <= pos) {
		  head = m_array;
		  m_array = null;
		  m_appendPos = 0;
		  return head;
	  }
	  //The head is the first pos bytes
	  head = new byte[pos];
	  System.arraycopy(m_array, 0, head, 0, pos);
	  //The new value is the rest.
	  byte[] rest = new byte[m_appendPos-pos];
	  System.arraycopy(m_array, pos, rest, 0, rest.length);
	  m_array = rest;
	  if(m_appendPos < pos) m_appendPos = 0;
	  else m_appendPos -= pos;
	  return head;
	}
	
	public void append(byte data) {
		if (m_array == null) {
			m_array = new byte[1];
		} else if (m_appendPos >= m_array.length) {
			realloc(m_array.length + 1);
		}
		m_array[m_appendPos] = data;
		++m_appendPos;
	}
	
	/**
	 * Writes least significant byte first, so 0x01020304 appends 04 03 02 01.
	 */
	public void append(int data) {
		append((byte) (data & 0xFF));
		append((byte) ((data >> 8) & 0xFF));
		append((byte) ((data >> 16) & 0xFF));
		append((byte) ((data >> 24) & 0xFF));
	}
	
	public void append(byte[] data) {
		if (m_array == null) {
			m_array = new byte[data.length];
		} else if (m_appendPos >= m_array.length - data.length) {
			realloc(m_array.length + data.length);
		}
		System.arraycopy(data, 0, m_array, m_appendPos, data.length);
		m_appendPos += data.length;
	}
	
	public void set(byte[] data) {
		m_array = new byte[data.length];
		System.arraycopy(data, 0, m_array, 0, data.length);
		m_appendPos = m_array.length;
	}
	
	/**
	 * An empty buffer gives null, not a zero-length array.
	 */
	public byte[] bytes()  {
		if (m_appendPos < 1)
			return null;
		byte[] bytes = new byte[m_appendPos];
		System.arraycopy(m_array, 0, bytes, 0, m_appendPos);
		return bytes;
	}
	
	public void clear() {
	  m_array = null;	
	  m_appendPos = 0;
	}
}
