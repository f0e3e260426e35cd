/*
 * Runs the ListDataStores example three ways and checks what it prints: against a port where
 * nothing listens it reports the connection error, against a local access server it reports a bad
 * password, and with the right password it lists two data stores. run swaps System.out for a
 * buffer while the example runs and restores it afterwards. The server's settings come from a
 * properties file, with the port replaced by 0.
 */
package com.galtetix.ts.client.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.accessserver.AccessServerStandIn;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.resources.Messages;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.MessageFormat;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class ListDataStoresTest {

    /** Runs the example and returns what it printed. */
    private static String run(int port, String password, boolean expectListed) throws Exception {
        // The real stdout is kept and restored in finally, so a failing assertion does not leave
        // later output going into the buffer.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes every printed line reach the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(expectListed, ListDataStores.listDataStores("localhost", port, "admin", password));
        } finally {
            System.setOut(stdout);
        }
        // a failed login closes the access server connection just after it reports the failure
        while (!expectListed && ModelRoot.getInstance().getMessageBroker().getAccessServer() != null) {
            Thread.sleep(10);
        }
        // Trimming drops the trailing line break, so a single printed message can be compared with
        // assertEquals.
        return printed.toString().trim();
    }

    @Test
    @Timeout(60)
    void logsInToTheAccessServerAndListsItsDataStores() throws Exception {
        Properties file = new Properties();
        try (InputStream in = new FileInputStream("stubs/accessserver.properties")) {
            file.load(in);
        }
        // Port 0 lets the server take any free port, which is then read back through getPort.
        file.setProperty("port", "0");
        int closedPort;
        // An ephemeral loopback port is bound and closed at once, leaving a port number on which
        // nothing listens.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // nothing listens there: the library names the host and port, not an older version
        String refused = run(closedPort, "admin", false);
        assertEquals(MessageFormat.format(Messages.ERROR_AS_FAILED_TO_CONNECT_HOST_PORT, "localhost",
                Integer.toString(closedPort)), refused);
        assertFalse(refused.contains("older"));

        AccessServerStandIn server = new AccessServerStandIn(file);
        int port = server.getPort();
        Thread thread = new Thread(server);
        // As a daemon the server thread cannot keep the JVM running after the test.
        thread.setDaemon(true);
        thread.start();
        try {
            assertEquals(Messages.ACCESS_LOGIN_FAILED_INVALID_NAME_PASSWORD, run(port, "wrong", false));

            String listed = run(port, "admin", true);
            // Each data store is one line of tab-separated name, host:port, type and description,
            // so two stores give two lines.
            assertEquals(2, listed.split("\n").length, listed);
            assertTrue(listed.contains("PGSOURCE\tlocalhost:11001\tPostgreSQL\tPostgreSQL source"), listed);
            assertTrue(listed.contains("PGTARGET\tlocalhost:11002\tPostgreSQL\tPostgreSQL target"), listed);
        } finally {
            // The server is closed even when an assertion fails.
            server.close();
        }
    }
}
