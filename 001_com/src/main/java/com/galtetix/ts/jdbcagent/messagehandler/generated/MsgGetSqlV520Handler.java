/*
 * Returns the SQL statements stored for one source-to-target table assignment in a subscription,
 * plus a flag saying whether the TS_SQL_EXECAUTH table can be queried on that subscription's
 * target connection. handleMessage first sets the flag through checkAuthTable and then fills the
 * response's SQL list through retrieveSql. retrieveSql turns the names in the request into
 * metadata ids before reading the statements.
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
	

	public void handleMessage(final MsgGetSqlV520 msg, final AgentExecutive executive) throws AgentException {
			executive.ensureLoggedIn();
			final MsgGetSqlV520.Request request = msg.getRequest();
			final MsgGetSqlV520.Response response = msg.getResponse();
			final MetadataModel model = executive.getMetadataModel();
			// Looks up the subscription's target connection twice: once for the JDBC connection
			// and once for the database parameters that supply the schema.
			final byte enabled = checkAuthTable(executive.getTgtDbConnectionForSubscription(request.getSsid()).getConnection(), 
					                          executive.getTgtDbConnectionForSubscription(request.getSsid()).getCustomerDatabaseParams());
			// The flag is set before retrieveSql runs. If retrieveSql throws, this method sends no
			// reply.
			response.setEnabled(enabled);
			retrieveSql(request.getSsid(), request.getSrcPath(), 
		           request.getSrcTable(), request.getTgtUser(),
		           request.getTgtTable(), response.getSQL(), model);
			response.setStatus(0);
			response.getStatusInfo().add("");
			executive.sendReply(msg);
	}

	/**
	 * Appends directly to the caller's list, which is the response's SQL list. The subscription
	 * name is turned into an id, then the source and target table ids are resolved.
	 * ensureAssignmentExist runs before the statement query, so the query only runs once that
	 * check has passed.
	 */
	private void retrieveSql(final String subscriptionName, String srcPath, String srcTableName, 
			                        	   	   final String tgtSchemaName, final String tgtTableName, ArrayList<MsgGetSqlV520.Response.SQL> result,
			                        	   	   MetadataModel metadataModel) throws AgentException {
		int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
		final int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);
		final int targetTableId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, metadataModel);
		TargetAgentUtils.ensureAssignmentExist(subscriptionName, sourceTableId, srcPath, srcTableName, targetTableId, tgtSchemaName, tgtTableName, metadataModel);

		for (final TsSqlStatement sqlStatement : metadataModel.getTsSqlStatementModel().queryBySourceIdAndTargetId(sourceTableId, targetTableId)) {
			final MsgGetSqlV520.Response.SQL statement = new MsgGetSqlV520.Response.SQL();
			// The cast to byte keeps only the low eight bits of the stored statement type.
			statement.setOperationType((byte)sqlStatement.getStatementtype());
			statement.setSQLStatement(sqlStatement.getStatement());
			result.add(statement);
		}
	}
	
	// Returns 1 if the TS_SQL_EXECAUTH table can be queried, 0 otherwise.
	private byte checkAuthTable(final Connection dbConnection, final CustomerDatabaseParams customerDatabaseParams) {
		try {
			// MessageFormat puts the escaped schema name where {0} is, giving a schema-qualified
			// table name.
			final String sqlFormat = "SELECT 1 FROM {0}.TS_SQL_EXECAUTH";
			final Object arguments[] = { DbUtils.escape(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()) };
			String sqlQuery = MessageFormat.format(sqlFormat, arguments);

			CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
			// When the database supports neither schemas nor catalogs, the qualified query is
			// replaced by the bare table name.
			if (! cachedDatabaseMetadata.supportsSchema() && ! cachedDatabaseMetadata.supportsCatalog())
				sqlQuery = "SELECT 1 FROM TS_SQL_EXECAUTH";

			Statement stmt = null;
			try {
				stmt = dbConnection.createStatement();
				// The value returned by next() is ignored. Only whether the query runs matters, so
				// an empty table still counts as queryable.
				stmt.executeQuery(sqlQuery).next();
			} finally {
				// Closes the statement in finally, so it is released even when executeQuery
				// throws.
				DbUtils.closeStatement(stmt);
			}
			return 1;
		} catch (final SQLException e) { 
			// Any SQLException, whether from creating the statement or from the query, gives 0.
			// Other exception types are not caught here.
			return 0;
		}
	}

	/**
	 * The error message leaves the enabled flag and SQL list at their defaults, so only status 1
	 * and the text describe the failure.
	 */
	@Override
	public EaMessage createErrorReply(final String localizedText) {
		final MsgGetSqlV520 msg = new MsgGetSqlV520();
		final MsgGetSqlV520.Response response = msg.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedText);

		return msg;
		}

}
