package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.primitive.filter.Filter;

/**
 * Filter implementation that filters {@link VThreadInfo} instances, for all items which are to be enabled
 */
public class RacNodeEnabledFilter extends Filter<VThreadInfo> {

    @Override
    public boolean accept(VThreadInfo threadInfo) {
        // Only enabled threads pass; disabled ones are dropped.
        return threadInfo.isEnabled();
    }

}
