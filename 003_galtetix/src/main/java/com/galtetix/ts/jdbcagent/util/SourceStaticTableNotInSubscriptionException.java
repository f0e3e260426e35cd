/*
 * Agent error for a source static table outside a subscription. It passes the
 * SourceStaticTableNotInSubscription key and three message arguments to AgentException.
 */
package com.galtetix.ts.jdbcagent.util;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;

/**
 * This exception is thrown when the source static table is not in the subscription
 */
public class SourceStaticTableNotInSubscriptionException extends AgentException {
    private static final long serialVersionUID = 1L;

    public SourceStaticTableNotInSubscriptionException(String subscriptionName, String schemaName, String tableName) {
        // Argument order matches the message parameters of SourceStaticTableNotInSubscription.
        super(ResourceKey.SourceStaticTableNotInSubscription, subscriptionName, schemaName, tableName);
    }
}
