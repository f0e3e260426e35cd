/*
 * Indexes the timezones listed in ALL_REGIONS by formal id, by oracle id and by name, once, during
 * class initialisation. Lookups by id or by registered name return the shared entry, or null if
 * there is none. An unregistered name gets a custom entry, which is created under a lock on the
 * first request and cached, so later calls return the same object. The GMT and UTC helpers look up
 * those names among the registered entries only.
 */
package com.galtetix.ts.util.tzregion;

import com.galtetix.ts.util.tzregion.generated.TzRegionRegistryBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry for timezones.
 */
public class TzRegionRegistry extends TzRegionRegistryBase {

    /**
     * The three registered maps are filled only in the static block and are only read after that,
     * so their lookups take no lock.
     */
    private static final Map<Short, TimezoneCharacteristics> timezoneById = new HashMap<Short, TimezoneCharacteristics>(
        ALL_REGIONS.length);
    private static final Map<Short, TimezoneCharacteristics> timezoneByOracleId = new HashMap<Short, TimezoneCharacteristics>(
        ALL_REGIONS.length);
    private static final Map<String, TimezoneCharacteristics> timezoneByName = new HashMap<String, TimezoneCharacteristics>(
        ALL_REGIONS.length);
    /**
     * Grows by one entry for each distinct unregistered name requested, and is read or written
     * only while holding LOCK.
     */
    private static final Map<String, TimezoneCharacteristics> timezoneByNameCustom = new HashMap<String, TimezoneCharacteristics>(
        ALL_REGIONS.length);

    private static Object LOCK = new Object();

    static {
        // Each region must be non-custom, because getFormalId and getOracleId throw for custom
        // entries and would fail class initialisation. If two regions share an id or a name, the
        // later one in the array replaces the earlier in that map.
        for (int x = 0; x < TzRegionRegistry.ALL_REGIONS.length; x++) {
            TimezoneCharacteristics r = ALL_REGIONS[x];
            addTimezoneById(r);
            addTimezoneByOracleId(r);
            addTimezoneByName(r);
        }
    }

    private static void addTimezoneById(TimezoneCharacteristics r) {
        timezoneById.put(r.getFormalId(), r);
    }

    private static void addTimezoneByOracleId(TimezoneCharacteristics r) {
        // An oracle id of -1 is left out of the map, so findByOracleId((short) -1) returns null.
        if (r.getOracleId() != -1) {
            timezoneByOracleId.put(r.getOracleId(), r);
        }
    }

    private static void addTimezoneByName(TimezoneCharacteristics r) {
        timezoneByName.put(r.getName(), r);
    }

    public static TimezoneCharacteristics findById(short timezoneId) {
        return timezoneById.get(timezoneId);
    }

    public static TimezoneCharacteristics findByOracleId(short oracleId) {
        return timezoneByOracleId.get(oracleId);
    }

    /**
     * Finds timezone by name.
     * If the name is registered, the registered timezone is returned.
     * Otherwise a custom timezone is created once for the name, cached and returned.
     * @param timezoneName timezone name.
     * @return TimezoneCharacteristics for the name, registered or custom.
     */
    public static TimezoneCharacteristics findByTimezoneName(String timezoneName) {

        // A registered name is served straight from the read-only map.
        TimezoneCharacteristics result = timezoneByName.get(timezoneName);

        if (result == null) {
            synchronized (LOCK) {
                // Checked again inside the lock, so two threads asking for the same new name
                // create only one entry; the second thread finds the entry the first one stored.
                result = timezoneByNameCustom.get(timezoneName);
                if (result == null) {
                    result = new TimezoneCharacteristics(-1, -1, timezoneName, TimezoneCharacteristics.IS_CUSTOM);
                    timezoneByNameCustom.put(timezoneName, result);
                }
            }
        }

        return result;
    }

    public static TimezoneCharacteristics getGmtTimezone() {
        // Returns null if no region in ALL_REGIONS is named exactly "GMT"; getUtcTimezone behaves
        // the same for "UTC".
        return timezoneByName.get("GMT");
    }

    public static TimezoneCharacteristics getUtcTimezone() {
        return timezoneByName.get("UTC");
    }
}
