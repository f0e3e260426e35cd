/*
 * DB2 UDB connection that attaches a JDBCDB2UDBMetadataLayer to itself when constructed and
 * generates table-creation DDL. createSQLStatement joins the escaped schema and table names with
 * the metadata's catalog separator and builds one column definition per ColumnInfo through
 * generateColumnDefinition. It adds an optional tablespace clause and, when key columns are given,
 * follows the CREATE TABLE with an ALTER TABLE that adds the primary key. The result is one string
 * holding both statements, separated by a semicolon, for the caller to run.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.data.operation.ddl.heterogeneous.DdlStatementGeneratorFactory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.util.ArrayList;

public class JDBCDB2UDBConnection extends JDBCDB2Connection {

  /**
   * DB2 UDB JDBC connection details
   * Open JDBC connection to DB2 UDB
   */
  public JDBCDB2UDBConnection(CustomerDatabaseParams customerDatabaseParams) throws AgentException {
    super(customerDatabaseParams);
    // Any failure while building the metadata layer is reported as an AgentException with the
    // metadata resource key.
    try {
      metadata = new JDBCDB2UDBMetadataLayer(this);
    } catch (Exception e) {
      throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get,
          TSUtils.getLocalizableExceptionMessage(e)), e);
    }
  }
  
  public JDBCDB2UDBConnection(CustomerDatabaseParams customerDatabaseParams, Connection conn) throws AgentException {
    super(customerDatabaseParams, conn);
    // Same metadata setup as the other constructor, over a connection supplied by the caller.
    try {
      metadata = new JDBCDB2UDBMetadataLayer(this);
    } catch (Exception e) {
      throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get,
          TSUtils.getLocalizableExceptionMessage(e)), e);
    }
  }

  /**
   * @see com.galtetix.ts.jdbcagent.db.dblayer.DBConnectionLayer#createSQLStatement(java.lang.String, java.lang.String,
   *      java.util.ArrayList, java.util.ArrayList, java.lang.String, java.lang.String, boolean)
   */
  public String createSQLStatement(String schemaName, String tableName,
      ArrayList<ColumnInfo> colInfo, ArrayList<String> keyColumns, String indexName,
      String tableSpaceName, boolean isTemporary) throws AgentException {
    String sqlStmt = "CREATE TABLE ";
    String fullTableName = "";
   
    // A null or empty schema leaves the table name unqualified; for example, schema null and table
    // T give only the escaped T.
    if(schemaName != null && schemaName.length() > 0){
      fullTableName = DbUtils.escape(schemaName,customerDatabaseParams.getName())+ metadata.getCatalogSeparator();
    }
    fullTableName = fullTableName + DbUtils.escape(tableName,customerDatabaseParams.getName());
        
    sqlStmt += fullTableName + "( ";
    String sqlColStr = "";
    String keyConstraint = "";
    
    boolean firstTime = true;
    
    // Create colums statement
    for (ColumnInfo currColInfo : colInfo) {
      // Puts a comma before every definition except the first; an empty colInfo yields just "( )".
      if (!firstTime) {
        sqlColStr += ",";
      } else {
        firstTime = false;
      }
      sqlColStr += generateColumnDefinition(currColInfo, true);

    }

    sqlColStr += ")";

    // tableSpaceName must not be null. If it is blank after trimming, the clause is omitted;
    // otherwise " IN " plus the name as given is appended.
    if (tableSpaceName.trim().length() != 0) {
      sqlColStr += " IN " + tableSpaceName;
    }
    // The semicolon ends the CREATE TABLE inside the returned string so that the ALTER TABLE can
    // follow it directly.
    sqlColStr += ";";

    // Create key contraint statement
    if (keyColumns.size() > 0) {
      // An empty indexName names the constraint after the table, so indexName must be non-null
      // whenever keys are given.
      String constrainName = indexName.length() == 0 ? tableName : indexName;
      keyConstraint = "ALTER TABLE " + fullTableName + " ADD CONSTRAINT "
          + DbUtils.escape(constrainName,customerDatabaseParams.getName()) + " PRIMARY KEY (";
      firstTime = true;
      for (String keyColumn : keyColumns) {
        if (!firstTime) {
          keyConstraint += ",";
        } else {
          firstTime = false;
        }
        keyConstraint += DbUtils.escape(keyColumn,customerDatabaseParams.getName());
      }
      keyConstraint += ")";
    }

    // With schema S, table T, columns A and B, tablespace TS1, keys [A] and an empty indexName,
    // the result is "CREATE TABLE S<sep>T( A <type>,B <type>) IN TS1;ALTER TABLE S<sep>T ADD
    // CONSTRAINT T PRIMARY KEY (A)", with names shown before escaping. With no keys, the string
    // ends at the semicolon.
    sqlStmt += sqlColStr + keyConstraint;
    return sqlStmt;
  }
  
  /**
   * Generate the column definition
   * 
   * @param currColInfo
   * @param includeGeneratedStuff
   * @return
   */
  private String generateColumnDefinition(ColumnInfo currColInfo, boolean includeGeneratedStuff) {
    String sqlColStr = "";
    
    String columnName = currColInfo.getName();
    sqlColStr += DbUtils.escape(columnName,customerDatabaseParams.getName()) + " ";

    // Get columnTypeName and lookup TS datatype
    String datatypeName = currColInfo.getDataType();
    // The datatype is looked up by the name stored in ColumnInfo, and it drives both the type DDL
    // and the identity check below.
    TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(datatypeName);

    // Nullability
    boolean nullable = (currColInfo.getNullable() == (int) 'Y');

    // Append column data type definition to sqlColStr
    sqlColStr += DdlStatementGeneratorFactory.getGenerator().toTypeDdl(datatype,
        currColInfo.getLenPrc(), currColInfo.getScale(), nullable);
    
    // Add column generation if desired
    if (includeGeneratedStuff) {
      boolean generatedByDefault = false;
      boolean generatedAlways = false;
      // The four *_IDENTITY ids set generatedAlways and the three *_BY_DEFAULT ids set
      // generatedByDefault; every other id adds no clause.
      switch(datatype.getId()){
      case TsUdbDatatypes.SMALLINT_IDENTITY:
      case TsUdbDatatypes.BIGINT_IDENTITY:
      case TsUdbDatatypes.DECIMAL_IDENTITY:
      case TsUdbDatatypes.INT_IDENTITY:
        generatedAlways = true;
        break;
      case TsUdbDatatypes.SMALLINT_IDENTITY_BY_DEFAULT:
      case TsUdbDatatypes.BIGINT_IDENTITY_BY_DEFAULT:
      case TsUdbDatatypes.INT_IDENTITY_BY_DEFAULT:
        generatedByDefault = true;
        break;
      default:
        // Do nothing
      }
  
      // Each id sets at most one flag, so at most one identity clause is appended.
      if (generatedByDefault) {
        sqlColStr += " GENERATED BY DEFAULT AS IDENTITY ";
      } else if (generatedAlways) {
        sqlColStr += " GENERATED ALWAYS AS IDENTITY ";
      }
    }
    
    return sqlColStr;
  }

}
