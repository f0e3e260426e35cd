/*
 * Holds project settings as string properties, saved as the attributes of one DOM element. The
 * constructor seeds defaults, readFromDOM replaces all of them with the node's attributes, and
 * writeToDOM writes every property back as an attribute.
 */
package com.galtetix.dbxml.xtrans.eng.doc;

import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Persist with XML storage
 */
public class ProjectProperty extends Properties implements IXMLPersist {

  /**
   * Default keys, paired by index with setGeneData; both arrays must keep the same length and
   * order.
   */
  private String[] GeneralSet = {
    "com.miritix.xtrans.eng.strongTyping",
    "com.miritix.xtrans.debug",
    "com.miritix.xtrans.stream",
    "com.miritix.xtrans.eng.edi.validateInput",
    "com.miritix.xtrans.defEncoding",
    "com.miritix.xtrans.eng.logAndContinue",
    "com.miritix.xtrans.eng.transaction"
  };
  private String[] setGeneData = {"true", "true", "true", "false", "UTF-8", "false", "none"};

  public ProjectProperty() {
    int i = 0;
    for (i = 0; i < GeneralSet.length; i++) {
      // Each key gets the value at the same index, so the "stream" key defaults to "true" and the
      // encoding to "UTF-8".
      this.setProperty(GeneralSet[i], setGeneData[i]);
    }
  }

  /**
   * Load from xml file
   */
  @Override
  public void readFromDOM(Node xmlnode) throws Exception {
    Element element = (Element) xmlnode;
    NamedNodeMap attrMap = element.getAttributes();
    // Clearing first means any default not present as an attribute is lost, not kept.
    this.clear();
    for (int i = 0; i < attrMap.getLength(); i++) {
      Node attrNode = attrMap.item(i);
      this.setProperty(attrNode.getNodeName(), attrNode.getNodeValue());
    }
  }

  /**
   * Save self to DOM node
   */
  @Override
  public void writeToDOM(Node xmlnode) throws Exception {
    Element element = (Element) xmlnode;
    Enumeration propKey = this.propertyNames();
    while (propKey.hasMoreElements()) {
      String key = propKey.nextElement().toString();
      // An attribute that already exists on the element is overwritten, and other attributes are
      // left in place.
      element.setAttribute(key, this.getProperty(key));
    }
  }

}
