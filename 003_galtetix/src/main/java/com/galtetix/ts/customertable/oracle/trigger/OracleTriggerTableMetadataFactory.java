package com.galtetix.ts.customertable.oracle.trigger;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.customertable.oracle.OracleTableMetadataFactory;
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
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OracleTriggerTableMetadataFactory
  extends OracleTableMetadataFactory<OracleTriggerTableMetadata, OracleTriggerColumnMetadata>
{
  /**
   * The connected user must be able to read dba_objects.
   */
  private static final String SQL_LAST_DDL_TIME = "select last_ddl_time from dba_objects where owner = ? and object_name = ?";
  private static final double BINARY_TO_DECIMAL_PRECISION_FACTOR = 0.30103;
  /**
   * nvl turns unset precision and scale into 0, so callers treat 0 as not set.
   */
  private static final String COLUMN_SIZE_INFO_QUERY_ORA_DATA_LENGTH =
    "SELECT DATA_LENGTH, nvl(DATA_PRECISION,0) DATA_PRECISION, nvl(DATA_SCALE,0) DATA_SCALE FROM DBA_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?";

  /**
   * Per-column values read from JDBC metadata and DBA_TAB_COLUMNS. primaryKeySeq is 0 for columns
   * outside the primary key. columnSizeBytes is -1 unless the type gets a byte length.
   */
  private static class ColumnInfo
  {
    private int columnSizeBytes;
    private int columnSize;
    private String javaCharset;
    private String typeName;
    private int computed;
    private String remarks;
    private int ordinalPosition;
    private int nullable;
    private int decimalDigits;
    private int primaryKeySeq;
    private String columnName;
    private String currentDefaultValue;
  }

  /**
   * -1 means not fetched yet. It is filled once per factory, on the first getDBColumnsInfo.
   */
  private int ncharSize = -1;

  /**
   * The list is indexed by ordinal position minus one. Slots of columns whose type name the
   * registry does not know keep whatever getBlankColumnList put there. The table gets object id 0,
   * no indexes, no children and compression 0.
   */
  private OracleTriggerTableMetadata createTableMetadata(DbTableName dbTableName,
    ArrayList<ColumnInfo> columnsInfo, Set<String> keyColumns, Connection dbConnection)
  {
    // prepare columns information as parameter
    ArrayList<OracleTriggerColumnMetadata> columnList = getBlankColumnList(columnsInfo.size());

    // build columns information
    buildColumnList(dbConnection, columnList, columnsInfo, keyColumns, 0);

    // build table metadata
    return new OracleTriggerTableMetadata(0, // dbObjectId
      dbTableName, columnList, new ArrayList<>(), new ArrayList<>(),
      0 // compression
    );

  }

  /**
   * The version is the table's last DDL time, so any DDL on the table yields a new version. No row
   * gives TableNotFoundException, and SQL errors become TableCaptureException.
   */
  @Override
  public VersionId queryTableVersion(Connection conn, DbTableName dbTableName)
    throws TableNotFoundException, TableCaptureException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = conn.prepareStatement(SQL_LAST_DDL_TIME);
      stmt.setString(1, dbTableName.getSchemaName());
      stmt.setString(2, dbTableName.getTableName());
      ResultSet rs = stmt.executeQuery();
      if (!rs.next())
      {
        throw new TableNotFoundException(new LocalizableString(
          ResourceKey.DMMDAccesslayer_TableNotFound, new Object[]
          { dbTableName.getFullTableName() }));
      }
      Timestamp ts = rs.getTimestamp(1);
      return new OracleTriggerVersionId(ts);
    }
    catch (SQLException sqe)
    {
      throw new TableCaptureException(new LocalizableString(
        ResourceKey.CaptureTableStructureCdcException, new Object[]
        { dbTableName.getFullTableName() }), sqe);
    }
    finally
    {
      // Closing the statement also closes its result set.
      DbUtils.closeStatement(stmt);
    }
  }

  /**
   * Reads source table metadata from application database
   * 
   * @param conn
   *          database connection
   * @param custDbParams
   *          database params
   * @param dbTableName
   *          table name
   * @param subName
   *          sub name
   * @param objTypeRetrieval
   *          object type retrieval
   * @return oracle trigger table metadata;
   * @throws com.galtetix.ts.customertable.TableNotFoundException
   * @throws TableCaptureException
   *           if failed
   */
  @Override
  public OracleTriggerTableMetadata queryTableStructure(Connection conn,
    CustomerDatabaseParams custDbParams, DbTableName dbTableName, String subName,
    TableMetadata.ObjectTypeRetrieval objTypeRetrieval) throws TableNotFoundException, TableCaptureException
  {

    String schemaName = dbTableName.getSchemaName();
    String tableName = dbTableName.getTableName();

    // Check database, table
    checkSourceAndTargetSupportForTableType(conn, dbTableName);

    ResultSet rs = null;
    try
    {
      // Get the columns information and the primary/alternate keys

      Set<String> keyColumns = new HashSet<String>();
      // get column information
      ArrayList<ColumnInfo> columnsInfo = getDBColumnsInfo(conn, custDbParams.getName(), schemaName,
        tableName, "%");

      // Extract columns keys and validate
      for (ColumnInfo currMsg : columnsInfo)
      {
        // Key columns are chosen in three stages, each only when the previous one found none: the
        // primary key, then the first unique index, then every searchable non-computed column.
        if (currMsg.primaryKeySeq != 0)
        {
          keyColumns.add(currMsg.columnName);
        }

        // Datatype validation
        TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
        // Runs for every column, so one unsupported type fails the whole table before keys are
        // settled.
        validateSupportForColumnDataType(dbTableName, currMsg.columnName, datatype);
      }

      // If there is no PK, use the first index with unique=true
      if (keyColumns.size() <= 0)
      {
        // unique=true returns only unique indexes. JDBC orders the rows by uniqueness, type, index
        // name and ordinal position.
        rs = conn.getMetaData()
          .getIndexInfo(null, schemaName, tableName, true, false);

        String index_name = null;
        while (rs.next())
        {
          int type = rs.getInt("TYPE");

          // We will not use table stats to choose the index, so ignore that
          if (DatabaseMetaData.tableIndexStatistic == type)
          {
            continue;
          }

          // The first non-statistic row fixes the chosen index. Rows of later indexes are still
          // read but ignored.
          if (index_name == null)
          {
            index_name = rs.getString("INDEX_NAME");
            String columnName = rs.getString("COLUMN_NAME");
            keyColumns.add(columnName);
            continue;
          }

          if (index_name.equals(rs.getString("INDEX_NAME")))
          {
            String columnName = rs.getString("COLUMN_NAME");
            keyColumns.add(columnName);

          }
        }
      }

      // If still there is no PK, use all searchable, non-computed columns
      if (keyColumns.size() <= 0)
      {
        // Columns whose type name is unknown to the registry never become keys here.
        for (ColumnInfo currMsg : columnsInfo)
        {
          String columnName = currMsg.columnName;
          TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
          int computed = currMsg.computed;

          if ((datatype != null && datatype.isSearchable()) && (computed == 0))
          {
            keyColumns.add(columnName);
          }
        }
      }

      return createTableMetadata(dbTableName, columnsInfo, keyColumns,
        conn);
    }
    catch (SQLException sqe)
    {
      throw new TableCaptureException(new LocalizableString(
        ResourceKey.CaptureTableStructureCdcException, new Object[]
        { dbTableName.getFullTableName() }), sqe);
    }
    finally
    {
      // Only the index result set is open at this level. Column result sets are closed in
      // getDBColumnsInfo.
      DbUtils.closeResultSet(rs);
    }
  }

  private void buildColumnList(Connection connection,
    ArrayList<OracleTriggerColumnMetadata> columnList, ArrayList<ColumnInfo> columnsInfo,
    Set<String> keyColumns, long tableID)
  {
    // Columns whose type name the registry does not resolve are skipped, leaving their slot unset.
    for (ColumnInfo currMsg : columnsInfo)
    {
      String columnName = currMsg.columnName;
      TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
      int computed = currMsg.computed;

      if (datatype != null)
      {
        OracleTriggerColumnMetadata column = null;

        String encoding = currMsg.javaCharset;
        // Only DatabaseMetaData.columnNullable (1) counts as nullable. Unknown nullability counts
        // as not nullable.
        boolean isNullable = (currMsg.nullable == 1) ? true : false;


        int length = currMsg.columnSize;
        int declaredLengthInBytes = currMsg.columnSizeBytes;
        int scale = currMsg.decimalDigits;
        String comment = currMsg.remarks;
        String currentDefaultValue = currMsg.currentDefaultValue;
        int ordinalPosition = currMsg.ordinalPosition;

        // JDBC ordinal positions start at 1, so ordinal 1 fills slot 0. An ordinal above the list
        // size throws IndexOutOfBoundsException.
        column = new OracleTriggerColumnMetadata(ordinalPosition - 1, // allColumnIndex
          columnName, comment, datatype, length, declaredLengthInBytes, scale, encoding,
          keyColumns.contains(columnName), isNullable, computed == 0 ? false : true,
          false, currentDefaultValue);

        columnList.set(ordinalPosition - 1, column);
      }
    }
  }

  private ArrayList<ColumnInfo> getDBColumnsInfo(Connection conn, String dbName,
    String schemaName, String tableName, String columnNamePattern) throws TableCaptureException
  {
    ResultSet rs = null;

    // Fetched lazily and cached for the life of this factory.
    if (ncharSize == -1)
    {
      ncharSize = MetadataManager.getMetadataManager().getDatabaseNCharSize(
        MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
    }
    try
    {
      try
      {
        DatabaseMetaData md = conn.getMetaData();
        // Escaped because getColumns treats '_' and '%' as wildcards, so an unescaped "A_B" would
        // also match "AXB". Primary keys are looked up below with the unescaped names.
        String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName,
          md.getSearchStringEscape());
        String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName,
          md.getSearchStringEscape());
        rs = md.getColumns(null, escapedSchemaName, escapedTableName, columnNamePattern);

        // gets primary key for schemaName - tableName
        ArrayList<DbPrimaryKeyColumn> keyColumns = null;
        try
        {
          keyColumns = DBMetadataLayer.getDBPrimaryKeys(md, schemaName, tableName);
        }
        catch (AgentException ae)
        {
          throw new TableCaptureException(ae.getLocalizableMessage(), ae);
        }

        ArrayList<ColumnInfo> result = new ArrayList<ColumnInfo>();

        // get primary key info
        HashMap<String, DbPrimaryKeyColumn> keysName = new HashMap<String, DbPrimaryKeyColumn>();
        // Keyed by column name, so each getColumns row finds its key sequence in one lookup.
        for (DbPrimaryKeyColumn col : keyColumns)
        {
          keysName.put(col.getColumnName(), col);
        }

        String javaCharset = "";
        String javaCharsetForCharData = MetadataManager.getMetadataManager()
          .getDatabaseDefaultEncodingName(dbName);
        String javaCharsetForNCharData = MetadataManager.getMetadataManager()
          .getDatabaseDataNationalEncodingName(dbName);
        String charColumnSizeName = "DATA_LENGTH";
        ResultSet result2;
        int colLengthInChars;
        ColumnInfo currMsg;
        String columnName;
        int length;
        int lengthInBytes;
        int scale;
        String colName;
        int colLengthInBytes;

        while (rs.next())
        {
          
          // Reset for every row. -1 remains the byte length for every type that does not set one.
          colLengthInChars = 0;
          colLengthInBytes = -1;

          currMsg = new ColumnInfo();
          columnName = rs.getString("COLUMN_NAME");

          TsDatatype columnType = TsDatatypeRegistry.getDatatypeForColumnDef(rs);

          currMsg.columnName = columnName;
          // look up the key sequence in the primary key map
          if (keysName.containsKey(columnName))
          {
            currMsg.primaryKeySeq = keysName.get(columnName).getKeySequence();
          }
          else
          {
            currMsg.primaryKeySeq = 0;
          }

          length = rs.getInt("COLUMN_SIZE");
          lengthInBytes = rs.getInt("CHAR_OCTET_LENGTH");
          scale = rs.getInt("DECIMAL_DIGITS");
          colName = "CHAR_LENGTH";

          // If length parameter is not required, default the length to max allowed value
          if (!columnType.isLengthParameterRequired())
          {
            length = columnType.getMaxLength();
            
          }

          javaCharset = "";
          // Adjusts length, scale and charset per datatype id. Ids not listed keep the driver's
          // values and get no charset.
          switch (columnType.getId())
          {
            case 3:
            case 10:
              colLengthInChars = length;
              colLengthInBytes = lengthInBytes;
              javaCharset = javaCharsetForCharData;
              break;

            case 4:
            case 12:
            case 22:
              javaCharset = javaCharsetForCharData;
              break;

            case 5:
              // Fixed length 19, whatever the driver reports.
              length = 19;
              break;

            case 6:
            case 15:
              colName = "DATA_SCALE";
              // One extra query per such column. The scale comes from DATA_SCALE and the length is
              // set to the same value, both 0 when DBA_TAB_COLUMNS has no row.
              result2 = execSQLStatement(conn, schemaName, tableName, columnName);
              try
              {
                if (result2.next())
                {
                  scale = result2.getInt("DATA_SCALE");
                }
                else
                {
                  scale = 0;
                }
                length = scale;
              }
              finally
              {
                // The statement is reachable only through its result set, and closing it closes
                // the result set too.
                DbUtils.closeStatement(result2.getStatement());
              }
              break;

            case 7:
            case 11:
              result2 = execSQLStatement(conn, schemaName, tableName, columnName);
              try
              {
                if (result2.next())
                {
                  length = result2.getInt("DATA_PRECISION");
                  // DATA_PRECISION counts binary digits, and 0.30103 is log10(2), giving decimal
                  // digits: 126 gives floor(37.93) = 37, and 53 gives 15. With no row, the
                  // driver's length stays.
                  length = (int) Math.floor(length * BINARY_TO_DECIMAL_PRECISION_FACTOR);
                }
              }
              finally
              {
                DbUtils.closeStatement(result2.getStatement());
              }
              break;

            case 9:
              if (length == scale)
              {
                // The precision is re-read only when the driver reports length equal to scale. nvl
                // gives 0 when the precision is unset.
                result2 = execSQLStatement(conn, schemaName, tableName, columnName);
                try
                {
                  if (result2.next())
                  {
                    length = result2.getInt("DATA_PRECISION");
                  }
                }
                finally
                {
                  DbUtils.closeStatement(result2.getStatement());
                }
              }
              // A scale with no precision gets length 38.
              if (length == 0 && scale != 0)
              {
                length = 38;
              }
              // Length 2 with scale 4 gives length 4. Length 5 with scale -2 gives length 7 and
              // scale 0. Length and scale both 0 pass through unchanged.
              if (scale > length)
              {
                //set the length to accomodate the scale
                length = scale;
              }
              else if (scale < 0)
              {
                // Negative scale: widen the length and drop the scale
                length -= scale;
                scale = 0;
              }
              
              break;

            case 14:
              colName = "DATA_SCALE";
              // Same as ids 6 and 15: the length becomes DATA_SCALE, or 0 with no row.
              result2 = execSQLStatement(conn, schemaName, tableName, columnName);
              try
              {
                if (result2.next())
                {
                  scale = result2.getInt("DATA_SCALE");
                }
                else
                {
                  scale = 0;
                }
                length = scale;
              }
              finally
              {
                DbUtils.closeStatement(result2.getStatement());
              }
              break;

            case 16:
              // Fixed length 13, whatever the driver reports.
              length = 13;
              javaCharset = javaCharsetForCharData;
              break;

            case 17:
              // Fixed length 29, whatever the driver reports.
              length = 29;
              javaCharset = javaCharsetForCharData;
              break;

            case 19:
            case 20:
              colLengthInChars = length;
              colLengthInBytes = lengthInBytes;
              javaCharset = javaCharsetForNCharData;
              // Widened only when the driver's byte length is below the char length. For 10 chars
              // this gives 20 bytes with UTF-16, otherwise 30.
              if (colLengthInBytes < colLengthInChars)
              {
                if (javaCharset.startsWith("UTF-16"))
                {
                  // UTF-16: 2 bytes per char
                  colLengthInBytes = colLengthInChars * 2;
                }
                else
                {
                  // otherwise allow up to 3 bytes per char
                  colLengthInBytes = colLengthInChars * 3;
                }
              }
              break;

            case 21:
              javaCharset = javaCharsetForNCharData;
              break;

            case 24:
              // Scale fixed at 18, whatever the driver reports.
              scale = 18;
              javaCharset = javaCharsetForCharData;
              break;

            default:
              break;
          }


          currMsg.typeName = columnType.getName();
          currMsg.columnSize = length;
          currMsg.columnSizeBytes = colLengthInBytes;
          currMsg.decimalDigits = scale;
          currMsg.nullable = rs.getInt("NULLABLE");
          currMsg.ordinalPosition = rs.getInt("ORDINAL_POSITION");
          currMsg.remarks = rs.getString("REMARKS");
          currMsg.javaCharset = javaCharset;
          currMsg.currentDefaultValue = rs.getString("COLUMN_DEF");

          result.add(currMsg);
        }

        // No returned columns is a capture failure, not an empty table.
        if (result.size() == 0)
        {
          throw new TableCaptureException(new LocalizableString(
            ResourceKey.Agentmsgresources_jdbc_get_columns_info, new Object[]
            { tableName, TransformationServerProduct.getProductName() }));
        }

        return result;
      }
      catch (SQLException sqe)
      {
        // Also covers SQLExceptions from the extra DBA_TAB_COLUMNS queries.
        throw new TableCaptureException(new LocalizableString(
          ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns, new Object[]
          { tableName }, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
      }
    }
    finally
    {
      DbUtils.closeResultSet(rs);
    }
  }

  /**
   * The caller owns the result set and must close its statement.
   */
  private ResultSet execSQLStatement(Connection conn, String schemaName, String tableName,
    String columnName) throws SQLException
  {

    PreparedStatement prepareStatement = conn.prepareStatement(COLUMN_SIZE_INFO_QUERY_ORA_DATA_LENGTH);
    prepareStatement.setString(1, schemaName);
    prepareStatement.setString(2, tableName);
    prepareStatement.setString(3, columnName);

    return prepareStatement.executeQuery();
  }

  @Override
  public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName)
    throws TableNotFoundException, EnvironmentUserException
  {
    // Always row organization, whatever the table.
    return TsTables.Organization.ROW;
  }

  /**
   * Adds no properties.
   */
  @Override
  public void addTableProperties(Connection dbConnection, DbTableName dbTableName,
    TsTables.Property tableProperty) throws TableNotFoundException, EnvironmentUserException
  {
  }

  /**
   * Checks if a source table and target table supports the table type. Only the existence of the
   * table is checked.
   * 
   * 
   * @param customerDatabaseConnection
   *          connection to database
   * @param dbTableName
   *          table name
   * @throws TableCaptureException
   *           on capture exception,
   * @throws TableNotFoundException
   *           table not found
   */
  @Override
  public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection,
    DbTableName dbTableName) throws TableCaptureException, TableNotFoundException
  {
    // Only existence is checked, and a missing table gives TableNotFoundException.
    checkTableExist(customerDatabaseConnection, dbTableName);
  }

  /**
   * Checks if a source table supports the table type (organization, sub-type)
   * 
   * 
   * @param customerDatabaseConnection
   *          connection to database
   * @param dbTableName
   *          table name
   * @throws TableCaptureException
   *           on capture exception,
   * @throws TableNotFoundException
   *           table not found
   */
  @Override
  public void checkSourceSupportForTableType(Connection customerDatabaseConnection,
    DbTableName dbTableName) throws TableCaptureException, TableNotFoundException
  {
    // Same existence-only check as the combined method; organization and sub-type are not
    // examined.
    checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
  }

  /**
   * Checks if a target table supports the table type (organization, sub-type)
   * 
   * 
   * @param customerDatabaseConnection
   *          connection to database
   * @param dbTableName
   *          table name
   * @throws TableCaptureException
   *           on capture exception,
   * @throws TableNotFoundException
   *           table not found
   */
  @Override
  public void checkTargetSupportForTableType(Connection customerDatabaseConnection,
    DbTableName dbTableName) throws TableCaptureException, TableNotFoundException
  {
    // Same existence-only check as the combined method; organization and sub-type are not
    // examined.
    checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
  }

  /**
   * Checks if a source table and target table may generate warning on adding to replication, given
   * table type. No warnings are produced for this table type, so the list is not changed.
   * 
   * 
   * @param customerDatabaseConnection
   *          connection to database
   * @param dbTableName
   *          table name
   * @param warnings
   *          list of warnings
   * @throws TableCaptureException
   *           on capture exception
   */
  @Override
  public void checkSourceAndTargetWarningsForTableType(Connection customerDatabaseConnection,
    DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException
  {
  }

  /**
   * Checks if a source table may generate warning on adding to replication, given table type
   * (organization, sub-type) If a warning found, it is added to the list. Otherwise the list is not
   * changed.
   * 
   * 
   * @param customerDatabaseConnection
   *          connection to database
   * @param dbTableName
   *          table name
   * @param warnings
   *          list of warnings
   * @throws TableCaptureException
   *           on capture exception
   */
  @Override
  public void checkSourceWarningsForTableType(Connection customerDatabaseConnection,
    DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException
  {
    // Never adds a warning, because the combined check adds none.
    checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
  }

  /**
   * Checks if a target table may generate warning on adding to replication, given table type
   * (organization, sub-type) If a warning found, it is added to the list. Otherwise the list is not
   * changed.
   * 
   * 
   * @param customerDatabaseConnection
   *          connection to database
   * @param dbTableName
   *          table name
   * @param warnings
   *          list of warnings
   * @throws TableCaptureException
   *           on capture exception
   */
  @Override
  public void checkTargetWarningsForTableType(Connection customerDatabaseConnection,
    DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException
  {
    // Never adds a warning, because the combined check adds none.
    checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
  }

}
