/*
 * Holds a PostgreSQL table's metadata. It is typed to PostgreSQLColumnMetadata so that the base
 * TableMetadata makes column copies of the PostgreSQL kind.
 */
package com.galtetix.ts.customertable.postgresql;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
 * Table metadata for PostgreSQL tables.
 */
public class PostgreSQLTableMetadata extends TableMetadata<PostgreSQLColumnMetadata> {

  public PostgreSQLTableMetadata(long dbObjectId, 
      DbTableName dbTableName,
      List<PostgreSQLColumnMetadata> allColumns, List<IndexMetadata> indexes,
      List<ObjectId> children) {
    // The last base argument is fixed at 0 for every PostgreSQL table.
    super(dbObjectId, dbTableName, allColumns, indexes, children, 0);
  }

  @Override
  protected PostgreSQLColumnMetadata createColumnCopy(PostgreSQLColumnMetadata copySource, boolean makeNullable,
      int allColumnsIndex, int keyColumnIndex) {
    // Copies keep the PostgreSQL subtype by going through its copy constructor.
    return new PostgreSQLColumnMetadata(copySource, makeNullable, allColumnsIndex, keyColumnIndex);
  }

}
