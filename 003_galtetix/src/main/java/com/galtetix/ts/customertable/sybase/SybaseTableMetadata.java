/*
 * Table metadata specialised to SybaseColumnMetadata; its only addition is building column copies
 * with the Sybase copy constructor.
 */
package com.galtetix.ts.customertable.sybase;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

public class SybaseTableMetadata extends TableMetadata<SybaseColumnMetadata> {

    public SybaseTableMetadata(long dbObjectId, DbTableName dbTableName, List<SybaseColumnMetadata> allColumns,
            List<IndexMetadata> allIndexes, List<ObjectId> children, int compression) {
        super(dbObjectId, dbTableName, allColumns, allIndexes, children, compression);
    }

    /**
     * Using the Sybase copy constructor keeps precision and status in every copy the superclass
     * makes.
     */
    @Override
    protected SybaseColumnMetadata createColumnCopy(SybaseColumnMetadata column, boolean isKeyColumn,
            int ordinalPosition, int scrapedColumnIndex) {
        return new SybaseColumnMetadata(column, isKeyColumn, ordinalPosition, scrapedColumnIndex);
    }

}
