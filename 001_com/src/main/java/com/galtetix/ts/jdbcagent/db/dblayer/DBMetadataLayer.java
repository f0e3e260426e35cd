/*
 * Base for per-database metadata access in the agent. It holds the DBConnectionLayer given at
 * construction and lazily caches that connection's JDBC DatabaseMetaData and catalog separator.
 * Two static helpers read primary-key and index columns from any DatabaseMetaData passed in, while
 * the instance methods read one table's indexes through the held connection. Each reader walks the
 * JDBC rows, skips table-statistic rows, copies selected columns into DbPrimaryKeyColumn,
 * DbIndexColumn or DbIndex objects, and turns SQLException into AgentException; subclasses supply
 * isTableExist.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * <p/>
 * Basic DBMetadataLayer for JDBC-Agent
 *
 */
public abstract class DBMetadataLayer {
    /**
     * ASCENDING
     */
    public static final String ASCEND = "A";

    /**
     * DESCENDING
     */
    public static final String DESCEND = "D";

    /**
     * Connection given to the constructor; getMetadata and getIndexesInfo both take their
     * DatabaseMetaData from it.
     */
    protected DBConnectionLayer dbConnection;
    /**
     * Cached result of getCatalogSeparator; null or empty means it has not been fetched yet.
     */
    protected String catalogSeparator = null;

    public abstract boolean isTableExist(String schemaName, String tableName) throws AgentException;
    /**
     * Filled on the first successful getMetadata call and reused afterwards.
     */
    private DatabaseMetaData dbMetadata;

    /**
     * Constructor
     *
     * @param connection JDBCConnection to support all databases of type DBMetadataLayer
     */
    public DBMetadataLayer(DBConnectionLayer connection) {
        dbConnection = connection;
        NativeTypesInfoTable.setNewColumnNames();
    }


    /**
     * returns the primary key columns of the table
     */
    public static final ArrayList<DbPrimaryKeyColumn> getDBPrimaryKeys(DatabaseMetaData metaData, String p_Schema, String p_Table) throws AgentException {
        // Passes a null catalog, so the catalog does not narrow the JDBC primary-key lookup.
        // Failures while reading rows get the result-set message, while failures from
        // getPrimaryKeys itself get a message naming the table. The finally block closes the
        // result set on both return and throw.
        ResultSet resultSet = null;
        try {
            resultSet = metaData.getPrimaryKeys(null, p_Schema, p_Table);
            ArrayList<DbPrimaryKeyColumn> result = new ArrayList<>();
            DbPrimaryKeyColumn col = null;
            try {
                while (resultSet.next()) {
                    col = new DbPrimaryKeyColumn();
                    col.setColumnName(resultSet.getString("COLUMN_NAME"));
                    col.setKeySequence(resultSet.getShort("KEY_SEQ"));
                    col.setPrimaryKeyName(resultSet.getString("PK_NAME"));
                    result.add(col);
                }
                return result;
            } catch (InternalSQLException ise) {
                throw new AgentException(ise);
            } catch (SQLException sqe) {
                throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_jdbc_results_set), sqe);
            }
        } catch (InternalSQLException ise) {
            throw new AgentException(ise);
        } catch (SQLException sqe) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getpkeys, new Object[] {p_Table}, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
        } finally {
	        DbUtils.closeResultSet(resultSet);
        }
    } // getDBPrimaryKeys()

    /**
     * Returns the index columns of the table
     */
    public static final ArrayList<DbIndexColumn> getDBIndexKeys(DatabaseMetaData metaData, String p_Schema, String p_Table, boolean isUnique) throws AgentException {
        // Requests approximate index info (last argument true) and, when isUnique is true, only
        // unique indexes; each returned row is one column of one index, so a two-column index
        // yields two entries.
        ResultSet resultSet = null;
        try {
            try {
                resultSet = metaData.getIndexInfo(null, p_Schema, p_Table, isUnique, true);
                ArrayList<DbIndexColumn> result = new ArrayList<>();
                DbIndexColumn col = null;
                try {
                    while (resultSet.next()) {
                        // TYPE 0 is DatabaseMetaData.tableIndexStatistic, a per-table statistics
                        // row that names no index column.
                        int type = resultSet.getShort("TYPE");
                        if (0 == type)
                            continue; // skip table statistic rows
                        col = new DbIndexColumn();
                        col.setIndexName(resultSet.getString("INDEX_NAME"));
                        col.setColumnName(resultSet.getString("COLUMN_NAME"));
                        col.setNonUnique(resultSet.getBoolean("NON_UNIQUE"));
                        col.setAscendingOrDescending(resultSet.getString("ASC_OR_DESC"));
                        col.setIndexType(type);
                        result.add(col);
                    }
                    return result;
                } catch (InternalSQLException ise) {
                    throw new AgentException(ise);
                } catch (SQLException sqe) {
                    throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_jdbc_results_set, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
                }
            } catch (SQLException sqe) {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getpkeys, new Object[]{p_Table}, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
            }
        } finally {
	        DbUtils.closeResultSet(resultSet);
        }
    } // getDBIndexKeys()

    /**
     * @param p_Schema schema of the table
     * @param p_Table table name
     * @return all Unique Indexes
     * @throws AgentException - in case of error
     */
    @SuppressWarnings("boxing")
    public final ArrayList<DbIndex> getDBUniqIndexes(String p_Schema, String p_Table) throws AgentException {
        // Returns one DbIndex per distinct unique index rather than one per column, because
        // getIndexInfo repeats an index for each of its columns and rows are collapsed by the key
        // catalog.name. For example, rows (S, IX1, COL_A) and (S, IX1, COL_B) give a single
        // DbIndex with catalog S and name IX1.
        ArrayList<DbIndex> indexes = new ArrayList<>();

        ResultSet rs = null;
        try {
            DatabaseMetaData md = getMetadata();
            rs = md.getIndexInfo(null, p_Schema, p_Table, true, true);
            // each qualified index name is added only once
            HashSet<String> map = new HashSet<>();
            DbIndex msg = null;
            boolean nonUnique;
            while (rs.next()) {
                int type = rs.getInt("TYPE");
                if (0 == type)
                    continue; // skip table statistic rows

                // The catalog falls back from INDEX_QUALIFIER to TABLE_SCHEM to the requested
                // schema, so it is null only when all three are null.
                String indexCatalog = rs.getString("INDEX_QUALIFIER");
                if (null == indexCatalog)
                    indexCatalog = rs.getString("TABLE_SCHEM");
                if (indexCatalog == null)
                    indexCatalog = p_Schema;
                String indexName = rs.getString("INDEX_NAME");
                nonUnique = rs.getBoolean("NON_UNIQUE");
                // Only on Teradata are non-unique rows dropped here, even though unique indexes
                // were already requested from the driver.
                if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsTeradata && nonUnique)
                    continue;
                msg = new DbIndex();
                msg.setIndexCatalog(indexCatalog);
                msg.setIndexName(indexName);
                if (map.contains(indexCatalog + "." + indexName)) // we skip this item because such index already exist in our array
                    continue;
                map.add(indexCatalog + "." + indexName);
                indexes.add(msg);
            }
        } catch (SQLException sqe) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getindexes, new Object[]{p_Schema, p_Table}, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
        } finally {
	        DbUtils.closeResultSet(rs);
        }
        return indexes;
    }

    /**
     * Returns the index columns of the table, skipping statistic rows and rows without a column position
     */
    public final ArrayList<DbIndexColumn> getIndexesInfo(final String schemaName, String tableName) throws AgentException {
        // Unlike getDBUniqIndexes, this requests all indexes (unique false) and reads metadata
        // straight from the connection instead of the cached getMetadata value. Rows with
        // ORDINAL_POSITION 0 are skipped along with statistic rows, and INDEX_QUALIFIER is stored
        // as given, possibly null.
        ArrayList<DbIndexColumn> indexColumns = new ArrayList<>();
        try {
            DatabaseMetaData md = dbConnection.getConnection().getMetaData();
            ResultSet indexRS = md.getIndexInfo(null, schemaName, tableName, false, true);
            while (indexRS.next()) {
                int type = indexRS.getInt("TYPE");
                short ordinalPosition = indexRS.getShort("ORDINAL_POSITION");
                if (0 == type || ordinalPosition == 0)
                    continue;
                DbIndexColumn col = new DbIndexColumn();
                col.setIndexCatalog(indexRS.getString("INDEX_QUALIFIER"));
                col.setIndexName(indexRS.getString("INDEX_NAME"));
                col.setColumnName(indexRS.getString("COLUMN_NAME"));
                col.setNonUnique(indexRS.getBoolean("NON_UNIQUE"));
                col.setIndexType(type);
                col.setAscendingOrDescending(indexRS.getString("ASC_OR_DESC"));
                indexColumns.add(col);
            }
            indexRS.close();
        } catch (SQLException sqe) {
            // Wrapped without a localized message, unlike the other metadata readers.
            throw new AgentException(sqe);
        }

        return indexColumns;
    }

    /**
     * @param obj value to convert
     * @return the value as Integer, or null for null
     * @throws AgentException - in case of error
     */
    public static Integer convertObjectToInteger(Object obj) throws AgentException {
        // Yields an Integer or null. Other Number types are narrowed with intValue, so 3.9 becomes
        // 3 and a Long outside the int range wraps. True gives 1 and false gives 0. Anything else
        // goes through Integer.parseInt of toString, so "12" gives 12, while " 12" or "1.5" throws
        // NumberFormatException, which is reported as AgentException.
        Integer integer;
        try {
            if (obj == null) {
                integer = null;
            } else if (obj instanceof Integer) {
                integer = (Integer) obj;
            } else if (obj instanceof Number) {
                integer = ((Number) obj).intValue();
            } else if (obj instanceof Boolean) {
                if (((Boolean) obj)) {
                    integer = 1;
                } else {
                    integer = 0;
                }
            } else {
                integer = Integer.parseInt(obj.toString());
            }
            return integer;
        } catch (NumberFormatException nfe) {
            throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_unexpectedValue, TSUtils.getLocalizableExceptionMessage(nfe)), nfe);
        }
    }

	@SuppressWarnings("JavaDoc")
    protected final DatabaseMetaData getMetadata() throws AgentException {
		// Each instance fetches the metadata once: after the first success the same
		// DatabaseMetaData is returned, and a failed fetch leaves the field null so the next call
		// tries again.
		if (dbMetadata == null) {
			try {
				dbMetadata = dbConnection.getConnection().getMetaData();
			} catch (SQLException sqe) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
			}
		}
		return dbMetadata;
	}
    public String getCatalogSeparator() throws AgentException {
        // An empty separator is treated like one never fetched, so a driver that returns an empty
        // string or null is queried again on every call.
        if (catalogSeparator == null || catalogSeparator.length() == 0) {
            DatabaseMetaData metaData = getMetadata();
            try {
                catalogSeparator = metaData.getCatalogSeparator();
            } catch (SQLException sqe) {
                throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_notCatalogSeparator, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
            }
        }
        return catalogSeparator;
    }
} // DBMetadataLayer
