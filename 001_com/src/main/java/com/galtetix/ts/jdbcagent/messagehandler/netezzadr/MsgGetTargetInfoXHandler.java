/*
 * Lists replication subscriptions as targets for a get-target-info request. handleMessage
 * upper-cases the requested name and passes it to retrieveSubscription with the response's target
 * list. That method opens a metadata model over two database connections and reads this node's
 * record. If the node takes part in replication, it builds one target for each other node in the
 * replication set whose generated name matches. The target list is then sorted by name, and the
 * reply is sent with status 0.
 */
package com.galtetix.ts.jdbcagent.messagehandler.netezzadr;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTargetInfoX;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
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

/**
 * Message handler for GetTargetInfo command.
 */
public final class MsgGetTargetInfoXHandler extends MessageHandler
{

    public void handleMessage(MsgGetTargetInfoX message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();

        MsgGetTargetInfoX.Request request = message.getRequest();
        MsgGetTargetInfoX.Response response = message.getResponse();

        // An empty name means "all subscriptions". Otherwise only a generated name equal to the
        // upper-cased request name is returned, and the comparison is case-sensitive.
        String subName = request.getTgtName().toUpperCase();
        retrieveSubscription(subName, response.getTarget(), agentExecutive);

        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    /**
     * Appends matching targets to the caller's list and then sorts that entire list by target
     * name.
     */
    private void retrieveSubscription(String subscriptionName, ArrayList<MsgGetTargetInfoX.Response.Target> targets, AgentExecutive agentExecutive) throws AgentException
    {
        // The model needs both connections: the agent's main connection and a second one found in
        // the connection map under the environment's map name. That second entry is cast to
        // CustomerDbConnectionLayer.
        Connection netezzaConnection = agentExecutive.getDbConnection().getConnection();
        Connection informixConnection = ((CustomerDbConnectionLayer) agentExecutive.getDbConnections().get(
                NetezzaDRInformixEnvironment.getNameForDatabaseMap())).getConnection();
        try
        {
            MetadataModelForNetezzaDR metadataModel = new MetadataModelForNetezzaDR(netezzaConnection, informixConnection);
            
            ReplicationMyNodeModel myNodeModel = metadataModel.getReplicationMyNodeModel();
            ReplicationMyNode myNode = myNodeModel.query();
            
            // If this node is not a replication node, the list stays empty and the reply still has
            // status 0.
            if (myNode.isReplicationNode())
            {
                ReplicationSetNodeModel setNodeModel = metadataModel.getReplicationSetNodeModel();
                ArrayList<ReplicationSetNode> setNodes = setNodeModel.queryAll();
                for (ReplicationSetNode setNode : setNodes)
                {
                    // Skips the set entry for this node itself, so each target describes a link to
                    // a different node.
                    if ( myNode.nodeId.shortValue() == setNode.nodeId )
                        continue;
                    
                    // The name is set name, this node's name and the other node's name joined by
                    // "_". For example, set "SET1", this node "A" and other node "B" give
                    // "SET1_A_B".
                    String subName = setNode.setName + "_" + myNode.nodeName + "_" + setNode.nodeName;
                    
                    if ( subscriptionName.isEmpty() || subscriptionName.equals(subName) )
                    {
                        MsgGetTargetInfoX.Response.Target sub = new MsgGetTargetInfoX.Response.Target();
                        sub.setTgtName(subName);
                        sub.setTgtSysDesc("");
                        sub.setPendingSysID("");
                        sub.setPendingSysDesc("");
                        // The generated subscription name is used as both the target name and the
                        // source system id.
                        sub.setSrcSysID(subName);
                        sub.setSrcSysDesc("");
                        sub.setTgtSysType("JDBC");
                        sub.setTgtDBType("");
                        sub.setTgtDBID("");
                        sub.setSubscriptionPersistency((byte) 0);
                        sub.setWorkload((byte) 0);
                        sub.setMbcsState((byte) 0);
                        sub.setMinimizeNetworkLoad((byte) 0);
                        // User and password are sent as encrypted empty strings, so the reply
                        // carries no credentials.
                        sub.setTgtDBUser(agentExecutive.encrypt(""));
                        sub.setTgtDBPwd(agentExecutive.encrypt(""));
                        sub.setTgtComType("TCP/IP");
                        sub.setLclLocName(TSUtils.getLocalHostName());
                        sub.setTCPLclPort(0);
                        // The host name and port come from HostInfo for the other node's id, not
                        // from this machine. The local side gets this host's name and port 0.
                        HostInfo hostInfo = new HostInfo(setNode.nodeId);
                        sub.setTgtLocName(hostInfo.getHostName());
                        sub.setTCPRmtPort(hostInfo.getPort());
                        sub.setTgtSysLib("");
                        sub.setTgtDevName("");
                        sub.setRmtNetID("");
                        sub.setTgtVersion("11.4.0.1");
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
            // A SQL failure is passed on as an AgentException, which skips the sort below, and
            // handleMessage sends no success reply.
            throw new AgentException(e);
        }

        // Sorts with String.compareTo, which is case-sensitive and compares character codes, so
        // "SET1_A_B" comes before "SET1_A_C", and "Z" sorts before "a".
        Collections.sort(targets, new Comparator<MsgGetTargetInfoX.Response.Target>()
        {
            public int compare(MsgGetTargetInfoX.Response.Target target1, MsgGetTargetInfoX.Response.Target target2)
            {
                return target1.getTgtName().compareTo(target2.getTgtName());
            }
        });
    }

    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        // A fresh message is returned with status 1 and the localized error as its only
        // status-info entry.
        MsgGetTargetInfoX sd = new MsgGetTargetInfoX();
        MsgGetTargetInfoX.Response rspCST = sd.getResponse();
        rspCST.setStatus(1);
        rspCST.getStatusInfo().add(localizedError);
        return sd;
    }

}
