/*
 * Answers a target status request by reading replication metadata over two database connections
 * and listing one status entry per peer node that shares a replication set with this node.
 * handleMessage first requires a logged-in agent. It then fills the response's target status list
 * through retrieveTargetStatus, marks success and sends the reply; a failure while reading
 * propagates as AgentException and no reply is sent here. createErrorReply builds a separate
 * failure response that the caller must send.
 */
package com.galtetix.ts.jdbcagent.messagehandler.netezzadr;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTgtStatus;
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

/**
 * Handles MsgGetTgtStatus 
 * @see com.galtetix.common.eamessage.generated.MsgGetTgtStatus 
 */
public final class MsgGetTgtStatusHandler extends MessageHandler {

	public void handleMessage(MsgGetTgtStatus message, AgentExecutive agentExecutive) throws AgentException {
		agentExecutive.ensureLoggedIn();
		MsgGetTgtStatus.Response response = message.getResponse();
		retrieveTargetStatus(response.getTargetStatus(), agentExecutive);
		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}
	
	
	/**
	 * Gets the status of the target for Netezza DR
	 */
	private void retrieveTargetStatus(ArrayList<MsgGetTgtStatus.Response.TargetStatus> subscriptionStatuses, AgentExecutive agentExecutive) throws AgentException {
		Connection netezzaConnection = agentExecutive.getDbConnection().getConnection();
		// The second connection is looked up by the name the environment class supplies, and both
		// connections feed one metadata model built fresh for each request.
		Connection informixConnection = agentExecutive.getDbConnections().get(NetezzaDRInformixEnvironment.getNameForDatabaseMap()).getConnection();
		try {
			MetadataModelForNetezzaDR metadataModel = new MetadataModelForNetezzaDR(netezzaConnection, informixConnection);
			ReplicationMyNodeModel myNodeModel = metadataModel.getReplicationMyNodeModel();
			// This node's row is read once and compared by node id against every set membership
			// row below.
			ReplicationMyNode myNode = myNodeModel.query();
			ReplicationSetNodeModel setNodeModel = metadataModel.getReplicationSetNodeModel();
			ArrayList<ReplicationSetNode> setNodes = setNodeModel.queryAll();
			for (ReplicationSetNode setNode : setNodes) {
				if (myNode.nodeId == setNode.nodeId) continue;
				// Create a "subscription name" that is the combination of the set name and both node names
				String subName = setNode.setName + "_" + myNode.nodeName + "_" + setNode.nodeName;
				// Scans all rows again for this node's own membership in the same set and uses the
				// first match, which the break ends; a set this node is not in gives no entry for
				// that peer. For set S1 with rows (S1, node 1 'A') and (S1, node 2 'B'), where
				// this node is 1, the row for B gives the name S1_A_B.
				for (ReplicationSetNode otherSetNode : setNodes) {
					if (otherSetNode.setId == setNode.setId && otherSetNode.nodeId == myNode.nodeId) {
						ReplicationSetNode mySetNode = otherSetNode;
						byte actCode;
						byte stateCode;
						// Codes 4 and 3 are used only when this node is the active master of the
						// set and the peer its active subordinate; every other combination reports
						// 1 and 1.
						if (mySetNode.isActiveMaster() && setNode.isActiveSubordinate()) {
							// Both active, up and ok
							actCode = 4;
							stateCode = 3;
						} else {
							actCode = 1;
							stateCode = 1;
						}
						MsgGetTgtStatus.Response.TargetStatus subscriptionStatus = new MsgGetTgtStatus.Response.TargetStatus();
						subscriptionStatus.setTgtName(subName);
						subscriptionStatus.setActCode(actCode);
						subscriptionStatus.setStatusCode(stateCode);
						subscriptionStatuses.add(subscriptionStatus);
						break;
					}
				}
			}
		} catch (SQLException e) {
			throw new AgentException(e);
		}
	}
	
	/**
	 * Creates an error reply message
	 */
	public EaMessage createErrorReply(String localizedError) {
		MsgGetTgtStatus message = new MsgGetTgtStatus();
		MsgGetTgtStatus.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
	
	

}
