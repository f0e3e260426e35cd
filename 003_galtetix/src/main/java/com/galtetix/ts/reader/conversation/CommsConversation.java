/*
 * Frames, sends and receives request and reply messages over a Comms connection addressed by three
 * tags: the local link, the local queue and the remote queue. Each outgoing message is an int
 * message id and an int body length followed by the body. Requests carry the message's id and
 * replies carry its negation, so a reader can pair a response with its request. Subclasses supply
 * read(), and both response readers call it repeatedly until it returns a message. Custom requests
 * and responses wrap a Java-serialized object in an RRSerializedObjectMessage, and incoming
 * objects are deserialized through TSUtils.MESSAGE_CLASS_FILTER.
 */
package com.galtetix.ts.reader.conversation;

import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.Connection;
import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;
import com.galtetix.ts.reader.messages.dataobjects.CommsMessage;
import com.galtetix.ts.reader.messages.dataobjects.CommsMessageHeader;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class CommsConversation {

    private Connection commsConnection;
    protected Integer remoteApplicationQueueTag;
    protected Integer localApplicationQueueTag;
    protected Integer localLinkTag;
    private boolean isClosed;

    /**
     * Passed to every Comms.send call; isSending, isReceiving and isKnown report its state.
     */
    private volatile DataCommsInfo dataCommsInfo = new DataCommsInfo();

    public CommsConversation(Connection connection, Integer remoteApplicationQueueTag,
        Integer localApplicationQueueTag, Integer localLinkTag) {
        this.commsConnection = connection;
        this.remoteApplicationQueueTag = remoteApplicationQueueTag;
        this.localApplicationQueueTag = localApplicationQueueTag;
        this.localLinkTag = localLinkTag;
    }

    /**
     * Only the local queue tag is set here, so isInitialized stays false until init supplies the
     * link and remote queue tags.
     */
    public CommsConversation(Integer localApplicationQueueTag) {
        this.localApplicationQueueTag = localApplicationQueueTag;
    }

    /**
     * Repeated calls do nothing because of the isClosed flag. Clearing the tags after closing the
     * local queue makes isInitialized return false from then on.
     */
    public void close() {
        if (isClosed) {
            return;
        }
        Comms.close(localApplicationQueueTag);
        localApplicationQueueTag = null;
        remoteApplicationQueueTag = null;
        localLinkTag = null;
        isClosed = true;
    }

    public boolean isInitialized() {
        return localLinkTag != null && localApplicationQueueTag != null && remoteApplicationQueueTag != null;
    }

    /**
     * Builds the Message from the current tags, so they should be set by the full constructor or
     * init first. Any exception from the first send triggers exactly one retry of the same
     * Message. Only a second failure is wrapped in a CommsConversationException with a localized
     * message.
     */
    public void write(byte[] message, boolean flush) throws CommsConversationException {
        Message msg = new Message(localLinkTag, localApplicationQueueTag, remoteApplicationQueueTag, message, flush);
        try {
            Comms.send(msg, -1, dataCommsInfo);
        } catch (Exception e) {
            try {
                Comms.send(msg, -1, dataCommsInfo);
            } catch (Exception e2) {
                throw new CommsConversationException(new LocalizableString(
                    ResourceKey.DataCommsConversation_SendFailed, new Object[] {
                        TransformationServerProduct.getProductName()},
                        TSUtils.getLocalizableExceptionMessage(e2)), e2);
            }
        }
    }

    public abstract Message read() throws CommsConversationException;

    /**
     * DataOutputStream writes ints big-endian, so id 7 with a 3-byte body yields 11 bytes: 00 00
     * 00 07, 00 00 00 03, then the body. Writing to a ByteArrayOutputStream is not expected to
     * throw, so an IOException here is treated as impossible.
     */
    private byte[] getEntireMessage(int messageId, int length, byte[] body) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(os);
        try {
            dos.writeInt(messageId);
            dos.writeInt(length);
            dos.write(body);
            dos.flush();
        } catch (IOException e) {
            Trace.traceAlways(e);
            throw new NecessityException(
                "In Memory Objects should be able to write themselves in binary form " + "without IOException");
        }
        return os.toByteArray();
    }

    /**
     * Serializes the content into the message's response part, then hands off to
     * sendReply(CommsMessage), which frames it under the negated id.
     */
    public void sendReply(RRSerializedObjectMessage message, Serializable content) throws CommsConversationException {
        ByteArrayOutputStream serializedResponseBytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(serializedResponseBytes);
            oos.writeObject(content);
            oos.flush();
        } catch (IOException e) {
            throw new NecessityException(e);
        }
        message.getResponse().setSerializedObject(serializedResponseBytes.toByteArray());
        sendReply(message);
    }

    /**
     * Serializes the request part, then frames it under the message's own id.
     */
    public void sendRequest(CommsMessage message, boolean flush) throws CommsConversationException {

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(os);

        try {
            message.writeRequestBinary(dos);
            dos.flush();
        } catch (IOException e) {
            Trace.traceAlways(e);
            throw new NecessityException(e);
        }

        byte[] messageBody = os.toByteArray();
        CommsMessageHeader messageHeader = new CommsMessageHeader();
        messageHeader.setMessageId(message.getMessageId());
        messageHeader.setMessageLength(messageBody.length);
        // The header must be stored on the message before readResponse is called, because
        // readResponse compares the reply id against it.
        message.setRequestMessageHeader(messageHeader);

        byte[] entireMessage = getEntireMessage(messageHeader.getMessageId(), messageBody.length, messageBody);

        write(entireMessage, flush);
    }

    public void sendCustomRequest(Serializable content) throws CommsConversationException {
        sendCustomRequest(content, true);
    }

    /**
     * Java-serializes the content and sends it as the request part of a new
     * RRSerializedObjectMessage, so the message id is that class's id.
     */
    public void sendCustomRequest(Serializable content, boolean flush) throws CommsConversationException {

        ByteArrayOutputStream serializedObjectOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(serializedObjectOutputStream);
            oos.writeObject(content);
            oos.flush();
        } catch (IOException e) {
            throw new NecessityException(e);
        }
        byte[] serializedObjectBytes = serializedObjectOutputStream.toByteArray();

        RRSerializedObjectMessage serializedObjectRequest = new RRSerializedObjectMessage();
        serializedObjectRequest.getRequest().setSerializedObject(serializedObjectBytes);
        sendRequest(serializedObjectRequest, flush);
    }

    /**
     * Blocks until read returns a non-null message; the loop has no timeout or pause. It then
     * parses the id and length header and lets the request read the rest of the stream as its
     * response.
     */
    public void readResponse(CommsMessage request) throws CommsConversationException {
        Message commsMessage;
        for (;;) {
            commsMessage = read();
            if (null != commsMessage) {
                break;
            }
        }
        try {
            byte[] body = commsMessage.body;
            CommsMessageHeader messageHeader = new CommsMessageHeader();
            ByteArrayInputStream is = new ByteArrayInputStream(body);
            DataInputStream dis = new DataInputStream(is);

            messageHeader.setMessageId(dis.readInt());
            messageHeader.setMessageLength(dis.readInt());

            // Replies carry the negated id. For a request with id 12, the reply header holds -12,
            // and -(-12) equals 12, so the ids match.
            if (request.getRequestMessageHeader().getMessageId() != -messageHeader.getMessageId()) {
                throw new NecessityException("Response id doesn't match the request id: " + messageHeader.getMessageId()
                    + " : " + (-messageHeader.getMessageId()));
            } else {
                request.readResponseBinary(dis);
            }
        } catch (IOException e) {
            throw new NecessityException(e);
        }
    }

    /**
     * Uses the same wait-then-parse steps as readResponse. The reply id is checked against a fresh
     * RRSerializedObjectMessage, so any custom reply is accepted rather than the reply to one
     * specific request.
     */
    public Object readCustomResponse() throws CommsConversationException {
        Message commsMessage = null;
        while (commsMessage == null) {
            commsMessage = read();
        }
        try {
            byte[] body = commsMessage.body;
            CommsMessageHeader messageHeader = new CommsMessageHeader();
            ByteArrayInputStream is = new ByteArrayInputStream(body);
            DataInputStream dis = new DataInputStream(is);

            messageHeader.setMessageId(dis.readInt());
            messageHeader.setMessageLength(dis.readInt());

            RRSerializedObjectMessage serializedObjectMessage = new RRSerializedObjectMessage();
            serializedObjectMessage.setRequestMessageHeader(messageHeader);
            if (messageHeader.getMessageId() != -serializedObjectMessage.getMessageId()) {
                throw new NecessityException(messageHeader.getMessageId());
            }
            serializedObjectMessage.readResponseBinary(dis);
            byte[] serializedObjectBytes = serializedObjectMessage.getResponse().getSerializedObject();

            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(serializedObjectBytes));
            // The class filter has to be installed before readObject, because the filter is
            // consulted while the object is being decoded.
            ois.setObjectInputFilter(TSUtils.MESSAGE_CLASS_FILTER);
            return ois.readObject();
        } catch (IOException e) {
            throw new NecessityException(e);
        } catch (ClassNotFoundException e) {
            throw new NecessityException(e);
        }
    }

    /**
     * Writes the response part and frames it under the negated message id, so the sender's
     * readResponse can match it. Replies are always flushed.
     */
    public void sendReply(CommsMessage reply) throws CommsConversationException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(os);
        try {
            reply.writeResponseBinary(dos);
            dos.flush();
        } catch (IOException e) {
            Trace.traceAlways(e);
            throw new NecessityException(
                "In Memory Objects should be able to write themselves in binary form " + "without IOException");
        }
        byte[] messageBody = os.toByteArray();
        byte[] entireMessage = getEntireMessage(-reply.getMessageId(), messageBody.length, messageBody);
        write(entireMessage, true);
    }

    public boolean isSending() {
        return dataCommsInfo.isSending();
    }

    public boolean isClosed() {
        return isClosed;
    }

    public boolean isReceiving() {
        return dataCommsInfo.isReceiving();
    }

    public boolean isKnown() {
        return dataCommsInfo.isKnown();
    }

    /**
     * Takes the tags from an incoming message and reverses direction: the sender's queue becomes
     * remote, and the message's destination link and queue become local. isClosed is not reset.
     */
    public void init(Message message) {
        localLinkTag = message.destLink;
        localApplicationQueueTag = message.destTag;
        remoteApplicationQueueTag = message.origTag;
    }
}
