/*
 * Answers whether a table is collected from the latest sample only, by scanning its ids for an
 * owner id that is directly followed by the matching name id.
 */
package com.galtetix.ea.api;

/**
 * The tables of a subscription whose statistics are collected, on one side. The agent sends one
 * owner and one name value per table: statistics 116 and 117 on the source, 218 and 219 on the
 * target.
 */
public class TableNamesStatisticData extends StatisticData {

    /**
     * Each table's name id is its owner id plus one (117 and 219); containsTable relies on that.
     */
    private static final int SOURCE_TABLE_OWNER = 116;
    private static final int TARGET_TABLE_OWNER = 218;

    /**
     * @return <code>true</code> when the latest sample names the table.
     */
    public synchronized boolean containsTable(String owner, String name) {
        if (getRecordCount() == 0) {
            return false;
        }
        int last = getRecordCount() - 1;
        int[] ids = getIds(last);
        Object[] values = getValues(last);
        for (int i = 0; i + 1 < ids.length; i++) {
            // an owner is followed by the name of its table, the next statistic id
            if ((ids[i] == SOURCE_TABLE_OWNER || ids[i] == TARGET_TABLE_OWNER) && ids[i + 1] == ids[i] + 1) {
                if (values[i].equals(owner) && values[i + 1].equals(name)) {
                    return true;
                }
                // Skips the name just tested as part of a pair, so it is not tested again as an
                // owner; for ids [116, 117, 116, 117] the pairs start at indexes 0 and 2.
                i++;
            }
        }
        return false;
    }
}
