/*
 * Loads the rows of one target table refresh into an Oracle table through the OCI direct path
 * calls of OracleNativeApi, instead of row-by-row JDBC apply. isFastLoadAllowed checks the client
 * and server versions, default mapping, table type, triggers and OCI level; a caller then builds
 * an instance with createFastLoad. The first apply() call sets up everything: charsets, buffer
 * sizes, disabling indexes, constraints and triggers on apply thread 0, the native connection, the
 * column descriptions and the session NLS formats. Each row's columns are written as text or
 * binary into the inline region of one shared buffer, and non-inline LOBs are streamed in chunks
 * through the fragment region after it. saveData flushes when the buffer or batch fills, and
 * endApply flushes the rest, ends and disconnects the direct path, re-enables the objects on
 * thread 0 and reports the saved row count.
 */
package com.galtetix.ts.target.apply.oracle.fastload;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.lob.BlobData;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.NativeApply;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.ByteArrayHostOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.DateTimeConversionHelper;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleEnvironment;
import com.galtetix.ts.util.oracle.OracleCharsetException;
import com.galtetix.ts.util.oracle.OracleNativeApi;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class OracleFastLoad extends NativeApply {
    /**
     * Lower bounds that setupParameters applies to the configured values: at least 1000 rows per
     * batch, and at least 64 KiB for each of the inline and fragment regions.
     */
    private final static int MIN_BATCH_ROWS = 1000;
    private final static int MIN_BUFFER_SIZE = 64 * 1024;
    private final static int MIN_FRAGMENT_BUFFER_SIZE = 64 * 1024;
    /**
     * Space apply() wants free in the inline region before it formats a new row; with the 64 KiB
     * minimum inline size, any nonzero offset already forces a flush.
     */
    private final static int ROW_BUFFER_SIZE = 64 * 1024;

    /**
     * Created in connectToServer; holds the shared native buffer (inline region first, then
     * fragment region) and the call state, and its return code is read after every native call.
     */
    private DirectPathData directPathData = null;
    private ColumnInfo columnInfo = null;
    /**
     * Per-column state for the current row: a flag (0 for a value in the buffer, 1 for null, 2 for
     * a value still arriving in fragments), a data size and a buffer offset.
     */
    private ColumnData columnData = null;
    private TargetPublisherProxy targetEngine = null;

    /**
     * The constraint, index and trigger managers are used only by apply thread 0 to disable
     * objects; colManager supplies default values for columns mapped to a database default.
     */
    private DbConstraintManager constraintManager = null;
    private DbIndexManager indexManager = null;
    private DbTriggerManager triggerManager = null;
    private DbColumnDefaultManager colManager = null;

    private final CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager()
                                                                                 .getCustomerDatabaseParams();
    /**
     * Set on the first apply() and cleared by endApply, so each table refresh runs init once and
     * endApply knows whether a direct path was opened.
     */
    private boolean isInitialized = false;
    
    /**
     * Rows formatted since the last full flush; apply() flushes when it reaches batchRows.
     */
    private int currentBatchRow;
    private int batchRows;
    /**
     * The inline region covers buffer bytes 0 up to inlineBufferSize; inlineBufferOffset is the
     * next free byte in it.
     */
    private int inlineBufferSize;
    private int inlineBufferOffset;
    /**
     * The fragment offsets are absolute positions in the shared buffer; the fragment region runs
     * from inlineBufferSize up to totalBufferSize.
     */
    private int fragmentBufferSize;
    private int fragmentBufferOffset;
    private int totalBufferSize;
    /**
     * Count of offline LOB columns of the current row not yet fully sent; while above zero,
     * saveData keeps the inline offset and the batch row count.
     */
    private int partialColumnsCount;
    private boolean hasOfflineFragments = false;  // set to true if any fragmented field is encountered
    
    private CharsetCharacteristics characterCharset = null;
    /**
     * Charset ids read from properties and used as the column charset for some datatype ids in
     * setupColumns.
     */
    private short detectedNativeCharsetid = (short)TsProperties.getDetectedNativeDatabaseDefaultEncodingId();
    private CharsetCharacteristics nationalCharacterCharset = null;
    private short nationalDetectedNativeCharsetId = (short)TsProperties.getNationalNativeDatabaseDefaultEncodingId();
    /**
     * ISO-8859-1 characteristics set in setupCharsets; used for the default column charset, for
     * number text and for date text.
     */
    private CharsetCharacteristics defaultCharset = null;
    /**
     * When true, apply() and endApply do nothing, and saveData skips the native save call.
     */
    private boolean disableOracleFastLoad = false;
    /**
     * Set on any fatal failure; endApply then skips the final flush and the row count check.
     */
    private boolean fatalErrorOccurred = false;
    /**
     * Number of apply threads; above 1 it forces index disabling and asks for parallel loading
     * when the table has no LOB column.
     */
    private int numParallelRefresh = 0;
    /**
     * Only thread 0 disables and later re-enables indexes, constraints and triggers, so the shared
     * table objects are changed once per refresh.
     */
    private int applyThreadId = 0;

    /**
     * Set in init; a LONG or LONG RAW column is always placed at index columnCount - 1.
     */
    private int columnCount = 0;    
    private List<Column> targetColumns = null;    // for column name and col size
    /**
     * Filled in init by native type name, in the order of targetColumns; setupColumns reads it.
     */
    private TsDatatype[] tgtTsDataTypes = null;   // for column data type
    private List<ColumnAssigned> columnsAssigned = null;   // for column transform info
    private boolean[] columnsAssignedMappedToDefault = null;
    private String[] encodingNames = null;
    private long startTime;
    
    /**
     * Eight bytes hold a double; float and double values are written here in host order and then
     * read into floatByte or doubleByte, which each value overwrites.
     */
    private ByteArrayHostOrderDecoder binaryValBuffer = ByteArrayHostOrderDecoder.allocate(8);
    private byte[] doubleByte = new byte[8];
    private byte[] floatByte = new byte[4];

    private ExtendedDateFormat ORACLE_DATE_FORMAT =  new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss G");
    
    // Nanoseconds are encoded after the milliseconds
    private ExtendedDateFormat ORACLE_TIMESTAMP_FORMAT =  new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNNnnn G");
    
    private ExtendedDateFormat ORACLE_TIMESTAMP_TZ_FORMAT =  new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNNnnn G T");
    
    /**
     * Builds date and timestamp text in defaultCharset bytes; created in init after
     * setupDirectPath.
     */
    private DateTimeConversionHelper conversionToCharsHelper;

    /**
     * Receives the helper's output; formatColumnsData copies the region into a new array sized to
     * its length.
     */
    private ByteArrayRegion reusableDataRegion = new ByteArrayRegion();
    
    /**
     * Only builds the object; the native connection and direct path are opened lazily on the first
     * apply().
     */
    public static OracleFastLoad createFastLoad(MetaDataSession session,
                                                TargetMappingContext mappingContext,
                                                TargetPublisherProxy targetEngine,
                                                TargetApplyNode node) throws SQLException {
        return new OracleFastLoad(session, mappingContext, targetEngine, node);
    }
    
    /**
     * Returns true only when every check passes in this order: client/server version match, all
     * defaults mappable, table type is neither IOT nor clustered, no triggers unless trigger
     * disabling is configured, and an OCI above version 9.
     */
    public static boolean isFastLoadAllowed(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws SQLException {
        boolean directPathLoadSupported = checkClientServerVersionMatch();
        if (!directPathLoadSupported) {
            TsOracleEnvironment oraEnv = (TsOracleEnvironment)TsEnvironment.getEnvironment();
            String clientVersion[] = oraEnv.getOraClientVersionStrings();
            String serverVersion[] = oraEnv.getOraServerVersionStrings();
            
            String dbClientVersion = null;
            String dbServerVersion = null;
            
            // Joins the version parts with dots, so {"9", "2"} becomes "9.2"; a missing array is
            // shown as "N/A".
            if (null != clientVersion) {
                dbClientVersion = clientVersion[0] ;
                for (int i = 1; i < clientVersion.length; i++) {
                    dbClientVersion = dbClientVersion + "." + clientVersion[i];
                }
            }
            else {
                dbClientVersion = "N/A";
            }
            
            if (null != serverVersion) {
                dbServerVersion = serverVersion[0] ;
                for (int i = 1; i < serverVersion.length; i++) {
                    dbServerVersion = dbServerVersion + "." + serverVersion[i];
                }
            }
            else {
                dbServerVersion = "N/A";
            }

            Trace.traceAlways("Cannot use oracle direct path (fast) load because client version: " + 
                              dbClientVersion + " is not same or earlier than server version: " + dbServerVersion);
            return false;
        }

        boolean canMapAllDefaults = false;
        boolean hasTriggers = false;
        boolean tableTypeSupportsDirectPath = false;
        
        MetaDataSession metadataSession = null;
        String schemaName = mappingContext.getTargetTableFullName().getSchemaName();
        String tableName = mappingContext.getTargetTableFullName().getTableName();
        DbColumnDefaultManager colDefaultManager = null;
        DbTriggerManager triggerManager = new DbTriggerManager(schemaName, tableName);
        
        // The metadata session is released in finally; a SQLException is only traced and leaves
        // canMapAllDefaults false, so the method then returns false.
        try {
            metadataSession =
                    DBConnectionManager.getInstance().grabMetaDataSession(2,
                                                                          mappingContext.getTargetPublisherProxy()
                                                                                                .getCustomerDatabaseName());
            colDefaultManager = new DbColumnDefaultManager(metadataSession, mappingContext, schemaName, tableName);
            canMapAllDefaults = colDefaultManager.canMapAllDefault();
            hasTriggers = triggerManager.objectExists(metadataSession);
            tableTypeSupportsDirectPath = isDirectPathLoadAllowedForTableType(metadataSession, schemaName, tableName);
        } catch (SQLException sqe) {
            Trace.traceAlways(sqe);
        }
        finally {
            if (null != metadataSession) {
                DBConnectionManager.getInstance().releaseMetaDataSession(metadataSession);
            }
        }

        if (!canMapAllDefaults) {
            Trace.traceAlways("Could not handle db default mapping for all columns in direct path load. Must use JDBC apply. ");
            return false;
        }
        
        if (!tableTypeSupportsDirectPath) {
            Trace.traceAlways("Index Organized Table (IOT) and clustered table is not supported in direct path load. Must use JDBC apply. ");
            return false;
        }        

        // Tables with triggers that are not disabled fall back to JDBC apply.
        if (hasTriggers && !TsProperties.isFastLoaderTriggerDisable()) {
            EventLogger.logTargetEvent(EventType.I_SLOWER_APPLY_TRIGGERS,
                                       new String[] { mappingContext.getTargetTableFullName()
                                                                    .getFullTableName() }, null,
                                       targetPubProxy.getSrcName(), OracleFastLoad.class);
            return false;
        } 
        
        // Logs an event when the OCI environment is not above version 9 and refuses fast load.
        if (!((TsOracleEnvironment)TsEnvironment.getEnvironment()).isVersionHigherThan9()) {
            logOldOciEvent(mappingContext, targetPubProxy);
            return false;
        }        
        
        return true;
    }

    /**
     * Needs at least a major and minor part on both sides; a non-numeric part makes
     * Integer.parseInt throw NumberFormatException, which propagates.
     */
    private static boolean checkClientServerVersionMatch() {
        TsOracleEnvironment oraEnv = (TsOracleEnvironment)TsEnvironment.getEnvironment();
        String clientVersion[] = oraEnv.getOraClientVersionStrings();
        String serverVersion[] = oraEnv.getOraServerVersionStrings();

        if (null == clientVersion || clientVersion.length < 2 ||
            null == serverVersion || serverVersion.length < 2) {
            return false;
        }
        
        int clientMajorVersion = Integer.parseInt(clientVersion[0]);
        int serverMajorVersion = Integer.parseInt(serverVersion[0]);
        // The client major version must be at least 9 and no newer than the server's: client 10
        // with server 9 returns false, while client 9 with server 10 passes.
        if (clientMajorVersion < 9 || clientMajorVersion > serverMajorVersion) {
            return false;
        }
        
        // A 9.2 client with a 9.0 server is not supported.
        if ((9 == clientMajorVersion) && (9 == serverMajorVersion)) {
            int clientMinorVersion = Integer.parseInt(clientVersion[1]);
            int serverMinorVersion = Integer.parseInt(serverVersion[1]);
            // So 9.2 client with 9.0 server is rejected, while 9.2 with 9.2 or 9.0 with 9.0 is
            // accepted.
            if ((2 == clientMinorVersion) && (0 == serverMinorVersion)) {
                return false;
            }
        }
        
        return true;
    }

    private static void logOldOciEvent(TargetMappingContext mappingContext, TargetPublisherProxy targetEngine) {
        EventLogger.logTargetEvent(EventType.I_SLOWER_APPLY_OLD_ORA_OCI,
                                   new String[] { mappingContext.getTargetTableFullName()
                                                                .getFullTableName() }, null,
                                   targetEngine.getSrcName(), OracleFastLoad.class);
    }
    
    /**
     * Builds the managers and reads the thread settings; no native connection is made until init
     * runs from apply().
     */
    private OracleFastLoad(MetaDataSession session,
                           TargetMappingContext mappingContext,
                           TargetPublisherProxy targetEngine,
                           TargetApplyNode node) {
        super(node, mappingContext);
        this.targetEngine = targetEngine;

        String schemaName = mappingContext.getTargetTableFullName().getSchemaName();
        String tableName = mappingContext.getTargetTableFullName().getTableName();

        TsOracleEnvironment oraEnv = (TsOracleEnvironment)TsEnvironment.getEnvironment();

        colManager = new DbColumnDefaultManager(session, mappingContext, schemaName, tableName);
        indexManager = new DbIndexManager(schemaName, tableName, session.getDbConnection());
        triggerManager = new DbTriggerManager(schemaName, tableName);
        // Servers above version 8 get DbConstraintManager; otherwise the
        // DbConstraintManagerForOracle8i variant is used.
        if (oraEnv.isVersionHigherThan8()) {
            constraintManager = new DbConstraintManager(schemaName, tableName);
        }
        else {
            constraintManager = new DbConstraintManagerForOracle8i(schemaName, tableName);
        }

        // The apply thread count and this node's thread id decide parallel loading and which
        // thread disables and re-enables table objects.
        numParallelRefresh = targetEngine.getSubscriptionController().getNumApplyThreads();
        applyThreadId = node.getApplyThreadID();
        disableOracleFastLoad = TsProperties.getOracleDisableFastLoad();
    }

    /**
     * Order matters: charsets come first because the encoding fallback uses characterCharset, and
     * tgtTsDataTypes must be filled before setupDirectPath because setupColumns reads it.
     */
    private void init(MetaDataSession databaseSession, TargetMappingContext mappingContext) throws OracleNativeApplyException {
        targetColumns = mappingContext.getTargetColumns();
        columnCount = targetColumns.size();

        encodingNames = new String[targetColumns.size()];
        tgtTsDataTypes = new TsDatatype[targetColumns.size()];

        try {
            // A charset lookup failure marks the load fatal and is rethrown wrapped in
            // OracleNativeApplyException.
            setupCharsets(mappingContext.getTargetPublisherProxy().getCustomerDatabaseName());
        } catch (OracleCharsetException e) {
            fatalErrorOccurred = true;
            throw new OracleNativeApplyException(e);
        }

        // A column without its own encoding falls back to the database default charset name.
        for (int i = 0; i < targetColumns.size(); i++) {
            String encodingName = targetMappingContext.getTargetColumnEncoding(targetColumns.get(i).getColumnName());
            if (encodingName == null) {
                encodingName = characterCharset.getCharset().name();
            }
            encodingNames[i] = encodingName;
            TsDatatype dataType = TsDatatypeRegistry.getDatatypeByName(targetColumns.get(i).getNativeType());
            tgtTsDataTypes[i]= dataType;
        }

        // Records, per assigned column, whether it maps to a database default; a null entry counts
        // as false.
        columnsAssigned = targetMappingContext.getColumnsAssigned();
        columnsAssignedMappedToDefault = new boolean[columnsAssigned.size()];
        for (int i = 0; i < columnsAssigned.size(); i++) {
            ColumnAssigned colAssigned = columnsAssigned.get(i);
            columnsAssignedMappedToDefault[i] = (colAssigned != null && colAssigned.isMappedToDefault());
        }

        // An OracleFastLoadException from setup marks the load fatal and is rethrown; any other
        // exception is traced and init returns normally.
        try {
            setupDirectPath(databaseSession, mappingContext);
            
            this.conversionToCharsHelper = new DateTimeConversionHelper(defaultCharset);
            
        } catch (OracleFastLoadException e) {
            fatalErrorOccurred = true;
            throw new OracleNativeApplyException(e);
        } catch (Exception e) {
            Trace.traceAlways(e);
        }
    }

    /**
     * Per row: run init on the first call, flush if the buffer or batch is full, format the row,
     * retry once after a flush if it did not fit, then hand the row to the direct path.
     */
    @Override
    public void apply(MetaDataSession databaseSession, MetadataModel metadataModel,
                      TargetDmlOpIf dmlOp,
                      ImageType imageTypeBefore, ImageType imageTypeAfter) throws ApplyException, EnvironmentUserException {
        if (disableOracleFastLoad) {
            return;
        }
            
        try {
            // Initialize once, on the first row.
            if (!isInitialized) {
                // Set before init runs, so a failing init is not retried on the next row and
                // endApply still ends what was opened.
                isInitialized = true;
                init(databaseSession, dmlOp.getTargetMappingContext());
                startTime = System.currentTimeMillis();
            }
            	
            // Flushes when fewer than ROW_BUFFER_SIZE bytes remain in the inline region or the
            // batch holds batchRows rows.
            if ((inlineBufferOffset + ROW_BUFFER_SIZE) > inlineBufferSize || currentBatchRow >= batchRows) {
                saveData();
            }
            
            // A false result means a value did not fit; after a flush the whole row is formatted
            // again, and a second failure means one row is larger than the inline buffer.
            if (!formatColumnsData(dmlOp, imageTypeAfter)) {
                saveData();
                if (!formatColumnsData(dmlOp, imageTypeAfter)) {
                    fatalErrorOccurred = true;
                    throw new NativeApplyException(new LocalizableString(
                                                                         ResourceKey.OracleFastLoad_BufferIsSmall));
                }
            }
            
            // A row is counted and passed to setRowData only when all its offline LOB columns were
            // fully sent.
            if (!hasPartialColumn()){
                currentBatchRow += 1;
                setRowData();
                
                // A row with offline fragments is saved at once, so its fragment data leaves the
                // buffer before the next row reuses the region.
                if (hasOfflineFragments) {
                	saveData();
                }
            }
        } catch (OracleFastLoadException e) {
            fatalErrorOccurred = true;
            throw new OracleNativeApplyException(e);
        }
        catch (Exception e) {
            fatalErrorOccurred = true;
            throw new NativeApplyException(e);
        }
    }

    @Override
    public long endApply(MetaDataSession databaseSession, MetadataModel metadataModel) throws NativeApplyException {
        long rowsApplied = 0;
        boolean saveDataOrEndDirectPathErrorOccured = false;
        LocalizableString nativeError = null;

        // The flag is set in apply() so that endDirectPath() is not called when apply() never ran on this object.
        // DB connection acquisition and direct path preparation are done in apply().
        if (disableOracleFastLoad || !isInitialized) {
        	return rowsApplied;
        } else {
        	// Reset the flag for the next table refresh.
        	isInitialized = false;
        }
        
        try {
            // Flush the remaining data unless a fatal error occurred earlier
            if (!fatalErrorOccurred) {
                saveData();
            }
        } catch (OracleFastLoadException e) {
            Trace.traceAlways(e);
            nativeError = e.getLocalizableMessage();
            saveDataOrEndDirectPathErrorOccured = true;
            directPathData.setAbortOperation(true);
        }

        // The direct path is ended even after a failed flush; only the first error message of the
        // two steps is reported.
        try {
            if (directPathData != null) {
                endDirectPath();
            }
        } catch (OracleFastLoadException e) {
            Trace.traceAlways(e);
            if (!saveDataOrEndDirectPathErrorOccured) {
                nativeError = e.getLocalizableMessage();
                saveDataOrEndDirectPathErrorOccured = true;
            }
        }
        
        // Thread 0 re-enables objects even when the flush or end failed, so the table is not left
        // with disabled indexes or constraints.
        if (applyThreadId == 0) {
            long start = 0;
            if (CompatibleTrace.isOn()) {
                start = System.currentTimeMillis();
                CompatibleTrace.trace("Begin to enable index");
            }
            
            enableIndexesConstraintsTriggers(databaseSession);
            
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("Indexes have been enabled. It took " + (System.currentTimeMillis() - start) +
                        " milliseconds.");
            }
        } 

        // Errors from flush or end take priority; the row count check runs only when no fatal
        // error occurred earlier.
        if (saveDataOrEndDirectPathErrorOccured) {
            throw new NativeApplyException(new LocalizableString(ResourceKey.OracleFastLoad_Error, nativeError));
        } else if (!fatalErrorOccurred) {            
            // A nonzero row offset after a successful end is treated as a failure, and no row
            // count is returned.
            if (directPathData.getRowOffset() != 0) {
                fatalErrorOccurred = true;
                throw new NativeApplyException(new LocalizableString(ResourceKey.OracleFastLoad_FastLoadFailure));
            } else {
                rowsApplied = directPathData.getSucceedToSave();
                
                if (Trace.isOn()) {
                    long t = System.currentTimeMillis();
                    long elapsed = t - startTime;
                    // Guards against division by zero; 50000 rows in 2500 ms prints RPS=20000
                    // (1000 * 50000 / 2500).
                    if (elapsed > 0) {
                        Trace.trace("Fastload: rows=" + rowsApplied + " RPS=" + (1000 * rowsApplied) / elapsed);
                    }
                }
            }
        }
        
        return rowsApplied;
    }

    @Override
    public int getApplyType() {
        return 7;
    }

    /**
     * Copies one chunk of an offline LOB into the fragment region, sending partial pieces through
     * setRowData and saveData whenever the region fills; an empty chunk marks the column complete
     * with flag 0.
     */
    public void applyFragment(int fragmentColumnId, byte[] afterImage) throws IOException, SQLException, NativeApplyException {
        try {
            int dataLength = afterImage.length;
            int bytesToCopy = 0;
            int currentSize = 0;
            int afterImageOffset = 0;
            
            if (dataLength == 0) {
                // An empty fragment marks the end of the column data.
                columnData.setColumnFlag(fragmentColumnId, (byte) 0);
            }
            else {
                // Flag 2 keeps the column open while more chunks follow.
                columnData.setColumnFlag(fragmentColumnId, (byte) 2);
                do {
                    // Copies at most what fits before totalBufferSize; with 5536 bytes left and a
                    // 30000-byte chunk, 5536 bytes are copied, the piece is flushed, and the next
                    // pass copies 24464 bytes from the start of the region.
                    bytesToCopy = Math.min(dataLength, (totalBufferSize - fragmentBufferOffset));
                    currentSize = columnData.getDataSize(fragmentColumnId);
                    
                    // The first piece after a reset sets where this column's data starts in the
                    // buffer; later pieces only grow its size.
                    if (currentSize == 0) {
                        columnData.setDataBufferOffset(fragmentColumnId, fragmentBufferOffset);
                    }
                    
                    columnData.setDataSize(fragmentColumnId, (currentSize + bytesToCopy));
                    directPathData.setData(fragmentBufferOffset, afterImage, afterImageOffset, bytesToCopy);
                    
                    fragmentBufferOffset += bytesToCopy;
                    afterImageOffset += bytesToCopy;

                    // The region is full while data remains: send the partial piece, flush (which
                    // resets fragmentBufferOffset to inlineBufferSize), and zero the size so the
                    // next piece records a new start offset.
                    if (bytesToCopy < dataLength) {
                        setRowData();
                        saveData();
                        columnData.setDataSize(fragmentColumnId, 0);
                    }

                    dataLength -= bytesToCopy;      
                } while (dataLength > 0);
            }
        }
        catch (OracleFastLoadException e) {
            fatalErrorOccurred=true;
            throw new OracleNativeApplyException(e);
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
        return "Oracle Fastload apply";
    }

    @Override
    public EventType getRefresherTypeInfoEvent() {
        return EventType.I_REFRESHER_MODE_ORACLE_FASTLOAD;
    }

    @Override
    public void onAfterTableRefresh() throws EnvironmentUserException {
    }
    
    /**
     * Describes every target column to the direct path: name, date format, charset, precision,
     * scale, external type and maximum size, by datatype id.
     */
    private void setupColumns(TargetMappingContext mappingContext) throws SQLException {
        targetColumns = mappingContext.getTargetColumns();
        int nColumns = targetColumns.size();

        columnInfo = ColumnInfo.createColumnInfo((short) nColumns);
        columnData = ColumnData.createColumnData((short) nColumns);

        int idxAdjustment = 0;
        int colIdx = 0;

        // A LONG column is placed at the end of the column array.
        boolean hasLongCol = false;
        
        // The LONG remap must match formatColumnsData: for columns [A, L(LONG), B], A goes to 0, L
        // to 2 and B to 1; the assert allows only one LONG column.
        for (int i = 0; i < nColumns; i++){
            Column targetColumnIF = targetColumns.get(i);
            TsDatatype dataType = tgtTsDataTypes[i]; 
            
            if (dataType.getId() == TsOraDatatypes.LONG_RAW || 
                dataType.getId() == TsOraDatatypes.LONG) {
                assert !hasLongCol;
                hasLongCol = true;
                idxAdjustment = -1;
                colIdx = nColumns - 1;
            }
            else {
                colIdx = i + idxAdjustment;
            }
            
          // Defaults for every column: an escaped name, no date format, the defaultCharset id,
          // precision and scale 0, type 1 and the column's byte size; the switch below overrides
          // them.
          columnInfo.setColumnName(colIdx, DbUtils.escape(targetColumnIF.getColumnName(), targetEngine.getCustomerDatabaseName()));
          columnInfo.setColumnDateFormat(colIdx, "");
          columnInfo.setColumnCharset(colIdx, defaultCharset.getOracleCharset().getCharsetId());
          columnInfo.setColumnPrecision(colIdx, (byte) 0);
          columnInfo.setColumnScale(colIdx, (byte) 0);
          columnInfo.setColumnType(colIdx, (short) 1);

          int maxColumnSize = targetColumnIF.getSizeInBytes();

          // Ids 2, 23, 4, 12, 22 and 21 take fragmentBufferSize as their maximum size and then
          // fall through to share the type or charset setting of the next cases.
          switch (dataType.getId()) {
          case 2:
          case 23:
              maxColumnSize = fragmentBufferSize;
              // NOTE: fall through
          case 18:
              columnInfo.setColumnType(colIdx, (short) 23);
              break;

          case 4:
          case 12:
          case 22:
              maxColumnSize = fragmentBufferSize;
              // NOTE: fall through
          case 3:
          case 10:
              columnInfo.setColumnCharset(colIdx, detectedNativeCharsetid);
              break;

          // This date format and those of ids 6, 15 and 14 match the NLS session formats set in
          // initDirectPath and the text formatColumnsData builds.
          case 5:
              columnInfo.setColumnDateFormat(colIdx, "YYYY-MM-DD HH24:MI:SS BC");
              maxColumnSize = 44;
              break;

          case 6:
          case 15:
              columnInfo.setColumnDateFormat(colIdx, "YYYY-MM-DD HH24:MI:SS.FF9 BC");
              maxColumnSize = 66;
              break;

          case 7:
              maxColumnSize = 170;
              columnInfo.setColumnScale(colIdx, (byte) -127);
              break;

          case 8:
          case 26:
              maxColumnSize = 20;
              break;

          // Precision and scale are passed only when the column reports a nonzero length or scale;
          // otherwise both stay 0.
          case 9:
          case 25:
              maxColumnSize = 170;   //-23456789012345678901234567890 . 123456789012345678901234567890          
              if (0 != targetColumnIF.getLength() || 0 != targetColumnIF.getScale()) {
                  columnInfo.setColumnPrecision(colIdx, (byte) targetColumnIF.getLength());
                  columnInfo.setColumnScale(colIdx, (byte) targetColumnIF.getScale());
              }                  
              break;

          case 11:
              maxColumnSize = 150;
              columnInfo.setColumnScale(colIdx, (byte) -127);
              break;

          case 14:
              columnInfo.setColumnDateFormat(colIdx, "YYYY-MM-DD HH24:MI:SS.FF9 BC TZR TZD");
              maxColumnSize = 150;
              break;

          case 16:
              maxColumnSize = 26; //8.557005771509872138356399110875729E-1
              break;

          case 17:
              maxColumnSize = 58; //4.941467322845576084873812000100711000002E-133
              break;

          case 21:
              maxColumnSize = fragmentBufferSize;
              // NOTE: fall through
          case 19:
          case 20:
              columnInfo.setColumnCharset(colIdx, nationalDetectedNativeCharsetId);
              break;

          case 24:
              columnInfo.setColumnCharset(colIdx, (short) 0);
              maxColumnSize = 36;
              break;
              
          // Ids 28 and 29 get their own external types with fixed sizes of 4 and 8 bytes.
          case 28:
              columnInfo.setColumnType(colIdx, (short) 21);
              maxColumnSize = 4;
              break;              
              
          case 29:
              columnInfo.setColumnType(colIdx, (short) 22);
              maxColumnSize = 8;
              break;                            

          default:
              break;
                }
                // The maximum size is set after the switch, so it holds either the override or the
                // column's byte size.
                columnInfo.setColumnSize(colIdx, maxColumnSize);
        }
    }
    
    /**
     * Encodes the TNS descriptor, tnsnames directory, user and password in the OCI environment
     * charset into direct buffers, creates directPathData, and opens the native connection on it.
     */
    private void connectToServer(boolean isLobFieldPartOfTargetTable) throws OracleFastLoadException {
        // Connect through the TNS descriptor
        String userName  = customerDatabaseParams.getUser();
        // The user name is escaped only for the TSORACLE_TRIGGER product; otherwise it is passed
        // as configured.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER) {
            userName = DbUtils.escape(userName, targetEngine.getCustomerDatabaseName());
        }
        String password      = customerDatabaseParams.getPassword();
        String tnsDescriptor = TnsDescriptor.getTNSDescriptor();

        ByteBuffer tnsDescriptorBuffer = null;
        ByteBuffer userNameBuffer = null;
        ByteBuffer passwordBuffer = null;
        ByteBuffer tnsAdminBuffer = null;

        int tnsDescriptorBufferOffset = 0;
        int userNameBufferOffset = 0;
        int passwordBufferOffset = 0;
        int tnsAdminBufferOffset = 0;

        try {
            // Each direct buffer gets 8 spare bytes so the data can start at the offset
            // getBufferOffset picks for that buffer.
            byte[] tnsDescriptorByte = tnsDescriptor.getBytes(OracleNativeApi.getOCIEnvCharSet());
            tnsDescriptorBuffer = ByteBuffer.allocateDirect(tnsDescriptorByte.length + 8).order(
                            ByteOrder.nativeOrder());
            tnsDescriptorBufferOffset = OracleNativeApi.getBufferOffset(tnsDescriptorBuffer, 8);
            ByteBufferUtility.putBytes(tnsDescriptorBuffer, tnsDescriptorBufferOffset, tnsDescriptorByte);
            
            // Directory that contains the tnsnames file
            String tnsNameFile = TsProperties.getOracleTnsnamesFile();
            // Keeps only the directory part of the tnsnames path, so "dir/tnsnames.ora" becomes
            // "dir"; the path must contain a separator, or substring throws.
            String tnsAdminPath = tnsNameFile.substring(0, tnsNameFile.lastIndexOf(File.separator));
            byte[] tnsAdminByte = tnsAdminPath.getBytes(OracleNativeApi.getOCIEnvCharSet());
            tnsAdminBuffer = ByteBuffer.allocateDirect(tnsAdminByte.length + 8).order(
                            ByteOrder.nativeOrder());
            tnsAdminBufferOffset = OracleNativeApi.getBufferOffset(tnsAdminBuffer, 8);
            ByteBufferUtility.putBytes(tnsAdminBuffer, tnsAdminBufferOffset, tnsAdminByte);
            
            byte[] userNameByte = userName.getBytes(OracleNativeApi.getOCIEnvCharSet());
            userNameBuffer = ByteBuffer.allocateDirect(userNameByte.length + 8).order(
                            ByteOrder.nativeOrder());
            userNameBufferOffset = OracleNativeApi.getBufferOffset(userNameBuffer, 8);
            ByteBufferUtility.putBytes(userNameBuffer, userNameBufferOffset, userNameByte);

            byte[] passwordByte = password.getBytes(OracleNativeApi.getOCIEnvCharSet());
            passwordBuffer = ByteBuffer.allocateDirect(passwordByte.length + 8).order(
                            ByteOrder.nativeOrder());
            passwordBufferOffset = OracleNativeApi.getBufferOffset(passwordBuffer, 8);
            ByteBufferUtility.putBytes(passwordBuffer, passwordBufferOffset, passwordByte);
        }
        catch (UnsupportedEncodingException ex) {
            fatalErrorOccurred = true;
            throw new OracleFastLoadException(ex);
        }

        // Must run after setupParameters, since it sizes the shared buffer from totalBufferSize
        // and batchRows.
        this.directPathData = DirectPathData.createDirectPathData(totalBufferSize, batchRows);
        directPathData.setNoLogging(TsProperties.isFastLoaderLoggingDisabled());
        directPathData.setAbortOperation(false);
        directPathData.setUnicodeEnv(TsProperties.getRefreshInUnicode());
        
        // Parallel loading is not used when the target table has LOB columns.
        directPathData.setParallelLoading(numParallelRefresh > 1 && !isLobFieldPartOfTargetTable);
        
        // Global native setup runs before connecting; every call below passes the buffer and its
        // alignment offset.
        OracleNativeApi.initializeGlobals();
        
        OracleNativeApi.connectToServer(directPathData.getBuffer(), directPathData.getAlignmentOffset(),
                        tnsDescriptorBuffer, tnsDescriptorBufferOffset, tnsAdminBuffer, tnsAdminBufferOffset, userNameBuffer, userNameBufferOffset,
                        passwordBuffer, passwordBufferOffset, CompatibleTrace.isOn());
        
        // A return code of 1 is success; any other code except -4 marks the load fatal and throws
        // with the native message.
        if (directPathData.getReturnCode() != 1) {
        	// Return code -4 is logged as an event instead of being treated as a fatal error.
        	if (directPathData.getReturnCode() != -4) {
        		fatalErrorOccurred=true;
        		throw new OracleFastLoadException(new LocalizableString(ResourceKey.OracleNativeApplyException_DirectPathData,
                        directPathData.getErrorMessage()));
        	} else {
        		EventLogger.logTargetEvent(EventType.I_EVENTLOG_MSG,
                        new String[] { directPathData.getErrorMessage() }, null,
                        targetEngine.getSrcName(), OracleFastLoad.class);
        	}
        }
    }

    /**
     * Runs one statement on the direct path connection through connectAndExecuteQuery; a false
     * result marks the load fatal.
     */
    private void alterSession(String statement) throws OracleFastLoadException {
        ByteBuffer sqlQueryBuffer = null;
        int sqlQueryBufferOffset = 0;
        
        try {
            byte[] sqlQueryByte = statement.getBytes(OracleNativeApi.getOCIEnvCharSet());
            sqlQueryBuffer = ByteBuffer.allocateDirect(sqlQueryByte.length + 8).order(ByteOrder.nativeOrder());
            sqlQueryBufferOffset = OracleNativeApi.getBufferOffset(sqlQueryBuffer, 8);
            ByteBufferUtility.putBytes(sqlQueryBuffer, sqlQueryBufferOffset, sqlQueryByte);            
        } catch(UnsupportedEncodingException ex) {
            fatalErrorOccurred = true;            
            throw new OracleFastLoadException(ex);
        }
        
        boolean success = OracleNativeApi.connectAndExecuteQuery(directPathData.getBuffer(), 
                directPathData.getAlignmentOffset(), sqlQueryBuffer, sqlQueryBufferOffset, null, 0, 0, false);
        
        if(false == success) {
            fatalErrorOccurred = true;
            throw new OracleFastLoadException(new LocalizableString(
                    ResourceKey.OracleNativeApplyException_DirectPathData, directPathData
                            .getErrorMessage()));
        }
    }
    
    /**
     * Sets the session NLS formats, then opens the direct path for the escaped schema and table
     * with the described columns and sets up the column array, checking the return code after each
     * native step.
     */
    private void initDirectPath(TargetMappingContext mappingContext) throws OracleFastLoadException {
        String schemaName = mappingContext.getTargetTableFullName().getSchemaNameEscaped();
        String tableName = mappingContext.getTargetTableFullName().getTableNameEscaped();

        ByteBuffer schemaNameBuffer = null;
        ByteBuffer tableNameBuffer = null;
        int schemaNameBufferOffset = 0;
        int tableNameBufferOffset = 0;
        
        try {
            byte[] schemaByte = schemaName.getBytes(OracleNativeApi.getOCIEnvCharSet());
            schemaNameBuffer = ByteBuffer.allocateDirect(schemaByte.length + 8).order(ByteOrder.nativeOrder());
            schemaNameBufferOffset = OracleNativeApi.getBufferOffset(schemaNameBuffer, 8);
            ByteBufferUtility.putBytes(schemaNameBuffer, schemaNameBufferOffset, schemaByte);
            
            byte[] tableNameByte = tableName.getBytes(OracleNativeApi.getOCIEnvCharSet());
            tableNameBuffer = ByteBuffer.allocateDirect(tableNameByte.length + 8).order(ByteOrder.nativeOrder());
            tableNameBufferOffset = OracleNativeApi.getBufferOffset(tableNameBuffer, 8);
            ByteBufferUtility.putBytes(tableNameBuffer, tableNameBufferOffset, tableNameByte);
        } catch(UnsupportedEncodingException ex) {
            fatalErrorOccurred = true;
            throw new OracleFastLoadException(ex);
        }

        // Session NLS settings matching the formats used for the column data
        alterSession("ALTER SESSION SET NLS_TERRITORY = 'AMERICA'");
        alterSession("ALTER SESSION SET NLS_LANGUAGE = 'AMERICAN'");
        alterSession("ALTER SESSION SET NLS_DATE_LANGUAGE='AMERICAN'");
        alterSession("ALTER SESSION SET NLS_NUMERIC_CHARACTERS = '.,'");
        
        alterSession("ALTER SESSION SET NLS_TIMESTAMP_TZ_FORMAT = 'YYYY-MM-DD HH24:MI:SS.FF9 BC TZR TZD'");
        alterSession("ALTER SESSION SET NLS_TIMESTAMP_FORMAT = 'YYYY-MM-DD HH24:MI:SS.FF9 BC'");
        alterSession("ALTER SESSION SET NLS_TIME_FORMAT = 'HH24:MI:SS.FF9'");
        alterSession("ALTER SESSION SET NLS_TIME_TZ_FORMAT = 'HH24:MI:SS.FF9 TZR TZD'");
        alterSession("ALTER SESSION SET NLS_DATE_FORMAT = 'YYYY-MM-DD HH24:MI:SS BC'");

        // Needs setupColumns to have filled columnInfo and connectToServer to have made
        // directPathData.
        OracleNativeApi.initDirectPath(directPathData.getBuffer(), directPathData.getAlignmentOffset(),
                                       schemaNameBuffer, schemaNameBufferOffset, tableNameBuffer, tableNameBufferOffset, columnInfo.getBuffer(),
                                       columnInfo.getAlignmentOffset(), columnInfo.getColumnsCount());

        if (directPathData.getReturnCode() != 1) {
        	fatalErrorOccurred=true;
            throw new OracleFastLoadException(new LocalizableString(
                            ResourceKey.OracleNativeApplyException_DirectPathData, directPathData.getErrorMessage()));
        }

        // Sets up the column array for the same column count; a return code other than 1 is fatal.
        OracleNativeApi.initColumnArray(directPathData.getBuffer(), directPathData.getAlignmentOffset(), columnInfo.getColumnsCount());

        if (directPathData.getReturnCode() != 1) {
        	fatalErrorOccurred=true;
            throw new OracleFastLoadException(
                            new LocalizableString(ResourceKey.OracleNativeApplyException_DirectPathData,
                                                  directPathData.getErrorMessage()));
        }
    }
    
    /**
     * Disables constraints, indexes and triggers as the properties ask and stores the statements
     * that re-enable them, for createIndexFromPB at the end of the load.
     */
    private void disableIndexesConstraintsTriggers(MetaDataSession databaseSession) throws SQLException {
        ArrayList<String> enableStmts = new ArrayList<String>();
        ArrayList<String> constraintStmts = new ArrayList<String>();
        ArrayList<String> indexStmts = new ArrayList<String>();
        ArrayList<String> triggerStmts = new ArrayList<String>();
        // The constraint step runs outside the try, so if it throws, no enable statements are
        // stored.
        if (TsProperties.isFastLoaderConstraintDisable()) {
        	constraintStmts = constraintManager.disableObjects(databaseSession);
        } 
        // Objects disabled before a later disable fails are stored too, so they are enabled again
        // at the end of the load.
        try {
            // Parallel refresh with more than one thread disables indexes even when the property
            // does not ask for it.
            if (TsProperties.isFastLoaderIndexDisable() || numParallelRefresh > 1) {
                indexStmts = indexManager.disableObjects(databaseSession);
            }
            if (TsProperties.isFastLoaderTriggerDisable()) {
                triggerStmts = triggerManager.disableObjects(databaseSession);
            }
        } finally {
            // Index statements come before constraint statements
            enableStmts.addAll(indexStmts);
            enableStmts.addAll(constraintStmts);
            enableStmts.addAll(triggerStmts);
            writeCreateIndexStmtsToPB(databaseSession, enableStmts);
        }
    }
    

    /**
     * Called only by apply thread 0 from endApply, mirroring the disable step in setupDirectPath.
     */
    private void enableIndexesConstraintsTriggers(MetaDataSession databaseSession) throws NativeApplyException{
    	// Re-enable the objects from the statements saved when they were disabled
    	createIndexFromPB(databaseSession);
    }

    	
    /**
     * Sets batch and buffer sizes from properties, raised to the minimums: a configured 16 KiB
     * inline size becomes 65536, and with both regions at 65536 the total is 131072 and the
     * fragment offset starts at 65536.
     */
    private void setupParameters() {
        currentBatchRow = 0;

        batchRows = Math.max(targetEngine.fastloadRefreshOperationThreshold, MIN_BATCH_ROWS);
        inlineBufferSize = Math.max(TsProperties.getFastLoaderBufferSize(), MIN_BUFFER_SIZE);
        fragmentBufferSize = Math.max(TsProperties.getFastLoaderLobBufferSize(), MIN_FRAGMENT_BUFFER_SIZE);
        totalBufferSize = inlineBufferSize + fragmentBufferSize;

        inlineBufferOffset = 0;
        fragmentBufferOffset = inlineBufferSize;
    }
    
    /**
     * Order matters: sizes first, then (thread 0 only) disabling objects, then connecting,
     * describing columns and opening the direct path, since each step uses the state of the one
     * before.
     */
    private void setupDirectPath(MetaDataSession databaseSession,
                                 TargetMappingContext mappingContext) throws SQLException, OracleFastLoadException {
        setupParameters();

        // Only the first apply thread disables indexes, constraints and triggers.
        if(applyThreadId == 0){
        	// A SQLException while disabling objects is only traced, and the load goes on with
        	// whatever stayed enabled.
        	try {
        		disableIndexesConstraintsTriggers(databaseSession);
        	} catch ( SQLException e) {
        		Trace.traceAlways(e);
        	}
        }

        // Parallel loading is requested only when the table has no LOB column.
        connectToServer(mappingContext.getTargetTable().getColumnSet().containsLobColumn());
        setupColumns(mappingContext);
        initDirectPath(mappingContext);
    }
    /**
     * Ends the direct path and always disconnects in finally; a failed disconnect is only traced,
     * so it never hides the error from ending.
     */
    private void endDirectPath() throws OracleFastLoadException {
        try {
            OracleNativeApi.endDirectPath(directPathData.getBuffer(), directPathData.getAlignmentOffset());

            if (directPathData.getReturnCode() != 1) {
            	fatalErrorOccurred=true;
                throw new OracleFastLoadException(new LocalizableString(
                                ResourceKey.OracleNativeApplyException_DirectPathData, directPathData.getErrorMessage()));
            }
        } finally {
            OracleNativeApi.disconnectFromServer(directPathData.getBuffer(), directPathData.getAlignmentOffset());

            if (directPathData.getReturnCode() != 1) {
            	Trace.traceAlways("Failed to disconnect using direct path. OCI code: " + directPathData.getReturnCode());
            }
        }
    }

    /**
     * Passes the current row's column data to the direct path; return codes -2 and -3 lead to one
     * flush and one retry, -1 and 0 are fatal, and any other code counts as success.
     */
    private void setRowData() throws OracleFastLoadException {
        OracleNativeApi.setRowData(directPathData.getBuffer(), directPathData.getAlignmentOffset(), columnData.getBuffer(),
                        columnData.getAlignmentOffset());

        // The retry after saveData must return 1, or the load is marked fatal with the native
        // message.
        switch (directPathData.getReturnCode()) {
        case -3:
        case -2:
            saveData();
            OracleNativeApi.setRowData(directPathData.getBuffer(), directPathData.getAlignmentOffset(), columnData.getBuffer(),
                            columnData.getAlignmentOffset());
            if (directPathData.getReturnCode() != 1) {
            	fatalErrorOccurred=true;
                String errorMessage = directPathData.getErrorMessage();
                throw new OracleFastLoadException(new LocalizableString(
                                ResourceKey.OracleNativeApplyException_DirectPathData, errorMessage));
            }
            break;
        case -1:
        case 0:
        {
            fatalErrorOccurred = true;
            String errorMessage = directPathData.getErrorMessage();
            throw new OracleFastLoadException(new LocalizableString(
                            ResourceKey.OracleNativeApplyException_DirectPathData, errorMessage));
        }
        default:
            break;
        }
    }

    /**
     * Sends the buffered data to the server only when the inline region or the fragment region
     * holds bytes; a failed save marks the load fatal.
     */
    private void saveData() throws OracleFastLoadException {
        if (inlineBufferOffset > 0 || fragmentBufferOffset > inlineBufferSize) {
            // With fast load disabled the native call is skipped, but the offsets are still reset
            // below.
            if(!disableOracleFastLoad){
                OracleNativeApi.saveData(directPathData.getBuffer(), directPathData.getAlignmentOffset()); 
                if (directPathData.getReturnCode() != 1) {
                    fatalErrorOccurred = true;
                    String errorMessage = directPathData.getErrorMessage();
                    throw new OracleFastLoadException(new LocalizableString(
                                    ResourceKey.OracleNativeApplyException_DirectPathData, errorMessage));
                }
            }
            
            // If partial column data is being mapped, only reset the offset pointer
            // when all of the columns in that batch have fully mapped. Do NOT reset
            // the offset pointer if we see a row with unmapped lob data.
            if (!hasPartialColumn()){
                inlineBufferOffset = 0;
                currentBatchRow = 0;
            }
            
            // The fragment region is always emptied, even while a LOB is partly sent, so
            // applyFragment can reuse it.
            fragmentBufferOffset = inlineBufferSize;
        }
    }

    /**
     * Formats one row in two passes: inline values go into the inline region, then offline LOBs
     * are streamed through applyFragment. Returns false as soon as an inline value does not fit,
     * leaving the row for the caller to redo after a flush.
     */
    private boolean formatColumnsData(TargetDmlOpIf dmlOp, ImageType afterImage) throws NativeApplyException {
        byte[] columnInBytes = null;

        boolean returnValue = true;
        // Reset per row, so each formatting attempt starts with no partial columns and no offline
        // fragments.
        partialColumnsCount = 0;
        hasOfflineFragments = false;
        
        try {
            int colIdx = 0;
            int idxAdjustment = 0;
            String defaultValue = null;
            boolean useDefaultValue = false;

            TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
            List<Column> targetColumns = mappingContext.getTargetColumns();
            TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();
            
            int numTargetColumns = targetColumns.size();

            for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
                Column targetColumn = targetColumns.get(columnIndex);
                boolean skipColumn = false;
                
                // The wrapper is reused per column and refilled from the after image on each call.
                ReusableDataWrapper rdw = pipelineContext.getDataWrappers(afterImage).get(columnIndex);
                dmlOp.readReusableDataWrapper(columnIndex, afterImage, rdw);                
                
                TsDatatype dataType = targetColumn.getTsDatatype();
                int dataTypeId = dataType.getId();
                // A LONG column goes to the last index.
                if (dataTypeId == TsOraDatatypes.LONG_RAW || 
                    dataTypeId == TsOraDatatypes.LONG) {
                    assert ( idxAdjustment == 0 ) ;
                    idxAdjustment = -1;
                    // Same remap as setupColumns: the LONG column takes the last index and every
                    // later column moves down by one.
                    colIdx = columnCount - 1;
                }
                else {
                    colIdx = columnIndex + idxAdjustment;
                }

                useDefaultValue = false;
                defaultValue = null;
                ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
                String targetColumnName = targetColumn.getColumnName();

                // A default-mapped column with no known default is sent as null; otherwise its
                // default text replaces the row value.
                if (columnAssigned.isMappedToDefault()) {
                    useDefaultValue = true;
                    defaultValue = colManager.getDefaultValue(targetColumnName);

                    if (null == defaultValue || defaultValue.length() == 0) { 
                        columnData.setColumnFlag(colIdx, (byte) 1);
                        columnData.setDataSize(colIdx, 0);
                        useDefaultValue = false;
                        continue;
                    }
                }
                else if (rdw.isNull()) {
                    // A null value gets flag 1 and size 0 and takes no buffer space.
                    columnData.setColumnFlag(colIdx, (byte) 1);
                    columnData.setDataSize(colIdx, 0);
                    continue;
                }
                
                // Flag 2 marks the column as pending; the second pass fills its data through the
                // fragment region.
                if (rdw instanceof ClobDataWrapper && !((ClobDataWrapper)rdw).isInline()
                    || rdw instanceof BlobDataWrapper && !((BlobDataWrapper)rdw).isInline()) {
                    // A fragmented lob; its data is sent after the inline columns.
                    columnData.setColumnFlag(colIdx, (byte) 2);
                    continue;
                }
                
                int dataSize = 0;

                // The offset must always be an even number.
                if ((inlineBufferOffset & 1) == 1)
                {
                    // An odd offset is moved up by one, so offset 37 becomes 38 and one byte is
                    // left unused.
                    inlineBufferOffset++;
                } 
                
                if (true == useDefaultValue) {
                    // Default values are encoded with the platform default charset by
                    // String.getBytes() and are not checked against the inline buffer size.
                    columnInBytes = defaultValue.getBytes();
                    dataSize = columnInBytes.length;
                    directPathData.setData(inlineBufferOffset, columnInBytes, dataSize);
                    columnData.setDataSize(colIdx, dataSize);
                    columnData.setDataBufferOffset(colIdx, inlineBufferOffset);
                    columnData.setColumnFlag(colIdx, (byte) 0); 
                    inlineBufferOffset += dataSize;                      
                } else {
                    switch (dataTypeId) {
                    
                    // With character-handling automapping, the BLOB or LONG RAW value is read from
                    // a ClobDataWrapper.
                    case TsOraDatatypes.BLOB:
                    case TsOraDatatypes.LONG_RAW:
                    {
                        if (targetMappingContext.isMbcsAutomappingCharacterHandling(columnAssigned)) {
                            columnInBytes = ((ClobDataWrapper)rdw).getBytes();
                        }
                        else {
                            columnInBytes = ((BlobDataWrapper)rdw).getBytes();
                        }
                        dataSize = columnInBytes.length;
                        break;
                    }
        
                    case TsOraDatatypes.CHAR:
                    case TsOraDatatypes.VARCHAR2:
                    case TsOraDatatypes.INTERVAL_YM:
                    case TsOraDatatypes.INTERVAL_DS:
                    case TsOraDatatypes.NCHAR:
                    case TsOraDatatypes.NVARCHAR2:
                    case TsOraDatatypes.ROWID:
                    case TsOraDatatypes.CHAR_BYTE:
                    case TsOraDatatypes.VARCHAR2_BYTE:
                    {                        
                        // Null was already handled above, so here the column is only flagged and
                        // left out of the buffer.
                        if(rdw.isNull()) {
                            columnData.setColumnFlag(colIdx, (byte) 1);
                            columnData.setDataSize(colIdx, 0);    
                            skipColumn = true;
                        }
                        else {
                            int columnSize = targetColumn.getSizeInBytes();
                            
                            if (targetMappingContext.isMbcsAutomappingBinaryHandling(columnAssigned)) {
                                BinaryDataWrapper binaryDataWrapper = (BinaryDataWrapper)rdw;
                                columnInBytes = binaryDataWrapper.getBytes();
                            }
                            else {
                                StringDataWrapper stringDataWrapper = (StringDataWrapper)rdw;
                                columnInBytes = stringDataWrapper.getBytes();
                            }                        
                            
	                        // Character values are cut to the target column's byte size, except
	                        // datatype id 24, which keeps its full length.
	                        if (24 != dataTypeId) {
	                            dataSize = Math.min(columnSize, columnInBytes.length);
	                        }
	                        else {
	                            dataSize = columnInBytes.length;
	                        }
                        }
                        break;
                    }
        
                    case TsOraDatatypes.CLOB:
                    case TsOraDatatypes.LONG:
                    case TsOraDatatypes.NCLOB:
                    {    
                        if (targetMappingContext.isMbcsAutomappingBinaryHandling(columnAssigned)) {
                            columnInBytes = ((BlobDataWrapper)rdw).getBytes();
                        }
                        else {
                            columnInBytes = ((ClobDataWrapper)rdw).getBytes();
                        }
                        dataSize = columnInBytes.length;
                        break;
                    }

                    // Date types
                    //
                    case TsOraDatatypes.DATE:
                    {
                        // Builds the text "YYYY-MM-DD HH:MM:SS" and then AD or BC, matching the
                        // DATE format given to the session and to the column description.
                        conversionToCharsHelper.clear();
                        
                        TimestampDataWrapper ddw = (TimestampDataWrapper)rdw;
                    
                        // The year is written unsigned because the era is given separately by the
                        // AD or BC suffix.
                        conversionToCharsHelper.addNumber4(Math.abs(ddw.getYear())); 
                        conversionToCharsHelper.addDash();
                        
                        conversionToCharsHelper.addNumber2(ddw.getMonth());
                        conversionToCharsHelper.addDash();
                        
                        conversionToCharsHelper.addNumber2(ddw.getDay());
                        conversionToCharsHelper.addSpace();
                        
                        conversionToCharsHelper.addNumber2(ddw.getHour());
                        conversionToCharsHelper.addColon();
                        
                        conversionToCharsHelper.addNumber2(ddw.getMinute());
                        conversionToCharsHelper.addColon();
                        
                        conversionToCharsHelper.addNumber2(ddw.getSecond());
                        conversionToCharsHelper.addSpace();
                        
                        if(ddw.isBc()) {
                            conversionToCharsHelper.addBC();
                        }
                        else {
                            conversionToCharsHelper.addAD();
                        }

                        // The helper's bytes are copied into a new array, since the region is
                        // reused for the next date value.
                        conversionToCharsHelper.getBytes(reusableDataRegion);
                        columnInBytes = new byte[reusableDataRegion.getLength()];
                        System.arraycopy(reusableDataRegion.getBytes(), reusableDataRegion.getOffset(), columnInBytes, 0, reusableDataRegion.getLength());
                        dataSize = columnInBytes.length;
                        break;
                    }
        
                    case TsOraDatatypes.TIMESTAMP:
                    case TsOraDatatypes.TIMESTAMP_LTZ:
                    {
                        conversionToCharsHelper.clear();
                        
                        TimestampDataWrapper tdw = (TimestampDataWrapper)rdw;
                    
                        conversionToCharsHelper.addNumber4(Math.abs(tdw.getYear())); 
                        conversionToCharsHelper.addDash();
                        
                        conversionToCharsHelper.addNumber2(tdw.getMonth());
                        conversionToCharsHelper.addDash();
                        
                        conversionToCharsHelper.addNumber2(tdw.getDay());
                        conversionToCharsHelper.addSpace();
                        
                        conversionToCharsHelper.addNumber2(tdw.getHour());
                        conversionToCharsHelper.addColon();
                        
                        conversionToCharsHelper.addNumber2(tdw.getMinute());
                        conversionToCharsHelper.addColon();
                        
                        conversionToCharsHelper.addNumber2(tdw.getSecond());
                        conversionToCharsHelper.addDot();
                        
                        // The fractional part is written as 9 digits from getPicos(), matching the
                        // FF9 element of the timestamp formats.
                        conversionToCharsHelper.addNumber(tdw.getPicos(), 9);
                        conversionToCharsHelper.addSpace();
                        
                        if(tdw.isBc()) {
                            conversionToCharsHelper.addBC();
                        }
                        else {
                            conversionToCharsHelper.addAD();
                        }

                        conversionToCharsHelper.getBytes(reusableDataRegion);
                        columnInBytes = new byte[reusableDataRegion.getLength()];
                        System.arraycopy(reusableDataRegion.getBytes(), reusableDataRegion.getOffset(), columnInBytes, 0, reusableDataRegion.getLength());
                        dataSize = columnInBytes.length;
                        break;
                    }

                    // Number types
                    //
                    case TsOraDatatypes.FLOAT:
                    case TsOraDatatypes.REAL:
                    case TsOraDatatypes.NUMBER_FLOAT:
                    {     
                        // These types already hold their value as text bytes, which are sent as
                        // they are.
                        columnInBytes = ((TextNumericDataWrapper)rdw).getTextNumber();
                        dataSize = columnInBytes.length;
                        break;
                    }

                    case TsOraDatatypes.NUMBER:
                    case TsOraDatatypes.SMALLINT:
                    case TsOraDatatypes.BIGINT:
                    {
                        // The decimal's toString text is encoded in ISO-8859-1, the defaultCharset
                        // whose id setupColumns gives the column.
                        String columnAsString = ((DecimalDataWrapper)rdw).getDecimal().toString();
                        columnInBytes = columnAsString.getBytes(defaultCharset.getCharset().name());
                        dataSize = columnInBytes.length;
                        break;
                    }
                    
                    case TsOraDatatypes.TIMESTAMP_TZ:
                    {                         
                        conversionToCharsHelper.clear();
                        
                        TimestampDataWrapper dw = (TimestampDataWrapper)rdw;
                    
                        conversionToCharsHelper.addNumber4(Math.abs(dw.getYear())); 
                        conversionToCharsHelper.addDash();
                        
                        conversionToCharsHelper.addNumber2(dw.getMonth());
                        conversionToCharsHelper.addDash();
                        
                        conversionToCharsHelper.addNumber2(dw.getDay());
                        conversionToCharsHelper.addSpace();
                        
                        conversionToCharsHelper.addNumber2(dw.getHour());
                        conversionToCharsHelper.addColon();
                        
                        conversionToCharsHelper.addNumber2(dw.getMinute());
                        conversionToCharsHelper.addColon();
                        
                        conversionToCharsHelper.addNumber2(dw.getSecond());
                        conversionToCharsHelper.addDot();
                        
                        conversionToCharsHelper.addNumber(dw.getPicos(), 9);
                        conversionToCharsHelper.addSpace();
                        
                        if(dw.isBc()) {
                            conversionToCharsHelper.addBC();
                        }
                        else {
                            conversionToCharsHelper.addAD();
                        }
                        
                        conversionToCharsHelper.addSpace();
                        
                        // A known region writes the zone ID, plus its short daylight name when DST
                        // applies, matching the TZR TZD ending of the format.
                        if (dw.isTimezoneRegionKnown()) {
                        	EncodingConverter encodingConverter = defaultCharset.getEncodingConverter();
                            TimeZone timeZone = dw.getTimezone();
                            conversionToCharsHelper.add(encodingConverter.convertToBytes(timeZone.getID()));
            
                            if (dw.isDst()) {
                                conversionToCharsHelper.addSpace();
                                conversionToCharsHelper.add(encodingConverter.convertToBytes(timeZone.getDisplayName(true, TimeZone.SHORT)));
                            }
                        }
                        else {
                            // Without a region the offset is written as sign, hours and minutes:
                            // -330 minutes gives "-05:30" (330 / 60 = 5, 330 % 60 = 30).
                            int offsetMinutes = dw.getOffset();
                            if (offsetMinutes < 0) {
                                conversionToCharsHelper.addMinus();
                            }
                            else {
                                conversionToCharsHelper.addPlus();
                            }
                            
                            offsetMinutes = Math.abs(offsetMinutes);
                            conversionToCharsHelper.addNumber2(offsetMinutes / 60);
                            conversionToCharsHelper.addColon();
                            conversionToCharsHelper.addNumber2(offsetMinutes % 60);
                        }                            

                        conversionToCharsHelper.getBytes(reusableDataRegion);
                        columnInBytes = new byte[reusableDataRegion.getLength()];
                        System.arraycopy(reusableDataRegion.getBytes(), reusableDataRegion.getOffset(), columnInBytes, 0, reusableDataRegion.getLength());
                        dataSize = columnInBytes.length;
                        break;
                    }

                    case TsOraDatatypes.RAW:
                    {
                        if (targetMappingContext.isMbcsAutomappingCharacterHandling(columnAssigned)) {
                            columnInBytes = ((StringDataWrapper)rdw).getBytes();
                        }
                        else {
                            columnInBytes = ((BinaryDataWrapper)rdw).getBytes();
                        }
                        dataSize = columnInBytes.length;
                        break;
                    }
                                        
                    case TsOraDatatypes.BINARY_FLOAT:
                    {
                        // The float is written into the 8-byte buffer at position 0 and its first
                        // 4 bytes are read back into floatByte.
                        binaryValBuffer.putFloat(0, ((FloatDataWrapper)rdw).getFloat());
                        binaryValBuffer.rewind();
                
                        binaryValBuffer.get(floatByte);
                        columnInBytes = floatByte;
                        dataSize = columnInBytes.length;
                                            
                        break;
                    }
                    
                    case TsOraDatatypes.BINARY_DOUBLE:                   
                    {
                        binaryValBuffer.putDouble(0, ((DoubleDataWrapper)rdw).getDouble());
                        binaryValBuffer.rewind();
                
                        binaryValBuffer.get(doubleByte);
                        columnInBytes = doubleByte;
                        dataSize = columnInBytes.length;                        
                        break;
                    }                    
        
                    // A datatype id with no case here stops the load with an AssertionError
                    // carrying the id.
                    default:
                        fatalErrorOccurred = true;
                        throw new AssertionError(dataTypeId);
                    }
        
                    // Stop when the value does not fit into the inline buffer
                    if((inlineBufferOffset + dataSize) > inlineBufferSize) {
                        // Stops at the first value that does not fit; earlier columns of this row
                        // stay in the buffer and the caller reformats the whole row after a flush.
                        returnValue = false;
                        break;
                    }

                    // Copies the value at the current inline offset, records its size and offset,
                    // marks it complete and moves the offset past it.
                    if (!skipColumn) {
                        directPathData.setData(inlineBufferOffset, columnInBytes, dataSize);
                        columnData.setDataSize(colIdx, dataSize);
                        columnData.setDataBufferOffset(colIdx, inlineBufferOffset);
                        columnData.setColumnFlag(colIdx, (byte) 0); 
                        inlineBufferOffset += dataSize;          
                    }
                }                    
            }

            // The LONG remap state is reset because the second pass walks the columns from the
            // start again.
            idxAdjustment = 0;
            colIdx = 0;
            
            // Fragmented lob columns are sent in chunks through the fragment buffer.
            if (returnValue && targetMappingContext.getTargetTable().getColumnSet().containsLobColumn()) {
            
                // Only non-null CLOB or BLOB values that are not inline are streamed; every other
                // column was fully handled in the first pass.
                for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
                    Column targetColumn = targetColumns.get(columnIndex);
                    ReusableDataWrapper rdw = pipelineContext.getDataWrappers(afterImage).get(columnIndex);
                    dmlOp.readReusableDataWrapper(columnIndex, afterImage, rdw);                
                        
                    TsDatatype dataType = targetColumn.getTsDatatype();
                    if (rdw.isNull()) {
                        continue;
                    }
                    
                    if (rdw instanceof ClobDataWrapper || rdw instanceof BlobDataWrapper) {
    					if (rdw instanceof ClobDataWrapper && ((ClobDataWrapper)rdw).isInline()) {
							continue;
						}

						if (rdw instanceof BlobDataWrapper && ((BlobDataWrapper)rdw).isInline()) {
							continue;
						}                    	
                    }
                    else {
                    	continue;
                    }
                    
                    // Uses the same LONG remap, so each chunk lands on the same index the first
                    // pass flagged.
                    if (dataType.getId() == TsOraDatatypes.LONG_RAW || 
                        dataType.getId() == TsOraDatatypes.LONG ) {
                        assert ( idxAdjustment == 0 ) ;
                        idxAdjustment = -1;
                        colIdx = columnCount - 1;
                    }
                    else {
                        colIdx = columnIndex + idxAdjustment;
                    }
                    
                    ColumnFragmentInputStream inputStream = null;
                    if (rdw instanceof ClobDataWrapper) {
                    	ClobData clobData = ((ClobDataWrapper)rdw).getClob();
                    	inputStream = (ColumnFragmentInputStream)clobData.getInputStream();
                    }
                    else { 
                    	BlobData blobData = ((BlobDataWrapper)rdw).getBlob();
                        inputStream = (ColumnFragmentInputStream)blobData.getInputStream();
                    }

                    // Rewinds the stream and limits reads to the total length, so the value is
                    // sent from its first byte.
                    inputStream.reset();
                    int lobSize = inputStream.getTotalLength();
                    inputStream.setReadLimit(lobSize);

                    // Counted as partial until all chunks are sent, so a flush inside
                    // applyFragment keeps the inline data and batch count of this row.
                    partialColumnsCount++;
                    
                    // set the flag here, so we know there is at least one offline fragment
                    hasOfflineFragments = true;

                    // Chunks are at most 30000 bytes; the size is set to 0 so the first chunk
                    // records its start offset.
                    int dataLength = Math.min(lobSize, 30000);
                    byte[] afterImageFragment = new byte[dataLength];
                    
                    int len = 0;
                    columnData.setDataSize(colIdx, len);
                    try {
                        // For a 70000-byte value the chunks are 30000, 30000 and then a new
                        // 10000-byte array for the rest.
                        while (len < lobSize) {        
                            if ((len + afterImageFragment.length) > lobSize) {   //handle remainder by creating a new fragment array.
                                int remainingBytes = lobSize - len;
                                afterImageFragment = new byte[remainingBytes]; 
                                len = lobSize;      
                            }
                            else {
                                len += afterImageFragment.length; 
                            }
                            inputStream.read(afterImageFragment);
                            applyFragment(colIdx, afterImageFragment);
                        }
                        
                        // After all chunks the column stops counting as partial, and an empty
                        // chunk sets its flag to 0.
                        partialColumnsCount--;
                        
                        // this will FORCE the end of a field being received
                        applyFragment(colIdx, new byte[0]);
                    }
                    catch(Exception e) {
                        throw new OracleFastLoadException(e);
                    }
                }
            } 
            
            return returnValue;
        }
        catch (UnsupportedEncodingException e) {
            fatalErrorOccurred = true;
            throw new OracleFastLoadException(new LocalizableString(
                            ResourceKey.OracleFastLoad_FormatDataFailure), e);
        }
        catch (IOException e) {
            fatalErrorOccurred = true;
            throw new OracleFastLoadException(e);
        }
    }

    
    /**
     * True while an offline LOB of the current row is still being sent; saveData and apply() use
     * it to keep row state.
     */
    private boolean hasPartialColumn() {
        return (partialColumnsCount > 0);
    }
    
    /**
     * Looks up the database default and national charsets by name, and fixes ISO-8859-1 as the
     * charset for generated text.
     */
    private void setupCharsets(String dbName) throws OracleCharsetException {
        characterCharset = CharsetRegistry.findCharsetCharacteristicsByName(MetadataManager.getMetadataManager()
                        .getDatabaseDefaultEncodingName(dbName));
        nationalCharacterCharset = CharsetRegistry.findCharsetCharacteristicsByName(MetadataManager
                        .getMetadataManager().getDatabaseDataNationalEncodingName(dbName));
        defaultCharset = CharsetRegistry.findCharsetCharacteristicsByName((CharsetRegistry.normalizeEncoding("ISO-8859-1")));
    }

    @Override
    public long getCommitsAttempted() {
        return -1;
    }
    
    /**
     * Returns true only when DBA_TABLES has a row for the owner and table with no IOT type and no
     * cluster; a missing or unreadable row gives false, and the statement and result set are
     * closed in finally.
     */
    private static boolean isDirectPathLoadAllowedForTableType(MetaDataSession session, String schemaName, String tableName) throws SQLException {
        boolean isDirectPathLoadAllowed = false;
        
        String sqlStmtString = "SELECT 1 FROM DBA_TABLES "
                        + "WHERE owner=? "
                        + "AND table_name=? "
                        + "AND iot_type IS NULL "
                        + "AND cluster_name IS NULL ";
                        
        Connection connection = session.getDbConnection();
        PreparedStatement selectStmt = connection.prepareStatement(sqlStmtString);
        ResultSet resultSet = null;
        
        try {
            selectStmt.setString(1, schemaName);
            selectStmt.setString(2, tableName);
            resultSet = selectStmt.executeQuery();
            // Any returned row is enough; its value is not read.
            if(resultSet.next()) {
                isDirectPathLoadAllowed = true;
            }
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(selectStmt);
        }
        
        return isDirectPathLoadAllowed;        
    }
}
