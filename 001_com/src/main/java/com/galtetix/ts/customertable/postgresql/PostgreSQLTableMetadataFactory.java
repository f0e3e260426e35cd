/*
 * Reads a PostgreSQL table's structure over JDBC and turns it into PostgreSQLTableMetadata.
 * queryTableStructure first checks that the table exists, then getDBColumnsInfo reads column and
 * primary-key metadata into private ColumnInfo records. From those records queryTableStructure
 * picks the key columns, falling back to one unique index and then to all searchable columns.
 * createTableMetadata then looks up the table's OID and builds one PostgreSQLColumnMetadata per
 * column through buildColumnList. The support checks reduce to an existence check, warnings are
 * never added, organization is always ROW, and table versions are not supported.
 */
package com.galtetix.ts.customertable.postgresql;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.DBMetadataLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DbPrimaryKeyColumn;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.scrapers.postgresql.dao.PostgreSQLTableOidDao;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PostgreSQLTableMetadataFactory extends TableMetadataFactory<PostgreSQLTableMetadata,PostgreSQLColumnMetadata> {

  /**
   * Per-column values that getDBColumnsInfo copies from JDBC metadata and that queryTableStructure
   * and buildColumnList read back.
   */
  private static class ColumnInfo {
    /**
     * getDBColumnsInfo sets this to -1 for every column.
     */
    private int columnSizeBytes;
    private int columnSize;
    private String javaCharset;
    private String typeName;
    /**
     * A nonzero value marks a computed column; getDBColumnsInfo does not assign it, so it keeps
     * the int default of 0.
     */
    private int computed;
    private String remarks;
    private int ordinalPosition;
    /**
     * Raw JDBC NULLABLE code; buildColumnList treats only 1 as nullable.
     */
    private int nullable;
    private int decimalDigits;
    /**
     * 0 means the column is not part of the primary key, and queryTableStructure relies on that.
     */
    private int primaryKeySeq; 
    private String columnName; 
    private String  currentDefaultValue; 
  }

  
  private PostgreSQLTableMetadata createTableMetadata(DbTableName dbTableName, ArrayList<ColumnInfo> columnsInfo,
                                                      Set<String> keyColumns, Connection dbConnection) throws EnvironmentUserException {
    // Pre-sized to one slot per column so that buildColumnList can place each column by its
    // ordinal position rather than by read order.
    ArrayList<PostgreSQLColumnMetadata> columnList = getBlankColumnList(columnsInfo.size());
    // find table's OID
    PostgreSQLTableOidDao dao = new PostgreSQLTableOidDao();
    // The OID becomes the table's object id; a declared EnvironmentUserException propagates to
    // queryTableStructure, which wraps it.
    long tableId = dao.retreiveTableId(dbConnection, dbTableName.getSchemaName(), dbTableName.getTableName());
    buildColumnList(dbConnection, columnList, columnsInfo, keyColumns, 0L);
    // Indexes and child objects are passed as empty lists.
    return new PostgreSQLTableMetadata(tableId, dbTableName, columnList, new ArrayList<>(), new ArrayList<>());
  }

  private void buildColumnList(Connection connection, ArrayList<PostgreSQLColumnMetadata> columnList, ArrayList<ColumnInfo> columnsInfo, Set<String> keyColumns,
      long tableID) {
    for (ColumnInfo currMsg : columnsInfo) {

      String columnName  = currMsg.columnName;
      // Re-resolves the datatype from the name that getDBColumnsInfo stored; a null lookup skips
      // the column and leaves its slot in columnList unset.
      TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
      int computed     = currMsg.computed;
      
      if (datatype != null) {
        String encoding = currMsg.javaCharset;
        // JDBC code 1 is columnNullable; 0 (no nulls) and 2 (unknown) both become not nullable.
        boolean isNullable = (currMsg.nullable==1);
        int length = currMsg.columnSize;
        int declaredLengthInBytes = currMsg.columnSizeBytes;
        int scale = currMsg.decimalDigits;
        String comment                  = currMsg.remarks;
        String currentDefaultValue      = currMsg.currentDefaultValue;
        int ordinalPosition = currMsg.ordinalPosition;

        // ORDINAL_POSITION is 1-based, so ordinal 3 lands at index 2. The key flag is set when the
        // chosen key set contains the column name, and virtual is always false.
        PostgreSQLColumnMetadata column = new PostgreSQLColumnMetadata(ordinalPosition - 1, 
                                    columnName,
                                    comment,
                                    datatype,
                                    length,
                                    declaredLengthInBytes,
                                    scale,
                                    encoding,
                                    keyColumns.contains(columnName),
                                    isNullable,
                                    (computed != 0) ? true : false,
                                    false,
                                    currentDefaultValue);
        columnList.set(ordinalPosition - 1, column);
      }
    }
  }

  
  @Override
  public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection,
      DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
    // Only table existence is checked, through the inherited checkTableExist.
    checkTableExist(customerDatabaseConnection, dbTableName);
  }

  @Override
  public void checkSourceSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
      throws TableCaptureException, TableNotFoundException {
    // Source and target checks are identical for PostgreSQL.
    checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
  }

  @Override
  public void checkTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
      throws TableCaptureException, TableNotFoundException {
    checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
  }

  /**
   * warnings is left as passed in, and the source and target variants below delegate here, so
   * neither of them adds anything.
   */
  @Override
  public void checkSourceAndTargetWarningsForTableType(
      Connection customerDatabaseConnection, DbTableName dbTableName,
      List<LocalizableString> warnings) throws TableCaptureException {
    
    // Nothing
    
  }

  @Override
  public void checkSourceWarningsForTableType(Connection customerDatabaseConnection,
      DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
    checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
  }

  @Override
  public void checkTargetWarningsForTableType(Connection customerDatabaseConnection,
      DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
    checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
  }

  @Override
  public PostgreSQLTableMetadata queryTableStructure(Connection conn, CustomerDatabaseParams custDbParams,
      DbTableName dbTableName, String subName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval) throws TableNotFoundException,
      TableCaptureException {

    String schemaName = dbTableName.getSchemaName();
    String tableName  = dbTableName.getTableName();
    
    // Existence is checked before any metadata query, so a missing table surfaces as
    // TableNotFoundException rather than as a capture error.
    checkSourceAndTargetSupportForTableType(conn, dbTableName);
    
    ResultSet rs = null;
    
    try {      
      Set<String> keyColumns = new HashSet<String>();
      // Throws TableCaptureException itself on JDBC failure or when no columns are found; that
      // exception is not caught below and reaches the caller unchanged.
      ArrayList<PostgreSQLTableMetadataFactory.ColumnInfo> columnsInfo = this.getDBColumnsInfo(conn, custDbParams.getName(), schemaName, tableName);
      // Collect primary key columns and validate every column's datatype
      for (PostgreSQLTableMetadataFactory.ColumnInfo currMsg : columnsInfo) {
        if (currMsg.primaryKeySeq != 0) {
          keyColumns.add(currMsg.columnName);
        }
        TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
        // Every column's datatype is handed to the inherited check, even when the registry lookup
        // gave null.
        validateSupportForColumnDataType(dbTableName, currMsg.columnName, datatype);
      }
      
      // No primary key is found, let's go for unique key
      if (keyColumns.size() <=0) {
        // unique=true limits the rows to unique indexes and approximate=false asks for exact
        // values; there is one row per index column.
        rs = conn.getMetaData().getIndexInfo(null, schemaName, tableName, true, false);
        String index_name = null;
        while (rs.next()) {
          int type = rs.getInt("TYPE");
          
          // Statistic rows describe the table itself rather than an index, so they are skipped.
          if (DatabaseMetaData.tableIndexStatistic != type) {
            // Only the first index name met is used. For example, with unique indexes a(x,y) and
            // b(z) listed in that order, the keys become {x, y} and the rows for b are ignored.
            if (index_name == null) {
              index_name = rs.getString("INDEX_NAME");
              String columnName = rs.getString("COLUMN_NAME");
              keyColumns.add(columnName);
            } else if (index_name.equals(rs.getString("INDEX_NAME"))) {
              String columnName = rs.getString("COLUMN_NAME");
              keyColumns.add(columnName);
            }
          }
        }
      }
      
      // No primary nor unique key, let's use all searchable, non-computed columns
      if (keyColumns.size() <= 0) {
        // Last resort: every column whose datatype is searchable and that is not computed joins
        // the key.
        for (PostgreSQLTableMetadataFactory.ColumnInfo currMsg : columnsInfo) {
          String columnName = currMsg.columnName;
          TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
          int computed = currMsg.computed;
          if ((datatype != null) &&
              (datatype.isSearchable()) && (computed==0)) {
            keyColumns.add(columnName);
          }
        }
      }
      // The key set can still be empty here if no column qualified.
      return createTableMetadata(dbTableName, columnsInfo, keyColumns, conn);
    } catch (SQLException |EnvironmentUserException sqe) {
          // SQL and environment failures, including the OID lookup, are reported under the table's
          // full name with the cause attached.
          throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException, new Object[] { dbTableName.getFullTableName()}), sqe);
    } finally {
      // rs is still null here when a primary key was found, because only the unique-index fallback
      // opens it.
      DbUtils.closeResultSet(rs);
    }
  }


  private ArrayList<PostgreSQLTableMetadataFactory.ColumnInfo> getDBColumnsInfo(Connection conn, String dbName, String schemaName, String tableName) throws TableCaptureException {
    ResultSet rs = null;

    try {
      try {    
        DatabaseMetaData dbMetadata = conn.getMetaData();
        // Names are escaped because getColumns treats _ and % in them as wildcards; for example,
        // table my_tab would otherwise also match myxtab.
        String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName, dbMetadata.getSearchStringEscape());
        String escapedTableName =  DbUtils.escapeDbObjectNameForJdbcPattern(tableName, dbMetadata.getSearchStringEscape());
        // The "%" pattern selects every column of the table.
        rs = dbMetadata.getColumns(null, escapedSchemaName, escapedTableName, "%");
        ArrayList<DbPrimaryKeyColumn> keyColumns = null;
        
        try{
          // Primary keys are looked up with the unescaped names, and agent failures become
          // TableCaptureException carrying the agent's message.
          keyColumns = DBMetadataLayer.getDBPrimaryKeys(dbMetadata, schemaName, tableName);
        } catch ( AgentException ae ) {
          throw new TableCaptureException( ae.getLocalizableMessage(), ae );
        }
        
        ArrayList<PostgreSQLTableMetadataFactory.ColumnInfo> result = new ArrayList<>();
        // Indexes primary-key columns by name so that each column row can find its key sequence.
        HashMap<String,DbPrimaryKeyColumn> keysName = new HashMap<String,DbPrimaryKeyColumn>();
        
        for (DbPrimaryKeyColumn col : keyColumns){
          keysName.put(col.getColumnName(), col);
        }
        
        // Fetched once per call and given only to columns whose datatype id is 8 or 9.
        String javaCharsetForCharData = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);

        while (rs.next()) {         
          ColumnInfo colInfo = new ColumnInfo();
          String columnName = rs.getString("COLUMN_NAME");                       
          
          // Using jdbc metadata to extrapolate the ts data type for the column
          TsDatatype columnType = TsDatatypeRegistry.getDatatypeForColumnDef(rs);
          colInfo.columnName = columnName;
          // The datatype is kept by name and resolved again through the registry in
          // queryTableStructure and buildColumnList.
          colInfo.typeName = columnType.getName();
          
          if (keysName.containsKey(columnName)) {
            colInfo.primaryKeySeq =  keysName.get(columnName).getKeySequence();
          } else {
            colInfo.primaryKeySeq = 0;
          }
          
          // getInt returns 0 when JDBC reports null for COLUMN_SIZE or DECIMAL_DIGITS.
          int length = rs.getInt("COLUMN_SIZE");
          int scale = rs.getInt("DECIMAL_DIGITS");
        
          // If the TSData Type does not have a length parameter, then the associated length set here
          if ( false == columnType.isLengthParameterRequired() ){
            length = columnType.getMaxLength();
          }        
          
          // columnSize therefore holds either the JDBC COLUMN_SIZE or the datatype's maximum
          // length, never both.
          colInfo.columnSize = length;
          colInfo.columnSizeBytes = -1;
          colInfo.decimalDigits = scale;
          colInfo.nullable = rs.getInt("NULLABLE");
          colInfo.ordinalPosition = rs.getInt("ORDINAL_POSITION");
          colInfo.remarks  = rs.getString("REMARKS");
          

          String javaCharset = "";
          // Datatype ids 8 and 9 take the database default encoding, and every other id falls to
          // the default branch.
          switch (columnType.getId()) {
            case 8:
            case 9:
              javaCharset = javaCharsetForCharData;
              break;
            default:
              // only character data carries the database's Java encoding
              break;
          }
          colInfo.javaCharset = javaCharset;
 
          // COLUMN_DEF is the column's default value as text, or null when the column has none.
          colInfo.currentDefaultValue = rs.getString("COLUMN_DEF");
          result.add(colInfo);
        }
        
        // Finding no column rows at all is treated as a capture error that names the table and the
        // product.
        if (result.size() == 0) {
          throw new TableCaptureException( new LocalizableString( ResourceKey.Agentmsgresources_jdbc_get_columns_info, new Object[] { tableName, TransformationServerProduct.getProductName() }));
        }
        
        return result;
        
      } catch (SQLException sqe) {
        // Only SQLException is wrapped here; a TableCaptureException thrown above passes through
        // untouched.
        throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns,
            new Object[] { tableName }, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
      }
    } finally {
      // Closes the getColumns result set on every exit path, including the exceptions thrown
      // above.
      DbUtils.closeResultSet(rs);
    }
  }

  
  
  @Override
  public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName)
      throws TableNotFoundException, EnvironmentUserException {
    // Every PostgreSQL table is reported as row-organized without querying the database.
    return TsTables.Organization.ROW;
  }


  /**
   * Adds no properties, so tableProperty is left untouched.
   */
  @Override
  public void addTableProperties(Connection dbConnection, DbTableName dbTableName, TsTables.Property tableProperty)
      throws TableNotFoundException, EnvironmentUserException { 

  }
  
  @Override
  public VersionId queryTableVersion(Connection conn, DbTableName dbTableName)
      throws TableNotFoundException, TableCaptureException {
    // Table versions cannot be queried for PostgreSQL, so every call fails with
    // NecessityException.
    throw new NecessityException("Not Supported");
  }
  
}
