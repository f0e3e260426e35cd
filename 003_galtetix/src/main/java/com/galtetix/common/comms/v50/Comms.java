/*
 * Keeps all its state in static maps shared by every thread: open application queues by tag and by
 * name, live links by tag, registered applications, and the connect calls still waiting for an
 * answer. initComms comes first; queues must be opened before connect can bind one to a peer's
 * queue, and startListenerEx lets peers link in. Each link has its own reader thread that posts
 * APP bodies into the destination queue, answers CONNECT frames on a separate thread through
 * bindConnect, and hands CONNECT_RSP values to the waiting connect call. Closing a link fails
 * every queue that used it, closing a queue closes links no other queue still uses, and stopComms
 * tears down both.
 */
package com.galtetix.common.comms.v50;

import com.galtetix.common.comms.v50.CommsSystem.Channel;
import com.galtetix.common.comms.v50.CommsSystem.CommsData;
import com.galtetix.common.comms.v50.CommsSystem.JMSReader;
import com.galtetix.common.comms.v50.CommsSystem.JMSUtil;
import com.galtetix.common.comms.v50.CommsSystem.Listener;
import com.galtetix.common.comms.v50.eventLog.EventLogIF;
import com.galtetix.common.comms.v50.trace.CommsTraceIF;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The message layer between engines, and between an engine and its monitor clients.
 * <p>
 * An application queue (opened with open, named or not) is read with readControl and readData:
 * messages that arrive on a control link or from this process go to its control side, messages
 * that arrive on a data link to its data side. A link is one TCP connection to a peer, made by
 * connect. The listener (startListenerEx) accepts links, and hands every other socket (agent
 * protocol, CDC stage) to the ProtocolRouter.
 * <p>
 * On a link, the connecting side first writes LINK_MAGIC, the link kind (0 control, 1 data) and
 * the link name. Then each frame is a type byte and: CONNECT request id, sending queue tag, the
 * AppInfo fields; CONNECT_RSP request id and the bound queue tag (0 when refused); APP sending
 * queue tag, destination queue tag, body length and body.
 * <p>
 * When comms is started with JMS properties, connect makes its links over JMS instead: each link
 * runs over a Channel between the queues of the two engines (see JMSUtil), and the JMSReader hands
 * the channels that peers ask for to the JMS listener here. The TCP listener still takes links.
 */
public final class Comms
{
    /**
     * Compared with the first four bytes of an accepted socket read as a big-endian int, the same
     * byte order in which DataOutputStream.writeInt sends it.
     */
    static final int LINK_MAGIC = 0x434F4D35;
    /**
     * Each frame starts with one of these type bytes; Link.run fails the link on any other value.
     */
    private static final byte FRAME_CONNECT = 1;
    private static final byte FRAME_CONNECT_RSP = 2;
    private static final byte FRAME_APP = 3;
    /**
     * Bounds the wait for a CONNECT_RSP in connect, the JMS channel connect, and the wait for a
     * started application to open its queue in bindConnect.
     */
    private static final long CONNECT_TIMEOUT_MILLIS = 60000L;

    /**
     * Tags of open application queues; open changes this map together with queueNames under the
     * queueNames lock.
     */
    private static final Map<Integer, AppQueue> queues = new ConcurrentHashMap<Integer, AppQueue>();
    private static final Map<String, Integer> queueNames = new ConcurrentHashMap<String, Integer>();
    /**
     * Live links by tag. A Link enters in its constructor and leaves in close, so a tag missing
     * here means the link is gone.
     */
    private static final Map<Integer, Link> links = new ConcurrentHashMap<Integer, Link>();
    private static final Map<String, String> applications = new ConcurrentHashMap<String, String>();
    /**
     * Request id of each connect call still waiting, mapped to the queue into which the link
     * reader puts the bound tag from CONNECT_RSP.
     */
    private static final Map<Integer, LinkedBlockingQueue<Integer>> pendingConnects = new ConcurrentHashMap<Integer, LinkedBlockingQueue<Integer>>();
    private static final AtomicInteger networkErrors = new AtomicInteger();
    /**
     * Cleared on every initComms, so a restart keeps none of the previous file's entries.
     */
    private static final Properties settings = new Properties();

    private static volatile int defaultAppQueueSize = 512;
    /**
     * Used only as the capacity of JMS channels and as the reported out queue limit.
     */
    private static volatile int defaultLinkQueueSize = 512;
    /**
     * At 1 or less every APP frame is flushed at once; above 1, only frames whose message asks for
     * a flush are.
     */
    private static volatile int defaultGroupMessageCount = 1;
    private static volatile CommsExceptionHandler exceptionHandler;
    private static volatile ServerSocket listener;
    private static volatile boolean jmsActive;

    private Comms()
    {
    }

    // ------------------------------------------------------------------ setup

    /**
     * Starts comms for this process. The comms.ini file, when present, holds settings as
     * name=value lines. With JMS properties given (see JMSUtil), links are made over JMS; when the
     * JMS provider cannot be reached, comms still starts over TCP and a CommsException tells so.
     */
    public static void initComms(String commsIniFile, Properties jmsProperties, CommsTraceIF trace, EventLogIF eventLog)
        throws CommsException
    {
        CommsData.setTrace(trace);
        CommsData.setEventLog(eventLog);
        settings.clear();
        // A missing path, or one naming a directory, is skipped, and comms starts with no
        // settings.
        if (commsIniFile != null && new File(commsIniFile).isFile())
        {
            try
            {
                InputStream is = new java.io.FileInputStream(commsIniFile);
                try
                {
                    settings.load(is);
                }
                finally
                {
                    is.close();
                }
            }
            catch (IOException e)
            {
                throw new CommsException("Cannot read " + commsIniFile, e);
            }
        }
        if (jmsProperties != null)
        {
            JMSUtil.openConnection(jmsProperties);
            // The listener is set before the reader starts, so no channel request arrives without
            // one. jmsActive is set last, so if opening the connection throws, connect keeps
            // making TCP links.
            CommsData.setListener(jmsListener);
            JMSReader.startJMSReader(true);
            jmsActive = true;
        }
    }

    public static boolean isJmsActive()
    {
        return jmsActive;
    }

    public static void setDefaultAppQueueSize(int size)
    {
        defaultAppQueueSize = size;
    }

    public static void setDefaultLinkQueueSize(int size)
    {
        defaultLinkQueueSize = size;
    }

    public static void setDefaultGroupMessageCount(int count)
    {
        defaultGroupMessageCount = count;
    }

    public static void registerExceptionHandler(CommsExceptionHandler handler)
    {
        exceptionHandler = handler;
    }

    /**
     * Makes className (a StartableAppIF with a public no-argument constructor) the application
     * that a peer's control connection for applicationName starts.
     */
    public static void registerApplication(String applicationName, String className, boolean singleInstance)
    {
        // A second registration under the same application name replaces the class.
        applications.put(applicationName, className);
    }

    static void reportError(Thread thread, Throwable error)
    {
        CommsData.traceAlways(thread.getName() + " ended by an error", error);
        // The volatile handler is read once into a local, so a concurrent registerExceptionHandler
        // cannot make the null check and the call see different handlers.
        CommsExceptionHandler handler = exceptionHandler;
        if (handler != null)
        {
            handler.errorOccurred(thread, error);
        }
    }

    /**
     * Listens on port (all addresses when address is null) for links and for the sockets given to
     * router.
     */
    public static void startListenerEx(InetAddress address, int port, final ProtocolRouter router) throws CommsException
    {
        final ServerSocket serverSocket;
        try
        {
            serverSocket = new ServerSocket();
            // Must be set before bind to take effect; it lets a restarted listener bind the port
            // while earlier connections are still in TIME_WAIT.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(address, port));
        }
        catch (IOException e)
        {
            throw new CommsException("Cannot listen on port " + port, e);
        }
        listener = serverSocket;
        CommsData.traceAlways("Comms listening on " + serverSocket.getLocalSocketAddress());
        // The accept loop runs on its own thread and ends once stopComms closes the server socket.
        new CommsThread("Comms listener " + port)
        {
            @Override
            public void run()
            {
                while (!serverSocket.isClosed())
                {
                    try
                    {
                        final Socket socket = serverSocket.accept();
                        // Each accepted socket is routed on its own thread, so a peer slow to send
                        // its first four bytes does not hold up accept.
                        new CommsThread("Comms accept " + socket.getRemoteSocketAddress())
                        {
                            @Override
                            public void run()
                            {
                                route(socket, router);
                            }
                        }.start();
                    }
                    catch (IOException e)
                    {
                        // An accept that fails because stopComms closed the socket is the normal
                        // way out of the loop and is not counted as a network error.
                        if (!serverSocket.isClosed())
                        {
                            networkErrors.incrementAndGet();
                            CommsData.traceAlways("Comms listener accept failed", e);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Reads the first four bytes to tell a link from the other protocols; the socket given to the
     * router still delivers those bytes.
     */
    private static void route(Socket socket, ProtocolRouter router)
    {
        byte[] start = new byte[4];
        try
        {
            // This DataInputStream is not buffered, so readFully takes exactly four bytes and
            // leaves the rest of the stream for acceptLink or the router.
            new DataInputStream(socket.getInputStream()).readFully(start);
        }
        catch (IOException e)
        {
            CommsData.traceAlways("Socket from " + socket.getRemoteSocketAddress() + " closed before it was routed", e);
            closeQuietly(socket);
            return;
        }
        // Example: bytes 01 00 07 00 give 0x01000700. That is not LINK_MAGIC, and with byte 0
        // equal to 1 and bytes 1 and 3 equal to 0, the socket goes to setCdcStageSocket.
        int first = ((start[0] & 0xFF) << 24) | ((start[1] & 0xFF) << 16) | ((start[2] & 0xFF) << 8) | (start[3] & 0xFF);
        if (first == LINK_MAGIC)
        {
            try
            {
                // acceptLink runs the link's reader on this accept thread, so this call returns
                // only when the link ends.
                acceptLink(socket);
            }
            catch (IOException e)
            {
                networkErrors.incrementAndGet();
                CommsData.traceAlways("Link from " + socket.getRemoteSocketAddress() + " failed to start", e);
                closeQuietly(socket);
            }
            return;
        }
        Socket routed;
        try
        {
            // The router gets a wrapper that replays the four bytes already read.
            routed = new PrefixedSocket(socket, start);
        }
        catch (SocketException e)
        {
            CommsData.traceAlways("Socket from " + socket.getRemoteSocketAddress() + " cannot be routed", e);
            closeQuietly(socket);
            return;
        }
        if (start[0] == 1 && start[1] == 0 && start[3] == 0)
        {
            // CDC stage header: version 1.0, message type, reserved 0
            router.setCdcStageSocket(routed);
        }
        else
        {
            // Every other start goes to the agent side; no start is refused here.
            router.setV4AgentSocket(routed);
        }
    }

    /**
     * Closes the listener, every link and every queue.
     */
    public static void stopComms()
    {
        ServerSocket serverSocket = listener;
        listener = null;
        if (serverSocket != null)
        {
            closeQuietly(serverSocket);
        }
        // Iterates over a copy, since each Link.close removes its own entry from links.
        for (Link link : new ArrayList<Link>(links.values()))
        {
            link.close(ConnectionException.REMOTE_CLOSE);
        }
        // Links were closed first, and fail keeps the first cause, so queues that used a link
        // report REMOTE_CLOSE rather than MESSAGE_LOST.
        for (Integer tag : new ArrayList<Integer>(queues.keySet()))
        {
            close(tag);
        }
        if (jmsActive)
        {
            jmsActive = false;
            // JMS is shut down last, after every link and queue is closed.
            JMSReader.resetJMSReader();
            JMSUtil.closeConnection();
        }
    }

    // ------------------------------------------------------------------ application queues

    /**
     * Opens an application queue of the default size.
     *
     * @return its tag, or null when named and a queue of that name is open already
     */
    public static Integer open(boolean named, String name)
    {
        return open(named, name, 0, 0, 0, defaultAppQueueSize);
    }

    /**
     * Opens an application queue whose data side holds at most queueSize messages (the default
     * size when 0 or less).
     *
     * @return its tag, or null when named and a queue of that name is open already
     */
    public static Integer open(boolean named, String name, int priority, int lowMark, int highMark, int queueSize)
    {
        Integer tag = CommsData.getNextTag();
        // A queueSize of 0 or less takes the current default; for example, open(false, null, 0, 0,
        // 0, 0) gets a data side of 512 while the default is unchanged. An unnamed queue stores no
        // name, so close never touches queueNames for it.
        AppQueue queue = new AppQueue(tag, named ? name : null, queueSize > 0 ? queueSize : defaultAppQueueSize);
        if (named)
        {
            // The check and both puts happen under one lock, so two opens of the same name cannot
            // both succeed.
            synchronized (queueNames)
            {
                if (queueNames.containsKey(name))
                {
                    return null;
                }
                queues.put(tag, queue);
                queueNames.put(name, tag);
            }
        }
        else
        {
            queues.put(tag, queue);
        }
        return tag;
    }

    /**
     * Closes an application queue. A reader waiting on it gets a ConnectionException; a link that
     * no other open queue uses any more is closed.
     */
    public static void close(Integer tag)
    {
        if (tag == null)
        {
            return;
        }
        // Removing the queue first keeps it out of the scan below, so its own link tags do not
        // count as still used. A second close of the same tag finds nothing and returns.
        AppQueue queue = queues.remove(tag);
        if (queue == null)
        {
            return;
        }
        if (queue.name != null)
        {
            // Removes the name only while it still maps to this tag.
            queueNames.remove(queue.name, tag);
        }
        // Wakes a reader blocked in read within its 200 ms slice; a cause already set by a failed
        // link is kept.
        queue.fail(ConnectionException.MESSAGE_LOST);
        for (Integer linkTag : queue.linkTags())
        {
            boolean used = false;
            for (AppQueue other : queues.values())
            {
                // Example: queues A and B both used link 7. Closing A leaves link 7 open because B
                // still lists it; closing B afterwards closes it.
                used |= other.linkTags().contains(linkTag);
            }
            Link link = links.get(linkTag);
            if (!used && link != null)
            {
                link.close(ConnectionException.REMOTE_CLOSE);
            }
        }
    }

    /**
     * The tag of the open queue of this name, or null.
     */
    public static Integer getNameTag(String name)
    {
        // A null name returns null here because ConcurrentHashMap does not accept null keys.
        return name == null ? null : queueNames.get(name);
    }

    /**
     * The next message that came on a control link or from this process, or null when none came
     * within timeoutMillis (a negative timeout waits without limit).
     *
     * @throws ConnectionException if the queue is closed or its link is gone and nothing is left
     */
    public static Message readControl(Integer tag, long timeoutMillis) throws ConnectionException
    {
        return queue(tag).read(false, timeoutMillis);
    }

    /**
     * Like readControl, for the messages that came on a data link.
     */
    public static Message readData(Integer tag, long timeoutMillis) throws ConnectionException
    {
        return queue(tag).read(true, timeoutMillis);
    }

    private static AppQueue queue(Integer tag) throws ConnectionException
    {
        // A null tag is checked first because ConcurrentHashMap.get does not accept null.
        AppQueue queue = tag == null ? null : queues.get(tag);
        if (queue == null)
        {
            throw new ConnectionException("Application queue " + tag + " is not open", ConnectionException.MESSAGE_LOST);
        }
        return queue;
    }

    /**
     * Puts the message on the control side of msg.destTag in this process.
     */
    public static void sendLocal(Message msg, long timeoutMillis) throws CommsException
    {
        AppQueue queue = queues.get(msg.destTag);
        if (queue == null)
        {
            throw new CommsException("Application queue " + msg.destTag + " is not open");
        }
        // The copy carries link 0 and origLink 0, the marks of a message from this process, and
        // always goes on the control side. That side has no set capacity, so timeoutMillis does
        // not run out there.
        Message delivered = new Message(Integer.valueOf(0), msg.origTag, msg.destTag, msg.body, msg.flush);
        delivered.origLink = Integer.valueOf(0);
        queue.post(delivered, false, timeoutMillis);
    }

    /**
     * Sends the message on the local link msg.destLink, or in this process when it is 0 or null.
     */
    public static void send(Message msg, long timeoutMillis) throws CommsException
    {
        send(msg, timeoutMillis, null);
    }

    public static void send(Message msg, long timeoutMillis, CommsSendState sendState) throws CommsException
    {
        // The send state is switched before the message goes out, gets messageSent only when no
        // exception was thrown, and is always reset in finally, even when the send fails.
        if (sendState != null)
        {
            sendState.switchToSendingState();
        }
        try
        {
            // Link 0 or null means this process, matching the link 0 that sendLocal gives local
            // messages.
            if (msg.destLink == null || msg.destLink.intValue() == 0)
            {
                sendLocal(msg, timeoutMillis);
            }
            else
            {
                // A link closed after a failure is no longer in links, so a send on it fails here
                // with LINK_FAILURE.
                Link link = links.get(msg.destLink);
                if (link == null)
                {
                    throw new ConnectionException("Link " + msg.destLink + " is not open", ConnectionException.LINK_FAILURE);
                }
                link.sendApp(msg);
            }
            if (sendState != null)
            {
                sendState.messageSent();
            }
        }
        finally
        {
            if (sendState != null)
            {
                sendState.switchToUnknownState();
            }
        }
    }

    // ------------------------------------------------------------------ connections

    /**
     * Connects localAppQTag to the peer's application described by appInfo, over the link of
     * controlLink (made now unless it is up already) and, when dataLink is given, a data link.
     * The local address, when given, is the one the links are made from.
     */
    public static Connection connect(Integer localAppQTag, String host, int port, String localHost, int localPort,
                                     boolean secure, LinkInfo controlLink, LinkInfo dataLink, AppInfo appInfo)
        throws CommsException
    {
        AppQueue queue = queues.get(localAppQTag);
        if (queue == null)
        {
            throw new CommsException("Application queue " + localAppQTag + " is not open");
        }
        // Reuses the link recorded in controlLink while it is still open, so several connections
        // can share one control link.
        Link control = linkFor(controlLink, host, port, localHost, localPort, false);
        // A data link is made from the next local port: local port 5000 puts the control link on
        // 5000 and the data link on 5001, while 0 lets the system pick both.
        Link data = dataLink == null ? null : linkFor(dataLink, host, port, localHost, localPort == 0 ? 0 : localPort + 1, true);
        // The request goes over the data link when there is one, so that is the link the peer adds
        // to the queue it binds.
        Link requestLink = data != null ? data : control;
        // Both links are added before the request goes out, so a link that fails during the wait
        // already fails this queue.
        queue.addLink(control.tag);
        if (data != null)
        {
            queue.addLink(data.tag);
        }
        Integer requestId = CommsData.getNextTag();
        LinkedBlockingQueue<Integer> reply = new LinkedBlockingQueue<Integer>();
        // Registered before the request is sent. A CONNECT_RSP that the link reader handled before
        // this point would find no entry and be dropped.
        pendingConnects.put(requestId, reply);
        Integer remoteTag;
        try
        {
            requestLink.sendConnect(requestId, localAppQTag, appInfo);
            remoteTag = reply.poll(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            throw new CommsException("Interrupted while connecting to " + appInfo, e);
        }
        finally
        {
            // Removing the entry in finally means a late answer finds nothing and is dropped.
            pendingConnects.remove(requestId);
        }
        // 0 is how the peer refuses: sendConnectResponse writes 0 when bindConnect found no queue.
        if (remoteTag == null || remoteTag.intValue() == 0)
        {
            throw new CommsException("The peer at " + host + ":" + port + " refused or did not answer " + appInfo);
        }
        return new Connection(localAppQTag, remoteTag, control.tag, data == null ? null : data.tag);
    }

    private static Link linkFor(LinkInfo info, String host, int port, String localHost, int localPort, boolean isData)
        throws CommsException
    {
        Integer known = info.linkTag;
        // A closed link is replaced: either its tag is already gone from links, or its closed flag
        // is set.
        Link link = known == null ? null : links.get(known);
        if (link != null && !link.closed)
        {
            return link;
        }
        // Over JMS the host is not used; the port selects the peer engine's queue.
        if (jmsActive)
        {
            link = channelLink(info, port, isData);
            info.linkTag = link.tag;
            link.start();
            return link;
        }
        Socket socket = new Socket();
        try
        {
            // The socket is bound only when a local host or port is given; a null host with a
            // nonzero port binds that port on every local address.
            if ((localHost != null && localHost.length() > 0) || localPort != 0)
            {
                socket.bind(new InetSocketAddress(localHost != null && localHost.length() > 0 ? localHost : null, localPort));
            }
            socket.connect(new InetSocketAddress(host, port));
            socket.setTcpNoDelay(info.noDelay);
            socket.setKeepAlive(info.keepAlive);
            DataOutputStream os = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            // The link start is written and flushed before the Link exists, so the peer can route
            // the socket and read the kind and name before any frame follows.
            os.writeInt(LINK_MAGIC);
            os.writeByte(isData ? 1 : 0);
            // A null name goes as the empty string, since writeUTF cannot take null.
            os.writeUTF(info.name == null ? "" : info.name);
            os.flush();
            // The Link constructor enters it in links at once; start then runs its reader thread.
            link = new Link(socket, CommsData.getNextTag(), isData, os,
                    new DataInputStream(new BufferedInputStream(socket.getInputStream())));
        }
        catch (IOException e)
        {
            networkErrors.incrementAndGet();
            // On failure no Link was made, so nothing is left in links.
            closeQuietly(socket);
            logEvent(EventLogIF.EventTypes.COMMS_CONNECT_FAILURE, new Object[] {host, String.valueOf(port), e.toString()});
            throw new CommsException("Cannot link to " + host + ":" + port, e);
        }
        logEvent(EventLogIF.EventTypes.COMMS_CONNECT_SUCCESS, new Object[] {host, String.valueOf(port)});
        // Recording the tag lets the next connect with this LinkInfo reuse the link.
        info.linkTag = link.tag;
        link.start();
        return link;
    }

    /**
     * A link over a new channel to the queue of the engine listening on port, started the way a
     * TCP link starts.
     */
    private static Link channelLink(LinkInfo info, int port, boolean isData) throws CommsException
    {
        Integer tag = CommsData.getNextTag();
        // The channel and the Link made from it share this tag.
        Channel channel = new Channel(tag, JMSUtil.getRemoteJMSQueue(port), defaultLinkQueueSize);
        try
        {
            channel.connect(JMSUtil.getLocalPort(), CONNECT_TIMEOUT_MILLIS);
            DataOutputStream os = new DataOutputStream(new BufferedOutputStream(channel.getOutputStream()));
            // The same link start as a TCP link, so the accepting side reads both alike.
            os.writeInt(LINK_MAGIC);
            os.writeByte(isData ? 1 : 0);
            os.writeUTF(info.name == null ? "" : info.name);
            os.flush();
            Link link = new Link(channel, tag, isData, os, new DataInputStream(new BufferedInputStream(channel.getInputStream())));
            logEvent(EventLogIF.EventTypes.COMMS_CONNECT_SUCCESS, new Object[] {JMSUtil.QUEUE_PREFIX + port, String.valueOf(port)});
            return link;
        }
        catch (CommsException e)
        {
            networkErrors.incrementAndGet();
            logEvent(EventLogIF.EventTypes.COMMS_CONNECT_FAILURE, new Object[] {JMSUtil.QUEUE_PREFIX + port, String.valueOf(port), e.toString()});
            throw e;
        }
        catch (IOException e)
        {
            networkErrors.incrementAndGet();
            channel.close();
            logEvent(EventLogIF.EventTypes.COMMS_CONNECT_FAILURE, new Object[] {JMSUtil.QUEUE_PREFIX + port, String.valueOf(port), e.toString()});
            throw new CommsException("Cannot link to the JMS queue of port " + port, e);
        }
    }

    private static void acceptLink(Socket socket) throws IOException
    {
        // A TCP link's tag comes fresh from getNextTag; a JMS link uses the tag the JMS reader
        // passed.
        acceptLink(socket, CommsData.getNextTag(), socket.getInputStream(), socket.getOutputStream(), socket.getRemoteSocketAddress());
    }

    private static void acceptLink(Closeable connection, Integer tag, InputStream in, OutputStream out, Object from)
        throws IOException
    {
        DataInputStream is = new DataInputStream(new BufferedInputStream(in));
        // Only kind 1 makes a data link; any other value makes a control link.
        boolean isData = is.readByte() == 1;
        String name = is.readUTF();
        // Both streams are buffered, so outgoing frames leave only when a send method flushes.
        Link link = new Link(connection, tag, isData, new DataOutputStream(new BufferedOutputStream(out)), is);
        CommsData.traceAlways("Accepted " + (isData ? "data" : "control") + " link " + link.tag + " '" + name + "' from "
                + from);
        // Calls run, not start, so the reader runs on the caller's thread, which is already a
        // separate thread for each accepted socket or channel.
        link.run();
    }

    /**
     * Takes the channels that peers ask for over JMS: answers the peer, then reads the link start
     * (LINK_MAGIC, the link kind and name) and runs the link, as the TCP listener does.
     */
    private static final Listener jmsListener = new Listener()
    {
        @Override
        public void handleNewConnection(final Integer linkTag, Channel channel, Integer channelTag, int peerChannelId,
                                        final int peerPort, short version)
        {
            // When the reader passes no channel, one is made toward the queue of the peer's port;
            // if that fails, the request goes unanswered.
            Channel created = channel;
            if (created == null)
            {
                try
                {
                    created = new Channel(channelTag, JMSUtil.getRemoteJMSQueue(peerPort), defaultLinkQueueSize);
                }
                catch (CommsException e)
                {
                    networkErrors.incrementAndGet();
                    CommsData.traceAlways("Cannot answer the connect request (version " + version + ") of port " + peerPort, e);
                    return;
                }
            }
            final Channel accepted = created;
            // Answered on the JMS reader's thread; the link itself is read on a new thread, so the
            // reader stays free for other channels.
            accepted.accept(peerChannelId);
            new CommsThread("Comms accept " + accepted)
            {
                @Override
                public void run()
                {
                    try
                    {
                        DataInputStream is = new DataInputStream(accepted.getInputStream());
                        // A channel carries only links, so anything that does not start with
                        // LINK_MAGIC is closed rather than routed.
                        if (is.readInt() != LINK_MAGIC)
                        {
                            CommsData.traceAlways(accepted + " does not start a link");
                            accepted.close();
                            return;
                        }
                        // The magic was read from this unbuffered stream, so wrapping it again in
                        // acceptLink loses no bytes.
                        acceptLink(accepted, linkTag, is, accepted.getOutputStream(), JMSUtil.QUEUE_PREFIX + peerPort);
                    }
                    catch (IOException e)
                    {
                        networkErrors.incrementAndGet();
                        CommsData.traceAlways("Link over " + accepted + " failed to start", e);
                        accepted.close();
                    }
                }
            }.start();
        }
    };

    /**
     * Binds a peer's connect request to a local queue, starting the application first when the
     * request asks for it (see AppInfo).
     */
    private static Integer bindConnect(final AppInfo appInfo)
    {
        // The queue named by description is tried first, for control and data requests alike.
        Integer tag = getNameTag(appInfo.description);
        if (tag == null && appInfo.isControl)
        {
            // An unregistered name refuses the request, and the peer gets 0.
            String className = applications.get(appInfo.name);
            if (className == null)
            {
                CommsData.traceAlways("No application registered for " + appInfo);
                return null;
            }
            final StartableAppIF app;
            try
            {
                // Needs a public no-argument constructor; any failure to create the application
                // refuses the request.
                app = (StartableAppIF) Class.forName(className).getDeclaredConstructor().newInstance();
            }
            catch (Exception e)
            {
                CommsData.traceAlways("Cannot create application " + className, e);
                return null;
            }
            final LinkedBlockingQueue<Boolean> started = new LinkedBlockingQueue<Boolean>();
            new CommsThread("Comms start " + appInfo.name)
            {
                @Override
                public void run()
                {
                    boolean accepted = false;
                    try
                    {
                        accepted = app.connect(null, appInfo);
                    }
                    finally
                    {
                        // Added in finally, so the loop below learns that connect ended even when
                        // it throws; accepted then stays false.
                        started.add(Boolean.valueOf(accepted));
                    }
                }
            }.start();
            // The application may go on working in connect; the peer is answered as soon as the
            // queue it is bound to is open.
            long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT_MILLIS;
            // Checks every 50 ms for up to 60 seconds whether the application has opened a queue
            // named by description or, failing that, procName.
            while (tag == null && System.currentTimeMillis() < deadline)
            {
                Boolean accepted;
                try
                {
                    accepted = started.poll(50, TimeUnit.MILLISECONDS);
                }
                catch (InterruptedException e)
                {
                    // An interrupt refuses the request.
                    return null;
                }
                tag = getNameTag(appInfo.description);
                if (tag == null)
                {
                    tag = getNameTag(appInfo.procName);
                }
                // Once connect has returned and still no queue is open, the request is refused
                // whatever connect returned; a queue found in the same step wins.
                if (accepted != null && tag == null)
                {
                    return null;
                }
            }
            // Null here means the deadline passed with no queue open.
            return tag;
        }
        if (tag == null)
        {
            // Example: for a data request whose description is not open and whose name is open as
            // tag 12, the result is 12; if neither is open it is null and the peer gets 0.
            tag = getNameTag(appInfo.isControl ? appInfo.procName : appInfo.name);
        }
        return tag;
    }

    private static void logEvent(EventLogIF.EventTypes type, Object[] params)
    {
        // Without an event log, events are dropped.
        EventLogIF eventLog = CommsData.getEventLog();
        if (eventLog != null)
        {
            eventLog.logEvent(type, params, null, EventLogIF.EventAgtType.COMBINED, null, Comms.class);
        }
    }

    // ------------------------------------------------------------------ statistics

    public static int getOutQueueSize(Integer linkTag)
    {
        return 0;
    }

    public static int getOutQueueHighMark(Integer linkTag)
    {
        return 0;
    }

    public static int getOutQueueLowMark(Integer linkTag)
    {
        return 0;
    }

    /**
     * Links write each message as it is sent, so their out queue limit is the default link queue
     * size, never reached.
     */
    public static int getOutQueueLimit(Integer linkTag)
    {
        return defaultLinkQueueSize;
    }

    public static int getInQueueSize(Integer appQTag)
    {
        AppQueue queue = appQTag == null ? null : queues.get(appQTag);
        // Counts only the data side; control messages are not included.
        return queue == null ? 0 : queue.data.size();
    }

    public static int getInQueueHighMark(Integer appQTag)
    {
        AppQueue queue = appQTag == null ? null : queues.get(appQTag);
        // The largest data-side size seen right after a post since the queue opened.
        return queue == null ? 0 : queue.dataHighMark;
    }

    public static int getInQueueLowMark(Integer appQTag)
    {
        return 0;
    }

    public static int getInQueueLimit(Integer appQTag)
    {
        AppQueue queue = appQTag == null ? null : queues.get(appQTag);
        return queue == null ? 0 : queue.limit;
    }

    /**
     * Links send no polls, so no latency is measured.
     */
    public static int getNetworkLatency(Integer linkTag)
    {
        return 0;
    }

    public static int getMissedPollCount(Integer linkTag)
    {
        return 0;
    }

    public static int getKeepAliveSentCount(Integer linkTag)
    {
        return 0;
    }

    public static int getKeepAliveRecvCount(Integer linkTag)
    {
        return 0;
    }

    public static long getBytesSentCount(Integer linkTag)
    {
        Link link = linkTag == null ? null : links.get(linkTag);
        // A closed link is gone from links, so its counts read 0.
        return link == null ? 0L : link.bytesSent.get();
    }

    public static long getBytesRecvCount(Integer linkTag)
    {
        Link link = linkTag == null ? null : links.get(linkTag);
        return link == null ? 0L : link.bytesReceived.get();
    }

    public static int getNetworkErrorCount()
    {
        return networkErrors.get();
    }

    private static void closeQuietly(java.io.Closeable closeable)
    {
        try
        {
            closeable.close();
        }
        catch (IOException e)
        {
            // nothing more to do with it
        }
    }

    // ------------------------------------------------------------------ internals

    /**
     * An application queue: a control side without limit and a data side of at most limit
     * messages.
     */
    private static final class AppQueue
    {
        final Integer tag;
        final String name;
        /**
         * Capacity of the data side; offers beyond it wait in post.
         */
        final int limit;
        /**
         * Has no set capacity, so posting to it does not wait.
         */
        final LinkedBlockingQueue<Message> control = new LinkedBlockingQueue<Message>();
        final LinkedBlockingQueue<Message> data;
        /**
         * Tags of links that carried a connect or a message for this queue. Guarded by this
         * object's lock and handed out only as a copy.
         */
        private final Set<Integer> linkTags = new HashSet<Integer>();
        volatile int dataHighMark;
        /**
         * 0 while the queue is usable; once nonzero, read throws as soon as the side it reads is
         * empty.
         */
        volatile int failureCause;

        AppQueue(Integer tag, String name, int limit)
        {
            this.tag = tag;
            this.name = name;
            this.limit = limit;
            this.data = new LinkedBlockingQueue<Message>(limit);
        }

        synchronized void addLink(Integer linkTag)
        {
            linkTags.add(linkTag);
        }

        synchronized Set<Integer> linkTags()
        {
            // A copy, so callers can iterate while reader threads add links.
            return new HashSet<Integer>(linkTags);
        }

        void post(Message msg, boolean isData, long timeoutMillis) throws CommsException
        {
            try
            {
                LinkedBlockingQueue<Message> side = isData ? data : control;
                // A negative timeout waits Long.MAX_VALUE ms, which is without limit in practice.
                // A data side still full when the timeout ends is reported as a CommsException.
                boolean posted = timeoutMillis < 0 ? side.offer(msg, Long.MAX_VALUE, TimeUnit.MILLISECONDS)
                        : side.offer(msg, timeoutMillis, TimeUnit.MILLISECONDS);
                if (!posted)
                {
                    throw new CommsException("Application queue " + tag + " is full");
                }
                if (isData)
                {
                    // Records the data-side size after this post when it is the largest so far.
                    dataHighMark = Math.max(dataHighMark, data.size());
                }
            }
            catch (InterruptedException e)
            {
                throw new CommsException("Interrupted while posting to queue " + tag, e);
            }
        }

        Message read(boolean isData, long timeoutMillis) throws ConnectionException
        {
            LinkedBlockingQueue<Message> side = isData ? data : control;
            try
            {
                // Takes a waiting message at once, so a failed queue still hands out what it
                // already holds.
                Message msg = side.poll();
                // With a negative timeout, deadline minus now stays positive, so the loop ends
                // only on a message or a failure.
                long deadline = timeoutMillis < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + timeoutMillis;
                while (msg == null && failureCause == 0)
                {
                    // Waits in slices of at most 200 ms so that a cause set by fail is seen even
                    // when no message arrives. With timeoutMillis 500 it waits about 200, 200 and
                    // 100 ms, then returns null; a zero timeout returns null right after the first
                    // poll.
                    long wait = Math.min(200L, deadline - System.currentTimeMillis());
                    if (wait <= 0)
                    {
                        return null;
                    }
                    msg = side.poll(wait, TimeUnit.MILLISECONDS);
                }
                // msg is null here only when the loop ended on a failure, so an empty failed queue
                // throws rather than returning null.
                if (msg == null)
                {
                    throw new ConnectionException("The link of application queue " + tag + " is gone", failureCause);
                }
                return msg;
            }
            catch (InterruptedException e)
            {
                throw new ConnectionException("Interrupted while reading queue " + tag, ConnectionException.MESSAGE_LOST);
            }
        }

        void fail(int cause)
        {
            // Only the first cause is kept: a queue whose link failed keeps that cause when close
            // later passes MESSAGE_LOST.
            if (failureCause == 0)
            {
                failureCause = cause;
            }
        }
    }

    /**
     * One TCP connection (or JMS channel) to a peer engine, read by its own thread.
     */
    private static final class Link extends CommsThread
    {
        final Integer tag;
        /**
         * A Socket or a JMS Channel; closing it makes a read blocked in run fail, which ends the
         * thread.
         */
        final Closeable socket;
        final boolean isData;
        private final DataOutputStream os;
        private final DataInputStream is;
        final AtomicLong bytesSent = new AtomicLong();
        final AtomicLong bytesReceived = new AtomicLong();
        /**
         * Set once by close. run checks it both to stop and to tell a real error from the failure
         * its own close caused.
         */
        volatile boolean closed;

        Link(Closeable socket, Integer tag, boolean isData, DataOutputStream os, DataInputStream is)
        {
            super("Comms link");
            this.tag = tag;
            this.socket = socket;
            this.isData = isData;
            this.os = os;
            this.is = is;
            setName("Comms " + (isData ? "data" : "control") + " link " + tag);
            // Entered into links before the reader starts, so sends and statistics find it at
            // once.
            links.put(tag, this);
        }

        /**
         * Synchronized, like sendConnect and sendConnectResponse, so frames from different threads
         * never interleave on the stream.
         */
        synchronized void sendApp(Message msg) throws CommsException
        {
            try
            {
                os.writeByte(FRAME_APP);
                os.writeInt(msg.origTag == null ? 0 : msg.origTag.intValue());
                os.writeInt(msg.destTag.intValue());
                os.writeInt(msg.body.length);
                os.write(msg.body);
                // Without a flush, the frame waits in the buffer until a later flushing send.
                if (msg.flush || defaultGroupMessageCount <= 1)
                {
                    os.flush();
                }
                // 13 counts the type byte and three four-byte ints, so a 100-byte body adds 113.
                // It is counted even while the frame still sits in the buffer.
                bytesSent.addAndGet(13 + msg.body.length);
            }
            catch (IOException e)
            {
                networkErrors.incrementAndGet();
                // Any write failure closes the whole link, failing every queue that used it.
                close(ConnectionException.LINK_FAILURE);
                throw new ConnectionException("Send on link " + tag + " failed: " + e, ConnectionException.LINK_FAILURE);
            }
        }

        synchronized void sendConnect(Integer requestId, Integer origTag, AppInfo appInfo) throws CommsException
        {
            try
            {
                os.writeByte(FRAME_CONNECT);
                os.writeInt(requestId.intValue());
                os.writeInt(origTag.intValue());
                // The field order must match the reading order in receiveConnect.
                writeText(appInfo.description);
                writeText(appInfo.name);
                writeText(appInfo.userId);
                writeText(appInfo.password);
                writeText(appInfo.procName);
                os.writeBoolean(appInfo.isControl);
                os.writeBoolean(appInfo.waitForApp);
                os.flush();
            }
            catch (IOException e)
            {
                networkErrors.incrementAndGet();
                close(ConnectionException.LINK_FAILURE);
                throw new ConnectionException("Connect request on link " + tag + " failed: " + e, ConnectionException.LINK_FAILURE);
            }
        }

        private synchronized void sendConnectResponse(int requestId, Integer boundTag) throws IOException
        {
            os.writeByte(FRAME_CONNECT_RSP);
            os.writeInt(requestId);
            // A null tag is written as 0, which connect reads as a refusal.
            os.writeInt(boundTag == null ? 0 : boundTag.intValue());
            os.flush();
        }

        private void writeText(String text) throws IOException
        {
            // A presence flag goes first so that null survives the trip, since writeUTF cannot
            // take null. A string over 65535 encoded bytes makes writeUTF throw, which closes the
            // link.
            os.writeBoolean(text != null);
            if (text != null)
            {
                os.writeUTF(text);
            }
        }

        private String readText() throws IOException
        {
            return is.readBoolean() ? is.readUTF() : null;
        }

        @Override
        public void run()
        {
            // Stays REMOTE_CLOSE when the loop ends because another thread set closed.
            int cause = ConnectionException.REMOTE_CLOSE;
            try
            {
                while (!closed)
                {
                    // Blocks until a frame starts; closing the socket from close ends this wait
                    // with an exception.
                    byte type = is.readByte();
                    switch (type)
                    {
                        case FRAME_APP:
                            receiveApp();
                            break;
                        case FRAME_CONNECT:
                            receiveConnect();
                            break;
                        case FRAME_CONNECT_RSP:
                            int requestId = is.readInt();
                            int boundTag = is.readInt();
                            // An answer whose request timed out, or was never made, finds no entry
                            // and is dropped.
                            LinkedBlockingQueue<Integer> reply = pendingConnects.get(Integer.valueOf(requestId));
                            if (reply != null)
                            {
                                reply.add(Integer.valueOf(boundTag));
                            }
                            break;
                        default:
                            // After an unknown type the frame boundary is lost, so the link is
                            // failed rather than skipping ahead.
                            throw new IOException("Unknown frame type " + type + " on link " + tag);
                    }
                }
            }
            catch (EOFException e)
            {
                // EOF between frames is the peer closing the link.
                cause = ConnectionException.REMOTE_CLOSE;
            }
            catch (IOException | OutOfMemoryError e)
            {
                // An OutOfMemoryError, such as one from a huge body length, fails only this link.
                // An exception after closed was set comes from this side's own close and is not
                // counted.
                if (!closed)
                {
                    networkErrors.incrementAndGet();
                    CommsData.traceAlways("Link " + tag + " failed", e);
                    cause = ConnectionException.LINK_FAILURE;
                }
            }
            // When close already ran elsewhere, this call does nothing and the earlier cause
            // stands.
            close(cause);
        }

        private void receiveApp() throws IOException
        {
            int origTag = is.readInt();
            int destTag = is.readInt();
            int length = is.readInt();
            // A negative length would make the array allocation throw, so it fails the link with
            // an IOException instead.
            if (length < 0)
            {
                throw new IOException("Frame length " + length + " on link " + tag);
            }
            byte[] body = new byte[length];
            // The whole body is read before the queue lookup, so a dropped message still leaves
            // the stream at the start of the next frame.
            is.readFully(body);
            bytesReceived.addAndGet(13 + body.length);
            AppQueue queue = queues.get(Integer.valueOf(destTag));
            if (queue == null)
            {
                CommsData.traceAlways("Link " + tag + ": no application queue " + destTag + ", message of " + body.length
                        + " bytes dropped");
                return;
            }
            // From now on, closing this link fails this queue, and closing the queue takes this
            // link into account.
            queue.addLink(tag);
            Message msg = new Message(tag, Integer.valueOf(origTag), Integer.valueOf(destTag), body, true);
            // Messages from a link always carry flush true and record the link they came on in
            // origLink.
            msg.origLink = tag;
            try
            {
                // Waits without limit when the data side is full, so this link stops reading until
                // the application reads; the control side has no set capacity and does not wait.
                queue.post(msg, isData, -1);
            }
            catch (CommsException e)
            {
                // With no time limit on the post, an interrupt is the way to land here; the
                // message is lost and the link keeps reading.
                CommsData.traceAlways("Link " + tag + ": message for queue " + destTag + " dropped", e);
            }
        }

        private void receiveConnect() throws IOException
        {
            final int requestId = is.readInt();
            is.readInt(); // the peer's sending queue; the bound queue learns it from the first message
            // Java evaluates the arguments left to right, so the five texts and two flags are read
            // in the order sendConnect wrote them.
            final AppInfo appInfo = new AppInfo(readText(), readText(), readText(), readText(), readText(), is.readBoolean(),
                    is.readBoolean());
            // Starting an application may take a while; this link keeps reading meanwhile.
            new CommsThread("Comms connect " + appInfo.description)
            {
                @Override
                public void run()
                {
                    // May wait up to 60 seconds for an application to start; this runs off the
                    // reader thread, which keeps taking frames meanwhile.
                    Integer boundTag = bindConnect(appInfo);
                    if (boundTag != null)
                    {
                        AppQueue queue = queues.get(boundTag);
                        if (queue != null)
                        {
                            // Adding the link lets its failure reach the bound queue's readers.
                            queue.addLink(Link.this.tag);
                        }
                    }
                    CommsData.traceAlways("Connect request " + appInfo + " on link " + Link.this.tag + " bound to queue " + boundTag);
                    try
                    {
                        // Synchronized, so the response cannot land inside an APP frame written by
                        // another thread.
                        sendConnectResponse(requestId, boundTag);
                    }
                    catch (IOException e)
                    {
                        // A failed answer closes the whole link.
                        close(ConnectionException.LINK_FAILURE);
                    }
                }
            }.start();
        }

        void close(int cause)
        {
            // A second close, from run or from any sender, does nothing.
            if (closed)
            {
                return;
            }
            closed = true;
            // Removed first, so linkFor and send stop using it before the socket closes.
            links.remove(tag);
            closeQuietly(socket);
            // Every queue that used this link fails with the cause; a reader sees it once the side
            // it reads is empty.
            for (AppQueue queue : queues.values())
            {
                if (queue.linkTags().contains(tag))
                {
                    queue.fail(cause);
                }
            }
        }
    }

    /**
     * An accepted socket whose first bytes were read to route it; its input stream delivers them
     * again.
     */
    private static final class PrefixedSocket extends Socket
    {
        /**
         * The base Socket is left unconnected. Every overridden method forwards to this socket,
         * and any method not overridden acts on the unconnected base.
         */
        private final Socket socket;
        private final InputStream input;

        PrefixedSocket(Socket socket, byte[] prefix) throws SocketException
        {
            this.socket = socket;
            InputStream rest;
            try
            {
                rest = socket.getInputStream();
            }
            catch (IOException e)
            {
                throw new SocketException(e.toString());
            }
            // Example: with prefix 01 00 05 00, the first four bytes read are those, and reading
            // then continues from the socket's own stream.
            this.input = new SequenceInputStream(new ByteArrayInputStream(prefix), rest);
        }

        @Override
        public InputStream getInputStream()
        {
            return input;
        }

        @Override
        public OutputStream getOutputStream() throws IOException
        {
            return socket.getOutputStream();
        }

        @Override
        public synchronized void close() throws IOException
        {
            // Closes the real socket, which also ends the stream behind input.
            socket.close();
        }

        @Override
        public boolean isClosed()
        {
            return socket.isClosed();
        }

        @Override
        public boolean isConnected()
        {
            return socket.isConnected();
        }

        @Override
        public void setSoTimeout(int timeout) throws SocketException
        {
            socket.setSoTimeout(timeout);
        }

        @Override
        public int getSoTimeout() throws SocketException
        {
            return socket.getSoTimeout();
        }

        @Override
        public void setKeepAlive(boolean on) throws SocketException
        {
            socket.setKeepAlive(on);
        }

        @Override
        public void setTcpNoDelay(boolean on) throws SocketException
        {
            socket.setTcpNoDelay(on);
        }

        @Override
        public int getSendBufferSize() throws SocketException
        {
            return socket.getSendBufferSize();
        }

        @Override
        public int getReceiveBufferSize() throws SocketException
        {
            return socket.getReceiveBufferSize();
        }

        @Override
        public InetAddress getInetAddress()
        {
            return socket.getInetAddress();
        }

        @Override
        public int getPort()
        {
            return socket.getPort();
        }

        @Override
        public InetAddress getLocalAddress()
        {
            return socket.getLocalAddress();
        }

        @Override
        public int getLocalPort()
        {
            return socket.getLocalPort();
        }

        @Override
        public java.net.SocketAddress getRemoteSocketAddress()
        {
            return socket.getRemoteSocketAddress();
        }

        @Override
        public void shutdownInput() throws IOException
        {
            socket.shutdownInput();
        }

        @Override
        public void shutdownOutput() throws IOException
        {
            socket.shutdownOutput();
        }

        @Override
        public String toString()
        {
            return socket.toString();
        }
    }
}
