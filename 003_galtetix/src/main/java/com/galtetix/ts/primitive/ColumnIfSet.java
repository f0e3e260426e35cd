/*
 * Base container for ColumnIF objects, keeping an ordered column list plus two unmodifiable lookup
 * maps, one by column id and one by column name. The list is copied on construction and swapped
 * for a new copy on every addition, never edited in place, and after each swap both maps are
 * rebuilt from the full list. Subclasses supply filter and createColumnset, while the protected
 * filter helper does the selection and returns a plain list for them to wrap.
 */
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

public abstract class ColumnIfSet<T extends ColumnIF>
    {
    /**
     * Assigning a new list to this field does not rebuild the maps; only the constructor and the
     * add methods do that.
     */
    protected List<T> columns;

    private Map<Integer, T> columnById;
    private Map<String, T> columnByName;

    public ColumnIfSet(List<T> columns)
        {
        if (columns == null)
            {
            String errorString = "Column list never initialized";
            Necessity.combinedNecessity(false, new LocalizableString(
                    ResourceKey.NecessityDetailMessage, errorString),
                    "SHAREDSCRAPE");
            }

        // Because of this copy, later changes to the caller's list are not seen by this set.
        List<T> tmpColumns = new ArrayList<T>();
        tmpColumns.addAll(columns);
        this.columns = tmpColumns;

        initCachedMetadata(this.columns);
        }

    /**
     * Executes formatter f on each column in this ColumnSet
     */
    public String format(Formatter<T> f, String delimiter)
        {
        assert columns != null;
        assert delimiter.length() > 0;
        assert f != null;
        StringBuilder b = new StringBuilder();
        if (columns.size() > 0)
            {
            final int numColumns = columns.size();
            // The delimiter goes before every column except the first, so three columns with ", "
            // give "a, b, c", where each part is what f writes; with no columns the result is an
            // empty string.
            for (int i = 0; i < numColumns; ++i)
                {
                if (i != 0)
                    {
                    b.append(delimiter);
                    }
                T t = columns.get(i);
                f.format(t, b);
                }
            }
        return b.toString();
        }

    /**
     * Executes formatter on each column in this ColumnSet using " " as
     * delimiter.
     *
     * Equivalent of calling
     *
     * <pre>
     * format (someFormatter, &quot; &quot;)
     * </pre>
     */
    public String format(Formatter<T> f)
        {
        return format(f, " ");
        }

    /**
     * Uses a bare comma with no space, so columns A and B give "A,B" after each name has passed
     * through DbUtils.escape; an empty set gives an empty string.
     */
    public String toCommaSeparatedColumNames(
            CharsetCharacteristics escapeCharacterSet)
        {
        StringBuilder b = new StringBuilder();
        int numColumns = columns.size();
        for (int i = 0; i < numColumns; ++i)
            {
            if (i != 0)
                {
                b.append(',');
                }
            T t = columns.get(i);
            b.append(DbUtils.escape(t.getColumnName(), escapeCharacterSet));

            }
        return b.toString();
        }

    /**
     * Exact, case-sensitive lookup that returns null when no column has that name.
     */
    public T findByName(String columnName)
        {
        return columnByName.get(columnName);
        }

    public T findByColumnId(int columnId)
        {
        return columnById.get(columnId);
        }

    public final List<T> getColumns()
        {
        return columns;
        }


    /**
     * Use with caution! - this method creates a fresh copy of all the columns
     * so it is expensive. It should only be used from inside constructors.
     */
    public void addColumn(T column)
        {
        if (column == null)
            {
            return;
            }
        // Builds a new list instead of appending in place, so a list obtained earlier from
        // getColumns is not changed by this call.
        List<T> tmpColumns = new ArrayList<T>();
        tmpColumns.addAll(columns);
        tmpColumns.add(column);
        columns = tmpColumns;
        initCachedMetadata(columns);
        }


    /**
     * use only when absolutely necessary. Consider trying addColumn ()
     *
     */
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
        List<T> tmpColumns = new ArrayList<T>();
        tmpColumns.addAll(columns);
        tmpColumns.addAll(newColumns);
        columns = tmpColumns;
        initCachedMetadata(columns);
        }

    public abstract ColumnIfSet<T> filter(Filter<T> filter);

    protected abstract ColumnIfSet<T> createColumnset(List<T> columns);

    /**
     * Puts the accepted elements, in their original order, into a new list and leaves the input
     * list unmodified.
     */
    protected List<T> filter(List<T> list, Filter<T> filter)
        {
        List<T> filtered = new ArrayList<T>();
        for (T t : list)
            {
            if (filter.accept(t))
                {
                filtered.add(t);
                }
            }

        return filtered;
        }

    private void initCachedMetadata(List<T> columns)
        {
        initColumnByColumnId(columns);
        initColumByName(columns);
        }

    /**
     * A later column with the same name replaces an earlier one, so findByName returns the last
     * such column; the same rule applies to ids below.
     */
    private void initColumByName(List<T> columns2)
        {
        columnByName = new HashMap<String, T>();
        // Initialize columnByName
        for (T column : columns)
            {
            this.columnByName.put(column.getColumnName(), column);
            }
        columnByName = Collections.unmodifiableMap(columnByName);
        }

    private void initColumnByColumnId(List<T> columns2)
        {
        columnById = new HashMap<Integer, T>();
        for (T column : columns)
            {
            this.columnById.put(column.getColumnID(), column);
            }
        columnById = Collections.unmodifiableMap(columnById);
        }

    }
