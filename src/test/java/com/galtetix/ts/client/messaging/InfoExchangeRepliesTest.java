package com.galtetix.ts.client.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class InfoExchangeRepliesTest {

    @Test
    void db2For6000IsAKnownDatabase() {
        Agent agent = new Agent("A1", "localhost", 10901, null);
        assertEquals(Agent.DB_DB2_6000_ID, agent.getDatabaseId("DB2/6000"));
    }
}
