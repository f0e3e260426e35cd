/*
 * Queue that holds no entries of its own: each read is handed to the owning component's getEntry,
 * which merges the per-node log reader queues into one stream ordered by SCN, then thread ID.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.queue.AbstractLogicalQueue;

/**
 * Output queue for OracleRacLogReaderNode
 */
public class OracleRacOutputQueue extends AbstractLogicalQueue<LogEntry> {

	// == Members

	/** Parent component */
	private OracleRacLogReaderComponent component;

	// ============================================================================== //

	/**
	 * Constructor
	 */
	public OracleRacOutputQueue(final PipelineComponent<?, ?> component) {
		super("Oracle RAC Output Queue");
		// The cast fails with ClassCastException at construction unless the component is an
		// OracleRacLogReaderComponent, as OracleRacLogReaderNode passes it.
		this.component = (OracleRacLogReaderComponent) component;
	}

	// ============================================================================== //

	/**
	 * Get the debug category
	 */
	@Override
	public DebugCategories getDebugCategory() {
		// Same SCRAPE category as the OracleRacLogReaderNode that creates this queue.
		return DebugCategories.SCRAPE;
	}

	// ============================================================================== //

	@Override
	public LogEntry getEntry(final long timeout, final boolean useTimeout) {
		// We just delegate this task to our component
		return this.component.getEntry(timeout, useTimeout);
	}
}
