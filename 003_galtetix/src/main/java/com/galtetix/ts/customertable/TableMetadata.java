package com.galtetix.ts.customertable;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is an abstract representation of the table metadata as stored
 * in the system. This class is meant to be inherited by various database-specific
 * implementations of the table.
 *
 * All inheriting classes come with an inherited TableMetadataFactory to keep
 * the table database-independent, while the factory is specialized and tied into
 * the TableMetadata.
 *
 * The main benefit to the table metadata is that the lists are unmodifiable,
 * so the table cannot be change once it is loaded up.
 *
 * As TableMetadata is composed on an unmodifiable list, but the columns are
 * a Java generic type to allow for database-specific extensions of the column,
 * these columns must be modifed using the abstract createColumnCopy method.
 *
 * To determine which column(s) are keys, the table will do the following steps:
 *     - If provided, use the keys already set on the columns
 *     - Use the primary key index, or else a unique index, that is not disabled
 *     - Treat all columns as keys if they are searchable, not computed, and not hidden
 *  This will create a new column with the key flag (and other modifications) changed,
 *  builds a new list based on the inputted list, and sends that list to metadata
 */
public abstract class TableMetadata<ColumnType extends ColumnMetadata>
{
    private final DbTableName dbTableName;

    private final List<ColumnType> logicalColumns;

    private final List<ColumnType> allColumns;

    private final Map<String, ColumnType> columnMap;

    /**
     * Set for key indexes.
     */
    private final List<ColumnType> keyColumns;

    /**
     * Set for columns that are scraped, in the order of their scraped column index.
     */
    private final List<ColumnType> scrapedColumns;

    /** True if at least one column of the table is a key column */
    private final boolean hasKeyInformation;

    private final ObjectId dbObjectId;

    /**
     * List of the IDs for objects that are considered subordinates of this
     * one.
     *
     * Note also that this is an immutable list made in the ctor.
     */
    private final List<ObjectId> children;

    private final boolean hasColumnsSelectedFromDatabase;

    private final List<IndexMetadata> indexes;

    /**
     * Flag telling that the table has columns that are unsupported/unparsable,
     * or that the table has no columns at all.
     */
    private final boolean unparsable;

    /** The table compression. 0=None. */
    private final int compression;

    /** Table compression constants */
    public static final int TABLE_COMPRESSION_NONE = 0;

    /**
     * A KeysType representing which type of keys are defined when this metadata was created.
     */
    public enum KeysType
    {
        /** Keys taken from the primary key index */
        DB_PRIMARY_KEYS,
        /** Keys taken from a unique index */
        DB_UNIQUE_INDEX_KEYS,
        /** Keys taken from a non-unique index */
        DB_NON_UNIQUE_INDEX_KEYS,
        /**
         * Table has no usable index. The metadata was forced to populate the set of defined keys
         * using columns that were searchable.
         */
        SEARCHABLE_KEYS,
        /** The key columns were already defined on the columns passed in */
        UNKNOWN
    }

    public enum ObjectTypeRetrieval {
        /** 
         * Retrieve table properties for TABLE object type only. 
         */
        TABLE_TYPE_ONLY,
        /**
         * Retrieve table properties for both TABLE and VIEW object types.
         */
        TABLE_VIEW_TYPE
    }
    
    /**
     * Assigned only in the constructor. It is UNKNOWN when the caller supplied keys.
     */
    private KeysType keysType = KeysType.UNKNOWN;

    /**
     * Constructs a TableMetadata with the explicitly
     * defined values. Note that this constructor is used by subtypes
     * that define their own column types, and so the allColumns list
     * passed in should store some different type such that it extends
     * the base ColumnMetadata type.
     */
    protected TableMetadata(long dbObjectId,
            DbTableName dbTableName,
            List<ColumnType> allColumns,
            List<IndexMetadata> indexes,
            List<ObjectId> children,
            int compression)
    {
        // The columns' getIndex values must be 0, 1, 2 and so on, matching list position.
        // labelKeyColumns later uses getIndex as a list position, so this check has to run first.
        // An empty list passes.
        assertColumnsInOrder(allColumns, dbTableName);

        // create keyColumns, scrapedColumns, logicalColumns based on changes
        // since keys and partial columnsets may differ from the saved column set
        List<ColumnType> newAllColumns = allColumns;

        // If any input column already has the key flag, index-based selection is skipped entirely
        // and keysType stays UNKNOWN.
        if(!keysDefined(allColumns))
        {
            // if the list of all columns has no keys defined, we will
            // attempt to define them using the indexes in the table, if any exist
            // and if not, then we can define the keys as all columns that are searchable and not computed
            IndexMetadata preferredIndex = getPreferredIndex(indexes);

            // this function will take all columns in the list, and will create copies of
            // those that are keys according to the preferredIndex followed by the above criteria (if preferredIndex is null)
            newAllColumns = labelKeyColumns(allColumns, preferredIndex);

            if (preferredIndex != null)
            {
                // Primary is tested before unique, so a primary index that is also unique reports
                // DB_PRIMARY_KEYS.
                if (preferredIndex.isPrimary())
                {
                    keysType = KeysType.DB_PRIMARY_KEYS;
                }
                else if (preferredIndex.isUnique())
                {
                    keysType = KeysType.DB_UNIQUE_INDEX_KEYS;
                }
                else
                {
                    keysType = KeysType.DB_NON_UNIQUE_INDEX_KEYS;
                }
            }
            else // if we had no indexes and reverted to choosing key columns by searchable type, mark it
            {
                // If no column is searchable, not computed and visible, no key is labelled.
                // keysType is still SEARCHABLE_KEYS, but hasKeyInformation ends up false.
                keysType = KeysType.SEARCHABLE_KEYS;
            }
        }
        else
        {
            keysType = KeysType.UNKNOWN;
        }

        // A table ID is created with no parent.
        this.dbObjectId = new ObjectId( dbObjectId, ObjectIdType.TABLEID );
        this.dbTableName = dbTableName;
        // Copied, so later changes to the caller's list do not show here.
        this.children = Collections.unmodifiableList( new ArrayList<ObjectId>( children ) );
        this.compression = compression;

        boolean hasKey = false;
        boolean hasColumnsSelectedFromDatabase = false;
        boolean hasUnparsableColumns = false;

        HashMap<String, ColumnType> map = new HashMap<String, ColumnType>( newAllColumns.size() );
        ArrayList<ColumnType> allColumnsList = new ArrayList<ColumnType>( newAllColumns.size() );
        ArrayList<ColumnType> keyColumns = new ArrayList<ColumnType>( newAllColumns.size() );
        ArrayList<ColumnType> scrapedColumns = new ArrayList<ColumnType>( newAllColumns.size() );
        ArrayList<ColumnType> logicalColumns = new ArrayList<ColumnType>( newAllColumns.size() );

        for( ColumnType column : newAllColumns )
        {
            boolean addToKeyColumns;
            if(column.isKey())
            {
                addToKeyColumns = true;
                hasKey = true;
            }
            else
            {
                addToKeyColumns = false;
            }

            boolean addToScrapedColumns;
            int scrapedColumnIndex;
            if(column.isScraped())
            {
                // This is the number of scraped columns seen so far, so indices are zero-based in
                // allColumns order. Scraped flags on columns 0, 2 and 3 give 0, 1 and 2. Other
                // columns get -1.
                scrapedColumnIndex = scrapedColumns.size();
                addToScrapedColumns = true;
            }
            else
            {
                scrapedColumnIndex = -1;
                addToScrapedColumns = false;
            }

            boolean addToLogicalColumns;
            int ordinalPosition;
            if(!column.isHidden())
            {
                // Ordinal position is 1-based among visible columns. A hidden column gets -1 and
                // does not advance the count. Columns A, hidden B and C give 1, -1 and 2.
                ordinalPosition = logicalColumns.size() + 1;
                addToLogicalColumns = true;
            }
            else
            {
                ordinalPosition = -1;
                addToLogicalColumns = false;
            }

            // Because of the else-if, isUnparsable is never consulted for a column selected from
            // the database. The category check below still applies to it.
            if( column.isSelectedFromDatabase() )
            {
                hasColumnsSelectedFromDatabase = true;
            }
            else if( column.isUnparsable() )
            {
                hasUnparsableColumns = true;
            }
            // A visible column of an unsupported datatype (category 0) makes the table unparsable
            if( !column.isHidden() && column.getTsDatatype().getCategory() == DatatypeCategory.UNKNOWN )
            {
                hasUnparsableColumns = true;
            }

            // Every column is copied, even unchanged ones. This lets the lists, the map and the
            // rebuilt indexes share one set of instances, separate from the caller's objects. The
            // ordinal and scraped indices computed above replace whatever the input carried.
            ColumnType modifiedColumn = createColumnCopy( column, column.isKey(),
                    ordinalPosition, scrapedColumnIndex);

            // now add this copy of the column to each of the appropriate lists/maps
            allColumnsList.add( modifiedColumn );
            // If two columns share a name, the later one wins in the map, but both stay in
            // allColumns.
            map.put( modifiedColumn.getColumnName(), modifiedColumn );

            if(addToKeyColumns)
            {
                keyColumns.add( modifiedColumn );
            }

            if(addToScrapedColumns)
            {
                scrapedColumns.add( modifiedColumn );
            }

            if(addToLogicalColumns)
            {
                logicalColumns.add( modifiedColumn );
            }

        }

        this.allColumns = Collections.unmodifiableList( allColumnsList );
        this.hasKeyInformation = hasKey;
        this.hasColumnsSelectedFromDatabase = hasColumnsSelectedFromDatabase;
        this.columnMap = Collections.unmodifiableMap( map );
        this.keyColumns = Collections.unmodifiableList( keyColumns );
        this.scrapedColumns = Collections.unmodifiableList( scrapedColumns );
        this.logicalColumns = Collections.unmodifiableList( logicalColumns );

        // A table with no columns is unparseable.
        this.unparsable = ( 0 == allColumns.size() ) || hasUnparsableColumns;

        // Must run after columnMap is assigned, because adjustIndexes looks columns up in it.
        this.indexes = adjustIndexes( indexes );
    }

    /**
     * Rebuilds each index so its columns point at this table's copies. If a name is absent from
     * columnMap, the index column gets null. Flags, object ID, positions and order are kept.
     */
    private List<IndexMetadata> adjustIndexes( List<IndexMetadata> indexes2 )
    {
        List<IndexMetadata> newIndexes = new ArrayList<>();

        // Rebuild the indexes so that they refer to the column copies held by this table.
        for( IndexMetadata index : indexes2 )
        {
            List<IndexColumnMetadata> newIndexColumns = new ArrayList<>();
            for( IndexColumnMetadata indexColumn : index.getColumns() )
            {
                ColumnType newColumn = columnMap.get( indexColumn.getColumn().getColumnName() );
                IndexColumnMetadata newIndexColumn = new IndexColumnMetadata( newColumn, indexColumn.getPosition() );
                newIndexColumns.add( newIndexColumn );
            }
            IndexMetadata newIndex = new IndexMetadata( index.getObjectId(),
                                                        index.isPrimary(),
                                                        index.isUnique(),
                                                        index.isDisabled(),
                                                        newIndexColumns );

            newIndexes.add( newIndex );
        }
        return Collections.unmodifiableList( newIndexes );
    }

    private void assertColumnsInOrder( List<ColumnType> newAllColumns, DbTableName dbTableName )
    {
        int expectedIndex = 0;
        for(ColumnType column : newAllColumns)
        {
            if( column.getIndex() != expectedIndex )
            {
                // Fails on the first mismatch. The message lists every column's name and index.
                throw new NecessityException( "Column list for table " + dbTableName.getFullTableName()
                        + " is out of order. Expected " + expectedIndex + " received " + column.getIndex()
                        + "; " + getColumnDebugInfo( newAllColumns ) );
            }
            expectedIndex++;
        }
    }

    private String getColumnDebugInfo( List<ColumnType> columns )
    {
        StringBuilder sb = new StringBuilder();
        for( ColumnType column : columns )
        {
            sb.append( "{Name=" ).append( column.getColumnName() ).append( "," );
            sb.append( "Index=" ).append( column.getIndex() ).append( "} " );
        }
        return sb.toString();
    }

    /**
     * Returns true if the table metadata provided has keys defined
     * @param allColumns the list of all columns
     * @return true if at least 1 key column is found
     */
    private boolean keysDefined(List<ColumnType> allColumns)
    {
        for(ColumnType column : allColumns)
        {
            if(column.isKey())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * If preferredIndex is not null, the columns of that index are labelled as keys.
     * Otherwise the fields that are searchable, not computed, and not hidden are
     * labelled as keys.
     *
     * @param columnList list that does not define any keys for the table
     * @param preferredIndex index whose columns become the keys, or null
     * @return a new list with the key columns replaced by labelled copies
     */
    private List<ColumnType> labelKeyColumns( List<ColumnType> columnList, IndexMetadata preferredIndex )
    {
        // The caller's list is left untouched. Only the entries chosen as keys are replaced by
        // labelled copies.
        ArrayList<ColumnType> newList = new ArrayList<ColumnType>( columnList );
        if (preferredIndex == null)
        {
            // this table has no usable index,
            // so choose any column that is searchable, not computed and not hidden
            for( int i = 0; i < columnList.size(); i++)
            {
                ColumnType column = columnList.get(i);
                if( column.getTsDatatype().isSearchable() &&
                        !column.isComputed() &&
                        !column.isHidden())
                {
                    // Ordinal and scraped indices pass through unchanged here. The constructor
                    // loop recomputes them afterwards.
                    ColumnType modifiedColumn = createColumnCopy( column, true,
                            column.getOrdinalPosition(), column.getScrapedColumnIndex());
                    newList.set(i, modifiedColumn);
                }
            }
        }
        else
        {
            for( IndexColumnMetadata indexColumn : preferredIndex.getColumns() )
            {
                // Assumes every index column is this table's column type. The cast is unchecked,
                // so a wrong type surfaces later, where the element is used as ColumnType.
                ColumnType column = (ColumnType) indexColumn.getColumn();
                ColumnType modifiedColumn = createColumnCopy( column, true,
                        column.getOrdinalPosition(), column.getScrapedColumnIndex());
                // Uses getIndex as the list slot. This is valid only because assertColumnsInOrder
                // has already run.
                newList.set(column.getIndex(), modifiedColumn);
            }
        }
        return newList;
    }


    /**
     * Creates a copy of this column such that the optionally passed variables
     * result in modifications made to this column.
     *
     * @return a modified copy of this column
     */
    protected abstract ColumnType createColumnCopy( ColumnType baseColumn,
            boolean isKey,
            int ordinalPosition,
            int scrapedIndex);

    /**
     * Attempt to find the preferred index to use as keyColumns for the table
     * Prefer primary key
     * Then the last unique index
     * NULL if the indexes list has no such non-disabled index
     * @param indexList list of all indexes to be checked
     * @return the preferred index, or null if no non-disabled primary or unique index exists
     */
    public IndexMetadata getPreferredIndex(List<IndexMetadata> indexList)
    {
        // Returns the first non-disabled primary index at once. Otherwise it returns the last
        // non-disabled unique index. A non-unique index is never returned, and an empty list gives
        // null.
        IndexMetadata preferredIndex = null;
        for ( IndexMetadata index : indexList )
        {
            if ( !index.isDisabled() ) // as an invariant we will never consider disabled indexes
            {
                if ( index.isPrimary() )
                {
                    return index;
                }
                else if ( index.isUnique() )
                {
                    preferredIndex = index;
                }
            }
        }
        return preferredIndex;
    }

    /**
     * @param columnName
     * @return the column represented by the given column name or null if the
     * column does not exist.
     */
    public ColumnType getColumn( String columnName )
    {
        // This is an exact HashMap lookup, so names are matched case-sensitively.
        return columnMap.get( columnName );
    }

    /**
     * The all-columns set is the list of every column, selected or not,
     * ordered by column index.
     *
     * @return full unmodifiable list of all columns in the table
     */
    public List<ColumnType> getAllColumns()
    {
        return allColumns;
    }

    /**
     * The logical columns set is a list of every column besides hidden columns
     * (therefore regular and scraped columns) a user will see the table
     * to have. The order of this list is by ordinal position and does not include
     * hidden columns
     *
     * This list is unmodifiable and comprised of columns that are a part of the full
     * allColumns table metadata
     *
     * @return full unmodifiable list of all non-hidden columns in the table
     */
    public List<ColumnType> getLogicalColumns()
    {
        return logicalColumns;
    }

    /**
     * The scraped columns, in the order of their scraped column index.
     *
     * @return an unmodifiable list of scraped columns
     */
    public List<ColumnType> getScrapedColumns()
    {
        return scrapedColumns;
    }

    public DbTableName getDbTableName()
    {
        return dbTableName;
    }

    /**
     * Returns the list of key columns of the table.
     * @return list of key columns
     */
    public List<ColumnType> getKeyColumnList()
    {
        return keyColumns;
    }

    /**
     * Tells whether this table has key columns defined for it
     * @return true if key columns are defined, false if not
     */
    public boolean hasKeyInformation()
    {
        return hasKeyInformation;
    }

    @Override
    public String toString()
    {
        String result = dbTableName.getFullTableName() + "(" + dbObjectId.asDebugString() + ") with children:[";

        for( ObjectId childId : children )
        {
            result+= "(" + childId.asDebugString() + ")";
        }

        result+= " compression: " +  getCompression();

        result+= " ]";

        return result;
    }

    public ObjectId getObjectId()
    {
        return dbObjectId;
    }

    public List<ObjectId> getChildObjectIds()
    {
        return children;
    }


    /**
     * @return whether any columns were selected from the source database
     */
    public boolean hasColumnsSelectedFromDatabase()
    {
        return hasColumnsSelectedFromDatabase;
    }

    /**
     * @return true if this table has unparseable columns.
     * This is true if one or more columns are unparseable or if
     * the table metadata contains no columns.
     */
    public boolean isUnparsable()
    {
        return unparsable;
    }

    /**
     * @return the compression option set for the table (0 = none)
     */
    public int getCompression()
    {
        return compression;
    }

    /**
     * Returns the index metadata for this table
     * @return index metadata
     */
    public List<IndexMetadata> getIndexes()
    {
        return indexes;
    }

    /**
     * Helper method to compare key info and public vars of one table metadata object to another
     * @param otherTable the other table to compare against
     * @return whether this table has different structure with the table in the parameter
     */
    public boolean isStructureDifferent( TableMetadata<ColumnType> otherTable )
    {
        // For a TABLEID, ObjectId.equals compares only the id and the type.
        if (!getObjectId().equals(otherTable.getObjectId())) {
            return true;
        }
        if (!getDbTableName().equals(otherTable.getDbTableName())) {
            return true;
        }
        if (getAllColumns().size() != otherTable.getAllColumns().size()) {
            return true;
        }
        // Compared position by position, so the same columns in a different order count as
        // different. Indexes, compression and keysType are not compared.
        for (int columnNumber = 0; columnNumber < getAllColumns().size(); columnNumber++) {
            if (getAllColumns().get(columnNumber).isStructureDifferent(otherTable.getAllColumns().get(columnNumber))){
                return true;
            }
        }
        final List<ObjectId> childObjectIds1 = getChildObjectIds();
        final List<ObjectId> childObjectIds2 = otherTable.getChildObjectIds();
        if (childObjectIds1.size() != childObjectIds2.size()) {
            return true;
        }
        // Child order matters, as with the columns.
        for (int childNumber = 0; childNumber < childObjectIds1.size(); childNumber++) {
            if (!childObjectIds1.get(childNumber).equals(childObjectIds2.get(childNumber))) {
                return true;
            }
        }
        return false;
    }

    public KeysType getKeysType()
    {
        return keysType;
    }
}
