/*
 * Stand-in for the command-line SQL tool of the PointBase embedded SQL database
 * (com.pointbase.tools), which no registry serves. It runs the SQL typed at it against the database
 * that its arguments name, through the stand-in's driver.
 */
package com.pointbase.tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;

public class toolsCommander
{
    /**
     * Arguments: -driver CLASS -url URL -user USER -password PASSWORD. Reads statements from
     * standard input, each ended by ';', and prints what each gives; "exit" or "quit" or the end
     * of the input ends it.
     */
    public static void main(String[] args) throws Exception
    {
        try (Connection connection = toolsSql.connect(args))
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            StringBuilder statement = new StringBuilder();
            System.out.print("SQL> ");
            System.out.flush();
            String line;
            while ((line = in.readLine()) != null)
            {
                String trimmed = line.trim();
                if (statement.length() == 0 && (trimmed.equalsIgnoreCase("exit") || trimmed.equalsIgnoreCase("quit")
                        || trimmed.equalsIgnoreCase("exit;") || trimmed.equalsIgnoreCase("quit;")))
                {
                    break;
                }
                statement.append(line).append('\n');
                if (trimmed.endsWith(";"))
                {
                    String sql = statement.toString().trim();
                    System.out.print(toolsSql.run(connection, sql.substring(0, sql.length() - 1)));
                    statement.setLength(0);
                }
                System.out.print(statement.length() == 0 ? "SQL> " : "  -> ");
                System.out.flush();
            }
        }
    }
}
