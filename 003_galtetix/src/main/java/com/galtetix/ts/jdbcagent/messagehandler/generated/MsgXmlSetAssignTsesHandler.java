/*
 * Replaces the XML assignment of a source table with one that targets a map file and, optionally,
 * a message queue. handleMessage requires a logged-in agent with the target enabled, calls
 * setXmlAssignment and then commits the metadata model. setXmlAssignment resolves the source
 * table, deletes its existing XML assignments, and looks up the map file's target table. When that
 * table exists, it adds a plain assignment row if none exists and, if a queue was given, a new XML
 * assignment with the retry and wait settings. Finally it copies user exits from one other target
 * table onto the new target.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlSetAssignTses;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.jdbcagent.util.EsAgentUtils;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.generated.TsXmlAssignment;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Handler class
 */
public final class MsgXmlSetAssignTsesHandler extends MessageHandler{

	/**
	 * Process MsgXmlSetAssignTses message request
	 */
	public void handleMessage(MsgXmlSetAssignTses message, AgentExecutive agentExecutive)
			throws AgentException {
		agentExecutive.ensureLoggedIn();		
		agentExecutive.ensureTargetEnabled();

		MsgXmlSetAssignTses.Request request = message.getRequest();

		MetadataModel metadataModel = agentExecutive.getMetadataModel();
		// All changes are staged in the metadata model and reach storage only through the commit
		// that follows; an exception skips the commit and the reply.
		setXmlAssignment(request.getSsid(), request.getSrcPath(), request.getSrcTable(), request.getMapFileName(), request.getQueueConnName(), request.getMsgQueueName(), request.getRetry(), request.getWaitTime(),metadataModel);
		metadataModel.commit();
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	
	/*
	 *******************************************************************************************
	 *      -  setXmlAssignment
	 *******************************************************************************************
	 */  
	/**
	 * set Xml assignment
	 * 
	 * @param p_subsID
	 * @param p_srcPath
	 * @param p_srcTable
	 * @param p_mapFileName
	 * @param p_queueConnName
	 * @param p_msgQueueName
	 * @throws AgentException
	 */
	private void setXmlAssignment(String p_subsID, String p_srcPath, String p_srcTable,
			String p_mapFileName, String p_queueConnName, String p_msgQueueName, int p_Retry, int p_WaitTime, MetadataModel metadataModel)
			throws AgentException {

		int l_srcid = TargetAgentUtils.getSubscriptionId(p_subsID,  metadataModel);	
		int l_srctableid = TargetAgentUtils.getSourceTableId(l_srcid, p_subsID, p_srcPath, p_srcTable, metadataModel);

		// check if conn - queue is selected. Then  get mq conn and queue
		boolean isQueue; 
		int l_mqid = -1;
		
		// An empty connection name means no queue is wanted; l_mqid then stays -1 and no XML
		// assignment is created below.
		if (p_queueConnName.length() == 0) {
			isQueue = false; // do not need to check queue for assignment
		} else {
			isQueue = true;
			
			int l_mqconnid = EsAgentUtils.getMqConnectionId(p_queueConnName, metadataModel);
			// The MQ id comes from the connection id, the connection name and the queue name
			// together.
			l_mqid = EsAgentUtils.getMqId(l_mqconnid, p_queueConnName, p_msgQueueName, metadataModel);
		}

		// Delete existing assignments for this source table
		metadataModel.getTsXmlAssignmentModel().deleteBySrcTableId(l_srctableid);

		// Look through existing target tables for this DB for the mapfile being used
		int l_dbid = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName(p_subsID);

		com.galtetix.ts.metadata.generated.TsTables l_targetTable = metadataModel.getTsTablesModel().queryByDbTableName(l_dbid, " ", p_mapFileName, "S");
		// l_tgttableid is -1 when no target table matches; the user exit loop below compares
		// against that value.
		int l_tgttableid = l_targetTable == null ? -1 : l_targetTable.getTableid();
		 
		if (l_targetTable != null) {
		   
			// we must not insert the same record twice
			TsAssignment l_tsAssignment = metadataModel.getTsAssignmentModel()
					.queryBySrcTableIdTgtTableId(l_srctableid, l_tgttableid);
			// An existing assignment for this source and target pair is reused unchanged, so
			// repeated requests add no duplicate rows.
			if (l_tsAssignment == null) {
				l_tsAssignment = new TsAssignment();
				l_tsAssignment.setSrctableid(l_srctableid);
				l_tsAssignment.setTgttableid(l_tgttableid);
				// A new row gets fixed defaults: type XML_ASSIGN, no conflict resolution, empty
				// index fields, and replication stops on a structure change.
				l_tsAssignment.setRowid(" ");
				l_tsAssignment.setCdrresmtd(TsAssignment.Cdrresmtd.NONE);
				l_tsAssignment.setCdrvcc("");
				l_tsAssignment.setAssigntype(TsAssignment.Assigntype.XML_ASSIGN); // Xml 
				l_tsAssignment.setIdxmode(TsAssignment.Idxmode.NOT_APPLICABLE);
				l_tsAssignment.setIdxlib("");
				l_tsAssignment.setIdxname("");
				l_tsAssignment.setStructurechanges(TsAssignment.Structurechanges.STOP_REPLICATION);
				l_tsAssignment.setOndmlchangeerror(TsAssignment.Ondmlchangeerror.NOT_APPLICABLE);
				l_tsAssignment.setOnstructurechangeerror(TsAssignment.Onstructurechangeerror.NOT_APPLICABLE);
		 
				metadataModel.getTsAssignmentModel().insert(l_tsAssignment);
			 
			}
			
		 
		}

		// An XML assignment is recreated only when both a queue was selected and the target table
		// exists.
		if (isQueue && l_targetTable != null) {
			TsXmlAssignment l_assignment = new TsXmlAssignment();
			l_assignment.setSrctableid(l_srctableid);
			l_assignment.setTgttableid(l_targetTable.getTableid());
			l_assignment.setMqid(l_mqid);
			l_assignment.setRetry(p_Retry);
			l_assignment.setWaittime(p_WaitTime);
			metadataModel.getTsXmlAssignmentModel().insert(l_assignment);
		}

		// Note: The Generic UserExit could be changed even for this existing assignment
		// copy these, if any
		for (TsUserExits userExit : metadataModel.getTsUserExitsModel().queryBySrcTableId(l_srctableid)) {	
			int l_tgttableid2 = userExit.getTgttableid();
			if (l_tgttableid2 != l_tgttableid) {
				// delete and copy
				AssignmentUtils.deleteUserExit(l_srctableid, l_tgttableid, metadataModel);
				AssignmentUtils.copyUserExit(l_srctableid, l_tgttableid2, l_tgttableid, metadataModel);
				break;
			}
		}
		return;
	
	}
	
	/*
	 *******************************************************************************************
	 *      -  createErrorReply
	 *******************************************************************************************
	 */  
	
	/**
	 * Construct the error response message
	 */
	 @Override
	 public EaMessage createErrorReply(String localizedError) {
		// The error reply is a new message with only the status and the error text set.
		MsgXmlSetAssignTses message = new MsgXmlSetAssignTses();
		MsgXmlSetAssignTses.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	 }

}
