package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.common.eamessage.generated.MsgGetSubTablenames;
import com.galtetix.common.eamessage.generated.MsgGetSubUsers;
import com.galtetix.common.eamessage.generated.MsgGetTargetTables;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.script.as400.Constants;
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
 * Provides default functionality to send messages to the agent for the tables of one or more
 * source subscriptions. Child classes perform the actual modification of each table.
 */
public abstract class SetSourceSubscriptionTable extends SourceSubscriptionTableMessagingTemplate implements
        EAMessagesConstants {

    /**
     * Capture point status of a source table, as sent by the agent in a byte.
     */
    public static enum TableCapturePointStatus {
        TABLE_DOES_NOT_EXIST(0),
        TABLE_FLAGGED_AS_REFRESH(1),
        ACTIVE_STATUS(2),
        NON_ACTIVE_STATUS(3);

        private final byte value;

        TableCapturePointStatus(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return this.value;
        }

        /**
         * Only the bytes 0, 1, 2 and 7 are decoded. Byte 7 gives NON_ACTIVE_STATUS, whose
         * getValue() returns 3, and any other byte throws NecessityException.
         */
        public static TableCapturePointStatus getTableReplicationStatus(byte value) {
            switch (value) {
                case 0:
                    return TABLE_DOES_NOT_EXIST;
                case 1:
                    return TABLE_FLAGGED_AS_REFRESH;
                case 2:
                    return ACTIVE_STATUS;
                case 7:
                    return NON_ACTIVE_STATUS;
                default:
                    throw new NecessityException(value);
            }
        }
    }

    /**
     * All option definitions
     *
     * @returns AllOptions
     */
    @Override
    protected BaseUtility.AllOptions specifyOptions() {
        // specify -t option
        String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_list_of_tables_help);
        String[] defaultArgs = new String[]{};
        // Choosing -t sets isDataListSpecified to true, so only the listed tables are processed.
        CmdTagOptionWithArgs tableNames = new CmdTagOptionWithArgs("t", description, -1, 2,
                "isDataListSpecified", new Boolean(true), 21, "tableNames", defaultArgs);

        // specify -A option
        description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_all_tables_help);
        // Choosing -A sets isDataListSpecified to false, so every table the agent reports for each
        // subscription is processed.
        CmdTagOptionWithNoArgs allTables = new CmdTagOptionWithNoArgs("A", description,
                "isDataListSpecified", new Boolean(false), "*ALL                 ");

        // specify -TBL tag
        Constants.COMMAND_PROMPT_KEYS.getClass();
        CmdTagOptionSet tables = new CmdTagOptionSet("TBL", "*CHAR", "DMU1003"); // to link tag with
        // prompt message
        tables.addOption(tableNames);
        tables.addOption(allTables);
        // Required, so one of -t or -A has to be given.
        tables.setRequired(true);

        // combine all command tag sets and add positional options
        AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
        allCmdTagOptions.addSet(tables);
        PositionalOption[] allPosOptions = new PositionalOption[]{};

        // create a class that stores pointer to the 2 options
        BaseUtility.AllOptions allOptions = new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
        // Adds the required -s subscription set and then the subclass options, after the table
        // options above.
        allOptions = specifyMoreOptions(allOptions);
        return allOptions; // return
    }

    /**
     * TableName represents a source table.
     */
    protected class TableName {
        /**
         * Both fields are left null by the no-argument constructor until parseTableName fills
         * them.
         */
        public String schema;
        public String table;

        public TableName() {
        }

        public TableName(String schema, String table) {
            this.schema = schema;
            this.table = table;
        }

        /**
         * This "schema.table" form is what user-supplied names are compared against in
         * getDataListFromParams, and what result messages show. Changing it changes both.
         */
        @Override
        public String toString() {
            return this.schema + "." + this.table;
        }
    }

    /**
     * Retrieve the table names from parameters, keeping only those the agent knows for the subscription.
     */
    protected ArrayList getDataListFromParams(Map params, String subscriptionName, AgentMessager messager)
            throws AgentException {
        List tableNamesFromAgent = new ArrayList();
        List tableNamesFromAgentString = new ArrayList();
        // This is a separate agent round trip per call, and its tables act as the filter for the
        // user's list.
        ReturnValues retValues = getDataListFromAgent(messager, subscriptionName);
        tableNamesFromAgent = (ArrayList) retValues.data;
        for (Object object : tableNamesFromAgent) {
            tableNamesFromAgentString.add(object != null ? object.toString().trim() : null);
        }
        int i, k;
        ArrayList tableNames = new ArrayList();
        List fullTableNamesList = new ArrayList();
        for (String s : (String[]) params.get("tableNames")) {
            // On Oracle, unquoted names are upper-cased to match the agent's names, since matching
            // below is exact and case-sensitive. Names containing a double quote are kept as
            // typed, quotes included.
            if (TransformationServerProduct.isOracle() && !s.contains("\"")) {
                fullTableNamesList.add(s.toUpperCase().trim());
            } else {
                fullTableNamesList.add(s.trim());
            }
        }
        // Drops every requested name that is not among the agent's names. For example, with
        // ["S.T1", "S.X"] requested and only S.T1 known, just "S.T1" remains. If the agent returns
        // no tables, the outer loop never runs and every requested name is kept.
        for (i = 0; i < tableNamesFromAgentString.size(); i++) {
            for (k = 0; k < fullTableNamesList.size(); k++) {
                if (fullTableNamesList.get(k) != null && !tableNamesFromAgentString.contains(fullTableNamesList.get(k))) {
                    if (!tableNamesFromAgentString.get(i).equals(fullTableNamesList.get(k))) {
                        fullTableNamesList.remove(k);
                        // Step back after remove() so the element shifted into slot k is not
                        // skipped.
                        k--;
                    }
                }
            }
        }

        // The requested order is kept, and duplicate names stay, so each one is modified and
        // reported separately.
        for (i = 0; i < fullTableNamesList.size(); i++) {
            TableName tableNameInfo = parseTableName((String) fullTableNamesList.get(i));
            tableNames.add(tableNameInfo);
        }
        return tableNames;
    }

    /**
     * Parse the full table name.
     */
    protected TableName parseTableName(String fullTableName) {
        // Splits at the last dot, so "A.B.T" gives schema "A.B" and table "T". A name with no dot
        // gives an empty schema and the whole name as the table.
        int pos = fullTableName.lastIndexOf(".");
        TableName tableName = new TableName();
        tableName.schema = pos < 0 ? "" : fullTableName.substring(0, pos);
        tableName.table = fullTableName.substring(pos + 1);
        return tableName;
    }

    /**
     * Accumulate results.
     */
    protected ReturnValues processResults(ArrayList allReturnValues, ArrayList dataList) {
        // go through all the results for send command
        // concatenate messages
        StringBuilder messages = new StringBuilder();
        int exitCode = 0;
        // Results and data are paired by position. dataList needs at least as many elements as
        // allReturnValues, in the same order, or nextElement() throws.
        Enumeration enumResults = Collections.enumeration(allReturnValues);
        Enumeration enumData = Collections.enumeration(dataList);
        while (enumResults.hasMoreElements()) {
            String tempMsg = "";
            ReturnValues result = (ReturnValues) enumResults.nextElement();
            String dataAsString = enumData.nextElement().toString();
            if (0 == result.returnCode) {
                tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_send_command_successful,
                        new String[]{dataAsString});
                messages.append(tempMsg + "\n");
            } else {
                tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_ts_engine_error, new Object[]{
                        dataAsString, TransformationServerProduct.getProductName()});
                messages.append(tempMsg);
                tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_internal_msg_error, new String[]{
                        result.textMessages});
                messages.append(" " + tempMsg + "\n");
                // A single failed result makes the whole run return -3. Otherwise the exit code
                // stays 0.
                exitCode = -3;
            }
        }
        return new ReturnValues(exitCode, messages.toString(), null);
    }

    /**
     * This method is hooked as part of running this program and is universal task for all
     * SetSource...Table.. programs.
     *
     * @return status message
     */
    @Override
    protected final ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
        ArrayList dataList = null;
        ArrayList allRetValues = null;
        ArrayList allDataList = new ArrayList();
        ArrayList allDataRetValues = new ArrayList();
        processParams(params);
        int i;
        // Every subscription is read once before any table is touched, so an unreadable
        // subscription stops the run with its error and nothing is modified.
        for (i = 0; i < subList.length; i++) {
            ReturnValues retValues = getDataListFromAgent(messager, subList[i]);
            if (0 != retValues.returnCode) {
                return retValues;
            }
        }
        for (i = 0; i < subList.length; i++) {

            // The key is set to true by -t and false by -A, and the TBL set requires one of them.
            // The cast fails if neither put it in the map.
            if (((Boolean) params.get("isDataListSpecified")).booleanValue()) {
                dataList = getDataListFromParams(params, subList[i], messager);
                allDataList.addAll(dataList);
            } else {
                ReturnValues retValues = getDataListFromAgent(messager, subList[i]);
                if (0 != retValues.returnCode) {
                    return retValues;
                }
                dataList = (ArrayList) retValues.data;
                allDataList.addAll(dataList);
            }
            // allDataList and allDataRetValues grow per subscription in the same order, which
            // processResults relies on.
            allRetValues = performMainTask(dataList, messager, subList[i].toString());
            allDataRetValues.addAll(allRetValues);
        }
        return processResults(allDataRetValues, allDataList);
    }

    /**
     * array of subscriptions
     */
    protected String[] subList = null;

    /**
     * Get additional "list of subscriptions" parameter.
     *
     * @param allOptions
     * @return
     */
    protected BaseUtility.AllOptions specifyMoreOptions(BaseUtility.AllOptions allOptions) {
        String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_list_of_subscriptions_help);
        String[] defaultArgs = new String[]{};
        CmdTagOptionWithArgs subscriptionNames = new CmdTagOptionWithArgs("s", description, -1, 0, null, null, 10,
                "subscriptionName", defaultArgs);

        // specify -SUB tag
        Constants.COMMAND_PROMPT_KEYS.getClass();
        CmdTagOptionSet subscriptions = new CmdTagOptionSet("SUB", "*CHAR", "DMU1001");//to link tag with prompt message

        subscriptions.addOption(subscriptionNames);
        subscriptions.setRequired(true);
        // combine all command tag sets and positional options
        allOptions.allCmdTagOptions.addSet(subscriptions);

        // add more options (from children classes)
        allOptions = addMoreOptions(allOptions);
        return allOptions; // return
    }

    /**
     * Process parameters - save the subscription list and process the additional parameters.
     *
     * @param params passed parameters as a map (list of key-value pairs)
     */
    protected void processParams(Map params) {
        // subList must be set before processAdditionalParams, because subclasses run after this
        // and performMessaging reads it.
        subList = (String[]) params.get("subscriptionName");
        // process additional parameters
        processAdditionalParams(params);
    }

    // message field names - are used to get information from the message received by the agent.
    private final String GET_SCHEMAS_REPLY_MSG_FIELD = "tgtNames";
    private final String GET_TABLES_REPLY_MSG_FIELD = "tgtNames";

    /**
     * Uses agent to get data from the source.
     *
     * @param messager instance of the <i>AgentMessager</i> class for sending messages to the
     *                 agent
     * @return object's data that contains the list of tables in the form of
     *         vector of (schema, table name) pairs (stored as TableName object)
     */
    protected ReturnValues getDataListFromAgent(AgentMessager messager, String subscriptionName) throws AgentException {
        ReturnValues retValues;

        AgentClientSession session = messager.getSession();

        // request the schemas of the subscription
        MsgGetSubUsers message = new MsgGetSubUsers();
        message.getRequest().setTargetName(subscriptionName);
        session.sendRequest(message);

        // read response
        session.readResponse(message);
        // Status 0 means success. Otherwise -3 is returned with the first status text from the
        // agent.
        if (message.getResponse().getStatus() == 0) {
            retValues = new ReturnValues(0, null, message.getResponse().getItemNames());
        } else {
            retValues = new ReturnValues(-3, message.getResponse().getStatusInfo().get(0), null);
        }

        // for each schema, request its tables
        if (0 == retValues.returnCode) {
            ArrayList<String> schemaData = (ArrayList) retValues.data;
            Enumeration<String> enumSchemas = Collections.enumeration(schemaData);
            boolean getTablesFailed = false;
            ArrayList tableNames = new ArrayList();
            // Stops at the first schema whose table request fails and returns that failure. Tables
            // gathered for earlier schemas are dropped.
            while (enumSchemas.hasMoreElements() && false == getTablesFailed) {
                String schema = enumSchemas.nextElement();

                // request the tables of the schema
                MsgGetSubTablenames getTablesMsg = new MsgGetSubTablenames();
                getTablesMsg.getRequest().setTargetName(subscriptionName);
                getTablesMsg.getRequest().setUserName(schema);
                session.sendRequest(getTablesMsg);

                // read response
                session.readResponse(getTablesMsg);
                if (getTablesMsg.getResponse().getStatus() == 0) {
                    retValues = new ReturnValues(0, null, getTablesMsg.getResponse().getItemNames());
                } else {
                    retValues = new ReturnValues(-3, getTablesMsg.getResponse().getStatusInfo().get(0),
                            null);
                }
                if (0 == retValues.returnCode) {
                    ArrayList<String> tableData = (ArrayList) retValues.data;
                    Enumeration<String> enumTables = Collections.enumeration(tableData);
                    while (enumTables.hasMoreElements()) {
                        String table = enumTables.nextElement();
                        tableNames.add(new TableName(schema, table));
                    }
                } else {
                    getTablesFailed = true;
                }
            }
            // On success the data becomes the TableName list. With no schemas, the loop never runs
            // and the list is empty.
            if (false == getTablesFailed) {
                retValues.data = tableNames;
            }
        }
        return retValues;
    }

    /**
     * Message field name - are used to get information from the message received by the agent.
     */
    private final String GET_TABLE_INFO_REPLY_MSG_FIELD = "tablesInfo";

    /**
     * Retrieve the table capture point status information from the array list that has been passed in and matching
     * a specified table. Returns the status.
     */
    private TableCapturePointStatus findTableInfo(TableName tableName,
                                                  ArrayList<MsgGetTargetTables.Response.Tables> allTableInfoList) {
        Enumeration<MsgGetTargetTables.Response.Tables> enumTableInfoList = Collections.enumeration(allTableInfoList);
        boolean notFound = true;
        TableCapturePointStatus tableInfo = null;
        while (enumTableInfoList.hasMoreElements() && notFound) {
            MsgGetTargetTables.Response.Tables tableInfoMsg = enumTableInfoList.nextElement();
            String schema = tableInfoMsg.getPath();
            String table = tableInfoMsg.getTable();
            // Exact, case-sensitive match on path and table. The first match wins, and null is
            // returned when no entry matches.
            if (0 == schema.compareTo(tableName.schema) && 0 == table.compareTo(tableName.table)) {
                notFound = false;
                tableInfo = getTableInfo(tableInfoMsg);
            }
        }
        return tableInfo;
    }

    /**
     * Sends request to the agent to get the table information.
     *
     * @return table capture point status for each of the given tables
     */
    private ReturnValues getInfoForTables(ArrayList tables, AgentMessager messager, String subscriptionName) throws AgentException {
        ReturnValues allTableInfo;
        AgentClientSession session = messager.getSession();

        // request the tables of the subscription
        MsgGetTargetTables msgGetTableInfo = new MsgGetTargetTables();
        msgGetTableInfo.getRequest().setTgtName(subscriptionName);
        msgGetTableInfo.getRequest().setOwner("");
        session.sendRequest(msgGetTableInfo);

        // read response
        session.readResponse(msgGetTableInfo);
        if (msgGetTableInfo.getResponse().getStatus() == 0) {
            allTableInfo = new ReturnValues(0, null, msgGetTableInfo.getResponse().getTables());
        } else {
            allTableInfo = new ReturnValues(-3, msgGetTableInfo.getResponse().getStatusInfo()
                    .get(0), null);
        }

        if (0 == allTableInfo.returnCode) {
            int i = 0;

            // This array is parallel to tables, so index i belongs to the i-th table. An entry is
            // null when the agent did not report that table.
            TableCapturePointStatus[] selectedTableInfo = new TableCapturePointStatus[tables.size()];
            Enumeration enumTables = Collections.enumeration(tables);
            while (enumTables.hasMoreElements()) {
                TableName tableName = (TableName) enumTables.nextElement();
                selectedTableInfo[i++] = findTableInfo(tableName, (ArrayList) allTableInfo.data);
            }
            allTableInfo = new ReturnValues(0, null, selectedTableInfo);
        }
        return allTableInfo;
    }

    /**
     * This method is hooked as part of running this program and is universal task for
     * SetSourceTable programs.
     *
     * @param tables - table name list
     * @return ArrayList of results of the operations.
     */
    protected ArrayList performMainTask(ArrayList tables, AgentMessager messager, String subscriptionName) throws AgentException {
        ArrayList taskResults = new ArrayList();
        // use agent to get table information
        ReturnValues retValues = getInfoForTables(tables, messager, subscriptionName);
        // for each selected table - modify table state
        if (0 == retValues.returnCode) {
            int i = 0;
            TableCapturePointStatus[] tableInfo = (TableCapturePointStatus[]) retValues.data;

            Enumeration enumTables = Collections.enumeration(tables);
            while (enumTables.hasMoreElements()) {
                TableName tableName = (TableName) enumTables.nextElement();
                // tableInfo[i] may be null. modifyTable has to append one result per table to the
                // list it returns, or processResults pairs results with the wrong tables.
                taskResults = modifyTable(tableName, tableInfo[i], taskResults, messager, subscriptionName);
                i++;
            }
        } else {
            // When the table info request fails, each table of the subscription gets that result.
            for (int k = 0; k < tables.size(); k++) {
                taskResults.add(retValues);
            }
        }
        return taskResults;
    }

    /**
     * Abstract functions that provide child classes with ability to modify tables and add all the
     * options they want
     */
    protected abstract ArrayList modifyTable(TableName tableName, TableCapturePointStatus tableInfo,
                                             ArrayList taskResults, AgentMessager messager, String subscriptionName) throws AgentException;

    /**
     * Called only for the agent entry that matched a requested table, to turn it into a status.
     */
    protected abstract TableCapturePointStatus getTableInfo(MsgGetTargetTables.Response.Tables tableInfoMsg);

    protected abstract BaseUtility.AllOptions addMoreOptions(BaseUtility.AllOptions allOptions);

    protected abstract void processAdditionalParams(Map params);

}
