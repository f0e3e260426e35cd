/*
 * Supplies the work for the Netezza optimizer node: it creates exactly one
 * NetezzaTargetBulkApplyOptimizerJob bound to this node, and that job's execute() runs the bulk
 * apply optimization.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply.netezza;

import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerComponent;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOptimizerNode;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NetezzaTargetBulkApplyOptimizerNode extends TargetBulkApplyOptimizerNode
{

	public NetezzaTargetBulkApplyOptimizerNode(AbstractTargetOptimizerComponent<TargetUnitOfWork> targetOptimizerComponent)
	{
		super(targetOptimizerComponent);
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException
	{
		List<PipelineJob> jobs = new ArrayList<PipelineJob>();
		// Passing this node lets the job reach the pipeline controller through
		// getNode().getController().
		jobs.add(new NetezzaTargetBulkApplyOptimizerJob(this));
		return jobs;
	}
}
