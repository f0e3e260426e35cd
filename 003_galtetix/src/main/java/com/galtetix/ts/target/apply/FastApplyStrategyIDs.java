package com.galtetix.ts.target.apply;

/**
 * The list of the strategies available.
 * */
public enum FastApplyStrategyIDs {

	/**
	 * The id for the Netezza parallel apply.
	 */
	NETEZZA_PARALLEL_APPLY_STRATEGY_ID(0);

	private int id;

	/**
	 * Ids must differ from -1, which FastApplyStrategyLookUp uses for no strategy.
	 */
	FastApplyStrategyIDs(int id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
}
