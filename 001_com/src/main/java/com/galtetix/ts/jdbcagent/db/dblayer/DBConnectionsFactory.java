package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks the connection-layer class from the code returned by
 * TransformationServerProduct.getProduct(). All three methods repeat the same code-to-class table,
 * so a new code must be added to each of them. Otherwise the methods disagree about which codes
 * are supported.
 */
public class DBConnectionsFactory {

    public static CustomerDbConnectionLayer createDBConnection(CustomerDatabaseParams customerDatabaseParams) throws AgentException {
        int product = TransformationServerProduct.getProduct();

        switch (product) {
            // This code and every unlisted code throw AssertionError directly, not AgentException.
            // Because it is an explicit throw, it happens even when assertions are disabled.
            case -999:
                throw new AssertionError();
            case 1:
                return new JDBCDB2UDBConnection(customerDatabaseParams);
            case 2:
            // Several codes share one connection class.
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
            case 13:
                return new JDBCDB2zConnection(customerDatabaseParams);
            case 15:
            case 18:
                return new JDBCNetezzaConnection(customerDatabaseParams);
            case 16:
                return new JDBCSQL92Connection(customerDatabaseParams);
            case 21:
                return new JDBCPostgreSQLConnection(customerDatabaseParams);
            case 22:
                return new JDBCMysqlConnection(customerDatabaseParams);
            default:
                throw new AssertionError();
        }
    }

    /**
     * Same mapping as above, but the caller's existing Connection is passed to each constructor.
     */
    public static CustomerDbConnectionLayer createDBConnection(CustomerDatabaseParams customerDatabaseParams, Connection conn) throws AgentException {

        int product = TransformationServerProduct.getProduct();

        switch (product) {
            case -999:
                throw new AssertionError();
            case 1:
                return new JDBCDB2UDBConnection(customerDatabaseParams, conn);
            case 2:
            case 5:
            case 10:
            case 19:
                return new JDBCPBConnection(customerDatabaseParams, conn);
            case 3:
                return new JDBCTDConnection(customerDatabaseParams, conn);
            case 4:
                return new JDBCMssqlConnection(customerDatabaseParams, conn);
            case 6:
            case 8:
                return new JDBCOracleConnection(customerDatabaseParams, conn);
            case 7:
                return new JDBCSybaseConnection(customerDatabaseParams, conn);
            case 11:
                return new JDBCIDSConnection(customerDatabaseParams, conn);
            case 13:
                return new JDBCDB2zConnection(customerDatabaseParams, conn);
            case 15:
            case 18:
                return new JDBCNetezzaConnection(customerDatabaseParams, conn);
            case 16:
                return new JDBCSQL92Connection(customerDatabaseParams, conn);
            case 21:
                return new JDBCPostgreSQLConnection(customerDatabaseParams, conn);
            case 22:
                return new JDBCMysqlConnection(customerDatabaseParams, conn);
            default:
                throw new AssertionError();
        }
    }

    /**
     * Creates one connection layer per params entry. Keys come from each params' getName(), not
     * from the keys of the input map. If two params share a name, only the last one stays. An
     * empty input returns an empty map without ever checking the product code. The product code is
     * read once, before the loop. A constructor that throws aborts the call, and the partly filled
     * map is not returned.
     */
    public static Map<String, CustomerDbConnectionLayer> createDBConnections(Map<String, CustomerDatabaseParams> customerDatabaseParamsMap) throws AgentException {
        int product = TransformationServerProduct.getProduct();

        Map<String, CustomerDbConnectionLayer> resultMap = new HashMap<>();
        for (CustomerDatabaseParams customerDatabaseParams : customerDatabaseParamsMap.values()) {
            switch (product) {
                case -999:
                    throw new AssertionError();
                case 1:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCDB2UDBConnection(customerDatabaseParams));
                    break;
                case 2:
                case 5:
                case 10:
                case 19:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCPBConnection(customerDatabaseParams));
                    break;
                case 3:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCTDConnection(customerDatabaseParams));
                    break;
                case 4:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCMssqlConnection(customerDatabaseParams));
                    break;
                case 6:
                case 8:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCOracleConnection(customerDatabaseParams));
                    break;
                case 7:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCSybaseConnection(customerDatabaseParams));
                    break;
                case 11:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCIDSConnection(customerDatabaseParams));
                    break;
                case 13:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCDB2zConnection(customerDatabaseParams));
                    break;
                case 15:
                case 18:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCNetezzaConnection(customerDatabaseParams));
                    break;
                case 16:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCSQL92Connection(customerDatabaseParams));
                    break;
                case 21:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCPostgreSQLConnection(customerDatabaseParams));
                    break;
                case 22:
                    resultMap.put(customerDatabaseParams.getName(), new JDBCMysqlConnection(customerDatabaseParams));
                    break;
                default:
                    throw new AssertionError();
            }
        }

        return resultMap;
    }
}
