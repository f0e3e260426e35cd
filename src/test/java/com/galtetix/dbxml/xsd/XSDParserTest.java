/*
 * Parses a small schema holding an annotation, an empty X12_date simple type and a whiteSpace
 * facet, and checks that the element after them is still found.
 */
package com.galtetix.dbxml.xsd;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class XSDParserTest {

    @Test
    void parsesAnnotationWhiteSpaceAndX12DateSchema() throws Exception {
        String xsd = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
            + "<xsd:annotation><xsd:documentation>Orders</xsd:documentation></xsd:annotation>"
            + "<xsd:simpleType name=\"X12_date\"/>"
            + "<xsd:simpleType name=\"Code\"><xsd:restriction base=\"xsd:string\">"
            + "<xsd:whiteSpace value=\"collapse\"/></xsd:restriction></xsd:simpleType>"
            + "<xsd:element name=\"Order\" type=\"Code\"/>"
            + "</xsd:schema>";
        // The parse runs from an in-memory string, and finding Order shows that none of the
        // elements before it stopped the parse.
        Schema schema = new XSDParser().parse(new InputSource(new StringReader(xsd)));
        assertNotNull(schema.getElement("Order"));
    }
}
