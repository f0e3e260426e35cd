/*
 * Presents a subscribed source table's static context as a derived-expression table. Each column
 * is wrapped once at construction and kept both in order and by name. Because the columns are
 * copied into new collections, columns the context gains later are not seen by this table.
 */
package com.galtetix.ts.source.transform;

import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DerivedExpressionSubscribedTable implements DerivedExpressionSubscriptionTable {

    private final SubscribedTableContextStatic tableContextStatic;

    private final List<DerivedExpressionTableColumn> columns;

    private final Map<String, DerivedExpressionTableColumn> columnsMap;

    public DerivedExpressionSubscribedTable(SubscribedTableContextStatic tableContextStatic) {
        this.tableContextStatic = tableContextStatic;

        this.columns = new ArrayList<DerivedExpressionTableColumn>();
        this.columnsMap = new HashMap<String, DerivedExpressionTableColumn>();

        DerivedExpressionTableColumn column;

        for (SubscribedDbColumn subscribedColumn : this.tableContextStatic.getDbTableColumns()) {
            column = new DerivedExpressionSubscribedColumn(subscribedColumn);

            this.columns.add(column);
            // A repeated column name maps to the last column with that name, while the list keeps
            // every column.
            this.columnsMap.put(column.getColumnName(), column);
        }
    }

    @Override
    public List<DerivedExpressionTableColumn> getTableColumns() {
        return this.columns;
    }

    @Override
    public DerivedExpressionTableColumn getColumn(String columnName) {
        // Returns null for a name that is not among the subscribed columns.
        return this.columnsMap.get(columnName);
    }

}
