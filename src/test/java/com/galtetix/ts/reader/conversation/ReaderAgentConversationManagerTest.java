/*
 * Checks that two threads asking ReaderAgentConversationManager for the same new reader get the
 * same conversation. It takes the static remoteReaders map by reflection and holds its monitor
 * while both callers start, then waits until each thread is BLOCKED. Releasing the monitor lets
 * them race for the entry, the shared instance is asserted, and the map is cleared at the end.
 */
package com.galtetix.ts.reader.conversation;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.galtetix.ts.reader.messages.dataobjects.RemoteReaderId;

import static org.junit.jupiter.api.Assertions.assertSame;

class ReaderAgentConversationManagerTest {

    @Test
    void twoCallersForOneNewReaderShareOneConversation() throws Exception {
        Field field = ReaderAgentConversationManager.class.getDeclaredField("remoteReaders");
        field.setAccessible(true);
        // field.get(null) reads the static field; the same object serves as the monitor here and
        // is cleared as a Map in finally.
        Object lock = field.get(null);
        ReaderAgentConversationManager manager = ReaderAgentConversationManager.getInstance();
        // A listening ServerSocket on a free port gives the reader id an address that accepts
        // connections.
        try (ServerSocket server = new ServerSocket(0)) {
            RemoteReaderId id = new RemoteReaderId("127.0.0.1", server.getLocalPort());
            ReaderAgentConversation[] got = new ReaderAgentConversation[2];
            Thread[] callers = new Thread[2];
            // Both callers start while the map is held elsewhere, so both find no entry yet.
            synchronized (lock) {
                for (int i = 0; i < 2; i++) {
                    final int n = i;
                    callers[i] = new Thread(() -> {
                        try {
                            got[n] = manager.getReaderConversationById(id);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    });
                    callers[i].start();
                }
                for (Thread caller : callers) {
                    // Polling every 5 ms until both threads are BLOCKED shows that each has
                    // reached a monitor it cannot enter before this one is released.
                    while (caller.getState() != Thread.State.BLOCKED) {
                        Thread.sleep(5);
                    }
                }
            }
            for (Thread caller : callers) {
                // Waits at most 10 s per thread; a caller still running afterwards leaves its slot
                // null and fails the assertion.
                caller.join(10000);
            }
            assertSame(got[0], got[1]);
            manager.closeConversationById(id);
        } finally {
            ((Map<?, ?>) lock).clear();
        }
    }
}
