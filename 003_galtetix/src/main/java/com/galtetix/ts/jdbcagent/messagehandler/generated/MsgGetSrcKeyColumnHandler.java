/*
 * Answers a request for the key columns of one source table in a subscription. After the login
 * check, the subscription name is resolved to an id, and that id plus the path and table name are
 * resolved to a source table id. The columns of that table are then scanned in the order the
 * column query returns them. The reply is sent with status 0, while createErrorReply builds a
 * fresh message carrying status 1 and the error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSrcKeyColumn;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgGetSrcKeyColumnHandler extends MessageHandler {

	public void handleMessage(MsgGetSrcKeyColumn message, AgentExecutive aex) throws AgentException {
		aex.ensureLoggedIn();
		MsgGetSrcKeyColumn.Request request = message.getRequest();
		MsgGetSrcKeyColumn.Response respMsg = message.getResponse();

		MetadataModel metadataModel = aex.getMetadataModel();

		String subscriptionName = request.getSsid();
		String srcPath = request.getSrcPath();
		String srcTableName = request.getSrcTable();
		int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
		// The subscription id has to be resolved first because the table lookup takes it as an
		// input.
		int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);
		ArrayList<TsSrcColumns> fields = metadataModel.getTsSrcColumnsModel().queryBySrcTableId(sourceTableId);
		for (TsSrcColumns currField : fields) {
			// Columns with a key sequence of zero or less are left out; e.g. sequences 1, 0, 2 put
			// two column names into the reply.
			if (currField.getUniquekeyseq() > 0) {
				respMsg.getKeyColumns().add(currField.getColumnname());
			}
		}

		respMsg.setStatus(0);
		respMsg.getStatusInfo().add("");
		aex.sendReply(message);
	}

	@Override
	public EaMessage createErrorReply(String error) {
		MsgGetSrcKeyColumn eaMessage = new MsgGetSrcKeyColumn();
		MsgGetSrcKeyColumn.Response respMsg = eaMessage.getResponse();
		respMsg.setStatus(1);
		respMsg.getStatusInfo().add(error);
		return eaMessage;
	}
}
