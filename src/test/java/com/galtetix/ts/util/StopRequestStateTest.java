/*
 * Checks that after an immediate stop requested for a restart of this component, restoring the
 * saved state leaves no real stop requested.
 */
package com.galtetix.ts.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;

class StopRequestStateTest {

    @Test
    void restoringAfterAnImmediateRestartReturnsToNoStop() {
        StopRequestState state = new StopRequestState();
        state.requestImmediateStop(StopRequestReason.RESTART_THIS_COMPONENT);
        state.restoreSavedState();
        assertFalse(state.isRealStopRequested());
    }
}
