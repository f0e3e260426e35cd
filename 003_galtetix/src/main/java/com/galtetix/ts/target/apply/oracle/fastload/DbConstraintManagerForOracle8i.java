/*
 * Variant of DbConstraintManager whose query covers every enabled constraint on the table, without
 * the index join, and whose commands omit KEEP INDEX.
 */
package com.galtetix.ts.target.apply.oracle.fastload;

import com.galtetix.ts.util.DbUtils;

import java.util.ArrayList;

public class DbConstraintManagerForOracle8i extends DbConstraintManager {

    public DbConstraintManagerForOracle8i(String schemaName, String tableName) {
        super(schemaName, tableName);
    }

    protected String getSelectObjectSQL() {
        StringBuilder selectObjectSQL = new StringBuilder();
        // Filters only by owner, table and ENABLED status, so constraints without an index are
        // included too.
        selectObjectSQL.append("SELECT owner, constraint_name FROM DBA_CONSTRAINTS WHERE owner = '")
            .append(escapeLiteral(schemaName)).append("' AND table_name = '")
            .append(escapeLiteral(tableName)).append("' ")
            .append("AND status = 'ENABLED'");

        return selectObjectSQL.toString();
    }

    protected ArrayList<String> getEnableObjectSQL(String owner, String objectName, boolean enable) {
        ArrayList<String> result = new ArrayList<String>();
        // Same ALTER TABLE form as the parent without KEEP INDEX, so disabling does not ask to
        // keep the constraint's index.
        result.add("ALTER TABLE " + DbUtils.escape(schemaName) + "." + DbUtils.escape(tableName) + " "
                + ((enable) ? "ENABLE VALIDATE" : "DISABLE NOVALIDATE") + " CONSTRAINT "
                + DbUtils.escape(objectName));

        return result;
    }
}
