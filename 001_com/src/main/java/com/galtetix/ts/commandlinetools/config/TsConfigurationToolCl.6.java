package com.galtetix.ts.commandlinetools.config;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

// Interactive command-line configuration of an instance.
public class TsConfigurationToolCl {

    public static class AbortException extends Exception {
        private static final long   serialVersionUID = 1L;

    }
    
    public static class RetryException extends Exception {
        private static final long   serialVersionUID = 1L;

    }
    
    private static boolean instanceClasspathApplicable;
    private static boolean dbAuthenticationApplicable;
    private static boolean refreshLoaderPathApplicable;
    private static boolean udbParamsApplicable;
    
    private static final String PATH_SEPARATOR              = System.getProperty("path.separator");
    private static final boolean     isReaderOnly                         = TSUtils.isRemoteReader();

    private static boolean promptBooleanParameter(String prompt, boolean defaultValue) {
        String input;
        while (true) {
            input = promptStringParameter(prompt, defaultValue ? TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_IsYesAnswer) : TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_IsNoAnswer));
            if ("".equalsIgnoreCase(input))
                return defaultValue;
            if (TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_YesAnswer).equalsIgnoreCase(input))
                return true;
            if (TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoAnswer).equalsIgnoreCase(input))
                return false;
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_PleaseEnterYesOrNo));
        }
    }

    private static int readUserSelection(String[] menu) {
        String input = readLine();
        int functionNumber = -1;
        try {
            int itemChosen = Integer.parseInt(input.trim());
            int itemNumber = 1;
            for (int i = 0; i < menu.length; i++) {
                String menuItem = menu[i];
                if (menuItem == null || menuItem.equals(""))
                    continue;
                if (itemNumber == itemChosen) {
                    functionNumber = i;
                }
                itemNumber++;
            }
        } catch (NumberFormatException e) {
            Trace.trace(e);
            // functionNumber is already -1
        }

        return functionNumber;
    }

    /**
     * Applies all the changes in the running _instance object to the instance folder. Handles all
     * significant user interaction in the process.
     * @param _instance 
     * @param firstTime True iff this is the initial creation (not edit).
     * @throws RetryException There was a problem, and the user wants to go back to the menu..
     * @throws AbortException There was a problem, and the user wants to abort the whole dialog.
     */
    private static void applyChanges(TsInstanceConfig _instance, boolean firstTime) throws RetryException, AbortException {
        if (dbAuthenticationApplicable) {
            String dbPassword = _instance.getDbPassword();
            if ("\u0001===========".equals(dbPassword)) {
                TSUtils.stdoutPrintln();
                changeDbPassword(_instance, false, true);
            }
        }
        List warnings = new ArrayList();
        CommitInteractionsImpl commitInteractions = new CommitInteractionsImpl();
        try {
            _instance.commit(warnings, commitInteractions);
        } catch (TsConfigUserException e) {
            Trace.traceAlways(e);
            if (!commitInteractions.questionsAsked)
                TSUtils.stdoutPrintln();
            TSUtils.stdoutPrintln();
            if (firstTime) {
                boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CannotCreateChanges) + e.getMessage(), TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AbortCreation));
                if (retry)
                    throw new RetryException();
                else
                    throw new AbortException();
            } else {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CannotSaveInstance) + e.getMessage());
                throw new RetryException();
            }
        } catch (TsConfigUserCancelException e) {
            Trace.trace(e);
            TSUtils.stdoutPrintln();
            if (firstTime) {
                boolean retry = reportError(null, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AbortCreation));
                if (retry)
                    throw new RetryException();
                else
                    throw new AbortException();
            } else
                throw new AssertionError("User can cancel only when creating a new instance (by refusing to overwrite metadata tables)");
        }
        if (!commitInteractions.questionsAsked)
            TSUtils.stdoutPrintln();
        if (warnings.isEmpty())
            TSUtils.stdoutPrintln();
        else {
            TSUtils.stdoutPrintln();
            Iterator it = warnings.iterator();
            while (it.hasNext()) {
                String warningMessage = (String) it.next();
                TSUtils.stdoutPrintln(warningMessage);
            }
            TSUtils.stdoutPrintln();
        }
    }

    /**
     * Prints the error message and asks the user whether to abort or retry.
     * @param errorMsg Error message to print, or null
     * @param retryAbortPrompt Prompt before abort/retry choice
     * @return true for retry mode (go back to edit menu), false for abort mode (quit the dialog)
     */
    private static boolean reportError(String errorMsg, String retryAbortPrompt) {
        if (errorMsg != null)
            TSUtils.stdoutPrintln(errorMsg);
        TSUtils.stdoutPrintln();
        boolean abort = promptBooleanParameter(retryAbortPrompt, false);
        return !abort;
    }

    /**
     * Prints the warning message, and waits for the user to continue.
     */
    private static void reportWarning(String warningMsg) {
        if (warningMsg != null) {
            TSUtils.stdoutPrintln();
            TSUtils.stdoutPrintln(warningMsg);
        }
        TSUtils.stdoutPrintln();
        printPause(ConfigConstants.TO_CONTINUE);
    }

    /**
     * Edits the instance classpath: a single driver jar for Netezza, an ordered list of entries
     * for other products.
     */
    private static void changeInstanceClasspath(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.NetezzaCDC)
            changeInstanceClasspathSingle(instance, firstTime);
        else
            changeInstanceClasspathMultiple(instance, firstTime);
    }
    
    private static void changeInstanceClasspathSingle(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        assert instanceClasspathApplicable;
        // Loop over user inputs until they're acceptable (so they don't have to start from scratch).

        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNetezzaDriverPath);
        while (true) {
            String netezzaDriverPath = promptStringParameter(prompt, instance.getInstanceClasspath().trim());
            boolean retry;
            String errorPrompt;
            if (!netezzaDriverPath.isEmpty() && netezzaDriverPath.endsWith(".jar")) {
                File f = new File(netezzaDriverPath);
                if (!f.exists()) {
                    errorPrompt = getErrorPrompt(firstTime, false);
                    retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NetezzaDriverDoesNotExist), errorPrompt);
                    if (retry)
                        continue;
                    throw new AbortException();
                }
            } else {
                errorPrompt = getErrorPrompt(firstTime, false);
                retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NetezzaDriverPathProblem), errorPrompt);
                if (retry)
                    continue;
                throw new AbortException();
            }

            instance.setInstanceClasspath(netezzaDriverPath);
            return;
        }
    }
    
    /**
     * Allow the editing of the classpath as an ordered list.
     */
    private static void changeInstanceClasspathMultiple(TsInstanceConfig instance, boolean firstTime) {
        // Break into a list, according to path separator.
        String classpath = instance.getInstanceClasspath();
        assert classpath != null;
        List classpathList = new ArrayList(Arrays.asList(classpath.split(PATH_SEPARATOR)));
        while (classpathList.remove(""))
            ;
        String title;

        while (true) {
            clearScreen();
            String[] menu;

            if (firstTime) {
                title = ConfigConstants.TD_ADD_CLASSPATH_TITLE;
                menu = (String[]) newClasspathMenuTeradata.clone();
                menu[4] = MessageFormat.format(menu[4], instance.getName());
            } else {
                title = ConfigConstants.TD_EDIT_CLASSPATH_TITLE;
                menu = classpathMenu;
            }

            title = MessageFormat.format(title, instance.getName());
            printTitle(title);
            printMenu(menu);
            int functionNumber = readUserSelection(menu);
            TSUtils.stdoutPrintln();
            switch (functionNumber) {
            // print list
            case 0:
                listClasspath(classpathList, title, ConfigConstants.TD_CLASSPATH_LIST_PROMPT, ConfigConstants.TD_CLASSPATH_LIST_HEADER);
                break;
            // add
            case 1:
                addClasspath(classpathList, ConfigConstants.TD_ADD_CLASSPATH_PROMPT);
                break;
            // delete
            case 2:
                deleteClasspath(classpathList, title, ConfigConstants.TD_DELETE_CLASSPATH_PROMPT, ConfigConstants.TD_CLASSPATH_LIST_HEADER);
                break;
            // done
            case 4:
                instance.setInstanceClasspath(formatClasspath(classpathList));
                return;
            // invalid choice
            default:
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInput));
                printPause(ConfigConstants.TO_CONTINUE);
                break;
            }
        }
    }

    /**
     * Use "printClasspathList()" to print the list, and then ask the user to press enter to
     * continue.
     */
    private static void listClasspath(List classpathList, String title, String pauseLine, String listHeader) {
        printClasspathList(classpathList, title, listHeader);
        printPause(pauseLine);
    }

    private static void printClasspathList(List classpathList, String title, String header) {
        clearScreen();
        printTitle(title);
        TSUtils.stdoutPrint(header);
        TSUtils.stdoutPrint("\n\n");
        for (int i = 0; i < classpathList.size(); i++) {
            String classpathEntry = (String) classpathList.get(i);
            TSUtils.stdoutPrint(i + 1);
            TSUtils.stdoutPrint(". ");
            TSUtils.stdoutPrintln(classpathEntry);
            pauseIfPageFull(i);
        }
        TSUtils.stdoutPrint("\n\n");
    }

    private static String makeOrderList(int size) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i > 0)
                sb.append(",");
            sb.append(i + 1);
        }
        return sb.toString();
    }

   
    /**
     * Adds the specified jar files or directories to the classpath list.
     * @param classpathList In/out: List of current classpath. Will be changed.
     * @param startLine Prompt to print when asking for the new entry.
     */
    private static void addClasspath(List classpathList, String startLine) {
        while (true) {
            TSUtils.stdoutPrint(startLine);
            String input = readLine();
            if (input.equals("")) {
                break;
            } else if (input.indexOf(PATH_SEPARATOR) != -1) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_IllegalCharacter) + PATH_SEPARATOR);
            } else if (classpathList.contains(input)) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.ConfigConstants_DuplicateNewDriverPath));
            } else {
                classpathList.add(input);
                break;
            }
        }
    }

   
    /**
     * Deletes classpath entries selected by the user.
     * @param classpathList In/out: List of current classpath. Will be changed.
     * @param title Title to print above the list
     * @param startLine Prompt to print when asking user which entries to delete
     * @param header Line to print before the list of classpath entries
     */
    private static void deleteClasspath(List classpathList, String title, String startLine, String header) {
        printClasspathList(classpathList, title, header);
        while (true) {
            TSUtils.stdoutPrint(startLine);
            String input = readLine();
            if (input.equals("")) {
                break;
            }
            int item;
            try {
                item = Integer.parseInt(input);
            } catch (NumberFormatException e) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EntryNotNumeric) + input);
                continue;
            }
            if (item < 1 || item > classpathList.size()) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EntryOutOfRange) + item);
                continue;
            }
            classpathList.remove(item - 1);
            break;
        }
    }

    /**
     * Creates a path-separator-separated String from the classpath components.
     */
    private static String formatClasspath(List _classpathList) {
        StringBuilder sb = new StringBuilder();
        int size = _classpathList.size();
        for (int i = 0; i < size; i++) {
            sb.append(_classpathList.get(i));
            if (i < size - 1)
                sb.append(PATH_SEPARATOR);
        }
        return sb.toString();
    }

    /**
     * Creates a String from the locations of the third party libraries, each followed by the path
     * separator.
     */
    private static String formatThirdPartyLibraries(ArrayList thirdPartyLibraries) {
        StringBuilder sb = new StringBuilder();
        int size = thirdPartyLibraries.size();
        for (int i = 0; i < size; i++) {
            sb.append(((TsThirdPartyLibrary) thirdPartyLibraries.get(i)).getLocation());
            sb.append(PATH_SEPARATOR);
        }
        return sb.toString();
    }

    /**
     * Gets and sets the refresh loader path instance property.
     * @param firstTime True iff this is the initial creation dialog (not edit menu).
     * @throws AbortException The user has chosen to abort the refresh loader path input.
     */
    private static void changeRefreshLoaderPath(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        assert refreshLoaderPathApplicable;
        boolean collectFastLoadPath = true;
        if (udbParamsApplicable) {
            collectFastLoadPath = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_OptionalEnterRefreshLoaderPath), true);
        }
        if (!collectFastLoadPath) {
            instance.setFastloadPath("");
            return;
        }
        String prompt;
        if (firstTime) {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterRefreshLoaderPath);
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewRefreshLoaderPath);
        }

        // Loop over user inputs until they're acceptable (so they don't have to start
        // from scratch).
        while (true) {
            String fastloadPath = promptStringParameter(prompt, instance.getFastloadPath()).trim();
            boolean retry;
            String errorPrompt;
            if (!fastloadPath.equals("")) {
                File f = new File(fastloadPath);
                if (!f.canRead() || !f.canWrite()) {
                    errorPrompt = getErrorPrompt(firstTime, false);
                    retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfiguration_RefreshLoaderPathDoesNotHaveReadWritePermission), errorPrompt);
                    if (retry)
                        continue;
                    throw new AbortException();
                }
            } else {
                errorPrompt = getErrorPrompt(firstTime, false);
                retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfiguration_RefreshLoaderPathCantBeEmpty), errorPrompt);
                if (retry)
                    continue;
                throw new AbortException();
            }

            instance.setFastloadPath(fastloadPath);
            break;
        }
    }

    /**
     * Gets and sets the archive directory instance property.
     * @param firstTime True iff this is the initial creation dialog (not edit menu).
     */
    private static void changeArchiveDirectory(TsInstanceConfig instance, boolean firstTime) {
        String prompt;
        if (firstTime) {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterArchiveDirectory);
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewArchiveDirectory);
        }
        String archiveDirectory = promptStringParameter(prompt, instance.getArchiveDirectory());
        instance.setArchiveDirectory(archiveDirectory);
    }

    /**
     * Gets and sets the server and derby ports in the _instance object.
     * @param firstTime True iff this is the initial creation dialog (not edit menu).
     * @throws AbortException The user has chosen to abort the port input.
     */
    private static void changePorts(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        changeServerPort(instance, firstTime);
        if (!isReaderOnly)
            changeDerbyPort(instance, firstTime);
    }

    /**
     * Gets the server port from the user and stores it in the _instance object.
     * @param firstTime True iff this is the initial creation dialog (not edit menu).
     * @throws AbortException The user has chosen to abort the server port input.
     */
    private static void changeServerPort(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        String prompt;

        // Loop over user inputs until they're acceptable (so they don't have to start from scratch).
        String portStr;
        while (true) {
            if (firstTime) {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterServerPort);
            } else {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewServerPort);
            }
            portStr = promptStringParameter(prompt, instance.getTcpPort());
            int port = instance.parsePort(portStr);
            if (port != -1)
                break;
            boolean retry;
            String errorPrompt;
            errorPrompt = getErrorPrompt(firstTime, false);
            retry = reportError(ConfigConstants.INVALID_PORT, errorPrompt);
            if (retry)
                continue;
            throw new AbortException();
        }

        instance.setTcpPort(portStr);
    }

    /**
     * Gets the derby port from the user and stores it in the _instance object.
     * @param firstTime True iff this is the initial creation dialog (not edit menu).
     * @throws AbortException The user has chosen to abort the derby port input.
     */
    private static void changeDerbyPort(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        String prompt;

        if (!DashboardConstants.ENABLED)
            return;

        // Loop over user inputs until they're acceptable (so they don't have to start from scratch).
        String portStr;
        while (true) {
            if (firstTime) {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDerbyPort);
            } else {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewDerbyPort);
            }
            portStr = promptStringParameter(prompt, instance.getDerbyPort());
            int port = instance.parsePort(portStr);
            if (port != -1)
                break;
            boolean retry;
            String errorPrompt;
            errorPrompt = getErrorPrompt(firstTime, false);
            retry = reportError(ConfigConstants.INVALID_PORT, errorPrompt);
            if (retry)
                continue;
            throw new AbortException();
        }

        instance.setDerbyPort(portStr);
    }

    /**
     * Allow the editing of third party libraries as an ordered list. This configures third party
     * libraries and then returns when the user is finished.
     */
    private static void configureThirdPartyLibrary(TsInstanceConfig instance, boolean newInstance) {
        while (true) {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ThirdPartyLibrariesTitle));

            if (!newInstance) {
                thirdPartyLibraryMenu[7] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEditMenu);
            } else {
                thirdPartyLibraryMenu[7] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedThirdPartyLibraries);
            }
            printMenu(thirdPartyLibraryMenu);
            int functionNumber = readUserSelection(thirdPartyLibraryMenu);
            switch (functionNumber) {
            // print list
            case 0:
                listThirdPartyLibraries(instance, newInstance);
                clearScreen();
                printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName() + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnections));
                break;
            // change order
            case 1:
                changeOrderThirdPartyLibraries(instance, newInstance);
                clearScreen();
                printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName() + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnections));
                break;
            // add JMS library
            case 2:
                addThirdPartyLibraryJms(instance);
                clearScreen();
                printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName() + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnections));
                break;
            // add JDBC library
            case 3:
                addThirdPartyLibraryJdbc(instance);
                clearScreen();
                printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName() + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnections));
                break;
            // add other library
            case 4:
                addThirdPartyLibraryOther(instance);
                clearScreen();
                printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName() + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnections));
                break;
            // delete third party library
            case 5:
                deleteThirdPartyLibrary(instance, newInstance);
                clearScreen();
                printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName() + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnections));
                break;
            // done
            case 7:
                // Need to update the _instance classpath !
                instance.setInstanceClasspath(formatThirdPartyLibraries(instance.getThirdPartyLibraries()));
                break;
            // invalid choice
            default:
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                break;
            }

            if (functionNumber == 7) {

                if (checkForJMSThirdPartyLibrary(instance))
                    break;
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfiguration_ThirdPartyLibrariesMustHaveJMS));
                printPause(ConfigConstants.TO_CONTINUE);
            }
        }
    }

    /*
     * Check to see if the "other" jar files have any JMS components
     */
    private static boolean checkForJMSThirdPartyLibrary(TsInstanceConfig instance) {
        ArrayList thirdPartyLibraries = instance.getThirdPartyLibraries();
        TsThirdPartyLibrary currentLibrary;
        for (int i = 0; i < thirdPartyLibraries.size(); i++) {
            currentLibrary = (TsThirdPartyLibrary) thirdPartyLibraries.get(i);
            if (currentLibrary.getType().equalsIgnoreCase("JMS")) {
                return true;
            }
        }

        // no jms type in third party libraries but was there a jmsconnection defined in _instance?
        if (instance.getJMSProviderPath() != null && instance.getJMSProviderPath().length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Allow the editing of the JMS connections through a menu, until the user chooses to finish.
     */
    private static void configureJmsConnections(TsInstanceConfig instance, boolean newInstance) {

        int functionNumber;
        do {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionsTitle));

            if (!newInstance) {
                jmsConnectionMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEditMenu);
            } else {
                jmsConnectionMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedJMSConnections);
            }
            printMenu(jmsConnectionMenu);
            functionNumber = readUserSelection(jmsConnectionMenu);
            switch (functionNumber) {
            // print list
            case 0:
                listConnections(instance, newInstance);
                break;
            // add JMS connection
            case 1:
                addJmsConnection(instance);
                break;
            // edit "jms" type JMS connection
            case 2:
                editJmsConnectionJms(instance, newInstance);
                break;
            // edit "jndi" type JMS connection
            case 3:
                editJmsConnectionJndi(instance, newInstance);
                break;
            // delete JMS connection
            case 4:
                deleteJmsConnection(instance, newInstance);
                break;
            // done
            case 6:
                break;
            // invalid choice
            default:
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                break;
            }
        } while (functionNumber != 6);
    }

}
