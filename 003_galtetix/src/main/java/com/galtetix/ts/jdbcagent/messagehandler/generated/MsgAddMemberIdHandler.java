/*
 * Handles a request to assign member names and ids to a source/target table pair on the target
 * side. After login and target checks, addMemberIds resolves the subscription, source table and
 * target table ids. It requires an assignment between the two tables to exist and inserts one
 * TsMbrAssign row per requested member. The handler then commits and replies with status 0.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgAddMemberId;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsMbrAssign;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * This class the MessageHandler for MsgAddMemberId.
 */
public final class MsgAddMemberIdHandler extends MessageHandler
{		
	/**
	 * Default constructor
	 */
	public MsgAddMemberIdHandler ()
	{
	}
		
	/**
	 * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#handleMessage(com.galtetix.common.eamessage.EaMessage, com.galtetix.ts.jdbcagent.main.AgentExecutive)
	 */
	public void handleMessage (MsgAddMemberId msgAddMemberId, AgentExecutive callingAgentExecutive) throws AgentException
	{				
		// Both checks run before any metadata lookup or insert.
		callingAgentExecutive.ensureLoggedIn();
		callingAgentExecutive.ensureTargetEnabled();
	
	  MsgAddMemberId.Request request = msgAddMemberId.getRequest();
	  	  
	  MetadataModel mdm = callingAgentExecutive.getMetadataModel();
	  // The request's source system id is passed as the subscription name used for every lookup
	  // below.
	  addMemberIds (request.getSrcsysid(),
	                request.getSrcPath(),
	                request.getSrcTable(),
	                request.getTgtUser(),
	                request.getTgtTable(),
	                request.getMember(),
	                mdm);
	  // The commit runs only after every member row is inserted; an exception from addMemberIds
	  // skips both the commit and the success reply.
	  mdm.commit();

	  // OK
	  msgAddMemberId.getResponse().setStatus (0);
	  msgAddMemberId.getResponse().getStatusInfo().add ("");
	  
	  callingAgentExecutive.sendReply (msgAddMemberId);
  }

  /**
   * Add the specified member IDs to those already configured for the source/target combination. 
   * 
   * @param subscriptionName
   *     The subscription name
   * @param srcPath
   *     The path of the source table
   * @param srcTableName
   *     The source table
   * @param tgtSchemaName
   *     The schema of the target table
   * @param tgtTableName
   *     The target table
   * @param members
   *     The members to add
   * @param mdm
   *     The metadata model to use
   * @throws AgentException
   */
  private void addMemberIds (String subscriptionName,
                             String srcPath,
                             String srcTableName,
                             String tgtSchemaName,
                             String tgtTableName,
                             ArrayList<MsgAddMemberId.Request.Member> members,
                             MetadataModel mdm) throws AgentException
  {
    // Each lookup can throw AgentException, and all of them run before the first insert.
    int subscriptionId = TargetAgentUtils.getSubscriptionId (subscriptionName, mdm); 
    int sourceTableId = TargetAgentUtils.getSourceTableId (subscriptionId, subscriptionName, srcPath, srcTableName, mdm);
    int targetTableId = TargetAgentUtils.getTargetTableId (subscriptionName, tgtSchemaName, tgtTableName, mdm);
    // Requires an existing source-to-target assignment, so members are only attached to a pair
    // that is already mapped.
    TargetAgentUtils.ensureAssignmentExist (subscriptionName, sourceTableId, srcPath, srcTableName, targetTableId, 
    		tgtSchemaName, tgtTableName, mdm);
    // These are all additions; existing assignments are not deleted.
    for (MsgAddMemberId.Request.Member currMember: members)
    {
      // Each requested member becomes its own row keyed by the source and target table ids; an
      // empty list inserts nothing and still gets a success reply.
      TsMbrAssign newMemberAssignment = new TsMbrAssign();
      newMemberAssignment.setSrctableid (sourceTableId); 
      newMemberAssignment.setTgttableid (targetTableId);
      newMemberAssignment.setMembername (currMember.getMemberName());
      newMemberAssignment.setMemberid (currMember.getMemberId());
      mdm.getTsMbrAssignModel().insert (newMemberAssignment);
    }
  }

	/**
	 * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
	 */
	@Override
	public EaMessage createErrorReply (String badMessageDetails)
	{		
		// Error replies use status 1, with the supplied details as the only status info.
		MsgAddMemberId msgAddMemberId = new MsgAddMemberId();

		MsgAddMemberId.Response response = msgAddMemberId.getResponse();

    // Build the response
    response.setStatus (1);
    response.getStatusInfo().add (badMessageDetails);
	  return msgAddMemberId;
	}
}
