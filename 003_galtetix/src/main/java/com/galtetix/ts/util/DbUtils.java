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

/**
 * Static helpers for quoting identifiers, building and undoing JDBC search patterns, and closing
 * JDBC resources. Close errors are traced instead of thrown.
 */
public class DbUtils
{
    private final static char PERCENT = '%'; 
    private final static char UNDERSCORE = '_'; 
    private final static char BACKSLASH = '\\';
    
    /**
     * Read once at class load. escape() and the LOB check use this cached value, while other
     * methods call getProduct() each time.
     */
    private static final int product = TransformationServerProduct.getProduct();
    private static final boolean isSybase = (product == TransformationServerProduct.TSSYBASE);
    
    public static final String WILDCARD_ALL = "%";
    
	/**
     * Encloses s with single quotes and doubles occurrences of single quotes
     * in s.
     * 
     * @param s
     *            String to quote.
     * @return Quoted version of s.
     */
    public static String quoteString(String s)
    {
        // Example: it's becomes 'it''s'. A null s throws NullPointerException.
        s = s.replaceAll("\'", "\'\'");
        return "\'" + s + "\'";
    }
    
	/**
	 * Returns false when the delimited identifier would exceed the product-specific
	 * maximum identifier length, true otherwise.
	 * @param s
	 * @return
	 */
    public static boolean isDelimitersRequired(String s, CharsetCharacteristics cc)
    {
    	boolean result = true;
    	
    	// Room for the opening and closing quote that escape() adds around the name.
    	int DELIMITER = 2;
    	
    	// get product-specific maximum simple identifier length
    	int MAX_SIZE = Integer.MAX_VALUE;
    	switch (TransformationServerProduct.getProduct())
    	{
    	case TransformationServerProduct.TSUDB:
    		MAX_SIZE = 128;
    		
    		// Product 1 limits by encoded byte length, so a multibyte name reaches the limit with
    		// fewer characters; at most 126 bytes passes. cc must be non-null on this path.
    		byte[] bytes = (cc.getEncodingConverter()).convertToBytes(s);
    		if (bytes.length > MAX_SIZE - DELIMITER)
    			result = false;
    		break;
    		
    	case TransformationServerProduct.TSSYBASE:
    		MAX_SIZE = 30;
    		
    		// Product 7 counts characters, so at most 28 passes. Any other product always gets
    		// true.
    		if (s.length() > MAX_SIZE - DELIMITER)
    			result = false;
    		break;
    	}

    	return result;
    }
    
    /**
     * DB2 schema, table and column names are case insensitive and have to be in uppercase.
     * If the names are lowercase or mixed case, they must be surrounded by double quotes,
     *     hence escape them.
     * Similar for other DBMS's, if the names are lowercase or mixed case, they must be
     *   surrounded by their specific quote characters. 
     * When a name contains a double quote, it must be double quoted too.
     * 
     * @param s
     * @return
     */
    public static String escape(String s, String dbName)
    {
    	CharsetCharacteristics cc = null;

    	// Only product 1 needs the database encoding, for the byte-length check; other products
    	// pass a null cc.
    	if (dbName != null && TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB)
    	{
    		cc = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingScheme(dbName).getCharsetCharacteristics();
    	}
    	
    	return escape(s, cc);
    }
    
    public static String escape(String s)
    {
    	// With several databases on UDB the current database cannot be assumed, so callers must
    	// use the two-argument form.
    	if (TSUtils.isMultipleDbSupportEnabled() && TransformationServerProduct.isUDB())
    	{
    		throw new AssertionError("must pass database name.");
    	}
    	return escape(s, "UNKNOWN");
    }
    
    /**
     * DB2 schema, table and column names are case insensitive and have to be in uppercase.
     * If the names are lowercase or mixed case, they must be surrounded by double quotes,
     *     hence escape them.
     * Similar for other DBMS's, if the names are lowercase or mixed case, they must be
     *   surrounded by their specific quote characters. 
     * When a name contains a double quote, it must be doubled too.
     * 
     * @param s
     * @return
     */
    public static String escape(String s, CharsetCharacteristics cc)
    {
        // Null names and all names under product 11 are returned unchanged.
        if ( (s == null) || (product == TransformationServerProduct.TSINFORMIX) )
            return s;
        
        // Longer names fall through to the last branch, which doubles their double quotes but adds
        // no delimiters, since product 7 refuses more than 28 characters there.
        if (isSybase && s.length() <= 28)
        {
        	s = "[" + s + "]";
        }
    	else if (product == TransformationServerProduct.NetezzaCDC) {    	
    		s = "\"" + s + "\"";
    	}
    	else if (product == TransformationServerProduct.TSSQL92) {    	
        	String quoteStr  = TsEnvironment.getEnvironment().getCachedDatabaseMetadata().getIdentifierQuoteString();
    		s = quoteStr + s + quoteStr;
    	}
    	else
    	{
	        // Doubling comes before the length check so the check counts the doubled form.
	        // Example: a"b becomes a""b, then "a""b".
	        s = s.replaceAll("\"", "\"\"");
            
		    if (isDelimitersRequired(s, cc))
	    	{
	    		s = "\"" + s + "\"";
	    	}
    	}

        return s;
    }
    
    /**
     * This method performs the following steps in order to unescape a token:
     *  - If the name consists of more than two characters and is surrounded by double quotes, the
     *      quotes are removed
     *  - Otherwise, the toUpperCase() method is called on the name, unless the product is MySQL (where
     *       names are case sensitive by default)
     *  - All occurrences of a double quote followed by another double quote are replaced by one double quote
     *  
     * Examples:
     * tName => TNAME
     * BigName => BIGNAME (unless this is being done on MySQL)
     * "tName" => tName
     * "bIG name" => bIG name
     * "dQ start => "DQ START
     * dQ end" => DQ END"
     *
     * @param s
     * @return
     */
    public static String unescape(String s)
    {
       if (s == null || s.length() == 0)
           return s;
    
       int l = s.length() - 1; //last position
    
       //check for first and last double quote
       if ((s.length() > 2) && (s.charAt(0) == '"') && (s.charAt(l) == '"'))
           s = s.substring(1, l); //remove quotes
       else if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSMSSQL)
           s = s.toUpperCase();
       
       //replace two double quotes by one
       s = s.replaceAll("\"\"", "\"");
    
       return s;
    }
    
    /**
     * Converts "Y" or "N" to a boolean value.  This is used on database strings
     * that contain a flag value.
     * 
     * @param s
     *            The string representation, which can be either "Y" or "N"
     * @return The boolean value
     * @see #booleanToString(boolean)
     */
    public static boolean stringToBoolean(String s)
    {
        // Null, N or anything else gives false; Y and y give true.
        return ("Y".equalsIgnoreCase(s));
    }
    
    /**
     * Converts a boolean value to a string.
     * 
     * @param b
     *            The boolean value to convert
     * @return "Y" for true and "N" for false
     * @see #stringToBoolean(String)
     */
    public static String booleanToString(boolean b)
    {
        return b ? "Y" : "N";
    }
    
    /**
     * Commits the given connection (quietly).
     * @param connection
     */
    public static void commitConnection (Connection connection) {
    	if (connection == null)
    		return;
    	try {
    	    // Only a connection that is open and not in auto-commit mode is committed.
    	    if ((!connection.isClosed()) && (!connection.getAutoCommit())){
    		    connection.commit();
    	    }
    	} catch (SQLException sqle) {
    		Trace.traceAlways(sqle);
    	}
    }

    /**
     * Rollback (close) and close the given connection (quietly).
     * @param connection
     */
    public static void closeConnection (Connection connection) {
    	if (connection == null)
    		return;

    	try {
    		// Uncommitted work is rolled back, so callers must commit first to keep it. Close has
    		// its own try so it still runs if rollback fails.
    		if ((!connection.isClosed()) && (!connection.getAutoCommit()))
    			connection.rollback();
    	} catch (SQLException sqle) {
    		Trace.traceAlways(sqle);
    	}

    	try {
    		if (!connection.isClosed())
    			connection.close();
    	} catch (SQLException sqle) {
    		Trace.traceAlways(sqle);
    	}
    }
    
    
 /**
  * Every ';' splits, so no statement may contain one itself, not even inside a literal. Empty
  * pieces between consecutive semicolons are skipped. A failing statement stops the series before
  * the commit.
  */
 public static final void runSqlStatements(Connection con, String stmtSeries) throws SQLException {
	    Statement s = con.createStatement();
	    try {
	    	StringTokenizer st = new StringTokenizer(stmtSeries, ";", false);
	        while (st.hasMoreTokens()) {
	            String sql = st.nextToken();
	            s.executeUpdate(sql);
	        }
	    } finally {
	    	// Cleanup temp execution statement
	    	try {
	    		s.close();
	        } catch (SQLException e) {
	          // Just absorb this; the original exception is the one propagated
	          Trace.traceAlways(e);
	        }	    
	    }
	    con.commit();
	}
    /**
     * Quietly closes the statement
     * @param stmt
     */
    public static void closeStatement (Statement stmt) {
    	if (stmt == null)
    		return;
    	try {
            stmt.close();
        } catch (SQLException sqle) {
        	Trace.traceAlways(sqle);
        }
    }
    

    /**
     * Quietly closes the result set
     * @param result_set
     */
    public static void closeResultSet (ResultSet result_set) {
    	if (result_set == null)
    		return;
    	try {
            result_set.close();
        } catch (SQLException sqle) {
        	Trace.traceAlways(sqle);
        }
    }

    /**
     * Null gives null. Product 3 returns the name as is; product 15 wraps it in double quotes.
     * Otherwise %, _ and the escape char are escaped, e.g. MY_TAB becomes MY\_TAB.
     */
    public static String escapeDbObjectNameForJdbcPattern(String objName, String searchStringEscape)
    {
    	String escapedName = null;

    	if(objName != null) 
    	{
            if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA)
            {
            	escapedName = objName;
            }
            else if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC)
            {
            	escapedName = "\"" + objName + "\"";
            }
            else
            {
            	// A null or empty escape string falls back to backslash.
            	char searchStringEscapeChar = getSearchStringEscapeChar(searchStringEscape);
            	if(hasSpecialChars(objName, searchStringEscapeChar))
            	{
            	    escapedName = getEscapedCharacterString(objName, searchStringEscapeChar);            	
            	}
            	else 
            	{
            		escapedName = objName;
            	}
            }

    	}

        return escapedName;
    }

    
    /**
     * Reverses the pattern escaping: MY\_TAB gives MY_TAB, and A\B stays A\B because B is not
     * special.
     */
    public static String unescapeDbObjectNameForJdbcPattern(String objName, String searchStringEscape)
    {
    	// Converts the input pattern to an unescaped format: 
    	//   i.e. remove the escape character escapeChar,  if the following character is one of underscore ('_'), percent('%')
    	//   and the escape character itself, which is a backslash by default .  
    	char searchStringEscapeChar = getSearchStringEscapeChar(searchStringEscape);

       	if(objName == null) 
    	{
    		return null;
    	}
    	
        // Shortcut: with no special characters the same string instance is returned.
        if(!hasSpecialChars(objName, searchStringEscapeChar))
        {
        	return objName;
        }
        
    	StringBuilder strBuffer = new StringBuilder();
    	// Only remove the escape char if '_', '%' or the escape char follow it
    	for (int i = 0; i < objName.length(); i++)
    	{
    		char currentChar = objName.charAt(i);
    		if (currentChar == searchStringEscapeChar)
    		{
    			// a trailing escape char is dropped
    			if ( i < (objName.length() - 1))
    			{
    				// if escape char, trim
    				char nextChar = objName.charAt(i+1);
    				if ((nextChar != PERCENT) && (nextChar != UNDERSCORE)
    						&& (nextChar != searchStringEscapeChar))
    				{
    					// some character that is not a wildcard, keep the escape char
    					strBuffer.append(currentChar);
    				}
    			}
    		}
    		else
    		{
    			strBuffer.append(currentChar);
    		}
    	}
    	
    	return strBuffer.toString();
    }

    
    private static String getEscapedCharacterString(String objName, char searchStringEscapeChar)
    {
    	// multiply by 2 for default size, incase they are all special chars and thus escaped
    	StringBuilder strBuffer = new StringBuilder(objName.length() * 2);
    	for (int i = 0; i < objName.length(); i++)
    	{
    		char aChar = objName.charAt(i);
    		// Example with backslash: 50%_off becomes 50\%\_off.
    		if(( aChar == PERCENT) || ( aChar == UNDERSCORE )|| (aChar == searchStringEscapeChar))
    		{
    			strBuffer.append(searchStringEscapeChar);
    		}
    		
    		strBuffer.append(aChar);
    	}
    	
    	return strBuffer.toString();
    }
    
    private static boolean hasSpecialChars(String objName, char searchStringEscapeChar)
    {
    	return ( (objName.indexOf(PERCENT) >= 0 )|| (objName.indexOf(UNDERSCORE) >= 0 )
    			|| (objName.indexOf(searchStringEscapeChar) >= 0 ) );
    }

    
	private static char getSearchStringEscapeChar(String searchStringEscape)
	{
		char searchStringEscapeChar; 
	    if ((searchStringEscape != null) && (searchStringEscape.length() > 0))
	    {
	    	searchStringEscapeChar = searchStringEscape.charAt(0);	
	    }
	    else
	    {
	    	searchStringEscapeChar = BACKSLASH;
	    }
	    
	    return searchStringEscapeChar;
	}

	public static String escapeProcedure(String s, String dbName)
    {
    	String retval = s;
    	
    	// Procedure names are returned unescaped when isSybase.
    	if (!isSybase)
    	{
    		retval = escape(s, dbName);
    	}
    	
    	return retval;
    }

	public static String escapeProcedure(String s)
    {
    	String retval = s;
    	
    	if (TSUtils.isMultipleDbSupportEnabled() && TransformationServerProduct.isUDB())
    	{
    		throw new AssertionError("must pass database name.");
    	}
    	retval = escapeProcedure(s, MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
    	
    	return retval;
    }
	
	public static String escapeSchema(String s, String dbName)
    {
    	String retval = s;

    	// Schema names are likewise returned unescaped when isSybase.
    	if (!isSybase)
    	{
    		retval = escape(s, dbName);
    	}
    	
    	return retval;
    }

	public static String escapeSchema(String s)
    {
    	String retval = s;
    	
    	if (TSUtils.isMultipleDbSupportEnabled() && TransformationServerProduct.isUDB())
    	{
    		throw new AssertionError("must pass database name.");
    	}
    	retval = escapeSchema(s, MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
    	
    	return retval;
    }
	
    public static String escapeColumn(String s, String dbName)
    {
		return escape(s, dbName);
    }
	
    public static String escapeColumn(String s)
    {
    	if (TSUtils.isMultipleDbSupportEnabled() && TransformationServerProduct.isUDB())
    	{
    		throw new AssertionError("must pass database name.");
    	}
		return escapeColumn(s, MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
    }
    
    public static boolean isStreamForLobCanBeClosedOnMovingToNextColumn()
    {
    	// For UNIX, InputStream for LOB must not be closed when moving forward even after closing the
    	// associated ResultSet because otherwise Db2 throws error.
    	if (product != TransformationServerProduct.TSUDB)
    	{
    		// Only product 1 reports false.
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Closes the given model (quietly).
     * @param mm
     */
    public static void closeMetadataModel(MetadataModel mm)
    {
    	if (mm == null)
    	{
    		return;
    	}
    	try
    	{
    		// Rollback first so uncommitted model changes are discarded. Each step has its own try
    		// so close still runs.
    		mm.rollback();
    	}
    	catch (Exception e)
    	{
    		Trace.traceAlways(e);
    	}
    	
    	try
    	{
    		mm.close();
    	}
    	catch (Exception e)
    	{
    		Trace.traceAlways(e);
    	}
    }
    
    /**
     * Opens a separate connection to the syscdcv1 database using the customer credentials and
     * turns full-row logging on (1) or off (0) for one table. Failures are traced, not thrown, and
     * the connection is always closed.
     */
    public static void changeLogging4IDS(CustomerDatabaseParams customerDbParams, Statement statement,
			String table, boolean on) {
		Connection sysCDCConnection = null;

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
		
		Properties connectionProperties = new Properties();
		String dbUrl = "jdbc:informix-sqli:";

		if (ifmxSvrName == null) {
			// A missing server name is taken from the INFORMIXSERVER advanced parameter.
			ifmxSvrName = customerDbParams.getAdvancedParams().getProperty("INFORMIXSERVER");
		}
		
		String dbLocale = customerDbParams.getAdvancedParams().getProperty("DB_LOCALE");
		String fullDbLocale = (dbLocale != null) ? ";DB_LOCALE=" + dbLocale : "";

		// support SQLHOSTS protocol
		if (ifmxSqlhFile != null && ifmxSqlhFile.trim().length() > 0) {
			// With an SQLHOSTS file the URL names the connection manager group instead of host and
			// port.
			dbUrl += "INFORMIXSERVER=" + ifmxConnectionManagerGroupName + fullDbLocale;
			connectionProperties.put("SQLH_TYPE", ifmxSqlhType);
			connectionProperties.put("SQLH_FILE", ifmxSqlhFile);
		} else { // otherwise connect directly by host and port
			if (host == null || host.length() == 0) {
				host = "localhost";
			}
			dbUrl += "//" + host + ":" + port + "/" + "syscdcv1" + ":INFORMIXSERVER=" + ifmxSvrName + fullDbLocale;
		}
		connectionProperties.put("USER", user);
		connectionProperties.put("PASSWORD", password);
		
		CallableStatement cstmt = null;
		ResultSet rs = null;
		try {
			Class.forName("com.informix.jdbc.IfxDriver");
			sysCDCConnection = DriverManager.getConnection(dbUrl, connectionProperties);
			Statement stmt = sysCDCConnection.createStatement();
			// Selects syscdcv1, where the called function is executed.
			String cmd = "database syscdcv1;";
			// call for 'database syscdcv1'
			stmt.executeUpdate(cmd);
			stmt.close();
			cstmt = sysCDCConnection.prepareCall("execute function informix.cdc_set_fullrowlogging(?,?)"); // on =1 ; off=0			
			// The table is passed as dbName:schema.table, e.g. stores:inf.orders.
			cstmt.setString(1, dbName + ":" + schema + "." + table);
			cstmt.setInt(2, on? 1:0);
			rs = cstmt.executeQuery();
			rs.close();
			cstmt.close();

		} catch (java.lang.ClassNotFoundException e) {
			Trace.traceAlways(e);
		} catch (SQLException se) {
			Trace.traceAlways(se);
		} finally {
			closeResultSet(rs);
			closeStatement(cstmt);
			closeConnection(sysCDCConnection);
		}
	}
    
    /**
     * Only the schema is escaped (with UTF-8 characteristics), so callers pass the table name
     * ready to use. On a first failure, full-row logging is switched off and the drop is retried
     * once; a second failure is only traced.
     */
    public static void dropTable4IDS(CustomerDatabaseParams customerDbParams, Statement statement, String table) {
  	    String sqlFormat = "DROP TABLE {0}.{1}";
        Object[] arguments2 = {escape(customerDbParams.getSchema(), CharsetRegistry.getUtf8CharsetCharacteristics()), table};
        String sqlQuery = MessageFormat.format(sqlFormat, arguments2);
        
        try {
            statement.executeUpdate(sqlQuery);
        } catch (SQLException e1) {
        	Trace.traceAlways("Disable full row logging for " + table + " before dropping it.");
        	changeLogging4IDS(customerDbParams,  statement,  table, false);
        	try {
        	statement.executeUpdate(sqlQuery);
        	} catch (SQLException e) {
        		Trace.traceAlways(e);
        	}
        }
    }
}
