/*
 * Timer task that, on each run, starts one reconnect attempt for its datastore only when a retry
 * is wanted and none is under way, marking it connecting first so overlapping runs skip.
 */
package com.galtetix.ts.client.messaging.common;

import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelRoot;

import java.util.TimerTask;

public class DatastoreConnectionRetryTask extends TimerTask {

	private DataStore dataStore;

	public DatastoreConnectionRetryTask(DataStore dataStore) {
		this.dataStore = dataStore;
	}
	
	public void run() {
		if (dataStore != null && !dataStore.isConnecting() && dataStore.isRetryingConnection()) {
			dataStore.setConnecting(true);
			ModelRoot.getInstance().getModelBuilder().retryConnectToDataStore(dataStore);
		}
	}

}
