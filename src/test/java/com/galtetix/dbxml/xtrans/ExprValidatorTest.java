/*
 * Checks that ExprValidator resolves relative match and value paths against the match of the
 * enclosing group. It validates a map whose inner paths are relative against a Swing tree of
 * source node names, and it must yield no messages.
 */
package com.galtetix.dbxml.xtrans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.StringReader;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class ExprValidatorTest {

    /**
     * Customers matches the absolute /Orders, Customer the relative Order and Total the relative
     * Qty, so each inner path is valid only when read from the group around it.
     */
    private static final String MAP =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<sxt:document encoding=\"UTF-8\" version=\"2.1\""
        + " xmlns=\"http://www.bdisystems.com/xtrans/xtranseng\""
        + " xmlns:sxt=\"http://www.bdisystems.com/xtrans/xtranseng\">\n"
        + "  <sxtxml:reader/>\n"
        + "  <sxtxml:writer/>\n"
        + "  <sxt:element name=\"Customers\" is-group=\"true\" match=\"/Orders\">\n"
        + "    <sxt:element name=\"Customer\" is-group=\"true\" match=\"Order\">\n"
        + "      <sxt:element name=\"Total\" value=\"Qty\"/>\n"
        + "    </sxt:element>\n"
        + "  </sxt:element>\n"
        + "</sxt:document>\n";

    @Test
    void relativePathsResolveFromTheEnclosingGroup() throws Exception {
        // The source tree mirrors the path /Orders/Order/Qty, under a root node named "/".
        DefaultMutableTreeNode order = new DefaultMutableTreeNode("Order");
        order.add(new DefaultMutableTreeNode("Qty"));
        DefaultMutableTreeNode orders = new DefaultMutableTreeNode("Orders");
        orders.add(order);
        DefaultMutableTreeNode source = new DefaultMutableTreeNode("/");
        source.add(orders);

        TransDef def = TransDef.readMapDef(new StringReader(MAP));
        List<?> msgs = new ExprValidator(source, null).validateElemDef(def.docDef);
        assertEquals(0, msgs.size());
    }
}
