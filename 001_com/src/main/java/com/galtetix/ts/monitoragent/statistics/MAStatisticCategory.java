/*
 * Groups statistic definitions under a numeric category ID, keyed and ordered by each definition's
 * integer ID. The category name comes from the resource key "MonitorStatistics_" plus the category
 * ID; it is resolved in English once, in the constructor, and getLocalizedName repeats the lookup
 * for other locales on each call.
 */
package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.i18n.MonitorStatisticsResourceKey;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class MAStatisticCategory
{
    protected final String catName;
    private final int      catId;

    /**
     * The comparator gives plain ascending integer order, the same as TreeMap's default, and
     * getAllStatistics iterates in this order.
     */
    private final SortedMap<Integer, MAStatisticDefinition> statistics =
        new TreeMap<Integer, MAStatisticDefinition>(
            new Comparator<Integer>()
            {
                public int compare(Integer o1, Integer o2)
                {
                    return o1.compareTo(o2);
                }
            });

    public MAStatisticCategory(int catId)
    {
        this.catId = catId;

        // catId must be assigned before this call because getLocalizedName builds its key from it.
        this.catName = getLocalizedName(Locale.ENGLISH);
    }

    public final String getCategoryName()
    {
        return catName;
    }

    public String getLocalizedName(Locale locale)
    {
        String key = "MonitorStatistics_" + this.catId;

        ModuleResourceKey resourceKey = MonitorStatisticsResourceKey.getResourceKey(key);
        LocalizableString localizedName = new LocalizableString(resourceKey);

        return localizedName.getLocalizedString(locale);
    }

    public int getCategoryId()
    {
        return catId;
    }

    public void addStatistic(MAStatisticDefinition def)
    {
        // A definition whose ID is already present replaces the earlier one.
        statistics.put(def.getIntID(), def);
    }

    public Collection<MAStatisticDefinition> getAllStatistics()
    {
        // A read-only view backed by the map, so definitions added later also appear through a
        // view obtained earlier.
        return Collections.unmodifiableCollection(statistics.values());
    }
}
