/*
 * Lists the foreign-key columns of one table through the JDBC DatabaseMetaData of the agent's
 * database connection. Blank schema and catalog names are turned into null before the query. Each
 * result row becomes a ForeignKeyColumns entry in the response. The result set is closed and the
 * connection rolled back whatever happens. Any exception is wrapped in AgentException.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetImportedKeys;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Handler for Get Imported Keys message.
 *
 * NOTE: This class is generated automatically, please do not change it directly.
 * Instead change the tools and re-generate the files.
 */
public final class MsgGetImportedKeysHandler extends MessageHandler
{
	
	@SuppressWarnings("resource")
	public void handleMessage(MsgGetImportedKeys message, AgentExecutive ae) throws AgentException
	{
		try
		{
			MsgGetImportedKeys.Request req = message.getRequest();
			MsgGetImportedKeys.Response rsp = message.getResponse();
			ResultSet rs;
			DatabaseMetaData dbmd;
			String tname;
			String sname;
			String cname;
			Connection con;
	
			ae.ensureLoggedIn();
			tname = req.getTableName();
			// JDBC's getImportedKeys reads null as "don't narrow by schema or catalog", while an
			// empty string matches only objects without one. So a blank value such as "  " becomes
			// null and does not filter the search.
			sname = trimToNull(req.getSchemaName());
			cname = trimToNull(req.getCatalogName());
			con = ae.getDbConnection().getConnection();
	
			try
			{
				dbmd = con.getMetaData();
				rs = dbmd.getImportedKeys(cname, sname, tname);
				if (rs != null)
				{
					try
					{
						ArrayList<MsgGetImportedKeys.Response.ForeignKeyColumns> retCols = rsp.getForeignKeyColumns();
	
						while (rs.next())
						{
							MsgGetImportedKeys.Response.ForeignKeyColumns fkc =
								new MsgGetImportedKeys.Response.ForeignKeyColumns();
	
							// Every column value passes through notNull, so the response never
							// holds null. For example, a database without schemas returns a null
							// PKTABLE_SCHEM, which is sent as "".
							fkc.setLocalColName(notNull(rs.getString("FKCOLUMN_NAME")));
							fkc.setRemoteColName(notNull(rs.getString("PKCOLUMN_NAME")));
							fkc.setRemoteTableName(notNull(rs.getString("PKTABLE_NAME")));
							fkc.setRemoteSchemaName(notNull(rs.getString("PKTABLE_SCHEM")));
							fkc.setRemoteCatalogName(notNull(rs.getString("PKTABLE_CAT")));
							retCols.add(fkc);
						}
					}
					finally
					{
						DbUtils.closeResultSet(rs);
					}
				}
			} finally
			{
				// The rollback runs after both success and failure, ending any transaction that
				// the metadata query opened on the shared connection.
				tryRollback(con);
			}
		} catch (Exception ex)
		{
			// On this path sendReply is never reached, so no reply is sent from here.
			throw new AgentException(ex);
		}
		ae.sendReply(message);
	}
	
	/**
	 * Check {@link MessageHandler#makeErrorReply(String)}
	 * for method usage details and procedure.
	 */
	public EaMessage createErrorReply(String errorInfo)
	{
		final MsgGetImportedKeys msg = new MsgGetImportedKeys();
		MsgGetImportedKeys.Response rsp = msg.getResponse();
		rsp.setStatus(1);
		rsp.getStatusInfo().add(errorInfo);
		return msg;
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
	
	/**
	 * A rollback failure is only traced, not thrown, so it cannot replace an exception already
	 * propagating from the metadata query.
	 */
	private void tryRollback(Connection con)
	{
		if (con != null)
		{
			try
			{
				con.rollback();
			} catch (Exception ex)
			{
				Trace.traceAlways(ex);
			}
		}
	}
}
