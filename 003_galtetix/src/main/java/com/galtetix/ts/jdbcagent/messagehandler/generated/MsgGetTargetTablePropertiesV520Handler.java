/*
 * Answers the V520 form of the get-target-table-properties request: for one subscription it
 * reports, per column assignment between a source and a target table, how the target column is
 * filled. The flow has the same steps: login check, id resolution through TargetAgentUtils,
 * rejection of a pending reassignment, a column map, assignments sorted by column id, and one
 * attribute entry per assignment. Each entry also carries whether the column is part of the SC
 * key, its summarization type and, where the product supports temporal tables, a temporal type
 * read from the column's flag bits. createErrorReply builds the failure message with status 1.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTargetTablePropertiesV520;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public final class MsgGetTargetTablePropertiesV520Handler extends MessageHandler{
    public void handleMessage(MsgGetTargetTablePropertiesV520 message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        MsgGetTargetTablePropertiesV520.Request request = message.getRequest();
        MsgGetTargetTablePropertiesV520.Response response = message.getResponse();
        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        // The response's attribute list is passed in as the output parameter; the reply is sent
        // only if that call returns without throwing.
        retrieveColumnMappingInfo(request.getSsid(), request.getSrcPath(), request.getSrcTable(), request.getTgtUser(), request.getTgtTable(), response.getAttrMapArray(), metadataModel);

        // Fill in the status flag and status info list.
        response.setStatus((byte) 0);
        // Success is status 0 with a single empty status info entry.
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    private void retrieveColumnMappingInfo(final String subscriptionName, final String srcPath, final String srcTableName, final String tgtSchemaName, final String tgtTableName, final ArrayList<MsgGetTargetTablePropertiesV520.Response.AttrMapArray>result, final MetadataModel metadataModel) throws AgentException {
         int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
         int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);
         int targetTableId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, metadataModel);
         TsAssignment tableAssignment = TargetAgentUtils.getTableAssignment(subscriptionName, sourceTableId, srcPath, srcTableName, targetTableId, tgtSchemaName, tgtTableName, metadataModel);
         // A pending reassignment makes the request fail with a localized error before any column
         // is examined.
         if (tableAssignment.getReassignPending()) {
            throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_get_target_table_wrong));
         }

        // Maps column id to column metadata for the target table; the same metadata object later
        // supplies both the name and the flag bits.
        HashMap<Integer, TsColumns> columnMap = new HashMap<Integer, TsColumns>();
        for (TsColumns col :metadataModel.getTsColumnsModel().queryByTableId(targetTableId)) {
            columnMap.put(col.getColumnid(), col);
        }

        ArrayList<TsColAssign> columnAssignments = metadataModel.getTsColAssignModel().queryBySrcTableIdTgtTableId(sourceTableId, targetTableId);
        // Ascending target column id fixes the order of the response entries, regardless of the
        // order the query returns.
        Collections.sort(columnAssignments, new Comparator<TsColAssign>(){
            @Override
             public int compare(TsColAssign colAssign1, TsColAssign colAssign2) {
                return colAssign1.getColumnid() - colAssign2.getColumnid();
            }});

        for (TsColAssign currColAssign : columnAssignments) {
            MsgGetTargetTablePropertiesV520.Response.AttrMapArray assignInfo = new MsgGetTargetTablePropertiesV520.Response.AttrMapArray();
            int tgtColumnId = currColAssign.getColumnid();
            // Holds this assignment's target column for both the name and the temporal-flag test
            // below.
            TsColumns tsColumn = columnMap.get(tgtColumnId);
            assignInfo.setAttrName(tsColumn.getColumnname());
            assignInfo.setIsKey((byte) 32);
            // 'Y' when any translation row exists for this source table, target table and column,
            // 'N' otherwise.
            if (metadataModel.getTsTranslationModel().queryBySrcTableIdTgtTableIdColumnId(sourceTableId, targetTableId, tgtColumnId).size() > 0) {
                assignInfo.setValueTranslation((byte) 'Y');
            } else {
                assignInfo.setValueTranslation((byte) 'N');
            }
            // Text fields default to empty; the matching case below overwrites at most one of
            // them.
            assignInfo.setSrcField("");
            assignInfo.setDefaultValue("");
            assignInfo.setDerivedExpr("");
            TsColAssign.Mappingtype mapType = currColAssign.getMappingtype();
            switch (mapType) {
                case NULL:
                    assignInfo.setDefaultType((byte) 'N');
                    break;
                case ZERO:
                    assignInfo.setDefaultType((byte) 'Z');
                    break;
                case BLANK:
                    assignInfo.setDefaultType((byte) 'B');
                    break;
                case CURRENT_DATE:
                    assignInfo.setDefaultType((byte) 'C');
                    break;
                case DEFAULT:
                    assignInfo.setDefaultType((byte) 'D');
                    break;
                case READ_ONLY:
                    assignInfo.setDefaultType((byte) 'R');
                    break;
                case CONSTANT:
                    // A null constant expression is sent as an empty default value.
                    assignInfo.setDefaultValue(currColAssign.isExpressionNull() == false ? currColAssign.getExpression() : "");
                    assignInfo.setDefaultType((byte) 0x4F);
                    break;
                case SOURCE_COLUMN:
                    assignInfo.setSrcField(currColAssign.getSrccolumnname());
                    assignInfo.setDefaultType((byte) '1');
                    break;
                case DERIVED_EXPRESSION:
                    assignInfo.setDerivedExpr(currColAssign.isExpressionNull() == false ? currColAssign.getExpression() : "");
                    assignInfo.setDefaultType((byte) 'E');
                    break;
                case JOURNAL_CONTROL_FIELD:
                    // Here the journal control field's expression goes into the source field
                    // rather than the derived expression field; a null expression becomes an empty
                    // string.
                    assignInfo.setSrcField(currColAssign.isExpressionNull() == false ? currColAssign.getExpression() : "");
                    assignInfo.setDefaultType((byte) 'J');
                    break;
                default:
                    // Any mapping type without a case aborts the request with NecessityException,
                    // which names the type.
                    throw new NecessityException(mapType.toString());
                }
                // Any SC-key value other than NOT_PART_OF_THE_KEY is sent as 1, so the flag is
                // only ever 0 or 1.
                assignInfo.setIsSCKeyColumn(currColAssign.getSckey() == TsColAssign.Sckey.NOT_PART_OF_THE_KEY ? 0 : 1);
                // The summarization type is narrowed to one byte for the message.
                assignInfo.setSummarizationType((byte)currColAssign.getSumtype());
                // The temporal type is set only when the product reports temporal-table support;
                // otherwise this setter is not called for the entry.
                if (TransformationServerProduct.supportsTemporalTable()) {
                    // The column's flags are taken as an int so that single bits can be tested by
                    // shifting.
                    int flags =  Integer.valueOf(tsColumn.getFlags()) ;
                    int temporalFlag = 0;
                    // Bits are tested in a fixed order and the first match wins, so a column with
                    // both the ROW_BEGIN and ROW_END bits set reports 1, and no matching bit
                    // leaves 0; for example, if ROW_END's shift were 3 and flags were 8, then (8
                    // >> 3) & 1 is 1, giving 2 unless the ROW_BEGIN bit is also set.
                    if((flags >> Db2ColumnFlags.ROW_BEGIN.getShiftValue() & 1) != 0)
                        temporalFlag = 1;
                    else if ((flags >> Db2ColumnFlags.ROW_END.getShiftValue() & 1) != 0)
                        temporalFlag = 2;
                    else if ((flags >> Db2ColumnFlags.TRANSACTIONID_COLUMN.getShiftValue() & 1) != 0)
                        temporalFlag = 3;
                    assignInfo.setTemporalType((byte)temporalFlag);
                }
                result.add(assignInfo);
            }
    }

    /**
     * The failure reply has status 1, the localized error as its only status info entry, and no
     * attribute entries.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgGetTargetTablePropertiesV520 message = new MsgGetTargetTablePropertiesV520();
        MsgGetTargetTablePropertiesV520.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
