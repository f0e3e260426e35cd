/*
 * Runs the connect request of AccessServerInfoExchange against a handshake answer whose response
 * id is one below the current one, and checks that the request ends as failed with the
 * older-version message.
 */
package com.galtetix.ts.client.messaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ea.api.messaging.Query_Connect_Handshake_Extended;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;

import org.junit.jupiter.api.Test;

class AccessServerInfoExchangeTest {

    @Test
    void aHandshakeFromAnOlderAccessServerFailsTheConnect() {
        PropertyMap properties = new PropertyMap();
        properties.put("userName", "admin");
        properties.put("password", "admin");
        properties.put("accessServerHostname", "localhost");
        properties.put("accessServerPort", Integer.valueOf(10101));
        InfoExchange exchange = new AccessServerInfoExchange(null,
                new Request("REQUEST_CONNECT_TO_ACCESS_SERVER", properties, null, null)) {
            @Override
            public void enqueue(MessageExchange sent) {
                ((Query_Connect_Handshake_Extended) sent.getQuery())
                        .setResponseId(Query_Connect_Handshake_Extended.CURRENT_RESPONSE_ID - 1);
            }
        };
        int calls = 0;
        // performNextStep returns true once the exchange is done; the counter stops the test after
        // ten steps instead of looping forever.
        while (!exchange.performNextStep()) {
            assertTrue(++calls < 10, "the exchange does not finish");
        }
        assertArrayEquals(new String[] {Messages.ERROR_AS_OLDER_VERSION}, (String[]) properties.get("RESULT_INFO"));
        assertEquals(ModelConstants.RESULT_FAILED, properties.get("RESULT_STATUS"));
    }
}
