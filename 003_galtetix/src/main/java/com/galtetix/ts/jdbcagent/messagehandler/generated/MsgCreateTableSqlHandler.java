/*
 * Runs the DDL from a create-table request against the agent's database connection, one statement
 * at a time. The request is refused up front when the customer database params say access is
 * read-only. Login, target-enabled and not-TSDS checks follow. The SQL is split on semicolons and
 * each piece is executed with autocommit forced on. A failing statement is traced and skipped, so
 * the reply still reports status 0.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.ts.jdbcagent.db.dblayer.DBConnectionLayer;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.StringTokenizer;

/**
 * Executes the DDL statements that will create the table.
 *
 */
final public class MsgCreateTableSqlHandler extends MessageHandler
{
	public void handleMessage(com.galtetix.common.eamessage.generated.MsgCreateTableSql message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException
	{
		// Create target table at the database if Mirror Engine requested to do so.
		if (com.galtetix.ts.metadata.MetadataManager.getMetadataManager().getCustomerDatabaseParams().getReadOnlyAccessToDb())
			throw new com.galtetix.ts.jdbcagent.message.AgentException(com.galtetix.ts.i18n.ResourceKey.Msg_readOnlyDbAccessCannotCreateTable);
		// The connection is fetched before the checks so that the outer finally can always roll it
		// back.
		DBConnectionLayer conn = agentExecutive.getDbConnection();
		try
		{
			agentExecutive.ensureLoggedIn();
			agentExecutive.ensureTargetEnabled();
			agentExecutive.assertNotTsds();
			
			// StringTokenizer skips empty tokens, so "a;;b" runs two statements, not three.
			StringTokenizer st = new StringTokenizer( message.getRequest().getSQLStatement(), ";" );
			
			boolean autoCommit = true;
			while( st.hasMoreTokens() == true ) 
			{
				try
				{
					String nextToken = st.nextToken();
					// The current autocommit mode is saved for each statement and restored in the
					// inner finally, so the connection leaves each iteration in the mode it had
					// before. A failure to restore is traced and does not stop the loop.
					autoCommit = conn.getConnection().getAutoCommit();
					conn.getConnection().setAutoCommit(true);
					try
					{
						conn.execUpdateStatement(nextToken,null);
					}
					finally
					{
						try	
						{
							conn.getConnection().setAutoCommit(autoCommit);
						}
						catch (java.sql.SQLException ex2)
						{
							com.galtetix.ts.util.trace.Trace.traceAlways(ex2);
						}
					}
				}
				catch (java.sql.SQLException ex)
				{
					// A SQLException from one statement, or from reading or setting autocommit, is
					// traced and the loop moves on to the next token.
					com.galtetix.ts.util.trace.Trace.traceAlways(ex);
				}
			}
			
			// For NetezzaCDC no commit is issued here. For every other product, commit runs once
			// after all statements.
			if (com.galtetix.ts.TransformationServerProduct.getProduct() != com.galtetix.ts.TransformationServerProduct.NetezzaCDC)
				conn.commit();
		}
		finally
		{
			// rollback runs on every path: after a commit, and also when a check above throws.
			conn.rollback();
		}

		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	/**
	* Sets the error status and localized message in the reply payload
	*/
	public com.galtetix.common.eamessage.EaMessage createErrorReply(String localizedError)
	{
		final com.galtetix.common.eamessage.generated.MsgCreateTableSql message = new com.galtetix.common.eamessage.generated.MsgCreateTableSql();
		final com.galtetix.common.eamessage.generated.MsgCreateTableSql.Response response = message.getResponse();
		// The error reply carries status 1 and the localized text.
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
