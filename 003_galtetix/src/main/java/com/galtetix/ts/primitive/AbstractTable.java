/*
 * Ties a table's id, name, description and checksum to an AbstractColumnSet that is attached after
 * construction through setColumnSet. The id, description and checksum are fixed at construction,
 * while the name can be replaced. getColumnSet and getColumnCount report through
 * Necessity.combinedNecessity, with the table name in the message, when no column set has been
 * attached.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.DbTableName;

/**
 * A container object that associates table metadata with its column set
 */
abstract class AbstractTable<T extends AbstractColumn>
    {
    private final int tableId;
    private DbTableName dbTableName;
    private final String description;
    private final String checksum;
    private AbstractColumnSet<T> columnSet;

    public AbstractTable(int tableId, DbTableName dbTableName, String description, String checksum)
        {
        this.tableId = tableId;
        this.dbTableName = dbTableName;
        this.description = description;
        this.checksum = checksum;
        }

    public int getTableId()
        {
        return tableId;
        }

    public DbTableName getDbTableName()
        {
        return dbTableName;
        }

    public String getDescription()
        {
        return description;
        }

    public String getChecksum()
        {
        return checksum;
        }

    public void setDbTableName(DbTableName dbTableName)
        {
        this.dbTableName = dbTableName;
        }

    /**
     * Callers are expected to have called setColumnSet first; otherwise the necessity check is
     * raised with a message that names the table.
     */
    public final AbstractColumnSet<T> getColumnSet()
        {
        if (columnSet == null)
            {
            String errorString = "Table " + getDbTableName() + " column list never initialized";
            Necessity.combinedNecessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
                    errorString), "SHAREDSCRAPE");
            }

        return columnSet;
        }

    public int getColumnCount()
        {
        if (columnSet == null)
            {
            String errorString = "Table " + getDbTableName() + " column list never initialized";
            Necessity.combinedNecessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
                    errorString), "SHAREDSCRAPE");
            }
        // Counts the attached set's current list, so the result grows when columns are added to
        // that set.
        return columnSet.getColumns().size();
        }

    /**
     * Stores the argument without checking it; a null set is only reported later, by getColumnSet
     * or getColumnCount.
     */
    public void setColumnSet(AbstractColumnSet<T> columnSet)
        {
        this.columnSet = columnSet;
        }
    }
