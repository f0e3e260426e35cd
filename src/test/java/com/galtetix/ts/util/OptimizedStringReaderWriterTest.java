/*
 * Checks that OptimizedStringReaderWriter round-trips table names, including null. The writer
 * writes a reference for each name among the operations and collects the names into a table. The
 * table is written after the operations and followed by its length. A reader given the table's
 * start and length loads the table and then resolves the references back to the shared instances.
 */
package com.galtetix.ts.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class OptimizedStringReaderWriterTest {

    @Test
    void tableNamesWrittenByIndexAreReadBackFromTheTableAtTheEndOfTheBlock() {
        DbTableName orders = DbTableName.getDbTableName("SOURCEDB", "SALES", "ORDERS");
        DbTableName items = DbTableName.getDbTableName("SOURCEDB", "SALES", "ITEMS");

        // written as a change log block is: operations, then the common names and their length
        ByteArrayDecoderBE out = ByteArrayDecoderBE.allocateBE(1000);
        OptimizedStringReaderWriter writer = new OptimizedStringReaderWriter();
        writer.putDbTableName(out, orders);
        writer.putDbTableName(out, items);
        // Repeats orders so that a second reference to an already-collected name is covered.
        writer.putDbTableName(out, orders);
        writer.putDbTableName(out, null);
        // Marks where the operations end and the name table begins.
        int operationsEnd = out.position();
        writer.writeToBuffer(out);
        // The table length is the number of bytes writeToBuffer added; it is appended as an int
        // after the table.
        int tableLength = out.position() - operationsEnd;
        out.putInt(tableLength);

        ByteArrayDecoderBE in = ByteArrayDecoderBE.wrapBE(out.array());
        OptimizedStringReaderWriter reader = new OptimizedStringReaderWriter();
        reader.readFromBuffer(in, operationsEnd, tableLength);
        // reading the table leaves the position at the first operation
        assertEquals(0, in.position());
        // assertSame demands the very instances getDbTableName returned, not just equal ones.
        assertSame(orders, reader.getDbTableName(in));
        assertSame(items, reader.getDbTableName(in));
        assertSame(orders, reader.getDbTableName(in));
        assertNull(reader.getDbTableName(in));
        // After four references the position is exactly at the table start, so the references take
        // up the whole operations area.
        assertEquals(operationsEnd, in.position());
    }
}
