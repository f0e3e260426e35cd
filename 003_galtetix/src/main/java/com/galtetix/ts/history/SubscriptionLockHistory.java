/*
 * Immutable record of one lock or unlock event for a subscription, with its time, user and
 * comment; the constructor's action argument is stored as state and read back through getAction.
 */
package com.galtetix.ts.history;

/**
 * <code>SubscriptionLockHistory</code> represents one existing <code>UserLockEvent</code> object in
 * the operational datastore.
 */
public class SubscriptionLockHistory {

  private final String subscriptionName;
  private final LockState state;
  private final long time;
  private final String userName;
  private final String comment;

  public SubscriptionLockHistory(String subscriptionName, LockState action, long time,
      String userName, String comment) {
    this.subscriptionName = subscriptionName;
    this.state = action;
    this.time = time;
    this.userName = userName;
    this.comment = comment;
  }

  public String getSubscriptionName() {
    return subscriptionName;
  }

  public LockState getAction() {
    return state;
  }

  public long getTime() {
    return time;
  }

  public String getUserName() {
    return userName;
  }

  public String getComment() {
    return comment;
  }

  @Override
  public String toString() {
    // Keeps the identity part of Object.toString from the '@' onward, so
    // "SubscriptionLockHistory@1b6d3586" becomes "@1b6d3586" and two records with equal fields
    // still print differently.
    String id = super.toString();
    int idx = id.indexOf('@');
    if(idx != -1) {
      id = id.substring(idx, id.length());
    }
    return "SubscriptionLockHistory[" + subscriptionName + "=" + state.toString() + ","
        + userName + "," + time + "," + comment + "]" + id;
  }

}
