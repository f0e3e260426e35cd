/*
 * Drives several InfoExchange subclasses with performNextStep, which returns true once the
 * exchange is finished. Overriding enqueue lets a test answer each query directly or record it,
 * with no connection involved. Other tests cover a database-id lookup and the replacement of the
 * performance poller singleton.
 */
package com.galtetix.ts.client.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.DefaultResult;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.Test;

class InfoExchangeRepliesTest {

    @Test
    void db2For6000IsAKnownDatabase() {
        Agent agent = new Agent("A1", "localhost", 10901, null);
        // The string "DB2/6000" must map to the DB_DB2_6000_ID constant.
        assertEquals(Agent.DB_DB2_6000_ID, agent.getDatabaseId("DB2/6000"));
    }

    /** Runs the get-all-categories exchange, answering each query with the reply for its id. */
    private static PropertyMap getAllAlarmCategories(Map<Integer, DefaultResult> replies) {
        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreType", Byte.valueOf((byte) 0));
        properties.put("alertLevel", "");
        InfoExchange exchange = new AlarmAlertInfoExchange(null,
                new Request("REQUEST_GET_ALL_ALARM_CATEGORIES", properties, null, null)) {
            @Override
            public void enqueue(MessageExchange sent) {
                AbstractQuery query = (AbstractQuery) sent.getQuery();
                // Map.get returns null for an id missing from the map, so such a query gets a null
                // result.
                query.setResult(replies.get(query.getQueryID()));
            }
        };
        int calls = 0;
        // The counter fails the test on the tenth call, so an exchange that never finishes fails
        // instead of looping forever.
        while (!exchange.performNextStep()) {
            assertTrue(++calls < 10, "the exchange does not finish");
        }
        return properties;
    }

    @Test
    void alarmCategoriesFinishEmptyWhenTheAgentHasNoZones() {
        // Only query 1026 is answered, with no rows, and the exchange must still end with an empty
        // zone array and an empty category list.
        PropertyMap results = getAllAlarmCategories(Map.of(1026, new DefaultResult(0, null)));
        assertEquals(0, ((PropertyMap[]) results.get("alarmZoneList")).length);
        assertTrue(((ArrayList) results.get("alarmCategoriesList")).isEmpty());
    }

    @Test
    void alarmCategoriesFinishWhenNoZoneHasCategories() {
        DefaultResult zones = new DefaultResult(0, null);
        zones.addInt("zoneID", 1);
        zones.addString("zoneName", "Z1");
        // A single zone, id 1 named "Z1", comes back, and the 1027 reply has no rows. The zone
        // name appears as alarmZoneName and the category list stays empty.
        PropertyMap results = getAllAlarmCategories(Map.of(1026, zones, 1027, new DefaultResult(0, null)));
        assertEquals("Z1", ((PropertyMap[]) results.get("alarmZoneList"))[0].getString("alarmZoneName"));
        assertTrue(((ArrayList) results.get("alarmCategoriesList")).isEmpty());
    }

    @Test
    void clearEventMessagesSendsItsQuery() throws Exception {
        PropertyMap properties = new PropertyMap();
        properties.put("name", "SUB1");
        properties.put("eventLogAgentType", Integer.valueOf(1));
        ArrayList<MessageExchange> sent = new ArrayList<>();
        InfoExchange exchange = new EventLogInfoExchange(null,
                new Request("REQUEST_CLEAR_EVENT_MESSAGES_EA", properties, null, null)) {
            @Override
            public void enqueue(MessageExchange messageExchange) {
                sent.add(messageExchange);
            }
        };
        // Neither of the two steps finishes the exchange, and the first queued message carries the
        // request's name as subscriptionName.
        assertFalse(exchange.performNextStep());
        assertFalse(exchange.performNextStep());
        assertEquals("SUB1", ((AbstractQuery) sent.get(0).getQuery()).getString("subscriptionName"));
    }

    @Test
    void aStoppedPollerLeavesItsSuccessorInPlace() throws Exception {
        // The system property stays set for the rest of the JVM, including any later tests.
        System.setProperty("dm.accessServerHeartbeatInterval", "200");
        PerformancePollingThread old = PerformancePollingThread.getInstance();
        old.startInstance();
        old.shutdown();
        // After shutdown, getInstance is called again before the old thread has ended.
        PerformancePollingThread next = PerformancePollingThread.getInstance();
        // the old thread ends after its current sleep
        old.join();
        // When the old thread ends, getInstance must still return the instance created after
        // shutdown.
        assertSame(next, PerformancePollingThread.getInstance());
    }

    @Test
    void reassignEndsWithoutAConnectedAgent() {
        InfoExchange exchange = new TableReassignInfoExchange(null,
                new Request("REQUEST_REASSIGN_TABLE", new PropertyMap(), null, null));
        // With a null broker and empty properties, the first step already reports the exchange as
        // finished.
        assertTrue(exchange.performNextStep());
    }

    @Test
    void refreshOrderKeepsAJournalPathWithoutADatabase() {
        // An agent without an agent thread makes the exchange run without a connection.
        Agent agent = new Agent("A1", "localhost", 10901, null) {
            @Override
            public MessageIO getAgentThread() {
                return null;
            }
        };
        // the source names tables on three levels
        agent.getMessageCapabilities().setFeatures(new AgentFeature[] {new AgentFeature(7, 1, "3")});
        // Whatever handle is asked for, locateAgent returns this agent, so "A1" from sourceHandle
        // resolves to it.
        MessageBroker broker = new MessageBroker() {
            @Override
            public Agent locateAgent(String agentHandle) {
                return agent;
            }
        };
        broker.getDelayThread().abort();
        DefaultResult reply = new DefaultResult(0, null);
        // With three-level table names, "DB1.U1" splits into database DB1 and a schema, while "U2"
        // has only one part, which becomes the schema name, and no database is set.
        String[] journalPaths = {"DB1.U1", "U2"};
        for (String journalPath : journalPaths) {
            DefaultContext order = new DefaultContext();
            order.setString("journalPath", journalPath);
            order.setString("dbTableName", "T");
            reply.addContext("RefreshOrder", order);
        }
        PropertyMap properties = new PropertyMap();
        properties.put("sourceHandle", "A1");
        InfoExchange exchange = new TableRefreshOrderInfoExchange(broker,
                new Request("REQUEST_GET_TABLE_REFRESH_ORDER", properties, null, null)) {
            @Override
            public void enqueue(MessageExchange sent) {
                ((AbstractQuery) sent.getQuery()).setResult(reply);
            }
        };
        exchange.performNextStep();
        exchange.performNextStep();
        // The third step finishes the exchange, and the refresh order list is read only after it.
        assertTrue(exchange.performNextStep());
        PropertyMap[] orders = (PropertyMap[]) properties.get("tableRefreshOrderList");
        assertEquals("DB1", orders[0].getString("ruleDatabase"));
        assertEquals("U2", orders[1].getString("ruleSchemaName"));
        assertNull(orders[1].get("ruleDatabase"));
    }
}
