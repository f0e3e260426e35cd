/*
 * Command-line utility that asks the agent to back up its metadata. It declares no tag or
 * positional options of its own. performMessaging sends an empty MsgBackupMetadata request on the
 * AgentMessager's session and then reads the reply. It compares the reply status with
 * MsgBackupMetadata.SUCCESS to choose exit code 0 or -3. The remaining overrides supply fixed
 * legacy command values and localized help text.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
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

public class BackupMetadata extends AgentMessagingBase {
	/**
	 * Localized once, at class load, with the product name; returned unchanged by the help
	 * getters.
	 */
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.BackupMetadata_Header, new Object[] {TransformationServerProduct.getProductName()});
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmbackupmd_Description, new Object[] {TransformationServerProduct.getProductName()});
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore, new Object[] {TransformationServerProduct.getProductName()});

	/**
	 * Both the tag option set and the positional array are empty, so params holds nothing that
	 * performMessaging would read.
	 */
	@Override
	protected BaseUtility.AllOptions specifyOptions() {
		// all the tag options
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
		// no positional options for bckcdcmd
		PositionalOption[] allPosOptions = new PositionalOption[] {};
		// build up all the options
		return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
	}

	@Override
	protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
		// The request has no fields to fill, which is why params goes unused.
		MsgBackupMetadata.Request request = new MsgBackupMetadata.Request();
		AgentClientSession agentConnection = messager.getSession();
		// Send first, then read: the reply read next from this session is cast to
		// MsgBackupMetadata.Response.
		agentConnection.sendCustomRequest(request);
		MsgBackupMetadata.Response response = (MsgBackupMetadata.Response) agentConnection.readCustomResponse();
		// The reply carries only a status, so a failed backup gives -3 with that status in the
		// internal-message error.
		if (response.getStatus() != MsgBackupMetadata.SUCCESS)
			return new ReturnValues(-3, TSUtils.getLocalizedString(
				ResourceKey.Agentmsgresources_internal_msg_error, new Object[] { response.getStatus() }), null);
		// Success returns 0 with a null message.
		return new ReturnValues(0, null, null);
	}

	/**
	 * Exit code comes straight from entryPoint.
	 */
	public static void main(String[] args) {
		BackupMetadata utility = new BackupMetadata();
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}

	@Override
	protected String getLegacyCmdName() {
		// Legacy name padded with trailing spaces to 10 characters; the Java name below is padded
		// to 30.
		return "BCKCDCMD  ";
	}

	@Override
	protected String getJavaCmdName() {
		return "dmbackupmd                    ";
	}

	@Override
	protected String getLegacyCmdPromptMsgId() {
		// Legacy prompt message id, invocation mode 'R' and instance indicator 'Y' are fixed
		// values handed to the base class.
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

	@Override
	protected List<CommandSample> getSamples() {
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
		// One help sample that passes only -I with an instance name.
		samples.add(new CommandSample(
			TSUtils.getLocalizedString(ResourceKey.BackupMetadata_Sample_1), 
			"dmbackupmd -I MYINSTANCE"));
		return samples;
	}

}
