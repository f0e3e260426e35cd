/*
 * Declares an unchecked exception with no fields or constructors of its own, so it is always
 * thrown with no message and no cause.
 */
package com.galtetix.ts.monitoragent.epds.debug;

/**
 * Thrown while statistics are collected from a subscription whose data is not available yet; the
 * collection is skipped and tried again at the next interval. Unchecked, because it passes
 * through the statistic getters that the generated collectors call.
 */
public class SubscriptionNotReady extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
