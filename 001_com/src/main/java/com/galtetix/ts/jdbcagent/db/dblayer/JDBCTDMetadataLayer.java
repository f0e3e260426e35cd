/*
 * Checks whether a table exists by querying a system view for a matching database name and table
 * name. It prepares, runs and closes its own statement on each call.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCTDMetadataLayer extends DBMetadataLayer {

	public JDBCTDMetadataLayer(DBConnectionLayer connection) {
		super(connection);
	}
	
  /**
   * find table existence
   * 
   * @param schema
   * @param table
   * @return true if table exist
   * @throws AgentException
   */
  @Override
  public boolean isTableExist(String schema, String table)
      throws AgentException {
    boolean exists = true;
    ResultSet resultSet = null;
    PreparedStatement selectStmt = null;
    // Both values are bound as parameters rather than concatenated.
    String select = "SELECT TableName FROM DBC.Tablesv WHERE DatabaseName = ? AND TableName = ?";
    try {
      selectStmt = dbConnection.getConnection().prepareStatement(select);
      TSUtils.setQueryTimeOut(selectStmt);
      // A null schema is looked up as "PUBLIC".
      if (schema == null)
    	  selectStmt.setObject(1, "PUBLIC");
      else
    	  selectStmt.setObject(1, schema);
      selectStmt.setObject(2, table);
      resultSet = selectStmt.executeQuery();
      // The table counts as present when at least one row comes back.
      if (!resultSet.next())
          exists = false;
      
    } catch (SQLException e) {
        throw new AgentException(new LocalizableString(
            ResourceKey.DBMetadataLayer_jdbc_table_exists_error), e);
    }
    finally {
        // Both are closed on success and on failure.
        DbUtils.closeResultSet(resultSet);
        DbUtils.closeStatement(selectStmt);
    }
    return exists;

  }

}
