/*
 * Lists source system ids, one for each peer node of each replication set, and sorts them by name.
 * After the login check it builds the metadata model on the Netezza and Informix connections and
 * reads this node. If this node is a replication node, it adds a sid for every set-node row that
 * belongs to another node. Any SQLException is rethrown as AgentException, which skips both the
 * sort and the reply; createErrorReply supplies the status 1 counterpart.
 */
package com.galtetix.ts.jdbcagent.messagehandler.netezzadr;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSystemIds;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.netezzadr.MetadataModelForNetezzaDR;
import com.galtetix.ts.metadata.netezzadr.NetezzaDRInformixEnvironment;
import com.galtetix.ts.metadata.netezzadr.ReplicationMyNode;
import com.galtetix.ts.metadata.netezzadr.ReplicationMyNodeModel;
import com.galtetix.ts.metadata.netezzadr.ReplicationSetNode;
import com.galtetix.ts.metadata.netezzadr.ReplicationSetNodeModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class MsgGetSystemIdsHandler extends MessageHandler
{
    public void handleMessage(MsgGetSystemIds message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();
        
        MsgGetSystemIds.Response response = message.getResponse();
        ArrayList<MsgGetSystemIds.Response.SidAttrArray> sources = response.getSidAttrArray();

        Connection netezzaConnection = agentExecutive.getDbConnection().getConnection();
        Connection informixConnection = agentExecutive.getDbConnections().get(NetezzaDRInformixEnvironment.getNameForDatabaseMap()).getConnection();
        
        try
        {
            MetadataModelForNetezzaDR metadataModel = new MetadataModelForNetezzaDR(netezzaConnection, informixConnection);
            
            ReplicationMyNodeModel myNodeModel = metadataModel.getReplicationMyNodeModel();
            ReplicationMyNode myNode = myNodeModel.query();

            // A node that is not a replication node gets a success reply with an empty list.
            if (myNode.isReplicationNode())
            {
                ReplicationSetNodeModel setNodeModel = metadataModel.getReplicationSetNodeModel();
                ArrayList<ReplicationSetNode> setNodes = setNodeModel.queryAll();
                for (ReplicationSetNode setNode : setNodes)
                {
                    // This node's own row in each set is skipped, so it never lists itself.
                    if (myNode.nodeId == setNode.nodeId)
                        continue;
                    
                    // The order here is peer first, then this node: for set S, this node A and
                    // peer B, the id is S_B_A, the reverse of the S_A_B names that the DDL ruleset
                    // and target info handlers build.
                    String subName = setNode.setName + "_" + setNode.nodeName + "_" + myNode.nodeName;
                    
                    MsgGetSystemIds.Response.SidAttrArray sid = new MsgGetSystemIds.Response.SidAttrArray();
                    sid.setSrcSysId(subName);
                    sid.setDescription("");
                    sid.setRefErrTermFlag((byte)0);
                    sid.setSerialNum("");
                    sid.setSrcSysType("");
                    sources.add(sid);
                }
            }
        }
        catch (SQLException e)
        {
            throw new AgentException(e);
        }
        
        // String.compareTo orders by UTF-16 code unit, so uppercase names sort before lowercase
        // ones and S_B_A comes before S_C_A.
        Collections.sort(sources, new Comparator<MsgGetSystemIds.Response.SidAttrArray>()
        {
            public int compare(MsgGetSystemIds.Response.SidAttrArray sid1, MsgGetSystemIds.Response.SidAttrArray sid2)
            {
                return sid1.getSrcSysId().compareTo(sid2.getSrcSysId());
            }
        });

        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }
    
    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgGetSystemIds message = new MsgGetSystemIds();
        MsgGetSystemIds.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
    
}
