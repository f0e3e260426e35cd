/*
 * Starts the lift REST server on its own and checks its answer for an activity that does not
 * exist. InFreshClasses.run loads Steps in fresh class copies under the temporary install
 * directory. That keeps the static instance name, metadata database and properties Steps sets out
 * of other tests. Steps returns the HTTP status line as a string, which the test method compares.
 */
package com.galtetix.ts.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.InFreshClasses;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The lift REST interface as the engine's init() starts it for the log shipper reader packaging,
 * after comms: with the instance's rest_port set, the lift server answers an activity's status.
 * <p>
 * init() runs behind the licence check (Startup's class initialization), so the lift start is
 * called on its own, from the metadata database on, in fresh copies of the classes with an install
 * directory as working directory.
 */
class ReplicationExecutiveLiftRestTest
{
    @TempDir
    static Path install;

    @Test
    void liftStartServesAnActivityStatusRequest() throws Exception
    {
        assertEquals("404 Activity name NOSUCH was not found on this server.",
                InFreshClasses.run(install, "PB", Steps.class, "statusOfUnknownActivity"));
    }

    public static class Steps
    {
        public static String statusOfUnknownActivity() throws Exception
        {
            TSUtils.setInstance("lift1");
            // The instance's conf directory is created before the metadata database starts.
            new File(TSUtils.getInstanceDir(), "conf").mkdirs();
            MetadataManager manager = MetadataManager.getMetadataManager();
            manager.startDatabase(false);
            // Everything after the database start runs in this try, so the database is shut down
            // even when the lift start or the request fails.
            try
            {
                int port;
                // Binding port 0 lets the system pick a free port. The probe closes at once,
                // freeing the port for the lift server.
                try (ServerSocket probe = new ServerSocket(0))
                {
                    port = probe.getLocalPort();
                }
                // The lift server must listen on this port, because the request below is sent to
                // it.
                TsProperties.setValue(TsProperties.REST_PORT, null, null, String.valueOf(port));

                // The boolean constructor and initLiftRESTMessageServer are reached through
                // reflection with setAccessible. The server is started on a new executive built
                // with false.
                Constructor<ReplicationExecutive> constructor = ReplicationExecutive.class.getDeclaredConstructor(boolean.class);
                constructor.setAccessible(true);
                Method liftStart = ReplicationExecutive.class.getDeclaredMethod("initLiftRESTMessageServer");
                liftStart.setAccessible(true);
                liftStart.invoke(constructor.newInstance(false));

                // The activity is requested as "nosuch" and the expected answer names NOSUCH, so
                // the server upper-cases the name before looking it up.
                HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/lift/activities/nosuch/active").openConnection();
                try
                {
                    // The code and reason phrase are joined with one space to match the expected
                    // "404 ..." string.
                    return connection.getResponseCode() + " " + connection.getResponseMessage();
                }
                finally
                {
                    connection.disconnect();
                }
            }
            finally
            {
                manager.shutdownDatabase();
            }
        }
    }
}
