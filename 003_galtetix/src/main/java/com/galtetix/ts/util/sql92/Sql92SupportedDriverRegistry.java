/*
 * Holds the fixed set of supported SQL92 drivers, built once in a static initializer and indexed
 * by driver class name for lookup.
 */
package com.galtetix.ts.util.sql92;

import java.util.HashMap;
import java.util.Map;

public class Sql92SupportedDriverRegistry {
	private static final Map<String, Sql92Driver> DRIVER_META_BY_CLAS_NAME = new HashMap<String, Sql92Driver>();
	public static final Sql92Driver ENTERPRISE_DB;
	public static final Sql92Driver MYSQL;
	public static final Sql92Driver SOLID_DB;
	// Register all drivers in here.
	private static final Sql92Driver[] ALL_DRIVERS;
	static {
		ENTERPRISE_DB = new Sql92Driver("EnterpriseDb",
				"com.edb.Driver", "jdbc:edb://[host]:[port]/[database]", "edb-jdbc16.jar", Sql92Driver.Branding.GENERIC, Sql92Driver.Shipping.SHIPPED_WITH_DATABASE, new DriverVersion[] {
						new DriverVersion(9, 1, "Postgres Plus Advanced Server 9.1 (9.1.2.2)"),
				},
          null);

		// The only entry with an unlocker class, and branded DataDirect, so isLocked is true for
		// it.
		MYSQL = new Sql92Driver(
        "Mysql",
        "com.ibm.replication.jdbc.mysql.MySQLDriver",
        "jdbc:ibm:replication:mysql://[hostname]:[port][;property=value[;...]]",
        "CImysql.jar",
        Sql92Driver.Branding.BRANDED_DATADIRECT, Sql92Driver.Shipping.SHIPPED_WITH_CDC, new DriverVersion[] {
        		new DriverVersion(5, 1, "5.1.3.000106 (F000157.U000069)"),
		},
          "com.galtetix.ts.util.sql92.DataDirectConnectionUnlocker");

		SOLID_DB = new Sql92Driver("SolidDb",
				"solid.jdbc.SolidDriver", "jdbc:solid://[host]:[port]", "SolidDriver2.0.jar", Sql92Driver.Branding.GENERIC, Sql92Driver.Shipping.SHIPPED_WITH_DATABASE, new DriverVersion[] {
						new DriverVersion(7, 0, "7.0.0.18"+" \tBuild "+"2015-10-01"),
				},
            null);

		// Built after the three constants are assigned; a driver left out of this array cannot be
		// found by findByDriverClassName, and a repeated class name would overwrite the earlier
		// map entry.
		ALL_DRIVERS = new Sql92Driver[] { ENTERPRISE_DB, MYSQL, SOLID_DB };
		for (Sql92Driver driver : ALL_DRIVERS) {
			DRIVER_META_BY_CLAS_NAME.put(driver.getDriverClassName(), driver);
		}
	}

	/**
	 * Returns null for any class name that is not registered, including null.
	 */
	public static Sql92Driver findByDriverClassName(String driverClassName) {
		return DRIVER_META_BY_CLAS_NAME.get(driverClassName);
	}
}
