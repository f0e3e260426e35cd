package com.galtetix.ts.kafka;

/**
 * Behavior options for handling maximum message size problems
 */
public enum KafkaTruncateBehaviourEnum {
    /**
     * Stop replication on message size exceeds max size
     */
    STOP_ON_TRUNCATE,
    /**
     * Continue with a warning
     */
    CONTINUE_W_WARNING
}
