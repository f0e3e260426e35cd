/*
 * Checks two conversions by the mutable schema factory: reusing one factory on a schema whose
 * union holds a named record, and keeping a namespaced record alias qualified exactly once.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.apache.avro.Schema;
import org.junit.jupiter.api.Test;

class MutableSchemaFactoryTest {

    @Test
    void sameFactoryConvertsUnionWithNamedRecordTwice() throws Exception {
        // a nullable nested record, as a KCOP converts the schema of each row it rebuilds
        Schema schema = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"V\",\"fields\":[{\"name\":\"ADDR\","
                + "\"type\":[\"null\",{\"type\":\"record\",\"name\":\"A\",\"fields\":[{\"name\":\"CITY\",\"type\":\"string\"}]}]}]}");
        MutableSchemaFactory factory = new MutableSchemaFactory();
        // The first conversion is only setup; the second, on the same factory, must still yield a
        // record schema named V.
        factory.getMutableSchema(schema);
        assertEquals("V", ((MutableAvroRecordSchema) factory.getMutableSchema(schema)).getName());
    }

    @Test
    void aRecordAliasKeepsItsNamespaceOnce() throws Exception {
        Schema schema = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"V\",\"namespace\":\"ns\",\"aliases\":[\"a\"],"
                + "\"fields\":[{\"name\":\"C\",\"type\":\"int\"}]}");
        // The alias a declared in namespace ns must come back as ns.a, with the namespace not
        // repeated.
        assertEquals(Collections.singleton("ns.a"), new MutableSchemaFactory().getMutableSchema(schema).getSchema().getAliases());
    }
}
