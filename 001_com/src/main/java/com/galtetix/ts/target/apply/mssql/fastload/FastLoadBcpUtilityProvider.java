/*
 * Runs bcp as a child process to load or unload a table, taking both the argument list and the
 * extra environment variables from a command-line provider. execute starts the process with stderr
 * merged into stdout, reads all output, waits for exit, then turns the result into an exception.
 * bcp error text in the output becomes a SQLException. Otherwise a non-zero exit code becomes an
 * EnvironmentUserException carrying a redacted command line and the output.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.CdcProcessBuilder;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FastLoadBcpUtilityProvider implements FastLoadProvidable
{
    private final FastLoadBcpCommandLineProvidable commandLineProvider;

    FastLoadBcpUtilityProvider(
            FastLoadBcpCommandLineProvidable commandLineProvider)
    {
        this.commandLineProvider = commandLineProvider;
    }

    @Override
    public void bulkLoad(Connection customerDatabaseConnection, DbTableName tableName,
            String loadFileName, boolean keepIdentity, String formatFileName)
            throws SQLException, EnvironmentUserException
    {
        List<String> commandLine = commandLineProvider.buildLoadCommandLine(
                tableName, loadFileName, keepIdentity, formatFileName);

        execute(commandLine);
    }

    public void bulkUnload(DbTableName tableName, String loadFileName)
            throws SQLException, EnvironmentUserException
    {
        List<String> commandLine = commandLineProvider.buildUnloadCommandLine(
                tableName, loadFileName);

        execute(commandLine);
    }

    private void execute(List<String> commandLine) throws SQLException,
            EnvironmentUserException
    {
        try
        {
            CdcProcessBuilder processBuilder = new CdcProcessBuilder(commandLine);
            processBuilder.setRedirectErrorStream(true);
            processBuilder.setAutoConsumeProcessOutputStream(false);

            // Provider variables are put into the builder's environment map one by one,
            // overwriting any entry with the same key and leaving the rest in place.
            Map<String, String> processEnvironment = processBuilder.environment();

            Map<String, String> commandLineEnvironment = commandLineProvider
                    .buildEnvironment();

            for (Map.Entry<String, String> entry : commandLineEnvironment.entrySet())
            {
                processEnvironment.put(entry.getKey(), entry.getValue());
            }

            Process process = processBuilder.start();

            // Output is read to the end before waitFor, since a child that fills its output pipe
            // can block until that pipe is read.
            String processOutput = processBuilder.readAllProcessOutput(process
                    .getInputStream());

            process.waitFor();
            int exitValue = process.exitValue();

            // The BCP utility streams error messages to stdout.

            if (processOutput.contains("Error ="))
            {
                // The error-text check comes before the exit-code check, so bcp error output
                // yields a SQLException even when the exit code is 0. Each field keeps its default
                // of empty string or 0 when its line is missing. Example: the lines "SQLState =
                // 23000, NativeError = 2627" and "Error = Violation of PRIMARY KEY" give sqlState
                // "23000", vendor code 2627 and reason "Violation of PRIMARY KEY".
                String reason = "";
                String sqlState = "";
                int vendorCode = 0;
                
                Pattern pattern = Pattern.compile("(?m)^SQLState = ([^,]*)");
                Matcher matcher = pattern.matcher(processOutput);
                
                if (matcher.find())
                {
                    sqlState = matcher.group(1);
                }
                pattern = Pattern.compile("(?m)NativeError = (.*)$");
                matcher = pattern.matcher(processOutput);
                
                if (matcher.find())
                {
                    vendorCode = Integer.parseInt(matcher.group(1));
                }
                pattern = Pattern.compile("(?m)^Error = (.*)$");
                matcher = pattern.matcher(processOutput);
                
                if (matcher.find())
                {
                    reason = matcher.group(1);
                }
                
                throw new SQLException(reason, sqlState, vendorCode);
            }

            if (exitValue != 0)
            {
                throw new EnvironmentUserException(
                        ResourceKey.MssqlBcpApply_BcpUtilityFailure,
                        new Object[] { redactCommandLine(commandLine), processOutput });
            }
        }
        catch (InterruptedException exception)
        {
            throw new EnvironmentUserException(exception);
        }
        catch (IOException exception)
        {
            throw new EnvironmentUserException(exception);
        }
    }

    /**
     * Works on a copy so the caller's list is unchanged; each element that follows "-P" is
     * replaced with "****", e.g. ["-U","sa","-P","%BCPPASSWORD%"] becomes ["-U","sa","-P","****"].
     * A -P in the last position redacts nothing.
     */
    private List<String> redactCommandLine(List<String> commandLine)
    {
        List<String> redactedCommandLine = new ArrayList<String>(commandLine);

        boolean redactNext = false;

        for (int i = 0; i < redactedCommandLine.size(); i++)
        {
            if (redactNext)
            {
                redactedCommandLine.set(i, "****");
                redactNext = false;
            }

            if ("-P".equals(redactedCommandLine.get(i)))
            {
                redactNext = true; // -P is followed by a password
            }
        }

        return redactedCommandLine;
    }
}
