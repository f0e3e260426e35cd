/*
 * Supplies DB2 type 4 connection settings: a network URL built from host, port and database name,
 * and one fixed driver class.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.metadata.CustomerDatabaseParams;

/**
 * Implements database connectivity operations needed for DB2 type 4 drivers.
 */
class TsUdbType4DatabaseConnectivity extends TsUdbDatabaseConnectivityBase {

    @Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
        StringBuilder buf = new StringBuilder("jdbc:db2://");
        
        buf.append(customerDatabaseParams.getHost())
            .append(":")
            .append(customerDatabaseParams.getPort())
            .append("/")
            .append(customerDatabaseParams.getName());

        return buf.toString();
    }

    /**
     * The legacy flag is ignored; the jcc driver is returned either way.
     */
    @Override
    public String getJDbcDriverClassname(boolean useLegacyDriver) {
    	return "com.ibm.db2.jcc.DB2Driver";
    }
}
