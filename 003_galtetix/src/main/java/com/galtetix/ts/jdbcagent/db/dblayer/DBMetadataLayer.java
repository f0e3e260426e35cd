/*
 * Reads table metadata through JDBC DatabaseMetaData: primary key columns, index columns, unique
 * index names and the catalog separator. Results come back as plain value objects, and failures
 * are wrapped in AgentException. Instance methods share a lazily fetched DatabaseMetaData taken
 * from the owning DBConnectionLayer's connection. The two static readers instead take a
 * DatabaseMetaData from the caller, and subclasses supply the table-existence check.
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

public abstract class DBMetadataLayer {

    /**
     * ASCEND and DESCEND match the values JDBC reports in ASC_OR_DESC for ascending and descending
     * index columns.
     */
    public static final String ASCEND = "A";

    public static final String DESCEND = "D";

    protected DBConnectionLayer dbConnection;
    protected String catalogSeparator = null;
    /**
     * Filled by getMetadata on first successful use and never refreshed afterwards.
     */
    private DatabaseMetaData dbMetadata;

    public DBMetadataLayer(DBConnectionLayer connection) {
        this.dbConnection = connection;

        // statically populate the column name map
        NativeTypesInfoTable.setNewColumnNames();
    }

    public abstract boolean isTableExist(String schema, String table) throws AgentException;


    /**
     * Returns one entry per key column, with its name, its KEY_SEQ position and the key's name. A
     * table without a primary key gives an empty list. The null catalog argument means the catalog
     * is not used to narrow the search.
     */
    public static final ArrayList<DbPrimaryKeyColumn> getDBPrimaryKeys(DatabaseMetaData metaData, String p_Schema, String p_Table) throws AgentException {
        ResultSet resultSet = null;
        ArrayList<DbPrimaryKeyColumn> result;
        DbPrimaryKeyColumn col;

        try {
            resultSet = metaData.getPrimaryKeys(null, p_Schema, p_Table);
            result = new ArrayList<>();
            col = null;

            // These handlers cover failures while reading rows, and the outer ones cover failure
            // of the getPrimaryKeys call itself, so each case gets its own message.
            try {
                while (resultSet.next()) {
                    col = new DbPrimaryKeyColumn();
                    col.setColumnName(resultSet.getString("COLUMN_NAME"));
                    col.setKeySequence(resultSet.getShort("KEY_SEQ"));
                    col.setPrimaryKeyName(resultSet.getString("PK_NAME"));
                    result.add(col);
                }
            } catch (InternalSQLException ise) {
                throw new AgentException(ise);
            } catch (SQLException sqe) {
                throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_jdbc_results_set), sqe);
            }
        } catch (InternalSQLException ise) {
            throw new AgentException(ise);
        } catch (SQLException sqe) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getpkeys, new Object[]{p_Table}, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
        } finally {
            // resultSet is still null here when getPrimaryKeys itself threw.
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }

    /**
     * isUnique is passed through to getIndexInfo, so false returns all indexes. approximate is
     * true, which allows the driver to answer from cached or estimated values.
     */
    public static final ArrayList<DbIndexColumn> getDBIndexKeys(DatabaseMetaData metaData, String p_Schema, String p_Table, boolean isUnique) throws AgentException {
        ResultSet resultSet = null;
        ArrayList<DbIndexColumn> result;

        try {
            resultSet = metaData.getIndexInfo(null, p_Schema, p_Table, isUnique, true);
            result = new ArrayList<>();
            try {
                while (resultSet.next()) {
                    int type = resultSet.getShort("TYPE");
                    // Statistic rows describe the table as a whole rather than an index column, so
                    // they are skipped.
                    if (DatabaseMetaData.tableIndexStatistic != type) {
                        DbIndexColumn col = new DbIndexColumn();
                        col.setIndexName(resultSet.getString("INDEX_NAME"));
                        col.setColumnName(resultSet.getString("COLUMN_NAME"));
                        col.setNonUnique(resultSet.getBoolean("NON_UNIQUE"));
                        col.setAscendingOrDescending(resultSet.getString("ASC_OR_DESC"));
                        col.setIndexType(type);
                        result.add(col);
                    }
                }
            } catch (InternalSQLException e) {
                throw new AgentException(e);
            } catch (SQLException sqe) {
                throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_jdbc_results_set, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
            }
        } catch (SQLException sqe) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getpkeys, new Object[]{p_Table}, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
        } finally {
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }




    /**
     * Returns the unique indexes of the table, each catalog-qualified name only once.
     *
     * @param p_Schema
     * @param p_Table
     * @throws AgentException when metadata failed
     */

    public final ArrayList<DbIndex> getDBUniqIndexes(String p_Schema, String p_Table) throws AgentException {

        ArrayList<DbIndex> indexes = new ArrayList<>();
        String indexName;
        String indexCatalog;
        boolean nonUnique;

        ResultSet rs = null;

        try {

            DatabaseMetaData md = getMetadata();
            rs = md.getIndexInfo(null, p_Schema, p_Table, true, true);

            HashSet<String> map = new HashSet<>();
            while (rs.next()) {

                int type = rs.getInt("TYPE");
                if (DatabaseMetaData.tableIndexStatistic != type) {

                    // The catalog falls back from INDEX_QUALIFIER to TABLE_SCHEM to the requested
                    // schema, so it is null only when all three are null.
                    indexCatalog = rs.getString("INDEX_QUALIFIER");

                    if (null == indexCatalog)
                        indexCatalog = rs.getString("TABLE_SCHEM");

                    if (indexCatalog == null)
                        indexCatalog = p_Schema;

                    indexName = rs.getString("INDEX_NAME");

                    nonUnique = rs.getBoolean("NON_UNIQUE");

                    // For the TsTeradata product, rows flagged non-unique are skipped even though
                    // only unique indexes were requested.
                    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsTeradata)
                        if (nonUnique)
                            continue;

                    DbIndex msg = new DbIndex();
                    msg.setIndexCatalog(indexCatalog);
                    msg.setIndexName(indexName);

                    // The driver returns one row per index column, so a two-column index IX in
                    // schema S arrives as two rows but is added once, under the key "S.IX".
                    if (!map.contains(indexCatalog + '.' + indexName)) {
                        map.add(indexCatalog + '.' + indexName);
                        indexes.add(msg);
                    }

                }// if not statistics
            }
        } catch (SQLException sqe) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getindexes, new Object[]{p_Schema, p_Table}, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
        } finally {
            DbUtils.closeResultSet(rs);
        }

        return indexes;
    }

    /**
     * Returns every index column, unique or not, with its catalog, name, uniqueness, type and sort
     * order, in the order the driver returns the rows. It reads metadata straight from the
     * connection rather than through the cached getMetadata. Any SQLException is wrapped without a
     * localized message.
     */
    public final ArrayList<DbIndexColumn> getIndexesInfo(String p_SCHEMA, String p_TABLE) throws AgentException {
        ArrayList<DbIndexColumn> indexColumns = new ArrayList<>();
        try {
            DatabaseMetaData md = dbConnection.getConnection().getMetaData();
            ResultSet indexRS = md.getIndexInfo(null, p_SCHEMA, p_TABLE, false, true);

            while (indexRS.next()) {

                int type = indexRS.getInt("TYPE");
                short ordinalPosition = indexRS.getShort("ORDINAL_POSITION");
                // ORDINAL_POSITION 0 is what JDBC reports for statistic rows, so both tests
                // exclude those rows.
                if (DatabaseMetaData.tableIndexStatistic != type && ordinalPosition != 0) {

                    DbIndexColumn col = new DbIndexColumn();
                    col.setIndexCatalog(indexRS.getString("INDEX_QUALIFIER"));
                    col.setIndexName(indexRS.getString("INDEX_NAME"));
                    col.setColumnName(indexRS.getString("COLUMN_NAME"));
                    col.setNonUnique(indexRS.getBoolean("NON_UNIQUE"));
                    col.setIndexType(type);
                    col.setAscendingOrDescending(indexRS.getString("ASC_OR_DESC"));
                    indexColumns.add(col);

                }// if
            } // while
            indexRS.close();
        } catch (SQLException sqe) {
            throw new AgentException(sqe);
        }
        return indexColumns;

    }

    /**
     * Converts a driver value to Integer. Null stays null and an Integer is returned as is. Other
     * Number types are truncated by intValue, so 3.9 becomes 3, and a Boolean becomes 1 or 0.
     * Anything else is parsed from toString: "42" gives 42, while "4.2" ends in an AgentException.
     */
    public static Integer convertObjectToInteger(Object p_Object) throws AgentException {

        Integer integer;

        try {
            if (p_Object == null) {
                integer = null;
            } else {
                if (p_Object instanceof Integer) {
                    integer = (Integer) p_Object;
                } else {
                    if (p_Object instanceof Number) {
                        integer = new Integer(((Number) p_Object).intValue());
                    } else {
                        if (p_Object instanceof Boolean) {
                            if (((Boolean) p_Object).booleanValue())
                                integer = new Integer(1);
                            else integer = new Integer(0);
                        } else {
                            integer = new Integer(Integer.parseInt(p_Object.toString()));
                        }
                    }
                }
            }

        } catch (NumberFormatException nfe) {
            throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_unexpectedValue, TSUtils.getLocalizableExceptionMessage(nfe)), nfe);
        }

        return integer;
    }


    /**
     * Fetches DatabaseMetaData from the connection on the first call and returns the same object
     * afterwards. A failure leaves the cache empty, so the next call tries again.
     */
    protected final DatabaseMetaData getMetadata() throws AgentException {

        if (dbMetadata == null) {

            try {
                dbMetadata = dbConnection.getConnection().getMetaData();
            } catch (SQLException sqe) {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
            }
        } // if

        return dbMetadata;
    }

    public String getCatalogSeparator() throws AgentException {
        // A null or empty separator triggers a fresh lookup, so a driver that reports an empty
        // separator is asked again on every call.
        if (catalogSeparator == null || catalogSeparator.length() == 0) {
            final DatabaseMetaData metaData = getMetadata();
            try {
                catalogSeparator = metaData.getCatalogSeparator();
            } catch (SQLException sqe) {
                throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_notCatalogSeparator, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
            }
        }
        return catalogSeparator;
    }


}
