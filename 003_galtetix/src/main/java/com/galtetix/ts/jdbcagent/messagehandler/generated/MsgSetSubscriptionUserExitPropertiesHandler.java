/*
 * Sets the user exit routine and its parameter for one subscription. If a path is given, a
 * UserExitProxy is built from it before anything is stored, and a configuration error is rethrown
 * as an AgentException. The routine and parameter are then written to the subscription's sources
 * row, but only for function type 4. The model is committed before the success reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetSubscriptionUserExitProperties;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.target.publication.UserExitProxy;

/**
* HandlerClass only. Modify this handler class to implement agent specific functionality for the MsgSetSubscriptionUserExitProperties class.
* 
* <pre>
* Please do not use the eamessage modification code in editor.
* Please use AntScript "generate-message-handler" to generate message classes and handler classes.
* </pre>
*/
public final class MsgSetSubscriptionUserExitPropertiesHandler extends MessageHandler
{

	public void handleMessage(MsgSetSubscriptionUserExitProperties message, AgentExecutive executive) throws AgentException
	{
		executive.ensureLoggedIn();
		// The target side has to be enabled as well as logged in.
		executive.ensureTargetEnabled();

		MsgSetSubscriptionUserExitProperties.Request request = message.getRequest();

		String userExitName = request.getFncPath();
		// A null or empty path skips the load check and is still stored below.
		if (null != userExitName && !"".equals(userExitName))
		{
			try
			{
				// constructing the proxy verifies that the user exit can be loaded
				new UserExitProxy(userExitName, null, null);
			}
			catch (CdcConfigurationException ice)
			{
				// The configuration error becomes an AgentException, so nothing is written to the
				// model.
				throw new AgentException(ice);
			}
		}
		MetadataModel model = executive.getMetadataModel();
		// The path stored here is the same one that passed the load check above.
		setSubscriptionUserExits(request.getSrcsysId(), request.getFncType(), request.getFncPath(), request.getFncParam(), model);
		model.commit(); 
		
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");

		executive.sendReply(message);
	}

	public void setSubscriptionUserExits(String subscriptionName, int fncType, String fncPath, String fncParam, MetadataModel metadataModel) throws AgentException
	{
		// Only function type 4 is accepted. Type 3, for example, throws an unsupported-type error
		// that carries the text "3".
		if(fncType == 4)
		{
			TsSources subscriptionInfo = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
			// A missing subscription row stops the handler before any field is changed.
			if (subscriptionInfo == null)
				throw new SubscriptionNotFoundException(subscriptionName);
			subscriptionInfo.setExitroutine(fncPath);
			subscriptionInfo.setExitparameter(fncParam);			

			// The update is saved only by the caller's commit.
			metadataModel.getTsSourcesModel().update(subscriptionInfo);
		}
		else throw new AgentException(new LocalizableString(ResourceKey.DEDataBuiltInUserFunc_UserExitFunctionTypeUnsupported, 
				new String[] {Integer.toString(fncType)}));
	}
	
	/**
	* @param localizedError - This is the text of the error message.  It has usually been localized.
	* @return - This should be the message reply, with status set for error.
	*           Do not actually send the reply, as the dispatcher does that.
	*/
	@Override
	public EaMessage createErrorReply(String localizedError)
	{
		MsgSetSubscriptionUserExitProperties message = new MsgSetSubscriptionUserExitProperties();		
		MsgSetSubscriptionUserExitProperties.Response response = message.getResponse();

		response.setStatus(1);
		response.getStatusInfo().add(localizedError);

		return message;
	}
}
