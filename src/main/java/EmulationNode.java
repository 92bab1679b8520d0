/**
 * Holds one entry of a parse tree stored as an array of nodes. Each entry has a byte or
 * pseudo-code to match, the array index of the next alternative to try when the match fails, and
 * the index of the first child to walk to when it succeeds. The tables that use it treat index 0
 * as "none" and a negative child as a terminating function number.
 */
class EmulationNode
{
    public static final short NUL = 0;
    public static final short SOH = 1;
    public static final short STX = 2;
    public static final short ETX = 3;
    public static final short EOT = 4;
    public static final short ENQ = 5;
    public static final short ACK = 6;
    public static final short BEL = 7;
    public static final short BS = 8;
    public static final short HT = 9;
    /**
     * Same value as HT, so either name matches a tab byte.
     */
    public static final short TAB = 9;
    public static final short LF = 10;
    public static final short VT = 11;
    public static final short FF = 12;
    public static final short CR = 13;
    public static final short SO = 14;
    public static final short SI = 15;
    public static final short DLE = 16;
    public static final short DC1 = 17;
    public static final short DC2 = 18;
    public static final short DC3 = 19;
    public static final short DC4 = 20;
    public static final short NAK = 21;
    public static final short SYN = 22;
    public static final short ETB = 23;
    public static final short CAN = 24;
    public static final short EM = 25;
    public static final short SUB = 26;
    public static final short ESC = 27;
    public static final short RS = 30;
    public static final short US = 31;
    public static final short SP = 32;
    public static final short DEL = 127;
    /**
     * Pseudo-codes start at 256 so they can never equal a real byte value; the shown tree uses
     * them to accept any byte as an argument, an ANSI numeric argument, a length byte, or the data
     * of that length.
     */
    public static final short ANYBYTE = 256;
    public static final short ANSIARG = 257;
    public static final short BYTECNT = 258;
    public static final short DATA = 259;
    public static final short ANYASCII = 260;

    private short m_code;
    private short m_bro;
    private short m_son;

    public EmulationNode(short code, short bro, short son)
    {
        m_code = code;
        m_bro = bro;
        m_son = son;
    }

    public short getCode()
    {
        return m_code;
    }

    public short getBro()
    {
        return m_bro;
    }

    public short getSon()
    {
        return m_son;
    }
}
