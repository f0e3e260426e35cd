/*
 * Supplies DbObjectManager with the enabled triggers on one table and toggles each with ALTER
 * TRIGGER ... DISABLE or ENABLE.
 */
package com.galtetix.ts.target.apply.oracle.fastload;

import com.galtetix.ts.util.DbUtils;

import java.util.ArrayList;

public class DbTriggerManager extends DbObjectManager {
    public DbTriggerManager(String schemaName, String tableName) {
        super(schemaName, tableName);
    }

    protected String getSelectObjectSQL() {
        StringBuilder selectObjectSQL = new StringBuilder();
        // Matches on table_owner, so triggers owned by another schema are included; the command
        // uses each row's own owner.
        selectObjectSQL.append("SELECT owner, trigger_name FROM DBA_TRIGGERS WHERE table_owner='")
            .append(escapeLiteral(schemaName)).append("' AND table_name='").append(escapeLiteral(tableName)).append("' ")
            .append("AND status = 'ENABLED'");

        return selectObjectSQL.toString();
    }

    protected ArrayList<String> getEnableObjectSQL(String owner, String objectName, boolean enable) {
        ArrayList<String> result = new ArrayList<String>();
        result.add("ALTER TRIGGER " + DbUtils.escape(owner) + "." + DbUtils.escape(objectName)
            + ((enable) ? " ENABLE" : " DISABLE"));

        return result;
    }
}
