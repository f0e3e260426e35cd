package com.galtetix.ts.target.publication.userexit.fastapply;

import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizerParallelizeSingleTable;

/**
 * This user exit will use the {@link ApplyOptimizerParallelizeSingleTable} in order
 * to allow single operations to be parallelized for a single table.
 * <p>
 * The same options for thread control/number of image builders as the 
 * {@link ParallelizeByTable} class apply here.
 */
public class ParallelizeSingleTable extends ParallelizeByTable {

	/**
	 * Only the optimizer differs. useOptimizer() is inherited as true, so this optimizer is the
	 * one used.
	 */
	@Override
	public ApplyOptimizer applyOptimizer() {
		return new ApplyOptimizerParallelizeSingleTable();
	}
	
}
