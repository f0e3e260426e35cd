package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.util.JdbcUtils;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * <p>
 * Utilities for DBXML usage
 * </p>
 */
public class DBXUtils {

  /**
   * Compose an INSERT statement using the specified table and column names
   * @param table The target table name
   * @param cols The target table's column names
   * @return The composed INSERT statement
   *
   */
  public static String composeInsert(String table, String[] cols) {
    // Always emits one placeholder per column and at least one. Example: table T, cols {A,B,C}
    // gives "INSERT INTO T(A,B,C) VALUES(?,?,?)".
    StringBuilder sb = new StringBuilder("INSERT INTO ");
    sb.append(table).append("(");
    sb.append(StringUtils.arrayToString(cols, ","));
    sb.append(") VALUES(?");
    for (int i = 1; i < cols.length; i++) {
      sb.append(",?");
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Compose an UPDATE statement using the specified table,column names and the
   * primary key index
   *
   * @param table The target table name
   * @param cols The column names
   * @param pkIndex The index of primary key
   * @return The composed UPDATE statement
   *
   */
  public static String composeUpdate(String table, String[] cols, int pkIndex) {
    // Moves the key column into WHERE and keeps the other columns in their original order.
    // Example: cols {ID,NAME,AGE}, pkIndex 0 gives "UPDATE T SET NAME=?, AGE=? WHERE ID=?". Needs
    // at least two columns. The placeholder order matches composeUpdateValues and
    // getUpdateColTypes.
    StringBuilder sb = new StringBuilder("UPDATE ").append(table).append(" SET ");

    int start = 0;
    // The first SET item has no leading comma, so when the key is column 0 the list must start at
    // column 1.
    if (pkIndex == 0) {
      sb.append(cols[1]).append("=?");
      start = 2;
    }
    else {
      sb.append(cols[0]).append("=?");
      start = 1;
    }

    for (int i = start; i < cols.length; i++) {
      if (i == pkIndex) {
        continue;
      }
      sb.append(", ").append(cols[i]).append("=?");
    }

    sb.append(" WHERE ").append(cols[pkIndex]).append("=?");

    return sb.toString();
  }

  /**
   * Initialize the specified prepared statement's query parameter with the given values
   *
   * @param pstmt The prepared statement
   * @param values The list of values that will be used for query parameters. They are expected
   *               to be in the right order.
   * @param types The list of values' data types. They are expected to be in the right order.
   * @throws DBXMLException
   */
  public static void setQueryParms(PreparedStatement pstmt, String[] values, int[] types)
      throws DBXMLException {
    // Values and types pair up by index, so their lengths must match.
    if (types.length != values.length) {
      throw new DBXMLException(new LocalizableString(ResourceKey.DBXUtils_ColumnNumberMismatch));
    }

    try {
      for (int i = 0; i < values.length; i++) {

        // JDBC parameter indexes are 1-based. Unparseable numbers bind 0, unparseable dates and
        // times bind SQL null, and a type matching no branch binds nothing at that index.
        if (JdbcUtils.isIntNumber(types[i])) {
          int intVal = 0;
          if (StringUtils.isNumberString(values[i])) {
            intVal = Integer.parseInt(values[i]);
          }
          pstmt.setInt(i + 1, intVal);
        }
        else if (JdbcUtils.isBigIntNumber(types[i])) {
          long intVal = 0;
          if (StringUtils.isNumberString(values[i])) {
            intVal = Long.parseLong(values[i]);
          }
          pstmt.setLong(i + 1, intVal);
        }
        else if (JdbcUtils.isCharacterType(types[i])) {
          pstmt.setString(i + 1, values[i]);
        }
        else if (types[i] == Types.DATE) {
          // Date.valueOf accepts only yyyy-[m]m-[d]d. Any other text binds null.
          Date dateVal = null;
          try {
            dateVal = Date.valueOf(values[i]);
          }
          catch (Exception ex) {
            dateVal = null;
          }
          pstmt.setDate(i + 1, dateVal);
        }
        else if (types[i] == Types.TIME) {
          Time timeVal = null;
          try {
            timeVal = Time.valueOf(values[i]);
          }
          catch (Exception ex) {
            timeVal = null;
          }
          pstmt.setTime(i + 1, timeVal);
        }
        else if (types[i] == Types.TIMESTAMP) {
          // Timestamp.valueOf expects yyyy-[m]m-[d]d hh:mm:ss[.f...]. Anything else binds null.
          Timestamp tsVal = null;

          try {
            tsVal = Timestamp.valueOf(values[i]);
          }
          catch (Exception ex) {
            tsVal = null;
          }
          pstmt.setTimestamp(i + 1, tsVal);
        }
        else if (JdbcUtils.isDecimalNumber(types[i])) {
          double val = 0;
          try {
            val = BZUtils.parseDouble(values[i]);
          }
          catch (NumberFormatException ex) {
            val = 0;
          }
          pstmt.setDouble(i + 1, val);
        }
        else if (JdbcUtils.isBigDecimal(types[i])) {
          BigDecimal val;
          try {
            val = BZUtils.parseBigDecimal(values[i]);
          }
          catch (NumberFormatException ex) {
            val = new BigDecimal(0);
          }
          pstmt.setBigDecimal(i + 1, val);
        }
      }
    }
    catch (Exception e) {
      // Every failure, SQLException included, surfaces as DBXMLException.
      throw new DBXMLException(e);
    }
  }

  /**
   * Convert the original list of values' data types if there is a PK column in the table
   * so that the value of the PK column can be used by the where clause of UPDATE
   * statement.
   *
   * @param types The data types original list
   * @param totalCols The column number
   * @param pkIndex The index of PK column
   * @return The converted data type array
   */
  public static int[] getUpdateColTypes(int[] types, int totalCols, int pkIndex) {
    // Same reordering as composeUpdate: the key type goes last. Example: types {INT,VARCHAR,DATE},
    // pkIndex 0 gives {VARCHAR,DATE,INT}. A pkIndex outside 0..totalCols-1 copies the array
    // unchanged.
    int[] updTypes = new int[totalCols];
    int cnt = 0;
    for (int i = 0; i < totalCols; i++) {
      if (i == pkIndex) {
        updTypes[totalCols - 1] = types[i];
        continue;
      }
      updTypes[cnt] = types[i];
      cnt++;
    }
    return updTypes;
  }

  /**
   * Convert the original list of column values if there is a PK column in the table
   * so that the value of the PK column can be used by the where clause of UPDATE
   * statement.
   *
   * @param values The value list
   * @param totalCols The column number
   * @param pkIndex The index of PK column
   * @return The converted value array
   */
  protected static String[] composeUpdateValues(String[] values, int totalCols, int pkIndex) {
    // Values reordered to match composeUpdate. Example: {"7","Ann","2001-01-01"}, pkIndex 0 gives
    // {"Ann","2001-01-01","7"}.
    String[] updValues = new String[totalCols];
    int cnt = 0;
    for (int i = 0; i < totalCols; i++) {
      if (i == pkIndex) {
        updValues[totalCols - 1] = values[i];
        continue;
      }
      updValues[cnt] = values[i];
      cnt++;
    }
    return updValues;
  }

  /**
   * Create the call string when there are no
   * any derived fields in the message --user should set the input parameter values in the message only
   * @param dbmd DatabaseMetaData object used by the data mapper
   * @param procName The stored procedure name
   * @param numInParams The expected number of input parameters
   * @param oneOnly Whether only one output parameter is allowed
   * @return The generated call string
   * @throws SQLException
   * @throws DBXMLException
   */
  public String createCallString(DatabaseMetaData dbmd, String procName, int numInParams,
                                 boolean oneOnly)
      throws SQLException, DBXMLException {
    int numCols = 0;
    StringBuilder sql = new StringBuilder("{ CALL ").append(procName).append("(");

    String schema = null;
    // The text before the first dot becomes the schema filter for the metadata lookup. The CALL
    // text keeps the full name.
    if (procName.indexOf(".") != -1) {
      int pos = procName.indexOf(".");
      schema = procName.substring(0, pos);
      procName = procName.substring(pos + 1);
    }

    // Column 5 of getProcedureColumns is COLUMN_TYPE. Return values and result columns get no
    // placeholder.
    ResultSet rs = dbmd.getProcedureColumns(null, schema, procName, "%");

    int count = 0;
    int countOut = 0;
    int outPos = 0;

    while (rs.next()) {
      int colType = rs.getInt(5);
      if (colType == DatabaseMetaData.procedureColumnIn ||
          colType == DatabaseMetaData.procedureColumnInOut ||
          colType == DatabaseMetaData.procedureColumnOut) {
        if (count > 0) {
          sql.append(",");
        }

        sql.append("?");
        ++count;

        // outPos holds the 1-based position of the latest OUT parameter. INOUT counts as input
        // here.
        if (colType == DatabaseMetaData.procedureColumnOut) {
          outPos = count;
          ++countOut;
        }
      }
    }

    rs.close();

    sql.append(")}");

    // Checks in order: parameters exist, at least one OUT, only one OUT when oneOnly, total equals
    // OUTs plus numInParams, and the last parameter is OUT. Example: IN, IN, OUT with numInParams
    // 2 passes.
    if (count < 1) {
      throw new DBXMLException(new LocalizableString(ResourceKey.DBXUtils_ProcedureDoesNotExist));
    }
    else if (countOut < 1) {
      throw new DBXMLException(new LocalizableString(ResourceKey.DBXUtils_IncorrectParameter));
    }
    else if (countOut > 1 && oneOnly) {
      throw new DBXMLException(new LocalizableString(ResourceKey.DBXUtils_OneParameterSupported));
    }
    else if (count != countOut + numInParams) {
      throw new DBXMLException(new LocalizableString(ResourceKey.DBXUtils_NumberParameterMismatch));
    }
    else if (outPos != count) {
      throw new DBXMLException(new LocalizableString(ResourceKey.DBXUtils_IncorrectParameterPosition));
    }
    return sql.toString();
  }

  /**
   * Extract the input parameter names defined in an object specification
   * @param spec The object specification for user-defined Java object
   * @return The list of input parameter names as an array
   * @throws DBXMLException
   *
   */
  protected static String[] getParamNamesFromObjectSpec(String spec) throws DBXMLException {
    // Takes the text after the first "(", drops the final character and splits on commas. Example:
    // "x.m(ab,cd)" gives {"ab","cd"}. Returns null, not an empty array, when there are no names.
    String temp = spec.substring(spec.indexOf("(") + 1);
    Vector params = new Vector();

    if (!temp.equals(")")) {
      temp = temp.substring(0, temp.length() - 1);

      while (temp.length() > 0) {
        int pos = temp.indexOf(",");
        String field;
        if (pos != -1) {
          field = temp.substring(0, pos);
          temp = temp.substring(pos + 1);
        }
        else {
          field = temp;
          temp = "";
        }
        params.addElement(field);
      }
    }

    String[] arr = null;
    if (params.size() > 0) {
      arr = BZUtils.vectorToArray(params);
    }
    return arr;
  }

  /**
   * Call an external Java object to process data str
   * @param className The class name of the user-defined object
   * @param methodName The method name of the user-defined object
   * @param params The parameter list of the method
   * @return The processed data str
   * @throws DBXMLException
   */
  public String callExternalObject(String className, String methodName, String[] params)
      throws DBXMLException {
    Object retVal;

    try {
      // The class needs a no-arg constructor. Only methods declared on the class itself are
      // searched, and the first one whose name matches wins whatever its parameter types. A
      // missing class or method ends in DBXMLException.
      Class pkClass = Class.forName(className);
      Object obj = pkClass.newInstance();

      Method[] methods = pkClass.getDeclaredMethods();
      Method meth = null;

      for (int i = 0; i < methods.length; i++) {
        if (methods[i].getName().equals(methodName)) {
          meth = methods[i];
          break;
        }
      }

      retVal = meth.invoke(obj, (Object[]) params);

    }
    catch (Exception e) {
      throw new DBXMLException(e);
    }
    return retVal.toString();
  }

  /**
   * Format the data str using the specified rules
   * @param value The original data str
   * @param rule The rule specification
   * @return The formatted data str
   * @throws SAXException
   */
  protected String formatValue(String value, String rule) throws SAXException {
    try {
      // Rules match case-insensitively. Any other rule returns the value unchanged.
      if (rule.equalsIgnoreCase("@case:upper")) {
        value = value.toUpperCase();
      }
      else if (rule.equalsIgnoreCase("@case:lower")) {
        value = value.toLowerCase();
      }
      return value;
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Format the data str using the given external Java object and the input parameter list
   * @param objStr The external Java object specification
   * @param paramNames The definition list of the parameters
   * @param paramValues The real value list of the parmeters
   * @return The processed data str
   * @throws DBXMLException
   *
   */
  protected String formatValueUseJava(String objStr, String[] paramNames, String[] paramValues)
      throws DBXMLException {
    // The first six characters are a prefix that is skipped. The class name runs up to the last
    // dot, and the method name runs from there to the first "(".
    String className = objStr.substring(6, objStr.lastIndexOf("."));
    String temp = objStr.substring(objStr.lastIndexOf(".") + 1);
    String methodName = temp.substring(0, temp.indexOf("("));
    temp = temp.substring(temp.indexOf("(") + 1);
    Vector params = new Vector();

    if (!temp.equals(")")) {
      temp = temp.substring(0, temp.length() - 1);

      while (temp.length() > 0) {
        int pos = temp.indexOf(",");
        String elem;
        if (pos != -1) {
          elem = temp.substring(0, pos);
          temp = temp.substring(pos + 1);
        }
        else {
          elem = temp;
          temp = "";
        }
        // Each argument name resolves to the value at the same index in paramValues. Unknown
        // names, or an empty paramNames, pass "".
        if (paramNames.length > 0) {
          int elemNo = StringUtils.getElementIndex(paramNames, elem);
          if (elemNo != -1) {
            params.addElement(paramValues[elemNo]);
          }
          else {
            params.addElement("");
          }
        }
        else {
          params.addElement("");
        }
      }
    }

    // With no arguments, null is passed, which Method.invoke treats as an empty argument list.
    String[] arr = null;
    if (params.size() > 0) {
      arr = BZUtils.vectorToArray(params);
    }

    return callExternalObject(className, methodName, arr);
  }
}
