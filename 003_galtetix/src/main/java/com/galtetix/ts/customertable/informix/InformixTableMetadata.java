/*
 * Table metadata whose columns are InformixColumnMetadata. It only forwards its constructor
 * arguments and has the superclass produce column copies of that same type.
 */
package com.galtetix.ts.customertable.informix;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
 * Table metadata for Informix tables, holding InformixColumnMetadata columns.
 */
public class InformixTableMetadata extends TableMetadata<InformixColumnMetadata> {

    public InformixTableMetadata(long dbObjectId, DbTableName dbTableName, List<InformixColumnMetadata> allColumns,
            List<IndexMetadata> indexes, List<ObjectId> children, int compression) {
        // InformixTableMetadataFactory always passes empty index and child lists here, with
        // compression 0.
        super(dbObjectId, dbTableName, allColumns, indexes, children, compression);
    }

    /**
     * Overridden so that copies made by the superclass stay InformixColumnMetadata.
     */
    @Override
    protected InformixColumnMetadata createColumnCopy(InformixColumnMetadata column, boolean isKey, int ordinalPosition,
            int scrapedColumnIndex) {
        return new InformixColumnMetadata(column, isKey, ordinalPosition, scrapedColumnIndex);
    }
}
