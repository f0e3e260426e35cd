/*
 * Tells whether the region holds the bare word null, as opposed to a quoted string whose text is
 * null, and prints that verdict.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLConstants;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogRegion;

public class PostgreSQLNullDataRegion extends PostgreSQLLogRegion implements PostgreSQLConstants {

    public boolean isNull() {
        final int temp = offset + length;
        // Example: region null followed by a comma is null, but the text of 'null' with its
        // closing quote right after is not; the buffer end counts as unquoted.
        return buffer.substring(offset, temp).equals("null") && (temp >= buffer.length() || buffer.charAt(temp) != '\'');
    }

    public String toString() {
        // A region never given a buffer reports UNDEFINED instead of failing inside isNull.
        if (buffer == null) {
            return "UNDEFINED";
        }
        if (isNull()) {
            return "NULL";
        }else {
            return "NOT NULL";
        }
    }
}
