/*
 * Exercises Comms over real loopback TCP. @BeforeAll starts one listener on a free port and stops
 * it after all tests, so every test shares it and uses its own queue names. The tests cover a
 * control message round trip carrying a MsgGetTargets body, a connect to an unopened queue, a raw
 * socket handed to the ProtocolRouter, and a hand-built link whose second frame has a negative
 * length. Only the agent socket callback records anything, and the routing test reads that socket
 * back.
 */
package com.galtetix.common.comms.v50;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.common.eamessage.VersionAndFeatureSet;
import com.galtetix.common.eamessage.generated.MsgGetTargets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommsLoopbackTest {

    /**
     * Bodies are written and read with this same default VersionAndFeatureSet, so both sides agree
     * on the encoding.
     */
    private static final VersionAndFeatureSet VERSION = new VersionAndFeatureSet();
    private static int port;
    /**
     * Set by the listener's thread and polled by the test thread, hence volatile.
     */
    private static volatile Socket agentSocket;

    @BeforeAll
    static void listen() throws Exception {
        // Binding port 0 lets the OS pick a free number. The probe socket is closed before
        // startListenerEx binds that number itself.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Comms.initComms(null, null, null, null);
        Comms.startListenerEx(null, port, new ProtocolRouter() {
            public void setV4AgentSocket(Socket socket) {
                agentSocket = socket;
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

    /**
     * Serialises only the response part of the message. Comms carries it as opaque bytes.
     */
    private static byte[] responseBody(MsgGetTargets message) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bytes);
        message.writeResponseBinary(os, VERSION);
        os.flush();
        return bytes.toByteArray();
    }

    @Test
    void messageTravelsOverALinkAndTheReplyComesBack() throws Exception {
        Integer serverQueue = Comms.open(true, "SUB1.C");
        Integer clientQueue = Comms.open(true, "SUB1C");
        AppInfo appInfo = new AppInfo("SUB1.C", "DMCONTROL", "", "", "SUB1", true, true);
        Connection connection = Comms.connect(clientQueue, "localhost", port, "", 0, false,
            new LinkInfo("control_SUB1", true, true, 2046, 0, 0, true), null, appInfo);
        assertEquals(serverQueue, connection.remoteAppQTag);

        MsgGetTargets request = new MsgGetTargets();
        request.getResponse().getTargets().add("SUB1");
        // The body is a MsgGetTargets response encoding. The link does not look inside it, and the
        // decode below shows it arrives unchanged.
        Comms.send(new Message(connection.controlLinkTag, clientQueue, connection.remoteAppQTag, responseBody(request), true), -1);

        Message received = Comms.readControl(serverQueue, 10000L);
        assertNotNull(received);
        // A zero timeout lets this read return at once when the data side is empty, instead of
        // blocking.
        assertNull(Comms.readData(serverQueue, 0L), "a control link message is not on the data side");
        MsgGetTargets decoded = new MsgGetTargets();
        decoded.readResponseBinary(new DataInputStream(new ByteArrayInputStream(received.body)), VERSION);
        assertEquals("SUB1", decoded.getResponse().getTargets().get(0));

        // the reply goes back over the link the request came in on
        Comms.send(new Message(received.destLink, received.destTag, received.origTag, new byte[] {42}, true), -1);
        Message reply = Comms.readControl(clientQueue, 10000L);
        assertEquals(42, reply.body[0]);

        // closing the server queue closes its link; the client reader is told
        Comms.close(serverQueue);
        ConnectionException e = assertThrows(ConnectionException.class, () -> Comms.readControl(clientQueue, 10000L));
        assertEquals(ConnectionException.REMOTE_CLOSE, e.getFailureCause());
        Comms.close(clientQueue);
    }

    @Test
    void connectToAQueueNobodyOpenedIsRefused() throws Exception {
        // Opens an unnamed queue for the client side. The AppInfo asks for NONE.D, which no queue
        // has opened, so connect must throw.
        Integer clientQueue = Comms.open(false, null);
        AppInfo appInfo = new AppInfo("NONE.D", "DMUPDATE", "", "", "NONE", false, true);
        assertThrows(CommsException.class, () -> Comms.connect(clientQueue, "localhost", port, "", 0, false,
            new LinkInfo("control_NONE", true, true, 2046, 0, 0, true), null, appInfo));
        Comms.close(clientQueue);
    }

    @Test
    void agentSocketIsRoutedWithItsFirstBytes() throws Exception {
        try (Socket client = new Socket("localhost", port)) {
            DataOutputStream os = new DataOutputStream(client.getOutputStream());
            // These two ints do not start with LINK_MAGIC, so the listener hands the socket to the
            // router rather than treating it as a link.
            os.writeInt(131087);
            os.writeInt(1001);
            os.flush();
            long deadline = System.currentTimeMillis() + 10000L;
            // The router runs on the listener's thread, so this polls every 20 ms for up to 10
            // seconds for the socket to appear.
            while (agentSocket == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            DataInputStream is = new DataInputStream(agentSocket.getInputStream());
            // Reading the same two ints back shows the bytes the listener inspected are still
            // unread on the socket it handed over.
            assertEquals(131087, is.readInt());
            assertEquals(1001, is.readInt());
            agentSocket.close();
        }
    }

    @Test
    void aFrameWithANegativeLengthFailsItsLink() throws Exception {
        Integer serverQueue = Comms.open(true, "SUB2.C");
        try (Socket client = new Socket("localhost", port)) {
            DataOutputStream os = new DataOutputStream(client.getOutputStream());
            // Link handshake: the magic int, a zero byte, then the link name as modified UTF-8.
            os.writeInt(Comms.LINK_MAGIC);
            os.writeByte(0);
            os.writeUTF("control_SUB2");
            // an application frame (type 3) of one byte, then one whose length is negative
            os.writeByte(3);
            os.writeInt(0);
            os.writeInt(serverQueue.intValue());
            os.writeInt(1);
            os.writeByte(42);
            os.writeByte(3);
            os.writeInt(0);
            os.writeInt(serverQueue.intValue());
            os.writeInt(-1);
            os.flush();
            // The valid frame is delivered before the bad one is parsed, so the first read still
            // returns 42.
            assertEquals(42, Comms.readControl(serverQueue, 10000L).body[0]);
            // The length -1 fails the whole link, and the next read reports LINK_FAILURE within 5
            // seconds.
            ConnectionException e = assertThrows(ConnectionException.class, () -> Comms.readControl(serverQueue, 5000L));
            assertEquals(ConnectionException.LINK_FAILURE, e.getFailureCause());
        }
        Comms.close(serverQueue);
    }
}
