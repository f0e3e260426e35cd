/*
 * Checks that an alias set on a record that has no namespace is requalified each time the
 * namespace changes.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.apache.avro.Schema;
import org.junit.jupiter.api.Test;

class MutableAvroRecordSchemaTest {

    @Test
    void anAliasAddedBeforeAnyNamespaceFollowsTwoNamespaceChanges() throws Exception {
        MutableAvroRecordSchema record = (MutableAvroRecordSchema) new MutableSchemaFactory().getMutableSchema(
                new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"V\",\"fields\":[{\"name\":\"C\",\"type\":\"int\"}]}"));
        record.setAlias("a");
        record.setNamespace("ns1");
        record.setNamespace("ns2");
        // Only the latest namespace prefixes the alias, so neither ns1.a nor the bare a is left
        // after the second change.
        assertEquals(Collections.singleton("ns2.a"), record.getSchema().getAliases());
    }
}
