package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.DbUtils;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCSql92MetadataLayer extends DBMetadataLayer {
    public JDBCSql92MetadataLayer(DBConnectionLayer p_Connection) throws Exception {
        super(p_Connection);
    }

    @Override
    public boolean isTableExist(String p_Schema, String p_Table) throws AgentException {
        ResultSet rs = null;

        try {
            // A null catalog leaves catalog out of the search. Schema and table are escaped for the
            // JDBC patterns, so '_' and '%' match only themselves. One row is enough.
            DatabaseMetaData md = dbConnection.connection.getMetaData();
            rs = md.getTables(null, DbUtils.escapeDbObjectNameForJdbcPattern(p_Schema, md.getSearchStringEscape()),
                    DbUtils.escapeDbObjectNameForJdbcPattern(p_Table, md.getSearchStringEscape()), null);

            return rs.next();
        } catch (SQLException exc) {
            throw new AgentException(exc);
        } finally {
            // Runs on every path, including when getTables throws.
            DbUtils.closeResultSet(rs);
        }
    }
}
