/*
 * Handles a request to change the member ID of named members on an existing source-to-target table
 * assignment. handleMessage checks login and target state, and calls assertNotTsds. modMemberIds
 * then resolves the subscription, source table and target table IDs, confirms the assignment
 * exists, and updates the matching TsMbrAssign rows. The metadata model is committed only after
 * every update has run, then a status 0 reply is sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgModMemberId;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsMbrAssign;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Modify the MemberID value for multiple members of a
 * source table flowing to a target table.
 */
public final class MsgModMemberIdHandler extends MessageHandler {
	public void handleMessage(MsgModMemberId message, AgentExecutive agent) 
	throws AgentException {
		agent.ensureLoggedIn();
		agent.ensureTargetEnabled();
		agent.assertNotTsds();

		MsgModMemberId.Request request = message.getRequest();
		MetadataModel model = agent.getMetadataModel();
		modMemberIds(request.getSrcsysid(),request.getSrcPath(),request.getSrcTable(), request.getTgtUser(), 
				request.getTgtTable(), request.getMember(), model); 
		
		// Commit follows the whole update loop, so an exception from any lookup or update skips
		// it, and no success reply is sent.
		model.commit();
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agent.sendReply(message);
	}
	
	/**
	 * Modify the MemberID value for the given members of the table assignment.
	 */
	private void modMemberIds(String subscriptionName, String srcPath, String srcTableName, String tgtSchemaName, 
			String tgtTableName, ArrayList<MsgModMemberId.Request.Member> members, MetadataModel metadataModel) 
	throws AgentException {
	
		// Each lookup feeds the next: the subscription ID is needed for the source table ID, and
		// both table IDs select the assignment and its member rows.
		int subId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
		
		int srcTabId = TargetAgentUtils.getSourceTableId(subId, subscriptionName, srcPath, srcTableName, metadataModel);

		int tgtTabId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, metadataModel);
		
		TargetAgentUtils.ensureAssignmentExist(subscriptionName, srcTabId, srcPath, srcTableName, tgtTabId, 
				tgtSchemaName, tgtTableName, metadataModel);
		
		// A member name repeated in the request keeps its last ID; if M1 is listed with A then B,
		// M1 gets B.
		HashMap<String,String> membersToModify = new HashMap<String,String>();
		for (MsgModMemberId.Request.Member member : members) {
			membersToModify.put(member.getMemberName(), member.getMemberId());
		}
		
	    // Only member rows already assigned for this source/target pair change. Request names with
	    // no row are ignored, and rows not named in the request keep their member ID.
	    for (TsMbrAssign mbrAssign : metadataModel.getTsMbrAssignModel().queryBySrcTableIdTargetTableId(srcTabId, tgtTabId)) {
	    	String memberName = mbrAssign.getMembername();
	    	String newMemberId = membersToModify.get(memberName);
	    	if (newMemberId != null) {
	    		mbrAssign.setMemberid(newMemberId);
	    		metadataModel.getTsMbrAssignModel().update(mbrAssign);
	    	}
	    }
	}
	
	/**
	 * Creates an error reply for the given message.
	 */
    public EaMessage createErrorReply(String errMsg) {
		MsgModMemberId message = new MsgModMemberId();
		MsgModMemberId.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(errMsg);
		return message;
	}
}
