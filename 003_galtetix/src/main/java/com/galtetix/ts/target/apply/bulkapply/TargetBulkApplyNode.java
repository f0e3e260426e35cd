/*
 * Represents one apply pipeline for a single thread index. It runs a single TargetBulkApplyJob,
 * and it has no output queue because nothing follows it. Its thread id is just its pipeline index.
 */
package com.galtetix.ts.target.apply.bulkapply;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TargetBulkApplyNode extends AbstractPipelineNode<TargetUnitOfWork, Object> {

	private int pipelineIndex;

	public TargetBulkApplyNode(PipelineComponent<TargetUnitOfWork, Object> component, int pipelineIndex) {

		// The node name joins the component name and index, e.g. component "apply" with index 2
		// gives "apply:2".
		super(component, component.getComponentName() + ":" + pipelineIndex);

		this.pipelineIndex = pipelineIndex;

	}

	@Override
	public DebugCategories getDebugCategory() {
		// The node reports BATCHAPPLY while its component was built with BULK_APPLY.
		return DebugCategories.BATCHAPPLY;
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
		List<PipelineJob> jobs = new ArrayList<PipelineJob>();

		jobs.add(new TargetBulkApplyJob(this));
		return jobs;
	}

	@Override
	protected CdcQueue<Object> delegateCreateOutputQueue() {
		// Returning null means this node offers no output queue.
		return null;
	}

	public int getPipelineIndex() {
		return pipelineIndex;
	}

	/**
	 * Returns the same value as getPipelineIndex.
	 */
	public int getApplyThreadID() {
		return pipelineIndex;
	}
}
