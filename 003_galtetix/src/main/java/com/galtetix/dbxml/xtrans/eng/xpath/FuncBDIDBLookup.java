/*
 * Runs an SQL query given as the first argument through the context's statement cache and returns
 * the first column of the first row as an XPath string. Each further argument is evaluated to a
 * string and bound in order. No row, or an SQL NULL in that column, gives the empty string. The
 * result set is closed on every path, while the statement is left in the cache.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.dbxml.xtrans.eng.PStatement;
import com.galtetix.dbxml.xtrans.eng.PStmtCache;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.Connection;
import java.sql.ResultSet;

public class FuncBDIDBLookup extends FuncBase
	{
	public static String name = "sxtdb:lookup";

	public String getName()
		{
		return name;
		}
	public SXTObject call(XPathContext ctx, ParamList args) throws Exception
		{
		if (args.getLength() < 1)
			{
			throw new XPathException(new LocalizableString(ResourceKey.FuncBDIDBLookup_InvalidParameter));
			}

		Connection conn = null;
		PStmtCache cache = null;

		// Both the connection and the cache are needed, because the statement is prepared through
		// the cache.
		if (ctx.m_conn == null || ctx.m_cache == null)
			{
			throw new XPathException(new LocalizableString(ResourceKey.FuncBDIDBLookup_ConnectionFailure));
			}
		conn = ctx.m_conn;
		cache = (PStmtCache) ctx.m_cache;

		String sql = args.item(0).calc(ctx).toString();

		PStatement stmt = null;
		ResultSet rs = null;
		String ret = null;

		try
			{
			stmt = cache.prepare(conn, sql);

			// Argument index equals placeholder index, so with arguments (sql, "a", "b") "a" fills
			// placeholder 1 and "b" fills placeholder 2.
			for (int i = 1; i < args.getLength(); i++)
				{
				String val = args.item(i).calc(ctx).toString();
				stmt.setString(i, val);
				}

			rs = stmt.executeQuery();
			if (rs.next())
				{
				ret = rs.getString(1);
				}
			}
		finally
			{
			try 
				{
				if (rs != null)
					rs.close();
				}
			catch (Exception e) 
				{
				}
			}

		if (ret != null)
			{
			return new SXTString(ret);
			}
		else 
			{
			return new SXTString("");
			}
		}
	}
