package com.galtetix.ts.source.rules;

/**
 * How a table falls under the scope rules of a subscription.
 */
public enum ScopeType
{
    /** Not replicated: excluded, or matched by no rule. */
    OUT,
    /** Named explicitly in the included tables. */
    STATIC,
    /** Matched by a rule set that replicates data and DDL. */
    DYNAMIC,
    /** Matched only by rule sets that replicate DDL alone. */
    DDL_ONLY
}
