/*
 * Lists archived redo logs held on a physical standby through a native bequeath session, not
 * through the JDBC connection given to the base class. The public extractMetadata casts the
 * criteria to the Data Guard form and opens the standby session. It loads the search values and
 * the query text into one OhBequeathDbQueryStruct, runs the query and turns each fetched row into
 * an OracleRedologFileInfo. That struct carries all state between native calls: its data buffer
 * and alignment offset go to every call, and its error message feeds each exception. A finally
 * block disconnects the session whenever connecting returned a struct.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TemporaryEnvironmentUserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleDataguardConfiguration;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteriaDataGuard;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoLogStatus;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedologFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedologFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.oracle.OhBequeathDbQueryStruct;
import com.galtetix.ts.util.oracle.OracleDatabaseVersion;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class VArchivedPhysicalStandbyLogShippingDAO extends VArchivedLogDataguardDAOBase implements OracleLogMetadataDAOable
{
  /**
   * Native entry points for connecting, running statements, fetching rows and disconnecting; the
   * constructor asserts it is non-null.
   */
  private final OracleRedoNativeApi nativeApi;
  /**
   * Supplies the standby's TNS name and install directory used to open the native session.
   */
  private final OracleDataguardConfiguration dataguardConfiguration;

  public VArchivedPhysicalStandbyLogShippingDAO(Connection customerDatabaseConnection,
                                                OracleDatabaseVersion databaseVersion,
                                                PreferredMemberSet preferredMembers,
                                                OracleDataguardConfiguration dataguardConfiguration,
                                                OracleRedoNativeApi nativeApi
                                                )
  {
    // The connection, version and preferred members go to the base class, which builds the query
    // text; the standby itself is reached only through nativeApi.
    super(customerDatabaseConnection, databaseVersion, preferredMembers);
    assert dataguardConfiguration != null: "dataguardConfiguration can not be null";
    assert nativeApi != null: "nativeApi can not be null";
    this.dataguardConfiguration = dataguardConfiguration;
    this.nativeApi = nativeApi;
  }

  @Override
  public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata(OracleLogMetadataSearchCriteria criteria, List<LocalizableString> warnings) throws EnvironmentUserException
  {
    assert criteria != null: "criteria can not be null";
    assert warnings != null: "warnings can not be null";
    // Any other criteria type trips this assertion; with assertions off, the cast below throws
    // ClassCastException instead.
    assert criteria instanceof OracleLogMetadataSearchCriteriaDataGuard: "criteria are not specific to Physical_Standby metadata extraction";
    OracleLogMetadataSearchCriteriaDataGuard physicalStandbySearchCriteria = (OracleLogMetadataSearchCriteriaDataGuard) criteria;
    List<OracleRedoFileInfo> extractMetadataList = extractMetadata(physicalStandbySearchCriteria);
    // Rows are wrapped with the preferred members held by the base class; no matching logs give an
    // empty set.
    return new OracleRedologFileInfoSet(extractMetadataList, getPreferredMembers());
  }

  /**
   * Opens the standby, runs one query and drains every row; returns an empty list when the native
   * query reports no data.
   */
  private List<OracleRedoFileInfo> extractMetadata(OracleLogMetadataSearchCriteriaDataGuard criteria) throws EnvironmentUserException
  {
    List<OracleRedoFileInfo> infos = new ArrayList<>();

    OhBequeathDbQueryStruct queryData = null;
    try {
      // Connecting also runs the session ALTER statements, which overwrite the struct's SQL text,
      // so the query text must be set only after this call.
      queryData = connectToPhysicalStandyDB();
      String query = buildQuery(criteria);
      // The search values are stored in the struct next to the query text, for the native query
      // call to use.
      queryData.setNextChangeNumber(criteria.getReadScn());
      queryData.setThreadId(criteria.getThreadId());
      queryData.setDestId(criteria.getDestinationId());
      queryData.setResetScn(criteria.getResetScn());
      queryData.setSqlText(query);

      try {
        executeQuery(queryData);
        // next returns false at the end of the data and throws on a native error, so a failure
        // midway discards the rows gathered so far.
        while (next(queryData)) {
          OracleRedoFileInfo oracleRedoLogInfo = buildOracleRedologFileInfoSet(queryData);
          infos.add(oracleRedoLogInfo);
        }
      } catch (NoDataFoundException e) {
        // no matching logs; return the empty list
      }
    } finally
    {
      // queryData stays null when connectToPhysicalStandyDB throws, so disconnect runs only for a
      // struct that call returned.
      if (queryData != null) {
        disconnectPhysicalStandbyDb(queryData);
      }
    }
    return infos;
  }

  /**
   * Takes the base class query and rewrites its '?' markers as numbered bind names for the native
   * query.
   */
  @Override
  protected String buildQuery(OracleLogMetadataSearchCriteriaDataGuard criteria)
  {
    String query = super.buildQuery(criteria);
    query = fixParameters(query);
    return query;
  }

  private OhBequeathDbQueryStruct connectToPhysicalStandyDB() throws EnvironmentUserException
  {
    OhBequeathDbQueryStruct queryData = new OhBequeathDbQueryStruct();
    String oracleSID = dataguardConfiguration.getOraclePhysicalStandbyTnsName();
    // 64 bytes for the TNS name plus one for the terminating zero, which caps the name at 64
    // bytes.
    ByteBuffer oracleSIDBuffer = ByteBuffer.allocateDirect(64 + 1); // allocate +1 byte as buffer is terminated with 0
    oracleSIDBuffer.rewind();
    ByteBufferUtility.putString(oracleSIDBuffer, oracleSID);

    String oracleHome = dataguardConfiguration.getOraclePhysicalStandbyInstallDir();
    // Three bytes per character plus the terminator; for example, a 20-character path gets a
    // 61-byte buffer.
    ByteBuffer oracleHomeBuffer = ByteBuffer.allocateDirect(oracleHome.length() * 3 + 1); // this is bigger than necessary but should not be an issue
    oracleHomeBuffer.rewind();
    ByteBufferUtility.putString(oracleHomeBuffer, oracleHome);

    // On success the native call leaves the session in the struct's data buffer; on false, the
    // struct's error message carries the reason.
    boolean result = nativeApi.getBequeathDbConnection(oracleSIDBuffer, oracleHomeBuffer, queryData.getDataBuffer(), queryData.getAlignmentOffset());
    if (!result)
    {
      throw new EnvironmentUserException(new LocalizableString(ResourceKey.failed_to_connect_standby, queryData.getErrorMsg()));
    }
     // These statements fix territory, language, decimal separators and date and timestamp text,
     // so returned times and numbers have one shape whatever the standby's defaults are; each
     // statement replaces the struct's SQL text.
     alterSession(queryData, "ALTER SESSION SET NLS_TERRITORY = 'AMERICA'");
     alterSession(queryData, "ALTER SESSION SET NLS_LANGUAGE = 'AMERICAN'");
     alterSession(queryData, "ALTER SESSION SET NLS_DATE_LANGUAGE='AMERICAN'");
     alterSession(queryData, "ALTER SESSION SET NLS_NUMERIC_CHARACTERS = '.,'");
     alterSession(queryData, "ALTER SESSION SET NLS_DATE_FORMAT = 'YYYY-MM-DD HH24:MI:SS'");
     alterSession(queryData, "ALTER SESSION SET NLS_TIMESTAMP_FORMAT = 'YYYY-MM-DD HH24:MI:SS'");

    return queryData;
  }

  /**
   * A false result from the native disconnect becomes an EnvironmentUserException carrying the
   * native error text.
   */
  private void disconnectPhysicalStandbyDb(OhBequeathDbQueryStruct queryData) throws EnvironmentUserException
  {
    boolean result = nativeApi.bequeathDbDisconnect(queryData.getDataBuffer(), queryData.getAlignmentOffset());
    if (!result) {
      throw new EnvironmentUserException(new LocalizableString(ResourceKey.VArchivedPhysicalStandbyLogShippingDAO_NativeAPIError,
              queryData.getErrorMsg()));
    }
  }

  // replaces each '?' placeholder with a numbered bind variable (:1, :2, ...)
  private String fixParameters(String query)
  {
    // The -1 limit keeps trailing empty parts, so a final '?' still gets its number: "a=? and b=?"
    // splits into "a=", " and b=" and "", and becomes "a=:1 and b=:2".
    String[] parts = query.split("\\?", -1);
    String fixedQuery = "";
    for (int i = 0; i < parts.length; i++)
    {
      fixedQuery = fixedQuery + parts[i];
      if (i < parts.length - 1) {
        fixedQuery = fixedQuery + ":" + Integer.toString(i + 1);
      }
    }
    return fixedQuery;
  }

  /**
   * checkErrorReturnCode handles the error codes first. Code 1 then means no matching logs and
   * becomes NoDataFoundException; any other code returns normally.
   */
  private void executeQuery(OhBequeathDbQueryStruct queryData) throws EnvironmentUserException, NoDataFoundException
  {
    int resultCode = nativeApi.bequeathDbQueryLogsFirstChangeNumberByScn(queryData.getDataBuffer(), queryData.getAlignmentOffset());
    checkErrorReturnCode(resultCode, queryData);
    if (resultCode == 1) {
      throw new NoDataFoundException();
    }
  }

  /**
   * Fetches the next row into the struct. Code 0 means a row is ready and 1 means no more rows;
   * codes not handled by checkErrorReturnCode raise NecessityException.
   */
  private boolean next(OhBequeathDbQueryStruct queryData) throws EnvironmentUserException
  {
    int resultCode = nativeApi.bequeathDbQueryNextRecord(queryData.getDataBuffer(), queryData.getAlignmentOffset());
    checkErrorReturnCode(resultCode, queryData);
    if (resultCode == 0) {
      return true;
    } if (resultCode == 1) {
      return false;
    } else {
      throw new NecessityException("Unhandled  resultCode " + resultCode);
    }
  }

  /**
   * Maps native codes to exceptions: -1 and 3 give EnvironmentUserException, and 2 gives
   * TemporaryEnvironmentUserException. All other codes return, leaving their meaning to the
   * caller.
   */
  private void checkErrorReturnCode(int resultCode, OhBequeathDbQueryStruct queryData) throws EnvironmentUserException
  {
    if (resultCode == -1) {
      throw new EnvironmentUserException(new LocalizableString(ResourceKey.VArchivedPhysicalStandbyLogShippingDAO_NativeAPIError,
              queryData.getErrorMsg()));
    }
    if (resultCode == 3) {
      throw new EnvironmentUserException(new LocalizableString(ResourceKey.VArchivedPhysicalStandbyLogShippingDAO_NativeAPIError,
              queryData.getErrorMsg()));
    }
    if (resultCode == 2) {
      throw new TemporaryEnvironmentUserException(new LocalizableString(ResourceKey.VArchivedPhysicalStandbyLogShippingDAO_NativeAPIError,
              queryData.getErrorMsg()));
    }
  }

  /**
   * Builds one file info from the row currently loaded in the struct; a ParseException from
   * reading it is rethrown as NecessityException.
   */
  private OracleRedoFileInfo buildOracleRedologFileInfoSet(OhBequeathDbQueryStruct queryData)
  {
    try {
      return new OracleRedologFileInfo(queryData.getLogName(), true,
              OracleRedoLogStatus.fromType(queryData.getStatus()),
              queryData.getThreadId(),
              queryData.getDestId(),
              queryData.getSequenceNumber(),
              queryData.getFirstChangeNumber(),
              queryData.getFirstTime(),
              queryData.getNextChangeNumber(),
              queryData.getNextTime(),
              queryData.getFileSize(),
              queryData.getCompletionTime());
    }
    catch (ParseException e) {
      throw new NecessityException(e);
    }
  }

  /**
   * Runs one statement on the connected session by placing it in the struct's SQL text, which
   * leaves that text changed for later calls.
   */
  private void alterSession(OhBequeathDbQueryStruct queryData, String statement) throws EnvironmentUserException
  {
    queryData.setSqlText(statement);
    boolean success = nativeApi.bequeathDbConnectAndExecuteQuery(queryData.getDataBuffer(), queryData.getAlignmentOffset());
    if (false == success) {
      throw new EnvironmentUserException(new LocalizableString(ResourceKey.VArchivedPhysicalStandbyLogShippingDAO_NativeAPIError,
              queryData.getErrorMsg()));
    }
  }

  /**
   * Signals an empty result from executeQuery; extractMetadata catches it, so it never leaves this
   * class.
   */
  private static class NoDataFoundException extends RuntimeException
  {
    private static final long serialVersionUID = 1L;

    public NoDataFoundException() {
    }
  }

  @Override
  public String toString()
  {
    // Prints just the simple class name.
    return this.getClass().getSimpleName();
  }

}
