package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.util.TSUtils;
import javax.swing.JDialog;

/**
 * This dialog edits an instance's configuration. The flags below decide which settings it offers,
 * based on the product id, the operating system and, during recovery, whether the customer
 * database parameters are known.
 */
public class TsInstanceConfigurationDialog extends JDialog {
    /**
     * This field is transient because JDialog is Serializable, so the configuration is not written
     * with the dialog. It is read here only during recovery, so it must be non-null whenever
     * isRecovering is true.
     */
    private final transient TsInstanceConfig instanceConfig;
    /**
     * When true, setComponentApplicability turns most settings off after applying the product
     * defaults. It must be set before that method runs, because changing it later does not alter
     * the flags until the method is called again.
     */
    private boolean isRecovering;

    /**
     * All flags start as false, so a setting stays off unless a product case turns it on. If this
     * method runs again, a flag that the new case does not assign keeps the value from the earlier
     * run.
     */
    private boolean instanceClasspathApplicable;
    private boolean dsAuthenticationApplicable;
    private boolean fastloadPathApplicable;
    private boolean archiveDirectoryApplicable;
    private boolean dbPortApplicable;
    private boolean dbHostApplicable;
    private boolean customerDatabaseApplicable;
    private boolean schemaApplicable;
    private boolean winServiceApplicable;
    private boolean serverPortsApplicable;
    private boolean derbyPortsApplicable;
    private boolean esPanelsApplicable;
    private boolean remoteLogReaderApplicable;
    private boolean winAuthenticationApplicable;
    private boolean oracleParamsApplicable;
    private boolean udbParamsApplicable;
    private boolean db2zParamsApplicable;

    private boolean postgreSQLParamsApplicable;
    private boolean sybaseParamsApplicable;
    private boolean informixParamsApplicable;
    private boolean mssqlParamsApplicable;
    private boolean sql92ParamsApplicable;
    private boolean tnsNameEditable;
    private boolean dbNameSelectable;
    private boolean readonlyDbApplicable;
    private boolean stagingStoreApplicable;
    private boolean archiveModeApplicable;
    private boolean modeConfigurationApplicable;
    private boolean alwaysOnApplicable;
    private boolean databaseLogPathOverrideApplicable;
    /**
     * This is the only flag that starts as true. Only the Db2z, PostgreSQL and MySQL cases set it
     * to false, and nothing in setComponentApplicability sets it back to true.
     */
    private boolean communicationApplicable = true;
    private boolean replicationKeyApplicable;

    // Mysql parameters
    private boolean mySqlBinaryLogLocationApplicable;
    /**
     * This flag is static, unlike the others, so its value belongs to the class and is shared by
     * every dialog. Only the MySQL case assigns it, and only to true.
     */
    private static boolean mySqlParamsApplicable;

    /*
     * grid y position of the button: advanced
     */
    private int advancedButtonConstraints_gridY = 7;

    /**
     * Sets which settings apply to the current product and platform.
     */
    private void setComponentApplicability() {
        // Each case applies one product's defaults, but the cases do not all assign the same
        // flags. The udb, db2z, PostgreSQL and MySQL parameter flags, the MySQL binary log flag
        // and communicationApplicable are set only by some cases. Any flag a case leaves out keeps
        // its current value.
        switch (TransformationServerProduct.getProductId()) {
            // Only TsES turns on the ES panels. It shares with TsDataStage the only cases that
            // turn the replication key off.
            case TsES:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                schemaApplicable = true;
                serverPortsApplicable = true;
                // Derby port settings follow DashboardConstants.ENABLED for every product except
                // two. TsSql92 leaves the flag unchanged, and NetezzaDR turns it on regardless of
                // that constant.
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = true;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;
                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = false;
                break;
            // Oracle redo is the only product that turns on the read-only database and mode
            // configuration settings.
            case TsOracleRedo:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = true;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                // Oracle redo is the only product whose TNS name can be edited.
                tnsNameEditable = true;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                // This moves the advanced button to grid row 4, as does Oracle trigger. Sybase
                // uses row 6, Informix row 7, and NetezzaCDC and TsSql92 row 9. Products that do
                // not assign the row keep the current value, which is 7 on a fresh dialog.
                advancedButtonConstraints_gridY = 4;

                readonlyDbApplicable = true;
                stagingStoreApplicable = true;
                // Archive mode is turned on only for Oracle redo and MSSQL.
                archiveModeApplicable = true;
                modeConfigurationApplicable = true;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case TsMssql:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                // Windows authentication is offered only for MSSQL and MySQL.
                winAuthenticationApplicable = true;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = true;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = true;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                // Always On and the database log path override are turned on only for MSSQL.
                alwaysOnApplicable = true;
                databaseLogPathOverrideApplicable = true;
                replicationKeyApplicable = true;
                break;
            case TsOracleTrigger:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = true;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                advancedButtonConstraints_gridY = 4;

                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case TsDb2udb:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                udbParamsApplicable = true;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            
            case TsDb2z:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                udbParamsApplicable = false;
                db2zParamsApplicable = true;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                communicationApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsPostgreSQL:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                udbParamsApplicable = false;
                db2zParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;
                postgreSQLParamsApplicable = true;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                communicationApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsMySql:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = false;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = true;
                oracleParamsApplicable = false;
                udbParamsApplicable = false;
                db2zParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;
                mySqlParamsApplicable = true;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                communicationApplicable = false;
                mySqlBinaryLogLocationApplicable = true;
                replicationKeyApplicable = true;
                break;

            case TsTeradata:
                // The instance classpath is turned on only for Teradata and NetezzaCDC.
                instanceClasspathApplicable = true;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case TsPointbase:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            // DataStage authentication is turned on only for TsDataStage and TsKafka.
            case TsDataStage:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = true;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;
                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = false;
                break;
            case TsSybase:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = true;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                // Sybase is the only product with a selectable database name and an archive
                // directory.
                dbNameSelectable = true;
                archiveDirectoryApplicable = true;

                advancedButtonConstraints_gridY = 6;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case TsInformix:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = true;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                advancedButtonConstraints_gridY = 7;

                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case NetezzaCDC:
                instanceClasspathApplicable = true;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = false;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                // The MSSQL parameter set is also turned on for NetezzaCDC and NetezzaDR.
                mssqlParamsApplicable = true;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;
                advancedButtonConstraints_gridY = 9;

                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case TsSql92:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                schemaApplicable = false;
                serverPortsApplicable = true;
                // derbyPortsApplicable is not assigned for TsSql92, so it keeps its prior value.
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;
                advancedButtonConstraints_gridY = 9;

                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = true;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case NetezzaDR:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = true;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                udbParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = true;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;
                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsKafka:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = true;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;
                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;
                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            // TSNEWPRODUCT and any product id without its own case fail here with AssertionError.
            // A new product must get a case before this method can work out its settings.
            case TSNEWPRODUCT:
            default:
                // unsupported product
                throw new AssertionError();
        }

        // This is set outside the switch because the Windows service setting depends only on the
        // operating system, for every product.
        winServiceApplicable = TSUtils.isWindows();

        // special for instance recovery
        if (isRecovering == true) {
            // most elements cannot be edited
            serverPortsApplicable = false;
            // The recovery overrides must run after the switch so they replace the product
            // defaults. They only ever turn flags off, so a setting the product leaves off stays
            // off during recovery.
            derbyPortsApplicable = false;
            fastloadPathApplicable = false;
            dsAuthenticationApplicable = false;
            esPanelsApplicable = false;
            archiveDirectoryApplicable = false;
            stagingStoreApplicable = false;
            readonlyDbApplicable = false;

            /*
             *  Customer database and port cannot be edited
             *  when their parameters are not known.
             */
            if (!instanceConfig.isCustomerDatabaseParamsKnown()) {
                // Only the customer database and port are withdrawn here, and dbHostApplicable
                // keeps the product's value. When the parameters are known, both flags stay as the
                // product set them.
                customerDatabaseApplicable = false;
                dbPortApplicable = false;
            }
        }
    }
}
