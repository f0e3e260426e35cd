/*
 * Command-line utility that asks the data store agent to analyze a Sybase transaction log and
 * prints the analysis it sends back. main passes the arguments to the inherited entryPoint.
 * executeUtility reads a map whose keys are the names that specifyOptions gives the options, and
 * builds one MsgAnalyzeSybaseLog request from it. It sends the request over a new session and then
 * reads replies until the agent reports success or failure. With -x no database connection is
 * used, so page size and database version must be supplied and some object types are refused.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.TSConnectionFactory;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgAnalyzeSybaseLog;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * AnalyzeSybaseLog class for the Sybase log Parsing.
 */
public class AnalyzeSybaseLog extends BaseUtility implements UtilityConstants {
	
	/**
	 * These values are the map keys that specifyOptions gives the options and that executeUtility
	 * looks up, so both sides must go on using the same constant.
	 */
	private static final String END_OF_LOG = "END_OF_LOG";
	private static final String TIME_INTERVAL = "TIMES";
	private static final String POSITIONS = "POSITIONS";
	private static final String FILENAME = "FILENAME";
	private static final String OBJECT_TYPE = "OBJECT_TYPE";
	private static final String NO_DB_CONNECTION = "NO_DATABASE";
	private static final String PAGE_SIZE = "LOG_PAGE_SIZE";
	private static final String DB_VERSION = "MAJOR_DB_VERSION";
	private static final String HEX = "HEX";
	private static final String VERBOSE = "VERBOSE";

	/**
	 * The header, description and applies-to texts are localized once, when the class loads, each
	 * with the product name filled in.
	 */
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_Header, 
			new Object[]{TransformationServerProduct.getProductName()});
    private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmanalyzesybaselog_Description, 
			new Object[]{TransformationServerProduct.getProductName()});
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, 
			new Object[]{TransformationServerProduct.getProductName()});
    
    /**
     * Declares each option in its own set, except the five show options and the two output
     * options, and accepts no positional arguments; each option stores its value under one of the
     * key constants, which is how executeUtility finds it.
     */
    protected BaseUtility.AllOptions specifyOptions() {
		// create a list of all the options
		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
	 		
		CmdTagOptionSet scopeLimitOptionSet = new CmdTagOptionSet();
		// Option for specific file
		scopeLimitOptionSet.addOption(new CmdTagOptionWithArgs("f", //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_SpecificFileOnly),
				1, 0, "FILE", "", 1, FILENAME, null)); //$NON-NLS-1$
		allCmdTagOptions.addSet(scopeLimitOptionSet);
		
		// Option for log records between positions
		scopeLimitOptionSet = new CmdTagOptionSet();
		// The position range from -b and the time range from -t are passed to the request as
		// strings, without being parsed here.
		scopeLimitOptionSet.addOption(new CmdTagOptionWithArgs("b", //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_BetweenPositions),
				1, 0, "POSITION_RANGE", "", 1, POSITIONS, null)); //$NON-NLS-1$
		allCmdTagOptions.addSet(scopeLimitOptionSet);
		
		// Option for log within the time interval
		scopeLimitOptionSet = new CmdTagOptionSet();
		scopeLimitOptionSet.addOption(new CmdTagOptionWithArgs("t", //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_TimeRange), 
				1, 0, "TIME_RANGE", "", 1, TIME_INTERVAL, null)); //$NON-NLS-1$
		allCmdTagOptions.addSet(scopeLimitOptionSet);
		
		// Option for the end of the log
		scopeLimitOptionSet = new CmdTagOptionSet();
		// executeUtility only tests whether END_OF_LOG is present, so the Integer 1 stored here is
		// never read.
		scopeLimitOptionSet.addOption(new CmdTagOptionWithNoArgs("e", //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_EndOfLog), 
				END_OF_LOG, new Integer(1), "")); //$NON-NLS-1$
		allCmdTagOptions.addSet(scopeLimitOptionSet);
		
		// exclusive show options for Archive, Online, Pages, Records or Stats
		CmdTagOptionSet objectTypeOptionSet = new CmdTagOptionSet();
		// All five show options write to the same OBJECT_TYPE key and differ only in the Integer
		// stored: -a 1, -o 2, -p 3, -r 4, -s 5; that number is forwarded as the object to show.
		objectTypeOptionSet.addOption(new CmdTagOptionWithNoArgs("a", //$NON-NLS-1$
	            TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_ShowArchive), 
	            OBJECT_TYPE, new Integer(1), "")); //$NON-NLS-1$
		
		objectTypeOptionSet.addOption(new CmdTagOptionWithNoArgs("o", //$NON-NLS-1$
        	TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_ShowOnline),
        	OBJECT_TYPE, new Integer(2), "")); //$NON-NLS-1$
		
		objectTypeOptionSet.addOption(new CmdTagOptionWithNoArgs("p", //$NON-NLS-1$
            TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_ShowPages),
            OBJECT_TYPE, new Integer(3), "")); //$NON-NLS-1$
		
		objectTypeOptionSet.addOption(new CmdTagOptionWithNoArgs("r", //$NON-NLS-1$
                TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_ShowRecords),
                OBJECT_TYPE, new Integer(4), "")); //$NON-NLS-1$
		
		objectTypeOptionSet.addOption(new CmdTagOptionWithNoArgs("s", //$NON-NLS-1$
                TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_ShowStats),
                OBJECT_TYPE, new Integer(5), "")); //$NON-NLS-1$
		
		// executeUtility unboxes OBJECT_TYPE without a null check, so it depends on this set being
		// required.
		objectTypeOptionSet.setRequired(true);
		allCmdTagOptions.addSet(objectTypeOptionSet);
		
		// Database Connection Option
		CmdTagOptionSet runOptionSet = new CmdTagOptionSet();
		// -x, -v and -h store an empty string, and only the presence of their keys is checked.
		runOptionSet.addOption(new CmdTagOptionWithNoArgs("x", //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_NoDbConnection), 
				NO_DB_CONNECTION, "", "")); //$NON-NLS-1$
		allCmdTagOptions.addSet(runOptionSet);
		
		// Page size value
		CmdTagOptionSet pageSizeOptionSet = new CmdTagOptionSet();
		// -z and -m are read only when -x is given; executeUtility parses the first value of each
		// with Integer.parseInt.
		pageSizeOptionSet.addOption(new CmdTagOptionWithArgs("z", //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_PageSize), 
				1, 1, "PAGE_SIZE", null, 1, PAGE_SIZE, null)); //$NON-NLS-1$
		allCmdTagOptions.addSet(pageSizeOptionSet);
		
		// Database Version value
		CmdTagOptionSet dbVersionOptionSet = new CmdTagOptionSet();
		dbVersionOptionSet.addOption(new CmdTagOptionWithArgs("m", //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_DbVersion), 
				1, 1, "DB_VERSION", null, 1, DB_VERSION, null)); //$NON-NLS-1$
		allCmdTagOptions.addSet(dbVersionOptionSet);
		
		// Output controlling options
		CmdTagOptionSet outputControlOptionSet = new CmdTagOptionSet();
		outputControlOptionSet.addOption(new CmdTagOptionWithNoArgs("v", //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_VerboseOutput), 
				VERBOSE, "", "")); //$NON-NLS-1$
		outputControlOptionSet.addOption(new CmdTagOptionWithNoArgs("h", //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_HexDump), 
				HEX, "", "")); //$NON-NLS-1$
		allCmdTagOptions.addSet(outputControlOptionSet);
		
	    PositionalOption[] allPosOptions = new PositionalOption[0];
	    
	    return new AllOptions(allCmdTagOptions, allPosOptions);
	}

	/**
	 * Sends one request and then prints the streamed output until a final status arrives. Success
	 * returns code 0. An agent failure or a communication error returns -3 with a message, and
	 * each of those paths disconnects the session.
	 */
	protected ReturnValues executeUtility(Map params) {
		AgentClientSession session = null;
		try {
			String[] userLocale = (String[]) params.get("locale");
			Locale locale = Locale.getDefault();
			// A locale is taken only when exactly one value was given; otherwise the JVM default
			// locale is used.
			if (null != userLocale && userLocale.length == 1) {
				locale = getUserLocale(userLocale[0]);
			}

			session =  TSConnectionFactory.connectToTs(
					TSUtils.getInstance(), false, locale);

			MsgAnalyzeSybaseLog.Request requestContent = new MsgAnalyzeSybaseLog.Request();
			// Through getOptionArg, options that were not given become null fields in the request.
			requestContent.setFile(getOptionArg(params, FILENAME));
			requestContent.setPositions(getOptionArg(params, POSITIONS));
			requestContent.setTimeInterval(getOptionArg(params, TIME_INTERVAL));
			requestContent.setEndOfLog(params.containsKey(END_OF_LOG));
			
			// The show-object options are exclusive.
			int objectType = ((Integer)params.get(OBJECT_TYPE)).intValue();
			requestContent.setObjectToShow(objectType);

			// Without a database connection, page size and database version
			// must be given with the other options.
			boolean standAloneMode =  params.containsKey(NO_DB_CONNECTION);
			// For example, -x -r passes both checks when -z and -m are present, while -x -o and -x
			// -s stop at the second check even then.
			if (standAloneMode) {
				// if not specified, we need page size and database version
				if (! params.containsKey(DB_VERSION) || !params.containsKey(PAGE_SIZE)) {
					TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_MissingParameters));
					// AssertionError is not an AgentException, so the handler below does not catch
					// it and it propagates out of executeUtility.
					throw new AssertionError(1);
				}
				// Some object types don't work without a database connection.
				if (5 == objectType || 2 == objectType) {
					TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.AnalyzeSybaseLog_ExclusiveOptions));
					throw new AssertionError(1);
				}
				// tell Data Store to not connect to the database
				requestContent.setUseDbConnection(false);

				String[] parmVal = null;
				parmVal = (String[]) params.get(PAGE_SIZE);
				// A non-numeric value makes Integer.parseInt throw NumberFormatException, which
				// the handler below does not catch.
				requestContent.setPageSize(Integer.parseInt(parmVal[0]));
				parmVal = (String[]) params.get(DB_VERSION);
				requestContent.setDbVersion(Integer.parseInt(parmVal[0]));
			} else {
				// tell Data Store to use the database connection
				requestContent.setUseDbConnection(true);
			}
			requestContent.setHexDump(params.containsKey(HEX));
			requestContent.setVerbose(params.containsKey(VERBOSE));

			// The whole request goes out in one message before any reply is read.
			session.sendCustomRequest(requestContent);

			MsgAnalyzeSybaseLog.Response replyContent = null;
			// status 0 = success, 1 = failure, 2 = more output to print
			while (true) {
				replyContent = (MsgAnalyzeSybaseLog.Response) session
						.readCustomResponse();
				// Long output arrives as many status-2 replies, each printed before the next read;
				// any status other than 0, 1 or 2 throws AssertionError.
				switch (replyContent.getStatus()) {
				case 0:
					TSConnectionFactory.disconnect(session);
					return new ReturnValues(0, "", null);
				case 1:
					TSConnectionFactory.disconnect(session);
					// The agent's own message becomes the error text, under the same -3 code used
					// for communication errors.
					return new ReturnValues(-3, replyContent.getMessage(),
							null);
				case 2:
					TSUtils.stdoutPrint(replyContent.getMessage());
					continue;
				default:
					throw new AssertionError(replyContent.getStatus());
				}
			}
		} catch (AgentException e) {
			// The error text combines the exception's localized message with the product name.
			String errorMsg = TSUtils.getLocalizedString(
				ResourceKey.Agentmsgresources_ts_communication_error,
				((Object[]) new String[] { e.getLocalizableMessage().getLocalizedString(),
						TransformationServerProduct.getProductName()}));

			// session is still null when connecting itself failed, so disconnect is attempted only
			// once a session exists.
			if (null != session) {
				try {
					TSConnectionFactory.disconnect(session);
				} catch (AgentException e1) {
					// ignore, the communication error is already reported
				}
			}
			return new ReturnValues(-3, errorMsg, null);
		}

	}
	
	/**
	 * Returns the single value of an option, or null when the key is absent or does not hold
	 * exactly one value; for example, {"log1"} gives "log1" and a missing key gives null.
	 */
	private String getOptionArg(Map params, String paramName) {
		String[] args = (String[]) params.get(paramName);
		if (args != null && args.length == 1) {
			return args[0];
		} else {
			return null;
		}
	 }
	
	/**
	 * Main entrypoint for java
	 */
	public static void main(String[] args) {
	    // The value returned by entryPoint becomes the process exit code.
	    AnalyzeSybaseLog utility = new AnalyzeSybaseLog();
	    int exitCode = utility.entryPoint(args);
	    System.exit(exitCode);
	}
	
	@Override
	protected String getLegacyCmdName() {
		// Any call throws AssertionError with this text, and getLegacyCmdPromptMsgId does the
		// same.
		throw new AssertionError("Not implemented on legacy systems");
	}
	
	@Override
	protected String getJavaCmdName() {
		return "";
	}

	@Override
	protected String getLegacyCmdPromptMsgId() {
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
		// Builds a one-element list from a localized description and a fixed command line.
		List<CommandSample> samples = new ArrayList<CommandSample>();

		samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.GetSubscriptionStatus_Sample_1),
				"dmgetsubscriptionstatus -A -I MYINSTANCE"));
		return samples;
	}

}
