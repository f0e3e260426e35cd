package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;

import java.sql.Connection;

/**
 * The persistence of the metadata database as a whole: one connection, shared by the table
 * persistences built on it.
 */
public class MetadataPersistence extends MetadataPersistenceBase
{
    public MetadataPersistence(Connection connection)
    {
        super(connection);
    }
}
