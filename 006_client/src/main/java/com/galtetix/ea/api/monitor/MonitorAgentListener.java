/*
 * Owns one socket to the access server and uses it in two phases. First, init connects, may switch
 * to TLS, and binds the connection to a session through synchronous exchanges. Then run reads
 * framed messages on this daemon thread until shutdown and dispatches each one by id to the
 * handler. Both phases share the socket and the in and out streams, which bindStreams replaces
 * whenever the socket changes, so init must return true before start. The volatile flag lets run
 * tell a requested shutdown from a real loss of the connection.
 */
package com.galtetix.ea.api.monitor;

import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.TsFeatureSet;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.MessageUtilities;
import com.galtetix.ea.api.messaging.Query_Establish_Connection_Session;
import com.galtetix.ea.api.messaging.Query_Negotiate_Encryption;
import com.galtetix.ea.api.messaging.DefaultResult;
import com.galtetix.ea.api.utilities.ClientSecureSocketContext;
import com.galtetix.ea.api.utilities.ClientSecureSocketFactory;
import com.galtetix.ea.api.utilities.ClientSecureSocketProperties;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

/**
 * The monitor connection: a second connection to the access server, bound to the user's session,
 * over which the server sends status, statistics and model change messages unasked. The listener
 * thread reads them and hands each to the MonitorAgentMessageHandler.
 * <p>
 * Messages come in the frame MessageIO uses (source, query id, body length, body). The bodies of
 * 5001 to 5011 are results read by the handler. A packed monitor agent message (5008) is a result
 * naming the agent (agentHostName, agentPort) and carrying the agent's message (maMessageId,
 * maMessageBody); when it also has a correlator, it holds the values of a registered statistic.
 */
public class MonitorAgentListener extends Thread {

    /**
     * This id has no query class among the 5001 to 5011 messages; dispatch unpacks its body here
     * instead of handing the raw stream to a single handler method.
     */
    public static final int PACKED_MONITOR_AGENT_MESSAGE = 5008;

    private final String hostName;
    private final int port;
    private final int localPort;
    private final int localPortCount;
    private final String localAddress;
    private final MonitorAgentMessageHandler handler;
    private final String sessionId;
    private final ClientSecureSocketProperties secureSocketProperties;

    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    /**
     * Set before shutdown closes the socket, so the read failure that the close causes in run is
     * not reported as a reset.
     */
    private volatile boolean shutdownRequested = false;
    /**
     * Volatile so that startTracing and stopTracing on another thread take effect at the next
     * message; null means no tracing.
     */
    private volatile PrintStream traceStream = null;

    /**
     * @param hostName the access server host.
     * @param port the access server port.
     * @param localPort the first local port to try, 0 for any.
     * @param localPortCount how many local ports from localPort to try.
     * @param localAddress the local address to bind, null or empty for any.
     */
    public MonitorAgentListener(String hostName, int port, int localPort, int localPortCount, String localAddress,
            MonitorAgentMessageHandler handler, String sessionId, ClientSecureSocketProperties secureSocketProperties) {
        super("Monitor Agent Listener"); //$NON-NLS-1$
        this.hostName = hostName;
        this.port = port;
        this.localPort = localPort;
        this.localPortCount = localPortCount;
        this.localAddress = localAddress;
        this.handler = handler;
        this.sessionId = sessionId;
        this.secureSocketProperties = secureSocketProperties;
        // As a daemon thread, the listener does not keep the JVM running once the application's
        // other threads end.
        setDaemon(true);
    }

    /**
     * Connects to the access server and binds the connection to the session as its monitor
     * connection.
     *
     * @return <code>false</code> when the server refuses a monitor connection.
     */
    public boolean init() throws IOException, GeneralSecurityException {
        socket = connect();
        // The streams are bound to the plain socket first, because encryption is negotiated in the
        // clear.
        bindStreams();

        // When TLS is not supported, the negotiation is skipped and the session query goes over
        // the plain socket.
        if (TsFeatureSet.isTlsSupported()) {
            Query_Negotiate_Encryption negotiate = new Query_Negotiate_Encryption(null);
            negotiate.setByte("wantEncryption", (byte) 1);
            // Any other reply value, including a missing useEncryption entry that is read as 0,
            // keeps the plain connection.
            if (exchange(negotiate).getByte("useEncryption", (byte) 0) == 1) {
                ClientSecureSocketFactory factory =
                    new ClientSecureSocketFactory(new ClientSecureSocketContext(secureSocketProperties));
                socket = factory.encryptClientSocket(socket);
                // The encrypted socket replaces the old one, so the streams are rebound; writing
                // through the old streams would bypass TLS.
                bindStreams();
            }
        }

        Query_Establish_Connection_Session session = new Query_Establish_Connection_Session(null);
        session.setString("SessionId", sessionId);
        // A monitorConnection byte of 1 asks the server to bind this connection as the session's
        // monitor connection.
        session.setByte("monitorConnection", (byte) 1);
        boolean bound = exchange(session).isSucceed();
        if (!bound) {
            // After a refusal there is nothing left to read, so the caller must not start the
            // thread when init returns false.
            socket.close();
        }
        return bound;
    }

    private Socket connect() throws IOException {
        InetAddress local = null;
        if (localAddress != null && localAddress.length() > 0) {
            local = InetAddress.getByName(localAddress);
        }
        // Zero or negative means no fixed local port, and the system picks one. With localPort
        // 7000 and localPortCount 3, the ports 7000, 7001 and 7002 are tried in turn.
        if (localPort <= 0) {
            return new Socket(hostName, port, local, 0);
        }
        IOException failure = null;
        // Math.max makes a count of 0 or less still try localPort once, which also guarantees that
        // failure is set before the throw; the last failure is the one thrown.
        for (int i = 0; i < Math.max(1, localPortCount); i++) {
            try {
                return new Socket(hostName, port, local, localPort + i);
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure;
    }

    private void bindStreams() throws IOException {
        // Nagle's algorithm is turned off so that each small flushed frame leaves at once instead
        // of waiting to be coalesced.
        socket.setTcpNoDelay(true);
        in = new DataInputStream(socket.getInputStream());
        // Output is buffered so that a frame's header and body go out together at the flush.
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    /**
     * Sends one query and blocks until its reply arrives on the shared streams, so it belongs only
     * to init, before run starts reading.
     */
    private Result exchange(AbstractQuery query) throws IOException {
        // The body is built in memory first because the frame header needs its length before the
        // body bytes are written.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            query.sendQuery(new DataOutputStream(body));
        } catch (com.galtetix.ea.api.DataNotFoundException e) {
            throw new IOException(e.getMessage(), e);
        }
        // The frame header is source 0, query id, then body length; for example, a 12-byte session
        // body goes out as 0, 25, 12 followed by the 12 bytes.
        out.writeInt(0);
        out.writeInt(query.getQueryID());
        out.writeInt(body.size());
        body.writeTo(out);
        out.flush();

        // The reply's source and query id are read and dropped; only the body length and the body
        // bytes are used.
        in.readInt();
        in.readInt();
        // readFully blocks until the whole body has arrived, or throws EOFException if the stream
        // ends first.
        byte[] reply = new byte[in.readInt()];
        in.readFully(reply);
        // The result is parsed from a private copy of the body, so how much of it the query reads
        // cannot shift the position in the socket stream.
        return query.receiveResult(new DataInputStream(new ByteArrayInputStream(reply)), reply.length);
    }

    /**
     * Reads and hands on messages until shutdown. A failed connection is reported to the handler
     * as a reset, unless it was shut down.
     */
    public void run() {
        try {
            while (!shutdownRequested) {
                // Each message carries its own frame header, and its first int is passed to the
                // handler as the agent id.
                int agentId = in.readInt();
                int queryId = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);

                // The field is copied once so that a concurrent stopTracing cannot set it to null
                // between the check and the call.
                PrintStream trace = traceStream;
                if (trace != null) {
                    MessageUtilities.traceMessage(trace, hostName, queryId, body.length, body);
                }
                // The handler sees every message, including ids that dispatch later skips, before
                // the message's body is handled.
                handler.preMessageProcess(agentId, queryId, body.length);
                // Math.abs maps a negative reply-style id to its positive form, so -5003 and 5003
                // both reach handleStatisticsUpdate.
                dispatch(Math.abs(queryId), body);
            }
        } catch (Exception e) {
            // The catch sits outside the loop, so any failure, including an exception thrown by a
            // handler method, ends the listener.
            if (!shutdownRequested) {
                handler.handleMonitoringConnectionReset(hostName, port, e.getMessage());
            }
        } finally {
            // The socket is closed on every exit, whether it comes from shutdown, a lost
            // connection or a handler failure.
            closeSocket();
        }
    }

    private void dispatch(int queryId, byte[] body) throws Exception {
        // Each handler gets a fresh stream over only this message's body, so it cannot read into
        // the next frame.
        DataInputStream message = new DataInputStream(new ByteArrayInputStream(body));
        switch (queryId) {
            case 5001: handler.handleStatusUpdate(message); break;
            case 5002: handler.handleLatencyUpdate(message); break;
            case 5003: handler.handleStatisticsUpdate(message); break;
            case 5004: handler.handleDebugUpdate(message); break;
            case 5005: handler.handleErrorUpdate(message); break;
            case 5006: handler.handleAccessServerError(message); break;
            case 5007: handler.handleSubscriptionLockChangeUpdate(message); break;
            case 5009: handler.handleAccessServerPinging(message); break;
            case 5010: handler.handleMonitorLogMessage(message); break;
            case 5011: handler.handleUnsolicitedModelChangedNotification(message); break;
            case PACKED_MONITOR_AGENT_MESSAGE:
                // The packed body is a whole result, and its named values are read by key.
                DefaultResult packed = DefaultResult.readResult(message);
                String agentHostName = packed.getString("agentHostName");
                int agentPort = packed.getInt("agentPort");
                // A missing maMessageBody becomes an empty array, so the handlers get a length of
                // 0 rather than a null body.
                byte[] maMessageBody = packed.getByteArray("maMessageBody", new byte[0]);
                // With a correlator, the body holds statistic values and maMessageId is not read;
                // without one, the body is passed on with its agent message id.
                if (packed.hasData("correlator")) {
                    handler.handleStatisticValues(agentHostName, agentPort, packed.getInt("correlator"),
                        maMessageBody.length, maMessageBody);
                } else {
                    handler.handleReceivedPackedMonitorAgentMessage(agentHostName, agentPort,
                        packed.getInt("maMessageId"), maMessageBody.length, maMessageBody);
                }
                break;
            default:
                // Messages of later servers are skipped.
                break;
        }
    }

    /**
     * @return the local host address of the monitor connection.
     */
    public String getHostName() {
        // Reads the local side of the socket, so it only has a value after init has connected.
        return socket.getLocalAddress().getHostAddress();
    }

    /**
     * @return the local port of the monitor connection.
     */
    public int getPort() {
        return socket.getLocalPort();
    }

    /**
     * Closes the connection; the thread ends without reporting a reset.
     */
    public void shutdown() {
        shutdownRequested = true;
        closeSocket();
    }

    /**
     * Called from both shutdown and the finally block in run; closing a socket that is already
     * closed does nothing, and an IOException from close is ignored.
     */
    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    public void startTracing(PrintStream traceStream) {
        // Takes effect from the next message read; stopTracing only drops the reference and never
        // closes the stream.
        this.traceStream = traceStream;
    }

    public void stopTracing() {
        this.traceStream = null;
    }
}
