/*
 * Implements the dmbackupmd utility. It sends a MsgBackupMetadata request that carries no
 * parameters over the agent session and reports whether the reply's status equals the success
 * constant. The command declares no options of its own, so performMessaging never reads its params
 * map. The other overrides supply help text, a sample, and the fixed legacy command name, prompt
 * id and mode characters.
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
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgBackupMetadata;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * It connects to the agent and sends a backup metadata message
 *
 */
public class BackupMetadata extends AgentMessagingBase {
	
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.BackupMetadata_Header,
		TransformationServerProduct.getProductName());
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmbackupmd_Description,
		TransformationServerProduct.getProductName());
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore,
			TransformationServerProduct.getProductName());

	@Override
	protected BaseUtility.AllOptions specifyOptions() {
		// this utility takes no options of its own
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
		// Both option containers are returned empty rather than null.
		PositionalOption[] allPosOptions = new PositionalOption[0];
		
		return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
	}

	@Override
	protected ReturnValues performMessaging(final Map params, final AgentMessager messager) throws AgentException {
		// create the message
		MsgBackupMetadata.Request request = new MsgBackupMetadata.Request();
		// The request is written first and the reply is then read on the same session, so the two
		// calls must stay in this order.
		AgentClientSession agentConnection = messager.getSession();
		/* Send backup MD request to agent */
		agentConnection.sendCustomRequest(request);
		// Read the response from the Server Agent; it carries only a status.
		MsgBackupMetadata.Response response = (MsgBackupMetadata.Response) agentConnection.readCustomResponse();
		// Any status other than MsgBackupMetadata.SUCCESS yields return code -3, with the raw
		// status value inserted into the localized message.
		if (response.getStatus() != MsgBackupMetadata.SUCCESS)
			return new ReturnValues(-3, TSUtils.getLocalizedString(
				ResourceKey.Agentmsgresources_internal_msg_error, new Object[] { response.getStatus() }), null);
		// Success returns 0 with a null message, whereas ArchiveLogRemoved returns an empty
		// string.
		return new ReturnValues(0, null, null);
	}

	/**
	 * Runs the utility on the raw arguments and exits the JVM with its return code; unlike
	 * ArchiveLogRemoved.main, it prints no header first.
	 */
	public static void main(String[] parms) {
		BackupMetadata utility = new BackupMetadata();
		int exitCode = utility.entryPoint(parms);
		System.exit(exitCode);
	}

	@Override
	protected String getLegacyCmdName() {
		// The legacy command name is returned exactly as written, trailing blanks included.
		return "BCKCDCMD  ";
	}

	@Override
	protected String getJavaCmdName() {
		CommandToArgsMapping mapping = Constants.COMMAND_TO_ARGS_MAPPING; 
		return "dmbackupmd                    ";
	}

	@Override
	protected String getLegacyCmdPromptMsgId() {
		return "DMU1201";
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

	/**
	 * The one sample runs the backup against a named instance given with -I.
	 */
	@Override
	protected List<CommandSample> getSamples() {
		List<CommandSample> samples = new ArrayList<>();
		
		samples.add(new CommandSample(
			TSUtils.getLocalizedString(ResourceKey.BackupMetadata_Sample_1),
			"dmbackupmd -I MYINSTANCE"));
		
		return samples;
	}
}
