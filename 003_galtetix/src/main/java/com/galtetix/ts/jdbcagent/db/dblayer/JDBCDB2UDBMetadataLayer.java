package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;

import java.sql.Types;
import java.util.ArrayList;

/**
 * JDBCDB2UDBMetadataLayer class implements interface for database Metadata. To
 * gain metadata information generic predefined JDBC API methods are used
 * 
 */
public class JDBCDB2UDBMetadataLayer extends JDBCDB2MetadataLayer {

  /**
   * Aliased to TABLE_SCHEM so callers read the schema list under the same column name as in the
   * other metadata layers.
   */
  private static final String LIST_SCHEMAS = "SELECT SCHEMANAME AS TABLE_SCHEM FROM SYSCAT.SCHEMATA";

  public JDBCDB2UDBMetadataLayer(DBConnectionLayer connection) throws Exception {
    super(connection);
  }

  /**
   * Method returns statement that call with executeQuery on JDBC connection to
   * get schema name. To get arrayList of ArrayList all metadata layers have the
   * same column names
   * 
   * @returns String
   */
  public String getSchemaNameStatement() {
    return LIST_SCHEMAS;
  }

  public boolean isTableExist(String p_Schema, String p_Table)
      throws AgentException {
    // execSQLStatement turns the :NAME: markers into positional parameters, so the schema and
    // table values are bound rather than pasted into the SQL text.
    String SQL = "SELECT NAME FROM SYSIBM.SYSTABLES "
        + "WHERE CREATOR = :SCHNAME: AND NAME = :TABLENAME:";
    AgentMessage whereClause = new AgentMessage();
    whereClause.addField("SCHNAME", Types.VARCHAR, p_Schema);
    whereClause.addField("TABLENAME", Types.VARCHAR, p_Table);
    ArrayList result = dbConnection.execSQLStatement(SQL, whereClause);
    // At least one matching row means true. Zero rows gives false.
    return (result.size() > 0);
  }
}
