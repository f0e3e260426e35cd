/*
 * Lists the names of tables of type "P" that belong to a subscription's target tables, optionally
 * limited to one schema. After the login check, the handler passes the reply's item list to the
 * helper, which fills it, and then sends the reply with status 0. The helper intersects two sets:
 * the table ids linked to the subscription, and the type "P" tables in the database tied to the
 * subscription name.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSubTablenames;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgGetSubTablenamesHandler extends MessageHandler {

	public void handleMessage(MsgGetSubTablenames message, AgentExecutive aex) throws AgentException {
		aex.ensureLoggedIn();
		MsgGetSubTablenames.Request request = message.getRequest();
		MsgGetSubTablenames.Response respMsg = message.getResponse();

		String targetName = request.getTargetName();
		String userFilter = request.getUserName();
		ArrayList<String> rspItems = respMsg.getItemNames();
		MetadataModel resultDbObject = aex.getMetadataModel();

		retrieveSubscribedTableNames(targetName, userFilter, rspItems, resultDbObject);

		respMsg.setStatus(0);
		respMsg.getStatusInfo().add("");
		aex.sendReply(message);
	}

	private void retrieveSubscribedTableNames(String myTargetName, String userFilter, ArrayList<String> rspItems, MetadataModel resultDbObject) throws AgentException {
		String tableType = "P";
		int subscriptionId = SourceAgentUtils.getSubscriptionId(myTargetName, resultDbObject);
		ArrayList<TsTgtTables> srcObjects = resultDbObject.getTsTgtTablesModel().queryByTargetId(subscriptionId);
		// The linked ids are kept in a list, so each contains check below is a linear scan.
		ArrayList<Integer> tableIds = new ArrayList<Integer>();
		for (TsTgtTables tgtTable : srcObjects) {
			tableIds.add(tgtTable.getTableid());
		}

		// The database id is looked up from the subscription name separately from the subscription
		// id above.
		int dbId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName(myTargetName);
		ArrayList<TsTables> tsTables = null;
		// An empty user filter means all schemas; e.g. "" uses the type-only query, while "SALES"
		// limits the tables to that schema.
		if (userFilter.length() > 0) {
			tsTables = resultDbObject.getTsTablesModel().queryBySchemaAndTableType(dbId, userFilter, tableType);
		} else {
			tsTables = resultDbObject.getTsTablesModel().queryByTableType(dbId, tableType);
		}
		for (TsTables table : tsTables) {
			// Only bare table names are added, in query order, so without a schema filter the same
			// name can appear once for each schema that has it.
			if (tableIds.contains(table.getTableid())) {
				rspItems.add((table.getTablename()));
			}
		}
	}

	@Override
	public EaMessage createErrorReply(String error) {
		MsgGetSubTablenames eaMessage = new MsgGetSubTablenames();
		MsgGetSubTablenames.Response respMsg = eaMessage.getResponse();
		respMsg.setStatus(1);
		respMsg.getStatusInfo().add(error);
		return eaMessage;
	}
}
