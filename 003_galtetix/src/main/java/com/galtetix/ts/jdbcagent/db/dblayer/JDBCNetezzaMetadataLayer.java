package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

public class JDBCNetezzaMetadataLayer extends DBMetadataLayer {
	public JDBCNetezzaMetadataLayer(DBConnectionLayer p_DBConnectionLayer) {
		super(p_DBConnectionLayer);
	}

	/**
	 * Determine if the given object is a table in the db.
	 *
	 * @param p_Schema    Schema name
	 * @param p_Table     Table name
	 * @return            boolean true if found, false if not
	 * @exception AgentException if the query fails.
	 */
	@Override
	public boolean isTableExist(String p_Schema, String p_Table) throws AgentException {

        // The placeholder is written in the colon form that execSQLStatement turns into a cached
        // prepared statement.
        String select = "SELECT TABLENAME FROM ADMIN._V_TABLE WHERE TABLENAME = :TABLENAME:";

		AgentMessage whereClause = new AgentMessage();
		// The name is upper-cased before the lookup. p_Schema is not part of the query, so a match
		// in any schema counts.
		whereClause.addField("TABLENAME", Types.VARCHAR, p_Table.toUpperCase());

		ArrayList result = dbConnection.execSQLStatement(select, whereClause);

		return (result.size() > 0);
	}

    /**
     * Return the schema for this table.
     *
     * @param p_Table     table name
     * @param conn        connection layer supplying the database name
     * @return            the owner of the database if the table exists, null otherwise
     * @exception AgentException if the query fails.
     */
    public String getTableSchema(String p_Table, CustomerDbConnectionLayer conn) throws AgentException {

        // The schema returned is the owner of the database named in the connection parameters, not
        // the owner of the table row.
        String dbName = conn.getCustomerDatabaseParams().getName();
        String select = "SELECT OWNER FROM ADMIN._V_TABLE WHERE TABLENAME = ?";
        String selectSchema = "SELECT OWNER FROM ADMIN._V_DATABASE WHERE DATABASE = ?";

        boolean tableExists = false;
        String schema = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = dbConnection.getConnection().prepareStatement(select);
            // The table name is bound as given, without upper-casing.
            stmt.setString(1, p_Table);
            rs = stmt.executeQuery();

            if (rs.next()) {
                tableExists = true;
            }
            // The first result set is closed before the statement is replaced. The finally block
            // then closes only the last pair.
            DbUtils.closeResultSet(rs);

            if (tableExists) {
                DbUtils.closeStatement(stmt);
                stmt = dbConnection.getConnection().prepareStatement(selectSchema);
                stmt.setString(1, dbName);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    schema = rs.getString(1);
                }
            }
            // Null if the table is not found or the database has no owner row.
            return  schema;
        } catch (SQLException se) {
            throw new AgentException(se);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }
}
