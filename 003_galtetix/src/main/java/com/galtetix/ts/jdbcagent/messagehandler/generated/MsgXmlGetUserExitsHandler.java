/*
 * Reports the user exits set up for a source table's XML assignment. handleMessage checks the
 * login and passes the subscription, source path and table to retrieveXmlUserExits, which fills
 * the response. That method resolves the source table id, takes the first XML assignment for it to
 * find the target table, and walks the user exits for that source and target pair. Each exit's
 * publisher operation and point become a numeric entry point with an enabled flag. The first
 * non-empty class name and parameters seen become the response's single class name and parameters.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlGetUserExits;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.generated.TsXmlAssignment;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * Handler class
 */
public final class MsgXmlGetUserExitsHandler extends MessageHandler {

	/**
	 * Process MsgXmlGetUserExits message request
	 */
	public void handleMessage(MsgXmlGetUserExits message, AgentExecutive agentExecutive)
			throws AgentException {
		agentExecutive.ensureLoggedIn();

		MsgXmlGetUserExits.Request request = message.getRequest();
		MsgXmlGetUserExits.Response response = message.getResponse();

		
		MetadataModel metadataModel = agentExecutive.getMetadataModel();
		// The response is filled in place, so the status is set only when retrieval finishes
		// without throwing.
		retrieveXmlUserExits(request.getSsid(), request.getSrcPath(), request.getSrcTable(), response, metadataModel);
		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	
	/*
	 *******************************************************************************************
	 *      -  retrieveXmlUserExits
	 *******************************************************************************************
	 */  
	/**
	 * retrieveXmlUserExits
	 * 
	 * @param subsID
	 * @param srcPath
	 * @param srcTable
	 * @param response
	 * @throws AgentException
	 */
	private void retrieveXmlUserExits(String subsID, String srcPath, String srcTable,
										 MsgXmlGetUserExits.Response response,
	                                     MetadataModel metadataModel ) throws AgentException {

		// The subscription id is resolved first because the source table lookup needs it together
		// with the path and table name.
		int srcid = TargetAgentUtils.getSubscriptionId(subsID,  metadataModel);
		int srctableid = TargetAgentUtils.getSourceTableId(srcid, subsID, srcPath, srcTable, metadataModel);

		// Get the assignment
		ArrayList<TsXmlAssignment> assigns = metadataModel.getTsXmlAssignmentModel().queryBySrcTableId(srctableid);
		// With no XML assignment there is no target table, so the request fails instead of
		// returning an empty list.
		if (assigns.size() == 0) {
			throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_sourceTableNotAssigned));
		}
		// Only the first assignment's target table is used; any later entries are ignored.
		TsXmlAssignment assign = assigns.get(0); // there should be just one
		int tgttableid = assign.getTgttableid();

		// walk through the list of user exits and collect data
		String l_possibleClassName = "";
		String l_possibleParams = "";
		for (TsUserExits userExit : metadataModel.getTsUserExitsModel().queryBySrcTableIdAndTgtTableId(
				srctableid, tgttableid)) {
			String l_currClassNa = userExit.getExitroutine();
			String l_currParams = userExit.getExitparameter();
			String l_PublisherOp = userExit.getPublisheroperation();
			String l_Point = userExit.getPoint();
			if ((l_possibleClassName.length() == 0) && (l_currClassNa.length() > 0))
				l_possibleClassName = l_currClassNa;
			if ((l_possibleParams.length() == 0) && (l_currParams.length() > 0))
				l_possibleParams = l_currParams;
			// Operations C, D, I, U and R, taken in that order as k = 1 to 5, map to 2k-1 for
			// point B and 2k for point A; for example, "U" with "A" gives 8, and any other
			// combination stays 0.
			int l_entryPoint = 0;
			if (l_PublisherOp.equals("C")) {
				if (l_Point.equals("B")) {
					l_entryPoint = 1;
				} else if (l_Point.equals("A")) {
					l_entryPoint = 2;
				}
			} else if (l_PublisherOp.equals("D")) {
				if (l_Point.equals("B")) {
					l_entryPoint = 3;
				} else if (l_Point.equals("A")) {
					l_entryPoint = 4;
				}
			} else if (l_PublisherOp.equals("I")) {
				if (l_Point.equals("B")) {
					l_entryPoint = 5;
				} else if (l_Point.equals("A")) {
					l_entryPoint = 6;
				}
			} else if (l_PublisherOp.equals("U")) {
				if (l_Point.equals("B")) {
					l_entryPoint = 7;
				} else if (l_Point.equals("A")) {
					l_entryPoint = 8;
				}
			} else if (l_PublisherOp.equals("R")) {
				if (l_Point.equals("B")) {
					l_entryPoint = 9;
				} else if (l_Point.equals("A")) {
					l_entryPoint = 10;
				}
			}			
			// An exit counts as enabled (1) only when it names an exit routine; an empty routine
			// gives 0.
			byte l_status = (byte)(l_currClassNa.length() > 0 ? 1: 0);
			// Exits whose operation and point fall outside the table are left out of the list, but
			// their class name and parameters may still have been captured above.
			if (l_entryPoint != 0) {
				MsgXmlGetUserExits.Response.UserExits respUE = new MsgXmlGetUserExits.Response.UserExits();
				respUE.setEntryPoint(l_entryPoint);
				respUE.setEnabled(l_status);
				response.getUserExits().add(respUE);
			}
		} // for userExit
		// An empty string is sent when no exit supplied a class name or parameters.
		response.setClassName(l_possibleClassName);
		response.setParameters(l_possibleParams);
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
		// The error reply has no user exits, class name or parameters; only the status and the
		// error text are set.
		MsgXmlGetUserExits message = new MsgXmlGetUserExits();
		MsgXmlGetUserExits.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	 }

}
