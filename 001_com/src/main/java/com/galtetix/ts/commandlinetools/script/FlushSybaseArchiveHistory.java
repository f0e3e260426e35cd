/*
 * Implements dmflusharchivehistory, a command with no options that sends one flush request to the
 * agent over the AgentMessager's session and turns the reply into a return code. Its legacy name
 * and legacy prompt id methods throw AssertionError, so any caller asking for them fails. The
 * remaining members supply help text and a sample.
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
import com.galtetix.ts.jdbcagent.message.custom.MsgFlushSybaseArchiveHistory;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlushSybaseArchiveHistory extends AgentMessagingBase
{
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.FlushArchiveHistory_Header, TransformationServerProduct.getProductName());
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmflusharchivehistory_Description, TransformationServerProduct.getProductName());
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, TransformationServerProduct.getProductName());

	/**
	 * Both collections are empty, so this command declares no tag or positional options of its
	 * own.
	 */
	protected BaseUtility.AllOptions specifyOptions() 
	{		
		// no additive options allowed
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();

		// no positional options allowed
		PositionalOption[] allPosOptions = new PositionalOption[0];

		return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
	}

	/**
	 * Sends the request and reads the reply on the same session, and casts the reply to the flush
	 * response type.
	 */
	protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException 
	{
		MsgFlushSybaseArchiveHistory.Request request = new MsgFlushSybaseArchiveHistory.Request();

		AgentClientSession agentConnection = messager.getSession();
		agentConnection.sendCustomRequest(request);
		MsgFlushSybaseArchiveHistory.Response response =
			(MsgFlushSybaseArchiveHistory.Response)agentConnection.readCustomResponse();
		
		// An unsuccessful reply gives -3, with the agent's error text wrapped in the
		// internal-message error; a successful one gives 0.
		if (!response.isSuccessful())
			return new ReturnValues(-3, TSUtils.getLocalizedString(
				ResourceKey.Agentmsgresources_internal_msg_error, new Object[] { response.getErrorMessage() }), null);
		ReturnValues retValues;
		// On success the message is null rather than empty text, unlike the staging-store status
		// command, which returns an empty string.
		retValues = new ReturnValues(0, null, null);
		return retValues;
	}

	public static void main(String[] args) 
	{
		FlushSybaseArchiveHistory utility = new FlushSybaseArchiveHistory();
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}
	protected String getJavaCmdName() 
	{
		// Padded with trailing spaces to 30 characters.
		return "dmflusharchivehistory         ";
	}
	protected String getLegacyCmdName() 
	{
		// Called on this utility, either legacy method fails with AssertionError instead of
		// returning a value, while the invocation mode and instance indicator below still return
		// 'R' and 'Y'.
		throw new AssertionError("Not implemented on legacy systems");
	}
	protected String getLegacyCmdPromptMsgId() 
	{
		throw new AssertionError("Not implemented on legacy systems");
	}
	protected char getLegacyInvocationMode() 
	{
		return 'R';
	}
	protected char getLegacyInstanceIndicator() 
	{
		return 'Y';
	}	

	protected String getUtilityHeader() 
	{
		return DISPLAY_HEADER;
	}
	protected String getDescription() 
	{
		return DESCRIPTION;
	}
	protected String getAppliesTo() 
	{
		return APPLIES_TO;
	}

	protected List<CommandSample> getSamples() 
	{
		ArrayList<CommandSample> retSamples = new ArrayList<CommandSample>();
		// The sample names only the instance, matching the empty option lists.
		retSamples.add(new CommandSample(
				TSUtils.getLocalizedString(ResourceKey.FlushArchiveSybaseHistory_Sample_1),
				  "dmflusharchivehistory -I MYINSTANCE"
		));
		return retSamples;
	}
}
