package com.galtetix.ts.customertable.pb;

import com.galtetix.ts.customertable.sql92.Sql92TableMetadataFactory;

/**
 * Table metadata for the products whose customer tables stand in the PointBase database (PointBase,
 * Event Server, DataStage, Netezza DR, Kafka). PointBase answers the standard JDBC metadata calls,
 * so the tables are read exactly as the SQL-92 factory reads them: columns, keys and defaults from
 * DatabaseMetaData, no versions, indexes or children, row organization.
 */
public class PbTableMetadataFactory extends Sql92TableMetadataFactory {
}
