/*
 * Handles a request to record that the external unload of one source table is starting for a
 * subscription. The flow mirrors the End handler: check login and source state, then lock the
 * source subscription. Next, markExternalUnloadStart hands trimmed schema, table and subscription
 * names to the Start helper. Finally it unlocks and replies with status 0 and an empty info entry.
 * createErrorReply returns a fresh message with status 1 and the error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgMarkExternalUnloadStart;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MarkExternalUnloadHelperAbstract;
import com.galtetix.ts.jdbcagent.messagehandler.MarkExternalUnloadHelperStart;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * Marks the start of the external unload of a source table
 * for the given subscription.
 */
public final class MsgMarkExternalUnloadStartHandler extends MessageHandler {
	public void handleMessage(MsgMarkExternalUnloadStart message, AgentExecutive agent)
	throws AgentException {
		// A failing check throws before any lock is taken.
		agent.ensureLoggedIn();
		agent.ensureSourceEnabled();

		MsgMarkExternalUnloadStart.Request request = message.getRequest();
		String subName  = request.getTgtName();

		agent.lockSourceSubscription(subName,false);
		// Unlocking sits in finally so a helper exception cannot leave the subscription locked; in
		// that case no success reply is sent.
		try {
			markExternalUnloadStart(agent,request.getPath(),request.getTableName(),subName);
		} finally {
			agent.unlockSourceSubscription(subName);
		}

		MsgMarkExternalUnloadStart.Response response = message.getResponse();
		response.setStatus(0);
		response.getStatusInfo().add("");
		agent.sendReply(message);
	}


	/**
	 * Utility method used to perform the 'mark start external unload'.
	 *
	 * @param agent        The TsAgent handling
	 * @param schemaName   The source schemaName
	 * @param tableName    The source tableName
	 * @param subName      The subscriptionName
	 * @throws AgentException Thrown when a non-recoverable error occurs
	 */
	private void markExternalUnloadStart(AgentExecutive agent,String schemaName,String tableName,String subName) 
	throws AgentException {
		assert(schemaName != null);
		assert(tableName != null );

		// The names are trimmed only here, after the lock was taken with the untrimmed request
		// name. The asserts have effect only with assertions enabled.
		schemaName = schemaName.trim();
		tableName = tableName.trim();
		subName = subName.trim();

		// The Start helper works against the agent's metadata model and connection; null is passed
		// as its final argument.
		MarkExternalUnloadHelperAbstract helper = new MarkExternalUnloadHelperStart();
		helper.execute(subName, schemaName, tableName, agent.getMetadataModel(), agent.getDbConnection(), null);
	}


	/**
	 * Creates an error reply for the given message.
	 */
    public EaMessage createErrorReply(String errMsg) {
		MsgMarkExternalUnloadStart message = new MsgMarkExternalUnloadStart();
		MsgMarkExternalUnloadStart.Response response = message.getResponse();
		// Status 1 marks failure, and the error text is the single info entry.
		response.setStatus(1);
		response.getStatusInfo().add(errMsg);
		return message;
	}
}
