/*
 * Assembles a ZosDeployer from either the stored configuration or a configuration request. Both
 * public paths collect the customer database parameters, SSH port, WLM environment and load
 * library from their source and take the install directory from TSUtils. They then hand off to one
 * private method that adds a new SSH client, the escaped schema and the CEE prefix.
 */
package com.galtetix.ts.util.zos;

import com.galtetix.ts.customertable.db2z.dao.Db2zGetVariableDAO;
import com.galtetix.ts.jdbcagent.message.custom.MsgSetConfigInfo;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.FileInputStreamFactory;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.sql.Connection;

public class ZosDeployerFactory {
    /**
     * A JVM system property that can override the high-level qualifier of the CEE libraries;
     * without it, CEE is used.
     */
    private static final String CEE_HIGH_LEVEL_QUALIFIER_SYSTEM_PROPERTY = "com.galtetix.ts.db2z.cee";
    private static final String CEE_HIGH_LEVEL_QUALIFIER_DEFAULT = "CEE";

    public ZosDeployer createDeployer(Connection customerDatabaseConnection) throws EnvironmentUserException {
        // Reads the current customer database parameters from MetadataManager and the z/OS
        // settings from TsProperties.
        CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseParams();
        File installDir = TSUtils.getInstallDir();
        int sshPort = TsProperties.getZosSshPort();
        String wlmEnvironment = TsProperties.getZosWlmEnvironment();
        String loadLibrary = TsProperties.getZosLoadLibrary();
        return createDeployer(customerDatabaseConnection, customerDatabaseParams, installDir, sshPort, wlmEnvironment, loadLibrary);
    }

    public ZosDeployer createDeployer(Connection customerDatabaseConnection, MsgSetConfigInfo.Request request) throws EnvironmentUserException {
        CustomerDatabaseParams customerDatabaseParams = request.getCustomerDatabaseParams();
        File installDir = TSUtils.getInstallDir();
        // The port arrives as a string; a non-numeric value makes parseInt throw
        // NumberFormatException, which is unchecked and is not wrapped in
        // EnvironmentUserException.
        int sshPort = Integer.parseInt(request.getZosSshPort());
        String wlmEnvironment = request.getZosWlmEnvironment();
        String loadLibrary = request.getZosLoadLibrary();
        return createDeployer(customerDatabaseConnection, customerDatabaseParams, installDir, sshPort, wlmEnvironment, loadLibrary);
    }

    private ZosDeployer createDeployer(Connection customerDatabaseConnection, CustomerDatabaseParams customerDatabaseParams, File installDir, int sshPort,
            String wlmEnvironment, String loadLibrary) throws EnvironmentUserException {
        ZosClientFactory factory = new ZosClientFactory();
        String ceePrefix = getCommonLanguageEnvironmentPrefix();
        // Each deployer gets its own SSH client and DAO; the schema is escaped here together with
        // the database name, so ZosDeployer can paste it into SQL directly.
        return new ZosDeployer(factory.createZosSshClient(), customerDatabaseConnection, new Db2zGetVariableDAO(),
            new FileInputStreamFactory(), installDir, customerDatabaseParams.getHost(), sshPort, customerDatabaseParams.getUser(), customerDatabaseParams.getPassword(),
            DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()), wlmEnvironment, loadLibrary, ceePrefix);
    }

    private String getCommonLanguageEnvironmentPrefix() {
        // Read on every call, so a property set at runtime affects the next deployer that is
        // created.
        return System.getProperty(CEE_HIGH_LEVEL_QUALIFIER_SYSTEM_PROPERTY, CEE_HIGH_LEVEL_QUALIFIER_DEFAULT);
    }
}
