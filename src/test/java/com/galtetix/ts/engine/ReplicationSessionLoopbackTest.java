/*
 * Drives a TargetReplicationSession through the start of a conversation, with the test playing the
 * source over loopback comms. A comms listener starts once on a free port before all tests and is
 * stopped after them. The test first connects a control connection and exchanges code page
 * messages. It then connects a data connection and sends a start replicate message, which the
 * session reads and dispatches, and reads the session's reply. Finally it asks the session to stop
 * and waits until it is invalid before closing the source queues.
 */
package com.galtetix.ts.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.galtetix.common.comms.v50.AppInfo;
import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.Connection;
import com.galtetix.common.comms.v50.LinkInfo;
import com.galtetix.common.comms.v50.Message;
import com.galtetix.common.comms.v50.ProtocolRouter;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.ConfirmTableIdMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmTableIdMessageParser;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.MyCodePageMessageBuilder;
import com.galtetix.ts.enginemsg.generated.MyCodePageMessageParser;
import com.galtetix.ts.enginemsg.generated.StartReplicateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.UseThisCodePageMessageBuilder;
import com.galtetix.ts.util.StopRequestReason;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A target session, opened on its queues as DMUPDATE opens them, against a source that connects
 * over loopback comms the way the source engine does.
 */
class ReplicationSessionLoopbackTest {

    private static int port;

    @BeforeAll
    static void listen() throws Exception {
        // Port 0 picks a free port, and the probe closes at once so the comms listener can bind
        // it.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // Comms is initialized before its listener starts and is stopped once in stop(), after all
        // tests.
        Comms.initComms(null, null, null, null);
        // The router's callbacks do nothing, so any socket handed to them is ignored.
        Comms.startListenerEx(null, port, new ProtocolRouter() {
            public void setV4AgentSocket(Socket socket) {
            }

            public void setV4EngineSocket(Socket socket) {
            }

            public void setCdcStageSocket(Socket socket) {
            }
        });
    }

    @AfterAll
    static void stop() {
        Comms.stopComms();
    }

    private static EngineMessageParser read(Message message) {
        // Reads are given a timeout. A null message fails the test here, before preparse can throw
        // a NullPointerException.
        assertNotNull(message);
        // preparse decodes the whole body into a parser for its message id. Callers cast the
        // result to the parser of the message they expect.
        return EngineMessageUtils.preparse(message.body, 0, message.body.length);
    }

    private static void send(Connection connection, Integer link, EngineMessageBuilder message) throws Exception {
        // Each message goes from the connection's local queue tag to its remote one, on whichever
        // link tag the caller passes.
        Comms.send(new Message(link, connection.localAppQTag, connection.remoteAppQTag, message.getBody(), true), -1);
    }

    @Test
    void targetAgreesTheControlCodePageAndAnswersADataMessageOnTheDataLink() throws Exception {
        TargetReplicationSession session = new TargetReplicationSession("RS1", Comms.open(true, "RS1.C"),
                Comms.open(true, "RS1.D"));
        // Negotiation starts before any source connection exists, so the session is already
        // waiting when the first control message arrives.
        session.startTargetNegotiation();

        Integer sourceControl = Comms.open(true, "RS1TC");
        LinkInfo controlLink = new LinkInfo("control_RS1", true, true, 2046, 0, 0, true);
        // The AppInfo names RS1.C, the session's control queue, as the application to reach.
        Connection control = Comms.connect(sourceControl, "localhost", port, "", 0, false, controlLink, null,
                new AppInfo("RS1.C", "DMCONTROL", "", "", "RS1", true, true));

        // the control code page fields travel in EBCDIC until UTF-8 is agreed
        EncodingScheme ebcdic = new EncodingScheme("IBM037");
        MyCodePageMessageBuilder myCodePage = new MyCodePageMessageBuilder(0);
        myCodePage.putCodePageType((byte) 0);
        myCodePage.putCodePageId("1208", ebcdic);
        myCodePage.putEncodingName("UTF-8", ebcdic);
        myCodePage.putByteOrder((byte) 1);
        myCodePage.putEncryptionLevel((byte) 1);
        // The target answers My Code Page with its own, which the source reads on its control
        // queue within ten seconds.
        send(control, control.controlLinkTag, myCodePage);
        MyCodePageMessageParser targetCodePage = (MyCodePageMessageParser) read(Comms.readControl(sourceControl, 10000L));
        // The reply is still read with the EBCDIC scheme, since UTF-8 has not been agreed yet.
        assertEquals("UTF-8", targetCodePage.getEncodingName(ebcdic));

        UseThisCodePageMessageBuilder useThisCodePage = new UseThisCodePageMessageBuilder(0);
        useThisCodePage.putCodePageType((byte) 0);
        useThisCodePage.putCodePageId("1208", ebcdic);
        useThisCodePage.putEncodingName("UTF-8", ebcdic);
        useThisCodePage.putByteOrder((byte) 1);
        send(control, control.controlLinkTag, useThisCodePage);
        // The echoed reply is checked by its message id only.
        assertEquals(EngineMessageId.USE_THIS_CODE_PAGE_ID, read(Comms.readControl(sourceControl, 10000L)).getMessageId());
        // the target echoes the code page before it switches to it
        for (int i = 0; i < 100 && !"UTF-8".equals(session.getConversationEncodingScheme().getEncodingName()); i++) {
            Thread.sleep(50);
        }
        assertEquals("UTF-8", session.getConversationEncodingScheme().getEncodingName());

        // the data connection shares the control link and adds a data link
        Integer sourceData = Comms.open(true, "RS1TD");
        // The AppInfo names RS1.D, the session's data queue, and DMUPDATE as the application.
        Connection data = Comms.connect(sourceData, "localhost", port, "", 0, false, controlLink,
                new LinkInfo("data_RS1", true, true, 64000, 16, 16, true),
                new AppInfo("RS1.D", "DMUPDATE", "", "", "RS1", false, true));
        StartReplicateMessageBuilder startReplicate = new StartReplicateMessageBuilder(0);
        startReplicate.putReplicationType((byte) 2);
        // The message is sent on the data link tag, so it arrives on the session's data queue and
        // not on its control queue.
        send(data, data.dataLinkTag, startReplicate);

        // the target's data channel job reads and dispatches; the reply goes back the way it came
        Message received = session.readDataQueue(10000L);
        assertNotNull(received);
        session.dispatchDataMessage(received);
        // Request tag 3 and table identifier 7 must both come back unchanged in the parsed reply.
        ConfirmTableIdMessageBuilder confirm = new ConfirmTableIdMessageBuilder(3);
        confirm.putAcknowledgement((byte) 1);
        confirm.putAuditFlag((byte) 0);
        confirm.putTableIdentifier(7);
        // sendDataMessage must report the full body length. The flush comes before the source
        // reads the reply.
        assertEquals(confirm.getBody().length, session.sendDataMessage(confirm));
        session.flushDataMessages();
        ConfirmTableIdMessageParser reply = (ConfirmTableIdMessageParser) read(Comms.readData(sourceData, 10000L));
        assertEquals(7, reply.getTableIdentifier());
        assertEquals(3, reply.getRequestTag());

        // the target's control channel thread ends the session itself once a stop is asked for;
        // its queues closed from outside would read as a lost connection
        session.requestTargetShutdown(StopRequestReason.USER);
        // Polls up to 100 times at 100 ms, ten seconds in all, for the session to end itself.
        for (int i = 0; i < 100 && session.isValid(); i++) {
            Thread.sleep(100);
        }
        assertFalse(session.isValid());
        // The source queues are closed last, once the session is no longer valid.
        Comms.close(sourceData);
        Comms.close(sourceControl);
    }
}
