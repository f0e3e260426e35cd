/*
 * Answers a DDL ruleset request for one named subscription, with one ruleset for each replicated
 * database of the matching replication set. After the session checks it builds the metadata model
 * on the Netezza and Informix connections and reads this node. If this node is a replication node,
 * it walks every set node and builds, for each peer, a name from the set name, this node's name
 * and the peer's node name joined by underscores. The first name equal to the request selects that
 * peer's set, and the set's databases become the rulesets. A SQLException is rethrown as
 * AgentException before any reply is sent, and createErrorReply builds the status 1 counterpart.
 */
package com.galtetix.ts.jdbcagent.messagehandler.netezzadr;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDdlRulesets;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.netezzadr.MetadataModelForNetezzaDR;
import com.galtetix.ts.metadata.netezzadr.NetezzaDRInformixEnvironment;
import com.galtetix.ts.metadata.netezzadr.ReplicatedDatabase;
import com.galtetix.ts.metadata.netezzadr.ReplicatedDatabaseModel;
import com.galtetix.ts.metadata.netezzadr.ReplicationMyNode;
import com.galtetix.ts.metadata.netezzadr.ReplicationMyNodeModel;
import com.galtetix.ts.metadata.netezzadr.ReplicationSetNode;
import com.galtetix.ts.metadata.netezzadr.ReplicationSetNodeModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public final class MsgGetDdlRulesetsHandler extends MessageHandler
{
    public void handleMessage(MsgGetDdlRulesets message, AgentExecutive agentExecutive) throws AgentException
    {
        // Both checks run before any connection is fetched, so if either fails the response stays
        // untouched and nothing is sent from here.
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();
        
        MsgGetDdlRulesets.Request request = message.getRequest();
        MsgGetDdlRulesets.Response response = message.getResponse();

        String subscriptionName = request.getSubscriptionName();

        Connection netezzaConnection = agentExecutive.getDbConnection().getConnection();
        // This second connection is looked up by the name NetezzaDRInformixEnvironment gives for
        // the connection map, and both connections feed the one metadata model built below.
        Connection informixConnection = agentExecutive.getDbConnections().get(NetezzaDRInformixEnvironment.getNameForDatabaseMap()).getConnection();
        
        try
        {
            MetadataModelForNetezzaDR metadataModel = new MetadataModelForNetezzaDR(netezzaConnection, informixConnection);
            
            ReplicationMyNodeModel myNodeModel = metadataModel.getReplicationMyNodeModel();
            ReplicationMyNode myNode = myNodeModel.query();

            // When this node is not a replication node, no rulesets are added, but the reply still
            // goes out with status 0 and an empty list.
            if (myNode.isReplicationNode())
            {
                ReplicationSetNodeModel setNodeModel = metadataModel.getReplicationSetNodeModel();
                ArrayList<ReplicationSetNode> setNodes = setNodeModel.queryAll();
                for (ReplicationSetNode setNode : setNodes)
                {
                    // Skips this node's own entry in the set, so only peers produce subscription
                    // names.
                    if (myNode.nodeId == setNode.nodeId)
                        continue;
                    
                    // For set S, this node A and peer B, the name is S_A_B, and the match below is
                    // exact and case-sensitive.
                    String subName = setNode.setName + "_" + myNode.nodeName + "_" + setNode.nodeName;
                    
                    if (subscriptionName.equals(subName))
                    {
                        ReplicatedDatabaseModel databaseModel = metadataModel.getReplicatedDatabaseModel();
                        ArrayList<ReplicatedDatabase> databases = databaseModel.queryAll();
                        for (ReplicatedDatabase database : databases)
                        {
                            // Only databases whose setId equals the matched peer's setId become
                            // rulesets, each named after its database with schema "*" and a single
                            // include entry.
                            if (database.setId != setNode.setId)
                                continue;
                            
                            MsgGetDdlRulesets.Response.DynamicRuleSets dynamicRuleSet = new MsgGetDdlRulesets.Response.DynamicRuleSets();
                            
                            dynamicRuleSet.setRuleSetName(database.dbName);
                            dynamicRuleSet.setSchema("*");
                            dynamicRuleSet.setDdlOnly((byte)0);
                            MsgGetDdlRulesets.Response.DynamicRuleSets.IncludeTables include = new MsgGetDdlRulesets.Response.DynamicRuleSets.IncludeTables();
                            include.setIncludePattern("");
                            include.setIncludeMatch(1);
                            dynamicRuleSet.getIncludeTables().add(include);
                            
                            response.getDynamicRuleSets().add(dynamicRuleSet);
                        }
                        
                        // Stops at the first matching peer, so a later peer that yields the same
                        // name adds no further rulesets.
                        break;
                    }
                }
            }
        }
        catch (SQLException e)
        {
            throw new AgentException(e);
        }
        
   
        // Reached only when no SQLException was thrown; status 0 with one empty info string marks
        // success.
        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }
    
    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgGetDdlRulesets message = new MsgGetDdlRulesets();
        MsgGetDdlRulesets.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
    
}
