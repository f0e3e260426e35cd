/*
 * Part of the stand-in for the tools of the PointBase embedded SQL database (com.pointbase.tools),
 * which no registry serves: what toolsCommander and toolsConsole share.
 */
package com.pointbase.tools;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

final class toolsSql
{
    private toolsSql()
    {
    }

    /**
     * Connects as the arguments -driver CLASS -url URL -user USER -password PASSWORD say.
     */
    static Connection connect(String[] args) throws ClassNotFoundException, SQLException
    {
        String driver = null;
        String url = null;
        String user = null;
        String password = null;
        for (int i = 0; i + 1 < args.length; i += 2)
        {
            switch (args[i])
            {
                case "-driver":
                    driver = args[i + 1];
                    break;
                case "-url":
                    url = args[i + 1];
                    break;
                case "-user":
                    user = args[i + 1];
                    break;
                case "-password":
                    password = args[i + 1];
                    break;
                default:
                    throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        if (driver != null)
        {
            Class.forName(driver);
        }
        return DriverManager.getConnection(url, user, password);
    }

    /**
     * Runs one statement and returns what it gave: the rows of a query as tab-separated lines
     * under the column names, else the number of rows changed; a failure gives its message.
     */
    static String run(Connection connection, String sql)
    {
        StringBuilder out = new StringBuilder();
        try (Statement statement = connection.createStatement())
        {
            if (statement.execute(sql))
            {
                try (ResultSet resultSet = statement.getResultSet())
                {
                    ResultSetMetaData metaData = resultSet.getMetaData();
                    int columns = metaData.getColumnCount();
                    for (int i = 1; i <= columns; i++)
                    {
                        out.append(i > 1 ? "\t" : "").append(metaData.getColumnLabel(i));
                    }
                    out.append('\n');
                    int rows = 0;
                    while (resultSet.next())
                    {
                        for (int i = 1; i <= columns; i++)
                        {
                            out.append(i > 1 ? "\t" : "").append(resultSet.getString(i));
                        }
                        out.append('\n');
                        rows++;
                    }
                    out.append(rows).append(" row(s) selected\n");
                }
            }
            else
            {
                out.append(statement.getUpdateCount()).append(" row(s) affected\n");
            }
        }
        catch (SQLException e)
        {
            out.append("SQL error ").append(e.getSQLState()).append(": ").append(e.getMessage()).append('\n');
        }
        return out.toString();
    }
}
