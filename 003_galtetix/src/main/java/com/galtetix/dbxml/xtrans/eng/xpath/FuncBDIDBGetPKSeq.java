/*
 * Hands out the next value of a named counter row in a database table as an XPath number. The four
 * arguments give the table, the key column, the counter column and the counter name. The call
 * increments the matching row with an UPDATE, reads the new value back with a SELECT on the same
 * key, and commits on the XPath context's connection. Both statements are prepared through the
 * statement cache held by the context. On an SQLException, the statement most recently bound and
 * its parameters are logged, the transaction is rolled back and the exception is rethrown.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.xtrans.eng.PStatement;
import com.galtetix.dbxml.xtrans.eng.PStmtCache;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FuncBDIDBGetPKSeq extends FuncBase
	{
	public static String name = "sxtdb:getPKSeq";

	public String getName()
		{
		return name;
		}

	static class BufferedStmts
		{
		PStatement stmtUpd;
		PStatement stmtSel;
		}

	public SXTObject call(XPathContext ctx, ParamList args) throws Exception
		{
		if (args.getLength() != 4)
			{
			throw new XPathException(new LocalizableString(ResourceKey.FuncBDIDBGetPKSeq_InvalidParameter));
			}

		Connection conn = null;
		// sql and params always hold the statement bound last, so the catch block logs whichever
		// of the UPDATE or SELECT was in progress when the failure came.
		String sql = "";
		String params = "";
		PStatement stmtUpd = null;
		PStatement stmtSel = null;
		ResultSet rs = null;

		try
			{
			String tableName = args.item(0).calc(ctx).toString();
			String colNameSeq = args.item(1).calc(ctx).toString();
			String colNameCounter = args.item(2).calc(ctx).toString();
			String seqName = args.item(3).calc(ctx).toString();
			String sqlUpd = 
				"UPDATE " + tableName + 
				" SET " + colNameCounter + "=" + colNameCounter + "+1" +
				" WHERE " + colNameSeq + "= ?";
			String sqlSel = 
				"SELECT " + colNameCounter +
				" FROM " + tableName + 
				" WHERE " + colNameSeq + "= ?";

			// -1 means no row was read; it survives only when the SELECT finds no row for seqName.
			int pk = -1;

			// The connection is checked before anything is prepared, so a missing connection fails
			// with its own message and never reaches the SQL catch block.
			if (ctx.m_conn == null)
				{
				throw new XPathException(new LocalizableString(ResourceKey.FuncBDIDBGetPKSeq_ConnectionFailure));
				}
			conn = ctx.m_conn;
			PStmtCache stmtCache = (PStmtCache) ctx.m_cache;
			stmtUpd = stmtCache.prepare(conn, sqlUpd);
			stmtSel = stmtCache.prepare(conn, sqlSel);

			stmtUpd.clearParameters();
			stmtUpd.setString(1, seqName);
			{	// Remember the statement for error logging
			sql = stmtUpd.getSQLString();
			params = stmtUpd.getParameters();
			}
			// The UPDATE must run before the SELECT so the value read is the incremented one: a
			// counter at 41 is raised to 42 and 42 is returned.
			stmtUpd.execute();
			stmtSel.clearParameters();
			stmtSel.setString(1, seqName);
			{	// Remember the statement for error logging
			sql = stmtSel.getSQLString();
			params = stmtSel.getParameters();
			}
			rs = stmtSel.executeQuery();

			if (rs.next())
				{
				pk = rs.getInt(1);
				}
			// The commit runs before the -1 check, so a call for an unknown counter name still
			// commits before it throws the failure exception.
			conn.commit();

			if (pk == -1)
				{
				throw new XPathException(new LocalizableString(ResourceKey.FuncBDIDBGetPKSeq_PKFailure));
				}
			return new SXTNumber(pk);

			}
		catch(java.sql.SQLException e)
			{
			ELog.log(e, "SQL", sql);
			ELog.log(e, "Parameters", params);
			ELog.log(e, "SQL Code", e.getSQLState());
			if (conn != null) 
				{
				// conn is null only if the exception came before the connection was taken from the
				// context, and then there is nothing to roll back.
				conn.rollback();
				}
			throw e;
			}
		finally
			{
			try 
				{
				// Only the result set is closed here; the prepared statements stay with the cache.
				if (rs != null)
					rs.close();
				}
			catch (Exception e) 
				{
				}
			}
		}

	protected static boolean isJRE12()
		{
		String ver = System.getProperty("java.version");
		if (ver != null)
			{
			return ver.startsWith("1.2");
			}
		return false;
		}


	}
