/*
 * Runs the SQL of the persisted transaction queues from a resource bundle against an embedded
 * database in a temporary home. Each statement key is looked up, table names and the schema id are
 * filled in with MessageFormat, and values are bound and read back by column number. The first
 * test writes one journal's four tables, commits, reopens the database, reads them back and drops
 * them. The second checks that each queue variant's insert and select agree on column counts. The
 * third checks the ordering and deletion of snapshot metadata.
 */
package com.galtetix.ts.scrapers.cdc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ts.util.ResourceAdapter;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The statements of the persisted transaction queues, run against the transaction queue database
 * as TxnQueuesPersistence opens it, with the values bound and read back as its callers do.
 */
class TxnQueuesStatementsTest
{
    @TempDir
    static Path home;

    /**
     * Every statement the tests run comes from this bundle by key.
     */
    private static final ResourceAdapter SQL = new ResourceAdapter("com.galtetix.ts.scrapers.cdc.sqlstatements");

    @BeforeAll
    static void loadDriver() throws ClassNotFoundException
    {
        System.setProperty("derby.stream.error.file", new File(home.toFile(), "derby.log").getPath());
        Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
    }

    private static Connection open(String name) throws SQLException
    {
        // ",new" creates the database. The licence path is relative to the working directory.
        Connection connection = DriverManager.getConnection("jdbc:pointbase:embedded:" + name + ",database.home=" + home
                + ",pbembedded.lic=conf/pbembedded.lic,new", "TXQUEUE", "TxqueueDbPasswordPlaceholder");
        connection.setAutoCommit(false);
        return connection;
    }

    /**
     * In MessageFormat a single quote starts quoted text, so literal quotes in a template need
     * doubling or the arguments are not put in.
     */
    private static String sql(String key, Object... arguments)
    {
        return MessageFormat.format(SQL.get(key), arguments);
    }

    /**
     * The table exists if the catalogue query for the schema id and table name returns any row.
     */
    private static boolean exists(Connection connection, String schemaId, String table) throws SQLException
    {
        try (Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery(sql("TEST_TX_TABLE_EXIST", schemaId, table)))
        {
            return rs.next();
        }
    }

    private static void execute(Connection connection, String statementSql) throws SQLException
    {
        try (Statement statement = connection.createStatement())
        {
            statement.execute(statementSql);
        }
    }

    @Test
    void persistsAndRestoresOneJournalsQueues() throws Exception
    {
        try (Connection c = open("txqueue"))
        {
            String schemaId;
            // The schema id comes back as an int and is turned into text so it can be filled into
            // templates.
            try (Statement statement = c.createStatement(); ResultSet rs = statement.executeQuery(SQL.get("GET_SCHEMA_ID")))
            {
                assertTrue(rs.next());
                schemaId = String.valueOf(rs.getInt(1));
            }
            assertFalse(exists(c, schemaId, "SUB1_TXQUEUE_POS"));

            // The position table gets one row. The 24 bound first is what SELECT_TX_POS_VERSION
            // returns, and the 0 bound last is the key that UPDATE_TX_POS and SELECT_TX_POS bind
            // again.
            execute(c, sql("CREATE_TX_POS", "SUB1_TXQUEUE_POS"));
            try (PreparedStatement insert = c.prepareStatement(sql("INSERT_TX_POS", "SUB1_TXQUEUE_POS")))
            {
                insert.setInt(1, 24);
                insert.setBytes(2, new byte[] { 0 });
                insert.setBytes(3, new byte[] { 0 });
                insert.setBytes(4, new byte[] { 0 });
                insert.setInt(5, 0);
                insert.executeUpdate();
            }
            // The position row is committed before the other three tables are created.
            c.commit();
            execute(c, sql("CREATE_TX_INF", "SUB1_TXQUEUE_INF"));
            execute(c, sql("CREATE_TX_QUEUE", "SUB1_TXQUEUE"));
            execute(c, sql("CREATE_TX_OID", "SUB1_TXQUEUE_OID"));
            c.commit();

            // Transactions and their entries are written earliest first.
            try (PreparedStatement inf = c.prepareStatement(sql("INSERT_TX_INF", "SUB1_TXQUEUE_INF")))
            {
                // The rows are written for tx 9 and then tx 8. The third value is tx - 8, so 1 and
                // then 0, and only tx 9 has a null fifth value.
                for (int tx = 9; tx >= 8; tx--)
                {
                    inf.setBytes(1, new byte[] { (byte) tx });
                    inf.setBytes(2, new byte[] { 1, (byte) tx });
                    inf.setInt(3, tx - 8);
                    inf.setInt(4, 0);
                    if (tx == 9)
                    {
                        inf.setNull(5, Types.BINARY);
                    }
                    else
                    {
                        inf.setBytes(5, new byte[] { 7 });
                    }
                    inf.setInt(6, 2);
                    inf.execute();
                }
            }
            try (PreparedStatement queue = c.prepareStatement(sql("INSERT_TX_QUEUE", "SUB1_TXQUEUE")))
            {
                // Entries 3, 2 and 1 are written in that order, each pointing at the one before
                // ({2, entry - 1}). Entry 2 has empty strings and a null payload, and the others
                // have an 8000-byte payload.
                for (int entry = 3; entry >= 1; entry--)
                {
                    queue.setBytes(1, new byte[] { 9 });
                    queue.setBytes(2, new byte[] { 2, (byte) entry });
                    queue.setBytes(3, new byte[] { 2, (byte) (entry - 1) });
                    queue.setString(4, entry == 1 ? "R" : "I");
                    queue.setLong(5, 4242L);
                    queue.setString(6, entry == 2 ? "" : "S");
                    queue.setString(7, entry == 2 ? "" : "T");
                    if (entry == 2)
                    {
                        queue.setNull(8, Types.VARBINARY);
                    }
                    else
                    {
                        queue.setBytes(8, new byte[8000]);
                    }
                    queue.setLong(9, 1000L + entry);
                    queue.setString(10, "U");
                    queue.setInt(11, 0);
                    queue.executeUpdate();
                }
            }
            try (PreparedStatement oid = c.prepareStatement(sql("INSERT_TX_OID", "SUB1_TXQUEUE_OID")))
            {
                oid.setBytes(1, new byte[] { 8 });
                oid.setBoolean(2, false);
                oid.setLong(3, 11L);
                oid.setInt(4, 1);
                oid.setLong(5, 10L);
                oid.setInt(6, 0);
                oid.execute();
            }
            // The update finds the key 0 row written above and changes exactly one row. Its three
            // values come back after the reopen.
            try (PreparedStatement update = c.prepareStatement(sql("UPDATE_TX_POS", "SUB1_TXQUEUE_POS")))
            {
                update.setBytes(1, new byte[] { 5 });
                update.setBytes(2, new byte[] { 6 });
                update.setBytes(3, new byte[] { 7 });
                update.setInt(4, 0);
                assertEquals(1, update.executeUpdate());
            }
            // This commit is what makes the rows survive the close and show up after the reopen
            // below.
            c.commit();
        }

        // Without ",new" the URL opens the database the first block created.
        try (Connection c = DriverManager.getConnection("jdbc:pointbase:embedded:txqueue,database.home=" + home, "TXQUEUE", "pw"))
        {
            c.setAutoCommit(false);
            String schemaId;
            try (Statement statement = c.createStatement(); ResultSet rs = statement.executeQuery(SQL.get("GET_SCHEMA_ID")))
            {
                assertTrue(rs.next());
                schemaId = String.valueOf(rs.getInt(1));
            }
            assertTrue(exists(c, schemaId, "SUB1_TXQUEUE_POS"));
            try (Statement statement = c.createStatement();
                 ResultSet rs = statement.executeQuery(sql("SELECT_TX_POS_VERSION", "SUB1_TXQUEUE_POS")))
            {
                assertTrue(rs.next());
                assertEquals(24, rs.getInt(1));
            }
            try (PreparedStatement select = c.prepareStatement(sql("SELECT_TX_POS", "SUB1_TXQUEUE_POS")))
            {
                select.setInt(1, 0);
                try (ResultSet rs = select.executeQuery())
                {
                    assertTrue(rs.next());
                    assertArrayEquals(new byte[] { 5 }, rs.getBytes(1));
                    assertArrayEquals(new byte[] { 6 }, rs.getBytes(2));
                    assertArrayEquals(new byte[] { 7 }, rs.getBytes(3));
                }
            }
            // The rows come back in the order they were written, tx 9 and then tx 8. The select
            // leaves out the fourth bound value, so its columns 4 and 5 hold the fifth and sixth:
            // null then {7}, and 2.
            try (PreparedStatement select = c.prepareStatement(sql("SELECT_TX_INF", "SUB1_TXQUEUE_INF")))
            {
                select.setInt(1, 0);
                try (ResultSet rs = select.executeQuery())
                {
                    assertTrue(rs.next());
                    assertArrayEquals(new byte[] { 9 }, rs.getBytes(1));
                    assertArrayEquals(new byte[] { 1, 9 }, rs.getBytes(2));
                    assertEquals(1, rs.getInt(3));
                    assertNull(rs.getBytes(4));
                    assertTrue(rs.wasNull());
                    assertEquals(2, rs.getInt(5));
                    assertTrue(rs.next());
                    assertArrayEquals(new byte[] { 7 }, rs.getBytes(4));
                    assertFalse(rs.next());
                }
            }
            try (PreparedStatement select = c.prepareStatement(sql("SELECT_TX_QUEUE", "SUB1_TXQUEUE")))
            {
                select.setInt(1, 0);
                try (ResultSet rs = select.executeQuery())
                {
                    // Entries come back in the order written, 3, 2, 1. The empty string stays ""
                    // rather than null, and the null payload stays null, shown as -1 against 8000.
                    for (int entry = 3; entry >= 1; entry--)
                    {
                        assertTrue(rs.next());
                        assertArrayEquals(new byte[] { 2, (byte) entry }, rs.getBytes(2));
                        assertEquals(entry == 1 ? 'R' : 'I', rs.getString(4).charAt(0));
                        assertEquals(4242L, rs.getLong(5));
                        assertEquals(entry == 2 ? "" : "T", rs.getString(7));
                        assertEquals(entry == 2 ? -1 : 8000, rs.getBytes(8) == null ? -1 : rs.getBytes(8).length);
                        assertEquals(1000L + entry, rs.getLong(9));
                        assertEquals(0, rs.getInt(11));
                    }
                    assertFalse(rs.next());
                }
            }
            try (Statement statement = c.createStatement();
                 ResultSet rs = statement.executeQuery(sql("SELECT_TX_OID", "SUB1_TXQUEUE_OID")))
            {
                assertTrue(rs.next());
                assertFalse(rs.getBoolean(2));
                assertEquals(11L, rs.getLong(3));
                assertEquals(10L, rs.getLong(5));
            }
            c.commit();

            // The same DROP_TX_QUEUE template drops all four tables.
            for (String table : new String[] { "SUB1_TXQUEUE_POS", "SUB1_TXQUEUE_INF", "SUB1_TXQUEUE", "SUB1_TXQUEUE_OID" })
            {
                execute(c, sql("DROP_TX_QUEUE", table));
            }
            c.commit();
            assertFalse(exists(c, schemaId, "SUB1_TXQUEUE_POS"));
            // Once every table is dropped, the not-empty query for the schema returns no row.
            try (Statement statement = c.createStatement(); ResultSet rs = statement.executeQuery(sql("TEST_DB_NOT_EMPTY", schemaId)))
            {
                assertFalse(rs.next());
            }
            c.commit();
        }
    }

    /** Each variant's queue table takes the parameters its setAdditionalInsertFields binds and gives them back. */
    @Test
    void queueVariantsMatchTheirCallersColumns() throws Exception
    {
        // The variant suffixes line up with the expected column counts below; Q4, made with the
        // _UDB templates, also gets the global table.
        String[] variants = { "", "_SYBASE", "_ORACLE", "_MSSQL", "_UDB", "_UDB_PURESCALE" };
        int[] columns = { 11, 11, 12, 12, 13, 14 };
        try (Connection c = open("variants"))
        {
            for (int v = 0; v < variants.length; v++)
            {
                String table = "Q" + v;
                execute(c, sql("CREATE_TX_QUEUE" + variants[v], table));
                try (PreparedStatement insert = c.prepareStatement(sql("INSERT_TX_QUEUE" + variants[v], table)))
                {
                    // The insert must bind exactly as many values as the select returns columns.
                    // The variant suffix is the assertion message, so a failure names the variant.
                    assertEquals(columns[v], insert.getParameterMetaData().getParameterCount(), variants[v]);
                }
                try (PreparedStatement select = c.prepareStatement(sql("SELECT_TX_QUEUE" + variants[v], table)))
                {
                    assertEquals(1, select.getParameterMetaData().getParameterCount());
                    assertEquals(columns[v], select.getMetaData().getColumnCount(), variants[v]);
                }
            }
            execute(c, sql("CREATE_TX_GLOBAL", "Q4_GTX"));
            try (PreparedStatement insert = c.prepareStatement(sql("INSERT_TX_GLOBAL", "Q4_GTX")))
            {
                // Rows are inserted with global ids 2, 1, 2, so the select has to bring the id 2
                // rows together. The third value is 10 * id + number: 21, 10 and 20.
                for (int[] row : new int[][] { { 2, 1 }, { 1, 0 }, { 2, 0 } })
                {
                    insert.setBytes(1, new byte[] { (byte) row[0] });
                    insert.setInt(2, row[1]);
                    insert.setBytes(3, new byte[] { (byte) (10 * row[0] + row[1]) });
                    insert.execute();
                }
            }
            try (Statement statement = c.createStatement(); ResultSet rs = statement.executeQuery(sql("SELECT_TX_GLOBAL", "Q4_GTX")))
            {
                // Rows of one global id follow each other, as loadAdditionalTables groups them.
                int[] globals = { 1, 2, 2 };
                for (int global : globals)
                {
                    assertTrue(rs.next());
                    assertArrayEquals(new byte[] { (byte) global }, rs.getBytes(1));
                }
            }
            c.commit();
        }
    }

    @Test
    void snapshotMetadataFindsTheNewestSnapshotFirst() throws Exception
    {
        try (Connection c = open("txqueuesnapshot"))
        {
            execute(c, sql("CREATE_TX_SNAPSHOT", "SNAPSHOTMETADATA"));
            try (PreparedStatement insert = c.prepareStatement(sql("INSERT_TX_SNAPSHOT", "SNAPSHOTMETADATA")))
            {
                // Snapshots 1 to 3 are inserted in rising order. The values bound sixth and
                // seventh (4 and 24) come back swapped, in select columns 6 and 5.
                for (long id = 1; id <= 3; id++)
                {
                    insert.setLong(1, id);
                    insert.setInt(2, 0);
                    insert.setBytes(3, new byte[] { (byte) id });
                    insert.setBytes(4, new byte[] { 4, (byte) id });
                    insert.setBytes(5, new byte[] { 5, (byte) id });
                    insert.setInt(6, 4);
                    insert.setInt(7, 24);
                    insert.setNull(8, Types.BIGINT);
                    insert.executeUpdate();
                }
            }
            c.commit();
            try (PreparedStatement select = c.prepareStatement(sql("SELECT_TX_SNAPSHOT", "SNAPSHOTMETADATA")))
            {
                select.setInt(1, 0);
                try (ResultSet rs = select.executeQuery())
                {
                    // With key 0 bound, the first row is id 3, the highest id.
                    assertTrue(rs.next());
                    assertEquals(3L, rs.getLong(1));
                    assertArrayEquals(new byte[] { 4, 3 }, rs.getBytes(3));
                    assertArrayEquals(new byte[] { 5, 3 }, rs.getBytes(4));
                    assertEquals(24, rs.getInt(5));
                    assertEquals(4, rs.getInt(6));
                }
            }
            try (PreparedStatement delete = c.prepareStatement(sql("DELETE_TX_SNAPSHOT", "SNAPSHOTMETADATA")))
            {
                // Deleting snapshot 1 changes one row and leaves 2 as the lowest id.
                delete.setLong(1, 1);
                assertEquals(1, delete.executeUpdate());
            }
            try (Statement statement = c.createStatement(); ResultSet rs = statement.executeQuery(sql("SELECT_TX_SNAPSHOT_MIN_ID", "SNAPSHOTMETADATA")))
            {
                assertTrue(rs.next());
                assertEquals(2L, rs.getLong(1));
            }
            try (PreparedStatement select = c.prepareStatement(sql("SELECT_TX_SNAPSHOT_SPECIFIC", "SNAPSHOTMETADATA")))
            {
                // The lookup by id 2 returns its key (0), its first bytes ({2}) and the 24.
                select.setLong(1, 2);
                try (ResultSet rs = select.executeQuery())
                {
                    assertTrue(rs.next());
                    assertEquals(0, rs.getInt(1));
                    assertArrayEquals(new byte[] { 2 }, rs.getBytes(2));
                    assertEquals(24, rs.getInt(3));
                }
            }
            c.commit();
        }
    }
}
