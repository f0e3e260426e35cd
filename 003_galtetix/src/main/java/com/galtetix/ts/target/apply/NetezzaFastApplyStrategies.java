/*
 * Registers one Netezza parallel fast-apply strategy and exposes it through the
 * FastApplyStrategies lookup, either by id or as a collection.
 */
package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class NetezzaFastApplyStrategies implements FastApplyStrategies {

	/**
	 * Tunable through two parameters: the number of image builders and the number of mirror apply
	 * threads.
	 */
	public static final FastApplyStrategy NETEZZA_PARALLEL_APPLY = new FastApplyStrategy(
		FastApplyStrategyIDs.NETEZZA_PARALLEL_APPLY_STRATEGY_ID.getId(),
		new LocalizableString(ResourceKey.NetezzaParallelApplyStrategyName),
		new LocalizableString(ResourceKey.NetezzaParallelApplyStrategyDescription),
		new FastApplyParameter[] {
				FastApplyParams.NUMBER_OF_IMAGE_BUILDERS,
				FastApplyParams.NUMBER_OF_MIRROR_APPLY_THREADS
		}
	);

	/**
	 * Filled once by the static initializer and never changed after that, so it always holds
	 * exactly one entry.
	 */
	private static final Map<Integer, FastApplyStrategy> strategies = new HashMap<Integer, FastApplyStrategy>();
	static {
		strategies.put(NETEZZA_PARALLEL_APPLY.getId(), NETEZZA_PARALLEL_APPLY);
	}

	@Override
	public Collection<FastApplyStrategy> getStrategies() {
		return strategies.values();
	}
	
	@Override
	public FastApplyStrategy getStrategyById(int id) {
		// Returns null for any id other than the Netezza parallel strategy's id.
		return strategies.get(id);
	}

}
