/*
 * Answers a request for the encodings of a target table's columns as they relate to one source
 * table of a subscription. handleMessage looks up four metadata items in order: the subscription's
 * source row, the target table in the subscription's database, that table's columns, and the
 * described source table. A missing source row, target table or source table ends the request with
 * an AgentException. Each target column that has a column assignment for that source table becomes
 * one response entry with its normalized encodings, its name and a handling byte. Any
 * AgentException rolls back the metadata model and is rewrapped with the request's identifiers.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTargetColumnEncodings;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.MalformedRequestAgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

import java.util.List;

/**
 * <code>MsgGetTargetColumnEncodingsHandler</code> processes a {@link MsgGetTargetColumnEncodings}.
 * 
 * 
 */
public final class MsgGetTargetColumnEncodingsHandler extends MessageHandler {
    
    public void handleMessage(MsgGetTargetColumnEncodings message, AgentExecutive agentExecutive) throws AgentException {
        
        MetadataModel metadataModel = agentExecutive.getMetadataModel();
        
        MsgGetTargetColumnEncodings.Request request = message.getRequest();
        // The ssid is used as the subscription name for both the source-row lookup and the
        // database id, and it appears in every error message.
        String subscriptionName = request.getSsid();
        try {
            TsSources sourceId = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
            if (sourceId == null) {
                throw new AgentException(new LocalizableString(ResourceKey.MsgGetTargetColumnEncodingsHandler_NoSourceIdFoundInMetadata,
                new String[] {subscriptionName, TransformationServerProduct.getProductName()}));
            }
            // The target table is searched only in the database tied to this subscription, by
            // target owner and table name.
            int dbId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName(subscriptionName);
            TsTables targetTable = metadataModel.getTsTablesModel().queryByDbTableName(dbId, request.getTgtUser(),  request.getTgtTable(), "S");
            if (null == targetTable) {
                throw new AgentException(new LocalizableString(ResourceKey.MsgGetTargetColumnEncodingsHandler_NoTableFoundInMetadata, new String[] {request.getTgtTable(),
                    request.getTgtUser(), TransformationServerProduct.getProductName()}));
            }
            // If the column list is empty, the reply still succeeds but has no columns.
            List<TsColumns> targetTableColumns = metadataModel.getTsColumnsModel().queryByTableId(targetTable.getTableid());
            
            
            // The request's source path is converted with TargetAgentUtils.convertSourceTablePath
            // before it is matched, together with the source id from the first lookup.
            TsSrcTables tsSrcTable = metadataModel.getTsSrcTablesModel().queryBySrcidTablepathTablename(sourceId.getSrcid(),
                    TargetAgentUtils.convertSourceTablePath(request.getSrcPath()), request.getSrcTable());
            if (null == tsSrcTable) {
                throw new AgentException(
                        new LocalizableString(ResourceKey.MsgGetTargetColumnEncodingsHandler_NoSrcTableFoundInTargetMetadata, new String[] {request.getSrcTable(),
                                request.getSrcPath(), sourceId.getSrcsysid(), TransformationServerProduct.getProductName()}));
            }
            
            // This runs before any response column is added, so its checks apply to the whole
            // reply.
            TargetAgentUtils.ensureDescribedSourceTableMbcsAutomappingIsEnabled(tsSrcTable, sourceId);
           
            List<MsgGetTargetColumnEncodings.Response.Columns> responseColumns = message.getResponse().getColumns();
            
            // Only assigned columns are reported. For example, if the target has columns A, B and
            // C and only A and C are assigned, the reply has two entries, in the order
            // queryByTableId returned them.
            for (TsColumns targetTableColumn: targetTableColumns) {
                
                TsColAssign tsColAssign = metadataModel.getTsColAssignModel().
                        queryBySrcTableidTgtTableIdColumnid(tsSrcTable.getSrctableid(), targetTable.getTableid(), targetTableColumn.getColumnid());
                if (null == tsColAssign) {
                    continue;
                }
                MsgGetTargetColumnEncodings.Response.Columns responseColumn = new MsgGetTargetColumnEncodings.Response.Columns();
                // The column encoding comes from the column's coding scheme and the data encoding
                // from the assignment. Both pass through CharsetRegistry.normalizeEncoding.
                responseColumn.setColumnEncoding(CharsetRegistry.normalizeEncoding(targetTableColumn.getCodingscheme()));
                responseColumn.setColumnName(targetTableColumn.getColumnname());
                responseColumn.setDataEncoding(CharsetRegistry.normalizeEncoding(tsColAssign.getTgtcolencnme()));
                
                TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(targetTableColumn.getDatatype());
                 
                // The type byte is the datatype's calculated override for the assignment's
                // handling value, which is cast to a byte before fromByteValue reads it.
                responseColumn.setType(datatype.
                        getCalculatedMbcsHandlingOverride(MbcsAutoMappingDataHandling.fromByteValue((byte) tsColAssign.getTgtcolMbcsHandling())).toByteValue());
                
                responseColumns.add(responseColumn);
                
            }
            
            // Success is status 0 with one empty status entry.
            message.getResponse().setStatus(0);
            message.getResponse().getStatusInfo().add("");
            
            agentExecutive.sendReply(message);
        } catch (MalformedRequestAgentException e) {
            // This is caught apart from AgentException so the rethrown exception keeps the
            // malformed-request type. The original localizable message is nested under one that
            // names the subscription, tables and paths.
            metadataModel.rollback();
            throw new MalformedRequestAgentException (new LocalizableString(ResourceKey.MsgGetTargetColumnEncodingsHandler_ErrorGettingTargetColumnEncoding, 
                    new String[] {subscriptionName, request.getSrcTable(), request.getSrcPath(), request.getTgtTable(), request.getTgtUser(), 
                            TransformationServerProduct.getProductName()}, e.getLocalizableMessage()), e);

        } catch (AgentException e) {
            // All other AgentExceptions, including the lookup failures above, are rolled back and
            // rewrapped, with the original kept as the cause.
            metadataModel.rollback();
            throw new AgentException (new LocalizableString(ResourceKey.MsgGetTargetColumnEncodingsHandler_ErrorGettingTargetColumnEncoding, 
                    new String[] {subscriptionName, request.getSrcTable(), request.getSrcPath(), request.getTgtTable(), request.getTgtUser() }, 
                            e.getLocalizableMessage()), e);
        }
        

    }

    /**
     * The error reply is a new message that holds only status 1 and the localized text.
     */
    @Override
    public EaMessage createErrorReply(String localizedError) {
        MsgGetTargetColumnEncodings message = new MsgGetTargetColumnEncodings();
        MsgGetTargetColumnEncodings.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }

}
