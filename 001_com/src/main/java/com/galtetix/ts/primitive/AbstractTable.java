/*
 * Base for table types, holding a table's id, name, description and checksum plus a column set
 * attached after construction through setColumnSet. Only the name and the column set can change
 * later. getColumnSet and getColumnCount run a Necessity check first when no column set has been
 * attached.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.DbTableName;

/**
 * All the tables should eventually derive from this object to obtain an table identification.
 */
abstract class AbstractTable<T extends AbstractColumn> {
    private final int tableId;
    private DbTableName dbTableName;
    private final String description;
    private final String checksum;
    /**
     * Null until setColumnSet is called; the constructor never sets it.
     */
    private AbstractColumnSet<T> columnSet;

    public AbstractTable(int tableId, DbTableName dbTableName, String description, String checksum) {
        this.tableId = tableId;
        this.dbTableName = dbTableName;
        this.description = description;
        this.checksum = checksum;
    }

    public int getTableId() {
        return tableId;
    }

    public DbTableName getDbTableName() {
        return dbTableName;
    }

    public String getDescription() {
        return description;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setDbTableName(DbTableName dbTableName) {
        this.dbTableName = dbTableName;
    }

    final public AbstractColumnSet<T> getColumnSet() {
        if (columnSet == null) {
            // Includes the current table name so the message identifies which table lacks its
            // columns.
            String errorString = "Table " + getDbTableName() + " column list never initialized";
            Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[]{errorString}));
        }
        return columnSet;
    }

    public int getColumnCount() {
        if (columnSet == null) {
            String errorString = "Table " + getDbTableName() + " column list never initialized";
            Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[]{errorString}));
        }
        // Counts the columns in the attached set's current list.
        return columnSet.getColumns().size();
    }

    public void setColumnSet(AbstractColumnSet<T> columnSet) {
        this.columnSet = columnSet;
    }
}
