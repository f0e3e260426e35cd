/*
 * Runs one agent messaging utility. It picks a locale, connects to the agent, starts a database
 * connection there, hands an AgentMessager to the subclass's performMessaging, then disconnects.
 * Any AgentException along that path becomes a -3 return carrying the localized message, followed
 * by a disconnect whose own failure is ignored.
 */
package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.util.Locale;
import java.util.Map;

/**
 * Base class for Agent Messaging command line utilities.
 */
public abstract class AgentMessagingBase extends BaseUtility implements UtilityConstants
{
	
	protected abstract ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException;
	protected ReturnValues executeUtility(Map params)
	{
		ReturnValues retValues = null;
		AgentClientSession agentConnection = null;
		try
		{
			// A locale is taken from the parameters only when exactly one value was given.
			// Otherwise the JVM default locale is kept.
			String[] userLocale = (String[])params.get("locale");
			Locale locale = Locale.getDefault();
			if(null != userLocale)
			{
				if(userLocale.length == 1)
					locale = getUserLocale(userLocale[0]);
			}
			agentConnection = TSConnectionFactory.connectToTs(TSUtils.getInstance(), false, locale);
			//Start a DB Connection on the agent.
			TSConnectionFactory.startDbConnection(agentConnection);
			AgentMessager messager = new AgentMessager(agentConnection);
			retValues = performMessaging(params,  messager);
			TSConnectionFactory.disconnect(agentConnection);
		}
		// Inability to talk to the agent is reported by AgentException.  It contains a localized
		// message.
		catch (AgentException e)
		{
			Trace.traceAlways(e);
			String errorMsg = e.getLocalizableMessage().getLocalizedString(); 
			// retValues is set here only if performMessaging returned and the disconnect after it
			// threw. In that case its text messages are kept in front of the error.
			if(null != retValues && null != retValues.textMessages)
			{
				errorMsg = retValues.textMessages + errorMsg;
			}
			retValues = new ReturnValues(-3, errorMsg , null);
	    	if (null != agentConnection)
	    	{
	    		// disconnect could throw another exception.  Ignore it.
	    		try { TSConnectionFactory.disconnect(agentConnection); } catch (AgentException e1) {}
	    	}
		}
		return retValues;
	}
}
