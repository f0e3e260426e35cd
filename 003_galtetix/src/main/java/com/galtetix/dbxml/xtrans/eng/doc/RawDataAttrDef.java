package com.galtetix.dbxml.xtrans.eng.doc;

import org.w3c.dom.Node;

/**
 * Structure of attribute
 */
public class RawDataAttrDef extends AttrDef {

  /**
   * Every instance shares this single fixed node name.
   */
  public static String m_rawDataNodeName =
      "com_galtetix_dbxml_xtrans_eng_doc_RawDataAttrDef";

  /**
   * ctor
   */
  public RawDataAttrDef(ElementDef parent) {
    super(parent);
  }

  /**
   * toString()
   */
  @Override
  public String toString() {
    // Shows only the attribute name.
    return this.name;
  }

  /**
   * Load from xml file
   */
  @Override
  public void readFromDOM(Node xmlnode) throws Exception {
    // does not use this
  }

  /**
   * Save self to DOM node
   */
  @Override
  public void writeToDOM(Node xmlnode) throws Exception {
    // does not use this
  }

}
