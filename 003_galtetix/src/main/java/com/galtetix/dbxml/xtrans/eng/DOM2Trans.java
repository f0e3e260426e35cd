/*
 * Rebuilds a TransDef's element tree from a DOM Element. The public convert clears the document
 * definition, then the private convert recurses through the tree and adds one ElementDef per DOM
 * element, each holding an AttrDef per attribute.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DOM2Trans {

  public DOM2Trans() {
  }

  //convert Element tree to ElementDef tree
  public static void convert(Element element, TransDef def) {
    // Clearing first stops repeated conversions into the same TransDef from piling up old nodes.
    def.docDef.childElements.removeAllElements();
    def.docDef.attributes.removeAllElements();
    convert(def.docDef, element);
  }

  private static void convert(ElementDef parent, Element element) {
    ElementDef newElementDef = new ElementDef(parent);
    newElementDef.name = element.getTagName();

    //add to parent's list
    parent.childElements.add(newElementDef);

    //parse attributes

    NamedNodeMap attrs = element.getAttributes();

    for (int i = 0; i < attrs.getLength(); i++) {
      Node attr = attrs.item(i);

      AttrDef newAttrDef = new AttrDef(parent);
      newAttrDef.name = attr.getNodeName();

      // If setValue rejects the value, the attribute is still added, only without a value.
      try {
        newAttrDef.setValue(attr.getNodeValue());
      }
      catch (Exception ignored) {
      }

      newElementDef.attributes.add(newAttrDef);
    }

    //iterate children - only consider element nodes. for other data nodes, skip them.

    for (Node i = element.getFirstChild(); i != null; i = i.getNextSibling()) {
      // Text, comment and other non-element nodes are dropped, so character content is not carried
      // over.
      if (i.getNodeType() == Node.ELEMENT_NODE) {
        convert(newElementDef, (Element) i);
      }
    }
  }

}
