/*
 * Implements a command-line utility that asks the agent to wait until a given log position has
 * been reached by one subscription, optionally limited to a table list or a file naming the
 * tables. specifyOptions declares the accepted tag options, and the base class parses them into
 * the params map passed to performMessaging. performMessaging validates that map and builds an
 * error result locally, or sends one MsgWaitForLogPosition request through
 * waitForLogPositionToBeReached. It then turns the agent's response code and message into
 * ReturnValues. The return-code map is built once in the constructor, and getReturnCodeDescription
 * hands it out.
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
import com.galtetix.ts.jdbcagent.message.custom.MsgWaitForLogPosition;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Command Line Utility used to wait until the specified log position has been
 * reached by the CDC subscription.
 */
@SuppressWarnings("deprecation")
public class WaitForLogPosition extends AgentMessagingBase implements TagOptionNames, ArgFormatConstants {

    /**
     * These localized strings are resolved once, when the class is initialized, with the product
     * name filled into each message.
     */
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.WaitForLogPosition_Header, 
                                                                        new Object[]{TransformationServerProduct.getProductName()});
    private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmwaitforlogposition_Description, 
                                                                        new Object[]{TransformationServerProduct.getProductName()});
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Target_DataStore, 
                                                                        new Object[]{TransformationServerProduct.getProductName()});

    // Run-time return codes
    public static final int RC_SUB_NOT_RUNNING = 1;
    /**
     * These codes are registered in the description map; the agent's response code is passed
     * through unchanged, so these values are meant to match the codes it reports.
     */
    public static final int RC_TABLE_NOT_ACTIVE = 3;
    public static final int RC_ERROR_OCCURRED = 4;
    public static final int RC_TIMEOUT = 5;
    public static final int RC_NO_TABLES_SPECIFIED = 6;
    public static final int RC_FILE_ERROR = 7;

    // Names associated with the command line parameters
    private static final String TIME_TO_WAIT = "timeToWait";
    private static final String LSN = "lsn";
    private static final String UNIQUE = "unique";
    private static final String TABLE_LIST = "tableList";
    private static final String TABLE_FILE = "tableFile";

    /**
     * Used as the legacy prompt key for every option set except the subscription.
     */
    private static final String NO_LEGACY = "noLegacy";

	/**
	 * Built once per instance by initReturnCodeDescription; a TreeMap, so codes are listed in
	 * ascending numeric order.
	 */
	private Map<Integer, String> myReturnCodeDescription = null;

    public WaitForLogPosition() {
        initReturnCodeDescription();
    }
    
	/**
	 * The super class's codes are copied first, so any code defined here replaces a description
	 * with the same number from the super map.
	 */
	private void initReturnCodeDescription() {
		myReturnCodeDescription = new TreeMap<Integer, String>();
		Map<Integer, String> superReturnCodeDescription = super.getReturnCodeDescription();
		myReturnCodeDescription.putAll(superReturnCodeDescription);
		myReturnCodeDescription.put(RC_SUB_NOT_RUNNING,  TSUtils.getLocalizedString(ResourceKey.Subscription_Not_Running_MSG));
		myReturnCodeDescription.put(RC_TABLE_NOT_ACTIVE, TSUtils.getLocalizedString(ResourceKey.Table_Not_Active_MSG));
		myReturnCodeDescription.put(RC_ERROR_OCCURRED, TSUtils.getLocalizedString(ResourceKey.Execution_Error_MSG));
		myReturnCodeDescription.put(RC_TIMEOUT, TSUtils.getLocalizedString(ResourceKey.Utility_Timeout_MSG));
		myReturnCodeDescription.put(RC_NO_TABLES_SPECIFIED, TSUtils.getLocalizedString(ResourceKey.Table_Not_Specified_MSG));
		myReturnCodeDescription.put(RC_FILE_ERROR, TSUtils.getLocalizedString(ResourceKey.File_Error_MSG));
	}

    @Override
    protected BaseUtility.AllOptions specifyOptions() {
        // All options except the subscription carry no legacy prompt key

        String[] emptyDefault = {};

        String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_subscription_name_help);
        // The destination name "subscriptionName" is the key that performMessaging reads back from
        // the params map.
        CmdTagOptionWithArgs subscriptionValue = new CmdTagOptionWithArgs("s", description, 1, 0, null, null,
                10, "subscriptionName", emptyDefault);
        CmdTagOptionSet subscription = new CmdTagOptionSet("SUB", "*CHAR", "DMU1001");
        subscription.addOption(subscriptionValue);
        subscription.setRequired(true);

        description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_wait_for_log_position_lsn_help);
        CmdTagOptionWithArgs lsnValue = new CmdTagOptionWithArgs("l", description, 1, 0, null, null, 10,
                LSN, emptyDefault);
        // Marked required, so the parser is expected to reject a command without -l before
        // performMessaging runs.
        CmdTagOptionSet lsn = new CmdTagOptionSet("LSN", "*CHAR", NO_LEGACY);
        lsn.addOption(lsnValue);
        lsn.setRequired(true);

        description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_wait_for_log_position_unique_help);
        // A flag with no argument; performMessaging reads it from the params map as a Boolean
        // under the key "unique".
        CmdTagOptionWithNoArgs uniqueOpt = new CmdTagOptionWithNoArgs("u", description, UNIQUE, true, "noLegacy");
        CmdTagOptionSet unique = new CmdTagOptionSet("UNIQUE", "*CHAR", NO_LEGACY);
        unique.addOption(uniqueOpt);
        unique.setRequired(false);

        description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_wait_for_log_position_timeout_help);
        // When -T is not given, the wait defaults to Integer.MAX_VALUE seconds, which is
        // 2147483647 after parsing.
        String[] defaultNumericArg = { Integer.toString(Integer.MAX_VALUE) };
        CmdTagOptionWithArgs timeToWaitValue = new CmdTagOptionWithArgs("T", description, 1, 1, null, null,
                10, TIME_TO_WAIT, defaultNumericArg);

        CmdTagOptionSet timeToWait = new CmdTagOptionSet("TIMETOWAIT", "*CHAR", NO_LEGACY);
        timeToWait.addOption(timeToWaitValue);
        // Registering the default option is what puts the default value into the params map, so
        // performMessaging can read index 0 without a null check.
        timeToWait.setDefaultOption(timeToWaitValue);

        description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_wait_for_log_position_table_name_help);
        CmdTagOptionWithArgs tableNameValue = new CmdTagOptionWithArgs("t", description, 1, 0, null, null,
                10, TABLE_LIST, emptyDefault);
        // Table list and file are both optional to the parser; performMessaging enforces that at
        // least one of them is supplied.
        CmdTagOptionSet tableName = new CmdTagOptionSet("TABLES", "*CHAR", NO_LEGACY);
        tableName.addOption(tableNameValue);
        tableName.setRequired(false);

        description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_wait_for_log_position_file_name_help);
        CmdTagOptionWithArgs fileNameValue = new CmdTagOptionWithArgs("f", description, 1, 0, null, null, 10,
                TABLE_FILE, emptyDefault);
        CmdTagOptionSet fileName = new CmdTagOptionSet("FILENAME", "*CHAR", NO_LEGACY);
        fileName.addOption(fileNameValue);
        fileName.setRequired(false);
        
        AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
        allTagOptions.addSet(subscription);
        allTagOptions.addSet(lsn);
        allTagOptions.addSet(unique);
        allTagOptions.addSet(timeToWait);
        allTagOptions.addSet(tableName);
        allTagOptions.addSet(fileName);

        // No positional parameters
        PositionalOption[] allPosOptions = {};

        return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
    }

    @Override
    protected ReturnValues performMessaging(Map params,
            AgentMessager messager) throws AgentException {
        // Start off with return code and message as OK
        int rc = 0;

        String[] subscriptions = null;

        // rc is still 0 here, so this check always runs; the rc tests only matter for the later
        // blocks.
        if (rc == 0) {
            // Determine the subscription where we need to wait for the log position;
            // exactly one subscription must be given, otherwise it is a bad argument
            subscriptions = (String[]) params.get("subscriptionName");
            // A missing value or more than one subscription gives rc -2, which later skips the
            // agent call.
            if ((subscriptions == null) || (subscriptions.length != 1)) {
                rc = -2;
            }
        }
        
        String[] logPosition = (String[]) params.get("lsn");            
        // This check runs even if the subscription check already failed, and both failures use the
        // same code -2.
        if ((logPosition == null) || (logPosition.length != 1)) {
            rc = -2;
        }
        
        boolean isLogPositionUnique = false;
        Boolean uniqueParam = (Boolean) params.get("unique");
        // Unboxing the Boolean is safe because null has already been ruled out; an absent flag
        // leaves the position non-unique.
        if ((uniqueParam != null) && uniqueParam == true) {
            isLogPositionUnique = true;                
        }
        
        // Parsed even when earlier checks failed; for example "-T 120" yields 120, and omitting -T
        // yields 2147483647.
        int timeToWait = Integer.parseInt(((String[])params.get(TIME_TO_WAIT))[0]);
        
        String tableNames = null;
        String fileName = null;
        // Runs only when the subscription and LSN are valid, so a missing table list is reported
        // only after those pass.
        if (rc == 0) {
            String[] tableNameArray = (String[])params.get(TABLE_LIST);
            String[] fileNameArray = (String[])params.get(TABLE_FILE);
            // A valid call needs exactly one table-list value or exactly one file value; for
            // example, -t MYSCHEMA.MYTABLE with no -f passes, and neither option gives
            // RC_NO_TABLES_SPECIFIED (6).
            if ((tableNameArray == null || tableNameArray.length != 1) && (fileNameArray == null || fileNameArray.length != 1)) {
            	rc = RC_NO_TABLES_SPECIFIED;
            }
            // Both values are kept when both are given, and both are sent to the agent.
            if (tableNameArray != null) {
            	tableNames = tableNameArray[0];
            }
            if (fileNameArray != null) {
            	fileName = fileNameArray[0];
            }
        }
        
        ReturnValues retValues = null;

        if (rc != 0) {
            // Validation failures never reach the agent; the localized message embeds the numeric
            // code, such as -2 or 6.
            retValues = new ReturnValues(rc, TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_wait_for_log_position_unsuccessful, new Object[]{new Integer(rc)}), null);
        } else { 
            MsgWaitForLogPosition.Response response = null;
            // Indexing [0] is safe here because rc 0 means both arrays were checked to hold
            // exactly one element.
            response = waitForLogPositionToBeReached(messager.getSession(), subscriptions[0], logPosition[0], isLogPositionUnique, timeToWait, tableNames, fileName);
            // The agent's code becomes the utility's result on failure; on success, 0 is returned
            // whatever the response code is.
            rc = response.getRC();
            if (response.isSuccessful()) {
                retValues = new ReturnValues(0, TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_wait_for_log_position_successful), null);
            } else {
            	String errorMessage = response.getErrorMessage();
                if (errorMessage != null) {
                    // The agent's error text is appended after a space to the generic failure
                    // message.
                    retValues = new ReturnValues(rc, TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_wait_for_log_position_unsuccessful, new Object[]{new Integer(rc)}) + " " + errorMessage, null);
                } else {
                    retValues = new ReturnValues(rc, TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_wait_for_log_position_unsuccessful, new Object[]{new Integer(rc)}), null);
                }
            }
        }
        return retValues;
    }

    /**
     * The code returned by entryPoint becomes the process exit status.
     */
    public static void main(String[] args) {
        WaitForLogPosition utility = new WaitForLogPosition();
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }

    /***************************************************************************
     * Send a waitForLogPosition request to the agent and process for the
     * response.
     * 
     * @param agentClientSession
     *            The agent connection
     * @param subName
     *            The subscription we are interested in
     * @param logPosition
     *            The log position we are checking against
     * @param isLogPositionUnique
     *            Whether the logPosition is unique or not; it is unique if
     *            isLogPositionUnique=true, and not unique if
     *            isLogPositionUnique=false (could be a group of LSNs).
     * @param timeToWaitSeconds
     *            The time to wait before timing out; values below -1 are
     *            sent as -1.
     * @param tableNames
     *            The tables to check
     * @param fileName
     *            The file listing the tables to check
     */
    private MsgWaitForLogPosition.Response waitForLogPositionToBeReached(
            AgentClientSession agentClientSession, String subName,
            String logPosition, boolean isLogPositionUnique,
            int timeToWaitSeconds, String tableNames, String fileName) throws AgentException {
        // Any value below -1 is sent as -1; for example, -30 is sent as -1, while -1, 0 and
        // positive values pass through unchanged.
        if (timeToWaitSeconds < -1) {
            timeToWaitSeconds = -1;
        }

        // Build the waitForLogPosition request
        MsgWaitForLogPosition.Request request = new MsgWaitForLogPosition.Request(subName, logPosition, isLogPositionUnique, timeToWaitSeconds, tableNames, fileName);

        // Send the request to the JDBC agent
        agentClientSession.sendCustomRequest(request);

        // Process for a response from the agent
        // The request is sent and then a single response is read on the same session. The result
        // is cast to the matching response type.
        return (MsgWaitForLogPosition.Response) agentClientSession
                .readCustomResponse();
    }

    @SuppressWarnings("unused")
    private void toUpperCase(String[] subscriptionIDs) {
        int length = subscriptionIDs.length;
        String subscriptionID;
        
        for (int i=0; i<length; i++) {
            subscriptionID = subscriptionIDs[i];
            subscriptionIDs[i] = subscriptionID.toUpperCase();
        }
    }

    @Override
    protected String getLegacyCmdName() {
        // Any call to this method ends in an AssertionError.
        throw new AssertionError("Not implemented on legacy systems");
    }

    @Override
    protected String getJavaCmdName() {
        return "dmwaitforlogposition          ";
    }

    @Override
    protected String getLegacyCmdPromptMsgId() {
        // Like getLegacyCmdName, this always throws an AssertionError.
        throw new AssertionError("Not implemented on legacy systems");
    }

    @Override
    protected char getLegacyInvocationMode() {
        return 'R';
    }

    @Override
    protected char getLegacyInstanceIndicator() {
        return 'Y';
    }

	@Override
	public Map<Integer, String> getReturnCodeDescription() {
		// Returns the instance's own map, not a copy, so callers see and share the same entries.
		return myReturnCodeDescription;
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

	@Override
	protected List<CommandSample> getSamples() {
		List<CommandSample> samples = new ArrayList<CommandSample>();
        // In the sample, -l takes the log position as a string and -T takes the seconds to wait.
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.WaitForLogPosition_Sample_1), "dmwaitforlogposition -I MYINSTANCE -s MYSUB -l 6578616d706c65703030 -T 120 -t MYSCHEMA.MYTABLE"));
		return samples;
	}
}
