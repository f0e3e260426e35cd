package com.galtetix.ts.client.messaging;

import com.galtetix.common.comms.v50.ChannelEncryptionInfo;
import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.TsFeatureSet;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.DefaultResult;
import com.galtetix.ea.api.messaging.MessageUtilities;
import com.galtetix.ea.api.messaging.Query_1001;
import com.galtetix.ea.api.messaging.Query_Agent_Handshake;
import com.galtetix.ea.api.messaging.Query_Connect_Handshake_Extended;
import com.galtetix.ea.api.messaging.Query_Establish_Connection_Session;
import com.galtetix.ea.api.messaging.Query_Negotiate_Encryption;
import com.galtetix.ea.api.messaging.Query_Server_AgentList;
import com.galtetix.ea.api.messaging.debug.EaMessageDescription;
import com.galtetix.ea.api.utilities.ClientSecureSocketContext;
import com.galtetix.ea.api.utilities.ClientSecureSocketFactory;
import com.galtetix.ea.api.utilities.ClientSecureSocketProperties;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.AccessServer;
import com.galtetix.ts.client.model.ModelList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.resources.Messages;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * Sends queries and waits for results.
 *
 *
 */
public class MessageIO
    extends MessageThread {

    /**
     * Highest valid TCP port; the local port search stops here rather than stepping past the
     * range.
     */
    public final static int MAXIMUM_PORT_NUMBER = 65535;
    private Socket sock;
    private DataOutputStream outSock;
    private DataOutputStream outDataStream;
    private ByteArrayOutputStream outBytesStream;
    private DataInputStream inSock;
    /**
     * Reused receive buffer for exchangeMessage. It may be longer than the current message, so the
     * announced length, not the array length, marks where the data ends.
     */
    private byte[] inRawBytes;
    private boolean connectAttempted;
    private boolean socketOpened;
    private boolean agentIO = false;

    private PrintStream out = null;
    private boolean traceMessages = false;
    private IASSocketExceptionHandler asSocketExceptionHandler = null;

    private ClientSecureSocketFactory secureSocketFactory;
    private ChannelEncryptionInfo encryptionInfo = new ChannelEncryptionInfo();

    /**
     * The plain socket as first connected, kept even after sock is replaced by a TLS-wrapped
     * socket.
     */
    private Socket originalSocket;

    /**
     * Constructor
     *
     * @param threadName  the name of the thread.
     * @param isAgent  <code>true</code> if this class will be talking to an agent,
     *                 <code>false</code> if this class will be talking to a server.
     */
    public MessageIO(String threadName, boolean isAgent) {
        super(threadName);
        agentIO = isAgent;
        inRawBytes = new byte[1024];
        outBytesStream = new ByteArrayOutputStream();
        outDataStream  = new DataOutputStream(outBytesStream);
        socketOpened   = false;
        connectAttempted = false;
    }

    /**
     * Set on every failed connect. verifyConnection hands it to later queries, so all of them
     * report the same failure.
     */
    private Result connectionFailedResult;

    /**
     * Connects the socket to the server.
     *
     * @param query  the query with the socket connection information.
     * @return  <code>true</code> if the socket is connected, <code>false</code> otherwise.
     */
    public boolean connectSocket(AbstractQuery query) {

        // Must list the same types as isConnectionQuery; verifyConnection only calls this for
        // those.
        assert query instanceof Query_Connect_Handshake_Extended ||
                query instanceof Query_Agent_Handshake ||
                query instanceof Query_Server_AgentList||
                query instanceof Query_1001 : "wrong query " + query.getClass();

        // Stays true unless a local port was already skipped in the search. On failure it is
        // passed to disconnectSocket and decides whether connectAttempted is cleared, that is,
        // whether a later connection query may try again.
        boolean retStatus = true;
        Context context = (Context)query;

        try
        {
            // get the ip address and port number
            String hostname = context.getString("hostname");
            int port = context.getInt("port");

            Socket socket = null;
            int localPort = ModelRoot.getPreferencesProvider().getLocalPortPreference();
            int localPortCount = ModelRoot.getPreferencesProvider().getLocalPortCountPreference();
            String localAddressString = ModelRoot.getPreferencesProvider().getLocalAddressPreference();
            InetAddress localInetAddress = null;
            // get localInetAddress only if it is a non-empty string
            if (localAddressString != null && localAddressString.length() > 0) {
                try {
                    localInetAddress = InetAddress.getByName(localAddressString);
                } catch (Exception exception) {
                    // A failure to resolve the configured local address is reported as a firewall
                    // problem; other exceptions pass through unchanged.
                    if ( exception instanceof BindException
                      || exception instanceof SocketException
                      || exception instanceof ConnectException
                      || exception instanceof UnknownHostException) {
                        // local address specified by user is invalid
                        throw new Exception(Messages.ERROR_AS_FAILED_TO_CONNECT_FIREWALL);
                    } else {
                        throw exception;
                    }
                } // catch
            } // if
            // With a preferred local port, ports localPort through localPort+count-1 are tried in
            // turn. For example, 5000 with a count of 3 tries 5000, 5001 and 5002, and fails after
            // the third.
            if ( localPort > 0 ) {
                // find free local port starting with the one specified in the preferences
                // it is legal for localPortCount be less then 1, at least one port is to be tried
                localPortCount = Math.max(1, localPortCount);
                for (int i = 0; i < localPortCount; i++) {
                    try {
                        socket = new Socket(hostname, port, localInetAddress, localPort);
                        socket.setTcpNoDelay(true);
                    } catch (Exception exception) {
                        // Host, route and refused errors would repeat on any local port, so they
                        // stop the search at once.
                        if (exception instanceof NoRouteToHostException
                          || exception instanceof UnknownHostException
                          || exception instanceof ConnectException ) {
                            throw new Exception(Messages.ERROR_AS_FAILED_TO_CONNECT_HOST_PORT_FIREWALL);
                        }
                        // Stop at 65535 instead of trying an out-of-range port.
                        if (localPort == MAXIMUM_PORT_NUMBER)
                            throw new Exception(Messages.ERROR_AS_FAILED_TO_CONNECT_HOST_PORT_FIREWALL);
                        if (i == localPortCount - 1) {
                            throw new Exception(Messages.ERROR_AS_FAILED_TO_CONNECT_HOST_PORT_FIREWALL);
                        }
                        // otherwise trying next local port
                        retStatus = false;
                    }
                    if (socket != null) {
                        // connection created successfully
                        break;
                    }
                    localPort++;
                } // for i
            } else {
                // trying anything available by system as local port for our socket
                try {
                    socket = new Socket(hostname, port, localInetAddress, 0);
                    socket.setTcpNoDelay(true);
                } catch (Exception exception) {
                    if ( exception instanceof BindException
                      || exception instanceof UnknownHostException
                      || exception instanceof SocketException
                      || exception instanceof ConnectException
                      || exception instanceof NoRouteToHostException) {
                        throw new Exception(Messages.ERROR_AS_FAILED_TO_CONNECT_FIREWALL_IF_APPLICABLE);
                    } else {
                        throw exception;
                    }
                } // catch
            }
            originalSocket = socket;
            // Streams must be bound before the negotiation below; enableClientTls rebinds them to
            // the encrypted socket.
            recreateSocketStreams(socket);

            // if TLS is supported try to negotiate encryption before establishing
            // session with server
            if (TsFeatureSet.isTlsSupported()) {
                Query_Negotiate_Encryption query_negotiate_encryption = new Query_Negotiate_Encryption(null);
                // Encryption is only requested when initialize built a socket factory. If factory
                // setup failed, the field is null and the client asks for plain traffic.
                boolean wantEncryption = secureSocketFactory != null;
                query_negotiate_encryption.setByte("wantEncryption", wantEncryption ? (byte)1 : (byte)0);
                exchangeQuery(query_negotiate_encryption);
                byte useEncryption = query_negotiate_encryption.getResult().getByte("useEncryption");
                // Any reply other than 1 keeps the connection unencrypted.
                if (useEncryption == 1) {
                    // server wants to proceed with this session encrypted
                    // enabling client cipher
                    enableClientTls();
                }
            }

            // Handshake-extended queries skip the session step. The other connection queries bind
            // the socket to the user's session id, over TLS when it was enabled above.
            if (!(query instanceof Query_Connect_Handshake_Extended)) {
                Query_Establish_Connection_Session query_establish_connection_session
                    = new Query_Establish_Connection_Session(null);
                String sessionId = DmUtilities.userSessionId;
                query_establish_connection_session.setString("SessionId", sessionId);
                exchangeQuery(query_establish_connection_session);
            }

            // Set only after every step above succeeded; any exception leaves it false.
            socketOpened = true;
        }
        catch (Exception exception) {
            // Connection failures use result code -4, with the exception message as the only
            // reason.
            connectionFailedResult = new DefaultResult(-4, new String[]{exception.getMessage()});
            query.setResult(connectionFailedResult);
            if (Trace.isTraceEnabled()) {
                Trace.traceInfo(exception.getMessage());
            }
            // Tell disconnectSocket whether to reset connectAttempted flag.
            disconnectSocket(retStatus);
        }

        return socketOpened;
    }

    /**
     * Send the query to server and read the result.
     * This is intended for use during the connect sequence:
     * to make sure the session is fully established before timers and other queries begin.
     *
     * @param query  the query to send to the server.
     */
    private void exchangeQuery(AbstractQuery query) throws IOException, DataNotFoundException, Exception {
        // After the reset the shared buffer holds only this query's bytes, so size() is the
        // payload length.
        outBytesStream.reset();
        query.sendQuery(outDataStream);

        // get message size, query id and message
        int length = outBytesStream.size();
        int queryId = query.getQueryID();
        byte[] bytes = outBytesStream.toByteArray();

        if (traceMessages) {
            MessageUtilities.traceMessage(out, "", queryId, length, bytes);
        }

        // write the message source, queryid, length and data to the socket
        outSock.writeInt(0);                    // source is 0
        // The frame is three ints (source, query id, payload length) followed by the payload. The
        // source is 0 during the connect sequence, and one flush sends the whole frame.
        outSock.writeInt(queryId);
        outSock.writeInt(length);
        outBytesStream.writeTo(outSock);
        outSock.flush();

        // read the response from the server
        inSock.readInt();     // source
        // The reply's source and query id are only skipped; just the length is used.
        inSock.readInt();     // query id
        length = inSock.readInt();  // message size

        // Only checked with assertions enabled; a negative length still fails in readMessageBytes.
        assert length >= 4 : "message size " + length + " too small";

        // read the message and put it in message streams
        byte inRawBytesLocal[] = readMessageBytes(new byte[0], length);

        ByteArrayInputStream inByteStream = new ByteArrayInputStream(inRawBytesLocal);
        DataInputStream inDataStream = new DataInputStream(inByteStream);
        Result queryResult = query.receiveResult(inDataStream, length);
        query.setResult(queryResult);

        // An unsuccessful reply becomes an exception, which connectSocket turns into a -4 result.
        if (! queryResult.isSucceed()) {
            throw new Exception("Failed to establish session for tcp connection.");
        }
    }

    /**
     * Reads a message of the given size from the socket. The buffer is reused when it is
     * large enough, otherwise it is grown as the message data arrives.
     *
     * @param buffer  the buffer to read into if it is large enough.
     * @param length  the message size announced by the peer.
     * @return  the buffer holding the message bytes.
     */
    private byte[] readMessageBytes(byte[] buffer, int length) throws IOException {
        // A negative announced size is rejected rather than read.
        if (length < 0) {
            throw new IOException("Invalid message size " + length);
        }
        // A large enough buffer is reused as is, and bytes past length keep stale data from
        // earlier messages.
        if (buffer.length >= length) {
            inSock.readFully(buffer, 0, length);
            return buffer;
        }
        byte[] result = buffer;
        int read = 0;
        // Otherwise the array grows only as data actually arrives. It doubles, starting from at
        // least 1024 bytes, and is capped at length. For a 3000-byte message and an empty buffer
        // the sizes are 1024, 2048, then 3000.
        while (read < length) {
            if (read == result.length) {
                int newSize = (int) Math.min((long) length, Math.max(result.length * 2L, 1024L));
                result = Arrays.copyOf(result, newSize);
            }
            inSock.readFully(result, read, result.length - read);
            // readFully filled up to the array end, so read now equals its length; the last pass
            // ends with read equal to length.
            read = result.length;
        }
        return result;
    }

    private void recreateSocketStreams(Socket socket) throws IOException {
        sock = socket;
        // Output is buffered so that header and payload leave in one flush.
        outSock = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
        inSock  = new DataInputStream(sock.getInputStream());
    }

    public void enableClientTls() throws Exception {
        // TLS can be enabled once per connection; disconnectSocket resets encryptionInfo for the
        // next one.
        if (encryptionInfo.isTlsEncrypted()) {
            throw new AssertionError("TLS is already enabled.");
        }
        SSLSocket secureSocket = (SSLSocket) secureSocketFactory.encryptClientSocket(sock);
        // All later reads and writes must go through the wrapped socket, so the streams are
        // rebuilt.
        recreateSocketStreams(secureSocket);

        SSLSession session = secureSocket.getSession();
        encryptionInfo = new ChannelEncryptionInfo(session.getProtocol(), session.getCipherSuite());
    }

    /**
     * Disconnects the socket from the server.
     */
    public void disconnectSocket(boolean resetConnectAttempted) {

        // Cleared first so isSocketOpen reports closed even if closing fails.
        socketOpened = false;
        try {
            // first shutdown input and output, otherwise if the EA is waiting for a response
            // on a socket on their side, they won't be able to recover before timeout occurs.
            if (sock != null) {
                try {
                    // avoid future reads or writes.
                    sock.shutdownInput();
                } catch (UnsupportedOperationException e) {
                    // Unsupported operation exception doesn't matter since we will close the connection after that.
                }

                try {
                    sock.shutdownOutput();
                } catch (UnsupportedOperationException e) {
                    // Unsupported operation exception doesn't matter since we will close the connection after that.
                }
            }

            if (outSock != null) {
                outSock.close();
            }

            if (inSock != null) {
                inSock.close();
            }

            if (sock != null) {
                sock.close();
            }
            // Skipped when a close threw, so connectAttempted then stays set.
            if ( resetConnectAttempted ) {
                connectAttempted = false;
            }
        } catch (IOException exception) {
            if ( Trace.isTraceEnabled() ) {
                Trace.trace(Trace.ERROR, exception.getMessage(), null, exception);
            }
        }
        // Runs even after an IOException: pending requests are dropped, references cleared, and
        // encryption state reset so the next connect starts plain.
        clearQueue();
        outSock = null;
        inSock  = null;
        sock    = null;
        encryptionInfo = new ChannelEncryptionInfo();
    }

    /**
     * Returns <code>true</code> if the socket is open and connected,
     * and returns <code>false</code> otherwise.
     *
     * @return  <code>true</code> if the socket is open and connected,
     *          and returns <code>false</code> otherwise
     */
    public boolean isSocketOpen () {
        return socketOpened;
    }

    /**
     * Send the query to server and read the result.
     *
     * @param exch  contains the query to send to the server.
     */
    public void exchangeMessage(MessageExchange exch) {

        AbstractQuery query = (AbstractQuery)exch.getQuery();

        long timeStart = 0l;
        boolean monitoringEnabled = QueryMonitor.isEnabled();

        try {

            if(monitoringEnabled) {
                // get the start time,
                timeStart = System.currentTimeMillis();
            }

            outBytesStream.reset();
            query.sendQuery(outDataStream);
            outDataStream.flush();

            // get message size, query id and message
            int length = outBytesStream.size();
            int queryId = query.getQueryID();
            byte[] bytes = outBytesStream.toByteArray();

            // get agent and data store information to write to the trace log.
            InfoExchange exchange = exch.getExchange();
            String dataStoreName = exchange.getAgentHandle();
            if ( dataStoreName == null ) {
                // Without an agent handle, the agent id labels the trace output.
                dataStoreName = Integer.toString(query.getAgentID());
            }

            // write query header to log
            if (Trace.isTraceEnabled() ) {
                Trace.traceInfo(">> QUERY: " + EaMessageDescription.getDescription(queryId) + " [" + queryId + "]");
            }

            if (traceMessages) {
                MessageUtilities.traceMessage(out, dataStoreName, queryId, length, bytes);
            }
            exch.getExchange().traceMessage(dataStoreName, queryId, length, bytes);

            // write the message source, queryid, length and data to the socket
            outSock.writeInt(query.getAgentID());
            // The source int written above is the agent id here, unlike the 0 sent during the
            // connect sequence.
            outSock.writeInt(queryId);
            outSock.writeInt(length);
            outBytesStream.writeTo(outSock);
            outSock.flush();

            // Queries without a reply get a synthesized success (code 0, no reasons) and nothing
            // is read.
            if ( ! query.expectResult() ) {
                Result queryResult;
                queryResult = new DefaultResult(0, new String[0]);
                query.setResult(queryResult);
                if(monitoringEnabled) {
                    // Query id 2024 is left out of the monitor statistics in both branches.
                    int qid = query.getQueryID();
                    // query 2024 is not recorded
                    if(qid != 2024){
                        QueryMonitor.getInstance().recordResult(qid, (System.currentTimeMillis() - timeStart));
                    }
                }
            } else {
                // read the response from the server
                inSock.readInt();       // source
                // The reply's query id is kept: it is traced and given to handshake-extended
                // queries as their response id.
                int queryResultId = inSock.readInt();
                length = inSock.readInt();    // message size

                // Only checked with assertions enabled; a failing assertion is caught below as an
                // AssertionError.
                assert length >= 4 : "message size ".intern() + length + " too small".intern();

                // read the message and put it in message streams
                inRawBytes = readMessageBytes(inRawBytes, length);

                if (Trace.isTraceEnabled() ) {
                    // The description is looked up by the absolute id, while the raw id is shown.
                    Trace.traceInfo("<< QUERY " + EaMessageDescription.getDescription(Math.abs(-queryResultId)) + " [" + queryResultId + "]");
                }

                if (traceMessages) {
                    MessageUtilities.traceMessage(out, dataStoreName, queryResultId, length, inRawBytes);
                }
                exch.getExchange().traceMessage(dataStoreName, queryResultId, length, inRawBytes);

                // The stream spans the whole array, which can be longer than this message; length
                // is passed to receiveResult alongside it.
                ByteArrayInputStream inByteStream = new ByteArrayInputStream(inRawBytes);
                DataInputStream inDataStream = new DataInputStream(inByteStream);

                if (query instanceof Query_Connect_Handshake_Extended) {
                    ((Query_Connect_Handshake_Extended) query).setResponseId(queryResultId);
                }


                // NOTE: This method throws Exception.. should be caught
                Result queryResult = query.receiveResult(inDataStream, length);

                /* Get the failure reason from resultData and put it into the query's result. */
                String failReason = queryResult.getFailReason();
                // A non-empty failure reason rebuilds the result with the same code: all reasons
                // when there are several, otherwise just this one.
                if (failReason != null && failReason.length() > 0) {
                    String[] failReasons = queryResult.getFailReasons();
                    if (failReasons != null && failReasons.length > 1) {
                        query.setResult(new DefaultResult(queryResult.getResultCode(),failReasons));
                    } else {
                        query.setResult(new DefaultResult(queryResult.getResultCode(), new String[]{failReason}));
                    }
                } else {
                    query.setResult(queryResult);
                }
                if(monitoringEnabled) {
                    int qid = query.getQueryID();
                    // query 2024 is not recorded
                    if(qid != 2024){
                        QueryMonitor.getInstance().recordResult(qid, (System.currentTimeMillis() - timeStart));
                    }
                }
                if (! queryResult.isSucceed() && Trace.isTraceEnabled()) {
                    String why = queryResult.getFailReason();
                    Trace.traceError("Query ".intern() + queryId + " failed because ".intern() + why);
                }
            } // end if query.expectResult()

        } catch (EOFException ioException) {
            // The peer closed mid-message; the malformed-response text is used as the exception
            // string, with code -1.
            handleExchangeException(query, Messages.ERROR_AGENT_RESPONSE_READ_FAILED, null,
                                    Messages.ERROR_AGENT_RESPONSE_MALFORMED);

        } catch (SocketException socketException) {

            // Socket errors use -2 on the Access Server connection and -24 on agent connections;
            // only -2 starts the disconnect handling in handleExchangeException.
            int errorCode = -2;
            if (agentIO) {
                // agent connections report a different error code
                errorCode = -24;
            }

            handleExchangeException(query, Messages.ERROR_AS_FAILED_TO_RESPOND, socketException, null, errorCode);

        }
        catch (Exception generalException) {
            handleExchangeException(query, Messages.ERROR_AGENT_RESPONSE_READ_FAILED, generalException, null);
        } catch (AssertionError ae) {
            // AssertionError is an Error, not an Exception, so it needs its own catch to become a
            // query result.
            handleExchangeException(query, Messages.ERROR_AGENT_RESPONSE_READ_FAILED, ae, null);
        }
    }


    /**
     * Sets the query's result to represent the error, and logs the error to the Replicate Trace.
     *
     * @param query       the query to put the result into.
     * @param errorText   GUI message to display later
     * @param exception
     * @param exceptionString
     * @param errorCode   error code
     */
    private void handleExchangeException(AbstractQuery query, String errorText, Throwable exception,
                                         String exceptionString, int errorCode) {

        // Without a given string, the exception's toString is used as {1} in the message.
        if ( exceptionString == null && exception != null ) {
            exceptionString = exception.toString();
        }

        if ( Trace.isTraceEnabled() ) {
            Trace.trace(Trace.ERROR, exceptionString, null, exception);
        }

        // errorText is a MessageFormat pattern: {0} gets the query id and {1} the exception
        // string.
        String message = MessageFormat.format(errorText, String.valueOf(query.getQueryID()), exceptionString);

        // Setting this system property to any value turns off Access Server disconnect handling.
        String ASfailureSupportFlag = System.getProperty("dm.ASconectionFailureNotSupported");
        if ( !agentIO && ASfailureSupportFlag == null ) {
            // If query issued by line, detect disconnect from Access Server
            boolean exceptionReset = (-2 == errorCode);
            if (exceptionReset) {
                PerformancePollingThread.getInstance().interrupt(); // Make sure the Perf. polling thread is interrupted.
                AccessServer as = null;
                ModelList asList = ModelRoot.getInstance().getAccessServerList();
                if (asList != null && ! asList.isEmpty())
                    as = (AccessServer) asList.get(0);  // By definition, we're only talking to one

                if (as != null) {                         // If this is the user's first attempt after an error, start the dismantle
                    // Only the first failure while connected triggers the handler; the error state
                    // blocks repeats.
                    if ( as.isConnected() && ! as.isInErrorState() ) {
                        as.setErrorState(true);
                        if ( asSocketExceptionHandler != null ) {
                            asSocketExceptionHandler.handleASSocketException(message);
                        }
                    }
                }
            }
        }

        // The query always gets a result, whether or not the handler ran.
        query.setResult(new DefaultResult(errorCode, new String[]{message}));
    }

    private void handleExchangeException(AbstractQuery query, String errorText, Throwable exception,
                                         String exceptionString) {

        // Default code -1 for errors that are not socket failures.
        handleExchangeException(query, errorText, exception, exceptionString, -1);
    }

    /**
     * Initialization before processing requests in the message queue.
     *
     * Called once in the thread's run method.
     */
    protected boolean initialize() {
        // If building the factory fails, the error is only traced and secureSocketFactory stays
        // null, so connectSocket does not request encryption.
        if (TsFeatureSet.isTlsSupported()) {
            try {
                final ClientSecureSocketProperties clientSecureSocketProperties = new ModelClientSecureSocketProperties();
                final ClientSecureSocketContext clientSecureSocketContext = new ClientSecureSocketContext(
                        clientSecureSocketProperties);
                secureSocketFactory = new ClientSecureSocketFactory(clientSecureSocketContext);
            } catch (GeneralSecurityException e) {
                if (Trace.isTraceEnabled()) {
                    Trace.trace(Trace.ERROR, e.getLocalizedMessage(), null, e);
                }
            } catch (IOException e) {
                if (Trace.isTraceEnabled()) {
                    Trace.trace(Trace.ERROR, e.getLocalizedMessage(), null, e);
                }
            }
        }
        // Always true, so the run loop starts even without TLS support.
        return true;
    }

    /**
     * Called for each Object in the message queue from the run() method.
     *
     * @param requestObj  the object being removed from the queue.
     * @return  <code>true</code> if the processing should continue,
     *          <code>false</code> if the processing should stop.
     */
    protected boolean process(Object requestObj) {

        boolean continueProcessing = true;

        MessageExchange exch = (MessageExchange)requestObj;

        boolean connectionVerified = verifyConnection(exch);
        // When the connection is not verified, the query keeps the cached failure result or,
        // before any attempt, its existing result; the exchange is handed back either way.
        if( connectionVerified ) {
            // calling exchangeMessage will reset the query's Result.
            exchangeMessage(exch);
        }

        // Call before broker sets proceed flag.
        exch.returnToBroker();
        // Always true: a failed request never stops the thread.
        return continueProcessing;
    }


    /**
     * Verify that the connection is connected or connection query.
     *
     * @param exch    message exchange details (in)
     * @return true if connected or connection creation successful, false otherwise
     */
    private boolean verifyConnection(MessageExchange exch) {

        boolean connected = false;
        // One-shot connection: after an attempt, every query gets the cached outcome. A failed
        // connect that cleared connectAttempted lets the next connection query try again.
        if( connectAttempted ) {
            // If a connection attempt has already been made, return the status.
            connected = socketOpened;
            if ( ! connected ) {
                AbstractQuery query = (AbstractQuery)exch.getQuery();
                query.setResult(connectionFailedResult);
            }
        } else {
            // First check if the query is a connection query.
            AbstractQuery query = (AbstractQuery)exch.getQuery();

            // Ordinary queries arriving before any connection attempt are not sent and get no new
            // result.
            if (isConnectionQuery(query)) {
                // Only allow a connection query to proceed if the connection has not already been attempted.
                // This results in a oneshot connection attempt.
                connectAttempted = true;
                if ( connectSocket(query) ) {
                    connected =  true;
                }
            }
        }

        return connected;
    }

    /**
     * Method checks if current query is connection query.
     * @param query the query.
     * @return <code>true</code> if the query is a connection query,
     *          <code>false</code> otherwise.
     */
    private boolean isConnectionQuery(AbstractQuery query) {
        // Must match the types accepted by the assertion in connectSocket.
        return query instanceof Query_Connect_Handshake_Extended ||
                                   query instanceof Query_Agent_Handshake ||
                                   query instanceof Query_Server_AgentList||
                                   query instanceof Query_1001;
    }

    /**
     * Begin tracing messages to the specified stream.
     * @param out the stream to write messages to.
     */
    public void startTracing(PrintStream out) {
        this.out = out;
        this.traceMessages = true;
    }

    /**
     * Stop tracing messages.
     */
    public void stopTracing() {
        this.out = null;
        this.traceMessages = false;
    }

    /**
     * Returns true when messages are being traced.
     * @return  traceMessages  <code>true</code> if messages are being traced,
     *                         <code>false</code> if messages are not being traced.
     */
    public boolean isTracing() {
        return traceMessages;
    }

    /**
     * Sets the handler for exceptions on the Access Server connection.
     *
     * @param handler  the handler to use.
     */
    public void setASSocketExceptionHandler(IASSocketExceptionHandler handler) {
        // Agent connections ignore the handler; only Access Server socket failures use it.
        if ( !agentIO ) {
            this.asSocketExceptionHandler = handler;
        }
    }


    /**
     * Returns true if TLS was negotiated for the current connection.
     * @return <code>true</code> if the connection is TLS encrypted.
     */
    public boolean isTlsEnabled() {
        return encryptionInfo.isTlsEncrypted();
    }

    public ChannelEncryptionInfo getEncryptionInfo() {
        return encryptionInfo;
    }

}   // MessageIO
