package com.galtetix.ts.commandlinetools.config;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.metadata.TsJdbcConnection;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsJmsDestination;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.util.CdcProcessBuilder;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbConfig;
import com.galtetix.ts.util.trace.Trace;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TsConfigurationToolCl {

    public static class AbortException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    public static class RetryException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    private static final String PARAM_NONE = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ParameterNone)
            ;
    private static byte[] clsBytes = null;

    private static boolean dbPortApplicable; // port applicable to target DB
    private static boolean dbNameApplicable; // name applicable to target DB
    private static boolean dbNameSelectable;
    private static boolean sybaseParamsApplicable;
    private static boolean udbParamsApplicable;

    private static boolean skipDbPortQuestion = false;

    private static class CommitUserInteractions implements TsInstanceConfig.UserInteractions {

        public boolean migrateV5() {
            throw new AssertionError();
        }

        public boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo) {
            throw new AssertionError();
        }

        public boolean addDebugPrivilege() {
            throw new AssertionError();
        }

        public boolean addServiceLogonPrivilege() {
            throw new AssertionError();
        }

        public boolean createSchema(String schema) {
            throw new AssertionError();
        }

        public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset,
                                                        UnsupportedCharset unsupportedDefaultNationalDatabaseCharset) {
            throw new AssertionError();
        }
    }

    private static void changeDbUser(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt;
        if (firstTime) {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterUsername) ;
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewUsername) ;
        }
        while (true) {
            String user = promptStringParameter(prompt, instance.getDbUser());
            if (!"".equals(user)) { //$NON-NLS-1$
                instance.setDbUser(user);
                return;
            }
            if (!reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DBUserCannotBeEmpty),
                    errorPrompt)) {
                break; // cancel
            }
        }
        throw new AbortException();
    }

    private static void changeAdvancedParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        boolean yes = promptBooleanParameter(
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConfigureAdvancedParameters), false);
        if (!yes) {
            return;
        }

        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        while (true) {
            String params = promptStringParameter(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterExtraJDBCParametersOrNone),
                    PARAM_NONE), propToString(instance.getDbParams()));

            Properties props = strToProp(params);
            if (props != null) {
                instance.setDbParams(props);
                return;
            }
            if (!reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_FormatInvalid),
                    errorPrompt)) {
                break; // cancel
            }
        }
        throw new AbortException();
    }

    private static void changeDbPort(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (dbPortApplicable && !skipDbPortQuestion) {
            String errorPrompt = getErrorPrompt(firstTime, isRecovering);
            String prompt;
            if (firstTime) {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBPort) ;
            } else {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewDBPort) ;
            }
            while (true) {
                String port = promptStringParameter(prompt, instance.getDbPort());
                if (instance.parsePort(port) != -1) {
                    instance.setDbPort(port);
                    return;
                }

                if (!reportError(ConfigConstants.INVALID_PORT, errorPrompt)) {
                    break; // cancel
                }
            }
            throw new AbortException();
        }
    }

    private static void changeDbName(TsInstanceConfig instance, boolean firstTime) {
        if (dbNameApplicable && !dbNameSelectable) {
            String prompt;
            if (firstTime) {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBName) ;
            } else {
                prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewDBName) ;
            }
            String name = promptStringParameter(prompt, instance.getDbName());
            instance.setDbName(name);
        }
    }

    private static void changeUdbInstance(TsInstanceConfig instance, boolean firstTime, TsUdbConfig config) throws AbortException {
        List<String> list = config.getInstances();
        String[] dbList = addOther(list.toArray(new String[1]));

        String defInstance = instance.getDbInstance();
        if (defInstance == null || defInstance.length() == 0) {
            defInstance = System.getenv("DB2INSTANCE"); //$NON-NLS-1$
        }

        int item = promptListChoiceAdvanced(
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectUdbInstance), dbList,
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterUdbInstanceChoice),
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectUdbInstance),
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterUdbInstanceChoiceError),
                getErrorPrompt(firstTime, false), defInstance);

        String dbInstance;
        if (item < dbList.length - 1) { // last item = "other"
            dbInstance = list.get(item);
        } else {
            dbInstance = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterUdbInstance),
                    instance.getDbInstance());
        }

        instance.setDbInstance(dbInstance);

    }

    private static boolean isDb2DatabaseConnectionType4(TsInstanceConfig instance) {
        boolean isDb2ConnectionType4 = false;
        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_IsDb2ConnectionType4);

        if(udbParamsApplicable) {
            isDb2ConnectionType4 = promptBooleanParameter(prompt, false);
        }
        instance.setDb2DatabaseConnectionType4(isDb2ConnectionType4);
        return isDb2ConnectionType4;
    }

    private static void changeUdbHost(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterUdbHost);
        while (true) {
            String udbHost = promptStringParameter(prompt, instance.getDbHost());
            if (!"".equals(udbHost)) { //$NON-NLS-1$
                instance.setDbHost(udbHost);
                return;
            }
            if (!reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UdbHostCantBeEmpty),
                    errorPrompt)) {
                break; // cancel
            }
        }
        throw new AbortException();
    }

    private static void changeDbName(TsInstanceConfig instance, boolean firstTime, TsUdbConfig config) throws AbortException,
    RetryException {
        List<String> list = config.getDatabases(instance.getDbInstance());
        String[] DbList = null;

        if (list == null) {
            list = new ArrayList<String>();
        }
        DbList = addOther(list.toArray(new String[1]));

        String name = null;
        int item = promptListChoiceAdvanced(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectDBName),
                DbList, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBNameChoice),
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectDBName),
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBNameChoiceError),
                getErrorPrompt(firstTime, false), instance.getDbInstance());

        if (item < DbList.length - 1) { // last item = "other"
            name = list.get(item);
        } else {
            name = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBName),
                    instance.getDbName());
        }
        instance.setDbName(name);
    }

    /**
     * List the db names available on the server.
     *
     * @param instance
     *            to list DB for
     * @param firstTime
     *            flag to indicate first time this prompt is displayed (or last
     *            time prompt was completed successfully)
     * @param isRecovering
     *            flag to indicate recovering from error
     * @return true to continue, false if the list could not be retrieved or was cancelled
     * @throws AbortException
     *             if user canceled
     */
    private static boolean selectDbName(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (dbNameApplicable && dbNameSelectable) {
            assert sybaseParamsApplicable;

            TsInstanceConfig tempInstance = createTempInstance();
            try {
                copyDbConnectionRelatedValues(instance, tempInstance);
                tempInstance.setDbName(""); //$NON-NLS-1$
                tempInstance.skipSaveServerValues();
                tempInstance.requestDatabases();
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_RetrievingDBList));
                try {
                    tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                    TSUtils.stdoutPrintln();
                } catch (TsConfigUserException e) {
                    Trace.traceAlways(e);
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Error));
                    TSUtils.stdoutPrintln(e.getMessage());
                    return false;
                } catch (TsConfigUserCancelException e) {
                    Trace.trace(e);
                    return false;
                }
                String[] databaseList = TsConfigUtils.removeSystemDatabases(tempInstance.getDatabases());
                int choice = promptListChoiceAdvanced(
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_DBName), databaseList,
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBNameChoice),
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectDBName),
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBNameChoiceError),
                        getErrorPrompt(firstTime, isRecovering), instance.getDbName());
                instance.setDbName(databaseList[choice]);
            } finally {
                tempInstance.deleteInstanceIfPossible();
            }
            return true;
        } else {
            return true; // assume success
        }
    }

    /**
     * Create a temporary instance and return it.
     *
     * @return instance
     */
    private static TsInstanceConfig createTempInstance() {
        try {
            return TsInstallConfig.createTempInstance();
        } catch (TsConfigServicesException e) {
            throw new AssertionError(e);
        } catch (IOException e) {
            throw new TsConfigError(e);
        }
    }

    /**
     * The temp instance cannot be validated against the server without setting
     * this
     *
     */
    private static void copyDbConnectionRelatedValues(TsInstanceConfig fromInstance, TsInstanceConfig toInstance) {
        toInstance.setInstanceClasspath(fromInstance.getInstanceClasspath());
        toInstance.setDbInstallDir(fromInstance.getDbInstallDir());

        toInstance.setOraTnsName(fromInstance.getOraTnsName());
        toInstance.setOraTnsDescription(fromInstance.getOraTnsDescription());
        toInstance.setTnsNameFileLocation(fromInstance.getTnsNameFileLocation());
        toInstance.setOraSid(fromInstance.isOraSid());
        toInstance.setAsmTnsNameFileLocation(fromInstance.getAsmTnsNameFileLocation());

        toInstance.setSybaseOcs(fromInstance.getSybaseOcs());

        toInstance.setDbInstance(fromInstance.getDbInstance());
        toInstance.setDbName(fromInstance.getDbName());
        toInstance.setDbPort(fromInstance.getDbPort());
        /*
		 * set DB2 database Connection type
		 */
        if (TransformationServerProduct.isUDB()) {
            toInstance.setDb2DatabaseConnectionType4(fromInstance.isDb2DatabaseConnectionType4());
        }
        toInstance.setDbParams(fromInstance.getDbParams());
        toInstance.setDbUser(fromInstance.getDbUser());
        String dbPassword = fromInstance.getDbPassword();
        // placeholder value meaning the password still has to be prompted for
        if ("\u0001===========".equals(dbPassword)) {
            TSUtils.stdoutPrintln();
            changeDbPassword(fromInstance, false, true);
            dbPassword = fromInstance.getDbPassword();
        }
        toInstance.setDbPassword(dbPassword);

        toInstance.setDbHost(fromInstance.getDbHost());
        toInstance.setIfmxSvrName(fromInstance.getIfmxSvrName());
        toInstance.setInformixCMGroupName(fromInstance.getInformixCMGroupName());
        toInstance.setInformixSQLHostsFile(fromInstance.getInformixSQLHostsFile());

        toInstance.setReadOnlyAccessToDb(fromInstance.getReadOnlyAccessToDb());
        toInstance.setArchiveOnlyMode(fromInstance.getArchiveOnlyMode());

        toInstance.setDsJobPath(fromInstance.getDsJobPath());
    }

    private static Properties strToProp(String str) {
        Properties result = new Properties();

        if(PARAM_NONE.equals(str)) {
            return result;
        }
        String[] params = str.split(";");
        for ( int i = 0 ; i < params.length ; i++) {
            String param = params[i];
            String[] split = param.split("=", 2);
            if(split.length != 2) {
                return null;
            }
            result.setProperty(split[0], split[1]);
        }
        return result;

    }

    private static String propToString(Properties params) {
        if(params.size() == 0) {
            return PARAM_NONE;
        }

        StringBuilder sb = new StringBuilder();
        for (Iterator it=params.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append(";");
        }
        return sb.substring(0,sb.length()-1);
    }

    private static void printMenu(String[] menu) {
        int itemNumber = 1;
        String menuItem;
        for (int i = 0; i < menu.length; i++) {
            menuItem = menu[i];
            if (menuItem != null) {
                if (menuItem.equals("")) {
                    TSUtils.stdoutPrintln();
                } else {
                    TSUtils.stdoutPrint(itemNumber++);
                    TSUtils.stdoutPrint(". "); //$NON-NLS-1$
                    TSUtils.stdoutPrintln(menuItem);
                }
            }
        }
        TSUtils.stdoutPrintln();
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterSelection));
    }

    private static void printMenu(String[] menu, int currentSelection) {
        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterSelectionDefault);
        if (currentSelection >= 0) {
            prompt += " [" + currentSelection + "]"; //$NON-NLS-1$//$NON-NLS-2$
        }
        prompt += ": "; //$NON-NLS-1$

        int itemNumber = 1;
        String menuItem;
        for (int i = 0; i < menu.length; i++) {
            menuItem = menu[i];
            if (menuItem != null) {
                if (menuItem.equals("")) { //$NON-NLS-1$
                    TSUtils.stdoutPrintln();
                } else {
                    TSUtils.stdoutPrint(itemNumber++);
                    TSUtils.stdoutPrint(". "); //$NON-NLS-1$
                    TSUtils.stdoutPrintln(menuItem);
                }
            }
        }
        TSUtils.stdoutPrintln();
        TSUtils.stdoutPrint(prompt);
    }

    private static void initClsBytes() {
        if (TSUtils.isOS400()) {
            clsBytes = "\f".getBytes(Charsets.IBM037); //$NON-NLS-1$
        } else if (TSUtils.isRunningInEclipse()) {
            // Inside Eclipse a page marker is printed instead of clearing the screen.
            clsBytes = ("\n<<PAGE>>\n").getBytes(Charsets.UTF8); //$NON-NLS-1$
        } else {
            OutputStreamWriter writer = null;
            try {
                // Capture the clear-screen byte sequence that the shell's "clear" command prints.
                CdcProcessBuilder processBuilder = new CdcProcessBuilder("sh"); //$NON-NLS-1$
                processBuilder.setAutoConsumeProcessOutputStream(false);
                Process process = processBuilder.start();
                writer = new OutputStreamWriter(process.getOutputStream(), Charsets.JVM_DEFAULT_ENCODING);
                writer.write("clear\nexit\n"); //$NON-NLS-1$
                writer.flush();
                InputStream is = process.getInputStream();
                int b;
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                while (true) {
                    b = is.read();
                    if (b == -1) {
                        break;
                    }
                    os.write(b);
                }
                clsBytes = os.toByteArray();
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        Trace.trace(e);
                    }
                }
            }
        }
    }

    private static void testJmsDestination(TsInstanceConfig instance, boolean newInstance) {
        TsJmsDestination destination = selectJmsDestination(instance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDestinationNumberToTest),
                newInstance);

        TsJmsConnection connection = null;
        ArrayList tempConnections = instance.getJmsConnections();

        for (int i = 0; i < tempConnections.size(); i ++) {
            TsJmsConnection tempConnection = (TsJmsConnection) tempConnections.get(i);
            ArrayList tempDestinations = tempConnection.getDestinations();
            for (int j = 0; j < tempDestinations.size(); j++) {
                TsJmsDestination tempDestination = (TsJmsDestination) tempDestinations.get(j);
                if (tempDestination == destination) {
                    connection = tempConnection;
                    break;
                }
            }
        }
        if (connection != null) {
            TSUtils.stdoutPrintln(""); //$NON-NLS-1$
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TestingJMSDestination));
            TSUtils.stdoutPrintln(""); //$NON-NLS-1$
            boolean testResult = connection.testConnection(instance, destination.getRequestDestination());
            if (testResult) {
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TestSuccessful));
            } else {
                TSUtils.stdoutPrintln(connection.getConnectionErrorMessages());
            }
            TSUtils.stdoutPrintln(""); //$NON-NLS-1$
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToContinue));
        }
    }

    private static void testJdbc(TsInstanceConfig instance, boolean newInstance) {
        TsJdbcConnection tempConnection = selectJdbcConnection(instance,
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterConnectionNumberToTest), newInstance);
        if (tempConnection == null) {
            return;
        }
        testJdbc(instance, tempConnection, true);
    }

    private static void testJdbc(TsInstanceConfig instance, TsJdbcConnection connection, boolean isPureTest) {
        TSUtils.stdoutPrintln(""); //$NON-NLS-1$
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TestingJDBCConnection));
        TSUtils.stdoutPrintln(""); //$NON-NLS-1$

        String instanceClasspath = ""; //$NON-NLS-1$
        String PATH_SEPARATOR = System.getProperty("path.separator"); //$NON-NLS-1$
        ArrayList thirdPartyLibraries = instance.getThirdPartyLibraries();
        for (int i = 0; i < thirdPartyLibraries.size(); i++) {
            TsThirdPartyLibrary tempLib = (TsThirdPartyLibrary) thirdPartyLibraries.get(i);
            instanceClasspath = instanceClasspath + tempLib.getLocation() + PATH_SEPARATOR;
        }

        TsInstanceConfig tempInstance = createTempInstance();

        tempInstance.setJmsConnections(instance.getJmsConnections());
        tempInstance.setJdbcConnections(instance.getJdbcConnections());
        tempInstance.setThirdPartyLibraries(instance.getThirdPartyLibraries());
        tempInstance.skipSaveServerValues();
        tempInstance.setJdbcConnectionTest(connection.getJdbcDriver(), connection.getUrl(), connection.getUser(), connection
                .getPassword(), instanceClasspath);

        try {
            tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
        } catch (TsConfigUserCancelException e) {
            TSUtils.stdoutPrintln(e.getMessage());
            Trace.trace(e);
            if (isPureTest) {
                TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToContinue));
            }
            tempInstance.deleteInstanceIfPossible();
            return;
        } catch (TsConfigUserException e) {
            TSUtils.stdoutPrintln(e.getMessage());
            Trace.traceAlways(e);
            if (isPureTest) {
                TSUtils.stdoutPrintln(""); //$NON-NLS-1$
                printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToContinue));
            }
            try {
                tempInstance.deleteInstance();
            } catch (TsConfigUserException ex) {
                Trace.trace(ex);
            } catch (TsConfigServerException ex) {
                Trace.trace(ex);
            } catch (EnvironmentUserException ex) {
                Trace.trace(ex);
            }
            return;
        }
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TestSuccessful));
        TSUtils.stdoutPrintln(""); //$NON-NLS-1$
        printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToContinue));

        tempInstance.disconnectFromTs();
        try {
            tempInstance.deleteInstance();
        } catch (TsConfigUserException e) {
            Trace.trace(e);
        } catch (TsConfigServerException e) {
            Trace.trace(e);
        } catch (EnvironmentUserException e) {
            Trace.trace(e);
        }
    }

}
