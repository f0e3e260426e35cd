/*
 * An IDocumentHandler under this package's reader name, adding no members.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xsd.IDocumentHandler;

public interface IXMLReader extends IDocumentHandler {
}
