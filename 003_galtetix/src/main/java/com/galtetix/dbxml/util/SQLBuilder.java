package com.galtetix.dbxml.util;

/** Tools to create SQL. */
public class SQLBuilder {

    private StringBuilder m_buf;
    
    public SQLBuilder() {
        m_buf = new StringBuilder(1024);
    }
       
    /** Add a table to the <tt>from</tt> clause */
    public void addTable(String table) {
        addDBEntity(table);
    }

    /** Add a column to the <tt>select</tt> or <tt>where</tt> clause */
    public void addColumn(String col) {
        addDBEntity(col);
    }
    
    /** Reset the tool */
    public void reset() {
        // Clears the content but keeps the buffer's capacity for reuse.
        m_buf.delete(0, m_buf.length());
    }
    
    // This method goes over the dbentity part by part and add quote if the part
    // indicates a weird char
    private void addDBEntity(String ent) {
        // ent must not be empty. Each dot-separated part is quoted on its own, e.g. 1a.b gives
        // "1a".b; a trailing dot is dropped because no dot is appended once the end is reached.
        int start = 0;
        int next = 0;
        do {
            next = ent.indexOf('.', start);
            next = (next != -1) ? next : ent.length();
            boolean hasWeirdChar = hasWeirdChar(ent, start, next);
            if (hasWeirdChar) m_buf.append('"');
            m_buf.append( ent.substring(start, next).replace("\"", "\"\""));
            if (hasWeirdChar) m_buf.append('"');
            start = next + 1; // ignore the dot
            // Dot is written only when more text follows.
            if (start < ent.length()) m_buf.append('.');
        } while (start < ent.length());
    }
    
    // Valid chars are [a-zA-Z0-9_], and the part must not start with a digit.
    // This method goes over the string and returns true if there is any unexpect char
    //
    // You should place the substring that is between two DOTs (.) for checking
    private boolean hasWeirdChar(String s, int start, int end) {
        // don't start with a digit
        if (Character.isDigit(s.charAt(start))) return true;
        
        char ch;
        for(int i=start; i<end; i++) {
            ch = s.charAt(i);
            if (!isDigit(ch) && !isValidLetter(ch)) return true;
        }
        return false;
    }

    // =[0-9]
    private boolean isDigit(char ch) {
        return (ch >= '0' && ch <= '9');
    }
    
    
    // =[a-zA-Z_]
    private boolean isValidLetter(char ch){
        return (ch >= 'a' && ch <= 'z') || 
               (ch >= 'A' && ch <= 'Z') ||
                ch == '_';
    }
    
    /** Convert input into normalized (as in "normal form" sense) DB entity, i.e.
      * the entity might need to be quoted due to weird char.
      * For instance, <tt>1a.b</tt> would be <tt>"1a".b</tt> if <tt>1a.b</tt> is
      * a tblname.colname.
      */
    public static String normalize(String name) {
        // Uses a fresh builder so the result holds just this one name.
        SQLBuilder sqlb = new SQLBuilder();
        sqlb.addDBEntity(name);
        return sqlb.toString();
    }
    
    /** Append a string at the end of the SQL string being be built. 
     * (This method is useful if you have to add operator or other complex expression */
    public void addString(String str) {
        // Text is appended unchanged, with no quoting.
        m_buf.append(str);
    }

    /** Append a char at the end of the SQL string being be built. 
     * (This method is useful if you have to add operator or other complex expression */
    public void addChar(char ch) {
        m_buf.append(ch);
    }

    /** Return SQL This method is the same as calling <tt>toString()</tt> */
    public String getSQL() {
        return m_buf.toString();
    }

    @Override
    public String toString() {
        return getSQL();
    }
}
