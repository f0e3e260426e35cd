package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.common.eamessage.generated.MsgGetSubTablenames;
import com.galtetix.common.eamessage.generated.MsgGetSubUsers;
import com.galtetix.common.eamessage.generated.MsgGetTargetTables;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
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

/**
 * Base class for Agent Messaging utilities that set attributes in each supplied table.
 */
public abstract class SetSourceSubscriptionTable extends SourceSubscriptionTableMessagingTemplate implements EAMessagesConstants
{
	/**
	 * Class to hold information that uniquely identifies a table (the schema and table name).
	 */
	protected static class TableName
	{
		public String schema;
		public String table;
		
		public TableName()
		{
		}
		
		public TableName(String s, String t)
		{
			schema = s;
			table = t;
		}
		
		public String toString()
		{
			return schema + "." + table;
		}
	}
	
	public static enum TableCapturePointStatus
    {
        TABLE_DOES_NOT_EXIST(0),
        TABLE_FLAGGED_AS_REFRESH(1),
        ACTIVE_STATUS(2),
        NON_ACTIVE_STATUS(3);

        private final byte value;
        
         TableCapturePointStatus(int v)
        {
            this.value = ( byte ) v;
        }
        
         public byte getValue()
		 {
		 	return value;
		 }
        
         // Maps a database status value to the corresponding table status.
         public static TableCapturePointStatus getTableReplicationStatus(byte value)
        {
        	switch (value)
        	{
        	case 0:
        		return TABLE_DOES_NOT_EXIST;
        	case 1:
        		return TABLE_FLAGGED_AS_REFRESH;
        	case 2:
        		return ACTIVE_STATUS;
        	// Database value 7, not 3, means non-active. getValue() returns 3, so it does not give
        	// back the database value for this status.
        	case 7:
        		return NON_ACTIVE_STATUS;
        	default:
        		// Any value other than 0, 1, 2 or 7 throws.
        		throw new NecessityException(value);
        	}
        }
    }


	/**
	 * Specifies the table options. Subclasses add more command line options
	 * through addMoreOptions().
	 */
	protected AllOptions specifyOptions()
	{
		final String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_list_of_tables_help);
		final String[] DEFAULT_TABLE_NAMES = new String[] {};
		// Both this option and "A" write the "isDataListSpecified" key: true when names are
		// listed, false for all tables. performMessaging reads it to choose between the given
		// names and every table the agent reports.
		CmdTagOptionWithArgs tableNames =
				new CmdTagOptionWithArgs("t", description, -1, 2,
									"isDataListSpecified", true, 21
									,"tableNames",DEFAULT_TABLE_NAMES);
		
		final String description1 = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_all_tables_help);
		CmdTagOptionWithNoArgs allTables =
			new CmdTagOptionWithNoArgs("A", description1, "isDataListSpecified", false,"*ALL                 ");
		
		CmdTagOptionSet tables = new CmdTagOptionSet("TBL", "*CHAR", "DMU1003");
		
		tables.addOption(tableNames);
		tables.addOption(allTables);
		// Either the table list or "A" must be given.
		tables.setRequired(true);

		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();

		allCmdTagOptions.addSet(tables);
		
		PositionalOption[] allPosOptions = new PositionalOption[0];
		
		AllOptions allOptions = new AllOptions(allCmdTagOptions, allPosOptions);
		
		allOptions = specifyMoreOptions(allOptions);
		
		return allOptions;
	}

	/**
	 * Returns the requested names that match a table the agent reports for the subscription,
	 * parsed into TableName objects. Matching is exact on the trimmed "schema.table" string from
	 * TableName.toString(). Requested order and duplicates are kept.
	 */
	protected ArrayList getDataListFromParams(Map params, String subscriptionName, AgentMessager messager)  throws AgentException
	{
		ArrayList tableNamesFromAgent = new ArrayList();
		List tableNamesFromAgentString = new ArrayList();
		
		ReturnValues retValues = getDataListFromAgent(messager,subscriptionName);
		tableNamesFromAgent = (ArrayList)retValues.data;
			

		for (Object object : tableNamesFromAgent)
		{
			String objName = object!=null?object.toString().trim():null;				
			tableNamesFromAgentString.add(objName);
		}
		

		ArrayList tableNames = new ArrayList();

		List fullTableNamesList = new ArrayList();
		String[] str = (String[]) params.get("tableNames");
		for (String s : str)
		{
			// On Oracle an unquoted name is upper-cased before matching. A name containing a
			// double quote keeps its case.
			if(TransformationServerProduct.isOracle() && s.contains("\"") == false )
				fullTableNamesList.add(s.toUpperCase().trim());
			else
				fullTableNamesList.add(s.trim());
		}
		
		for(int i=0;i<tableNamesFromAgentString.size();i++)
		{
			int k =0;
			while (k<fullTableNamesList.size())
			{
				if(fullTableNamesList.get(k) != null)
				{
					if ((!tableNamesFromAgentString.contains(fullTableNamesList.get(k)))  && (! tableNamesFromAgentString.get(i).equals(fullTableNamesList.get(k)))){
							//  the table is not known to the agent,
							//  remove that table from the list
						    fullTableNamesList.remove(k);
						    // Step back so that k++ revisits slot k, which now holds the name that
						    // followed the removed one.
						    k--;
					}
				}
				k++;		
			}
		}
		int i=0;
		while(i<fullTableNamesList.size())
		{
			TableName tableNameInfo = parseTableName((String) fullTableNamesList.get(i));
			tableNames.add(tableNameInfo);
			i++;
		}
		
		
		return tableNames;
	}
		

	
	/**
	 * Break the supplied table name into it's component schema and table pieces.
	 */
	protected TableName parseTableName(String fullTableName)
	{
        // Splits at the last dot, so "A.B.T" gives schema "A.B" and table "T". A name without a
        // dot gives an empty schema and the whole name as the table.
        int pos = fullTableName.lastIndexOf(".");
        TableName tableName = new TableName();
        tableName.schema = pos < 0 ? "" : fullTableName.substring(0, pos);
        tableName.table = fullTableName.substring(pos + 1);
        
		return tableName;
	}
	
	protected String[] subList = null;

	private static final String GET_SCHEMAS_REPLY_MSG_FIELD =
		"tgtNames";
	
	private static final String
		GET_TABLES_REPLY_MSG_FIELD =
			"tgtNames",
		GET_TABLE_INFO_REPLY_MSG_FIELD =
			"tablesInfo";
	

	
	/**
	 * Build one message per processed item from the collected results.
	 * 
	 * @param allReturnValues    ReturnValues objects, one per item.
	 * @param dataList           the items the results belong to.
	 * @return                   ReturnValue object.
	 */
	protected ReturnValues processResults(ArrayList allReturnValues, ArrayList dataList)
	{
		StringBuilder messages = new StringBuilder();
        int exitCode = 0;

		// Results and items are paired by position. If dataList runs out first, nextElement throws
		// NoSuchElementException; items beyond the last result are ignored.
		Enumeration enumResults = Collections.enumeration(allReturnValues);
		Enumeration enumData = Collections.enumeration(dataList);

		while (enumResults.hasMoreElements())
		{
			ReturnValues result = (ReturnValues) enumResults.nextElement();
			String dataAsString = enumData.nextElement().toString();

			if (0 != result.returnCode)
			{
                String tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_ts_engine_error,
                		new Object[]{dataAsString, TransformationServerProduct.getProductName()});
                messages.append(tempMsg);
	        	tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_internal_msg_error, new String[]{result.textMessages});
	        	messages.append(" " + tempMsg + "\n");
                // One failure makes the whole run exit with -3, but every item still gets its own
                // message.
                exitCode = -3;
			}
			else
			{
                String tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_send_command_successful,new String[]{dataAsString});
                messages.append(tempMsg + "\n");
            }
		}
		return new ReturnValues(exitCode, messages.toString(), null);
	}
	
	/**
	 * All subscriptions are looked up before any table is modified, so a failure in the first loop
	 * leaves every subscription untouched. A lookup failure in the second loop returns after
	 * earlier subscriptions were already processed.
	 */
	protected final ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException
	{
		ReturnValues retValues;
		ArrayList dataList = null;
		ArrayList allRetValues = null;
		ArrayList allDataList = new ArrayList(); 
		ArrayList allDataRetValues = new ArrayList();
		
		processParams(params);
		
		// validating all the subscriptions first 
		for (int i = 0; i < subList.length; i++)
		{
			retValues = getDataListFromAgent(messager, subList[i]);
			if (0 != retValues.returnCode)
	        {
	            return retValues;
	        }
		}
		
		for (int i = 0; i < subList.length; i++)
		{
	        // Unboxed here, so a missing key throws NullPointerException.
	        if ((Boolean) params.get("isDataListSpecified"))
	        {
	            dataList = getDataListFromParams(params, subList[i], messager);
	            allDataList.addAll(dataList);
	        }
	        else
	        {
	        	retValues = getDataListFromAgent(messager, subList[i]);
	        	if (0 != retValues.returnCode)
	            {
	                return retValues;
	            }
	        	dataList = (ArrayList) retValues.data;
				allDataList.addAll(dataList);
			}
	        // Results are appended per subscription in the same order as allDataList, so
	        // processResults can pair them by position.
	        allRetValues = performMainTask(dataList, messager, subList[i].toString());
	        allDataRetValues.addAll(allRetValues);
		}
			retValues = processResults(allDataRetValues, allDataList);
		return retValues;
	}

	/**
	 * Subclasses implement this method to add more command line
	 * options to the command line.
	 * 
	 * @param allOptions the existing specification of valid command line options
	 * @return the new specification of valid options
	 */
	protected abstract AllOptions addMoreOptions(AllOptions allOptions);

	/**
	 * @param allOptions the existing specification of valid command line options
	 * @return the new specification of valid options
	 */
	protected AllOptions specifyMoreOptions(AllOptions allOptions)
	{
		final String SUBSCRIPTION_NAME_FLAG = "subscriptionName";
		final String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_list_of_subscriptions_help);
		final String[] DEFAULT_SUBSCRIPTION_NAMES = new String[] {};
		CmdTagOptionWithArgs subNames =
				new CmdTagOptionWithArgs("s", description, -1, 0,
									null, null, 10
									,SUBSCRIPTION_NAME_FLAG,DEFAULT_SUBSCRIPTION_NAMES);
	
		CmdTagOptionSet subs;
		subs = new CmdTagOptionSet("SUB", "*CHAR", "DMU1001" );
		subs.addOption(subNames);
		subs.setRequired(true);
		allOptions.allCmdTagOptions.addSet(subs);
		allOptions = addMoreOptions(allOptions);
		return allOptions;
	}

	/**
	 * Reads the subscription names and lets subclasses read
	 * additional parameter values.
	 */
	protected void processParams(Map params)
	{
		// subList stays null until this runs; performMessaging calls it before using subList.
		subList = (String[])params.get("subscriptionName");
		processAdditionalParams(params);
	}
	
	/**
	 * Implement this method to interpret additional parameters.
	 */
	protected abstract void processAdditionalParams(Map params);
	

	/**
	 * Use the messaging command to get the users of the subscription, then the tables
	 * of each user. Deal with error codes.
	 * 
	 * @return ReturnValue object.
	 */
	protected ReturnValues getDataListFromAgent(AgentMessager messager, String subscriptionName) throws AgentException
	{
		ReturnValues retValues;
		AgentClientSession session = messager.getSession();
		MsgGetSubUsers message = new MsgGetSubUsers();
		message.getRequest().setTargetName(subscriptionName);
		session.sendRequest(message);
		session.readResponse(message);
		// Status 0 is success. Otherwise the return code is -3, with the first status info entry
		// as the text.
		if(message.getResponse().getStatus() == 0){
			retValues = new ReturnValues(0, null, message.getResponse().getItemNames());
		}else{
			retValues = new ReturnValues(-3, 
				(String)message.getResponse().getStatusInfo().get(0), null);
		}
		if (0 == retValues.returnCode)
		{
			ArrayList schemaData = (ArrayList) retValues.data;

			boolean getTablesFailed = false;
			
			Enumeration enumSchemas = Collections.enumeration(schemaData);
			
			ArrayList tableNames = new ArrayList();
			
			while (enumSchemas.hasMoreElements() && false == getTablesFailed)
			{
				// Get the list of tables in the schema.
				String schema = (String) enumSchemas.nextElement();
				MsgGetSubTablenames getTablesMsg = new MsgGetSubTablenames();
				getTablesMsg.getRequest().setTargetName(subscriptionName);
				getTablesMsg.getRequest().setUserName(schema);
				session.sendRequest(getTablesMsg);
				session.readResponse(getTablesMsg);
				if(getTablesMsg.getResponse().getStatus() == 0){
						retValues = new ReturnValues(0, null, getTablesMsg.getResponse().getItemNames());
				}else{
						retValues = new ReturnValues(-3, 
							(String)getTablesMsg.getResponse().getStatusInfo().get(0), null);
			    }
				if (0 == retValues.returnCode)
				{
					ArrayList tableData = (ArrayList) retValues.data;
					Enumeration enumTables = Collections.enumeration(tableData);
					while (enumTables.hasMoreElements())
					{
						String table = (String) enumTables.nextElement();
						tableNames.add(new TableName(schema, table));
					}
				}
				else
				{
					getTablesFailed = true;
				}
			}
			if (false == getTablesFailed)
			{
				// On success the user list in data is replaced by a TableName list covering every
				// user's tables. An empty user list gives an empty table list. On a table lookup
				// failure the loop stops, and the failed ReturnValues with null data is returned.
				retValues.data = tableNames;
			}
		}
	
		return retValues;
	}
	
	/**
	 * Match table info retrieved from the agent with a table requested from the user.
	 */
	private TableCapturePointStatus findTableInfo(TableName tableName, ArrayList<MsgGetTargetTables.Response.Tables> allTableInfoList)
	{
		Enumeration <MsgGetTargetTables.Response.Tables> enumTableInfoList = Collections.enumeration(allTableInfoList);
		boolean notFound = true;
		TableCapturePointStatus tableInfo = null; 
		while (enumTableInfoList.hasMoreElements() && notFound)
		{
			MsgGetTargetTables.Response.Tables tableInfoMsg = (MsgGetTargetTables.Response.Tables) enumTableInfoList.nextElement();
			String schema = tableInfoMsg.getPath();
			String table = tableInfoMsg.getTable();
			// Exact, case-sensitive match on path and table. The first match wins, and null is
			// returned when nothing matches.
			if ((0 == schema.compareTo(tableName.schema)) &&
				(0 == table.compareTo(tableName.table)))
			{
				notFound = false;
				tableInfo = getTableInfo(tableInfoMsg);
			}
		}
		return tableInfo;
	}

	/**
	 * Retrieve all information about target tables from the agent in a messaging call.
	 * 
	 * @param tables  List of TableName objects that identify the tables of interest.
	 * @return        ReturnValue object.
	 * @throws AgentException
	 */
	private ReturnValues getInfoForTables(ArrayList tables, AgentMessager messager, String subscriptionName)
	throws AgentException
	{
		ReturnValues allTableInfo;
		AgentClientSession session = messager.getSession();
		MsgGetTargetTables msgGetTableInfo = new MsgGetTargetTables();
		msgGetTableInfo.getRequest().setTgtName(subscriptionName);
		msgGetTableInfo.getRequest().setOwner("");
		session.sendRequest(msgGetTableInfo);
		session.readResponse(msgGetTableInfo);
		if(msgGetTableInfo.getResponse().getStatus() == 0){
			allTableInfo = new ReturnValues(0, null, msgGetTableInfo.getResponse().getTables());
		}else{
			allTableInfo = new ReturnValues(-3, 
				(String)msgGetTableInfo.getResponse().getStatusInfo().get(0), null);
		}
		if (0 == allTableInfo.returnCode)
		{
			int i = 0;
			TableCapturePointStatus[] selectedTableInfo;
			selectedTableInfo = new TableCapturePointStatus[tables.size()];
			Enumeration enumTables = Collections.enumeration(tables);
			while (enumTables.hasMoreElements())
			{
				TableName tableName = (TableName) enumTables.nextElement();
				// selectedTableInfo is parallel to tables: entry i belongs to the i-th name, and
				// is null when the agent reports no such table.
				selectedTableInfo[i++] = findTableInfo(tableName, (ArrayList) allTableInfo.data);
			}
			
			allTableInfo = new ReturnValues(0, null, selectedTableInfo);
		}
		return allTableInfo;
	}
	
	/**
	 * Template method to:
	 * 1. obtain information known about the supplied tables from the agent.
	 * 2. invoke an abstract method to modify each table.
	 * 3. return a list of ReturnValue objects.
	 * 
	 * @param tables      List of table names to perform the operation on.
	 * @return            list of ReturnValues objects. 
	 * @throws AgentException
	 */
	protected ArrayList performMainTask(ArrayList tables, AgentMessager messager, String subscriptionName) throws AgentException
	{
		ReturnValues retValues = getInfoForTables(tables, messager, subscriptionName);
		ArrayList taskResults = new ArrayList();
		
		if (0 == retValues.returnCode)
		{
			int i = 0;
			TableCapturePointStatus[] tableInfo =
				(TableCapturePointStatus[]) retValues.data;
			Enumeration enumTables = Collections.enumeration(tables);
			while (enumTables.hasMoreElements())
			{
				TableName tableName = (TableName) enumTables.nextElement();
				// modifyTable returns the list to keep using, normally with its results appended.
				taskResults = modifyTable(tableName, tableInfo[i], taskResults, messager, subscriptionName);
				i++;
			}
		}
		else
		{
			// A failed lookup gives each table of the subscription that result.
			for (int k = 0; k < tables.size(); k++)
			{
				taskResults.add(retValues);
			}
		}
		return taskResults;
	}

	/**
	 * Subclasses override this method to extract the attributes of a target table.
	 * 
	 * @param tableInfoMsg   the table.
	 * @return               the table attributes.
	 */
	protected abstract TableCapturePointStatus getTableInfo(MsgGetTargetTables.Response.Tables tableInfoMsg);
	
	/**
	 * Subclasses override this method to modify one target table.
	 * 
	 * @param tableName      table name
	 * @param tableStatus    status retrieved by the messaging call, may be null
	 * @param taskResults
	 * @param messager       need this to make more messaging calls
	 * @throws AgentException
	 */
	protected abstract ArrayList modifyTable(TableName tableName, TableCapturePointStatus tableStatus, ArrayList taskResults, AgentMessager messager, String subscriptionName) throws AgentException;

}
