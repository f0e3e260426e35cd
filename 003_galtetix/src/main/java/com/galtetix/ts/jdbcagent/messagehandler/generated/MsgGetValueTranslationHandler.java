package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetValueTranslation;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTranslation;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * Message handler for MsgGetValueTranslation message type.
 */

public final class MsgGetValueTranslationHandler extends MessageHandler {

    /**
     * Handles message.
     * @param message message.
     * @throws AgentException on error
     */
    public void handleMessage(MsgGetValueTranslation message, AgentExecutive agentExecutive)
            throws AgentException {
        // Login is checked before the metadata model is read.
        agentExecutive.ensureLoggedIn();

        MsgGetValueTranslation.Request request = message.getRequest();
        MetadataModel metadataModel =  agentExecutive.getMetadataModel();

        MsgGetValueTranslation.Response response = message.getResponse();
        // The translation list is filled in place. It may stay empty, and the status is still 0.
        getValTranslation(response.getValueTranslation(), request.getSrcsysid(), request.getSrcPath(),
                request.getSrcTable(), request.getTgtUser(), request.getTgtTable(), request.getTgtCol(),
                metadataModel);

        response.setStatus(0);
        response.getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }

    /**
     * Find the value translations of a target column.
     *
     * @param valueTranslations where to store result
     * @param subscriptionName subscription
     * @param srcPath path to the source table
     * @param srcTableName source table name
     * @param tgtSchemaName schema(user) to which replication will occur
     * @param tgtTableName target table to which replication will occur
     * @param tgtColumn target column whose value translations are read
     * @param metadataModel metadata model to query
     * @throws AgentException on error
     */
    private void getValTranslation(ArrayList<MsgGetValueTranslation.Response.ValueTranslation> valueTranslations,
            String subscriptionName, String srcPath, String srcTableName, String tgtSchemaName, String tgtTableName,
            String tgtColumn, MetadataModel metadataModel) throws AgentException {
        /* Acquire the needed id to further identify the table link for which maintenance will be performed.
         * Note that since a single source table may be linked to multiple, it is necessary to identify a specific
         * target table to target user pair to map value translations to.
         */
        int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
        int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName,
                metadataModel);
        int targetTableId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName,
                metadataModel);
        // Translations are keyed by this source and target table pair, so the assignment is
        // checked before the column lookup.
        TargetAgentUtils.ensureAssignmentExist(subscriptionName, sourceTableId, srcPath, srcTableName, targetTableId,
                tgtSchemaName, tgtTableName, metadataModel);
        // The column is resolved under the target table id, because translations are stored by
        // column id rather than by name.
        TsColumns column = TargetAgentUtils.getTargetTableColumn(targetTableId, tgtSchemaName, tgtTableName, tgtColumn,
                metadataModel);
        // One reply entry is added per stored translation, in query order. The old value becomes
        // the from value and the new value the to value.
        for (TsTranslation valueTranslation : metadataModel.getTsTranslationModel().queryBySrcTableIdTgtTableIdColumnId(sourceTableId,
                targetTableId, column.getColumnid())) {
            MsgGetValueTranslation.Response.ValueTranslation vt = new MsgGetValueTranslation.Response.ValueTranslation();
            vt.setFromValue(valueTranslation.getOldvalue());
            vt.setToValue(valueTranslation.getNewvalue());
            valueTranslations.add(vt);
        }
    }

    /**
     * Creates error reply.
     * @param localizedError localized error
     * @return error reply
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgGetValueTranslation message = new MsgGetValueTranslation();
        MsgGetValueTranslation.Response response = message.getResponse();

        // The error reply carries no translations.
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
