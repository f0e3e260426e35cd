/*
 * Dispatches one incoming agent request to a generated handler factory, and supplies a decoder
 * that turns traced request bytes back into readable text. When tracing is on, handleMessage reads
 * the whole body into a buffer and emits a binary trace record of the three header ints plus the
 * body, tagged with the decoder's class name. It then parses from that buffer instead of the
 * stream. In one product mode, outside config mode, it registers a database connection in the
 * executive's map and uses an alternate factory. The finally block always rolls back the metadata
 * model.
 */
package com.galtetix.ts.jdbcagent.messagehandler;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.EaMessageHeader;
import com.galtetix.common.eamessage.generated.EaMessageFactory;
import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.main.AgentMessageDecoder;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.generated.TsMessageHandlerFactory;
import com.galtetix.ts.jdbcagent.messagehandler.netezzadr.TsMessageHandlerFactoryForNetezzaDR;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.netezzadr.NetezzaDRInformixEnvironment;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.BinaryTraceData;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.Map;

public final class AgentMessageHandler {

    public static final class AgentRequestMessageDecoder extends AgentMessageDecoder {

        /**
         * Computed once; handleMessage attaches these bytes to each binary trace record as the
         * name of the decoder for that record.
         */
        private static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(AgentRequestMessageDecoder.class.getName());

        @Override
        public String decode(byte[] bytes, int start, int length) {

            // Expects the layout handleMessage traces: agent id, message id and length as ints,
            // then the body.
            DataInputStream is = new DataInputStream(new ByteArrayInputStream(bytes, start, length));

            EaMessageHeader header = new EaMessageHeader();

            EaMessage message;
            try {
                header.setAgentId(is.readInt());
                header.setMessageId(is.readInt());
                header.setMessageLength(is.readInt());
                int messageId = header.getMessageId();
                message = EaMessageFactory.createMessage(messageId);
                message.setRequestMessageHeader(header);
                message.readRequestBinary(is, versionAndFeatures);
            } catch (IOException e) {
                // Read failures become returned text rather than exceptions, so a damaged trace
                // record still decodes to a message.
                return "Error: " + e.toString();
            }
            if (message instanceof MsgTsjavaTools) {

                byte[] serializedRequestBytes = ((MsgTsjavaTools) message).getRequest().getSerializedObject();
                Object serializedRequest;
                try {
                    ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(serializedRequestBytes));
                    // The filter limits which classes readObject may create from the embedded
                    // bytes.
                    ois.setObjectInputFilter(TSUtils.MESSAGE_CLASS_FILTER);
                    serializedRequest = ois.readObject();
                } catch (IOException e) {
                    // The request XML is still included so the corrupted entry can be identified.
                    return "Agent request (corrupted): " + message.getRequestXml(versionAndFeatures) + " Error: " + e.toString();
                } catch (ClassNotFoundException e) {
                    // A missing class is not rendered as text; it is rethrown wrapped in
                    // NecessityException.
                    throw new NecessityException(e);
                }

                // Names the request by its enclosing class, since requests are nested types; for
                // example, a Request inside com.galtetix.x.MsgWriteStagingStoreToDisk gives
                // msgName MsgWriteStagingStoreToDisk_Request and output
                // <MsgWriteStagingStoreToDisk_Request>…</MsgWriteStagingStoreToDisk_Request>.
                String msgName = serializedRequest.getClass().getEnclosingClass().getName();
                int lastDotIndex = msgName.lastIndexOf('.');
                if (lastDotIndex != -1) {
                    msgName = msgName.substring(lastDotIndex + 1);
                }
                msgName += "_Request";
                return "<" + msgName + ">" + serializedRequest.toString() + "</" + msgName + ">";

            } else {
                return "Agent request: " + message.getRequestXml(versionAndFeatures);
            }
        }
    }

    /**
     * Returns whatever boolean the chosen factory returns; the header must already be read from
     * the stream, which is positioned at the start of the body.
     */
    public static boolean handleMessage(final EaMessageHeader requestMessageHeader, DataInputStream inputStream,
                                        AgentExecutive agentExecutive) throws AgentException, IOException {
        try {
            DataInputStream messageInputStream = inputStream;
            if (Trace.isOn()) {
                // Read the rest of the message into a separate byte array so it can be traced and passed to the decoder.
                // We need to read the full message here so we're in sync for the next message
                final int agentId = requestMessageHeader.getAgentId();
                final int messageId = requestMessageHeader.getMessageId();
                final int messageLength = requestMessageHeader.getMessageLength();
                // Sized from the header's length field; readFully throws EOFException if the
                // stream ends before that many bytes arrive.
                final byte[] buf = new byte[requestMessageHeader.getMessageLength()];
                inputStream.readFully(buf);
                // The trace record repeats the header ints ahead of the body so
                // AgentRequestMessageDecoder can parse it as a complete message.
                Trace.traceBinary(new BinaryTraceData() {
                    @Override
                    protected void write(OutputStream os) throws IOException {
                        writeInt(os, agentId);
                        writeInt(os, messageId);
                        writeInt(os, messageLength);
                        os.write(buf);
                    }

                    @Override
                    protected byte[] getUtf8DecoderClassName() {
                        return AgentRequestMessageDecoder.DECODER_CLASS_NAME;
                    }
                });
                // The original stream has been consumed past this message, so the handlers must
                // read the body from the buffer instead.
                messageInputStream = new DataInputStream(new ByteArrayInputStream(buf));
            }

            if (TransformationServerProduct.isNetezzaDR()) {
                // In config mode no connection is added and the request goes straight to the
                // alternate factory.
                if (!ReplicationExecutive.getInstance().isConfigMode()) {
                    Map<String, CustomerDbConnectionLayer> conns = agentExecutive.getDbConnections();
                    String informixDbName = NetezzaDRInformixEnvironment.getNameForDatabaseMap();
                    // Open the Informix connection only if it isn't already in the map.
                    if (!conns.containsKey(informixDbName)) {
                        conns.put(informixDbName, NetezzaDRInformixEnvironment.openCustomerDatabaseConnection());
                    }
                }
                // In this product mode every request goes through the alternate factory, never the
                // generic one below.
                return TsMessageHandlerFactoryForNetezzaDR.handleMessage(requestMessageHeader, messageInputStream, agentExecutive);
            }
            return TsMessageHandlerFactory.handleMessage(requestMessageHeader, messageInputStream, agentExecutive);
        } finally {
            // Runs after every request, whether the handler returned or threw; when there is no
            // metadata model, nothing is rolled back.
            MetadataModel metadataModel = agentExecutive.getMetadataModel();
            if (metadataModel != null) {
                metadataModel.rollback();
            }
        }
    }
}
