/*
 * Turns a table's live structure in the default database into TsColumns metadata rows for a given
 * table id. captureTableColumns queries the structure, then walks every non-hidden column. It
 * rejects unknown or source-unsupported datatypes and, through isSqlVariant, SQL Server
 * sql_variant key columns. For each accepted column it fills ids, key sequence, length, scale,
 * nullability, encoding and flags, and the list keeps the order in which getAllColumns returns the
 * columns.
 */
package com.galtetix.ts.jdbcagent.messagehandler;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.IndexColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeSupport;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.ArrayList;

/**
 * Helper Class for capturing table structures
 *
 */
public class TableStructureHelper {

   /**
    * creates list of {@link TsColumns}s from schema and table
    *
    * @param schema
    * @param table
    * @param tableId
    * @return list of {@link TsColumns}s
    * @throws EnvironmentUserException
    */
   public ArrayList<TsColumns> captureTableColumns(final String schema, final String table, final int tableId) throws EnvironmentUserException {
      final ArrayList<TsColumns> retTsColumns = new ArrayList<TsColumns>();

      final DbTableName dbTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schema, table);
      // TABLE_TYPE_ONLY restricts the lookup to tables; a null result means nothing matched and
      // raises TableNotFoundException.
      final TableMetadata<? extends ColumnMetadata> tableMetadata = TableMetadataFactory.getInstance().queryTableStructure(dbTableName, TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);

      if (tableMetadata == null)
         throw new TableNotFoundException(new LocalizableString(ResourceKey.DMMDAccesslayer_TableNotFound, new String[] { dbTableName.toString() }));

      // Hidden columns produce no row. Column ids are ordinal positions, so ids in the result can
      // have gaps.
      for (final ColumnMetadata column : tableMetadata.getAllColumns()) {
         if (column.isHidden())
            continue;

         final String columnName = column.getColumnName();
         final TsDatatype datatype = column.getTsDatatype();
         // category 0: unknown datatype
         if (datatype.getCategory() == DatatypeCategory.UNKNOWN) {
            // The unknown-category check and the source-support check below raise the same
            // message, naming schema, table, type and column.
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.Agentmsgresources_table_has_unsupported_columns,
                                                                     new String[] { schema, table, datatype.getNameForSqlStatement(), columnName }));

         }
         final TsDatatypeSupport dataTypeSupport = datatype.getSupportInformation();
         if (dataTypeSupport.isAnySourceSupport() == false) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.Agentmsgresources_table_has_unsupported_columns,
                                                                     new String[] { schema, table, datatype.getNameForSqlStatement(), columnName }));
         }
         final boolean computed = column.isComputed();

         if (column.isKey()) {
            // The sql_variant rejection applies only to key columns; non-key sql_variant columns
            // pass.
            if (isSqlVariant(datatype))
               throw new EnvironmentUserException(new LocalizableString(ResourceKey.agentmsgresources_table_sql_variant_unsupported_as_key,
                     new String[] {schema, table, columnName}));
         }
         final TsColumns col = new TsColumns();
         // Boolean attributes are stored as "Y"/"N" strings throughout this row.
         col.setComputed(computed ? "Y" : "N");
         //position is ordinal position, so colid can be set to position
         final int ordinalPosition = column.getOrdinalPosition();
         col.setTableid(tableId);
         // The column id is the ordinal position itself, so a column at ordinal 3 gets id 3.
         col.setColumnid(ordinalPosition);
         col.setDatatype(datatype.getId());
         col.setColumnname(columnName);
         col.setColumnalias( "");

         // The key sequence is the column's position in the preferred index. It stays 0 when the
         // table has no key information, the column is not a key, there is no preferred index, or
         // the column is missing from it. Example: a key column with ordinal 3 that is second in
         // the preferred index gets 2. The preferred index is looked up again for each key column.
         if ((tableMetadata.hasKeyInformation()) && column.isKey()) {
            int idxPosition = 0;
            // zero when the column is not found in the preferred index
            // Get index positions
            final IndexMetadata prefferedIndex = tableMetadata.getPreferredIndex(tableMetadata.getIndexes());
            find_pos_loop: if (prefferedIndex != null) {
               for (final Object element : prefferedIndex.getColumns()) {
                  final IndexColumnMetadata idxColumn = (IndexColumnMetadata) element;
                  if (idxColumn.getColumn().getOrdinalPosition() != column.getOrdinalPosition())
                     continue;
                  idxPosition = idxColumn.getPosition();
                  // The labelled break leaves both the for loop and the enclosing if block.
                  break find_pos_loop; // found.. exit loops
               }
            }
            col.setUniquekeyseq(idxPosition);
         }
         else
            col.setUniquekeyseq(0);

         String columnComment = column.getColumnComment();
         // A null comment becomes a single space, and comments over 50 characters are cut to their
         // first 50.
         columnComment = (columnComment != null) ? columnComment : " ";
         final int length = columnComment.length();
         col.setComment((length > 50) ? columnComment.substring(0, 50): columnComment);

         // Length of column
         if(datatype.isLengthParameterRequired()) {
            // Types that take a length parameter use the column's declared length; the others use
            // the datatype maximum.
            col.setLength(column.getLength());
         }
         else {
            col.setLength(datatype.getMaxLength());
         }
         col.setLengthInBytes(column.getSizeInBytesForMetadata());

         // Scale of column
         if (TransformationServerProduct.isOracle() && (datatype.isScaleParameterRequired() == false)) {
            col.setScale(0);
         }
         else {
            col.setScale(column.getScale());
         }

         // On Oracle, variability comes from the datatype; elsewhere it comes from the column's
         // fixed-length flag.
         if (TransformationServerProduct.isOracle()) {
            col.setVariablelen(datatype.isVariableLength() ? "Y" : "N");
         }
         else {
            col.setVariablelen(column.isFixedLength() ? "N" : "Y");
         }

         // Is Nullable?
         if (column.isNullable()) {
            col.setNullable("Y");
         }
         else {
            col.setNullable("N");
         }

         //get default value
         col.setDefaultDefined(column.getCurrentDefaultValue() != null || column.getInitialDefaultValue() != null);

         /*
          * For data type mapping
          */
         col.setOverridetype("");
         // Override type and format start empty and the date-time separator is ";".
         col.setOverrideformat("");
         col.setDatetimesep(";");

         /*
          * Coding scheme/encoding
          */
         String javaCharset = "";
         // Only character and CLOB network types carry the column's encoding name; all other types
         // store an empty string.
         final int networkType = datatype.getNetworkDatatype(MbcsAutoMapping.EITHER, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
         if ((networkType == NetworkDatatype.CHAR) || (networkType == NetworkDatatype.VARCHAR) || (networkType == NetworkDatatype.ALTCHAR) || (networkType == NetworkDatatype.CLOB) || (networkType == NetworkDatatype.ALTCLOB)) {
            javaCharset = column.getEncodingName();
         }
         col.setCodingscheme(javaCharset);

         // Flags
         final int flags = column.getFlags();
         col.setFlags(flags);

         retTsColumns.add(col);
      }
      return retTsColumns;
   }

   /**
    * Is DataType SQL Variant?
    * @param targetColumnTsDataType DataType
    * @return <code>true</code>, if SQL Variant; <code>false</code>, if not
    */
   private boolean isSqlVariant(final TsDatatype targetColumnTsDataType)
   {
      // This is true only when the product is TSMSSQL and the datatype id is SQL_VARIANT, so on
      // other products it always returns false.
      return   ( TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL) && ( targetColumnTsDataType.getId() == TsMssqlDatatypes.SQL_VARIANT);
   }

}
