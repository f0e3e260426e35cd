/*
 * Runs the source side of the per-table conversation with the replication target: reporting
 * dynamic table ids, inline describe and undescribe, MBCS translation, data interchange format and
 * required column negotiation, create-table DDL, UTC offset and end of replication. Most exchanges
 * follow one pattern: build a message, send it through the replication session (a positive count
 * means it went out), take the next message from the data queue, check its id, then dispatch it so
 * that the matching handle method on this object updates the shared state. Two fields tie the
 * steps together. The success flag records the last send and stops later steps once one fails. The
 * currentSubscribedTableContext field names the table the reply handlers act on, so it must be set
 * before a request is sent. The nested job registers the pipeline controller, runs the moderator
 * component's work inside a fresh metadata model, and deregisters and clears statistics however
 * that work ends.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.data.operation.ddl.TsDdlEntryType;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.ReplicationSourceMessageHandler;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmTableIdMessageParser;
import com.galtetix.ts.enginemsg.generated.EndReplicateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.InlineDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.InlineUndescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportTableIdMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportUtcOffsetMessageBuilder;
import com.galtetix.ts.enginemsg.generated.RequestRequiredColumnsMessageBuilder;
import com.galtetix.ts.enginemsg.generated.RequiredColumnsMessageParser;
import com.galtetix.ts.enginemsg.generated.SendDdlMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TranslateRequestMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TranslateResponseMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateUtf8RequestMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsReplyMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.SrcDescribedColumns;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.monitoragent.statistics.collectors.TableRefreshCollector;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.SubscribedColumnIfSet;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingCrc;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.subscription.SubscribedColumnIF;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.BinaryTraceData;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Handles messages from the target and keeps the related settings. It should be called by its
 * subclass to communicate with the target while replicating.
 */
public abstract class ModeratorBase extends
        AbstractPipelineNode<SourceOperation, SubscriptionOp> implements
        ReplicationSourceMessageHandler, ModeratorNode {

  /**
   * Counts completed table refreshes; tableRefreshCompletedEvent is the only place in this class
   * that changes it.
   */
  protected int dynamicTableIDCounter = 0;

  // Used to keep track of the Dynamic Table IDs
  // that are known to be Not To Send to the
  // target.
  protected int[] doNotSendList = null;

  // Used across methods in this class
  protected boolean success = true;

  // Used to keep track of current table being processed at moderator for sending 
  // messages
  protected SubscribedTableContext currentSubscribedTableContext;  
   
  /**
   * Cached once in the constructor; every message in this class goes through this session rather
   * than looking it up again.
   */
  protected ReplicationSession replicationSession;
  /**
   * Written from the target's acknowledgement in handleConfirmEndTableRefreshMessage and through
   * setTableRefreshed; read through isTableRefreshed.
   */
  private boolean tableRefreshed = false;
  
  /**
   * The node is registered as "Source Data Channel". The session is fetched after super() because
   * getReplicationSession resolves through the pipeline component, its controller and that
   * controller's subscriber proxy, all of which must already exist when this constructor runs.
   */
  public ModeratorBase(ModeratorComponent component, SubscriberProxy subscriberProxy) {
    super(component, "Source Data Channel");
    replicationSession = getReplicationSession();
  }

  /**
   * @return  boolean : indicates whether table has been refreshed or not, i.e., state
   * change from 'a' to 'r'
   */
  public boolean isTableRefreshed(){
    return tableRefreshed;
  }

  /**
   * @param   value - boolean showing whether table is refreshed or not
   */
  public void setTableRefreshed(boolean value){
    tableRefreshed = value;
  }
  
  /**
   * @return boolean to indicate that table ID was successfully received by target
   * @param p_TheTable - object holding context information about the
   * current table
   *
   * This method informs the target about the Dynamic Table Id so that all further
   * data messages can use this Dynamic Table Id to reference the table instead of
   * the longer names.
   */
  @Override
  public boolean tableIdAssignedEvent(SubscribedTableContext p_TheTable) throws ForcefulTerminationException {
    // Read before the history-table swap below, because that swap derives the paired table's id
    // from this value.
    int dynamicTableId = p_TheTable.getDynamicTableID() ;

    // Reset here so that only a confirmation dispatched during this call can make the return value
    // true.
    successReportTableID = false;
    // A failure earlier in the conversation ends replication here instead of writing to a channel
    // whose last send already failed.
    if (!this.success){
        throw new ForcefulTerminationException(ResourceKey.ModeratorBase_NoReportTableId);
    }
    ReportTableIdMessageBuilder dynamicTableIDMessage = new ReportTableIdMessageBuilder(0);

    // A table marked for MBCS auto mapping cannot be reported when the session properties say auto
    // mapping is disabled; the exception carries the table name, the subscription name and the
    // product name.
    if (!replicationSession.getReplicationProperties().isMbcsAutomappingEnabled() && p_TheTable.isMbcAutoMappingOn()) {
      throw new ForcefulTerminationException(ResourceKey.ModeratorBase_EngineDowngraded, new String[] {
              p_TheTable.getTable().getDbTableName().getFullTableName(), getSubscriberProxy().getSubscriptionName(),
              TransformationServerProduct.getProductName() });
    }
    Table table = p_TheTable.getTable();

    SubscribedTableContext cachedTableContext = null;
    int historyTableId = dynamicTableId;
    // For a history table, the report is sent for its paired temporal context under the next id.
    // Example: a history table with dynamic id 6 leads to the paired context being set to 7 and
    // the message carrying 7, while historyTableId keeps 6.
    if (table.getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE) {
      cachedTableContext = p_TheTable;
      p_TheTable = p_TheTable.getTemporalTableSubscribedTableContext();
      table = p_TheTable.getTable();
      dynamicTableId=dynamicTableId+1;
      p_TheTable.setDynamicTableID(dynamicTableId);
    }
    // The table name is everything after the first dot. "SCH.ORDERS" gives index 3+1=4 and
    // "ORDERS"; a name with no dot gives -1+1=0 and the whole string.
    String fullTableName = table.getDbTableName().getFullTableName();    
    int indexofdot = fullTableName.indexOf(".");
    indexofdot = indexofdot+1;
    String tableName = fullTableName.substring(indexofdot) ;
    // The described names may be aliases when they exceed the target's length limits; table names
    // and schema names are checked against separate capabilities.
    String describedTableName = chooseDescribedName(tableName,
                                                    table.getNameAlias(),
                                                    EngineCapability.LIMIT_TABLENAME);

    String schemaName = table.getDbTableName().getSchemaName();
    String describedSchemaName = chooseDescribedName(schemaName,
                                                     table.getSchemaAlias(),
                                                     EngineCapability.LIMIT_TABLEPATHNAME);
    
    dynamicTableIDMessage.putTableIdentifier(dynamicTableId) ;
    dynamicTableIDMessage.putTableName(describedTableName, replicationSession.getConversationEncodingScheme()) ;
    dynamicTableIDMessage.putTablePath(describedSchemaName,
        replicationSession.getConversationEncodingScheme());
    // The version is paired with a freshly created calendar from TSDateTimeUtils.
    dynamicTableIDMessage.putTableVersion(p_TheTable.getLatestVersion(), TSDateTimeUtils.createCalendar());
    dynamicTableIDMessage.putTableFlags(getModeratorComponent().getTableFlags(p_TheTable));

    // History details are added only when the subscription's temporal type is SOURCE_HIST and the
    // table being reported, after any swap, is a base table.
    boolean includeHistory = this.getSubscriberProxy().getTemporalType()==TsTargets.Temporaltype.SOURCE_HIST &&
                             table.getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE;
    if (includeHistory) {
      // The history table's id is read from the base table's paired context. In the swapped case,
      // this is the id the caller originally passed in.
      historyTableId = p_TheTable.getTemporalTableSubscribedTableContext().getDynamicTableID();
      dynamicTableIDMessage.putHistoryTableIdentifier(historyTableId);
      dynamicTableIDMessage.putHistoryTableName(table.getTemporalDbTableName().getTableName(),
              replicationSession.getConversationEncodingScheme());
      dynamicTableIDMessage.putHistoryTablePath(table.getTemporalDbTableName().getSchemaName(),
              replicationSession.getConversationEncodingScheme());
    }
    // The confirmation handler logs errors and applies flags against
    // currentSubscribedTableContext, so it is set to the context the caller passed in, not the
    // swapped one, before the reply is read.
    if(cachedTableContext==null){
      currentSubscribedTableContext = p_TheTable;
    }
    else {
      currentSubscribedTableContext = cachedTableContext;
    }
    // success becomes false when sendDataMessage returns zero or less; later calls that check it
    // then stop.
    this.success = (replicationSession.sendDataMessage(dynamicTableIDMessage)>0);

    if(success) {
      // Exactly one reply is expected, and it must be the table id confirmation; any other
      // message, or one with a null id (traced as "Unknown"), ends replication.
      EngineMessageParser dynMsg = replicationSession.readDataQueue();
      EngineMessageId msgid = dynMsg.getMessageId();
      if(msgid != EngineMessageId.CONFIRM_TABLE_ID_ID) {
        String id = "Unknown";
        if(msgid != null) {
          id = String.valueOf(msgid.getId());
        }
        Trace.traceAlways("Message ID received but not expected: [" + id + "]");
        throw new ForcefulTerminationException(ResourceKey.ModeratorBase_DidNotReceive_ConfirmTableID);
      }

      // Dispatching lets handleConfirmTableIDMessage set successReportTableID; without this call
      // the method would return false even for a positive acknowledgement.
      replicationSession.dispatchDynamicMessage(dynMsg);
      if(successReportTableID) {
        // Both the reported context and, when history was included, the history context are marked
        // as reported, but only after a positive acknowledgement.
        currentSubscribedTableContext.setDynamicTableIdReported(true);
        if (includeHistory) {
          p_TheTable.getTemporalTableSubscribedTableContext().setDynamicTableIdReported(true);
        }
      }
      return successReportTableID;
    } else {
      throw new ForcefulTerminationException(ResourceKey.ModeratorBase_NoReportTableId_CommsError);
    }
  }

  /**
   * Cleared at the start of tableIdAssignedEvent and set by handleConfirmTableIDMessage: true,
   * unless the acknowledgement is 0.
   */
  protected boolean successReportTableID = false;

  /*
  * Handles the target's confirmation of the end of a table refresh: records whether the table
  * was refreshed, logs the refresh end event and updates the refresh statistics.
  */
  @Override
  public void handleConfirmEndTableRefreshMessage(ConfirmEndTableRefreshMessageParser message){
    // Any nonzero acknowledgement counts as refreshed; 0 means not refreshed.
    tableRefreshed = (message.getAcknowledgement() == 0) ? false : true ;
    // The event parameters, in order, are: full table name, source system id, rows received, rows
    // applied and rows failed.
    Object[] parms = new Object[5];
    DbTableName tableName = currentSubscribedTableContext.getTable().getDbTableName();
    Long rowsApplied = message.getRefreshRowsApplied();

    parms[0] = currentSubscribedTableContext.getTable().getDbTableName().getFullTableName();
    parms[1] = getSubscriberProxy().getSrcSysID();
    parms[2]=  new Long(message.getRefreshRowsReceived());
    parms[3]=  rowsApplied;
    parms[4] = new Long(message.getRefreshRowsFailed());
    EventType type=null;
    // Table status '7', '8' or '9' selects the fixup refresh end event; any other status logs the
    // ordinary refresh end event.
    if(currentSubscribedTableContext.getTableStatus()!= '7'
            && currentSubscribedTableContext.getTableStatus()!= '8'
            && currentSubscribedTableContext.getTableStatus()!= '9'){
      type = EventType.I_REFRESH_TABLE_ENDS ;
    }
    else{
      type = EventType.I_FIXUP_REFRESH_TABLE_ENDS;
    }
    EventLogger.logSourceEvent(type,parms,null,getSubscriberProxy().getTgtName(),this.getClass());

    String subscriptionName = getSubscriberProxy().getTgtName();
    // The collector is looked up by target name and may be absent, as may the in-progress
    // statistics for this table; in either case only the event is logged.
    TableRefreshCollector refreshTableCollector = TableRefreshCollector.getCollector(subscriptionName);
    if (refreshTableCollector!=null) {
      TableRefreshCollector.RefreshStatistics stats = refreshTableCollector.getRefreshInProgressRefreshStatistics(tableName);
      if (stats!=null) {
        stats.recordsApplied=rowsApplied;
      }
    }

    // A history table context additionally records that its history refresh finished.
    if (currentSubscribedTableContext.getTable().getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE) {
      currentSubscribedTableContext.setHistoryTableRefreshed(true);
    }
  }
    
  /*
  * Engine confirms that is has received and handled the Report Table ID Message
  * about the existence of a table on the Source.
  */ 
  @Override
  public void handleConfirmTableIDMessage(ConfirmTableIdMessageParser message) {
    // Assumes success first; only an acknowledgement of exactly 0 logs the error event and turns
    // it back to false.
    successReportTableID = true;

    // NOTE: 0 indicates failure, 1 indicates success
    if(message.getAcknowledgement() == 0) {
      EventLogger.logSourceEvent(EventType.E_REPORT_TABLE_ID,
                                 new Object[] {currentSubscribedTableContext.getTable().getDbTableName().getFullTableName()
                                 },null,getSubscriberProxy().getTgtName(),this.getClass());
      successReportTableID = false;
    }

    // When the target reports replHist 0 for a SOURCE_HIST subscription, the history table's
    // dynamic id is set to 1 in doNotSendList. For a base table, that is the paired context's id;
    // for a history table, its own id. The list must already be allocated and long enough for that
    // index.
    if (message.isReplHistAvailable()) {
      final int replHist = message.getReplHist();
      if (replHist == 0 && getSubscriberProxy().getTemporalType() == TsTargets.Temporaltype.SOURCE_HIST) {
        if (currentSubscribedTableContext.getTable().getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE) {
          doNotSendList[currentSubscribedTableContext.getTemporalTableSubscribedTableContext().getDynamicTableID()] = 1;
        } else if (currentSubscribedTableContext.getTable().getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE) {
          doNotSendList[currentSubscribedTableContext.getDynamicTableID()] = 1;
        }
      }
    }
    // The required JCF count arrives as a long and is narrowed to int.
    if (message.isJcfRequiredAvailable()) {
      currentSubscribedTableContext.setRequiredJcfs((int)message.getJcfRequired());
    }
  }

  /**
  * @param newId - int, value to set as the minumum required size for
  *                     doNotSendList network messages argument
  *
  * This method resizes the doNotSendList network messages array to accomodate any new dynamic id's.
  */
  protected void resizeDoNotSendList(int newId) {
    // doNotSendList must already be allocated. newId must be at least length-1, because a shorter
    // new array would make System.arraycopy throw IndexOutOfBoundsException.
    int oldSize = doNotSendList.length;

    // Returns early only when the length is exactly newId+1. Example: length 4 holds ids 0..3, so
    // newId 6 builds a length-7 array with ids 0..3 copied and 4..6 set to 0, meaning send.
    if(oldSize == (newId + 1)) {
      // We already have space for the new id
      return;
    }

    // Allocate a new larger array
    int[] newList = new int[newId + 1];

    // Copy the old values over
    System.arraycopy(doNotSendList, 0, newList, 0, oldSize);
    doNotSendList = newList;
  }

    /**
  * @return boolean true - if the doNotSendList Network messages array of ints shows that the requested tableID
  * should not be forwarded to the target.
  * @param dynamicTableId - int, the value that identifies a table by way of the Report TableID message
  *
  */
  protected boolean doNotSendToTarget(int dynamicTableId) {
    // Only the value 1 suppresses sending; 0, the default for new slots, lets the table's data go
    // out. The id must be within the array's bounds.
    if(doNotSendList[dynamicTableId] == 1) {
      return true;
    }
    return false;
  }

  /**
  * @return the name to describe to the target: the alias when the name has more than 30 characters
  * and exceeds the target's limit, otherwise the name itself
  * @param name - String holding table name or table path name
  * @param alias - String containing alias value
  * @param describedNameLimitCap - the capability holding the target's length limit for
  * this kind of name (30 when the target does not report it)
  */
  final protected String chooseDescribedName(String name,
                                             String alias,
                                             EngineCapability describedNameLimitCap) {

    String describedName = name;
    // The limit comes from the negotiated capability for this kind of name; when the target did
    // not report it, 30 is used.
    Integer limitName = replicationSession.getReplicationProperties().getIntCapability(describedNameLimitCap);
    if (limitName == null)
      limitName = 30;
    boolean nameExceedsLimit = (describedName.length() > limitName.intValue());
    // The alias is used only for names longer than 30 characters that also exceed the target's
    // limit. Example with a limit of 128: 20 or 40 characters give the name, 200 gives the alias.
    if ((describedName.length() > 30) && nameExceedsLimit)
      describedName = alias;
    return describedName;
  }
  
  /**
   * Does nothing after an earlier failure; otherwise the send result becomes the new success
   * value.
   */
  public void sendEndReplicate(){
    if(!success){
      return;
    }
    EndReplicateMessageBuilder endReplicateMessage = new EndReplicateMessageBuilder(0);
    Trace.traceAlways("End Replicate message sent for subscription " + getSubscriptionName());
    success = replicationSession.sendDataMessage(endReplicateMessage)>0;
  }

  /**
   * Pipeline job named from the subscription and node names; delegateCreatePipelineJobs creates
   * exactly one of these per node, and it drives the moderator component's main work.
   */
  @TsStatisticProvider
    public static class SourceDataChannelJob extends AbstractPipelineJob{
        private final ModeratorBase node;
        private final ModeratorComponent moderator;

        SourceDataChannelJob(ModeratorBase node){
            super(node.getSubscriptionName()+" "+node.getNodeName());
            this.node = node;
            // The node's pipeline component is cast to ModeratorComponent, which execute needs for
            // the metadata model and moderateForTheSource.
            this.moderator = (ModeratorComponent)node.getPipelineComponent();
        }

        public void createModelAndModerateForTheSource() {
        }

        @Override
        public void execute() {
            // The controller is registered before any work starts. The outer finally removes it by
            // subscription name and drops the source in-memory statistics, whether the work ends
            // normally, through WaitBrokenException or through any other exception.
            ReplicationExecutive.getInstance().registerPipelineController((SourcePipelineController)moderator.getPipelineController());
            try{
                // A new model is placed on the component for this run; the inner finally closes it
                // even when moderateForTheSource throws.
                moderator.metadataModel = new MetadataModel();
                try {
                    moderator.moderateForTheSource();
                } finally {
                    moderator.metadataModel.close();
                }
            }catch (WaitBrokenException ex){
                // A broken wait ends the job without an error; the outer finally still runs. Other
                // exceptions propagate after that cleanup.
                return; 
            } finally {

              String subscriptionName = moderator.getSubscriptionName();
              ReplicationExecutive.getInstance().deregisterPipelineController(subscriptionName);
              MonitoringStatistics.getInstance().getStatisticsDatabase().removeInMemoryStatistics(SubscriptionRole.SOURCE, subscriptionName);
            }
        }

        @Override
        public PipelineNode<?,?> getPipelineNode(){
            return node;
        }
    }

    /**
     * Any call ends in an AssertionError, so on this source-side node a request to shut down the
     * target is treated as an impossible path.
     */
    public void requestTargetShutdown(StopRequestReason stopReason){
      throw new AssertionError("target exception caught on the source");
    }
  
    /**
     * Sends the request translate message to the target so that it can 
     * return column mapping to the target column encoding, column, encoding name
     * lookups and CRC value for the negotiated encoding of the column.
     * 
     * @param theTable
     */
    public void sendRequestTableTranslateMessage(SubscribedTableContext theTable) throws ForcefulTerminationException{

      // Skipped after an earlier failure, so no translation request goes out on a channel that has
      // already failed.
      if(!success){
        return;
      }

      TranslateRequestMessageBuilder mbcsAutomappingRequestTranslateMessage = new TranslateRequestMessageBuilder(0);
      // The request carries the dynamic table id, the subscription workload as a byte and a CRC of
      // 0L; the CRC in the reply decides whether the column mappings are applied.
      mbcsAutomappingRequestTranslateMessage.putTableIdentifier(theTable.getDynamicTableID());
      mbcsAutomappingRequestTranslateMessage.putWorkload(getSubscriberProxy().getWorkload().toByteValue());
      mbcsAutomappingRequestTranslateMessage.putCrc(0L);
      success = replicationSession.sendDataMessage(mbcsAutomappingRequestTranslateMessage)>0;
      if(success){
        // The reply must be TRANSLATE_RESPONSE, or replication ends. Dispatching it runs
        // handleTranslateResponseMessage against currentSubscribedTableContext, which
        // negotiateBetweenSourceAndTarget sets before calling this method.
        EngineMessageParser dynMsg = replicationSession.readDataQueue();
        EngineMessageId msgid = dynMsg.getMessageId();
        if(msgid != EngineMessageId.TRANSLATE_RESPONSE_ID){
          throw new ForcefulTerminationException(ResourceKey.ModeratorBase_DidNotReceive_TranslateResponse,new Object[]{TransformationServerProduct.getProductName()});
        }
        replicationSession.dispatchDynamicMessage(dynMsg);
      }
      else {
        throw new ForcefulTerminationException(ResourceKey.ModeratorBase_Mbcs_CommsError);
      }
    }

  /**
   * Sends the MBCS request translate utf8 encoding message to the target so that it can
   * indicate which columns of a table need to be sent as UTF8 to the target.
   *
   * @param theTable
   */
    public void sendTranslateUtf8RequestMessage(SubscribedTableContext theTable) throws ForcefulTerminationException {

      // No reply is read for this message; only a failed send stops replication.
      TranslateUtf8RequestMessageBuilder mbcsAutomappingRequestTranslateMessage = new TranslateUtf8RequestMessageBuilder(0);
      mbcsAutomappingRequestTranslateMessage.putTableIdentifier(theTable.getDynamicTableID());
      // The ModeratorComponent decides which column ids go out as UTF-8 for this table.
      mbcsAutomappingRequestTranslateMessage.putColumnIdArray(getModeratorComponent().getColumnsSentAsUtf8(theTable));
      success = replicationSession.sendDataMessage(mbcsAutomappingRequestTranslateMessage)>0;
      if(!success) {
        throw new ForcefulTerminationException(ResourceKey.ModeratorBase_Mbcs_CommsError);
      }
  }

    /**
     * Processes the translate response message from the target. The response message
     * has the column mapping to the target column encoding, column, encoding name lookups
     * and CRC value for the negotiated encoding of the column.
     * 
     * @param message
     */
    @Override
    public void handleTranslateResponseMessage(TranslateResponseMessageParser message){

      // A reply for another table id logs an event and leaves every column's encoding unchanged.
      if(message.getTableIdentifier() != currentSubscribedTableContext.getDynamicTableID()){
        EventLogger.logSourceEvent(EventType.E_REPORT_REQUEST_TRANSLATION,
                                   new Object[] {currentSubscribedTableContext.getTable().getDbTableName().getFullTableName()
                                   },null,getSubscriberProxy().getTgtName(),this.getClass());
        return;
      }
      // Only CRC_NEGOTIATION_REQUIRED applies the returned mappings; any other confirmation value
      // leaves the columns as they are.
      MbcsAutoMappingCrc confirmationCrc = MbcsAutoMappingCrc.fromByteValue((byte)message.getConfirmCrc());

      if(confirmationCrc == MbcsAutoMappingCrc.CRC_NEGOTIATION_REQUIRED){
        Enumeration<ColumnIF> enumColumns = currentSubscribedTableContext.getSubscribedColumnIFs();
        // The encoding names are decoded with the message encoding scheme, then normalized by
        // CharsetRegistry before they are used as indexes below.
        String[] ianaEncodings = message.getIanaEncodingArray(replicationSession.getMessageEncodingScheme());
        ianaEncodings = CharsetRegistry.normalizeEncodings(ianaEncodings);
        /* column id to target encoding map
         * Example:
         *  1st column  => 0th encoding
         *  2nd column  => 2nd encoding
         *  3rd column  => 1st encoding
         *  
         *  {1, 0, 2, 2, 3, 1}
         */
        
        int mappingSize = message.getColumnMappingArrayArraySize();
        int[] targetEncodingColumnMapping = new int[mappingSize];
        // An empty mapping skips extraction; the array then has length 0 and the column loop below
        // does not run.
        if (mappingSize >0){
          message.extractColumnMappingArray(targetEncodingColumnMapping);
          assert targetEncodingColumnMapping.length % 2 == 0 : " The target did not report a mapping of column id to be mapped to IANA names to the target column encoding.";
        }

        // Kept so that traceTableNegotiatedSettings can write the raw response to the binary
        // trace.
        currentSubscribedTableContext.saveMbcsTranslationResponseForTracing(ianaEncodings, targetEncodingColumnMapping);

        // Translation is cleared on the table, and for a SOURCE_HIST base table also on its
        // history pair, before the per-column encodings are applied.
        currentSubscribedTableContext.setNoMbcsTranslationOnSource();
        if(currentSubscribedTableContext.getSubscriberProxy().getTemporalType()==TsTargets.Temporaltype.SOURCE_HIST &&
           currentSubscribedTableContext.getTable().getTemporalTableType()==TsTables.Temporaltabletype.BASE_TABLE){
          SubscribedTableContext historySubscribedTableContext = currentSubscribedTableContext.getTemporalTableSubscribedTableContext();
          historySubscribedTableContext.setNoMbcsTranslationOnSource();
        }

        if(targetEncodingColumnMapping.length >0){
          while(enumColumns.hasMoreElements()){
            SubscribedColumnIF subscribedColumn = (SubscribedColumnIF) enumColumns.nextElement();
            // Unselected columns are not described to the target, so they have no entry in the
            // mapping.
            if (!subscribedColumn.isSelected()) {
              continue;
            }
            setNetworkEncoding(subscribedColumn,ianaEncodings,targetEncodingColumnMapping);
          }
        }
      }
    }

    private void setNetworkEncoding(SubscribedColumnIF subscribedColumn, String[] ianaEncodings, int[] targetEncodingColumnMapping){
      // The target numbers columns from 1, so the described index is shifted up by one. Example:
      // mapping {1,0,2,2,3,1} with encodings [A,B,C] gives described index 1 the id 2, whose pair
      // (2,2) selects C.
      int columnId = subscribedColumn.getDescribedColumnIndex()+1;
      // Cleared first, so a column with no pair in the mapping ends with no encoding translation.
      subscribedColumn.getMbcsAutoMappingCharacterTranslation().setNoMbcsEncodingTranslation();
      // Steps through (id, encoding index) pairs; the index+1 bound ignores a trailing unpaired
      // element. Only the first pair with a matching id is used.
      for(int index=0;index + 1<targetEncodingColumnMapping.length;){
        int columnIdFromTarget = targetEncodingColumnMapping[index];
        if(columnIdFromTarget != columnId){
          index+=2;
          continue;
        }
        int encodingIndex = targetEncodingColumnMapping[index+1];
        // An encoding index outside the list, or a missing list, makes the column go as UTF-8
        // instead of failing.
        if (ianaEncodings == null || encodingIndex < 0 || encodingIndex >= ianaEncodings.length) {
          subscribedColumn.getMbcsAutoMappingCharacterTranslation().markSendAsUtf8();
          break;
        }
        String ianaEncodingName = ianaEncodings[encodingIndex];
        // An encoding name the platform does not support also falls back to UTF-8.
        if (CharsetRegistry.isEncodingSupported(ianaEncodingName)) {
          subscribedColumn.getMbcsAutoMappingCharacterTranslation().setNetworkDataEncoding(
                  ianaEncodingName);
        } else {
          subscribedColumn.getMbcsAutoMappingCharacterTranslation().markSendAsUtf8();
        }
        break;
      }
    }

    @Override
    public void sendUTCOffset(Date p_Timestamp)
    {
      // The last offset sent is kept on the ModeratorComponent, so a message goes out only when
      // the offset changes. Example: -18000000 ms becomes -18000 seconds, sent as bytes FF FF B9
      // B0.
      long offs = TSUtils.getUTCOffsetValue(p_Timestamp);
      if(getModeratorComponent().utcOffset != offs)
      {
          // the offset is in milliseconds, the target expects it in seconds
          // seconds = millis/1000
          getModeratorComponent().utcOffset = offs;
          
          ReportUtcOffsetMessageBuilder reportUTCOffsetMessage = new ReportUtcOffsetMessageBuilder(0);
          
          // sent as 4 bytes, most significant byte first
          int utcOffsetSeconds = (int)(offs/1000);
          byte[] bytes = new byte[4];
          bytes[0] = (byte) (utcOffsetSeconds >> 24);
          bytes[1] = (byte) (utcOffsetSeconds >> 16);
          bytes[2] = (byte) (utcOffsetSeconds >> 8);
          bytes[3] = (byte) (utcOffsetSeconds);
          
          reportUTCOffsetMessage.putUtcOffset(bytes);
          replicationSession.sendDataMessage(reportUTCOffsetMessage);
      }
  }

    public final int getTgtID() {
        return getSubscriberProxy().getTgtID();
    }

    /**
     * The model is the one the job's execute method places on the component for the current run.
     */
    public final MetadataModel getMetadataModel() {
        return getModeratorComponent().getMetadataModel();
    }

    /**
     * @param formalTable - a DbTableName representing the schema and table names of
     * the table .
     * 
     * @param ddlStatements - a List of Strings representing the DDL Statements to
     * send in the sequence to send them to the target.
     */
    @Override
    public void sendCreateTableDdl(DbTableName formalTable, List<String> ddlStatements) {
      // No DDL is sent after an earlier failure.
      if(!success) {
        return;
      }

      EventLogger.logSourceEvent(
          EventType.I_SEND_DDL,
          new String[] {TransformationServerProduct.getProductName(), formalTable.toString()},
          null,
          getSubscriberProxy().getTgtName(),
          getClass());

      // The list order is kept in the array, and it is the order the target receives the
      // statements in.
      String[] ddlStatementsArray = ddlStatements.toArray(new String[0]);
      SendDdlMessageBuilder replicateDDLMessage = new SendDdlMessageBuilder(0);

      // Every string field uses the conversation encoding; the schema name fills both the default
      // schema and the table schema.
      EncodingScheme encoding = replicationSession.getConversationEncodingScheme();
      replicateDDLMessage.putDdlStatement(ddlStatementsArray, encoding);
      replicateDDLMessage.putDdlDefaultSchema(formalTable.getSchemaName(), encoding);
      replicateDDLMessage.putDdlTableSchema(formalTable.getSchemaName(), encoding);
      replicateDDLMessage.putDdlTableName(formalTable.getTableName(), encoding);
      // This method is used for table creation, so use CREATE_TABLE as the type
      replicateDDLMessage.putDdlStatementType((byte) TsDdlStatementTypes.CREATE_TABLE.asInt());
      // The entry is stamped with the current time from Clock and marked as a structural refresh
      // entry.
      replicateDDLMessage.putDdlTimestamp(Clock.currentTimeMillis());
      replicateDDLMessage.putDdlEntryType(TsDdlEntryType.STRUCTURAL_REFRESH.asString(), encoding);

      // The send result replaces success, so later sends stop if this one fails.
      success= (replicationSession.sendDataMessage(replicateDDLMessage) > 0);
    }

    /**
     * Stopping is left to the subscriber proxy for this subscription.
     */
    protected void stopOnError(){
        getSubscriberProxy().stopOnError();
    }

  /**
   * @return  boolean  : true to indicate whether describing table was successful or not
   * @param tableToDescribe  -  SubscribedTableContext object, of table which needs to be described
   *
   * Sends the inline describe message with the information of all selected columns
   * and waits for the target's confirmation. On a positive confirmation the described
   * information is persisted in the metadata.
   */
  @Override
  public boolean sendInlineDescribeMessage(SubscribedTableContext tableToDescribe)
                                             throws ForcefulTerminationException {
    // After an earlier failure, replication ends with the same resource key used by
    // tableIdAssignedEvent.
    if (!this.success) {
      throw new ForcefulTerminationException(ResourceKey.ModeratorBase_NoReportTableId);
    }

    Table table = tableToDescribe.getTable();

    InlineDescribeMessageBuilder inlineDescribeMsg = new InlineDescribeMessageBuilder(0);
    inlineDescribeMsg.putTableDescription(table.getDescription(), replicationSession.getConversationEncodingScheme());
    // The describe uses the metadata table id from getTableID, not the dynamic id used by the
    // other messages here.
    inlineDescribeMsg.putTableIdentifier(tableToDescribe.getTableID());

    DbTableName dbTableName = tableToDescribe.getTable().getDbTableName();
    EventLogger.logSourceEvent(
        EventType.I_SEND_INLINE_DESCRIBE,
        new String[] {TransformationServerProduct.getProductName(), dbTableName.toString()},
        null,
        getSubscriberProxy().getTgtName(),
        getClass());

    EncodingScheme conversationEncoding = replicationSession.getConversationEncodingScheme();
    String schemaName = dbTableName.getSchemaName();
    inlineDescribeMsg.putTablePath(schemaName, conversationEncoding);
    String tableName = dbTableName.getTableName();
    inlineDescribeMsg.putTableName(tableName, conversationEncoding);

    // Delete the metadata information for this table
    // if for some reason it was already described
    int subscriptionId = tableToDescribe.getTargetID();
    // Existing rows are removed before the message is sent; nothing restores them if the target
    // does not confirm.
    getModeratorComponent().deleteDescribedTableFromMetadata(subscriptionId, schemaName, tableName);

    // All column arrays are sized to the selected-column count, which is also the array size the
    // message declares.
    inlineDescribeMsg.putColumnArraySize(tableToDescribe.getTotalSelectedColumns());

    // Built first because each column's description needs this row's table id.
    SrcDescribedTables srcTable = getSrcInlineDescribeTable(tableToDescribe);
    int    i             = 0;
    int    colsNum       = tableToDescribe.getTotalSelectedColumns();
    int    colsPos[]     = new int[colsNum];
    String colsDesc[]    = new String[colsNum];
    String colsName[]    = new String[colsNum];
    String colsCP[]      = new String[colsNum];
    int    colsDataType[]= new int[colsNum];
    int    colsLength[]  = new int[colsNum];
    byte   colsNullable[]= new byte[colsNum];
    int    colsPrec[]    = new int[colsNum];
    int    colsScale[]   = new int[colsNum];
    byte   colsKnown[]   = new byte[colsNum];
    String colsNativeType[]   = new String[colsNum];
    String colsEncoding[]   = new String[colsNum];

    List<SrcDescribedColumns> describedColumns = new ArrayList<SrcDescribedColumns>();
    for (SubscribedDbColumn column : tableToDescribe.getDbTableColumns()) {

      // An immediate or abort stop ends the column loop early; the message is still built and sent
      // afterward.
      if (this.getStopRequestState().isImmediateOrAbortStopRequested()) {
        break;
      }

      // i advances only for selected columns, so slot i holds the i-th selected column in table
      // order. Example: A selected, B not, C selected gives slot 0 = A and slot 1 = C.
      if(column.isSelected() == true) {
        SrcDescribedColumns describedColumn = getModeratorComponent().getSrcInlineDescribeColumn(column, srcTable.getTableId());
        colsDesc[i]     = describedColumn.getDescribedComment();
        colsName[i]     = describedColumn.getDescribedName();
        colsPos [i]     = describedColumn.getColumnPosition();
        colsCP  [i]     = describedColumn.getCcsid();
        colsDataType[i] = describedColumn.getNetworkDatatype();
        colsLength  [i] = describedColumn.getLength();
        colsNullable[i] = (describedColumn.getNullable() ? (byte)1 : (byte)0);
        colsPrec    [i] = describedColumn.getPrecision();
        colsScale   [i] = describedColumn.getScale();
        // Every described column reports its length as known.
        colsKnown[i]    = 1;
        colsNativeType [i] = column.getNativeType();
        colsEncoding [i] =  describedColumn.getEncodingName();
        describedColumns.add(describedColumn);
        i++;
      }
    }

    inlineDescribeMsg.putColumnDescriptionArray(colsDesc, conversationEncoding);
    inlineDescribeMsg.putColumnNameArray(colsName, conversationEncoding);
    inlineDescribeMsg.putColumnPositionArray(colsPos);
    inlineDescribeMsg.putColumnCpArray(colsCP, conversationEncoding);
    inlineDescribeMsg.putColumnDataTypeArray(colsDataType);
    inlineDescribeMsg.putColumnLengthArray(colsLength);
    inlineDescribeMsg.putColumnNullableArray(colsNullable);
    inlineDescribeMsg.putColumnPrecisionArray(colsPrec);
    inlineDescribeMsg.putColumnScaleArray(colsScale);
    inlineDescribeMsg.putColumnLengthKnownArray(colsKnown);
    inlineDescribeMsg.putColumnNativeTypeArray(colsNativeType, conversationEncoding);
    inlineDescribeMsg.putColumnEncodingNameArray(colsEncoding, conversationEncoding);

    success = (replicationSession.sendDataMessage(inlineDescribeMsg) > 0);
    // Flushed right away so that the describe reaches the target before this thread waits for its
    // confirmation.
    replicationSession.flushDataMessages();

    if(!success){
      Trace.traceAlways("Inline Describe for table {" + table.getDbTableName() + "} failed to be sent to the target.");
      return success;
    }

    // The confirmation is checked here and not dispatched: any other id sets success false and
    // logs an event.
    EngineMessageParser dynMsg = replicationSession.readDataQueue();
    EngineMessageId msgid = dynMsg.getMessageId();
    if(msgid != EngineMessageId.CONFIRM_END_TABLE_DESCRIBE_ID) {
      this.success = false;
      String id = "Unknown";
      if(msgid != null) {
        id = String.valueOf(msgid.getId());
      }
      Trace.traceAlways("Message ID received but not expected: ["+id+"]");
      String[] parm = {table.getDbTableName().getFullTableName()};
      EventLogger.logSourceEvent(EventType.E_CONFIRM_END_TABLE_DESCRIBE, parm,
                            new LocalizableString(ResourceKey.DescribeModerator_NotReceiveConfirmEnd),
                            getSubscriberProxy().getTgtName(), this.getClass());
    } else {
        ConfirmEndTableDescribeMessageParser confirmMsg = (ConfirmEndTableDescribeMessageParser)dynMsg;
        // Only acknowledgement 1 persists the described table and columns and commits the model;
        // any other value sets success false and leaves the metadata without them.
        if(confirmMsg.getAcknowledgement() == 1) {
          getModeratorComponent().persistDescribedInformation(srcTable, describedColumns);
          getMetadataModel().commit();
          if (Trace.isOn()) {
            Trace.trace("Describe for table {" + table.getDbTableName() + "} was acknoledged by the target with a positive response.");
          }
        } else {
          Trace.traceAlways("The target sent acknowledgement different from 1 for inline describe for table {" + table.getDbTableName() + "}");
          this.success = false;
        }
    }

    return (success);
  }

  /**
   * Unlike describe, this does not check success first and touches no metadata; it reports success
   * from the send and the confirmation only.
   */
  public boolean sendInlineUndescribeMessage(TableNamesIdentity tableIdentity, SrcDescribedTables undescribeTable) throws ForcefulTerminationException {

    InlineUndescribeMessageBuilder inlineUnDescribeMsg = new InlineUndescribeMessageBuilder(0);

    inlineUnDescribeMsg.putTableIdentifier(tableIdentity.getTableId());
    EncodingScheme conversationEncoding = replicationSession.getConversationEncodingScheme();
    String schemaName = tableIdentity.getSchemaName();
    inlineUnDescribeMsg.putTablePath(schemaName, conversationEncoding);
    String tableName = tableIdentity.getTableName();
    inlineUnDescribeMsg.putTableName(tableName, conversationEncoding);

    success = (replicationSession.sendDataMessage(inlineUnDescribeMsg) > 0);
    replicationSession.flushDataMessages();

    if(!success){
      Trace.traceAlways("Inline UnDescribe for table {" + ModeratorComponent.toStringTableNamesIdentity(tableIdentity)  + "} failed to be sent to the target.");
      return success;
    }

    EngineMessageParser dynMsg = replicationSession.readDataQueue();
    EngineMessageId msgid = dynMsg.getMessageId();
    // Undescribe expects the same CONFIRM_END_TABLE_DESCRIBE reply as describe, and treats any
    // other id as a failure.
    if(msgid != EngineMessageId.CONFIRM_END_TABLE_DESCRIBE_ID) {
      this.success = false;
      String[] parm = {ModeratorComponent.toStringTableNamesIdentity(tableIdentity) };
      EventLogger.logSourceEvent(EventType.E_CONFIRM_END_TABLE_DESCRIBE, parm,
                            new LocalizableString(ResourceKey.DescribeModerator_NotReceiveConfirmEnd),
                            getSubscriberProxy().getTgtName(), this.getClass());
    } else {
        ConfirmEndTableDescribeMessageParser confirmMsg = (ConfirmEndTableDescribeMessageParser)dynMsg;
        if(confirmMsg.getAcknowledgement() == 1) {
          if (Trace.isOn()) {
            Trace.trace("UnDescribe for table {" + ModeratorComponent.toStringTableNamesIdentity(tableIdentity) + "} was acknoledged by the target with a positive response.");
          }
        } else {
          Trace.traceAlways("The target sent acknowledgement different from 1 for inline undescribe for table {" + ModeratorComponent.toStringTableNamesIdentity(tableIdentity) + "}");
          this.success = false;
        }
    }

    return (success);
  }

  /**
   * Builds the metadata row for a described table from the context. The before-image flag is
   * always true, the multi-member flag false, and the replication method 0.
   */
  private SrcDescribedTables getSrcInlineDescribeTable(SubscribedTableContext tableToDescribe) {
    SrcDescribedTables srcTable = new SrcDescribedTables();
    srcTable.setTableId(tableToDescribe.getTableID());
    srcTable.setSubscriptionId(tableToDescribe.getTargetID());
    srcTable.setDescribedSchemaName(tableToDescribe.getTable().getDbTableName().getSchemaName());
    srcTable.setDescribedTableName(tableToDescribe.getTable().getDbTableName().getTableName());
    srcTable.setDescribedComment(tableToDescribe.getTable().getDescription());
    srcTable.setDescribedVersion(tableToDescribe.getVersion());
    srcTable.setBeforeImageFlag(true);
    srcTable.setMultiMemberFlag(false);
    srcTable.setReplicationMethod(0);
    return srcTable;
  }


  /**
   * Retrives the available data interchange formats for each column and then sends
   * the supported formats of the negotiated columns to the target if data format
   * negotiation is enabled.
   *
   */
  public void determineDataInterchangeFormat() throws ForcefulTerminationException {
    // With negotiation disabled, no formats message is sent; every selected column still gets its
    // network type's original format.
    boolean negotiationSupported = replicationSession.getReplicationProperties().isDataFormatNegotiationEnabled();
    DataInterchangeFormat[] colFormatArray = null;
    List<Integer> negotiatedColPosList = new ArrayList<Integer>();
    List<DataInterchangeFormat[]> negotiatedColSupportedFormatsList = new ArrayList<DataInterchangeFormat[]>();
    int supportedFormatsByteArrayLength = 0;
    // A history table negotiates through its paired context; currentSubscribedTableContext is
    // switched to that pair here and set back at the end.
    SubscribedTableContext originalContext = currentSubscribedTableContext;
    SubscribedTableContext contextForNegotiation = currentSubscribedTableContext;
    if (currentSubscribedTableContext.getTable().getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE) {
      contextForNegotiation = currentSubscribedTableContext.getTemporalTableSubscribedTableContext();
    }
    currentSubscribedTableContext = contextForNegotiation;
    // Positions count selected columns from 1, in the same order handleDataFormatReplyMessage uses
    // to match the reply.
    int describedColPosition = 1;

    Enumeration<ColumnIF> e1 = currentSubscribedTableContext.getSubscribedColumnIFs();
    while (e1.hasMoreElements() && ! this.getStopRequestState().isImmediateOrAbortStopRequested()) {
      SubscribedColumnIF curColumn = (SubscribedColumnIF)e1.nextElement();
      if (! curColumn.isSelected()) {
        continue;
      }

      int networkType = curColumn.getNetworkDataType();
      TsDatatype nativeType = curColumn.getTsDatatype();
      int sizeInBytes = curColumn.getSizeInBytes();

      colFormatArray = TsDatatypeRegistry.getSrcDataInterchangeFormatPreferences(networkType, nativeType, sizeInBytes);

      // Each negotiated column adds one count byte plus one byte per format. Example: columns with
      // 2 and 3 formats give (2+1)+(3+1)=7 bytes, laid out as count, formats, count, formats.
      if (negotiationSupported && NetworkDatatype.isNegotiatedFormatNetType(networkType)) {
        // Negotiated data format - collect the column position and its supported formats
        negotiatedColPosList.add(describedColPosition);
        negotiatedColSupportedFormatsList.add(colFormatArray);
        int numFormatBytes =  colFormatArray.length + 1; // number of supported formats plus number of bytes that is used for storing number of supported formats
        supportedFormatsByteArrayLength += numFormatBytes;
      } else if (negotiationSupported && colFormatArray.length != 1) {
        String errorString =
          "Network type " +  networkType + " was not declared to be negotiated, but it has more than one format for DB column type " +
          nativeType.getName() + " with length " + sizeInBytes;
        Assumption.logSourceAssumption(
            false,
            new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }),
            getSubscriptionName());
      }
      // Use the original format for the network type until negotiation says otherwise
      DataInterchangeFormat originalFormat = TsDatatypeRegistry.getOriginalDataInterchangeFormat(networkType);
      curColumn.setDataInterchangeFormat(originalFormat);

      describedColPosition++;
    }

    // The message is sent only when at least one column is negotiated and no immediate or abort
    // stop is pending.
    if (negotiatedColPosList.size() > 0 && ! this.getStopRequestState().isImmediateOrAbortStopRequested()) {
      TsmNwDataFormatsMessageBuilder dataInterchangeFormatsMessage = new TsmNwDataFormatsMessageBuilder(0);
      dataInterchangeFormatsMessage.putTableIdentifier(currentSubscribedTableContext.getDynamicTableID());
      int[] negotiatedColPosArray = new int[negotiatedColPosList.size()];
      for (int i=0; i < negotiatedColPosList.size(); i++) {
        negotiatedColPosArray[i] = negotiatedColPosList.get(i);
      }
      dataInterchangeFormatsMessage.putColumnIdArray(negotiatedColPosArray);
      byte[] supportedFormatsByteArray = new byte[ supportedFormatsByteArrayLength ];
      int currentPos = 0;
      for(DataInterchangeFormat[] supportedColFormatsArray : negotiatedColSupportedFormatsList) {
        // The byte layout must match the length computed in the loop above, or the writes would
        // overrun the array.
        supportedFormatsByteArray[currentPos++] = (byte)(supportedColFormatsArray.length);
        for(DataInterchangeFormat colFormat : supportedColFormatsArray) {
          supportedFormatsByteArray[currentPos++] = colFormat.convertToMessageByte();
        }
      }
      dataInterchangeFormatsMessage.putDataFormatSupportedIdsArray(supportedFormatsByteArray);
      // A failed send or a reply with any other id ends replication, naming the table. Dispatching
      // the reply runs handleDataFormatReplyMessage, which overwrites the original formats set
      // above.
      success = replicationSession.sendDataMessage(dataInterchangeFormatsMessage)>0;
      if(!success){
        throw new ForcefulTerminationException(ResourceKey.ModeratorBase_DataFormat_CommsError,new Object[]{currentSubscribedTableContext.getTable().getDbTableName().toString()});
      }
      EngineMessageParser dynMsg = replicationSession.readDataQueue();
      EngineMessageId msgid = dynMsg.getMessageId();
      if(msgid != EngineMessageId.TSM_NW_DATA_FORMATS_REPLY_ID){
        throw new ForcefulTerminationException(ResourceKey.ModeratorBase_DidNotReceive_DataFormatReply,new Object[]{currentSubscribedTableContext.getTable().getDbTableName().toString()});
      }
      replicationSession.dispatchDynamicMessage(dynMsg);
    }

    // Update column info for the base table if it is a history table
    updateBaseTableColumnsDataInterChangeFormat(currentSubscribedTableContext);

    // Now that the negotiation is done, set this back to original to proceed to negotiation with the target.
    currentSubscribedTableContext = originalContext;
  }

    /**
   * Retrieves the columns that the target requires for applying replicated changes, as well as any flags it
   * raises: whether or not these columns should be sent when data changes or when explicitly requested.
   *
   */
  public void determineRequiredColumns() throws ForcefulTerminationException {
    // When the target does not support keys and changes, nothing is requested and the column flags
    // stay as they are.
    boolean keysAndChangesSupported = replicationSession.getReplicationProperties().isKeysAndChangesEnabled();
    if (!keysAndChangesSupported) {
      Trace.trace("Keys and changes is not supported by the target. Not requesting required columns.");
      return;
    }
    RequestRequiredColumnsMessageBuilder requestRequiredColumnsMessage = new RequestRequiredColumnsMessageBuilder(0);
    requestRequiredColumnsMessage.putTableIdentifier(currentSubscribedTableContext.getDynamicTableID());
    boolean minimizeTransmittedData = false;
    MetadataModel metadataModelControlChannel = getMetadataModel();
    // The minimize-network-load setting comes from the subscription's TsTargets row; with no row,
    // false is sent.
    TsTargets tsTarget = metadataModelControlChannel.getTsTargetsModel().queryBySubName(getSubscriptionName());
    if (tsTarget != null) {
      minimizeTransmittedData = tsTarget.getMinimizenetworkload();
    }

    requestRequiredColumnsMessage.putMinimizeNetworkLoad((byte)(minimizeTransmittedData?1:0));
    success = replicationSession.sendDataMessage(requestRequiredColumnsMessage)>0;
    if(success){
      EngineMessageParser dynMsg = replicationSession.readDataQueue();
      EngineMessageId msgid = dynMsg.getMessageId();
      // The reply must be REQUIRED_COLUMNS; dispatching it runs handleRequiredColumnsMessage
      // against currentSubscribedTableContext.
      if(msgid != EngineMessageId.REQUIRED_COLUMNS_ID){
        throw new ForcefulTerminationException(ResourceKey.ModeratorBase_DidNotReceive_RequiredColumnsReply,new Object[]{currentSubscribedTableContext.getTable().getDbTableName().toString()});
      }
      replicationSession.dispatchDynamicMessage(dynMsg);
    }
    else {
      throw new ForcefulTerminationException(ResourceKey.ModeratorBase_RequiredColumns_CommsError,new Object[]{currentSubscribedTableContext.getTable().getDbTableName().toString()});
    }
  }

  /**
   * Runs only when the product supports temporal tables and the context has a pair. Formats are
   * copied by column order alone, selected or not. The pair must have at least as many columns, or
   * nextElement throws NoSuchElementException.
   */
  private void updateBaseTableColumnsDataInterChangeFormat(
      SubscribedTableContext subscribedTableContext) {
    if (TransformationServerProduct.supportsTemporalTable()) {
      SubscribedTableContext baseTableContext = subscribedTableContext.getTemporalTableSubscribedTableContext();
      // Get column information from the history table
      if (baseTableContext != null) {
        Enumeration<ColumnIF> baseTableColumns = baseTableContext.getSubscribedColumnIFs();
        Enumeration<ColumnIF> e1 = subscribedTableContext.getSubscribedColumnIFs();
        while(e1.hasMoreElements() && ! this.getStopRequestState().isImmediateOrAbortStopRequested()) {
          SubscribedColumnIF historyTableColumn = (SubscribedColumnIF)e1.nextElement();
          SubscribedColumnIF baseTableColumn = (SubscribedColumnIF)baseTableColumns.nextElement();
          baseTableColumn.setDataInterchangeFormat(historyTableColumn.getDataInterchangeFormat());
        }
      }
    }
  }

  @Override
  public void handleDataFormatReplyMessage(TsmNwDataFormatsReplyMessageParser message)
  {
    // A reply for another table id logs an event and keeps the original formats.
    if(message.getTableIdentifier() != currentSubscribedTableContext.getDynamicTableID()) {
      EventLogger.logSourceEvent(EventType.E_DATA_FORMAT_REPLY_NOT_RECEIVED,
                               new Object[] {currentSubscribedTableContext.getTable().getDbTableName().getFullTableName()
                               },null,getSubscriberProxy().getTgtName(), this.getClass());
      return;
    }
    int[] columnPositionArray = message.getColumnIdArray();
    byte[] formatIdArray = message.getDataFormatIdArray();
    // currentPos moves through the reply arrays only for negotiated columns, while
    // describedColPosition counts every selected column. Example: three selected columns with only
    // the second negotiated means the reply is expected to hold position 2 at index 0.
    int currentPos = 0;
    currentSubscribedTableContext.saveDifResponseForTracing(columnPositionArray, formatIdArray);
    int describedColPosition = 1;
    Enumeration<ColumnIF> e1 = currentSubscribedTableContext.getSubscribedColumnIFs();
    while (e1.hasMoreElements() && ! this.getStopRequestState().isImmediateOrAbortStopRequested()) {
      SubscribedColumnIF curColumn = (SubscribedColumnIF)e1.nextElement();
      if (! curColumn.isSelected()) {
        continue;
      }
      int networkType = curColumn.getNetworkDataType();
      if (NetworkDatatype.isNegotiatedFormatNetType(networkType)) {
        // A short or missing reply logs an assumption and stops; the remaining columns keep the
        // original formats set during the request.
        if (columnPositionArray == null || formatIdArray == null
            || currentPos >= columnPositionArray.length || currentPos >= formatIdArray.length) {
          String errorString = "Data format negotiation returned fewer columns than expected for described colPosition " + describedColPosition + ".";
          Assumption.logSourceAssumption(
              false,
              new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }),
              getSubscriptionName());
          break;
        }
        // A position mismatch is logged, but the format at currentPos is still applied to this
        // column.
        if (columnPositionArray[currentPos]!=describedColPosition) {
          String errorString = "Data format negotiation returned column with described colPosition of " + columnPositionArray[currentPos]+ " but we were expecting "+describedColPosition+".";
          Assumption.logSourceAssumption(
              false,
              new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }),
              getSubscriptionName());
        }
        // The format is rebuilt from the returned id together with the column's network type.
        DataInterchangeFormat colFormat = new DataInterchangeFormat(formatIdArray[currentPos],networkType);
        curColumn.setDataInterchangeFormat(colFormat);        
        currentPos++;
        if (Trace.isOn()) {
          Trace.trace("Format for column " + curColumn.getColumnName()+" of table "+currentSubscribedTableContext.getTable().getDbTableName().toString()+
                       " negotiated to "+colFormat.getFormatName());
        }
      }
      describedColPosition++;
    }
    // Update column info for the base table if it is a history table
    updateBaseTableColumnsDataInterChangeFormat(currentSubscribedTableContext);
  }

  @Override
  public void handleRequiredColumnsMessage(RequiredColumnsMessageParser message)
  {
    Trace.traceAlways("Handling required columns ");
    // A reply for another table id logs the same event type used for data format replies and
    // changes no flags.
    if(message.getTableIdentifier() != currentSubscribedTableContext.getDynamicTableID()) {
      EventLogger.logSourceEvent(EventType.E_DATA_FORMAT_REPLY_NOT_RECEIVED,
                               new Object[] {currentSubscribedTableContext.getTable().getDbTableName().getFullTableName()
                               },null,getSubscriberProxy().getTgtName(), this.getClass());
      return;
    }
    int n = message.getColumnIdArrayArraySize();
    int[] columnIdArray = message.getColumnIdArray();
    byte[] flags = message.getFlagsArray();
    // These checks run only with assertions enabled; the loop bounds below guard against shorter
    // arrays either way.
    assert(columnIdArray.length == n);
    assert(flags.length == n);
    // The columns are wrapped in a set so that they can be looked up by the target's column ids.
    ArrayList<ColumnIF> regularColumnList =
      Collections.list(currentSubscribedTableContext.getSubscribedColumnIFs());
    SubscribedColumnIfSet<SubscribedColumnIF> subscribedColumns =
      new SubscribedColumnIfSet<SubscribedColumnIF>((List) regularColumnList);
    for(int i=0; i < n && i < columnIdArray.length && i < flags.length; i++) {
      if(columnIdArray[i] == -1) {
        // A column id of -1 is ignored
        continue;
      }
      // Ids that match no subscribed column are skipped without any error.
      SubscribedColumnIF regularColumn = subscribedColumns.findByColumnId(columnIdArray[i]);
      if (null != regularColumn) {
        if (Trace.isOn()) {
          Trace.traceAlways("Setting flags " + flags[i] + " for column " + regularColumn.getColumnName());
        }
        regularColumn.setRequiredFlags(flags[i]);
      }
    }
  }

  /**
   * Retrieves data interchange format and UTF-8 columns and handles
   * MBCS auto mapping. 
   * 
   * @throws ForcefulTerminationException
   */
  @Override
  public void negotiateBetweenSourceAndTarget(SubscribedTableContext theTable) throws ForcefulTerminationException {
    // The MBCS exchange runs only for tables marked for auto mapping; format and required-column
    // negotiation below run for every table.
    if (theTable.isMbcAutoMappingOn()) {
      SubscribedTableContext contextForTranslation = theTable;
      // A history table translates through its paired context, which must be current before
      // sending, because the response handler reads currentSubscribedTableContext.
      if (theTable.getTable().getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE) {
        contextForTranslation = theTable.getTemporalTableSubscribedTableContext();
      }
      currentSubscribedTableContext = contextForTranslation;

      sendRequestTableTranslateMessage(contextForTranslation);
      sendTranslateUtf8RequestMessage(contextForTranslation);
      getModeratorComponent().logMbcsAutomappingNegotiatedEncodingEvents(contextForTranslation);
      // The caller's table becomes current again before its columns' network data types are
      // corrected.
      currentSubscribedTableContext = theTable;
      // Corrects the network data type once for all operations
      for (SubscribedDbColumn subDbCol : currentSubscribedTableContext.getDbTableColumns()) {
        Column dbCol = (Column) subDbCol.getColumn();
        dbCol.fixNetworkDataType(subDbCol);
      }
    }
    // Data format negotiation runs before required columns; it sets currentSubscribedTableContext
    // back to the caller's table, and that is the table the required-columns request uses.
    determineDataInterchangeFormat();

    determineRequiredColumns();
    // We have received the subscribed columns information from the target. 
    if (Trace.isOn()) {
      // Tracing is checked first, because the trace step serializes the saved translation and
      // format responses.
      traceTableNegotiatedSettings();
    }
  }

  private void traceTableNegotiatedSettings() {
    // The values are captured in finals, so the trace records the state at this call and not when
    // the data is written.
    final int mdTableId = currentSubscribedTableContext.getTableID();
    final String dataEncoding = replicationSession.getDataEncodingScheme().getEncodingName();
    final byte[] mbcsTranslationResponse = currentSubscribedTableContext.getMbcsTranslationResponseForTracing();
    final byte[] difResponse = currentSubscribedTableContext.getDifResponseForTracing();
    Trace.traceBinary(
        new BinaryTraceData() {
          @Override
          protected byte[] getUtf8DecoderClassName() {
            return  ModeratorComponent.DmlOperationEnvironmentTraceDecoder.DECODER_CLASS_NAME;
          }

          @Override
          protected void write(OutputStream os) throws IOException {
            // Fields are written in a fixed order (table id, encoding name, translation response,
            // format response), and the named decoder reads them in that same order.
            writeInt(os, mdTableId);
            writeString(os, dataEncoding);
            writeByteArray(os, mbcsTranslationResponse);
            writeByteArray(os, difResponse);
          }
        }
    );
  }

    protected final ModeratorComponent getModeratorComponent() {
        // The pipeline component must be a ModeratorComponent; otherwise this cast throws
        // ClassCastException.
        return (ModeratorComponent) getPipelineComponent();
    }

    protected final SourcePipelineController getModeratorController() {
        // The controller must be a SourcePipelineController, which also supplies the subscriber
        // proxy.
        return (SourcePipelineController) getPipelineComponent().getPipelineController();
    }

    protected final SubscriberProxy getSubscriberProxy() {
        return getModeratorController().getSubscriberProxy();
    }

  /**
   * Resolved through the subscriber proxy on each call and exposed as a statistic; the constructor
   * caches the result in replicationSession.
   */
  @TsStatistic
    public final ReplicationSession getReplicationSession() {
        return getSubscriberProxy().getReplicationSession();
    }

    @Override
    public final SubscribedTableContext getCurrentSubscribedTableContext(){
     return currentSubscribedTableContext;
    }

    @Override
    public final void setCurrentSubscribedTableContext(SubscribedTableContext subscribedTableContext){
      currentSubscribedTableContext  = subscribedTableContext;
    }

    @Override
    public final EncodingScheme getDataEncodingScheme() {
      return replicationSession.getDataEncodingScheme();
    }

    @Override
    public final boolean success() {
      return success;
    }

    @Override
    public void flushDataMessages() {
      // The flush result replaces success, so a successful flush makes success true again after an
      // earlier failure.
      success = replicationSession.flushDataMessages();
    }

  @Override
  public DebugCategories getDebugCategory() {
    return DebugCategories.SOURCE;
  }

  @Override
  public EncodingScheme getConversationEncodingScheme() {
    return replicationSession.getConversationEncodingScheme();
  }

  @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        // Each node contributes exactly one job, a SourceDataChannelJob bound to itself.
        List<PipelineJob> jobs = new ArrayList<PipelineJob>();
        jobs.add(new SourceDataChannelJob(this));
        return jobs;
    }


  /**
   * Called to indicate a table refresh has just ended.
   */
  @Override
  public void tableRefreshCompletedEvent(SubscribedTableContext context) {
    // Only the counter changes here; the context passed in is not read.
    dynamicTableIDCounter++;
  }

  }
