package com.galtetix.ts.util.db2;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.db2udbscraper.Db2InstanceConfiguration;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbConstants;
import com.galtetix.ts.scrapers.db2udbscraper.SqlcaStruct;
import com.galtetix.ts.scrapers.db2udbscraper.Utility;
import com.galtetix.ts.target.apply.udb.fastload.BuffersContainerForLoadApi;
import com.galtetix.ts.util.CdcProcessBuilder;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class that calls the DB2 UDB native JNI library
 */
public class DB2NativeAPI implements UtilConstants, Db2udbConstants {  
  public static final int RETURN_SUCCESS = 0;
  public static final String LOAD_MSG_FILE = "LOADMSG";
  private static final String DB2FLSN = "db2flsn";
  private static final String RAH = "rah";
  private static int jdbcDriverVersion;
  private static Pattern logFileNamePattern = Pattern.compile("S[0-9]{7}.LOG");
  public static final AtomicInteger msgFileNameUniqueNumber = new AtomicInteger(0);
  
  public static final void loadLibraries() {
  }
  
  /**
   * loads the library based on the DB2 version
   */
  public static void loadLibrary() {
    // Below 10.1 nothing is loaded, and calls to the native methods then throw
    // UnsatisfiedLinkError.
    if (TsUdbEnvironment.isDb2Udb101AndUp()) {
      System.loadLibrary("db2udbnativeapi-v101");
    } 
  }
  
  /**
   * Sets the jdbc-major-Version.
   *
   * @param jdbcMajorVersion
   */
  public static final void setJdbcMajorVersion(int jdbcMajorVersion) {
    jdbcDriverVersion = jdbcMajorVersion;
  }
  
  /**
   * Static methods only; no instances.
   */
  private DB2NativeAPI() {
  } 
  
  public static native long db2ReadLog(long version, long bufferSize, ByteBuffer pCallerAction, ByteBuffer pBuffer, ByteBuffer pLSN, long mode, long label, ByteBuffer nextLSO, ByteBuffer pSqlca);
  private static native long db2CfgGet(long version, long bfdFlags, ByteBuffer pdbaliase, long lconfigToken, long iSize, ByteBuffer pstruct, ByteBuffer pSqlca);
  public static native long sqlogstt(ByteBuffer pstruct, short ilength, short iType, ByteBuffer pSqlca);
  public static native long sqlaintp(ByteBuffer pBuffer, short iBufferSize, short iLineWidth, ByteBuffer pSqlca);
  
  
  private static native long db2Load(long version,
                                     ByteBuffer tableName,
                                     ByteBuffer insertString,
                                     ByteBuffer fileName,
                                     boolean makeCopy, 
                                     boolean recoverable,
                                     ByteBuffer copyPath, 
                                     ByteBuffer fileType,
                                     ByteBuffer fileTypeModifiers, 
                                     ByteBuffer output,
                                     ByteBuffer sqlcaBuffer,
                                     boolean useLobsFromMemory,
                                     ByteBuffer lobPath,
                                     ByteBuffer messagesFile);
  
  /**
   * Builds every direct buffer db2Load needs once, so repeated loads can reuse them. Strings are
   * sized at three bytes per char plus a terminator, and the file name buffer is only reserved
   * here, to be filled in later.
   */
  public static BuffersContainerForLoadApi createBuffersContainerForLoadApi(int fileNameLength, String tableName,
                                                                           String insertString, 
                                                                           String fastloadBackupPath, 
                                                                           String fastloadDataFilesPath, 
                                                                           String fileTypeMod,
                                                                           String messageFileSuffix){
    assert fileTypeMod != null;
    BuffersContainerForLoadApi buffersContainer = new BuffersContainerForLoadApi();
    // Three bytes per char plus the terminating zero, e.g. a 10-char name gets 31 bytes.
    ByteBuffer tableNameBuffer = ByteBuffer.allocateDirect(tableName.length() * 3 + 1); 
    byte [] tableNameBytes = Utility.stringToBytes(tableName);
    tableNameBuffer.put(tableNameBytes);
    tableNameBuffer.put((byte)0); // null termination for Unicode support
    buffersContainer.setTableNameBuffer(tableNameBuffer);
     
    // Layout is a 2-byte native-order length prefix followed by the bytes, with no terminator; "+
    // 2" is the prefix. The byte length must stay below 32768 to fit the signed short.
    ByteBuffer insertStringBuilderBuffer = ByteBuffer.allocateDirect(insertString.length() * 3 + 2); 
    // Native order makes putShort write the length prefix in the byte order the native side reads.
    insertStringBuilderBuffer.order(ByteOrder.nativeOrder());
    byte[] insertStringBytes;
    boolean isActionStringInUtf8 = TsProperties.getActionStringIsInUtf8();
    if(!isActionStringInUtf8){
      insertStringBytes = Utility.stringToBytes(insertString);
    }
    else{
      // when we want to use utf8 encoding, we just get the bytes (utf8 encoded) from the insertString
      try {
        insertStringBytes = insertString.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
        Trace.traceAlways(e);
        throw new NecessityException();
      }
    }
    insertStringBuilderBuffer.putShort((short)insertStringBytes.length);
    insertStringBuilderBuffer.put(insertStringBytes);
    buffersContainer.setInsertStringBuilderBuffer(insertStringBuilderBuffer);
    
    // here we does no fill the fileNameBuffer, as it will be filled with the file name 
    // of the input file only at a later time. this is just a preallocation operation.
    ByteBuffer fileNameBuffer = ByteBuffer.allocateDirect(fileNameLength * 3 + 1);
    buffersContainer.setFileNameBuffer(fileNameBuffer);
    
    EncodingConverter iso8859Converter = CharsetRegistry.getIso88591CharsetCharacteristics().getEncodingConverter();
    
    // copy Path as parameter to db2load()
    ByteBuffer copyPathBuffer = ByteBuffer.allocateDirect(fastloadBackupPath.length() * 3 + 1);
    // The copy path is encoded as ISO-8859-1, unlike the table name and message file, which go
    // through Utility.stringToBytes.
    byte[] copyPathBytes = iso8859Converter.convertToBytes(fastloadBackupPath);
    //prepare the copy path buffer
    copyPathBuffer.put(copyPathBytes);
    copyPathBuffer.put((byte)0); // null termination
    buffersContainer.setCopyPathBuffer(copyPathBuffer);    
        
    ByteBuffer lobPathBuffer = ByteBuffer.allocateDirect(fastloadDataFilesPath.length() * 3 + 1); //"*3" for Unicode support  
    // getBytes() with no argument uses the platform default charset.
    byte[] lobPathBytes = fastloadDataFilesPath.getBytes();    
    lobPathBuffer.put(lobPathBytes);
    lobPathBuffer.put((byte)0); // null termination
    buffersContainer.setLobPathBuffer(lobPathBuffer);
 
    ByteBuffer fileTypeBuffer = ByteBuffer.allocateDirect("DEL".length() * 3 + 1); 
    byte [] fileTypeBytes = Utility.stringToBytes("DEL");
    fileTypeBuffer.put(fileTypeBytes);
    fileTypeBuffer.put((byte) 0); // null termination   
    buffersContainer.setFileTypeBuffer(fileTypeBuffer);
    
    // Same length-prefixed layout as the insert string: native-order short length, then the bytes.
    ByteBuffer fileTypeModifiersBuffer = ByteBuffer.allocateDirect(fileTypeMod.length() * 3 + 2); 
    fileTypeModifiersBuffer.order(ByteOrder.nativeOrder());
    byte [] fileTypeModifiersBytes = Utility.stringToBytes(fileTypeMod);
    fileTypeModifiersBuffer.putShort((short) fileTypeModifiersBytes.length);
    fileTypeModifiersBuffer.put(fileTypeModifiersBytes);
    buffersContainer.setFileTypeModifiersBuffer(fileTypeModifiersBuffer);
    
    // output buffer receiving six long values from db2Load
    ByteBuffer db2LoadOutputBuffer = ByteBuffer.allocateDirect(6 * 8);
    // getLong in loadData reads these six values in native order.
    db2LoadOutputBuffer.order(ByteOrder.nativeOrder());
    buffersContainer.setDb2LoadOutputBuffer(db2LoadOutputBuffer);
    
    SqlcaStruct sqlca = new SqlcaStruct();
    buffersContainer.setSqlcaStruct(sqlca);

    // Deletion in deleteLoadMessageFilesWithSuffix matches files starting with LOADMSG plus this
    // same suffix, so both must use the same suffix.
    String msgFileName = DB2NativeAPI.getLoadMessageFileNameWithSuffix(messageFileSuffix); 
    ByteBuffer msgFileBuffer = ByteBuffer.allocateDirect(msgFileName.length() * 3 + 1);
    byte [] msgFileBytes = Utility.stringToBytes(msgFileName); 
    msgFileBuffer.put(msgFileBytes);
    msgFileBuffer.put((byte)0); // null termination
    buffersContainer.setMsgFileBuffer(msgFileBuffer);
    
    return buffersContainer;
  }
  
  /**
   * Removes all instances of db2load message files for a specific message
   * file suffix.
   * 
   * The specific file name used here must be the same as one provided 
   * to db2load via a JNI database call.
   * 
   * @param suffix The message file suffix.
   */
  public static void deleteLoadMessageFilesWithSuffix(String suffix) {
    String messageFileShortName = DB2NativeAPI.LOAD_MSG_FILE + suffix;
    
    String directoryName = DB2NativeAPI.getLoadMessageFileDirectoryName();
    File loadMessageFileDirectory = new File(directoryName);
    if (loadMessageFileDirectory.isDirectory()) {
      File[] files = loadMessageFileDirectory.listFiles();
      // listFiles returns null when the directory cannot be read. That case is only traced, and
      // nothing is deleted.
      if (files != null) {
        for (File file : files) {
          String currentFileShortName = file.getName();
          // This is a prefix match, so suffix "1" also removes files written with suffix "10".
          if (currentFileShortName.startsWith(messageFileShortName)) {
            if (file.delete() == false) {
              Trace.traceAlways("Warning!  Could not delete db2load message file: " + currentFileShortName);
            }
          }
        }
      } else {
        Trace.traceAlways("Warning!  Did not expect db2load message file directory: " + directoryName + " to be empty during db2load message file deletion.");
      }
    } else {
      Trace.traceAlways("Warning!  Could not find directory for db2load message file deletion.");
    }
  }

  public static String getLoadMessageFileNameWithSuffix(String suffix) {
    File logDir = TSUtils.getInstanceLogDir();
    String messageFileShortName = DB2NativeAPI.LOAD_MSG_FILE + suffix;
    String msgFileName; 
    if (logDir != null){
      msgFileName = logDir.getAbsolutePath() + File.separator + messageFileShortName;
    } else {
      // A relative "log" directory resolves against the process working directory.
      // getLoadMessageFileDirectoryName uses the same fallback so deletion looks where db2Load
      // wrote.
      msgFileName = "log" + File.separator + messageFileShortName;
    }
    return msgFileName;
  }
  
  public static String getLoadMessageFileDirectoryName() {
    File logDir = TSUtils.getInstanceLogDir();
    String loadMessageFileDirectoryName; 
    if (logDir != null) {
      loadMessageFileDirectoryName = logDir.getAbsolutePath();
    } else {
      loadMessageFileDirectoryName = "log";
    }
    return loadMessageFileDirectoryName;
  }
  
  private static long loadData(boolean logRetain, 
                               boolean backupFastLoad, 
                               boolean hasLob,
                               BuffersContainerForLoadApi buffersContainerForLoadApi,
                               long[] loadInfo,
                               boolean ignoreWarning) throws SQLException {
    
    // if logRetain is ON and user wants fastload then do make-copy. otherwise, don't.
    boolean makeCopy = logRetain && backupFastLoad;
    
    // Recoverable follows backupFastLoad alone, while a copy is made only when log retention is
    // also on.
    boolean recoverable = backupFastLoad;
    
    ByteBuffer tableNameBuffer = buffersContainerForLoadApi.getTableNameBuffer();
    ByteBuffer insertStringBuilder = buffersContainerForLoadApi.getInsertStringBuilderBuffer();
    ByteBuffer fileNameBuffer = buffersContainerForLoadApi.getFileNameBuffer();
    ByteBuffer copyPathBuffer = buffersContainerForLoadApi.getCopyPathBuffer();
    ByteBuffer fileTypeBuffer = buffersContainerForLoadApi.getFileTypeBuffer();
    ByteBuffer fileTypeModifiersBuffer = buffersContainerForLoadApi.getFileTypeModifiersBuffer();
    ByteBuffer db2LoadOutBuffer = buffersContainerForLoadApi.getDb2LoadOutputBuffer();
    ByteBuffer lobPathBuffer = buffersContainerForLoadApi.getLobPathBuffer();
    ByteBuffer msgFileBuffer = buffersContainerForLoadApi.getMsgFileBuffer();
    SqlcaStruct sqlca = buffersContainerForLoadApi.getSqlcaStruct();
    
    long returnValue = db2Load(8010000L,
                               tableNameBuffer, 
                               insertStringBuilder, 
                               fileNameBuffer, 
                               makeCopy,
                               recoverable, 
                               copyPathBuffer, 
                               fileTypeBuffer, 
                               fileTypeModifiersBuffer,
                               db2LoadOutBuffer,
                               sqlca.sqlcaBuffer,
                               hasLob,
                               lobPathBuffer,
                               msgFileBuffer);

    // The native call only fills the raw SQLCA bytes; they must be parsed here before getSqlCode
    // or getException reflect this call.
    sqlca.initializeFromBuffer();
    
    int sqlCode = sqlca.getSqlCode();
    // Success requires a zero native return and an SQLCODE of 0, or 3107 when ignoreWarning is
    // true. Any other code, including 3107 with warnings not ignored, is thrown as the exception
    // built from the SQLCA.
    if (returnValue != RETURN_SUCCESS || 
        !(sqlCode == 0 || sqlCode == 3107) || 
        (sqlCode == 3107 && (!ignoreWarning))) { // transform warning condition code into exception
      throw sqlca.getException();
    } else {
      // The container is reused across loads, so an earlier read may have left the position at 48.
      // Rewinding returns it to 0 before the six longs are read.
      db2LoadOutBuffer.rewind();
      for(int i = 0; i < 6; i++) {
        loadInfo[i] = db2LoadOutBuffer.getLong();
      }
      // The sixth long is returned as the row count. loadInfo must hold at least six elements or
      // the copy loop throws ArrayIndexOutOfBoundsException.
      return loadInfo[5];
    }
  }

  /**
   * @param customerDatabaseParams
   * @throws SQLException
   * @return true if LOGARCHMETH1 has been set
   */
  public static boolean isDatabaseLogArchMeth1Set(CustomerDatabaseParams customerDatabaseParams, int nodeId) throws SQLException{
    
    boolean logarchmeth1Set = false;
    // prepare the paramValue
    final int LOGARCHMETH1_MAX_LENGTH=252;
    ByteBuffer paramValue = ByteBuffer.allocateDirect(LOGARCHMETH1_MAX_LENGTH);
    paramValue.order(ByteOrder.nativeOrder());
    // The buffer is filled by the native config call for the parameter token passed here.
    // paramValue must stay a direct buffer of 252 bytes, because the full 252 bytes are read
    // below.
    getDatabaseConfigurationParameter(customerDatabaseParams, nodeId, 822L, paramValue);
    //retrieve the latest value in LOGARCHMETH1 and compare it with "OFF"
    paramValue.rewind();
    byte [] byteArray = new byte[252];
    byte[] off = new byte[]{'O', 'F', 'F'};
    paramValue.get(byteArray); 
    // Only the first three bytes are compared with "OFF". Any difference, including lowercase,
    // counts as set, and any value starting with "OFF" counts as not set.
    for (int i = 0; i < 3; i ++)
    {
      if (off[i] != byteArray[i])
      {
        logarchmeth1Set = true;
        break;
      }
    }
    return logarchmeth1Set;
  }
  
  /**
   * The function makes the database manager configuration parameter value request.
   *
   * @param parameterToken indicates the requested parameter value
   * @param paramValue will hold the retrieved parameter value on return; must be enclosed within a direct buffer of the correct size.
   * @throws SQLException
   */
  private static void getDatabaseManagerConfigurationParameter(CustomerDatabaseParams customerDatabaseParams, int nodeId, long parameterToken, ByteBuffer paramValue) throws SQLException{
    final long DBM_FLAG_AS_VALUE = 2;
    // Flag 2 requests a database manager parameter, 1 a database parameter. db2CfgGet rejects any
    // other flag with an AssertionError.
    db2CfgGet(customerDatabaseParams, nodeId, parameterToken, paramValue, DBM_FLAG_AS_VALUE);
  }
  
  /**
   * The function makes the database configuration parameter value request.
   *
   * @param parameterToken indicates the requested parameter value
   * @param paramValue will hold the retrieved parameter value on return; must be enclosed within a direct buffer of the correct size.
   * @throws SQLException
   */
  private static void getDatabaseConfigurationParameter(CustomerDatabaseParams customerDatabaseParams, int nodeId, long parameterToken, ByteBuffer paramValue) throws SQLException{
    final long DB_FLAG_AS_VALUE = 1;
    db2CfgGet(customerDatabaseParams, nodeId, parameterToken, paramValue, DB_FLAG_AS_VALUE);
  }
  /**
   * The function makes the database configuration (or database manager configuration paramter) value request.
   *
   * @param parameterToken indicates the requested parameter value
   * @param paramValue will hold the retrieved parameter value on return; must be enclosed within a direct buffer of the correct size.
   * @throws SQLException
   */
  private static void db2CfgGet(CustomerDatabaseParams customerDatabaseParams, int nodeId, long parameterToken, ByteBuffer paramValue, long flags) throws SQLException {
    final long DBM_FLAG_AS_VALUE = 2;
    final long DB_FLAG_AS_VALUE = 1;

    if (flags != DB_FLAG_AS_VALUE && flags != DBM_FLAG_AS_VALUE) {
      throw new AssertionError("db2CfgGet flag: " + flags + ".  Flags has to be either " + DB_FLAG_AS_VALUE + " or " + DBM_FLAG_AS_VALUE);
    }

    // The alias is uppercased here but passed unchanged to connect.
    String dbAlias = customerDatabaseParams.getName().toUpperCase();

    ByteBuffer cliConnectionHandles = null;
    try{
      // A CLI connection is opened for each configuration read and always closed in the finally
      // block once it was obtained.
      cliConnectionHandles = connect(customerDatabaseParams, nodeId);
      SqlcaStruct sqlca = new SqlcaStruct();
      // One byte per char plus the terminating zero, encoded with the JVM default encoding.
      ByteBuffer dbname = ByteBuffer.allocateDirect(dbAlias.length() + 1);
      byte[] dbnameBytes = dbAlias.getBytes(Charsets.JVM_DEFAULT_ENCODING);
      dbname.put(dbnameBytes);
      dbname.put((byte)0);
  
      long returnValue = db2CfgGet(8010000L, flags, dbname, parameterToken, 0L, paramValue, sqlca.sqlcaBuffer);
  
      sqlca.initializeFromBuffer();
  
      // Both a zero native return and SQLCODE 0 are required; warnings are thrown as well.
      if(!(returnValue == RETURN_SUCCESS && sqlca.getSqlCode() == 0)){
        throw sqlca.getException();
     }
    }
    finally{
      if(cliConnectionHandles != null){
        disconnect(cliConnectionHandles);
      }  
    }

  }  
  
  /**
   * Checks if the database manager FEDERATED parameter is set to 1.
   *
   *
   * @throws SQLException
   * @return true if FEDERATED is 1
   */
  public static boolean isFederatedDatabase(CustomerDatabaseParams customerDatabaseParams) throws SQLException{
    
    boolean federated = false;
    final short FEDERATED = 1;
    // prepare the paramValue
    final int FEDERATED_MAX_LENGTH=2;
    ByteBuffer paramValue = ByteBuffer.allocateDirect(FEDERATED_MAX_LENGTH);
    paramValue.order(ByteOrder.nativeOrder());
    // FEDERATED is read as a 2-byte native-order short, and only the value 1 counts as federated.
    getDatabaseManagerConfigurationParameter(customerDatabaseParams, TsUdbEnvironment.getCurrentDbPartitionNum(), 604L, paramValue);
    //retrieve the latest value in FEDERATED
    paramValue.rewind();
    short logRetainValue = paramValue.getShort();
    federated = logRetainValue == FEDERATED;
    return federated;
  }
  /**
   * Checks if CUR_COMMIT is on. Returns true if current committed on 
   *
   *
   * @throws SQLException
   * @return true if CUR_COMMIT is on 
   */
  public static boolean isCurrentCommittedOn(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
    
    boolean isCurrentCommittedOn = false;
    
    final short CURRENT_COMMITTED_ON = 1;
    // for DB2UDB 9.7 on ...
    if (TsUdbEnvironment.isDb2Udb97AndUp()){
      // prepare the paramValue
      final int CURRENT_COMMITTED_MAX_LENGTH=4;
      ByteBuffer paramValue = ByteBuffer.allocateDirect(CURRENT_COMMITTED_MAX_LENGTH);
      paramValue.order(ByteOrder.nativeOrder());
      getDatabaseConfigurationParameter(customerDatabaseParams, TsUdbEnvironment.getCurrentDbPartitionNum(), 917L, paramValue);
      //retrieve the latest value in CUR_COMMIT
      paramValue.rewind();
      // Only the first two of the four bytes are read.
      short currentCommittedValue = paramValue.getShort();
      // if the short value is 1 then current committed is set to on
      isCurrentCommittedOn = currentCommittedValue == CURRENT_COMMITTED_ON;
    }
    return isCurrentCommittedOn;
  }
/**
   * Checks if DEFAULT_STRING_UNITS is set. Returns true if it is not defined.
   *
   *
   * @throws SQLException
   * @return true if DEFAULT_STRING_UNIT is 0 (not defined)
   */
  public static boolean isDefaultStringUnitsSet(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
    
    boolean isDefaultStringUnitsSet = true;
    
    // Before 10.5 no query is made and the method returns true. From 10.5 on it returns true only
    // when the short read is 0.
    if (TsUdbEnvironment.isDb2Udb105AndUp()) {
      // prepare the paramValue
      final int DEFAULT_STRING_UNITS_MAX_LENGTH = 4;
      ByteBuffer paramValue = ByteBuffer.allocateDirect(DEFAULT_STRING_UNITS_MAX_LENGTH);
      paramValue.order(ByteOrder.nativeOrder());
      getDatabaseConfigurationParameter(customerDatabaseParams, TsUdbEnvironment.getCurrentDbPartitionNum(), 10132L, paramValue);
      // retrieve the latest value in DEFAULT_STRING_UNITS
      paramValue.rewind();
      short currentCommittedValue = paramValue.getShort();
      // if the short value is 0 then default_string_units is not set
      isDefaultStringUnitsSet = currentCommittedValue == 0;
    }
    return isDefaultStringUnitsSet;
  }
  
  /**
   * returns the CODESET of the database
   *
   *
   * @throws SQLException
   */
  public static String getDbCodeSet(CustomerDatabaseParams customerDatabaseParams) throws SQLException{
    
    String dbCodeSet = "";
    int CODESET_LENGTH = 20;
    ByteBuffer paramValue = ByteBuffer.allocateDirect(CODESET_LENGTH);
    paramValue.order(ByteOrder.nativeOrder());
    getDatabaseConfigurationParameter(customerDatabaseParams, TsUdbEnvironment.getCurrentDbPartitionNum(), 120L, paramValue);
    byte [] paramValueBytes = new byte[CODESET_LENGTH];
    paramValue.rewind();
    paramValue.get(paramValueBytes);
    //retrieve the latest value in CODESET and convert it to String
    dbCodeSet = Utility.bytesToString(paramValueBytes);
    return dbCodeSet;
  }
  
  /**
   * returns the CODEPAGE of the database
   *
   *
   * @throws SQLException
   */
  public static int getDbCodePage(CustomerDatabaseParams customerDatabaseParams) throws SQLException{
    
    int dbCodePage = 0;
    int CODEPAGE_LENGTH = 2;
    ByteBuffer paramValue = ByteBuffer.allocateDirect(CODEPAGE_LENGTH);
    paramValue.order(ByteOrder.nativeOrder());
    getDatabaseConfigurationParameter(customerDatabaseParams, TsUdbEnvironment.getCurrentDbPartitionNum(), 101L, paramValue);
    paramValue.rewind();
    //retrieve the latest value in CODEPAGE and convert it to int
    dbCodePage = ((int)paramValue.getShort() & 0x0000FFFF);
    return dbCodePage;
  }

  /**
   * Checks if LOG_DDL_STMTS is on.
   * @throws SQLException
   * @return true if LOG_DDL_STMTS_ON 
   */
  public static boolean isLogDdlStmtsOn(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
    // prepare the paramValue
    // possible values for LOG_DDL_STMTS
    int YES_VALUE = 1;
    final int LOG_DDL_STMTS_MAX_LENGTH=4;
    int logDdlStmts = 0;
    ByteBuffer paramValue = ByteBuffer.allocateDirect(LOG_DDL_STMTS_MAX_LENGTH);
    paramValue.order(ByteOrder.nativeOrder());
    getDatabaseConfigurationParameter(customerDatabaseParams, TsUdbEnvironment.getCurrentDbPartitionNum(), 10110L, paramValue);
    paramValue.rewind();
    //retrieve the latest value in LOG_DDL_STMTS and convert it to int
    logDdlStmts = (paramValue.getShort() & 0xFFFF);
    return logDdlStmts == YES_VALUE;      
  }

  public static int getJdbcDriverVersion() {
    return jdbcDriverVersion;
  }
  /**
   * Performs a load data operation
   *   
   * @param buffersContainerForLoadApi  A set of direct buffers to be used that have been created beforehand
   * @return the number of loaded rows
   * @throws SQLException
   */
  public static long load(boolean logRetain, 
                          boolean backupFastLoad, 
                          boolean hasLob,
                          BuffersContainerForLoadApi buffersContainerForLoadApi,
                          long[] loadInfo,
                          boolean ignoreWarnings) throws SQLException{

    // try once
    return loadData(logRetain, backupFastLoad, hasLob, buffersContainerForLoadApi, loadInfo, ignoreWarnings);
  }
  
  public static ByteBuffer connect(CustomerDatabaseParams customerDatabaseParams, int nodeNumber) throws SQLException {
    int memberOrNodeId = 0;
    // A non-negative configured member or node id overrides the nodeNumber argument.
    if (TsProperties.getMemberOrNodeIdToConnectTo() >= 0){
      memberOrNodeId = TsProperties.getMemberOrNodeIdToConnectTo();
    }
    else{
      memberOrNodeId= nodeNumber;
    }
    String connectionEncoding = MetadataManager.getMetadataManager().getDatabaseDefaultEncoding(customerDatabaseParams.getName());
    // The connection charset falls back to the JVM file encoding when metadata has none; if both
    // are missing, no connection is attempted.
    if(null==connectionEncoding){
      connectionEncoding = Utils.getJVMFileEncoding();
      if (null==connectionEncoding){
        throw new NecessityException("FileEncoding is null. Can not connect to the database");
      }
    }
    CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(connectionEncoding);

    String dbAlias = customerDatabaseParams.getName();
    String dbUser = customerDatabaseParams.getUser();
    String dbPassword = customerDatabaseParams.getPassword();

    ByteBuffer dbAliasBuffer = ByteBuffer.allocateDirect(dbAlias.length() * 3 + 1);
    byte [] dbAliasBytes = charsetCharacteristics.getEncodingConverter().convertToBytes(dbAlias);
    dbAliasBuffer.put(dbAliasBytes);
    dbAliasBuffer.put((byte)0); // null termination
    ByteBuffer dbUserBuffer = ByteBuffer.allocateDirect(dbUser.length() * 3 + 1); 
    byte [] dbUserBytes = charsetCharacteristics.getEncodingConverter().convertToBytes(dbUser);
    dbUserBuffer.put(dbUserBytes);
    dbUserBuffer.put((byte)0); // null termination 
    ByteBuffer dbPasswordBuffer = ByteBuffer.allocateDirect(dbPassword.length() * 3 + 1); 
    byte [] dbPasswordBytes = charsetCharacteristics.getEncodingConverter().convertToBytes(dbPassword);
    dbPasswordBuffer.put(dbPasswordBytes);
    dbPasswordBuffer.put((byte)0); // null termination
    // Holds the 16 bytes of CLI handles returned by the native connect. The same buffer must be
    // passed to disconnect.
    ByteBuffer connectionHandlesBuffer = ByteBuffer.allocateDirect(16);
    ByteBuffer errorMessageBuffer = ByteBuffer.allocateDirect(2048);    
    
    int retCode = db2CliConnect(dbAliasBuffer, dbUserBuffer, dbPasswordBuffer, memberOrNodeId, connectionHandlesBuffer, errorMessageBuffer);
 
    if(retCode != RETURN_SUCCESS){
      // retrieve message
      byte [] errorMessageBytes = new byte[2048];
      // The buffer's position is still 0, so all 2048 bytes are read. trim strips the trailing
      // NULs and spaces.
      errorMessageBuffer.get(errorMessageBytes);
      throw new SQLException(charsetCharacteristics.getEncodingConverter().convertToString(errorMessageBytes).trim());   
    }
    return connectionHandlesBuffer;
  } 
  
  public static  void disconnect(ByteBuffer connectionHandles) throws SQLException{
    
      ByteBuffer errorMessageBuffer = ByteBuffer.allocateDirect(2048);   
      int retCode =  db2CliDisconnect(connectionHandles, errorMessageBuffer);
     
      if(retCode != RETURN_SUCCESS) {
        // retrieve message
        byte [] errorMessageBytes = new byte[2048];
        errorMessageBuffer.get(errorMessageBytes);
        // The disconnect message is decoded with Utility.bytesToString, not the connection charset
        // used in connect.
        throw new SQLException(Utility.bytesToString(errorMessageBytes).trim());   
      }
  }
  
  /**
   * Retrieves the path of the directory where log files are located
   * @param nodeId The number of the DPF node of interest, or -1 for a non DPF environment
   * @return The path of the directory where log files are located
   * @throws SQLException 
   */
  private static String getDbLogPath(CustomerDatabaseParams customerDatabaseParams, int nodeId) throws SQLException{
    String dbLogPath = "";
    int PATH_LENGTH = 242;
    ByteBuffer paramValue = ByteBuffer.allocateDirect(PATH_LENGTH);
    paramValue.order(ByteOrder.nativeOrder());
    // Callers append log file names directly to this string without adding a separator.
    getDatabaseConfigurationParameter(customerDatabaseParams, nodeId, 103L, paramValue);
    byte [] paramValueBytes = new byte[PATH_LENGTH];
    paramValue.rewind();
    paramValue.get(paramValueBytes);
    //retrieve information for logPath       
    dbLogPath = Utility.bytesToString(paramValueBytes);
    
    return dbLogPath;
  }

  /**
   * Gets the name of the first log file required to contain or start after the LSN in question.
   * @param nodeId The number that identifies the node in the DB2 DPF or the member (in pureScale) of interest, or -1 in non DPF and if not member specific
   * @param logPosition The position in the log the first required log file should contain.
   * @param runCommand Indicates if the command that obtain the required log file name should run.
   * @return The absolute name of the first required log file.
   * @throws SQLException
   */
  public static String getLogFileName(int nodeId, String logPosition, boolean runCommand) throws SQLException, IOException, EnvironmentUserException{
    // On pureScale the command output (or the command text) is returned, not a single file name.
    if (TransformationServerProduct.isDB2UDBPureScale()){
      return getLogFileNamePureScale(logPosition, runCommand);
    }
    String logFileName = null;
    BufferedReader in = null;
    String dbName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getName();
    String logPathStr = getDbLogPath(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), nodeId);
    try{
      CdcProcessBuilder processBuilder;
      
      
      if(!TsUdbEnvironment.isDpf()){
        processBuilder = new CdcProcessBuilder(new String[]{DB2FLSN, "-db", dbName, logPosition});
      }
      else{
        // Under DPF, rah runs db2flsn with the node number prefix so that only that node answers.
        String commandParameter = "\"<<+" + String.valueOf(nodeId) + "< " + DB2FLSN + " -db " + dbName + " " + logPosition + "\""; 
        processBuilder = new CdcProcessBuilder(new String[]{RAH, commandParameter});    
        processBuilder.environment().put("RAH_DO_ALL_LOGICAL_NODES", "TRUE");
      }
      processBuilder.setRedirectErrorStream(true);
      // Output is read directly below, so it must not be consumed automatically.
      processBuilder.setAutoConsumeProcessOutputStream(false);
      Process db2flsn = processBuilder.start();
      in = new BufferedReader(new InputStreamReader(db2flsn.getInputStream(), Charsets.UTF8));
      db2flsn.waitFor();
      String currentLine;
      StringBuffer commandOutput = new StringBuffer();
      while ((currentLine = in.readLine()) != null){
        commandOutput.append(currentLine);
        // The first line matching a name such as "S0000123.LOG" is taken, and the rest of the
        // output is not read.
        Matcher matcher = logFileNamePattern.matcher(currentLine);
        if (matcher.find()) {
            logFileName = matcher.group();
            break;
        }
      }
      // A nonzero exit fails even when a name was found. The IOException carries the output read
      // so far plus a localized hint.
      if (logFileName == null || db2flsn.exitValue() != 0) {
        String localizedString = TSUtils.getLocalizedString(ResourceKey.VerifyPermission_GetLogFileNameByLsn, new String[]{TransformationServerProduct.getProductName(), logPosition});
        commandOutput.append(localizedString);
        throw new IOException(commandOutput.toString());
      } else{
        // Turns the bare file name into an absolute name by prefixing the log path.
        logFileName = logPathStr + logFileName;
      }
    } catch (InterruptedException e){
      throw new IOException(e.getMessage());
    } finally{
      if( null != in){
        in.close();
      }
    }
    return logFileName;
  }
  
  /**
   * Gets the output of db2flsn command run separately in every member (or a single command if not pureScale) in the instance.
   * @param logPosition The position in the log the first required log file should contain.
   * @param runCommand Indicates if the command that obtain the required log file name should run.
   * @return the output of db2flsn command run separately in every member (or a single command if not pureScale) in the instance.
   * @throws SQLException
   * @throws IOException
   * @throws EnvironmentUserException
   */
  public static String getLogFileNamePureScale(String logPosition, boolean runCommand) throws SQLException, IOException, EnvironmentUserException{
    String dbName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getName();
    // the position is passed to db2flsn prefixed with "02"
    logPosition = "02" + logPosition;
    String command = "";
    Db2InstanceConfiguration instanceCfg = Db2InstanceConfiguration.getDb2InstanceCfg(MetadataManager.getMetadataManager().getCustomerDatabaseParams());
    if (instanceCfg.isDpfInstance() || instanceCfg.isMultiMemberPureScale()){
      // run the command from multiple members
      command += "db2_all ";
    }
    command += DB2FLSN + " -q -db " + dbName + " " + logPosition;
    // With runCommand false no process is started. The localized instruction text containing the
    // command is returned instead.
    if (!runCommand){
      // just prepare the command and return it
      command = TSUtils.getLocalizedString(ResourceKey.Db2PureScale_GetRequiredLogFileNamesByLsnRunCommand, new String[]{command});
      return command;
    }
    BufferedReader in = null;
    StringBuilder outputMsg = new StringBuilder();
    try{
      ProcessBuilder processBuilder;
      // db2_all runs db2flsn on every member for DPF or multi-member pureScale, matching the
      // command text built above.
      if (instanceCfg.isDpfInstance() || instanceCfg.isMultiMemberPureScale()){ // run on multiple members
        processBuilder = new ProcessBuilder("db2_all", DB2FLSN, "-q", "-db", dbName, logPosition);
      }
      else{
        processBuilder = new ProcessBuilder(DB2FLSN, "-q", "-db", dbName, logPosition);
      }
      
      processBuilder.redirectErrorStream(true);
      Process db2flsn = processBuilder.start();
      in = new BufferedReader(new InputStreamReader(db2flsn.getInputStream(), Charsets.UTF8));
      db2flsn.waitFor();
      String currLine;
      while ((currLine = in.readLine()) != null){
        // Lines from all members are joined with TSUtils.NEW_LINE.
        outputMsg.append(currLine).append(TSUtils.NEW_LINE);
      }
    } catch (InterruptedException e){
      throw new IOException(e.getMessage());
    } finally{
      if( null != in){
        in.close();
      }
    }
    return outputMsg.toString();
  }
  
  /**
   * Detects the absolute names and order of the first log file required to contain (or precede) the LSN in question.
   * @param nodeId The number of the DPF node of interest in DB2 DPF, or the member of interest in pureScale.
   * @param logPosition The position in the log the first required log file should contain.
   * @param runCommand Indicates if the command that obtain the required log file name should run.
   * @return The absolute name of the all the required log files.
   * @throws SQLException
   */
  public static String[] requiredLogsFromPosition(int nodeId, String logPosition, boolean runCommand) throws SQLException, IOException, EnvironmentUserException {
    String logFileName = DB2NativeAPI.getLogFileName(nodeId, logPosition, runCommand);
    // On pureScale the result is always two elements: a localized message, then the db2flsn output
    // from getLogFileName.
    if(TransformationServerProduct.isDB2UDBPureScale()){ // doesn't support getting the required files in Pure Scale
      String[] toReturn = new String[2];
      toReturn[0] = TSUtils.getLocalizedString(ResourceKey.Db2PureScale_GetRequiredLogFileNamesByLsn);
      toReturn[1] = logFileName;
      return toReturn;
    }
    // get the log file path
    String logPathStr = getDbLogPath(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), nodeId);
    
    File logDir = new File(logPathStr);
    File logFile = new File(logFileName);
    
    // list all the files in the directory that are NOT directories
    // fill in the names and insert the first log to return and insert it into the list if it does not exists there
    FileFilter noDirectories = new FileFilter() {
      @Override
      public boolean accept(File f) {
        return !f.isDirectory();
      }
    };
    File[] filesInLogDirectory = logDir.listFiles(noDirectories);
    // Returns null when the log directory cannot be listed.
    if(filesInLogDirectory == null){
      return null;
    }
    // Despite its name, this orders files by name, ascending. Fixed-width names therefore sort in
    // sequence, e.g. S0000001.LOG before S0000002.LOG.
    Comparator<File> descendingOnModificationDate = new Comparator<File>() {
      @Override
      public int compare(File f1, File f2) {
        return f1.getName().compareTo(f2.getName());
      }
    };
    Arrays.sort(filesInLogDirectory, descendingOnModificationDate);
    
    int i;
    // Finds the requested log by case-insensitive name. i ends at the array length when it is
    // absent.
    for(i = 0; i < filesInLogDirectory.length && !filesInLogDirectory[i].getName().equalsIgnoreCase(logFile.getName()); i++){
      //do nothing      
    }  
    String[] arrayOfLogNames = null;
    // check if we found it on the list, -> if not found, we will add it on the list
    if(i < filesInLogDirectory.length){
      arrayOfLogNames = new String[filesInLogDirectory.length-i];
    }
    else{
      // When not found, every listed file is returned, with the requested name appended last even
      // though it is not in sorted position.
      arrayOfLogNames = new String[filesInLogDirectory.length+1];
      arrayOfLogNames[filesInLogDirectory.length] = logFileName;
      // we still should start from the first (the 0 index) not from the one from which we previously stopped
      i = 0;
    }
    // fill the rest with the path of the name
    for(int j = i; j < filesInLogDirectory.length; j++){
      arrayOfLogNames[j-i] = logPathStr + filesInLogDirectory[j].getName();
    }
    return arrayOfLogNames;
  }
  
  private static native int db2CliConnect(ByteBuffer dbAliasBuffer, ByteBuffer userBuffer, ByteBuffer passwordBuffer, int memberOrNodeId, ByteBuffer connectionHandlesBuffer, ByteBuffer errorMessageBuffer);
  private static native int db2CliConnectSqlca(ByteBuffer dbAliasBuffer, ByteBuffer userBuffer, ByteBuffer passwordBuffer, int memberOrNodeId, ByteBuffer connectionHandlesBuffer, ByteBuffer errorMessageBuffer, ByteBuffer sqlcaBuffer);

  private static native int db2CliDisconnect(ByteBuffer connectionHandles, ByteBuffer errorMessageBuffer);
}
