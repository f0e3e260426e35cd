package com.galtetix.ts.jdbc;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.jdbc.db2.Db2SqlErrorFilter;
import com.galtetix.ts.jdbc.ids.IdsSqlErrorFilter;
import com.galtetix.ts.jdbc.mssql.MssqlSqlErrorFilter;
import com.galtetix.ts.jdbc.netezza.NetezzaSqlErrorFilter;
import com.galtetix.ts.jdbc.oracle.OracleSqlErrorFilter;
import com.galtetix.ts.jdbc.pb.PointBaseSqlErrorFilter;
import com.galtetix.ts.jdbc.sql92.Sql92SqlErrorFilter;
import com.galtetix.ts.jdbc.sybase.SybaseSqlErrorFilter;
import com.galtetix.ts.jdbc.teradata.TeradataSqlErrorFilter;

import java.sql.SQLException;

/**
 * A SQL error filter, used to translate database errors into well-known codes.
 * 
 * <p>
 * You can use this class to filter {@link SQLException}s thrown by a database,
 * using {@link #isDuplicateKeyException(SQLException)} to check for duplicate
 * keys. An instance for the current product is obtained with
 * {@link #getFilter()}.
 * 
 */
abstract public class SqlErrorFilter {
  /**
   * A special error code thrown when adding a duplicate row.
   */
  public static final int   ADD_DUP_KEY_ERROR = -999;

  /**
   * Constructor. Protected so derived classes can call
   */
  protected SqlErrorFilter() {

  }

  /**
   * Gets the SQL filter for the current database, which this class will
   * determine by looking at {@link TransformationServerProduct#getProduct()}.
   * 
   * @return A non-<code>null</code> SQL filter derived class.
   * @throws AssertionError Thrown if the product returned cannot be matched to
   *                          a known filter.
   */
  static public final SqlErrorFilter getFilter() {
    // The product code is read on every call and each call builds a new filter, so callers never
    // share one instance.
    int product = TransformationServerProduct.getProduct();
    SqlErrorFilter sqlErrorFilter = null;
    switch ( product ) {
      // Product -999 is rejected explicitly, the same way an unmatched code is rejected below.
      case TransformationServerProduct.TSNEWPRODUCT:
        throw new AssertionError();
      case TransformationServerProduct.TSUDB:
        sqlErrorFilter = new Db2SqlErrorFilter();
        break;
      // Several product codes share one filter; a new code needs its own case here or getFilter
      // fails.
      case TransformationServerProduct.TSPB:
      case TransformationServerProduct.TSES:
      case TransformationServerProduct.TSDS:
      case TransformationServerProduct.TSKAFKA:
        sqlErrorFilter = new PointBaseSqlErrorFilter();
        break;
      case TransformationServerProduct.TSTERADATA:
        sqlErrorFilter = new TeradataSqlErrorFilter();
        break;
      case TransformationServerProduct.TSMSSQL:
        sqlErrorFilter = new MssqlSqlErrorFilter();
        break;
      case TransformationServerProduct.TSORACLE_TRIGGER:
      case TransformationServerProduct.TSORACLE_REDO:
        sqlErrorFilter = new OracleSqlErrorFilter();
        break;
      case TransformationServerProduct.TSSYBASE:
        sqlErrorFilter = new SybaseSqlErrorFilter();
        break;
      case TransformationServerProduct.TSINFORMIX:
        sqlErrorFilter = new IdsSqlErrorFilter();
        break;
      case TransformationServerProduct.NetezzaCDC:
      case TransformationServerProduct.NetezzaDR:
        sqlErrorFilter = new NetezzaSqlErrorFilter();
        break;
      case TransformationServerProduct.TSSQL92:
        sqlErrorFilter = new Sql92SqlErrorFilter();
        break;
      // Any unlisted code throws AssertionError, so this method never returns null.
      default:
        throw new AssertionError();
    }
    return sqlErrorFilter;
  }

  /**
   * Checks if <code>e</code> represents a duplicate key error.
   * 
   * @param e A non-<code>null</code> reference to a {@link SQLException}
   * @return <code>true</code> if <code>e</code> represents a duplicate key
   *           error, or <code>false</code> if not
   */
  abstract public boolean isDuplicateKeyException( SQLException e );
}
