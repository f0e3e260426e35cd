package com.galtetix.ts.jrncontrol;

/**
 * Records why a journal control field is kept. Every value except ENGINE_ARCHITECTURE counts as
 * user configuration.
 */
public enum JournalControlPreserveReason {
    /**
     * This journal control field must be preserved because it is
     * directly mapped to a target column.
     */
    DIRECT_USER_MAPPING,
    /**
     * This journal control field must be preserved because it is
     * referenced inside a user exit
     */
    USER_EXIT,
    /**
     * This journal control field was preserved because it appeared
     * inside an expression used to derive another set of journal
     * control fields.
     */
    CONTAINED_IN_DERIVED_EXPRESSION,
    /**
     * This journal control field was preserved because it appears in
     * the container table's member-level where-clause.
     */
    CONTAINED_IN_MEMBER_WHERE_CLAUSE,
    /**
     * This journal control field was preserved because it appears
     * in the container table's row ID expression.
     */
    CONTAINED_IN_ROWID_EXPRESSION,
    /**
     * This journal control field must be preserved due to the engine
     * architecture rather than user configuration.
     */
    ENGINE_ARCHITECTURE;
    
    
    
    // convenience methods
    public boolean dueToDirectUserMapping() {
        return this == DIRECT_USER_MAPPING;
    }

    public boolean dueToUserExit() {
        return this == USER_EXIT;
    }

    public boolean dueToContainedInDerivedExpression() {
        return this == CONTAINED_IN_DERIVED_EXPRESSION;
    }

    public boolean dueToContainedInMemberWhereClause() {
        return this == CONTAINED_IN_MEMBER_WHERE_CLAUSE;
    }
    
    public boolean dueToContainedInRowIdExpression() {
        return this == CONTAINED_IN_ROWID_EXPRESSION;
    }

    public boolean dueToUserConfiguration() {
        // A new constant must be added here to count as user configuration. Otherwise toString
        // reports it as Engine Architecture.
        return dueToContainedInDerivedExpression() || dueToUserExit() || dueToDirectUserMapping() || dueToContainedInMemberWhereClause()
                        || dueToContainedInRowIdExpression();
    }

    public boolean dueToEngineArchitecture() {
        return this == ENGINE_ARCHITECTURE;
    }
    
    @Override
    public String toString() {
        // For example, USER_EXIT prints as "USER_EXIT User Configuration " with a trailing space.
        StringBuilder buffer = new StringBuilder();
        buffer.append(name()).append(" ");
        if (dueToUserConfiguration()) {
            buffer.append("User Configuration").append(" ");
        } else {
            buffer.append("Engine Architecture").append(" ");
        }
        return buffer.toString();
    }
}
