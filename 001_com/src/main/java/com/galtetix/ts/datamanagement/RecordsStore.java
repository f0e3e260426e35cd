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
import java.util.Map;
import java.util.Set;

/**
 * Runs one select against a table and keeps every row in memory, together with the datatype of
 * each column name.
 */
public class RecordsStore {
  private ArrayList<RowData> m_Rows =  new ArrayList<RowData>();
  private HashMap<String, TsDatatype> m_RowsInfo = new HashMap<String, TsDatatype>();
  protected MetaDataSession m_Session = null;

  /*
   * Used for keeping track of which key column parameter is actually
   * set to a non-null value. This information is used by the loops
   * that set the key column parameters after the select statement has
   * been prepared and thus has already counted all of them.
   */
  boolean[] keyColsParamAdded;

  /**
   * Called only when no cached statement exists, and the table definition must then be non-null.
   * Columns appear in getTableColumns order.
   */
  private String buildSelectStatement(String p_TableName, DerivedExpressionSubscriptionTable derivedExpressionSubscriptionTable, String whereClause) throws SQLException {
    SqlStatementBuilder sqlStatementBuilder = SqlStatementBuilder.getBuilder();
    StringBuilder selectString = new StringBuilder("SELECT ");
    boolean firstColumn = true;
    for(DerivedExpressionTableColumn tableColumn : derivedExpressionSubscriptionTable.getTableColumns()) {
      if (firstColumn) {
        firstColumn = false;
      }
       else {
        selectString.append(", ");
      }
      int columnSizeInBytes = tableColumn.getSizeInBytes();
      String columnName = tableColumn.getColumnName();
      TsDatatype datatype = tableColumn.getTsDatatype();
      selectString.append(sqlStatementBuilder.buildSelectWhatForColumn(columnName, datatype, columnSizeInBytes));
    }
    selectString.append(" FROM ");
    selectString.append(p_TableName);
    // The alias goes directly after the table name. The where clause supplies its own leading
    // space, or nothing at all.
    selectString.append(sqlStatementBuilder.getTableAlias());
    selectString.append(whereClause);

    if (Trace.isOn()) {
      Trace.traceAlways(selectString.toString());
    }

    return selectString.toString();
  }

  private String buildWhereClause(HashMap<String, Object> p_Where) throws SQLException {
    StringBuilder whereClause = new StringBuilder();

    // With an empty map the clause is empty and keyColsParamAdded is left unchanged. No later loop
    // reads it in that case.
    if (p_Where.size() > 0) {
      boolean firstTime = true;
      // One flag per entry, in map iteration order. p_Where must not change before queryGetColData
      // walks it again.
      keyColsParamAdded = new boolean[p_Where.size()];
      int keyColIndex = 0;

      whereClause.append(" Where ");

      Set<Map.Entry<String, Object>> entrySet = p_Where.entrySet();
      for (Map.Entry<String, Object> entry : entrySet) {
        Object currVal = entry.getValue();

        if (!firstTime) {
          whereClause.append(" AND ");
        }
        else {
          firstTime = false;
        }

        // include the name of the key column in the where clause
        String columnNameEscaped = DbUtils.escape(entry.getKey());
        whereClause.append(columnNameEscaped);

        // let the derived class build the rest
        // e.g. " = ?" or " IS NULL"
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

  private ResultSet queryGetColData(
      String               p_SubName,
      String               p_TableName,
      DerivedExpressionSubscriptionTable derivedExpressionSubscriptionTable,
      HashMap<String, Object> p_Where,
      HashMap<String, String>
                           p_EncodingSpecifications)
    throws SQLException, EvaluationFatalException {

    MetaDataSession aSession = m_Session;

    String whereClause = buildWhereClause(p_Where);
    // The key is the table name plus the where text. Each pattern of null keys gets its own
    // statement, and key values are only bound as parameters.
    PreparedStatement pstmt = aSession.findPreparedStatement(p_TableName + whereClause);
    if (pstmt == null) {
      String selectString = buildSelectStatement(p_TableName, derivedExpressionSubscriptionTable, whereClause);
      pstmt = aSession.addDbPreparedStatement(p_TableName + whereClause, selectString, false);
    }

    // set the key where values parameters
    int paramNum = 1;
    // paramNum counts only the markers written, while keyColIndex advances for every entry. With
    // flags {false, true}, the second entry binds to parameter 1.
    int keyColIndex = 0;
    Set<Map.Entry<String, Object>> entrySet = p_Where.entrySet();
    for (Map.Entry<String, Object> entry : entrySet) {
      String columnName = entry.getKey();

      if (keyColsParamAdded[keyColIndex++]) {
        Object currVal = entry.getValue();
        String encoding = null;
        try {
          // If an encoding is specified for the key column, the key value is submitted
          // as a raw byte array in that encoding instead of letting the driver convert it.
          if (p_EncodingSpecifications != null &&
              (encoding = p_EncodingSpecifications.get(columnName)) != null) {

            // currVal is non-null here as long as a true flag means a non-null value, which the
            // base predicate builder keeps.
            String value = currVal.toString();
            byte[] bytes = value.getBytes(encoding);
            pstmt.setBytes(paramNum++, bytes);
          }
          else {
            setStatementParameter(pstmt, paramNum++, currVal);
          }
        }
        catch (UnsupportedEncodingException e) {
          // The specified encoding is not supported by the Java Runtime.
          // We log an event and fail with an error message for this.
          String[] param = new String[] {p_TableName, columnName, encoding};
          EventLogger.logEvent(EventType.W_GETCOL_CONVERSION_PROBLEM, param,
              TSUtils.getLocalizableExceptionMessage(e), EventAgentType.SOURCE,
              p_SubName, e, this.getClass());
          throw new EvaluationFatalException(new LocalizableString(
              ResourceKey.W_GETCOL_CONVERSION_PROBLEM, param,
              TSUtils.getLocalizableExceptionMessage(e)), e);
        }
      }
    }

    // The caller owns the result set and must close it.
    return pstmt.executeQuery();
  }

  /**
   * Loads the data from a table and filters it with the where clause.
   *
   * @param p_SubName                   The subscription name
   * @param p_TableName                 The DB table/view to load the data from
   * @param p_EncodedColumn             The name of the column to encode
   * @param p_ColumnEncoding            The encoding of the column. NULL if none should be performed.
   * @param p_Where                     The where conditions
   * @param p_EncodingSpecifications    The encoding specifications for columns
   */
  public void load(
      String               p_SubName,
      String               p_TableName,
      String               p_EncodedColumn,
      String               p_ColumnEncoding,
      HashMap<String, Object> p_Where,
      HashMap<String, String>
                           p_EncodingSpecifications,
                           DerivedExpressionSubscriptionTable derivedExpressionSubscriptionTable)
  throws SQLException, EvaluationFatalException {
		ResultSet rs = queryGetColData(p_SubName, p_TableName, derivedExpressionSubscriptionTable, p_Where, p_EncodingSpecifications);

		// Get the column names and datatypes, from the table definition if known,
		// otherwise from the result set metadata
    String[] colNames = null;
    // These names follow the select list order, so they line up with the result set columns.
    if(derivedExpressionSubscriptionTable != null) {
      //The table cols are known.. dont get the metadata info
	  int numOfCols = derivedExpressionSubscriptionTable.getTableColumns().size();
	  colNames = new String[numOfCols];
	  for (int i = 0; i < colNames.length; i++){
		  colNames[i] = derivedExpressionSubscriptionTable.getTableColumns().get(i).getColumnName();
		  m_RowsInfo.put (colNames[i], derivedExpressionSubscriptionTable.getColumn(
				  colNames[i]).getTsDatatype());
	  }
	} else {
	  ResultSetMetaData metadata = rs.getMetaData();

	  int colCount = metadata.getColumnCount();
	  colNames = new String[colCount];
	  for (int i =0; i<colCount; i++){
		  // JDBC column indexes start at 1.
		  colNames[i] = metadata.getColumnName(i+1);
		  TsDatatype datatype = TsDatatypeRegistry.getDatatypeForResultSetColumn(metadata, i + 1);
		  // m_RowsInfo builds up across loads. A repeated column name replaces the earlier type.
		  m_RowsInfo.put (colNames[i], datatype);
	  }
	}

    while(rs.next()) {
      RowData rowData = null;
      rowData = new RowData(p_SubName, p_TableName, rs, colNames, m_RowsInfo, p_EncodedColumn,
                            p_ColumnEncoding, derivedExpressionSubscriptionTable);
      m_Rows.add(rowData);
    }
    rs.close();

    // product 3 needs a commit after the read
    if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA){
    	m_Session.commit();
    }
  }

  /**
   * Contract: return true exactly when a "?" was written. Only then does setStatementParameter get
   * called for that entry.
   */
  protected boolean buildWhereColEqualPred(StringBuilder buffer, Object currVal)
    throws SQLException {
    // This can be overwritten by the derived class.
    // Returns whether a parameter marker was written to the where clause.

    if (currVal == null) {
      buffer.append(" IS NULL");
      return false;
    }
    else {
      buffer.append(" = ?");
      return true;
    }
  }

  protected void setStatementParameter(PreparedStatement aStatement,
                                       int               j,
                                       Object            currVal)
    throws SQLException {
    aStatement.setObject(j, currVal);
  }

  /**
   * returns the first RowData
   *
   * @return RowData The RowData object that corresponds to the first row
   *
   */
  public RowData getFirstRow() {
    return getRow(0);
  }

  /**
   * returns the requested row
   * if we have any rows stored, returns the RowData for the given index.
   *
   * @return RowData The RowData object that corresponds to the requested row
   *
   */
  public RowData getRow(int p_RowNum) {
    RowData rowData = null;
    // An empty store returns null for any index. A non-empty store throws for an index out of
    // range.
    if (m_Rows.size() != 0) {
      rowData = (RowData) m_Rows.get(p_RowNum);
    }
    return rowData;
  }

  /**
   * returns the number of rows stored
   *
   * @return int The number of rows stored
   *
   */
  public int getNumberOfRecords() {
    return m_Rows.size();
  }

  /**
   * returns the TsDatatype for the given columnName
   *
   * @return TsDatatype The type of the given column
   *
   */
  public TsDatatype getColumnType(String p_ColumnName)
    throws EnvironmentUserException {
    TsDatatype datatype = (TsDatatype)m_RowsInfo.get(p_ColumnName);

    // An unknown column fails with the list of every name that was searched.
    if (datatype == null) {
      throw new EnvironmentUserException(new LocalizableString(
          ResourceKey.RecordsStore_ColumnDataTypeNotFound, new String[] {
              p_ColumnName, getAllColumnNamesSearched(m_RowsInfo),
              TransformationServerProduct.getProductName()}));
    }
    return datatype;
  }

  /**
   * Get the names of all columns searched, separated by commas.
   */
  private String getAllColumnNamesSearched(HashMap<String, TsDatatype> rowsInfo) {
    StringBuilder builder = new StringBuilder();
    // Names come in HashMap order, not table column order.
    Set<String> list = rowsInfo.keySet();
    Iterator<String> it = list.iterator();
    boolean isFirst = true;
    while (it.hasNext()) {
       if(!isFirst){
    	   builder.append(", ");
       }
       builder.append(it.next().toString());
       if(isFirst){
    	   isFirst = false;
       }
    }
    return builder.toString();
  }

  public void setMetaDataSession(MetaDataSession p_Session) {
    m_Session = p_Session;
  }
}
