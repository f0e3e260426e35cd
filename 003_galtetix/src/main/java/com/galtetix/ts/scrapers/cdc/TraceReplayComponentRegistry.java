/*
 * Keeps a process-wide lookup of trace replay components. Creating a component also registers it,
 * so other code can later find it by subscription name or fetch the single shared-scrape reader.
 * All state lives in static fields, and each getter returns null until the matching create call
 * has run.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;

import java.util.HashMap;

public class TraceReplayComponentRegistry {
	private static final HashMap<String,TraceReplaySubscriptionComponent> subscriptionComponentMap = new HashMap<>();
	private static final HashMap<String,TraceReplayLogReaderComponent> logReaderComponentMap = new HashMap<>();
	private static TraceReplayLogReaderComponent sharedScrapeLogReaderComponent;

	/**
	 * Registers the component under the controller's subscription name. A second component for the
	 * same name replaces the first in the map.
	 */
	public static TraceReplaySubscriptionComponent createSubscriptionComponent(SourceMirrorSubscriptionController sourceMirrorSubscriptionController) {
		TraceReplaySubscriptionComponent traceReplaySubscriptionComponent =
				new TraceReplaySubscriptionComponent(sourceMirrorSubscriptionController);
		subscriptionComponentMap.put(sourceMirrorSubscriptionController.getSubscriptionName(), traceReplaySubscriptionComponent);
		return traceReplaySubscriptionComponent;
	}

	public static TraceReplayLogReaderComponent createLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
		TraceReplayLogReaderComponent traceReplayLogReaderComponent =
				new TraceReplayLogReaderComponent(controller, scope);
		// Readers with SUBSCRIPTION scope are keyed by name. Any other scope overwrites the one
		// shared reader slot, so the most recently created non-subscription reader is the one
		// returned.
		if (scope == PipelineComponent.Scope.SUBSCRIPTION) {
			logReaderComponentMap.put(controller.getSubscriptionName(), traceReplayLogReaderComponent);
		} else {
			sharedScrapeLogReaderComponent = traceReplayLogReaderComponent;
		}
		return traceReplayLogReaderComponent;
	}

	public static TraceReplaySubscriptionComponent getSubscriptionComponent(String subscriptionName) {
		return subscriptionComponentMap.get(subscriptionName);
	}

	public static TraceReplayLogReaderComponent getSubscriptionLogReaderComponent(String subscriptionName) {
		return logReaderComponentMap.get(subscriptionName);
	}

	public static TraceReplayLogReaderComponent getSharedScrapeLogReaderComponent() {
		return sharedScrapeLogReaderComponent;
	}
}
