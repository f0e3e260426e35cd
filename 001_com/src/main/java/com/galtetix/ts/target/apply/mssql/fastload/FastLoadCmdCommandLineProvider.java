/*
 * Decorates another command-line provider so that its argument list runs through cmd.exe. The
 * delegate's load or unload list is joined into one string, with arguments that need it quoted. It
 * is returned as three elements: cmd.exe, /C, and that string inside an outer pair of quotes. The
 * environment map is passed through from the delegate unchanged.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wraps a command-line provider, adding 'cmd /C " ... "' such that the
 * command-line may be run without problems in parsing the arguments and
 * spaces in the command and its arguments.
 */
class FastLoadCmdCommandLineProvider implements FastLoadBcpCommandLineProvidable
{
    private final FastLoadBcpCommandLineProvidable delegate;

    FastLoadCmdCommandLineProvider(FastLoadBcpCommandLineProvidable delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public List<String> buildLoadCommandLine(DbTableName tableName, String loadFileName,
            boolean keepIdentity, String formatFileName)
    {
        List<String> commandLine = delegate.buildLoadCommandLine(tableName, loadFileName, keepIdentity, formatFileName);
        return rebuildCommandLineWithCmd(commandLine);
    }

    @Override
    public List<String> buildUnloadCommandLine(DbTableName tableName,
            String unloadFileName)
    {
        List<String> commandLine = delegate.buildUnloadCommandLine(tableName, unloadFileName);
        return rebuildCommandLineWithCmd(commandLine);
    }

    private List<String> rebuildCommandLineWithCmd(List<String> commandLine)
    {
        List<String> newCommandLine = new ArrayList<String>();
        newCommandLine.add("cmd.exe");
        newCommandLine.add("/C");
        // Example: ["C:\Program Files\bcp", "in", "a.dat"] becomes ""C:\Program Files\bcp" in
        // a.dat" as the single argument after /C.
        newCommandLine.add("\"" + quoteCommandLine(commandLine) + "\"");

        return newCommandLine;
    }

    private String quoteCommandLine(List<String> commandLine)
    {
        // Arguments containing whitespace or cmd.exe special characters are
        // quoted, with embedded quotes doubled
        StringBuilder quotedCommandLine = new StringBuilder();

        boolean first = true;

        for (String arg : commandLine)
        {
            if (first)
            {
                first = false;
            }
            else
            {
                quotedCommandLine.append(' ');
            }

            if (needsEscaping(arg))
            {
                quotedCommandLine.append('"');
                // Embedded quotes are doubled inside the added quotes, so a"b c becomes "a""b c".
                quotedCommandLine.append(arg.replaceAll("\"", "\"\""));
                quotedCommandLine.append('"');
            }
            else
            {
                quotedCommandLine.append(arg);
            }
        }

        return quotedCommandLine.toString();
    }

    private static boolean needsEscaping(String arg)
    {
        // Percent signs and square brackets are not in this set, so the %BCPPASSWORD% reference
        // and bracketed table names stay unquoted unless they contain a listed character.
        char[] testEscape = { ' ', '\t', '<', '>', '&', '|', '^', '"' };

        for (int i = 0; i < testEscape.length; i++)
        {
            if (arg.indexOf(testEscape[i]) >= 0)
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public Map<String, String> buildEnvironment()
    {
        return delegate.buildEnvironment();
    }

}
