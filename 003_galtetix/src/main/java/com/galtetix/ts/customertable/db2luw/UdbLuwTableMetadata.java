package com.galtetix.ts.customertable.db2luw;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
  * This class provides the metadata of a table for UDB LUW.
  */
public class UdbLuwTableMetadata extends TableMetadata<UdbLuwColumnMetadata>
{
    public UdbLuwTableMetadata(long objectId, DbTableName dbTableName, List<UdbLuwColumnMetadata> columnsMetadata,
            List<IndexMetadata> indices, List<ObjectId> childObjectIds)
    {
        // The lists are handed to the superclass as given, and the final argument is always 0 for
        // this table type.
        super(objectId, dbTableName, columnsMetadata, indices, childObjectIds, 0);
    }

    /**
     * Creates a copy of a column metadata with the possibility to modify the common attributes.
     * @param column the column to copy
     * @param isKey shall the copy be a key column
     * @param ordinalPosition the ordinal position of the copy
     * @param scrapedColumnIndex the column index of the copy
     * @return the columnmetadata of the copy.
     */
    @Override
    protected UdbLuwColumnMetadata createColumnCopy(UdbLuwColumnMetadata column, boolean isKey, int ordinalPosition,
            int scrapedColumnIndex)
    {
        // The four-argument copy constructor keeps the source column's length; the newLength
        // variant is not used here.
        return new UdbLuwColumnMetadata(column, isKey, ordinalPosition, scrapedColumnIndex);
    }
}
