/*
 * Asks MsgDeleteSystemParametersHandler, on a fresh AgentExecutive, to reset a parameter name that
 * does not exist. It checks that the refusal carries the missing-connection key and not a
 * complaint about the unknown name.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.common.eamessage.generated.MsgDeleteSystemParameters;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;

import org.junit.jupiter.api.Test;

/**
 * A request to reset system parameters to their defaults, on a session that has not connected to
 * the database.
 */
class MsgDeleteSystemParametersHandlerTest
{
    @Test
    void withoutLoginIsRefusedBeforeAnyParameter() throws Exception
    {
        MsgDeleteSystemParameters message = new MsgDeleteSystemParameters();
        // An unknown name is used on purpose: a refusal keyed to the connection shows the
        // connection is checked before any parameter is looked at.
        message.getRequest().getKey().add("no_such_parameter");

        AgentException refused = assertThrows(AgentException.class,
                () -> new MsgDeleteSystemParametersHandler().handleMessage(message, new AgentExecutive(true)));
        assertEquals("DMMDAccessLayer_dbms_connection_null", refused.getLocalizableMessage().getKeyString());
    }
}
