/*
 * Signals an unknown subscription, passing its name as the only parameter of the localized
 * message.
 */
package com.galtetix.ts.jdbcagent.message;

import com.galtetix.ts.i18n.ResourceKey;

public class SubscriptionNotFoundException extends AgentException {

	private static final long serialVersionUID = 6676766417985796092L;

	public SubscriptionNotFoundException(final String subscriptionName) {
		super(ResourceKey.SubscriptionNotFoundException_subscriptionNotFound, subscriptionName);
	}
	
}
