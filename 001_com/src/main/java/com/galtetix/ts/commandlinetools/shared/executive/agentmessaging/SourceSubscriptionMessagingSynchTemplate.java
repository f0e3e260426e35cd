/*
 * Template for agent commands that act on a set of subscriptions in a single request.
 * specifyOptions declares a required subscription set, either listed names or all, and lets the
 * subclass add options through specifyMoreOptions. performMessaging calls the subclass's
 * processParams and takes the names from the command line or from the agent's target list. It then
 * sends one message built by createMessage for the whole list and reports one line per
 * subscription on success or a single error on failure.
 */
package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.common.eamessage.generated.MsgGetTargets;
import com.galtetix.ts.commandlinetools.script.as400.Constants;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.SharedMethods;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.TSUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

public abstract class SourceSubscriptionMessagingSynchTemplate
	extends ExtendedMessagingSynchTemplate
	implements UtilityConstants, ArgFormatConstants {

	abstract protected BaseUtility.AllOptions specifyMoreOptions(BaseUtility.AllOptions allOptions);
	
	@Override
	final protected BaseUtility.AllOptions specifyOptions() {

		String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_list_of_subscriptions_help);
		String[] defaultArgs0 = new String[]{};
		// -s stores names under "subscriptionNames" and sets isDataListSpecified to true; -A sets
		// it to false so the names come from the agent.
		CmdTagOptionWithArgs subscriptionNames = new CmdTagOptionWithArgs(
				"s", description,
				-1, 0,
				"isDataListSpecified", true,
				10, "subscriptionNames", defaultArgs0);

		description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_all_subscriptions_help);
		CmdTagOptionWithNoArgs allSubscriptions = new CmdTagOptionWithNoArgs(
				"A", description, "isDataListSpecified", false, "*ALL      ");

		CmdTagOptionSet subscriptions = new CmdTagOptionSet("SUB", "*CHAR", 
			Constants.COMMAND_PROMPT_KEYS.SUBSCRIPTION_NAME);
		subscriptions.addOption(subscriptionNames);
		subscriptions.addOption(allSubscriptions);
		subscriptions.setRequired(true);

		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
		allCmdTagOptions.addSet(subscriptions);
		
		
		PositionalOption[] allPosOptions = new PositionalOption[0];
		BaseUtility.AllOptions allOptions = new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
			
		// Subclass hook; it receives the options built above and returns the set to use.
		allOptions = specifyMoreOptions(allOptions);
		return allOptions;
	}
	
	/**
	 * Lists every target known to the agent; a non-zero status becomes code -3 with the first
	 * status info text.
	 */
	private ReturnValues getDataListFromAgent(AgentMessager messager) throws AgentException {
		// messaging
		AgentClientSession session = messager.getSession();
		MsgGetTargets message = new MsgGetTargets();
		session.sendRequest(message);
		session.readResponse(message);
		if (message.getResponse().getStatus() == 0) {
			return new ReturnValues(0, null,
					message.getResponse().getTargets());
		}	
		else {
			return new ReturnValues(-3,
					message.getResponse().getStatusInfo().get(0),
					null);
		}
	}

	/**
	 * The whole list goes into one message, so the result list always holds exactly one entry.
	 */
	protected ArrayList performMainTask(ArrayList dataList, AgentMessager messager) throws AgentException {
		Serializable message = createMessage(dataList);
			
		ReturnValues retValues = messager.sendMsgAndCheckReply(message);
		ArrayList allRetValues = new ArrayList();
		allRetValues.add(retValues);
			
		return allRetValues;
	}

	abstract protected Serializable createMessage(ArrayList<String> subscriptionNames);

	/**
	 * Reads only the first result. A failure gives one error message and exit code -3 without
	 * naming subscriptions; success gives one line per name, so two names give two success lines
	 * and exit code 0.
	 */
	protected ReturnValues processResults(ArrayList allReturnValues, ArrayList dataList) {
		int exitCode = 0;
		ReturnValues result =  (ReturnValues)allReturnValues.get(0);
		StringBuilder messages = new StringBuilder();
		if (0 != result.returnCode) {
			String tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_internal_msg_error,
					new String[] { result.textMessages });
				messages.append(tempMsg);
				exitCode = -3;
		} else {
			Enumeration enumData = Collections.enumeration(dataList);
			String tempMsg = null;
			String dataAsString = null;
			while (enumData.hasMoreElements()) {
				dataAsString = enumData.nextElement().toString();
				tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_send_command_successful, new String[] {dataAsString});
				messages.append(tempMsg + "\n");
			}
		}
		return new ReturnValues(exitCode, messages.toString(),
				null);
	}

	/**
	 * processParams runs before the names are gathered, and an agent listing failure is returned
	 * at once without calling performMainTask.
	 */
	@Override
	final protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
		ArrayList subscriptionNames = null;
		processParams(params);

		if ((Boolean)params.get("isDataListSpecified")) {
			subscriptionNames = SharedMethods.getParamAsVector(params, "subscriptionNames");
		}
		else {
			ReturnValues retValues = getDataListFromAgent(messager);
			if(0 != retValues.returnCode)
				return retValues;
			subscriptionNames = (ArrayList)retValues.data;
		}
		
		ArrayList allRetValues = performMainTask(subscriptionNames, messager);
		
		return processResults(allRetValues, subscriptionNames);
		
	}

	abstract protected void processParams(Map params) throws AgentException;
}
