package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;
import com.informix.jdbc.IfxConnection;
import com.informix.lang.IfxTypes;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class InformixUtility implements InformixConstants {

  /**
   * The owner and table name are compared exactly as passed in, with no case folding here.
   */
  private static String GET_TABLE_IDS_QUERY = "select tabid from informix.systables where owner = ? and tabname = ?";

  /**
   * Get character encoding from a jdbc connection to syscdcv1
   *
   * @return character encoding
   */
  public static String getEncoding() throws CdcException {
    Connection sysCDCConnection = null;
    String dbEncoding = " ";
    try{
      // The cast requires a connection from the Informix JDBC driver.
      sysCDCConnection = InformixUtility.getSysCDCConnection();
      dbEncoding = ((IfxConnection)sysCDCConnection).getdbEncoding();
    } catch (CdcException e) {
      LocalizableString ls = new LocalizableString(ResourceKey.InformixLogParser_failedToGetEncoding);
      throw new InformixCdcException(ls, e);
    }finally{
      DbUtils.closeConnection(sysCDCConnection);
    }
    return dbEncoding;
  }

  /**
   * Get the informix database name as defined when creating the datastore
   */
  public static String getDatabaseName() {
    return MetadataManager.getMetadataManager().getCustomerDatabaseParams().getName();
  }

  /**
   * Get the informix server (on jdbc url) name as defined when creating the datastore
   */
  public static String getServerName() {
    String ifmxSvrName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getIfmxSvrName();
    // Falls back to the INFORMIXSERVER advanced property, and can still return null if that is
    // unset.
    if(ifmxSvrName == null){
      ifmxSvrName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getAdvancedParams().getProperty("INFORMIXSERVER");
    }
    return ifmxSvrName;
  }

  public static int getTimeOut() {
    return 2;
  }

  /**
   * Returns null when no row matches or the lookup fails. Failures are only traced, never thrown.
   * The caller's connection is used if it is open; otherwise a temporary one is opened here.
   */
  public static String getErrorString(Connection sysCdcConnection, int errorCode) {
    String errorString = null;
    PreparedStatement pstmt = null;
    boolean isLocalConn = false;
    String sql = "select errdesc from informix.syscdcerrcodes where errcode = ?";
    Connection conn = sysCdcConnection;
    ResultSet rset = null;
    try{
      if(conn == null || conn.isClosed()){
        conn = InformixUtility.getSysCDCConnection();
        isLocalConn = true;
      }
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, errorCode);
      rset = pstmt.executeQuery();
      if(rset.next()){
        errorString = rset.getString("errdesc");
      }
    }catch (CdcException ce){
      Trace.traceAlways("Failed to get error message. errorCode=" + errorCode, ce);
    }catch (SQLException se) {
      Trace.traceAlways("Failed to get error message. errorCode=" + errorCode, se);
    }finally{
      DbUtils.closeResultSet(rset);
      DbUtils.closeStatement(pstmt);
      // Only close the connection opened here, not the caller's
      if (isLocalConn) {
        DbUtils.closeConnection(conn);
      }
    }
    return errorString;
  }

  /**
   * Query the catalog to retrieve object id's of the tables in the given list
   * for use in later calls to the SYSCDCV1 Informix Change Data Capture API.
   * Tables not found in the catalog are skipped.
   *
   * @param sourceDb - Connection to the source database
   * @param tableList - List of tables to retrieve object id's for
   * @return Map of table object id to InformixTableInfo
   * @throws InformixCdcException
   */
  public static Map<Long, InformixTableInfo> retrieveObjectIds(Connection sourceDb, List<DbTableName> tableList) throws InformixCdcException {
    Map<Long, InformixTableInfo> validObjects = null;
    PreparedStatement stmt = null;
    try {
      int noTables = tableList.size();
      // Alloc full size at start to avoid growth
      validObjects = new HashMap<Long, InformixTableInfo>(noTables);
      String dbName;
      for (int index = 0; index < noTables; index++) {
        dbName = InformixUtility.getDatabaseName();
        DbTableName thisTable = tableList.get(index);
        String tableName = thisTable.getTableName();
        String tableOwner = thisTable.getSchemaName();
        stmt = sourceDb.prepareStatement(GET_TABLE_IDS_QUERY);
        stmt.setString(1, tableOwner);
        stmt.setString(2, tableName);
        ResultSet resSet = stmt.executeQuery();
        if (resSet.next()) {
          int tableId = resSet.getInt(1);
          Long t = new Long(tableId);
          InformixTableInfo itab = new InformixTableInfo(tableId, tableName, tableOwner, dbName, sourceDb);
          // Keyed by tabid, so a later table with the same ID replaces an earlier entry.
          validObjects.put(t, itab);
        }
        resSet.close();
        stmt.close();
      }
      if(stmt != null) {
        stmt.close();
      }
      return validObjects;
    } catch (SQLException sqe) {
      // Error retrieving IBM Informix table object-id's from catalog
      throw new InformixCdcException(new LocalizableString(ResourceKey.InformixScraperImpl_failedToRetrieveObjectIDsfromSource,
          TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
    }
  } // end retrieveObjectIds

  public static Map<Long,InformixTableInfo> getDetailedColumnInfoForTables(Connection dbConnection, HashSet<DbTableName> tablesInCatalog) throws InformixCdcException {
    return InformixUtility.retrieveObjectIds(dbConnection, new ArrayList<DbTableName>(tablesInCatalog));
  }

  /**
   * Run a query against the customer source database to retrieve column information for the table.
   *    1) Query the catalog <database>:informix.syscolumns for column-types, leaving out all columns
   *    having extended_id >= 2048.
   *    2) Columns of types that can be parsed from the syscdcv1 api are added to both the scraping and
   *    the full column lists; some further types are added only to the full column lists; all other
   *    types are skipped.
   *
   * @param dbConnection the connection to the database
   * @param tableId: Object id of table
   * @return column names, types and lengths of the given table id
   * @throws InformixCdcException
   */
  public InformixColInfo getDetailedColumnInfo(Connection dbConnection, long tableId) throws InformixCdcException {

    String dbName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getName();

    StringBuilder allColumnNameListSb = new StringBuilder();
    StringBuilder allColumnNameTypeListSb = new StringBuilder();

    StringBuilder scrapingColumnNameTypeListSb = new StringBuilder();
    StringBuilder scrapingColumnNameListSb = new StringBuilder();

    HashMap<String, Integer> colLengths = new HashMap<String, Integer>();
    String queryColTypes = new StringBuilder()
    .append("select colname,coltype, collength, extended_id from ")
    .append(dbName) // Database name like e.g. mydb:informix.syscolumns
    .append(":informix.syscolumns")
    .append(" where tabid = ? and extended_id < 2048")
    .toString();

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try{

      pstmt = dbConnection.prepareStatement(queryColTypes);
      pstmt.setLong(1, tableId);
      rs = pstmt.executeQuery();

      int i = 0;
      while (rs.next()) {
        String colName = rs.getString(1);  // column name
        int colType = rs.getInt(2);
        Integer colLength = rs.getInt(3);  // column length
        int extended_id = rs.getInt(4);

        // map extended types to their type codes
        switch(extended_id){
        case 1:
          colType = 43;
          break;
        case 5:
          colType = 45;
          break;
        case 10:
          colType = 102;
          break;
        case 11:
          colType = 101;
          break;
        default:
          break;
        }

        // strip the not-null flag
        colType = colType > 255 ? colType - 256 : colType;
        String colTypeString = IfxTypes.IfxTypeToName(colType);

        // Listed types go to both the scraping and the full lists. The next group goes to the full
        // lists only. Anything else is dropped from every list, including colLengths.
        switch ((short) colType) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 10:
        case 13:
        case 15:
        case 16:
        case 17:
        case 18:
        case 43:
        case 45:
        case 52:
        case 53:
        {
          scrapingColumnNameListSb.append(colName).append(",");
          scrapingColumnNameTypeListSb.append(colName).append(" ")
          .append(colTypeString).append(",");

          allColumnNameListSb.append(colName).append(",");
          allColumnNameTypeListSb.append(colName).append(" ")
          .append(colTypeString).append(",");
          colLengths.put(colName, colLength);
          break;
        }
        // these types are listed among all columns but not scraped
        case 11:
        case 12:
        case 101:
        case 102:
        {
          allColumnNameListSb.append(colName).append(",");
          allColumnNameTypeListSb.append(colName).append(" ")
          .append(colTypeString).append(",");
          colLengths.put(colName, colLength);
          break;
        }
        default :
          // the type is not supported
          break;
        }

        ++i;
      }

      // Strip off last comma
      if (allColumnNameListSb.length() > 0) {
        allColumnNameListSb.deleteCharAt(allColumnNameListSb.length() - 1);
      }

      // Strip off last comma
      if (scrapingColumnNameListSb.length() > 0) {
        scrapingColumnNameListSb.deleteCharAt(scrapingColumnNameListSb.length() - 1);
      }

      // Strip off last comma
      if (allColumnNameTypeListSb.length() > 0) {
        allColumnNameTypeListSb.deleteCharAt(allColumnNameTypeListSb.length() - 1);
      }

      // Strip off last comma
      if (scrapingColumnNameTypeListSb.length() > 0) {
        scrapingColumnNameTypeListSb.deleteCharAt(scrapingColumnNameTypeListSb.length() - 1);
      }

      rs.close();
      pstmt.close();
    } catch (SQLException e) {
      Trace.traceAlways(e);
      LocalizableString ls = new LocalizableString(ResourceKey.InformixLogParser_failedToGetColumnString);
      throw new InformixCdcException(ls, e);
    }finally{
      DbUtils.closeResultSet(rs);
      DbUtils.closeStatement(pstmt);
    }

    // Column lengths are kept for both scraped and full-only columns, keyed by column name.
    return new InformixColInfo(colLengths, allColumnNameListSb.toString(), allColumnNameTypeListSb.toString(),
            scrapingColumnNameListSb.toString(), scrapingColumnNameTypeListSb.toString());
  } // end get Column Info

  /**
   * Constructs the syscdcv1 jdbc url string so a connection to data-source cdc support tables can be made.  The port
   * info is from the one provided for data-source connection.
   * @throws EnvironmentUserException
   */
  public static Connection getSysCDCConnection() throws EnvironmentUserException{
    String host = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getHost();
    String port = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getPort();
    String user = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getUser();
    String password = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getPassword();
    String ifmxSvrName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getIfmxSvrName();
    // A non-empty connection manager group name takes precedence over host and port. In that case
    // the SQLH settings locate the server, and the DATABASE property names syscdcv1.
    String ifmxConnectionManagerGroupName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getIfmxConnectionManagerGroupName();
    String ifmxSqlhFile = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getIfmxSqlhFile();
    String ifmxSqlhType = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getIfmxSqlhType();
    Properties advancedParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getAdvancedParams();
    Properties connectionProperties = new Properties();

    connectionProperties.put("USER", user);
    connectionProperties.put("PASSWORD", password);

    String dbUrl = "jdbc:informix-sqli:";
    // The fallback server name is only used in the host/port branch below.
    if(ifmxSvrName == null){
      ifmxSvrName = advancedParams.getProperty("INFORMIXSERVER");
    }
    if(ifmxConnectionManagerGroupName != null && ifmxConnectionManagerGroupName.length() > 0){
      dbUrl += "INFORMIXSERVER=" + ifmxConnectionManagerGroupName;
      connectionProperties.put("SQLH_TYPE", ifmxSqlhType);
      connectionProperties.put("SQLH_FILE", ifmxSqlhFile);
      connectionProperties.put("DATABASE", "syscdcv1");
    }else{
      /* Add JDBC URL portion - driver type, host name and port number */
      if(host == null || host.length() == 0){
        host = "localhost";
      }
      dbUrl = dbUrl+ "//"+ host+ ":"+ port+ "/"+ "syscdcv1"+ ":INFORMIXSERVER=" + ifmxSvrName;
    }
    Connection sysCDCConnection = null;
    Statement stmt = null;
    try{
      // Ensure Informix driver loaded
      Class.forName("com.informix.jdbc.IfxDriver");
      // Only DB_LOCALE and NEWCODESET are copied from the advanced parameters.
      if(!advancedParams.isEmpty()) {
        if(advancedParams.containsKey("DB_LOCALE")) {
          connectionProperties.put("DB_LOCALE", advancedParams.get("DB_LOCALE"));
        }
        if(advancedParams.containsKey("NEWCODESET")) {
          connectionProperties.put("NEWCODESET", advancedParams.get("NEWCODESET"));
        }
      }

      // Make connection
      sysCDCConnection = DriverManager.getConnection(dbUrl, connectionProperties);
      stmt = sysCDCConnection.createStatement();
      // Makes syscdcv1 the current database in both URL forms.
      String cmd = "database syscdcv1;";
      stmt.executeUpdate(cmd);
    }catch(Exception e){
      Trace.traceAlways(e);
      LocalizableString ls = new LocalizableString(ResourceKey.InformixLogParser_failedToGetSysCDCConnection, new String[] {TransformationServerProduct.getProductName()},  TSUtils.getLocalizableExceptionMessage(e));
      throw new EnvironmentUserException(ls, e);
    }finally{
      // Only the statement is closed; the connection stays open for the caller.
      DbUtils.closeStatement(stmt);
    }
    return sysCDCConnection;
  } // end function getSysCDCConnection

  /**
   * Returns a new reversed array and leaves the input unchanged. For example, {1,2,3} becomes
   * {3,2,1}. An empty array gives an empty array.
   */
  public static byte[] reverseByteOrder(byte[] buff) {
    int len = buff.length;
    byte[] newbuff = new byte[len];
    for (int i = 0; i < len; i++) {
      newbuff[len - i - 1] = buff[i];
    }
    return newbuff;
  }
}
