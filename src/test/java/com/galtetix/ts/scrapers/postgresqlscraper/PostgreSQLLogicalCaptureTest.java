/*
 * Tests the PostgreSQL capture path: a unit test parses two log records with separate log formats.
 * The live test swaps in a MetadataManager that hands out the test's customer database, then
 * creates the table, its capture setting and the replication slot, and commits two transactions.
 * It then polls readLog from the starting WAL position until the begin, change and commit entries
 * of both arrive. Entries caught through the reader's overridden queue are checked for order,
 * transaction ids, positions, commit times, the slot's confirmed position and decoded column
 * values.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import static com.galtetix.ts.util.PostgreSQLTestServer.setting;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.component.test.DummyPipelineComponent;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.bookmark.builders.PostgreSQLBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterByName;
import com.galtetix.ts.scrapers.postgresql.dao.PostgreSQLCreateRepSlotDao;
import com.galtetix.ts.scrapers.postgresql.dao.PostgreSQLCurrentWalLsnDao;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLDMLNativeDataRegion;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogFormat;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogRecordRegion;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype.PostgreSQLDataTypeRegionBase;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype.PostgreSQLNativeDataTypeRegionSet;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype.PostgreSQLStringNativeDataTypeRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsPostgreSQLEnvironment;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The capture job against a PostgreSQL server: the table is put under capture and the slot made
 * as the engine does, rows are changed in two transactions, and the log reader streams them from
 * the slot through the record reader and the log format regions into log entries. The server is
 * named by TS_TEST_PG_HOST, TS_TEST_PG_PORT, TS_TEST_PG_USER, TS_TEST_PG_PASSWORD and
 * TS_TEST_PG_DATABASE (or the system properties ts.test.pg.host ...); without them the test is
 * skipped.
 */
class PostgreSQLLogicalCaptureTest
{
    /**
     * Dropped if present at the start of the live test and then recreated, so leftovers from an
     * earlier run do not matter.
     */
    private static final String TABLE = "capture_orders";

    /** The column values of one row image, each read as UTF-8 text through the native data region. */
    private static List<String> values(String image, int columns) throws Exception
    {
        // One UTF-8 text region per column, so every column, integers too, comes back as its text
        // form, such as "5" for qty.
        List<PostgreSQLDataTypeRegionBase> regions = new ArrayList<PostgreSQLDataTypeRegionBase>();
        for (int i = 0; i < columns; i++)
        {
            regions.add(new PostgreSQLStringNativeDataTypeRegion(i, false, 0, 0, 0, false, new EncodingScheme("UTF-8").getCharsetCharacteristics()));
        }
        PostgreSQLDMLNativeDataRegion record = new PostgreSQLDMLNativeDataRegion(new PostgreSQLNativeDataTypeRegionSet(regions));
        record.setRegion(image, 0, image.length());
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < columns; i++)
        {
            values.add(((StringDataWrapper) record.readColumnData(i)).getString());
        }
        return values;
    }

    private static String image(LogEntry entry) throws Exception
    {
        // Decodes the whole backing array of the raw image, not just the bytes from position to
        // limit.
        return new String(entry.getRawDataImage().array(), "UTF-8");
    }

    private static long txid(Statement statement) throws Exception
    {
        // Run before the commit, txid_current() returns the id of the still open transaction whose
        // changes the reader will report.
        try (ResultSet rs = statement.executeQuery("select txid_current()"))
        {
            rs.next();
            return rs.getLong(1);
        }
    }

    @Test
    void twoReadersDecodeTheirOwnTableChanges() throws Exception
    {
        String insert = "table public.orders: INSERT: id[integer]:1";
        String delete = "table sales.items: DELETE: id[integer]:2";
        // Two separate format objects: parsing the delete record with the second one must leave
        // the first region's schema, table and operation as parsed from the insert.
        PostgreSQLLogRecordRegion orders = new PostgreSQLLogFormat().nextRegion(insert, 0, insert.length());
        new PostgreSQLLogFormat().nextRegion(delete, 0, delete.length());
        assertEquals("public", orders.getSchemaName());
        assertEquals("orders", orders.getTableName());
        assertEquals('I', orders.getDmlOperationType());
    }

    @Test
    void streamsInsertUpdateDeleteTransactionsFromTheSlot() throws Exception
    {
        String host = setting("host", null);
        String port = setting("port", null);
        String user = setting("user", null);
        // The live test is skipped unless host, port and user are given; the database defaults to
        // postgres and the password to null.
        assumeTrue(host != null && port != null && user != null, "no PostgreSQL server given (TS_TEST_PG_HOST, _PORT, _USER)");
        CustomerDatabaseParams params = new CustomerDatabaseParams(0, null, null, setting("database", "postgres"), host, port,
                new Properties(), user, setting("password", null), "tscdc", null, null, null, false, null, null, null, null, null,
                false, false, null, null, null);

        // the customer database as the metadata database hands it to the capture side
        Field singleton = MetadataManager.class.getDeclaredField("metadataManagerSingleton");
        Field current = MetadataManager.class.getDeclaredField("customerDatabaseParams");
        singleton.setAccessible(true);
        current.setAccessible(true);
        // Saved here and put back in the finally block, so later tests in the same JVM see the
        // original manager.
        Object metadataManager = singleton.get(null);
        // Answers getCustomerDatabaseParams with getCurrentCustomerDatabaseParams; the params are
        // written into its customerDatabaseParams field before it becomes the singleton.
        MetadataManager withCustomerDatabase = new MetadataManager()
        {
            @Override
            public CustomerDatabaseParams getCustomerDatabaseParams()
            {
                return getCurrentCustomerDatabaseParams();
            }
        };
        current.set(withCustomerDatabase, params);
        singleton.set(null, withCustomerDatabase);

        final List<LogEntry> queued = new ArrayList<LogEntry>();
        // Entries go into the local list instead of the pipeline, and flushing does nothing, so
        // the test sees every entry the reader produces.
        PostgreSQLLogReader reader = new PostgreSQLLogReader(new DummyPipelineComponent<Object, LogEntry>(), new RecursionPreventionInfo(), "CAPTURE")
        {
            @Override
            public void putInLogEntryQueue(LogEntry logEntry)
            {
                queued.add(logEntry);
            }

            @Override
            public void flushLogEntryQueue(boolean waitIfFull)
            {
            }
        };
        // The slot is named by the reader, so the cleanup and creation below use the same name it
        // will stream from.
        String slot = reader.getSlotName();
        TsPostgreSQLEnvironment environment = (TsPostgreSQLEnvironment) TsEnvironment.getEnvironment();
        try (Connection sql = environment.openCustomerDatabaseConnection(params, "CheckEnvironment");
             Statement statement = sql.createStatement())
        {
            sql.setAutoCommit(true);
            statement.execute("drop table if exists public." + TABLE);
            // Selecting from pg_replication_slots drops the slot only when a row matches, so a
            // missing slot raises no error, while a slot left by a failed run is removed here.
            try (PreparedStatement drop = sql.prepareStatement("select pg_drop_replication_slot(slot_name) from pg_replication_slots where slot_name = ?"))
            {
                drop.setString(1, slot);
                drop.execute();
            }
            statement.execute("create table public." + TABLE + " (id integer primary key, item text, note text, qty integer)");
            // Marks the table for capture in the CAPTURE configuration before the slot is created.
            new PostgreSQLLogConfig("CAPTURE", params).setTableDataCapture("public", TABLE, true);
            assertEquals(slot, new PostgreSQLCreateRepSlotDao().createReplicationSlot(sql, slot));
            environment.setDbVersion(params);
            // Taken after the slot exists and before any change, so reading from here covers both
            // transactions.
            CurrentPosition start = new PostgreSQLCurrentWalLsnDao(environment.getPostgreSQLDatabaseVersion()).getLatestLogLSN(sql);

            // the log reader starts as LogReader.startup starts it
            reader.setLogEntryPreFilterByName(new LogEntryPreFilterByName(Collections.singleton(
                    DbTableName.getDbTableName(DefaultDb.DEFAULTDB, "public", TABLE))));
            reader.initDbConnection();
            reader.initializeSpecificLogReader();

            // Client clock bounds for the commit times checked at the end.
            long before = System.currentTimeMillis();
            // With autocommit off, both inserts belong to one transaction, and the update and
            // delete belong to the next.
            sql.setAutoCommit(false);
            // an empty text, and a quote after a non-ASCII column
            String[][] rows = { { "1", "bolt", "", "5" }, { "2", "\u00e9crou", "O'Brien", "7" } };
            try (PreparedStatement insert = sql.prepareStatement("insert into public." + TABLE + " values (?, ?, ?, ?)"))
            {
                for (String[] row : rows)
                {
                    insert.setInt(1, Integer.parseInt(row[0]));
                    insert.setString(2, row[1]);
                    insert.setString(3, row[2]);
                    insert.setInt(4, Integer.parseInt(row[3]));
                    insert.execute();
                }
            }
            long first = txid(statement);
            sql.commit();
            statement.execute("update public." + TABLE + " set qty = 6 where id = 1");
            statement.execute("delete from public." + TABLE + " where id = 2");
            long second = txid(statement);
            sql.commit();
            sql.setAutoCommit(true);
            long after = System.currentTimeMillis();

            // read as LogReader.execute reads: each call resumes from the position the last returned
            CurrentPosition position = start;
            StringBuilder ops = new StringBuilder();
            List<LogEntry> entries = new ArrayList<LogEntry>();
            // At most 100 reads, 100 ms apart, until the kept operations spell BIICBUDC: in each
            // transaction B comes first and C last, with I, U and D for the insert, update and
            // delete entries between them.
            for (int i = 0; i < 100 && !ops.toString().equals("BIICBUDC"); i++)
            {
                position = reader.readLog(position);
                for (LogEntry entry : queued)
                {
                    // Only these five operation codes are kept; any other entry the reader queues
                    // is ignored.
                    if ("BIUDC".indexOf(entry.getOperation()) >= 0)
                    {
                        ops.append(entry.getOperation());
                        entries.add(entry);
                    }
                }
                // Cleared after every read, so no entry is counted twice.
                queued.clear();
                Thread.sleep(100);
            }
            // only commits confirm a position to the server, so the slot now stands at the last one
            String confirmed = null;
            try (PreparedStatement flushed = sql.prepareStatement("select confirmed_flush_lsn from pg_replication_slots where slot_name = ?"))
            {
                flushed.setString(1, slot);
                // Polls up to 50 times, 100 ms apart, until the slot's confirmed_flush_lsn, turned
                // into a position, equals the last position readLog returned; while it is still
                // null the comparison fails and polling goes on.
                for (int i = 0; i < 50 && !position.equals(confirmed == null ? null : PostgreSQLBookmarkBuilder.constructCurrentPosition(confirmed)); i++)
                {
                    Thread.sleep(100);
                    try (ResultSet rs = flushed.executeQuery())
                    {
                        rs.next();
                        confirmed = rs.getString(1);
                    }
                }
            }
            reader.cleanup();
            reader.getDbConnection().close();

            assertEquals("BIICBUDC", ops.toString());
            // Entries 0 to 3 are B, I, I, C of the first transaction, and 4 to 7 are B, U, D, C of
            // the second.
            long[] txids = { first, first, first, first, second, second, second, second };
            for (int i = 0; i < entries.size(); i++)
            {
                LogEntry entry = entries.get(i);
                assertEquals(txids[i], entry.getTransactionId().getValueAsLong(), "transaction of entry " + i);
                if (i > 0)
                {
                    // Positions never go backwards from one entry to the next; equal positions are
                    // allowed.
                    assertFalse(entry.getCurrentLogPosition().isBefore(entries.get(i - 1).getCurrentLogPosition()), "position of entry " + i);
                }
                // Only entries that carry a table name are checked against it.
                if (entry.getDbTableName() != null)
                {
                    assertEquals("public." + TABLE, entry.getDbTableName().getSchemaName() + "." + entry.getDbTableName().getTableName());
                }
            }
            // The loop ended on the second commit, so the last position returned is that commit's
            // position, and the slot confirmed the same one.
            assertEquals(entries.get(7).getCurrentLogPosition(), position);
            assertEquals(position, PostgreSQLBookmarkBuilder.constructCurrentPosition(confirmed));
            // Entries 3 and 7 are the two commits; their times must lie within 5 s of the
            // client-side bounds, which allows for clock differences with the server.
            for (int i : new int[] { 3, 7 })
            {
                long commitTime = entries.get(i).getTimeInMilliseconds();
                assertTrue(commitTime >= before - 5000L && commitTime <= after + 5000L, "commit time " + commitTime);
            }

            // Entries 1 and 2 are the inserts: the empty note and the quote after the accented
            // text must come back unchanged.
            assertEquals(Arrays.asList(rows[0]), values(image(entries.get(1)), 4));
            assertEquals(Arrays.asList(rows[1]), values(image(entries.get(2)), 4));
            PostgreSQLUpdateRawImageData update = new PostgreSQLUpdateRawImageData();
            // Entry 5 is the update; its raw image holds a before image and an after image, split
            // here: the before image is the first row as inserted, and the after image is the same
            // row with qty 6.
            update.parseUpdateImage(image(entries.get(5)));
            assertEquals(Arrays.asList(rows[0]), values(update.getBeforeImage(), 4));
            assertEquals(Arrays.asList("1", "bolt", "", "6"), values(update.getAfterImage(), 4));
            // Entry 6 is the delete; its image is the whole deleted second row.
            assertEquals(Arrays.asList(rows[1]), values(image(entries.get(6)), 4));

            // Dropping the slot and table only runs when every assertion passed; otherwise the
            // next run removes them at its start.
            try (PreparedStatement drop = sql.prepareStatement("select pg_drop_replication_slot(?)"))
            {
                drop.setString(1, slot);
                drop.execute();
            }
            statement.execute("drop table public." + TABLE);
        }
        finally
        {
            // Put back even if an assertion above failed.
            singleton.set(null, metadataManager);
        }
    }
}
