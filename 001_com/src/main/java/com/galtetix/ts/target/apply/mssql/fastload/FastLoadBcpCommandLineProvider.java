/*
 * Builds argument lists for the bcp command-line utility: one loads a data file into a table, the
 * other unloads a table to a file. It also builds the environment the process needs. Both builders
 * append pieces in a fixed order through small helpers: executable, bracketed three-part table
 * name, direction keyword and file, server, credentials, then format options. When a user name and
 * a password are both present, the password stays off the command line. It is supplied through the
 * BCPPASSWORD variable that buildEnvironment returns, so the list and the map must be used
 * together for the same run.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FastLoadBcpCommandLineProvider implements FastLoadBcpCommandLineProvidable
{
    private final String serverName;
    private final String userName;
    private final String password;
    /**
     * Prefixed directly to "bcp" with no separator added, so it must be empty or end with a path
     * separator; for example C:\Tools\ gives C:\Tools\bcp.
     */
    private final String bcpRootPath;
    /**
     * When true, loads add "-C RAW"; unloads never add a code page.
     */
    private final boolean rawCodePage;

    private static final String ENV_BCP_PASSWORD = "BCPPASSWORD";

    FastLoadBcpCommandLineProvider(String serverName, String userName, String password, String bcpRootPath,
            boolean rawCodePage)
    {
        this.serverName = serverName;
        this.userName = userName;
        this.password = password;
        this.bcpRootPath = bcpRootPath;
        this.rawCodePage = rawCodePage;
    }

    @Override
    public List<String> buildLoadCommandLine(DbTableName tableName, String loadFileName, boolean keepIdentity,
            String formatFileName)
    {
        // The positional arguments come first (table, then "in" and the file) and are followed by
        // the dash options. Max errors is fixed at 0, and the TABLOCK hint is added on every load.
        List<String> commandLine = new ArrayList<String>();
        addExecutable(commandLine);
        addTable(commandLine, tableName);
        addLoadFileName(commandLine, loadFileName);
        addServer(commandLine);
        addCredentials(commandLine);
        if (this.rawCodePage)
        {
            addCodePage(commandLine, "RAW");
        }
        addNativeFormat(commandLine);
        if (keepIdentity)
        {
            addKeepIdentity(commandLine);
        }
        addFormatFile(commandLine, formatFileName);
        addKeepNulls(commandLine);
        addMaxErrors(commandLine, 0);
        addHint(commandLine, "TABLOCK");

        return commandLine;
    }

    @Override
    public List<String> buildUnloadCommandLine(DbTableName tableName, String unloadFileName)
    {
        List<String> commandLine = new ArrayList<String>();
        addExecutable(commandLine);
        addTable(commandLine, tableName);
        addUnloadFileName(commandLine, unloadFileName);
        addServer(commandLine);
        addCredentials(commandLine);
        addNativeFormat(commandLine);

        return commandLine;
    }

    private void addHint(List<String> commandLine, String hint)
    {
        commandLine.add("-h");
        commandLine.add(hint);
    }

    private void addMaxErrors(List<String> commandLine, int maxErrors)
    {
        commandLine.add("-m");
        commandLine.add(Integer.toString(maxErrors));
    }

    private void addKeepNulls(List<String> commandLine)
    {
        commandLine.add("-k");
    }

    private void addFormatFile(List<String> commandLine, String formatFileName)
    {
        if (formatFileName != null)
        {
            commandLine.add("-f");
            commandLine.add(formatFileName);
        }
    }

    private void addKeepIdentity(List<String> commandLine)
    {
        commandLine.add("-E");
    }

    private void addLoadFileName(List<String> commandLine, String loadFileName)
    {
        commandLine.add("in");
        commandLine.add(loadFileName);
    }

    /**
     * With a user and password, the argument after -P is the text %BCPPASSWORD% rather than the
     * password. cmd.exe replaces %NAME% references with values from the process environment that
     * buildEnvironment fills.
     */
    private void addCredentials(List<String> commandLine)
    {
        // To discover the list of arguments, type "bcp /?"

        if (isTrustedConnection())
        {
            commandLine.add("-T");
        }
        else
        {
            commandLine.add("-U");
            commandLine.add(userName);

            // take password from environment
            commandLine.add("-P");
            commandLine.add("%" + ENV_BCP_PASSWORD + "%");
        }
    }

    /**
     * True when either value is null, which selects -T instead of -U and -P; a user name with no
     * password therefore also takes the -T branch.
     */
    private boolean isTrustedConnection()
    {
        return userName == null || password == null;
    }

    private void addServer(List<String> commandLine)
    {
        commandLine.add("-S");
        commandLine.add(serverName);
    }

    private void addUnloadFileName(List<String> commandLine, String unloadFileName)
    {
        commandLine.add("out");
        commandLine.add(unloadFileName);
    }

    /**
     * Example: database "Sales", schema "dbo" and table "Ord]er" give "[Sales].[dbo].[Ord]]er]".
     */
    private void addTable(List<String> commandLine, DbTableName tableName)
    {
        commandLine.add(escape(tableName.getDbName()) + "." + escape(tableName.getSchemaName()) + "."
                + escape(tableName.getTableName()));
    }

    // Brackets the identifier, doubling any closing bracket inside it
    private String escape(String identifier)
    {
        return "[" + identifier.replaceAll("]", "]]") + "]";
    }

    private void addCodePage(List<String> commandLine, String codePage)
    {
        commandLine.add("-C");
        commandLine.add(codePage);
    }

    private void addNativeFormat(List<String> commandLine)
    {
        commandLine.add("-n");
    }

    private void addExecutable(List<String> commandLine)
    {
        commandLine.add(bcpRootPath + "bcp");
    }

    @Override
    public Map<String, String> buildEnvironment()
    {
        // Set the BCPPASSWORD environment variable here so that the password
        // itself is not part of the built command line.

        Map<String, String> environment = new HashMap<String, String>();

        // Uses the same null test as addCredentials, so the map is empty exactly when -T was
        // chosen and otherwise holds the one BCPPASSWORD entry that the -P reference needs.
        if (!isTrustedConnection())
        {
            environment.put(ENV_BCP_PASSWORD, password);
        }

        return environment;
    }
}
