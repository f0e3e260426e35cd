/*
 * A factory that turns a numeric message id into a new, empty EaMessage subclass instance, so a
 * caller can then fill it with readRequestBinary or readResponseBinary. It has no state. It is a
 * single static switch in which each supported id maps to exactly one class. Any id without a case
 * makes createMessage throw, so adding a message class means adding its id here.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;

import java.io.IOException;

/**
 * Creates the message object for a message id read from a socket or a trace.
 */
public final class EaMessageFactory
{
    /**
     * The private constructor stops instances from being made, so the class is used only through
     * the static createMessage.
     */
    private EaMessageFactory()
    {
    }

    /**
     * @throws IOException if no message has this id
     */
    public static EaMessage createMessage(int messageId) throws IOException
    {
        // Each call builds a fresh object, so two messages decoded from the same id never share
        // their Request or Response lists or fields. Only the id picks the class. No version or
        // feature set is consulted, so versioned variants such as the V520 and V530 classes are
        // told apart purely by their own ids. Java rejects duplicate case labels at compile time,
        // so no id can map to two classes.
        switch (messageId)
        {
            // Ids are not contiguous. Within each block some numbers are skipped, and any skipped
            // number falls through to the default branch and fails. For example, 1025 lies between
            // 1024 and 1026 but has no case.
            case 1001:
                return new MsgStartup();
            case 1002:
                return new MsgShutdown();
            case 1003:
                return new MsgSetLocale();
            case 1004:
                return new MsgConnectDb();
            case 1005:
                return new MsgDisconnectDb();
            case 1006:
                return new MsgGetSystemParameters();
            case 1007:
                return new MsgModifySystemParameters();
            case 1008:
                return new MsgDeleteSystemParameters();
            case 1009:
                return new MsgAddSystemParameters();
            case 1010:
                return new MsgGetFeatures();
            case 1011:
                return new MsgGetFeatureByValue();
            case 1012:
                return new MsgGetFeatureSid();
            case 1013:
                return new MsgGetVersionTag();
            case 1014:
                return new MsgGetEventMessages();
            case 1015:
                return new MsgClearEventLog();
            case 1016:
                return new MsgGroupmsgType();
            case 1017:
                return new MsgGetDatabases();
            case 1018:
                return new MsgGetDbUsers();
            case 1019:
                return new MsgGetDbTables();
            case 1020:
                return new MsgToggleTrace();
            case 1021:
                return new MsgGetDbColumns();
            case 1022:
                return new MsgGetNativeDatatypes();
            case 1023:
                return new MsgGetTsDatatypeMappings();
            case 1024:
                return new MsgGetUniqueIndexes();
            // The jump from 1024 to 1026 means 1025 is rejected with the unknown-id exception, not
            // mapped to a neighbour.
            case 1026:
                return new MsgGetAlarmZones();
            case 1027:
                return new MsgGetAlarmCatalog();
            case 1028:
                return new MsgGetAlerts();
            case 1029:
                return new MsgUpdateAlerts();
            case 1030:
                return new MsgDeleteAlerts();
            case 1031:
                return new MsgGetFilterAlarms();
            case 1032:
                return new MsgSetFilterAlarms();
            case 1033:
                return new MsgRemoveFilterAlarms();
            // Ids 1034 through 1037 have no case, so after 1033 the next accepted id is 1038.
            case 1038:
                return new MsgGetDbTableIndexColumns();
            case 1039:
                return new MsgSetUiFeatures();
            case 1040:
                return new MsgGetEvents();
            case 1041:
                return new MsgGetEventDetail();
            case 1042:
                return new MsgClearEvents();
            case 1043:
                return new MsgCollectDiagnostics();
            case 1044:
                return new MsgTransferFile();
            case 1045:
                return new MsgTransferFileComplete();
            case 1046:
                return new MsgGetSubscriptionLocks();
            case 1047:
                return new MsgSetSubscriptionLock();
            case 1048:
                return new MsgGetSubscriptionLockHistory();
            case 1049:
                return new MsgCollectDiagnosticsFull();
            case 1050:
                return new MsgVerifyPartitionRefreshSql();
            case 1051:
                return new MsgGetEncodingList();
            case 1052:
                return new MsgGetStatDefinitions();
            case 1053:
                return new MsgSolidSqlWrite();
            case 1054:
                return new MsgSolidSqlRead();
            case 1055:
                return new MsgGetImportedKeys();
            case 1056:
                return new MsgGetExportedKeys();
            case 1057:
                return new MsgLogClientEvent();
            case 1058:
                return new MsgGetFastApplyStrategies();
            case 1059:
                return new MsgPrerelease();
            case 1060:
                return new MsgGetConnectionIntent();
            case 1061:
                return new MsgSetConnectionIntent();
            // 1062 is the last accepted id in the 1000 range. Anything from 1063 up to 2000
            // reaches the default branch.
            case 1062:
                return new MsgGetExtendedDbInfo();
            // From here the ids start again at 2001. The shown class for 2036,
            // MsgAddDerivedColumns, reports 2036 from its own getMessageId, so the id a class
            // reports matches the case that creates it.
            case 2001:
                return new MsgTableInfo();
            case 2002:
                return new MsgAddTarget();
            case 2003:
                return new MsgDeleteTarget();
            case 2004:
                return new MsgUpdateTarget();
            case 2005:
                return new MsgAddTables();
            case 2006:
                return new MsgDeleteTables();
            case 2007:
                return new MsgAddTargetTables();
            case 2008:
                return new MsgDeleteTargetTables();
            case 2009:
                return new MsgSetColumnSelection();
            case 2010:
                return new MsgVerifyTableFilter();
            case 2011:
                return new MsgUpdateTableFilter();
            case 2012:
                return new MsgDeleteTableFilter();
            case 2013:
                return new MsgVerifyDerivedColumns();
            case 2014:
                return new MsgUpdateDerivedColumns();
            case 2015:
                return new MsgDeleteDerivedColumn();
            case 2016:
                return new MsgGetTargets();
            case 2017:
                return new MsgGetPubUsers();
            case 2018:
                return new MsgGetPubTables();
            case 2019:
                return new MsgGetTargetTables();
            case 2020:
                return new MsgGetColumnSelection();
            case 2021:
                return new MsgGetTargetInfo();
            case 2022:
                return new MsgSetReplicationType();
            case 2023:
                return new MsgSetReplicationStatus();
            case 2024:
                return new MsgDescribeTarget();
            case 2025:
                return new MsgStartReplication();
            case 2026:
                return new MsgEndReplication();
            case 2027:
                return new MsgGetJournal();
            case 2028:
                return new MsgGetFieldAlias();
            case 2029:
                return new MsgSetTableAlias();
            case 2030:
                return new MsgSetFieldAlias();
            case 2031:
                return new MsgGetTgtStatus();
            case 2032:
                return new MsgShutdownExecutive();
            case 2033:
                return new MsgReaddTables();
            case 2034:
                return new MsgGetSubUsers();
            case 2035:
                return new MsgGetSubTablenames();
            case 2036:
                return new MsgAddDerivedColumns();
            case 2039:
                return new MsgGetDerivedColumns();
            case 2040:
                return new MsgIsCriticalColumnDisabled();
            case 2042:
                return new MsgGetRelatedSourceSystemNames();
            case 2043:
                return new MsgGetTargetTablesRefreshOrder();
            case 2044:
                return new MsgSetTargetTablesRefreshOrder();
            case 2049:
                return new MsgGetColumnUnicode();
            case 2050:
                return new MsgSetColumnUnicode();
            case 2051:
                return new MsgGetColumnMbcsTranslation();
            case 2052:
                return new MsgSetColumnMbcsTranslation();
            case 2053:
                return new MsgSetBookmark();
            case 2054:
                return new MsgStartReplicationSpecifiable();
            case 2055:
                return new MsgEndReplicationSpecifiable();
            case 2056:
                return new MsgGetSourceColumnEncodings();
            case 2057:
                return new MsgSetSourceColumnEncodings();
            case 2060:
                return new MsgGetDdlRulesets();
            // Case 2061 builds MsgAddDdlRulesets, whose getMessageId also returns 2061. A round
            // trip of getMessageId followed by createMessage therefore gives back an object of the
            // same class.
            case 2061:
                return new MsgAddDdlRulesets();
            case 2062:
                return new MsgDeleteDdlRuleset();
            case 2063:
                return new MsgModifyDdlRuleset();
            case 2064:
                return new MsgGetDdlSchemas();
            case 2065:
                return new MsgGetDdlTables();
            case 2066:
                return new MsgMarkExternalUnloadStart();
            case 2067:
                return new MsgMarkExternalUnloadEnd();
            // After 2067 the ids jump to 2119 and 2121, so every id from 2068 to 2118, and 2120,
            // is rejected.
            case 2119:
                return new MsgGetTargetTablesX();
            case 2121:
                return new MsgGetTargetInfoX();
            // This case returns As400ReassignTable. Its name has no Msg prefix, but it is
            // dispatched the same way as every other entry.
            case 2205:
                return new As400ReassignTable();
            case 2208:
                return new MsgSetPartitionRefreshSql();
            case 2209:
                return new MsgGetPartitionRefreshSql();
            case 2210:
                return new MsgUpgradeMbcs();
            case 2211:
                return new MsgSetSubscriptionTemporalType();
            case 2212:
                return new MsgGetSubscriptionTemporalType();
            case 2213:
                return new MsgSetRestService();
            case 2214:
                return new MsgGetRestService();
            // The 3000 range starts at 3001. 3002 and 3003 have no case and are rejected.
            case 3001:
                return new MsgGetSystemIds();
            case 3004:
                return new MsgGetSrcTables();
            case 3005:
                return new MsgGetTargetTableProperties();
            case 3006:
                return new MsgAssignTable();
            case 3007:
                return new MsgGetSrcColAttrs();
            case 3008:
                return new MsgGetDatatypeMappings();
            case 3009:
                return new MsgCreateTableSql();
            case 3010:
                return new MsgGetCreateTableSql();
            case 3011:
                return new MsgDeassignTable();
            case 3012:
                return new MsgReassignTable();
            case 3013:
                return new MsgGetRowIds();
            case 3015:
                return new MsgVerifyRowid();
            case 3016:
                return new MsgSetRowid();
            case 3017:
                return new MsgGetMemberIds();
            case 3018:
                return new MsgVerifyMemberId();
            case 3019:
                return new MsgAddMemberId();
            case 3020:
                return new MsgDelMemberIds();
            case 3021:
                return new MsgModMemberId();
            case 3022:
                return new MsgSetColMapping();
            case 3023:
                return new MsgDefineConstants();
            case 3024:
                return new MsgVerifyExpression();
            case 3025:
                return new MsgDefineDerivedExpression();
            case 3026:
                return new MsgGetValueTranslation();
            case 3027:
                return new MsgAddValueTranslation();
            case 3028:
                return new MsgDelValueTranslation();
            case 3029:
                return new MsgModValueTranslation();
            case 3030:
                return new MsgGetUserExit();
            case 3031:
                return new MsgSetUserExit();
            case 3033:
                return new MsgGetDestinationTable();
            case 3034:
                return new MsgCreateStoredProcedureTableImage();
            // Several ids here build classes whose names carry a V520 or V530 suffix. They still
            // go through the same id lookup, and no separate version check is made in this method.
            case 3035:
                return new MsgGetSuggestedScKeyColumnsV520();
            case 3036:
                return new MsgGetSrcTablesV520();
            case 3037:
                return new MsgAssignTableV520();
            case 3038:
                return new MsgGetTargetTablePropertiesV520();
            case 3039:
                return new MsgSetColMappingV520();
            case 3040:
                return new MsgGetSqlV520();
            case 3041:
                return new MsgSetSqlV520();
            case 3042:
                return new MsgDeleteSystemIdV530();
            case 3043:
                return new MsgGetLatencyAlertsV530();
            case 3044:
                return new MsgSetLatencyAlertsV530();
            case 3045:
                return new MsgGetConflictResolutionInfoV530();
            case 3046:
                return new MsgSetConflictResolutionInfoV530();
            case 3047:
                return new MsgGetCreateTempTableSql();
            case 3048:
                return new MsgGetAssignedTableIndex();
            case 3049:
                return new MsgSetAssignedTableIndex();
            case 3050:
                return new MsgGetBookmark();
            case 3051:
                return new MsgGetDatastageAssignmentTables();
            case 3052:
                return new MsgGetDatastageSubscriptionProperties();
            case 3053:
                return new MsgSetDatastageSubscriptionProperties();
            case 3054:
                return new MsgGetSubscriptionUserExitProperties();
            case 3055:
                return new MsgSetSubscriptionUserExitProperties();
            case 3056:
                return new MsgGetDatastageSubscriptionPropertiesExtendable();
            case 3057:
                return new MsgSetDatastageSubscriptionPropertiesExtendable();
            case 3058:
                return new MsgGetTargetColumnEncodings();
            case 3059:
                return new MsgSetTargetColumnEncodings();
            case 3060:
                return new MsgChangeAssignType();
            case 3063:
                return new MsgGetSubscriptionFastApply();
            case 3064:
                return new MsgSetSubscriptionFastApply();
            case 3065:
                return new MsgGetTargetRestService();
            case 3066:
                return new MsgSetTargetRestService();
            case 3067:
                return new MsgGetSrcKeyColumn();
            case 3068:
                return new MsgSetSrcKeyColumn();
            // From 3101 the ids form a further block up to 3135, with gaps such as 3104 to 3106,
            // 3113 to 3114 and 3116 to 3121. Ids in those gaps are rejected.
            case 3101:
                return new MsgXmlGetMapFile();
            case 3102:
                return new MsgXmlSetMapFile();
            case 3103:
                return new MsgXmlDeleteMapFile();
            case 3107:
                return new MsgXmlGetQueueConn();
            case 3108:
                return new MsgSetQueueConn();
            case 3109:
                return new MsgXmlDeleteQueueConn();
            case 3110:
                return new MsgXmlGetMsgQueue();
            case 3111:
                return new MsgXmlSetMsgQueue();
            case 3112:
                return new MsgXmlDeleteMsgQueue();
            case 3115:
                return new MsgXmlDeassign();
            case 3122:
                return new MsgXmlGetAssignTses();
            case 3123:
                return new MsgXmlSetAssignTses();
            case 3124:
                return new MsgXmlGetUserExits();
            case 3125:
                return new MsgXmlSetUserExits();
            case 3126:
                return new MsgXmlGetStagedbUrl();
            case 3127:
                return new MsgXmlGetAssignmentsTses();
            case 3128:
                return new MsgXmlValidateMessage();
            case 3129:
                return new MsgXmlGetJdbcConnections();
            case 3130:
                return new MsgXmlGetDbUsers();
            case 3131:
                return new MsgXmlGetDbTables();
            case 3132:
                return new MsgXmlGetDbColumns();
            case 3133:
                return new MsgXmlTestMessageDestination();
            case 3134:
                return new MsgXmlGetSelectColumns();
            case 3135:
                return new MsgXmlRenameMessageDestination();
            // 5000 is the only accepted id above 3135. Every id between 3136 and 4999, and above
            // 5000, is rejected.
            case 5000:
                return new MsgTsjavaTools();
            // Any int without a case ends here, including zero and negative values. The thrown
            // IOException carries the rejected id in its message; for example, 9999 gives "Unknown
            // message id 9999". Because the exception is an IOException, a caller that decodes a
            // stream can treat an unknown id the same way as a read failure.
            default:
                throw new IOException("Unknown message id " + messageId);
        }
    }
}
