/*
 * Static registry of commit stream record schemas by version number, built once in the static
 * initializer. Only version 1, mapped to the current KafkaTargetCommitStreamRecord schema, is
 * registered.
 */
package com.galtetix.ts.target.apply.kafka;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.avro.Schema;

/**
 * The versions of the commit stream record schema. Writers put the current version ahead of each
 * record, and readers look the writer schema up by that version and resolve it into the current
 * schema.
 */
public class KafkaTargetCommitStreamRecordVersions {

    private static final int CURRENT_VERSION = 1;

    private static final Map<Integer, Schema> SCHEMA_VERSIONS;

    static {
        Map<Integer, Schema> schemaVersions = new HashMap<Integer, Schema>();
        schemaVersions.put(CURRENT_VERSION, KafkaTargetCommitStreamRecord.getClassSchema());
        // The map is wrapped unmodifiable, so a caller of getSchemaVersions that tries to add or
        // remove a version gets UnsupportedOperationException.
        SCHEMA_VERSIONS = Collections.unmodifiableMap(schemaVersions);
    }

    private KafkaTargetCommitStreamRecordVersions() {
    }

    public static int getCurrentVersion() {
        return CURRENT_VERSION;
    }

    public static Schema getCurrentSchema() {
        return SCHEMA_VERSIONS.get(CURRENT_VERSION);
    }

    /**
     * @return the writer schema of every known version, by version number
     */
    public static Map<Integer, Schema> getSchemaVersions() {
        // A version missing from the map yields null from get, so readers must handle an unknown
        // version number.
        return SCHEMA_VERSIONS;
    }
}
