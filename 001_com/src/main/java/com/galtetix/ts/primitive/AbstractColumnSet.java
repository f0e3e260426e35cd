/*
 * Keeps an ordered list of table columns and, on top of the name and id lookups the superclass
 * builds, adds a read-only column-by-position map. It also adds summary flags for identity,
 * read-only, SQL_VARIANT, XML and LOB columns. The constructor, addColumn and addColumns each
 * rerun initCachedMetadata over the whole current list, so the map and flags are rebuilt after
 * each of these changes. Derived sets, such as the searchable subset and filter results, are new
 * instances built through the constructor, and this set is left unchanged.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.target.apply.IdentityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbstractColumnSet<T extends AbstractColumn> extends ColumnIfSet<T> {
    /**
     * Maps getColumnPosition() to the column, rebuilt and wrapped unmodifiable on each change;
     * when two columns share a position, the later one in list order replaces the earlier.
     */
    private Map<Integer, T> columnByPosition;
    /**
     * -1 means no identity column; otherwise it holds the identity column's getColumnIndex()
     * value, not its place in the list.
     */
    private int identityColumnIndex = -1;
    /**
     * The contains flags are only ever set to true: they start false for each new instance, and
     * since each rebuild rescans the whole list, a set only gains flags as columns are added.
     */
    private boolean containsReadOnlyColumn;
    private boolean containsSqlvariantColumn;
    private boolean containsXmlColumn;
    private boolean containsLobColumn;

    public AbstractColumnSet(List<T> columns) {
        super(columns);

        if (columns == null) {
            String errorString = "Table column list never initialized";
            Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[]{errorString}));
        }

        // Runs after the superclass has copied the list and built its id and name maps, so this
        // works on that copy in this.columns rather than on the caller's list.
        initCachedMetadata(this.columns);
    }

    /**
     * Searches a particular column by position.
     *
     * @param columnPosition position of the column to search
     * @return AbstractColumn column with a matching position or null if not found
     */
    public T findByPosition(Integer columnPosition) {
        // Positions not present return null; the map itself is non-null once construction
        // finishes.
        return columnByPosition.get(columnPosition);
    }

    /**
     * @return index of the identity column;
     * Returns -1 if no identity column's defined for the particular table.
     */
    final public int getIdentityColumnIndex() {
        return this.identityColumnIndex;
    }

    final public boolean containsIdentityColumn() {
        return this.identityColumnIndex != -1;
    }

    final public boolean containsReadOnlyColumn() {
        return this.containsReadOnlyColumn;
    }

    final public boolean containsSqlVariantColumn() {
        return this.containsSqlvariantColumn;
    }

    final public boolean containsXmlColumn() {
        return this.containsXmlColumn;
    }

    final public boolean containsLobColumn() {
        return this.containsLobColumn;
    }

    final public boolean containsLargeObjectColumn() {
        return this.containsLobColumn();
    }

    /**
     * Creates a list of column aliases for the specified table.
     *
     * @return the aliases
     */
    public List<String> computeColumnAliases() {
        List<String> columnAliases = new ArrayList<String>();
        for (T column : this.columns) {
            columnAliases.add(column.getShortName());
        }

        return columnAliases;
    }

    /**
     * Computes searchable column set.
     *
     * @return the searchable column set
     */
    public AbstractColumnSet<T> computeSearchableColumnSet() {
        List<T> searchableColumns = filter(this.columns, new Filter<T>() {
            @Override
            public boolean accept(T t) {
                return t.isSearchable();
            }
        });

        return new AbstractColumnSet<T>(searchableColumns);
    }

    /**
     * Computes the column indexes of all columns in this set, in list order.
     *
     * @return columnIndexes
     */
    public int[] computeColumnIndexArray() {
        int[] columnIndexes = new int[this.columns.size()];
        for (int i = 0; i < this.columns.size(); i++) {
            // Example: columns with indexes 4, 1 and 7, in that order, give {4, 1, 7}; an empty
            // set gives a zero-length array.
            columnIndexes[i] = this.columns.get(i).getColumnIndex();
        }
        return columnIndexes;
    }

    /**
     * Adds a column to a column set
     *
     * @param column new column to add
     */
    @Override
    public void addColumn(T column) {
        if (column == null) {
            return;
        }

        super.addColumn(column);
        // The superclass has just replaced this.columns with a copy holding the new column, so the
        // position map and flags are recomputed over that full list.
        initCachedMetadata(this.columns);
    }

    @Override
    public void addColumns(List<T> newColumns) {
        if (newColumns == null) {
            return;
        }

        // An empty list skips both the copy and the metadata rebuild.
        if (newColumns.size() == 0) {
            return;
        }

        super.addColumns(newColumns);
        initCachedMetadata(this.columns);
    }

    @Override
    public AbstractColumnSet<T> filter(Filter<T> filter) {
        // Goes through createColumnset so a subclass overriding that factory gets results of its
        // own type; the base version returns a plain AbstractColumnSet.
        return createColumnset(filter(this.columns, filter));
    }

    @Override
    protected AbstractColumnSet<T> createColumnset(List<T> columns) {
        return new AbstractColumnSet<T>(columns);
    }

    /**
     * Helper, initializing the flags.
     */
    private void initializeFlags(List<T> columns) {
        IdentityInfo identityInfo = IdentityInfo.getIdentityInfo();
        for (T column : columns) {

            // If several columns count as identity, the last one in list order sets the index.
            if (identityInfo.isIdentity(column)) {
                this.identityColumnIndex = column.getColumnIndex();
            }

            if (column.isReadOnly()) {
                this.containsReadOnlyColumn = true;
            }

            TsDatatype tsDatatype = column.getTsDatatype();
            // SQL_VARIANT is checked only when the running product is TSMSSQL; for other products
            // this flag stays false.
            if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL)
            {
            	if (tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT) {
                    this.containsSqlvariantColumn = true;
                }
            }
            
            if (column.getTsDatatype().isXMLDatatype()) {
                this.containsXmlColumn = true;
            }

            if (column.getTsDatatype().isLob()) {
                this.containsLobColumn = true;
            }
        }
    }
    
    /**
     * Initializes the column by position map.
     */
    private void initColumnByPosition(List<T> columns) {
        this.columnByPosition = new HashMap<Integer, T>();
        for (T column : columns) {
            this.columnByPosition.put(column.getColumnPosition(), column);
        }
        this.columnByPosition = Collections.unmodifiableMap(this.columnByPosition);
    }

    private void initCachedMetadata(List<T> columns) {
        initColumnByPosition(columns);
        initializeFlags(columns);
    }
}
