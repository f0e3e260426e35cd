/*
 * Routes each numbered request that reaches the agent to the code that serves it, and builds error
 * replies keyed on the same numbers. handleMessage takes the ID from a header the caller has
 * already read and picks a case. The case creates a fresh message object and a fresh handler, lets
 * the message read its body from the stream in the executive's version and feature format, then
 * gives the filled message and the executive to the handler. createErrorReply keys on the same IDs
 * but only creates the handler and asks it for an error reply carrying the given text. The class
 * keeps no state, and an ID outside the set yields false from handleMessage but a
 * NecessityException from createErrorReply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.EaMessageHeader;
import com.galtetix.common.eamessage.generated.As400ReassignTable;
import com.galtetix.common.eamessage.generated.MsgAddDdlRulesets;
import com.galtetix.common.eamessage.generated.MsgAddDerivedColumns;
import com.galtetix.common.eamessage.generated.MsgAddMemberId;
import com.galtetix.common.eamessage.generated.MsgAddSystemParameters;
import com.galtetix.common.eamessage.generated.MsgAddTables;
import com.galtetix.common.eamessage.generated.MsgAddTarget;
import com.galtetix.common.eamessage.generated.MsgAddTargetTables;
import com.galtetix.common.eamessage.generated.MsgAddValueTranslation;
import com.galtetix.common.eamessage.generated.MsgAssignTable;
import com.galtetix.common.eamessage.generated.MsgAssignTableV520;
import com.galtetix.common.eamessage.generated.MsgChangeAssignType;
import com.galtetix.common.eamessage.generated.MsgClearEventLog;
import com.galtetix.common.eamessage.generated.MsgClearEvents;
import com.galtetix.common.eamessage.generated.MsgCollectDiagnostics;
import com.galtetix.common.eamessage.generated.MsgCollectDiagnosticsFull;
import com.galtetix.common.eamessage.generated.MsgConnectDb;
import com.galtetix.common.eamessage.generated.MsgCreateStoredProcedureTableImage;
import com.galtetix.common.eamessage.generated.MsgCreateTableSql;
import com.galtetix.common.eamessage.generated.MsgDeassignTable;
import com.galtetix.common.eamessage.generated.MsgDefineConstants;
import com.galtetix.common.eamessage.generated.MsgDefineDerivedExpression;
import com.galtetix.common.eamessage.generated.MsgDelMemberIds;
import com.galtetix.common.eamessage.generated.MsgDelValueTranslation;
import com.galtetix.common.eamessage.generated.MsgDeleteAlerts;
import com.galtetix.common.eamessage.generated.MsgDeleteDdlRuleset;
import com.galtetix.common.eamessage.generated.MsgDeleteDerivedColumn;
import com.galtetix.common.eamessage.generated.MsgDeleteSystemIdV530;
import com.galtetix.common.eamessage.generated.MsgDeleteSystemParameters;
import com.galtetix.common.eamessage.generated.MsgDeleteTableFilter;
import com.galtetix.common.eamessage.generated.MsgDeleteTables;
import com.galtetix.common.eamessage.generated.MsgDeleteTarget;
import com.galtetix.common.eamessage.generated.MsgDeleteTargetTables;
import com.galtetix.common.eamessage.generated.MsgDescribeTarget;
import com.galtetix.common.eamessage.generated.MsgDisconnectDb;
import com.galtetix.common.eamessage.generated.MsgEndReplication;
import com.galtetix.common.eamessage.generated.MsgEndReplicationSpecifiable;
import com.galtetix.common.eamessage.generated.MsgGetAlarmCatalog;
import com.galtetix.common.eamessage.generated.MsgGetAlarmZones;
import com.galtetix.common.eamessage.generated.MsgGetAlerts;
import com.galtetix.common.eamessage.generated.MsgGetAssignedTableIndex;
import com.galtetix.common.eamessage.generated.MsgGetBookmark;
import com.galtetix.common.eamessage.generated.MsgGetColumnMbcsTranslation;
import com.galtetix.common.eamessage.generated.MsgGetColumnSelection;
import com.galtetix.common.eamessage.generated.MsgGetColumnUnicode;
import com.galtetix.common.eamessage.generated.MsgGetConflictResolutionInfoV530;
import com.galtetix.common.eamessage.generated.MsgGetConnectionIntent;
import com.galtetix.common.eamessage.generated.MsgGetCreateTableSql;
import com.galtetix.common.eamessage.generated.MsgGetCreateTempTableSql;
import com.galtetix.common.eamessage.generated.MsgGetDatabases;
import com.galtetix.common.eamessage.generated.MsgGetDatastageAssignmentTables;
import com.galtetix.common.eamessage.generated.MsgGetDatastageSubscriptionProperties;
import com.galtetix.common.eamessage.generated.MsgGetDatastageSubscriptionPropertiesExtendable;
import com.galtetix.common.eamessage.generated.MsgGetDatatypeMappings;
import com.galtetix.common.eamessage.generated.MsgGetDbColumns;
import com.galtetix.common.eamessage.generated.MsgGetDbTableIndexColumns;
import com.galtetix.common.eamessage.generated.MsgGetDbTables;
import com.galtetix.common.eamessage.generated.MsgGetDbUsers;
import com.galtetix.common.eamessage.generated.MsgGetDdlRulesets;
import com.galtetix.common.eamessage.generated.MsgGetDdlSchemas;
import com.galtetix.common.eamessage.generated.MsgGetDdlTables;
import com.galtetix.common.eamessage.generated.MsgGetDerivedColumns;
import com.galtetix.common.eamessage.generated.MsgGetDestinationTable;
import com.galtetix.common.eamessage.generated.MsgGetEncodingList;
import com.galtetix.common.eamessage.generated.MsgGetEventDetail;
import com.galtetix.common.eamessage.generated.MsgGetEventMessages;
import com.galtetix.common.eamessage.generated.MsgGetEvents;
import com.galtetix.common.eamessage.generated.MsgGetExportedKeys;
import com.galtetix.common.eamessage.generated.MsgGetExtendedDbInfo;
import com.galtetix.common.eamessage.generated.MsgGetFastApplyStrategies;
import com.galtetix.common.eamessage.generated.MsgGetFeatureByValue;
import com.galtetix.common.eamessage.generated.MsgGetFeatureSid;
import com.galtetix.common.eamessage.generated.MsgGetFeatures;
import com.galtetix.common.eamessage.generated.MsgGetFieldAlias;
import com.galtetix.common.eamessage.generated.MsgGetFilterAlarms;
import com.galtetix.common.eamessage.generated.MsgGetImportedKeys;
import com.galtetix.common.eamessage.generated.MsgGetJournal;
import com.galtetix.common.eamessage.generated.MsgGetLatencyAlertsV530;
import com.galtetix.common.eamessage.generated.MsgGetMemberIds;
import com.galtetix.common.eamessage.generated.MsgGetNativeDatatypes;
import com.galtetix.common.eamessage.generated.MsgGetPartitionRefreshSql;
import com.galtetix.common.eamessage.generated.MsgGetPubTables;
import com.galtetix.common.eamessage.generated.MsgGetPubUsers;
import com.galtetix.common.eamessage.generated.MsgGetRelatedSourceSystemNames;
import com.galtetix.common.eamessage.generated.MsgGetRestService;
import com.galtetix.common.eamessage.generated.MsgGetRowIds;
import com.galtetix.common.eamessage.generated.MsgGetSourceColumnEncodings;
import com.galtetix.common.eamessage.generated.MsgGetSqlV520;
import com.galtetix.common.eamessage.generated.MsgGetSrcColAttrs;
import com.galtetix.common.eamessage.generated.MsgGetSrcKeyColumn;
import com.galtetix.common.eamessage.generated.MsgGetSrcTables;
import com.galtetix.common.eamessage.generated.MsgGetSrcTablesV520;
import com.galtetix.common.eamessage.generated.MsgGetStatDefinitions;
import com.galtetix.common.eamessage.generated.MsgGetSubTablenames;
import com.galtetix.common.eamessage.generated.MsgGetSubUsers;
import com.galtetix.common.eamessage.generated.MsgGetSubscriptionFastApply;
import com.galtetix.common.eamessage.generated.MsgGetSubscriptionLockHistory;
import com.galtetix.common.eamessage.generated.MsgGetSubscriptionLocks;
import com.galtetix.common.eamessage.generated.MsgGetSubscriptionTemporalType;
import com.galtetix.common.eamessage.generated.MsgGetSubscriptionUserExitProperties;
import com.galtetix.common.eamessage.generated.MsgGetSuggestedScKeyColumnsV520;
import com.galtetix.common.eamessage.generated.MsgGetSystemIds;
import com.galtetix.common.eamessage.generated.MsgGetSystemParameters;
import com.galtetix.common.eamessage.generated.MsgGetTargetColumnEncodings;
import com.galtetix.common.eamessage.generated.MsgGetTargetInfo;
import com.galtetix.common.eamessage.generated.MsgGetTargetInfoX;
import com.galtetix.common.eamessage.generated.MsgGetTargetRestService;
import com.galtetix.common.eamessage.generated.MsgGetTargetTableProperties;
import com.galtetix.common.eamessage.generated.MsgGetTargetTablePropertiesV520;
import com.galtetix.common.eamessage.generated.MsgGetTargetTables;
import com.galtetix.common.eamessage.generated.MsgGetTargetTablesRefreshOrder;
import com.galtetix.common.eamessage.generated.MsgGetTargetTablesX;
import com.galtetix.common.eamessage.generated.MsgGetTargets;
import com.galtetix.common.eamessage.generated.MsgGetTgtStatus;
import com.galtetix.common.eamessage.generated.MsgGetTsDatatypeMappings;
import com.galtetix.common.eamessage.generated.MsgGetUniqueIndexes;
import com.galtetix.common.eamessage.generated.MsgGetUserExit;
import com.galtetix.common.eamessage.generated.MsgGetValueTranslation;
import com.galtetix.common.eamessage.generated.MsgGetVersionTag;
import com.galtetix.common.eamessage.generated.MsgGroupmsgType;
import com.galtetix.common.eamessage.generated.MsgIsCriticalColumnDisabled;
import com.galtetix.common.eamessage.generated.MsgLogClientEvent;
import com.galtetix.common.eamessage.generated.MsgMarkExternalUnloadEnd;
import com.galtetix.common.eamessage.generated.MsgMarkExternalUnloadStart;
import com.galtetix.common.eamessage.generated.MsgModMemberId;
import com.galtetix.common.eamessage.generated.MsgModValueTranslation;
import com.galtetix.common.eamessage.generated.MsgModifyDdlRuleset;
import com.galtetix.common.eamessage.generated.MsgModifySystemParameters;
import com.galtetix.common.eamessage.generated.MsgPrerelease;
import com.galtetix.common.eamessage.generated.MsgReaddTables;
import com.galtetix.common.eamessage.generated.MsgReassignTable;
import com.galtetix.common.eamessage.generated.MsgRemoveFilterAlarms;
import com.galtetix.common.eamessage.generated.MsgSetAssignedTableIndex;
import com.galtetix.common.eamessage.generated.MsgSetBookmark;
import com.galtetix.common.eamessage.generated.MsgSetColMapping;
import com.galtetix.common.eamessage.generated.MsgSetColMappingV520;
import com.galtetix.common.eamessage.generated.MsgSetColumnMbcsTranslation;
import com.galtetix.common.eamessage.generated.MsgSetColumnSelection;
import com.galtetix.common.eamessage.generated.MsgSetColumnUnicode;
import com.galtetix.common.eamessage.generated.MsgSetConflictResolutionInfoV530;
import com.galtetix.common.eamessage.generated.MsgSetConnectionIntent;
import com.galtetix.common.eamessage.generated.MsgSetDatastageSubscriptionProperties;
import com.galtetix.common.eamessage.generated.MsgSetDatastageSubscriptionPropertiesExtendable;
import com.galtetix.common.eamessage.generated.MsgSetFieldAlias;
import com.galtetix.common.eamessage.generated.MsgSetFilterAlarms;
import com.galtetix.common.eamessage.generated.MsgSetLatencyAlertsV530;
import com.galtetix.common.eamessage.generated.MsgSetLocale;
import com.galtetix.common.eamessage.generated.MsgSetPartitionRefreshSql;
import com.galtetix.common.eamessage.generated.MsgSetQueueConn;
import com.galtetix.common.eamessage.generated.MsgSetReplicationStatus;
import com.galtetix.common.eamessage.generated.MsgSetReplicationType;
import com.galtetix.common.eamessage.generated.MsgSetRestService;
import com.galtetix.common.eamessage.generated.MsgSetRowid;
import com.galtetix.common.eamessage.generated.MsgSetSourceColumnEncodings;
import com.galtetix.common.eamessage.generated.MsgSetSqlV520;
import com.galtetix.common.eamessage.generated.MsgSetSrcKeyColumn;
import com.galtetix.common.eamessage.generated.MsgSetSubscriptionFastApply;
import com.galtetix.common.eamessage.generated.MsgSetSubscriptionLock;
import com.galtetix.common.eamessage.generated.MsgSetSubscriptionTemporalType;
import com.galtetix.common.eamessage.generated.MsgSetSubscriptionUserExitProperties;
import com.galtetix.common.eamessage.generated.MsgSetTableAlias;
import com.galtetix.common.eamessage.generated.MsgSetTargetColumnEncodings;
import com.galtetix.common.eamessage.generated.MsgSetTargetRestService;
import com.galtetix.common.eamessage.generated.MsgSetTargetTablesRefreshOrder;
import com.galtetix.common.eamessage.generated.MsgSetUiFeatures;
import com.galtetix.common.eamessage.generated.MsgSetUserExit;
import com.galtetix.common.eamessage.generated.MsgShutdown;
import com.galtetix.common.eamessage.generated.MsgShutdownExecutive;
import com.galtetix.common.eamessage.generated.MsgSolidSqlRead;
import com.galtetix.common.eamessage.generated.MsgSolidSqlWrite;
import com.galtetix.common.eamessage.generated.MsgStartReplication;
import com.galtetix.common.eamessage.generated.MsgStartReplicationSpecifiable;
import com.galtetix.common.eamessage.generated.MsgStartup;
import com.galtetix.common.eamessage.generated.MsgTableInfo;
import com.galtetix.common.eamessage.generated.MsgToggleTrace;
import com.galtetix.common.eamessage.generated.MsgTransferFile;
import com.galtetix.common.eamessage.generated.MsgTransferFileComplete;
import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.common.eamessage.generated.MsgUpdateAlerts;
import com.galtetix.common.eamessage.generated.MsgUpdateDerivedColumns;
import com.galtetix.common.eamessage.generated.MsgUpdateTableFilter;
import com.galtetix.common.eamessage.generated.MsgUpdateTarget;
import com.galtetix.common.eamessage.generated.MsgUpgradeMbcs;
import com.galtetix.common.eamessage.generated.MsgVerifyDerivedColumns;
import com.galtetix.common.eamessage.generated.MsgVerifyExpression;
import com.galtetix.common.eamessage.generated.MsgVerifyMemberId;
import com.galtetix.common.eamessage.generated.MsgVerifyPartitionRefreshSql;
import com.galtetix.common.eamessage.generated.MsgVerifyRowid;
import com.galtetix.common.eamessage.generated.MsgVerifyTableFilter;
import com.galtetix.common.eamessage.generated.MsgXmlDeassign;
import com.galtetix.common.eamessage.generated.MsgXmlDeleteMapFile;
import com.galtetix.common.eamessage.generated.MsgXmlDeleteMsgQueue;
import com.galtetix.common.eamessage.generated.MsgXmlDeleteQueueConn;
import com.galtetix.common.eamessage.generated.MsgXmlGetAssignTses;
import com.galtetix.common.eamessage.generated.MsgXmlGetAssignmentsTses;
import com.galtetix.common.eamessage.generated.MsgXmlGetDbColumns;
import com.galtetix.common.eamessage.generated.MsgXmlGetDbTables;
import com.galtetix.common.eamessage.generated.MsgXmlGetDbUsers;
import com.galtetix.common.eamessage.generated.MsgXmlGetJdbcConnections;
import com.galtetix.common.eamessage.generated.MsgXmlGetMapFile;
import com.galtetix.common.eamessage.generated.MsgXmlGetMsgQueue;
import com.galtetix.common.eamessage.generated.MsgXmlGetQueueConn;
import com.galtetix.common.eamessage.generated.MsgXmlGetSelectColumns;
import com.galtetix.common.eamessage.generated.MsgXmlGetStagedbUrl;
import com.galtetix.common.eamessage.generated.MsgXmlGetUserExits;
import com.galtetix.common.eamessage.generated.MsgXmlRenameMessageDestination;
import com.galtetix.common.eamessage.generated.MsgXmlSetAssignTses;
import com.galtetix.common.eamessage.generated.MsgXmlSetMapFile;
import com.galtetix.common.eamessage.generated.MsgXmlSetMsgQueue;
import com.galtetix.common.eamessage.generated.MsgXmlSetUserExits;
import com.galtetix.common.eamessage.generated.MsgXmlTestMessageDestination;
import com.galtetix.common.eamessage.generated.MsgXmlValidateMessage;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class processes all TS JAVA messages using the message handler classes.
 */
public final class TsMessageHandlerFactory {

    /**
     * Handles the TS message specified in the TS message header.
     *    
     * @param requestMessageHeader The TS message header.
     * 
     * @param is The request stream.
     * 
     * @param agentExecutive The agent executive handling the message.
     * 
     * @return true if the message ID is known and the message was handled, false otherwise.
     * 
     * @exception AgentException 
     *    An agent specific error occurred processing the message.
     * 
     * @exception IOException 
     *    An I/O error occurred reading or handling the 
     *    message.
     * 
     */
    public static boolean handleMessage(EaMessageHeader requestMessageHeader, 
            DataInputStream is, AgentExecutive agentExecutive
            ) throws IOException, AgentException {
        
        // Starts as true and is cleared only by the default branch, so the result means "an ID in
        // the table was seen", not "the handler succeeded". If readRequestBinary or a handler
        // throws, the exception leaves the method before the return, so the caller never sees a
        // status in that case.
        boolean status = true;
        
        // The ID is read from the header once and decides everything below. Known IDs fall into
        // blocks 1001–1062, 2001–2214, 3001–3135 and the single value 5000, each with gaps. An ID
        // in a gap behaves exactly like one far outside the blocks: it reaches default.
        // createErrorReply below has a case for each ID listed here and no others, so the two
        // switches must change together. An ID added to only one of them makes handleMessage and
        // createErrorReply disagree about whether it is known.
        switch(requestMessageHeader.getMessageId()) {
            
            // Pattern used by every case, traced for ID 1001. First the handler and the empty
            // message object are created. Next the header is attached to the message. Then
            // readRequestBinary pulls this message's body from is, using
            // agentExecutive.getVersionAndFeatures(). After that the handler receives the filled
            // message and the executive, and break skips to the return with status still true. The
            // body is read before the handler runs, so the handler only ever sees a populated
            // message, and the stream is past this request's body by the time the method returns.
            case 1001:
                // In Java a switch block is one scope, so a local declared in any case is visible,
                // and would clash, in every later case. That is why each local carries its own
                // type-derived name instead of a shared name such as handler. A new case must pick
                // names that no other case already uses, or the class will not compile.
                MsgStartupHandler msgStartupHandler = new MsgStartupHandler();
                MsgStartup msgStartup = new MsgStartup();
                msgStartup.setRequestMessageHeader(requestMessageHeader);
                // getVersionAndFeatures is called again for each message, so each body is decoded
                // with whatever the executive returns at that moment, not with a value cached in
                // this class. If this call throws IOException, the handler on the next line never
                // runs, and the stream may already be partly consumed.
                msgStartup.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                // Exceptions from the handler, both IOException and AgentException, pass straight
                // out of handleMessage because nothing here catches them, so the break and the
                // return true are skipped.
                msgStartupHandler.handleMessage(msgStartup,agentExecutive);
                break;
            // ID 1002 has its own handler and message types. ID 2032 further down maps to separate
            // MsgShutdownExecutive types, so a change to one of these cases does not alter the
            // other.
            case 1002:
                MsgShutdownHandler msgShutdownHandler = new MsgShutdownHandler();
                MsgShutdown msgShutdown = new MsgShutdown();
                msgShutdown.setRequestMessageHeader(requestMessageHeader);
                msgShutdown.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgShutdownHandler.handleMessage(msgShutdown,agentExecutive);
                break;
            // Each case from here on repeats the four steps shown for 1001, with only the message
            // and handler types changed. To add an ID, copy a case whole, keep the
            // header-then-read-then-handle order, keep the break, and add the matching case to
            // createErrorReply.
            case 1003:
                MsgSetLocaleHandler msgSetLocaleHandler = new MsgSetLocaleHandler();
                MsgSetLocale msgSetLocale = new MsgSetLocale();
                msgSetLocale.setRequestMessageHeader(requestMessageHeader);
                msgSetLocale.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetLocaleHandler.handleMessage(msgSetLocale,agentExecutive);
                break;
            // ID 1004 traced end to end: the switch jumps here and builds MsgConnectDbHandler and
            // MsgConnectDb. The header is attached, the body is read from is, the handler runs,
            // and break leads to return true.
            case 1004:
                MsgConnectDbHandler msgConnectDbHandler = new MsgConnectDbHandler();
                MsgConnectDb msgConnectDb = new MsgConnectDb();
                msgConnectDb.setRequestMessageHeader(requestMessageHeader);
                msgConnectDb.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgConnectDbHandler.handleMessage(msgConnectDb,agentExecutive);
                break;
            // The break at the end of each case matters. Without it, Java falls through into the
            // next case and builds a second message that would read a second body from the same
            // stream.
            case 1005:
                MsgDisconnectDbHandler msgDisconnectDbHandler = new MsgDisconnectDbHandler();
                MsgDisconnectDb msgDisconnectDb = new MsgDisconnectDb();
                msgDisconnectDb.setRequestMessageHeader(requestMessageHeader);
                msgDisconnectDb.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDisconnectDbHandler.handleMessage(msgDisconnectDb,agentExecutive);
                break;
            // IDs 1006 through 1009 each get their own message type. The stream format of each
            // body is decided inside that type's readRequestBinary, not here.
            case 1006:
                MsgGetSystemParametersHandler msgGetSystemParametersHandler = new MsgGetSystemParametersHandler();
                MsgGetSystemParameters msgGetSystemParameters = new MsgGetSystemParameters();
                msgGetSystemParameters.setRequestMessageHeader(requestMessageHeader);
                msgGetSystemParameters.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSystemParametersHandler.handleMessage(msgGetSystemParameters,agentExecutive);
                break;
            case 1007:
                MsgModifySystemParametersHandler msgModifySystemParametersHandler = new MsgModifySystemParametersHandler();
                MsgModifySystemParameters msgModifySystemParameters = new MsgModifySystemParameters();
                msgModifySystemParameters.setRequestMessageHeader(requestMessageHeader);
                msgModifySystemParameters.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgModifySystemParametersHandler.handleMessage(msgModifySystemParameters,agentExecutive);
                break;
            case 1008:
                MsgDeleteSystemParametersHandler msgDeleteSystemParametersHandler = new MsgDeleteSystemParametersHandler();
                MsgDeleteSystemParameters msgDeleteSystemParameters = new MsgDeleteSystemParameters();
                msgDeleteSystemParameters.setRequestMessageHeader(requestMessageHeader);
                msgDeleteSystemParameters.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDeleteSystemParametersHandler.handleMessage(msgDeleteSystemParameters,agentExecutive);
                break;
            // The case order follows the numeric IDs, but Java switch matching does not depend on
            // order. Keeping the order only makes gaps and duplicates easy to spot, and two cases
            // with the same number would not compile.
            case 1009:
                MsgAddSystemParametersHandler msgAddSystemParametersHandler = new MsgAddSystemParametersHandler();
                MsgAddSystemParameters msgAddSystemParameters = new MsgAddSystemParameters();
                msgAddSystemParameters.setRequestMessageHeader(requestMessageHeader);
                msgAddSystemParameters.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgAddSystemParametersHandler.handleMessage(msgAddSystemParameters,agentExecutive);
                break;
            // IDs 1010 to 1012 are distinct cases with distinct types. A request with one of these
            // IDs is decoded only by its own class.
            case 1010:
                MsgGetFeaturesHandler msgGetFeaturesHandler = new MsgGetFeaturesHandler();
                MsgGetFeatures msgGetFeatures = new MsgGetFeatures();
                msgGetFeatures.setRequestMessageHeader(requestMessageHeader);
                msgGetFeatures.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetFeaturesHandler.handleMessage(msgGetFeatures,agentExecutive);
                break;
            case 1011:
                MsgGetFeatureByValueHandler msgGetFeatureByValueHandler = new MsgGetFeatureByValueHandler();
                MsgGetFeatureByValue msgGetFeatureByValue = new MsgGetFeatureByValue();
                msgGetFeatureByValue.setRequestMessageHeader(requestMessageHeader);
                msgGetFeatureByValue.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetFeatureByValueHandler.handleMessage(msgGetFeatureByValue,agentExecutive);
                break;
            case 1012:
                MsgGetFeatureSidHandler msgGetFeatureSidHandler = new MsgGetFeatureSidHandler();
                MsgGetFeatureSid msgGetFeatureSid = new MsgGetFeatureSid();
                msgGetFeatureSid.setRequestMessageHeader(requestMessageHeader);
                msgGetFeatureSid.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetFeatureSidHandler.handleMessage(msgGetFeatureSid,agentExecutive);
                break;
            // The local names here and in every case mirror the type names exactly, which keeps
            // the scope rule described for 1001 satisfied as long as each type name is unique.
            case 1013:
                MsgGetVersionTagHandler msgGetVersionTagHandler = new MsgGetVersionTagHandler();
                MsgGetVersionTag msgGetVersionTag = new MsgGetVersionTag();
                msgGetVersionTag.setRequestMessageHeader(requestMessageHeader);
                msgGetVersionTag.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetVersionTagHandler.handleMessage(msgGetVersionTag,agentExecutive);
                break;
            case 1014:
                MsgGetEventMessagesHandler msgGetEventMessagesHandler = new MsgGetEventMessagesHandler();
                MsgGetEventMessages msgGetEventMessages = new MsgGetEventMessages();
                msgGetEventMessages.setRequestMessageHeader(requestMessageHeader);
                msgGetEventMessages.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetEventMessagesHandler.handleMessage(msgGetEventMessages,agentExecutive);
                break;
            // ID 1015 and ID 1042 further down use different message and handler types, so they
            // are decoded and served independently.
            case 1015:
                MsgClearEventLogHandler msgClearEventLogHandler = new MsgClearEventLogHandler();
                MsgClearEventLog msgClearEventLog = new MsgClearEventLog();
                msgClearEventLog.setRequestMessageHeader(requestMessageHeader);
                msgClearEventLog.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgClearEventLogHandler.handleMessage(msgClearEventLog,agentExecutive);
                break;
            case 1016:
                MsgGroupmsgTypeHandler msgGroupmsgTypeHandler = new MsgGroupmsgTypeHandler();
                MsgGroupmsgType msgGroupmsgType = new MsgGroupmsgType();
                msgGroupmsgType.setRequestMessageHeader(requestMessageHeader);
                msgGroupmsgType.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGroupmsgTypeHandler.handleMessage(msgGroupmsgType,agentExecutive);
                break;
            // IDs 1017 to 1019 read from the same stream as all other cases. Only the selected
            // case consumes bytes, and nothing is read here before the switch chooses.
            case 1017:
                MsgGetDatabasesHandler msgGetDatabasesHandler = new MsgGetDatabasesHandler();
                MsgGetDatabases msgGetDatabases = new MsgGetDatabases();
                msgGetDatabases.setRequestMessageHeader(requestMessageHeader);
                msgGetDatabases.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDatabasesHandler.handleMessage(msgGetDatabases,agentExecutive);
                break;
            // ID 1018 and ID 3130 (MsgXmlGetDbUsers) are different cases with different types. A
            // change to one does not reach the other.
            case 1018:
                MsgGetDbUsersHandler msgGetDbUsersHandler = new MsgGetDbUsersHandler();
                MsgGetDbUsers msgGetDbUsers = new MsgGetDbUsers();
                msgGetDbUsers.setRequestMessageHeader(requestMessageHeader);
                msgGetDbUsers.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDbUsersHandler.handleMessage(msgGetDbUsers,agentExecutive);
                break;
            // ID 1019 and ID 3131 (MsgXmlGetDbTables) are separate cases with separate types.
            case 1019:
                MsgGetDbTablesHandler msgGetDbTablesHandler = new MsgGetDbTablesHandler();
                MsgGetDbTables msgGetDbTables = new MsgGetDbTables();
                msgGetDbTables.setRequestMessageHeader(requestMessageHeader);
                msgGetDbTables.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDbTablesHandler.handleMessage(msgGetDbTables,agentExecutive);
                break;
            case 1020:
                MsgToggleTraceHandler msgToggleTraceHandler = new MsgToggleTraceHandler();
                MsgToggleTrace msgToggleTrace = new MsgToggleTrace();
                msgToggleTrace.setRequestMessageHeader(requestMessageHeader);
                msgToggleTrace.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgToggleTraceHandler.handleMessage(msgToggleTrace,agentExecutive);
                break;
            // ID 1021 and ID 3132 (MsgXmlGetDbColumns) are separate cases with separate types.
            case 1021:
                MsgGetDbColumnsHandler msgGetDbColumnsHandler = new MsgGetDbColumnsHandler();
                MsgGetDbColumns msgGetDbColumns = new MsgGetDbColumns();
                msgGetDbColumns.setRequestMessageHeader(requestMessageHeader);
                msgGetDbColumns.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDbColumnsHandler.handleMessage(msgGetDbColumns,agentExecutive);
                break;
            case 1022:
                MsgGetNativeDatatypesHandler msgGetNativeDatatypesHandler = new MsgGetNativeDatatypesHandler();
                MsgGetNativeDatatypes msgGetNativeDatatypes = new MsgGetNativeDatatypes();
                msgGetNativeDatatypes.setRequestMessageHeader(requestMessageHeader);
                msgGetNativeDatatypes.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetNativeDatatypesHandler.handleMessage(msgGetNativeDatatypes,agentExecutive);
                break;
            case 1023:
                MsgGetTsDatatypeMappingsHandler msgGetTsDatatypeMappingsHandler = new MsgGetTsDatatypeMappingsHandler();
                MsgGetTsDatatypeMappings msgGetTsDatatypeMappings = new MsgGetTsDatatypeMappings();
                msgGetTsDatatypeMappings.setRequestMessageHeader(requestMessageHeader);
                msgGetTsDatatypeMappings.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetTsDatatypeMappingsHandler.handleMessage(msgGetTsDatatypeMappings,agentExecutive);
                break;
            // ID 1025, between this case and the next, has no case. A header carrying 1025 reaches
            // default, handleMessage returns false without reading the body, and
            // createErrorReply(1025, ...) throws.
            case 1024:
                MsgGetUniqueIndexesHandler msgGetUniqueIndexesHandler = new MsgGetUniqueIndexesHandler();
                MsgGetUniqueIndexes msgGetUniqueIndexes = new MsgGetUniqueIndexes();
                msgGetUniqueIndexes.setRequestMessageHeader(requestMessageHeader);
                msgGetUniqueIndexes.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetUniqueIndexesHandler.handleMessage(msgGetUniqueIndexes,agentExecutive);
                break;
            // The first ID after the gap at 1025. From here to 1033 the numbers run without a
            // break.
            case 1026:
                MsgGetAlarmZonesHandler msgGetAlarmZonesHandler = new MsgGetAlarmZonesHandler();
                MsgGetAlarmZones msgGetAlarmZones = new MsgGetAlarmZones();
                msgGetAlarmZones.setRequestMessageHeader(requestMessageHeader);
                msgGetAlarmZones.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetAlarmZonesHandler.handleMessage(msgGetAlarmZones,agentExecutive);
                break;
            case 1027:
                MsgGetAlarmCatalogHandler msgGetAlarmCatalogHandler = new MsgGetAlarmCatalogHandler();
                MsgGetAlarmCatalog msgGetAlarmCatalog = new MsgGetAlarmCatalog();
                msgGetAlarmCatalog.setRequestMessageHeader(requestMessageHeader);
                msgGetAlarmCatalog.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetAlarmCatalogHandler.handleMessage(msgGetAlarmCatalog,agentExecutive);
                break;
            // IDs 1028 to 1030 each construct their own handler. No handler instance is shared
            // between cases or between calls, since each case creates a new one with new.
            case 1028:
                MsgGetAlertsHandler msgGetAlertsHandler = new MsgGetAlertsHandler();
                MsgGetAlerts msgGetAlerts = new MsgGetAlerts();
                msgGetAlerts.setRequestMessageHeader(requestMessageHeader);
                msgGetAlerts.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetAlertsHandler.handleMessage(msgGetAlerts,agentExecutive);
                break;
            case 1029:
                MsgUpdateAlertsHandler msgUpdateAlertsHandler = new MsgUpdateAlertsHandler();
                MsgUpdateAlerts msgUpdateAlerts = new MsgUpdateAlerts();
                msgUpdateAlerts.setRequestMessageHeader(requestMessageHeader);
                msgUpdateAlerts.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgUpdateAlertsHandler.handleMessage(msgUpdateAlerts,agentExecutive);
                break;
            case 1030:
                MsgDeleteAlertsHandler msgDeleteAlertsHandler = new MsgDeleteAlertsHandler();
                MsgDeleteAlerts msgDeleteAlerts = new MsgDeleteAlerts();
                msgDeleteAlerts.setRequestMessageHeader(requestMessageHeader);
                msgDeleteAlerts.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDeleteAlertsHandler.handleMessage(msgDeleteAlerts,agentExecutive);
                break;
            case 1031:
                MsgGetFilterAlarmsHandler msgGetFilterAlarmsHandler = new MsgGetFilterAlarmsHandler();
                MsgGetFilterAlarms msgGetFilterAlarms = new MsgGetFilterAlarms();
                msgGetFilterAlarms.setRequestMessageHeader(requestMessageHeader);
                msgGetFilterAlarms.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetFilterAlarmsHandler.handleMessage(msgGetFilterAlarms,agentExecutive);
                break;
            case 1032:
                MsgSetFilterAlarmsHandler msgSetFilterAlarmsHandler = new MsgSetFilterAlarmsHandler();
                MsgSetFilterAlarms msgSetFilterAlarms = new MsgSetFilterAlarms();
                msgSetFilterAlarms.setRequestMessageHeader(requestMessageHeader);
                msgSetFilterAlarms.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetFilterAlarmsHandler.handleMessage(msgSetFilterAlarms,agentExecutive);
                break;
            // IDs 1034 to 1037, between this case and the next, have no cases and reach default.
            case 1033:
                MsgRemoveFilterAlarmsHandler msgRemoveFilterAlarmsHandler = new MsgRemoveFilterAlarmsHandler();
                MsgRemoveFilterAlarms msgRemoveFilterAlarms = new MsgRemoveFilterAlarms();
                msgRemoveFilterAlarms.setRequestMessageHeader(requestMessageHeader);
                msgRemoveFilterAlarms.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgRemoveFilterAlarmsHandler.handleMessage(msgRemoveFilterAlarms,agentExecutive);
                break;
            // The first ID after the gap 1034–1037. From here to 1062 the numbers run without a
            // break.
            case 1038:
                MsgGetDbTableIndexColumnsHandler msgGetDbTableIndexColumnsHandler = new MsgGetDbTableIndexColumnsHandler();
                MsgGetDbTableIndexColumns msgGetDbTableIndexColumns = new MsgGetDbTableIndexColumns();
                msgGetDbTableIndexColumns.setRequestMessageHeader(requestMessageHeader);
                msgGetDbTableIndexColumns.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDbTableIndexColumnsHandler.handleMessage(msgGetDbTableIndexColumns,agentExecutive);
                break;
            case 1039:
                MsgSetUiFeaturesHandler msgSetUiFeaturesHandler = new MsgSetUiFeaturesHandler();
                MsgSetUiFeatures msgSetUiFeatures = new MsgSetUiFeatures();
                msgSetUiFeatures.setRequestMessageHeader(requestMessageHeader);
                msgSetUiFeatures.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetUiFeaturesHandler.handleMessage(msgSetUiFeatures,agentExecutive);
                break;
            case 1040:
                MsgGetEventsHandler msgGetEventsHandler = new MsgGetEventsHandler();
                MsgGetEvents msgGetEvents = new MsgGetEvents();
                msgGetEvents.setRequestMessageHeader(requestMessageHeader);
                msgGetEvents.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetEventsHandler.handleMessage(msgGetEvents,agentExecutive);
                break;
            case 1041:
                MsgGetEventDetailHandler msgGetEventDetailHandler = new MsgGetEventDetailHandler();
                MsgGetEventDetail msgGetEventDetail = new MsgGetEventDetail();
                msgGetEventDetail.setRequestMessageHeader(requestMessageHeader);
                msgGetEventDetail.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetEventDetailHandler.handleMessage(msgGetEventDetail,agentExecutive);
                break;
            case 1042:
                MsgClearEventsHandler msgClearEventsHandler = new MsgClearEventsHandler();
                MsgClearEvents msgClearEvents = new MsgClearEvents();
                msgClearEvents.setRequestMessageHeader(requestMessageHeader);
                msgClearEvents.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgClearEventsHandler.handleMessage(msgClearEvents,agentExecutive);
                break;
            // ID 1043 and ID 1049 (MsgCollectDiagnosticsFull) are separate cases with separate
            // types, so each can change its body format alone.
            case 1043:
                MsgCollectDiagnosticsHandler msgCollectDiagnosticsHandler = new MsgCollectDiagnosticsHandler();
                MsgCollectDiagnostics msgCollectDiagnostics = new MsgCollectDiagnostics();
                msgCollectDiagnostics.setRequestMessageHeader(requestMessageHeader);
                msgCollectDiagnostics.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgCollectDiagnosticsHandler.handleMessage(msgCollectDiagnostics,agentExecutive);
                break;
            // IDs 1044 and 1045 are separate cases. This class does nothing to link one request to
            // the next: each call handles exactly one header and one body, and any link between
            // requests would have to live in the handlers or the executive.
            case 1044:
                MsgTransferFileHandler msgTransferFileHandler = new MsgTransferFileHandler();
                MsgTransferFile msgTransferFile = new MsgTransferFile();
                msgTransferFile.setRequestMessageHeader(requestMessageHeader);
                msgTransferFile.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgTransferFileHandler.handleMessage(msgTransferFile,agentExecutive);
                break;
            case 1045:
                MsgTransferFileCompleteHandler msgTransferFileCompleteHandler = new MsgTransferFileCompleteHandler();
                MsgTransferFileComplete msgTransferFileComplete = new MsgTransferFileComplete();
                msgTransferFileComplete.setRequestMessageHeader(requestMessageHeader);
                msgTransferFileComplete.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgTransferFileCompleteHandler.handleMessage(msgTransferFileComplete,agentExecutive);
                break;
            case 1046:
                MsgGetSubscriptionLocksHandler msgGetSubscriptionLocksHandler = new MsgGetSubscriptionLocksHandler();
                MsgGetSubscriptionLocks msgGetSubscriptionLocks = new MsgGetSubscriptionLocks();
                msgGetSubscriptionLocks.setRequestMessageHeader(requestMessageHeader);
                msgGetSubscriptionLocks.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSubscriptionLocksHandler.handleMessage(msgGetSubscriptionLocks,agentExecutive);
                break;
            case 1047:
                MsgSetSubscriptionLockHandler msgSetSubscriptionLockHandler = new MsgSetSubscriptionLockHandler();
                MsgSetSubscriptionLock msgSetSubscriptionLock = new MsgSetSubscriptionLock();
                msgSetSubscriptionLock.setRequestMessageHeader(requestMessageHeader);
                msgSetSubscriptionLock.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetSubscriptionLockHandler.handleMessage(msgSetSubscriptionLock,agentExecutive);
                break;
            case 1048:
                MsgGetSubscriptionLockHistoryHandler msgGetSubscriptionLockHistoryHandler = new MsgGetSubscriptionLockHistoryHandler();
                MsgGetSubscriptionLockHistory msgGetSubscriptionLockHistory = new MsgGetSubscriptionLockHistory();
                msgGetSubscriptionLockHistory.setRequestMessageHeader(requestMessageHeader);
                msgGetSubscriptionLockHistory.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSubscriptionLockHistoryHandler.handleMessage(msgGetSubscriptionLockHistory,agentExecutive);
                break;
            // ID 1049 uses MsgCollectDiagnosticsFull, a type distinct from the one for 1043.
            case 1049:
                MsgCollectDiagnosticsFullHandler msgCollectDiagnosticsFullHandler = new MsgCollectDiagnosticsFullHandler();
                MsgCollectDiagnosticsFull msgCollectDiagnosticsFull = new MsgCollectDiagnosticsFull();
                msgCollectDiagnosticsFull.setRequestMessageHeader(requestMessageHeader);
                msgCollectDiagnosticsFull.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgCollectDiagnosticsFullHandler.handleMessage(msgCollectDiagnosticsFull,agentExecutive);
                break;
            case 1050:
                MsgVerifyPartitionRefreshSqlHandler msgVerifyPartitionRefreshSqlHandler = new MsgVerifyPartitionRefreshSqlHandler();
                MsgVerifyPartitionRefreshSql msgVerifyPartitionRefreshSql = new MsgVerifyPartitionRefreshSql();
                msgVerifyPartitionRefreshSql.setRequestMessageHeader(requestMessageHeader);
                msgVerifyPartitionRefreshSql.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgVerifyPartitionRefreshSqlHandler.handleMessage(msgVerifyPartitionRefreshSql,agentExecutive);
                break;
            case 1051:
                MsgGetEncodingListHandler msgGetEncodingListHandler = new MsgGetEncodingListHandler();
                MsgGetEncodingList msgGetEncodingList = new MsgGetEncodingList();
                msgGetEncodingList.setRequestMessageHeader(requestMessageHeader);
                msgGetEncodingList.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetEncodingListHandler.handleMessage(msgGetEncodingList,agentExecutive);
                break;
            case 1052:
                MsgGetStatDefinitionsHandler msgGetStatDefinitionsHandler = new MsgGetStatDefinitionsHandler();
                MsgGetStatDefinitions msgGetStatDefinitions = new MsgGetStatDefinitions();
                msgGetStatDefinitions.setRequestMessageHeader(requestMessageHeader);
                msgGetStatDefinitions.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetStatDefinitionsHandler.handleMessage(msgGetStatDefinitions,agentExecutive);
                break;
            // IDs 1053 and 1054 are a pair of separate cases with separate types, decoded
            // independently.
            case 1053:
                MsgSolidSqlWriteHandler msgSolidSqlWriteHandler = new MsgSolidSqlWriteHandler();
                MsgSolidSqlWrite msgSolidSqlWrite = new MsgSolidSqlWrite();
                msgSolidSqlWrite.setRequestMessageHeader(requestMessageHeader);
                msgSolidSqlWrite.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSolidSqlWriteHandler.handleMessage(msgSolidSqlWrite,agentExecutive);
                break;
            case 1054:
                MsgSolidSqlReadHandler msgSolidSqlReadHandler = new MsgSolidSqlReadHandler();
                MsgSolidSqlRead msgSolidSqlRead = new MsgSolidSqlRead();
                msgSolidSqlRead.setRequestMessageHeader(requestMessageHeader);
                msgSolidSqlRead.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSolidSqlReadHandler.handleMessage(msgSolidSqlRead,agentExecutive);
                break;
            case 1055:
                MsgGetImportedKeysHandler msgGetImportedKeysHandler = new MsgGetImportedKeysHandler();
                MsgGetImportedKeys msgGetImportedKeys = new MsgGetImportedKeys();
                msgGetImportedKeys.setRequestMessageHeader(requestMessageHeader);
                msgGetImportedKeys.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetImportedKeysHandler.handleMessage(msgGetImportedKeys,agentExecutive);
                break;
            case 1056:
                MsgGetExportedKeysHandler msgGetExportedKeysHandler = new MsgGetExportedKeysHandler();
                MsgGetExportedKeys msgGetExportedKeys = new MsgGetExportedKeys();
                msgGetExportedKeys.setRequestMessageHeader(requestMessageHeader);
                msgGetExportedKeys.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetExportedKeysHandler.handleMessage(msgGetExportedKeys,agentExecutive);
                break;
            case 1057:
                MsgLogClientEventHandler msgLogClientEventHandler = new MsgLogClientEventHandler();
                MsgLogClientEvent msgLogClientEvent = new MsgLogClientEvent();
                msgLogClientEvent.setRequestMessageHeader(requestMessageHeader);
                msgLogClientEvent.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgLogClientEventHandler.handleMessage(msgLogClientEvent,agentExecutive);
                break;
            case 1058:
                MsgGetFastApplyStrategiesHandler msgGetFastApplyStrategiesHandler = new MsgGetFastApplyStrategiesHandler();
                MsgGetFastApplyStrategies msgGetFastApplyStrategies = new MsgGetFastApplyStrategies();
                msgGetFastApplyStrategies.setRequestMessageHeader(requestMessageHeader);
                msgGetFastApplyStrategies.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetFastApplyStrategiesHandler.handleMessage(msgGetFastApplyStrategies,agentExecutive);
                break;
            case 1059:
                MsgPrereleaseHandler msgPrereleaseHandler = new MsgPrereleaseHandler();
                MsgPrerelease msgPrerelease = new MsgPrerelease();
                msgPrerelease.setRequestMessageHeader(requestMessageHeader);
                msgPrerelease.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgPrereleaseHandler.handleMessage(msgPrerelease,agentExecutive);
                break;
            // IDs 1060 and 1061 are separate cases with distinct message types.
            case 1060:
                MsgGetConnectionIntentHandler msgGetConnectionIntentHandler = new MsgGetConnectionIntentHandler();
                MsgGetConnectionIntent msgGetConnectionIntent = new MsgGetConnectionIntent();
                msgGetConnectionIntent.setRequestMessageHeader(requestMessageHeader);
                msgGetConnectionIntent.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetConnectionIntentHandler.handleMessage(msgGetConnectionIntent,agentExecutive);
                break;
            case 1061:
                MsgSetConnectionIntentHandler msgSetConnectionIntentHandler = new MsgSetConnectionIntentHandler();
                MsgSetConnectionIntent msgSetConnectionIntent = new MsgSetConnectionIntent();
                msgSetConnectionIntent.setRequestMessageHeader(requestMessageHeader);
                msgSetConnectionIntent.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetConnectionIntentHandler.handleMessage(msgSetConnectionIntent,agentExecutive);
                break;
            // ID 1062 is the last ID of the 1000 block. IDs 1063 through 2000 have no cases and
            // reach default.
            case 1062:
                MsgGetExtendedDbInfoHandler msgGetExtendedDbInfoHandler = new MsgGetExtendedDbInfoHandler();
                MsgGetExtendedDbInfo msgGetExtendedDbInfo = new MsgGetExtendedDbInfo();
                msgGetExtendedDbInfo.setRequestMessageHeader(requestMessageHeader);
                msgGetExtendedDbInfo.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetExtendedDbInfoHandler.handleMessage(msgGetExtendedDbInfo,agentExecutive);
                break;
            // The first case of the 2000 block. It follows the same four steps, and the IDs run
            // without a break up to 2036.
            case 2001:
                MsgTableInfoHandler msgTableInfoHandler = new MsgTableInfoHandler();
                MsgTableInfo msgTableInfo = new MsgTableInfo();
                msgTableInfo.setRequestMessageHeader(requestMessageHeader);
                msgTableInfo.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgTableInfoHandler.handleMessage(msgTableInfo,agentExecutive);
                break;
            case 2002:
                MsgAddTargetHandler msgAddTargetHandler = new MsgAddTargetHandler();
                MsgAddTarget msgAddTarget = new MsgAddTarget();
                msgAddTarget.setRequestMessageHeader(requestMessageHeader);
                msgAddTarget.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgAddTargetHandler.handleMessage(msgAddTarget,agentExecutive);
                break;
            case 2003:
                MsgDeleteTargetHandler msgDeleteTargetHandler = new MsgDeleteTargetHandler();
                MsgDeleteTarget msgDeleteTarget = new MsgDeleteTarget();
                msgDeleteTarget.setRequestMessageHeader(requestMessageHeader);
                msgDeleteTarget.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDeleteTargetHandler.handleMessage(msgDeleteTarget,agentExecutive);
                break;
            case 2004:
                MsgUpdateTargetHandler msgUpdateTargetHandler = new MsgUpdateTargetHandler();
                MsgUpdateTarget msgUpdateTarget = new MsgUpdateTarget();
                msgUpdateTarget.setRequestMessageHeader(requestMessageHeader);
                msgUpdateTarget.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgUpdateTargetHandler.handleMessage(msgUpdateTarget,agentExecutive);
                break;
            case 2005:
                MsgAddTablesHandler msgAddTablesHandler = new MsgAddTablesHandler();
                MsgAddTables msgAddTables = new MsgAddTables();
                msgAddTables.setRequestMessageHeader(requestMessageHeader);
                msgAddTables.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgAddTablesHandler.handleMessage(msgAddTables,agentExecutive);
                break;
            case 2006:
                MsgDeleteTablesHandler msgDeleteTablesHandler = new MsgDeleteTablesHandler();
                MsgDeleteTables msgDeleteTables = new MsgDeleteTables();
                msgDeleteTables.setRequestMessageHeader(requestMessageHeader);
                msgDeleteTables.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDeleteTablesHandler.handleMessage(msgDeleteTables,agentExecutive);
                break;
            case 2007:
                MsgAddTargetTablesHandler msgAddTargetTablesHandler = new MsgAddTargetTablesHandler();
                MsgAddTargetTables msgAddTargetTables = new MsgAddTargetTables();
                msgAddTargetTables.setRequestMessageHeader(requestMessageHeader);
                msgAddTargetTables.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgAddTargetTablesHandler.handleMessage(msgAddTargetTables,agentExecutive);
                break;
            case 2008:
                MsgDeleteTargetTablesHandler msgDeleteTargetTablesHandler = new MsgDeleteTargetTablesHandler();
                MsgDeleteTargetTables msgDeleteTargetTables = new MsgDeleteTargetTables();
                msgDeleteTargetTables.setRequestMessageHeader(requestMessageHeader);
                msgDeleteTargetTables.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDeleteTargetTablesHandler.handleMessage(msgDeleteTargetTables,agentExecutive);
                break;
            // IDs 2009 and 2020 use different types (MsgSetColumnSelection and
            // MsgGetColumnSelection) and are unrelated as far as this switch is concerned.
            case 2009:
                MsgSetColumnSelectionHandler msgSetColumnSelectionHandler = new MsgSetColumnSelectionHandler();
                MsgSetColumnSelection msgSetColumnSelection = new MsgSetColumnSelection();
                msgSetColumnSelection.setRequestMessageHeader(requestMessageHeader);
                msgSetColumnSelection.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetColumnSelectionHandler.handleMessage(msgSetColumnSelection,agentExecutive);
                break;
            // IDs 2010 to 2012 are three separate cases, each with its own message class.
            case 2010:
                MsgVerifyTableFilterHandler msgVerifyTableFilterHandler = new MsgVerifyTableFilterHandler();
                MsgVerifyTableFilter msgVerifyTableFilter = new MsgVerifyTableFilter();
                msgVerifyTableFilter.setRequestMessageHeader(requestMessageHeader);
                msgVerifyTableFilter.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgVerifyTableFilterHandler.handleMessage(msgVerifyTableFilter,agentExecutive);
                break;
            case 2011:
                MsgUpdateTableFilterHandler msgUpdateTableFilterHandler = new MsgUpdateTableFilterHandler();
                MsgUpdateTableFilter msgUpdateTableFilter = new MsgUpdateTableFilter();
                msgUpdateTableFilter.setRequestMessageHeader(requestMessageHeader);
                msgUpdateTableFilter.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgUpdateTableFilterHandler.handleMessage(msgUpdateTableFilter,agentExecutive);
                break;
            case 2012:
                MsgDeleteTableFilterHandler msgDeleteTableFilterHandler = new MsgDeleteTableFilterHandler();
                MsgDeleteTableFilter msgDeleteTableFilter = new MsgDeleteTableFilter();
                msgDeleteTableFilter.setRequestMessageHeader(requestMessageHeader);
                msgDeleteTableFilter.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDeleteTableFilterHandler.handleMessage(msgDeleteTableFilter,agentExecutive);
                break;
            // IDs 2013 to 2015 are separate cases. ID 2036 further down (MsgAddDerivedColumns) and
            // 2039 (MsgGetDerivedColumns) also have types of their own.
            case 2013:
                MsgVerifyDerivedColumnsHandler msgVerifyDerivedColumnsHandler = new MsgVerifyDerivedColumnsHandler();
                MsgVerifyDerivedColumns msgVerifyDerivedColumns = new MsgVerifyDerivedColumns();
                msgVerifyDerivedColumns.setRequestMessageHeader(requestMessageHeader);
                msgVerifyDerivedColumns.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgVerifyDerivedColumnsHandler.handleMessage(msgVerifyDerivedColumns,agentExecutive);
                break;
            case 2014:
                MsgUpdateDerivedColumnsHandler msgUpdateDerivedColumnsHandler = new MsgUpdateDerivedColumnsHandler();
                MsgUpdateDerivedColumns msgUpdateDerivedColumns = new MsgUpdateDerivedColumns();
                msgUpdateDerivedColumns.setRequestMessageHeader(requestMessageHeader);
                msgUpdateDerivedColumns.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgUpdateDerivedColumnsHandler.handleMessage(msgUpdateDerivedColumns,agentExecutive);
                break;
            case 2015:
                MsgDeleteDerivedColumnHandler msgDeleteDerivedColumnHandler = new MsgDeleteDerivedColumnHandler();
                MsgDeleteDerivedColumn msgDeleteDerivedColumn = new MsgDeleteDerivedColumn();
                msgDeleteDerivedColumn.setRequestMessageHeader(requestMessageHeader);
                msgDeleteDerivedColumn.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDeleteDerivedColumnHandler.handleMessage(msgDeleteDerivedColumn,agentExecutive);
                break;
            case 2016:
                MsgGetTargetsHandler msgGetTargetsHandler = new MsgGetTargetsHandler();
                MsgGetTargets msgGetTargets = new MsgGetTargets();
                msgGetTargets.setRequestMessageHeader(requestMessageHeader);
                msgGetTargets.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetTargetsHandler.handleMessage(msgGetTargets,agentExecutive);
                break;
            case 2017:
                MsgGetPubUsersHandler msgGetPubUsersHandler = new MsgGetPubUsersHandler();
                MsgGetPubUsers msgGetPubUsers = new MsgGetPubUsers();
                msgGetPubUsers.setRequestMessageHeader(requestMessageHeader);
                msgGetPubUsers.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetPubUsersHandler.handleMessage(msgGetPubUsers,agentExecutive);
                break;
            case 2018:
                MsgGetPubTablesHandler msgGetPubTablesHandler = new MsgGetPubTablesHandler();
                MsgGetPubTables msgGetPubTables = new MsgGetPubTables();
                msgGetPubTables.setRequestMessageHeader(requestMessageHeader);
                msgGetPubTables.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetPubTablesHandler.handleMessage(msgGetPubTables,agentExecutive);
                break;
            // ID 2019 and ID 2119 (MsgGetTargetTablesX) are separate cases with separate types. A
            // request is decoded only by the class chosen by its own ID.
            case 2019:
                MsgGetTargetTablesHandler msgGetTargetTablesHandler = new MsgGetTargetTablesHandler();
                MsgGetTargetTables msgGetTargetTables = new MsgGetTargetTables();
                msgGetTargetTables.setRequestMessageHeader(requestMessageHeader);
                msgGetTargetTables.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetTargetTablesHandler.handleMessage(msgGetTargetTables,agentExecutive);
                break;
            case 2020:
                MsgGetColumnSelectionHandler msgGetColumnSelectionHandler = new MsgGetColumnSelectionHandler();
                MsgGetColumnSelection msgGetColumnSelection = new MsgGetColumnSelection();
                msgGetColumnSelection.setRequestMessageHeader(requestMessageHeader);
                msgGetColumnSelection.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetColumnSelectionHandler.handleMessage(msgGetColumnSelection,agentExecutive);
                break;
            // ID 2021 and ID 2121 (MsgGetTargetInfoX) are separate cases with separate types.
            case 2021:
                MsgGetTargetInfoHandler msgGetTargetInfoHandler = new MsgGetTargetInfoHandler();
                MsgGetTargetInfo msgGetTargetInfo = new MsgGetTargetInfo();
                msgGetTargetInfo.setRequestMessageHeader(requestMessageHeader);
                msgGetTargetInfo.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetTargetInfoHandler.handleMessage(msgGetTargetInfo,agentExecutive);
                break;
            // IDs 2022 and 2023 are two independent cases.
            case 2022:
                MsgSetReplicationTypeHandler msgSetReplicationTypeHandler = new MsgSetReplicationTypeHandler();
                MsgSetReplicationType msgSetReplicationType = new MsgSetReplicationType();
                msgSetReplicationType.setRequestMessageHeader(requestMessageHeader);
                msgSetReplicationType.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetReplicationTypeHandler.handleMessage(msgSetReplicationType,agentExecutive);
                break;
            case 2023:
                MsgSetReplicationStatusHandler msgSetReplicationStatusHandler = new MsgSetReplicationStatusHandler();
                MsgSetReplicationStatus msgSetReplicationStatus = new MsgSetReplicationStatus();
                msgSetReplicationStatus.setRequestMessageHeader(requestMessageHeader);
                msgSetReplicationStatus.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetReplicationStatusHandler.handleMessage(msgSetReplicationStatus,agentExecutive);
                break;
            case 2024:
                MsgDescribeTargetHandler msgDescribeTargetHandler = new MsgDescribeTargetHandler();
                MsgDescribeTarget msgDescribeTarget = new MsgDescribeTarget();
                msgDescribeTarget.setRequestMessageHeader(requestMessageHeader);
                msgDescribeTarget.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDescribeTargetHandler.handleMessage(msgDescribeTarget,agentExecutive);
                break;
            // ID 2025 and ID 2054 (MsgStartReplicationSpecifiable) are separate cases with
            // separate types.
            case 2025:
                MsgStartReplicationHandler msgStartReplicationHandler = new MsgStartReplicationHandler();
                MsgStartReplication msgStartReplication = new MsgStartReplication();
                msgStartReplication.setRequestMessageHeader(requestMessageHeader);
                msgStartReplication.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgStartReplicationHandler.handleMessage(msgStartReplication,agentExecutive);
                break;
            // ID 2026 and ID 2055 (MsgEndReplicationSpecifiable) are separate cases with separate
            // types.
            case 2026:
                MsgEndReplicationHandler msgEndReplicationHandler = new MsgEndReplicationHandler();
                MsgEndReplication msgEndReplication = new MsgEndReplication();
                msgEndReplication.setRequestMessageHeader(requestMessageHeader);
                msgEndReplication.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgEndReplicationHandler.handleMessage(msgEndReplication,agentExecutive);
                break;
            case 2027:
                MsgGetJournalHandler msgGetJournalHandler = new MsgGetJournalHandler();
                MsgGetJournal msgGetJournal = new MsgGetJournal();
                msgGetJournal.setRequestMessageHeader(requestMessageHeader);
                msgGetJournal.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetJournalHandler.handleMessage(msgGetJournal,agentExecutive);
                break;
            case 2028:
                MsgGetFieldAliasHandler msgGetFieldAliasHandler = new MsgGetFieldAliasHandler();
                MsgGetFieldAlias msgGetFieldAlias = new MsgGetFieldAlias();
                msgGetFieldAlias.setRequestMessageHeader(requestMessageHeader);
                msgGetFieldAlias.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetFieldAliasHandler.handleMessage(msgGetFieldAlias,agentExecutive);
                break;
            case 2029:
                MsgSetTableAliasHandler msgSetTableAliasHandler = new MsgSetTableAliasHandler();
                MsgSetTableAlias msgSetTableAlias = new MsgSetTableAlias();
                msgSetTableAlias.setRequestMessageHeader(requestMessageHeader);
                msgSetTableAlias.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetTableAliasHandler.handleMessage(msgSetTableAlias,agentExecutive);
                break;
            case 2030:
                MsgSetFieldAliasHandler msgSetFieldAliasHandler = new MsgSetFieldAliasHandler();
                MsgSetFieldAlias msgSetFieldAlias = new MsgSetFieldAlias();
                msgSetFieldAlias.setRequestMessageHeader(requestMessageHeader);
                msgSetFieldAlias.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetFieldAliasHandler.handleMessage(msgSetFieldAlias,agentExecutive);
                break;
            case 2031:
                MsgGetTgtStatusHandler msgGetTgtStatusHandler = new MsgGetTgtStatusHandler();
                MsgGetTgtStatus msgGetTgtStatus = new MsgGetTgtStatus();
                msgGetTgtStatus.setRequestMessageHeader(requestMessageHeader);
                msgGetTgtStatus.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetTgtStatusHandler.handleMessage(msgGetTgtStatus,agentExecutive);
                break;
            // ID 2032 uses MsgShutdownExecutive, a type distinct from the MsgShutdown used for
            // 1002. After the handler returns, control still reaches break and the return like any
            // other case. Any effect on the executive happens inside the handler, not here.
            case 2032:
                MsgShutdownExecutiveHandler msgShutdownExecutiveHandler = new MsgShutdownExecutiveHandler();
                MsgShutdownExecutive msgShutdownExecutive = new MsgShutdownExecutive();
                msgShutdownExecutive.setRequestMessageHeader(requestMessageHeader);
                msgShutdownExecutive.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgShutdownExecutiveHandler.handleMessage(msgShutdownExecutive,agentExecutive);
                break;
            // The read for ID 2033 happens here before its handler runs, in the same order as
            // every other case.
            case 2033:
                MsgReaddTablesHandler msgReaddTablesHandler = new MsgReaddTablesHandler();
                MsgReaddTables msgReaddTables = new MsgReaddTables();
                msgReaddTables.setRequestMessageHeader(requestMessageHeader);
                msgReaddTables.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgReaddTablesHandler.handleMessage(msgReaddTables,agentExecutive);
                break;
            case 2034:
                MsgGetSubUsersHandler msgGetSubUsersHandler = new MsgGetSubUsersHandler();
                MsgGetSubUsers msgGetSubUsers = new MsgGetSubUsers();
                msgGetSubUsers.setRequestMessageHeader(requestMessageHeader);
                msgGetSubUsers.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSubUsersHandler.handleMessage(msgGetSubUsers,agentExecutive);
                break;
            case 2035:
                MsgGetSubTablenamesHandler msgGetSubTablenamesHandler = new MsgGetSubTablenamesHandler();
                MsgGetSubTablenames msgGetSubTablenames = new MsgGetSubTablenames();
                msgGetSubTablenames.setRequestMessageHeader(requestMessageHeader);
                msgGetSubTablenames.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSubTablenamesHandler.handleMessage(msgGetSubTablenames,agentExecutive);
                break;
            // IDs 2037 and 2038, between this case and the next, have no cases and reach default.
            case 2036:
                MsgAddDerivedColumnsHandler msgAddDerivedColumnsHandler = new MsgAddDerivedColumnsHandler();
                MsgAddDerivedColumns msgAddDerivedColumns = new MsgAddDerivedColumns();
                msgAddDerivedColumns.setRequestMessageHeader(requestMessageHeader);
                msgAddDerivedColumns.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgAddDerivedColumnsHandler.handleMessage(msgAddDerivedColumns,agentExecutive);
                break;
            // The first ID after the gap at 2037–2038.
            case 2039:
                MsgGetDerivedColumnsHandler msgGetDerivedColumnsHandler = new MsgGetDerivedColumnsHandler();
                MsgGetDerivedColumns msgGetDerivedColumns = new MsgGetDerivedColumns();
                msgGetDerivedColumns.setRequestMessageHeader(requestMessageHeader);
                msgGetDerivedColumns.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDerivedColumnsHandler.handleMessage(msgGetDerivedColumns,agentExecutive);
                break;
            // ID 2041, between this case and the next, has no case and reaches default.
            case 2040:
                MsgIsCriticalColumnDisabledHandler msgIsCriticalColumnDisabledHandler = new MsgIsCriticalColumnDisabledHandler();
                MsgIsCriticalColumnDisabled msgIsCriticalColumnDisabled = new MsgIsCriticalColumnDisabled();
                msgIsCriticalColumnDisabled.setRequestMessageHeader(requestMessageHeader);
                msgIsCriticalColumnDisabled.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgIsCriticalColumnDisabledHandler.handleMessage(msgIsCriticalColumnDisabled,agentExecutive);
                break;
            case 2042:
                MsgGetRelatedSourceSystemNamesHandler msgGetRelatedSourceSystemNamesHandler = new MsgGetRelatedSourceSystemNamesHandler();
                MsgGetRelatedSourceSystemNames msgGetRelatedSourceSystemNames = new MsgGetRelatedSourceSystemNames();
                msgGetRelatedSourceSystemNames.setRequestMessageHeader(requestMessageHeader);
                msgGetRelatedSourceSystemNames.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetRelatedSourceSystemNamesHandler.handleMessage(msgGetRelatedSourceSystemNames,agentExecutive);
                break;
            // IDs 2043 and 2044 are separate cases with separate types.
            case 2043:
                MsgGetTargetTablesRefreshOrderHandler msgGetTargetTablesRefreshOrderHandler = new MsgGetTargetTablesRefreshOrderHandler();
                MsgGetTargetTablesRefreshOrder msgGetTargetTablesRefreshOrder = new MsgGetTargetTablesRefreshOrder();
                msgGetTargetTablesRefreshOrder.setRequestMessageHeader(requestMessageHeader);
                msgGetTargetTablesRefreshOrder.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetTargetTablesRefreshOrderHandler.handleMessage(msgGetTargetTablesRefreshOrder,agentExecutive);
                break;
            // IDs 2045 to 2048, between this case and the next, have no cases and reach default.
            case 2044:
                MsgSetTargetTablesRefreshOrderHandler msgSetTargetTablesRefreshOrderHandler = new MsgSetTargetTablesRefreshOrderHandler();
                MsgSetTargetTablesRefreshOrder msgSetTargetTablesRefreshOrder = new MsgSetTargetTablesRefreshOrder();
                msgSetTargetTablesRefreshOrder.setRequestMessageHeader(requestMessageHeader);
                msgSetTargetTablesRefreshOrder.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetTargetTablesRefreshOrderHandler.handleMessage(msgSetTargetTablesRefreshOrder,agentExecutive);
                break;
            // The first ID after the gap 2045–2048. IDs run without a break from here to 2057.
            case 2049:
                MsgGetColumnUnicodeHandler msgGetColumnUnicodeHandler = new MsgGetColumnUnicodeHandler();
                MsgGetColumnUnicode msgGetColumnUnicode = new MsgGetColumnUnicode();
                msgGetColumnUnicode.setRequestMessageHeader(requestMessageHeader);
                msgGetColumnUnicode.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetColumnUnicodeHandler.handleMessage(msgGetColumnUnicode,agentExecutive);
                break;
            case 2050:
                MsgSetColumnUnicodeHandler msgSetColumnUnicodeHandler = new MsgSetColumnUnicodeHandler();
                MsgSetColumnUnicode msgSetColumnUnicode = new MsgSetColumnUnicode();
                msgSetColumnUnicode.setRequestMessageHeader(requestMessageHeader);
                msgSetColumnUnicode.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetColumnUnicodeHandler.handleMessage(msgSetColumnUnicode,agentExecutive);
                break;
            case 2051:
                MsgGetColumnMbcsTranslationHandler msgGetColumnMbcsTranslationHandler = new MsgGetColumnMbcsTranslationHandler();
                MsgGetColumnMbcsTranslation msgGetColumnMbcsTranslation = new MsgGetColumnMbcsTranslation();
                msgGetColumnMbcsTranslation.setRequestMessageHeader(requestMessageHeader);
                msgGetColumnMbcsTranslation.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetColumnMbcsTranslationHandler.handleMessage(msgGetColumnMbcsTranslation,agentExecutive);
                break;
            case 2052:
                MsgSetColumnMbcsTranslationHandler msgSetColumnMbcsTranslationHandler = new MsgSetColumnMbcsTranslationHandler();
                MsgSetColumnMbcsTranslation msgSetColumnMbcsTranslation = new MsgSetColumnMbcsTranslation();
                msgSetColumnMbcsTranslation.setRequestMessageHeader(requestMessageHeader);
                msgSetColumnMbcsTranslation.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetColumnMbcsTranslationHandler.handleMessage(msgSetColumnMbcsTranslation,agentExecutive);
                break;
            // ID 2053 and ID 3050 (MsgGetBookmark) are separate cases in different blocks.
            case 2053:
                MsgSetBookmarkHandler msgSetBookmarkHandler = new MsgSetBookmarkHandler();
                MsgSetBookmark msgSetBookmark = new MsgSetBookmark();
                msgSetBookmark.setRequestMessageHeader(requestMessageHeader);
                msgSetBookmark.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetBookmarkHandler.handleMessage(msgSetBookmark,agentExecutive);
                break;
            // ID 2054 uses MsgStartReplicationSpecifiable, distinct from the MsgStartReplication
            // used for 2025.
            case 2054:
                MsgStartReplicationSpecifiableHandler msgStartReplicationSpecifiableHandler = new MsgStartReplicationSpecifiableHandler();
                MsgStartReplicationSpecifiable msgStartReplicationSpecifiable = new MsgStartReplicationSpecifiable();
                msgStartReplicationSpecifiable.setRequestMessageHeader(requestMessageHeader);
                msgStartReplicationSpecifiable.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgStartReplicationSpecifiableHandler.handleMessage(msgStartReplicationSpecifiable,agentExecutive);
                break;
            // ID 2055 uses MsgEndReplicationSpecifiable, distinct from the MsgEndReplication used
            // for 2026.
            case 2055:
                MsgEndReplicationSpecifiableHandler msgEndReplicationSpecifiableHandler = new MsgEndReplicationSpecifiableHandler();
                MsgEndReplicationSpecifiable msgEndReplicationSpecifiable = new MsgEndReplicationSpecifiable();
                msgEndReplicationSpecifiable.setRequestMessageHeader(requestMessageHeader);
                msgEndReplicationSpecifiable.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgEndReplicationSpecifiableHandler.handleMessage(msgEndReplicationSpecifiable,agentExecutive);
                break;
            case 2056:
                MsgGetSourceColumnEncodingsHandler msgGetSourceColumnEncodingsHandler = new MsgGetSourceColumnEncodingsHandler();
                MsgGetSourceColumnEncodings msgGetSourceColumnEncodings = new MsgGetSourceColumnEncodings();
                msgGetSourceColumnEncodings.setRequestMessageHeader(requestMessageHeader);
                msgGetSourceColumnEncodings.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSourceColumnEncodingsHandler.handleMessage(msgGetSourceColumnEncodings,agentExecutive);
                break;
            // IDs 2058 and 2059, between this case and the next, have no cases and reach default.
            case 2057:
                MsgSetSourceColumnEncodingsHandler msgSetSourceColumnEncodingsHandler = new MsgSetSourceColumnEncodingsHandler();
                MsgSetSourceColumnEncodings msgSetSourceColumnEncodings = new MsgSetSourceColumnEncodings();
                msgSetSourceColumnEncodings.setRequestMessageHeader(requestMessageHeader);
                msgSetSourceColumnEncodings.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetSourceColumnEncodingsHandler.handleMessage(msgSetSourceColumnEncodings,agentExecutive);
                break;
            // The first ID after the gap 2058–2059. IDs run without a break from here to 2067.
            case 2060:
                MsgGetDdlRulesetsHandler msgGetDdlRulesetsHandler = new MsgGetDdlRulesetsHandler();
                MsgGetDdlRulesets msgGetDdlRulesets = new MsgGetDdlRulesets();
                msgGetDdlRulesets.setRequestMessageHeader(requestMessageHeader);
                msgGetDdlRulesets.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDdlRulesetsHandler.handleMessage(msgGetDdlRulesets,agentExecutive);
                break;
            case 2061:
                MsgAddDdlRulesetsHandler msgAddDdlRulesetsHandler = new MsgAddDdlRulesetsHandler();
                MsgAddDdlRulesets msgAddDdlRulesets = new MsgAddDdlRulesets();
                msgAddDdlRulesets.setRequestMessageHeader(requestMessageHeader);
                msgAddDdlRulesets.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgAddDdlRulesetsHandler.handleMessage(msgAddDdlRulesets,agentExecutive);
                break;
            case 2062:
                MsgDeleteDdlRulesetHandler msgDeleteDdlRulesetHandler = new MsgDeleteDdlRulesetHandler();
                MsgDeleteDdlRuleset msgDeleteDdlRuleset = new MsgDeleteDdlRuleset();
                msgDeleteDdlRuleset.setRequestMessageHeader(requestMessageHeader);
                msgDeleteDdlRuleset.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDeleteDdlRulesetHandler.handleMessage(msgDeleteDdlRuleset,agentExecutive);
                break;
            case 2063:
                MsgModifyDdlRulesetHandler msgModifyDdlRulesetHandler = new MsgModifyDdlRulesetHandler();
                MsgModifyDdlRuleset msgModifyDdlRuleset = new MsgModifyDdlRuleset();
                msgModifyDdlRuleset.setRequestMessageHeader(requestMessageHeader);
                msgModifyDdlRuleset.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgModifyDdlRulesetHandler.handleMessage(msgModifyDdlRuleset,agentExecutive);
                break;
            case 2064:
                MsgGetDdlSchemasHandler msgGetDdlSchemasHandler = new MsgGetDdlSchemasHandler();
                MsgGetDdlSchemas msgGetDdlSchemas = new MsgGetDdlSchemas();
                msgGetDdlSchemas.setRequestMessageHeader(requestMessageHeader);
                msgGetDdlSchemas.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDdlSchemasHandler.handleMessage(msgGetDdlSchemas,agentExecutive);
                break;
            case 2065:
                MsgGetDdlTablesHandler msgGetDdlTablesHandler = new MsgGetDdlTablesHandler();
                MsgGetDdlTables msgGetDdlTables = new MsgGetDdlTables();
                msgGetDdlTables.setRequestMessageHeader(requestMessageHeader);
                msgGetDdlTables.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDdlTablesHandler.handleMessage(msgGetDdlTables,agentExecutive);
                break;
            case 2066:
                MsgMarkExternalUnloadStartHandler msgMarkExternalUnloadStartHandler = new MsgMarkExternalUnloadStartHandler();
                MsgMarkExternalUnloadStart msgMarkExternalUnloadStart = new MsgMarkExternalUnloadStart();
                msgMarkExternalUnloadStart.setRequestMessageHeader(requestMessageHeader);
                msgMarkExternalUnloadStart.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgMarkExternalUnloadStartHandler.handleMessage(msgMarkExternalUnloadStart,agentExecutive);
                break;
            // IDs 2068 through 2118, between this case and the next, have no cases and reach
            // default.
            case 2067:
                MsgMarkExternalUnloadEndHandler msgMarkExternalUnloadEndHandler = new MsgMarkExternalUnloadEndHandler();
                MsgMarkExternalUnloadEnd msgMarkExternalUnloadEnd = new MsgMarkExternalUnloadEnd();
                msgMarkExternalUnloadEnd.setRequestMessageHeader(requestMessageHeader);
                msgMarkExternalUnloadEnd.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgMarkExternalUnloadEndHandler.handleMessage(msgMarkExternalUnloadEnd,agentExecutive);
                break;
            // ID 2119 uses MsgGetTargetTablesX, distinct from the type used for 2019. ID 2120,
            // right after, has no case.
            case 2119:
                MsgGetTargetTablesXHandler msgGetTargetTablesXHandler = new MsgGetTargetTablesXHandler();
                MsgGetTargetTablesX msgGetTargetTablesX = new MsgGetTargetTablesX();
                msgGetTargetTablesX.setRequestMessageHeader(requestMessageHeader);
                msgGetTargetTablesX.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetTargetTablesXHandler.handleMessage(msgGetTargetTablesX,agentExecutive);
                break;
            // ID 2121 uses MsgGetTargetInfoX, distinct from the type used for 2021. IDs 2122
            // through 2204, after it, have no cases.
            case 2121:
                MsgGetTargetInfoXHandler msgGetTargetInfoXHandler = new MsgGetTargetInfoXHandler();
                MsgGetTargetInfoX msgGetTargetInfoX = new MsgGetTargetInfoX();
                msgGetTargetInfoX.setRequestMessageHeader(requestMessageHeader);
                msgGetTargetInfoX.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetTargetInfoXHandler.handleMessage(msgGetTargetInfoX,agentExecutive);
                break;
            // Unlike the other cases, the message and handler types here have no Msg prefix
            // (As400ReassignTable, As400ReassignTableHandler), while the local names still start
            // with msg. A search by type name for this ID must leave out the prefix. ID 3012 maps
            // to the separate MsgReassignTable types.
            case 2205:
                As400ReassignTableHandler msgAs400ReassignTableHandler = new As400ReassignTableHandler();
                As400ReassignTable msgAs400ReassignTable = new As400ReassignTable();
                msgAs400ReassignTable.setRequestMessageHeader(requestMessageHeader);
                msgAs400ReassignTable.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgAs400ReassignTableHandler.handleMessage(msgAs400ReassignTable,agentExecutive);
                break;
            // IDs 2206 and 2207, before this case, have no cases and reach default. From here to
            // 2214 the IDs run without a break.
            case 2208:
                MsgSetPartitionRefreshSqlHandler msgSetPartitionRefreshSqlHandler = new MsgSetPartitionRefreshSqlHandler();
                MsgSetPartitionRefreshSql msgSetPartitionRefreshSql = new MsgSetPartitionRefreshSql();
                msgSetPartitionRefreshSql.setRequestMessageHeader(requestMessageHeader);
                msgSetPartitionRefreshSql.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetPartitionRefreshSqlHandler.handleMessage(msgSetPartitionRefreshSql,agentExecutive);
                break;
            case 2209:
                MsgGetPartitionRefreshSqlHandler msgGetPartitionRefreshSqlHandler = new MsgGetPartitionRefreshSqlHandler();
                MsgGetPartitionRefreshSql msgGetPartitionRefreshSql = new MsgGetPartitionRefreshSql();
                msgGetPartitionRefreshSql.setRequestMessageHeader(requestMessageHeader);
                msgGetPartitionRefreshSql.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetPartitionRefreshSqlHandler.handleMessage(msgGetPartitionRefreshSql,agentExecutive);
                break;
            case 2210:
                MsgUpgradeMbcsHandler msgUpgradeMbcsHandler = new MsgUpgradeMbcsHandler();
                MsgUpgradeMbcs msgUpgradeMbcs = new MsgUpgradeMbcs();
                msgUpgradeMbcs.setRequestMessageHeader(requestMessageHeader);
                msgUpgradeMbcs.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgUpgradeMbcsHandler.handleMessage(msgUpgradeMbcs,agentExecutive);
                break;
            case 2211:
                MsgSetSubscriptionTemporalTypeHandler msgSetSubscriptionTemporalTypeHandler = new MsgSetSubscriptionTemporalTypeHandler();
                MsgSetSubscriptionTemporalType msgSetSubscriptionTemporalType = new MsgSetSubscriptionTemporalType();
                msgSetSubscriptionTemporalType.setRequestMessageHeader(requestMessageHeader);
                msgSetSubscriptionTemporalType.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetSubscriptionTemporalTypeHandler.handleMessage(msgSetSubscriptionTemporalType,agentExecutive);
                break;
            // IDs 2211 and 2212 are two separate cases.
            case 2212:
                MsgGetSubscriptionTemporalTypeHandler msgGetSubscriptionTemporalTypeHandler = new MsgGetSubscriptionTemporalTypeHandler();
                MsgGetSubscriptionTemporalType msgGetSubscriptionTemporalType = new MsgGetSubscriptionTemporalType();
                msgGetSubscriptionTemporalType.setRequestMessageHeader(requestMessageHeader);
                msgGetSubscriptionTemporalType.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSubscriptionTemporalTypeHandler.handleMessage(msgGetSubscriptionTemporalType,agentExecutive);
                break;
            case 2213:
                MsgSetRestServiceHandler msgSetRestServiceHandler = new MsgSetRestServiceHandler();
                MsgSetRestService msgSetRestService = new MsgSetRestService();
                msgSetRestService.setRequestMessageHeader(requestMessageHeader);
                msgSetRestService.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetRestServiceHandler.handleMessage(msgSetRestService,agentExecutive);
                break;
            // ID 2214 is the last ID of the 2000 block. IDs 2215 through 3000 have no cases and
            // reach default.
            case 2214:
                MsgGetRestServiceHandler msgGetRestServiceHandler = new MsgGetRestServiceHandler();
                MsgGetRestService msgGetRestService = new MsgGetRestService();
                msgGetRestService.setRequestMessageHeader(requestMessageHeader);
                msgGetRestService.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetRestServiceHandler.handleMessage(msgGetRestService,agentExecutive);
                break;
            // The first case of the 3000 block. IDs 3002 and 3003, right after it, have no cases
            // and reach default.
            case 3001:
                MsgGetSystemIdsHandler msgGetSystemIdsHandler = new MsgGetSystemIdsHandler();
                MsgGetSystemIds msgGetSystemIds = new MsgGetSystemIds();
                msgGetSystemIds.setRequestMessageHeader(requestMessageHeader);
                msgGetSystemIds.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSystemIdsHandler.handleMessage(msgGetSystemIds,agentExecutive);
                break;
            // ID 3004 and ID 3036 (MsgGetSrcTablesV520) are separate cases with separate types, so
            // each body format is read only by its own class.
            case 3004:
                MsgGetSrcTablesHandler msgGetSrcTablesHandler = new MsgGetSrcTablesHandler();
                MsgGetSrcTables msgGetSrcTables = new MsgGetSrcTables();
                msgGetSrcTables.setRequestMessageHeader(requestMessageHeader);
                msgGetSrcTables.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSrcTablesHandler.handleMessage(msgGetSrcTables,agentExecutive);
                break;
            // ID 3005 and ID 3038 (MsgGetTargetTablePropertiesV520) are separate cases with
            // separate types.
            case 3005:
                MsgGetTargetTablePropertiesHandler msgGetTargetTablePropertiesHandler = new MsgGetTargetTablePropertiesHandler();
                MsgGetTargetTableProperties msgGetTargetTableProperties = new MsgGetTargetTableProperties();
                msgGetTargetTableProperties.setRequestMessageHeader(requestMessageHeader);
                msgGetTargetTableProperties.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetTargetTablePropertiesHandler.handleMessage(msgGetTargetTableProperties,agentExecutive);
                break;
            // ID 3006 and ID 3037 (MsgAssignTableV520) are separate cases with separate types.
            case 3006:
                MsgAssignTableHandler msgAssignTableHandler = new MsgAssignTableHandler();
                MsgAssignTable msgAssignTable = new MsgAssignTable();
                msgAssignTable.setRequestMessageHeader(requestMessageHeader);
                msgAssignTable.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgAssignTableHandler.handleMessage(msgAssignTable,agentExecutive);
                break;
            case 3007:
                MsgGetSrcColAttrsHandler msgGetSrcColAttrsHandler = new MsgGetSrcColAttrsHandler();
                MsgGetSrcColAttrs msgGetSrcColAttrs = new MsgGetSrcColAttrs();
                msgGetSrcColAttrs.setRequestMessageHeader(requestMessageHeader);
                msgGetSrcColAttrs.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSrcColAttrsHandler.handleMessage(msgGetSrcColAttrs,agentExecutive);
                break;
            case 3008:
                MsgGetDatatypeMappingsHandler msgGetDatatypeMappingsHandler = new MsgGetDatatypeMappingsHandler();
                MsgGetDatatypeMappings msgGetDatatypeMappings = new MsgGetDatatypeMappings();
                msgGetDatatypeMappings.setRequestMessageHeader(requestMessageHeader);
                msgGetDatatypeMappings.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDatatypeMappingsHandler.handleMessage(msgGetDatatypeMappings,agentExecutive);
                break;
            // ID 3009 (MsgCreateTableSql) and ID 3010 (MsgGetCreateTableSql) are separate cases
            // with different types. ID 3047 uses yet another type, MsgGetCreateTempTableSql.
            case 3009:
                MsgCreateTableSqlHandler msgCreateTableSqlHandler = new MsgCreateTableSqlHandler();
                MsgCreateTableSql msgCreateTableSql = new MsgCreateTableSql();
                msgCreateTableSql.setRequestMessageHeader(requestMessageHeader);
                msgCreateTableSql.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgCreateTableSqlHandler.handleMessage(msgCreateTableSql,agentExecutive);
                break;
            case 3010:
                MsgGetCreateTableSqlHandler msgGetCreateTableSqlHandler = new MsgGetCreateTableSqlHandler();
                MsgGetCreateTableSql msgGetCreateTableSql = new MsgGetCreateTableSql();
                msgGetCreateTableSql.setRequestMessageHeader(requestMessageHeader);
                msgGetCreateTableSql.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetCreateTableSqlHandler.handleMessage(msgGetCreateTableSql,agentExecutive);
                break;
            // ID 3011 and ID 3115 (MsgXmlDeassign) are separate cases with separate types.
            case 3011:
                MsgDeassignTableHandler msgDeassignTableHandler = new MsgDeassignTableHandler();
                MsgDeassignTable msgDeassignTable = new MsgDeassignTable();
                msgDeassignTable.setRequestMessageHeader(requestMessageHeader);
                msgDeassignTable.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDeassignTableHandler.handleMessage(msgDeassignTable,agentExecutive);
                break;
            // ID 3012 uses MsgReassignTable. The unprefixed As400ReassignTable types belong to ID
            // 2205.
            case 3012:
                MsgReassignTableHandler msgReassignTableHandler = new MsgReassignTableHandler();
                MsgReassignTable msgReassignTable = new MsgReassignTable();
                msgReassignTable.setRequestMessageHeader(requestMessageHeader);
                msgReassignTable.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgReassignTableHandler.handleMessage(msgReassignTable,agentExecutive);
                break;
            // ID 3014, between this case and the next, has no case and reaches default.
            case 3013:
                MsgGetRowIdsHandler msgGetRowIdsHandler = new MsgGetRowIdsHandler();
                MsgGetRowIds msgGetRowIds = new MsgGetRowIds();
                msgGetRowIds.setRequestMessageHeader(requestMessageHeader);
                msgGetRowIds.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetRowIdsHandler.handleMessage(msgGetRowIds,agentExecutive);
                break;
            // The first ID after the gap at 3014. IDs run without a break from here to 3031.
            case 3015:
                MsgVerifyRowidHandler msgVerifyRowidHandler = new MsgVerifyRowidHandler();
                MsgVerifyRowid msgVerifyRowid = new MsgVerifyRowid();
                msgVerifyRowid.setRequestMessageHeader(requestMessageHeader);
                msgVerifyRowid.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgVerifyRowidHandler.handleMessage(msgVerifyRowid,agentExecutive);
                break;
            case 3016:
                MsgSetRowidHandler msgSetRowidHandler = new MsgSetRowidHandler();
                MsgSetRowid msgSetRowid = new MsgSetRowid();
                msgSetRowid.setRequestMessageHeader(requestMessageHeader);
                msgSetRowid.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetRowidHandler.handleMessage(msgSetRowid,agentExecutive);
                break;
            // IDs 3017 to 3021 are five separate cases, each with its own message class.
            case 3017:
                MsgGetMemberIdsHandler msgGetMemberIdsHandler = new MsgGetMemberIdsHandler();
                MsgGetMemberIds msgGetMemberIds = new MsgGetMemberIds();
                msgGetMemberIds.setRequestMessageHeader(requestMessageHeader);
                msgGetMemberIds.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetMemberIdsHandler.handleMessage(msgGetMemberIds,agentExecutive);
                break;
            case 3018:
                MsgVerifyMemberIdHandler msgVerifyMemberIdHandler = new MsgVerifyMemberIdHandler();
                MsgVerifyMemberId msgVerifyMemberId = new MsgVerifyMemberId();
                msgVerifyMemberId.setRequestMessageHeader(requestMessageHeader);
                msgVerifyMemberId.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgVerifyMemberIdHandler.handleMessage(msgVerifyMemberId,agentExecutive);
                break;
            case 3019:
                MsgAddMemberIdHandler msgAddMemberIdHandler = new MsgAddMemberIdHandler();
                MsgAddMemberId msgAddMemberId = new MsgAddMemberId();
                msgAddMemberId.setRequestMessageHeader(requestMessageHeader);
                msgAddMemberId.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgAddMemberIdHandler.handleMessage(msgAddMemberId,agentExecutive);
                break;
            case 3020:
                MsgDelMemberIdsHandler msgDelMemberIdsHandler = new MsgDelMemberIdsHandler();
                MsgDelMemberIds msgDelMemberIds = new MsgDelMemberIds();
                msgDelMemberIds.setRequestMessageHeader(requestMessageHeader);
                msgDelMemberIds.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDelMemberIdsHandler.handleMessage(msgDelMemberIds,agentExecutive);
                break;
            case 3021:
                MsgModMemberIdHandler msgModMemberIdHandler = new MsgModMemberIdHandler();
                MsgModMemberId msgModMemberId = new MsgModMemberId();
                msgModMemberId.setRequestMessageHeader(requestMessageHeader);
                msgModMemberId.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgModMemberIdHandler.handleMessage(msgModMemberId,agentExecutive);
                break;
            // ID 3022 and ID 3039 (MsgSetColMappingV520) are separate cases with separate types.
            case 3022:
                MsgSetColMappingHandler msgSetColMappingHandler = new MsgSetColMappingHandler();
                MsgSetColMapping msgSetColMapping = new MsgSetColMapping();
                msgSetColMapping.setRequestMessageHeader(requestMessageHeader);
                msgSetColMapping.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetColMappingHandler.handleMessage(msgSetColMapping,agentExecutive);
                break;
            case 3023:
                MsgDefineConstantsHandler msgDefineConstantsHandler = new MsgDefineConstantsHandler();
                MsgDefineConstants msgDefineConstants = new MsgDefineConstants();
                msgDefineConstants.setRequestMessageHeader(requestMessageHeader);
                msgDefineConstants.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDefineConstantsHandler.handleMessage(msgDefineConstants,agentExecutive);
                break;
            case 3024:
                MsgVerifyExpressionHandler msgVerifyExpressionHandler = new MsgVerifyExpressionHandler();
                MsgVerifyExpression msgVerifyExpression = new MsgVerifyExpression();
                msgVerifyExpression.setRequestMessageHeader(requestMessageHeader);
                msgVerifyExpression.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgVerifyExpressionHandler.handleMessage(msgVerifyExpression,agentExecutive);
                break;
            case 3025:
                MsgDefineDerivedExpressionHandler msgDefineDerivedExpressionHandler = new MsgDefineDerivedExpressionHandler();
                MsgDefineDerivedExpression msgDefineDerivedExpression = new MsgDefineDerivedExpression();
                msgDefineDerivedExpression.setRequestMessageHeader(requestMessageHeader);
                msgDefineDerivedExpression.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDefineDerivedExpressionHandler.handleMessage(msgDefineDerivedExpression,agentExecutive);
                break;
            // IDs 3026 to 3029 are four separate cases, each decoded by its own class.
            case 3026:
                MsgGetValueTranslationHandler msgGetValueTranslationHandler = new MsgGetValueTranslationHandler();
                MsgGetValueTranslation msgGetValueTranslation = new MsgGetValueTranslation();
                msgGetValueTranslation.setRequestMessageHeader(requestMessageHeader);
                msgGetValueTranslation.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetValueTranslationHandler.handleMessage(msgGetValueTranslation,agentExecutive);
                break;
            case 3027:
                MsgAddValueTranslationHandler msgAddValueTranslationHandler = new MsgAddValueTranslationHandler();
                MsgAddValueTranslation msgAddValueTranslation = new MsgAddValueTranslation();
                msgAddValueTranslation.setRequestMessageHeader(requestMessageHeader);
                msgAddValueTranslation.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgAddValueTranslationHandler.handleMessage(msgAddValueTranslation,agentExecutive);
                break;
            case 3028:
                MsgDelValueTranslationHandler msgDelValueTranslationHandler = new MsgDelValueTranslationHandler();
                MsgDelValueTranslation msgDelValueTranslation = new MsgDelValueTranslation();
                msgDelValueTranslation.setRequestMessageHeader(requestMessageHeader);
                msgDelValueTranslation.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDelValueTranslationHandler.handleMessage(msgDelValueTranslation,agentExecutive);
                break;
            case 3029:
                MsgModValueTranslationHandler msgModValueTranslationHandler = new MsgModValueTranslationHandler();
                MsgModValueTranslation msgModValueTranslation = new MsgModValueTranslation();
                msgModValueTranslation.setRequestMessageHeader(requestMessageHeader);
                msgModValueTranslation.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgModValueTranslationHandler.handleMessage(msgModValueTranslation,agentExecutive);
                break;
            case 3030:
                MsgGetUserExitHandler msgGetUserExitHandler = new MsgGetUserExitHandler();
                MsgGetUserExit msgGetUserExit = new MsgGetUserExit();
                msgGetUserExit.setRequestMessageHeader(requestMessageHeader);
                msgGetUserExit.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetUserExitHandler.handleMessage(msgGetUserExit,agentExecutive);
                break;
            // ID 3032, between this case and the next, has no case and reaches default.
            case 3031:
                MsgSetUserExitHandler msgSetUserExitHandler = new MsgSetUserExitHandler();
                MsgSetUserExit msgSetUserExit = new MsgSetUserExit();
                msgSetUserExit.setRequestMessageHeader(requestMessageHeader);
                msgSetUserExit.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetUserExitHandler.handleMessage(msgSetUserExit,agentExecutive);
                break;
            // The first ID after the gap at 3032. IDs run without a break from here to 3060.
            case 3033:
                MsgGetDestinationTableHandler msgGetDestinationTableHandler = new MsgGetDestinationTableHandler();
                MsgGetDestinationTable msgGetDestinationTable = new MsgGetDestinationTable();
                msgGetDestinationTable.setRequestMessageHeader(requestMessageHeader);
                msgGetDestinationTable.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDestinationTableHandler.handleMessage(msgGetDestinationTable,agentExecutive);
                break;
            case 3034:
                MsgCreateStoredProcedureTableImageHandler msgCreateStoredProcedureTableImageHandler = new MsgCreateStoredProcedureTableImageHandler();
                MsgCreateStoredProcedureTableImage msgCreateStoredProcedureTableImage = new MsgCreateStoredProcedureTableImage();
                msgCreateStoredProcedureTableImage.setRequestMessageHeader(requestMessageHeader);
                msgCreateStoredProcedureTableImage.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgCreateStoredProcedureTableImageHandler.handleMessage(msgCreateStoredProcedureTableImage,agentExecutive);
                break;
            // IDs 3035 to 3041 use types with a V520 suffix. Each has its own ID and class,
            // separate from the unsuffixed types that share a stem, such as 3004 and 3036.
            case 3035:
                MsgGetSuggestedScKeyColumnsV520Handler msgGetSuggestedScKeyColumnsV520Handler = new MsgGetSuggestedScKeyColumnsV520Handler();
                MsgGetSuggestedScKeyColumnsV520 msgGetSuggestedScKeyColumnsV520 = new MsgGetSuggestedScKeyColumnsV520();
                msgGetSuggestedScKeyColumnsV520.setRequestMessageHeader(requestMessageHeader);
                msgGetSuggestedScKeyColumnsV520.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSuggestedScKeyColumnsV520Handler.handleMessage(msgGetSuggestedScKeyColumnsV520,agentExecutive);
                break;
            case 3036:
                MsgGetSrcTablesV520Handler msgGetSrcTablesV520Handler = new MsgGetSrcTablesV520Handler();
                MsgGetSrcTablesV520 msgGetSrcTablesV520 = new MsgGetSrcTablesV520();
                msgGetSrcTablesV520.setRequestMessageHeader(requestMessageHeader);
                msgGetSrcTablesV520.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSrcTablesV520Handler.handleMessage(msgGetSrcTablesV520,agentExecutive);
                break;
            case 3037:
                MsgAssignTableV520Handler msgAssignTableV520Handler = new MsgAssignTableV520Handler();
                MsgAssignTableV520 msgAssignTableV520 = new MsgAssignTableV520();
                msgAssignTableV520.setRequestMessageHeader(requestMessageHeader);
                msgAssignTableV520.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgAssignTableV520Handler.handleMessage(msgAssignTableV520,agentExecutive);
                break;
            case 3038:
                MsgGetTargetTablePropertiesV520Handler msgGetTargetTablePropertiesV520Handler = new MsgGetTargetTablePropertiesV520Handler();
                MsgGetTargetTablePropertiesV520 msgGetTargetTablePropertiesV520 = new MsgGetTargetTablePropertiesV520();
                msgGetTargetTablePropertiesV520.setRequestMessageHeader(requestMessageHeader);
                msgGetTargetTablePropertiesV520.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetTargetTablePropertiesV520Handler.handleMessage(msgGetTargetTablePropertiesV520,agentExecutive);
                break;
            case 3039:
                MsgSetColMappingV520Handler msgSetColMappingV520Handler = new MsgSetColMappingV520Handler();
                MsgSetColMappingV520 msgSetColMappingV520 = new MsgSetColMappingV520();
                msgSetColMappingV520.setRequestMessageHeader(requestMessageHeader);
                msgSetColMappingV520.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetColMappingV520Handler.handleMessage(msgSetColMappingV520,agentExecutive);
                break;
            case 3040:
                MsgGetSqlV520Handler msgGetSqlV520Handler = new MsgGetSqlV520Handler();
                MsgGetSqlV520 msgGetSqlV520 = new MsgGetSqlV520();
                msgGetSqlV520.setRequestMessageHeader(requestMessageHeader);
                msgGetSqlV520.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSqlV520Handler.handleMessage(msgGetSqlV520,agentExecutive);
                break;
            case 3041:
                MsgSetSqlV520Handler msgSetSqlV520Handler = new MsgSetSqlV520Handler();
                MsgSetSqlV520 msgSetSqlV520 = new MsgSetSqlV520();
                msgSetSqlV520.setRequestMessageHeader(requestMessageHeader);
                msgSetSqlV520.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetSqlV520Handler.handleMessage(msgSetSqlV520,agentExecutive);
                break;
            // IDs 3042 to 3046 use types with a V530 suffix, each with its own ID and class.
            case 3042:
                MsgDeleteSystemIdV530Handler msgDeleteSystemIdV530Handler = new MsgDeleteSystemIdV530Handler();
                MsgDeleteSystemIdV530 msgDeleteSystemIdV530 = new MsgDeleteSystemIdV530();
                msgDeleteSystemIdV530.setRequestMessageHeader(requestMessageHeader);
                msgDeleteSystemIdV530.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgDeleteSystemIdV530Handler.handleMessage(msgDeleteSystemIdV530,agentExecutive);
                break;
            case 3043:
                MsgGetLatencyAlertsV530Handler msgGetLatencyAlertsV530Handler = new MsgGetLatencyAlertsV530Handler();
                MsgGetLatencyAlertsV530 msgGetLatencyAlertsV530 = new MsgGetLatencyAlertsV530();
                msgGetLatencyAlertsV530.setRequestMessageHeader(requestMessageHeader);
                msgGetLatencyAlertsV530.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetLatencyAlertsV530Handler.handleMessage(msgGetLatencyAlertsV530,agentExecutive);
                break;
            case 3044:
                MsgSetLatencyAlertsV530Handler msgSetLatencyAlertsV530Handler = new MsgSetLatencyAlertsV530Handler();
                MsgSetLatencyAlertsV530 msgSetLatencyAlertsV530 = new MsgSetLatencyAlertsV530();
                msgSetLatencyAlertsV530.setRequestMessageHeader(requestMessageHeader);
                msgSetLatencyAlertsV530.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetLatencyAlertsV530Handler.handleMessage(msgSetLatencyAlertsV530,agentExecutive);
                break;
            case 3045:
                MsgGetConflictResolutionInfoV530Handler msgGetConflictResolutionInfoV530Handler = new MsgGetConflictResolutionInfoV530Handler();
                MsgGetConflictResolutionInfoV530 msgGetConflictResolutionInfoV530 = new MsgGetConflictResolutionInfoV530();
                msgGetConflictResolutionInfoV530.setRequestMessageHeader(requestMessageHeader);
                msgGetConflictResolutionInfoV530.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetConflictResolutionInfoV530Handler.handleMessage(msgGetConflictResolutionInfoV530,agentExecutive);
                break;
            case 3046:
                MsgSetConflictResolutionInfoV530Handler msgSetConflictResolutionInfoV530Handler = new MsgSetConflictResolutionInfoV530Handler();
                MsgSetConflictResolutionInfoV530 msgSetConflictResolutionInfoV530 = new MsgSetConflictResolutionInfoV530();
                msgSetConflictResolutionInfoV530.setRequestMessageHeader(requestMessageHeader);
                msgSetConflictResolutionInfoV530.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetConflictResolutionInfoV530Handler.handleMessage(msgSetConflictResolutionInfoV530,agentExecutive);
                break;
            case 3047:
                MsgGetCreateTempTableSqlHandler msgGetCreateTempTableSqlHandler = new MsgGetCreateTempTableSqlHandler();
                MsgGetCreateTempTableSql msgGetCreateTempTableSql = new MsgGetCreateTempTableSql();
                msgGetCreateTempTableSql.setRequestMessageHeader(requestMessageHeader);
                msgGetCreateTempTableSql.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetCreateTempTableSqlHandler.handleMessage(msgGetCreateTempTableSql,agentExecutive);
                break;
            case 3048:
                MsgGetAssignedTableIndexHandler msgGetAssignedTableIndexHandler = new MsgGetAssignedTableIndexHandler();
                MsgGetAssignedTableIndex msgGetAssignedTableIndex = new MsgGetAssignedTableIndex();
                msgGetAssignedTableIndex.setRequestMessageHeader(requestMessageHeader);
                msgGetAssignedTableIndex.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetAssignedTableIndexHandler.handleMessage(msgGetAssignedTableIndex,agentExecutive);
                break;
            case 3049:
                MsgSetAssignedTableIndexHandler msgSetAssignedTableIndexHandler = new MsgSetAssignedTableIndexHandler();
                MsgSetAssignedTableIndex msgSetAssignedTableIndex = new MsgSetAssignedTableIndex();
                msgSetAssignedTableIndex.setRequestMessageHeader(requestMessageHeader);
                msgSetAssignedTableIndex.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetAssignedTableIndexHandler.handleMessage(msgSetAssignedTableIndex,agentExecutive);
                break;
            case 3050:
                MsgGetBookmarkHandler msgGetBookmarkHandler = new MsgGetBookmarkHandler();
                MsgGetBookmark msgGetBookmark = new MsgGetBookmark();
                msgGetBookmark.setRequestMessageHeader(requestMessageHeader);
                msgGetBookmark.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetBookmarkHandler.handleMessage(msgGetBookmark,agentExecutive);
                break;
            case 3051:
                MsgGetDatastageAssignmentTablesHandler msgGetDatastageAssignmentTablesHandler = new MsgGetDatastageAssignmentTablesHandler();
                MsgGetDatastageAssignmentTables msgGetDatastageAssignmentTables = new MsgGetDatastageAssignmentTables();
                msgGetDatastageAssignmentTables.setRequestMessageHeader(requestMessageHeader);
                msgGetDatastageAssignmentTables.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDatastageAssignmentTablesHandler.handleMessage(msgGetDatastageAssignmentTables,agentExecutive);
                break;
            // ID 3052 and ID 3056 (MsgGetDatastageSubscriptionPropertiesExtendable) are separate
            // cases with separate types.
            case 3052:
                MsgGetDatastageSubscriptionPropertiesHandler msgGetDatastageSubscriptionPropertiesHandler = new MsgGetDatastageSubscriptionPropertiesHandler();
                MsgGetDatastageSubscriptionProperties msgGetDatastageSubscriptionProperties = new MsgGetDatastageSubscriptionProperties();
                msgGetDatastageSubscriptionProperties.setRequestMessageHeader(requestMessageHeader);
                msgGetDatastageSubscriptionProperties.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDatastageSubscriptionPropertiesHandler.handleMessage(msgGetDatastageSubscriptionProperties,agentExecutive);
                break;
            // ID 3053 and ID 3057 (MsgSetDatastageSubscriptionPropertiesExtendable) are separate
            // cases with separate types.
            case 3053:
                MsgSetDatastageSubscriptionPropertiesHandler msgSetDatastageSubscriptionPropertiesHandler = new MsgSetDatastageSubscriptionPropertiesHandler();
                MsgSetDatastageSubscriptionProperties msgSetDatastageSubscriptionProperties = new MsgSetDatastageSubscriptionProperties();
                msgSetDatastageSubscriptionProperties.setRequestMessageHeader(requestMessageHeader);
                msgSetDatastageSubscriptionProperties.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetDatastageSubscriptionPropertiesHandler.handleMessage(msgSetDatastageSubscriptionProperties,agentExecutive);
                break;
            case 3054:
                MsgGetSubscriptionUserExitPropertiesHandler msgGetSubscriptionUserExitPropertiesHandler = new MsgGetSubscriptionUserExitPropertiesHandler();
                MsgGetSubscriptionUserExitProperties msgGetSubscriptionUserExitProperties = new MsgGetSubscriptionUserExitProperties();
                msgGetSubscriptionUserExitProperties.setRequestMessageHeader(requestMessageHeader);
                msgGetSubscriptionUserExitProperties.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSubscriptionUserExitPropertiesHandler.handleMessage(msgGetSubscriptionUserExitProperties,agentExecutive);
                break;
            case 3055:
                MsgSetSubscriptionUserExitPropertiesHandler msgSetSubscriptionUserExitPropertiesHandler = new MsgSetSubscriptionUserExitPropertiesHandler();
                MsgSetSubscriptionUserExitProperties msgSetSubscriptionUserExitProperties = new MsgSetSubscriptionUserExitProperties();
                msgSetSubscriptionUserExitProperties.setRequestMessageHeader(requestMessageHeader);
                msgSetSubscriptionUserExitProperties.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetSubscriptionUserExitPropertiesHandler.handleMessage(msgSetSubscriptionUserExitProperties,agentExecutive);
                break;
            case 3056:
                MsgGetDatastageSubscriptionPropertiesExtendableHandler msgGetDatastageSubscriptionPropertiesExtendableHandler = new MsgGetDatastageSubscriptionPropertiesExtendableHandler();
                MsgGetDatastageSubscriptionPropertiesExtendable msgGetDatastageSubscriptionPropertiesExtendable = new MsgGetDatastageSubscriptionPropertiesExtendable();
                msgGetDatastageSubscriptionPropertiesExtendable.setRequestMessageHeader(requestMessageHeader);
                msgGetDatastageSubscriptionPropertiesExtendable.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetDatastageSubscriptionPropertiesExtendableHandler.handleMessage(msgGetDatastageSubscriptionPropertiesExtendable,agentExecutive);
                break;
            case 3057:
                MsgSetDatastageSubscriptionPropertiesExtendableHandler msgSetDatastageSubscriptionPropertiesExtendableHandler = new MsgSetDatastageSubscriptionPropertiesExtendableHandler();
                MsgSetDatastageSubscriptionPropertiesExtendable msgSetDatastageSubscriptionPropertiesExtendable = new MsgSetDatastageSubscriptionPropertiesExtendable();
                msgSetDatastageSubscriptionPropertiesExtendable.setRequestMessageHeader(requestMessageHeader);
                msgSetDatastageSubscriptionPropertiesExtendable.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetDatastageSubscriptionPropertiesExtendableHandler.handleMessage(msgSetDatastageSubscriptionPropertiesExtendable,agentExecutive);
                break;
            case 3058:
                MsgGetTargetColumnEncodingsHandler msgGetTargetColumnEncodingsHandler = new MsgGetTargetColumnEncodingsHandler();
                MsgGetTargetColumnEncodings msgGetTargetColumnEncodings = new MsgGetTargetColumnEncodings();
                msgGetTargetColumnEncodings.setRequestMessageHeader(requestMessageHeader);
                msgGetTargetColumnEncodings.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetTargetColumnEncodingsHandler.handleMessage(msgGetTargetColumnEncodings,agentExecutive);
                break;
            case 3059:
                MsgSetTargetColumnEncodingsHandler msgSetTargetColumnEncodingsHandler = new MsgSetTargetColumnEncodingsHandler();
                MsgSetTargetColumnEncodings msgSetTargetColumnEncodings = new MsgSetTargetColumnEncodings();
                msgSetTargetColumnEncodings.setRequestMessageHeader(requestMessageHeader);
                msgSetTargetColumnEncodings.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetTargetColumnEncodingsHandler.handleMessage(msgSetTargetColumnEncodings,agentExecutive);
                break;
            // ID 3060 closes a run of cases. IDs 3061 and 3062, right after it, have no cases and
            // reach default.
            case 3060:
                MsgChangeAssignTypeHandler msgChangeAssignTypeHandler = new MsgChangeAssignTypeHandler();
                MsgChangeAssignType msgChangeAssignType = new MsgChangeAssignType();
                msgChangeAssignType.setRequestMessageHeader(requestMessageHeader);
                msgChangeAssignType.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgChangeAssignTypeHandler.handleMessage(msgChangeAssignType,agentExecutive);
                break;
            // The first ID after the gap 3061–3062. IDs run without a break from here to 3068.
            case 3063:
                MsgGetSubscriptionFastApplyHandler msgGetSubscriptionFastApplyHandler = new MsgGetSubscriptionFastApplyHandler();
                MsgGetSubscriptionFastApply msgGetSubscriptionFastApply = new MsgGetSubscriptionFastApply();
                msgGetSubscriptionFastApply.setRequestMessageHeader(requestMessageHeader);
                msgGetSubscriptionFastApply.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSubscriptionFastApplyHandler.handleMessage(msgGetSubscriptionFastApply,agentExecutive);
                break;
            case 3064:
                MsgSetSubscriptionFastApplyHandler msgSetSubscriptionFastApplyHandler = new MsgSetSubscriptionFastApplyHandler();
                MsgSetSubscriptionFastApply msgSetSubscriptionFastApply = new MsgSetSubscriptionFastApply();
                msgSetSubscriptionFastApply.setRequestMessageHeader(requestMessageHeader);
                msgSetSubscriptionFastApply.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetSubscriptionFastApplyHandler.handleMessage(msgSetSubscriptionFastApply,agentExecutive);
                break;
            case 3065:
                MsgGetTargetRestServiceHandler msgGetTargetRestServiceHandler = new MsgGetTargetRestServiceHandler();
                MsgGetTargetRestService msgGetTargetRestService = new MsgGetTargetRestService();
                msgGetTargetRestService.setRequestMessageHeader(requestMessageHeader);
                msgGetTargetRestService.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetTargetRestServiceHandler.handleMessage(msgGetTargetRestService,agentExecutive);
                break;
            case 3066:
                MsgSetTargetRestServiceHandler msgSetTargetRestServiceHandler = new MsgSetTargetRestServiceHandler();
                MsgSetTargetRestService msgSetTargetRestService = new MsgSetTargetRestService();
                msgSetTargetRestService.setRequestMessageHeader(requestMessageHeader);
                msgSetTargetRestService.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetTargetRestServiceHandler.handleMessage(msgSetTargetRestService,agentExecutive);
                break;
            case 3067:
                MsgGetSrcKeyColumnHandler msgGetSrcKeyColumnHandler = new MsgGetSrcKeyColumnHandler();
                MsgGetSrcKeyColumn msgGetSrcKeyColumn = new MsgGetSrcKeyColumn();
                msgGetSrcKeyColumn.setRequestMessageHeader(requestMessageHeader);
                msgGetSrcKeyColumn.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgGetSrcKeyColumnHandler.handleMessage(msgGetSrcKeyColumn,agentExecutive);
                break;
            // IDs 3069 through 3100, between this case and the next, have no cases and reach
            // default.
            case 3068:
                MsgSetSrcKeyColumnHandler msgSetSrcKeyColumnHandler = new MsgSetSrcKeyColumnHandler();
                MsgSetSrcKeyColumn msgSetSrcKeyColumn = new MsgSetSrcKeyColumn();
                msgSetSrcKeyColumn.setRequestMessageHeader(requestMessageHeader);
                msgSetSrcKeyColumn.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetSrcKeyColumnHandler.handleMessage(msgSetSrcKeyColumn,agentExecutive);
                break;
            // The first case of the Xml-named run. IDs 3101 to 3103 have cases. IDs 3104 to 3106,
            // after them, do not.
            case 3101:
                MsgXmlGetMapFileHandler msgXmlGetMapFileHandler = new MsgXmlGetMapFileHandler();
                MsgXmlGetMapFile msgXmlGetMapFile = new MsgXmlGetMapFile();
                msgXmlGetMapFile.setRequestMessageHeader(requestMessageHeader);
                msgXmlGetMapFile.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlGetMapFileHandler.handleMessage(msgXmlGetMapFile,agentExecutive);
                break;
            case 3102:
                MsgXmlSetMapFileHandler msgXmlSetMapFileHandler = new MsgXmlSetMapFileHandler();
                MsgXmlSetMapFile msgXmlSetMapFile = new MsgXmlSetMapFile();
                msgXmlSetMapFile.setRequestMessageHeader(requestMessageHeader);
                msgXmlSetMapFile.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlSetMapFileHandler.handleMessage(msgXmlSetMapFile,agentExecutive);
                break;
            case 3103:
                MsgXmlDeleteMapFileHandler msgXmlDeleteMapFileHandler = new MsgXmlDeleteMapFileHandler();
                MsgXmlDeleteMapFile msgXmlDeleteMapFile = new MsgXmlDeleteMapFile();
                msgXmlDeleteMapFile.setRequestMessageHeader(requestMessageHeader);
                msgXmlDeleteMapFile.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlDeleteMapFileHandler.handleMessage(msgXmlDeleteMapFile,agentExecutive);
                break;
            // The first ID after the gap 3104–3106. IDs run without a break from here to 3112.
            case 3107:
                MsgXmlGetQueueConnHandler msgXmlGetQueueConnHandler = new MsgXmlGetQueueConnHandler();
                MsgXmlGetQueueConn msgXmlGetQueueConn = new MsgXmlGetQueueConn();
                msgXmlGetQueueConn.setRequestMessageHeader(requestMessageHeader);
                msgXmlGetQueueConn.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlGetQueueConnHandler.handleMessage(msgXmlGetQueueConn,agentExecutive);
                break;
            // This ID sits among Xml-named types, but its types are MsgSetQueueConn and
            // MsgSetQueueConnHandler, with no Xml in the name. A search for an Xml-prefixed setter
            // of this kind will not find it.
            case 3108:
                MsgSetQueueConnHandler msgSetQueueConnHandler = new MsgSetQueueConnHandler();
                MsgSetQueueConn msgSetQueueConn = new MsgSetQueueConn();
                msgSetQueueConn.setRequestMessageHeader(requestMessageHeader);
                msgSetQueueConn.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgSetQueueConnHandler.handleMessage(msgSetQueueConn,agentExecutive);
                break;
            case 3109:
                MsgXmlDeleteQueueConnHandler msgXmlDeleteQueueConnHandler = new MsgXmlDeleteQueueConnHandler();
                MsgXmlDeleteQueueConn msgXmlDeleteQueueConn = new MsgXmlDeleteQueueConn();
                msgXmlDeleteQueueConn.setRequestMessageHeader(requestMessageHeader);
                msgXmlDeleteQueueConn.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlDeleteQueueConnHandler.handleMessage(msgXmlDeleteQueueConn,agentExecutive);
                break;
            case 3110:
                MsgXmlGetMsgQueueHandler msgXmlGetMsgQueueHandler = new MsgXmlGetMsgQueueHandler();
                MsgXmlGetMsgQueue msgXmlGetMsgQueue = new MsgXmlGetMsgQueue();
                msgXmlGetMsgQueue.setRequestMessageHeader(requestMessageHeader);
                msgXmlGetMsgQueue.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlGetMsgQueueHandler.handleMessage(msgXmlGetMsgQueue,agentExecutive);
                break;
            case 3111:
                MsgXmlSetMsgQueueHandler msgXmlSetMsgQueueHandler = new MsgXmlSetMsgQueueHandler();
                MsgXmlSetMsgQueue msgXmlSetMsgQueue = new MsgXmlSetMsgQueue();
                msgXmlSetMsgQueue.setRequestMessageHeader(requestMessageHeader);
                msgXmlSetMsgQueue.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlSetMsgQueueHandler.handleMessage(msgXmlSetMsgQueue,agentExecutive);
                break;
            // IDs 3113 and 3114, between this case and the next, have no cases and reach default.
            case 3112:
                MsgXmlDeleteMsgQueueHandler msgXmlDeleteMsgQueueHandler = new MsgXmlDeleteMsgQueueHandler();
                MsgXmlDeleteMsgQueue msgXmlDeleteMsgQueue = new MsgXmlDeleteMsgQueue();
                msgXmlDeleteMsgQueue.setRequestMessageHeader(requestMessageHeader);
                msgXmlDeleteMsgQueue.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlDeleteMsgQueueHandler.handleMessage(msgXmlDeleteMsgQueue,agentExecutive);
                break;
            // IDs 3116 through 3121, after this case, have no cases and reach default.
            case 3115:
                MsgXmlDeassignHandler msgXmlDeassignHandler = new MsgXmlDeassignHandler();
                MsgXmlDeassign msgXmlDeassign = new MsgXmlDeassign();
                msgXmlDeassign.setRequestMessageHeader(requestMessageHeader);
                msgXmlDeassign.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlDeassignHandler.handleMessage(msgXmlDeassign,agentExecutive);
                break;
            // The first ID after the gap 3116–3121. IDs run without a break from here to 3135.
            case 3122:
                MsgXmlGetAssignTsesHandler msgXmlGetAssignTsesHandler = new MsgXmlGetAssignTsesHandler();
                MsgXmlGetAssignTses msgXmlGetAssignTses = new MsgXmlGetAssignTses();
                msgXmlGetAssignTses.setRequestMessageHeader(requestMessageHeader);
                msgXmlGetAssignTses.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlGetAssignTsesHandler.handleMessage(msgXmlGetAssignTses,agentExecutive);
                break;
            case 3123:
                MsgXmlSetAssignTsesHandler msgXmlSetAssignTsesHandler = new MsgXmlSetAssignTsesHandler();
                MsgXmlSetAssignTses msgXmlSetAssignTses = new MsgXmlSetAssignTses();
                msgXmlSetAssignTses.setRequestMessageHeader(requestMessageHeader);
                msgXmlSetAssignTses.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlSetAssignTsesHandler.handleMessage(msgXmlSetAssignTses,agentExecutive);
                break;
            case 3124:
                MsgXmlGetUserExitsHandler msgXmlGetUserExitsHandler = new MsgXmlGetUserExitsHandler();
                MsgXmlGetUserExits msgXmlGetUserExits = new MsgXmlGetUserExits();
                msgXmlGetUserExits.setRequestMessageHeader(requestMessageHeader);
                msgXmlGetUserExits.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlGetUserExitsHandler.handleMessage(msgXmlGetUserExits,agentExecutive);
                break;
            case 3125:
                MsgXmlSetUserExitsHandler msgXmlSetUserExitsHandler = new MsgXmlSetUserExitsHandler();
                MsgXmlSetUserExits msgXmlSetUserExits = new MsgXmlSetUserExits();
                msgXmlSetUserExits.setRequestMessageHeader(requestMessageHeader);
                msgXmlSetUserExits.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlSetUserExitsHandler.handleMessage(msgXmlSetUserExits,agentExecutive);
                break;
            case 3126:
                MsgXmlGetStagedbUrlHandler msgXmlGetStagedbUrlHandler = new MsgXmlGetStagedbUrlHandler();
                MsgXmlGetStagedbUrl msgXmlGetStagedbUrl = new MsgXmlGetStagedbUrl();
                msgXmlGetStagedbUrl.setRequestMessageHeader(requestMessageHeader);
                msgXmlGetStagedbUrl.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlGetStagedbUrlHandler.handleMessage(msgXmlGetStagedbUrl,agentExecutive);
                break;
            case 3127:
                MsgXmlGetAssignmentsTsesHandler msgXmlGetAssignmentsTsesHandler = new MsgXmlGetAssignmentsTsesHandler();
                MsgXmlGetAssignmentsTses msgXmlGetAssignmentsTses = new MsgXmlGetAssignmentsTses();
                msgXmlGetAssignmentsTses.setRequestMessageHeader(requestMessageHeader);
                msgXmlGetAssignmentsTses.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlGetAssignmentsTsesHandler.handleMessage(msgXmlGetAssignmentsTses,agentExecutive);
                break;
            case 3128:
                MsgXmlValidateMessageHandler msgXmlValidateMessageHandler = new MsgXmlValidateMessageHandler();
                MsgXmlValidateMessage msgXmlValidateMessage = new MsgXmlValidateMessage();
                msgXmlValidateMessage.setRequestMessageHeader(requestMessageHeader);
                msgXmlValidateMessage.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlValidateMessageHandler.handleMessage(msgXmlValidateMessage,agentExecutive);
                break;
            case 3129:
                MsgXmlGetJdbcConnectionsHandler msgXmlGetJdbcConnectionsHandler = new MsgXmlGetJdbcConnectionsHandler();
                MsgXmlGetJdbcConnections msgXmlGetJdbcConnections = new MsgXmlGetJdbcConnections();
                msgXmlGetJdbcConnections.setRequestMessageHeader(requestMessageHeader);
                msgXmlGetJdbcConnections.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlGetJdbcConnectionsHandler.handleMessage(msgXmlGetJdbcConnections,agentExecutive);
                break;
            // IDs 3130 to 3132 use Xml-prefixed types that are separate from the types for 1018,
            // 1019 and 1021.
            case 3130:
                MsgXmlGetDbUsersHandler msgXmlGetDbUsersHandler = new MsgXmlGetDbUsersHandler();
                MsgXmlGetDbUsers msgXmlGetDbUsers = new MsgXmlGetDbUsers();
                msgXmlGetDbUsers.setRequestMessageHeader(requestMessageHeader);
                msgXmlGetDbUsers.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlGetDbUsersHandler.handleMessage(msgXmlGetDbUsers,agentExecutive);
                break;
            case 3131:
                MsgXmlGetDbTablesHandler msgXmlGetDbTablesHandler = new MsgXmlGetDbTablesHandler();
                MsgXmlGetDbTables msgXmlGetDbTables = new MsgXmlGetDbTables();
                msgXmlGetDbTables.setRequestMessageHeader(requestMessageHeader);
                msgXmlGetDbTables.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlGetDbTablesHandler.handleMessage(msgXmlGetDbTables,agentExecutive);
                break;
            case 3132:
                MsgXmlGetDbColumnsHandler msgXmlGetDbColumnsHandler = new MsgXmlGetDbColumnsHandler();
                MsgXmlGetDbColumns msgXmlGetDbColumns = new MsgXmlGetDbColumns();
                msgXmlGetDbColumns.setRequestMessageHeader(requestMessageHeader);
                msgXmlGetDbColumns.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlGetDbColumnsHandler.handleMessage(msgXmlGetDbColumns,agentExecutive);
                break;
            case 3133:
                MsgXmlTestMessageDestinationHandler msgXmlTestMessageDestinationHandler = new MsgXmlTestMessageDestinationHandler();
                MsgXmlTestMessageDestination msgXmlTestMessageDestination = new MsgXmlTestMessageDestination();
                msgXmlTestMessageDestination.setRequestMessageHeader(requestMessageHeader);
                msgXmlTestMessageDestination.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlTestMessageDestinationHandler.handleMessage(msgXmlTestMessageDestination,agentExecutive);
                break;
            case 3134:
                MsgXmlGetSelectColumnsHandler msgXmlGetSelectColumnsHandler = new MsgXmlGetSelectColumnsHandler();
                MsgXmlGetSelectColumns msgXmlGetSelectColumns = new MsgXmlGetSelectColumns();
                msgXmlGetSelectColumns.setRequestMessageHeader(requestMessageHeader);
                msgXmlGetSelectColumns.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlGetSelectColumnsHandler.handleMessage(msgXmlGetSelectColumns,agentExecutive);
                break;
            // ID 3135 is the last ID of the 3000 block. IDs 3136 through 4999 have no cases and
            // reach default.
            case 3135:
                MsgXmlRenameMessageDestinationHandler msgXmlRenameMessageDestinationHandler = new MsgXmlRenameMessageDestinationHandler();
                MsgXmlRenameMessageDestination msgXmlRenameMessageDestination = new MsgXmlRenameMessageDestination();
                msgXmlRenameMessageDestination.setRequestMessageHeader(requestMessageHeader);
                msgXmlRenameMessageDestination.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgXmlRenameMessageDestinationHandler.handleMessage(msgXmlRenameMessageDestination,agentExecutive);
                break;
            // ID 5000 is the only ID above the 3000 block. Every ID above 5000 reaches default.
            case 5000:
                MsgTsjavaToolsHandler msgTsjavaToolsHandler = new MsgTsjavaToolsHandler();
                MsgTsjavaTools msgTsjavaTools = new MsgTsjavaTools();
                msgTsjavaTools.setRequestMessageHeader(requestMessageHeader);
                msgTsjavaTools.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
                msgTsjavaToolsHandler.handleMessage(msgTsjavaTools,agentExecutive);
                break;
            // Reached for any ID without a case, for example 1025, 2120 or 4000. Nothing is
            // created and nothing is read from is, so this request's body, if it has one, is still
            // unread in the stream when the method returns false. createErrorReply has no case for
            // these IDs either, so a caller that answers a false result with createErrorReply for
            // the same ID will get a NecessityException rather than a reply.
            default:
                status = false;
        }
        
        // True only after a case ran its handler without an exception. False only from default.
        return status;        
    }
    
    /**
     * Creates the error reply for the given message ID using the
     * matching message handler.
     * 
     * @param messageId The message ID.
     * @param localizedError The localized error text.
     * @return The error reply message.
     * @exception NecessityException The message ID is unknown.
     */
    
    public static EaMessage createErrorReply(int messageId, String localizedError){

        // No message is read here; only a handler is created, and its createErrorReply builds the
        // reply from the localized text. Each case returns directly, so no break is needed and
        // nothing can fall through. There is no default branch: an ID without a case leaves the
        // switch and reaches the throw at the end. The same one-scope rule for locals applies here
        // as in handleMessage, so each local keeps a name unique within this switch.
        switch(messageId) {
            
            // Traced for ID 1001: a new MsgStartupHandler is built and its
            // createErrorReply(localizedError) result is returned. The handler is not given the
            // executive, a stream or a header here, so the reply depends only on the handler type
            // and the text passed in.
            case 1001:
                MsgStartupHandler msgStartupHandler = new MsgStartupHandler();
                return msgStartupHandler.createErrorReply(localizedError);
            // Each case creates a new handler, just as handleMessage does, so no handler instance
            // links an error reply to an earlier handleMessage call for the same ID.
            case 1002:
                MsgShutdownHandler msgShutdownHandler = new MsgShutdownHandler();
                return msgShutdownHandler.createErrorReply(localizedError);
            case 1003:
                MsgSetLocaleHandler msgSetLocaleHandler = new MsgSetLocaleHandler();
                return msgSetLocaleHandler.createErrorReply(localizedError);
            // ID 1004 traced: a new MsgConnectDbHandler is built and its error reply for
            // localizedError is returned at once.
            case 1004:
                MsgConnectDbHandler msgConnectDbHandler = new MsgConnectDbHandler();
                return msgConnectDbHandler.createErrorReply(localizedError);
            case 1005:
                MsgDisconnectDbHandler msgDisconnectDbHandler = new MsgDisconnectDbHandler();
                return msgDisconnectDbHandler.createErrorReply(localizedError);
            case 1006:
                MsgGetSystemParametersHandler msgGetSystemParametersHandler = new MsgGetSystemParametersHandler();
                return msgGetSystemParametersHandler.createErrorReply(localizedError);
            case 1007:
                MsgModifySystemParametersHandler msgModifySystemParametersHandler = new MsgModifySystemParametersHandler();
                return msgModifySystemParametersHandler.createErrorReply(localizedError);
            case 1008:
                MsgDeleteSystemParametersHandler msgDeleteSystemParametersHandler = new MsgDeleteSystemParametersHandler();
                return msgDeleteSystemParametersHandler.createErrorReply(localizedError);
            case 1009:
                MsgAddSystemParametersHandler msgAddSystemParametersHandler = new MsgAddSystemParametersHandler();
                return msgAddSystemParametersHandler.createErrorReply(localizedError);
            case 1010:
                MsgGetFeaturesHandler msgGetFeaturesHandler = new MsgGetFeaturesHandler();
                return msgGetFeaturesHandler.createErrorReply(localizedError);
            case 1011:
                MsgGetFeatureByValueHandler msgGetFeatureByValueHandler = new MsgGetFeatureByValueHandler();
                return msgGetFeatureByValueHandler.createErrorReply(localizedError);
            case 1012:
                MsgGetFeatureSidHandler msgGetFeatureSidHandler = new MsgGetFeatureSidHandler();
                return msgGetFeatureSidHandler.createErrorReply(localizedError);
            case 1013:
                MsgGetVersionTagHandler msgGetVersionTagHandler = new MsgGetVersionTagHandler();
                return msgGetVersionTagHandler.createErrorReply(localizedError);
            case 1014:
                MsgGetEventMessagesHandler msgGetEventMessagesHandler = new MsgGetEventMessagesHandler();
                return msgGetEventMessagesHandler.createErrorReply(localizedError);
            case 1015:
                MsgClearEventLogHandler msgClearEventLogHandler = new MsgClearEventLogHandler();
                return msgClearEventLogHandler.createErrorReply(localizedError);
            case 1016:
                MsgGroupmsgTypeHandler msgGroupmsgTypeHandler = new MsgGroupmsgTypeHandler();
                return msgGroupmsgTypeHandler.createErrorReply(localizedError);
            case 1017:
                MsgGetDatabasesHandler msgGetDatabasesHandler = new MsgGetDatabasesHandler();
                return msgGetDatabasesHandler.createErrorReply(localizedError);
            case 1018:
                MsgGetDbUsersHandler msgGetDbUsersHandler = new MsgGetDbUsersHandler();
                return msgGetDbUsersHandler.createErrorReply(localizedError);
            case 1019:
                MsgGetDbTablesHandler msgGetDbTablesHandler = new MsgGetDbTablesHandler();
                return msgGetDbTablesHandler.createErrorReply(localizedError);
            case 1020:
                MsgToggleTraceHandler msgToggleTraceHandler = new MsgToggleTraceHandler();
                return msgToggleTraceHandler.createErrorReply(localizedError);
            case 1021:
                MsgGetDbColumnsHandler msgGetDbColumnsHandler = new MsgGetDbColumnsHandler();
                return msgGetDbColumnsHandler.createErrorReply(localizedError);
            case 1022:
                MsgGetNativeDatatypesHandler msgGetNativeDatatypesHandler = new MsgGetNativeDatatypesHandler();
                return msgGetNativeDatatypesHandler.createErrorReply(localizedError);
            case 1023:
                MsgGetTsDatatypeMappingsHandler msgGetTsDatatypeMappingsHandler = new MsgGetTsDatatypeMappingsHandler();
                return msgGetTsDatatypeMappingsHandler.createErrorReply(localizedError);
            // ID 1025, between this case and the next, has no case here either, so
            // createErrorReply(1025, ...) reaches the throw at the end.
            case 1024:
                MsgGetUniqueIndexesHandler msgGetUniqueIndexesHandler = new MsgGetUniqueIndexesHandler();
                return msgGetUniqueIndexesHandler.createErrorReply(localizedError);
            case 1026:
                MsgGetAlarmZonesHandler msgGetAlarmZonesHandler = new MsgGetAlarmZonesHandler();
                return msgGetAlarmZonesHandler.createErrorReply(localizedError);
            case 1027:
                MsgGetAlarmCatalogHandler msgGetAlarmCatalogHandler = new MsgGetAlarmCatalogHandler();
                return msgGetAlarmCatalogHandler.createErrorReply(localizedError);
            case 1028:
                MsgGetAlertsHandler msgGetAlertsHandler = new MsgGetAlertsHandler();
                return msgGetAlertsHandler.createErrorReply(localizedError);
            case 1029:
                MsgUpdateAlertsHandler msgUpdateAlertsHandler = new MsgUpdateAlertsHandler();
                return msgUpdateAlertsHandler.createErrorReply(localizedError);
            case 1030:
                MsgDeleteAlertsHandler msgDeleteAlertsHandler = new MsgDeleteAlertsHandler();
                return msgDeleteAlertsHandler.createErrorReply(localizedError);
            case 1031:
                MsgGetFilterAlarmsHandler msgGetFilterAlarmsHandler = new MsgGetFilterAlarmsHandler();
                return msgGetFilterAlarmsHandler.createErrorReply(localizedError);
            case 1032:
                MsgSetFilterAlarmsHandler msgSetFilterAlarmsHandler = new MsgSetFilterAlarmsHandler();
                return msgSetFilterAlarmsHandler.createErrorReply(localizedError);
            // IDs 1034 to 1037, between this case and the next, have no cases and reach the throw.
            case 1033:
                MsgRemoveFilterAlarmsHandler msgRemoveFilterAlarmsHandler = new MsgRemoveFilterAlarmsHandler();
                return msgRemoveFilterAlarmsHandler.createErrorReply(localizedError);
            case 1038:
                MsgGetDbTableIndexColumnsHandler msgGetDbTableIndexColumnsHandler = new MsgGetDbTableIndexColumnsHandler();
                return msgGetDbTableIndexColumnsHandler.createErrorReply(localizedError);
            case 1039:
                MsgSetUiFeaturesHandler msgSetUiFeaturesHandler = new MsgSetUiFeaturesHandler();
                return msgSetUiFeaturesHandler.createErrorReply(localizedError);
            case 1040:
                MsgGetEventsHandler msgGetEventsHandler = new MsgGetEventsHandler();
                return msgGetEventsHandler.createErrorReply(localizedError);
            case 1041:
                MsgGetEventDetailHandler msgGetEventDetailHandler = new MsgGetEventDetailHandler();
                return msgGetEventDetailHandler.createErrorReply(localizedError);
            case 1042:
                MsgClearEventsHandler msgClearEventsHandler = new MsgClearEventsHandler();
                return msgClearEventsHandler.createErrorReply(localizedError);
            case 1043:
                MsgCollectDiagnosticsHandler msgCollectDiagnosticsHandler = new MsgCollectDiagnosticsHandler();
                return msgCollectDiagnosticsHandler.createErrorReply(localizedError);
            case 1044:
                MsgTransferFileHandler msgTransferFileHandler = new MsgTransferFileHandler();
                return msgTransferFileHandler.createErrorReply(localizedError);
            case 1045:
                MsgTransferFileCompleteHandler msgTransferFileCompleteHandler = new MsgTransferFileCompleteHandler();
                return msgTransferFileCompleteHandler.createErrorReply(localizedError);
            case 1046:
                MsgGetSubscriptionLocksHandler msgGetSubscriptionLocksHandler = new MsgGetSubscriptionLocksHandler();
                return msgGetSubscriptionLocksHandler.createErrorReply(localizedError);
            case 1047:
                MsgSetSubscriptionLockHandler msgSetSubscriptionLockHandler = new MsgSetSubscriptionLockHandler();
                return msgSetSubscriptionLockHandler.createErrorReply(localizedError);
            case 1048:
                MsgGetSubscriptionLockHistoryHandler msgGetSubscriptionLockHistoryHandler = new MsgGetSubscriptionLockHistoryHandler();
                return msgGetSubscriptionLockHistoryHandler.createErrorReply(localizedError);
            case 1049:
                MsgCollectDiagnosticsFullHandler msgCollectDiagnosticsFullHandler = new MsgCollectDiagnosticsFullHandler();
                return msgCollectDiagnosticsFullHandler.createErrorReply(localizedError);
            case 1050:
                MsgVerifyPartitionRefreshSqlHandler msgVerifyPartitionRefreshSqlHandler = new MsgVerifyPartitionRefreshSqlHandler();
                return msgVerifyPartitionRefreshSqlHandler.createErrorReply(localizedError);
            case 1051:
                MsgGetEncodingListHandler msgGetEncodingListHandler = new MsgGetEncodingListHandler();
                return msgGetEncodingListHandler.createErrorReply(localizedError);
            case 1052:
                MsgGetStatDefinitionsHandler msgGetStatDefinitionsHandler = new MsgGetStatDefinitionsHandler();
                return msgGetStatDefinitionsHandler.createErrorReply(localizedError);
            case 1053:
                MsgSolidSqlWriteHandler msgSolidSqlWriteHandler = new MsgSolidSqlWriteHandler();
                return msgSolidSqlWriteHandler.createErrorReply(localizedError);
            case 1054:
                MsgSolidSqlReadHandler msgSolidSqlReadHandler = new MsgSolidSqlReadHandler();
                return msgSolidSqlReadHandler.createErrorReply(localizedError);
            case 1055:
                MsgGetImportedKeysHandler msgGetImportedKeysHandler = new MsgGetImportedKeysHandler();
                return msgGetImportedKeysHandler.createErrorReply(localizedError);
            case 1056:
                MsgGetExportedKeysHandler msgGetExportedKeysHandler = new MsgGetExportedKeysHandler();
                return msgGetExportedKeysHandler.createErrorReply(localizedError);
            case 1057:
                MsgLogClientEventHandler msgLogClientEventHandler = new MsgLogClientEventHandler();
                return msgLogClientEventHandler.createErrorReply(localizedError);
            case 1058:
                MsgGetFastApplyStrategiesHandler msgGetFastApplyStrategiesHandler = new MsgGetFastApplyStrategiesHandler();
                return msgGetFastApplyStrategiesHandler.createErrorReply(localizedError);
            case 1059:
                MsgPrereleaseHandler msgPrereleaseHandler = new MsgPrereleaseHandler();
                return msgPrereleaseHandler.createErrorReply(localizedError);
            case 1060:
                MsgGetConnectionIntentHandler msgGetConnectionIntentHandler = new MsgGetConnectionIntentHandler();
                return msgGetConnectionIntentHandler.createErrorReply(localizedError);
            case 1061:
                MsgSetConnectionIntentHandler msgSetConnectionIntentHandler = new MsgSetConnectionIntentHandler();
                return msgSetConnectionIntentHandler.createErrorReply(localizedError);
            // ID 1062 ends the 1000 block here, as it does in handleMessage. IDs 1063 through 2000
            // reach the throw.
            case 1062:
                MsgGetExtendedDbInfoHandler msgGetExtendedDbInfoHandler = new MsgGetExtendedDbInfoHandler();
                return msgGetExtendedDbInfoHandler.createErrorReply(localizedError);
            // The first case of the 2000 block in this switch. Its IDs and gaps match those in
            // handleMessage.
            case 2001:
                MsgTableInfoHandler msgTableInfoHandler = new MsgTableInfoHandler();
                return msgTableInfoHandler.createErrorReply(localizedError);
            case 2002:
                MsgAddTargetHandler msgAddTargetHandler = new MsgAddTargetHandler();
                return msgAddTargetHandler.createErrorReply(localizedError);
            case 2003:
                MsgDeleteTargetHandler msgDeleteTargetHandler = new MsgDeleteTargetHandler();
                return msgDeleteTargetHandler.createErrorReply(localizedError);
            case 2004:
                MsgUpdateTargetHandler msgUpdateTargetHandler = new MsgUpdateTargetHandler();
                return msgUpdateTargetHandler.createErrorReply(localizedError);
            case 2005:
                MsgAddTablesHandler msgAddTablesHandler = new MsgAddTablesHandler();
                return msgAddTablesHandler.createErrorReply(localizedError);
            case 2006:
                MsgDeleteTablesHandler msgDeleteTablesHandler = new MsgDeleteTablesHandler();
                return msgDeleteTablesHandler.createErrorReply(localizedError);
            case 2007:
                MsgAddTargetTablesHandler msgAddTargetTablesHandler = new MsgAddTargetTablesHandler();
                return msgAddTargetTablesHandler.createErrorReply(localizedError);
            case 2008:
                MsgDeleteTargetTablesHandler msgDeleteTargetTablesHandler = new MsgDeleteTargetTablesHandler();
                return msgDeleteTargetTablesHandler.createErrorReply(localizedError);
            case 2009:
                MsgSetColumnSelectionHandler msgSetColumnSelectionHandler = new MsgSetColumnSelectionHandler();
                return msgSetColumnSelectionHandler.createErrorReply(localizedError);
            case 2010:
                MsgVerifyTableFilterHandler msgVerifyTableFilterHandler = new MsgVerifyTableFilterHandler();
                return msgVerifyTableFilterHandler.createErrorReply(localizedError);
            case 2011:
                MsgUpdateTableFilterHandler msgUpdateTableFilterHandler = new MsgUpdateTableFilterHandler();
                return msgUpdateTableFilterHandler.createErrorReply(localizedError);
            case 2012:
                MsgDeleteTableFilterHandler msgDeleteTableFilterHandler = new MsgDeleteTableFilterHandler();
                return msgDeleteTableFilterHandler.createErrorReply(localizedError);
            case 2013:
                MsgVerifyDerivedColumnsHandler msgVerifyDerivedColumnsHandler = new MsgVerifyDerivedColumnsHandler();
                return msgVerifyDerivedColumnsHandler.createErrorReply(localizedError);
            case 2014:
                MsgUpdateDerivedColumnsHandler msgUpdateDerivedColumnsHandler = new MsgUpdateDerivedColumnsHandler();
                return msgUpdateDerivedColumnsHandler.createErrorReply(localizedError);
            case 2015:
                MsgDeleteDerivedColumnHandler msgDeleteDerivedColumnHandler = new MsgDeleteDerivedColumnHandler();
                return msgDeleteDerivedColumnHandler.createErrorReply(localizedError);
            case 2016:
                MsgGetTargetsHandler msgGetTargetsHandler = new MsgGetTargetsHandler();
                return msgGetTargetsHandler.createErrorReply(localizedError);
            case 2017:
                MsgGetPubUsersHandler msgGetPubUsersHandler = new MsgGetPubUsersHandler();
                return msgGetPubUsersHandler.createErrorReply(localizedError);
            case 2018:
                MsgGetPubTablesHandler msgGetPubTablesHandler = new MsgGetPubTablesHandler();
                return msgGetPubTablesHandler.createErrorReply(localizedError);
            case 2019:
                MsgGetTargetTablesHandler msgGetTargetTablesHandler = new MsgGetTargetTablesHandler();
                return msgGetTargetTablesHandler.createErrorReply(localizedError);
            case 2020:
                MsgGetColumnSelectionHandler msgGetColumnSelectionHandler = new MsgGetColumnSelectionHandler();
                return msgGetColumnSelectionHandler.createErrorReply(localizedError);
            case 2021:
                MsgGetTargetInfoHandler msgGetTargetInfoHandler = new MsgGetTargetInfoHandler();
                return msgGetTargetInfoHandler.createErrorReply(localizedError);
            case 2022:
                MsgSetReplicationTypeHandler msgSetReplicationTypeHandler = new MsgSetReplicationTypeHandler();
                return msgSetReplicationTypeHandler.createErrorReply(localizedError);
            case 2023:
                MsgSetReplicationStatusHandler msgSetReplicationStatusHandler = new MsgSetReplicationStatusHandler();
                return msgSetReplicationStatusHandler.createErrorReply(localizedError);
            case 2024:
                MsgDescribeTargetHandler msgDescribeTargetHandler = new MsgDescribeTargetHandler();
                return msgDescribeTargetHandler.createErrorReply(localizedError);
            case 2025:
                MsgStartReplicationHandler msgStartReplicationHandler = new MsgStartReplicationHandler();
                return msgStartReplicationHandler.createErrorReply(localizedError);
            case 2026:
                MsgEndReplicationHandler msgEndReplicationHandler = new MsgEndReplicationHandler();
                return msgEndReplicationHandler.createErrorReply(localizedError);
            case 2027:
                MsgGetJournalHandler msgGetJournalHandler = new MsgGetJournalHandler();
                return msgGetJournalHandler.createErrorReply(localizedError);
            case 2028:
                MsgGetFieldAliasHandler msgGetFieldAliasHandler = new MsgGetFieldAliasHandler();
                return msgGetFieldAliasHandler.createErrorReply(localizedError);
            case 2029:
                MsgSetTableAliasHandler msgSetTableAliasHandler = new MsgSetTableAliasHandler();
                return msgSetTableAliasHandler.createErrorReply(localizedError);
            case 2030:
                MsgSetFieldAliasHandler msgSetFieldAliasHandler = new MsgSetFieldAliasHandler();
                return msgSetFieldAliasHandler.createErrorReply(localizedError);
            case 2031:
                MsgGetTgtStatusHandler msgGetTgtStatusHandler = new MsgGetTgtStatusHandler();
                return msgGetTgtStatusHandler.createErrorReply(localizedError);
            case 2032:
                MsgShutdownExecutiveHandler msgShutdownExecutiveHandler = new MsgShutdownExecutiveHandler();
                return msgShutdownExecutiveHandler.createErrorReply(localizedError);
            case 2033:
                MsgReaddTablesHandler msgReaddTablesHandler = new MsgReaddTablesHandler();
                return msgReaddTablesHandler.createErrorReply(localizedError);
            case 2034:
                MsgGetSubUsersHandler msgGetSubUsersHandler = new MsgGetSubUsersHandler();
                return msgGetSubUsersHandler.createErrorReply(localizedError);
            case 2035:
                MsgGetSubTablenamesHandler msgGetSubTablenamesHandler = new MsgGetSubTablenamesHandler();
                return msgGetSubTablenamesHandler.createErrorReply(localizedError);
            // IDs 2037 and 2038, between this case and the next, have no cases and reach the
            // throw.
            case 2036:
                MsgAddDerivedColumnsHandler msgAddDerivedColumnsHandler = new MsgAddDerivedColumnsHandler();
                return msgAddDerivedColumnsHandler.createErrorReply(localizedError);
            case 2039:
                MsgGetDerivedColumnsHandler msgGetDerivedColumnsHandler = new MsgGetDerivedColumnsHandler();
                return msgGetDerivedColumnsHandler.createErrorReply(localizedError);
            // ID 2041, between this case and the next, has no case and reaches the throw.
            case 2040:
                MsgIsCriticalColumnDisabledHandler msgIsCriticalColumnDisabledHandler = new MsgIsCriticalColumnDisabledHandler();
                return msgIsCriticalColumnDisabledHandler.createErrorReply(localizedError);
            case 2042:
                MsgGetRelatedSourceSystemNamesHandler msgGetRelatedSourceSystemNamesHandler = new MsgGetRelatedSourceSystemNamesHandler();
                return msgGetRelatedSourceSystemNamesHandler.createErrorReply(localizedError);
            case 2043:
                MsgGetTargetTablesRefreshOrderHandler msgGetTargetTablesRefreshOrderHandler = new MsgGetTargetTablesRefreshOrderHandler();
                return msgGetTargetTablesRefreshOrderHandler.createErrorReply(localizedError);
            // IDs 2045 to 2048, between this case and the next, have no cases and reach the throw.
            case 2044:
                MsgSetTargetTablesRefreshOrderHandler msgSetTargetTablesRefreshOrderHandler = new MsgSetTargetTablesRefreshOrderHandler();
                return msgSetTargetTablesRefreshOrderHandler.createErrorReply(localizedError);
            case 2049:
                MsgGetColumnUnicodeHandler msgGetColumnUnicodeHandler = new MsgGetColumnUnicodeHandler();
                return msgGetColumnUnicodeHandler.createErrorReply(localizedError);
            case 2050:
                MsgSetColumnUnicodeHandler msgSetColumnUnicodeHandler = new MsgSetColumnUnicodeHandler();
                return msgSetColumnUnicodeHandler.createErrorReply(localizedError);
            case 2051:
                MsgGetColumnMbcsTranslationHandler msgGetColumnMbcsTranslationHandler = new MsgGetColumnMbcsTranslationHandler();
                return msgGetColumnMbcsTranslationHandler.createErrorReply(localizedError);
            case 2052:
                MsgSetColumnMbcsTranslationHandler msgSetColumnMbcsTranslationHandler = new MsgSetColumnMbcsTranslationHandler();
                return msgSetColumnMbcsTranslationHandler.createErrorReply(localizedError);
            case 2053:
                MsgSetBookmarkHandler msgSetBookmarkHandler = new MsgSetBookmarkHandler();
                return msgSetBookmarkHandler.createErrorReply(localizedError);
            case 2054:
                MsgStartReplicationSpecifiableHandler msgStartReplicationSpecifiableHandler = new MsgStartReplicationSpecifiableHandler();
                return msgStartReplicationSpecifiableHandler.createErrorReply(localizedError);
            case 2055:
                MsgEndReplicationSpecifiableHandler msgEndReplicationSpecifiableHandler = new MsgEndReplicationSpecifiableHandler();
                return msgEndReplicationSpecifiableHandler.createErrorReply(localizedError);
            case 2056:
                MsgGetSourceColumnEncodingsHandler msgGetSourceColumnEncodingsHandler = new MsgGetSourceColumnEncodingsHandler();
                return msgGetSourceColumnEncodingsHandler.createErrorReply(localizedError);
            // IDs 2058 and 2059, between this case and the next, have no cases and reach the
            // throw.
            case 2057:
                MsgSetSourceColumnEncodingsHandler msgSetSourceColumnEncodingsHandler = new MsgSetSourceColumnEncodingsHandler();
                return msgSetSourceColumnEncodingsHandler.createErrorReply(localizedError);
            case 2060:
                MsgGetDdlRulesetsHandler msgGetDdlRulesetsHandler = new MsgGetDdlRulesetsHandler();
                return msgGetDdlRulesetsHandler.createErrorReply(localizedError);
            case 2061:
                MsgAddDdlRulesetsHandler msgAddDdlRulesetsHandler = new MsgAddDdlRulesetsHandler();
                return msgAddDdlRulesetsHandler.createErrorReply(localizedError);
            case 2062:
                MsgDeleteDdlRulesetHandler msgDeleteDdlRulesetHandler = new MsgDeleteDdlRulesetHandler();
                return msgDeleteDdlRulesetHandler.createErrorReply(localizedError);
            case 2063:
                MsgModifyDdlRulesetHandler msgModifyDdlRulesetHandler = new MsgModifyDdlRulesetHandler();
                return msgModifyDdlRulesetHandler.createErrorReply(localizedError);
            case 2064:
                MsgGetDdlSchemasHandler msgGetDdlSchemasHandler = new MsgGetDdlSchemasHandler();
                return msgGetDdlSchemasHandler.createErrorReply(localizedError);
            case 2065:
                MsgGetDdlTablesHandler msgGetDdlTablesHandler = new MsgGetDdlTablesHandler();
                return msgGetDdlTablesHandler.createErrorReply(localizedError);
            case 2066:
                MsgMarkExternalUnloadStartHandler msgMarkExternalUnloadStartHandler = new MsgMarkExternalUnloadStartHandler();
                return msgMarkExternalUnloadStartHandler.createErrorReply(localizedError);
            // IDs 2068 through 2118, between this case and the next, have no cases and reach the
            // throw.
            case 2067:
                MsgMarkExternalUnloadEndHandler msgMarkExternalUnloadEndHandler = new MsgMarkExternalUnloadEndHandler();
                return msgMarkExternalUnloadEndHandler.createErrorReply(localizedError);
            // IDs 2119 and 2121 have cases here, as in handleMessage. 2120 and 2122 through 2204
            // reach the throw.
            case 2119:
                MsgGetTargetTablesXHandler msgGetTargetTablesXHandler = new MsgGetTargetTablesXHandler();
                return msgGetTargetTablesXHandler.createErrorReply(localizedError);
            case 2121:
                MsgGetTargetInfoXHandler msgGetTargetInfoXHandler = new MsgGetTargetInfoXHandler();
                return msgGetTargetInfoXHandler.createErrorReply(localizedError);
            // As in handleMessage, this handler type has no Msg prefix
            // (As400ReassignTableHandler), while the local name does. IDs 2206 and 2207, right
            // after it, reach the throw.
            case 2205:
                As400ReassignTableHandler msgAs400ReassignTableHandler = new As400ReassignTableHandler();
                return msgAs400ReassignTableHandler.createErrorReply(localizedError);
            case 2208:
                MsgSetPartitionRefreshSqlHandler msgSetPartitionRefreshSqlHandler = new MsgSetPartitionRefreshSqlHandler();
                return msgSetPartitionRefreshSqlHandler.createErrorReply(localizedError);
            case 2209:
                MsgGetPartitionRefreshSqlHandler msgGetPartitionRefreshSqlHandler = new MsgGetPartitionRefreshSqlHandler();
                return msgGetPartitionRefreshSqlHandler.createErrorReply(localizedError);
            case 2210:
                MsgUpgradeMbcsHandler msgUpgradeMbcsHandler = new MsgUpgradeMbcsHandler();
                return msgUpgradeMbcsHandler.createErrorReply(localizedError);
            case 2211:
                MsgSetSubscriptionTemporalTypeHandler msgSetSubscriptionTemporalTypeHandler = new MsgSetSubscriptionTemporalTypeHandler();
                return msgSetSubscriptionTemporalTypeHandler.createErrorReply(localizedError);
            case 2212:
                MsgGetSubscriptionTemporalTypeHandler msgGetSubscriptionTemporalTypeHandler = new MsgGetSubscriptionTemporalTypeHandler();
                return msgGetSubscriptionTemporalTypeHandler.createErrorReply(localizedError);
            case 2213:
                MsgSetRestServiceHandler msgSetRestServiceHandler = new MsgSetRestServiceHandler();
                return msgSetRestServiceHandler.createErrorReply(localizedError);
            // ID 2214 ends the 2000 block here. IDs 2215 through 3000 reach the throw.
            case 2214:
                MsgGetRestServiceHandler msgGetRestServiceHandler = new MsgGetRestServiceHandler();
                return msgGetRestServiceHandler.createErrorReply(localizedError);
            // The first case of the 3000 block in this switch. IDs 3002 and 3003, after it, reach
            // the throw.
            case 3001:
                MsgGetSystemIdsHandler msgGetSystemIdsHandler = new MsgGetSystemIdsHandler();
                return msgGetSystemIdsHandler.createErrorReply(localizedError);
            case 3004:
                MsgGetSrcTablesHandler msgGetSrcTablesHandler = new MsgGetSrcTablesHandler();
                return msgGetSrcTablesHandler.createErrorReply(localizedError);
            case 3005:
                MsgGetTargetTablePropertiesHandler msgGetTargetTablePropertiesHandler = new MsgGetTargetTablePropertiesHandler();
                return msgGetTargetTablePropertiesHandler.createErrorReply(localizedError);
            case 3006:
                MsgAssignTableHandler msgAssignTableHandler = new MsgAssignTableHandler();
                return msgAssignTableHandler.createErrorReply(localizedError);
            case 3007:
                MsgGetSrcColAttrsHandler msgGetSrcColAttrsHandler = new MsgGetSrcColAttrsHandler();
                return msgGetSrcColAttrsHandler.createErrorReply(localizedError);
            case 3008:
                MsgGetDatatypeMappingsHandler msgGetDatatypeMappingsHandler = new MsgGetDatatypeMappingsHandler();
                return msgGetDatatypeMappingsHandler.createErrorReply(localizedError);
            case 3009:
                MsgCreateTableSqlHandler msgCreateTableSqlHandler = new MsgCreateTableSqlHandler();
                return msgCreateTableSqlHandler.createErrorReply(localizedError);
            case 3010:
                MsgGetCreateTableSqlHandler msgGetCreateTableSqlHandler = new MsgGetCreateTableSqlHandler();
                return msgGetCreateTableSqlHandler.createErrorReply(localizedError);
            case 3011:
                MsgDeassignTableHandler msgDeassignTableHandler = new MsgDeassignTableHandler();
                return msgDeassignTableHandler.createErrorReply(localizedError);
            case 3012:
                MsgReassignTableHandler msgReassignTableHandler = new MsgReassignTableHandler();
                return msgReassignTableHandler.createErrorReply(localizedError);
            // ID 3014, between this case and the next, has no case and reaches the throw.
            case 3013:
                MsgGetRowIdsHandler msgGetRowIdsHandler = new MsgGetRowIdsHandler();
                return msgGetRowIdsHandler.createErrorReply(localizedError);
            case 3015:
                MsgVerifyRowidHandler msgVerifyRowidHandler = new MsgVerifyRowidHandler();
                return msgVerifyRowidHandler.createErrorReply(localizedError);
            case 3016:
                MsgSetRowidHandler msgSetRowidHandler = new MsgSetRowidHandler();
                return msgSetRowidHandler.createErrorReply(localizedError);
            case 3017:
                MsgGetMemberIdsHandler msgGetMemberIdsHandler = new MsgGetMemberIdsHandler();
                return msgGetMemberIdsHandler.createErrorReply(localizedError);
            case 3018:
                MsgVerifyMemberIdHandler msgVerifyMemberIdHandler = new MsgVerifyMemberIdHandler();
                return msgVerifyMemberIdHandler.createErrorReply(localizedError);
            case 3019:
                MsgAddMemberIdHandler msgAddMemberIdHandler = new MsgAddMemberIdHandler();
                return msgAddMemberIdHandler.createErrorReply(localizedError);
            case 3020:
                MsgDelMemberIdsHandler msgDelMemberIdsHandler = new MsgDelMemberIdsHandler();
                return msgDelMemberIdsHandler.createErrorReply(localizedError);
            case 3021:
                MsgModMemberIdHandler msgModMemberIdHandler = new MsgModMemberIdHandler();
                return msgModMemberIdHandler.createErrorReply(localizedError);
            case 3022:
                MsgSetColMappingHandler msgSetColMappingHandler = new MsgSetColMappingHandler();
                return msgSetColMappingHandler.createErrorReply(localizedError);
            case 3023:
                MsgDefineConstantsHandler msgDefineConstantsHandler = new MsgDefineConstantsHandler();
                return msgDefineConstantsHandler.createErrorReply(localizedError);
            case 3024:
                MsgVerifyExpressionHandler msgVerifyExpressionHandler = new MsgVerifyExpressionHandler();
                return msgVerifyExpressionHandler.createErrorReply(localizedError);
            case 3025:
                MsgDefineDerivedExpressionHandler msgDefineDerivedExpressionHandler = new MsgDefineDerivedExpressionHandler();
                return msgDefineDerivedExpressionHandler.createErrorReply(localizedError);
            case 3026:
                MsgGetValueTranslationHandler msgGetValueTranslationHandler = new MsgGetValueTranslationHandler();
                return msgGetValueTranslationHandler.createErrorReply(localizedError);
            case 3027:
                MsgAddValueTranslationHandler msgAddValueTranslationHandler = new MsgAddValueTranslationHandler();
                return msgAddValueTranslationHandler.createErrorReply(localizedError);
            case 3028:
                MsgDelValueTranslationHandler msgDelValueTranslationHandler = new MsgDelValueTranslationHandler();
                return msgDelValueTranslationHandler.createErrorReply(localizedError);
            case 3029:
                MsgModValueTranslationHandler msgModValueTranslationHandler = new MsgModValueTranslationHandler();
                return msgModValueTranslationHandler.createErrorReply(localizedError);
            case 3030:
                MsgGetUserExitHandler msgGetUserExitHandler = new MsgGetUserExitHandler();
                return msgGetUserExitHandler.createErrorReply(localizedError);
            // ID 3032, between this case and the next, has no case and reaches the throw.
            case 3031:
                MsgSetUserExitHandler msgSetUserExitHandler = new MsgSetUserExitHandler();
                return msgSetUserExitHandler.createErrorReply(localizedError);
            case 3033:
                MsgGetDestinationTableHandler msgGetDestinationTableHandler = new MsgGetDestinationTableHandler();
                return msgGetDestinationTableHandler.createErrorReply(localizedError);
            case 3034:
                MsgCreateStoredProcedureTableImageHandler msgCreateStoredProcedureTableImageHandler = new MsgCreateStoredProcedureTableImageHandler();
                return msgCreateStoredProcedureTableImageHandler.createErrorReply(localizedError);
            case 3035:
                MsgGetSuggestedScKeyColumnsV520Handler msgGetSuggestedScKeyColumnsV520Handler = new MsgGetSuggestedScKeyColumnsV520Handler();
                return msgGetSuggestedScKeyColumnsV520Handler.createErrorReply(localizedError);
            case 3036:
                MsgGetSrcTablesV520Handler msgGetSrcTablesV520Handler = new MsgGetSrcTablesV520Handler();
                return msgGetSrcTablesV520Handler.createErrorReply(localizedError);
            case 3037:
                MsgAssignTableV520Handler msgAssignTableV520Handler = new MsgAssignTableV520Handler();
                return msgAssignTableV520Handler.createErrorReply(localizedError);
            case 3038:
                MsgGetTargetTablePropertiesV520Handler msgGetTargetTablePropertiesV520Handler = new MsgGetTargetTablePropertiesV520Handler();
                return msgGetTargetTablePropertiesV520Handler.createErrorReply(localizedError);
            case 3039:
                MsgSetColMappingV520Handler msgSetColMappingV520Handler = new MsgSetColMappingV520Handler();
                return msgSetColMappingV520Handler.createErrorReply(localizedError);
            case 3040:
                MsgGetSqlV520Handler msgGetSqlV520Handler = new MsgGetSqlV520Handler();
                return msgGetSqlV520Handler.createErrorReply(localizedError);
            case 3041:
                MsgSetSqlV520Handler msgSetSqlV520Handler = new MsgSetSqlV520Handler();
                return msgSetSqlV520Handler.createErrorReply(localizedError);
            case 3042:
                MsgDeleteSystemIdV530Handler msgDeleteSystemIdV530Handler = new MsgDeleteSystemIdV530Handler();
                return msgDeleteSystemIdV530Handler.createErrorReply(localizedError);
            case 3043:
                MsgGetLatencyAlertsV530Handler msgGetLatencyAlertsV530Handler = new MsgGetLatencyAlertsV530Handler();
                return msgGetLatencyAlertsV530Handler.createErrorReply(localizedError);
            case 3044:
                MsgSetLatencyAlertsV530Handler msgSetLatencyAlertsV530Handler = new MsgSetLatencyAlertsV530Handler();
                return msgSetLatencyAlertsV530Handler.createErrorReply(localizedError);
            case 3045:
                MsgGetConflictResolutionInfoV530Handler msgGetConflictResolutionInfoV530Handler = new MsgGetConflictResolutionInfoV530Handler();
                return msgGetConflictResolutionInfoV530Handler.createErrorReply(localizedError);
            case 3046:
                MsgSetConflictResolutionInfoV530Handler msgSetConflictResolutionInfoV530Handler = new MsgSetConflictResolutionInfoV530Handler();
                return msgSetConflictResolutionInfoV530Handler.createErrorReply(localizedError);
            case 3047:
                MsgGetCreateTempTableSqlHandler msgGetCreateTempTableSqlHandler = new MsgGetCreateTempTableSqlHandler();
                return msgGetCreateTempTableSqlHandler.createErrorReply(localizedError);
            case 3048:
                MsgGetAssignedTableIndexHandler msgGetAssignedTableIndexHandler = new MsgGetAssignedTableIndexHandler();
                return msgGetAssignedTableIndexHandler.createErrorReply(localizedError);
            case 3049:
                MsgSetAssignedTableIndexHandler msgSetAssignedTableIndexHandler = new MsgSetAssignedTableIndexHandler();
                return msgSetAssignedTableIndexHandler.createErrorReply(localizedError);
            case 3050:
                MsgGetBookmarkHandler msgGetBookmarkHandler = new MsgGetBookmarkHandler();
                return msgGetBookmarkHandler.createErrorReply(localizedError);
            case 3051:
                MsgGetDatastageAssignmentTablesHandler msgGetDatastageAssignmentTablesHandler = new MsgGetDatastageAssignmentTablesHandler();
                return msgGetDatastageAssignmentTablesHandler.createErrorReply(localizedError);
            case 3052:
                MsgGetDatastageSubscriptionPropertiesHandler msgGetDatastageSubscriptionPropertiesHandler = new MsgGetDatastageSubscriptionPropertiesHandler();
                return msgGetDatastageSubscriptionPropertiesHandler.createErrorReply(localizedError);
            case 3053:
                MsgSetDatastageSubscriptionPropertiesHandler msgSetDatastageSubscriptionPropertiesHandler = new MsgSetDatastageSubscriptionPropertiesHandler();
                return msgSetDatastageSubscriptionPropertiesHandler.createErrorReply(localizedError);
            case 3054:
                MsgGetSubscriptionUserExitPropertiesHandler msgGetSubscriptionUserExitPropertiesHandler = new MsgGetSubscriptionUserExitPropertiesHandler();
                return msgGetSubscriptionUserExitPropertiesHandler.createErrorReply(localizedError);
            case 3055:
                MsgSetSubscriptionUserExitPropertiesHandler msgSetSubscriptionUserExitPropertiesHandler = new MsgSetSubscriptionUserExitPropertiesHandler();
                return msgSetSubscriptionUserExitPropertiesHandler.createErrorReply(localizedError);
            case 3056:
                MsgGetDatastageSubscriptionPropertiesExtendableHandler msgGetDatastageSubscriptionPropertiesExtendableHandler = new MsgGetDatastageSubscriptionPropertiesExtendableHandler();
                return msgGetDatastageSubscriptionPropertiesExtendableHandler.createErrorReply(localizedError);
            case 3057:
                MsgSetDatastageSubscriptionPropertiesExtendableHandler msgSetDatastageSubscriptionPropertiesExtendableHandler = new MsgSetDatastageSubscriptionPropertiesExtendableHandler();
                return msgSetDatastageSubscriptionPropertiesExtendableHandler.createErrorReply(localizedError);
            case 3058:
                MsgGetTargetColumnEncodingsHandler msgGetTargetColumnEncodingsHandler = new MsgGetTargetColumnEncodingsHandler();
                return msgGetTargetColumnEncodingsHandler.createErrorReply(localizedError);
            case 3059:
                MsgSetTargetColumnEncodingsHandler msgSetTargetColumnEncodingsHandler = new MsgSetTargetColumnEncodingsHandler();
                return msgSetTargetColumnEncodingsHandler.createErrorReply(localizedError);
            // IDs 3061 and 3062, after this case, have no cases and reach the throw.
            case 3060:
                MsgChangeAssignTypeHandler msgChangeAssignTypeHandler = new MsgChangeAssignTypeHandler();
                return msgChangeAssignTypeHandler.createErrorReply(localizedError);
            case 3063:
                MsgGetSubscriptionFastApplyHandler msgGetSubscriptionFastApplyHandler = new MsgGetSubscriptionFastApplyHandler();
                return msgGetSubscriptionFastApplyHandler.createErrorReply(localizedError);
            case 3064:
                MsgSetSubscriptionFastApplyHandler msgSetSubscriptionFastApplyHandler = new MsgSetSubscriptionFastApplyHandler();
                return msgSetSubscriptionFastApplyHandler.createErrorReply(localizedError);
            case 3065:
                MsgGetTargetRestServiceHandler msgGetTargetRestServiceHandler = new MsgGetTargetRestServiceHandler();
                return msgGetTargetRestServiceHandler.createErrorReply(localizedError);
            case 3066:
                MsgSetTargetRestServiceHandler msgSetTargetRestServiceHandler = new MsgSetTargetRestServiceHandler();
                return msgSetTargetRestServiceHandler.createErrorReply(localizedError);
            case 3067:
                MsgGetSrcKeyColumnHandler msgGetSrcKeyColumnHandler = new MsgGetSrcKeyColumnHandler();
                return msgGetSrcKeyColumnHandler.createErrorReply(localizedError);
            // IDs 3069 through 3100, between this case and the next, have no cases and reach the
            // throw.
            case 3068:
                MsgSetSrcKeyColumnHandler msgSetSrcKeyColumnHandler = new MsgSetSrcKeyColumnHandler();
                return msgSetSrcKeyColumnHandler.createErrorReply(localizedError);
            case 3101:
                MsgXmlGetMapFileHandler msgXmlGetMapFileHandler = new MsgXmlGetMapFileHandler();
                return msgXmlGetMapFileHandler.createErrorReply(localizedError);
            case 3102:
                MsgXmlSetMapFileHandler msgXmlSetMapFileHandler = new MsgXmlSetMapFileHandler();
                return msgXmlSetMapFileHandler.createErrorReply(localizedError);
            // IDs 3104 to 3106, between this case and the next, have no cases and reach the throw.
            case 3103:
                MsgXmlDeleteMapFileHandler msgXmlDeleteMapFileHandler = new MsgXmlDeleteMapFileHandler();
                return msgXmlDeleteMapFileHandler.createErrorReply(localizedError);
            case 3107:
                MsgXmlGetQueueConnHandler msgXmlGetQueueConnHandler = new MsgXmlGetQueueConnHandler();
                return msgXmlGetQueueConnHandler.createErrorReply(localizedError);
            // As in handleMessage, this ID's handler type is MsgSetQueueConnHandler, with no Xml
            // in the name, although its neighbours are Xml-named.
            case 3108:
                MsgSetQueueConnHandler msgSetQueueConnHandler = new MsgSetQueueConnHandler();
                return msgSetQueueConnHandler.createErrorReply(localizedError);
            case 3109:
                MsgXmlDeleteQueueConnHandler msgXmlDeleteQueueConnHandler = new MsgXmlDeleteQueueConnHandler();
                return msgXmlDeleteQueueConnHandler.createErrorReply(localizedError);
            case 3110:
                MsgXmlGetMsgQueueHandler msgXmlGetMsgQueueHandler = new MsgXmlGetMsgQueueHandler();
                return msgXmlGetMsgQueueHandler.createErrorReply(localizedError);
            case 3111:
                MsgXmlSetMsgQueueHandler msgXmlSetMsgQueueHandler = new MsgXmlSetMsgQueueHandler();
                return msgXmlSetMsgQueueHandler.createErrorReply(localizedError);
            // IDs 3113 and 3114, between this case and the next, have no cases and reach the
            // throw.
            case 3112:
                MsgXmlDeleteMsgQueueHandler msgXmlDeleteMsgQueueHandler = new MsgXmlDeleteMsgQueueHandler();
                return msgXmlDeleteMsgQueueHandler.createErrorReply(localizedError);
            // IDs 3116 through 3121, between this case and the next, have no cases and reach the
            // throw.
            case 3115:
                MsgXmlDeassignHandler msgXmlDeassignHandler = new MsgXmlDeassignHandler();
                return msgXmlDeassignHandler.createErrorReply(localizedError);
            case 3122:
                MsgXmlGetAssignTsesHandler msgXmlGetAssignTsesHandler = new MsgXmlGetAssignTsesHandler();
                return msgXmlGetAssignTsesHandler.createErrorReply(localizedError);
            case 3123:
                MsgXmlSetAssignTsesHandler msgXmlSetAssignTsesHandler = new MsgXmlSetAssignTsesHandler();
                return msgXmlSetAssignTsesHandler.createErrorReply(localizedError);
            case 3124:
                MsgXmlGetUserExitsHandler msgXmlGetUserExitsHandler = new MsgXmlGetUserExitsHandler();
                return msgXmlGetUserExitsHandler.createErrorReply(localizedError);
            case 3125:
                MsgXmlSetUserExitsHandler msgXmlSetUserExitsHandler = new MsgXmlSetUserExitsHandler();
                return msgXmlSetUserExitsHandler.createErrorReply(localizedError);
            case 3126:
                MsgXmlGetStagedbUrlHandler msgXmlGetStagedbUrlHandler = new MsgXmlGetStagedbUrlHandler();
                return msgXmlGetStagedbUrlHandler.createErrorReply(localizedError);
            case 3127:
                MsgXmlGetAssignmentsTsesHandler msgXmlGetAssignmentsTsesHandler = new MsgXmlGetAssignmentsTsesHandler();
                return msgXmlGetAssignmentsTsesHandler.createErrorReply(localizedError);
            case 3128:
                MsgXmlValidateMessageHandler msgXmlValidateMessageHandler = new MsgXmlValidateMessageHandler();
                return msgXmlValidateMessageHandler.createErrorReply(localizedError);
            case 3129:
                MsgXmlGetJdbcConnectionsHandler msgXmlGetJdbcConnectionsHandler = new MsgXmlGetJdbcConnectionsHandler();
                return msgXmlGetJdbcConnectionsHandler.createErrorReply(localizedError);
            case 3130:
                MsgXmlGetDbUsersHandler msgXmlGetDbUsersHandler = new MsgXmlGetDbUsersHandler();
                return msgXmlGetDbUsersHandler.createErrorReply(localizedError);
            case 3131:
                MsgXmlGetDbTablesHandler msgXmlGetDbTablesHandler = new MsgXmlGetDbTablesHandler();
                return msgXmlGetDbTablesHandler.createErrorReply(localizedError);
            case 3132:
                MsgXmlGetDbColumnsHandler msgXmlGetDbColumnsHandler = new MsgXmlGetDbColumnsHandler();
                return msgXmlGetDbColumnsHandler.createErrorReply(localizedError);
            case 3133:
                MsgXmlTestMessageDestinationHandler msgXmlTestMessageDestinationHandler = new MsgXmlTestMessageDestinationHandler();
                return msgXmlTestMessageDestinationHandler.createErrorReply(localizedError);
            case 3134:
                MsgXmlGetSelectColumnsHandler msgXmlGetSelectColumnsHandler = new MsgXmlGetSelectColumnsHandler();
                return msgXmlGetSelectColumnsHandler.createErrorReply(localizedError);
            // ID 3135 ends the 3000 block here. IDs 3136 through 4999 reach the throw.
            case 3135:
                MsgXmlRenameMessageDestinationHandler msgXmlRenameMessageDestinationHandler = new MsgXmlRenameMessageDestinationHandler();
                return msgXmlRenameMessageDestinationHandler.createErrorReply(localizedError);
            // ID 5000 is the last case. Any other ID leaves the switch and reaches the throw,
            // which carries the offending ID, so the failure names the number that had no case.
            case 5000:
                MsgTsjavaToolsHandler msgTsjavaToolsHandler = new MsgTsjavaToolsHandler();
                return msgTsjavaToolsHandler.createErrorReply(localizedError);
        }
        
        
        // Programming error if we get here 
        throw new NecessityException(messageId); 
    }    
    
}
