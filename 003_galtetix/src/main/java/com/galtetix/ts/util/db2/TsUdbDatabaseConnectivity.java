/*
 * Selects the Db2 JDBC connectivity once, at construction: the Type 4 implementation under cloud
 * packaging, and the Type 2 one otherwise. URL building and driver class lookup are forwarded to
 * that delegate unchanged.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.metadata.CustomerDatabaseParams;

public class TsUdbDatabaseConnectivity extends TsUdbDatabaseConnectivityBase {
    private final TsUdbDatabaseConnectivityBase connectivityBase;

    public TsUdbDatabaseConnectivity() {
        if (CachedCdcPackaging.getPackaging().isCloudPackaging()) {
            connectivityBase = new TsUdbType4DatabaseConnectivity();
        } else {
            connectivityBase = new TsUdbType2DatabaseConnectivity();
        }
    }

    @Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
        return connectivityBase.buildDbUrl(customerDatabaseParams);
    }

    @Override
    public String getJDbcDriverClassname(boolean useLegacyDriver) {
        // How useLegacyDriver affects the class name is decided entirely by the chosen delegate.
        return connectivityBase.getJDbcDriverClassname(useLegacyDriver);
    }
}
