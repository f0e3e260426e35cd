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
 * AgentMessagingBase
 * <p>
 * Base command line tools class for all tools that communicate with the JDBC agent.
 * <p>
 */
public abstract class AgentMessagingBase extends BaseUtility implements UtilityConstants {
	/**
	 * Abstract messaging method with connection
	 *
	 * @param params    the parameters
	 * @param messenger the messager
	 * @return any return values
	 */
	protected abstract ReturnValues performMessaging(Map params, AgentMessager messenger) throws AgentException;

	/**
	 * Execute the utility
	 *
	 * @param myParams Any parms that are needed to start the program
	 * @return status
	 */
	@Override
	protected ReturnValues executeUtility(Map myParams) {

		ReturnValues retValues = null;
		AgentClientSession agentConnection = null;
		try {
			// Create the connection
			String[] userLocale = (String[]) myParams.get("locale");

			Locale locale = Locale.getDefault();
			// The user locale is used only when exactly one value was given. None or several fall
			// back to the JVM default.
			if (null != userLocale && userLocale.length == 1) {
				locale = getUserLocale(userLocale[0]);
			}

			agentConnection = TSConnectionFactory.connectToTs(TSUtils.getInstance(), false, locale);

			// The database connection is started before the messenger is built, so
			// performMessaging always gets a session with a started database connection.
			TSConnectionFactory.startDbConnection(agentConnection);

			// Create the messenger
			AgentMessager messager = new AgentMessager(agentConnection);
			// Send the messages
			retValues = performMessaging(myParams, messager);

			// Close the connection
			TSConnectionFactory.disconnect(agentConnection);
		} catch (AgentException e) {
			Trace.traceAlways(e);
			String errorMsg = e.getLocalizableMessage().getLocalizedString(TSUtils.getResourceBundle());

			// Prepend any earlier messages
			if (null != retValues && null != retValues.textMessages) {
				// retValues is non-null here only when performMessaging returned and the
				// disconnect after it failed. Its text is kept in front of the error.
				errorMsg = retValues.textMessages + errorMsg;
			}

			// Set the return
			retValues = new ReturnValues(RC_EXECUTION_ERROR, errorMsg, null);

			// Any failure after connecting leads to another disconnect, even a failure of the
			// first disconnect. A failure here is dropped so the original error is what gets
			// returned.
			if (null != agentConnection) {
				try {
					TSConnectionFactory.disconnect(agentConnection);
				} catch (AgentException fe) {
					// Ignore failures while disconnecting
				}
			}
		}
		// This is whatever performMessaging returned, which may be null, or RC_EXECUTION_ERROR
		// after an AgentException.
		return retValues;
	}
}
