/*
 * A static factory that hands out a new FeaturesTable on every call and caches none. The private
 * constructor means the class is never instantiated.
 */
package com.galtetix.ts.jdbcagent.main;

/**
 * Creates the features table an agent executive reports to its client.
 */
public final class FeaturesTableFactory
{
    private FeaturesTableFactory()
    {
    }

    /**
     * A new table, loaded from the product, the environment and the properties as they are now.
     */
    public static FeaturesTable getFeaturesTable()
    {
        return new FeaturesTable();
    }
}
