package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.operations.DatabaseOperation;
import com.galtetix.ts.scrapers.operations.ProgressOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;

/**
 * Applies a scheduled stop per journal and tells the caller whether to continue, skip the
 * operation, or end. Once any journal reaches its end point, the end point is frozen.
 */
public class ScheduledEndState {
    private final StopRequestState stopRequestState;

    public enum ScheduledEndReturnCode {
        CONTINUE,
        CONTINUE_BUT_SKIP_THIS_OPERATION,
        END_BUT_ALLOW_THIS_OPERATION,
        END
    }

    public enum ScheduledEndMethod {
        END_BY_POSITION,
        END_BY_TIME,
        NA // returned by the getter if neither end by position nor end by time has been detected.
    }

    private static final int product = TransformationServerProduct.getProduct();

    // The user is allowed to change the stop point until a journal has reached the scheduled stop.
    // A copy of the previous scheduled end time (and bookmark) is kept: when the stop point is refreshed, the new one
    // is compared with this one, and if they are not equal, the user really changed the stop point.
    private long previousScheduledEndTime;
    private final MultiJournalBookmarkContainer previousScheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
    private final MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();

    /**
     * Indexed by journal id. It stays null until an end point is first adopted, and is reallocated
     * (all false) each time a changed end point is adopted.
     */
    private boolean[] reachedScheduledEndForJournal;

    private ScheduledEndMethod scheduledEndMethod = ScheduledEndMethod.NA;

    // the scheduled end point last in effect, exposed through the getters.
    private CommitPosition scheduledEndPositionSpecified = null;
    private long scheduledEndTimeSpecified = 0;


    public ScheduledEndState(StopRequestState stopRequestState) {
        this.stopRequestState = stopRequestState;
    }

    /**
     * Check if scheduled end point has been reached.
     * CONTINUE: keep going scraping; don't change anything
     * END: scheduled-stop requested; find end point, and stop the replication.
     *
     * @return ScheduledEndReturnCode
     */
    public ScheduledEndReturnCode hasReachedScheduledEnd(SourceOperation operation) {
        if (!stopRequestState.isScheduledStopRequested()) {
            return ScheduledEndReturnCode.CONTINUE;
        }

        long scheduledEndTime = stopRequestState.getScheduledEndTime();
        // when ending by time, only database and progress operations are checked
        if ((scheduledEndTime != 0)
                && !(operation instanceof DatabaseOperation)
                && !(operation instanceof ProgressOperation)
        ) {
            return ScheduledEndReturnCode.CONTINUE;
        }

        char operationType = operation.getOperationType();
        int operationJournalId = operation.getJournalId();

        CommitPosition operationCommitPosition;
        long operationTimestamp = 0;

        // Database operations are compared by their transaction's commit position and timestamp,
        // so every operation of one transaction gets the same answer.
        if (operation instanceof DatabaseOperation) {
            DatabaseOperation databaseOperation = (DatabaseOperation) operation;
            operationCommitPosition = databaseOperation.getTransactionContext().getCommitPosition();
            operationTimestamp = databaseOperation.getTransactionContext().getCommitTimestamp();
        } else {
            operationCommitPosition = operation.getBookmark().getCommitPosition();
            operationTimestamp = operation.getScrapeTimestamp();
        }

        return hasReachedScheduledEnd(operationType, operationJournalId, operationCommitPosition, operationTimestamp);
    }

    public ScheduledEndMethod getScheduledEndMethod() {
        return scheduledEndMethod;
    }

    public CommitPosition getScheduledEndPosition() {
        return scheduledEndPositionSpecified;
    }

    public long getScheduledEndTime() {
        return scheduledEndTimeSpecified;
    }

    public ScheduledEndReturnCode hasReachedScheduledEnd(LogEntry logEntry) {
        if (!stopRequestState.isScheduledStopRequested()) {
            return ScheduledEndReturnCode.CONTINUE;
        }

        char operationType = logEntry.getOperation();

        CommitPosition operationCommitPosition = logEntry.getCommitLogPosition();
        ScheduledEndReturnCode returnCode;
        // An entry without a valid commit position never counts toward the end.
        if (operationCommitPosition.isValid()) {
            int operationJournalId = logEntry.getJournalId();
            long operationTimestamp = logEntry.getTimeInMilliseconds();

            returnCode = hasReachedScheduledEnd(operationType, operationJournalId, operationCommitPosition, operationTimestamp);
            // Log entries never report a skip: an entry past its journal's end point yields
            // CONTINUE unless all journals have ended.
            if (returnCode == ScheduledEndReturnCode.CONTINUE_BUT_SKIP_THIS_OPERATION) {
                returnCode = ScheduledEndReturnCode.CONTINUE;
            }
        } else {
            returnCode = ScheduledEndReturnCode.CONTINUE;
        }
        return returnCode;
    }

    /**
     * endThisJournal means this operation lies past its journal's end point. reachedScheduledEnd
     * means the whole replication is done, and it also requests the normal stop.
     */
    private ScheduledEndReturnCode hasReachedScheduledEnd(char operationType, int operationJournalId,
                                                          CommitPosition operationCommitPosition, long operationTimestamp) {
        boolean reachedScheduledEnd = false;
        boolean endThisJournal = false;
        boolean allowThisOperation = false;

        if (stopRequestState.isScheduledStopRequested()) {
            long scheduledEndTime = stopRequestState.getScheduledEndTime();
            stopRequestState.fillScheduledEndBookmarks(tempBookmarkContainer);
            MultiJournalBookmark scheduledEndBookmark = tempBookmarkContainer.getView();

            // there are scenarios when neither end time nor scheduled end bookmark are set,
            // and when that happens, just continue
            if (scheduledEndTime != 0L || scheduledEndBookmark.isAllValid()) {
                // Previous values start as 0 and an empty container, so the first end point that
                // is set always counts as a change and allocates the journal flags.
                if ((scheduledEndTime != previousScheduledEndTime)
                        || (!(scheduledEndBookmark.isAllEquals(previousScheduledEndBookmarkContainer.getView())))) {

                    if (canChangeScheduledEndPoint()) {
                        previousScheduledEndTime = scheduledEndTime;
                        previousScheduledEndBookmarkContainer.setAll(scheduledEndBookmark);
                        // Sized by the current journal count, so every journal id passed in must
                        // be below it.
                        reachedScheduledEndForJournal = new boolean[ScrapedJournals.getScrapedJournals().getNumJournals()];
                    } else {
                        // don't update end point!!
                        // keep using previous one!!
                        scheduledEndTime = previousScheduledEndTime;
                        scheduledEndBookmark = previousScheduledEndBookmarkContainer.getView();
                    }
                }

                // A fully valid end bookmark takes precedence over an end time when both are set.
                if (scheduledEndBookmark.isAllValid()) {
                    scheduledEndMethod = ScheduledEndMethod.END_BY_POSITION;

                    if (operationCommitPosition != null) {
                        JournalBookmark scheduledEndSingleBookmark = scheduledEndBookmark.getJournalBookmark(operationJournalId);

                        scheduledEndPositionSpecified = scheduledEndSingleBookmark.getCommitPosition();

                        // Strictly past the end point: the journal is done and the operation is
                        // skipped, or END if that finishes all journals.
                        if (operationCommitPosition.isAfter(scheduledEndSingleBookmark.getCommitPosition())) {
                            endThisJournal = true;
                            reachedScheduledEndForJournal[operationJournalId] = true;
                        } else if (!operationCommitPosition.isBefore(scheduledEndSingleBookmark.getCommitPosition())) {
                            if ((operationType == 'C')
                                    || (operationType == 'P')
                                    || (operationType == 'p')) {
                                endThisJournal = true;
                                reachedScheduledEndForJournal[operationJournalId] = true;

                                // since this operation is at scheduled-end point,
                                // allow engine to apply this operation.
                                allowThisOperation = true;
                            }
                        }

                        // endThisJournal stays false here, so while other journals are still
                        // running this returns CONTINUE even before the end position.
                        if (product == TransformationServerProduct.TSORACLE_TRIGGER && operationType == 'P') {
                            allowThisOperation = true;
                            // for this product, an operation of type 'P' ends the relevant journal.
                            reachedScheduledEndForJournal[operationJournalId] = true;
                        }
                    }
                } else if (scheduledEndTime != 0L) {
                    scheduledEndMethod = ScheduledEndMethod.END_BY_TIME;

                    scheduledEndTimeSpecified = scheduledEndTime;

                    // Only a strictly later timestamp ends the journal; an equal one continues.
                    // Ending by time never skips, so the result is CONTINUE or END.
                    if (operationTimestamp > scheduledEndTime) {
                        reachedScheduledEndForJournal[operationJournalId] = true;
                        // no need to check operation type; any operation with a timestamp later than the scheduled end time should trigger a stop.
                    }
                }

                // Journal flags are never cleared once set, so every later operation also returns
                // END and repeats the stop request.
                if (hasReachedScheduledEndForAllJournals()) {
                    // all journals have reached the scheduled end,
                    // so, replication is done!
                    reachedScheduledEnd = true;
                    stopRequestState.getPipelineStopRequestState().requestNormalStop(StopRequestReason.COMPLETE);
                }
            }
        }
        ScheduledEndReturnCode returnCode;

        if (reachedScheduledEnd) {
            if (allowThisOperation) {
                returnCode = ScheduledEndReturnCode.END_BUT_ALLOW_THIS_OPERATION;
            } else {
                returnCode = ScheduledEndReturnCode.END;
            }
        } else if (endThisJournal && !allowThisOperation) {
            returnCode = ScheduledEndReturnCode.CONTINUE_BUT_SKIP_THIS_OPERATION;
        } else {
            returnCode = ScheduledEndReturnCode.CONTINUE;
        }

        return returnCode;
    }

    /**
     * True while no end point has been adopted yet or no journal has reached it.
     */
    private boolean canChangeScheduledEndPoint() {
        boolean canChangeEndPoint = true;
        if (reachedScheduledEndForJournal != null) {

            // if any journal has reached end, the scheduled end is reached,
            // and the user can NOT change it any more!
            for (boolean reachedEnd : reachedScheduledEndForJournal) {
                if (reachedEnd) {
                    canChangeEndPoint = false;
                    break;
                }
            }
        }
        return canChangeEndPoint;
    }

    private boolean hasReachedScheduledEndForAllJournals() {
        boolean reachedEndForAllJournals;

        if (product == TransformationServerProduct.TSUDB) {
            // for this product, if any journal has reached end, the whole replication is at end.
            reachedEndForAllJournals = false;

            for (boolean reachedEnd : reachedScheduledEndForJournal) {
                if (reachedEnd) {
                    reachedEndForAllJournals = true;
                    break;
                }
            }

        } else {
            // only when all journals have reached scheduled stop point,
            // the replication is finished.
            reachedEndForAllJournals = true;
            for (boolean reachedEnd : reachedScheduledEndForJournal) {
                if (!reachedEnd) {
                    reachedEndForAllJournals = false;
                    break;
                }
            }
        }

        return reachedEndForAllJournals;
    }
}
