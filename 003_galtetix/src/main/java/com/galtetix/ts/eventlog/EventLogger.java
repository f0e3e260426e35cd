package com.galtetix.ts.eventlog;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.Event;
import com.galtetix.ts.event.EventOrigin;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.event.EventVisibility;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.support.SupportInfoCollector;
import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.trace.Trace;

import java.text.MessageFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This is a helper class simplifying the logging of the System Event. Events are traced,
 * stored in the Event Log Database and notified once the logger is attached to the metadata.
 */
public class EventLogger {
    /**
     * The switch turning on the logging to the Event Log Database; it is turned on by
     * {@link #attachToMetadata()}.
     */
    private static boolean logToMetadata = false;

    /**
     * Collection for storing errors already submitted to {@link SupportInfoCollector} for
     * further reporting to Customer Support.
     */
    private static final HashSet<Integer> errorsReportedToSupportInfoCollector = new HashSet<>();

    /**
     * Attach Event Log Database to Metadata file.
     */
    public static void attachToMetadata() {
        // The notification manager is initialized from a non-synchronized metadata model,
        // which is closed right after.
        MetadataModel metadataModel = new NotSynchronizedMetadataModel();
        // finally closes the model even if init throws. logToMetadata is set only after init
        // returns, so a failed init leaves events trace-only.
        try {
            NotificationManager.init(metadataModel);
        } finally {
            metadataModel.close();
        }

        // Log events into metadata
        logToMetadata = true;
    }

    /**
     * Traces the event and, when attached to the metadata, stores it in the Event Log
     * Database and fires a notification. Error events are reported to the
     * {@link SupportInfoCollector} on their first occurrence.
     * 
     * @param throwable The exception for which the message should be logged, can be
     *        <code>null</code>.
     */
    private static void logActualEvent(final EventType eventType, final Object[] params,
            final LocalizableString cause, final EventAgentType evtAgtType,
            final String subscription, final Throwable throwable, final byte[] bookmark,
            final Class<?> originator, long eventTime) {
        // These assertions are checked only with assertions enabled. Without them, bad arguments
        // pass straight on to the filters and storage.
        assert (eventType != null && originator != null);
        // COMBINED requires a null or empty subscription, while SOURCE and TARGET require a
        // non-empty one. For example, COMBINED with "S1" or TARGET with "" fails here.
        assert (evtAgtType == EventAgentType.COMBINED) ^ (subscription != null && !subscription.equals(""));

        // Source events are not logged when the source side isn't supported.
        //
        if (!TransformationServerProduct.isSourceSupported()
                && !TransformationServerProduct.isNetezzaDR()
                && evtAgtType == EventAgentType.SOURCE) {
            // This filter and the visibility filters below run before tracing, so a dropped event
            // leaves no trace line at all.
            return;
        }
        if (eventType.getVisibility() == EventVisibility.DEBUG
                && !TsProperties.isDebugEventsEnabled()) {
            return;
        }
        if (eventType.getVisibility() == EventVisibility.TESTING
                && !TsProperties.isTestEventsEnabled()) {
            return;
        }

        // The message is always built in English, whatever the caller's locale. It feeds the
        // trace, the notification and the support report. A cause is appended after one space.
        final CdcResourceBundle resourceBundle = CdcResourceBundle.getBundle(Locale.ENGLISH);
        final String englishMessage = new LocalizableString(eventType.getResourceKey(), params).getLocalizedString(resourceBundle)
                + (cause == null ? "" : " "
                        + cause.getLocalizedString(CdcResourceBundle.getBundle(Locale.ENGLISH)));
        // This is empty rather than null when there is no throwable, so the Event always gets a
        // string.
        final String exString = (throwable == null ? "" : Utils.printStackTraceToString(throwable));
        String eventSubscription;
        // "SHAREDSCRAPE" and null become empty in the notification only. The database and the
        // support report still get the original subscription.
        if (subscription == null || subscription.equals("SHAREDSCRAPE")) {
            eventSubscription = "";
        } else {
            eventSubscription = subscription;
        }
        final int eventId = eventType.getId();

        final String traceMessage = "Event logged: ID=" + eventId + " MSG=" + englishMessage;
        // Every event that passed the filters is traced, even before attachToMetadata.
        Trace.traceAlways(traceMessage, throwable);

        // Before attachToMetadata, events are neither stored nor notified, but the support
        // collection below still runs.
        if (logToMetadata) {

            String originatorName = "";
            if (originator != null) {
                originatorName = originator.getName();
            }

            // Zero or negative means "now". The overloads without a timestamp pass -1.
            if (eventTime <= 0) {
                eventTime = System.currentTimeMillis();
            }

            // The event is stored before the notification fires. If logEvent throws, no
            // notification is sent.
            EventLogDatabase.getInstance().logEvent(eventType, params, cause, evtAgtType,
                    subscription, originatorName, throwable, bookmark, eventTime);

            NotificationManager.fireNotification(evtAgtType, new Event(eventType, evtAgtType,
                    eventSubscription, englishMessage, originatorName, exString, eventTime));
        }

        // Collect support information once per error event type.
        //
        if (eventType.getSeverity() == 2
                || eventType == EventType.ASSUMPTION_FAILED) {
            // Only severity value 2 or ASSUMPTION_FAILED reaches support collection.
            boolean logError = false;
            // Check and add happen as one step under the lock, so concurrent threads report each
            // id at most once. The set is never cleared and the id is added before collection, so
            // a failed collection is not retried.
            synchronized (errorsReportedToSupportInfoCollector) {
                if (!errorsReportedToSupportInfoCollector.contains(eventId)) {
                    logError = true;
                    errorsReportedToSupportInfoCollector.add(eventId);
                }
            }
            if (logError) {
                // Log error into SupportInfoCollector.
                String eventString = "Error event (id=" + eventId + ") logged for subscription "
                        + "(name=" + subscription + ";evtAgtType=" + evtAgtType.getName() + "): " + englishMessage;

                // This runs outside the lock, so other threads logging errors are not held up
                // while collection works.
                collectCustomerSupportInfo(eventString, throwable, Thread.currentThread());
            }
        }
    }

    private static void logActualEvent(final EventType eventType, final Object[] params,
            final LocalizableString cause, final EventAgentType evtAgtType,
            final String subscription, final Throwable ex, final byte[] bookmark,
            final Class<?> originator) {
        // -1 selects the current time in logActualEvent.
        logActualEvent(eventType, params, cause, evtAgtType, subscription, ex, bookmark, originator,
                -1);
    }

    /**
     * Submits String describing an error together with environment and server information
     * to the SupportInfoCollector.
     */
    private static void collectCustomerSupportInfo(final String errorStr,
            final Throwable throwable, final Thread thread) {
        SupportInfoCollector collector = null;

        // Any Throwable from collection is traced and swallowed, so support collection never makes
        // event logging fail.
        try {
            collector = SupportInfoCollector.newInstance(new UserFolder("support/elog"));

            collector.addCause(errorStr, throwable, thread);
            // A product check selects the fast collection variants.
            if (TransformationServerProduct.isNetezza()) {
                collector.collectFastEnvironmentInfo();
                collector.collectFastServerInfo();
            } else {
                collector.collectEnvironmentInfo(null);
                collector.collectServerInfo();
            }

        } catch (Throwable t) {
            Trace.traceAlways(t);

            // Do nothing else as this is for information collection only.
        } finally {
            // close runs even after a failed collection. A failure in close is traced only at the
            // normal level.
            if (collector != null) {
                try {
                    collector.close();
                } catch (Throwable t) {
                    Trace.trace(t);
                }
            }
        }
    }

    /**
     * Returns localized event message.
     * 
     * @param bundle {@link CdcResourceBundle}
     * @param eventType correspond to {@link EventType}
     * @param params array of additional parameters corresponding to event message template
     * @return the formatted message, or the message pattern if <code>params</code> is
     *         <code>null</code>
     */
    public static String getEventMessage(final CdcResourceBundle bundle, final int eventType,
            final Object[] params) {
        final EventType type = EventType.getEventById(eventType);
        final ResourceKey resourceKey = type.getResourceKey();
        final String method = bundle.getFormatString(resourceKey.getKeyString());
        // With null params the raw pattern is returned unformatted, so MessageFormat escapes such
        // as doubled quotes stay in the text.
        return params == null ? method : MessageFormat.format(method, params);
    }

    /**
     * With null params the raw pattern is returned unformatted, so placeholders such as {0} and
     * doubled quotes remain as written.
     */
    public static String getEventMessage(final Locale locale, final int eventType, final Object[] params)
    {
        return getEventMessage(CdcResourceBundle.getBundle(locale), eventType, params);
    }

    /**
     * Clear the events based on {@link EventAgentType}, Subscription name and timestamp upper
     * limit. This is done through
     * {@link EventLogDatabase#clearEvents(EventAgentType, String, long)} method call.
     **/
    public static void clearEvents(final EventAgentType evtAgtType, final String subscriptionName,
            final long timeStampUpperBoundInMillis) {
        // This is enforced only with assertions enabled. Otherwise the call reaches the database
        // even before attachToMetadata.
        assert (logToMetadata);
        EventLogDatabase.getInstance().clearEvents(evtAgtType, subscriptionName,
                timeStampUpperBoundInMillis);
    }

    /**
     * Clears the events from the event log database within the given bounds.
     * 
     * @see EventLogDatabase#clearEvents(Set, EventAgentType, String, Date, Long, Date, Long,
     *      boolean, long[])
     */
    public static void clearEvents(final Set<EventOrigin> eventOrigins,
            final EventAgentType evtAgtType, final String subscriptionName, final Date startTime,
            final Long startId, final Date endTime, final Long endId,
            final boolean useStrictInequality, final long[] ids) {
        assert (logToMetadata);
        EventLogDatabase.getInstance().clearEvents(eventOrigins, evtAgtType, subscriptionName,
                startTime, startId, endTime, endId, useStrictInequality, ids);
    }

    /**
     * Return list of events from the event log database for the given agent type and
     * subscription.
     * 
     * @param bundle instance of {@link CdcResourceBundle} to get text on the system event.
     * @param offset which of the matching events to start with.
     * @param eventCount the maximum number of events to return.
     * @param ascendingOrder set to true if events should be listed in ascending order.
     */
    public static List<Event> getEvents(final CdcResourceBundle bundle,
            final EventAgentType evtAgtType, final String subscriptionName, final int offset,
            final int eventCount, final boolean ascendingOrder) {
        assert (logToMetadata);
        return EventLogDatabase.getInstance().getEvents(bundle, evtAgtType, subscriptionName, offset, eventCount, 0, ascendingOrder);
    }

    /**
     * Retrieves the events from the event log database within the given bounds.
     * 
     * @param bundle instance of {@link CdcResourceBundle} to get text on the system event.
     * @param eventOrigin see {@link EventOrigin} for more details about possible values.
     * @param evtAgtType one of the values of the {@link EventAgentType}.
     * @param severityFlags a byte bitmask presenting a range of the required severity levels.
     * @param subscriptionName the name of the subscription for which events are returned.
     * @param startTime timestamp after which events are returned
     * @param startId lower bound of the event IDs
     * @param endTime timestamp before which events are returned
     * @param endId upper bound of the event IDs
     * @param eventCount limits the number of returned events.
     * @param ascendingOrder set to true if events should be listed in ascending order
     * @param useStrictInequality if true then strict inequality is used for the bounds
     * @return the list of the events meeting provided criteria
     */
    public static List<Event> getEvents(final CdcResourceBundle bundle,
            final Set<EventOrigin> eventOrigin, final EventAgentType evtAgtType,
            final Byte severityFlags, final String subscriptionName, final Date startTime,
            final Long startId, final Date endTime, final Long endId,
            final Integer eventCount, final Boolean ascendingOrder,
            final boolean useStrictInequality) {
        assert (logToMetadata);
        return EventLogDatabase.getInstance().getEvents(bundle, eventOrigin, evtAgtType,
                severityFlags, subscriptionName, startTime, startId,
                endTime, endId, eventCount, ascendingOrder, useStrictInequality);
    }

    /**
     * Returns the number of the events meeting provided parameters set.
     * 
     * @see EventLogDatabase#getEventsCount(Set, EventAgentType, Byte, String, Date, Long, Date,
     *      Long, boolean)
     */
    public static int getEventsCount(final Set<EventOrigin> eventOrigin,
            final EventAgentType evtAgtType, final Byte severityFlags,
            final String subscriptionName, final Date startTime, final Long startId,
            final Date endTime, final Long endId, final boolean useStrictInequality) {
        assert (logToMetadata);
        return EventLogDatabase.getInstance().getEventsCount(eventOrigin, evtAgtType,
                severityFlags, subscriptionName, startTime, startId,
                endTime, endId, useStrictInequality);
    }

    /**
     * Logs an event with an optional exception and bookmark.
     */
    public static void logEvent(final EventType eventType, final Object[] params,
            final LocalizableString eventCause, final EventAgentType evtAgtType,
            final String subscriptionName, final Throwable ex, final byte[] bookmark,
            final Class<?> originator) {
        logActualEvent(eventType, params, eventCause, evtAgtType, subscriptionName, ex, bookmark,
                originator);
    }

    public static void logEvent(final EventType eventType, final Object[] params,
            final LocalizableString eventCause, final EventAgentType evtAgtType,
            final String subscriptionName, final Class<?> originator, final long eventTimeStamp) {
        // A timestamp of zero or less falls back to the current time.
        logActualEvent(eventType, params, eventCause, evtAgtType, subscriptionName, (Throwable) null, null,
                originator, eventTimeStamp);
    }

    public static void logEvent(final EventType eventType, final Object[] params,
            final LocalizableString eventCause, final EventAgentType evtAgtType,
            final String subscriptionName, final Class<?> originator) {
        logActualEvent(eventType, params, eventCause, evtAgtType, subscriptionName,
                (Throwable) null, null, originator);
    }

    /**
     * Logs an event with an optional exception.
     */
    public static void logEvent(final EventType eventType, final Object[] params,
            final LocalizableString eventCause, final EventAgentType evtAgtType,
            final String subscriptionName, final Throwable ex, final Class<?> originator) {
        logActualEvent(eventType, params, eventCause, evtAgtType, subscriptionName, ex, null,
                originator);
    }

    /**
     * Logs an event that occurred on the source agent.
     */
    public static void logSourceEvent(final EventType eventType, final Object[] params,
            final LocalizableString cause, final String subscription, final Throwable ex,
            final Class<?> originator) {
        // subscription must be non-empty here, or the assertion in logActualEvent fails.
        logActualEvent(eventType, params, cause, EventAgentType.SOURCE, subscription, ex, null,
                originator);
    }

    /**
     * Logs an event that occurred on the source agent, without an exception.
     */
    public static void logSourceEvent(final EventType eventType, final Object[] params,
            final LocalizableString cause, final String subscription, final Class<?> originator) {
        logActualEvent(eventType, params, cause, EventAgentType.SOURCE, subscription, null, null,
                originator);
    }

    /**
     * Logs an event that occurred on the source agent, without a cause.
     */
    public static void logSourceEvent(final EventType eventType, final Object[] params,
            final String subscription, final Throwable ex, final Class<?> originator) {
        logActualEvent(eventType, params, null, EventAgentType.SOURCE, subscription, ex, null,
                originator);
    }

    /**
     * Logs an event that occurred on the target agent.
     */
    public static void logTargetEvent(final EventType eventType, final Object[] params,
            final LocalizableString cause, final String subscription, final Throwable ex,
            final Class<?> originator) {
        logActualEvent(eventType, params, cause, EventAgentType.TARGET, subscription, ex, null,
                originator);
    }

    /**
     * Logs an event that occurred on the target agent, without an exception.
     */
    public static void logTargetEvent(final EventType eventType, final Object[] params,
            final LocalizableString cause, final String subscription, final Class<?> originator) {
        logActualEvent(eventType, params, cause, EventAgentType.TARGET, subscription, (Throwable) null,
                null, originator);
    }

    /**
     * Log an event that does not relate specifically to source or target agent. This type
     * of events is marked as occurring for "combined" event agents and has an empty
     * subscription.
     */
    public static void logCombinedEvent(final EventType eventType, final Class<?> originator) {
        // The empty subscription is what the COMBINED assertion requires.
        logActualEvent(eventType, null, (LocalizableString) null,
                EventAgentType.COMBINED, "", (Throwable) null, null, originator);
    }

    /**
     * Log an event with parameters that does not relate specifically to source or target
     * agent.
     */
    public static void logCombinedEvent(final EventType eventType, final Object[] params,
            final Class<?> originator) {
        logActualEvent(eventType, params, (LocalizableString) null,
                EventAgentType.COMBINED, "", (Throwable) null, null, originator);
    }

    /**
     * Log an event with parameters and a cause that does not relate specifically to source
     * or target agent.
     */
    public static void logCombinedEvent(final EventType eventType, final Object[] params,
            final LocalizableString eventCause, final Class<?> originator) {
        logActualEvent(eventType, params, eventCause,
                EventAgentType.COMBINED, "", (Throwable) null, null, originator);
    }

    public static void logCombinedEvent(final EventType eventType, final Object[] params,
            final LocalizableString eventCause, final Throwable ex, final byte[] bookmark, final Class<?> originator) {
        // This is the only combined overload that carries an exception and a bookmark.
        logActualEvent(eventType, params, eventCause,
                EventAgentType.COMBINED, "", ex, bookmark, originator);
    }
}
