/*
 * Exercises the metadata database through the PointBase JDBC driver, each test in its own named
 * database under one temporary home. The first test sees a connection to a missing database fail,
 * then creates the database as the system administrator with the users, role and schema the
 * product uses. It writes a properties row as V228 in one transaction and reads it back through a
 * network server on a free port. The second test produces the SQL states that the start-up path
 * checks for a missing table, a failed drop and a dropped schema. The third shows how a bind
 * failure surfaces from startServer.
 */
package com.galtetix.ts.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pointbase.net.netJDBCConnection;
import com.pointbase.net.netServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The metadata database as MetadataManager opens it: its embedded and server URLs, the statements
 * of its createDatabase/createUser, and the SQL states its start-up path tests for.
 */
class MetadataDatabaseTest
{
    @TempDir
    static Path home;

    @BeforeAll
    static void loadDriver() throws ClassNotFoundException
    {
        // JUnit fills the static TempDir before BeforeAll methods run, so home is already set
        // here.
        System.setProperty("derby.stream.error.file", new File(home.toFile(), "derby.log").getPath());
        // Loading the driver class lets DriverManager resolve jdbc:pointbase URLs.
        Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
    }

    /** The URL that MetadataManager.startDatabase builds, for a database of the given name. */
    private static String url(String kind, String name)
    {
        // For example, url("embedded:", "md") gives jdbc:pointbase:embedded:md followed by the
        // home and cache settings; for the server kind, the port is put in afterwards.
        return "jdbc:pointbase:" + kind + name + ",database.home=" + home + ",pbembedded.lic=conf/pbembedded.lic,SQLCaching.size=0,cache.size=100";
    }

    private static int freePort() throws Exception
    {
        // The port is released when the socket closes, before the server binds it.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    @Test
    void createsTableAndReadsItBackEmbeddedAndThroughServer() throws Exception
    {
        String dbUrl = url("embedded:", "md");
        SQLException missing = assertThrows(SQLException.class, () -> DriverManager.getConnection(dbUrl, "V228", "pw"));
        // Without the ,new suffix, a database that does not exist yet cannot be opened.
        assertEquals("ZN006", missing.getSQLState());

        // The ,new suffix creates the database on this connection.
        try (Connection admin = DriverManager.getConnection(dbUrl + ",new", "PBSYSADMIN", "PBSYSADMIN");
             Statement statement = admin.createStatement())
        {
            statement.execute("ALTER USER PBPUBLIC PASSWORD PUBLIC_PWD_PLACEHOLDER");
            statement.execute("CREATE USER SUPPORT PASSWORD SUPPORT DEFAULT ROLE READALL");
            statement.execute("CREATE ROLE MDMANAGER");
            statement.execute("CREATE USER V228 PASSWORD ENGINE_PWD_PLACEHOLDER DEFAULT ROLE MDMANAGER");
            statement.execute("GRANT MDMANAGER TO V228");
            // Schema V228, owned by user V228, receives that user's unqualified tables, and the
            // qualified select through the server relies on this.
            statement.execute("CREATE SCHEMA V228 AUTHORIZATION V228");
        }

        try (Connection connection = DriverManager.getConnection(dbUrl, "V228", "pw"))
        {
            // The table and its row are committed together at the commit below.
            connection.setAutoCommit(false);
            try (Statement statement = connection.createStatement())
            {
                statement.executeUpdate("create table properties (name varchar(80) not null,subscription varchar(128) not null,"
                        + "schema varchar(128) not null,table varchar(128) not null,value varchar(1024) null,"
                        + "constraint properties_pk primary key (name,subscription,schema,table))");
            }
            try (PreparedStatement insert = connection.prepareStatement(
                    "insert into properties (name,subscription,schema,table,value) values (?,?,?,?,?)"))
            {
                insert.setString(1, "P");
                insert.setString(2, "SUB1");
                insert.setString(3, "S");
                insert.setString(4, "T");
                insert.setString(5, "42");
                insert.executeUpdate();
            }
            connection.commit();
        }

        int port = freePort();
        new netServer().startServer(port, false);
        // The literal PORT in the URL is replaced with the chosen port number.
        String serverUrl = url("server://localhost:PORT/", "md").replaceAll("PORT", String.valueOf(port));
        try (Connection connection = DriverManager.getConnection(serverUrl, "V228", "pw");
             PreparedStatement select = connection.prepareStatement(
                     "select value from V228.properties where subscription = ? and schema = ? and table = ?"))
        {
            ((netJDBCConnection) connection).setTransactionName("TS");
            select.setString(1, "SUB1");
            select.setString(2, "S");
            select.setString(3, "T");
            try (ResultSet resultSet = select.executeQuery())
            {
                assertTrue(resultSet.next());
                // The column is read by its upper-case label.
                assertEquals("42", resultSet.getString("VALUE"));
            }
        }
    }

    @Test
    void missingTablesGiveTheStatesTheStartUpTestsFor() throws Exception
    {
        // Connecting as V228 with ,new creates the database under that user, so its tables land in
        // schema V228, as the qualified selects show.
        try (Connection connection = DriverManager.getConnection(url("embedded:", "states") + ",new", "V228", "pw");
             Statement statement = connection.createStatement())
        {
            statement.execute("create table tmpdb(col integer)");
            statement.executeUpdate("DROP TABLE TMPDB");
            // ZD004 comes from querying a table that is gone, and ZD007 from dropping one that is
            // not there.
            assertEquals("ZD004", assertThrows(SQLException.class, () -> statement.executeQuery("SELECT 1 FROM V228.TMPDB")).getSQLState());
            assertEquals("ZD007", assertThrows(SQLException.class, () -> statement.executeUpdate("DROP TABLE TMPDB")).getSQLState());

            // a start that finds the table an interrupted start left drops the schema with its tables and views
            statement.execute("create table tmpdb(col integer not null primary key)");
            statement.execute("create table ts_sites(siteid integer foreign key references tmpdb(col))");
            statement.execute("create view ts_view as select col from tmpdb");
            // The table exists again, so this query succeeds, and its result is closed at once.
            statement.executeQuery("SELECT 1 FROM V228.TMPDB").close();
            // Dropping the schema also removes ts_sites, whose key references tmpdb, and the view
            // over tmpdb; querying afterwards gives ZD011.
            statement.execute("DROP SCHEMA V228");
            assertEquals("ZD011", assertThrows(SQLException.class, () -> statement.executeQuery("SELECT 1 FROM V228.TMPDB")).getSQLState());
            // Forces the embedded database down before the statement and connection close.
            statement.execute("SHUTDOWN FORCE");
        }
    }

    @Test
    void serverOnAPortInUseNamesBindException() throws Exception
    {
        try (ServerSocket taken = new ServerSocket(0))
        {
            // The bind failure arrives as a RuntimeException whose message contains the class name
            // of java.net.BindException, not as that exception type.
            RuntimeException e = assertThrows(RuntimeException.class, () -> new netServer().startServer(taken.getLocalPort(), false));
            assertTrue(e.getMessage().contains(java.net.BindException.class.getName()));
        }
    }
}
