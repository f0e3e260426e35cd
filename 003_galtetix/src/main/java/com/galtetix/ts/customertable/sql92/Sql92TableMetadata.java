/*
 * Represents a table's metadata for the SQL-92 path, handing the table id, name, columns, indexes
 * and child ids to the generic TableMetadata base. It fixes the column type to Sql92ColumnMetadata
 * and supplies how such columns are copied.
 */
package com.galtetix.ts.customertable.sql92;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

/** TableMetadata for SQL92Processor */
public class Sql92TableMetadata extends TableMetadata<Sql92ColumnMetadata> {

    /**
     * Creates a new instance of Sql92TableMetadata
     * 
     * @param tableObjectId
     * @param dbTableName
     * @param allColumns
     * @param indexes
     * @param tableChildren
     */
    public Sql92TableMetadata(long tableObjectId, DbTableName dbTableName, List<Sql92ColumnMetadata> allColumns, List<IndexMetadata> indexes, List<ObjectId> tableChildren) {
        // The last base-constructor argument is fixed at 0 for every instance of this class.
        super(tableObjectId, dbTableName, allColumns, indexes, tableChildren, 0);
    }

    /**
     * Builds the copy through the Sql92ColumnMetadata copy constructor, so copies keep the
     * subclass type and its override of getSizeInBytesForMetadata.
     */
    @Override
    protected Sql92ColumnMetadata createColumnCopy(Sql92ColumnMetadata column, boolean isKey, int ordinalPosition, int scrapedColumnIndex) {
        return new Sql92ColumnMetadata(column, isKey, ordinalPosition, scrapedColumnIndex);
    }
}
