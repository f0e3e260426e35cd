/*
 * Feeds ISSessionsMonitor a console connect message, wrapped as if it came in on a link, and
 * checks how the session it records is keyed. The session is looked up by the message's two queue
 * numbers joined with an underscore, and the host and port fields are joined with a dot.
 */
package com.galtetix.ts.monitoragent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.monitoragent.messaging.MAConnectMessage;

class ISSessionsMonitorTest {

    /** A console connect giving a host name without a dot, as the monitor's own debug run sends. */
    @Test
    void connectFromHostWithoutDotIsKeyedByHostAndPort() throws Exception {
        ISSessionsMonitor monitor = new ISSessionsMonitor(0);
        monitor.turnDebugOnOff(true);
        try {
            MAConnectMessage connect = new MAConnectMessage();
            connect.putHdrField(1, 5);
            connect.putField(0, "MDLOCATOR");
            connect.putField(1, "DBPLATFORM");
            connect.putField(2, "OSNAME");
            connect.putField(3, "USERNAME");
            connect.putField(4, "AGENTNAME");
            connect.putField(5, "HOSTNAME");
            connect.putField(6, "PORT");
            // as received: on link 1, from queue 2 to queue 3
            Message received = new Message(1, 2, 3, connect.getBody(), true);
            received.origLink = 4;
            monitor.DispatchControlMessage(received);

            // The host field and the port field (fields 5 and 6) are joined as "HOSTNAME.PORT",
            // because the host name has no dot in it.
            assertEquals("HOSTNAME.PORT", monitor.getISSession("2_3").getHostPortKey());
        } finally {
            // Closing in finally releases the monitor even when the assertion fails.
            monitor.close();
        }
    }
}
