/*
 * Holds per-subscription message counters: recent warning and error counts that the second
 * constructor can seed, plus info, warning and error totals that subscriptionStarting sets back to
 * zero. The counters are package-private, so classes in this package update them directly, while
 * callers elsewhere read them only through the getters.
 */
package com.galtetix.ts.eventlog;

import com.galtetix.ts.engine.component.SubscriptionRole;

public class SubscriptionCounts {
  final String key;
  final SubscriptionRole agttype;
  final String subscription;

  int recentWarnings = 0;
  int recentErrors = 0;
  
  int infoCountSinceStart = 0;
  int warningCountSinceStart = 0;
  int errorCountSinceStart = 0;

  /**
   * Rejects a null role, or a null or empty subscription name, with AssertionError; key is not
   * checked and may be null.
   */
  SubscriptionCounts(String key, SubscriptionRole agttype, String subscription) {
    if(agttype == null) throw new AssertionError("agtype==null");
    if(subscription == null) throw new AssertionError("subscription==null");
    if("".equals(subscription)) throw new AssertionError("\"\".equals(subscription)");
    this.key = key;
    this.agttype = agttype;
    this.subscription = subscription;
  }

  /**
   * Applies the same checks as the first constructor, then stores the recent counts as given with
   * no range check.
   */
  SubscriptionCounts(String key, SubscriptionRole agttype, String subscription, int recentWarnings, int recentErrors) {
    if(agttype == null) {
      throw new AssertionError("agtype==null");
    }
    if(subscription == null) {
      throw new AssertionError("subscription==null");
    }
    if("".equals(subscription)) {
      throw new AssertionError("\"\".equals(subscription)");
    }
    this.key = key;
    this.agttype = agttype;
    this.subscription = subscription;
    this.recentWarnings = recentWarnings;
    this.recentErrors = recentErrors;
  }

  public final String getSubscription() {
    return subscription;
  }

  public final int getRecentWarnings() {
    return recentWarnings;
  }

  public final int getRecentErrors() {
    return recentErrors;
  }
  
  public int getInfoCountSinceStart() {
    return infoCountSinceStart;
  }
  
  public int getWarningCountSinceStart() {
    return warningCountSinceStart;
  }
  
  public int getErrorCountSinceStart() {
    return errorCountSinceStart;
  }
  
  /**
   * Clears only the since-start totals; recentWarnings and recentErrors keep their values.
   */
  public void subscriptionStarting() {
    infoCountSinceStart = 0;
    warningCountSinceStart = 0;
    errorCountSinceStart = 0;
  }

}
