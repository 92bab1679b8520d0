/**
 * Recognizes control-character and escape sequences in a byte range by walking a
 * first-child/next-sibling tree stored in a static node table. processSequence takes bytes until
 * one of two things happens: a run of printable text starts at a sequence boundary (reported as
 * function 0, with the text in the data buffer), or a node with a negative son matches, and that
 * son's negation becomes the function number. Bytes matched by pseudo-code nodes fill the argument
 * array, and length-prefixed data fields are copied into the data buffer. Because the walk
 * position and counters persist between calls, a sequence or data field can span several input
 * buffers. After a true result the caller reads the function, arguments, data and bytes consumed
 * through the accessors; after false, all input was consumed.
 */
class EmulationTree
{
    // emulation modes
    private static final byte PC = 0;
    /**
     * Mode set by the constructor; any value other than PC keeps the null-skipping test at the
     * sequence start switched off.
     */
    private static final byte PARTIALPC = 18;

    /**
     * Capacity of m_abArgs; ANYBYTE arguments past this count still advance the match but are not
     * stored.
     */
    private static final short MAX_VAR_ARGS = 15;
    /**
     * Node table currently walked; index 0 is the root, whose son is the first node tried for
     * every new sequence.
     */
    private EmulationNode[] m_EmTree;
    private byte m_bCurEmulation;
    /**
     * Index into m_EmTree of the node the next byte is compared against; it equals the root's son
     * whenever no sequence is in progress, which is how processSequence detects a sequence start.
     */
    private short m_TreePos;
    /**
     * Filled by ANYBYTE and ANSIARG nodes in match order; entries are overwritten, never cleared,
     * from one sequence to the next.
     */
    private byte[] m_abArgs = new byte[MAX_VAR_ARGS]; // 0 - MAX_VAR_ARGS
    private short m_ArgCnt;             // variable to hold argument count
    /**
     * Expected length of the current data field, at most 0x7fff, built by one or two BYTECNT
     * nodes.
     */
    private short m_DataCount;          // variable to hold data count
    /**
     * Set by the first BYTECNT byte and cleared only by resetEmulationTree, so a second BYTECNT in
     * the same sequence adds the high byte instead of starting over.
     */
    private boolean m_fFirstByte;        // first byte of count received
    /**
     * Bytes of the current data field already copied; this lets a field span several
     * processSequence calls.
     */
    private short m_DataRead;           // counter to count amount of data rcv's
    /**
     * Holds either the printable run just found or the current data field; it is replaced, not
     * cleared, so it keeps the last content after a match.
     */
    private byte m_abDataBuffer[];
    /**
     * Zero for printable text, otherwise the negated son of the terminating node.
     */
    private int m_iFnToProcess;         // function to process constant
    /**
     * Reset at the start of each processSequence call; counts every byte taken from the input,
     * including skipped and dropped ones.
     */
    private int m_iBytesProcessed;      // number of bytes processed
    /**
     * Start of the printable run within the caller's array; used only to copy that run.
     */
    private int m_iDisplayIndex;        // index for start of displayable portion

    /**
     * Read only at the sequence start, where it must be true together with PC mode for null bytes
     * to be skipped.
     */
    private boolean m_fInAwSession = false;        //boolean to determine if we're in an AW session
    /**
     * Bit 7 of the second byte of a two-byte length; it keeps its old value when a field uses a
     * one-byte length.
     */
    private boolean m_fDataCountHighBit = false;   //high bit of a two byte count as sent by an AW

    /**
     * Index 0 marks "no brother" in the tables; as the root's brother it also yields function 0
     * for printable text.
     */
    private static final short NULL = 0;
    /**
     * The root node sits at index 0 and is never compared against input itself.
     */
    private static final short ROOT = 0;

    // a negative son is the negated number of the function to process
    private static final EmulationNode s_emTreePartial[] =
    {
        //code, bro, son  node#
        new EmulationNode( EmulationNode.NUL,      NULL,       (short) 1   ),//0
        new EmulationNode( EmulationNode.NUL,      (short) 4,  (short) 2   ),//1
        new EmulationNode( EmulationNode.ANYBYTE,  NULL,       (short) 3   ),//2
        new EmulationNode( EmulationNode.BS,       NULL,       (short) -14 ),//3
        new EmulationNode( EmulationNode.BEL,      (short) 5,  (short) -21 ),//4
        new EmulationNode( EmulationNode.BS,       (short) 6,  (short) -20 ),//5
        new EmulationNode( EmulationNode.HT,       (short) 7,  (short) -3  ),//6
        new EmulationNode( EmulationNode.LF,       (short) 8,  (short) -1  ),//7
        new EmulationNode( EmulationNode.CR,       (short) 9,  (short) -2  ),//8
        new EmulationNode( EmulationNode.ESC,      NULL,       (short) 10  ),//9
        new EmulationNode( (short) 'I',            (short) 15, (short) 11  ),//10
        new EmulationNode( EmulationNode.ANYBYTE,  NULL,       (short) 12  ),//11
        new EmulationNode( EmulationNode.BYTECNT,  NULL,       (short) 13  ),//12
        new EmulationNode( EmulationNode.DATA,     NULL,       (short) 14  ),//13
        new EmulationNode( EmulationNode.ANYBYTE,  NULL,       (short) -34 ),//14
        new EmulationNode( (short) 'S',            (short) 19, (short) 16  ),//15
        new EmulationNode( EmulationNode.ANYBYTE,  NULL,       (short) 17  ),//16
        new EmulationNode( EmulationNode.BYTECNT,  NULL,       (short) 18  ),//17
        new EmulationNode( EmulationNode.DATA,     NULL,       (short) -84 ),//18
        new EmulationNode( (short) 'Y',            (short) 22, (short) 20  ),//19
        new EmulationNode( EmulationNode.BYTECNT,  NULL,       (short) 21  ),//20
        new EmulationNode( EmulationNode.DATA,     NULL,       (short) -48 ),//21
        new EmulationNode( (short) 'Z',            NULL,       (short) -82 ),//22
    };

    /**
     * One node per array index: a node's son is its first child and its bro is the next
     * alternative at the same depth, so each level is a chain walked in bro order until the byte
     * matches. The first level chains NUL, SOH through ACK, BEL, BS, HT, LF, VT, FF, CR, SO, SI,
     * DLE, DC1, ESC and byte 28. The ESC children chain letters in table order, ending at 's'. For
     * example, ESC then 'Z' reaches node 22, whose son -82 selects function 82.
     */
    private static final EmulationNode s_emTreeFull[] =
    {
        //code, bro, son  node#
        new EmulationNode( EmulationNode.NUL      ,NULL        ,(short) 1),    //0
        new EmulationNode( EmulationNode.NUL      ,(short) 23  ,(short) 2),    //1
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 3),    //2
        new EmulationNode( EmulationNode.BS       ,NULL        ,(short) -14),  //3
        new EmulationNode( EmulationNode.BEL      ,(short) 5   ,(short) -21),  //4
        new EmulationNode( EmulationNode.BS       ,(short) 6   ,(short) -22),  //5
        new EmulationNode( EmulationNode.HT       ,(short) 7   ,(short) -3),   //6
        new EmulationNode( EmulationNode.LF       ,(short) 45  ,(short) -1),   //7
        new EmulationNode( EmulationNode.CR       ,(short) 48  ,(short) -2),   //8
        new EmulationNode( EmulationNode.ESC      ,(short) 130 ,(short) 57),   //9
        new EmulationNode( (short) 'I'            ,(short) 79  ,(short) 11),   //10
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 12),   //11
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 13),   //12
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) 14),   //13
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -34),  //14
        new EmulationNode( (short) 'S'            ,(short) 113 ,(short) 16),   //15
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 17),   //16
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 18),   //17
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -84),  //18
        new EmulationNode( (short) 'Y'            ,(short) 22  ,(short) 20),   //19
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 21),   //20
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -48),  //21
        new EmulationNode( (short) 'Z'            ,(short) 135 ,(short) -82),  //22
        new EmulationNode( EmulationNode.SOH      ,(short) 25  ,(short) 24),   //23
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -15),  //24
        new EmulationNode( EmulationNode.STX      ,(short) 28  ,(short) 26),   //25
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 27),   //26
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -16),  //27
        new EmulationNode( EmulationNode.ETX      ,(short) 31  ,(short) 29),   //28
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 30),   //29
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -17),  //30
        new EmulationNode( EmulationNode.EOT      ,(short) 35  ,(short) 32),   //31
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 33),   //32
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 34),   //33
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -18),  //34
        new EmulationNode( EmulationNode.ENQ      ,(short) 38  ,(short) 36),   //35
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 37),   //36
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -19),  //37
        new EmulationNode( EmulationNode.ACK      ,(short) 4   ,(short) 39),   //38
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 40),   //39
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 41),   //40
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 42),   //41
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 43),   //42
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 44),   //43
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -20),  //44
        new EmulationNode( EmulationNode.VT       ,(short) 47  ,(short) 46),   //45
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -23),  //46
        new EmulationNode( EmulationNode.FF       ,(short) 8   ,(short) -24),  //47
        new EmulationNode( EmulationNode.SO       ,(short) 49  ,(short) -25),  //48
        new EmulationNode( EmulationNode.SI       ,(short) 50  ,(short) -26),  //49
        new EmulationNode( EmulationNode.DLE      ,(short) 51  ,(short) -45),  //50
        new EmulationNode( EmulationNode.DC1      ,(short) 9   ,(short) 52),   //51
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 53),   //52
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 54),   //53
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 55),   //54
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 56),   //55
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -81),  //56
        new EmulationNode( EmulationNode.ACK      ,(short) 59  ,(short) 58),   //57
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -78),  //58
        new EmulationNode( EmulationNode.NAK      ,(short) 60  ,(short) -46),  //59
        new EmulationNode( (short) 'A'            ,(short) 62  ,(short) 61),   //60
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -47),  //61
        new EmulationNode( (short) 'B'            ,(short) 64  ,(short) 63),   //62
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -27),  //63
        new EmulationNode( (short) 'C'            ,(short) 66  ,(short) 65),   //64
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -28),  //65
        new EmulationNode( (short) 'D'            ,(short) 71  ,(short) 67),   //66
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 68),   //67
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 69),   //68
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 70),   //69
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -29),  //70
        new EmulationNode( (short) 'E'            ,(short) 72  ,(short) -30),  //71
        new EmulationNode( (short) 'F'            ,(short) 73  ,(short) -31),  //72
        new EmulationNode( (short) 'G'            ,(short) 77  ,(short) 74),   //73
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 75),   //74
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 76),   //75
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -32),  //76
        new EmulationNode( (short) 'H'            ,(short) 10  ,(short) 78),   //77
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -33),  //78
        new EmulationNode( (short) 'J'            ,(short) 81  ,(short) 80),   //79
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -35),  //80
        new EmulationNode( (short) 'K'            ,(short) 84  ,(short) 82),   //81
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 83),   //82
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -36),  //83
        new EmulationNode( (short) 'L'            ,(short) 89  ,(short) 85),   //84
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 86),   //85
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 87),   //86
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 88),   //87
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -153), //88
        new EmulationNode( (short) 'M'            ,(short) 91  ,(short) 90),   //89
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -37),  //90
        new EmulationNode( (short) 'N'            ,(short) 97  ,(short) 92),   //91
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 93),   //92
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 94),   //93
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 95),   //94
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 96),   //95
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -150), //96
        new EmulationNode( (short) 'O'            ,(short) 102 ,(short) 98),   //97
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 99),   //98
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 100),  //99
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) 101),  //100
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -43),  //101
        new EmulationNode( (short) 'P'            ,(short) 104 ,(short) 103),  //102
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -38),  //103
        new EmulationNode( (short) 'Q'            ,(short) 109 ,(short) 105),  //104
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 106),  //105
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 107),  //106
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 108),  //107
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -149), //108
        new EmulationNode( (short) 'R'            ,(short) 15  ,(short) 110),  //109
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 111),  //110
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 112),  //111
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -39),  //112
        new EmulationNode( (short) 'T'            ,(short) 116 ,(short) 114),  //113
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 115),  //114
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -44),  //115
        new EmulationNode( (short) 'U'            ,(short) 122 ,(short) 117),  //116
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 118),  //117
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 119),  //118
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 120),  //119
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 121),  //120
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -85),  //121
        new EmulationNode( (short) 'V'            ,(short) 124 ,(short) 123),  //122
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -41),  //123
        new EmulationNode( (short) 'W'            ,(short) 126 ,(short) 125),  //124
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) -42),  //125
        new EmulationNode( (short) 'X'            ,(short) 19  ,(short) -83),  //126
        new EmulationNode( (short) 't'            ,(short) 140 ,(short) 128),  //127
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 129),  //128
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -151), //129
        new EmulationNode( (short) 28             ,NULL        ,(short) 131),  //130
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 132),  //131
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 133),  //132
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 134),  //133
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -40),  //134
        new EmulationNode( (short) 'm'            ,(short) 127 ,(short) 136),  //135
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 137),  //136
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 138),  //137
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 139),  //138
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -154), //139
        new EmulationNode( (short) 'a'            ,(short) 145 ,(short) 141),  //140
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 142),  //141
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 143),  //142
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 144),  //143
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -155), //144
        new EmulationNode( (short) 'b'            ,(short) 150 ,(short) 146),  //145
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 147),  //146
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 148),  //147
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 149),  //148
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -156), //149
        new EmulationNode( (short) 'c'            ,(short) 155 ,(short) 151),  //150
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 152),  //151
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 153),  //152
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 154),  //153
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -157), //154
        new EmulationNode( (short) 'd'            ,(short) 160 ,(short) 156),  //155
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 157),  //156
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 158),  //157
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 159),  //158
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -158), //159
        new EmulationNode( (short) 'f'            ,(short) 165 ,(short) 161),  //160
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 162),  //161
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 163),  //162
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 164),  //163
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -160), //164
        new EmulationNode( (short) 'e'            ,(short) 166 ,(short) -165), //165
        new EmulationNode( (short) 's'            ,NULL        ,(short) 167),  //166
        new EmulationNode( EmulationNode.ANYBYTE  ,NULL        ,(short) 168),  //167
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 169),  //168
        new EmulationNode( EmulationNode.BYTECNT  ,NULL        ,(short) 170),  //169
        new EmulationNode( EmulationNode.DATA     ,NULL        ,(short) -166), //170
    };

    // EmulationTree constructor
    EmulationTree()
    {
        // Uses the full table while the mode stays PARTIALPC, so null skipping stays off until
        // setFullEmulation sets PC.
        m_EmTree = s_emTreeFull ;// default
        m_bCurEmulation = PARTIALPC;
        // Must follow the table assignment because it reads the root's son from m_EmTree.
        resetEmulationTree();
    } // end EmulationTree constructor

    // set full emulation
    public void setFullEmulation()
    {
        // Does not reset the walk, so m_TreePos keeps its current index into the table now
        // assigned.
        m_EmTree = s_emTreeFull;
        m_bCurEmulation = PC;
    } // end setFullEmulation

    // accessor to obtain current arguments into the emulation tree
    public byte[] getArgs()
    {
        // Returns the internal array itself, so its contents change on the next processSequence
        // call; entries past the current sequence's arguments hold older values.
        return m_abArgs;
    } // end getArgs

    public short getArgCount()
    {
        // resetEmulationTree zeroes the count before processSequence returns true for a
        // terminating node, so after such a match this reads 0 while the argument bytes remain in
        // getArgs.
        return m_ArgCnt;
    }

    // accessor to obtain data buffer from emulation tree
    public byte[] getDataBuffer()
    {
        // Null after a sequence whose data field had length 0, since the first count byte clears
        // it and an empty field allocates nothing.
        return m_abDataBuffer;
    } // end getDataBuffer

    // return function to process constant
    public int getFunctionToProcess()
    {
        // Meaningful only after processSequence returned true; otherwise it still holds the
        // previous result.
        return m_iFnToProcess;
    } // end getFunctionToProcess

    // accessor for number of bytes processed
    public int getBytesProcessed()
    {
        // After a false result this equals iEnd minus the starting offset, because the call
        // returns early only with true.
        return m_iBytesProcessed;
    } // end getBytesProcessed

    // accessor to determine whether the high bit of the last two byte
    //  count of the last data field was set
    public boolean getDataLengthHighBit()
    {
        // Reflects only the most recent two-byte length; resetEmulationTree does not clear it.
        return m_fDataCountHighBit;
    }

    // function to reset emulation tree (ie. main node, varargs etc.)
    private void resetEmulationTree()
    {
        // Leaves the m_abArgs contents, m_abDataBuffer, m_iFnToProcess and the high-bit flag as
        // they are, so results stay readable after a match.
        m_DataCount = 0;
        m_fFirstByte = false;
        m_DataRead = 0;
        // Node 1 in the full table: the head of the first-level chain.
        m_TreePos = m_EmTree[ROOT].getSon();
        m_ArgCnt = 0;
    } // end resetEmulationTree

    // function to determine if input is displayable
    private boolean isDisplayable(short b)
    {
        // Accepts 32 through 126; DEL fails, and so do bytes 0x80 and above, which arrive
        // sign-extended as negative values.
        return (b >= EmulationNode.SP) && (b <= '~');
    } // end isDisplayable

    // isDigit
    private boolean isDigit(short b) { return( (b >= '0') && (b <= '9') ); }


    // function to process the associated data in the to send buffer
    public boolean processSequence(byte[] data, int pOffSet, int iEnd)
    {             //pOffSet is the index of the first byte to process,
                        //iEnd the index after the last one
        boolean fRetry;
        // Counts only this call; the tree position, arguments and any partial data field carry
        // over from the previous call.
        m_iBytesProcessed = 0;
        while( pOffSet < iEnd )
        {
            // The byte is sign-extended, so values 0x80 through 0xFF become negative, never equal
            // a literal node code, and are accepted only by pseudo-code nodes.
            short uc = data[pOffSet++];
            m_iBytesProcessed++;
            // Allows at most one restart from the first-level chain for each input byte after a
            // dead end.
            fRetry = false;

            // Text detection and null skipping apply only between sequences, never inside one.
            if( m_TreePos == m_EmTree[ROOT].getSon() )
            {
                if( ((0 == uc) && (PC == m_bCurEmulation) &&
                                        (m_fInAwSession == true)))  //ignore possible null chars
                {
                    continue;
                }
                else if( isDisplayable( uc))
                {   // start DISPLAYABLE
                    // Example: for input "Hi" followed by CR, the run stops before the CR, two
                    // bytes are copied, getBytesProcessed is 2, and the CR is left for the next
                    // call.
                    m_iDisplayIndex = pOffSet - 1;  // save index number
                    while ((pOffSet < iEnd) && isDisplayable(data[pOffSet]))
                    {
                        m_iBytesProcessed++;
                        pOffSet++;
                    } // end while

                    // At least 1, since the first byte of the run was already found displayable.
                    short uLen = (short)(pOffSet - m_iDisplayIndex);

                    m_abDataBuffer = new byte[uLen];
                    System.arraycopy(data, m_iDisplayIndex, m_abDataBuffer, 0, uLen);

                    // The root's bro is NULL, so printable text is always reported as function 0.
                    m_iFnToProcess = m_EmTree[ROOT].getBro();
                    return( true );
                } //end DISPLAYABLE
            } // end if

            // Inside this loop, break moves on to the next input byte, while continue tests the
            // same byte again at the new m_TreePos.
            while (true)
            {
                EmulationNode enNode = m_EmTree[m_TreePos];

                if( EmulationNode.ANYBYTE == enNode.getCode() )   // any byte is stored as an argument
                {
                    // Beyond MAX_VAR_ARGS the byte still advances the match but is not stored.
                    if( (m_ArgCnt < MAX_VAR_ARGS) )
                    {
                        m_abArgs[m_ArgCnt++] = (byte) uc;
                        // end ANYBYTE
                    }
                }
                else if( EmulationNode.BYTECNT == enNode.getCode() )// byte of a data length
                {
                    // Two consecutive BYTECNT nodes form a little-endian length: the first byte is
                    // the low half, the second the high half.
                    if( m_fFirstByte )
                    {
                        if (0 == (uc & 128))
                        {
                            //high bit clear on second byte of an AW count received
                            m_fDataCountHighBit = false;
                        }
                        else
                        {
                            //high bit set on second byte of an AW count received
                            m_fDataCountHighBit = true;
                        }
                        // uc is sign-extended, so a high byte of 0x81 arrives as -127; with a low
                        // byte of 0x10 the sum wraps to 0x8110 and the mask gives 0x0110, a length
                        // of 272, with the high-bit flag set.
                        m_DataCount += uc << 8;
                        //isolate lower 15 bits of the 2 byte magnitude
                        m_DataCount &= 0x7fff;
                    }
                    else
                    {
                        // Masked to 0 through 255 so a sign-extended byte gives its unsigned
                        // value; a field behind a single BYTECNT node therefore holds at most 255
                        // bytes.
                        m_DataCount = (short) (uc & 0xFF);
                        m_fFirstByte = true;
                        m_DataRead = 0;
                        // Clearing the buffer makes the DATA node allocate a fresh array sized to
                        // this count.
                        m_abDataBuffer = null;
                        // end else
                    }
                    // end BYTECNT
                }
                else if( EmulationNode.DATA == enNode.getCode() ) // data of the length read by BYTECNT
                {
                    // A zero length consumes nothing here; the DATA node then completes on the
                    // same byte that carried the count.
                    if (0 != m_DataCount )
                    {
                        // The outer loop already took this byte, so it is put back and copied as
                        // the first data byte.
                        m_iBytesProcessed--;
                        pOffSet--;

                        if (null == m_abDataBuffer)
                        {
                            // Allocated once per field and filled across calls until m_DataRead
                            // reaches m_DataCount.
                            m_abDataBuffer = new byte[m_DataCount];
                        } // end if

                        short uLen = (short) (iEnd - pOffSet);
                        // Example: a 272-byte field with 100 bytes of input left copies 100 bytes,
                        // leaves 172 for the next call, and breaks below.
                        short uRemain = (short) (m_DataCount - m_DataRead);

                        if (uLen > uRemain)
                        {
                            uLen = uRemain;
                        } // end if

                        System.arraycopy( data, pOffSet, m_abDataBuffer, m_DataRead, uLen);
                        m_DataRead += uLen;
                        pOffSet += uLen;
                        m_iBytesProcessed += uLen;
                        if (m_DataRead != m_DataCount)
                        {
                            // The input is used up at this point, so the outer loop ends and the
                            // call returns false with m_TreePos still on this DATA node.
                            break;
                        }
                    } // end if
                    // end DATA
                }
                else
                {
                    // An ANSIARG node stays current while digits arrive, building a decimal value
                    // in m_abArgs[m_ArgCnt].
                    if( EmulationNode.ANSIARG == enNode.getCode() ) // handling for ANSI color and cursor
                                                                                        // positioning
                    {
                        if( 0 == uc)
                        {  //if first arg value is missing
                          // A null byte is read as the digit '0'.
                          uc = 0x30;  //assume 0 value for parameter
                        } // end if
                        if (isDigit(uc)) {
                            // Example: digits '1' then '2' give 1 and then 1*10+2 = 12 in the
                            // current slot.
                            m_abArgs[m_ArgCnt] =(byte)(m_abArgs[m_ArgCnt] * 10 + uc - 0x30); // ascii correction
                            break;
                        } //end if
                        else
                        {
                            // Any non-digit ends the current argument and clears the next slot.
                            m_ArgCnt += 1;
                            m_abArgs[m_ArgCnt] = 0;  //pre-init next argument to 0
                            if ( ';' == uc)
                            {
                                // A semicolon stays on this node so another argument can follow.
                                break;
                            } // end if ';' separates further arguments

                            // Any other terminator is tested again, without being consumed,
                            // against the son node.
                            if( 0 == (m_TreePos = enNode.getSon()) )   // back to the top
                            {
                                resetEmulationTree();
                                if (fRetry == false)
                                {
                                    fRetry = true;
                                    // One retry tests the byte again from the first-level chain; a
                                    // second dead end drops it.
                                    continue;
                                }
                                break;
                            }
                            continue;
                            //end ANSIARG
                        }
                    }

                    // Literal nodes compare the byte against the node's code; on a mismatch the
                    // brother is tried with the same byte.
                    if( uc != enNode.getCode() )    // no match, try the brother node
                    {
                        m_TreePos = enNode.getBro();
                        // End of the chain: the partial sequence is abandoned and its argument
                        // count and data counters are reset.
                        if( 0 == m_TreePos )//if no match found, iterate thru tree starting
                        {                     //with root's first son to see if we have the
                                                //start of a new sequence
                            resetEmulationTree();
                            if (fRetry == false)
                            {
                                fRetry = true;
                                // The byte that broke the sequence is tested once from node 1 so
                                // it can start a new sequence; the printable-text check at the top
                                // is not rerun for it.
                                continue;
                            }
                            // Second failure for the same byte: it is dropped but still counted as
                            // processed.
                            break;
                        }
                        continue;

                    }   // match has occurred
                }
                // A negative son ends the sequence; for example, ESC followed by 'Z' matches node
                // 9 and then node 22, whose son -82 gives function 82.
                if( enNode.getSon() < 0 )
                {
                    m_iFnToProcess = -enNode.getSon();//make fn to process positive
                    // Resetting before returning means the next call starts at the root.
                    resetEmulationTree();
                    return( true );  //terminator found
                }
                // A zero son ends the walk without a function and restarts from the root, as a
                // mismatch does.
                if( 0 == (m_TreePos = enNode.getSon()) )
                {
                    resetEmulationTree();
                    if (fRetry == false)
                    {
                        fRetry = true;
                        continue;
                    }
                    break;
                }
                // stay on the same byte only for an empty data field
                if( (EmulationNode.DATA != m_EmTree[m_TreePos].getCode()) || (0 != m_DataCount) )
                {
                    // Breaking reads the next byte for the son node. For an empty data field the
                    // loop runs again instead: after ESC and 'Y', a count byte of 0 finishes
                    // function 48 with no further input and leaves the data buffer null.
                    break;
                }
            }
        }

        // Reached only once all input is used: either a sequence is still open, with its state
        // kept for the next call, or the bytes were skipped or dropped.
        return( false );
    } // end processSequence

} // end EmulationTree
