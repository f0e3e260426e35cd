/*
 * Answers a target info request with one target record per subscription of this node, each
 * pointing at the peer node of a replication set. handleMessage upper-cases the requested name and
 * passes it, with the response's target list, to retrieveSubscription. That method reads this node
 * and the set nodes through the metadata model on the Netezza and Informix connections and appends
 * a filled target for each matching peer. The list is sorted by target name, then handleMessage
 * sets status 0 and sends the reply. A SQLException becomes an AgentException, and then no reply
 * is sent from here.
 */
package com.galtetix.ts.jdbcagent.messagehandler.netezzadr;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTargetInfoX;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.netezzadr.HostInfo;
import com.galtetix.ts.metadata.netezzadr.MetadataModelForNetezzaDR;
import com.galtetix.ts.metadata.netezzadr.NetezzaDRInformixEnvironment;
import com.galtetix.ts.metadata.netezzadr.ReplicationMyNode;
import com.galtetix.ts.metadata.netezzadr.ReplicationMyNodeModel;
import com.galtetix.ts.metadata.netezzadr.ReplicationSetNode;
import com.galtetix.ts.metadata.netezzadr.ReplicationSetNodeModel;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class MsgGetTargetInfoXHandler extends MessageHandler
{
    public void handleMessage(MsgGetTargetInfoX message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();

        MsgGetTargetInfoX.Request request = message.getRequest();
        MsgGetTargetInfoX.Response response = message.getResponse();
        // Only the request side is upper-cased, and the built names are compared as they are, so
        // only set and node names already in upper case can match; a request for s_a_b becomes
        // S_A_B.
        String subName = request.getTgtName().toUpperCase();

        // Fills response.getTarget() in place; retrieveSubscription returns nothing.
        retrieveSubscription(subName, response.getTarget(), agentExecutive);
        
        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }
    
    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgGetTargetInfoX message = new MsgGetTargetInfoX();
        MsgGetTargetInfoX.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
    
    private void retrieveSubscription(String subscriptionName, ArrayList<MsgGetTargetInfoX.Response.Target> targets, AgentExecutive agentExecutive) throws AgentException
    {
       	Connection netezzaConnection = agentExecutive.getDbConnection().getConnection();
    	Connection informixConnection = agentExecutive.getDbConnections().get(NetezzaDRInformixEnvironment.getNameForDatabaseMap()).getConnection();
        
        try
        {
            MetadataModelForNetezzaDR metadataModel = new MetadataModelForNetezzaDR(netezzaConnection, informixConnection);
            
            ReplicationMyNodeModel myNodeModel = metadataModel.getReplicationMyNodeModel();
            ReplicationMyNode myNode = myNodeModel.query();

            // A node that is not a replication node yields no targets, yet the caller still
            // replies with status 0.
            if (myNode.isReplicationNode())
            {
                ReplicationSetNodeModel setNodeModel = metadataModel.getReplicationSetNodeModel();
                ArrayList<ReplicationSetNode> setNodes = setNodeModel.queryAll();
                for (ReplicationSetNode setNode : setNodes)
                {
                    if (myNode.nodeId == setNode.nodeId)
                        continue;
                    
                    // Uses the same order as the DDL ruleset handler: set S, this node A and peer
                    // B give S_A_B.
                    String subName = setNode.setName + "_" + myNode.nodeName + "_" + setNode.nodeName;
                    
                    // An empty name selects all subscriptions
                    if (subscriptionName.isEmpty() || subscriptionName.equals(subName))
                    {
                        MsgGetTargetInfoX.Response.Target sub = new MsgGetTargetInfoX.Response.Target();
                        sub.setTgtName(subName);
                        sub.setTgtSysDesc("");
                        sub.setPendingSysID("");
                        sub.setPendingSysDesc("");
                        // The source system id reuses this S_A_B name, unlike the peer-first S_B_A
                        // ids that MsgGetSystemIdsHandler lists.
                        sub.setSrcSysID(subName);
                        sub.setSrcSysDesc("");
                        sub.setTgtSysType("JDBC");
                        sub.setTgtDBType("");
                        sub.setTgtDBID("");
                        sub.setSubscriptionPersistency((byte)0);
                        sub.setWorkload((byte)0);
                        sub.setMbcsState((byte)0);
                        sub.setMinimizeNetworkLoad((byte)0);
                        // User and password are sent as the encryption of an empty string, not as
                        // plain empty strings.
                        sub.setTgtDBUser(agentExecutive.encrypt(""));
                        sub.setTgtDBPwd(agentExecutive.encrypt(""));
                        sub.setTgtComType("TCP/IP");
                        sub.setLclLocName(TSUtils.getLocalHostName());
                        sub.setTCPLclPort(0);

                        // Remote host name and port are looked up from the peer's node id, while
                        // the local name above is this machine's host name.
                        HostInfo hostInfo = new HostInfo(setNode.nodeId);
                        sub.setTgtLocName(hostInfo.getHostName());
                        sub.setTCPRmtPort(hostInfo.getPort());
                        
                        sub.setTgtSysLib("");
                        sub.setTgtDevName("");
                        sub.setRmtNetID("");
                        sub.setTgtVersion("11.3.3.3");
                        sub.setTgtCodePage(0);
                        sub.setTgtGroupName("");
                        sub.setTgtDevName("");
                        sub.setRelatedSrcSystem("");
            
                        targets.add(sub);
                    }
                }
            }
        }
        catch (SQLException e)
        {
            throw new AgentException(e);
        }
        
        // The sort runs even when the list is empty, and targets are ordered by name in
        // String.compareTo order.
        Collections.sort(targets, new Comparator<MsgGetTargetInfoX.Response.Target>()
        {
            @Override
            public int compare(MsgGetTargetInfoX.Response.Target target1, MsgGetTargetInfoX.Response.Target target2)
            {
                return target1.getTgtName().compareTo(target2.getTgtName());
            }
        });
    }
}
