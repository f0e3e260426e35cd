/*
 * Tracks prerelease features switched on by JVM system properties under the com.ibm.replication.
 * namespace. Each feature is built once during static initialization, reads its property at that
 * moment, and registers itself in a shared sorted map, so later property changes are not seen. The
 * map drives the two listing methods. isProduction reports true only when no com.ibm.replication.
 * property at all is set, known or unknown.
 */
package com.galtetix.ts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class PrereleaseInfo {

	public static final String REPLICATION_NAMESPACE = "com.ibm.replication.";

	/**
	 * Must stay declared above the feature fields: static initializers run in source order, and
	 * each PrereleaseFeature constructor puts itself into this map, which would otherwise still be
	 * null.
	 */
	private static final Map<String, PrereleaseFeature> features = new TreeMap<String, PrereleaseFeature>();

	private static class PrereleaseFeature {
		private String featureName;
		private boolean isEnabled;

		public PrereleaseFeature(String featureName) {
			this.featureName = REPLICATION_NAMESPACE + featureName;
			// Only the presence of the property matters, so -Dcom.ibm.replication.dashboard=false
			// still enables the dashboard feature.
			isEnabled = System.getProperty(this.featureName) != null;
			features.put(this.featureName, this);
		}

		public boolean isEnabled() {
			return isEnabled;
		}

		public String getName() {
			return featureName;
		}
	}

	/**
	 * @returns Returns a list of all enabled prerelease features.
	 */
	public static Collection<String> getAllEnabledPrereleaseFeatures() {
		// Walks the TreeMap, so the names come out sorted by their full property name.
		List<String> enabledFeatures = new ArrayList<String>();
		for (PrereleaseFeature feature : features.values()) {
			if (feature.isEnabled()) {
				enabledFeatures.add(feature.getName());
			}
		}

		return enabledFeatures;
	}

	/**
	 * @returns Returns a list of all unknown prerelease features, which means all
	 *          properties starting with REPLICATION_NAMESPACE but not in the known feature list.
	 */
	public static Collection<String> getAllUnknownPrereleaseFeatures() {
		Set<String> unknownFeatures = new TreeSet<String>();
		// Any key in the namespace that no registered feature claims is reported, for example a
		// misspelled -Dcom.ibm.replication.dashbord.
		for (Iterator<Object> iter = System.getProperties().keySet().iterator(); iter.hasNext(); ) {
			String property = iter.next().toString();
			if (property.startsWith(REPLICATION_NAMESPACE) && !features.containsKey(property)) {
				unknownFeatures.add(property);
			}
		}
		return unknownFeatures;
	}

	public static boolean isPrerelease() {
		return !isProduction();
	}

	public static boolean isProduction() {
		// Recomputes both lists on each call. The unknown list reads live system properties, so
		// this result can change after class initialization, while the known features cannot.
		return getAllEnabledPrereleaseFeatures().isEmpty() && getAllUnknownPrereleaseFeatures().isEmpty();
	}

	private static final boolean DASHBOARD = new PrereleaseFeature("dashboard").isEnabled();
	public static boolean isDashboardEnabled() {
		return DASHBOARD;
	}

	private static final boolean ALWAYSON = new PrereleaseFeature("alwayson").isEnabled();
	public static boolean isAlwaysOnEnabled() {
		return ALWAYSON;
	}

	private static final boolean DDLRESILIENCY = new PrereleaseFeature("ddlresiliency").isEnabled();
	public static boolean isDDLResiliencyEnabled() {
		return DDLRESILIENCY;
	}

	private static final boolean KAFKASOURCE = new PrereleaseFeature("kafkasource").isEnabled();
	public static boolean isKafkaSourceEnabled() {
		boolean enabled = KAFKASOURCE;
		return enabled;
	}

	private static final boolean LOG_SHIPPER = new PrereleaseFeature("logshipper").isEnabled();
	public static boolean isLogShipper() {
		return LOG_SHIPPER;
	}

	private static final boolean LOG_SHIPPER_READER = new PrereleaseFeature("logshipperreader").isEnabled();
	public static boolean isLogShipperReader() {
		return LOG_SHIPPER_READER;
	}

	private static final boolean MSSQL_LINUX = new PrereleaseFeature("mssqllinux").isEnabled();
	public static boolean isMssqlLinuxEnabled() {
		return MSSQL_LINUX;
	}

	private static final boolean DB2Z_SUPPORT = new PrereleaseFeature("db2zsupport").isEnabled();
	public static boolean isDb2zSupportEnabled() {
		return DB2Z_SUPPORT;
	}

	private static final boolean MYSQL_SOURCE_SUPPORT = new PrereleaseFeature("mysqlsource").isEnabled();
	public static boolean isMySqlSourceSupportEnabled() {
		return MYSQL_SOURCE_SUPPORT;
	}

	/**
	 * The property name is case sensitive: com.ibm.replication.postgreSQLSource enables this
	 * feature, while com.ibm.replication.postgresqlsource counts as unknown.
	 */
	private static final boolean POSTGRESQL_SOURCE_SUPPORT = new PrereleaseFeature("postgreSQLSource").isEnabled();
	public static boolean isPostgreSQLSourceSupportEnabled() {
		return POSTGRESQL_SOURCE_SUPPORT;
	}

	private static final boolean ORACLE_TDE_SUPPORT = new PrereleaseFeature("oracletde").isEnabled();
	public static boolean isOracleTdeSupportEnabled() {
		return ORACLE_TDE_SUPPORT;
	}
}
