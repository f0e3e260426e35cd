/*
 * Changes how one source table is replicated within a subscription. handleMessage checks login and
 * source enablement, holds the subscription lock while setReplType does its work, commits the
 * metadata, then replies with status 0. setReplType turns the repType bit flags into a
 * data-capture switch, a replication type letter and a recursion flag. It writes them to the
 * table's subscription row and may clear the table's bookmarks. createErrorReply builds the
 * status-1 reply that carries the localized error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetReplicationType;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;

public final class MsgSetReplicationTypeHandler extends MessageHandler {
	public void handleMessage(final MsgSetReplicationType message, final AgentExecutive agentExecutive) throws AgentException {
		// Ensure that we are logged in and source agent is enabled
		agentExecutive.ensureLoggedIn();
		agentExecutive.ensureSourceEnabled();

		final MsgSetReplicationType.Request request = message.getRequest();

		final String subscriptionName = request.getTgtName().toUpperCase();
		// The lock is released in the finally block, so it is freed even when setReplType or the
		// commit throws; the reply is sent only after a successful commit.
		agentExecutive.lockSourceSubscription(subscriptionName, true);
		try {
			final String tablePath = request.getPath();
			final String tableName = request.getTableName();
			final byte repType = request.getRepType();

			final MetadataModel metDb = agentExecutive.getMetadataModel();
			setReplType(subscriptionName, tablePath, tableName, repType, metDb, agentExecutive.getDbConnection());
			metDb.commit();
		} finally {
			agentExecutive.unlockSourceSubscription(subscriptionName);
		}
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");

		agentExecutive.sendReply(message);

	}

	private void setReplType(final String tgtName, final String path, final String tableName, final byte repType, final MetadataModel metDb,
			CustomerDbConnectionLayer db) throws AgentException {
		// Discards any uncommitted metadata work first, so the commit in handleMessage covers only
		// the changes made for this request.
		metDb.rollback();
		// Bit 0x01 turns data capture on
		final boolean capture = (repType & 1) != 0;
		SourceAgentUtils.setTableDataCapture(tgtName, path, tableName, capture, db.getCustomerDatabaseParams(), db.getConnection(), true, metDb);
		metDb.acquireMetadataLock();

		final int subscriptionId = SourceAgentUtils.getSubscriptionId(tgtName, metDb);
		final int tableId = SourceAgentUtils.getSourceStaticTableId(path, tableName, metDb);
		// These checks run before any row is written: the subscription and static table ids must
		// resolve, the table must belong to the subscription, and the subscription must not be
		// running with shared scrape.
		SourceAgentUtils.ensureSourceStaticTableInSubscription(subscriptionId, tgtName, tableId, path, tableName, metDb);
		SourceAgentUtils.assertSubscriptionIsNotRunningWithSharedScrape(subscriptionId);
		SourceAgentUtils.flagSubscriptionRulesAsChanged(tgtName, metDb);

		// Bit 0x02 selects periodic replication, otherwise journal
		final String replicationTypeStr = (repType & 2) != 0 ? "P" : "J";

		// Bit 0x10 turns recursion prevention on
		final String preventRecursion = (repType & 0x10) != 0 ? "Y" : "N";

		final TsTgtTables tab = metDb.getTsTgtTablesModel().queryByTargetIdTableId(subscriptionId, tableId);
		tab.setRepltype(replicationTypeStr);
		tab.setPreventrecur(preventRecursion);
		metDb.getTsTgtTablesModel().update(tab);

		// Drop the table's bookmarks unless the type is plain journal capture
		if (repType != 1) {
			metDb.getSrcSubscriptionBookmarksModel().deleteBySubIdAndTableId(subscriptionId, tableId);
		}

	}

	@Override
	public EaMessage createErrorReply(final String localizedError) {
		final MsgSetReplicationType message = new MsgSetReplicationType();
		final MsgSetReplicationType.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
