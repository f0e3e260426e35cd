/*
 * Keeps three separate string-keyed Avro schema maps, one each for insert, delete and update
 * operations, so each kind of operation has its own schemas.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import java.util.HashMap;

import org.apache.avro.Schema;

/**
 * Container for coordinator and operation in specific objects used by audit KCOP(s)
 *
 */
public class AuditKcopSpecificContext {
    /**
     * Each map starts empty and is final. The getters return these same instances rather than
     * copies, so any entries a caller adds stay in this context.
     */
    private final HashMap<String, Schema> topicToInsertSchemaMap = new HashMap<>();
    private final HashMap<String, Schema> topicToDeleteSchemaMap = new HashMap<>();
    private final HashMap<String, Schema> topicToUpdateSchemaMap = new HashMap<>();

    public HashMap<String, Schema> getTopicToInsertSchemaMap() {
        return topicToInsertSchemaMap;
    }

    public HashMap<String, Schema> getTopicToDeleteSchemaMap() {
        return topicToDeleteSchemaMap;
    }

    public HashMap<String, Schema> getTopicToUpdateSchemaMap() {
        return topicToUpdateSchemaMap;
    }
}
