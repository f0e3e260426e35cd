package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.metadata.CustomerDatabaseException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

/**
 * An abstract class that has necessary API needed for implementing
 * a custom transformation.
 */
abstract class CustomTransform {

    /**
     * Appends columns with default values to the select list in an extraction query
     *
     * @return an array of extra column names
     */
    String[] getSourceExtraColumns() {
        // The defaults return an empty array, never null, so a subclass overrides only the column
        // lists it actually uses.
        return new String[0];
    }

    /**
     * Appends columns to an insert query
     *
     * @return an array of extra column names
     */
    String[] getTargetExtraColumns() {
        return new String[0];
    }

    /**
     * Calls transform() to populate all extra columns with custom values based on the extracted row
     *
     * @return an array of names of custom-populated columns
     */
    String[] getTransformPopulatedColumns() {
        return new String[0];
    }

    /**
     * Reads and transforms single row data from "sourceRs" using "columnMap" and writes the resulting value(s)
     * to "targetPs".
     */
    abstract void transform(ResultSet sourceRs, PreparedStatement targetPs, Map<String, Integer> columnMap)
            throws CustomerDatabaseException, MigrationException;

    /**
     * Gets an integer value from a "result set meta data" map
     */
    @Deprecated
    final int getIntValue(Map<String, Integer> columnMap, String columnName) {
        // The Integer is unboxed, so a column name absent from columnMap throws
        // NullPointerException rather than yielding a default.
        return columnMap.get(columnName);
    }
}
