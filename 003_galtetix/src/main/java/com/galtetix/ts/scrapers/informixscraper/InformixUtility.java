/*
 * Connects to the Informix CDC catalog database syscdcv1 and reads metadata from the customer
 * database, using parameters taken from MetadataManager. getSysCDCConnection is the shared way to
 * open that connection; getEncoding always closes the connection it opens, and getErrorString
 * closes one only when it had to open it. retrieveObjectIds and getDetailedColumnInfo work on a
 * connection the caller supplies and leave it open, turning systables and syscolumns rows into
 * table-id maps and comma-separated column lists. Static byte helpers format buffers as lowercase
 * hex and reverse byte order.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;
import com.informix.jdbc.IfxConnection;
import com.informix.lang.IfxTypes;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class InformixUtility implements InformixConstants {
	/**
	 * Binds owner as the first parameter and table name as the second, which is the order
	 * retrieveObjectIds sets them.
	 */
	private static String GET_TABLE_IDS_QUERY = "select tabid from informix.systables where owner = ? and tabname = ?";  //$NON-NLS-1$

    /**
     * Opens its own syscdcv1 connection only to ask the Informix driver for the database encoding,
     * and closes it in finally whether or not the call succeeded. A CdcException from connecting
     * is rewrapped with the encoding-failure message.
     */
    public static String getEncoding() throws CdcException {
        Connection sysCDCConnection = null;
        String dbEncoding = " "; //$NON-NLS-1$
        try {
            sysCDCConnection = getSysCDCConnection();
            dbEncoding = ((IfxConnection)sysCDCConnection).getdbEncoding();
        } catch (CdcException e) {
            LocalizableString ls = new LocalizableString(ResourceKey.InformixLogParser_failedToGetEncoding);
            throw new InformixCdcException(ls, e);
        } finally {
            DbUtils.closeConnection(sysCDCConnection);
        }
        return dbEncoding;
    }

    
    public static String getDatabaseName(){
        return MetadataManager.getMetadataManager().getCustomerDatabaseParams().getName();
    }
    
    /**
     * Prefers the configured server name and falls back to the INFORMIXSERVER advanced property;
     * the result is null when neither is set.
     */
    public static String getServerName() {
    	String ifmxSvrName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getIfmxSvrName();
    	if (ifmxSvrName == null)
    		ifmxSvrName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getAdvancedParams().getProperty("INFORMIXSERVER"); 
        return ifmxSvrName; 
    }
    
    public static int getTimeOut() {
        return 2;
    }

    /**
     * Looks up the description for a CDC error code in syscdcerrcodes. Failures are traced rather
     * than thrown, so callers get null both when the code has no row and when the lookup failed.
     */
    public static String getErrorString(Connection sysCdcConnection, int errorCode) {
        String errorString = null;
        PreparedStatement pstmt = null;
        boolean isLocalConn = false;
        String sql = "select errdesc from informix.syscdcerrcodes where errcode = ?"; //$NON-NLS-1$
        Connection conn = sysCdcConnection;
        try {
            // A missing or closed caller connection is replaced by a fresh one, and isLocalConn
            // records that the finally block must close it.
            if (conn == null || conn.isClosed()) {
                conn = getSysCDCConnection(); 
                isLocalConn = true;
            }

            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, errorCode);
            ResultSet rset = pstmt.executeQuery();
            // Only the first matching row is read.
            if (rset.next()) {
                errorString = rset.getString("errdesc"); //$NON-NLS-1$
            }
        }
        catch (CdcException ce) {
            Trace.traceAlways("Failed to get error message. errorCode=" + errorCode, ce);
        }
        catch (SQLException se) {
            Trace.traceAlways("Failed to get error message. errorCode=" + errorCode, se);
        }
        finally {
            // Close the connection only if it was opened here
            DbUtils.closeStatement(pstmt);
            if (isLocalConn) {
                DbUtils.closeConnection(conn);
            }
        }

        return errorString;
    }

    /**
     * Resolves each owner/table pair to its tabid and keys the result by it. Tables with no
     * systables row are left out, so the map can be smaller than the list. Duplicate pairs
     * collapse into one entry, and an empty list returns an empty map without preparing a
     * statement.
     */
    public static Map<Long, InformixTableInfo> retrieveObjectIds(Connection sourceDb, List<DbTableName> tableList) throws InformixCdcException{
        Map<Long, InformixTableInfo> validObjects = null;
        PreparedStatement stmt = null;

        try {
            int noTables = tableList.size();
            validObjects = new HashMap<Long, InformixTableInfo>(noTables);

            for (int index = 0; index < noTables; index++) {
                // The database name comes from MetadataManager and is stored in every
                // InformixTableInfo along with sourceDb.
                String dbName = InformixUtility.getDatabaseName();
                DbTableName thisTable = tableList.get(index);
                String tableName = thisTable.getTableName();
                String tableOwner = thisTable.getSchemaName();
                // prepared once and reused for every table
                if (stmt == null) {
                    stmt = sourceDb.prepareStatement(GET_TABLE_IDS_QUERY);
                }
			
				stmt.setString(1, tableOwner);
				stmt.setString(2, tableName);
				ResultSet resSet = stmt.executeQuery();
				
				if(resSet.next()){
					int tableId = resSet.getInt(1);
		            Long t = new Long(tableId);
		            InformixTableInfo itab = new InformixTableInfo(tableId, tableName, tableOwner,dbName, sourceDb );
					validObjects.put(t, itab);
				}
                resSet.close();
            }
            if(stmt!=null){
            	stmt.close();
            }
            return validObjects;
        }
        catch(SQLException sqe) {
            throw new InformixCdcException(new LocalizableString(ResourceKey.InformixScraperImpl_failedToRetrieveObjectIDsfromSource, 
            		TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
        }
    }

    /**
     * Copies the set into a list and delegates to retrieveObjectIds, so the result is the same
     * tabid map with no column detail added.
     */
    public static Map<Long, InformixTableInfo> getDetailedColumnInfoForTables(Connection dbConnection, HashSet<DbTableName> tablesInCatalog) throws InformixCdcException {
        return retrieveObjectIds(dbConnection, new ArrayList<DbTableName>(tablesInCatalog));
    }

    /**
     * Builds comma-separated column lists for one table. The query is qualified with the
     * configured database name and skips columns whose extended_id is 2048 or more. Example: if id
     * has coltype 258 and notes has coltype 12, the scraping lists hold only "id" and "id" plus
     * its type name, while the all lists hold "id,notes" and both names with their type names.
     */
    public InformixColInfo getDetailedColumnInfo(Connection dbConnection, long tableId) throws InformixCdcException {
        String dbName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getName();
        
        StringBuilder allColumnNameListSb = new StringBuilder();
		StringBuilder allColumnNameTypeListSb = new StringBuilder();
		StringBuilder scrapingColumnNameTypeListSb = new StringBuilder();
		StringBuilder scrapingColumnNameListSb = new StringBuilder();
		HashMap<String, Integer> colLengths = new HashMap<String, Integer>();
		String queryColTypes = new StringBuilder().append("select colname,coltype, collength, extended_id from ") //$NON-NLS-1$
				.append(dbName).append(":informix.syscolumns") //$NON-NLS-1$
				.append(" where tabid = ? and extended_id < 2048").toString(); //$NON-NLS-1$
		
		try {
			PreparedStatement pstmt = dbConnection.prepareStatement(queryColTypes);
			pstmt.setLong(1, tableId);
			ResultSet rs = pstmt.executeQuery();
			int i = 0;
			while (rs.next()) {
				String colName = rs.getString(1);
				int colType = rs.getInt(2);
				Integer colLength = new Integer(rs.getInt(3));
				int extended_id = rs.getInt(4);

				// map built-in extended types to their column type codes
				switch (extended_id){
				case 1:
					// An extended_id in this switch overrides coltype, so the NOT NULL flag is
					// lost for these columns, and the result is already below 256.
					colType = 43;
					break;
				case 5:
					colType = 45;
					break;
				case 10:
					colType = 102;
					break;
				case 11:
					colType = 101;
					break;
				default:
					break;
				}
				

				// strip the NOT NULL flag
				colType = (colType > 255) ? colType - 256 : colType ;

				// The name comes from the Informix driver's type table and is appended after the
				// column name in the type lists.
				String colTypeString = IfxTypes.IfxTypeToName(new Integer(colType));
				
				// Scraped codes go into all four lists and colLengths. Listed codes go only into
				// the two all lists and colLengths. Any other code leaves the column out entirely.
				switch ((short) colType) {
				// types that are scraped
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 10:
				case 13:
				case 15:
				case 16:
				case 17:
				case 18:
				case 43:
				case 45:
				case 52:
				case 53:
				{
					scrapingColumnNameListSb.append(colName).append(","); //$NON-NLS-1$
					scrapingColumnNameTypeListSb.append(colName).append(" ").append(colTypeString).append(","); //$NON-NLS-1$ //$NON-NLS-2$

					allColumnNameListSb.append(colName).append(","); //$NON-NLS-1$
					allColumnNameTypeListSb.append(colName).append(" ").append(colTypeString).append(","); //$NON-NLS-1$ //$NON-NLS-2$

					colLengths.put(colName, colLength);
					break;
				}
				// types that are listed but not scraped
				case 11:
				case 12:
				case 101:
				case 102:
				{
					allColumnNameListSb.append(colName).append(","); //$NON-NLS-1$
					allColumnNameTypeListSb.append(colName).append(" ").append(colTypeString).append(","); //$NON-NLS-1$ //$NON-NLS-2$
					colLengths.put(colName, colLength);
					break;
				}
				default:
					break;
				}
				i++;
			}
			// get rid of trailing comma
			if (allColumnNameListSb.length() > 0) 
				allColumnNameListSb.deleteCharAt(allColumnNameListSb.length() - 1);
			if (scrapingColumnNameListSb.length() > 0) 
				scrapingColumnNameListSb.deleteCharAt(scrapingColumnNameListSb.length() - 1);
			if (allColumnNameTypeListSb.length() > 0) 
				allColumnNameTypeListSb.deleteCharAt(allColumnNameTypeListSb.length() - 1);
			if (scrapingColumnNameTypeListSb.length() > 0) 
				scrapingColumnNameTypeListSb.deleteCharAt(scrapingColumnNameTypeListSb.length() - 1);
			rs.close();
			pstmt.close();
		} catch (SQLException e) {
			Trace.traceAlways(e);
			LocalizableString ls = new LocalizableString(ResourceKey.InformixLogParser_failedToGetColumnString);
			throw new InformixCdcException(ls, e);
		}
		// When no column matches, every string is empty and colLengths is empty.
		return new InformixColInfo(colLengths, allColumnNameListSb.toString(), allColumnNameTypeListSb.toString(), scrapingColumnNameListSb.toString(), scrapingColumnNameTypeListSb.toString());
    }
    
	/**
	 * Return connection to Database Catalog with SYSCDCV1 as the current DB.
	 * 
	 * @return Online CDC dedicated JDBC connection
	 * @throws EnvironmentUserException
	 */
	public static Connection getSysCDCConnection() throws EnvironmentUserException {
		// get connection properties
		String host = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getHost();
		// Every value is read from the customer database parameters on each call, so a connection
		// reflects the current settings.
		String port = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getPort();
		String user = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getUser();
		String password = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getPassword();
		String ifmxSvrName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getIfmxSvrName();
		String ifmxConnectionManagerGroupName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getIfmxConnectionManagerGroupName();
		String ifmxSqlhFile = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getIfmxSqlhFile();
		String ifmxSqlhType = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getIfmxSqlhType();
		Properties advancedParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getAdvancedParams();
		Properties connectionProperties = new Properties();
		connectionProperties.put("USER", user); //$NON-NLS-1$
		connectionProperties.put("PASSWORD", password); //$NON-NLS-1$

		// create url
        String dbUrl = "jdbc:informix-sqli:"; //$NON-NLS-1$
		// fall back to the server name from the advanced parameters
		if (ifmxSvrName == null)
			ifmxSvrName = advancedParams.getProperty("INFORMIXSERVER"); //$NON-NLS-1$

		// if connecting through connection manager
		if (ifmxConnectionManagerGroupName != null && ifmxConnectionManagerGroupName.length() > 0) {
			// With a connection manager group, the URL names only the group. The database and the
			// sqlhosts type and file go in as properties instead.
			dbUrl += "INFORMIXSERVER=" + ifmxConnectionManagerGroupName;  //$NON-NLS-1$
			connectionProperties.put("SQLH_TYPE", ifmxSqlhType);  //$NON-NLS-1$
			connectionProperties.put("SQLH_FILE", ifmxSqlhFile); //$NON-NLS-1$
			connectionProperties.put("DATABASE", "syscdcv1"); //$NON-NLS-1$ //$NON-NLS-2$
		} else { 
			/*
			 * if not using connection manager, url has the following format:
			 * jdbc:informix-sqli://<host>:<port>
			 * /<dbname>:INFORMIXSERVER=<server_name>
			 */
			if ((host == null) || (host.length() == 0))
				host = "localhost"; //$NON-NLS-1$
			dbUrl = dbUrl + "//" + host + ":" + port + "/" + "syscdcv1" + ":INFORMIXSERVER=" + ifmxSvrName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}

		try {
			// read advanced params and add code related to those
			Class.forName("com.informix.jdbc.IfxDriver"); //$NON-NLS-1$
			// Only DB_LOCALE and NEWCODESET are copied from the advanced parameters; other keys
			// there do not reach the driver.
			if (!advancedParams.isEmpty()) {
				// specifies a locale setting
				if (advancedParams.containsKey("DB_LOCALE")) { //$NON-NLS-1$
					connectionProperties.put("DB_LOCALE", advancedParams.get("DB_LOCALE")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// newcodeset - name of the new code set that you want data converted to go into
				if (advancedParams.containsKey("NEWCODESET")) { //$NON-NLS-1$
					connectionProperties.put("NEWCODESET", advancedParams.get("NEWCODESET")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			// create connection
			Connection sysCDCConnection = DriverManager.getConnection(dbUrl, connectionProperties);
			// Running the database statement makes syscdcv1 current on both URL forms, including
			// the connection-manager form, which names no database in the URL.
			Statement stmt = sysCDCConnection.createStatement();
			String cmd = "database syscdcv1;"; //$NON-NLS-1$
			stmt.executeUpdate(cmd);
			stmt.close();
			return sysCDCConnection;
		} catch (Exception e) {
			Trace.traceAlways(e);
			LocalizableString ls = new LocalizableString(
					ResourceKey.InformixLogParser_failedToGetSysCDCConnection,
					new String[] { TransformationServerProduct.getProductName() },
					TSUtils.getLocalizableExceptionMessage(e));
			throw new EnvironmentUserException(ls, e);
		}
	}

    //return hex string form of input byte
    public static String toHexString(byte[] byteBuf) {
        char[] digits = {
                '0', '1', '2', '3', '4', '5', '6', '7', 
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' 
        };

        // Each byte yields two characters, and the loop fills the buffer from the end. It writes
        // the low nibble, then the high nibble before it. Example: {0x0A, (byte)0xF3} gives
        // "0af3", and an empty array gives "".
        char[] charBuf = new char[byteBuf.length * 2];
        int charPos = charBuf.length;
        int mask = 15;

        while (charPos > 0) {
          byte b = byteBuf[--charPos / 2];
          charBuf[charPos] = digits[b & mask];
          // The shift promotes the byte to a sign-extended int, so for 0xF3 it gives 0x0FFFFFFF.
          // The mask then keeps 15, which is the correct high nibble, 'f'.
          b >>>= 4;
          charBuf[--charPos] = digits[b & mask];
        }

        return new String(charBuf, 0, charBuf.length);
    }

    //return hex string form of input byte  
    public static String toHexString(byte[] byteBuf, int len) {
        char[] digits = {
                '0', '1', '2', '3', '4', '5', '6', '7', 
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' 
        };

        // Formats only the first len bytes. A len larger than byteBuf.length makes the index run
        // past the array, and a negative len fails on allocation.
        char[] charBuf = new char[len * 2];
        int charPos = charBuf.length;
        int mask = 15;

        while (charPos > 0) {
          byte b = byteBuf[--charPos / 2];
          charBuf[charPos] = digits[b & mask];
          b >>>= 4;
          charBuf[--charPos] = digits[b & mask];
        }

        return new String(charBuf, 0, charBuf.length);
    } 

    
    //return reversed byte order
    public static byte[]reverseByteOrder(byte[] buff){
        // Returns a new array and leaves the input unchanged, so {1,2,3} gives {3,2,1}.
        int len = buff.length;
        byte[]newbuff = new byte[len];

        for (int i=0;i<len;i++){
            newbuff[len-i-1] = buff[i];
        }
        return newbuff;
    }

}
