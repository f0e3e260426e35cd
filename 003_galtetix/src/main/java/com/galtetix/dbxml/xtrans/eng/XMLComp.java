/*
 * Compares two XML files node by node in document order, parsing each with external entities off
 * and walking both with SHOW_ALL node iterators. Nodes must match in type, name and value, and
 * elements must hold the same attributes, looked up by name so attribute order does not matter.
 * Whitespace text and comments take part too, so formatting differences count as a mismatch. A DOM
 * without traversal support raises DBXMLException.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

public class XMLComp {
  public static boolean comp(File f1, File f2) throws Exception {
    Document doc1 = buildDOM(f1);
    Document doc2 = buildDOM(f2);
    if (doc1 instanceof DocumentTraversal) {
      NodeIterator ni1 =
        ((DocumentTraversal)doc1).createNodeIterator(doc1, NodeFilter.SHOW_ALL, null, false);
      NodeIterator ni2 =
        ((DocumentTraversal)doc1).createNodeIterator(doc2, NodeFilter.SHOW_ALL, null, false);
      while (true) {
        Node n1 = ni1.nextNode();
        Node n2 = ni2.nextNode();
        // Both iterators must end together; one ending first means the files differ.
        if (n1 == null && n2 == null)
          break;
        if (n1 == null || n2 == null || !compNode(n1, n2))
          return false;
      }
      return true;
    }
    else
      throw new DBXMLException(new LocalizableString(ResourceKey.XMLComp_TraversalNotSupported));
  }

  private static boolean compNode(Node n1, Node n2) {
    // Element values are null, so differing content shows up on the text nodes that follow in the
    // iteration.
    if (n1.getNodeType() != n2.getNodeType())
      return false;
    if (!compStr(n1.getNodeName(), n2.getNodeName()))
      return false;
    if (!compStr(n1.getNodeValue(), n2.getNodeValue()))
      return false;
    if (n1.getNodeType() == Node.ELEMENT_NODE)
      return compAttrs((Element)n1, (Element)n2);
    return true;

  }

  private static boolean compAttrs(Element e1, Element e2) {
    // Equal counts plus every attribute of e1 found and equal in e2 means the two sets match.
    if (e1.getAttributes().getLength() != e2.getAttributes().getLength())
      return false;
    NamedNodeMap attrs = e1.getAttributes();
    for (int i=0; i<attrs.getLength(); i++) {
      Node n1 = attrs.item(i);
      Node n2 = e2.getAttributeNode(n1.getNodeName());
      if (n2 == null || !compNode(n1,n2))
        return false;
    }
    return true;
  }

	private static boolean compStr(String s1, String s2) {
    // Two nulls are equal; a single null never equals a string.
    if (s1 == null && s2 == null)
      return true;
    if (s1== null)
      return false;
    if (s2 == null)
      return false;
		return s1.equals(s2);
	}

  private static Document buildDOM(File f) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // do not resolve external entities
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    return builder.parse(f);
  }
}
