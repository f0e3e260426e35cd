package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLDMLNativeDataRegion;
import com.galtetix.ts.util.DbTableName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Cache of regions set keyed by table name
 */
public class PostgreSQLNativeDataTypeRegionSetCache {
	private final Map<DbTableName, PostgreSQLNativeDataTypeRegionSet> byDbTableName;
	/**
	 * Holds one overlay per table, built once per cache instance, so each parse reuses it instead
	 * of building a new one.
	 */
	private final Map<DbTableName, PostgreSQLDMLNativeDataRegion> nativeFormat;

	public PostgreSQLNativeDataTypeRegionSetCache() {
		this(new HashMap<DbTableName, PostgreSQLNativeDataTypeRegionSet>());
	}

	/**
	 * Takes the map without copying it; add and remove always pass a freshly built map.
	 */
	private PostgreSQLNativeDataTypeRegionSetCache(
			Map<DbTableName, PostgreSQLNativeDataTypeRegionSet> updatedMap) {
		this.byDbTableName = updatedMap;
		this.nativeFormat = initNativeFormats(byDbTableName);
	}

	private Map<DbTableName, PostgreSQLDMLNativeDataRegion> initNativeFormats(
			Map<DbTableName, PostgreSQLNativeDataTypeRegionSet> byDbTableName) {
		Map<DbTableName, PostgreSQLDMLNativeDataRegion> tmp = new HashMap<DbTableName, PostgreSQLDMLNativeDataRegion>();
		Set<Map.Entry<DbTableName, PostgreSQLNativeDataTypeRegionSet>> entries = byDbTableName
				.entrySet();
		for (Map.Entry<DbTableName, PostgreSQLNativeDataTypeRegionSet> entry : entries) {
			tmp.put(entry.getKey(), new PostgreSQLDMLNativeDataRegion(
					entry.getValue()));
		}
		return tmp;
	}

	/**
	 * Add a new set of native regions to the cache
	 * 
	 * @param name
	 *            of the table to add the set of native regions
	 * @param set
	 *            of native regions ordered by logical index
	 * @return cache with entries for (name, set)
	 */
	public PostgreSQLNativeDataTypeRegionSetCache add(DbTableName name,
			PostgreSQLNativeDataTypeRegionSet set) {
		checkNonNull(name, set);
		Map<DbTableName, PostgreSQLNativeDataTypeRegionSet> tmp = new HashMap<DbTableName, PostgreSQLNativeDataTypeRegionSet>();
		Set<Map.Entry<DbTableName, PostgreSQLNativeDataTypeRegionSet>> entries = byDbTableName
				.entrySet();
		for (Map.Entry<DbTableName, PostgreSQLNativeDataTypeRegionSet> entry : entries) {
			tmp.put(entry.getKey(), entry.getValue());
		}
		tmp.put(name, set);

		return new PostgreSQLNativeDataTypeRegionSetCache(tmp);
	}

	/**
	 * Find the set of native regions that matches the native raw data
	 * 
	 * @param name
	 *            identifies the table holding the raw data
	 * @return the set of regions that would be used to get the table columns
	 *         raw data
	 */
	public PostgreSQLNativeDataTypeRegionSet findNativeImageRegionsSet(
			DbTableName name) {
		checkNonNull(name);
		// Returns null when the table has no cached set.
		return byDbTableName.get(name);
	}

	/**
	 * Find the PostgreSQLDMLNativeDataRegion matching the table name to avoid
	 * initializing the PostgreSQLDMLNativeDataRegion each time
	 * 
	 * @param name
	 *            of the table to find the PostgreSQLDMLNativeDataRegion for
	 * @return PostgreSQLDMLNativeDataRegion
	 */
	public PostgreSQLDMLNativeDataRegion findNativeImageOverlay(DbTableName name) {
		checkNonNull(name);
		// Returns null when the table is not cached; the parser treats null as a cache miss.
		return nativeFormat.get(name);
	}

	/**
	 * Create a new cache removing the regions for the set of regions cached
	 * under the table with the provided name
	 * 
	 * @param name
	 *            of the table to remove the set of regions associated with it
	 * @return cache not having any more entries for the given table
	 */
	public PostgreSQLNativeDataTypeRegionSetCache remove(DbTableName name) {
		checkNonNull(name);
		Map<DbTableName, PostgreSQLNativeDataTypeRegionSet> tmp = new HashMap<DbTableName, PostgreSQLNativeDataTypeRegionSet>();
		Set<Map.Entry<DbTableName, PostgreSQLNativeDataTypeRegionSet>> entries = byDbTableName
				.entrySet();
		for (Map.Entry<DbTableName, PostgreSQLNativeDataTypeRegionSet> entry : entries) {
			if (!entry.getKey().equals(name)) {
				tmp.put(entry.getKey(), entry.getValue());
			}
		}
		return new PostgreSQLNativeDataTypeRegionSetCache(tmp);
	}

	private void checkNonNull(DbTableName name,
			PostgreSQLNativeDataTypeRegionSet set) {
		checkNonNull(name);
		Objects.requireNonNull(set);
	}

	private void checkNonNull(DbTableName name) {
		// A null name throws NullPointerException.
		Objects.requireNonNull(name);
	}

}
