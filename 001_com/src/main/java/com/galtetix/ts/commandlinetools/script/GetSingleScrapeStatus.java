/*
 * Implements the dmgetstagingstorestatus command, which takes no options, sends one status request
 * to the agent, and prints its report line by line to standard output instead of returning it in
 * the message. If the agent reports an error, the run returns -3 with that text wrapped in the
 * internal-message error; otherwise it returns 0 with an empty message. Three flags in the reply
 * shape the report: whether the feature is enabled, whether the staging store is corrupt, and
 * whether the parser is running. Each one can cut out later lines.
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
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetSingleScrapeStatus;
import com.galtetix.ts.scrapers.singlescrape.SingleScrapeStatus;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetSingleScrapeStatus extends AgentMessagingBase
{
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.GetSingleScrapeStatus_Header, TransformationServerProduct.getProductName());
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmgetsinglescrapestatus_Description, TransformationServerProduct.getProductName());
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, TransformationServerProduct.getProductName());
	
	/**
	 * Both collections are empty, so the command declares no tag or positional options.
	 */
	protected BaseUtility.AllOptions specifyOptions() 
	{		
		// no additive options allowed
		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
		
		// no positional options allowed
		PositionalOption[] allPosOptions = new PositionalOption[0];

		return new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
	}

	protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException 
	{
		MsgGetSingleScrapeStatus.Request request = new MsgGetSingleScrapeStatus.Request();

		AgentClientSession agentConnection = messager.getSession();
		agentConnection.sendCustomRequest(request);
		MsgGetSingleScrapeStatus.Response response =
			(MsgGetSingleScrapeStatus.Response)agentConnection.readCustomResponse();
		
		// Nothing is printed on failure; the error reaches the caller only through the returned
		// message.
		if (response.isSuccessful() == false)
		{
			return new ReturnValues(-3, 
					   TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_internal_msg_error, new Object[] { response.getErrorMessage() }), 
					   null);

		}

		// When the feature is disabled, a single line is printed and none of the status fields are
		// read.
		boolean singleScrapeEnabled = response.isEnabled();
		if (singleScrapeEnabled)
		{
			TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.SingleScrapeStatus_SingleScrapeEnabled));
			
			SingleScrapeStatus status = response.getStatus();
			// The disconnected-scrape line is printed before the corruption check, so it appears
			// even when the store is corrupt.
			if (status.isDisconnectedScrapeEnabled())
				TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.SingleScrapeStatus_DisconnectedScrapeEnabled));
			else
				TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.SingleScrapeStatus_DisconnectedScrapeDisabled));

			/*
			 * if the staging store is corrupt, just display that fact.
			 * We shouldn't trust the enabled subs or anything else.
			 */
			if (status.isChangeLogCorrupt())
			{
				TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.SingleScrapeStatus_StagingStoreCorrupt));
			}
			else
			{
				if (status.isParserRunning())
					TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.SingleScrapeStatus_ParserRunning));
				else
					TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.SingleScrapeStatus_ParserNotRunning));
				// The running and configured subscription counts go into one message, running
				// first.
				TSUtils.stdoutPrintln(new LocalizableString(
						ResourceKey.SingleScrapeStatus_SubscriptionsRunning,
						status.getSubscriptionsRunning(),
						status.getSubscriptionsConfigured()));
				TSUtils.stdoutPrintln(new LocalizableString(ResourceKey.SingleScrapeStatus_EstimatedInMemoryDiskSpace, status.getEstimatedInMemDiskSpace()));
				TSUtils.stdoutPrintln(new LocalizableString(ResourceKey.SingleScrapeStatus_ActualDiskSpace, status.getActualDiskSpace()));
				TSUtils.stdoutPrintln(new LocalizableString(ResourceKey.SingleScrapeStatus_PercentFull, status.getStagingStorePercentFull()));

				// A value of -1 leaves out the latency line. Any other value is converted from
				// milliseconds to whole seconds by integer division, so 2500 becomes 2.
				long latencyInMilliSeconds = status.getStagingStoreLatency();
				if (latencyInMilliSeconds != -1)
				{
					TSUtils.stdoutPrintln(new LocalizableString(ResourceKey.SingleScrapeStatus_Latency, latencyInMilliSeconds / 1000));				
				}
				// The oldest and newest bookmarks are printed whether or not the parser is
				// running.
				TSUtils.stdoutPrintln(new LocalizableString(ResourceKey.SingleScrapeStatus_OldestOperationBookmark, status.getOldestOperationBookmark()));
				TSUtils.stdoutPrintln(new LocalizableString(ResourceKey.SingleScrapeStatus_NewestOperationBookmark, status.getNewestOperationBookmark()));
			
				// The parser counters are printed only while the parser runs, which is the same
				// test that chose the running or not-running line above.
				if (status.isParserRunning())
				{
					TSUtils.stdoutPrintln(new LocalizableString(ResourceKey.SingleScrapeStatus_NumTotalUncommittedTxnDataBytes, status.getNumTotalUncommittedTxnDataBytes()));
					TSUtils.stdoutPrintln(new LocalizableString(ResourceKey.SingleScrapeStatus_NumTotalLogEntriesParsed, status.getNumTotalLogEntriesParsed()));
					TSUtils.stdoutPrintln(new LocalizableString(ResourceKey.SingleScrapeStatus_NumTotalTransactionsParsed, status.getNumTotalTransactionsParsed()));
					TSUtils.stdoutPrintln(new LocalizableString(ResourceKey.SingleScrapeStatus_NumTxnEndAndProgressLogRecsReceivedByParser, status.getNumTxnEndAndProgressLogRecsReceivedByParser()));
				} // endif parser running
			} // endif (!changeLogCorrupt)
		}
		else
		{
			TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.SingleScrapeStatus_SingleScrapeDisabled));
		}
		
		// The message is empty rather than null, since the report has already been written to
		// standard output.
		return new ReturnValues(0, "", null);
	}

	public static void main(String[] args) 
	{
		GetSingleScrapeStatus utility = new GetSingleScrapeStatus();
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}
	protected String getJavaCmdName() 
	{
		// The command name differs from the class name and is padded to 30 characters; the sample
		// below uses the same name.
		return "dmgetstagingstorestatus       ";
	}
	protected String getLegacyCmdName() 
	{
		// Both legacy methods throw AssertionError when called on this utility.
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
		// A single sample, which names only the instance.
		retSamples.add(new CommandSample(
				TSUtils.getLocalizedString(ResourceKey.GetSingleScrapeStatus_Sample_1),
				  "dmgetstagingstorestatus -I MYINSTANCE"
		));
		return retSamples;
	}
}
