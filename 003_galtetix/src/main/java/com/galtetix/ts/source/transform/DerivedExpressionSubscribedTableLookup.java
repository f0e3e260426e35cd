/*
 * Resolves table names on the source side. A table that has a static subscribed context becomes a
 * subscribed table, and any other table becomes an unmapped table built from fetched metadata.
 * Nothing is cached, so each lookup builds a new table object.
 */
package com.galtetix.ts.source.transform;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.util.DbTableName;

public class DerivedExpressionSubscribedTableLookup implements DerivedExpressionSubscriptionTableLookup {

    private SubscriberProxy subscriberProxy;

    public DerivedExpressionSubscribedTableLookup(SubscriberProxy subscriptionProxy) {
        this.subscriberProxy = subscriptionProxy;
    }

    @Override
    public DerivedExpressionSubscriptionTable lookup(DbTableName dbTableName) throws CdcException {
        SubscribedTableContextStatic subscribedTableContextStatic = this.subscriberProxy.getStaticTableSubscribedTableContext(dbTableName);

        if (null == subscribedTableContextStatic) {
            // Without a subscribed context, the column list comes from the proxy's
            // derived-expression table metadata instead.
            TableMetadata<? extends ColumnMetadata> tableMetadata;

            tableMetadata = null;
            tableMetadata = this.subscriberProxy.getDerivedExpressionTableMetadata(dbTableName);

            return new DerivedExpressionUnmappedTable(tableMetadata);
        }

        return new DerivedExpressionSubscribedTable(subscribedTableContextStatic);
    }

    @Override
    public String getSubscriptionName() {
        return this.subscriberProxy.getSubscriptionName();
    }

}
