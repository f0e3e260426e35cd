/*
 * Supplies conflict detection and resolution settings for one source-to-target table assignment in
 * a subscription. retrieveCDRInfo resolves the subscription, both tables and their assignment,
 * then looks for a user exit with publisher operation "1". Without one, the response gets neutral
 * defaults and no columns. With one, it gets the assignment's method mapped by getEaCdrMethod, the
 * exit's type and path, and one entry per assigned column. Each entry carries a detection flag and
 * a comparability flag from isColumnComparable. The response is filled in place before status 0 is
 * set and the reply sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetConflictResolutionInfoV530;
import com.galtetix.common.eamessage.generated.MsgGetConflictResolutionInfoV530.Request;
import com.galtetix.common.eamessage.generated.MsgGetConflictResolutionInfoV530.Response;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

import java.util.HashMap;

/**
 * This class is used for handling messages with type MsgType.GET_CONFLICT_RESOLUTION_INFO_V530.
 */
public final class MsgGetConflictResolutionInfoV530Handler extends MessageHandler {

    /**
     * Type reported when the exit routine name contains no ".dll"; STANDART_USER_EXIT_TYPE (0) is
     * used when it does, and in the no-exit defaults.
     */
    private static final int JAVA_USER_EXIT_TYPE = 4;
    private static final int STANDART_USER_EXIT_TYPE = 0;
    private static final String DLL_EXT = ".dll";
    /**
     * Detection-indicator value that yields a 0 flag; it is compared ignoring case.
     */
    private static final String CDR_INDICATOR_NO = "N";

    public void handleMessage(MsgGetConflictResolutionInfoV530 message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        Request request = message.getRequest();
        Response response = message.getResponse();
        MetadataModel metadataModel = agentExecutive.getMetadataModel();
        retrieveCDRInfo(request.getSsid(), request.getSrcPath(), request.getSrcTable(), request.getTgtUser(),
                request.getTgtTable(), response, metadataModel);
        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    private void retrieveCDRInfo(String subscriptionName, String srcPath, String srcTableName, String tgtSchemaName, String tgtTableName, Response response, MetadataModel metadataModel) throws AgentException {
        // Lookups run in dependency order: each id feeds a later call, and the assignment needs
        // both table ids. A failed lookup throws before the response is touched.
        int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
        int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);
        int targetTableId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, metadataModel);
        TsAssignment tsAssignment = TargetAgentUtils.getTableAssignment(subscriptionName, sourceTableId, srcPath, srcTableName, targetTableId, tgtSchemaName, tgtTableName, metadataModel);
        String userExit = null;
        // Only the first exit with publisher operation "1" is used; the break skips any later
        // match.
        for (TsUserExits tsUserExit : metadataModel.getTsUserExitsModel().queryBySrcTableIdAndTgtTableId(sourceTableId, targetTableId)) {
            if (tsUserExit.getPublisheroperation().equals("1")) {
                userExit = tsUserExit.getExitroutine();
                break;
            }
        }
        // With no such exit, the assignment's resolution method is never read. The reply gets
        // method 0, empty strings, the standard type and an empty column list.
        if (userExit == null) {
            response.setCrMethod((byte) 0);
            response.setVcColumn("");
            response.setUserExitFuncType(STANDART_USER_EXIT_TYPE);
            response.setUserExitFuncPath("");
            response.setUserExit("");
            return;
        }
        TsAssignment.Cdrresmtd cdrMethod = tsAssignment.getCdrresmtd();
        response.setCrMethod(getEaCdrMethod(cdrMethod));
        response.setVcColumn(tsAssignment.getCdrvcc());
        // Case-insensitive substring test: "Resolver.DLL" contains ".DLL" and gets type 0, while
        // "pkg.Resolver" gets type 4; a ".dll" anywhere in the name counts, not only at the end.
        if (userExit.toUpperCase().indexOf(DLL_EXT.toUpperCase()) == -1) {
            response.setUserExitFuncType(JAVA_USER_EXIT_TYPE);
        } else {
            response.setUserExitFuncType(STANDART_USER_EXIT_TYPE);
        }
        response.setUserExitFuncPath(userExit);
        // The same routine string fills both the path and the exit fields.
        response.setUserExit(userExit);
        // Target-table columns keyed by id, so each column assignment is named and typed without a
        // query per column.
        HashMap<Integer, TsColumns> columnMap = new HashMap<>();
        for (TsColumns col : metadataModel.getTsColumnsModel().queryByTableId(targetTableId)) {
            columnMap.put(col.getColumnid(), col);
        }
        for (TsColAssign colAssignment : metadataModel.getTsColAssignModel().queryBySrcTableIdTgtTableId(sourceTableId, targetTableId)) {
            Response.Columns column = new Response.Columns();
            TsColumns tsColumn = columnMap.get(colAssignment.getColumnid());
            column.setName(tsColumn.getColumnname());
            String cdrIndFlag = colAssignment.getCdrdetind();
            Byte flag;
            // A null indicator gives 0 just as "N" or "n" does; any other value, for example "Y",
            // gives 1.
            if( cdrIndFlag != null && !cdrIndFlag.equalsIgnoreCase(CDR_INDICATOR_NO)) {
                flag = new Byte((byte) 1);
            } else {
                flag = new Byte((byte) 0);
            }
            column.setIsSelected(flag);
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(tsColumn.getDatatype());
            // Evaluated only when the JVM runs with assertions enabled.
            assert datatype!=null;
            // Every column is asked with the same fixed automapping and override arguments, so the
            // result depends only on the column's datatype.
            int networkDatatype= datatype.getNetworkDatatype(MbcsAutoMapping.EITHER, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
            if( isColumnComparable((byte)networkDatatype)) {
                flag = new Byte((byte) 1);
            } else {
                flag = new Byte((byte) 0);
            }
            column.setIsValueComparable(flag);
            response.getColumns().add(column);
        }
    }

    /**
     * Maps the six listed methods to 1 through 6 in order: publisher, subscriber, largest value,
     * smallest value, user exit, none. Code 0 is set only by the no-exit branch of
     * retrieveCDRInfo.
     */
    private byte getEaCdrMethod(TsAssignment.Cdrresmtd cdrMethod) {
        switch (cdrMethod) {
            case PUBLISHER_WINS:
                return 1;
            case SUBSCRIBER_WINS:
                return 2;
            case LARGEST_VALUE_WINS:
                return 3;
            case SMALLEST_VALUE_WINS:
                return 4;
            case USER_EXIT:
                return 5;
            case NONE:
                return 6;
            default:
                // Reached only for an enum constant not listed above; the constant's name becomes
                // the exception text.
                throw new NecessityException(cdrMethod.toString());
        }
    }

    /**
     * Check comparability column types.
     */
    private boolean isColumnComparable(byte networkType) {
        // The three large-object network types ALTCLOB, BLOB and CLOB return false; every other
        // value returns true.
        switch (networkType) {
            case NetworkDatatype.ALTCLOB:
            case NetworkDatatype.BLOB:
            case NetworkDatatype.CLOB:
                return false;
            default:
                return true;
        }
    }

    @Override
    public EaMessage createErrorReply(String localizedError) {
        MsgGetConflictResolutionInfoV530 message = new MsgGetConflictResolutionInfoV530();
        Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
