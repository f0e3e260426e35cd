/*
 * Builds the CustomerDbConnectionLayer subclass that matches the product returned by
 * TransformationServerProduct. It can open a new connection, adopt a caller's connection, or open
 * one connection per entry of a parameter map. All three methods share the same product-to-class
 * mapping, so a new product must be added to each switch. TSNEWPRODUCT and any unlisted product
 * end in an AssertionError.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

public class DBConnectionsFactory {
    public DBConnectionsFactory() {
        super();
    }

    /**
     * The created layer's constructor opens the connection, so a connection failure reaches the
     * caller as the AgentException that constructor throws.
     */
    public static CustomerDbConnectionLayer createDBConnection(CustomerDatabaseParams customerDatabaseParams) throws AgentException {
        switch (TransformationServerProduct.getProduct()) {
            // TSNEWPRODUCT is rejected the same way as an unknown product value.
            case TransformationServerProduct.TSNEWPRODUCT:
                throw new AssertionError();
            case TransformationServerProduct.TSUDB:
                return new JDBCDB2UDBConnection(customerDatabaseParams);
            // TSPB, TSES, TSDS and TSKAFKA all share one connection class.
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSKAFKA:
                return new JDBCPBConnection(customerDatabaseParams);
            case TransformationServerProduct.TSTERADATA:
                return new JDBCTDConnection(customerDatabaseParams);
            case TransformationServerProduct.TSMSSQL:
                return new JDBCMssqlConnection(customerDatabaseParams);
            // Both TSORACLE constants map to the same class, and NetezzaCDC and NetezzaDR below do
            // the same.
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSORACLE_REDO:
                return new JDBCOracleConnection(customerDatabaseParams);
            case TransformationServerProduct.TSSYBASE:
                return new JDBCSybaseConnection(customerDatabaseParams);
            case TransformationServerProduct.TSINFORMIX:
                return new JDBCIDSConnection(customerDatabaseParams);
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.NetezzaDR:
                return new JDBCNetezzaConnection(customerDatabaseParams);
            case TransformationServerProduct.TSSQL92:
                return new JDBCSQL92Connection(customerDatabaseParams);
            // Reached for any product value outside the listed constants.
            default:
                throw new AssertionError();
        }
    }

    /**
     * Uses the same mapping as the method above, but each class is handed the existing connection
     * instead of opening one here.
     */
    public static CustomerDbConnectionLayer createDBConnection(CustomerDatabaseParams customerDatabaseParams, Connection connection) throws AgentException {
        switch (TransformationServerProduct.getProduct()) {
            case TransformationServerProduct.TSNEWPRODUCT:
                throw new AssertionError();
            case TransformationServerProduct.TSUDB:
                return new JDBCDB2UDBConnection(customerDatabaseParams, connection);
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSKAFKA:
                return new JDBCPBConnection(customerDatabaseParams, connection);
            case TransformationServerProduct.TSTERADATA:
                return new JDBCTDConnection(customerDatabaseParams, connection);
            case TransformationServerProduct.TSMSSQL:
                return new JDBCMssqlConnection(customerDatabaseParams, connection);
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSORACLE_REDO:
                return new JDBCOracleConnection(customerDatabaseParams, connection);
            case TransformationServerProduct.TSSYBASE:
                return new JDBCSybaseConnection(customerDatabaseParams, connection);
            case TransformationServerProduct.TSINFORMIX:
                return new JDBCIDSConnection(customerDatabaseParams, connection);
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.NetezzaDR:
                return new JDBCNetezzaConnection(customerDatabaseParams, connection);
            case TransformationServerProduct.TSSQL92:
                return new JDBCSQL92Connection(customerDatabaseParams, connection);
            default:
                throw new AssertionError();
        }
    }

    /**
     * Opens one connection per map value and keys the result by getName(), not by the input map's
     * key. If two parameter sets share a name, only the one visited later in iteration order stays
     * in the result.
     */
    public static Map<String, CustomerDbConnectionLayer> createDBConnections(Map<String, CustomerDatabaseParams> customerDatabaseParamsMap) throws AgentException {
        // The product is read once before the loop, so every entry gets the same connection class.
        int product = TransformationServerProduct.getProduct();
        Map<String, CustomerDbConnectionLayer> customerDbConnectionLayerMap = new HashMap<>();
        for (CustomerDatabaseParams customerDatabaseParams : customerDatabaseParamsMap.values()) {
            switch (product) {
                case TransformationServerProduct.TSNEWPRODUCT:
                    // Thrown on the first entry; with an empty input map no product check happens
                    // and an empty map is returned.
                    throw new AssertionError();
                case TransformationServerProduct.TSUDB:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCDB2UDBConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSPB:
                case TransformationServerProduct.TSES:
                case TransformationServerProduct.TSDS:
                case TransformationServerProduct.TSKAFKA:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCPBConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSTERADATA:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCTDConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSMSSQL:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCMssqlConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSORACLE_TRIGGER:
                case TransformationServerProduct.TSORACLE_REDO:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCOracleConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSSYBASE:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCSybaseConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSINFORMIX:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCIDSConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.NetezzaCDC:
                case TransformationServerProduct.NetezzaDR:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCNetezzaConnection(customerDatabaseParams));
                    break;
                case TransformationServerProduct.TSSQL92:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCSQL92Connection(customerDatabaseParams));
                    break;
                default:
                    // If any constructor throws, the exception leaves the loop and the connections
                    // built so far are not returned.
                    throw new AssertionError();
            }
        }
        return customerDbConnectionLayerMap;
    }
}
