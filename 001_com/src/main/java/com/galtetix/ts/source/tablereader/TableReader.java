package com.galtetix.ts.source.tablereader;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.LatestBookmarkReplicationMode;
import com.galtetix.ts.scrapers.LatestBookmarkTransactionType;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleRedoBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.source.replication.DynamicTableChangedDuringRefreshException;
import com.galtetix.ts.source.replication.ModeratorComponent;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.sql.SqlStatementBuilder;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Class used to stream through the contents of a single table.
 */
public class TableReader implements UtilConstants
{
    
    private static final int ORA_01466_TABLE_DEF_CHANGED = 1466;
    
    /**
     * Subscribed table context.
     */
    private SubscribedTableContext subscribedTableContext;

    /**
     * Source moderator.
     */
    private final ModeratorComponent moderator;

    /**
     * Bookmark at beginning of refresh and after changes are gathered, inclusive.
     */
    private final MultiJournalBookmarkContainer refreshStartBookMark;

    /**
     * Bookmark at end of refresh, exclusive.
     */
    private final MultiJournalBookmarkContainer refreshEndBookMark;

    /**
     * JDBC statement that is reading from the source
     * table.
     */
    private Statement loadStatement;

    /**
     * JDBC result set for the table being refreshed.
     */
    private ResultSet tableResultSet;

    /**
     * boolean flag to know if there is more data.
     */
    private boolean hasMoreData;

    private Connection dbConnection;
    
    /**
     * Number of records read
     */
    private long recordsRead = 0;
    
    /**
     * The property is read once per reader, so changes take effect only for later readers.
     */
    private int sourceRefreshCommitSize = TsProperties.getSourceRefreshCommitBlockSize();


    /**
     * Enum for SQL select as of SCN.
     */
    public enum SelectAsOfScn
    {
        ALWAYS,
        NEVER,
        ORACLE10PLUS
    }

    /**
     * Constructor
     * @param subscribedTableContext table to access the data of
     * @param moderator
     */
    public TableReader(SubscribedTableContext subscribedTableContext, ModeratorComponent moderator)
    {
        this.subscribedTableContext = subscribedTableContext;
        this.moderator = moderator;

        // Every scraped journal starts at the minimum bookmark. buildSelectStatement treats a
        // minimum position as "no bookmark captured" and then omits AS OF SCN.
        refreshStartBookMark = new MultiJournalBookmarkContainer();
        refreshEndBookMark = new MultiJournalBookmarkContainer();

        SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();
        for (SrcJournal currJrn : journals)
        {
            refreshStartBookMark.setJournalBookmark(currJrn.getId(),
                                                              JournalBookmark.getMinimumBookmark());
            refreshEndBookMark.setJournalBookmark(currJrn.getId(),
                                                            JournalBookmark.getMinimumBookmark());
        }
    }

    /**
     * Prepare to read the contents of the table using JDBC.
     *
     * @param version                current table version.    
     * @param subMetadataModel
     *
     * @throws ForcefulTerminationException - Initialization failed
     * @throws DEParseException 
     * @throws DynamicTableChangedDuringRefreshException 
     */
    public void beginTableRead(Object version, MetadataModel subMetadataModel)
            throws ForcefulTerminationException, DEParseException, DynamicTableChangedDuringRefreshException
    {
        // Null column names and sort order select primary-key ordering in buildSelectStatement.
        beginTableRead(null, null, version, subMetadataModel);
    }
    
    /**
     * Prepare to read the contents of the table and orders the data based on custom order by clauses using JDBC.
     * @param orderByColumnNames
     * @param sortOrder
     * @param version
     * @param subMetadataModel 
     * @throws ForcefulTerminationException
     * @throws DEParseException 
     * @throws DynamicTableChangedDuringRefreshException 
     */
    public void beginTableRead(String[] orderByColumnNames, byte[] sortOrder, Object version, MetadataModel subMetadataModel) 
            throws ForcefulTerminationException, DEParseException, DynamicTableChangedDuringRefreshException
    {          
        EventLogger.logSourceEvent(EventType.I_REFRESH_SRC_SELECT_METHOD,
                new String[] {"JDBC"},
                null,
                subscribedTableContext.getSubscriberProxy().getTgtName(),
                                   getClass());
        // This event is logged only when the subscription supplies range SQL.
        if (subscribedTableContext.getEnableSQL()) 
        {
            EventLogger.logSourceEvent(EventType.I_RANGE_REFRESH_PERFORMED,
                    new String[] {subscribedTableContext.getTable().getDbTableName().getFullTableName()},
                    null,
                    subscribedTableContext.getSubscriberProxy().getTgtName(),
                                       getClass());
        }
        String selectString = null;
        try
        {
            connectToDatabase();

            if (subscribedTableContext.isRangeRefreshEnabled())
            {
                // A range refresh captures no start bookmark. Every journal entry is set to null
                // rather than to the minimum from the constructor.
                refreshStartBookMark.setAllTo(null);
            }
            else
            {
                Table subscribedTable = subscribedTableContext.getTable();
                // In this temporal base-table case the start bookmark is left at the minimum set
                // by the constructor.
                if ((subscribedTableContext.getSubscriberProxy().getTemporalType() == TsTargets.Temporaltype.SOURCE_HIST) &&
                     (subscribedTable.getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE) &&
                     (subscribedTableContext.getTemporalTableSubscribedTableContext().isHistoryTableRefreshed()))
                {
                    // Back source does not need a bookmark in this case since it already has
                    // one from the history table.
                }
                else
                {
                    MultiJournalBookmark refreshStartBookmark = getCurrentBookMark(true, subMetadataModel);
                    // A null bookmark leaves no result set and hasMoreData false, so getNextRecord
                    // returns null at once. This return skips the hasMoreData = true at the end.
                    // The connection stays open until releaseDatabaseResources.
                    if (refreshStartBookmark == null)
                    {
                        tableResultSet = null;
                        hasMoreData = false;
                        return;
                    }
                    refreshStartBookMark.setAll(refreshStartBookmark);
                }
            }

            // after setting starting bookmark, select the records
            selectString = buildSelectStatement(subscribedTableContext, orderByColumnNames, sortOrder);
            queryData(selectString);
        }
        catch (SQLException sqe)
        {
            // Only ORA_01466_TABLE_DEF_CHANGED on product 8 gets one retry after a pause; any
            // other SQLException, or a second failure of the retry, ends the refresh.
            if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSORACLE_REDO
                            || sqe.getErrorCode() != ORA_01466_TABLE_DEF_CHANGED)
            {
                Trace.traceAlways(sqe);
                // This check runs before the generic failure is thrown, so a table that was
                // dropped or whose version moved since approval is reported as
                // DynamicTableChangedDuringRefreshException instead.
                ensureTableUnchanged(version);
                LocalizableString ls
                        = new LocalizableString(ResourceKey.TableDataContainer_SQLExceptionGettingTableData,
                                                TSUtils.getLocalizableExceptionMessage(sqe));
                throw new ForcefulTerminationException(ls, sqe);
            }
            else
            {
                long timeoutSeconds =  TsProperties.getRefreshReadOnlyTimeoutSeconds();
                Trace.traceAlways("Definition has changed for table "
                            + subscribedTableContext.getTable().getDbTableName().getFullTableName()
                           + ".  Retrying in " + timeoutSeconds + " seconds.");

                try
                {
                    // Close database resources before causing a retry. This
                    // way if this process is killed while sleeping, the DB
                    // resources are closed (if necessary this helps the DBA
                    // to know that this thread is dead.
                    closeDatabaseResources();

                    try
                    {
                        // timeoutSeconds is a long, so the multiplication cannot overflow int. For
                        // example, 30 seconds becomes 30000 ms.
                        Thread.sleep (timeoutSeconds * 1000);
                    }
                    catch (InterruptedException ie)
                    {
                        // It is not critical if the time out is not honored exactly
                    }

                    // Try to perform the query again to see if the exception is resolved.
                    connectToDatabase();

                    if (subscribedTableContext.isRangeRefreshEnabled())
                    {
                        refreshStartBookMark.setAllTo(null);
                    }
                    else
                    {
                        MultiJournalBookmark refreshStartBookmark = getCurrentBookMark(true, subMetadataModel);
                        if (refreshStartBookmark == null)
                        {
                            tableResultSet = null;
                            hasMoreData = false;
                            return;
                        }
                        refreshStartBookMark.setAll(refreshStartBookmark);
                    }

                    // after setting starting bookmark, select the records
                    selectString = buildSelectStatement(subscribedTableContext, orderByColumnNames, sortOrder);
                    queryData(selectString);
                }
                catch (SQLException sqe2)
                {
                    Trace.traceAlways(sqe2);
                    ensureTableUnchanged(version);                    
                    LocalizableString ls
                            = new LocalizableString(ResourceKey.TableDataContainer_SQLExceptionGettingTableData,
                                                    TSUtils.getLocalizableExceptionMessage(sqe2));
                    throw new ForcefulTerminationException(ls, sqe2);
                }              
                catch (EnvironmentUserException e)
                {
                    Trace.traceAlways(e);
                    throw new ForcefulTerminationException(e.getLocalizableMessage(), e);
                }
            }
        }
        catch (EnvironmentUserException e)
        {            
            Trace.traceAlways(e);
            throw new ForcefulTerminationException(e.getLocalizableMessage(), e);
        }        

        // This is reached only after a query ran successfully, either first time or on the retry.
        hasMoreData = true;
    }
    
    /**
     * Verifies that the version of the specified table that is about to be refreshed has not changed since it was approved for refresh,
     * throwing a specific exception if so.
     * 
     * @param version
     * @throws DynamicTableChangedDuringRefreshException
     */
    private void ensureTableUnchanged(Object version) throws DynamicTableChangedDuringRefreshException, ForcefulTerminationException
    {
        try
        {
            // A null version skips the check entirely.
            if (version != null)
            {            
                boolean tableExists = true;
                Object latestVersion = null;

                try 
                {
                    // note that the current scraped context need to be used to get the version, not the one that might be available in subscribedTableContext.getTable()
                    latestVersion = ScrapedTableContextStorage.getInstance().getTableVersion(subscribedTableContext.getScrapedTableContext().getDbTableName(), moderator.getSubscriptionName());
                }
                catch (TableNotFoundException tnfe)
                {
                    // inform the caller that the table has been removed
                    tableExists = false;
                }
                
                // A removed table and a changed version are both reported with the same exception.
                if (!tableExists || !version.equals(latestVersion))
                {
                    throw new DynamicTableChangedDuringRefreshException();
                }
            }
        }
        catch (CdcException e)
        {
            throw new ForcefulTerminationException(e);
        }
    }
    
    /**
     * Open a connection to the database.
     */
    private void connectToDatabase() throws SQLException, EnvironmentUserException
    {
        dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseRefreshConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(),
                                                                                      "TableDataContainer");
        // With auto-commit off, the refresh read runs as one transaction. It is committed only by
        // getNextRecord every sourceRefreshCommitSize rows.
        dbConnection.setAutoCommit(false);
    }
    
    /**
     * Read data from the populated table.
     *
     * @param selectString string of sql table to access the data of
     * @throws SQLException
     */
    private void queryData(String selectString)
            throws SQLException
    {          
        if (loadStatement == null)
        {
            // A value of -1 means no periodic commits, so a plain statement is enough. Any other
            // value gets a holdable cursor. Only positive values actually trigger commits in
            // getNextRecord.
            if (sourceRefreshCommitSize == -1) 
            {
                loadStatement = dbConnection.createStatement();
            }
            else 
            {
                // the cursor has to stay open across the periodic commits done in getNextRecord
                loadStatement = dbConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            }
            TSUtils.setQueryTimeOut(loadStatement);
        }
        
        //calculate fetch size based on available memory
        int fetchSize = calculateFetchSize();
        
        if (Trace.isOn())
        {
            Trace.traceAlways("Fetch Size : "+ fetchSize);
        }
                    
        // some drivers treat zero as "the rest", and a negative size is not valid
        if (fetchSize <= 0)
        {
            Trace.traceAlways("Fetch Size  value is : "+fetchSize + ",so changing it to 1.");
            loadStatement.setFetchSize(1);            
        }
        else
        {
            loadStatement.setFetchSize(fetchSize);
        }
        ResultSet dbResultSet = loadStatement.executeQuery(selectString);
        tableResultSet = dbResultSet;
    }    
    /**
     * Method to calculate fetch size based on available memory and the row size of the table.
     * @return fetch size
     */
    public int calculateFetchSize(){

        MemoryManager manager = MemoryManager.getMemoryManager(); 
        // Half of the remaining global in-memory headroom is given to one fetch. For example, a
        // max of 200,000,000 bytes with 100,000,000 in use gives 50,000,000 bytes. With a row size
        // of 1,000 bytes that is a fetch size of 50,000 rows.
        long possibleAvailableMemory = (manager.getMaxNumInMemoryGlobalBytes() - manager.getNumInMemoryGlobalBytes()) / 2;

        int rowSizeofTable = subscribedTableContext.getRowSize();

        // If usage is above the max, the result is negative. queryData raises it, like a result
        // of 0, to 1.
        return (int)(possibleAvailableMemory / rowSizeofTable);

    }

    /**
     * Initialize Source refresh end bookmark.
     *
     * @throws ForcefulTerminationException
     */
    public void initializeRefreshEndBookmark()
            throws ForcefulTerminationException
    {
        // Passing false releases the mirror refreshing flag, or recaptures the table structure for
        // other modes. In snapshot mode the end bookmark then takes on the start bookmark's valid
        // entries through transferAllValid.
        refreshEndBookMark.setAll(getCurrentBookMark(false, null));
        if (TsEnvironment.getEnvironment().refreshAsSnapshot())
        {
            refreshEndBookMark.transferAllValid(refreshStartBookMark.getView());
        }
    }

    /**
     * Disconnects from the database and closes
     * all JDBC resources.
     * @throws ForcefulTerminationException
     */
    public void releaseDatabaseResources()
            throws ForcefulTerminationException
    {    
       closeDatabaseResources();
    }

    
    /**
     * Get the refresh start bookmark.
     * @return Refresh start bookmark.
     */
    public MultiJournalBookmark getBeginBookMark()
    {
        return refreshStartBookMark.getView();
    }

    /**
     * Get the refresh end bookmark.
     * @return Refresh end bookmark.
     */
    public MultiJournalBookmark getEndBookMark()
    {
        return refreshEndBookMark.getView();
    }

    /**
     * Get bookmark for the current journal.
     *
     * @param isStartRefresh true if getting bookmark for start refresh, else false.
     * @param subMetadataModel
     * @return Journal bookkmark for current table.
     */
    private MultiJournalBookmark getCurrentBookMark(boolean isStartRefresh, MetadataModel subMetadataModel)
            throws ForcefulTerminationException
    {
        try
        {
            LatestBookmarkContextFactory latestBookmarkContextFactory = new LatestBookmarkContextFactory();
            LatestBookmarkReplicationMode replicationMode;
            // Replication type 'J' selects mirror mode and every other type selects refresh mode.
            if (subscribedTableContext.getReplicationType() == 'J')
            {
                replicationMode = LatestBookmarkReplicationMode.MIRROR;
            }
            else
            {
                replicationMode = LatestBookmarkReplicationMode.REFRESH;
            }
            LogConfig logConfig = LogConfigFactory.getLogConfig(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), moderator.getSubscriptionName(), true);
            
            MultiJournalBookmark bookMark;
            // Only the start of a mirror ('J') refresh marks the table as refreshing in
            // EarliestBookmarkTracker. The matching clear happens in the else branch when
            // initializeRefreshEndBookmark runs, so a mirror start must be paired with that call
            // or the flag stays set. A non-mirror start also takes the else branch.
            if (isStartRefresh && subscribedTableContext.getReplicationType() == 'J')
            {
                // Set the earliest tracked bookmark (for mirror subscription earliest bookmark per table needs to be tracked ...)
                int subscription = moderator.getTgtID();
                int table = subscribedTableContext.getTableID();
                EarliestBookmarkTracker.getInstance().setRefreshing(subscription, table, true);
                Table subscribedTable = subscribedTableContext.getTable();
                if (subscribedTable.getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE)
                {
                    // We need to use the history table as the key into scraped table storage.
                    subscribedTable = subscribedTableContext.getTemporalTableSubscribedTableContext().getTable();
                }
                // The context uses the subscribed table's own name even when the storage key was
                // switched to the history table above.
                LatestBookmarkContext latestBookmarkContext = latestBookmarkContextFactory.createContext(LatestBookmarkEvent.START_TABLE_REFRESH, replicationMode, LatestBookmarkTransactionType.READ_WRITE, subscribedTableContext.getTable().getDbTableName());
                ScrapedTableContextStorage.CapturedTable capturedTable = ScrapedTableContextStorage.getInstance()
                        .captureAndReturnTableStructure(dbConnection,
                                                        subscribedTable.getDbTableName(),
                                                        moderator.getSubscriptionName(),
                                                        subMetadataModel,  
                                                        true, // Important: always hit the disk.
                                                        null,
                                                        latestBookmarkContext);   
                // This may be a different scraped context than what was retrieved
                // in subscribedTable.getScrapedTableContext()
                subscribedTableContext.setScrapedTableContext(capturedTable.getScrapedTableContext());  
                // Capture the current bookmark for this table here ...
                bookMark = capturedTable.getCaptureBookmark();
            } 
            else
            {
                LatestBookmarkContext latestBookmarkContext = latestBookmarkContextFactory.createContext(LatestBookmarkEvent.END_TABLE_REFRESH, replicationMode, LatestBookmarkTransactionType.READ_ONLY, subscribedTableContext.getTable().getDbTableName());
                
                // Get the current journal bookmark from the database.
                bookMark = logConfig.getStartBookMark(dbConnection,
                                                      latestBookmarkContext);    
                if (subscribedTableContext.getReplicationType() == 'J')
                {
                    // Unset the earliest tracked bookmark ...
                    int subscription = moderator.getTgtID();
                    int table = subscribedTableContext.getTableID();
                    EarliestBookmarkTracker.getInstance().setRefreshing(subscription, table, false);
                } 
                else
                {
                    // Refresh the scraped table content in storage.

                    Table subscribedTable = subscribedTableContext.getTable();
                    if (subscribedTable.getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE)
                    {
                        // We need to use the history table as the key into scraped table storage.
                        subscribedTable = subscribedTableContext.getTemporalTableSubscribedTableContext().getTable();
                    }
                    latestBookmarkContext = latestBookmarkContextFactory.createContext(LatestBookmarkEvent.END_TABLE_REFRESH, replicationMode, LatestBookmarkTransactionType.READ_WRITE, subscribedTableContext.getTable().getDbTableName());
                    ScrapedTableContextStorage.CapturedTable capturedTable = ScrapedTableContextStorage.getInstance()
                            .captureAndReturnTableStructure(dbConnection,
                                                            subscribedTable.getDbTableName(),
                                                            moderator.getSubscriptionName(),
                                                            subMetadataModel,
                                                            true, // Important: always hit the disk.
                                                            null,
                                                            latestBookmarkContext);
                    // This may be a different scraped context than what was retrieved
                    // in subscribedTable.getScrapedTableContext()
                    subscribedTableContext.setScrapedTableContext(capturedTable.getScrapedTableContext());
                }    
            }
            return bookMark;
        }
        catch (SQLException sqe)
        {
            Trace.traceAlways(sqe);
            // A null SQL state is shown as "<null>" so the message always gets three parameters.
            Object[] parms = {sqe.getErrorCode(),
                              sqe.getSQLState() == null ? "<null>" : sqe.getSQLState(),
                              sqe.getMessage() };
            LocalizableString ls
                    = new LocalizableString(ResourceKey.SQLExceptionGettingBookmark, parms);
            throw new ForcefulTerminationException(ls, sqe);
        }
        catch (CdcException e)
        {            
            throw new ForcefulTerminationException(e.getLocalizableMessage(), e);
        }
    }

    /**
     * Advances to the next row of the result set.
     *
     * @return the result set positioned on the next record, or null when there are no more rows
     *
     * @throws ForcefulTerminationException When a database access error occurs
     * @throws SQLException
     */
    public ResultSet getNextRecord()
            throws ForcefulTerminationException, SQLException
    {
        try
        {
            // Once the end is reached, or no query was run, every further call keeps returning
            // null.
            if (!hasMoreData)
            {
                return null;
            }

            // advance resultset, and process records
            if (!tableResultSet.next())
            {
                // end of resultset
                // No more rows in result set so close it
                try
                {
                    // A failure to close at end of data is only traced, so the caller still sees a
                    // normal end.
                    tableResultSet.close();
                }
                catch (SQLException sqe)
                {
                    Trace.traceAlways(sqe);
                }
                tableResultSet = null;
                hasMoreData = false;
                return null;
            } 
            // The count is taken before the commit check. With a commit size of 500, commits
            // happen after rows 500, 1000, 1500 and so on. The cursor is still positioned on the
            // current row when it is returned.
            recordsRead++;
            
            if (sourceRefreshCommitSize > 0 && recordsRead % sourceRefreshCommitSize == 0) 
            {
                // This guards against a connection already released by closeDatabaseResources.
                if (dbConnection != null)
                {
                    dbConnection.commit();
                }
            }
            
            return tableResultSet;
    
        }
        catch (SQLException sqe)
        {
            LocalizableString ls
                    = new LocalizableString(ResourceKey.TableDataContainer_SQLExceptionGettingTableData,
                                            TSUtils.getLocalizableExceptionMessage(sqe));
            throw new ForcefulTerminationException(ls, sqe);
        }
    }

    /**
     * Close database resource.
     */
    private void closeDatabaseResources()
    {
        // remove live references to the active result set
        DbUtils.closeResultSet(tableResultSet);
        tableResultSet = null;

        DbUtils.closeStatement(loadStatement);
        loadStatement = null;               

        DbUtils.closeConnection(dbConnection);
        dbConnection = null;
    }


    /**
     * Constructs a "select" statement.
     * @param table table to access the data of
     * @param orderByColumnNames
     * @param sortOrder
     * @return select string
     */
    private String buildSelectStatement(SubscribedTableContext table, String[] orderByColumnNames, byte[] sortOrder)
            throws DEParseException
    {
        SqlStatementBuilder sqlStatementBuilder = SqlStatementBuilder.getBuilder();
        boolean firstColumn = true;

        // Start construction of the SQL string
        StringBuilder selectString = new StringBuilder("SELECT ");

        // Loop through all the subscribed columns of the table
        for (SubscribedDbColumn columnInfo : table.getSubscribedDbTableColumns())
        {
            if (firstColumn)
            {
                firstColumn = false;
            }
            else
            {
                selectString.append(", ");
            }
            
            int columnSizeInBytes = columnInfo.getSizeInBytes();
            String columnName = columnInfo.getColumnName();

            TsDatatype datatype = columnInfo.getTsDatatype();
            selectString.append(sqlStatementBuilder.buildSelectWhatForColumn(columnName, datatype, columnSizeInBytes));
        }

        selectString.append(" FROM ");
        DbTableName tableName = table.getTable().getDbTableName();
        selectString.append(tableName.getFullTableNameEscaped());

        /*
         * Check whether this database supports select "as of scn",  so that we
         * can freeze the table at the time the refresh starts.  If not, we will
         * get an exception on the execution of the query.
         */
        if (!table.getEnableSQL() && TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO)
        {
            boolean addAsOfScnClause;

            // valueOf requires the property to match an enum name exactly (ALWAYS, NEVER,
            // ORACLE10PLUS). Any other text throws IllegalArgumentException.
            SelectAsOfScn selectAsOfScn
                    = SelectAsOfScn.valueOf(TsProperties.getRefreshSelectAsOfScn());
            if (selectAsOfScn == SelectAsOfScn.NEVER)
            {
                addAsOfScnClause = false;
            }
            else if (selectAsOfScn == SelectAsOfScn.ALWAYS)
            {
                addAsOfScnClause = true;
            }
            else
            {
                // selectAsOfScn == SelectAsOfScn.ORACLE10PLUS
                addAsOfScnClause = ((TsOracleEnvironment)TsEnvironment.getEnvironment()).isVersionHigherThan9();
            }

            if (addAsOfScnClause)
            {
                // Only journal 0 supplies the SCN. The position is minimum when no start bookmark
                // was captured.
                CurrentPosition currentP = refreshStartBookMark.getJournalBookmark(0).getCurrentPosition();
                if (currentP.isValid() && !currentP.isMinimum())
                {
                    String SelectAsOfSCN
                            = OracleRedoBookmarkHandler.getSCNAsStringFromCurrentPosition(currentP);
                    selectString.append(" AS OF SCN ").append(SelectAsOfSCN).append(' ');
                }
                else if (Trace.isOn())
                {
                    Trace.trace("No valid position acquired to select as of scn");
                }
            }
        }

        // Add in the table alias
        selectString.append(sqlStatementBuilder.getTableAlias());
        
        if(table.getEnableSQL())
        {
           // The range SQL is appended as given, with no escaping.
           selectString.append(" WHERE " + table.getSourceRangeSQL());  
        }

        // Both null means ordering by primary key. If the key lookup fails, the failure is logged
        // and the query runs unordered. If only one of the two is null, no ORDER BY is added at
        // all.
        if (orderByColumnNames == null && sortOrder == null)
        {
            // Sort by the primary key
            try
            {
                String orderByClause = sqlStatementBuilder.buildOrderByClause(dbConnection, table);
                if (orderByClause != null)
                {
                    selectString.append(' ').append(orderByClause);
                }
            }
            catch (SQLException e)
            {
                EventLogger.logSourceEvent(EventType.E_REFRESH_ORDER_BY_GET_KEY_FAILED,
                        new String[] {tableName.getTableName()},
                        TSUtils.getLocalizableExceptionMessage(e),
                        table.getSubscriberProxy().getTgtName(),
                        getClass());
            }
        }
        else if(orderByColumnNames != null && sortOrder != null){
            selectString.append(" ORDER BY ");
            // sortOrder needs at least as many entries as orderByColumnNames, or indexing it
            // throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < orderByColumnNames.length; i++)
            {
                if (i != 0)
                {
                    selectString.append(',');
                }
                // a sort order of 0 means ascending
                selectString.append(DbUtils.escapeColumn(orderByColumnNames[i])).append((sortOrder[i] == 0) ? " ASC" : " DESC");
            }       
        }

        if (TransformationServerProduct.isUDB())
        {
            if (TsUdbEnvironment.isCurrentlyCommittedOn())
            {
                // This is appended last, after any ORDER BY clause.
                selectString.append(" WAIT FOR OUTCOME");
            }
        }

        if (Trace.isOn())
        {
            Trace.traceAlways(selectString.toString());
        }
        return selectString.toString();
    }
}
