/*
 * Extends the SQL-92 table structure with the table's primary key and unique indexes, read through
 * JDBC after the superclass has built the columns. Each index column is looked up by name among
 * those columns, and a new Sql92TableMetadata is assembled from the first result's id, columns and
 * children plus the new index list. The data type support check runs only when the running product
 * supports capture.
 */
package com.galtetix.ts.customertable.pb;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.customertable.IndexColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.sql92.Sql92ColumnMetadata;
import com.galtetix.ts.customertable.sql92.Sql92TableMetadata;
import com.galtetix.ts.customertable.sql92.Sql92TableMetadataFactory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table metadata for the products whose customer tables stand in the PointBase database (PointBase,
 * Event Server, DataStage, Netezza DR, Kafka). PointBase answers the standard JDBC metadata calls,
 * so the columns, keys and defaults are read as the SQL-92 factory reads them; no versions or
 * children, row organization. Only the PointBase product captures its tables. The primary key and the unique indexes are read as well: the
 * mapping takes the key positions of the target columns from the preferred of them.
 */
public class PbTableMetadataFactory extends Sql92TableMetadataFactory {

    @Override
    public Sql92TableMetadata queryTableStructure(Connection conn, CustomerDatabaseParams custDbParams, DbTableName dbTableName, String subName,
            TableMetadata.ObjectTypeRetrieval objTypeRetrieval) throws TableNotFoundException, TableCaptureException {
        // This result supplies the id, columns and children; its index list is not carried over,
        // and the one built below takes its place.
        Sql92TableMetadata table = super.queryTableStructure(conn, custDbParams, dbTableName, subName, objTypeRetrieval);
        List<IndexMetadata> indexes = new ArrayList<IndexMetadata>();
        ResultSet rs = null;
        try {
            // the primary key, its columns in key sequence
            List<IndexColumnMetadata> keyColumns = new ArrayList<IndexColumnMetadata>();
            rs = conn.getMetaData().getPrimaryKeys(null, dbTableName.getSchemaName(), dbTableName.getTableName());
            while (rs.next()) {
                // KEY_SEQ records each column's position within the key, so the order comes from
                // it and not from the order of the rows.
                keyColumns.add(new IndexColumnMetadata(table.getColumn(rs.getString("COLUMN_NAME")), rs.getShort("KEY_SEQ")));
            }
            // Closed here because rs is reused for the index query, and the finally block closes
            // only the last result set.
            DbUtils.closeResultSet(rs);
            if (!keyColumns.isEmpty()) {
                // Added only when the table has a primary key, and always ahead of the unique
                // indexes. Its second flag is true, while the unique indexes pass false, and every
                // index gets object id -1.
                indexes.add(new IndexMetadata(new ObjectId(-1L, ObjectIdType.INDEXID), true, true, false, keyColumns));
            }

            // the unique indexes, each with its columns in index order
            Map<String, List<IndexColumnMetadata>> uniqueIndexes = new LinkedHashMap<String, List<IndexColumnMetadata>>();
            rs = conn.getMetaData().getIndexInfo(null, dbTableName.getSchemaName(), dbTableName.getTableName(), true, false);
            while (rs.next()) {
                String columnName = rs.getString("COLUMN_NAME");
                // Rows without a column name, such as JDBC statistic rows, belong to no index
                // column and are skipped.
                if (columnName == null) {
                    continue;
                }
                String indexName = rs.getString("INDEX_NAME");
                if (!uniqueIndexes.containsKey(indexName)) {
                    uniqueIndexes.put(indexName, new ArrayList<IndexColumnMetadata>());
                }
                uniqueIndexes.get(indexName).add(new IndexColumnMetadata(table.getColumn(columnName), rs.getShort("ORDINAL_POSITION")));
            }
            for (List<IndexColumnMetadata> columns : uniqueIndexes.values()) {
                indexes.add(new IndexMetadata(new ObjectId(-1L, ObjectIdType.INDEXID), false, true, false, columns));
            }
        } catch (SQLException e) {
            throw new TableCaptureException(e);
        } finally {
            DbUtils.closeResultSet(rs);
        }
        // The superclass's column list is copied into a new ArrayList before it is passed to the
        // new table metadata.
        return new Sql92TableMetadata(table.getObjectId().getObjectId(), dbTableName, new ArrayList<Sql92ColumnMetadata>(table.getAllColumns()),
                indexes, table.getChildObjectIds());
    }

    /**
     * Capture support is asked of the columns only where PointBase tables are captured (the
     * PointBase product). For the others their tables are only mapped to, with the target support
     * of the data types, which the mapping checks.
     */
    @Override
    protected void validateSupportForColumnDataType(DbTableName dbTableName, String columnName, TsDatatype datatype)
            throws TableCaptureException {
        // Skipped entirely when capture is not supported, so any column type passes this check
        // then.
        if (TransformationServerProduct.isSourceSupported()) {
            super.validateSupportForColumnDataType(dbTableName, columnName, datatype);
        }
    }
}
