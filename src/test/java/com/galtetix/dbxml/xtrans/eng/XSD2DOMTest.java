/*
 * Checks that XSD2DOM builds a sample structure for a schema whose element type contains itself,
 * and that it stops after one nested level instead of recursing.
 */
package com.galtetix.dbxml.xtrans.eng;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XSD2DOMTest {

    @Test
    void recursiveTreeTypeBuildsOneNestedLevel(@TempDir Path dir) throws Exception {
        // NodeType holds an optional, repeatable node of type NodeType, so the type refers to
        // itself.
        File xsd = Files.writeString(dir.resolve("tree.xsd"),
            "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='node' type='NodeType'/>"
            + "<xs:complexType name='NodeType'><xs:sequence>"
            + "<xs:element name='node' type='NodeType' minOccurs='0' maxOccurs='unbounded'/>"
            + "</xs:sequence><xs:attribute name='id'/></xs:complexType>"
            + "</xs:schema>").toFile();
        XSD2DOM importer = new XSD2DOM();
        importer.open(xsd);
        Document doc = importer.buildStruct("node");
        Element root = doc.getDocumentElement();
        assertTrue(root.hasAttribute("id"));
        // getElementsByTagName counts all descendants, so exactly one node element shows that the
        // nested node holds no further node.
        assertEquals(1, root.getElementsByTagName("node").getLength());
    }
}
