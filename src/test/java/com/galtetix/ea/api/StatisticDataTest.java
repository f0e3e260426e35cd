/*
 * Feeds hand-built monitor agent replies, written with MABinaryOutputStream, into the
 * StatisticData subclasses and checks what each one keeps and reports. Definitions come from
 * categories(), which loads them the way a definitions reply is loaded. A reply begins with
 * reply() and, for value sets, the statistic ids from ids(), then the samples. Events records the
 * listener calls in order, so their sequence can be compared as one string.
 */
package com.galtetix.ea.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ea.api.utilities.CSVFormatter;
import com.galtetix.ea.api.utilities.Utilities;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StatisticDataTest {

    /** Records what a StatisticData tells its listener. */
    private static class Events implements StatisticDataListener {
        /**
         * Each callback appends one entry, so the list's toString shows the order of the calls.
         */
        final List<String> seen = new ArrayList<String>();

        public void notifyLoadDataComplete(StatisticData statisticData) {
            seen.add("complete");
        }

        public void notifyRecordAdded(StatisticData statisticData, int index) {
            seen.add("record " + index);
        }

        public void notifyRecordError(StatisticData statisticData, String errorMessage) {
            seen.add("error " + errorMessage);
        }
    }

    /** The start of a statistic values reply as the monitor agent writes it: status and its text. */
    private static MABinaryOutputStream reply(ByteArrayOutputStream bytes, int status, String text) throws IOException {
        // The stream is returned so that callers can append the rest of the body; in these tests
        // status 0 is success and status 1 delivers its text as an error.
        MABinaryOutputStream out = new MABinaryOutputStream(bytes);
        out.writeInt(status);
        out.writeInt(1);
        out.writeZeroTerminatedString(text);
        return out;
    }

    private static void ids(MABinaryOutputStream out, int... ids) throws IOException {
        // The count precedes the ids, and the values of each sample later follow in this same
        // order.
        out.writeInt(ids.length);
        for (int id : ids) {
            out.writeInt(id);
        }
    }

    /** The categories as the definitions reply carries them. */
    private static StatisticCategory[] categories() throws ApiException {
        DefaultContext category = new DefaultContext();
        category.setInt("catID", 100);
        category.setString("catName", "Source");
        // Origin 0 and the context object bits 4 | 8 are the same for every definition, so only id
        // and data type vary.
        int[][] statistics = { {101, 1}, {102, 0}, {103, 2}, {104, 4} }; // id, data type
        for (int[] statistic : statistics) {
            DefaultContext definition = new DefaultContext();
            definition.setInt("statID", statistic[0]);
            definition.setString("statName", "Stat " + statistic[0]);
            definition.setByte("statOrigin", (byte) 0);
            definition.setByte("contextObjectType", (byte) (4 | 8));
            definition.setByte("dataType", (byte) statistic[1]);
            category.addContext("Statistic", definition);
        }
        return Utilities.loadStatisticDefinitions(new Context[] {category});
    }

    @Test
    void samplesOfAnAgentReplyAreLoadedAndFormattedAsCSV() throws Exception {
        StatisticCategory category = categories()[0];
        // The test expects origin 0 to load as SOURCE and the bits 4 | 8 to include SUBSCRIPTION.
        assertEquals(StatisticOrigin.SOURCE, category.getDefinitions().get(0).getOrigin());
        assertTrue(category.getDefinitions().get(0).isContextObjectTypeSupported(StatisticContextObjectType.SUBSCRIPTION));
        assertFalse(category.isDatastoreCategory());

        PerformanceStatisticData data = new PerformanceStatisticData();
        for (StatisticDefinition definition : category.getDefinitions()) {
            data.addDefinition(definition);
        }
        // A definition already in the set is refused.
        assertThrows(ApiException.class, () -> data.addDefinition(category.getDefinitions().get(0)));
        Events events = new Events();
        data.registerStatisticDataListener(events);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MABinaryOutputStream out = reply(bytes, 0, "");
        ids(out, 101, 102, 103, 104);
        // Two samples follow, each a timestamp and then one value per id in the encoding of its
        // data type: a long for 101 (type 1), an int for 102 (type 0), a zero-terminated string
        // for 103 (type 2) and a single byte for 104 (type 4).
        out.writeInt(2);
        out.writeLong(1000L);
        out.writeLong(5000000000L);
        out.writeInt(7);
        out.writeZeroTerminatedString("a,b");
        out.write(1);
        out.writeLong(2000L);
        // The second sample has 6 for 101, -1 for 102 and an empty string for 103.
        out.writeLong(6L);
        out.writeInt(-1);
        out.writeZeroTerminatedString("");
        out.write(0);
        data.loadData(bytes.toByteArray());

        // One record event arrives per sample in sample order, then one completion.
        assertEquals("[record 0, record 1, complete]", events.seen.toString());
        assertEquals(5000000000L, data.getValue(0, 101));
        assertEquals("a,b", data.getValue(0, 103));

        // only the included statistics become columns, in the order of the data's definitions
        ArrayList<StatisticDefinition> include = new ArrayList<StatisticDefinition>();
        include.add(category.getDefinitions().get(2));
        include.add(category.getDefinitions().get(0));
        CSVFormatter formatter = new CSVFormatter();
        Utilities.formatStatisticsAsCSVHeader(data, formatter, include);
        Utilities.formatStatisticsDataAsCSV(data, formatter, include);
        // The output has a header line and one line per sample.
        String[] lines = formatter.toString().split(System.getProperty("line.separator"));
        assertEquals(3, lines.length);
        assertEquals("Date,Timestamp,Stat 101,Stat 103", lines[0]);
        // Each line starts with a date column, so only the tail is fixed: the timestamp, then 101,
        // then 103, which is quoted because its text holds a comma.
        assertTrue(lines[1].endsWith(",1000,5000000000,\"a,b\""), lines[1]);
        // The empty string of 103 leaves an empty last field.
        assertTrue(lines[2].endsWith(",2000,6,"), lines[2]);
    }

    @Test
    void aTimeSeriesKeepsOnlyNewerSamplesOfALaterReply() throws Exception {
        PerformanceStatisticData data = new PerformanceStatisticData();
        data.addDefinition(categories()[0].getDefinitions().get(1));
        // Three replies for statistic 102, each with one sample; the second repeats timestamp
        // 1000, and the third moves on to 3000.
        for (long[] sample : new long[][] { {1000, 1}, {1000, 2}, {3000, 3} }) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            MABinaryOutputStream out = reply(bytes, 0, "");
            ids(out, 102);
            out.writeInt(1);
            out.writeLong(sample[0]);
            out.writeInt((int) sample[1]);
            data.loadData(bytes.toByteArray());
        }
        // The repeated 1000 is not newer than what is already held, so it is dropped and the
        // records hold 1 and 3.
        assertEquals(2, data.getRecordCount());
        assertEquals(1, data.getValue(0, 102));
        assertEquals(3, data.getValue(1, 102));

        // a snapshot set holds only its latest reply
        TableNamesStatisticData tables = new TableNamesStatisticData();
        // Owner and Table hold strings, written as zero-terminated text like statistic 103 above.
        tables.addDefinition(new StatisticDefinition(116, "Owner", StatisticOrigin.SOURCE, 4, 2));
        tables.addDefinition(new StatisticDefinition(117, "Table", StatisticOrigin.SOURCE, 4, 2));
        for (String table : new String[] {"T1", "T2"}) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            MABinaryOutputStream out = reply(bytes, 0, "");
            // The ids repeat as owner and table pairs, so one sample carries two tables: (S, T1 or
            // T2) and (S, X).
            ids(out, 116, 117, 116, 117);
            out.writeInt(1);
            out.writeLong(1000L);
            for (String name : new String[] {"S", table, "S", "X"}) {
                out.writeZeroTerminatedString(name);
            }
            tables.loadData(bytes.toByteArray());
        }
        // The second reply's tables replace those of the first.
        assertTrue(tables.containsTable("S", "T2"));
        assertTrue(tables.containsTable("S", "X"));
        assertFalse(tables.containsTable("S", "T1"));
        // an owner is not taken for the name of the table before it
        assertFalse(tables.containsTable("T2", "S"));
    }

    @Test
    void refreshRunsOfValuesBecomeTables() throws Exception {
        RefreshStatisticData data = new RefreshStatisticData();
        // Types 2 (strings) and 1 (longs, as the reply writes them) alternate: owner and name
        // pairs, each followed by a run of numbers, four after the first pair, two after the
        // second and none after the third.
        int[][] definitions = { {301, 2}, {302, 2}, {303, 1}, {304, 1}, {305, 1}, {306, 1}, {307, 2}, {308, 2},
            {309, 1}, {310, 1}, {311, 2}, {312, 2} };
        for (int[] definition : definitions) {
            data.addDefinition(new StatisticDefinition(definition[0], "", StatisticOrigin.SOURCE, 4, definition[1]));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MABinaryOutputStream out = reply(bytes, 0, "");
        ids(out, 301, 302, 303, 304, 305, 306, 307, 308, 309, 310, 311, 312);
        out.writeInt(1);
        // One sample at 9000, whose values are the table runs in id order.
        out.writeLong(9000L);
        out.writeZeroTerminatedString("S");
        out.writeZeroTerminatedString("DONE");
        out.writeLong(1000L);
        // The first run starts at 1000 and ends at 3726000, so the expected duration is 3726000 −
        // 1000 = 3725000; of the 10 and 9 that follow, the test reads 9 as its apply records.
        out.writeLong(3725000L + 1000L);
        out.writeLong(10L);
        out.writeLong(9L);
        out.writeZeroTerminatedString("S");
        out.writeZeroTerminatedString("BUSY");
        // The second table gets only two numbers, a start of 2000 and 4, which the test expects as
        // its source records, with the table not completed.
        out.writeLong(2000L);
        out.writeLong(4L);
        out.writeZeroTerminatedString("S");
        out.writeZeroTerminatedString("WAIT");
        data.loadData(bytes.toByteArray());

        ArrayList<RefreshStatisticData.Table> tables = data.getTables();
        // Each owner and name pair starts a table; WAIT has no numbers after it, so its start
        // timestamp stays 0.
        assertEquals(3, tables.size());
        assertTrue(tables.get(0).isCompleted());
        assertEquals(3725000L, tables.get(0).getDuration());
        assertEquals(9L, tables.get(0).getApplyRecords());
        assertEquals("BUSY", tables.get(1).getName());
        assertFalse(tables.get(1).isCompleted());
        assertEquals(4L, tables.get(1).getSourceRecords());
        assertEquals(0L, tables.get(2).getStartTimestamp());
    }

    @Test
    void failuresAndEmptyRepliesOfTheAgent() throws Exception {
        PerformanceStatisticData data = new PerformanceStatisticData();
        Events events = new Events();
        data.registerStatisticDataListener(events);

        ByteArrayOutputStream failed = new ByteArrayOutputStream();
        reply(failed, 1, "No statistics");
        data.loadData(failed.toByteArray());

        // no statistics collected yet: the agent leaves out the id count and sends 0 samples
        ByteArrayOutputStream notReady = new ByteArrayOutputStream();
        reply(notReady, 0, "").writeInt(0);
        data.loadData(notReady.toByteArray());
        // Between them the two replies give one error carrying the reply's text, one completion
        // and no records.
        assertEquals("[error No statistics, complete]", events.seen.toString());
        assertEquals(0, data.getRecordCount());

        // a value of a statistic the set has no definition of cannot be read
        ByteArrayOutputStream unknown = new ByteArrayOutputStream();
        MABinaryOutputStream out = reply(unknown, 0, "");
        ids(out, 999);
        out.writeInt(1);
        out.writeLong(1L);
        out.writeInt(5);
        // This set holds no definitions at all, so id 999 is unknown and the test expects the load
        // to throw IOException.
        assertThrows(IOException.class, () -> data.loadData(unknown.toByteArray()));
    }

    @Test
    void summaryOfASubscriptionStatusReply() throws Exception {
        SummaryStatisticData data = new SummaryStatisticData();
        Events events = new Events();
        data.registerStatisticDataListener(events);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MABinaryOutputStream out = reply(bytes, 0, "");
        // A summary reply has no id list, and the subscription's fields follow the header
        // directly.
        out.writeInt(1);
        out.writeZeroTerminatedString("1");
        out.writeZeroTerminatedString("SUB1");
        // The test expects byte 3 as the state and byte 32 as the status.
        out.write(3);
        out.write(32);
        out.writeLong(123L);
        out.writeZeroTerminatedString("POS");
        out.writeInt(2);
        // 90, 60 and 120 come back as the latency value and its warning and problem thresholds.
        out.writeInt(90);
        out.writeInt(60);
        out.writeInt(120);
        out.write(1);
        out.write(0);
        data.loadData(bytes.toByteArray());

        // A summary produces no record events, only the completion.
        assertEquals("[complete]", events.seen.toString());
        assertFalse(data.isSource());
        assertEquals(3, data.getState());
        assertEquals(32, data.getStatus());
        assertEquals("POS", data.getScheduledEndPosition());
        assertEquals(90, data.getLatencyValue());
        assertEquals(60, data.getLatencyWarningThreshold());
        assertEquals(120, data.getLatencyProblemThreshold());
        assertTrue(data.isTableStatisticsEnabled());
    }
}
