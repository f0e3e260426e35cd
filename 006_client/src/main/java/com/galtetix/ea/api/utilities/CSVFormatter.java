/*
 * Gathers CSVRecord objects in the order added and renders them as text, each record's own
 * toString followed by the platform line separator.
 */
package com.galtetix.ea.api.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects records into comma separated text.
 */
public class CSVFormatter {

    private final List<CSVRecord> records = new ArrayList<CSVRecord>();

    public void addRecord(CSVRecord record) {
        records.add(record);
    }

    /**
     * @return the records, one line each.
     */
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (CSVRecord record : records) {
            // The separator follows every record, the last one included; with no records the text
            // is empty.
            text.append(record).append(System.getProperty("line.separator")); //$NON-NLS-1$
        }
        return text.toString();
    }
}
