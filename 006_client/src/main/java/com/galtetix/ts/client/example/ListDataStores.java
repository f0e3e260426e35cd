/*
 * Logs in to an access server from the command line and prints its data stores, running the client
 * library without a display. main checks the arguments and turns the result into an exit code.
 * listDataStores first installs the preferences, the time-out handler and a do-nothing UI helper
 * on ModelRoot, and only then fetches the root instance. It then registers a listener and starts
 * the login. A successful login builds the access server, which leads to the data-stores
 * notification the listener handles; a failed login reports its message itself. Each path counts
 * down the same latch the calling thread waits on, and a one-element array carries the outcome out
 * of the listener.
 */
package com.galtetix.ts.client.example;

import com.galtetix.ts.client.messaging.ITimeOutHandler;
import com.galtetix.ts.client.messaging.InfoExchange;
import com.galtetix.ts.client.messaging.command.LoginCommand;
import com.galtetix.ts.client.messaging.common.IPreferencesProvider;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.IModelBuilderUIHelper;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Example host of the client library: does the part the management console does to log in to an
 * access server and list its data stores. It supplies the preferences, the time-out handler and the
 * model builder's UI helper, runs the library standalone (no display), logs in with the
 * LoginCommand, builds the access server in the model and waits for its data stores.
 * <p>
 * Arguments: host port user password. Exit code 0 when the data stores were listed, else 1.
 */
public class ListDataStores {

    public static void main(String[] args) throws InterruptedException {
        if (args.length != 4) {
            System.err.println("usage: ListDataStores <host> <port> <user> <password>");
            // A wrong argument count exits with 2, which keeps it apart from the 1 of a login or
            // listing that failed.
            System.exit(2);
        }
        // Integer.parseInt throws NumberFormatException for a port that is not a number, which
        // ends the program before any connection is tried.
        System.exit(listDataStores(args[0], Integer.parseInt(args[1]), args[2], args[3]) ? 0 : 1);
    }

    /**
     * Logs in and prints the data stores, or the library's message when that fails.
     *
     * @return <code>true</code> when the data stores were listed.
     */
    public static boolean listDataStores(String host, int port, String user, String password)
            throws InterruptedException {
        // These static settings are all made before ModelRoot.getInstance is first called below.
        Trace.setStandalone(true);
        ModelRoot.setPreferencesProvider(new Preferences(host, port, user));
        ModelRoot.setTimeOutHandler(new TimeOutHandler());
        // The console's UI helper keeps data store aliases, product names and events in its own
        // store; this host keeps none: its lists and maps are empty, the rest does nothing.
        ModelRoot.setModelBuilderUIHelper((IModelBuilderUIHelper) Proxy.newProxyInstance(
                IModelBuilderUIHelper.class.getClassLoader(), new Class<?>[] {IModelBuilderUIHelper.class},
                (proxy, method, arguments) -> method.getReturnType() == ArrayList.class ? new ArrayList<Object>()
                        : method.getReturnType() == HashMap.class ? new HashMap<Object, Object>()
                        : method.getReturnType() == int.class ? Integer.valueOf(0) : null));
        // The listener and the login callback both work on this one root instance.
        final ModelRoot root = ModelRoot.getInstance();

        // A single count: the first countDown, from either the listener or the failed-login
        // branch, releases the await below.
        final CountDownLatch finished = new CountDownLatch(1);
        // A one-element array because the anonymous listener can change the contents of a final
        // variable but not the variable itself; it stays false unless the list was printed.
        final boolean[] listed = new boolean[1];
        ModelChangeListener listener = new ModelChangeListener() {
            public void modelChanged(ModelChangeEvent e) {
                // Notifications of any other type are ignored and do not release the latch.
                if (e.getNotificationType() == "NOTIFY_DATASTORES_LOADED") {
                    // A failed request prints the failure's info lines and leaves listed false,
                    // but it still releases the waiting thread.
                    if (e.getRequestFailure() != null) {
                        printInfo(e.getRequestFailure().getInfo());
                    } else {
                        ModelList dataStores = root.getDataStoreList();
                        for (int i = 0; i < dataStores.size(); i++) {
                            DataStore dataStore = (DataStore) dataStores.get(i);
                            // One tab-separated line per data store: name, host:port, database
                            // type name and description; an empty list prints nothing yet still
                            // counts as listed.
                            System.out.println(dataStore.getName() + "\t" + dataStore.getHostName() + ":"
                                    + dataStore.getPort() + "\t" + dataStore.getDatabaseTypeName() + "\t"
                                    + dataStore.getDescription());
                        }
                        listed[0] = true;
                    }
                    finished.countDown();
                }
            }

            public void stateChanged(ModelChangeEvent e) {
            }
        };
        // Registered before the login starts, so a listener is in place before any notification
        // the login leads to.
        root.registerNotification(listener);

        new LoginCommand(user, password, host, port, (successful, results) -> {
            if (successful) {
                // as the console does after a login: build the access server, which asks for its
                // data stores
                root.getModelBuilder().doInitializeAccessServer(
                        (PropertyMap) results.get(LoginCommand.ACCESS_SERVER_RESULTS));
            } else {
                // The login message may be a String[] or any other object; a non-array is printed
                // through String.valueOf, so a null message prints as "null".
                Object message = results.get(LoginCommand.LOGIN_MESSAGE);
                printInfo(message instanceof String[] ? (String[]) message : new String[] {String.valueOf(message)});
                // A failed login releases the waiter at once, because no access server is built to
                // raise the data-stores notification.
                finished.countDown();
            }
        }, null).connectToAccessServer();

        // Blocks with no time-out until one of the two paths counts the latch down.
        finished.await();
        // Removed so that the root keeps no reference to this call's listener after the method
        // returns.
        root.unregisterNotification(listener);
        return listed[0];
    }

    /**
     * Prints each entry of the array on its own line, in order.
     */
    private static void printInfo(String[] info) {
        for (String line : info) {
            System.out.println(line);
        }
    }

    /** The preferences of this host: the access server and user to log in with, default ports. */
    private static class Preferences implements IPreferencesProvider {
        private final String host;
        private final int port;
        private final String user;

        Preferences(String host, int port, String user) {
            this.host = host;
            this.port = port;
            this.user = user;
        }

        /**
         * No automatic connect or reconnect, and zero counts and intervals: this host connects
         * once, through the LoginCommand.
         */
        public boolean isAutoConnect() { return false; }
        public String getServerName() { return host; }
        /**
         * The port is handed over as text, although it is kept as an int.
         */
        public String getPort() { return Integer.toString(port); }
        public int getReconnectCountPreference() { return 0; }
        public int getReconnectIntervalPreference() { return 0; }
        public boolean isAutoReconnect() { return false; }
        public String getUserName() { return user; }
        /**
         * Both folders are the JVM's temporary directory, read from the java.io.tmpdir system
         * property.
         */
        public String getPreferenceFolder() { return System.getProperty("java.io.tmpdir"); }
        public String getPropertiesFolder() { return System.getProperty("java.io.tmpdir"); }
        public boolean isFailedDescribeTimeout() { return false; }
        public int getDescribeDelay() { return 0; }
        public int getLocalPortPreference() { return 0; }
        public int getLocalPortCountPreference() { return 0; }
        public String getLocalAddressPreference() { return null; }
        public boolean getMultiuserAddEditingComments() { return false; }
        public int getEventsNumberToFetch() { return 0; }
        public int getTotalEventsNumberToFetch() { return 0; }
        public boolean getEventDatastoreTwoSets() { return false; }
        public int getStatisticsRetainDuration() { return 0; }
        public int getStatisticsSampleRate() { return 0; }
        public boolean isStatisticsAutoArchiving() { return false; }
        public int getArchiveFileMaxSizeKB() { return 0; }
        public int getArchiveFilesMaxCount() { return 0; }
    }

    /** Without a user to ask, a timed-out query is only reported. */
    private static class TimeOutHandler implements ITimeOutHandler {
        /**
         * Always false, because this host never opens a time-out box.
         */
        public boolean isTimeoutMessageBoxOpen(InfoExchange exchange) { return false; }
        public void handleTimeout(InfoExchange exchange, int agentId, String agentHandle) {
            // A null agent handle is reported as the access server itself.
            System.err.println("No answer from " + (agentHandle != null ? agentHandle : "the access server"));
        }
        public void shutDownTimeoutBox(InfoExchange exchange) { }
        public void resetMessageBox(InfoExchange exchange) { }
        /**
         * The relog action does nothing, so a lost session is not logged in again.
         */
        public void runRelogAction() { }
    }
}
