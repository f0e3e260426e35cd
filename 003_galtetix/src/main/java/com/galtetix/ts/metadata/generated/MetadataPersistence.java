/*
 * Gives access to one model object per metadata table, all built on the JDBC connection that the
 * constructor hands to MetadataPersistenceBase. Every getter follows the same pattern: the first
 * call constructs the model, passing this object cast to MetadataModel, and stores it. Later calls
 * return that same instance, and no field is ever cleared or replaced. Models are independent, so
 * asking for one never builds another, and they are created in the order callers first ask for
 * them.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;

import com.galtetix.ts.metadata.model.DatabaseConnectionInfoModel;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.MountPointOverrideModel;
import com.galtetix.ts.metadata.model.MssqlArchiveLogHostModel;
import com.galtetix.ts.metadata.model.PropertiesModel;
import com.galtetix.ts.metadata.model.SrcCatalogColumnsModel;
import com.galtetix.ts.metadata.model.SrcCatalogTablesModel;
import com.galtetix.ts.metadata.model.SrcCreatedTablesModel;
import com.galtetix.ts.metadata.model.SrcDescribedColumnsModel;
import com.galtetix.ts.metadata.model.SrcDescribedTablesModel;
import com.galtetix.ts.metadata.model.SrcDynamicParkedTablesModel;
import com.galtetix.ts.metadata.model.SrcDynamicRefreshTablesModel;
import com.galtetix.ts.metadata.model.SrcHeadOfChangeLogModel;
import com.galtetix.ts.metadata.model.SrcHistoryBookmarkTablesModel;
import com.galtetix.ts.metadata.model.SrcHistoryCheckpointPositionsModel;
import com.galtetix.ts.metadata.model.SrcHistoryCheckpointRuleSetsModel;
import com.galtetix.ts.metadata.model.SrcHistoryCheckpointRulesModel;
import com.galtetix.ts.metadata.model.SrcHistoryCheckpointVersionsModel;
import com.galtetix.ts.metadata.model.SrcHistoryColumnCommentsModel;
import com.galtetix.ts.metadata.model.SrcHistoryColumnCurrentDefaultModel;
import com.galtetix.ts.metadata.model.SrcHistoryColumnInitialDefaultModel;
import com.galtetix.ts.metadata.model.SrcHistoryColumnNamesModel;
import com.galtetix.ts.metadata.model.SrcHistoryColumnsModel;
import com.galtetix.ts.metadata.model.SrcHistoryEncodingsModel;
import com.galtetix.ts.metadata.model.SrcHistoryIndexColumnsModel;
import com.galtetix.ts.metadata.model.SrcHistoryIndexesModel;
import com.galtetix.ts.metadata.model.SrcHistoryIntervalModel;
import com.galtetix.ts.metadata.model.SrcHistorySchemaNamesModel;
import com.galtetix.ts.metadata.model.SrcHistorySchemasModel;
import com.galtetix.ts.metadata.model.SrcHistoryTableChildrenModel;
import com.galtetix.ts.metadata.model.SrcHistoryTableNamesModel;
import com.galtetix.ts.metadata.model.SrcHistoryTablesModel;
import com.galtetix.ts.metadata.model.SrcJournalModel;
import com.galtetix.ts.metadata.model.SrcScraperModeModel;
import com.galtetix.ts.metadata.model.SrcSharedScrapeParticipantsModel;
import com.galtetix.ts.metadata.model.SrcSlapModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRuleSetsModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRulesModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRulesStaticModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.metadata.model.TsAdditionalLibrariesModel;
import com.galtetix.ts.metadata.model.TsAgedTablesModel;
import com.galtetix.ts.metadata.model.TsAlertHandlersModel;
import com.galtetix.ts.metadata.model.TsAssignmentModel;
import com.galtetix.ts.metadata.model.TsColAssignModel;
import com.galtetix.ts.metadata.model.TsColumnsModel;
import com.galtetix.ts.metadata.model.TsDrvColumnsModel;
import com.galtetix.ts.metadata.model.TsDsConnectionInfoModel;
import com.galtetix.ts.metadata.model.TsEsJdbcConnectionsModel;
import com.galtetix.ts.metadata.model.TsMbrAssignModel;
import com.galtetix.ts.metadata.model.TsMesidFilterModel;
import com.galtetix.ts.metadata.model.TsOracleArchivesModel;
import com.galtetix.ts.metadata.model.TsOracleReaderConfigModel;
import com.galtetix.ts.metadata.model.TsRangeSqlModel;
import com.galtetix.ts.metadata.model.TsSitesModel;
import com.galtetix.ts.metadata.model.TsSourcesModel;
import com.galtetix.ts.metadata.model.TsSqlStatementModel;
import com.galtetix.ts.metadata.model.TsSrcColumnsModel;
import com.galtetix.ts.metadata.model.TsSrcTablesModel;
import com.galtetix.ts.metadata.model.TsSybaseArchivesModel;
import com.galtetix.ts.metadata.model.TsSystemParmModel;
import com.galtetix.ts.metadata.model.TsTablesModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.metadata.model.TsTgtColumnsModel;
import com.galtetix.ts.metadata.model.TsTgtRestServicesModel;
import com.galtetix.ts.metadata.model.TsTgtRestServicesOptionsModel;
import com.galtetix.ts.metadata.model.TsTgtTablesModel;
import com.galtetix.ts.metadata.model.TsTranslationModel;
import com.galtetix.ts.metadata.model.TsUserExitsModel;
import com.galtetix.ts.metadata.model.TsVirtualBookmarkModel;
import com.galtetix.ts.metadata.model.TsXmlAssignmentModel;
import com.galtetix.ts.metadata.model.TsXmlMqConnectModel;
import com.galtetix.ts.metadata.model.TsXmlMqModel;
import com.galtetix.ts.metadata.model.TsXmlTablesModel;
import com.galtetix.ts.metadata.model.UniqueIdModel;
import com.galtetix.ts.metadata.model.VersionModel;

import java.sql.Connection;

/**
 * The persistence of the metadata database as a whole: one connection, shared by the table
 * persistences built on it. Each table's model is created on first use and kept for the life of
 * this object; every instance is a MetadataModel, which the models are built with.
 */
public class MetadataPersistence extends MetadataPersistenceBase
{
    /**
     * One cache field per model. Each starts null and is written only by its own getter, at most
     * once, so a non-null value never changes while this object lives.
     */
    private PropertiesModel propertiesModel;
    private TsSystemParmModel tsSystemParmModel;
    private TsAlertHandlersModel tsAlertHandlersModel;
    private TsMesidFilterModel tsMesidFilterModel;
    private TsTablesModel tsTablesModel;
    private TsColumnsModel tsColumnsModel;
    private TsAgedTablesModel tsAgedTablesModel;
    private TsEsJdbcConnectionsModel tsEsJdbcConnectionsModel;
    private TsAdditionalLibrariesModel tsAdditionalLibrariesModel;
    private TsXmlMqConnectModel tsXmlMqConnectModel;
    private TsXmlMqModel tsXmlMqModel;
    private TableNamesIdentityModel tableNamesIdentityModel;
    private TsTargetsModel tsTargetsModel;
    private TsSitesModel tsSitesModel;
    private TsTgtTablesModel tsTgtTablesModel;
    private TsTgtColumnsModel tsTgtColumnsModel;
    private TsTgtRestServicesModel tsTgtRestServicesModel;
    private TsTgtRestServicesOptionsModel tsTgtRestServicesOptionsModel;
    private TsDrvColumnsModel tsDrvColumnsModel;
    private UniqueIdModel uniqueIdModel;
    private SrcCatalogTablesModel srcCatalogTablesModel;
    private SrcCatalogColumnsModel srcCatalogColumnsModel;
    private SrcDescribedTablesModel srcDescribedTablesModel;
    private SrcDescribedColumnsModel srcDescribedColumnsModel;
    private SrcJournalModel srcJournalModel;
    private SrcSubscriptionBookmarksModel srcSubscriptionBookmarksModel;
    private SrcSubscriptionRuleSetsModel srcSubscriptionRuleSetsModel;
    private SrcSubscriptionRulesModel srcSubscriptionRulesModel;
    private SrcSubscriptionRulesStaticModel srcSubscriptionRulesStaticModel;
    /**
     * The history fields keep separate models even for closely named tables, such as table names
     * and tables, or checkpoint rules and rule sets.
     */
    private SrcHistoryCheckpointPositionsModel srcHistoryCheckpointPositionsModel;
    private SrcHistoryCheckpointVersionsModel srcHistoryCheckpointVersionsModel;
    private SrcHistoryCheckpointRuleSetsModel srcHistoryCheckpointRuleSetsModel;
    private SrcHistoryCheckpointRulesModel srcHistoryCheckpointRulesModel;
    private SrcHistoryEncodingsModel srcHistoryEncodingsModel;
    private SrcHistorySchemaNamesModel srcHistorySchemaNamesModel;
    private SrcHistoryTableNamesModel srcHistoryTableNamesModel;
    private SrcHistoryColumnNamesModel srcHistoryColumnNamesModel;
    private SrcHistoryColumnCommentsModel srcHistoryColumnCommentsModel;
    private SrcHistoryIntervalModel srcHistoryIntervalModel;
    private SrcHistoryTablesModel srcHistoryTablesModel;
    private SrcHistorySchemasModel srcHistorySchemasModel;
    private SrcHistoryColumnsModel srcHistoryColumnsModel;
    private SrcHistoryIndexesModel srcHistoryIndexesModel;
    private SrcHistoryIndexColumnsModel srcHistoryIndexColumnsModel;
    private SrcHistoryTableChildrenModel srcHistoryTableChildrenModel;
    private SrcHistoryBookmarkTablesModel srcHistoryBookmarkTablesModel;
    private SrcDynamicRefreshTablesModel srcDynamicRefreshTablesModel;
    private SrcDynamicParkedTablesModel srcDynamicParkedTablesModel;
    private TsRangeSqlModel tsRangeSqlModel;
    private TsSybaseArchivesModel tsSybaseArchivesModel;
    private TsOracleArchivesModel tsOracleArchivesModel;
    private TsOracleReaderConfigModel tsOracleReaderConfigModel;
    private TsSourcesModel tsSourcesModel;
    private TsSrcTablesModel tsSrcTablesModel;
    private TsSrcColumnsModel tsSrcColumnsModel;
    private VersionModel versionModel;
    private TsSqlStatementModel tsSqlStatementModel;
    private TsUserExitsModel tsUserExitsModel;
    private TsAssignmentModel tsAssignmentModel;
    private TsMbrAssignModel tsMbrAssignModel;
    private TsColAssignModel tsColAssignModel;
    private TsTranslationModel tsTranslationModel;
    private TsVirtualBookmarkModel tsVirtualBookmarkModel;
    private TsXmlAssignmentModel tsXmlAssignmentModel;
    private TsXmlTablesModel tsXmlTablesModel;
    private TsDsConnectionInfoModel tsDsConnectionInfoModel;
    private DatabaseConnectionInfoModel databaseConnectionInfoModel;
    private SrcCreatedTablesModel srcCreatedTablesModel;
    private SrcHistoryColumnCurrentDefaultModel srcHistoryColumnCurrentDefaultModel;
    private SrcHistoryColumnInitialDefaultModel srcHistoryColumnInitialDefaultModel;
    private MountPointOverrideModel mountPointOverrideModel;
    private MssqlArchiveLogHostModel mssqlArchiveLogHostModel;
    /**
     * The last four fields back protected getters, so only a subclass or a class of this package
     * can cause them to be filled.
     */
    private SrcHeadOfChangeLogModel srcHeadOfChangeLogModel;
    private SrcScraperModeModel srcScraperModeModel;
    private SrcSharedScrapeParticipantsModel srcSharedScrapeParticipantsModel;
    private SrcSlapModel srcSlapModel;

    /**
     * No model is built here. Every field stays null until its getter runs, so a caller that uses
     * three tables constructs exactly three models.
     */
    public MetadataPersistence(Connection connection)
    {
        super(connection);
    }

    public PropertiesModel getPropertiesModel()
    {
        // If the model constructor throws, the assignment never happens: the field stays null, the
        // exception reaches the caller, and the next call tries again.
        if (propertiesModel == null)
        {
            // The cast is checked at run time. It succeeds because every instance is a
            // MetadataModel, and it would otherwise fail with ClassCastException on the first call
            // of a getter, not at construction.
            propertiesModel = new PropertiesModel((MetadataModel) this);
        }
        return propertiesModel;
    }

    public TsSystemParmModel getTsSystemParmModel()
    {
        // All callers of this persistence get this one instance, so any state one caller leaves in
        // the model is seen by the next.
        if (tsSystemParmModel == null)
        {
            tsSystemParmModel = new TsSystemParmModel((MetadataModel) this);
        }
        return tsSystemParmModel;
    }

    public TsAlertHandlersModel getTsAlertHandlersModel()
    {
        if (tsAlertHandlersModel == null)
        {
            tsAlertHandlersModel = new TsAlertHandlersModel((MetadataModel) this);
        }
        return tsAlertHandlersModel;
    }

    public TsMesidFilterModel getTsMesidFilterModel()
    {
        if (tsMesidFilterModel == null)
        {
            tsMesidFilterModel = new TsMesidFilterModel((MetadataModel) this);
        }
        return tsMesidFilterModel;
    }

    public TsTablesModel getTsTablesModel()
    {
        // A second MetadataPersistence, even on the same connection, builds its own TsTablesModel;
        // the cache is per object, not per connection.
        if (tsTablesModel == null)
        {
            tsTablesModel = new TsTablesModel((MetadataModel) this);
        }
        return tsTablesModel;
    }

    public TsColumnsModel getTsColumnsModel()
    {
        // Building the columns model does not build TsTablesModel first; callers that need both
        // must ask for both.
        if (tsColumnsModel == null)
        {
            tsColumnsModel = new TsColumnsModel((MetadataModel) this);
        }
        return tsColumnsModel;
    }

    public TsAgedTablesModel getTsAgedTablesModel()
    {
        if (tsAgedTablesModel == null)
        {
            tsAgedTablesModel = new TsAgedTablesModel((MetadataModel) this);
        }
        return tsAgedTablesModel;
    }

    public TsEsJdbcConnectionsModel getTsEsJdbcConnectionsModel()
    {
        if (tsEsJdbcConnectionsModel == null)
        {
            tsEsJdbcConnectionsModel = new TsEsJdbcConnectionsModel((MetadataModel) this);
        }
        return tsEsJdbcConnectionsModel;
    }

    public TsAdditionalLibrariesModel getTsAdditionalLibrariesModel()
    {
        if (tsAdditionalLibrariesModel == null)
        {
            tsAdditionalLibrariesModel = new TsAdditionalLibrariesModel((MetadataModel) this);
        }
        return tsAdditionalLibrariesModel;
    }

    public TsXmlMqConnectModel getTsXmlMqConnectModel()
    {
        // TsXmlMqConnectModel and TsXmlMqModel are distinct objects with separate fields, so one
        // being built says nothing about the other.
        if (tsXmlMqConnectModel == null)
        {
            tsXmlMqConnectModel = new TsXmlMqConnectModel((MetadataModel) this);
        }
        return tsXmlMqConnectModel;
    }

    public TsXmlMqModel getTsXmlMqModel()
    {
        if (tsXmlMqModel == null)
        {
            tsXmlMqModel = new TsXmlMqModel((MetadataModel) this);
        }
        return tsXmlMqModel;
    }

    public TableNamesIdentityModel getTableNamesIdentityModel()
    {
        if (tableNamesIdentityModel == null)
        {
            tableNamesIdentityModel = new TableNamesIdentityModel((MetadataModel) this);
        }
        return tableNamesIdentityModel;
    }

    public TsTargetsModel getTsTargetsModel()
    {
        // The target models (targets, sites, target tables, target columns, REST services and
        // their options) each have their own field. Asking for one of them leaves the rest null.
        if (tsTargetsModel == null)
        {
            tsTargetsModel = new TsTargetsModel((MetadataModel) this);
        }
        return tsTargetsModel;
    }

    public TsSitesModel getTsSitesModel()
    {
        if (tsSitesModel == null)
        {
            tsSitesModel = new TsSitesModel((MetadataModel) this);
        }
        return tsSitesModel;
    }

    public TsTgtTablesModel getTsTgtTablesModel()
    {
        if (tsTgtTablesModel == null)
        {
            tsTgtTablesModel = new TsTgtTablesModel((MetadataModel) this);
        }
        return tsTgtTablesModel;
    }

    public TsTgtColumnsModel getTsTgtColumnsModel()
    {
        if (tsTgtColumnsModel == null)
        {
            tsTgtColumnsModel = new TsTgtColumnsModel((MetadataModel) this);
        }
        return tsTgtColumnsModel;
    }

    public TsTgtRestServicesModel getTsTgtRestServicesModel()
    {
        if (tsTgtRestServicesModel == null)
        {
            tsTgtRestServicesModel = new TsTgtRestServicesModel((MetadataModel) this);
        }
        return tsTgtRestServicesModel;
    }

    public TsTgtRestServicesOptionsModel getTsTgtRestServicesOptionsModel()
    {
        if (tsTgtRestServicesOptionsModel == null)
        {
            tsTgtRestServicesOptionsModel = new TsTgtRestServicesOptionsModel((MetadataModel) this);
        }
        return tsTgtRestServicesOptionsModel;
    }

    public TsDrvColumnsModel getTsDrvColumnsModel()
    {
        if (tsDrvColumnsModel == null)
        {
            // The getters are public and not final. A subclass can override one to supply its own
            // model, in which case the private field here stays null.
            tsDrvColumnsModel = new TsDrvColumnsModel((MetadataModel) this);
        }
        return tsDrvColumnsModel;
    }

    public UniqueIdModel getUniqueIdModel()
    {
        if (uniqueIdModel == null)
        {
            uniqueIdModel = new UniqueIdModel((MetadataModel) this);
        }
        return uniqueIdModel;
    }

    public SrcCatalogTablesModel getSrcCatalogTablesModel()
    {
        // The catalog and described models for tables and columns are four separate caches. No
        // getter builds one from another or checks one against another.
        if (srcCatalogTablesModel == null)
        {
            srcCatalogTablesModel = new SrcCatalogTablesModel((MetadataModel) this);
        }
        return srcCatalogTablesModel;
    }

    public SrcCatalogColumnsModel getSrcCatalogColumnsModel()
    {
        if (srcCatalogColumnsModel == null)
        {
            srcCatalogColumnsModel = new SrcCatalogColumnsModel((MetadataModel) this);
        }
        return srcCatalogColumnsModel;
    }

    public SrcDescribedTablesModel getSrcDescribedTablesModel()
    {
        if (srcDescribedTablesModel == null)
        {
            srcDescribedTablesModel = new SrcDescribedTablesModel((MetadataModel) this);
        }
        return srcDescribedTablesModel;
    }

    public SrcDescribedColumnsModel getSrcDescribedColumnsModel()
    {
        if (srcDescribedColumnsModel == null)
        {
            srcDescribedColumnsModel = new SrcDescribedColumnsModel((MetadataModel) this);
        }
        return srcDescribedColumnsModel;
    }

    public SrcJournalModel getSrcJournalModel()
    {
        if (srcJournalModel == null)
        {
            srcJournalModel = new SrcJournalModel((MetadataModel) this);
        }
        return srcJournalModel;
    }

    public SrcSubscriptionBookmarksModel getSrcSubscriptionBookmarksModel()
    {
        // The bookmark, rule set, rule and static rule models for subscriptions come from four
        // independent getters, each constructed on its own first call.
        if (srcSubscriptionBookmarksModel == null)
        {
            srcSubscriptionBookmarksModel = new SrcSubscriptionBookmarksModel((MetadataModel) this);
        }
        return srcSubscriptionBookmarksModel;
    }

    public SrcSubscriptionRuleSetsModel getSrcSubscriptionRuleSetsModel()
    {
        if (srcSubscriptionRuleSetsModel == null)
        {
            srcSubscriptionRuleSetsModel = new SrcSubscriptionRuleSetsModel((MetadataModel) this);
        }
        return srcSubscriptionRuleSetsModel;
    }

    public SrcSubscriptionRulesModel getSrcSubscriptionRulesModel()
    {
        if (srcSubscriptionRulesModel == null)
        {
            srcSubscriptionRulesModel = new SrcSubscriptionRulesModel((MetadataModel) this);
        }
        return srcSubscriptionRulesModel;
    }

    public SrcSubscriptionRulesStaticModel getSrcSubscriptionRulesStaticModel()
    {
        if (srcSubscriptionRulesStaticModel == null)
        {
            srcSubscriptionRulesStaticModel = new SrcSubscriptionRulesStaticModel((MetadataModel) this);
        }
        return srcSubscriptionRulesStaticModel;
    }

    public SrcHistoryCheckpointPositionsModel getSrcHistoryCheckpointPositionsModel()
    {
        // The checkpoint positions, versions, rule sets and rules models are created one at a time
        // as they are requested; no call creates the whole checkpoint group.
        if (srcHistoryCheckpointPositionsModel == null)
        {
            srcHistoryCheckpointPositionsModel = new SrcHistoryCheckpointPositionsModel((MetadataModel) this);
        }
        return srcHistoryCheckpointPositionsModel;
    }

    public SrcHistoryCheckpointVersionsModel getSrcHistoryCheckpointVersionsModel()
    {
        if (srcHistoryCheckpointVersionsModel == null)
        {
            srcHistoryCheckpointVersionsModel = new SrcHistoryCheckpointVersionsModel((MetadataModel) this);
        }
        return srcHistoryCheckpointVersionsModel;
    }

    public SrcHistoryCheckpointRuleSetsModel getSrcHistoryCheckpointRuleSetsModel()
    {
        if (srcHistoryCheckpointRuleSetsModel == null)
        {
            srcHistoryCheckpointRuleSetsModel = new SrcHistoryCheckpointRuleSetsModel((MetadataModel) this);
        }
        return srcHistoryCheckpointRuleSetsModel;
    }

    public SrcHistoryCheckpointRulesModel getSrcHistoryCheckpointRulesModel()
    {
        if (srcHistoryCheckpointRulesModel == null)
        {
            srcHistoryCheckpointRulesModel = new SrcHistoryCheckpointRulesModel((MetadataModel) this);
        }
        return srcHistoryCheckpointRulesModel;
    }

    public SrcHistoryEncodingsModel getSrcHistoryEncodingsModel()
    {
        if (srcHistoryEncodingsModel == null)
        {
            srcHistoryEncodingsModel = new SrcHistoryEncodingsModel((MetadataModel) this);
        }
        return srcHistoryEncodingsModel;
    }

    public SrcHistorySchemaNamesModel getSrcHistorySchemaNamesModel()
    {
        if (srcHistorySchemaNamesModel == null)
        {
            srcHistorySchemaNamesModel = new SrcHistorySchemaNamesModel((MetadataModel) this);
        }
        return srcHistorySchemaNamesModel;
    }

    public SrcHistoryTableNamesModel getSrcHistoryTableNamesModel()
    {
        if (srcHistoryTableNamesModel == null)
        {
            srcHistoryTableNamesModel = new SrcHistoryTableNamesModel((MetadataModel) this);
        }
        return srcHistoryTableNamesModel;
    }

    public SrcHistoryColumnNamesModel getSrcHistoryColumnNamesModel()
    {
        if (srcHistoryColumnNamesModel == null)
        {
            srcHistoryColumnNamesModel = new SrcHistoryColumnNamesModel((MetadataModel) this);
        }
        return srcHistoryColumnNamesModel;
    }

    public SrcHistoryColumnCommentsModel getSrcHistoryColumnCommentsModel()
    {
        if (srcHistoryColumnCommentsModel == null)
        {
            srcHistoryColumnCommentsModel = new SrcHistoryColumnCommentsModel((MetadataModel) this);
        }
        return srcHistoryColumnCommentsModel;
    }

    public SrcHistoryIntervalModel getSrcHistoryIntervalModel()
    {
        if (srcHistoryIntervalModel == null)
        {
            srcHistoryIntervalModel = new SrcHistoryIntervalModel((MetadataModel) this);
        }
        return srcHistoryIntervalModel;
    }

    public SrcHistoryTablesModel getSrcHistoryTablesModel()
    {
        if (srcHistoryTablesModel == null)
        {
            srcHistoryTablesModel = new SrcHistoryTablesModel((MetadataModel) this);
        }
        return srcHistoryTablesModel;
    }

    public SrcHistorySchemasModel getSrcHistorySchemasModel()
    {
        if (srcHistorySchemasModel == null)
        {
            srcHistorySchemasModel = new SrcHistorySchemasModel((MetadataModel) this);
        }
        return srcHistorySchemasModel;
    }

    public SrcHistoryColumnsModel getSrcHistoryColumnsModel()
    {
        if (srcHistoryColumnsModel == null)
        {
            srcHistoryColumnsModel = new SrcHistoryColumnsModel((MetadataModel) this);
        }
        return srcHistoryColumnsModel;
    }

    public SrcHistoryIndexesModel getSrcHistoryIndexesModel()
    {
        if (srcHistoryIndexesModel == null)
        {
            srcHistoryIndexesModel = new SrcHistoryIndexesModel((MetadataModel) this);
        }
        return srcHistoryIndexesModel;
    }

    public SrcHistoryIndexColumnsModel getSrcHistoryIndexColumnsModel()
    {
        if (srcHistoryIndexColumnsModel == null)
        {
            srcHistoryIndexColumnsModel = new SrcHistoryIndexColumnsModel((MetadataModel) this);
        }
        return srcHistoryIndexColumnsModel;
    }

    public SrcHistoryTableChildrenModel getSrcHistoryTableChildrenModel()
    {
        if (srcHistoryTableChildrenModel == null)
        {
            srcHistoryTableChildrenModel = new SrcHistoryTableChildrenModel((MetadataModel) this);
        }
        return srcHistoryTableChildrenModel;
    }

    public SrcHistoryBookmarkTablesModel getSrcHistoryBookmarkTablesModel()
    {
        if (srcHistoryBookmarkTablesModel == null)
        {
            srcHistoryBookmarkTablesModel = new SrcHistoryBookmarkTablesModel((MetadataModel) this);
        }
        return srcHistoryBookmarkTablesModel;
    }

    public SrcDynamicRefreshTablesModel getSrcDynamicRefreshTablesModel()
    {
        if (srcDynamicRefreshTablesModel == null)
        {
            srcDynamicRefreshTablesModel = new SrcDynamicRefreshTablesModel((MetadataModel) this);
        }
        return srcDynamicRefreshTablesModel;
    }

    public SrcDynamicParkedTablesModel getSrcDynamicParkedTablesModel()
    {
        if (srcDynamicParkedTablesModel == null)
        {
            srcDynamicParkedTablesModel = new SrcDynamicParkedTablesModel((MetadataModel) this);
        }
        return srcDynamicParkedTablesModel;
    }

    public TsRangeSqlModel getTsRangeSqlModel()
    {
        if (tsRangeSqlModel == null)
        {
            tsRangeSqlModel = new TsRangeSqlModel((MetadataModel) this);
        }
        return tsRangeSqlModel;
    }

    public TsSybaseArchivesModel getTsSybaseArchivesModel()
    {
        if (tsSybaseArchivesModel == null)
        {
            tsSybaseArchivesModel = new TsSybaseArchivesModel((MetadataModel) this);
        }
        return tsSybaseArchivesModel;
    }

    public TsOracleArchivesModel getTsOracleArchivesModel()
    {
        if (tsOracleArchivesModel == null)
        {
            tsOracleArchivesModel = new TsOracleArchivesModel((MetadataModel) this);
        }
        return tsOracleArchivesModel;
    }

    public TsOracleReaderConfigModel getTsOracleReaderConfigModel()
    {
        if (tsOracleReaderConfigModel == null)
        {
            tsOracleReaderConfigModel = new TsOracleReaderConfigModel((MetadataModel) this);
        }
        return tsOracleReaderConfigModel;
    }

    public TsSourcesModel getTsSourcesModel()
    {
        if (tsSourcesModel == null)
        {
            tsSourcesModel = new TsSourcesModel((MetadataModel) this);
        }
        return tsSourcesModel;
    }

    public TsSrcTablesModel getTsSrcTablesModel()
    {
        if (tsSrcTablesModel == null)
        {
            tsSrcTablesModel = new TsSrcTablesModel((MetadataModel) this);
        }
        return tsSrcTablesModel;
    }

    public TsSrcColumnsModel getTsSrcColumnsModel()
    {
        if (tsSrcColumnsModel == null)
        {
            tsSrcColumnsModel = new TsSrcColumnsModel((MetadataModel) this);
        }
        return tsSrcColumnsModel;
    }

    public VersionModel getVersionModel()
    {
        // A caller that needs this model only now and then should call the getter when needed
        // rather than early, because the first call always constructs it.
        if (versionModel == null)
        {
            versionModel = new VersionModel((MetadataModel) this);
        }
        return versionModel;
    }

    public TsSqlStatementModel getTsSqlStatementModel()
    {
        if (tsSqlStatementModel == null)
        {
            tsSqlStatementModel = new TsSqlStatementModel((MetadataModel) this);
        }
        return tsSqlStatementModel;
    }

    public TsUserExitsModel getTsUserExitsModel()
    {
        if (tsUserExitsModel == null)
        {
            tsUserExitsModel = new TsUserExitsModel((MetadataModel) this);
        }
        return tsUserExitsModel;
    }

    public TsAssignmentModel getTsAssignmentModel()
    {
        if (tsAssignmentModel == null)
        {
            tsAssignmentModel = new TsAssignmentModel((MetadataModel) this);
        }
        return tsAssignmentModel;
    }

    public TsMbrAssignModel getTsMbrAssignModel()
    {
        if (tsMbrAssignModel == null)
        {
            tsMbrAssignModel = new TsMbrAssignModel((MetadataModel) this);
        }
        return tsMbrAssignModel;
    }

    public TsColAssignModel getTsColAssignModel()
    {
        if (tsColAssignModel == null)
        {
            tsColAssignModel = new TsColAssignModel((MetadataModel) this);
        }
        return tsColAssignModel;
    }

    public TsTranslationModel getTsTranslationModel()
    {
        if (tsTranslationModel == null)
        {
            tsTranslationModel = new TsTranslationModel((MetadataModel) this);
        }
        return tsTranslationModel;
    }

    public TsVirtualBookmarkModel getTsVirtualBookmarkModel()
    {
        if (tsVirtualBookmarkModel == null)
        {
            tsVirtualBookmarkModel = new TsVirtualBookmarkModel((MetadataModel) this);
        }
        return tsVirtualBookmarkModel;
    }

    public TsXmlAssignmentModel getTsXmlAssignmentModel()
    {
        if (tsXmlAssignmentModel == null)
        {
            tsXmlAssignmentModel = new TsXmlAssignmentModel((MetadataModel) this);
        }
        return tsXmlAssignmentModel;
    }

    public TsXmlTablesModel getTsXmlTablesModel()
    {
        if (tsXmlTablesModel == null)
        {
            tsXmlTablesModel = new TsXmlTablesModel((MetadataModel) this);
        }
        return tsXmlTablesModel;
    }

    public TsDsConnectionInfoModel getTsDsConnectionInfoModel()
    {
        if (tsDsConnectionInfoModel == null)
        {
            tsDsConnectionInfoModel = new TsDsConnectionInfoModel((MetadataModel) this);
        }
        return tsDsConnectionInfoModel;
    }

    public DatabaseConnectionInfoModel getDatabaseConnectionInfoModel()
    {
        if (databaseConnectionInfoModel == null)
        {
            databaseConnectionInfoModel = new DatabaseConnectionInfoModel((MetadataModel) this);
        }
        return databaseConnectionInfoModel;
    }

    public SrcCreatedTablesModel getSrcCreatedTablesModel()
    {
        if (srcCreatedTablesModel == null)
        {
            srcCreatedTablesModel = new SrcCreatedTablesModel((MetadataModel) this);
        }
        return srcCreatedTablesModel;
    }

    public SrcHistoryColumnCurrentDefaultModel getSrcHistoryColumnCurrentDefaultModel()
    {
        if (srcHistoryColumnCurrentDefaultModel == null)
        {
            srcHistoryColumnCurrentDefaultModel = new SrcHistoryColumnCurrentDefaultModel((MetadataModel) this);
        }
        return srcHistoryColumnCurrentDefaultModel;
    }

    public SrcHistoryColumnInitialDefaultModel getSrcHistoryColumnInitialDefaultModel()
    {
        if (srcHistoryColumnInitialDefaultModel == null)
        {
            srcHistoryColumnInitialDefaultModel = new SrcHistoryColumnInitialDefaultModel((MetadataModel) this);
        }
        return srcHistoryColumnInitialDefaultModel;
    }

    public MountPointOverrideModel getMountPointOverrideModel()
    {
        if (mountPointOverrideModel == null)
        {
            mountPointOverrideModel = new MountPointOverrideModel((MetadataModel) this);
        }
        return mountPointOverrideModel;
    }

    public MssqlArchiveLogHostModel getMssqlArchiveLogHostModel()
    {
        if (mssqlArchiveLogHostModel == null)
        {
            mssqlArchiveLogHostModel = new MssqlArchiveLogHostModel((MetadataModel) this);
        }
        return mssqlArchiveLogHostModel;
    }

    /**
     * Protected, unlike the getters above. Only subclasses and classes of this package can obtain
     * this model through this class, though the caching is the same.
     */
    protected SrcHeadOfChangeLogModel getSrcHeadOfChangeLogModel()
    {
        if (srcHeadOfChangeLogModel == null)
        {
            srcHeadOfChangeLogModel = new SrcHeadOfChangeLogModel((MetadataModel) this);
        }
        return srcHeadOfChangeLogModel;
    }

    protected SrcScraperModeModel getSrcScraperModeModel()
    {
        if (srcScraperModeModel == null)
        {
            srcScraperModeModel = new SrcScraperModeModel((MetadataModel) this);
        }
        return srcScraperModeModel;
    }

    protected SrcSharedScrapeParticipantsModel getSrcSharedScrapeParticipantsModel()
    {
        // As with the other protected getters, the model is built on first access and shared by
        // every later caller within this persistence.
        if (srcSharedScrapeParticipantsModel == null)
        {
            srcSharedScrapeParticipantsModel = new SrcSharedScrapeParticipantsModel((MetadataModel) this);
        }
        return srcSharedScrapeParticipantsModel;
    }

    protected SrcSlapModel getSrcSlapModel()
    {
        if (srcSlapModel == null)
        {
            srcSlapModel = new SrcSlapModel((MetadataModel) this);
        }
        return srcSlapModel;
    }

}
