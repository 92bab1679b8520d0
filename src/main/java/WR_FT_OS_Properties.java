/**
 * Holds a path separator string, a separator character and an OS code. Subclasses fill these
 * protected fields in their constructors, and the getters only return them.
 */
abstract class WR_FT_OS_Properties
   {
      protected String  m_separator;
      protected char    m_separatorChar;
      protected int     m_OS;

      public String getSeparator()
         {
            return m_separator;
         }

      public char getSeparatorChar()
         {
            return m_separatorChar;
         }

      public int getOS()
         {
            return m_OS;
         }
   }
