/*
 * Finds a working connection to an Oracle ASM instance and defines the operations that concrete
 * JDBC and OCI subclasses implement to map and read redo log files stored in ASM.
 * getAsmDbConnection tries each known ASM SID with the connection mode implied by whether a
 * tnsnames file is given, and returns the first instance whose connection test succeeds, or null.
 * Static state is shared by all calls: the first customer database parameters seen, the SID list
 * with the last working SID moved to the front, the cached Exadata check and the mode of the last
 * successful connection. createASMFileMap runs the subclass lookup steps in a fixed order and then
 * builds the file map.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.asm;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoArchiveLogManager;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public abstract class OracleRedoASMDbConnection {

    public final static int CONNECTION_MODE_JDBC = 1;
    public final static int CONNECTION_MODE_OCI = 2;

    /** Connection modes to try, in order. */
    protected final static int[] CONNECTION_METHOD_OCI_ONLY = {CONNECTION_MODE_OCI};
    /**
     * Each array lists the modes tried for one SID in getAsmDbConnection; both hold a single mode,
     * so only one mode is tried per SID.
     */
    protected final static int[] CONNECTION_METHOD_JDBC_ONLY = {CONNECTION_MODE_JDBC};

    /**
     * Tri-state cache used by isExaDataSource; it stays UNKNOWN until one check completes without
     * an exception.
     */
    private static final int ASM_DB_SOURCE_UNKNOWN = 0; // Attempt to determine if this is EXAdata source ASM diskgroups
    private static final int ASM_DB_SOURCE_NORMAL = 1; // Non Exadata ASM diskgroups
    private static final int ASM_DB_SOURCE_EXADATA = 2; // Exadata ASM diskgroup 

    /**
     * Reassigned on every getAsmDbConnection call from the tnsFile argument.
     */
    private static int connectionMode[] = null;
    protected static int asmDbSource = ASM_DB_SOURCE_UNKNOWN; // Not tested if EXAdata by default
    /**
     * Static, so isJdbc() on any instance reports the mode of the most recent successful
     * connection, not necessarily its own.
     */
    protected static boolean isJdbc = false;
    /**
     * Keeps only the first non-null parameters passed to getAsmDbConnection; isExaDataSource uses
     * them, falling back to the metadata manager when none were stored.
     */
    private static CustomerDatabaseParams custDbParam;
    /**
     * Persists across calls; getAsmDbConnection moves the SID that last connected to index 0 so
     * later calls try it first.
     */
    protected static ArrayList<String> asmSidList = new ArrayList<String>();
    protected static final String sqlAsmSid = "select instance_name from gv$asm_client";

    /**
     * Walks the SID list in order and, per SID, builds a subclass instance for each allowed mode
     * and keeps it only if canConnect succeeds; returns null when no SID works, so callers must
     * check for null.
     */
    public static synchronized OracleRedoASMDbConnection getAsmDbConnection(CustomerDatabaseParams custDbParm,
            String tnsFile, String asmSid, OracleRedoNativeApi nativeApi) throws CustomerDatabaseException {
        OracleRedoASMDbConnection asmConnection = null;

        if (null == OracleRedoASMDbConnection.custDbParam) {
            OracleRedoASMDbConnection.custDbParam = custDbParm;
        }

        // A non-empty tnsnames file means JDBC only; a null or empty one means OCI only.
        if (null != tnsFile && !tnsFile.isEmpty()) {
            connectionMode = CONNECTION_METHOD_JDBC_ONLY;
        } else {
            connectionMode = CONNECTION_METHOD_OCI_ONLY;
        }


        try { // if ASM SID available, add to list of SIDs to test if not already tested
            // otherwise load asm sid list
            if (null != asmSid && asmSid.length() > 0) {
                if (!asmSidList.contains(asmSid)) {
                    asmSidList.add(asmSid);
                }
            } else if (asmSidList.size() < 1) {
                asmSidList = getAsmSID(custDbParm);
            }

            for (int i=0; i<asmSidList.size(); i++) {
                boolean logEvent = false;
                String sidName = asmSidList.get(i); // sid in list
                // Only the last SID passes logEvent true, so connection-test failures on earlier
                // SIDs are not logged as events, e.g. with three SIDs only index 2 logs.
                if (i == asmSidList.size()-1) {
                    logEvent = true;
                }
                // code below tries all supported connection modes for the current sid in the sid list
                for (int connectMethod : connectionMode) {
                    if (CONNECTION_MODE_JDBC == connectMethod) {
                        asmConnection = new OracleRedoASMJdbcConnection(tnsFile, sidName);
                        // Each attempt uses a fresh instance, so canConnect always runs
                        // testConnection here rather than returning a cached result.
                        if (null != asmConnection && asmConnection.canConnect(logEvent)) {
                            isJdbc = true;
                            break;
                        } else {
                            if (i == asmSidList.size()-1) {
                                Trace.traceAlways("Unable to create ASM connection");
                            }
                            asmConnection = null;
                        }
                    } else {// choose OCI
                        asmConnection = new OracleRedoASMOciConnection(sidName, nativeApi);
                        if (null != asmConnection && asmConnection.canConnect(logEvent)) {
                            isJdbc = false;
                            break;
                        } else {
                            if (i == asmSidList.size()-1) {
                                Trace.traceAlways("Unable to create ASM connection");
                            }
                            asmConnection = null;
                        }
                    }
                }
                //if we found a working connection to the current SID then we are done
                if (null != asmConnection) {
                   Trace.traceAlways("ASM SID: " + sidName + " AsmConnection is: " + asmConnection.toString());
                   // Example: list [A, B, C] with B connecting at i=1 becomes [B, A, C]; nothing
                   // moves when the first SID works.
                   if (i>0 && asmSidList.size() > 1) {
                       // put the sid we found to the top of the list
                       // assuming there is more than one sid in the list
                       asmSidList.remove(i);
                       asmSidList.add(0,sidName);
                   }
                   break;
                }
            }
        } catch (EnvironmentUserException e){
            // Constructor failures of the JDBC or OCI subclass surface as EnvironmentUserException
            // and are rethrown wrapped.
            throw new CustomerDatabaseException(e);
        }

        if (null != asmConnection){
            String connectionMethod = null;
            if (asmConnection.isJdbc()) {
                connectionMethod = "JDBC";
            } else {
                connectionMethod = "OCI";
            }
            Trace.traceAlways("ASM connection via " + connectionMethod);
        }

        return asmConnection;
    }

    /**
     * Stores the target SID and native API, then decrypts the ASM user and password from
     * properties; on decryption failure it logs an event and any credential not yet decrypted
     * becomes an empty string instead of null.
     */
    protected OracleRedoASMDbConnection(String tnsFile, String asmSid, OracleRedoNativeApi nativeApi) throws EnvironmentUserException {
        super();
        this.tnsFile = tnsFile;
        this.dbSid = asmSid;
        this.nativeApi = nativeApi;
        archiveMgr = OracleRedoArchiveLogManager.getInstance();
        try{
            dbUser = TsEncryptor.decodeAndDecrypt(TsProperties.getOracleAsmUser());
            dbPwd = TsEncryptor.decodeAndDecrypt(TsProperties.getOracleAsmPassword());
        }catch (TsDecryptionException e){
            EventLogger.logSourceEvent(EventType.E_EXCEPTION,null,"",e,getClass());
            Trace.traceAlways("Failed to decrypt ASM user/password:"+e.getMessage());
            if (null == dbUser) {
                dbUser = "";
            }
            if (null == dbPwd) {
                dbPwd = "";
            }
        }
    }

    private boolean connectionTested = false; // local flag is set true when connection is attempted
    private boolean canConnect; // set true if connection successful

    /**
     * Memoizes the first test result per instance, so later calls return it without opening
     * another connection.
     */
    private boolean canConnect(boolean logEvent) throws CustomerDatabaseException {
        if (!connectionTested) {
            // connection not yet tested, so test connection
            canConnect = testConnection(logEvent);
            connectionTested = true;
        }
        return canConnect;
    }

    public abstract Connection getNativeConnection();
    protected abstract boolean testConnection(boolean logEvent) throws CustomerDatabaseException;

// instance fields
    protected OracleRedoNativeApi nativeApi = null;
    protected OracleRedoArchiveLogManager archiveMgr = null;
    protected String tnsFile;
    protected String dbSid; // ASM SID to connect to
    protected String dbUser;
    protected String dbPwd;

    
    /**
     * Opens a JDBC connection to the customer database, runs sqlAsmSid and collects the first
     * column of every row into a new list; the result set, statement and connection are closed in
     * finally whether or not the query succeeds, and SQL or environment errors are rethrown
     * wrapped.
     */
    public static ArrayList<String> getAsmSID(CustomerDatabaseParams custDbParm)
        throws CustomerDatabaseException {

        TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment)TsEnvironment.getEnvironment();
        Connection dbConn = null;
        java.sql.PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<String> asmSids = new ArrayList<String>();
        asmSids.clear();

        try {
            dbConn = oraEnv.openCustomerDatabaseConnection(custDbParm, "GET_ASM_SID", CONNECTION_MODE_JDBC);

            stmt = dbConn.prepareStatement(sqlAsmSid);
            rs = stmt.executeQuery();
            while (rs.next()) {
                asmSids.add(rs.getString(1));
            }

        } catch (SQLException e){
            throw new CustomerDatabaseException(e);
        } catch (EnvironmentUserException e){
            throw new CustomerDatabaseException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(dbConn);
        }

        return asmSids;
    }

    /**
     * Returns the cached answer once known; otherwise opens a JDBC connection to the customer
     * database, asks the environment whether it is Exadata, and caches the result. If an exception
     * is thrown the cache stays UNKNOWN, so the next call repeats the check.
     */
    public static Boolean isExaDataSource() throws CustomerDatabaseException {

        if (ASM_DB_SOURCE_UNKNOWN != asmDbSource) {
            if (ASM_DB_SOURCE_EXADATA == asmDbSource) {
                return true;
            } else {
                return false;
            }
        }

        TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
        CustomerDatabaseParams custDb = custDbParam;
        if (null == custDb) {
            custDb = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        }
        Connection dbConn = null;
        boolean isExaData = false;

        try {
            dbConn = oraEnv.openCustomerDatabaseConnection(custDb, "isExaData", CONNECTION_MODE_JDBC);

            isExaData = TsOracleRedoEnvironment.isExaDataSource(dbConn);
            if (isExaData) {
                asmDbSource = ASM_DB_SOURCE_EXADATA;
            } else {
                asmDbSource = ASM_DB_SOURCE_NORMAL;
            }
        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        } catch (EnvironmentUserException e) {
            throw new CustomerDatabaseException(e);
        } finally {
            DbUtils.closeConnection(dbConn);
        }

        return isExaData;
    }

    protected abstract void getDiskGroupInfo(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException;

    protected abstract void getFileAliasInfo(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException;

    protected abstract void getAsmVersionInfo(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException;

    protected abstract void getAsmFileInfo(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException;

    protected abstract boolean buildFileMap(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException;

    protected abstract void getRedoLogFileAttribute(OracleRedoAsmDbmsDiskGroup diskGroup) throws CustomerDatabaseException;

    protected abstract void openRedoLogFile(OracleRedoAsmDbmsDiskGroup diskGroup) throws CustomerDatabaseException;

    protected abstract byte[] readFromRedoLogFile(int offSet, OracleRedoAsmDbmsDiskGroup diskGroup) throws CustomerDatabaseException;

    protected abstract void closeReadLogFile(OracleRedoAsmDbmsDiskGroup diskGroup) throws CustomerDatabaseException;

    protected abstract void cleanup();

    /**
     * Each lookup step fills asmFileInfo with data that buildFileMap then uses; an exception from
     * any step propagates before buildFileMap runs, and the result is whatever buildFileMap
     * returns.
     */
    public synchronized boolean createASMFileMap(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException {
        boolean success = true;

        // to be called in this order
        this.getDiskGroupInfo(asmFileInfo);
        this.getFileAliasInfo(asmFileInfo);
        this.getAsmVersionInfo(asmFileInfo);
        this.getAsmFileInfo(asmFileInfo);

        success = buildFileMap(asmFileInfo);

        return success;
    }

    public void dbCleanup() {
        cleanup();
    }

    /**
     * Reads the static flag, not a per-instance value.
     */
    public boolean isJdbc(){
        return isJdbc;
    }
}
