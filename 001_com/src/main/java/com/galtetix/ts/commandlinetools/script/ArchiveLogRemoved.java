/*
 * Implements the dmarchivelogremoved command-line utility. It turns the parsed options into a
 * MsgSetArchiveLogRemoved request, sends that request over the agent session and maps the reply to
 * a return code. The option keys that specifyOptions gives are the same keys performMessaging
 * reads from its params map. The thread and sequence numbers get defaults when they are absent.
 * The remaining overrides supply the header, description, sample and legacy-command values used
 * for help and invocation.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.script.as400.Constants;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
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
import com.galtetix.ts.jdbcagent.message.custom.MsgSetArchiveLogRemoved;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * It connects to the agent and sends an archive log removed message
 *
 */
public class ArchiveLogRemoved extends AgentMessagingBase implements ArgFormatConstants
{
	/**
	 * These keys are given to the options in specifyOptions and used again in performMessaging to
	 * read the parsed values back out of the params map.
	 */
	private static final String FILENAME = "filename";
	private static final String THREADID = "thread_number";
	private static final String SEQUENCE = "sequence";
	private static final String ALL = "all";
	/**
	 * The header, description and target text are resolved once, when the class loads, with the
	 * product name filled in; the getters near the end return them unchanged.
	 */
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ArchiveLogRemoved_Header,
		TransformationServerProduct.getProductName());
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmarchivelogremoved_Description,
		TransformationServerProduct.getProductName());
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore,
			TransformationServerProduct.getProductName());

	@Override
	protected BaseUtility.AllOptions specifyOptions()
	{
		// define the command line options for this utility
		CmdTagOptionWithArgs filenameArg = new CmdTagOptionWithArgs(
				"d", TSUtils.getLocalizedString(ResourceKey.ArchiveLogAvailable_File),
				1, 0,  null, null, 1, FILENAME, null);
		// Only the -d set is marked required; -a, -t and -q are optional, and performMessaging
		// fills in defaults for the two numeric ones.
		CmdTagOptionSet filenameSet = new CmdTagOptionSet();
		filenameSet.addOption(filenameArg);
		filenameSet.setRequired(true);

		CmdTagOptionWithNoArgs all = new CmdTagOptionWithNoArgs(
				"a", TSUtils.getLocalizedString(ResourceKey.ArchiveLogRemove_All), ALL, false, null);
		CmdTagOptionSet allfileOptionSet = new CmdTagOptionSet();
		allfileOptionSet.addOption(all);
		allfileOptionSet.setRequired(false);

		CmdTagOptionWithArgs threadIdArg = new CmdTagOptionWithArgs(
				"t", TSUtils.getLocalizedString(ResourceKey.ArchiveLogAvailable_ThreadNumber),
				1, 1,  null, null, 1, THREADID, null);
		CmdTagOptionSet threadIdSet = new CmdTagOptionSet();
		threadIdSet.addOption(threadIdArg);
		threadIdSet.setRequired(false);

		CmdTagOptionWithArgs sequenceArg = new CmdTagOptionWithArgs(
				"q", TSUtils.getLocalizedString(ResourceKey.ArchiveLogAvailable_SequenceNumber),
				1, 1,  null, null, 1, SEQUENCE, null);
		CmdTagOptionSet sequenceSet = new CmdTagOptionSet();
		sequenceSet.addOption(sequenceArg);
		sequenceSet.setRequired(false);

		// assemble the possible option sets
		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
		allCmdTagOptions.addSet(threadIdSet);
		allCmdTagOptions.addSet(sequenceSet);
		allCmdTagOptions.addSet(allfileOptionSet);
		allCmdTagOptions.addSet(filenameSet);

		// The command takes no positional arguments, so an empty array is passed rather than null.
		PositionalOption[] allPosOptions = new PositionalOption[0];

		return new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
	}

	@Override
	protected ReturnValues performMessaging(Map params, AgentMessager messager)
			throws AgentException
	{
		MsgSetArchiveLogRemoved.Request  request = new MsgSetArchiveLogRemoved.Request();

		// parse options and then build the archive log removed request
		String[] threadId = null;
		String[] sequence = null;
		// A missing -t or -q falls back to "0", so the request always carries a thread number and
		// a sequence number.
		if (params.containsKey(THREADID)) {
			threadId = (String[]) (String[]) params.get(THREADID);
		}
		else {
			threadId = new String[] {"0"};
		}
		if (params.containsKey(SEQUENCE)) {
			sequence = (String[]) (String[]) params.get(SEQUENCE);
		}
		else {
			sequence = new String[] {"0"};
		}
		// Only the first value of each option is used. Non-numeric text makes parseInt or
		// parseLong throw NumberFormatException. For example, -t 1 -q 22781 gives thread 1 and
		// sequence 22781L.
		request.setThreadId(Integer.parseInt(threadId[0]));
		request.setSequence(Long.parseLong(sequence[0]));
		// -a carries no value, so the all flag is true exactly when the key is present in the map.
		request.setAll(params.containsKey(ALL));
		request.setArchiveLog(getOptionArg(params, FILENAME));

		// The request is sent first and the reply is then read on the same session; the reply is
		// cast to the matching response type.
		AgentClientSession agentConnection = messager.getSession();

		/* Send the request to the agent */
		agentConnection.sendCustomRequest(request);

		// Read the response from the Server Agent.
		MsgSetArchiveLogRemoved.Response response =
				(MsgSetArchiveLogRemoved.Response) agentConnection.readCustomResponse();

		// A failed reply becomes return code -3, with the agent's error text placed inside the
		// localized message.
		if (!response.isSuccessful())
		{
			return new ReturnValues(-3, TSUtils.getLocalizedString(
				ResourceKey.Agentmsgresources_internal_msg_error, response.getErrorMessage()), null);
		}

		// Success yields 0 with an empty message string.
		return new ReturnValues(0, "", null);
	}

	/**
	 * Returns the option's value only when exactly one was given. An absent key or any other count
	 * yields null, and that null is then set as the archive log name.
	 */
	private String getOptionArg(Map params, String paramName)
	{
		// this method is used to get the arguments from the parms object
		String[] args = (String[]) (String[]) params.get(paramName);
		if ((args != null) && (args.length == 1))
		{
			return args[0];
		}
		return null;
	}

	@Override
	protected String getLegacyCmdName()
	{
		// not implemented for the java command
		return "";
	}

	@Override
	protected String getJavaCmdName()
	{
		CommandToArgsMapping mapping = Constants.COMMAND_TO_ARGS_MAPPING;
		return "dmarchivelogremoved           ";
	}

	@Override
	protected String getLegacyCmdPromptMsgId()
	{
		return "";
	}

	@Override
	protected char getLegacyInvocationMode()
	{
		return ' ';
	}

	@Override
	protected char getLegacyInstanceIndicator()
	{
		return 'N';
	}

	/**
	 * Prints the localized header before any parsing, then exits the JVM with the code returned by
	 * entryPoint.
	 */
	public static void main(String[] parms)
	{
		ArchiveLogRemoved utility = new ArchiveLogRemoved();
		TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.ArchiveLogRemoved_Header,
			TransformationServerProduct.getProductName()));
		int exitCode = utility.entryPoint(parms);
		System.exit(exitCode);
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
	 * The single sample combines all four options of this command with -I.
	 */
	@Override
	protected List<CommandSample> getSamples() {
		List<CommandSample> samples = new ArrayList<>();

		samples.add(new CommandSample(
			TSUtils.getLocalizedString(ResourceKey.ArchivedLogRemoved_Sample_1),
			"dmarchivelogremoved -I MYINSTANCE -t 1 -q 22781 -d /archivelog/arch_1_22781.arc -a"));

		return samples;
	}
}
