/*
 * Drives AccessManagerInfoExchange through its steps with enqueue overridden, so each sent query
 * is answered at once with a prepared reply, then checks the access user list the exchange leaves
 * in the request properties. The second test also feeds that list to the model builder of the
 * shared ModelRoot, adding an AccessServer only when none exists and removing it afterwards, so
 * the model is left as it was found.
 */
package com.galtetix.ts.client.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.common.util.Encryptor;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.DefaultResult;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.AccessServer;
import com.galtetix.ts.client.model.AccessUser;
import com.galtetix.ts.client.model.ModelList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class AccessManagerInfoExchangeTest {

    @Test
    void aUserWhoseNameCannotBeDecodedIsNotListedUnderThePreviousName() throws Exception {
        DefaultResult reply = new DefaultResult(0, null);
        // The first name is encrypted and encoded as a reply carries it; "zz" cannot be decoded
        // and must be dropped rather than listed again under U1.
        String[] userNames = {Encryptor.encryptAndEncode("U1"), "zz"};
        for (String userName : userNames) {
            DefaultContext user = new DefaultContext();
            user.setString("userName", userName);
            reply.addContext("userList", user);
        }
        PropertyMap properties = new PropertyMap();
        InfoExchange exchange = new AccessManagerInfoExchange(null,
                new Request("REQUEST_GET_ACCESS_USERS", properties, null, null)) {
            // Every sent query gets the same reply as its result right away, so each step finds
            // its answer without a broker or network.
            @Override
            public void enqueue(MessageExchange sent) {
                ((AbstractQuery) sent.getQuery()).setResult(reply);
            }
        };
        // Three steps take the request from the sent query to the user list stored under
        // accessUsersList.
        exchange.performNextStep();
        exchange.performNextStep();
        exchange.performNextStep();
        ArrayList users = (ArrayList) properties.get("accessUsersList");
        // Only the decodable user remains, under its decoded name.
        assertEquals(1, users.size());
        assertEquals("U1", ((PropertyMap) users.get(0)).getString("accessUserName"));
    }

    @Test
    void aListedUserKeepsTheNewFlagAndLoginFailuresOfTheReply() throws Exception {
        DefaultResult reply = new DefaultResult(0, null);
        DefaultContext user = new DefaultContext();
        user.setString("userName", Encryptor.encryptAndEncode("U1"));
        // The reply marks the account as new and records two login failures; both must reach the
        // AccessUser built from the list.
        user.setByte("accountNew", (byte) 1);
        user.setInt("numberLoginFailures", 2);
        reply.addContext("userList", user);
        PropertyMap properties = new PropertyMap();
        InfoExchange exchange = new AccessManagerInfoExchange(null,
                new Request("REQUEST_GET_ACCESS_USERS", properties, null, null)) {
            @Override
            public void enqueue(MessageExchange sent) {
                ((AbstractQuery) sent.getQuery()).setResult(reply);
            }
        };
        exchange.performNextStep();
        exchange.performNextStep();
        exchange.performNextStep();
        Trace.setStandalone(true);
        ModelRoot root = ModelRoot.getInstance();
        ModelList servers = root.getAccessServerList();
        // The listed users are read back from the first access server, so one is added when the
        // list is empty, and only that added server is removed afterwards.
        AccessServer added = servers.isEmpty() ? new AccessServer(null, new PropertyMap()) : null;
        if (added != null) {
            servers.add(added);
        }
        try {
            root.getModelBuilder().requestCompleted(
                    new Request("REQUEST_GET_ACCESS_USERS", properties, null, root), properties);
            AccessUser listed = (AccessUser) ((AccessServer) servers.get(0)).getAdminUsersList().getItems().get(0);
            assertTrue(listed.isAccountNew());
            // Two login failures alone must not mark the account as locked.
            assertFalse(listed.isAccountLocked());
            assertEquals(2, listed.getLoginFailureCount());
        } finally {
            // When an existing server was used, added is null and none of the model's servers is
            // removed.
            servers.remove(added);
        }
    }
}
