/*
 * Defines the pipeline component on the writing side, which takes LogEntry input and has no typed
 * output (Object). It registers under the SCRAPE debug category and uses the controller's pipeline
 * stop request state. When the pipeline builds its nodes, it supplies a single
 * LogEntryFileWriterNode bound to the subscription.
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

public class LogEntryFileWriterComponent extends AbstractPipelineComponent<LogEntry, Object> {

		
		/**
		 * Constructor
		 * 
		 * @param controller
		 * @param scope
		 */
	public LogEntryFileWriterComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
			// The stop request state comes from the controller, the same way the reader component
			// gets its own.
			super(controller, "LOG ENTRY FILE WRITER", 
					scope, DebugCategories.SCRAPE,  controller.getPipelineStopRequestState());
		}

		@Override
		protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
	        List<PipelineNode<?, ?>> result = new ArrayList<PipelineNode<?, ?>>(1);        // 1 element;
	        // The reader node clears leftover files at startup by asking
	        // LogEntryFileWriterNode.isLogEntryFileOf with its own subscription name. The name
	        // given here must match that one.
	        result.add(new LogEntryFileWriterNode(this, getSubscriptionName()));
			return result;
		}
	}
