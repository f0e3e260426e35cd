/*
 * Command-line utility that asks the agent to move tables of one subscription to the idle or
 * external-load state and waits for the result. specifyOptions registers options for the wait
 * time, instance, locale, subscription, a single table, a table-list file and the two state flags.
 * performMessaging checks in turn the state flags, the subscription and the table-or-file choice,
 * and stops at the first failing check with a local return code. Otherwise it calls
 * requestTableStateChange, which clamps the wait time, sends a MsgChangeTableStateSynch request
 * and reads the reply. The reply's RC becomes the exit code. myReturnCodes maps every code this
 * tool documents to a localized description.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgChangeTableStateSynch;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChangeTableState extends AgentMessagingBase implements TagOptionNames, ArgFormatConstants {
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ChangeTableState_Header, new Object[] {TransformationServerProduct.getProductName()});
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmchangetablestate_Description, new Object[] {TransformationServerProduct.getProductName()});
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore, new Object[] {TransformationServerProduct.getProductName()});
	
	/**
	 * Parameter keys: each must match the key registered in specifyOptions and the lookup in
	 * performMessaging.
	 */
	private final String TIME_TO_WAIT="timeToWait";
	private final String SUBSCRIPTION = "subscription";
	private final String INST = "instance";
	private final String IDLE_STATE = "idleState";
	private final String EXTLOAD_STATE = "extloadState";
	private final String ONE_TABLE="oneTable";
	private final String TABLE_LIST="tableList";
	private final String LOCALE = "locale";
	/**
	 * Passed in place of a legacy message id for the sets that have none, whereas instance, locale
	 * and subscription pass ids such as "DMU1002".
	 */
	private final String NO_LEGACY = "noLegacy";
	
	/**
	 * Of these codes, performMessaging itself sets only RC_INVALID_STATE, RC_SUB_NOT_RUNNING and
	 * RC_TABLE_NOT_SPECIFIED. Any other nonzero exit value is the RC returned by the agent; the
	 * value 4 is not defined here.
	 */
	public static final int RC_SOURCE_RETURNED_FAILURE=1;
	public static final int RC_INSTANCE_NOT_RUNNING=2;
	public static final int RC_SUB_NOT_RUNNING=3;
	public static final int RC_OPERATION_FAILED=5;
	public static final int RC_FILE_ERROR=6;
	public static final int RC_TIMEOUT=7;
	public static final int RC_INVALID_STATE=8;
	public static final int RC_TABLE_NOT_SPECIFIED=9;
	
	// Return code descriptions
	protected static Map<Integer, String> myReturnCodes = new TreeMap<Integer, String>() {
		{
			// The anonymous TreeMap subclass fills itself in an instance initializer once, at
			// class load, and keeps the codes in ascending order, from 0 up to 9.
			put(0, TSUtils.getLocalizedString(ResourceKey.Success_MSG));
			put(RC_SOURCE_RETURNED_FAILURE, TSUtils.getLocalizedString(ResourceKey.Source_Returned_Failure_MSG));
			put(RC_INSTANCE_NOT_RUNNING, TSUtils.getLocalizedString(ResourceKey.Instance_Not_Running_MSG));
			put(RC_SUB_NOT_RUNNING, TSUtils.getLocalizedString(ResourceKey.Subscription_Not_Running_MSG));
			put(RC_OPERATION_FAILED, TSUtils.getLocalizedString(ResourceKey.Operation_Failed_MSG));
			put(RC_FILE_ERROR, TSUtils.getLocalizedString(ResourceKey.File_Error_MSG));
			put(RC_TIMEOUT, TSUtils.getLocalizedString(ResourceKey.Timeout_MSG));
			put(RC_INVALID_STATE, TSUtils.getLocalizedString(ResourceKey.Invalid_State_MSG));
			put(RC_TABLE_NOT_SPECIFIED, TSUtils.getLocalizedString(ResourceKey.Table_Not_Specified_MSG));
		}
	};
	
	protected BaseUtility.AllOptions specifyOptions() {
		//set up the -T to_time_wait arg parameter
		//need to specify a default value for TAG defaults to show up in help
		String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_change_table_state_timeout_help);
		// The default is Integer.MAX_VALUE written as a string, so omitting -T gives "2147483647",
		// which is parsed back to an int in performMessaging.
		String[] defaultArgs = new String[] {Integer.toString(Integer.MAX_VALUE)};
		CmdTagOptionWithArgs timeToWaitValue = new CmdTagOptionWithArgs("T", description, 1, 1, null, null, 10, TIME_TO_WAIT, defaultArgs);
		CmdTagOptionSet timeToWait = new CmdTagOptionSet("TIMETOWAIT", "*CHAR", NO_LEGACY);	// $NON-NLS-1$ $NON-NLS-2$
		timeToWait.addOption(timeToWaitValue);
		// Keep this default: performMessaging reads element 0 of the TIME_TO_WAIT value without a
		// null check.
		timeToWait.setDefaultOption(timeToWaitValue);
		
		//set up the -I instance arg parameter
		description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_select_instance_help);
		// One empty array is shared as the default for every option below that has no value of its
		// own.
		String[] emptyDefault = new String[0];
		CmdTagOptionWithArgs instValue = new CmdTagOptionWithArgs("I", description, 1, 0, null, null, 10, INST, emptyDefault);	// $NON-NLS-1$
		CmdTagOptionSet instance = new CmdTagOptionSet("INSTANCE", "*CHAR", "DMU1002");	// $NON-NLS-1$	// $NON-NLS-1$
		instance.addOption(instValue);
		
		//set up the -L admin locale arg parameter
		description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_select_locale_help);
		CmdTagOptionWithArgs localeValue = new CmdTagOptionWithArgs("L", description, 1, 0, null, null, 10, LOCALE, emptyDefault);	// $NON-NLS-1$
		CmdTagOptionSet locale = new CmdTagOptionSet("LOCALE", "*CHAR", "DMU1027");	// $NON-NLS-1$	// $NON-NLS-1$
		locale.addOption(localeValue);
		// Locale is optional; instance has no setRequired call here.
		locale.setRequired(false); // not required

		//set up the -s subscription arg parameter
		description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_subscription_name_help);
		// Set multi = 1, since there is only 1 suboption
		CmdTagOptionWithArgs subscriptionValue = new CmdTagOptionWithArgs("s", description, 1, 0, null, null, 10, SUBSCRIPTION, emptyDefault);	// $NON-NLS-1$
		CmdTagOptionSet subscription = new CmdTagOptionSet("SUB" , "*CHAR", "DMU1001");	// $NON-NLS-1$	// $NON-NLS-1$
		subscription.addOption(subscriptionValue);
		// Subscription is required, yet performMessaging still checks that exactly one value
		// arrived.
		subscription.setRequired(true);
		
		//set up the table name arg parameters
		description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_change_table_state_table_name_help);
		CmdTagOptionWithArgs tableNameValue = new CmdTagOptionWithArgs("t", description, 1, 0, null, null, 10, ONE_TABLE, emptyDefault);	// $NON-NLS-1$
		CmdTagOptionSet tableName = new CmdTagOptionSet("TABLES", "*CHAR", NO_LEGACY);	// $NON-NLS-1$
		tableName.addOption(tableNameValue);
		// Table and file sets are both optional at parse time; performMessaging requires at least
		// one of them to carry exactly one value.
		tableName.setRequired(false);
		
		//set up the table file name arg parameter
		description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_change_table_state_file_name_help);
		CmdTagOptionWithArgs fileNameValue = new CmdTagOptionWithArgs("f", description, 1, 0, null, null, 10, TABLE_LIST, emptyDefault);	// $NON-NLS-1$
		CmdTagOptionSet fileName = new CmdTagOptionSet("FILENAME", "*CHAR", NO_LEGACY);	// $NON-NLS-1$
		fileName.addOption(fileNameValue);
		fileName.setRequired(false);
		
		//set up the -i (idle state) arg parameter (boolean)
		//need to specify a default value for defaults to show up in help
		CmdTagOptionWithNoArgs idleStateOpt = new CmdTagOptionWithNoArgs("i", TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_change_table_state_idle_help), IDLE_STATE, new Boolean(true), NO_LEGACY);
		
		//set up the -x (extload state) arg parameter (boolean)
		CmdTagOptionWithNoArgs extloadStateOpt = new CmdTagOptionWithNoArgs("x", TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_change_table_state_extload_help), EXTLOAD_STATE, new Boolean(true), NO_LEGACY);
		CmdTagOptionSet states = new CmdTagOptionSet("STATE", "*CHAR", NO_LEGACY, false);	// $NON-NLS-1$	// $NON-NLS-1$
		states.addOption(idleStateOpt);
		states.addOption(extloadStateOpt);
		// The state set holds both flags and is required; performMessaging rejects the case where
		// both flags are set.
		states.setRequired(true);
		
		//build up all the tag options
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
		// All seven sets are added to one AllCmdTagOptions, in the order shown.
		allTagOptions.addSet(timeToWait);
		allTagOptions.addSet(instance);
		allTagOptions.addSet(locale);
		allTagOptions.addSet(subscription);
		allTagOptions.addSet(tableName);
		allTagOptions.addSet(fileName);
		allTagOptions.addSet(states);
		// no positional options
		PositionalOption[] allPosOptions = new PositionalOption[] {};
		
		//build up all the options
		return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
	}

	/**
	 * Runs the checks in order and returns a ReturnValues whose code is 0, a local RC_* value, or
	 * the agent's RC. The only messaging is inside requestTableStateChange, and an AgentException
	 * from it propagates to the caller.
	 */
	protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
		ReturnValues retValues = null;
		int rc = 0;
		//check state parameters
		Boolean idleState = (Boolean)params.get(IDLE_STATE);
		Boolean extloadState = (Boolean)params.get(EXTLOAD_STATE);

		// A non-numeric -T value makes Integer.parseInt throw NumberFormatException, which is not
		// an AgentException.
		int timeToWait = Integer.parseInt( ((String[])params.get(TIME_TO_WAIT))[0] );
		// target state code: 0 = idle, 2 = external load
		byte toState = 0;
		
		// A null flag counts as false. Both flags set gives 8 (RC_INVALID_STATE), -i alone gives
		// state 0, -x alone gives state 2, and neither gives 8.
		if(idleState != null && idleState.booleanValue() && 
				(extloadState != null && extloadState.booleanValue())) {
			//can't specify both states
			rc = RC_INVALID_STATE;
		} else if(idleState != null && idleState.booleanValue()) {
			toState = 0;
		} else if(extloadState != null && extloadState.booleanValue()) {
			toState = 2;
		} else {
			//no state specified
			rc = RC_INVALID_STATE;
		}
		// check subscription
		String[] subscriptions = null;
		// Each later check runs only while rc is still 0, so the first failure wins; with no state
		// flag and no subscription the result is 8, not 3.
		if(rc == 0) {
	        subscriptions = (String[]) params.get(SUBSCRIPTION);
	        // A missing subscription or any count other than one gives RC_SUB_NOT_RUNNING (3).
	        if(subscriptions==null || subscriptions.length!=1) {
				rc = RC_SUB_NOT_RUNNING;
	        } 
		}
		
		// check table name
		String tableName = null;
		String fileName = null;
		if(rc == 0) {
			String[] tableNames = (String[]) params.get(ONE_TABLE);
			String[] fileNames = (String[]) params.get(TABLE_LIST);
	        // The error arises only when neither option holds exactly one value. For example, -t
	        // A.B without -f passes and leaves fileName null, while giving both -t and -f passes
	        // with both names set.
	        if( (tableNames==null || tableNames.length!=1) && (fileNames==null || fileNames.length!=1)) {
				rc = RC_TABLE_NOT_SPECIFIED;
	        }
	        
	        // When both a table and a file are given, both names are forwarded to the request.
	        if (tableNames!=null) { tableName = tableNames[0];}
	        if (fileNames!=null) { fileName = fileNames[0];}
		}
		
		if(rc != 0) {
			// Local failures never reach the agent; the message embeds the numeric code, e.g. 9
			// for no table or file.
			retValues = new ReturnValues(rc, TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_change_table_state_unsuccessful, new Object[] {new Integer(rc)}), null);
		} else {
			
			MsgChangeTableStateSynch.Response response = null;
			// subscriptions holds exactly one element here, guaranteed by the check above.
			response = requestTableStateChange(messager.getSession(), subscriptions[0], tableName, fileName, toState, timeToWait);
			// The agent's RC is captured before the success test so a failure can report it
			// unchanged.
			rc = response.getRC();
			
			if(response.isSuccessful()) {
				// On success the exit code is 0 whatever RC the reply carried.
				retValues = new ReturnValues(0, TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_change_table_state_successful), null);
			} else {
				//error rc
				retValues = new ReturnValues(rc, TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_change_table_state_unsuccessful, new Object[] {new Integer(rc)}), null);
			}
		}
		return retValues;
	}
	
	public static void main(String[] args) {
		ChangeTableState utility = new ChangeTableState();
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}

	/**
	 * Sends one synchronous state-change request and returns the raw reply; interpreting it is
	 * left to performMessaging.
	 */
	private MsgChangeTableStateSynch.Response requestTableStateChange(AgentClientSession agentClientSession, String subscription, String tableName, String fileName, byte toState, int timeToWait) throws AgentException {
		int rc = 0;
		// -1 means wait forever
		if(timeToWait < -1) {
			timeToWait = -1;
		}
		// Arguments go in the order subscription, table, file, state, wait time; either the table
		// or the file may be null.
		MsgChangeTableStateSynch.Request request = new MsgChangeTableStateSynch.Request(subscription, tableName, fileName, toState, timeToWait);
		// The send must precede the read on this session, because the next reply is cast to the
		// synchronous response type.
		agentClientSession.sendCustomRequest(request);
		return (MsgChangeTableStateSynch.Response)agentClientSession.readCustomResponse();
	}

	/**
	 * Replaces each element in place with its upper-case form, using the default locale; a null
	 * element would throw NullPointerException.
	 */
	private void toUpperCase(String[] subscriptionIDs) {
		int length = subscriptionIDs.length;
		for(int i = 0; i < length; i++) {
			String subscriptionID = subscriptionIDs[i];
			subscriptionIDs[i] = subscriptionID.toUpperCase();
		}
	}
	
	// {{{NLSOFF
	@Override
	protected String getLegacyCmdName() {
		// Legacy name and prompt id throw AssertionError, so any path that asks this utility for
		// them fails.
		throw new AssertionError("Not implemented on legacy systems");
	}

	@Override
	protected String getJavaCmdName() {
		return "dmchangetablestate            ";
	}

	@Override
	protected String getLegacyCmdPromptMsgId() {
		throw new AssertionError("Not implemented on legacy systems");
	}

	@Override
	protected char getLegacyInvocationMode() {
		// Invocation mode 'R' and instance indicator 'Y' are fixed legacy values handed to the
		// base class.
		return 'R';
	}

	@Override
	protected char getLegacyInstanceIndicator() {
		return 'Y';
	}

	@Override
	public Map<Integer,String> getReturnCodeDescription()
	{
	    // Returns the shared static map itself, so a caller that changes it changes the
	    // descriptions seen everywhere.
	    return myReturnCodes;
	}
	// }}}

	@Override
	protected String getUtilityHeader() {
		return DISPLAY_HEADER;
	}

	@Override
	protected String getDescription() {
		return DESCRIPTION;
	}

	@Override
	protected String getAppliesTo() {
		return APPLIES_TO;
	}

	@Override
	protected List<CommandSample> getSamples() {
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
		// The help sample combines one subscription, one schema-qualified table and the idle flag.
		samples.add(new CommandSample(
			TSUtils.getLocalizedString(ResourceKey.ChangeTableState_Sample_1), 
			"dmchangetablestate -I MYINSTANCE -s MYSUB -t MYSCHEMA.MYTABLE -i"));
		return samples;
	}

}
