/*
 * Supplies DbObjectManager with the non-LOB indexes of one table that are valid or partitioned,
 * dropping them on disable and recreating them from their stored DDL on enable. The enable command
 * is read from the database, so it must be fetched while the index still exists. disableObjects
 * does this by requesting enable commands before running the drop.
 */
package com.galtetix.ts.target.apply.oracle.fastload;

import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class DbIndexManager extends DbObjectManager {
    /**
     * Used only to fetch index DDL; disableObjects runs its own statements on the session's
     * connection.
     */
    private Connection conn;

    public DbIndexManager(String schemaName, String tableName, Connection conn) {
        super(schemaName, tableName);
        this.conn = conn;
    }

    protected String getSelectObjectSQL() {
        StringBuilder selectObjectSQL = new StringBuilder();
        selectObjectSQL.append("SELECT owner, index_name FROM DBA_INDEXES WHERE table_owner='")
                .append(escapeLiteral(schemaName)).append("' AND table_name='").append(escapeLiteral(tableName)).append("' ")
                .append("AND index_type <> 'LOB' AND (status = 'VALID' OR PARTITIONED = 'YES')");

        return selectObjectSQL.toString();
    }

    protected ArrayList<String> getEnableObjectSQL(String owner, String objectName, boolean enable) throws SQLException {
        ArrayList<String> result = new ArrayList<String>();
        Statement stmt = null;
        ResultSet rs = null;

        if (enable) {
            try {
                stmt = conn.createStatement();
                // DBMS_METADATA.GET_DDL returns the CREATE statement; both two-argument REPLACE
                // calls remove line feeds and carriage returns, giving a single-line statement.
                rs = stmt.executeQuery("SELECT REPLACE(REPLACE(DBMS_METADATA.GET_DDL('INDEX', '" + escapeLiteral(objectName)
                                    + "', '" + escapeLiteral(owner) + "'), CHR(10)), CHR(13)) FROM DUAL");
                while (rs.next()) {
                    result.add(rs.getString(1));
                }
            }
            finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(stmt);
            }
        }
        else {
            // Disabling drops the index outright; it comes back only through the DDL captured by
            // the enable branch.
            result.add("DROP INDEX " + DbUtils.escape(owner) + "." + DbUtils.escape(objectName));
        }

        return result;
    }
}
