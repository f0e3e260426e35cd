/*
 * Turns the latest statistics sample into a list of per-table refresh records. getTables reads
 * only the newest record from StatisticData and walks its ids and values in step. It starts a new
 * Table at every owner id and fills that table from the ids that follow, so the agent's order of
 * values decides which table each value lands in. The method holds this object's lock while it
 * reads the record count and the record.
 */
package com.galtetix.ea.api;

import java.util.ArrayList;

/**
 * The refresh progress of the tables of a subscription, as the latest sample of the source agent
 * holds it. The agent sends each table as a run of values: a refreshed table as statistics 301 to
 * 306 (owner, name, start, end, records read, records applied), a table being refreshed as 307 to
 * 310 (owner, name, start, records read), a table waiting as 311 and 312 (owner, name).
 */
public class RefreshStatisticData extends StatisticData {

    /**
     * The refresh of one table.
     */
    public static class Table {

        private String owner;
        private String name;
        private long startTimestamp;
        private long endTimestamp;
        private long sourceRecords;
        private long applyRecords;
        /**
         * Set only by statistic 304, so only a table with an end time is completed, and tables
         * being refreshed or waiting are not.
         */
        private boolean completed;

        public String getOwner() {
            return owner;
        }

        public String getName() {
            return name;
        }

        /**
         * @return the start of the refresh, 0 when it has not started.
         */
        public long getStartTimestamp() {
            return startTimestamp;
        }

        /**
         * @return the end of the refresh, 0 when it has not ended.
         */
        public long getEndTimestamp() {
            return endTimestamp;
        }

        /**
         * @return the records read from the source table.
         */
        public long getSourceRecords() {
            return sourceRecords;
        }

        /**
         * @return the records applied to the target.
         */
        public long getApplyRecords() {
            return applyRecords;
        }

        public boolean isCompleted() {
            return completed;
        }

        /**
         * @return the milliseconds from start to end of a completed refresh.
         */
        public long getDuration() {
            // For a refresh that started at 1000 and ended at 4500 this gives 3500.
            return endTimestamp - startTimestamp;
        }
    }

    /**
     * @return the tables of the latest sample: refreshed ones, then those being refreshed, then
     *         those waiting.
     */
    public synchronized ArrayList<Table> getTables() {
        ArrayList<Table> tables = new ArrayList<Table>();
        // Without samples the result is an empty list, not null.
        if (getRecordCount() == 0) {
            return tables;
        }
        int last = getRecordCount() - 1;
        // ids and values are parallel arrays of the last record: ids[i] names the statistic whose
        // value is values[i].
        int[] ids = getIds(last);
        Object[] values = getValues(last);
        Table table = null;
        for (int i = 0; i < ids.length; i++) {
            Object value = values[i];
            switch (ids[i]) {
                // An owner id begins a table, so with ids 301, 302, 303 followed by 307, 308 the
                // first three values fill one table and the next two another.
                case 301:
                case 307:
                case 311:
                    table = new Table();
                    table.owner = (String) value;
                    tables.add(table);
                    break;
                case 302:
                case 308:
                case 312:
                    table.name = (String) value;
                    break;
                case 303:
                case 309:
                    // Numeric values are read through Number, so Integer and Long samples both
                    // work.
                    table.startTimestamp = ((Number) value).longValue();
                    break;
                case 304:
                    table.endTimestamp = ((Number) value).longValue();
                    table.completed = true;
                    break;
                case 305:
                case 310:
                    table.sourceRecords = ((Number) value).longValue();
                    break;
                case 306:
                    table.applyRecords = ((Number) value).longValue();
                    break;
                // Ids outside 301 to 312 belong to other statistics and are passed over.
                default:
                    break;
            }
        }
        return tables;
    }
}
