/*
 * Maps the integer temporal type codes 0, 1 and 2 to enum constants.
 */
package com.galtetix.ts.customertable.mssql.sys.dto;

import com.galtetix.ts.assertion.NecessityException;

public enum TemporalType {

    NON_TEMPORAL_TABLE(0),

    HISTORY_TABLE(1),

    SYSTEM_VERSIONED_TEMPORAL_TABLE(2);

    private final int id;

    private TemporalType(final int id) {
        this.id = id;
    }

    /**
     * Finds the constant by a linear scan on the code. For example, 2 gives
     * SYSTEM_VERSIONED_TEMPORAL_TABLE, while 3 throws NecessityException.
     */
    public static TemporalType fromId(final int id) {
        for (TemporalType temporalType : TemporalType.values()) {
            if (temporalType.id == id) {
                return temporalType;
            }
        }
        throw new NecessityException("Unknown temporal type " + id);
    }

}
