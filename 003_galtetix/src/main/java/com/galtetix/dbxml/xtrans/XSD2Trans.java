/*
 * Builds a transformation definition's element tree from an XSD element by recursion: each schema
 * element becomes an ElementDef under its parent, and its children come from a sequence that is
 * the first node of its complex type.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.xsd.ComplexType;
import com.galtetix.dbxml.xsd.Sequence;
import com.galtetix.dbxml.xsd.XSDElement;
import com.galtetix.dbxml.xsd.XSDNode;
import com.galtetix.dbxml.xsd.XSDType;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.util.Vector;

public class XSD2Trans {
    public static void convert(XSDElement xsdElement, TransDef def) {
        // Existing children and attributes of the document definition are cleared first, so the
        // result holds only the new tree.
        def.docDef.childElements.removeAllElements();
        def.docDef.attributes.removeAllElements();
        convert(xsdElement, def.docDef);
    }

    public static void convert(XSDElement xsdElement, ElementDef parentDef) {
        ElementDef newElementDef = new ElementDef(parentDef);
        // Every ElementDef built here gets optionalMode 1.
        newElementDef.optionalMode = 1;
        newElementDef.name = xsdElement.getName();
        parentDef.childElements.add(newElementDef);

        Vector subElements = null;
        XSDType type = xsdElement.getType();
        // Any other type or content model leaves the new element a leaf.
        if(type!=null && type.getNodeType()== XSDNode.NODE_COMPLEXTYPE) {
            ComplexType complexType = (ComplexType)type;
            if(complexType.getNodes()!=null && complexType.getNodes().size()>0) {
                XSDNode firstChild = (XSDNode)complexType.getNodes().get(0);
                if(firstChild.getNodeType() == XSDNode.NODE_SEQUENCE) {
                    subElements = ((Sequence)firstChild).getNodes();
                }
            }
        }
        if(subElements!=null) {
            for(int i=0;i<subElements.size();i++) {
                // Each sequence entry is cast to XSDElement, so an entry of another kind throws.
                XSDElement childElement = (XSDElement)subElements.get(i);
                convert(childElement, newElementDef);
            }
        }
    }

    private static boolean isOptional(XSDElement xsdElement) {
        return xsdElement.getMinOccurs() == 0;
    }

}
