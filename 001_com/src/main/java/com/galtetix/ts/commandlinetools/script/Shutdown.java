/*
 * Sends a shutdown request to a running server instance and reports the outcome. specifyOptions
 * defines an end-type set of four flags, each writing its own value under the endRepType key, with
 * normal as the default. It adds an optional end time under scheduled-end support, and an optional
 * end position when that is supported as well. executeUtility reads these values from the parsed
 * arguments map, maps the end type to an agent code and converts the time to milliseconds since
 * the epoch. It then connects through TSConnectionFactory, sends an MsgShutdownTS request and
 * reads responses until one ends the exchange. The three request fields are instance state, filled
 * on each run before the request is built.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.OptionsSupportedByProduct;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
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
import com.galtetix.ts.jdbcagent.message.custom.MsgShutdownTS;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class Shutdown extends BaseUtility implements EAMessagesConstants, TagOptionNames, UtilityConstants {
	/**
	 * Localized texts are resolved once at class load, with the product name inserted into each.
	 */
	private final static String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ShutDown_Header, new Object[] {TransformationServerProduct.getProductName()}); 
	private final static String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmshutdown_Description,new Object[] {TransformationServerProduct.getProductName()}); 
	private final static String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore,new Object[] {TransformationServerProduct.getProductName()});

	// Arguments supported by the command from the command prompt
	// command shutdown with argument 'endRepType'
	private static final String END_REPLICATION_TYPE = "endRepType"; //$NON-NLS-1$
	/**
	 * The agent code is derived from the chosen end type in executeUtility: 5 for scheduled, 6 for
	 * normal, 7 for immediate, and 8 for anything else.
	 */
	private int endRepTypeAgentCode;
	// Shutdown can be done in scheduled mode, controlled mode,
	// immediate mode and abort mode
	private static final String SCHEDULED_END = "scheduledEnd"; //$NON-NLS-1$
	private static final String NORMAL = "normal"; //$NON-NLS-1$
	private static final String IMMEDIATE = "immediate"; //$NON-NLS-1$
	private static final String ABORT = "abort"; //$NON-NLS-1$
	// command shutdown with argument 'endRepTime'
	private static final String END_REPLICATION_TIME = "endRepTime"; //$NON-NLS-1$
	/**
	 * Scheduled end time in milliseconds since the epoch, or 0 when no time was given.
	 */
	private long endRepTime;
	// command shutdown with argument 'endRepPosition'
	private static final String END_REPLICATION_POSITION = "endRepPosition"; //$NON-NLS-1$
	/**
	 * The position text is passed through unchanged; it is an empty string when the option is
	 * absent.
	 */
	private String endRepPosition;

	@Override
	protected AllOptions specifyOptions() {
		// Each no-argument flag stores its value, such as "scheduledEnd", under
		// END_REPLICATION_TYPE; the final argument is a space-padded token kept with the flag.
		CmdTagOptionWithNoArgs scheduledEnd = new CmdTagOptionWithNoArgs("se",
				TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_scheduled_end_type_help), END_REPLICATION_TYPE,
				SCHEDULED_END, "*SCHED    "); //$NON-NLS-1$
		CmdTagOptionWithNoArgs normal = new CmdTagOptionWithNoArgs("c",
				TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_normal_end_type_help), END_REPLICATION_TYPE, NORMAL,
				"*CNTRLD   "); //$NON-NLS-1$
		CmdTagOptionWithNoArgs immediate = new CmdTagOptionWithNoArgs("i",
				TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_immediate_end_type_help), END_REPLICATION_TYPE,
				IMMEDIATE, "*IMMED    "); //$NON-NLS-1$
		CmdTagOptionWithNoArgs abort = new CmdTagOptionWithNoArgs("a",
				TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_abort_end_type_help), END_REPLICATION_TYPE, ABORT,
				"*ABORT    "); //$NON-NLS-1$
		
		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();

		CmdTagOptionSet endType = new CmdTagOptionSet("ENDTYPE", "*CHAR", 
				"DMU1005"); //$NON-NLS-1$ //$NON-NLS-2$
		// The scheduled flag is offered only with scheduled-end support, so executeUtility can
		// receive scheduledEnd only in that case.
		if (OptionsSupportedByProduct.SCHEDULED_END){
			endType.addOption(scheduledEnd);
		}
		endType.addOption(normal);
		endType.addOption(immediate);
		endType.addOption(abort);
		// With normal as the default, a run with no end-type flag behaves as if -c were given and
		// gets code 6.
		endType.setDefaultOption(normal);
		allCmdTagOptions.addSet(endType);

		// The time and position sets exist only under scheduled-end support, and position also
		// needs its own flag. Both are optional.
		if (OptionsSupportedByProduct.SCHEDULED_END) {
			CmdTagOptionSet endTime = new CmdTagOptionSet("ENDTIME", "*CHAR",//$NON-NLS-2$
					"DMU1037"); //$NON-NLS-1$
			
			// Values for -t arrive as a String array under endRepTime; executeUtility reads only
			// its first element.
			CmdTagOptionWithArgs scheduledEndTime = new CmdTagOptionWithArgs("t",
					TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_scheduled_end_time_help),
					1, 3, null, null,
					19, END_REPLICATION_TIME, new String[] {}); // $NON-NLS-1$
			endTime.addOption(scheduledEndTime);
			endTime.setRequired(false);
			allCmdTagOptions.addSet(endTime);
			
			if (OptionsSupportedByProduct.SCHEDULED_END_POSITION) {
			CmdTagOptionSet endPosition = new CmdTagOptionSet("ENDJRNPOS", "*CHAR",//$NON-NLS-2$
					"DMU1038"); //$NON-NLS-1$
			
			CmdTagOptionWithArgs scheduledEndPosition = new CmdTagOptionWithArgs("p",
					TSUtils.getLocalizedString(OptionsSupportedByProduct.SCHEDULED_END_POSITION_HELP),
					1, 4, null, null,
					42, END_REPLICATION_POSITION, new String[] {}); //$NON-NLS-1$
			
			endPosition.addOption(scheduledEndPosition);
			endPosition.setRequired(false);
			allCmdTagOptions.addSet(endPosition);
			}
		}

		PositionalOption[] allPosOptions = {};
		return new AllOptions(allCmdTagOptions, allPosOptions);
	}

	@Override
	protected ReturnValues executeUtility(@SuppressWarnings("rawtypes") Map args) {
		// Starts at -3 and keeps that code on every failure path; only a status 0 response sets it
		// to 0.
		ReturnValues retValues = new ReturnValues(-3, "", null); //$NON-NLS-1$
		AgentClientSession translator = null;
		try {
			// A locale argument is used only when exactly one value is given; otherwise the JVM
			// default locale is passed to the connection.
			String[] userLocale = ((Map<String, String[]>) args).get("locale");
			Locale locale = Locale.getDefault();
			if (null != userLocale && userLocale.length == 1) {
				locale = getUserLocale(userLocale[0]);
			}
			String endType = ((Map<String, String>) args).get(END_REPLICATION_TYPE);
			// set endRepTypeAgentCode
			if (endType.equals(SCHEDULED_END)) {
				endRepTypeAgentCode = 5;
			} else if (endType.equals(NORMAL)) {
				endRepTypeAgentCode = 6;
			} else if (endType.equals(IMMEDIATE)) {
				endRepTypeAgentCode = 7;
			} else {
				endRepTypeAgentCode = 8;
			}
			
			String[] endTimeParams = ((Map<String, String[]>) args).get(END_REPLICATION_TIME);
			// Zero stands for no scheduled time. Only the first value is read, as a local time in
			// the form yyyy-MM-dd HH:mm. A value that fails to parse is traced and reported, and no
			// request is sent.
			endRepTime = 0;
			if (endTimeParams != null && endTimeParams.length > 0 ) {
				SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm"); //$NON-NLS-1$
				try {
					endRepTime=dateFormat.parse(endTimeParams[0]).getTime();
				} catch (ParseException e) {
					Trace.traceAlways(e);
					retValues.textMessages += e.getLocalizedMessage();
					return retValues;
				}
			}
			
			String[] endPositionParams = ((Map<String, String[]>) args).get(END_REPLICATION_POSITION); //$NON-NLS-1$
			// Reset on each run so a value from an earlier call does not carry over into this
			// request.
			endRepPosition="";
			if (endPositionParams != null && endPositionParams.length > 0) {
				endRepPosition = endPositionParams[0];
			}

			// initialize the connection to the translator
			translator = TSConnectionFactory.connectToTs(TSUtils.getInstance(), false,
					locale);
			// The request carries the end-type code, the time in milliseconds or 0, and the
			// position or an empty string.
			MsgShutdownTS.Request request = new MsgShutdownTS.Request(endRepTypeAgentCode,
					endRepTime, endRepPosition);
			translator.sendCustomRequest(request);
			MsgShutdownTS.Response response = null;
			// Reads responses in a loop: status 2 appends its message and reads again, while 0, 1
			// and any other status end the method.
			while (true) {
				response = (MsgShutdownTS.Response) translator.readCustomResponse();
				switch (response.getStatus()) {
				// Success appends the localized shutdown message naming the product and returns
				// code 0.
				case 0: {
					retValues.returnCode = 0;
					retValues.textMessages += TSUtils.getLocalizedString(
							ResourceKey.Agentmsgresources_shutdown_success, new Object[] {TransformationServerProduct.getProductName()});
					return retValues;
				}

				// Status 1 reports the server's message as an internal error, disconnects, and
				// returns with -3.
				case 1: {
					retValues.textMessages += TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_unexpected_error)
							+ TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_internal_msg_error, new Object[] { response.getMessage() });
					TSConnectionFactory.disconnect(translator);
					return retValues;
				}

				// Informational message; the break leaves only the switch, so the while loop reads
				// the next response.
				case 2: {
					retValues.textMessages += response.getMessage() + "\n"; //$NON-NLS-1$
				}
					break;
				// For an unknown status, the error text, the server message and the status number
				// are all appended before disconnecting.
				default: {
					retValues.textMessages += TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_unexpected_error)
							+ TSUtils.getLocalizedString(
									ResourceKey.Agentmsgresources_internal_msg_error,
									new Object[] { response.getMessage() })
							+ "\n" + TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_shutdown_unknown_status, new Object[] {response.getStatus() + ""});
					TSConnectionFactory.disconnect(translator);
					return retValues;
				}
				}
			}
		}

		catch (AgentException e) {
			// Failures from connecting, sending or reading land here; the message combines the
			// exception's localized text with the product name.
			String errorMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_ts_communication_error, new Object[] { e
					.getLocalizableMessage().getLocalizedString(), TransformationServerProduct.getProductName() });
			// Appends after any messages already collected, such as status 2 lines, separated by a
			// newline.
			if (null != retValues.textMessages) {
				retValues.textMessages += "\n" + errorMsg;
			} else {
				retValues.textMessages = errorMsg;
			}
			// translator is still null when the connection itself failed, so disconnect is
			// attempted only once a session exists. A disconnect failure is ignored so that the
			// original error is the one reported.
			if (null != translator) {
				try {
					TSConnectionFactory.disconnect(translator);
				} catch (AgentException ex2) {
					// We'll ditch this and send back the original exception error
				}
			}
			return retValues;
		}

	}

	public static void main(String[] args) {
		Shutdown utility = new Shutdown();
		// The value returned by entryPoint becomes the process exit status.
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}

	@Override
	protected String getLegacyCmdName() {
		// Command names are returned with their trailing space padding as part of the string.
		return "ENDCDCSRV ";
	}

	@Override
	protected String getJavaCmdName() {
		return "dmshutdown                    ";
	}

	@Override
	protected String getLegacyCmdPromptMsgId() {
		return "DMU1221";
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
		return Shutdown.DISPLAY_HEADER;
	}

	@Override
	protected String getDescription() {
		return Shutdown.DESCRIPTION;
	}

	@Override
	protected String getAppliesTo() {
		return Shutdown.APPLIES_TO;
	}

	@Override
	protected java.util.List<CommandSample> getSamples() {
		ArrayList<CommandSample> samples = new ArrayList<>();

		// The sample selects an instance with -I and uses the abort flag.
		samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.ShutDown_Sample_1), "dmshutdown -I MYINSTANCE -a")); //$NON-NLS-1$

		return samples;
	}
}
