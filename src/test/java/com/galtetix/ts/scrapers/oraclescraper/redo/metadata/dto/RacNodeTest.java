/*
 * Checks that RacNode.parse splits a node list on commas, trimming blanks and ignoring empty
 * entries, that parsed nodes work as map keys by thread id, and that a non-numeric entry makes
 * parsing fail.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class RacNodeTest {

    @Test
    public void parsedNodeListFindsThreadRowsByThreadId() {
        // The RAC node list property is parsed the way the thread DAO factory does it.
        List<RacNode> nodes = RacNode.parse(" 3, 1,,", "[,]");
        // Two nodes come from " 3, 1,,": the empty entries after the last comma add none, and
        // order is kept, 3 then 1.
        assertEquals(2, nodes.size());
        assertEquals(3, nodes.get(0).getThreadId());
        assertEquals(1, nodes.get(1).getThreadId());

        // thread rows are kept by node; a parsed node is another object with the same thread id
        Map<RacNode, String> byNode = new HashMap<RacNode, String>();
        byNode.put(new RacNode(1), "thread 1");
        byNode.put(new RacNode(3), "thread 3");
        assertEquals("thread 3", byNode.get(nodes.get(0)));
        assertEquals("thread 1", byNode.get(nodes.get(1)));
    }

    @Test
    public void nodeListWithANameFailsToParse() {
        // The NumberFormatException from the entry "node2" is not caught inside parse.
        assertThrows(NumberFormatException.class, () -> RacNode.parse("1,node2", "[,]"));
    }
}
