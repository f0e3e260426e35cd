/*
 * Returns the SQL statements stored for a source-table to target-table assignment of a
 * subscription, together with a flag telling whether TS_SQL_EXECAUTH can be queried through the
 * subscription's target connection. handleMessage checks login, computes the flag with
 * checkAuthTable, fills the response's SQL list through retrieveSql and replies with status 0.
 * Failures in retrieveSql propagate as AgentException before the reply is sent. A failed probe
 * only yields 0 and never stops the handler.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSqlV520;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsSqlStatement;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;

public final class MsgGetSqlV520Handler extends MessageHandler {

	public void handleMessage(final MsgGetSqlV520 agentMessage, final AgentExecutive agentExecutive)
			throws AgentException {
		agentExecutive.ensureLoggedIn();
		final MsgGetSqlV520.Request request = agentMessage.getRequest();
		final MsgGetSqlV520.Response response = agentMessage.getResponse();
		MetadataModel metadataModel = agentExecutive.getMetadataModel();

		// Both the connection and its parameters come from the subscription named by the request's
		// ssid.
		final byte enabled = checkAuthTable(
			agentExecutive.getTgtDbConnectionForSubscription(request.getSsid()).getConnection(),
			agentExecutive.getTgtDbConnectionForSubscription(request.getSsid()).getCustomerDatabaseParams());
		response.setEnabled(enabled);

		retrieveSql(request.getSsid(), request.getSrcPath(), request.getSrcTable(), request.getTgtUser(),
				request.getTgtTable(), response.getSQL(), metadataModel);

		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(agentMessage);

		return;
	}

	private void retrieveSql(final String subscriptionName, final String srcPath, final String srcTableName,
			final String tgtSchemaName, final String tgtTableName,
			final ArrayList<MsgGetSqlV520.Response.SQL> result,
			final MetadataModel metadataModel) throws AgentException {
		// Each id lookup feeds the next, and the assignment check runs before any statement is
		// read. The statements are then looked up only by the two table ids.
		final int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
		final int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);
		final int targetTableId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, metadataModel);
		TargetAgentUtils.ensureAssignmentExist(subscriptionName, sourceTableId, srcPath,
			srcTableName, targetTableId, tgtSchemaName, tgtTableName, metadataModel);

		for (TsSqlStatement sqlStatement : metadataModel.getTsSqlStatementModel().queryBySourceIdAndTargetId(
				sourceTableId, targetTableId))
		{
			final MsgGetSqlV520.Response.SQL statement = new MsgGetSqlV520.Response.SQL();
			// The statement type is narrowed to a byte for the message field. Statements are added
			// in the order the query returns them.
			statement.setOperationType((byte)sqlStatement.getStatementtype());
			statement.setSQLStatement(sqlStatement.getStatement());
			result.add(statement);
		}

		return;
	}

	// Returns 1 when the TS_SQL_EXECAUTH table can be queried, 0 otherwise
	private byte checkAuthTable(final Connection dbConnection,
			final CustomerDatabaseParams customerDatabaseParams)
	{
		try
		{
			// MessageFormat puts the escaped schema name in place of {0}, giving a
			// schema-qualified table name.
			String sqlFormat = "SELECT 1 FROM {0}.TS_SQL_EXECAUTH";
			Object[] arguments = new Object[] { DbUtils.escape(customerDatabaseParams.getSchema(),
					customerDatabaseParams.getName()) };
			String sqlQuery = MessageFormat.format(sqlFormat, arguments);
			CachedDatabaseMetadata cachedDatabaseMetadata =
					TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
			// Databases that support neither schemas nor catalogs get the bare table name, which
			// replaces the qualified query built above.
			if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
			{
				sqlQuery = "SELECT 1 FROM TS_SQL_EXECAUTH";
			}
			Statement statement = dbConnection.createStatement();
			try
			{
				// Only whether the query succeeds matters: the result of next() is ignored, so an
				// empty table still yields 1.
				statement.executeQuery(sqlQuery).next();
			}
			finally
			{
				// Closing in finally releases the statement even when the query throws; the
				// SQLException then reaches the outer catch and yields 0.
				DbUtils.closeStatement(statement);
			}
		}
		catch (SQLException e)
		{
			return 0;
		}
		return 1;
	}

	@Override
	public EaMessage createErrorReply(String localizedErrorMessage)
	{
		final MsgGetSqlV520 agentMessage = new MsgGetSqlV520();
		final MsgGetSqlV520.Response response = agentMessage.getResponse();

		response.setStatus(1);
		response.getStatusInfo().add(localizedErrorMessage);
		return agentMessage;
	}

}
