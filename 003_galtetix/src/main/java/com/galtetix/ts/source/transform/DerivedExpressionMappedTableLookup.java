/*
 * Resolves table names to derived-expression tables on the target side. On the first lookup it
 * builds and initialises a mapped table for each subscription mapping context, keyed by that
 * context's target table name. A name not found there gets an unmapped table built from metadata
 * fetched through the publisher proxy. That table is cached in the same map, so later lookups of
 * the name reuse it. Critical replication failures and SQL failures are rethrown as configuration
 * exceptions.
 */
package com.galtetix.ts.source.transform;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.DbTableName;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DerivedExpressionMappedTableLookup implements DerivedExpressionSubscriptionTableLookup {

    private TargetPublisherProxy targetPublisherProxy;

    /**
     * Null until the first lookup calls init(). After that it holds both the mapped tables and any
     * unmapped ones cached by lookup.
     */
    private Map<DbTableName, DerivedExpressionSubscriptionTable> subscriptionMappingContexts;

    public DerivedExpressionMappedTableLookup(TargetPublisherProxy targetPublisherProxy) {
        this.targetPublisherProxy = targetPublisherProxy;
    }

    @Override
    public DerivedExpressionSubscriptionTable lookup(DbTableName dbTableName) throws CdcConfigurationException, CdcException {
        DerivedExpressionSubscriptionTable table;

        try {
            if (null == this.subscriptionMappingContexts) {
                init();
            }

            table = this.subscriptionMappingContexts.get(dbTableName);

            if (null != table) {
                return table;
            }

            TableMetadata<? extends ColumnMetadata> tableMetadata;
            tableMetadata = null;
            tableMetadata = this.targetPublisherProxy.getDerivedExpressionTableMetadata(dbTableName);

            DerivedExpressionUnmappedTable derivedExpressionUnmappedTable = new DerivedExpressionUnmappedTable(tableMetadata);
            // Caching the unmapped table means its metadata is fetched only once per table name.
            this.subscriptionMappingContexts.put(dbTableName, derivedExpressionUnmappedTable);

            return derivedExpressionUnmappedTable;
        } catch (CriticalTargetReplicationException e) {
            throw new CdcConfigurationException(e);
        }
    }

    private void init() throws CdcConfigurationException {

        try {
            HashMap<String, TargetMappingContext> allMappingContexts = targetPublisherProxy.getAllSubMappingContexts();

            this.subscriptionMappingContexts = new HashMap<DbTableName, DerivedExpressionSubscriptionTable>();

            DerivedExpressionMappedTable derivedExpressionMappedTable;

            for (Map.Entry<String, TargetMappingContext> entry : allMappingContexts.entrySet()) {
                derivedExpressionMappedTable = new DerivedExpressionMappedTable(entry.getValue());
                derivedExpressionMappedTable.init();

                // The key is the target table's own name, not the entry's string key. If two
                // contexts share a target table, only the later one is kept.
                subscriptionMappingContexts.put(entry.getValue().getTargetTable().getDbTableName(), derivedExpressionMappedTable);
            }
        } catch (CriticalTargetReplicationException e) {
            throw new CdcConfigurationException(e);
        } catch (SQLException e) {
            throw new CdcConfigurationException(e);
        }
    }

    @Override
    public String getSubscriptionName() {
        return this.targetPublisherProxy.getSubscriptionName();
    }

}
