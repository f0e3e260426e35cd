/*
 * Declares a subscription user exit with a setup hook, a per-event hook and a finish hook; only
 * the first two may throw UserExitException.
 */
package com.galtetix.ts.target.publication.userexit;

public interface SubscriptionUserExitIF
{

    public void init(SubscriptionEventPublisherIF subscriptionEventPublisher) throws UserExitException;

    public boolean processSubscriptionEvent(SubscriptionEventIF subscriptionEvent) throws UserExitException;

    public void finish();
}
