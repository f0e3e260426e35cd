/*
 * Lists the tables of one schema from the metadata model, using the query filter "P", as alias
 * entries. The entries are sorted by table name before the reply is sent. The request's user name
 * serves as the schema both for the query and in every reply entry.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetPubTables;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsTables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MsgGetPubTablesHandler extends MessageHandler {
	

	public void handleMessage(final MsgGetPubTables msg, final AgentExecutive executive) throws AgentException {
		executive.ensureLoggedIn();
		final MsgGetPubTables.Request request = msg.getRequest();
		// The request's user-name field is used as the schema name from here on.
		final String schemaName = request.getUserName();
		
	// Send the reply.
	final MsgGetPubTables.Response response = msg.getResponse();
	final ArrayList<MsgGetPubTables.Response.Aliases> tablesInfo = response.getAliases();
	// Both the leading 0 and the table-type filter "P" are passed to the query unchanged.
	final List<TsTables> tableList = executive.getMetadataModel().getTsTablesModel().queryBySchemaAndTableType(0,
			                                                                                                   schemaName,
			                                                                                                   "P");
	for (TsTables currTable : tableList) {
		final MsgGetPubTables.Response.Aliases tab = new MsgGetPubTables.Response.Aliases();
		tab.setTableName(currTable.getTablename());
		tab.setTableAlias(currTable.getTablealias());
		// The user name comes from the request, not from the table row, so every entry shows the
		// same schema.
		tab.setUserName(schemaName);
		tab.setUserAlias(currTable.getSchemaalias());
		tablesInfo.add(tab);
	}
	// Sort by table name.
	Collections.sort(tablesInfo, new Comparator<MsgGetPubTables.Response.Aliases>() {
		public int compare(MsgGetPubTables.Response.Aliases a1, MsgGetPubTables.Response.Aliases a2) {
			return a1.getTableName().compareTo(a2.getTableName());
			}
		});
	response.setStatus(0);
	response.getStatusInfo().add("");

	executive.sendReply(msg);
}
	

	@Override
	public EaMessage createErrorReply(final String localizedText) {
		final MsgGetPubTables msg = new MsgGetPubTables();
		final MsgGetPubTables.Response response = msg.getResponse();

		response.setStatus(1);
		response.getStatusInfo().add(localizedText);

		return msg;
	}

}
