/*
 * Applies a conflict detection and resolution request to one source-to-target table assignment in
 * the metadata model, then replies with status 0. handleMessage checks login and target state. On
 * every product except TSDS it then calls setCDRInfo and commits; on TSDS it leaves the metadata
 * alone and still replies success. setCDRInfo resolves the subscription, source table, target
 * table and assignment, and loads any user exit before writing anything. It then sets the
 * resolution method, the exit routine on matching user-exit rows, and a per-column detection flag.
 * An AgentException raised on the way skips both the commit and the reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetConflictResolutionInfoV530;
import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public final class MsgSetConflictResolutionInfoV530Handler extends MessageHandler {

    /**
     * Values written to a column assignment's detection indicator: Y for a column the request
     * marks as selected, N for every other column listed in the request.
     */
    private static final String CDR_INDICATOR_NO = "N";
    private static final String CDR_INDICATOR_YES = "Y";

    public void handleMessage(MsgSetConflictResolutionInfoV530 message, AgentExecutive agentExecutive)
            throws AgentException {

        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();

        MsgSetConflictResolutionInfoV530.Request request = message.getRequest();

        if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS) {
            MetadataModel metadataModel = agentExecutive.getMetadataModel();
            setCDRInfo(
                    request.getSrcsysid(),
                    request.getSrcPath(),
                    request.getSrcTable(),
                    request.getTgtUser(),
                    request.getTgtTable(),
                    request.getVcColumn(),
                    request.getUserExitFuncPath(),
                    request.getCrMethod(),
                    request.getColumns(),
                    metadataModel);
            // Runs only after setCDRInfo returns normally, so any exception from it leaves the
            // model uncommitted.
            metadataModel.commit();
        }

        // Success is status 0 with a single empty status-info entry, the same layout as the error
        // reply's status plus one message.
        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    private void setCDRInfo(
            String subscriptionName,
            String srcPath,
            String srcTableName,
            String tgtSchemaName,
            String tgtTableName,
            String cdrVcc,
            String userExit,
            int cdrResMtd,
            ArrayList<MsgSetConflictResolutionInfoV530.Request.Columns> columns, MetadataModel metadataModel) throws AgentException {

        // The subscription id is resolved first because the source table lookup needs it; all four
        // lookups feed the assignment row that the rest of the method edits.
        int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);

        int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);
        int targetTableId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, metadataModel);
        TsAssignment tsAssignment = TargetAgentUtils.getTableAssignment(subscriptionName, sourceTableId, srcPath, srcTableName, targetTableId, tgtSchemaName, tgtTableName, metadataModel);

        // Load user exit class or library right away so that we can fail the message and let the user know
        // before even updating the metadata, then it is too late because metadata would have been updated with a bad value
        if (cdrResMtd == 5) {
            try {
                // On SQL92 products the exit always goes through loadClass. Otherwise a name
                // ending in .class, in any letter case, is loaded as a class and any other name as
                // a native library.
                if (TransformationServerProduct.isSql92()) {
                    loadClass(userExit);
                } else {
                    if (userExit.toUpperCase().endsWith(".CLASS")) {
                        // This library exit is a SQL92 version, must not use System.loadLibrary() to load a Java class
                        loadClass(userExit);
                    } else {
                        // System.loadLibrary takes a bare library name and maps it to the platform
                        // file name, for example adding a lib prefix and .so suffix on Linux.
                        System.loadLibrary(userExit);
                    }
                }
            } catch (ClassNotFoundException e) {
                // All three failure types produce the same localized error, carrying the target
                // table, the exit name, the exception class name and its stack trace, and they
                // keep the cause.
                throw new AgentException(new LocalizableString(ResourceKey.JdbcApply_CdrUeException, new String[]{tgtTableName, userExit, e.getClass().getName(), Utils.printStackTraceToString(e)}), e);
            } catch (UnsatisfiedLinkError e) {
                throw new AgentException(new LocalizableString(ResourceKey.JdbcApply_CdrUeException, new String[]{tgtTableName, userExit, e.getClass().getName(), Utils.printStackTraceToString(e)}), e);
            } catch (SecurityException e) {
                throw new AgentException(new LocalizableString(ResourceKey.JdbcApply_CdrUeException, new String[]{tgtTableName, userExit, e.getClass().getName(), Utils.printStackTraceToString(e)}), e);
            }
        }

        // Codes 1 to 6 map to resolution methods; for example 3 gives LARGEST_VALUE_WINS. Any
        // other code leaves the stored method as it was, but the version column is still written
        // below.
        switch (cdrResMtd) {
            case 1:
                tsAssignment.setCdrresmtd(TsAssignment.Cdrresmtd.PUBLISHER_WINS);
                break;
            case 2:
                tsAssignment.setCdrresmtd(TsAssignment.Cdrresmtd.SUBSCRIBER_WINS);
                break;
            case 3:
                tsAssignment.setCdrresmtd(TsAssignment.Cdrresmtd.LARGEST_VALUE_WINS);
                break;
            case 4:
                tsAssignment.setCdrresmtd(TsAssignment.Cdrresmtd.SMALLEST_VALUE_WINS);
                break;
            case 5:
                tsAssignment.setCdrresmtd(TsAssignment.Cdrresmtd.USER_EXIT);
                break;
            case 6:
                tsAssignment.setCdrresmtd(TsAssignment.Cdrresmtd.NONE);
                break;
            default:
                break;
        }
        tsAssignment.setCdrvcc(cdrVcc);
        metadataModel.getTsAssignmentModel().update(tsAssignment);

        // Only exit rows whose publisher operation is "1" get the routine name, and the name from
        // the request is written whichever resolution method was chosen.
        for (TsUserExits ue : metadataModel.getTsUserExitsModel().queryBySrcTableIdAndTgtTableId(sourceTableId, targetTableId)) {
            if (ue.getPublisheroperation().equals("1")) {
                ue.setExitroutine(userExit);
                metadataModel.getTsUserExitsModel().update(ue);
            }
        }

        // Maps target column names to ids by exact, case-sensitive key, so a request name must
        // match the stored spelling.
        HashMap<String, Integer> columnMapByName = new HashMap<String, Integer>();
        for (TsColumns col : metadataModel.getTsColumnsModel().queryByTableId(targetTableId)) {
            columnMapByName.put(col.getColumnname(), col.getColumnid());
        }

        // An empty column list leaves every column assignment untouched.
        if (columns.size() > 0) {
            for (MsgSetConflictResolutionInfoV530.Request.Columns currentCDRColInfo : columns) {
                String columnName = currentCDRColInfo.getName();
                Integer columnId = columnMapByName.get(columnName);
                // An unknown column name aborts the whole message. Assignment and exit rows
                // already updated above are not committed, because handleMessage never reaches its
                // commit.
                if (columnId == null) {
                    throw new AgentException(
                            ResourceKey.SetConflictResolution_ColumnNotFound,
                            DbTableName.getDbTableName(DefaultDb.DEFAULTDB, tgtSchemaName, tgtTableName).getFullTableName(),
                            columnName);
                }

                TsColAssign colAssign = metadataModel.getTsColAssignModel().
                        queryBySrcTableidTgtTableIdColumnid(sourceTableId, targetTableId, columnId);

                byte isCdrColumnSelected = currentCDRColInfo.getIsSelected();
                // Only the byte value 1 counts as selected; 0 or any other value writes N.
                if (isCdrColumnSelected == 1) {
                    try {
                        // Selecting a detection column is refused when the subscription replicates
                        // source history and the target is a system temporal table. Environment
                        // and SQL errors raised by this check are wrapped as AgentException.
                        if (isCdcReplicateSrcHistory(metadataModel, subscriptionName) &&
                                TsUdbEnvironment.isSystemTemporalTable(tgtSchemaName, tgtTableName)) {
                            throw new AgentException(
                                    new LocalizableString(ResourceKey.Agentmsgsources_cdr_not_allowed_for_temporal_table));

                        }
                    } catch (EnvironmentUserException e1) {
                        throw new AgentException(e1);
                    } catch (SQLException e1) {
                        throw new AgentException(e1);
                    }
                    colAssign.setCdrdetind(CDR_INDICATOR_YES);
                } else {
                    colAssign.setCdrdetind(CDR_INDICATOR_NO);
                }
                // Each listed column is written back on its own, so columns not named in the
                // request keep their stored flags.
                metadataModel.getTsColAssignModel().update(colAssign);
            }
        }
    }

    /**
     * Drops as many trailing characters as ".CLASS" has (six), so "pkg.MyExit.class" becomes
     * "pkg.MyExit". Class.forName then loads and initializes that class.
     */
    private void loadClass(String userExit) throws ClassNotFoundException {
        int end = userExit.length() - ".CLASS".length();
        String userExitName = userExit.substring(0, end);
        Class.forName(userExitName);
    }

    /**
     * True only when a target row exists for the subscription and its temporal type is
     * SOURCE_HIST; a missing row counts as false.
     */
    private boolean isCdcReplicateSrcHistory(MetadataModel metadataModel, String subscriptionName) {
        boolean cdcHistory = false;
        TsTargets targetInfo = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName);
        if (targetInfo != null) {
            cdcHistory = (targetInfo.getTemporaltype() == TsTargets.Temporaltype.SOURCE_HIST);
        }
        return cdcHistory;
    }

    /**
     * Builds a new message rather than reusing the request, with status 1 and the localized error
     * as its only status entry.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgSetConflictResolutionInfoV530 message = new MsgSetConflictResolutionInfoV530();
        MsgSetConflictResolutionInfoV530.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
