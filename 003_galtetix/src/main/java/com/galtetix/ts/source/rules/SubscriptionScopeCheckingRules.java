/*
 * Builds the scope-checking rules for one subscription from four table groups plus dynamic rule
 * sets. The static mirror active tables go to the superclass as its first argument. The mirror
 * parked, refresh and dynamic parked tables are merged into one set and passed as its second
 * argument. Each group is also kept as its own unmodifiable copy, so callers can look up tables by
 * role through the getters.
 */
package com.galtetix.ts.source.rules;

import com.galtetix.ts.util.DbTableName;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A wrapper around ScopeCheckingRules that allows one to refer to tables having different roles in
 * the subscription.
 */
public class SubscriptionScopeCheckingRules extends ScopeCheckingRules {
    /**
     * All four sets are new HashSet copies made in the constructor and wrapped unmodifiable. Later
     * changes to the caller's collections do not show here, and the sets returned by the getters
     * cannot be modified.
     */
    private final Set<DbTableName> staticMirrorParkedTables;
    private final Set<DbTableName> staticMirrorActiveTables;
    private final Set<DbTableName> staticRefreshTables;
    private final Set<DbTableName> dynamicParkedTables;

    public SubscriptionScopeCheckingRules(Collection<DbTableName> staticMirrorParkedTables,
                                          Collection<DbTableName> staticMirrorActiveTables,
                                          Collection<DbTableName> staticRefreshTables,
                                          Collection<DbTableName> dynamicParkedTables,
                                          Collection<RuleSet> dynamicRules) {
        // The merged set is built before the fields are assigned, because the superclass call must
        // come first. A null collection among the three merged groups makes the HashSet
        // constructor or addAll throw NullPointerException.
        super(staticMirrorActiveTables, buildExcludeList(staticMirrorParkedTables, staticRefreshTables, dynamicParkedTables),
                dynamicRules);
        this.staticMirrorParkedTables = Collections.unmodifiableSet(new HashSet<DbTableName>(staticMirrorParkedTables));
        this.staticMirrorActiveTables = Collections.unmodifiableSet(new HashSet<DbTableName>(staticMirrorActiveTables));
        this.staticRefreshTables = Collections.unmodifiableSet(new HashSet<DbTableName>(staticRefreshTables));
        this.dynamicParkedTables = Collections.unmodifiableSet(new HashSet<DbTableName>(dynamicParkedTables));
    }

    /**
     * Unions the three groups into a fresh set, so a table listed in more than one group appears
     * once. Example: parked {A, B}, refresh {B} and dynamic parked {} give {A, B}.
     */
    private static HashSet<DbTableName> buildExcludeList(Collection<DbTableName> staticMirrorParkedTables,
                                                         Collection<DbTableName> staticRefreshTables,
                                                         Collection<DbTableName> dynamicParkedTables) {
        HashSet<DbTableName> excludeTables = new HashSet<DbTableName>(staticMirrorParkedTables);
        excludeTables.addAll(staticRefreshTables);
        excludeTables.addAll(dynamicParkedTables);
        return excludeTables;
    }

    public Set<DbTableName> getStaticMirrorParkedTables() {
        return staticMirrorParkedTables;
    }

    public Set<DbTableName> getStaticMirrorActiveTables() {
        return staticMirrorActiveTables;
    }

    public Set<DbTableName> getStaticRefreshTables() {
        return staticRefreshTables;
    }

    public Set<DbTableName> getDynamicParkedTables() {
        return dynamicParkedTables;
    }
}
