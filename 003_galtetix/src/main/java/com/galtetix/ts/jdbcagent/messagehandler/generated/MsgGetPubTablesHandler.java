package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetPubTables;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsTables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Handler for Get Publication Tables message. Returns the public tables info of the requested
 * schema / user, sorted in ascending order of table name.
 *
 * NOTE: This class is generated automatically, please do not change it directly.
 * Instead change the tools and re-generate the files.
 */
public final class MsgGetPubTablesHandler extends MessageHandler
{
	/**
	 * Returns only tables of type "P" in the default database for the requested schema.
	 */
	public void handleMessage(MsgGetPubTables message, AgentExecutive ae) throws AgentException
	{
		ae.ensureLoggedIn();

		MsgGetPubTables.Request req = message.getRequest();
		String userName = req.getUserName();
		MsgGetPubTables.Response rsp = message.getResponse();
		ArrayList<MsgGetPubTables.Response.Aliases> tablesInfo = rsp.getAliases();

		// TODO: We should finally remove the hard-coded DEFAULT_DATABASE_ID.
		List<TsTables> tables = ae.getMetadataModel().getTsTablesModel()
				.queryBySchemaAndTableType(CustomerDatabaseParams.DEFAULT_DATABASE_ID, 
												  userName, "P");
		for (TsTables currTable : tables)
		{
			MsgGetPubTables.Response.Aliases tab = new MsgGetPubTables.Response.Aliases();
			tab.setTableName(currTable.getTablename());
			tab.setTableAlias(currTable.getTablealias());
			// The user name echoes the request value rather than the row's schema name.
			tab.setUserName(userName);
			tab.setUserAlias(currTable.getSchemaalias());
			tablesInfo.add(tab);
		}
		// Sort the response in ascending order of table name
		Collections.sort(tablesInfo, new Comparator<MsgGetPubTables.Response.Aliases>()
		{
			@Override
			public int compare(MsgGetPubTables.Response.Aliases a1, MsgGetPubTables.Response.Aliases a2)
			{
				return a1.getTableName().compareTo(a2.getTableName());
			}
		});
		rsp.setStatus(0);
		rsp.getStatusInfo().add("");
		ae.sendReply(message);
	}

	/**
	 * Check {@link MessageHandler#makeErrorReply(String)}
	 * for method usage details and procedure.
	 */
	public EaMessage createErrorReply(String errorInfo)
	{
		final MsgGetPubTables msg = new MsgGetPubTables();
		MsgGetPubTables.Response rsp = msg.getResponse();
		rsp.setStatus(1);
		rsp.getStatusInfo().add(errorInfo);
		return msg;
	}
}
