/*
 * Checks that a bytea column region set over one slot of a test_decoding row image reads only that
 * slot and decodes its hex text after the \x prefix into bytes.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;

import org.junit.jupiter.api.Test;

public class PostgreSQLBinaryNativeDataTypeRegionTest {

    @Test
    public void aBinaryColumnAfterAnotherColumnReadsOnlyItsOwnBytes() throws Exception {
        // a row image as test_decoding writes it; the slot of a quoted value leaves out the quotes
        String image = "id[integer]:7 data[bytea]:'\\x0102ff'";
        int offset = image.indexOf('\'') + 1;
        PostgreSQLBinaryNativeDataTypeRegion region = new PostgreSQLBinaryNativeDataTypeRegion(2, false, 3, 0, 0,
                false, null);
        // The slot starts just after the opening quote and ends before the closing quote, so it
        // spans the 8 characters \x0102ff, which decode to 1, 2 and 0xff.
        region.setRegion(image, offset, image.lastIndexOf('\'') - offset);

        BinaryDataWrapper data = (BinaryDataWrapper) region.readData();

        assertArrayEquals(new byte[] { 1, 2, (byte) 0xff }, data.getBytes());
    }
}
