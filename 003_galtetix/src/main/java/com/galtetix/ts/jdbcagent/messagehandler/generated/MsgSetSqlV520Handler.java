/*
 * Replaces the SQL statements stored for one source-to-target table assignment. handleMessage
 * checks login, target enablement and assertNotTsds, calls setSQLV520, commits only if it returns
 * normally, then replies with status 0. setSQLV520 resolves the ids, requires the assignment to
 * exist, deletes the existing statements, and stores each of the first two request entries that
 * has a non-empty statement. createErrorReply builds the status-1 reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetSqlV520;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsSqlStatement;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public final class MsgSetSqlV520Handler extends MessageHandler {
	public void handleMessage(final MsgSetSqlV520 msgSetSQL, final AgentExecutive agentExecutive) throws AgentException {
		// Ensure that we are logged in and target agent is enabled
		agentExecutive.ensureLoggedIn();
		agentExecutive.ensureTargetEnabled();
		agentExecutive.assertNotTsds();

		final MsgSetSqlV520.Request rq = msgSetSQL.getRequest();

		final MetadataModel metDb = agentExecutive.getMetadataModel();

		setSQLV520(rq.getSrcsysid(),rq.getSrcPath(),rq.getSrcTable(),rq.getTgtUser(),rq.getTgtTable(),rq.getSQL(),metDb);

		metDb.commit();
		

		msgSetSQL.getResponse().setStatus(0);
		msgSetSQL.getResponse().getStatusInfo().add("");
		agentExecutive.sendReply(msgSetSQL);
	}

	public void setSQLV520(final String subName, final String srcPath, final String srcTable, final String tgtPath, final String tgtTable, final ArrayList<MsgSetSqlV520.Request.SQL> sql, final MetadataModel metDb) throws AgentException {
		// Find the subscription ...
		final int subId = TargetAgentUtils.getSubscriptionId(subName, metDb);
		final int srcTabId = TargetAgentUtils.getSourceTableId(subId, subName, srcPath, srcTable, metDb);
		final int tgtTabId = TargetAgentUtils.getTargetTableId(subName, tgtPath, tgtTable, metDb);

		// Ensure the assignment exist (or throw an exception) ...
		TargetAgentUtils.ensureAssignmentExist(subName, srcTabId, srcPath, srcTable, tgtTabId, tgtPath, tgtTable, metDb);

		// Delete existing row
		metDb.getTsSqlStatementModel().deleteBySourceIdAndTargetId(srcTabId,tgtTabId);
		
		// Insert new SQL statements if there are any; the request must carry two entries
		Enumeration<MsgSetSqlV520.Request.SQL> enumeration = Collections.enumeration(sql);
		int i = 0;
		// Only the first two entries are read; any further entries are ignored.
		while (enumeration.hasMoreElements() && i < 2) {
			MsgSetSqlV520.Request.SQL msg = enumeration.nextElement();
			final int type = msg.getOperationType();
			// Each entry's operation type must be 1 or 2; any other value fails the whole request
			// before the commit.
			if (type != 1 &&
					type != 2) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_operation_type_error));
			}
			final String sqlStatement = msg.getSQLStatement();
			// Empty statements are not inserted but still count toward the two required entries: a
			// type 1 entry with text and a type 2 entry with "" store one row and pass the check.
			if (sqlStatement.length() != 0) {
				final TsSqlStatement sqlRow = new TsSqlStatement();
				sqlRow.setSrctableid(srcTabId);
				sqlRow.setTgttableid(tgtTabId);
				sqlRow.setStatementtype(type);
				sqlRow.setStatement(sqlStatement);
				metDb.getTsSqlStatementModel().insert(sqlRow);
			}
			i++;
		}
		// A list with fewer than two entries fails here, after the delete and any inserts, and
		// handleMessage then skips the commit.
		if (i != 2) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_SQLStatement_counting_error));
		}
	}
	
	@Override
	public EaMessage createErrorReply(final String localizedError) {
		final MsgSetSqlV520 msgSetSQL = new MsgSetSqlV520();
		final MsgSetSqlV520.Response response = msgSetSQL.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return msgSetSQL;
	}
}
