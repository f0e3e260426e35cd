/*
 * Static registry that forwards log registration and deregistration events to every subscriber
 * still alive. Subscribers are held weakly, so callers must keep their own strong reference or a
 * subscriber may be dropped silently. No order of notification is defined.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * <p>
 * Simple static class to send notification about new log registration or de-registration.
 */
public class LogShippingNotificationPublisher {

	/**
	 * The value is a WeakReference rather than the subscriber itself, because a strong value would
	 * keep its own key reachable and the entry would never be cleared.
	 */
	private static final Map<LogShippingNotificationSubscriber, WeakReference<LogShippingNotificationSubscriber>> subscribers = new WeakHashMap<LogShippingNotificationSubscriber, WeakReference<LogShippingNotificationSubscriber>>();

	public static void subscribe(LogShippingNotificationSubscriber subscriber) {
		// Subscribing an equal subscriber again replaces the entry, so it is still notified only
		// once.
		subscribers.put(subscriber, new WeakReference<LogShippingNotificationSubscriber>(subscriber));
	}
	
	public static void logRegistered(LogShippingFileInfo info) {
		Set<LogShippingNotificationSubscriber> set = subscribers.keySet();
		for(LogShippingNotificationSubscriber ref: set) {
			ref.logRegistered(info);
		}
	}
	
	public static void logDeRegistered(LogShippingFileInfo info) {
		Set<LogShippingNotificationSubscriber> set = subscribers.keySet();
		for(LogShippingNotificationSubscriber ref: set) {
			ref.logUnregistered(info);
		}
	}
}
