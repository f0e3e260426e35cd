/*
 * Lists the target-side DDL scopes; fromString resolves by exact, case-sensitive constant name, so
 * "all" throws IllegalArgumentException.
 */
package com.galtetix.ts.data.operation.ddl;

/**
 * This enum reflects the available DDL scopes on the target system where DDL entries can be replicated to.
 */
public enum TsDdlStatementsScope {
    ALL,
    RULES;

    public static TsDdlStatementsScope fromString(String scope) {
        return Enum.valueOf(TsDdlStatementsScope.class, scope);
    }
}
