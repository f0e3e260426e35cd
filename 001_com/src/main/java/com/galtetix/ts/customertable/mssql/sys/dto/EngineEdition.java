/*
 * Maps the integer engine edition codes 1 to 6 to named constants, and tells whether an edition is
 * SQL_DATABASE or SQL_WAREHOUSE.
 */
package com.galtetix.ts.customertable.mssql.sys.dto;

import com.galtetix.ts.assertion.NecessityException;

public enum EngineEdition {

    PERSONAL_OR_DESKTOP(1),

    STANDARD(2),

    ENTERPRISE(3),

    EXPRESS(4),

    SQL_DATABASE(5),

    SQL_WAREHOUSE(6);

    private int edition;

    EngineEdition(final int edition) {
        this.edition = edition;
    }

    /**
     * Scans values() for an equal code. For example, 4 gives EXPRESS, while 0 or 7 matches nothing
     * and throws NecessityException.
     */
    public static EngineEdition fromInt(final int engineEdition) {
        for (EngineEdition edition : EngineEdition.values()) {
            if (edition.edition == engineEdition) {
                return edition;
            }
        }
        throw new NecessityException("Unknown database engine edition " + engineEdition);
    }

    public boolean isAzureManagedDatabase() {
        return this == SQL_DATABASE || this == SQL_WAREHOUSE;
    }

}
