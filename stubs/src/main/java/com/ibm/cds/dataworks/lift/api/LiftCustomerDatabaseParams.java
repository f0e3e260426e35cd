/*
 * Stand-in for the API of a cloud migration service (com.ibm.cds.dataworks.lift), which no
 * registry serves. It holds only the members the project's lift classes call, so that they
 * compile and run.
 */
package com.ibm.cds.dataworks.lift.api;

/**
 * Connection parameters of the source database of a migration activity.
 */
public class LiftCustomerDatabaseParams
{
    private final LiftDatabaseType databaseType;
    private final String databaseName;
    private final String host;
    private final int port;
    private final String databaseUser;
    private final String databasePassword;
    private final String installationSchema;
    private final boolean securedConnection;

    public LiftCustomerDatabaseParams(LiftDatabaseType databaseType, String databaseName, String host, int port,
            String databaseUser, String databasePassword, String installationSchema, boolean securedConnection)
    {
        this.databaseType = databaseType;
        this.databaseName = databaseName;
        this.host = host;
        this.port = port;
        this.databaseUser = databaseUser;
        this.databasePassword = databasePassword;
        this.installationSchema = installationSchema;
        this.securedConnection = securedConnection;
    }

    public LiftDatabaseType getDatabaseType()
    {
        return databaseType;
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public String getDatabaseUser()
    {
        return databaseUser;
    }

    public String getDatabasePassword()
    {
        return databasePassword;
    }

    public String getInstallationSchema()
    {
        return installationSchema;
    }

    public boolean isSecuredConnection()
    {
        return securedConnection;
    }
}
