/*
 * Gives derived-expression code a table's columns, either in order or by name, whatever the
 * table's source.
 */
package com.galtetix.ts.source.transform;

import java.util.List;

public interface DerivedExpressionSubscriptionTable {

    public List<DerivedExpressionTableColumn> getTableColumns();

    public DerivedExpressionTableColumn getColumn(String columnName);
}
