package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.DbUtils;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBC PostgreSQL Metadata layer class
 * 
 * <pre>
 * This class implements all functionality specific for retrieving detailed 
 * information about the PostgreSQL database. Any issue specific to 
 * PostgreSQL should be implemented in this class.
 * </pre>
 */
public class JDBCPostgreSQLMetadataLayer extends DBMetadataLayer {	
    
    /**
     * Constructor
     *
     * @param p_Connection CustomerDb connection
     * @throws Exception Failed to initialize DB metadata layer
     */
    public JDBCPostgreSQLMetadataLayer(DBConnectionLayer p_Connection) throws Exception{
        super(p_Connection);
    }
    
    /**
     * Check if table exists
     * 
     * @param p_Schema Schema name
     * @param p_Table Table name
     * @return true if table exists, false otherwise
     * @throws AgentException
     */
    @Override
    public boolean isTableExist(String p_Schema, String p_Table) throws AgentException{
        try {
            // Catalog is not restricted and types null means every table type, so a view with that
            // name also counts. Schema and table are escaped for the JDBC name patterns, so '_' and
            // '%' match only themselves, and a null schema matches any schema.
            DatabaseMetaData md = dbConnection.connection.getMetaData();
            try (    ResultSet rs = md.getTables(null, DbUtils.escapeDbObjectNameForJdbcPattern(p_Schema, md.getSearchStringEscape()),
                    DbUtils.escapeDbObjectNameForJdbcPattern(p_Table, md.getSearchStringEscape()), null)) {
                return rs.next();
            }
        } catch (SQLException e) {
            throw new AgentException(e);
        }
    }
}
