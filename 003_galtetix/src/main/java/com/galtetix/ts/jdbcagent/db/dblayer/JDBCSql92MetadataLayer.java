package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.DbUtils;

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
            // A null catalog leaves catalog out of the search. Schema and table are JDBC patterns,
            // so '_' and '%' act as wildcards. One row is enough.
            rs = dbConnection.connection.getMetaData().getTables(null, p_Schema, p_Table, null);

            return rs.next();
        } catch (SQLException exc) {
            throw new AgentException(exc);
        } finally {
            // Runs on every path, including when getTables throws.
            DbUtils.closeResultSet(rs);
        }
    }
}
