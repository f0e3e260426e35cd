/*
 * Builds column metadata for PostgreSQL tables on top of the shared ColumnMetadata base.
 * Base-constructor parameters that this database does not supply get fixed values, and no byte
 * size is ever reported for metadata.
 */
package com.galtetix.ts.customertable.postgresql;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;

/**
 * Column metadata for PostgreSQL tables.
 */
public class PostgreSQLColumnMetadata extends ColumnMetadata {

  public PostgreSQLColumnMetadata(int allColumnIndex,
      String columnName,
      String comment,
      TsDatatype datatype,
      int length,
      int sizeInBytes,
      int scale,
      String expectedJavaEncoding,
      boolean keyColumn,
      boolean nullable,
      boolean computed,
      boolean virtual,
      String currentDefaultValue) {
    
    // Six base parameters get fixed values here: -1 for the three that follow sizeInBytes, then
    // false, 0 and null just before the default value.
    super(allColumnIndex,           
        columnName, 
        comment,
        datatype,
        length,
        sizeInBytes,
        -1,
        -1,
        -1,
        scale,
        expectedJavaEncoding,
        keyColumn,
        nullable,
        computed,
        virtual,
        false,
        0,
        null,
        currentDefaultValue
      );
  }
  
  /**
   * Called by PostgreSQLTableMetadata.createColumnCopy; all copying is left to the base class.
   */
  public PostgreSQLColumnMetadata(PostgreSQLColumnMetadata copySource, boolean makeNullable, int allColumnsIndex, int keyColumnIndex) {
    super(copySource, makeNullable, allColumnsIndex, keyColumnIndex);
  }

  public PostgreSQLColumnMetadata(PostgreSQLColumnMetadata copySource, boolean makeMaxLob, int allColumnsIndex, int keyColumnIndex, int newReplicatedLength) {
    super(copySource, makeMaxLob, allColumnsIndex, keyColumnIndex, newReplicatedLength);   
  }

  @Override
  public int getSizeInBytesForMetadata() {
    // Always -1, whatever sizeInBytes the column was built with.
    return -1;
  }


}
