/*
 * Pipeline component for tests that builds nothing: it creates no nodes and no output queue.
 */
package com.galtetix.ts.engine.component.test;

import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.List;

public class DummyPipelineComponent<Input, Output> extends AbstractPipelineComponent<Input, Output> {

	public DummyPipelineComponent() {
		// Every collaborator handed to the superclass is null; only the stop request state is
		// real, a fresh one per instance.
		super(null, null, null, null, new PipelineStopRequestState());
	}

	@Override
	protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
		// Returns null rather than an empty list.
		return null;
	}

	protected CdcQueue<Output> delegateCreateOutputQueue() throws BindingNotSupportedException {
		return null;
	}
}
