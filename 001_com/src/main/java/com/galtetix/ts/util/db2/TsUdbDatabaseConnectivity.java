package com.galtetix.ts.util.db2;

import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.properties.TsProperties;

/**
 * The IBM DB2 jDBC driver supports two different API levels: Type 2 jDBC Driver (Native Toolbox for DB2 UDB, JCC Net Layer),
 * and Type 4 jDBC Driver (Pure Java driver). 
 * 
 * The Type 2 driver connects to the database through the executing machines' DB2 client,
 * while the Type 4 jDBC driver is a standalone jDBC driver that is not required to be installed.
 * 
 * The Type 4 connectivity is used when configured or on Lift; otherwise Type 2 is used.
 * The following describes the encoding of the connection string that is passed into DB2 drivers for the respective Jdbc API types.
 * 
 * Type 2 Driver (Native):
 *   jdbc:db2:<dbname>
 * 
 * Type 4 Driver (JCC):
 *   jdbc:db2://<hostname>:<port>/<dbname>   (HINT: double slash!)
 *
 */
public class TsUdbDatabaseConnectivity extends TsUdbDatabaseConnectivityBase {

    /**
     * This is chosen once in the constructor by the same test as
     * Db2DatabaseConfigurationExtractor, so URL and driver always match the configuration reader.
     */
    private final TsUdbDatabaseConnectivityBase connectivityBase;

    public TsUdbDatabaseConnectivity() {
        // Type 4 is used whenever it is configured or the packaging is Lift, and in that case the
        // other property has no effect.
        if (TsProperties.getIsDb2DatabaseConnectionType4() || CachedCdcPackaging.getPackaging().isLiftPackaging()) {
            connectivityBase = new TsUdbType4DatabaseConnectivity();
        } else {
            connectivityBase = new TsUdbType2DatabaseConnectivity();
        }
    }
    
    @Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
        return connectivityBase.buildDbUrl(customerDatabaseParams);
    }

    /**
     * useLegacyDriver is passed on as given. The type 4 implementation ignores it.
     */
    @Override
    public String getJDbcDriverClassname(boolean useLegacyDriver) {
        return connectivityBase.getJDbcDriverClassname(useLegacyDriver);
    }
}
