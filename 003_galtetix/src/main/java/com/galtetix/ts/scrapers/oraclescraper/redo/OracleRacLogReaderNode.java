package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * Generic RAC LogReader. 
 * This node is used to combine multiple LogReaders (one per RAC node) into one SCN ordered log stream
 */
public class OracleRacLogReaderNode extends AbstractPipelineNode<Object, LogEntry> {

	/**
	 * Create a new OracleRacLogReaderNode
	 * 
	 * @param component
	 *            parent PipelineComponent
	 */
	public OracleRacLogReaderNode(final OracleRacLogReaderComponent component) {
		super(component, "Oracle RAC Log Reader");
	}

	/**
	 * Create the output queue
	 */
	@Override
	protected CdcQueue<LogEntry> delegateCreateOutputQueue() {
		// No jobs run for this node. Its output queue computes each entry on demand by calling the
		// component, on the thread that reads the queue.
		return new OracleRacOutputQueue(getPipelineComponent());
	}

	/**
	 * Get the debug category
	 */
	@Override
	public DebugCategories getDebugCategory() {
		return DebugCategories.SCRAPE;
	}

	/**
	 * Create the jobs
	 */
	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
		// We do not use jobs here
		return Collections.emptyList();
	}
}
