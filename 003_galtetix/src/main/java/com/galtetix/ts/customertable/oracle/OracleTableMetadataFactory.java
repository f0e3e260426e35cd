/*
 * Abstract Oracle factory base that binds TableMetadataFactory to Oracle table and column metadata
 * types; it declares no members.
 */
package com.galtetix.ts.customertable.oracle;

import com.galtetix.ts.customertable.TableMetadataFactory;

public abstract class OracleTableMetadataFactory<TableType extends OracleTableMetadata<ColumnType>, ColumnType extends OracleColumnMetadata> extends TableMetadataFactory<TableType, ColumnType> {

}
