/*
 * Checks that the client-side and engine-side cloudant parameter classes read each other's XML.
 * The client's string is parsed by the engine. The engine then rewrites it after a key column is
 * removed, and the client parses the rewrite. A bare element with no parent table must yield null
 * parent names.
 */
package com.galtetix.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galtetix.ea.api.subscriber.DataStageCloudantParameter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DSCloudantParameterTest {

    @Test
    void theEngineReadsWhatTheClientStoresAndTheClientReadsTheRewrittenParameter() throws Exception {
        // The arguments feed the getters checked below: database, key columns, parent schema and
        // table published names, then parent schema and table source names, then source schema and
        // source table. The argument DB1 is not asserted.
        String stored = DataStageCloudantParameter.getParameterXMLString("orders",
            new ArrayList<String>(Arrays.asList("ID", "LINE")), "PUB", "HEADER", "SRC", "HDR", "DB1", "SRC", "LINES");

        DSCloudantParameter params = DSCloudantParameter.parseXMLCloudantParameter(stored);
        assertEquals("orders", params.getDatabase());
        assertEquals(Arrays.asList("ID", "LINE"), params.getPrimaryKeyColumns());
        assertEquals("PUB", params.getParentSchemaPublishedName());
        assertEquals("HEADER", params.getParentTablePublishedName());
        assertEquals("SRC", params.getParentSchemaSourceName());
        assertEquals("HDR", params.getParentTableSourceName());
        assertEquals("SRC", params.getSourceTableShema());
        assertEquals("LINES", params.getSourceTable());

        // a key column dropped on reassignment: the engine rewrites the parameter
        params.getPrimaryKeyColumns().remove("LINE");
        // The rewrite takes only database, keys, parent schema and parent table, so only those
        // fields are checked after the client reads it. The published names PUB and HEADER come
        // through the parent objects.
        String rewritten = DSCloudantParameter.getParameterXMLString(params.getDatabase(), params.getPrimaryKeyColumns(),
            params.getParentSchema(), params.getParentTable());
        DataStageCloudantParameter read = DataStageCloudantParameter.parseXMLCloudantParameter(rewritten);
        assertEquals("orders", read.getDatabase());
        assertEquals(Arrays.asList("ID"), read.getPrimaryKeyColumns());
        assertEquals("PUB", read.getParentSchemaPublishedName());
        assertEquals("HEADER", read.getParentTablePublishedName());

        // With one key and no parent information, both published parent names come back null
        // rather than empty.
        DSCloudantParameter single = DSCloudantParameter.parseXMLCloudantParameter("<cloudant database=\"d\"><key column=\"K\"/></cloudant>");
        assertNull(single.getParentSchemaPublishedName());
        assertNull(single.getParentTablePublishedName());
    }
}
