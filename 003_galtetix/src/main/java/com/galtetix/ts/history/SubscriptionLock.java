/*
 * Immutable value recording which user locked a subscription and at what time; lockTime is a plain
 * long whose unit the callers decide, and toString prints the three fields in constructor order.
 */
package com.galtetix.ts.history;

/**
 * <code>SubscriptionLock</code> represents one locked subscription, ie data is
 * pretty "unlinked" from real database rows.
 */
public class SubscriptionLock {

  private final String subscriptionName;
  private final String userName;
  private final long lockTime;

  /**
   * No argument is checked, so null names are stored as given.
   */
  public SubscriptionLock(String subscriptionName, String userName, long lockTime) {
    this.subscriptionName = subscriptionName;
    this.userName = userName;
    this.lockTime = lockTime;
  }

  public String getSubscriptionName() {
    return subscriptionName;
  }

  public String getUserName() {
    return userName;
  }

  public long getLockTime() {
    return lockTime;
  }

  @Override
  public String toString() {
    return "SubscriptionLock[" + subscriptionName + "," + userName + "," + lockTime + "]";
  }
}
