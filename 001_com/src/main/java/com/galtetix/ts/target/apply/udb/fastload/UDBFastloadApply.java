/*
 * Turns the rows of a DB2 table refresh into delimited text files and LOB side files, and feeds
 * them batch by batch to a separate fast-load component through the apply node's output queue. The
 * first apply call may drop the table's constraints and indexes, recording their DDL. It then
 * builds the column list and load modifiers and opens the first file group. Each row is encoded
 * into a direct buffer that is flushed into the group's file channels, and every aCommitAmount
 * rows the group is queued and a new one opened. endApply queues the last group and a stop marker;
 * cleanUp then deletes files and recreates the dropped indexes.
 */
package com.galtetix.ts.target.apply.udb.fastload;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.common.util.Utils;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.lob.BlobData;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.engine.component.AbstractPipelineController;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Assignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.db2udbscraper.Utility;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.NativeApply;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.RepairSqlUtils;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DateTimeConversionHelper;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class UDBFastloadApply extends NativeApply implements UtilConstants {

    /**
     * The file group that rows are currently written to. createFastloadDataFile replaces it after
     * each batch hand-off and closes the old group's channels first.
     */
    private LoadFilesGroup currentLoadFilesGroup;

    /**
     * Rows written into the current file group. It is reset to 0 at each hand-off, so a value of 0
     * at endApply means the open group holds no rows.
     */
    private int aReceiveNumber;

    /**
     * Rows per file group, taken from the engine's refresh operation threshold. The group is
     * queued once aReceiveNumber reaches this value.
     */
    private int aCommitAmount;

    private static final int MAX_LOB_LOCATION_SPECIFIER_OFFSET = 2147483647;

    /**
     * A streamed LOB whose total length is below this goes through lobBuffer and shares a LOB file
     * with other values. A streamed LOB at or above it is copied by writeBigLobs into a LOB file
     * of its own.
     */
    protected static final int MAX_INLINE_LOB_SIZE = TsProperties.getUserExitLobSize();

    /**
     * Shared by all instances. Used for the connections that dropIndexes and onAfterTableRefresh
     * open to the customer database.
     */
    private static CustomerDatabaseParams customerParams = MetadataManager.getMetadataManager()
            .getCustomerDatabaseParams();

    /**
     * Capacity in bytes of the data buffer and also of the LOB buffer, converted from the
     * configured size in KB.
     */
    private int totalBufferSize;

    /**
     * A buffer is written out once its position passes this value; the constructor shows how the
     * value is derived.
     */
    private int thresholdWriteBufferSize;

    /**
     * Direct buffer that holds the delimited text of rows not yet written to the current .del
     * file. It is allocated once and only cleared after each write, never reallocated.
     */
    private ByteBuffer buffer;

    /**
     * Allocated only when some mapped column has a LOB network type. Code that touches it is
     * guarded by fastLoadInfo.hasLobs or by a null check.
     */
    private ByteBuffer lobBuffer;

    /**
     * Byte position in the current LOB file where the next LOB value will start. Each LOB
     * reference written into a row carries this value, and it is reset to 0 whenever a new LOB
     * file is created.
     */
    private int lobBufferOffset;

    private static final String DATA_FILE_EXT = ".del";

    private static final String LOB_FILE_EXT = ".lob";

    private static final String DATA = "data";

    private static final String BACKUP_COPY = "BACKUP_COPY";

    /**
     * Returns a row for the table only while its catalog status is 'C', meaning check pending. The
     * two status columns are selected, but isTableCheckPending only tests whether a row exists.
     */
    private static final String SELECT_INTEGRITY_INFO = "select tabname, substr(const_checked,1,1) as fk_status,"
            + "substr(const_checked,2,1) as cc_status " + "from syscat.tables " + "where status='C' and "
            + "TABSCHEMA = ? and " + "TABNAME = ?";

    /**
     * setTableIntegrity combines this prefix, the escaped table name and one of the two options
     * below into a single statement.
     */
    private static final String SET_INTEGRITY_FOR = "set integrity for ";

    private static final String IMMEDIATE_CHECKED = " immediate checked ";

    private static final String IMMEDIATE_UNCHECKED = " all immediate unchecked ";

    /**
     * Stays true until the first apply call has dropped indexes and prepared the load. endApply
     * also reads it to learn that no row ever arrived.
     */
    private boolean isFirstApply = true;

    private int[] columnsV5DataTypes;

    /**
     * Delimited string, binary, date and time fields are wrapped in this byte, and any copy of the
     * byte inside a value is doubled.
     */
    private static final byte DOUBLE_QUOTE_BYTE = Utility.stringToBytes("\"")[0];

    private static final byte[] SLASH_BYTES = Utility.stringToBytes("/");

    private static final byte[] DOUBLE_QUOTE_DOUBLE_QUOTE_BYTES = Utility.stringToBytes("\"\"");

    private static final byte[] COMMA_BYTES = Utility.stringToBytes(",");

    private static final byte[] DOT_BYTES = Utility.stringToBytes(".");

    /**
     * Ends each row in the data file, using the platform line separator.
     */
    private static final byte[] NEW_LINE_BYTES = Utility.stringToBytes(System.getProperty("line.separator"));

    /**
     * Load settings for the fast loader, queued ahead of the first file group. It also holds the
     * data and backup paths and the committed row count that endApply returns.
     */
    private Db2FastLoadInfo fastLoadInfo = new Db2FastLoadInfo();

    /**
     * Builds the text form of dates, times and timestamps in the target database's default
     * charset. It is cleared before each value.
     */
    private DateTimeConversionHelper conversionToCharsHelper;

    private CharsetCharacteristics defaultCharset;

    /**
     * Reused output region for conversionToCharsHelper. Its bytes are copied out into a new array
     * before the next value reuses the region.
     */
    private ByteArrayRegion reusableDataRegion = new ByteArrayRegion();

    /**
     * Queue marker that endApply puts after the last file group to tell the fast loader to finish.
     * cleanUp's drain discards it, because it deletes files only for FILE_INFO entries.
     */
    public static class StopFastLoad implements FastLoadOperation {
        public FastLoadOperationType getFastLoadOperationType() {
            return FastLoadOperationType.STOP;
        }
    }

    /**
     * One batch of load input: a .del data file, the LOB files its rows refer to, and the channels
     * open while the batch is being written. delFile holds a full path, but LOB names are relative
     * to fastloadDataFilesPath, which deleteAllFiles prepends.
     */
    public static class LoadFilesGroup implements FastLoadOperation {

        private String fastloadDataFilesPath;

        private String delFile;

        private ArrayList<String> lobFiles = new ArrayList<String>();

        /**
         * Package-private channels. The enclosing class sets them while this group is current and
         * closes them before the group is queued.
         */
        FileChannel fastloadDataFileChannel;

        FileChannel fastloadLobFileChannel;

        LoadFilesGroup(String fastloadDataFilesPath, String delFile) {
            this.fastloadDataFilesPath = fastloadDataFilesPath;
            this.delFile = delFile;
        }

        public FileChannel getFastloadLobFileChannel() {
            return fastloadLobFileChannel;
        }

        public void setFastloadLobFileChannel(FileChannel fastloadLobFileChannel) {
            this.fastloadLobFileChannel = fastloadLobFileChannel;
        }

        /**
         * Either channel may be null; the LOB channel, for example, is never set for a table
         * without LOB columns.
         */
        public void closeFileChannels() throws IOException {
            if (fastloadDataFileChannel != null) {
                fastloadDataFileChannel.close();
            }
            if (fastloadLobFileChannel != null) {
                fastloadLobFileChannel.close();
            }
        }

        public FileChannel getFastloadDataFileChannel() {
            return fastloadDataFileChannel;
        }

        public void setFastloadDataFileChannel(FileChannel fastloadDataFileChannel) {
            this.fastloadDataFileChannel = fastloadDataFileChannel;
        }

        public String getDelFile() {
            return delFile;
        }

        public ArrayList<String> getLobFiles() {
            return lobFiles;
        }

        /**
         * Inserts at index 0, so the newest LOB file always comes first. writeLls relies on get(0)
         * naming the LOB file currently being written.
         */
        public void addLobFile(String lobFile) {
            lobFiles.add(0, lobFile);
        }

        /**
         * Deletes the data file and every LOB file recorded for the group. FileAction handles each
         * deletion, and the group's channels are not closed here.
         */
        public void deleteAllFiles() {
            File deleteFile = new File(delFile);
            FileAction action = new FileAction(deleteFile);
            action.delete();
            if (!lobFiles.isEmpty()) {
                for (String lobFileName : lobFiles) {
                    File lobFile = new File(fastloadDataFilesPath + lobFileName);
                    new FileAction(lobFile).delete();
                }
            }
        }

        @Override
        public FastLoadOperationType getFastLoadOperationType() {
            return FastLoadOperationType.FILE_INFO;
        }
    }

    /**
     * This is the constructor of the UDBFastloadApply class.
     * 
     * @param mappingContext
     *            mapping context
     * @param aTargetEngine
     *            the target engine
     * @param logRetain
     *            Is log retain enabled?
     * @param aJDBCDrvVer
     *            JDBC driver version
     * @param node
     *            target apply node
     */
    public UDBFastloadApply(TargetMappingContext mappingContext, TargetPublisherProxy aTargetEngine, boolean logRetain,
            int aJDBCDrvVer, TargetApplyNode node) {
        super(node, mappingContext);
        fastLoadInfo.isLogRetain = logRetain;
        // The configured fast-load directory. A missing trailing separator is added so file names
        // can be appended directly; for example, "/load" becomes "/load/" where the separator is
        // "/".
        fastLoadInfo.fastloadDataFilesPath = TsProperties.getFastLoadPath();
        if (!fastLoadInfo.fastloadDataFilesPath.endsWith(File.separator)) {
            fastLoadInfo.fastloadDataFilesPath = new StringBuilder().append(fastLoadInfo.fastloadDataFilesPath)
                    .append(File.separator).toString();
        }

        aCommitAmount = aTargetEngine.fastloadRefreshOperationThreshold;

        this.totalBufferSize = TsProperties.getBcpBufferSizeInKb() * 1024;
        // The threshold leaves the configured boundary free at the end of the buffer but is never
        // below half the buffer. Example: a 1024 KB buffer with a 64 KB boundary gives 1048576 -
        // 65536 = 983040 bytes. A 600 KB boundary would give 434176, which is raised to 524288.
        this.thresholdWriteBufferSize = totalBufferSize - TsProperties.getBcpBufferBoundaryInKb() * 1024;
        if (this.thresholdWriteBufferSize < totalBufferSize / 2) {
            thresholdWriteBufferSize = totalBufferSize / 2;
        }
        this.buffer = ByteBuffer.allocateDirect(totalBufferSize);
        this.buffer.order(ByteOrder.nativeOrder());

        // The charset of the target database's default encoding scheme. Every date, time and
        // timestamp value is rendered in it.
        defaultCharset = CharsetRegistry.findCharsetCharacteristicsByName(mappingContext
                .getTargetDbDefaultEncodingScheme().getEncodingName());
        conversionToCharsHelper = new DateTimeConversionHelper(defaultCharset);
    }

    /**
     * Backup directory for this load: getBackupPath() followed by the generated name and a
     * separator. The path is stored for cleanUp, which removes the directory when backup copies
     * are not kept.
     */
    private void createFastloadBackupDirStructure(String name) {
        StringBuilder path = new StringBuilder(getBackupPath());
        fastLoadInfo.fastloadBackupPath = path.append(name).append(File.separator).toString();
        new FileAction(new File(fastLoadInfo.fastloadBackupPath)).mkdir();
    }

    /**
     * Returns the configured backup path followed by BACKUP_COPY and a separator, and creates that
     * directory if it does not exist yet. Example: a backup path "/bk" gives "/bk/BACKUP_COPY/"
     * where the separator is "/".
     */
    public static String getBackupPath() {
        String backupPath = TsProperties.getBackupPath();
        StringBuilder path = new StringBuilder(backupPath);
        if (!backupPath.endsWith(File.separator)) {
            path.append(File.separator);
        }
        String backupCopyPath = path.append(UDBFastloadApply.BACKUP_COPY).append(File.separator).toString();
        File backPathFile = new File(backupCopyPath);
        if (!backPathFile.exists()) {
            new FileAction(new File(backupCopyPath)).mkdir();
        }
        return backupCopyPath;
    }

    /**
     * Starts a new file group. The data file is named fast-load path + "data" + name + ".del", and
     * the previous group's channels are closed first. For tables with LOB columns, the group's
     * first LOB file is opened as well.
     */
    private void createFastloadDataFile(String name) throws NativeApplyException {
        String fastloadDataFileName = new StringBuilder(fastLoadInfo.fastloadDataFilesPath).append(DATA).append(name)
                .append(DATA_FILE_EXT).toString();

        // Create the FileOutputStream and related objects for the row batch.
        FileChannel fastloadDataFileChannel;
        try {
            if (currentLoadFilesGroup != null) {// other than the first file group
                currentLoadFilesGroup.closeFileChannels();
            }

            // Opening a FileOutputStream on the name creates the file, or empties an existing file
            // of the same name.
            fastloadDataFileChannel = new FileOutputStream(new File(fastloadDataFileName)).getChannel();
        } catch (IOException e) {
            throw new NativeApplyException(e);
        }

        currentLoadFilesGroup = new LoadFilesGroup(fastLoadInfo.fastloadDataFilesPath, fastloadDataFileName);
        currentLoadFilesGroup.setFastloadDataFileChannel(fastloadDataFileChannel);

        // hasLobs must already be set here; prepareFastloadParameters makes sure of that by
        // scanning the columns before it calls this method.
        if (fastLoadInfo.hasLobs) { // table has either blob, clob or xml
            createFastloadLobFile(name);
        }
    }

    /**
     * Resets the row counter, records the target names and creates the backup directory. It then
     * scans the target columns to fill fastLoadInfo with the LOB flag, the load modifiers and the
     * INSERT text that lists the columns. Finally it opens the first file group, starts the
     * fast-load component and queues fastLoadInfo, so the loader receives the settings before any
     * file group.
     */
    public void prepareFastloadParameters(TargetMappingContext context) throws NativeApplyException {
        aReceiveNumber = 0;
        this.fastLoadInfo.targetTableFullName = context.getTargetTableFullName();
        // schema and tableName are inherited fields. createIndexFromPB uses them later to find the
        // recorded index SQL for this table.
        schema = fastLoadInfo.targetTableFullName.getSchemaName();
        tableName = fastLoadInfo.targetTableFullName.getTableName();
        String partOfName = generatePartOfDataFileName(this.fastLoadInfo.targetTableFullName);

        createFastloadBackupDirStructure(partOfName);

        StringBuilder strBuf = new StringBuilder();
        // Builds "<table>(col1,col2,...)" for the load's INSERT clause. Columns follow target
        // column order, which is also the order in which addRowToFastloadDataFile writes the
        // fields of each row.
        strBuf.append(this.fastLoadInfo.targetTableFullName).append('(');

        List<Column> columnsInfo = context.getTargetColumns();
        int numOfColumns = columnsInfo.size();
        columnsV5DataTypes = new int[numOfColumns];
        final boolean isSourceHistoryAndBaseTable = isSourceHistoryAndBaseTable(context);
        for (int i = 0; i < numOfColumns; i++) {
            if (i != 0) {
                strBuf.append(',');
            }

            Column column = columnsInfo.get(i);
            String columnName = column.getColumnName();

            int networkDataType = column.getNetworkDataType();
            columnsV5DataTypes[i] = networkDataType;

            // these network types are written to separate LOB files
            switch (networkDataType) {
            // One column with any of these types makes the whole table use LOB files and a LOB
            // buffer.
            case NetworkDatatype.ALTCLOB:
            case NetworkDatatype.BLOB:
            case NetworkDatatype.CLOB:
                fastLoadInfo.hasLobs = true;
                break;
            }
            ColumnAssigned columnAssigned = context.getColumnsAssigned().get(i);
            EnumSet<?> flags = column.getFlags();

            // A single implicitly hidden column is enough to make the INSERT list no columns at
            // all, as set after the loop.
            if (flags.contains(Db2ColumnFlags.IMPLICITLY_HIDDEN)) {
                fastLoadInfo.setIncludeImplicitlyHiddenIncludeModifier(true);
            }
            // For SOURCE_HIST base tables, each column adds at most one modifier: the first branch
            // that matches wins. Example: an identity column that is also read-only sets only the
            // identity override, never the use-defaults modifier.
            if (isSourceHistoryAndBaseTable) { // History target table (SOURCE_HIST)
                if (flags.contains(Db2ColumnFlags.ROW_BEGIN) || flags.contains(Db2ColumnFlags.ROW_END)) {
                    fastLoadInfo.setIncludePeriodoverrideoverrideModifier(true);
                } else if (flags.contains(Db2ColumnFlags.TRANSACTIONID_COLUMN)) {
                    fastLoadInfo.setIncludeTransactionidModifier(true);
                } else if (TsUdbDatatypes.isIdentity(column)) {
                    fastLoadInfo.setIncludeIdentityOverride(true);
                } else if (column.isComputed()) {
                    fastLoadInfo.setIncludeGeneratedOverride(true);
                } else if (column.isReadOnly() || columnAssigned.isMappedToDefault()) {
                    fastLoadInfo.setIncludeUseDefaultsModifier(true);
                }
            } else {
                // For every other table, only read-only or default-mapped columns add a modifier;
                // these are the columns for which rows may hold empty fields.
                if (column.isReadOnly() || columnAssigned.isMappedToDefault()) {
                    fastLoadInfo.setIncludeUseDefaultsModifier(true);
                }
            }
            strBuf.append(DbUtils.escape(columnName)); // Handle special chars in column names.
        }

        strBuf.append(')');

        // Must follow the column scan, because createFastloadDataFile reads fastLoadInfo.hasLobs
        // to decide whether to open a LOB file.
        createFastloadDataFile(partOfName);

        if (fastLoadInfo.hasLobs) {
            // The LOB buffer gets the same capacity as the data buffer, so the same flush
            // threshold suits both.
            lobBuffer = ByteBuffer.allocateDirect(totalBufferSize);
            lobBuffer.order(ByteOrder.nativeOrder());
        }

        if (fastLoadInfo.isIncludeImplicitlyHiddenIncludeModifier()) {
            fastLoadInfo.insertStringForLoad = "INSERT INTO " + fastLoadInfo.targetTableFullName;
        } else {
            fastLoadInfo.insertStringForLoad = "INSERT INTO " + strBuf.toString();
        }

        final TargetPipelineController controller = (TargetPipelineController) node.getController();
        // Checked exceptions from starting the loader are traced and wrapped, so callers see only
        // NativeApplyException.
        try {
            controller.startFastLoad();
        } catch (CdcException e) {
            Trace.traceAlways(e);
            throw new NativeApplyException(e);
        } catch (SQLException e) {
            Trace.traceAlways(e);
            throw new NativeApplyException(e);
        }

        // The settings object is the first entry the fast loader takes from the queue.
        node.getOutputQueue().putEntry(fastLoadInfo);
    }

    /**
     * @param context
     *            target mapping context
     * @return <code>true</code> if the subscription is a SOURCE_HIST subscription and the target is a base table
     */
    private boolean isSourceHistoryAndBaseTable(TargetMappingContext context) {
        return (context.getTargetPublisherProxy().getSubscriptionInfo().getTemporalType() == TsSources.Temporaltype.SOURCE_HIST)
                && (context.getTargetTable().getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE);
    }

    /**
     * Builds a file-name part from the schema, the table name and the current time in
     * milliseconds. Every character that is not a letter, digit or underscore becomes X. Example:
     * schema "S$1", table "MY TAB" and time 123 give "SX1MYXTAB123".
     */
    public static String generatePartOfDataFileName(DbTableName tableFullName) {
        final String tableSchema = tableFullName.getSchemaName();
        final String tableName = tableFullName.getTableName();
        return (tableSchema + tableName + System.currentTimeMillis()).replaceAll("\\W", "X");
    }

    @Override
    public void apply(MetaDataSession databaseSession, MetadataModel metadataModel, TargetDmlOpIf dmlOp,
            ImageType imageTypeBefore, ImageType imageTypeAfter) throws ApplyException, EnvironmentUserException {
        // The first call for a table does the one-time setup: indexes are dropped before the first
        // file group is opened and the loader is started. isFirstApply is cleared only after both
        // steps return normally.
        assert null != dmlOp;
        if (isFirstApply) {
            try {
                dropIndexes(databaseSession, dmlOp.getTargetMappingContext());
            } catch (SQLException e) {
                throw new NativeApplyException(e);
            }
            prepareFastloadParameters(dmlOp.getTargetMappingContext());
            isFirstApply = false;
        }
        addRowToFastloadDataFile(databaseSession, dmlOp, imageTypeAfter);
    }

    /**
     * Reads a foreign key of the table from SYSCAT.TABCONST and builds an ALTER TABLE ... ADD
     * CONSTRAINT ... FOREIGN KEY ... REFERENCES statement into createStmts. When createDropStmt is
     * true, it also adds the matching DROP CONSTRAINT to dropStmts. It returns true when a
     * foreign-key row was found.
     */
    private boolean createDdlForForeignKey(Connection conn, String schema, String table,
            ArrayList<String> createStmts, ArrayList<String> dropStmts, boolean createDropStmt) throws SQLException {
        boolean constraintsFound = false;
        PreparedStatement stmt1 = null;
        PreparedStatement stmt2 = null;
        PreparedStatement stmt3 = null;
        PreparedStatement stmt4 = null;

        ResultSet rs1 = null;
        ResultSet rs2 = null;
        ResultSet rs3 = null;
        ResultSet rs4 = null;

        String queryConstraint = new StringBuilder()
                .append("SELECT constname, type, enforced, enablequeryopt FROM SYSCAT.TABCONST WHERE tabname=?")
                .append(" AND tabschema=?").append(" AND type IN ('F')").toString();

        try {
            stmt1 = conn.prepareStatement(queryConstraint);
            stmt1.setString(1, table);
            stmt1.setString(2, schema);
            rs1 = stmt1.executeQuery();
            if (rs1.next()) {
                constraintsFound = true;

                String constName = rs1.getString(1);
                String enforced = rs1.getString(3);
                boolean enableQueryOpt = rs1.getBoolean(4);

                String ddlSql = "ALTER TABLE" + " " + "\"" + schema + "\"." + "\"" + table + "\"" + " ADD CONSTRAINT"
                        + " " + "\"" + constName + "\"";

                ddlSql = ddlSql + " FOREIGN KEY (";

                String queryKeyCol = new StringBuilder()
                        .append("SELECT colname, colseq FROM SYSCAT.KEYCOLUSE WHERE constname=?")
                        .append(" AND tabschema=?").append(" AND tabname=?").append(" ORDER BY colseq").toString();

                stmt2 = conn.prepareStatement(queryKeyCol);
                stmt2.setString(1, constName);
                stmt2.setString(2, schema);
                stmt2.setString(3, table);
                rs2 = stmt2.executeQuery();
                // Key columns arrive ordered by colseq, and a separator goes before every column
                // after the first. Example: columns A (seq 1) and B (seq 2) give ("A", "B").
                while (rs2.next()) {
                    int colseq = rs2.getInt(2);
                    if (colseq > 1) {
                        ddlSql = ddlSql + ", ";
                    }
                    String colName = rs2.getString(1);
                    ddlSql = ddlSql + "\"" + colName + "\"";
                } // while

                ddlSql = ddlSql + ") REFERENCES ";

                String queryForeignKey = new StringBuilder()
                        .append("SELECT refkeyname,  reftabname, reftabschema, deleterule, updaterule FROM SYSCAT.REFERENCES WHERE constname=?")
                        .append(" AND tabschema=?").append(" AND tabname=?").toString();

                stmt3 = conn.prepareStatement(queryForeignKey);
                stmt3.setString(1, constName);
                stmt3.setString(2, schema);
                stmt3.setString(3, table);
                rs3 = stmt3.executeQuery();
                // The referenced table's key columns are read from SYSCAT.KEYCOLUSE under the
                // referenced key's name, schema and table. They form the column list that follows
                // REFERENCES.
                while (rs3.next()) {
                    String refTabName = rs3.getString(2);
                    String refTabSchema = rs3.getString(3);
                    char deleteRule = (rs3.getString(4)).charAt(0);
                    char updateRule = (rs3.getString(5)).charAt(0);

                    ddlSql = ddlSql + "\"" + refTabSchema + "\".\"" + refTabName + "\" (";

                    String refKeyName = rs3.getString(1);
                    queryKeyCol = new StringBuilder()
                            .append("SELECT colname, colseq FROM SYSCAT.KEYCOLUSE WHERE constname=?")
                            .append(" AND tabschema=?").append(" AND tabname=?").append(" ORDER BY colseq")
                            .toString();
                    stmt4 = conn.prepareStatement(queryKeyCol);
                    stmt4.setString(1, refKeyName);
                    stmt4.setString(2, refTabSchema);
                    stmt4.setString(3, refTabName);
                    rs4 = stmt4.executeQuery();

                    while (rs4.next()) {
                        int colseq = rs4.getInt(2);
                        if (colseq > 1) {
                            ddlSql = ddlSql + ", ";
                        }
                        String colName = rs4.getString(1);
                        ddlSql = ddlSql + "\"" + colName + "\"";
                    } // while

                    ddlSql = ddlSql + ")";

                    ddlSql = ddlSql + " ON DELETE ";
                    // Catalog delete-rule codes map as follows: A to NO ACTION, C to CASCADE, N to
                    // SET NULL and R to RESTRICT.
                    switch (deleteRule) {
                    case 'A':
                        ddlSql = ddlSql + "NO ACTION";
                        break;

                    case 'C':
                        ddlSql = ddlSql + "CASCADE";
                        break;

                    case 'N':
                        ddlSql = ddlSql + "SET NULL";
                        break;

                    case 'R':
                        ddlSql = ddlSql + "RESTRICT";
                        break;
                    }

                    ddlSql = ddlSql + " ON UPDATE ";
                    // For update rules, only the codes A (NO ACTION) and R (RESTRICT) are mapped.
                    switch (updateRule) {
                    case 'A':
                        ddlSql = ddlSql + "NO ACTION";
                        break;

                    case 'R':
                        ddlSql = ddlSql + "RESTRICT";
                        break;
                    }
                } // while

                // The enforcement and query-optimization settings are copied from the catalog row,
                // so the recreated constraint carries the same settings as the dropped one.
                if (enforced.equals("Y")) {
                    ddlSql = ddlSql + " ENFORCED ";
                } else {
                    ddlSql = ddlSql + " NOT ENFORCED ";
                }

                if (enableQueryOpt) {
                    ddlSql = ddlSql + " ENABLE ";
                } else {
                    ddlSql = ddlSql + " DISABLE ";
                }
                ddlSql = ddlSql + " QUERY OPTIMIZATION";

                // createDdlForPrimaryUniqueKey passes false when it collects foreign keys of
                // tables that reference the key, so only their create statement is kept.
                if (createDropStmt) {
                    String dropStmt = "ALTER TABLE" + " " + "\"" + schema + "\"." + "\"" + table + "\""
                            + " DROP CONSTRAINT" + " " + "\"" + constName + "\"";

                    dropStmts.add(dropStmt);
                }
                createStmts.add(ddlSql);
            }
        } finally {
            // Closed in reverse order of opening. The connection is then committed to end the
            // catalog reads, even when a query has failed.
            DbUtils.closeResultSet(rs4);
            DbUtils.closeResultSet(rs3);
            DbUtils.closeResultSet(rs2);
            DbUtils.closeResultSet(rs1);
            DbUtils.closeStatement(stmt4);
            DbUtils.closeStatement(stmt3);
            DbUtils.closeStatement(stmt2);
            DbUtils.closeStatement(stmt1);
            DbUtils.commitConnection(conn);
        }
        return constraintsFound;
    }

    /**
     * Reads a unique or primary key of the table and records its create and drop statements. It
     * then adds create statements, but no drop statements, for the foreign keys of every table
     * that references this one. The key's create statement comes first, so on recreation the key
     * exists before the constraints that point at it.
     */
    private boolean createDdlForPrimaryUniqueKey(Connection conn, String schema, String table,
            ArrayList<String> createStmts, ArrayList<String> dropStmts) throws SQLException {
        boolean constraintsFound = false;
        String queryConstraint = new StringBuilder()
                .append("SELECT constname, type, enforced, enablequeryopt FROM SYSCAT.TABCONST WHERE tabname=?")
                .append(" AND tabschema=?").append(" AND type IN ('U', 'P')").toString();
        PreparedStatement stmt1 = null;
        PreparedStatement stmt2 = null;
        PreparedStatement stmt3 = null;

        ResultSet rs1 = null;
        ResultSet rs2 = null;
        ResultSet rs3 = null;

        try {
            stmt1 = conn.prepareStatement(queryConstraint);
            stmt1.setString(1, table);
            stmt1.setString(2, schema);
            rs1 = stmt1.executeQuery();
            if (rs1.next()) {
                constraintsFound = true;

                String constName = rs1.getString(1);
                String type = rs1.getString(2);

                String ddlSql = "ALTER TABLE" + " " + "\"" + schema + "\"." + "\"" + table + "\"" + " ADD CONSTRAINT"
                        + " " + "\"" + constName + "\"";

                // determine the type of the constraint
                if (type.equals("U")) {
                    ddlSql = ddlSql + " UNIQUE (";
                } else if (type.equals("P")) {
                    ddlSql = ddlSql + " PRIMARY KEY (";
                }

                String queryKeyCol = new StringBuilder()
                        .append("SELECT colname, colseq FROM SYSCAT.KEYCOLUSE WHERE constname=?")
                        .append(" AND tabschema=?").append(" AND tabname=?").append(" ORDER BY colseq").toString();

                stmt2 = conn.prepareStatement(queryKeyCol);
                stmt2.setString(1, constName);
                stmt2.setString(2, schema);
                stmt2.setString(3, table);
                rs2 = stmt2.executeQuery();
                while (rs2.next()) {
                    int colseq = rs2.getInt(2);
                    if (colseq > 1) {
                        ddlSql = ddlSql + ", ";
                    }
                    String colName = rs2.getString(1);
                    ddlSql = ddlSql + "\"" + colName + "\"";
                } // while

                ddlSql = ddlSql + ")";

                String dropStmt = "ALTER TABLE" + " " + "\"" + schema + "\"." + "\"" + table + "\"" + " DROP CONSTRAINT"
                        + " " + "\"" + constName + "\"";

                createStmts.add(ddlSql);
                dropStmts.add(dropStmt);

                String queryReference = new StringBuilder()
                        .append("SELECT tabschema, tabname FROM SYSCAT.REFERENCES WHERE reftabschema=?")
                        .append(" AND reftabname=?").toString();
                stmt3 = conn.prepareStatement(queryReference);
                stmt3.setString(1, schema);
                stmt3.setString(2, table);
                rs3 = stmt3.executeQuery();
                // Each referencing table contributes its foreign-key DDL with createDropStmt
                // false. Only the create statement is appended after the key's.
                while (rs3.next()) {
                    String tabSchema = rs3.getString(1);
                    String tabName = rs3.getString(2);
                    createDdlForForeignKey(conn, tabSchema, tabName, createStmts, dropStmts, false);
                } // while
            }
        } finally {
            DbUtils.closeResultSet(rs3);
            DbUtils.closeResultSet(rs2);
            DbUtils.closeResultSet(rs1);
            DbUtils.closeStatement(stmt3);
            DbUtils.closeStatement(stmt2);
            DbUtils.closeStatement(stmt1);
            DbUtils.commitConnection(conn);
        }
        return constraintsFound;
    }

    /**
     * Uses the non-short-circuit | so the unique/primary key lookup still runs when a foreign key
     * was found. Foreign-key statements therefore come first in both lists.
     */
    private boolean createDdlForContraints(Connection conn, String schema, String table,
            ArrayList<String> createStmts, ArrayList<String> dropStmts) throws SQLException {
        boolean constraintsFound = false;

        constraintsFound = createDdlForForeignKey(conn, schema, table, createStmts, dropStmts, true)
                | createDdlForPrimaryUniqueKey(conn, schema, table, createStmts, dropStmts);

        return constraintsFound;
    }

    /**
     * Collects create and drop statements for the table's clustered and regular indexes. Indexes
     * named like a unique or primary key constraint are left out, because
     * createDdlForPrimaryUniqueKey covers them. The compression column is selected only when
     * TsUdbEnvironment.isDb2Udb97AndUp() holds.
     */
    private boolean createDdlForIndexes(Connection conn, String tabSchema, String table,
            ArrayList<String> createStmts, ArrayList<String> dropStmts) throws SQLException {
        boolean indexFound = false;
        int clusterPos = -1;

        String queryIndex;

        if (TsUdbEnvironment.isDb2Udb97AndUp()) {
            queryIndex = "SELECT indname, indschema, uniquerule, indextype, reverse_scans, compression FROM SYSCAT.INDEXES";
        } else {
            queryIndex = "SELECT indname, indschema, uniquerule, indextype, reverse_scans FROM SYSCAT.INDEXES";
        }

        queryIndex = new StringBuilder().append(queryIndex).append(" WHERE tabname=?")
                .append(" AND tabschema=?").append(" AND indextype in ('CLUS', 'REG')")
                .append(" AND indname NOT IN (").append("SELECT constname FROM SYSCAT.TABCONST WHERE tabname=?")
                .append(" AND tabschema=?").append(" AND type IN ('U', 'P')").append(")").toString();

        PreparedStatement stmt1 = conn.prepareStatement(queryIndex);
        ResultSet rs = null;
        try {
            stmt1.setString(1, table);
            stmt1.setString(2, tabSchema);
            stmt1.setString(3, table);
            stmt1.setString(4, tabSchema);
            rs = stmt1.executeQuery();
            int counter = 0;
            while (rs.next()) {
                indexFound = true;
                boolean includeFlag = false;

                // Construct string
                String ddlSql = "CREATE ";
                String indexName = rs.getString(1).trim();
                String indexSchema = rs.getString(2).trim();
                String uniqueRule = rs.getString(3);

                // create drop stmt
                String dropSql = new StringBuilder().append("DROP INDEX \"").append(indexSchema).append("\".")
                        .append("\"").append(indexName).append("\"").toString();

                // Unique rules P and U both produce a UNIQUE index.
                if (uniqueRule.equals("P") || uniqueRule.equals("U")) {
                    ddlSql = ddlSql + "UNIQUE ";
                }

                ddlSql = ddlSql + "INDEX \"" + indexSchema + "\".\"" + indexName + "\" ON \"" + tabSchema + "\".\""
                        + table + "\" (";

                // Do for each indcolumn
                queryIndex = new StringBuilder().append("SELECT colname, colseq, colorder FROM SYSCAT.INDEXCOLUSE")
                        .append(" WHERE indschema=?").append(" AND indname=?")
                        .append(" ORDER BY colseq").toString();

                PreparedStatement stmt2 = null;
                ResultSet rs2 = null;

                try {
                    stmt2 = conn.prepareStatement(queryIndex);
                    stmt2.setString(1, indexSchema);
                    stmt2.setString(2, indexName);
                    rs2 = stmt2.executeQuery();

                    while (rs2.next()) {
                        int colSeq = rs2.getInt(2);
                        String colOrder = rs2.getString(3);

                        if (colSeq > 1 && (includeFlag == true || colOrder.equals("I") == false)) {
                            ddlSql = ddlSql + ", ";
                        } else if (includeFlag == false && colOrder.equals("I")) {
                            ddlSql = ddlSql + ") INCLUDE (";
                        }

                        String colName = rs2.getString(1);
                        ddlSql = ddlSql + "\"" + colName + "\"";

                        // handle descending order ? ascending order ?
                        if (colOrder.equals("A")) {
                            ddlSql = ddlSql + " ASC";
                        }

                        else if (colOrder.equals("D")) {
                            ddlSql = ddlSql + " DESC";
                        }

                        if (colOrder.equals("I")) {
                            includeFlag = true;
                        }
                    } // while
                } finally {
                    DbUtils.closeResultSet(rs2);
                    DbUtils.closeStatement(stmt2);
                }

                ddlSql = ddlSql + ')';

                // cluster ?
                String indexType = rs.getString(4).trim();
                // clusterPos records where this index's statements sit in both lists, for the
                // reordering after the loop.
                if (indexType.equals("CLUS")) {
                    ddlSql = ddlSql + " CLUSTER";
                    clusterPos = counter;
                }

                // reverse scans ?
                String reverseScans = rs.getString(5).trim();
                if (reverseScans.equals("Y")) {
                    ddlSql = ddlSql + " ALLOW REVERSE SCANS";
                } else {
                    ddlSql = ddlSql + " DISALLOW REVERSE SCANS";
                }

                if (TsUdbEnvironment.isDb2Udb97AndUp()) {
                    // compression
                    String compression = rs.getString("COMPRESSION").trim();
                    if (compression.equals("Y")) {
                        ddlSql = ddlSql + " COMPRESS YES";
                    } else {
                        ddlSql = ddlSql + " COMPRESS NO";
                    }
                }

                dropStmts.add(dropSql);
                createStmts.add(ddlSql);
                counter++;
            } // while
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt1);
            DbUtils.commitConnection(conn);
        }
        // create the cluster index first and drop it last
        if (clusterPos != -1) {
            String tempString = createStmts.remove(clusterPos);
            createStmts.add(0, tempString);
            tempString = dropStmts.remove(clusterPos);
            dropStmts.add(tempString);
        }

        return indexFound;
    }

    /**
     * Gathers constraint DDL and then index DDL for the target table, dropping each set through
     * dropOrDisableIndex in its own round. If anything was found and every round succeeded, it
     * commits and records the create statements, constraints first, through
     * writeCreateIndexStmtsToPB. It returns false when nothing was found or a round reported
     * failure.
     */
    private boolean createIndexFile(MetaDataSession databaseSession, TargetMappingContext context) throws SQLException,
            NativeApplyException {

        schema = context.getTargetTableFullName().getSchemaName();
        tableName = context.getTargetTableFullName().getTableName();

        ArrayList<String> createConstraintStmts = new ArrayList<String>();
        ArrayList<String> createIndexStmts = new ArrayList<String>();
        ArrayList<String> dropStmts = new ArrayList<String>();

        Connection conn = databaseSession.getDbConnection();

        // Process constraints
        boolean constraintFound = createDdlForContraints(conn, schema, tableName, createConstraintStmts, dropStmts);
        boolean dropSuccessful;

        if (constraintFound) {
            // drop constraints
            dropSuccessful = dropOrDisableIndex(databaseSession, createConstraintStmts, dropStmts);

            if (!dropSuccessful) {
                return dropSuccessful;
            }
            // Clearing leaves dropStmts empty for createDdlForIndexes, whose clustered-index
            // reordering uses positions that assume an empty list.
            dropStmts.clear();
        }

        // Process indexes
        boolean indexFound = createDdlForIndexes(conn, schema, tableName, createIndexStmts, dropStmts);

        if (indexFound) {
            dropSuccessful = dropOrDisableIndex(databaseSession, createIndexStmts, dropStmts);

            if (!dropSuccessful) {
                return dropSuccessful;
            }
        }

        if (!constraintFound && !indexFound) {
            return false;
        }

        // The recorded create statements are what createIndexFromPB runs after the load.
        databaseSession.commit();
        // record create index statements
        createConstraintStmts.addAll(createIndexStmts);
        writeCreateIndexStmtsToPB(databaseSession, createConstraintStmts);
        return indexFound | constraintFound;
    }

    /**
     * Returns false without touching the database when the drop-index property is off or any
     * precondition below fails. Otherwise it opens and later closes a separate customer database
     * connection and returns createIndexFile's result; the DDL work itself runs on the session's
     * connection.
     */
    private boolean dropIndexes(MetaDataSession databaseSession, TargetMappingContext context) throws SQLException,
            EnvironmentUserException, NativeApplyException {

        // drop indexes and create index file
        if (!TsProperties.getFastLoadDropIndex()) {
            return false;
        }

        // only drop indexes if this is a full refresh
        if (context.getClearAction() == 'N') {
            return false;
        }

        // only drop indexes if rowid not assigned
        Assignment tableAssign = context.getTableAssignment();
        String rowId = (tableAssign != null) ? tableAssign.getRowID() : null;
        // An empty row ID string counts as not assigned.
        if (rowId != null && rowId.length() > 0) {
            return false;
        }

        // Tables with an assigned member keep their indexes as well.
        if (context.isMemberAssigned()) {
            return false;
        }

        Connection conn = null;
        try {
            conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerParams, "BcpFindIndexes");

            return createIndexFile(databaseSession, context);

        } finally {
            try {
                conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a value as a quoted delimited field and doubles every byte equal to the quote byte.
     * Example: the bytes of ab"c become "ab""c".
     */
    private void writeBytesToBuffer(ByteBuffer writeBuffer, byte[] bytesToWrite) {
        writeBuffer.put(DOUBLE_QUOTE_BYTE);
        for (int rawIndex = 0; rawIndex < bytesToWrite.length; rawIndex++) { // replacing doublequotes
            // with 2 double quotes
            byte rawByte = bytesToWrite[rawIndex];
            if (rawByte == DOUBLE_QUOTE_BYTE) {
                writeBuffer.put(UDBFastloadApply.DOUBLE_QUOTE_DOUBLE_QUOTE_BYTES);
            } else {
                writeBuffer.put(rawByte);
            }
        }
        writeBuffer.put(DOUBLE_QUOTE_BYTE);
    }

    /**
     * Writes into the data buffer the quoted reference "<lob file>.<offset>.<length>/" for a value
     * in the current LOB file, then advances lobBufferOffset. Example: for file dataX.del.0.lob, a
     * 10-byte value at offset 0 gives "dataX.del.0.lob.0.10/", and a following 5-byte value gives
     * "dataX.del.0.lob.10.5/".
     */
    private void writeLls(ByteBuffer buffer, int length) {
        buffer.put(DOUBLE_QUOTE_BYTE);
        buffer.put(Utility.stringToBytes(currentLoadFilesGroup.getLobFiles().get(0)));
        buffer.put(DOT_BYTES);
        buffer.put(Utility.stringToBytes(Integer.toString(lobBufferOffset)));
        buffer.put(DOT_BYTES);
        buffer.put(Utility.stringToBytes(Integer.toString(length)));
        buffer.put(SLASH_BYTES);
        buffer.put(DOUBLE_QUOTE_BYTE);
        lobBufferOffset += length;
    }

    /**
     * Places size = length - offset bytes of a small LOB into the LOB buffer and writes its
     * reference into the row. When the LOB buffer lacks room, or the file offset would reach
     * Integer.MAX_VALUE, it first flushes, closes a non-empty LOB file and opens a new one. The
     * new file resets lobBufferOffset to 0.
     */
    private void writeLobBytes(ByteBuffer regularBuffer, ByteBuffer lobBuffer, byte[] bytesToWrite, int offset,
            TargetMappingContext context) throws NativeApplyException, IOException {
        int size = bytesToWrite.length - offset;
        int currentBufferSize = lobBuffer.position();
        if (!canContain(currentBufferSize, totalBufferSize, size)
                || !canContain(lobBufferOffset, Integer.MAX_VALUE, size)) {
            flushLobBuffer();
            FileChannel fastLoadLobChannel = currentLoadFilesGroup.getFastloadLobFileChannel();
            if (fastLoadLobChannel != null && fastLoadLobChannel.size() != 0) {
                fastLoadLobChannel.close();
            }

            // The new LOB file gets a fresh time-based name part. createFastloadLobFile also
            // appends the group's LOB file count to that name.
            String fileName = generatePartOfDataFileName(context.getTargetTableFullName());
            createFastloadLobFile(fileName);
        }

        lobBuffer.put(bytesToWrite, offset, size);
        writeLls(regularBuffer, size);
    }

    /**
     * Adds in long so current + size cannot wrap around, and requires the sum to stay strictly
     * below maxOffset. Example: 2147483600 + 100 = 2147483700, which is not below
     * Integer.MAX_VALUE, so the result is false.
     */
    private boolean canContain(int currentOffset, int maxOffset, int sizeToAdd) {
        assert currentOffset >= 0;
        assert sizeToAdd >= 0;
        long newOffset = ((long) currentOffset) + sizeToAdd;

        return (newOffset < maxOffset);

    }

    private static byte[] readStreamedLob(ColumnFragmentInputStream cfis, int totalLength) throws IOException {
        // readNBytes stops early at the end of the stream; a missing stream gives no bytes.
        return (cfis == null) ? new byte[0] : cfis.readNBytes(totalLength);
    }

    /**
     * Opens LOB file "data" + name + ".del." + count + ".lob" in the fast-load directory, where
     * count is the number of LOB files the group already has, and makes it the group's current LOB
     * file. Example: name N in a group with one LOB file gives dataN.del.1.lob. Offsets restart at
     * 0 for the new file.
     */
    private void createFastloadLobFile(String name) throws NativeApplyException {
        int numberOfLobFiles = currentLoadFilesGroup.getLobFiles().size();
        lobBufferOffset = 0;
        String fastloadLobFileName = DATA + name + DATA_FILE_EXT + ("." + numberOfLobFiles) + LOB_FILE_EXT;

        FileChannel fastloadLobFileChannel;
        try {
            fastloadLobFileChannel = new FileOutputStream(new File(fastLoadInfo.fastloadDataFilesPath
                    + fastloadLobFileName)).getChannel();
        } catch (IOException e) {
            throw new NativeApplyException(e);
        }
        currentLoadFilesGroup.addLobFile(fastloadLobFileName);
        currentLoadFilesGroup.setFastloadLobFileChannel(fastloadLobFileChannel);
    }

    /**
     * Copies a large LOB from its stream into a LOB file of its own. A non-empty current LOB file
     * is first flushed and closed, so the value starts at offset 0. Afterwards that file is closed
     * and a fresh one opened for later values.
     */
    private void writeBigLobs(ColumnFragmentInputStream cfis, String fileName, int colLength)
            throws NativeApplyException, IOException, EnvironmentUserException {

        flushLobBuffer();
        FileChannel fastLoadLobChannel = currentLoadFilesGroup.getFastloadLobFileChannel();

        if (fastLoadLobChannel != null && fastLoadLobChannel.size() != 0) {
            fastLoadLobChannel.close();
            createFastloadLobFile(fileName);
        }

        // Reads at most colLength bytes, in chunks no larger than MAX_INLINE_LOB_SIZE. End of
        // stream stops the loop early, so totalRead counts the bytes actually copied.
        byte[] value = new byte[Math.min(colLength, MAX_INLINE_LOB_SIZE)];
        int totalRead = 0;
        int numRead = 0;
        while (totalRead < colLength) {
            try {
                numRead = cfis.read(value, 0, Math.min(colLength - numRead, value.length));
                if (numRead < 0) {
                    break;
                }
                totalRead += numRead;
            } catch (IOException e) {
                assert false : "Unexpected IOException while reading LOB stream.";
                Trace.traceAlways(e);
                throw e;
            }
            try {
                lobBuffer.put(value, 0, numRead); // Making a copy, since value is reused for the multiple purposes
            } catch (IndexOutOfBoundsException e) {
                throw new EnvironmentUserException(new LocalizableString(
                        ResourceKey.UDBFastloadApply_IndexOutOfBoundsException));
            }
            // Each chunk is written out right away, so lobBuffer is empty before every put and
            // never has to hold more than one chunk.
            flushLobBuffer();
        }

        // The reference uses totalRead as its length and still names the big LOB's file, because
        // get(0) has not yet moved to the next file.
        writeLls(buffer, totalRead);

        // the big LOB gets a file of its own, continue with a new LOB file
        fastLoadLobChannel = currentLoadFilesGroup.getFastloadLobFileChannel();
        if (fastLoadLobChannel != null) {
            fastLoadLobChannel.close();
        }

        createFastloadLobFile(fileName);
    }

    /**
     * Adds the values of a row to the fastload data file.
     * 
     * @param databaseSession
     * @param dmlOp
     * @param afterImage
     * @throws NativeApplyException
     * @throws EnvironmentUserException
     */
    public void addRowToFastloadDataFile(MetaDataSession databaseSession, TargetDmlOpIf dmlOp, ImageType afterImage)
            throws NativeApplyException, EnvironmentUserException {
        final TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
        final List<Column> targetColumns = mappingContext.getTargetColumns();
        final TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext
                .getPipelineThreadSpecificContext();
        try {
            int numTargetColumns = targetColumns.size();
            for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
                final Column targetColumn = targetColumns.get(columnIndex);
                // The wrapper comes from the per-thread context and is refilled for every column,
                // so each value is fully written before the next column is read.
                ReusableDataWrapper rdw = pipelineContext.getDataWrappers(afterImage).get(columnIndex);
                dmlOp.readReusableDataWrapper(columnIndex, afterImage, rdw);

                final TsDatatype dataType = targetColumn.getTsDatatype();
                final boolean haveToWriteHistory = doesSourceReplicateHistory(dmlOp.getTargetMappingContext())
                        && !isRegularTable(dmlOp.getTargetMappingContext());
                final ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
                // A skipped column writes nothing between its commas, which leaves an empty field.
                // Read-only columns are written only for a SOURCE_HIST subscription whose target
                // is not a regular table.
                final boolean skipColumn = rdw.isNull() || (targetColumn.isReadOnly() && !haveToWriteHistory)
                        || columnAssigned.isMappedToDefault(); // For readonly columns we need to check "mappedToDefault" flag explicitly
                                                              // since the column is always included for historical tables
                if (!skipColumn) {
                    final int dataTypeId = dataType.getId();
                    switch (dataTypeId) {
                    case TsUdbDatatypes.DBCLOB:
                    case TsUdbDatatypes.BLOB:
                    case TsUdbDatatypes.CLOB:
                    case TsUdbDatatypes.XML: {
                        // Takes the character path when the type is not BLOB and the column is not
                        // automapped as binary, or when a BLOB is automapped as character; &&
                        // binds tighter than ||. Everything else is read as binary.
                        if (dataTypeId != TsUdbDatatypes.BLOB && !targetMappingContext.isMbcsAutomappingBinaryHandling(columnAssigned)
                                || dataTypeId == TsUdbDatatypes.BLOB
                                && targetMappingContext.isMbcsAutomappingCharacterHandling(columnAssigned)) {
                            ClobDataWrapper cdw = (ClobDataWrapper) rdw;
                            ClobData clobData = null;
                            int colLength = targetColumn.getSizeInBytes();
                            int totalLength = 0;
                            ColumnFragmentInputStream cfis = null;
                            // A streamed value reports its full length. A missing stream leaves
                            // totalLength at 0, which takes the small-value path with no bytes.
                            if (!cdw.isInline()) {
                                clobData = cdw.getClob();
                                cfis = (ColumnFragmentInputStream) clobData.getInputStream();
                                if (cfis != null) {
                                    totalLength = cfis.getTotalLength();
                                }
                            }
                            // Inline values and short streamed values go through lobBuffer; longer
                            // streams are copied by writeBigLobs.
                            if (cdw.isInline() || totalLength < MAX_INLINE_LOB_SIZE) {
                                byte[] dataAsRawBytes = null;

                                if (cdw.isInline()) {
                                    dataAsRawBytes = cdw.getBytes();
                                } else {
                                    dataAsRawBytes = readStreamedLob(cfis, totalLength);
                                }

                                int offset = 0;

                                // FE FF and FF FE are the two UTF-16 byte order marks.
                                if ((dataTypeId == TsUdbDatatypes.DBCLOB || dataTypeId == TsUdbDatatypes.XML)
                                        // must check if this is a wide char clob
                                        && dataAsRawBytes.length > 2
                                        && ((dataAsRawBytes[0] == (byte) 0xFE && dataAsRawBytes[1] == (byte) 0xFF) || (dataAsRawBytes[0] == (byte) 0xFF && dataAsRawBytes[1] == (byte) 0xFE))) {
                                    offset = 2; // this is a wide-charset, skip the BOM
                                }

                                // Passing colLength + offset leaves room for the skipped mark, so
                                // up to colLength bytes of content remain. Example: colLength 100
                                // and a 150-byte value with a mark keep 102 bytes, and 100 are
                                // written starting at index 2.
                                byte[] rawData = Utils.truncateByteArray(dataAsRawBytes, (colLength + offset));
                                writeLobBytes(buffer, lobBuffer, rawData, offset, dmlOp.getTargetMappingContext());
                            } else { // this is a large lob, to be kept in a separate file
                                String fileName = generatePartOfDataFileName(mappingContext.getTargetTableFullName());
                                writeBigLobs(cfis, fileName, colLength);
                                // The LOB's source is closed once its bytes have been copied into
                                // the LOB file.
                                clobData.close();
                            }
                        } else {
                            BlobDataWrapper bdw = (BlobDataWrapper) rdw;
                            BlobData blobData = null;
                            int colLength = targetColumn.getSizeInBytes();
                            int totalLength = 0;
                            ColumnFragmentInputStream cfis = null;
                            if (!bdw.isInline()) {
                                blobData = bdw.getBlob();
                                cfis = (ColumnFragmentInputStream) blobData.getInputStream();
                                if (cfis != null) {
                                    totalLength = cfis.getTotalLength();
                                }
                            }
                            if (bdw.isInline() || totalLength < MAX_INLINE_LOB_SIZE) {
                                // Binary LOBs get no byte-order-mark check, so their offset is
                                // always 0.
                                byte[] dataAsRawBytes = bdw.isInline() ? bdw.getBytes() : readStreamedLob(cfis, totalLength);
                                byte[] rawData = Utils.truncateByteArray(dataAsRawBytes, colLength);
                                writeLobBytes(buffer, lobBuffer, rawData, 0, dmlOp.getTargetMappingContext());
                            } else { // this is a large lob, to be kept in a separate file
                                String fileName = generatePartOfDataFileName(mappingContext.getTargetTableFullName());
                                writeBigLobs(cfis, fileName, colLength);
                                blobData.close();
                            }
                        }
                        break;
                    }
                    case TsUdbDatatypes.BINARY:
                    case TsUdbDatatypes.VARBINARY:
                    case TsUdbDatatypes.LONGVARBINARY:
                    case TsUdbDatatypes.BINARY_NT:
                    case TsUdbDatatypes.VARBINARY_NT: {
                        byte[] dataAsRawBytes = null;
                        // Binary columns automapped as character arrive in string wrappers; both
                        // kinds are written as quoted fields.
                        if (targetMappingContext.isMbcsAutomappingCharacterHandling(columnAssigned)) {
                            dataAsRawBytes = ((StringDataWrapper) rdw).getBytes();
                        } else {
                            dataAsRawBytes = ((BinaryDataWrapper) rdw).getBytes();
                        }

                        if (dataAsRawBytes == null) { // will happen in case of a big lob
                            throw new EnvironmentUserException(new LocalizableString(
                                    ResourceKey.UDBFastloadApply_CannotFastLoadBigLob));
                        }
                        writeBytesToBuffer(buffer, dataAsRawBytes);
                        break;
                    }
                    case TsUdbDatatypes.CHAR:
                    case TsUdbDatatypes.VARCHAR:
                    case TsUdbDatatypes.LONGVARCHAR:
                    case TsUdbDatatypes.GRAPHIC:
                    case TsUdbDatatypes.VARGRAPHIC:
                    case TsUdbDatatypes.LONGVARGRAPHIC: {
                        byte[] dataAsRawBytes = null;

                        // Character columns automapped as binary arrive in binary wrappers.
                        if (targetMappingContext.isMbcsAutomappingBinaryHandling(columnAssigned)) {
                            dataAsRawBytes = ((BinaryDataWrapper) rdw).getBytes();
                        } else {
                            dataAsRawBytes = ((StringDataWrapper) rdw).getBytes();
                        }

                        if (dataAsRawBytes == null) { // will happen in case of a big lob
                            throw new EnvironmentUserException(new LocalizableString(
                                    ResourceKey.UDBFastloadApply_CannotFastLoadBigLob));
                        }
                        writeBytesToBuffer(buffer, dataAsRawBytes);
                        break;
                    }
                    case TsUdbDatatypes.DATE: {
                        // Dates are written as quoted year-month-day text in the target charset,
                        // and Math.abs drops the year's sign. The bytes are copied out of
                        // reusableDataRegion because the region is reused for the next value.
                        buffer.put(DOUBLE_QUOTE_BYTE);

                        byte[] columnInBytes = null;

                        conversionToCharsHelper.clear();
                        DateDataWrapper ddw = (DateDataWrapper) rdw;
                        conversionToCharsHelper.addNumber4(Math.abs(ddw.getYear()));
                        conversionToCharsHelper.addDash();
                        conversionToCharsHelper.addNumber2(ddw.getMonth());
                        conversionToCharsHelper.addDash();
                        conversionToCharsHelper.addNumber2(ddw.getDay());
                        conversionToCharsHelper.getBytes(reusableDataRegion);
                        columnInBytes = new byte[reusableDataRegion.getLength()];
                        System.arraycopy(reusableDataRegion.getBytes(), 0, columnInBytes, 0, reusableDataRegion
                                .getLength());
                        buffer.put(columnInBytes);
                        buffer.put(DOUBLE_QUOTE_BYTE);
                        break;
                    }
                    case TsUdbDatatypes.TIMESTAMP: {
                        // Timestamps add hour:minute:second and a dot to the date text. The
                        // sub-second picoseconds follow, formatted by addNumber with the column's
                        // scale.
                        buffer.put(DOUBLE_QUOTE_BYTE);

                        byte[] columnInBytes = null;

                        conversionToCharsHelper.clear();
                        TimestampDataWrapper dw = (TimestampDataWrapper) rdw;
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
                        conversionToCharsHelper.addNumber(dw.getPicos(), targetColumn.getScale());
                        conversionToCharsHelper.getBytes(reusableDataRegion);
                        columnInBytes = new byte[reusableDataRegion.getLength()];
                        System.arraycopy(reusableDataRegion.getBytes(), 0, columnInBytes, 0, reusableDataRegion
                                .getLength());
                        buffer.put(columnInBytes);
                        buffer.put(DOUBLE_QUOTE_BYTE);
                        break;
                    }
                    case TsUdbDatatypes.FLOAT:
                    case TsUdbDatatypes.DOUBLE: {
                        // Floating-point values are written unquoted, using the wrapper's
                        // toString.
                        String dataAsString = ((DoubleDataWrapper) rdw).toString();
                        buffer.put(Utility.stringToBytes(dataAsString));
                        break;
                    }
                    case TsUdbDatatypes.INT:
                    case TsUdbDatatypes.INT_IDENTITY:
                    case TsUdbDatatypes.INT_IDENTITY_BY_DEFAULT: {
                        // Integer kinds, identity variants included, are written as unquoted
                        // decimal text.
                        String dataAsString = Integer.toString(((IntDataWrapper) rdw).getInt());
                        buffer.put(Utility.stringToBytes(dataAsString));
                        break;
                    }
                    case TsUdbDatatypes.DECIMAL:
                    case TsUdbDatatypes.NUMERIC:
                    case TsUdbDatatypes.DECIMAL_IDENTITY:
                    case TsUdbDatatypes.DECIMAL_IDENTITY_BY_DEFAULT: {
                        // we want to sure this is not provided in exponent form,
                        // as db2 fastloader cannot import such values.
                        // best solution is to call BigDecimal's toPlainString()
                        // if the value is small enough.
                        // otherwise just call toString()
                        BigDecimal b = ((DecimalDataWrapper) rdw).getDecimal();
                        // scale >= precision holds only for values below 1 in magnitude.
                        // toPlainString then gives forms like "0.05" or "-0.05", whose leading
                        // zero is dropped to give ".05" and "-.05". Example: 0.00000001 has
                        // precision 1 and scale 8, so toString would give "1E-8", while this path
                        // writes ".00000001".
                        if (b.scale() >= b.precision()) {
                            final String s = b.toPlainString();
                            final char c = s.charAt(0);
                            if (c == '0') {
                                buffer.put(Utility.stringToBytes(s.substring(1)));
                            } else if (c == '-' || c == '+') {
                                if (s.charAt(1) == '0') {
                                    buffer.put(Utility.stringToBytes(c + s.substring(2)));
                                } else {
                                    buffer.put(Utility.stringToBytes(s));
                                }
                            } else {
                                buffer.put(Utility.stringToBytes(s));
                            }
                        } else {
                            // Here the value has at least one integer digit, and its toString form
                            // is written.
                            buffer.put(Utility.stringToBytes(((DecimalDataWrapper) rdw).getDecimal().toString()));
                        }
                        break;
                    }
                    case TsUdbDatatypes.TIME: {
                        // Times are written as quoted hour:minute:second text, with no fractional
                        // part.
                        buffer.put(DOUBLE_QUOTE_BYTE);

                        byte[] columnInBytes = null;

                        conversionToCharsHelper.clear();
                        TimeDataWrapper dw = (TimeDataWrapper) rdw;
                        conversionToCharsHelper.addNumber2(dw.getHour());
                        conversionToCharsHelper.addColon();
                        conversionToCharsHelper.addNumber2(dw.getMinute());
                        conversionToCharsHelper.addColon();
                        conversionToCharsHelper.addNumber2(dw.getSecond());
                        conversionToCharsHelper.getBytes(reusableDataRegion);
                        columnInBytes = new byte[reusableDataRegion.getLength()];
                        System.arraycopy(reusableDataRegion.getBytes(), 0, columnInBytes, 0, reusableDataRegion
                                .getLength());
                        buffer.put(columnInBytes);
                        buffer.put(DOUBLE_QUOTE_BYTE);
                        break;
                    }
                    case TsUdbDatatypes.SMALLINT:
                    case TsUdbDatatypes.SMALLINT_IDENTITY:
                    case TsUdbDatatypes.SMALLINT_IDENTITY_BY_DEFAULT: {
                        String dataAsString = String.valueOf(((ShortDataWrapper) rdw).getShort());
                        buffer.put(Utility.stringToBytes(dataAsString));
                        break;
                    }
                    case TsUdbDatatypes.BIGINT:
                    case TsUdbDatatypes.BIGINT_IDENTITY:
                    case TsUdbDatatypes.BIGINT_IDENTITY_BY_DEFAULT: {
                        String dataAsString = Long.toString(((LongDataWrapper) rdw).getLong());
                        buffer.put(Utility.stringToBytes(dataAsString));
                        break;
                    }
                    case TsUdbDatatypes.REAL: {
                        String dataAsString = ((FloatDataWrapper) rdw).toString();
                        buffer.put(Utility.stringToBytes(dataAsString));
                        break;
                    }
                    case TsUdbDatatypes.DECFLOAT: {
                        BigDecimalDecfloat d = ((DecfloatDataWrapper) rdw).getDecfloat();
                        // DECFLOAT values are written unquoted, using their toString form.
                        buffer.put(Utility.stringToBytes(d.toString()));
                        break;
                    }
                    case TsUdbDatatypes.BOOLEAN: {
                        // Booleans are written unquoted as the character 0 or 1.
                        byte val_bit = '0';
                        if (((BooleanDataWrapper) rdw).getBoolean()) {
                            val_bit = '1';
                        }
                        buffer.put(val_bit);
                        break;
                    }
                    default:
                        // Any data type not listed here stops the row with an AssertionError that
                        // carries the type id.
                        throw new AssertionError(dataTypeId);
                    }
                }
                // Every field, including the last, is followed by a comma. Checking the buffer
                // after each field means its position passes the threshold by at most one field
                // before it is written out.
                buffer.put(COMMA_BYTES);
                flushBuffer(false, dmlOp.getTargetMappingContext());
            }
            buffer.put(NEW_LINE_BYTES);// to break the row, put a newline
            aReceiveNumber++;

            // When the batch is full, both buffers are forced out and the group's channels are
            // closed before the group is queued, so the loader only sees complete files. A new
            // group with a fresh name takes the rows that follow.
            if (aReceiveNumber >= aCommitAmount) {
                aReceiveNumber = 0;
                flushBuffer(true, dmlOp.getTargetMappingContext());
                currentLoadFilesGroup.closeFileChannels();

                node.getOutputQueue().putEntry(currentLoadFilesGroup);
                createFastloadDataFile(generatePartOfDataFileName(mappingContext.getTargetTableFullName()));
            }

            return;
        } catch (InternalIOException ie) {
            // Each failure requests an abort stop of the pipeline and runs cleanUp before the
            // error is rethrown as NativeApplyException. For an InternalIOException, the wrapped
            // CdcException is passed on.
            Trace.traceAlways(ie);
            node.getStopRequestState().getPipelineStopRequestState()
                    .requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            cleanUp(databaseSession);
            throw new NativeApplyException(ie.getCdcException());
        } catch (IOException ie) {
            Trace.traceAlways(ie);
            node.getStopRequestState().getPipelineStopRequestState()
                    .requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            cleanUp(databaseSession);
            throw new NativeApplyException(ie);
        } catch (EnvironmentUserException e) {
            Trace.traceAlways(e);
            node.getStopRequestState().getPipelineStopRequestState()
                    .requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            cleanUp(databaseSession);
            throw new NativeApplyException(e);
        }
    }

    /**
     * @param context
     *            target mapping context
     * @return <code>true</code> if the target is a regular table
     */
    private boolean isRegularTable(TargetMappingContext context) {
        return context.getTargetTable().getTemporalTableType() == TsTables.Temporaltabletype.REGULAR_TABLE;
    }

    /**
     * @param context
     *            target mapping context
     * @return <code>true</code> if the subscription is a SOURCE_HIST subscription
     */
    private boolean doesSourceReplicateHistory(TargetMappingContext context) {
        return context.getTargetPublisherProxy().getSubscriptionInfo().getTemporalType() == TsSources.Temporaltype.SOURCE_HIST;
    }

    /*
     * Flushes the pending data, hands the remaining file group and a stop request to the fast loader and cleans up.
     */
    public long endApply(MetaDataSession databaseSession, MetadataModel metadataModel) throws NativeApplyException,
            EnvironmentUserException {
        // isFirstApply still being true means no row reached apply, so no files exist and 0 is
        // returned.
        if (isFirstApply) { // nothing was applied
            return 0;
        }

        if (currentLoadFilesGroup != null) {
            try {
                // Forced, so both buffers are written out however full they are before the
                // channels close.
                flushBuffer(true, null); // does not have a reference to the context
                currentLoadFilesGroup.closeFileChannels();
            } catch (IOException e) {
                Trace.traceAlways(e);
                throw new NativeApplyException(e);
            }
        }

        if (aReceiveNumber == 0) { // looks like we have ended the batch with nothing to send
            if (TsProperties.getDelFastLoadFile()) {
                // The group opened after the last hand-off holds no rows in this case, so it is
                // never queued.
                currentLoadFilesGroup.deleteAllFiles();// these files were not used
            }
            currentLoadFilesGroup = null;
        }

        if (currentLoadFilesGroup != null) {// put the file group to the output queue
            node.getOutputQueue().putEntry(currentLoadFilesGroup);
        }
        // put the stop request to the output queue
        node.getOutputQueue().putEntry(new StopFastLoad());// put the stop request to the queue to be processed by
                                                          // FastLoader
        node.getOutputQueue().flushWritingArray(true);// we need to process this request immediately

        cleanUp(databaseSession);
        // Returns the committed row count held in fastLoadInfo, read after cleanUp has run.
        return fastLoadInfo.aCommittedRows;
    }

    /**
     * Sets the integrity of the target table after the refresh of a single table is done.
     */
    public void onAfterTableRefresh() throws EnvironmentUserException {
        DbTableName dbTableName = null;
        try {
            dbTableName = targetMappingContext.getTargetTable().getDbTableName();
            // An SQL error is rethrown as EnvironmentUserException naming the product and the full
            // table name.
            setIntegrity(dbTableName, customerParams);
        } catch (SQLException e) {
            throw new EnvironmentUserException(new LocalizableString(
                    ResourceKey.E_DB2_LUW_SET_INTEGRITY_ERROR,
                    new String[] {
                            TransformationServerProduct.getProductName(),
                            dbTableName.getFullTableName() },
                    TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    /**
     * Deletes a file, or a directory with everything in it
     * 
     * @param path
     */
    public static void deldir(String path) {
        File file = new File(path);
        // if path is a directory
        if (file.isDirectory()) {
            // get a list of contents
            String[] fileNames = file.list();
            // list() gives null when the directory cannot be read. The method then returns without
            // deleting the directory.
            if (fileNames == null) {
                return;
            }
            for (int i = 0; i < fileNames.length; i++) {
                // A separator is added only when the path lacks one; for example, "/bk" and "f"
                // give "/bk/f".
                if (!(path.endsWith(File.separator))) {
                    deldir(path + File.separator + fileNames[i]);
                } else {
                    deldir(path + fileNames[i]);
                }
            }
        }
        // delete either the file, or the already empty directory
        if (file.delete() == false) {
            Trace.traceAlways(path + " cannot be deleted.");
        }
    }

    /**
     * Calls synchronizeComponentShutdown on the fast-load component. When configured, it then
     * drains the output queue, deleting the files of every queued group, and removes the backup
     * directory. Finally it recreates the dropped indexes from the recorded SQL. It runs both at
     * the normal end and after a failure in addRowToFastloadDataFile.
     */
    private void cleanUp(MetaDataSession databaseSession) throws EnvironmentUserException, NativeApplyException {
        final TargetPipelineController controller = (TargetPipelineController) node.getController();
        AbstractPipelineController.synchronizeComponentShutdown(controller.getFastLoad(), -1);

        if (TsProperties.getDelFastLoadFile()) {
            FastLoadOperation fastLoadOperation;
            // The drain also discards stop markers; only FILE_INFO entries have files to delete.
            while ((fastLoadOperation = node.getOutputQueue().pollEntry()) != null) {
                if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.FILE_INFO) {
                    LoadFilesGroup fileGroup = (LoadFilesGroup) fastLoadOperation;
                    fileGroup.deleteAllFiles();
                }
            }
        }
        if (TsProperties.getDelBackupCopy()) {
            UDBFastloadApply.deldir(fastLoadInfo.fastloadBackupPath);
        }

        createIndexFromPB(databaseSession);
    }

    public int getApplyType() {
        return 4;
    }

    @Override
    public boolean updBookmarkAllowed() {
        return false;
    }

    public boolean doesCommitToDatabase() {
        return false;
    }

    public String getApplyName() {
        return "DB2 Fastload apply";
    }

    @Override
    public EventType getRefresherTypeInfoEvent() {
        return EventType.I_REFRESHER_MODE_UDB_FASTLOAD;
    }

    public static LocalizableString verifyFastloadPath(String path) {
        return null;
    }

    /**
     * Writes everything placed in lobBuffer since the last flush to the current LOB file, then
     * empties the buffer; it does nothing when the table has no LOB buffer. It must run before a
     * LOB channel is closed or replaced, or buffered bytes would land in the next file.
     */
    private void flushLobBuffer() throws IOException {
        if (lobBuffer != null) {
            lobBuffer.flip();
            currentLoadFilesGroup.getFastloadLobFileChannel().write(lobBuffer);
            lobBuffer.clear();
        }
    }

    /**
     * Writes the data buffer when its position passes thresholdWriteBufferSize or when forced. For
     * tables with LOB columns, it applies the same rule to the LOB buffer.
     */
    private void flushBuffer(boolean forceFlush, TargetMappingContext context) throws IOException {
        if (buffer.position() > thresholdWriteBufferSize || forceFlush) {
            buffer.flip();
            currentLoadFilesGroup.getFastloadDataFileChannel().write(buffer);
            buffer.clear();
        }
        if (fastLoadInfo.hasLobs) {
            if (lobBuffer.position() > thresholdWriteBufferSize || forceFlush) {
                flushLobBuffer();
            }
        }
    }

    @Override
    public void discardOperation(FastLoadOperation discardOperation, boolean flushQueue) {
    }

    @Override
    public long getCommitsAttempted() {
        return -1;
    }

    @Override
    protected void createIndexFromPB(MetaDataSession databaseSession) throws NativeApplyException {
        String recoverSql = null;
        Statement stmt = null;
        boolean error = false;

        try {
            recoverSql = RepairSqlUtils.getRefreshLoaderRecoverSql(databaseSession.getDbname(), schema, tableName);

            // no recovery sql, nothing to recreate
            if (recoverSql == null || recoverSql.length() == 0) {
                // An empty or missing record means no indexes were dropped for this table.
                return;
            }

            // we know that we have something to do
            Trace.traceAlways("Start to recreate indexes using " + recoverSql);
            stmt = databaseSession.getDbConnection().createStatement();
            final String lineSeparator = System.getProperty("line.separator");
            String[] statements = recoverSql.split(lineSeparator);
            for (String createSql : statements) {
                final String[] msgParam = { targetMappingContext.getTargetTableFullName().getFullTableName(),
                        createSql };
                EventLogger.logTargetEvent(EventType.I_NATIVE_APPLY_START_CREATE_INDEX, msgParam, null,
                        targetMappingContext.getSubName(), getClass());
                stmt.execute(createSql);
                EventLogger.logTargetEvent(EventType.I_NATIVE_APPLY_FINISH_CREATE_INDEX, msgParam, null,
                        targetMappingContext.getSubName(), getClass());
            }

            databaseSession.commit();
            RepairSqlUtils.updateRefreshLoaderRecoverSql(databaseSession.getDbname(), schema, tableName, null);
            Trace.traceAlways("Finished recreating indexes using " + recoverSql);
        } catch (SQLException e) {
            error = true;
            throw new NativeApplyException(e);
        } finally {
            if (error) {
                databaseSession.rollback();
            }
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Opens its own customer database connection and runs SET INTEGRITY only when the table is
     * check pending, choosing the unchecked form for replication-maintained MQTs. The connection
     * is closed in every case.
     */
    public static void setIntegrity(DbTableName tableName, CustomerDatabaseParams dataBaseParams) throws SQLException,
            EnvironmentUserException {
        Connection aConnection = null;
        TsUdbEnvironment environ = (TsUdbEnvironment) TsEnvironment.getEnvironment();
        boolean checkTablePending = false;
        boolean isReplicationMaintainedMQT = false;
        try {
            aConnection = environ
                    .openCustomerDatabaseConnection(dataBaseParams, "Fastload set integrity");

            checkTablePending = isTableCheckPending(aConnection, tableName);
            if (checkTablePending) {// do set integrity
                isReplicationMaintainedMQT = environ.isReplicationMaintainedMQT(tableName, dataBaseParams);
                setTableIntegrity(aConnection, tableName, isReplicationMaintainedMQT);
            }

        } finally {
            DbUtils.closeConnection(aConnection);
        }
    }

    /**
     * Returns true if the target table is check pending, for set integrity to succeed for a target table which is check
     * pending.
     * 
     * @throws SQLException
     */
    private static boolean isTableCheckPending(Connection connection, DbTableName tableName) throws SQLException {
        boolean checkTablePending = false;
        ResultSet rslt = null;
        PreparedStatement preStmnt = null;
        try {
            preStmnt = connection.prepareStatement(SELECT_INTEGRITY_INFO);
            preStmnt.setString(1, tableName.getSchemaName());
            preStmnt.setString(2, tableName.getTableName());
            TSUtils.setQueryTimeOut(preStmnt);
            rslt = preStmnt.executeQuery();
            // Rows are matched on schema and table name, so at most this one table is examined.
            if (rslt.next()) { // if there's an entry in the result set, the table is in pending state.
                checkTablePending = true;
            }
        } finally {
            DbUtils.closeResultSet(rslt);
            DbUtils.closeStatement(preStmnt);
        }

        return checkTablePending;
    }

    /**
     * Returns nothing. If the return goes fine, we can assume that indeed the table has been set to be in integrity for
     * the next load operation
     * 
     * @param connection
     * @param tableName
     * @param isReplicationMaintainedMQT
     * @throws SQLException
     */
    private static void setTableIntegrity(Connection connection, DbTableName tableName, boolean isReplicationMaintainedMQT)
            throws SQLException {

        // Immediate checked is the default; a replication-maintained MQT switches it to all
        // immediate unchecked.
        String setIntegrityOption = IMMEDIATE_CHECKED;

        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            if (isReplicationMaintainedMQT) {
                setIntegrityOption = IMMEDIATE_UNCHECKED;
            }
            // Example: for a table whose escaped name is N, the statement is "set integrity for N
            // immediate checked " or, for a replication-maintained MQT, "set integrity for N all
            // immediate unchecked ".
            String integrityString = SET_INTEGRITY_FOR + tableName.getFullTableNameEscaped() + setIntegrityOption;
            stmt.execute(integrityString);
            Trace.traceAlways("Set table integrity: " + integrityString);
        } finally {
            DbUtils.closeStatement(stmt);
        }
    }
}
