/*
 * Builds a DSXColumn for DSXExporter and passes the arguments through unchanged, except that the
 * prefix is joined to the name and length becomes the column precision.
 */
package com.galtetix.datastage.utilities;

import com.galtetix.datastage.exporter.DSXColumn;

/**
 * Helpers for the DataStage definitions of published tables.
 */
public class DataStageUtilities {

    /**
     * Makes the column of a published column. The prefix goes in front of the name, for the
     * columns of one table that carry another image of the row. The column is the same whether
     * DataStage reads the rows directly or from files, and its type is already the SQL type of
     * its network data type.
     */
    public static DSXColumn createDSXColumn(String name, String description, int sqlType, int length, int scale,
            boolean nullable, boolean key, String prefix, boolean isDirectConnect, int networkDataType) {
        // Prefix B_ and name ID give column B_ID; a null prefix would put the word null in front
        // of the name through string concatenation.
        return new DSXColumn(prefix + name, description, sqlType, length, scale, nullable, key);
    }
}
