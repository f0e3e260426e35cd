package com.galtetix.ts.target.apply;

import java.util.Collection;

/**
 * Provides access to fast apply strategies
 * */
public interface FastApplyStrategies {

	/**
	 * @return a set of strategies
	 * */
	public Collection<FastApplyStrategy> getStrategies();

	/**
	 * @param id
	 * @return the strategy which corresponds to the id
	 * */
	public FastApplyStrategy getStrategyById(int id);
}
