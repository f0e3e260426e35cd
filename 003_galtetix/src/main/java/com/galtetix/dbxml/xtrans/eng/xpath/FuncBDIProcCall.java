/*
 * Implements an XPath function that calls a stored procedure over the context's JDBC connection
 * and returns its first result as a string. The first two arguments are the schema and the
 * procedure name, and any further arguments become string values for the call.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.dbxml.xtrans.dbxml.QueryParser;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Vector;

public class FuncBDIProcCall extends FuncBase
	{
	public static String name = "sxtdb:procCall";

	public String getName()
		{
		return name;
		}
	public SXTObject call(XPathContext ctx, ParamList args) throws Exception
		{
		// Both the schema and the procedure name are required.
		if (args.getLength() < 2)
			{
			throw new XPathException(new LocalizableString(ResourceKey.FuncBDIProcCall_InvalidParameter));
			}

		Connection conn = null;

		String schemaName = args.item(0).calc(ctx).toString();
		String procName = args.item(1).calc(ctx).toString();

		if (ctx.m_conn == null)
			{
			throw new XPathException(new LocalizableString(ResourceKey.FuncBDIProcCall_ConnectionFailure));
			}
		conn = ctx.m_conn;

		// The argument values are not placed in this text; they go separately to executeCall.
		String query = "CALL " + procName + "()";
		// Five arguments give three values, at indexes 0 to 2.
		String[] values = new String[args.getLength() - 2];
		for (int i = 2; i < args.getLength(); i++)
			{
			values[i - 2] = args.item(i).calc(ctx).toString();
			}

		DatabaseMetaData dbmd = conn.getMetaData();
		QueryParser spcall = new QueryParser(dbmd, null);
		Vector v = spcall.executeCall(conn, schemaName, query, values);

		String val = "";
		// An empty result vector yields an empty string rather than an error.
		if(v.size()>0)
			val  = v.get(0).toString();

		return new SXTString(val);
		}
		
	}
