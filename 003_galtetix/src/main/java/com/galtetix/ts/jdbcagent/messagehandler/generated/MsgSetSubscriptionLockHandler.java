/*
 * Locks or unlocks subscriptions in the subscription history database for one subscription role.
 * The request's lock-state byte decides whether to lock. Unlocking applies to the named
 * subscriptions, or to all of them when the list is empty. The message is replied to without any
 * metadata commit.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetSubscriptionLock;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.history.LockState;
import com.galtetix.ts.history.SubscriptionHistoryDatabase;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.List;

/**
 * HandlerClass only. Modify this handler class to implement agent
 * specific functionality for the MsgSetSubscriptionLock class.
 * 
 * <pre>
 * Please do not use the eamessage modification code in editor.
 * Please use AntScript "generate-message-handler" to generate 
 * message classes and handler classes.
 * </pre>
 */
public final class MsgSetSubscriptionLockHandler extends	MessageHandler
{

	public void handleMessage(MsgSetSubscriptionLock message, AgentExecutive executive) throws AgentException
	{
		MsgSetSubscriptionLock.Request request = message.getRequest();
		
		String lockUserName = request.getLockUserName();
		// The lock state arrives as a byte and is turned into a LockState through its byte value.
		LockState lockState = LockState.valueOf(Byte.valueOf(request.getLockState()).byteValue());
		String comment = request.getComment();
		SubscriptionRole role = SubscriptionRole.forByteValue(request.getAgentType());
		List<String> subscriptionNames = request.getSubscriptionNames();
		
		SubscriptionHistoryDatabase historyDb = SubscriptionHistoryDatabase.getInstance();
		
		// Any state other than LOCKED is treated as an unlock request.
		if (lockState == LockState.LOCKED)
		{
			historyDb.lockSubscription(role, subscriptionNames, lockUserName);
		}
		else
		{
			// An empty name list means every subscription of this role is unlocked, with the same
			// user name and comment.
			if (subscriptionNames.size() > 0)
			{
				historyDb.unlockSubscription(role, subscriptionNames, lockUserName, comment);
			}
			else
			{
				historyDb.unlockAllSubscriptions(role, lockUserName, comment);
			}
		}
		
		executive.sendReply(message);
	}

	@Override
	public EaMessage createErrorReply(String localizedError)
	{
		MsgSetSubscriptionLock message = new MsgSetSubscriptionLock();		
		MsgSetSubscriptionLock.Response response = message.getResponse();

		// Status 1 marks failure, and the localized text becomes the only status-info entry.
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);

		return message;
	}
}
