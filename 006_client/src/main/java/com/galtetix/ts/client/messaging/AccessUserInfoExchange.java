package com.galtetix.ts.client.messaging;

import com.galtetix.common.util.Encryptor;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_901;
import com.galtetix.ea.api.messaging.Query_902;
import com.galtetix.ea.api.messaging.Query_903;
import com.galtetix.ea.api.messaging.Query_904;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * Runs each access-user request (add, modify, copy, change role, delete) as a series of steps.
 * Each call to performNextStep advances the chosen operation by one step.
 */
public class AccessUserInfoExchange extends InfoExchange
{

	public AccessUserInfoExchange(MessageBroker broker, Request request)
	{
		super(broker, request);
		
	}

	/**
	 * perform the next step of the exchange
	 * 
	 * @return boolean true if the exchange has finished
	 */
	public boolean performNextStep()
	{	
		boolean finished = true;
		// This class does its own work only when the base class step succeeds. Otherwise the
		// exchange reports that it has not finished.
		if (super.performNextStep())
		{
			assert step <= numSteps : "too many steps " + step + " >= " + numSteps;
			String requestType = request.getRequestType();

			if (requestType == "REQUEST_ADD_NEW_ACCESS_USER")
			{
				finished = doAddNewAccessUser(true);
			}
			else if (requestType == "REQUEST_MODIFY_ACCESS_USER")
			{
				finished = doAddNewAccessUser(false);
			}
			else if (requestType == "REQUEST_COPY_ACCESS_USER")
			{
				finished = doCopyAccessUser();
			}
			else if (requestType == "REQUEST_ACCESS_USER_CHANGE_ROLE")
			{
				// A role change goes through the modify path, so the full user record from the
				// request properties is sent, not only the role.
				finished = doAddNewAccessUser(false);
			}
			else if (requestType == "REQUEST_DELETE_ACCESS_USER")
			{
				finished = doDeleteAccessUser();
			}
			else
			{
				// finished starts as true, so with assertions disabled an unknown request type
				// ends the exchange without sending anything.
				assert false : "Unknown request type " + requestType;
			}
		}
		else
		{
			finished = false;
		}

		return finished;
	}

	// ------------------ Specific request implementations ---------------
	
	private boolean doAddNewAccessUser(boolean newUser)
	{
		boolean finished = false;
		
		// Step 0 builds the query, step 1 fills it in and sends it, and step 2 reads the reply.
		// Because step advances on every call, each operation finishes on its third call.
		if (step == 0)
		{
			// Send form to Agent to create the new Access User
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			if ( newUser )
				exchanges[0].setQuery(new Query_901(dummyDataSource));
			else	//	otherwise, modifying an existing user
				exchanges[0].setQuery(new Query_902(dummyDataSource));
			// The assertion in performNextStep checks step against this value. A fourth call would
			// have step 3 and trip it.
			numSteps = 2;
		}
		else if (step == 1)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			query.setAgentID(hackAgentId);	// Routing info
			query.setInt("msgFormatVersion", MSG_FORMAT_VERSION);
			PropertyMap requestProperties = request.getProperties();
			// The user name is encrypted before it is added to the query.
			String name = Encryptor.encryptAndEncode((String) requestProperties.get("accessUserName"));
			String fullname = (String) requestProperties.get("accessUserFullName");
			String desc = (String) requestProperties.get("accessUserDescription");
			String pass = (String) requestProperties.get("accessUserPassword");
			String role = (String) requestProperties.get("accessUserRole");
			boolean disabled = requestProperties.getBoolean("accessUserDisabled");
			boolean locked = requestProperties.getBoolean("accessUserLocked");
			boolean changeRequired = requestProperties.getBoolean("accessUserPasswordChangeRequired");
			boolean neverExpire = requestProperties.getBoolean("accessUserPasswordNeverExpires");
			boolean manageAccess = requestProperties.getBoolean("accessUserManager");
			// Add parameters for the user create/modify query
			query.setString("userName",name);
			query.setString("fullName",fullname);
			query.setString("role",role);
			query.setString("description",desc);
			query.setString("password",pass);
			// Each flag is sent as a byte, 1 for true and 0 for false. byteValue is reset before
			// each flag so a true value cannot carry over to the next one.
			byte byteValue = 0;
			if ( disabled )
				byteValue = 1;
			query.setByte("accountDisabled",byteValue);
			byteValue = 0;
			if ( locked )
				byteValue = 1;
			query.setByte("accountLocked",byteValue);
			byteValue = 0;
			if ( changeRequired )
				byteValue = 1;
			query.setByte("passwordChangeRequired",byteValue);
			byteValue = 0;
			if ( neverExpire )
				byteValue = 1;
			query.setByte("passwordNeverExpires",byteValue);
			byteValue = 0;
			if ( manageAccess )
				byteValue = 1;
			query.setByte("manageAccess",byteValue);
			// This exchange always sends forceSavePassword as 0.
			query.setByte("forceSavePassword",(byte)0);
			enqueue(messageExchange);
		}
		else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			// The reply is read from the same query object that step 1 filled in and enqueued.
			checkResult(query);
			finished = true;
		}
		
		// Advances on every call, including the one that reports finished.
		step++;
		return finished;
	}

	// Copies an existing Access User under a new name.
	private boolean doCopyAccessUser()
	{
		boolean finished = false;
		
		if (step == 0)
		{
			// Send form to Agent to copy the Access User
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery( new Query_903(dummyDataSource) );
			numSteps = 2;
		}
		else if (step == 1)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			query.setAgentID(hackAgentId);	// Routing info
			query.setInt("msgFormatVersion", MSG_FORMAT_VERSION);
			PropertyMap requestProperties = request.getProperties();
			// Properties will need to be Encrypted prior to adding at query level.
			String name = Encryptor.encryptAndEncode((String) requestProperties.get("accessUserName"));
			// The new name is encrypted the same way as the existing name.
			String newname = Encryptor.encryptAndEncode((String) requestProperties.get("accessUserNameNew"));
			// Add parameters for the user copy query
			query.setString("userName",name);
			query.setString("newUserName",newname);
			enqueue(messageExchange);
		}
		else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}
		
		step++;
		return finished;
	}
	
	// Execute on the DDAgent to DELETE an existing Access User.
	private boolean doDeleteAccessUser()
	{
		boolean finished = false;
		
		if (step == 0)
		{
			// Send form to Agent to delete the selected Access User.
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery( new Query_904(dummyDataSource) );
			numSteps = 2;
		}
		else if (step == 1)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			query.setAgentID(hackAgentId);	// Routing info
			query.setInt("msgFormatVersion", MSG_FORMAT_VERSION);
			PropertyMap requestProperties = request.getProperties();
			// Properties will need to be Encrypted prior to adding at query level.
			String name = Encryptor.encryptAndEncode((String) requestProperties.get("accessUserName"));
			// Add parameters for the user delete query
			query.setString("userName",name);
			enqueue(messageExchange);
		}
		else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}
		
		step++;
		return finished;
	}
	
}
