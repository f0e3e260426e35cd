package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnCluster;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnReplicationConfiguration;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsMssqlEnvironment;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * This abstract class defines the public interface for the
 * task of extracting and analyzing MSSQL
 * metadata for existing transaction log backups.
 *
 *
 */
public abstract class TransactionLogMetadataProviderBusiness implements TransactionLogBackupMetadataProvidable {

    /**
     * Shared by the protected check methods, which only delegate to it.
     */
    private final TransactionLogMetadataValidator validator = new TransactionLogMetadataValidator();

    /**
     * Factory to create a metadata scraper.
     * Depending on our environment, we either return a scraper that reads from the active node, or one that works
     * with the Always On cluster. The scraper is wrapped with retry logic.
     */
    public static TransactionLogBackupMetadataProvidable createTransactionLogMetadataProvidable(Connection activeNodeCustomerDatabaseConnection,
                                                                                                String subscriptionName, List<MssqlArchiveLogHost> mssqlArchiveLogHosts) {
        TransactionLogBackupMetadataProvidable logMetadataProvidable = null;

        // Always On reads from the configured archive log hosts; otherwise the active node's own
        // msdb is read.
        if (TsMssqlEnvironment.isAlwaysOn()) {
            logMetadataProvidable = createAlwasyOnMetadataProvider(activeNodeCustomerDatabaseConnection, subscriptionName, mssqlArchiveLogHosts);
        } else {
            // If we aren't in Always On mode, the transaction log information has to be read from
            // the local MSDB server.
            logMetadataProvidable = createActiveNodeMetadataProvider(activeNodeCustomerDatabaseConnection);
        }

        // Both kinds of provider get the same retry wrapper, which reports its events under the
        // subscription name.
        TransactionLogMetadataProviderWithRetryBusiness retryBusiness = new TransactionLogMetadataProviderWithRetryBusiness(logMetadataProvidable);
        retryBusiness.onSourceEventNotify(new SourceEventNotification(subscriptionName));
        return retryBusiness;
    }

    // Builds the connection parameters for the msdb database on the given host and port
    public static TransactionLogBackupNode createNodeInformation(String host, String port, CustomerDatabaseParams cdp) {

        // All fields are copied from cdp; only the database name (always "msdb"), host and port
        // differ.
        CustomerDatabaseParams nodeInfo = new CustomerDatabaseParams(cdp.getDatabaseId(), cdp.getInstallDir(), cdp.getInstance(),
                "msdb",
                host, port, cdp.getAdvancedParams(), cdp.getUser(), cdp.getPassword(), cdp.getSchema(), cdp.getOraTnsNameFileLocation(),
                cdp.getOraTnsName(), cdp.getOraTnsDescription(), cdp.isOraSid(), cdp.getSybaseOcs(), cdp.getIfmxSvrName(),
                cdp.getIfmxConnectionManagerGroupName(), cdp.getIfmxSqlhFile(), cdp.getNetezzaServerName(), cdp.getReadOnlyAccessToDb(),
                cdp.getArchiveOnlyMode(), cdp.getDsJobPath(), cdp.getConnectionUrl(), cdp.getDriverClassName(),
                cdp.getDatabaseNationalNativeDefaultCharacterEncodingInternalId(), cdp.getDatabaseNationalNativeDefaultCharacterEncodingInternalName(),
                cdp.getDatabaseDefaultNationalCharacterEncoding(), cdp.getDatabaseDefaultNationalCharacterEncodingInternal(),
                cdp.getDatabaseDefaultCharacterEncodingInternal(), cdp.getDatabaseDefaultCharacterEncoding(),
                cdp.getDatabaseNativeDefaultCharacterEncodingInternalId(), cdp.getDatabaseNativeDefaultCharacterEncodingInternalName(),
                cdp.getDatabaseNcharSize());

        return new TransactionLogBackupNode(nodeInfo);
    }


    /**
     * Subclasses pick which of the protected checks below apply and may throw to reject the
     * metadata.
     */
    abstract void executeSanityTests(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException;


    /**
     * Executes the "is the transaction log backup history contiguous" test.
     * Verifies that there is no gap between the CurrentPosition and the
     * start of the backup history.
     *
     * @param readPosition      the current position
     * @param extractedMetadata the metadata retrieved from MSDB
     * @throws com.galtetix.ts.util.EnvironmentUserException in case the test fails
     */
    protected void checkTransactionLogBackupHistoryContiguous(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
        validator.checkTransactionLogBackupHistoryContiguous(readPosition, extractedMetadata);
    }

    /**
     * Executes the "is each transaction log file just in one backupset" test.
     * Verifies that each file is just in one backupset.
     *
     * @param readPosition      the current position
     * @param extractedMetadata the metadata retrieved from MSDB
     * @throws com.galtetix.ts.util.EnvironmentUserException in case the test fails
     */
    protected void checkTransactionLogBackupHistoryOneFilePerBackupset(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
        validator.checkTransactionLogBackupHistoryOneFilePerBackupset(readPosition, extractedMetadata);
    }

    /**
     * Executes the "is the transaction log backup history free of overlaps" test.
     *
     * @param readPosition      the current position
     * @param extractedMetadata the metadata retrieved from MSDB
     * @throws com.galtetix.ts.util.EnvironmentUserException in case the test fails
     */
    protected void checkTransactionLogBackupHistoryContainsNoOverlaps(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
        validator.checkTransactionLogBackupHistoryContainsNoOverlaps(readPosition, extractedMetadata);
    }

    /**
     * The asserts run only with assertions enabled; otherwise a null host list fails in
     * createTransactionLogBackupNodes.
     */
    private static TransactionLogBackupMetadataProvidable createAlwasyOnMetadataProvider(Connection customerDatabaseConnection, String subscriptionName, List<MssqlArchiveLogHost> mssqlArchiveLogHosts) {
        List<TransactionLogBackupNode> transactionLogBackupNodes = null;
        assert mssqlArchiveLogHosts != null : "mssqlArchiveLogHosts is null";
        assert mssqlArchiveLogHosts.size() > 0 : "mssqlArchiveLogHosts is empty";

        transactionLogBackupNodes = createTransactionLogBackupNodes(mssqlArchiveLogHosts);
        String transactionLogDirectoryStr = TsProperties.getArchiveDirectory();
        assert transactionLogDirectoryStr != null : "TsProperties.getArchiveDirectory() returns null";
        // The File constructor throws NullPointerException if no archive directory is configured
        // and assertions are off.
        File transactionLogDirectory = new File(transactionLogDirectoryStr);

        AlwaysOnCluster alwaysOnCluster = new AlwaysOnCluster(transactionLogBackupNodes, TsMssqlEnvironment.getAlwaysOnClusterInfo());
        AlwaysOnReplicationConfiguration configuration =
                new AlwaysOnReplicationConfiguration(alwaysOnCluster, customerDatabaseConnection, transactionLogDirectory);

        return new AlwaysOnClusterTransactionLogMetadataProviderBusiness(configuration);
    }

    private static List<TransactionLogBackupNode> createTransactionLogBackupNodes(List<MssqlArchiveLogHost> mssqlArchiveLogHosts) {
        List<TransactionLogBackupNode> transactionLogbackupNodes = new ArrayList<TransactionLogBackupNode>();
        // Every node reuses the current database's credentials and settings; only host and port
        // vary.
        CustomerDatabaseParams currentCustomerDatabaseParams = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseParams();
        for (MssqlArchiveLogHost host : mssqlArchiveLogHosts) {
            // One node per host, in the order of the given list; the numeric port is passed as a
            // string.
            transactionLogbackupNodes.add(createNodeInformation(host.getHost(), String.valueOf(host.getPort()), currentCustomerDatabaseParams));
        }
        return transactionLogbackupNodes;
    }

    private static TransactionLogBackupMetadataProvidable createActiveNodeMetadataProvider(Connection customerDatabaseConnection) {
        // Uses the caller's connection, without opening a new one.
        return new LocalNodeTransactionLogMetadataProviderBusiness(customerDatabaseConnection);
    }
}
