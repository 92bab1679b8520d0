/*
 * A text field whose document refuses any insertion that would push its text past a limit, which
 * the constructor sets to its column count and setLength can change later.
 */
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/*
 * Defines a limited length JTextField
 */
public class JAWTextField extends JTextField
{

    int m_maxChar = -1;

    public JAWTextField(int m) 
    {
        super(m);
        m_maxChar = m;
    }

	public int getLength()
	{
		return m_maxChar;
	}

	public void setLength(int m)
	{
		// A new limit only affects later inserts; any text already held stays as it is.
		m_maxChar = m;
	}

    //
    // This restricts the field to m_maxChar characters.
    //
    protected Document createDefaultModel()
    {
        return new PlainDocument()
        {
            public void insertString(
                int offs, String str, AttributeSet a) 
            throws BadLocationException 
            {
                if (str == null)
                {
                    return;
                }
                // Here getLength() is the document's text length, not the field's method. The
                // whole string is dropped rather than cut short: with a limit of 5 and "abc" held,
                // pasting "def" gives 3 + 3 = 6 > 5, so nothing is inserted.
                if ((getLength() + str.length()) > m_maxChar)
                {
                    return;
                }
                super.insertString(offs, str, a);
            }
        };
    }
}
