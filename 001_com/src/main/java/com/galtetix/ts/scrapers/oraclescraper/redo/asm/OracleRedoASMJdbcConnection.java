/*
 * Connects over JDBC to an Oracle ASM instance and reads a redo log file stored there. A first
 * connection runs queries against ASM views and fixed tables in a set order: disk group, alias
 * path, version, block and stripe size, then the extent map. Each step checks that the file-info
 * object has finished the step before it. A second connection drives the DBMS_DISKGROUP package:
 * get attributes, open, read blocks through one reused callable statement, then close. cleanup
 * closes that statement and both connections.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.asm;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;
import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * ASM database connection handling.
 */
public class OracleRedoASMJdbcConnection extends OracleRedoASMDbConnection
{

    /** Connection to the ASM instance.*/
    public Connection asmFileMapCon = null;
    /**
     * Second connection, used only for the DBMS_DISKGROUP calls; it is null until testConnection
     * runs and again after cleanup.
     */
    public Connection asmDbmsDiskGroupCon = null;
    /**ASM read SQl.*/
    private static final String sqlAsmMap = 
    "SELECT X.XNUM_KFFXP, D.PATH, X.AU_KFFXP " +
    " FROM X$KFFXP X " +
    " INNER JOIN V$ASM_DISK_STAT D " +
    " ON X.DISK_KFFXP = D.DISK_NUMBER " +
    " AND X.GROUP_KFFXP = D.GROUP_NUMBER " + " WHERE X.GROUP_KFFXP = ? " +
    " AND X.NUMBER_KFFXP = ? " + " AND X.INCARN_KFFXP = ? " + 
    " AND X.LXN_KFFXP = 0 " + 
    "AND  X.XNUM_KFFXP < 2147483648 " + 
    " ORDER BY X.XNUM_KFFXP ASC";

    /**
     * Returns the group number, the allocation unit size in bytes and the disk count for a named
     * disk group. Because of the inner join, a group with no disks returns no row.
     */
    private static final String sqlAsmDiskGroupInfo = 
    "SELECT A.GROUP_NUMBER, A.ALLOCATION_UNIT_SIZE, COUNT(B.DISK_NUMBER) " + 
    "  FROM V$ASM_DISKGROUP_STAT A INNER JOIN V$ASM_DISK_STAT B " +
    "    ON A.GROUP_NUMBER = B.GROUP_NUMBER " +
    " WHERE A.NAME = ? " + " GROUP BY A.GROUP_NUMBER, A.ALLOCATION_UNIT_SIZE";

    /**
     * Resolves one path component under a parent index, matching the name without regard to case.
     * The REFERENCE_INDEX it returns is the parent index for the next component. For the last
     * component, FILE_NUMBER and FILE_INCARNATION identify the file.
     */
    private static final String sqlAsmAlias =
    "SELECT REFERENCE_INDEX, FILE_NUMBER, FILE_INCARNATION " +
    "  FROM V$ASM_ALIAS "+
    " WHERE GROUP_NUMBER = ? " + 
    "  AND PARENT_INDEX = ? " + 
    "   AND LOWER(NAME) = LOWER(?)";

    /**
     * The stripe size is computed as 2 raised to the stored exponent, so an exponent of 20 gives
     * 1048576.
     */
    private static final String sqlAsmFileInfo = 
     "SELECT BLKSIZ_KFFIL, POWER(2,STRPSZ_KFFIL) " +
     "  FROM X$KFFIL "+
     " WHERE GROUP_KFFIL = ? " +
     "   AND NUMBER_KFFIL = ? " +   
     "   AND INCARN_KFFIL = ?";

    /**
     * Pairs the CORE banner row with the compatibility columns of one disk group, given by its
     * number.
     */
    private static final String sqlAsmVersion =
     "SELECT a.banner, b.compatibility, b.database_compatibility " +
     " FROM V$VERSION A, V$ASM_DISKGROUP_STAT B " +
     " WHERE A.banner like 'CORE%' "+
     "   AND B.group_number = ?";
    // dbms_diskgroup.getfileattr(filename, filetype, filesize, blocksize)
    private static final String FILE_ATTRIBUTE = "begin dbms_diskgroup.getfileattr(?,?,?,?); end; ";
    //dbms_diskgroup.open(filename,'r',filetype,blocksize,filehandle,pBlocksize,filesize)
    private static final String FILE_OPEN = "begin dbms_diskgroup.open(?,'r',?,?,?,?,?); end;";
    /**
     * In: file handle, starting block and byte count. Out: the bytes read, as BINARY.
     */
    private static final String FILE_BLOCK_READ = "begin dbms_diskgroup.read(?, ?, ?, ? ); end;";
    /**
     * Frees the handle returned by FILE_OPEN.
     */
    private static final String FILE_CLOSE = "begin dbms_diskgroup.close(?); end;";    
    
    /**
     * Prepared on the first read and reused for each later read on asmDbmsDiskGroupCon. Only
     * cleanup closes it.
     */
    private CallableStatement fileReadStmt = null;


    /**
     * Constuctur.
     *
     * @param tnsFile the tnsfile name and location.
     * @param asmSid SID of ASM.
     *
     * @throws EnvironmentUserException 
     */
    protected OracleRedoASMJdbcConnection(
        String tnsFile,
        String asmSid
    ) throws EnvironmentUserException
    {
        super(tnsFile, asmSid, null);
    }

        
    /**
     * Opens both connections with the same credentials. It returns false only when the first
     * connection is null. The second connection is not checked here.
     */
    @Override
    protected boolean testConnection(boolean logEvent) 
        throws CustomerDatabaseException 
    {
        //for the JDBC routes to ASM we need 2 connections:
        //1 to query the ASM views for disk block/location info
        //and 1 to read the file via the DBMS_DISKGROUP package
        //NOTE: They must be separate Java objects, even same user:pwd
        asmFileMapCon= getAsmConnection(dbUser,dbPwd, dbSid, tnsFile);

        if (null == asmFileMapCon)
        {
            return false;
        }

        // A separate Connection object keeps the DBMS_DISKGROUP calls and the cached read
        // statement apart from the view queries on asmFileMapCon.
        asmDbmsDiskGroupCon =  getAsmConnection(dbUser,dbPwd, dbSid, tnsFile);

        return true;
    }


    /**
     * Builds a driver URL from the TNS file and uses the SID as the TNS server name, with the
     * SYSDBA login role. For example, file t.ora and SID ASM give
     * "...:TNSNamesFile=t.ora;TNSServerName=ASM;SysLoginRole=SYSDBA;...". The user and password go
     * in Properties, not in the URL.
     */
    public static Connection getAsmConnection(String dbUser, String dbPwd, String dbSid, String tnsFile) 
        throws CustomerDatabaseException 
    {
        String dbUrl = "jdbc:ibm:replication:oracle:";
        String connectUrl= null;
        Connection connection=null;
        String dataDirectSpyAttributes = 
            TsProperties.getDataDirectSpyAttributes();
        String tnsFileName = tnsFile;
            
            
        // ASM Connection URL
        connectUrl = dbUrl + "TNSNamesFile=" + tnsFileName + 
        ";TNSServerName=" + dbSid + 
        ";SysLoginRole=SYSDBA;WireProtocolMode=2;BatchPerformanceWorkaround=true;";

        // Spy attributes are appended only when the property is set.
        if (dataDirectSpyAttributes != null)
        {
            connectUrl = connectUrl + ";SpyAttributes=" +
            dataDirectSpyAttributes;
        }
            
        // The traced URL holds no credentials, since they are passed separately in Properties.
        if (Trace.isOn())
        {
            Trace.traceAlways("ASM ConnectURL=" + connectUrl);           
        }
        
        Properties connectionProperties = new Properties();

        connectionProperties.put(
        "user",
        dbUser);

        connectionProperties.put(
        "password",
        dbPwd);

        connection=getUrlConnection(connectUrl,connectionProperties);
        return connection;
    }
    
    
    
    /**
     * Gets a connection from DriverManager, casts it to the driver's embedded-connection extension
     * and unlocks it. If the unlock returns false, an AssertionError is thrown. If the driver
     * returns another Connection type, the cast throws ClassCastException. A SQLException is
     * wrapped in CustomerDatabaseException.
     */
    private static Connection getUrlConnection(
        String url, Properties conProp) throws CustomerDatabaseException 
    {
        Connection connection = null;

        try
        {
            connection =
            DriverManager.getConnection(url, conProp);
            ExtEmbeddedConnection embeddedCon =
            (ExtEmbeddedConnection)connection;
            boolean unlocked = embeddedCon.unlock("IIDRDATADIRECT");

            if (!unlocked)
            {
                throw new AssertionError();
            }

            connection.setAutoCommit(false);                               
        } catch (SQLException e)
        {
            
            throw new CustomerDatabaseException(e);
        }
        return connection;
    }

    /**
     * Requires the initial step. With a null or empty group name, or no map connection, it sets
     * group number, allocation size and disk count to 0 and returns. Otherwise the first row fills
     * these three values. If no row comes back, the values are left as they were.
     */
    @Override
    protected void getDiskGroupInfo(final OracleRedoASMFileMapInfo asmFileInfo) 
    throws CustomerDatabaseException
    {
        Necessity.necessity(asmFileInfo.isInStepInitial());

        String groupName = asmFileInfo.getFileGroupName();

        if (null == groupName || groupName.length() < 1 
        || (null == asmFileMapCon)) 
        {
            asmFileInfo.setGroupNumber(0);
            asmFileInfo.setAllocationSize(0);
            asmFileInfo.setDiskCount(0);
            return;
        }    
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // ALLOCATION_UNITY_SIZE is in bytes.
        try 
        {
            stmt = asmFileMapCon.
                prepareStatement(
                    OracleRedoASMJdbcConnection.sqlAsmDiskGroupInfo);                
            stmt.setString(1, groupName);
            
            rs = stmt.executeQuery();                
            if (rs.next()) 
            {
                asmFileInfo.setGroupNumber(rs.getInt(1));
                asmFileInfo.setAllocationSize(rs.getInt(2));
                asmFileInfo.setDiskCount(rs.getInt(3));
            }
        } catch (SQLException e) 
        {
            Trace.traceAlways("SQL Exception while getting disk group info:" +
                e.getLocalizedMessage());  
            throw new CustomerDatabaseException(e);
        } finally 
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);                                       
        }
    }


    /**
     * Walks the alias path one component at a time, starting from the disk group's root parent
     * index. Each row's REFERENCE_INDEX becomes the parent for the next lookup. After the last
     * component, the file number and incarnation are stored. If any component is not found, an
     * EnvironmentUserException is thrown.
     */
    @Override
    protected void getFileAliasInfo(
        final OracleRedoASMFileMapInfo asmFileInfo) 
    throws CustomerDatabaseException, EnvironmentUserException
    {
        Necessity.necessity(asmFileInfo.isInStepGetDiskGroupInfo());
        
        PreparedStatement stmt = null;
        ResultSet rs = null;         
        long parentIndex = 0L;
        String fileAliasName="";
        int groupNumber = 0;
        int idx=0;
        boolean found=false;
        String stmtpara="";
        String redoFileName="";
        try 
        {
            stmt = asmFileMapCon.prepareStatement(sqlAsmAlias); 
                        
            String[] aliasName = asmFileInfo.
                getFileNameRemainderForJdbc();
                groupNumber= asmFileInfo.getGroupNumber();
                // The shift is done in int and then widened to long. For example, group 2 gives
                // 2<<24 = 33554432.
                parentIndex = (long)(groupNumber<<24);
                fileAliasName=aliasName[0];
                redoFileName = "+" + asmFileInfo.getRedoFileName();
                // Captured once, so the missing-file message always shows the parameters of the
                // first lookup, not those of the lookup that failed.
                stmtpara = (groupNumber + ", " + parentIndex + ", " + fileAliasName);
                while (!found)
                {                
                stmt.setInt(1, groupNumber);
                stmt.setLong(2, parentIndex);
                stmt.setString(3, fileAliasName);                    
                rs = stmt.executeQuery();

                if (!rs.next()) 
                {
                    throw new EnvironmentUserException(
                    ResourceKey.OracleRedoLog_MissingASMFile,
                    new Object[]
                    {
                        TransformationServerProduct.getProductName(),
                        sqlAsmAlias,
                        stmtpara,                    
                        redoFileName
                    });                   
                }
                parentIndex=rs.getLong(1);
                idx++;
                // idx counts the components matched so far. When it reaches the array length, the
                // current row is the file itself.
                if (idx==aliasName.length)
                {
                    asmFileInfo.setFileNumber(rs.getLong(2));
                    asmFileInfo.setFileIncarnation(rs.getLong(3));
                    found=true;
                }
                else
                {
                    fileAliasName=aliasName[idx];
                }
            } // end of while (!found)
        } catch (SQLException e) 
        {
            throw new CustomerDatabaseException(e);
        } finally 
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);                                       
        }
    }
    
    /**
     * Requires that the alias step is done and that the query returns a row. The major version is
     * the part before the first dot in the banner's second word. For example, "CORE 11.2.0.4.0
     * Production" gives 11. Each compatibility string gives its major and minor version:
     * "10.1.0.0.0" gives 10 and 1.
     */
    @Override
    protected void getAsmVersionInfo(
        final OracleRedoASMFileMapInfo asmFileInfo) 
    throws CustomerDatabaseException
    {
        Necessity.necessity(asmFileInfo.isInStepGetFileAliasInfo());
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try 
        {
            stmt = asmFileMapCon.prepareStatement(
                OracleRedoASMJdbcConnection.sqlAsmVersion);                
            stmt.setInt(1, asmFileInfo.getGroupNumber());
            rs = stmt.executeQuery();
            Necessity.necessity(rs.next());

            String dbVersion = rs.getString(1);
            
            String compVersion = rs.getString(2);

            String dbCompVersion = rs.getString(3);
            
            String[] token = dbVersion.split("\\s+");
            
            String[] subToken = token[1].split("\\.");
            
            asmFileInfo.setAsmDbVersion(Integer.parseInt(subToken[0]));
            
            token = compVersion.split("\\.");
            
            asmFileInfo.setAsmCompVersionMajor(Integer.parseInt(token[0]));
            asmFileInfo.setAsmCompVersionMinor(Integer.parseInt(token[1]));
            
            token = dbCompVersion.split("\\.");
            
            asmFileInfo.setDbCompVersionMajor(Integer.parseInt(token[0]));
            asmFileInfo.setDbCompVersionMinor(Integer.parseInt(token[1]));
        } catch (SQLException e) 
        {
            throw new CustomerDatabaseException(e);
        } finally 
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);                                       
        }
    }
    
    /**
     * Reads the block size and stripe size for the group, file number and incarnation found
     * earlier. A row must exist.
     */
    @Override
    protected void getAsmFileInfo(
        final OracleRedoASMFileMapInfo asmFileInfo) 
    throws CustomerDatabaseException
    {
        Necessity.necessity(asmFileInfo.isInStepGetAsmVersionInfo());
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try 
        {
            stmt = asmFileMapCon.prepareStatement(
                OracleRedoASMJdbcConnection.sqlAsmFileInfo);                
            stmt.setInt(1, asmFileInfo.getGroupNumber());
            stmt.setLong(2, asmFileInfo.getFileNumber());
            stmt.setLong(3, asmFileInfo.getFileIncarnation());            
            
            rs = stmt.executeQuery();
            Necessity.necessity(rs.next());

            asmFileInfo.setBlockSize(rs.getInt(1));
            asmFileInfo.setStripeSize(rs.getInt(2));            
        } catch (SQLException e) 
        {
            throw new CustomerDatabaseException(e);
        } finally 
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);                                       
        }
    }

    /**
     * Passes each extent, in ascending extent number, to asmFileInfo.buildFileMap as extent
     * number, disk path and allocation unit. It stops at the first false and returns it. If no
     * rows come back, it returns true. Only rows with LXN 0 are read.
     */
    @Override
    protected boolean buildFileMap(
        final OracleRedoASMFileMapInfo asmFileInfo) 
    throws CustomerDatabaseException    
    {
        Necessity.necessity(asmFileInfo.isInStepGetAsmFileInfo());
        
        boolean success = true;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try 
        {            
            stmt = asmFileMapCon.prepareStatement(
            OracleRedoASMJdbcConnection.sqlAsmMap);                
            stmt.setInt(1, asmFileInfo.getGroupNumber());
            stmt.setLong(2, asmFileInfo.getFileNumber());
            stmt.setLong(3, asmFileInfo.getFileIncarnation());            
          
            rs = stmt.executeQuery();
            
            while (rs.next() && success) 
            {
                // getInt is enough here because the query keeps extent numbers below 2147483648,
                // so the largest possible value, 2147483647, fits in an int.
                int extendNumber = rs.getInt(1);

                String filePath = rs.getString(2);

                int blockOffset = rs.getInt(3);
      

                success = asmFileInfo.buildFileMap(extendNumber, filePath,
                    blockOffset);
                                
            }
        } catch (SQLException e) 
        {
            success = false;
            throw new CustomerDatabaseException(e);
        } finally 
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);                                       
        }
        return success;
    }

   
    /**
     * Closes the cached read statement before the connection it belongs to. The fields are then
     * nulled, so the next read prepares a new statement and testConnection opens new connections.
     */
    @Override
    protected void cleanup()
    {
        DbUtils.closeStatement(fileReadStmt);
        fileReadStmt = null;
        
        DbUtils.closeConnection(asmFileMapCon);
        DbUtils.closeConnection(asmDbmsDiskGroupCon);
       
        asmFileMapCon = null;
        asmDbmsDiskGroupCon = null;
    }

    /**
     * Calls getfileattr with the redo file name and stores the type, the size (as BIGINT) and the
     * block size on diskGrp. openRedoLogFile passes these values back in, so this call must come
     * first.
     */
    @Override
    protected void getRedoLogFileAttribute(OracleRedoAsmDbmsDiskGroup diskGrp) throws CustomerDatabaseException
    {
        CallableStatement fileAttributeStmt =null;
        try
        {
           fileAttributeStmt = asmDbmsDiskGroupCon.prepareCall(FILE_ATTRIBUTE);
           fileAttributeStmt.setString(1, diskGrp.getRedoFileName());
           fileAttributeStmt.registerOutParameter(2, java.sql.Types.INTEGER);
           fileAttributeStmt.registerOutParameter(3,java.sql.Types.BIGINT);
           fileAttributeStmt.registerOutParameter(4,java.sql.Types.INTEGER);
           fileAttributeStmt.executeUpdate();
           diskGrp.setFileType(fileAttributeStmt.getInt(2));
           diskGrp.setFileSize(fileAttributeStmt.getLong(3));
           diskGrp.setBlockSize(fileAttributeStmt.getInt(4));
           if (Trace.isOn())
           {
               Trace.traceAlways("File Type: " + fileAttributeStmt.getInt(2) +
                                  " FileSize: " + fileAttributeStmt.getLong(3) +
                                  " BlockSize: " + fileAttributeStmt.getInt(4));
           }
        }
        catch (SQLException sqlEx)
        {
            throw new CustomerDatabaseException(sqlEx);  
        }
        finally           
        {
            DbUtils.closeStatement(fileAttributeStmt);                  
        }
    }

    /**
     * The placeholders follow the open signature: 1 name, 2 type, 3 block size, 4 handle out, 5
     * pBlockSize out, 6 file size in. The handle is stored for readFromRedoLogFile and
     * closeReadLogFile.
     */
    @Override
    protected void openRedoLogFile(OracleRedoAsmDbmsDiskGroup diskGrp) throws CustomerDatabaseException
    {
        CallableStatement fileOpenStmt = null;
        try
        {
            fileOpenStmt = asmDbmsDiskGroupCon.prepareCall(FILE_OPEN);
            fileOpenStmt.setString(1, diskGrp.getRedoFileName());
            fileOpenStmt.setInt(2,diskGrp.getFileType());
            fileOpenStmt.setInt(3,diskGrp.getBlockSize());
            fileOpenStmt.setLong(6,diskGrp.getFileSize());
            fileOpenStmt.registerOutParameter(4, java.sql.Types.INTEGER);
            fileOpenStmt.registerOutParameter(5,java.sql.Types.INTEGER);
            fileOpenStmt.executeUpdate();
            diskGrp.setFileHandle(fileOpenStmt.getInt(4));
            diskGrp.setpBlockSize(fileOpenStmt.getInt(5));
            if (Trace.isOn())
            {
                Trace.traceAlways("File handle: " + fileOpenStmt.getInt(4)  + 
                                   " pBlockSize: " + fileOpenStmt.getInt(5));
            }
        }
        catch (SQLException sqlEx)
        {
            throw new CustomerDatabaseException(sqlEx);
        }
        finally
        {
            DbUtils.closeStatement(fileOpenStmt);
        }

    }

    /**
     * Reads getBytesToRead bytes from blockNum on the open handle. It then moves the next block to
     * read forward by the number of whole blocks returned. For example, block size 512, 8192 bytes
     * returned and start 100 give a next block of 116.
     */
    @Override
    protected byte[] readFromRedoLogFile(int blockNum, OracleRedoAsmDbmsDiskGroup diskGrp) 
                                                          throws CustomerDatabaseException
    {
        byte[] rawByteBuffer = null;
        try
        {
            if (null == fileReadStmt)
            {
                fileReadStmt = asmDbmsDiskGroupCon.prepareCall(FILE_BLOCK_READ);
            } 
            fileReadStmt.setInt(1,diskGrp.getFileHandle());
            fileReadStmt.setInt(2, blockNum);
            fileReadStmt.setInt(3, diskGrp.getBytesToRead());
            fileReadStmt.registerOutParameter(4,java.sql.Types.BINARY);
            fileReadStmt.executeUpdate();
            rawByteBuffer = fileReadStmt.getBytes(4);
            // Integer division ignores a partial trailing block, so 1000 bytes at block size 512
            // counts as 1 block.
            int blocksRead = rawByteBuffer.length/diskGrp.getBlockSize();
            diskGrp.setBlockNumToRead(blockNum + blocksRead);   
            return rawByteBuffer;
        }
        catch (SQLException sqlEx)
        {
            throw new CustomerDatabaseException(sqlEx);
        }
    }

    /**
     * Uses its own short-lived statement, so the cached read statement stays open until cleanup.
     */
    @Override
    protected void closeReadLogFile(OracleRedoAsmDbmsDiskGroup diskGrp) throws CustomerDatabaseException
    {
        CallableStatement fileCloseStmt = null;
        try
        {
            fileCloseStmt = asmDbmsDiskGroupCon.prepareCall(FILE_CLOSE);
            fileCloseStmt.setInt(1,diskGrp.getFileHandle());
            fileCloseStmt.executeUpdate();
        }
        catch (SQLException sqlEx)
        {
           throw new CustomerDatabaseException(sqlEx);
        }  
        finally
        {
            DbUtils.closeStatement(fileCloseStmt);                  
        }      
    }

    /**
     * Finds the session with the highest "opened cursors current" count among sessions that have a
     * user name, then traces the SQL text of that session's open cursors. On a tie, the first
     * session seen is kept.
     */
    private void checkOpenedCursors() throws CustomerDatabaseException
    { 

        Statement stmt=null;
        ResultSet rs=null;
        try
        {
            Trace.traceAlways("Check opened cursors");
            stmt = asmDbmsDiskGroupCon.createStatement();
            rs = stmt.executeQuery("select a.value, s.username, s.sid, s.serial# from " +
            "v$sesstat a, v$statname b, v$session s where a.statistic# = b.statistic# " +
            " and s.sid=a.sid and b.name = 'opened cursors current' and s.username is not null"); 
            int maxCnt=0;
            int sessId=0;
            int curCnt=0;
            while (rs.next())
            {
               curCnt=rs.getInt(1);
               if (curCnt>maxCnt)
               {
                   maxCnt = curCnt;
                   sessId=rs.getInt(3);
               }
            }
            // The first result set is closed before the same Statement runs the second query.
            DbUtils.closeResultSet(rs);
            rs = null;
            //if the open cursor is dte user session, let's get the SQL text
            if (sessId>0 && maxCnt>0)
            {
                // sessId is an int read from the database, and it is concatenated into the SQL as
                // a number.
                rs = stmt.executeQuery("select sid, sql_text, user_name from v$open_cursor" +
                " where sid = " + sessId);
                while (rs.next())
                {
                    Trace.traceAlways("SID " + rs.getInt(1) + " from user " + rs.getString(3) + 
                    " opened cursors with sql text " + rs.getString(2));
                }
            }
        }
        catch (SQLException sqlEx)
        {
            throw new CustomerDatabaseException(sqlEx);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Returns the view-query connection. It is null before testConnection and after cleanup.
     */
    @Override
    public Connection getNativeConnection()
    {
        return asmFileMapCon;
    }
	
}
