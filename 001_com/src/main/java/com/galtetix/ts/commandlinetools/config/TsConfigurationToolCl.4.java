package com.galtetix.ts.commandlinetools.config;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.ConsoleMaskInput;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

public class TsConfigurationToolCl
{

    /**
     * Thrown by an editor when the user declines to retry. editInstance then rolls back the
     * pending changes and leaves the menu.
     */
    public static class AbortException extends Exception
    {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Tells the caller to repeat the step. The database edit loops on it, and the save returns to
     * the edit menu.
     */
    public static class RetryException extends Exception
    {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Raw bytes written to standard output to clear the console. They must be set before any
     * screen is drawn.
     */
    private static byte[] clsBytes = null;
    private static BufferedReader stdinReader;

    private static boolean instanceClasspathApplicable;
    private static boolean engineCommunicationConnectionApplicable;
    private static boolean maxMemoryApplicable;
    private static boolean customerDatabaseApplicable;
    private static boolean recoveryApplicable;
    private static boolean dsAuthenticationApplicable;
    private static boolean refreshLoaderPathApplicable;
    private static boolean archiveDirectoryApplicable;
    private static boolean esParamsApplicable;
    private static boolean sql92ParamsApplicable;
    private static boolean consolidateApplicable;

    private static boolean remoteReaderApplicable;
    private static boolean modeConfigurationApplicable;

    private static boolean stagingstoreApplicable;

    private static void clearScreen()
    {
        try
        {
            System.out.write(clsBytes);
        }
        catch (IOException e)
        {
            // Only traced, so a failed write just leaves the previous screen content visible.
            Trace.trace(e);
        }
    }

    private static void displayWelcome()
    {
        clearScreen();
        String intro = null;

        intro = ConfigConstants.WELCOME_INTRO_TransformationServerProduct;
        TSUtils.stdoutPrintln(intro);
    }

    private static void displayReaderWelcome()
    {
        clearScreen();
        String intro = null;

        intro = ConfigConstants.WELCOME_INTRO_TransformationServerProduct_Remote_Reader;
        TSUtils.stdoutPrintln(intro);
    }

    private static void buildTitle(TsInstanceConfig instance, boolean newInstance, String title)
    {
        if (newInstance)
        {
            printTitle(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstanceTitle), new Object[]
            { instance.getName(), title }));
        }
        else
        {
            printTitle(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_EditingInstanceTitle), new Object[]
            { instance.getName(), title }));
        }
    }

    private static void printTitle(String title)
    {
        TSUtils.stdoutPrintln(title);
        // The underline length comes from calculateStringLength, not String.length, so it matches
        // whatever that method measures.
        int titleLength = calculateStringLength(title);
        String underline = buildString("-", titleLength);
        TSUtils.stdoutPrintln(underline);
        TSUtils.stdoutPrintln();
    }

    /**
     * Repeats s repeatCount times, so ("-", 3) gives "---". A count of zero or less gives "".
     */
    private static String buildString(String s, int repeatCount)
    {
        String result = "";

        for (int i = 0; i < repeatCount; i++)
        {
            result = result + s;
        }

        return result;
    }

    private static void printPause(String message)
    {
        ConsoleMaskInput.promptInput(stdinReader, message);
    }

    /**
     * Entries that do not apply are nulled rather than removed, so the remaining entries keep
     * their indexes. The switch cases in topMenu and editInstance rely on those fixed positions.
     * Some slots are nulled by more than one condition, for example instanceMenu[12] and
     * listInstancesColumns[2]. Nulling twice is harmless, so the order of the checks does not
     * matter.
     */
    private static void initMenus()
    {

        // Indexes here must match the case numbers in topMenu.
        if (!remoteReaderApplicable)
        {
            topMenu[5] = null;
        }

        // Indexes here must match the case numbers in editInstance.
        if (!refreshLoaderPathApplicable)
            instanceMenu[5] = null;
        if (!archiveDirectoryApplicable)
            instanceMenu[6] = null;
        if (!maxMemoryApplicable)
            instanceMenu[3] = null;
        if (!stagingstoreApplicable)
            instanceMenu[2] = null;
        if (!instanceClasspathApplicable)
            instanceMenu[7] = null;
        if (!dsAuthenticationApplicable)
            instanceMenu[8] = null;
        if (!esParamsApplicable)
        {
            instanceMenu[10] = null;
            instanceMenu[11] = null;
            instanceMenu[12] = null;
            instanceMenu[9] = null;
        }
        if (!customerDatabaseApplicable)
        {
            instanceMenu[4] = null;
            listInstancesColumns[2].hide();
            listInstancesColumns[3].hide();
        }
        if (sql92ParamsApplicable)
        {
            listInstancesColumns[2].hide();
        }
        if (!consolidateApplicable)
        {
            topMenu[4] = null;
        }
        // On IBM i these entries are hidden whatever the capability flags say.
        if (TSUtils.isOS400())
        {
            instanceMenu[12] = null;
            thirdPartyLibraryMenu[3] = null;
            jmsConnectionJmsMenu[4] = null;
            jmsConnectionJmsMenu[5] = null;
            jmsConnectionJndiMenu[2] = null;
            jmsConnectionJndiMenu[3] = null;
        }
        if (!engineCommunicationConnectionApplicable)
        {
            instanceMenu[13] = null;
        }
        if (!modeConfigurationApplicable)
        {
            instanceMenu[14] = null;
        }
    }

    private static void topMenu()
    {
        while (true)
        {
            clearScreen();
            printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_MainMenuTitle));
            printMenu(topMenu);

            int functionNumber = readUserSelection(topMenu);
            switch (functionNumber)
            {
                case 0:
                	listInstances();
                	continue;
                case 1:
                	addInstance(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AddingNewInstance));
                	continue;
                case 2:
                	editInstance();
                    continue;
                case 3:
                	deleteInstance();
                	continue;
                case 4:
                	consolidateInstance();
                	continue;
                case 5:
                	configureRemoteReaders();
                	continue;
                // exitApplication ends the JVM through System.exit. The throw keeps this case from
                // falling through to the invalid input branch if that ever changed.
                case 7:
                	exitApplication();
                    throw new AssertionError("exitApplication() method should never return");
                default:
                	TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInput));
                    printPause(ConfigConstants.TO_CONTINUE);
            }
        }
    }

	private static void configureRemoteReaders()
    {

    }

    private static void consolidateInstance()
    {
        while (true)
        {
            clearScreen();
            printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConsolidateInstancesTitle));
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(
                    ResourceKey.TsConfigurationToolCl_EnterExistingInstallationDirectory, new Object[]
                    { TransformationServerProduct.getProductName() }));
            String input = readLine();
            // An empty line ends consolidation and returns to the main menu.
            if (input.equals(""))
                break;
            File dir = new File(input);
            TsInstanceConfig instance;
            try
            {
                // A null result means the directory is not a valid installation. An IOException is
                // reported, and the user goes back to the menu rather than being asked again.
                instance = TsInstallConfig.consolidate(dir);
            }
            catch (IOException e)
            {
                TSUtils.stdoutPrint(MessageFormat.format(
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ErrorConsolidating), new Object[]
                        { e.getMessage() }));
                printPause(ConfigConstants.TO_CONTINUE);
                break;
            }
            catch (TsConfigServicesException e)
            {
                // Service exceptions are treated as impossible here.
                throw new AssertionError(e);
            }

            if (instance == null)
            {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(
                        ResourceKey.TsConfigurationToolCl_InvalidTSDirectory, new Object[]
                        { TransformationServerProduct.getProductName() }));
                printPause(ConfigConstants.TO_CONTINUE);
                break;
            }

            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(
                    ResourceKey.TsConfigurationToolCl_ConsolidateAnotherInstance));
            if (!isYesAnswer())
                break;
        }
    }

    private static void exitApplication()
    {
        TSUtils.stdoutPrintln();
        TSUtils.stdoutPrintln(ConfigConstants.EXITING);
        System.exit(0);
    }

    private static void deleteInstance()
    {
        TsInstanceConfig instance = selectInstance(TSUtils
                .getLocalizedString(ResourceKey.TsConfigurationToolCl_DeletingAnInstance), TSUtils
                .getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNumberOfInstanceToDelete), TSUtils
                .getLocalizedString(ResourceKey.TsConfigurationToolCl_NoInstancesAvailableToDelete));
        // Null means nothing was selected or there were no instances, so nothing is deleted.
        if (instance == null)
            return;
        String instanceName = instance.getName();
        // A running instance gets a differently worded confirmation. Deletion goes ahead only
        // after a yes.
        if (instance.isActive())
        {
            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_SureToDeleteRunningInstance),
                    new Object[]
                    { instanceName }));
        }
        else
        {
            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_SureToDeleteInstance), new Object[]
                    { instanceName }));
        }
        if (!isYesAnswer())
            return;
        try
        {
            instance.deleteInstance();
            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_InstanceDeleted), new Object[]
            { instanceName }));
            printPause(ConfigConstants.TO_MAIN_MENU);
        }
        catch (TsConfigUserException e)
        {
            Trace.traceAlways(e);
            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_CannotDeleteInstance), new Object[]
            { instanceName, e.getMessage() }));
            printPause(ConfigConstants.TO_MAIN_MENU);
        }
        catch (TsConfigServerException e)
        {
            Trace.traceAlways(e);
            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_CannotDeleteInstance), new Object[]
            { instanceName, TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()) }));
            printPause(ConfigConstants.TO_MAIN_MENU);
        }
        catch (EnvironmentUserException e)
        {
            Trace.traceAlways(e);
            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_CannotDeleteInstance), new Object[]
            { instanceName, TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()) }));
            printPause(ConfigConstants.TO_MAIN_MENU);
        }
    }

    private static void editInstance()
    {
        TsInstanceConfig instance = selectInstance(TSUtils
                .getLocalizedString(ResourceKey.TsConfigurationToolCl_EditInstance), TSUtils
                .getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNumberOfInstanceToEdit), TSUtils
                .getLocalizedString(ResourceKey.TsConfigurationToolCl_NoInstancesAvailableToEdit));
        if (instance == null)
            return;
        editInstance(instance);
    }

    private static void editInstance(TsInstanceConfig instance)
    {
        if (instance.isBroken())
        {
            String name = instance.getName();
            String error = TSUtils.getLocalizableExceptionMessage(instance.getError()).getLocalizedString();
            String eol = System.getProperty("line.separator");
            // Strips every trailing platform line separator, so "err\n\n" becomes "err". This
            // keeps the formatted prompt from showing blank lines.
            while (error.endsWith(eol))
            {
                error = error.substring(0, error.length() - eol.length()); // Get rid of trailing end-of-line
            }

            clearScreen();
            printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EditingInstance)
                    + instance.getName());

            // Recovery is offered only when it is supported and the database parameters are known.
            // Otherwise the error is shown as non-recoverable. In both cases the edit menu is
            // never shown for a broken instance.
            if (recoveryApplicable && instance.isCustomerDatabaseParamsKnown())
            {
                TSUtils.stdoutPrint(MessageFormat.format(ConfigConstants.PROMPT_RUN_RECOVERY_CL, new Object[]
                { name, error }));
                if (isYesAnswer())
                {
                    recoverInstance(instance);
                }
            }
            else
            {
                TSUtils.stdoutPrintln(MessageFormat.format(ConfigConstants.NON_RECOVERABLE_ERROR, new Object[]
                { name, error }));
                printPause(ConfigConstants.TO_MAIN_MENU);
            }
            return;
        }

        boolean changeMade = false;
        // changeMade is set whenever an editor returns normally, even if the value entered equals
        // the old one. Save therefore reports "no change" only when no editor finished.
        INSTANCE: while (true)
        {
            clearScreen();
            printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EditingInstance)
                    + instance.getName());
            printMenu(instanceMenu);
            int functionNumber = readUserSelection(instanceMenu);
            TSUtils.stdoutPrintln();
            try
            {
                switch (functionNumber)
                {
                    case 0:
                        renameInstance(instance, false);
                        changeMade = true;
                        break;
                    case 1:
                        changePorts(instance, false);
                        changeMade = true;
                        break;
                    case 2:
                        changeDiskQuota(instance, false, false);
                        changeMade = true;
                        break;
                    case 3:
                    	changeMaxMemory(instance, false, false);
                        changeMade = true;
                        break;
                    case 4:
                        // Repeats the database step for as long as it signals RetryException. An
                        // AbortException still reaches the outer handler and rolls back.
                        ASK_USER: while (true)
                        {
                            try
                            {
                                changeCustomerDatabase(instance, false, false);
                                changeMade = true;
                                break ASK_USER;
                            }
                            catch (RetryException e)
                            {
                                // User wants to retry
                            }
                        }
                        break;
                    case 5:
                        changeRefreshLoaderPath(instance, false);
                        changeMade = true;
                        break;
                    case 6:
                        changeArchiveDirectory(instance, false);
                        changeMade = true;
                        break;
                    case 7:
                        changeInstanceClasspath(instance, false);
                        changeMade = true;
                        break;
                    case 8:
                        changeDsPassword(instance, false);
                        changeMade = true;
                        break;
                    case 9:
                    	configureThirdPartyLibrary(instance, false);
                    	changeMade = true;
                    	break;
                    case 10:
                        configureJmsConnections(instance, false);
                        changeMade = true;
                        break;
                    case 11:
                        configureJmsDestinations(instance, false);
                        changeMade = true;
                        break;
                    case 12:
                        configureJdbcConnections(instance, false);
                        changeMade = true;
                        break;
                    case 13:
                        changeEngineCommunicationConnection(instance, false);
                        changeMade = true;
                        break;
                    case 14:
                        setConfigurationMode(instance, false);
                        changeMade = true;
                        break;
                    // The save branch. makePermanentOnCommit is called before applyChanges. A
                    // RetryException only breaks out of the switch, so the user stays in the edit
                    // menu with the changes still pending.
                    case 16:
                        if (changeMade)
                        {
                            instance.makePermanentOnCommit();
                            TSUtils.stdoutPrint(TSUtils
                                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_SavingChangesPleaseWait));
                            try
                            {
                                applyChanges(instance, false);
                            }
                            catch (RetryException e)
                            {
                                Trace.traceAlways(e);
                                printPause(ConfigConstants.TO_CONTINUE);
                                TSUtils.stdoutPrintln();
                                break;
                            }
                            TSUtils.stdoutPrint(TSUtils
                                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_ChangedSaved));

                        }
                        else
                        {
                            TSUtils.stdoutPrint(TSUtils
                                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_NoChangeDetected));
                        }
                        printPause(ConfigConstants.TO_MAIN_MENU);
                        break INSTANCE;
                    // When values changed, answering no leaves the user in the menu. Answering yes
                    // rolls back and exits even if the rollback fails. With nothing changed, the
                    // menu closes at once.
                    case 17:
                        if (instance.isValuesChanged())
                        {
                            TSUtils.stdoutPrint(MessageFormat.format(TSUtils
                                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_NewChangesToInstance),
                                    new Object[]
                                    { instance.getName() }));
                            if (isYesAnswer())
                            {
                                try
                                {
                                    instance.rollback();
                                }
                                catch (EnvironmentUserException e)
                                {
                                    LocalizableString ls = new LocalizableString(
                                            ResourceKey.TsInstanceConfiguration_FailedToRollBackChanges);
                                    ls.setCause(TSUtils.getLocalizableExceptionMessage(e));
                                    Trace.traceAlways(e);
                                    TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(ls));
                                }
                                break INSTANCE;
                            }
                        }
                        else
                        {
                            break INSTANCE;
                        }
                        break;
                    default:
                        TSUtils.stdoutPrint(TSUtils
                                .getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInput));
                        printPause(ConfigConstants.TO_CONTINUE);
                }
            }
            catch (AbortException e)
            {
                // User wants to abort
                try
                {
                    instance.rollback();
                }
                catch (EnvironmentUserException e1)
                {
                    LocalizableString ls = new LocalizableString(
                            ResourceKey.TsInstanceConfiguration_FailedToRollBackChanges);
                    ls.setCause(TSUtils.getLocalizableExceptionMessage(e));
                    Trace.traceAlways(e);
                    TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(ls));
                }
                break INSTANCE;
            }
        }
    }

    private static void changeDsPassword(TsInstanceConfig instance, boolean firstTime)
            throws AbortException
    {
        String errorPrompt = getErrorPrompt(firstTime, false);
        if (firstTime)
        {
            TSUtils.stdoutPrintln();
        }
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(
                ResourceKey.TsConfigurationToolCl_TSAuthentication, new Object[]
                { TransformationServerProduct.getProductName(),
                        TransformationServerProduct.getProductNameWithDatabase() }));
        String password;
        String confirmPassword;
        while (true)
        {
            password = ConsoleMaskInput.promptPassword(stdinReader, TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterTSAuthenticationPassword,
                            new Object[]
                            { TransformationServerProduct.getProductName() }));
            // An empty password is rejected. After a mismatch both entries are asked for again.
            // The password is stored only once the two entries match, and declining a retry aborts
            // the edit.
            if (password.length() < 1)
            {
                boolean retry = reportError(
                        TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SpecifyAuthenticationPassword),
                        errorPrompt);
                if (retry)
                {
                    continue;
                }
                else
                {
                    throw new AbortException();
                }
            }
            confirmPassword = ConsoleMaskInput.promptPassword(stdinReader, TSUtils
                    .getLocalizedString(ResourceKey.TsConfigurationToolCl_ConfirmTSAuthenticationPassword,
                            new Object[]
                            { TransformationServerProduct.getProductName() }));
            if (password.equals(confirmPassword))
            {
                break;
            }
            else
            {
                boolean retry = reportError(
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_PasswordsDontMatch),
                        errorPrompt);
                if (retry)
                {
                    continue;
                }
                else
                {
                    throw new AbortException();
                }
            }
        }
        instance.setDsPassword(password);

    }

    /**
     * Reads a maximum memory value until it is accepted or the user gives up. Codes -2 and -3 from
     * setMaxMemory are only warnings, so the value is kept. Codes -1 and -4 ask whether to retry.
     * Any other code, or a value that does not parse, falls through to the invalid input report.
     */
    private static void changeMaxMemory(TsInstanceConfig instance, boolean firstTime, boolean isRecovering)
    		throws AbortException
    {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterMaxMemory);
        while (true)
        {
            String input;
            if (firstTime)
            {
                // First setup suggests the platform default memory size. Later edits suggest the
                // current setting.
                input = promptStringParameter(prompt, String.valueOf(TSUtils.getDefaultMemorySize()));
            }
            else
            {
            	input = promptStringParameter(prompt, instance.getMaxMemory());
            }

                try
                {
                    // Integer.parseInt does not trim, so " 512" is rejected, and anything above
                    // 2147483647 overflows into the invalid input path. The parsed number is
                    // turned back into text, so "0512" is stored as "512".
                    int inputMem = Integer.parseInt(input);
                    int returnValue = instance.setMaxMemory(inputMem + "");

                    if (returnValue == 0)
                    {
                        break;
                    }
                    else if (returnValue == -2
                    		|| returnValue == -3)
                    {
                        reportWarning(instance.getMaxMemoryErrorMessage(returnValue));
                        break;
                    }
                    else if (returnValue == -1
                    		|| returnValue == -4)
                    {
                        boolean retry = reportError(instance.getMaxMemoryErrorMessage(returnValue), errorPrompt);
                        if (retry)
                            continue;
                        else
                            throw new AbortException();
                    }
                }
                catch (Exception e)
                {
                    // Any failure falls through to the invalid input report below
                }
                boolean retry = reportError(ConfigConstants.INVALID_INPUT_MAX_MEMORY, errorPrompt);
                if (!retry)
                {
                    throw new AbortException();
                }
        }
    }

    private static void changeDiskQuota(TsInstanceConfig instance, boolean firstTime, boolean isRecovering)
            throws AbortException
    {
        int returnValue;
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);

        String promptForStagingStore = TSUtils.getLocalizedString(
                ResourceKey.TsConfigurationToolCl_EnterStagingStoreDiskQuotaInGB, new String[]
                { TransformationServerProduct.getProductName() });
        // Always replaced by the prompt before it is used.
        String inputForStagingStore = String.valueOf(100);
        // Read once before the loop, so each re-prompt after an error offers the stored value, not
        // the rejected one.
        String stagingStoreDiskQuota = instance.getStagingStoreDiskSpaceGB();
        while (true)
        {
            if (firstTime)
            {
                // On first setup the suggested quota is 100 GB.
                inputForStagingStore = promptStringParameter(promptForStagingStore, "100");
            }
            else
            {
            	inputForStagingStore = promptStringParameter(promptForStagingStore, stagingStoreDiskQuota);
            }

            // The staging store flag is passed along so the instance can apply the matching
            // validation. Any non-zero result is an error, and its message includes the rejected
            // input.
            returnValue = instance.checkAndSetMaxDisk(inputForStagingStore + "", stagingstoreApplicable);
            if (returnValue == 0)
            {
                break;
            }
            else
            {
                boolean retry = reportError(
                        instance.getStagingStoreErrorMessage(returnValue, inputForStagingStore), errorPrompt);
                if (retry)
                    continue;
                else
                    throw new AbortException();
            }
        }

    }

    private static void renameInstance(TsInstanceConfig instance, boolean firstTime) throws AbortException
    {
        String errorPrompt = getErrorPrompt(firstTime, false);
        String prompt;
        String name;
        if (firstTime)
        {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewInstanceName);
            name = "";
        }
        else
        {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewName);
            name = instance.getName();
        }
        while (true)
        {
            String input = promptStringParameter(prompt, name);
            // On first setup an empty name goes through validation and is rejected. When editing,
            // an empty input keeps the current name unchanged.
            if (firstTime || !"".equals(input))
            {
                if (isNameValid(input))
                {
                    // The name is set before the uniqueness check. A duplicate name prints the
                    // reason and prompts again without the retry question.
                    instance.setName(input);
                    try
                    {
                        instance.ensureUniqueName();
                        break;
                    }
                    catch (TsConfigServicesException e)
                    {
                        // Service exceptions are treated as impossible on the platforms this tool
                        // runs on.
                        throw new AssertionError("Configuration Tool command line is not for Windows.");
                    }
                    catch (TsConfigUserException e)
                    {
                        TSUtils.stdoutPrintln(e.getLocalizedMessage());
                        TSUtils.stdoutPrintln();
                    }
                }
                else
                {
                    boolean retry = false;
                    if ("".equals(input))
                    {
                        retry = reportError(
                                TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InstanceNameNeeded),
                                errorPrompt);
                    }
                    else
                    {
                        retry = reportError(
                                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InstanceNameCanOnlyContainAlphanumericCharsAndUnderscore),
                                errorPrompt);
                    }
                    if (retry)
                        continue;
                    else
                        throw new AbortException();
                }
            }
            else
            {
                break;
            }
        }
    }

    /**
     * Accepts only characters Java allows in an identifier part, except '$'. An empty string is
     * rejected. For example, "inst_1" passes, while "inst-1" and "a$b" fail.
     */
    private static boolean isNameValid(String input)
    {
        if (input.length() == 0)
        {
            return false;
        }
        for (int i = 0; i < input.length(); i++)
        {
            if (!Character.isJavaIdentifierPart(input.charAt(i)) || input.charAt(i) == '$')
            {
                return false;
            }
        }
        return true;
    }

}
