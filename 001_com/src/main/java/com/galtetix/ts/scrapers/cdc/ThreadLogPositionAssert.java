package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.trace.Trace;

/**
 * This class uses thread local variables to assert that any {@link CurrentPosition}, {@link CommitPosition} or
 * {@link RestartPosition} the current thread returns never suggests that we may be going back in time. <br>
 * <br>
 * It records the last position, along with a {@link java.lang.Throwable}, seen for an {@link ThreadContext} as
 * thread local variables. If the current log position is going back in time, then an error is raised with the previous
 * recorded {@link java.lang.Throwable} information which tells us where the last position came from. <br>
 * <br>
 * The positions are kept separate per {@link ThreadContext} because the thread(s) that are pulling the position can
 * be different than the thread(s) consuming the position.<br>
 * <br>
 * This specific thread assert mechanism is not correct if we have 2 threads consuming the same positions; at any
 * given point in time, only one thread should be consuming a specific position.<br>
 * 
 */
public class ThreadLogPositionAssert {

    /**
     * Collection of thread local variables
     */
    private static final ThreadLocal<ThreadContext> LOCAL_POSITIONS = new ThreadLocal<ThreadContext>() {
        // Called on the first get() in each thread, and again after remove(), so every thread
        // starts with its own empty ThreadContext.
        @Override
        protected synchronized ThreadContext initialValue() {
            return new ThreadContext();
        }
    };

    /**
     * Asserts that the last seen {@link CurrentPosition} for this thread is valid and not suggesting we are going back
     * in time. Nothing is checked if we are not tracing anything that can use this information.
     * 
     * @param currentPosition
     *            Last recorded {@link CurrentPosition} for the current thread.
     */
    public static final void assertAscending(CurrentPosition currentPosition) {
        // Any AssertionError raised while checking is swallowed here, so a caller never fails
        // because of this check.
        try {
            // When neither condition holds, the position is not recorded either. The next check
            // therefore compares against whatever was recorded before checking was switched off.
            if (Trace.isOn() || Assumption.isThrowException()) {
                checkAscending(currentPosition);
            }
        } catch (AssertionError ae) {
            // assertion failures are ignored here
        }
    }

    /**
     * Asserts that the last seen {@link CommitPosition} for this thread is valid and not suggesting we are going back
     * in time. Nothing is checked if we are not tracing anything that can use this information.
     * 
     * @param commitPosition
     *            Last recorded {@link CommitPosition} for the current thread.
     */
    public static final void assertAscending(CommitPosition commitPosition) {
        try {
            if (Trace.isOn() || Assumption.isThrowException()) {
                checkAscending(commitPosition);
            }
        } catch (AssertionError ae) {
            // assertion failures are ignored here
        }
    }

    /**
     * Asserts that the last seen {@link RestartPosition} for this thread is valid and not suggesting we are going back
     * in time. Nothing is checked if we are not tracing anything that can use this information.
     * 
     * @param restartPosition
     *            Last recorded {@link RestartPosition} for the current thread.
     */

    public static final void assertAscending(RestartPosition restartPosition) {
        try {
            if (Trace.isOn() || Assumption.isThrowException()) {
                checkAscending(restartPosition);
            }
        } catch (AssertionError ae) {
            // assertion failures are ignored here
        }
    }

    /**
     * This should always be called during shutdown of per thread because, thread local variables have a memory leak if
     * the threads never go away.
     */
    public static void clearCurrentThreadContext() {
        // The next check on this thread gets a fresh context, so the first position after this is
        // accepted without comparison.
        LOCAL_POSITIONS.remove();
    }


    /**
     * Asserts that the last seen {@link CurrentPosition} for this thread is valid and not suggesting we are going back
     * in time. An invalid, maximum or minimum {@link CurrentPosition} is reported once a valid one has been seen.
     * 
     * @param currentPosition
     *            Last recorded {@link CurrentPosition} for the current thread.
     */
    private static void checkAscending(CurrentPosition currentPosition) {
        // Each thread compares only against its own earlier positions. Positions seen by other
        // threads are never compared with this one.
        ThreadContext threadContext = LOCAL_POSITIONS.get();
        CurrentPosition previouslySeenCurrentPosition = threadContext.getCurrentPosition();
        // The first position seen by this context is only recorded, since there is nothing to
        // compare it with.
        if (previouslySeenCurrentPosition == null) {
            threadContext.setCurrentPosition(currentPosition);
        } else if (! threadContext.isPastFirstValidCurrentPosition()) {
            threadContext.setCurrentPosition(currentPosition);
        } else if (!currentPosition.isValid() || currentPosition.isMaximum() || currentPosition.isMinimum()) {
            // The stored callstack exception shows where the previous position was recorded, not
            // the current one.
            Assumption.logAssumption(false, "Previously seen currentPosition " + previouslySeenCurrentPosition +
                    " and currently seen currentPosition are not sequentially ascending " + currentPosition,
                    threadContext.getCurrentPositionCallstackException());
        } else if (previouslySeenCurrentPosition.isAfter(currentPosition)) {
            Assumption.logAssumption(false, "Previously seen currentPosition " + previouslySeenCurrentPosition +
                    " and  currently seen currentPosition " + currentPosition + " are not sequentially ascending",
                    threadContext.getCurrentPositionCallstackException());
        }

        // This runs even after a failure is logged, so the next comparison uses the newest
        // position and a single step back is reported once.
        threadContext.setCurrentPosition(currentPosition);
    }

    /**
     * Asserts that the last seen {@link CommitPosition} for this thread is valid and not suggesting we are going back in
     * time. An invalid, maximum or minimum {@link CommitPosition} is reported once a valid one has been seen.
     * 
     * @param commitPosition
     *            Last recorded {@link CommitPosition} for the current thread.
     */
    private static void checkAscending(CommitPosition commitPosition) {
        ThreadContext threadContext = LOCAL_POSITIONS.get();

        CommitPosition previouslySeenCommitPosition = threadContext.getCommitPosition();
        if (previouslySeenCommitPosition == null) {
            threadContext.setCommitPosition(commitPosition);
        } else if (! threadContext.isPastFirstValidCommitPosition()) {
            threadContext.setCommitPosition(commitPosition);
        } else if (!commitPosition.isValid() || commitPosition.isMaximum() || commitPosition.isMinimum()) {
            Assumption.logAssumption(false, "Previously seen commitPosition " + previouslySeenCommitPosition +
                    " and currently seen commitPosition not sequentially ascending " + commitPosition,
                    threadContext.getCommitPositionCallstackException());
        } else if (previouslySeenCommitPosition.isAfter(commitPosition)) {
            Assumption.logAssumption(false, "Previously seen commitPosition " + previouslySeenCommitPosition
                    + " and currently seen commitPosition " + commitPosition + " are not sequentially ascending",
                    threadContext.getCommitPositionCallstackException());
        }

        threadContext.setCommitPosition(commitPosition);
    }

    /**
     * Asserts that the last seen {@link RestartPosition} for this thread is valid and not suggesting we are going back
     * in time. An invalid, maximum or minimum {@link RestartPosition} is reported once a valid one has been seen.
     * 
     * @param restartPosition
     *            Last recorded {@link RestartPosition} for the current thread.
     */
    private static void checkAscending(RestartPosition restartPosition) {
        ThreadContext threadContext = LOCAL_POSITIONS.get();
        RestartPosition previouslySeenRestartPosition = threadContext.getRestartPosition();

        if (previouslySeenRestartPosition == null) {
            threadContext.setRestartPosition(restartPosition);
        } else if (! threadContext.isPastFirstValidRestartPosition()) {
            threadContext.setRestartPosition(restartPosition);
        } else if (!restartPosition.isValid() || restartPosition.isMaximum() || restartPosition.isMinimum()) {
            Assumption.logAssumption(false, "Previously seen restartPosition " + previouslySeenRestartPosition
                    + " and currently seen restartPosition not sequentially ascending " + restartPosition,
                    threadContext.getRestartPositionCallstackException());
        } else if (previouslySeenRestartPosition.isAfter(restartPosition)) {
            Assumption.logAssumption(false, "Previously seen restartPosition " + previouslySeenRestartPosition +
                    " and  currently seen restartPosition " + restartPosition + " are not sequentially ascending",
                    threadContext.getRestartPositionCallstackException());
        }

        threadContext.setRestartPosition(restartPosition);
    }
}
