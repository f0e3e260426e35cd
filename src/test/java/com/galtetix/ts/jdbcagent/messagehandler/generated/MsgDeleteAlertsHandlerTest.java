/*
 * Builds a MsgDeleteAlerts request from its binary form: four ints for source, level, zone and
 * category. It decodes the request with the executive's version and features, then checks that the
 * handler refuses it with the missing-connection key.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.common.eamessage.generated.MsgDeleteAlerts;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A request to delete the datastore's alert settings of a zone and category, on a session that has
 * not connected to the database.
 */
class MsgDeleteAlertsHandlerTest
{
    @Test
    void withoutLoginIsRefused() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        body.writeInt(0);  // source
        body.writeInt(0);  // level "" (datastore)
        body.writeInt(1);  // zone
        body.writeInt(1);  // category
        AgentExecutive agent = new AgentExecutive(true);
        MsgDeleteAlerts message = new MsgDeleteAlerts();
        // Decoding through readRequestBinary fills the request the same way a request arriving on
        // the wire is filled, so the handler sees real field values.
        message.readRequestBinary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), agent.getVersionAndFeatures());

        // A new AgentExecutive has no database connection, so the handler fails at the connection
        // check.
        AgentException refused = assertThrows(AgentException.class, () -> new MsgDeleteAlertsHandler().handleMessage(message, agent));
        assertEquals("DMMDAccessLayer_dbms_connection_null", refused.getLocalizableMessage().getKeyString());
    }
}
