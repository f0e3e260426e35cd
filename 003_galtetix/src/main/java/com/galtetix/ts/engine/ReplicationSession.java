/*
 * Carries one engine-to-engine conversation through its phases, the same class serving either
 * side: isSource, fixed by the constructor, sends each handler down the source or the target
 * branch. On the source connectLocal must come before connect, and connect before
 * sourceNegotiation and connectData, since each reads queues, links or link info the one before
 * sets; replication properties must be set before the handshake reaches the capabilities. The
 * target gets its queues in the constructor and runs everything on the thread
 * startTargetNegotiation starts. Handlers called by the message dispatcher set volatile flags and
 * schemes that the waiting methods read afterwards.
 */
package com.galtetix.ts.engine;

import com.galtetix.common.comms.v50.AppInfo;
import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.CommsException;
import com.galtetix.common.comms.v50.Connection;
import com.galtetix.common.comms.v50.ConnectionException;
import com.galtetix.common.comms.v50.LinkInfo;
import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.communication.TCPConnectInfo;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.HeartbeatMessageHandler;
import com.galtetix.ts.enginemsg.MessageDispatcher;
import com.galtetix.ts.enginemsg.RequestTagGenerator;
import com.galtetix.ts.enginemsg.generated.CapsReportMessageBuilder;
import com.galtetix.ts.enginemsg.generated.CapsReportMessageParser;
import com.galtetix.ts.enginemsg.generated.EndHandshakeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndHandshakeMessageParser;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.GetPositionMessageBuilder;
import com.galtetix.ts.enginemsg.generated.HeartbeatMessageBuilder;
import com.galtetix.ts.enginemsg.generated.HeartbeatMessageParser;
import com.galtetix.ts.enginemsg.generated.LocalGetPositionMessageBuilder;
import com.galtetix.ts.enginemsg.generated.MyCodePageMessageBuilder;
import com.galtetix.ts.enginemsg.generated.MyCodePageMessageParser;
import com.galtetix.ts.enginemsg.generated.NoUseThisCodePageMessageBuilder;
import com.galtetix.ts.enginemsg.generated.NoUseThisCodePageMessageParser;
import com.galtetix.ts.enginemsg.generated.ShutdownMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ShutdownMessageParser;
import com.galtetix.ts.enginemsg.generated.SignOffMessageBuilder;
import com.galtetix.ts.enginemsg.generated.SignOnMessageBuilder;
import com.galtetix.ts.enginemsg.generated.SignOnMessageParser;
import com.galtetix.ts.enginemsg.generated.SignOnStatusMessageBuilder;
import com.galtetix.ts.enginemsg.generated.SignOnStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.UseThisCodePageMessageBuilder;
import com.galtetix.ts.enginemsg.generated.UseThisCodePageMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.TsTargets.Commstype;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.BinaryTraceData;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * The replication session between a source engine and a target engine over comms. Each side has
 * a control application queue and a data application queue; the source connects to the target
 * (the target engine starts its side when the control connection comes in, see DMUPDATE).
 * <p>
 * The source starts the handshake on the control channel and waits for each answer: the control
 * code page (MY_CODE_PAGE and USE_THIS_CODE_PAGE, their fields in the bootstrap EBCDIC encoding),
 * SIGN_ON answered by SIGN_ON_STATUS, the data code page, CAPS_REPORT and END_HANDSHAKE. The target
 * answers each of them from the message dispatcher, which hands the session-level messages to the
 * handle methods here.
 * <p>
 * On the source the thread that runs the subscription reads the control queue in
 * waitForExpectedControlMessage; on the target the session runs its own control channel thread
 * until the source signs off or the target shuts down. Once the data channel is up, the source
 * sends a heartbeat at a third of the heartbeat timeout and the target answers it; each side ends
 * the session when no control message came within the timeout.
 */
@TsStatisticProvider
public abstract class ReplicationSession implements HeartbeatMessageHandler {

    /**
     * Who asked for a shutdown that is sent to the other engine. The reason byte sent with it is
     * the one the receiving engine maps back to a user stop, a recoverable (database connection)
     * error, or, from the engine itself, a completion of a controlled shutdown or a
     * non-recoverable error of an immediate one.
     */
    public enum ShutdownOrigin {
        /**
         * The first byte goes with a controlled shutdown, the second with an immediate one;
         * example: ENGINE sends 4 through sendControlledShutdownMessageProcessOutstanding and 1
         * through sendImmediateShutdownMessage, while USER sends 2 either way.
         */
        USER((byte) 2, (byte) 2),
        DATABASE_CONNECTION((byte) 5, (byte) 5),
        ENGINE((byte) 4, (byte) 1);

        private final byte controlledShutdownReason;
        private final byte immediateShutdownReason;

        ShutdownOrigin(byte controlledShutdownReason, byte immediateShutdownReason) {
            this.controlledShutdownReason = controlledShutdownReason;
            this.immediateShutdownReason = immediateShutdownReason;
        }
    }

    /**
     * Decodes the trace entries of traceReceivedMessage: a length byte, that many bytes of trace
     * prefix in UTF-8, then the received message.
     */
    public static class ReceivedMessageDecoder extends BinaryTraceDecoder {

        /**
         * Written into every binary trace entry through getUtf8DecoderClassName, so that the trace
         * reader can find this decoder by name; moving or renaming the class changes these bytes.
         */
        public static final byte[] DECODER_CLASS_NAME = Utf8Converter
                .getUtf8Bytes(ReceivedMessageDecoder.class.getName());

        @Override
        public String decode(byte[] bytes, int start, int length) {
            // The length is one byte read back signed, so a prefix must stay below 128 UTF-8
            // bytes. Example: the control prefix is 26 bytes, so the message starts at start + 27
            // and is length - 27 bytes long.
            int prefixLength = bytes[start];
            String prefix = Utf8Converter.stringFromUtf8Bytes(bytes, start + 1, prefixLength);
            int messageOffset = start + 1 + prefixLength;
            EngineMessageParser message = EngineMessageUtils.preparse(bytes, messageOffset,
                    length - 1 - prefixLength);
            return prefix + message.toXml();
        }
    }

    /** The encoding the control code page fields travel in before any code page is agreed. */
    private static final String BOOTSTRAP_ENCODING_NAME = "IBM037";
    /** The control channel code page this engine asks for: UTF-8. */
    private static final String CONTROL_CODE_PAGE_ID = "1208";
    private static final String CONTROL_ENCODING_NAME = "UTF-8";
    /**
     * The code page type byte tells every code page handler whether to replace the conversation
     * scheme or the data scheme, and which scheme that message's own fields are encoded in.
     */
    private static final byte CODE_PAGE_TYPE_CONTROL = 0;
    private static final byte CODE_PAGE_TYPE_DATA = 1;
    private static final byte HIGH_BYTE_FIRST = 1;
    private static final byte ENCRYPTION_LEVEL = 1;

    /**
     * Acknowledgement bytes of SIGN_ON_STATUS and END_HANDSHAKE; the handlers read any byte but 1
     * as a refusal.
     */
    private static final byte ACKNOWLEDGE_OK = 1;
    private static final byte ACKNOWLEDGE_NOT_OK = 0;

    /** The database type and system type this engine signs on with. */
    private static final byte LOCAL_DATABASE_TYPE = 9;
    private static final String LOCAL_SYSTEM_TYPE = "JAVA";

    /**
     * Type and flag bytes of the SHUTDOWN messages sendShutdownMessage builds; a controlled
     * shutdown may process or ignore outstanding work, an immediate one always ignores it.
     */
    private static final byte SHUTDOWN_TYPE_IMMEDIATE = 1;
    private static final byte SHUTDOWN_TYPE_CONTROLLED = 2;
    private static final byte SHUTDOWN_PROCESS_OUTSTANDING = 1;
    private static final byte SHUTDOWN_IGNORE_OUTSTANDING = 0;

    /**
     * Application names the queues connect to; connectData picks the describe application instead
     * of the data one when connect was given activity 2.
     */
    private static final String CONTROL_APPLICATION = "DMCONTROL";
    private static final String DATA_APPLICATION = "DMUPDATE";
    private static final String DESCRIBE_APPLICATION = "DMDESCRIBE";
    private static final byte DESCRIBE_ACTIVITY = 2;
    /**
     * Link sizes handed to LinkInfo for the control link and the data link.
     */
    private static final int CONTROL_CHANNEL_SIZE = 2046;
    private static final int DATA_CHANNEL_SIZE = 64000;

    /**
     * Used both for the target's own control thread and by setThreadName, so both sides' control
     * threads carry the same suffix.
     */
    private static final String CONTROL_THREAD_SUFFIX = " Control Channel";
    private static final String CONTROL_TRACE_PREFIX = "Received control message: ";
    private static final String DATA_TRACE_PREFIX = "Received data message: ";

    /** How long one read of a queue waits before the session checks its state again. */
    private static final long POLL_MILLIS = 1000L;

    /** Bytes of data messages handed to comms. */
    @TsStatistic
    public volatile long NumBytesWritingData = 0;

    /**
     * Fixed by the constructor that ran; every handler the two engines share branches on it.
     */
    private final boolean isSource;
    private final String subscriptionName;
    /**
     * The source's comes from its caller; the target builds its own, which
     * requestTargetEngineShutdown and processTargetShutdown read.
     */
    private final StopRequestState stopRequestState;
    private final TCPConnectInfo localConnectInfo;
    private final TCPConnectInfo remoteConnectInfo;
    private final MessageDispatcher messageDispatcher;
    /**
     * Tags for the requests this engine starts (heartbeats, get position, shutdown); replies reuse
     * the tag of the message they answer, and the handshake messages the source starts carry tag
     * 0.
     */
    private final RequestTagGenerator requestTagGenerator = new RequestTagGenerator();
    /**
     * Translating and in network order; the control code page fields are always written and read
     * in it, before and after any agreement.
     */
    private final EncodingScheme bootstrapEncodingScheme = new EncodingScheme(BOOTSTRAP_ENCODING_NAME);

    /**
     * Null until setReplicationProperty on the source or the sign on on the target;
     * buildCapsReport, isShutdownWithOptions and isSendJobStatus dereference it, while the timeout
     * lookup, enableHeartBeat and the capabilities handler check for null first.
     */
    private ReplicationProperties replicationProperties;
    /**
     * Starts as the bootstrap scheme and is replaced by useCodePage once a control code page is
     * confirmed; every string field of later control messages uses it.
     */
    private EncodingScheme conversationEncodingScheme;
    /**
     * Null until a data code page is agreed; sourceNegotiation fails when it is still null after
     * the data code page step.
     */
    private EncodingScheme dataEncodingScheme;
    private SubscriberProxy subscriberProxy;
    private TargetPublisherProxy targetPublisherProxy;
    private String sourceSysType;
    /**
     * On the source the thread that called connectLocal, on the target the thread
     * startTargetNegotiation starts; isControlChannel compares against it.
     */
    private Thread controlChannelThread;

    // Queues, links and the peer's queues; the target learns the peer's from what it receives.
    private volatile Integer controlAppQTag;
    private volatile Integer dataAppQTag;
    /**
     * The control link and the peer's control queue are what sendControlMessage needs; both are
     * replaced by the route of each message received from the other engine.
     */
    private volatile Integer controlLocalLink;
    private volatile Integer dataLocalLink;
    private volatile Integer remoteControlQTag;
    private volatile Integer remoteDataQTag;
    /**
     * Kept from connect so that connectData opens the data link against the same control link.
     */
    private LinkInfo controlLinkInfo;
    private byte activity;
    private String targetName;

    /**
     * Only ever set to false in this class, by a failed connect, send or read, a refused code
     * page, a heartbeat timeout or disconnect; every wait loop ends on it.
     */
    private volatile boolean valid = true;
    /**
     * The last failure seen, for the caller to report; a later failure overwrites an earlier one.
     */
    private volatile Exception exception;
    /**
     * Set by the handlers while a wait dispatches messages, and read by sourceNegotiation once the
     * wait returns, and by the accessors on other threads.
     */
    private volatile boolean signOnCompleted;
    private volatile boolean capabilitiesResolved;
    private volatile boolean handshakeCompleted;
    /**
     * Reset before each USE_THIS_CODE_PAGE the source starts, so each code page type allows one
     * retry after a refusal.
     */
    private boolean codePageProposalRetried;

    private volatile boolean heartbeatEnabled;
    /**
     * Starts at construction so that a silent peer times out even before its first message;
     * processNextControlMessage moves it only for messages from the other engine.
     */
    private volatile long lastControlMessageTime = System.currentTimeMillis();
    /**
     * Touched only by enableHeartBeat and heartbeatAlive.
     */
    private long lastHeartbeatSentTime;

    /**
     * Set once by startSendingGetPosition; together with valid it gates isAbleToSendGetPosition.
     */
    private volatile boolean sendingGetPosition;
    /**
     * Set by sendGetPositionMessage when at least one request went out, cleared through
     * setIsGetPositionRequestOutstanding.
     */
    private volatile boolean getPositionRequestOutstanding;

    /**
     * Set by requestTargetEngineShutdown, called directly or when processTargetShutdown turns a
     * received sign off into a normal stop.
     */
    private volatile boolean targetShutdownRequested;
    private volatile boolean receivedSignoff;

    /** Data messages not yet handed to comms; they go out together, the last one flushed. */
    private final ArrayList<byte[]> pendingDataMessages = new ArrayList<byte[]>();
    /**
     * Stays 1 on the source, so each data message goes out at once; the target takes the comms
     * group count property.
     */
    private int dataGroupMessageCount = 1;

    /**
     * The source side, to connect from localConnectInfo to the target at remoteConnectInfo.
     */
    protected ReplicationSession(String subscriptionName, StopRequestState stopRequestState,
            TCPConnectInfo localConnectInfo, TCPConnectInfo remoteConnectInfo) {
        this.isSource = true;
        this.subscriptionName = subscriptionName;
        this.stopRequestState = stopRequestState;
        this.localConnectInfo = localConnectInfo;
        this.remoteConnectInfo = remoteConnectInfo;
        // The dispatcher calls back into this session for the session messages, and the next call
        // registers it for heartbeats too.
        this.messageDispatcher = new MessageDispatcher(this);
        this.messageDispatcher.setHeartHandler(this);
        // Nothing is agreed yet, so strings go in the bootstrap encoding until a control code page
        // is confirmed.
        this.conversationEncodingScheme = bootstrapEncodingScheme;
    }

    /**
     * The target side, on the control and data queues opened for the source's connection.
     */
    protected ReplicationSession(String subscriptionName, Integer controlAppQueue, Integer dataAppQueue) {
        this.isSource = false;
        this.subscriptionName = subscriptionName;
        // The target has no caller-supplied stop state, so it owns one with a fresh pipeline stop
        // state.
        this.stopRequestState = new StopRequestState(new PipelineStopRequestState());
        this.localConnectInfo = null;
        this.remoteConnectInfo = null;
        this.controlAppQTag = controlAppQueue;
        this.dataAppQTag = dataAppQueue;
        this.messageDispatcher = new MessageDispatcher(this);
        this.messageDispatcher.setHeartHandler(this);
        this.conversationEncodingScheme = bootstrapEncodingScheme;
        // Example: a property of 0 or less gives 1, sending each message at once; 10 holds
        // messages until ten are pending.
        int groupCount = TsProperties.getCommsGroupMessageCount();
        this.dataGroupMessageCount = groupCount > 0 ? groupCount : 1;
    }

    // ------------------------------------------------------------------ source connection

    /**
     * Opens the named control queue of the subscription, so that local requests (stop, get
     * position, get bookmark) reach the subscription's thread, which is from now on the control
     * channel thread.
     *
     * @return false when the queue is open already, that is the subscription is running
     */
    public boolean connectLocal(SubscriberProxy subscriberProxy, String subscriptionName) {
        this.subscriberProxy = subscriberProxy;
        // From here on isControlChannel is true only on the calling thread, which must be the one
        // that later reads the control queue.
        this.controlChannelThread = Thread.currentThread();
        // The queue is named after the subscription with a C suffix, for example SUB1C for SUB1,
        // so local requests for that subscription reach it.
        controlAppQTag = Comms.open(true, subscriptionName + "C");
        if (controlAppQTag == null) {
            Trace.traceAlways("Comms open failed for source control channel of " + subscriptionName);
            return false;
        }
        return true;
    }

    /**
     * Connects the control queue to the target's control application for srcSysID.
     *
     * @throws CommsException when the target cannot be reached or refuses the connection
     */
    public void connect(byte activity, String srcSysID, String tgtName, Commstype commsType) throws CommsException {
        this.activity = activity;
        this.targetName = tgtName;
        // The link info is kept for connectData; the application is named after the source system
        // with a .C suffix.
        controlLinkInfo = new LinkInfo("control_" + srcSysID, true, true, CONTROL_CHANNEL_SIZE, 0, 0, true);
        AppInfo appInfo = new AppInfo(srcSysID + ".C", CONTROL_APPLICATION, "", "", srcSysID, true, true);
        if (Trace.isOn()) {
            Trace.trace("Connecting " + appInfo + " to " + getHostName() + ":" + remoteConnectInfo.getPort()
                    + " over " + commsType);
        }
        Connection connection;
        try {
            connection = Comms.connect(controlAppQTag, remoteConnectInfo.getHost(), remoteConnectInfo.getPort(),
                    localConnectInfo.getHost(), localConnectInfo.getPort(), false, controlLinkInfo, null, appInfo);
        } catch (CommsException e) {
            // The session is marked failed before the exception propagates, so any later wait
            // returns at once.
            valid = false;
            exception = e;
            throw e;
        }
        // Until these two are set sendControlMessage refuses to send, so the handshake needs this
        // call to have succeeded.
        controlLocalLink = connection.controlLinkTag;
        remoteControlQTag = connection.remoteAppQTag;
        // Restarts the silence clock at the moment the link came up.
        lastControlMessageTime = System.currentTimeMillis();
    }

    /**
     * Opens the data queue and connects it to the target's data queue, over a data link beside
     * the control link.
     */
    public boolean connectData(Commstype commsType) {
        int commsQueueSize = TsProperties.getCommsQueueSize();
        // The data queue is named after the target with a D suffix and sized by the comms queue
        // size property.
        dataAppQTag = Comms.open(true, targetName + "D", 0, 0, 0, commsQueueSize);
        if (dataAppQTag == null) {
            Trace.traceAlways("Comms open failed for source data channel of " + targetName);
            return false;
        }
        // Activity 2, given to connect, sends the describe application name instead of the data
        // one.
        String application = activity == DESCRIBE_ACTIVITY ? DESCRIBE_APPLICATION : DATA_APPLICATION;
        AppInfo appInfo = new AppInfo(subscriptionName + ".D", application, "", "", subscriptionName, false, true);
        // The data link's two queue sizes both take the same property value.
        LinkInfo dataLinkInfo = new LinkInfo("data_" + targetName, true, true, DATA_CHANNEL_SIZE, commsQueueSize,
                commsQueueSize, true);
        // Example: local port 5000 gives 5002 for the data link; 0 is passed on as 0 rather than
        // becoming 2.
        int localPort = localConnectInfo.getPort();
        try {
            if (Trace.isOn()) {
                Trace.trace("Connecting " + appInfo + " over " + commsType);
            }
            // The local port of the data link is two above that of the control link, as for the
            // other comms conversations.
            Connection connection = Comms.connect(dataAppQTag, remoteConnectInfo.getHost(), remoteConnectInfo.getPort(),
                    localConnectInfo.getHost(), localPort == 0 ? 0 : localPort + 2, false, controlLinkInfo,
                    dataLinkInfo, appInfo);
            // The data link and the target's data queue that sendPendingDataMessages needs; until
            // they are set, data messages cannot go out.
            dataLocalLink = connection.dataLinkTag;
            remoteDataQTag = connection.remoteAppQTag;
            return true;
        } catch (CommsException e) {
            Trace.traceAlways(e);
            exception = e;
            valid = false;
            return false;
        }
    }

    /**
     * Runs the source's side of the handshake on the control channel.
     *
     * @return true when the target agreed to every step
     */
    public boolean sourceNegotiation() {
        EncodingScheme bootstrap = bootstrapEncodingScheme;
        // Step one proposes UTF-8 as control code page, its fields in the bootstrap encoding; the
        // target's MY_CODE_PAGE answer is only traced by handleMyCodePageMessage.
        MyCodePageMessageBuilder myControlCodePage = new MyCodePageMessageBuilder(0);
        myControlCodePage.putCodePageType(CODE_PAGE_TYPE_CONTROL);
        myControlCodePage.putCodePageId(CONTROL_CODE_PAGE_ID, bootstrap);
        myControlCodePage.putEncodingName(CONTROL_ENCODING_NAME, bootstrap);
        myControlCodePage.putByteOrder(HIGH_BYTE_FIRST);
        myControlCodePage.putEncryptionLevel(ENCRYPTION_LEVEL);
        // Each step sends and then waits for the reply id; the short-circuit stops the handshake
        // at the first failed send or wait.
        if (!sendControlMessage(myControlCodePage) || !waitForExpectedControlMessage(EngineMessageId.MY_CODE_PAGE_ID)) {
            return false;
        }
        // Step two asks to use the control code page; handleSrcUseCodePageMessage switches the
        // conversation scheme only when the target echoes it, and a refusal leads to one retry
        // with the target's choice.
        codePageProposalRetried = false;
        if (!sendControlMessage(buildUseThisCodePage(CODE_PAGE_TYPE_CONTROL, CONTROL_CODE_PAGE_ID,
                CONTROL_ENCODING_NAME, bootstrap))
                || !waitForExpectedControlMessage(EngineMessageId.USE_THIS_CODE_PAGE_ID)) {
            return false;
        }

        // Step three: the wait dispatches SIGN_ON_STATUS, whose handler sets signOnCompleted, so a
        // refused sign on fails here even though the wait succeeded.
        if (!sendControlMessage(buildSignOn()) || !waitForExpectedControlMessage(EngineMessageId.SIGN_ON_STATUS_ID)
                || !signOnCompleted) {
            return false;
        }

        // The data code page is the default encoding of the current customer database, or the
        // platform's when the metadata has none.
        EncodingScheme sourceDataEncoding = MetadataManager.getMetadataManager()
                .getDatabaseDefaultEncodingScheme(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
        if (sourceDataEncoding == null) {
            sourceDataEncoding = EncodingScheme.getCurrentPlatformEncoding();
        }
        // Empty when older engines know no code page number for the encoding.
        String dataCodePageId = getCodePageId(sourceDataEncoding.getEncodingName());
        // Unlike step one, these fields go in the agreed conversation encoding.
        if (!sendControlMessage(buildMyDataCodePage(0, dataCodePageId, sourceDataEncoding.getEncodingName()))
                || !waitForExpectedControlMessage(EngineMessageId.MY_CODE_PAGE_ID)) {
            return false;
        }
        codePageProposalRetried = false;
        // If the target refuses, the refusal is dispatched during the wait and
        // handleTgtUseCodePageMessage retries with the target's encoding, whose echo ends the
        // wait; a second refusal sets valid false and the wait fails; an echoed encoding this Java
        // cannot convert leaves dataEncodingScheme null, which is caught here.
        if (!sendControlMessage(buildUseThisCodePage(CODE_PAGE_TYPE_DATA, dataCodePageId,
                sourceDataEncoding.getEncodingName(), conversationEncodingScheme))
                || !waitForExpectedControlMessage(EngineMessageId.USE_THIS_CODE_PAGE_ID)
                || dataEncodingScheme == null) {
            return false;
        }

        // Needs replicationProperties set; capabilitiesResolved comes from resolving the target's
        // report during the wait.
        if (!sendControlMessage(buildCapsReport(0)) || !waitForExpectedControlMessage(EngineMessageId.CAPS_REPORT_ID)
                || !capabilitiesResolved) {
            return false;
        }

        // The acknowledgement the target returns is all handshakeCompleted holds on the source.
        EndHandshakeMessageBuilder endHandshake = new EndHandshakeMessageBuilder(0);
        endHandshake.putAcknowledgement(ACKNOWLEDGE_OK);
        return sendControlMessage(endHandshake) && waitForExpectedControlMessage(EngineMessageId.END_HANDSHAKE_ID)
                && handshakeCompleted;
    }

    private SignOnMessageBuilder buildSignOn() {
        EncodingScheme encoding = conversationEncodingScheme;
        SubscriberProxy proxy = subscriberProxy;
        // A pending rename signs on under the old id and asks for the new one.
        boolean renamePending = proxy.isRenamePending();
        SignOnMessageBuilder signOn = new SignOnMessageBuilder(0);
        // Example: renaming OLD to NEW sends OLD as the id and NEW as pending; without a rename
        // the id goes with an empty pending id, which the target's sign on handler reads as no
        // rename.
        signOn.putSourceSystemId(renamePending ? proxy.getOldSrcSysID() : proxy.getSrcSysID(), encoding);
        signOn.putPendingId(renamePending ? proxy.getSrcSysID() : "", encoding);
        signOn.putSourceSystemDescription(proxy.getSrcSysDesc(), encoding);
        signOn.putDatabaseId(proxy.getTgtDbInstance(), encoding);
        // User and password are encrypted and encoded before they are put as strings.
        signOn.putDatabaseUser(TsEncryptor.encryptAndEncode(proxy.getTgtDbUser()), encoding);
        signOn.putDatabasePassword(TsEncryptor.encryptAndEncode(proxy.getTgtDbPassword()), encoding);
        // The same local type goes as both the database type and the source database type.
        signOn.putDatabaseType(LOCAL_DATABASE_TYPE);
        signOn.putSourceDatabaseType(LOCAL_DATABASE_TYPE);
        signOn.putInstallationId(proxy.getInstallationID(), encoding);
        signOn.putSerialNumber("", encoding);
        signOn.putSystem(TSUtils.getLocalHostName(), encoding);
        signOn.putSystemType(LOCAL_SYSTEM_TYPE, encoding);
        return signOn;
    }

    /**
     * Used by the source with tag 0 and by the target with the tag of the source's request, so the
     * reply matches it; the fields use the conversation scheme, so the control code page must be
     * settled first.
     */
    private MyCodePageMessageBuilder buildMyDataCodePage(int requestTag, String codePageId, String encodingName) {
        MyCodePageMessageBuilder myCodePage = new MyCodePageMessageBuilder(requestTag);
        myCodePage.putCodePageType(CODE_PAGE_TYPE_DATA);
        myCodePage.putCodePageId(codePageId, conversationEncodingScheme);
        myCodePage.putEncodingName(encodingName, conversationEncodingScheme);
        myCodePage.putByteOrder(HIGH_BYTE_FIRST);
        myCodePage.putEncryptionLevel(ENCRYPTION_LEVEL);
        return myCodePage;
    }

    /**
     * The field encoding is a parameter because control code page fields must stay in the
     * bootstrap encoding while data ones use the conversation encoding.
     */
    private UseThisCodePageMessageBuilder buildUseThisCodePage(byte codePageType, String codePageId,
            String encodingName, EncodingScheme fieldEncoding) {
        UseThisCodePageMessageBuilder useThisCodePage = new UseThisCodePageMessageBuilder(0);
        useThisCodePage.putCodePageType(codePageType);
        useThisCodePage.putCodePageId(codePageId, fieldEncoding);
        useThisCodePage.putEncodingName(encodingName, fieldEncoding);
        useThisCodePage.putByteOrder(HIGH_BYTE_FIRST);
        return useThisCodePage;
    }

    private CapsReportMessageBuilder buildCapsReport(int requestTag) {
        // Row 0 holds the capability names and row 1 their values, index by index.
        String[][] namesValues = replicationProperties.getCapabilityNamesValues();
        CapsReportMessageBuilder capsReport = new CapsReportMessageBuilder(requestTag);
        capsReport.putCapsNames(namesValues[0], conversationEncodingScheme);
        capsReport.putCapsValues(namesValues[1], conversationEncodingScheme);
        return capsReport;
    }

    /**
     * The code page number older engines know the encoding by, or an empty id.
     */
    private static String getCodePageId(String encodingName) {
        int codePage = EncodingScheme.chooseCodePageForOlderEngines(encodingName);
        // Example: a known code page gives its decimal digits; UNKNOWN gives the empty id rather
        // than a number.
        return codePage == CharsetCharacteristics.UNKNOWN ? "" : Integer.toString(codePage);
    }

    // ------------------------------------------------------------------ target side

    /**
     * Starts the target's control channel thread, which answers the source's handshake and runs
     * the session until the source signs off or the target shuts down.
     */
    public void startTargetNegotiation() {
        TsThread controlThread = new TsThread(subscriptionName + CONTROL_THREAD_SUFFIX, subscriptionName) {
            @Override
            protected void runThread() {
                runTargetControlChannel();
            }
        };
        // Assigned before start so that isControlChannel is already true for the first message the
        // new thread dispatches.
        controlChannelThread = controlThread;
        controlThread.start();
    }

    private void runTargetControlChannel() {
        try {
            // The loop ends only when processTargetShutdown says so or the sleep is interrupted;
            // the finally then closes both queues.
            while (!processTargetShutdown()) {
                // After a failure no read is attempted; the loop only waits for the pipeline to
                // stop so that processTargetShutdown can finish.
                if (!valid) {
                    // The connection is gone; wait for the pipeline to stop.
                    try {
                        Thread.sleep(POLL_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                try {
                    processNextControlMessage(POLL_MILLIS);
                } catch (ConnectionException e) {
                    // A lost connection asks for a recoverable abort; the loop keeps running until
                    // the pipeline has stopped.
                    connectionFailed(e);
                    requestTargetEngineShutdown(StopRequestSeverity.ABORT, StopRequestReason.RECOVERABLE_ERROR);
                } catch (RuntimeException e) {
                    Trace.traceAlways(e);
                    EventLogger.logTargetEvent(EventType.E_MONITOR_ERROR, null, TSUtils.getLocalizableExceptionMessage(e),
                            subscriptionName, e, getClass());
                    requestTargetEngineShutdown(StopRequestSeverity.ABORT, StopRequestReason.NON_RECOVERABLE_ERROR);
                }
                // Checked after every poll, so silence is noticed within about a second past the
                // timeout.
                if (!heartbeatAlive()) {
                    requestTargetEngineShutdown(StopRequestSeverity.ABORT, StopRequestReason.RECOVERABLE_ERROR);
                }
            }
        } finally {
            disconnect(null);
        }
    }

    /**
     * Once a shutdown is requested and the target pipeline has stopped, reports the end of the
     * data channel (which answers a controlled shutdown of the source). The target is shut down
     * when the source has signed off, or at once for an abort or a lost connection.
     *
     * @return true when the control channel is to end
     */
    private boolean processTargetShutdown() {
        // The source's sign off becomes a normal stop with the other engine complete, asked for
        // only once.
        if (receivedSignoff && !targetShutdownRequested) {
            requestTargetEngineShutdown(StopRequestSeverity.NORMAL, StopRequestReason.OTHER_ENGINE_COMPLETE);
        }
        if (!targetShutdownRequested) {
            return false;
        }
        TargetPublisherProxy proxy = targetPublisherProxy;
        // Nothing more happens until the subscription's pipeline has stopped.
        if (proxy != null && proxy.getSubscriptionController() != null
                && !proxy.getSubscriptionController().isPipelineStopped()) {
            return false;
        }
        // The end of the data channel is reported once, before the target is shut down.
        if (proxy != null && !proxy.getReportedEndDataChannel()) {
            proxy.reportDataChannelEnd();
        }
        // Example: a normal stop with the connection up and no sign off keeps the channel open,
        // waiting for the source to sign off; an abort, a lost connection or the sign off go on to
        // shut down.
        if (!receivedSignoff && valid && stopRequestState.getSeverity() != StopRequestSeverity.ABORT) {
            return false;
        }
        if (proxy != null) {
            // The proxy is dropped once the target has been shut down.
            proxy.shutdownTarget(stopRequestState.getSeverity(), stopRequestState.getReason());
            targetPublisherProxy = null;
        }
        // A sign off from the source is answered with one before the loop ends and disconnect
        // closes the queues.
        if (receivedSignoff) {
            sendControlMessage(new SignOffMessageBuilder(0));
        }
        return true;
    }

    /**
     * The source's control code page or data code page. The target answers with its own; the
     * source notes the target's proposal.
     */
    public void handleMyCodePageMessage(MyCodePageMessageParser message) {
        byte codePageType = message.getCodePageType();
        // The source only records the target's proposal in the trace; a code page takes effect
        // through the USE_THIS_CODE_PAGE exchange.
        if (isSource) {
            if (Trace.isOn()) {
                Trace.trace("Target code page of type " + codePageType + ": "
                        + message.getEncodingName(getCodePageFieldEncoding(codePageType)));
            }
            return;
        }
        MyCodePageMessageBuilder reply;
        // The target always answers a control proposal with UTF-8 in bootstrap fields, whatever
        // the source proposed.
        if (codePageType == CODE_PAGE_TYPE_CONTROL) {
            reply = new MyCodePageMessageBuilder(message.getRequestTag());
            reply.putCodePageType(CODE_PAGE_TYPE_CONTROL);
            reply.putCodePageId(CONTROL_CODE_PAGE_ID, bootstrapEncodingScheme);
            reply.putEncodingName(CONTROL_ENCODING_NAME, bootstrapEncodingScheme);
            reply.putByteOrder(HIGH_BYTE_FIRST);
            reply.putEncryptionLevel(ENCRYPTION_LEVEL);
        } else {
            // For data it answers with its database's default encoding, or the platform's.
            String encodingName = getTargetDataEncodingName();
            reply = buildMyDataCodePage(message.getRequestTag(), getCodePageId(encodingName), encodingName);
        }
        sendControlMessage(reply);
    }

    /**
     * The code page to use. On the target it comes from the source: it is taken and echoed when
     * this Java can convert it, otherwise refused with the target's own. On the source it is the
     * target's confirmation.
     */
    public void handleSrcUseCodePageMessage(UseThisCodePageMessageParser message) {
        byte codePageType = message.getCodePageType();
        // The field encoding depends only on the type, so the name can be read before knowing
        // which side this is.
        String encodingName = message.getEncodingName(getCodePageFieldEncoding(codePageType));
        // On the source this message is the target's confirmation, so a code page takes effect
        // there only once agreed.
        if (isSource) {
            useCodePage(codePageType, encodingName);
            return;
        }
        if (isSupportedEncoding(encodingName)) {
            UseThisCodePageMessageBuilder reply = new UseThisCodePageMessageBuilder(message.getRequestTag());
            reply.putCodePageType(codePageType);
            // The raw fields echo the source's bytes unchanged, so the source reads back exactly
            // what it wrote.
            reply.putCodePageIdRaw(message.getCodePageIdRaw());
            reply.putEncodingNameRaw(message.getEncodingNameRaw());
            reply.putByteOrder(message.getByteOrder());
            sendControlMessage(reply);
            // The switch follows the reply, so only later messages use the new scheme.
            useCodePage(codePageType, encodingName);
        } else {
            Trace.traceAlways("The source asked for the unsupported encoding " + encodingName);
            // A refusal names the target's own choice, which the source may take once.
            String ownEncodingName = codePageType == CODE_PAGE_TYPE_CONTROL ? CONTROL_ENCODING_NAME
                    : getTargetDataEncodingName();
            EncodingScheme fieldEncoding = getCodePageFieldEncoding(codePageType);
            NoUseThisCodePageMessageBuilder reply = new NoUseThisCodePageMessageBuilder(message.getRequestTag());
            reply.putCodePageType(codePageType);
            reply.putCodePageId(getCodePageId(ownEncodingName), fieldEncoding);
            reply.putEncodingName(ownEncodingName, fieldEncoding);
            reply.putByteOrder(HIGH_BYTE_FIRST);
            sendControlMessage(reply);
        }
    }

    /**
     * The target refused the source's code page and named its own. The source asks for the
     * target's once; a second refusal leaves the code page unset, which fails the handshake.
     */
    public void handleTgtUseCodePageMessage(NoUseThisCodePageMessageParser message) {
        byte codePageType = message.getCodePageType();
        EncodingScheme fieldEncoding = getCodePageFieldEncoding(codePageType);
        String encodingName = message.getEncodingName(fieldEncoding);
        Trace.traceAlways("The target refused the code page of type " + codePageType + " and asks for " + encodingName);
        // Only the source acts on a refusal; on the target the message is just traced.
        if (!isSource) {
            return;
        }
        // A second refusal, or a proposal this Java cannot convert, ends the session;
        // sourceNegotiation's wait sees valid false and fails.
        if (codePageProposalRetried || !isSupportedEncoding(encodingName)) {
            // No code page both engines can use: the handshake cannot go on.
            valid = false;
            return;
        }
        codePageProposalRetried = true;
        // The retry keeps the target's id and name and encodes them as the refusal was encoded;
        // the target echoes it if it accepts.
        sendControlMessage(buildUseThisCodePage(codePageType, message.getCodePageId(fieldEncoding), encodingName,
                fieldEncoding));
    }

    /**
     * The source signs on. The target sets up the publisher proxy of the subscription, which
     * registers (or renames) the source system, and answers with the acknowledgement.
     */
    public void handleSignOnMessage(SignOnMessageParser message) {
        EncodingScheme encoding = conversationEncodingScheme;
        String sourceSystemId = message.getSourceSystemId(encoding);
        String pendingId = message.getPendingId(encoding);
        sourceSysType = message.getSystemType(encoding);
        // The answer stays NOT_OK unless the proxy accepts the sign on, so an exception also
        // yields a refusal.
        byte acknowledgement = ACKNOWLEDGE_NOT_OK;
        try {
            // During a rename the properties are keyed by the pending, new id.
            String propertiesName = pendingId.length() > 0 ? pendingId : sourceSystemId;
            replicationProperties = new ReplicationProperties(false, propertiesName);
            MetadataManager metadataManager = MetadataManager.getMetadataManager();
            String targetDbName = metadataManager.getCustomerDatabaseName(
                    metadataManager.getDbIdFromSubscriptionName(subscriptionName));
            // A product check picks which publisher proxy class receives the sign on.
            TargetPublisherProxy proxy = TransformationServerProduct.isKafka()
                    ? new KafkaTargetPublisherProxy(this, targetDbName)
                    : new TargetPublisherProxy(this, targetDbName);
            // A null event type means the source system was accepted; any other value is the
            // failure and leaves the sign on incomplete.
            EventType failure = proxy.realize(sourceSystemId, pendingId, message.getSourceSystemDescription(encoding),
                    message.getSerialNumber(encoding), message.getSourceDatabaseType(), sourceSysType,
                    message.getSystem(encoding));
            if (failure == null) {
                proxy.register();
                signOnCompleted = true;
                acknowledgement = ACKNOWLEDGE_OK;
            } else {
                Trace.traceAlways("Sign on of " + sourceSystemId + " refused: " + failure);
            }
        } catch (Exception e) {
            Trace.traceAlways(e);
            EventLogger.logTargetEvent(EventType.E_MONITOR_ERROR, null, TSUtils.getLocalizableExceptionMessage(e),
                    subscriptionName, e, getClass());
        }
        // A reply is sent in every case, tagged with the source's request tag, so the source's
        // wait ends on it.
        SignOnStatusMessageBuilder reply = new SignOnStatusMessageBuilder(message.getRequestTag());
        reply.putAcknowledgement(acknowledgement);
        sendControlMessage(reply);
    }

    public void handleSignOnStatusMessage(SignOnStatusMessageParser message) {
        // Any byte but 1 counts as a refusal, and sourceNegotiation fails on it.
        signOnCompleted = message.getAcknowledgement() == ACKNOWLEDGE_OK;
        if (!signOnCompleted) {
            Trace.traceAlways("The target refused the sign on of " + subscriptionName);
        }
    }

    /**
     * The other engine's capabilities. The target first answers with its own; each side then
     * adjusts its capabilities to the other's.
     */
    public void handleCapsReportMessage(CapsReportMessageParser message) {
        String[] capsNames = message.getCapsNames(conversationEncodingScheme);
        String[] capsValues = message.getCapsValues(conversationEncodingScheme);
        // The target answers with its own capabilities before resolving, and only after a sign on
        // created its properties; the source resolves the target's answer.
        if (!isSource) {
            if (replicationProperties == null) {
                Trace.traceAlways("Capabilities received before a sign on");
                return;
            }
            sendControlMessage(buildCapsReport(message.getRequestTag()));
        }
        // On the source replicationProperties must have been set before, or this throws.
        capabilitiesResolved = replicationProperties.resolveCapability(capsNames, capsValues, isSource,
                subscriptionName);
    }

    /**
     * The end of the handshake: the target acknowledges it when the sign on and the capabilities
     * went through.
     */
    public void handleEndHandshakeMessage(EndHandshakeMessageParser message) {
        if (isSource) {
            handshakeCompleted = message.getAcknowledgement() == ACKNOWLEDGE_OK;
            return;
        }
        // Example: with the sign on done but the capabilities unresolved, the target answers
        // NOT_OK even when the source sent OK.
        handshakeCompleted = signOnCompleted && capabilitiesResolved && message.getAcknowledgement() == ACKNOWLEDGE_OK;
        EndHandshakeMessageBuilder reply = new EndHandshakeMessageBuilder(message.getRequestTag());
        reply.putAcknowledgement(handshakeCompleted ? ACKNOWLEDGE_OK : ACKNOWLEDGE_NOT_OK);
        sendControlMessage(reply);
    }

    private String getTargetDataEncodingName() {
        TargetPublisherProxy proxy = targetPublisherProxy;
        // No proxy yet, or no database default, falls back to the platform encoding.
        EncodingScheme encoding = proxy == null ? null : proxy.getDatabaseDefaultEncodingScheme();
        if (encoding == null) {
            encoding = EncodingScheme.getCurrentPlatformEncoding();
        }
        return encoding.getEncodingName();
    }

    private void useCodePage(byte codePageType, String encodingName) {
        // An encoding this Java cannot convert leaves the current scheme in place; for data this
        // keeps dataEncodingScheme null, which fails sourceNegotiation.
        if (!isSupportedEncoding(encodingName)) {
            Trace.traceAlways("Unsupported encoding " + encodingName + " for code page of type " + codePageType);
            return;
        }
        if (codePageType == CODE_PAGE_TYPE_CONTROL) {
            // A new scheme is translating, in network order, and ASCII only if the encoding writes
            // ASCII digits and punctuation.
            conversationEncodingScheme = new EncodingScheme(encodingName);
        } else {
            dataEncodingScheme = new EncodingScheme(encodingName);
        }
    }

    /**
     * The control code page fields travel in the bootstrap encoding, the data code page fields in
     * the agreed conversation encoding.
     */
    private EncodingScheme getCodePageFieldEncoding(byte codePageType) {
        return codePageType == CODE_PAGE_TYPE_CONTROL ? bootstrapEncodingScheme : conversationEncodingScheme;
    }

    private static boolean isSupportedEncoding(String encodingName) {
        try {
            // Charset.isSupported throws IllegalCharsetNameException, an IllegalArgumentException,
            // for a malformed name; that counts as unsupported.
            return encodingName != null && Charset.isSupported(encodingName);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ control channel

    /**
     * Sends the message to the other engine's control queue.
     *
     * @return false when the session has no control connection or the send failed
     */
    public boolean sendControlMessage(EngineMessageBuilder message) {
        Integer link = controlLocalLink;
        Integer remoteQTag = remoteControlQTag;
        // On the source the route exists after connect; on the target it is learned from the first
        // message the source sends.
        if (link == null || remoteQTag == null) {
            Trace.traceAlways("No control connection to send " + message.getMessageId());
            return false;
        }
        if (Trace.isOn()) {
            Trace.trace("Sending control message " + message.getMessageId());
        }
        try {
            // Each control message goes alone, with the same end-of-group flag set that the last
            // data message of a group gets.
            Comms.send(new Message(link, controlAppQTag, remoteQTag, message.getBody(), true), -1);
            return true;
        } catch (CommsException e) {
            Trace.traceAlways("Control message " + message.getMessageId() + " not sent", e);
            // A failed send marks the session failed, so waits end on their next check.
            exception = e;
            valid = false;
            return false;
        }
    }

    /**
     * Reads and dispatches control messages until one with the given id has been dispatched,
     * for at most the heartbeat timeout.
     */
    public boolean waitForExpectedControlMessage(EngineMessageId messageId) {
        // Without replication properties the global heartbeat timeout applies.
        int timeoutSeconds = replicationProperties != null
                ? replicationProperties.getIntCapability(EngineCapability.LIMIT_HEARTBEATTMO)
                : TsProperties.getHeartbeatTimeoutInSeconds();
        return waitForExpectedControlMessage(messageId, timeoutSeconds);
    }

    /**
     * Reads and dispatches control messages until one with the given id has been dispatched.
     *
     * @param timeoutSeconds how long to wait; 0 waits as long as the session is up
     * @return false when the connection failed, the heartbeat timed out or the time ran out
     */
    public boolean waitForExpectedControlMessage(EngineMessageId messageId, int timeoutSeconds) {
        // Example: 30 seconds gives now + 30000 ms; 0 or less never expires.
        long deadline = timeoutSeconds > 0 ? System.currentTimeMillis() + timeoutSeconds * 1000L : Long.MAX_VALUE;
        try {
            while (valid) {
                // Messages with other ids are still dispatched, so their handlers run while the
                // caller waits.
                if (processNextControlMessage(POLL_MILLIS) == messageId) {
                    return true;
                }
                // heartbeatAlive may also send the source's heartbeat here.
                if (!heartbeatAlive()) {
                    return false;
                }
                if (System.currentTimeMillis() > deadline) {
                    // The message names a heartbeat timeout after the handshake and a startup
                    // timeout before it.
                    ResourceKey key = handshakeCompleted ? ResourceKey.ReplicationSession_HeartBeatTimedOutTerminating
                            : ResourceKey.ReplicationSession_ReplicationStartupTimeout;
                    exception = new ForcefulTerminationException(key);
                    Trace.traceAlways("No " + messageId + " within " + timeoutSeconds + " seconds");
                    return false;
                }
            }
        } catch (ConnectionException e) {
            // A connection failure is recorded and marks the session failed; the method then
            // returns false.
            connectionFailed(e);
        }
        return false;
    }

    /**
     * Reads and dispatches control messages (local requests and those of the target) until the
     * pipeline has stopped. When the connection fails the pipeline is asked to abort.
     *
     * @return false when the connection failed or the heartbeat timed out meanwhile
     */
    public boolean waitForExpectedControlMessage(PipelineController pipelineController) {
        boolean success = true;
        // Runs while the pipeline's highest job status is past INITIAL; a null controller returns
        // at once with true.
        while (pipelineController != null
                && pipelineController.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIAL) > 0) {
            if (success) {
                try {
                    processNextControlMessage(POLL_MILLIS);
                    success = heartbeatAlive();
                } catch (ConnectionException e) {
                    connectionFailed(e);
                    success = false;
                }
                // The abort is asked once, on the iteration where success turns false; from then
                // on the loop only sleeps until the pipeline stops.
                if (!success) {
                    stopRequestState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.RECOVERABLE_ERROR);
                }
            } else {
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return success;
    }

    /**
     * Reads the next control message and dispatches it.
     *
     * @return its id, or null when none came within timeoutMillis
     */
    private EngineMessageId processNextControlMessage(long timeoutMillis) throws ConnectionException {
        // Blocks up to timeoutMillis; null means nothing came and nothing was dispatched.
        Message message = Comms.readControl(controlAppQTag, timeoutMillis);
        if (message == null) {
            return null;
        }
        // Only a message with a nonzero destination link updates the route and the silence clock;
        // sendLocalControlMessage sends with link 0.
        if (message.destLink != null && message.destLink.intValue() != 0) {
            // From the other engine: replies go back the way it came.
            controlLocalLink = message.destLink;
            remoteControlQTag = message.origTag;
            lastControlMessageTime = System.currentTimeMillis();
        }
        EngineMessageParser parser = parseReceivedMessage(message, CONTROL_TRACE_PREFIX);
        messageDispatcher.dispatch(parser);
        // The id lets waitForExpectedControlMessage match the awaited reply after its handler has
        // run.
        return parser.getMessageId();
    }

    private static EngineMessageParser parseReceivedMessage(Message message, String tracePrefix) {
        // Traced before parsing, so a message the parser rejects is still in the trace.
        traceReceivedMessage(message.body, tracePrefix);
        EngineMessageParser parser = EngineMessageUtils.preparse(message.body, 0, message.body.length);
        // The sender's queue tag is kept on the parser for handlers that reply to it.
        parser.setResponseQTag(message.origTag);
        return parser;
    }

    private ForcefulTerminationException connectionFailed(ConnectionException e) {
        ResourceKey key;
        // Each known failure cause maps to its own message key; any other cause gets the unknown
        // key.
        switch (e.getFailureCause()) {
            case ConnectionException.LINK_FAILURE:
                key = ResourceKey.ReplicationSession_ConnectionExceptionLinkFail;
                break;
            case ConnectionException.REMOTE_CLOSE:
                key = ResourceKey.ReplicationSession_ConnectionExceptionRemoteClose;
                break;
            case ConnectionException.MESSAGE_LOST:
                key = ResourceKey.ReplicationSession_ConnectionExceptionMessageLost;
                break;
            default:
                key = ResourceKey.ReplicationSession_ConnectionExceptionUnknown;
                break;
        }
        Trace.traceAlways(e);
        valid = false;
        ForcefulTerminationException failure = new ForcefulTerminationException(new LocalizableString(key,
                new Object[] {TransformationServerProduct.getProductName()}, TSUtils.getLocalizableExceptionMessage(e)), e);
        exception = failure;
        // Only the target logs an event; the source leaves the failure in exception for its
        // caller.
        if (!isSource) {
            EventLogger.logTargetEvent(EventType.E_MONITOR_ERROR, null, failure.getLocalizableMessage(),
                    subscriptionName, e, getClass());
        }
        // Returned so that readDataQueue can throw it directly.
        return failure;
    }

    /**
     * Local requests are put on this session's own control queue, for the control channel
     * thread to dispatch.
     */
    private void sendLocalControlMessage(EngineMessageBuilder message) {
        try {
            // Sender and receiver are both this session's control queue, with link 0, so the
            // control channel thread dispatches it as any other message; a failed send is only
            // traced.
            Comms.sendLocal(new Message(0, controlAppQTag, controlAppQTag, message.getBody(), true), -1);
        } catch (CommsException e) {
            Trace.traceAlways("Local comms send failed.", e);
        }
    }

    public void sendLocalGetPositionMessageToControlChannel() {
        sendLocalControlMessage(new LocalGetPositionMessageBuilder(0));
    }

    public void sendLocalReportPositionMessageToControlChannel(EngineMessageBuilder message) {
        sendLocalControlMessage(message);
    }

    // ------------------------------------------------------------------ heartbeat

    /**
     * Starts the heartbeat, when both engines have it: the source sends one at a third of the
     * heartbeat timeout, and either side gives up when no control message came within it.
     */
    public void enableHeartBeat() {
        // Stays off unless the heartbeat capability is on in the replication properties, which the
        // handshake resolves, so it is meant for after the handshake.
        if (replicationProperties == null || !replicationProperties.getBooleanCapability(EngineCapability.OPTION_HEARTBEAT)) {
            return;
        }
        // Both clocks restart, so time spent in the handshake is not counted as silence and the
        // first heartbeat is due a third of the timeout later.
        lastControlMessageTime = System.currentTimeMillis();
        lastHeartbeatSentTime = lastControlMessageTime;
        heartbeatEnabled = true;
    }

    /**
     * The target answers the source's heartbeat with the same request tag.
     */
    @Override
    public void handleHeartBeatMessage(HeartbeatMessageParser msg) {
        // The source does nothing here: receiving the answer already reset its silence clock in
        // processNextControlMessage.
        if (!isSource) {
            sendControlMessage(new HeartbeatMessageBuilder(msg.getRequestTag()));
        }
    }

    /**
     * Sends the source's heartbeat when it is due, and checks that the other engine was heard
     * from within the heartbeat timeout.
     */
    private boolean heartbeatAlive() {
        if (!heartbeatEnabled) {
            return true;
        }
        long now = System.currentTimeMillis();
        // Example: a timeout of 60 gives 60000 ms; the source sends a heartbeat every 20000 ms and
        // either side gives up after more than 60000 ms without a message from the other engine.
        long timeoutMillis = replicationProperties.getIntCapability(EngineCapability.LIMIT_HEARTBEATTMO) * 1000L;
        if (isSource && now - lastHeartbeatSentTime >= timeoutMillis / 3) {
            lastHeartbeatSentTime = now;
            sendControlMessage(new HeartbeatMessageBuilder(requestTagGenerator.getNextRequestTag()));
        }
        if (now - lastControlMessageTime <= timeoutMillis) {
            return true;
        }
        // Disabled before reporting, so the timeout is reported and logged once.
        heartbeatEnabled = false;
        valid = false;
        ForcefulTerminationException timedOut = new ForcefulTerminationException(
                ResourceKey.ReplicationSession_HeartBeatTimedOutTerminating);
        exception = timedOut;
        Trace.traceAlways(timedOut);
        if (!isSource) {
            EventLogger.logTargetEvent(EventType.E_MONITOR_ERROR, null, timedOut.getLocalizableMessage(),
                    subscriptionName, getClass());
        }
        return false;
    }

    // ------------------------------------------------------------------ data channel

    /**
     * Hands the message to the data channel. Messages are grouped: they go out when the group is
     * full, on flushDataMessages and before the session reads its data queue.
     *
     * @return the number of bytes of the message, 0 when it could not be sent
     */
    public int sendDataMessage(EngineMessageBuilder message) {
        byte[] body = message.getBody();
        // The list is also the lock, so concurrent senders, flushes and disconnect never
        // interleave within a group.
        synchronized (pendingDataMessages) {
            pendingDataMessages.add(body);
            // Example: with a group count of 3, the first two calls only queue; the third sends
            // all three, the last one flagged.
            if (pendingDataMessages.size() >= dataGroupMessageCount && !sendPendingDataMessages()) {
                // On failure 0 is returned and the bytes are not counted.
                return 0;
            }
        }
        NumBytesWritingData += body.length;
        return body.length;
    }

    /**
     * @return false when the grouped messages could not be sent
     */
    public boolean flushDataMessages() {
        synchronized (pendingDataMessages) {
            return sendPendingDataMessages();
        }
    }

    private boolean sendPendingDataMessages() {
        if (pendingDataMessages.isEmpty()) {
            return true;
        }
        Integer link = dataLocalLink;
        Integer remoteQTag = remoteDataQTag;
        // Without a data route nothing is sent; the queued messages are still cleared below.
        boolean sent = link != null && remoteQTag != null;
        if (!sent) {
            Trace.traceAlways("No data connection to send " + pendingDataMessages.size() + " messages");
        }
        for (int i = 0; sent && i < pendingDataMessages.size(); i++) {
            // Only the last message of the group carries the end-of-group flag.
            boolean last = i == pendingDataMessages.size() - 1;
            try {
                Comms.send(new Message(link, dataAppQTag, remoteQTag, pendingDataMessages.get(i), last), -1);
            } catch (CommsException e) {
                Trace.traceAlways("Data message not sent", e);
                exception = e;
                valid = false;
                // The first failed send stops the loop; the rest of the group is not attempted.
                sent = false;
            }
        }
        // Cleared whatever happened, so unsent messages are not retried.
        pendingDataMessages.clear();
        return sent;
    }

    /**
     * Waits for the next message on the data channel (the source reads the target's replies).
     *
     * @throws ForcefulTerminationException when the session ends or an immediate or abort stop
     * is requested before one came
     */
    public EngineMessageParser readDataQueue() throws ForcefulTerminationException {
        // Pending messages go out first, since the awaited reply may depend on them.
        flushDataMessages();
        while (true) {
            // Both checks run before every one-second read, so a stop or a failure ends the wait
            // within about a second.
            if (!valid) {
                throw new ForcefulTerminationException(ResourceKey.ReplicationSession_SessionClosedAwaitingDataMessage);
            }
            if (stopRequestState.isImmediateOrAbortStopRequested()) {
                throw new ForcefulTerminationException(ResourceKey.ReplicationSession_ShutdownAwaitingDataMessage);
            }
            Message message;
            try {
                message = Comms.readData(dataAppQTag, POLL_MILLIS);
            } catch (ConnectionException e) {
                // The failure marks the session failed and is thrown as a
                // ForcefulTerminationException.
                throw connectionFailed(e);
            }
            if (message != null) {
                return parseReceivedMessage(message, DATA_TRACE_PREFIX);
            }
        }
    }

    /**
     * The next message on the data channel, or null when none came within timeoutMillis (the
     * target's data channel job reads them).
     */
    public Message readDataQueue(long timeoutMillis) throws ConnectionException {
        // Flushes too, so grouped replies are not held back while this side waits.
        flushDataMessages();
        return Comms.readData(dataAppQTag, timeoutMillis);
    }

    /**
     * Dispatches a message read with readDataQueue(long); replies to it go back the way it came.
     */
    public void dispatchDataMessage(Message message) {
        // As on the control channel, replies follow the route of the message from the other
        // engine.
        if (message.destLink != null && message.destLink.intValue() != 0) {
            dataLocalLink = message.destLink;
            remoteDataQTag = message.origTag;
        }
        messageDispatcher.dispatch(parseReceivedMessage(message, DATA_TRACE_PREFIX));
    }

    /**
     * Dispatches a message read with readDataQueue().
     */
    public void dispatchDynamicMessage(EngineMessageParser message) {
        messageDispatcher.dispatch(message);
    }

    // ------------------------------------------------------------------ get position

    public void startSendingGetPosition() {
        sendingGetPosition = true;
    }

    public boolean isAbleToSendGetPosition() {
        return sendingGetPosition && valid;
    }

    public boolean isGetPositionRequestOutstanding() {
        return getPositionRequestOutstanding;
    }

    public void setIsGetPositionRequestOutstanding(boolean outstanding) {
        getPositionRequestOutstanding = outstanding;
    }

    /**
     * Asks the target for its position in each scraped journal; the request is outstanding until
     * a report position comes back.
     */
    public void sendGetPositionMessage() {
        boolean sent = false;
        // One request per scraped journal, each with its own tag.
        for (SrcJournal journal : ScrapedJournals.getScrapedJournals().getJournals()) {
            GetPositionMessageBuilder getPosition = new GetPositionMessageBuilder(requestTagGenerator.getNextRequestTag());
            getPosition.putJournalId(journal.getName(), conversationEncodingScheme);
            // The request is outstanding if at least one went out; with no journals it is not.
            sent |= sendControlMessage(getPosition);
        }
        getPositionRequestOutstanding = sent;
    }

    // ------------------------------------------------------------------ shutdown

    public boolean sendControlledShutdownMessageProcessOutstanding(ShutdownOrigin shutdownOrigin) {
        return sendShutdownMessage(SHUTDOWN_TYPE_CONTROLLED, SHUTDOWN_PROCESS_OUTSTANDING,
                shutdownOrigin.controlledShutdownReason);
    }

    public boolean sendControlledShutdownMessageIgnoreOutstanding(ShutdownOrigin shutdownOrigin) {
        return sendShutdownMessage(SHUTDOWN_TYPE_CONTROLLED, SHUTDOWN_IGNORE_OUTSTANDING,
                shutdownOrigin.controlledShutdownReason);
    }

    public boolean sendImmediateShutdownMessage(ShutdownOrigin shutdownOrigin) {
        return sendShutdownMessage(SHUTDOWN_TYPE_IMMEDIATE, SHUTDOWN_IGNORE_OUTSTANDING,
                shutdownOrigin.immediateShutdownReason);
    }

    /**
     * The reason goes along only when both engines have shutdown options.
     */
    private boolean sendShutdownMessage(byte shutdownType, byte shutdownFlag, byte shutdownReason) {
        // The same tag serves as the message tag and as the request id.
        int requestTag = requestTagGenerator.getNextRequestTag();
        ShutdownMessageBuilder shutdown = new ShutdownMessageBuilder(requestTag);
        shutdown.putShutdownType(shutdownType);
        shutdown.putShutdownFlag(shutdownFlag);
        // isShutdownWithOptions dereferences replicationProperties, so they must be set.
        if (isShutdownWithOptions()) {
            shutdown.putShutdownReason(shutdownReason);
        }
        shutdown.putRequestId(requestTag);
        return sendControlMessage(shutdown);
    }

    /**
     * Answers the source's controlled shutdown once the target has ended its data channel.
     */
    public void sendControlledShutdownResponse(ShutdownMessageParser receivedShutdown) {
        // The answer repeats the request's tag, type and flag, and each optional field only when
        // the request carried it.
        ShutdownMessageBuilder response = new ShutdownMessageBuilder(receivedShutdown.getRequestTag());
        response.putShutdownType(receivedShutdown.getShutdownType());
        response.putShutdownFlag(receivedShutdown.getShutdownFlag());
        if (receivedShutdown.isShutdownReasonAvailable()) {
            response.putShutdownReason(receivedShutdown.getShutdownReason());
        }
        if (receivedShutdown.isRequestIdAvailable()) {
            response.putRequestId(receivedShutdown.getRequestId());
        }
        sendControlMessage(response);
    }

    /**
     * Asks the target's pipeline to stop; the control channel thread shuts the target down once
     * it has.
     */
    public void requestTargetEngineShutdown(StopRequestSeverity stopRequestSeverity, StopRequestReason stopRequestReason) {
        stopRequestState.getPipelineStopRequestState().requestStop(stopRequestSeverity, stopRequestReason);
        // The control channel thread sees the flag on its next loop.
        targetShutdownRequested = true;
    }

    public boolean isTargetImmediateOrAbortShutdownRequested() {
        return stopRequestState.isImmediateOrAbortStopRequested();
    }

    public boolean isShutdownWithOptions() {
        return replicationProperties.isShutdownWithOptions();
    }

    public void setReceivedSignoff() {
        receivedSignoff = true;
    }

    /**
     * Ends the session: sends what is left of the data messages and closes both queues, which
     * closes the links no other queue uses.
     *
     * @param cause why the session ends, kept as its exception; null for a normal end
     */
    public void disconnect(Exception cause) {
        if (cause != null) {
            Trace.traceAlways(cause);
            exception = cause;
        }
        // Heartbeat checks stop first, so no timeout is reported for a session being closed.
        heartbeatEnabled = false;
        // Pending data goes out while the queues are still open, so this must precede the closes.
        flushDataMessages();
        valid = false;
        Comms.close(dataAppQTag);
        Comms.close(controlAppQTag);
    }

    // ------------------------------------------------------------------ tracing

    /**
     * Writes a received message to the trace, for ReceivedMessageDecoder to decode.
     *
     * @param tracePrefix text shown before the message, may be null
     */
    public static void traceReceivedMessage(final byte[] message, String tracePrefix) {
        // Returns before any copying when tracing is off.
        if (!Trace.isOn()) {
            return;
        }
        // A null prefix is written as an empty one, a zero length byte.
        final byte[] prefix = Utf8Converter.getUtf8Bytes(tracePrefix == null ? "" : tracePrefix);
        Trace.traceBinary(new BinaryTraceData() {

            @Override
            protected byte[] getUtf8DecoderClassName() {
                return ReceivedMessageDecoder.DECODER_CLASS_NAME;
            }

            @Override
            protected void write(OutputStream os) throws IOException {
                // OutputStream.write(int) writes the low 8 bits of the length, the byte
                // ReceivedMessageDecoder reads back.
                os.write(prefix.length);
                os.write(prefix);
                os.write(message);
            }
        });
    }

    /**
     * Names the control channel thread after the subscription, as the trace tools expect.
     */
    public void setThreadName(String threadName) {
        // Renames the calling thread, which need not be controlChannelThread.
        Thread.currentThread().setName(threadName + CONTROL_THREAD_SUFFIX);
    }

    // ------------------------------------------------------------------ accessors

    public MessageDispatcher getMessageDispatcher() {
        return messageDispatcher;
    }

    public RequestTagGenerator getRequestTagGenerator() {
        return requestTagGenerator;
    }

    public ReplicationProperties getReplicationProperties() {
        return replicationProperties;
    }

    public void setReplicationProperty(ReplicationProperties replicationProperties) {
        this.replicationProperties = replicationProperties;
    }

    /**
     * The encoding of the strings this engine puts into messages: the agreed control code page.
     */
    public EncodingScheme getConversationEncodingScheme() {
        return conversationEncodingScheme;
    }

    /**
     * The encoding of the strings in received messages.
     */
    public EncodingScheme getMessageEncodingScheme() {
        // Received strings are read in the same agreed control scheme that this engine writes.
        return conversationEncodingScheme;
    }

    /**
     * The encoding of the strings in received messages that a handler has its own scheme for.
     */
    public EncodingScheme getMessageEncodingScheme(EncodingScheme encodingScheme) {
        // A handler's own scheme wins; null falls back to the conversation scheme.
        return encodingScheme != null ? encodingScheme : conversationEncodingScheme;
    }

    /**
     * The encoding of the data, the agreed data code page.
     */
    public EncodingScheme getDataEncodingScheme() {
        // Null until the data code page has been agreed.
        return dataEncodingScheme;
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    public StopRequestState getStopRequestState() {
        return stopRequestState;
    }

    public String getHostName() {
        // Null on the target, which has no remote connect info.
        return remoteConnectInfo == null ? null : remoteConnectInfo.getHost();
    }

    public String getSourceSysType() {
        return sourceSysType;
    }

    public boolean isSendJobStatus() {
        // Needs replicationProperties; it reads the capability agreed in the handshake.
        return replicationProperties.getBooleanCapability(EngineCapability.OPTION_SUPPORT_TGT_JOB_STATUS);
    }

    public boolean isSignOnCompleted() {
        return signOnCompleted;
    }

    public boolean isValid() {
        return valid;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Whether the calling thread is the control channel thread, that is the message being
     * handled came on the control channel.
     */
    public boolean isControlChannel() {
        // False on every thread before connectLocal or startTargetNegotiation has set the thread.
        return Thread.currentThread() == controlChannelThread;
    }

    public void setTargetPublisherProxy(TargetPublisherProxy targetPublisherProxy) {
        this.targetPublisherProxy = targetPublisherProxy;
    }

    public Integer getControlLocalQTag() {
        return controlAppQTag;
    }

    public Integer getDataAppQueueTag() {
        return dataAppQTag;
    }

    public Integer getDataLocalLink() {
        return dataLocalLink;
    }

    public Integer get_ClocalLink() {
        // The current control link, which processNextControlMessage may have replaced with the
        // route of the last received message.
        return controlLocalLink;
    }
}
