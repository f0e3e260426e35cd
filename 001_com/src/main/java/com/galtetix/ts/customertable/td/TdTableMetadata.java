/*
 * Binds TableMetadata to TdColumnMetadata and supplies the copy factory the superclass calls, so
 * copied columns keep reporting their declared byte length.
 */
package com.galtetix.ts.customertable.td;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
 * Table metadata for Teradata tables, holding TdColumnMetadata columns.
 */
public class TdTableMetadata extends TableMetadata<TdColumnMetadata> {

    public TdTableMetadata(long dbObjectId, DbTableName dbTableName, List<TdColumnMetadata> allColumns,
            List<IndexMetadata> indexes, List<ObjectId> children, int compression) {
        // No Teradata-specific work; every argument goes to the superclass.
        super(dbObjectId, dbTableName, allColumns, indexes, children, compression);
    }

    /**
     * Overridden so that copies made by the superclass stay TdColumnMetadata.
     */
    @Override
    protected TdColumnMetadata createColumnCopy(TdColumnMetadata column, boolean isKey, int ordinalPosition,
            int scrapedColumnIndex) {
        // Forwards the key flag, position and index unchanged to TdColumnMetadata's copy
        // constructor.
        return new TdColumnMetadata(column, isKey, ordinalPosition, scrapedColumnIndex);
    }
}
