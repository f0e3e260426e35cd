package com.galtetix.dbxml.xtrans.eng;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * DOM importer to import non-XML data to DOM XML tree which can be used as the XTAN XML data structure
 */
public abstract class DOMImporter {
  public abstract void open(File file) throws Exception;

  //just for hierarchical data
  public abstract Vector getRootElements() throws Exception;

  //just for non-hierarchical data
  public abstract Document buildStruct(String doc_name) throws Exception;

  /**
   * importerID is a fully qualified class name with a no-arg constructor. Any failure, including a
   * class that is not a DOMImporter, returns null, so callers must check.
   */
  public static DOMImporter createImporter(String importerID) {
    DOMImporter importer = null;
    try {
      Class cls = Class.forName(importerID);
      Object obj = cls.newInstance();
      importer = (DOMImporter) obj;
    }
    catch (Exception ignored) {
      importer = null;
    }
    return importer;
  }
}
