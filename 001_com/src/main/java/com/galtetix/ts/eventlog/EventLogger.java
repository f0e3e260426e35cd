/*
 * Records product events through one static path: every public logEvent, logSourceEvent,
 * logTargetEvent and logCombinedEvent overload fixes some arguments and hands off to
 * logActualEvent. That method filters the event by product and visibility, builds an English
 * message and writes it to the trace. Once attachToMetadata has set the shared logToMetadata flag,
 * it also stores the event in EventLogDatabase and fires a notification. Error events and failed
 * assumptions also start one support-information collection per event id, tracked in a shared
 * synchronized set. The query and clear methods work on the same database singleton and assert
 * that attachToMetadata ran first.
 */
package com.galtetix.ts.eventlog;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.Event;
import com.galtetix.ts.event.EventOrigin;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.event.EventVisibility;
import com.galtetix.ts.event.ModuleEventType;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.support.SupportInfoCollector;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.trace.Trace;

import java.text.MessageFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class EventLogger
{
    /**
     * Set only by attachToMetadata and never reset in this class. Until it is set, events go only
     * to the trace, and the query and clear methods fail their assertion.
     */
    private static boolean logToMetadata = false;

    /**
     * Event ids for which support info has already been collected. Ids are only ever added, so
     * each id starts at most one collection while the class is loaded. Access is guarded by
     * synchronizing on the set itself.
     */
    private static final HashSet<Integer> errorsReportedToSupportInfoCollector = new HashSet<Integer>();

    /**
     * Must run before stored logging or any query: it initializes NotificationManager with a
     * temporary metadata model and then turns on database logging.
     */
    public static void attachToMetadata()
    {
        final MetadataModel model = new NotSynchronizedMetadataModel();
        try
        {
            NotificationManager.init(model);
        }
        finally
        {
            // The model is needed only during init and is closed even when init throws.
            model.close();
        }
        // Reached only if init succeeded; an exception from init propagates and leaves database
        // logging off.
        logToMetadata = true;
    }

    /**
     * Form with no explicit time; the -1 makes the main overload stamp the event with the current
     * time.
     */
    private static void logActualEvent(final ModuleEventType eventType,
                                       final Object[] params,
                                       final LocalizableString cause,
                                       final EventAgentType evtAgtType,
                                       final String subscription,
                                       final Throwable ex,
                                       final byte[] bookmark,
                                       final Class<?> originator)
    {
        logActualEvent(eventType, params, cause, evtAgtType, subscription, ex, bookmark, originator, -1L);
    }

    /**
     * Single path for every event. eventType and originator must be non-null, while cause and ex
     * may be null. An eventTime of zero or less means the current time.
     */
    private static void logActualEvent(final ModuleEventType eventType,
                                       final Object[] params,
                                       final LocalizableString cause,
                                       final EventAgentType evtAgtType,
                                       final String subscription,
                                       final Throwable ex,
                                       final byte[] bookmark,
                                       final Class<?> originator,
                                       long eventTime)
    {
        assert (eventType != null) && (originator != null);
        // Combined events must have no subscription (null or empty), and source and target events
        // must name one; this is checked only with assertions enabled. For example,
        // logCombinedEvent passes "", so the left side is true, the right side is false, and the
        // XOR holds.
        assert ((evtAgtType == EventAgentType.COMBINED) ^ ((subscription != null) && !subscription.equals("")));

        // Source events are dropped silently, before any tracing, when the product supports no
        // source and is not the NetezzaDR variant.
        if (!TransformationServerProduct.isSourceSupported() && !TransformationServerProduct.isNetezzaDR() &&
            evtAgtType == EventAgentType.SOURCE)
        {
            return;
        }

        // Debug and testing events are dropped unless their property switch is on.
        if ((eventType.getVisibility() == EventVisibility.DEBUG) && !TsProperties.isDebugEventsEnabled())
        {
            return;
        }

        if ((eventType.getVisibility() == EventVisibility.TESTING) && !TsProperties.isTestEventsEnabled())
        {
            return;
        }

        // Always built in English whatever the caller's locale, with the cause, if any, added
        // after one space. For example, "Apply stopped." with cause "Disk full." gives "Apply
        // stopped. Disk full."
        final String englishMessage =
            new LocalizableString(eventType.getResourceKey(), params).getLocalizedString(Locale.ENGLISH) +
            ((cause == null) ? "" : (" " + TSUtils.getRecursiveLocalizedString(cause, Locale.ENGLISH)));
        final String exString = (ex == null) ? "" : Utils.printStackTraceToString(ex);
        // The notification Event shows no subscription for null or the SHAREDSCRAPE name, while
        // the database call below still receives the raw subscription.
        final String eventSubscription = (subscription == null) || subscription.equals("SHAREDSCRAPE") ? "" : subscription;
        final int eventId = eventType.getId();
        final String traceMessage = "Event logged: ID=" + eventId + " MSG=" + englishMessage;

        // Every event that passed the filters is traced, whether or not database logging is on.
        Trace.traceAlways(traceMessage, ex);

        if (logToMetadata)
        {
            String originatorName = "";
            if (originator != null)
            {
                originatorName = originator.getName();
            }

            // The overloads without a timestamp pass -1, and a caller may pass 0; both become
            // System.currentTimeMillis() here.
            if (eventTime <= 0)
            {
                eventTime = System.currentTimeMillis();
            }

            // The database gets the original params, cause and subscription, while listeners get
            // an Event built from the English text above.
            EventLogDatabase.getInstance().logEvent(eventType, params, cause, evtAgtType, subscription, originatorName,
                                                    ex, bookmark, eventTime);

            final Event event = new Event(eventType, evtAgtType, eventSubscription, englishMessage, originatorName,
                                          exString, eventTime);
            NotificationManager.fireNotification(evtAgtType, event);
        }

        // Errors and failed assumptions trigger support info collection, once per event id
        if ((eventType.getSeverity() == 2) ||
            eventType == EventType.ASSUMPTION_FAILED)
        {
            boolean logError = false;

            // Check and add happen under one lock, so two threads logging the same id at once
            // start only one collection; the collection itself runs outside the lock.
            synchronized (errorsReportedToSupportInfoCollector)
            {
                if (!errorsReportedToSupportInfoCollector.contains(eventId))
                {
                    logError = true;
                    errorsReportedToSupportInfoCollector.add(eventId);
                }
            }

            if (logError)
            {
                final String eventString =
                    "Error event (id=" + eventId + ") logged for subscription (name=" + subscription + ";evtAgtType=" +
                    evtAgtType.getName() + "): " + englishMessage;
                // Runs on the logging thread itself, so the first error of each id makes the
                // caller wait for the whole collection.
                collectCustomerSupportInfo(eventString, ex, Thread.currentThread());
            }
        }
    }

    /**
     * Gathers diagnostics for the given cause into the support/elog user folder. Any failure,
     * including one from close, is traced and swallowed, so collecting support info never makes
     * event logging throw.
     */
    private static void collectCustomerSupportInfo(final String causeString, final Throwable ex, final Thread thread)
    {
        SupportInfoCollector supportInfoCollector = null;
        try
        {
            supportInfoCollector = SupportInfoCollector.newInstance(new UserFolder("support/elog"));
            supportInfoCollector.addCause(causeString, ex, thread);
            // Netezza products use the fast collection variants; all other products collect
            // environment and server info through the regular calls.
            if (TransformationServerProduct.isNetezza())
            {
                supportInfoCollector.collectFastEnvironmentInfo();
                supportInfoCollector.collectFastServerInfo();
            }
            else
            {
                supportInfoCollector.collectEnvironmentInfo(null);
                supportInfoCollector.collectServerInfo();
            }
        }
        catch (Throwable t1)
        {
            // Swallowed after tracing so the caller's logging path goes on.
            Trace.traceAlways(t1);
        }
        finally
        {
            if (supportInfoCollector != null)
            {
                try
                {
                    // Closed even after a failed collection; a close failure goes to regular trace
                    // rather than traceAlways.
                    supportInfoCollector.close();
                }
                catch (Throwable t2)
                {
                    Trace.trace(t2);
                }
            }
        }
    }

    /**
     * Builds an event's text for any locale by numeric id, without logging anything. With null
     * params the raw pattern is returned unformatted, so MessageFormat quoting such as '' stays as
     * written. Otherwise a pattern "Table {0} not found" with {"T1"} gives "Table T1 not found".
     */
    public static String getEventMessage(final Locale locale, final int eventType, final Object[] params)
    {
        final ModuleResourceKey eventKey = ModuleEventType.getEventById(eventType).getResourceKey();
        final CdcResourceBundle bundle = eventKey.getResourceBundleProvider().getBundle(locale);
        final String pattern = bundle.getFormatString(eventKey.getKeyString());
        return (params == null) ? pattern : MessageFormat.format(pattern, params);
    }

    /**
     * Deletes stored events for one agent type and subscription, bounded by the given time;
     * attachToMetadata must have run (asserted).
     */
    public static void clearEvents(final EventAgentType evtAgtType, final String subscription, final long time)
    {
        assert logToMetadata;
        EventLogDatabase.getInstance().clearEvents(evtAgtType, subscription, time);
    }

    /**
     * Filtered delete; how null bounds and useStrictInequality are applied is left to
     * EventLogDatabase.
     */
    public static void clearEvents(final Set<EventOrigin> origins, final EventAgentType evtAgtType,
                                   final String subscriptionName, final Date startTime, final Long startId,
                                   final Date endTime, final Long endId, final boolean useStrictInequality,
                                   final long[] ids)
    {
        assert logToMetadata;
        EventLogDatabase.getInstance().clearEvents(origins, evtAgtType, subscriptionName, startTime, startId, endTime,
                                                   endId, useStrictInequality, ids);
    }

    /**
     * Paged read by offset and count; passes a fixed 0L to the database overload alongside them.
     */
    public static List<Event> getEvents(final Locale locale, final EventAgentType evtAgtType,
                                        final String subscription, final int offset, final int eventCount,
                                        final boolean isAscending)
    {
        assert logToMetadata;
        return EventLogDatabase.getInstance().getEvents(locale, evtAgtType, subscription, offset, eventCount, 0L,
                                                        isAscending);
    }

    /**
     * Filtered read; the boxed arguments let callers pass null, which is forwarded unchanged.
     */
    public static List<Event> getEvents(final Locale locale, final Set<EventOrigin> eventOrigins,
                                        final EventAgentType evtAgtType, final Byte severityFlags,
                                        final String subscriptionName, final Date startTime, final Long startId,
                                        final Date endTime, final Long endId, final Integer eventCount,
                                        final Boolean isAscending, final boolean useStrictInequality)
    {
        assert logToMetadata;
        return EventLogDatabase.getInstance().getEvents(locale, eventOrigins, evtAgtType, severityFlags,
                                                        subscriptionName, startTime, startId, endTime, endId,
                                                        eventCount, isAscending, useStrictInequality);
    }

    /**
     * Takes the same filters as the filtered getEvents, minus count and order, so callers can size
     * a page of matching events.
     */
    public static int getEventsCount(final Set<EventOrigin> eventOrigins, final EventAgentType evtAgtType,
                                     final Byte severityFlags, final String subscriptionName, final Date startTime,
                                     final Long startId, final Date endTime, final Long endId,
                                     final boolean useStrictInequality)
    {
        assert logToMetadata;
        return EventLogDatabase.getInstance().getEventsCount(eventOrigins, evtAgtType, severityFlags,
                                                             subscriptionName, startTime, startId, endTime, endId,
                                                             useStrictInequality);
    }

    /**
     * The public overloads differ only in which arguments they fix: a missing exception or
     * bookmark becomes null, and a missing time becomes -1, meaning the current time.
     */
    public static void logEvent(final ModuleEventType eventType, final Object[] params, final LocalizableString cause,
                                final EventAgentType evtAgtType, final String subscription, final Throwable ex,
                                final byte[] bookmark, final Class<?> originator)
    {
        logActualEvent(eventType, params, cause, evtAgtType, subscription, ex, bookmark, originator);
    }

    /**
     * The only non-combined overload that passes on a caller-supplied time; a value of zero or
     * less still falls back to the current time.
     */
    public static void logEvent(final ModuleEventType eventType, final Object[] params, final LocalizableString cause,
                                final EventAgentType evtAgtType, final String subscription, final Class<?> originator,
                                final long eventTimeStamp)
    {
        logActualEvent(eventType, params, cause, evtAgtType, subscription, null, null, originator, eventTimeStamp);
    }

    public static void logEvent(final ModuleEventType eventType, final Object[] params, final LocalizableString cause,
                                final EventAgentType evtAgtType, final String subscription, final Class<?> originator)
    {
        logActualEvent(eventType, params, cause, evtAgtType, subscription, null, null, originator);
    }

    public static void logEvent(final ModuleEventType eventType, final Object[] params, final LocalizableString cause,
                                final EventAgentType evtAgtType, final String subscription, final Throwable ex,
                                final Class<?> originator)
    {
        logActualEvent(eventType, params, cause, evtAgtType, subscription, ex, null, originator);
    }

    /**
     * Source variants fix the agent type to SOURCE, so subscription must be non-empty, and the
     * event is dropped when the product has no source support.
     */
    public static void logSourceEvent(final ModuleEventType eventType,
                                      final Object[] params,
                                      final LocalizableString cause,
                                      final String subscription,
                                      final Throwable ex,
                                      final Class<?> originator)
    {
        logActualEvent(eventType, params, cause, EventAgentType.SOURCE, subscription, ex, null, originator);
    }

    public static void logSourceEvent(final ModuleEventType eventType,
                                      final Object[] params,
                                      final LocalizableString cause,
                                      final String subscription,
                                      final Class<?> originator)
    {
        logActualEvent(eventType, params, cause, EventAgentType.SOURCE, subscription, null, null, originator);
    }

    public static void logSourceEvent(final ModuleEventType eventType,
                                      final Object[] params,
                                      final String subscription,
                                      final Throwable ex,
                                      final Class<?> originator)
    {
        logActualEvent(eventType, params, null, EventAgentType.SOURCE, subscription, ex, null, originator);
    }

    /**
     * Target variants fix TARGET, so the subscription must be non-empty.
     */
    public static void logTargetEvent(final ModuleEventType eventType, final Object[] params,
                                      final LocalizableString cause, final String subscription, final Throwable ex,
                                      final Class<?> originator)
    {
        logActualEvent(eventType, params, cause, EventAgentType.TARGET, subscription, ex, null, originator);
    }

    public static void logTargetEvent(final ModuleEventType eventType, final Object[] params,
                                      final LocalizableString cause, final String subscription,
                                      final Class<?> originator)
    {
        logActualEvent(eventType, params, cause, EventAgentType.TARGET, subscription, null, null, originator);
    }


    /**
     * Combined variants pass an empty subscription, which the agent-type assertion requires for
     * COMBINED.
     */
    public static void logCombinedEvent(final ModuleEventType eventType, final Class<?> originator)
    {
        logActualEvent(eventType, null, null, EventAgentType.COMBINED, "", null, null, originator);
    }

    public static void logCombinedEvent(final ModuleEventType eventType, final Object[] params,
                                        final Class<?> originator)
    {
        logActualEvent(eventType, params, null, EventAgentType.COMBINED, "", null, null, originator);
    }

    public static void logCombinedEvent(final ModuleEventType eventType, final Object[] params,
                                        final LocalizableString eventCause, final Class<?> originator)
    {
        logActualEvent(eventType, params, eventCause, EventAgentType.COMBINED, "", null, null, originator);
    }

    /**
     * The only combined variant that carries an exception and a bookmark to the main method.
     */
    public static void logCombinedEvent(final ModuleEventType eventType, final Object[] params,
                                        final LocalizableString eventCause, final Throwable throwable,
                                        final byte[] bookmark, final Class<?> originator)
    {
        logActualEvent(eventType, params, eventCause, EventAgentType.COMBINED, "", throwable, bookmark, originator);
    }

}
