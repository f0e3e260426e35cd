/*
 * Immutable description of the host operating system, either read from sys.dm_os_host_info or
 * assumed by SysDmOsHostInfoDao on servers older than its 2017 minimum. That DAO always sets the
 * platform. In the assumed case the three strings and hostSku are null and osLanguageVersion is 0.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

//Metadata from sys.dm_os_host_info, which describes the operating system of the host.
//
//Supported in 2017 and later

public class SysDmOsHostInfo {
    private final String hostDistribution;
    private final String hostRelease;
    private final String hostServicePackLevel;
    private final SysDmOsHostInfoHostPlatform hostPlatform;
    /**
     * Boxed so that a NULL host_sku can stay null instead of becoming 0.
     */
    private final Integer hostSku;
    /**
     * Primitive, so a NULL column and the pre-2017 default both show up here as 0.
     */
    private final int osLanguageVersion;
    /**
     * The parameters put the platform first, unlike the field declarations, so positional callers
     * must follow this order.
     */
    public SysDmOsHostInfo(SysDmOsHostInfoHostPlatform hostPlatform, String hostDistribution, String hostRelease,
            String hostServicePackLevel, Integer hostSku, int osLanguageVersion) {
        super();
        this.hostPlatform = hostPlatform;
        this.hostDistribution = hostDistribution;
        this.hostRelease = hostRelease;
        this.hostServicePackLevel = hostServicePackLevel;
        this.hostSku = hostSku;
        this.osLanguageVersion = osLanguageVersion;
    }
    public final SysDmOsHostInfoHostPlatform getHostPlatform() {
        return hostPlatform;
    }
    public String getHostDistribution() {
        return hostDistribution;
    }
    public String getHostRelease() {
        return hostRelease;
    }
    public String getHostServicePackLevel() {
        return hostServicePackLevel;
    }
    public Integer getHostSku() {
        return hostSku;
    }
    public int getOsLanguageVersion() {
        return osLanguageVersion;
    }
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SysDmOsHostInfo [hostPlatform=");
        builder.append(this.hostPlatform);
        builder.append(",hostDistribution=");
        builder.append(this.hostDistribution);
        builder.append(",hostRelease=");
        builder.append(this.hostRelease);
        builder.append(",hostServicePackLevel=");
        builder.append(this.hostServicePackLevel);
        builder.append(",hostSku=");
        builder.append(this.hostSku);
        builder.append(",osLanguageVersion=");
        builder.append(this.osLanguageVersion);
        builder.append("]");
        return builder.toString();
    }
}
