/*
 * Supplies DB2 type 2 connection settings: a URL holding only the database name, with no host or
 * port, and a driver class chosen by the legacy flag.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.metadata.CustomerDatabaseParams;

/**
 * Implements database connectivity operations needed for DB2 classic drivers.
 */
class TsUdbType2DatabaseConnectivity extends TsUdbDatabaseConnectivityBase{
    
    @Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
        return (
            "jdbc:db2:" + customerDatabaseParams.getName());
    }

    @Override
    public String getJDbcDriverClassname(boolean useLegacyDriver) {
        String driverClasName;
        
        // True picks the older app driver; false picks the same jcc class the type 4 connectivity
        // always returns.
        if (useLegacyDriver) {
        	driverClasName = "COM.ibm.db2.jdbc.app.DB2Driver";
        } else {
        	driverClasName = "com.ibm.db2.jcc.DB2Driver";
        }
        
        return driverClasName;
    }

}
