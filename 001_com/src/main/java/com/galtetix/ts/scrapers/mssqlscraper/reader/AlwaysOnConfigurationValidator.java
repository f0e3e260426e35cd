/*
 * Checks an MSSQL Always On setup before replication. checkCommonAlwaysOn requires a synchronous
 * primary replica and a Windows Server Failover Cluster type, and warns when the configured host
 * matches neither the DNS name nor the IP of the group listener. checkSourceAlwaysOn rejects a
 * mismatch between the current group membership and the membership recorded at instance creation.
 * When the environment is in Always On mode, it also requires archive log host candidates and a
 * transaction log directory, test-connects to each candidate and validates the directory. Hard
 * failures throw EnvironmentUserException, soft ones are added to the caller's warnings list, and
 * an SQLException is wrapped into EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnAvailabilityGroupClusterType;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnAvailabilityGroupListener;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnAvailabilityReplica;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnMetadataInfo;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AlwaysOnConfigurationValidator
{
	private final AlwaysOnMetadataInfo alwaysOnClusterInfo;
	/**
	 * Whether the database belongs to an availability group now. checkSourceAlwaysOn compares it
	 * with the next flag.
	 */
	private final boolean isDatabaseContainedInAlwaysOnGroup;
	/**
	 * Whether the database belonged to a group when the instance was created.
	 */
	private final boolean isDatabaseContainedInAlwaysOnGroupAtInstanceCreation;
	/**
	 * Path of the transaction log backup directory. checkSourceAlwaysOn requires it to be non-null
	 * in Always On mode.
	 */
	private final String archiveDirectory;

	public AlwaysOnConfigurationValidator(AlwaysOnMetadataInfo alwaysOnClusterInfo, boolean isDatabaseContainedInAlwaysOnGroup, boolean isDatabaseContainedInAlwaysOnGroupdAtInstanceCreation, String archiveDirectory)
	{
		this.alwaysOnClusterInfo = alwaysOnClusterInfo;
		this.isDatabaseContainedInAlwaysOnGroup = isDatabaseContainedInAlwaysOnGroup;
		this.isDatabaseContainedInAlwaysOnGroupAtInstanceCreation = isDatabaseContainedInAlwaysOnGroupdAtInstanceCreation;
		
		this.archiveDirectory = archiveDirectory;
	}

	public void checkCommonAlwaysOn(String host, List<LocalizableString> warnings, Connection tmpDbConnection) throws EnvironmentUserException
	{
		try
		{
			if (isDatabaseContainedInAlwaysOnGroup)
			{
				AlwaysOnAvailabilityReplica replicaInfo = alwaysOnClusterInfo.getPrimaryReplicaInfo();
				if (!replicaInfo.isSynchronous())
				{
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_AlwaysOnNonSynchoReplica,
							TransformationServerProduct.getProductName(),
							alwaysOnClusterInfo.getPrimaryServerName()));
				}

				AlwaysOnAvailabilityGroupClusterType clusterType = alwaysOnClusterInfo.getAvailabilityGroup().getClusterType();
				if (!clusterType.isWindowsServerFailoverCluster())
				{
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_AlwaysOnNonWsfcCluster,
							TransformationServerProduct.getProductName(),
							alwaysOnClusterInfo.getAvailabilityGroupName(),
							clusterType.name()));
				}

				AlwaysOnAvailabilityGroupListener listenerInfo = alwaysOnClusterInfo.getAvailabilityGroupListener();
				String metadataDnsName = listenerInfo.getDnsName();
				String metadataIp = listenerInfo.getIpAddress();
				// The host is compared case-insensitively with both the listener DNS name and its
				// IP, and a match on either one suppresses the warning. Any other host only
				// produces a warning, not an error.
				if (!host.equalsIgnoreCase(metadataDnsName) && !host.equalsIgnoreCase(metadataIp))
				{
					String dbName = tmpDbConnection.getCatalog();
					String groupName = alwaysOnClusterInfo.getAvailabilityGroupName();

					warnings.add(new LocalizableString(ResourceKey.TsMssqlEnvironment_AlwaysOnUserHostNameWarning,
													   new Object[] {dbName, groupName, metadataDnsName, metadataIp,
													   TransformationServerProduct.getProductName(),
													   host}));
				}
			}
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}

	public void checkSourceAlwaysOn(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings, Connection tmpDbConnection, MetadataModel metadataModel) throws EnvironmentUserException
	{
		try
		{
			// Only differing flags fail. In a group now but not at creation gives one error, and
			// the reverse gives another.
			if (isDatabaseContainedInAlwaysOnGroup && !isDatabaseContainedInAlwaysOnGroupAtInstanceCreation)
			{
				String dbName = tmpDbConnection.getCatalog();
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_AlwaysOnDbNonAlwaysOnInstance,
																		 new String[] {dbName,
																		 alwaysOnClusterInfo.getAvailabilityGroupName(),
																		 TransformationServerProduct.getProductName()}));
			}

			if (!isDatabaseContainedInAlwaysOnGroup && isDatabaseContainedInAlwaysOnGroupAtInstanceCreation)
			{
				String dbName = tmpDbConnection.getCatalog();
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NonAlwaysOnDbAlwaysOnInstance,
																		 new String[] {dbName,
																		 TransformationServerProduct.getProductName()}));
			}

			// The candidate and directory checks depend on the global environment mode, not on the
			// two membership flags.
			if (TsMssqlEnvironment.isAlwaysOn())
			{
				ArrayList<MssqlArchiveLogHost> allArchiveLogCandidates = metadataModel.getMssqlArchiveLogHostModel().queryAll();

				if (allArchiveLogCandidates.size() == 0)
				{
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_TransactionLogBackupCandidatesNotProvided,
																			 new String[] {TransformationServerProduct.getProductName(),
																			 tmpDbConnection.getCatalog(),
																			 alwaysOnClusterInfo.getAvailabilityGroupName()}));
				}

				checkAlwaysOnTransactionLogBackupNodes(customerDatabaseParams, allArchiveLogCandidates.toArray(new MssqlArchiveLogHost[0]), warnings);

				// This check runs only after the node connections have been tested, so the
				// connection warnings are already in the list when it throws.
				if (archiveDirectory == null)
				{
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_TransactionLogBackupDirectoryNotProvided,
																			 new String[] {TransformationServerProduct.getProductName(),
																			 tmpDbConnection.getCatalog(),
																			 alwaysOnClusterInfo.getAvailabilityGroupName()}));
				}

				checkAlwaysOnArchiveDirectory(archiveDirectory, warnings);
			}
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}

	/**
	 * Each host is tried on its own. A failed connection adds a warning instead of throwing, so
	 * one unreachable node does not stop the checks on the rest.
	 */
	public void checkAlwaysOnTransactionLogBackupNodes(CustomerDatabaseParams customerDatabaseParams, MssqlArchiveLogHost[] mssqlArchiveLogHosts, List<LocalizableString> warnings)
	{
		for (MssqlArchiveLogHost archiveLogHost : mssqlArchiveLogHosts)
		{
			// The port is turned into a String because createNodeInformation takes it in that
			// form.
			TransactionLogBackupNode backupNode = TransactionLogMetadataProviderBusiness.createNodeInformation(archiveLogHost.getHost(), String.valueOf(archiveLogHost.getPort()), customerDatabaseParams);
			Connection connection = null;
			try
			{
				connection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(backupNode.getNodeConnectionParameters(), "AgentExecutive - TestTransactionLogBackupNode");
			}
			catch (EnvironmentUserException e)
			{
				Trace.traceAlways(e);
				warnings.add(new LocalizableString(ResourceKey.MsgTestConfigInfo_ConnectionToNodeFailed,
												   new String[] {TransformationServerProduct.getProductName(),
												   archiveLogHost.getHost(),
												   String.valueOf(archiveLogHost.getPort()),
												   customerDatabaseParams.getName(),
												   customerDatabaseParams.getUser()},
												   e.getLocalizableMessage()));
			}
			catch (SQLException e)
			{
				Trace.traceAlways(e);
				warnings.add(new LocalizableString(ResourceKey.MsgTestConfigInfo_ConnectionToNodeFailed,
												   new String[] {TransformationServerProduct.getProductName(),
												   archiveLogHost.getHost(),
												   String.valueOf(archiveLogHost.getPort()),
												   customerDatabaseParams.getName(),
												   customerDatabaseParams.getUser()},
												   TSUtils.getLocalizableExceptionMessage(e)));
			}
			finally
			{
				// The connection is opened only as a test and is closed at once. When opening
				// failed, connection is still null here.
				DbUtils.closeConnection(connection);
			}
		}
	}

	/**
	 * Basic problems are collected in a private list, and the first one becomes the thrown
	 * exception. Extended checks only add warnings to the caller's list, and their boolean result
	 * is ignored.
	 */
	public void checkAlwaysOnArchiveDirectory(String archiveDirectory, List<LocalizableString> warnings) throws EnvironmentUserException
	{
		TransactionLogDirectoryValidator directoryValidator = new TransactionLogDirectoryValidator();
		File transactionLogDirectory = new File(archiveDirectory);
		List<LocalizableString> tmpWarning = new ArrayList<LocalizableString>();
		
		if (!directoryValidator.isBasicValid(tmpWarning, transactionLogDirectory))
		{
			assert(tmpWarning.size() > 0);
			throw new EnvironmentUserException(tmpWarning.get(0));
		}
		
		directoryValidator.isExtendedValid(warnings, transactionLogDirectory);
	}
}
