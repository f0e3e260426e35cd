/*
 * Command-line utility that asks the agent to reassign tables of one subscription, sending one
 * MsgReassignTableFromCommandline request per table. performMessaging first reads the subscription
 * name from the parsed options into a field. It then builds the table list either from the -t
 * names, split into schema and table at the last dot, or by asking the agent with MsgGetSrcTables
 * for the subscription's source tables. performMainTask sends the requests in list order and keeps
 * each reply, and processResults walks replies and tables in step to build one combined message
 * and exit code. The subscriptionName field is shared state, so it must be set before the agent
 * query and the request building read it.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.eamessage.generated.MsgGetSrcTables;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.SubscriptionTableMessagingTemplate;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgReassignTableFromCommandline;
import com.galtetix.ts.util.TSUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class ReAssignTable extends SubscriptionTableMessagingTemplate
{            
    /**
     * Localized texts built once when the class loads, with the product name filled in; the
     * header, description and applies-to getters below return them.
     */
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ReAssign_Header, new Object[]{TransformationServerProduct
                    .getProductName()});
    private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmreassigntable_Description, new Object[]{TransformationServerProduct
                    .getProductName()});
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Target_DataStore, new Object[]{TransformationServerProduct
                    .getProductName()});

    /**
     * Set by processParams from the first -s value and read by getDataListFromAgent and
     * createMessage, so it is null until processParams has run.
     */
    private String subscriptionName;

    private static final String REPLY_MSG_FIELD = "msgTables";
      
    /**
     * Holds one table as schema plus name. toString joins them with a dot, so a name parsed
     * without a dot prints with a leading dot: "ORDERS" prints as ".ORDERS".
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
        
        public String toString() {
            return schema + "." + table;
        }
    }
    
    /**
     * Declares two required option sets: TBL, where -t takes table names and -A selects all
     * tables, and SUB, added by specifyMoreOptions. Both TBL options name the isDataListSpecified
     * key, -t with true and -A with false. performMessaging reads that key to decide whether the
     * table list comes from the command line or from the agent.
     */
    protected BaseUtility.AllOptions specifyOptions()
    {
        String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_list_of_tables_help);
        String[] defaultArgs = new String[0];
        CmdTagOptionWithArgs tableNames = new CmdTagOptionWithArgs("t", description, -1,
                2, "isDataListSpecified", true, 21, "tableNames", defaultArgs);

        description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_all_tables_help);
        CmdTagOptionWithNoArgs allTables = new CmdTagOptionWithNoArgs("A", description,
                                                                      "isDataListSpecified", false, "*ALL                 ");

        CmdTagOptionSet tables = new CmdTagOptionSet("TBL", "*CHAR", "DMU1003");
        tables.addOption(tableNames);
        tables.addOption(allTables);
        tables.setRequired(true);
        
        AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
        allCmdTagOptions.addSet(tables);
        PositionalOption[] allPosOptions = new PositionalOption[0];
        BaseUtility.AllOptions allOptions = new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
        allOptions = specifyMoreOptions(allOptions);
        
        return allOptions;
    }
    
    /**
     * Turns each string stored under tableNames into a TableName and keeps the given order.
     * processResults relies on that order to pair each table with its reply.
     */
    private ArrayList getDataListFromParams(Map params) {
        ArrayList tableNames = new ArrayList();
        String[] fullTableNames = (String[])params.get("tableNames");
        for (int i = 0;  i < fullTableNames.length; i++) {
            TableName tableNameInfo = parseTableName(fullTableNames[i]);
            tableNames.add(tableNameInfo);
        }
        return tableNames;
    }
    
    /**
     * Splits at the last dot, so "SCHEMA1.SRCTBL1" gives schema "SCHEMA1" and table "SRCTBL1", and
     * "A.B.C" gives schema "A.B" and table "C". A name without a dot gives an empty schema and the
     * whole name as the table.
     */
    private TableName parseTableName(String fullTableName) {
        int pos = fullTableName.lastIndexOf(".");
        TableName tableName = new TableName();
        tableName.schema = pos < 0 ? "" : fullTableName.substring(0, pos);
        tableName.table = fullTableName.substring(pos+1);
        return tableName;
    }
    
    /**
     * Sends one request per table in list order and collects the ReturnValues from
     * sendMsgAndCheckReply, so the result list matches dataList in length and order. An
     * AgentException from any send leaves the loop and propagates, so no partial result list is
     * returned.
     */
    private ArrayList performMainTask(ArrayList dataList, AgentMessager messager) throws AgentException {       
        Enumeration enumeration = Collections.enumeration(dataList);
        ArrayList allRetValues = new ArrayList();
        while (enumeration.hasMoreElements()) {
            Object dataElement = enumeration.nextElement();
            Serializable message = createMessage(dataElement);
            ReturnValues retValues = messager.sendMsgAndCheckReply(message);
            allRetValues.add(retValues);
        }
        return allRetValues;
    }
    
    /**
     * Walks both lists in step and adds a success line or an error line for each table. The exit
     * code starts at 0, becomes -3 on a failure and is never reset. For example, if A.T1 succeeds
     * and A.T2 fails, the text holds one success line and one error line, and the code is -3. The
     * data slot of the result is null.
     */
    private ReturnValues processResults(ArrayList allReturnValues, ArrayList dataList){
        StringBuilder messages = new StringBuilder();
        int exitCode = 0;
        
        Enumeration enumResults = Collections.enumeration(allReturnValues);
        Enumeration enumData = Collections.enumeration(dataList);
        while (enumResults.hasMoreElements()) {
            ReturnValues result = (ReturnValues)enumResults.nextElement();
            String dataAsString = enumData.nextElement().toString();
            String tempMsg;
            if (0 != result.returnCode) {
                tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_ts_engine_error, new Object[]{dataAsString,
                                                              TransformationServerProduct.getProductName()});
                messages.append(tempMsg);
                // The error line carries the reply's own text after the engine error, separated by
                // a space and ended by a newline.
                tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_internal_msg_error, 
                                                              new String[]{result.textMessages});
                messages.append(" " + tempMsg + "\n");
                exitCode = -3;
            } else {
                tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_send_command_successful, new String[]{dataAsString});
                messages.append(tempMsg + "\n");
            }
        }
        return new ReturnValues(exitCode, messages.toString(), null);
    }
    
    /**
     * Drives the run, and processParams must come first because it sets subscriptionName. If the
     * agent lookup of tables fails, its ReturnValues (code -3 with the agent's first status text)
     * is returned at once, and no reassign requests are sent.
     */
    protected final ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException
    {
        ArrayList dataList = null;
        processParams(params);
        if ((Boolean)params.get("isDataListSpecified")) {
            dataList = getDataListFromParams(params);
        } else {
            ReturnValues retValues = getDataListFromAgent(messager);
            if (0 != retValues.returnCode) {
                return retValues;
            }
            dataList = (ArrayList)retValues.data;
        }
        
        ArrayList allRetValues = performMainTask(dataList, messager);
        return processResults(allRetValues, dataList);
    }
    
    /**
     * Adds the required SUB set with the -s option, whose values are stored under
     * subscriptionName.
     */
    private BaseUtility.AllOptions specifyMoreOptions(BaseUtility.AllOptions allOptions)
    {
        String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_list_of_subscriptions_help);
        String[] defaultArgs = new String[0];
        CmdTagOptionWithArgs subscriptionNames = new CmdTagOptionWithArgs("s", description, -1,
                0, null, null, 10, "subscriptionName", defaultArgs);
        
        CmdTagOptionSet subscriptions = new CmdTagOptionSet("SUB", "*CHAR", "DMU1001");
        subscriptions.addOption(subscriptionNames);        
        subscriptions.setRequired(true);
        allOptions.allCmdTagOptions.addSet(subscriptions);
        allOptions = addMoreOptions(allOptions);
        return allOptions;
    }
    
    private void processParams(Map params)
    {
        // Only the first element is used, so any further -s values are ignored.
        String[] temp = (String[])params.get("subscriptionName");
        subscriptionName = temp[0];
        processAdditionalParams(params);
    }
    
    private BaseUtility.AllOptions addMoreOptions(BaseUtility.AllOptions allOptions)
    {
        return allOptions;
    }
    
    private void processAdditionalParams(Map params)
    {
    }
    
    /**
     * Asks the agent for the source tables of the subscription and converts the reply. With status
     * 0 the returned table array becomes the data. Otherwise the result has code -3 and the first
     * status-info string as its text. On success each entry's source path becomes the schema and
     * its source table the table, and data is replaced by the list of TableName objects.
     */
    private ReturnValues getDataListFromAgent(AgentMessager messager) throws AgentException {
        //prepare the message to get all the table's names
        AgentClientSession session = messager.getSession();
        MsgGetSrcTables message = new MsgGetSrcTables();
        message.getRequest().setSrcSysId(subscriptionName);
        message.getRequest().setSrcPath("");
        //perform request and read reply
        session.sendRequest(message);
        // The reply is read into the same message object that was sent, so getResponse below
        // reflects the agent's answer.
        session.readResponse(message);   
        ReturnValues retValues;
        if (message.getResponse().getStatus() == 0) {
            retValues = new ReturnValues(0, null, message.getResponse().getSrcTableArray());
        } else {          
            retValues = new
            ReturnValues(-3, message.getResponse().getStatusInfo().get(0), null);
        }
        
        //check response and process list of table names
        if (0 == retValues.returnCode) {
            ArrayList tableData = (ArrayList)retValues.data;
            Enumeration enumTables = Collections.enumeration(tableData);
            ArrayList tableNames = new ArrayList();
            while (enumTables.hasMoreElements()) {
                MsgGetSrcTables.Response.SrcTableArray tableMsg = (MsgGetSrcTables.Response.SrcTableArray)enumTables.nextElement();
                String schema = tableMsg.getSrcPath();
                String table = tableMsg.getSrcTable();
                TableName tableName = new TableName(schema, table);
                tableNames.add(tableName);
            }         
            retValues.data = tableNames;
        }
        return retValues;
    }
    
    /**
     * Builds the reassign request from the shared subscription name and one TableName's schema and
     * table; the cast expects the elements built by the two list builders above.
     */
    private Serializable createMessage(Object tableData) {
        TableName tableName = (TableName)tableData;
        return new MsgReassignTableFromCommandline.Request(subscriptionName, tableName.schema, tableName.table);
    }
    
    public static void main(String[] args)
    {
        // Runs the utility through entryPoint and uses the code it returns as the process exit
        // status.
        ReAssignTable utility = new ReAssignTable();
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }
    
    protected String getLegacyCmdName()
    {
        return "RSNCDCTBL ";
    }
    
    protected String getJavaCmdName()
    {
        return "dmreassigntable               ";
    }
    
    protected String getLegacyCmdPromptMsgId()
    {
        return "DMU1210";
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

    /**
     * One example reassigns all tables with -A, the other a single table given as schema.table
     * with -t.
     */
    protected List<CommandSample> getSamples()
    {
        ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.ReAssignTable_Sample_1), "dmreassigntable -I NEWINSTANCE -s MYSUB -A"));
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.ReAssignTable_Sample_2), "dmreassigntable -I CDCINSTANCE -s MYSUB -t SCHEMA1.SRCTBL1"));
        return samples;
    }
}
