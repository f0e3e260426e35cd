/*
 * Stand-in for the JDBC driver of the PointBase embedded SQL database (com.pointbase.*), which no
 * registry serves. It hands on to Apache Derby: the PointBase URLs the project builds open the
 * matching Derby database, embedded or through a network server (see com.pointbase.net.netServer).
 */
package com.pointbase.jdbc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Opens the URLs
 * <ul>
 * <li>jdbc:pointbase:embedded:NAME[,key=value...][,new] as the Derby database NAME inside the
 * directory named by database.home (else the system property database.home, else Derby's system
 * home), and</li>
 * <li>jdbc:pointbase:server://HOST:PORT/NAME[,key=value...][,new] as the same database through the
 * Derby network server at HOST:PORT.</li>
 * </ul>
 * ",new" creates the database. Other keys (licence file, cache sizes) have no counterpart and are
 * passed over.
 */
public class jdbcUniversalDriver implements Driver
{
    private static final String PREFIX = "jdbc:pointbase:";
    private static final String SERVER = "server://";
    private static final String EMBEDDED = "embedded:";

    static
    {
        try
        {
            DriverManager.registerDriver(new jdbcUniversalDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        String rest = url.substring(PREFIX.length());
        boolean server = rest.startsWith(SERVER);
        String hostPort = null;
        if (server)
        {
            rest = rest.substring(SERVER.length());
            int slash = rest.indexOf('/');
            if (slash < 0)
            {
                throw new SQLException("No database name in " + url, "08001");
            }
            hostPort = rest.substring(0, slash);
            rest = rest.substring(slash + 1);
        }
        else if (rest.startsWith(EMBEDDED))
        {
            rest = rest.substring(EMBEDDED.length());
        }

        String[] parts = rest.split(",");
        String name = parts[0].trim();
        String home = System.getProperty("database.home");
        boolean create = false;
        for (int i = 1; i < parts.length; i++)
        {
            String part = parts[i].trim();
            if (part.equalsIgnoreCase("new"))
            {
                create = true;
            }
            else if (part.startsWith("database.home="))
            {
                home = part.substring("database.home=".length());
            }
        }
        String path = home == null || home.isEmpty() ? name : new File(home, name).getAbsolutePath();
        String derbyUrl = (server ? "jdbc:derby://" + hostPort + "/" : "jdbc:derby:") + path + (create ? ";create=true" : "");

        Connection connection;
        try
        {
            connection = DriverManager.getConnection(derbyUrl, info == null ? new Properties() : info);
        }
        catch (SQLException e)
        {
            throw jdbcSql.map(e, null);
        }
        return jdbcHandler.wrap(connection, derbyUrl, server);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        // This stub describes no connection properties, so a tool that asks the driver for its
        // options gets an empty array.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion()
    {
        // A fixed version number in this stub, whatever Derby release answers underneath.
        return 1;
    }

    @Override
    public int getMinorVersion()
    {
        return 0;
    }

    @Override
    public boolean jdbcCompliant()
    {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
