/*
 * Returns the column names and aliases of a source table recorded in the metadata model, after
 * checking that the agent is logged in. The request's path and table name are resolved to a table
 * id through SourceAgentUtils. Every TsColumns row with that id then becomes one reply entry.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetFieldAlias;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.jdbcagent.util.SourceStaticTableNotFoundException;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgGetFieldAliasHandler extends MessageHandler
{
	public void handleMessage(MsgGetFieldAlias message, AgentExecutive agentExecutive) throws AgentException
	{
		agentExecutive.ensureLoggedIn();
		MsgGetFieldAlias.Request request = message.getRequest();
		MsgGetFieldAlias.Response response = message.getResponse();
		ArrayList<MsgGetFieldAlias.Response.Fields> columnsInfo = response.getFields();
		// The request's path is passed in as the schema argument.
		retrieveColumnAliases(request.getPath(), request.getTableName(), columnsInfo,
			agentExecutive.getMetadataModel());
		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	private void retrieveColumnAliases(String schema, String table, 
            ArrayList<MsgGetFieldAlias.Response.Fields> columnsInfo, MetadataModel metadataModel)
            		throws SourceStaticTableNotFoundException
    {
		// If the table is not found, SourceStaticTableNotFoundException leaves this method before
		// any column is added. Because handleMessage declares only AgentException, the exception
		// propagates out of it and sendReply is never reached.
		int tableId = SourceAgentUtils.getSourceStaticTableId(schema, table, metadataModel);
		for (TsColumns currField : metadataModel.getTsColumnsModel().queryByTableId(tableId))
		{
			MsgGetFieldAlias.Response.Fields col = new MsgGetFieldAlias.Response.Fields();
			col.setColumnName(currField.getColumnname());			
			col.setColumnAlias(currField.getColumnalias());
			columnsInfo.add(col);
		}
		
    }

	public EaMessage createErrorReply(String localizedError)
	{
		MsgGetFieldAlias message = new MsgGetFieldAlias();
		MsgGetFieldAlias.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
