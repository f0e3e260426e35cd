/*
 * Drives ModelBuilder.requestCompleted with a successful set-target-column-encodings request and
 * records the notification types a listener receives, expecting exactly the encodings-set
 * notification.
 */
package com.galtetix.ts.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.client.messaging.common.Trace;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModelBuilderTest {

    @Test
    void aCompletedSetTargetColumnEncodingsRequestIsReportedAsSetNotAsLoaded() {
        Trace.setStandalone(true);
        ModelRoot root = ModelRoot.getInstance();
        List<String> fired = new ArrayList<>();
        ModelChangeListener listener = new ModelChangeListener() {
            public void modelChanged(ModelChangeEvent e) { fired.add(e.getNotificationType()); }
            public void stateChanged(ModelChangeEvent e) { }
        };
        PropertyMap results = new PropertyMap();
        results.put("RESULT_STATUS", ModelConstants.RESULT_SUCCESS);
        TableMapping mapping = new TableMapping(null, new PropertyMap());
        // ModelRoot is a shared singleton, so the listener is unregistered in finally and cannot
        // see other tests' events.
        root.registerNotification(listener);
        try {
            root.getModelBuilder().requestCompleted(
                    new Request(ModelConstants.REQUEST_SET_TARGET_COLUMN_ENCODINGS, results, mapping, root), results);
        } finally {
            root.unregisterNotification(listener);
        }
        // A list of exactly one entry rules out a loaded-type notification alongside the set one.
        assertEquals(List.of(ModelConstants.NOTIFY_TARGET_COLUMN_ENCODINGS_SET), fired);
    }
}
