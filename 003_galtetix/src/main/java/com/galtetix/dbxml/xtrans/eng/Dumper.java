/*
 * Writes document events from a stream reader to a PrintStream as XML markup. run registers this
 * object as the reader's handler and then starts it, so tags and text are printed in the order the
 * reader sends callbacks. Names, attribute values and text are printed unchanged, and the encoding
 * argument does not affect output.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.Attributes;

public class Dumper implements IXMLReader {
  protected XMLOutStream out;
  protected boolean suppressCR = false;
  private PrintStream printOut;

  public Dumper(PrintStream out) {
    this.out = new XMLOutStream(new PrintWriter(out));
    this.printOut = out;
  }

  public void run(TransDef def, IXMLStreamReader sr) throws Exception {
    // The handler must be set before start, or the events have nowhere to go.
    sr.setXMLReader(this);
    sr.start(def);
  }

  public void setSupressCR(boolean b) {
    suppressCR = b;
  }

  public void startDocument() throws Exception {
  }

  public void endDocument() throws Exception {
  }

  public void startElement(String name, Attributes atts) throws Exception {
    print('<', false);
    print(name, false);

    for (int i = 0; i < atts.getLength(); i++) {
      print(' ', false);
      print(atts.getQName(i), false);
      print("=\"", false);
      print(atts.getValue(i), true);
      print('"', false);
    }

    print('>', false);
  }

  public void endElement(String name) throws Exception {
    print("</", false);
    print(name, false);
    print('>', false);
    // With suppressCR set, no newline follows end tags.
    if (!suppressCR) {
      print('\n', false);
    }
  }

  public void characters(char ch[], int start, int length) throws Exception {
    String str = new String(ch, start, length);
    // Only a chunk that is exactly "\n" is skipped, so "\r\n" or text containing newlines is still
    // printed.
    if (suppressCR && str.equals("\n")) {
      return;
    }
    print(str, true);
  }

  private void print(char ch, boolean encoding) throws Exception {
    String str = ch + "";
    printOut.print(str);
  }

  private void print(String str, boolean encoding) throws Exception {
    printOut.print(str);
  }

}
