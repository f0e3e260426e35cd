/*
 * Checks two DmUtilities lookups: the display name for database id 33, and whether a subscription
 * name fits the length limit.
 */
package com.galtetix.ts.client.messaging.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DmUtilitiesTest {

    @Test
    void lastDatabaseIdHasADisplayName() {
        // Database id 33 maps to an empty display name.
        assertEquals("", DmUtilities.convertDatabaseIdToDisplayName(33));
    }

    @Test
    void subscriptionNameOverTheDatabaseLimitIsInvalidWithoutADatastoreMaximum() {
        // Only the second argument differs between the two calls: 11 is rejected and 10 accepted
        // for database id 2 and "6.3.0", with a last argument of 0.
        assertFalse(DmUtilities.isSubscriptionNameValid(2, 11, "6.3.0", 0));
        assertTrue(DmUtilities.isSubscriptionNameValid(2, 10, "6.3.0", 0));
    }
}
