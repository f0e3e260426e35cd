/*
 * Immutable pair of a current position and a commit position, with static comparisons that order
 * such pairs. The commit position decides the order, and the current position is compared only
 * when the commit positions are equal.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

/**
 * A position in the stream, made of a current position and a commit position.
 */
class StreamPosition {
    private final CurrentPosition currentPosition;
    private final CommitPosition commitPosition;

    protected StreamPosition(CurrentPosition currentPosition, CommitPosition commitPosition) {
        this.currentPosition = currentPosition;
        this.commitPosition = commitPosition;
    }

    protected CurrentPosition getCurrentPosition() {
        return currentPosition;
    }

    protected CommitPosition getCommitPosition() {
        return commitPosition;
    }

    /**
     * Example: with the same commit position, current 10 against 5 gives true; with a later
     * commit, the result is true whatever the current positions are.
     */
    protected static boolean isAfter(final CurrentPosition currentPosition1,
                                     final CommitPosition commitPosition1,
                                     final CurrentPosition currentPosition2,
                                     final CommitPosition commitPosition2) {
        if (commitPosition1.equals(commitPosition2)) {
            return currentPosition1.isAfter(currentPosition2);
        }
        return commitPosition1.isAfter(commitPosition2);
    }

    protected static boolean isBefore(final CurrentPosition currentPosition1,
                                      final CommitPosition commitPosition1,
                                      final CurrentPosition currentPosition2,
                                      final CommitPosition commitPosition2) {
        if (commitPosition1.equals(commitPosition2)) {
            return currentPosition1.isBefore(currentPosition2);
        }
        return commitPosition1.isBefore(commitPosition2);
    }

    /**
     * Equal only when both parts are equal by equals.
     */
    protected static boolean isEquals(final CurrentPosition currentPosition1,
                                      final CommitPosition commitPosition1,
                                      final CurrentPosition currentPosition2,
                                      final CommitPosition commitPosition2) {
        return commitPosition1.equals(commitPosition2)
                && currentPosition1.equals(currentPosition2);
    }

    /**
     * Strict comparison: a position is not before itself.
     */
    protected boolean isBefore(final StreamPosition anotherPosition) {
        return isBefore(currentPosition, commitPosition, anotherPosition.getCurrentPosition(),
                anotherPosition.getCommitPosition());
    }
}
