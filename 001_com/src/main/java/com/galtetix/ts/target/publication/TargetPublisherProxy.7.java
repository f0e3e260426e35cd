package com.galtetix.ts.target.publication;

import com.galtetix.common.util.EncryptedDataException;
import com.galtetix.common.util.Encryptor;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datamanagement.BookmarkDM;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datamanagement.SourceColumnDM;
import com.galtetix.ts.datamanagement.SourceTableDM;
import com.galtetix.ts.datamanagement.SourcesDM;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.enginemsg.ControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.FieldValueConstants;
import com.galtetix.ts.enginemsg.LocalControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationTargetMessageHandler;
import com.galtetix.ts.enginemsg.generated.DatastageTargetJobStatusMessageBuilder;
import com.galtetix.ts.enginemsg.generated.GetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.ShutdownMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.event.ModuleEventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsDsConnectionInfoModel;
import com.galtetix.ts.metadata.model.TsSrcTablesModel;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.primitive.Sources;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.target.apply.nosql.DataStageParameters;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsNetezzaEnvironment;
import com.galtetix.ts.util.trace.Trace;
import java.sql.SQLException;
import java.util.ArrayList;

public class TargetPublisherProxy implements
        ReplicationMessageHandler,
        ControlChannelMessageHandler,
        ReplicationTargetMessageHandler,
        SubscriberConstsIF,
        FieldValueConstants,
        LocalControlChannelMessageHandler   {

    private SourceColumnDM aSourceColumnDM;
    private SourcesDM aSourcesDM;

    // Get access to the objects that handle our database interaction
    private BookmarkDM aBookmarkDM;
    protected SourceTableDM aSourceTableDM;

    private UserExitProxy subscriptionUserExit;

    private boolean TDPerformanceCommitEnabled = false;

    private final ReplicationSession replicationSession ;

    /**
     * Where end-on-error is not supported, refresh and mirror always stop on error.
     */
    private boolean refreshStopOnError = TransformationServerProduct.supportsEndOnError()?
            TsProperties.getTargetRefreshEndOnError():true;
    private boolean mirrorStopOnError =
            TransformationServerProduct.supportsEndOnError()?
                    TsProperties.getTargetMirrorEndOnError():true;

    // Initialize these for MAX value, instead of 0.
    public int commitInterval = Integer.MAX_VALUE;
    public int commitGroupSize = Integer.MAX_VALUE;

    /**
     * These stay at Integer.MAX_VALUE unless a user exit or a DataStage connection sets them.
     */
    public int jdbcRefreshOperationThreshold = Integer.MAX_VALUE;
    public int fastloadRefreshOperationThreshold = Integer.MAX_VALUE;


    /**
     * These stay 0 unless an advanced subscription user exit supplies them.
     */
    public int uowReadyThreshold = 0 ;
    public int uowMaxThreshold = 0 ;


    private int srcID;
    private String targetDbName;
    private String srcName;
    private SubscriptionLevelHandler subLevelHandler ;
    private TargetDescribeHandler describeHandler;
    private TargetRefreshHandler refreshHandler=null;
    private TargetMirrorHandler mirrorHandler;
    /**
     * GetPosition requests received during shutdown are held here and answered when the data
     * channel ends.
     */
    private ArrayList<GetPositionMessageParser> receivedGetPositionMessagesInShutdown = new ArrayList<GetPositionMessageParser>();
    private ShutdownMessageParser receivedShutdown = null;
    private boolean reportedEndDataChannel= false;

    private int m_replType = 1;  // 1=REFRESH  2=MIRROR
    private Sources m_SubInfo;

    private AdvancedSubscriptionUserExitIF advancedSubscriptionUserExit = null ;
    public boolean applyDbTrace = TsProperties.getApplyDbTrace();

    public int batchSize = 25;
    public ApplyOptimizer applyOptimizer = null ;

    private Object userExitSubscriptionContext = null ;

    private ArrayList<Integer> expectedErrorList = null ;

    private byte[] TDperformanceCommitBookmark;

    /**
     * Metadata model for data channel operations; null unless one has been set.
     */
    protected MetadataModel metadataModelDataChannel = null ;

    private DataStageParameters dataStageParameters ;


    /**
     * Marks the data channel as ended and publishes an ENDING status. It cleans up after a
     * describe or logs the end of refresh or mirror, then answers a pending controlled shutdown
     * and queued GetPosition requests, in that order.
     */
    public void reportDataChannelEnd() {
        reportedEndDataChannel = true;
        PubSubStatusCollection collection = PubSubStatusCollection.getInstance();
        Status subStatus = collection.getSubStatus(srcName);
        ReplicationStatus activity;
        // When no status is known yet, the activity becomes STATUS_UNDETERM.
        if( subStatus != null ) {
            activity = subStatus.getStatus();
        } else {
            activity = ReplicationStatus.STATUS_UNDETERM;
        }

        Status status = new Status( ReplicationState.STATE_ENDING, activity );
        if( collection.isSubStatusChanged( srcName, status ) ) {
            collection.setSubStatus( srcName, status );
        }


        // if we were doing a describe, we can clean up stuff we know
        // we do not need.
        if (describeHandler != null)
        {
            // we want access to the metadata model on the control channel
            MetadataModel metadataModelControlChannel = new MetadataModel();

            try
            {
                for (Integer pendingTableId : describeHandler.getTablesWithPendingDescribe())
                {
                    int tableSrcID = pendingTableId;
                    // Metadata is deleted only for described tables that have no assignment. The
                    // commit after each table keeps earlier deletions if a later one fails.
                    if (metadataModelControlChannel.getTsAssignmentModel().queryBySrcTableId(tableSrcID).size() == 0)
                    {
                        aSourceColumnDM.delete(metadataModelControlChannel, tableSrcID);
                        aSourceTableDM.delete(metadataModelControlChannel, tableSrcID);
                        metadataModelControlChannel.getVersionModel().deleteBySrcTableId(tableSrcID);
                        metadataModelControlChannel.commit();
                    }
                }
                metadataModelControlChannel.commit();

                // Delete the bookmark row for this subscription, if there are no tables for the subscription

                ArrayList<TsSrcTables> tsSrcTablesList = null;
                // When DDL scraping is supported the list stays null, so the bookmark and
                // subscription rows are never deleted here.
                if (!TsEnvironment.getEnvironment().supportsDdlScraping()) {
                    final TsSrcTablesModel tsSrcTablesModel = metadataModelControlChannel.getTsSrcTablesModel();
                    tsSrcTablesList = tsSrcTablesModel.queryBySrcId(srcID);
                }
                // Cleanup runs only when the subscription has no source tables left.
                if (tsSrcTablesList != null && tsSrcTablesList.size() == 0)
                {
                    // A failure deleting the bookmark is only traced, and the subscription delete
                    // below is still attempted.
                    try {
                        aBookmarkDM.delete(getSubLevelTargetDbSessionControlChannel(), srcName);
                        getSubLevelTargetDbSessionControlChannel().commit();
                    } catch (SQLException sqlException) {
                        Trace.trace(sqlException);
                    }

                    try {
                        aSourcesDM.delete(metadataModelControlChannel, srcID); // may throw AgentException
                        // for DataStage, delete the connection object along with the subscription information
                        if( TransformationServerProduct.isDataStage() ){
                            TsDsConnectionInfoModel tsDsConnectionInfoModel = metadataModelControlChannel.getTsDsConnectionInfoModel();
                            tsDsConnectionInfoModel.deleteBySrcSysId(srcName);
                        }
                        // inform the metadata manager the subscription has been deleted
                        MetadataManager.getMetadataManager().subscriptionDeleted(false, srcName, metadataModelControlChannel);
                        metadataModelControlChannel.commit();    // may throw AgentException
                    } catch (AgentException ae) {
                        Trace.traceAlways( ae );
                        metadataModelControlChannel.rollback();
                    }


                }

            } finally {
                // The control channel model is closed even when an unchecked exception escapes.
                metadataModelControlChannel.close();
            }

            // The variable holds the result of isDescribedOk(). I_DESCRIBE_END_T is logged only
            // when that value is false, and I_DESCRIBE_TERMINATE is always logged.
            boolean describeFailed = describeHandler.isDescribedOk();

            // Unregistering the handler and clearing the field means a repeated call skips the
            // describe cleanup.
            replicationSession.getMessageDispatcher().setDescribeHandler( null );
            describeHandler = null;

            if( !describeFailed ) {
                EventLogger.logTargetEvent( EventType.I_DESCRIBE_END_T,
                        new Object[] { getSrcName() },
                        null,
                        srcName,
                        this.getClass());
            }
            EventLogger.logTargetEvent( EventType.I_DESCRIBE_TERMINATE,
                    new Object[] { getSrcName() },
                    null,
                    srcName,
                    this.getClass());
        } else if( refreshHandler != null || mirrorHandler != null ) {

            // Only the mirror handler is terminated and unregistered here. A refresh handler is
            // left in place.
            if( mirrorHandler != null ) {
                mirrorHandler.terminate();

                mirrorHandler = null;
                replicationSession.getMessageDispatcher().setTargetMirrorHandler( null );
            }

            ModuleEventType event;
            if( m_replType == 1 ) {
                event = EventType.I_REFRESH_ENDS_T;
            } else if( m_replType == 2 ) {
                event = EventType.I_MIRROR_ENDS_T;
            } else {
                // Any m_replType other than 1 or 2 is reported as a net change end.
                event = EventType.I_NETCHANGE_ENDS_T;
            }

            EventLogger.logTargetEvent( event,
                    new Object[] { getSrcName() },
                    null,
                    getSrcName(),
                    getClass());
        }

        // The shutdown response goes out only after the end events have been logged.
        if( receivedControlledShutdownMessage() ) {
            replicationSession.sendControlledShutdownResponse( receivedShutdown );
        }

        for( GetPositionMessageParser message : receivedGetPositionMessagesInShutdown ) {
            replyToGetPositionWithReportPosition( message );
        }
        // Clearing the queue keeps a later call from answering the same GetPosition request twice.
        receivedGetPositionMessagesInShutdown.clear();
    }



    public SubscriptionLevelHandler getSubLevelHandler() {
        return subLevelHandler;
    }

    public MetaDataSession getSubLevelTargetDbSessionDataChannel()
    {
        return subLevelHandler.getTargetDbSessionDataChannel();
    }

    public MetaDataSession getSubLevelTargetDbSessionControlChannel()
    {
        return subLevelHandler.getTargetDbSessionControlChannel();
    }

    /**
     * @return the metadataModelDataChannel for data channel operations, or null if none is set.
     */
    public MetadataModel getMetadataModelDataChannel()
    {
        return metadataModelDataChannel;
    }

    public void setMetadataModelDataChannel( MetadataModel metadataModel ) {
        this.metadataModelDataChannel = metadataModel;
    }

    /** we use this to pass a context object around during a live processing scope.
     *
     * @return a reference to the subscription-scoped context, if any.
     */
    public Object getUserExitSubscriptionContext() {
        return userExitSubscriptionContext;
    }

    /** we use this to pass a context object around during a live processing scope.
     *
     * @param context object this scope needs access to.
     */
    public void setUserExitSubscriptionContext( Object context ) {
        userExitSubscriptionContext = context;
    }

    public UserExitProxy getSubscriptionUserExitProxy() {
        return subscriptionUserExit;
    }


 public void grabAdvancedSubscriptionUserExitSettings() {
    try {
        // This requires m_SubInfo to be loaded. With an empty exit routine every setting keeps its
        // field default.
        if( m_SubInfo.getExitRoutine().length() > 0 ) {
                UserExitProxy ueProxy = new UserExitProxy( m_SubInfo.getExitRoutine(),
                                                           m_SubInfo.getExitParameter(),
                                                           this );

                advancedSubscriptionUserExit = ueProxy.getAdvancedSubscriptionUserExitIF();
                if( advancedSubscriptionUserExit != null ) {
                    // The exit receives its parameter before any of its settings are read.
                    advancedSubscriptionUserExit.userParameter( getSubscriptionInfo().getExitParameter() );
                    applyDbTrace = advancedSubscriptionUserExit.applyDbTrace();
                    applyOptimizer = advancedSubscriptionUserExit.applyOptimizer();
                    mirrorStopOnError =
                            TransformationServerProduct.supportsEndOnError()?
                                    advancedSubscriptionUserExit.mirrorStopOnError():true;
                    refreshStopOnError =
                            TransformationServerProduct.supportsEndOnError()?
                                    advancedSubscriptionUserExit.refreshStopOnError():true;

                    // The user exit's batch and commit settings replace the defaults only for
                    // products matching this mask. For other products the field initial values
                    // stay in effect.
                    if((TsPropertyDef.thisProduct & 0x3f6fff) != 0 ) {
                        // User exit overrides the default settings here.
                        batchSize = advancedSubscriptionUserExit.batchSize();
                        commitGroupSize = advancedSubscriptionUserExit.commitGroupSize();
                        commitInterval = advancedSubscriptionUserExit.commitInterval();
                        jdbcRefreshOperationThreshold = advancedSubscriptionUserExit.jdbcRefreshOperationThreshold();
                    }
                    // On Netezza the fastload threshold comes from the environment for
                    // targetDbName, and the user exit's value is never read.
                    if(TransformationServerProduct.isNetezza()){
                        fastloadRefreshOperationThreshold=TsNetezzaEnvironment.getRefreshCommitSize(targetDbName);
                    }else{
                        if((TsPropertyDef.thisProduct & 0x3c53ff) != 0 ) {
                            fastloadRefreshOperationThreshold = advancedSubscriptionUserExit.fastloadRefreshOperationThreshold();
                        }
                    }
                    uowReadyThreshold = advancedSubscriptionUserExit.unitOfWorkReadyThreshold();
                    // Multiplying in long keeps the product from overflowing int before the
                    // division. For example, a ready threshold of 50,000,000 at 200 percent gives
                    // 10,000,000,000 as an intermediate, above Integer.MAX_VALUE, and 100,000,000
                    // after dividing by 100. This line must follow the assignment of
                    // uowReadyThreshold just above.
                    uowMaxThreshold = (int) ((long) advancedSubscriptionUserExit.unitOfWorkMaxPercentThreshold() * uowReadyThreshold / 100);
                }
        }
    } catch (CdcConfigurationException ce) {
        // settings keep their defaults
    }

 }

 public void createSubscriptionUserExit(
            MetadataModel metadataModel)
        throws CriticalTargetReplicationException {


    String exitRoutine = m_SubInfo.getExitRoutine();
    String exitParameter = m_SubInfo.getExitParameter();

    // product 10 is DataStage
    boolean isDataStage = TransformationServerProduct.getProduct() == 10 ;


    // For DataStage with no exit routine, updateDSUE is stored and committed, and the subscription
    // is reloaded so the routine and parameter read below reflect it. A load failure is reported
    // with the routine name read before the update.
    if ("".equals(exitRoutine) && isDataStage) {
        aSourcesDM.updateDSUE(metadataModel, m_SubInfo.getSrcID());
        metadataModel.commit();

        try {
            m_SubInfo = aSourcesDM.load(metadataModel, m_SubInfo.getSrcID());
        } catch (CdcConfigurationException e) {
            throw new CriticalTargetReplicationException(
                    EventType.E_USER_EXIT_INIT_ERROR2,
                    new Object[] { getSubscriptionName(), exitRoutine },
                    getSubscriptionName(),
                    e,
                    e.getLocalizableMessage());
        }

        exitRoutine = m_SubInfo.getExitRoutine();
        exitParameter = m_SubInfo.getExitParameter();
    }


    try {
        // With a null or empty routine no proxy is created, and initSubscriptionUserExit then
        // returns without doing anything.
        if (exitRoutine != null && exitRoutine.length() != 0)
        {
            subscriptionUserExit = new UserExitProxy(exitRoutine, exitParameter, this);
            if ( Trace.isOn() )
                Trace.trace("A Subscription User Exit was created via new UserExitProxy");


            if ( isDataStage ) {
                TsDsConnectionInfoModel tsDsConnectTbl = metadataModel.getTsDsConnectionInfoModel();


                // A connection row must exist for the subscription's source system ID.
                TsDsConnectionInfo connectionInfo = tsDsConnectTbl.queryBySrcSysId( m_SubInfo.getSrcSysID() );

                String user = null;
                String password = null;
                // If decryption fails, any value not yet decrypted stays null and setup continues.
                try {
                    user = connectionInfo.getConnectionUser() == null ? null :
                            Encryptor.decodeAndDecrypt(connectionInfo.getConnectionUser());
                    password = connectionInfo.getConnectionPwd() == null ? null :
                            Encryptor.decodeAndDecrypt(connectionInfo.getConnectionPwd());
                } catch( EncryptedDataException e) {
                    Trace.traceAlways( e );
                }
                // The same values are passed to the user exit proxy below, so the two calls must
                // be changed together.
                dataStageParameters = new DataStageParameters(
                        connectionInfo.getThresholdRows(),
                        connectionInfo.getThresholdSeconds(),
                        connectionInfo.getTruncateClob(),
                        connectionInfo.getTruncateBlob(),
                        connectionInfo.getRecordCount(),
                        connectionInfo.getAutoStart(),
                        connectionInfo.getConnectionMethod(),
                        connectionInfo.isProjectNameNull() ? null : connectionInfo.getProjectName(),
                        connectionInfo.isJobNameNull() ? null : connectionInfo.getJobName(),
                        connectionInfo.isConnectionKeyNull() ? null : connectionInfo.getConnectionKey(),
                        connectionInfo.isTimeOutNull() ? 0 : connectionInfo.getTimeOut(),
                        connectionInfo.isConnectionUrlNull() ? null : connectionInfo.getConnectionUrl(),
                        user,
                        password,
                        connectionInfo.isConnectionKeytabNull() ? null : connectionInfo.getConnectionKeytab(),
                        connectionInfo.getWebHdfsAuthType()
                );
                subscriptionUserExit.setDataStageParameters(
                        connectionInfo.getThresholdRows(),
                        connectionInfo.getThresholdSeconds(),
                        connectionInfo.getTruncateClob(),
                        connectionInfo.getTruncateBlob(),
                        connectionInfo.getRecordCount(),
                        connectionInfo.getAutoStart(),
                        connectionInfo.getConnectionMethod(),
                        connectionInfo.isProjectNameNull() ? null : connectionInfo.getProjectName(),
                        connectionInfo.isJobNameNull() ? null : connectionInfo.getJobName(),
                        connectionInfo.isConnectionKeyNull() ? null : connectionInfo.getConnectionKey(),
                        connectionInfo.isTimeOutNull() ? 0 : connectionInfo.getTimeOut(),
                        connectionInfo.isConnectionUrlNull() ? null : connectionInfo.getConnectionUrl(),
                        user,
                        password,
                        connectionInfo.isConnectionKeytabNull() ? null : connectionInfo.getConnectionKeytab(),
                        connectionInfo.getWebHdfsAuthType()
                );

                metadataModel.commit();

                // Connection method 4 takes its batch size from the global net-effect stage
                // property. Every other method uses the connection's threshold rows.
                if (connectionInfo.getConnectionMethod() == 4)
                    fastloadRefreshOperationThreshold = TsProperties.getGlobalNetEffectStageBatchSize();
                else
                    fastloadRefreshOperationThreshold = connectionInfo.getThresholdRows();
            }
        }
    } catch (CdcConfigurationException e) {
        throw new CriticalTargetReplicationException(
            EventType.E_USER_EXIT_INIT_ERROR2,
            new Object[] { getSubscriptionName(), exitRoutine },
            getSubscriptionName(),
            e,
            e.getLocalizableMessage());
    }
}

public DataStageParameters getDataStageParameters(){
    return dataStageParameters;
}


/**
 * Does nothing when no subscription user exit was created. Both exception types are rethrown with
 * the subscription name and the exit class name.
 */
public void initSubscriptionUserExit()
    throws CdcConfigurationException
{
    if ( Trace.isOn() ){
        if ( null == subscriptionUserExit )
             Trace.trace("Since subscriptionUserExit is null exiting initSubscriptionUserExit");
        else
        Trace.trace("subscriptionUserExit has a value and we are proceeding to initialize it.");

    }

    if (null == subscriptionUserExit)
        return;
    try {
        // The subscription level handler must be set before this is called.
        subscriptionUserExit.init(m_SubInfo.getSrcSysID(), subLevelHandler.getTargetDbSessionControlChannel().getDbConnection());
    }
    catch (CdcUserExitException e) {
        throw new CdcConfigurationException(
            new LocalizableString(
                ResourceKey.E_SUBSCRIPTION_USER_EXIT_ERROR,
                new String[] { getSrcName() ,subscriptionUserExit.getUserExitClassName()},
                TSUtils.getLocalizableExceptionMessage(e)),
            e);
    }
    catch (CdcConfigurationException e) {
        throw new CdcConfigurationException(
            new LocalizableString(
                ResourceKey.E_USER_EXIT_INIT_ERROR2,
                new String[] {getSrcName(), subscriptionUserExit.getUserExitClassName() },
                TSUtils.getLocalizableExceptionMessage(e)),
            e);
    }
}



    public boolean isTDPerformanceCommitEnabled() {
        return TDPerformanceCommitEnabled;
    }


    public void setTeradataPerformanceCommitBookmark(byte[] bookmark)
    {
        // The array is stored as given, without copying.
        TDperformanceCommitBookmark = bookmark;

    }
    public byte[] getTeradataPerformanceCommitBookmark()
    {
        return TDperformanceCommitBookmark;
    }


    //***************************************************************************************************
    public void sendDataStageJobStatus( ReplicationState jobStatus ) {
        if( TransformationServerProduct.getProduct() == 10 ) {
        // This means product is Data Stage
            if (null != jobStatus)
                if( null != replicationSession && !isTargetImmediateOrAbortShutdownRequested() ) {
                    DatastageTargetJobStatusMessageBuilder reportTgtJobStatusMessage =
                            new DatastageTargetJobStatusMessageBuilder(0);
                    reportTgtJobStatusMessage.putTargetDsJobStatus(new byte[]{jobStatus.byteValue()});
                    replicationSession.sendControlMessage(reportTgtJobStatusMessage);

                    // The local status pairs the job state with STATUS_MIRROR_C and is stored only
                    // when it differs from the current one.
                    Status status = new Status( jobStatus, ReplicationStatus.STATUS_MIRROR_C );
                    if( PubSubStatusCollection.getInstance().isSubStatusChanged( srcName, status ) ) {
                        PubSubStatusCollection.getInstance().setSubStatus( srcName, status );
                    }
                }
        }
    }

    /**
     * Parses the comma-separated expected error list for mirroring or refresh. The list is null
     * when end-on-error is unsupported or the property is unset. For example, "100,-803" gives
     * [100, -803], and "1,2," gives [1, 2] because split drops trailing empty tokens.
     */
    public void loadExpectedErrorList(boolean forMirroring) {

        String list;

        if( forMirroring ) {
            list =
                    TransformationServerProduct.supportsEndOnError()?
                            TsProperties.getExpectedErrorListForMirroring():null;
        } else {
            list =
                    TransformationServerProduct.supportsEndOnError()?
                            TsProperties.getExpectedErrorListForRefresh():null;
        }

        if (list == null) {
            expectedErrorList = null;
        } else {
            try {
                final String delims = "[,]";
                String[] tokens = list.split(delims);
                // Each call replaces the previous list instead of adding to it.
                expectedErrorList = new ArrayList<Integer>();

                // Iterate through the list of strings and try add them
                // to the list of integers.
                int i = 0;
                Integer errorValue;
                for (i = 0; i < tokens.length; i++) {
                    // Blanks around a number, or an empty property value, make valueOf throw, and
                    // that surfaces as an AssertionError.
                    errorValue = Integer.valueOf( tokens[i] );
                    expectedErrorList.add(errorValue);
                }

            }
            catch (NumberFormatException e) {
                // This will be broken only if someone has set a property incorrectly.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * This method returns the name of the subscription on the target side to which
     * the TargetPublisherProxy is linked.
     *
     * @return  the name of the target side subscription.
     */
    public String getSubscriptionName() {
         return replicationSession.getSubscriptionName();
    }

}
