/*
 * Drives AccessManagerInfoExchange through three steps, with enqueue overridden so every query is
 * answered at once with a fixed reply listing two users. One user name is an Encryptor encoding of
 * "U1" and the other, "zz", cannot be decoded. Only the user whose name decodes may appear in
 * accessUsersList, and it must not carry another entry's name.
 */
package com.galtetix.ts.client.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.common.util.Encryptor;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.DefaultResult;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class AccessManagerInfoExchangeTest {

    @Test
    void aUserWhoseNameCannotBeDecodedIsNotListedUnderThePreviousName() throws Exception {
        DefaultResult reply = new DefaultResult(0, null);
        // The first name is produced by encryptAndEncode so that it decodes back to "U1".
        String[] userNames = {Encryptor.encryptAndEncode("U1"), "zz"};
        for (String userName : userNames) {
            DefaultContext user = new DefaultContext();
            user.setString("userName", userName);
            reply.addContext("userList", user);
        }
        PropertyMap properties = new PropertyMap();
        InfoExchange exchange = new AccessManagerInfoExchange(null,
                new Request("REQUEST_GET_ACCESS_USERS", properties, null, null)) {
            // Instead of sending the query, the override stores the reply on it directly, so the
            // exchange can proceed without any agent.
            @Override
            public void enqueue(MessageExchange sent) {
                ((AbstractQuery) sent.getQuery()).setResult(reply);
            }
        };
        exchange.performNextStep();
        exchange.performNextStep();
        exchange.performNextStep();
        // The list is read only after the third step.
        ArrayList users = (ArrayList) properties.get("accessUsersList");
        // A single entry shows that "zz" is dropped rather than added under the name decoded
        // before it.
        assertEquals(1, users.size());
        assertEquals("U1", ((PropertyMap) users.get(0)).getString("accessUserName"));
    }
}
