/*
 * Names where a DDL came from, each origin holding an int code from 0 to 2 that asInt exposes and
 * fromInt maps back.
 */
package com.galtetix.ts.data.operation.ddl;

/**
 * The origin type describes where a DDL was generated.
 */
public enum TsDdlOrigin {

        GENERATED_DDL_DROP_TABLE           (0),
        REPLICATED_DDL_FROM_SOURCE         (1),
        GENERATED_BY_USER_EXIT             (2);

    private int origin;

    TsDdlOrigin(int origin) { this.origin = origin;}

    public boolean isGeneratedDropTable() {
        return this == GENERATED_DDL_DROP_TABLE;
    }

    public boolean isReplicatedDdl() {
        return this == REPLICATED_DDL_FROM_SOURCE;
    }

    public boolean isGeneratedByUserExit() { return this == GENERATED_BY_USER_EXIT;
    }

    public int asInt() {
        return origin;
    }

    /**
     * Compares against each constant's code in turn; fromInt(1) yields REPLICATED_DDL_FROM_SOURCE,
     * and any value outside 0 to 2 throws IllegalArgumentException whose message is just the
     * number.
     */
    public TsDdlOrigin fromInt(int origin) {
        if (origin == GENERATED_DDL_DROP_TABLE.origin) {
            return GENERATED_DDL_DROP_TABLE;
        }
        else if (origin == REPLICATED_DDL_FROM_SOURCE.origin) {
            return REPLICATED_DDL_FROM_SOURCE;
        }
        else if (origin == GENERATED_BY_USER_EXIT.origin){
            return GENERATED_BY_USER_EXIT;
        }
        else{
            throw new IllegalArgumentException(String.valueOf(origin));
        }
    }
}
