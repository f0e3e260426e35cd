/*
 * Netezza metadata wrapper that answers index lookups with its own catalog query over the Netezza
 * system views instead of the driver's. Other metadata result sets are wrapped as Netezza result
 * sets with no owning statement.
 */
package com.galtetix.ts.jdbc.netezza;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class NetezzaCdcDatabaseMetaData extends CdcDatabaseMetaData {

	/**
	 * Lists the columns of primary ('p') and unique ('u') constraints in the current catalog,
	 * shaped like JDBC getIndexInfo rows with NON_UNIQUE false and TYPE 3 (tableIndexOther).
	 * Schema and table are matched as case-insensitive LIKE patterns, so 'sales%' matches table
	 * SALES_2024.
	 */
	private static final String GET_UNIQUE_INDEX_INFO =
			"SELECT CS.TABLE_CATALOG AS TABLE_CAT, CS.TABLE_SCHEM, o.RELATION AS TABLE_NAME, false as NON_UNIQUE, CS.TABLE_CATALOG AS INDEX_QUALIFIER, o.CONSTRAINTNAME AS INDEX_NAME, 3 AS TYPE, o.CONSEQ AS ORDINAL_POSITION, o.ATTNAME AS COLUMN_NAME, NULL::\"CHAR\" AS ASC_OR_DESC, NULL::\"CHAR\" AS CARDINALITY, NULL::\"CHAR\" AS PAGES, NULL::\"CHAR\" AS FILTER_CONDITION FROM (\"_V_RELATION_KEYDATA_XDB\" o JOIN \"_V_JDBC_SCHEMA2\" CS ON ((o.OBJDB = CS.OBJDB))) WHERE (o.CONTYPE = 'p'::\"CHAR\" OR o.CONTYPE = 'u'::\"CHAR\") AND TABLE_CAT=current_catalog AND  UPPER(TABLE_SCHEM) LIKE UPPER(?)  AND  UPPER(TABLE_NAME) LIKE UPPER(?)  ORDER BY  INDEX_NAME";

	public NetezzaCdcDatabaseMetaData(CdcConnection connection, DatabaseMetaData delegate) {
		super(connection, delegate);
	}

    @Override
    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
        return new NetezzaCdcResultSet(null, resultSet);
    }

	@Override
	public CdcResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
			throws SQLException {
		CdcResultSet cdcResultSet = null;

		// The statement stays open after the query. The returned result set takes ownership of it
		// and closes it, so the caller must close the result.
		CdcPreparedStatement pstmtForGetUniqueIndexes = connection.prepareStatement(GET_UNIQUE_INDEX_INFO);
		pstmtForGetUniqueIndexes.setString(1, schema);
		pstmtForGetUniqueIndexes.setString(2, table);
		CdcResultSet resultSet = pstmtForGetUniqueIndexes.executeQuery();

		// The raw driver result set is unwrapped and rewrapped, so that closing it also closes
		// pstmtForGetUniqueIndexes.
		cdcResultSet = resultSet == null ? null : new NetezzaIndexesInfoResultSet(pstmtForGetUniqueIndexes, resultSet.getDelegate());
		return cdcResultSet;
	}
}
