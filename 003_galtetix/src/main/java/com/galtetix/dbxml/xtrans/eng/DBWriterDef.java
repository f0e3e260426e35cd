/*
 * Holds the database writer's settings (table truncation, connection number, batching, data-type
 * readiness) and copies them to and from the attributes of a DOM element through readFromDOM and
 * writeToDOM. Reading sets all four fields, so a missing attribute gives a fixed fallback rather
 * than keeping the earlier value.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.IXMLPersist;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DBWriterDef implements IXMLPersist {
  public boolean m_truncateTable = false;
  private static final String TABLE_TRUNCATION = "truncate-table";
  public int m_connectionNumber = 1;
  public boolean m_batchSwitch = false;
  private static final String CONNECTION_NUMBER = "connection-number";
  private static final String BATCH_SWITCH = "batch-switch";
  public boolean m_dataTypeReady = true;
  private static final String DATA_TYPE_READY = "data-type-ready";

  public DBWriterDef() {
  }

  @Override
  public void readFromDOM(Node xmlnode) throws Exception {
    Element element = (Element) xmlnode;

    String attrValue = element.getAttribute(TABLE_TRUNCATION);
    m_truncateTable = attrValue.equals("true");

    attrValue = element.getAttribute(CONNECTION_NUMBER);

    // An absent attribute reads as an empty string, so parseInt throws and the exception is
    // swallowed. The value therefore stays 1 for "" or "abc", and "0" also leaves 1, while "3"
    // gives 3.
    m_connectionNumber = 1;

    try {
      int value = Integer.parseInt(attrValue);
      if (value != 0) {
        m_connectionNumber = value;
      }
    }
    catch (Exception ignored) {
    }

    attrValue = element.getAttribute(BATCH_SWITCH);
    m_batchSwitch = attrValue.equals("true");

    attrValue = element.getAttribute(DATA_TYPE_READY);
    // Unlike the field's default of true, a missing attribute here gives false.
    m_dataTypeReady = attrValue.equals("true");
  }

  @Override
  public void writeToDOM(Node xmlnode) throws Exception {
    Element element = (Element) xmlnode;

    element.setAttribute("xmlns:sxtdb", "http://www.galtetix.com/xtrans/xtranseng/db");
    element.setAttribute("xmlns", "http://www.galtetix.com/xtrans/xtranseng/db");

    xmlnode.getOwnerDocument();

    // Only true is written, and an absent attribute reads back as false, so the value survives a
    // round trip.
    if (m_truncateTable) {
      element.setAttribute(TABLE_TRUNCATION, "true");
    }

    element.setAttribute(CONNECTION_NUMBER, String.valueOf(m_connectionNumber));

    element.setAttribute(BATCH_SWITCH, String.valueOf(m_batchSwitch));

    element.setAttribute(DATA_TYPE_READY, String.valueOf(m_dataTypeReady));
  }
}
