package com.galtetix.ts.datamanagement;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.TsRangeSql;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsRangeSqlModel;
import com.galtetix.ts.metadata.model.TsTgtTablesModel;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Loads the subscribed-table contexts for a target from metadata and writes their per-table state
 * back.
 */
public class SubscribedTableDM {

    public SubscribedTableDM() {
        super();
    }

    /**
     *
     * If temporal tables are supported and the subscriber is set up for
     * SOURCE_HIST, the history table of a base table is set up using the base
     * table structure and linked with the base table context.
     *
     * @param subscribedBaseTableContext
     * @param metadataModel
     * @param p_TgtID
     * @param p_TableID
     * @param p_Subscriber
     * @param row
     * @return the history table context, or null if none was set up
     * @throws DEParseException
     * @throws MetadataPbException
     * @throws CdcConfigurationException
     */
    public SubscribedTableContextStatic loadHistoryTableForTarget(SubscribedTableContextStatic subscribedBaseTableContext,
            MetadataModel metadataModel, int p_TgtID, int p_TableID, SubscriberProxy p_Subscriber, TsTgtTables row)
            throws DEParseException, MetadataPbException, CdcConfigurationException {
        SubscribedTableContextStatic historySubTableContext = null;
        // History tables apply only when temporal tables are supported and the subscriber's
        // temporal type is SOURCE_HIST. Otherwise null is returned and the caller adds nothing
        // extra.
        if ((TransformationServerProduct.supportsTemporalTable())
                && (p_Subscriber.getTemporalType() == TsTargets.Temporaltype.SOURCE_HIST)) {
            Table baseTable = subscribedBaseTableContext.getTable();

            if (baseTable.getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE) // having a base table having
                                                                                           // history table
            {
                // The history context is built from the same target-table row as the base table,
                // so it has the same target and table IDs. Its Table structure is then filled from
                // the base table.
                historySubTableContext = new SubscribedTableContextStatic(metadataModel, p_TgtID, row.getTableid(), this,
                        p_Subscriber, row);
                Table historyTable = historySubTableContext.getTable();
                TsUdbEnvironment.initHistoryTableStructure(baseTable, historyTable);
                // The contexts are linked both ways, so either one can reach its partner.
                historySubTableContext.setTemporalTableSubscribedTableContext(subscribedBaseTableContext);
                subscribedBaseTableContext.setTemporalTableSubscribedTableContext(historySubTableContext);
                // The history table's structure was just copied from the base table, so it is
                // marked as not needing a describe.
                historySubTableContext.setDescribeRequired(false);
            }
        }
        return historySubTableContext;
    }

    /**
     * Make sure that no history table is subscribed whose name is also one of the
     * subscribed base tables.
     *
     * @param allBaseTables
     * @param allTables
     * @throws CdcConfigurationException
     */
    private void validateHistoryTables(HashSet<DbTableName> allBaseTables, ArrayList<SubscribedTableContextStatic> allTables)
            throws CdcConfigurationException {
        // This throws on the first history table whose name is also a base table name. The order
        // of allTables decides which name is reported.
        for (SubscribedTableContextStatic table : allTables) {
            if ((table.getTable().getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE)
                    && allBaseTables.contains(table.getTable().getDbTableName())) {
                throw new CdcConfigurationException(new LocalizableString(ResourceKey.SubscribedTableDM_HistoryTableMapped,
                        new Object[] { table.getTable().getDbTableName().getFullTableName() }));
            }
        }
    }

    /**
     * Builds one context per target-table row, ordered by refresh group and then by refresh
     * sequence. A history context always directly precedes its base context. Validation runs only
     * after every row is loaded.
     */
    public synchronized ArrayList<SubscribedTableContextStatic> loadAllTablesForTarget(MetadataModel metadataModel,
            int p_TargetID, SubscriberProxy p_Subscriber) throws DEParseException, CdcConfigurationException {

        // Create a list for this target's tables
        ArrayList<SubscribedTableContextStatic> allSubTableContexts = new ArrayList<SubscribedTableContextStatic>();

        // Query this target's table rows, ordered by refresh group and sequence
        TsTgtTablesModel tsTgtTablesModel = metadataModel.getTsTgtTablesModel();
        ArrayList<TsTgtTables> tsTgtTablesRows = tsTgtTablesModel.queryByTargetId(p_TargetID);
        // Sorts ascending by refresh group, then by refresh sequence; for example, (group 1, seq
        // 5) comes before (group 2, seq 1). Collections.sort is stable, so rows with equal keys
        // keep their query order.
        Collections.sort(tsTgtTablesRows, new Comparator<TsTgtTables>() {

            @Override
            public int compare(TsTgtTables object1, TsTgtTables object2) {
                int refreshCompare = object1.getRefreshgroup() - object2.getRefreshgroup();
                if (refreshCompare == 0) {
                    int seqCompare = object1.getRefreshseq() - object2.getRefreshseq();
                    if (seqCompare == 0) {
                        return 0;
                    } else {
                        return seqCompare;
                    }
                } else {
                    return refreshCompare;
                }
            }

        });
        SubscribedTableContextStatic subTableContext = null;
        HashSet<DbTableName> allBaseTables = new HashSet<DbTableName>();
        // Validation waits until this loop ends, so a history table is checked against every base
        // table name, including names that come later in the order.
        for (TsTgtTables row : tsTgtTablesRows) {
            subTableContext = new SubscribedTableContextStatic(metadataModel, p_TargetID, row.getTableid(), this,
                    p_Subscriber, row);
            SubscribedTableContextStatic historySubTableContext = loadHistoryTableForTarget(subTableContext, metadataModel,
                    p_TargetID, row.getTableid(), p_Subscriber, row);
            if (historySubTableContext != null) {
                // The history context is added before its base context, so it precedes it in the
                // returned list.
                allSubTableContexts.add(historySubTableContext);
            }
            allSubTableContexts.add(subTableContext);
            // The name of every row's table is recorded here, whatever its temporal type. Contexts
            // returned by loadHistoryTableForTarget are not added.
            allBaseTables.add(subTableContext.getTable().getDbTableName());
        }

        // Validate that is the case if there is a base table, there should not be a
        // history table
        validateHistoryTables(allBaseTables, allSubTableContexts);
        return allSubTableContexts;

    }

    /**
     * Switches off the range SQL entry for this table. Nothing happens when there is no entry or
     * when the enable flag's first character is already '0'.
     */
    public void disablePartitionRefresh(MetadataModel metadataModel, SubscribedTableContextStatic s) {
        TsRangeSqlModel tsRangeSqlModel = metadataModel.getTsRangeSqlModel();
        TsRangeSql row = tsRangeSqlModel.queryByTgtIdTableId(s.getTargetID(), s.getTableID());

        // If entry is not in tsrange, nothing to do
        if ((row == null) || (row.getEnablesql().charAt(0) == '0')) {
            return;
        }

        // It is stored as "0" so the early-return check above matches on later calls.
        row.setEnablesql("0");
        tsRangeSqlModel.update(row);

    }

    /**
     * Indicates that this Object is modified, and the information will be saved in
     * the DB.
     **/
    public synchronized void save(MetadataModel metadataModel, SubscribedTableContextStatic aSubscribedTable) {
        // Only contexts already in the DB are updated. For any other context a trace line is
        // written and no row is inserted.
        if (aSubscribedTable.isInDB()) {
            TsTgtTablesModel tsTgtTablesModel = metadataModel.getTsTgtTablesModel();

            TsTgtTables row = tsTgtTablesModel.queryByTargetIdTableId(aSubscribedTable.getTargetID(),
                    aSubscribedTable.getTableID());
            // A context in the DB is expected to have a row. The assert is checked only when
            // assertions are enabled.
            assert (row != null);
            String describeRequiredFlag;
            if (aSubscribedTable.getDescribeRequired()) {
                describeRequiredFlag = "Y";
            } else {
                describeRequiredFlag = "N";
            }
            row.setRequiredescribe(describeRequiredFlag);
            // The table status is stored as its string form.
            row.setUpdatestatus(String.valueOf(aSubscribedTable.getTableStatus()));
            row.setMbcsAutomappingOn(aSubscribedTable.getMbcsAutoMapping().toByteValue());
            tsTgtTablesModel.update(row);
        } else {
            Trace.traceAlways("Creation of Subscribed Table not supported !");
        }
    }

}
