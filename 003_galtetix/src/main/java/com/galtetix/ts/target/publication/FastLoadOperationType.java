/*
 * The four kinds a FastLoadOperation reports through getFastLoadOperationType.
 */
package com.galtetix.ts.target.publication;

public enum FastLoadOperationType {
    START,
    STOP,
    TARGET_OPERATION,
    FILE_INFO
}
