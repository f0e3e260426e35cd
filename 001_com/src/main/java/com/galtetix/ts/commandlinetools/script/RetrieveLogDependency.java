/*
 * Asks the agent for log information about one subscription and prints the reply to standard
 * output. specifyOptions declares three tagged-option sets: -t or -l picks the confirmed or
 * scraped log, -s or -A picks the subscription, and -c or -r picks the current or restart
 * position. The parser writes each chosen option's value into the params map under that option's
 * key, and performMessaging reads those keys. It then calls printLogInfo, which sends one
 * MsgGetLogInfo request on the messager's session and prints the one response. The remaining
 * getters give the header, description and samples, plus the names, prompt id and
 * returned-parameter lines for the legacy form of the command.
 */
package com.galtetix.ts.commandlinetools.script;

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
import java.util.List;
import java.util.Map;

/**
 * Command that prints log information for a subscription from the agent.
 */
public class RetrieveLogDependency extends AgentMessagingBase implements UtilityConstants, ArgFormatConstants,
		TagOptionNames {
	
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(
			ResourceKey.RetrieveLogDependency_Header,
			new Object[] { TransformationServerProduct.getProductName() });
	
	private static final String DESCRIPTION = TSUtils.getLocalizedString(
			ResourceKey.dmretrievelogdependency_Description,
			new Object[] { TransformationServerProduct.getProductName() });
	
	private static final String APPLIES_TO = TSUtils.getLocalizedString(
			ResourceKey.Source_DataStore,
			new Object[] { TransformationServerProduct.getProductName() });
	
	/**
	 * Map keys shared between the options built in specifyOptions and the lookups in
	 * performMessaging, so renaming one side alone breaks the match.
	 */
	private static final String CONFIRMED_LOG_FILE = "confirmed_log_file";
	private static final String SCRAPE_LOG_FILE = "scrape_log_file";
	private static final String DISPLAY_CURRENT_POSITION = "current_position";
	private static final String SUBSCRIPTION_SPECIFIED = "sub_specified";
	private static final String DISPLAY_SUBSCRIPTION_NAME = "display_subscription_name";
	
	public RetrieveLogDependency() {
		super();
	}
	
	@Override
	protected ReturnValues performMessaging(Map params,
			AgentMessager messager) throws AgentException {
		// The default -r writes FALSE under the same key as -c, so the value decides.
		boolean useCurrentPosition = Boolean.TRUE.equals(params
				.get(DISPLAY_CURRENT_POSITION));
		// Only the presence of the key counts, not its value, so any value under "v" turns on
		// verbose output.
		boolean verbose = params.containsKey("v");
		boolean displaySubscription = params
				.containsKey(DISPLAY_SUBSCRIPTION_NAME);
		// Checking the confirmed key first means it wins if both keys are present; because -t is
		// the set's default, a run with neither -t nor -l also takes this branch and passes true
		// as useConfirmedPosition.
		if (params.containsKey(CONFIRMED_LOG_FILE)) {
			printLogInfo(messager, getSubscriptionName(params), useCurrentPosition, true, verbose,
					displaySubscription);
		} else {
			if (params.containsKey(SCRAPE_LOG_FILE)) {
				printLogInfo(messager, getSubscriptionName(params), useCurrentPosition, false, verbose,
						displaySubscription);
			} else {
				// One of the two options must be enforced by parser
				throw new AssertionError(
						"One of the parameters in the set is required and enforced by the parser");
			}
		}
		// Status 0 with no text, because printLogInfo has already written the result or the
		// agent's error to stdout.
		return new ReturnValues(0, null, null);
	}
	
	private String getSubscriptionName(Map params) {
		// Returns null unless exactly one subscription name was given.
		String[] args = (String[]) params.get("subscriptionName");
		// For example, -s SUB1 stores {"SUB1"} and returns "SUB1"; the empty default array from
		// -A, or two names, gives null.
		if ((args != null) && args.length == 1)
			return args[0];
		return null;
	}
	
	@Override
	protected BaseUtility.AllOptions specifyOptions() {
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
		// -t and -l form one required set with -t as its default; each writes TRUE under its own
		// key, and that key is what performMessaging tests to tell them apart.
		CmdTagOptionSet commandSet = new CmdTagOptionSet("OPT",
				"*CHAR", "DMU1015");
		CmdTagOptionWithNoArgs confPos = new CmdTagOptionWithNoArgs("t",
				TSUtils.getLocalizedString(ResourceKey.ShowPosition_ConfirmedLog),
				CONFIRMED_LOG_FILE, Boolean.TRUE, "*CONFPOS  ");
		commandSet.addOption(confPos);
		CmdTagOptionWithNoArgs scrapePos = new CmdTagOptionWithNoArgs("l",
				TSUtils.getLocalizedString(ResourceKey.ShowPosition_ScrapedLog),
				SCRAPE_LOG_FILE, Boolean.TRUE, "*SCRPOS   ");
		commandSet.addOption(scrapePos);
		commandSet.setDefaultOption(confPos);
		commandSet.setRequired(true);
		allTagOptions.addSet(commandSet);
		
		String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_subscription_name_help);
		String[] defaultArgs = new String[] {};
		// Names given to -s are stored under "subscriptionName", the key getSubscriptionName
		// reads, and TRUE is written under SUBSCRIPTION_SPECIFIED; the default is an empty array.
		CmdTagOptionWithArgs subscriptionNames = new CmdTagOptionWithArgs("s",
				description, -1, 0,
				SUBSCRIPTION_SPECIFIED, Boolean.TRUE, 10, "subscriptionName", defaultArgs);
		description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_all_subscriptions_help);
		// -A writes FALSE under the same SUBSCRIPTION_SPECIFIED key that -s sets to TRUE, so this
		// entry alone cannot carry the subscription name.
		CmdTagOptionWithNoArgs allSubscriptions = new CmdTagOptionWithNoArgs("A",
				description, SUBSCRIPTION_SPECIFIED, Boolean.FALSE, "*ALL      ");
		CmdTagOptionSet subscriptions = new CmdTagOptionSet("SUB",
				"*CHAR", "DMU1001");
		subscriptions.addOption(subscriptionNames);
		subscriptions.addOption(allSubscriptions);
		subscriptions.setRequired(true);
		allTagOptions.addSet(subscriptions);
		
		// This set is not marked required, so with neither flag the default -r applies and
		// performMessaging sees FALSE under DISPLAY_CURRENT_POSITION.
		CmdTagOptionSet currentSet = new CmdTagOptionSet("POSTYPE",
				"*CHAR", "DMU1026");
		CmdTagOptionWithNoArgs current = new CmdTagOptionWithNoArgs("c",
				TSUtils.getLocalizedString(ResourceKey.ShowPosition_Current),
				DISPLAY_CURRENT_POSITION, Boolean.TRUE, "*CURRENT  ");
		currentSet.addOption(current);
		// Counterpart of -c; the restart position is the default.
		CmdTagOptionWithNoArgs dummyRestart = new CmdTagOptionWithNoArgs("r",
				TSUtils.getLocalizedString(ResourceKey.ShowPosition_Current),
				DISPLAY_CURRENT_POSITION, Boolean.FALSE, "*RESTART  ");
		currentSet.addOption(dummyRestart);
		currentSet.setDefaultOption(dummyRestart);
		allTagOptions.addSet(currentSet);
		
		// The command takes no positional arguments; all input arrives through the tagged options
		// above.
		PositionalOption[] allPosOptions = new PositionalOption[] {};
		return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
	}
	
	/****************************************************************************
	 * Identification and invocation of legacy version
	 ****************************************************************************/
	protected String getLegacyCmdName() {
		return "RTVCDCPOS ";
	}
	
	protected String getJavaCmdName() {
		return "dmretrievelogdependency       ";
	}
	
	protected String getLegacyCmdPromptMsgId() {
		return "DMU1230";
	}
	
	protected char getLegacyInvocationMode() {
		return 'S';
	}
	
	protected char getLegacyInstanceIndicator() {
		return 'Y';
	}
	
	public static void main(String[] args) {
		new RetrieveLogDependency();
		System.out.println("Done");
	}
	
	/****************************************************************************
	 * Everything methods needed on client side.
	 ****************************************************************************/
	private boolean healthCheckAndPrint(AgentMessager agentMessager,
			String subscription, boolean verbose) throws AgentException {
		assert (agentMessager != null);
		MsgLogHealthCheck.Request request = new MsgLogHealthCheck.Request(
				subscription, null,verbose);
		AgentClientSession agentConnection = agentMessager.getSession();
		agentConnection.sendCustomRequest(request);
		MsgLogHealthCheck.Response content = (MsgLogHealthCheck.Response)agentConnection
				.readCustomResponse();
		if (!content.isSuccessful()) {
			TSUtils.stdoutPrintln(content.getErrorMessage());
			return false;
		}
		String[] result = content.getResult();
		assert (result != null);
		if (result.length == 0) {
			TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.ShowPosition_Okay));
		} else {
			for (int i = 0; i < result.length; i++)
				TSUtils.stdoutPrintln(result[i]);
		}
		return true;
	}
	
	private boolean printRequiredLogList(AgentMessager agentMessager,
			String subscription, boolean verbose) throws AgentException {
		assert (agentMessager != null);
		MsgGetRequiredLogList.Request request = new MsgGetRequiredLogList.Request(
				subscription,null,verbose);
		AgentClientSession agentConnection = agentMessager.getSession();
		agentConnection.sendCustomRequest(request);
		MsgGetRequiredLogList.Response response = (MsgGetRequiredLogList.Response)agentConnection
				.readCustomResponse();
		if (!response.isSuccessful()) {
			TSUtils.stdoutPrintln(response.getErrorMessage());
			return false;
		}
		String[] result = response.getResult();
		assert (result != null);
		for (int i = 0; i < result.length; i++)
			TSUtils.stdoutPrintln(result[i]);
		return true;
	}
	
	/**
	 * Sends one request and reads one response on the messager's session, in that order. The last
	 * request flag is the negation of isDB2UDBPureScale, so it is true unless the product reports
	 * pureScale. On failure the agent's error message is printed and false is returned; on success
	 * the single result string is printed as one line. The subscription assert is checked only
	 * when assertions are enabled.
	 */
	private boolean printLogInfo(AgentMessager agentMessager,
			String subscription, boolean useCurrentPosition,
			boolean useConfirmedPosition, boolean verbose, boolean displaySubscription)
			throws AgentException {
		assert (agentMessager != null);
		assert (subscription != null);
		AgentClientSession agentConnection = agentMessager.getSession();
		
		MsgGetLogInfo.Request request = new MsgGetLogInfo.Request(subscription, null,
				useCurrentPosition, useConfirmedPosition, verbose, !TransformationServerProduct.isDB2UDBPureScale());
		agentConnection.sendCustomRequest(request);
		// The cast assumes the next response on the session answers this request; any other
		// response type fails here with a ClassCastException.
		MsgGetLogInfo.Response content = (MsgGetLogInfo.Response) agentConnection
				.readCustomResponse();
		if (!content.isSuccessful()) {
			TSUtils.stdoutPrintln(content.getErrorMessage());
			return false;
		}
		String result = content.getResult();
		TSUtils.stdoutPrintln(result);
		return true;
	}
	
	@Override
	protected List getListOfReturnedLegacyParms() {
		// The first line ends in "+" and the second closes the PARM, so together they form one
		// definition of the 42-character RTNPOS parameter with prompt message DMU1032.
		List listOfLines = new ArrayList();
		String line = "PARM KWD(RTNPOS) TYPE(*CHAR) LEN(42) +";
		listOfLines.add(line);
		line = "RTNVAL(*YES) PROMPT(" + "DMU1032" + ")";
		listOfLines.add(line);
		return listOfLines;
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
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
		// The only sample is a label and a note, with no command line to copy.
		samples.add(new CommandSample("J400 Specific", "Applicable to J400 only"));
		return samples;
	}
}
