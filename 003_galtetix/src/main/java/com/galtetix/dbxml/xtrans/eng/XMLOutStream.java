/*
 * Writes strings to a Writer, optionally replacing the five XML special characters with their
 * entities.
 */
package com.galtetix.dbxml.xtrans.eng;

import java.io.IOException;
import java.io.Writer;

public class XMLOutStream {

	protected Writer out;

	public XMLOutStream(Writer out)	{
		this.out = out;
	}

  /**
   * Parallel tables: the position of a character in suckChars selects its entity in suckStrings.
   */
  protected static String suckChars = "&<>\'\"";
  protected static String[] suckStrings = {"&amp;", "&lt;", "&gt;", "&apos;",
      "&quot;"};

	public void write(String s) throws IOException {
    write(s, false);
  }

  public void write(String s, boolean encoding) throws IOException {
    if (encoding) {
      int lastPos = 0;
      // For "a<b" this writes "a", "&lt;", "b"; text between escapes is written in runs.
      for (int i=0; i<s.length(); i++) {
        char ch = s.charAt(i);
        int suckCharPos = suckChars.indexOf(ch);
        if (suckCharPos != -1) { //ch in suckChars
          writeString(s, lastPos, i-lastPos);
          writeString(suckStrings[suckCharPos]);
          lastPos = i + 1;
        }
      }
      // Writes the tail after the last escape, if any remains.
      if (lastPos <= s.length()-1)
        writeString(s, lastPos, s.length()-lastPos);
    } else {
      writeString(s);
    }
  }

  protected void writeString(String s) throws IOException {
    writeString(s, 0, s.length());
  }
  
  protected void writeString(String s, int begin, int length)
      throws IOException {
    // Zero-length runs, such as between two adjacent escapes, write nothing.
    if (length > 0)
      out.write(s, begin, length);
  }
}
