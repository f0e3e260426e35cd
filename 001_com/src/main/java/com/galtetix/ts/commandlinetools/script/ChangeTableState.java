/*
 * Implements the dmchangetablestate utility. It sends a MsgChangeTableStateSynch request naming a
 * subscription, a table name and/or a file name, a target state byte and a wait time.
 * specifyOptions declares -s, -T, -t, -f and the -i/-x pair. performMessaging then validates the
 * parsed map in three steps, and each step is skipped once an earlier one has set a nonzero rc.
 * Only when every step passes does it call requestTableStateChange, which sends the request and
 * reads the reply on the messager's session. Both local and agent failures come back as
 * ReturnValues holding an rc, and getReturnCodeDescription exposes the myReturnCodes table that
 * describes those codes.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.script.as400.Constants;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class implements the dmchangetablestate command.
 *
 * Classes used to parse argument or generate help are in
 * com.galtetix.ts.commandlinetools.shared.parser.
 */
public class ChangeTableState extends AgentMessagingBase 
							  implements TagOptionNames, ArgFormatConstants
{
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ChangeTableState_Header,
		TransformationServerProduct.getProductName());
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmchangetablestate_Description,
		TransformationServerProduct.getProductName());
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore,
			TransformationServerProduct.getProductName());

    /**
     * The first five constants are keys under which parsed values appear in the params map.
     * NO_LEGACY is instead passed into option sets and flag options and is never read from the
     * map.
     */
    private static final String TIME_TO_WAIT = "timeToWait";
    private static final String IDLE_STATE = "idleState";
    private static final String EXTLOAD_STATE = "extloadState";
    private static final String ONE_TABLE = "oneTable";
    private static final String TABLE_LIST = "tableList";
    private static final String NO_LEGACY = "noLegacy";
    
	/**
	 * Codes 3, 8 and 9 are set locally in performMessaging. The others are not assigned anywhere
	 * in this class and appear only here and in myReturnCodes.
	 */
	public static final int RC_SOURCE_RETURNED_FAILURE = 1;
	public static final int RC_INSTANCE_NOT_RUNNING = 2;
	public static final int RC_SUB_NOT_RUNNING = 3;
	public static final int RC_OPERATION_FAILED = 5;
	public static final int RC_FILE_ERROR = 6;
	public static final int RC_TIMEOUT = 7;
	public static final int RC_INVALID_STATE = 8;
	public static final int RC_TABLE_NOT_SPECIFIED = 9;
	
	/**
	 * A TreeMap keeps the codes in ascending order and is wrapped unmodifiable. It is filled by an
	 * instance initializer inside an anonymous subclass, which is why the serial warning is
	 * suppressed. Code 4 has no entry.
	 */
	@SuppressWarnings("serial")
	protected static final Map<Integer, String> myReturnCodes = Collections.unmodifiableMap(new TreeMap<Integer, String>() {
		{
			put(0, TSUtils.getLocalizedString(ResourceKey.Success_MSG));
			put(RC_SOURCE_RETURNED_FAILURE, TSUtils.getLocalizedString(ResourceKey.Source_Returned_Failure_MSG));
			put(RC_INSTANCE_NOT_RUNNING, TSUtils.getLocalizedString(ResourceKey.Instance_Not_Running_MSG));
			put(RC_SUB_NOT_RUNNING, TSUtils.getLocalizedString(ResourceKey.Subscription_Not_Running_MSG));
			put(RC_OPERATION_FAILED, TSUtils.getLocalizedString(ResourceKey.Operation_Failed_MSG));
			put(RC_FILE_ERROR, TSUtils.getLocalizedString(ResourceKey.File_Error_MSG));
			put(RC_TIMEOUT, TSUtils.getLocalizedString(ResourceKey.Timeout_MSG));
			put(RC_INVALID_STATE, TSUtils.getLocalizedString(ResourceKey.Invalid_State_MSG));
			put(RC_TABLE_NOT_SPECIFIED, TSUtils.getLocalizedString(ResourceKey.Table_Not_Specified_MSG));
		}});

	@Override
	protected BaseUtility.AllOptions specifyOptions()
	{
		CmdTagOptionSet subscription, tableName, fileName;
        CmdTagOptionSet timeToWait;

		//-s subscriptionName
        String description = TSUtils.getLocalizedString(
                            ResourceKey.Agentmsgresources_subscription_name_help);
        // This one empty default array is shared by -s, -t and -f.
        String[] emptyDefault = { };
        CmdTagOptionWithArgs subscriptionValue = new CmdTagOptionWithArgs("s",
                            description, 1, 0, null, null, 10,
                            "subscriptionName", emptyDefault);
        subscription = new CmdTagOptionSet(
                            "SUB",
                            "*CHAR",
                            "DMU1001");
        subscription.addOption(subscriptionValue);
        subscription.setRequired(true);

        //-T timeToWait
        description = TSUtils.getLocalizedString(
                ResourceKey.Agentmsgresources_change_table_state_timeout_help);
        // Without -T, the wait defaults to Integer.MAX_VALUE, passed as the string "2147483647"
        // and parsed back to an int in performMessaging.
        String[] defaultArgs = { Integer.toString(Integer.MAX_VALUE) };
        CmdTagOptionWithArgs timeToWaitValue = new CmdTagOptionWithArgs("T",
                            description, 1, 1, null, null, 10,
                            TIME_TO_WAIT, defaultArgs);
        timeToWait = new CmdTagOptionSet(
                            "TIMETOWAIT",
                            "*CHAR",
                            NO_LEGACY);
        timeToWait.addOption(timeToWaitValue);
        timeToWait.setDefaultOption(timeToWaitValue);

        //-t tableName
        description = TSUtils.getLocalizedString(
                ResourceKey.Agentmsgresources_change_table_state_table_name_help);
        CmdTagOptionWithArgs tableNameValue = new CmdTagOptionWithArgs("t",
                            description, 1, 0, null, null, 10,
                            ONE_TABLE, emptyDefault);
        tableName = new CmdTagOptionSet(
                            "TABLES",
                            "*CHAR",
                            NO_LEGACY);
        tableName.addOption(tableNameValue);
        // -t and -f are each optional on their own, but performMessaging requires at least one of
        // them to hold a single value.
        tableName.setRequired(false);

        //-f fileName
        description = TSUtils.getLocalizedString(
                ResourceKey.Agentmsgresources_change_table_state_file_name_help);
        CmdTagOptionWithArgs fileNameValue = new CmdTagOptionWithArgs("f",
                            description, 1, 0, null, null, 10,
                            TABLE_LIST, emptyDefault);
        fileName = new CmdTagOptionSet(
                            "FILENAME",
                            "*CHAR",
                            NO_LEGACY);
        fileName.addOption(fileNameValue);
        fileName.setRequired(false);

        //-i, -x
        CmdTagOptionWithNoArgs idleStateOpt =
                            new CmdTagOptionWithNoArgs("i",
                            TSUtils.getLocalizedString(
                            ResourceKey.Agentmsgresources_change_table_state_idle_help),
                            IDLE_STATE, true, NO_LEGACY);

        CmdTagOptionWithNoArgs extloadStateOpt =
                            new CmdTagOptionWithNoArgs("x",
                            TSUtils.getLocalizedString(
                            ResourceKey.Agentmsgresources_change_table_state_extload_help),
                            EXTLOAD_STATE, true, NO_LEGACY);

        // -i and -x share one required set, yet performMessaging still rejects the case where both
        // or neither are true.
        CmdTagOptionSet states = new CmdTagOptionSet(
                            "STATE",
                            "*CHAR",
                            NO_LEGACY,
                            false);

        states.addOption(idleStateOpt);
        states.addOption(extloadStateOpt);
        states.setRequired(true);
		
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
        allTagOptions.addSet(timeToWait);
        allTagOptions.addSet(subscription);
        allTagOptions.addSet(tableName);
        allTagOptions.addSet(fileName);
        allTagOptions.addSet(states);
		
		// No positional args for this utility
		PositionalOption[] allPosOptions = new PositionalOption[0];
		
		return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
	}

	@Override
	protected ReturnValues performMessaging(Map params, AgentMessager messager)
			throws AgentException
    {
		// rc stays 0 while validation passes. The first check that fails sets it, every later step
		// is skipped, and so only that first code is reported.
		int rc = 0;
        byte toState = 0;
        
        /* 1. Verify that exactly one of the -i or -x options was specified. */
        Boolean idleState = (Boolean)params.get(IDLE_STATE);
        Boolean extloadState = (Boolean)params.get(EXTLOAD_STATE);
        
        // This parse runs before any validation, so a non-numeric -T value throws
        // NumberFormatException instead of producing an rc.
        int timeToWait = Integer.parseInt(((String[])(String[])params.get(TIME_TO_WAIT))[0]);

        /* If both IDLE_STATE and EXTLOAD_STATE are set, it is an error */
        if((idleState != null && idleState) && (extloadState != null && extloadState)) {
        	rc = RC_INVALID_STATE;
        }
        else if((idleState != null) && (idleState))  {
        	toState = 0;
        }
        else if((extloadState != null) && (extloadState)) {
        	toState = 2;
        }
        else {
        	rc = RC_INVALID_STATE;
        }
        
        /* 2. Parse the -s option. */
        String[] subscriptions = null;

        if(rc == 0) {
        	// Exactly one subscription value is required. A missing key or any other count sets rc
        	// to RC_SUB_NOT_RUNNING (3).
        	subscriptions = (String[])(String[])params.get("subscriptionName");
        	if(subscriptions == null || subscriptions.length != 1){
        		rc = RC_SUB_NOT_RUNNING;
        	}
		}

        /* 3. Parse the -t and -f options. */
        String tableName = null;
        String fileName = null;
        String[] tValues, fValues;

        if(rc == 0) {
            tValues = (String[])(String[])params.get(ONE_TABLE);
            fValues = (String[])(String[])params.get(TABLE_LIST);
        	// At least one of -t or -f must hold exactly one value, or rc becomes
        	// RC_TABLE_NOT_SPECIFIED (9). When both are given, both names are forwarded in the
        	// request.
        	if( (tValues != null && tValues.length == 1)
        		|| (fValues != null && fValues.length == 1) ) {
        		//ok
        	} else {
        		rc = RC_TABLE_NOT_SPECIFIED;
        	}
        	
        	if(tValues != null) {
        		tableName = tValues[0];
        	}
        	if(fValues != null) {
        		fileName = fValues[0];
        	}
         }

        ReturnValues ret = null;
        
        // A local validation failure is returned with its rc as the code, and the agent is never
        // contacted.
        if (rc != 0)
        {
			ret = new ReturnValues(rc, TSUtils.getLocalizedString(
					ResourceKey.Agentmsgresources_change_table_state_unsuccessful, new Object[] { rc }), null);
        }
		else
		{
			MsgChangeTableStateSynch.Response response = null;
            /* 4. Send the request to the Server Agent. */
            response = requestTableStateChange(
                messager.getSession(),
                subscriptions[0],
                tableName,
                fileName,
                toState,
                timeToWait);
                
            // The agent's rc is used only on failure, as both the return code and the number in
            // the message. On success the utility returns 0 whatever rc the response carried.
            rc = response.getRC();
            
			if (response.isSuccessful())
			{
				// The success message is fixed localized text with no code inserted.
				ret = new ReturnValues(0, TSUtils
						.getLocalizedString(ResourceKey.Agentmsgresources_change_table_state_successful), null);
			}
			else
			{
				ret = new ReturnValues(rc, TSUtils.getLocalizedString(
						ResourceKey.Agentmsgresources_change_table_state_unsuccessful, new Object[] { rc }), null);
			}
		}
		return ret;
	}
	
	/**
	 * Runs the utility on the raw arguments and exits the JVM with the code from entryPoint.
	 */
	public static void main(String[] args)
	{
		ChangeTableState utility = new ChangeTableState();
		
		int exitCode = utility.entryPoint(args);
		
		System.exit(exitCode);
	}

    /**
     * Send a request to the JDBC agent to change the current table state.  
     */
    private MsgChangeTableStateSynch.Response requestTableStateChange(AgentClientSession agentClientSession,
        String subscription,
        String tableName,
        String fileName,
        byte toState,
        int timeToWait)
        throws AgentException
    {
        int rc = 0;
        /* Values below -1 are replaced by Integer.MAX_VALUE */
        if(timeToWait < -1) {
        	timeToWait = Integer.MAX_VALUE;
        }
        MsgChangeTableStateSynch.Request request = new MsgChangeTableStateSynch.Request(
        		subscription,
        		tableName,
        		fileName,
        		toState,
        		timeToWait);
        // The reply is read right after the send on the same session and cast to the matching
        // response type; a reply of another type throws ClassCastException.
        agentClientSession.sendCustomRequest(request);
        return (MsgChangeTableStateSynch.Response)agentClientSession.readCustomResponse();
    }

	/**
	 * Replaces each element in place with its upper-case form under the default locale; a null
	 * element throws NullPointerException.
	 */
	private void toUpperCase(String[] subscriptionIDs)
	{
		int length = subscriptionIDs.length;
		
		for (int i = 0; i < length; i++)
		{
			String subscriptionID = subscriptionIDs[i];
			subscriptionIDs[i] = subscriptionID.toUpperCase();
		}
	}
	/**
	 * Asking this command for its legacy name or prompt id throws AssertionError, so any caller
	 * that needs them fails. The invocation mode and instance indicator still return fixed
	 * characters.
	 */
	protected String getLegacyCmdName() {throw new AssertionError( "Not implemented on legacy systems" );}
	protected String getJavaCmdName() {
		CommandToArgsMapping mapping = Constants.COMMAND_TO_ARGS_MAPPING;
		return "dmchangetablestate            ";
	}
	protected String getLegacyCmdPromptMsgId() {throw new AssertionError( "Not implemented on legacy systems" );}
	protected char getLegacyInvocationMode() {return 'R';}
	protected char getLegacyInstanceIndicator() {return 'Y';}

    /**
     * Returns the shared unmodifiable table, so callers cannot add or change descriptions through
     * it.
     */
    @Override
	public Map<Integer, String> getReturnCodeDescription()
	{
		return myReturnCodes;
	}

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

	/**
	 * The sample sets one table of subscription MYSUB with -i, relying on the default wait time.
	 */
	@Override
	protected List<CommandSample> getSamples() {
		List<CommandSample> samples = new ArrayList<>();
		
		samples.add(new CommandSample(
			TSUtils.getLocalizedString(ResourceKey.ChangeTableState_Sample_1),
			"dmchangetablestate -I MYINSTANCE -s MYSUB -t MYSCHEMA.MYTABLE -i"));
		
		return samples;
	}
}
