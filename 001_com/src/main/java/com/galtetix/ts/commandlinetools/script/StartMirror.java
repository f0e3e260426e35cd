/*
 * Defines a command-line utility that asks the source datastore to start mirroring one or more
 * subscriptions. specifyMoreOptions declares option sets for mirror method, wait behaviour and an
 * optional scheduled end time, plus an end position when the product supports it. processParams
 * then turns the parsed parameter map into the four instance fields. createMessage packs those
 * fields into a start-replication request for the subscription names the messaging template
 * supplies. createMessage only reads the fields, so processParams must run first on the same
 * instance.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.OptionsSupportedByProduct;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.SourceSubscriptionMessagingSynchTemplate;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgStartReplicationSynch;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description : Start mirroring from source datastore.
 */

public class StartMirror extends SourceSubscriptionMessagingSynchTemplate implements EAMessagesConstants, TagOptionNames {

	private final static String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.StartMirror_Header,
																		   new Object[] { TransformationServerProduct.getProductName() });

	private final static String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmstartmirror_Description,
																		 new Object[] { TransformationServerProduct.getProductName() });

	private final static String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore,
																  new Object[] { TransformationServerProduct.getProductName() });

	/**
	 * Keys and values that the parser stores in the params map. MIRROR_TYPE and WAIT_TYPE are map
	 * keys, CONTINUOUS, NET_CHANGE, WAIT_YES and WAIT_NO are the values stored under them, and the
	 * two END_ keys hold argument arrays.
	 */
	private final static String MIRROR_TYPE = "mirrorType";
	private final static String CONTINUOUS = "continuous";
	private final static String NET_CHANGE = "netChange";
	private final static String END_REPLICATION_TIME = "endRepTime";
	private final static String END_REPLICATION_POSITION = "endRepPosition";
	private final static String WAIT_TYPE = "waitType";
	private final static String WAIT_YES = "waitYes";
	private final static String WAIT_NO = "waitNo";

	/**
	 * Set to 2 for continuous mirroring and 3 for net change; createMessage passes it on as given.
	 */
	private int repTypeAgentCode;
	/**
	 * Epoch milliseconds of the scheduled end, or 0 when no end time was given.
	 */
	private long endRepTime;
	/**
	 * Empty string, never null, when no end position was given.
	 */
	private String endRepPosition;
	private boolean waitForScheduledEnd;

	protected AllOptions specifyMoreOptions(AllOptions allOptions) {
		// The flag stores CONTINUOUS under MIRROR_TYPE; the trailing ten-character string is the
		// keyword used in the legacy command form.
		CmdTagOptionWithNoArgs continuous = new CmdTagOptionWithNoArgs(
				"c", TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_continuous_mirror_help), 
					MIRROR_TYPE, CONTINUOUS, "*CONT     ");
		CmdTagOptionWithNoArgs netChange = new CmdTagOptionWithNoArgs(
				"n", TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_net_change_mirror_help), 
					MIRROR_TYPE, NET_CHANGE, "*NETCHG   ");

		// -c and -n share the MOD set with continuous as its default, which is why processParams
		// can read MIRROR_TYPE without a null check.
		CmdTagOptionSet mirrorMethod = new CmdTagOptionSet("MOD", "*CHAR", "DMU1008");
		mirrorMethod.addOption(continuous);
		mirrorMethod.addOption(netChange);
		mirrorMethod.setDefaultOption(continuous);

		allOptions.allCmdTagOptions.addSet(mirrorMethod);

		CmdTagOptionWithNoArgs waitYes = new CmdTagOptionWithNoArgs(
				"w", TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_wait_yes_help), 
					WAIT_TYPE, WAIT_YES, "*YES      ");
		CmdTagOptionWithNoArgs waitNo = new CmdTagOptionWithNoArgs(
				"nw", TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_wait_no_help),
					WAIT_TYPE, WAIT_NO, "*NO       ");
		// The wait set defaults to -w, so WAIT_TYPE holds WAIT_YES unless -nw is given.
		CmdTagOptionSet waitType = new CmdTagOptionSet("WAIT", "*CHAR", "DMU1039");
		waitType.addOption(waitYes);
		waitType.addOption(waitNo);
		waitType.setDefaultOption(waitYes);
		allOptions.allCmdTagOptions.addSet(waitType);

		// The end-time set is optional, so END_REPLICATION_TIME may be absent from the map.
		CmdTagOptionSet endTime = new CmdTagOptionSet("ENDTIME", "*CHAR", "DMU1037");
		CmdTagOptionWithArgs scheduledEndTime = new CmdTagOptionWithArgs(
				"t", TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_scheduled_end_time_help),
					1,3, null, null, 19, END_REPLICATION_TIME);
		endTime.addOption(scheduledEndTime);
		endTime.setRequired(false);
		allOptions.allCmdTagOptions.addSet(endTime);

		// The scheduled end position option is only offered when the product supports it
		if (OptionsSupportedByProduct.SCHEDULED_END_POSITION) {
			CmdTagOptionSet endPosition = new CmdTagOptionSet("ENDJRNPOS", "*CHAR", "DMU1038");
			// Stores its argument under END_REPLICATION_POSITION; when the product lacks this
			// option, processParams finds no entry and sends an empty position.
			CmdTagOptionWithArgs scheduledEndPositon = new CmdTagOptionWithArgs(
					"p", 
					TSUtils.getLocalizedString(OptionsSupportedByProduct.SCHEDULED_END_POSITION_HELP),
						1,4, null, null, 42, END_REPLICATION_POSITION);
			endPosition.addOption(scheduledEndPositon);
			endPosition.setRequired(false);
			allOptions.allCmdTagOptions.addSet(endPosition);
		}
		return allOptions;
	}

	protected void processParams(Map params) throws AgentException {
		String mirrorType = (String)params.get(MIRROR_TYPE);
		// compareTo returns 0 only for an exact match, so any other value, including NET_CHANGE,
		// selects code 3.
		if (0 == mirrorType.compareTo(CONTINUOUS)) {
			repTypeAgentCode = 2;
		} else { // net change
			repTypeAgentCode = 3;
		}

		// Only the first argument is used. It is parsed with the JVM default time zone, so
		// "yyyy-MM-dd HH:mm" at 00:00 becomes local midnight of that day in epoch milliseconds.
		// The field is reset to 0 first so that a reused instance does not keep an old time.
		String[] scheduledEndTimes = (String[])params.get(END_REPLICATION_TIME);
		endRepTime = 0L;
		if (scheduledEndTimes != null && scheduledEndTimes.length > 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				endRepTime = dateFormat.parse(scheduledEndTimes[0]).getTime();
			} catch (ParseException e) {
				// An unparsable time is traced and the command fails; the request is not sent.
				Trace.traceAlways(e);
				throw new AgentException(ResourceKey.StringKey, new Object[] { e.getLocalizedMessage() }, e);
			}
		}

		String[] scheduledEndPositions = (String[])params.get(END_REPLICATION_POSITION);
		// Reset on every call, for the same reason as endRepTime.
		endRepPosition = "";
		if (scheduledEndPositions != null && scheduledEndPositions.length > 0) {
			endRepPosition = scheduledEndPositions[0];
		}

		String waitType = (String)params.get(WAIT_TYPE);
		// Anything other than WAIT_YES means no wait.
		if (0 == waitType.compareTo(WAIT_YES)) {
			waitForScheduledEnd = true;
		} else {
			waitForScheduledEnd = false; // no wait
		}
	}

	protected Serializable createMessage(ArrayList<String> subNames) {
		// The fourth argument is always 0 here; the other values come straight from processParams.
		return new MsgStartReplicationSynch.Request(subNames, repTypeAgentCode, 
				0, endRepTime, endRepPosition, waitForScheduledEnd);
	}

	public static void main(String[] args) {
		StartMirror utility = new StartMirror();
		// The process exits with whatever code entryPoint returns, including 0.
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}

	/**
	 * Legacy command names in these utilities are padded to ten characters.
	 */
	protected String getLegacyCmdName() {
		return "STRCDCRPL ";
	}



	protected String getLegacyCmdPromptMsgId() {
		return "DMU1222";
	}

	protected char getLegacyInvocationMode() {
		return 'R';
	}

	protected char getLegacyInstanceIndicator() {
		return 'Y';
	}

	/**
	 * For invocation of jar command line
	 */
	protected String getJavaCmdName() {
		// Padded with trailing spaces to the same width as the other utilities' Java command
		// names.
		return "dmstartmirror                 "; 
	}

	protected String getUtilityHeader() {
		return DISPLAY_HEADER;
	}

	protected String getDescription() {
		return DESCRIPTION;
	}

	protected List<CommandSample> getSamples() {
		List<CommandSample> samples = new ArrayList<CommandSample>();
		// The second sample quotes the end time so that its date and time, which contain a space,
		// reach -t as one argument.
		samples.add(new CommandSample(
				TSUtils.getLocalizedString(ResourceKey.StartMirror_Sample_1),
				"dmstartmirror -I MYINSTANCE -c -s MYSUB"));
		samples.add(new CommandSample(
				TSUtils.getLocalizedString(ResourceKey.StartMirror_Sample_2),
				"dmstartmirror -I MYINSTANCE -n -t \"2010-02-05 00:00\" MYSUB -nw"));
		return samples;
	}

	protected String getAppliesTo()
	{
		return APPLIES_TO;
	}
}
