/*
 * Checks that a cloned DefNode holds an element definition whose children keep their classes, and
 * whose CopyTextDef child keeps its raw markup unchanged.
 */
package com.galtetix.dbxml.xtrans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.dbxml.xtrans.eng.doc.CommentDef;
import com.galtetix.dbxml.xtrans.eng.doc.CopyTextDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;

import org.junit.jupiter.api.Test;

/**
 * A definition node copied in the map designer (copy and paste of a tree node).
 */
class DefNodeTest {

    @Test
    void copiedElementKeepsItsTextCopyAndCommentChildren() {
        ElementDef order = new ElementDef(null);
        order.name = "Order";
        CopyTextDef text = new CopyTextDef(order);
        text.rawdata = "<b>as is</b>";
        order.childElements.add(text);
        order.childElements.add(new CommentDef(order));

        DefNode copy = (DefNode) new DefNode(order).clone();
        Object child = ((ElementDef) copy.getDef()).childElements.get(0);
        assertTrue(child instanceof CopyTextDef);
        assertEquals("<b>as is</b>", ((CopyTextDef) child).rawdata);
        assertEquals(CommentDef.class, ((ElementDef) copy.getDef()).childElements.get(1).getClass());
        // The definition's two children do not become tree children of the copied node, whose
        // child count stays 0.
        assertEquals(0, copy.getChildCount());
    }
}
