package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.MonitorStatisticsResourceKey;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A MAStatisticCategory represents a collection of MAStatisticDefinition objects, ordered by their
 * integer identifier.
 */
public class MAStatisticCategory {

	protected final String catName;
	private final int catId;
	/**
	 * A shared English bundle, so catName is English whatever the default locale is.
	 */
	private static final CdcResourceBundle en_bundle = CdcResourceBundle.getBundle(Locale.ENGLISH);

	public MAStatisticCategory(int catId) {
		this.catId = catId;
		// A subclass override of getLocalizedName runs here, before the subclass's own fields are
		// set.
		this.catName = getLocalizedName(en_bundle);
	}


	/**
	 * Returns an English representation of the category name
	 * @return the English category name
	 */
	public final String getCategoryName() {
		return catName;
	}

	public String getLocalizedName(CdcResourceBundle resourceBundle) {
		// Example: category id 3 looks up key "MonitorStatistics_3".
		String key = "MonitorStatistics_" + catId ;
		ResourceKey resourceKey = MonitorStatisticsResourceKey.getResourceKey(key) ;
		LocalizableString localizedName = new LocalizableString(resourceKey) ;
		return localizedName.getLocalizedString(resourceBundle) ;
	}
	/**
	 * Returns the internal identifier associated to the category.  All statistics can be get using getAllStatistics()  
	 */
	public int getCategoryId() {
		return catId;
	}

	/**
	 * The comparator gives plain ascending order by statistic id.
	 */
	private final SortedMap<Integer, MAStatisticDefinition> statistics = new TreeMap<Integer, MAStatisticDefinition>(
			new Comparator<Integer>() {
				public int compare(Integer o1, Integer o2) {
					return o1.compareTo(o2);
				}
			});
	
	public void addStatistic(MAStatisticDefinition definition) {
		// A definition with an id already present replaces the earlier one.
		statistics.put(definition.getIntID(), definition);
	}
	
	public Collection<MAStatisticDefinition> getAllStatistics() {
		// A read-only view, which also shows statistics added later.
		return Collections.unmodifiableCollection(statistics.values());
	}

}
