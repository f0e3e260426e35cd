/*
 * Marks which columns of one source table form its unique key and saves the change to the metadata
 * model. The handler first resolves the subscription id and then the source table id from the
 * request's ssid, path and table name. It then visits every column row of that table and writes it
 * back with a key sequence of 1 or 0. One commit covers all of these row updates, and the success
 * reply is sent only after the commit.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetSrcKeyColumn;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.List;

/**
* HandlerClass only. Modify this handler class to implement agent specific functionality for the MsgSetSrcKeyColumn class.
*
* <pre>
* Please do not use the eamessage modification code in editor.
* Please use Ant script "generate-message-handler" to generate message classes and handler classes.
* </pre>
*/
public final class MsgSetSrcKeyColumnHandler extends MessageHandler
{

	public void handleMessage(MsgSetSrcKeyColumn message, AgentExecutive executive) throws AgentException
	{
		executive.ensureLoggedIn();

		MsgSetSrcKeyColumn.Request request = message.getRequest();
		MsgSetSrcKeyColumn.Response response = message.getResponse();
		MetadataModel model = executive.getMetadataModel();

		// BEGIN: implement agent specific functionality.
		String ssid = request.getSsid();
		String srcPath = request.getSrcPath();
		String srcTable = request.getSrcTable();
		// The subscription id has to be resolved first, because the table lookup on the next line
		// needs it along with the ssid, path and table name.
		int sourceSystem = TargetAgentUtils.getSubscriptionId(ssid, model);
		int sourceTableId = TargetAgentUtils.getSourceTableId(sourceSystem, ssid, srcPath, srcTable, model);

		// Every column of the table is rewritten, not just the ones named in the request, so a
		// column that was a key before but is not listed now is cleared to 0.
		List<TsSrcColumns> sourceColumns = model.getTsSrcColumnsModel().queryBySrcTableId(sourceTableId);
		for (TsSrcColumns currField : sourceColumns)
		{
			boolean isKeyColumn = false;

			for (String keyColumn : request.getKeyColumns())
			{
				// Names match without regard to case, so the key name "custId" marks the column
				// "CUSTID".
				if (keyColumn.equalsIgnoreCase(currField.getColumnname()))
				{
					isKeyColumn = true;
				}
			}

			if (isKeyColumn)
			{
				currField.setUniquekeyseq(1);
			}
			else
			{
				currField.setUniquekeyseq(0);
			}

			// Each row is updated here, but nothing is saved until the single commit after the
			// loop.
			model.getTsSrcColumnsModel().update(currField);
		}

		model.commit();

		// END: implement agent specific functionality.

		response.setStatus(0);
		response.getStatusInfo().add("");
		executive.sendReply(message);

	}

	@Override
	public EaMessage createErrorReply(String localizedError)
	{
		MsgSetSrcKeyColumn message = new MsgSetSrcKeyColumn();
		MsgSetSrcKeyColumn.Response response = message.getResponse();

		// Status 1 marks failure, and the localized text becomes the only status-info entry.
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);

		return message;
	}
}
