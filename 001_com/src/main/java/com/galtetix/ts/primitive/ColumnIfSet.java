package com.galtetix.ts.primitive;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.primitive.formatter.Formatter;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.DbUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for column sets. It holds the column list and keeps the name and id lookup maps in step
 * with it.
 */
public abstract class ColumnIfSet<T extends ColumnIF> {
    protected List<T> columns;

    //cached metadata
    private Map<Integer, T> columnById;
    private Map<String, T> columnByName;

    public ColumnIfSet(List<T> columns) {
        if (columns == null) {
            String errorString = "Column list never initialized";
            Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[]{errorString}));
        }

        // copy the list
        List<T> tmpColumns = new ArrayList<T>();
        // Copies so that later changes to the caller's list do not reach this set or its maps.
        tmpColumns.addAll(columns);
        this.columns = tmpColumns;

        initCachedMetadata(this.columns);
    }

    /**
     * Formats a column set in a client defined style.
     *
     * @param f         formatter to format every single column in a column set
     * @param delimiter used to separate columns
     * @return formatted column set in a client defined style.
     */
    public String format(Formatter<T> f, String delimiter) {
        assert columns != null;
        // The delimiter must be non-empty. Example: with columns A, B, C, delimiter ", " and a
        // formatter that writes the name, the result is "A, B, C". An empty set gives "".
        assert delimiter.length() > 0;
        assert f != null;

        StringBuilder b;
        b = new StringBuilder();
        if (columns.size() > 0) {
            int numColumns = columns.size();
            for (int i = 0; i < numColumns; i++) {
                if (i != 0) // if not the first one
                    b.append(delimiter);
                T t = columns.get(i);
                f.format(t, b);
            }
        }
        return b.toString();
    }

    /**
     * Formats a column set in a default style.
     *
     * @param f formatter to format every single column in a column set
     * @return formatted column set.
     */
    public String format(Formatter<T> f) {
        return format(f, " ");
    }

    /**
     * Formats the escaped column names, separated by commas
     *
     * @return the comma separated column names
     */
    public String toCommaSeparatedColumNames(CharsetCharacteristics escapeCharacterSet) {
        StringBuilder b;
        b = new StringBuilder();
        int numColumns = columns.size();
        for (int i = 0; i < numColumns; i++) {
            if (i != 0) // if not the first one
                b.append(',');
            T t = columns.get(i);
            b.append(DbUtils.escape(t.getColumnName(), escapeCharacterSet));
        }
        return b.toString();
    }

    /**
     * Searches a particular column by column name.
     *
     * @param columnName column name to search for
     * @return the column with a matching name, or null if not found
     */
    public T findByName(String columnName) {
        // Exact-key lookup, so the name must match getColumnName character for character. With
        // duplicate names the later column is returned.
        return this.columnByName.get(columnName);
    }

    /**
     * Searches a particular column by column id.
     *
     * @param columnId column id
     * @return the column with a matching id or null if not found
     */
    public T findByColumnId(int columnId) {
        return this.columnById.get(columnId);
    }

    /**
     * Gets the columns.
     *
     * @return the list of columns
     */
    final public List<T> getColumns() {
        // Returns the internal list itself. Adding or removing through it bypasses the lookup
        // maps, which only addColumn and addColumns rebuild.
        return this.columns;
    }

    public void addColumn(T column) {
        if (column == null) {
            return;
        }

        // copy the list
        List<T> tmpColumns = new ArrayList<T>();
        // A new list is built and swapped in, so a list obtained earlier from getColumns keeps its
        // old contents.
        tmpColumns.addAll(this.columns);

        tmpColumns.add(column);
        this.columns = tmpColumns;
        initCachedMetadata(this.columns);
    }

    public void addColumns(List<T> newColumns) {
        if (newColumns == null) {
            return;
        }

        if (newColumns.size() == 0) {
            return;
        }

        // copy the list
        List<T> tmpColumns = new ArrayList<T>();
        tmpColumns.addAll(this.columns);

        tmpColumns.addAll(newColumns);
        this.columns = tmpColumns;
        initCachedMetadata(this.columns);
    }

    public abstract ColumnIfSet<T> filter(Filter<T> filter);

    /**
     * Factory method. Creates a new column set of the same kind.
     *
     * @param columns list with columns
     */
    protected abstract ColumnIfSet<T> createColumnset(List<T> columns);

    /**
     * Accepted columns keep their original order.
     */
    protected List<T> filter(List<T> list, Filter<T> filter) {
        List<T> filtered = new ArrayList<T>();
        for (T t : list) {
            if (filter.accept(t)) {
                filtered.add(t);
            }
        }
        return filtered;
    }

    /**
     * Private, so a subclass rebuilds its own caches separately after calling up to addColumn or
     * addColumns.
     */
    private void initCachedMetadata(List<T> columns) {
        initColumnByColumnId(columns);
        initColumByName(columns);
    }

    /**
     * Initializes the column by name map.
     */
    private void initColumByName(List<T> columns) {
        this.columnByName = new HashMap<String, T>();
        for (T column : columns) {
            this.columnByName.put(column.getColumnName(), column);
        }
        this.columnByName = Collections.unmodifiableMap(this.columnByName);
    }

    /**
     * Initializes the column by id map.
     */
    private void initColumnByColumnId(List<T> columns) {
        this.columnById = new HashMap<Integer, T>();
        for (T column : columns) {
            this.columnById.put(column.getColumnID(), column);
        }
        this.columnById = Collections.unmodifiableMap(this.columnById);
    }
}
