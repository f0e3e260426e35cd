/*
 * Builds an agent on the in-memory metadata model that the set-properties test provides, with an
 * empty connection-row slot. It sends a get-properties request for SUB1 through the handler and
 * checks that the response holds status 0 and the default thresholds and truncation limits.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.common.eamessage.generated.MsgGetDatastageSubscriptionProperties;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;

import org.junit.jupiter.api.Test;

/**
 * The properties of a DataStage subscription that has no stored connection row yet, kept in memory.
 */
class MsgGetDatastageSubscriptionPropertiesHandlerTest
{
    @Test
    void aSubscriptionWithoutAStoredRowGetsTheDefaults() throws Exception
    {
        // The one-element array holds null, so the model's queryBySrcSysId finds no connection row
        // for the subscription.
        AgentExecutive agent = MsgSetDatastageSubscriptionPropertiesHandlerTest.agentOn(
                MsgSetDatastageSubscriptionPropertiesHandlerTest.modelHolding(new TsDsConnectionInfo[1]));
        MsgGetDatastageSubscriptionProperties message = new MsgGetDatastageSubscriptionProperties();
        // The request is called with no integers, so the body is only the length-prefixed name.
        message.readRequestBinary(MsgSetDatastageSubscriptionPropertiesHandlerTest.request("SUB1"), agent.getVersionAndFeatures());

        new MsgGetDatastageSubscriptionPropertiesHandler().handleMessage(message, agent);

        MsgGetDatastageSubscriptionProperties.Response response = message.getResponse();
        assertEquals(0, response.getStatus());
        assertEquals(100000, response.getThresholdRows());
        assertEquals(600, response.getThresholdSeconds());
        assertEquals(8000, response.getTruncClobChars());
        assertEquals(8000, response.getTruncBlobBytes());
    }
}
