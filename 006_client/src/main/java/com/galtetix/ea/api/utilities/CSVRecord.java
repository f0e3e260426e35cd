/*
 * Holds the fields of one line in the order they were added and joins them only when toString is
 * called.
 */
package com.galtetix.ea.api.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of comma separated values.
 */
public class CSVRecord {

    private final List<String> fields = new ArrayList<String>();

    public void addField(String field) {
        fields.add(field);
    }

    /**
     * @return the fields separated by commas; a field holding a comma, a quote or a line break is
     *         quoted, with its quotes doubled.
     */
    public String toString() {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            // The comma is written before the null check, so a null field still takes its place as
            // an empty column: fields a, null and b"c give a,,"b""c".
            if (i > 0) {
                line.append(',');
            }
            String field = fields.get(i);
            if (field == null) {
                continue;
            }
            if (field.indexOf(',') >= 0 || field.indexOf('"') >= 0 || field.indexOf('\n') >= 0
                    || field.indexOf('\r') >= 0) {
                line.append('"').append(field.replace("\"", "\"\"")).append('"');
            } else {
                line.append(field);
            }
        }
        return line.toString();
    }
}
