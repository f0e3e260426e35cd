/*
 * Handles identity columns: detection delegates to TsSybaseDatatypes, and the ON and OFF
 * statements wrap the table name in SET IDENTITY_INSERT, padded with a space on each side. The
 * name is inserted exactly as given, without quoting.
 */
package com.galtetix.ts.target.apply.sybase;

import com.galtetix.ts.datatype.TsSybaseDatatypes;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.target.apply.IdentityInfo;

public class TsSybaseIdentityInfo extends IdentityInfo
{
    public boolean isIdentity(ColumnIF column) {
        return TsSybaseDatatypes.isIdentity(column);
    }
    
    public String getInsertIdentityOnStatement(String tableName) {
        
        return " SET IDENTITY_INSERT " + tableName + " ON ";
    }

    public String getInsertIdentityOffStatement(String tableName) {
        
        return " SET IDENTITY_INSERT " + tableName + " OFF ";
    }

}
