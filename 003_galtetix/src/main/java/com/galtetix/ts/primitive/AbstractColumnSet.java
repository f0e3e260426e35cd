/*
 * Keeps an ordered list of AbstractColumn objects and adds two caches to the id and name lookups
 * inherited from ColumnIfSet: a map from position to column, and summary flags for an identity
 * column, read-only, SQL variant, XML and LOB columns. Both caches are rebuilt from the whole list
 * by initCachedMetadata, once in the constructor and again after any addColumn or addColumns call
 * that adds something, so the query methods only read fields. Searchable and filtered sets are new
 * instances built from new lists, not views of this one.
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

/**
 * Container for objects that derive from {@link AbstractColumn}
 */
public class AbstractColumnSet<T extends AbstractColumn> extends ColumnIfSet<T>
    {
    /**
     * Unmodifiable and keyed by getColumnPosition; if two columns share a position, the later one
     * in list order is the one kept.
     */
    private Map<Integer, T> columnByPosition;
    /**
     * Holds getColumnIndex of the identity column, or -1 when there is none; if several columns
     * are identities, the last one in list order wins.
     */
    private int identityColumnIndex = -1;
    /**
     * These flags are only ever switched to true and never reset, which holds up because each
     * rebuild rescans the full list and this class never removes columns.
     */
    private boolean containsReadOnlyColumn;
    private boolean containsSqlvariantColumn;
    private boolean containsXmlColumn;
    private boolean containsLobColumn;

    public AbstractColumnSet(List<T> columns)
        {
        super(columns);
        if (columns == null)
            {
            String errorString = "Table column list never initialized";
            Necessity.combinedNecessity(false, new LocalizableString(
                    ResourceKey.NecessityDetailMessage, errorString),
                    "SHAREDSCRAPE");
            }
        // This has to run in the constructor body after super returns, because this class's field
        // initializers, such as identityColumnIndex = -1, only run then and would overwrite
        // anything set earlier.
        initCachedMetadata(this.columns);
        }

    public T findByPosition(Integer columnPosition)
        {
        // Returns null when no column has the given position.
        return columnByPosition.get(columnPosition);
        }

    public final int getIdentityColumnIndex()
        {
        return identityColumnIndex;
        }

    public final boolean containsIdentityColumn()
        {
        return identityColumnIndex != -1;
        }

    public final boolean containsReadOnlyColumn()
        {
        return containsReadOnlyColumn;
        }

    public final boolean containsSqlVariantColumn()
        {
        return containsSqlvariantColumn;
        }

    public final boolean containsXmlColumn()
        {
        return containsXmlColumn;
        }

    public final boolean containsLobColumn()
        {
        return containsLobColumn;
        }

    public final boolean containsLargeObjectColumn()
        {
        return containsLobColumn();
        }

    /**
     * Returns one short name per column in list order, keeping duplicates; an empty set gives an
     * empty list.
     */
    public List<String> computeColumnAliases()
        {
        List<String> columnAliases = new ArrayList<String>();
        for (final T column : columns)
            {
            columnAliases.add(column.getShortName());
            }

        return columnAliases;
        }

    /**
     * Keeps only the columns whose isSearchable is true, in their original order, and always
     * builds a plain AbstractColumnSet rather than going through createColumnset.
     */
    public AbstractColumnSet<T> computeSearchableColumnSet()
        {
        final List<T> searchableColumns = filter(columns, new Filter<T>()
        {

        @Override
        public boolean accept(T t)
            {
            return t.isSearchable();
            }
        });

        return new AbstractColumnSet<T>(searchableColumns);
        }

    /**
     * Entry i holds getColumnIndex of the i-th column, so columns with indexes 4, 1 and 7 give [4,
     * 1, 7]; an empty set gives a zero-length array.
     */
    public int[] computeColumnIndexArray()
        {
        int[] columnIndexes = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++)
            {
            columnIndexes[i] = columns.get(i).getColumnIndex();
            }
        return columnIndexes;
        }

    @Override
    public void addColumn(T column)
        {
        if (column == null)
            {
            return;
            }
        // super replaces the columns field with a fresh copy that includes the new column, so the
        // rebuild must come after it to see the new list.
        super.addColumn(column);
        initCachedMetadata(columns);
        }

    @Override
    public void addColumns(List<T> newColumns)
        {
        if (newColumns == null)
            {
            return;
            }
        else if (newColumns.size() == 0)
            {
            return;
            }
        // Null or empty input has already returned with every cache untouched; otherwise the order
        // is the same as in addColumn: extend the list in super, then rebuild the position map and
        // flags.
        super.addColumns(newColumns);
        initCachedMetadata(columns);
        }

    /**
     * Factory used by filter; a subclass can override it so that filtered sets keep the subclass
     * type.
     */
    protected AbstractColumnSet<T> createColumnset(List<T> columns)
        {
        return new AbstractColumnSet<T>(columns);
        }

    @Override
    public AbstractColumnSet<T> filter(Filter<T> filter)
        {
        return createColumnset(filter(columns, filter));
        }

    private void initializeFlags(List<T> columns)
        {
        IdentityInfo identityInfo = IdentityInfo.getIdentityInfo();

        for (T column : columns)
            {
            if (identityInfo.isIdentity(column))
                {
                this.identityColumnIndex = column.getColumnIndex();
                }
            if (column.isReadOnly())
                {
                this.containsReadOnlyColumn = true;
                }
            // On any product other than TSMSSQL, the SQL variant flag stays false whatever the
            // column's datatype id is.
            TsDatatype tsDatatype = column.getTsDatatype();
            // SQL variant datatype (id 24) is only tracked for product 4
            if ((TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL) &&
                (tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT))
                {
                this.containsSqlvariantColumn = true;
                }
            if (column.getTsDatatype().isXMLDatatype())
                {
                this.containsXmlColumn = true;
                }
            if (column.getTsDatatype().isLob())
                {
                this.containsLobColumn = true;
                }
            }
        }

    private void initColumnByPosition(List<T> columns)
        {
        // Starts from an empty map on every call, so entries from an earlier list never carry
        // over.
        columnByPosition = new HashMap<Integer, T>();
        for (T column : columns)
            {
            columnByPosition.put(column.getColumnPosition(), column);
            }
        columnByPosition = Collections.unmodifiableMap(columnByPosition);
        }

    /**
     * Private, so it does not override ColumnIfSet's method of the same name, and each class
     * rebuilds only its own caches.
     */
    private void initCachedMetadata(List<T> columns)
        {
        initColumnByPosition(columns);
        initializeFlags(columns);
        }
    }
