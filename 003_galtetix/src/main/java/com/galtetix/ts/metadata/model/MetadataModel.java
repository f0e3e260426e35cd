/*
 * Wraps the generated metadata persistence layer with transaction handling that knows about the
 * metadata lock, and exposes one model per metadata table. Commit, rollback and close read shared
 * lock state inherited from MetadataPersistence (LOCK, lockHolderModel, lockHolderThread) while
 * synchronized on LOCK, so the check and the transaction step happen as one unit. When this model
 * holds the lock on the calling thread, ending the transaction also clears the save point state
 * and releases the lock. When anyone else holds it, the transaction still ends but the lock is
 * left in place. The many getters only forward to the superclass.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.MetadataPersistence;

import java.sql.Connection;

/**
 * Extends MetadataPersistence to add any additional methods or to
 * override any behavior.
 */
public class MetadataModel extends MetadataPersistence
{

    /**
     * Opens a new connection from the metadata manager.
     */
    public MetadataModel()
    {
        // The connection comes from the process-wide MetadataManager, whereas with the other
        // constructor the caller supplies it.
        super(MetadataManager.getMetadataManager().newPbConnection());
    }

    /**
     * Uses the given connection.
     */
    public MetadataModel(Connection pbConnection)
    {
        super(pbConnection);
    }

    @Override
    public void commit()
    {
        // Holding LOCK for the whole method stops the holder fields from changing between the test
        // and the commit, and makes other threads that synchronize on LOCK wait until the commit
        // has finished.
        synchronized (LOCK)
        {
            // Three cases follow: nobody holds the lock (both holder fields null), this model
            // holds it on this thread, or anything else, which includes this model holding it from
            // another thread or only one of the two holder fields being set.
            if (lockHolderModel == null && lockHolderThread == null)
            {
                // No metadata lock is held by anyone, so the commit is allowed.
                super.commit();
            }
            else if (lockHolderModel == this && lockHolderThread == Thread.currentThread())
            {
                // With try/finally, a failing commit still resets savePointId and savePoints and
                // releases the lock, so an exception cannot leave the lock held by this model.
                try
                {
                    super.commit();
                }
                finally
                {
                    // Release the metadata lock even if the commit fails.
                    savePointId = 0;
                    // The save points belonged to the transaction that just ended, so they are
                    // dropped before the lock goes, and savePointId is set back to 0 for the next
                    // transaction.
                    savePoints.clear();
                    // This runs only after the commit attempt, so a thread waiting for the
                    // metadata lock cannot proceed until this transaction has finished or failed.
                    releaseAllMetadataLock();
                }
            }
            else
            {
                /* The metadata lock is held by another thread. Report it if this model is the holder,
                   then simply do the commit without touching the lock. */
                if (lockHolderModel == this )
                {
                    // This is the case of the same model on a different thread. The message names
                    // both threads, so the log shows which thread holds the lock and which one
                    // called commit.
                    String errorString = "Lock is held by this MetadataModel on another thread " + lockHolderThread + "; currentThread = " + Thread.currentThread();
                    // The false condition reports the assumption as failed, with the thread
                    // details as its localizable message.
                    Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, errorString));
                }
                // Save point state is reset here even though the lock stays with its holder,
                // because the commit below ends this connection's transaction.
                savePointId = 0;
                savePoints.clear();
                super.commit();
            }
        }
    }

    @Override
    public void rollback()
    {
        // As in commit, the lock state is checked and the rollback is done under LOCK as one step.
        synchronized (LOCK)
        {
            if (lockHolderModel == null && lockHolderThread == null)
            {
                // No metadata lock is held; also reset the lock entry count.
                lockEntryCount = 0;

                // Save point state is cleared before the rollback, so a failing rollback still
                // leaves no stale save points. In this branch there is no lock to release.
                savePointId = 0;
                savePoints.clear();

                super.rollback();
            }
            else if (lockHolderModel == this && lockHolderThread == Thread.currentThread())
            {
                // This mirrors commit: the rollback may throw, but the finally block still clears
                // the save points and releases the lock held by this model on this thread.
                try
                {
                    super.rollback();
                }
                finally
                {
                    savePointId = 0;
                    savePoints.clear();
                    releaseAllMetadataLock();
                }
            }
            else
            {
                // The metadata lock is held by another thread: roll back without releasing it.
                savePointId = 0;
                savePoints.clear();
                // Unlike commit, nothing is logged here when this model holds the lock from
                // another thread. The rollback simply proceeds, and the lock stays with its
                // holder.
                super.rollback();
            }
        }
    }

    @Override
    public void close()
    {
        // The connection is closed first. The finally block then releases the lock even if close
        // throws, so a closed model does not keep holding it.
        try
        {
            super.close();
        }
        finally
        {
            synchronized (LOCK)
            {
                // The lock is released only when this model holds it on the calling thread. If
                // another thread holds it, or this model holds it from another thread, close
                // leaves it untouched.
                if (lockHolderModel == this && lockHolderThread == Thread.currentThread())
                {
                    releaseAllMetadataLock();
                }
            }
        }
    }

    /**
     * Every getter from here to the end of the class only returns the superclass result unchanged.
     * PropertiesModel's constructor throws NecessityException unless it is given a
     * TsProperties.PropertiesMetadataModel. So if the superclass builds it from this instance, a
     * plain MetadataModel cannot obtain one.
     */
    @Override
    public PropertiesModel getPropertiesModel()
    {
        return super.getPropertiesModel();
    }

    @Override
    public TsSystemParmModel getTsSystemParmModel()
    {
        return super.getTsSystemParmModel();
    }

    @Override
    public TsAlertHandlersModel getTsAlertHandlersModel()
    {
        return super.getTsAlertHandlersModel();
    }

    @Override
    public TsMesidFilterModel getTsMesidFilterModel()
    {
        return super.getTsMesidFilterModel();
    }

    @Override
    public TsTablesModel getTsTablesModel()
    {
        return super.getTsTablesModel();
    }

    @Override
    public TsColumnsModel getTsColumnsModel()
    {
        return super.getTsColumnsModel();
    }

    @Override
    public TsAgedTablesModel getTsAgedTablesModel()
    {
        return super.getTsAgedTablesModel();
    }

    @Override
    public TsEsJdbcConnectionsModel getTsEsJdbcConnectionsModel()
    {
        return super.getTsEsJdbcConnectionsModel();
    }

    @Override
    public TsAdditionalLibrariesModel getTsAdditionalLibrariesModel()
    {
        return super.getTsAdditionalLibrariesModel();
    }

    @Override
    public TsXmlMqConnectModel getTsXmlMqConnectModel()
    {
        return super.getTsXmlMqConnectModel();
    }

    @Override
    public TsXmlMqModel getTsXmlMqModel()
    {
        return super.getTsXmlMqModel();
    }

    @Override
    public TableNamesIdentityModel getTableNamesIdentityModel()
    {
        return super.getTableNamesIdentityModel();
    }

    @Override
    public TsTargetsModel getTsTargetsModel()
    {
        return super.getTsTargetsModel();
    }

    @Override
    public TsSitesModel getTsSitesModel()
    {
        return super.getTsSitesModel();
    }

    @Override
    public TsTgtTablesModel getTsTgtTablesModel()
    {
        return super.getTsTgtTablesModel();
    }

    @Override
    public TsTgtColumnsModel getTsTgtColumnsModel()
    {
        return super.getTsTgtColumnsModel();
    }

    @Override
    public TsTgtRestServicesModel getTsTgtRestServicesModel()
    {
        return super.getTsTgtRestServicesModel();
    }

    @Override
    public TsTgtRestServicesOptionsModel getTsTgtRestServicesOptionsModel()
    {
        return super.getTsTgtRestServicesOptionsModel();
    }

    @Override
    public TsDrvColumnsModel getTsDrvColumnsModel()
    {
        return super.getTsDrvColumnsModel();
    }

    @Override
    public UniqueIdModel getUniqueIdModel()
    {
        return super.getUniqueIdModel();
    }

    @Override
    public SrcCatalogTablesModel getSrcCatalogTablesModel()
    {
        return super.getSrcCatalogTablesModel();
    }

    @Override
    public SrcCatalogColumnsModel getSrcCatalogColumnsModel()
    {
        return super.getSrcCatalogColumnsModel();
    }

    @Override
    public SrcDescribedTablesModel getSrcDescribedTablesModel()
    {
        return super.getSrcDescribedTablesModel();
    }

    @Override
    public SrcDescribedColumnsModel getSrcDescribedColumnsModel()
    {
        return super.getSrcDescribedColumnsModel();
    }

    @Override
    public SrcJournalModel getSrcJournalModel()
    {
        return super.getSrcJournalModel();
    }

    @Override
    public SrcSubscriptionBookmarksModel getSrcSubscriptionBookmarksModel()
    {
        return super.getSrcSubscriptionBookmarksModel();
    }

    @Override
    public SrcSubscriptionRuleSetsModel getSrcSubscriptionRuleSetsModel()
    {
        return super.getSrcSubscriptionRuleSetsModel();
    }

    @Override
    public SrcSubscriptionRulesModel getSrcSubscriptionRulesModel()
    {
        return super.getSrcSubscriptionRulesModel();
    }

    @Override
    public SrcSubscriptionRulesStaticModel getSrcSubscriptionRulesStaticModel()
    {
        return super.getSrcSubscriptionRulesStaticModel();
    }

    @Override
    public SrcHistoryCheckpointPositionsModel getSrcHistoryCheckpointPositionsModel()
    {
        return super.getSrcHistoryCheckpointPositionsModel();
    }

    @Override
    public SrcHistoryCheckpointVersionsModel getSrcHistoryCheckpointVersionsModel()
    {
        return super.getSrcHistoryCheckpointVersionsModel();
    }

    @Override
    public SrcHistoryCheckpointRuleSetsModel getSrcHistoryCheckpointRuleSetsModel()
    {
        return super.getSrcHistoryCheckpointRuleSetsModel();
    }

    @Override
    public SrcHistoryCheckpointRulesModel getSrcHistoryCheckpointRulesModel()
    {
        return super.getSrcHistoryCheckpointRulesModel();
    }

    @Override
    public SrcHistoryEncodingsModel getSrcHistoryEncodingsModel()
    {
        return super.getSrcHistoryEncodingsModel();
    }

    @Override
    public SrcHistorySchemaNamesModel getSrcHistorySchemaNamesModel()
    {
        return super.getSrcHistorySchemaNamesModel();
    }

    @Override
    public SrcHistoryTableNamesModel getSrcHistoryTableNamesModel()
    {
        return super.getSrcHistoryTableNamesModel();
    }

    @Override
    public SrcHistoryColumnNamesModel getSrcHistoryColumnNamesModel()
    {
        return super.getSrcHistoryColumnNamesModel();
    }

    @Override
    public SrcHistoryColumnCommentsModel getSrcHistoryColumnCommentsModel()
    {
        return super.getSrcHistoryColumnCommentsModel();
    }

    @Override
    public SrcHistoryIntervalModel getSrcHistoryIntervalModel()
    {
        return super.getSrcHistoryIntervalModel();
    }

    @Override
    public SrcHistoryTablesModel getSrcHistoryTablesModel()
    {
        return super.getSrcHistoryTablesModel();
    }

    @Override
    public SrcHistorySchemasModel getSrcHistorySchemasModel()
    {
        return super.getSrcHistorySchemasModel();
    }

    @Override
    public SrcHistoryColumnsModel getSrcHistoryColumnsModel()
    {
        return super.getSrcHistoryColumnsModel();
    }

    @Override
    public SrcHistoryIndexesModel getSrcHistoryIndexesModel()
    {
        return super.getSrcHistoryIndexesModel();
    }

    @Override
    public SrcHistoryIndexColumnsModel getSrcHistoryIndexColumnsModel()
    {
        return super.getSrcHistoryIndexColumnsModel();
    }

    @Override
    public SrcHistoryTableChildrenModel getSrcHistoryTableChildrenModel()
    {
        return super.getSrcHistoryTableChildrenModel();
    }

    @Override
    public SrcHistoryBookmarkTablesModel getSrcHistoryBookmarkTablesModel()
    {
        return super.getSrcHistoryBookmarkTablesModel();
    }

    @Override
    public SrcDynamicRefreshTablesModel getSrcDynamicRefreshTablesModel()
    {
        return super.getSrcDynamicRefreshTablesModel();
    }

    @Override
    public SrcDynamicParkedTablesModel getSrcDynamicParkedTablesModel()
    {
        return super.getSrcDynamicParkedTablesModel();
    }

    @Override
    public TsRangeSqlModel getTsRangeSqlModel()
    {
        return super.getTsRangeSqlModel();
    }

    @Override
    public TsSybaseArchivesModel getTsSybaseArchivesModel()
    {
        return super.getTsSybaseArchivesModel();
    }

    @Override
    public TsOracleArchivesModel getTsOracleArchivesModel()
    {
        return super.getTsOracleArchivesModel();
    }

    @Override
    public TsOracleReaderConfigModel getTsOracleReaderConfigModel()
    {
        return super.getTsOracleReaderConfigModel();
    }

    @Override
    public TsSourcesModel getTsSourcesModel()
    {
        return super.getTsSourcesModel();
    }

    @Override
    public TsSrcTablesModel getTsSrcTablesModel()
    {
        return super.getTsSrcTablesModel();
    }

    @Override
    public TsSrcColumnsModel getTsSrcColumnsModel()
    {
        return super.getTsSrcColumnsModel();
    }

    @Override
    public VersionModel getVersionModel()
    {
        return super.getVersionModel();
    }

    @Override
    public TsSqlStatementModel getTsSqlStatementModel()
    {
        return super.getTsSqlStatementModel();
    }

    @Override
    public TsUserExitsModel getTsUserExitsModel()
    {
        return super.getTsUserExitsModel();
    }

    @Override
    public TsAssignmentModel getTsAssignmentModel()
    {
        return super.getTsAssignmentModel();
    }

    @Override
    public TsMbrAssignModel getTsMbrAssignModel()
    {
        return super.getTsMbrAssignModel();
    }

    @Override
    public TsColAssignModel getTsColAssignModel()
    {
        return super.getTsColAssignModel();
    }

    @Override
    public TsTranslationModel getTsTranslationModel()
    {
        return super.getTsTranslationModel();
    }

    @Override
    public TsVirtualBookmarkModel getTsVirtualBookmarkModel()
    {
        return super.getTsVirtualBookmarkModel();
    }

    @Override
    public TsXmlAssignmentModel getTsXmlAssignmentModel()
    {
        return super.getTsXmlAssignmentModel();
    }

    @Override
    public TsXmlTablesModel getTsXmlTablesModel()
    {
        return super.getTsXmlTablesModel();
    }

    @Override
    public TsDsConnectionInfoModel getTsDsConnectionInfoModel()
    {
        return super.getTsDsConnectionInfoModel();
    }

    @Override
    public DatabaseConnectionInfoModel getDatabaseConnectionInfoModel()
    {
        return super.getDatabaseConnectionInfoModel();
    }

    @Override
    public SrcCreatedTablesModel getSrcCreatedTablesModel()
    {
        return super.getSrcCreatedTablesModel();
    }

    @Override
    public SrcHistoryColumnCurrentDefaultModel getSrcHistoryColumnCurrentDefaultModel()
    {
        return super.getSrcHistoryColumnCurrentDefaultModel();
    }

    @Override
    public SrcHistoryColumnInitialDefaultModel getSrcHistoryColumnInitialDefaultModel()
    {
        return super.getSrcHistoryColumnInitialDefaultModel();
    }

    @Override
    public MountPointOverrideModel getMountPointOverrideModel()
    {
        return super.getMountPointOverrideModel();
    }

    /**
     * Although written on one line, this getter behaves like the others and returns the
     * superclass's MssqlArchiveLogHostModel unchanged.
     */
    @Override
    public MssqlArchiveLogHostModel getMssqlArchiveLogHostModel(){return super.getMssqlArchiveLogHostModel();}

}
