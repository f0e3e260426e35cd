/*
 * Checks whether the database's redo and archive log storage can be read from this host. When ASM
 * connection details are given, the handler reads each ASM disk's path from the ASM instance. It
 * rewrites that path through the request's mount point overrides and checks that the file is
 * readable. Next it reads the non-ASM online log and archive destinations from the customer
 * database and checks them the same way. The tallies and failure lists from both passes decide one
 * STATUS_xxx code for the Response, which is sent back through the AgentExecutive.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMDbConnection;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Make sure that the ASM disk locations or non-ASM file locations are accessible,
 * 
 */
public class MsgValidateMountPointsInfo extends CustomMessage
{

    /**
     * All mount points are accessible, either physically or as overrides, and all archive or online log locations could be found. 
     */
    public static final int STATUS_OK = 0;
    
    /**
     * An error occured which prevented execution of the command or one or more of the locations is not accessible.
     */
    public static final int STATUS_ERROR = 1;

    /**
     * One or more of the original mount points is not accessible in its native form, and there is no override for it. In this case
     * the list of mount points that need to be overridden is returned.
     */
    public static final int STATUS_MISSING_MOUNTS_POINTS = 2;
    
    /**
     * Request -- a customer database setup object
     */
    public static class Request extends CustomMessageRequest
    {
        private static final long serialVersionUID = 1L;
        /**
         * Opens the customer database connection and supplies the archive-only flag that selects
         * both the log query and the final decision rules; the handler asserts it is non-null.
         */
        private CustomerDatabaseParams customerDatabaseParams;
        private String asmSID;
        private String asmHome;
        private String asmORCLPath;
        private String asmUserName;
        private String asmPassword;
        private String asmTnsNameFileLocation;
        /**
         * Derived only inside setAsm, which can set it to true but never back to false; it gates
         * the whole ASM disk pass and lets '+' log paths count as accessible.
         */
        private boolean asmSpecified = false;
        /**
         * Parallel to asmMountOverride: entry i is a path prefix that the override at the same
         * index replaces. The handler walks this list whenever a path is checked, so it must be
         * non-null, and the override list must be at least as long.
         */
        private ArrayList<String> asmMountPoint;
        private ArrayList<String> asmMountOverride;

        public void setAsm(String asmSID, String asmHome, String asmORCLPath, String asmUserName, String asmPassword, String asmTnsNameFileLocation)
        {
            this.asmSID = asmSID;
            this.asmHome = asmHome;
            this.asmORCLPath = asmORCLPath;
            this.asmUserName = asmUserName;
            this.asmPassword = asmPassword;
            this.asmTnsNameFileLocation = asmTnsNameFileLocation;

            // ASM counts as specified only with a non-empty user and password plus a non-empty
            // home or tnsnames location. For example, user "u", password "p", home "" and tns
            // "/x/tnsnames.ora" sets the flag; asmSID and asmORCLPath never affect it.
            if (null != asmUserName &&
                asmUserName.length() > 0 &&
                null != asmPassword &&
                asmPassword.length() > 0 &&
                ( ( null != asmHome && asmHome.length() > 0 ) || 
                ( null != asmTnsNameFileLocation && asmTnsNameFileLocation.length() > 0 ) ) )
                asmSpecified = true;
        }
        
        public void setCustomerDatabaseParams(CustomerDatabaseParams customerDatabaseParams)
        {
            this.customerDatabaseParams = customerDatabaseParams;
        }
        
        public void setAsmMountPoint(ArrayList<String> asmMountPoint)
        {
            this.asmMountPoint = asmMountPoint;
        }

        public void setAsmMountOverride(ArrayList<String> asmMountOverride)
        {
            this.asmMountOverride = asmMountOverride;
        }

        /**
         * A new Handler per call means the handler's request field is not carried over between
         * requests obtained this way.
         */
        @Override
        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }
    }

    /**
     * Response -- a status code status, one of the STATUS_xxx constants, plus an error message if
     * status code is STATUS_ERROR
     */
    public static class Response implements Serializable
    {
        private static final long serialVersionUID = 1L;
        /**
         * Starts at -1, which matches no STATUS_xxx constant, until the handler sets a real
         * outcome.
         */
        private int status = -1;
        /**
         * Stays empty unless the handler reports STATUS_MISSING_MOUNTS_POINTS, in which case it is
         * replaced with the unreadable paths that had no override.
         */
        private ArrayList<String> missingOverrides = new ArrayList<String>();
        private LocalizableString errorMessage = null;

        public void setStatus(int status)
        {
            this.status = status;
        }

        public int getStatus()
        {
            return status;
        }
        
        public void setErrorMessage(LocalizableString errorMessage)
        {
            this.errorMessage = errorMessage;
        }

        public LocalizableString getErrorMessage()
        {
            return errorMessage;
        }

		public void setMissingOverrides(ArrayList<String> missingOverrides) {
			this.missingOverrides = missingOverrides;
		}

		/**
		 * Returns the stored list; the argument is not read.
		 */
		public ArrayList<String> getMissingOverrides(ArrayList<String> missingOverrides) {
			return this.missingOverrides;
		}
 
    }

    /**
     * Message handler
     */
    public static class Handler extends CustomMessageHandler
    {

    	/**
    	 * Set on each handleRequest call, so a handler instance describes only the request it last
    	 * processed.
    	 */
    	private Request request;
    	
        /**
         * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler#handleRequest(MsgTsjavaTools, Object,
         *      AgentExecutive)
         */
        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive)
                throws AgentException
        {
            // Check if user is authenticated. Throw an AgentException if not.
            agentExecutive.ensureAuthenticated();

            // requestObj must be a Request, or the cast throws ClassCastException before any reply
            // is built.
            request = (Request)requestObj;
            Response response = new Response();

            CustomerDatabaseParams customerDatabaseParams = request.customerDatabaseParams;
            // The assert only runs when assertions are enabled; otherwise a null value reaches the
            // connection call below.
            assert customerDatabaseParams != null;

            // Query the ASM disks together with their disk group names.
            String sqlDiskInfo= "SELECT D.GROUP_NUMBER, D.DISK_NUMBER, D.PATH, G.NAME "+
            					"FROM V$ASM_DISK_STAT D, V$ASM_DISKGROUP_STAT G "+ 
            					" WHERE D.GROUP_NUMBER = G.GROUP_NUMBER "+
            					"AND D.STATE = 'NORMAL'"; 

            
            Connection dbConnection = null;
            Statement stmt = null;
            ResultSet rs = null;
            Statement stmtLogs = null;
            ResultSet rsLogs = null;
            // Shared by both passes. It is cleared at the end of each ASM disk row and again at
            // the start and end of each log row, so an override match never leaks into the next
            // path.
            boolean overrideFound = false;
            // These three counters cover the ASM pass: readable disks, readable disks whose group
            // backs a valid archive destination, and readable disks whose group holds an online
            // log member. Paths starting with "o/" raise all three.
            int asmAccessOK = 0;
            int asmArchiveOK = 0;
            int asmOnlineOK = 0;
        	OracleRedoASMDbConnection asmConn = null;
            
            try
            {
                // The single customer connection is used for the V$ARCHIVE_DEST, V$LOGFILE and
                // V$PARAMETER queries; the finally block closes it on every path out of the try.
                dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "VALIDATE MOUNT POINTS");
                ArrayList<String> mountPoint = request.asmMountPoint;
                ArrayList<String> mountPointOverride = request.asmMountOverride;

                if ( request.asmSpecified )
                {
                	if ( request.asmUserName != null )
                	{
                    	// The ASM user name and password are stored encrypted in process-wide
                    	// TsProperties before the ASM connection is opened, so the values outlive
                    	// this request.
                    	TsProperties.setOracleAsmUser ( TsEncryptor.encryptAndEncode(request.asmUserName) );
                	}
                	if ( request.asmPassword != null )
                	{
                		String encryptedPassword =  TsEncryptor.encryptAndEncode(request.asmPassword);
                    	TsProperties.setOracleAsmPassword ( encryptedPassword);
                	}
               	
    	            // Assumes the running environment is a TsOracleRedoEnvironment; any other type
    	            // throws ClassCastException, which neither catch block handles.
    	            TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
                	
    	        	// Set DB default code page
    	        	ArrayList<LocalizableString> warnings = new ArrayList<LocalizableString>();
    	        	// The detected encoding is stored as the process-wide default before the ASM
    	        	// connection is opened.
    	        	String dbEncoding = oraEnv.getDbEncoding(customerDatabaseParams, warnings);
    	        	TsProperties.setDetectedDatabaseDefaultEncoding(dbEncoding);

                	OracleRedoNativeApi nativeApi = new OracleRedoNativeApi ( null );
                	asmConn = OracleRedoASMDbConnection.getAsmDbConnection(customerDatabaseParams, request.asmTnsNameFileLocation, request.asmSID, nativeApi );
                	
                	// The disk query runs on the ASM instance's own native connection. The
                	// per-disk archive and online checks below run on the customer connection
                	// instead.
                	stmt = asmConn.getNativeConnection().createStatement();
                	rs = stmt.executeQuery(sqlDiskInfo);
                	
                	while(rs.next())
                	{
                		/**
                		 * Query returns 4 columns:
                		 * GROUP NUMBER - Grouping of ASM disks. 
                		 * DISK NUMBER - Disk number of ASM disk
                		 * PATH - Locations of the disks
                		 * DISK GROUP NAME - Name of the ASM disk group 
                		 */
                		String newPath="";
                		boolean ORCLPathFound = false;
                		String replacedORCLPath = "";
                		// Columns 3 and 4 of sqlDiskInfo; the group and disk numbers in columns 1
                		// and 2 are not read.
                		String path = rs.getString(3);
                		String groupName = rs.getString(4);

                		/**
                		 * If the location of ASM disks start with 'o/', they are part of the ASM
                		 * library driver. Since the library path is internally generated, 
                		 * it is assumed that the user doesn't need an override.
                		 */
                		
                		if ( path.startsWith("o/"))
                		{
                			asmAccessOK++;
                			asmArchiveOK++;
                			asmOnlineOK++;
                			continue;
                		}

                		// The "ORCL:" prefix is swapped for asmORCLPath with a separator appended.
                		// With asmORCLPath "/dev/oracleasm/disks" on a '/' system, "ORCL:DATA1"
                		// becomes "/dev/oracleasm/disks/DATA1". quoteReplacement keeps any '$' or
                		// '\' in the directory literal.
                		if ( path.startsWith("ORCL:"))
                		{
                			String asmORCLPath = request.asmORCLPath;
                			// If assertions are off, a null asmORCLPath fails on endsWith with a
                			// NullPointerException, which neither catch block handles.
                			assert asmORCLPath != null : "asmORCLPath is null";
                			if ( !asmORCLPath.endsWith(File.separator))
                			{
                				asmORCLPath = asmORCLPath + File.separator;
                			}
                			replacedORCLPath = path.replaceFirst("ORCL:",Matcher.quoteReplacement(asmORCLPath));
                			ORCLPathFound = true;
                		}

                		/**
                		 *  Path has to be used to check the location because there isn't
                		 *  a reliable mapping between the physical location stored in V$ASM_DISK_STATE//ORCL paths
                		 *  and the virtual locations saved in V$LOGFILE and V$ARCHIVE_DESTS.
                		 */
                		String keepReplacingPath; 
                		if ( ORCLPathFound )
                		{
                			keepReplacingPath = replacedORCLPath;
                		}
                		else
                		{
                			keepReplacingPath = path;
                		}
                			
                		String mountOverride = null;
                		// The first mount point that is a plain string prefix wins, so list order
                		// matters, and "/u01" also matches "/u010/x". Pattern.quote and
                		// quoteReplacement make both sides literal. With mount "/u01" and override
                		// "/mnt/u01", "/u01/asm/disk1" becomes "/mnt/u01/asm/disk1".
                		for ( int i=0; i< mountPoint.size() ; i++)
                		{
                			if (keepReplacingPath.startsWith(mountPoint.get(i)) )
                			{
                				mountOverride = mountPointOverride.get(i);
                				newPath = keepReplacingPath.replaceFirst(Pattern.quote(mountPoint.get(i)),Matcher.quoteReplacement(mountOverride));
                				overrideFound = true;
                				break;
                			}
                		}

                		/**
                		 * Check the overridden path if an override was found for this disk,
                		 * otherwise the disk path itself.
                		 */
                		String pathToCheck;
                		if ( overrideFound )
                		{
                			pathToCheck = newPath;
                		}
                		else
                		{
                			pathToCheck = keepReplacingPath;
                		}
                		File file = new File(pathToCheck); 
                		// A disk counts as accessible only if it both exists and is readable by
                		// this process; a disk that is present but unreadable fails the same way
                		// as a missing one.
                		if ( file.exists() && file.canRead() )
                		{
                			asmAccessOK++;

                			/**
                			 * Check to make sure that this is a valid archive file. If this disk is used by
                			 * ARCHIVE (V$ARCHIVE_DEST) or ONLINE (V$LOGFILE) keep track of this.
                			 * Discover if the path is used by any currently viable logging destination. If so, increment archiveOK
                			 */
                			String sqlDiskIsUsedByArchives = "SELECT COUNT(*) "+
                			"FROM V$ARCHIVE_DEST "+ 
                			" WHERE DESTINATION LIKE '+"+groupName+"%'"+
                			" AND STATUS = 'VALID'";
                			Statement archiveDestStmt = null; 
                			ResultSet archiveDestRs = null;
                			archiveDestStmt = dbConnection.createStatement();
                			archiveDestRs = archiveDestStmt.executeQuery(sqlDiskIsUsedByArchives);
                			int count = 0;
                			if ( archiveDestRs.next() )
                			{
                				count = archiveDestRs.getInt(1);
                			}
                			DbUtils.closeResultSet(archiveDestRs);
                			DbUtils.closeStatement(archiveDestStmt);
                			// A disk group counts once per readable disk, so a group with three
                			// readable disks adds 3 to asmArchiveOK; the final decision only tests
                			// for a value greater than zero.
                			if ( count >= 1)
                				asmArchiveOK++;

                			/**
                			 * Discover if the path is used by any currently viable online logs. If so, increment onlineOK.
                			 */                			
                			String sqlDiskIsUsedByOnline = "SELECT COUNT(*) "+
                			"FROM V$LOGFILE "+ 
                			" WHERE MEMBER LIKE '+"+groupName+"%'";
                			// The same statement variables are reused for the online log query;
                			// the archive query's statement and result set were closed just above,
                			// so nothing leaks across the reuse.
                			archiveDestStmt = null;
                			archiveDestRs = null;
                			archiveDestStmt = dbConnection.createStatement();
                			archiveDestRs = archiveDestStmt.executeQuery(sqlDiskIsUsedByOnline);
                			count = 0;
                			if ( archiveDestRs.next() )
                			{
                				count = archiveDestRs.getInt(1);
                			}
                			DbUtils.closeResultSet(archiveDestRs);
                			DbUtils.closeStatement(archiveDestStmt);
                			if ( count >= 1)
                				asmOnlineOK++;
                		}
                		else
                		{
                			if ( customerDatabaseParams.getArchiveOnlyMode() == false )	
                			{
                				// Outside archive-only mode, any unreadable ASM disk ends the
                				// request with STATUS_ERROR naming that path. The reply goes out
                				// here, and the finally block still closes the connections after
                				// the return.
                				response.setStatus(STATUS_ERROR);
                				response.setErrorMessage(new LocalizableString(ResourceKey.MsgValidateMountPointsInfo_FileAccessError,new String[] {
                						pathToCheck}));
                				agentExecutive.sendReply(message, response);
                				return;
                			}
                			else
                			{
                    			/**
                    			 * Check to make sure that this is a valid archive file. If this disk is used by
                    			 * ARCHIVE (V$ARCHIVE_DEST) or ONLINE (V$LOGFILE) keep track of this.
                    			 * Discover if the path is used by a currently viable logging destination. If so, increment archiveOK
                    			 */
                    			String sqlDiskIsUsedByArchives = "SELECT COUNT(*) "+
                    			"FROM V$ARCHIVE_DEST "+ 
                    			" WHERE DESTINATION LIKE '+"+groupName+"%'"+
                    			" AND STATUS = 'VALID'";
                    			Statement archiveDestStmt = null; 
                    			ResultSet archiveDestRs = null;
                    			archiveDestStmt = dbConnection.createStatement();
                    			archiveDestRs = archiveDestStmt.executeQuery(sqlDiskIsUsedByArchives);
                    			int count = 0;
                    			if ( archiveDestRs.next() )
                    			{
                    				count = archiveDestRs.getInt(1);
                    			}
                    			DbUtils.closeResultSet(archiveDestRs);
                    			DbUtils.closeStatement(archiveDestStmt);
                    			
                    			// In archive-only mode, an unreadable disk is fatal only when its
                    			// group backs a valid archive destination. Otherwise it is skipped
                    			// and none of the counters change.
                    			if ( count >= 1)
                    			{
                    				/**
                    				 * Archive is in use but not available. Report this as
                    				 * an error.
                    				 */
                    				response.setStatus(STATUS_ERROR);
                    				response.setErrorMessage(new LocalizableString(ResourceKey.MsgValidateMountPointsInfo_FileAccessError,new String[] {
                    						pathToCheck}));
                    				agentExecutive.sendReply(message, response);
                    				return;

                    			}
                    		}

                		}                			
                		overrideFound = false;
                	}
                }
                String sqlLogLocations = null;

                // The online query returns rows of type 1 and the archive query rows of type 2,
                // and both drop '+' ASM names. UNION removes duplicate path and type pairs.
                // Archive-only mode asks only for archive destinations, so onlineOK stays 0 there.
                if ( customerDatabaseParams.getArchiveOnlyMode()==false )	
                {
                	/**
                	 * First verify that all online and archive log locations are either
                	 * non-ASM or mount point overrides are provided for ASM entries.
                	 */
                	sqlLogLocations = "SELECT MEMBER, 1 as \"type\"" +
                	" FROM V$LOGFILE "+ 
                	" WHERE MEMBER NOT LIKE '+%' " +
                	" UNION "+
                	" SELECT DESTINATION, 2 as \"type\""+
                	" FROM V$ARCHIVE_DEST "+ 
                	" WHERE STATUS = 'VALID' AND DESTINATION NOT LIKE '+%'"; 
                }
                else
                {
                	sqlLogLocations = " SELECT DESTINATION, 2 as \"type\""+
                	" FROM V$ARCHIVE_DEST "+ 
                	" WHERE STATUS = 'VALID' AND DESTINATION NOT LIKE '+%'"; 
                }
                	
                // nonOverridePaths collects unreadable paths that no mount point matched.
                // nonAccessiblePaths collects paths that stayed unreadable even after an override
                // was applied. The split decides between the two error statuses.
                ArrayList<String> nonAccessiblePaths = new ArrayList<String>();
                ArrayList<String> nonOverridePaths = new ArrayList<String>();
                int nonAccessibleLocations = 0;
                int nonOverrideLocations = 0;
                int onlineOK = 0;
                int archiveOK = 0;
                
                stmtLogs = dbConnection.createStatement();
                rsLogs = stmtLogs.executeQuery(sqlLogLocations);
                
                while(rsLogs.next())
                {
                	String newpath="";
                	String replacedPath = "";
                	String path = rsLogs.getString(1);
                	int LogType = rsLogs.getInt(2);
                	String mountOverride = null;
                    String mountPointPath = null;
                	overrideFound = false;
                	
                	// If the path value is USE_DB_RECOVERY_FILE_DEST
                	// replace it with the actual path from V$PARAMETER.
                	
                	
                	if ( path.equals("USE_DB_RECOVERY_FILE_DEST") )
                	{
                		// Rows from the queries above never start with '+', so the '+' test below
                		// can only match when USE_DB_RECOVERY_FILE_DEST resolves to a disk group.
                		// For example, db_recovery_file_dest "+FRA" becomes "+FRA".
                		replacedPath = getRecoveryPath(dbConnection,path);
                	}
                	else
                	{
                		replacedPath = path;
                	}
                	
                	// If path starts with '+', it is an ASM diskgroup.
                	// If ASM connection information was provided, 
                	// SUCCESS.
                	if ( replacedPath.startsWith("+") && request.asmSpecified )
                	{
                		if ( LogType == 1 )
                		{
                			onlineOK++;
                		}
                		else
                		{
                			archiveOK++;
                		}
                		continue;
                	}

                	for ( int i=0; i< mountPoint.size() ; i++)
                	{
                		if (replacedPath.startsWith(mountPoint.get(i)) )
                		{
                			mountOverride = mountPointOverride.get(i);

                            // In both the mount override and the mount point, a single backslash
                            // has to be replaced with a double backslash before replaceFirst.
                            if ( mountOverride.contains("\\"))
                            {
                            	mountOverride = mountOverride.replaceAll("\\\\", "\\\\\\\\");
                            }
                            
                            mountPointPath = mountPoint.get(i);
                            if ( mountPointPath.contains("\\"))
                            {
                            	mountPointPath = mountPointPath.replaceAll("\\\\", "\\\\\\\\");
                            }
                            
                            // Here the mount point is used as a regular expression in which only
                            // backslashes are escaped. With mount "C:\logs" and override
                            // "D:\logs", both become "C:\\logs" and "D:\\logs", so "C:\logs\arch"
                            // maps to "D:\logs\arch".
                            newpath = replacedPath.replaceFirst(mountPointPath,mountOverride);
                    		overrideFound = true;

                    		break;
                		}
                	}
                	
                	
                	String pathToCheck;
                	if ( overrideFound )
                	{
                		pathToCheck = newpath;
                	}
                	else
                	{
                		pathToCheck = replacedPath;
                	}
                	
                	File file = new File(pathToCheck); 
                	if ( file.exists() && file.canRead() )
                	{
                		if ( LogType == 1)
                		{
                			onlineOK++;
                		}
                		else
                		{
                			archiveOK++;
                		}

                	}
                	else
                	{
                		// Failures are sorted by cause: a path with no matching mount point needs
                		// an override, while an overridden path that is still unreadable points to
                		// a bad override.
                		if ( overrideFound == false )
                		{
                			nonOverridePaths.add(pathToCheck);
                			nonOverrideLocations++;
                		}
                		else
                		{	
                			nonAccessiblePaths.add(pathToCheck);
                			nonAccessibleLocations++;
                		}
                	}
               		overrideFound = false;
                }

                /**
                 * If it is an archive_only mode database, only archiveOK or asmArchiveOK
                 * must be greater than 0.
                 */
                if ( customerDatabaseParams.getArchiveOnlyMode() == true )	
                {
                	// Archive-only mode requires at least one reachable archive location. With
                	// ASM, either a readable ASM archive disk or a non-ASM destination is enough.
                	// When that holds, missing overrides take precedence over inaccessible
                	// overrides; otherwise the error lists the paths without overrides.
                	if ( (request.asmSpecified && ( asmArchiveOK > 0 || archiveOK > 0) ) || (request.asmSpecified == false && archiveOK > 0 )  )
                	{
                		if ( nonOverrideLocations > 0 )
                		{
                			response.setStatus(STATUS_MISSING_MOUNTS_POINTS);
                			response.setMissingOverrides(nonOverridePaths);
                		}
                		else if ( nonAccessibleLocations > 0 )	
                		{	
                			response.setStatus(STATUS_ERROR);
                			String listOfLocations = listNonAccessibleLocations(nonAccessiblePaths);
                			response.setErrorMessage(new LocalizableString(ResourceKey.MsgValidateMountPointsInfo_OverrideLocationNotAvailable,listOfLocations));
                		}
                		else
                		{
                			response.setStatus(STATUS_OK);
                		}

                	}
                	else
                	{
                		response.setStatus(STATUS_ERROR);
                		String listOfLocations = listNonAccessibleLocations(nonOverridePaths);
                		response.setErrorMessage(new LocalizableString(ResourceKey.MsgValidateMountPointsInfo_ArchiveNotAvailable,listOfLocations));
                	}

                }

                /**
                 * Subset all online and archive log paths that were missing
                 * overrides and check if archiveOK and onlineOK are greater than 0.
                 * If they are, then only consider the ones that are missing overrides
                 * as being in error.
                 */ 
                if ( customerDatabaseParams.getArchiveOnlyMode() == false )	
                {

                	// Full mode needs both archive and online coverage. For example, with no ASM,
                	// archiveOK 2 and onlineOK 0 give STATUS_ERROR with
                	// OnlineOrArchiveNotAvailable, even when every path had an override.
                	if ( ( request.asmSpecified && (asmArchiveOK > 0 || archiveOK > 0) && (asmOnlineOK > 0 || onlineOK > 0) ) || ( request.asmSpecified == false && archiveOK > 0 && onlineOK > 0) )
                	{
                		if ( nonOverrideLocations > 0 )
                		{
                			response.setStatus(STATUS_MISSING_MOUNTS_POINTS);
                			response.setMissingOverrides(nonOverridePaths);
                		}
                		else if ( nonAccessibleLocations > 0 )	
                		{	
                			response.setStatus(STATUS_ERROR);
                			String listOfLocations = listNonAccessibleLocations(nonAccessiblePaths);;
                			response.setErrorMessage(new LocalizableString(ResourceKey.MsgValidateMountPointsInfo_OverrideLocationNotAvailable,listOfLocations));
                		}
                		else
                		{
                			response.setStatus(STATUS_OK);
                		}

                	}
                	else
                	{
                		response.setStatus(STATUS_ERROR);
                		String listOfLocations = listNonAccessibleLocations(nonOverridePaths);
                		response.setErrorMessage(new LocalizableString(ResourceKey.MsgValidateMountPointsInfo_OnlineOrArchiveNotAvailable,listOfLocations));
                	}
                }
            }
            catch (SQLException e)
            {
                Trace.traceAlways(e); 
                // The extra trace line is written only when the exception has a cause and its text
                // mentions UnsatisfiedLinkError.
                if (e.getCause() != null && e.toString().indexOf("java.lang.UnsatisfiedLinkError")>=0)
                {   
                    Trace.traceAlways ("Error! java.lang.UnsatisfiedLinkError occurred. Please make sure your instance bit version and your library path are compatible.");
                }   

                response.setStatus(STATUS_ERROR);
                // The SQLException is wrapped in an AgentException only to obtain a localizable
                // message. The reply is sent here and the method returns, so the final sendReply
                // is skipped.
                response.setErrorMessage(new AgentException(e).getLocalizableMessage());
                agentExecutive.sendReply(message, response);
                return;
            }
            catch (CdcException e)
            {   
                Trace.traceAlways(e);
                response.setStatus(STATUS_ERROR);
                // A CdcException already carries a localizable message, so it is passed through
                // unchanged.
                response.setErrorMessage(e.getLocalizableMessage());
                agentExecutive.sendReply(message, response);
                return;

            }	
            finally
            {
                // Runs after the early-return replies as well, so every statement, result set and
                // connection opened above is released however the method exits.
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(stmt);
                DbUtils.closeResultSet(rsLogs);
                DbUtils.closeStatement(stmtLogs);
                DbUtils.closeConnection(dbConnection);
                if ( null != asmConn )
                {	
                    // The ASM connection exists only when the ASM pass ran, so it is cleaned up
                    // only when it was created.
                    asmConn.dbCleanup();
                }
            }

            // Reached only on the normal path, after the finally block has closed everything; the
            // response carries the status chosen by the archive-only or full-mode block.
            agentExecutive.sendReply(message, response);
        }
        
        /**
         * Resolves the USE_DB_RECOVERY_FILE_DEST keyword to the db_recovery_file_dest parameter.
         * If the value is "/u03/fra", the result is "/u03/fra". With no non-null value, or on an
         * SQLException, the original string comes back unchanged.
         */
        private static String getRecoveryPath(Connection dbConnection, String originalPath)
        {
        	Statement stmtRecLoc = null;
        	ResultSet rsRecLoc = null;
        	boolean recoveryPathFound = false;
        	String replacedPath = originalPath;
        	
        	String recoveryPath = "";
        	
        	String recoveryDestLocation = "select VALUE from V$PARAMETER where name = 'db_recovery_file_dest' and VALUE is not null";
        	try
            {
        		stmtRecLoc = dbConnection.createStatement();
        		rsRecLoc = stmtRecLoc.executeQuery(recoveryDestLocation);
        		// If several rows are returned, the last one's value is used.
        		while (rsRecLoc.next() )
        		{
        			recoveryPath = rsRecLoc.getString(1);
    				recoveryPathFound = true;
        		}
        		if ( recoveryPathFound )
        		{
        			replacedPath = originalPath.replaceFirst("USE_DB_RECOVERY_FILE_DEST", Matcher.quoteReplacement(recoveryPath));
        		}
        		
            }
        	catch (SQLException e)
        	{
        		// Eat up exception and return the original string.
        		return (replacedPath);
        	}
        	finally
        	{
        		DbUtils.closeResultSet(rsRecLoc);
                DbUtils.closeStatement(stmtRecLoc);
        	}
        	return(replacedPath);
        }
    	/**
    	 * Joins the entries in list order with no separator, so ["/a", "/b"] gives "/a/b".
    	 */
    	private String listNonAccessibleLocations(ArrayList<String> list)
    	{
    		StringBuffer buf = new StringBuffer();
    		for ( int i=0; i < list.size(); i++)
    		{
    			buf.append(list.get(i));
    		}
    		return buf.toString();
    	}


        /**
         * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler#getErrorReplyMessage(java.lang.String)
         */
        @Override
        public Serializable getErrorReplyMessage(String localizedError)
        {
        	// Replies with STATUS_ERROR only; localizedError is not copied into the response, so
        	// getErrorMessage returns null.
        	Response response = new Response();
        	response.setStatus(STATUS_ERROR);
            return response;
        }
    }
}
