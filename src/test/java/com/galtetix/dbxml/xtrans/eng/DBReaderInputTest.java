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
}
