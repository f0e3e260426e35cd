/*
 * Source of document events: the handler passed to setXMLReader receives them once start runs for
 * a TransDef.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xsd.Schema;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

public interface IXMLStreamReader {
  public void setXMLReader(IXMLReader reader);

  public void start(TransDef def)
      throws Exception;

  public Schema getValidationSchema()
      throws Exception;

  public void close() throws Exception;
}
