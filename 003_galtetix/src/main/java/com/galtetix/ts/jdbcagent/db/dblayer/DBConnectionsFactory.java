package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * Chooses the connection layer subclass from the product code. All three methods must keep the
 * same mapping.
 */
public class DBConnectionsFactory {
    public DBConnectionsFactory() {
        super();
    }

    /**
     * Opens a new connection. Codes 2, 5, 10 and 19 share JDBCPBConnection, 6 and 8 share
     * JDBCOracleConnection, and 15 and 18 share JDBCNetezzaConnection. For -999 and any unlisted
     * code it throws AssertionError, not AgentException, so handlers that catch only
     * AgentException do not see it.
     */
    public static CustomerDbConnectionLayer createDBConnection(CustomerDatabaseParams customerDatabaseParams) throws AgentException {
        switch (TransformationServerProduct.getProduct()) {
            case -999:
                throw new AssertionError();
            case 1:
                return new JDBCDB2UDBConnection(customerDatabaseParams);
            case 2:
            case 5:
            case 10:
            case 19:
                return new JDBCPBConnection(customerDatabaseParams);
            case 3:
                return new JDBCTDConnection(customerDatabaseParams);
            case 4:
                return new JDBCMssqlConnection(customerDatabaseParams);
            case 6:
            case 8:
                return new JDBCOracleConnection(customerDatabaseParams);
            case 7:
                return new JDBCSybaseConnection(customerDatabaseParams);
            case 11:
                return new JDBCIDSConnection(customerDatabaseParams);
            case 15:
            case 18:
                return new JDBCNetezzaConnection(customerDatabaseParams);
            case 16:
                return new JDBCSQL92Connection(customerDatabaseParams);
            default:
                throw new AssertionError();
        }
    }

    /**
     * Same mapping as above, but wraps the given connection instead of opening one.
     */
    public static CustomerDbConnectionLayer createDBConnection(CustomerDatabaseParams customerDatabaseParams, Connection connection) throws AgentException {
        switch (TransformationServerProduct.getProduct()) {
            case -999:
                throw new AssertionError();
            case 1:
                return new JDBCDB2UDBConnection(customerDatabaseParams, connection);
            case 2:
            case 5:
            case 10:
            case 19:
                return new JDBCPBConnection(customerDatabaseParams, connection);
            case 3:
                return new JDBCTDConnection(customerDatabaseParams, connection);
            case 4:
                return new JDBCMssqlConnection(customerDatabaseParams, connection);
            case 6:
            case 8:
                return new JDBCOracleConnection(customerDatabaseParams, connection);
            case 7:
                return new JDBCSybaseConnection(customerDatabaseParams, connection);
            case 11:
                return new JDBCIDSConnection(customerDatabaseParams, connection);
            case 15:
            case 18:
                return new JDBCNetezzaConnection(customerDatabaseParams, connection);
            case 16:
                return new JDBCSQL92Connection(customerDatabaseParams, connection);
            default:
                throw new AssertionError();
        }
    }

    /**
     * Builds one layer per params entry. Each layer is keyed by getName(), not by the map key, so
     * entries with equal names keep only the last one iterated. The product is read once before
     * the loop. An empty map gives an empty result. An AgentException from any entry aborts the
     * whole call.
     */
    public static Map<String, CustomerDbConnectionLayer> createDBConnections(Map<String, CustomerDatabaseParams> customerDatabaseParamsMap) throws AgentException {
        int product = TransformationServerProduct.getProduct();
        Map<String, CustomerDbConnectionLayer> customerDbConnectionLayerMap = new HashMap<>();
        for (CustomerDatabaseParams customerDatabaseParams : customerDatabaseParamsMap.values()) {
            switch (product) {
                case -999:
                    throw new AssertionError();
                case 1:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCDB2UDBConnection(customerDatabaseParams));
                    break;
                case 2:
                case 5:
                case 10:
                case 19:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCPBConnection(customerDatabaseParams));
                    break;
                case 3:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCTDConnection(customerDatabaseParams));
                    break;
                case 4:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCMssqlConnection(customerDatabaseParams));
                    break;
                case 6:
                case 8:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCOracleConnection(customerDatabaseParams));
                    break;
                case 7:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCSybaseConnection(customerDatabaseParams));
                    break;
                case 11:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCIDSConnection(customerDatabaseParams));
                    break;
                case 15:
                case 18:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCNetezzaConnection(customerDatabaseParams));
                    break;
                case 16:
                    customerDbConnectionLayerMap.put(customerDatabaseParams.getName(), new JDBCSQL92Connection(customerDatabaseParams));
                    break;
                default:
                    throw new AssertionError();
            }
        }
        return customerDbConnectionLayerMap;
    }
}
