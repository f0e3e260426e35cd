/*
 * Picks how data files are loaded into the target database: server-side BULK INSERT when the
 * server can read the file, or the bcp utility otherwise. For bcp it stacks three objects. The bcp
 * argument builder sits inside a cmd.exe wrapper, and the process runner uses that wrapper.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.customertable.mssql.sys.metadataprovider.ServerPropertyMetadataProvider;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsMssqlEnvironment;

import java.sql.Connection;
import java.util.List;

public class FastLoadProviderFactory
{
    /*
     * Evaluates environment to select a load provider
     */
    public FastLoadProvidable createFastLoadProvider(Connection customerDbConnection,
            CustomerDatabaseParams customerDatabaseParams, String fastLoadPath,
            List<LocalizableString> warnings) throws EnvironmentUserException
    {
        boolean isDatabaseHostPlatformWindows = TsMssqlEnvironment.getHostPlatform().isWindows();

        // BULK INSERT needs a server that is not Azure-managed, runs on Windows, and is either
        // local or given a path starting with two backslashes. A remote setup with \\host\share
        // qualifies; one with D:\load falls through to bcp.
        if (!TsMssqlEnvironment.getEngineEdition().isAzureManagedDatabase()
                && isDatabaseHostPlatformWindows
                && (!customerDatabaseParams.isRemoteEnvironment()
                        || fastLoadPath.startsWith("\\\\")))
        {
            return new FastLoadBulkInsertProvider();
        }

        String serverName = null;

        if (TsMssqlEnvironment.getEngineEdition().isAzureManagedDatabase())
        {
            serverName = customerDatabaseParams.getHost();
        }
        else
        {
            ServerPropertyMetadataProvider metadataProvider = new ServerPropertyMetadataProvider();
            serverName = metadataProvider.extractServerName(customerDbConnection);
        }

        String userName = customerDatabaseParams.getUser();
        String password = customerDatabaseParams.getPassword();
        String bcpRootPath = TsMssqlEnvironment.findRootBcpPath(warnings);

        // The raw code page flag follows the host platform, so -C RAW is added only for Windows
        // hosts.
        FastLoadBcpCommandLineProvidable commandLineProviderBcp = new FastLoadBcpCommandLineProvider(
                serverName, userName, password, bcpRootPath, isDatabaseHostPlatformWindows);

        FastLoadBcpCommandLineProvidable commandLineProviderCmd = new FastLoadCmdCommandLineProvider(
                commandLineProviderBcp);

        return new FastLoadBcpUtilityProvider(commandLineProviderCmd);
    }
}
