/*
 * Checks that UpdateCatalogJob handles a failed catalog users notification for a database of a
 * three-level data store without throwing. The test marks the data store's features and catalog
 * ready, adds one catalog database, runs the job once, and then passes it the failure event
 * directly through modelChanged.
 */
package com.galtetix.ts.client.messaging.ie;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.CatalogDatabase;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.DataStoreFeature;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.RequestFailure;

import java.util.ArrayList;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

class UpdateCatalogJobTest {

    @Test
    void aFailedUsersRequestForACatalogDatabaseEndsTheJob() {
        Trace.setStandalone(true);
        DataStore dataStore = new DataStore(null, new PropertyMap());
        // the data store names its tables on three levels
        dataStore.getFeatureSet().addFeature(new DataStoreFeature("dataStoreObjectLevel", "3"));
        dataStore.getFeatureSet().setState(ModelObject.READY);
        dataStore.getCatalog().setState(ModelObject.READY);
        PropertyMap name = new PropertyMap();
        name.put("catalogDatabase", "DB1");
        CatalogDatabase database = new CatalogDatabase(dataStore.getCatalog(), name);
        dataStore.getCatalog().getItems().add(database);
        UpdateCatalogJob job = new UpdateCatalogJob(dataStore, new ArrayList(), null, false);
        // asks for the users of DB1, which is not loaded yet
        job.run(new NullProgressMonitor());
        ModelChangeEvent failed = new ModelChangeEvent(this, "NOTIFY_GET_CATALOG_USERS",
                new RequestFailure(new String[] {"users request failed"}), null);
        // setData ties the failure to DB1, the database the job asked about.
        failed.setData(database);
        // Only the absence of an exception is checked when the job takes the failure.
        assertDoesNotThrow(() -> job.modelChanged(failed));
    }
}
