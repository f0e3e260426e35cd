package com.galtetix.ts.target.publication;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.data.operation.lob.LobMemoryAndFileTracker;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.enginemsg.ControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.FieldValueConstants;
import com.galtetix.ts.enginemsg.LocalControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationTargetMessageHandler;
import com.galtetix.ts.enginemsg.generated.ConfirmDataChannelMessageParser;
import com.galtetix.ts.enginemsg.generated.GetBookmarkMessageParser;
import com.galtetix.ts.enginemsg.generated.GetCredentialResponseMessageParser;
import com.galtetix.ts.enginemsg.generated.LocalGetDatastageBookmarkMessageParser;
import com.galtetix.ts.enginemsg.generated.LocalGetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestRequiredColumnsMessageParser;
import com.galtetix.ts.enginemsg.generated.RequiredColumnsMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ShutdownMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadCompleteMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadEndingMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyMessageParser;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsMessageParser;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsReplyMessageBuilder;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.target.publication.userexit.DataStageCloudantMetadata;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class TargetPublisherProxy implements ReplicationMessageHandler,
    ControlChannelMessageHandler, ReplicationTargetMessageHandler, SubscriberConstsIF,
    FieldValueConstants, LocalControlChannelMessageHandler
{
  private CharsetCharacteristics databaseCharset;
  private final ReplicationSession replicationSession;
  private String targetDbName;

  private SubscriptionLevelHandler subLevelHandler;

  private ShutdownMessageParser receivedShutdown = null;

  /** Stores early ReportPosition messages */
  public Hashtable<String, ReportPositionMessageParser> earlyReportPositionPreConnectionTable = new Hashtable<String, ReportPositionMessageParser>();

  public Set<String> earlyReportPositionSentSet = new HashSet<String>();

  /**
   * Indicate whether the target has reported its end data channel
   **/
  private boolean reportedEndDataChannel = false;

  private DataStageCloudantMetadata cloudantMetadata = null;

  // Source servers network timezone.
  // Treat any time values sent by the source server for
  // translation from this TZ to the TZ of the target
  private TimeZone networkTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone();

  private boolean subEnding = false;

  // Flag telling if we are currently processing a describe message
  // for heterogeneous ddl replication
  private boolean processingDescribeForHeterogeneousDdl = false;

  private Map<String, Integer> m_dsGetPositionMap = null;

  private final HashMap<DbTableName, TableMetadata<? extends ColumnMetadata>> unMappedTableMap =
      new HashMap<DbTableName, TableMetadata<? extends ColumnMetadata>>();

  private byte[] utcOffsetFromReportUtcOffsetMessage;

  /**
   * This is volatile so that a set made on one thread is seen by readers on others. Nothing in
   * this class clears it once set.
   */
  private volatile boolean isInterimCommitIgnoredWarningLogged;

  public boolean isInterimCommitIgnoredWarningLogged()
  {
    return isInterimCommitIgnoredWarningLogged;
  }

  public void trackInterimCommitIgnoredWarningLogged()
  {
    isInterimCommitIgnoredWarningLogged = true;
  }

  /**
   * Returns offset returned to CDC Engine from source server's GetTimeZone response.
   */
  public byte[] getUtcOffsetFromReportUtcOffsetMessage()
  {
    return utcOffsetFromReportUtcOffsetMessage;
  }

  /*
   * If the table is a temporal base table with an associated history table, sets the data format
   * of each listed history table column to the data format of the matching column in the base
   * table.
   */
  private void setTemporalTableDataFormat(TargetMappingContext tableMappingContext,
      int[] columnPositionArray)
  {
    if (tableMappingContext.isTemporalTableBaseTable()) {
      TargetMappingContext historyTableMappingContext =
          tableMappingContext.getAssociatedTemporalTableMappingContext();

      if (historyTableMappingContext != null) {
        SourceColumn baseCol = null;
        SourceColumn histCol = null;
        AbstractColumnSet<SourceColumn> sourceColumnSet =
            tableMappingContext.getSourceTable().getColumnSet();
        AbstractColumnSet<SourceColumn> historyColumnSet =
            historyTableMappingContext.getSourceTable().getColumnSet();
        // Each listed column id must exist in both the base and the history column sets, because
        // the format is copied by id with no lookup check.
        for (int colPosition : columnPositionArray) {
          baseCol = sourceColumnSet.findByColumnId(colPosition);
          histCol = historyColumnSet.findByColumnId(colPosition);
          histCol.setDataInterchangeFormat(baseCol.getDataInterchangeFormat());
        }
      }
    }
  }

  @Override
  public void handleDataFormatMessage(TsmNwDataFormatsMessageParser message)
  {
    int tableId = (int) message.getTableIdentifier();
    TargetMappingContext mappingContext = getMappingContext(tableId);
    int[] columnPositionArray = message.getColumnIdArray();
    byte[] srcFormatsArray = message.getDataFormatSupportedIdsArray();
    // The reply carries one chosen format per requested column, in the same order as the id array,
    // so the sender can pair them by index.
    byte[] chosenDifsForNegotiatedCols = new byte[columnPositionArray.length];
    /*
     * Loop through each column and its list of data formats. From the list of data formats for
     * the column, choose the data format to use for the column. Flag each column with the
     * selected data format.
     */
    int numColsProcessed = 0;
    SourceColumn currentCol = null;
    int currentColNetType = 0;
    int currentPos = 0;
    int numFormatsForCurrentCol = 0;
    DataInterchangeFormat currentDif = null;
    DataInterchangeFormat[] currentColSrcDifsArray = null;
    DataInterchangeFormat chosenDif = null;
    AbstractColumnSet<SourceColumn> sourceColumnSet = mappingContext.getSourceTable().getColumnSet();

    for (int colPosition : columnPositionArray) {
      currentCol = sourceColumnSet.findByColumnId(colPosition);
      currentColNetType = currentCol.getNetworkDataType();
      // The formats array is packed per column: one count byte, read unsigned so counts up to 255
      // work, then that many format bytes. For example {2, a, b, 1, c} gives the first listed
      // column formats [a, b] and the second [c]. The columns must come in the same order as the
      // id array, and the position must advance exactly once per byte read, or every later column
      // reads the wrong bytes.
      numFormatsForCurrentCol = (srcFormatsArray[currentPos++] & 0xFF);
      currentColSrcDifsArray = new DataInterchangeFormat[numFormatsForCurrentCol];

      for (int i = 0; i < numFormatsForCurrentCol; i++) {
        byte currentByte = srcFormatsArray[currentPos++];
        currentDif = new DataInterchangeFormat(currentByte, currentColNetType);
        currentColSrcDifsArray[i] = currentDif;
      }

      chosenDif =
          mappingContext.negotiateDataInterchangeFormat(currentCol, currentColSrcDifsArray);
      chosenDif.setIsComplete(false);
      currentCol.setDataInterchangeFormat(chosenDif);
      chosenDifsForNegotiatedCols[numColsProcessed++] = chosenDif.convertToMessageByte();
    }

    // This runs after the loop so that the history table copies the formats just negotiated for
    // the base table, not its earlier ones.
    setTemporalTableDataFormat(mappingContext, columnPositionArray);

    TsmNwDataFormatsReplyMessageBuilder dataInterchangeFormatsReplyMessage =
        new TsmNwDataFormatsReplyMessageBuilder(0);
    dataInterchangeFormatsReplyMessage.putTableIdentifier(tableId);
    dataInterchangeFormatsReplyMessage.putColumnIdArray(columnPositionArray);
    dataInterchangeFormatsReplyMessage.putDataFormatIdArray(chosenDifsForNegotiatedCols);
    replicationSession.sendDataMessage(dataInterchangeFormatsReplyMessage);
  }

  /**
   * This builds a required column message for the provided table id. Columns are flagged by the
   * mapping rules only if the minimizeNetworkLoad parameter is set to true or the column has
   * network data type 7, 4 or 2; all other columns are marked as fully required.
   * 
   * @param tableId - the id of the table
   * @param minimizeNetworkLoad - if the minimize flag set to true
   * @return a constructed {@link RequiredColumnsMessageBuilder}
   */
  private RequiredColumnsMessageBuilder buildRequiredColumnsMessage(int tableId,
      boolean minimizeNetworkLoad)
  {
    TargetMappingContext mappingContext = getMappingContext(tableId);

    Trace.traceAlways("Request required columns for tableId  " + tableId + ":"
        + mappingContext.getSourceTable().getTableName() + "/"
        + mappingContext.getTargetTable().getDbTableName().getFullTableName() + " (" + minimizeNetworkLoad + ")");

    RequiredColumnsMessageBuilder requiredColumnsMessage = new RequiredColumnsMessageBuilder(0);

    // Retrieve the table from the mapping context and determine which columns are
    // necessary based on the mapping rules
    requiredColumnsMessage.putTableIdentifier(tableId);

    List<SourceColumn> columns = mappingContext.getSourceColumns();
    List<Column> targetColumns = mappingContext.getTargetColumns();

    int nColumns = columns.size();

    // The ids and flags are filled in parallel with the source column list, so index i describes
    // the same column in both arrays.
    int[] columnIds = new int[nColumns];
    byte[] flags = new byte[nColumns];
    final byte allFlagsRequired = 7; // Flag: Mark all columns involved.

    TsAssignment.Assigntype mappingType = mappingContext.getAssignmentType();

    // populate once and use it in the loop
    ArrayList<Column> targetKeyColumns = mappingContext.getTargetKeyColumns();
    ArrayList<Column> cdrColumns = mappingContext.getCdrColumns();
    ArrayList<Column> derivedExpressionColumns = mappingContext.getDerivedExpressionColumns();
    for (int i = 0; i < nColumns; i++) {
      SourceColumn column = columns.get(i);
      columnIds[i] = column.getColumnID();

      int networkDataType = column.getNetworkDataType();

      // Flags are worked out from the mapping rules only when the network load is to be minimized
      // or the network type is 7, 4 or 2. Every other column, and every column of a non-STANDARD
      // mapping, gets all flags.
      if (minimizeNetworkLoad
          || networkDataType == 7
          || networkDataType == 4
          || networkDataType == 2)
      {

        switch (mappingType)
        {
          case STANDARD:
            // The branches are checked in order and the first match wins. With CDR enabled, every
            // column is fully required, whatever key, derived or target membership it has.
            if (mappingContext.isCdrEnabled()) {
              // If CDR is enabled, all the columns of tables involved in the CDR check must be
              // replicated
              flags[i] = allFlagsRequired;
            } else if (column.isContainedIn(targetKeyColumns)
                || column.isContainedIn(cdrColumns)
                || mappingContext.isUserExitPartofTableReplication()
                || column.isJournalControlField())
            {
              flags[i] = allFlagsRequired;
            } else if ((mappingContext.getSourceTable().getFlags() & 2) == 2
                || column.isContainedIn(derivedExpressionColumns))
            {
              flags[i] = 5;
            } else if (column.isContainedIn(targetColumns)) {
              flags[i] = 1;
            } else {
              flags[i] = 0;
            }
            break;
          default:
            flags[i] = allFlagsRequired;
        }
      } else {
        flags[i] = allFlagsRequired;
      }
    }

    requiredColumnsMessage.putColumnIdArray(columnIds);
    requiredColumnsMessage.putFlagsArray(flags);
    return requiredColumnsMessage;
  }


  /**
   * Instruction from target to source proxy to send a RequiredColumns message
   * 
   * @param requestRequiredColumnsMessage - message from target - delegated to mapping context for
   *        processing. The proxy will respond with the listing of required columns.
   */
  @Override
  public void handleRequestRequiredColumnsMessage(
      RequestRequiredColumnsMessageParser requestRequiredColumnsMessage)
  {
    boolean minimizeNetworkLoad = false;
    // An older sender may leave the field out, and then the request counts as not minimizing. Only
    // the value 1 turns minimizing on.
    if (requestRequiredColumnsMessage.isMinimizeNetworkLoadAvailable()) {
      minimizeNetworkLoad = 1 == requestRequiredColumnsMessage.getMinimizeNetworkLoad();
    }

    RequiredColumnsMessageBuilder requiredColumnsMessage = buildRequiredColumnsMessage(
        (int) requestRequiredColumnsMessage.getTableIdentifier(), minimizeNetworkLoad);

    // A result of zero or less means the message was not sent. The request is then failed rather
    // than left without an answer.
    if (replicationSession.sendDataMessage(requiredColumnsMessage) <= 0) {
      throw new NecessityException("Was unable to send the required column message");
    }

  }

  public String getCustomerDatabaseName()
  {
    return targetDbName;
  }

  public CharsetCharacteristics getCustomerDatabaseCharset()
  {
    return databaseCharset;
  }


  public EncodingScheme getDatabaseDefaultEncodingScheme()
  {
    return MetadataManager.getMetadataManager().getDatabaseDefaultEncodingScheme(targetDbName);
  }

  public EncodingScheme getMessageEncodingScheme(EncodingScheme columnScheme)
  {
    return replicationSession.getMessageEncodingScheme(columnScheme);
  }

  public EncodingScheme getMessageEncodingScheme()
  {
    return replicationSession.getMessageEncodingScheme();
  }

  public DataStageCloudantMetadata getCloudantMetadata()
  {
    return cloudantMetadata;
  }

  /**
   * These handlers cover messages that only the source side should get. Reaching one throws
   * AssertionError, which a handler catching Exception will not stop.
   */
  @Override
  public void handleTableLoadCompleteMessage(TableLoadCompleteMessageParser message)
  {
    throw new AssertionError("target should never receive this message");
  }

  @Override
  public void handleTableLoadEndingMessage(TableLoadEndingMessageParser message)
  {
    throw new AssertionError("target should never receive this message");
  }

  @Override
  public void handleTableLoadTargetReadyMessage(TableLoadTargetReadyMessageParser message)
  {
    throw new AssertionError("target should never receive this message");
  }

  private WaitForLogPositionManager waitForLogPositionManager = null;

  /**
   * Gets the waitForLogPositionManager.
   * 
   * @return Returns a WaitForLogPositionManager
   */
  public WaitForLogPositionManager getWaitForLogPositionManager()
  {
    return waitForLogPositionManager;
  }

  /**
   * The <code>LobMemoryAndFileTracker</code> to manage the spill-to-disk (or not spill to disk)
   * logic and configurable memory sizing for LOB fields
   */
  private LobMemoryAndFileTracker lobMemoryAndFileTracker;

  /**
   * Gets an instance of the <code>LobMemoryAndFileTracker</code> used to manage memory reporting,
   * selection of disk values and other aspects of LOB fields.
   */
  public LobMemoryAndFileTracker getLobMemoryAndFileTracker()
  {
    return lobMemoryAndFileTracker;
  }


  /**
   * @return processingDescribeForHeterogeneousDdl
   */
  public boolean isProcessingDescribeForHeterogeneousDdl()
  {
    return processingDescribeForHeterogeneousDdl;
  }

  /**
   * Sets the processingDescribeForHeterogeneousDdl flag.
   * 
   * @param processingHeterogeneousDdl The value to set
   */
  public void setProcessingDescribeForHeterogeneousDdl(boolean processingHeterogeneousDdl)
  {
    this.processingDescribeForHeterogeneousDdl = processingHeterogeneousDdl;
  }

  private HashMap<Integer, ChangeTableStateNotification> changeTableStateNotifications;

  public boolean addConfirmChangeTableStateNotification(int tableID,
      ChangeTableStateNotification notification)
  {
    // At most one pending notification is kept per table. A second add for the same table returns
    // false and keeps the first one.
    synchronized (changeTableStateNotifications) {
      boolean containsKey = changeTableStateNotifications.containsKey(tableID);
      if (true == containsKey) {
        // We've already added it!
        return false;
      }
      changeTableStateNotifications.put(new Integer(tableID), notification);
      return true;
    }
  }

  public void receiveConfirmChangeTableState(int tableID, boolean succeeded)
  {
    ChangeTableStateNotification notification = null;
    // A confirmation signals the waiting notification and then removes it, so a repeat
    // confirmation or one for an unknown table does nothing.
    synchronized (changeTableStateNotifications) {
      notification = changeTableStateNotifications.get(tableID);
      if (null != notification) {
        if (succeeded)
          notification.setSyncPointReached();
        else
          notification.setFailed();
        changeTableStateNotifications.remove(tableID);
      }
    }
  }


  public TimeZone getNetworkTimeZone()
  {
    return networkTimeZone;
  }

  public static class QualifiedTableName {

    String qualifiedName;

    String path;

    String table;

    QualifiedTableName()
    {
      setQualifiedTableName(null);
    }

    QualifiedTableName(String longName)
    {
      setQualifiedTableName(longName);
    }

    /**
     * Splits at the last dot. "A.B.T" gives path "A.B" and table "T"; ".T" and "T" both give path
     * "" and table "T"; "A." gives path "A" and table "". Null or empty input leaves both path and
     * table null.
     */
    public void setQualifiedTableName(String longName)
    {
      qualifiedName = longName;
      path = null;
      table = null;

      if (longName != null && !longName.isEmpty()) {
        int idx = longName.lastIndexOf('.');

        if (idx != -1) {
          if (idx == 0) {
            path = ""; // no path
          } else {
            path = longName.substring(0, idx);
          }
          table = longName.substring(idx + 1);
        } else {
          path = ""; // no path
          table = longName;
        }
      }
    }

    public String getQualifiedName()
    {
      return qualifiedName;
    }

    public String getPath()
    {
      return path;
    }

    public String getTableName()
    {
      return table;
    }
  }

  public ShutdownMessageParser getReceivedShutdown()
  {
    return receivedShutdown;
  }

  public boolean isEarlyReportPositionMessageEmpty()
  {
    return earlyReportPositionPreConnectionTable.isEmpty();
  }

  public void addEarlyReportPositionSent(String JournalId)
  {
    earlyReportPositionSentSet.add(JournalId);
  }

  public boolean getEarlyReportPositionSent(String JournalId)
  {
    return earlyReportPositionSentSet.contains(JournalId);
  }


  public boolean getReportedEndDataChannel()
  {
    return reportedEndDataChannel;
  }


  public boolean isSubEnding()
  {
    return subEnding;
  }

  @Override
  public void handleLocalGetDSBookmark(LocalGetDatastageBookmarkMessageParser localGetDSBookmarkMessage)
      throws TargetReplicationException
  {
    byte[] bookmarkInBytes = localGetDSBookmarkMessage.getBookmark();
    String journalID = localGetDSBookmarkMessage.getJournalId(getMessageEncodingScheme());

    // When a GetPosition request for this journal is waiting, the bookmark also answers it. The
    // entry is removed after the reply, so each request gets exactly one ReportPosition.
    if (m_dsGetPositionMap != null) {
      Integer msgRequestTag = m_dsGetPositionMap.get(journalID);

      if (msgRequestTag != null) {
        // Get the MsgRequestTag and respond with a ReportPosition message
        ReportPositionMessageBuilder reportPositionMessage =
            new ReportPositionMessageBuilder(msgRequestTag.intValue());
        // An absent bookmark is sent and stored as an empty array, but only when a request is
        // waiting. Otherwise the stored value is taken as received.
        if (bookmarkInBytes == null) {
          bookmarkInBytes = new byte[0];
        }
        reportPositionMessage.putBookmark(bookmarkInBytes);
        reportPositionMessage.putJournalId(journalID, replicationSession.getConversationEncodingScheme());
        reportPositionMessage.putRequestId(msgRequestTag.intValue());
        if (Trace.isOn()) {
          Trace.trace("Sending A report Position Message in Response to a LocalGetDsBookmark message.  journalId: "
              + journalID
              + "bookmarkInByes: "
              + BookmarkByteHandler.bytesToString(bookmarkInBytes));
        }
        replicationSession.sendControlMessage(reportPositionMessage);
        m_dsGetPositionMap.remove(journalID);
      }
    }

    // The bookmark is stored and the table written before the commit on the control channel
    // session, so the commit covers this update. A failed write logs an event and stops before
    // throwing. A failed commit only throws.
    TsBookmarksStorage bookmarksStorage = subLevelHandler.getBookmarksStorage();
    // Update the bookmark table
    try {
      bookmarksStorage.setBookmark(journalID, bookmarkInBytes, null, null);
      getBookmarksStorage().writeBookmarkTable(false);
    } catch (SQLException sqe) {
      Trace.traceAlways(sqe);
      logEventAndStop(EventType.E_UPDATE_BOOKMARK_ON_REPORT_POSITION,
          TSUtils.getLocalizableExceptionMessage(sqe));
      throw TargetReplicationException.createTargetReplicationException(
          shouldStopMirroringOnError(), getExpectedErrorList(),
          EventType.E_SQL_AR_EXEC_ERROR, null, getSubscriptionName(), sqe,
          DirectApplyException.createLocalizableErrorMessage(sqe));
    }
    // Commit the bookmark update
    try {
      subLevelHandler.getTargetDbSessionControlChannel().commit();
    } catch (SQLException sqe) {
      Trace.traceAlways(sqe);
      throw TargetReplicationException.createTargetReplicationException(
          shouldStopMirroringOnError(), getExpectedErrorList(),
          EventType.E_SQL_AR_EXEC_ERROR, null, getSubscriptionName(), sqe,
          DirectApplyException.createLocalizableErrorMessage(sqe));
    }
  }

  public TableMetadata<? extends ColumnMetadata> getDerivedExpressionTableMetadata(DbTableName dbTableName)
      throws CdcException
  {
    TableMetadata<? extends ColumnMetadata> tableMetadata = null;
    // The lookup is cached per table name and goes to the database only on a miss. A null result
    // is cached as null and so is looked up again next time.
    tableMetadata = unMappedTableMap.get(dbTableName);
    if (null == (tableMetadata)) {
      tableMetadata =
          loadTableMetadataFromDb(dbTableName, TableMetadata.ObjectTypeRetrieval.TABLE_VIEW_TYPE);
    }
    return tableMetadata;
  }

  private TableMetadata<? extends ColumnMetadata> loadTableMetadataFromDb(
      DbTableName tableName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval) throws CdcException
  {
    TableMetadata<? extends ColumnMetadata> tableMetadata = null;
    tableMetadata = TableMetadataFactory.getInstance().queryTableStructure(tableName,
        targetDbName,
        objTypeRetrieval);
    // Every loaded result is cached, whether found through the derived expression path or not.
    unMappedTableMap.put(tableName, tableMetadata);
    return tableMetadata;
  }

  /**
   * Status reports are accepted and dropped on the target.
   */
  @Override
  public void handleReportStatusMessage(ReportStatusMessageParser message)
  {
    // target does nothing
  }

  @Override
  public void handleConfirmDataChannelMessage(ConfirmDataChannelMessageParser message)
  {}

  /**
   * Getting this message on the target throws AssertionError instead of being ignored.
   */
  @Override
  public void handleGetBookmarkMessage(GetBookmarkMessageParser message)
  {
    throw new AssertionError("Message shoudl not be sent to the target");

  }

  @Override
  public void handleGetCredentialsResponse(GetCredentialResponseMessageParser message)
  {
    throw new AssertionError("Message shoudl not be sent to the target");
  }

  @Override
  public void handleLocalGetPositionMessage(LocalGetPositionMessageParser message)
  {
    throw new AssertionError("Message shoudl not be sent to the target");
  }

}
