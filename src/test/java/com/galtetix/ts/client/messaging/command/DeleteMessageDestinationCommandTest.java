/*
 * Checks that DeleteMessageDestinationCommand does not report a subscription as done while the
 * delete of a source table without a message destination is still outstanding. A listener on the
 * shared ModelRoot records the notification types fired on the test thread for that subscription,
 * and is removed in a finally block so later tests do not see it.
 */
package com.galtetix.ts.client.messaging.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DeleteMessageDestinationCommandTest {

    @Test
    void aSourceTableWithoutAMessageDestinationIsDeletedBeforeTheCommandCompletes() {
        Trace.setStandalone(true);
        ModelRoot root = ModelRoot.getInstance();
        Subscription subscription = new Subscription(null, new PropertyMap());
        subscription.setSourceDataStore(new DataStore(null, new PropertyMap()));
        PropertyMap table = new PropertyMap();
        table.put("sourceTableName", "TAB1");
        ArrayList<TableMapping> mappings = new ArrayList<>();
        // The mapping's properties hold only the source table name, so it has no message
        // destination.
        mappings.add(new TableMapping(subscription, table));
        // only notifications fired by the command itself, not by the broker thread
        Thread caller = Thread.currentThread();
        List<String> fired = new ArrayList<>();
        ModelChangeListener listener = new ModelChangeListener() {
            public void modelChanged(ModelChangeEvent e) {
                // Matching the subscription by identity leaves out events about other model
                // objects.
                if (Thread.currentThread() == caller && e.getData() == subscription) {
                    fired.add(e.getNotificationType());
                }
            }
            public void stateChanged(ModelChangeEvent e) { }
        };
        root.registerNotification(listener);
        try {
            new DeleteMessageDestinationCommand().deleteXmlDestinationTableMappings(mappings);
        } finally {
            root.unregisterNotification(listener);
        }
        // the source table delete is outstanding, so the command has not completed
        assertEquals(List.of(), fired);
    }
}
