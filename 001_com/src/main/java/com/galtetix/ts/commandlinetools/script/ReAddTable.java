package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.eamessage.generated.MsgGetPubTables;
import com.galtetix.common.eamessage.generated.MsgGetPubUsers;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.TableMessagingTemplate;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOption;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgReaddTablesCmd;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Class that is used to provide DMREADDTABLE and RADCDCTBL utilities.
 */
public class ReAddTable extends TableMessagingTemplate
{
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ReAddTable_Header,
            new Object[]{TransformationServerProduct.getProductName()});

    private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmreaddtable_Description,
            new Object[]{TransformationServerProduct.getProductName()});
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore,
            new Object[]{TransformationServerProduct.getProductName()});

    /**
     * Internal class holding Schema and Table name.
     */
    private static class TableName
    {
        public String schema;
        public String table;

        public TableName()
        {
            //empty
        }

        public TableName(String schema, String table)
        {
            this.schema = schema;
            this.table = table;
        }

        /**
         * Returns data as schema.tablename.
         *
         * @return schema and table name joined by a dot
         */
        @Override
        public String toString()
        {
            // A null part is printed as "null", for example "null.T1".
            return schema + "." + table;
        }
    }

    private static final String ACTIVE_TABLE_PARAM = "activeTable";
    private static final String ACTIVE_TABLE_FLAG = "a";
    /**
     * Only processParams sets this field, and it never sets it back to false. A reused instance
     * therefore keeps the -a setting from an earlier run.
     */
    private boolean activeTable = false;

    @Override
    protected BaseUtility.AllOptions specifyOptions()
    {
        //create tbl option
        String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_list_of_tables_help);
        String[] defaultArgs = new String[0];
        // -t stores its values under "tableNames" and sets isDataListSpecified to true. The
        // default is an empty array, so the names are never null.
        CmdTagOptionWithArgs tableNames = new CmdTagOptionWithArgs("t", description, -1, 2, "isDataListSpecified", true, 21, "tableNames", defaultArgs);

        //create all option
        description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_all_tables_help);
        // -A sets isDataListSpecified to false, and performMessaging then asks the agent for every
        // published table.
        CmdTagOptionWithNoArgs allTables = new CmdTagOptionWithNoArgs("A", description, "isDataListSpecified", false, "*ALL                 ");

        CmdTagOptionSet tables = new CmdTagOptionSet("TBL", "*CHAR", "DMU1003");
        tables.addOption(tableNames);
        tables.addOption(allTables);
        // One of -t or -A must be given, so isDataListSpecified is always present when
        // performMessaging runs.
        tables.setRequired(true);

        AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
        allCmdTagOptions.addSet(tables);

        PositionalOption[] allPosOptions = new PositionalOption[0];

        BaseUtility.AllOptions allOptions = new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
        allOptions = specifyMoreOptions(allOptions);
        return allOptions;
    }

    /**
     * Returns list of TableName structures.
     *
     * @param params parameters passed from user as TableName objects
     * @return list of data
     */
    private ArrayList<TableName> getDataListFromParams(Map params)
    {
        ArrayList<TableName> tableNames = new ArrayList<TableName>();
        // An empty array gives an empty list, and then no messages are sent.
        String[] fullTableNames = (String[]) params.get("tableNames");
        for (int i = 0; i < fullTableNames.length; i++)
        {
            TableName tableNameInfo = parseTableName(fullTableNames[i]);
            tableNames.add(tableNameInfo);
        }
        return tableNames;
    }

    private TableName parseTableName(String fullTableName)
    {
        // A name without a dot gives an empty schema and the whole name as the table.
        // Example: "a.b.c" gives schema "a.b" and table "c".
        int pos = fullTableName.lastIndexOf(".");
        TableName tableName = new TableName();
        tableName.schema = pos < 0 ? "" : fullTableName.substring(0, pos);
        tableName.table = fullTableName.substring(pos + 1);
        return tableName;
    }

    /**
     * Sends one re-add request per table, in list order, and waits for each reply before sending
     * the next. The returned list matches dataList by index. An AgentException stops the loop, and
     * results gathered so far are lost.
     */
    private ArrayList<ReturnValues> performMainTask(ArrayList<TableName> dataList, AgentMessager messager) throws AgentException
    {
        Enumeration<TableName> enumeration = Collections.enumeration(dataList);
        ArrayList<ReturnValues> allRetValues = new ArrayList<ReturnValues>();
        while (enumeration.hasMoreElements())
        {
            TableName dataElement = enumeration.nextElement();
            MsgReaddTablesCmd.Request request = createMessage(dataElement);
            AgentClientSession session = messager.getSession();
            session.sendCustomRequest(request);
            MsgReaddTablesCmd.Response response = (MsgReaddTablesCmd.Response) session.readCustomResponse();
            ReturnValues retValues;
            if (response.isSuccessful())
                retValues = new ReturnValues(0, null, null);
            else
            {
                retValues = new ReturnValues(-3, response.getErrorMessage(), null);
            }
            allRetValues.add(retValues);
        }
        return allRetValues;
    }

    /**
     * Both lists must have the same length and order, because each result is paired with its table
     * by position. One failure is enough to make the exit code -3, and later successes do not
     * reset it.
     */
    private ReturnValues processResults(ArrayList<ReturnValues> allReturnValues, ArrayList<TableName> dataList)
    {
        StringBuilder messages = new StringBuilder();
        int exitCode = 0;

        Enumeration<ReturnValues> enumResults = Collections.enumeration(allReturnValues);
        Enumeration<TableName> enumData = Collections.enumeration(dataList);
        while (enumResults.hasMoreElements())
        {
            ReturnValues result = enumResults.nextElement();
            String dataAsString = enumData.nextElement().toString();
            if (0 != result.returnCode)
            {
                String tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_ts_engine_error, new Object[] {dataAsString, TransformationServerProduct.getProductName()});
                messages.append(tempMsg);
                tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_internal_msg_error, new String[] {result.textMessages});
                messages.append(" " + tempMsg + "\n");
                exitCode = -3;
            }
            else
            {
                String tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_send_command_successful, new String[] {dataAsString});
                messages.append(tempMsg + "\n");
            }
        }

        return new ReturnValues(exitCode, messages.toString(), null);
    }

    /**
     * Main task of the utility: sends a re-add request for each specified table, or for every published table when all tables are requested.
     *
     * @param params     initial parameters of utlity. Must hold all information needed to proceed with action
     * @param messager   messager object used to interact with agent
     */
    @Override
    protected final ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException
    {
        ArrayList<TableName> dataList = null;
        // This must run before performMainTask, because createMessage reads activeTable.
        processParams(params);
        // The value is unboxed, so it relies on the -t/-A set always storing this key.
        if ((Boolean) params.get("isDataListSpecified"))
            dataList = getDataListFromParams(params);
        else
        {
            ReturnValues retValues = getDataListFromAgent(messager);
            // A failure to list tables is returned as is, with no per-table messages.
            if (0 != retValues.returnCode)
                return retValues;
            dataList = (ArrayList<TableName>) retValues.data;
        }

        ArrayList<ReturnValues> allRetValues = performMainTask(dataList, messager);
        return processResults(allRetValues, dataList);
    }

    /**
     * Function used to add DMREADDTABLE/RADCDCTBL specific options to all options structure.
     *
     * @param allOptions basic options already set
     * @return same structure but with new options added
     */
    private BaseUtility.AllOptions specifyMoreOptions(BaseUtility.AllOptions allOptions)
    {
        //create active table option
        CmdTagOptionSet activeTableSet = new CmdTagOptionSet("ACTIVE", "*CHAR", "DMU1214");
        String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_set_table_status_active_help);
        // -a stores ACTIVE_TABLE_PARAM. Only the presence of the key is checked, not its value.
        CmdTagOption activeTable = new CmdTagOptionWithNoArgs(ACTIVE_TABLE_FLAG, description, ACTIVE_TABLE_PARAM, true, "*YES      ");
        activeTableSet.addOption(activeTable);

        allOptions.allCmdTagOptions.addSet(activeTableSet);
        return allOptions;
    }


    /**
     * This function processes parameters passed to utility and sets whether the park step is bypassed.
     *
     * @param params initial parameters of utlity. Must hold all information needed to proceed with action
     */
    private void processParams(Map params)
    {
        if (params.containsKey(ACTIVE_TABLE_PARAM))
            activeTable = true;
    }

    //--------------------------------------------------------
    // Specific methods
    //--------------------------------------------------------


    /**
     * Returns list of data that will be used by utility based on command line options. In this particular case list of TableName is returned.
     *
     * @param messager messager object used to interact with agent
     * @return list of data that will be used by utility
     */
    private ReturnValues getDataListFromAgent(AgentMessager messager) throws AgentException
    {
        // The agent's published users are used as the schemas. Each one is then queried for its
        // tables.
        MsgGetPubUsers message = new MsgGetPubUsers();
        AgentClientSession session = messager.getSession();
        session.sendRequest(message);
        session.readResponse(message);

        ReturnValues retValues;
        if (message.getResponse().getStatus() == 0)
        {
            retValues = new ReturnValues(0, null, message.getResponse().getAlias());
        }
        else
        {
            // Only the first status-info entry becomes the message.
            retValues = new ReturnValues(-3, message.getResponse().getStatusInfo().get(0), null);
        }

        if (0 == retValues.returnCode) //continue - get tables for each of received schemas
        {
            ArrayList<MsgGetPubUsers.Response.Alias> schemaData = (ArrayList<MsgGetPubUsers.Response.Alias>) retValues.data;
            Enumeration<MsgGetPubUsers.Response.Alias> enumSchemas = Collections.enumeration(schemaData);
            boolean getTablesFailed = false;
            ArrayList<TableName> tableNames = new ArrayList<TableName>();
            // The loop stops at the first schema whose table query fails. retValues then holds
            // that failure with null data, and tables collected for earlier schemas are discarded.
            while (enumSchemas.hasMoreElements() && false == getTablesFailed)
            {
                MsgGetPubUsers.Response.Alias schemaInfoMsg = enumSchemas.nextElement();
                String schema = schemaInfoMsg.getName();
                MsgGetPubTables getTablesMsg = new MsgGetPubTables();
                getTablesMsg.getRequest().setUserName(schema);
                session.sendRequest(getTablesMsg);
                session.readResponse(getTablesMsg);

                if (getTablesMsg.getResponse().getStatus() == 0)
                {
                    retValues = new ReturnValues(0, null, getTablesMsg.getResponse().getAliases());
                }
                else
                {
                    retValues = new ReturnValues(-3, getTablesMsg.getResponse().getStatusInfo().get(0), null);
                }

                if (0 == retValues.returnCode) //got list of tables from Agent, create TableName objects
                {
                    ArrayList<MsgGetPubTables.Response.Aliases> tableData = (ArrayList<MsgGetPubTables.Response.Aliases>) retValues.data;
                    Enumeration<MsgGetPubTables.Response.Aliases> enumTables = Collections.enumeration(tableData);
                    while (enumTables.hasMoreElements())
                    {
                        MsgGetPubTables.Response.Aliases tableInfoMsg = enumTables.nextElement();
                        String table = tableInfoMsg.getTableName();
                        tableNames.add(new TableName(schema, table));
                    }
                }
                else//getting tables failed
                {
                    getTablesFailed = true;
                }
            }
            // On success, data still holds the last schema's Aliases list, so it is replaced with
            // the combined TableName list. With no schemas, this gives an empty list.
            if (false == getTablesFailed)
            {
                retValues.data = tableNames;
            }
        }

        return retValues;
    }

    /**
     * This function creates custom agent-gateway object and fills it with information required to process one case of command execution.
     *
     * @param tableInfo information about table on which task will be performed
     * @return message
     */
    private MsgReaddTablesCmd.Request createMessage(TableName tableInfo)
    {
        MsgReaddTablesCmd.Request message = new MsgReaddTablesCmd.Request();
        // With -a, the re-add request asks the agent to skip parking the table.
        message.setBypassParkTable(activeTable);
        message.setPath(tableInfo.schema);
        message.setTableName(tableInfo.table);

        return message;
    }

    //--------------------------------------------------------
    // Implementation of abstract methods
    //--------------------------------------------------------

    public static void main(String[] args)
    {
        ReAddTable utility = new ReAddTable();
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }

    @Override
    protected String getLegacyCmdName()
    {
        return "RADCDCTBL ";
    }

    @Override
    protected String getJavaCmdName()
    {
        return "dmreaddtable                  ";
    }

    @Override
    protected String getLegacyCmdPromptMsgId()
    {
        return "DMU1209";
    }

    @Override
    protected char getLegacyInvocationMode()
    {
        return 'R';
    }

    @Override
    protected char getLegacyInstanceIndicator()
    {
        return 'Y';
    }

    @Override
    protected String getUtilityHeader()
    {
        return DISPLAY_HEADER;
    }

    @Override
    protected String getDescription()
    {
        return DESCRIPTION;
    }

    @Override
    protected String getAppliesTo()
    {
        return APPLIES_TO;
    }

    @Override
    protected List<CommandSample> getSamples()
    {
        ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.ReAddTable_Sample_1), "dmreaddtable -I NEWINSTANCE -A"));
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.ReAddTable_Sample_2), "dmreaddtable -I NEWINSTANCE -A -a"));
        return samples;
    }
}
