package com.galtetix.ts.commandlinetools.config;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsJdbcConnection;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsJmsDestination;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.util.ConsoleMaskInput;
import com.galtetix.ts.util.TSUtils;

import java.io.BufferedReader;
import java.text.MessageFormat;
import java.util.ArrayList;

public class TsConfigurationToolCl
{
    private static BufferedReader stdinReader;
    private static TsJmsConnection selectedJmsConnection = null;
    /** Display the JMS Destinations menu */
    private static void configureJmsDestinations(TsInstanceConfig instance, boolean newInstance)
    {
        int functionNumber;
        
        do
        {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSDestinationsTitle));
            
            // The menu array is shared and static, and entry 6 is relabelled on each pass. It is
            // the exit entry, because the loop ends when 6 is chosen.
            if(!newInstance)
                jmsDestinationMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEditMenu);
            else
            {
              if (TSUtils.isOS400())
                jmsDestinationMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedJMSDestinations400);
              else
                jmsDestinationMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedJMSDestinations);
            }
            
            printMenu(jmsDestinationMenu);

            functionNumber = readUserSelection(jmsDestinationMenu);

            // Selection 5 and any other number not listed fall through with no action, and the
            // menu is redrawn.
            switch (functionNumber)
            {
                case 0:
                    listDestinations(instance, newInstance);
                    break;
                case 1:
                    addJmsDestination(instance, newInstance);
                    break;
                case 2:
                    editJmsDestination(instance, newInstance);
                    break;
                case 3:
                    testJmsDestination(instance, newInstance);
                    break;
                case 4:
                    deleteJmsDestination(instance, newInstance);
                    break;
            }
        }
        while (functionNumber != 6);
    }

    /** Display the JDBC Connections menu */
    private static void configureJdbcConnections(TsInstanceConfig instance, boolean newInstance)
    {
        int functionNumber;

        do
        {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCConnections));
            
            // Entry 6 is the exit for this loop. Its label depends on whether this is a new
            // instance, and the new-instance text includes the instance name.
            if(!newInstance)
                jdbcMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReturnToEditMenu);
            else
                jdbcMenu[6] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedJDBCConnectionsConfiguration, new Object[] { instance.getName() } );
            
            printMenu(jdbcMenu);

            functionNumber = readUserSelection(jdbcMenu);

            // Unlisted selections, including 5, do nothing and the menu is redrawn.
            switch (functionNumber)
            {
                case 0:
                    listJdbcConnections(instance, newInstance);
                    break;
                case 1:
                    addJdbcConnection(instance);
                    break;
                case 2:
                    editJdbcConnection(instance, newInstance);
                    break;
                case 3:
                    testJdbc(instance,newInstance);  
                    break; 
                case 4:
                    deleteJdbcConnection(instance, newInstance);
                    break;
            }
        }
        while (functionNumber != 6);
    }

    private static void addJmsConnection(TsInstanceConfig instance)
    {
        // The destination type starts as the localized queue option, and every other field starts
        // empty. Fields skipped below keep these initial values.
        TsJmsConnection newConnection = new TsJmsConnection(instance.getCurrentMQConnID(),"",TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_QueueOption),"","","","","","","","",new ArrayList());

        TSUtils.stdoutPrintln("");
                
        configureConnectionName(newConnection, instance);
        configureConnectionType(newConnection);
        configureConnectionDescription(newConnection);
        configureConnectionRemoteFactoryName(newConnection);
        // On OS/400 the username and password are never prompted, so they stay as the empty
        // strings set by the constructor. The same applies to principal and credentials below.
        if (!TSUtils.isOS400())
        {
          configureConnectionUsername(newConnection);
          configureConnectionPassword(newConnection);
        }          
        configureConnectionInitialContext(newConnection);
        configureConnectionUrl(newConnection);
        if (!TSUtils.isOS400())
        {
          configureConnectionPrincipal(newConnection);
          configureConnectionCredentials(newConnection);
        }

        // No test is offered for JMS connections, and the connection is stored as entered.
        instance.getJmsConnections().add(newConnection);

        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CreatingJMSConnectionPleaseWait));
        TSUtils.stdoutPrintln(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionCreated), newConnection.getName()));

        TSUtils.stdoutPrintln();
        printPause(ConfigConstants.TO_JMS_CONNECTION_MENU);
    }

    private static void addJmsDestination(TsInstanceConfig instance,
            boolean newInstance)
    {
        TsJmsConnection connection =
            selectJmsConnection(
                    instance,
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSDestination),
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNumberOfDestination),
                    newInstance);
        // Stored in the static field before the null check because configureDestinationName checks
        // name uniqueness through isDestinationUnique, which reads selectedJmsConnection. A
        // cancelled selection leaves the field null.
        selectedJmsConnection = connection;

        if (connection == null)
            return;

        // persistent delivery (2), non-transacted sessions (0)
        TsJmsDestination newDestination =
            new TsJmsDestination(
                    instance.getCurrentMQID(),
                    "",
                    "",
                    "",
                    2,
                    0);

        TSUtils.stdoutPrintln("");

        configureDestinationName(newDestination, instance);
        configureDestinationDescription(newDestination);
        configureDestinationRequestDestination(newDestination);
        configureDestinationPersistent(newDestination);
        configureDestinationTransacted(newDestination);

        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_WantToTestJMSDestination));

        if (isYesAnswer())
        {
            TSUtils.stdoutPrintln("");
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TestingJMSDestinationPleaseWait));
            TSUtils.stdoutPrintln("");

            // Tested before the destination is attached to the connection, so a failed test still
            // leaves the user at the add step with nothing stored yet.
            boolean testResult = connection.testConnection(instance, newDestination.getRequestDestination());
            if (testResult)
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TestSuccessful));
            else
                TSUtils.stdoutPrintln(connection.getConnectionErrorMessages());

            TSUtils.stdoutPrintln("");
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToContinue));
        }

        // The destination is added whether or not the optional test ran or succeeded. The test
        // uses only the request destination, so the connection's list is unchanged until this
        // point.
        connection.addDestination(newDestination);

        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CreatingJMSDestinationPleaseWait));
        TSUtils.stdoutPrintln(
            MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSDestinationCreated),
                newDestination.getName()));

        TSUtils.stdoutPrintln();
        printPause(ConfigConstants.TO_JMS_DESTINATION_MENU);
    }

    private static void addJdbcConnection(TsInstanceConfig instance)
    {
        // The ID is taken from the instance, and the remaining fields start empty until the
        // prompts below fill them.
        TsJdbcConnection newConnection = new TsJdbcConnection(instance.getUniqueJDBCID(),"","","","","","","","");

        TSUtils.stdoutPrintln("");

        configureJdbcName(newConnection, instance);
        configureJdbcDriver(newConnection);
        configureJdbcUrl(newConnection);
        configureJdbcUser(newConnection);
        configureJdbcPassword(newConnection);
        configureJdbcDescription(newConnection);
        configureJdbcSchemas(newConnection);

        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_WantToTestJDBCConnection));

        // Testing is optional, and the connection is added afterwards whatever the outcome.
        if (isYesAnswer()) testJdbc(instance,newConnection, false);

        // The connection is stored even if the optional test failed, so a broken connection can be
        // saved.
        instance.getJdbcConnections().add(newConnection);

        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CreatingNewJDBCConnectionPleaseWait));
        TSUtils.stdoutPrintln(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCConnectionCreated), newConnection.getName()));

        TSUtils.stdoutPrintln();

        printPause(ConfigConstants.TO_JDBC_CONNECTION_MENU);
    }

    private static void addThirdPartyLibraryJms(TsInstanceConfig instance)
    {
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSProviderPath));

        String path = readLine();

        // An empty path cancels silently, with no message or pause.
        if (path.equals("")) return;

        ArrayList thirdPartyLibraries = instance.getThirdPartyLibraries();

        // The duplicate test is an exact, case-sensitive string match on the location. Different
        // spellings of the same file are both accepted.
        if (!isDuplicateLib(thirdPartyLibraries, path)) {

            // The list size before adding becomes the new entry's index. For example, with 3
            // libraries present the new one gets 3.
            thirdPartyLibraries.add(new TsThirdPartyLibrary(path, "JMS", thirdPartyLibraries.size()));

        }
        else {

            TSUtils.stdoutPrintln();
            TSUtils.stdoutPrintln(path + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AlreadyInThirdPartyLibrariesList));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibrariesList));

        }

    }

    private static void addThirdPartyLibraryJdbc(TsInstanceConfig instance)
    {
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBCDriverPath));

        String path = readLine();

        if (path.equals("")) return;

        ArrayList thirdPartyLibraries = instance.getThirdPartyLibraries();

        if (!isDuplicateLib(thirdPartyLibraries, path)) {

            // The list size before adding becomes the index, as for JMS libraries, and the type is
            // tagged "JDBC".
            thirdPartyLibraries.add(new TsThirdPartyLibrary(path, "JDBC", thirdPartyLibraries.size()));

        }

        else {

            TSUtils.stdoutPrintln();
            TSUtils.stdoutPrintln(path + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AlreadyInThirdPartyLibrariesList));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibrariesList));

        }

    }

    private static void addThirdPartyLibraryOther(TsInstanceConfig instance)
    {
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterOtherJarPath));

        String path = readLine();

        if (path.equals("")) return;

        ArrayList thirdPartyLibraries = instance.getThirdPartyLibraries();

        if (!isDuplicateLib(thirdPartyLibraries, path)) {

            // The list size before adding becomes the index, and the type is tagged "Other".
            thirdPartyLibraries.add(new TsThirdPartyLibrary(path, "Other", thirdPartyLibraries.size()));

        }

        else {

            TSUtils.stdoutPrintln();
            TSUtils.stdoutPrintln(path + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AlreadyInThirdPartyLibrariesList));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibrariesList));

        }

    }

    private static boolean isDuplicateLib(ArrayList thirdPartyLibraries, String lib)
    {
        // A null or empty list means no duplicate, so the first library is always accepted.
        if ((thirdPartyLibraries != null) && (thirdPartyLibraries.size() > 0)) {

            for (int i = 0; i < thirdPartyLibraries.size(); i++) {

                TsThirdPartyLibrary existLib = (TsThirdPartyLibrary) thirdPartyLibraries.get(i);

                // Every entry is cast to TsThirdPartyLibrary, so the list must hold only that
                // type.
                if (existLib.getLocation().equals(lib)) return true;

            }

        }

        return false;

    }

    private static void configureConnectionName(TsJmsConnection connection, TsInstanceConfig instance)
    {
        // The loop repeats until the name is unique among this instance's JMS connections. There
        // is no way to cancel.
        while (true)
        {
            String connectionName = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSConnectionName), connection.getName());

            if (isJmsConnectionUnique(connection, instance, connectionName))
            {
                connection.setName(connectionName);
                return;
            }
            else TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionNameAlreadyExists));
        }
    }

    private static boolean isJmsConnectionUnique(TsJmsConnection connection,  TsInstanceConfig instance, String connectionName)
    {
        ArrayList connections = instance.getJmsConnections();

        for (int i=0; i<connections.size(); i++)
        {
            TsJmsConnection tempConnection = (TsJmsConnection)connections.get(i);

            // The comparison is by identity, so the connection being edited is skipped and keeping
            // its own name passes. A new connection is not yet in the list, so it is checked
            // against all of them.
            if (connection != tempConnection)
            {
                if(connectionName.equals(tempConnection.getName())) return false;
            }
        }

        return true;    
    }

    private static void configureConnectionType(TsJmsConnection connection)
    {      
        String connectionType;

        while (true)
        {
            connectionType = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSDestinationType), 
                             connection.getDestinationType()).toUpperCase();

            if (connectionType.equals(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_QueueJMSDestinationType)) || 
                connectionType.equals(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TopicJMSDestinationType))) 
               break;
            else TSUtils.stdoutPrintln(ConfigConstants.INVALID_DESTINATION_TYPE);
        }

        connection.setDestinationType(connectionType);
    }

    private static void configureConnectionRemoteFactoryName(TsJmsConnection connection)
    {
        String remoteFactoryName = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSRemoteConnectionFactoryName), connection.getRemoteFactoryName());
        connection.setRemoteFactoryName(remoteFactoryName);
    }

    private static void configureConnectionDescription(TsJmsConnection connection)
    {
        String description = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSConnectionDescription), connection.getDescription());   
        connection.setDescription(description);
    }

    private static void configureConnectionUsername(TsJmsConnection connection)
    {
        String username = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSServerUsername), connection.getUserName());   
         connection.setUserName(username);
    }

    private static void configureConnectionPassword(TsJmsConnection connection)
    {
        while (true)
        {
            String password = ConsoleMaskInput.promptPassword(stdinReader,TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSServerPassword));
            
            String confirmPassword = ConsoleMaskInput.promptPassword(stdinReader,TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConfirmJMSServerPassword));   

            // The loop runs until both entries match, and there is no way to cancel. Two empty
            // entries match and store an empty password.
            if (password.equals(confirmPassword))
            {
                TSUtils.stdoutPrintln("");
                connection.setPassword(password);
                return;
            }
            
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_PasswordsDidntMatch));
        }
    }

    private static void configureConnectionInitialContext(TsJmsConnection connection)
    {
        String initialContext = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJNDIInitialContext), connection.getInitialContext());
        connection.setInitialContext(initialContext);
    }

    private static void configureConnectionUrl(TsJmsConnection connection)
    {
        String url = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJNDIURL), connection.getUrl());
        connection.setUrl(url);
    }

    private static void configureConnectionPrincipal(TsJmsConnection connection)
    {
        String principal = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJNDIPrincipal), connection.getPrincipal());
        connection.setPrincipal(principal);
    }

    private static void configureConnectionCredentials(TsJmsConnection connection)
    {
        while (true)
        {
            String credentials = ConsoleMaskInput.promptPassword(stdinReader,TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJNDICredentials));
            
            String confirmCredentials = ConsoleMaskInput.promptPassword(stdinReader,TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConfirmJNDICredentials));   

            // As with the password, this repeats until both entries are equal, and empty
            // credentials are accepted.
            if (credentials.equals(confirmCredentials))
            {
                TSUtils.stdoutPrintln("");
                connection.setCredentials(credentials);
                return;
            }

            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_PasswordsDidntMatch));
        }
    }

    /** Display the JMS Destinations sub menu */
    private static void configureJmsDestinationsJms(TsInstanceConfig instance, TsJmsDestination destination, boolean newInstance)
    {
        int functionNumber;

        do
        {
            clearScreen();
            buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JSMDestinations) + destination.getName());
            printMenu(jmsDestinationSubMenu);

            functionNumber = readUserSelection(jmsDestinationSubMenu);

            switch (functionNumber)
            {
                case 0: 
                    TSUtils.stdoutPrintln("");
                    configureDestinationName(destination, instance); 
                    break;
                case 1:
                    TSUtils.stdoutPrintln("");
                    configureDestinationDescription(destination); 
                    break;
                case 2: 
                    TSUtils.stdoutPrintln("");
                    configureDestinationRequestDestination(destination); 
                    break;
                case 3:
                    TSUtils.stdoutPrintln("");
                    configureDestinationPersistent(destination); 
                    break;
                case 4:
                    TSUtils.stdoutPrintln("");
                    configureDestinationTransacted(destination); 
                    break;
                // Listed so that the exit choice does not print the invalid-input message. Unlike
                // the top-level menus, 5 and other unlisted numbers do print it here.
                case 6:      
                    break;
                default:
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputTryAgain));
            }
        }
        while (functionNumber != 6);
    }

    private static void configureDestinationName(TsJmsDestination destination, TsInstanceConfig instance)
    {
        // The loop repeats until the name is unique within the selected connection, with no way to
        // cancel.
        while (true)
        {
            String destinationName = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSDestinationName), destination.getName());           

            if (isDestinationUnique(destination, destinationName))
            {
                destination.setName(destinationName);
                return;
            }

            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSDestinationNameAlreadyExists));
        }
    }

    private static boolean isDestinationUnique(TsJmsDestination destination, String destinationName)
    {
        // Uniqueness is checked only among the destinations of the connection last chosen in
        // addJmsDestination, not across the whole instance. That connection must be set before any
        // call, or this line throws a NullPointerException.
        ArrayList destinations = selectedJmsConnection.getDestinations();

        for (int i=0; i<destinations.size(); i++)
        {
            TsJmsDestination tempDestination = (TsJmsDestination)destinations.get(i);

            // The comparison is by identity, so the destination being edited is skipped and
            // keeping its current name is accepted. A new destination is not yet in the list, so
            // it is compared against every existing one.
            if (destination != tempDestination)
            {
                if(destinationName.equals(tempDestination.getName()))  return false;
            }
        }

        return true;    
    }

    private static void configureDestinationDescription(TsJmsDestination destination)
    {
        String description = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSDestinationDescription), destination.getDescription());   
        destination.setDescription(description);
    }

    private static void configureDestinationRequestDestination(TsJmsDestination destination)
    {
        String requestDestination = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSRequestDestination), destination.getRequestDestination());   
        destination.setRequestDestination(requestDestination);
    }

    private static void configureDestinationPersistent(TsJmsDestination destination)
    {
        // 2 = persistent delivery, 1 = non-persistent delivery
        boolean isPersistent = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_UsePersistentDelivery), destination.getPersistent() == 2);

        int persistent = isPersistent ? 2 : 1;
        destination.setPersistent(persistent);
    }

    private static void configureDestinationTransacted(TsJmsDestination destination)
    {
        // 1 = transacted sessions, 0 = non-transacted sessions
        boolean isTransacted = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_UseTransactedSessions), destination.getTransacted() == 1);

        int transacted = isTransacted ? 1 : 0;
        destination.setTransacted(transacted);
    }

    private static void listJdbcConnections(TsInstanceConfig instance, boolean newInstance)
    {
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCConnections));

        ArrayList jdbcConnections = instance.getJdbcConnections();

        // A null list is treated the same as an empty one.
        if (jdbcConnections != null && jdbcConnections.size() > 0)
        {
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJDBCConnections));

            for (int i=0; i<jdbcConnections.size(); i++) 
            {
                TsJdbcConnection tempConnection = (TsJdbcConnection)jdbcConnections.get(i);

                // Entries are numbered from 1 for display. For example, list index 0 is shown as
                // "1. name".
                TSUtils.stdoutPrintln((i+1) + ". " + tempConnection.getName());
            }

            TSUtils.stdoutPrint("\n\n");
            printPause(ConfigConstants.TO_JDBC_CONNECTION_MENU);
        }
        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJDBCConnectionsInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJDBCConnectionsMenu));
        }
    }

}
