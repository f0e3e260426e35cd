/*
 * Maps table names to their before/after region sets and, for each table, to a derived overlay
 * that combines insert, update and delete regions. add and remove never change the receiver. Each
 * copies the current map, applies the change and builds a new cache whose constructor derives the
 * overlays again for every table. Callers must therefore keep the returned instance, or the change
 * is lost.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.scrapers.db2zscraper.logformat.Db2zDeleteNativeDataRegion;
import com.galtetix.ts.scrapers.db2zscraper.logformat.Db2zUpdateNativeDataRegion;
import com.galtetix.ts.scrapers.db2zscraper.logformat.InsertNativeDataRegion;
import com.galtetix.ts.util.DbTableName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Collection of {@link Db2zDmlNativeDatatypeRegionSet} by {@link DbTableName}.
 */
public class Db2zNativeDataTypeRegionSetCache {
	/**
	 * Original region sets
	 */
	private final Map<DbTableName, Db2zDmlNativeDatatypeRegionSet> byDbTableName;
	/**
	 * Cached
	 */
	private final Map<DbTableName, Db2zDmlNativeDataRegion> nativeFormat;
	
	public Db2zNativeDataTypeRegionSetCache() {
		// Starts with no tables, so every lookup returns null until add is used.
		this(new HashMap<DbTableName, Db2zDmlNativeDatatypeRegionSet>());
	}
	
	private Db2zNativeDataTypeRegionSetCache(Map<DbTableName, Db2zDmlNativeDatatypeRegionSet> updatedMap) {
		this.byDbTableName = updatedMap;
		this.nativeFormat = initNativeFormats(byDbTableName);
	}

	/**
	 * Insert images are described by the after set, delete images by the before set, and updates
	 * by both. All overlays are rebuilt on each construction, so the cost grows with the number of
	 * registered tables.
	 */
	private Map<DbTableName, Db2zDmlNativeDataRegion> initNativeFormats(
			Map<DbTableName, Db2zDmlNativeDatatypeRegionSet> byDbTableName) {
		Map<DbTableName, Db2zDmlNativeDataRegion> tmp = new HashMap<>();
		Set<Map.Entry<DbTableName, Db2zDmlNativeDatatypeRegionSet>> entries = byDbTableName.entrySet();
		for (Map.Entry<DbTableName, Db2zDmlNativeDatatypeRegionSet> entry : entries) {
			Db2zDmlNativeDatatypeRegionSet value = entry.getValue();
			tmp.put(entry.getKey(), new Db2zDmlNativeDataRegion(
					new InsertNativeDataRegion(value.getAfterSet()),
					new Db2zUpdateNativeDataRegion(value.getBeforeSet(), value.getAfterSet()),
					new Db2zDeleteNativeDataRegion(value.getBeforeSet())));
		}
		return tmp;
	}
	
	public Db2zNativeDataTypeRegionSetCache add(DbTableName name, Db2zDmlNativeDatatypeRegionSet set) {
		checkNonNull(name, set);
		Map<DbTableName, Db2zDmlNativeDatatypeRegionSet> tmp = new HashMap<>();
		Set<Map.Entry<DbTableName, Db2zDmlNativeDatatypeRegionSet>> entries = byDbTableName.entrySet();
		for (Map.Entry<DbTableName, Db2zDmlNativeDatatypeRegionSet> entry : entries) {
			tmp.put(entry.getKey(), entry.getValue());
		}
		// Put after the copy, so adding a name that is already present replaces its earlier set.
		tmp.put(name, set);
		return new Db2zNativeDataTypeRegionSetCache(tmp);
	}
	
	/**
	 * @param name - table name to search for
	 * @return the region set registered for the table, or null if there is none
	 */ 
	public Db2zDmlNativeDatatypeRegionSet findNativeImageRegionsSet(DbTableName name) {
		checkNonNull(name);
		return byDbTableName.get(name);
	}
	
	/**
	 * Returns null for a table that was never added, like findNativeImageRegionsSet.
	 */
	public Db2zDmlNativeDataRegion findNativeImageOverlay(DbTableName name) {
		checkNonNull(name);
		return nativeFormat.get(name);
	}

	public Db2zNativeDataTypeRegionSetCache remove(DbTableName name) {
		checkNonNull(name);
		Map<DbTableName, Db2zDmlNativeDatatypeRegionSet> tmp = new HashMap<>();
		Set<Map.Entry<DbTableName, Db2zDmlNativeDatatypeRegionSet>> entries = byDbTableName.entrySet();
		for (Map.Entry<DbTableName, Db2zDmlNativeDatatypeRegionSet> entry : entries) {
			// Removing a name that is absent still builds a new cache with the same contents.
			if (!entry.getKey().equals(name)) {
				tmp.put(entry.getKey(), entry.getValue());
			}
		}
		return new Db2zNativeDataTypeRegionSetCache(tmp);
	}
	
	private void checkNonNull(DbTableName name, 
			Db2zDmlNativeDatatypeRegionSet set) {
		checkNonNull(name);
		Objects.requireNonNull(set);
	}

	private void checkNonNull(DbTableName name) {
		Objects.requireNonNull(name);
	}
}
