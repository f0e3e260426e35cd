/*
 * Pairs one PersistentSerializerObject, fixed at construction, with a single mutable
 * string-to-schema map, so an Avro audit KCOP can keep its serializers and schemas in one context
 * object.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import java.util.HashMap;

import org.apache.avro.Schema;

/**
 * Container for coordinator and operation in specific objects used by Avro audit KCOP(s)
 *
 */
public class AvroAuditKcopSpecificContext {
    private final PersistentSerializerObject persistentSerializerObject;
    private final HashMap<String, Schema> topicSchemaMap = new HashMap<>();

    public AvroAuditKcopSpecificContext(PersistentSerializerObject persistentSerializerObject) {
        this.persistentSerializerObject = persistentSerializerObject;
    }

    public PersistentSerializerObject getPersistentSerializerObject() {
        return persistentSerializerObject;
    }

    /**
     * Returns the live map rather than a copy, so entries put by callers stay in this context.
     */
    public HashMap<String, Schema> getTopicSchemaMap() {
        return topicSchemaMap;
    }
}
