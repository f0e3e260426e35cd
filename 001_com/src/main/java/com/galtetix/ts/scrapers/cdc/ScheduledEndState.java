/*
 * Decides whether a scheduled stop has been reached, either by a per-journal commit position or by
 * an end time, as scraped operations, log entries or progress timestamps arrive. Each public check
 * reads the requested end point from the shared StopRequestState, takes the journal id, commit
 * position and timestamp it needs, and marks journals as finished in a per-journal flag array.
 * Once any journal is flagged, the accepted end point is frozen and later changes to the request
 * are ignored. When the flags show the end everywhere (for TSUDB, on any journal), a COMPLETE
 * normal stop is requested on the pipeline and END is returned.
 */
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

public class ScheduledEndState {
	/**
	 * As set below, CONTINUE_BUT_SKIP_THIS_OPERATION means the operation is past its journal's end
	 * while other journals are still running, and END_BUT_ALLOW_THIS_OPERATION means the stop is
	 * reached but the operation that reached it should still be processed.
	 */
	public enum ScheduledEndReturnCode {CONTINUE, CONTINUE_BUT_SKIP_THIS_OPERATION, END_BUT_ALLOW_THIS_OPERATION, END};
	public enum ScheduledEndMethod {END_BY_POSITION, END_BY_TIME, NA};

	/**
	 * Read once at class load; it selects the TSORACLE_TRIGGER 'P' rule and the TSUDB any-journal
	 * rule below.
	 */
	private static final int product = TransformationServerProduct.getProduct();
	private final StopRequestState stopRequestState;
	/**
	 * Last accepted end time and positions; each new request is compared against them to detect a
	 * change.
	 */
	private long previousScheduledEndTime;
	private final MultiJournalBookmarkContainer previousScheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
	/**
	 * Scratch container refilled from the StopRequestState on every check.
	 */
	private final MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
	/**
	 * Indexed by journal id and sized from the ScrapedJournals count; it stays null until an end
	 * point is first accepted and is replaced with all-false flags whenever a new one is accepted.
	 */
	private boolean[] reachedScheduledEndForJournal;
	/**
	 * This field and the next two record the end point last applied, for the getters; they stay
	 * NA, null and 0 until a check applies one.
	 */
	private ScheduledEndMethod scheduledEndMethod = ScheduledEndMethod.NA;
	private CommitPosition scheduledEndPositionSpecified = null;
	private long  scheduledEndTimeSpecified = 0L;

	public ScheduledEndState(StopRequestState stopRequestState) {
		this.stopRequestState = stopRequestState;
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

	public ScheduledEndReturnCode hasReachedScheduledEnd(SourceOperation operation) {
		if (!stopRequestState.isScheduledStopRequested()) {
			return ScheduledEndReturnCode.CONTINUE;
		}
		long scheduledEndTime = stopRequestState.getScheduledEndTime();
		if (scheduledEndTime != 0L && !(operation instanceof DatabaseOperation) && !(operation instanceof ProgressOperation)) {
			// Don't end until we reach an operation with a timestamp
			return ScheduledEndReturnCode.CONTINUE;
		}
		char operationType = operation.getOperationType();
		int operationJournalId = operation.getJournalId();
		CommitPosition operationCommitPosition;
		long operationTimestamp = 0L;
		// Database operations use their transaction's commit position and commit time; others use
		// the bookmark's commit position and the scrape time.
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
	
	public ScheduledEndReturnCode hasReachedScheduledEnd(LogEntry logEntry) {
		if (!stopRequestState.isScheduledStopRequested()) {
			return ScheduledEndReturnCode.CONTINUE;
		}
		char operationType = logEntry.getOperation();
		CommitPosition operationCommitPosition = logEntry.getCommitLogPosition();
		ScheduledEndReturnCode returnCode;
		if (operationCommitPosition.isValid()) {
			int operationJournalId = logEntry.getJournalId();
			long operationTimestamp = logEntry.getTimeInMilliseconds();
			returnCode = hasReachedScheduledEnd(operationType, operationJournalId, operationCommitPosition, operationTimestamp);
			// Log entries are never skipped one by one, so the caller only sees CONTINUE, END or
			// END_BUT_ALLOW_THIS_OPERATION.
			if (returnCode == ScheduledEndReturnCode.CONTINUE_BUT_SKIP_THIS_OPERATION) {
				returnCode = ScheduledEndReturnCode.CONTINUE;
			}
		} else {
			// Entry does not have a valid commit position
			returnCode = ScheduledEndReturnCode.CONTINUE;
		}
		return returnCode;
	}

	private ScheduledEndReturnCode hasReachedScheduledEnd(char operationType, int operationJournalId, CommitPosition operationCommitPosition, long operationTimestamp) {
		boolean reachedScheduledEnd = false;
		boolean endThisJournal = false;
		boolean allowThisOperation = false;
		if (stopRequestState.isScheduledStopRequested()) {
			long scheduledEndTime = stopRequestState.getScheduledEndTime();
			// A position end counts only when the bookmarks of all journals are valid.
			stopRequestState.fillScheduledEndBookmarks(tempBookmarkContainer);
			MultiJournalBookmark scheduledEndBookmark = tempBookmarkContainer.getView();
			if (scheduledEndTime != 0L || scheduledEndBookmark.isAllValid()) {
				// Either an end time or a throughput position was given
				if (scheduledEndTime != previousScheduledEndTime || !scheduledEndBookmark.isAllEquals(previousScheduledEndBookmarkContainer.getView())) {
					// Time or position has changed
					if (canChangeScheduledEndPoint()) {
						// OK to change the End time/position
						previousScheduledEndTime = scheduledEndTime;
						previousScheduledEndBookmarkContainer.setAll(scheduledEndBookmark);
						// Flags set against the old end point no longer apply, so every journal
						// starts unfinished.
						reachedScheduledEndForJournal = new boolean[ScrapedJournals.getScrapedJournals().getNumJournals()];
					} else {
						// Have reached the end on some journals - continue using the old End time/position
						scheduledEndTime = previousScheduledEndTime;
						scheduledEndBookmark = previousScheduledEndBookmarkContainer.getView();						
					}
				}
				// A position end takes priority when both a position and a time are given.
				if (scheduledEndBookmark.isAllValid()) {
					// Have a throughput position
					scheduledEndMethod = ScheduledEndMethod.END_BY_POSITION;
					if (operationCommitPosition != null) {
						// Operation has a commit position
						JournalBookmark scheduledEndSingleBookmark = scheduledEndBookmark.getJournalBookmark(operationJournalId);
						// Keeps this journal's end position so getScheduledEndPosition reports it.
						scheduledEndPositionSpecified = scheduledEndSingleBookmark.getCommitPosition();
						// With an end position of 100, an operation at 101 ends the journal and is
						// skipped; one at 100 ends it only for 'C', 'P' or 'p' and is allowed;
						// other types at 100, and anything at 99, continue.
						if (operationCommitPosition.isAfter(scheduledEndSingleBookmark.getCommitPosition())) {
							endThisJournal = true;
							reachedScheduledEndForJournal[operationJournalId] = true;
						} else {
							if (!operationCommitPosition.isBefore(scheduledEndSingleBookmark.getCommitPosition())) {
								// Operation commit position is equal to the throughput position
								switch (operationType) {
								case 'C':
								case 'P':
								case 'p':
									// We can end the scrape operation at a commit/poll
									endThisJournal = true;
									reachedScheduledEndForJournal[operationJournalId] = true;
									allowThisOperation = true;
									break;
								}
							}
						}
						// endThisJournal is not set here, so unless every journal is now done the
						// result is plain CONTINUE.
						if (product == TransformationServerProduct.TSORACLE_TRIGGER && operationType == 'P') {
							// For this product a 'P' operation is always allowed and ends this journal
							allowThisOperation = true;
							reachedScheduledEndForJournal[operationJournalId] = true;
						}
					}
				} else if (scheduledEndTime != 0){
					// Have an end time
					scheduledEndMethod = ScheduledEndMethod.END_BY_TIME;
					scheduledEndTimeSpecified = scheduledEndTime;
					// The comparison is strict: with an end time of 1000, an operation at 1000
					// continues and one at 1001 flags the journal. endThisJournal is never set on
					// this path, so the operation is not skipped.
					if (operationTimestamp > scheduledEndTime) {
						reachedScheduledEndForJournal[operationJournalId] = true;
					}
				}
				if (hasReachedScheduledEndForAllJournals()) {
					// We have finished the last journal - we can terminate
					reachedScheduledEnd = true;
					stopRequestState.getPipelineStopRequestState().requestNormalStop(StopRequestReason.COMPLETE);
				}
			}
		}
		// END only once the stop is reached overall; otherwise an operation past its journal's end
		// is skipped unless it was allowed.
		ScheduledEndReturnCode returnCode;
		if (reachedScheduledEnd) {
			if (allowThisOperation) {
				returnCode = ScheduledEndReturnCode.END_BUT_ALLOW_THIS_OPERATION;
			} else {
				returnCode = ScheduledEndReturnCode.END;
			}
		} else {
			if (endThisJournal && !allowThisOperation) {
				returnCode = ScheduledEndReturnCode.CONTINUE_BUT_SKIP_THIS_OPERATION;
			} else {
				returnCode = ScheduledEndReturnCode.CONTINUE;
			}
		}
		return returnCode;
	}

	/**
	 * Applies only a timed end, using the last progress timestamp of each journal indexed by
	 * journal id. It helps journals that have sent no operation with a timestamp. The array must
	 * be no longer than the flag array.
	 */
	public ScheduledEndReturnCode hasReachedScheduledEndTime(long[] lastProgressReceivedTimestamp) {
		boolean reachedScheduledEnd = false;
		if (stopRequestState.isScheduledStopRequested()) {
			stopRequestState.fillScheduledEndBookmarks(tempBookmarkContainer);
			MultiJournalBookmark scheduledEndBookmark = tempBookmarkContainer.getView();
			// A position end is handled only by the operation checks, so this check does nothing
			// while the bookmarks are all valid.
			if (!scheduledEndBookmark.isAllValid()) {
				long scheduledEndTime = stopRequestState.getScheduledEndTime();
				if (scheduledEndTime != 0L) {
					// Only a timed (not position) end applies here
					if (scheduledEndTime != previousScheduledEndTime) {
						// Time has changed
						if (canChangeScheduledEndPoint()) {
							// OK to change the time
							previousScheduledEndTime = scheduledEndTime;
							// Clears the flags because they refer to the old end time.
							reachedScheduledEndForJournal = new boolean[ScrapedJournals.getScrapedJournals().getNumJournals()];
						} else {
							// Have reached the end on some journals - continue using the old end time
							scheduledEndTime = previousScheduledEndTime;
						}
					}
					scheduledEndMethod = ScheduledEndMethod.END_BY_TIME;
					scheduledEndTimeSpecified = scheduledEndTime;
					// A journal counts as finished only when its timestamp is strictly later than
					// the end time.
					for (int i = 0; i < lastProgressReceivedTimestamp.length; i++) {
						if (lastProgressReceivedTimestamp[i] > scheduledEndTime) {
							reachedScheduledEndForJournal[i] = true;
						}
					}
					if (hasReachedScheduledEndForAllJournals()) {
						// Have reached the end for all journals 
						reachedScheduledEnd = true;
						stopRequestState.getPipelineStopRequestState().requestNormalStop(StopRequestReason.COMPLETE);
					}
				}
			}
		}
		ScheduledEndReturnCode returnCode;
		if (reachedScheduledEnd) {
			returnCode = ScheduledEndReturnCode.END;
		} else {
			returnCode = ScheduledEndReturnCode.CONTINUE;
		}
		return returnCode;
	}

	/**
	 * Returns true before any end point has been accepted, when the flag array is still null.
	 */
	private boolean canChangeScheduledEndPoint() {
		// Can only change the scheduled end position/time if not yet reached on any journal
		boolean canChangeEndPoint = true;
		if (reachedScheduledEndForJournal != null) {
			for (boolean reachedEnd : reachedScheduledEndForJournal) {
				if (reachedEnd) {
					canChangeEndPoint = false;
					break;
				}
			}
		}
		return canChangeEndPoint;
	}

	/**
	 * With an empty flag array this returns false for TSUDB and true for every other product.
	 */
	private boolean hasReachedScheduledEndForAllJournals() {
		boolean reachedEndForAllJournals;
		// For TSUDB, reaching the end on a single journal ends the whole scrape.
		if (product == TransformationServerProduct.TSUDB) {
			reachedEndForAllJournals = false;
			// If one is set then we have reached the end
			for(boolean reachedEnd : reachedScheduledEndForJournal) {
				if(reachedEnd) {
					reachedEndForAllJournals = true;
					break;
				}
			}
		} else {
			reachedEndForAllJournals = true;
			for(boolean reachedEnd : reachedScheduledEndForJournal) {
				if(!reachedEnd) {
					reachedEndForAllJournals = false;
					break;
				}
			}
		}
		return reachedEndForAllJournals;
	}
}
