package com.galtetix.ts.target.publication.userexit.fastapply;

import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizerParallelizeSingleTableByHash;

/**
 * This user exit will use the {@link ApplyOptimizerParallelizeSingleTableByHash} in order
 * to allow single operations to be parallelized for a single table.
 * <p>
 * The same options for thread control/number of image builders as the 
 * {@link ParallelizeByTable} class apply here.  
 */
public class ParallelizeSingleTableByHash extends ParallelizeByTable {

	/**
	 * A new optimizer is created on each call. Parameter parsing and useOptimizer() come unchanged
	 * from ParallelizeByTable.
	 */
	@Override
	public ApplyOptimizer applyOptimizer() {
		return new ApplyOptimizerParallelizeSingleTableByHash();
	}
	
}
