/*
 * A command-line diagnostic that connects through XApp from a driver name and a data source
 * string, then writes the database's catalogs, schemas and several table listings into a text
 * buffer. run calls connect and then dump(Connection), which fills the shared buf, conn and meta
 * fields that every section method reads. Each section formats its metadata result set row by row,
 * and a failing section only appends an exception report before the next one runs.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Properties;

public class JDBCDiag
{
	StringBuilder buf;
	String[] args;
	Connection conn;
	DatabaseMetaData meta;
	
	/**
	 * Always prints the usage text first, and connects only when exactly two arguments, driver
	 * name and data source string, are given.
	 */
	void run()
		throws Exception
	{
		usage();
		if(args.length!=2)
			return;
		
		connect();
		if(conn==null) {
			System.err.println("Connecting failed");
			return;
		}
		System.out.println(dump(conn));
		if(meta==null) {
			System.err.println("Failed to get the meta data of the database.");
			return;
		}
	}
	
	/**
	 * Starts a fresh buffer on each call, so the returned text holds only this connection's
	 * report.
	 */
	public String dump(Connection conn) throws Exception {
		this.conn = conn;
		buf = new StringBuilder();
		dump();
		return buf.toString();
	}
	
	//dump the db meta data.
	void dump()
		throws Exception
	{
		meta = conn.getMetaData();
		
		// Each section has its own try, so one unsupported metadata call only adds an exception
		// report to the buffer.
		try {
			dumpCatalogs();
		}
		catch (Exception e) {
			dump(e);
		}
		
		try {
			dumpSchemas();
		}
		catch (Exception e) {
			dump(e);
		}
		
		String[] types = new String[]{"TABLE", "VIEW", "SYSTEM TABLE", "GLOBAL TEMPORARY", "LOCAL TEMPORARY", "ALIAS", "SYNONYM"};
		try {
			// The same types are queried five times with different mixes of null, "%" and "dbo";
			// in JDBC a null argument drops that criterion while "%" matches any schema or table
			// name.
			dumpTables(null, null, null, types);
		}
		catch (Exception e) {
			dump(e);
		}
		try {
			dumpTables(null, null, "%", types);
		}
		catch(Exception e) {
			dump(e);
		}
		try {
			dumpTables(null, "%", "%", types);
		}
		catch(Exception e) {
			dump(e);
		}

		try {
			dumpTables("%", "%", "%", types);
		}
		catch(Exception e) {
			dump(e);
		}
		
		try {
			dumpTables(null, "dbo", "%", types);
		}
		catch(Exception e) {
			dump(e);
		}
	}

	//connect to the data source given by the driver name and url arguments.
	void connect()
		throws Exception
	{
		// Example: "jdbc:odbc:pubs//user=u;password=p" gives URL "jdbc:odbc:pubs" and properties
		// user=u and password=p; pos+2 skips only the two slashes, so "user=" stays in the
		// property text.
		String dsn = args[1];
		int pos = dsn.indexOf("//user=");
		// A marker at index 0 would leave no URL, so that string falls through to the plain branch
		// as if it had no marker.
		if(pos>0) {
			String url = dsn.substring(0, pos);
			String propStr = dsn.substring(pos+2);
			
			Properties properties = new Properties();
			while(true) {
				String prop; 
				int posSemiColon = propStr.indexOf(';');
				if(posSemiColon==-1) {
					prop = propStr;
					propStr = "";
				}
				else {
					prop = propStr.substring(0, posSemiColon);
					propStr = propStr.substring(posSemiColon+1);
				}
				
				int posEqual = prop.indexOf('=');
				if(posEqual!=-1) {
					String key = prop.substring(0, posEqual);
					String val = prop.substring(posEqual+1);
					properties.setProperty(key, val);
				}
				else {
					// An entry without '=' becomes a key with an empty value.
					String key = prop;
					properties.setProperty(key, "");
				}				
				// A trailing ';' leaves propStr empty and ends the loop here without adding an
				// empty key.
				if(propStr.length()<=0)
					break;
			}
			
			conn = XApp.getConnection(args[0], url, properties);
		}
		else {
			String url = dsn;
			conn = XApp.getConnection(args[0], url, "", "");
		}
	}
	
	void dumpTables(String cat, String schema, String tables, String[] types)
		throws Exception
	{
		dump("============================================================\n");
		dump("Dump tables(");
		dumpContext("Catalog", cat);
		dump(";");
		dumpContext("Schema", schema);
		dump(";");
		dumpContext("Table", tables);
		dump(";");
		dump(")\n");
		ResultSet rs = meta.getTables(cat, schema, tables, types);
		dumpRS(rs);
		rs.close();
		dump("\n");
	}
	
	void dumpSchemas()
		throws Exception
	{
		dump("============================================================\n");
		dump("Dump schemas\n");
		ResultSet rs = meta.getSchemas();
		dumpRS(rs);
		rs.close();
		dump("\n");
	}
	
	void dumpCatalogs()
		throws Exception
	{
		dump("============================================================\n");
		dump("Dump catalogs\n");
		ResultSet rs = meta.getCatalogs();
		dumpRS(rs);
		rs.close();
		dump("\n");
	}
	
	void dumpContext(String name, String val) 
	{
		dump(name+"=");
		dump(val==null?"null":val);
	}
	
	void dumpRS(ResultSet rs)
		throws Exception
	{		
		// The first next() both detects an empty result and moves onto row one, which the do-while
		// prints before advancing.
		if(!rs.next()) {
			dump("Empty\n");
			return;
		}
		
		ResultSetMetaData rsmd = rs.getMetaData();
		dumpRSMeta(rsmd);
		
		do {
			// Every value, the last in a row included, is followed by a comma, and SQL NULLs print
			// as "null".
			for(int i=1;i<=rsmd.getColumnCount();i++) {
				String str = rs.getString(i);
				if(str==null) str="null";
				dump(str);
				dump(",");
			}
			dump("\n");			
		}
		while(rs.next());
	}
	
	void dumpRSMeta(ResultSetMetaData rsmd)
		throws Exception
	{
		for(int i=1;i<=rsmd.getColumnCount();i++) {
			dump(rsmd.getColumnName(i));
			dump(",");
		}
		dump("\n");
	}
	
	void dump(String s)
	{
		buf.append(s);
	}
	
	void dump(Exception e)
	{
		dump("--------------------------------------------------\n");
		dump("Exception report:\n");
		dump(TSUtils.getLocalizableExceptionMessage(e).getLocalizedString(TSUtils.getEnglishResourceBundle()));
		dump("\n");
		dump(BZUtils.getStackTraceAsString(e));
		dump("\n");
		dump("--------------------------------------------------\n");
	}
		
	void usage()
	{
		String buf = "";
		buf += "JDBC Diagnostic Tool 1.0\n";
		buf += "Command line: (driver name) (url)//user=(user name);password=(password)\n";
		buf += "For example: sun.jdbc.odbc.JdbcOdbcDriver jdbc:odbc:pubs \n\n";
		buf += "WARNING: This program will collect the meta data of the ";
		buf += "specified data source. All the information will be only used ";
		buf += "for techincal support purpose.\n";
		System.err.println(buf);			
	}
}
