/*
 * Streams replicated rows for one target table into SQL Server native BCP data files and passes
 * each finished file to a fast-load consumer through the node's output queue. On the first apply
 * it opens a data file and may write a format file. It may also script and drop the table's
 * indexes into a recovery script. Then it starts the fast-load component and queues a START entry.
 * Each row is encoded column by column into a byte buffer that spills to the file channel past a
 * threshold; after a set number of rows the file is closed, queued as a FILE_INFO entry and
 * replaced. endApply submits the last file, queues STOP, waits for the fast-load component,
 * replays any index script and may delete leftover files, while two static methods check that a
 * load directory can be written and bulk-loaded from.
 */
package com.galtetix.ts.target.apply.mssql;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.engine.component.AbstractPipelineController;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Assignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.DeferredApplyException;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.target.apply.NativeApply;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.mssql.fastload.BcpFormatFile;
import com.galtetix.ts.target.apply.mssql.fastload.ByteBufferBcpNativeFormatter;
import com.galtetix.ts.target.apply.mssql.fastload.FastLoadProvidable;
import com.galtetix.ts.target.apply.mssql.fastload.FastLoadProviderFactory;
import com.galtetix.ts.target.apply.mssql.fastload.MsSqlBcpFormaters;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.mssql.MssqlDotNetApi;
import com.galtetix.ts.util.mssql.MssqlNativeApi;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle: the constructor sizes the buffer, apply() runs prepareBcpParameters once and then
 * appends one row per call, and endApply() closes out. The open channel, current file names and
 * row counter live in fields, and no method here takes a lock, so calls must arrive in that order.
 */
public class MssqlBcpApply extends NativeApply implements UtilConstants{
    
    /**
    * Number of received records - between threshold writing to file
    */
    @TsStatistic public volatile int aReceiveNumber=0;
    
    /**
     * Rows per data file: once aReceiveNumber reaches this count the current file is closed and
     * submitted. It is taken from the publisher proxy's refresh threshold; a value of zero or less
     * makes every row close a file, because the counter is at least 1 when compared.
     */
    @TsStatistic public volatile int aCommitAmount=0;
    
    /**
     * Channel for writing data to BCP data file
     */
    private FileChannel bcpDataFileChannel;
    
    /**
     * Fastload path prefix
     */
    private String bcpDataFilesPath;
    
    /**
     * Bcp data file extension
     */
    private static final String DATA_FILE_EXT = ".bcp";
    
    /**
     * Bcp indexes file extension
     */
    private static final String INDEX_FILE_EXT = ".sql";
    
    /**
     * Prefix of bcp data file
     */
    private static final String DATA = "data";
    
    /**
     * Full path of the data file being written now. It is replaced on each rollover, so submitFile
     * must read it before createFastloadDataFile runs again.
     */
    private String fastloadDataFileName;
    
    /**
     * Path of the UTF-16LE index recovery script. It is set only on the index-drop path and read
     * back by executeFastloadIndexFile during cleanUp.
     */
    private String fastloadIndexFileName;
    
    /**
     * format file name
     */
    private String fastLoadFormatFileName;
    
    
    /**
     * Stays true until the first apply has prepared files; while it is true, endApply returns 0
     * without touching files or the queue.
     */
    private boolean isFirstApply = true;
    
    /**
     * Array of datatypes in V5 mapping
     */
    private int[] columnsV5DataTypes;
    
    /**
     * Source of the per-file row threshold and the source name, and handed to several LOB
     * formatter calls.
     */
    private TargetPublisherProxy targetPublisherProxy;
    
    /**
     * Connection settings for the customer database, looked up by the publisher's database name in
     * the constructor and used for every connection this instance opens.
     */
    private CustomerDatabaseParams customerDatabaseParams;
    
 
    /**
     * Total byte buffer size
     */
    private static int totalBufferSize;
    
    /**
     * Size of buffer after reaching it flush data to file
     */
    private static int thresholdWriteBufferSize;
    
    /**
     * NIO ByteBuffer holding BCP data before it is written to file
     */
    private ByteBuffer buffer;
    /**
     * Eight-byte scratch buffer, set in the constructor to the same byte order as the main buffer.
     */
    private ByteBuffer bufferForMoney = ByteBuffer.allocate(8);
    
    /**
     * Is index dropped 
     */
    private boolean droppedIndexes = false;
    
    /**
     * Captured once per instance and combined with increment so that successive file names for the
     * same table differ.
     */
    private long curTimeMills = System.currentTimeMillis();
    
    /**
     * Bumped by each generatePartOfDataFileName call; it starts at 0, so the first name part ends
     * in 1.
     */
    private long increment = 0;
    
    /**
     * Encodes column values into buffer; it is built with this instance as its argument.
     */
    private ByteBufferBcpNativeFormatter bcpNativeFormattedWriter;

	/**
	 * Member taken from the latest dmlOp; it is passed to truncateTable if an index cannot be
	 * recreated.
	 */
	private String member;    
     
    /**
     * START entry, queued once per load by prepareBcpParameters. It carries the target table and
     * the identity-omission flag, and its aApplyNumber is the value endApply returns.
     */
    @TsStatisticProvider
    public static class FastLoadInfo implements FastLoadOperation{        
        public DbTableName tableFullName;        
        @TsStatistic public volatile int aApplyNumber;        
        public boolean omitIdentityInInsertRequested;
        @Override
        public FastLoadOperationType getFastLoadOperationType() {
            // Fixed type, so a consumer can tell this entry from STOP and FILE_INFO without
            // instanceof checks.
            return FastLoadOperationType.START;
        }
    }
    
    /**
     * STOP entry, queued by endApply after the last file so the consumer knows no more files
     * follow.
     */
    public static class StopFastLoad implements FastLoadOperation{        
        @Override
        public FastLoadOperationType getFastLoadOperationType() {
            return FastLoadOperationType.STOP;
        }
    }
    
    /**
     * FILE_INFO entry naming one closed data file, its format file (null when none was written)
     * and how many rows it holds. cleanUp also reads these back from the queue to delete files
     * that were not consumed.
     */
    public static class SubmittedFileInfo implements FastLoadOperation {
        private final String fileName;
        private final int numRows;
        private final String formatFileName;

        /**
         * Mind the argument order: data file name, format file name, then row count.
         */
        SubmittedFileInfo(String fileNameIn, String formatFileNameIn, int numRowsIn){
            this.fileName = fileNameIn;
            this.numRows = numRowsIn;
            this.formatFileName = formatFileNameIn;
        }

        public String getFileName() {
            return fileName;
        }

        public int getNumRows() {
            return numRows;
        }

        /**
         * @return the formatFileName
         */
        public String getFormatFileName() {
            return formatFileName;
        }

        @Override
        public FastLoadOperationType getFastLoadOperationType() {
            return FastLoadOperationType.FILE_INFO;
        }
    }
    
    /**
     * Replaced by a fresh instance in prepareBcpParameters; null until the first apply.
     */
    private FastLoadInfo fastLoadInfo;
    
    /**
     * Sizes the buffer from properties and normalises the load path. totalBufferSize and
     * thresholdWriteBufferSize are static, so each new instance overwrites them for every other
     * instance.
     */
    public MssqlBcpApply(TargetMappingContext mappingContext, TargetPublisherProxy aTargetEngine, TargetApplyNode node) {
        super(node, mappingContext);
        customerDatabaseParams = MetadataManager.getMetadataManager()
                .getCustomerDatabaseParamsForDb(aTargetEngine.getCustomerDatabaseName());
        this.targetPublisherProxy = aTargetEngine;

        bcpDataFilesPath=TsProperties.getFastLoadPath();
        // Ensures the path ends with a separator so that file names can be appended directly.
        if(!bcpDataFilesPath.endsWith(File.separator)){
            bcpDataFilesPath+=File.separator;
        }
        // Taken once here; a later change to the proxy's threshold does not affect this instance.
        aCommitAmount =aTargetEngine.fastloadRefreshOperationThreshold;
        
        
        totalBufferSize=TsProperties.getBcpBufferSizeInKb()*1024;
        // The threshold is the capacity minus the boundary, but never below half the capacity.
        // Example: a 1024 KB buffer with a 256 KB boundary gives a capacity of 1,048,576 and a
        // threshold of 786,432. A 900 KB boundary would give 126,976, which is raised to 524,288.
        thresholdWriteBufferSize=totalBufferSize-TsProperties.getBcpBufferBoundaryInKb()*1024;
        if(thresholdWriteBufferSize<(totalBufferSize/2)){
            thresholdWriteBufferSize= totalBufferSize/2;
        }
                
        // Heap buffer in Windows byte order, so multi-byte values written through the formatter
        // use that order.
        buffer=ByteBuffer.allocate(totalBufferSize);
        buffer.order(MssqlConstants.WINDOWS_BYTE_ORDER);
        bufferForMoney.order(MssqlConstants.WINDOWS_BYTE_ORDER);        
        // The formatter keeps a reference to this apply, so it must be built after the buffer
        // exists.
        bcpNativeFormattedWriter=new ByteBufferBcpNativeFormatter(this);
    }
    
    /**
     * Builds path + "data" + name + ".bcp" and opens a channel on it. For example, "/load/" with
     * part "dboT123451" gives "/load/datadboT123451.bcp". FileOutputStream truncates any existing
     * file of that name. An I/O failure is traced and wrapped.
     */
    private void createFastloadDataFile(String name) throws NativeApplyException {
    	fastloadDataFileName = new StringBuilder(bcpDataFilesPath).append(DATA).append(name).append(DATA_FILE_EXT).toString();
        try {
            bcpDataFileChannel = new FileOutputStream(new File(fastloadDataFileName)).getChannel();
        } catch (IOException e) {
            Trace.traceAlways(e);
            throw new NativeApplyException(e);
        }
    }
    
    /**
     * Uses SMO to script the table's index create and drop statements, saves the creates to a
     * UTF-16LE script with GO separators, then executes the drops in one transaction. The script
     * is the only record used later to rebuild the indexes, so it is flushed before the commit. If
     * SMO initialisation or scripting fails, only an event is logged: nothing is dropped and the
     * script holds just the byte order mark.
     */
    private void createFastloadIndexFile(TargetMappingContext mappingContext, String name) throws EnvironmentUserException, NativeApplyException {    
    	fastloadIndexFileName = new StringBuilder(bcpDataFilesPath).append(DATA).append(name).append(INDEX_FILE_EXT).toString();

        Connection aConnection = null;
        Writer bcpIndexFileWriter=null;
        
        // Variables to reuse for SMO methods
        long[] serverObjectArray = new long[1];
        // One-element arrays act as out parameters that the native SMO calls fill in.
        long[] databaseObjectArray = new long[1];
        String[] errorArray = {""};
        String[] createSqlArray = new String[1];
        String[] dropSqlArray = new String[1];
        
        // Variable for success/failure of operations
        boolean isSuccess = false;
        
        try{
            aConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "BcpFindIndexes");         
            // Manual commit lets the finally block's rollback undo the drops if a later step
            // fails.
            aConnection.setAutoCommit(false);
            
            //Log SQL to recreate indexes are stored in file
            File bcpIndexFile = new File(fastloadIndexFileName);
            FileOutputStream bcpIndexStream =new FileOutputStream(bcpIndexFile);
            bcpIndexFileWriter=new OutputStreamWriter(bcpIndexStream, "UTF-16LE");
            // Writes U+FEFF as the first character; executeFastloadIndexFile skips exactly one
            // character before parsing.
            bcpIndexFileWriter.write(0xFEFF); // byte order mark
                
            Object[] msgParam = new Object[] {mappingContext.getTargetTableFullName().getFullTableName(), fastloadIndexFileName};
            // Logs where the recovery script lives before any index is touched, so the path is
            // known even if a later step fails.
            EventLogger.logTargetEvent(EventType.I_MSSQL_INDEX_RECOVERY_FILE, msgParam, null, mappingContext.getSubName(), getClass());
        
            String createSql = null;
            String dropSql = null;
            // Initialization of statement arrays
            String[] createStatements = null;
            String[] dropStatements = null;

            // Initialize SMO
            isSuccess = MssqlDotNetApi.initializeSmo(aConnection, customerDatabaseParams.getUser(), customerDatabaseParams.getPassword(),
                                                     customerDatabaseParams.getName(), customerDatabaseParams.getHost(), customerDatabaseParams.getPort(),
                                                     serverObjectArray, databaseObjectArray, errorArray);		   		 
            // On failure, the event carries the error text that initializeSmo placed in
            // errorArray[0].
            if (!isSuccess) {
                msgParam = new Object[] {mappingContext.getTargetTableFullName().getFullTableName(), errorArray[0]};
                EventLogger.logTargetEvent(EventType.E_MSSQL_SMO_INITIALIZE_FAILED, msgParam, null, mappingContext.getSubName(), getClass());
            } else {
                // Generate script for indexes
                isSuccess = MssqlDotNetApi.scriptTableUsingSmo(serverObjectArray[0], databaseObjectArray[0],
                                                               mappingContext.getTargetTableFullName().getSchemaName(), mappingContext.getTargetTableFullName().getTableName(),
                                                               createSqlArray, dropSqlArray, errorArray);		

                // A scripting failure leaves isSuccess false, so the statement handling below is
                // skipped, but SMO is still closed.
                if (!isSuccess) {
                    msgParam = new Object[] {mappingContext.getTargetTableFullName().getFullTableName(), errorArray[0]};
                    EventLogger.logTargetEvent(EventType.E_MSSQL_GENERATE_INDEX_SQL_FAILED, msgParam, null, mappingContext.getSubName(), getClass());
                }				
				  
                // Close SMO
                MssqlDotNetApi.closeSmo(serverObjectArray[0], databaseObjectArray[0], errorArray);
            }

            // Reached with both scripts in hand only when initialisation and scripting both
            // succeeded.
            if (isSuccess) {
                // Split the dumped sql statements into arrays
                createStatements = MssqlNativeApi.parseSql(createSqlArray[0]);
                // The drop array is indexed in step with the create array, which the
                // clustered-index swap below relies on.
                dropStatements = MssqlNativeApi.parseSql(dropSqlArray[0]);                        

                // Check if there is a single clustered index, and if there is make sure that it is the first create statement
                int clusteredIndexPosition = -1;
                // Finds the position of a create statement containing CLUSTERED. A second match
                // resets the position to -1, so reordering happens only when exactly one is
                // present.
                for (int i = 0; i < createStatements.length; i++) {
                    createSql = createStatements[i];	    	    		   

                    // Case-insensitive, multi-line match of the word CLUSTERED surrounded by whitespace
                    if (createSql.matches("(?s)(?i).*\\sCLUSTERED\\s.*")) {
                        if (clusteredIndexPosition >= 0) {
                            // If there are more than one clustered index, no need to continue checking
                            clusteredIndexPosition = -1;
                            break;                    
                        } else {
                            clusteredIndexPosition = i;
                        }
                    }
                }    	    
                // Example: creates [A, B, C] with B clustered become [B, A, C], so the clustered
                // index is rebuilt first. Drops [dA, dB, dC] have dB swapped with the last entry,
                // giving [dA, dC, dB].
                if (clusteredIndexPosition >= 0) {
                    String clusteredIndexSql = createStatements[clusteredIndexPosition];
                    createStatements[clusteredIndexPosition] = createStatements[0];
                    createStatements[0] = clusteredIndexSql;
                    // Switch the position of the corresponding drop statements, so that they are in reversed order from the create statements
                    clusteredIndexSql = dropStatements[clusteredIndexPosition];
                    dropStatements[clusteredIndexPosition] = dropStatements[dropStatements.length-1];
                    dropStatements[dropStatements.length-1] = clusteredIndexSql;
                }

                // Write create sql statements
                for (int i = 0; i < createStatements.length; i++) {
                    createSql = createStatements[i];	    	    		   
                    // Each statement is followed by a line holding only GO;
                    // executeFastloadIndexFile splits on exactly that line.
                    bcpIndexFileWriter.write(createSql);
                    bcpIndexFileWriter.write("\r\nGO\r\n");
                }

                // Execute drop statements
                Statement stmt = aConnection.createStatement();
                // Each successful drop is logged with its SQL, but none is permanent until the
                // commit below.
                for (int i = 0; i < dropStatements.length; i++) {
                    dropSql = dropStatements[i];

                    try {
                        stmt.execute(dropSql);
                    } catch (SQLException e) {
                        // A failure on the first drop means nothing has been dropped yet. The
                        // script is discarded and rewritten with only a byte order mark, a warning
                        // is logged and no further drops run. A failure on any later drop
                        // propagates, and the finally block's rollback undoes the earlier drops.
                        if (i != 0) {
                           throw e;
                        }

                        bcpIndexFileWriter.close();
                        bcpIndexFile.delete();

                        bcpIndexStream =new FileOutputStream(bcpIndexFile);
                        bcpIndexFileWriter=new OutputStreamWriter(bcpIndexStream, "UTF-16LE");
                        bcpIndexFileWriter.write(0xFEFF); // byte order mark
                        msgParam = new Object[] {mappingContext.getTargetTableFullName().getFullTableName(), TransformationServerProduct.getProductName()};
                        EventLogger.logTargetEvent(EventType.W_NATIVE_APPLY_DROP_INDEX_NOT_POSSIBLE, msgParam, null, mappingContext.getSubName(), getClass());
                        break;
                    }

                    msgParam = new Object[] {mappingContext.getTargetTableFullName().getFullTableName(), dropSql};
                    EventLogger.logTargetEvent(EventType.I_MSSQL_DROP_INDEX, msgParam, null, mappingContext.getSubName(), getClass());
                }
                // The recovery script must be fully written before the drops are committed.
                bcpIndexFileWriter.flush();
                // Counted just before the commit; getCommitsAttempted reports this counter.
                CommitsAttempted++;
                aConnection.commit();
            }
         } catch (IOException e1){
            throw new NativeApplyException(e1);
        } catch (SQLException se) {
            throw new NativeApplyException(se);
        } finally {
            // Close bcp index file writer
            if (bcpIndexFileWriter != null) {
                // Close errors are ignored so that the connection below is still released.
                try {
                    bcpIndexFileWriter.flush();
                    bcpIndexFileWriter.close();
                } catch (IOException e) {
                }
            }

            // After a successful commit the rollback has nothing to undo; after a failure it
            // reverts the uncommitted drops.
            if (aConnection != null) {
                try{
                    aConnection.rollback();
                    aConnection.close();
                } catch (SQLException e){
                }
            }
        }
    }
   
    /**
     * Replays the recovery script: lines are joined with CRLF until a GO line, then the gathered
     * statement runs and is committed. If a create fails, it rolls back, logs, truncates the
     * target table and runs the same statement again. Either way an SQLException then ends the
     * replay as a NativeApplyException. When file deletion is on, the script and format file are
     * removed even on failure.
     */
    private void executeFastloadIndexFile(MetaDataSession databaseSession) throws NativeApplyException, EnvironmentUserException {

        BufferedReader bcpIndexBufferedReader = null;
        Connection aConnection = null;
        try {
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("Start to recreate indexes using " + fastloadIndexFileName);
            }
            aConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "BcpCreateIndexes");            
            // Each index is committed on its own in the finally block below, so rebuilt indexes
            // stay built if a later one fails.
            aConnection.setAutoCommit(false);
            File bcpIndexFile = new File(fastloadIndexFileName);
            FileInputStream bcpIndexStream =new FileInputStream(bcpIndexFile);
            InputStreamReader bcpIndexFileReader =new InputStreamReader(bcpIndexStream, "UTF-16LE");
            bcpIndexBufferedReader=new BufferedReader(bcpIndexFileReader);
            // Consumes the single byte order mark character written by createFastloadIndexFile.
            bcpIndexBufferedReader.read(); // Read away byte-order-mark
            String createSql=null;
            String sqlLine = null;
            Statement stmt = aConnection.createStatement();
            // readLine splits on the CRLF the writer used, so a line that equals "GO" marks the
            // end of one statement.
            while((sqlLine=bcpIndexBufferedReader.readLine())!=null){
                if(sqlLine.equals("GO")){
                    Object[] msgParam = new Object[] {targetMappingContext.getTargetTableFullName().getFullTableName(), createSql};
                    if (CompatibleTrace.isOn()) {
                        CompatibleTrace.trace("Start to recreate index: " + createSql);
                    }
                    EventLogger.logTargetEvent(EventType.I_NATIVE_APPLY_START_CREATE_INDEX, msgParam, null, targetMappingContext.getSubName(), getClass());
                    try {
                        stmt.execute(createSql);                       
                    } catch (SQLException e) {
                        Trace.traceAlways("Failed to recreate index: " + createSql + ". Truncate table to recreate index.", e);
                        aConnection.rollback();
                        EventLogger.logTargetEvent(EventType.E_FAILED_RECREATE_INDEX, new Object[] {targetMappingContext.getTargetTableFullName().getFullTableName(), 
                                                                                                    e.getMessage(), TransformationServerProduct.getProductName()}, TSUtils.getLocalizableExceptionMessage(e), 
                                                   targetPublisherProxy.getSrcName(), getClass());
                        // truncate table to recreate index
                        try {
                            // Truncating removes the rows, so the retry below runs against an
                            // empty table; a truncate failure of either kind becomes the
                            // index-recreation error.
                            truncateTable(databaseSession, targetMappingContext, true, member);
                        } catch (DirectApplyException ex) {
                            throw new NativeApplyException(new LocalizableString(ResourceKey.MssqlBcpApply_ErrorRecreateIdx));
                        } catch (DeferredApplyException ex) {
                            throw new NativeApplyException(new LocalizableString(ResourceKey.MssqlBcpApply_ErrorRecreateIdx));
                        }
                        stmt.execute(createSql);
                        throw e;
                    } finally {
                        // Runs after each statement whether it succeeded or not.
                        aConnection.commit();
                        if (CompatibleTrace.isOn()) {
                            CompatibleTrace.trace("Finished recreating index: " + createSql);
                        }
                        EventLogger.logTargetEvent(EventType.I_NATIVE_APPLY_FINISH_CREATE_INDEX, msgParam, null, targetMappingContext.getSubName(), getClass());
                        // Reset so that the next statement starts fresh.
                        createSql=null;
                    }
                }else{
                    // The first line starts a statement; later lines are appended with CRLF, which
                    // restores the line breaks that readLine removed.
                    if(createSql==null){
                        createSql=sqlLine;
                    }else{
                        createSql+="\r\n"+sqlLine;
                    }
                }
            }          
        } catch (IOException e1){
            throw new NativeApplyException(e1);
        } catch (SQLException se) {
            throw new NativeApplyException(se);
        } finally {
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("Finished recreating indexes using " + fastloadIndexFileName);
            }
            if (bcpIndexBufferedReader != null) {
            	try {
            		bcpIndexBufferedReader.close();
            	} catch (IOException e) {
            	}
            }
            // Deletion is controlled by the same property that cleanUp uses for data files.
            if(TsProperties.getDelFastLoadFile()){
                File delFile = new File(fastloadIndexFileName);
                delFile.delete();
                if (null != fastLoadFormatFileName) {
                    File formatFile = new File(fastLoadFormatFileName);
                    formatFile.delete();
                }
            }
            // Releases the connection; close errors are ignored.
            if (aConnection != null) {
                try{
                    aConnection.rollback();
                    aConnection.close();
                } catch (SQLException e){
                }
            }
        }
    }
    
    /**
     * Write data to file if buffer size reached threshold or forced flush request
     * @param forceFlush
     * @throws IOException 
     */
    public void flushBuffer(boolean forceFlush) throws IOException{  
        // Writes only once the position passes thresholdWriteBufferSize, so the rest of the
        // capacity is the room left for the next column's bytes. flip exposes the bytes written,
        // and clear readies the buffer for reuse. Called with true to empty the buffer regardless
        // of size.
        if(buffer.position()>thresholdWriteBufferSize || forceFlush==true){
            buffer.flip();
            bcpDataFileChannel.write(buffer);
            buffer.clear();
        }
    }
    
    
    /**
     * Runs once from apply, before the first row. The data file exists before any row is encoded,
     * the formatter's format-file flag is set before writing, and indexes are dropped before the
     * fast-load component starts and the START entry is queued.
     */
    public void prepareBcpParameters(TargetMappingContext mappingContext) throws NativeApplyException, EnvironmentUserException{
        // Notification
        fastLoadInfo=new FastLoadInfo();
        fastLoadInfo.tableFullName=mappingContext.getTargetTableFullName();
        fastLoadInfo.omitIdentityInInsertRequested=targetMappingContext.isOmitIdentityInInsertRequested();
        // Both counters restart at 0 for this load.
        fastLoadInfo.aApplyNumber=0;
        aReceiveNumber=0;
        
        // One name part is shared by the first data file, the format file and the index script;
        // later data files get new parts.
        String partOfName = generatePartOfDataFileName(mappingContext.getTargetTableFullName().getSchemaName(), mappingContext.getTargetTableFullName().getTableName());
        
        //create data file
        createFastloadDataFile(partOfName);
        
        // A format file is needed when some columns are mapped to a database default or are
        // read-only, because addRowToBcpDataFile writes no bytes for those columns.
        if(isFormatFileRequired(mappingContext)){
            writeFormatFile(mappingContext, partOfName);
            bcpNativeFormattedWriter.setWriteDataWithFormatFile(true);
        } 
        
        //create index file
        if(TsProperties.getFastLoadDropIndex()&&mappingContext.getClearAction()!= 'N'){
        	// Indexes are dropped only when the property allows it, the clear action is not 'N',
        	// no row ID is assigned to the table and no member is assigned. droppedIndexes then
        	// tells cleanUp to replay the script.
        	Assignment tableAssign = mappingContext.getTableAssignment();
        	String rowId = null;
        	if (tableAssign != null) {
        		rowId = tableAssign.getRowID();
        	}
        	if ((!(rowId != null && rowId.length() > 0)) && !mappingContext.isMemberAssigned()) {
        		droppedIndexes=true;
        		createFastloadIndexFile(mappingContext, partOfName);
        	}    
        }
        List<Column> columnsInfo = mappingContext.getTargetColumns();
        int numOfColumns = columnsInfo.size();
        // One entry per target column, in column order, holding each column's network datatype.
        columnsV5DataTypes=new int[numOfColumns];
        for(int i=0; i < numOfColumns; i++){
            ColumnIF column = columnsInfo.get(i);
            columnsV5DataTypes[i]=column.getNetworkDataType();
        }
      //Notification       
        TargetPipelineController controller=(TargetPipelineController)node.getController(); 
        try {
            // Starts the fast-load component before its START entry is queued; either kind of
            // failure is traced and wrapped.
            controller.startFastLoad();
        } catch (CdcException e) {
            Trace.traceAlways(e);
            throw new NativeApplyException(e);
        } catch (SQLException e) {
            Trace.traceAlways(e);
            throw new NativeApplyException(e);
        }
        // The START entry is the first entry this load puts on the queue.
        node.getOutputQueue().putEntry(fastLoadInfo);
    }
    
    /**
     * Example: schema "dbo", table "T", curTimeMills 12345 and a second call give "dboT123452".
     */
    private String generatePartOfDataFileName(final String tableSchema, final String tableName) {
        ++increment;
        return tableSchema + tableName + curTimeMills + increment;
    }
  
    
    /**
     * The first call prepares files and notifications from this operation's mapping context; every
     * call then encodes one row from the after image. member is refreshed on each call, so index
     * recovery uses the latest one.
     */
    @Override
    public void apply(MetaDataSession databaseSession, MetadataModel metadataModel, TargetDmlOpIf dmlOp, ImageType imageTypeBefore, ImageType imageTypeAfter) 
                throws ApplyException, EnvironmentUserException {
        assert null!=dmlOp;
        member=dmlOp.getJcfMember();
        if(isFirstApply){
            prepareBcpParameters(dmlOp.getTargetMappingContext());
            isFirstApply=false;
        }
        addRowToBcpDataFile(databaseSession, dmlOp, imageTypeAfter);
    }
    
    /**
     * True when part of the table maps to database defaults or the column set has a read-only
     * column.
     */
    private boolean isFormatFileRequired(TargetMappingContext mappingContext) {
        return mappingContext.isMappingToDbDefaultPartofTable() || mappingContext.getTargetTable().getColumnSet().containsReadOnlyColumn();
    }

    /**
     * Writes the generator's text in Cp1252 to path + "data" + name + the generator's extension. A
     * failure while writing or while closing becomes a NativeApplyException.
     */
    private void writeFormatFile(TargetMappingContext mappingContext, final String partOfName) throws NativeApplyException {
        BcpFormatFile bcpFormatFile = MsSqlBcpFormaters.getNewFormatFileGenerator(mappingContext);
        String formatFileText = bcpFormatFile.getFormatFileText();
        fastLoadFormatFileName = new StringBuilder(bcpDataFilesPath).append(DATA).append(partOfName).append(bcpFormatFile.getFileExtension()).toString();
        Writer writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(fastLoadFormatFileName)), "Cp1252"));
            writer.write(formatFileText);
        } catch (IOException e) {
            throw new NativeApplyException(e);
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                    writer = null;
                } catch (IOException e) {
                    throw new NativeApplyException(e);
                }
            }
        }
    }

    /**
     * Encodes one row: each column's value is read into its reusable wrapper, and the column's
     * datatype id selects the formatter method. Columns mapped to a default or read-only are
     * skipped entirely. The buffer may spill to disk after each encoded column, and rows are
     * counted so that the file rolls over when aCommitAmount is reached. Any I/O failure requests
     * an abort stop, runs cleanUp and is rethrown as a NativeApplyException carrying the cause.
     */
    private void addRowToBcpDataFile(MetaDataSession databaseSession, TargetDmlOpIf dmlOp, ImageType afterImage) throws NativeApplyException, EnvironmentUserException {
        TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
        List<Column> targetColumns = mappingContext.getTargetColumns();
        TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();

        try {
            //Writing information from each column
            int numTargetColumns = targetColumns.size();
            for(int columnIndex = 0; columnIndex < numTargetColumns; ++columnIndex){
                Column targetColumn = targetColumns.get(columnIndex);
                // Wrappers come from the pipeline context for this image and are reused;
                // readReusableDataWrapper overwrites the value for this row.
                ReusableDataWrapper rdw = pipelineContext.getDataWrappers(afterImage).get(columnIndex);
                dmlOp.readReusableDataWrapper(columnIndex, afterImage, rdw);
                TsDatatype dataType = targetColumn.getTsDatatype();

                // Casts the same target column to NativeColumnIF, the type the formatter methods
                // take.
                NativeColumnIF aTargetColumn = (NativeColumnIF) mappingContext.getTargetColumns().get(columnIndex);
                ColumnAssigned columnAssigned = mappingContext.getColumnsAssigned().get(columnIndex);

                // Skipped columns leave no bytes in the row, which is why prepareBcpParameters
                // writes a format file in that case.
                if (!columnAssigned.isMappedToDefault() && !columnAssigned.isMappedToReadOnly()){
                    int datatypeId = dataType.getId();

                    // Dispatch on the datatype id of the target column
                    switch (datatypeId) { 
                        // Where an MBCS automapping check applies, the wrapper is cast to the
                        // binary or string wrapper that handling produces, and the matching
                        // formatter method is called.
                        case 1:
                        if (isMbcsAutomappingBinaryHandling(columnAssigned)) {
                            bcpNativeFormattedWriter.writeBinaryNchar(buffer, aTargetColumn, (BinaryDataWrapper)rdw);
                        } else {
                            bcpNativeFormattedWriter.writeNchar(buffer, aTargetColumn, (StringDataWrapper)rdw, mappingContext);
                        }
                        break;
                        case 9:
                        bcpNativeFormattedWriter.writeInt(buffer, aTargetColumn, rdw);
                        break;
                        case 15:
                        bcpNativeFormattedWriter.writeSmallInt(buffer, aTargetColumn, rdw);
                        break;
                        case 3:
                        if (isMbcsAutomappingCharacterHandling(columnAssigned)) {
                            bcpNativeFormattedWriter.writeCharacterBinary(buffer, aTargetColumn, (StringDataWrapper)rdw);
                        } else {
                            bcpNativeFormattedWriter.writeBinary(buffer, aTargetColumn, (BinaryDataWrapper)rdw);
                        }
                        break;
                        case 8:
                        bcpNativeFormattedWriter.writeFloat(buffer, aTargetColumn, rdw);
                        break;
                        case 11:
                        if (isMbcsAutomappingBinaryHandling(columnAssigned)) {
                            bcpNativeFormattedWriter.writeBinaryVarchar(buffer, aTargetColumn, (BinaryDataWrapper)rdw);
                        } else {
                            bcpNativeFormattedWriter.writeVarchar(buffer, aTargetColumn, rdw);
                        }
                        break;
                        case 18:
                        if (isMbcsAutomappingCharacterHandling(columnAssigned)) {
                            bcpNativeFormattedWriter.writeCharacterVarBinary(buffer, aTargetColumn, (StringDataWrapper)rdw);
                        } else {
                            bcpNativeFormattedWriter.writeVarBinary(buffer, aTargetColumn, rdw);
                        }
                        break;
                        case 6:
                        writeText(rdw, aTargetColumn, columnAssigned, mappingContext);
                        break;
                        case 12:
                        bcpNativeFormattedWriter.writeNumeric(buffer, aTargetColumn, rdw);
                        break;
                        case 10:
                        bcpNativeFormattedWriter.writeDecimal(buffer, aTargetColumn, rdw);
                        break;
                        case 31:
                        bcpNativeFormattedWriter.writeNumericIdentity(buffer, aTargetColumn, rdw);
                        break;
                        case 29:
                        bcpNativeFormattedWriter.writeDecimalIdentity(buffer, aTargetColumn, rdw);
                        break;
                        case 14:
                        bcpNativeFormattedWriter.writeTinyInt(buffer, aTargetColumn, rdw);
                        break;
                        case 33:
                        bcpNativeFormattedWriter.writeTinyIntIdentity(buffer, aTargetColumn, rdw);
                        break;
                        case 16:
                        bcpNativeFormattedWriter.writeBigInt(buffer, aTargetColumn, rdw);
                        break;
                        case 28:
                        bcpNativeFormattedWriter.writeBigIntIdentity(buffer, aTargetColumn, rdw);
                        break;
                        case 30:
                        bcpNativeFormattedWriter.writeIntIdentity(buffer, aTargetColumn, rdw);
                        break;
                        case 32:
                        bcpNativeFormattedWriter.writeSmallIntIdentity(buffer, aTargetColumn, rdw);
                        break;
                        case 35:
                        writeVarcharMax(rdw, aTargetColumn, columnAssigned, mappingContext);
                        break;
                        case 13:
                        bcpNativeFormattedWriter.writeBit(buffer, aTargetColumn, rdw);
                        break;
                        case 4:
                        writeImage(rdw, aTargetColumn, columnAssigned, mappingContext);
                        break;
                        case 17:
                        bcpNativeFormattedWriter.writeReal(buffer, aTargetColumn, rdw);
                        break;
                        case 37:
                        bcpNativeFormattedWriter.writeDate(buffer, aTargetColumn, rdw);
                        break;
                        case 40:
                        bcpNativeFormattedWriter.writeTime(buffer, aTargetColumn, rdw);
                        break;
                        case 7:
                        bcpNativeFormattedWriter.writeDateTime(buffer, aTargetColumn, rdw);
                        break;
                        case 38:
                        bcpNativeFormattedWriter.writeDateTime2(buffer, aTargetColumn, rdw);
                        break;
                        case 39:
                        bcpNativeFormattedWriter.writeDateTimeOffset(buffer, aTargetColumn, rdw);
                        break;
                        case 22:
                        bcpNativeFormattedWriter.writeSmallDateTime(buffer, aTargetColumn, rdw);
                        break;
                        case 21:
                        bcpNativeFormattedWriter.writeMoney(buffer, aTargetColumn, rdw);
                        break;
                        case 23:
                        bcpNativeFormattedWriter.writeSmallMoney(buffer, aTargetColumn, rdw);
                        break;
                        case 24:
                        bcpNativeFormattedWriter.writeSqlVariant(buffer, aTargetColumn, (SqlVariantDataWrapper)rdw);
                        break;
                        case 25:
                        bcpNativeFormattedWriter.writeRowVersion(buffer, aTargetColumn, (BinaryDataWrapper)rdw);
                        break;
                        case 27:
                        // For these cases isInline decides: inline values are written directly,
                        // and other values go through the Large variant, which also takes the
                        // mapping context.
                        if (((ClobDataWrapper)rdw).isInline()) {
                            bcpNativeFormattedWriter.writeXml(buffer, aTargetColumn, (ClobDataWrapper)rdw);
                        } else {
                            bcpNativeFormattedWriter.writeLargeXml(buffer, aTargetColumn, (ClobDataWrapper)rdw, mappingContext);	
                        }
                        break;
                        case 26:
                        bcpNativeFormattedWriter.writeUniqueIdentifier(buffer, aTargetColumn, (BinaryDataWrapper)rdw);
                        break;
                        case 34:
                        writeVarbinaryMax(rdw, aTargetColumn, columnAssigned, mappingContext);
                        break;
                        case 36:
                        if (((ClobDataWrapper)rdw).isInline()) {
                            bcpNativeFormattedWriter.writeNvarcharMax(buffer, aTargetColumn, (ClobDataWrapper)rdw);
                        } else {
                            bcpNativeFormattedWriter.writeLargeNvarcharMax(buffer, aTargetColumn, (ClobDataWrapper)rdw, mappingContext);	
                        }
                        break;
                        case 19:
                        if (isMbcsAutomappingBinaryHandling(columnAssigned)) {
                            bcpNativeFormattedWriter.writeBinaryNvarchar(buffer, aTargetColumn, (BinaryDataWrapper)rdw);
                        } else {
                            bcpNativeFormattedWriter.writeNvarchar(buffer, aTargetColumn, (StringDataWrapper)rdw);
                        }
                        break;
                        case 5:
                        if (isMbcsAutomappingBinaryHandling(columnAssigned)) {
                            bcpNativeFormattedWriter.writeBinaryChar(buffer, aTargetColumn, (BinaryDataWrapper)rdw);
                        } else {
                            bcpNativeFormattedWriter.writeChar(buffer, aTargetColumn, rdw);
                        }
                        break;
                        case 2:
                        if (((ClobDataWrapper)rdw).isInline()) {
                            bcpNativeFormattedWriter.writeNtext(buffer, aTargetColumn, (ClobDataWrapper)rdw);
                        } else {
                            bcpNativeFormattedWriter.writeLargeNtext(buffer, aTargetColumn, (ClobDataWrapper)rdw, mappingContext);	
                        }
                        break;
                        default:
                        // An unknown id fails with an AssertionError naming the datatype, with its
                        // message taken from the English bundle.
                        throw new AssertionError(new LocalizableString(ResourceKey.MssqlBcpApply_ProcessWithNoBCP, new Object[] {dataType.getName()}).getLocalizedString(TSUtils.getEnglishResourceBundle()));
                    }
                    // Checked after every column, not every row, so a wide row can be split across
                    // two writes; the channel appends bytes in order, so the row stays contiguous
                    // in the file.
                    flushBuffer(false);
                }
            }
            ++aReceiveNumber;  
            // Example with aCommitAmount 1000: the 1000th row forces a flush, closes the channel,
            // queues a FILE_INFO entry with 1000 rows, opens a new file and resets the counter to
            // 0. submitFile runs before the reset because it reads aReceiveNumber.
            if(aReceiveNumber >= aCommitAmount){
                flushBuffer(true);
                bcpDataFileChannel.close();
                // Cleared so that endApply does not close it again if opening the next file fails.
                bcpDataFileChannel = null;
                submitFile(fastloadDataFileName, fastLoadFormatFileName);
                createFastloadDataFile(generatePartOfDataFileName(mappingContext.getTargetTableFullName().getSchemaName(), mappingContext.getTargetTableFullName().getTableName()));
                aReceiveNumber=0;
            }
        } catch (InternalIOException ie){
            // Checked before the IOException catch below; this branch builds its message from the
            // wrapped CdcException.
            Trace.traceAlways(ie);
            node.getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            cleanUp(databaseSession);
            throw new NativeApplyException(new LocalizableString(ResourceKey.MssqlBcpApply_ErrorCreateBCP, ie.getCdcException().getLocalizableMessage()),ie.getCdcException());
        } catch (IOException ie){
            Trace.traceAlways(ie);
            // Both branches stop the pipeline and run cleanUp before rethrowing, so any dropped
            // indexes are rebuilt on this path too.
            node.getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            cleanUp(databaseSession);
            throw new NativeApplyException(new LocalizableString(ResourceKey.MssqlBcpApply_ErrorCreateBCP, TSUtils.getLocalizableExceptionMessage(ie)),ie);
        }
    }
    
    /**
     * Picks one of four formatter calls. MBCS binary handling uses the BLOB wrapper and otherwise
     * the CLOB wrapper, and each then splits on whether the value is inline.
     */
    private void writeVarcharMax(ReusableDataWrapper rdw, NativeColumnIF aTargetColumn, ColumnAssigned columnAssigned, TargetMappingContext mappingContext) throws IOException {
        if (isMbcsAutomappingBinaryHandling(columnAssigned)) {
            if (((BlobDataWrapper)rdw).isInline()) {
                bcpNativeFormattedWriter.writeBinaryVarcharMax(buffer, aTargetColumn, (BlobDataWrapper)rdw, targetPublisherProxy);
            } else {
                bcpNativeFormattedWriter.writeLargeBinaryVarcharMax(buffer, aTargetColumn,(BlobDataWrapper) rdw, targetPublisherProxy, mappingContext);
            }
        } else {
            if (((ClobDataWrapper)rdw).isInline()) {
                bcpNativeFormattedWriter.writeVarcharMax(buffer, aTargetColumn, (ClobDataWrapper)rdw, targetPublisherProxy, mappingContext);
            } else {
                bcpNativeFormattedWriter.writeLargeVarcharMax(buffer, aTargetColumn, (ClobDataWrapper)rdw, targetPublisherProxy, mappingContext);    	
            }
        }
    }

    /**
     * Same four-way choice as writeVarcharMax, with the text formatter methods.
     */
    private void writeText(ReusableDataWrapper rdw, NativeColumnIF aTargetColumn, ColumnAssigned columnAssigned, TargetMappingContext mappingContext) throws IOException {
        if (isMbcsAutomappingBinaryHandling(columnAssigned)) {
            if (((BlobDataWrapper)rdw).isInline()) {
                bcpNativeFormattedWriter.writeBinaryText(buffer, aTargetColumn, (BlobDataWrapper)rdw, targetPublisherProxy);
            } else {
                bcpNativeFormattedWriter.writeLargeBinaryText(buffer, aTargetColumn,(BlobDataWrapper)rdw, mappingContext);
            }
        } else {
            if (((ClobDataWrapper)rdw).isInline()) {
                bcpNativeFormattedWriter.writeText(buffer, aTargetColumn, (ClobDataWrapper)rdw, targetPublisherProxy, mappingContext);
            } else {
                bcpNativeFormattedWriter.writeLargeText(buffer, aTargetColumn, (ClobDataWrapper)rdw, targetPublisherProxy, mappingContext);    	
            }
        }
    }

    /**
     * The reverse pairing: MBCS character handling uses the CLOB wrapper, and plain binary uses
     * the BLOB wrapper, each split on inline.
     */
    private void writeVarbinaryMax(ReusableDataWrapper rdw, NativeColumnIF aTargetColumn, ColumnAssigned columnAssigned, TargetMappingContext mappingContext) throws IOException {
        if (isMbcsAutomappingCharacterHandling(columnAssigned)) {
            if (((ClobDataWrapper)rdw).isInline()) {
                bcpNativeFormattedWriter.writeCharacterVarbinaryMax(buffer, aTargetColumn, (ClobDataWrapper)rdw);
            } else {
                bcpNativeFormattedWriter.writeLargeCharacterVarbinaryMax(buffer, aTargetColumn, (ClobDataWrapper)rdw, mappingContext);
            }
        } else {
            if (((BlobDataWrapper)rdw).isInline()) {
                bcpNativeFormattedWriter.writeVarbinaryMax(buffer, aTargetColumn, (BlobDataWrapper)rdw);
            } else {
                bcpNativeFormattedWriter.writeLargeVarbinaryMax(buffer, aTargetColumn, (BlobDataWrapper)rdw);
            }
        }
    }

    /**
     * Same pairing as writeVarbinaryMax, with the image formatter methods.
     */
    private void writeImage(ReusableDataWrapper rdw, NativeColumnIF aTargetColumn, ColumnAssigned columnAssigned, TargetMappingContext mappingContext) throws IOException {
        if (isMbcsAutomappingCharacterHandling(columnAssigned)) {
            if (((ClobDataWrapper)rdw).isInline()) {
                bcpNativeFormattedWriter.writeCharacterImage(buffer, aTargetColumn, (ClobDataWrapper)rdw);
            } else {
                bcpNativeFormattedWriter.writeLargeCharacterImage(buffer, aTargetColumn, (ClobDataWrapper)rdw, mappingContext);
            }
        } else {
            if (((BlobDataWrapper)rdw).isInline()) {
                bcpNativeFormattedWriter.writeImage(buffer, aTargetColumn, (BlobDataWrapper)rdw);
            } else {
                bcpNativeFormattedWriter.writeLargeImage(buffer, aTargetColumn, (BlobDataWrapper)rdw, mappingContext);
            }
        }
    }
    
    
    /**
     * Finishes the load: flushes and closes the open file, and submits it only if it holds rows.
     * It then queues STOP and flushes the queue so the consumer sees every entry, and runs
     * cleanUp. Returns 0 when no row was ever applied, or else the apply count held in the queued
     * FastLoadInfo.
     */
    @Override
    public long endApply(MetaDataSession databaseSession, MetadataModel metadataModel) throws NativeApplyException, EnvironmentUserException {
        if(isFirstApply) return 0;
        try {
            if (bcpDataFileChannel != null) {
                flushBuffer(true);
                bcpDataFileChannel.close();
            }
            // A file just opened by a rollover in addRowToBcpDataFile holds zero rows and is not
            // submitted.
            if(aReceiveNumber > 0){
                submitFile(fastloadDataFileName, fastLoadFormatFileName);
            }

            node.getOutputQueue().putEntry(new StopFastLoad());
            // Pushes queued entries through before cleanUp waits for the fast-load component.
            node.getOutputQueue().flushWritingArray(true);

            cleanUp(databaseSession);
            return fastLoadInfo.aApplyNumber;
        } catch (IOException e) {
            Trace.traceAlways(e);
            throw new NativeApplyException(e);
        }
    }

    /**
     * The row count comes from aReceiveNumber at the moment of the call.
     */
    private void submitFile(String fileName, String formatFileName) {
        SubmittedFileInfo fileInfo = new SubmittedFileInfo(fileName, formatFileName, aReceiveNumber);
        node.getOutputQueue().putEntry(fileInfo);
    }
    
    @Override
    public void discardOperation(FastLoadOperation discardOperation, boolean flushQueue){
        
    }
    
    /**
     * Waits for the fast-load component to shut down before replaying the index script, so indexes
     * are rebuilt only after loading has ended. Then, when file deletion is enabled, it drains the
     * output queue and deletes the data and format files of FILE_INFO entries still in it; other
     * entries are discarded.
     */
    private void cleanUp(MetaDataSession databaseSession) throws NativeApplyException, EnvironmentUserException {
        //States cleanup
        TargetPipelineController controller=(TargetPipelineController)node.getController();
        AbstractPipelineController.synchronizeComponentShutdown(controller.getFastLoad(), -1L);
        if (droppedIndexes) {
            executeFastloadIndexFile(databaseSession);
        }
        
        //delete files if needed
        if(TsProperties.getDelFastLoadFile()){
            FastLoadOperation fastLoadOperation;
            // pollEntry removes each entry, so the queue is empty when the loop ends.
            while ((fastLoadOperation = node.getOutputQueue().pollEntry()) != null){
                if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.FILE_INFO) {
                    final SubmittedFileInfo tmpFileInfo = (SubmittedFileInfo)fastLoadOperation;
                    File delFile = new File(tmpFileInfo.getFileName());
                    delFile.delete();
                    String formatFileName = tmpFileInfo.getFormatFileName();
                    if (null != formatFileName) {
                        final File formatFile = new File(formatFileName);
                        formatFile.delete();
                    }
                }
            }
        }
    }

    @Override
    public boolean updBookmarkAllowed() {
        return false;
    }

    @Override
    public boolean doesCommitToDatabase() {
        return false;
    }

    @Override
    public String getApplyName() {
        return "Mssql Bcp apply";
    }

    @Override
    public EventType getRefresherTypeInfoEvent() {
        return EventType.I_REFRESHER_MODE_MSSQL_BCP;
    }
    
    @Override
    public int getApplyType() {
         return 6;
    }
    
    @Override
    public void onAfterTableRefresh() throws EnvironmentUserException {}
    
    /**
     * Returns null when the path passes, or else a message. After the shared path check it writes
     * a one-byte temp file and, for a defined customer database, runs BULK INSERT of that file
     * into TS_AUTH in a transaction that is then rolled back. A remote environment requires a UNC
     * path. Only SQL state S1000 from the load gives the no-access message; other SQL errors are
     * traced and the check passes.
     */
    public static LocalizableString verifyFastloadPath(String path){
        LocalizableString errors = NativeApply.verifyFastlodPath(path);
        if(errors!=null){
            return errors;
        }
        	File bcpFile=null;
        	try {
                bcpFile = File.createTempFile("test", ".bcp", new File(path));
                FileOutputStream os = new FileOutputStream(bcpFile);
                os.write('a');
                os.close();
        	} catch (IOException e) {
                // The early return skips the outer finally, so the temp file is deleted here.
                if (bcpFile!=null) {
                    bcpFile.delete();
                }
                return new LocalizableString(ResourceKey.MssqlBcpApply_CannotRefreshLoaderDir, new Object[] {TransformationServerProduct.getProductName()}, TSUtils.getLocalizableExceptionMessage(e));
        	}
        	    	
        try{
            if (!MetadataManager.getMetadataManager().isCustomerDatabaseDefined()) {
                return new LocalizableString(ResourceKey.MssqlBcpApply_CannotVerify);
            }
            CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();

            // A path starting with two backslashes is taken as UNC; remote databases need one to
            // reach the file.
            if (customerDatabaseParams.isRemoteEnvironment() && !path.startsWith("\\\\")) {
                return new LocalizableString(ResourceKey.MssqlBcpApply_RefreshLoaderPathNotUNC, TransformationServerProduct.getProductName());
            }
            String dbSchema=customerDatabaseParams.getSchema(); 
            Connection dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "BcpVerifyPath");
            
            try {
            	dbConnection.setAutoCommit(false);
                
                // Single quotes in the file path are doubled to keep the SQL string literal intact
                String sql = new StringBuilder("BULK INSERT ")
                	.append(DbUtils.escape(dbSchema, customerDatabaseParams.getName()))
                	.append(".TS_AUTH FROM '")
                	.append(bcpFile.getAbsolutePath().replace("'", "''"))
                	.append("' WITH (CODEPAGE='RAW', DATAFILETYPE='native', KEEPIDENTITY, KEEPNULLS, MAXERRORS=0, TABLOCK)")
                	.toString();
                try {
                	dbConnection.createStatement().execute(sql);
                } catch (SQLException e){
                    Trace.traceAlways(e);
                    String sqlState=e.getSQLState();
                    if("S1000".equals(sqlState)){
                    	return new LocalizableString(ResourceKey.MssqlBcpApply_NoAccessToLoader);
                    }
                } 
                // The test load is never committed.
                dbConnection.rollback();
            } finally {
            	DbUtils.closeConnection(dbConnection);
            }                 
        } catch (SQLException e) {
            Trace.traceAlways(e);
        }catch (EnvironmentUserException e) {
            Trace.traceAlways(e);
            return e.getLocalizableMessage();
        }finally{
            // Deletes the temp file on every path that reaches the outer try.
            if(bcpFile!=null){
                bcpFile.delete();
            }
        }
        return null;
    }

	/**
	 * Checks that a bcp file can be created in the path and loaded into the
	 * database.
	 */
	public static LocalizableString verifyFastloadPath(String path, List<LocalizableString> warnings) {
		// check if path is correct
		LocalizableString errors = NativeApply.verifyFastlodPath(path);
		if (errors != null) {
			return errors;
		}

		// The temp file write mirrors the single-argument overload; here the stream is also closed
		// in finally, and deletion goes through FileAction.
		File bcpFile = null;
		FileOutputStream os = null;
		try {
			bcpFile = File.createTempFile("test", ".bcp", new File(path)); //$NON-NLS-1$ //$NON-NLS-2$
			os = new FileOutputStream(bcpFile);
			os.write('a');
			os.close();
		}
		catch (IOException e) {
			if (bcpFile != null) {
				FileAction action = new FileAction(bcpFile);
				action.delete();
			}
			return new LocalizableString(
					ResourceKey.MssqlBcpApply_CannotRefreshLoaderDir,
							new Object[] { TransformationServerProduct.getProductName() },
							TSUtils.getLocalizableExceptionMessage(e));
		}
		// Close the file in all cases
		finally {
			if (os!=null) {
				try {
					os.close();
				} catch (IOException e) {
					Trace.trace(e);
				}
			}
		}

		try {
			// With no customer database defined, the path is reported as unverifiable rather than
			// as passing.
			if (!MetadataManager.getMetadataManager().isCustomerDatabaseDefined()) {
				return new LocalizableString(ResourceKey.MssqlBcpApply_CannotVerify);
			}

			CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager()
					.getCustomerDatabaseParams();
            // For remote databases, Azure managed databases and Linux hosts must have the bcp
            // utility, and a failure there returns its own message through the outer catch. Other
            // remote hosts with a non-UNC path also need the utility, and its absence becomes the
            // not-UNC message. A UNC path skips the check.
            if (customerDatabaseParams.isRemoteEnvironment()) {
                if (TsMssqlEnvironment.getEngineEdition().isAzureManagedDatabase()
                        || TsMssqlEnvironment.getHostPlatform().isLinux()) {
                    checkBcpUtility();
				} else if (!path.startsWith("\\\\")) { //$NON-NLS-1$
                    try
					{
						checkBcpUtility();
					}
					catch(EnvironmentUserException e)
					{
						Trace.traceAlways(e);
						return new LocalizableString(ResourceKey.MssqlBcpApply_RefreshLoaderPathNotUNC,
								new Object[] { TransformationServerProduct.getProductName() },
								e.getLocalizableMessage());
					}

				}
			}
			Connection dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
					customerDatabaseParams,"BcpVerifyPath");
			try {
				dbConnection.setAutoCommit(false);
				FastLoadProviderFactory fastLoadFactory = new FastLoadProviderFactory();
				// The provider chosen by the factory performs the test load and receives the
				// caller's warnings list.
				FastLoadProvidable fastLoadProvider = fastLoadFactory.createFastLoadProvider(dbConnection, customerDatabaseParams, path, warnings);
				DbTableName tableName = DbTableName.getDbTableName(customerDatabaseParams.getName(),
						customerDatabaseParams.getSchema(), "TS_AUTH"); //$NON-NLS-1$
				try {
					fastLoadProvider.bulkLoad(dbConnection, tableName, bcpFile.getAbsolutePath(),
							false, null);
				} catch (SQLException e) {
					Trace.traceAlways(e);
					String sqlState = e.getSQLState();
					// As in the other overload, only S1000 maps to the no-access message; other
					// SQL errors fall through and the check passes.
					if ("S1000".equals(sqlState)) { //$NON-NLS-1$
						return new LocalizableString(ResourceKey.MssqlBcpApply_NoAccessToLoader);
					}
				} catch (EnvironmentUserException e) {
					Trace.traceAlways(e);
					return new LocalizableString(ResourceKey.MssqlBcpApply_NoAccessToLoader);
				} finally {
					// Rollback runs whatever the load's outcome.
					dbConnection.rollback();
				}
			} finally {
				DbUtils.closeConnection(dbConnection);
			}
		} catch (SQLException e) {
			Trace.traceAlways(e);
			// Will not block starting a replication.
			return null;
		} catch (EnvironmentUserException e) {
			Trace.traceAlways(e);
			return e.getLocalizableMessage();
		} finally {
			// Deletes the temp file on every path that reaches the outer try.
			if (bcpFile != null) {
				FileAction action = new FileAction(bcpFile);
				action.delete();
			}
		}
		return null;
	}

	/**
	 * Only the exception from findRootBcpPath matters; the warnings it collects are dropped.
	 */
	private static void checkBcpUtility() throws EnvironmentUserException {
		List<LocalizableString> rootBcpWarnings= new ArrayList<LocalizableString>();
		TsMssqlEnvironment.findRootBcpPath(rootBcpWarnings);
	}

	/**
	 * Reports the counter incremented before the index-drop commit in createFastloadIndexFile.
	 */
	@Override
	public long getCommitsAttempted() {
		return CommitsAttempted;
	}
}
