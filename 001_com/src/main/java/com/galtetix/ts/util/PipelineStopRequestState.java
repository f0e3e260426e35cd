/*
 * Fans stop requests out to every StopRequestState registered for one pipeline, and makes a
 * component registered later inherit any stop already pending on the first one. Registration and
 * every request method are synchronized on this object, so a request never interleaves with adding
 * a component: the component either is in the list when the request loops, or copies the request
 * from the first component when added. The exception field is a plain holder that callers set and
 * read separately from the stop state.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides methods to manage stop requests for a pipeline including scheduled stops.
 *
 */

public final class PipelineStopRequestState {
    /**
     * Order matters: index 0 is the component later additions copy from and the one
     * getFirstComponent returns.
     */
    List <StopRequestState> componentStates = new ArrayList<StopRequestState>();
    /**
     * Its accessors are not synchronized, unlike the stop-request methods.
     */
    private Throwable exception;

    /**
     * Add a component to be managed by this pipeline stop request state
     *
     * @param componentState the component to add
     */
    synchronized void addComponent(StopRequestState componentState) {
        // Only the first component is consulted, e.g. if it holds a scheduled stop at time T, the
        // new component gets the same T and end bookmarks; with an empty list nothing is
        // inherited.
        if (componentStates.size() > 0) {  //when adding non-first component to pipeline, inherit any pending stop request
            StopRequestState existingState = componentStates.get(0);
            // A scheduled stop is checked first, so when the first component holds both kinds only
            // the scheduled one is passed on.
            if (existingState.isScheduledStopRequested()) {
                // The first component's end bookmarks are copied into a fresh container and handed
                // over as its view.
                MultiJournalBookmarkContainer container = new MultiJournalBookmarkContainer();
                existingState.fillScheduledEndBookmarks(container);
                componentState.requestScheduledStop(existingState.getScheduledEndTime(), container.getView());
            } else if (existingState.isRealStopRequested()) {
                componentState.requestStop(existingState.getSeverity(), existingState.getReason());
            }
        }
        // Appended after inheriting, so index 0 stays the first component ever added.
        componentStates.add(componentState);
    }

    /**
     * Takes a requested stop severity and reason and records the request in the state
     *
     * @param stopRequestSeverity the severity being requested
     * @param stopRequestReason the reason for the stop if any
     */
    public synchronized void requestStop(StopRequestSeverity stopRequestSeverity,
            StopRequestReason stopRequestReason) {
        // Each severity goes through its matching public method, so the per-component loop lives
        // in one place for each kind of stop.
        switch (stopRequestSeverity) {
            case NORMAL:
                requestNormalStop(stopRequestReason);
                break;

            case IMMEDIATE:
                requestImmediateStop(stopRequestReason);
                break;

            case ABORT:
                requestAbortStop(stopRequestReason);
                break;

            default:
                Necessity.necessity(false);
                break;
        }
    }

    /**
     * Request a scheduled stop.
     *
     * @param scheduledEndTime when to end the pipeline
     * @param scheduledEndBookmark posn at which to end the pipeline
     */
    public synchronized void requestScheduledStop(long scheduledEndTime, MultiJournalBookmark scheduledEndBookmark) {
        // Components registered later receive this scheduled stop through addComponent instead of
        // this loop.
        for (StopRequestState componentState : componentStates) {
            componentState.requestScheduledStop(scheduledEndTime,scheduledEndBookmark);
        }
    }

    /**
     * Request a normal stop
     *
     * @param stopRequestReason the reason for the stop
     */
    public synchronized void requestNormalStop(StopRequestReason stopRequestReason) {
        for (StopRequestState componentState : componentStates) {
            componentState.requestNormalStop(stopRequestReason);
        }
    }

    /**
     * Request an immediate stop
     *
     * @param stopRequestReason reason for the stop
     */
    public synchronized void requestImmediateStop(StopRequestReason stopRequestReason) {
        for (StopRequestState componentState : componentStates) {
            componentState.requestImmediateStop(stopRequestReason);
        }
    }

    /**
     * Request an abort stop.
     *
     * @param stopRequestReason reason for the stop
     */
    public synchronized void requestAbortStop(StopRequestReason stopRequestReason) {
        try {
            // The exception is thrown and caught only to trace a stack trace showing where an
            // error abort was requested; other reasons are not traced.
            if (stopRequestReason == StopRequestReason.RECOVERABLE_ERROR) {
                throw new Exception("Abort with recoverable error.");
            } else if (stopRequestReason == StopRequestReason.NON_RECOVERABLE_ERROR) {
                throw new Exception("Abort with non-recoverable error.");
            }
        } catch (Exception ex) {
            Trace.traceAlways(ex);
        }
        // The abort reaches every component whatever the reason, including reasons that were not
        // traced above.
        for (StopRequestState componentState : componentStates) {
            componentState.requestAbortStop(stopRequestReason);
        }
    }

    /**
     * Return the first stopping state.
     *
     * @return the first stopping state
     */
    public synchronized StopRequestState getFirstComponent() {
        // Throws IndexOutOfBoundsException if no component has been added yet.
        return componentStates.get(0);
    }

    /**
     * Return the exception, if any
     *
     * @return exception
     */
    public Throwable getException() {
        return (exception);
    }

    /**
     * Set the exception, if any
     *
     * @param exception the exception to set
     */
    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
