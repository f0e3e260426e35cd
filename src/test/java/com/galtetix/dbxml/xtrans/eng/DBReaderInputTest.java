/*
 * Checks two reader inputs on their own: a ConnDef keeps a URL without properties whole and has no
 * properties, and NestedQueryParser turns two adjacent braced queries into two sibling nodes under
 * the root.
 */
package com.galtetix.dbxml.xtrans.eng;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The inputs a database reader or writer is built from: the connection string of a ConnDef and
 * the nested query text that NestedQueryParser turns into a query node tree.
 */
class DBReaderInputTest {

    @Test
    void connStringWithoutPropertiesKeepsTheWholeUrl() {
        ConnDef def = new ConnDef("jdbc:db2://dbhost:50000/SAMPLE");
        assertEquals("jdbc:db2://dbhost:50000/SAMPLE", def.getConnURL());
        assertTrue(def.getConnProperties().isEmpty());
    }

    @Test
    void braceRightAfterAClosingBraceStartsASiblingQuery() throws Exception {
        // Each brace holds an alias prefix and its SQL, and the second must become a sibling with
        // alias B and SQL "SELECT 2", not a child of the first.
        QueryNode root = new NestedQueryParser().parse("{(&!A)SELECT 1}{(&!B)SELECT 2}");
        assertEquals(2, root.m_subnodes.size());
        assertEquals("A", ((QueryNode) root.m_subnodes.get(0)).m_aliasName);
        assertEquals("B", ((QueryNode) root.m_subnodes.get(1)).m_aliasName);
        assertEquals("SELECT 2", ((QueryNode) root.m_subnodes.get(1)).m_sql);
    }
}
