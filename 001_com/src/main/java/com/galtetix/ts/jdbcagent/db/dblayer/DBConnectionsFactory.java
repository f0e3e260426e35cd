/*
 * Chooses which concrete customer-database connection class to build from the product id returned
 * by TransformationServerProduct.getProduct(). All three methods share the same product-to-class
 * table: one builds from connection parameters alone, one also hands over an existing JDBC
 * Connection, and one builds one connection per parameter set and returns them keyed by name.
 * Several product ids share one class, and TSNEWPRODUCT, like any id outside the table, fails with
 * a bare AssertionError instead of an AgentException.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

public class DBConnectionsFactory {

    /**
     * Builds one connection object from the parameters; the product is read on each call, so the
     * chosen class follows whatever getProduct() returns at that moment.
     */
    public static CustomerDbConnectionLayer createDBConnection(CustomerDatabaseParams customerDatabaseParams) throws AgentException {
        int product = TransformationServerProduct.getProduct();

        switch (product) {
            // TSNEWPRODUCT has its own case but, like the default branch, has no connection class
            // and throws AssertionError.
            case TransformationServerProduct.TSNEWPRODUCT:
                throw new AssertionError();
            case TransformationServerProduct.TSUDB:
                return new JDBCDB2UDBConnection(customerDatabaseParams);
            // TSPB, TSES, TSDS and TSKAFKA all fall through to the same JDBCPBConnection class.
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSKAFKA:
                return new JDBCPBConnection(customerDatabaseParams);
            case TransformationServerProduct.TSTERADATA:
                return new JDBCTDConnection(customerDatabaseParams);
            case TransformationServerProduct.TSMSSQL:
                return new JDBCMssqlConnection(customerDatabaseParams);
            // Both Oracle variants, trigger and redo, use the same JDBCOracleConnection.
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSORACLE_REDO:
                return new JDBCOracleConnection(customerDatabaseParams);
            case TransformationServerProduct.TSSYBASE:
                return new JDBCSybaseConnection(customerDatabaseParams);
            case TransformationServerProduct.TSINFORMIX:
                return new JDBCIDSConnection(customerDatabaseParams);
            case TransformationServerProduct.TSDB2Z:
                return new JDBCDB2zConnection(customerDatabaseParams);
            // NetezzaCDC and NetezzaDR share JDBCNetezzaConnection.
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.NetezzaDR:
                return new JDBCNetezzaConnection(customerDatabaseParams);
            case TransformationServerProduct.TSSQL92:
                return new JDBCSQL92Connection(customerDatabaseParams);
            case TransformationServerProduct.TSPOSTGRESQL:
                return new JDBCPostgreSQLConnection(customerDatabaseParams);
            case TransformationServerProduct.TSMYSQL:
                return new JDBCMysqlConnection(customerDatabaseParams);
            default:
                // Reached for any product id missing from the cases above; the error carries no
                // message, and a new product has to be added here and in both other methods.
                throw new AssertionError();
        }
    }

    /**
     * Uses the same product table as the one-argument method, but each constructor also receives
     * the caller's existing Connection, so a product added to the table has to appear in all three
     * switches.
     */
    public static CustomerDbConnectionLayer createDBConnection(CustomerDatabaseParams customerDatabaseParams, Connection conn) throws AgentException {

        int product = TransformationServerProduct.getProduct();

        switch (product) {
            case TransformationServerProduct.TSNEWPRODUCT:
                throw new AssertionError();
            case TransformationServerProduct.TSUDB:
                return new JDBCDB2UDBConnection(customerDatabaseParams, conn);
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSKAFKA:
                return new JDBCPBConnection(customerDatabaseParams, conn);
            case TransformationServerProduct.TSTERADATA:
                return new JDBCTDConnection(customerDatabaseParams, conn);
            case TransformationServerProduct.TSMSSQL:
                return new JDBCMssqlConnection(customerDatabaseParams, conn);
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSORACLE_REDO:
                return new JDBCOracleConnection(customerDatabaseParams, conn);
            case TransformationServerProduct.TSSYBASE:
                return new JDBCSybaseConnection(customerDatabaseParams, conn);
            case TransformationServerProduct.TSINFORMIX:
                return new JDBCIDSConnection(customerDatabaseParams, conn);
            case TransformationServerProduct.TSDB2Z:
                return new JDBCDB2zConnection(customerDatabaseParams, conn);
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.NetezzaDR:
                return new JDBCNetezzaConnection(customerDatabaseParams, conn);
            case TransformationServerProduct.TSSQL92:
                return new JDBCSQL92Connection(customerDatabaseParams, conn);
            case TransformationServerProduct.TSPOSTGRESQL:
                return new JDBCPostgreSQLConnection(customerDatabaseParams, conn);
            case TransformationServerProduct.TSMYSQL:
                return new JDBCMysqlConnection(customerDatabaseParams, conn);
            default:
                throw new AssertionError();
        }
    }

    /**
     * Reads the product once, then builds one connection per value of the input map and stores it
     * under that parameter set's getName(), not under the input map's own key. An empty input map
     * returns an empty map without the product ever being checked.
     */
    public static Map<String, CustomerDbConnectionLayer> createDBConnections(Map<String, CustomerDatabaseParams> customerDatabaseParamsMap) throws AgentException {
        int product = TransformationServerProduct.getProduct();

        Map<String, CustomerDbConnectionLayer> resultMap = new HashMap<>();
        for (CustomerDatabaseParams customerDatabaseParams : customerDatabaseParamsMap.values()) {
            switch (product) {
                case TransformationServerProduct.TSNEWPRODUCT:
                    // Because the product is fixed before the loop, an unsupported product throws
                    // on the first parameter set, before any connection object is made, and no map
                    // is returned.
                    throw new AssertionError();
                case TransformationServerProduct.TSUDB:
                    // HashMap.put replaces earlier entries, so when two parameter sets share a
                    // name, only the one reached last in the input map's value order is kept.
                    resultMap.put(customerDatabaseParams.getName(), new JDBCDB2UDBConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSPB:
                case TransformationServerProduct.TSES:
                case TransformationServerProduct.TSDS:
                case TransformationServerProduct.TSKAFKA:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCPBConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSTERADATA:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCTDConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSMSSQL:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCMssqlConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSORACLE_TRIGGER:
                case TransformationServerProduct.TSORACLE_REDO:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCOracleConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSSYBASE:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCSybaseConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSINFORMIX:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCIDSConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSDB2Z:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCDB2zConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.NetezzaCDC:
                case TransformationServerProduct.NetezzaDR:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCNetezzaConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSSQL92:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCSQL92Connection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSPOSTGRESQL:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCPostgreSQLConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSMYSQL:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCMysqlConnection(customerDatabaseParams));
                    break;
                default:
                    throw new AssertionError();
            }
        }

        // Keys are the names taken from the parameters, and iteration order follows HashMap rather
        // than the input map.
        return resultMap;
    }
}
