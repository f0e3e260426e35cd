/*
 * Part of the stand-in for the PointBase embedded SQL database (com.pointbase.*), which no registry
 * serves; the stand-in hands on to Apache Derby. This class wraps Derby's connections and
 * statements so that the project's PointBase SQL is translated on the way in and Derby's SQL
 * states on the way out.
 */
package com.pointbase.jdbc;

import com.pointbase.net.netJDBCConnection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands every call on to the Derby object it wraps. Calls that take SQL text get it translated;
 * statements and database metadata that the connection returns come back wrapped too, the metadata
 * naming the product PointBase, listing only the users' schemas and taking name patterns with
 * PointBase's escaped _ and %.
 */
final class jdbcHandler implements InvocationHandler
{
    private final Object target;
    private final Connection connectionProxy;
    private final String derbyUrl;
    /** The SQL a prepared statement was made from, else null. */
    private final String preparedSql;
    /** Set by netJDBCConnection.setTransactionName. */
    private String transactionName;

    private jdbcHandler(Object target, Connection connectionProxy, String derbyUrl, String preparedSql)
    {
        this.target = target;
        this.connectionProxy = connectionProxy;
        this.derbyUrl = derbyUrl;
        this.preparedSql = preparedSql;
    }

    /**
     * Wraps a Derby connection. A connection to a network server is a netJDBCConnection, as
     * PointBase's network connections are.
     */
    static Connection wrap(Connection connection, String derbyUrl, boolean server)
    {
        Class<?>[] interfaces = server ? new Class<?>[] { netJDBCConnection.class } : new Class<?>[] { Connection.class };
        return (Connection) Proxy.newProxyInstance(jdbcHandler.class.getClassLoader(), interfaces,
                new jdbcHandler(connection, null, derbyUrl, null));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        String name = method.getName();
        if (name.equals("equals") && args != null && args.length == 1)
        {
            return proxy == args[0];
        }
        if (name.equals("hashCode") && args == null)
        {
            return System.identityHashCode(proxy);
        }
        if (name.equals("setTransactionName") && method.getDeclaringClass() == netJDBCConnection.class)
        {
            transactionName = (String) args[0];
            return null;
        }
        Connection owner = connectionProxy != null ? connectionProxy : (target instanceof Connection ? (Connection) proxy : null);
        if (name.equals("getConnection") && args == null && owner != null)
        {
            return owner;
        }
        // Derby's own metadata names itself here; every wrapped metadata object answers PointBase
        // instead, while getDatabaseProductVersion and the other product calls still reach Derby.
        if (name.equals("getDatabaseProductName") && target instanceof DatabaseMetaData)
        {
            return "PointBase";
        }
        if (name.equals("getSchemas") && target instanceof DatabaseMetaData)
        {
            // PointBase lists its users' schemas; Derby's own (SYS..., NULLID, SQLJ) are left out.
            PreparedStatement schemas = ((DatabaseMetaData) target).getConnection().prepareStatement(
                    "SELECT SCHEMANAME AS TABLE_SCHEM, CAST(NULL AS VARCHAR(128)) AS TABLE_CATALOG FROM SYS.SYSSCHEMAS"
                            + " WHERE SCHEMANAME LIKE ? AND SCHEMANAME NOT LIKE 'SYS%' AND SCHEMANAME NOT IN ('NULLID', 'SQLJ') ORDER BY 1");
            // A missing or null pattern matches every schema and the catalog argument is ignored;
            // this returns before the escapes are stripped below, so a backslash in the pattern
            // reaches a LIKE without an ESCAPE clause as a plain character.
            schemas.setString(1, args != null && args.length == 2 && args[1] != null ? (String) args[1] : "%");
            schemas.closeOnCompletion();
            return schemas.executeQuery();
        }
        if (target instanceof DatabaseMetaData && args != null)
        {
            // Derby's name patterns take no escape character: an escaped _ or % stays a wildcard.
            args = args.clone();
            for (int i = 0; i < args.length; i++)
            {
                if (args[i] instanceof String)
                {
                    // For example a pattern MY\_TAB becomes MY_TAB, which Derby matches against
                    // MYXTAB as well; the backslash also comes out of every other string argument,
                    // such as the catalog or an exact table name.
                    args[i] = ((String) args[i]).replace("\\_", "_").replace("\\%", "%");
                }
            }
        }

        String sql = preparedSql;
        if (args != null && args.length > 0 && args[0] instanceof String && takesSql(name))
        {
            sql = (String) args[0];
            int kind = jdbcSql.kind(sql);
            // SHUTDOWN and COMMIT are carried out here and never reach Derby, even when they come
            // through addBatch, which in JDBC only queues the text for executeBatch; the result
            // built here gives execute false, an update count 0 and executeQuery null, where a
            // JDBC driver returns a result set or throws.
            if (kind == jdbcSql.SHUTDOWN && target instanceof Statement)
            {
                shutdown();
                return result(method, false, 0);
            }
            if (kind == jdbcSql.COMMIT && target instanceof Statement)
            {
                ((Statement) target).getConnection().commit();
                return result(method, false, 0);
            }
            if (kind == jdbcSql.NO_OP && target instanceof Statement && !name.equals("executeQuery"))
            {
                return result(method, false, 0);
            }
            args = args.clone();
            args[0] = jdbcSql.translate(sql);
            Connection connection = target instanceof Statement ? ((Statement) target).getConnection()
                    : target instanceof Connection ? (Connection) target : null;
            if (connection != null && ((String) args[0]).contains(jdbcSql.OBJECT_ID))
            {
                createObjectIdFunction(connection);
            }
            if (kind == jdbcSql.DROP_SCHEMA && target instanceof Statement)
            {
                // Derby drops only an empty schema, so the views, foreign keys and tables go
                // first, on this statement's connection and so inside its transaction when
                // auto-commit is off; the translated DROP SCHEMA runs afterwards.
                dropSchemaObjects(connection, jdbcSql.droppedSchema(sql));
            }
        }

        // A connection closed inside a transaction rolls it back; Derby would refuse the close.
        if (name.equals("close") && target instanceof Connection && !((Connection) target).isClosed()
                && !((Connection) target).getAutoCommit())
        {
            ((Connection) target).rollback();
        }

        Object result;
        try
        {
            result = method.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            Throwable cause = e.getCause();
            if (cause instanceof SQLException)
            {
                SQLException failure = (SQLException) cause;
                if ("X0Y32".equals(failure.getSQLState()) && args != null && args[0] instanceof String && target instanceof Statement)
                {
                    String renamed = jdbcSql.withTableNames((String) args[0]);
                    if (renamed != null)
                    {
                        args[0] = renamed;
                        try
                        {
                            return method.invoke(target, args);
                        }
                        catch (InvocationTargetException again)
                        {
                            cause = again.getCause();
                            failure = cause instanceof SQLException ? (SQLException) cause : failure;
                        }
                    }
                }
                throw jdbcSql.map(failure, sql);
            }
            throw cause;
        }

        if (result instanceof DatabaseMetaData && method.getReturnType() == DatabaseMetaData.class)
        {
            return Proxy.newProxyInstance(jdbcHandler.class.getClassLoader(), new Class<?>[] { DatabaseMetaData.class },
                    new jdbcHandler(result, owner, derbyUrl, null));
        }
        if (result instanceof Statement && Statement.class.isAssignableFrom(method.getReturnType()))
        {
            Class<?> type = method.getReturnType();
            if (type != Statement.class && type != PreparedStatement.class && type != CallableStatement.class)
            {
                return result;
            }
            return Proxy.newProxyInstance(jdbcHandler.class.getClassLoader(), new Class<?>[] { type },
                    new jdbcHandler(result, owner, derbyUrl, type == Statement.class ? null : sql));
        }
        // Result sets come back unwrapped, so their getStatement gives Derby's own statement
        // rather than the proxy, and SQL run through that skips the translation and the state
        // mapping.
        return result;
    }

    private static boolean takesSql(String name)
    {
        return name.equals("execute") || name.equals("executeQuery") || name.equals("executeUpdate")
                || name.equals("executeLargeUpdate") || name.equals("addBatch") || name.equals("prepareStatement")
                || name.equals("prepareCall") || name.equals("nativeSQL");
    }

    private static Object result(Method method, boolean executed, int count)
    {
        Class<?> type = method.getReturnType();
        if (type == boolean.class)
        {
            return executed;
        }
        if (type == int.class)
        {
            return count;
        }
        if (type == long.class)
        {
            return (long) count;
        }
        return null;
    }

    /**
     * Creates the function that catalog queries number Derby's UUIDs with, where the database has
     * none yet. It is created through a connection of its own, outside the caller's transaction.
     */
    private void createObjectIdFunction(Connection connection) throws SQLException
    {
        try (ResultSet functions = connection.getMetaData().getFunctions(null, "APP", "POINTBASE_OBJECTID"))
        {
            if (functions.next())
            {
                return;
            }
        }
        try (Connection own = DriverManager.getConnection(derbyUrl.replace(";create=true", ""));
             Statement statement = own.createStatement())
        {
            statement.execute(jdbcSql.CREATE_OBJECT_ID);
        }
        catch (SQLException e)
        {
            // X0Y68: another connection created it meanwhile.
            if (!"X0Y68".equals(e.getSQLState()))
            {
                throw jdbcSql.map(e, null);
            }
        }
    }

    /**
     * DROP SCHEMA without RESTRICT drops the schema's views and tables with it, as PointBase does:
     * views first (a view that another view uses waits for the next round), then the foreign keys
     * among the tables, then the tables.
     */
    private static void dropSchemaObjects(Connection connection, String schema) throws SQLException
    {
        String objects = "SELECT T.TABLENAME FROM SYS.SYSTABLES T JOIN SYS.SYSSCHEMAS S ON T.SCHEMAID = S.SCHEMAID"
                + " WHERE S.SCHEMANAME = ? AND T.TABLETYPE = ?";
        String prefix = quoted(schema) + ".";
        try (Statement statement = connection.createStatement())
        {
            List<String> views = names(connection, objects, schema, "V");
            while (!views.isEmpty())
            {
                int left = views.size();
                SQLException failure = null;
                for (Iterator<String> view = views.iterator(); view.hasNext();)
                {
                    try
                    {
                        statement.execute("DROP VIEW " + prefix + quoted(view.next()));
                        view.remove();
                    }
                    catch (SQLException e)
                    {
                        failure = e;
                    }
                }
                if (views.size() == left)
                {
                    throw jdbcSql.map(failure, null);
                }
            }
            List<String> keys = names(connection, "SELECT T.TABLENAME, C.CONSTRAINTNAME FROM SYS.SYSCONSTRAINTS C"
                    + " JOIN SYS.SYSTABLES T ON C.TABLEID = T.TABLEID JOIN SYS.SYSSCHEMAS S ON T.SCHEMAID = S.SCHEMAID"
                    + " WHERE S.SCHEMANAME = ? AND C.TYPE = ?", schema, "F");
            for (int i = 0; i < keys.size(); i += 2)
            {
                statement.execute("ALTER TABLE " + prefix + quoted(keys.get(i)) + " DROP CONSTRAINT " + quoted(keys.get(i + 1)));
            }
            for (String table : names(connection, objects, schema, "T"))
            {
                statement.execute("DROP TABLE " + prefix + quoted(table));
            }
        }
    }

    /** The values of every row of a catalog query with two parameters, row by row. */
    private static List<String> names(Connection connection, String query, String first, String second) throws SQLException
    {
        List<String> names = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(query))
        {
            statement.setString(1, first);
            statement.setString(2, second);
            try (ResultSet rows = statement.executeQuery())
            {
                while (rows.next())
                {
                    for (int column = 1; column <= rows.getMetaData().getColumnCount(); column++)
                    {
                        names.add(rows.getString(column));
                    }
                }
            }
        }
        return names;
    }

    private static String quoted(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** SHUTDOWN [FORCE]: shuts the database down; its connections close with it. */
    private void shutdown() throws SQLException
    {
        String url = derbyUrl.replace(";create=true", "") + ";shutdown=true";
        try
        {
            DriverManager.getConnection(url).close();
        }
        catch (SQLException e)
        {
            // 08006 is Derby's answer to a database that has shut down.
            if (!"08006".equals(e.getSQLState()))
            {
                throw jdbcSql.map(e, null);
            }
        }
    }
}
