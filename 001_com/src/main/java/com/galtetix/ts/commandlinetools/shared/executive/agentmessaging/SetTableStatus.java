/*
 * Changes the replication status of tables in one subscription by messaging the agent.
 * specifyOptions and specifyMoreOptions declare the options: a required table set (named tables or
 * all), a required subscription set, and a choice of refresh modes unless the status given at
 * construction is idle. performMessaging reads the subscription and any refresh choice into
 * fields, then builds a list of schema and table pairs from the command line or from the agent. It
 * sends one set-status request per table through createMessage and folds the replies into one
 * combined message and exit code.
 */
package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.common.eamessage.generated.MsgGetSubTablenames;
import com.galtetix.common.eamessage.generated.MsgGetSubUsers;
import com.galtetix.common.eamessage.generated.MsgSetReplicationStatus;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.script.as400.Constants;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class SetTableStatus extends SourceSubscriptionTableMessagingTemplate implements EAMessagesConstants{

	/**
	 * Filled by processParams before any message is built; createMessage copies it into every
	 * request.
	 */
	private String subscriptionName;
	/**
	 * Set by the constructor and possibly replaced by processAdditionalParams from the refresh
	 * option; specifyOptions also reads it to decide whether the refresh modes are offered.
	 */
	private TableReplicationStatus status;
	
	/**
	 * Holds one schema and table pair; toString gives schema.table, which processResults uses as
	 * the name in each result line.
	 */
	private static class TableName {
		
		public String schema;
		public String table;
		
		public TableName() {
			
		}
		
		public TableName(String schema, String table) {
			this.schema = schema;
			this.table = table;
		}
		
		@Override
		public String toString() {
			return schema + "." + table;
		}
	}
	
	@Override
	protected BaseUtility.AllOptions specifyOptions() {
		
		String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_list_of_tables_help);
		String[] defaultArgs0 = new String[]{};	        
		// -t stores the table names under "tableNames" and sets isDataListSpecified to true, so
		// performMessaging uses these names instead of asking the agent.
		CmdTagOptionWithArgs tableNames = new CmdTagOptionWithArgs(
				"t", description,
				-1, 2,
				"isDataListSpecified", true,
				21, "tableNames", defaultArgs0);

		description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_all_tables_help);
		// -A sets isDataListSpecified to false, which makes performMessaging fetch every table of
		// the subscription from the agent.
		CmdTagOptionWithNoArgs allTables = new CmdTagOptionWithNoArgs(
				"A", description, "isDataListSpecified", false, "*ALL                 ");

		
		CmdTagOptionSet fixupRefresh = null;
		// Refresh modes are offered only when the target status is not idle; without them no
		// fixupRefresh key reaches processAdditionalParams and status stays as constructed.
		if(status != TableReplicationStatus.TABLE_REPL_STATUS_IDLE) {
			description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_fixup_refresh);
			// For each mode, the third and fourth arguments are the key and value that
			// processAdditionalParams matches to pick the status.
			CmdTagOptionWithNoArgs fixup_refresh = new CmdTagOptionWithNoArgs("dr", description,  "fixupRefresh", "fixupRefreshVal", "*REFRESH  ");

			description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_fixup_refresh_with_log); 
			CmdTagOptionWithNoArgs fixup_refresh_with_log = new CmdTagOptionWithNoArgs("dw", description, "fixupRefresh", "fixupRefreshWithLogVal", "*REFRESH  ");

			description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_fixup_refresh_log_only);
			CmdTagOptionWithNoArgs fixup_refresh_log_only = new CmdTagOptionWithNoArgs("dl", description, "fixupRefresh", "fixupRefreshLogOnlyVal", "*REFRESH  ");

			fixupRefresh = new
				CmdTagOptionSet("MOD", "*CHAR",
					Constants.COMMAND_PROMPT_KEYS.REPLICATION_METHOD);
					fixupRefresh.addOption(fixup_refresh_with_log);
					fixupRefresh.addOption(fixup_refresh_log_only);
					fixupRefresh.addOption(fixup_refresh);
		}
		
		CmdTagOptionSet tables = new CmdTagOptionSet("TBL", "*CHAR", Constants.COMMAND_PROMPT_KEYS.TABLE_NAME);
		tables.addOption(tableNames);
		tables.addOption(allTables);
		// Required, so one of -t or -A must be given.
		tables.setRequired(true);

		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
		
		if(status != TableReplicationStatus.TABLE_REPL_STATUS_IDLE && fixupRefresh != null)
			allCmdTagOptions.addSet(fixupRefresh);
		allCmdTagOptions.addSet(tables);
			
		PositionalOption[] allPosOptions = new PositionalOption[0];
		BaseUtility.AllOptions allOptions = new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
			
		// Appends the required subscription set after the refresh and table sets.
		allOptions = specifyMoreOptions(allOptions);
		return allOptions;		
	}

	/**
	 * Relies on -t having stored a String array under "tableNames"; an empty array yields an empty
	 * list.
	 */
	private ArrayList<TableName> getDataListFromParams(Map params) {
		ArrayList<TableName> tableNames = new ArrayList<TableName>();
		String[] fullTableNames = (String[]) 
			 params.get("tableNames");
		for (int i = 0; i < fullTableNames.length; ++i) {
			TableName tableNameInfo = parseTableName(fullTableNames[i]);
			tableNames.add(tableNameInfo);
		}
		return tableNames;
	}
	
	/**
	 * Splits at the last dot, so "A.B.T" gives schema "A.B" and table "T". A name with no dot
	 * gives an empty schema and the whole name as the table, and the agent reply reports it.
	 */
	private TableName parseTableName(String fullTableName) {
		
		int pos = fullTableName.lastIndexOf(".");
		
		TableName tableName = new TableName();
		tableName.schema = pos < 0 ? "" : fullTableName.substring(0, pos);
		tableName.table = fullTableName.substring(pos + 1);
		return tableName;
	}

	/**
	 * Sends one MsgSetReplicationStatus per table in list order and keeps going after a failure,
	 * so the returned list has one entry per table in the same order. A failed reply becomes code
	 * -3 carrying the first status info text.
	 */
	private ArrayList performMainTask(ArrayList dataList, AgentMessager messager) throws AgentException {
		AgentClientSession session = messager.getSession();

		Enumeration enumeration = Collections.enumeration(dataList);
		ArrayList allRetValues = new ArrayList();
		while (enumeration.hasMoreElements()) {
			Object dataElement = enumeration.nextElement();
			MsgSetReplicationStatus message = createMessage(dataElement);
			session.sendRequest(message);
			// readResponse fills the reply into the same message object, which is inspected next.
			session.readResponse(message);
			ReturnValues retValues;
			if (message.getResponse().getStatus() == 0) {
				retValues = new ReturnValues(0, null, null);
			}	
			else {
				retValues = new ReturnValues(-3,
						message.getResponse().getStatusInfo().get(0),
						null);
			}
			allRetValues.add(retValues);
		}
			
		return allRetValues;
	}
	
	/**
	 * Walks results and tables in step, so both lists must share order and length. Any failed
	 * table sets the exit code to -3 while every table is still reported; for example, two tables
	 * where the second fails give one success line, one error line and exit code -3.
	 */
	private ReturnValues processResults(ArrayList allReturnValues, ArrayList dataList) {
			
		StringBuilder messages = new StringBuilder();
		int exitCode = 0;
		Enumeration enumResults = Collections.enumeration(allReturnValues);
		Enumeration enumData = Collections.enumeration(dataList);

		while (enumResults.hasMoreElements()) {
			ReturnValues result = (ReturnValues)enumResults.nextElement();
			String dataAsString = enumData.nextElement().toString();
			if (0 != result.returnCode) {
				String tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_ts_engine_error, new Object[] {dataAsString, TransformationServerProduct.getProductName()});
				messages.append(tempMsg);
				tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_internal_msg_error,
					new String[] { result.textMessages });
				messages.append(" " + tempMsg + "\n");
				exitCode = -3;
			} else {
				String tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_send_command_successful, new String[] {dataAsString});
				messages.append(tempMsg + "\n");
			}
		}
		return new ReturnValues(exitCode, messages.toString(),
				null);
	}

/**
 * processParams must run first so subscriptionName and status are set before the table list is
 * fetched or messages are built. An agent failure while listing tables returns at once and no
 * status is set.
 */
@Override
	final protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
		ArrayList dataList = null;

		processParams(params);

		if ((Boolean)params.get("isDataListSpecified")) {
			dataList = getDataListFromParams(params);
		}
		else {
			ReturnValues retValues = getDataListFromAgent(messager);
			if(0 != retValues.returnCode)
				return retValues;
			dataList = (ArrayList)retValues.data;
		}
		
		ArrayList allRetValues = performMainTask(dataList, messager);
		
		return processResults(allRetValues, dataList);
	}
	
	private BaseUtility.AllOptions specifyMoreOptions (BaseUtility.AllOptions allOptions) {
		
		String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_list_of_subscriptions_help);
		String[] defaultArgs0 = new String[]{};
		// -s carries the subscription name under "subscriptionName"; processParams uses only its
		// first value.
		CmdTagOptionWithArgs subscriptionNames = new CmdTagOptionWithArgs(
				"s", description,
				-1, 0,
				null, null,
				10, "subscriptionName", defaultArgs0);

		CmdTagOptionSet subscriptions = new CmdTagOptionSet("SUB", 
		"*CHAR", Constants.COMMAND_PROMPT_KEYS.SUBSCRIPTION_NAME);
		subscriptions.addOption(subscriptionNames);		
		subscriptions.setRequired(true);
		allOptions.allCmdTagOptions.addSet(subscriptions);
		
		// addMoreOptions returns its input unchanged.
		allOptions = addMoreOptions(allOptions);
		
		return allOptions;
	}
	
	private void processParams(Map params) {
		String[] temp = (String[])params.get("subscriptionName");
		subscriptionName = temp[0];
		processAdditionalParams(params);
	}
	

	/**
	 * Asks the agent for the schemas of the subscription, then for the tables of each schema,
	 * collecting schema and table pairs. The first failing table query stops the loop, and its -3
	 * result is returned. With no schemas the loop never runs, so the result is code 0 with an
	 * empty list, no status message is sent and the exit code is 0.
	 */
	private ReturnValues getDataListFromAgent(AgentMessager messager) throws AgentException {
		// messaging
		AgentClientSession session = messager.getSession();
		MsgGetSubUsers message = new MsgGetSubUsers();
		message.getRequest().setTargetName(subscriptionName);
		session.sendRequest(message);
		session.readResponse(message);
		ReturnValues retValues;
		if (message.getResponse().getStatus() == 0) {
			retValues = new ReturnValues(0, null,
					message.getResponse().getItemNames());
		}	
		else {
			retValues = new ReturnValues(-3,
					message.getResponse().getStatusInfo().get(0),
					null);
		}
		
		if(0 != retValues.returnCode)
			return retValues;
		
		// The item names of the first reply are used as the schema names passed to each table
		// query.
		ArrayList<String> schemaData = (ArrayList<String>)retValues.data;

		Enumeration<String> enumSchemas = Collections.enumeration(schemaData);
		boolean getTablesFailed = false;
		ArrayList tableNames = new ArrayList();
		while(enumSchemas.hasMoreElements() && false == getTablesFailed) {
			String schema = enumSchemas.nextElement();

			MsgGetSubTablenames getTablesMsg = new MsgGetSubTablenames();
			getTablesMsg.getRequest().setTargetName(subscriptionName);
			getTablesMsg.getRequest().setUserName(schema);
		
			session.sendRequest(getTablesMsg);
			session.readResponse(getTablesMsg);
		
			if (getTablesMsg.getResponse().getStatus() == 0) {
				retValues = new ReturnValues(0, null,
					getTablesMsg.getResponse().getItemNames());
			}	
			else {
				retValues = new ReturnValues(-3,
					getTablesMsg.getResponse().getStatusInfo().get(0),
					null);
			}
		
			if(0 == retValues.returnCode) {
				ArrayList<String> tableData = (ArrayList<String>)retValues.data;
				Enumeration<String> enumTables = Collections.enumeration(tableData);
				while(enumTables.hasMoreElements()) {
					String table = enumTables.nextElement();
					tableNames.add(new TableName(schema, table));
				}
			}
			else {
				getTablesFailed = true;
			}
		}
		
		// On success retValues is the last code 0 reply, so only its data is replaced by the
		// collected pairs.
		if(false == getTablesFailed)
			retValues.data = tableNames;
		
		return retValues;
	}
	

	//----------------------------------------------
	// protected

	protected SetTableStatus () {
		
	}

	public SetTableStatus(TableReplicationStatus status) {
		this.status = status;
	}
	private BaseUtility.AllOptions addMoreOptions(BaseUtility.AllOptions allOptions) {
		return allOptions;
	}
	
	private void processAdditionalParams(Map params) {
		// Without a fixupRefresh key, or with an unmatched value, status keeps its constructed
		// value.
		if (params.containsKey("fixupRefresh")) {
			String refVal = (String) params.get("fixupRefresh");	
			if (refVal.equals("fixupRefreshVal"))
				status = TableReplicationStatus.TABLE_REPL_STATUS_FIXUP_REFRESH;
			else if (refVal.equals("fixupRefreshWithLogVal"))
				status = TableReplicationStatus.TABLE_REPL_STATUS_FIXUP_REFRESH_WITH_LOG;
			else if (refVal.equals("fixupRefreshLogOnlyVal"))
				status = TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_ONLY_LOG;
		}
	}

	/**
	 * Expects a TableName from the data list; the schema goes in the path field and the numeric
	 * status comes from status.getValue().
	 */
	private MsgSetReplicationStatus createMessage(Object tableData) {
		TableName tableName = (TableName)tableData;
		MsgSetReplicationStatus message = new MsgSetReplicationStatus();
		MsgSetReplicationStatus.Request request = message.getRequest();

		request.setTgtName(subscriptionName);
		request.setPath(tableName.schema);
		request.setTableName(tableName.table);	
		request.setStatus(status.getValue());

		return message;
	}

	//--------------------------------  PURE VIRTUAL METHODS ------------------------------------
	// these methods must be overridden by the subclasses
	// 
	@Override
	protected String getLegacyCmdName () {
		// This class's version throws AssertionError, and so does each method below it, so a
		// concrete subclass must override all of them.
		throw new AssertionError ("The child classes should implement this method");
	}
//----------------------------------------------------

	@Override
	protected String getJavaCmdName() {
		throw new AssertionError ("The child classes should implement this method");
	}
//----------------------------------------------------

	@Override
	protected String getLegacyCmdPromptMsgId() {
		throw new AssertionError ("The child classes should implement this method");
	}
//----------------------------------------------------

	@Override
	protected char getLegacyInvocationMode() {
		throw new AssertionError ("The child classes should implement this method");
	}

	//----------------------------------------------------
	@Override
	protected char getLegacyInstanceIndicator() {
		throw new AssertionError ("The child classes should implement this method");
	}
	
	//----------------------------------------------------

	@Override
	protected String getUtilityHeader () {
		throw new AssertionError ("The child classes should implement this method");
	}

//----------------------------------------------------

	@Override
	protected String getDescription() {
		throw new AssertionError ("The child classes should implement this method");
	}

//----------------------------------------------------

	@Override
	protected String getAppliesTo () {
		throw new AssertionError ("The child classes should implement this method");
	}
//----------------------------------------------------

	@Override
	protected List<CommandSample>  getSamples() {
		throw new AssertionError ("The child classes should implement this method");
	}

}
