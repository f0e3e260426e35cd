/*
 * Command-line utility that starts a refresh of the named subscriptions, choosing all tables (-a)
 * or flagged tables (-f). processParams maps the chosen option to an agent code kept in
 * refreshTypeAgentCode. createMessage puts that code into one MsgStartReplicationSynch request
 * that covers every subscription in the list. performMainTask sends that request, then keeps
 * pinging until a reply other than a ping reply arrives, and returns the checked result as a
 * one-element list. processParams must run before createMessage, because the code is read from the
 * field.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.SourceSubscriptionMessagingSynchTemplate;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgPing;
import com.galtetix.ts.jdbcagent.message.custom.MsgStartReplicationSynch;
import com.galtetix.ts.util.TSUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Refresh extends SourceSubscriptionMessagingSynchTemplate implements
                                                       EAMessagesConstants,
                                                       TagOptionNames
{
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.Refresh_Header, new Object[]{TransformationServerProduct.getProductName()});
    private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmrefresh_Description, new Object[]{TransformationServerProduct.getProductName()});
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, new Object[]{TransformationServerProduct.getProductName()});
    
    /**
     * Key under which both -a and -f store their value, followed by the two values they store;
     * processParams compares the stored value with ALL_TABLES.
     */
    private static final String REFRESH_TYPE = "refreshType";
    private static final String ALL_TABLES = "allTables";
    private static final String FLAGGED_TABLES = "flaggedTables";

    /**
     * 1 for all tables and 2 for flagged tables; it holds 0, the int default, until processParams
     * runs.
     */
    private int refreshTypeAgentCode;
    
    /**
     * Adds the TBL set with -a and -f, both writing REFRESH_TYPE, and makes flaggedTables the
     * default option of the set.
     */
    protected BaseUtility.AllOptions specifyMoreOptions(BaseUtility.AllOptions allOptions)
    {
        //refresh all tables
        CmdTagOptionWithNoArgs allTables = new CmdTagOptionWithNoArgs("a", TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_refresh_all_tables_help),
                REFRESH_TYPE, ALL_TABLES, "*ALL      ");
        
        //refresh flagged tables
        CmdTagOptionWithNoArgs flaggedTables = new CmdTagOptionWithNoArgs("f", TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_refresh_flagged_tables_help),
                REFRESH_TYPE, FLAGGED_TABLES, "*FLAGGED  ");

        CmdTagOptionSet refreshType = new CmdTagOptionSet("TBL", "*CHAR", "DMU1003");
        refreshType.addOption(allTables);
        refreshType.addOption(flaggedTables);
        refreshType.setDefaultOption(flaggedTables);
        allOptions.allCmdTagOptions.addSet(refreshType);
        return allOptions;
    }

    protected void processParams(Map params)
    {
        String refreshType = (String)params.get(REFRESH_TYPE);
        // Any value other than allTables maps to 2, so -a gives 1 and -f gives 2.
        if(0 == refreshType.compareTo(ALL_TABLES)) refreshTypeAgentCode = 1; else refreshTypeAgentCode = 2;
    }

    /**
     * A single request carries the whole subscription list together with the refresh type code;
     * the other arguments are fixed values.
     */
    protected Serializable createMessage(ArrayList<String> subNames) {
        return new MsgStartReplicationSynch.
                        Request(subNames, 1, refreshTypeAgentCode, 0L, "", true);        
    }

    protected ArrayList performMainTask(ArrayList subscriptions, AgentMessager messager) throws AgentException {
        AgentClientSession agentConnection = messager.getSession();
        
        //refresh response
        Object replyMsg = null;
        
        //create message
        Serializable message = createMessage(subscriptions);

        //send message
        agentConnection.sendCustomRequest(message);
            
        //wait MsgStartReplicationSynch.Response, overcome timeout with MsgPing requesting
        boolean replyNotReceived = true;
        // Each pass sends one ping and reads one response. A ping reply means the refresh reply
        // has not come yet, so the loop repeats. The first response of any other type ends the
        // loop and is cast as the refresh reply.
        while (replyNotReceived) {
            agentConnection.sendCustomRequest(new MsgPing.Request());
            replyMsg = agentConnection.readCustomResponse();            
            replyNotReceived = replyMsg instanceof MsgPing.Response;
        }
        
        //process response
        ReturnValues retValues = messager.checkReplyMsg(
                        (MsgStartReplicationSynch.Response) replyMsg);
        
        //return
        ArrayList allRetValues = new ArrayList();
        // The list always holds exactly one entry, the checked refresh reply, however many
        // subscriptions were named.
        allRetValues.add(retValues);
        return allRetValues;
    }
    
    public static void main(String[] args)
    {
        // Runs the utility through entryPoint and exits with the code it returns.
        Refresh utility = new Refresh();
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }

    protected String getLegacyCmdName()
    {
        return "STRCDCRFR ";
    }

    protected String getJavaCmdName()
    {
        return "dmrefresh                     ";
    }

    protected String getLegacyCmdPromptMsgId()
    {
        return "DMU1211";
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
     * The sample refreshes all tables of one subscription with -a.
     */
    protected List<CommandSample> getSamples()
    {
        ArrayList<CommandSample> list = new ArrayList<CommandSample>();
        list.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.Refresh_Sample_1), "dmrefresh -I MYINSTANCE -a -s MYSUB"));
        return list;
    }
}
