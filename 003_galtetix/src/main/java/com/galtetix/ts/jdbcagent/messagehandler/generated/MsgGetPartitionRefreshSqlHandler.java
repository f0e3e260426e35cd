/*
 * Returns the range refresh SQL clauses stored in the metadata model for one subscription. The
 * subscription is resolved from the request's target name via SourceAgentUtils. Its TsRangeSql
 * rows are optionally filtered by schema path, and each row is copied into a response Tables entry
 * before a status 0 reply is sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetPartitionRefreshSql;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsRangeSql;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * Handler for Get Partition Refresh SQL message.
 *
 * NOTE: This class is generated automatically, please do not change it directly.
 * Instead change the tools and re-generate the files.
 */
public final class MsgGetPartitionRefreshSqlHandler extends MessageHandler
{
	public void handleMessage(MsgGetPartitionRefreshSql message, AgentExecutive ae) throws AgentException
	{
		ae.ensureLoggedIn();

		MsgGetPartitionRefreshSql.Request req = message.getRequest();
		MsgGetPartitionRefreshSql.Response rsp = message.getResponse();
		getRangeRefreshMappedTables(req.getTgtName(), req.getOwner(), rsp.getTables(), ae.getMetadataModel());

		rsp.setStatus(0);
		rsp.getStatusInfo().add("");
		ae.sendReply(message);
	}

	/**
	 * The ssid is the request's target name. An empty user means no schema filter. Matching rows
	 * are appended to the response's tables list.
	 */
	private void getRangeRefreshMappedTables(String ssid, String user,
	      ArrayList<MsgGetPartitionRefreshSql.Response.Tables> tables, MetadataModel mm) throws AgentException
	{
		// find subscriptionId by ssid
		int subscriptionId = SourceAgentUtils.getSubscriptionId(ssid, mm);
		for (TsRangeSql sqls : mm.getTsRangeSqlModel().queryByTgtId(subscriptionId))
		{
			// check for schema (user) filter
			if ((user.length() != 0) &&
			    (sqls.getPath().equals(user) == false))
			{
				// With a non-empty user, only rows whose path equals it exactly and
				// case-sensitively are kept. For example, user "HR" keeps path "HR" but skips
				// "hr".
				continue;
			}
			MsgGetPartitionRefreshSql.Response.Tables tbl = new MsgGetPartitionRefreshSql.Response.Tables();
			tbl.setPath(sqls.getPath());
			tbl.setTable(sqls.getTablename());
			tbl.setSrcSQLClause(sqls.getSrcsqlclause());
			tbl.setTgtSQLClause(sqls.getTgtsqlclause());
			String val = sqls.getEnablesql();
			// The stored text is parsed as a byte, so "1" gives 1. A non-numeric or out-of-range
			// value throws NumberFormatException, which leaves handleMessage before any reply is
			// sent.
			tbl.setEnableSQL(Byte.parseByte(val));
			tables.add(tbl);
		}
	}

	/**
	 * Check {@link MessageHandler#makeErrorReply(String)}
	 * for method usage details and procedure.
	 */
	public EaMessage createErrorReply(String errorInfo)
	{
		final MsgGetPartitionRefreshSql msg = new MsgGetPartitionRefreshSql();
		MsgGetPartitionRefreshSql.Response rsp = msg.getResponse();
		rsp.setStatus(1);
		rsp.getStatusInfo().add(errorInfo);
		return msg;
	}
}
