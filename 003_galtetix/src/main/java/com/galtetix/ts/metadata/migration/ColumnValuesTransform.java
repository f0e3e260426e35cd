/*
 * Builds a per-table row transform for a metadata migration. The chained calls copied, added,
 * notNull and keyedBy record the column changes. The two extra-column getters then tell the caller
 * which old columns to read and which new columns to bind. For each old row, transform binds those
 * columns and runs the insert. One instance belongs to one table, because copiedKeys remembers
 * every key seen across all the rows it is given.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.metadata.MetadataPbException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Copies a row as it is, apart from the columns a new metadata version adds or makes NOT NULL. An
 * added column takes either the value of a column of the old row (a renamed or derived column) or
 * a fixed value; a column made NOT NULL takes its replacement value where the old row holds NULL.
 * Where the new version's key leaves out a column of the old key, only the first old row of each
 * new key is copied.
 */
final class ColumnValuesTransform extends CustomTransform {

    /** Added column name to the name of the old column it takes its value from. */
    private final Map<String, String> copiedColumns = new LinkedHashMap<String, String>();

    /**
     * Maps each new column name to the fixed value bound in every copied row.
     */
    private final Map<String, Object> addedColumns = new LinkedHashMap<String, Object>();

    /**
     * Maps a column held by both versions to the value bound only when the old row's value is
     * NULL.
     */
    private final Map<String, Object> nullReplacements = new LinkedHashMap<String, Object>();

    /**
     * Null means every row is copied. Otherwise these are the old columns whose values make up the
     * new key.
     */
    private String[] keyColumns;

    /**
     * Holds the keys already inserted. List equality compares element by element, so two rows with
     * equal key values produce equal keys.
     */
    private final Set<List<Object>> copiedKeys = new HashSet<List<Object>>();

    ColumnValuesTransform copied(String oldColumn, String newColumn) {
        copiedColumns.put(newColumn, oldColumn);
        return this;
    }

    ColumnValuesTransform added(String column, Object value) {
        addedColumns.put(column, value);
        return this;
    }

    ColumnValuesTransform notNull(String column, Object valueForNull) {
        nullReplacements.put(column, valueForNull);
        return this;
    }

    ColumnValuesTransform keyedBy(String... columns) {
        keyColumns = columns;
        return this;
    }

    @Override
    String[] getSourceExtraColumns() {
        // Only the old columns named through copied are returned. The notNull columns exist in
        // both versions, so they are not extra.
        return copiedColumns.values().toArray(new String[0]);
    }

    @Override
    String[] getTargetExtraColumns() {
        // Added columns come first, then copied ones. A name given to both keeps its added
        // position and appears once, because only the map keys are returned.
        Map<String, Object> columns = new LinkedHashMap<String, Object>(addedColumns);
        for (String column : copiedColumns.keySet()) {
            columns.put(column, null);
        }
        return columns.keySet().toArray(new String[0]);
    }

    @Override
    void transform(ResultSet sourceRs, PreparedStatement targetPs, Map<String, Integer> columnMap) {
        try {
            if (keyColumns != null) {
                List<Object> key = new ArrayList<Object>();
                for (String column : keyColumns) {
                    key.add(sourceRs.getObject(column));
                }
                // Example: keyed by one column, old rows holding 1, 1 and 2 insert the first and
                // third rows. The second row returns before any bind or insert.
                if (!copiedKeys.add(key)) {
                    return;
                }
            }
            for (Map.Entry<String, String> copied : copiedColumns.entrySet()) {
                Object value = sourceRs.getObject(copied.getValue());
                if (value == null) {
                    // setNull needs an SQL type, so the type of the old column is taken from the
                    // result set metadata.
                    targetPs.setNull(columnMap.get(copied.getKey()),
                            sourceRs.getMetaData().getColumnType(sourceRs.findColumn(copied.getValue())));
                } else {
                    targetPs.setObject(columnMap.get(copied.getKey()), value);
                }
            }
            for (Map.Entry<String, Object> added : addedColumns.entrySet()) {
                targetPs.setObject(columnMap.get(added.getKey()), added.getValue());
            }
            // This loop runs after the added values, so a replacement wins over an added value for
            // the same column. When the old value is not NULL, the parameter is left untouched.
            for (Map.Entry<String, Object> replacement : nullReplacements.entrySet()) {
                if (sourceRs.getObject(replacement.getKey()) == null) {
                    targetPs.setObject(columnMap.get(replacement.getKey()), replacement.getValue());
                }
            }
            // Each kept old row gets exactly one insert. Any SQLException from reading, binding or
            // inserting is rethrown as MetadataPbException.
            targetPs.executeUpdate();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
    }
}
