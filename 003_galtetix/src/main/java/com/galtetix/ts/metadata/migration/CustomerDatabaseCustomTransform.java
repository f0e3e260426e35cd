package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;

import java.sql.Connection;

/**
 * An abstract class that has necessary API needed for implementing
 * a custom transformation of the customer database.
 */
abstract class CustomerDatabaseCustomTransform {
    /**
     * Performs the required transformation on the metadata in the customer database
     * that is represented by the given "dbConnection" following its structure
     * outlined by the given "dbParams".
     */
    public abstract void transform(Connection dbConnection, CustomerDatabaseParams dbParams)
            throws CustomerDatabaseException;
}
