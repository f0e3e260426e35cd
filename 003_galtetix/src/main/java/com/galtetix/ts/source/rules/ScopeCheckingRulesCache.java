/*
 * Memoises ScopeCheckingRules.isTableInScope for each DbTableName, keeping in-scope and
 * out-of-scope answers in two sets. Repeat lookups for the same table then skip the exclude,
 * include and regex checks.
 */
package com.galtetix.ts.source.rules;

import com.galtetix.ts.util.DbTableName;

import java.util.HashSet;

public class ScopeCheckingRulesCache
{
    private final ScopeCheckingRules rules;

    public ScopeCheckingRulesCache(ScopeCheckingRules rules)
    {
        this.rules = rules;
    }
    private final HashSet<DbTableName> inScopeTables = new HashSet<DbTableName>();
    private final HashSet<DbTableName> outOfScopeTables = new HashSet<DbTableName>();

    /**
     * Checks both cached sets first, and on a miss asks the rules and records the answer. The sets
     * are never cleared, so a remembered answer stays fixed for the cache's lifetime.
     */
    public boolean inScope(DbTableName tableName)
    {
        if (inScopeTables.contains(tableName))
        {
            return true;
        }
        if (outOfScopeTables.contains(tableName))
        {
            return false;
        }
        boolean inScope = rules.isTableInScope(tableName.getSchemaName(), tableName.getTableName());
        if (inScope)
        {
            inScopeTables.add(tableName);
        }
        else
        {
            outOfScopeTables.add(tableName);
        }
        return inScope;
    }

    public boolean noTableWillMatch()
    {
        return rules.noTableWillMatch();
    }

    public ScopeCheckingRules getRules() {
        return this.rules;
    }
}
