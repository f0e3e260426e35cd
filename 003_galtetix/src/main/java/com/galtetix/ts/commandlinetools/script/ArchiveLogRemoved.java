/*
 * Command-line utility that tells the agent an archive log has been removed, taking an archive log
 * file name and an optional "all" flag. specifyOptions registers the -d option under the FILENAME
 * key and the -a flag under the ALL key. performMessaging reads the parsed values back under those
 * same keys and copies them into a MsgSetArchiveLogRemoved request. It then sends the request and
 * reads the reply on the session from the AgentMessager, in that order. The reply's success flag
 * is mapped to exit code 0 or -3.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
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

public class ArchiveLogRemoved extends AgentMessagingBase implements ArgFormatConstants {
	/**
	 * Key for the -d value in the parsed params map; getOptionArg reads it back under the same
	 * name, so both places must agree.
	 */
	private static final String FILENAME = "filename";
	/**
	 * Key for the -a flag; performMessaging checks only whether this key is present in params, not
	 * the Boolean stored under it.
	 */
	private static final String ALL = "all";
	/**
	 * These three strings are localized once, at class load, with the product name substituted;
	 * the getters below return them unchanged.
	 */
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ArchiveLogRemoved_Header, new Object[] {TransformationServerProduct.getProductName()});
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmarchivelogremoved_Description, new Object[] {TransformationServerProduct.getProductName()});
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, new Object[] {TransformationServerProduct.getProductName()});

	protected BaseUtility.AllOptions specifyOptions() {
		//set up the -d argument value
		CmdTagOptionWithArgs filenameArg = new CmdTagOptionWithArgs("d", TSUtils.getLocalizedString(ResourceKey.ArchiveLogAvailable_File), 1, 0, null, null, 1, FILENAME, null);
		// Marked required, so -d must be given even when -a is also used, as in the sample
		// command.
		CmdTagOptionSet filenameSet = new CmdTagOptionSet();
		filenameSet.addOption(filenameArg);
		filenameSet.setRequired(true);
		
		//set up the -a argument, no args
		CmdTagOptionWithNoArgs all = new CmdTagOptionWithNoArgs("a", TSUtils.getLocalizedString(ResourceKey.ArchiveLogRemove_All), ALL, new Boolean(false), null);
		// The -a set is optional; leaving it out gives a request with setAll(false).
		CmdTagOptionSet allfileOptionSet = new CmdTagOptionSet();
		allfileOptionSet.addOption(all);
		allfileOptionSet.setRequired(false);
		//expects either -d or -a as parameters
		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
		// Both sets go into one AllCmdTagOptions, which this method returns together with an empty
		// positional array.
		allCmdTagOptions.addSet(allfileOptionSet);
		allCmdTagOptions.addSet(filenameSet);
		
		//no positional options
		PositionalOption[] allPosOptions = new PositionalOption[] {};
		
		//build up all the options
		return new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
	}

	/**
	 * Builds, sends and reads one custom request; an AgentException from the session propagates to
	 * the caller rather than becoming a return code.
	 */
	protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
		MsgSetArchiveLogRemoved.Request request = new MsgSetArchiveLogRemoved.Request();
		request.setAll(params.containsKey(ALL));
		request.setArchiveLog(getOptionArg(params, FILENAME));
		AgentClientSession agentConnection = messager.getSession();
		// The send must come before readCustomResponse on the same session, because the response
		// read is cast to this request's Response type.
		agentConnection.sendCustomRequest(request);
		MsgSetArchiveLogRemoved.Response response = (MsgSetArchiveLogRemoved.Response)agentConnection.readCustomResponse();
		// The agent reply carries only a success flag and message, so every failure maps to -3
		// with the agent's message in the text.
		if(!response.isSuccessful()) {
			//no return code in the agent response, so return a fixed error code
			return new ReturnValues(-3, TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_internal_msg_error, new Object[] {response.getErrorMessage()}), null);
		}
		// Success returns 0 with an empty message.
		return new ReturnValues(0, "", null);
	}

	/*
	 * Method used for extracting -x argument values from params.
	 * 
	 * @param params all the parsed options
	 * @param paramName name of parameter we want the corresponding arg for
	 * @return any parsed argument for the given param
	 */
	private String getOptionArg(Map params, String paramName) {
		// Yields a value only when exactly one argument was parsed; a missing key or any other
		// count gives null, e.g. {"filename": ["/a.arc"]} gives "/a.arc", and a missing -d gives
		// null.
		String[] args = (String[])params.get(paramName);
		if(args != null) {
			if(args.length == 1) {
				return args[0];
			}
		}
		return null;
	}
	
	// {{{NLSOFF
	protected String getLegacyCmdName() {
		// Empty legacy name and prompt id, blank invocation mode and 'N' instance indicator are
		// the only legacy values this utility supplies.
		return "";
	}

	protected String getJavaCmdName() {
		// Padded with trailing spaces to 30 characters, the same width as the other utilities'
		// Java command names; keep the padding if the name changes.
		return "dmarchivelogremoved           ";
	}

	protected String getLegacyCmdPromptMsgId() {
		return "";
	}

	protected char getLegacyInvocationMode() {
		return ' ';
	}

	protected char getLegacyInstanceIndicator() {
		return 'N';
	}
	// }}}
	
	public static void main(String[] args) {
		ArchiveLogRemoved utility = new ArchiveLogRemoved();
		// Prints the localized header to standard output before parsing starts; entryPoint's
		// result becomes the process exit code.
		TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.ArchiveLogRemoved_Header, new Object[] {TransformationServerProduct.getProductName()}));
		int exitCode = utility.entryPoint(args);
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

	@Override
	protected List<CommandSample> getSamples() {
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
		// One help sample pairing a required -d path with the -a flag.
		samples.add(new CommandSample(
			TSUtils.getLocalizedString(ResourceKey.ArchivedLogRemoved_Sample_1), 
			"dmarchivelogremoved -I MYINSTANCE -d /archivelog/arch_1_22781.arc -a"));
		return samples;
	}

}
