/*
 * Gives SQL Server identity handling: the column check is delegated to TsMssqlDatatypes, and the
 * IDENTITY_INSERT toggles paste the table name in unquoted. For example, dbo.t gives " SET
 * IDENTITY_INSERT dbo.t ON; ".
 */
package com.galtetix.ts.target.apply.mssql;

import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.target.apply.IdentityInfo;

public class TsMsSqlIdentityInfo extends IdentityInfo {

    public TsMsSqlIdentityInfo() {
    }

    @Override
    public boolean isIdentity(ColumnIF column) {
        return TsMssqlDatatypes.isIdentity(column);
    }

    
    @Override
    public String getInsertIdentityOnStatement(String tableName) {
        return " SET IDENTITY_INSERT " + tableName + " ON; ";
    }

    @Override
    public String getInsertIdentityOffStatement(String tableName) {
        return " SET IDENTITY_INSERT " + tableName + " OFF; ";
    }
}
