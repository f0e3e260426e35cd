/*
 * Contract for definitions that load their state from, and save it to, one DOM node.
 */
package com.galtetix.dbxml.xtrans.eng.doc;

import org.w3c.dom.Node;

/**
 * Persist with XML storage
 */
public interface IXMLPersist {
  public void readFromDOM(Node xmlnode) throws Exception;

  public void writeToDOM(Node xmlnode) throws Exception;
}
