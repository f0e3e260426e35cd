/*
 * Supplies DbObjectManager with the enabled constraints of one table that are backed by an index
 * whose type is not 'IOT - TOP'. Disabling uses DISABLE NOVALIDATE with KEEP INDEX, and the
 * matching enable command is ENABLE VALIDATE.
 */
package com.galtetix.ts.target.apply.oracle.fastload;

import com.galtetix.ts.util.DbUtils;

import java.util.ArrayList;

public class DbConstraintManager extends DbObjectManager {
    public DbConstraintManager(String schemaName, String tableName) {
        super(schemaName, tableName);
    }

    protected String getSelectObjectSQL() {
        StringBuilder selectObjectSQL = new StringBuilder();
        // The join on index owner and name excludes constraints with no backing index; owner and
        // table go in as quoted literals via escapeLiteral.
        selectObjectSQL.append("SELECT C.owner, C.constraint_name FROM DBA_CONSTRAINTS C, DBA_INDEXES I WHERE C.owner = '")
            .append(escapeLiteral(schemaName)).append("' AND C.table_name = '")
            .append(escapeLiteral(tableName)).append("' AND ")
            .append("C.index_owner = I.owner and C.index_name = I.index_name AND I.INDEX_TYPE <> 'IOT - TOP' AND ")
            .append("C.status = 'ENABLED' AND (C.INDEX_NAME IS NOT NULL)");

        return selectObjectSQL.toString();
    }

    protected ArrayList<String> getEnableObjectSQL(String owner, String objectName, boolean enable) {
        ArrayList<String> result = new ArrayList<String>();

        // The table part comes from the manager's own schema and table, not from the row's owner;
        // only the constraint name varies.
        result.add("ALTER TABLE " + DbUtils.escape(schemaName) + "." + DbUtils.escape(tableName) + " "
                    + ((enable) ? "ENABLE VALIDATE" : "DISABLE NOVALIDATE") + " CONSTRAINT "
                    + DbUtils.escape(objectName) + ((enable) ? "" : " KEEP INDEX"));

        return result;
    }
}
