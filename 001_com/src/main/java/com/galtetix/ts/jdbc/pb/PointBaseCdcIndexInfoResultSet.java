/*
 * Wraps a delegate index info result set and rewrites some values as they are read. TYPE (column
 * 7) changes from a String to an Integer, ASC_OR_DESC (column 10) from a Boolean to "A" or "D",
 * and NON_UNIQUE (column 4) from a Boolean to 1 or 0. A null INDEX_QUALIFIER (column 5) is
 * replaced by the schema given at construction. The index and name overloads apply the same rules,
 * each one-argument form calls its two-argument form with a null type map, and metadata is wrapped
 * as PointBaseCdcResultSetMetaData.
 */
package com.galtetix.ts.jdbc.pb;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.util.TSUtils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

public class PointBaseCdcIndexInfoResultSet extends CdcResultSet
{

  public static final String ASCEND = "A";
  public static final String DESCEND = "D";

  /**
   * Schema used as the fallback INDEX_QUALIFIER, expected to be non-null and non-empty.
   */
  private final String schema;

  public PointBaseCdcIndexInfoResultSet(String schema, ResultSet delegate)
  {
    super(null, delegate);
    // These checks run only when assertions are enabled.
    assert(schema!=null);
    assert(!schema.equals(""));
     this.schema= schema;
  }

  protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException
  {
    return new PointBaseCdcResultSetMetaData(metaData);
  }

  /**
   * Convert types TYPE from String to int, and convert types ASC_OR_DESC from
   * Boolean to String
   */
  public Object getObject(int columnIndex, Map<String,Class<?>> typeMap) throws java.sql.SQLException
  {
    // A null type map selects the plain getObject, so the delegate's default type mapping applies.
    // This is the path the one-argument overload takes.
    Object result =  (typeMap == null) ? super.getObject(columnIndex) :
            super.getObject(columnIndex, typeMap);

    // The numbers are the standard JDBC index info positions, so 7 is TYPE. For example, "3"
    // becomes Integer 3, and a non-numeric string raises an SQLException.
    if(columnIndex == 7  && result instanceof String)
    {
      try
      {
        result = Integer.valueOf((String)result);
      }
      catch(NumberFormatException nfException)
      {
        throw new SQLException(TSUtils.getLocalizedString(ResourceKey.PointBaseCdcIndexInfoResultSet_mustBeNumber,
                                                          new String[]{result.getClass().getName()}));
      }
    } else if(columnIndex == 10 && result instanceof Boolean)
    {
      // true becomes "A", false becomes "D".
      result = ((Boolean)result).booleanValue() ? ASCEND : DESCEND;
    } else if(columnIndex == 4  && result instanceof Boolean)
    {
      // true becomes Integer 1, false becomes Integer 0. Callers get a number here rather than the
      // JDBC boolean.
      result = ((Boolean)result).booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0);
    } else if(columnIndex == 5  && result == null)
    {
      // Only a null value is replaced, so a qualifier that the delegate supplies is kept.
      result = schema;
    }

    return result;
  }

  public Object getObject(int columnIndex) throws java.sql.SQLException
  {
    return getObject(columnIndex, null);
  }

  /**
   * <p>
   * Overriding the parent method. For details see
   * {@link java.sql.ResultSet#getObject(java.lang.String, java.util.Map) java.sql.ResultSet.getObject(java.lang.String, java.util.Map) }
   * </p>
   *
   * Convert types TYPE from String to int, and convert types ASC_OR_DESC from
   * Boolean to String
   */
  public Object getObject(String columnName, Map<String,Class<?>> typeMap) throws SQLException
  {
    Object result =  (typeMap == null) ? super.getObject(columnName) :
            super.getObject(columnName, typeMap);

    // Column names are matched without regard to case, so "type" and "TYPE" are treated alike.
    if("TYPE".equalsIgnoreCase(columnName)  && result instanceof String)
    {
      try
      {
        result = Integer.valueOf((String)result);
      }
      catch(NumberFormatException nfException)
      {
        throw new SQLException(TSUtils.getLocalizedString(ResourceKey.PointBaseCdcIndexInfoResultSet_mustBeNumber,
                                                          new String[]{result.getClass().getName()}));
      }
    }
    else if("ASC_OR_DESC".equalsIgnoreCase(columnName) && result instanceof Boolean)
    {
      result = ((Boolean)result).booleanValue() ? ASCEND : DESCEND;
    }
    else if("NON_UNIQUE".equalsIgnoreCase(columnName) && result instanceof Boolean)
    {
      result = ((Boolean)result).booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0);
    }
    else if("INDEX_QUALIFIER".equalsIgnoreCase(columnName) && result == null)
    {
      result = schema;
    }

    return result;
  }

  /**
   * <p>
   * Overriding the parent method. For details see
   * {@link java.sql.ResultSet#getObject(java.lang.String) java.sql.ResultSet.getObject(java.lang.String) }
   * </p>
   *
   * Convert types TYPE from String to int, and convert types ASC_OR_DESC from
   * Boolean to String
   */
  public Object getObject(String columnName) throws SQLException
  {
    return getObject(columnName, null);
  }
}
