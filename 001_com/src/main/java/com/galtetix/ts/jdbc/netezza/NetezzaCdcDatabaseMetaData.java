/*
 * Wraps Netezza database metadata so that an index lookup returns the primary key and unique
 * constraint columns of one table, read from the system views through a prepared statement on the
 * wrapping connection. Other result sets from the delegate metadata are wrapped as
 * NetezzaCdcResultSet.
 */
package com.galtetix.ts.jdbc.netezza;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reports primary key and unique constraints as unique index information.
 */
public class NetezzaCdcDatabaseMetaData extends CdcDatabaseMetaData
{

    /**
     * The query builds the standard index info columns itself: NON_UNIQUE is always false, TYPE is
     * the constant 3, and the last four columns are null. Only constraint types 'p' and 'u' in the
     * current catalog are returned, ordered by constraint name, with parameter 1 as the schema and
     * parameter 2 as the table.
     */
    private static final String GET_UNIQUE_INDEX_INFO = "SELECT CS.TABLE_CATALOG AS TABLE_CAT, " +
            "CS.TABLE_SCHEM, " +
            "o.RELATION AS TABLE_NAME, " +
            "false as NON_UNIQUE, " +
            "CS.TABLE_CATALOG AS INDEX_QUALIFIER, " +
            "o.CONSTRAINTNAME AS INDEX_NAME, " +
            "3 AS TYPE, " +
            "o.CONSEQ AS ORDINAL_POSITION, " +
            "o.ATTNAME AS COLUMN_NAME, " +
            "NULL::\"CHAR\" AS ASC_OR_DESC, " +
            "NULL::\"CHAR\" AS CARDINALITY, " +
            "NULL::\"CHAR\" AS PAGES, " +
            "NULL::\"CHAR\" AS FILTER_CONDITION " +
            "FROM \"_V_RELATION_KEYDATA_XDB\" o " +
            "JOIN \"_V_JDBC_SCHEMA3\" CS " +
            "ON o.OBJDB = CS.DATABASEID and o.SCHEMA = CS.TABLE_SCHEM " +
            "WHERE " +
            "(o.CONTYPE = 'p'::\"CHAR\" OR o.CONTYPE = 'u'::\"CHAR\") AND " +
            "TABLE_CAT=current_catalog AND " +
            "CS.TABLE_SCHEM = ? AND " +
            "TABLE_NAME = ? " +
            "ORDER BY INDEX_NAME";

    public NetezzaCdcDatabaseMetaData(CdcConnection connection, DatabaseMetaData delegate)
    {
        super(connection, delegate);
    }

    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet)
    {
        return new NetezzaCdcResultSet(null, resultSet);
    }

    /**
     * Only schema and table reach the query, and the catalog always comes from the session's
     * current catalog. The rows match the unique=true case whatever flag is passed.
     */
    public CdcResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
    {
        CdcPreparedStatement pstmtForGetUniqueIndexes = connection.prepareStatement(GET_UNIQUE_INDEX_INFO);
        pstmtForGetUniqueIndexes.setString(1, schema);
        pstmtForGetUniqueIndexes.setString(2, table);

        CdcResultSet resultSet = pstmtForGetUniqueIndexes.executeQuery();
        // The wrapper is handed the prepared statement and the raw delegate result set taken from
        // the CdcResultSet. A null result from executeQuery is returned as null.
        return resultSet == null ? null :
                new NetezzaIndexesInfoResultSet(pstmtForGetUniqueIndexes, resultSet.getDelegate());
    }

}
