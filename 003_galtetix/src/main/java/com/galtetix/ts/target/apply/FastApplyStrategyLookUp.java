package com.galtetix.ts.target.apply;

import com.galtetix.ts.metadata.generated.TsSources;

/**
 * Maps strategy ids to metadata enum values and back. The two methods are inverses, and -1 stands
 * for NO_STRATEGY, so a new strategy needs a branch in both.
 */
public class FastApplyStrategyLookUp {
	/**
	 * @param id
	 * @return the fast apply strategy stored in the metadata corresponding to the id.
	 */
	public static TsSources.Fastapplystrategy getMetadataFastApplyStrategy(int id) {

		TsSources.Fastapplystrategy metadataStrat;

		if (id == NetezzaFastApplyStrategies.NETEZZA_PARALLEL_APPLY.getId()) {
			metadataStrat = TsSources.Fastapplystrategy.NETEZZA_PARALLEL_APPLY;
		} else if (id == -1) {
			metadataStrat = TsSources.Fastapplystrategy.NO_STRATEGY;
		} else {
			// AssertionError is thrown unconditionally, not only when assertions are enabled.
			throw new AssertionError("Unknown fast apply strategy id from metadata");
		}

		return metadataStrat;
	}

	/**
	 * @param strategyFromMetadata
	 * @return the id corresponding to the metadata enum.
	 */
	public static int getStrategyId(TsSources.Fastapplystrategy strategyFromMetadata) {
		int id;

		if (strategyFromMetadata == TsSources.Fastapplystrategy.NETEZZA_PARALLEL_APPLY) {
			id = NetezzaFastApplyStrategies.NETEZZA_PARALLEL_APPLY.getId();
		} else if (strategyFromMetadata == TsSources.Fastapplystrategy.NO_STRATEGY) {
			id = -1;
		} else {
			throw new AssertionError("Unknown fast apply strategy from metadata");
		}

		return id;
	}
}
