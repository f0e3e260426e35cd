package com.galtetix.ts.datamanagement;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTable;
import com.galtetix.ts.source.transform.DerivedExpressionTableColumn;
import com.galtetix.ts.sql.SqlStatementBuilder;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * RecordsStore stores records kept in memory. The rows of a table matching the given key values are
 * queried from the database and kept together with their column datatypes.
 *
 */

public class RecordsStore
{
	/** 
	 * List of rows that are found on the table matching the pas criteria 
	 */
	private ArrayList<RowData> m_Rows = new ArrayList<RowData>();
	/**
	 * Column name to datatype. It accumulates across load calls, and a repeated name takes its
	 * latest datatype.
	 */
	private HashMap<String, TsDatatype> m_RowsInfo = new HashMap<String, TsDatatype>();
	protected MetaDataSession	m_Session = null;
    /**
     * One flag per p_Where entry, in key-set order: true when that entry got a "?" parameter. It
     * is written by buildWhereClause and read by queryGetColData, so both must walk the same
     * unchanged map.
     */
    boolean[] keyColsParamAdded;

	/**
	 * Constuct SQL select statement
	 * @param p_TableName
	 * @param derivedExpressionSubscriptionTable
	 * @param whereClause
	 * @return SQL select statement
	 * @throws SQLException
	 */
    private String buildSelectStatement(String p_TableName, DerivedExpressionSubscriptionTable derivedExpressionSubscriptionTable, String whereClause) throws SQLException
    {
		SqlStatementBuilder sqlStatementBuilder = SqlStatementBuilder.getBuilder();
  		StringBuilder selectString = new StringBuilder("SELECT ");
		boolean firstColumn = true;
		// get all columns
		if (derivedExpressionSubscriptionTable == null) {
		    selectString.append("*");
		} else {
			for (DerivedExpressionTableColumn tableColumn : derivedExpressionSubscriptionTable.getTableColumns()) {
			    if (firstColumn) {
			        firstColumn = false;
				} else {
					selectString.append(", ");
				}

				int columnSizeInBytes = tableColumn.getSizeInBytes();
				String columnName = tableColumn.getColumnName();
				TsDatatype datatype = tableColumn.getTsDatatype();
				selectString.append(sqlStatementBuilder.buildSelectWhatForColumn(columnName, datatype, columnSizeInBytes));
			}
		}

		//append the table and the 'Where' predicate to the statement
		selectString.append(" FROM ");
		selectString.append(p_TableName);
		// The alias directly follows the table name, and the where clause begins with its own
		// leading space.
		selectString.append(sqlStatementBuilder.getTableAlias());
		selectString.append(whereClause);

		if (Trace.isOn()) Trace.traceAlways(selectString.toString());

		return selectString.toString(); 	
    }
    
	/**
	 * Build the key predicate from the p_Where
	 * @param p_Where, a element name to value mapping, example: source element id to its value
	 * @return WHERE clause 
	 */
	private String buildWhereClause(HashMap<String, Object> p_Where) throws SQLException	
	{
		StringBuilder whereClause = new StringBuilder();
		
		// An empty map gives an empty string, so there is no WHERE and every row is selected.
		if (p_Where.size() > 0)
		{
            boolean firstTime = true;

            keyColsParamAdded = new boolean[p_Where.size()];
            int keyColIndex = 0;
            whereClause.append(" Where " );
            // For example, {A=5, B=null} gives " Where A = ? AND B IS NULL" with flags [true,
            // false], in whatever order the key set yields.
            for (String columnName : p_Where.keySet()) {
                Object currVal = p_Where.get(columnName);

                if (!firstTime)
                    whereClause.append(" AND ");
                else
                    firstTime = false; 

                String columnNameEscaped = DbUtils.escape(columnName);
                whereClause.append(columnNameEscaped);
                if (buildWhereColEqualPred(whereClause, currVal)) {
                    keyColsParamAdded[keyColIndex] = true;
                }
                else {
                    keyColsParamAdded[keyColIndex] = false;
                }
                keyColIndex++;
            }
		}
        return whereClause.toString();
	}	
	
	/**
	 * Query DB for the values for a row of a table. The select is constructed from the key columns as a
	 * dynamic cursor where the values of the key columns are fixed and all other values are retrieved
	 * @param p_SubName
	 * @param p_TableName
	 * @param p_Where
	 * @param p_EncodingSpecifications Contains column encoding specifications
	 * @return Result Set with the returned rows
	 * @throws SQLException
	 * @throws EvaluationFatalException
	 */
    private ResultSet queryGetColData(String p_SubName, String p_TableName, DerivedExpressionSubscriptionTable derivedExpressionSubscriptionTable, HashMap<String, Object> p_Where, HashMap<String, String> p_EncodingSpecifications) throws 
	SQLException, 
	EvaluationFatalException
	{
		PreparedStatement pstmt = null; 
		MetaDataSession aSession= m_Session;
		
		String whereClause = buildWhereClause(p_Where);
		// The cache key is the table name plus the where clause text. Bound values are not part of
		// it, so different values reuse one statement, but null and non-null values of a column
		// give different keys.
		pstmt = aSession.findPreparedStatement(p_TableName + whereClause);
		if (pstmt == null) 
		{
            String selectString = buildSelectStatement(p_TableName, derivedExpressionSubscriptionTable, whereClause);
            pstmt = m_Session.addDbPreparedStatement(p_TableName + whereClause, selectString, false); 
		}

		// paramNum counts only bound parameters, while keyColIndex counts every entry. With flags
		// [true, false, true], the first and third entries bind as parameters 1 and 2.
		int paramNum = 1;
        int keyColIndex = 0;
		for (String columnName : p_Where.keySet()) {
            if (keyColsParamAdded[keyColIndex++]) {
                Object currVal = p_Where.get(columnName);

    
                String encoding = null;
                try {
                    // A column with an encoding spec is sent as the bytes of its string form in
                    // that encoding; other values go through setStatementParameter.
                    if (p_EncodingSpecifications != null && (encoding = p_EncodingSpecifications.get(
                                    columnName)) != null) {
                        String value = currVal.toString();
                        byte[] bytes = value.getBytes(encoding);
                        pstmt.setBytes(paramNum++, bytes);
                    }
                    else {
                        setStatementParameter(pstmt, paramNum++, currVal);
                    }
                }
                catch (UnsupportedEncodingException e)
                {
                    // An unknown encoding is logged as an event and then ends the evaluation.
                    String[] param = { p_TableName, columnName, encoding };
                    EventLogger.logEvent(EventType.W_GETCOL_CONVERSION_PROBLEM, param, TSUtils.getLocalizableExceptionMessage(e),
                                    EventAgentType.SOURCE, p_SubName, e, getClass());
                    throw new EvaluationFatalException(new LocalizableString(ResourceKey.W_GETCOL_CONVERSION_PROBLEM, param, TSUtils.getLocalizableExceptionMessage(e)), e);
                }
            }
        }
		
		// The caller must close this result set; load does.
		return pstmt.executeQuery();
	}
	
	/**
	 * Construct select statement for a table based on key columns. Fill the data in m_Row in the records Store
	 * @param p_SubName
	 * @param p_TableName
	 * @param p_EncodedColumn the encoded column
	 * @param p_ColumnEncoding the encoding of the encoded column
	 * @param p_Where Retrieve the values for a specific row from the table
	 * @param p_EncodingSpecifications Contains column encoding specifications
	 * @throws SQLException
	 * @throws EvaluationFatalException
	 */
	public void load(String p_SubName, String p_TableName, String p_EncodedColumn, String p_ColumnEncoding, HashMap<String, Object> p_Where, 
			HashMap<String, String> p_EncodingSpecifications, DerivedExpressionSubscriptionTable derivedExpressionSubscriptionTable) 
	throws SQLException, EvaluationFatalException
	{
		ResultSet rs = queryGetColData(p_SubName, p_TableName, derivedExpressionSubscriptionTable, p_Where, p_EncodingSpecifications);
	
		// The first time we need to create the rows info
		String[] colNames = null;
		// Datatypes come from the subscription table when one is given, otherwise from the result
		// set metadata.
		if (derivedExpressionSubscriptionTable != null) {
		    colNames = new String[derivedExpressionSubscriptionTable.getTableColumns().size()];
			for (int i=0; i < colNames.length; i++) {
				// The index matches the SELECT column order that buildSelectStatement takes from
				// the same column list.
				colNames[i] = derivedExpressionSubscriptionTable.getTableColumns().get(i).getColumnName();
				m_RowsInfo.put(colNames[i], derivedExpressionSubscriptionTable.getColumn(colNames[i]).getTsDatatype());
			}
		} else {
		    ResultSetMetaData metadata = rs.getMetaData();
			int colCount = metadata.getColumnCount();
			colNames = new String[colCount];
			for (int i=0; i < colCount; i++) {
			    colNames[i] = metadata.getColumnName(i + 1);
			    TsDatatype datatype = TsDatatypeRegistry.getDatatypeForResultSetColumn(metadata, i + 1);

			    m_RowsInfo.put(colNames[i], datatype);
			}
		}
		
		// Now fill in the data
	    while (rs.next()) {
	    	RowData rowData = null;

    		rowData = new RowData(p_SubName, p_TableName, rs, colNames, m_RowsInfo, p_EncodedColumn, p_ColumnEncoding, derivedExpressionSubscriptionTable);
	    	// Rows are appended, so they accumulate across load calls.
	    	m_Rows.add(rowData);
	    }
	    
	    rs.close();

	    if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA)
	    {
	    	m_Session.commit();
	    }
	}	
	
	/**
	 * Creates an equality predicate to be used in WHERE clauses. 
	 * @param buffer the WHERE clause being built
	 * @param currVal A value to be used for the WHERE clause
	 * @return true if a statement parameter was added
	 * @throws SQLException
	 */
	 
	protected boolean buildWhereColEqualPred(StringBuilder buffer, Object currVal) throws SQLException
	{
		// A null value becomes IS NULL, because "= NULL" matches no row in SQL. No parameter is
		// added for it.
		if (currVal == null) {
			buffer.append(" IS NULL");
			return false;
		}
	
		buffer.append(" = ?");
		return true;
	}
	
	/**
	 * Set parameter for the prepared statement
	 */
	protected void setStatementParameter(PreparedStatement aStatement, int j, Object currVal) throws SQLException
	{
		aStatement.setObject(j, currVal);
	}
	
	/**
	 * Get row from RowData structure
	 * @return Rows 
	 */
	 
	public RowData getFirstRow() {
		// Null when no rows were loaded.
		return getRow(0);
	}

	public RowData getRow(int rowIndex) {
	    RowData rowData = null;
		// An empty store returns null for any index. A non-empty store throws
		// IndexOutOfBoundsException for an index out of range.
		if (m_Rows.size() != 0) {
			rowData = m_Rows.get(rowIndex);
		}
		return rowData;
	}

	public int getNumberOfRecords() {
		return m_Rows.size();
	}

	/**
	 * Returns the datatype of the column from RowsInfo
	 * @return the column datatype 
	 */
	 
	public TsDatatype getColumnType(String p_ColumnName) throws EnvironmentUserException {
	    TsDatatype datatype = m_RowsInfo.get(p_ColumnName);

	    if (datatype == null) {
	    	// The message lists every known column name, to help spot a misspelt name.
	    	throw new EnvironmentUserException(new LocalizableString(ResourceKey.RecordsStore_ColumnDataTypeNotFound, new String[]{p_ColumnName, getAllColumnNamesSearched(m_RowsInfo), TransformationServerProduct.getProductName()}));
	    }

	    return datatype;
	}

	/**
	 * @param rowsInfo
	 * @return comma separated list of the column names
	 */
	private String getAllColumnNamesSearched(HashMap<String, TsDatatype> rowsInfo) {
		// For example "A, B", in HashMap order.
		StringBuilder builder = new StringBuilder();
		Set<String> list = rowsInfo.keySet();
		Iterator<String> it = list.iterator();
		boolean isFirst = true;
		while(it.hasNext()) {
			if(!isFirst) {
				builder.append(", ");
			}
			builder.append(it.next().toString());
			if(isFirst) {
				isFirst = false;
			}
		}
		return builder.toString();
	}

	public void setMetaDataSession(MetaDataSession p_Session) {
		m_Session = p_Session;
	}
}
