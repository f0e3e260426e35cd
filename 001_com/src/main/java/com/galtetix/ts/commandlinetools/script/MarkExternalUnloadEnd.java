package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.eamessage.generated.MsgMarkExternalUnloadEnd;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends MsgMarkExternalUnloadEnd for one subscription and, optionally, one table. Option parsing
 * and the splitting of the table name are inherited from MarkExternalUnloadPoint.
 */
public class MarkExternalUnloadEnd extends MarkExternalUnloadPoint implements EAMessagesConstants
{
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.MarkExternalUnloadEnd_Header, new Object[]{TransformationServerProduct.getProductName()});
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmmarkexternalunloadend_Description, new Object[]{TransformationServerProduct.getProductName()});
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, new Object[]{TransformationServerProduct.getProductName()});

	/**
	 *  Sends the MarkExternalUnloadEnd message to the AgentServer
	 * @param subscriptionName the name of the subscription
	 * @param schemaName the name of the schema, or empty string if no schema is required
	 * @param tableName the name of the table, or empty String if no table is required
	 * @param messager the agent messager object
	 * @return return value containing the success or failure information for this command invocation
	 * @throws AgentException
	 */		
	protected ReturnValues markExternalUnloadPoint(String subscriptionName, String schemaName, String tableName, AgentMessager messager) throws AgentException
	{
		AgentClientSession session = messager.getSession();		
		MsgMarkExternalUnloadEnd message = new MsgMarkExternalUnloadEnd();
	
		MsgMarkExternalUnloadEnd.Request request = message.getRequest();
		request.setTgtName(subscriptionName);
		// The schema goes into the request's path field. When -t was omitted, both schema and
		// table arrive as empty strings, not null.
		request.setPath(schemaName);
		request.setTableName(tableName);
		
		session.sendRequest(message);
		session.readResponse(message);
				
		ReturnValues retValues; 
		// Status 0 gives return code 0 with a localized success message. Any other status gives -3
		// with the first status info entry as the message text.
		if (message.getResponse().getStatus() == 0)
		{
			retValues = new ReturnValues(0, TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_mark_external_unload_stop_successful), null);
		}
		else
		{
			retValues = new ReturnValues(-3, 
					message.getResponse().getStatusInfo().get(0), null);
		}			
		
		return retValues;
	}

	/**
	 * Main entry point 
	 */
	public static void main(String[] args)
	{
		MarkExternalUnloadEnd utility = new MarkExternalUnloadEnd();
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}		
	
	/**
	 * Returns the legacy command for FrmWrk utilities
	 */
	protected String getLegacyCmdName()
	{
		return "";
	}
	
	/**
	 * Returns the java equivalent of the new command
	 */
	protected String getJavaCmdName()
	{
		// Padded with blanks to 30 characters, the same width as the other utilities' Java command
		// names.
		return "dmmarkexternalunloadend       ";
	}
	
	/**
	 * Returns the legacy command's prompt msg id
	 */
	protected String getLegacyCmdPromptMsgId()
	{
		return "";
	}
	
	/**
	 * Returns the CMD invocation mode
	 */
	protected char getLegacyInvocationMode()
	{
		return 'R';
	}
	
	/**
	 * Returns whether the command has an instance or not
	 */
	protected char getLegacyInstanceIndicator()
	{
		return 'N';
	}
	
	/**
	 * Returns the utility header
	 */
	protected String getUtilityHeader()
	{
		return DISPLAY_HEADER;
	}
	
	/**
	 * Returns the utility description
	 */
	protected String getDescription()
	{
		return DESCRIPTION;
	}
			
	/**
	 * Returns the applies To text
	 */
	protected String getAppliesTo()
	{
		return APPLIES_TO;
	}
	
	/**
	 * Returns the samples
	 */
	protected List<CommandSample> getSamples()
	{
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();		
		// The table is given qualified as schema.table; the base class splits it at the last dot.
		samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.MarkExternalUnloadStop_Sample_1), "dmmarkexternalunloadend -I myinstance -t schema.table"));
		return samples;		
	}
}
