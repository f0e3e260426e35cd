/*
 * Holds the shared option set and dispatch for the utilities that mark an external unload point on
 * one subscription, optionally limited to one table. specifyOptions registers a table option and a
 * required subscription option. performMessaging reads the parsed values, splits any qualified
 * table name into schema and table, and passes them to the subclass's markExternalUnloadPoint,
 * which sends the agent message and builds the result. With no table, schema and table are both
 * passed as empty strings.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.SourceSubscriptionTableMessagingTemplate;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.TSUtils;

import java.util.Map;

public abstract class MarkExternalUnloadPoint extends SourceSubscriptionTableMessagingTemplate implements EAMessagesConstants
{
	protected BaseUtility.AllOptions specifyOptions()
	{	
		String description =  TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_one_table_help);
		String[] defaultArgs = new String[0];
		CmdTagOptionWithArgs tableNames = new CmdTagOptionWithArgs("t", description, 1,2, "isDataListSpecified", true, 21, "tableNames", defaultArgs);
		CmdTagOptionSet tables = new CmdTagOptionSet("TBL", "*CHAR", "DMU1003");
		tables.addOption(tableNames);
		tables.setRequired(true);
		tables.getOptionGroup().setRequired(false);
		
		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();		
		allCmdTagOptions.addSet(tables);

		description =  TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_one_subscription_help);
		CmdTagOptionWithArgs subscriptionNames = new CmdTagOptionWithArgs("s", description,1,0, null, null,10, "subscriptionName",defaultArgs);
		CmdTagOptionSet subscriptions = new CmdTagOptionSet("SUB", "*CHAR", "DMU1001");
		subscriptions.addOption(subscriptionNames);
		subscriptions.setRequired(true);
		allCmdTagOptions.addSet(subscriptions);
		
		PositionalOption[] allPosOptions = new PositionalOption[0];
		return new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);		 
	}
	
	/**
	 * Subclasses send their own agent message here; an empty schemaName and tableName mean the
	 * call is not limited to a table.
	 */
	protected abstract ReturnValues markExternalUnloadPoint(String subscriptionName, String schemaName, String tableName, AgentMessager messager) throws AgentException;
	
	protected final ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException
	{
		String[] temp = (String[]) params.get("subscriptionName");
		// Only the first value of the subscription option is used.
		String subscriptionName = temp[0];
		
		String[] fullTableNames = (String[]) params.get("tableNames");
		ReturnValues retValues;
		// A null entry for tableNames takes the else branch, so the mark applies to the
		// subscription alone.
		if (fullTableNames != null)
		{
			String fullTableName = fullTableNames[0];
			// The split is at the last dot: "A.B.C" gives schema "A.B" and table "C"; "ORDERS"
			// gives pos -1, schema "" and table "ORDERS".
			int pos = fullTableName.lastIndexOf(".");
			String tableSchema = pos < 0 ? "" : fullTableName.substring(0, pos);
			String tableName = fullTableName.substring(pos+1);
	
			retValues = markExternalUnloadPoint(subscriptionName, tableSchema, tableName, messager);
		}
		else
		{
			String empty = "";
			retValues = markExternalUnloadPoint(subscriptionName, empty, empty, messager);
		}

		return retValues;
	}
}
