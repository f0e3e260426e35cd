package com.galtetix.ts.commandlinetools.config;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetAsmInfo;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsOracleConfig;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Command-line configuration tool.
 */

public class TsConfigurationToolCl {

    /**
     * An exception used to signal that the user wanted to back out of an
     * operation.
     */
    public static class AbortException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Read once when the class loads. On Windows this is ';' and on Unix it is ':'.
     */
    private static final String PATH_SEPARATOR = System.getProperty("path.separator"); //$NON-NLS-1$

    /**
     * Whether ASM information is required or optional for the database.
     */
    private static MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS asmRequirement;

    /**
     * Is the ASM Oracle path needed?
     */
    private static boolean isAsmORCLPathNeeded;

    /**
     * Is the source database an Exadata?
     */
    private static boolean isExaDataSource;

    // ***************************************************************************
    // Functions for handling the JMS provider path menu.
    // ***************************************************************************

    /**
     * This function displays the list of third-party libraries (JMS Provider).
     */
    @SuppressWarnings("rawtypes")
    private static void printJMSProviderPathList(List jmsProviderPathList, String title) {
        clearScreen();
        printTitle(title);

        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJMSProviders));
        TSUtils.stdoutPrint("\n\n"); //$NON-NLS-1$

        // Entries are shown numbered from 1, the same numbers deleteJMSProviderPath expects.
        // pauseIfPageFull receives the 0-based index.
        for (int i = 0; i < jmsProviderPathList.size(); i++) {
            String jmsProviderPathEntry = (String) jmsProviderPathList.get(i);
            TSUtils.stdoutPrint(i + 1);
            TSUtils.stdoutPrint(". "); //$NON-NLS-1$
            TSUtils.stdoutPrintln(jmsProviderPathEntry);
            pauseIfPageFull(i);
        }
        TSUtils.stdoutPrint("\n\n"); //$NON-NLS-1$
    }

    /**
     * This function adds a user-specified path to the third-party library list.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void addJMSProviderPath(List jmsProviderPathList) {
        while (true) {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewJMSProviderPath));
            String input = readLine();

            // if user just wanted to leave.
            if (input.equals("")) { //$NON-NLS-1$
                return;
            }

            // An entry may not contain the platform path separator (':' on Unix, ';' on Windows).
            // Each list entry must be a single path.
            if (input.indexOf(PATH_SEPARATOR) != -1) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_IllegalCharacter) + PATH_SEPARATOR);
                continue;
            }

            File newProvider = new File(input);
            // File.exists accepts both files and directories. A relative path is resolved against
            // the working directory.
            if (!newProvider.exists()) {
                TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSProviderPathDoesNotExist));
                TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                continue;
            }

            // Duplicates are matched by exact string, so "/opt/lib" and "/opt/lib/" are both
            // accepted. Adding one path ends the prompt.
            if (!jmsProviderPathList.contains(input)) {
                jmsProviderPathList.add(input);
                return;
            }

            TSUtils.stdoutPrintln(""); //$NON-NLS-1$
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_DuplicateNewJMSProviderPath));
            TSUtils.stdoutPrintln(""); //$NON-NLS-1$
        }
    }

    /**
     * This function deletes a user-specified path from the third-party library
     * list.
     */
    @SuppressWarnings("rawtypes")
    private static void deleteJMSProviderPath(List jmsProviderPathList, String title) {
        printClasspathList(jmsProviderPathList, title, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJMSProviders));

        while (true) {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSProviderNumber));
            String input = readLine();

            // If the user just wants to leave.
            if (input.equals("")) { //$NON-NLS-1$
                return;
            }

            int item;

            try {
                // Integer.parseInt rejects surrounding spaces and decimals, so " 2" or "2.0" is
                // reported as not numeric.
                item = Integer.parseInt(input);
            } catch (NumberFormatException e) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EntryNotNumeric) + input);
                continue;
            }

            // Valid numbers run from 1 to size. On an empty list every number is out of range, so
            // only an empty line leaves the prompt.
            if (item < 1 || item > jmsProviderPathList.size()) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EntryOutOfRange) + item);
                continue;
            }

            // This converts to a 0-based index; for example, entry 3 removes index 2. Later
            // entries shift down by one, so numbers shown earlier no longer match.
            jmsProviderPathList.remove(item - 1);
            return;
        }
    }

    // ***************************************************************************
    // Functions for handling the engine connection menu.
    // ***************************************************************************

    /**
     * This function displays a menu which allows the user to change the engine
     * connection.
     */
    private static void changeEngineConnection(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        while (true) {
            clearScreen();
            buildTitle(instance, firstTime, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationConnectionTitle));

            // Work on a copy so that hiding entries and relabelling entry 8 never change the
            // shared menu template. Each pass of the loop starts again from the full set of
            // entries.
            String[] menu = engineConnectionMenu.clone();

            // Make sure edit menu option is displayed correctly.
            if (!firstTime) {
                menu[8] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEditMenu);
            } else {
                menu[8] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedEngineCommunicationConnection);
            }

            // Disable irrelevant items from the menu.
            if (instance.getEngineCommunicationConnection() == null) {
                menu[0] = null;
                menu[2] = null;
                menu[3] = null;
                menu[4] = null;
                menu[5] = null;
            } else {
                menu[1] = null;
            }

            printMenu(menu);

            int functionNumber = readUserSelection(menu);
            switch (functionNumber) {
                case 0:
                    listEngineCommunicationConnection(instance, firstTime);
                    break;
                case 1:
                    addEngineCommunicationConnection(instance);
                    break;
                case 2:
                    editEngineCommunicationConnectionJMS(instance, firstTime);
                    break;
                case 3:
                    editEngineCommunicationConnectionJndi(instance, firstTime);
                    break;
                case 4:
                    deleteEngineCommunicationConnection(instance);
                    break;
                case 5: {
                    testEngineCommunicationConnection(instance, firstTime, true);
                    break;
                }

                case 6:
                    changeJMSProviderPath(instance, firstTime);
                    break;
                case 8:
                    // Leaving this menu needs a connection that passes a test run with
                    // reportSuccess false. If the test fails and the user retries, the menu is
                    // shown again. If the user aborts, AbortException propagates to the caller.
                    if (instance.getEngineCommunicationConnection() == null) {
                        boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoEngineCommunicationConnetionSpecified), getErrorPrompt(firstTime, false));
                        if (retry) {
                            break;
                        } else {
                            throw new AbortException();
                        }
                    } else if (testEngineCommunicationConnection(instance, firstTime, false)) {
                        return;
                    } else {
                        break;
                    }

                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        }
    }

    /**
     * This function displays information about the current engine connection.
     */
    private static void listEngineCommunicationConnection(TsInstanceConfig instance, boolean newInstance) {
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationConnectionTitle));

        TsJmsConnection engineCommunicationConnection = instance.getEngineCommunicationConnection();
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationDetail));
        // The connection is not null-checked here. This handler is only reached from menu entry 0,
        // which is hidden when no connection exists.
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationDetail_RemoteFactoryName, new Object[] { engineCommunicationConnection.getRemoteFactoryName() }));
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationDetail_JNDIInitialContext, new Object[] { engineCommunicationConnection.getInitialContext() }));
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationDetail_JNDIURL, new Object[] { engineCommunicationConnection.getUrl() }));

        TSUtils.stdoutPrint("\n\n"); //$NON-NLS-1$
        printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterForEngineCommunicationConnectionMenu));
    }

    /**
     * This function adds an engine communication connection.
     */
    private static void addEngineCommunicationConnection(TsInstanceConfig instance) {
        // The connection id becomes the name and the localized queue option label fills its slot.
        // Every other field starts as an empty string with an empty list, and the prompts below
        // fill them in.
        TsJmsConnection newConnection = new TsJmsConnection(instance.getCurrentMQConnID(), "", TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_QueueOption), "", "", "", "", "", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
                new ArrayList<>());

        TSUtils.stdoutPrintln(""); //$NON-NLS-1$
        configureConnectionRemoteFactoryName(newConnection);
        // On OS/400 the username, password, principal and credentials prompts are skipped, so
        // those fields stay empty strings.
        if (!TSUtils.isOS400()) {
            configureConnectionUsername(newConnection);
            configureConnectionPassword(newConnection);
        }
        configureConnectionInitialContext(newConnection);
        configureConnectionUrl(newConnection);
        if (!TSUtils.isOS400()) {
            configureConnectionPrincipal(newConnection);
            configureConnectionCredentials(newConnection);
        }
        instance.setEngineCommunicationConnection(newConnection);
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CreatingJMSConnectionPleaseWait));
        // The connection name is substituted for the {0} placeholder in the localized message.
        TSUtils.stdoutPrintln(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionCreated), newConnection.getName()));
        TSUtils.stdoutPrintln();
        printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterForEngineCommunicationConnectionMenu));
    }

    /**
     * This function edits an engine communication connection (JMS).
     */
    private static void editEngineCommunicationConnectionJMS(TsInstanceConfig instance, boolean newInstance) {
        while (true) {
            TsJmsConnection connection = instance.getEngineCommunicationConnection();

            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationConnectionColonTitle, new Object[] { connection.getRemoteFactoryName() }));

            printMenu(engineCommunicationConnectionJmsMenu);

            // The choice is read against a different menu array from the one printed above. The
            // case numbers must match the positions in that array.
            int functionNumber = readUserSelection(jmsConnectionJmsMenu);
            switch (functionNumber) {
                case 0:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionRemoteFactoryName(connection);
                    break;
                case 1:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionUsername(connection);
                    break;
                case 2:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionPassword(connection);
                    break;
                case 3:
                    // Return back out to the menu.
                    return;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        }
    }

    /**
     * This function edits an engine communication connection (JNDI).
     */
    private static void editEngineCommunicationConnectionJndi(TsInstanceConfig instance, boolean newInstance) {
        while (true) {
            TsJmsConnection connection = instance.getEngineCommunicationConnection();

            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EngineCommunicationConnectionColonTitle, new Object[] { connection.getRemoteFactoryName() }));

            printMenu(engineCommunicationConnectionJndiMenu);

            // Case 4 is not handled and falls through to the invalid-input message. Case 5
            // returns.
            int functionNumber = readUserSelection(engineCommunicationConnectionJndiMenu);
            switch (functionNumber) {
                case 0:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionInitialContext(connection);
                    break;
                case 1:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionUrl(connection);
                    break;
                case 2:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionPrincipal(connection);
                    break;
                case 3:
                    TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                    configureConnectionCredentials(connection);
                    break;

                case 5:
                    // Return back out to the menu.
                    return;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        }
    }

    /**
     * This function deletes an engine communication connection.
     */
    private static void deleteEngineCommunicationConnection(TsInstanceConfig instance) {
        // Removing the connection brings back the add entry and hides the others the next time the
        // menu is drawn.
        instance.setEngineCommunicationConnection(null);
    }

    /**
     * This function tests the engine communication connection.
     * 
     * @return true if the test succeeded, false if it failed and the user
     *         chose to retry
     * @throws AbortException if the test failed and the user chose to abort
     */
    private static boolean testEngineCommunicationConnection(TsInstanceConfig instance, boolean firstTime, boolean reportSuccess) throws AbortException {
        TSUtils.stdoutPrintln(""); //$NON-NLS-1$

        // Callers must ensure a connection exists. Case 8 checks for null first, and case 5 is
        // hidden when there is none.
        boolean success = instance.getEngineCommunicationConnection().testConnection(instance);
        if (success) {
            if (reportSuccess) {
                TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionTestSuccess));
                printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToContinue));
            }
            return true;
        }

        TSUtils.stdoutPrintln(""); //$NON-NLS-1$

        // Display errors.
        String errorPrompt = getErrorPrompt(firstTime, false);
        String conectionErrorMessages = instance.getEngineCommunicationConnection().getConnectionErrorMessages();
        boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionTestFailed, new Object[] { conectionErrorMessages }), errorPrompt);

        // The caller treats false as "stay in the menu". An abort never returns normally.
        if (retry) {
            return false;
        } else {
            throw new AbortException();
        }
    }

    // ***************************************************************************
    // Functions for handling the configuration mode menu.
    // ***************************************************************************

    /**
     * This function displays a menu which allows the user to set the
     * configuration mode.
     */
    private static void setConfigurationMode(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        while (true) {
            clearScreen();

            String[] menu = configurationModeMenu.clone();

            String title;

            if (firstTime) {
                title = TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_NewConfigurationMode);
                // Entries 4 and 5 exist only when editing, so case 5 (leave without changing mode)
                // can only be chosen for an existing instance.
                menu[4] = null;
                menu[5] = null;
            } else {
                title = TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EditConfigurationMode);
            }

            title = MessageFormat.format(title, new Object[] { instance.getName() });
            printTitle(title);

            // Default for the menu: local (and any unrecognised mode) is 0, remote is 1, manual
            // shipping is 2 and Data Guard is 3. A new instance keeps 0, so an empty selection
            // picks local log reading.
            int currentValue = 0;

            if (firstTime) {
                printMenu(menu);
            } else {
                InstanceInfo.ConfigurationMode cm = instance.getConfigurationMode();

                if (cm.equals(InstanceInfo.ConfigurationMode.REMOTE_LOG_READING)) {
                    currentValue = 1;
                } else if (cm.equals(InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING)) {
                    currentValue = 3;
                } else if (cm.equals(InstanceInfo.ConfigurationMode.MANUAL_LOG_SHIPPING)) {
                    currentValue = 2;
                } else {
                    currentValue = 0;
                }

                // printMenu takes a 1-based position. For example, an instance in Data Guard mode
                // has currentValue 3, and entry 4 is marked as the current one.
                printMenu(menu, currentValue + 1);
            }

            int functionNumber = readUserSelection(menu);

            // No selection keeps the current mode.
            if (functionNumber == -1) {
                functionNumber = currentValue;
            }

            TSUtils.stdoutPrintln();
            switch (functionNumber) {
                case 0:
                    localLogReadingMode(instance, firstTime);
                    return;
                case 1:
                    remoteLogReadingMode(instance, firstTime);
                    return;
                case 2:
                    manualLogShippingMode(instance);
                    return;
                case 3:
                    dataGuardLogShippingMode(instance, firstTime);
                    return;
                case 5:
                    return;
                default:
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInput));
                    printPause(ConfigConstants.TO_CONTINUE);
                    break;
            }
        }
    }

    /**
     * This function configures the instance for local log reading.
     */
    private static void localLogReadingMode(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        instance.setConfigurationMode(InstanceInfo.ConfigurationMode.LOCAL);

        // The archive-only setting is written to the database only when editing, not during
        // first-time setup.
        if (!firstTime) {
            setArchiveOnlyModeToDb(instance);
        }

        // Checks Oracle version, ensure it's a supported version.
        if (!validateDBSupportedVersion(instance, firstTime)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }

        if (!retrieveASMInfo(instance)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }

        changeASM(instance, firstTime, false);
    }

    /**
     * This function configures the instance for remote log reading.
     */
    private static void remoteLogReadingMode(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        instance.setConfigurationMode(InstanceInfo.ConfigurationMode.REMOTE_LOG_READING);

        if (!firstTime) {
            setArchiveOnlyModeToDb(instance);
        }

        // Checks Oracle version, ensure it's a supported version.
        if (!validateDBSupportedVersion(instance, firstTime)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }

        if (!retrieveASMInfo(instance)) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
            throw new AbortException();
        }

        changeASM(instance, firstTime, true);
        changeMountPointOverrides(instance, firstTime);
    }

    /**
     * This function collects the ASM settings when they are required or when
     * the user chooses to provide optional ones; otherwise it clears them.
     */
    private static void changeASM(TsInstanceConfig instance, boolean firstTime, boolean remote) throws AbortException {
        boolean collectASM = false;

        // An Exadata source that requires ASM cannot use remote log reading.
        if (asmRequirement.equals(MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS.ASM_INFO_REQUIRED) && instance.getConfigurationMode().equals(InstanceInfo.ConfigurationMode.REMOTE_LOG_READING) && isExaDataSource) {
            reportWarning(TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_ExadataRemoteConfigurationNoMultiplexError));
            throw new AbortException();
        }

        if (asmRequirement.equals(MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS.ASM_INFO_REQUIRED)) {
            collectASM = true;
        } else if (asmRequirement.equals(MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS.ASM_INFO_OPTIONAL)) {
            collectASM = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_OptionalASMPrompt), true);
        }

        // ASM settings are collected when ASM is required, or when it is optional and the user
        // answers yes (default yes). In every other case they are cleared.
        if (collectASM) {
            TsOracleConfig asmOracleConfig = changeAsmHome(instance);
            // The ASM SID is asked for only when the tnsnames location step returns true.
            if (changeAsmTnsNameFileLocation(instance, firstTime, asmOracleConfig)) {
                changeAsmSID(instance, firstTime, asmOracleConfig);
            }
            changeAsmUser(instance);
            changeAsmPassword(instance);
            if (isAsmORCLPathNeeded) {
                changeAsmORCLPath(instance);
            }

            // Ask again until the ASM settings are valid.
            if (!validateASMParameters(instance, firstTime)) {
                changeASM(instance, firstTime, remote);
            }
        } else {
            // Clearing stops ASM values from an earlier configuration staying on an instance that
            // no longer uses ASM.
            instance.setAsmHome(""); //$NON-NLS-1$
            instance.setAsmUser(""); //$NON-NLS-1$
            instance.setAsmPassword(""); //$NON-NLS-1$
            instance.setAsmSID(""); //$NON-NLS-1$
            instance.setAsmORCLPath(""); //$NON-NLS-1$
        }
    }

    // ***************************************************************************
    // Functions for handling the mount point overrides menu.
    // ***************************************************************************

    private static void changeMountPointOverrides(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        while (true) {
            clearScreen();
            buildTitle(instance, firstTime, TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_MountPointOverridesTitle));

            // Make sure edit menu option is displayed correctly.
            if (!firstTime) {
                thirdPartyLibraryMenu[7] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEditMenu);
            } else {
                thirdPartyLibraryMenu[7] = TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_CompletedMountPointOverrides);
            }

            // Case 4 has no handler, so it goes to the invalid-input message like any other
            // unlisted number.
            printMenu(mountPointOverridesMenu);

            int functionNumber = readUserSelection(mountPointOverridesMenu);
            switch (functionNumber) {
                case 0:
                    listMountPointOverrides(instance, firstTime);
                    clearScreen();
                    break;
                case 1:
                    addMountPointOverride(instance);
                    clearScreen();
                    break;
                case 2:
                    testMountPointOverrides(instance, firstTime);
                    clearScreen();
                    break;
                case 3:
                    deleteMountPointOverride(instance, firstTime);
                    clearScreen();
                    break;
                case 5:
                    // Leaving needs the overrides to pass validation. Otherwise the menu is shown
                    // again.
                    if (validateMountPointOverrides(instance, firstTime)) {
                        return;
                    }
                    break;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        }
    }

    private static void listMountPointOverrides(TsInstanceConfig instance, boolean firstTime) {
        clearScreen();
        buildTitle(instance, firstTime, TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_MountPointOverridesTitle));

        String[] mountPoints = instance.getMountPoints();
        String[] mountPointOverrides = instance.getMountPointOverrides();

        // If either array is null or empty, nothing is listed, even when the other array has
        // entries.
        if (mountPoints == null || mountPoints.length == 0 || mountPointOverrides == null || mountPointOverrides.length == 0) {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_NoMountPointOverridesInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList));
            return;
        }

        // The loop below indexes mountPointOverrides up to mountPoints.length. The overrides array
        // therefore must be at least as long as the mount point array by the time rows are
        // printed.
        resizeMountPointOverrides(mountPoints, mountPointOverrides);

        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_ListOfMountPointOverrides));
        printTableHeader(listMountPointOverridesColumns, true);

        for (int i = 0; i < mountPoints.length; i++) {
            TSUtils.stdoutPrint((i + 1) + ". "); //$NON-NLS-1$
            // Each row pairs a mount point with the override at the same position, numbered from
            // 1.
            printTableRow(listMountPointOverridesColumns, new String[] { mountPoints[i], mountPointOverrides[i] });
        }
        TSUtils.stdoutPrint("\n\n"); //$NON-NLS-1$

        printPause(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList));
    }

}
