/*
 * Holds the fixed set of supported SQL92 drivers, each described by name, driver class, URL
 * template, jar, branding, shipping, tested versions and an optional unlocker class name, and
 * indexes them by driver class name for lookup.
 */
package com.galtetix.ts.util.sql92;

import java.util.HashMap;
import java.util.Map;

public class Sql92SupportedDriverRegistry {

    /**
     * Filled once by the static block below, which runs after the driver constants and ALL_DRIVERS
     * because static initializers run in textual order.
     */
    private static final Map<String, Sql92Driver> DRIVER_META_BY_CLAS_NAME = new HashMap<>();

    public static final Sql92Driver ENTERPRISE_DB = new Sql92Driver("EnterpriseDb", "com.edb.Driver",
            "jdbc:edb://[host]:[port]/[database]", "edb-jdbc16.jar", Sql92Driver.Branding.GENERIC,
            Sql92Driver.Shipping.SHIPPED_WITH_DATABASE,
            new DriverVersion[]{new DriverVersion(9, 1, "Postgres Plus Advanced Server 9.1 (9.1.2.2)")}, null);

    public static final Sql92Driver ENTERPRISE_DB_V96 = new Sql92Driver("EnterpriseDb", "com.edb.Driver",
            "jdbc:edb://[host]:[port]/[database]", "edb-jdbc17.jar", Sql92Driver.Branding.GENERIC,
            Sql92Driver.Shipping.SHIPPED_WITH_DATABASE,
            new DriverVersion[]{new DriverVersion(9, 6, "Postgres Plus Advanced Server 9.6 (9.4.1212.0)")}, null);

    /**
     * Only this driver names an unlocker class, given as a fully qualified class name rather than
     * an instance.
     */
    public static final Sql92Driver MYSQL = new Sql92Driver("Mysql", "com.ibm.replication.jdbc.mysql.MySQLDriver",
            "jdbc:ibm:replication:mysql://[hostname]:[port][;property=value[;...]]", "CImysql.jar",
            Sql92Driver.Branding.BRANDED_DATADIRECT, Sql92Driver.Shipping.SHIPPED_WITH_CDC,
            new DriverVersion[]{new DriverVersion(5, 1, "5.1.3.000106 (F000157.U000069)")},
            "com.galtetix.ts.util.sql92.DataDirectConnectionUnlocker");

    public static final Sql92Driver SOLID_DB = new Sql92Driver("SolidDb", "solid.jdbc.SolidDriver",
            "jdbc:solid://[host]:[port]", "SolidDriver2.0.jar", Sql92Driver.Branding.GENERIC,
            Sql92Driver.Shipping.SHIPPED_WITH_DATABASE,
            new DriverVersion[]{new DriverVersion(7, 0, "7.0.0.18 \tBuild 2015-10-01")},
            null);

    private static final Sql92Driver[] ALL_DRIVERS = {ENTERPRISE_DB, ENTERPRISE_DB_V96, MYSQL, SOLID_DB};

    static {
        for (Sql92Driver driver : ALL_DRIVERS) {
            // ENTERPRISE_DB and ENTERPRISE_DB_V96 share the key com.edb.Driver, so the later put
            // replaces the earlier and lookups for that class return ENTERPRISE_DB_V96.
            DRIVER_META_BY_CLAS_NAME.put(driver.getDriverClassName(), driver);
        }
    }

    /**
     * Returns null for a class name that no registered driver uses.
     */
    public static Sql92Driver findByDriverClassName(String driverClassName) {
        return DRIVER_META_BY_CLAS_NAME.get(driverClassName);
    }

}
