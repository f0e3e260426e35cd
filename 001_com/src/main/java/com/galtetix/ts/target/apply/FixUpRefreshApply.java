/*
 * Reconciles a target table with a stream of source rows by a sort-merge. The target table is read
 * once, ordered by its key columns, and each incoming source row, delivered as an INSERT, is
 * compared with the current target row. Target rows whose key sorts before the source key are
 * deleted as extra, a row with an equal key is updated when a compared non-key column differs, and
 * a source row with no matching target row is inserted as missing. Each such change is applied
 * through the wrapped JdbcApply, written to a generated exceptions table with a one-letter reason
 * code, or both, depending on the refresh type. The call order is extractTargetValues to open the
 * target cursor, then apply once per source row in the same key order, then endApply, which
 * deletes leftover target rows, closes cursors and statements and stops the background commit
 * timer; the counters gathered on the way feed logFixupRefreshEndEvent.
 */
package com.galtetix.ts.target.apply;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.datasetter.DataSetter;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapperFactory;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDeleteOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.data.operation.target.TargetUpdateOperation;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.ColumnInfo;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DBConnectionsFactory;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Assignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.sql.SqlStatementBuilder;
import com.galtetix.ts.target.publication.SubscriberConstsIF;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.target.publication.TargetReplicationHandler;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.DdlStatement;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.SimpleArrayList;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Wraps a JdbcApply that performs the real DML, commits and bookmark work; the Apply methods near
 * the end of the class pass straight through to it, while apply, applyFixUp and endApply add the
 * merge and logging steps.
 */
public class FixUpRefreshApply extends Apply implements SubscriberConstsIF, UtilConstants {

    /**
     * Stays null until the first call to apply or applyFixUp creates and starts it; endApply asks
     * it to stop in its finally block.
     */
    private TimerThread timerThread = null;

    /********************************************************************************************
     * The following thread is to implement the behavior of commit-interval for difrefresh-apply.
     *
     ********************************************************************************************/
    private class TimerThread extends TsThread {
        /**
         * Sleep time in milliseconds between commit checks, taken from
         * TsProperties.getDifferentialRefreshCommitInterval by the code that creates the thread.
         */
        private int                    timeout;
        /**
         * The apply session whose pending operations are committed; it is the same session that
         * apply and logOperation write through.
         */
        MetaDataSession                databaseSession;
        /**
         * Volatile so that the flag set by requestStop on the apply thread is seen by this timer
         * thread without other synchronisation.
         */
        private volatile boolean       stopRequested = false;

        public TimerThread(int timeout, MetaDataSession databaseSession, String subName) {
            super("FixUpRefresh Commit Timer thread", subName);
            this.timeout = timeout;
            this.databaseSession = databaseSession;
        }

        /**
         * Each pass commits the apply session if it holds uncounted operations and then sleeps.
         * Any exception, including a failed commit or an interrupt, is traced and the loop
         * continues. The stop flag is only checked at the top of a pass, so after requestStop the
         * thread can run on for up to one timeout: with a 5000 ms timeout and a stop requested 1 s
         * into the sleep, it exits about 4 s later.
         */
        public void runThread() {
            for (;;) {
                if (stopRequested) {
                    break;
                }

                try {
                    if (databaseSession.getOperationsCount() > 0) {
                        // apply here is the enclosing object's JdbcApply field, so the commit runs
                        // through the same wrapped apply that wrote the operations.
                        apply.commit(databaseSession);
                    }
                    Thread.sleep(timeout);
                } catch (Exception ex) {
                    Trace.traceAlways(ex);
                } // prevent exiting the thread ...
            } // for (;;)
        }

        /**
         * Only sets the flag; the thread is not interrupted, so a sleep in progress runs to its
         * end first.
         */
        public void requestStop() {
            stopRequested = true;
        }
    }

    /**
     * One-letter codes written to the CDC_EXCP_RSN column of the exceptions table: MISSING marks a
     * row inserted, EXTRA a row deleted, and BEFORE and AFTER mark the two rows written for each
     * update.
     */
    private enum ExceptionReason {
        MISSING("M"), EXTRA("X"), BEFORE("B"), AFTER("A");
        private String reason;

        ExceptionReason(String inReason) {
            reason = inReason;
        }

        /**
         * Returning the code rather than the constant name lets setStatementParameters bind the
         * single letter with setString into the one-character reason column.
         */
        public String toString() {
            return reason;
        }
    }

    /**
     * Statement on the separate select session that owns the target result set; endApply closes
     * it.
     */
    private Statement                      selectStmt                   = null;
    /**
     * The wrapped apply that runs the generated deletes, updates and inserts, holds the batch
     * settings (allowBatch, batchLimit) and handles commits.
     */
    private JdbcApply                      apply;
    private TargetMappingContext           mappingContext;
    /**
     * Cursor state over the ordered target table, created in the constructor and filled by
     * extractTargetValues.
     */
    private TargetTableImage               targetImage;
    /**
     * Chooses what applyFixUp does: FIXUP applies changes without logging, LOG_ONLY logs without
     * applying, and any other value both applies and logs.
     */
    private TargetReplicationHandler.RefreshType refType;
    /**
     * Prepared once for the first logged operation and reused for every later log row; closed in
     * endApply.
     */
    private PreparedStatement              loggingInsertStmt;
    /**
     * Null until createExceptionsTable has run; logOperation uses the null check to create the
     * exceptions table exactly once.
     */
    private String                         fullTableName = null;
    /**
     * Log inserts added to the JDBC batch but not yet executed; it must equal the length of the
     * update-count array that executeBatch returns, and is reset to 0 after each batch is checked.
     */
    private int                            batchRows;
    /**
     * Session grabbed in extractTargetValues to read the target table on its own connection;
     * endApply releases it.
     */
    private MetaDataSession                selectDatabaseSession;
    /**
     * Maximum allowed length for a table name for selected database type
     */
    private static final int               TABLE_NAME_LIMIT             = (TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92) ? TsEnvironment
                                                                                .getEnvironment().getCachedDatabaseMetadata()
                                                                                .getMaxTableNameLength()
                                                                                : ((TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO ||
                                                                                    TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER ||
                                                                                    TransformationServerProduct.getProduct() == TransformationServerProduct.TSSYBASE ||
                                                                                    TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA)) ? 30
                                                                                : 128;

    // ///////////////////////////////////////////////////////////////////////////////
    // The following counters will be used to calculate the total counters on
    // the I_FIXUP_REFRESH_ENDS event.
    // ///////////////////////////////////////////////////////////////////////////////
    private int                            missingOperationCounter    = 0;
    /**
     * Target rows deleted because no source row had their key.
     */
    private int                            extraOperationCounter      = 0;
    /**
     * Matching rows whose compared non-key columns differed and were updated.
     */
    private int                            changedOperationCounter    = 0;
    /**
     * Target rows consumed from the cursor, counting both deleted extras and rows matched to a
     * source row.
     */
    private int                            targetTotalOperationCounter = 0;
    /**
     * Source rows passed to apply, whichever of the three outcomes they led to.
     */
    private int                            sourceTotalOperationCounter = 0;
    /**
     * Matching rows that needed no update; it is not part of the end event but counts in
     * getTotalAppliedForFixRefresh and getRowsNotAppliedForFixupRefresh.
     */
    private int                            unChangedOperationCounter = 0;


    /**
     * The constructor's remaining parameters other than those stored below are not kept.
     */
    public FixUpRefreshApply(TargetMappingContext inMappingContext, String subName, TargetPublisherProxy inTargetInfo,
        boolean isForRefresh, TargetReplicationHandler.RefreshType refreshType, JdbcApply inApply, TargetApplyNode node) {
        super(node);
        apply = inApply;
        // The wrapped apply is switched into this mode before any row is handled.
        apply.setupFixUpRefresh();
        refType = refreshType;
        mappingContext = inMappingContext;
        // Must come after mappingContext is assigned, because the TargetTableImage constructor
        // reads the enclosing mappingContext for keys, columns and assignments.
        targetImage = new TargetTableImage();
    }

    /**
     * Holds the current target row and per-column compare flags. Each keys entry is a pair where
     * [0] is the target column index and [1] the sort order, 0 for ascending and any other value
     * for descending, as used both for the ORDER BY clause and for inverting key comparisons.
     */
    private class TargetTableImage {

        public int[][]                   keys;
        /**
         * One wrapper per target column, reused for every row read; the same list is handed as the
         * before image to the generated delete and update operations.
         */
        public List<ReusableDataWrapper>               curTargetValues;
        /**
         * Starts true so the first extractNext reads a row; once the cursor is exhausted it stays
         * false and next is never called again.
         */
        public boolean                   hasMoreRows;
        public ResultSet                 targetResultSet;
        private int[][]                  columnsToCompare;   // [0] = compare in general;
        // [1] = compare when key equal

        private TargetTableImage() {
            hasMoreRows = true;
            // Uses the key columns already held by the mapping context and loads them only when
            // none are held.
            if((this.keys = mappingContext.getFixUpKeyColumns()) == null)
            {
            	this.keys = mappingContext.loadKeysForFixUpRefresh();
            }
            assert(this.keys != null);

            List<Column> targetColumns = mappingContext.getTargetColumns();
            this.curTargetValues = new SimpleArrayList<ReusableDataWrapper>(targetColumns.size());
            columnsToCompare = new int[targetColumns.size()][2];

            List<ColumnAssigned> assigned = mappingContext.getColumnsAssigned();
            int identityColumnIndex = mappingContext.getTargetTable().getColumnSet().getIdentityColumnIndex();

            for (int columnIndex = 0, numTargetColumns = targetColumns.size(); columnIndex < numTargetColumns; ++columnIndex) {
                Column targetColumn = targetColumns.get(columnIndex);
                boolean isLobColumn = targetColumn.getTsDatatype().isLob();
                // A column is flagged for comparison only if it is not the identity column, is
                // mapped to a source column and is not a LOB. Columns left at 0 are never
                // compared, and this also holds for key columns, since the key pass checks the
                // same [0] flag.
                if ((identityColumnIndex != columnIndex)
                    && (assigned.get(columnIndex)).isMappedToSourceColumn()
                    && ((isLobColumn == false))) {
                    columnsToCompare[columnIndex][0] = 1;
                }
                // Marks key columns in [1] so the non-key pass can skip them; a column is marked
                // once even if the key list named it twice, because of the break.
                for (int j = 0; j < this.keys.length; j++) {
                    if (columnIndex == this.keys[j][0]) {
                        columnsToCompare[columnIndex][1] = 1;
                        break;
                    }
                }
                ReusableDataWrapperFactory factory = new ReusableDataWrapperFactory();
                // Each wrapper is built for its target column's type, so values read from the
                // cursor and source values can be compared with compareTo column by column.
                ReusableDataWrapper dw = factory.createDataWrapper(mappingContext, targetColumn);
                curTargetValues.add(dw);
            }
        }

        /**
         * Advances to the next target row and fills its values. All wrappers are set to null first
         * because extractValues only fills wrappers that are null; without the reset the previous
         * row's values would remain.
         */
        private boolean extractNext(MetadataModel metadataModel) throws SQLException {

            // The short-circuit keeps next from being called again once the cursor has reported
            // its end.
            if (hasMoreRows && (hasMoreRows = targetResultSet.next())) { // read
                // next
                // row.
                for (ReusableDataWrapper dw : curTargetValues)
                {
                	dw.setNull();
                }
                // For FIXUP this reads only the key columns; for other refresh types it reads
                // every column.
                extractValues(true, metadataModel);

            }

            return hasMoreRows;
        }

        /**
         * Compares the source image with the current target row.
         * 
         * @param sourceImage
         *            the list of source image data wrappers, which presumably have already
         *            been populated by a target operation.
         * @param keyValues
         *            true to compare the key columns, false to compare the non-key columns.
         * @return the result of the first non-equal column comparison, or 0 if all compared
         *         columns are equal.
         */
        private int compareValues(List<ReusableDataWrapper> sourceImage, boolean keyValues) {
            int compareResult = 0;

            // The key pass visits the key columns in ORDER BY order and inverts the result of a
            // descending key, so that it agrees with the order of the target rows.
            if (keyValues) {
                for (int k = 0; k < keys.length; k++) {
                    int col = keys[k][0];
                    if (columnsToCompare[col][0] == 1) {
                        // The source key is compared with the target key. Example with keys
                        // {{0,0},{1,1}}: source (5,'B') and target (5,'A') are equal on column 0,
                        // then 'B' compared with 'A' is positive, and the descending flag turns it
                        // negative, meaning the source row sorts before the target row in the
                        // cursor's order.
                        int keyResult = sourceImage.get(col).compareTo(curTargetValues.get(col));
                        if (keyResult != 0) {
                            return keys[k][1] == 0 ? keyResult : -keyResult;
                        }
                    }
                }
                return 0;
            }

            for (int i = 0; i < columnsToCompare.length; i++) {
                // A column is compared only if it is flagged in [0] and is not a key column in [1],
                // since the key pass returned above. Non-key columns are visited in target column
                // order, and the first unequal one decides the result.
                if (columnsToCompare[i][0] == 1 && columnsToCompare[i][1] == 0) {

                    ReusableDataWrapper sourceData = sourceImage.get(i);
                    /***
                     * Compare the two records as long as they don't match.
                     */

                    if (compareResult == 0) {
                        if ((compareResult = sourceData.compareTo(curTargetValues.get(i))) != 0)
                            return compareResult;
                    }
                }
            }
            return compareResult;
        }

        /**
         * Fills each still-null wrapper of the current row from the result set, using the column's
         * per-thread data extractor and the column's result-set index from getDataColumnIndex.
         */
        private void extractValues(boolean keyValues, MetadataModel metadataModel) throws SQLException {
            List<Column> targetColumns = mappingContext.getTargetColumns();
            List<DataExtractor> dataExtractors = mappingContext.getPipelineThreadSpecificContext().getDataExtractor();
            for (int columnIndex = 0, numTargetColumns = targetColumns.size(); columnIndex < numTargetColumns; ++columnIndex) {
                Column targetColumn = targetColumns.get(columnIndex);
                ReusableDataWrapper curValue = curTargetValues.get(columnIndex);

                /***
                 * Only fetch data from the database for the columns which were not
                 * fetched from the database previously. For a FIXUP refresh, only the
                 * key columns are fetched when reading the key values.
                 */
                if (curValue.isNull()) {

                    // The condition reduces to: FIXUP refresh, key pass, and a non-key column.
                    // Those columns are skipped, so a FIXUP refresh reads only key columns for
                    // every target row and reads the rest in the later non-key pass, which happens
                    // only when the keys match. Other refresh types read all columns on the key
                    // pass.
                    if (refType == TargetReplicationHandler.RefreshType.FIXUP &&
                        !(keyValues == true && columnsToCompare[columnIndex][1] == 1) && 
                        (keyValues == true)) {
                        continue;
                    }

                    DataExtractor dataExtractor = dataExtractors.get(columnIndex);

                    // A column whose database value is null leaves its wrapper null and is read
                    // again in the non-key pass, which does not change the value.
                    dataExtractor.populateDataFromResultSet(curValue, targetResultSet, targetColumn.getDataColumnIndex());
                }
            }
        }
    }

    /**
     * 
     * @param mappingContext
     * @return the reason why a fix-up refresh is not allowed, or null if it is allowed
     */
    public static LocalizableString isFixUpRefreshAllowed(TargetMappingContext mappingContext) {
        // check dbname product-support
        if (!TransformationServerProduct.isFixupRefreshSupported()) {
            // The checks run in a fixed order and the first failing one is reported: product
            // support, then the presence of keys, then the row-level action flag, then the direct
            // mapping of every key column.
            return new LocalizableString(ResourceKey.FixUpApply_NotSupportedForThisProduct,
                new Object[] { TransformationServerProduct.getProductNameWithDatabase() });
        }
        // check keys
        int[][] keys = mappingContext.loadKeysForFixUpRefresh();
        if (keys == null) {
            // Without keys the target rows cannot be ordered and matched to source rows.
            return new LocalizableString(ResourceKey.JdbcApply_NoKey);
        }
        // check if rowLevelAction is Y
        char rowLevelAction = mappingContext.getRowLevelActionArr()[3];
        // The fourth entry of the row-level action array must be 'Y'.
        if ('Y' != rowLevelAction) {
            return new LocalizableString(ResourceKey.FixUpApply_StandardMapping);
        }
        // check key columns if they have direct mapping
        List<ColumnAssigned> assigned = mappingContext.getColumnsAssigned();
        ColumnAssigned col = null;
        for (int i = 0; i < keys.length; i++) {
            // Each key column must map straight to a source column, since the key comparison skips
            // columns that are not mapped to a source column and such a key would never take part
            // in matching.
            if (!(col = assigned.get(keys[i][0])).isMappedToSourceColumn()) {
                DbTableName table = mappingContext.getTargetTableFullName();
                // Column IDs are one-based, so one is subtracted to index the target column list.
                return new LocalizableString(
                    ResourceKey.FixUpApply_DirectKeyColMapping,
                    new Object[] { mappingContext.getTargetColumns().get(col.getColumnID() - 1).getColumnName(),
                        table.getSchemaName(), table.getTableName() });
            }

        }
        return null;
    }

    public int[][] getTargetKeysAndSortOrder() {
        // Returns the image's own array, not a copy, so a caller's change alters the order used in
        // key comparisons.
        return targetImage.keys;
    }

    public int getTotalAppliedForFixRefresh() {
        // For now, the number of rows that failed and succeeded when applied during a fixup refresh is just the 
        // sum of the fixup rows.
        int totalAppliedForFixRefresh = 0;
        // Deleted extra rows are left out. Example: 3 missing, 2 changed and 5 unchanged rows give
        // 10.
        totalAppliedForFixRefresh = missingOperationCounter+changedOperationCounter+unChangedOperationCounter;
        
        return totalAppliedForFixRefresh;
    }
    
    /**
     * @return Number of rows that did not require target apply because source and target data was the same
     */
    public int getRowsNotAppliedForFixupRefresh() {
        return unChangedOperationCounter;
    }

    /**
     * Opens a query over the target table, ordered by the fix-up keys, and reads
     * the first target row.
     * 
     * @param databaseSession
     * @param metadataModel
     * @throws GenericDirectApplyException
     */
    public void extractTargetValues(MetaDataSession databaseSession, MetadataModel metadataModel) throws GenericDirectApplyException, TargetReplicationException {
        // Opens the ordered target cursor and reads its first row; it must run before apply so the
        // first comparison has a target row.
        assert (targetImage != null);

        String tableNameEscaped = SqlStatementBuilder.getBuilder().buildTableNameIdentifier(
            mappingContext.getTargetTable().getDbTableName());
        List<Column> targetColumns = mappingContext.getTargetColumns();
        try {
            // A separate session is used so that reading the target table does not share a
            // connection with the apply session that writes to it.
            selectDatabaseSession = DBConnectionManager.getInstance().grabMetaDataSession(2,
                                                                                          mappingContext.getTargetPublisherProxy().getCustomerDatabaseName()
                                                                                         );
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA) {
                // On Teradata the select session reads uncommitted data.
                selectDatabaseSession.getDbConnection().setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            }
            
            // When this property is set the cursor is created holdable, so it stays open across
            // commits on its connection.
            if (TsProperties.getDiffRefreshHoldCursorOverCommit()) {
                selectStmt = selectDatabaseSession.getDbConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY,
                                                                                    ResultSet.CONCUR_READ_ONLY,
                                                                                    ResultSet.HOLD_CURSORS_OVER_COMMIT);
            } else {
               selectStmt = selectDatabaseSession.getDbConnection().createStatement();	
            }
            
            List<ColumnAssigned> columnAssigned = mappingContext.getColumnsAssigned();
            // Only the column indexes are passed to the select builder; the sort orders are used
            // below for ORDER BY.
            int[] keyCol = new int[targetImage.keys.length];
            for (int i = 0; i < targetImage.keys.length; i++) {
                keyCol[i] = targetImage.keys[i][0];
            }
            String sqlStmt = apply.buildSelectStatement(targetColumns, columnAssigned, tableNameEscaped, keyCol);

            String rowId = null;
            Assignment tableAssign = mappingContext.getTableAssignment();
            // Filters are added only when a table assignment exists: with a row ID filter and
            // range SQL both set, for example "REGION='E'" and "ID<100", the text becomes " WHERE
            // REGION='E' AND ID<100"; with only range SQL it becomes " WHERE ID<100". Without a
            // table assignment no WHERE clause is added even if range SQL is set.
            if (tableAssign != null) {
                rowId = tableAssign.getRowID();
                if (rowId != null && rowId.length() != 0) {
                    sqlStmt += " WHERE " + rowId;
                    if (mappingContext.getTarRangeSQL() != null && mappingContext.getTarRangeSQL().length() != 0) {
                        sqlStmt += " AND " + mappingContext.getTarRangeSQL();
                    }
                } else {
                    if (mappingContext.getTarRangeSQL() != null && mappingContext.getTarRangeSQL().length() != 0) {
                        sqlStmt += " WHERE " + mappingContext.getTarRangeSQL();
                    }
                }
            }
            // Builds the sort from the keys in order. Example: keys {{0,0},{2,1}} over columns ID,
            // X, TS give " ORDER BY ID ASC ,TS DESC " with escaped names, which is the order
            // compareValues expects.
            sqlStmt += " ORDER BY ";
            int[][] keyAndSortOrder = targetImage.keys;
            for (int i = 0; i < targetImage.keys.length; i++) {
                sqlStmt += DbUtils.escapeColumn(targetColumns.get(targetImage.keys[i][0]).getColumnName());
                sqlStmt += (keyAndSortOrder[i][1] == 0 ? " ASC " : " DESC ");
                if (i + 1 < targetImage.keys.length) {
                    sqlStmt += ",";
                }
            }

            // The result set stays open across calls to apply and is closed in endApply.
            targetImage.targetResultSet = selectStmt.executeQuery(sqlStmt);

            // Reads the first row now so hasMoreRows and the key values are ready before the first
            // source row arrives.
            targetImage.extractNext(metadataModel);
        } catch (SQLException exc) {
            throw new GenericDirectApplyException(exc);
        }
    }

    /**
     * Compares the source row with the current target row. Extra target rows are
     * deleted, changed rows are updated and missing rows are inserted.
     * 
     * @param databaseSession
     * @param dmlOp
     * @param imageTypeBefore
     * @param imageTypeAfter
     * @throws ApplyException
     */
    public void apply(MetaDataSession databaseSession, MetadataModel metadataModel, 
        TargetDmlOpIf dmlOp, ImageType imageTypeBefore, ImageType imageTypeAfter) throws ApplyException, EnvironmentUserException {
        assert null != dmlOp;
        // Every source row arrives as an INSERT carrying the full row in its after image.
        assert (dmlOp.getFormalOpType() == OperationType.INSERT);

        // Starts the commit timer on the first source row, bound to the session passed here.
        if (timerThread == null) {

            int timeout = TsProperties.getDifferentialRefreshCommitInterval();
            timerThread = new TimerThread(timeout, databaseSession, apply.subName);
            timerThread.start();
        }

        TargetUpdateOperation updateOp;
        TargetDeleteOperation deleteOp;
        int result = -1;

        try {
            // The pipeline's after-image wrappers are overwritten with this source row's values,
            // one per target column, before any comparison.
            List<ReusableDataWrapper> sourceImage = mappingContext.getPipelineThreadSpecificContext().getDataWrappers(imageTypeAfter);
            List<Column> targetColumns = mappingContext.getTargetColumns();
            for (int columnIndex = 0, numTargetColumns = targetColumns.size(); columnIndex < numTargetColumns; ++columnIndex) {
                ReusableDataWrapper sourceData = sourceImage.get(columnIndex); 
                dmlOp.readReusableDataWrapper(columnIndex, imageTypeAfter, sourceData);
            }
            // source has a key that is greater than target key.
            while (targetImage.hasMoreRows && (result = targetImage.compareValues(sourceImage, true)) == 1) {
                // The delete carries the source operation's bookmark and gets the current target
                // row as its before image.
                deleteOp = (TargetDeleteOperation) TargetOperationFactory.createTargetDmlOperation(OperationType.DELETE, mappingContext, dmlOp.getBookmark(), null);
                deleteOp.clearJournalControlFields();
                deleteOp.replaceImage(ImageType.TARGET_BEFORE, targetImage.curTargetValues);

                applyFixUp(databaseSession, metadataModel, deleteOp, ImageType.TARGET_BEFORE, ImageType.INVALID);
                // Advancing after each delete is what lets the loop reach a target key at or after
                // the source key.
                targetImage.extractNext(metadataModel); // read next target row to compare

                extraOperationCounter++;
                targetTotalOperationCounter++;
            }

            // result keeps its initial -1 when the target cursor was already exhausted, so the row
            // falls through to the missing case.
            if (result == 0) // rows with same key; ( from the same source op)
            {

                // Reads the non-key columns that the FIXUP key pass skipped, only for rows whose
                // keys match.
                targetImage.extractValues(false, metadataModel);
                // compare non-key cols.
                if (targetImage.compareValues(sourceImage, false) != 0) {
                    // The update's before image is the current target row and its after image is
                    // the source row.
                    updateOp = (TargetUpdateOperation) TargetOperationFactory.createTargetDmlOperation(OperationType.UPDATE, mappingContext, dmlOp.getBookmark(), null);
                    updateOp.clearJournalControlFields();
                    updateOp.replaceImage(ImageType.TARGET_BEFORE, targetImage.curTargetValues);
                    updateOp.replaceImage(ImageType.TARGET_AFTER, sourceImage);
                    applyFixUp(databaseSession, metadataModel, updateOp, ImageType.TARGET_BEFORE, ImageType.TARGET_AFTER);
                    changedOperationCounter++;
                } else{
                	unChangedOperationCounter++;
                }
                // The matched target row is consumed, so the next source row is compared with the
                // following target row.
                targetImage.extractNext(metadataModel); // read next target row to compare
                targetTotalOperationCounter++;

            } else // the row is missing in the target
            {
                // A missing row is applied as the source INSERT itself, with no before image.
                applyFixUp(databaseSession, metadataModel, dmlOp, ImageType.INVALID, imageTypeAfter);
                missingOperationCounter++;
            }
            sourceTotalOperationCounter++;
        } catch (SQLException e) {
            throw new GenericDirectApplyException(e);
        }
    }

    /**
     * Attempt to apply fixup or log operation depending on the refresh type
     * 
     * @param databaseSession
     * @param dmlOp
     * @param imageTypeBefore
     * @param imageTypeAfter
     * @throws ApplyException
     */
    public void applyFixUp(MetaDataSession databaseSession, MetadataModel metadataModel, TargetDmlOpIf dmlOp, ImageType imageTypeBefore, ImageType imageTypeAfter)
        throws ApplyException {

        // Also started here because endApply calls this method directly; with an empty source,
        // apply never runs and the timer would otherwise not exist while leftover target rows are
        // deleted.
        if (timerThread == null) {

            int timeout = TsProperties.getDifferentialRefreshCommitInterval();
            timerThread = new TimerThread(timeout, databaseSession, apply.subName);
            timerThread.start();
        }

        if (refType != TargetReplicationHandler.RefreshType.LOG_ONLY) {
            apply.apply(databaseSession, metadataModel, dmlOp, imageTypeBefore, imageTypeAfter);
        }

        if (refType != TargetReplicationHandler.RefreshType.FIXUP) {
            logOperation(databaseSession, dmlOp, imageTypeAfter);
            // Counting the logged operation lets the timer commit the log inserts even when
            // nothing is applied, as with LOG_ONLY.
            databaseSession.incrOperationsCount();
        }
    }

    /**
     * Write the operation into a target table
     */
    private void logOperation(MetaDataSession databaseSession, TargetDmlOpIf dmlOp, ImageType imageTypeAfter) throws ApplyException {
        // Create exceptions table if it doesn't exist
        if (fullTableName == null)
            createExceptionsTable(databaseSession);

        // Compile PreparedStatement for logging the operations
        if (loggingInsertStmt == null) {
            // Built once from the first logged operation and its after-image type, then reused for
            // every later operation.
            loggingInsertStmt = createInsertStmtForLogging(databaseSession, dmlOp, imageTypeAfter);
        }

        try {
            TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();
            List<Column> targetColumns = mappingContext.getTargetColumns();
            List<ReusableDataWrapper> beforeImageWrappers = pipelineContext.getDataWrappers(ImageType.TARGET_BEFORE);
            List<ReusableDataWrapper> afterImageWrappers = pipelineContext.getDataWrappers(ImageType.TARGET_AFTER);
            OperationType opType = dmlOp.getFormalOpType();
            // The log entry is always written as an insert, whatever the formal operation type.
            dmlOp.setApplyOperationType(OperationType.INSERT);
            // load before image into data wrappers for updates and deletes
            if (opType == OperationType.DELETE || opType == OperationType.UPDATE) {
                // Deletes and updates copy their before image from the operation into the
                // pipeline's before-image wrappers.
                for (int columnIndex = 0, numTargetColumns = targetColumns.size(); columnIndex < numTargetColumns; ++columnIndex) {
                    ReusableDataWrapper dw = beforeImageWrappers.get(columnIndex);
                    ImageType imageType = ImageType.TARGET_BEFORE;
                    dmlOp.readReusableDataWrapper(columnIndex, imageType, dw);
                }
            }

            // load after image into data wrappers for inserts and updates
            if (opType == OperationType.INSERT || opType == OperationType.UPDATE) {
                // Inserts and updates copy their after image into the pipeline's after-image
                // wrappers.
                for (int columnIndex = 0, numTargetColumns = targetColumns.size(); columnIndex < numTargetColumns; ++columnIndex) {
                    ReusableDataWrapper dw = afterImageWrappers.get(columnIndex);
                    ImageType imageType = ImageType.TARGET_AFTER;
                    dmlOp.readReusableDataWrapper(columnIndex, imageType, dw);
                }
            }

            // An insert writes one row marked M and a delete one row marked X, while an update
            // writes two rows, its before image marked B followed by its after image marked A.
            switch (opType) {
                case INSERT:
                    setStatementParameters(loggingInsertStmt, dmlOp, afterImageWrappers, ExceptionReason.MISSING);
                    executeInsertIntoLogTableStmt(apply.useBatch(dmlOp));
                    break;
                case UPDATE:
                    setStatementParameters(loggingInsertStmt, dmlOp, beforeImageWrappers, ExceptionReason.BEFORE);
                    executeInsertIntoLogTableStmt(apply.useBatch(dmlOp));

                    setStatementParameters(loggingInsertStmt, dmlOp, afterImageWrappers, ExceptionReason.AFTER);
                    executeInsertIntoLogTableStmt(apply.useBatch(dmlOp));
                    break;
                case DELETE:
                    setStatementParameters(loggingInsertStmt, dmlOp, beforeImageWrappers, ExceptionReason.EXTRA);
                    executeInsertIntoLogTableStmt(apply.useBatch(dmlOp));
                    break;
                default:
                    break;
            }
        } catch (BatchUpdateException buex) {

            // Traces the update count of each batched statement, then the chain of nested SQL
            // exceptions, before wrapping the failure for the operation.
            Trace.traceAlways("Contents of BatchUpdateException, Update counts: ");
            int[] updateCounts = buex.getUpdateCounts();
            for (int i = 0; i < updateCounts.length; i++) {
                Trace.traceAlways("  Statement " + i + ":" + updateCounts[i]);
            }
            Trace.traceAlways(" Message: " + buex.getMessage() + " SQLSTATE: " + buex.getSQLState() + " Error code: "
                + buex.getErrorCode());

            SQLException ex = buex.getNextException();

            while (ex != null) {
                Trace.traceAlways("SQL exception: Message: " + ex.getMessage() + " SQLSTATE: " + ex.getSQLState()
                    + " Error code: " + ex.getErrorCode(), ex);
                ex = ex.getNextException();
            }
            throw apply.wrapApplyException(dmlOp, new GenericDirectApplyException(buex));
        } catch (SQLException e) {
            throw apply.wrapApplyException(dmlOp, new GenericDirectApplyException(e));
        } catch (IOException e) {
            // Raised by setStatementParameters while binding column values.
            throw new GenericDirectApplyException(TSUtils.getLocalizableExceptionMessage(e));
        }
    }

    /**
     * Executes the insert into log table statement
     * 
     * @param batchAllowed
     * @throws SQLException
     * @throws GenericDirectApplyException
     * @throws DirectApplyException
     */
    private void executeInsertIntoLogTableStmt(JdbcBatchAllowed batchAllowed) throws SQLException,GenericDirectApplyException, DirectApplyException {
        // In batch mode rows are queued until batchLimit is reached, then executed together.
        // Example with a limit of 100: the first 99 rows only queue, and the 100th runs the batch
        // and resets the count. Any zero update count raises NoRowFoundException.
        boolean useBatch = (batchAllowed == JdbcBatchAllowed.JDBC_BATCH_ALLOWED);
        if (useBatch) {
            loggingInsertStmt.addBatch();
            batchRows++;
            if (batchRows >= apply.batchLimit) {

                int[] rowsAffected = loggingInsertStmt.executeBatch();

                assert (rowsAffected.length == batchRows);
                for (int i = 0; i < rowsAffected.length; i++) {
                    if (rowsAffected[i] == 0) {
                        throw new NoRowFoundException();
                    }
                }
                batchRows = 0;
            }
        } else {

            // Pending batched rows are run first so that log rows reach the table in the order
            // they were produced.
            if (batchRows > 0) {

                int[] rowsAffected = loggingInsertStmt.executeBatch();

                // ///// Verify here for validation
                assert (rowsAffected.length == batchRows);
                for (int i = 0; i < rowsAffected.length; i++) {
                    if (rowsAffected[i] == 0) {
                        throw new NoRowFoundException();
                    }
                }
                batchRows = 0;
            }
            // execute this operation
            int rowsAffected;
            try {
                // A single insert that reports zero rows raises NoRowFoundException, like a zero
                // in a batch result.
                rowsAffected = loggingInsertStmt.executeUpdate();
            } catch (SQLException e) {
                throw new GenericDirectApplyException(e);
            }
            if (rowsAffected == 0) {
                throw new NoRowFoundException();
            }
            try {
				// Parameters are cleared only on this single-row path; the batch path relies on
				// each row rebinding every parameter.
				loggingInsertStmt.clearParameters();
			} catch (SQLException e) {
                throw new GenericDirectApplyException(e);
			}
        }

    }

    /**
     * Deletes the target rows that no source row reached, flushes queued log inserts, frees the
     * cursor, statements and select session, and then lets the wrapped apply finish.
     */
    public long endApply(MetaDataSession databaseSession, MetadataModel metadataModel) throws ApplyException {
        TargetDeleteOperation deleteOp;

        try {
            // delete any remaining rows in the target.
            while (targetImage.hasMoreRows) {
                // These deletes have no source operation, so they carry no bookmark.
                deleteOp = (TargetDeleteOperation) TargetOperationFactory.createTargetDmlOperation(OperationType.DELETE, mappingContext, null, null);
                deleteOp.clearJournalControlFields();
                deleteOp.replaceImage(ImageType.TARGET_BEFORE, targetImage.curTargetValues);

                applyFixUp(databaseSession, metadataModel, deleteOp, ImageType.TARGET_BEFORE, ImageType.INVALID);
                targetImage.extractNext(metadataModel);
                targetTotalOperationCounter++;
                extraOperationCounter++;
            }

            // flush pending inserts
            if (apply.allowBatch && (batchRows != 0)) {
                // flush batch buffer - use update-count to verify that a row was
                // found in the table
                int[] rowsAffected = loggingInsertStmt.executeBatch();
                // Each pending row must report a nonzero update count, as in
                // executeInsertIntoLogTableStmt.
                assert (rowsAffected.length == batchRows);

                for (int i = 0; i < rowsAffected.length; i++) {
                    if (rowsAffected[i] == 0) {
                        throw new NoRowFoundException();
                    }
                }
            }

        } catch (SQLException e) {
            Trace.traceAlways(e);
            throw new GenericDirectApplyException(e);
        } finally {
            // Cleanup runs whether or not the deletes or the flush failed.
            if (timerThread != null) {
                timerThread.requestStop();
            }

            if (targetImage != null) {
                DbUtils.closeResultSet(targetImage.targetResultSet);
            }

            DbUtils.closeStatement(selectStmt);
            DbUtils.closeStatement(loggingInsertStmt);

            // The select session is handed back even when the cursor or statements failed to
            // close.
            DBConnectionManager.getInstance().releaseMetaDataSession(selectDatabaseSession);

        }
        // Reached only when no exception was thrown above, after all local resources are already
        // released.
        return apply.endApply(databaseSession, metadataModel);
    }

    public void logFixupRefreshEndEvent() {

        // The event takes six values in this order: source total, target total, target table name,
        // then missing, extra and changed counts; unchanged rows are not reported.
        Object[] parameters = new Object[6];
        parameters[0] = sourceTotalOperationCounter;
        parameters[1] = targetTotalOperationCounter;
        parameters[2] = mappingContext.getTargetTable().getDbTableName().getFullTableName();
        parameters[3] = missingOperationCounter;
        parameters[4] = extraOperationCounter;
        parameters[5] = changedOperationCounter;
        EventLogger.logTargetEvent(EventType.I_FIXUP_REFRESH_ENDS, parameters, null, mappingContext.getSubName(), getClass());
    }

    /**
     * Create the target exceptions table to store the failed source operations.
     * 
     * @param databaseSession
     * @throws GenericDirectApplyException
     */
    private void createExceptionsTable(MetaDataSession databaseSession) throws GenericDirectApplyException {
        // create table for logging failed operations
        Statement stmt = null;
        // The connection opened here is closed in the finally block.
        Connection conn = null;

        try {
            CustomerDatabaseParams params = MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(databaseSession.getDbname());

            // create a new connection to create the logging table
            // it should not commit any other changes prior to our commit
            CustomerDbConnectionLayer dbConn = DBConnectionsFactory.createDBConnection(params);
            conn = dbConn.getConnection();
            // Auto-commit makes the CREATE TABLE take effect on this connection alone.
            conn.setAutoCommit(true);

            // prepare columns info list
            ArrayList<ColumnInfo> colInfo = new ArrayList<ColumnInfo>(mappingContext.getTargetColumns().size() + 1);
            // Type used for the one-character reason column.
            TsDatatype charDataType = TsDatatypeRegistry.findDatatype(NetworkDatatype.CHAR, null, 0);

            ColumnInfo currColInfo;
            // create exceptions reason column
            currColInfo = new ColumnInfo();
            // The reason column comes first in the created table and is not nullable.
            currColInfo.setName("CDC_EXCP_RSN");
            currColInfo.setDataType(charDataType.getName());
            currColInfo.setLenPrc(1);
            currColInfo.setScale(0);
            currColInfo.setNullable((byte) 'N');
            colInfo.add(currColInfo);

            // Each target column is copied with its type, length, scale and nullability, so logged
            // rows can hold the same values as the target.
            for (Column column : mappingContext.getTargetColumns()) {
                currColInfo = new ColumnInfo();
                currColInfo.setName(column.getColumnName());
                currColInfo.setDataType(TsDatatypeRegistry.findDatatype(column.getNetworkDataType(),
                    column.getNativeType(), column.getSizeInBytes()).getName());
                currColInfo.setLenPrc(column.getLength());
                currColInfo.setScale(column.getScale());
                currColInfo.setNullable(column.isNullable() ? (byte) 'Y' : (byte) 'N');
                colInfo.add(currColInfo);
            }

            // Generate unique name and check for maximum allowed length of the table name
            String tgtTableName = mappingContext.getTargetTable().getDbTableName().getTableName();
            // DDDD is the day of the year padded to four digits, so the stamp has 14 characters:
            // year, day of year, hours, minutes, seconds.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyDDDDHHmmss");

            // Example: subscription S1 and table ORDERS give "S1_ORDERS_" followed by the
            // 14-character stamp, 24 characters in all.
            String loggingTableName = mappingContext.getSubName() + '_' + tgtTableName + '_'
                + formatter.format(new Date(System.currentTimeMillis()));
            // Names longer than the limit are cut from the end, so a long subscription or table
            // name can lose part or all of the time stamp.
            if (loggingTableName.length() > TABLE_NAME_LIMIT) {
                loggingTableName = loggingTableName.substring(0, TABLE_NAME_LIMIT);
            }

            // build create table statement
            String createTable = dbConn.createSQLStatement(params.getSchema(), loggingTableName, colInfo,
                new ArrayList<>(), "", "", false);
            if (Trace.isOn()) {
                Trace.trace(createTable);
            }
            // create table
            StringTokenizer st = new StringTokenizer(createTable, ";");
            stmt = conn.createStatement();
            // Only the first statement of the generated text, split on ';', is executed.
            stmt.execute(st.nextToken());

            EventLogger.logTargetEvent(
                EventType.I_FIXUP_REFRESH_LOG_TABLE_CREATED,
                new Object[] { (DbTableName.getDbTableName(params.getName(), params.getSchema(), loggingTableName))
                    .toString() }, null, mappingContext.getSubName(), getClass());

            // Escaped schema and table name joined by the database's catalog separator; setting it
            // marks the table as created.
            fullTableName = DbUtils.escape(params.getSchema(), params.getName()) + dbConn.getDBMetadata().getCatalogSeparator()
                + DbUtils.escape(loggingTableName, params.getName());

        } catch (SQLException e) {
            throw new GenericDirectApplyException(e);
        } catch (AgentException e) {
            throw new GenericDirectApplyException(new LocalizableString(
                ResourceKey.GenericDirectApplyException_SQLException, TSUtils.getLocalizableExceptionMessage(e)));
        } finally {
            // Both close calls run even when table creation failed.
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(conn);
        }

    }

    /**
     * Create an insert statement to insert failed target operations into the
     * exceptions tables.
     * 
     * @param databaseSession
     * @param dmlOp
     * @param imageTypeAfter
     * @return jdbc prepared statement for the exceptions table
     * @throws GenericDirectApplyException
     */
    private PreparedStatement createInsertStmtForLogging(MetaDataSession databaseSession, TargetDmlOpIf dmlOp,
        ImageType imageTypeAfter) throws GenericDirectApplyException {
        // Builds "INSERT INTO <table> (c1, c2, ..., CDC_EXCP_RSN) VALUES (p1, p2, ..., ?)", where
        // each pi is the marker written by apply.appendSqlParameter for that column.
        boolean isFirstColumn;

        // Append columns to the string buffer which will contain the
        // SQL/INSERT statement
        StringBuilder buffer = new StringBuilder().append("INSERT INTO ").append(fullTableName).append(' ')
            .append('(');

        // Append the column names and parameter tags.
        StringBuilder suffix = new StringBuilder().append(')').append(" VALUES ").append('(');

        List<Column> columns = mappingContext.getTargetColumns();
        isFirstColumn = true;

        for (int i = 0; i < columns.size(); i++) {
            Column aTargetColumn = columns.get(i);

            if (!isFirstColumn) {
                buffer.append(',').append(' ');
                suffix.append(',').append(' ');
            }
            // Write column name
            buffer.append(DbUtils.escape(aTargetColumn.getColumnName(), databaseSession.getDbname()));

            // Write (?) indicating that a parameter shall be bound
            // to that column.
            apply.appendSqlParameter(suffix, aTargetColumn, dmlOp, imageTypeAfter, false);
            // Separators are written before every column after the first, keeping the names and
            // markers aligned.
            isFirstColumn = false;
        }

        // add exception reason column
        buffer.append(',').append(' ')
            .append(DbUtils.escape("CDC_EXCP_RSN", databaseSession.getDbname()));
        // The reason marker comes last, which matches setStatementParameters binding the reason
        // after all target columns.
        suffix.append(',').append(' ').append('?');

        // complete sql statement
        buffer.append(suffix.toString()).append(')');

        PreparedStatement prepStmt = null;
        try {

            // Prepared on the apply session's connection, so log rows join that session's
            // transaction and are committed with it.
            prepStmt = databaseSession.getDbConnection().prepareStatement(buffer.toString());
        } catch (SQLException e) {
            throw new GenericDirectApplyException(e);
        }

        return prepStmt;
    }

    /**
     * Set parameter values for the indicated operation.
     * 
     * @param stmt
     * @param dmlOp
     * @param data
     * @param reason
     * @throws SQLException
     * @throws IOException
     */
    private void setStatementParameters(PreparedStatement stmt, TargetDmlOpIf dmlOp, List<ReusableDataWrapper> data,
        ExceptionReason reason) throws SQLException, IOException {
        // Target columns bind to parameters 1 to n and the reason to n+1. Example with 3 columns:
        // values go to 1, 2 and 3 and the reason letter to 4.
        int paramNum = 1;
        List<Column> targetColumns = mappingContext.getTargetColumns();
        List<DataSetter> dataSetters = mappingContext.getPipelineThreadSpecificContext().getTargetJdbcDataSetters();
        for (int columnIndex = 0, numTargetColumns = targetColumns.size(); columnIndex < numTargetColumns; ++columnIndex) {
            DataSetter dataSetter = dataSetters.get(columnIndex);
            ReusableDataWrapper wrapper = data.get(columnIndex);
            dataSetter.setStatementParameter(stmt, wrapper, paramNum);
            // The bytes translated for each bound value are added to the operation's total.
            dmlOp.incrementNumBytesTranslated(wrapper.getNumBytesTranslated());
            paramNum++;
        }

        // Add exception type code to the insert
        stmt.setString(paramNum, reason.toString());
    }

    @Override
    public void applyDdl(MetaDataSession databaseSession, DdlStatement ddlStatement, boolean commit) throws ApplyException, EnvironmentUserException {
        // DDL, commit, rollback, cleanup and the queries below all go to the wrapped apply
        // unchanged.
        apply.applyDdl(databaseSession, ddlStatement, commit);

    }

    @Override
    public void applyDdl(MetaDataSession databaseSession, TargetReplicatedDDLTextOperation ddlTextOp, boolean commit) throws ApplyException, EnvironmentUserException {
        apply.applyDdl(databaseSession, ddlTextOp, commit);
    }

    @Override
    public void commitApply(MetaDataSession databaseSession, TsBookmarksStorage tsBookmarksStorage) throws ApplyException {
        apply.commitApply(databaseSession, tsBookmarksStorage);
    }

    @Override
    public boolean doesCommitToDatabase() {
        return apply.doesCommitToDatabase();
    }

    @Override
    public void extractTargetValues(MetaDataSession databaseSession, TargetDmlOpIf dmlOp, List<ReusableDataWrapper> targetValues) throws ApplyException {
        apply.extractTargetValues(databaseSession, dmlOp, targetValues);
    }

    @Override
    public String getApplyName() {
        return apply.getApplyName();
    }

    @Override
    public int getApplyType() {
        return apply.getApplyType();
    }

    @Override
    public boolean isForRefresh() {
        // fix up applies should behave as target refresh applies, (insert on replacing existing rows, etc.)
        return true;
    } 

    @Override
    public EventType getRefresherTypeInfoEvent() {
        return apply.getRefresherTypeInfoEvent();
    }

    @Override
    public void rollbackApply(MetaDataSession databaseSession) {
        apply.rollbackApply(databaseSession);

    }

    @Override
    public void cleanupApply(MetaDataSession databaseSession) {
        apply.cleanupApply(databaseSession);

    }

    @Override
    public boolean updBookmarkAllowed() {
        return apply.updBookmarkAllowed();
    }

    @Override
    public long getCommitsAttempted() {
        return apply.getCommitsAttempted();
    }

    @Override
    public void onAfterTableRefresh() throws EnvironmentUserException {

        // intentionally left blank

    }

	@Override
	public boolean isLastOpJdbcBatched() {
		// Reads the wrapped apply's field directly, while the setter below goes through its
		// method.
		return apply.isLastOpJdbcBatched;
	}

	@Override
	public void setLastOpJdbcBatched(boolean batched) {
		apply.setLastOpJdbcBatched(batched);
	}
}
