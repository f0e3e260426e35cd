/*
 * Oracle metadata layer used by the Oracle connection layer. It supplies "." as the catalog
 * separator, lists a schema's objects through the connection's execSQLStatement using
 * colon-delimited names, and checks whether a table exists with its own prepared statement. The
 * query-text fields use the same :NAME: form that execSQLStatement rewrites into placeholders.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** Oracle specific access to database metadata. */
public class JDBCOracleMetadataLayer extends DBMetadataLayer {

  /** Approximately log10(2): number of decimal digits per binary digit. */
  private static final double BINARY_TO_DECIMAL_PRECISION_FACTOR = 0.30103;

  /**
   * The owner, table and column names are given as :NAME: markers for execSQLStatement. Only rows
   * whose type is BINARY_FLOAT or BINARY_DOUBLE come back.
   */
  private static final String FloatTypeQuery =
    "SELECT DATA_TYPE FROM ALL_TAB_COLUMNS WHERE OWNER = :OWNERNAME: " +
    "AND TABLE_NAME = :TBLNAME: AND COLUMN_NAME = :COLNAME: " +
    "AND DATA_TYPE IN ('BINARY_FLOAT', 'BINARY_DOUBLE')";

  // DATA_PRECISION and DATA_SCALE may be null, hence nvl(...,0)
  private static final String ColumnSizeInfoQueryCharLength =
    "SELECT CHAR_LENGTH, nvl(DATA_PRECISION,0) DATA_PRECISION, " +
    "nvl(DATA_SCALE,0) DATA_SCALE FROM DBA_TAB_COLUMNS WHERE OWNER = " +
    ":OWNERNAME: AND TABLE_NAME = :TBLNAME: AND COLUMN_NAME = :COLNAME:";

  /**
   * Same query as the CHAR_LENGTH variant, but it reads DATA_LENGTH, the stored length, instead of
   * the length in characters.
   */
  private static final String ColumnSizeInfoQueryOraDataLength =
    "SELECT DATA_LENGTH, nvl(DATA_PRECISION,0) DATA_PRECISION, " +
    "nvl(DATA_SCALE,0) DATA_SCALE FROM DBA_TAB_COLUMNS WHERE OWNER = " +
    ":OWNERNAME: AND TABLE_NAME = :TBLNAME: AND COLUMN_NAME = :COLNAME:";

  @Override
  public String getCatalogSeparator() {
    return ".";
  }

  // ===========================================================================
  // ===========================================================================

  /** Creates 	DBMetadataLayer instance */
  public JDBCOracleMetadataLayer(DBConnectionLayer dbConnection) {
    super(dbConnection);    	
  }

  // ===========================================================================
  // ===========================================================================

  /**
   * Returns the names of the schema's objects of the given object types,
   * ordered by name.
   * */

  public ArrayList getDBTables(String p_Schema, String p_Table, String p_TableType[]) throws AgentException {
  		
	  String tableTypesQueryClause = " ao.object_type =  ";
	  // Temporary objects and names matching the listed prefixes or exact names are excluded. The
	  // clause ends with an open parenthesis that the type loop fills in.
	  String filterClause = " AND    ao.temporary != 'Y'    " +
	  					  " AND    ao.object_name not like 'SYS_IOT_%'    " +
	  					  " AND    ao.object_name not like 'BIN$%'    " +
	  					  " AND    ao.object_name not like 'TS_JRN%'    " +
	  					  " AND    ao.object_name not in ( 'TS_CONFAUD', " +
                                    "                   'TS_AUTH', 'TS_BOOKMARK', 'TS_DDLAUD', 'TS_SQL_EXECAUTH', " +
                                    "                   'TS_REFRESH' )    " +
	  					  " AND ( ";				
	  String orderByClause  = " ORDER BY ao.object_name "; 
	  int numberOfTypes=0;
	  
	  String databaseAllTablesQuery    =	" SELECT    ao.object_name as TABLE_NAME   "   +
	    " FROM    all_objects ao " +
	    " WHERE    ao.owner LIKE :OWNERNAME:   " + 
	    filterClause;
	  
	    // Each type becomes an object_type equality, and every one after the first is joined with
	    // OR. Types TABLE and VIEW give "ao.object_type = 'TABLE' OR ao.object_type = 'VIEW'".
	    // p_TableType should hold at least one type, or the parentheses are left empty.
	    for (String tableType: p_TableType)
	    {
	    	// quotes are doubled so the type stays a single SQL literal
	    	String escapedType = String.valueOf(tableType).replace("'", "''");
	    	if ( numberOfTypes >= 1 &&  numberOfTypes < p_TableType.length)
	    		{
            databaseAllTablesQuery += " OR " + tableTypesQueryClause + "'" + escapedType + "'";
	    		} 
	    	else
	    		{
	    		databaseAllTablesQuery += tableTypesQueryClause + "'" + escapedType + "'";
	    		}
	    	numberOfTypes++;
	    }
	    
	    databaseAllTablesQuery += " ) " + orderByClause;
	      
	    AgentMessage whereClause = new AgentMessage();
	    // The owner is matched with LIKE, so p_Schema may contain the % and _ wildcards.
	    whereClause.addField("OWNERNAME", java.sql.Types.VARCHAR, p_Schema);
	    
	    // The result is a list of rows from execSQLStatement, each an AgentMessage with a field
	    // named by the TABLE_NAME alias.
	    return dbConnection.execSQLStatement(databaseAllTablesQuery,whereClause);
  }
  
  @Override
  public boolean isTableExist(String schemaName, String tableName) throws AgentException {
	  PreparedStatement    statement = null;
	  ResultSet        resultSet = null;
	  try {
	    // Unlike getDBTables, the owner and name must match exactly. The result is true when at
	    // least one non-temporary object row is found.
	    String sql = "SELECT 1 FROM all_objects WHERE owner = ? AND object_name = ? AND temporary != 'Y'";
	    statement = dbConnection.getConnection().prepareStatement(sql);
	    statement.setString(1,  schemaName);
	    statement.setString(2,  tableName);
	    resultSet = statement.executeQuery();
	    return resultSet.next();
	  }
	  catch (SQLException e) {
		  throw new AgentException(e);
	  }
	  finally {
	    // This statement is not cached, so both the result set and the statement are closed on
	    // every call.
	    DbUtils.closeResultSet(resultSet);
	    DbUtils.closeStatement(statement);
	  }
  }

}
