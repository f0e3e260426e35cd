/*
 * Checks DdlEntry.Action.intToAction: three listed command type codes map to their actions, and
 * both a small unlisted code and one far past the listed ones fall back to UNKNOWN.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class DdlEntryActionTest {

    @Test
    public void commandTypeCodesGiveTheirActions() {
        assertEquals(DdlEntry.Action.ALTER_TABLE, DdlEntry.Action.intToAction(15));
        assertEquals(DdlEntry.Action.TRUNCATE_TABLE, DdlEntry.Action.intToAction(85));
        assertEquals(DdlEntry.Action.CREATE_MATERIALIZED_VIEW, DdlEntry.Action.intToAction(74));
    }

    @Test
    public void unlistedCodeIsUnknown() {
        // e.g. CREATE TABLE (1) is not an action the reader acts on
        assertEquals(DdlEntry.Action.UNKNOWN, DdlEntry.Action.intToAction(1));
        // 0xffff is 65535, beyond every listed code.
        assertEquals(DdlEntry.Action.UNKNOWN, DdlEntry.Action.intToAction(0xffff));
    }
}
