/*
 * Loads performance data for a subscription. When a connected, non-classic target data store has
 * no latencyAlertsEnabled value, it fetches latency alert settings first. In that case it
 * registers as a model listener, keeps the subscription and requests the settings. modelChanged
 * then asks for performance data once the matching settings-loaded notification reports success. A
 * data-store disconnect notification or requestCompleted clears the kept subscription and
 * unregisters.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.Subscription;

public class PerformanceDataCommand extends ModelCommand implements ModelChangeListener {
	private Subscription subscription = null;

	public void run(Subscription subscription) {
		ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();

		boolean waitingForLatency = false;

		DataStore targetDataStore = subscription.getTargetDataStore();
		// The settings are fetched only for a connected target with a non-empty source id that is
		// not classic and has no latencyAlertsEnabled entry; every other case requests performance
		// data immediately.
		if (targetDataStore != null && targetDataStore.isConnected() && subscription.getSourceId() != null
				&& subscription.getSourceId().length() > 0) {
			if (targetDataStore.isClassic())
				waitingForLatency = false;
			else {
				Object latencyEnabled = subscription.get("latencyAlertsEnabled");
				if (latencyEnabled == null) {
					waitingForLatency = true;

					ModelRoot modelRoot = ModelRoot.getInstance();
					modelRoot.registerNotification(this);

					this.subscription = subscription;
					modelBuilder.doGetLatencyAlertsSettings(subscription, true);
				}
			}
		}

		if (!waitingForLatency)
			modelBuilder.doGetPerformanceData(subscription);
	}

	/* ModelChangeListener Members */

	public void modelChanged(ModelChangeEvent event) {
		if (event.getNotificationType() == "NOTIFY_LATENCY_ALERTS_SETTINGS_LOADED") {
			// The match is by object identity; a failed load unregisters and clears the
			// subscription without requesting performance data.
			if (subscription == (Subscription) event.getData()) {
				ModelRoot.getInstance().unregisterNotification(this);

				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
					ModelRoot.getInstance().getModelBuilder().doGetPerformanceData(subscription);

				subscription = null;
			}
		} else if (event.getNotificationType() == "NOTIFY_DATASTORE_DISCONNECTED_VIA_ACCESS_SERVER_DISCONNECT") {
			subscription = null;
			ModelRoot.getInstance().unregisterNotification(this);
		}
	}

	public void stateChanged(ModelChangeEvent event) {
	}

	public void requestCompleted(Request request, PropertyMap results) {
		subscription = null;
		ModelRoot.getInstance().unregisterNotification(this);
	}
}
