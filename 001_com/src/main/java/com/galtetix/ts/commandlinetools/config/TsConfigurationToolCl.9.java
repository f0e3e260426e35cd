package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.metadata.TsJdbcConnection;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsJmsDestination;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsSybaseConfig;
import com.galtetix.ts.util.TsSybaseConfig.ServerEntry;
import com.galtetix.ts.util.TsUdbConfig;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.zos.ZosNameValidator;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TsConfigurationToolCl {
    private static BufferedReader stdinReader;

    private static boolean connectionInformationApplicable;
    private static boolean oracleParamsApplicable;
    private static boolean mySqlParamsApplicable;
    private static boolean informixParamsApplicable;
    private static boolean neteezaParamsApplicable;
    private static boolean sybaseParamsApplicable;
    private static boolean udbParamsApplicable;
    private static boolean db2zParamsApplicable;
    private static boolean postgreSQLParamsApplicable;
    private static boolean sql92ParamsApplicable;
    private static boolean replicationKeyApplicable;
    /**
     * Set only by the Sybase server selection above, and starts false.
     */
    private static boolean skipDbPortQuestion = false;

    /**
     * The menu repeats until the user picks 7. Any other value not handled below, including unused
     * numbers, prints the invalid-input message and shows the menu again.
     */
    private static void configureJmsConnectionJms(TsInstanceConfig instance, TsJmsConnection connection, boolean newInstance) {
        int functionNumber;
        do {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JMSConnectionsColonTitle) + connection.getName());
            printMenu(jmsConnectionJmsMenu);
            functionNumber = readUserSelection(jmsConnectionJmsMenu);
            switch (functionNumber) {
                case 0:
                    TSUtils.stdoutPrintln("");
                    configureConnectionName(connection, instance);
                    break;
                case 1:
                    TSUtils.stdoutPrintln("");
                    configureConnectionType(connection);
                    break;
                case 2:
                    TSUtils.stdoutPrintln("");
                    configureConnectionDescription(connection);
                    break;
                case 3:
                    TSUtils.stdoutPrintln("");
                    configureConnectionRemoteFactoryName(connection);
                    break;
                case 4:
                    TSUtils.stdoutPrintln("");
                    configureConnectionUsername(connection);
                    break;
                case 5:
                    TSUtils.stdoutPrintln("");
                    configureConnectionPassword(connection);
                    break;
                case 7:
                    break;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        } while (functionNumber != 7);
    }

    /**
     * Exit value is 5 here. Every other unhandled number re-displays the menu after the error
     * message.
     */
    private static void configureJmsConnectionJndi(TsInstanceConfig instance, TsJmsConnection connection, boolean newInstance) {
        int functionNumber;
        do {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JMSConnectionsColonTitle) + connection.getName());
            printMenu(jmsConnectionJndiMenu);
            functionNumber = readUserSelection(jmsConnectionJndiMenu);
            switch (functionNumber) {
                case 0:
                    TSUtils.stdoutPrintln("");
                    configureConnectionInitialContext(connection);
                    break;
                case 1:
                    TSUtils.stdoutPrintln("");
                    configureConnectionUrl(connection);
                    break;
                case 2:
                    TSUtils.stdoutPrintln("");
                    configureConnectionPrincipal(connection);
                    break;
                case 3:
                    TSUtils.stdoutPrintln("");
                    configureConnectionCredentials(connection);
                    break;
                case 5:
                    break;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        } while (functionNumber != 5);
    }

    /**
     * Exit value is 8. Each handled case prints a blank line before its prompt so the prompt is
     * set apart from the menu.
     */
    private static void configureJdbcConnectionJdbc(TsInstanceConfig instance, TsJdbcConnection connection, boolean newInstance) {
        int functionNumber;
        do {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JDBCConnectionsColonTitle) + connection.getName());
            printMenu(jdbcConnectionMenu);
            functionNumber = readUserSelection(jdbcConnectionMenu);
            switch (functionNumber) {
                case 0:
                    TSUtils.stdoutPrintln("");
                    configureJdbcName(connection, instance);
                    break;
                case 1:
                    TSUtils.stdoutPrintln("");
                    configureJdbcDriver(connection);
                    break;
                case 2:
                    TSUtils.stdoutPrintln("");
                    configureJdbcUrl(connection);
                    break;
                case 3:
                    TSUtils.stdoutPrintln("");
                    configureJdbcUser(connection);
                    break;
                case 4:
                    TSUtils.stdoutPrintln("");
                    configureJdbcPassword(connection);
                    break;
                case 5:
                    TSUtils.stdoutPrintln("");
                    configureJdbcDescription(connection);
                    break;
                case 6:
                    TSUtils.stdoutPrintln("");
                    configureJdbcSchemas(connection);
                    break;
                case 8:
                    break;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
                    break;
            }
        } while (functionNumber != 8);
    }

    private static void editJmsDestination(TsInstanceConfig instance, boolean newInstance) {
        TsJmsDestination destination = selectJmsDestination(instance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterJMSDestinationNumberToEdit), newInstance);
        if (destination == null) {
            return;
        }
        configureJmsDestinationsJms(instance, destination, newInstance);
    }

    /**
     * Deletion is refused while the connection's ID appears in the in-use list. The ID is boxed so
     * indexOf compares it against the Integer IDs held in that list. A null in-use list means
     * nothing is in use.
     */
    private static void deleteJmsConnection(TsInstanceConfig instance, boolean newInstance) {
        TsJmsConnection connection = selectJmsConnection(instance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JMSConnectionsTitle), TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterJMSConnectionNumberToDelete), newInstance);
        if (connection == null) {
            return;
        }
        int connectionID = connection.getID();
        Integer temp = connectionID;
        ArrayList connectionsInUse = instance.getJmsConnectionsInUse();
        if (connectionsInUse != null && connectionsInUse.indexOf(temp) >= 0) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JMSConnectionToDeleteInUse));
        } else {
            instance.getJmsConnections().remove(connection);
        }
    }

    /**
     * Same in-use rule as for connections, but keyed on the destination ID.
     */
    private static void deleteJmsDestination(TsInstanceConfig instance, boolean newInstance) {
        TsJmsDestination destination = selectJmsDestination(instance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterJMSDestinationNumberToDelete), newInstance);
        if (destination == null) {
            return;
        }
        int destinationID = destination.getID();
        Integer temp = destinationID;
        ArrayList connectionsInUse = instance.getJmsDestinationsInUse();
        if (connectionsInUse != null && connectionsInUse.indexOf(temp) >= 0) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JMSDestinationToDeleteInUse));
        } else {
            // Detach the destination from every connection that refers to it
            ArrayList tempConnections = instance.getJmsConnections();
            // Destinations are matched by identity (==), not equals, against each connection's own
            // destination list.
            for (int i = 0; i < tempConnections.size(); i++) {
                TsJmsConnection tempConnection = (TsJmsConnection) tempConnections.get(i);
                ArrayList tempDestinations = tempConnection.getDestinations();
                for (int j = 0; j < tempDestinations.size(); j++) {
                    TsJmsDestination tempDestination = (TsJmsDestination) tempDestinations.get(j);
                    if (tempDestination == destination) {
                        tempDestinations.remove(j);
                    }
                }
            }
        }
    }

    private static void deleteJdbcConnection(TsInstanceConfig instance, boolean newInstance) {
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JMSConnectionsTitle));
        TsJdbcConnection tempConnection = selectJdbcConnection(instance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterJDBConnectionNumberToDelete), newInstance);
        if (tempConnection == null) {
            return;
        }
        ArrayList jdbcConnections = instance.getJdbcConnections();
        int connectionID = tempConnection.getID();
        Integer tempInteger = connectionID;
        ArrayList connectionsInUse = instance.getJdbcConnectionsInUse();
        // A JDBC connection still referenced by ID is kept, and the user is told why before
        // returning.
        if (connectionsInUse != null && connectionsInUse.indexOf(tempInteger) >= 0) {
            TSUtils.stdoutPrintln();
            printPause(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_JDBCConnectionToDeleteInUse));
        } else {
            jdbcConnections.remove(tempConnection);
        }
    }

    private static void deleteThirdPartyLibrary(TsInstanceConfig instance, boolean newInstance) {
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_ThirdPartyLibrariesTitle));
        TsThirdPartyLibrary temp = selectThirdPartyLibrary(instance);
        ArrayList libraries = instance.getThirdPartyLibraries();
        libraries.remove(temp);
    }

    /**
     * Reads one answer from stdinReader, which must be assigned before any prompt runs. It never
     * returns null: closed input throws, and rejected input comes back as "".
     */
    private static String readLine() {
        String line;
        try {
            line = stdinReader.readLine();
        } catch (IOException e) {
            Trace.traceAlways(e);
            // An I/O failure is traced first and then rethrown as an unchecked error, because no
            // caller can continue the dialogue without input.
            throw new AssertionError("Unexpected I/O error while reading STDIN");
        }
        // A null line means STDIN reached end of stream. Throwing here stops the menus instead of
        // letting them loop forever on empty answers.
        if (line == null) {
            throw new RuntimeException("STDIN got closed unexpectedly");
        }
        // Reject input containing control characters
        char[] chs = line.toCharArray();
        for (char ch : chs) {
            // Type 15 is Character.CONTROL. Control characters have no numeric value, so
            // getNumericValue returns -1 for them. One such character rejects the whole line, and
            // the caller gets "" back, exactly as if nothing had been typed.
            if (Character.getType(ch) == 15 && Character.getNumericValue(ch) == -1) {
                TSUtils.stdoutPrintln("");
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_InvalidInputError));
                return "";
            }
        }
        return line;
    }

    /**
     * The per-database steps run first because they set the instance, host and port that later
     * steps use. The Sybase step also sets skipDbPortQuestion before the generic port question.
     * UDB, Informix and MySQL ask for their own name and port, so the generic questions are
     * skipped for them. A failed database or schema lookup becomes a RetryException or an
     * AbortException, depending on the user's answer, and the caller must handle both.
     */
    private static void changeCustomerDatabase(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException, RetryException {
        if (!connectionInformationApplicable) {
            return;
        }
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        changeSybaseParams(instance, firstTime, isRecovering);
        changeInformixParams(instance, firstTime, isRecovering);
        changeNeteezaParams(instance, firstTime, isRecovering);
        changeOraParams(instance, firstTime, isRecovering);
        changeUdbParams(instance, firstTime, isRecovering);
        changeSQL92Params(instance, firstTime, isRecovering);
        changeDb2zParams(instance, firstTime, isRecovering);
        changePostgreSQLParams(instance, firstTime, isRecovering);
        changeMySqlParams(instance, firstTime, isRecovering);
        if (!udbParamsApplicable && !informixParamsApplicable && !mySqlParamsApplicable) {
            changeDbName(instance, firstTime);
            changeDbPort(instance, firstTime, isRecovering);
        }
        if (!sql92ParamsApplicable) {
            changeAdvancedParams(instance, firstTime, isRecovering);
        }
        changeDbAuthentication(instance, firstTime, isRecovering);
        boolean success = selectDbName(instance, firstTime, isRecovering);
        // Schema selection needs write access and does not apply to MySQL, so it only runs after a
        // successful database selection.
        if (success && !instance.getReadOnlyAccessToDb() && !mySqlParamsApplicable) {
            success = selectDbSchema(instance, firstTime, isRecovering);
        }
        if (!success) {
            boolean retry = reportError(null, errorPrompt);
            if (retry) {
                throw new RetryException();
            }
            throw new AbortException();
        }
        // The z/OS remote settings are asked only after the database connection has been
        // confirmed.
        changeDb2zRemoteParams(instance, firstTime, isRecovering);
        if (PrereleaseInfo.isOracleTdeSupportEnabled()) {
            if (oracleParamsApplicable) {
                changeOracleMasterKey(instance, firstTime, isRecovering);
            }
            // The replication key is asked only while it is empty, so reconfiguring keeps an
            // existing key.
            if (replicationKeyApplicable && instance.getReplicationKey().equals("")) {
                changeReplicationKey(instance, firstTime, isRecovering);
            }
        }
    }

    private static void changeMySqlParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException, RetryException {
        if (mySqlParamsApplicable) {
            changeMySqlHost(instance, firstTime, isRecovering);
            changeDbPort(instance, firstTime, isRecovering);
            configureMySqlDbName(instance, firstTime);
            changeMySqlBinaryLogLocation(instance);
        }
    }

    private static void changeUdbParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException, RetryException {
        if (udbParamsApplicable) {
            TsUdbConfig udbConfig = TsUdbConfig.getInstance();
            // A type 4 connection needs a host and port. Otherwise, on a reconfiguration, any
            // previous host and port are cleared to null. On the first run they are left as they
            // are.
            if (isDb2DatabaseConnectionType4(instance)) {
                changeUdbHost(instance, firstTime, isRecovering);
                changeDbPort(instance, firstTime, isRecovering);
            } else if (!firstTime) {
                instance.setDbHost(null);
                instance.setDbPort(null);
            }
            changeUdbInstance(instance, firstTime, udbConfig);
            changeDbName(instance, firstTime, udbConfig);
        }
    }

    private static void changeDb2zParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException, RetryException {
        if (db2zParamsApplicable) {
            changeUdbHost(instance, firstTime, isRecovering);
        }
    }

    private static void changeDb2zRemoteParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException, RetryException {
        if (db2zParamsApplicable) {
            changeZosSshPort(instance, firstTime, isRecovering);
            changeZosWlmEnvironment(instance, firstTime, isRecovering);
            changeZosLoadLibrary(instance, firstTime, isRecovering);
        }
    }

    /**
     * Repeats until parsePort accepts the answer (anything but -1) or the user declines to retry,
     * which aborts the configuration.
     */
    private static void changeZosSshPort(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterZosSshPort);
        boolean retry;
        do {
            String port = promptStringParameter(prompt, instance.getZosSshPort());
            if (instance.parsePort(port) != -1) {
                instance.setZosSshPort(port);
                return;
            }
            retry = reportError(ConfigConstants.INVALID_PORT, errorPrompt);
        } while (retry);
        throw new AbortException();
    }

    /**
     * An empty name gets its own message. Any other invalid name is reported with the rejected
     * value inserted into the message.
     */
    private static void changeZosWlmEnvironment(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        ZosNameValidator nameValidator = new ZosNameValidator();
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterZosWlmEnvironment);
        boolean retry;
        do {
            String environment = promptStringParameter(prompt, instance.getZosWlmEnvironment());
            if (nameValidator.isValidWlmEnvironmentName(environment)) {
                instance.setZosWlmEnvironment(environment);
                return;
            }
            String errorMessage;
            if (environment.isEmpty()) {
                errorMessage = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsInstanceConfigurationDialog_ZosWlmEnvironmentCantBeEmpty);
            } else {
                errorMessage = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.ZosDeployer_invalidWlmEnvironmentName, new Object[]{environment});
            }
            retry = reportError(errorMessage, errorPrompt);
        } while (retry);
        throw new AbortException();
    }

    /**
     * Same loop as the WLM environment: a valid library name is stored, and the error message
     * depends on whether the answer was empty.
     */
    private static void changeZosLoadLibrary(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        ZosNameValidator nameValidator = new ZosNameValidator();
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterZosLoadLibrary);
        boolean retry;
        do {
            String library = promptStringParameter(prompt, instance.getZosLoadLibrary());
            if (nameValidator.isValidLibraryName(library)) {
                instance.setZosLoadLibrary(library);
                return;
            }
            String errorMessage;
            if (library.isEmpty()) {
                errorMessage = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsInstanceConfigurationDialog_ZosLoadLibraryCantBeEmpty);
            } else {
                errorMessage = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.ZosDeployer_invalidLibraryName, new Object[]{library});
            }
            retry = reportError(errorMessage, errorPrompt);
        } while (retry);
        throw new AbortException();
    }

    /**
     * Returns a new array with the localized "Other" entry added at the end. An empty list, or one
     * whose first element is null, is treated as empty. For example, ["a","b"] becomes
     * ["a","b","Other"] and [null] becomes ["Other"].
     */
    private static String[] addOther(String[] list) {
        if (list.length == 0 || list[0] == null) {
            list = new String[0];
        }
        String[] temp = new String[list.length + 1];
        System.arraycopy(list, 0, temp, 0, list.length);
        temp[list.length] = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_Other);
        return temp;
    }

    private static void changeSybaseParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (sybaseParamsApplicable) {
            TsSybaseConfig sybaseConfig = changeSybaseDirectory(instance, firstTime, isRecovering);
            changeSybaseOcs(instance, firstTime, sybaseConfig);
            changeSybaseServer(instance, firstTime, sybaseConfig);
        }
    }

    /**
     * The choice list holds one entry per configured server plus "Other" at the last index. With 2
     * servers, indices 0 and 1 pick a server and index 2 means "Other".
     */
    private static void changeSybaseServer(TsInstanceConfig instance, boolean firstTime, TsSybaseConfig sybaseConfig) throws AbortException {
        List serverList = sybaseConfig.getServerList();
        int serverListSize = serverList.size();
        String[] list = new String[serverListSize + 1];

        for (int i = 0; i < serverListSize; i++) {
            final ServerEntry entry = (ServerEntry)serverList.get(i);
            list[i] = entry.getName();
        }

        // Hardcode this one as it's treated differently below
        list[serverListSize] = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_Other);

        int item = promptListChoiceAdvanced(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_ServerName), list, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_ServerNameEnterChoice), TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_SelectServerName), TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_ServerNameEnterChoiceError), getErrorPrompt(firstTime, false), instance.getDbInstance());

        // Any index below the server count maps straight onto serverList. The single index left
        // over is "Other", which switches to manual entry.
        if (item < serverListSize) {
            // Found list based server name
            final ServerEntry server = (ServerEntry)serverList.get(item);
            populateInstanceFromServerEntry(instance, server);
        } else {
            changeSybaseServerAdvanced(instance, firstTime);
        }
    }

    /**
     * A hand-typed server name has no known host or port. The host defaults to localhost and the
     * port question is enabled again.
     */
    private static void changeSybaseServerAdvanced(TsInstanceConfig instance, boolean firstTime) {
        // Ask server name
        String sybaseServer = promptStringParameter(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterServerName), instance.getDbInstance());
        instance.setDbInstance(sybaseServer);

        // default to localhost for this new server name
        instance.setDbHost("localhost");

        // Must be reset here, because an earlier list-based selection may have left it true.
        skipDbPortQuestion = false;
    }

    /**
     * Copies a configured server into the instance. The host is trimmed, and a missing host
     * becomes localhost. skipDbPortQuestion is true only when the entry supplies its own port.
     */
    private static void populateInstanceFromServerEntry(TsInstanceConfig instance, ServerEntry server) {
        instance.setDbInstance(server.getName());

        if (server.getHost() != null) {
            instance.setDbHost(server.getHost().trim());
        } else {
            // configuration missing host. Default this to localhost
            instance.setDbHost("localhost");
        }

        if (server.getPort() != null) {
            // configuration provides a port number.
            instance.setDbPort(server.getPort());
            // A port taken from the server configuration is stored now, and the flag records that
            // the port question is not needed.
            skipDbPortQuestion = true;
        } else {
            // configuration doesn't provide a port number
            skipDbPortQuestion = false;
        }
    }

    private static void changeSybaseOcs(TsInstanceConfig instance, boolean firstTime, TsSybaseConfig sybaseConfig) throws AbortException {
        List ocsVersions = sybaseConfig.getOcsVersions();
        // The returned choice is used directly as an index into ocsVersions, in the same order as
        // the displayed array.
        int choice = promptListChoiceAdvanced(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_SybaseOCS), (String[])ocsVersions.toArray(new String[ocsVersions.size()]), TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_SybaseOCSEnterChoice), TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_SelectSybaseOCS), TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_SybaseOCSEnterChoiceError), getErrorPrompt(firstTime, false), instance.getSybaseOcs());
        String ocs = (String)ocsVersions.get(choice);
        instance.setSybaseOcs(ocs);
    }

    private static void changeNeteezaParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (neteezaParamsApplicable) {
            changeNeteezaHost(instance, firstTime, isRecovering);
        }
    }

    private static void changePostgreSQLParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (postgreSQLParamsApplicable) {
            changePostgreSQLHost(instance, firstTime, isRecovering);
        }
    }

    // Ask PostgreSQL Host
    private static void changePostgreSQLHost(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        // Uses the same host prompt text as UDB. An empty answer stores localhost and asks again,
        // now showing localhost as the default. The loop ends only on a non-empty answer.
        String prompt = TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsConfigurationToolCl_EnterUdbHost);
        while (true) {
            String postgreSQLHost = promptStringParameter(prompt, instance.getDbHost());
            if (!"".equals(postgreSQLHost)) {
                instance.setDbHost(postgreSQLHost);
                break;
            }
            // An empty answer falls back to localhost
            instance.setDbHost("localhost");
        }
    }
    /**
     * Carries no message. It signals that the user chose not to retry, so the configuration stops.
     */
    public static class AbortException extends Exception {
        private static final long serialVersionUID = 1L;
    }
    /**
     * Carries no message. It tells the caller to restart the database questions after the user
     * asked to retry.
     */
    public static class RetryException extends Exception {
        private static final long serialVersionUID = 1L;
    }
}
