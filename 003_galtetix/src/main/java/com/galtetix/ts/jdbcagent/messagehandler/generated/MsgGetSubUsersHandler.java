/*
 * Lists the distinct schema names that own tables of type "P" in the database tied to a target
 * name. With a non-empty target name, only tables linked to that subscription count. The names are
 * gathered in a HashSet, so each schema appears once and the reply order follows set iteration
 * rather than any sort.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSubUsers;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.HashSet;

public final class MsgGetSubUsersHandler extends MessageHandler {

	public void handleMessage(MsgGetSubUsers message, AgentExecutive aex) throws AgentException {
		aex.ensureLoggedIn();
		MsgGetSubUsers.Request request = message.getRequest();
		MsgGetSubUsers.Response respMsg = message.getResponse();

		String targetName = request.getTargetName();
		ArrayList<String> rspItems = respMsg.getItemNames();
		MetadataModel dbObject = aex.getMetadataModel();

		getSubscribedUserNames(targetName, rspItems, dbObject);

		respMsg.setStatus(0);
		respMsg.getStatusInfo().add("");

		aex.sendReply(message);
	}

	private void getSubscribedUserNames(String myTargetName, ArrayList<String> rspItems, MetadataModel dbObject) throws SubscriptionNotFoundException {
		String tableType = "P";
		// The database id and the table list are fetched before the branch, so even an empty
		// target name goes through this lookup.
		int dbId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName(myTargetName);
		ArrayList<TsTables> tables = dbObject.getTsTablesModel().queryByTableType(dbId, tableType);
		HashSet<String> userNames = new HashSet<String>();
		// An empty target name collects the schema of every type "P" table. Otherwise only linked
		// tables count; e.g. linked ids {10, 12} with tables 10 in schema A, 11 in B and 12 in A
		// yield just A.
		if (myTargetName.length() > 0) {
			int subscriptionId = SourceAgentUtils.getSubscriptionId(myTargetName, dbObject);
			ArrayList<TsTgtTables> srcObjects = dbObject.getTsTgtTablesModel().queryByTargetId(subscriptionId);
			ArrayList<Integer> targetTableIds = new ArrayList<Integer>();
			for (TsTgtTables tgtTable : srcObjects) {
				targetTableIds.add(tgtTable.getTableid());
			}

			for (TsTables table : tables) {
				if (targetTableIds.contains(table.getTableid())) {
					userNames.add(table.getSchemaname());
				}
			}
		} else {
			for (TsTables table : tables) {
				userNames.add(table.getSchemaname());
			}
		}

		// The distinct names are appended to the reply's own item list, which handleMessage then
		// sends.
		rspItems.addAll(userNames);
	}

	@Override
	public EaMessage createErrorReply(String error) {
		MsgGetSubUsers eaMessage = new MsgGetSubUsers();
		MsgGetSubUsers.Response respMsg = eaMessage.getResponse();
		respMsg.setStatus(1);
		respMsg.getStatusInfo().add(error);
		return eaMessage;
	}
}
