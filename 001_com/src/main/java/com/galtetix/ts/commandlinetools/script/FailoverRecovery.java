/*
 * Implements the dmfailoverrecovery command, which talks to an agent over the session of an
 * AgentMessager in one of two modes chosen by the -d or -r flag. With -d it reads the active and
 * previous reset SCN from the agent and reports them. With -r it first lists the agent's targets,
 * then reads the two reset SCNs, and finally sends a failover recovery request carrying the target
 * names and both SCNs. The SCNs pass between these steps through two instance fields, so the read
 * must come before the recovery request. Each failed reply ends the run with return code -3.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.eamessage.generated.MsgGetTargets;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgFailoverRecovery;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetResetScnInfo;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FailoverRecovery extends AgentMessagingBase implements UtilityConstants, ArgFormatConstants, TagOptionNames
{
	protected String getJavaCmdName() 
	{
		// The trailing spaces are part of the returned name and pad it to 30 characters, as in the
		// other utilities here.
		return "dmfailoverrecovery            ";
	}
	protected String getLegacyCmdName() 
	{
    	// An empty legacy name and prompt id are returned here, while the Sybase and staging-store
    	// utilities throw AssertionError from these methods.
    	return "";
	}
	protected String getLegacyCmdPromptMsgId() 
	{
		return "";
	}
	protected char getLegacyInvocationMode() 
	{
		return ' ';
	}
	protected char getLegacyInstanceIndicator() 
	{
		return 'N';
	}
	
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.FailoverRecovery_Header, TransformationServerProduct.getProductName());
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmfailoverrecovery_Description, TransformationServerProduct.getProductName());
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, TransformationServerProduct.getProductName());

	protected String getUtilityHeader() 
	{
		return DISPLAY_HEADER;
	}
	protected String getDescription() 
	{
		return DESCRIPTION;
	}
	protected String getAppliesTo() 
	{
		return APPLIES_TO;
	}

	protected List<CommandSample> getSamples() 
	{
		ArrayList<CommandSample> retSamples = new ArrayList<CommandSample>();
		retSamples.add(new CommandSample(
				TSUtils.getLocalizedString(ResourceKey.FailverRecovery_Sample_1),
				  "dmfailoverrecovery -I MYINSTANCE -r"
		));
		retSamples.add(new CommandSample(
				TSUtils.getLocalizedString(ResourceKey.FailverRecovery_Sample_2),
				  "dmfailoverrecovery -I MYINSTANCE -d"
		));
		return retSamples;
	}
	public static void main(String[] args) 
	{
		FailoverRecovery utility = new FailoverRecovery();
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}
	/**
	 * These are the parameter keys the parser uses for -d and -r. performMessaging only checks
	 * whether a key is present, not its value.
	 */
	private static final String DISPLAY_RESET_SCN = "displayResetScn";
	private static final String RESET_SCN_PARAM = "resetScnParam";

	/**
	 * Both fields are shared by the two private steps. getPreviousCurrentResetScn overwrites both
	 * on a successful reply, and doFailoverRecovery then copies them into its request. They stay 0
	 * until a successful reply has been read.
	 */
	Long activeResetScn = 0L;
	Long previousResetScn = 0L;
	
	protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException 
	{
		ReturnValues retValues = null;
		
		// The display key is tested first, so if both keys were present only the display would
		// run. Because the option group is required, the else branch is not reached.
		if (params.containsKey(DISPLAY_RESET_SCN))
		{
			retValues = getPreviousCurrentResetScn(messager);
		}
		else if(params.containsKey(RESET_SCN_PARAM))
		{
			retValues = doFailoverRecovery(messager);
		}
		else
		{
			throw new AssertionError("One of the parameters in the set is required and enforced by the parser");
		}

		return retValues;
	}
	
	
	/**
	 * Sends up to three request/reply exchanges on the same session: the target list, the reset
	 * SCN info, then the recovery itself. It stops at the first exchange that fails, or when there
	 * are no targets.
	 */
	private ReturnValues doFailoverRecovery(AgentMessager messager) throws AgentException {
		
		ReturnValues retValues; 
		
		//GET THE LIST OF SUBSCRIPTION
		ArrayList<String> subNames = getAllTheSubscription (messager);
		// Null means the agent reported a non-zero status for the target list, which is a
		// different case from the empty list handled below.
		if (subNames == null) {
			return new ReturnValues(-3, "Unable to get list of subscription", null);
		}
		Trace.traceAlways("Available Subscription are : " + subNames.toString() + " Total Number of Subscription: " +subNames.size());
		if(subNames.isEmpty()){
			retValues = new ReturnValues(-3, TSUtils.getLocalizedString(ResourceKey.OracleRedoNativeApi_NoSubscription), null);
		}
		else 
		{
			// Must run before the request is built, because the request reads both SCN fields. When
			// the agent cannot report them, its failure is returned and no recovery is sent.
			retValues = getPreviousCurrentResetScn (messager);
			if (retValues.returnCode != 0) {
				return retValues;
			}
			Trace.traceAlways("previousResetScn: " + this.previousResetScn + " activeResetScn: " + this.activeResetScn);
			
			// The request carries every target name from the list plus the two SCNs just stored in
			// the fields.
			MsgFailoverRecovery.Request request = new MsgFailoverRecovery.Request(subNames, this.previousResetScn, this.activeResetScn);

			AgentClientSession agentConnection = messager.getSession();
			// The reply is read straight after the send, on the same session, and cast to the
			// recovery response type.
			agentConnection.sendCustomRequest(request);
			MsgFailoverRecovery.Response response =
				(MsgFailoverRecovery.Response)agentConnection.readCustomResponse();
			
			if(response.isSuccessful())
			{
				// The success text quotes only the previous reset SCN, not the active one.
				retValues = new ReturnValues(0, TSUtils.getLocalizedString(ResourceKey.OracleRedoNativeApi_ResetScnSuccess
						, new Object[]{this.previousResetScn.toString()}), null);
			}
			else 
			{
				// The agent's error text is returned as is, not wrapped in a localized message.
				retValues = new ReturnValues(-3, response.getErrorMessage(), null);
			}
		}
			
		return retValues;
	}
	
	/**
	 * The single MsgGetTargets object serves as both request and response. A status of 0 yields
	 * the target list; any other status yields null.
	 */
	private ArrayList<String> getAllTheSubscription(AgentMessager messager) throws AgentException
	{
		AgentClientSession session = messager.getSession();
		MsgGetTargets message = new MsgGetTargets();
		session.sendRequest(message);
		session.readResponse(message);
		if (message.getResponse().getStatus() == 0)
		{
			Trace.traceAlways("Response Successful");
			return message.getResponse().getTargets();
		}
		else
		{
			Trace.traceAlways("Unable to get list of subscription : " + message.getResponse().getStatusInfo().get(0));
			return null;
		}
	}
	
	/**
	 * Reads the active and previous reset SCN from the agent. On success it stores both in the
	 * fields and returns 0 with a message showing active then previous, and in -d mode that
	 * message is the whole result. On failure it returns -3 with the agent's text and leaves the
	 * fields unchanged.
	 */
	private ReturnValues getPreviousCurrentResetScn(AgentMessager messager) throws AgentException {
		ReturnValues retValues;
		MsgGetResetScnInfo.Request request = new MsgGetResetScnInfo.Request();

		AgentClientSession agentConnection = messager.getSession();
		agentConnection.sendCustomRequest(request);
		MsgGetResetScnInfo.Response response =
			(MsgGetResetScnInfo.Response)agentConnection.readCustomResponse();
		
		if(response.isSuccessful())
		{
			this.activeResetScn = response.getActiveResetScn();
			this.previousResetScn = response.getPreviousResetScn();
			
			retValues = new ReturnValues(0, TSUtils.getLocalizedString(ResourceKey.OracleRedoNativeApi_ResetScnDisplay
					, new Object[]{this.activeResetScn.toString(), this.previousResetScn.toString()}), null);
		}
		else 
		{
			retValues = new ReturnValues(-3, response.getErrorMessage(), null);
		}
		return retValues;
	}

	/**
	 * Declares one required option set holding the no-argument flags -d and -r, and no positional
	 * options. The key each flag is stored under is what performMessaging tests.
	 */
	protected BaseUtility.AllOptions specifyOptions() 
	{
		//ADDITIVE OPTIONS
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();

		// define the required set of options
		CmdTagOptionSet displayOption = new CmdTagOptionSet( // create empty option set
				"DISPLAY", "*CHAR", "DMU1041");
		CmdTagOptionWithNoArgs displayResetScn = new CmdTagOptionWithNoArgs("d",
				TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_display_reset_scn_help),
				FailoverRecovery.DISPLAY_RESET_SCN, Boolean.TRUE,
				"*NO       ");
		
		CmdTagOptionWithNoArgs recoverFromResetScn = new CmdTagOptionWithNoArgs("r",
				TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_set_reset_scn_help),
				FailoverRecovery.RESET_SCN_PARAM, Boolean.TRUE,
				"*NO       ");
		
		// add both option to listed option set
		displayOption.addOption(displayResetScn);
		displayOption.addOption(recoverFromResetScn);
		// specify this option set is required
		displayOption.getOptionGroup().setRequired(true);
		
		// Add created option sets to list of additional tag options
		allTagOptions.addSet(displayOption);
		
		// create empty array of positional options, defining no positional options
		PositionalOption[] allPosOptions = new PositionalOption[0];

		return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
	}
}
