package com.galtetix.ts.util.db2;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.TsUdbConfig;

class TsUdbType4DatabaseConnectivity extends TsUdbDatabaseConnectivityBase {
    
    @Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
        StringBuilder buf = new StringBuilder("jdbc:db2://");
        buf.append(customerDatabaseParams.getHost()).append(":").append(customerDatabaseParams.getPort()).append("/");
        String dbName = customerDatabaseParams.getName();
        // use the actual remote database name when the configured name is an alias
        TsUdbConfig udbConfig = TsUdbConfig.getInstance();
        String actualDbName = udbConfig.getActualRemoteDbName(customerDatabaseParams.getName());
        // When the lookup returns null or an empty string, the configured name is kept.
        if (actualDbName != null && !actualDbName.isEmpty()) {
            dbName = actualDbName;
        }
        buf.append(dbName);
        return buf.toString();
    }

    @Override
    public String getJDbcDriverClassname(boolean useLegacyDriver) {
        // This is the same class name whatever useLegacyDriver holds.
        return "com.ibm.db2.jcc.DB2Driver";
    }
}
