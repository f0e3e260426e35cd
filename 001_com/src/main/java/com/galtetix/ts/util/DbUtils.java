package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.util.trace.Trace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.StringTokenizer;

public class DbUtils {
    
    private static final char PERCENT = '%';
    private static final char UNDERSCORE = '_';
    private static final char BACKSLASH = '\\';

    private static final int product = TransformationServerProduct.getProduct();
    private static final boolean isSybase = (product == TransformationServerProduct.TSSYBASE);
    
    public static final String WILDCARD_ALL = "%";

    /**
     * Builds an SQL string literal by doubling single quotes. Example: O'Neil becomes 'O''Neil'. A
     * null value throws NullPointerException.
     */
    public static String quoteString(String value){
	value = value.replaceAll("'", "''");
	return ("'" + value + "'");
    }

    /**
     * Returns false only when the name would exceed the identifier limit once two delimiters are
     * added. Product 1 counts encoded bytes, allowing at most 126. Product 7 counts characters,
     * allowing at most 28. Every other product always gets true. For product 1,
     * charsetCharacteristics must be non-null.
     */
    public static boolean isDelimitersRequired (String name, CharsetCharacteristics charsetCharacteristics) {
	int sizeLimit = Integer.MAX_VALUE;
	int numDelimiters = 2;

	boolean required = true;
	switch(TransformationServerProduct.getProduct()) {
	case TransformationServerProduct.TSUDB:
	    sizeLimit = 128;
	    byte[] nameBytes = charsetCharacteristics.getEncodingConverter().convertToBytes(name);
	    if (nameBytes.length > sizeLimit-numDelimiters) {
		required = false;
	    }
	    break;
	case TransformationServerProduct.TSSYBASE:
	    /* Length of identifiers */
	    sizeLimit = 30;
	    if (name.length() > sizeLimit-numDelimiters) {
		required = false;
	    }
	    break;
	}

	return required;
    }

    /**
      * used when escaping names/identifiers to be used in the <b>target</b>
      * database. For product 1 the encoding scheme of the given database
      * is looked up and used to check the identifier length.
      */
    public static String escape(String name, String dbName) {
      CharsetCharacteristics charsetCharacteristics = null;
      // Only product 1 needs the encoding. Elsewhere null is passed, and isDelimitersRequired
      // never reads it.
      if (dbName != null && TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB) {
          charsetCharacteristics = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingScheme(dbName).getCharsetCharacteristics();
      }
      return DbUtils.escape(name, charsetCharacteristics);
    }

    public static String escape(String name) {
        // With multiple databases on UDB, the target database cannot be inferred, so callers must
        // use the overload that takes a database name.
        if (TSUtils.isMultipleDbSupportEnabled() && TransformationServerProduct.isUDB()) {
            throw new AssertionError("must pass database name.");
        } else {
            return DbUtils.escape(name, "UNKNOWN");
        }
    }

	/**
	 * The result depends on the product. Products 11 and 22 return the name unchanged, and so does
	 * a null name. isSybase wraps the name in brackets only up to 28 characters, so the bracketed
	 * form stays within 30. Product 15 adds double quotes without doubling embedded ones.
	 */
	public static String escape(String name, CharsetCharacteristics charsetCharacteristics) {
		if (name == null || product == TransformationServerProduct.TSINFORMIX) {
			return name;
		}
		if (isSybase && name.length() <= 28) {
			name = "[" + name + "]";
		} else if (product == TransformationServerProduct.NetezzaCDC) {
			name = "\"" + name + "\"";
		} else if (product == TransformationServerProduct.TSSQL92) {
			// Product 16 uses the quote string from the cached database metadata for both sides.
			String identifierQuoteString = TsEnvironment.getEnvironment().getCachedDatabaseMetadata()
					.getIdentifierQuoteString();
			name = identifierQuoteString + name + identifierQuoteString;
		} else if (product == TransformationServerProduct.TSMYSQL) {
			return name;
		} else {
			// Embedded quotes are doubled before the length check, so the doubled form counts
			// toward the limit. Example: ab"c becomes "ab""c".
			name = name.replaceAll("\"", "\"\"");
			if (DbUtils.isDelimitersRequired(name, charsetCharacteristics)) {
				name = "\"" + name + "\"";
			}
		}
		return name;
	}


    /**
     * Surrounding quotes are stripped only when the name is longer than 2. In both branches,
     * doubled quotes then collapse to one. Example: "a""b" becomes a"b, and "" becomes ".
     */
    public static String unescape(String name) {
	if (name == null || name.length() == 0) 
	    return name;
	int lastCharIndex = name.length() - 1;
	if (name.length() > 2 &&
	    name.charAt(0) == '\"' &&
	    name.charAt(lastCharIndex) == '\"') 
	{
	    name = name.substring(1, lastCharIndex);
	} else if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSMSSQL) {
	    // unquoted identifiers are folded to upper case, except for product 4
	    name = name.toUpperCase();
	}
	name = name.replaceAll("\"\"", "\"");
	return name;
    }

    /**
     * Only "Y" or "y" is true. Null and every other value are false.
     */
    public static boolean stringToBoolean(String value) {
	return("Y".equalsIgnoreCase(value));
    }

    public static String booleanToString(boolean value) {
	return (value) ? "Y" : "N";
    }

    /**
     * Commits only an open connection that is not in auto-commit mode. Failures are traced, never
     * thrown.
     */
    public static void commitConnection(Connection c) {
    	if(c == null) {
    	    return;
    	}
    	try {
	    if(!c.isClosed() && !c.getAutoCommit()) {
		c.commit();
	    }
    	} catch(SQLException e) {
    	    Trace.traceAlways(e);
    	}
    }

    /**
     * Rollback and close run in separate try blocks, so a failed rollback still closes the
     * connection. Uncommitted work is discarded, so commit first with commitConnection if it must
     * be kept.
     */
    public static void closeConnection(Connection c) {
	if(c == null) {
	    return;
	}	
	// When autocommit is false, roll back all the changes before closing the connection
    	try {
    		if(!c.isClosed() && !c.getAutoCommit()) {
    		    c.rollback();
    		}		
    	} catch(SQLException e) {
    	    Trace.traceAlways(e);
    	}


	try {
	    if(!c.isClosed()) {
		c.close();
	    }
	} catch(SQLException e) {
	    Trace.traceAlways(e);
	}
    }

    /**
     * Rolls back regardless of the auto-commit setting. A SQLException is only traced.
     */
    public static void rollback(Connection customerDatabaseConnection) {
	if(customerDatabaseConnection == null) {
	    return;
	}
	try {
	    customerDatabaseConnection.rollback();
	} catch(SQLException e) {
	    Trace.traceAlways(e);
	}
    }

    public static final void runSqlStatements(Connection c, String sqlStatements)
	throws SQLException
    {
	Statement s = c.createStatement();
	try {
	    // Every ';' ends a statement. Consecutive separators yield no empty statement.
	    StringTokenizer statementTokens = new StringTokenizer(sqlStatements, ";", false);

	    while (statementTokens.hasMoreTokens()) {
		String command = statementTokens.nextToken();

		s.executeUpdate(command);
	    }
	} finally {
	    try {
		s.close();
	    } catch(SQLException e) {
		Trace.traceAlways(e);
	    }
	}

	// Reached only when every statement succeeded. A failure propagates with neither commit nor
	// rollback, but the Statement is closed either way.
	c.commit();
    }
	
    public static void closeStatement(Statement s) {
 	if(s == null) {
 	    return;
 	}

 	try {
 	    s.close();
 	} catch(SQLException e) {
 	    Trace.traceAlways(e);
 	}
    }
	
    public static void closeResultSet(ResultSet rs) {
	if(rs == null) {
	    return;
	}

	try {
	    rs.close();
	} catch(SQLException e) {
	    Trace.traceAlways(e);
	}
    }

	/**
	 * Escape the given string to enable escaping of all JDBC pattern characters which
	 * then helps in searching this string as given. For product 3 the name is returned
	 * as is, for product 15 it is wrapped in double quotes.
	 * 
	 * @param objName Object name that should be used as is in searches using JDBC
	 *                pattern matching.
	 * @param searchStringEscape JDBC escape character used in search wildcard patterns
	 *                           (backslash character if null or an empty string is sent).
	 * @return String representing the escaped object name that should be used in
	 *         JDBC patterns.
	 */
	public static String escapeDbObjectNameForJdbcPattern(String objName, String searchStringEscape) {
		// Null in gives null out. Otherwise, each %, _ and escape character is prefixed with the
		// escape character. Example with backslash: a_b%c becomes a\_b\%c.
		String escapedName = null;

		if (objName != null) {
			if(TransformationServerProduct.getProduct()==TransformationServerProduct.TSTERADATA) {
				escapedName = objName;
			}
			else if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {                  
			    escapedName = "\"" +  objName  + "\"";    
				}			
			else {
				char searchStringEscapeChar = getSearchStringEscapeChar(searchStringEscape);
				if (hasSpecialChars(objName, searchStringEscapeChar)) {
					escapedName = getEscapedCharacterString(objName, searchStringEscapeChar);
				} else {
					escapedName = objName;
				}
			}
		}
		return escapedName;
	}

	/**
	 * Unescape the given string by removing the escape characters placed
	 * in front of JDBC pattern characters.
	 * 
	 * @param objName
	 *            Object name that used JDBC pattern matching to find the object
	 * @param searchStringEscape
	 *            JDBC escape character used in the search wildcard patterns
	 *            (backslash character if null or an empty string is sent).
	 * @return String representing the contents of given string with the
	 *         escape characters in front of JDBC pattern characters removed.
	 */
	public static String unescapeDbObjectNameForJdbcPattern(String objName,
			String searchStringEscape) {
		char searchStringEscapeChar = getSearchStringEscapeChar(searchStringEscape);
		if (objName == null) {
			return null;
		}
		if (!hasSpecialChars(objName, searchStringEscapeChar)) {
			return objName;
		}
		StringBuilder strBuffer = new StringBuilder();
		// An escape character is dropped when followed by %, _ or another escape character, or
		// when it ends the string. Before any other character it is kept. Example: a\_b\%c becomes
		// a_b%c.
		for (int i = 0; i < objName.length(); i++) {
			char currentChar = objName.charAt(i);
			if (currentChar == searchStringEscapeChar) {
				if (i < objName.length() - 1) {
					char nextChar = objName.charAt(i + 1);
					if (nextChar != PERCENT && nextChar != UNDERSCORE
							&& nextChar != searchStringEscapeChar) {
						strBuffer.append(currentChar);
						// Don't append the next character as we want to check
						// if it is an escaped wildcard character
					}
				}
			} else {
				strBuffer.append(currentChar);
			}
		}
		return strBuffer.toString();
	}

	private static String getEscapedCharacterString(String objName,
			char searchStringEscapeChar) {
		// Each character gains at most one escape character, so twice the length never needs to
		// grow.
		StringBuilder strBuffer = new StringBuilder(objName.length() * 2); // Expected size to be atmost 2 times
		for (int i = 0; i < objName.length(); i++) {
			char aChar = objName.charAt(i);
			if (aChar == PERCENT || aChar == UNDERSCORE
					|| aChar == searchStringEscapeChar) {
				strBuffer.append(searchStringEscapeChar);
			}
			strBuffer.append(aChar);
		}
		return strBuffer.toString();
	}
	/*
	 * Checks if a given string has any characters that are used very likely to
	 * be a wild card character.
	 */
	private static boolean hasSpecialChars(String name, char searchStringEscapeChar) {
		return name.indexOf(PERCENT) >= 0 || name.indexOf(UNDERSCORE) >= 0
				|| name.indexOf(searchStringEscapeChar) >= 0;
	}
	/**
	 * Only the first character of searchStringEscape is used. Null or empty means backslash.
	 */
	private static char getSearchStringEscapeChar(String searchStringEscape) {
		char searchStringEscapeChar;
		if (searchStringEscape != null && searchStringEscape.length() > 0) {
			searchStringEscapeChar = searchStringEscape.charAt(0);
		} else {
			searchStringEscapeChar = BACKSLASH;
		}
		return searchStringEscapeChar;
	}
	
	public static String escapeProcedure(String procedureName, String dbName) {
	    // isSybase returns procedure names unchanged, whereas escape would bracket them.
	    if (isSybase) {
		return procedureName;
	    } else {
		return escape(procedureName, dbName);
	    }
	}
	
	
	public static String escapeProcedure(String procedureName) {
		if (TSUtils.isMultipleDbSupportEnabled() && TransformationServerProduct.isUDB()) {
			throw new AssertionError("must pass database name.");
		} else {
	    	// Unlike escape(String), this resolves the current customer database instead of
	    	// passing "UNKNOWN".
	    	return DbUtils.escapeProcedure(procedureName, MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
	    }
	}

	public static String escapeSchema(String schema, String dbName) {
	    if (isSybase) {
		return schema;
	    } else {
		return escape(schema, dbName);
	    }
	}
	
	public static String escapeSchema(String schema) {
	    if (TSUtils.isMultipleDbSupportEnabled() && TransformationServerProduct.isUDB()) {
		throw new AssertionError("must pass database name.");
	    } else {
		return DbUtils.escapeSchema(schema, MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
	    }
	}
	
	public static String escapeColumn(String columnName, String dbName) {	    
	    return escape(columnName, dbName);
	}
	
	public static String escapeColumn(String columnName) {
	    if (TSUtils.isMultipleDbSupportEnabled() && TransformationServerProduct.isUDB()) {
		throw new AssertionError("must pass database name.");
	    } else {
		return DbUtils.escapeColumn(columnName, MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
	    }
	}
	
	/*
	 * Used to determine if Stream for LOB can be closed each time next column is called 
	 * or should it wait till next row is to be fetched in getNext API.
	 * true: Stream for LOB can be closed each time next column is called.
	 * false : should wait till next row is to be fetched in getNext API.
	 */
	public static boolean isStreamForLobCanBeClosedOnMovingToNextColumn() {
	    return (product != TransformationServerProduct.TSUDB);
	}
	
	/**
	 * Rollback and close run in separate try blocks, so close is attempted even when rollback
	 * fails. Any Exception is traced, not thrown.
	 */
	public static void closeMetadataModel(MetadataModel metadataModel) {
	    if(null == metadataModel) {
		return;
	    }
	    try {
		metadataModel.rollback();
	    } catch (Exception e) {
		Trace.traceAlways(e);
	    }
	    try {
		metadataModel.close();
	    } catch (Exception e) {
		Trace.traceAlways(e);
	    }
	}
	
	/**
	 * The statement argument is not read. All failures are traced and swallowed, so callers cannot
	 * tell whether logging changed.
	 */
	public static void changeLogging4IDS(CustomerDatabaseParams customerDbParams, Statement statement, String table, boolean on) {

		Connection cdcConnection = null;
		String dbName = customerDbParams.getName();
		String host = customerDbParams.getHost();
		String port = customerDbParams.getPort();
		String user = customerDbParams.getUser();
		String password = customerDbParams.getPassword();
		String ifmxSvrName = customerDbParams.getIfmxSvrName();
		String ifmxConnectionManagerGroupName = customerDbParams.getIfmxConnectionManagerGroupName();
        String ifmxSqlhFile = customerDbParams.getIfmxSqlhFile();
        String ifmxSqlhType = customerDbParams.getIfmxSqlhType();
        String schema = customerDbParams.getSchema();

		final String CDC_DATABASE = "syscdcv1";
		StringBuffer dbUrlBuf = new StringBuffer("jdbc:informix-sqli:");
		Properties conProps = new Properties();
		if(ifmxSvrName == null)
			ifmxSvrName = customerDbParams.getAdvancedParams().getProperty("INFORMIXSERVER");
		String dbLocale = customerDbParams.getAdvancedParams().getProperty("DB_LOCALE");
		dbLocale = (dbLocale != null) ? ";DB_LOCALE=" + dbLocale : "";
		// With a sqlhosts file, the URL names the connection manager group instead of host and
		// port. The file and its type go in as connection properties.
		if(ifmxSqlhFile != null && ifmxSqlhFile.trim().length() > 0) {
			dbUrlBuf.append("INFORMIXSERVER=")
			.append(ifmxConnectionManagerGroupName)
			.append(dbLocale);

			conProps.put("SQLH_TYPE", ifmxSqlhType);
			conProps.put("SQLH_FILE", ifmxSqlhFile);
		} else {
			// An empty or null host defaults to localhost.
			if (host == null || host.length() == 0) {
				host = "localhost";
			}
			dbUrlBuf.append("//").append(host).append(":").append(port);
			dbUrlBuf.append("/")
			.append(CDC_DATABASE)
			.append(":INFORMIXSERVER=")
			.append(ifmxSvrName)
			.append(dbLocale);	
		}

		conProps.put("USER", user);
		conProps.put("PASSWORD", password);
		CallableStatement stmt = null;
		ResultSet rs = null;
		try
		{
			Class.forName("com.informix.jdbc.IfxDriver");
			cdcConnection = DriverManager.getConnection(dbUrlBuf.toString(), conProps);
			Statement cdcstmt = cdcConnection.createStatement();
			// Switches the session to the CDC database before calling the function.
			String cmd = "database " + CDC_DATABASE + ";";
			cdcstmt.executeUpdate(cmd);
			cdcstmt.close();

			stmt = cdcConnection.prepareCall("execute function informix.cdc_set_fullrowlogging(?,?)");
			// The table argument has the form database:schema.table.
			stmt.setString(1, dbName + ":" + schema + "." + table);
			stmt.setInt(2, on ? 1 : 0);
			rs = stmt.executeQuery();
			rs.close();
			stmt.close();
		}
		catch (ClassNotFoundException e)
		{
			Trace.traceAlways(e);
			return;
		}
		catch (SQLException e)
		{
			Trace.traceAlways(e);
			return;
		}
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			DbUtils.closeConnection(cdcConnection);
		}
	}
	
	public static void dropTable4IDS(CustomerDatabaseParams customerDbParams, Statement statement, String table) {
		// The schema is escaped using UTF-8 characteristics, while table is inserted as given.
		String sql = "DROP TABLE {0}.{1}";
		Object[] messageArguments = { DbUtils.escape(customerDbParams.getSchema(), CharsetRegistry.getUtf8CharsetCharacteristics()),
		table };
		String query = MessageFormat.format(sql, messageArguments);
			
		try {
			statement.executeUpdate(query);
		} catch (SQLException e1) {
			Trace.traceAlways("Disable full row logging for " +table+ " before dropping it." );
			DbUtils.changeLogging4IDS(customerDbParams, statement, table, false);
			try {
				statement.executeUpdate(query);
			} catch (SQLException e) {
				Trace.traceAlways(e);				
			}				
		}
	}
}
