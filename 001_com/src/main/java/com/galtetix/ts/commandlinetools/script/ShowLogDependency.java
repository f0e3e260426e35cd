/*
 * Command-line utility that asks the agent which logs a data store's subscriptions depend on and
 * returns the answer as text. specifyOptions declares the option sets the shared parser uses to
 * fill the params map. performMessaging reads that map, picks one of four report modes in a fixed
 * order and hands off to one of three report methods. Each report method builds a list of
 * subscriptions, sends one custom request per subscription through the same messager session, and
 * joins the replies into one text block inside ReturnValues. An unsuccessful reply ends the loop
 * and returns code -3 with the agent's error text.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.eamessage.generated.MsgGetTargets;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.OptionsSupportedByProduct;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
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
import com.galtetix.ts.jdbcagent.message.custom.MsgGetLogInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetRequiredLogList;
import com.galtetix.ts.jdbcagent.message.custom.MsgLogHealthCheck;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/** Display data store's source database log header
 * information. Display subscription health check, logs required by subscription,
 * Confirmed position logs. */
public class ShowLogDependency extends AgentMessagingBase
	implements UtilityConstants, ArgFormatConstants, TagOptionNames
{
	/** Display logs required by subscription. */
	private final static String REQUIRED_LIST = "required_list";

	/** Execute command to scrape execute current log position */
	private final static String EXECUTE_COMMAND = "execute_command";

	/** Display missing logs */
	private final static String HEALTH_CHECK = "health_check";

	/** Display Confirmed Log with Confirmed position. */
	private final static String CONFIRMED_LOG_FILE = "confirmed_log_file";

	/** Display Scraped Log with Scraped Position. */
	private final static String SCRAPE_LOG_FILE = "scrape_log_file";

	/** Display current logs. */
	private final static String DISPLAY_CURRENT_POSITION = "current_position";

	/** Verbose Option */
	private final static String VERBOSE = "verboseOption";

	/** If a subscription name is included. if yes, set this option to TRUE. */
	private final static String SUBSCRIPTION_SPECIFIED = "sub_specified";

	/** Display Subscription name */
	private final static String DISPLAY_SUBSCRIPTION_NAME = "display_subscription_name";

	/** Partition Option */
	private final static String PARTITION ="partition";

	/**Utility Header. Used for printing Transformation Server utility
	 * usage. */
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString( ResourceKey.ShowLogDependency_UtilityHeader,
			new Object[]{TransformationServerProduct.getProductName()});

	/** Description of the utility. */
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmshowlogdependency_Description,
			new Object[]{TransformationServerProduct.getProductName()});

	/** Product this utility applies to */
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore,
			new Object[]{TransformationServerProduct.getProductName()});

	/**
	 * Every flag and name below is read from the map the parser fills from specifyOptions, so each
	 * key string here must match the key an option was registered with there.
	 */
	@Override
	protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {

		// HEALTH_CHECK and REQUIRED_LIST are optional
		//
		boolean useCurrentPosition = Boolean.TRUE.equals(params.get(DISPLAY_CURRENT_POSITION));
		// The subscription flag depends only on whether its key is present in params; the position
		// and verbose flags read the Boolean value their option was registered with, as the default
		// -r and -nv write FALSE under the same keys.
		boolean verbose = Boolean.TRUE.equals(params.get(VERBOSE));
		boolean displaySubscription = params.containsKey(DISPLAY_SUBSCRIPTION_NAME);
		// Only -e writes this key, and specifyOptions registers -e for UDB alone, so on other
		// products runCommand stays false.
		boolean runCommand = false;

		if ( params.containsKey("execute_command") ) {
			runCommand = true;
		}

		ReturnValues retValues = null;
		// The keys are tested in a fixed order, so if several are present the first wins: health
		// check, then required list, then confirmed, then scrape. -t and -l both go to
		// printLogInfo and differ only in useConfirmedPosition, which is true for -t and false for
		// -l.
		if ( params.containsKey(HEALTH_CHECK) )
			retValues = healthCheckAndPrint(messager, getSubscriptionName(params), getPartitionName(params),verbose, displaySubscription);
		else if ( params.containsKey(REQUIRED_LIST) )
			retValues = printRequiredLogList(messager, getSubscriptionName(params), getPartitionName(params),verbose, displaySubscription);
		else if ( params.containsKey(CONFIRMED_LOG_FILE) )
			retValues = printLogInfo(messager, getSubscriptionName(params), getPartitionName(params),useCurrentPosition,true,verbose, displaySubscription,runCommand);
		else if ( params.containsKey(SCRAPE_LOG_FILE) )
			retValues = printLogInfo(messager, getSubscriptionName(params), getPartitionName(params),useCurrentPosition,false,verbose, displaySubscription,runCommand);
		else
			throw new AssertionError("One of the parameters in the set is required and enforced by the parser");

		return retValues;
	}

	/**
	 * Returns a name only when exactly one value is stored under "subscriptionName", which -s
	 * fills. A missing key, an empty array or several values all give null. On null the report
	 * methods either fetch every target (with -a) or send a single request with no subscription.
	 */
	private String getSubscriptionName(Map params)
	{
		String[] args = (String[])params.get("subscriptionName");
		if ( args != null && args.length == 1) {
			return args[0];
		}

		return null;
	}

	/**
	 * Follows the same one-value rule as getSubscriptionName, and also returns null whenever the
	 * product flag for partitions is off, even if values were stored.
	 */
	private String getPartitionName(Map params)
	{
		String[] args = (String[])params.get(PARTITION);
		if(OptionsSupportedByProduct.PARTITION && args != null && args.length == 1) {
			return args[0];
		}

		return null;
	}

	/**
	 * Builds the options the parser enforces: a required mode set, a required subscription set, a
	 * verbose set, a UDB-only execute set, a current-position set and an optional partition set.
	 * No positional arguments are accepted. The fixed strings such as "*ALL      " are all padded
	 * to ten characters.
	 */
	@Override
	protected BaseUtility.AllOptions specifyOptions()
	{
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();

		// -m Health Check
		// -i Required logs
		// -t Confirmed Position
		// -l Scrape Position
		//
		CmdTagOptionSet commandSet = new CmdTagOptionSet("OPT", "*CHAR", "DMU1015");
		// The same variable is reused for each mode option; every instance is added to commandSet
		// before it is reassigned.
		CmdTagOptionWithNoArgs command = null;
		// -m and -i are added only when the product flags allow them, but -t and -l are always
		// added, so the mode set is never empty.
		if ( OptionsSupportedByProduct.SHOW_LOG_DEPENDENCY_HEALTH_CHECK) {
			command = new CmdTagOptionWithNoArgs(
				"m",
				TSUtils.getLocalizedString(ResourceKey.ShowPosition_DisplayMissingLog),
				HEALTH_CHECK, Boolean.TRUE, "*ALL      ");
			commandSet.addOption(command);
		}

		if ( OptionsSupportedByProduct.SHOW_LOG_DEPENDENCY_REQUIRED_LIST) {
			command = new CmdTagOptionWithNoArgs(
				"i",
				TSUtils.getLocalizedString(ResourceKey.ShowPosition_RequiredArchives),
				REQUIRED_LIST, Boolean.TRUE, "*ALL      ");
			commandSet.addOption(command);
		}

		//
		// Option to Display Confirmed Log And Position
		//
		command = new CmdTagOptionWithNoArgs(
				"t",
				TSUtils.getLocalizedString(ResourceKey.ShowPosition_ConfirmedLog),
				CONFIRMED_LOG_FILE, Boolean.TRUE, "*CONFPOS  ");
		commandSet.addOption(command);

		//
		// Option to Display Scrape Log And Position
		//
		command = new CmdTagOptionWithNoArgs(
				"l",
				TSUtils.getLocalizedString(ResourceKey.ShowPosition_ScrapedLog),
				SCRAPE_LOG_FILE, Boolean.TRUE, "*SCRPOS   " );
		commandSet.addOption(command);

		// Making the group required lets the parser reject a command with no mode option;
		// performMessaging depends on this and treats the no-mode case as impossible.
		commandSet.getOptionGroup().setRequired(true);
		allTagOptions.addSet(commandSet);

		// parse subscription name options:
		// if name is included then subscription specified option is true else false
		//
		String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_subscription_name_help);
		String[] defaultArgs = new String[0];
		// -s stores its names under "subscriptionName" and TRUE under SUBSCRIPTION_SPECIFIED. Its
		// default is an empty array, which getSubscriptionName turns into null.
		CmdTagOptionWithArgs subscriptionNames = new CmdTagOptionWithArgs(
			"s",
			description,
			-1,
			0,
			SUBSCRIPTION_SPECIFIED,
			Boolean.TRUE,
			10,
			"subscriptionName",
			defaultArgs
			);

		description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_all_subscriptions_help);
		// -A stores no name, so getSubscriptionName returns null. Unless -a is also given, each
		// report then sends one request with a null subscription.
		CmdTagOptionWithNoArgs allSubscriptions = new CmdTagOptionWithNoArgs(
			"A",
			description,
			SUBSCRIPTION_SPECIFIED,
			Boolean.FALSE,
			"*ALL      "
		);

		description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_all_per_subscriptions_help);
		// -a makes the report methods fetch the agent's target list and print each subscription
		// name above its result. Only the presence of its key matters, not the FALSE value it
		// stores.
		CmdTagOptionWithNoArgs perSubscription = new CmdTagOptionWithNoArgs(
			"a",
			description,
			DISPLAY_SUBSCRIPTION_NAME,
			Boolean.FALSE,
			"*ALL      "
		);


		CmdTagOptionSet subscriptions = new CmdTagOptionSet("SUB", "*CHAR", "DMU1001");

		subscriptions.addOption(subscriptionNames);
		subscriptions.addOption(allSubscriptions);
		subscriptions.addOption(perSubscription);
		// The parser must see one of -s, -A or -a before performMessaging runs.
		subscriptions.setRequired(true);

		allTagOptions.addSet(subscriptions);


		//
		// Verbose
		//
		CmdTagOptionSet verboseSet = new CmdTagOptionSet("VERBOSE", "*CHAR", "DMU1025");

		CmdTagOptionWithNoArgs verbose = new CmdTagOptionWithNoArgs(
					"v",
					TSUtils.getLocalizedString(ResourceKey.ShowPosition_Verbose),
					VERBOSE, Boolean.TRUE, "*YES      ");
		verboseSet.addOption(verbose);

		// Without this product flag the set holds only -v, and verbose is false whenever -v is
		// absent, because its key is missing from params.
		if (OptionsSupportedByProduct.NO_VERBOSE_OUTPUT) {
			CmdTagOptionWithNoArgs noVerbose = new CmdTagOptionWithNoArgs(
				"nv",
				TSUtils.getLocalizedString(ResourceKey.ShowPosition_Verbose),
				VERBOSE, Boolean.FALSE, "*NO       ");
			verboseSet.addOption(noVerbose);
			verboseSet.setDefaultOption(noVerbose);
		}

		allTagOptions.addSet(verboseSet);

		// -e exists only on UDB, so the execute_command key can appear in params only there.
		if (TransformationServerProduct.isUDB()) {
			//
			// Execute Command
			//
			CmdTagOptionSet runCommandSet = new CmdTagOptionSet(
				"RUNCOMM",
				"*CHAR", "execute_command"
			);
			command = new CmdTagOptionWithNoArgs(
				"e",
				TSUtils.getLocalizedString(ResourceKey.ShowPosition_ExecuteCommand),
				EXECUTE_COMMAND, Boolean.TRUE, "*ALL      ");
			runCommandSet.addOption(command);

			allTagOptions.addSet(runCommandSet);
		}

		//
		// Current Position
		//
		CmdTagOptionSet currentSet = new CmdTagOptionSet("POS", "*CHAR", "DMU1026");

		CmdTagOptionWithNoArgs current = new CmdTagOptionWithNoArgs(
					"c",
					TSUtils.getLocalizedString(ResourceKey.ShowPosition_Current),
					DISPLAY_CURRENT_POSITION, Boolean.TRUE, "*CURRENT  ");
		currentSet.addOption(current);

		//
		// This is a dummy flag.
		//
		if (OptionsSupportedByProduct.CURRENT_POSITION) {
			// As the default, -r stores FALSE under the current-position key, so
			// useCurrentPosition is true only when -c is given.
			CmdTagOptionWithNoArgs dummyRestart = new CmdTagOptionWithNoArgs(
					"r",
					TSUtils.getLocalizedString(ResourceKey.ShowPosition_Current),
					DISPLAY_CURRENT_POSITION, Boolean.FALSE, "*RESTART  ");
			 currentSet.addOption(dummyRestart);
			 currentSet.setDefaultOption(dummyRestart);
		}

		allTagOptions.addSet(currentSet);



		// The partition option takes exactly one value and is registered with the default {"0"}.
		// getPartitionName still ignores it when the product flag is off.
		if(OptionsSupportedByProduct.PARTITION) {
				String[] defaultPartition = {"0"};
				CmdTagOptionSet partitionSet = new CmdTagOptionSet();
				CmdTagOptionWithArgs partition = new CmdTagOptionWithArgs(
					"p",
					TSUtils.getLocalizedString(ResourceKey.ShowPosition_Partition),
					1, 1,
					null,
					null,
					1,
					PARTITION,
					defaultPartition);
				partitionSet.addOption(partition);
				partitionSet.setRequired(false);
				allTagOptions.addSet(partitionSet);
		}

		PositionalOption[] allPosOptions = new PositionalOption[0];
		return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
	}

	/**
	 * This and the next four getters return fixed values that the base class uses for the legacy
	 * command form and the Java command name.
	 */
	@Override
	protected String getLegacyCmdName() {
		return "DSPCDCPOS ";
	}

	/** The JAVA command name. */
	@Override
	protected String getJavaCmdName() {
		return "dmshowlogdependency           ";
	}

	@Override
	protected String getLegacyCmdPromptMsgId() {
		return "DMU1219";
	}


	@Override
	protected char getLegacyInvocationMode() {
		return 'S';
	}

	@Override
	protected char getLegacyInstanceIndicator() {
		return 'Y';
	}

	/**
	 * entryPoint runs parsing and messaging and returns the exit code that the process ends with.
	 */
	public static void main(String[] args) {
		ShowLogDependency utility = new ShowLogDependency();
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}

	/**
	 * Sends one MsgLogHealthCheck per subscription and stacks the replies. For example, with -a
	 * and targets SUB1 and SUB2, the output is "SUB1", SUB1's lines, "SUB2", then SUB2's lines,
	 * each followed by LINE_SEP.
	 */
	private ReturnValues healthCheckAndPrint(AgentMessager agentMessager, String subscription, String partitionName,boolean verbose, boolean displaySubscription) throws AgentException
	{
		assert agentMessager != null;

		ArrayList					subNames = null;
		StringBuilder				buf = new StringBuilder();

		// A single named subscription wins over -a. With neither, subNames stays null and the loop
		// below runs exactly once, with subName null.
		if ( subscription != null ) {
			subNames = new ArrayList();
			subNames.add(subscription);
		}
		else if ( displaySubscription ) {
			AgentClientSession session = agentMessager.getSession();
			MsgGetTargets message = new MsgGetTargets();
			session.sendRequest(message);
			session.readResponse(message);
			ReturnValues retValues = new ReturnValues(
				0,
				null,
				message.getResponse().getTargets()
			);
			if ( 0 == retValues.returnCode ) {
				// The targets reply is cast to a raw ArrayList, and the loop later casts each
				// element to String.
				subNames = (ArrayList)retValues.data;
			}
		}

		Enumeration en = null;
		// A null en is what makes the do-while run one pass with no subscription. A non-null en
		// yields one pass per name.
		if ( subNames != null ) {
			en = Collections.enumeration(subNames);
		}

		do {

			String subName = null;
			if ( en != null ) {
				// An empty target list breaks out at once, so the method returns code 0 with an
				// empty string.
				if ( ! en.hasMoreElements() ) {
					break;
				}
				subName = (String)en.nextElement();
			}

			// a custom message is sent to the agent
			//
			MsgLogHealthCheck.Request request = new MsgLogHealthCheck.Request(subName, partitionName,verbose);

			AgentClientSession agentConnection = agentMessager.getSession();
			agentConnection.sendCustomRequest(request);

			MsgLogHealthCheck.Response response =
				(MsgLogHealthCheck.Response)agentConnection.readCustomResponse();
			// A failed reply returns -3 at once and drops any text already gathered for earlier
			// subscriptions.
			if ( ! response.isSuccessful() ) {
				return new ReturnValues(
					-3,
					response.getErrorMessage(),
					null);
			}

			String[]	result = response.getResult();
			assert result != null;

			// The name is printed only with -a. With -s alone, the one reply appears without a
			// heading.
			if ( displaySubscription ) {
				buf.append(subName);
				buf.append(LINE_SEP);
			}

			// An empty result array is printed as the localized okay line rather than as nothing.
			if ( result.length == 0 ) {
				buf.append(TSUtils.getLocalizedString(ResourceKey.ShowPosition_Okay));
				buf.append(LINE_SEP);
			}
			else {
				for ( int i=0 ; i<result.length ; i++ ) {
					buf.append(result[i]);
					buf.append(LINE_SEP);
				}
			}

		} while ( en != null && en.hasMoreElements() );

		return new ReturnValues(0, buf.toString(), null);
	}

	/**
	 * Follows the same subscription-list, loop and failure rules as healthCheckAndPrint, but sends
	 * MsgGetRequiredLogList and prints each returned array element on its own line.
	 */
	private ReturnValues printRequiredLogList(AgentMessager agentMessager, String subscription, String partitionName,boolean verbose, boolean displaySubscription)
		throws AgentException
	{
		assert agentMessager != null;

		StringBuilder		buf = new StringBuilder();

		ArrayList subNames = null;
		if ( subscription != null ) {
			subNames = new ArrayList();
			subNames.add(subscription);
		}
		else if ( displaySubscription ) {
			AgentClientSession session = agentMessager.getSession();
			MsgGetTargets message = new MsgGetTargets();
			session.sendRequest(message);
			session.readResponse(message);
			ReturnValues retValues = new ReturnValues(
				0,
				null,
				message.getResponse().getTargets()
			);
			if ( 0 == retValues.returnCode ) {
				subNames = (ArrayList)retValues.data;
			}
		}

		Enumeration en = null;
		if ( subNames != null ) {
			en = Collections.enumeration(subNames);
		}

		do {

			String subName = null;
			if ( en != null ) {
				if ( ! en.hasMoreElements() ) {
					break;
				}
				subName = (String)en.nextElement();
			}

			// a custom message is sent to the agent
			//
			MsgGetRequiredLogList.Request request = new MsgGetRequiredLogList.Request(subName, partitionName,verbose);

			AgentClientSession agentConnection = agentMessager.getSession();
			agentConnection.sendCustomRequest(request);

			MsgGetRequiredLogList.Response response =
				(MsgGetRequiredLogList.Response)agentConnection.readCustomResponse();
			// As in the health check, a failure returns -3 and discards the text built so far.
			if ( ! response.isSuccessful() ) {
				return new ReturnValues(
					-3,
					response.getErrorMessage(),
					null);
			}

			String[]	result = response.getResult();
			assert result != null;

			if ( displaySubscription ) {
				buf.append(subName);
				buf.append(LINE_SEP);
			}

			// An empty array becomes the localized okay line. Otherwise each element gets its own
			// LINE_SEP.
			if ( result.length == 0 ) {
				buf.append(TSUtils.getLocalizedString(ResourceKey.ShowPosition_Okay));
				buf.append(LINE_SEP);
			}
			else {
				for ( int i=0 ; i<result.length ; i++ ) {
					buf.append(result[i]);
					buf.append(LINE_SEP);
				}
			}

		} while ( en != null && en.hasMoreElements() );

		return new ReturnValues(0,buf.toString(), null);
	}

	/**
	 * Shares the subscription-list and loop logic of the other two reports, but passes all four
	 * flags in MsgGetLogInfo and gets a single string back per subscription instead of an array.
	 */
	private ReturnValues printLogInfo(AgentMessager agentMessager, String subscription, String partitionName, boolean useCurrentPosition, boolean useConfirmedPosition, boolean verbose, boolean displaySubscription, boolean runCommand)
		throws AgentException
	{
		assert agentMessager != null;

		StringBuilder				buf = new StringBuilder();

		ArrayList subNames = null;
		if ( subscription != null ) {
			subNames = new ArrayList();
			subNames.add(subscription);
		}
		else if ( displaySubscription ) {
			AgentClientSession session = agentMessager.getSession();
			MsgGetTargets message = new MsgGetTargets();
			session.sendRequest(message);
			session.readResponse(message);
			ReturnValues retValues = new ReturnValues(
				0,
				null,
				message.getResponse().getTargets()
			);
			if ( 0 == retValues.returnCode ) {
				subNames = (ArrayList)retValues.data;
			}
		}

		Enumeration en = null;
		if ( subNames != null ) {
			en = Collections.enumeration(subNames);
		}

		do {


			String subName = null;
			if ( en != null ) {
				if ( ! en.hasMoreElements() ) {
					break;
				}
				subName = (String)en.nextElement();
			}

			// a custom message is sent to the agent
			//
			MsgGetLogInfo.Request request = new MsgGetLogInfo.Request(subName, partitionName,
				useCurrentPosition, useConfirmedPosition,verbose, runCommand);
			// Each pass takes the session from the same messager, so requests and replies stay
			// paired in order on one connection.
			AgentClientSession agentConnection = agentMessager.getSession();
			agentConnection.sendCustomRequest(request);

			MsgGetLogInfo.Response response =
				(MsgGetLogInfo.Response)agentConnection.readCustomResponse();
			if ( ! response.isSuccessful() ) {
				return new ReturnValues(
					-3,
					response.getErrorMessage(),
					null);
			}

			String		result = response.getResult();
			assert result != null;

			if ( displaySubscription ) {
				buf.append(subName);
				buf.append(LINE_SEP);
			}

			// An empty reply string is shown as the localized okay line. Otherwise the whole
			// string is appended with one LINE_SEP after it.
			if ( result.length() == 0 ) {
				buf.append(TSUtils.getLocalizedString(ResourceKey.ShowPosition_Okay));
				buf.append(LINE_SEP);
			}
			else {
				buf.append(result);
				buf.append(LINE_SEP);
			}

		} while ( en != null && en.hasMoreElements() );

		return new ReturnValues(0, buf.toString(),null);
	}

	/** Get the header for the utility.
	 ** @return the utility header string. */
	@Override
	protected String getUtilityHeader() {
		return DISPLAY_HEADER;
	}

	/** Get the description for the utility.
	 ** @return the utility description string. */
	@Override
	protected String getDescription() {
		return DESCRIPTION;
	}

	/** Get the product this utility applies to.
	 ** @return the product this utility applies to string. */
	@Override
	protected String getAppliesTo() {
		return APPLIES_TO;
	}

	/** Get sample commands for this utility.
	 ** @return the list of samples for this utility command. */
	@Override
	protected List<CommandSample> getSamples() {
		// The samples show the two most direct uses: a required-log list for one named
		// subscription, and a health check across all subscriptions.
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
		samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.ShowLogDependency_Sample_1),
				"dmshowlogdependency -I MYINSTANCE -i -s MYSUB"));
		samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.ShowLogDependency_Sample_2),
				"dmshowlogdependency -I MYINSTANCE -m -A"));
		return samples;
	}
}
