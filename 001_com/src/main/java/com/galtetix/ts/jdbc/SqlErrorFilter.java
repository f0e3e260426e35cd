/*
 * Chooses one database-specific SqlErrorFilter for the whole process while the class initialises,
 * based on the product type, and returns it from getFilter. Subclasses decide what counts as a
 * duplicate-key error and may mark errors fatal. The two chain methods apply those
 * single-exception tests along the getNextException links and stop at the first hit, at null, or
 * at an exception linked to itself.
 */
package com.galtetix.ts.jdbc;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.jdbc.db2.Db2SqlErrorFilter;
import com.galtetix.ts.jdbc.ids.IdsSqlErrorFilter;
import com.galtetix.ts.jdbc.mssql.MssqlSqlErrorFilter;
import com.galtetix.ts.jdbc.mysql.MysqlSqlErrorFilter;
import com.galtetix.ts.jdbc.netezza.NetezzaSqlErrorFilter;
import com.galtetix.ts.jdbc.oracle.OracleSqlErrorFilter;
import com.galtetix.ts.jdbc.pb.PointBaseSqlErrorFilter;
import com.galtetix.ts.jdbc.postgresql.PostgreSQLErrorFilter;
import com.galtetix.ts.jdbc.sql92.Sql92SqlErrorFilter;
import com.galtetix.ts.jdbc.sybase.SybaseSqlErrorFilter;
import com.galtetix.ts.jdbc.teradata.TeradataSqlErrorFilter;

import java.sql.SQLException;

public abstract class SqlErrorFilter {

    /**
     * Public constant; nothing in this class reads it.
     */
    public static final int ADD_DUP_KEY_ERROR = -999;

    /**
     * Assigned only by the static block below; no other code here changes it.
     */
    private static SqlErrorFilter sqlErrorFilter;

    // choose the error filter matching the product's database type
    static {
        switch (TransformationServerProduct.getProduct()) {
            case TransformationServerProduct.TSNEWPRODUCT:
                // This case and the default throw during class initialisation, so the class fails
                // to load and first use raises ExceptionInInitializerError instead of returning a
                // filter.
                throw new AssertionError();
            case TransformationServerProduct.TSUDB:
                sqlErrorFilter = new Db2SqlErrorFilter();
                break;
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSKAFKA:
                // Four product types share the PointBase filter.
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
            // DB2 on z uses the same Db2SqlErrorFilter as DB2 UDB above.
            case TransformationServerProduct.TSDB2Z:
                sqlErrorFilter = new Db2SqlErrorFilter();
                break;
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.NetezzaDR:
                sqlErrorFilter = new NetezzaSqlErrorFilter();
                break;
            case TransformationServerProduct.TSSQL92:
                sqlErrorFilter = new Sql92SqlErrorFilter();
                break;
            case TransformationServerProduct.TSPOSTGRESQL:
                sqlErrorFilter = new PostgreSQLErrorFilter();
                break;
            case TransformationServerProduct.TSMYSQL:
                sqlErrorFilter = new MysqlSqlErrorFilter();
                break;
            default:
                throw new AssertionError();
        }
    }

    protected SqlErrorFilter() {
    }

    public final static SqlErrorFilter getFilter() {
        // Every branch that does not throw assigns the field, so after a successful load this is
        // never null.
        return sqlErrorFilter;
    }

    public abstract boolean isDuplicateKeyException(SQLException sqe);

    /**
     * Returns false for a null argument. For a chain A -> B -> null where only B is a duplicate
     * key, A is tested first, the loop moves to B, the flag turns true, and the method returns
     * true.
     */
    public boolean isSqlExceptionChainDuplicateKey(SQLException sqe) {
        boolean isSqlExceptionDupKey = false;
        while (sqe != null && !isSqlExceptionDupKey) {
            if (isDuplicateKeyException(sqe))
                isSqlExceptionDupKey = true;
            SQLException nextSqe = sqe.getNextException();
            // Stops on an exception that names itself as its next one, which would otherwise loop
            // forever.
            if (nextSqe == sqe)
                break;
            sqe = nextSqe;
        }
        return isSqlExceptionDupKey;
    }

    protected boolean isSqlExceptionFatal(SQLException sqe) {
        // Default answer, so isSqlExceptionChainFatal returns false unless a subclass overrides
        // this test.
        return false;
    }

    public boolean isSqlExceptionChainFatal(SQLException sqe) {
        boolean isSqlExceptionFatal = false;
        while (sqe != null && !isSqlExceptionFatal) {
            if (isSqlExceptionFatal(sqe))
                isSqlExceptionFatal = true;
            SQLException nextSqe = sqe.getNextException();
            if (nextSqe == sqe)
                break;
            sqe = nextSqe;
        }
        return isSqlExceptionFatal;
    }
}
