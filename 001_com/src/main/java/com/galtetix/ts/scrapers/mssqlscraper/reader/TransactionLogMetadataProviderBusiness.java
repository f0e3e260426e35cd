package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnCluster;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnReplicationConfiguration;
import com.galtetix.ts.scrapers.mssqlscraper.metadata.dto.transform.MssqlFileNameImplicitTransformationFactory;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsMssqlEnvironment;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This is the entry point to the transaction log metadata provider business logic.
 * 
 * {@link #createTransactionLogMetadataProvidable} selects the correct TransactionLogMetadataProvider business: for an always on
 * cluster, the {@link AlwaysOnClusterTransactionLogMetadataProviderBusiness} or for a non always on cluster, the
 * {@link LocalNodeTransactionLogMetadataProviderBusiness}. The selected provider is wrapped so that the extracted backup set
 * names are transformed, and the extracted metadata is validated with retries.
 * 
 */
public abstract class TransactionLogMetadataProviderBusiness implements TransactionLogBackupMetadataProvidable {

  /**
   * Shared by the protected check methods below, which only delegate to it.
   */
  private final TransactionLogMetadataValidator validator = new TransactionLogMetadataValidator();

  /**
   * Each subclass chooses which of the protected checks apply to a read position and extracted
   * set.
   */
  abstract void executeSanityTests(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException;

  /**
   * Create a TransactionLogBackupMetadataProvidable for the given set of arguments and return it. 
   * 
   * @param activeNodeCustomerDatabaseConnection The connection to the customer database on the active node.
   * @param eventNotification Receives the source events raised while extracting metadata.
   * @param logReadingMode Selects the validator applied to the extracted metadata.
   * @param archiveLogHostProvider Provides a list of MssqlArchiveLogHost from the DB.
   * @return An instance of a TransactionLogBackupMetadataProvidable object.
   * @throws EnvironmentUserException if a system error occurs.
   */
  public static TransactionLogBackupMetadataProvidable createTransactionLogMetadataProvidable(Connection activeNodeCustomerDatabaseConnection, EventNotification eventNotification, LogReadingMode logReadingMode, MssqlArchiveLogHostProvidable archiveLogHostProvider)
      throws EnvironmentUserException {
    // Layers from inside out: the node-specific provider, then the name transformation, then retry
    // with validation. Validation therefore sees names after transformation.
    TransactionLogBackupMetadataProvidable logMetadataProvidable = null;
    if (TsMssqlEnvironment.isAlwaysOn()) {
      // Archive log hosts are loaded only in the always-on case, so the host provider is not used
      // otherwise.
      List<MssqlArchiveLogHost> mssqlArchiveLogHosts = archiveLogHostProvider.loadMssqlArchiveLogHosts();
      logMetadataProvidable = createAlwaysOnMetadataProvider(activeNodeCustomerDatabaseConnection, mssqlArchiveLogHosts);
    } else {
      logMetadataProvidable = createActiveNodeMetadataProvider(activeNodeCustomerDatabaseConnection);
    }
    // Apply the implicit file name transformation to the extracted metadata
    MetadataModel metadataModel = new MetadataModel();
    MssqlFileNameImplicitTransformationFactory factory = new MssqlFileNameImplicitTransformationFactory();
    FileNameImplicitTransformation implicitTransformation = factory.createImplicitTransformation(metadataModel);
    TransactionLogBackupMetadataProvidable overrideProvider = new TransactionLogMetadataProviderOverrideBusiness(logMetadataProvidable, implicitTransformation);
    // Validation of metadata, retried while inconsistent
    BackupSetInfoSetValidatorFactory validatorFactory = new BackupSetInfoSetValidatorFactory();
    BackupSetInfoSetValidator validator = validatorFactory.createTransactionLogMetadataValidator(logReadingMode);
    // The event notification is set only on the retry layer, the outermost one returned to the
    // caller.
    TransactionLogMetadataProviderWithRetryBusiness retryBusiness = new TransactionLogMetadataProviderWithRetryBusiness(overrideProvider, validator);
    retryBusiness.onSourceEventNotify(eventNotification);
    return retryBusiness;
  }

  /**
   * Create and return a {@link TransactionLogBackupNode} object from inputs, connecting to the msdb database at the given host and port.
   * @param host The host for the connection
   * @param port The port for the connection
   * @param cdp The {@link CustomerDatabaseParams} instance used for required connection string fields.
   * @return The node for the given host and port.
   */
  public static TransactionLogBackupNode createNodeInformation(String host, String port, CustomerDatabaseParams cdp) {
    // Copies every field of cdp except database name, host and port. The database is always
    // "msdb", where SQL Server keeps backup history.
    return new TransactionLogBackupNode(
        new CustomerDatabaseParams(
            cdp.getDatabaseId(),
            cdp.getInstallDir(),
            cdp.getInstance(),
            "msdb",
            host,
            port, 
            cdp.getAdvancedParams(), 
            cdp.getUser(), 
            cdp.getPassword(),
            cdp.getSchema(),
            cdp.getOraTnsNameFileLocation(),
            cdp.getOraTnsName(),
            cdp.getOraTnsDescription(),
            cdp.isOraSid(),
            cdp.getSybaseOcs(),
            cdp.getIfmxSvrName(),
            cdp.getIfmxConnectionManagerGroupName(),
            cdp.getIfmxSqlhFile(),
            cdp.getNetezzaServerName(),
            cdp.getReadOnlyAccessToDb(), 
            cdp.getArchiveOnlyMode(),
            cdp.getDsJobPath(),
            cdp.getConnectionUrl(), 
            cdp.getDriverClassName(),
            cdp.getDatabaseNationalNativeDefaultCharacterEncodingInternalId(),
            cdp.getDatabaseNationalNativeDefaultCharacterEncodingInternalName(),
            cdp.getDatabaseDefaultNationalCharacterEncoding(),
            cdp.getDatabaseDefaultNationalCharacterEncodingInternal(),
            cdp.getDatabaseDefaultCharacterEncodingInternal(),
            cdp.getDatabaseDefaultCharacterEncoding(),
            cdp.getDatabaseNativeDefaultCharacterEncodingInternalId(),
            cdp.getDatabaseNativeDefaultCharacterEncodingInternalName(),
            cdp.getDatabaseNcharSize()));
  }

  /**
   * Check if the transaction log backup history is contiguous. That is, there are no gaps between log backups.
   *
   * @param readPosition The current read position supplied by bookmark manager or user.
   * @param extractedMetadata The extracted backup set information.
   * @throws EnvironmentUserException Thrown when the log backup history is not contiguous.
   */
  protected void checkTransactionLogBackupHistoryContiguous(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
    validator.checkTransactionLogBackupHistoryContiguous(readPosition, extractedMetadata);
  }

  /**
   * Check that there is only one backup file per backup set.
   *
   * @param readPosition The current read position supplied by bookmark manager or user.
   * @param extractedMetadata The extracted backup set information.
   * @throws EnvironmentUserException Thrown if there is more than 1 backup file within a backup set.
   */
  protected void checkTransactionLogBackupHistoryOneFilePerBackupset(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
    validator.checkTransactionLogBackupHistoryOneFilePerBackupset(readPosition, extractedMetadata);
  }

  /**
   * Verify that there aren't any overlaps in LSNs in the returned transaction log backup metadata.
   * 
   * @param readPosition - The current read position supplied by bookmark manager or user.
   * @param extractedMetadata - The extracted backup set information.
   * @throws EnvironmentUserException Thrown if any of the first/last LSN values in the metadata overlap.
   */
  protected void checkTransactionLogBackupHistoryContainsNoOverlaps(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
    validator.checkTransactionLogBackupHistoryContainsNoOverlaps(readPosition, extractedMetadata);
  }

  /**
   * Verify that there isn't any backup set from a file type that we don't support.
   * 
   * @param readPosition The current read position supplied by bookmark manager or user.
   * @param extractedMetadata The extracted backup set information.
   * @throws EnvironmentUserException Thrown if any one of the backup sets is from a file that we do not support.
   */
  protected void checkFileTypeSupport(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
    validator.checkFileTypeSupport(readPosition, extractedMetadata);
  }

  private static TransactionLogBackupMetadataProvidable createAlwaysOnMetadataProvider(Connection customerDatabaseConnection, List<MssqlArchiveLogHost> mssqlArchiveLogHosts) {
    List<TransactionLogBackupNode> transactionLogBackupNodes = null;

    // These checks run only with assertions enabled; otherwise an empty host list gives a cluster
    // with no backup nodes.
    assert mssqlArchiveLogHosts != null : "mssqlArchiveLogHosts is null";
    assert (mssqlArchiveLogHosts.size() > 0) : "mssqlArchiveLogHosts is empty";
    transactionLogBackupNodes = createTransactionLogBackupNodes(mssqlArchiveLogHosts);
    // The archive directory property becomes the transaction log directory of the always-on
    // configuration.
    String transactionLogDirectoryStr = TsProperties.getArchiveDirectory();
    assert transactionLogDirectoryStr != null : "TsProperties.getArchiveDirectory() returns null";
    File transactionLogDirectory = new File(transactionLogDirectoryStr);
    AlwaysOnCluster alwaysOnCluster = new AlwaysOnCluster(transactionLogBackupNodes, TsMssqlEnvironment.getAlwaysOnClusterInfo());
    AlwaysOnReplicationConfiguration configuration = new AlwaysOnReplicationConfiguration(alwaysOnCluster, customerDatabaseConnection, transactionLogDirectory);
    return new AlwaysOnClusterTransactionLogMetadataProviderBusiness(configuration);
  }

  private static List<TransactionLogBackupNode> createTransactionLogBackupNodes(List<MssqlArchiveLogHost> mssqlArchiveLogHosts) {
    List<TransactionLogBackupNode> transactionLogbackupNodes = new ArrayList<TransactionLogBackupNode> ();
    // All nodes share the current database params; only host and port differ per node.
    CustomerDatabaseParams currentCustomerDatabaseParams = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseParams();
    for (MssqlArchiveLogHost host : mssqlArchiveLogHosts) {
      // The port is passed as a string, e.g. 1433 becomes "1433".
      transactionLogbackupNodes.add(createNodeInformation(host.getHost(), String.valueOf(host.getPort()), currentCustomerDatabaseParams));
    }
    return transactionLogbackupNodes;
  }   

  /**
   * Outside always-on, metadata comes only through the given connection.
   */
  private static TransactionLogBackupMetadataProvidable createActiveNodeMetadataProvider(Connection customerDatabaseConnection) {
    return new LocalNodeTransactionLogMetadataProviderBusiness(customerDatabaseConnection);
  }  
}
