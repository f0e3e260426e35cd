/*
 * Assigns column aliases on one source table. After the login and source checks, the request's
 * column-to-alias pairs are checked against the table's stored column rows. Each accepted alias is
 * written to its column, the metadata model is committed and a status-0 reply is sent. Any
 * rejected alias raises an AgentException before the commit, and createErrorReply builds the
 * status-1 reply for such failures.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetFieldAlias;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class MsgSetFieldAliasHandler extends MessageHandler {
    public void handleMessage(MsgSetFieldAlias message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();

        MsgSetFieldAlias.Request request = message.getRequest();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();
        setFieldAlias(request.getPath(), request.getTableName(), request.getAliases(), metadataModel);
        metadataModel.commit();

        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }

    /**
     * Sets field alias for a given table.
     *
     * @param schemaName Source schema name for the given file
     * @param tableName Name of the file to set the alias on.
     * @param aliases List of field names and alias to be set on the specified fields of the file.
     * @throws AgentException Thrown if an alias is a duplicate or is too long
     */
    private void setFieldAlias(String schemaName, String tableName,
                               ArrayList<MsgSetFieldAlias.Request.Aliases> aliases,
                               MetadataModel metadataModel) throws AgentException {

        // Only columns of this table are walked below, so request entries naming a column the
        // table lacks are ignored without error.
        int tableId = SourceAgentUtils.getSourceStaticTableId(schemaName, tableName, metadataModel);

        // Create a map of column name to field alias to avoid processing the command array multiple times.
        HashMap<String, String> newAliasMap = new HashMap<String, String>();
        // If a column appears twice in the request, put keeps the last alias given for it. Keys
        // are matched exactly against stored column names, so a name that differs only in case is
        // never found.
        for (MsgSetFieldAlias.Request.Aliases alias : aliases) {
            newAliasMap.put(alias.getColumnName(), alias.getColumnAlias());
        }

        // Create an alias set to check for duplicates
        HashSet<String> aliasSet = new HashSet<String>();
        ArrayList<TsColumns> columns = metadataModel.getTsColumnsModel().queryByTableId(tableId);
        for (TsColumns col : columns) {
            // Columns that are getting a new alias are left out of the set, so a column can be
            // given its current alias again. Comparison is upper-cased, so "Cust" on another
            // column blocks "CUST" here.
            if (newAliasMap.get(col.getColumnname()) == null && col.getColumnalias() != null) {
                aliasSet.add(col.getColumnalias().toUpperCase());
            }
        }
        for (TsColumns col : columns) {
            String alias = newAliasMap.get(col.getColumnname());
            if (alias == null) {
                continue;
            }

            if (aliasSet.contains(alias.toUpperCase())) {
                throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_duplicateAlias));
            }

            // An alias of exactly 30 characters is accepted; one of 31 is rejected.
            if (alias.length() > 30){
                throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_aliasTooLong));
            }

            col.setColumnalias(alias);
            metadataModel.getTsColumnsModel().update(col);
            aliasSet.add(alias.toUpperCase());
        }
    }

    /**
     * Builds a fresh message carrying status 1 and the already localized error text, with no
     * request data copied into it.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgSetFieldAlias message = new MsgSetFieldAlias();

        MsgSetFieldAlias.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
