package com.galtetix.ts.commandlinetools.config;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

/**
 * Holds the command-line configuration tool's feature flags as static state, so all callers in one
 * JVM share a single set. Each call of setFeatureApplicability overwrites only the flags assigned
 * by the matching branch and by the remote reader override.
 */
public class TsConfigurationToolCl {
    /**
     * Every flag starts false. A flag that the current branch does not assign keeps its value from
     * an earlier call, or false if there was none.
     */
    private static boolean dbHostApplicable;
    private static boolean dbPortApplicable;
    private static boolean instanceClasspathApplicable;
    private static boolean engineCommunicationConnectionApplicable;
    private static boolean maxMemoryApplicable;
    private static boolean customerDatabaseApplicable;
    private static boolean recoveryApplicable;
    private static boolean connectionInformationApplicable;
    private static boolean dbNameApplicable;
    private static boolean dbNameSelectable;
    /**
     * The switch sets dbInstanceApplicable true for TsDb2udb, TsDb2z, TsMySql, TsPostgreSQL and
     * NetezzaDR. Neither the switch nor the remote reader override ever sets it false.
     */
    private static boolean dbInstanceApplicable;
    private static boolean dbInstanceSelectable;
    private static boolean dbAuthenticationApplicable;
    private static boolean dsAuthenticationApplicable;
    private static boolean refreshLoaderPathApplicable;
    private static boolean archiveDirectoryApplicable;
    private static boolean esParamsApplicable;
    private static boolean oracleParamsApplicable;
    private static boolean mySqlParamsApplicable;
    private static boolean informixParamsApplicable;
    private static boolean neteezaParamsApplicable;
    private static boolean schemaApplicable;
    private static boolean sybaseParamsApplicable;
    private static boolean udbParamsApplicable;
    /**
     * Only the TsDb2z branch assigns db2zParamsApplicable, and only TsPostgreSQL assigns
     * postgreSQLParamsApplicable. Every other product leaves them as they were.
     */
    private static boolean db2zParamsApplicable;
    private static boolean postgreSQLParamsApplicable;
    private static boolean sql92ParamsApplicable;
    private static boolean tnsNameEditable;
    private static boolean consolidateApplicable;
    /**
     * remoteReaderApplicable is false in every branch, and the remote reader override does not
     * assign it.
     */
    private static boolean remoteReaderApplicable;
    private static boolean readonlyDbApplicable;
    private static boolean archiveOnlyApplicable;
    private static boolean modeConfigurationApplicable;
    private static boolean replicationKeyApplicable;
    private static boolean dsJobPathApplicable;
    private static boolean stagingstoreApplicable;

    /**
     * Only TsDb2udb, TsDb2z, TsMySql, TsOracleTrigger, TsOracleRedo, TsSybase, NetezzaCDC and
     * NetezzaDR assign this. For any other product it keeps its earlier value, which is null on a
     * first call.
     */
    private static TsConfigurationToolCl.TableColumn[] listEncodingsColumns;

    /**
     * Read once, when the class is initialized. A later change in what TSUtils.isRemoteReader
     * returns is not seen here.
     */
    private static final boolean isReaderOnly = TSUtils.isRemoteReader();

    /**
     * A header text paired with a size. The header is fixed, but the size is mutable so a column
     * can be hidden after it is created.
     */
    static class TableColumn {
        private final String header;
        private int size;

        public TableColumn(String header, int size) {
            this.header = header;
            this.size = size;
        }

        int getSize() {
            return size;
        }

        /**
         * A size of 0 is how a hidden column is recorded. Each call of setFeatureApplicability
         * builds new column arrays, so hiding a column affects only the array currently stored.
         */
        void hide() {
            size = 0;
        }

        String getHeader() {
            return header;
        }

    }

    /**
     * Sets the flags for the product returned by TransformationServerProduct.getProductId, then
     * applies the remote reader override.
     */
    private static void setFeatureApplicability() {

        // Switching on a null enum value throws NullPointerException, which happens before any
        // flag is changed.
        TransformationServerProduct.ProductId product = TransformationServerProduct.getProductId();


        switch (product) {
            case TsDb2udb:

                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbInstanceApplicable = true;
                dbInstanceSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = true;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                udbParamsApplicable = true;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                // Among the shown products, consolidateApplicable is true only for TsDb2udb.
                consolidateApplicable = true;

                // Derived from customerDatabaseApplicable, so it must stay after that assignment.
                // Each branch repeats this line, and the override repeats it once more after
                // clearing customerDatabaseApplicable.
                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;

                // The headers are localized here, so they follow the locale in effect when this
                // method runs. TsDb2z, TsMySql, NetezzaCDC and NetezzaDR use the same pair: IANA
                // name with size 12 and CCSID with size 12.
                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_CCSID), 12)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsDb2z:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbInstanceApplicable = true;
                dbInstanceSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                udbParamsApplicable = false;
                db2zParamsApplicable = true;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;

                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_CCSID), 12)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsMySql:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbInstanceApplicable = true;
                dbInstanceSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = true;
                udbParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = false;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;

                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_CCSID), 12)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // Teradata assigns no dbInstance flags, no udbParamsApplicable and no
            // listEncodingsColumns, so all of these keep their earlier values.
            case TsTeradata:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                // instanceClasspathApplicable is true only here and in NetezzaCDC.
                instanceClasspathApplicable = true;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = true;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = false;

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsOracleTrigger:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                dbNameApplicable = false;
                dbNameSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = true;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = false;

                // Both Oracle products list three columns: IANA name with size 12, Oracle charset
                // name with size 28 and Oracle charset id with size 26.
                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {

                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_OracleCharsetName), 28),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_OracleCharsetId), 26)};
                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // This branch assigns neither dbNameApplicable nor dbNameSelectable, so both keep
            // whatever an earlier call left. It also leaves the dbInstance flags untouched.
            case TsOracleRedo:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = true;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                // tnsNameEditable, readonlyDbApplicable, archiveOnlyApplicable and
                // modeConfigurationApplicable are true only for TsOracleRedo.
                tnsNameEditable = true;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = true;
                archiveOnlyApplicable = true;
                modeConfigurationApplicable = true;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;

                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_OracleCharsetName), 28),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_OracleCharsetId), 26)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // TsES does not assign dsJobPathApplicable or listEncodingsColumns. Its
            // customerDatabaseApplicable is false, so connectionInformationApplicable is false
            // too.
            case TsES:
                recoveryApplicable = false;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                dbNameApplicable = false;
                dbNameSelectable = false;
                dbAuthenticationApplicable = false;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = true;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;
                // Set later in this branch than in the others. Order does not matter here, since
                // nothing in the branch reads it.
                maxMemoryApplicable = true;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                stagingstoreApplicable = false;
                sql92ParamsApplicable = false;
                replicationKeyApplicable = false;
                break;

            case TsPointbase:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;
                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // TsDataStage and TsKafka are the only products with dsAuthenticationApplicable and
            // dsJobPathApplicable true. Their branches differ only in replicationKeyApplicable,
            // which is false here and true for TsKafka.
            case TsDataStage:
                recoveryApplicable = false;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                dbNameApplicable = false;
                dbNameSelectable = false;
                dbAuthenticationApplicable = false;
                dsAuthenticationApplicable = true;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = true;
                stagingstoreApplicable = false;

                sql92ParamsApplicable = false;
                replicationKeyApplicable = false;
                break;

            case TsKafka:
                recoveryApplicable = false;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                dbNameApplicable = false;
                dbNameSelectable = false;
                dbAuthenticationApplicable = false;
                dsAuthenticationApplicable = true;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = true;
                stagingstoreApplicable = false;

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsSybase:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                // dbNameSelectable is true only for TsSybase.
                dbNameSelectable = true;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = true;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                // archiveDirectoryApplicable is true only for TsSybase.
                archiveDirectoryApplicable = true;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;

                // Sybase lists two columns: IANA name with size 12 and Sybase charset name with
                // size 28.
                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {

                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_SybaseCharsetName), 28)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // PostgreSQL assigns neither mySqlParamsApplicable nor listEncodingsColumns, so both
            // keep their earlier values.
            case TsPostgreSQL:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbInstanceApplicable = true;
                dbInstanceSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                udbParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = true;
                sql92ParamsApplicable = false;
                postgreSQLParamsApplicable = true;
                replicationKeyApplicable = true;
                break;

            case TsInformix:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = true;
                neteezaParamsApplicable = false;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = false;
                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // NetezzaCDC and NetezzaDR both set neteezaParamsApplicable. CDC has recovery,
            // instance classpath and refresh loader path on and schema off, while DR has the
            // reverse. DR also sets the dbInstance flags, which CDC does not touch.
            case NetezzaCDC:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = true;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = true;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = true;
                schemaApplicable = false;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = false;

                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_CCSID), 12)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            case NetezzaDR:
                recoveryApplicable = false;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                dbNameApplicable = true;
                dbNameSelectable = false;
                dbInstanceApplicable = true;
                dbInstanceSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                udbParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = true;
                schemaApplicable = true;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = false;

                listEncodingsColumns = new TsConfigurationToolCl.TableColumn[] {
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName), 12),
                        new TsConfigurationToolCl.TableColumn(TSUtils.getLocalizedString(ResourceKey.TsEncoding_CCSID), 12)};

                sql92ParamsApplicable = false;
                replicationKeyApplicable = true;
                break;

            // Throws before any flag is assigned, so all flags keep their previous values. An
            // explicit throw of AssertionError happens whether or not assertions are enabled.
            case TsMssql:
                throw new AssertionError("No command-line config tool for MSSQL");

            case TsSql92:
                recoveryApplicable = true;
                maxMemoryApplicable = true;
                instanceClasspathApplicable = false;
                engineCommunicationConnectionApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                dbNameApplicable = false;
                dbNameSelectable = false;
                dbAuthenticationApplicable = true;
                dsAuthenticationApplicable = false;
                refreshLoaderPathApplicable = false;
                esParamsApplicable = false;
                oracleParamsApplicable = false;
                mySqlParamsApplicable = false;
                informixParamsApplicable = false;
                neteezaParamsApplicable = false;
                schemaApplicable = false;
                sybaseParamsApplicable = false;
                tnsNameEditable = false;
                consolidateApplicable = false;

                connectionInformationApplicable = customerDatabaseApplicable;
                archiveDirectoryApplicable = false;
                remoteReaderApplicable = false;
                readonlyDbApplicable = false;
                archiveOnlyApplicable = false;
                modeConfigurationApplicable = false;
                dsJobPathApplicable = false;
                stagingstoreApplicable = false;

                // sql92ParamsApplicable is true only for TsSql92.
                sql92ParamsApplicable = true;
                replicationKeyApplicable = true;
                break;

            // TSNEWPRODUCT, and any enum constant without its own case, ends here with an
            // AssertionError that has no message.
            case TSNEWPRODUCT:
            default:
                throw new AssertionError();
        }

        // A remote reader overrides the database-related settings of the product
        if (isReaderOnly) {
            // The override runs after the switch, so it wins over any product value. It leaves
            // some flags alone: engineCommunicationConnection, schema, stagingstore,
            // modeConfiguration, readonlyDb, archiveOnly, dsJobPath, remoteReader, the udb, db2z,
            // postgreSQL, sql92 and neteeza params flags, the dbInstance flags and
            // listEncodingsColumns all keep what the product branch set.
            recoveryApplicable = false;
            // Every shown branch already sets maxMemoryApplicable true, so the override keeps the
            // same value rather than clearing it.
            maxMemoryApplicable = true;
            instanceClasspathApplicable = false;
            dbHostApplicable = false;
            dbPortApplicable = false;
            customerDatabaseApplicable = false;
            dbNameApplicable = false;
            dbNameSelectable = false;
            dbAuthenticationApplicable = false;
            dsAuthenticationApplicable = false;
            refreshLoaderPathApplicable = false;

            mySqlParamsApplicable = false;
            esParamsApplicable = false;
            oracleParamsApplicable = false;
            informixParamsApplicable = false;
            sybaseParamsApplicable = false;
            tnsNameEditable = false;
            consolidateApplicable = false;
            // Re-derived after customerDatabaseApplicable is cleared, so for a remote reader it is
            // always false. Moving it above the clear would leave the product's value in place.
            connectionInformationApplicable = customerDatabaseApplicable;
            archiveDirectoryApplicable = false;
            // A remote reader has no replication key setting, the same as TsES and TsDataStage.
            replicationKeyApplicable = false;
        }
    }
}
