package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.eamessage.generated.MsgGetTargets;
import com.galtetix.common.eamessage.generated.MsgGetTgtStatus;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.SharedMethods;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.SourceSubscriptionMessagingTemplate;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.source.replication.ReplicationStateIF;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Command-line utility that reports the replication state of subscriptions. It fetches all target
 * statuses from the agent in one request and picks out either the names given with -s or every
 * subscription the agent lists when -A is used.
 */
public class GetSubscriptionStatus extends SourceSubscriptionMessagingTemplate
	implements ReplicationStateIF, UtilityConstants
{
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.GetSubscriptionStatus_Header, new Object[]{TransformationServerProduct.getProductName()});
	private static final String DESCRIPTION =  TSUtils.getLocalizedString(ResourceKey.dmgetsubscriptionstatus_Description, new Object[]{TransformationServerProduct.getProductName()});
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, new Object[]{TransformationServerProduct.getProductName()});
	
	/** the name of this field in the get states reply message*/
	private static final String GET_STATES_REPLY_MSG_FIELD = "tgtStatus";	
	
	private static final String PRINT_STATES = "printStates";
		
	private boolean printStates;
	
	
	/**
	 * Specifies the options
	 */
	protected BaseUtility.AllOptions specifyOptions()
	{		
		//the argument for list of subscriptions
		String description =  TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_list_of_subscriptions_help);
		String[] defaultArgs = new String[0];
		// Choosing -s stores the names under "subscriptionNames" and sets "isDataListSpecified" to
		// true, so performMessaging uses these names instead of asking the agent.
		CmdTagOptionWithArgs subscriptionNames = new CmdTagOptionWithArgs("s", description, -1, 0, "isDataListSpecified", true,10, "subscriptionNames", defaultArgs);	
		//the argument to specify all subscriptions
		description =  TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_all_subscriptions_help);
		// Choosing -A sets the same "isDataListSpecified" flag to false, which makes
		// performMessaging fetch the full subscription list from the agent.
		CmdTagOptionWithNoArgs allSubscriptions = new CmdTagOptionWithNoArgs(	
													"A", 
													description, 
													"isDataListSpecified", false, "*ALL      ");
				
		CmdTagOptionSet subscriptions = new CmdTagOptionSet("SUB", "*CHAR", "DMU1001");
		subscriptions.addOption(subscriptionNames);
		subscriptions.addOption(allSubscriptions);
		// The set is required, so either -s or -A must appear on the command line.
		subscriptions.setRequired(true);
		
		//form the options object
		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
		allCmdTagOptions.addSet(subscriptions);
		
		//no positional options
		PositionalOption[] allPosOptions = new PositionalOption[0];
		
		BaseUtility.AllOptions allOptions = new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
		// The OUTPUT set is added after the subscription set.
		allOptions = specifyMoreOptions(allOptions); 
		
		return allOptions;
	}
	
	
	/**
	 * Returns the subscription names specified as command line arguments
	 * @param params the arguments
	 * @return the subscription names as an ArrayList
	 */
	private ArrayList getDataListFromParams(Map params)
	{
		return SharedMethods.getParamAsVector(params, "subscriptionNames");		
	}
	
	/**
	 * Returns the list of subscriptions known to the agent
	 * @param messager the messager
	 * @throws AgentException
	 */
	private ReturnValues getDataListFromAgent(AgentMessager messager) throws AgentException
	{				
		AgentClientSession session = messager.getSession();
		MsgGetTargets message = new MsgGetTargets();
		session.sendRequest(message);
		session.readResponse(message);
		
		// Status 0 means success and the reply's target list becomes the data. Any other status
		// gives return code -3 with the first status info entry as the message.
		if (message.getResponse().getStatus() == 0)
		{		
			return new ReturnValues(0, null, message.getResponse().getTargets());
		}
		else
		{
			return new ReturnValues(-3, 
					message.getResponse().getStatusInfo().get(0), null);
		}		
	}
	
	/**
	 * Performs the messaging with the agent
	 *
	 * @param params the parameters
	 * @param messager the agent messager object
	 * @return return values
	 */
	protected final ReturnValues performMessaging(Map params, AgentMessager messager)
		throws AgentException
	{
		ArrayList dataList = null;
		
		// Must run first so that printStates is set before processResults reads it.
		processParams(params);
		if (((Boolean) params.get("isDataListSpecified")).booleanValue() )
		{
			dataList = getDataListFromParams(params); 					
		}
		else
		{
			ReturnValues retValues = getDataListFromAgent(messager); 			
			// If the agent fails to list subscriptions, the command ends here with that error.
			if (0 != retValues.returnCode)
			{
				return retValues;				
			}
			dataList = (ArrayList) retValues.data;
		}
		
		// The result holds one entry per name, or a single -3 entry when the status request
		// failed. processResults depends on this shape.
		ArrayList allRetValues = performMainTask(dataList, messager);
		return processResults(allRetValues, dataList);
	}
	
	/**
	 * Adds the output options
	 */
	private BaseUtility.AllOptions specifyMoreOptions(BaseUtility.AllOptions allOptions)
	{
		CmdTagOptionWithNoArgs printStates = new CmdTagOptionWithNoArgs("p", TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_print_states_help), PRINT_STATES, 
										true, "*PRINT    ");
		CmdTagOptionSet output = new CmdTagOptionSet("OUTPUT", "*CHAR", 
									"DMU1006");
		output.addOption(printStates);
		// -p is the default option of the OUTPUT set; processParams reads its flag under the
		// PRINT_STATES key.
		output.setDefaultOption(printStates);
		
		allOptions.allCmdTagOptions.addSet(output);
		return allOptions;
	}
	
	/**
	 * process the parameters
	 * @param params the parameters
	 */
	private void processParams(Map params)
	{
		// Requires the parser to have put a Boolean under PRINT_STATES. If the key is absent,
		// unboxing throws a NullPointerException.
		this.printStates = ((Boolean)params.get(PRINT_STATES)).booleanValue();	
	}

	/**
	 * Perform the main task of this utility - gets the states of all or the specified subscriptions
	 * @param subNames the subscription names as an ArrayList
	 * @param messager the agent messager object
	 * @return the retValues
	 * @throws AgentException
	 */	
	private ArrayList performMainTask(ArrayList subNames, AgentMessager messager) throws AgentException
	{			
		// get the states of all targets
		AgentClientSession session = messager.getSession();
		// One request returns the statuses of all targets, whatever the number of names. Every
		// name is then looked up in this single reply.
		MsgGetTgtStatus message = new MsgGetTgtStatus();
		session.sendRequest(message);
		session.readResponse(message);
		
		ReturnValues retValues;
		if (message.getResponse().getStatus() == 0) 
		{
			retValues = new ReturnValues(0, null, message.getResponse().getTargetStatus());
		}
		else
		{
			retValues = new ReturnValues(-3, 
					message.getResponse().getStatusInfo().get(0), null);
		}
		
		ArrayList allSubStates = new ArrayList();					
		if (0 == retValues.returnCode)
		{					
			//get the states for all the non-idle subscriptions
			ArrayList<MsgGetTgtStatus.Response.TargetStatus> nonIdleSubs = (ArrayList<MsgGetTgtStatus.Response.TargetStatus>) retValues.data;					

			//get the states for the required subscriptions from the above list		
			Enumeration enumSubNames = Collections.enumeration(subNames);					
			while (enumSubNames.hasMoreElements())
			{
				String subName = (String) enumSubNames.nextElement(); 
				// Throws AgentException when a name is absent from the reply, which aborts the
				// whole run instead of reporting the remaining subscriptions.
				byte state = getSubState(subName, nonIdleSubs);	
				// The state byte travels in returnCode and the name in data; processResults reads
				// them back the same way.
				ReturnValues subState = new ReturnValues((int) state, "", subName);
				allSubStates.add(subState);
			}
		}	
		else
		{
			//return the error message
			allSubStates.add(retValues);
		}
		return allSubStates;
	}

	/**
	 * Process the returned results and display to the user 
	 *
	 * @param subStates the subscription states as an ArrayList
	 * @param subNames the subscription names as an ArrayList
	 * @return a ReturnValue object indicating the return code, and any messages that need to be displayed to the user
	 */
	private ReturnValues processResults(ArrayList subStates, ArrayList subNames)
	{
		// process the result
		ReturnValues retValue;
		
		// Empty only when no names were given or the agent listed none, because a successful
		// request adds one entry per name.
		if (subStates.size() == 0)
		{			
			retValue = new ReturnValues(0, 
					 TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_no_subscriptions),
					null);
		}
		else
		{
			retValue = (ReturnValues) subStates.get(0);
			// an agent error is returned as is
			if (-3 != retValue.returnCode)
			{			
				// Stays 0: individual subscription states never affect the exit code.
				int retCode = 0;
				//print the states of all subscriptions
				StringBuilder textMessages = new StringBuilder();				
				Enumeration enumSubStates = Collections.enumeration(subStates);
				while (enumSubStates.hasMoreElements())
				{
					ReturnValues stateInfo  = (ReturnValues) enumSubStates.nextElement();
					// Narrowing back to byte loses nothing, since the value was widened from a
					// byte in performMainTask.
					byte state = (byte) stateInfo.returnCode;
					// Without printStates nothing is appended, and the command succeeds with empty
					// text.
					if (printStates)
					{
						String subName = (String) stateInfo.data;
						//build the message in form: Subscription: the subscription Name
						String subNameMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_subscription_label, new Object[]{subName}); 
						//build the message in form: Status: the state	
						String subStateMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_status_label, new Object[]{getStateText(state)}); 
						textMessages.append(subNameMsg+"\n"+subStateMsg+"\n");
					}
				}
				retValue =  new ReturnValues(retCode, textMessages.toString(), null);				
			}
		}
		return retValue;
	}
	
	/**
	 * Finds the subscription state from the returned data
	 * @param subName the subscription name for which the state is required
	 * @param nonIdleSubs all non-idle subscriptions as an ArrayList
	 * @return the state of the specified subscription
	 * @throws AgentException 
	 */
	private byte getSubState(String subName, ArrayList<MsgGetTgtStatus.Response.TargetStatus> nonIdleSubs) throws AgentException
	{		
		Iterator<MsgGetTgtStatus.Response.TargetStatus> nonIdleItr = nonIdleSubs.iterator();
		while (nonIdleItr.hasNext())
		{
			MsgGetTgtStatus.Response.TargetStatus  subStateMsg = nonIdleItr.next();				
			String nonIdleSubName = subStateMsg.getTgtName();
			
			// Exact, case-sensitive match; if a name appears twice in the reply, the first entry
			// wins.
			if (0 == subName.compareTo(nonIdleSubName))
			{
				return subStateMsg.getStatusCode(); 
			}
		}
		
		throw new AgentException(new LocalizableString(ResourceKey.MsgGetRequiredLogList_cannotFindSubscription, new Object[] {subName}));		
	}

	/**
	 * return the text for the replication state code
	 *
	 * @param state
	 */	
	private String getStateText(byte state)
	{	
		String stateText;
		
		// Only codes 1 to 6 have their own text; any other code is shown as the unknown state.
		switch(state)
		{
			case 2:
				stateText = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_blocked_state);
				break;
		
			case 3:
				stateText = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_active_state);;
				break;
		
			case 4:
				stateText = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_starting_state);
				break;

			case 1:
				stateText = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_idle_state);
				break;
			
			case 5:
				stateText = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_waiting_state);
				break;
			
			case 6:
				stateText = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_recovery_state);
				break;
	
			default:
				stateText = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_unknown_state);
				break;
		}
		
		return stateText;	
	}	
	
	/**
	 * Main entry point
	 */
	public static void main(String[] args) 
	{		
		GetSubscriptionStatus utility = new GetSubscriptionStatus();
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}
	
	/**
	 * Returns the legacy command for FrmWrk utilities
	 */
	protected String getLegacyCmdName()
	{
		// The trailing blank belongs to the value; the name is padded to 10 characters.
		return "DSPCDCSTS ";
	}
	
	/**
	 * Returns the java equivalent of the new command
	 */
	protected String getJavaCmdName()
	{
		// Padded with blanks to 30 characters, the same width as the other utilities' Java command
		// names.
		return "dmgetsubscriptionstatus       ";
	}
	
	/**
	 * Returns the legacy command's prompt msg id
	 */
	protected String getLegacyCmdPromptMsgId()
	{
		return "DMU1207";
	}
	
	/**
	 * Returns the CMD invocation mode
	 */
	protected char getLegacyInvocationMode()
	{
		return 'S';
	}
	
	/**
	 * Returns whether the command has an instance or not
	 */
	protected char getLegacyInstanceIndicator()
	{
		// Matches the sample below, which passes an instance with -I.
		return 'Y';
	}
	
	/**
	 * Returns the utility header
	 */
	protected String getUtilityHeader()
	{
		return DISPLAY_HEADER;
	}
	
	/**
	 * Returns the utility description
	 */
	protected String getDescription()
	{
		return DESCRIPTION;
	}
			
	/**
	 * Returns the applies To text
	 */
	protected String getAppliesTo()
	{
		return APPLIES_TO;
	}
	
	/**
	 * Returns the samples
	 */
	protected List<CommandSample> getSamples()
	{
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();		
		samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.GetSubscriptionStatus_Sample_1), "dmgetsubscriptionstatus -A -I MYINSTANCE"));
		return samples;		
	}
}
