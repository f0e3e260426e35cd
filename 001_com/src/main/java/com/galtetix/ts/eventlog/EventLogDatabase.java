package com.galtetix.ts.eventlog;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.DbTableName;

/**
 * Singleton that controls access to the event database.  All interactions with the event database should go through this class.
 */
public class EventLogDatabase extends EventLogDatabaseBase implements TsPropertyChangeListener {

	/** Singleton of this type */
	private static final EventLogDatabase instance = new EventLogDatabase();

	/**
	 * @return singleton
	 */
	public static final EventLogDatabase getInstance() {
		return instance;
	}

	/**
	 * This is package-private (and initialises a single global object) to prevent
	 * others from creating this object.
	 */
	EventLogDatabase() {
		/*
		 * The event db uses the same PB cache settings as the repository,
		 * and the initial number of events to retain is the max number of
		 * events that the user has set.
		 */
		super(TsProperties.getPointbaseCacheSize(), TsProperties.getEventsMaxRetain());
		// Registering here lets propertyChanged see later EVENTS_MAX_RETAIN changes.
		TsProperties.addChangeListener(this);
	}

	/**
	 * Synchronized so concurrent property changes update max_events_retain one at a time.
	 */
	@Override
	public synchronized void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue) throws TsPropertyChangeVetoedException {
		if (propertyDef == TsProperties.EVENTS_MAX_RETAIN) {
			// only relevant is db has been opened
			if (evtConn != null) {
				// The old and new values are expected to be Long; intValue truncates values beyond
				// the int range.
				int old_events_max_retain = ((Long) oldValue).intValue();
				max_events_retain = ((Long) newValue).intValue();
				// Only a reduction is logged, for example 10000 to 5000, with the new limit, the
				// old limit and the product name.
				if (old_events_max_retain > max_events_retain) {
					EventType eventType = EventType.I_MAX_EVENTS_REDUCED;
					Object[] params = {max_events_retain, old_events_max_retain, TransformationServerProduct.getProductName()};
					EventLogger.logCombinedEvent(eventType, params, getClass());
				}
			}
		}
	}
}
