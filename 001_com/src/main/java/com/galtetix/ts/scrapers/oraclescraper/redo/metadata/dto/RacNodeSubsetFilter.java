package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.primitive.filter.Filter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Filter implementation that allows only data to enter the filter, that is part of a given subset of {@link RacNode} values.
 */
public class RacNodeSubsetFilter extends Filter<VThreadInfo> {
	private final Map<RacNode, RacNode> includeNodes;

    public RacNodeSubsetFilter(List<RacNode> includeNodes) {
    	// The map works as a set keyed by RacNode equality; an empty list makes the filter reject
    	// every thread.
    	Map<RacNode, RacNode> tmp = new HashMap<RacNode, RacNode>();
    	for(RacNode id : includeNodes) {
    		tmp.put(id, id);
    	}
    	this.includeNodes = Collections.unmodifiableMap(tmp);
    }

    
	@Override
	public boolean accept(VThreadInfo threadInfo) {
		// A thread passes only if its node equals one of the included nodes.
		return this.includeNodes.get(threadInfo.getNode()) != null;
	}

}
