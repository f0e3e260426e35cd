/*
 * Builds a derived-expression table from table metadata alone, as the lookups do for tables with
 * no subscribed or mapping context. It creates one unmapped column per logical column and indexes
 * the columns by name.
 */
package com.galtetix.ts.source.transform;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DerivedExpressionUnmappedTable implements DerivedExpressionSubscriptionTable {

    private final List<DerivedExpressionTableColumn> columns;

    private final Map<String, DerivedExpressionTableColumn> columnsMap;

    public DerivedExpressionUnmappedTable(TableMetadata<? extends ColumnMetadata> tableMetadata) {
        this.columns = new ArrayList<DerivedExpressionTableColumn>();
        this.columnsMap = new HashMap<String, DerivedExpressionTableColumn>();

        DerivedExpressionTableColumn derivedExpressionTableColumn;

        // Only logical columns are wrapped, in the order the metadata lists them, and a repeated
        // name leaves the last column in the map.
        for (ColumnMetadata colMetadata : tableMetadata.getLogicalColumns()) {
            derivedExpressionTableColumn = new DerivedExpressionUnmappedTableColumn(colMetadata);

            this.columns.add(derivedExpressionTableColumn);
            this.columnsMap.put(derivedExpressionTableColumn.getColumnName(), derivedExpressionTableColumn);
        }
    }

    @Override
    public DerivedExpressionTableColumn getColumn(String columnName) {
        // Returns null for any name outside the logical columns.
        return this.columnsMap.get(columnName);
    }

    @Override
    public List<DerivedExpressionTableColumn> getTableColumns() {
        return this.columns;
    }

}
