/*
 * Output side of a transformation. prepare readies it for a TransDef. Rows are written whole, or
 * as a start tag, content and end tag, or as raw text. close reports success or failure.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xsd.Schema;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import org.w3c.dom.Element;

public interface IXMLStreamWriter {
  public void prepare(TransDef def)
      throws Exception;

  public void close(boolean bsucc)
      throws Exception;

  public void writeElement(Element rowEl)
      throws Exception;

  public void writeStartTag(Element rowEl)
      throws Exception;

  public void writeContent(Element rowEl)
      throws Exception;

  public void writeEndTag(Element rowEl)
      throws Exception;

  public void writeDirect(String s)
      throws Exception;

  public Schema getValidationSchema()
      throws Exception;
}
