package com.galtetix.ts.util.tzregion;

import com.galtetix.ts.util.tzregion.generated.TzRegionRegistryBase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class acts as a registry of time zones.
 * It extends the contents of {@link com.galtetix.ts.util.tzregion.generated.TzRegionRegistryBase TzRegionRegistryBase},
 * which is automatically generated.
 */
public class TzRegionRegistry
        extends
            TzRegionRegistryBase {
    /**
     * All three maps must be declared before the static block below, which fills them during class
     * initialization.
     */
    private static final Map<Short, TimezoneCharacteristics> timezoneById =
            new HashMap<Short, TimezoneCharacteristics>(ALL_REGIONS.length);

    private static final Map<Short, TimezoneCharacteristics> timezoneByOracleId =
            new HashMap<Short, TimezoneCharacteristics>(ALL_REGIONS.length);

    private static final Map<String, TimezoneCharacteristics> timezoneByName =
            Collections.synchronizedMap(new HashMap<String, TimezoneCharacteristics>(ALL_REGIONS.length));

    // Guards registration of custom time zones.
    private static Object LOCK = new Object();

    static {
        TimezoneCharacteristics timezoneCharacteristics;

        // Iterate through and register the registered timezones.

        for (int index = 0; index < ALL_REGIONS.length; index++) {
            // getFormalId() and getOracleId() throw for custom entries, so every ALL_REGIONS entry
            // must be non-custom or class initialization fails.
            timezoneCharacteristics = ALL_REGIONS[index];

            addTimezoneById(timezoneCharacteristics);
            addTimezoneByOracleId(timezoneCharacteristics);
            addTimezoneByName(timezoneCharacteristics);
        }
    }

    /*
     * Add by the formal id.
     */
    private static void addTimezoneById(TimezoneCharacteristics timezoneCharacteristics) {
        // If two entries share a formal id, the later entry replaces the earlier one. The same
        // holds for names.
        timezoneById.put(timezoneCharacteristics.getFormalId(), timezoneCharacteristics);
    }

    /*
     * Add by the id assigned by Oracle.
     */
    private static void addTimezoneByOracleId(TimezoneCharacteristics timezoneCharacteristics) {
        // An oracle id of -1 means there is none, so that entry is only reachable by formal id and
        // name.
        if (timezoneCharacteristics.getOracleId() != -1) {
            timezoneByOracleId.put(timezoneCharacteristics.getOracleId(), timezoneCharacteristics);
        }
    }

    /*
     * Add by the TimeZone name.
     */
    private static void addTimezoneByName(TimezoneCharacteristics timezoneCharacteristics) {
        timezoneByName.put(timezoneCharacteristics.getName(), timezoneCharacteristics);
    }

    /**
     * Find the timezone for the formal id.
     *
     * @param id the formal id for which to find the timezone.
     *
     * @return the timezone.
     */
    public static TimezoneCharacteristics findById(short id) {
        // Returns null for an unknown id. Custom zones are never added to the id maps.
        return timezoneById.get(id);
    }

    /**
     * Find the timezone for the oracle id.
     *
     * @param id the oracle id for which to find the timezone.
     *
     * @return the timezone.
     */
    public static TimezoneCharacteristics findByOracleId(short id) {
        return timezoneByOracleId.get(id);
    }

    /**
     * Find the timezone for the name.
     *
     * @param name the name for which to find the timezone.
     *
     * @return the timezone.
     */
    public static TimezoneCharacteristics findByTimezoneName(String name) {
        TimezoneCharacteristics timezoneCharacteristics = timezoneByName.get(name);

        if (null == timezoneCharacteristics) {
            // This means that an unregistered name is being asked for,
            // so it gets registered as a custom time zone.
            synchronized (LOCK) {
                // Re-read under the lock so that two threads asking for the same new name register
                // only one instance.
                timezoneCharacteristics = timezoneByName.get(name);

                if (null == timezoneCharacteristics) {
                    // The entry is added by name only, because its ids are -1 and the id getters
                    // throw.
                    timezoneCharacteristics =
                            new TimezoneCharacteristics(-1, -1, name, TimezoneCharacteristics.IS_CUSTOM);

                    timezoneByName.put(name, timezoneCharacteristics);
                }
            } // end-synch
        }

        return timezoneCharacteristics;
    }

    /**
     * Returns the GMT timezone.
     *
     * @return the GMT timezone.
     */
    public static TimezoneCharacteristics getGmtTimezone() {
        // Reads the map directly. Unlike findByTimezoneName it never creates an entry, and it
        // returns null if "GMT" is not registered.
        return timezoneByName.get("GMT");
    }

    /**
     * Returns the UTC timezone.
     *
     * @return the UTC timezone.
     */
    public static TimezoneCharacteristics getUtcTimezone() {
        return timezoneByName.get("UTC");
    }
}
