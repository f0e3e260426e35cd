package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.primitive.filter.Filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Accepts a topic unless it is in the ignore list. When an include list is given, the topic must
 * also appear in it. A null or empty list (the settings' default) disables that check.
 */
public class TopicNameFilter extends Filter<String> {

    private final Set<String> ignoredTopicNames;
    private final Set<String> includedTopicNames;

    public TopicNameFilter(final String ignoredTopicNamesCommaSeparated,
            final String includedTopicNamesCommaSeparated) {

        if (ignoredTopicNamesCommaSeparated != null && !ignoredTopicNamesCommaSeparated.trim().isEmpty()) {
            // Splits on commas with any surrounding spaces and treats runs of commas as one, so "a
            // , b,,c" gives a, b and c. A leading comma yields an empty name.
            this.ignoredTopicNames = new HashSet<String>(
                    Arrays.asList(ignoredTopicNamesCommaSeparated.split("\\s*(,\\s*)+")));
        } else {
            this.ignoredTopicNames = null;
        }

        if (includedTopicNamesCommaSeparated != null && !includedTopicNamesCommaSeparated.trim().isEmpty()) {
            this.includedTopicNames = new HashSet<String>(
                    Arrays.asList(includedTopicNamesCommaSeparated.split("\\s*(,\\s*)+")));
        } else {
            this.includedTopicNames = null;
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.galtetix.ts.primitive.filter.Filter#accept(java.lang.Object)
     */
    @Override
    public boolean accept(final String topicName) {

        boolean accept = true;

        if (this.ignoredTopicNames != null) {
            accept = !this.ignoredTopicNames.contains(topicName);
        }

        // The include check runs only for topics not already ignored, so a topic in both lists is
        // rejected.
        if (accept && this.includedTopicNames != null) {
            accept = this.includedTopicNames.contains(topicName);
        }

        return accept;
    }
}
