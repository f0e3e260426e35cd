package com.galtetix.ts.target.publication.userexit;

/**
 * Enumeration of the different subscription modes that may be used to specify
 * the subscribed tables. There are currently two subscription modes supported.
 * <ul>
 * <li>
 * By explicit specification of each table to be replicated.
 * <li>
 * By using a set of rules to identify tables for replication without knowing
 * in advance which tables will match the rules.
 * </ul>
 */
public enum SubscribedTableType {

    /**
     * The table is explicitly configured to be subscribed in a subscription.
     */
    STATIC_SUBSCRIBED_TABLE(0),
    /**
     * The type subscribed table is used for rule-based subscriptions. This
     * table was not selected explicitly for inclusion in the subscription but is
     * in the subscription because it is matched by the rules.
     */
    RULE_BASED_SUBSCRIBED_TABLE(1);

    /**
     * The internal int representation of the enumeration.
     */
    private int type;

    /**
     * Create an enumerated value of {@link SubscribedTableType}.
     *
     * @param type - the internal representation of the {@link SubscribedTableType}.
     */
    private SubscribedTableType(int type) {
        this.type = type;
    }

    /**
     * @param type the internal representation of the subscribed type.
     *
     * @return the {@link SubscribedTableType} enum.
     */
    public static SubscribedTableType fromInt(int type) {

        // This must stay the inverse of asInt: 0 is static and 1 is rule-based, so
        // fromInt(t.asInt()) returns t for every constant.
        switch (type) {
            case 0:
                return STATIC_SUBSCRIBED_TABLE;
            case 1:
                return RULE_BASED_SUBSCRIBED_TABLE;
            default:
                // Any other number, including negatives, throws the unchecked AssertionError
                // rather than returning null.
                throw new AssertionError("Unknown subscribed table type " + type);
        }
    }

    /**
     * Create the correct enumeration for the given boolean.
     *
     * @param isDynamicType - the boolean representation of dynamic subscribed table
     *
     * @return {@link SubscribedTableType#STATIC_SUBSCRIBED_TABLE} if isDynamicType is false
     * {@link SubscribedTableType#RULE_BASED_SUBSCRIBED_TABLE} if isDynamicType is true
     */
    public static SubscribedTableType fromBoolean(boolean isDynamicType) {

        if (isDynamicType) {
            return RULE_BASED_SUBSCRIBED_TABLE;
        }
        return STATIC_SUBSCRIBED_TABLE;
    }

    /**
     * @return the correct integer value for the type of the subscribed table.
     */
    public int asInt() {
        // The result comes from this switch, so a new constant needs a case here and in fromInt,
        // or asInt throws.
        switch (this) {
            case STATIC_SUBSCRIBED_TABLE:
                return 0;
            case RULE_BASED_SUBSCRIBED_TABLE:
                return 1;
            default:
                throw new AssertionError("Add a case for the new subscribed table type " + this);
        }
    }


    /**
     * @return true if the table is a dynamically subscribed table, false otherwise
     */
    public boolean isDynamicallySubscribedTable() {
        // The two predicates are exact complements while there are only two constants.
        return this == RULE_BASED_SUBSCRIBED_TABLE;
    }

    /**
     * @return true if the table is statically subscribed, false if the table is dynamically subscribed.
     */
    public boolean isStaticallySubscribedTable() {
        return this == STATIC_SUBSCRIBED_TABLE;
    }
}
