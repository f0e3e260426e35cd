package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetPubUsers;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsTables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Returns the user aliases (list of users), one entry per user with the alias of the first
 * table found, sorted in ascending order of user name.
 *
 * NOTE: This class is generated automatically, please do not change it directly.
 * Instead change the tools and re-generate the files.
 */
public final class MsgGetPubUsersHandler extends MessageHandler
{
	public void handleMessage(MsgGetPubUsers message, AgentExecutive ae) throws AgentException
	{
		ae.ensureLoggedIn();
		MsgGetPubUsers.Response rsp = message.getResponse();
		ArrayList<MsgGetPubUsers.Response.Alias> usersInfo = rsp.getAlias();

		// Keeps one entry per schema name. The alias is taken from the first row of that schema in
		// queryAll order, and later rows with another alias are ignored.
		HashSet<String> schemas = new HashSet<String>();
		// Every table row counts here, with no table type filter, unlike the publication tables
		// reply, which takes only "P".
		for (TsTables currTable : ae.getMetadataModel().getTsTablesModel().queryAll())
		{
			String schemaname = currTable.getSchemaname();
			if (schemas.contains(schemaname) == false)
			{
				schemas.add(schemaname);
				MsgGetPubUsers.Response.Alias msgOut = new MsgGetPubUsers.Response.Alias();
				msgOut.setName(schemaname);
				msgOut.setAlias(currTable.getSchemaalias());
				usersInfo.add(msgOut);
			}
		}
		// Sort the response in ascending order of user name
		Collections.sort(usersInfo, new Comparator<MsgGetPubUsers.Response.Alias>()
		{
			@Override
			public int compare(MsgGetPubUsers.Response.Alias a1, MsgGetPubUsers.Response.Alias a2)
			{
				return a1.getName().compareTo(a2.getName());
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
		final MsgGetPubUsers msg = new MsgGetPubUsers();
		MsgGetPubUsers.Response rsp = msg.getResponse();
		rsp.setStatus(1);
		rsp.getStatusInfo().add(errorInfo);
		return msg;
	}
}
