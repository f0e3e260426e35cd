/*
 * Sets the row id recorded on an existing table assignment of a target subscription. handleMessage
 * checks login, target enablement and the assertNotTsds condition, then calls setRowID. setRowID
 * resolves the subscription, source table, target table and their assignment, verifies the row id
 * against the target database, and updates the assignment. The change is committed before the
 * status-0 reply; createErrorReply builds the status-1 reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetRowid;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.sql.Connection;

public final class MsgSetRowidHandler extends MessageHandler {
  public void handleMessage(final MsgSetRowid msgSetRowid, final AgentExecutive agentExecutive) throws AgentException {
    // Ensure that we are logged in and target agent is enabled
    agentExecutive.ensureLoggedIn();
    agentExecutive.ensureTargetEnabled();
    agentExecutive.assertNotTsds();

    final MsgSetRowid.Request rq = msgSetRowid.getRequest();

    final MetadataModel metadataModel = agentExecutive.getMetadataModel();

    // Execute. Updates the row id of the existing assignment
    setRowID(rq.getSrcsysid(), rq.getSrcPath(), rq.getSrcTable(), rq.getTgtUser(), rq.getTgtTable(), rq.getRowsrcid(), agentExecutive.getTgtDbConnectionForSubscription(rq.getSrcsysid()).getConnection(), metadataModel);

    metadataModel.commit();

    msgSetRowid.getResponse().setStatus(0);
    msgSetRowid.getResponse().getStatusInfo().add("");
    agentExecutive.sendReply(msgSetRowid);
  }

  private void setRowID(final String subName, final String srcPath, final String srcTable, final String tgtPath, final String tgtTable, final String rowID, final Connection tgtCon, final MetadataModel metDb) throws AgentException {
    final int subId = TargetAgentUtils.getSubscriptionId(subName, metDb);

    final int srcTabId = TargetAgentUtils.getSourceTableId(subId, subName, srcPath, srcTable, metDb);
    final int tgtTabId = TargetAgentUtils.getTargetTableId(subName, tgtPath, tgtTable, metDb);
    // The ids resolved above feed the assignment lookup; the assignment object returned here is
    // the one modified and written back below.
    final TsAssignment assignment = TargetAgentUtils.getTableAssignment(subName, srcTabId, srcPath, srcTable, tgtTabId, tgtPath, tgtTable, metDb);

    // Verify the row id column
    final String dbName = MetadataManager.getMetadataManager().getTargetCustomerDatabaseParamsForSub(subName).getName();
    // Runs against the target table through the subscription's target connection before the
    // assignment is modified, so an exception here leaves the assignment row unchanged.
    AssignmentUtils.verifyRowId(dbName, tgtPath, tgtTable, rowID, tgtCon);

    assignment.setRowid(rowID); // Set the new rowsrcid...
    metDb.getTsAssignmentModel().update(assignment);
  }

  @Override
  public EaMessage createErrorReply(final String localizedError) {
    final MsgSetRowid msgSetRowid = new MsgSetRowid();
    final MsgSetRowid.Response response = msgSetRowid.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(localizedError);
    return msgSetRowid;
  }
}
