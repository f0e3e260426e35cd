/*
 * Attaches type-specific attributes to an incoming column change, doing work only for
 * alter-column.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;

public class ColumnDdlAttributesHandler {

    public void addDdlAttributes(DdlColumnMetaInfo ourVersionFromMetadata, DdlColumnMetaInfo newDdlColumnMetaInfo) {
        TsDdlStatementTypes ddlType = newDdlColumnMetaInfo.getDdlType();
        switch (ddlType) {
            // After attaching the attributes this case falls through into ADD_COLUMN's break,
            // which ends the switch; ADD_COLUMN itself adds nothing and every other type throws
            // NecessityException.
            case ALTER_COLUMN: {
                AlterColumnDdlAttributesHandler handler = new AlterColumnDdlAttributesHandler(ourVersionFromMetadata, newDdlColumnMetaInfo);
                handler.addAttributesToDdlType();
            }
            case ADD_COLUMN:
                break;
            default: throw new NecessityException("Unknown ddl type: " + ddlType.name());
        }

    }
}
