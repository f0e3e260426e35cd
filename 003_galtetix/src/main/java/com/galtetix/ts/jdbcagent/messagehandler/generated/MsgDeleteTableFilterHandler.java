/*
 * Removes the row filter from one table of a source subscription by clearing its expression and
 * marking row selection as not applicable. handleMessage requires a login and an enabled source,
 * upper-cases the subscription name, and does the lookup, update and commit while holding the
 * source subscription lock. The finally block always releases that lock. The OK reply goes out
 * only after unlocking.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgDeleteTableFilter;
import com.galtetix.ts.enums.RowSelection;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.jdbcagent.util.SourceStaticTableNotFoundException;
import com.galtetix.ts.jdbcagent.util.SourceStaticTableNotInSubscriptionException;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;

public final class MsgDeleteTableFilterHandler extends MessageHandler
{

    /**
             * Handles MsgDeleteTableFilter messages.
             *
             * @param message the MsgDeleteTableFilter to handle
             * @param agentExecutive the AgentExecutive object
             * @throws AgentException if the message could not be handled
             */
            public void handleMessage(MsgDeleteTableFilter message, AgentExecutive agentExecutive) throws AgentException {
                agentExecutive.ensureLoggedIn();
                agentExecutive.ensureSourceEnabled();

                MsgDeleteTableFilter.Request request = message.getRequest();

                // The upper-cased name is used for the lock, the lookup and the unlock alike.
                String tgtName = (request.getTgtName()).toUpperCase();

                agentExecutive.lockSourceSubscription(tgtName, true);
                try
                {
                    MetadataModel metadataModel = agentExecutive.getMetadataModel();
                    deleteRowSelection(tgtName, request.getPath(), request.getTableName(), metadataModel);
                    // Committing inside the try stores the change before the lock is released.
                    metadataModel.commit();
                }
                finally
                {
                    agentExecutive.unlockSourceSubscription(tgtName);
                }


                // Fill statusInfo in reply buffer
                message.getResponse().setStatus(0 /* OK */);
                message.getResponse().getStatusInfo().add( /* localized */ "");

                agentExecutive.sendReply(message);
            }


    /**
     * Resolves the subscription id, the static table id and the subscription's TsTgtTables row for
     * that table, then overwrites the row's filter fields. It declares the specific not-found
     * exceptions instead of AgentException and leaves the commit to the caller.
     */
    private void deleteRowSelection(String subscription, String schema, String table, MetadataModel metadataModel)
            throws SubscriptionNotFoundException,
            SourceStaticTableNotFoundException,
            SourceStaticTableNotInSubscriptionException
    {
        int subscriptionId = SourceAgentUtils.getSubscriptionId(subscription, metadataModel);
        int tableId = SourceAgentUtils.getSourceStaticTableId(schema, table, metadataModel);
        // The filter is stored on this per-subscription table row, not on the table itself.
        TsTgtTables tab = SourceAgentUtils.getSubscribedTable(subscriptionId, subscription,
                                                             tableId, schema, table, metadataModel);

        tab.setExpression("");
        // The selection type is stored as the enum's value converted to text, because
        // setSelectiontype takes a String.
        tab.setSelectiontype(String.valueOf(RowSelection.ROW_SELECTION_NOT_APPLICABLE.getValue()));
        metadataModel.getTsTgtTablesModel().update(tab);
    }

    /**
     * Builds a new MsgDeleteTableFilter reply with status 1 and the localized error text.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgDeleteTableFilter message = new MsgDeleteTableFilter();
        MsgDeleteTableFilter.Response response = message.getResponse();

        // Fill statusInfo in reply buffer
        response.setStatus(1 /* ERROR */);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
