package com.galtetix.ts.commandlinetools.config;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsJdbcConnection;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsJmsDestination;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.util.ConsoleMaskInput;
import com.galtetix.ts.util.TSUtils;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Main Configuration Tool Command Line class
 */
public class TsConfigurationToolCl
{
    /**
     * This reader is shared by the masked password prompts.
     */
    private static BufferedReader	stdinReader;
    /**
     * Set by selectJmsDestination to the connection owning the destination last chosen; a
     * cancelled selection leaves it unchanged.
     */
    private static TsJmsConnection selectedJmsConnection = null;
    /**
     * These widths start at 9 and 20 and are raised, never lowered, by the resize methods.
     */
    private static int INSTANCE_NAME_SIZE = 9;
    private static int DRIVER_LOCATION_SIZE = 20;
    /**
     * Two 20-wide columns, destination then connection. Headers are localized once, when the class
     * loads.
     */
    private static final TableColumn[] listJmsDestinations = { new TableColumn(
                                                                     TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_DestinationsColumnName), 20),
                                                               new TableColumn(
                                                                               TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConnectionsColumnName), 20) };

    /**
     * Inner class for handling the columns in the tables.
     */
    static class TableColumn
    {
        private final String header;
        private int size;

        public TableColumn(String header, int size)
        {
            this.header = header;
            this.size = size;
        }

        int getSize()
        {
            return this.size;
        }

        /**
         * Sets the width to 0 and keeps the header.
         */
        void hide()
        {
            size = 0;
        }

        String getHeader()
        {
            return header;
        }
    }

    /**
     * Lists all JMS Connections for editing/ modifying
     * 
     * @param instance
     * @param newInstance
     */
    private static void listConnections(TsInstanceConfig instance, boolean newInstance)
    {
        ArrayList jmsConnections;
        TsJmsConnection tempConnection;
        // Clears the screen and rebuilds the title
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionsTitle));

        jmsConnections = instance.getJmsConnections();
        // A null list and an empty list both take the "no connections" branch.
        if ( (jmsConnections != null) && (jmsConnections.size() > 0))
        {
            // for temp connection in jmsConnections list connections in format #. ConnectionName
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJMSConnections));
            // Listed in stored order, which is also the order used for selection by number.
            for (int i = 0; i < jmsConnections.size(); i++)
            {
                tempConnection = (TsJmsConnection) jmsConnections.get(i);
                // The numbering starts at 1, matching the "number - 1" index used in
                // selectJmsConnection.
                TSUtils.stdoutPrintln( (i + 1) + ". " + tempConnection.getName());

            }
            // pause for user input of some sort to return to the appropriate window
            TSUtils.stdoutPrint("\n\n");
            printPause(ConfigConstants.TO_JMS_CONNECTION_MENU);
        }
        // no connections in the instance!!!

        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJMSConnectionsInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJMSConnectionsMenu));
        }

    }

    /**
     * lists all destinations of the JMS connections in the instance
     * 
     * @param instance
     * @param newInstance
     */
    private static void listDestinations(TsInstanceConfig instance, boolean newInstance)
    {
        ArrayList jmsConnections, jmsDestinations;
        TsJmsDestination tempDestination;
        TsJmsConnection tempConnection;
        int tempDestinationCount = 0;

        // Clears the screen and rebuilds the title
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSDestinationsTitle));

        jmsConnections = instance.getJmsConnections();
        // A null or empty connection list means there are no destinations to show.
        if ( (jmsConnections != null) && (jmsConnections.size() > 0))
        {
            for (int i = 0; i < jmsConnections.size(); i++)
            {
                tempConnection = (TsJmsConnection) jmsConnections.get(i);
                jmsDestinations = tempConnection.getDestinations();
                for (int y = 0; y < jmsDestinations.size(); y++)
                {

                    // The count is shared by all connections, so numbering continues from one
                    // connection to the next.
                    tempDestinationCount++;
                    // The header is delayed until the first destination so that an instance whose
                    // connections are all empty prints only the message below.
                    if (tempDestinationCount == 1)
                    {
                        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJMSDestinations));
                        printTableHeader(listJmsDestinations, true);
                    }
                    tempDestination = (TsJmsDestination) jmsDestinations.get(y);
                    TSUtils.stdoutPrint(tempDestinationCount + ". ");
                    printTableRow(listJmsDestinations, new String[] { tempDestination.getName(), tempConnection.getName() });

                }
            }
            // Connections exist, but none holds a destination.
            if (tempDestinationCount == 0)
            {
                // print no jms destinations message
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJMSDestinationsInInstance));
                printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJMSDestinationsMenu));
            }
            else
            {
                // pause for user input of some sort to return to the appropriate window
                TSUtils.stdoutPrint("\n\n");
                printPause(ConfigConstants.TO_JMS_DESTINATION_MENU);
            }
        }
        // no connections in the instance!!!

        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJMSDestinationsInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJMSDestinationsMenu));
        }

    }

    /**
     * lists all third party libraries of the instance
     * 
     * @param instance
     * @param newInstance
     */
    private static void listThirdPartyLibraries(TsInstanceConfig instance, boolean newInstance)
    {
        ArrayList libraries;
        TsThirdPartyLibrary currentLibrary;
        // Clears the screen and rebuilds the title
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ThirdPartyLibrariesTitle));

        libraries = instance.getThirdPartyLibraries();
        // A null or empty library list falls through to the "no libraries" message.
        if ( (libraries != null) && (libraries.size() != 0))
        {
            // This must run before the header is printed, so that the header and the rows use the
            // widened location column.
            resizeThirdPartyLibraries(libraries);
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfThirdPartyLibraries));
            printTableHeader(listThirdPartyLibraryColumns, true);
            for (int i = 0; i < libraries.size(); i++)
            {
                currentLibrary = (TsThirdPartyLibrary) libraries.get(i);
                TSUtils.stdoutPrint( (i + 1) + ". ");
                printTableRow(listThirdPartyLibraryColumns, new String[] { currentLibrary.getLocation(), currentLibrary.getType() });
            }

            // pause for user input of some sort to return to the appropriate window
            TSUtils.stdoutPrint("\n\n");
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries));
        }
        // no drivers in the instance!!!
        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoThirdPartyLibrariesInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries));
        }

    }

    /**
     * Resizes the third party library list to fit the library locations
     * 
     * @param libraries
     */
    private static void resizeThirdPartyLibraries(ArrayList libraries)
    {
        TsThirdPartyLibrary tempLibrary;
        for (int i = 0; i < libraries.size(); i++)
        {
            tempLibrary = (TsThirdPartyLibrary) libraries.get(i);
            // DRIVER_LOCATION_SIZE is static and only ever grows. Once a long location has widened
            // column 0, the column stays at least that wide for later listings.
            if (tempLibrary.getLocation().length() > DRIVER_LOCATION_SIZE)
            {
                DRIVER_LOCATION_SIZE = tempLibrary.getLocation().length();
                // Column 0 is replaced, not resized, with a fresh TableColumn of the new width.
                listThirdPartyLibraryColumns[0] = new TableColumn(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_DriverLocation), DRIVER_LOCATION_SIZE);
            }
        }
    }

    /**
     * Resizes INSTANCE_NAME_SIZE to fit instance names longer than 9 characters
     */
    private static void resizeInstances()
    {
        String tempName;
        for (int i = 0; i < TsInstallConfig.getInstanceCount(); i++)
        {
            tempName = TsInstallConfig.getInstance(i).getName();
            // A name longer than 9 characters replaces column 0 with a column as wide as that
            // name.
            if (tempName.length() > 9)
            {
                INSTANCE_NAME_SIZE = tempName.length();
                listInstancesColumns[0] = new TableColumn(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NameColumn), INSTANCE_NAME_SIZE);
            }
        }
    }

    /**
     * Function changes the order of the libraries in the instance passed in.
     * 
     * @param instance
     * @param newInstance
     */
    private static void changeOrderThirdPartyLibraries(TsInstanceConfig instance, boolean newInstance)
    {
        boolean loop = true;
        String prompt;
        while (loop)
        {
            try
            {

                clearScreen();
                if (newInstance)
                {
                    printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewInstance) + instance.getName()
                            + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ThirdPartyLibraries));
                }
                else
                    printTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EditingInstance) + instance.getName()
                            + TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ThirdPartyLibraries));
                String input;
                ArrayList libraries = instance.getThirdPartyLibraries();
                // With no libraries there is nothing to reorder; the user sees a message and the
                // method returns after one pass.
                if (libraries != null && libraries.size() > 0)
                {
                    // The column is widened before the header so the location column fits the
                    // longest path.
                    resizeThirdPartyLibraries(libraries);
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CurrentThirdPartyLibrariesOrder));
                    printTableHeader(listThirdPartyLibraryColumns, true);

                    for (int i = 0; i < libraries.size(); i++)
                    {
                        TsThirdPartyLibrary currentLibrary = (TsThirdPartyLibrary) libraries.get(i);
                        TSUtils.stdoutPrint( (i + 1) + ". ");
                        printTableRow(listThirdPartyLibraryColumns, new String[] { currentLibrary.getLocation(), currentLibrary.getType() });
                    }
                    TSUtils.stdoutPrint("\n\n");
                    prompt = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewThirdPartyLibrariesOrder),
                            makeOrderList(instance.getThirdPartyLibraries().size()));
                    input = prompt;
                    String[] order = input.split(",");
                    // The set is used only to count distinct entries in the typed order.
                    HashSet<String> set = new HashSet<String>(Arrays.asList(order));
                    // every library must appear exactly once in the new order
                    if (order.length != libraries.size() || set.size() != libraries.size())
                        continue;
                    else
                    {
                        ArrayList newLibraries = new ArrayList();
                        for (int i = 0; i < order.length; i++)
                        {
                            // Each entry must be a plain 1-based number. Something like " 2" or
                            // "x" makes parseInt throw, and an entry of 0 or one above the list
                            // size makes get throw. Either case drops to the catch below and the
                            // screen is shown again. With three libraries, "3,1,2" builds [third,
                            // first, second] with orders 0, 1 and 2.
                            int orderNumber = Integer.parseInt(order[i]);
                            TsThirdPartyLibrary temp = (TsThirdPartyLibrary) libraries.get(orderNumber - 1);
                            // The order written is the new 0-based position, not the number the
                            // user typed.
                            temp.setOrder(i);
                            newLibraries.add(temp);
                        }
                        // The instance gets the rebuilt list only after every entry has been
                        // resolved.
                        instance.setThirdPartyLibraries(newLibraries);
                    }
                }
                else
                {
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoThirdPartyLibrariesInInstance));
                    printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries));
                }
                // This is reached after a successful reorder, or after the pause when there is
                // nothing to reorder.
                loop = false;
            }
            catch (Exception e)
            {
                // Any exception raised while prompting, parsing or indexing restarts the whole
                // screen, not just the prompt.
                loop = true;
            }
        }

    }

    /**
     * Function for allowing user to select JMS Connections for renaming and editing
     * 
     * @param instance
     * @param title
     * @param message
     * @param newInstance
     * @return
     */
    private static TsJmsConnection selectJmsConnection(TsInstanceConfig instance, String title, String message, boolean newInstance)
    {
        // clear screen retry again and again until user enters a valid number in the range
        ArrayList connections;
        TsJmsConnection currentConnection;
        String input;
        clearScreen();

        buildTitle(instance, newInstance, title);
        connections = instance.getJmsConnections();

        // With no connections nothing can be chosen, so the method pauses and returns null.
        if ( (connections != null) && (connections.size() > 0))
        {
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJMSConnections));
            for (int i = 0; i < connections.size(); i++)
            {
                currentConnection = (TsJmsConnection) connections.get(i);
                TSUtils.stdoutPrintln( (i + 1) + ". " + currentConnection.getName());
            }
            while (true)
            {
                TSUtils.stdoutPrint(message);
                input = readLine();
                // An empty line cancels the selection and the caller gets null.
                if ("".equals(input))
                    return null;

                try
                {
                    // The list is shown numbered from 1, so subtract one. Input 0, a number past
                    // the end, or a non-number throws into the catch below, and the user is asked
                    // again.
                    int select = Integer.parseInt(input) - 1;
                    currentConnection = (TsJmsConnection) connections.get(select);
                    return currentConnection;
                }
                catch (Exception e)
                {
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConnectionNotFound));
                }
            }
        }
        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJMSConnectionsInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJMSConnectionsMenu));
            return null;
        }
    }

    /**
     * this function brings up print destination and allows user to select a destination to edit or view
     * 
     * @param instance
     * @param message
     * @param newInstance
     * @return
     */
    private static TsJmsDestination selectJmsDestination(TsInstanceConfig instance, String message, boolean newInstance)
    {
        ArrayList jmsConnections, jmsDestinations, availableDestinations, availableConnections;
        TsJmsDestination destination, tempDestination;
        TsJmsConnection tempConnection;
        String input;
        int tempDestinationCount = 0;
        int selectedIndex = 0;

        // Clears the screen and rebuilds the title
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSDestinations));

        // These two lists grow in step, one entry per destination, so index i in one pairs with
        // index i in the other.
        availableDestinations = new ArrayList();
        availableConnections = new ArrayList();
        jmsConnections = instance.getJmsConnections();
        // With no connections nothing can be chosen, so the method pauses and returns null.
        if ( (jmsConnections != null) && (jmsConnections.size() > 0))
        {
            for (int i = 0; i < jmsConnections.size(); i++)
            {
                tempConnection = (TsJmsConnection) jmsConnections.get(i);
                jmsDestinations = tempConnection.getDestinations();
                for (int y = 0; y < jmsDestinations.size(); y++)
                {
                    // The count runs across all connections, giving a single numbering over every
                    // destination.
                    tempDestinationCount++;
                    // The heading and table header are printed only once the first destination is
                    // found. Connections that have no destinations then lead to the message below
                    // instead of an empty table.
                    if (tempDestinationCount == 1)
                    {
                        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJMSDestinations));
                        printTableHeader(listJmsDestinations, true);
                    }
                    tempDestination = (TsJmsDestination) jmsDestinations.get(y);
                    availableDestinations.add(tempDestination);
                    availableConnections.add(tempConnection);
                    TSUtils.stdoutPrint(tempDestinationCount + ". ");
                    printTableRow(listJmsDestinations, new String[] { tempDestination.getName(), tempConnection.getName() });
                }
            }
            // Connections exist, but none of them has a destination.
            if (tempDestinationCount == 0)
            {
                // print no jms destinations message
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJMSDestinationsInInstance));
                printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJMSDestinationsMenu));
                // The caller gets null, as it does on a cancel.
                return null;
            }
            while (true)
            {
                try
                {
                    TSUtils.stdoutPrint("\n" + message);
                    input = readLine();
                    // cancel out
                    if ("".equals(input))
                        return null;
                    selectedIndex = Integer.parseInt(input);
                    // The number shown is 1-based, so 1 selects element 0. Input 0, a number past
                    // the list, or a non-number throws, and the user is prompted again.
                    destination = (TsJmsDestination) availableDestinations.get(selectedIndex - 1);
                    // This also records, in the static selectedJmsConnection, the connection that
                    // owns the chosen destination. Both lists were filled together, so the same
                    // index finds the matching pair. It is only set on a successful pick, so a
                    // cancel leaves the previous value in place.
                    selectedJmsConnection = (TsJmsConnection) availableConnections.get(selectedIndex - 1);
                    return destination;
                }
                catch (Exception e)
                {
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_DestinationNotFound));
                }
            }
        }
        // no connections in the instance!!!
        else

        {
            // print no jms destinations message
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJMSDestinationsInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJMSDestinationsMenu));
            return null;
        }

    }

    /**
     * prints all third party libraries in the instance and lets the user select one
     * 
     * @param instance
     * @return
     */
    private static TsThirdPartyLibrary selectThirdPartyLibrary(TsInstanceConfig instance)
    {
        ArrayList libraries;
        TsThirdPartyLibrary tempLibrary;

        libraries = instance.getThirdPartyLibraries();
        // With no libraries the method pauses and returns null, as on a cancel.
        if ( (libraries != null) && (libraries.size() > 0))
        {

            resizeThirdPartyLibraries(libraries);
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfThirdPartyLibraries));
            printTableHeader(listThirdPartyLibraryColumns, true);
            for (int i = 0; i < libraries.size(); i++)
            {
                tempLibrary = (TsThirdPartyLibrary) libraries.get(i);
                TSUtils.stdoutPrint( (i + 1) + ". ");
                printTableRow(listThirdPartyLibraryColumns, new String[] { tempLibrary.getLocation(), tempLibrary.getType() });
            }
            while (true)
            {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNumberOfDriverToDelete));
                String input = readLine();
                // An empty line cancels and returns null without selecting anything.
                if ("".equals(input))
                    return null;
                else
                {
                    try
                    {
                        int selectedIndex = Integer.parseInt(input);
                        // The list is numbered from 1 for the user. 0, a number past the end, or a
                        // non-number is reported as not found and prompted again.
                        return (TsThirdPartyLibrary) libraries.get(selectedIndex - 1);
                    }
                    catch (Exception ex)
                    {
                        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ThirdPartyLibraryNotFound));
                    }

                }
            }
        }
        // no drivers in the instance!!!
        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoThirdPartyLibrariesInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries));
            return null;
        }
    }

    /**
     * function to select a individual jdbc connection
     * 
     * @param instance
     * @param message
     * @param newInstance
     * @return
     */
    private static TsJdbcConnection selectJdbcConnection(TsInstanceConfig instance, String message, boolean newInstance)
    {

        // clear screen retry again and again until user enters a valid number in the range
        ArrayList connections;
        TsJdbcConnection currentConnection;
        String input;
        clearScreen();
        buildTitle(instance, newInstance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCConnections));
        connections = instance.getJdbcConnections();
        // With no connections the method pauses and returns null, the same result as a cancel.
        if ( (connections != null) && (connections.size() > 0))
        {
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfJDBCConnections));
            for (int i = 0; i < connections.size(); i++)
            {
                currentConnection = (TsJdbcConnection) connections.get(i);
                TSUtils.stdoutPrintln( (i + 1) + ". " + currentConnection.getName());
            }
            while (true)
            {
                TSUtils.stdoutPrint(message);
                input = readLine();
                // An empty line cancels the selection and returns null.
                if ("".equals(input))
                    return null;
                int select = Integer.parseInt(input) - 1;

                // A number outside 1..size makes get throw, which is reported as not found before
                // prompting again.
                try
                {
                    currentConnection = (TsJdbcConnection) connections.get(select);
                    return currentConnection;
                }
                catch (Exception e)
                {
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConnectionNotFound));
                }
            }
        } // no connections in the instance!!!
        else
        {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NoJDBCConnectionsInInstance));
            printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterToReturnToJDBCConnections));
            return null;
        }

    }

    /**
     * 
     * Prompts for the name of a JDBC connection until a name unique in the instance is entered
     * 
     * @param connection The TsJdbcConnection being modified
     * @param instance The instance holding the connection
     */
    private static void configureJdbcName(TsJdbcConnection connection, TsInstanceConfig instance)
    {
        boolean invalid = true;
        String connectionName;
        while (invalid)
        {
            connectionName = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCConnectionName),
                    connection.getName());
            // Keeps prompting until the name is unique in the instance. The current name is
            // offered as the default.
            if (isJdbcConnectionUnique(connection, instance, connectionName))
            {
                invalid = false;
                connection.setName(connectionName);
            }
            else
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCConnectionAlreadyExists));
        }

    }

    /**
     * @param connection
     * @param instance
     * @param connectionName
     * @return
     */
    private static boolean isJdbcConnectionUnique(TsJdbcConnection connection, TsInstanceConfig instance, String connectionName)
    {
        // Returns true when no other JDBC connection in the instance already uses connectionName.
        ArrayList connections = instance.getJdbcConnections();
        TsJdbcConnection tempConnection;
        for (int i = 0; i < connections.size(); i++)
        {
            tempConnection = (TsJdbcConnection) connections.get(i);
            // The check compares by reference, so the connection being edited does not clash with
            // its own current name. Names are compared case-sensitively with String.equals.
            if (connection != tempConnection && connectionName.equals(tempConnection.getName()))
                return false;
        }
        return true;
    }

    /**
     * prompts user for jdbc driver
     * 
     * @param connection
     */
    private static void configureJdbcDriver(TsJdbcConnection connection)
    {
        String driver = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBCDriverName), connection.getJdbcDriver());
        connection.setJdbcDriver(driver);
    }

    /**
     * prompts for the jdbc url
     * 
     * @param connection
     */
    private static void configureJdbcUrl(TsJdbcConnection connection)
    {
        String url = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBCConnectionURL), connection.getUrl());
        connection.setUrl(url);
    }

    /**
     * jdbc user
     * 
     * @param connection
     */
    private static void configureJdbcUser(TsJdbcConnection connection)
    {
        String user = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBCConnectionUserName), connection.getUser());
        connection.setUser(user);
    }

    /**
     * jdbc password
     * 
     * @param connection
     */
    private static void configureJdbcPassword(TsJdbcConnection connection)
    {
        String prompt1, prompt2, password, confirmPassword;

        while (true)
        {
            prompt1 = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBCConnectionPassword);
            prompt2 = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ConfirmJDBCConnectionPassword);
            // Masked input reads through the shared stdinReader.
            password = ConsoleMaskInput.promptPassword(stdinReader, prompt1);
            confirmPassword = ConsoleMaskInput.promptPassword(stdinReader, prompt2);

            // Both masked entries must match exactly. There is no retry limit, so the loop runs
            // until they agree.
            if (password.equals(confirmPassword))
                break;
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_PasswordsDidntMatchNoNewline));
        }
        TSUtils.stdoutPrintln("");
        // The password is stored only after a matching confirmation.
        connection.setPassword(password);
    }

    /**
     * schemas jdbc
     * 
     * @param connection
     */
    private static void configureJdbcSchemas(TsJdbcConnection connection)
    {
        String schema = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterCommaDelimitedSchemas), connection.getSchemas());
        connection.setSchemas(schema);
    }

    /**
     * jdbc description
     * 
     * @param connection
     */
    private static void configureJdbcDescription(TsJdbcConnection connection)
    {
        String description = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDescription), connection.getDescription());
        connection.setDescription(description);
    }

    /**
     * Helper function for editing JMS Connection
     * 
     * @param instance
     * @param newInstance
     */
    private static void editJmsConnectionJms(TsInstanceConfig instance, boolean newInstance)
    {
        // Null means the instance has no JMS connections or the user cancelled.
        TsJmsConnection connection = selectJmsConnection(instance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionsTitle),
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSConnectionNumberToEdit),
                newInstance);
        // if there was no connection to edit or they canceled, return
        if (connection == null)
            return;

        // Now the user will fill out all of the parameters
        configureJmsConnectionJms(instance, connection, newInstance);
    }

    /**
     * Helper function for editing JMS JNDI Connection
     * 
     * @param instance
     * @param newInstance
     */
    private static void editJmsConnectionJndi(TsInstanceConfig instance, boolean newInstance)
    {
        // Null means the instance has no JMS connections or the user cancelled.
        TsJmsConnection connection = selectJmsConnection(instance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSConnectionsTitle),
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJMSConnectionNumberToEdit),
                newInstance);
        // if there was no connection to edit or they canceled, return
        if (connection == null)
            return;

        // Now the user will fill out all of the parameters
        configureJmsConnectionJndi(instance, connection, newInstance);
    }

    /**
     * Function to aid in editing a jdbc connection
     * 
     * @param instance
     * @param newInstance
     */
    private static void editJdbcConnection(TsInstanceConfig instance, boolean newInstance)
    {
        // Null means the instance has no JDBC connections or the user cancelled.
        TsJdbcConnection connection = selectJdbcConnection(instance, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBConnectionNumberToEdit),
                newInstance);
        // if there was no connection to edit or they canceled, return
        if (connection == null)
            return;
        // Now the user will fill out all of the parameters
        configureJdbcConnectionJdbc(instance, connection, newInstance);

    }
}
