package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetMemberIds;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsMbrAssign;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * Handle Get Member IDs from Configurator
 *
 * NOTE: This class is generated automatically, please do not change it directly.
 * Instead change the tools and re-generate the files.
 */
public final class MsgGetMemberIdsHandler extends MessageHandler
{
	/**
	 * Answers with the member assignments for one source/target table pair of a subscription.
	 */
	public void handleMessage(MsgGetMemberIds message, AgentExecutive ae) throws AgentException
	{	
		ae.ensureLoggedIn();

		MsgGetMemberIds.Request req = message.getRequest();
		MsgGetMemberIds.Response rsp = message.getResponse();

		MetadataModel mm = ae.getMetadataModel();

		retrieveMemberIds(req.getSsid(), req.getSrcPath(), req.getSrcTable(), req.getTgtUser(), 
						  req.getTgtTable(), rsp.getMember(), mm);
		// An empty assignment query still yields status 0 with an empty member list.
		rsp.setStatus(0);
		rsp.getStatusInfo().add("");
		ae.sendReply(message);
	}

	/**
	 * The lookups must run in this order because each result feeds the next. The subscription ID
	 * locates the source table, and both table IDs drive the assignment check. A failure in any
	 * lookup propagates before retMembers is touched.
	 */
	private void retrieveMemberIds(String ssid, String srcPath, String srcTable, String tgtUser, 
	                              String tgtTable, ArrayList<MsgGetMemberIds.Response.Member> retMembers,
	                              MetadataModel map) throws AgentException
	{
		// find subscriptionId by ssid
		int subscriptionId = TargetAgentUtils.getSubscriptionId(ssid, map);

		// find sourceTableId by subscriptionId, srcPath, and srcTable
		int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, ssid, srcPath, srcTable, map);

		// find targetTableId by ssid, tgtUser, and tgtTable
		int targetTableId = TargetAgentUtils.getTargetTableId(ssid, tgtUser, tgtTable, map);

		// ensure assignment exist
		TargetAgentUtils.ensureAssignmentExist(ssid, sourceTableId, srcPath, srcTable, targetTableId, tgtUser, tgtTable, map);

		// get assignments
		for(TsMbrAssign ma : map.getTsMbrAssignModel().queryBySrcTableIdTargetTableId(sourceTableId, targetTableId))
		{
			// prepare return list
			MsgGetMemberIds.Response.Member member = new MsgGetMemberIds.Response.Member();
			// One entry per assignment row, in the order the model returns them, with no dedup or
			// sort.
			member.setMemberName(ma.getMembername());
			member.setMemberId(ma.getMemberid());
			retMembers.add(member);
		}		
	}

	/**
	 * Check {@link MessageHandler#makeErrorReply(String)}
	 * for method usage details and procedure.
	 */
	public EaMessage createErrorReply(String errorInfo)
	{
		final MsgGetMemberIds msg = new MsgGetMemberIds();
		MsgGetMemberIds.Response rsp = msg.getResponse();
		rsp.setStatus(1);
		rsp.getStatusInfo().add(errorInfo);
		return msg;
	}
}
