/*
 * Lists the foreign-key columns in other tables that reference a given table's primary key, read
 * through JDBC DatabaseMetaData.getExportedKeys on the agent's database connection. Blank schema
 * and catalog names become null before the lookup. Each result row becomes a reply entry with
 * nulls replaced by empty strings, and the connection is rolled back afterwards. Any failure is
 * wrapped in AgentException, so the reply is sent only after a complete read.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetExportedKeys;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;

public final class MsgGetExportedKeysHandler extends MessageHandler
{
	@SuppressWarnings("nls")
	public void handleMessage(MsgGetExportedKeys message, AgentExecutive agentExecutive) throws AgentException
	{
		try
		{
			MsgGetExportedKeys.Request request = message.getRequest();
			MsgGetExportedKeys.Response response = message.getResponse();
			agentExecutive.ensureLoggedIn();
			String tableName = request.getTableName();
			// JDBC treats a null schema or catalog as "do not narrow by it", while an empty string
			// matches only objects that have none, so a blank value such as "   " becomes null
			// here. The table name is passed as received.
			String schemaName = trimToNull(request.getSchemaName());
			String catalogName = trimToNull(request.getCatalogName());
	
			Connection con = agentExecutive.getDbConnection().getConnection();
	
			try
			{
				DatabaseMetaData dbmd = con.getMetaData();
				ResultSet resultSet = dbmd.getExportedKeys(catalogName, schemaName,	tableName);
				if (resultSet != null)
				{
					try
					{
						ArrayList<MsgGetExportedKeys.Response.ReferencingKeyColumns> returnColumns = response.getReferencingKeyColumns();
						while (resultSet.next())
						{
							MsgGetExportedKeys.Response.ReferencingKeyColumns col = new MsgGetExportedKeys.Response.ReferencingKeyColumns();
							// The PK columns describe the requested table; the FK columns name the
							// referencing table and its column, which become the remote side of
							// each entry.
							col.setLocalColName(notNull(resultSet.getString("PKCOLUMN_NAME")));
							col.setRemoteColName(notNull(resultSet.getString("FKCOLUMN_NAME")));
							col.setRemoteTableName(notNull(resultSet.getString("FKTABLE_NAME")));
							col.setRemoteSchemaName(notNull(resultSet.getString("FKTABLE_SCHEM")));
							col.setRemoteCatalogName(notNull(resultSet.getString("FKTABLE_CAT")));
	
							returnColumns.add(col);
						}
					}
					finally
					{
						DbUtils.closeResultSet(resultSet);
					}
				}
			}
			finally
			{
				// Runs after the result set is closed. It ends any transaction the metadata query
				// opened on the agent's connection, and a failed rollback is only traced.
				tryRollback(con);
			}
		}
		catch (Exception e)
		{
			throw new AgentException(e);
		}
		agentExecutive.sendReply(message);
	}

	public EaMessage createErrorReply(String localizedError)
	{
		MsgGetExportedKeys message = new MsgGetExportedKeys();
		MsgGetExportedKeys.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}

	
	private String trimToNull(String s)
	{
		if (s != null)
		{
			if (s.trim().length() == 0)
			{
				s = null;
			}
		}
		return s;
	}

	private String notNull(String s)
	{
		return (s == null) ? "" : s;
	}
	


	private void tryRollback(Connection con)
	{
		if (con != null)
		{
			try
			{
				con.rollback();
			}
			catch (Exception e)
			{
				Trace.traceAlways(e);
			}
		}
	}

}
