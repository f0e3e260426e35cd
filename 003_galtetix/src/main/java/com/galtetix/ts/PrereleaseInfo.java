/*
 * Turns JVM system properties under the com.ibm.replication. prefix into prerelease switches. Each
 * known feature is a PrereleaseFeature built in a static field initializer, which registers itself
 * in the shared features map and reads its property once; the getters return those cached
 * booleans. isProduction is true only when no known feature is on and no property under the prefix
 * is unregistered.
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

/**
 * Class used to enable prerelease behavior by using System properties.
 */
public class PrereleaseInfo {

	public static final String REPLICATION_NAMESPACE = "com.ibm.replication.";

	/**
	 * Must stay above the feature fields below, which register into it during static
	 * initialization; placed after them it would still be null when they run. TreeMap keeps names
	 * sorted, so the enabled list comes out in alphabetical order.
	 */
	private static final Map<String, PrereleaseFeature> features = new TreeMap<>();

	private static class PrereleaseFeature {

		private String featureName;
		private boolean isEnabled;

		public PrereleaseFeature(String featureName) {
			this.featureName = REPLICATION_NAMESPACE + featureName;
			// Presence alone enables a feature, whatever the value:
			// -Dcom.ibm.replication.dashboard=false still turns the dashboard on.
			this.isEnabled = System.getProperty(this.featureName) != null;
			// Registering the full prefixed name lets getAllUnknownPrereleaseFeatures tell known
			// names from unknown ones; a second feature with the same name would replace the first
			// entry.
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
	 * @return all known prerelease features that are enabled
	 */
	public static Collection<String> getAllEnabledPrereleaseFeatures() {
		// Uses the states cached at construction, so properties set later do not change this list.
		List<String> enabledFeatures = new ArrayList<>();
		for (PrereleaseFeature feature : features.values()) {
			if (feature.isEnabled()) {
				enabledFeatures.add(feature.getName());
			}
		}
		return enabledFeatures;
	}

	/**
	 * @return all unknown prerelease features
	 */
	public static Collection<String> getAllUnknownPrereleaseFeatures() {
		Set<String> unknownFeatures = new TreeSet<>();
		// Unlike the enabled list, this reads the live system properties on every call.
		Iterator<Object> properties = System.getProperties().keySet().iterator();
		while (properties.hasNext()) {
			String property = properties.next().toString();
			// Example: -Dcom.ibm.replication.foo is reported, -Dcom.ibm.replication.dashboard is
			// not because it is registered, and -Dother.foo is ignored.
			if (property.startsWith(REPLICATION_NAMESPACE) && !features.containsKey(property)) {
				unknownFeatures.add(property);
			}
		}
		return unknownFeatures;
	}

	public static boolean isPrerelease() {
		return !isProduction();
	}

	/**
	 * @return true if we're not running a prerelease image.
	 */
	public static boolean isProduction() {
		// So a property under the prefix that no feature reads still marks the run as prerelease.
		return getAllEnabledPrereleaseFeatures().isEmpty() && getAllUnknownPrereleaseFeatures().isEmpty();
	}

	/**
	 * Each initializer both records the feature in features and caches its state; the first call
	 * to any static method triggers class initialization and so runs all of them.
	 */
	private static final boolean DASHBOARD = new PrereleaseFeature("dashboard").isEnabled();
	private static final boolean DB2LUWVERSIONCHECK = new PrereleaseFeature("db2disableversioncheck").isEnabled();
	private static final boolean ALWAYSON = new PrereleaseFeature("alwayson").isEnabled();
	private static final boolean DDLRESILIENCY = new PrereleaseFeature("ddlresiliency").isEnabled();
	private static final boolean KAFKASOURCE = new PrereleaseFeature("kafkasource").isEnabled();

	/**
	 * PrereleaseKnobsPackagingProvider checks LOG_SHIPPER before LOG_SHIPPER_READER, so with both
	 * properties set it reports LOG_SHIPPER.
	 */
	private static final boolean LOG_SHIPPER = new PrereleaseFeature("logshipper").isEnabled();
	private static final boolean LOG_SHIPPER_READER = new PrereleaseFeature("logshipperreader").isEnabled();

	private static final boolean SQLSERVER2016SUPPORT = new PrereleaseFeature("sqlserver2016support").isEnabled();

	/**
	 * @return whether dashboard is enabled
	 */
	public static boolean isDashboardEnabled() {
		return DASHBOARD;
	}

	/**
	 * @return whether to disable DB2 LUW version check
	 */
	public static boolean isDB2LUWVersionCheckDisabled() {
		return DB2LUWVERSIONCHECK;
	}

	/**
	 * @return whether always-on is enabled
	 */
	public static boolean isAlwaysOnEnabled() {
		return ALWAYSON;
	}

	public static boolean isDDLResiliencyEnabled() {
		return DDLRESILIENCY;
	}

	public static boolean isKafkaSourceEnabled(){
		boolean setValue = KAFKASOURCE;
		return setValue;
	}

	public static boolean isLogShipper(){
		return LOG_SHIPPER;
	}

	public static boolean isLogShipperReader(){
		return LOG_SHIPPER_READER;
	}

	public static boolean isSqlServer2016SupportEnabled() {
		return SQLSERVER2016SUPPORT;
	}
}
