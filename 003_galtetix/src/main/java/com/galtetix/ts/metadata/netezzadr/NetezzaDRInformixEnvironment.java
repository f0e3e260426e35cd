/*
 * Lazily builds the process-wide environment and connection parameters for the metadata database
 * behind informixConnection, and opens connections with them. getEnvironment and getDatabaseParams
 * each build their value once under the class lock, using double-checked volatile reads.
 * openDatabaseConnection combines the two, and the other openers and the verifier build on it.
 */
package com.galtetix.ts.metadata.netezzadr;

import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.JDBCIDSConnection;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsInformixEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public class NetezzaDRInformixEnvironment {

    /**
     * Both fields are volatile, so a thread that sees a non-null value outside the lock also sees
     * the fully initialised object written inside it.
     */
    private static volatile TsInformixEnvironment informixEnv;
    private static volatile CustomerDatabaseParams informixParams;

    /**
     * Drivers are loaded before the environment is published to informixEnv, so no caller gets an
     * environment without loaded drivers. If loading throws, the field stays null and the next
     * call tries again.
     */
    public static TsEnvironment getEnvironment() throws EnvironmentUserException {
        if (informixEnv == null) {
            synchronized (NetezzaDRInformixEnvironment.class) {
                if (informixEnv == null) {
                    TsInformixEnvironment newEnv = new TsInformixEnvironment();
                    // load drivers
                    newEnv.loadCustomerDatabaseDrivers();
                    // Save environment.
                    informixEnv = newEnv;
                }
            }
        }
        return informixEnv;
    }

    public static CustomerDatabaseParams getDatabaseParams() {
        if (informixParams == null) {
            synchronized (NetezzaDRInformixEnvironment.class) {
                if (informixParams == null) {
                    // These defaults apply when the sqlhosts file is missing or empty, or when its
                    // first line has too few fields.
                    String informixServer = "ptsserver";
                    String informixHost = "localhost";
                    String informixPort = "9088";
                    String ptsDb = "pts";

                    // open the file /opt/ibm/nzpts/database/etc/sqlhosts
                    try {
                        FileReader fileReader = new FileReader("/opt/ibm/nzpts/database/etc/sqlhosts");
                        BufferedReader bufferedReader = null;
                        try {
                            bufferedReader = new BufferedReader(fileReader);
                            String sqlhostsLine = bufferedReader.readLine();

                            if (sqlhostsLine != null) {
                                // Only the first line is parsed, split on single spaces, so each
                                // extra space adds an empty element. With more than three
                                // elements, element 0 is the server, 2 the host and 3 the port,
                                // and element 1 is skipped. For example, "srv proto host1 9100"
                                // gives server srv, host host1 and port 9100.
                                String[] sqlhostsLineParts = sqlhostsLine.split(" ");
                                if (sqlhostsLineParts.length > 3) {
                                    informixServer = sqlhostsLineParts[0];
                                    informixHost = sqlhostsLineParts[2];
                                    informixPort = sqlhostsLineParts[3];
                                }
                            }
                        } finally {
                            if (bufferedReader != null)
                                bufferedReader.close();
                        }
                    } catch (FileNotFoundException e) {
                        // A missing or unreadable file is only traced. The defaults are used, and
                        // the resulting params stay cached for the life of the process, so the
                        // file is not read again.
                        Trace.traceAlways(e);
                    } catch (IOException e) {
                        Trace.traceAlways(e);
                    }

                    informixParams = new CustomerDatabaseParams(CustomerDatabaseParams.DEFAULT_DATABASE_ID,
                    		"", "", ptsDb, informixHost, informixPort,
                    		null, null, null, "", "", "", "", false, "", informixServer,
                    		"", "", "", false, false, "", "", "");
                }
            }
        }
        return informixParams;
    }

    public static Connection openDatabaseConnection() throws EnvironmentUserException, SQLException {
        TsEnvironment env = getEnvironment();
        CustomerDatabaseParams params = getDatabaseParams();
        // Opens a new connection on each call, and the caller owns it and must close it.
        return env.openCustomerDatabaseConnection(params, "");
    }

    /**
     * Wraps the connection with the same cached params, and both checked exceptions become
     * AgentException.
     */
    public static CustomerDbConnectionLayer openCustomerDatabaseConnection() throws AgentException {
        try {
            CustomerDatabaseParams params = getDatabaseParams();
            Connection conn = openDatabaseConnection();
            return new JDBCIDSConnection(params, conn);
        } catch (EnvironmentUserException e) {
            throw new AgentException(e);
        } catch (SQLException e) {
            throw new AgentException(e);
        }
    }

    public static String getNameForDatabaseMap() {
        return "ptsserver_pts";
    }

    /**
     * Opens and then closes a connection only to prove the parameters work, turning an
     * SQLException from either step into EnvironmentUserException.
     */
    public static void verifyInformixMetadataConnection() throws EnvironmentUserException {
        Connection openDatabaseConnection = null;
        try {
            openDatabaseConnection = openDatabaseConnection();
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            if (openDatabaseConnection != null)
                try {
                    openDatabaseConnection.close();
                } catch (SQLException e) {
                    throw new EnvironmentUserException(e);
                }
        }
    }

}
