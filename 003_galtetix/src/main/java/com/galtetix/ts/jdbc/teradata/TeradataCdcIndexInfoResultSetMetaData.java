/*
 * Describes the fixed 13-column layout of an index-information result set built in memory, and
 * validates rows before adding them to the owning TeradataCdcIndexInfoResultSet. The static
 * columns table is the single source for every per-column answer: names, labels, classes, type
 * codes and nullability are looked up by turning the 1-based JDBC index into an array position.
 * Catalog, schema and table names come from the constructor and are the same for every column.
 * Rows go in through insertRow, which checks count, nulls and Java classes against the same table
 * that describes them.
 */
package com.galtetix.ts.jdbc.teradata;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.util.TSUtils;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class TeradataCdcIndexInfoResultSetMetaData extends CdcResultSetMetaData {

    /**
     * Owning result set; insertRow appends accepted rows to its rows list, so this object and the
     * result set share that row storage.
     */
    private final TeradataCdcIndexInfoResultSet resultSet;

    /**
     * Immutable description of one column; isNullable holds a DatabaseMetaData nullability
     * constant such as columnNoNulls, which insertRow enforces.
     */
    public static class ColumnData {
       public ColumnData(String columnName, Class<?> columnClass, String columnLabel, int sqlType,
         String sqlTypeName, int precision, int scale, int nullable) {
            this.columnName = columnName;
            this.columnClass = columnClass;
            this.columnLabel = columnLabel;
            this.sqlType = sqlType;
            this.sqlTypeName = sqlTypeName;
            this.precision = precision;
            this.scale = scale;
            this.isNullable = nullable;
        }

        public final String columnName;
        public final Class<?> columnClass;
        public final String columnLabel;
        public final int sqlType;
        public final String sqlTypeName;
        public final int precision;
        public final int scale;
        public final int isNullable;
    }

   /**
    * Array order defines column ordinals: entry 0 answers for column 1, so TABLE_NAME is column 3
    * and FILTER_CONDITION is 13. Every entry has SQL type code 0, type name VARCHAR, and precision
    * and scale 0; insertRow checks the Java class, not the type code. Reordering or adding entries
    * changes getColumnCount, the results of findColumn and the row length insertRow requires.
    */
   private static ColumnData[] columns = { //
         new ColumnData("TABLE_CAT", String.class, "TABLE_CAT", 0, "VARCHAR", 0, 0, DatabaseMetaData.columnNullable), // 1
         new ColumnData("TABLE_SCHEM", String.class, "TABLE_SCHEM", 0, "VARCHAR", 0, 0, DatabaseMetaData.columnNullable), // 2
         new ColumnData("TABLE_NAME", String.class, "TABLE_NAME", 0, "VARCHAR", 0, 0, DatabaseMetaData.columnNoNulls), // 3
         new ColumnData("NON_UNIQUE", Boolean.class, "NON_UNIQUE", 0, "VARCHAR", 0, 0, DatabaseMetaData.columnNoNulls), // 4
         new ColumnData("INDEX_QUALIFIER", String.class, "INDEX_QUALIFIER", 0, "VARCHAR", 0, 0, DatabaseMetaData.columnNullable), // 5
         new ColumnData("INDEX_NAME", String.class, "INDEX_NAME", 0, "VARCHAR", 0, 0, DatabaseMetaData.columnNullable), // 6
         new ColumnData("TYPE", Integer.class, "TYPE", 0, "VARCHAR", 0, 0, DatabaseMetaData.columnNoNulls), // 7
         new ColumnData("ORDINAL_POSITION", Integer.class, "ORDINAL_POSITION", 0, "VARCHAR", 0, 0, DatabaseMetaData.columnNoNulls), // 8
         new ColumnData("COLUMN_NAME", String.class, "COLUMN_NAME", 0, "VARCHAR", 0, 0, DatabaseMetaData.columnNullable), // 9
         new ColumnData("ASC_OR_DESC", String.class, "ASC_OR_DESC", 0, "VARCHAR", 0, 0, DatabaseMetaData.columnNullable), // 10
         new ColumnData("CARDINALITY", Integer.class, "CARDINALITY", 0, "VARCHAR", 0, 0, DatabaseMetaData.columnNoNulls), // 11
         new ColumnData("PAGES", Integer.class, "PAGES", 0, "VARCHAR", 0, 0, DatabaseMetaData.columnNoNulls), // 12
         new ColumnData("FILTER_CONDITION", String.class, "FILTER_CONDITION", 0, "VARCHAR", 0, 0, DatabaseMetaData.columnNullable) //
   };

    /**
     * These are reported for every column index, with no bounds check.
     */
    private final String catalogName;
    private final String schemaName;
    private final String tableName;

   /**
    * Create a new result set meta data.
    */
    public TeradataCdcIndexInfoResultSetMetaData(TeradataCdcIndexInfoResultSet rs,
     String catalogName, String schemaName, String tableName) {
      super(true);
        this.resultSet = rs;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

   /**
    * Insert a row into the contained table.
    *
    * @param values - table row as an array of objects.
    */
    public void insertRow(Object[] values) throws SQLException {
      // A row must have exactly 13 entries; a shorter or longer array fails before any value is
      // checked.
      if (values.length != columns.length) {
         throw new SQLException(TSUtils.getLocalizedString(
          ResourceKey.TeradataCdcIndexInfoResultSetMetaData_notGetcolumnCount));
      }

        // All values are checked before the append, so a rejected row leaves rows unchanged.
        for (int i = 0; i < values.length; ++i) {
            Object value = values[i];
            if (value == null) {
                // Null is allowed only where the column is nullable: null for TABLE_CAT passes,
                // while null for TABLE_NAME throws with that column name.
                if (columns[i].isNullable == DatabaseMetaData.columnNoNulls) {
                  throw new SQLException(TSUtils.getLocalizedString(
                   ResourceKey.TeradataCdcIndexInfoResultSetMetaData_nullValue,
                   new String[] {columns[i].columnName}));
                }
            } else {
                // isAssignableFrom accepts the declared class or a subclass. NON_UNIQUE needs a
                // Boolean, so the String "true" is rejected there, and CARDINALITY needs an
                // Integer, so a Long fails.
                if (!columns[i].columnClass.isAssignableFrom(values[i].getClass())) {
                  throw new SQLException(TSUtils.getLocalizedString(
                   ResourceKey.TeradataCdcIndexInfoResultSetMetaData_notcompatible,
                   new String[] {values[i].getClass().toString(), columns[i].columnName}));
                }
            }
        }
        resultSet.rows.add(values);
    }

    @Override
    public String getCatalogName(int column) throws SQLException {
        return catalogName;
    }

    @Override
    public String getColumnClassName(int column) throws SQLException {
        // Converts the 1-based JDBC index to an array position: column 1 becomes 0, while 0 or 14
        // fall outside and throw. Each per-column getter below uses the same guard.
        --column;
        if (column < 0 || column >= columns.length) {
           throw new SQLException(TSUtils.getLocalizedString(
            ResourceKey.TeradataCdcIndexInfoResultSetMetaData_outofbounds));
        }
        return columns[column].columnClass.getName();
    }

    @Override
    public int getColumnCount() throws SQLException {
        return columns.length;
    }

    @Override
    public int getColumnDisplaySize(int column) throws SQLException {
        // Display size is 0 for every column, and the index is not checked.
        return 0;
    }

    @Override
    public String getColumnLabel(int column) throws SQLException {
        --column;
        if (column < 0 || column >= columns.length) {
           throw new SQLException(TSUtils.getLocalizedString(
            ResourceKey.TeradataCdcIndexInfoResultSetMetaData_outofbounds));
        }
        return columns[column].columnLabel;
    }

    @Override
    public String getColumnName(int column) throws SQLException {
        --column;
        if (column < 0 || column >= columns.length) {
           throw new SQLException(TSUtils.getLocalizedString(
            ResourceKey.TeradataCdcIndexInfoResultSetMetaData_outofbounds));
        }
        return columns[column].columnName;
    }

    @Override
    public int getColumnType(int column) throws SQLException {
        --column;
        if (column < 0 || column >= columns.length) {
           throw new SQLException(TSUtils.getLocalizedString(
            ResourceKey.TeradataCdcIndexInfoResultSetMetaData_outofbounds));
        }
        return columns[column].sqlType;
    }

    @Override
    public String getColumnTypeName(int column) throws SQLException {
        --column;
        if (column < 0 || column >= columns.length) {
           throw new SQLException(TSUtils.getLocalizedString(
            ResourceKey.TeradataCdcIndexInfoResultSetMetaData_outofbounds));
        }
        return columns[column].sqlTypeName;
    }

    @Override
    public int getPrecision(int column) throws SQLException {
        --column;
        if (column < 0 || column >= columns.length) {
           throw new SQLException(TSUtils.getLocalizedString(
            ResourceKey.TeradataCdcIndexInfoResultSetMetaData_outofbounds));
        }
        return columns[column].precision;
    }

    @Override
    public int getScale(int column) throws SQLException {
        --column;
        if (column < 0 || column >= columns.length) {
           throw new SQLException(TSUtils.getLocalizedString(
            ResourceKey.TeradataCdcIndexInfoResultSetMetaData_outofbounds));
        }
        return columns[column].scale;
    }

    @Override
    public String getSchemaName(int column) throws SQLException {
        return schemaName;
    }

    @Override
    public String getTableName(int column) throws SQLException {
        return tableName;
    }

    /**
     * This method and the flag methods below ignore the index and never throw for a bad one.
     * Together they describe every column as read-only, not writable, not searchable, unsigned and
     * not auto-increment.
     */
    @Override
    public boolean isAutoIncrement(int column) throws SQLException {
        return false;
    }

    @Override
    public boolean isCaseSensitive(int column) throws SQLException {
        return false;
    }

    @Override
    public boolean isCurrency(int column) throws SQLException {
        return false;
    }

    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException {
        return false;
    }

    @Override
    public int isNullable(int column) throws SQLException {
        --column;
        if (column < 0 || column >= columns.length) {
           throw new SQLException(TSUtils.getLocalizedString(
            ResourceKey.TeradataCdcIndexInfoResultSetMetaData_outofbounds));
        }
        // Returns the same nullability constant that insertRow enforces, so the metadata and the
        // accepted data agree.
        return columns[column].isNullable;
    }

    @Override
    public boolean isReadOnly(int column) throws SQLException {
        return true;
    }

    @Override
    public boolean isSearchable(int column) throws SQLException {
        return false;
    }

    @Override
    public boolean isSigned(int column) throws SQLException {
        return false;
    }

    @Override
    public boolean isWritable(int column) throws SQLException {
        return false;
    }

   /**
    * Retrieve the actual column index, given a column name.
    *
    * @param columnName - column name to find
    * @return the index of the given column, 1-based
    * @throws SQLException if columnName is not found
    */
   public int findColumn(String columnName) throws SQLException {
      // Linear, case-insensitive scan by column name, not by label; "index_name" returns 6.
      for (int i = 0; i < columns.length; ++i) {
         if (columns[i].columnName.equalsIgnoreCase(columnName)) {
            return i + 1;
         }
      }
      // An unknown name throws rather than returning a sentinel such as 0 or -1.
      throw new SQLException(TSUtils.getLocalizedString(
       ResourceKey.TeradataCdcIndexInfoResultSetMetaData_notdefined,
       new String[] {columnName}));
   }
}
