/*
 * Command-line utility that takes no options, sends a single supplemental-logging dependency
 * request to the agent and prints the reply. Unlike the log-dependency utility, it writes the
 * result or error to standard output itself, so the ReturnValues it hands back carry only a status
 * code.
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
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgShowSupplementalLoggingDependency;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Display Supplemental Logging Dependency
 * information.
 */
public class ShowSupplementalLoggingDependency extends AgentMessagingBase
	implements UtilityConstants, ArgFormatConstants, TagOptionNames
{
	/**Utility Header. Used for printing  utility
	 * usage. */
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ShowSupplementalLoggingDependency_Header,
			new Object[]{TransformationServerProduct.getProductName()});

	/** Description of the utility. */
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmshowsupplementalloggingdependency_Description,
			new Object[]{TransformationServerProduct.getProductName()});

	/** Product this utility applies to */
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore,
			new Object[]{TransformationServerProduct.getProductName()});

	/**
	 * params is not read, since specifyOptions declares no options. The request goes out on the
	 * messager's session, and the reply is read back on that same session.
	 */
	@Override
	protected ReturnValues performMessaging(Map params, AgentMessager agentMessager) throws AgentException {

		assert agentMessager != null;

		MsgShowSupplementalLoggingDependency.Request request =
			new MsgShowSupplementalLoggingDependency.Request();

		AgentClientSession agentConnection = agentMessager.getSession();
		agentConnection.sendCustomRequest(request);

		MsgShowSupplementalLoggingDependency.Response response =
			(MsgShowSupplementalLoggingDependency.Response)agentConnection.readCustomResponse();
		// On failure the error text is printed here, and the method returns -3 with no text for
		// the base class.
		if ( ! response.isSuccessful() ) {
			TSUtils.stdoutPrintln(response.getErrorMessage());
			return new ReturnValues(-3, null, null);
		}

		String result = response.getResult();
		assert result != null;

		// On success the full reply string is printed as one block and code 0 is returned.
		TSUtils.stdoutPrintln(result);

		return new ReturnValues(0, null, null);
	}

	/**
	 * Both the tag option set and the positional array are empty, so the parser accepts no options
	 * for this command.
	 */
	@Override
	protected BaseUtility.AllOptions specifyOptions()
	{
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();

		PositionalOption[] allPosOptions = new PositionalOption[0];
		return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
	}

	/**
	 * The empty legacy name, empty prompt id, blank mode and 'N' indicator returned here and below
	 * are fixed values read by the base class.
	 */
	@Override
	protected String getLegacyCmdName() {
		return "";
	}

	/** The JAVA command name. */
	@Override
	protected String getJavaCmdName() {
		return "dmshowsupplementalloggingdependency";
	}

	@Override
	protected String getLegacyCmdPromptMsgId() {
		return "";
	}


	@Override
	protected char getLegacyInvocationMode() {
		return ' ';
	}

	@Override
	protected char getLegacyInstanceIndicator() {
		return 'N';
	}

	/**
	 * entryPoint returns the exit code, which is passed to System.exit.
	 */
	public static void main(String[] args) {
		ShowSupplementalLoggingDependency utility = new ShowSupplementalLoggingDependency();
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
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
		// The only sample names an instance and no other options, because none are declared.
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
		samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.ShowSupplementalLogging_Sample_1),
				"dmshowsupplementalloggingdependency -I MYINSTANCE"));
		return samples;
	}
}
