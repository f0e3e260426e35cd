/*
 * Fixed registry of event zones, each with separate source-side and target-side numeric ids and a
 * localizable name. Each constructor call appends the new zone to a shared static list, which
 * getZoneById scans and getAllZones exposes read-only.
 */
package com.galtetix.ts.event;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventZone {

	/**
	 * Must stay declared above the zone constants: static initialisers run in textual order and
	 * the constructor adds to this list, so declaring it later would leave it null when the
	 * constants are built.
	 */
	private static final ArrayList<EventZone> allZones = new ArrayList<EventZone>();

	public static final EventZone SCRAPE_REFRESH = new EventZone(1, -1, new LocalizableString(ResourceKey.EventZone_ScrapeRefresh));
	public static final EventZone COMMUNICATIONS = new EventZone(2, 1, new LocalizableString(ResourceKey.EventZone_Communications));
	/**
	 * A lookup for a negative id still matches on it; for example, asking for source id -1 returns
	 * APPLY.
	 */
	public static final EventZone APPLY = new EventZone(-1, 2, new LocalizableString(ResourceKey.EventZone_Apply));
	//APPLY zone does not exist on the Source Side.
	public static final EventZone ENVIRONMENT = new EventZone(3, 3, new LocalizableString(ResourceKey.EventZone_Environment));
	public static final EventZone JOURNAL_LOG = new EventZone(4, -2, new LocalizableString(ResourceKey.EventZone_LogMaintenance));

	private final int sourceId;
	private final int targetId;
	private final LocalizableString name;

	public LocalizableString getName() {
		return name;
	}
	
	public int getSourceId() {
		return sourceId;
	}
	
	public int getTargetId() {
		return targetId;
	}

	private EventZone(int sourceId, int targetId, LocalizableString name) {
		this.sourceId = sourceId;
		this.targetId = targetId;
		this.name = name;
		
		allZones.add(this);
	}
	
	/**
	 * Linear scan in declaration order that returns the first zone whose id on the chosen side
	 * matches, or null if none does; for example, zoneId 1 gives SCRAPE_REFRESH when isSource is
	 * true but COMMUNICATIONS when it is false.
	 */
	public static EventZone getZoneById(int zoneId, boolean isSource) {
		for (EventZone zone : allZones) {
			if (isSource) {
				if (zone.getSourceId() == zoneId) {
					return zone;
				}
			}
			else {
				if (zone.getTargetId() == zoneId) {
					return zone;
				}
			}
		}
		
		return null;
	}

	/**
	 * The returned view reflects the shared list but rejects modification.
	 */
	public static List<EventZone> getAllZones() {
		return Collections.unmodifiableList(allZones);
	}
}
