/*
 * Defines the pipeline component that turns a subscription's log entry files back into a stream of
 * LogEntry objects, with no typed input (Object) and LogEntry output. It registers under the
 * SCRAPE debug category and uses the controller's pipeline stop request state. When the pipeline
 * builds its nodes, it supplies a single LogEntryFileReaderNode that does the reading.
 */
package com.galtetix.ts.scrapers.lift;

import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.scrapers.cdc.LogEntry;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LogEntryFileReaderComponent extends
		AbstractPipelineComponent<Object, LogEntry> {

	/**
	 * Constructor
	 * 
	 * @param controller
	 * @param scope
	 */
	public LogEntryFileReaderComponent(
			SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
		// Passing the controller's pipeline stop request state lets the node's abort request on an
		// unrecoverable read error stop the whole pipeline, not just this component.
		super(controller, "LOG ENTRY FILE READER",
				scope, DebugCategories.SCRAPE, controller
						.getPipelineStopRequestState());
	}

	@Override
	protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        List<PipelineNode<?, ?>> result = new ArrayList<PipelineNode<?, ?>>(1);        // 1 element;
        // The node uses the subscription name to find its files, e.g. file number 7 of
        // subscription SUB is logentries_SUB_0000000000000000007.complete in the temporary file
        // directory.
        result.add(new LogEntryFileReaderNode(this, getSubscriptionName()));
		return result;
	}
}
