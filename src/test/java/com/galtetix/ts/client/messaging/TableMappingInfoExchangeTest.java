/*
 * Runs TableMappingInfoExchange for one subscription between a source and a target agent, with
 * every query answered at once by the same reply, and checks the table mapping list stored in the
 * request properties. The broker's locateAgent returns one of two agents built here, and enqueue
 * is overridden so no message leaves the process.
 */
package com.galtetix.ts.client.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.DefaultResult;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

import org.junit.jupiter.api.Test;

class TableMappingInfoExchangeTest {

    private static Agent connectedAgent(String handle) {
        // The agent has no agent thread, is marked as connected and gets an empty feature list.
        Agent agent = new Agent(handle, "localhost", 10901, null) {
            @Override
            public MessageIO getAgentThread() {
                return null;
            }
        };
        agent.setConnectedState(Agent.CONNECTION_ESTABLISHED);
        agent.getMessageCapabilities().setFeatures(new AgentFeature[0]);
        return agent;
    }

    @Test
    void targetTablesAreUnloadedWhenTheSourceCatalogHasNoUsers() {
        Agent source = connectedAgent("S1");
        Agent target = connectedAgent("T1");
        MessageBroker broker = new MessageBroker() {
            @Override
            public Agent locateAgent(String agentHandle) {
                // Any handle other than S1 resolves to the target agent.
                return "S1".equals(agentHandle) ? source : target;
            }
        };
        // The broker's delay thread is stopped at once, so the exchange moves only when
        // performNextStep is called.
        broker.getDelayThread().abort();
        // one reply for every query: no source tables, no catalog users, one target table
        DefaultResult reply = new DefaultResult(0, null);
        DefaultContext table = new DefaultContext();
        table.setString("publishedUserName", "U1");
        table.setString("publishedTableName", "TAB1");
        table.setString("destinedTableName", "DEST1");
        // The single publishedTable context answers the target's table query with DEST1.
        reply.addContext("publishedTable", table);
        PropertyMap properties = new PropertyMap();
        properties.put("mappingSourceHandle", "S1");
        properties.put("mappingTargetHandle", "T1");
        properties.put("name", "SUB1");
        properties.put("targetId", "SUB1");
        InfoExchange exchange = new TableMappingInfoExchange(broker,
                new Request("REQUEST_GET_SOURCE_TARGET_TABLE_MAPPINGS", properties, null, null)) {
            @Override
            public void enqueue(MessageExchange sent) {
                ((AbstractQuery) sent.getQuery()).setResult(reply);
            }
        };
        int calls = 0;
        while (!exchange.performNextStep()) {
            assertTrue(++calls < 20, "the exchange does not finish");
        }
        PropertyMap[] tables = (PropertyMap[]) properties.get("tableMappingList");
        // The target table is still listed, under its destined name, even though the source
        // catalog has no users.
        assertEquals(1, tables.length);
        assertEquals("DEST1", tables[0].getString("targetTableName"));
    }
}
