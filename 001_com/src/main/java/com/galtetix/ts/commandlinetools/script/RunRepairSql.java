/*
 * Runs a repair SQL request for one table on the agent. specifyOptions defines two required tagged
 * options, -s for the schema and -t for the table name, stored under "schema" and "tableName".
 * performMessaging copies those values into a MsgRunRepairSql request, sends it on the agent
 * session and reads the reply. On success it returns the SQL the agent reports inside a localized
 * message; on failure it throws AgentException with the agent's error text. main runs the command
 * through entryPoint and exits with the code that returns.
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
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgRunRepairSql;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RunRepairSql extends AgentMessagingBase implements ArgFormatConstants {
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.RunRepairSql_Header,
	        new Object[] { TransformationServerProduct.getProductName() });

	private static final String DESCRIPTION = TSUtils
	    .getLocalizedString(ResourceKey.dmrunrepairsql_Description,
	        new Object[] { TransformationServerProduct.getProductName() });

	private static final String APPLIES_TO = TSUtils.getLocalizedString(
			ResourceKey.Target_DataStore,
			new Object[] { TransformationServerProduct.getProductName() });

	public RunRepairSql() {
		super();
	}

	@Override
	protected BaseUtility.AllOptions specifyOptions() {

		String[] defaultArgs = new String[] { };
		
		// schema
		CmdTagOptionWithArgs schemaArg = new CmdTagOptionWithArgs("s",
		    TSUtils.getLocalizedString(ResourceKey.ViewRepairSql_schema_help), 1, 0, null, null, 10,
		    "schema", defaultArgs);
		
		// Marking the set required makes the parser insist on -s before performMessaging runs.
		CmdTagOptionSet schemaSet = new CmdTagOptionSet("SCM", "*CHAR", "DMU1034");
		schemaSet.addOption(schemaArg);
		schemaSet.setRequired(true);

		// table name
		CmdTagOptionWithArgs tableArg = new CmdTagOptionWithArgs("t",
		    TSUtils.getLocalizedString(ResourceKey.ViewRepairSql_table_help), 1, 0, null, null, 10,
		    "tableName", defaultArgs);

		CmdTagOptionSet tableSet = new CmdTagOptionSet("TBL", "*CHAR", "DMU1035");
		tableSet.addOption(tableArg);
		tableSet.setRequired(true);
				
		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
		allCmdTagOptions.addSet(schemaSet);
		allCmdTagOptions.addSet(tableSet);

		// No positional arguments, so schema and table come only from -s and -t.
		PositionalOption[] allPosOptions = new PositionalOption[] { };

		return new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
	}

	public static void main(String[] args) {
		RunRepairSql utility = new RunRepairSql();
		int exitCode = utility.entryPoint(args);
		// The process exit status is the code entryPoint returns, so scripts can test the
		// command's outcome.
		System.exit(exitCode);
	}

	@Override
	protected String getLegacyCmdName() {
		return "RUNCDCRSQL";
	}

	@Override
	protected String getJavaCmdName() {
		return "dmrunrepairsql                ";
	}

	@Override
	protected String getLegacyCmdPromptMsgId() {
		return "DMU1232";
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
	protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
		MsgRunRepairSql.Request requestContent = new MsgRunRepairSql.Request();
		String schema = null;
		if (params.containsKey("schema")) {
			// Only the first element is used; for example, -s MYSCHEMA yields "MYSCHEMA", and a
			// missing key leaves schema null in the request.
			schema = ((String[])params.get("schema"))[0];
		}
		requestContent.setSchema(schema);

		String tableName = null;
		if (params.containsKey("tableName")) {
			tableName = ((String[])params.get("tableName"))[0];
		}
		requestContent.setTableName(tableName);

		AgentClientSession agentConnection = messager.getSession();
		// Request and reply share one session and are read in order, so the cast below relies on
		// the next reply answering this request.
		agentConnection.sendCustomRequest(requestContent);
		MsgRunRepairSql.Response replyContent = (MsgRunRepairSql.Response)agentConnection.readCustomResponse();

		if (!replyContent.isSuccess()) {
			// The agent's error text is wrapped under ResourceKey.StringKey and thrown, so a
			// failure leaves this method as an exception rather than as a ReturnValues.
			throw new AgentException(new LocalizableString(ResourceKey.StringKey, replyContent.getErrorMessage()));
		}

		String sql = replyContent.getRefreshLoaderRecoverSql();
		// Status 0 with an empty second field; the text for the user goes in textMessages, where
		// the returned SQL is placed into the RunRepairSql_successful message.
		ReturnValues retValues = new ReturnValues(0,"", null);
		retValues.textMessages = TSUtils.getLocalizedString(ResourceKey.RunRepairSql_successful,
		    new Object[] {sql});
		
		return retValues;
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
		samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.RunRepairSql_Sample_1),
		    "dmrunrepairsql -I MYINSTANCE -s MYSUB -t MYTAB"));
		return samples;
	}
}
