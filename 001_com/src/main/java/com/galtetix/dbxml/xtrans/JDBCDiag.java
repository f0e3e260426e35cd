package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Properties;

/**
 * Diagnostic tool for JDBC driver. It will dump the meta data
 * of the specified database.
 * 
 */
public class JDBCDiag {
	StringBuilder buf;
	String[] args;
	Connection conn;
	DatabaseMetaData meta;

	/**
	 * Usage is always printed; anything but exactly two arguments, driver class and data source,
	 * stops here.
	 */
	void run() throws Exception {
		usage();

		if (args.length != 2) {
			return;
		}

		connect();

		// Verify the connection
		if (conn == null) {
			System.err.println("Connecting failed");
			return;
		}
		System.out.println(dump(conn));

		// Verify the metadata interface
		if (meta == null) {
			System.err.println("Failed to get the meta data of the database.");
			return;
		}
	}

	/**
	 * Dump the meta data and return a string containing the information
	 * @param conn An open SQL connection
	 * @return The string explaining the entire database.
	 * @exception Exception it throws some exception if any errors occurred.
	 */
	public String dump(Connection conn) throws Exception {
		// Each call starts a new buffer, so earlier output is not carried over.
		this.conn = conn;
		buf = new StringBuilder();
		dump();
		return buf.toString();
	}

	// dump database meta info
	void dump() throws Exception {
		meta = conn.getMetaData();
		 
        // Dump catalogs
        try {
            // Each section has its own try, so a failing metadata call adds an exception report
            // and the remaining sections still run.
            dumpCatalogs();
        } catch (Exception e) {
            dump(e);
        }
        
        // Dump schemas
        try {
            dumpSchemas();
        } catch (Exception e) {
            dump(e);
        }
         
		String[] types = {
            "TABLE",
            "VIEW",
            "SYSTEM TABLE", 
            "GLOBAL TEMPORARY",
            "LOCAL TEMPORARY",
            "ALIAS",
            "SYNONYM"
        }; 
        
        // Dump tables
        try {
            // In getTables a null pattern means no filter, while "%" matches every name; both
            // forms are tried so the output shows how the driver treats each.
            dumpTables(null, null, null, types);
        } catch (Exception e) {
            dump(e);
        }
        
        // Dump tables with a table name pattern
        try {
            dumpTables(null, null, "%", types);
        } catch (Exception e) {
            dump(e);
        }
           
        // Dump tables with schema and table name patterns
        try {
            dumpTables(null, "%", "%", types);
        } catch (Exception e) {
            dump(e);
        }
        
        // Dump tables with catalog, schema and table name patterns
        try {
            dumpTables("%", "%", "%", types);
        } catch (Exception e) {
            dump(e);
        }
        
        // Dump tables... dbo is an common schema name in the SQL Server
        try {
            dumpTables(null, "dbo", "%", types);
        } catch (Exception e) {
            dump(e);
        } 
	}

	void connect() throws Exception {
		String dsn = args[1];

		// Search for the user properties after the url
		int pos = dsn.indexOf("//user=");
		
		// Only a marker after position 0 splits the string; pos + 2 skips "//", so
		// "jdbc:odbc:pubs//user=u;mode=r" gives url "jdbc:odbc:pubs" and properties user=u,
		// mode=r. A pair without "=" gets an empty value.
		if (pos > 0) {
			String url = dsn.substring(0, pos);
			String propStr = dsn.substring(pos + 2);
			Properties properties = new Properties();
			
			do {
				// Search the ";"
				int posSemiColon = propStr.indexOf(';');
				String prop;
				
				if (posSemiColon == -1) {
					prop = propStr;
					propStr = "";
				}
				else {
					prop = propStr.substring(0, posSemiColon);
					propStr = propStr.substring(posSemiColon + 1);
				}
				
				// Seach for the =
				int posEqual = prop.indexOf('=');
				
				if (posEqual != -1) {
					String key = prop.substring(0, posEqual);
					String val = prop.substring(posEqual + 1);
					
					properties.setProperty(key, val);
				}
				else {
					String key = prop;
					properties.setProperty(key, "");
				}
			}
			while (propStr.length() > 0);
			
			conn = XApp.getConnection(args[0], url, properties);
		}
		else {
			String url = dsn;
			conn = XApp.getConnection(args[0], url, "", "");
		}
	}

	void dumpTables(
		String cat,
		String schema,
		String tables,
		String[] types)
		throws Exception {
		dump(
			"============================================================\n");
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

	void dumpSchemas() throws Exception {
		dump(
			"============================================================\n");
		dump("Dump schemas\n");

		ResultSet rs = meta.getSchemas();

		dumpRS(rs);
		rs.close();

		dump("\n");
	}

	void dumpCatalogs() throws Exception {
		dump(
			"============================================================\n");
		dump("Dump catalogs\n");

		ResultSet rs = meta.getCatalogs();

		dumpRS(rs);
		rs.close();

		dump("\n");
	}

	void dumpContext(String name, String val) {
		dump(name + "=");
		// Null prints as "null" so it reads differently from the "%" pattern.
		dump(val == null ? "null" : val);
	}

	void dumpRS(ResultSet rs) throws Exception {
		// The first next() both tests for emptiness and positions on row one, so the do-while
		// prints that row before advancing.
		if (!rs.next()) {
			dump("Empty\n");
		}
		else {
			ResultSetMetaData rsmd = rs.getMetaData();

			// Dump the metadata
			dumpRSMeta(rsmd);

			// Dump the rows
			do {
				// Columns are 1-based; every value, the last included, is followed by a comma, and
				// SQL NULL prints as "null".
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					String str = rs.getString(i);

					if (str == null) {
						str = "null";
					}

					dump(str);
					dump(",");
				}

				dump("\n");
			}
			while (rs.next());
		}
	}

	void dumpRSMeta(ResultSetMetaData rsmd) throws Exception {
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			dump(rsmd.getColumnName(i));
			dump(",");
		}

		dump("\n");
	}

	void dump(String s) {
		buf.append(s);
	}

	void dump(Exception e) {
		dump("--------------------------------------------------\n");
		dump("Exception report:\n");
		dump(TSUtils.getLocalizableExceptionMessage(e).getEnglishString());
		dump("\n");
		dump(BZUtils.getStackTraceAsString(e));
		dump("\n");
		dump("--------------------------------------------------\n");
	}

	void usage() {

		String buf = "";
	
		buf += "JDBC Diagnostic Tool 1.0\n";
		buf += "Command line: (driver name) (url)//user=(user name);password=(password)\n";
		buf +=  "For example: sun.jdbc.odbc.JdbcOdbcDriver jdbc:odbc:pubs \n\n";
		buf += "WARNING: This program will collect the meta data of the ";
		buf += "specified data source. All the information will be only used ";
		buf += "for techincal support purpose.\n";
		System.err.println(buf);

	}
}
