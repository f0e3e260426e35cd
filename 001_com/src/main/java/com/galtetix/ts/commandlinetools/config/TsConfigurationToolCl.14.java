package com.galtetix.ts.commandlinetools.config;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetAsmInfo;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.util.ConsoleMaskInput;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Interactive console configuration logic. Results of server queries are kept in static fields, so
 * each query must run before the steps that read its results.
 */
public class TsConfigurationToolCl {
    private static BufferedReader stdinReader;

    /**
     * Thrown to leave the current flow. Callers show their own pause or message before throwing
     * it, so it carries no text.
     */
    public static class AbortException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    // table sizes for listing mount point overrides
    private static int MOUNTPOINT_LOCATION_SIZE = 20, MOUNTPOINTOVERRIDE_LOCATION_SIZE = 20;


    /**
     * Set only by a successful retrieveASMInfo. A failed or cancelled query leaves these holding
     * the values from the previous query.
     */
    private static MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS asmRequirement;
    private static String systemAsmORCLPath; // path to be used
    private static boolean isAsmORCLPathNeeded;
    private static boolean isExaDataSource;

    // DataGuard fields
    private static int[] transportIds; // Ids of destinations
    /**
     * Parallel to transportIds: the name at index i belongs to the id at index i. Both arrays are
     * replaced together.
     */
    private static String[] transportNames; // names of destinations
    /**
     * Used as the suggested pattern when the instance has none of its own.
     */
    private static String systemLogNamePattern; // log name pattern of source

    /**
     * Passed to commits of temporary query instances, which are not expected to ask the user
     * anything. Any callback throws AssertionError so that an unexpected question fails loudly
     * instead of being answered silently.
     */
    private static class CommitUserInteractions implements TsInstanceConfig.UserInteractions {
        @Override
        public boolean migrateV5() {
            throw new AssertionError();
        }

        @Override
        public boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo) {
            throw new AssertionError();
        }

        @Override
        public boolean addDebugPrivilege() {
            throw new AssertionError();
        }

        @Override
        public boolean addServiceLogonPrivilege() {
            throw new AssertionError();
        }

        @Override
        public boolean createSchema(String schema) {
            throw new AssertionError();
        }

        @Override
        public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset,
                UnsupportedCharset unsupportedDefaultNationalDatabaseCharset) {
            throw new AssertionError();
        }
    }

    /**
     * Represents a column in a table. A column has a header and a width in
     * characters.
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
         * hide the column
         */
        void hide() {
            // A size of 0 hides the column; the header is kept.
            this.size = 0;
        }

        String getHeader() {
            return header;
        }
    }



    /**
     * Widens the mount point override table columns to fit the longest
     * values.
     */
    private static void resizeMountPointOverrides(String[] mountPoints, String[] mountPointOverrides) {
        // for each mount point, set the table size to the max length
        for (String mp : mountPoints) {
            // Widths only grow and are held in static fields, so a long path widens the column for
            // every later listing in the session. The column object is replaced rather than
            // resized because TableColumn only allows hiding. Index 0 is the mount point column
            // and index 1 the override column.
            if (mp.length() > MOUNTPOINT_LOCATION_SIZE) {
                MOUNTPOINT_LOCATION_SIZE = mp.length();
                listMountPointOverridesColumns[0] = new TableColumn(
                        TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_MountPoint),
                        MOUNTPOINT_LOCATION_SIZE);
            }
        }
        for (String mpo : mountPointOverrides) {
            if (mpo.length() > MOUNTPOINTOVERRIDE_LOCATION_SIZE) {
                MOUNTPOINTOVERRIDE_LOCATION_SIZE = mpo.length();
                listMountPointOverridesColumns[1] = new TableColumn(
                        TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_MountPointOverride),
                        MOUNTPOINTOVERRIDE_LOCATION_SIZE);
            }
        }
    }

    /**
     * Add mount point override by prompting the user for parameters
     */
    private static void addMountPointOverride(TsInstanceConfig instance) {
        String mountPoint = promptStringParameter(
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterMountPointPath), null);
        // An empty answer to either prompt cancels the add and leaves the instance unchanged. The
        // second prompt is skipped if the first is empty.
        if (mountPoint.equals("")) {
            return;
        }
        String mountPointOverride = promptStringParameter(
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterMountPointOverridePath), null);
        if (mountPointOverride.equals("")) {
            return;
        }

        String[] instanceMountPoints = instance.getMountPoints();
        String[] instanceMountPointOverrides = instance.getMountPointOverrides();
        // If either array is null, both are reset to empty so the two stay the same length. A
        // non-null half is dropped in that case.
        if (instanceMountPoints == null || instanceMountPointOverrides == null) {
            instanceMountPoints = new String[0];
            instanceMountPointOverrides = new String[0];
        }

        // The new pair is appended to both lists so the mount point and its override share an
        // index. setMountPointOverrides receives the two arrays as parallel arrays.
        ArrayList<String> instanceMountPointsList = new ArrayList<>();
        Collections.addAll(instanceMountPointsList, instanceMountPoints);
        ArrayList<String> instanceMountPointOverridesList = new ArrayList<>();
        Collections.addAll(instanceMountPointOverridesList, instanceMountPointOverrides);
        instanceMountPointsList.add(mountPoint);
        instanceMountPointOverridesList.add(mountPointOverride);
        instanceMountPoints = instanceMountPointsList.toArray(new String[0]);
        instanceMountPointOverrides = instanceMountPointOverridesList.toArray(new String[0]);
        instance.setMountPointOverrides(instanceMountPoints, instanceMountPointOverrides);
    }

    /**
     * Test the existing mount point overrides
     */
    private static void testMountPointOverrides(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        boolean result = validateMountPointOverrides(instance, firstTime);
        if (result) {
            printPause(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_MountPointOverridesSuccess));
        }
    }

    private static void deleteMountPointOverride(TsInstanceConfig instance, boolean firstTime) {
        clearScreen();
        buildTitle(instance, firstTime,
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_MountPointOverridesTitle));
        selectMountPointOverrideToDelete(instance);
    }

    private static void selectMountPointOverrideToDelete(TsInstanceConfig instance) {
        String[] mountPoints = instance.getMountPoints();
        String[] mountPointOverrides = instance.getMountPointOverrides();
        // If either array is missing or empty, there is nothing to list or delete.
        if ((mountPoints == null) || (mountPoints.length == 0) || (mountPointOverrides == null)
                || (mountPointOverrides.length == 0)) {
            TSUtils.stdoutPrint(
                    TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_NoMountPointOverridesInInstance));
            printPause(TSUtils
                    .getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList));
            return;
        }
        // Must run before the header is printed so that the header and rows use the widened
        // columns.
        resizeMountPointOverrides(mountPoints, mountPointOverrides);

        // list out all mount points & mount point overrides
        TSUtils.stdoutPrintln(
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_ListOfMountPointOverrides));
        printTableHeader(listMountPointOverridesColumns, true);
        for (int i = 0; i < mountPoints.length; i++) {
            // The list is numbered from 1, so entry n is at index n - 1. For example, entering 2
            // selects mountPoints[1].
            TSUtils.stdoutPrint((i + 1) + ". ");
            printTableRow(listMountPointOverridesColumns, new String[] { mountPoints[i], mountPointOverrides[i] });
        }

        while (true) {
            TSUtils.stdoutPrint(TSUtils
                    .getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterNumberOfMountPointOverrideToDelete));
            String input = readLine();
            if ("".equals(input)) { // empty input cancels the deletion
                return;
            }
            try { // delete mount point override of choice
                // Non-numeric input throws NumberFormatException and an out-of-range number throws
                // ArrayIndexOutOfBoundsException. Both are caught below, reported as not found,
                // and the user is prompted again.
                int order = Integer.parseInt(input);
                String mountPoint = mountPoints[order - 1];
                String mountPointOverride = mountPointOverrides[order - 1];

                // delete in ArrayList
                ArrayList<String> instanceMountPointsList = new ArrayList<>();
                Collections.addAll(instanceMountPointsList, mountPoints);
                ArrayList<String> instanceMountPointOverridesList = new ArrayList<>();
                Collections.addAll(instanceMountPointOverridesList, mountPointOverrides);
                instanceMountPointsList.remove(mountPoint);
                instanceMountPointOverridesList.remove(mountPointOverride);
                mountPoints = instanceMountPointsList.toArray(new String[0]);
                mountPointOverrides = instanceMountPointOverridesList.toArray(new String[0]);
                // The shortened arrays replace the instance's pairs in one call. Returning ends
                // the loop after a single deletion.
                instance.setMountPointOverrides(mountPoints, mountPointOverrides);
                return;
            } catch (Exception e) {
                TSUtils.stdoutPrintln(
                        TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_MountPointOverrideNotFound));
            }
        }
    }


    /*
     * Manual log shipping mode functions
     */

    private static void manualLogShippingMode(TsInstanceConfig instance) throws AbortException {
        // The mode stays set on the instance even if the version check fails and the method
        // aborts.
        instance.setConfigurationMode(InstanceInfo.ConfigurationMode.MANUAL_LOG_SHIPPING);
        // A false result means the query failed or was cancelled. An unsupported version throws
        // AbortException from inside the check and does not reach this branch.
        if (!validateDBSupportedVersion(instance, false)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }
        // archive only mode is always on, hence, no need to prompt user
        instance.setArchiveOnlyMode(true);
        // Manual shipping uses no archive log directory, so any directory left from another mode
        // is cleared.
        instance.setArchiveLogDirectory("");
    }

    /*
     * DataGuard log shipping mode functions
     */

    private static void dataGuardLogShippingMode(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        instance.setConfigurationMode(InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING);
        if (!validateDBSupportedVersion(instance, firstTime)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }
        // Fills transportIds, transportNames and systemLogNamePattern. These must be set before
        // the log name pattern and transport id prompts below.
        if (!retrieveDataGuardTransportIds(instance)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }
        // check that transport Ids are available.
        if ((transportIds == null) || (transportIds.length == 0)) {
            TSUtils.stdoutPrint(TSUtils
                    .getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_DataGuardTransportIdNoneAvailable));
            printPause(TSUtils
                    .getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterToReturnToConfigurationModeMenu));
            setConfigurationMode(instance, firstTime);
            return;
        }
        // Order matters. The log name pattern prompt falls back to the pattern just retrieved, and
        // the transport prompt indexes into the arrays just retrieved.
        changeDataGuardArchiveLogDirectory(instance);
        changeDataGuardLogNamePattern(instance);
        changeDataGuardTransportId(instance, firstTime);
        // physical standby
        changePhysicalStandby(instance, firstTime);
        // If validation fails and the user retries, the whole DataGuard flow reruns, including a
        // fresh transport id query. Each retry adds a stack frame. Declining a retry throws
        // AbortException.
        if (!validateDataGuardParameters(instance, firstTime)) {
            dataGuardLogShippingMode(instance, firstTime);
        }
        // archive only mode is always on, hence, no need to prompt user
        instance.setArchiveOnlyMode(true);
    }





    /**
     * Retrieves ASM info from the server, skipping the save of server values.
     *
     * @return true if asm info retrieved - false if an abort occurred.
     */
    private static boolean retrieveASMInfo(TsInstanceConfig instance) {
        TSUtils.stdoutPrint(
                TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetrievingASMInfo));
        // The query runs on a throwaway instance so that the user's instance is not changed by it.
        // The finally block deletes the throwaway instance on every path, including returns and
        // exceptions.
        TsInstanceConfig tempInstance = createTempInstance();
        try {

            copyDbConnectionRelatedValues(instance, tempInstance);
            // Only the ASM query copies the instance's configuration mode onto the temporary
            // instance.
            tempInstance.setConfigurationMode(instance.getConfigurationMode());
            tempInstance.skipSaveServerValues();
            tempInstance.requestASMInfo();
            try {
                // An AssertionError from CommitUserInteractions is not caught here. It propagates
                // after the finally block runs.
                tempInstance.commit(new ArrayList<String>(), new CommitUserInteractions());
                TSUtils.stdoutPrintln();
            } catch (TsConfigUserException e) {
                // User errors are always traced and shown. A cancel is traced at normal level and
                // shown to nobody.
                Trace.traceAlways(e);
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Error));
                // Failure related to ASM info should always be shown to user
                TSUtils.stdoutPrintln(e.getMessage());
                return false;
            } catch (TsConfigUserCancelException e) {
                Trace.trace(e);
                return false;
            }
            // Static ASM state is replaced only after a successful commit.
            asmRequirement = tempInstance.getASMUsageRequirements();
            systemAsmORCLPath = tempInstance.getSystemAsmORCLPath();
            isAsmORCLPathNeeded = tempInstance.isAsmORCLPathNeeded();
            isExaDataSource = tempInstance.isExaDataSource();
            return true;
        } finally {
            tempInstance.deleteInstanceIfPossible();
        }
    }

    /**
     * Attempt to retrieve values from server and put them in the instance
     *
     * @return true, if successful, else false (i.e. the system cannot continue
     *         executing)
     */
    private static boolean retrieveDataGuardTransportIds(TsInstanceConfig instance) {
        TSUtils.stdoutPrint(
                TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetrievingTransportIds));
        TsInstanceConfig tempInstance = createTempInstance();
        try {

            copyDbConnectionRelatedValues(instance, tempInstance);
            tempInstance.skipSaveServerValues();
            tempInstance.requestTransportIds();
            try {
                tempInstance.commit(new ArrayList<String>(), new CommitUserInteractions());
                TSUtils.stdoutPrintln();
            } catch (TsConfigUserException e) {
                Trace.traceAlways(e);
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Error));
                // Failure related to DataGuard transport Ids should always be
                // shown to user
                TSUtils.stdoutPrintln(e.getMessage());
                return false;
            } catch (TsConfigUserCancelException e) {
                Trace.trace(e);
                return false;
            }
            // Replaced only after a successful commit; a failure keeps the previous arrays.
            transportIds = tempInstance.getTransportIds();
            transportNames = tempInstance.getTransportNames();
            systemLogNamePattern = tempInstance.getSystemLogNamePattern();
            return true;
        } finally {
            tempInstance.deleteInstanceIfPossible();
        }
    }

    /**
     * Checks with the server that the database version is supported.
     *
     * @return true if the check ran, false if it failed or was cancelled
     * @throws AbortException if the database version is not supported
     */
    private static boolean validateDBSupportedVersion(TsInstanceConfig instance, boolean firstTime)
            throws AbortException { // NOSONAR
        TSUtils.stdoutPrint(TSUtils
                .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ValidatingSupportedDBVersion));
        TsInstanceConfig tempInstance = createTempInstance();
        try {
            copyDbConnectionRelatedValues(instance, tempInstance);
            tempInstance.skipSaveServerValues();
            tempInstance.requestValidateSupportedDBVersion();
            try {
                tempInstance.commit(new ArrayList<String>(), new CommitUserInteractions());
                TSUtils.stdoutPrintln();
            } catch (TsConfigUserException e) {
                Trace.traceAlways(e);
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Error));
                // Failure related to DB Version should always be
                // shown to user
                TSUtils.stdoutPrintln(e.getMessage());
                return false;
            } catch (TsConfigUserCancelException e) {
                Trace.trace(e);
                return false;
            }
            // Check if the Database Version is supported.
            if (!tempInstance.isSupportedDBVersion()) {
                TSUtils.stdoutPrintln();
                TSUtils.stdoutPrintln(TSUtils.getRecursiveLocalizedString(tempInstance.getSupportedDBVersionErrorMessage()));
                TSUtils.stdoutPrintln();
                printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
                throw new AbortException();
            }
            return true;
        } finally {
            tempInstance.deleteInstanceIfPossible();
        }
    }

    private static void changeDataGuardArchiveLogDirectory(TsInstanceConfig instance) {
        String archiveLogDirectory = promptStringParameter(
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterDataGuardArchiveLogDirectory),
                instance.getArchiveLogDirectory());
        instance.setArchiveLogDirectory(archiveLogDirectory);
    }

    private static void changeDataGuardLogNamePattern(TsInstanceConfig instance) {
        String existingDataGuardLogNamePattern = instance.getLogNamePattern();
        // This value may be empty if this is a new instance, or if you
        // have chosen a different Archive Mode than DataGuard previously.
        if ((existingDataGuardLogNamePattern == null) || (existingDataGuardLogNamePattern.length() == 0)) {
            existingDataGuardLogNamePattern = systemLogNamePattern;
        }
        String logNamePattern = promptStringParameter(
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterDataGuardLogNamePattern),
                existingDataGuardLogNamePattern);
        instance.setLogNamePattern(logNamePattern);
    }

    private static void changeDataGuardTransportId(TsInstanceConfig instance, boolean firstTime)
            throws AbortException {
        // concatenate all transport ids and names and present in prompt
        String[] concatenatedTransportIds = new String[transportIds.length];
        for (int i = 0; i < transportIds.length; i++) {
            concatenatedTransportIds[i] = transportIds[i] + " " + transportNames[i];
        }
        // existing transport Id
        String defaultTransportId = instance.getTransportId() + " " + instance.getTransportName();
        int choice = promptListChoiceAdvanced(
                TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterDataGuardTransportId),
                concatenatedTransportIds, TSUtils.getLocalizedString(
                        ResourceKey.TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoice),
                TSUtils.getLocalizedString(
                        ResourceKey.TsAdvancedConfigurationCL_SelectDataGuardTransportId),
                TSUtils.getLocalizedString(
                        ResourceKey.TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoiceError),
                getErrorPrompt(firstTime, false), defaultTransportId);
        // store the transport ID and name
        instance.setTransportId(transportIds[choice]);
        instance.setTransportName(transportNames[choice]);
    }

    private static void changePhysicalStandby(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        // sets the physical standby parameters to the instance
        boolean connectToPhysicalStanby = promptBooleanParameter(
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_UsePhysicalStandbyConnection),
                ((instance.getPhysicalStandbyDbInstallDir() != null) && (instance.getPhysicalStandbyDbInstallDir().length() > 0))
                );
        if (!connectToPhysicalStanby) {
            // Declining clears all four standby settings so that no partial standby connection is
            // left behind.
            instance.setPhysicalStandbyDbInstallDir(null);
            instance.setPhysicalStandbyOraTnsName(null);
            instance.setPhysicalStandbyDbUser(null);
            instance.setPhysicalStandbyDbPassword(null);
            return;
        }
        TsOracleConfig oracleConfig = null;
        // Returns only a valid config or throws, so the TNS step never receives null. The TNS step
        // needs this config to report install directory problems.
        oracleConfig = changePhysicalStandbyOraHome(instance, firstTime);
        changePhysicalStandbyTnsName(instance, firstTime, oracleConfig);
        changePhysicalStandbyDbUser(instance, firstTime);
        // Passing false selects the first-entry or new-password prompt; the retype prompt is used
        // only when retry is true. The password is stored as typed, including when it is empty.
        changePhysicalStandbyDbPassword(instance, firstTime, false);
    }

    private static TsOracleConfig changePhysicalStandbyOraHome(TsInstanceConfig instance, boolean firstTime)
            throws AbortException {
        boolean retry = false;
        String errorPrompt = getErrorPrompt(firstTime, false);
        String suggestedValue = instance.getPhysicalStandbyDbInstallDir();
        // With no standby home set, the primary database install directory is suggested instead.
        if ((suggestedValue == null) || (suggestedValue.length() < 1)) {
            suggestedValue = instance.getDbInstallDir();
        }
        do {
            String physicalStandbyOraHome = promptStringParameter(
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterPhysicalStandbyOracleHome),
                    suggestedValue);
            // verify that the Oracle install dir is valid
            TsOracleConfig oracleConfig = new TsOracleConfig(physicalStandbyOraHome);
            // Only a directory that passes isValid is stored. Otherwise the user either retries or
            // the configuration aborts.
            if (oracleConfig.isValid()) {
                // Install directory is OK, store value
                instance.setPhysicalStandbyDbInstallDir(physicalStandbyOraHome);
                return oracleConfig;
            }
            retry = reportError(
                    TSUtils.getLocalizedString(
                            ResourceKey.TsConfigurationToolCl_ChooseValidPhysicalStandbyOracleHome),
                    errorPrompt);
            if (!retry) {
                throw new AbortException();
            }
        } while (true);
    }

    private static void changePhysicalStandbyTnsName(TsInstanceConfig instance, boolean firstTime,
            TsOracleConfig oracleConfig) throws AbortException {
        boolean retry = false;
        String errorPrompt = getErrorPrompt(firstTime, false);
        String suggestedValue = instance.getPhysicalStandbyOraTnsName();
        if (oracleConfig == null) {
            throw new AssertionError("Ensure that OracleConfig is not null.");
        }
        do {
            String physicalStandbyTnsName = promptStringParameter(
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterPhysicalStandbyTNSName),
                    suggestedValue);
            // The install directory error is only displayed. It does not stop the TNS name from
            // being stored.
            if (oracleConfig.hasError()) { // something was wrong finding the
                // install dir
                TSUtils.stdoutPrint(oracleConfig.getError());
                TSUtils.stdoutPrintln();
            }
            // Non-empty tns name entered, store it
            if (!"".equals(physicalStandbyTnsName)) {
                instance.setPhysicalStandbyOraTnsName(physicalStandbyTnsName);
                return;
            }
            retry = reportError(null, errorPrompt);
            if (!retry) {
                throw new AbortException();
            }
        } while (true);
    }

    private static void changePhysicalStandbyDbUser(TsInstanceConfig instance, boolean firstTime)
            throws AbortException {
        boolean retry = false;
        String errorPrompt = getErrorPrompt(firstTime, false);
        String suggestedValue = instance.getPhysicalStandbyDbUser();
        // With no standby user set, the primary database user is suggested instead.
        if ((suggestedValue == null) || (suggestedValue.length() < 1)) {
            suggestedValue = instance.getDbUser();
        }
        String physicalStandbyDbUser = "";
        String prompt = "";
        if (firstTime) {
            prompt = TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterPhysicalStandbyUsername);
        } else {
            prompt = TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewPhysicalStandbyUsername);
        }
        do {
            String user = promptStringParameter(prompt, suggestedValue);
            physicalStandbyDbUser = user;
            // If username is empty, show error message
            if (!"".equals(physicalStandbyDbUser)) {
                instance.setPhysicalStandbyDbUser(physicalStandbyDbUser);
                break;
            }
            retry = reportError(TSUtils.getLocalizedString(
                    ResourceKey.TsInstanceConfigurationDialog_PhysicalStandbyUserCannotBeEmpty),
                    errorPrompt);
            if (!retry) {
                throw new AbortException();
            }
        } while (true);
    }

    private static void changePhysicalStandbyDbPassword(TsInstanceConfig instance, boolean firstTime,
            boolean retry) {
        if (retry) {
            // ask for password again
            String password = ConsoleMaskInput.promptPassword(stdinReader,
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReTypePhysicalStandbyPassword));
            instance.setPhysicalStandbyDbPassword(password);
            return;
        } else {
            String password;
            if (firstTime) {
                password = ConsoleMaskInput.promptPassword(stdinReader, TSUtils.getLocalizedString(
                        ResourceKey.TsConfigurationToolCl_EnterPhysicalStandbyPassword));
            } else {
                password = ConsoleMaskInput.promptPassword(stdinReader, TSUtils.getLocalizedString(
                        ResourceKey.TsConfigurationToolCl_EnterNewPhysicalStandbyPassword));
            }
            instance.setPhysicalStandbyDbPassword(password);
            return;
        }
    }

    /**
     * Validates the ASM parameters of the instance.
     *
     * @return true is validation is successful, false if the user chose to retry
     */
    private static boolean validateASMParameters(TsInstanceConfig instance, boolean firstTime)
            throws AbortException {
        // Returns false only when the user asked to retry; declining a retry throws AbortException
        // instead.
        boolean result = validate(instance, true, false, false);
        if (!result) {
            boolean retry = reportError(null, getErrorPrompt(firstTime, false));
            if (retry) {
                return false;
            }
            throw new AbortException();
        }
        return result;
    }

    /**
     * Validates the DataGuard parameters of the instance.
     *
     * @return true is validation is successful, false if the user chose to retry
     */
    private static boolean validateDataGuardParameters(TsInstanceConfig instance, boolean firstTime)
            throws AbortException {
        // Returns false only when the user asked to retry; declining a retry throws AbortException
        // instead.
        boolean result = validate(instance, false, false, true);
        if (!result) {
            boolean retry = reportError(null, getErrorPrompt(firstTime, false));
            if (retry) {
                return false;
            }
            throw new AbortException();
        }
        return result;
    }
}
