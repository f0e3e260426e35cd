/*
 * Builds the context for one statically subscribed table from metadata. The constructor reads a
 * TsTgtTables row into table settings, loads the base table and binds the subscribed columns to
 * its columns, loads derived columns, analyzes the columns and reads any range refresh SQL. For
 * REST subscribers it also computes a Kafka topic name and registers a writer queue for it with
 * the Kafka subscriber proxy. After construction, DDL handling keeps the base table and the
 * subscribed column list aligned: reloadTableAndColumnData rebuilds the list from the scraped
 * table context, and changeTableAndColumnData appends one added column. Table status changes are
 * forwarded to the monitor agent when one exists, and save writes the context back through the
 * data manager that was passed in.
 */
package com.galtetix.ts.source.subscription;

import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.datamanagement.SubscribedTableColumnDM;
import com.galtetix.ts.datamanagement.SubscribedTableDM;
import com.galtetix.ts.datamanagement.TableDM;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.TsRangeSql;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsRangeSqlModel;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.statistics.messaging.TableStatus;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.primitive.SubscribedColumnIfSet;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaSubscriberProxy;
import com.galtetix.ts.source.replication.kafka.KafkaSubscriptionController;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The constructor does all of the loading, so a new instance is fully populated when it returns.
 */
public class SubscribedTableContextStatic extends SubscribedTableContext {

    /**
     * Gets ArrayList of SubscribedTableContextStatic objects
     * 
     */
    public static ArrayList<SubscribedTableContextStatic> loadAllSubscribedStaticTables(MetadataModel metadataModel,
            int p_TargetID, SubscriberProxy p_Subscriber) throws DEParseException, CdcConfigurationException {
        // A new SubscribedTableDM does the loading for every table of the given target ID.
        SubscribedTableDM subscribedTableDM = new SubscribedTableDM();
        return subscribedTableDM.loadAllTablesForTarget(metadataModel, p_TargetID, p_Subscriber);
    }

    /**
     * Kept so that save writes this context back through the same data manager that was passed to
     * the constructor.
     */
    private SubscribedTableDM subscribedTableDM;

    /**
     * Null until initDerivedColumnData runs; the count and has methods treat null as no derived
     * columns.
     */
    protected ArrayList<SubscribedDerivedColumn> derivedColumns;

    // flag to indicate that critical table change has been verified for this table
    private boolean criticalTableChangeVerified;

    /**
     * Null unless the subscriber's comms type is REST; it is final, so it is set once, at the end
     * of the constructor's topic block.
     */
    private final String kafkaTopicName;
    /**
     * Null for subscribers that are not REST, like the topic name.
     */
    private final KafkaWriterQueue kafkaTopicQueue;

    /**
     * SubscribedTableContextStatic constructor
     */
    public SubscribedTableContextStatic(MetadataModel metadataModel, int p_TgtID, int p_TableID,
            SubscribedTableDM subscribedTableDM, SubscriberProxy p_Subscriber, TsTgtTables row)
            throws DEParseException, MetadataPbException, CdcConfigurationException {
        // Table settings are not passed to the superclass; initSubscribedTableInfo fills them from
        // the row on the next lines.
        super(p_TgtID, p_TableID, p_Subscriber, null);
        this.subscribedTableDM = subscribedTableDM;

        // The row settings come first, and the base table must be loaded before
        // loadSubscribedColumns, which looks up each subscribed column by ID in the base table's
        // column set.
        initSubscribedTableInfo(row);
        TableDM tableDM = new TableDM();
        m_BaseTable = tableDM.load(metadataModel, m_TableID);
        loadSubscribedColumns(metadataModel);
        // Derived columns are loaded and the columns analyzed only after the subscribed columns
        // are bound to their base columns.
        initDerivedColumnData(metadataModel);
        analyzeColumns();

        initializeRangeRefresh(metadataModel, p_TgtID, row);

        String topicName = null;
        // For the REST comms type, the casts below require the subscriber to be a
        // KafkaSubscriberProxy, or a ClassCastException is thrown.
        if (p_Subscriber.getCommsType() == TsTargets.Commstype.REST) {
            String subName = p_Subscriber.getSubscriptionName();
            String topicPrefix = ((KafkaSubscriberProxy) p_Subscriber).getTopicPrefix();
            String instanceName = TSUtils.getInstance();
            String databaseName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
            DbTableName dbTableName = m_BaseTable.getDbTableName();
            // The topic name combines the topic prefix, the instance, the subscription name, the
            // current customer database name and the table's database name.
            topicName = KafkaSubscriptionController.computeTopicName(topicPrefix, instanceName, subName, databaseName,
                    dbTableName);
        }
        kafkaTopicName = topicName;

        KafkaWriterQueue topicQueue = null;
        if (p_Subscriber.getCommsType() == TsTargets.Commstype.REST) {
            Queue<List<KafkaOperation>> wrapped = new Queue<List<KafkaOperation>>(25);
            // Each table gets its own writer queue, keyed by topic name and table ID, and
            // registers it with the proxy.
            topicQueue = new KafkaWriterQueue(topicName, wrapped, p_TableID);

            KafkaSubscriberProxy kafkaSubscriberProxy = (KafkaSubscriberProxy) p_Subscriber;
            kafkaSubscriberProxy.registerKafkaTopicQueue(topicQueue);
        }
        kafkaTopicQueue = topicQueue;

    }

    @Override
    public SubscribedTableContextStatic clone() {
        // Narrows the type returned by the superclass clone to this class.
        return (SubscribedTableContextStatic) super.clone();
    }

    private void initializeRangeRefresh(MetadataModel metadataModel, int p_TgtID, TsTgtTables row) {
        // Load enableSql from TS_RANGE_SQL, if not disabled, then set the flag and store the
        // sql clause
        TsRangeSqlModel tsRangeSqlModel = metadataModel.getTsRangeSqlModel();
        // Looked up by target ID and the table ID taken from the row.
        TsRangeSql rangeSql = tsRangeSqlModel.queryByTgtIdTableId(p_TgtID, row.getTableid());

        // Range refresh is turned on only when a row exists and the first character of its enable
        // flag is '1'; otherwise the clauses and flag keep their superclass values.
        if ((rangeSql != null) && (rangeSql.getEnablesql().charAt(0) == '1')) {
            setsrcSQLClause(rangeSql.getSrcsqlclause());
            settgtSQLClause(rangeSql.getTgtsqlclause());
            setEnableSQL(true);
        }
    }

    /**
     * Reloads only the base table and the subscribed column bindings; derived columns are not
     * reloaded and no column analysis is run.
     */
    void initTableAndColumnData(MetadataModel metadataModel) throws CdcConfigurationException {
        TableDM tableDM = new TableDM();
        m_BaseTable = tableDM.load(metadataModel, m_TableID);
        loadSubscribedColumns(metadataModel);
    }

    /**
     * Reload the Table and columns details from the scrapped information
     */
    @Override
    public void reloadTableAndColumnData() {
        //should not reload the column types and other table column details if the feature is not enabled
        if (PrereleaseInfo.isDDLResiliencyEnabled()) {
            // The table and column data are refreshed from the scraped context first, so the
            // mapping below binds the subscribed columns to the refreshed base table columns.
            loadTableAndColumnsFromScrapedTableContext();
            subscribedDbTableColumns = (ArrayList<SubscribedDbColumn>) mapScrapedTableColumnsToSubscribedTableColumns(
                    dbTableColumns);
            // The column list may have gained or lost entries, so the analysis is run again.
            analyzeColumns();
        }
    }

    /**
     * Saves details of the static subscribed table
     */
    @Override
    public void save(MetadataModel metadataModel) {
        // Persistence is delegated to the data manager that this context was constructed with.
        subscribedTableDM.save(metadataModel, this);
    }

    private void initSubscribedTableInfo(TsTgtTables row) throws DEParseException, MetadataPbException {
        // The row's flags are strings of which only the first character is used; for
        // describe-required and prevent-recursion only 'Y' means true.
        m_TargetOrSourceName = m_Subscriber.getTgtName();
        setRefreshGroup(row.getRefreshgroup());

        setRefreshSequence(row.getRefreshseq());
        setSelectionType(row.getSelectiontype().charAt(0));
        setRowSelectionExpression(row.getExpression());

        setReplicationType(row.getRepltype().charAt(0));

        initTableStatus(row.getUpdatestatus().charAt(0));

        setDescribeRequired(row.getRequiredescribe().charAt(0) == 'Y');
        setRefreshWhileActiveFlag(row.getRefwhileactive().charAt(0));
        setVersion(row.getVersion());
        setPreventRecursion(row.getPreventrecur().charAt(0) == 'Y');
        // The automapping value is narrowed to a byte before it is mapped.
        setMbcsAutoMapping(MbcsAutoMapping.fromByteValue((byte) row.getMbcsAutomappingOn()));

    }

    private void loadSubscribedColumns(MetadataModel metadataModel) {
        SubscribedTableColumnDM subscribedTableColumnDM = new SubscribedTableColumnDM();
        // The loader may return null, in which case no columns are bound.
        subscribedDbTableColumns = subscribedTableColumnDM.loadAllColumnsForTable(metadataModel, this);
        if (subscribedDbTableColumns != null) {
            SubscribedDbColumn aSubscribedColumn = null;
            Iterator<SubscribedDbColumn> subColIterator = subscribedDbTableColumns.iterator();

            while (subColIterator.hasNext()) {
                aSubscribedColumn = subColIterator.next();
                // Each subscribed column is bound to the base table column with the same ID; the
                // cast requires the found column to implement NativeColumnIF.
                aSubscribedColumn.setColumn((NativeColumnIF) m_BaseTable.getColumnSet()
                        .findByColumnId(aSubscribedColumn.getSubColumnID()));
            }
        }
    }

    /**
     * Rebuilds the subscribed column list to match the base table column for column. Existing
     * entries are rebound, base columns without an entry get a default entry, and entries whose
     * column is gone are dropped. Example: entries 1, 2, 3 and base columns 1, 3, 4 give entries 1
     * and 3 rebound plus a new entry for 4, and the filter removes 2. The result is stored in the
     * field as well as returned, and null input returns null.
     */
    private List<SubscribedDbColumn> mapScrapedTableColumnsToSubscribedTableColumns(
            List<SubscribedDbColumn> subscribedDbTableColumns) {
        if (subscribedDbTableColumns == null)
            return null;
        // Create a column set out of the subscribed columns
        SubscribedColumnIfSet<SubscribedDbColumn> subscribedColumnSet = new SubscribedColumnIfSet(
                subscribedDbTableColumns);
        List<Column> columns = m_BaseTable.getColumnSet().getColumns();
        List<SubscribedDbColumn> newColumns = new ArrayList<SubscribedDbColumn>();
        final List<Integer> mappedColumnIds = new ArrayList<Integer>();

        for (Column column : columns) {
            SubscribedDbColumn subscribedColumn = subscribedColumnSet.findByColumnId(column.getColumnID());
            // update the column ID here to column
            if (null != subscribedColumn) {// found an existing column
                subscribedColumn.setColumn(column);
            } else {// The newly added column
                Trace.traceAlways("SubscribedDbColumns data does not contain any information for the column " + column
                        + ". Create a default new SubscribedDbColumn.");
                // New entries take the subscriber's default selection preference and are not
                // critical.
                subscribedColumn = createNewSubscribedDbColumn(column);
                newColumns.add(subscribedColumn);
            }

            // Every kept column, whether new or existing, is pointed back at this context and
            // caches its scraped column metadata.
            subscribedColumn.setSubscribedTableContext(this);

            ColumnMetadata columnContext = getScrapedTableContext().getColumn(subscribedColumn);
            subscribedColumn.setCachedScrapedColumnContext(columnContext);
            // Records the IDs of the base columns, which the filter below uses to decide which
            // entries to keep.
            mappedColumnIds.add(column.getColumnID());
        }
        // New entries are added before filtering, and they survive it because their IDs were
        // recorded in mappedColumnIds.
        subscribedColumnSet.addColumns(newColumns);
        // keep only the columns present in the base table
        subscribedColumnSet = subscribedColumnSet.filter(new Filter<SubscribedDbColumn>() {
            @Override
            public boolean accept(SubscribedDbColumn t) {
                return mappedColumnIds.contains(t.getColumnID());
            }
        });
        // The cast requires the filtered set to return an ArrayList.
        subscribedDbTableColumns = (ArrayList<SubscribedDbColumn>) subscribedColumnSet.getColumns();
        return subscribedDbTableColumns;
    }

    private SubscribedDbColumn createNewSubscribedDbColumn(Column column) {
        SubscribedDbColumn subscribedColumn = new SubscribedDbColumn(column.getColumnID(), this);
        subscribedColumn.setColumn(column);
        // Unlike changeTableAndColumnData, which always selects an added column, this follows the
        // subscriber's default preference.
        subscribedColumn.setSelected(m_Subscriber.getDefaultColumnSelectionPreference());
        subscribedColumn.setCritical(false);
        return subscribedColumn;
    }

    /**
     * Creates the comma-separated list of the special columns for a SELECT column statement.
     * 
     */
    @Override
    protected String buildSelectStatementColumnListForSpecialColumns() {
        // Only special columns are included, separated by ", ", and the result is an empty string
        // when there are none. Example: special columns A and B give A, then ", ", then B.
        StringBuilder sb = new StringBuilder();
        boolean firstColumn = true;
        for (SubscribedDbColumn column : getSubscribedDbTableColumns()) {
            if (!column.isSpecialColumn()) {
                continue;
            }

            if (firstColumn) {
                firstColumn = false;
            } else {
                sb.append(", ");
            }

            addSpecialColumnToBuffer(sb, column);
        }

        return sb.toString();
    }

    @Override
    public SubscribedTableType getSubscribedTableType() {
        return SubscribedTableType.STATIC_SUBSCRIBED_TABLE;
    }

    @Override
    public String toString() {
        return this.m_BaseTable.getDbTableName().toString();
    }

    // Methods dealing with derived columns

    void initDerivedColumnData(MetadataModel metadataModel) throws DEParseException {
        // Must run after the subscribed columns are loaded, since it is called with this context.
        derivedColumns = loadDerivedColumns(metadataModel);
    }

    @Override
    public ArrayList<SubscribedDerivedColumn> getDerivedColumns() {
        return derivedColumns;
    }

    @Override
    public int getDerivedColumnCount() {
        // Null counts as zero derived columns.
        return derivedColumns == null ? 0 : derivedColumns.size();
    }

    @Override
    public boolean hasDerivedColumns() {
        return derivedColumns != null && derivedColumns.size() > 0;
    }

    private ArrayList<SubscribedDerivedColumn> loadDerivedColumns(MetadataModel metadataModel) throws DEParseException {
        return SubscribedDerivedColumn.loadAllColumnsForTable(metadataModel, this);
    }

    /**
     * Treats the last scraped column as the newly added one and uses its position as the data
     * column index; with five scraped columns it takes the fifth entry and index 4.
     */
    private Column createNewColumn(List<String> columnAliases) {
        List<ColumnMetadata> scrapedColumnsList = (List<ColumnMetadata>) getScrapedTableContext().getScrapedColumns();
        ColumnMetadata addedColumn = scrapedColumnsList.get(scrapedColumnsList.size() - 1);
        int dataColumnNextAvailableIndex = scrapedColumnsList.size() - 1;
        Column newColumn = createNewColumnFromMetadata(addedColumn, columnAliases, dataColumnNextAvailableIndex);
        // A SqlVariant column is rejected with an AssertionError.
        if (newColumn.isJsqlSqlVariant()) {
            throw new AssertionError("dataColumnNextAvailableIndex incorret for SqlVariant");
        }
        return newColumn;
    }

    /**
     * ADD_COLUMN and ALTER_TABLE are handled the same way, by appending the most recently scraped
     * column; any other statement type throws AssertionError.
     */
    public void changeTableAndColumnData(TsDdlStatementTypes stmtType) {
        switch (stmtType) {
            case ADD_COLUMN:
            case ALTER_TABLE:
                // Aliases are computed from the existing columns before the new column is created
                // and added.
                List<String> columnAliases = m_BaseTable.getColumnSet().computeColumnAliases();
                Column addedColumn = createNewColumn(columnAliases);
                m_BaseTable.getColumnSet().addColumn(addedColumn);
                SubscribedDbColumn subscribedColumn = new SubscribedDbColumn(addedColumn.getColumnID(), this);
                subscribedColumn.setColumn(addedColumn);
                // Columns added this way are always selected and not critical, whatever the
                // subscriber's default is.
                subscribedColumn.setSelected(true);
                subscribedColumn.setCritical(false);
                subscribedDbTableColumns.add(subscribedColumn);
                // The selected-column count is reset and the columns reanalyzed so that both
                // reflect the added column.
                resetNumColumnSelected();
                analyzeColumns();
                return;
            default:
                throw new AssertionError("Unsupported DDL type.");
        }
    }

    @Override
    public void setTableStatus(TableStatus tableStatus) {
        // The superclass stores the status first; the monitor is notified only when a monitor
        // agent exists.
        super.setTableStatus(tableStatus);
        ISSessionsMonitor monitorAgentSession = ReplicationExecutive.getInstance().getMonitorAgent();
        if (monitorAgentSession != null) {
            Table table = getTable();
            // A history table's status is reported under the table of its temporal table's
            // subscribed context.
            if (table.getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE) {
                table = getTemporalTableSubscribedTableContext().getTable();
            }
            monitorAgentSession.sendTableStatusChanged(m_Subscriber.getTgtName(),
                    table.getDbTableName().getSchemaName(), table.getDbTableName().getTableName(), tableStatus);
        }
    }

    public boolean isCriticalTableChangeVerified() {
        return criticalTableChangeVerified;
    }

    /**
     * @param noCriticalTableChangeVerified
     *            the criticalTableChangeVerified to set
     */
    public void setCriticalTableChangeVerified(boolean noCriticalTableChangeVerified) {
        this.criticalTableChangeVerified = noCriticalTableChangeVerified;
    }

    public KafkaWriterQueue getKafkaTopicQueue() {
        return kafkaTopicQueue;
    }

    public String getKafkaTopicName() {
        return kafkaTopicName;
    }
}
