/*
 * Runs Comms over a JMS channel instead of a TCP link. initComms gets only the JMS property set.
 * The test opens a server and a client queue and connects them through the engine's own port. A
 * large control message goes one way and a one-byte reply comes back, and closing one end must
 * surface at the other. stopComms after each test lets the second test start Comms afresh and
 * check that a bad factory name leaves JMS off.
 */
package com.galtetix.common.comms.v50;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Comms over JMS, with an embedded ActiveMQ broker (vm:// transport) found through its JNDI
 * context, given the properties the engine builds for initComms.
 */
class CommsJmsTest {

    /**
     * The same number goes into TCP_LISTENING_PORT and into the connect call, so the two must stay
     * equal for connect to resolve to this engine.
     */
    private static final int PORT = 47011;

    private static Properties jmsProperties(String factoryName) {
        Properties properties = new Properties();
        properties.setProperty("INIT_CONTEXT", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        // The vm transport runs the broker inside this JVM, with no persistence and no JMX, so
        // nothing outlives the test.
        properties.setProperty("URL", "vm://commsjms?broker.persistent=false&broker.useJmx=false");
        properties.setProperty("CONN_FACTORY", factoryName);
        properties.setProperty("TCP_LISTENING_PORT", Integer.toString(PORT));
        return properties;
    }

    @AfterEach
    void stop() {
        Comms.stopComms();
    }

    @Test
    void messageTravelsOverAJmsChannelAndTheReplyComesBack() throws Exception {
        Comms.initComms(null, jmsProperties("ConnectionFactory"), null, null);
        assertTrue(Comms.isJmsActive());
        Integer serverQueue = Comms.open(true, "SUB1.C");
        Integer clientQueue = Comms.open(true, "SUB1C");
        // The AppInfo names SUB1.C, which is why connect pairs the client with the server queue;
        // the assertion below checks exactly that.
        AppInfo appInfo = new AppInfo("SUB1.C", "DMCONTROL", "", "", "SUB1", true, true);
        // no TCP listener: the link goes through the queue of PORT, this engine's own
        Connection connection = Comms.connect(clientQueue, "localhost", PORT, "", 0, false,
            new LinkInfo("control_SUB1", true, true, 2046, 0, 0, true), null, appInfo);
        assertEquals(serverQueue, connection.remoteAppQTag);

        // The body is 20000 bytes with its last byte set to 7. Checking both the length and that
        // byte shows the whole body arrived, not only a prefix.
        byte[] body = new byte[20000];
        body[19999] = 7;
        Comms.send(new Message(connection.controlLinkTag, clientQueue, connection.remoteAppQTag, body, true), -1);
        Message received = Comms.readControl(serverQueue, 10000L);
        assertNotNull(received);
        assertEquals(20000, received.body.length);
        assertEquals(7, received.body[19999]);

        // The reply reuses the received message's link and swaps its tags: destTag is the server
        // queue and origTag the client queue, so it lands back on the client.
        Comms.send(new Message(received.destLink, received.destTag, received.origTag, new byte[] {42}, true), -1);
        Message reply = Comms.readControl(clientQueue, 10000L);
        assertNotNull(reply);
        assertEquals(42, reply.body[0]);

        // closing the server queue closes its link and channel; the peer channel is told
        Comms.close(serverQueue);
        // The client's blocked read ends with REMOTE_CLOSE instead of waiting out the 10 second
        // timeout.
        ConnectionException e = assertThrows(ConnectionException.class, () -> Comms.readControl(clientQueue, 10000L));
        assertEquals(ConnectionException.REMOTE_CLOSE, e.getFailureCause());
        Comms.close(clientQueue);
    }

    @Test
    void anUnknownConnectionFactoryLeavesCommsOnTcp() {
        // A factory name that is not bound in the JNDI context makes initComms throw, and Comms
        // stays on TCP.
        assertThrows(CommsException.class, () -> Comms.initComms(null, jmsProperties("NoSuchFactory"), null, null));
        assertFalse(Comms.isJmsActive());
    }
}
